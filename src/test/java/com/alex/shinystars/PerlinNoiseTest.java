/*
 * Checks noise on an 8 x 5 grid: zero at lattice points, bounded and continuous between them,
 * periodic along both axes, and redrawn by each PerlinNoise call. That call must come before
 * noise(), because the grid is empty until then.
 */
package com.alex.shinystars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The noise rules that the background rests on. */
public class PerlinNoiseTest {

    private final PerlinNoise noise = new PerlinNoise();

    @Test
    public void zeroAtLatticePointsSmoothAndBoundedBetween() {
        noise.PerlinNoise(8, 5);
        float largest = 0;
        for (int j = 0; j < 5; j++) {
            for (int i = 0; i < 8; i++) {
                assertEquals(0f, noise.noise(i, j), 1e-6f);
                // Ten steps from 0.05 to 0.95, with y moving 0.7 of x's step, keep the samples off
                // lattice points.
                for (float step = 0.05f; step < 1; step += 0.1f) {
                    float value = noise.noise(i + step, j + step * 0.7f);
                    assertTrue(value >= -1 && value <= 1);
                    assertEquals("continuous", value, noise.noise(i + step + 0.001f, j + step * 0.7f), 0.01f);
                    largest = Math.max(largest, Math.abs(value));
                }
            }
        }
        assertTrue("not flat", largest > 0.05f);
    }

    @Test
    public void wrapsAtTheGridSize() {
        noise.PerlinNoise(8, 5);
        for (float x = -3.3f; x < 9; x += 0.77f) {
            assertEquals(noise.noise(x, 1.4f), noise.noise(x + 8, 1.4f), 1e-4f);
            // Shifting by whole periods, 512 in x and 15 in y, must give the same value; the
            // looser tolerance allows for float rounding at large x.
            assertEquals(noise.noise(x, 1.4f), noise.noise(x + 8 * 64, 1.4f + 5 * 3), 1e-3f);
        }
    }

    @Test
    public void eachCallDrawsANewField() {
        noise.PerlinNoise(8, 5);
        float first = noise.noise(2.5f, 2.5f) + noise.noise(5.3f, 1.6f);
        noise.PerlinNoise(8, 5);
        assertNotEquals(first, noise.noise(2.5f, 2.5f) + noise.noise(5.3f, 1.6f), 1e-6f);
    }
}
