/*
 * Renders an animated field of flat pointed stars drifting toward the camera in front of a
 * noise-coloured background, as an OpenGL ES 2.0 renderer for GLSurfaceView. The constructor sizes
 * the background grid and every direct buffer from width0/height0. It then calls ScreenChanged,
 * which reads the Settings values to build the noise fields, the star template, the star positions
 * and the triangle indices. Each onDrawFrame throttles to about 30 frames per second and lets
 * Mosaic advance positions and colours in the shared arrays. getNormal, getVertex and getColor
 * then pack those arrays into buffers, and background and stars are drawn with the two Shader
 * programs made in onSurfaceCreated. onTouchEvent writes the touch fields and tvinkle, which
 * Mosaic reads on the next frame.
 */
package com.alex.shinystars;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.view.MotionEvent;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.security.SecureRandom;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Star data sits in static arrays shared by every instance; the frame loop reuses the direct
 * buffers made in the constructor and only refills them.
 */
public class MyClassRenderer implements GLSurfaceView.Renderer {
    /**
     * Surface size in pixels; both must be set before the constructor runs, because the aspect
     * ratio and the grid shape are derived from them there, and the touch scale wh in
     * ScreenChanged.
     */
    public static int width0; //получаем разрешение экрана
    public static int height0;

    //создаем массивы для координат xyz вершин звезд
    private static final float sx[][] = new float[501][17];
    /**
     * Indexed [s][i]: s is the star 0..st_n, i is 0 for the raised center and 1..si for the rim
     * points, so these arrays bound st_n at 500 and si at 16.
     */
    private static final float sy[][] = new float[501][17];
    private static final float sz[][] = new float[501][17];
    //цвета вершин
    private static final float sr[] = new float[501];
    /**
     * Per-star RGB comes from Mosaic's spectrum modes, and alpha sa comes from depth; getColor
     * gives every vertex of a star the same RGB but puts sa only on the center.
     */
    private static final float sg[] = new float[501];
    private static final float sb[] = new float[501];
    private static final float sa[] = new float[501];
    //для одной вершины звезды
    private static final float sx0[] = new float[17];
    /**
     * Template star around the origin, filled by ScreenChanged: entry 0 is the raised center and
     * 1..si alternate outer tips and inner notches; Mosaic tilts it and adds each star's center.
     */
    private static final float sy0[] = new float[17];
    private static final float sz0[] = new float[17];
    //нормали вершин звезд
    private static final float snX[][] = new float[501][17];
    /**
     * Final per-vertex normals packed by getNormal; slot 0 holds the sum of the star's rim
     * normals.
     */
    private static final float snY[][] = new float[501][17];
    private static final float snZ[][] = new float[501][17];
    /**
     * Raw normals of rim vertices 1..si, each built from that vertex's neighbours; slot 0 is never
     * written.
     */
    private static final float snX0[][] = new float[501][17];
    private static final float snY0[][] = new float[501][17];
    private static final float snZ0[][] = new float[501][17];
    //координаты центров звезд
    private static final float ax[] = new float[501];
    /**
     * Star center before rotation; ax and ay are random from Stars, and az is depth, rising from
     * -0.5 until the star respawns at 0.5.
     */
    private static final float ay[] = new float[501];
    private static final float az[] = new float[501];
    //углы поворота и скорости вращения вокруг оси звезд
    private static final float a_r[] = new float[501];
    /**
     * Per-star spin speed between 0.02 and 0.06, multiplied by 0.05*Settings.Arg6 and added to the
     * angle a_r each frame.
     */
    private static final float a_r_0[] = new float[501];
    /**
     * Per-star drift speed between 0.2 and 0.6, multiplied by s_snow in Mosaic.
     */
    private static final float a_y_0[] = new float[501];

    //для мерцания
    private static final float xr0[] = new float[501];
    /**
     * Twinkle velocities (xr0, yr0) and phases (xr, yr) per star; each phase bounces between 0 and
     * about 6.28 and drives that star's tilt.
     */
    private static final float yr0[] = new float[501];
    private static final float xr[] = new float[501];
    private static final float yr[] = new float[501];

    /**
     * Set in ScreenChanged to 1/width0, or 0.5/height0 on landscape, so dragging across the full
     * width in portrait gives a 1 radian turn, and across the full height in landscape gives 0.5.
     */
    private float wh;       //масштаб сдвига при касании
    /**
     * Three bouncing phases lp, sp and jp, with velocities lp0, sp0 and jp0; Mosaic keeps each
     * between 0 and about 6.28 and uses them to rotate the background noise and to animate several
     * star colour modes.
     */
    private float sp0;
    private float lp;
    private float lp0;
    private float sp;
    private float jp;
    private float jp0;

    //для моделей
    private float[] modelMatrix;

    private float[] viewMatrix;

    private float[] modelViewMatrix;

    private float[] projectionMatrix;

    private float[] modelViewProjectionMatrix;

    private Shader mShader;

    //x,y и z источника света
    private float xLightPosition;
    private float yLightPosition;
    private float zLightPosition;

    //координаты касания и сдвига
    private float touch_x_0;
    /**
     * touch_x_0/touch_y_0 hold the offset of the drag in progress, and touch_x_1/touch_y_1 the
     * offset kept after release, which Mosaic eases back toward zero; their sum is used as
     * rotation angles in radians.
     */
    private float touch_y_0;
    private float touch_x_1;
    private float touch_y_1;
    /**
     * Pointer position at ACTION_DOWN, the origin that ACTION_MOVE offsets are measured from.
     */
    private float x_down;
    private float y_down;

    /**
     * 1 while a drag is in progress; Mosaic eases the kept offset back only while it is 0.
     */
    private int move0;

    /**
     * Millis at the start of the previous frame, used by the 30 fps limiter; its starting value 0
     * makes the first gap huge, so the first frame never sleeps.
     */
    private long fps1;

    //ThreadID
    private int threadH = 0;

    //координаты/цвет вершин фона
    private float[][] bg_x;
    /**
     * Background grid indexed [row j][column i], with (j_bg+1)×(i_bg+1) vertices; ba is a fixed
     * alpha envelope, and bg_r..bg_a are refilled by Mosaic every frame.
     */
    private float[][] bg_y;
    private float[][] ba;
    private float[][] bg_r;
    private float[][] bg_g;
    private float[][] bg_b;
    private float[][] bg_a;

    //шум Перлина по каналам
    private float[][] hr;
    /**
     * Fractal noise per grid vertex, one field per colour channel, computed on each ScreenChanged
     * call and rotated every frame in Mosaic.
     */
    private float[][] hg;
    private float[][] hb;

    //для шейдера фона
    private Shader mShader_bg;

    /**
     * Base noise frequency; since the inputs are roughly column and row indices, the first octave
     * samples the noise at index/64.
     */
    private float ij0; // масштаб шума
    /**
     * Touch boost: set to 1 on touch down and on move, and multiplied by 0.98 each frame; it
     * speeds up twinkling and widens the tilt.
     */
    private float tvinkle;// для мерцания

    //буферы для моделей и фона
    private float[] vertex_bg;
    private short[] index_bg;
    private float[] color_bg;
    private float[] normal;
    private float[] vertex;
    private float[] color;
    private short[] index0;

    /**
     * Direct buffers read through the Shader objects; each refill puts from position 0 and then
     * rewinds to 0.
     */
    private FloatBuffer vertexBuffer;
    private ShortBuffer indexBuffer;
    private FloatBuffer colorBuffer;
    private FloatBuffer normalBuffer;

    private FloatBuffer vertexBuffer_bg;
    private ShortBuffer indexBuffer_bg;
    private FloatBuffer colorBuffer_bg;


    /**
     * n is the star index that Stars() works on; i_bg/j_bg are grid columns and rows (32 each on a
     * square screen). sizeindex_bg and sizeindex are buffer capacities in the constructor and
     * become index counts to draw after ScreenChanged.
     */
    private int n, i_bg = 32, j_bg = 32, sizeindex, sizeindex_bg;

    /**
     * si rim points per star and st_n the highest star index; the starting 16 and 500 are the most
     * the static arrays hold, and they size the star buffers before ScreenChanged sets the real
     * values.
     */
    private int si = 16, st_n = 500;

    //для шума перлина
    PerlinNoise mPerlinNoise;

    //установки из LWP, размеры и цвета, стороны, количество
    private int sizeSetting;
    /**
     * Background mode from Settings.Arg8: 0 or below skips both filling and drawing the
     * background, and 1 to 7 choose a colouring in Mosaic.
     */
    private int bgMode = 100;
    private int starSidesSetting;
    private int starCountSetting;


    /**
     * Builds everything that depends only on the screen shape and on the largest star set, then
     * calls ScreenChanged for the parts that depend on settings.
     */
    public MyClassRenderer() {
        fps1 = 0;

        modelMatrix = new float[16]; //model view matrix
        viewMatrix = new float[16];
        modelViewMatrix = new float[16];
        projectionMatrix = new float[16];
        modelViewProjectionMatrix = new float[16];

        //источник света
        xLightPosition = 0;
        yLightPosition = 0f;
        zLightPosition = 100f;

        //единичная model view matrix
        Matrix.setIdentityM(modelMatrix, 0);

        //камера меняется в onDrawFrame(GL10 glUnused) !!!
        float xCamera = 0;
        float yCamera = 0.0f;
        float zCamera = 1;
        float xCenter = 0.0f;
        float yCenter = 0.0f;
        float zCenter = 0.0f;
        float xUp = 0.0f;
        float yUp = 1.0f;
        float zUp = 0.0f;
        // Camera at (0,0,1) looking at the origin with +y up; onDrawFrame replaces this view every
        // frame, so here it only seeds modelViewMatrix for onSurfaceChanged.
        Matrix.setLookAtM(viewMatrix, 0, xCamera, yCamera, zCamera, xCenter,
                yCenter, zCenter, xUp, yUp, zUp);
        Matrix.multiplyMM(modelViewMatrix, 0, viewMatrix, 0, modelMatrix, 0);

        // The background spans ratio units wide and 1 unit tall, so it has the same shape as the
        // viewport.
        float ratio = 1.0f * width0 / height0;

        //создаем сетку фона
        if (width0 > height0) {
            // Landscape keeps 64 columns and reduces the rows by the ratio: 1920×1080 gives ratio
            // 1.78 and j_bg=(int)(64/1.78)=36. Portrait keeps 64 rows and uses 0.9*64*ratio
            // columns, so 1080×1920 gives (int)32.4=32. A square screen keeps 32 by 32.
            i_bg = 64;
            j_bg = (int) (1.0f * i_bg / ratio);
        }
        if (width0 < height0) {
            j_bg = 64;
            i_bg = (int) (0.9f * j_bg * ratio);
        }

        // Every grid array has one more row and one more column than there are cells.
        bg_x = new float[j_bg + 1][i_bg + 1];
        bg_y = new float[j_bg + 1][i_bg + 1];
        ba = new float[j_bg + 1][i_bg + 1];
        bg_r = new float[j_bg + 1][i_bg + 1];
        bg_g = new float[j_bg + 1][i_bg + 1];
        bg_b = new float[j_bg + 1][i_bg + 1];
        bg_a = new float[j_bg + 1][i_bg + 1];

        hr = new float[j_bg + 1][i_bg + 1]; //для анимации цвета
        hg = new float[j_bg + 1][i_bg + 1];
        hb = new float[j_bg + 1][i_bg + 1];

        //координаты вершин фона, нечетные ряды сдвинуты
        for (int j = 0; j <= j_bg; j++) {
            for (int i = 0; i <= i_bg; i++) {
                // Even rows shift right by a quarter cell and odd rows shift left, so neighbouring
                // rows sit half a cell apart; the index pattern in ScreenChanged turns this into
                // staggered triangles.
                if (j % 2 == 0)
                    bg_x[j][i] = 1.0f * ratio * (1.0f * i / i_bg - 0.5f + 1.0f * 0.25f / i_bg);
                if (j % 2 != 0)
                    bg_x[j][i] = 1.0f * ratio * (1.0f * i / i_bg - 0.5f - 1.0f * 0.25f / i_bg);
                // Rows run from y=0.5 at j=0 down to -0.5 at j=j_bg.
                bg_y[j][i] = 1.0f * (0.5f - 1.0f * j / j_bg);
                // x0 maps the column back to about 0..1, so ba is a sine bump: 1 at the screen
                // middle, 0 on the top and bottom rows and near 0 at the side columns, fading the
                // background toward the edges.
                float x0 = 0.5f + bg_x[j][i] / ratio;
                ba[j][i] = (float) (Math.sin(Math.PI * x0) * Math.sin(Math.PI * j / j_bg));
            }
        }

        // Capacity is (j_bg+1)*i_bg*6 entries. ScreenChanged writes j_bg*i_bg*6 indices, and the
        // packing steps write (j_bg+1)*(i_bg+1) vertices at 3 or 4 floats each, so both fit.
        sizeindex_bg = (j_bg + 1) * i_bg * 6;
        vertex_bg = new float[sizeindex_bg * 3];
        // Direct buffers in native byte order, as GLES20 attribute and index calls need them; a
        // float takes 4 bytes and a short takes 2.
        ByteBuffer b0 = ByteBuffer
                .allocateDirect(sizeindex_bg * 3 * 4);
        b0.order(ByteOrder.nativeOrder());
        vertexBuffer_bg = b0.asFloatBuffer();
        vertexBuffer_bg.position(0);

        index_bg = new short[sizeindex_bg];
        ByteBuffer b1 = ByteBuffer
                .allocateDirect(sizeindex_bg * 2);
        b1.order(ByteOrder.nativeOrder());
        indexBuffer_bg = b1.asShortBuffer();
        // The zero-filled index array is put once and the buffer rewound; ScreenChanged overwrites
        // it with real indices before any draw.
        indexBuffer_bg.put(index_bg);
        indexBuffer_bg.position(0);

        color_bg = new float[sizeindex_bg * 4];
        ByteBuffer b2 = ByteBuffer
                .allocateDirect(sizeindex_bg * 4 * 4);
        b2.order(ByteOrder.nativeOrder());
        colorBuffer_bg = b2.asFloatBuffer();

        //звезды
        /*устанавливаем размер буфера, чтобы разместить все координаты
        vertex - координаты вершин последовательно в один массив
        normal буфер - нормали вершин в один массив
        color буфер - цвета вершин
        index буфер - индексы для связи координат вершин*/
        sizeindex = (st_n + 1) * si * 3;
        // Sized from the starting st_n=500 and si=16: (500+1)*16*3 = 24048 index slots, and
        // 24048*3 floats for vertices and normals, above the 501*17*3 = 25551 floats the largest
        // star set needs.
        vertex = new float[sizeindex * 3]; //*3 - координаты xyz
        ByteBuffer b = ByteBuffer
                .allocateDirect(sizeindex * 3 * 4);
        b.order(ByteOrder.nativeOrder());
        vertexBuffer = b.asFloatBuffer(); //преобразуем в float
        vertexBuffer.position(0);

        //нормали
        normal = new float[sizeindex * 3];
        ByteBuffer n = ByteBuffer
                .allocateDirect(sizeindex * 3 * 4); //3 координаты xyz
        n.order(ByteOrder.nativeOrder());
        normalBuffer = n.asFloatBuffer();
        normalBuffer.position(0);

        //индексы
        index0 = new short[sizeindex];
        ByteBuffer d = ByteBuffer
                .allocateDirect(sizeindex * 2);
        d.order(ByteOrder.nativeOrder());
        indexBuffer = d.asShortBuffer();
        indexBuffer.put(index0);
        indexBuffer.position(0);

        //цвета
        color = new float[sizeindex * 4];
        ByteBuffer c = ByteBuffer
                .allocateDirect(sizeindex * 4 * 4);
        c.order(ByteOrder.nativeOrder());
        colorBuffer = c.asFloatBuffer();

        // Runs last because it fills the grid, index arrays and buffers created above.
        ScreenChanged();
    }

    //шум Перлина для канала R фона
    private void ColorR(int octaves, float total, float freq) {
        // Sums octaves of noise for each grid vertex. Octave k samples at frequency ij0*freq^k
        // with weight total^k, and the sum is divided by the total weight. With 6 octaves, total
        // 0.25 and freq 4, the weights 1, 0.25, 0.0625 and so on add up to about 1.333, and the
        // frequency climbs from 1/64 to 16. The result is a weighted average, so it stays within
        // the range of a single noise call.
        for (int j = 0; j <= j_bg; j++) {
            for (int i = 0; i <= i_bg; i++) {
                float f = 1;
                float ff = 1;
                float max = 0.0f;
                float t = 0.0f;
                float ratio = 1.0f * width0 / height0;
                // x0 is about the column index i, off by the quarter-cell shift, and y0 works out
                // to j_bg - j, so rows are sampled bottom-up.
                float x0 = i_bg * (0.5f + bg_x[j][i] / ratio);
                float y0 = j_bg * (0.5f + bg_y[j][i]);
                for (int k = 0; k < octaves; k++) {
                    max += ff;
                    t += mPerlinNoise.noise(ij0 * f * x0, ij0 * f * y0) * ff;
                    ff *= total;
                    f *= freq;
                }
                hr[j][i] = t / max;
            }
        }
    }

    //шум Перлина для канала G фона
    private void ColorG(int octaves, float total, float freq) {
        // Same octave sum as ColorR, written into hg; ScreenChanged calls it right after its own
        // PerlinNoise(i_bg, j_bg) call.
        for (int j = 0; j <= j_bg; j++) {
            for (int i = 0; i <= i_bg; i++) {
                float f = 1;
                float ff = 1;
                float max = 0.0f;
                float t = 0.0f;
                float ratio = 1.0f * width0 / height0;
                float x0 = i_bg * (0.5f + bg_x[j][i] / ratio);
                float y0 = j_bg * (0.5f + bg_y[j][i]);
                for (int k = 0; k < octaves; k++) {
                    max += ff;
                    t += mPerlinNoise.noise(ij0 * f * x0, ij0 * f * y0) * ff;
                    ff *= total;
                    f *= freq;
                }
                hg[j][i] = t / max;
            }
        }
    }

    //шум Перлина для канала B фона
    private void ColorB(int octaves, float total, float freq) {
        // Same octave sum again, written into hb, after the third PerlinNoise(i_bg, j_bg) call.
        for (int j = 0; j <= j_bg; j++) {
            for (int i = 0; i <= i_bg; i++) {
                float f = 1;
                float ff = 1;
                float max = 0.0f;
                float t = 0.0f;
                float ratio = 1.0f * width0 / height0;
                float x0 = i_bg * (0.5f + bg_x[j][i] / ratio);
                float y0 = j_bg * (0.5f + bg_y[j][i]);
                for (int k = 0; k < octaves; k++) {
                    max += ff;
                    t += mPerlinNoise.noise(ij0 * f * x0, ij0 * f * y0) * ff;
                    ff *= total;
                    f *= freq;
                }
                hb[j][i] = t / max;
            }
        }
    }

    /**
     * Builds per-vertex normals from the current sx/sy/sz, so it must run after Mosaic in each
     * frame. For rim vertex i, dx is the x gap to the next rim point and dy the y gap to the
     * previous one, and the normal is (-dy*Δz_next, -dx*Δz_prev, dx*dy), so its z part is never
     * negative. The center takes the sum of all rim normals, and everything is packed three floats
     * per vertex in the order getVertex uses.
     */
    private void getNormal() {
        float dx, dy; //массив нормалей для освещения

        //нормали треугольников звезды
        for (int s = 0; s <= st_n; s++) {
            for (int i = 0; i <= si; i++) {
                // i == 1 takes its previous neighbour from si, closing the ring.
                if (i == 1) {
                    dx = Math.abs(sx[s][i + 1] - sx[s][i]);
                    dy = Math.abs(sy[s][si] - sy[s][i]);
                    snX0[s][i] = -dy * (sz[s][i + 1] - sz[s][i]);
                    snY0[s][i] = -dx * (sz[s][si] - sz[s][i]);
                    snZ0[s][i] = dx * dy;
                }
                if (i > 1 && i < si) {
                    dx = Math.abs(sx[s][i + 1] - sx[s][i]);
                    dy = Math.abs(sy[s][i - 1] - sy[s][i]);
                    snX0[s][i] = -dy * (sz[s][i + 1] - sz[s][i]);
                    snY0[s][i] = -dx * (sz[s][i - 1] - sz[s][i]);
                    snZ0[s][i] = dx * dy;
                }
                // i == si takes its next neighbour from point 1.
                if (i == si) {
                    dx = Math.abs(sx[s][1] - sx[s][i]);
                    dy = Math.abs(sy[s][i - 1] - sy[s][i]);
                    snX0[s][i] = -dy * (sz[s][1] - sz[s][i]);
                    snY0[s][i] = -dx * (sz[s][i - 1] - sz[s][i]);
                    snZ0[s][i] = dx * dy;
                }
            }
        }

        //копируем нормали вершин, центр обнуляем
        for (int s = 0; s <= st_n; s++) {
            for (int i = 0; i <= si; i++) {
                // The center slot must be cleared because the loop below adds into it; the arrays
                // are static, so without the reset it would keep growing every frame.
                if (i == 0) {
                    snX[s][0] = 0;
                    snY[s][0] = 0;
                    snZ[s][0] = 0;
                }
                if (i == 1) {
                    snX[s][i] = (snX0[s][1]);
                    snY[s][i] = (snY0[s][1]);
                    snZ[s][i] = (snZ0[s][1]);
                }
                if (i > 1 && i <= si) {
                    snX[s][i] = (snX0[s][i]);
                    snY[s][i] = (snY0[s][i]);
                    snZ[s][i] = (snZ0[s][i]);
                }
            }
        }

        //суммируем нормали треугольников в центр
        for (int s = 0; s <= st_n; s++) {
            for (int i = 1; i <= si; i++) {
                snX[s][0] += (snX0[s][i]);
                snY[s][0] += (snY0[s][i]);
                snZ[s][0] += (snZ0[s][i]);
            }
        }

        // Vertex s*(si+1)+i gets floats 3k..3k+2; only (st_n+1)*(si+1) vertices are written, which
        // matches the indices ScreenChanged builds.
        int k = 0;
        for (int s = 0; s <= st_n; s++) {
            for (int i = 0; i <= si; i++) {
                normal[k] = snX[s][i];
                ++k;
                normal[k] = snY[s][i];
                ++k;
                normal[k] = snZ[s][i];
                ++k;
            }
        }
        // put leaves the position at the end of the data; rewinding lets the next frame overwrite
        // from the start and lets GL read from the start.
        normalBuffer.put(normal);
        normalBuffer.position(0);
    }

    /**
     * Packs background positions (z=0, only when bgMode > 0) and current star positions in the
     * vertex order the index buffers expect: background vertex j*(i_bg+1)+i and star vertex
     * s*(si+1)+i.
     */
    private void getVertex() {
        //фон
        int k = 0;
        if (bgMode > 0) {
            for (int j = 0; j <= j_bg; j++) {
                for (int i = 0; i <= i_bg; i++) {
                    vertex_bg[k] = bg_x[j][i];
                    ++k;
                    vertex_bg[k] = bg_y[j][i];
                    ++k;
                    vertex_bg[k] = 0f;
                    ++k;
                }
            }
            vertexBuffer_bg.put(vertex_bg);
            vertexBuffer_bg.position(0);
        }

        //звезды
        k = 0;
        for (int s = 0; s <= st_n; s++) {
            for (int i = 0; i <= si; i++) {
                vertex[k] = sx[s][i];
                ++k;
                vertex[k] = sy[s][i];
                ++k;
                vertex[k] = sz[s][i];
                ++k;
            }
        }
        vertexBuffer.put(vertex);
        vertexBuffer.position(0);
    }

    /**
     * Packs per-vertex RGBA. Background colours come straight from bg_r..bg_a. Each star vertex
     * gets the star's RGB, with alpha sa[s] at the center and 0 on the rim, so with blending each
     * fan triangle fades from the center to transparent points.
     */
    private void getColor() {
        //фон
        int k = 0;
        if (bgMode > 0) {
            for (int j = 0; j <= j_bg; j++) {
                for (int i = 0; i <= i_bg; i++) {
                    color_bg[k] = bg_r[j][i];
                    ++k;
                    color_bg[k] = bg_g[j][i];
                    ++k;
                    color_bg[k] = bg_b[j][i];
                    ++k;
                    color_bg[k] = bg_a[j][i];
                    ++k;
                }
            }
            colorBuffer_bg.put(color_bg);
            colorBuffer_bg.position(0);
        }

        //звезды: центр с альфой, края прозрачные
        k = 0;
        for (int s = 0; s <= st_n; s++) {
            for (int i = 0; i <= si; i++) {
                if (i == 0) {
                    color[k] = sr[s];
                    ++k;
                    color[k] = sg[s];
                    ++k;
                    color[k] = sb[s];
                    ++k;
                    color[k] = sa[s];
                    ++k;
                }
                if (i > 0) {
                    color[k] = sr[s];
                    ++k;
                    color[k] = sg[s];
                    ++k;
                    color[k] = sb[s];
                    ++k;
                    color[k] = 0;
                    ++k;
                }
            }
        }
        colorBuffer.put(color);
        colorBuffer.position(0);
    }

    //касание
    public void onTouchEvent(MotionEvent e) {
        // Turns a drag into a rotation offset: the pixel distance from the down point times wh
        // becomes touch_x_0/touch_y_0, which is folded into touch_x_1/touch_y_1 on release. On a
        // 1080-pixel-wide portrait screen, dragging 540 pixels left gives touch_x_0 = 540/1080 =
        // 0.5. Other actions change nothing.
        switch (e.getAction()) {

            case MotionEvent.ACTION_DOWN:
                x_down = e.getX();
                y_down = e.getY();
                tvinkle = 1;
                break;

            case MotionEvent.ACTION_UP:
                // Release adds the drag to the kept offset and clears move0, which lets Mosaic
                // start easing it back.
                touch_x_1 += touch_x_0;
                touch_x_0 = 0;
                touch_y_1 += touch_y_0;
                touch_y_0 = 0;
                move0 = 0;
                break;

            case MotionEvent.ACTION_MOVE:
                touch_x_0 = wh * (x_down - e.getX());
                touch_y_0 = wh * (y_down - e.getY());
                move0 = 1;
                tvinkle = 1;
                break;
        }
    }

    /**
     * Rebuilds everything that depends on settings: noise fields, star count and shape, star
     * positions and both index buffers. The constructor calls it, and Mosaic calls it when Arg2,
     * Arg9 or Arg10 differs from the cached value; Arg8 alone causes no rebuild. Every star gets a
     * new random position, so each call restarts the star field.
     */
    void ScreenChanged() {
        //установки из LWP, размеры и цвета, стороны, количество
        sizeSetting = Settings.Arg2;
        bgMode = Settings.Arg8;
        starSidesSetting = Settings.Arg9;
        starCountSetting = Settings.Arg10;

        // A new PerlinNoise object each time; each colour channel is computed right after its own
        // PerlinNoise(i_bg, j_bg) call on it.
        mPerlinNoise = new PerlinNoise();
        ij0 = 1.0f / 64.0f;
        float fr = 4.0f;
        float total = 0.25f;
        int octaves = 6;

        mPerlinNoise.PerlinNoise(i_bg , j_bg);
        ColorR(octaves, total, fr);
        mPerlinNoise.PerlinNoise(i_bg , j_bg);
        ColorG(octaves, total, fr);
        mPerlinNoise.PerlinNoise(i_bg , j_bg);
        ColorB(octaves, total, fr);

        // Arg10=5 gives st_n=200, so 201 stars, and Arg9=1 gives si=10, five tips. Arg9=3 would
        // give 14 and is forced to 16; the static arrays allow st_n up to 500 and si up to 16.
        st_n = 50 + starCountSetting * 30;
        si = (starSidesSetting + 4) * 2;
        if (starSidesSetting == 3) si = 16;

        float ratio = 1f * width0 / height0;
        //доля длины лучей звезды
        float gl1 = 0.21f;
        if (starSidesSetting == 4) gl1 = 0.45f;
        // gl1 is the notch radius as a fraction of the tip radius, and gl2 = 1 - gl1 makes gl1+gl2
        // reach the full tip length.
        float gl2 = 1.0f - gl1;
        // Tip radius in world units: Arg2=2 gives 0.025, and 1.3 times that, 0.0325, on landscape.
        float st_size = (0.015f + 0.005f * sizeSetting);
        if (ratio > 1.0f) st_size = 1.3f * (0.015f + 0.005f * sizeSetting);

        // wh is the touch scale that onTouchEvent multiplies pixel distances by.
        wh = 1.0f / width0;
        if (width0 > height0) wh = 0.5f / height0;

        // Spreads the starting depths evenly over -0.5..0.5 by index; the last star lands on
        // exactly 0.5, and Stars() moves it back to -0.5. Stars() reads the field n, which this
        // loop sets.
        for (n = 0; n <= st_n; n++) {
            az[n] = -0.5f + (1.0f * n / st_n);
            Stars();
        }
        //координаты вершин звезды относительно ее центра
        for (int i = 1; i <= si; i++) {
            // The rim angle starts at the top and steps clockwise by 2π/si. sin(π/2*i) is ±1 for
            // odd i and about 0 for even i, so odd points reach full radius (gl1+gl2=1) and even
            // points sit at gl1. With si=10 that makes five tips at st_size and five notches at
            // 0.21*st_size.
            float xs = (float) (2 * Math.PI * (i - 1) / si);
            float st_size1 = st_size;
            // For Arg9=4 (si=16), every point except 1, 5, 9 and 13 is scaled by gl1=0.45. That
            // gives four long tips at st_size, four short tips (3, 7, 11, 15) at 0.45*st_size and
            // eight notches at 0.45*0.45 ≈ 0.2*st_size.
            if (starSidesSetting == 4 && (i == 2 || i == 3 || i == 4 || i == 6 || i == 7 || i == 8 || i == 10
                    || i == 11 || i == 12 || i == 14 || i == 15 || i == 16)) {
                st_size1 = gl1 * st_size;
            }
            sx0[i] = (float) (st_size1 * Math.sin(xs) * (gl1 + Math.abs(gl2 * Math.sin(Math.PI / 2 * i))));
            sy0[i] = (float) (st_size1 * Math.cos(xs) * (gl1 + Math.abs(gl2 * Math.sin(Math.PI / 2 * i))));
            sx0[0] = 0;
            sy0[0] = 0;
            // The center is raised above the rim (z=0) by 0.25*st_size*gl1; this slopes the fan
            // triangles, and without it every normal from getNormal would be (0,0,dx*dy).
            sz0[0] = 0.25f * st_size * gl1;
            sz0[i] = 0;
        }

        //индексы треугольников фона
        int st = 0;
        // Background vertex (row k, column i) has index k*(i_bg+1)+i, written here as i+k+i_bg*k.
        // Even rows split cells along (k,i)-(k+1,i+1) and odd rows along (k,i+1)-(k+1,i),
        // following the alternating half-cell shift. Every triangle winds counter-clockwise seen
        // from +z, which is what OpenGL's default front face keeps when back faces are culled.
        for (int k = 0; k < j_bg; k++) {
            for (int i = 0; i < i_bg; i++) {
                if (k % 2 == 0) {
                    index_bg[st + 0] = (short) (i + k + i_bg * k);
                    index_bg[st + 1] = (short) (i + k + 1 + i_bg * (k + 1));
                    index_bg[st + 2] = (short) (i + k + 2 + i_bg * (k + 1));
                    index_bg[st + 3] = (short) (i + k + i_bg * k);
                    index_bg[st + 4] = (short) (i + k + 2 + i_bg * (k + 1));
                    index_bg[st + 5] = (short) (i + k + 1 + i_bg * k);
                    st += 6;
                }
                if (k % 2 != 0) {
                    index_bg[st + 0] = (short) (i + k + i_bg * k);
                    index_bg[st + 1] = (short) (i + k + 1 + i_bg * (k + 1));
                    index_bg[st + 2] = (short) (i + k + 1 + i_bg * k);
                    index_bg[st + 3] = (short) (i + k + 1 + i_bg * k);
                    index_bg[st + 4] = (short) (i + k + 1 + i_bg * (k + 1));
                    index_bg[st + 5] = (short) (i + k + 2 + i_bg * (k + 1));
                    st += 6;
                }
            }
        }
        indexBuffer_bg.put(index_bg);
        indexBuffer_bg.position(0);
        // From here on sizeindex_bg is the number of indices drawn, j_bg*i_bg*6, not the buffer
        // capacity.
        sizeindex_bg = st;

        // индексы треугольников звезд (веер от центра)
        st = 0;
        // Each star is a fan of si triangles (center, next rim point, this rim point) offset by
        // (si+1)*k, and the last one closes the ring through point 1. Listing next before current
        // reverses the clockwise rim order, so each fan winds counter-clockwise from +z.
        for (int k = 0; k <= st_n; k++) {
            for (int i = 1; i <= si; i++) {
                if (i < si) {
                    index0[st + 0] = (short) (0 + (1 + si) * (k));
                    index0[st + 1] = (short) (i + 1 + (1 + si) * (k));
                    index0[st + 2] = (short) (0 + i + (1 + si) * (k));
                    st += 3;
                }
                if (i == si) {
                    index0[st + 0] = (short) (0 + (1 + si) * (k));
                    index0[st + 1] = (short) (1 + (1 + si) * (k));
                    index0[st + 2] = (short) (0 + i + (1 + si) * (k));
                    st += 3;
                }
            }
        }
        indexBuffer.put(index0);
        indexBuffer.position(0);
        // sizeindex becomes the number of star indices drawn, (st_n+1)*si*3.
        sizeindex = st;
    }

    //новая звезда в случайной точке
    private void Stars() {

        // Respawns star n with x and y uniform in ±0.4 on portrait or ±0.6 on landscape; on a
        // square screen neither branch runs and the old ax/ay stay. Depth resets to -0.5 only once
        // it has reached 0.5, so the spread set by ScreenChanged survives. Spin angle, spin speed
        // and drift speed are drawn anew.
        if (width0 < height0) {
            ax[n] = (float) (0.4f * (Math.random() * 2.0 - 1.0));
            ay[n] = (float) (0.4f * (Math.random() * 2.0 - 1.0));
        }
        if (width0 > height0) {
            ax[n] = (float) (0.6f * (Math.random() * 2.0 - 1.0));
            ay[n] = (float) (0.6f * (Math.random() * 2.0 - 1.0));
        }

        if (az[n] >= 0.5f) {
            az[n] = -0.5f;
        }
        a_r[n] = (float) (2 * Math.PI * Math.random());
        a_r_0[n] = (float) (0.02f + 0.04f * Math.random());
        a_y_0[n] = (float) (0.2f + Math.random() * (0.4f));
    }

    /**
     * The frustum has half-height 0.05 at near 0.1, so the full vertical field is 2*atan(0.5),
     * about 53 degrees, and the width scales with the aspect ratio. At the camera distance of 1 it
     * shows ±0.5 vertically at the origin, the same height as the background grid.
     */
    @Override
    public void onSurfaceChanged(GL10 gl10, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        float ratio = (float) width / height;
        float left = -0.05f * ratio;
        float right = 0.05f * ratio;
        float bottom = -0.05f;
        float top = 0.05f;
        float near = 0.1f;
        float far = 10.0f;
        Matrix.frustumM(projectionMatrix, 0, left, right, bottom, top, near, far);
        Matrix.multiplyMM(modelViewProjectionMatrix, 0, projectionMatrix, 0, modelViewMatrix, 0);
    }

    /**
     * Stores the GL thread's hash for onDrawFrame, enables back-face culling and source-alpha
     * blending, and builds the two Shader programs. It hands over the buffers made in the
     * constructor, so it must run after it.
     */
    @Override
    public void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig) {
        threadH = Thread.currentThread().hashCode();
        GLES20.glEnable(GLES20.GL_CULL_FACE); //для автоматического снятия задних граней
        GLES20.glCullFace(GLES20.GL_BACK);

        //альфа-блендинг
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        GLES20.glEnable(GLES20.GL_ALIASED_LINE_WIDTH_RANGE);

        //передаем в шейдер source code
        String vertexShaderCode_bg =
                "uniform mat4 u_modelViewProjectionMatrix;" +

                        "attribute vec3 a_vertex;" +           //vertex array

                        "attribute vec4 a_color;" +             //color array

                        "varying vec3 v_vertex;" +              //vertex output
                        "varying vec4 v_color;" +               //color inputs/outputs

                        //main
                        "void main() {" +

                        "v_vertex=a_vertex;" +                  //vertex inputs/outputs
                        "v_color=a_color;" +                    //color inputs/outputs

                        "gl_Position = u_modelViewProjectionMatrix * vec4(a_vertex,1.0);}";

        // The background fragment colour is just the interpolated vertex colour, so Mosaic's alpha
        // alone decides how much of it shows.
        String fragmentShaderCode_bg =
                "precision mediump float;" +
                "uniform vec3 u_camera;" +
                "uniform vec3 u_lightPosition;" +

                //vertex inputs/outputs
                "varying vec3 v_vertex;" +

                //color inputs/outputs
                "varying vec4 v_color;" +

                "void main() {" +

                "gl_FragColor = v_color;}";

        mShader_bg = new Shader(vertexShaderCode_bg, fragmentShaderCode_bg);
        mShader_bg.linkVertexBuffer(vertexBuffer_bg);
        mShader_bg.linkColorBuffer(colorBuffer_bg);

        //передаем в шейдер source code
        String vertexShaderCode =
                "uniform mat4 u_modelViewProjectionMatrix;" +

                "attribute vec3 a_vertex;" +           //vertex array
                "attribute vec3 a_normal;" +            //normal array
                "attribute vec4 a_color;" +             //color array

                "varying vec3 v_vertex;" +              //vertex output
                "varying vec3 v_normal;" +              //normal output
                "varying vec4 v_color;" +               //color inputs/outputs

                //main
                "void main() {" +

                "v_vertex=a_vertex;" +                  //vertex inputs/outputs
                "vec3 n_normal=normalize(a_normal);" +  //normal array normalized
                "v_normal=n_normal;" +                  //normal inputs/outputs
                "v_color=a_color;" +                    //color inputs/outputs

                "gl_Position = u_modelViewProjectionMatrix * vec4(a_vertex,1.0);}";

        // Lighting factor = 0.1 ambient + 0.7*max(N·L,0) + 0.5*max(V·R,0)^40, multiplied into the
        // whole RGBA including alpha. A surface facing both light and camera gets 1.3 and one
        // facing away gets 0.1, so lighting also changes transparency.
        String fragmentShaderCode =
                "precision mediump float;" +
                "uniform vec3 u_camera;" +
                "uniform vec3 u_lightPosition;" +

                //vertex inputs/outputs
                "varying vec3 v_vertex;" +

                //normal input
                "varying vec3 v_normal;" +

                //color inputs/outputs
                "varying vec4 v_color;" +

                "void main() {" +

                "vec3 n_normal=normalize(v_normal);" +
                "vec3 lightvector = normalize(u_lightPosition - v_vertex);" +
                "vec3 lookvector = normalize(u_camera - v_vertex);" +

                "float ambient=0.1;" +                 //фоновый свет
                "float k_diffuse=0.7;" +               //рассеянный свет
                "float k_specular=0.5;" +              //блик

                "float diffuse = k_diffuse * max(dot(n_normal, lightvector), 0.0);" +

                "vec3 reflectvector = reflect(-lightvector, n_normal);" +

                "float specular = k_specular * pow( max(dot(lookvector,reflectvector),0.0), 40.0 );" +

                "gl_FragColor = (ambient+diffuse+specular)*v_color;}";

        // Buffers are linked once here, and onDrawFrame links them again every frame before
        // drawing.
        mShader = new Shader(vertexShaderCode, fragmentShaderCode);
        //передаем в шейдер модели буферы
        mShader.linkVertexBuffer(vertexBuffer);
        mShader.linkNormalBuffer(normalBuffer);
        mShader.linkColorBuffer(colorBuffer);
    }

    /**
     * Each frame: throttle, let Mosaic update the star and background arrays, copy them into
     * buffers with getNormal, getVertex and getColor, rebuild the camera and matrices, then draw
     * the background and the stars. The copy steps must follow Mosaic, since they read what it
     * just wrote.
     */
    @Override
    public void onDrawFrame(GL10 glUnused) {
        //ограничение фпс
        long fps2 = System.currentTimeMillis();
        // 1000/30 is 33 ms in integer maths. If the last frame began 20 ms ago the thread sleeps
        // 13 ms. A gap of 0 or less, or 33 ms and more, causes no sleep.
        fps2 = fps2 - fps1; // время с начала прошлого кадра
        if (fps2 > 0 && fps2 < (1000 / 30)) { // проверяем, не слишком ли быстро (>30 кд/с) закончился кадр
            try {
                Thread.sleep((1000 / 30) - fps2); //миллисекунды на отдых
            } catch (InterruptedException e) {
            }
        }
        fps1 = System.currentTimeMillis(); // миллисекунды, когда начался кадр

        Mosaic();
        getNormal();
        getVertex();
        getColor();

        //координаты камеры
        float cameraAngleY = -LwpService.ay;
        float cameraAngleP = -LwpService.az;
        float cameraRadius = 1;

        // The camera sits on a unit sphere around the origin: the yaw from LwpService.ay swings it
        // in x and the pitch from LwpService.az lifts it in y. With both angles at 0 it is at
        // (0,0,1), the constructor's start.
        float camera_x = (float) (-cameraRadius *
                Math.sin(cameraAngleY));
        float cameraRadiusXZ = (float) (cameraRadius *
                Math.cos(cameraAngleY));
        float camera_z = (float) (cameraRadiusXZ *
                Math.cos(cameraAngleP));
        float camera_y = (float) (cameraRadiusXZ *
                Math.sin(cameraAngleP));

        // Drawing happens only on the thread whose hash onSurfaceCreated stored.
        if (Thread.currentThread().hashCode() == threadH) {
            synchronized (Thread.currentThread()) {
                // View and MVP are rebuilt from the new camera each frame; the projection comes
                // from onSurfaceChanged.
                Matrix.setLookAtM(viewMatrix, 0, camera_x, camera_y, camera_z, 0f, 0f, 0f, 0f, 1f, 0f);
                Matrix.multiplyMM(modelViewMatrix, 0, viewMatrix, 0, modelMatrix, 0);
                Matrix.multiplyMM(modelViewProjectionMatrix, 0, projectionMatrix, 0, modelViewMatrix, 0);

                // The background is drawn before the stars, so the stars blend over it.
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

                if (bgMode > 0) {
                    mShader_bg.linkVertexBuffer(vertexBuffer_bg);
                    mShader_bg.linkColorBuffer(colorBuffer_bg);
                    mShader_bg.linkModelViewProjectionMatrix(modelViewProjectionMatrix);
                    mShader_bg.linkCamera(camera_x, camera_y, camera_z);
                    mShader_bg.linkLightSource(xLightPosition, yLightPosition, zLightPosition);
                    // sizeindex_bg here is the index count set by ScreenChanged.
                    GLES20.glDrawElements(GLES20.GL_TRIANGLES, sizeindex_bg, GLES20.GL_UNSIGNED_SHORT, indexBuffer_bg);
                }

                mShader.linkVertexBuffer(vertexBuffer);
                mShader.linkNormalBuffer(normalBuffer);
                mShader.linkColorBuffer(colorBuffer);
                mShader.linkModelViewProjectionMatrix(modelViewProjectionMatrix);
                mShader.linkCamera(camera_x, camera_y,camera_z);
                mShader.linkLightSource(xLightPosition, yLightPosition, zLightPosition);
                GLES20.glDrawElements(GLES20.GL_TRIANGLES, sizeindex, GLES20.GL_UNSIGNED_SHORT, indexBuffer);
            }
        }
    }

    /**
     * Advances the animation by one frame. It rebuilds through ScreenChanged if Arg2, Arg9 or
     * Arg10 changed, then steps the three phases, recolours the background grid, eases the touch
     * offset back and moves, spins and tilts every star. Last it picks star colours by the mode in
     * Settings.Arg3. Everything it writes sits in the arrays that getNormal, getVertex and
     * getColor read next.
     */
    private void Mosaic() {
        //если настройки поменялись
        if (sizeSetting != Settings.Arg2 || starSidesSetting != Settings.Arg9 || starCountSetting != Settings.Arg10)
            ScreenChanged();

        // nextInt(k) returns 0..k-1, so each new velocity is its base plus up to 0.0005*(k-1).
        SecureRandom rnd = new SecureRandom();

        // Velocities start nonzero on the first frame. The checks below keep each phase between 0
        // and about 6.28: at the top the velocity turns negative, and at or below 0 it turns
        // positive, each time with a new random size. Since the phases start at 0, the first frame
        // always picks a positive velocity.
        if (lp0 == 0) lp0 = 0.005f + 0.0005f * rnd.nextInt(100);
        if (sp0 == 0) sp0 = 0.0052f + 0.0005f * rnd.nextInt(110);
        if (jp0 == 0) jp0 = 0.0054f + 0.0005f * rnd.nextInt(120);

        if (lp >= 6.28f) lp0 = -0.005f - 0.0005f * rnd.nextInt(110);
        if (lp <= 0) lp0 = 0.0052f + 0.0005f * rnd.nextInt(120);
        if (sp >= 6.28f) sp0 = -0.0055f - 0.0005f * rnd.nextInt(130);
        if (sp <= 0) sp0 = 0.0053f + 0.0005f * rnd.nextInt(110);
        if (jp >= 6.28f) jp0 = -0.0057f - 0.0005f * rnd.nextInt(140);
        if (jp <= 0) jp0 = 0.0055f + 0.0005f * rnd.nextInt(120);

        float tw1 = 0.25f;
        // Each phase moves a quarter of its velocity per frame: lp0=0.03 gives 0.0075 per frame,
        // about 837 frames (28 s at 30 fps) from 0 to 6.28.
        lp += tw1 * lp0;
        sp += tw1 * sp0;
        jp += tw1 * jp0;
        float sinx = (float) (Math.sin(lp));
        float siny = (float) (Math.sin(sp));
        float sinz = (float) (Math.sin(jp));
        float cosx = (float) (Math.cos(lp));
        float cosy = (float) (Math.cos(sp));
        float cosz = (float) (Math.cos(jp));

        // The background mode is read again every frame, so switching it needs no rebuild.
        bgMode = Settings.Arg8;

        /*поворот шума и цвет фона*/
        if (bgMode == 1) {
            // The noise triple (hr,hg,hb) is rotated by lp about z, sp about y and jp about x;
            // rotation keeps its length and only shifts it between components. Each component is
            // scaled by as, clamped to 1 and flipped, so components near zero give 1. xyz is 0.577
            // times the flipped triple's length, cubed: all components 0 gives 0.577*1.732 ≈
            // 0.9994, cubed ≈ 0.998, while any component at or above 1/as adds 0. Mode 1 paints
            // blue with alpha ba*xyz.
            for (int j = 0; j <= j_bg; j++) {
                for (int i = 0; i <= i_bg; i++) {
                    float as = 2.5f;
                    float dir_x = hr[j][i] * cosx - hg[j][i] * sinx;
                    float dir_y = hr[j][i] * sinx + hg[j][i] * cosx;
                    float x1 = as * Math.abs(dir_x * cosy - hb[j][i] * siny);
                    float dir_z = dir_x * siny + hb[j][i] * cosy;
                    float z1 = as * Math.abs(dir_z * cosz - dir_y * sinz);
                    float y1 = as * Math.abs(dir_z * sinz + dir_y * cosz);
                    if (x1 > 1) x1 = 1;
                    if (y1 > 1) y1 = 1;
                    if (z1 > 1) z1 = 1;
                    x1 = 1 - x1;
                    y1 = 1 - y1;
                    z1 = 1 - z1;
                    float xyz = (float) (0.577f * Math.sqrt(x1 * x1 + y1 * y1 + z1 * z1));
                    xyz = (float) Math.pow(xyz, 3);
                    bg_r[j][i] = 0f;
                    bg_g[j][i] = 0f;
                    bg_b[j][i] = 1.0f;
                    bg_a[j][i] = ba[j][i] * xyz;
                }
            }
        }
        // Mode 2 is the mode 1 calculation in purple, with brightness above 0.75 folded back as
        // 1.5 - xyz, so it peaks at 0.75 and 0.9 becomes 0.6.
        if (bgMode == 2) {
            for (int j = 0; j <= j_bg; j++) {
                for (int i = 0; i <= i_bg; i++) {
                    float as = 2.5f;
                    float dir_x = hr[j][i] * cosx - hg[j][i] * sinx;
                    float dir_y = hr[j][i] * sinx + hg[j][i] * cosx;
                    float x1 = as * Math.abs(dir_x * cosy - hb[j][i] * siny);
                    float dir_z = dir_x * siny + hb[j][i] * cosy;
                    float z1 = as * Math.abs(dir_z * cosz - dir_y * sinz);
                    float y1 = as * Math.abs(dir_z * sinz + dir_y * cosz);
                    if (x1 > 1) x1 = 1;
                    if (y1 > 1) y1 = 1;
                    if (z1 > 1) z1 = 1;
                    x1 = 1 - x1;
                    y1 = 1 - y1;
                    z1 = 1 - z1;
                    float xyz = (float) (0.577f * Math.sqrt(x1 * x1 + y1 * y1 + z1 * z1));
                    xyz = (float) Math.pow(xyz, 3);
                    if (xyz > 0.75f) xyz = 1.5f - xyz;
                    bg_r[j][i] = 0.5f;
                    bg_g[j][i] = 0f;
                    bg_b[j][i] = 1.0f;
                    bg_a[j][i] = ba[j][i] * xyz;
                }
            }
        }
        // Mode 3 follows mode 2 in a lighter blue.
        if (bgMode == 3) {
            for (int j = 0; j <= j_bg; j++) {
                for (int i = 0; i <= i_bg; i++) {
                    float as = 2.5f;
                    float dir_x = hr[j][i] * cosx - hg[j][i] * sinx;
                    float dir_y = hr[j][i] * sinx + hg[j][i] * cosx;
                    float x1 = as * Math.abs(dir_x * cosy - hb[j][i] * siny);
                    float dir_z = dir_x * siny + hb[j][i] * cosy;
                    float z1 = as * Math.abs(dir_z * cosz - dir_y * sinz);
                    float y1 = as * Math.abs(dir_z * sinz + dir_y * cosz);
                    if (x1 > 1) x1 = 1;
                    if (y1 > 1) y1 = 1;
                    if (z1 > 1) z1 = 1;
                    x1 = 1 - x1;
                    y1 = 1 - y1;
                    z1 = 1 - z1;
                    float xyz = (float) (0.577f * Math.sqrt(x1 * x1 + y1 * y1 + z1 * z1));
                    xyz = (float) Math.pow(xyz, 3);
                    if (xyz > 0.75f) xyz = 1.5f - xyz;
                    bg_r[j][i] = 0f;
                    bg_g[j][i] = 0.5f;
                    bg_b[j][i] = 1.0f;
                    bg_a[j][i] = ba[j][i] * xyz;
                }
            }
        }
        // Mode 4 uses as=3, so components hit the clamp sooner and the bright areas shrink; it is
        // yellow at three quarters of the alpha.
        if (bgMode == 4) {
            for (int j = 0; j <= j_bg; j++) {
                for (int i = 0; i <= i_bg; i++) {
                    float as = 3;
                    float dir_x = hr[j][i] * cosx - hg[j][i] * sinx;
                    float dir_y = hr[j][i] * sinx + hg[j][i] * cosx;
                    float x1 = as * Math.abs(dir_x * cosy - hb[j][i] * siny);
                    float dir_z = dir_x * siny + hb[j][i] * cosy;
                    float z1 = as * Math.abs(dir_z * cosz - dir_y * sinz);
                    float y1 = as * Math.abs(dir_z * sinz + dir_y * cosz);
                    if (x1 > 1) x1 = 1;
                    if (y1 > 1) y1 = 1;
                    if (z1 > 1) z1 = 1;
                    x1 = 1 - x1;
                    y1 = 1 - y1;
                    z1 = 1 - z1;
                    float xyz = (float) (0.577f * Math.sqrt(x1 * x1 + y1 * y1 + z1 * z1));
                    xyz = (float) Math.pow(xyz, 3);
                    bg_r[j][i] = 1.0f;
                    bg_g[j][i] = 0.85f;
                    bg_b[j][i] = 0f;
                    bg_a[j][i] = ba[j][i] * xyz * 0.75f;
                }
            }
        }
        // Mode 5 colours from the flipped components themselves: red moves toward 1 as x1 grows,
        // green is 0.85*y1, and blue is half of a blend of y1 and z1.
        if (bgMode == 5) {
            for (int j = 0; j <= j_bg; j++) {
                for (int i = 0; i <= i_bg; i++) {
                    float as = 3;
                    float dir_x = hr[j][i] * cosx - hg[j][i] * sinx;
                    float dir_y = hr[j][i] * sinx + hg[j][i] * cosx;
                    float x1 = as * Math.abs(dir_x * cosy - hb[j][i] * siny);
                    float dir_z = dir_x * siny + hb[j][i] * cosy;
                    float z1 = as * Math.abs(dir_z * cosz - dir_y * sinz);
                    float y1 = as * Math.abs(dir_z * sinz + dir_y * cosz);
                    if (x1 >= 1) x1 = 1;
                    if (y1 >= 1) y1 = 1;
                    if (z1 >= 1) z1 = 1;
                    x1 = 1 - x1;
                    y1 = 1 - y1;
                    z1 = 1 - z1;
                    float xyz = (float) (0.577f * Math.sqrt(x1 * x1 + y1 * y1 + z1 * z1));
                    xyz = (float) Math.pow(xyz, 3);
                    bg_r[j][i] = (1f - x1) * y1 + x1;
                    bg_g[j][i] = 0.85f * y1;
                    bg_b[j][i] = 0.5f * ((1f - z1) * y1 + z1);
                    bg_a[j][i] = ba[j][i] * xyz;
                }
            }
        }
        // Mode 6 uses as=2 and cubes each flipped component before colouring, which darkens middle
        // values: 0.5 becomes 0.125.
        if (bgMode == 6) {
            for (int j = 0; j <= j_bg; j++) {
                for (int i = 0; i <= i_bg; i++) {
                    float as = 2;
                    float dir_x = hr[j][i] * cosx - hg[j][i] * sinx;
                    float dir_y = hr[j][i] * sinx + hg[j][i] * cosx;
                    float x1 = as * Math.abs(dir_x * cosy - hb[j][i] * siny);
                    float dir_z = dir_x * siny + hb[j][i] * cosy;
                    float z1 = as * Math.abs(dir_z * cosz - dir_y * sinz);
                    float y1 = as * Math.abs(dir_z * sinz + dir_y * cosz);
                    if (x1 >= 1) x1 = 1;
                    if (y1 >= 1) y1 = 1;
                    if (z1 >= 1) z1 = 1;
                    x1 = 1 - x1;
                    y1 = 1 - y1;
                    z1 = 1 - z1;
                    float xyz = (float) (0.577f * Math.sqrt(x1 * x1 + y1 * y1 + z1 * z1));
                    xyz = (float) Math.pow(xyz, 3);
                    x1 = (float) Math.pow(x1, 3);
                    y1 = (float) Math.pow(y1, 3);
                    z1 = (float) Math.pow(z1, 3);
                    bg_r[j][i] = 0.5f * x1;
                    bg_g[j][i] = 0.5f * y1;
                    bg_b[j][i] = 0.5f * (x1 + y1) * (1f - z1) + z1;
                    bg_a[j][i] = ba[j][i] * xyz;
                }
            }
        }
        // Mode 7 is the mode 1 calculation with as=2, in violet.
        if (bgMode == 7) {
            for (int j = 0; j <= j_bg; j++) {
                for (int i = 0; i <= i_bg; i++) {
                    float as = 2f;
                    float dir_x = hr[j][i] * cosx - hg[j][i] * sinx;
                    float dir_y = hr[j][i] * sinx + hg[j][i] * cosx;
                    float x1 = as * Math.abs(dir_x * cosy - hb[j][i] * siny);
                    float dir_z = dir_x * siny + hb[j][i] * cosy;
                    float z1 = as * Math.abs(dir_z * cosz - dir_y * sinz);
                    float y1 = as * Math.abs(dir_z * sinz + dir_y * cosz);
                    if (x1 > 1) x1 = 1;
                    if (y1 > 1) y1 = 1;
                    if (z1 > 1) z1 = 1;
                    x1 = 1 - x1;
                    y1 = 1 - y1;
                    z1 = 1 - z1;
                    float xyz = (float) (0.577f * Math.sqrt(x1 * x1 + y1 * y1 + z1 * z1));
                    xyz = (float) Math.pow(xyz, 3);
                    bg_r[j][i] = 0.75f;
                    bg_g[j][i] = 0f;
                    bg_b[j][i] = 1.0f;
                    bg_a[j][i] = ba[j][i] * xyz;
                }
            }
        }

        /*сдвиг от касания, после отпускания возвращается к нулю*/
        float touch_x = touch_x_1 + touch_x_0;
        // The total touch rotation is the kept offset plus the drag in progress.
        float touch_y = touch_y_1 + touch_y_0;
        // Only after release does the kept offset step 0.01 per frame toward zero. It stops once
        // inside about ±0.02, so 0.5 takes about 48 frames (1.6 s at 30 fps) and ends near 0.02,
        // not at 0.
        if (move0 == 0) {
            if (touch_x > 0.02f) touch_x_1 -= 0.01f;
            if (touch_x < -0.02f) touch_x_1 += 0.01f;
            if (touch_y > 0.02f) touch_y_1 -= 0.01f;
            if (touch_y < -0.02f) touch_y_1 += 0.01f;
        }

        // n_az_si is the depth at which stars respawn; Settings.Arg4 sets the drift through s_snow
        // and Settings.Arg6 sets the spin through rotate0. fy and fz hold the touch rotation for
        // the sines and cosines taken here, before the loop reuses them for each star's tilt.
        float n_az_si = 0.5f;
        float s_snow = 0.0025f * Settings.Arg4;
        float rotate0 = 0.05f * Settings.Arg6; //скорость вращения
        float fy = touch_x;
        float fz = touch_y;
        float siny0 = (float) (Math.sin(fy));
        float sinz0 = (float) (Math.sin(fz));
        float cosy0 = (float) (Math.cos(fy));
        float cosz0 = (float) (Math.cos(fz));
        // Tilt amplitude in radians: 0.1 at rest and 0.3 right after a touch. tvinkle is
        // multiplied by 0.98 after the star loop each frame, so the extra amplitude halves in
        // about 35 frames.
        float tw = 0.1f * (1f + 2f * tvinkle); //для подсветки при касании

        for (int s = 0; s <= st_n; s++) {
            // Stars drift toward the camera: Arg4=4 gives s_snow=0.01, so a star with a_y_0=0.4
            // moves 0.004 per frame and crosses the 1.0 depth range in 250 frames; at 0.5 Stars()
            // respawns it at -0.5 in a new place.
            if (az[s] < n_az_si) az[s] += (a_y_0[s] * s_snow);
            if (az[s] >= n_az_si) {
                n = s;
                Stars();
            }

            //мерцание
            if (xr0[s] == 0) xr0[s] = 0.005f + 0.0005f * rnd.nextInt(100);
            if (yr0[s] == 0) yr0[s] = 0.005f + 0.0005f * rnd.nextInt(100);

            // Twinkle phases bounce between 0 and about 6.28 like lp, sp and jp, with a fresh
            // random speed at each turn.
            if (xr[s] >= 6.28f) xr0[s] = -0.005f - 0.0005f * rnd.nextInt(100);
            if (xr[s] <= 0) xr0[s] = 0.005f + 0.0005f * rnd.nextInt(100);
            if (yr[s] >= 6.28f) yr0[s] = -0.005f - 0.0005f * rnd.nextInt(100);
            if (yr[s] <= 0) yr0[s] = 0.005f + 0.0005f * rnd.nextInt(100);

            // A phase moves at 0.25 times its velocity at rest and 1.25 times right after a touch,
            // five times faster.
            xr[s] += xr0[s] * (0.25f + tvinkle);
            yr[s] += yr0[s] * (0.25f + tvinkle);
            // The tilt oscillates three times per radian of phase.
            fy = (float) (tw * Math.sin(6 * Math.PI * (2.0f + xr[s])));
            // Each tilt angle completes three full cycles each time its phase grows by 1, because
            // 6π(2+x) advances by 6π; the +2 adds 12π, a whole number of turns.
            fz = (float) (tw * Math.sin(6 * Math.PI * (2.0f + yr[s])));

            // The spin angle grows by speed*rotate0 and is wrapped back into (-2π, 2π).
            a_r[s] += (a_r_0[s] * rotate0);
            if (a_r[s] <= -2 * Math.PI) {
                a_r[s] += 2 * Math.PI;
            }
            if (a_r[s] >= 2 * Math.PI) {
                a_r[s] -= 2 * Math.PI;
            }

            //поворот центра звезды вокруг оси и сдвиг касанием
            sinx = (float) (Math.sin(a_r[s]));
            cosx = (float) (Math.cos(a_r[s]));
            // The center (ax,ay) turns about the z axis through the origin by a_r, so stars circle
            // the middle of the view. The touch rotation then turns it about y by touch_x and
            // about x by touch_y, so a drag swings the whole field.
            float dir_x = ax[s] * cosx - ay[s] * sinx;
            float dir_y = ax[s] * sinx + ay[s] * cosx;
            float ax0 = dir_x * cosy0 - az[s] * siny0;
            float dir_z = dir_x * siny0 + az[s] * cosy0;
            float az0 = dir_z * cosz0 - dir_y * sinz0;
            float ay0 = dir_z * sinz0 + dir_y * cosz0;

            // Per-star tilt angles from the twinkle phases; the template is tilted about y by fy
            // and about x by fz but never spun by a_r, so each star keeps a tip near the top apart
            // from the wobble.
            siny = (float) (Math.sin(fy));
            sinz = (float) (Math.sin(fz));
            cosy = (float) (Math.cos(fy));
            cosz = (float) (Math.cos(fz));

            for (int i = 0; i <= si; i++) {
                float dx0 = sx0[i] * cosy - sz0[i] * siny;
                dir_z = sx0[i] * siny + sz0[i] * cosy;
                float dz0 = dir_z * cosz - sy0[i] * sinz;
                float dy0 = dir_z * sinz + sy0[i] * cosz;

                // Final star vertices are the tilted template plus the rotated center. The alpha
                // below is sin(1.57*(1-|2az|)): 1 at az=0, about 0.71 at az=±0.25 and 0 at both
                // ends, so stars fade in at the back and out at the front.
                sx[s][i] = (dx0 + ax0);
                sy[s][i] = (dy0 + ay0);
                sz[s][i] = (dz0 + az0);
            }

            //прозрачность центра звезды по глубине
            sa[s] = (float) (Math.sin(1.57f * (1 - Math.abs(2 * az[s]))));
        }

        //затухание мерцания после касания
        tvinkle *= 0.98f;

        // sinx..cosz are recomputed from lp, sp and jp because the star loop overwrote them; mode
        // 3 rotates its colours with them.
        sinx = (float) (Math.sin(lp));
        siny = (float) (Math.sin(sp));
        sinz = (float) (Math.sin(jp));
        cosx = (float) (Math.cos(lp));
        cosy = (float) (Math.cos(sp));
        cosz = (float) (Math.cos(jp));

        // The colour mode from Settings.Arg3 is compared against 0..20; any other value leaves sr,
        // sg and sb as they were, starting at 0. Most modes read the star center after this
        // frame's move, sx[s][0] and sy[s][0], so colour follows position.
        float spectr0 = Settings.Arg3;
        if (spectr0 == 0) {
            for (int s = 0; s <= st_n; s++) {
                // Mode 0: b_x and b_y are 1 at the screen middle and 0 at ±0.5, and the folds map
                // values up to 4 back into 0..1. For a center at (0,0), b_xy=2 and red is |sin
                // 1|*2 ≈ 1.68, folded to 0.32, giving √0.32 ≈ 0.56. Green is |sin 1.79|*2 ≈ 1.95,
                // which folds to 0.05 and gives 0.21. Blue is |sin 3.57|*2 ≈ 0.83, giving 0.91.
                float b_x = Math.abs(1 - Math.abs(2 * sx[s][0]));
                float b_y = Math.abs(1 - Math.abs(2 * sy[s][0]));
                float b_xy = Math.abs(b_x + b_y);
                float rr = (float) (Math.abs(Math.sin(b_x + 0.0)) * b_xy);
                float rg = (float) (Math.abs(Math.sin(b_y + Math.PI / 4)) * b_xy);
                float rb = (float) (Math.abs(Math.sin(b_x + b_y + Math.PI / 2)) * b_xy);

                if (rr > 2) rr = 4 - rr;
                if (rg > 2) rg = 4 - rg;
                if (rb > 2) rb = 4 - rb;
                if (rr > 1) rr = 2 - rr;
                if (rg > 1) rg = 2 - rg;
                if (rb > 1) rb = 2 - rb;
                sr[s] = (float) (Math.sqrt(rr));
                sg[s] = (float) (Math.sqrt(rg));
                sb[s] = (float) (Math.sqrt(rb));
            }
        }
        if (spectr0 == 1) {
            for (int s = 0; s <= st_n; s++) {
                // Mode 1: hue follows the center's distance from the axis plus its spin angle; the
                // fourth root pushes channels toward 1, so 0.0625 becomes 0.5.
                float b_y = (float) Math.sqrt(sy[s][0] * sy[s][0] + sx[s][0] * sx[s][0]);
                float rr = (float) (Math.abs(Math.sin(Math.PI * b_y + 0.3141592700403172 + a_r[s])));
                float rg = (float) (Math.abs(Math.sin(Math.PI * b_y - 0.3141592700403172 + a_r[s])));
                float rb = (float) (Math.abs(Math.sin(Math.PI * b_y - 0.9424778335276408 + a_r[s])));
                sr[s] = (float) (Math.sqrt(Math.sqrt(rr)));
                sg[s] = (float) (Math.sqrt(Math.sqrt(rg)));
                sb[s] = (float) (Math.sqrt(Math.sqrt(rb)));
            }
        }
        if (spectr0 == 2) {
            for (int s = 0; s <= st_n; s++) {
                // Mode 2 colours by depth alone: az=0 gives b_xy=0.75π, so red ≈ 0.71, green 1 and
                // blue ≈ 0.71, or 0.84, 1, 0.84 after the square root.
                float b_xy = (float) (Math.PI * (0.75f + az[s]));
                float rr = (float) (Math.abs(Math.sin(b_xy)));
                float rg = (float) (Math.abs(Math.sin(b_xy - Math.PI / 4)));
                float rb = (float) (Math.abs(Math.sin(b_xy - Math.PI / 2)));
                if (rr > 2) rr = 4 - rr;
                if (rg > 2) rg = 4 - rg;
                if (rb > 2) rb = 4 - rb;
                if (rr > 1) rr = 2 - rr;
                if (rg > 1) rg = 2 - rg;
                if (rb > 1) rb = 2 - rb;
                sr[s] = (float) (Math.sqrt(rr));
                sg[s] = (float) (Math.sqrt(rg));
                sb[s] = (float) (Math.sqrt(rb));
            }
        }
        if (spectr0 == 3) {
            for (int s = 0; s <= st_n; s++) {
                // Mode 3: yf0 is the distance from (0,-0.55) with x doubled and xf0 its angle, and
                // both feed chained sines. The RGB triple is rotated by lp, sp and jp and folded
                // back into 0..1 for values up to 10. The tiny additions keep yf0 and the roots
                // above zero, and since yf0 ≥ |0.55+sy| the acos argument stays within ±1.
                float yf0 = (float) (Math.sqrt(Math.pow(0.55f + sy[s][0], 2) + Math.pow(2 * sx[s][0], 2)
                        + 0.0000001f));
                float xf0 = (float) (Math.acos((0.55f + sy[s][0]) / yf0));
                float af0 = (float) (Math.sqrt(xf0 * xf0 + yf0 * yf0 + 0.00001f) / 1.42f);
                xf0 = (float) (5 * Math.PI * Math.abs(xf0));
                yf0 = (float) (5 * Math.PI * Math.abs(yf0));
                af0 = (float) (5 * Math.PI * Math.abs(af0));

                float xf = (float) (xf0 + (1.8f - Math.abs(Math.sin(af0))));
                float yf = (float) (yf0 + (1.8f + Math.abs(Math.sin(xf))));
                float af = (float) (af0 + (1.8f - Math.abs(Math.sin(yf))));

                float rr = (float) (Math.sqrt(Math.abs(xf) + 0.0001f));
                float rg = (float) (Math.sqrt(Math.abs(yf) + 0.0001f));
                float rb = (float) (Math.sqrt(Math.abs(af) + 0.0001f));

                //изменение цвета от поворота модели
                float dir_x = rr * cosx - rg * sinx;
                float dir_y = rr * sinx + rg * cosx;
                rr = dir_x * cosy - rb * siny;
                float dir_z = dir_x * siny + rb * cosy;
                rb = dir_z * cosz - dir_y * sinz;
                rg = dir_z * sinz + dir_y * cosz;
                rr = Math.abs(rr);
                rg = Math.abs(rg);
                rb = Math.abs(rb);
                if (rr > 5) rr = 10 - rr;
                if (rg > 5) rg = 10 - rg;
                if (rb > 5) rb = 10 - rb;
                if (rr > 4) rr = 8 - rr;
                if (rg > 4) rg = 8 - rg;
                if (rb > 4) rb = 8 - rb;
                if (rr > 3) rr = 6 - rr;
                if (rg > 3) rg = 6 - rg;
                if (rb > 3) rb = 6 - rb;
                if (rr > 2) rr = 4 - rr;
                if (rg > 2) rg = 4 - rg;
                if (rb > 2) rb = 4 - rb;
                if (rr > 1) rr = 2 - rr;
                if (rg > 1) rg = 2 - rg;
                if (rb > 1) rb = 2 - rb;
                sr[s] = (float) (Math.sqrt(rr));
                sg[s] = (float) (Math.sqrt(rg));
                sb[s] = (float) (Math.sqrt(rb));
            }
        }
        if (spectr0 == 4) {
            for (int s = 0; s <= st_n; s++) {
                // Mode 4 takes red from the spin angle alone; green and blue add the distance from
                // the axis.
                float b_x = (a_r[s]);
                float b_y = (float) (Math.sqrt(sy[s][0] * sy[s][0] + sx[s][0] * sx[s][0]));
                float b_xy = 1.0f;
                float rr = (float) (Math.abs(Math.sin(b_x)));
                float rg = (float) (Math.abs(Math.sin(b_y + Math.sin(b_x) + b_xy)));
                float rb = (float) (Math.abs(Math.sin(b_x + b_y + Math.sin(b_x) + b_xy)));
                sr[s] = (float) (Math.sqrt(rr));
                sg[s] = (float) (Math.sqrt(rg));
                sb[s] = (float) (Math.sqrt(rb));
            }
        }
        if (spectr0 == 5) {
            for (int s = 0; s <= st_n; s++) {
                // Mode 5 uses the same position terms as mode 0, but as plain sines of b_x, b_y
                // and the distance without the multiplier, then square-rooted.
                float b_x = Math.abs(1 - Math.abs(2 * sx[s][0]));
                float b_y = Math.abs(1 - Math.abs(2 * sy[s][0]));
                float b_xy = (float) Math.sqrt(sy[s][0] * sy[s][0] + sx[s][0] * sx[s][0]);
                float rr = (float) (Math.abs(Math.sin(b_x)));
                float rg = (float) (Math.abs(Math.sin(b_y)));
                float rb = (float) (Math.abs(Math.sin(b_xy)));
                if (rr > 2) rr = 4 - rr;
                if (rg > 2) rg = 4 - rg;
                if (rb > 2) rb = 4 - rb;
                if (rr > 1) rr = 2 - rr;
                if (rg > 1) rg = 2 - rg;
                if (rb > 1) rb = 2 - rb;
                sr[s] = (float) (Math.sqrt(rr));
                sg[s] = (float) (Math.sqrt(rg));
                sb[s] = (float) (Math.sqrt(rb));
            }
        }
        if (spectr0 == 6) {
            for (int s = 0; s <= st_n; s++) {
                // Mode 6 uses distance and spin angle, shifted by sp, jp and lp so colours cycle
                // over time; with no square root its channels stay darker than in the rooted
                // modes.
                float x0 = (float) Math.sqrt(sy[s][0] * sy[s][0] + sx[s][0] * sx[s][0]);
                float y0 = a_r[s];
                float z0 = (float) (Math.sqrt(Math.pow(x0, 2) + Math.pow(y0, 2) + 0.000001f));
                float rg = (float) Math.abs(Math.sin(3.14f * (x0 + y0) + sp));
                float rb = (float) Math.abs(Math.sin(3.14f * (x0 + z0) + jp));
                float rr = (float) Math.abs(Math.sin(3.14f * (x0 + y0 + z0) + lp));
                sr[s] = rr;
                sg[s] = rg;
                sb[s] = rb;
            }
        }
        if (spectr0 == 7) {
            for (int s = 0; s <= st_n; s++) {
                // Mode 7 makes rings around the axis: |sin(4π·distance)| repeats every 0.25 of
                // distance, with fixed channel offsets and everything shifted by lp.
                float b_x = (float) Math.sqrt(sy[s][0] * sy[s][0] + sx[s][0] * sx[s][0]);
                float x1 = (float) Math.abs(Math.sin(4 * Math.PI * b_x - 0.3141592700403172 + lp));
                float y1 = (float) Math.abs(Math.sin(4 * Math.PI * b_x - 1.2566370801612687 + lp));
                float z1 = (float) Math.abs(Math.sin(4 * Math.PI * b_x - 2.199114820062152 + lp));
                sr[s] = x1;
                sg[s] = y1;
                sb[s] = z1;
            }
        }
        if (spectr0 == 8) {
            for (int s = 0; s <= st_n; s++) {
                float b_y = (float) Math.sqrt(sy[s][0] * sy[s][0] + sx[s][0] * sx[s][0]);
                // Mode 8: b_x is the angle of the center from the x axis, via asin of y over
                // distance, combined with the twinkle phases and lp, sp and jp; blue also takes
                // red as input.
                float b_x = (float) Math.abs(1.0 * Math.asin(sy[s][0] / b_y));
                float b_xy = 1f + az[s] + lp;
                float rr = (float) Math.abs(Math.sin(lp + b_x + xr[s]));
                float rg = (float) Math.abs(Math.sin(sp + b_y + yr[s]));
                float rb = (float) Math.abs(Math.sin(jp + b_xy + rr));
                sr[s] = (float) (Math.sqrt(rr));
                sg[s] = (float) (Math.sqrt(rg));
                sb[s] = (float) (Math.sqrt(rb));
            }
        }
        if (spectr0 == 9) {
            for (int s = 0; s <= st_n; s++) {
                // Mode 9 applies mode 6's formulas to the spawn position ax, ay, so colour is tied
                // to where the star appeared rather than where it is now.
                float x0 = (float) (Math.PI * ax[s]);
                float y0 = (float) (Math.PI * ay[s]);
                float z0 = (float) (Math.sqrt(x0 * x0 + y0 * y0 + 0.0001f));
                float rg = (float) Math.abs(Math.sin(3.14f * (x0 + y0) + sp));
                float rb = (float) Math.abs(Math.sin(3.14f * (x0 + z0) + jp));
                float rr = (float) Math.abs(Math.sin(3.14f * (x0 + y0 + z0) + lp));
                sr[s] = rr;
                sg[s] = rg;
                sb[s] = rb;
            }
        }
        if (spectr0 == 10) {
            for (int s = 0; s <= st_n; s++) {
                // Modes 10 and 11 use a 3D distance with x and y doubled and depth measured from
                // -0.5, plus 0.25*lp, so colours creep outward over time; mode 10 chains each
                // channel into the next.
                float b_y = (float) Math.sqrt(Math.pow(2 * sy[s][0], 2) + Math.pow(2 * sx[s][0], 2));
                float b_xy = (float) Math.sqrt(b_y * b_y + Math.pow((az[s] + 0.5f), 2)) + 0.25f * lp;
                float rr = (float) (Math.abs(Math.sin(b_xy * Math.PI)));
                float rg = (float) (Math.abs(Math.sin(b_xy * Math.PI + Math.PI / 4 + rr)));
                float rb = (float) (Math.abs(Math.sin(b_xy * Math.PI + Math.PI / 2 + rg)));
                if (rr > 2) rr = 4 - rr;
                if (rg > 2) rg = 4 - rg;
                if (rb > 2) rb = 4 - rb;
                if (rr > 1) rr = 2 - rr;
                if (rg > 1) rg = 2 - rg;
                if (rb > 1) rb = 2 - rb;
                sr[s] = (float) (Math.sqrt(rr));
                sg[s] = (float) (Math.sqrt(rg));
                sb[s] = (float) (Math.sqrt(rb));
            }
        }
        if (spectr0 == 11) {
            for (int s = 0; s <= st_n; s++) {
                // Mode 11 is mode 10 without the chaining, using fixed offsets of π/4 and π/2.
                float b_y = (float) Math.sqrt(Math.pow(2 * sy[s][0], 2) + Math.pow(2 * sx[s][0], 2));
                float b_xy = (float) Math.sqrt(b_y * b_y + Math.pow((az[s] + 0.5f), 2)) + 0.25f * lp;
                float rr = (float) (Math.abs(Math.sin(b_xy * Math.PI)));
                float rg = (float) (Math.abs(Math.sin(b_xy * Math.PI + Math.PI / 4)));
                float rb = (float) (Math.abs(Math.sin(b_xy * Math.PI + Math.PI / 2)));

                if (rr > 2) rr = 4 - rr;
                if (rg > 2) rg = 4 - rg;
                if (rb > 2) rb = 4 - rb;
                if (rr > 1) rr = 2 - rr;
                if (rg > 1) rg = 2 - rg;
                if (rb > 1) rb = 2 - rb;

                sr[s] = (float) (Math.sqrt(rr));
                sg[s] = (float) (Math.sqrt(rg));
                sb[s] = (float) (Math.sqrt(rb));
            }
        }
        if (spectr0 == 12) {
            for (int s = 0; s <= st_n; s++) {
                // Mode 12 mixes center position and twinkle phase with a 0.1 cross term; values
                // reach at most about 1.1, which the last fold brings back into 0..1.
                float xf0 = (float) (Math.PI / 2 * (0.5f + sx[s][0] + xr[s]));
                float yf0 = (float) (Math.PI / 2 * (0.5f + sy[s][0] + yr[s]));
                float af0 = (0.5f + az[s]);
                float rr = (float) Math.abs(Math.cos(lp + xf0) + 0.1f * Math.cos(Math.PI * Math.sin(yf0 * xf0)));
                float rg = (float) Math.abs(Math.cos(sp + yf0) + 0.1f * Math.sin(Math.PI * Math.sin(yf0 * xf0)));
                float rb = (float) Math.abs(Math.cos(jp + af0) + 0.1f * Math.sin(Math.PI * Math.sin(xf0 * yf0)));
                if (rr > 2) rr = 4 - rr;
                if (rg > 2) rg = 4 - rg;
                if (rb > 2) rb = 4 - rb;
                if (rr > 1) rr = 2 - rr;
                if (rg > 1) rg = 2 - rg;
                if (rb > 1) rb = 2 - rb;
                sr[s] = (float) (Math.sqrt(rr));
                sg[s] = (float) (Math.sqrt(rg));
                sb[s] = (float) (Math.sqrt(rb));
            }
        }
        if (spectr0 == 13) {
            for (int s = 0; s <= st_n; s++) {
                // Mode 13 uses x across the screen and a halved, slightly wavy y in the same
                // phase-shifted sines as mode 6.
                float x0 = 0.5f + sx[s][0];
                float y0 = (float) (0.5f * sy[s][0] + 0.025f * Math.sin(25.12f * (0.5f + sx[s][0])));
                float z0 = (float) (Math.sqrt(Math.pow(Math.sin(x0), 2) + Math.pow(Math.sin(y0), 2) + 0.000001f));
                float rg = (float) Math.abs(Math.sin(3.14f * (x0 + y0) + sp));
                float rb = (float) Math.abs(Math.sin(3.14f * (x0 + z0) + jp));
                float rr = (float) Math.abs(Math.sin(3.14f * (x0 + y0 + z0) + lp));
                sr[s] = rr;
                sg[s] = rg;
                sb[s] = rb;
            }
        }
        if (spectr0 == 14) {
            for (int s = 0; s <= st_n; s++) {
                // Mode 14: squared sines of position and phases plus up to 0.5 reach at most 1.5
                // and are folded into 0..1, so 1.3 becomes 0.7.
                float b_x = 3.14f * (0.5f + sx[s][0]);
                float b_y = 3.14f * (0.5f + sy[s][0]);
                float b_xy = 0.5f * (float) Math.abs(Math.sin(b_x) * Math.sin(b_y));
                float x1 = (float) (Math.pow(Math.sin(lp + b_x + jp), 2) + b_xy);
                float y1 = (float) (Math.pow(Math.sin(sp + b_y + jp), 2) + b_xy);
                float z1 = (float) (Math.pow(Math.sin(b_x + b_y - sp), 2) + b_xy);
                x1 = Math.abs(x1);
                y1 = Math.abs(y1);
                z1 = Math.abs(z1);
                if (x1 > 1) x1 = 2 - x1;
                if (y1 > 1) y1 = 2 - y1;
                if (z1 > 1) z1 = 2 - z1;
                sr[s] = x1;
                sg[s] = y1;
                sb[s] = z1;
            }
        }
        if (spectr0 == 15) {
            for (int s = 0; s <= st_n; s++) {
                // Mode 15 builds nested sines of distance and spin angle, each channel feeding the
                // next and shifted by lp, sp or jp.
                float b_x = (float) (Math.sqrt(sy[s][0] * sy[s][0] + sx[s][0] * sx[s][0])); //расстояние
                float b_y = (a_r[s]); //угол
                float b_xy = (float) (Math.sqrt(Math.pow(b_x, 2) + Math.pow(b_y, 2) + 0.000001f));
                float x1 = (float) (Math.sin(Math.sin(b_x) + Math.sin(Math.sin(b_x * b_y)) + lp));
                float y1 = (float) (Math.sin(Math.sin(b_y) + Math.sin(Math.sin(b_y * b_xy * x1)) + sp));
                float z1 = (float) (Math.sin(Math.sin(b_xy) + Math.sin(Math.sin(y1 * x1)) + jp));
                x1 = Math.abs(x1);
                y1 = Math.abs(y1);
                z1 = Math.abs(z1);
                if (x1 > 1) x1 = 2 - x1;
                if (y1 > 1) y1 = 2 - y1;
                if (z1 > 1) z1 = 2 - z1;
                sr[s] = x1;
                sg[s] = y1;
                sb[s] = z1;
            }
        }
        if (spectr0 == 16) {
            for (int s = 0; s <= st_n; s++) {
                // Mode 16 is mode 7 at half the ring frequency, repeating every 0.5 of distance.
                float b_x = (float) Math.sqrt(sy[s][0] * sy[s][0] + sx[s][0] * sx[s][0]);
                float x1 = (float) Math.abs(Math.sin(2 * Math.PI * b_x - 0.3141592700403172 + lp));
                float y1 = (float) Math.abs(Math.sin(2 * Math.PI * b_x - 1.2566370801612687 + lp));
                float z1 = (float) Math.abs(Math.sin(2 * Math.PI * b_x - 2.199114820062152 + lp));
                sr[s] = x1;
                sg[s] = y1;
                sb[s] = z1;
            }
        }
        if (spectr0 == 17) {
            for (int s = 0; s <= st_n; s++) {
                // Modes 17 and 18 colour by spin angle alone: 17 cycles with lp, while 18
                // multiplies lp by 0, so its colour depends only on the angle.
                float b_y = a_r[s];
                float x1 = (float) Math.abs(Math.sin(Math.PI * b_y - 0.3141592700403172 + lp));
                float y1 = (float) Math.abs(Math.sin(Math.PI * b_y - 1.2566370801612687 + lp));
                float z1 = (float) Math.abs(Math.sin(Math.PI * b_y - 2.199114820062152 + lp));
                sr[s] = x1;
                sg[s] = y1;
                sb[s] = z1;
            }
        }
        if (spectr0 == 18) {
            for (int s = 0; s <= st_n; s++) {
                float b_y = a_r[s];
                float x1 = (float) Math.abs(Math.sin(0.5f * b_y - 0.3141592700403172 + 0.0f * lp));
                float y1 = (float) Math.abs(Math.sin(0.5f * b_y - 0.9424778335276408 + 0.0f * lp));
                float z1 = (float) Math.abs(Math.sin(0.5f * b_y - Math.PI / 2 + 0.0f * lp));
                sr[s] = x1;
                sg[s] = y1;
                sb[s] = z1;
            }
        }
        if (spectr0 == 19) {
            for (int s = 0; s <= st_n; s++) {
                // Mode 19 makes static rings by distance with no time phase.
                float b_x = (float) Math.sqrt(sy[s][0] * sy[s][0] + sx[s][0] * sx[s][0]);
                float x1 = (float) Math.abs(Math.sin(2.5 * Math.PI * b_x + Math.PI / 2));
                float y1 = (float) Math.abs(Math.sin(2.5 * Math.PI * b_x + Math.PI / 4));
                float z1 = (float) Math.abs(Math.sin(2.5 * Math.PI * b_x + 0.0));
                sr[s] = x1;
                sg[s] = y1;
                sb[s] = z1;
            }
        }
        if (spectr0 == 20) {
            for (int s = 0; s <= st_n; s++) {
                // Mode 20 colours by star index, s/st_n from 0 to 1, a gradient along the order
                // ScreenChanged used for starting depths. Blue below 0.5 is reflected to 1 - z1,
                // which keeps it at 0.5 or more.
                float b_xy = 1.0f * s / st_n;
                float x1 = (float) Math.abs(Math.sin(1.5 * Math.PI * b_xy + 0.9424778335276408));
                float y1 = (float) Math.abs(Math.sin(1.5 * Math.PI * b_xy + Math.PI / 2));
                float z1 = (float) Math.abs(Math.sin(1.5 * Math.PI * b_xy + 2.199114820062152));
                if (z1 < 0.5f) {
                    z1 = 1 - z1;
                }
                if (x1 > 1) x1 = 2 - x1;
                if (y1 > 1) y1 = 2 - y1;
                if (z1 > 1) z1 = 2 - z1;
                sr[s] = x1;
                sg[s] = y1;
                sb[s] = z1;
            }
        }
    }
}
