/*
 * Ties an Android GL surface to the framework singletons. The first surface change on the GL
 * thread runs the one-time setup: storage folder, configuration, textures, animation data and then
 * the subclass. Later surface changes only refresh the GL and screen size and post
 * GraphicsCreated. Input arrives on the UI thread and is only queued into TouchManager, so game
 * code runs on the GL thread. Subclasses supply the game through the abstract hooks.
 */
package com.brarotra.framework;

import android.app.Activity;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.brarotra.framework.entities.EntityManager;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.touch.TouchManager;
import com.brarotra.framework.ui.UIUtility;
import com.brarotra.framework.utilities.SDUtility;
import com.brarotra.ndk.graphics.TextureManager;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The game loop on the GL thread. Each frame flushes the queued touches and keys, updates the
 * game unless paused, dispatches the queued events and renders.
 */
public abstract class GLScreenViewBase extends GLSurfaceView implements GLSurfaceView.Renderer
{
	/**
	 * Target frame length in seconds; the default 0 turns the wait off.
	 */
	private float fixedTimeFrame;
	private int touchSleepTime;
	private boolean isInitiated;
	/**
	 * Uptime in milliseconds at the end of the previous frame's wait; elapsed time is measured
	 * from it.
	 */
	private long lastFrameTime;

	public GLScreenViewBase(Context context)
	{
		super(context);
		configure(context);
	}

	public GLScreenViewBase(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		configure(context);
	}

	private void configure(Context context)
	{
		// The context must be an Activity, or the cast throws.
		UIUtility.setMainActivity((Activity) context);
		setRenderer(this);
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	/**
	 * Frames shorter than this many seconds wait out the rest.
	 */
	public void setFixedTimeFrame(float fixedTimeFrame)
	{
		this.fixedTimeFrame = fixedTimeFrame;
	}

	/**
	 * The UI thread sleeps this many milliseconds after each touch, so it does not flood the GL
	 * thread.
	 */
	public void setTouchSleepTime(int touchSleepTime)
	{
		this.touchSleepTime = touchSleepTime;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnable(GL10.GL_BLEND);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height)
	{
		gl.glViewport(0, 0, width, height);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// Top-left origin with y growing downward, one unit per pixel, since bottom is given as
		// height and top as 0.
		gl.glOrthof(0, width, height, 0, -1, 1);
		GraphicsManager.getInstance().setGL(gl, width, height);
		// On a recreated surface the one-time setup is skipped, and listeners are told through
		// GraphicsCreated that the GL changed.
		if (isInitiated)
		{
			EventManager.getInstance().postEvent(EventType.GraphicsCreated);
			return;
		}

		// The order matters: folder, configuration and textures are ready before
		// pushAnimationInfos and initiateInternal run. lastFrameTime is set last, so the first
		// frame does not count the setup time.
		SDUtility.setGameFolderName(getGameFolderName());
		ConfigurationManager.getInstance().initiate(getContext());
		TextureManager.getInstance().load(getResources(), getDrawableClass(), getArrayClass());
		pushAnimationInfos();
		initiateInternal(width, height);
		isInitiated = true;
		lastFrameTime = SystemClock.uptimeMillis();
	}

	@Override
	public void onDrawFrame(GL10 gl)
	{
		// Example: fixedTimeFrame 0.033 gives 33 ms after truncation; if 20 ms have passed, the
		// thread sleeps 13 and elapsedTime comes out near 0.033.
		long frameTime = (long) (fixedTimeFrame * 1000);
		long passed = SystemClock.uptimeMillis() - lastFrameTime;
		if (passed < frameTime)
			SystemClock.sleep(frameTime - passed);
		long now = SystemClock.uptimeMillis();
		// Measured after the sleep, so it includes the wait; converted to seconds.
		float elapsedTime = (now - lastFrameTime) * 0.001f;
		lastFrameTime = now;

		// Queued input is flushed before the update of the same frame.
		TouchManager.getInstace().flush();
		// While paused, events still dispatch and the scene still renders; only game and entity
		// updates stop.
		if (!isPaused())
		{
			onUpdateInternal(elapsedTime);
			EntityManager.getInstance().update(elapsedTime);
		}
		EventManager.getInstance().dispatchEvents();
		GraphicsManager.getInstance().render(gl, elapsedTime);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		TouchManager.getInstace().queueTouch(event);
		// The sleep is on the UI thread, not the GL thread.
		SystemClock.sleep(touchSleepTime);
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		TouchManager.getInstace().queueKey(keyCode);
		// The key is also passed on to the default handling, whose result is returned.
		return super.onKeyDown(keyCode, event);
	}

	protected abstract void initiateInternal(int width, int height);

	protected abstract boolean isPaused();

	protected abstract void onUpdateInternal(float elapsedTime);

	protected abstract Class getDrawableClass();

	protected abstract Class getArrayClass();

	protected abstract String getGameFolderName();

	protected abstract void pushAnimationInfos();
}
