/*
 * Holds one level curve read from a curve element: a type code, an error tolerance, start, end and
 * two control points, plus a material pair from the extra attribute. parse reads the attributes
 * and scales everything by GameManager's scale rate. move then shifts the four points. GroundItem
 * turns these curves into ground polylines.
 */
package com.brarotra.moto.levels;

import android.content.res.XmlResourceParser;

import com.brarotra.framework.levels.LevelScriptReader;
import com.brarotra.framework.math.Point2;
import com.brarotra.framework.math.Vector2;
import com.brarotra.moto.game.GameManager;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class Curve
{
	public float error;
	public int type;
	public Vector2 start;
	public Vector2 end;
	public Vector2 control1;
	public Vector2 control2;
	public Point2 materal;

	public Curve()
	{

	}

	/**
	 * The four points are copied into new vectors, so moving the copy leaves the source unchanged.
	 */
	public Curve(Curve curve)
	{
		error = curve.error;
		type = curve.type;
		start = new Vector2(curve.start);
		end = new Vector2(curve.end);
		control1 = new Vector2(curve.control1);
		control2 = new Vector2(curve.control2);
	}

	public void parse(XmlResourceParser parser) throws XmlPullParserException, IOException
	{
		LevelScriptReader.xmlRequireStartTag(parser, "curve");

		type = LevelScriptReader.getInt(parser, "type", 0);
		// Read as a whole number, then scaled into a float below.
		error = LevelScriptReader.getInt(parser, "error", 0);

		start = Vector2.create(LevelScriptReader.getString(parser, "start"));
		end = Vector2.create(LevelScriptReader.getString(parser, "end"));
		control1 = Vector2.create(LevelScriptReader.getString(parser, "control1"));
		control2 = Vector2.create(LevelScriptReader.getString(parser, "control2"));
		materal = Point2.create(LevelScriptReader.getString(parser, "extra"));

		// Scales by the global rate, e.g. rate 4 turns start (10,20) into (40,80) and error 2 into
		// 8.
		scale(GameManager.instance.getScaleRate());
	}

	public void move(float x, float y)
	{
		// Only the points shift; error is a tolerance, not a position.
		start.add(x, y);
		end.add(x, y);
		control1.add(x, y);
		control2.add(x, y);
	}

	private void scale(float scaleRate)
	{
		error *= scaleRate;
		start.multiply(scaleRate);
		end.multiply(scaleRate);
		control1.multiply(scaleRate);
		control2.multiply(scaleRate);
	}
}
