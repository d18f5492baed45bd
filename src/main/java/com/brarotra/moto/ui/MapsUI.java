/*
 * Builds the full-screen level-select panel: a mode button, back and play buttons, level up and
 * down arrows, the best-time readout, the level number and a row of difficulty stars. All buttons
 * go into one ButtonGroup, which HandleEvent hit-tests on each single tap. A tap that misses every
 * button but lands inside the scissor rectangle starts the current level. start and finish attach
 * and detach this instance as an event listener and toggle visibility. updateLevelInfo refreshes
 * the level number, the record and the stars from the level, score and game managers.
 */
package com.brarotra.moto.ui;

import com.brarotra.framework.Skeleton.EventListenerUtil;
import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.EventListener;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.events.LoadLevelEvent;
import com.brarotra.framework.events.TapEvent;
import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.graphics.Renderable;
import com.brarotra.framework.scenes.SceneManager;
import com.brarotra.framework.ui.Callback;
import com.brarotra.framework.ui.NumberUI;
import com.brarotra.framework.ui.RenderCompositableNode;
import com.brarotra.framework.ui.SpriteUI;
import com.brarotra.framework.ui.UI;
import com.brarotra.framework.ui.buttons.ButtonGroup;
import com.brarotra.framework.ui.buttons.ScaleButton;
import com.brarotra.moto.game.GameManager;
import com.brarotra.moto.levels.LevelManager;
import com.brarotra.moto.scenes.MainMenuScene;
import com.brarotra.moto.scenes.PlayingScene;
import com.brarotra.moto.score.ScoreManager;
import com.brarotra.mxmotor.R;
import com.brarotra.ndk.graphics.LeftAlignedNumberText;
import com.brarotra.ndk.graphics.RightAlignedNumberText;
import com.brarotra.ndk.graphics.Sprite2D;

import javax.microedition.khronos.opengles.GL10;

public class MapsUI extends SpriteUI implements EventListener {
	/**
	 * Clip rectangle in screen pixels, measured from the top-left corner. It covers 72% of each
	 * dimension, starting 14% from the left and 18% from the top, and HandleEvent also uses it as
	 * the tap area that starts a run.
	 */
	public static final int scissorWidth = GraphicsManager.screenWidth(0.72f), scissorHeight = GraphicsManager.screenHeight(0.72f);
	public static final int scissorX = GraphicsManager.screenWidth(0.14f), scissorY = GraphicsManager.screenHeight(0.18f);
	
	private NumberUI recordUI = new NumberUI();
	private NumberUI levelUI = new NumberUI();
	private ButtonGroup buttonGroup = new ButtonGroup();
	private RenderCompositableNode stars = new RenderCompositableNode();
	
	private EventListenerUtil eventListenerUtil = new EventListenerUtil();
	
	public MapsUI() {
		// glScissor state belongs to the GL context, so the box is applied here and again whenever
		// GraphicsCreated arrives.
		setScissor();
		
		initiate(R.array.altas10_mask, GraphicsManager.screenWidth(), GraphicsManager.screenHeight());
		float screenWidthHalf = GraphicsManager.screenWidth(0.5f);
		float screenHeightHalf = GraphicsManager.screenHeight(0.5f);
		// Button size comes from the screen height. A 480 px tall screen gives 86.4 px, which is
		// passed as the target width to initiateByWidth.
		float buttonWidth = GraphicsManager.screenHeight(0.18f);
		
		// The starting texture shows the current mode; the callback below repeats the same mapping
		// for whichever mode nextMode returns.
		int gameModeResId = 0;
		switch (GameManager.instance.getMode()) {
		case Normal:
			gameModeResId = R.array.altas10_normalmode;
			break;
		case Bomb:
			gameModeResId = R.array.altas10_bombmode;
			break;
		case Rally:
			gameModeResId = R.array.altas10_rallymode;
			break;
		}
		
		// On an 800x480 screen this corner is x = -400 + 8.64 = -391.36 and y = -168. addButtonLT
		// then shifts the button half its size right of and below that point.
		addButtonLT(-screenWidthHalf + 0.1f * buttonWidth, 0.7f * -screenHeightHalf, buttonWidth, gameModeResId, new Callback() {	
			@Override
			public void excute(UI ui) {
				GameManager.Mode mode = GameManager.instance.nextMode();
				
				int gameModeResId = 0;
				switch (mode) {
				case Normal:
					gameModeResId = R.array.altas10_normalmode;
					break;
				case Bomb:
					gameModeResId = R.array.altas10_bombmode;
					break;
				case Rally:
					gameModeResId = R.array.altas10_rallymode;
					break;
				}
				
				// The button that was tapped is the mode button itself, so it swaps its own
				// texture to the new mode before Restart is posted.
				ScaleButton modeButton = (ScaleButton)ui;
				modeButton.getTexture().setTexId(gameModeResId);
				EventManager.getInstance().postEvent(EventType.Restart);
				buttonGroup.fadeIn();
			}
		});		
		addButtonLB(-screenWidthHalf, screenHeightHalf, buttonWidth, R.array.altas10_back_button, new Callback() {	
			@Override
			public void excute(UI area) {
				SceneManager.instance.changeScene(new MainMenuScene());
				buttonGroup.fadeIn();
			}
		});
		addButtonRB(screenWidthHalf, screenHeightHalf, buttonWidth, R.array.altas10_play_button, new Callback() {	
			@Override
			public void excute(UI area) {
				startPlaying();	
			}
		});
		float y = screenHeightHalf * 0.1f;
		// Both arrow buttons share one texture. The left one is mirrored with InverseX and posts
		// LevelDown; the right one posts LevelUp.
		addButtonLCenter(-screenWidthHalf, y, buttonWidth, R.array.altas10_select_button, new Callback() {	
			@Override
			public void excute(UI area) {
				EventManager.getInstance().postEvent(EventType.LevelDown);
				buttonGroup.fadeIn();
			}
		}).getTexture().setMappingType(Sprite2D.InverseX);
		addButtonRCenter(screenWidthHalf, y, buttonWidth, R.array.altas10_select_button, new Callback() {	
			@Override
			public void excute(UI area) {
				EventManager.getInstance().postEvent(EventType.LevelUp);
				buttonGroup.fadeIn();
			}
		});	
		
		RightAlignedNumberText numberText = new RightAlignedNumberText(32);
		numberText.initiate(TimerUI.smallTextBuilder, TimerUI.fontWidth, TimerUI.fontHeight, TimerUI.fontMargin);
		numberText.setFloatParser(';', 1);
		recordUI.setTexture(numberText);
		recordUI.setPosition(screenWidthHalf - TimerUI.fontWidth * 1, -screenHeightHalf + TimerUI.fontHeight * 1.2f);
		
		addChild(recordUI);
		
		LeftAlignedNumberText levelText = new LeftAlignedNumberText(2);
		// Level digits are 1.2 times the timer font width, with a margin of 0.65 of that size,
		// both truncated to int. A 20 px font width gives 24 and 15.
		int fontSize = (int) (1.2f * TimerUI.fontWidth), fontMargin = (int) (0.65F * fontSize);
		levelText.initiate(TimerUI.smallTextBuilder, fontSize, fontSize, fontMargin);
		levelText.setColor(0.84705883f, 0.5764706f, 0, 1f);
		levelUI.setTexture(levelText);
		levelUI.setPosition(TimerUI.fontWidth * 2, -screenHeightHalf + TimerUI.fontHeight * 0.5f);
		
		addChild(levelUI);
		
		addChild(stars);
		
		setPriority(Renderable.PRIORITY.HIGHEST);
		// Placing the panel at the screen centre is why every child above is laid out in centred
		// coordinates, from -screenWidthHalf to +screenWidthHalf.
		setPosition(screenWidthHalf, screenHeightHalf);
		
		eventListenerUtil.addEventType(EventType.SingleTap);
		eventListenerUtil.addEventType(EventType.GraphicsCreated);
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
	public void render(GL10 gl, float elapsedTime) {
		// The Sprite2D flush comes before the scissor test is switched off, and then the panel and
		// its children are drawn.
		Sprite2D.flush(true);
		
		gl.glDisable(GL10.GL_SCISSOR_TEST);
		
		super.render(gl, elapsedTime);
	}

	@Override
	public void HandleEvent(AbstractEvent e) {
		switch (e.getType()) {
		case SingleTap:
			TapEvent te = (TapEvent)e;
			float x = te.getX(), y = te.getY();
			// The button test runs first, so a tap on a button only fires that button. Otherwise
			// the tap must lie strictly inside the scissor rectangle; a tap exactly on its edge
			// does nothing.
			if (!buttonGroup.hitTest(x, y) && x > scissorX && y > scissorY && x < scissorX + scissorWidth && y < scissorY + scissorHeight) {
				startPlaying();
			}
			break;
		
		case GraphicsCreated:
			setScissor();
			break;
		}
	}
	
	public void updateLevelInfo() {
		// The level index is zero-based, so index 0 is shown as level 1.
		levelUI.setNumber(LevelManager.getInstance().getCurrentLevelIndx() + 1);
		
		float record = ScoreManager.instance.getCurrentBestScore();
		// A record of zero or less means there is no best score, and 9999.9 is displayed instead.
		if (record > 0) {
			recordUI.setNumber(record);
		}
		else {
			recordUI.setNumber(9999.9f);
		}
		
		setDifficulty(GameManager.instance.getDifficulty());		
	}
	
	private void setScissor() {
		// glScissor counts y from the bottom of the surface, so the top-based rectangle is
		// flipped. With a 1000 px height, scissorY 180 and height 720, the box starts at 1000 -
		// 180 - 720 = 100.
		GraphicsManager.getInstance().getGL().glScissor(scissorX, GraphicsManager.screenHeight() - scissorY - scissorHeight, scissorWidth, scissorHeight);
	}
	
	/**
	 * Forwards to the button group, which runs the callback of any button that was hit; the
	 * boolean result is dropped here.
	 */
	public void hitTest(float x, float y) {
		buttonGroup.hitTest(x, y);
	}
	
	private void startPlaying() {
		// The scene is switched before LoadLevelEvent is posted with the current level index.
		SceneManager.instance.changeScene(PlayingScene.instance);	
		EventManager.getInstance().postEvent(new LoadLevelEvent(LevelManager.getInstance().getCurrentLevelIndx()));
		buttonGroup.fadeIn();
	}
	
	private ScaleButton addButtonLCenter(float left, float y, float width, int resId, Callback callback) {
		ScaleButton button = createButton(resId, width, callback);
		// Each placement helper takes an edge coordinate and converts it to the button's centre.
		// For example, left = -400 with a 80 px wide button gives a centre x of -360.
		button.setPosition(0.5f * button.getWidth() + left, y);
		return button;
	}
	
	private ScaleButton addButtonRCenter(float right, float y, float width, int resId, Callback callback) {
		ScaleButton button = createButton(resId, width, callback);
		button.setPosition(right - 0.5f * button.getWidth(), y);
		return button;
	}

	private ScaleButton addButtonLT(float left, float top, float width, int resId, Callback callback) {
		ScaleButton button = createButton(resId, width, callback);
		button.setPosition(button.getWidth() * 0.5f + left, button.getHeight() * 0.5f + top);
		return button;
	}

	private ScaleButton addButtonLB(float left, float bottom, float width, int resId, Callback callback) {
		ScaleButton button = createButton(resId, width, callback);
		button.setPosition(button.getWidth() * 0.5f + left, bottom - button.getHeight() * 0.5f);
		return button;
	}
	
	private ScaleButton addButtonRB(float right, float bottom, float width, int resId, Callback callback) {
		ScaleButton button = createButton(resId, width, callback);
		button.setPosition(right - button.getWidth() * 0.5f, bottom - button.getHeight() * 0.5f);
		return button;
	}
	
	private ScaleButton createButton(int resId, float width, Callback callback) {
		ScaleButton button = new ScaleButton();
		// Every button joins buttonGroup, which the tap handlers test, and is also a child of this
		// panel, so it is drawn with it.
		button.initiateByWidth(resId, width);
		button.setFunctionCallback(callback);
		
		buttonGroup.addChild(button);
		addChild(button);
		return button;	
	}
	
	private void setDifficulty(int difficulty) {		
		// Old stars are removed first so that repeated calls do not pile up. A difficulty of zero
		// or less leaves the row empty.
		stars.clearChildren();
		
		float height = GraphicsManager.screenHeight(0.06f);
		float x = GraphicsManager.screenWidth(0.03f) - GraphicsManager.screenWidth(0.5F),
			y = GraphicsManager.screenHeight(0.11f) - GraphicsManager.screenHeight(0.5F);
		
		for (int i = 0; i < difficulty; i++) {
			SpriteUI star = new SpriteUI();
			star.initiateByHeight(R.array.altas10_star, height);
			star.setPosition(x, y);
			// Stars are spaced 1.2 star heights apart. On a 480 px tall screen each star is 28.8
			// px high and the next one starts 34.56 px further right.
			x += 1.2f * height;
			
			stars.addChild(star);
		}
	}
}
