package com.brarotra.ndk.graphics;

/**
 * Stand-in for a native texture: keeps its name and atlas region; binding draws nothing.
 */
public class Texture
{
	private final String name;
	private int x, y, width, height;

	Texture(String name, int x, int y, int width, int height)
	{
		this.name = name;
		setAltasTexCoords(x, y, width, height);
	}

	public String getName()
	{
		return name;
	}

	public int getAltasWidth()
	{
		return width;
	}

	public int getAltasHeight()
	{
		return height;
	}

	public void setAltasTexCoords(int x, int y, int width, int height)
	{
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public void setGLPara(int minFilter, int magFilter, int wrapS, int wrapT)
	{
	}

	public void bindTexture()
	{
	}
}
