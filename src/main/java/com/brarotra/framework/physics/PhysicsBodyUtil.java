/*
 * Creates, moves and destroys bodies in the shared PhysicsManager world. Screen units are
 * converted to physics units on the way in, and JBox2D bodies are wrapped as b2Body.
 */
package com.brarotra.framework.physics;

import com.box2d.b2Body;

import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.BodyType;

/**
 * Bodies in screen units.
 */
public class PhysicsBodyUtil
{
	/**
	 * A dynamic body at (x, y), turned by angle.
	 */
	public static b2Body createBody(float x, float y, float angle)
	{
		BodyDef def = new BodyDef();
		// Bodies made here are always dynamic; PhysicsManager.getGroundBody changes its own body
		// to static afterwards.
		def.type = BodyType.DYNAMIC;
		def.position.set(PhysicsManager.toPhysics(x, y));
		def.angle = angle;
		return new b2Body(PhysicsManager.instance.world.createBody(def));
	}

	/**
	 * Does nothing for null: a glass ground made while physics was stopped has no body.
	 */
	public static void destroyBody(b2Body body)
	{
		if (body != null)
			body.destroy();
	}

	public static void setPosition(b2Body body, float x, float y)
	{
		Body jbody = body.getJBox2DBody();
		// Only the position changes; the current angle is kept.
		jbody.setTransform(PhysicsManager.toPhysics(x, y), jbody.getAngle());
	}

	public static void setLinearVelocity(b2Body body, float vx, float vy)
	{
		// Velocity is scaled like a length: screen units per second become physics units per
		// second.
		body.getJBox2DBody().setLinearVelocity(PhysicsManager.toPhysics(vx, vy));
	}
}
