/*
 * Lets LevelScriptReader dispatch by tag name: each implementation names its element, builds one
 * item from it, and drops per-document state in clear.
 */
package com.brarotra.framework.levels;

import android.content.res.XmlResourceParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Turns the element named getNodeName() into a script item. parse is called with the XML parser on
 * that element's start tag; clear is called before every read.
 */
public interface NodeParser
{
	public String getNodeName();

	public LevelScriptItem parse(XmlResourceParser parser) throws XmlPullParserException, IOException;

	public void clear();
}
