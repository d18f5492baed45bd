/*
 * Binds the engine's base view to this game. It loads the native physics library when the class
 * loads, and once the surface size is known it sets up physics, levels, sounds, scores and a
 * shared text builder. Each frame it steps physics and the single active manipulator with a
 * smoothed frame time.
 */
package com.brarotra.moto;

import android.content.Context;
import android.util.AttributeSet;

import com.brarotra.framework.GLScreenViewBase;
import com.brarotra.framework.Manipulator;
import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.graphics.font.TextBuilder;
import com.brarotra.framework.physics.PhysicsManager;
import com.brarotra.framework.touch.TouchManager;
import com.brarotra.moto.game.GameManager;
import com.brarotra.moto.levels.LevelManager;
import com.brarotra.moto.manipulation.DriverManipulator;
import com.brarotra.moto.score.ScoreManager;
import com.brarotra.moto.sounds.SoundManager;
import com.brarotra.mxmotor.MainActivity;
import com.brarotra.mxmotor.R;
import com.brarotra.ndk.JNILibrary;

public class GLScreenView extends GLScreenViewBase
{
	
	public static Manipulator currentManipulator;
	
	public static TextBuilder textBuilder;
	
	/**
	 * Runs once, when the class loads and before any view exists, so the native library is loaded
	 * before appStart or any other JNILibrary call.
	 */
	static
	{
    	System.loadLibrary("physics");
    	
    	JNILibrary.appStart();
	}
	
	public GLScreenView(Context context)
	{
		super(context);
		configBase();
	}

	public GLScreenView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		configBase();
	}
	
	public GLScreenView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs);
		configBase();
	}
	
	private void configBase()
	{
		setFixedTimeFrame(0.03f);
		setTouchSleepTime(30);
	}
	
	/**
	 * Static, so one manipulator is shared by the whole process. The old one is hidden, stopped
	 * and taken off TouchManager before the new one is shown, started and registered, and passing
	 * null leaves none active.
	 */
	public static void changeManipulator(Manipulator manipulator) 
	{
		if (currentManipulator != null)
		{
			currentManipulator.setVisible(false);
			currentManipulator.setStoped(true);
			TouchManager.getInstace().remove(currentManipulator);
		}
		
		currentManipulator = manipulator;
		if (currentManipulator != null)
		{
			currentManipulator.setVisible(true);
			currentManipulator.setStoped(false);
			TouchManager.getInstace().add(currentManipulator);
		}
	}
	
	@Override
	protected void initiateInternal(int width, int height)
	{
		PhysicsManager.instance.initiate(-1 * width, -10 * height, 100 * width, 10 * height, 13);
		PhysicsManager.instance.setCollisionImpulseThreshold(0);
		// The scale factor is 10 / screenHeight, so a screen 480 pixels high gives about 0.0208.
		PhysicsManager.setScaleIn(10.0f / GraphicsManager.screenHeight());
		LevelManager.getInstance().initiate();
		SoundManager.instance.load(getContext());
		ScoreManager.instance.load(getContext());
		GraphicsManager.getInstance().setBkInWVGA(true);
		DriverManipulator.camera.setUpdateBounds(true);
		
		// Being static, the text builder outlives this view, and the null check builds it only
		// once per process.
		if (textBuilder == null)
		{
			textBuilder = new TextBuilder(R.drawable.altas4, 32, -48);
		}
		
		GameManager.instance.initiate((MainActivity) getContext());
	}

	@Override
	protected boolean isPaused()
	{
		return GameManager.instance.isPausing();
	}

	@Override
	protected void onUpdateInternal(float elapsedTime)
	{
		// Keeps a running average that weights the old value 4 to 1 against the new frame. With
		// 0.02 stored and a 0.07 frame, (0.08 + 0.07) * 0.2 = 0.03, which damps spikes before
		// physics and the manipulator see them.
		averageElapsedTime = (averageElapsedTime * 4 + elapsedTime) * 0.2f;
		
		PhysicsManager.instance.update(averageElapsedTime, 10, 10);
		if (currentManipulator != null)
		{
			currentManipulator.update(averageElapsedTime);
		}
	}

	@Override
	protected Class getDrawableClass()
	{
		return R.drawable.class;
	}

	@Override
	protected Class getArrayClass()
	{
		return R.array.class;
	}

	@Override
	protected String getGameFolderName()
	{
		return "moto";
	}

	/**
	 * Seeds the running average before the first frame arrives.
	 */
	private float averageElapsedTime = 0.02f;
	
	@Override
	protected void pushAnimationInfos()
	{
		JNILibrary.setAnimationData(new int[] 
		    { R.array.altas4_explode, 9, 0 });
	}
}
