/*
 * Base for one ragdoll part, pairing the sprite of a skinned-model image node with a physics body.
 * Subclass constructors call initiateRectPhysics or initiateCirclePhysics. These create the body
 * on first use and add one fixture with the shared material and the collision filter. The position
 * and angle setters and SyncPhysicsPosition also move the sprite, so render only has to draw it.
 * The constructor unregisters the piece, and Ragdoll calls its update and render directly.
 */
package com.brarotra.moto.entities.ragdolls;

import com.box2d.b2Fixture;
import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.graphics.skinned2d.ImageNode;
import com.brarotra.framework.physics.PhysicsManager;
import com.brarotra.framework.physics.PhysicsalRenderableListenerEntity;
import com.brarotra.ndk.graphics.Sprite2D;

import javax.microedition.khronos.opengles.GL10;

public abstract class Piece extends PhysicsalRenderableListenerEntity
{
    /**
     * Static and mutable values shared by all pieces. They are read when a fixture is created, so
     * a change affects only pieces built afterwards.
     */
    public static float density = 0.2F;
    public static float friction = 0.3F;
    public static float restitution = 0.6F;

    /**
     * Filter values passed to setFilterData for every fixture a piece creates.
     */
    public static final int categoryBits = 2;
    public static final int maskBits = 3;
    public static final int groupIndex = -3;

    /**
     * This initial sprite is replaced by the image node's sprite in the constructor.
     */
    private Sprite2D texture = new Sprite2D();
    private ImageNode imageNode;
    protected float width;
    protected float height;

    public Piece(ImageNode imageNode)
    {
        this.imageNode = imageNode;
        texture = imageNode.getSprite();
        // The size comes from the node's sprite and feeds the physics scales and the edge getters.
        width = texture.getWidth();
        height = texture.getHeight();
        
        unregister();
    }

    public String getName()
    {
        return imageNode.name;
    }

    public ImageNode getImageNode()
    {
        return imageNode;
    }

    public void syncModelPosition()
    {
        // Copies the node's absolute pose from the skinned model, letting a piece start simulation
        // where the animation left it.
        setPosition(imageNode.positionAbsolute.X, imageNode.positionAbsolute.Y, imageNode.angleAbsolute);
    }

    @Override
    public void render(GL10 gl, float elapsedTime)
    {
        texture.render(elapsedTime);
    }

    @Override
    public void SyncPhysicsPosition()
    {
        super.SyncPhysicsPosition();
        // After the base class reads the body pose, the sprite is moved to match, so render can
        // simply draw.
        texture.setPosition(position.X, position.Y, angle);
    }

    @Override
    public void setPosition(float x, float y)
    {
        super.setPosition(x, y);
        texture.setPosition(position.X, position.Y);
    }

    @Override
    public void setAngle(float angle)
    {
        super.setAngle(angle);
        texture.setAngle(angle);
    }

    @Override
    public float getWidth()
    {
        return width;
    }

    @Override
    public float getHeight()
    {
        return height;
    }

    @Override
    public float getLeft()
    {
        // The edges are half a sprite size from the centre: with X = 100 and width 20, left is 90
        // and right is 110.
        return position.X - 0.5F * width;
    }

    @Override
    public float getRight()
    {
        return position.X + 0.5F * width;
    }

    @Override
    public float getTop()
    {
        return position.Y - 0.5F * height;
    }

    @Override
    public float getBottom()
    {
        return position.Y + 0.5F * height;
    }

    public void setCenterTop(float centerX, float top)
    {
        // Converts a top edge into a centre: top 50 with height 20 puts the centre at Y = 60.
        setPosition(centerX, top + 0.5F * height);
    }

    public void setCenterBottom(float centerX, float bottom)
    {
        setPosition(centerX, bottom - 0.5F * height);
    }

    @Override
    public void HandleEvent(AbstractEvent event)
    {
    }

    @Override
    public void update(float elapsedTime)
    {
        SyncPhysicsPosition();
    }

    protected b2Fixture initiateRectPhysics(float width, float height)
    {
        // The body is created lazily, so a second call adds another fixture to the same body
        // instead of making a new one.
        if (getBody() == null)
            createBody();
        b2Fixture fixture = PhysicsManager.instance.createRect(getBody(), width, height, density, friction, restitution);
        // The filter is applied after the fixture is added, so the new fixture is covered by it.
        setFilterData(categoryBits, maskBits, groupIndex);
        return fixture;
    }

    protected b2Fixture initiateCirclePhysics(float radius)
    {
        if (getBody() == null)
            createBody();
        b2Fixture fixture = PhysicsManager.instance.createCircle(getBody(), radius, density, friction, restitution);
        setFilterData(categoryBits, maskBits, groupIndex);
        return fixture;
    }
}
