package com.brarotra.ndk.graphics;

/**
 * Stand-in for the native bitmap font: glyph cells of the given size in a drawable, found from x
 * and a character offset. Number texts keep their text instead of drawing glyphs.
 */
public class TextBuilder
{
	private final Texture texture;
	private final int glyphWidth, glyphHeight, x, offset;

	public TextBuilder(int resId, int glyphWidth, int glyphHeight, int x, int offset)
	{
		texture = TextureManager.getInstance().getTexture(resId);
		this.glyphWidth = glyphWidth;
		this.glyphHeight = glyphHeight;
		this.x = x;
		this.offset = offset;
	}
}
