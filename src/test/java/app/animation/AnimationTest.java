/*
 * Drives AnimationPlayer frame by frame over three identical frames, checking its end flag and
 * advanceFrame's answer. It then loads two animation packs whose names share a prefix and unloads
 * one of them by name.
 */
package app.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.cylaza.flight.GameRunner;
import com.cylaza.flight.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The animation player's frame steps and loop end, and the manager's lookup and unloading by pack.
 */
@RunWith(RobolectricTestRunner.class)
public class AnimationTest {
    @Test
    public void aLoopingPlayerAdvancesOnFrameChangesAndEndsOnItsLastFrame() {
        AnimationManager.FrameData f = new AnimationManager.FrameData(1, null);
        AnimationPlayer player = new AnimationPlayer(1, new AnimationManager.FrameData[] { f, f, f }, (byte) 2);
        player.update(1); // frame 0
        assertFalse(player.isAtEnd());
        player.update(1); // frame 1
        assertEquals(2, player.advanceFrame(1));
        assertFalse(player.isAtEnd());
        player.update(1); // frame 2, the last
        assertTrue(player.isAtEnd());
        assertEquals(1, player.advanceFrame(3));
    }

    @Test
    public void clipsAreFoundByNameAndPackAndUnloadedOnlyWithTheirOwnPack() {
        // The game is launched and one frame drawn before any pack is loaded.
        new GameRunner(MainActivity.class).frames(1);
        AnimationManager.loadAnimation("boss");
        AnimationManager.loadAnimation("boss7");
        assertNotNull(AnimationManager.getAnimationByKey("g_0", "boss7"));
        AnimationManager.unloadAnimation("boss");
        // Keys take the form clip@pack; unloading boss must spare boss7's clips even though boss
        // is a prefix of boss7.
        assertFalse(AnimationManager.hasAnimation("boss@g_0"));
        assertTrue(AnimationManager.hasAnimation("boss7@g_0"));
    }
}
