/*
 * Delegates start and finish straight to one OptionsUI, created in the constructor, so reopening
 * the scene reuses that same UI object.
 */
package com.brarotra.moto.scenes;

import com.brarotra.framework.scenes.Scene;
import com.brarotra.moto.ui.OptionsUI;

public class OptionsScene implements Scene {
    private OptionsUI optionsUI;

    public OptionsScene()
    {
        optionsUI = new OptionsUI();
    }

    @Override
    public void finish() {
        optionsUI.finish();     
    }

    @Override
    public void start() {
        optionsUI.start();      
    }

}
