/*
 * Carries the vertex array that PhysicsManager.createLoops reads two floats at a time.
 */
package com.brarotra.framework.physics;

/**
 * The outline of a loop: x,y pairs in screen units.
 */
public class Edges
{
	public float[] vertices;
}
