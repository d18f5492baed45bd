package com.brarotra.ndk.graphics;

/**
 * Stand-in for the native number text that starts at its position.
 */
public class LeftAlignedNumberText extends NumberText
{
	public LeftAlignedNumberText(int maxLength)
	{
		super(maxLength);
	}

	@Override
	protected String getAlignment()
	{
		return "left";
	}
}
