// Stand-in for the native Box2D binding (SWIG b2Body), backed by JBox2D.
package com.box2d;

import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.Fixture;
import org.jbox2d.dynamics.contacts.ContactEdge;

import java.util.HashMap;

/**
 * A JBox2D body with the id and the collision callback flag that collision events report.
 */
public class b2Body
{
	private static final HashMap<Integer, b2Body> handles = new HashMap<Integer, b2Body>();
	private static int lastHandle;

	private final Body body;
	private int handle;
	private int id;
	private boolean collisionCallback;

	public b2Body(Body body)
	{
		this.body = body;
		body.setUserData(this);
	}

	/**
	 * The handle JNILibrary.syncData reads the body by, made on the first call.
	 */
	public static int getCPtr(b2Body body)
	{
		// A null body throws here, where SWIG's generated getCPtr gives 0. Handles are not native
		// pointers: they count up from 1 and are never reused.
		if (body.handle == 0)
		{
			body.handle = ++lastHandle;
			handles.put(body.handle, body);
		}
		return body.handle;
	}

	static b2Body fromCPtr(int handle)
	{
		return handles.get(handle);
	}

	public Body getJBox2DBody()
	{
		return body;
	}

	/**
	 * Destroys the body with its fixtures and joints and drops its handle.
	 */
	public void destroy()
	{
		body.getWorld().destroyBody(body);
		handles.remove(handle);
	}

	public void SetSleepingAllowed(boolean flag)
	{
		body.setSleepingAllowed(flag);
	}

	public void SetAngularDamping(float damping)
	{
		body.setAngularDamping(damping);
	}

	public void SetLinearDamping(float damping)
	{
		body.setLinearDamping(damping);
	}

	public void SetActive(boolean flag)
	{
		body.setActive(flag);
	}

	public void SetType(b2BodyType type)
	{
		body.setType(type.type);
	}

	public void SetId(int id)
	{
		this.id = id;
	}

	public int GetId()
	{
		return id;
	}

	/**
	 * When on, contacts of this body are posted as Collide events.
	 */
	public void SetCollisionCallback(boolean flag)
	{
		collisionCallback = flag;
	}

	public boolean GetCollisionCallback()
	{
		return collisionCallback;
	}

	public void setFilter(int category, int mask, int group)
	{
		for (Fixture f = body.getFixtureList(); f != null; f = f.getNext())
			new b2Fixture(f).setFilter(category, mask, group);
	}

	/**
	 * Touching contacts take the new value at once (MotoCar changes wheel friction every frame).
	 */
	public void setFriction(float friction)
	{
		for (Fixture f = body.getFixtureList(); f != null; f = f.getNext())
			f.setFriction(friction);
		for (ContactEdge e = body.getContactList(); e != null; e = e.next)
			e.contact.resetFriction();
	}

	public void setRestitution(float restitution)
	{
		for (Fixture f = body.getFixtureList(); f != null; f = f.getNext())
			f.setRestitution(restitution);
		for (ContactEdge e = body.getContactList(); e != null; e = e.next)
			e.contact.resetRestitution();
	}

	public float GetMass()
	{
		return body.getMass();
	}

	public float GetInertia()
	{
		return body.getInertia();
	}

	public float GetAngularVelocity()
	{
		return body.getAngularVelocity();
	}

	public void SetAngularVelocity(float omega)
	{
		body.setAngularVelocity(omega);
	}

	public void ApplyTorque(float torque)
	{
		body.applyTorque(torque);
	}
}
