/*
 * Plays the game's AndroidGraphics by hand under Robolectric so that tests can step it frame by
 * frame. The constructor sets up the activity and sizes the surface. frames() then draws one frame
 * at a time, holding the backend's delta near 1/60 s and advancing the main looper by the same
 * span, so game time and Android's clock stay in step. Taps and drags become MotionEvents on the
 * game view; until and the start methods step through screens, and find, button, screen and
 * describe read back the stage layers and Android's overlays.
 */
package com.cylaza.flight;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import app.animation.AnimatedSprite;
import app.game.Layer;
import app.widgets.NumberLabel;

import com.google.android.gms.ads.FullScreenAdStandIn;

import game.menu.DialogScene;
import game.menu.MainMenu;
import game.menu.MainMenuScreen;

import java.lang.reflect.Field;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * The host's part of a run under Robolectric: launches an activity, plays the display (surface created and changed at
 * a phone's size, one draw a frame of 1/60 s), and hands taps and drags to the game view as touch events.
 */
public class GameRunner {
    /**
     * The surface size given to onSurfaceChanged; the tests' tap coordinates are pixels at this
     * size.
     */
    public static final int WIDTH = 480;
    public static final int HEIGHT = 800;
    /**
     * 1,000,000,000 / 60 truncates to 16,666,666 ns per frame.
     */
    private static final long FRAME_NANOS = 1_000_000_000L / 60;

    public final ActivityController<? extends Activity> controller;
    public final AndroidApplication activity;
    public final AndroidGraphics graphics;
    /**
     * Taken once from the current EGL context and handed to every surface and draw callback.
     */
    private final GL10 gl = (GL10) ((EGL10) EGLContext.getEGL()).eglGetCurrentContext().getGL();
    /**
     * AndroidGraphics's private lastFrameTime, opened once so that each frame can set it.
     */
    private final Field lastFrameTime;
    /**
     * Counts frames drawn since construction; each frame's looper step is worked out from it, so
     * the milliseconds never drift.
     */
    private long drawn;

    public GameRunner(Class<? extends AndroidApplication> activityClass) {
        // Every music file the game opens plays for an hour: Robolectric's MediaPlayer shadow schedules a looping
        // track's next loop twice at each loop, so the loops pending double each time and soon stall the clock.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
        // setup() takes the activity through create, start and resume before the surface exists.
        controller = Robolectric.buildActivity(activityClass).setup();
        activity = (AndroidApplication) controller.get();
        graphics = (AndroidGraphics) activity.getGraphics();
        try {
            // The field is looked up at construction, so a backend without it fails here rather
            // than on the first frame.
            lastFrameTime = AndroidGraphics.class.getDeclaredField("lastFrameTime");
            lastFrameTime.setAccessible(true);
        } catch (NoSuchFieldException e) {
            throw new IllegalStateException(e);
        }
        // The surface is created, then changed to 480 by 800, the order a GL renderer gets these
        // calls in, so the game starts at a phone's size.
        graphics.onSurfaceCreated(gl, null);
        graphics.onSurfaceChanged(gl, WIDTH, HEIGHT);
    }

    /** Draws n frames, each 1/60 s after the last, moving Android's clock by 1/60 s and running what falls due. */
    public GameRunner frames(int n) {
        for (int i = 0; i < n; i++) {
            try {
                // Putting the last frame time one frame back makes the backend measure about 1/60
                // s, whatever real time went by between calls.
                lastFrameTime.setLong(graphics, System.nanoTime() - FRAME_NANOS);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            graphics.onDrawFrame(gl);
            drawn++;
            // Android's clock moves in whole milliseconds: 16 or 17 a frame, 1000 each 60 frames.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(drawn * 1000 / 60 - (drawn - 1) * 1000 / 60));
        }
        return this;
    }

    /** A first run from launch through loading and the intro's two skip taps to the main menu. */
    public static GameRunner startToMenu() {
        // Waits for the intro dialog or the menu, whichever comes first.
        GameRunner runner = new GameRunner(MainActivity.class).until(game.menu.DialogScene.class, game.menu.MainMenuScreen.class);
        if (runner.screen() instanceof game.menu.DialogScene) { // an earlier test of the class may have seen the intro
            // Taps at 400,770 one second apart, the two skips the intro needs.
            runner.tap(400, 770).frames(60).tap(400, 770);
        }
        return runner.until(game.menu.MainMenuScreen.class);
    }

    /** A tap on the middle of an actor (the stage is y-down at the display's size, so stage and screen agree). */
    public GameRunner tap(Actor actor) {
        // Takes the actor's centre in its own coordinates and carries it through every parent to
        // the stage.
        Vector2 middle = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        return tap(middle.x, middle.y);
    }

    /** The first image on the layers showing the named atlas region, or null. */
    public Image find(String region) {
        // An Image whose drawable has no atlas region has a null name, which never equals region.
        return (Image) first(actor -> actor instanceof Image && region.equals(regionOf((Image) actor)));
    }

    /** The first button on the layers whose up image is the named atlas region, or null. */
    public Button button(String region) {
        // The up drawable is wrapped in a throwaway Image only so that regionOf can read it.
        return (Button) first(actor -> actor instanceof Button
                && region.equals(regionOf(new Image(((Button) actor).getStyle().up))));
    }

    /** The first actor on the layers, depth first, that matches. */
    private static Actor first(java.util.function.Predicate<Actor> match) {
        // Layers are searched in declaration order, so a match on an earlier layer wins.
        for (Layer layer : Layer.values()) {
            Actor actor = first(layer.getGroup(), match);
            if (actor != null) {
                return actor;
            }
        }
        return null;
    }

    private static Actor first(Group group, java.util.function.Predicate<Actor> match) {
        for (Actor actor : group.getChildren()) {
            // A matching group is returned itself; its children are searched only when it does not
            // match.
            Actor found = match.test(actor) ? actor : actor instanceof Group ? first((Group) actor, match) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String regionOf(Image image) {
        // Returns null unless the drawable is a TextureRegionDrawable holding an AtlasRegion; a
        // plain TextureRegion gives null.
        return image.getDrawable() instanceof TextureRegionDrawable
                && ((TextureRegionDrawable) image.getDrawable()).getRegion() instanceof AtlasRegion
                ? ((AtlasRegion) ((TextureRegionDrawable) image.getDrawable()).getRegion()).name : null;
    }

    /** A tap at screen pixel x, y (origin top left), then a few frames for the game to answer. */
    public GameRunner tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        // Two frames pass between down and up so that the game sees the press before the release.
        frames(2);
        touch(MotionEvent.ACTION_UP, x, y);
        return frames(10);
    }

    /** A drag from x1, y1 to x2, y2 in steps frames. */
    public GameRunner drag(float x1, float y1, float x2, float y2, int steps) {
        touch(MotionEvent.ACTION_DOWN, x1, y1);
        frames(1);
        for (int i = 1; i <= steps; i++) {
            // Step i lands i/steps of the way: 0,0 to 100,0 in 4 steps moves to 25, 50, 75 and
            // 100.
            touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / steps, y1 + (y2 - y1) * i / steps);
            frames(1);
        }
        // The release lands where the last move did.
        touch(MotionEvent.ACTION_UP, x2, y2);
        return frames(10);
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, and the meta state is 0; each event is recycled
        // after dispatch because obtain takes it from a pool.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        View view = graphics.getView();
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** The screen on show. */
    public Object screen() {
        // The application listener is the libGDX Game, so its getScreen is the screen on show.
        return ((Game) activity.getApplicationListener()).getScreen();
    }

    /**
     * The current screen's class, then each layer's actors: class, region, animation, text or number, and position;
     * then what Android shows over the game: the dialog on show, the last toast, the banner ad, a full-screen ad on show.
     */
    public String describe() {
        StringBuilder out = new StringBuilder("screen " + screen().getClass().getName() + "\n");
        for (Layer layer : Layer.values()) {
            out.append("layer ").append(layer).append('\n');
            for (Actor actor : layer.getGroup().getChildren()) {
                describe(actor, "  ", out);
            }
        }
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // getLatestDialog can return a dialog that was already dismissed, so only one still
        // showing is described.
        if (dialog != null && dialog.isShowing()) {
            out.append("dialog");
            if (dialog instanceof AlertDialog) {
                out.append(" \"").append(shadowOf((AlertDialog) dialog).getTitle()).append("\" \"")
                        .append(shadowOf((AlertDialog) dialog).getMessage()).append('"');
                // Only visible buttons are listed; AlertDialog hides any button it was given no
                // text for.
                for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
                    android.widget.Button button = ((AlertDialog) dialog).getButton(which);
                    if (button != null && button.getVisibility() == View.VISIBLE) {
                        out.append(" [").append(button.getText()).append(']');
                    }
                }
            }
            out.append('\n');
        }
        // Robolectric keeps shown toasts, so the latest is listed whether or not it is still on
        // screen.
        if (ShadowToast.getLatestToast() != null) {
            out.append("toast \"").append(ShadowToast.getTextOfLatestToast()).append("\"\n");
        }
        View banner = activity.findViewById(R.id.banner_ad_container);
        // A missing container reads as hidden.
        out.append(banner != null && banner.getVisibility() == View.VISIBLE ? "banner shown\n" : "banner hidden\n");
        if (FullScreenAdStandIn.onShow != null) {
            out.append("full-screen ad ").append(FullScreenAdStandIn.onShow.getClass().getSimpleName()).append('\n');
        }
        return out.toString();
    }

    private static void describe(Actor actor, String indent, StringBuilder out) {
        out.append(indent).append(actor.getClass().getSimpleName());
        // Only the first matching case adds detail, so a type that fits two cases gets the earlier
        // one's.
        if (actor instanceof Image && regionOf((Image) actor) != null) {
            out.append(" '").append(regionOf((Image) actor)).append('\'');
        } else if (actor instanceof Label) {
            out.append(" \"").append(((Label) actor).getText()).append('"');
        } else if (actor instanceof Button && regionOf(new Image(((Button) actor).getStyle().up)) != null) {
            out.append(" '").append(regionOf(new Image(((Button) actor).getStyle().up))).append('\'');
        } else if (actor instanceof NumberLabel) {
            out.append(" ").append(numberOf((NumberLabel) actor));
        } else if (actor instanceof AnimatedSprite) {
            out.append(" <").append(((AnimatedSprite) actor).getAnimationName()).append('>');
        }
        // Positions are local to the parent and rounded to whole pixels, e.g. 12.6,715.2 prints as
        // at 13,715.
        out.append(String.format(" at %.0f,%.0f", actor.getX(), actor.getY()));
        if (!actor.isVisible()) {
            out.append(" hidden");
        }
        out.append('\n');
        // Children print two spaces deeper than their group.
        if (actor instanceof Group) {
            for (Actor child : ((Group) actor).getChildren()) {
                describe(child, indent + "  ", out);
            }
        }
    }

    /** The number a NumberLabel draws, which it keeps to itself. */
    private static Object numberOf(NumberLabel label) {
        try {
            Field text = NumberLabel.class.getDeclaredField("text");
            text.setAccessible(true);
            return text.get(label);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Frames until a screen of one of the classes shows (at most 3000: loading runs on a thread, so its frame count varies), and 60 more. */
    public GameRunner until(Class<?>... screenClasses) {
        // The screen is tested before each frame, so one already showing costs no frames before
        // the final 60. After 3000 frames, 50 s of clock, the loop gives up without failing,
        // leaving the caller's assertion to catch the miss.
        for (int i = 0; i < 3000 && java.util.Arrays.stream(screenClasses).noneMatch(c -> c.isInstance(screen())); i++) {
            frames(1);
        }
        return frames(60); // the rest of a transition, which holds input back
    }

    /** Sets the day the menu was last seen, daysAgo before today (0: today's gift panel does not open). */
    public static void lastSeen(int daysAgo) {
        // Calendar.add rolls over months and years, so going back past the 1st lands on the
        // previous month's last days.
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.add(java.util.Calendar.DAY_OF_MONTH, -daysAgo);
        game.menu.MainMenu.startYear = day.get(java.util.Calendar.YEAR);
        // Calendar months count from 0, so 1 is added to store a month from 1 to 12.
        game.menu.MainMenu.startMonth = day.get(java.util.Calendar.MONTH) + 1;
        game.menu.MainMenu.startDay = day.get(java.util.Calendar.DAY_OF_MONTH);
    }

    /** From launch to a main menu free to use: the intro skipped where it shows, today's login reward claimed where offered. */
    public static GameRunner startToFreeMenu() {
        GameRunner runner = startToMenu();
        // rewardClaimedToday is read after the menu shows; when it is false, a tap at 240,553
        // claims the reward and a second of frames follows.
        return game.menu.MainMenu.rewardClaimedToday ? runner : runner.tap(240, 553).frames(60);
    }
}
