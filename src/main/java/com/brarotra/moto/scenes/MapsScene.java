/*
 * Level-selection scene. start remembers the player's ghost and thumbnail settings, turns both
 * off, switches the ground resource, stops physics, opens MapsUI and creates a permanent
 * Background built with MapsUI's scissor rectangle. finish restores the remembered settings,
 * switches the ground resource back, resets the camera zoom and releases the background. Each
 * ReadyToLoadLevel event loads the chosen level as a preview and spawns a MapVisitor. finish must
 * follow start, because it dereferences the background that start creates.
 */
package com.brarotra.moto.scenes;

import com.brarotra.framework.Skeleton.AbstractListener;
import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.physics.PhysicsManager;
import com.brarotra.framework.scenes.Scene;
import com.brarotra.framework.scenes.SceneManager;
import com.brarotra.moto.entities.Background;
import com.brarotra.moto.entities.GroundManager;
import com.brarotra.moto.entities.MapVisitor;
import com.brarotra.moto.game.GameManager;
import com.brarotra.moto.levels.LevelManager;
import com.brarotra.moto.manipulation.DriverManipulator;
import com.brarotra.moto.ui.MapsUI;
import com.brarotra.mxmotor.R;

public class MapsScene extends AbstractListener implements Scene {
    private MapsUI mapsUI;
    private Background background;
    private boolean hasGhost;
    private boolean hasThumbnail;

    public MapsScene() {
        mapsUI = new MapsUI();
        addEventType(EventType.ReadyToLoadLevel);
    }

    @Override
    public void finish() {
        GameManager.instance.setGhost(hasGhost);
        GameManager.instance.setThumbnail(hasThumbnail);
        GroundManager.instance.setResId(R.drawable.altas5);
        mapsUI.finish();
        DriverManipulator.camera.setZoom(1.0f);
        background.setPermanent(false);

        removeListener();   
    }

    @Override
    public void start() {
        // The flags are captured before being cleared so that finish can put back what the player
        // had chosen; a finish without a prior start would write false for both.
        hasGhost = GameManager.instance.hasGhost();
        hasThumbnail = GameManager.instance.hasThumbnail();
        GameManager.instance.setGhost(false);
        GameManager.instance.setThumbnail(false);
        LevelManager.getInstance().setNeeTutorial(true);
        GroundManager.instance.setResId(R.drawable.altas15);
        PhysicsManager.instance.setStoped(true);
        mapsUI.start();
        background = new Background(
                2.0f, 
                MapsUI.scissorX, 
                MapsUI.scissorY, 
                MapsUI.scissorWidth, 
                MapsUI.scissorHeight);
        background.setPermanent(true);
        addListener();  
    }

    @Override
    public void HandleEvent(AbstractEvent e) {
        switch(e.getType())
        {
        case ReadyToLoadLevel:
            // The order is clean, then loadLevel, then updateLevelInfo, so the UI is refreshed
            // only after the new level is loaded.
            SceneManager.instance.clean();
            LevelManager.getInstance().loadLevel();
            mapsUI.updateLevelInfo();
            new MapVisitor();
            break;
        }

    }

}
