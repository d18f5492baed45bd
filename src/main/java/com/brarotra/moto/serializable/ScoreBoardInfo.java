/*
 * Carries a score board as plain public fields: an array of ranked items plus the position of the
 * asking user in it. Both classes are Serializable, so a board can be written to and read back
 * from an object stream.
 */
package com.brarotra.moto.serializable;

import java.io.Serializable;
import java.util.Date;

/**
 * A high score board for one mode, as the score server sends it.
 */
public class ScoreBoardInfo implements Serializable
{
	/**
	 * A fixed serialVersionUID keeps stored boards readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	public Item[] items;
	/**
	 * Index in items of the user who asked, or -1 when absent.
	 */
	public int currentUserSequence;

	public static class Item implements Serializable
	{
		private static final long serialVersionUID = 1L;

		public String userName;
		public int levelFinished;
		/**
		 * Sum of the best times of the finished levels.
		 */
		public float bestTime;
		public Date updatedTime;
	}
}
