/*
 * Builds the full-screen options panel: on/off toggles for ghost, minimap and sound, three
 * game-mode buttons and a back button. Every sprite and button is sized through one pixelRate,
 * derived from the height of the off texture, so all artwork keeps its relative size. Toggles read
 * and write their setting through a Switcher, so each button's on/off texture always comes from
 * the live setting. Mode buttons leave the current mode disabled via enableModeButtons, and single
 * taps reach the buttons through buttonGroup once start has registered this listener.
 */
package com.brarotra.moto.ui;

import com.brarotra.framework.Skeleton.EventListenerUtil;
import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.EventListener;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.events.TapEvent;
import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.scenes.SceneManager;
import com.brarotra.framework.ui.Callback;
import com.brarotra.framework.ui.SpriteUI;
import com.brarotra.framework.ui.UI;
import com.brarotra.framework.ui.buttons.ButtonGroup;
import com.brarotra.framework.ui.buttons.ScaleButton;
import com.brarotra.moto.game.GameManager;
import com.brarotra.moto.scenes.MainMenuScene;
import com.brarotra.moto.sounds.SoundManager;
import com.brarotra.mxmotor.R;
import com.brarotra.ndk.graphics.TextureManager;

public class OptionsUI extends SpriteUI implements EventListener {
	/**
	 * Couples a setting's getter and its toggle, so addTitleButton can draw and flip any boolean
	 * option the same way.
	 */
	private interface Switcher {
		boolean isOn();
		void switchIt();
	}
	
	private ButtonGroup buttonGroup = new ButtonGroup();
	private EventListenerUtil eventListenerUtil = new EventListenerUtil();
	private float pixelRate;
	private ScaleButton normalMode, bombMode, rallyMode;
	
	public OptionsUI() {
		float buttonHeight = TopUI.buttonHeight;
		float buttonWidth = TopUI.buttonWidth;
		
		// Scale that makes the off texture exactly one button high. For example, a 60 px button
		// height over a 120 px atlas height gives 0.5, so a 200 px wide sprite is drawn 100 px
		// wide.
		pixelRate = buttonHeight / TextureManager.getInstance().getTexture(R.array.altas8_off).getAltasHeight();
		initiate(R.array.altas9_option_bk, GraphicsManager.screenWidth(), GraphicsManager.screenHeight());
		
		SpriteUI title = createSpriteUI(0, -GraphicsManager.screenHeight(0.5f) + buttonHeight * 0.5f, R.array.altas8_option);
			
		// Rows start 1.2 button heights below the title and are 1.4 button heights apart. Each row
		// is a label at x with its switch placed to the right of the label.
		float x = -buttonWidth * 0.7f, y = title.getRelativeY() + buttonHeight * 1.2f, gapY = buttonHeight * 1.4f;
		addTitleButton(x, y, R.array.altas8_ghost, new Switcher() {
			
			@Override
			public void switchIt() {
				GameManager.instance.setGhost(!GameManager.instance.hasGhost());
			}
			
			@Override
			public boolean isOn() {
				return GameManager.instance.hasGhost();
			}
		});
		
		y += gapY;
		addTitleButton(x, y, R.array.altas8_minimap, new Switcher() {
			
			@Override
			public void switchIt() {
				GameManager.instance.changeThumbnail(!GameManager.instance.hasThumbnail());
			}
			
			@Override
			public boolean isOn() {
				return GameManager.instance.hasThumbnail();
			}
		});
		
		y += gapY;
		addTitleButton(x, y, R.array.altas8_sound, new Switcher() {
			
			@Override
			public void switchIt() {
				SoundManager.instance.filpMute();
			}
			
			@Override
			public boolean isOn() {
				return !SoundManager.instance.isMute();
			}
		});
		
		// Game Mode
		y += gapY;
		SpriteUI modeSprite = createSpriteUI(x, y, R.array.altas8_mode);
		// Mode buttons continue to the right of the mode label, each spaced 1.2 of its left
		// neighbour's width further on.
		x += modeSprite.getWidth() * 1.2f;
		normalMode = createButton(x, y, R.array.altas8_normalmode, new Callback() {	
			@Override
			public void excute(UI ui) {
				GameManager.instance.setMode(GameManager.Mode.Normal);
				enableModeButtons();
				buttonGroup.fadeIn();
			}
		});
		
		x += normalMode.getWidth() * 1.2f;
		bombMode = createButton(x, y, R.array.altas8_bombmode, new Callback() {	
			@Override
			public void excute(UI ui) {
				GameManager.instance.setMode(GameManager.Mode.Bomb);
				enableModeButtons();
				buttonGroup.fadeIn();
			}
		});
		
		// Rally goes on a second line, stepped back 0.6 of the normal button's width from the bomb
		// button. With equal widths, that centres it between the normal and bomb buttons.
		x -= normalMode.getWidth() * 0.6f;
		y += normalMode.getHeight() * 1.2f;
		rallyMode = createButton(x, y, R.array.altas8_rallylmode, new Callback() {	
			@Override
			public void excute(UI ui) {
				GameManager.instance.setMode(GameManager.Mode.Rally);
				enableModeButtons();
				buttonGroup.fadeIn();
			}
		});
		
		// Marks the mode already selected before the panel is first shown.
		enableModeButtons();
		
		// Back button
		createButton(-GraphicsManager.screenWidth(0.5f) + 0.6f * buttonHeight, GraphicsManager.screenHeight(0.5f) - 0.6f * buttonHeight, R.array.altas10_back_button, new Callback() {	
			@Override
			public void excute(UI area) {
				buttonGroup.fadeIn();
				SceneManager.instance.changeScene(new MainMenuScene());
			}
		});		
							
		setPosition(GraphicsManager.screenWidth(0.5f), GraphicsManager.screenHeight(0.5f));
		
		eventListenerUtil.addEventType(EventType.SingleTap);	
	}
	
	/**
	 * Every mode button is enabled first, then the one matching the current mode is disabled. This
	 * resets whichever button was disabled before.
	 */
	private void enableModeButtons() {
		enableButton(normalMode);
		enableButton(bombMode);
		enableButton(rallyMode);
		
		switch (GameManager.instance.getMode()) {
		case Normal:
			disableButton(normalMode);
			break;
			
		case Bomb:
			disableButton(bombMode);
			break;
			
		case Rally:
			disableButton(rallyMode);
			break;
		}
	}
	
	private void enableButton(ScaleButton button) {
		button.setEnabled(true);
		// Enabled buttons use grayscale 0.5 and the disabled one uses 1.0, so the selected mode is
		// drawn differently from the others.
		button.setGrayScale(0.5f);
	}
	
	private void disableButton(ScaleButton button) {
		button.setEnabled(false);
		button.setGrayScale(1.0f);
	}

	public void start() {
		eventListenerUtil.addListener(this);
		setVisible(true);
	}
	
	public void finish() {
		eventListenerUtil.removeListener(this);
		setVisible(false);
	}

	@Override
	public void HandleEvent(AbstractEvent e) {
		switch (e.getType()) {
		case SingleTap:
			TapEvent te = (TapEvent)e;
			float x = te.getX(), y = te.getY();
			// Taps go only to the button group; only SingleTap is registered in the constructor.
			buttonGroup.hitTest(x, y);
			break;
		}
	}
	
	private ScaleButton addTitleButton(float x, float y, int resId, final Switcher switcher) {
		final SpriteUI title = createSpriteUI(x, y, resId);	
		// The button is created without a callback because the callback needs the button itself to
		// change its texture, and it is attached just below.
		int i = switcher.isOn() ? R.array.altas8_on : R.array.altas8_off;
		final ScaleButton button = createButton(x + title.getWidth() * 1.7f, y, i, null);
		button.setFunctionCallback(new Callback() {	
			@Override
			public void excute(UI ui) {
				switcher.switchIt();
				// The state is read back after switching rather than inverted locally, so the
				// texture follows whatever the manager actually holds.
				int i = switcher.isOn() ? R.array.altas8_on : R.array.altas8_off;
				button.setTexId(i);
				buttonGroup.fadeIn();
			}
		});
		
		return button;
	}
	
	private SpriteUI createSpriteUI(float x, float y, int resId) {
		SpriteUI title = new SpriteUI();
		title.initiateByPixelRate(resId, pixelRate);
		title.setPosition(x, y);
		addChild(title);
		return title;
	}
	
	/**
	 * Each button joins buttonGroup for tap testing and is also added as a child, so it is drawn
	 * with the panel.
	 */
	private ScaleButton createButton(float x, float y, int resId, Callback callback) {
		ScaleButton button = new ScaleButton();
		button.initiateByPixelRate(resId, pixelRate);
		button.setPosition(x, y);
		button.setFunctionCallback(callback);
		
		buttonGroup.addChild(button);
		addChild(button);
		return button;		
	}
}
