/*
 * Plays back the recorded ghost run held in MotoCar.staticGhostCar at full opacity and makes the
 * camera follow it. Each update advances playback by one step. While playback runs, a target point
 * is clamped into the bounds from setBoundary and the camera eases toward it. When playback ends,
 * the recording is rewound, LevelFinished is posted and the entity deletes itself. Call
 * setBoundary before the first update: until then all four bounds are 0, so the target is pinned
 * to (0, 0).
 */
package com.brarotra.moto.entities;

import com.brarotra.framework.Skeleton.RenderableEntity;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.moto.manipulation.DriverManipulator;

import javax.microedition.khronos.opengles.GL10;

public class ReplayCar extends RenderableEntity
{
    private GhostCar ghostCar;
    /**
     * A horizontal lead added to the car's x, so the camera looks ahead of the car.
     */
    private static final float cameraOffsetX = GraphicsManager.screenWidth(0.2f);

    private float cameraMaxX;
    private float cameraMaxY;
    private float cameraMinX;
    private float cameraMinY;

    public ReplayCar()
    {
        ghostCar = MotoCar.staticGhostCar;
        GhostCar.setAlpha(1);
    }

    @Override
    public void render(GL10 gl, float elapsedTime)
    {
        ghostCar.render(elapsedTime);
    }

    @Override
    public void update(float elapsedTime)
    {
        ghostCar.play();

        if (ghostCar.isPlayingFinished())
        {
            // Rewinding first leaves the recording at its start for any later playback.
            ghostCar.rewind();
            EventManager.getInstance().postEvent(EventType.LevelFinished);
            delete();
        }
        else
        {
            // Clamps with max(min, min(max, v)); if min exceeds max, the result is min.
            float x = Math.max(cameraMinX, Math.min(cameraMaxX, ghostCar.getX() + cameraOffsetX));
            float y = Math.max(cameraMinY, Math.min(cameraMaxY, ghostCar.getY()));
            DriverManipulator.camera.follow(x, y, 0.1f);
        }

    }

    public void setBoundary(float cameraMinX, float cameraMaxX, float cameraMinY, float cameraMaxY)
    {
        // Converts level edges into limits for the camera centre by pulling x in by half a screen
        // width. For a level spanning 0 to 2000 on an 800-wide screen, the centre ranges from 400
        // to 1600.
        this.cameraMinX = cameraMinX + GraphicsManager.screenWidth() * 0.5f;
        this.cameraMaxX = cameraMaxX - GraphicsManager.screenWidth() * 0.5f;
        this.cameraMinY = cameraMinY - GraphicsManager.screenHeight() * 0.5f;
        this.cameraMaxY = cameraMaxY;
    }
}
