/*
 * Singleton holding game-wide settings: pause state, ghost and thumbnail flags, game mode, a scale
 * rate for level coordinates and a difficulty value. The first initiate call registers the
 * listeners, derives the scale rate from the screen height and loads the ghost, thumbnail and mode
 * settings from ConfigurationManager. Later calls only make sure a scene is showing. Accelerometer
 * events feed DriverManipulator, and the menu key toggles pause. Choosing a mode also switches
 * which level set LevelManager has active.
 */
package com.brarotra.moto.game;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.view.KeyEvent;

import com.brarotra.framework.ConfigurationManager;
import com.brarotra.framework.Skeleton.EventListenerUtil;
import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.EventListener;
import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.scenes.Scene;
import com.brarotra.framework.scenes.SceneManager;
import com.brarotra.framework.touch.TouchManager;
import com.brarotra.moto.levels.LevelManager;
import com.brarotra.moto.manipulation.DriverManipulator;
import com.brarotra.moto.scenes.MainMenuScene;
import com.brarotra.moto.scenes.PlayingScene;
import com.brarotra.moto.ui.TopUI;
import com.brarotra.mxmotor.MainActivity;

public class GameManager implements EventListener, TouchManager.KeyProcessor, SensorEventListener
{
	/**
	 * Keys under which the settings are stored in ConfigurationManager.
	 */
	public static final String Ghost_CONFIG = "Ghost";
	public static final String Thumbnail_CONFIG = "Thumbnail";
	public static final String Mode_CONFIG = "Mode";

	/**
	 * Modes are saved by ordinal, so changing the order of these constants changes which mode a
	 * saved value selects.
	 */
	public static enum Mode
	{
		Normal,
		Bomb,
		Rally
	}

	private boolean isPausing;
	private boolean hasGhost = true;
	private boolean hasThumbnail = true;
	private Mode mode;

	public static final GameManager instance = new GameManager();

	private EventListenerUtil eventListenerUtil = new EventListenerUtil();

	/**
	 * Stays 1 until initiate runs; Curve and GroundItem read it while parsing, so levels parsed
	 * earlier are left unscaled.
	 */
	private float scaleRate = 1;

	private boolean isInitiated;

	private int difficulty;

	private GameManager()
	{
		
	}

	/**
	 * Can be called more than once; only the first call registers listeners and loads settings.
	 */
	public void initiate(MainActivity activity)
	{
		getViews();

		if (!isInitiated)
		{
			addListeners();
			TouchManager.getInstace().add(this);

			// One scale unit per 200 pixels of screen height, e.g. a 800-pixel screen gives 4.
			setScaleRate(0.005f * GraphicsManager.screenHeight());

			setGhost(ConfigurationManager.getInstance().getBoolean(Ghost_CONFIG, true));
			// Uses setThumbnail, which does not write the value back to configuration, whereas
			// setGhost and setMode store the loaded values again.
			setThumbnail(ConfigurationManager.getInstance().getBoolean(Thumbnail_CONFIG, true));
			// The stored ordinal indexes Mode.values() directly; a value outside 0..2 throws
			// ArrayIndexOutOfBoundsException.
			setMode(Mode.values()[ConfigurationManager.getInstance().getInt(Mode_CONFIG, 0)]);
			isInitiated = true;
		}

		Scene scene = SceneManager.instance.getCurrentScene();
		// Opens the main menu only when no scene is current, so a repeated initiate keeps the
		// running scene.
		if (scene == null)
			SceneManager.instance.changeScene(new MainMenuScene());
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{
	}

	@Override
	public void onSensorChanged(SensorEvent event)
	{
		// Events arriving before initiate are dropped.
		if (!isInitiated)
			return;

		// Passes the second sensor value, the y axis for an accelerometer, as the throttle input;
		// the sensor type is not checked.
		float ay = event.values[1];
		DriverManipulator.instance.setAccelerate(ay);
	}

	@Override
	public void HandleEvent(AbstractEvent e)
	{

	}

	@Override
	public void flushKeys(int[] keys, int count)
	{
		// Only the first count entries of keys are read.
		for (int i = 0; i < count; ++i)
		{
			int key = keys[i];
			switch (key)
			{
			// menu key toggles pause while playing
			case KeyEvent.KEYCODE_MENU:
				// Pause toggles only while the playing scene is active and the top UI reports play
				// in progress.
				if (PlayingScene.instance.isActive())
					if (TopUI.instance.isPlaying())
						setPausing(!isPausing);
				break;
			}
		}
	}

	private void getViews()
	{

	}

	private void addListeners()
	{
		eventListenerUtil.addListener(this);
	}

	public void setScaleRate(float rate)
	{
		scaleRate = rate;
	}

	public float getScaleRate()
	{
		return scaleRate;
	}

	public void setPausing(boolean isPausing)
	{
		this.isPausing = isPausing;
	}

	public boolean isPausing()
	{
		return isPausing;
	}

	/**
	 * mode is null until initiate or setMode runs, so this and the other mode queries need that
	 * first.
	 */
	public int getGameModeIndex()
	{
		return mode.ordinal();
	}

	public Mode getMode()
	{
		return mode;
	}

	public void setMode(Mode mode)
	{
		this.mode = mode;
		// Persists the choice at once, so the next initiate restores it.
		ConfigurationManager.getInstance().putInt(Mode_CONFIG, mode.ordinal());

		// Rally uses its own level set; Normal and Bomb share the single levels.
		if (mode.equals(Mode.Rally))
			LevelManager.getInstance().activeRallyLevels();
		else
			LevelManager.getInstance().activeSingleLevels();
	}

	public Mode nextMode()
	{
		int index = mode.ordinal();
		++index;
		// Cycles Normal to Bomb to Rally and back to Normal.
		index %= Mode.values().length;

		setMode(Mode.values()[index]);
		return mode;
	}

	public boolean needBomb()
	{
		return mode.equals(Mode.Bomb);
	}

	public boolean needHeal()
	{
		return mode.equals(Mode.Rally);
	}

	public void setGhost(boolean value)
	{
		hasGhost = value;
		ConfigurationManager.getInstance().pubBoolean(Ghost_CONFIG, value);
	}

	public boolean hasGhost()
	{
		return hasGhost;
	}

	/**
	 * Unlike setThumbnail, this also stores the value in configuration.
	 */
	public void changeThumbnail(boolean value)
	{
		hasThumbnail = value;
		ConfigurationManager.getInstance().pubBoolean(Thumbnail_CONFIG, value);
	}

	public void setThumbnail(boolean value)
	{
		hasThumbnail = value;
	}

	public boolean hasThumbnail()
	{
		return hasThumbnail;
	}

	/**
	 * Not stored in configuration, so it resets to 0 when a new process starts.
	 */
	public void setDifficulty(int index)
	{
		difficulty = index;
	}

	public int getDifficulty()
	{
		return difficulty;
	}
}
