/*
 * Holds the resource ids for the single-level list and the rally list. It tracks which list is
 * active and which index is current, and turns level events into index changes. Each change stores
 * the index in configuration, clamps it, posts ReadyToLoadLevel and then readies the ghost car.
 * loadLevel clears the ground and runs the script for the current index. initiate must run before
 * any lookup, because the id arrays are filled only there.
 */
package com.brarotra.moto.levels;

import android.content.res.XmlResourceParser;

import com.brarotra.framework.ConfigurationManager;
import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.EventListener;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.events.LoadLevelEvent;
import com.brarotra.framework.levels.LevelCategory;
import com.brarotra.framework.levels.LevelScript;
import com.brarotra.framework.levels.LevelScriptReader;
import com.brarotra.framework.physics.PhysicsManager;
import com.brarotra.framework.ui.UIUtility;
import com.brarotra.moto.entities.Background;
import com.brarotra.moto.entities.GroundManager;
import com.brarotra.moto.entities.MotoCar;
import com.brarotra.moto.game.GameManager;
import com.brarotra.mxmotor.R;

import java.util.HashMap;

public class LevelManager implements EventListener
{
	public static final String LevelIndexConfig = "CurrentLevelIndex";
	
	private static LevelManager instance = new LevelManager();
	public static LevelManager getInstance()
	{
		return instance;
	}
	
	private boolean isInitiated;
	private int currentLevelIndx = 0;
	private int[] activeLevelIds;
	private boolean needTutorial;
	
	private int[] singleLevelIds;
	private int[] rallyLevelIds;
	private LevelScriptReader singleLevelScriptReader = new LevelScriptReader();
	private LevelScriptReader rallyLevelScriptReader = new LevelScriptReader();
	/**
	 * Parsed single-level scripts, keyed by index into singleLevelIds; rally scripts are never
	 * cached here.
	 */
	private HashMap<Integer, LevelScript> levelScripts = new HashMap<Integer, LevelScript>();
	
	private LevelManager()
	{
		EventManager.getInstance().addListener(EventType.LevelUp, this);
		EventManager.getInstance().addListener(EventType.LevelDown, this);
		EventManager.getInstance().addListener(EventType.LoadLevel, this);
		EventManager.getInstance().addListener(EventType.Restart, this);
		EventManager.getInstance().addListener(EventType.Catched, this);
		EventManager.getInstance().addListener(EventType.RagdollDied, this);
	}
	
	public void initiate()
	{
		// This guard stops a second call from adding the parsers again and resetting the active
		// list.
		if (isInitiated)
			return;
		
		singleLevelScriptReader.addParser(new RootItem());
		singleLevelScriptReader.addParser(new GroundItem());	
		rallyLevelScriptReader.addParser(new RallyItem());
		
		singleLevelIds = searchLevels("level");
		rallyLevelIds = searchLevels("rallylevel");
		// Single levels stay active until activeRallyLevels is called.
		activeSingleLevels();
		
		isInitiated = true;
	}
	
	public void setNeeTutorial(boolean needTutorial)
	{
		this.needTutorial = needTutorial;
	}
	
	public boolean needTutorial()
	{
		return needTutorial;
	}
	
	@Override
	public void HandleEvent(AbstractEvent e)
	{
		// Level changes pick a new background first, then change the index, then prepare the ghost
		// for the new index. Other event types, such as Catched and RagdollDied, do nothing here.
		switch (e.getType()) {
		case LevelUp:
			Background.randomResId();
			levelUp();
			prepareGhost(true);
			break;
		case LevelDown:
			Background.randomResId();
			levelDown();
			prepareGhost(true);
			break;
		case LoadLevel:
			LoadLevelEvent le = (LoadLevelEvent)e;
			setLevelIndex(le.getLevelIndex());
			prepareGhost(true);
			break;
		case Restart:
			reloadLevel();
			// Restart passes false, so the ghost replays the record it already holds instead of
			// loading one for the level.
			prepareGhost(false);
			break;
		default:
			break;
		}
	}
	
	public int getLevelCount()
	{
		return activeLevelIds != null ? activeLevelIds.length : 0;
	}
	
	public int getCurrentLevelIndx()
	{
		return currentLevelIndx;
	}
	
	private void reloadLevel()
	{
		setLevelIndex(currentLevelIndx);
	}
	
	private void setLevelIndex(int indx)
	{
		ConfigurationManager.getInstance().putInt(LevelIndexConfig, indx);
		// Any out-of-range index falls back to 0: with 5 active levels, both 5 and -1 become 0.
		currentLevelIndx = (indx >= activeLevelIds.length) ? 0 : ((indx < 0) ? 0 : indx);
		// This is posted only after currentLevelIndx is updated, so handlers reading the index see
		// the new value.
		EventManager.getInstance().postEvent(EventType.ReadyToLoadLevel);
	}
	
	private void prepareGhost(boolean loadFromSD)
	{
		// A ghost is loaded for the current mode and level only when one exists and loading is
		// requested; otherwise the ghost re-prepares from its current record.
		if(GameManager.instance.hasGhost() && loadFromSD)
			MotoCar.staticGhostCar.prepare(GameManager.instance.getGameModeIndex(), currentLevelIndx);
		else
			MotoCar.staticGhostCar.prepare(MotoCar.staticGhostCar.getRecord());
	}
	
	public LevelScript getSingleLevelScript(int indx)
	{
		if (indx >= singleLevelIds.length || indx < 0)
			return null;
		// Each index is parsed from XML once and then reused.
		if (!levelScripts.containsKey(indx))
		{
			int mapId = singleLevelIds[indx];
			XmlResourceParser xrp = UIUtility.getMainAcitvity().getResources().getXml(mapId);
			levelScripts.put(indx, singleLevelScriptReader.read(xrp));
		}
		return levelScripts.get(indx);
	}
	
	public void loadLevel()
	{
		PhysicsManager.instance.destoryGround();
		GroundManager.instance.clear();
		GroundManager.instance.setVisible(true);
		// A reference comparison tells which list is active, since activeSingleLevels assigns that
		// same array.
		if (activeLevelIds == singleLevelIds)
			getSingleLevelScript(currentLevelIndx).load();
		else
		{
			// Rally scripts are read from XML again on every load, and their items then load
			// single-level scripts by index.
			XmlResourceParser xrp = UIUtility.getMainAcitvity().getResources().getXml(activeLevelIds[currentLevelIndx]);
			rallyLevelScriptReader.read(xrp).load();
		}
	}
	
	private void levelUp()
	{
		// Moving past the last level wraps to 0; levelDown likewise wraps from 0 to the last
		// level.
		if (currentLevelIndx < activeLevelIds.length - 1)
			setLevelIndex(currentLevelIndx + 1);
		else
			setLevelIndex(0);
	}

	private void levelDown()
	{
		if (currentLevelIndx > 0)
			setLevelIndex(currentLevelIndx - 1);
		else
			setLevelIndex(activeLevelIds.length - 1);
	}
	
	public void activeSingleLevels()
	{
		activeLevelIds = singleLevelIds;
	}
	
	public void activeRallyLevels()
	{
		activeLevelIds = rallyLevelIds;
	}
	
	private int[] searchLevels(String levelPrefix)
	{
		// Gets ids of R.xml resources for the prefix through LevelCategory and copies the first
		// getLevelsCount of them into an array of exactly that size.
		LevelCategory levelCategory = new LevelCategory(R.xml.class, levelPrefix);
		int[] levelIds = new int[levelCategory.getLevelsCount()];
		System.arraycopy(levelCategory.getLevelIds(), 0, levelIds, 0, levelCategory.getLevelsCount());
		return levelIds;
	}
}
