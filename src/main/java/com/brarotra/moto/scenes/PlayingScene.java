/*
 * Drives a race. A single shared instance registers for LevelFinished, LevelFailed and
 * ReadyToLoadLevel, attaching itself as listener in start and detaching in finish.
 * ReadyToLoadLevel clears the scene, loads the level, builds a MotoCar in the static car field,
 * places it at the start of the ground and hands it to DriverManipulator. LevelFinished records
 * the time and ghost run through ScoreManager and the ghost car before the game-over UI shows,
 * while LevelFailed only shows game over. isActive reports whether the scene is between start and
 * finish.
 */
package com.brarotra.moto.scenes;

import com.brarotra.framework.Skeleton.EventListenerUtil;
import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.EventListener;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.math.Vector2;
import com.brarotra.framework.physics.PhysicsManager;
import com.brarotra.framework.scenes.Scene;
import com.brarotra.framework.scenes.SceneManager;
import com.brarotra.moto.GLScreenView;
import com.brarotra.moto.entities.Background;
import com.brarotra.moto.entities.GhostCar;
import com.brarotra.moto.entities.GroundManager;
import com.brarotra.moto.entities.MotoCar;
import com.brarotra.moto.game.GameManager;
import com.brarotra.moto.levels.LevelManager;
import com.brarotra.moto.manipulation.DriverManipulator;
import com.brarotra.moto.score.ScoreManager;
import com.brarotra.moto.sounds.SoundManager;
import com.brarotra.moto.ui.TopUI;

public class PlayingScene implements Scene, EventListener {
    /**
     * Eagerly created singleton; the private constructor allows no other instance.
     */
    public final static PlayingScene instance = new PlayingScene();

    private Background background;

    private EventListenerUtil eventListenerUtil = new EventListenerUtil();

    private boolean isActive;

    /**
     * The car of the current run, shared statically; it is replaced on each level load and set to
     * null by finish.
     */
    public static MotoCar car;

    private PlayingScene()
    {
        eventListenerUtil.addEventType(EventType.LevelFinished);
        eventListenerUtil.addEventType(EventType.LevelFailed);
        eventListenerUtil.addEventType(EventType.ReadyToLoadLevel);
    }

    @Override
    public void finish() {
        eventListenerUtil.removeListener(this);
        GLScreenView.changeManipulator(null);
        PhysicsManager.instance.setStoped(true);
        TopUI.instance.finish();
        // The background comes from start, so calling finish before start throws a
        // NullPointerException.
        background.setPermanent(false);
        car = null;

        isActive = false;
    }

    @Override
    public void start() {
        SoundManager.instance.opening(false);
        eventListenerUtil.addListener(this);

        PhysicsManager.instance.setStoped(false);
        TopUI.instance.start();
        background = new Background();
        background.setPermanent(true);

        isActive = true;
    }

    @Override
    public void HandleEvent(AbstractEvent e) {
        switch (e.getType()) {
        case LevelFinished:
            int gameMode = GameManager.instance.getGameModeIndex();
            int levelIndex = LevelManager.getInstance().getCurrentLevelIndx();
            // When the run's record buffer reports full, the run is neither saved as a ghost nor
            // offered for replay.
            boolean couldReplay = !MotoCar.staticGhostCar.getRecord().isFull();
            boolean newRecord = ScoreManager.instance.updateRecord(
                    gameMode,
                    TopUI.instance.getFinalRecord(),
                    levelIndex);
            // On a new best time the scores are saved and, if the run was recordable, its ghost
            // replaces the stored one. Without a new best, the ghost is saved only when none
            // exists yet for this mode and level.
            if (newRecord) {
                ScoreManager.instance.save();

                if (couldReplay)
                    MotoCar.staticGhostCar.saveRecord(gameMode, levelIndex);
                SoundManager.instance.newRecord();
            } else if (couldReplay && !MotoCar.staticGhostCar.hasRecord(gameMode, levelIndex))
                MotoCar.staticGhostCar.saveRecord(gameMode, levelIndex);

            TopUI.instance.gameOver(e.getType(), newRecord, couldReplay);
            GLScreenView.changeManipulator(null);
            break;

        case LevelFailed:
            TopUI.instance.gameOver(e.getType(), false, false);
            GLScreenView.changeManipulator(null);
            break;

        case ReadyToLoadLevel:
            SceneManager.instance.clean();
            PhysicsManager.instance.clearContacts();

            TopUI.instance.start();
            LevelManager.getInstance().loadLevel();
            LevelManager.getInstance().setNeeTutorial(false);

            if (GameManager.instance.hasThumbnail())
                TopUI.instance.getThumbnail().convertLineToRects();

            // The ghost opponent is attached only when the ghost option is on, but the recording
            // buffer from staticGhostCar is passed in either way.
            GhostCar ghostCar = GameManager.instance.hasGhost() 
                    ? MotoCar.staticGhostCar : null;

            // The constructor gets the ground's max X less screenWidth(0.1f) and max Y plus
            // screenHeight(0.4f); setPosition below then moves the car to the start of the ground.
            PlayingScene.car = new MotoCar(
                    MotoCar.staticGhostCar.getRecord(), 
                    ghostCar, 
                    GroundManager.instance.getMaxX() 
                    - GraphicsManager.screenWidth(0.1f),
                    GroundManager.instance.getMaxY() 
                    + GraphicsManager.screenHeight(0.4f));

            Vector2 groundStartPositon = GroundManager.instance.getHealPosition(0f);
            // Worked example, assuming screenWidth() and screenHeight() return an 800×480 size: a
            // ground start of (100, 500) puts the car at (100 + 80, 500 − 72) = (180, 428).
            PlayingScene.car.setPosition(
                    groundStartPositon.X + GraphicsManager.screenWidth() * 0.1f,
                    groundStartPositon.Y - 0.15f * GraphicsManager.screenHeight());

            // The manipulator, camera, car and boundary are all set after the car has its final
            // position, so the camera starts centred on the car.
            GLScreenView.changeManipulator(DriverManipulator.instance);

            DriverManipulator.camera.setCamera(
                    PlayingScene.car.getX(), 
                    PlayingScene.car.getY());

            DriverManipulator.instance.setCar(PlayingScene.car);
            // These ground extents are read after loadLevel has run for this event.
            DriverManipulator.instance.setBoundary(
                    GroundManager.instance.getMinX(),
                    GroundManager.instance.getMaxX(),
                    GroundManager.instance.getMinY(),
                    GroundManager.instance.getMaxY());


            break;
        }
    }

    public boolean isActive() {     
        return isActive;
    }
}
