/*
 * Checks the score classes' plain rules without Robolectric. UserStorage.updateRecord takes a time
 * only when it is positive and better. Storages keeps the first user added for each id.
 * GhostCarRecords frames written to a file play back in order and then report the end. Each test
 * builds its own objects, so no state passes between them.
 */
package com.brarotra.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brarotra.moto.entities.GhostCarRecords;
import com.brarotra.moto.score.Storages;
import com.brarotra.moto.score.UserStorage;

import java.io.File;

import org.junit.Test;

public class RecordRulesTest
{
	@Test
	public void aTimeIsARecordOnlyWhenPositiveAndBetter()
	{
		UserStorage user = new UserStorage();
		// A time of 0 is refused. 30 is then taken, 35 is worse and refused, and 25 beats 30.
		assertFalse(user.updateRecord(0, 0, 3));
		assertTrue(user.updateRecord(0, 30, 3));
		assertFalse(user.updateRecord(0, 35, 3));
		assertTrue(user.updateRecord(0, 25, 3));
		assertTrue(user.updateRecord(2, 40, 0));

		// Improving the same entry twice still counts as one finish, and 25 is kept as its best.
		// An entry never recorded, such as (1, 3), reads -1.
		assertEquals(1, user.getFinishedCount(0));
		assertEquals(25, user.getBestTime(0), 0);
		assertEquals(-1, user.getRecord(1, 3), 0);
		assertEquals(3, user.getRecords().length);
	}

	@Test
	public void storagesKeepOneUserPerId()
	{
		Storages storages = new Storages();
		UserStorage user = new UserStorage();
		user.setUserId("a");
		storages.add(user);
		UserStorage same = new UserStorage();
		same.setUserId("a");
		storages.add(same);
		// A user with no id set is still added, which makes two users in all.
		storages.add(new UserStorage());
		assertEquals(2, storages.getUsers().size());
		// The second user with id "a" was not added, so the lookup gives the first one.
		assertEquals(user, storages.getUserById("a"));
	}

	@Test
	public void ghostRecordsPlayBackWhatWasRecordedThroughAFile() throws Exception
	{
		GhostCarRecords records = new GhostCarRecords();
		records.prepareRecording();
		for (int i = 0; i < 3; ++i)
			records.frames[records.record() * GhostCarRecords.frameSize] = i + 1;
		File file = File.createTempFile("ghost", "rec");
		file.deleteOnExit();
		assertTrue(records.writeTo(file));

		GhostCarRecords loaded = new GhostCarRecords();
		assertTrue(loaded.readFrom(file));
		loaded.preparePlaying();
		for (int i = 0; i < 3; ++i)
			assertEquals(i + 1, loaded.frames[loaded.play() * GhostCarRecords.frameSize], 0);
		// Once the three recorded frames have played, play() answers -1 and the records report
		// that they are finished.
		assertEquals(-1, loaded.play());
		assertTrue(loaded.isFinished());

		// A null file fails to read, and preparing with null leaves nothing to play.
		assertFalse(loaded.readFrom(null));
		loaded.preparePlaying(null);
		assertTrue(loaded.isFinished());
	}
}
