/*
 * Holds a button's press callback, its enabled and shown flags, and a scale for its hit box. Only
 * hitTest applies the box, and render draws only while the button is shown. Subclasses set isShown
 * to decide when the button appears and vanishes.
 */
package com.brarotra.framework.ui.buttons;

import com.brarotra.framework.ui.Callback;
import com.brarotra.framework.ui.SpriteUI;

import javax.microedition.khronos.opengles.GL10;

/**
 * A sprite that can be hit. A faded out button is neither drawn nor hit; a disabled one is drawn
 * but its group does not press it.
 */
public class ScaleButton extends SpriteUI
{
	private Callback functionCallback;
	private boolean isEnabled = true;
	protected boolean isShown = true;
	private float hitTestScale = 1;

	public void setFunctionCallback(Callback callback)
	{
		functionCallback = callback;
	}

	public void excute()
	{
		if (functionCallback != null)
			functionCallback.excute(this);
	}

	public void setEnabled(boolean isEnabled)
	{
		this.isEnabled = isEnabled;
	}

	/**
	 * Package-private, so only classes in this package, such as the group that presses buttons,
	 * can read it.
	 */
	boolean isEnabled()
	{
		return isEnabled;
	}

	/**
	 * Tints the sprite: 0 leaves it white, 1 makes it fully grey.
	 */
	public void setGrayScale(float gray)
	{
		// A gray of 0 gives colour 1 and a gray of 1 gives 0.5, so "fully grey" means half
		// brightness; alpha always stays 1.
		float color = 1 - 0.5f * gray;
		getTexture().setColor(color, color, color, 1);
	}

	/**
	 * The hit box is the drawn size times this, around the centre.
	 */
	public void setHitTestScale(float hitTestScale)
	{
		this.hitTestScale = hitTestScale;
	}

	public boolean hitTest(float x, float y)
	{
		// The box is centred on actualX/actualY. For a button of width w centred at x 200, x 260
		// is 60 away, so it hits only when w * hitTestScale / 2 >= 60. A hidden button never hits.
		return isShown && Math.abs(x - actualX) <= getWidth() * hitTestScale * 0.5f && Math.abs(y - actualY) <= getHeight() * hitTestScale * 0.5f;
	}

	public void fadeIn()
	{
		isShown = true;
		setScale(1);
	}

	public void fadeOut()
	{
		isShown = false;
	}

	@Override
	public void render(GL10 gl, float elapsedTime)
	{
		if (isShown)
			super.render(gl, elapsedTime);
	}
}
