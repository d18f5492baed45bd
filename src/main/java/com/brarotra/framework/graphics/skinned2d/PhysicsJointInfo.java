/*
 * Plain data filled by SkinnedModel2D.loadFromXml, one entry per joint that has a parent; limits
 * are stored as degrees divided by 180, so 90 becomes 0.5.
 */
package com.brarotra.framework.graphics.skinned2d;

/**
 * A revolute joint of the ragdoll built from the model: node1's piece hangs from node0's.
 * Offsets are the anchor on each piece as fractions of its width and height, in the piece's own
 * frame; the limits are fractions of pi, relative to both pieces at the same angle.
 */
public class PhysicsJointInfo
{
	public ImageNode node0;
	public ImageNode node1;
	public float offsetX0, offsetY0;
	public float offsetX1, offsetY1;
	public float lowerAngle, upperAngle;
}
