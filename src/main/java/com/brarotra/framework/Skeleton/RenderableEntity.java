/*
 * Combines an updated entity with a drawn renderable: a position and angle for subclasses to draw
 * at, a priority that keeps the GraphicsManager list ordered, and visibility set through that
 * manager. Leaving the update list also hides it, so delete stops both updating and drawing.
 */
package com.brarotra.framework.Skeleton;

import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.graphics.Renderable;
import com.brarotra.framework.math.Vector2;

/**
 * An entity with a position and angle that the GraphicsManager renders while it is visible.
 */
public abstract class RenderableEntity extends AbstractEntity implements Renderable
{
	/**
	 * Changed in place; setPosition(Vector2) copies the components, so the caller's vector is not
	 * kept.
	 */
	protected Vector2 position = new Vector2();
	protected float angle;
	private PRIORITY priority = PRIORITY.MIDDLE;

	public void setPosition(float x, float y)
	{
		position.set(x, y);
	}

	public void setPosition(Vector2 position)
	{
		setPosition(position.X, position.Y);
	}

	public void setPosition(float x, float y, float angle)
	{
		setPosition(x, y);
		setAngle(angle);
	}

	public void setAngle(float angle)
	{
		this.angle = angle;
	}

	public float getX()
	{
		return position.X;
	}

	public float getY()
	{
		return position.Y;
	}

	public float getAngle()
	{
		return angle;
	}

	public void setVisible(boolean isVisible)
	{
		GraphicsManager.getInstance().setVisible(this, isVisible);
	}

	public void setPriority(PRIORITY priority)
	{
		this.priority = priority;
		GraphicsManager.getInstance().reorder(this);
	}

	@Override
	public PRIORITY getPriority()
	{
		return priority;
	}

	@Override
	public void unregister()
	{
		// AbstractEntity.disposeInternal calls unregister, so this override also runs on delete.
		super.unregister();
		setVisible(false);
	}
}
