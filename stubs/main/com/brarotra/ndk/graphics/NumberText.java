package com.brarotra.ndk.graphics;

import java.util.Locale;

/**
 * Stand-in for the native number text: records its number as text where it is drawn.
 */
public abstract class NumberText
{
	private final int maxLength;
	private TextBuilder textBuilder;
	private int fontWidth, fontHeight, fontMargin;
	private int decimals;
	private String text = "0";
	private float x, y;

	protected NumberText(int maxLength)
	{
		this.maxLength = maxLength;
	}

	public void initiate(TextBuilder textBuilder, int fontWidth, int fontHeight, int fontMargin)
	{
		this.textBuilder = textBuilder;
		this.fontWidth = fontWidth;
		this.fontHeight = fontHeight;
		this.fontMargin = fontMargin;
	}

	/**
	 * The number gets decimals places after the separator glyph.
	 */
	public void setFloatParser(char separator, int decimals)
	{
		this.decimals = decimals;
	}

	public void setNumber(float number)
	{
		text = decimals > 0 ? String.format(Locale.US, "%." + decimals + "f", number) : Integer.toString((int) number);
		if (text.length() > maxLength)
			text = text.substring(0, maxLength);
	}

	public String getText()
	{
		return text;
	}

	public void setColor(float red, float green, float blue, float alpha)
	{
	}

	public void setPosition(float x, float y)
	{
		this.x = x;
		this.y = y;
	}

	public void render()
	{
		Sprite.drawn.add(String.format(Locale.US, "\"%s\" %s %d,%d %d", text, getAlignment(), Math.round(x), Math.round(y), fontHeight));
	}

	protected abstract String getAlignment();
}
