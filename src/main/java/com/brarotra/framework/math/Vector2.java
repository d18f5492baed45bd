/*
 * Represents a mutable float 2D vector. Most methods change it in place, while create and
 * substract return new vectors, so a shared instance must be copied before it is changed.
 */
package com.brarotra.framework.math;

public class Vector2
{
	public float X;
	public float Y;

	public Vector2()
	{
	}

	public Vector2(float x, float y)
	{
		X = x;
		Y = y;
	}

	public Vector2(Vector2 other)
	{
		this(other.X, other.Y);
	}

	/**
	 * Parses "x,y"; a missing value gives (0, 0).
	 */
	public static Vector2 create(String value)
	{
		Vector2 result = new Vector2();
		if (value != null)
		{
			String[] parts = value.split(",");
			// Example: "3.5, -2" gives (3.5, -2); fewer than two parts throws, and text that is
			// not a number throws NumberFormatException.
			result.set(Float.parseFloat(parts[0].trim()), Float.parseFloat(parts[1].trim()));
		}
		return result;
	}

	public static Vector2 substract(Vector2 a, Vector2 b)
	{
		return new Vector2(a.X - b.X, a.Y - b.Y);
	}

	public void set(float x, float y)
	{
		X = x;
		Y = y;
	}

	public void set(Vector2 other)
	{
		set(other.X, other.Y);
	}

	public void add(float x, float y)
	{
		X += x;
		Y += y;
	}

	public void add(Vector2 other)
	{
		add(other.X, other.Y);
	}

	public void multiply(float rate)
	{
		X *= rate;
		Y *= rate;
	}

	/**
	 * Rotates in place by angle radians.
	 */
	public void RotateVector(float angle)
	{
		// Both new coordinates are computed from the old ones before set assigns them. Example:
		// (1, 0) turned by pi/2 gives about (0, 1).
		float cos = (float) Math.cos(angle), sin = (float) Math.sin(angle);
		set(X * cos - Y * sin, X * sin + Y * cos);
	}

	public float getLength()
	{
		return MathUtils.length(X, Y);
	}

	public float getAngle()
	{
		// The angle is in (-pi, pi], measured from the x axis.
		return (float) Math.atan2(Y, X);
	}
}
