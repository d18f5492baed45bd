/*
 * Serializable holder that pairs a user's id, name and comment text with a two-dimensional float
 * array of records.
 */
package com.brarotra.moto.serializable;

import java.io.Serializable;

public class ServerRecords implements Serializable {
	private static final long serialVersionUID = 1L;
	public String userId;
	public String userName;
	public String comments;
	public float[][] records;
}
