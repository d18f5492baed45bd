/*
 * Base for nodes with children. addChild links a child and places it, and render draws the
 * children in the order they were added, advancing their actions first so each frame shows the
 * position an action has just set.
 */
package com.brarotra.framework.ui;

import com.brarotra.framework.ui.actions.AtomAction;

import javax.microedition.khronos.opengles.GL10;

/**
 * A node that renders its children.
 */
public class RenderCompositableNode extends AbstractUI
{
	/**
	 * The child becomes this node's and takes its actual position from it.
	 */
	public void addChild(AbstractUI child)
	{
		// A child already held by another node is not removed from that node's list.
		children.add(child);
		child.parent = this;
		child.updateActualPosition(actualX, actualY);
	}

	/**
	 * Advances each child's running action and renders the child. Children added or removed
	 * meanwhile (by an action's callback) count from the next frame; a removed one is not drawn.
	 */
	public void renderChildren(GL10 gl, float elapsedTime)
	{
		for (AbstractUI child : children.toArray(new AbstractUI[0]))
		{
			AtomAction action = child.getAction();
			if (action != null && action.isRunning())
				action.update(elapsedTime);
			if (children.contains(child))
				child.render(gl, elapsedTime);
		}
	}

	@Override
	public void render(GL10 gl, float elapsedTime)
	{
		renderChildren(gl, elapsedTime);
	}
}
