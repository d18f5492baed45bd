/*
 * A physics-driven sprite prop. The constructor sizes a sprite from a rectangle, builds a body
 * with one circle, box or triangle fixture scaled from that rectangle, and moves the body to the
 * rectangle's position. Each update copies the body's pose back into the entity. Render draws the
 * sprite at that pose only when its bounding circle overlaps the camera view. The material fields
 * are set by field initializers, which run before the constructor body, so they already hold their
 * values when initiatePhysics reads them.
 */
package com.brarotra.moto.entities;

import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.graphics.Renderable;
import com.brarotra.framework.math.ArrayVectorUtils;
import com.brarotra.framework.math.MathUtils;
import com.brarotra.framework.math.Rect;
import com.brarotra.framework.physics.PhysicsManager;
import com.brarotra.framework.physics.PhysicsalRenderableListenerEntity;
import com.brarotra.moto.manipulation.DriverManipulator;
import com.brarotra.mxmotor.R;
import com.brarotra.ndk.graphics.Sprite2D;

import javax.microedition.khronos.opengles.GL10;

public class MovableItem extends PhysicsalRenderableListenerEntity
{
    protected Sprite2D sprite = new Sprite2D();
    protected float density = 0.5f;
    protected float friction = 0.3f;
    protected float restitution = 0.1f;

    protected Rect rect;
    protected float boundaryRadius;

    public static enum Shape {Circle, Rect, Triangle}

    public MovableItem(Shape shape, Rect rect)
    {
        this.rect = rect;
        // Half the rectangle's diagonal gives a circle that encloses the sprite; for a 40 by 30
        // rect this is length(20, 15) = 25.
        boundaryRadius = MathUtils.length(rect.width * 0.5f, rect.height * 0.5f);
        sprite.setSize(rect.width, rect.height);
        sprite.setTexId(R.array.altas2_bike_tire_rear);
        // Physics setup must follow the rect assignment, because the physics size getters read
        // rect.
        initiatePhysics(shape);
        
        setPriority(Renderable.PRIORITY.HIGH);
        setVisible(true);
    }

    @Override
    public void HandleEvent(AbstractEvent event) {
    }
    
    @Override
    public void render(GL10 gl, float elapsedTime)
    {
        // Skip drawing when the enclosing circle lies wholly outside the camera view.
        if (!DriverManipulator.camera.isInScreen(position.X, position.Y, boundaryRadius))
            return;

        sprite.setPosition(position.X, position.Y, angle);
        sprite.render(elapsedTime);
    }

    @Override
    public void update(float elapsedTime)
    {
        // Pulls the simulated pose into position and angle so render uses the current frame's body
        // state.
        SyncPhysicsPosition();
    }
    
    protected float getPhysicsRadius()
    {
        // For a 40 by 30 rect this gives 0.235 * 70 = 16.45, a little under half the mean side of
        // 35.
        return 0.235f * (rect.width + rect.height);
    }

    protected float getPhysicsWidth()
    {
        // The box and triangle fixtures are 90% of the sprite size on each axis.
        return rect.width * 0.9f;
    }

    protected float getPhysicsHeight()
    {
        return rect.height * 0.9f;
    }

    private void initiatePhysics(Shape shape)
    {
        createBody();

        switch (shape)
        {
            case Circle:
                PhysicsManager.instance.createCircle(getBody(), getPhysicsRadius(), density, friction, restitution);
                break;
            case Rect:
                PhysicsManager.instance.createRect(getBody(), getPhysicsWidth(), getPhysicsHeight(), density, friction, restitution);
                break;
            case Triangle:
                PhysicsManager.instance.createPolygon(getBody(), getTriangleVertices(getPhysicsWidth(), getPhysicsHeight()), 3, density, friction, restitution);
                break;
        }
        // The body is placed only after its fixture exists.
        setPosition(rect.getX(), rect.getY());
    }

    private static float[] getTriangleVertices(float width, float height)
    {
        // Three x,y pairs in unit size: apex at (0, -0.366) and base corners at (-0.5, 0.5) and
        // (0.5, 0.5). They are then scaled by the physics width and height.
        float[] triangleVertices = {0, -0.366f, 0.5f, 0.5f, -0.5f, 0.5f};
        ArrayVectorUtils.scale(triangleVertices, 3, width, height);
        return triangleVertices;
    }
}
