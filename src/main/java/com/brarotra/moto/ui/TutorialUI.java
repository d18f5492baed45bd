/*
 * Draws the pre-race tutorial. Two translucent black bands darken the left and right screen edges,
 * each with its hint image centred on it, and a third hint is centred horizontally.
 */
package com.brarotra.moto.ui;

import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.ui.RenderCompositableNode;
import com.brarotra.framework.ui.SpriteUI;
import com.brarotra.moto.manipulation.DriverManipulator;
import com.brarotra.mxmotor.R;
import com.brarotra.ndk.graphics.OESSprite;
import com.brarotra.ndk.graphics.TextureManager;

import javax.microedition.khronos.opengles.GL10;

public class TutorialUI extends RenderCompositableNode
{
    /**
     * One scale serves all three images, chosen so the centre image is 70% of the screen height; a
     * 350-pixel atlas on a 1000-pixel screen gives 2.0.
     */
    private final static float pixelRate = (float)GraphicsManager.screenHeight(0.7f) / TextureManager.getInstance().getTexture(R.array.altas7_center).getAltasHeight();
    private OESSprite leftMask;
    private OESSprite rightMask;

    public TutorialUI()
    {
        leftMask = new OESSprite();
        leftMask.setTexId(R.array.altas2_mask);
        // Each band is 80% of DriverManipulator.breakThreshold wide and full screen height, and
        // the right band is placed against the right edge.
        leftMask.setSize((int)(DriverManipulator.breakThreshold * 0.8f), GraphicsManager.screenHeight());
        leftMask.setLeftTop(0, 0);
        
        rightMask = new OESSprite();
        rightMask.setTexId(R.array.altas2_mask);
        rightMask.setSize((int)(DriverManipulator.breakThreshold * 0.8f), GraphicsManager.screenHeight());
        rightMask.setLeftTop(GraphicsManager.screenWidth() - rightMask.getWidth(), 0);
        
        leftMask.setColor(0, 0, 0, 0.4f);
        rightMask.setColor(0, 0, 0, 0.4f);

        SpriteUI leftTutorial = new SpriteUI();
        leftTutorial.initiateByPixelRate(R.array.altas7_left, pixelRate);
        leftTutorial.setPosition(leftMask.getCenterX(), leftMask.getCenterY());
        addChild(leftTutorial);
        
        SpriteUI rightTutorial = new SpriteUI();
        rightTutorial.initiateByPixelRate(R.array.altas7_right, pixelRate);
        rightTutorial.setPosition(rightMask.getCenterX(), rightMask.getCenterY());
        addChild(rightTutorial);
        
        SpriteUI centerTutorial = new SpriteUI();
        centerTutorial.initiateByPixelRate(R.array.altas7_center, pixelRate);
        // y is 0.6 of the image's own height, a tenth of its height more than half.
        centerTutorial.setPosition(GraphicsManager.screenWidth(0.5f), centerTutorial.getHeight() * 0.6f);
        addChild(centerTutorial);
    }

    @Override
    public void render(GL10 gl, float elapsedTime)
    {
        // With a zero source factor the masks add no colour; the background is scaled by one minus
        // their 0.4 alpha, so a value of 200 becomes 120.
        gl.glBlendFunc(GL10.GL_ZERO, GL10.GL_ONE_MINUS_SRC_ALPHA);
        leftMask.drawOES();
        rightMask.drawOES();
        
        // Returns to premultiplied-alpha blending and an opaque white colour before the hint
        // images draw.
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
        renderChildren(gl, elapsedTime);
    }
}
