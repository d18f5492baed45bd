package com.brarotra.ndk.graphics;

/**
 * Stand-in for the native 2D sprite: an atlas region drawn centred at its position, turned by its
 * angle, with an offset that turns with it.
 */
public class Sprite2D extends Sprite
{
	public static final int Normal = 0;
	public static final int InverseX = 1;

	protected Texture texture;
	protected float width, height;
	protected float x, y, angle;
	protected float offsetX, offsetY;
	protected float red = 1, green = 1, blue = 1, alpha = 1;
	protected int mappingType = Normal;

	public Sprite2D()
	{
	}

	public Sprite2D(float width, float height)
	{
		setSize(width, height);
	}

	public void setTexId(int id)
	{
		texture = TextureManager.getInstance().getTexture(id);
	}

	public Texture getTexture()
	{
		return texture;
	}

	public void setSize(float width, float height)
	{
		this.width = width;
		this.height = height;
	}

	public void setSizeByPixelScale(float pixelScale)
	{
		setSize(texture.getAltasWidth() * pixelScale, texture.getAltasHeight() * pixelScale);
	}

	public void setHeightConstrainProportion(float height)
	{
		setSize(height * texture.getAltasWidth() / texture.getAltasHeight(), height);
	}

	public float getWidth()
	{
		return width;
	}

	public float getHeight()
	{
		return height;
	}

	public void setOffset(float offsetX, float offsetY)
	{
		this.offsetX = offsetX;
		this.offsetY = offsetY;
	}

	public void setPosition(float x, float y)
	{
		this.x = x;
		this.y = y;
	}

	public void setPosition(float x, float y, float angle)
	{
		setPosition(x, y);
		this.angle = angle;
	}

	public void setAngle(float angle)
	{
		this.angle = angle;
	}

	public float getX()
	{
		return x;
	}

	public float getY()
	{
		return y;
	}

	public void setColor(float alpha)
	{
		this.alpha = alpha;
	}

	public void setColor(float red, float green, float blue, float alpha)
	{
		this.red = red;
		this.green = green;
		this.blue = blue;
		this.alpha = alpha;
	}

	public void setMappingType(int mappingType)
	{
		this.mappingType = mappingType;
	}

	public void render(float elapsedTime)
	{
		float cos = (float) Math.cos(angle), sin = (float) Math.sin(angle);
		record(texture.getName(), x + offsetX * cos - offsetY * sin, y + offsetX * sin + offsetY * cos, width, height, angle);
	}
}
