/*
 * Singleton that builds, draws and tracks the level's ground strips. add() widens each polyline
 * into a strip of thickness thick, uploads its vertex and texture coordinates to GPU buffers, and
 * creates a physics outline unless physics is stopped. Material X picks plain ground or glass,
 * which breaks after a delay once touched. render() first advances the timers of touched glass
 * strips, playing a sound when one breaks, and then draws each strip with the shared texture. The
 * manager also keeps heal positions and a bounding box of all strips, and clear() resets all of
 * this between levels.
 */
package com.brarotra.moto.entities;

import com.box2d.b2Body;
import com.box2d.b2BodyType;
import com.brarotra.framework.Skeleton.AbstractRenderable;
import com.brarotra.framework.entities.EntityManager;
import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.graphics.hardware.HardwareVertexBuffer;
import com.brarotra.framework.math.ArrayVectorUtils;
import com.brarotra.framework.math.MathUtils;
import com.brarotra.framework.math.Point2;
import com.brarotra.framework.math.Vector2;
import com.brarotra.framework.physics.Edges;
import com.brarotra.framework.physics.PhysicsBodyUtil;
import com.brarotra.framework.physics.PhysicsManager;
import com.brarotra.framework.resources.AbstractDisposable;
import com.brarotra.framework.utilities.IOUtility;
import com.brarotra.moto.manipulation.DriverManipulator;
import com.brarotra.moto.sounds.SoundManager;
import com.brarotra.mxmotor.R;
import com.brarotra.ndk.graphics.Texture;
import com.brarotra.ndk.graphics.TextureManager;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class GroundManager extends AbstractRenderable {
	private ArrayList<Vector2> healPositions;
	private ArrayList<Ground> grounds;
	private ArrayList<GlassGround> glasses;
	
	/**
	 * Strip thickness: 2% of screen height. It also sets the texture's repeat length, which is 8 *
	 * thick.
	 */
	public static final float thick = GraphicsManager.screenHeight() * 0.02f; 
	private Texture groundTexture;
	private float minY;
	private float maxY;
	private float minX;
	private float maxX;
	
	public static final GroundManager instance = new GroundManager(); 

	
	private GroundManager() {
		healPositions = new ArrayList<Vector2>();
		grounds = new ArrayList<Ground>();
		glasses = new ArrayList<GlassGround>();
		setResId(R.drawable.altas5);
	}
	
	public void setResId(int resId) {
		groundTexture = TextureManager.getInstance().getTexture(resId);
		groundTexture.setGLPara(GL10.GL_LINEAR, GL10.GL_LINEAR, GL10.GL_REPEAT, GL10.GL_CLAMP_TO_EDGE);
	}
	
	@Override
	public void render(GL10 gl, float elapsedTime) {
		for (int i = 0; i < glasses.size(); i++) {
			GlassGround glass = glasses.get(i);
			// broken() returns true only on the tick the glass breaks, so the sound plays once per
			// break.
			if (glass.broken(elapsedTime))
				SoundManager.instance.glass();
		}
		gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
		// Source colour is added unscaled and the destination is scaled by one minus source alpha,
		// the premultiplied-alpha form that the glass fade relies on.
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		groundTexture.bindTexture();
        int count = grounds.size();
        for (int i = 0; i < count; ++i)
        	grounds.get(i).render(gl);
    }
	
	/**
	 * points holds x,y pairs, and arrays shorter than 2 floats are ignored. Material X 0 makes
	 * plain ground and X 1 makes glass, whose delay is Y * 0.001: Y 1500 gives 1.5 in the units of
	 * elapsedTime.
	 */
	public void add(float[] points, Point2 materal) {
		if (points.length < 2)
			return;
		int pointCount = points.length / 2;
		float[] verticeRects = new float[pointCount * 4];
		// Each point becomes two strip vertices, so it takes 4 floats.
		ArrayVectorUtils.lineToRectStrip(verticeRects, points, 0, 0, pointCount, thick, true);
		Ground ground = null;
		switch (materal.X) {
		case 0:
			ground = new Ground(points, verticeRects);
			break;	
		case 1:
			GlassGround glass = new GlassGround(points, verticeRects, materal.Y * 0.001f);
			glasses.add(glass);
			ground = glass;
			break;
		default: break;
		}
		grounds.add(ground);
		
		// The level box only grows, taking in each new strip's box.
		if (ground.getMinX() < minX)
			minX = ground.getMinX();
		if (ground.getMaxX() > maxX)
			maxX = ground.getMaxX();
		if (ground.getMinY() < minY)
			minY = ground.getMinY();
		if (ground.getMaxY() > maxY)
			maxY = ground.getMaxY();
    }
	
	/**
	 * Takes a point in offset and replaces it with the vector from that point to the last point of
	 * the most recently added strip. With no strips it writes zero and returns false.
	 */
	public boolean getOffset(Vector2 offset) {
		if (!grounds.isEmpty()) {
			Ground lastGround = grounds.get(grounds.size() - 1);
			offset.set(lastGround.getLastPointX() - offset.X, lastGround.getLastPointY() - offset.Y);
			return true;
		}
		else {
			offset.set(0.0f, 0.0f);
			return false;
		}
	}
	
	public void addHealPoints(Vector2 pos) {
		healPositions.add(pos);
	}
	
	/**
	 * Expects at least one position, added in ascending X order. Scans until the first position
	 * whose X is at least x and returns the one before it, or the first position if none lies
	 * before x. With X values 0, 50 and 120 and x = 100, it returns the one at 50.
	 */
	public Vector2 getHealPosition(float x) {
		Vector2 result = healPositions.get(0);
		for (Vector2 pos : healPositions) {
			if (pos.X >= x)
				break;
			else result = pos;
		}
		return result;
	}
	
	
	public void touchGlass(int id) {
		// The upper bits of a glass body id hold GlassGroundId
		if (id >> 8 != GlassGroundId) 
			return;
		// Each glass compares the whole id, so only the strip whose low bits match moves to
		// Touched.
		int count = glasses.size();
		for (int i = 0; i < count; i++)
			glasses.get(i).touch(id);
	}
	
	public void healGlass() {
		int count = glasses.size();
		for (int i = 0; i < count; i++)
			glasses.get(i).reactive();
	}
	
	public void clear() {
		int count = grounds.size();
		for (int i = 0; i < count; i++)
			grounds.get(i).dispose();
		grounds.clear();
		
		// Glass numbering restarts, so the next level's glass ids begin again at index 0.
		glassId = 0;
		glasses.clear();
		
		healPositions.clear();
		
		// The box restarts at min 100 and max -100 and then only widens. A level whose strips all
		// have minX above 100 keeps minX at 100.
		minY = 100.0f;
		minX = 100.0f;
		maxY = -100.0f;
		maxX = -100.0f;
	}
	

	public float getMinX() {
		return minX;
	}
	
	public float getMaxX() {
		return maxX;
	}
	
	public float getMinY() {
		return minY;
	}
	
	public float getMaxY() {
		return maxY;
	}
	
    /**
     * One drawn strip: GPU buffers for its vertices and texture coordinates, the bounding box of
     * its strip vertices used for culling, and its last input point used by getOffset.
     */
    private static class Ground extends AbstractDisposable {
        protected final int pointCount;
        protected float lastPointX;
        protected float lastPointY;
        protected float minX;
		protected float maxX;
		protected float minY;
		protected float maxY;
		
        protected HardwareVertexBuffer verticeRectsBuffer;
        protected HardwareVertexBuffer textureRectBuffer;
        
        public Ground(float[] points, float[] verticeRects) {
        	pointCount = points.length / 2;
        	lastPointX = points[points.length - 2];
        	lastPointY = points[points.length - 1];

            verticeRectsBuffer = new HardwareVertexBuffer();
            verticeRectsBuffer.fillBufferData(GraphicsManager.getInstance().getGL11(), IOUtility.createFloatBuffer(verticeRects),
            		GL11.GL_STATIC_DRAW);
            
            // The box starts at the first strip vertex and is widened over every vertex in the
            // loop below.
            minX = maxX = verticeRects[0];
            minY = maxY = verticeRects[1];
            float[] textureRect = new float[pointCount * 4];
            float x = 0, tmpX;
            // Texture u grows by segment length * 0.5 / (8 * thick), so one texture repeat covers
            // 16 * thick of length. With thick 10, a 160-long segment advances u by 1.0.
            float textureLength = 8.0f * thick;
            float textureUnit = 0.5f;
            
            
            float textTop = getTexCoordTop();
            float textDown = getTexCoordBottom();
            for (int i = 0; i < pointCount; ++i) {
            	textureRect[i * 4 + 0] = x;
            	textureRect[i * 4 + 1] = textDown;
            	textureRect[i * 4 + 2] = x;
            	textureRect[i * 4 + 3] = textTop;
            	
            	int index = i * 4;
            	float vx, vy;
            	for (int j = 0; j < 2; j++) {
                	vx = verticeRects[j * 2 + index];
                	vy = verticeRects[j * 2 + index + 1];
                	if (vx < minX)
                		minX = vx;
                	else if (vx > maxX)
                		maxX = vx;
                	
                	if (vy < minY)
                		minY = vy;
                	else if (vy > maxY)
                		maxY = vy;
            	}
            	
            	if (i != pointCount - 1) {
            		float dX = MathUtils.length(points[i * 2] - points[(i + 1) * 2], points[i * 2 + 1] - points[(i + 1) * 2 + 1]);
            		tmpX = x + dX * textureUnit / textureLength;
            		// Snaps the strip's final u so its fractional part is a multiple of one third.
            		// For example 2.45 has s 0.45 and v = round(1.35) = 1, so u becomes 2.333.
            		if (i == pointCount - 2) {
                		float s = tmpX - (int)(tmpX);
                		int v = Math.round(s * 3);
                		tmpX += v / 3.0f - s;
                	}
            		x = tmpX;
            	}
            }
            
            textureRectBuffer = new HardwareVertexBuffer();
            textureRectBuffer.fillBufferData(GraphicsManager.getInstance().getGL11(), IOUtility.createFloatBuffer(textureRect),
            		GL11.GL_STATIC_DRAW);
            // When physics is stopped no body is made, and a glass strip's body stays null.
            if (!PhysicsManager.instance.isStoped())
            	initiatePhysics(verticeRects);
        }

		public float getLastPointX() {
			return lastPointX;
		}
		
		public float getLastPointY() {
			return lastPointY;
		}
		
		/**
		 * Plain ground samples the upper half of the texture, rows 0 to 0.5; glass overrides this
		 * with 0.5 to 1.
		 */
		protected float getTexCoordTop() {
			return 0.0f;
		}
		
		protected float getTexCoordBottom() {
			return 0.5f;
		}
		
        /**
         * Builds one closed outline around the strip: the first side's vertices in order, then the
         * second side's in reverse. With 3 points that gives A0 A1 A2 B2 B1 B0, which is
         * pointCount * 4 floats.
         */
        private void initiatePhysics(float[] verticeRects) {
            float[] segments = new float[pointCount * 4];
            for (int j = 0; j < pointCount; j++) {
            	segments[j * 2] = verticeRects[j * 4];
            	segments[j * 2 + 1] = verticeRects[j * 4 + 1];
            	
            	segments[segments.length - (j + 1) * 2] = verticeRects[j * 4 + 2];
            	segments[segments.length - (j + 1) * 2 + 1] = verticeRects[j * 4 + 3];
            }
            
            createPhysics(segments);
        }
        
        protected void createPhysics(float[] segments) {
        	Edges edge = new Edges();
            edge.vertices = segments;
            PhysicsManager.instance.addLoopsToGround(edge, 1.1f, 0.0f);
        }
        
        @Override
        protected void disposeInternal() {
        	verticeRectsBuffer.dispose();
            verticeRectsBuffer = null;
            
            textureRectBuffer.dispose();
            textureRectBuffer = null;
        }
        
        public void render(GL10 gl) {
        	// Strips whose box lies off screen are skipped.
        	if (!DriverManipulator.camera.isInScreen(minX, minY, maxX, maxY))
        		return;
        	GL11 gl11 = (GL11)gl;
            textureRectBuffer.prepareTexCoordPointer(gl11);       
            verticeRectsBuffer.prepareVertexPointer(gl11);
            // Two vertices per input point make up the triangle strip.
            gl11.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, pointCount * 2);
        }
        
        public float getMinX() {
			return minX;
		}
		
		public float getMaxX() {
			return maxX;
		}
		
		public float getMinY() {
			return minY;
		}
		
		public float getMaxY() {
			return maxY;
		}
    }
    
    private static int glassId = 0;
    /**
     * Glass body ids are (GlassGroundId << 8) | index, so touchGlass can spot glass bodies by
     * their upper bits.
     */
    public static final int GlassGroundId = EntityManager.getInstance().allocateId();
    /**
     * Glass strip states: Normal becomes Touched when touch() receives this strip's id. Touched
     * becomes Broken once the delay has run down in broken(), which also turns off its body.
     * reactive() returns it to Normal and turns the body back on.
     */
    private static class GlassGround extends Ground {
    	private enum State {
    		Normal, Touched, Broken
    	}
    	
    	private State state = State.Normal;
    	private final float delay;
    	private float delayLeft; 
    	private int id;
    	
    	private b2Body body;

    	public GlassGround(float[] points, float[] verticeRects, float delay) {
			super(points, verticeRects);
			this.delay = delay;
			delayLeft = delay;
		}
    	
    	public void reactive() {
    		delayLeft = delay;
    		state = State.Normal;
    		body.SetActive(true);
    	}
    	
    	public boolean broken(float elapsedTime) {
    		if (state.equals(State.Touched)) {
    			delayLeft -= elapsedTime;
    			if (delayLeft <= 0) {
    				body.SetActive(false);
    				state = State.Broken;
    				return true;
    			}
    		}
    		return false;
    	}
    	
    	public boolean touch(int id) {
    		if (this.id == id) {
    			if (state.equals(State.Normal))
    				state = State.Touched;
    			// Returns true for a matching id even when the glass is already Touched or Broken;
    			// only a Normal glass changes state.
    			return true;
    		}
    		return false;
    	}
    	
    	@Override
        public void render(GL10 gl) {
        	if (!DriverManipulator.camera.isInScreen(minX, minY, maxX, maxY))
        		return;
        	
        	GL11 gl11 = (GL11)gl;
            textureRectBuffer.prepareTexCoordPointer(gl11);       
            verticeRectsBuffer.prepareVertexPointer(gl11);
            // Brightness falls from 1.2 at the full delay to 0.2 once the delay has run out.
            // Fixed-function GL clamps the excess over 1. Alpha equals the colour to match the
            // premultiplied blend.
            float c = 0.2f + delayLeft / delay;
            gl11.glColor4f(c, c, c, c);
            gl11.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, pointCount * 2);
            // Restores white so strips drawn after this one are not tinted.
            gl11.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
        }
    	
    	@Override
    	protected void disposeInternal() {
    		super.disposeInternal();
    		PhysicsBodyUtil.destroyBody(body);
    	}
    	
    	@Override
		protected float getTexCoordTop() {
			return 0.5f;
		}
		
		@Override
		protected float getTexCoordBottom() {
			return 1.0f;
		}
		
    	@Override
    	protected void createPhysics(float[] segments) {
    		// Example: glass number 3 gets (GlassGroundId << 8) | 3, and the counter moves on for
    		// the next glass.
    		id = (GlassGroundId << 8) | glassId;
    		++glassId;
    		
    		Edges edge = new Edges();
            edge.vertices = segments;
            
            body = PhysicsBodyUtil.createBody(0.0f, 0.0f, 0.0f);
            body.SetId(id);
            
            // Turns on collision reporting for this body, so touches on the glass can be routed
            // back by its id.
            body.SetCollisionCallback(true);
            
            PhysicsManager.instance.createLoops(body, edge, 1.0f, 0.0f);
            
            // The body is made static only after its loops have been added.
            body.SetType(b2BodyType.b2_staticBody);
    	}
	}
}
