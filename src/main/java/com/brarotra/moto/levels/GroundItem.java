/*
 * Parses a curvelayer element into a ScriptItem that builds level ground, bridges and objects.
 * parse reads nested groups of curves and an optional objectgroup of items. ScriptItem.initiate
 * turns the curves into polylines (Ground), split at material changes and bridges, and records
 * bridge end points. It also puts the leftmost-starting ground first and the rightmost-ending
 * ground last. Each load copies those templates, shifted by an offset from GroundManager, into
 * GroundManager, physics bridges and the thumbnail, and places objects on the ground they touch.
 */
package com.brarotra.moto.levels;

import android.content.res.XmlResourceParser;

import com.box2d.b2Body;
import com.brarotra.framework.levels.LevelScriptItem;
import com.brarotra.framework.levels.LevelScriptReader;
import com.brarotra.framework.levels.NodeParser;
import com.brarotra.framework.math.ArrayVectorUtils;
import com.brarotra.framework.math.MathUtils;
import com.brarotra.framework.math.Point2;
import com.brarotra.framework.math.Vector2;
import com.brarotra.framework.physics.PhysicsManager;
import com.brarotra.moto.entities.Bomb;
import com.brarotra.moto.entities.Comp;
import com.brarotra.moto.entities.FixedBridge;
import com.brarotra.moto.entities.GroundManager;
import com.brarotra.moto.game.GameManager;
import com.brarotra.moto.ui.TopUI;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GroundItem implements NodeParser
{
	private static final String nodeName = "curvelayer";

	@Override
	public String getNodeName()
	{
		return nodeName;
	}

	@Override
	public LevelScriptItem parse(XmlResourceParser parser) throws XmlPullParserException, IOException
	{
		ArrayList<ArrayList<Curve>> curveLists = new ArrayList<ArrayList<Curve>>();
		// Each child of curvelayer is a list of curves; after Curve.parse, nextTag consumes the
		// curve's end tag so the next nextTag lands on the following sibling or the list's end.
		while (parser.nextTag() == XmlPullParser.START_TAG)
		{
			ArrayList<Curve> curves = new ArrayList<Curve>();
			curveLists.add(curves);
			while (parser.nextTag() == XmlPullParser.START_TAG)
			{
				Curve curve = new Curve();
				curve.parse(parser);
				curves.add(curve);
				parser.nextTag();
			}
		}

		ArrayList<Item> objectItems = new ArrayList<Item>();
		// Items are read only when the next start tag is an objectgroup element.
		if (LevelScriptReader.moveToStartTag(parser))
		{
			if (parser.getName().equals(Item.nodeName))
				while (parser.nextTag() == XmlPullParser.START_TAG)
				{
					Item item = new Item();
					item.parse(parser);
					objectItems.add(item);
					parser.nextTag();
				}
		}

		ScriptItem scriptItem = new ScriptItem();
		scriptItem.initiate(curveLists, objectItems);
		return scriptItem;
	}

	@Override
	public void clear()
	{

	}

	public static class ScriptItem implements LevelScriptItem
	{
		/**
		 * Template data in level coordinates; load works on shifted copies and never changes these
		 * arrays.
		 */
		private Ground[] segmentLists;
		private Item[] objectItems;
		private float[][] bridgeAnchors;

		@Override
		public void load()
		{
			Vector2 pos = new Vector2();
			// The first ground's start goes to GroundManager.getOffset, and pos as left by that
			// call is added to every copied point, anchor and item.
			pos.set(segmentLists[0].getFirst());
			GroundManager.instance.getOffset(pos);

			Ground[] groundsCopy = copySegmentLists(pos);
			float[][] anchorsCopy = copyBridgeAnchors(pos);
			Item[] objectsCopy = copyObjectItems(pos);

			// The heal point is the start of the first ground, which initiate made the one
			// starting furthest left.
			GroundManager.instance.addHealPoints(groundsCopy[0].getFirst());
			for (Ground segments : groundsCopy)
			{
				// Objects are placed before their ground is added; a placed item is nulled in
				// objectsCopy, so each is created at most once across all grounds.
				putObjectItem(segments.vectors, objectsCopy);
				float[] points = getSegments(segments.vectors);

				GroundManager.instance.add(points, segments.materal);
				// Thumbnail type 0 marks ground polylines and type 3 marks bridge anchors.
				addThumbnail(points, 0);
			}

			b2Body groundBody = PhysicsManager.instance.getGroundBody();
			for (float[] anchor : anchorsCopy)
			{
				// Both bridge ends are attached to the static ground body at the shifted anchor
				// points.
				FixedBridge bridge = new FixedBridge();
				bridge.initiate(
						groundBody,
						new Vector2(anchor[0], anchor[1]),
						groundBody, new Vector2(anchor[2], anchor[3]),
						4f, 0.8f, 0.1f);
				addThumbnail(anchor, 3);
			}
		}

		public void initiate(ArrayList<ArrayList<Curve>> curveLists, ArrayList<Item> objectItems)
		{
			ArrayList<Ground> segmentList = new ArrayList<Ground>();
			ArrayList<float[]> anchorList = new ArrayList<float[]>();
			ArrayList<Vector2> segment = new ArrayList<Vector2>();
			// Needs at least one list holding at least one curve; the first curve's material
			// starts the first polyline.
			Point2 materal = curveLists.get(0).get(0).materal;
			for (ArrayList<Curve> curves : curveLists)
			{
				// A new curve list closes the polyline built so far.
				addSegments(segment, materal, segmentList);
				segment.clear();
				// Bridge curves (type 3) add no start point, since a bridge is not part of the
				// ground polyline.
				if (curves.get(0).type != 3)
					segment.add(new Vector2(curves.get(0).start));
				for (Curve curve : curves)
				{
					// A material change, or a material whose X is 1, closes the current polyline
					// and starts a new one at this curve's start.
					if (curve.materal.X == 1 || curve.materal.X != materal.X)
					{
						addSegments(segment, materal, segmentList);
						segment.add(new Vector2(curve.start));
						materal = curve.materal;
					}

					switch (curve.type)
					{
					case 0:
					case 1:
						ArrayVectorUtils.bezierCurve3(curve.start, curve.control1, curve.control2, curve.end, curve.error, segment, segment.size());
						break;
					case 2:
						ArrayVectorUtils.circleCurve(curve.start, curve.end, curve.control1, curve.control2, (float) Math.PI / 20, segment);
						break;
					case 3:
						// bridge: close the current ground and remember its anchors
						addSegments(segment, materal, segmentList);
						float[] anchor = { curve.start.X, curve.start.Y, curve.end.X, curve.end.Y };
						anchorList.add(anchor);
						break;
					}
					// Every curve appends its end point, so consecutive curves share a point and
					// the polyline stays continuous.
					segment.add(new Vector2(curve.end));
				}
			}
			// Flushes the polyline still open after the last list.
			addSegments(segment, materal, segmentList);

			this.segmentLists = new Ground[segmentList.size()];
			segmentList.toArray(segmentLists);

			// Swaps the ground with the smallest first X into slot 0; e.g. first X values 5, -3, 2
			// move the second ground to the front.
			int index = 0;
			float value = segmentLists[index].getFirst().X;
			for (int i = 1; i < segmentLists.length; ++i)
			{
				Ground ground = segmentLists[i];
				if (ground.getFirst().X < value)
				{
					value = ground.getFirst().X;
					index = i;
				}
			}
			if (index != 0)
			{
				Ground tempGround = segmentLists[0];
				segmentLists[0] = segmentLists[index];
				segmentLists[index] = tempGround;
			}

			// Then swaps the ground with the largest last X into the final slot, scanning the
			// array as already reordered.
			index = segmentLists.length - 1;
			value = segmentLists[index].getLast().X;
			for (int i = 0; i < segmentLists.length - 1; ++i)
			{
				Ground ground = segmentLists[i];
				if (ground.getLast().X > value)
				{
					value = ground.getLast().X;
					index = i;
				}
			}
			if (index != segmentLists.length - 1)
			{
				Ground tempGround = segmentLists[segmentLists.length - 1];
				segmentLists[segmentLists.length - 1] = segmentLists[index];
				segmentLists[index] = tempGround;
			}

			this.bridgeAnchors = new float[anchorList.size()][];
			anchorList.toArray(bridgeAnchors);

			this.objectItems = new Item[objectItems.size()];
			objectItems.toArray(this.objectItems);
		}

		/**
		 * Lists with fewer than two points are neither stored nor cleared, so a lone point stays
		 * and becomes part of the next polyline.
		 */
		private void addSegments(ArrayList<Vector2> list, Point2 materal, ArrayList<Ground> segments)
		{
			if (list.size() > 1)
			{
				Vector2[] data = new Vector2[list.size()];
				list.toArray(data);
				segments.add(new Ground(data, materal));
				list.clear();
			}
		}

		private void addThumbnail(float[] curves, int type)
		{
			if (GameManager.instance.hasThumbnail())
				TopUI.instance.getThumbnail().addCurveLists(curves, type);
		}

		/**
		 * Interleaves coordinates, e.g. points (1,2),(3,4) become [1,2,3,4].
		 */
		private float[] getSegments(Vector2[] segment)
		{
			float[] result = new float[segment.length * 2];
			for (int i = 0; i < segment.length; ++i)
			{
				result[i * 2] = segment[i].X;
				result[i * 2 + 1] = segment[i].Y;
			}
			return result;
		}

		private Ground[] copySegmentLists(Vector2 offset)
		{
			Ground[] result = new Ground[segmentLists.length];
			for (int i = 0; i < segmentLists.length; ++i)
				result[i] = new Ground(segmentLists[i], offset);
			return result;
		}

		private float[][] copyBridgeAnchors(Vector2 offset)
		{
			float[][] result = new float[bridgeAnchors.length][];
			for (int i = 0; i < bridgeAnchors.length; ++i)
			{
				float[] curve = bridgeAnchors[i];
				float[] resultCurve = new float[curve.length];
				// Anchors are x,y pairs; each pair gets the same offset.
				for (int index = 0; index < curve.length / 2; ++index)
				{
					resultCurve[index * 2] = curve[index * 2] + offset.X;
					resultCurve[index * 2 + 1] = curve[index * 2 + 1] + offset.Y;
				}
				result[i] = resultCurve;
			}
			return result;
		}

		private Item[] copyObjectItems(Vector2 offset)
		{
			Item[] result = new Item[objectItems.length];
			for (int i = 0; i < objectItems.length; ++i)
			{
				Item item = new Item(objectItems[i]);
				item.move(offset);
				result[i] = item;
			}
			return result;
		}

		private void putObjectItem(Vector2[] segments, Item[] objectItems)
		{
			for (int i = 0; i < objectItems.length; ++i)
			{
				Item item = objectItems[i];
				if (item == null)
					continue;
				// A generator returning true consumed the item, so it is removed from later
				// grounds.
				if (item.generator.create(item, segments))
					objectItems[i] = null;
			}
		}
	}

	private static class Ground
	{
		private Vector2[] vectors;
		private Point2 materal;

		public Ground(Vector2[] vectors, Point2 materal)
		{
			this.vectors = vectors;
			this.materal = materal;
		}

		/**
		 * Deep copy shifted by offset, leaving the template ground unchanged for the next load.
		 */
		public Ground(Ground other, Vector2 offset)
		{
			materal = new Point2(other.materal);

			Vector2[] otherVectors = other.vectors;
			vectors = new Vector2[otherVectors.length];
			for (int i = 0; i < otherVectors.length; ++i)
			{
				Vector2 vec = new Vector2(otherVectors[i]);
				vec.add(offset);
				vectors[i] = vec;
			}
		}

		public Vector2 getFirst()
		{
			return vectors[0];
		}

		public Vector2 getLast()
		{
			return vectors[vectors.length - 1];
		}
	}

	private static class Item
	{
		private interface ObjectGenterator
		{
			public boolean create(Item item, Vector2[] segments);
		}
		/**
		 * Generators are looked up by the object's name attribute when an item is parsed.
		 */
		private static final HashMap<String, ObjectGenterator> generators = new HashMap<String, ObjectGenterator>();
		static
		{
			generators.put("Bomb", new ObjectGenterator()
			{

				@Override
				public boolean create(Item item, Vector2[] segments)
				{
					Vector2 pos = new Vector2();
					// A bomb is placed at the closest ground point, and only in Bomb mode;
					// otherwise the item is kept for the next ground.
					if (item.intersect(segments, pos) && GameManager.instance.needBomb())
					{
						Bomb bomb = new Bomb();
						bomb.setPosition(pos);
						return true;
					}
					return false;
				}

			});

			generators.put("Comp", new ObjectGenterator()
			{

				@Override
				public boolean create(Item item, Vector2[] segments)
				{
					// Created on the first ground regardless of position; data0 and data1 arrive
					// in degrees and are converted, while angle is already in radians.
					new Comp(item.x, item.y, item.angle, item.width,
							MathUtils.degToRad(item.data0), MathUtils.degToRad(item.data1));
					return true;
				}

			});
		}
		private static final String nodeName = "objectgroup";

		protected String name;
		protected float x, y, width, height, angle, data0, data1;
		protected ObjectGenterator generator;

		public Item()
		{

		}

		public Item(Item other)
		{
			name = other.name;
			x = other.x;
			y = other.y;
			width = other.width;
			height = other.height;
			angle = other.angle;
			data0 = other.data0;
			data1 = other.data1;
			generator = other.generator;
		}

		public void move(Vector2 offset)
		{
			x += offset.X;
			y += offset.Y;
		}

		public void parse(XmlResourceParser parser) throws XmlPullParserException, IOException
		{
			LevelScriptReader.xmlRequireStartTag(parser, "object");

			name = LevelScriptReader.getString(parser, "name");
			x = LevelScriptReader.getInt(parser, "x", 0);
			y = LevelScriptReader.getInt(parser, "y", 0);
			angle = MathUtils.degToRad(LevelScriptReader.getInt(parser, "angle", 0));
			width = LevelScriptReader.getInt(parser, "width", 0);
			height = LevelScriptReader.getInt(parser, "height", 0);
			data0 = LevelScriptReader.getInt(parser, "data0", 0);
			data1 = LevelScriptReader.getInt(parser, "data1", 0);
			// Moves the anchor by half the width along cos(angle) and half the height along
			// sin(angle), in unscaled units; e.g. angle 0 and width 40 shift x by 20 and leave y.
			x += width * 0.5f * (float) Math.cos(angle);
			y += height * 0.5f * (float) Math.sin(angle);

			generator = generators.get(name);

			// Position and size are scaled; angle and data values are not.
			scale(GameManager.instance.getScaleRate());
		}

		/**
		 * For each polyline segment, gets the distance from (x,y) and the closest point, written
		 * into point; a hit needs that distance below width or height and the point inside the
		 * half-size box. E.g. width 10, height 4 at (0,0) against a segment along y=1 gives
		 * distance 1 and point (0,1), inside 5 by 2, so true.
		 */
		private boolean intersect(Vector2[] segments, Vector2 point)
		{
			for (int i = 0; i < segments.length - 1; ++i)
			{
				float distance = MathUtils.DistanceBetweenPointSegment(
						segments[i].X, segments[i].Y, segments[i + 1].X, segments[i + 1].Y,
						x, y, point);
				if (distance < width || distance < height)
					if (Math.abs(point.X - x) < width * 0.5f && Math.abs(point.Y - y) < height * 0.5f)
						return true;
			}

			return false;
		}

		private void scale(float scaleRate)
		{
			x *= scaleRate;
			y *= scaleRate;
			width *= scaleRate;
			height *= scaleRate;
		}
	}
}
