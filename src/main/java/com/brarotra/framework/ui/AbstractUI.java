/*
 * Keeps a tree of UI nodes in step. setPosition stores the position relative to the parent and
 * recomputes the actual position of the node and all its descendants, so children always follow a
 * moved parent. Parent links are set by the node that adds a child and cleared by detachFromParent
 * or clearChildren. An optional AtomAction bound to the node changes it over time.
 */
package com.brarotra.framework.ui;

import com.brarotra.framework.Skeleton.AbstractRenderable;
import com.brarotra.framework.ui.actions.AtomAction;

import java.util.ArrayList;

/**
 * A UI node: a position relative to its parent and the actual (screen) position that follows from
 * it. Positions are centres, in screen pixels with y downwards. Visible top-level nodes are in the
 * GraphicsManager's render list.
 */
public abstract class AbstractUI extends AbstractRenderable implements UI
{
	protected float x, y;
	protected float actualX, actualY;
	protected float scale = 1;
	protected ArrayList<AbstractUI> children = new ArrayList<AbstractUI>();
	/**
	 * The node that last added this one; its actual position is the origin of this one.
	 */
	protected AbstractUI parent;
	private AtomAction action;

	@Override
	public void setPosition(float x, float y)
	{
		this.x = x;
		this.y = y;
		// Without a parent, the relative position is the screen position.
		if (parent != null)
			updateActualPosition(parent.actualX, parent.actualY);
		else
			updateActualPosition(0, 0);
	}

	/**
	 * Places the node so that its left top is at left, top.
	 */
	public void setLeftTop(float left, float top)
	{
		// Width 40 and height 20 with left 10 and top 5 put the centre at (30, 15); a node whose
		// size stays 0 is centred on the given point.
		setPosition(left + getWidth() * 0.5f, top + getHeight() * 0.5f);
	}

	/**
	 * Recomputes the actual position of this node from its parent's and then those of its
	 * children.
	 */
	public void updateActualPosition(float parentActualX, float parentActualY)
	{
		actualX = parentActualX + x;
		actualY = parentActualY + y;
		for (AbstractUI child : children)
			child.updateActualPosition(actualX, actualY);
	}

	public float getActualX()
	{
		return actualX;
	}

	public float getActualY()
	{
		return actualY;
	}

	public float getRelativeY()
	{
		return y;
	}

	public float getWidth()
	{
		return 0;
	}

	public float getHeight()
	{
		return 0;
	}

	@Override
	public void setScale(float scale)
	{
		this.scale = scale;
	}

	@Override
	public void detachFromParent()
	{
		if (parent != null)
		{
			// The detached node keeps its last actual position until setPosition is called again.
			parent.children.remove(this);
			parent = null;
		}
	}

	/**
	 * A child that another node has added since keeps that node as its parent.
	 */
	@Override
	public void clearChildren()
	{
		for (AbstractUI child : children)
			if (child.parent == this)
				child.parent = null;
		children.clear();
	}

	/**
	 * The action moves this node; the parent that renders it advances it.
	 */
	public void setAction(AtomAction action)
	{
		this.action = action;
		action.setBindingUI(this);
	}

	public AtomAction getAction()
	{
		return action;
	}

	/**
	 * Needs setAction first; start resets the action's time.
	 */
	public void startAction()
	{
		action.start();
	}
}
