/*
 * Launches MainActivity under Robolectric, runs it to the first dialog or main menu plus -Dframes
 * frames, applies the -Dplay steps and prints runner.describe(). Steps are split on ";" and then
 * on whitespace; unknown verbs, and the single empty step of an empty list, are skipped. With
 * -Ddevice the data and external-files directories are copied in before launch and copied back
 * after the activity is paused, stopped and destroyed, so whatever the app writes while shutting
 * down is kept too.
 */
package com.cylaza.flight;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (see README): runs the game from MainActivity through its boot and -Dframes more frames, plays
 * the -Dplay list
 * ("tap X Y; drag X1 Y1 X2 Y2; frames N", screen pixels of a 480x800 display), then prints what the game shows.
 * With -Ddevice=DIR the app's files and preferences come from DIR at launch and go back to DIR when the run ends
 * (the activity destroyed), so the next run with DIR is the next launch on the same phone.
 */
@RunWith(RobolectricTestRunner.class)
public class Play {
    @Test
    public void play() throws IOException {
        // With no device the app starts from Robolectric's empty storage.
        String device = System.getProperty("device");
        Context app = RuntimeEnvironment.getApplication();
        if (device != null) {
            copy(new File(device, "data"), app.getDataDir());
            copy(new File(device, "external"), app.getExternalFilesDir(null));
        }
        // The boot ends at whichever of the two screens comes first; the frames are then added on
        // top.
        GameRunner runner = new GameRunner(MainActivity.class).until(game.menu.DialogScene.class, game.menu.MainMenuScreen.class)
                .frames(Integer.getInteger("frames", 0));
        for (String step : System.getProperty("play", "").split(";")) {
            // f[0] is the verb and the rest are numbers; a step with too few numbers throws, which
            // ends the run.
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
        if (device != null) {
            // The lifecycle must finish before copying back, or files written on stop or destroy
            // would miss the device directory.
            runner.controller.pause().stop().destroy();
            copy(app.getDataDir(), new File(device, "data"));
            copy(app.getExternalFilesDir(null), new File(device, "external"));
        }
    }

    /** Copies the files under from (if any) into to. */
    private static void copy(File from, File to) throws IOException {
        // A missing source, such as a new device directory, copies nothing.
        if (!from.exists()) {
            return;
        }
        // The walk stream is closed by try-with-resources; Files.walk visits a directory before
        // its contents, so each directory is created before the files copied into it.
        try (Stream<Path> paths = Files.walk(from.toPath())) {
            for (Path path : (Iterable<Path>) paths::iterator) {
                // Each path is placed at the same relative spot under to; the walk's root maps to
                // to itself.
                Path target = to.toPath().resolve(from.toPath().relativize(path).toString());
                if (Files.isDirectory(path)) {
                    Files.createDirectories(target);
                } else {
                    // Existing files are overwritten, so a copy-back replaces the previous
                    // launch's files.
                    Files.copy(path, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }
}
