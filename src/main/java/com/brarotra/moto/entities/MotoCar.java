/*
 * Builds a motorbike from physics bodies and drives it each frame. There is a carriage with a head
 * sensor, two wheels, and two axle bodies. Revolute motor joints link each axle to its wheel, and
 * prismatic shock joints link the carriage to each axle. While riding, update copies carriage
 * state into position and angle, reports flips, drives the springs, and calls balanceCar and
 * updateEngine with the status set by startEngine, breakEngine or stopEngine and the lean set by
 * moveMassCenter. A head-sensor contact, a fall past bottomY or an explosion calls crash, which
 * removes the joints and hands over to the ragdoll; update then counts down to heal or to
 * LevelFailed. HandleEvent turns back-wheel contacts into dust and sounds, and render draws the
 * parts, ghost, light and particles.
 */
package com.brarotra.moto.entities;

import com.box2d.b2Body;
import com.box2d.b2ContactWrapper;
import com.box2d.b2Fixture;
import com.brarotra.framework.Skeleton.RenderableListenerEntity;
import com.brarotra.framework.entities.EntityManager;
import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.CollisionEvent;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.math.Vector2;
import com.brarotra.framework.physics.PhysicsBodyUtil;
import com.brarotra.framework.physics.PhysicsManager;
import com.brarotra.framework.physics.PrismaticJoint;
import com.brarotra.framework.physics.RevoluteJoint;
import com.brarotra.framework.physics.TextureEntity;
import com.brarotra.moto.GLScreenView;
import com.brarotra.moto.entities.ragdolls.Body;
import com.brarotra.moto.entities.ragdolls.Ragdoll;
import com.brarotra.moto.game.GameManager;
import com.brarotra.moto.manipulation.RagdollManipulator;
import com.brarotra.moto.scenes.PlayingScene;
import com.brarotra.moto.sounds.SoundManager;
import com.brarotra.moto.ui.TopUI;
import com.brarotra.mxmotor.R;
import com.brarotra.ndk.graphics.ParticleSystem;
import com.brarotra.ndk.graphics.Sprite2D;
import com.brarotra.ndk.graphics.TextureManager;

import javax.microedition.khronos.opengles.GL10;

public class MotoCar extends RenderableListenerEntity
{
	/**
	 * moveMassCenter maps the lean rate to a pose as (1 + rate) * centerIndex, clamped to
	 * 0..driverPoseFramesCount-1; rate 0 gives pose 5, the middle of the 11 poses.
	 */
	public static final int centerIndex = 5;
	public static final int driverPoseFramesCount = 11;
	// when set, the player can accelerate/brake the bike and rotate it by moving its mass center.
	private boolean couldControl;
	
	/**
	 * Direction flag for the headlight pulse: while set, update lowers lightAlphaOffset until it
	 * drops below minAlpha; otherwise it raises it until it passes maxAlpha.
	 */
	private boolean decreaseAlpha;

	private enum Status
	{
		None,
		Accelerate,
		Break,
	}
	
	/**
	 * 0.4π rad (72°) tilt of the shock axes; createJoints uses +axleAngle for the front axis and
	 * -axleAngle for the back, so the two axes mirror each other.
	 */
	private static final float axleAngle = (float)Math.PI * 0.4f;
	public static final float wheelRadius = GraphicsManager.screenHeight() * 0.028F;
	/**
	 * 80π rad/s is 40 wheel revolutions per second; maxSpeed below is the matching rim speed and
	 * scales both drive torque and crash hurt volume.
	 */
	public static final float maxMotorSpeed = 80 * (float)Math.PI;
	/**
	 * Makes the front tire texture 2.2 wheel radii wide; every part uses the same scale so their
	 * sprites stay in proportion.
	 */
	public static final float pixelScale = 2.2f * wheelRadius / TextureManager
			.getInstance().getTexture(R.array.altas2_bike_tire_front).getAltasWidth();
	public static final float maxSpeed = maxMotorSpeed * wheelRadius;
	public static final float density = 2.0f;
	public static final float restitution = 0.01f;
	private static final float carriageHeight = 1.5f * wheelRadius;
	private static final float carriageWidth = 2.5f * carriageHeight;
	private static final float wheelOffsetX = wheelRadius * 2.3f;
	private static final float wheelOffsetY = wheelRadius * 0.99f;
	/**
	 * Smoke emitter offset in the bike's frame, rotated by the bike angle in render.
	 */
	private static final float smokeOffsetX = -carriageWidth * 0.7f;
	private static final float smokeOffsetY = wheelRadius * 1.0f;
	private static final float smokeSpeed = wheelRadius * 10.2f;
	private static final float sensorRadius = wheelRadius * 1.0f;
	private static final float sensorOffsetX = carriageWidth * 0.1f;
	/**
	 * The head sensor's Y offset has the opposite sign to wheelOffsetY, so it sits on the far side
	 * of the carriage from the wheels.
	 */
	private static final float sensorOffsetY = -wheelRadius * 2.25f;

	
	/**
	 * Static, so every MotoCar shares one smoke emitter; the constructor resets it so a new bike
	 * starts without old particles.
	 */
	private static final ParticleSystem smokePS = new ParticleSystem(24);
	static
	{
		smokePS.addTexture(R.array.altas2_smoke1);
		smokePS.setEmissionRate(36);
		smokePS.setDuration(ParticleSystem.DurationInfinity);
		smokePS.setLinarSpeed(0, 0);
		smokePS.setSpin(0, (float) (Math.PI * 2), 0, (float) (Math.PI * 2));
		smokePS.setLife(0.5f, 0.05f);
		final float smokeSize = wheelRadius * 0.8f;
		smokePS.setSize(smokeSize, smokeSize * 0.1f, smokeSize * 2.4f,
				smokeSize * 0.2f);
		smokePS.setColor(0f, 0f, 0f, 0.6f);
		smokePS.setEndColor(0f, 0f, 0f, 0f);
	}
	
	
	/**
	 * Shared dust emitter; render keeps its emission near zero except on frames with a fresh
	 * back-wheel contact.
	 */
	private static final ParticleSystem dustPS = new ParticleSystem(24);
	static
	{
		dustPS.addTexture(R.array.altas2_dust0);
		dustPS.addTexture(R.array.altas2_dust1);
		dustPS.addTexture(R.array.altas2_dust2);
		dustPS.addTexture(R.array.altas2_dust3);
		dustPS.setEmissionRate(32);
		dustPS.setDuration(ParticleSystem.DurationInfinity);
		dustPS.setLife(0.5f, 0.05f);
		dustPS.setGravity(0, PhysicsManager.physicsToScreen(PhysicsManager.instance
				.getGravityY()));
		final float dustSize = wheelRadius * 0.8f;
		dustPS.setSize(dustSize, dustSize * 0.1f,
				ParticleSystem.StartSizeEqualToEndSize, 0);
		dustPS.setEndColor(0.5f, 0.5f, 0.5f, 0.5f);
	}
	
	private final float maxAlpha = 0.3f;
	private final float minAlpha = 0.1f;
	private Vector2 dustDir = new Vector2();
	private float dustX, dustY;
	

	/**
	 * Written by startEngine, breakEngine and stopEngine, read only by updateEngine.
	 */
	private Status status = Status.None;

	private b2Body carriageBody, axleBackBody, axleFrontBody;
	private RevoluteJoint motorBack, motorFront;
	private PrismaticJoint shockJointBack, shockJointFront;

	private TextureEntity carriage, wheelBack, wheelFront;
	private Sprite2D lightSprite;
	private Ragdoll ragdoll;
	private Vector2 smokeV = new Vector2();

	/**
	 * targetX is the finish X; a Y greater than bottomY counts as having fallen off the level.
	 */
	private final float targetX, bottomY;
	private boolean isFinished, autoAdjust = true, isCrashed;
	/**
	 * Seconds left before heal or failure after a crash; a negative value pauses the countdown
	 * until the ragdoll head passes bottomY, which restarts it at 1 second.
	 */
	private float waitToFailTime = 5;

	private Vector2 linearVelocity = new Vector2();
	private float angularVelocity;
	/**
	 * Flip tracker: 1 once the bike passes +60° while rotating positively, -1 past -60° while
	 * rotating negatively, 0 otherwise.
	 */
	private int flipStatus;

	/**
	 * All derived from body masses and inertias in createPhysics; breakTorque equals
	 * maxMotorTorque.
	 */
	private float wheelInertia, breakTorque, maxMotorTorque;
	private float balanceTorque;
	private float springForceUnit;
	private float carriageMass;
	private float massCenterOffsetRate;
	/**
	 * With centerIndex 5, rate 1.4 gives (2.4 * 5) = 12, clamped to pose 10; rate -1.4 gives -2,
	 * clamped to pose 0.
	 */
	private final float massCenterOffsetRateMax = 1.4f;

	/**
	 * Two circles at the same spot above the carriage: sensorHead is a sensor that raises
	 * SensorContact, and fakeHead is a solid circle at 0.9 of its radius; crash zeroes both
	 * filters.
	 */
	private b2Fixture sensorHead, fakeHead;

	private boolean hasDust;
	
	public static final GhostCar staticGhostCar = new GhostCar();
	/**
	 * Ten floats per recorded frame: carriage x, y, angle, back wheel x, y, angle, front wheel x,
	 * y, angle, then the driver pose or -1 once crashed.
	 */
	private final float[] recordFrames;
	private final GhostCarRecords record;
	private final GhostCar ghostCar;
	
	private int currentDriverIndex;

	/**
	 * Impulse thresholds scaled from ragdoll weight: shout is 24 times hurt and land is 0.38 * 24
	 * = 9.12 times hurt.
	 */
	private final float hurThreshold, shoutThreshold, landThrshold;
	
	private float lightAlphaOffset = 0f;
	
	/**
	 * Per-instance id put on the back wheel body so Collide events can be matched to that wheel.
	 */
	private int wheelBackId = EntityManager.getInstance().allocateId();

	/**
	 * Order matters: textures first, since createPhysics builds bodies on them, then the ragdoll;
	 * createPhysics calls setPosition while ragdoll is still null, and the thresholds need the
	 * ragdoll mass.
	 */
	public MotoCar(GhostCarRecords record, GhostCar ghostCar, float targetX, float bottomY)
	{
		this.record = record;
		if (record != null)
		{
			recordFrames = record.frames;
		}
		else
		{
			recordFrames = null;
		}
		this.ghostCar = ghostCar;
		this.targetX = targetX;
		this.bottomY = bottomY;

		wheelBack = new TextureEntity(R.array.altas2_bike_tire_rear);
		// After unregister, this class calls the parts' update and render itself from its own
		// update and render.
		wheelBack.unregister();
		wheelBack.setSizeByPixelScale(pixelScale);

		wheelFront = new TextureEntity(R.array.altas2_bike_tire_front);
		wheelFront.unregister();
		wheelFront.setSizeByPixelScale(pixelScale);

		carriage = new TextureEntity(R.array.altas2_bike_body);
		carriage.setSizeByPixelScale(pixelScale);
		carriage.unregister();
		
		lightSprite = new Sprite2D();
		lightSprite.setTexId(R.array.altas2_light);
		lightSprite.setSizeByPixelScale(pixelScale);
		lightSprite.setOffset(4.0f * wheelRadius, -1.8f * wheelRadius);

		createPhysics();
		
		ragdoll = new Ragdoll(createRagdollConfig());
		hurThreshold = ragdoll.getMass() * 0.1f * PhysicsManager.instance.getGravityY();
		shoutThreshold = hurThreshold * 24.0f;
		landThrshold = shoutThreshold * 0.38f;

		smokePS.reset();
		dustPS.reset();

		// Event types are added before addListener so the listener is set up with all three types.
		addEventType(EventType.SensorContact);
		addEventType(EventType.Collide);
		addEventType(EventType.StartExplode);
		addListener();
		setVisible(true);
	}

	@Override
	protected void disposeInternal()
	{
		super.disposeInternal();
		ragdoll.dispose();
		wheelBack.delete();
		wheelFront.delete();
		carriage.delete();
		PhysicsBodyUtil.destroyBody(axleBackBody);
		axleBackBody = null;

		PhysicsBodyUtil.destroyBody(axleFrontBody);
		axleFrontBody = null;

		shockJointBack = null;
		shockJointFront = null;
	}

	@Override
	public void render(GL10 gl, float elapsedTime)
	{
		wheelBack.render(gl, elapsedTime);
		wheelFront.render(gl, elapsedTime);
		carriage.render(gl, elapsedTime);

		ragdoll.render(gl, elapsedTime);

		if (ghostCar != null)
			ghostCar.render(elapsedTime);

		// Light, smoke and dust are drawn only while riding; after a crash only the parts, the
		// ragdoll and the ghost are drawn.
		if (!isCrashed)
		{
			lightSprite.setPosition(position.X, position.Y, angle);
			lightSprite.render(elapsedTime);
			
			smokeV.set(smokeOffsetX, smokeOffsetY);
			smokeV.RotateVector(angle);
			smokePS.setPosition(position.X + smokeV.X, position.Y + smokeV.Y,
					0, 0);
			// Smoke moves at the bike's X speed minus smokeSpeed, so it trails behind the exhaust
			// at a set relative speed.
			smokePS.setLinarSpeed(linearVelocity.X - smokeSpeed, 0);
			smokePS.update(elapsedTime);

			// Emission is forced near zero every frame. It only rises to 24 when a contact was
			// flagged and the back wheel spins faster than 2π rad/s (one revolution per second);
			// hasDust is then cleared, so each contact feeds dust for one frame.
			dustPS.setEmissionRate(0.000001f);
			if (hasDust)
			{
				if (wheelBack.getAngularVelocity() > 2 * (float) Math.PI)
				{
					dustPS.setEmissionRate(24);
					dustPS.setPosition(dustX, dustY, 0, 0);
					dustDir.set(dustX - wheelBack.getX(), dustY - wheelBack.getY());
					dustPS.setRotation(dustDir.getAngle() + 0.8f * (float) Math.PI,
							(float) Math.PI * 0.125f);
					// Dust speed grows with the contact's distance from the wheel centre; a
					// contact on the rim, about wheelRadius away, gives 6 * wheelRadius.
					final float velocity = dustDir.getLength() * 6;
					dustPS.setLinarSpeed(velocity, velocity * 0.3f);
				}
				hasDust = false;
			}
			dustPS.update(elapsedTime);
		}
	}

	@Override
	public void HandleEvent(AbstractEvent e)
	{
		switch (e.getType())
		{
		case SensorContact:
			if (!isFinished)
				crash();
			break;
		case Collide:
			CollisionEvent ce = (CollisionEvent) e;

			if (!isCrashed)
			{
				// tryGetOtherId returns the other body's id when wheelBackId is part of the
				// contact; -100 is treated as no match.
				int otherId = ce.tryGetOtherId(wheelBackId);

				if (otherId != -100)
				{
					GroundManager.instance.touchGlass(otherId);

					b2ContactWrapper contact = ce.getContact();
					dustX = PhysicsManager.physicsToScreen(contact.getTouchX());
					dustY = PhysicsManager.physicsToScreen(contact.getTouchY());
					hasDust = true;
					
					// Louder reaction wins: an impulse above shoutThreshold plays only the shout,
					// and one between landThrshold and shoutThreshold plays the landing sound.
					float impulse = ce.getContact().getNormalImpulse();
					if (impulse > shoutThreshold)
						SoundManager.instance.shout();
					else if (impulse > landThrshold)
						SoundManager.instance.bikeLand();
				}
			}
			else
			{
				// After a crash, only hits on the ragdoll body make sound, at volume impulse / (5
				// * hurThreshold), so an impulse of 5 * hurThreshold plays at 1.
				if (ce.tryGetOtherId(Body.id) != -100
						&& !ragdoll.isBroken())
				{
					float impulse = ce.getContact().getNormalImpulse();
					if (impulse > hurThreshold)
						SoundManager.instance.hurt(impulse / (hurThreshold * 5));
				}
			}
			break;
		case StartExplode:
			if (!isFinished)
				explode();
			break;
		}
	}

	/**
	 * True only while both wheels are active; heal reactivates them.
	 */
	public boolean isActive()
	{
		return wheelBack.isActive() && wheelFront.isActive();
	}

	/**
	 * Places the bike and gives every body the same launch velocity. Clearing autoAdjust stops
	 * balancing and engine drive, and makes a crash countdown end in LevelFailed instead of heal.
	 */
	public void eject(float x, float y, float vX, float vY, float angularVelocity)
	{
		setPosition(x, y);
		carriage.setLinearVelocity(vX, vY);
		carriage.setAngularVelocity(angularVelocity);
		wheelBack.setLinearVelocity(vX, vY);
		wheelFront.setLinearVelocity(vX, vY);
		PhysicsBodyUtil.setLinearVelocity(axleBackBody, vX, vY);
		PhysicsBodyUtil.setLinearVelocity(axleFrontBody, vX, vY);

		autoAdjust = false;
	}

	@Override
	public void update(float elapsedTime)
	{
		wheelBack.update(elapsedTime);
		wheelFront.update(elapsedTime);
		carriage.update(elapsedTime);

		if (couldControl)
		{
			if (!isFinished && record != null)
			{
				// record() returns a frame slot or a negative value to skip; slot 3, for example,
				// fills recordFrames[30..39].
				int frameIndex = record.record();
				if (frameIndex >= 0)
				{
					frameIndex *= 10;
					recordFrames[frameIndex++] = carriage.getX();
					recordFrames[frameIndex++] = carriage.getY();
					recordFrames[frameIndex++] = carriage.getAngle();
					recordFrames[frameIndex++] = wheelBack.getX();
					recordFrames[frameIndex++] = wheelBack.getY();
					recordFrames[frameIndex++] = wheelBack.getAngle();
					recordFrames[frameIndex++] = wheelFront.getX();
					recordFrames[frameIndex++] = wheelFront.getY();
					recordFrames[frameIndex++] = wheelFront.getAngle();
					if (isCrashed)
						recordFrames[frameIndex++] = -1;
					else
						recordFrames[frameIndex++] = currentDriverIndex;
				}
			}
			
			if (ghostCar != null)
				ghostCar.play();

		}

		if (isCrashed)
		{
			ragdoll.update(elapsedTime);

			// Once crashed, the entity position follows the ragdoll head instead of the carriage.
			position.set(ragdoll.getHeadX(), ragdoll.getHeadY());

			if (!isFinished)
			{
				if (waitToFailTime >= 0)
				{
					waitToFailTime -= elapsedTime;

					if (waitToFailTime <= 0)
					{
						if (autoAdjust && GameManager.instance.needHeal())
						{
							Vector2 healPosition = GroundManager.instance.getHealPosition(position.X);
							// Respawns 10% of screen width past the ground heal point and 0.3
							// screen heights lower in Y.
							heal(healPosition.X + 0.1f
									* GraphicsManager.screenWidth(),
									healPosition.Y - 0.3f
											* GraphicsManager.screenHeight());
						}
						else
						{
							EventManager.getInstance().postEvent(EventType.LevelFailed);
							isFinished = true;
						}
					}
				}
				else
				{
					// Countdown paused by crash, for the ragdoll manipulator, until the head
					// passes bottomY; then 1 second remains.
					if (position.Y > bottomY)
					{
						waitToFailTime = 1;
					}
				}
			}
		}
		else
		{
			position.set(carriage.getX(), carriage.getY());
			angle = carriage.getAngle();
			ragdoll.setBodyPosition(position.X, position.Y, angle);
			
			if (decreaseAlpha)
			{
				// Alpha moves 0.4 per second, so a full swing from 0.1 to 0.3 takes about 0.5 s,
				// with a small overshoot at each end before it turns.
				lightAlphaOffset -= 0.4f * elapsedTime;
				if (lightAlphaOffset < minAlpha)
					decreaseAlpha = false;
			}
			else
			{
				lightAlphaOffset += 0.4f * elapsedTime;
				if (lightAlphaOffset > maxAlpha)
					decreaseAlpha = true;
			}
			
			// The pulse drives the RGB channels; the alpha argument is 0.
			lightSprite.setColor(lightAlphaOffset,  lightAlphaOffset, lightAlphaOffset, 0);

			carriage.getLinearVelocity(linearVelocity);
			angularVelocity = carriage.getAngularVelocity();

			// report flip status
			switch (flipStatus)
			{
			case -1:
				if (angularVelocity > 0)
				{
					flipStatus = 0;
				}
				else if (0.7853982f > angle && angle > 0)
				{
					TopUI.instance.backflip();
					flipStatus = 0;
				}
				break;
			case 0:
				if (angle > 1.0471975f && angularVelocity > 0)
				{
					flipStatus = 1;
				}
				else if (angle < -1.0471975f && angularVelocity < 0)
				{
					flipStatus = -1;
				}
				break;
			case 1:
				if (angularVelocity < 0)
				{
					flipStatus = 0;
				}
				else if (-0.7853982f < angle && angle < 0)
				{
					TopUI.instance.frontflip();
					flipStatus = 0;
				}
				break;
			default:
				break;
			}

			adjustSpring(shockJointFront);
			// Both shocks are driven; only the back shock's travel feeds balance and engine.
			float backShockTranslation = adjustSpring(shockJointBack);

			if (autoAdjust && couldControl)
			{
				balanceCar(backShockTranslation);
				updateEngine(backShockTranslation);
			}

			// game finished.
			if (position.X >= targetX && !isFinished)
			{
				EventManager.getInstance().postEvent(EventType.LevelFinished);
				isFinished = true;
			}

			// Falling past bottomY crashes the bike and throws the ragdoll with boosted spin 4ω ±
			// 8π; for example, ω = 1 gives 4 + 8π ≈ 29.1 rad/s. waitToFailTime is then set to 3,
			// replacing the value crash chose.
			if (position.Y > bottomY && !isFinished)
			{
				crash();
				float rotateV = 4 * angularVelocity + 4
						* (angularVelocity > 0 ? 2 * (float) Math.PI : -2 * (float) Math.PI);
				ragdoll.setVelocity(linearVelocity.X * 0.3f, -linearVelocity.Y * 1.1f, rotateV);
				waitToFailTime = 3;
			}
		}
	}

	/**
	 * Resets angle to 0 and lays the bike out level: wheels at ±wheelOffsetX and wheelOffsetY, and
	 * axles on the wheel centres, where createJoints anchors the joints.
	 */
	@Override
	public void setPosition(float x, float y)
	{
		super.setPosition(x, y);
		super.setAngle(0);

		carriage.setPosition(x, y, 0);
		wheelBack.setPosition(x - wheelOffsetX, wheelOffsetY + y, 0);
		wheelFront.setPosition(wheelOffsetX + x, wheelOffsetY + y, 0);
		PhysicsBodyUtil.setPosition(axleBackBody, wheelBack.getX(),
				wheelBack.getY());
		PhysicsBodyUtil.setPosition(axleFrontBody, wheelFront.getX(),
				wheelFront.getY());

		// Null during the constructor, because createPhysics calls this before the ragdoll exists.
		if (ragdoll != null)
			ragdoll.setPosition(x, y, 0);
	}

	public float getSpeedX()
	{
		return linearVelocity.X;
	}

	public float getSpeedY()
	{
		return linearVelocity.Y;
	}

	public void startEngine()
	{
		status = Status.Accelerate;
	}

	public void breakEngine()
	{
		status = Status.Break;
	}

	/**
	 * Motors are zeroed only while riding, because crash has already removed the joints.
	 */
	public void stopEngine()
	{
		status = Status.None;

		if (!isCrashed)
		{
			motorBack.SetMotorSpeed(0);
			motorBack.SetMaxMotorTorque(0);
			motorFront.SetMotorSpeed(0);
			motorFront.SetMaxMotorTorque(0);
		}
	}

	public float getMaxSpeed()
	{
		return maxSpeed;
	}

	/**
	 * Ignored after a crash. For example, rate -0.3 gives (0.7 * 5) = 3.5, truncated to pose 3;
	 * the pose is replayed only when the index changes.
	 */
	public void moveMassCenter(float offsetRate)
	{
		if (!isCrashed)
		{
			if (offsetRate < -massCenterOffsetRateMax)
				massCenterOffsetRate = -massCenterOffsetRateMax;
			else if (offsetRate > massCenterOffsetRateMax)
				massCenterOffsetRate = massCenterOffsetRateMax;
			else
				massCenterOffsetRate = offsetRate;
			
			int driverIndex = (int) ((1 + massCenterOffsetRate) * centerIndex);
			if (driverIndex < 0)
				driverIndex = 0;
			else if (driverIndex >= driverPoseFramesCount)
				driverIndex = driverPoseFramesCount - 1;
			
			if (currentDriverIndex != driverIndex)
			{
				currentDriverIndex = driverIndex;
				ragdoll.playPose(currentDriverIndex);
			}
		}
	}

	/**
	 * Spring force grows with the square of travel: at 0 travel the limit is 0.5 *
	 * springForceUnit, and at one wheelRadius it is 10.5 * springForceUnit. The motor speed -4 *
	 * translation pushes the axle back toward zero travel; returns the travel.
	 */
	private float adjustSpring(PrismaticJoint spring)
	{
		float translation = spring.getJointTranslation();
		float translationRate = translation / wheelRadius;
		float maxMotorForce = translationRate * translationRate * 10;
		maxMotorForce = (0.5f + maxMotorForce) * springForceUnit;
		spring.SetMaxMotorForce(maxMotorForce);
		spring.SetMotorSpeed(-4 * translation);

		return translation;
	}

	/**
	 * A lean beyond ±0.2 cancels any spin against the lean, then adds torque while spin stays
	 * under 8π rad/s; for example, rate -1 gives -0.55 * balanceTorque. Near neutral, spin is
	 * damped (to 0.4 when upright and fast, else 0.8) and torque turns the angle back toward 0.
	 */
	private void balanceCar(float backShockTranslation)
	{
		float angularVelocity = carriageBody.GetAngularVelocity();
		if (massCenterOffsetRate < -0.2f)
		{
			if (angularVelocity > 0)
				carriageBody.SetAngularVelocity(0);
			if (angularVelocity > -4 * 2 * (float) Math.PI)
				carriageBody.ApplyTorque((massCenterOffsetRate * 0.6f + 0.05f) * balanceTorque);
		}
		else if (massCenterOffsetRate > 0.2f)
		{
			if (angularVelocity < 0)
				carriageBody.SetAngularVelocity(0);
			if (angularVelocity < 4 * 2 * (float) Math.PI)
				carriageBody.ApplyTorque((massCenterOffsetRate * 0.6f - 0.05f) * balanceTorque);
		}
		else
		{
			if (Math.abs(angle) < 1.0471975f && Math.abs(angularVelocity) > 2 * (float) Math.PI)
			{
				carriageBody.SetAngularVelocity(0.4f * angularVelocity);
				carriageBody.ApplyTorque((-0.1f * angle + massCenterOffsetRate * 0.2f)
						* balanceTorque);
			}
			else
			{
				carriageBody.SetAngularVelocity(0.8f * angularVelocity);
				carriageBody.ApplyTorque((-0.45f * angle + massCenterOffsetRate * 0.2f)
						* balanceTorque);
			}

		}
	}

	/**
	 * Back-wheel friction falls as the front wheel's joint speed rises: 3.1 when the front wheel
	 * is still, 0.6 at maxMotorSpeed.
	 */
	private void updateEngine(float backShockTranslation)
	{
		final float frontJointSpeed = motorFront.getJointSpeed();
		wheelBack.getBody().setFriction(2.5f * (maxMotorSpeed - frontJointSpeed)
				/ maxMotorSpeed + 0.6f);
		
		switch (status)
		{
		case Accelerate:
			float backJointSpeed = motorBack.getJointSpeed();
			if (backJointSpeed < maxMotorSpeed)
			{
				motorBack.SetMotorSpeed(maxMotorSpeed);
				if (backShockTranslation < 0)
					motorBack.SetMaxMotorTorque(maxMotorTorque * 0.1f);
				// Drive torque fades with speed, so at half of maxSpeed half of maxMotorTorque is
				// applied; a negative back-shock travel also caps the joint motor at 10%.
				wheelBack.applyTorque(maxMotorTorque
						* ((maxSpeed - linearVelocity.getLength()) / maxSpeed));
			}
			motorFront.SetMotorSpeed(0);
			motorFront.SetMaxMotorTorque(0);
			break;
		// Braking stops both wheels' spin and holds them with motor speed 0 at breakTorque.
		case Break:
			wheelBack.setAngularVelocity(0);
			motorBack.SetMotorSpeed(0);
			motorBack.SetMaxMotorTorque(breakTorque);

			wheelFront.setAngularVelocity(0);
			motorFront.SetMotorSpeed(0);
			motorFront.SetMaxMotorTorque(breakTorque);
			break;
		case None:
			break;
		}
	}

	/**
	 * Crashes first so the joints are gone, then breaks the ragdoll with an impulse equal to its
	 * weight; without heal, the bike waits 5 s before failing.
	 */
	private void explode()
	{
		crash();
		ragdoll.breakOut(ragdoll.getMass() * PhysicsManager.instance.getGravityY());
		if (!GameManager.instance.needHeal())
			waitToFailTime = 5;

		SoundManager.instance.explode();
	}

	/**
	 * Rebuilds the ragdoll, reactivates and stills the bodies, recreates the joints that crash
	 * removed, and restores the restitution and carriage filter set in createPhysics.
	 */
	public void heal(float x, float y)
	{
		ragdoll.dispose();
		ragdoll = new Ragdoll(createRagdollConfig());
		setPosition(x, y);
		axleBackBody.SetActive(true);
		axleFrontBody.SetActive(true);
		carriage.setActive(true);
		wheelBack.setActive(true);
		wheelFront.setActive(true);

		carriage.setLinearVelocity(0, 0);
		wheelBack.setLinearVelocity(0, 0);
		wheelFront.setLinearVelocity(0, 0);

		createJoints();
		wheelFront.getBody().setRestitution(restitution);
		wheelBack.getBody().setRestitution(restitution);
		carriage.setFilterData(4, 1, 0);
		isCrashed = false;
		isFinished = false;

		GroundManager.instance.healGlass();
	}

	/**
	 * Guarded so repeated triggers act once. Removing all four joints lets the wheels and axles
	 * fall apart, and restitution 0.3 makes the parts bounce.
	 */
	private void crash()
	{
		if (isCrashed)
			return;
		isCrashed = true;

		motorBack.removeJoint();
		motorFront.removeJoint();
		shockJointFront.removeJoint();
		shockJointBack.removeJoint();
		wheelFront.getBody().setRestitution(0.3f);
		wheelBack.getBody().setRestitution(0.3f);
		carriage.setFilterData(2, 1, 0);

		// With heal available the countdown is 2 s. Otherwise, if the ragdoll is intact and the
		// playing scene is active, the countdown is paused and input switches to the ragdoll
		// manipulator.
		if (GameManager.instance.needHeal())
		{
			waitToFailTime = 2;
		}
		else if (!ragdoll.isBroken() && PlayingScene.instance.isActive())
		{
			waitToFailTime = -1;
			RagdollManipulator.instance.setRagdoll(ragdoll);
			GLScreenView.changeManipulator(RagdollManipulator.instance);
		}

		sensorHead.setFilter(0, 0, 0);
		fakeHead.setFilter(0, 0, 0);

		float vLength = linearVelocity.getLength() * 1.2f;
		// The driver is thrown at right angles to the carriage angle at 1.2 times the bike's
		// speed; hurt volume is speed / maxSpeed.
		float vAngle = carriage.getAngle() + 0.5f * (float) Math.PI;
		ragdoll.setPhysics();
		ragdoll.setVelocity((float) Math.cos(vAngle) * vLength,
				(float) Math.sin(vAngle) * vLength, angularVelocity);

		SoundManager.instance.crash();
		SoundManager.instance.hurt(1 * linearVelocity.getLength() / maxSpeed);
	}

	/**
	 * Fixtures come first because the mass and inertia reads below depend on them; setPosition
	 * runs before createJoints so the joints anchor at the laid-out wheel centres.
	 */
	private void createPhysics()
	{
		carriageBody = carriage.createBody();
		carriageBody.SetSleepingAllowed(false);
		carriageBody.SetAngularDamping(0.04f);
		carriageBody.SetLinearDamping(0.06f);
		final float carriageDensity = 5.0f;

		PhysicsManager.instance.createRect(carriageBody, carriageWidth, carriageHeight,
				carriageDensity, 0.3f, restitution);
		sensorHead = PhysicsManager.instance.createCircle(carriageBody, sensorRadius, sensorOffsetX,
				sensorOffsetY, 0.0001f, 0.5f, restitution);
		sensorHead.SetSensor(true);
		fakeHead = PhysicsManager.instance.createCircle(carriageBody, sensorRadius * 0.9f, sensorOffsetX,
				sensorOffsetY, 0.0001f, 0.5f, restitution);
		carriage.setFilterData(4, 1, 0);

		wheelBack.createBody();
		wheelBack.getBody().SetAngularDamping(0.08f);
		wheelBack.getBody().SetLinearDamping(0.06f);
		wheelBack.getBody().SetSleepingAllowed(false);
		PhysicsManager.instance.createCircle(wheelBack.getBody(), wheelRadius, density, 1.1f,
				restitution);
		wheelBack.setFilterData(1, 3, 0);
		wheelBack.getBody().SetId(wheelBackId);
		wheelBack.getBody().SetCollisionCallback(true);

		wheelFront.createBody();
		wheelFront.getBody().SetAngularDamping(0.08f);
		wheelFront.getBody().SetLinearDamping(0.06f);
		wheelFront.getBody().SetSleepingAllowed(false);
		PhysicsManager.instance.createCircle(wheelFront.getBody(), wheelRadius, density, 1.1f,
				restitution);
		wheelFront.setFilterData(1, 3, 0);

		axleBackBody = PhysicsBodyUtil.createBody(0.0f, 0.0f, 0.0f);
		axleBackBody.SetSleepingAllowed(false);
		PhysicsManager.instance.createCircle(axleBackBody, 0.5f * wheelRadius, density, 1.0f,
				restitution);
		axleBackBody.setFilter(0, 0, 0);

		axleFrontBody = PhysicsBodyUtil.createBody(0.0f, 0.0f, 0.0f);
		axleFrontBody.SetSleepingAllowed(false);
		PhysicsManager.instance.createCircle(axleFrontBody, 0.5f * wheelRadius, density, 1.0f,
				restitution);
		axleFrontBody.setFilter(0, 0, 0);

		carriageMass = carriage.GetMass();
		springForceUnit = PhysicsManager.instance.getGravityY() * carriageMass;
		wheelInertia = wheelBack.getBody().GetInertia();
		balanceTorque = carriageBody.GetInertia() * PhysicsManager.instance.getGravityY() * 5;
		// Engine torque scales with wheel inertia, maxMotorSpeed and gravity, and braking uses the
		// same limit.
		maxMotorTorque = maxMotorSpeed * wheelInertia * PhysicsManager.instance.getGravityY() * 0.5f;
		breakTorque = maxMotorTorque;
		setPosition(0, 0);

		createJoints();
	}

	/**
	 * Revolute joints at each wheel centre carry the motors, and the prismatic carriage-axle
	 * joints limit shock travel to ±0.5 wheelRadius along the tilted axes.
	 */
	private void createJoints()
	{
		motorBack = new RevoluteJoint();
		motorBack.jointBodies(axleBackBody, wheelBack.getBody(), wheelBack.getX(), wheelBack.getY(),
				0, 0);
		motorBack.EnableMotor(true);

		motorFront = new RevoluteJoint();
		motorFront.jointBodies(axleFrontBody, wheelFront.getBody(), wheelFront.getX(),
				wheelFront.getY(), 0, 0);
		motorFront.EnableMotor(true);

		shockJointFront = new PrismaticJoint(
				carriage.getBody(),
				axleFrontBody,
				new Vector2(wheelFront.getX(), wheelFront.getY()),
				new Vector2((float) Math.sin(axleAngle), (float) Math.cos(axleAngle)));
		shockJointFront.jointBodies(-0.5f * wheelRadius, 0.5f * wheelRadius, 1.1f, 1.1f);

		shockJointBack = new PrismaticJoint(carriage.getBody(), axleBackBody, new Vector2(
				wheelBack.getX(), wheelBack.getY()), new Vector2((float) Math.sin(-axleAngle),
				(float) Math.cos(-axleAngle)));
		shockJointBack.jointBodies(-0.5f * wheelRadius, 0.5f * wheelRadius, 1.1f, 1.1f);
	}

	private static Ragdoll.Config createRagdollConfig()
	{
		Ragdoll.Config.PieceInfo head = new Ragdoll.Config.PieceInfo("Head", 1.0f, 1.0f);
		Ragdoll.Config.PieceInfo body = new Ragdoll.Config.PieceInfo("Body", 1.0f, 1.0f);
		Ragdoll.Config.PieceInfo armInside0 = new Ragdoll.Config.PieceInfo("ArmIn0", 1.0f, 1.0f);
		Ragdoll.Config.PieceInfo armInside1 = new Ragdoll.Config.PieceInfo("ArmIn1", 1.0f, 1.0f);
		Ragdoll.Config.PieceInfo legInside0 = new Ragdoll.Config.PieceInfo("LegIn0", 1.0f, 1.0f);
		Ragdoll.Config.PieceInfo legInside1 = new Ragdoll.Config.PieceInfo("LegIn1", 1.0f, 1.0f);
		Ragdoll.Config.PieceInfo legOutside0 = new Ragdoll.Config.PieceInfo("LegOut0", 1.0f, 1.0f);
		Ragdoll.Config.PieceInfo legOutside1 = new Ragdoll.Config.PieceInfo("LegOut1", 0.7f, 1.0f);
		Ragdoll.Config.PieceInfo armOutside0 = new Ragdoll.Config.PieceInfo("ArmOut0", 1.0f, 1.0f);
		Ragdoll.Config.PieceInfo armOutside1 = new Ragdoll.Config.PieceInfo("ArmOut1", 1.0f, 1.0f);

		return new Ragdoll.Config(head, body, armInside0, armInside1, legInside0,
				legInside1, armOutside0, armOutside1, legOutside0, legOutside1);
	}
	
	/**
	 * Without control, update neither records frames nor plays the ghost, and it skips balance and
	 * engine drive.
	 */
	public void setControl(boolean couldControl)
	{
		this.couldControl = couldControl;
	}
}
