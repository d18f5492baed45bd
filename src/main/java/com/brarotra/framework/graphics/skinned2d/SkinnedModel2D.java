/*
 * Loads a jointed 2D model from an XML resource, then poses and draws it. Loading builds images,
 * joints, animations and ragdoll joint data in one pass over the parser. FrameTransformer sets
 * joint angles and the root offset through setPose. render then walks the joints parent first,
 * gives each image its world transform and draws the active images. The origin from setOri and the
 * pose are kept in the model, so callers may change either at any time before the next render.
 */
package com.brarotra.framework.graphics.skinned2d;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import com.brarotra.framework.math.Vector2;
import com.brarotra.framework.ui.UIUtility;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Images hung on a tree of joints and placed at an origin in the world. Read from an XML resource:
 * <pre>
 * &lt;model&gt;
 *   &lt;image name="Body" texture="altas2_body"/&gt;          (file order is draw order)
 *   &lt;joint name="Body" child="Body" position="x,y" anchor1="fx,fy" angle="deg"/&gt;
 *   &lt;joint name="Neck" parent="Body" child="Head" anchor0="fx,fy" anchor1="fx,fy" limits="lo,hi" angle="deg"/&gt;
 *   &lt;animation name="Drive"&gt;&lt;frame offset="x,y" Body="deg" Neck="deg" .../&gt;&lt;/animation&gt;
 * &lt;/model&gt;
 * </pre>
 * The first joint is the root and has a position (pivot from the origin, atlas pixels) instead of
 * a parent; joints come parent first. Anchors are fractions of an image's width and height in its
 * own frame, angles are degrees (the rest pose; a frame falls back to it for joints it leaves out),
 * a frame's offset moves the root pivot (atlas pixels). Every joint with a parent is also a
 * physics joint with limits (degrees, relative to both pieces at the same angle).
 */
public class SkinnedModel2D
{
	private final ImageNode[] images;
	private final Joint[] joints;
	private final Animation[] animations;
	private final PhysicsJointInfo[] physicsJointInfos;

	/**
	 * World origin and its angle in radians, placed by setOri.
	 */
	private float oriX, oriY, oriAngle;
	/**
	 * Current root pivot offset in scaled pixels; set by setPose and copied by castFadeFrame.
	 */
	private float offsetX, offsetY;

	private SkinnedModel2D(ImageNode[] images, Joint[] joints, Animation[] animations, PhysicsJointInfo[] physicsJointInfos)
	{
		this.images = images;
		this.joints = joints;
		this.animations = animations;
		this.physicsJointInfos = physicsJointInfos;
	}

	/**
	 * Sizes and offsets in the file are atlas pixels, multiplied by scale.
	 */
	public static SkinnedModel2D loadFromXml(int xmlId, float scale)
	{
		Resources resources = UIUtility.getResources();
		XmlResourceParser parser = resources.getXml(xmlId);
		ArrayList<ImageNode> images = new ArrayList<ImageNode>();
		ArrayList<Joint> joints = new ArrayList<Joint>();
		ArrayList<Animation> animations = new ArrayList<Animation>();
		ArrayList<PhysicsJointInfo> infos = new ArrayList<PhysicsJointInfo>();
		ArrayList<JointFrame> frames = new ArrayList<JointFrame>();
		String animationName = null;
		try
		{
			// Elements are handled as they are read, so images must come before the joints that
			// name them, and joints before the frames that name them.
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next())
			{
				// An animation is saved at its end tag with the frames collected since its start
				// tag. Frames outside any animation element are never kept, because the list is
				// cleared at each animation start and saved only at an animation end.
				if (event == XmlPullParser.END_TAG && parser.getName().equals("animation"))
					animations.add(new Animation(animationName, frames.toArray(new JointFrame[frames.size()])));
				if (event != XmlPullParser.START_TAG)
					continue;

				String tag = parser.getName();
				if (tag.equals("image"))
				{
					// The texture name is looked up as an array resource in the given package; an
					// unknown name gives id 0.
					int textureId = resources.getIdentifier(parser.getAttributeValue(null, "texture"), "array", "com.brarotra.mxmotor");
					images.add(new ImageNode(parser.getAttributeValue(null, "name"), textureId, scale));
				}
				else if (tag.equals("joint"))
				{
					// A missing or unknown parent name gives null, which makes this joint a root:
					// its pivot is read from position and scaled, since it is in pixels, while
					// anchors stay fractions.
					ImageNode parent = findImage(images, parser.getAttributeValue(null, "parent"));
					ImageNode child = findImage(images, parser.getAttributeValue(null, "child"));
					Vector2 anchor0 = Vector2.create(parser.getAttributeValue(null, parent == null ? "position" : "anchor0"));
					if (parent == null)
						anchor0.multiply(scale);
					Vector2 anchor1 = Vector2.create(parser.getAttributeValue(null, "anchor1"));
					// The index is the joint's place in the list and later indexes every
					// JointFrame; a missing angle attribute gives 0 radians.
					joints.add(new Joint(parser.getAttributeValue(null, "name"), joints.size(), parent, child, anchor0.X, anchor0.Y, anchor1.X, anchor1.Y, toRadians(parser.getAttributeValue(null, "angle"))));

					if (parent != null)
					{
						PhysicsJointInfo info = new PhysicsJointInfo();
						info.node0 = parent;
						info.node1 = child;
						info.offsetX0 = anchor0.X;
						info.offsetY0 = anchor0.Y;
						info.offsetX1 = anchor1.X;
						info.offsetY1 = anchor1.Y;
						// Example: limits -45,90 are stored as -0.25 and 0.5, fractions of pi.
						Vector2 limits = Vector2.create(parser.getAttributeValue(null, "limits"));
						info.lowerAngle = limits.X / 180;
						info.upperAngle = limits.Y / 180;
						infos.add(info);
					}
				}
				else if (tag.equals("animation"))
				{
					animationName = parser.getAttributeValue(null, "name");
					// The list can be reused because the end tag's toArray already copied the
					// frame references into the animation.
					frames.clear();
				}
				else if (tag.equals("frame"))
				{
					// The frame is sized to the joints read so far and starts from each joint's
					// rest angle, so joints a frame leaves out keep the rest pose.
					JointFrame frame = new JointFrame(joints.size());
					for (Joint joint : joints)
						frame.angles[joint.index] = joint.angle;
					// Every attribute other than offset must name a joint that has already been
					// read.
					for (int i = 0, count = parser.getAttributeCount(); i < count; i++)
					{
						String name = parser.getAttributeName(i);
						if (name.equals("offset"))
						{
							Vector2 offset = Vector2.create(parser.getAttributeValue(i));
							// Scaled like the root position, so both are in the same pixels.
							frame.offsetX = offset.X * scale;
							frame.offsetY = offset.Y * scale;
						}
						else
							frame.angles[findJoint(joints, name).index] = toRadians(parser.getAttributeValue(i));
					}
					frames.add(frame);
				}
			}
		}
		catch (XmlPullParserException | IOException e)
		{
			// Parse and read errors surface unchecked; the parser is closed either way.
			throw new RuntimeException(e);
		}
		finally
		{
			parser.close();
		}

		SkinnedModel2D model = new SkinnedModel2D(images.toArray(new ImageNode[images.size()]), joints.toArray(new Joint[joints.size()]),
				animations.toArray(new Animation[animations.size()]), infos.toArray(new PhysicsJointInfo[infos.size()]));
		// Places the images once from origin 0,0 in the rest pose, so they have transforms before
		// the first render.
		model.updateTransforms();
		return model;
	}

	private static float toRadians(String degrees)
	{
		// A missing attribute gives 0; malformed text throws NumberFormatException.
		return degrees == null ? 0 : (float) Math.toRadians(Float.parseFloat(degrees));
	}

	private static ImageNode findImage(ArrayList<ImageNode> images, String name)
	{
		// Linear search where the first match wins, so a duplicate name resolves to the earliest
		// image.
		for (ImageNode image : images)
			if (image.name.equals(name))
				return image;
		return null;
	}

	private static Joint findJoint(ArrayList<Joint> joints, String name)
	{
		for (Joint joint : joints)
			if (joint.name.equals(name))
				return joint;
		return null;
	}

	/**
	 * In file order, which is draw order.
	 */
	public ImageNode[] getImages()
	{
		return images;
	}

	public ImageNode getImageByName(String name)
	{
		for (ImageNode image : images)
			if (image.name.equals(name))
				return image;
		return null;
	}

	public Joint getJointByName(String name)
	{
		for (Joint joint : joints)
			if (joint.name.equals(name))
				return joint;
		return null;
	}

	public Animation getAnimationByName(String name)
	{
		for (Animation animation : animations)
			if (animation.name.equals(name))
				return animation;
		return null;
	}

	public PhysicsJointInfo[] getPhysicsJointInfos()
	{
		return physicsJointInfos;
	}

	public JointFrame createJointFrame()
	{
		return new JointFrame(joints.length);
	}

	/**
	 * Captures the current pose into out: the angles of the given joints (null: every joint) and
	 * the root offset.
	 */
	public void castFadeFrame(JointFrame out, Joint[] jointsToCast)
	{
		// A partial capture leaves the other joints in out unchanged. Passing out as the from
		// frame of FrameTransformer.play blends from wherever the model is now.
		for (Joint joint : jointsToCast == null ? joints : jointsToCast)
			out.angles[joint.index] = joint.angle;
		out.offsetX = offsetX;
		out.offsetY = offsetY;
	}

	/**
	 * Sets the joints to the blend of two frames, rate 0 giving from and 1 giving to.
	 */
	void setPose(JointFrame from, JointFrame to, float rate)
	{
		for (Joint joint : joints)
			joint.angle = from.angles[joint.index] + (to.angles[joint.index] - from.angles[joint.index]) * rate;
		offsetX = from.offsetX + (to.offsetX - from.offsetX) * rate;
		offsetY = from.offsetY + (to.offsetY - from.offsetY) * rate;
	}

	/**
	 * Places the model's origin in the world. With updateNow the images' absolute transforms are
	 * recomputed at once (for a model placed afresh and read before it is drawn); otherwise the
	 * next render recomputes them, after any pose change of the frame.
	 */
	public void setOri(float x, float y, float angle, boolean updateNow)
	{
		oriX = x;
		oriY = y;
		oriAngle = angle;
		// render always recomputes the transforms, so updateNow only matters for reads before the
		// next render.
		if (updateNow)
			updateTransforms();
	}

	/**
	 * Places every image of an active joint, parents first, from the origin and the joint angles.
	 */
	private void updateTransforms()
	{
		// Relies on parents coming first in the array, because a parent image's transform must be
		// set before its children read it.
		for (Joint joint : joints)
		{
			// Descendants of a skipped joint are then built on its child's old transform.
			if (!joint.isActive)
				continue;

			float baseX, baseY, baseAngle, pivotX, pivotY;
			ImageNode parent = joint.parent;
			if (parent == null)
			{
				baseX = oriX;
				baseY = oriY;
				baseAngle = oriAngle;
				// Root pivot: fixed position plus animated offset, both in pixels, turned by the
				// origin angle.
				pivotX = joint.x0 + offsetX;
				pivotY = joint.y0 + offsetY;
			}
			else
			{
				baseX = parent.positionAbsolute.X;
				baseY = parent.positionAbsolute.Y;
				baseAngle = parent.angleAbsolute;
				// Anchor fractions times the parent sprite's size, in the parent's rotated frame.
				pivotX = joint.x0 * parent.getWidth();
				pivotY = joint.y0 * parent.getHeight();
			}
			float cos = (float) Math.cos(baseAngle), sin = (float) Math.sin(baseAngle);
			// Rotates the pivot by the base angle. Example: pivot 10,0 at a base angle of 90° adds
			// 0,10.
			baseX += pivotX * cos - pivotY * sin;
			baseY += pivotX * sin + pivotY * cos;

			// The child's own pivot lands on the parent's, turned by the joint angle.
			ImageNode child = joint.child;
			float angle = baseAngle + joint.angle;
			float childX = joint.x1 * child.getWidth(), childY = joint.y1 * child.getHeight();
			cos = (float) Math.cos(angle);
			sin = (float) Math.sin(angle);
			// Subtracts the child's pivot, rotated by the child's angle, so that pivot lands on
			// baseX, baseY. Example: at angle 0, a child 40 wide with x1 0.5 has its centre 20
			// left of the pivot.
			child.setTransform(baseX - childX * cos + childY * sin, baseY - childX * sin - childY * cos, angle);
		}
	}

	/**
	 * Draws the active images in file order at the current origin and pose.
	 */
	public void render(float dt)
	{
		// Recomputed on every render, after that frame's pose update, so drawing uses the latest
		// origin and angles.
		updateTransforms();
		for (ImageNode image : images)
			if (image.isActive)
				image.getSprite().render(dt);
	}
}
