/*
 * Draws a horizontally scrolling backdrop across a screen rectangle and, from time to time, sends
 * one decorative sprite drifting over it. The backdrop texture is static, so every instance shares
 * it, and randomResId swaps it for the next run. Each update adds the speed-driven offset to the
 * camera X and turns the sum into a rate. That rate shifts the texture crop and also moves the
 * active item, so the item stays pinned to the scrolled scenery. When the item leaves the screen,
 * a 5 to 10 second wait starts, and then a different item is picked.
 */
package com.brarotra.moto.entities;

import com.brarotra.framework.Skeleton.RenderableEntity;
import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.graphics.Renderable;
import com.brarotra.framework.math.MathUtils;
import com.brarotra.moto.manipulation.DriverManipulator;
import com.brarotra.mxmotor.R;
import com.brarotra.ndk.graphics.OESSprite;
import com.brarotra.ndk.graphics.Texture;
import com.brarotra.ndk.graphics.TextureManager;

import javax.microedition.khronos.opengles.GL10;

public class Background extends RenderableEntity
{
	public static int resId = R.drawable.background;

	public static int[] ids = new int[] { R.drawable.background, R.drawable.background1 };

	/**
	 * Together with sameCount, this tracks repeated picks. After two repeats in a row, one extra
	 * roll is made, and that roll can still land on the same id.
	 */
	private static int previoiusResId = 0;
	private static int sameCount = 0;

	public static void randomResId()
	{
		// check same
		resId = ids[MathUtils.randomInt(ids.length)];
		if (resId == previoiusResId)
		{
			sameCount++;
			if (sameCount >= 2)
			{
				// change
				resId = ids[MathUtils.randomInt(ids.length)];
				sameCount = 0;
			}
		}
		else
			sameCount = 0;

		// Reloads the shared texture. GL_REPEAT on the horizontal axis lets the crop start wrap,
		// while the vertical axis is clamped.
		texture = TextureManager.getInstance().getTexture(resId);
		texture.setGLPara(GL10.GL_LINEAR, GL10.GL_LINEAR, GL10.GL_REPEAT, GL10.GL_CLAMP_TO_EDGE);
		previoiusResId = resId;
	}

	private static Texture texture;

	private final int screenLeft;
	private final int screenTop;
	private final int screenWidth;
	private final int screenHeight;

	private final int texWidth = 800;
	private final int texHeight = 480;

	private float offset;
	private float bkSpeed;
	/**
	 * Crop rectangle for drawTexiOES. Index 0 is the horizontal start and is rewritten on every
	 * update. The vertical origin is texHeight with a negative height, so the rows are read in
	 * reverse.
	 */
	private int[] TexCoords = new int[] { 0, texHeight, texWidth, -texHeight };

	private float waitTime;
	private MovingItem[] moveSprites;
	private MovingItem activeSprite;
	private int previousIndex = -1;

	/**
	 * Loads the default texture when the class initialises, so render works even if randomResId is
	 * never called.
	 */
	static
	{
		texture = TextureManager.getInstance().getTexture(resId);
		texture.setGLPara(GL10.GL_LINEAR, GL10.GL_LINEAR, GL10.GL_REPEAT, GL10.GL_CLAMP_TO_EDGE);
	}

	public Background()
	{
		this(1.0f, 0, 0, GraphicsManager.screenWidth(), GraphicsManager.screenHeight());
	}

	public Background(final float cameraZoom, int screenLeft, int screenTop, int screenWidth, int screenHeight)
	{
		this.screenLeft = screenLeft;
		this.screenTop = screenTop;
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;

		// The first item appears after 3 to 5 seconds. Later waits are 5 to 10 seconds.
		waitTime = MathUtils.random(3.0f, 5.0f);

		// Scales items so the plane sprite is 14% of the screen height, reduced by the zoom. For
		// example, a 480 px screen gives 67.2 px divided by the plane's atlas height, and a zoom
		// of 2 halves that.
		float para = (float) GraphicsManager.screenHeight(0.14f)
				/ TextureManager.getInstance().getTexture(R.array.altas4_plane).getAltasHeight();
		para /= cameraZoom;

		moveSprites = new MovingItem[4];
		moveSprites[0] = new ToLeftMovingItem(R.array.altas4_plane, para, -0.12f);
		moveSprites[1] = new ToLeftMovingItem(R.array.altas4_airship, para, -0.08f);
		moveSprites[2] = new ToRightMovingItem(R.array.altas4_ufo, para, 0.5f);
		moveSprites[3] = new ToTopMovingItem(R.array.altas4_ballon, para, -0.08f);

		setPriority(Renderable.PRIORITY.LOWEST);
		setVisible(true);
	}

	@Override
	public void render(GL10 gl, float elapsedTime)
	{
		// Blending that expects premultiplied alpha, with a white tint so texture colours pass
		// through unchanged.
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glColor4f(1, 1, 1, 1);
		texture.bindTexture();

		GraphicsManager.getInstance().drawTexiOES(TexCoords, screenLeft, screenTop, screenWidth, screenHeight);

		if (activeSprite != null)
			activeSprite.render();
	}

	@Override
	public void update(float elapsedTime)
	{
		offset += bkSpeed * elapsedTime;
		// Parallax rate. If camera X plus offset equals screenWidth, the rate is (1 - 0.5) * 0.2 =
		// 0.1, so the crop starts at 80 texels. The backdrop therefore moves at a fifth of the
		// camera's pace, and the % 1024 keeps the value bounded.
		final float screenLeftRate = ((DriverManipulator.camera.getCameraX() + offset) / screenWidth - 0.5f) * 0.2f;
		TexCoords[0] = (int) (texWidth * screenLeftRate) % 1024;

		if (activeSprite != null)
		{
			// update returns false once the item has left the screen, which frees the slot and
			// starts a new wait.
			if (!activeSprite.update(elapsedTime, screenLeftRate))
			{
				activeSprite = null;
				waitTime = MathUtils.random(5.0f, 10.0f);
			}
		}
		else
		{
			waitTime -= elapsedTime;
			if (waitTime > 0)
				return;

			int index = MathUtils.randomInt(moveSprites.length);
			// Re-rolls until the index differs from the last one, so the same item never appears
			// twice in a row.
			while (index == previousIndex)
				index = MathUtils.randomInt(moveSprites.length);
			previousIndex = index;
			activeSprite = moveSprites[index];
			activeSprite.prepare(screenLeftRate);
		}
	}

	public void setSpeed(float bkSpeed)
	{
		this.bkSpeed = bkSpeed;
	}

	/**
	 * Each item keeps its position as a fraction of the screen width. Subtracting how far
	 * screenLeftRate has moved since prepare makes the item scroll along with the backdrop.
	 */
	private abstract class MovingItem
	{
		protected OESSprite sprite = new OESSprite();
		protected float speed;

		public MovingItem(int resId, float para, float speed)
		{
			sprite.setTexId(resId);
			sprite.setSizeByPixelScale(para);
			this.speed = speed;
		}

		public abstract void prepare(float screenLeftRate);

		public abstract boolean update(float elapsedTime, float screenLeftRate);

		public void render()
		{
			sprite.drawOES();
		}
	}

	private class ToLeftMovingItem extends MovingItem
	{
		private float startScreenLeftRate;
		private float leftGuard;

		private float leftRate;
		private int top;

		public ToLeftMovingItem(int resId, float para, float speed)
		{
			super(resId, para, speed);
			// The item counts as gone once its left edge is one full sprite width past the left
			// screen edge.
			leftGuard = -(float) sprite.getWidth() / screenWidth;
		}

		public void prepare(float screenLeftRate)
		{
			startScreenLeftRate = screenLeftRate;
			leftRate = 1.0f;
			// Starts at the right edge, at a random height between 10% and 50% of the screen.
			top = (int) MathUtils.random(screenTop + screenHeight * 0.1f, screenTop + screenHeight * 0.5f);
			sprite.setLeftTop((int) (screenLeft + leftRate * screenWidth), top);
		}

		public boolean update(float elapsedTime, float screenLeftRate)
		{
			leftRate += speed * elapsedTime;
			// Example: with speed -0.12, after 5 s leftRate is 0.4. If the parallax rate rose by
			// 0.1 in that time, left is 0.3 screen widths.
			float left = leftRate - (screenLeftRate - startScreenLeftRate);
			if (left < leftGuard)
				return false;

			sprite.setLeftTop((int) (screenLeft + screenWidth * left), top);
			return true;
		}
	}

	private class ToRightMovingItem extends MovingItem
	{
		private float startScreenLeftRate;
		private float rightGuard;

		private float leftRate;
		private int top;

		public ToRightMovingItem(int resId, float para, float speed)
		{
			super(resId, para, speed);
			// The item is done once its left edge is past the right screen edge by its own width.
			rightGuard = 1 + (float) sprite.getWidth() / screenWidth;
		}

		public void prepare(float screenLeftRate)
		{
			startScreenLeftRate = screenLeftRate;
			// Starts at the left edge. At speed 0.5 it takes about 2 s to cross the screen.
			leftRate = 0.0f;
			top = (int) MathUtils.random(screenTop + screenHeight * 0.1f, screenTop + screenHeight * 0.5f);
			sprite.setLeftTop((int) (screenLeft + leftRate * screenWidth), top);
		}

		public boolean update(float elapsedTime, float screenLeftRate)
		{
			leftRate += speed * elapsedTime;
			float left = leftRate - (screenLeftRate - startScreenLeftRate);
			if (left > rightGuard)
				return false;

			sprite.setLeftTop((int) (screenLeft + screenWidth * left), top);
			return true;
		}
	}

	private class ToTopMovingItem extends MovingItem
	{
		private float startScreenLeftRate;
		private float topGuard;

		private float leftRate;
		private float topRate;

		public ToTopMovingItem(int resId, float para, float speed)
		{
			super(resId, para, speed);
			// Done once the sprite's top is a full sprite height above the screen.
			topGuard = -(float) sprite.getHeight() / screenHeight;
		}

		public void prepare(float screenLeftRate)
		{
			startScreenLeftRate = screenLeftRate;
			leftRate = 1.0f;
			// Starts between 50% and 80% down the screen and rises because of the negative speed.
			// Its horizontal position changes only through parallax.
			topRate = MathUtils.random(0.5f, 0.8f);
			sprite.setLeftTop((int) (screenLeft + leftRate * screenWidth),
					(int) (screenTop + topRate * screenHeight));
		}

		public boolean update(float elapsedTime, float screenLeftRate)
		{
			topRate += speed * elapsedTime;
			float left = leftRate
					- (screenLeftRate - startScreenLeftRate);
			if (topRate < topGuard)
				return false;

			sprite.setLeftTop((int) (screenLeft + screenWidth * left), (int) (screenTop + topRate * screenHeight));
			return true;
		}
	}
}
