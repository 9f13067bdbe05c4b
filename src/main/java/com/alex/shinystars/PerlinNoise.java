package com.alex.shinystars;

import java.util.Random;

/**
 * 2D gradient (Perlin) noise on a lattice of random unit gradients that wraps around its grid, so
 * coordinates far beyond the grid still get noise.
 */
public class PerlinNoise {

    private int width, height;
    private float[][] gx, gy;

    private final Random random = new Random();

    /**
     * Draws a fresh random unit gradient for each lattice point of a width x height grid. The
     * renderer calls it before each colour channel so each gets its own field.
     */
    public void PerlinNoise(int width, int height) {
        // A void method, not a constructor: a new PerlinNoise has no grid until this is called.
        this.width = width;
        this.height = height;
        gx = new float[height][width];
        gy = new float[height][width];
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                // A uniform angle in 0..2π makes (cos, sin) a unit vector, so every gradient has
                // length 1.
                double angle = 2 * Math.PI * random.nextDouble();
                gx[j][i] = (float) Math.cos(angle);
                gy[j][i] = (float) Math.sin(angle);
            }
        }
    }

    /**
     * Noise at (x, y): 0 at every lattice point, smooth between them, within -1..1.
     */
    public float noise(float x, float y) {
        int x0 = (int) Math.floor(x);
        int y0 = (int) Math.floor(y);
        // fx and fy stay in 0..1 for negative input too: x = -0.25 gives x0 = -1 and fx = 0.75.
        float fx = x - x0;
        float fy = y - y0;

        float n00 = dot(x0, y0, fx, fy);
        float n10 = dot(x0 + 1, y0, fx - 1, fy);
        float n01 = dot(x0, y0 + 1, fx, fy - 1);
        float n11 = dot(x0 + 1, y0 + 1, fx - 1, fy - 1);

        float u = fade(fx);
        float v = fade(fy);
        float nx0 = n00 + u * (n10 - n00);
        float nx1 = n01 + u * (n11 - n01);
        return nx0 + v * (nx1 - nx0);
    }

    // Dot product of the gradient at lattice point (i, j), wrapped onto the grid, with the offset
    // (dx, dy) from that point.
    private float dot(int i, int j, float dx, float dy) {
        // Width and height are 0 until PerlinNoise(...) runs, so noise() called before it fails
        // here in Math.floorMod.
        int wi = Math.floorMod(i, width);
        int wj = Math.floorMod(j, height);
        return gx[wj][wi] * dx + gy[wj][wi] * dy;
    }

    private static float fade(float t) {
        // 6t^5 - 15t^4 + 10t^3 is 0 at 0, 0.5 at 0.5 and 1 at 1, with zero slope and curvature at
        // both ends so cells join smoothly.
        return t * t * t * (t * (t * 6 - 15) + 10);
    }
}
