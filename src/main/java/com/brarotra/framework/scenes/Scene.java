/*
 * A scene that SceneManager starts when it becomes current and finishes when it is replaced.
 */
package com.brarotra.framework.scenes;

public interface Scene
{
	public void start();

	public void finish();
}
