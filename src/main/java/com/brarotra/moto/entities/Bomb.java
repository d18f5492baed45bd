/*
 * Places a bomb sprite in the world that explodes when the car comes close. Each update compares
 * the squared distance between the car and the bomb with the square of the bomb width. On the
 * first hit it posts StartExplode and starts the explosion animation. From then on, render plays
 * that animation instead of the bomb and deletes the entity once the animation stops.
 */
package com.brarotra.moto.entities;

import com.brarotra.framework.Skeleton.RenderableEntity;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.graphics.Renderable;
import com.brarotra.framework.math.MathUtils;
import com.brarotra.moto.scenes.PlayingScene;
import com.brarotra.mxmotor.R;
import com.brarotra.ndk.graphics.SequentialSprite;
import com.brarotra.ndk.graphics.Sprite2D;

import javax.microedition.khronos.opengles.GL10;

public class Bomb extends RenderableEntity
{
	private final static float width = MotoCar.wheelRadius * 4;
	/**
	 * Comparing against the squared width avoids a square root. The trigger radius equals the bomb
	 * width, which is four wheel radii.
	 */
	private final static float thresholdDistanceSquare = (float) Math.pow(width, 2);

	private Sprite2D sprite;
	private SequentialSprite explodeSprite;
	private boolean isExploded;

	public Bomb()
	{
		sprite = new Sprite2D();
		sprite.setTexId(R.array.altas4_bomb_magnet);
		sprite.setHeightConstrainProportion(width);
		explodeSprite = new SequentialSprite();
		explodeSprite.setTexId(R.array.altas4_explode);
		// The explosion is drawn four times the bomb's height, at 0.1 s per frame. It plays once
		// and stays stopped until it is triggered.
		explodeSprite.setHeightConstrainProportion(width * 4);
		explodeSprite.setChangeTime(0.1f);
		explodeSprite.setLoop(false);
		explodeSprite.setStop(true);

		setPriority(Renderable.PRIORITY.HIGH);
		setVisible(true);
	}

	@Override
	public void setPosition(float x, float y)
	{
		// Keeps both sprites at the entity position, so the explosion appears exactly where the
		// bomb was.
		super.setPosition(x, y);
		sprite.setPosition(x, y);
		explodeSprite.setPosition(x, y);
	}

	@Override
	public void render(GL10 gl, float elapsedTime)
	{
		if (isExploded)
		{
			explodeSprite.render(elapsedTime);
			// Deletion happens in render, after the last explosion frame has been shown.
			if (explodeSprite.isStopped())
				delete();
		}
		else
			sprite.render(elapsedTime);
	}

	@Override
	public void update(float elapsedTime)
	{
		final MotoCar car = PlayingScene.car;
		// The isExploded check makes sure the event is posted only once.
		if (!isExploded && car != null 
				&& MathUtils.lengthSquare(car.getX() - position.X, car.getY() - position.Y) < thresholdDistanceSquare)
		{
			// explode
			EventManager.getInstance().postEvent(EventType.StartExplode);
			explodeSprite.setStop(false);
			isExploded = true;
		}
	}
}
