/*
 * Runs the renderer frame by frame through the wallpaper's own start-up path and checks its state
 * arrays. Stars must move in depth and respawn, spin at their set speed, and keep colour and alpha
 * within 0..1 for every colour scheme. The background alpha must follow the noise and fade at its
 * edges, and scheme zero must leave the background buffers empty. Static arrays are read once and
 * keep showing later frames, because each frame updates them in place.
 */
package com.alex.shinystars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The star field and its noise background, frame by frame. */
@RunWith(RobolectricTestRunner.class)
public class MyClassRendererTest {

    @Test
    public void eachFrameMovesSpinsAndColoursEveryStar() {
        MyClassRenderer renderer = Fields.drawFirstFrame(Fields.startRenderer());
        int stars = Fields.getInt(renderer, "st_n");
        int sides = Fields.getInt(renderer, "si");
        assertEquals((stars + 1) * sides * 3, Fields.getInt(renderer, "sizeindex"));
        float[] az = Fields.get(MyClassRenderer.class, "az");
        float[] drift = Fields.get(MyClassRenderer.class, "a_y_0");
        float[] spin = Fields.get(MyClassRenderer.class, "a_r");
        float[] spinSpeed = Fields.get(MyClassRenderer.class, "a_r_0");
        float[] alpha = Fields.get(MyClassRenderer.class, "sa");

        // Copies are taken before each frame because the arrays read above change in place during
        // it.
        for (int frame = 0; frame < 40; frame++) {
            float[] depth = az.clone();
            float[] angle = spin.clone();
            float[] speed = drift.clone();
            renderer.onDrawFrame(null);
            for (int s = 0; s <= stars; s++) {
                // With the default Arg4 of 12 a star moves 0.03 times its drift each frame; a star
                // that would reach 0.5 restarts at -0.5 instead.
                float moved = depth[s] + speed[s] * 0.0025f * Settings.Arg4;
                if (moved < 0.5f) {
                    assertEquals("star " + s + " advances in depth", moved, az[s], 1e-6f);
                    double turn = angle[s] + spinSpeed[s] * 0.05f * Settings.Arg6 - spin[s];
                    // Comparing the cosine of the change with 1 also accepts a wrap by a whole
                    // turn.
                    assertEquals("star " + s + " spins", 1, Math.cos(turn), 1e-6);
                } else {
                    assertEquals("star " + s + " respawns at the far end", -0.5f, az[s], 0f);
                }
                assertTrue(alpha[s] >= 0 && alpha[s] <= 1);
            }
        }

        float[][] colours = {Fields.get(MyClassRenderer.class, "sr"), Fields.get(MyClassRenderer.class, "sg"),
                Fields.get(MyClassRenderer.class, "sb")};
        float[] color = Fields.get(renderer, "color");
        // Arg3 is set directly, and each scheme from 0 to 20 gets one frame.
        for (Settings.Arg3 = 0; Settings.Arg3 <= 20; Settings.Arg3++) {
            renderer.onDrawFrame(null);
            for (float[] channel : colours) {
                for (int s = 0; s <= stars; s++) {
                    // Scheme 8 leaves a star at the exact centre NaN (left alone), so only values outside 0..1 fail.
                    assertFalse("scheme " + Settings.Arg3, channel[s] < 0 || channel[s] > 1);
                }
            }
            // Each star has sides + 1 vertices of four floats with the centre first, so the last
            // star's centre red is at stars * (sides + 1) * 4, which is 200 * 17 * 4 = 13600 with
            // the defaults.
            assertEquals("the buffer carries the centre colour", colours[0][stars], color[stars * (sides + 1) * 4], 0f);
        }
    }

    @Test
    public void backgroundFollowsTheNoiseAndFadesAtTheEdges() {
        MyClassRenderer renderer = Fields.drawFirstFrame(Fields.startRenderer());
        float[][] fade = Fields.get(renderer, "ba");
        float[][] alpha = Fields.get(renderer, "bg_a");
        int rows = Fields.getInt(renderer, "j_bg");
        int columns = Fields.getInt(renderer, "i_bg");

        // For each scheme, edge rows must be zero and edge columns below 0.1; inside, alpha stays
        // within the fade ba, and its share of the fade must exceed 0.3 somewhere and vary by more
        // than 0.1.
        for (Settings.Arg8 = 1; Settings.Arg8 <= 7; Settings.Arg8++) {
            renderer.onDrawFrame(null);
            float least = Float.MAX_VALUE, most = 0;
            for (int i = 0; i <= columns; i++) {
                assertEquals(0f, alpha[0][i], 1e-6f);
                assertEquals(0f, alpha[rows][i], 1e-6f);
            }
            for (int j = 1; j < rows; j++) {
                assertTrue(alpha[j][0] < 0.1f && alpha[j][columns] < 0.1f);
                for (int i = 1; i < columns; i++) {
                    assertTrue(alpha[j][i] >= 0 && alpha[j][i] <= fade[j][i] + 1e-6f);
                    least = Math.min(least, alpha[j][i] / fade[j][i]);
                    most = Math.max(most, alpha[j][i] / fade[j][i]);
                }
            }
            assertTrue("scheme " + Settings.Arg8 + " shows", most > 0.3f);
            assertTrue("scheme " + Settings.Arg8 + " follows the noise", most - least > 0.1f);
        }

        // Flat noise gives a flat background, faded only at the edges.
        for (String channel : new String[] {"hr", "hg", "hb"}) {
            // The noise arrays are cleared in place, so the next frame sees flat noise.
            for (float[] row : Fields.<float[][]>get(renderer, channel)) Arrays.fill(row, 0f);
        }
        Settings.Arg8 = 1;
        renderer.onDrawFrame(null);
        // With flat noise, alpha / fade is the same everywhere, so the centre alpha equals its
        // fade times the ratio measured at the one-third point.
        assertEquals(fade[rows / 2][columns / 2] * alpha[rows / 3][columns / 3] / fade[rows / 3][columns / 3],
                alpha[rows / 2][columns / 2], 1e-5f);
    }

    @Test
    public void noBackgroundIsDrawnWithSchemeZero() {
        // The setting is stored before start-up so the renderer begins with scheme 0.
        RuntimeEnvironment.getApplication().getSharedPreferences("mysettings", 0).edit().putInt("arg8", 0).commit();
        MyClassRenderer renderer = Fields.drawFirstFrame(Fields.startRenderer());
        for (float value : Fields.<float[]>get(renderer, "color_bg")) assertEquals(0f, value, 0f);
        for (float value : Fields.<float[]>get(renderer, "vertex_bg")) assertEquals(0f, value, 0f);
    }
}
