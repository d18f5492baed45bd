/*
 * Moves input from the UI thread to the frame loop. queueTouch and queueKey store events under the
 * object's lock, and flush hands each touch, in arrival order, to every TouchProcessor and then
 * passes all keys at once to every KeyProcessor. All public methods share that lock, so queuing
 * waits while a flush runs. checkTap follows the queued downs and ups to post taps.
 */
package com.brarotra.framework.touch;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.TapEvent;

import java.util.ArrayList;

/**
 * Touches and keys are queued on the UI thread and flushed to their processors by the frame
 * loop. A down and up close together in place and time also post a SingleTap.
 */
public class TouchManager
{
	public interface TouchProcessor
	{
		public void processTouch(int action, int x, int y);
	}

	public interface KeyProcessor
	{
		public void flushKeys(int[] keys, int count);
	}

	private static final TouchManager instance = new TouchManager();

	public static TouchManager getInstace()
	{
		return instance;
	}

	private static final int tapDistance = 20;
	private static final long tapTime = 300;

	private final ArrayList<TouchProcessor> touchProcessors = new ArrayList<TouchProcessor>();
	private final ArrayList<KeyProcessor> keyProcessors = new ArrayList<KeyProcessor>();
	private final ArrayList<int[]> touches = new ArrayList<int[]>();
	private final ArrayList<Integer> keys = new ArrayList<Integer>();
	private int downX, downY;
	private long downTime;

	public synchronized void add(TouchProcessor processor)
	{
		if (!touchProcessors.contains(processor))
			touchProcessors.add(processor);
	}

	public synchronized void remove(TouchProcessor processor)
	{
		touchProcessors.remove(processor);
	}

	public synchronized void add(KeyProcessor processor)
	{
		if (!keyProcessors.contains(processor))
			keyProcessors.add(processor);
	}

	public synchronized void remove(KeyProcessor processor)
	{
		keyProcessors.remove(processor);
	}

	public synchronized void queueTouch(MotionEvent event)
	{
		// Stores the masked action and the first pointer's coordinates, truncated to whole pixels.
		touches.add(new int[] { event.getActionMasked(), (int) event.getX(), (int) event.getY() });
	}

	public synchronized void queueKey(int keyCode)
	{
		keys.add(keyCode);
	}

	public synchronized void flush()
	{
		for (int[] touch : touches)
		{
			// The processors are copied first so that one may add or remove processors during
			// dispatch.
			for (TouchProcessor processor : touchProcessors.toArray(new TouchProcessor[0]))
				processor.processTouch(touch[0], touch[1], touch[2]);
			checkTap(touch[0], touch[1], touch[2]);
		}
		touches.clear();

		if (!keys.isEmpty())
		{
			int[] keyCodes = new int[keys.size()];
			for (int i = 0; i < keyCodes.length; ++i)
				keyCodes[i] = keys.get(i);
			// The keys are copied and cleared before dispatch, so every processor gets the same
			// keys.
			keys.clear();
			for (KeyProcessor processor : keyProcessors.toArray(new KeyProcessor[0]))
				processor.flushKeys(keyCodes, keyCodes.length);
		}
	}

	/**
	 * A down at (100, 100) followed by an up at (110, 95) 250 ms later posts a tap, because both
	 * offsets are under 20 and the time is under 300.
	 */
	private void checkTap(int action, int x, int y)
	{
		// The time is taken when flush processes the touch, not when it happened, and only the
		// last down is remembered.
		if (action == MotionEvent.ACTION_DOWN)
		{
			downX = x;
			downY = y;
			downTime = SystemClock.uptimeMillis();
		}
		else if (action == MotionEvent.ACTION_UP && Math.abs(x - downX) < tapDistance && Math.abs(y - downY) < tapDistance
				&& SystemClock.uptimeMillis() - downTime < tapTime)
			EventManager.getInstance().postEvent(new TapEvent(x, y));
	}
}
