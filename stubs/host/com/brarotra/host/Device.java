// The host's part of a run, standing in for the phone and its GL thread: builds MainActivity on
// Robolectric with an SD card, an accelerometer and a media decoder, and drives the GL view's
// renderer frame by frame with touches, tilt and keys.
package com.brarotra.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.brarotra.moto.GLScreenView;
import com.brarotra.mxmotor.MainActivity;
import com.brarotra.mxmotor.R;
import com.brarotra.ndk.graphics.Sprite;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;

public class Device
{
	public static final int WIDTH = 800, HEIGHT = 480;

	public final ActivityController<MainActivity> controller;
	public final MainActivity activity;
	public final GLScreenView view;
	private final GL10 gl = GLStub.create();
	private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
	private List<String> screen = new ArrayList<String>();

	public Device()
	{
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Every sound source reports a length of 1000 ms, whatever its real length.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		controller = Robolectric.buildActivity(MainActivity.class);
		activity = controller.get();
		shadowOf((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE)).addSensor(accelerometer);
		controller.setup();
		view = (GLScreenView) activity.findViewById(R.id.gl_screen_view);
		view.requestFocus();
		view.onSurfaceCreated(gl, null);
		view.onSurfaceChanged(gl, WIDTH, HEIGHT);
		frames(1);
	}

	/**
	 * What the last frame drew, a line per sprite or text.
	 */
	public List<String> screen()
	{
		return screen;
	}

	public void frames(int count)
	{
		for (int i = 0; i < count; ++i)
		{
			Sprite.drawn.clear();
			view.onDrawFrame(gl);
			screen = new ArrayList<String>(Sprite.drawn);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * Frames for that many seconds of the game's clock.
	 */
	public void waitSeconds(float seconds)
	{
		long end = SystemClock.uptimeMillis() + (long) (seconds * 1000);
		while (SystemClock.uptimeMillis() < end)
			frames(1);
	}

	public void press(int x, int y)
	{
		touch(MotionEvent.ACTION_DOWN, x, y);
	}

	public void move(int x, int y)
	{
		touch(MotionEvent.ACTION_MOVE, x, y);
	}

	public void release(int x, int y)
	{
		touch(MotionEvent.ACTION_UP, x, y);
	}

	/**
	 * Events that a tap's handlers post are dispatched in the second frame.
	 */
	public void tap(int x, int y)
	{
		press(x, y);
		release(x, y);
		frames(2);
	}

	private void touch(int action, int x, int y)
	{
		long now = SystemClock.uptimeMillis();
		// Every event takes its own time as its down time, whereas Android gives a move or an up
		// the time of the down that began the gesture.
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/**
	 * The accelerometer's y value: positive leans the rider forward.
	 */
	public void tilt(float value)
	{
		// Only y is set and x and z stay 0, unlike a real accelerometer, which also measures
		// gravity.
		shadowOf((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE)).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] { 0, value, 0 }).build());
	}

	public void menuKey()
	{
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
	}
}
