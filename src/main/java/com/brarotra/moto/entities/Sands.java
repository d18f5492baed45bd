/*
 * Spawns a horizontal row of small circular physics bodies around a point and draws one shared
 * sprite at each body's pose. The native pointer of each body is cached at construction. Render
 * uses these pointers to read each pose through JNILibrary.syncData into a static buffer. Update
 * does nothing, so the bodies move only under the physics world. disposeInternal destroys every
 * body before the base disposal runs.
 */
package com.brarotra.moto.entities;

import com.box2d.JNILibrary;
import com.box2d.b2Body;
import com.brarotra.framework.Skeleton.RenderableListenerEntity;
import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.math.MathUtils;
import com.brarotra.framework.physics.PhysicsBodyUtil;
import com.brarotra.framework.physics.PhysicsManager;
import com.brarotra.mxmotor.R;
import com.brarotra.ndk.graphics.Sprite2D;

import javax.microedition.khronos.opengles.GL10;

public class Sands extends RenderableListenerEntity
{
    private b2Body[] bodies;
    /**
     * Parallel to bodies: entry i is the native pointer of bodies[i].
     */
    private int[] bodyCPtrs;
    private Sprite2D texture;
    protected float density;
    protected float friction;
    protected float restitution;
    /**
     * A scratch buffer shared by every instance. syncData fills it, and render reads indices 1, 2
     * and 3 as x, y and angle in physics units.
     */
    private static float[] floatData = new float[4];
    /**
     * Computed once at class load from the screen height, so every Sands instance uses the same
     * grain size.
     */
    private static final float radius = 0.02f * GraphicsManager.screenHeight();

    public Sands(float x, float y, int count)
    {
        density = 0.5f;
        friction = 0.3f;
        restitution = 0.1f;
        texture = new Sprite2D(radius * 2, radius * 2);
        texture.setTexId(R.array.altas2_bike_tire_rear);
            
        bodies = new b2Body[count];
        bodyCPtrs = new int[count];
        for (int i = 0; i < count; i ++)
        {
            // Bodies sit one diameter apart, with index count/2 at x. With count 5 the offsets are
            // -2 to 2 diameters. With count 4, integer division gives -2 to 1, so the row sits one
            // diameter left of centre.
            float startX = x + (i - count / 2) * radius * 2;
            bodies[i] = PhysicsBodyUtil.createBody(startX, y, 0);
            bodyCPtrs[i] = b2Body.getCPtr(bodies[i]);
            PhysicsManager.instance.createCircle(bodies[i], radius, density, friction, restitution);
        }
        
        setVisible(true);
    }
    
    @Override
    protected void disposeInternal() {
        for (b2Body body : bodies)
            PhysicsBodyUtil.destroyBody(body);
        super.disposeInternal();
    }

    @Override
    public void render(GL10 gl, float elapsedTime)
    {
        for (int bodyCPtr: bodyCPtrs)
        {
            // Each body's pose is reloaded into the shared buffer before it is drawn.
            JNILibrary.syncData(bodyCPtr, floatData);
            position.X = PhysicsManager.physicsToScreen(floatData[1]);
            position.Y = PhysicsManager.physicsToScreen(floatData[2]);
            angle = MathUtils.constrainPi(floatData[3]);

            // The single sprite is moved and drawn once per body.
            texture.setPosition(position.X, position.Y, angle);
            texture.render(elapsedTime);
        }
    }

    @Override
    public void HandleEvent(AbstractEvent event) {

    }

    @Override
    public void update(float elapsedTime) {
    }


    public float getBrickWidth()
    {
        // Equals twice the radius, because the sprite was created at that size.
        return texture.getWidth();
    }

    public float getBrickHeight()
    {
        return texture.getHeight();
    }
}
