/*
 * Builds the end-of-level overlay: a score board sprite that slides vertically into view, and a
 * group of sliding buttons. fadeIn clears the overlay and picks a layout from the event type. On a
 * finished level the board is filled with time, bonus and final record read from TopUI and slides
 * in, and the buttons appear only once its move-in action completes. Failed and replay events show
 * their buttons at once, without the board. A group trigger fades the buttons out and slides the
 * board back, while each button's own callback changes scene or posts restart or level-up events.
 */
package com.brarotra.moto.ui;

import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.scenes.SceneManager;
import com.brarotra.framework.ui.Callback;
import com.brarotra.framework.ui.NumberUI;
import com.brarotra.framework.ui.RenderCompositableNode;
import com.brarotra.framework.ui.SpriteUI;
import com.brarotra.framework.ui.UI;
import com.brarotra.framework.ui.actions.MoveAction;
import com.brarotra.framework.ui.buttons.ButtonGroup;
import com.brarotra.framework.ui.buttons.MovingButton;
import com.brarotra.moto.scenes.MainMenuScene;
import com.brarotra.moto.scenes.PlayingScene;
import com.brarotra.moto.scenes.ReplayScene;
import com.brarotra.mxmotor.R;
import com.brarotra.ndk.graphics.RightAlignedNumberText;

public class GameOverUI extends RenderCompositableNode
{
	/**
	 * Number text size follows screen height: on a 720-pixel-high screen fontSize is about 50 and
	 * fontMargin 60% of that, about 30.
	 */
	private static final int fontSize = GraphicsManager.screenHeight(0.07f);
	private static final int fontMargin = (int) (fontSize * 0.6f);

	private final float screenWidth = GraphicsManager.screenWidth();
	/**
	 * Target height used only to size the board sprite; the constructor then works from the
	 * sprite's loaded height.
	 */
	private final float boardHeight = GraphicsManager.screenHeight(0.6f);

	private SpriteUI gameoverSprite, newRecordSprite;
	private MoveAction moveInAction, moveOutAction;
	private ButtonGroup buttonGroup;

	/**
	 * Copied from TopUI so game-over buttons match the top bar's button size.
	 */
	private final float buttonHeight, buttonWidth;

	public GameOverUI()
	{
		gameoverSprite = new SpriteUI();
		newRecordSprite = new SpriteUI();

		moveInAction = new MoveAction();
		moveOutAction = new MoveAction();
		buttonGroup = new ButtonGroup();

		buttonHeight = TopUI.buttonHeight;
		buttonWidth = TopUI.buttonWidth;

		// Bound to moveInAction, so the buttons appear only after the board has finished sliding
		// in.
		Callback onSpriteMovedIn = new Callback()
		{

			@Override
			public void excute(UI area)
			{
				fadeInButtons();
			}
		};

		final float moveWholeTime = 0.3f;

		gameoverSprite.initiateByHeight(R.array.altas6_gameover, boardHeight);
		float boardWidth = gameoverSprite.getWidth();
		// This local shadows the field, so the move paths and badge position below use the loaded
		// sprite's real height.
		float boardHeight = gameoverSprite.getHeight();
		final float x = 0.48f * screenWidth;

		// The board slides vertically from y = -0.5 of its height to 0.55 of its height over 0.3,
		// and moveOutAction runs the same path backwards.
		moveInAction.setStart(x, -boardHeight * 0.5f);
		moveInAction.setEnd(x, boardHeight * 0.55f);
		moveInAction.setWholeActionTime(moveWholeTime);
		moveInAction.bindCallback(onSpriteMovedIn);

		moveOutAction.setStart(x, boardHeight * 0.55f);
		moveOutAction.setEnd(x, -boardHeight * 0.5f);
		moveOutAction.setWholeActionTime(moveWholeTime);

		// The new-record badge uses the board's ratio of on-screen pixels to atlas pixels, so both
		// are drawn at one scale.
		float pixelRate = boardHeight / gameoverSprite.getTexture().getTexture().getAltasHeight();
		newRecordSprite.initiateByPixelRate(R.array.altas6_newrecord, pixelRate);
		newRecordSprite.setPosition(0.5f * boardWidth, -0.3f * boardHeight);

		// Group-level trigger: the buttons fade out and the board slides back up with
		// moveOutAction.
		buttonGroup.setTriggeredCallback(new Callback()
		{

			@Override
			public void excute(UI area)
			{
				buttonGroup.fadeOut();
				gameoverSprite.setAction(moveOutAction);
				gameoverSprite.startAction();
			}

		});
	}

	private void setBoardInfo(boolean newRecord)
	{
		// Clears the board's children every time, so repeated game-overs don't stack old numbers
		// or a stale badge.
		gameoverSprite.clearChildren();
		if (newRecord)
			gameoverSprite.addChild(newRecordSprite);
		float boardWidth = gameoverSprite.getWidth();
		float boardHeight = gameoverSprite.getHeight();
		// The numbers are right-aligned at 0.4 of the board width in three rows; for a 400-high
		// board, top starts at -40 and the rows sit at -40, 28 and 108.
		float right = boardWidth * 0.4f;
		float top = -boardHeight * 0.1f;
		addNumberText(TopUI.instance.getTimeUsed(), right, top);
		addNumberText(TopUI.instance.getBonus(), right, boardHeight * 0.17f + top);
		addNumberText(TopUI.instance.getFinalRecord(), right, boardHeight * 0.37f + top);
	}

	private RightAlignedNumberText addNumberText(float number, float right, float top)
	{
		RightAlignedNumberText numberText = new RightAlignedNumberText(16);
		numberText.initiate(TimerUI.smallTextBuilder, fontSize, fontSize, fontMargin);
		numberText.setFloatParser(';', 1);
		numberText.setNumber(number);

		NumberUI numberUI = new NumberUI();
		numberUI.setTexture(numberText);
		numberUI.setPosition(right, top);
		gameoverSprite.addChild(numberUI);
		return numberText;
	}

	public void fadeIn(EventType eventType, boolean newRecord, boolean couldReplay)
	{
		// Removes the board and buttons from any earlier showing before the new layout is built.
		clearChildren();
		switch (eventType)
		{
		// Only this case adds the board; its buttons wait for the move-in callback instead of
		// fading in here.
		case LevelFinished:
			setBoardInfo(newRecord);
			setFinishedButtons(couldReplay);

			gameoverSprite.setAction(moveInAction);
			gameoverSprite.startAction();

			addChild(gameoverSprite);
			break;

		case LevelFailed:
			setFailedButtons();
			fadeInButtons();
			break;

		case Replay:
			setFinishedButtons(couldReplay);
			fadeInButtons();
			break;
		}
	}

	private void fadeInButtons()
	{
		addChild(buttonGroup);
		buttonGroup.fadeIn();
	}

	public void hitTest(float x, float y)
	{
		buttonGroup.hitTest(x, y);
	}

	private void setFinishedButtons(boolean couldReplay)
	{
		buttonGroup.clearChildren();
		float x = GraphicsManager.screenWidth(0.5f);
		float y = GraphicsManager.screenHeight(0.83f);
		float gapX = buttonWidth * 0.6f, gapY = buttonHeight * 0.6f;
		// Buttons start below their slots by this distance and slide up into them: with a
		// 1000-pixel screen, y = 830 and gapY = 60, movingDis is 1000 - 830 + 120 = 290.
		float movingDis = GraphicsManager.screenHeight() - y + 2.0f * gapY;
		// Two-by-two grid around (x, y): replay and back-to-menu in the upper row, restart and
		// next level in the lower row.
		MovingButton btn = addButton(x - gapX, y - gapY + movingDis, x - gapX, y - gapY, R.array.altas6_replay_button, new Callback()
		{
			@Override
			public void excute(UI area)
			{
				clearChildren();
				SceneManager.instance.changeScene(new ReplayScene());
				EventManager.getInstance().postEvent(EventType.Restart);
			}
		});
		// The replay button is still added but disabled when no replay is available.
		btn.setEnabled(couldReplay);

		addButton(x + gapX, y - gapY + movingDis, x + gapX, y - gapY, R.array.altas6_backmenu_button, new Callback()
		{
			@Override
			public void excute(UI area)
			{
				clearChildren();
				SceneManager.instance.changeScene(new MainMenuScene());
			}
		});

		addButton(x - gapX, y + gapY + movingDis, x - gapX, y + gapY, R.array.altas6_restart_button, new Callback()
		{
			@Override
			public void excute(UI area)
			{
				clearChildren();
				// Restart and next level reuse the shared PlayingScene instance, while replay and
				// menu construct fresh scenes.
				SceneManager.instance.changeScene(PlayingScene.instance);
				EventManager.getInstance().postEvent(EventType.Restart);
			}
		});

		addButton(x + gapX, y + gapY + movingDis, x + gapX, y + gapY, R.array.altas6_nextlevel_button, new Callback()
		{

			@Override
			public void excute(UI area)
			{
				clearChildren();
				SceneManager.instance.changeScene(PlayingScene.instance);
				EventManager.getInstance().postEvent(EventType.LevelUp);
			}
		});
	}

	private void setFailedButtons()
	{
		buttonGroup.clearChildren();
		float x = GraphicsManager.screenWidth(0.5f);
		float y = GraphicsManager.screenHeight(0.5f);
		float gapX = buttonWidth * 0.6f, gapY = buttonHeight * 0.6f;
		// The failed layout is a single row at mid-screen, with the same slide-up distance rule as
		// the finished layout.
		float movingDis = GraphicsManager.screenHeight() - y + 2.0f * gapY;
		addButton(x - gapX, y + movingDis, x - gapX, y, R.array.altas6_restart_button, new Callback()
		{
			@Override
			public void excute(UI area)
			{
				// Unlike the finished layout, restart here only posts the event and leaves the
				// current scene in place.
				clearChildren();
				EventManager.getInstance().postEvent(EventType.Restart);
			}
		});
		addButton(x + gapX, y + movingDis, x + gapX, y, R.array.altas6_backmenu_button, new Callback()
		{
			@Override
			public void excute(UI area)
			{
				clearChildren();
				SceneManager.instance.changeScene(new MainMenuScene());
			}
		});
	}

	/**
	 * Each button slides from its start point to its rest point over 0.3 and is registered in
	 * buttonGroup, which performs the hit tests.
	 */
	private MovingButton addButton(float startX, float startY, float stayX, float stayY, int resId, Callback callback)
	{
		MovingButton button = new MovingButton();
		button.initiateByHeight(resId, buttonHeight);
		button.setMovingInfo(startX, startY, stayX, stayY);
		button.setMovingTime(0.3f);
		button.setFunctionCallback(callback);
		buttonGroup.addChild(button);
		return button;
	}
}
