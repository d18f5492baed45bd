package com.brarotra.ndk.graphics;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Stand-in for the native particle system: emits at its rate into at most maxCount particles that
 * live for their life time, and records how many it shows each update. Motion and looks are kept
 * as given but not simulated.
 */
public class ParticleSystem
{
	public static final float DurationInfinity = -1;
	public static final float StartSizeEqualToEndSize = -1;

	private final float[] ages;
	private int count;
	private final ArrayList<Texture> textures = new ArrayList<Texture>();
	private float emissionRate, toEmit, life, duration = DurationInfinity, timeUsed;
	private float x, y;

	public ParticleSystem(int maxCount)
	{
		ages = new float[maxCount];
	}

	public void addTexture(int id)
	{
		textures.add(TextureManager.getInstance().getTexture(id));
	}

	public void setEmissionRate(float emissionRate)
	{
		this.emissionRate = emissionRate;
	}

	public void setDuration(float duration)
	{
		this.duration = duration;
	}

	public void setLife(float life, float variance)
	{
		this.life = life;
	}

	public void setPosition(float x, float y, float varianceX, float varianceY)
	{
		this.x = x;
		this.y = y;
	}

	public void setLinarSpeed(float speed, float variance)
	{
	}

	public void setRotation(float angle, float variance)
	{
	}

	public void setSpin(float start, float startVariance, float end, float endVariance)
	{
	}

	public void setSize(float start, float startVariance, float end, float endVariance)
	{
	}

	public void setGravity(float x, float y)
	{
	}

	public void setColor(float red, float green, float blue, float alpha)
	{
	}

	public void setEndColor(float red, float green, float blue, float alpha)
	{
	}

	public void reset()
	{
		count = 0;
		toEmit = 0;
		timeUsed = 0;
	}

	public void update(float elapsedTime)
	{
		int alive = 0;
		for (int i = 0; i < count; ++i)
		{
			ages[i] += elapsedTime;
			if (ages[i] < life)
				ages[alive++] = ages[i];
		}
		count = alive;

		timeUsed += elapsedTime;
		if (duration == DurationInfinity || timeUsed < duration)
		{
			toEmit += emissionRate * elapsedTime;
			for (; toEmit >= 1 && count < ages.length; --toEmit)
				ages[count++] = 0;
		}
		if (count > 0)
			Sprite.drawn.add(String.format(Locale.US, "%s x%d %d,%d", textures.get(0).getName(), count, Math.round(x), Math.round(y)));
	}
}
