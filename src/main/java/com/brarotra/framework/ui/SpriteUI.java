/*
 * Draws a sprite at the node's actual position with its children on top. The size given to an
 * initiate method is kept at scale 1, and the sprite gets that size times the current scale, so
 * setScale and initiate may be called in either order. getWidth and getHeight report the scaled
 * size.
 */
package com.brarotra.framework.ui;

import com.brarotra.ndk.graphics.Sprite2D;
import com.brarotra.ndk.graphics.Texture;
import com.brarotra.ndk.graphics.TextureManager;

import javax.microedition.khronos.opengles.GL10;

/**
 * A sprite drawn centred at the actual position, under its children.
 */
public class SpriteUI extends RenderCompositableNode
{
	private Sprite2D sprite = new Sprite2D();
	/**
	 * Size at scale 1.
	 */
	private float width, height;

	public void initiate(int resId, float width, float height)
	{
		sprite.setTexId(resId);
		this.width = width;
		this.height = height;
		sprite.setSize(width * scale, height * scale);
	}

	/**
	 * The width follows the atlas region's aspect.
	 */
	public void initiateByHeight(int resId, float height)
	{
		Texture texture = TextureManager.getInstance().getTexture(resId);
		// An atlas region of 200 x 100 with height 50 gives width 100.
		initiate(resId, height * texture.getAltasWidth() / texture.getAltasHeight(), height);
	}

	/**
	 * The height follows the atlas region's aspect.
	 */
	public void initiateByWidth(int resId, float width)
	{
		Texture texture = TextureManager.getInstance().getTexture(resId);
		initiate(resId, width, width * texture.getAltasHeight() / texture.getAltasWidth());
	}

	/**
	 * The atlas region's size times rate.
	 */
	public void initiateByPixelRate(int resId, float rate)
	{
		Texture texture = TextureManager.getInstance().getTexture(resId);
		initiate(resId, texture.getAltasWidth() * rate, texture.getAltasHeight() * rate);
	}

	/**
	 * Changes the image and keeps the size.
	 */
	public void setTexId(int resId)
	{
		// The stored width and height stay as they were, so an image of another aspect is
		// stretched to the old size.
		sprite.setTexId(resId);
	}

	public Sprite2D getTexture()
	{
		return sprite;
	}

	@Override
	public float getWidth()
	{
		return sprite.getWidth();
	}

	@Override
	public float getHeight()
	{
		return sprite.getHeight();
	}

	@Override
	public void setScale(float scale)
	{
		super.setScale(scale);
		// Scale 2 on a 30 x 10 node draws it at 60 x 20 and makes getWidth return 60.
		sprite.setSize(width * scale, height * scale);
	}

	@Override
	public void render(GL10 gl, float elapsedTime)
	{
		sprite.setPosition(actualX, actualY);
		sprite.render(elapsedTime);
		renderChildren(gl, elapsedTime);
	}
}
