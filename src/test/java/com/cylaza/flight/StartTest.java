/*
 * Launches MainActivity fresh, checks the first-run path through loading and the intro dialog to
 * the main menu, then destroys the activity and launches again. The second launch must skip the
 * intro, as it is expected to when the save file is present.
 */
package com.cylaza.flight;

import static org.junit.Assert.assertEquals;

import game.menu.DialogScene;
import game.menu.LoadingScene;
import game.menu.MainMenuScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Start: the first run goes loading, intro (two taps on its skip button), main menu; a later run, with the save
 * file present, goes straight to the main menu.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void firstRunShowsTheIntroThenTheMenuAndALaterRunSkipsIt() {
        GameRunner runner = new GameRunner(MainActivity.class);
        // The very first frame already shows the loading scene.
        assertEquals(LoadingScene.class, runner.frames(1).screen().getClass());
        assertEquals(DialogScene.class, runner.until(DialogScene.class).screen().getClass());
        // Two taps on the skip button at 400,770, each followed by 60 frames so the next step can
        // appear.
        runner.tap(400, 770).frames(60).tap(400, 770).frames(60);
        assertEquals(MainMenuScreen.class, runner.screen().getClass());

        runner.controller.pause().stop().destroy();
        GameRunner later = new GameRunner(MainActivity.class).until(MainMenuScreen.class);
        assertEquals(MainMenuScreen.class, later.screen().getClass());
    }
}
