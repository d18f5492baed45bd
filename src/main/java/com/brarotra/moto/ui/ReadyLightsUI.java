/*
 * Runs a three-light countdown before a race. render() adds a light every 0.5 s of accumulated
 * frame time: red and yellow each play the ready sound, and green plays the go sound. On the
 * fourth tick it gives the car control and starts a 0.2 s move action, whose callback sets
 * isFinished. start() must be called before each countdown, because it resets the counters,
 * removes lit lights and rewinds the action.
 */
package com.brarotra.moto.ui;

import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.ui.Callback;
import com.brarotra.framework.ui.SpriteUI;
import com.brarotra.framework.ui.UI;
import com.brarotra.framework.ui.actions.MoveAction;
import com.brarotra.moto.scenes.PlayingScene;
import com.brarotra.moto.sounds.SoundManager;
import com.brarotra.mxmotor.R;
import com.brarotra.ndk.graphics.TextureManager;

import javax.microedition.khronos.opengles.GL10;

/**
 * Three lights control
 * 
 */

public class ReadyLightsUI extends SpriteUI {

	private float timePassed;
	
	private SpriteUI[] lights = new SpriteUI[3];
	
	private int index;
	
	private boolean isFinished;
	
	public ReadyLightsUI()
	{
		float height = GraphicsManager.screenHeight(0.2f);
		// Scale makes the board's atlas height equal 20% of screen height, and each light uses the
		// same scale so it stays in proportion to the board.
		float scale = height / TextureManager.getInstance().getTexture(R.array.altas4_light_board).getAltasHeight();
		initiateByPixelRate(R.array.altas4_light_board, scale);
		
		float y = height * 0.12f;
		// Lights sit at -0.25, 0.03 and 0.31 board widths from the board's origin, 0.28 widths
		// apart.
		float x = - 0.25f * getWidth();
		float gap = 0.28f * getWidth();
		
		SpriteUI redLight = new SpriteUI();
		redLight.initiateByPixelRate(R.array.altas4_redlight, scale);
		redLight.setPosition(x, y);
		lights[0] = redLight;
		
		x += gap;
		
		SpriteUI yellowLight = new SpriteUI();
		yellowLight.initiateByPixelRate(R.array.altas4_yellowlight, scale);
		yellowLight.setPosition(x, y);
		lights[1] = yellowLight;
		
		x += gap;
		
		SpriteUI greenLight = new SpriteUI();
		greenLight.initiateByPixelRate(R.array.altas4_greenlight, scale);
		greenLight.setPosition(x, y);
		lights[2] = greenLight;
		
		x = GraphicsManager.screenWidth(0.5f);
		y = getHeight() * 0.5f;
		
		MoveAction moveAction = new MoveAction();
		moveAction.setStart(x, y);
		// Slides the board vertically from +half its height to -half its height.
		moveAction.setEnd(x, -y);
		moveAction.setWholeActionTime(0.2f);
		moveAction.bindCallback(new Callback() {
			
			@Override
			public void excute(UI area) {
				isFinished = true;		
			}
		});
		
		setAction(moveAction);
	}
	
	public void start()
	{
		isFinished = false;
		timePassed = 0;
		index = 0;
		
		// Removes the lights attached during the previous countdown.
		clearChildren();
		MoveAction moveAction = (MoveAction)getAction();
		moveAction.moveToStart();
	}
	
	public boolean isFinished()
	{
		return isFinished;
	}
	
	@Override
	public void render(GL10 gl, float elapsedTime) {
		super.render(gl, elapsedTime);
		
		timePassed += elapsedTime;
		// Ticks land at 0.5, 1.0, 1.5 and 2.0 s: red, yellow, green, then release. The timer is
		// reset to zero rather than reduced by 0.5, so any overshoot is dropped.
		if(timePassed >= 0.5f)
		{
			timePassed = 0;
			if(index < 3)
			{
				if(index < 2)
					SoundManager.instance.ready();
				else
					SoundManager.instance.go();	
				addChild(lights[index]);
			}
			else if(index == 3)
			{
				PlayingScene.car.setControl(true);
				startAction();
			}
			
			// index keeps growing past 3, so later ticks do nothing.
			index++;
		}
	}
	
}
