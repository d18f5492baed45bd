/*
 * Feeds raw events straight to TouchManager and checks what its listeners and the SingleTap event
 * receive. Every down and up reaches the touch listener as actions 0 and 1, and the menu key
 * reaches the key listener. Of three touches, only the short one that stays close becomes a tap.
 * Taps reach the log only when EventManager dispatches, after the touches and the key.
 */
package com.brarotra.tests;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.events.TapEvent;
import com.brarotra.framework.touch.TouchManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TouchRulesTest
{
	private final StringBuilder log = new StringBuilder();

	@Test
	public void onlyAShortTouchInPlaceIsATap()
	{
		TouchManager touches = TouchManager.getInstace();
		touches.add((action, x, y) -> log.append(action).append(' '));
		touches.add((keys, count) -> log.append("key").append(keys[0]).append(' '));
		EventManager.getInstance().addListener(EventType.SingleTap,
				e -> log.append("tap").append((int) ((TapEvent) e).getX()).append(' '));

		// Held 0 ms and lifted 5 px away, this is a tap at x 105. The next touch, held 400 ms in
		// place, and the last, lifted 60 px away, are not taps.
		touch(touches, 100, 100, 0, 105);
		touch(touches, 100, 100, 400, 100);
		touch(touches, 100, 100, 0, 160);
		touches.queueKey(KeyEvent.KEYCODE_MENU);
		touches.flush();
		EventManager.getInstance().dispatchEvents();
		// 0 and 1 are ACTION_DOWN and ACTION_UP, and 82 is KEYCODE_MENU. The tap comes last
		// because it is dispatched only after the flush.
		assertEquals("0 1 0 1 0 1 key82 tap105 ", log.toString());
	}

	private static void touch(TouchManager touches, int x, int y, long hold, int upX)
	{
		touches.queueTouch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		// The down is flushed before the sleep and the up only at the next flush, so the time
		// between the two is the hold.
		touches.flush();
		SystemClock.sleep(hold);
		touches.queueTouch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, upX, y, 0));
	}
}
