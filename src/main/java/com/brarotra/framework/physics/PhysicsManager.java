/*
 * Owns the single JBox2D world shared by the framework. initiate makes the world, and update steps
 * it, deactivates dynamic bodies that leave the bounds, and posts the contacts gathered during the
 * step; the create methods add fixtures in screen units. The inner ContactCollector fills a list
 * during world.step, and update posts that list only after the step and then clears it. A static
 * ground body is made on demand to hold level outlines and rectangles, and setStoped freezes
 * stepping and reports zero elapsed time.
 */
package com.brarotra.framework.physics;

import com.box2d.b2Body;
import com.box2d.b2BodyType;
import com.box2d.b2ContactWrapper;
import com.box2d.b2Fixture;
import com.brarotra.framework.events.CollisionEvent;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;

import org.jbox2d.callbacks.ContactImpulse;
import org.jbox2d.callbacks.ContactListener;
import org.jbox2d.collision.Manifold;
import org.jbox2d.collision.WorldManifold;
import org.jbox2d.collision.shapes.ChainShape;
import org.jbox2d.collision.shapes.CircleShape;
import org.jbox2d.collision.shapes.PolygonShape;
import org.jbox2d.collision.shapes.Shape;
import org.jbox2d.common.MathUtils;
import org.jbox2d.common.Settings;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyType;
import org.jbox2d.dynamics.Fixture;
import org.jbox2d.dynamics.FixtureDef;
import org.jbox2d.dynamics.World;
import org.jbox2d.dynamics.contacts.Contact;
import org.jbox2d.dynamics.joints.Joint;
import org.jbox2d.dynamics.joints.JointEdge;

import java.util.ArrayList;

/**
 * The physics world. Lengths, positions and linear velocities go in and out in screen units
 * (physics = screen * scale), y grows down; contacts reach listeners as CollisionEvents.
 */
public class PhysicsManager
{
	/**
	 * The one instance; the private constructor prevents any other from being made.
	 */
	public static final PhysicsManager instance = new PhysicsManager();

	/**
	 * Every conversion shares this value, so setScaleIn must come before bodies are made, because
	 * fixtures keep the sizes they were built with. Example: scale 0.01 maps 250 screen units to
	 * 2.5 physics units.
	 */
	private static float scale = 1;

	/**
	 * The world is package-private so PhysicsBodyUtil and MouseJoint can create bodies and joints
	 * in it directly.
	 */
	World world;
	private float minX, minY, maxX, maxY;
	private float gravityY;
	private boolean isStoped;
	private float elapsedTime;
	private float collisionImpulseThreshold;
	private b2Body groundBody;
	/**
	 * ContactCollector fills this list during world.step; update empties it after posting, and
	 * clearContacts empties it on demand.
	 */
	private final ArrayList<CollisionEvent> contacts = new ArrayList<CollisionEvent>();
	/**
	 * One manifold is reused by every postSolve, so solving contacts allocates no new manifold
	 * each time.
	 */
	private final WorldManifold worldManifold = new WorldManifold();

	private PhysicsManager()
	{
	}

	public static void setScaleIn(float scaleIn)
	{
		scale = scaleIn;
	}

	public static float physicsToScreen(float value)
	{
		return value / scale;
	}

	public static float screenToPhysics(float value)
	{
		return value * scale;
	}

	static Vec2 toPhysics(float x, float y)
	{
		return new Vec2(x * scale, y * scale);
	}

	/**
	 * Makes the world the first time. Bodies leaving the bounds (screen units) go inactive;
	 * gravity (0, gravityY) is in physics units. A view made again keeps the world, as the game
	 * keeps its scene.
	 */
	public void initiate(float minX, float minY, float maxX, float maxY, float gravityY)
	{
		// Bounds and gravityY are stored on every call, but the world's gravity is set only when
		// the world is first made. getGravityY can therefore differ from the world's gravity after
		// a later call with another value.
		this.minX = minX;
		this.minY = minY;
		this.maxX = maxX;
		this.maxY = maxY;
		this.gravityY = gravityY;
		if (world != null)
			return;
		world = new World(new Vec2(0, gravityY));
		world.setContactListener(new ContactCollector());
	}

	/**
	 * Steps the world unless stopped, freezes dynamic bodies that left the bounds, as Box2D of
	 * old did, and posts the contacts of the step.
	 */
	public void update(float elapsedTime, int velocityIterations, int positionIterations)
	{
		if (isStoped)
			return;
		this.elapsedTime = elapsedTime;
		world.step(elapsedTime, velocityIterations, positionIterations);

		for (Body body = world.getBodyList(); body != null; body = body.getNext())
		{
			float x = physicsToScreen(body.getPosition().x);
			float y = physicsToScreen(body.getPosition().y);
			// The bounds are in screen units, so positions are converted first. Static and
			// kinematic bodies are never deactivated, and a deactivated body is still tested on
			// every step.
			if (body.getType() == BodyType.DYNAMIC && (x < minX || x > maxX || y < minY || y > maxY))
				body.setActive(false);
		}

		// Posting after the step lets handlers receive every contact of the step together, outside
		// world.step.
		for (CollisionEvent event : contacts)
			EventManager.getInstance().postEvent(event);
		contacts.clear();
	}

	public float getElapsedTime()
	{
		// The value is zero while stopped, so time-based code that uses it advances nothing.
		return isStoped ? 0 : elapsedTime;
	}

	public void setStoped(boolean isStoped)
	{
		this.isStoped = isStoped;
	}

	public boolean isStoped()
	{
		return isStoped;
	}

	public float getGravityY()
	{
		return gravityY;
	}

	/**
	 * Collide events need at least this normal impulse; 0 lets all through.
	 */
	public void setCollisionImpulseThreshold(float threshold)
	{
		// The threshold is compared with the largest normal impulse of a contact, in physics
		// units.
		collisionImpulseThreshold = threshold;
	}

	public void clearContacts()
	{
		contacts.clear();
	}

	/**
	 * A static body at the origin that holds the ground fixtures, made on demand.
	 */
	public b2Body getGroundBody()
	{
		if (groundBody == null)
		{
			groundBody = PhysicsBodyUtil.createBody(0, 0, 0);
			// createBody makes every body dynamic; switching the ground to static keeps it from
			// moving under gravity.
			groundBody.SetType(b2BodyType.b2_staticBody);
		}
		return groundBody;
	}

	public void destoryGround()
	{
		if (groundBody != null)
		{
			// Destroying the body takes its fixtures with it, and the next getGroundBody makes a
			// fresh one.
			groundBody.destroy();
			groundBody = null;
		}
	}

	public b2Fixture addLoopsToGround(Edges edges, float friction, float restitution)
	{
		return createLoops(getGroundBody(), edges, friction, restitution);
	}

	public b2Fixture addRectToGround(float centreX, float centreY, float width, float height, float friction, float restitution)
	{
		PolygonShape shape = new PolygonShape();
		// setAsBox takes half extents, and the centre offset is local to the ground body, which
		// sits at the origin, so screen positions carry straight over. Example: width 100 with
		// scale 0.01 gives a half width of 0.5.
		shape.setAsBox(width * 0.5f * scale, height * 0.5f * scale, toPhysics(centreX, centreY), 0);
		// Density is 0 for a static body.
		return createFixture(getGroundBody(), shape, 0, friction, restitution);
	}

	/**
	 * A closed loop through the x,y pairs of edges.vertices.
	 */
	public b2Fixture createLoops(b2Body body, Edges edges, float friction, float restitution)
	{
		float[] vertices = edges.vertices;
		// The array is sized for every pair, and count tells how many points survive the filter.
		Vec2[] points = new Vec2[vertices.length / 2];
		int count = 0;
		// Each point is compared only with the last point kept. Example: (0,0), (0,0), (5,0) keeps
		// (0,0) and (5,0), provided 5 screen units scale to at least linearSlop.
		for (int i = 0; i < points.length; i++)
		{
			Vec2 point = toPhysics(vertices[i * 2], vertices[i * 2 + 1]);
			// JBox2D refuses neighbours closer than linearSlop (the level curves can repeat a
			// point); they add nothing to the outline.
			if (count == 0 || MathUtils.distanceSquared(points[count - 1], point) >= Settings.linearSlop * Settings.linearSlop)
				points[count++] = point;
		}
		ChainShape shape = new ChainShape();
		// createLoop joins the last point back to the first, so the outline need not repeat its
		// start.
		shape.createLoop(points, count);
		return createFixture(body, shape, 0, friction, restitution);
	}

	public b2Fixture createCircle(b2Body body, float radius, float density, float friction, float restitution)
	{
		return createCircle(body, radius, 0, 0, density, friction, restitution);
	}

	public b2Fixture createCircle(b2Body body, float radius, float offsetX, float offsetY, float density, float friction, float restitution)
	{
		CircleShape shape = new CircleShape();
		// Radius and offset are scaled like lengths; the offset is measured from the body's
		// origin.
		shape.m_radius = radius * scale;
		shape.m_p.set(offsetX * scale, offsetY * scale);
		return createFixture(body, shape, density, friction, restitution);
	}

	public b2Fixture createRect(b2Body body, float width, float height, float density, float friction, float restitution)
	{
		PolygonShape shape = new PolygonShape();
		// The box takes half extents and is centred on the body's origin.
		shape.setAsBox(width * 0.5f * scale, height * 0.5f * scale);
		return createFixture(body, shape, density, friction, restitution);
	}

	/**
	 * A convex polygon of count x,y pairs.
	 */
	public b2Fixture createPolygon(b2Body body, float[] vertices, int count, float density, float friction, float restitution)
	{
		Vec2[] points = new Vec2[count];
		for (int i = 0; i < count; i++)
			points[i] = toPhysics(vertices[i * 2], vertices[i * 2 + 1]);
		PolygonShape shape = new PolygonShape();
		shape.set(points, count);
		return createFixture(body, shape, density, friction, restitution);
	}

	private b2Fixture createFixture(b2Body body, Shape shape, float density, float friction, float restitution)
	{
		FixtureDef def = new FixtureDef();
		def.shape = shape;
		def.density = density;
		def.friction = friction;
		def.restitution = restitution;
		return new b2Fixture(body.getJBox2DBody().createFixture(def));
	}

	/**
	 * Destroys the joint unless it went already with one of its bodies.
	 */
	void destroyJoint(Joint joint)
	{
		// Searching body A's joint list finds the joint only while it is still linked. Once one of
		// its bodies is destroyed the joint is unlinked, so it is never destroyed twice.
		for (JointEdge edge = joint.getBodyA().getJointList(); edge != null; edge = edge.next)
			if (edge.joint == joint)
			{
				world.destroyJoint(joint);
				return;
			}
	}

	private void collect(EventType type, Contact contact, float x, float y, float normalImpulse)
	{
		// Every body in a contact must carry its b2Body as user data; a body without it makes this
		// line throw.
		int idA = ((b2Body) contact.getFixtureA().getBody().getUserData()).GetId();
		int idB = ((b2Body) contact.getFixtureB().getBody().getUserData()).GetId();
		// x, y and the impulse pass through as given, in physics units, and are not converted to
		// screen units.
		contacts.add(new CollisionEvent(type, idA, idB, new b2ContactWrapper(x, y, normalImpulse)));
	}

	private static boolean hasCallback(Fixture fixture)
	{
		// Reads the per-body flag from the b2Body wrapper, under the same user-data rule as
		// collect.
		return ((b2Body) fixture.getBody().getUserData()).GetCollisionCallback();
	}

	/**
	 * Collects Collide contacts after they are solved and sensor contacts when they begin (sensors
	 * are never solved).
	 */
	private class ContactCollector implements ContactListener
	{
		@Override
		public void beginContact(Contact contact)
		{
			Fixture sensor;
			int childIndex;
			// When both fixtures are sensors, fixture A is taken.
			if (contact.getFixtureA().isSensor())
			{
				sensor = contact.getFixtureA();
				childIndex = contact.getChildIndexA();
			}
			else if (contact.getFixtureB().isSensor())
			{
				sensor = contact.getFixtureB();
				childIndex = contact.getChildIndexB();
			}
			else
				return;
			// Sensors have no manifold points: the sensor's centre stands for the point.
			Vec2 centre = sensor.getAABB(childIndex).getCenter();
			// A sensor event is sent once each time a contact begins, with an impulse of 0.
			collect(EventType.SensorContact, contact, centre.x, centre.y, 0);
		}

		@Override
		public void endContact(Contact contact)
		{
		}

		@Override
		public void preSolve(Contact contact, Manifold oldManifold)
		{
		}

		@Override
		public void postSolve(Contact contact, ContactImpulse impulse)
		{
			// postSolve runs on every step while a contact touches, so a resting contact over the
			// threshold posts a Collide event on each step.
			if (!hasCallback(contact.getFixtureA()) && !hasCallback(contact.getFixtureB()))
				return;
			float normalImpulse = 0;
			// Example: impulses 0.3 and 0.8 give 0.8, which passes a threshold of 0.5.
			for (int i = 0; i < impulse.count; i++)
				normalImpulse = Math.max(normalImpulse, impulse.normalImpulses[i]);
			if (normalImpulse < collisionImpulseThreshold)
				return;

			// The point is the mean of the manifold points.
			contact.getWorldManifold(worldManifold);
			int count = contact.getManifold().pointCount;
			float x = 0, y = 0;
			for (int i = 0; i < count; i++)
			{
				// Dividing each term by count sums straight to the mean. Example: points (1, 2)
				// and (3, 4) give (2, 3).
				x += worldManifold.points[i].x / count;
				y += worldManifold.points[i].y / count;
			}
			collect(EventType.Collide, contact, x, y, normalImpulse);
		}
	}
}
