/*
 * Process-wide access to one private preferences file named config. initiate must run before any
 * getter or setter, because until then preferences is null and every call throws. Each put commits
 * its edit synchronously before returning.
 */
package com.brarotra.framework;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings kept in the application's SharedPreferences.
 */
public class ConfigurationManager
{
	private static final ConfigurationManager instance = new ConfigurationManager();

	public static ConfigurationManager getInstance()
	{
		return instance;
	}

	private SharedPreferences preferences;

	/**
	 * Called from the GL view's first surface change, so settings are readable once setup has
	 * begun.
	 */
	public void initiate(Context context)
	{
		preferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
	}

	public boolean getBoolean(String key, boolean defaultValue)
	{
		return preferences.getBoolean(key, defaultValue);
	}

	public int getInt(String key, int defaultValue)
	{
		return preferences.getInt(key, defaultValue);
	}

	public void putInt(String key, int value)
	{
		preferences.edit().putInt(key, value).commit();
	}

	public void pubBoolean(String key, boolean value)
	{
		preferences.edit().putBoolean(key, value).commit();
	}
}
