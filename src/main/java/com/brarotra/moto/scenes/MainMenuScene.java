/*
 * Runs the main menu: start plays the opening sound, sets physics running, spawns a scrolling
 * Background and a MainMenuEject, then shows MainMenuUI and registers the listener. finish stops
 * physics, closes the UI and unregisters.
 */
package com.brarotra.moto.scenes;

import com.brarotra.framework.Skeleton.AbstractListener;
import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.physics.PhysicsManager;
import com.brarotra.framework.scenes.Scene;
import com.brarotra.moto.entities.Background;
import com.brarotra.moto.entities.MainMenuEject;
import com.brarotra.moto.sounds.SoundManager;
import com.brarotra.moto.ui.MainMenuUI;

public class MainMenuScene extends AbstractListener implements Scene {

    private MainMenuUI mainMenuUI;

    public MainMenuScene()
    {
        mainMenuUI = new MainMenuUI();
    }

    @Override
    public void finish() {
        PhysicsManager.instance.setStoped(true);
        mainMenuUI.finish();
        removeListener();
    }

    @Override
    public void start() {
        SoundManager.instance.opening(true);
        PhysicsManager.instance.setStoped(false);
        // The scroll speed passed to the Background is screenWidth(0.3f).
        new Background().setSpeed(GraphicsManager.screenWidth(0.3f));
        mainMenuUI.start();
        new MainMenuEject();

        addListener();
    }

    /**
     * No event is acted on here; the addListener in start and removeListener in finish only pair
     * up the registration.
     */
    @Override
    public void HandleEvent(AbstractEvent e) {
    }

}
