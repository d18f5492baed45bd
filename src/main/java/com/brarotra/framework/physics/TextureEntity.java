/*
 * Draws a physics entity as a single sprite. update pulls the body's place into position and angle
 * each frame, and render then puts the sprite there, so update must run before render for the
 * frame to show the current place. Events are ignored.
 */
package com.brarotra.framework.physics;

import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.ndk.graphics.Sprite2D;

import javax.microedition.khronos.opengles.GL10;

/**
 * A physics entity drawn with one sprite at its position and angle.
 */
public class TextureEntity extends PhysicsalRenderableListenerEntity
{
	private final Sprite2D sprite = new Sprite2D();

	public TextureEntity(int resId)
	{
		sprite.setTexId(resId);
	}

	@Override
	public void setSize(float width, float height)
	{
		super.setSize(width, height);
		sprite.setSize(width, height);
	}

	/**
	 * The texture's atlas size times pixelScale.
	 */
	public void setSizeByPixelScale(float pixelScale)
	{
		sprite.setSizeByPixelScale(pixelScale);
		// The entity's bounds are read back from the sprite so that the two sizes stay equal.
		super.setSize(sprite.getWidth(), sprite.getHeight());
	}

	@Override
	public void update(float elapsedTime)
	{
		SyncPhysicsPosition();
	}

	@Override
	public void render(GL10 gl, float elapsedTime)
	{
		sprite.setPosition(position.X, position.Y, angle);
		sprite.render(elapsedTime);
	}

	@Override
	public void HandleEvent(AbstractEvent event)
	{
	}
}
