package com.brarotra.ndk.graphics;

/**
 * Stand-in for the native number text that ends at its position.
 */
public class RightAlignedNumberText extends NumberText
{
	public RightAlignedNumberText(int maxLength)
	{
		super(maxLength);
	}

	@Override
	protected String getAlignment()
	{
		return "right";
	}
}
