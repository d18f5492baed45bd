/*
 * Holds an integer x,y pair, either copied from another pair or parsed from a comma-separated
 * string.
 */
package com.brarotra.framework.math;

public class Point2
{
	public int X;
	public int Y;

	public Point2()
	{
	}

	public Point2(Point2 other)
	{
		X = other.X;
		Y = other.Y;
	}

	/**
	 * Parses "a,b"; a missing value gives (0, 0).
	 */
	public static Point2 create(String value)
	{
		Point2 result = new Point2();
		if (value != null)
		{
			// Only the first two parts are read; text without a comma throws
			// ArrayIndexOutOfBoundsException, and parts that are not integers throw
			// NumberFormatException.
			String[] parts = value.split(",");
			result.X = Integer.parseInt(parts[0].trim());
			result.Y = Integer.parseInt(parts[1].trim());
		}
		return result;
	}
}
