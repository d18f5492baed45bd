/*
 * Draws a mini map of the track with a red star at the car. Curves are added as point arrays, each
 * scaled in place by 0.07. convertLineToRects then joins all of them into one textured triangle
 * strip, uploads it to two GPU buffers and records its bounds. Each render draws a board sprite,
 * then, clipped to a fixed scissor window, translates by a camera-derived offset kept within those
 * bounds and draws the strip and the star. A GraphicsCreated event reapplies the scissor, and
 * dispose frees the buffers and unsubscribes.
 */
package com.brarotra.moto.ui;

import com.brarotra.framework.Skeleton.EventListenerUtil;
import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.EventListener;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.graphics.hardware.HardwareVertexBuffer;
import com.brarotra.framework.math.ArrayVectorUtils;
import com.brarotra.framework.math.MathUtils;
import com.brarotra.framework.resources.Disposable;
import com.brarotra.framework.ui.AbstractUI;
import com.brarotra.framework.ui.actions.MoveAction;
import com.brarotra.framework.utilities.IOUtility;
import com.brarotra.moto.entities.MotoCar;
import com.brarotra.moto.manipulation.DriverManipulator;
import com.brarotra.moto.scenes.PlayingScene;
import com.brarotra.mxmotor.R;
import com.brarotra.ndk.graphics.OESSprite;
import com.brarotra.ndk.graphics.Texture;
import com.brarotra.ndk.graphics.TextureManager;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * Mini map to show the car position
 * 
 */

public class ThumbnailUI extends AbstractUI implements Disposable, EventListener {

	private static final float thick = 0.004f * GraphicsManager.screenHeight();
	
	private static final float scale = 0.07f;
	
	private static final float halfScreenW = GraphicsManager.screenWidth() * 0.5f;
	
	private static final float halfScreenH = GraphicsManager.screenHeight() * 0.5f;
	
	private static final int scissorHeight = GraphicsManager.screenHeight(0.14f);

	/**
	 * Window is about 3.33 times as wide as it is tall: with a 720 px screen, height 100, width
	 * 333 and scissorY 16.
	 */
	private static final int scissorWidth = (int)(scissorHeight / 0.3f);
	
	private static final int scissorX = GraphicsManager.screenWidth(0.5f) - scissorWidth / 2;
	
	private static final int scissorY = (int) (scissorHeight / 6.0f);
	
	/**
	 * The camera's scaled point is placed 30% across the window horizontally and at its vertical
	 * middle.
	 */
	private static final float offsetX = scissorX + scissorWidth * 0.3f;
	
	private static final float offsetY = scissorY + scissorHeight * 0.5f;
	
	private static final OESSprite maskSprite;
	
	private static final OESSprite starSprite;
	
	private static final Texture outlineTexture;
	
	/**
	 * After convertLineToRects these hold the clamp limits for the map offset, not raw bounds.
	 */
	private float maxX, maxY, minX, minY;
	
	// For each line
	private ArrayList<float[]> segmentLists = new ArrayList<float[]>();
	
	/**
	 * One type per entry in segmentLists, in the same order.
	 */
	private ArrayList<Integer> types = new ArrayList<Integer>();
	
	private int totalVerticesCount;
	
	// For the whole line that might be equal to several lines
	private HardwareVertexBuffer verticeRectsBuffer = new HardwareVertexBuffer();
	
	private HardwareVertexBuffer textureRectBuffer = new HardwareVertexBuffer();
	
	private EventListenerUtil eventListenerUtil = new EventListenerUtil();
	
	static {
		maskSprite = new OESSprite();
		maskSprite.setTexId(R.array.altas4_board);
		// Board is 9/7 of the window height, its left edge 0.55 board widths left of screen
		// centre.
		maskSprite.setHeightConstrainProportion(scissorHeight * 9.0f / 7.0f);
		maskSprite.setLeftTop(GraphicsManager.screenWidth(0.5f) - (int) (maskSprite.getWidth() * 0.55f), 0);
		
		starSprite = new OESSprite();
		starSprite.setTexId(R.array.altas2_star);
		// Star is eight line thicknesses tall, tinted red.
		starSprite.setHeightConstrainProportion(thick * 8);
		starSprite.setColor(1, 0, 0);
		
		outlineTexture = TextureManager.getInstance().getTexture(R.drawable.altas3);
		// Repeat on S lets type-3 strips with a right column above 1 tile the texture along their
		// length.
		outlineTexture.setGLPara(GL10.GL_LINEAR, GL10.GL_LINEAR, GL10.GL_REPEAT, GL10.GL_CLAMP_TO_EDGE);
	}
	
	public ThumbnailUI()
	{
		setScissor();
		
		float x = GraphicsManager.screenWidth(0.5f);
		// Slides in vertically from -half height to +half height over 0.6 s once the action is
		// started.
		float y = getHeight() * 0.5f;
		MoveAction moveAction = new MoveAction();
		moveAction.setStart(x, -y);
		moveAction.setEnd(x, y);
		moveAction.setWholeActionTime(0.6f);
		setAction(moveAction);
		
		eventListenerUtil.addEventType(EventType.GraphicsCreated);
		eventListenerUtil.addListener(this);

	}
	
	public void dispose()
	{
		if(verticeRectsBuffer != null)
		{
			verticeRectsBuffer.dispose();
			verticeRectsBuffer = null;
		}		
		if(textureRectBuffer != null)
		{
			textureRectBuffer.dispose();
			textureRectBuffer = null;
		}
		
		eventListenerUtil.removeListener(this);
	}
	
	public void clear()
	{
		segmentLists.clear();
		types.clear();
	}
	
	@Override
	public void render(GL10 gl10, float elapsedTime) {
		GL11 gl = (GL11)gl10;
		
		maskSprite.drawOES();
		
		float cX = DriverManipulator.camera.getCameraX();
		float cY = DriverManipulator.camera.getCameraY();
		// Scaled camera minus the window anchor, clamped to [min, max]. For example, cX 2000 gives
		// 140 - offsetX, kept within the limits.
		float thumbnailOffsetX = Math.min(Math.max(minX, cX * scale - offsetX), maxX);
		float thumbnailOffsetY = Math.min(Math.max(minY, cY * scale - offsetY), maxY);
		
		float tx = cX - halfScreenW - thumbnailOffsetX;
		float ty = cY - halfScreenH - thumbnailOffsetY;
		
		// Set up scissor test
		gl.glEnable(GL10.GL_SCISSOR_TEST);
		
		gl.glPushMatrix();
		gl.glTranslatef(tx, ty, 0);

		gl.glColor4f(1, 1, 1, 1);
		// Blend for textures with premultiplied alpha.
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		outlineTexture.bindTexture();
		textureRectBuffer.prepareTexCoordPointer(gl);
		verticeRectsBuffer.prepareVertexPointer(gl);
		// All curves go out in one draw call because convertLineToRects stitches them into one
		// strip.
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, totalVerticesCount);

		MotoCar car = PlayingScene.car;
		// X reduces to car.getX() * scale - thumbnailOffsetX, the same shift the strip receives
		// from tx; Y works the same way.
		starSprite.setPosition(
				(int)(car.getX() * scale + tx - cX + halfScreenW), 
				(int)(car.getY() * scale + ty - cY + halfScreenH));
		starSprite.drawOES();
		
		gl.glColor4f(1, 1, 1, 1);
		
		// Disable scissor test
		gl.glDisable(GL10.GL_SCISSOR_TEST);
		
		gl.glPopMatrix();
	}

	@Override
	public void HandleEvent(AbstractEvent e) {
		if(e.getType().equals(EventType.GraphicsCreated))
			setScissor();
	}
	
	public void setScissor()
	{
		// GL's scissor origin is bottom-left, so this puts the window's top scissorY pixels below
		// the top of the screen.
		GraphicsManager.getInstance().getGL().glScissor(
				scissorX, GraphicsManager.screenHeight() - scissorY - scissorHeight,
                scissorWidth, scissorHeight);
	}
	
	public void addCurveLists(float[] points, int curveType)
	{
		// The caller's array is scaled in place and kept by reference.
		addSegments(points, segmentLists);
		types.add(curveType);
	}
	
	/**
	 * Convert line segments to TRIANGLE_STRIP
	 */
	public void convertLineToRects()
	{
		// Calculate the total vertices number of this
		// triangle strip buffer
		totalVerticesCount = 0;
		for(float[] points : segmentLists)
		{
			// Each point yields two vertices, so a curve's vertex count equals its float count.
			// Three stitch vertices join each adjacent pair: two 3-point curves give 6 + 6 + 3 =
			// 15. With no curves the total is -3, and array creation throws
			// NegativeArraySizeException.
			totalVerticesCount += points.length;
		}
		totalVerticesCount += (segmentLists.size() - 1) * 3;
		
		float[] verticeRects = new float[totalVerticesCount * 2];
		float[] textureRect = new float[totalVerticesCount * 2];
		// Bounds start at zero, so the origin always lies inside them.
		maxX = maxY = minX = minY = 0;
		
		// Create the position buffer and texture buffer of this 
		// triangle strip
		boolean left = true;
		int stripIndex = 0;
		
		// Index for stitching triangle strips
    	int verticesIndex = 0;
    	
    	for(float[] points : segmentLists)
		{
			int pointsCount = points.length / 2;
			
			// Generate position
			ArrayVectorUtils.lineToRectStrip(verticeRects, points, verticesIndex, 0, pointsCount, thick, true);
			
			// Generate textures
			float leftCol = 0.0f;
			float rightCol = 0.0f;
			float topRow = 0.0f;
			float downRow = 0.0f;
			// Types 0 to 2 map the top half of the texture once across the strip, and other
			// unmatched types keep all coordinates 0. Type 3 uses the bottom half, with the right
			// column set to the first segment's length divided by four thicknesses and truncated:
			// length 50 with thick 2.88 gives 4, so four repeats.
			switch(types.get(stripIndex))
			{
				case 0:
				case 1:
				case 2:
					leftCol = 0;
					rightCol = 1;
					topRow = 0;
					downRow = 0.5f;
					break;
				// Dynamic parts will be stretched
				case 3:
					leftCol = 0;
					rightCol = (int) ( MathUtils.length(points[2] - points[0], points[3] - points[1]) / (thick * 4));
					topRow = 0.5f;
					downRow = 1;
					break;
			}
			
			for(int i = 0; i < pointsCount; i++)
			{
				// Two vertices of two floats per point make four floats per point.
				int index = verticesIndex * 2 + i * 4;
				
				// Check the max and min. of positions
				for(int k = 0; k < 2; k++)
				{
					float x = verticeRects[index + k * 2];
					float y = verticeRects[index + k * 2 + 1];
					if(x < minX)
						minX = x;
					else if(x > maxX)
						maxX = x;
					if(y < minY)
						minY = y;
					else if(y > maxY)
						maxY = y;
				}
				
				// left is not reset per curve, so the u coordinate keeps alternating across curve
				// boundaries.
				if(left)
				{
					textureRect[index] = leftCol;
					textureRect[index + 1] = downRow;
					
					textureRect[index + 2] = leftCol;
					textureRect[index + 3] = topRow;
				}
				else
				{
					textureRect[index] = rightCol;
					textureRect[index + 1] = downRow;
					
					textureRect[index + 2] = rightCol;
					textureRect[index + 3] = topRow;
				}
				
				// Alternative between left and right
				if(left)
					left = false;
				else
					left = true;
			}
			
			// Merge two adjacent triangle strips
			int lastvericesNumber = pointsCount * 2;
			verticesIndex += lastvericesNumber;
			
			// Stitching makes the three-slot gap read [last vertex of this strip, first of next,
			// first of next]. The repeats form degenerate triangles, which joins the strips. The
			// later strip fills the last two slots once its own vertices exist.
			if(stripIndex < segmentLists.size() - 1)
			{
				verticesIndex += 3;
				lastvericesNumber += 3;
				// Stitching to the next strip
				verticeRects[verticesIndex * 2 - 3 * 2] = verticeRects[verticesIndex * 2 - 4 * 2];
				verticeRects[verticesIndex * 2 - 3 * 2 + 1] = verticeRects[verticesIndex * 2 - 4 * 2 + 1];
			}
			if(stripIndex > 0)
			{
				int stitch = verticesIndex - lastvericesNumber;
				verticeRects[stitch * 2 - 2 * 2] = verticeRects[stitch * 2 + 0 * 2];
				verticeRects[stitch * 2 - 2 * 2 + 1] = verticeRects[stitch * 2 + 0 * 2 + 1];
				verticeRects[stitch * 2 - 2 * 1] = verticeRects[stitch * 2 + 0 * 2];
				verticeRects[stitch * 2 - 2 * 1 + 1] = verticeRects[stitch * 2 + 0 * 2 + 1];
			}
			stripIndex++;
		}
    	
    	// Deal the borders of the thumbnail mask
		minX = minX - 0.1f * scissorWidth - scissorX;
		maxX = maxX - 0.9f * scissorWidth - scissorX;
		minY = minY - 0.1f * scissorHeight - scissorY;
		maxY = maxY - 0.9f * scissorHeight - scissorY;
		
		// Fill the position buffer
		GL11 gl = GraphicsManager.getInstance().getGL11();
		// Static-draw buffers are uploaded once, and the inputs are cleared after, so a rebuild
		// needs the curves added again.
		verticeRectsBuffer.fillBufferData(gl, 
				IOUtility.createFloatBuffer(verticeRects), GL11.GL_STATIC_DRAW);

		textureRectBuffer.fillBufferData(gl, 
				IOUtility.createFloatBuffer(textureRect), GL11.GL_STATIC_DRAW);
		
		// Clear the line lists
		segmentLists.clear();
		types.clear();
	}
	
	/**
	 * Scale the segment points to thumbnail size and add them to the list
	 */
	private void addSegments(float[] segment, ArrayList<float[]> segmentLists)
	{
		for(int i = 0; i < segment.length; i++)
			segment[i] *= scale;
		segmentLists.add(segment);
	}

}
