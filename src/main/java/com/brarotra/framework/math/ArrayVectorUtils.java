/*
 * Generates geometry as points: cubic Bézier curves flattened by recursive halving, arcs whose
 * radius changes along them, strips of vertex pairs that give lines a thickness, and in-place
 * scaling of vertex arrays. The curve methods add to a Vector2 list, while the strip and scale
 * methods work on flat float arrays with two entries per vertex, so callers convert between the
 * two.
 */
package com.brarotra.framework.math;

import java.util.ArrayList;

/**
 * Point lists for curves, and triangle strips along lines. Vertices are x,y pairs in float
 * arrays.
 */
public class ArrayVectorUtils
{
	/**
	 * Halving stops here even when error is never met, so an error of 0 stays finite.
	 */
	private static final int maxDepth = 6;

	/**
	 * Inserts at index the inner points of the cubic curve p0, c1, c2, p3: the curve is halved
	 * until both control points lie within error of the chord. Returns the index after the last
	 * point inserted.
	 */
	public static int bezierCurve3(Vector2 p0, Vector2 c1, Vector2 c2, Vector2 p3, float error, ArrayList<Vector2> list, int index)
	{
		// Depth starts at 0; with maxDepth 6, at most 2^6 - 1 = 63 points go in per curve.
		return bezierCurve3(p0, c1, c2, p3, error, list, index, 0);
	}

	private static int bezierCurve3(Vector2 p0, Vector2 c1, Vector2 c2, Vector2 p3, float error, ArrayList<Vector2> list, int index, int depth)
	{
		Vector2 nearest = new Vector2();
		// The endpoints are never inserted: a curve already flat within error adds nothing and
		// returns index unchanged.
		if (depth >= maxDepth
				|| (MathUtils.DistanceBetweenPointSegment(p0.X, p0.Y, p3.X, p3.Y, c1.X, c1.Y, nearest) <= error
				&& MathUtils.DistanceBetweenPointSegment(p0.X, p0.Y, p3.X, p3.Y, c2.X, c2.Y, nearest) <= error))
			return index;

		// de Casteljau split at t = 0.5.
		Vector2 p01 = middle(p0, c1), p12 = middle(c1, c2), p23 = middle(c2, p3);
		Vector2 p012 = middle(p01, p12), p123 = middle(p12, p23);
		Vector2 mid = middle(p012, p123);
		// The left half goes first, then mid, then the right half at the index after them, which
		// keeps the points in curve order in the list.
		index = bezierCurve3(p0, p01, p012, mid, error, list, index, depth + 1);
		list.add(index++, mid);
		return bezierCurve3(mid, p123, p23, p3, error, list, index, depth + 1);
	}

	private static Vector2 middle(Vector2 a, Vector2 b)
	{
		return new Vector2((a.X + b.X) * 0.5f, (a.Y + b.Y) * 0.5f);
	}

	/**
	 * Appends the inner points of an arc around centre from start to end, one every step radians.
	 * The arc leaves start turning towards side; the radius goes evenly from start's to end's.
	 */
	public static void circleCurve(Vector2 start, Vector2 end, Vector2 centre, Vector2 side, float step, ArrayList<Vector2> list)
	{
		float startX = start.X - centre.X, startY = start.Y - centre.Y;
		float endX = end.X - centre.X, endY = end.Y - centre.Y;
		// atan2 gives both angles in (-pi, pi], so the raw sweep lies in (-2pi, 2pi).
		float startAngle = (float) Math.atan2(startY, startX);
		float sweep = (float) Math.atan2(endY, endX) - startAngle;
		// The cross product of the start radius with the side point's radius picks the turning
		// direction. The sweep is then moved into (0, 2pi] or [-2pi, 0), so equal start and end
		// angles give a full turn.
		boolean positive = startX * (side.Y - centre.Y) - startY * (side.X - centre.X) >= 0;
		float full = 2 * (float) Math.PI;
		if (positive && sweep <= 0)
			sweep += full;
		else if (!positive && sweep >= 0)
			sweep -= full;

		float startRadius = MathUtils.length(startX, startY), endRadius = MathUtils.length(endX, endY);
		// Example: a sweep of pi/2 with step 0.5 gives count = ceil(1.571 / 0.5) = 4, so points at
		// rates 0.25, 0.5 and 0.75; the ends themselves are left to the caller.
		int count = (int) Math.ceil(Math.abs(sweep) / step);
		for (int i = 1; i < count; ++i)
		{
			float rate = (float) i / count;
			float angle = startAngle + sweep * rate;
			float radius = startRadius + (endRadius - startRadius) * rate;
			list.add(new Vector2(centre.X + radius * (float) Math.cos(angle), centre.Y + radius * (float) Math.sin(angle)));
		}
	}

	/**
	 * Writes two vertices per point, from vertex outVertexOffset of out on: vertex 0 on the far
	 * side, thick away along the left-hand normal (below a line drawn left to right, y down), and
	 * vertex 1 on the line. Without oneSide the two straddle the line, thick apart.
	 */
	public static void lineToRectStrip(float[] out, float[] points, int outVertexOffset, int pointOffset, int count, float thick, boolean oneSide)
	{
		for (int i = 0; i < count; ++i)
		{
			int p = (pointOffset + i) * 2;
			// The normal at a point averages the directions of the segments on both sides.
			int before = i > 0 ? p - 2 : p, after = i < count - 1 ? p + 2 : p;
			float dx = points[after] - points[before], dy = points[after + 1] - points[before + 1];
			float length = MathUtils.length(dx, dy);
			// The normal is (-dy, dx) / length; for a zero-length direction it falls back to (0,
			// 1).
			float normalX = length > 0 ? -dy / length : 0, normalY = length > 0 ? dx / length : 1;

			// Example: thick 4 gives offsets 4 and 0 with oneSide, and 2 and -2 without it.
			float far = oneSide ? thick : thick * 0.5f, near = oneSide ? 0 : -thick * 0.5f;
			// Each point takes four floats: the far vertex, then the near one.
			int o = outVertexOffset * 2 + i * 4;
			out[o] = points[p] + normalX * far;
			out[o + 1] = points[p + 1] + normalY * far;
			out[o + 2] = points[p] + normalX * near;
			out[o + 3] = points[p + 1] + normalY * near;
		}
	}

	public static void scale(float[] vertices, int count, float scaleX, float scaleY)
	{
		for (int i = 0; i < count; ++i)
		{
			// count is in vertices, so 2 * count floats change.
			vertices[i * 2] *= scaleX;
			vertices[i * 2 + 1] *= scaleY;
		}
	}
}
