/*
 * Draws a NumberText at the node's actual position; setTexture must be called before setNumber or
 * render, which use that text without a check.
 */
package com.brarotra.framework.ui;

import com.brarotra.ndk.graphics.NumberText;

import javax.microedition.khronos.opengles.GL10;

/**
 * A number text placed at the actual position; its alignment decides which end sits there.
 */
public class NumberUI extends AbstractUI
{
	private NumberText numberText;

	public void setTexture(NumberText numberText)
	{
		this.numberText = numberText;
	}

	public void setNumber(float number)
	{
		numberText.setNumber(number);
	}

	@Override
	public void render(GL10 gl, float elapsedTime)
	{
		numberText.setPosition(actualX, actualY);
		numberText.render();
	}
}
