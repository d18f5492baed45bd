/*
 * Holds the player's score profiles in memory and on SD storage. load reads the Storages object
 * once, or creates one with a default user and saves it. The other methods read or change the
 * active UserStorage and call save to rewrite the whole object. sendScore uploads the active
 * user's data through MyAsyncHttpRequest and reports back through the caller's Handler. load must
 * run before anything reaches getActiveUser, since storages is null until then.
 */
package com.brarotra.moto.score;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.brarotra.framework.utilities.SDUtility;
import com.brarotra.moto.game.GameManager;
import com.brarotra.moto.levels.LevelManager;
import com.brarotra.moto.serializable.ServerRecords;

import java.util.UUID;

public class ScoreManager {
    public final static ScoreManager instance = new ScoreManager();

    public static final String Profiles_Name = SDUtility.getGameFolder() + "stroages";

    private Storages storages;
    private boolean isLoaded;
    private boolean isMadeNewRecord;
    private float previousRecord;

    private ScoreManager()
    {
    }

    /**
     * load from SD card
     */
    public void load(Context context)
    {
        if (isLoaded)
            return;

        storages = loadFromSD();
        if (storages == null)
        {
            storages = new Storages();
            storages.add(new UserStorage());
            save();
        }

        isLoaded = true;
    }

    public boolean updateRecord(int gameModeIndex, float time, int levelIndex)
    {
        // previousRecord keeps the submitted time whether or not it beat the stored one.
        previousRecord = time;
        isMadeNewRecord = getActiveUser().updateRecord(gameModeIndex, time, levelIndex);
        return isMadeNewRecord;
    }

    public boolean isMadeNewRecord()
    {
        return isMadeNewRecord;
    }

    public float getPreviousRecord()
    {
        return previousRecord;
    }

    /**
     * The anonymous Handler reads this field at reply time, so a later sendScore call redirects
     * replies to an earlier request to the newer handler.
     */
    private Handler handler;

    public MyAsyncHttpRequest sendScore(Handler aHandler)
    {
        handler = aHandler;
        // Called for its side effect: the active user gets an id, generated and saved if missing,
        // before the upload data is built.
        getUserId();
        final UserStorage scoreStorage = getActiveUser();


        if (getActiveUser().getUserName() != null)
        {
            if (scoreStorage.isModified())
            {
                ServerRecords data = new ServerRecords();
                data.userId = scoreStorage.getUserId();
                data.userName = scoreStorage.getUserName();
                data.comments = scoreStorage.getComments();
                data.records = scoreStorage.getRecords();    

                // A no-argument Handler binds to the calling thread's Looper, so sendScore must be
                // called on a thread that has one.
                MyAsyncHttpRequest request = new MyAsyncHttpRequest(new Handler()
                {
                    @Override
                    public void handleMessage(Message msg) {
                        String response = msg.getData().getString("response");
                        // On NoConnection or OutOfService the reply is forwarded and the modified
                        // flag stays set, so the records go out again next time. Any other reply
                        // counts as accepted: it clears the flag, saves and sends message 0. If no
                        // caller handler is set, a failure falls through to invokeHandler, which
                        // then does nothing.
                        if ("NoConnection".equals(response) || "OutOfService".equals(response))
                        {
                            if (handler != null)
                            {
                                // pass the failure response on to the caller
                                Message forwarded = handler.obtainMessage();
                                forwarded.setData(msg.getData());
                                handler.sendMessage(forwarded);
                                return;
                            }
                        }
                        else
                        {
                            scoreStorage.setModified(false);
                            save();
                        }
                        invokeHandler();        
                    }
                });

                request.sendScore(data);
                return request;
            }
            else
                invokeHandler();
        }
        else
            invokeHandler();

        // A null return means no request was started, and the caller has already been sent message
        // 0.
        return null;
    }

    private void invokeHandler()
    {
        if (handler != null)
            handler.sendEmptyMessage(0);
    }

    public void save()
    {
        // Without SD storage nothing is written, and changes stay only in memory.
        if (SDUtility.isSDPresent())
            storeToSD(storages);
    }

    public float getCurrentBestScore()
    {
        return getBestScore(GameManager.instance.getGameModeIndex(), LevelManager.getInstance().getCurrentLevelIndx());
    }


    public float getBestScore(int gameIndex, int levelIndex)
    {
        return getActiveUser().getRecord(gameIndex, levelIndex);
    }

    public UserStorage getActiveUser()
    {
        return storages.getActiveUser();        
    }

    public void setUserName(String userName)
    {
        // Only the empty string is rejected; any other value is stored, marked modified and saved.
        if (!"".equals(userName))
        {
            getActiveUser().setUserName(userName);
            save();
        }
    }

    public String getUserName()
    {
        return getActiveUser().getUserName();
    }

    public String getUserId()
    {
        if (getActiveUser().getUserId() == null)
        {
            getActiveUser().setUserId(UUID.randomUUID().toString());
            save();
        }

        return getActiveUser().getUserId();
    }

    private static void storeToSD(Storages storages)
    {
        SDUtility.storeObject(Profiles_Name, storages, true);
    }

    private static Storages loadFromSD()
    {
        return (Storages) SDUtility.loadObject(Profiles_Name, true);
    }
}
