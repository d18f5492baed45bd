/*
 * Couples an entity's screen position and angle to a Box2D body. createBody makes the body from
 * the current position and angle, SyncPhysicsPosition pulls the simulated place back into the
 * entity, and setPosition and setAngle push changes the other way. The body is null until
 * createBody runs and again after dispose, so every method except setPosition, setAngle, the size
 * accessors and the edge getters needs createBody first. Width and height are kept only for the
 * edge getters; they do not shape the body.
 */
package com.brarotra.framework.physics;

import com.box2d.b2Body;
import com.brarotra.framework.Skeleton.RenderableListenerEntity;
import com.brarotra.framework.math.MathUtils;
import com.brarotra.framework.math.Vector2;

import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;

/**
 * An entity moved by a physics body: SyncPhysicsPosition copies the body's place into position
 * and angle, and setting them moves the body. Lengths and velocities in screen units.
 */
public abstract class PhysicsalRenderableListenerEntity extends RenderableListenerEntity
{
	private b2Body body;
	private float width, height;

	/**
	 * A dynamic body at the entity's position and angle.
	 */
	public b2Body createBody()
	{
		// Set the position and angle before calling this, since they become the body's starting
		// place.
		body = PhysicsBodyUtil.createBody(position.X, position.Y, angle);
		return body;
	}

	public b2Body getBody()
	{
		return body;
	}

	public void setFilterData(int category, int mask, int group)
	{
		body.setFilter(category, mask, group);
	}

	public void SyncPhysicsPosition()
	{
		Body jbody = body.getJBox2DBody();
		// The body's position is converted from physics to screen units.
		position.set(PhysicsManager.physicsToScreen(jbody.getPosition().x), PhysicsManager.physicsToScreen(jbody.getPosition().y));
		angle = MathUtils.constrainPi(jbody.getAngle());
	}

	@Override
	public void setPosition(float x, float y)
	{
		super.setPosition(x, y);
		if (body != null)
			PhysicsBodyUtil.setPosition(body, x, y);
	}

	@Override
	public void setAngle(float angle)
	{
		super.setAngle(angle);
		// Keeps the body's current position and replaces only its angle, which goes in unconverted
		// because both sides use radians.
		if (body != null)
			body.getJBox2DBody().setTransform(body.getJBox2DBody().getPosition(), angle);
	}

	public void setLinearVelocity(float vx, float vy)
	{
		PhysicsBodyUtil.setLinearVelocity(body, vx, vy);
	}

	/**
	 * Writes into out instead of returning a new vector.
	 */
	public void getLinearVelocity(Vector2 out)
	{
		Vec2 velocity = body.getJBox2DBody().getLinearVelocity();
		out.set(PhysicsManager.physicsToScreen(velocity.x), PhysicsManager.physicsToScreen(velocity.y));
	}

	public void setAngularVelocity(float omega)
	{
		body.SetAngularVelocity(omega);
	}

	public float getAngularVelocity()
	{
		return body.GetAngularVelocity();
	}

	/**
	 * An impulse (physics units) at the centre of mass.
	 */
	public void applyImpulse(float impulseX, float impulseY)
	{
		Body jbody = body.getJBox2DBody();
		jbody.applyLinearImpulse(new Vec2(impulseX, impulseY), jbody.getWorldCenter());
	}

	public void applyTorque(float torque)
	{
		body.ApplyTorque(torque);
	}

	public void setActive(boolean isActive)
	{
		body.SetActive(isActive);
	}

	public boolean isActive()
	{
		return body.getJBox2DBody().isActive();
	}

	/**
	 * The id given to the body with SetId.
	 */
	public int getId()
	{
		return body.GetId();
	}

	public float GetMass()
	{
		return body.GetMass();
	}

	public void setSize(float width, float height)
	{
		this.width = width;
		this.height = height;
	}

	public float getWidth()
	{
		return width;
	}

	public float getHeight()
	{
		return height;
	}

	public float getLeft()
	{
		// Edges lie half the size either side of the centre: position (100, 50) and size 40 x 20
		// give left 80, right 120, top 40 and bottom 60.
		return position.X - 0.5f * width;
	}

	public float getRight()
	{
		return position.X + 0.5f * width;
	}

	public float getTop()
	{
		return position.Y - 0.5f * height;
	}

	public float getBottom()
	{
		return position.Y + 0.5f * height;
	}

	@Override
	protected void disposeInternal()
	{
		// Runs once, through AbstractDisposable.dispose, and destroys the body before the
		// superclass's cleanup.
		PhysicsBodyUtil.destroyBody(body);
		body = null;
		super.disposeInternal();
	}
}
