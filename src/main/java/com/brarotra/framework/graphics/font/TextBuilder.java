/*
 * Stores a font's drawable id, glyph size in pixels and character offset, all fixed at
 * construction.
 */
package com.brarotra.framework.graphics.font;

/**
 * A bitmap font: square glyphs of size pixels in a drawable, a character's glyph index being its
 * code plus offset.
 */
public class TextBuilder
{
	private final int resId, size, offset;

	public TextBuilder(int resId, int size, int offset)
	{
		this.resId = resId;
		this.size = size;
		this.offset = offset;
	}
}
