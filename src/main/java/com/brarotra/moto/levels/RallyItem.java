/*
 * Parses a Rally node into a list of single-level indexes and, when loaded, runs each of those
 * single-level scripts in list order.
 */
package com.brarotra.moto.levels;

import android.content.res.XmlResourceParser;

import com.brarotra.framework.levels.LevelScriptItem;
import com.brarotra.framework.levels.LevelScriptReader;
import com.brarotra.framework.levels.NodeParser;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RallyItem implements NodeParser, LevelScriptItem
{
	private static final String nodeName = "Rally";
	private ArrayList<Integer> trackIds = new ArrayList<Integer>();

	@Override
	public void clear()
	{
		trackIds.clear();
	}
	
	@Override
	public void load()
	{
		for (int id : trackIds)
		{
			LevelManager.getInstance().getSingleLevelScript(id).load();
		}
	}
	
	@Override
	public String getNodeName()
	{
		return nodeName;
	}

	@Override
	public LevelScriptItem parse(XmlResourceParser xrp) throws XmlPullParserException, IOException
	{
		// Reads Track child elements until nextTag reaches the Rally end tag; the inner nextTag
		// steps past each Track's own end tag. A missing id becomes 0, the first single level.
		// Because parse returns this instance, ids keep accumulating until clear empties them.
		while (xrp.nextTag() == XmlPullParser.START_TAG)
		{
			LevelScriptReader.xmlRequireStartTag(xrp, "Track");
			trackIds.add(LevelScriptReader.getInt(xrp, "id", 0));
			xrp.nextTag();
		}
		return this;
	}
}
