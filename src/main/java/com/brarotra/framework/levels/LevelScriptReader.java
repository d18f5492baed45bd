/*
 * Drives XML pull parsing of a level document. read resets every registered NodeParser and walks
 * the events; each start tag whose name has a parser goes to that parser, which reads what it
 * needs, and the items it returns are collected into a LevelScript in document order. The static
 * helpers serve the parsers themselves: they check for the expected tag, step to the next start
 * tag and read attributes.
 */
package com.brarotra.framework.levels;

import android.content.res.XmlResourceParser;

import java.io.IOException;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Walks a level document and hands each start tag that has a parser of its name to that parser.
 */
public class LevelScriptReader
{
	private HashMap<String, NodeParser> parsers = new HashMap<String, NodeParser>();

	public void addParser(NodeParser parser)
	{
		// There is one parser per name, so adding a second parser for the same name replaces the
		// first.
		parsers.put(parser.getNodeName(), parser);
	}

	/**
	 * Reads the whole document and closes the parser. XML and IO errors come out as
	 * RuntimeExceptions.
	 */
	public LevelScript read(XmlResourceParser parser)
	{
		// Resetting first keeps state a parser gathered from an earlier document out of this one.
		for (NodeParser nodeParser : parsers.values())
			nodeParser.clear();

		LevelScript script = new LevelScript();
		try
		{
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT)
			{
				NodeParser nodeParser = null;
				if (eventType == XmlPullParser.START_TAG)
					nodeParser = parsers.get(parser.getName());

				if (nodeParser == null)
				{
					eventType = parser.next();
					continue;
				}

				String name = parser.getName();
				int depth = parser.getDepth();
				int line = parser.getLineNumber();
				LevelScriptItem item = nodeParser.parse(parser);
				// A null item adds nothing, though the parser may still have moved the position.
				if (item != null)
					script.addItem(item);

				// A parser may stay on the tag it was given (attributes only), stop on an end tag, or
				// stop on the next start tag without consuming it. Only the first case steps on;
				// otherwise the current position is walked from as it is.
				eventType = parser.getEventType();
				// Example: for <wall x="1"/>, a parser that reads only attributes leaves the event
				// on that same tag, depth and line, so the walk steps past it; had it stopped on a
				// following <floor>, that tag is handled by the next pass of the loop.
				if (eventType == XmlPullParser.START_TAG && parser.getDepth() == depth
						&& parser.getLineNumber() == line && name.equals(parser.getName()))
					eventType = parser.next();
			}
		}
		catch (XmlPullParserException | IOException e)
		{
			throw new RuntimeException(e);
		}
		finally
		{
			// This runs on success and on error alike, so the resource parser is closed whenever
			// read returns or throws.
			parser.close();
		}
		return script;
	}

	public static void xmlRequireStartTag(XmlPullParser parser, String name) throws XmlPullParserException
	{
		if (parser.getEventType() != XmlPullParser.START_TAG || !name.equals(parser.getName()))
			throw new XmlPullParserException("Expected start tag <" + name + ">", parser, null);
	}

	/**
	 * Moves past the current position to the next start tag. Returns false when the document ends
	 * first.
	 */
	public static boolean moveToStartTag(XmlPullParser parser) throws XmlPullParserException, IOException
	{
		// next() comes first, so a parser already on a start tag moves on to the following one.
		int eventType = parser.next();
		while (eventType != XmlPullParser.START_TAG && eventType != XmlPullParser.END_DOCUMENT)
			eventType = parser.next();
		return eventType == XmlPullParser.START_TAG;
	}

	public static int getInt(XmlPullParser parser, String attribute, int defaultValue)
	{
		String value = parser.getAttributeValue(null, attribute);
		// Surrounding spaces are allowed; any other text that is not an integer throws
		// NumberFormatException.
		return value != null ? Integer.parseInt(value.trim()) : defaultValue;
	}

	/**
	 * Null when the attribute is absent.
	 */
	public static String getString(XmlPullParser parser, String attribute)
	{
		return parser.getAttributeValue(null, attribute);
	}
}
