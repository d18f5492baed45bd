/*
 * Data for one joint of a SkinnedModel2D; index is the joint's position in the model's joint array
 * and also indexes JointFrame.angles.
 */
package com.brarotra.framework.graphics.skinned2d;

/**
 * A hinge placing its child image against its parent image. The root joint has no parent image:
 * it places the root image against the model's origin.
 */
public class Joint
{
	public final String name;
	/**
	 * An inactive joint is skipped when the model is placed: its child image keeps the transform it
	 * last had (for example one given by ImageNode.setPosition) instead of following the pose.
	 */
	public boolean isActive = true;

	final int index;
	final ImageNode parent;
	final ImageNode child;
	/**
	 * Pivot on the parent image as fractions of its width and height, in its own frame; for the
	 * root, the pivot's offset from the origin in pixels.
	 */
	final float x0, y0;
	/**
	 * Pivot on the child image as fractions of its width and height.
	 */
	final float x1, y1;
	/**
	 * Child angle relative to the parent image (or the origin), in radians.
	 */
	float angle;

	/**
	 * Built in file order by SkinnedModel2D.loadFromXml; angle starts as the rest pose and is
	 * overwritten by each setPose.
	 */
	Joint(String name, int index, ImageNode parent, ImageNode child, float x0, float y0, float x1, float y1, float angle)
	{
		this.name = name;
		this.index = index;
		this.parent = parent;
		this.child = child;
		this.x0 = x0;
		this.y0 = y0;
		this.x1 = x1;
		this.y1 = y1;
		this.angle = angle;
	}
}
