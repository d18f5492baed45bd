/*
 * Builds a rectangular physics lever drawn with the lever texture. The body is hinged to the
 * ground body at (x, y) by a revolute joint whose rotation is limited by the given lower and upper
 * angles. Its thickness is derived from the ground thickness.
 */
package com.brarotra.moto.entities;

import com.brarotra.framework.graphics.Renderable;
import com.brarotra.framework.physics.PhysicsManager;
import com.brarotra.framework.physics.RevoluteJoint;
import com.brarotra.framework.physics.TextureEntity;
import com.brarotra.mxmotor.R;
import com.brarotra.ndk.graphics.Texture;
import com.brarotra.ndk.graphics.TextureManager;

import javax.microedition.khronos.opengles.GL10;

public class Comp extends TextureEntity
{
	static
	{
		Texture texture = TextureManager.getInstance().getTexture(R.drawable.lever);
		texture.setGLPara(GL10.GL_LINEAR, GL10.GL_LINEAR, GL10.GL_REPEAT, GL10.GL_CLAMP_TO_EDGE);
		// Restricts the texture to a 256 by 16 region.
		texture.setAltasTexCoords(0, 0, 256, 16);
	}

	public Comp(float x, float y, float angle, float length, float lowerAngle, float upperAngle)
	{
		super(R.drawable.lever);

		// create body
		setSize(length, GroundManager.thick * 1.5f);
		createBody();
		PhysicsManager.instance.createRect(getBody(), getWidth(), getHeight(), 1.5f, 1.5f, 0);
		setPosition(x, y, angle);

		RevoluteJoint joint = new RevoluteJoint();
		joint.jointBodies(PhysicsManager.instance.getGroundBody(),
				getBody(), x, y,
				lowerAngle, upperAngle);

		setPriority(Renderable.PRIORITY.HIGH);
		setVisible(true);
	}
}
