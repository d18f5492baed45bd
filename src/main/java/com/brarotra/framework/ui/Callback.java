/*
 * Code run with a UI node, such as when an action ends or a button is pressed.
 */
package com.brarotra.framework.ui;

public interface Callback
{
	public void excute(UI ui);
}
