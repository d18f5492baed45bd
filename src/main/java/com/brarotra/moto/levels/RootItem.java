/*
 * Parses the map root node into an item that sets the game difficulty when the level script loads.
 */
package com.brarotra.moto.levels;

import android.content.res.XmlResourceParser;

import com.brarotra.framework.levels.LevelScriptItem;
import com.brarotra.framework.levels.LevelScriptReader;
import com.brarotra.framework.levels.NodeParser;
import com.brarotra.moto.game.GameManager;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class RootItem implements NodeParser
{
	private static final String nodeName = "map";
	public static class ScriptItem implements LevelScriptItem
	{
		private int difficulty;
		public ScriptItem(int difficulty)
		{
			this.difficulty = difficulty;
		}
		
		@Override
		public void load()
		{
			GameManager.instance.setDifficulty(difficulty);
		}
	}

	/**
	 * There is nothing to reset, since each parse returns a new ScriptItem and the parser keeps no
	 * state.
	 */
	@Override
	public void clear()
	{
		
	}

	@Override
	public String getNodeName()
	{
		return nodeName;
	}

	@Override
	public LevelScriptItem parse(XmlResourceParser xrp) throws XmlPullParserException, IOException
	{
		// A map without a difficulty attribute gets difficulty 2.
		int difficulty = LevelScriptReader.getInt(xrp, "difficulty", 2);
		
		return new ScriptItem(difficulty);
	}
}
