package com.brarotra.ndk.graphics;

/**
 * Stand-in for the native screen-aligned sprite, placed in whole screen pixels.
 */
public class OESSprite extends Sprite
{
	private Texture texture;
	private int left, top, width, height;

	public void setTexId(int id)
	{
		texture = TextureManager.getInstance().getTexture(id);
	}

	public void setSize(int width, int height)
	{
		this.width = width;
		this.height = height;
	}

	public void setSizeByPixelScale(float pixelScale)
	{
		setSize((int) (texture.getAltasWidth() * pixelScale), (int) (texture.getAltasHeight() * pixelScale));
	}

	public void setHeightConstrainProportion(float height)
	{
		setSize((int) (height * texture.getAltasWidth() / texture.getAltasHeight()), (int) height);
	}

	public int getWidth()
	{
		return width;
	}

	public int getHeight()
	{
		return height;
	}

	public void setLeftTop(int left, int top)
	{
		this.left = left;
		this.top = top;
	}

	/**
	 * Places the centre.
	 */
	public void setPosition(int x, int y)
	{
		setLeftTop(x - width / 2, y - height / 2);
	}

	public int getCenterX()
	{
		return left + width / 2;
	}

	public int getCenterY()
	{
		return top + height / 2;
	}

	public void setColor(float red, float green, float blue)
	{
	}

	public void setColor(float red, float green, float blue, float alpha)
	{
	}

	public void drawOES()
	{
		record(texture.getName(), getCenterX(), getCenterY(), width, height, 0);
	}
}
