/*
 * A drawn polyline entity. The constructor widens the points into a triangle strip 4 units thick
 * and keeps it in a client-side float buffer. render() translates and rotates it by the entity's
 * position and angle and draws it red, taking texture coordinates from one shared buffer built
 * once for every line.
 */
package com.brarotra.moto.entities;

import com.brarotra.framework.Skeleton.RenderableEntity;
import com.brarotra.framework.graphics.Renderable;
import com.brarotra.framework.math.ArrayVectorUtils;
import com.brarotra.framework.math.MathUtils;
import com.brarotra.framework.utilities.IOUtility;
import com.brarotra.mxmotor.R;
import com.brarotra.ndk.graphics.Texture;
import com.brarotra.ndk.graphics.TextureManager;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class Line extends RenderableEntity {
	private final int pointCount;
    
	private FloatBuffer verticeRectsBuffer;
	
	private Texture texture;

    public Line(float[] points) {
    	pointCount = points.length / 2;
    	float[] verticeRects = new float[pointCount * 4];
    	// thick is a static field, so it is already 4 here even though it is declared further
    	// down.
    	ArrayVectorUtils.lineToRectStrip(verticeRects, points, 0, 0, pointCount, thick, true);
    	
    	verticeRectsBuffer = IOUtility.createFloatBuffer(verticeRects);
    	texture = TextureManager.getInstance().getTexture(R.array.altas3_line_solid);
    	texture.setGLPara(GL10.GL_LINEAR, GL10.GL_LINEAR, GL10.GL_REPEAT, GL10.GL_CLAMP_TO_EDGE);
    	setPriority(Renderable.PRIORITY.HIGHEST);
    }
    
    private static final float thick = 4.0f;
    /**
     * The shared texture coordinates cover 512 points (1024 vertices), so each line is expected to
     * have no more than 512 points.
     */
    private static int POLYGON_COUNT = 512;
    private static FloatBuffer textureRectThinBuffer;
	
	static {
        float[] textureRectThin = new float[POLYGON_COUNT * 4];
        for (int i = 0; i < POLYGON_COUNT; i++) {
        	// u equals the point index, so the texture repeats once per segment whatever its
        	// length. v runs from -0.5 to 1.5, and the parts outside 0 to 1 fall on edge texels
        	// under clamp-to-edge.
        	textureRectThin[i * 4 + 0] = i;
        	textureRectThin[i * 4 + 1] = -0.5f;
        	textureRectThin[i * 4 + 2] = i;
        	textureRectThin[i * 4 + 3] = 1.5f;
        }
        textureRectThinBuffer = IOUtility.createFloatBuffer(textureRectThin);
    }

	@Override
	public void render(GL10 gl, float elapsedTime) {
		drawPoints(gl);
	}
	
	@Override
	public void update(float elapsedTime) {
	}
	
	/**
	 * Only stores the pose. It takes effect at the next draw through the translate and rotate.
	 */
	@Override
	public void setPosition(float x, float y, float angle) {
		position.set(x, y);
		this.angle = angle;
	}
	
	private void drawPoints(GL10 gl) {
    	// Push and pop keep this line's transform from reaching later draws.
    	gl.glPushMatrix();
    	gl.glTranslatef(position.X, position.Y, 0);
    	gl.glRotatef(MathUtils.radToDeg(angle), 0, 0, 1);
    	gl.glColor4f(1.0f, 0.0f, 0.0f, 1.0f);
    	gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
    	texture.bindTexture();
    	gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureRectThinBuffer);       
    	gl.glVertexPointer(2, GL10.GL_FLOAT, 0, verticeRectsBuffer);
    	gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, pointCount * 2);
    	gl.glPopMatrix();
    }
}
