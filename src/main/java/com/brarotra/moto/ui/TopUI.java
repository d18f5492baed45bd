/*
 * Runs the in-game overlay as one shared node that moves from a tutorial or a start-light
 * countdown to the playing HUD and then to the game-over screen. start picks the first screen and
 * begins listening for taps. A tap leaves the tutorial, render switches to play once the lights
 * finish, and gameOver shows the results. Each switch clears the children first, so only one
 * screen draws at a time. During play each flip slides a banner across the screen and subtracts
 * 0.5 from the final record.
 */
package com.brarotra.moto.ui;

import com.brarotra.framework.Skeleton.EventListenerUtil;
import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.EventListener;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.events.TapEvent;
import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.graphics.Renderable;
import com.brarotra.framework.ui.Callback;
import com.brarotra.framework.ui.RenderCompositableNode;
import com.brarotra.framework.ui.SpriteUI;
import com.brarotra.framework.ui.UI;
import com.brarotra.framework.ui.actions.MultipleMoveAction;
import com.brarotra.framework.ui.actions.MutipleAction;
import com.brarotra.moto.game.GameManager;
import com.brarotra.moto.levels.LevelManager;
import com.brarotra.moto.sounds.SoundManager;
import com.brarotra.mxmotor.R;
import com.brarotra.ndk.graphics.Sprite;
import com.brarotra.ndk.graphics.Texture;
import com.brarotra.ndk.graphics.TextureManager;

import javax.microedition.khronos.opengles.GL10;

public class TopUI extends RenderCompositableNode implements EventListener
{
    public final static float iconHeight = GraphicsManager.screenHeight(0.17f);
    public final static float buttonHeight = GraphicsManager.screenHeight(0.13f);
    public final static float buttonWidth;
    /**
     * buttonWidth keeps the restart button texture's aspect ratio, so a 200 by 100 atlas region
     * makes it twice buttonHeight. This relies on buttonHeight being declared above the block,
     * since static initialisers run in text order.
     */
    static
    {
        Texture texture = TextureManager.getInstance().getTexture(R.array.altas6_restart_button);
        buttonWidth = buttonHeight * texture.getAltasWidth() / texture.getAltasHeight();
    }

    public static final TopUI instance = new TopUI();

    /**
     * status is null until start runs, and render and HandleEvent both switch on it, so start must
     * be called before either.
     */
    private Status status;
    /**
     * flipTotalCount counts every flip since start and feeds getBonus, while comboFlipCount counts
     * the flips on the banner now showing and picks its badge.
     */
    private int flipTotalCount;
    private int comboFlipCount;

    private ThumbnailUI thumbnail;
    private PauseUI pauseUI = new PauseUI();
    private GameOverUI gameOverUI = new GameOverUI();
    private TutorialUI tutorialUI = new TutorialUI();
    private ReadyLightsUI readyLightsUI = new ReadyLightsUI();
    private TimerUI timerUI = new TimerUI();
    private EventListenerUtil eventListenerUtil = new EventListenerUtil();

    /**
     * -1 means no banner is showing; createFlipUI's step callback sets the other values.
     */
    private int currentStep = -1;
    private SpriteUI backflipUI;
    private SpriteUI frontflipUI;
    /**
     * The banner on screen while currentStep is 0 or more.
     */
    private SpriteUI shownFlipUI;
    /**
     * Badges x2 to x6, where comboFlipCount n maps to index n - 2.
     */
    private SpriteUI[] flipCountUI;
    /**
     * Bound to each banner's action. When the slide-out ends, the banner leaves the overlay and
     * drops its badge, and the combo resets so the next flip starts a new banner.
     */
    private Callback onActionFinished = new Callback()
    {
        @Override
        public void excute(UI ui)
        {
            ui.detachFromParent();
            ui.clearChildren();
            currentStep = -1;
            comboFlipCount = 0;
        }
    };

    private TopUI()
    {
        backflipUI = createFlipUI(R.array.altas4_backflip);
        frontflipUI = createFlipUI(R.array.altas4_frontflip);
        // createCountUI reads frontflipUI's width, so both banners must exist before the badges
        // are built.
        flipCountUI = new SpriteUI[] { createCountUI(R.array.altas4_x2), createCountUI(R.array.altas4_x3), createCountUI(R.array.altas4_x4), createCountUI(R.array.altas4_x5), createCountUI(R.array.altas4_x6) };
        setPriority(Renderable.PRIORITY.HIGHEST);
        eventListenerUtil.addEventType(EventType.SingleTap);
        setPosition(0, 0);
    }

    @Override
    public void render(GL10 gl, float elapsedTime)
    {
        Sprite.flush(true);
        renderChildren(gl, elapsedTime);
        // The countdown has no tap handling and ends only here, polled each frame after the lights
        // draw.
        switch (status)
        {
        case WaitSignal:
            if (readyLightsUI.isFinished())
                setPlaying();
            break;
        }
    }

    public void HandleEvent(AbstractEvent e)
    {
        switch (e.getType())
        {
        case SingleTap:
            {
                TapEvent te = (TapEvent) e;
                float x = te.getX();
                float y = te.getY();
                // Taps reach only the screen now showing. Any tap ends the tutorial, while during
                // play and after the game the hit tests decide. Taps during the countdown are
                // dropped.
                switch (status)
                {
                case Tutorial:
                    setWaitSignal();
                    break;
                case Playing:
                    pauseUI.hitTest(x, y);
                    break;
                case Finished:
                    gameOverUI.hitTest(x, y);
                    break;
                }
                break;
            }
        }
    }

    public void start()
    {
        if (LevelManager.getInstance().needTutorial())
            setTutorial();
        else
            setWaitSignal();

        // getThumbnail creates the thumbnail lazily here; without one, setPlaying leaves it out of
        // the HUD.
        if (GameManager.instance.hasThumbnail())
        {
            getThumbnail().clear();
            getThumbnail().setScissor();
        }
        timerUI.start();
        flipTotalCount = 0;
        comboFlipCount = 0;
        currentStep = -1;
        readyLightsUI.start();
        eventListenerUtil.addListener(this);
        setVisible(true);
    }

    public void finish()
    {
        // Dropping the reference makes the next start build a fresh ThumbnailUI.
        if (thumbnail != null)
        {
            thumbnail.dispose();
            thumbnail = null;
        }
        clearChildren();
        eventListenerUtil.removeListener(this);
        setVisible(false);
    }

    public ThumbnailUI getThumbnail()
    {
        if (thumbnail == null)
            thumbnail = new ThumbnailUI();
        return thumbnail;
    }

    public float getTimeUsed()
    {
        return timerUI.getTimeUsed();
    }

    public float getBonus()
    {
        return flipTotalCount * 0.5f;
    }

    public float getFinalRecord()
    {
        // With 60.0 used and 8 flips, the record is 60.0 - 4.0 = 56.0.
        return timerUI.getTimeUsed() - getBonus();
    }

    public void gameOver(EventType eventType, boolean newRecord, boolean couldReplay)
    {
        gameOverUI.fadeIn(eventType, newRecord, couldReplay);
        setGameOver();
    }

    public boolean isPlaying()
    {
        return status.equals(Status.Playing);
    }

    private void setTutorial()
    {
        clearChildren();
        addChild(tutorialUI);
        status = Status.Tutorial;
    }

    private void setWaitSignal()
    {
        clearChildren();
        addChild(readyLightsUI);
        status = Status.WaitSignal;
    }

    private void setPlaying()
    {
        clearChildren();
        if (thumbnail != null)
        {
            thumbnail.startAction();
            addChild(thumbnail);
        }
        addChild(pauseUI);
        addChild(timerUI);
        status = Status.Playing;
    }

    private void setGameOver()
    {
        clearChildren();
        addChild(gameOverUI);
        status = Status.Finished;
    }

    public void backflip()
    {
        flip(backflipUI);
    }

    public void frontflip()
    {
        flip(frontflipUI);
    }

    private void flip(SpriteUI spriteUI)
    {
        SoundManager.instance.flip();
        ++flipTotalCount;
        // A flip while a banner is showing extends the combo on that banner, whichever way this
        // flip turned. Counts 2 to 6 swap in the matching badge. Beyond 6 the x6 badge stays.
        if (currentStep >= 0)
        {
            spriteUI = shownFlipUI;
            ++comboFlipCount;
            if (comboFlipCount <= 6)
            {
                spriteUI.clearChildren();
                // A combo of 2 picks flipCountUI[0] (x2), and a combo of 6 picks flipCountUI[4]
                // (x6).
                spriteUI.addChild(flipCountUI[comboFlipCount - 2]);
                // The action's clock is reset only during the hold step; a flip while sliding in
                // or out changes the badge alone.
                if (currentStep == 1)
                    spriteUI.getAction().setUsedTime(0);
            }
        }
        else
        {
            // shownFlipUI keeps the banner that owns the combo until onActionFinished sets
            // currentStep back to -1.
            shownFlipUI = spriteUI;
            // A banner cut off by a restart or the level's end still holds its last badge.
            spriteUI.clearChildren();
            spriteUI.startAction();
            addChild(spriteUI);
            currentStep = 0;
            comboFlipCount = 1;
        }
    }

    private SpriteUI createFlipUI(int resId)
    {
        SpriteUI spriteUI = new SpriteUI();
        spriteUI.initiateByHeight(resId, GraphicsManager.screenHeight(0.1f));
        // left and right put the banner half its width past each edge. For example, a 200-wide
        // banner on a 1280 screen travels from -100 to 1380.
        float left = -spriteUI.getWidth() * 0.5f;
        float right = GraphicsManager.screenWidth() - left;
        float x = GraphicsManager.screenWidth(0.5f);
        float y = GraphicsManager.screenHeight(0.37f);
        MultipleMoveAction longAction = new MultipleMoveAction();
        // Four points give three steps: slide in over 0.2, hold at the centre over 1.0 while the
        // middle points coincide, then slide out over 0.2. Finishing step n sets currentStep to n
        // + 1, so 1 means holding and 2 means sliding out.
        longAction.initiate(new float[] { left, y, x, y, x, y, right, y }, new float[] { 0.2F, 1.0F, 0.2F }, new MutipleAction.StepFinishedCallback() {
            @Override
            public void onStepFinished(UI ui, int step)
            {
                currentStep = step + 1;
            }
        });
        longAction.bindCallback(onActionFinished);
        spriteUI.setAction(longAction);
        return spriteUI;
    }

    private SpriteUI createCountUI(int resId)
    {
        SpriteUI spriteUI = new SpriteUI();
        spriteUI.initiateByHeight(resId, GraphicsManager.screenHeight(0.1f));
        // As a child of a banner, the badge sits just over half the two widths to the right,
        // leaving a small gap.
        spriteUI.setPosition((frontflipUI.getWidth() + spriteUI.getWidth()) * 0.51f, 0);
        return spriteUI;
    }

    private enum Status
    {
        Tutorial, WaitSignal, Playing, Finished
    }
}
