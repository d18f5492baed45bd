/*
 * Pure math checks with no device: Bezier and circle curves inserted into a point list, a line
 * widened into a triangle strip, angle wrapping, point-to-segment distance, and the other-body
 * lookup of a collision event.
 */
package com.brarotra.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brarotra.framework.events.CollisionEvent;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.math.ArrayVectorUtils;
import com.brarotra.framework.math.MathUtils;
import com.brarotra.framework.math.Vector2;

import java.util.ArrayList;

import org.junit.Test;

public class GeometryRulesTest
{
	@Test
	public void curvesInsertTheirInnerPointsInOrder()
	{
		ArrayList<Vector2> list = new ArrayList<Vector2>();
		list.add(new Vector2(-1, 0));
		list.add(new Vector2(99, 0));
		// Control points that lie on one straight line produce no inner points, so the list keeps
		// only its two ends.
		ArrayVectorUtils.bezierCurve3(new Vector2(0, 0), new Vector2(30, 0), new Vector2(60, 0), new Vector2(90, 0), 0, list, 1);
		assertEquals("a straight curve needs no inner point", 2, list.size());

		// A cubic Bezier at t = 0.5 is (P0 + 3 P1 + 3 P2 + P3) / 8, so y = (0 + 300 + 300 + 0) / 8
		// = 75 and x = (0 + 0 + 300 + 100) / 8 = 50.
		ArrayVectorUtils.bezierCurve3(new Vector2(0, 0), new Vector2(0, 100), new Vector2(100, 100), new Vector2(100, 0), 1, list, 1);
		// The bulging curve adds more than ten points between (-1, 0) and (99, 0). Every X is
		// larger than the one before it, so the points were inserted in curve order between the
		// ends.
		assertTrue(list.size() > 10);
		for (int i = 1; i < list.size(); ++i)
			assertTrue(list.get(i).X > list.get(i - 1).X);
		// The curve's middle point is (50, 75).
		assertEquals(75, list.get(list.size() / 2).Y, 1);

		list.clear();
		// This call yields three points, and the second lies at the top of the half circle of
		// radius 10, at y 10.
		ArrayVectorUtils.circleCurve(new Vector2(10, 0), new Vector2(-10, 0), new Vector2(0, 0), new Vector2(0, 10), (float) Math.PI / 4, list);
		assertEquals(3, list.size());
		assertEquals(10, list.get(1).Y, 0.001f);
	}

	@Test
	public void aStripHasItsFarSideBelowALineDrawnRightwards()
	{
		float[] strip = new float[8];
		// For the segment (0, 0)-(10, 0) with width 4, the strip alternates the far and near side
		// at each end: (0, 4), (0, 0), (10, 4), (10, 0).
		ArrayVectorUtils.lineToRectStrip(strip, new float[] { 0, 0, 10, 0 }, 0, 0, 2, 4, true);
		assertEquals("[0.0, 4.0, 0.0, 0.0, 10.0, 4.0, 10.0, 0.0]", java.util.Arrays.toString(strip));
	}

	@Test
	public void anglesAndDistances()
	{
		// Angles wrap into (-pi, pi]: 1.5 pi minus 2 pi gives -0.5 pi, and -pi maps to +pi.
		assertEquals(-Math.PI / 2, MathUtils.constrainPi(1.5f * (float) Math.PI), 1e-5);
		assertEquals(Math.PI, MathUtils.constrainPi(-(float) Math.PI), 1e-5);
		Vector2 nearest = new Vector2();
		// (13, 4) lies past the end (10, 0), so the nearest point is that end and the distance is
		// sqrt(3^2 + 4^2) = 5.
		assertEquals(5, MathUtils.DistanceBetweenPointSegment(0, 0, 10, 0, 13, 4, nearest), 1e-5);
		assertEquals(10, nearest.X, 0);
	}

	@Test
	public void aCollisionNamesTheOtherBodyOnlyForOneOfItsOwn()
	{
		CollisionEvent event = new CollisionEvent(EventType.Collide, 3, 7, null);
		// Given either body id, the event returns the other one; an id that is neither gives -100.
		assertEquals(7, event.tryGetOtherId(3));
		assertEquals(3, event.tryGetOtherId(7));
		assertEquals(-100, event.tryGetOtherId(5));
	}
}
