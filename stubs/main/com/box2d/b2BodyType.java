// Stand-in for the native Box2D binding (SWIG b2BodyType), backed by JBox2D.
package com.box2d;

import org.jbox2d.dynamics.BodyType;

public enum b2BodyType
{
	b2_staticBody(BodyType.STATIC), b2_kinematicBody(BodyType.KINEMATIC), b2_dynamicBody(BodyType.DYNAMIC);

	final BodyType type;

	b2BodyType(BodyType type)
	{
		this.type = type;
	}
}
