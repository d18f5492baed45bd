/*
 * Shows the run's elapsed time as right-aligned numbers near the right edge of the screen. Each
 * frame it adds the physics step time, skipping frames while the game is paused. start() zeroes
 * the count, and getTimeUsed() reads it.
 */
package com.brarotra.moto.ui;

import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.physics.PhysicsManager;
import com.brarotra.framework.ui.RenderCompositableNode;
import com.brarotra.moto.game.GameManager;
import com.brarotra.mxmotor.R;
import com.brarotra.ndk.graphics.RightAlignedNumberText;
import com.brarotra.ndk.graphics.TextBuilder;

import javax.microedition.khronos.opengles.GL10;

public class TimerUI extends RenderCompositableNode {

	/**
	 * Digits are square, 6% of screen height, with a margin of 65% of that.
	 */
	public static final int fontWidth = GraphicsManager.screenHeight(0.06f);
	
	public static final int fontHeight = fontWidth;
	
	public static final int fontMargin = (int) (fontWidth * 0.65f);
	
	public static final TextBuilder smallTextBuilder = new TextBuilder(R.drawable.altas4, 32, 32, 0, -0x60);
	
	private float timeActual;
	
	private RightAlignedNumberText numberText = new RightAlignedNumberText(32);

	public TimerUI()
	{
		numberText.initiate(smallTextBuilder, fontWidth, fontHeight, fontMargin);
		numberText.setFloatParser(';', 1);
		setColor(0, 0, 0);
	}
	
	@Override
	public void updateActualPosition(float parentActualX, float parentActualY) {
		super.updateActualPosition(parentActualX, parentActualY);
		// Recomputed on each position update so the text follows its parent's actual position.
		numberText.setPosition(actualX + GraphicsManager.screenWidth() - fontMargin * 0.5f, actualY + fontMargin);
	}
	
	@Override
	public void render(GL10 gl, float elapsedTime) {
		if(!GameManager.instance.isPausing())
			timeActual += PhysicsManager.instance.getElapsedTime();
		numberText.setNumber(timeActual);
		numberText.render();
		// Restores white so the text colour does not tint later drawing.
		gl.glColor4f(1, 1, 1, 1);
	}
	
	public void start()
	{
		timeActual = 0;
	}
	
	public float getTimeUsed()
	{
		return timeActual;
	}
	
	public void setColor(float r, float g, float b)
	{
		numberText.setColor(r, g, b, 1);
	}
}
