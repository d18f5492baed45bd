/*
 * Process-wide drawing state: the GL handle and screen size, set by the view on each surface
 * change, one camera, and a list of visible renderables kept sorted by priority. render clears the
 * colour buffer, applies the camera, draws the list from lowest to highest priority and then calls
 * Sprite.flush. The screen size is static, so it can be read without the instance.
 */
package com.brarotra.framework.graphics;

import com.brarotra.ndk.graphics.Sprite;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

/**
 * Holds the GL and the screen size, and renders the visible renderables in priority order.
 */
public class GraphicsManager
{
	private static final GraphicsManager instance = new GraphicsManager();

	public static GraphicsManager getInstance()
	{
		return instance;
	}

	/**
	 * Zero until the first setGL; Camera2D bounds and conversions read these values.
	 */
	private static int screenWidth, screenHeight;

	public static int screenWidth()
	{
		return screenWidth;
	}

	public static int screenHeight()
	{
		return screenHeight;
	}

	public static int screenWidth(float rate)
	{
		// Truncates: rate 0.5 of a 801-pixel screen gives 400.
		return (int) (rate * screenWidth);
	}

	public static int screenHeight(float rate)
	{
		return (int) (rate * screenHeight);
	}

	private GL10 gl;
	private final Camera2D camera = new Camera2D();
	private final ArrayList<Renderable> renderables = new ArrayList<Renderable>();
	private boolean isBkInWVGA;

	public void setGL(GL10 gl, int width, int height)
	{
		this.gl = gl;
		screenWidth = width;
		screenHeight = height;
	}

	public GL10 getGL()
	{
		return gl;
	}

	public GL11 getGL11()
	{
		// Throws ClassCastException if the GL does not implement GL11.
		return (GL11) gl;
	}

	public Camera2D getCamera()
	{
		return camera;
	}

	/**
	 * Backgrounds drawn with drawTexiOES are laid out for 800x480 and stretched to the screen.
	 */
	public void setBkInWVGA(boolean isBkInWVGA)
	{
		this.isBkInWVGA = isBkInWVGA;
	}

	/**
	 * Draws the crop rectangle of the bound texture into the screen rectangle whose left top is
	 * x, y.
	 */
	public void drawTexiOES(int[] crop, int x, int y, int width, int height)
	{
		if (isBkInWVGA)
		{
			// Example: on a 1280x720 screen, x 400 and width 200 become 640 and 320.
			float scaleX = screenWidth / 800.0f, scaleY = screenHeight / 480.0f;
			x = (int) (x * scaleX);
			y = (int) (y * scaleY);
			width = (int) (width * scaleX);
			height = (int) (height * scaleY);
		}
		((GL11) gl).glTexParameteriv(GL10.GL_TEXTURE_2D, GL11Ext.GL_TEXTURE_CROP_RECT_OES, crop, 0);
		((GL11Ext) gl).glDrawTexiOES(x, screenHeight - y - height, 0, width, height);
	}

	public void setVisible(Renderable renderable, boolean isVisible)
	{
		if (!isVisible)
			renderables.remove(renderable);
		else if (!renderables.contains(renderable))
			insert(renderable);
	}

	/**
	 * Puts a visible renderable back in order after its priority changed.
	 */
	public void reorder(Renderable renderable)
	{
		if (renderables.remove(renderable))
			insert(renderable);
	}

	private void insert(Renderable renderable)
	{
		int index = renderables.size();
		// Walks back only past higher priorities, so a new renderable goes after all others of
		// equal priority and ties draw in insertion order.
		while (index > 0 && renderables.get(index - 1).getPriority().compareTo(renderable.getPriority()) > 0)
			--index;
		renderables.add(index, renderable);
	}

	/**
	 * Renderables hidden by an earlier one in the same frame are skipped; new ones wait for the
	 * next frame.
	 */
	public void render(GL10 gl, float elapsedTime)
	{
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		camera.apply(gl);
		// The snapshot lets renderables hide or show others while drawing.
		for (Renderable renderable : renderables.toArray(new Renderable[0]))
			if (renderables.contains(renderable))
				renderable.render(gl, elapsedTime);
		// Called once per frame, after all renderables have drawn.
		Sprite.flush(false);
	}
}
