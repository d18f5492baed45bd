/*
 * Draws and hit-tests the in-game pause controls in absolute screen coordinates, switching between
 * two states on GameManager's pausing flag. While playing, only the pause and retry buttons are
 * drawn and hit-tested; while paused, only the button group of resume, restart, back-to-menu and
 * sound is drawn and hit-tested. render and hitTest branch on the same flag, so only buttons that
 * are drawn can respond. fadeIn fades every button and resynchronises the sound button texture
 * with the current mute state.
 */
package com.brarotra.moto.ui;

import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.scenes.SceneManager;
import com.brarotra.framework.ui.Callback;
import com.brarotra.framework.ui.RenderCompositableNode;
import com.brarotra.framework.ui.UI;
import com.brarotra.framework.ui.buttons.ButtonGroup;
import com.brarotra.framework.ui.buttons.ScaleButton;
import com.brarotra.moto.game.GameManager;
import com.brarotra.moto.scenes.MainMenuScene;
import com.brarotra.moto.sounds.SoundManager;
import com.brarotra.mxmotor.R;

import javax.microedition.khronos.opengles.GL10;

public class PauseUI extends RenderCompositableNode {
	
	private ScaleButton pauseButton = new ScaleButton();
	private ScaleButton resetButton = new ScaleButton();
	
	private ButtonGroup buttonGroup = new ButtonGroup();
	private ScaleButton soundButton;
	
	public PauseUI() {
		float height = GraphicsManager.screenHeight(0.08f);
		pauseButton.initiateByHeight(R.array.altas4_pause_button, height);
		// The pause and retry buttons sit at opposite ends of the screen, 0.7 of their width from
		// the side edges. Their hit area is scaled by 4 so a small icon is easy to tap.
		pauseButton.setPosition(pauseButton.getWidth() * 0.7f, GraphicsManager.screenHeight() - height * 0.6f);
		pauseButton.setHitTestScale(4.0f);
		pauseButton.setFunctionCallback(new Callback() {			
			@Override
			public void excute(UI area) {
				GameManager.instance.setPausing(true);
				// Calling fadeIn here also updates the sound icon, because mute may have been
				// changed elsewhere since the menu was last shown.
				fadeIn();
			}
		});
		
		resetButton.initiateByHeight(R.array.altas4_retry_button, height);
		resetButton.setPosition(GraphicsManager.screenWidth() - resetButton.getWidth() * 0.7f, GraphicsManager.screenHeight() - height * 0.6f);
		resetButton.setHitTestScale(4.0f);
		resetButton.setFunctionCallback(new Callback() {			
			@Override
			public void excute(UI area) {
				EventManager.getInstance().postEvent(EventType.Restart);
				fadeIn();
			}
		});
		
		// The menu is a centred column starting at 30% of the screen height, with rows 1.3 button
		// heights apart. A 60 px button height gives rows 78 px apart.
		float centerX = GraphicsManager.screenWidth(0.5f), y = GraphicsManager.screenHeight(0.3f);
		float buttonHeight = TopUI.buttonHeight, gap = buttonHeight * 1.3f;
		addButton(centerX, y, buttonHeight, R.array.altas6_resume_button, new Callback() {	
			@Override
			public void excute(UI area) {
				GameManager.instance.setPausing(false);
				buttonGroup.fadeIn();
			}
		});
		y += gap;
		addButton(centerX, y, buttonHeight, R.array.altas6_restart_button, new Callback() {	
			@Override
			public void excute(UI area) {
				EventManager.getInstance().postEvent(EventType.Restart);
				GameManager.instance.setPausing(false);
				buttonGroup.fadeIn();
			}
		});
		y += gap;
		addButton(centerX, y, buttonHeight, R.array.altas6_backmenu_button, new Callback() {	
			@Override
			public void excute(UI area) {
				SceneManager.instance.changeScene(new MainMenuScene());
				GameManager.instance.setPausing(false);
				buttonGroup.fadeIn();
			}
		});
		
		y += gap;
		// The callback reads the soundButton field when it runs, after the assignment here has
		// completed. It flips mute and then chooses the icon from the resulting state.
		soundButton = addButton(centerX, y, buttonHeight, R.array.altas6_soundon_button, new Callback() {	
			@Override
			public void excute(UI area) {
				SoundManager.instance.filpMute();
				if (SoundManager.instance.isMute()) {
					soundButton.setTexId(R.array.altas6_soundoff_button);
				} else {
					soundButton.setTexId(R.array.altas6_soundon_button);
				}
				
				buttonGroup.fadeIn();
			}
		});
	}
	
	@Override
	public void render(GL10 gl, float elapsedTime) {
		// Only one set of buttons is drawn, chosen by the pausing flag; the other set stays
		// hidden.
		if (GameManager.instance.isPausing()) {
			buttonGroup.render(gl, elapsedTime);
		} else {
			pauseButton.render(gl, elapsedTime);
			resetButton.render(gl, elapsedTime);
		}
	}
	
	public void fadeIn() {
		pauseButton.fadeIn();
		resetButton.fadeIn();
		buttonGroup.fadeIn();
		
		if (SoundManager.instance.isMute()) {
			soundButton.setTexId(R.array.altas6_soundoff_button);
		} else {
			soundButton.setTexId(R.array.altas6_soundon_button);
		}
	}
	
	public void hitTest(float x, float y) {
		// While paused, taps go to the group. Otherwise the pause button is checked before retry,
		// and at most one of them fires per tap.
		if (GameManager.instance.isPausing()) {
			buttonGroup.hitTest(x, y);
		} else {
			if (pauseButton.hitTest(x, y)) {
				pauseButton.excute();
			} else if (resetButton.hitTest(x, y)) {
				resetButton.excute();
			}
		}
		
	}
	
	private ScaleButton addButton(float x, float y, float height, int resId, Callback callback) {
		ScaleButton button = new ScaleButton();
		button.initiateByHeight(resId, height);
		button.setPosition(x, y);
		button.setFunctionCallback(callback);
		// Menu buttons are not children of this node; they are drawn only through
		// buttonGroup.render while paused.
		buttonGroup.addChild(button);
		return button;
	}
}
