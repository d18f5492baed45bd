/*
 * Hosts the game in one full-screen activity whose only view is the OpenGL screen. onResume and
 * onPause pass the lifecycle to that view and to SoundManager, and they register or drop
 * GameManager as the accelerometer listener. onCreate also starts a licence check whose result
 * goes to MyUtility's callback, and onCreateDialog returns MyUtility's licensing dialog.
 */
package com.brarotra.mxmotor;

import android.app.Activity;
import android.app.Dialog;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.android.vending.licensing.AESObfuscator;
import com.android.vending.licensing.LicenseChecker;
import com.android.vending.licensing.LicenseCheckerCallback;
import com.android.vending.licensing.ServerManagedPolicy;
import com.brarotra.moto.GLScreenView;
import com.brarotra.moto.game.GameManager;
import com.brarotra.moto.game.MyUtility;
import com.brarotra.moto.sounds.SoundManager;

public class MainActivity extends Activity
{
    public static final int NO_RESOURCE_ID = 1;
    public static final int LVL_ID = 2;

    private static final String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";
    private static final byte[] SALT = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

    /**
     * Created with the activity on the main thread, so it posts to that thread's looper;
     * getHandler shares it with other code.
     */
    private Handler handler = new Handler();

    private GLScreenView mainScreen;
    private SensorManager sensorMgr;
    private LicenseChecker mChecker;
    private LicenseCheckerCallback mLicenseCheckerCallback;

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.setContentView(R.layout.glview);
        mainScreen = (GLScreenView) findViewById(R.id.gl_screen_view);
        // Makes the volume keys adjust the music stream.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        initiateLicenseChecker();
    }

    public Handler getHandler()
    {
        return handler;
    }

    protected void onResume()
    {
        super.onResume();
        mainScreen.onResume();
        mainScreen.setVisibility(View.GONE);
        mainScreen.setVisibility(View.VISIBLE);
        SoundManager.instance.setActivityState(true);
        attachToSensor();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        mainScreen.onPause();
        SoundManager.instance.setActivityState(false);
        deattachSensor();
    }

    private void attachToSensor()
    {
        // The null check keeps GameManager registered at most once. deattachSensor clears the
        // field so the next resume registers again.
        if (sensorMgr == null)
        {
            sensorMgr = (SensorManager) getSystemService(SENSOR_SERVICE);
            Sensor sensor = sensorMgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            // GameManager receives accelerometer readings at the game delay rate.
            sensorMgr.registerListener(GameManager.instance, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    private void deattachSensor()
    {
        if (sensorMgr != null)
        {
            sensorMgr.unregisterListener(GameManager.instance);
            sensorMgr = null;
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Releases the checker's connection to the licensing service.
        if (mChecker != null)
            mChecker.onDestroy();
    }

    private void initiateLicenseChecker()
    {
        String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        mLicenseCheckerCallback = new MyUtility.MyLicenseCheckerCallback(this);
        // ServerManagedPolicy stores server responses through an AES cipher keyed by SALT, the
        // package name and the device's ANDROID_ID. The public key checks the signature on the
        // server's reply.
        mChecker = new LicenseChecker(this, new ServerManagedPolicy(this, new AESObfuscator(SALT, getPackageName(), deviceId)), BASE64_PUBLIC_KEY);
        mChecker.checkAccess(mLicenseCheckerCallback);
    }

    @Override
    protected Dialog onCreateDialog(int id)
    {
        // id is not checked, so every dialog request returns MyUtility's licensing dialog.
        return MyUtility.showLVLDialog(this);
    }
}
