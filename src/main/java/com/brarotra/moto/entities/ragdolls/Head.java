/*
 * The ragdoll head: a circle whose radius is half the image width times radiusScale, reporting
 * collisions under Body.id.
 */
package com.brarotra.moto.entities.ragdolls;

import com.brarotra.framework.graphics.skinned2d.ImageNode;

public class Head extends Piece
{
    public Head(ImageNode imageNode, float radiusScale)
    {
        super(imageNode);
        float radius = 0.5f * width * radiusScale;
        initiateCirclePhysics(radius);
        getBody().SetCollisionCallback(true);
        getBody().SetId(Body.id);
    }
}
