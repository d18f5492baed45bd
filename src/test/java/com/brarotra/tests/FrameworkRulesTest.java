/*
 * Unit tests of the framework's singletons, run without a device: the event queue, scene changes
 * with entity cleanup, drawing order by priority, and button hit tests through a group. Every test
 * appends what ran to the shared log and compares the resulting text, so the order of the appends
 * is what gets asserted. The managers are shared singletons, so a listener added here stays
 * registered unless it is removed, as the button test does.
 */
package com.brarotra.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brarotra.framework.Skeleton.AbstractEntity;
import com.brarotra.framework.Skeleton.AbstractRenderable;
import com.brarotra.framework.entities.EntityManager;
import com.brarotra.framework.events.EventListener;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.graphics.Renderable;
import com.brarotra.framework.scenes.Scene;
import com.brarotra.framework.scenes.SceneManager;
import com.brarotra.framework.ui.buttons.ButtonGroup;
import com.brarotra.framework.ui.buttons.ScaleButton;
import com.brarotra.host.GLStub;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;

public class FrameworkRulesTest
{
	/**
	 * JUnit makes a new test instance for each test method, so each test starts with an empty log.
	 */
	private final StringBuilder log = new StringBuilder();

	/**
	 * Entities are never added to EntityManager by hand here, yet they update, so constructing one
	 * registers it. Each update appends the entity's name.
	 */
	private class Entity extends AbstractEntity
	{
		private final String name;

		Entity(String name)
		{
			this.name = name;
		}

		@Override
		public void update(float elapsedTime)
		{
			log.append(name);
		}
	}

	@Test
	public void eventsWaitForDispatchAndReachOnlyCurrentListeners()
	{
		EventManager events = EventManager.getInstance();
		// first removes late during the same dispatch, so late never logs even though it was added
		// for Restart.
		final EventListener late = e -> log.append("late");
		EventListener first = e ->
		{
			log.append(e.getType());
			events.removeListener(EventType.Restart, late);
			// An event posted during a dispatch waits for the next dispatchEvents call; the second
			// dispatch below is what delivers it.
			events.postEvent(EventType.LevelUp);
		};
		// first is added twice, yet Restart is logged once, so a duplicate listener is called only
		// once.
		events.addListener(EventType.Restart, first);
		events.addListener(EventType.Restart, first);
		events.addListener(EventType.Restart, late);
		events.addListener(EventType.LevelUp, e -> log.append(e.getType()));

		events.postEvent(EventType.Restart);
		// Posting an event runs nothing; listeners run only inside dispatchEvents.
		assertEquals("", log.toString());
		events.dispatchEvents();
		assertEquals("Restart", log.toString());
		events.dispatchEvents();
		assertEquals("RestartLevelUp", log.toString());
		events.postEvent(EventType.LevelUp);
		// cancelAllEvents drops the queued LevelUp, so the third dispatch adds nothing to the log.
		events.cancelAllEvents();
		events.dispatchEvents();
		assertEquals("RestartLevelUp", log.toString());
	}

	@Test
	public void aSceneChangeFinishesCleansAndStarts()
	{
		Entity kept = new Entity("kept ");
		// Only the permanent entity survives the scene changes; "gone " never appears in the later
		// update log.
		kept.setPermanent(true);
		new Entity("gone ");
		SceneManager.instance.changeScene(scene("A "));
		SceneManager.instance.changeScene(scene("B "));
		// Changing from A to B finishes A before B starts; the first change has no previous scene
		// to finish.
		assertEquals("startA finishA startB ", log.toString());

		// A one-element array lets the anonymous entity reach victim, which is created after it.
		final Entity[] victim = new Entity[1];
		new Entity("")
		{
			@Override
			public void update(float elapsedTime)
			{
				log.append("deleter ");
				// victim is deleted during the same update pass and is skipped in that pass, so
				// the log ends without "victim ". Entities update in the order they were created.
				victim[0].delete();
			}
		};
		victim[0] = new Entity("victim ");
		// Clears the scene log so that only the update pass is compared.
		log.setLength(0);
		EntityManager.getInstance().update(0);
		assertEquals("kept deleter ", log.toString());
	}

	private Scene scene(final String name)
	{
		return new Scene()
		{
			@Override
			public void start()
			{
				log.append("start" + name);
			}

			@Override
			public void finish()
			{
				log.append("finish" + name);
			}
		};
	}

	@Test
	public void renderablesDrawByPriorityAndSkipOnesHiddenMeanwhile()
	{
		GL10 gl = GLStub.create();
		Drawn high = new Drawn("high", Renderable.PRIORITY.HIGH);
		Drawn low = new Drawn("low", Renderable.PRIORITY.LOW)
		{
			@Override
			public void render(GL10 gl, float elapsedTime)
			{
				super.render(gl, elapsedTime);
				// low hides high in the middle of drawing. high is still skipped, so visibility is
				// checked when each item is drawn, not when the pass begins.
				high.setVisible(false);
			}
		};
		Drawn middle = new Drawn("middle", Renderable.PRIORITY.MIDDLE);
		high.setVisible(true);
		middle.setVisible(true);
		low.setVisible(true);
		GraphicsManager.getInstance().render(gl, 0);
		// LOW draws first, then MIDDLE, then HIGH, whatever the order the renderables were created
		// in.
		assertEquals("lowmiddle", log.toString());
	}

	private class Drawn extends AbstractRenderable
	{
		private final String name;

		Drawn(String name, PRIORITY priority)
		{
			this.name = name;
			setPriority(priority);
		}

		@Override
		public void render(GL10 gl, float elapsedTime)
		{
			log.append(name);
		}
	}

	@Test
	public void onlyAnEnabledButtonHitWithinItsScaledBoxIsPressed()
	{
		ButtonGroup group = new ButtonGroup();
		ScaleButton button = new ScaleButton();
		button.initiate(0, 100, 40);
		button.setPosition(200, 100);
		button.setFunctionCallback(ui -> log.append("pressed "));
		group.addChild(button);
		group.setTriggeredCallback(ui -> log.append("triggered"));
		EventListener click = e -> log.append(" click");
		EventManager.getInstance().addListener(EventType.Button, click);

		// x 260 is 60 from the centre at x 200. At scale 1 the half-width is too small to reach
		// it; doubling the scale reaches it.
		assertTrue(!group.hitTest(260, 100));
		button.setHitTestScale(2);
		// A hit runs the button's callback, then the group's callback, and posts a Button event
		// that listeners see only on dispatch, giving "pressed triggered click".
		assertTrue(group.hitTest(260, 100));
		EventManager.getInstance().dispatchEvents();
		assertEquals("pressed triggered click", log.toString());

		// The point lies right on the centre, yet a disabled button makes the group's hitTest
		// return false, with no callbacks and no event.
		button.setEnabled(false);
		assertTrue(!group.hitTest(200, 100));
		EventManager.getInstance().dispatchEvents();
		assertEquals("pressed triggered click", log.toString());
		// Removes the listener so the shared EventManager stops writing into this log after the
		// test.
		EventManager.getInstance().removeListener(EventType.Button, click);
	}
}
