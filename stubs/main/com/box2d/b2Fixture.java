// Stand-in for the native Box2D binding (SWIG b2Fixture), backed by JBox2D.
package com.box2d;

import org.jbox2d.dynamics.Filter;
import org.jbox2d.dynamics.Fixture;

public class b2Fixture
{
	private final Fixture fixture;

	public b2Fixture(Fixture fixture)
	{
		this.fixture = fixture;
	}

	public void SetSensor(boolean sensor)
	{
		fixture.setSensor(sensor);
	}

	public void setFilter(int category, int mask, int group)
	{
		Filter filter = new Filter();
		filter.categoryBits = category;
		filter.maskBits = mask;
		filter.groupIndex = group;
		fixture.setFilterData(filter);
	}
}
