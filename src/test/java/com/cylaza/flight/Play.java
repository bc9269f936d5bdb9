package com.cylaza.flight;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (see README): runs the game from MainActivity through its boot and -Dframes more frames, plays
 * the -Dplay list
 * ("tap X Y; drag X1 Y1 X2 Y2; frames N", screen pixels of a 480x800 display), then prints what the game shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Play {
    @Test
    public void play() {
        GameRunner runner = new GameRunner(MainActivity.class).until(game.menu.DialogScene.class, game.menu.MainMenuScreen.class)
                .frames(Integer.getInteger("frames", 0));
        for (String step : System.getProperty("play", "").split(";")) {
            String[] f = step.trim().split("\\s+");
            if (f[0].equals("tap")) {
                runner.tap(Float.parseFloat(f[1]), Float.parseFloat(f[2]));
            } else if (f[0].equals("drag")) {
                runner.drag(Float.parseFloat(f[1]), Float.parseFloat(f[2]), Float.parseFloat(f[3]), Float.parseFloat(f[4]), 10);
            } else if (f[0].equals("frames")) {
                runner.frames(Integer.parseInt(f[1]));
            }
        }
        System.out.print(runner.describe());
    }
}
