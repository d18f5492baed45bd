/*
 * Base for a game's sound manager. load creates the SoundPool, stores the context and reads the
 * saved mute flag, then calls initiateInternal, where a subclass builds its Sound and
 * BackgroundSound objects and ties effects to event types with addSoundEventHandler. HandleEvent
 * plays the tied effect and then passes the event to internalHandleEvent. Mute, the activity state
 * and each music's own play or stop all feed one audible test, which refreshMusic applies to every
 * registered music.
 */
package com.brarotra.framework.sounds;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.SystemClock;

import com.brarotra.framework.ConfigurationManager;
import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.EventListener;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Random;

/**
 * Short effects through a SoundPool, looping music through MediaPlayer, and a saved mute switch.
 */
public abstract class SoundManagerBase implements EventListener
{
	private static final String MUTE_CONFIG = "mute";
	/**
	 * At most this many effects sound at once in the SoundPool.
	 */
	private static final int MAX_STREAMS = 8;

	private SoundPool soundPool;
	private Context context;
	private boolean isLoaded, isMute, isActive = true;
	private final Random random = new Random();
	private final EnumMap<EventType, Sound> eventSounds = new EnumMap<EventType, Sound>(EventType.class);
	private final ArrayList<BackgroundSound> backgroundSounds = new ArrayList<BackgroundSound>();

	/**
	 * An effect played at most once every minIntervalMs.
	 */
	public class Sound
	{
		public float volume = 0.5f;
		private final int[] soundIds;
		private final int minIntervalMs, priority;
		private long nextPlayTime;

		public Sound(int resId, int minIntervalMs, int priority)
		{
			this(new int[] { resId }, minIntervalMs, priority);
		}

		private Sound(int[] resIds, int minIntervalMs, int priority)
		{
			soundIds = new int[resIds.length];
			for (int i = 0; i < resIds.length; i++)
				soundIds[i] = soundPool.load(context, resIds[i], 1);
			this.minIntervalMs = minIntervalMs;
			this.priority = priority;
		}

		/**
		 * Plays one of the loaded sounds, picked at random when there are several.
		 */
		public void play()
		{
			long now = SystemClock.uptimeMillis();
			// A call made while muted or too soon is dropped, not delayed: with minIntervalMs 100
			// and a play at 1000 ms, a call at 1050 does nothing and the next one can sound at
			// 1100.
			if (isMute || now < nextPlayTime)
				return;
			nextPlayTime = now + minIntervalMs;
			// Same volume on both channels, no loop and normal rate; with a single id the random
			// pick is always index 0.
			soundPool.play(soundIds[random.nextInt(soundIds.length)], volume, volume, priority, 0, 1);
		}
	}

	/**
	 * Several effects sharing one interval; each play picks one at random.
	 */
	public class RandomSounds extends Sound
	{
		public RandomSounds(int[] resIds, int minIntervalMs, int priority)
		{
			super(resIds, minIntervalMs, priority);
		}
	}

	/**
	 * Looping music. It sounds only while it should play, sound is on and the activity is active;
	 * without a player (MediaPlayer.create gave null) it stays silent.
	 */
	public class BackgroundSound
	{
		private final MediaPlayer player;
		private boolean shouldPlay;

		public BackgroundSound(int resId)
		{
			player = MediaPlayer.create(context, resId);
			if (player != null)
				player.setLooping(true);
			// Registering here lets mute and activity changes reach every music made; like Sound,
			// this needs the context set by load.
			backgroundSounds.add(this);
		}

		public void play()
		{
			shouldPlay = true;
			if (player != null)
				player.seekTo(0);
			refresh();
		}

		public void stop()
		{
			shouldPlay = false;
			refresh();
		}

		/**
		 * Stopping pauses rather than calling MediaPlayer.stop, which would need a new prepare
		 * before the next start.
		 */
		private void refresh()
		{
			if (player == null)
				return;
			boolean audible = shouldPlay && !isMute && isActive;
			if (audible && !player.isPlaying())
				player.start();
			else if (!audible && player.isPlaying())
				player.pause();
		}
	}

	public void load(Context context)
	{
		if (isLoaded)
			return;
		// Set only once, so a second load keeps the first context and pool.
		isLoaded = true;
		soundPool = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 0);
		this.context = context;
		isMute = ConfigurationManager.getInstance().getBoolean(MUTE_CONFIG, false);
		initiateInternal(context);
	}

	protected abstract void initiateInternal(Context context);

	protected abstract void internalHandleEvent(AbstractEvent event);

	/**
	 * Plays sound whenever an event of that type is dispatched.
	 */
	protected void addSoundEventHandler(EventType type, Sound sound)
	{
		// One effect per event type: adding another for the same type replaces the first.
		eventSounds.put(type, sound);
		EventManager.getInstance().addListener(type, this);
	}

	@Override
	public void HandleEvent(AbstractEvent e)
	{
		Sound sound = eventSounds.get(e.getType());
		if (sound != null)
			sound.play();
		internalHandleEvent(e);
	}

	public void filpMute()
	{
		isMute = !isMute;
		ConfigurationManager.getInstance().pubBoolean(MUTE_CONFIG, isMute);
		refreshMusic();
	}

	public boolean isMute()
	{
		return isMute;
	}

	/**
	 * Called from the activity's onResume, which comes before load; until load has run there is
	 * no music to pause or resume.
	 */
	public void setActivityState(boolean isActive)
	{
		if (!isLoaded)
			return;
		this.isActive = isActive;
		refreshMusic();
	}

	private void refreshMusic()
	{
		for (BackgroundSound sound : backgroundSounds)
			sound.refresh();
	}
}
