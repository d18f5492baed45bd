/*
 * Provides float helpers: random numbers from one shared generator, vector lengths, degree and
 * radian conversion, angle wrapping, and point-to-segment distance, which ArrayVectorUtils uses to
 * test curve flatness.
 */
package com.brarotra.framework.math;

import java.util.Random;

public class MathUtils
{
	private static final Random random = new Random();
	private static final float PI = (float) Math.PI;

	public static float random(float min, float max)
	{
		// nextFloat is in [0, 1), so the result is in [min, max).
		return min + random.nextFloat() * (max - min);
	}

	/**
	 * 0 to count - 1.
	 */
	public static int randomInt(int count)
	{
		// count must be positive, or Random.nextInt throws IllegalArgumentException.
		return random.nextInt(count);
	}

	public static float length(float x, float y)
	{
		return (float) Math.sqrt(x * x + y * y);
	}

	public static float lengthSquare(float x, float y)
	{
		return x * x + y * y;
	}

	public static float degToRad(float degree)
	{
		return degree * PI / 180.0f;
	}

	public static float radToDeg(float radian)
	{
		return radian * 180.0f / PI;
	}

	/**
	 * The same angle in (-pi, pi].
	 */
	public static float constrainPi(float angle)
	{
		// Java's % keeps the sign of the dividend, leaving (-2pi, 2pi), and one shift of 2pi lands
		// in range. Example: 3pi/2 becomes -pi/2, and -pi becomes pi.
		angle %= 2 * PI;
		if (angle > PI)
			angle -= 2 * PI;
		else if (angle <= -PI)
			angle += 2 * PI;
		return angle;
	}

	/**
	 * Distance from (px, py) to the segment (x1, y1)-(x2, y2); nearest gets the nearest point of
	 * the segment.
	 */
	public static float DistanceBetweenPointSegment(float x1, float y1, float x2, float y2, float px, float py, Vector2 nearest)
	{
		float dx = x2 - x1, dy = y2 - y1;
		float lengthSquare = lengthSquare(dx, dy);
		// t is the point's projection onto the segment as a fraction of its length, clamped to the
		// ends; a zero-length segment uses t = 0, its first end.
		float t = lengthSquare > 0 ? ((px - x1) * dx + (py - y1) * dy) / lengthSquare : 0;
		t = Math.max(0, Math.min(1, t));
		nearest.set(x1 + t * dx, y1 + t * dy);
		// Example: for segment (0,0)-(10,0) and point (15,3), t = 1.5 clamps to 1, nearest is
		// (10,0), and the distance is sqrt(25 + 9) ≈ 5.83.
		return length(px - nearest.X, py - nearest.Y);
	}
}
