/*
 * Heads-up layer for a run, switching between two child sets. In Playing it holds the pause
 * control and the timer, and in Finished only the game-over panel. start() returns to Playing,
 * zeroes the timer, subscribes to single taps and shows the node, and finish() unsubscribes and
 * hides it. Taps go by status to either PauseUI or GameOverUI hit testing, and gameOver() fades in
 * the panel and switches status. The node renders at the highest priority.
 */
package com.brarotra.moto.ui;

import com.brarotra.framework.Skeleton.EventListenerUtil;
import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.EventListener;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.events.TapEvent;
import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.graphics.Renderable;
import com.brarotra.framework.scenes.SceneManager;
import com.brarotra.framework.ui.Callback;
import com.brarotra.framework.ui.RenderCompositableNode;
import com.brarotra.framework.ui.UI;
import com.brarotra.framework.ui.buttons.ButtonGroup;
import com.brarotra.framework.ui.buttons.ScaleButton;
import com.brarotra.moto.game.GameManager;
import com.brarotra.moto.scenes.MainMenuScene;
import com.brarotra.moto.scenes.PlayingScene;
import com.brarotra.mxmotor.R;
import com.brarotra.ndk.graphics.Sprite;

import javax.microedition.khronos.opengles.GL10;

public class ReplayUI extends RenderCompositableNode implements EventListener {
	
	private enum Status
	{
		Playing,
		Finished,
	}
	
	private Status status;
	
	/**
	 * Child nodes are built once and reused; setPlaying and setGameOver only swap which ones are
	 * attached.
	 */
	private TimerUI timerUI = new TimerUI();
	
	private PauseUI pauseUI = new PauseUI();
	
	private GameOverUI gameOverUI = new GameOverUI();
	
	private EventListenerUtil eventListenerUtil = new EventListenerUtil();
	
	public ReplayUI()
	{
		setPriority(Renderable.PRIORITY.HIGHEST);
		// Only SingleTap is subscribed, so HandleEvent's other case is never expected to act.
		eventListenerUtil.addEventType(EventType.SingleTap);
		
		setPlaying();
		setPosition(0, 0);
	}

	@Override
	public void render(GL10 gl, float elapsedTime) {
		Sprite.flush(true);
		super.render(gl, elapsedTime);
	}

	@Override
	public void HandleEvent(AbstractEvent e) {
		switch (e.getType()) {
		case SingleTap:
			TapEvent te = (TapEvent)e;
			float x = te.getX();
			float y = te.getY();
			// Playing routes the tap to the pause controls, and Finished routes it to the
			// game-over panel.
			switch(status)
			{
			case Playing:
				pauseUI.hitTest(x, y);
				break;
			case Finished:
				gameOverUI.hitTest(x, y);
				break;
			}
			break;
		default:
			break;
		}
	}
	
	public void start()
	{
		setPlaying();
		timerUI.start();
		eventListenerUtil.addListener(this);
		setVisible(true);
	}
	
	public void finish()
	{
		eventListenerUtil.removeListener(this);
		setVisible(false);
	}
	
	public void gameOver(EventType eventType, boolean newRecord, boolean couldReplay)
	{
		// The panel is given the end reason and flags, then becomes the only child.
		gameOverUI.fadeIn(eventType, newRecord, couldReplay);
		
		setGameOver();
	}
	
	private void setPlaying()
	{
		// Clearing first keeps repeated calls from attaching the same child twice.
		clearChildren();
		addChild(pauseUI);
		addChild(timerUI);
		status = Status.Playing;
	}
	
	private void setGameOver()
	{
		clearChildren();
		addChild(gameOverUI);
		status = Status.Finished;
	}
	
	/**
	 * The pause control shows one of two views, chosen by GameManager's pausing flag. When not
	 * paused it renders and tests only the pause button; when paused, only the four-button menu
	 * group. The buttons are drawn directly rather than as children.
	 */
	private static class PauseUI extends RenderCompositableNode
	{
		private ScaleButton pauseButton = new ScaleButton();
		private ButtonGroup buttonGroup = new ButtonGroup();
		
		public PauseUI()
		{
			float height = GraphicsManager.screenHeight(0.09f);
			pauseButton.initiateByHeight(R.array.altas4_pause_button, height);
			// The button sits 0.7 of its width from the left edge and 0.6 of its height below the
			// top of the screen, with its tap area doubled.
			pauseButton.setPosition(pauseButton.getWidth() * 0.7f, GraphicsManager.screenHeight() - 0.6f * height);
			pauseButton.setHitTestScale(2);
			pauseButton.setFunctionCallback(new Callback() {
				
				@Override
				public void excute(UI area) {
					// Setting the pausing flag is what switches render and hitTest over to the
					// menu group.
					GameManager.instance.setPausing(true);
					pauseButton.fadeIn();
					buttonGroup.fadeIn();
				}
			});
			
			// The four menu buttons sit at -1.5, -0.5, +0.5 and +1.5 gaps around screen
			// mid-height. The gap comes from TopUI.buttonHeight, while each button is 15% of
			// screen height.
			float gap = TopUI.buttonHeight * 1.5f;
			float centerX = GraphicsManager.screenWidth(0.5f);
			float y = GraphicsManager.screenHeight(0.5f) - gap * 1.5f;
			float buttonHeight = GraphicsManager.screenHeight(0.15f);
			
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
					// The playing scene is set first, then Restart is posted, and only then is
					// pausing cleared.
					SceneManager.instance.changeScene(PlayingScene.instance);
					EventManager.getInstance().postEvent(EventType.Restart);
					GameManager.instance.setPausing(false);
					buttonGroup.fadeIn();
				}
				
			});
			y += gap;
			
			addButton(centerX, y, buttonHeight, R.array.altas6_nextlevel_button, new Callback() {
				
				@Override
				public void excute(UI area) {
					// Same sequence as restart, but posts LevelUp.
					SceneManager.instance.changeScene(PlayingScene.instance);
					EventManager.getInstance().postEvent(EventType.LevelUp);
					GameManager.instance.setPausing(false);
					buttonGroup.fadeIn();
				}
				
			});
			y += gap;
			
			addButton(centerX, y, buttonHeight, R.array.altas6_backmenu_button, new Callback() {
				
				@Override
				public void excute(UI area) {
					// A fresh MainMenuScene is built on every press.
					SceneManager.instance.changeScene(new MainMenuScene());
					GameManager.instance.setPausing(false);
					buttonGroup.fadeIn();
				}
				
			});
		}
		
		@Override
		public void render(GL10 gl, float elapsedTime) {
			if(GameManager.instance.isPausing())
				buttonGroup.render(gl, elapsedTime);
			else
				pauseButton.render(gl, elapsedTime);
		}
		
		public void hitTest(float x, float y)
		{
			// The pause callback runs only when the button's hitTest reports a hit; the group
			// resolves its own hits.
			if(GameManager.instance.isPausing())
				buttonGroup.hitTest(x, y);
			else if(pauseButton.hitTest(x, y))
				pauseButton.excute();
		}
		
		private ScaleButton addButton(float x, float y, float height, int resId, Callback callback)
		{
			ScaleButton button = new ScaleButton();
			button.initiateByHeight(resId, height);
			button.setPosition(x, y);
			button.setFunctionCallback(callback);
			buttonGroup.addChild(button);
			
			return button;
		}
	}
}
