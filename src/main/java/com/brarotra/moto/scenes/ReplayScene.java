/*
 * Plays back a recorded run. start remembers the thumbnail setting, plays the second opening
 * sound, opens ReplayUI, registers for LevelFinished and ReadyToLoadLevel, and runs physics over a
 * permanent Background. finish restores the setting and undoes each of those steps. A
 * ReadyToLoadLevel event loads the level and creates a visible ReplayCar bounded by the ground
 * extents, while LevelFinished shows ReplayUI's game-over view.
 */
package com.brarotra.moto.scenes;

import com.brarotra.framework.Skeleton.EventListenerUtil;
import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.EventListener;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.physics.PhysicsManager;
import com.brarotra.framework.scenes.Scene;
import com.brarotra.framework.scenes.SceneManager;
import com.brarotra.moto.entities.Background;
import com.brarotra.moto.entities.GroundManager;
import com.brarotra.moto.entities.ReplayCar;
import com.brarotra.moto.game.GameManager;
import com.brarotra.moto.levels.LevelManager;
import com.brarotra.moto.sounds.SoundManager;
import com.brarotra.moto.ui.ReplayUI;

public class ReplayScene implements Scene, EventListener
{
    private ReplayUI replayUI;
    private EventListenerUtil eventListenerUtil;
    private Background background;
    private boolean hasThumbnail;

    public ReplayScene()
    {
        replayUI = new ReplayUI();
        eventListenerUtil = new EventListenerUtil();
        eventListenerUtil.addEventType(EventType.LevelFinished);
        eventListenerUtil.addEventType(EventType.ReadyToLoadLevel);
    }

    @Override
    public void finish() {
        GameManager.instance.setThumbnail(hasThumbnail);
        SoundManager.instance.opening2(false);
        replayUI.finish();
        eventListenerUtil.removeListener(this); 
        PhysicsManager.instance.setStoped(true);
        background.setPermanent(false);
    }

    @Override
    public void start() {
        // The flag is saved here and written back in finish, so any change made to it during the
        // replay is undone on exit.
        hasThumbnail = GameManager.instance.hasThumbnail();
        SoundManager.instance.opening2(true);
        replayUI.start();
        eventListenerUtil.addListener(this);
        PhysicsManager.instance.setStoped(false);
        background = new Background();
        background.setPermanent(true);
    }

    @Override
    public void HandleEvent(AbstractEvent e) {
        switch(e.getType())
        {
        case LevelFinished:
            // The end is always reported as EventType.Replay with newRecord false and couldReplay
            // true, whatever the incoming event carried.
            replayUI.gameOver(EventType.Replay, false, true);
            break;

        case ReadyToLoadLevel:
            SceneManager.instance.clean();
            LevelManager.getInstance().loadLevel();

            ReplayCar replay = new ReplayCar();
            // ReplayCar gets the same ground extents that PlayingScene gives DriverManipulator,
            // read after loadLevel.
            replay.setBoundary(
                    GroundManager.instance.getMinX(),
                    GroundManager.instance.getMaxX(),
                    GroundManager.instance.getMinY(),
                    GroundManager.instance.getMaxY());
            replay.setVisible(true);
            break;
        }
    }

}
