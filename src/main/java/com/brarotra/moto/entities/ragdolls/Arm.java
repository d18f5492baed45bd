/*
 * A ragdoll limb with one box fixture: the image size multiplied by the given per-axis scales.
 */
package com.brarotra.moto.entities.ragdolls;

import com.brarotra.framework.graphics.skinned2d.ImageNode;

public class Arm extends Piece
{
    public Arm(ImageNode imageNode, float widthScale, float heightScale)
    {
        super(imageNode);
        initiateRectPhysics(width * widthScale, height * heightScale);
    }
}
