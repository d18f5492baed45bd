/*
 * Singleton registry of the game's sounds. initiateInternal first builds every background track
 * and effect from raw resources, then binds the button, level-finished and level-failed events to
 * their effects through the base class; reversing those two steps would bind null sounds. Gameplay
 * code triggers the remaining effects through the small play methods, and a boolean flag starts or
 * stops each of the two opening tracks.
 */
package com.brarotra.moto.sounds;

import android.content.Context;

import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.sounds.SoundManagerBase;
import com.brarotra.mxmotor.R;

public class SoundManager extends SoundManagerBase
{
	/**
	 * The only instance, since the constructor is private; callers reach every sound through this
	 * field.
	 */
	public static final SoundManager instance = new SoundManager();

	// background
	private BackgroundSound opening, opening2;

	// in game
	private RandomSounds shouts;
	private Sound hurts[], newRecord, win, loss, flip, bikeLand, ready, go, crash, explode, button, glass;

	private SoundManager()
	{
	}

	@Override
	protected void initiateInternal(Context context)
	{
		loadSoundFromContext(context);
		registSounds();
	}

	@Override
	protected void internalHandleEvent(AbstractEvent event)
	{
	}

	private void registSounds()
	{
		addSoundEventHandler(EventType.Button, button);
		addSoundEventHandler(EventType.LevelFinished, win);
		addSoundEventHandler(EventType.LevelFailed, loss);
	}

	private void loadSoundFromContext(Context context)
	{	
		opening = new BackgroundSound(R.raw.openning);
		opening2 = new BackgroundSound(R.raw.openning2);

		hurts = new Sound[]
		{
			new Sound(R.raw.pain1, 100, 0), new Sound(R.raw.pain2, 100, 0), 
			new Sound(R.raw.pain3, 100, 0), new Sound(R.raw.pain4, 100, 0) };
		shouts = new RandomSounds(new int[]
		{ R.raw.shout0, R.raw.shout1, R.raw.shout2, R.raw.shout3, R.raw.shout4,
				R.raw.shout5, R.raw.shout6, R.raw.shout7, R.raw.shout8, R.raw.shout9,
				R.raw.shout10 }, 1000, 0);
		// Shouts are mixed at a quarter of full volume, while the button click is set to full
		// volume further down.
		shouts.volume = 0.25f;
		win = new Sound(R.raw.win, 100, 2);
		loss = new Sound(R.raw.loss, 100, 2);
		ready = new Sound(R.raw.ready, 100, 2);
		go = new Sound(R.raw.go, 100, 2);
		flip = new Sound(R.raw.flip, 1, 1);
		bikeLand = new Sound(R.raw.bikeland, 500, 1);
		newRecord = new Sound(R.raw.newrecord, 100, 1);
		crash = new Sound(R.raw.bikecrash, 0, 1);
		explode = new Sound(R.raw.explode, 0, 1);
		button = new Sound(R.raw.clickbutton, 0, 1);
		button.volume = 1.0f;
		glass = new Sound(R.raw.glass, 0, 1);
	}

	public void opening(boolean play)
	{
		if (play)
			opening.play();
		else
			opening.stop();
	}

	public void opening2(boolean play)
	{
		if (play)
			opening2.play();
		else
			opening2.stop();
	}

	public void shout()
	{
		shouts.play();
	}

	public void bikeLand()
	{
		bikeLand.play();
	}

	public void crash()
	{
		crash.play();
	}

	public void hurt(float serious)
	{
		// Scales severity onto the four pain sounds, clamping both ends: 0.3 gives index 1 (4 ×
		// 0.3 = 1.2), 0.8 gives 3, 1.0 or more also gives 3, and negative values fall back to 0.
		int index = (int) (hurts.length * serious);
		if (index < 0)
			index = 0;
		else if (index >= hurts.length)
			index = hurts.length - 1;
		hurts[index].play();
	}

	public void explode()
	{
		explode.play();
	}

	public void flip()
	{
		flip.play();
	}

	public void ready()
	{
		ready.play();
	}

	public void go()
	{
		go.play();
	}

	public void newRecord()
	{
		newRecord.play();
	}
	
	public void glass()
	{
		glass.play();
	}
}
