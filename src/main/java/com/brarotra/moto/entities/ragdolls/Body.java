/*
 * The ragdoll torso: a scaled box fixture with collision callbacks, tagged with an id allocated
 * once for the class that Head reuses.
 */
package com.brarotra.moto.entities.ragdolls;

import com.brarotra.framework.entities.EntityManager;
import com.brarotra.framework.graphics.skinned2d.ImageNode;

public class Body extends Piece
{
    /**
     * Allocated when the class loads, so every torso shares this one id.
     */
    public static final int id = EntityManager.getInstance().allocateId();

    public Body(ImageNode imageNode, float widthScale, float heightScale)
    {
        super(imageNode);
        initiateRectPhysics(width * widthScale, height * heightScale);
        getBody().SetCollisionCallback(true);
        getBody().SetId(id);
    }
}
