/*
 * Saves and loads serialized objects in a per-game folder on external storage. storeObject goes
 * through createFile and loadObject goes through openFile, and both return null when no storage is
 * mounted. The folder name is static state shared by all callers, and relative paths are joined to
 * it, so setGameFolderName should run before any relative path is used.
 */
package com.brarotra.framework.utilities;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Files of the game in its folder on the external storage (the SD card).
 */
public class SDUtility
{
	private static String gameFolderName = "";

	public static void setGameFolderName(String name)
	{
		gameFolderName = name;
	}

	public static String getGameFolder()
	{
		// The result ends with a slash, so a relative path such as "scores.dat" joins it directly
		// as <storage>/<folder>/scores.dat.
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + gameFolderName + "/";
	}

	public static boolean isSDPresent()
	{
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * Makes the folders on the way; null without a card.
	 */
	public static File createFile(String path)
	{
		if (!isSDPresent())
			return null;
		File file = new File(path);
		// The result of mkdirs is not checked. If a folder can't be made, opening the stream in
		// storeObject then throws, and storeObject returns false.
		file.getParentFile().mkdirs();
		return file;
	}

	/**
	 * Null when the file does not exist or there is no card.
	 */
	public static File openFile(String path)
	{
		if (!isSDPresent())
			return null;
		File file = new File(path);
		return file.exists() ? file : null;
	}

	/**
	 * A path that is not absolute lies in the game folder.
	 */
	public static boolean storeObject(String path, Object object, boolean isAbsolutePath)
	{
		File file = createFile(isAbsolutePath ? path : getGameFolder() + path);
		if (file == null)
			return false;
		// try-with-resources closes the stream on every path. Any write error comes back as false,
		// never as an exception.
		try (ObjectOutputStream stream = new ObjectOutputStream(new FileOutputStream(file)))
		{
			stream.writeObject(object);
			return true;
		}
		catch (IOException e)
		{
			return false;
		}
	}

	/**
	 * Null when the file is missing or can't be read back.
	 */
	public static Object loadObject(String path, boolean isAbsolutePath)
	{
		File file = openFile(isAbsolutePath ? path : getGameFolder() + path);
		if (file == null)
			return null;
		try (ObjectInputStream stream = new ObjectInputStream(new FileInputStream(file)))
		{
			return stream.readObject();
		}
		catch (IOException | ClassNotFoundException e)
		{
			return null;
		}
	}
}
