/*
 * Holds the one current scene and switches scenes in the order: finish the old one, clear the
 * entities, start the new one.
 */
package com.brarotra.framework.scenes;

import com.brarotra.framework.entities.EntityManager;

public class SceneManager
{
	public static final SceneManager instance = new SceneManager();

	private Scene currentScene;

	private SceneManager()
	{
	}

	/**
	 * Takes effect at once: the old scene finishes, its entities that are not permanent are
	 * deleted, and the new scene starts.
	 */
	public void changeScene(Scene scene)
	{
		if (currentScene != null)
			currentScene.finish();
		// Cleaning before start means the entities the new scene creates in start are kept.
		clean();
		currentScene = scene;
		scene.start();
	}

	public void clean()
	{
		EntityManager.getInstance().clean();
	}

	public Scene getCurrentScene()
	{
		return currentScene;
	}
}
