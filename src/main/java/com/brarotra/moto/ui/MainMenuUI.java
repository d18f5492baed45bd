/*
 * Main-menu title sprite carrying four scaling buttons laid out as a diagonal staircase, each of
 * which also becomes a solid block in the physics ground. start wipes the current ground, rebuilds
 * it from the buttons and subscribes to single taps; finish unsubscribes and hides the menu. Taps
 * are forwarded to the button group, whose callbacks switch to the maps or options scene, open the
 * high-score activity or a link from string resources, and then fade the group back in.
 */
package com.brarotra.moto.ui;

import android.content.Intent;
import android.net.Uri;

import com.brarotra.framework.Skeleton.EventListenerUtil;
import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.EventListener;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.events.TapEvent;
import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.graphics.Renderable;
import com.brarotra.framework.physics.PhysicsManager;
import com.brarotra.framework.scenes.SceneManager;
import com.brarotra.framework.ui.AbstractUI;
import com.brarotra.framework.ui.Callback;
import com.brarotra.framework.ui.SpriteUI;
import com.brarotra.framework.ui.UI;
import com.brarotra.framework.ui.UIUtility;
import com.brarotra.framework.ui.buttons.ButtonGroup;
import com.brarotra.framework.ui.buttons.ScaleButton;
import com.brarotra.moto.activities.ScoreActivity;
import com.brarotra.moto.entities.GroundManager;
import com.brarotra.moto.scenes.MapsScene;
import com.brarotra.moto.scenes.OptionsScene;
import com.brarotra.mxmotor.R;
import com.brarotra.ndk.graphics.Sprite2D;

import javax.microedition.khronos.opengles.GL10;

public class MainMenuUI extends SpriteUI implements EventListener
{
	private ButtonGroup buttonGroup = new ButtonGroup();
	/**
	 * Holds the tap event type registered in the constructor; the listener itself is attached only
	 * in start and detached in finish.
	 */
	private EventListenerUtil eventListenerUtil = new EventListenerUtil();

	public MainMenuUI()
	{
		initiateByHeight(R.array.altas11_title, GraphicsManager.screenHeight(0.4f));
		final float buttonHeight = GraphicsManager.screenHeight(0.12f);
		final float x = GraphicsManager.screenWidth(0.15f);
		// Each button sits 15% of screen width right of and 1.2 button heights below the previous
		// one; on a 1000-high screen the tops are 200, 344, 488 and 632.
		final float y = buttonHeight * 1.2f;
		float left = -getWidth() * 0.5f + GraphicsManager.screenWidth(0.22f);
		float top = GraphicsManager.screenHeight(0.2f);

		addButtonLT(left, top, buttonHeight, R.array.altas11_play, new Callback()
		{
			@Override
			public void excute(UI area)
			{
				SceneManager.instance.changeScene(new MapsScene());
				EventManager.getInstance().postEvent(EventType.Restart);
				buttonGroup.fadeIn();
			}
		});

		left += x;
		top += y;
		addButtonLT(left, top, buttonHeight, R.array.altas11_option, new Callback()
		{
			@Override
			public void excute(UI area)
			{
				SceneManager.instance.changeScene(new OptionsScene());
				buttonGroup.fadeIn();
			}
		});

		left += x;
		top += y;
		addButtonLT(left, top, buttonHeight, R.array.altas11_highscore, new Callback()
		{
			@Override
			public void excute(UI area)
			{
				Intent intent = new Intent(UIUtility.getMainAcitvity(), ScoreActivity.class);
				UIUtility.getMainAcitvity().startActivity(intent);
				buttonGroup.fadeIn();
			}
		});

		left += x;
		top += y;
		addButtonLT(left, top, buttonHeight, R.array.altas11_moregames, new Callback()
		{

			@Override
			public void excute(UI area)
			{
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(UIUtility.getResources().getString(R.string.more_games_link)));
				UIUtility.getMainAcitvity().startActivity(intent);
				buttonGroup.fadeIn();
			}
		});

		// High priority while the menu is being built, lowered to LOW once start runs.
		setPriority(Renderable.PRIORITY.HIGH);
		setLeftTop(0.0f, 0.0f);
		eventListenerUtil.addEventType(EventType.SingleTap);
	}

	public void start()
	{
		// The old ground is destroyed and cleared before createPhysics adds the button blocks, so
		// blocks from an earlier start don't pile up.
		PhysicsManager.instance.destoryGround();
		GroundManager.instance.clear();
		createPhysics();
		eventListenerUtil.addListener(this);
		setPriority(Renderable.PRIORITY.LOW);
		setVisible(true);
	}

	public void finish()
	{
		eventListenerUtil.removeListener(this);
		setVisible(false);
	}

	@Override
	public void render(GL10 gl, float elapsedTime)
	{
		Sprite2D.flush(true);
		super.render(gl, elapsedTime);
	}

	@Override
	public void HandleEvent(AbstractEvent event)
	{
		// Only single taps are acted on; any other event type falls through the switch.
		switch (event.getType())
		{
		case SingleTap:
			TapEvent te = (TapEvent) event;
			float x = te.getX();
			float y = te.getY();
			buttonGroup.hitTest(x, y);
			break;
		}
	}

	/**
	 * Same forwarding as the tap handler, for callers that pass coordinates directly.
	 */
	public void hitTest(float x, float y)
	{
		buttonGroup.hitTest(x, y);
	}

	private ScaleButton addButtonLT(float left, float top, float height, int resId, Callback callback)
	{
		ScaleButton button = createButton(resId, height, callback);
		// Turns the left-top corner into the centre position that setPosition takes, which needs
		// the size known only after initiateByHeight.
		button.setPosition(button.getWidth() * 0.5f + left, button.getHeight() * 0.5f + top);
		return button;
	}

	private ScaleButton createButton(int resId, float height, Callback callback)
	{
		ScaleButton button = new ScaleButton();
		button.initiateByHeight(resId, height);
		button.setFunctionCallback(callback);
		buttonGroup.addChild(button);
		// Each button is added both to buttonGroup for hit testing and to this sprite's children
		// for drawing, and createPhysics walks those children.
		addChild(button);
		return button;
	}

	// Each menu button becomes a solid rectangle in the physics ground
	private void createPhysics()
	{
		// createButton adds each button here. Each block is 0.9 of the button's width and the
		// button's full height.
		for (int i = 0; i < children.size(); ++i)
		{
			AbstractUI child = children.get(i);
			PhysicsManager.instance.addRectToGround(child.getActualX(), child.getActualY(), child.getWidth() * 0.9f, child.getHeight(), 0.1f, 0.4f);
		}
	}
}
