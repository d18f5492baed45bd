/*
 * A named image of a skinned model. SkinnedModel2D places it through setTransform, which also
 * moves its sprite, and the model's render draws that sprite while the image is active. Width and
 * height come from the sprite, so joint anchors given as fractions scale with it.
 */
package com.brarotra.framework.graphics.skinned2d;

import com.brarotra.framework.math.Vector2;
import com.brarotra.ndk.graphics.Sprite2D;

/**
 * One textured piece of a skinned model; its sprite follows the absolute transform.
 */
public class ImageNode
{
	public final String name;
	/**
	 * Inactive images are not drawn.
	 */
	public boolean isActive = true;
	/**
	 * Image centre in the world.
	 */
	public final Vector2 positionAbsolute = new Vector2();
	public float angleAbsolute;

	private final Sprite2D sprite = new Sprite2D();

	ImageNode(String name, int textureId, float scale)
	{
		this.name = name;
		sprite.setTexId(textureId);
		sprite.setSizeByPixelScale(scale);
	}

	/**
	 * The sprite is sized atlas size times the model's scale.
	 */
	public Sprite2D getSprite()
	{
		return sprite;
	}

	float getWidth()
	{
		return sprite.getWidth();
	}

	float getHeight()
	{
		return sprite.getHeight();
	}

	/**
	 * Takes the other image's absolute transform.
	 */
	public void setPosition(ImageNode other)
	{
		setTransform(other.positionAbsolute.X, other.positionAbsolute.Y, other.angleAbsolute);
	}

	/**
	 * Package-private so that only the model and setPosition move it; the vector, angle and sprite
	 * are updated together.
	 */
	void setTransform(float x, float y, float angle)
	{
		positionAbsolute.set(x, y);
		angleAbsolute = angle;
		sprite.setPosition(x, y, angle);
	}
}
