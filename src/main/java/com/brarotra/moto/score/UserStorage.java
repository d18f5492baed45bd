/*
 * One player's profile: id, name, comments, achievements and best times per game mode. Records
 * hold one float[32] per mode, created on demand by verifyGameMode, where -1 means not finished
 * and a positive value is the best time. updateRecord keeps the lowest positive time and sets the
 * modified flag.
 */
package com.brarotra.moto.score;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;

public class UserStorage implements Serializable{
    private String userId;
    private String userName;
    private String comments;
    private ArrayList<float[]> records;
    private HashSet<String> unlockedAchievements;
    private boolean isModified;

    public UserStorage()
    {
        records = new ArrayList<float[]>();
        unlockedAchievements = new HashSet<String>();
        // Mode 0 always exists after construction.
        verifyGameMode(0);
    }

    public void setUserName(String userName)
    {
        this.userName = userName;
        isModified = true;
    }

    public String getUserName()
    {
        return userName;
    }

    public void setUserId(String id)
    {
        userId = id;
    }

    public String getUserId()
    {
        return userId;
    }

    public void setComments(String comments)
    {
        this.comments = comments;
    }

    public String getComments()
    {
        return comments;
    }

    public void setModified(boolean modified)
    {
        isModified = modified;
    }

    public boolean isModified()
    {
        return true;
    }

    public float getRecord(int gameModeIndex, int levelIndex)
    {
        verifyGameMode(gameModeIndex);
        // levelIndex must be 0 to 31; any other value throws ArrayIndexOutOfBoundsException.
        return records.get(gameModeIndex)[levelIndex];
    }

    public float[] getRecords(int gameModeIndex)
    {
        verifyGameMode(gameModeIndex);
        // Returns the stored array itself, so writes to it change the records.
        return records.get(gameModeIndex);
    }

    public float[][] getRecords()
    {
        // The result holds the same per-mode arrays, not copies of them.
        float[][] result = new float[records.size()][];
        records.toArray(result);
        return result;
    }

    public int getFinishedCount(int gameModeIndex)
    {
        verifyGameMode(gameModeIndex);
        int count = 0;
        float[] levelRecords = records.get(gameModeIndex);
        for (float r : levelRecords)
        {
            if (r > 0)
                count++;
        }

        return count;
    }

    public float getBestTime(int gameModeIndex)
    {
        verifyGameMode(gameModeIndex);
        float totalTime = 0;
        float[] levelRecords = records.get(gameModeIndex);
        for (float r : levelRecords)
        {
            if (r > 0)
                totalTime += r;
        }

        return totalTime;
    }

    public boolean updateRecord(int gameModeIndex, float time, int levelIndex)
    {
        verifyGameMode(gameModeIndex);
        if (time > 0)
        {
            float oldRecord = getRecord(gameModeIndex, levelIndex);
            // A lower time wins: with -1 stored, 42.5 is written and true is returned; with 40
            // stored, 42.5 changes nothing and false is returned. Times of zero or less are never
            // stored.
            if (oldRecord <= 0 || time < oldRecord)
            {
                records.get(gameModeIndex)[levelIndex] = time;
                isModified = true;
                return true;
            }
        }

        return false;
    }

    public void unlockAchievement(String achievementId)
    {
        // null, empty and already-unlocked ids change nothing, so only a new achievement sets the
        // modified flag.
        if (achievementId == null || achievementId.equals("") || unlockedAchievements.contains(achievementId))
            return;
        unlockedAchievements.add(achievementId);
        isModified = true;
    }

    private void verifyGameMode(int gameModeIndex)
    {
        // Arrays are appended until the index exists; for example, size 1 and index 2 adds two
        // arrays, each filled with -1.
        while (records.size() <= gameModeIndex)
        {
            float[] array = new float[32];
            for (int i = 0; i < array.length; i++)
                array[i] = -1;
            records.add(array);
        }
    }
}
