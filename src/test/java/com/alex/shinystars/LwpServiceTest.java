/*
 * Starts the wallpaper service under Robolectric as the system would and checks what can be
 * observed: settings and screen size loaded on create, a touchable engine whose renderer builds
 * and rebuilds its star arrays, drag rotation that eases back after release, and camera tilt from
 * the orientation sensor. Fields drives the GL callbacks by hand with null GL objects and reads
 * private fields by name, so renaming those fields breaks these tests.
 */
package com.alex.shinystars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/** The wallpaper as the system starts it. */
@RunWith(RobolectricTestRunner.class)
public class LwpServiceTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void startLoadsSettingsAndScreenAndMakesAnEngineThatDraws() {
        // Only three keys are stored, so the other four must come back as defaults; commit writes
        // them before the service reads them in create.
        context.getSharedPreferences("mysettings", Context.MODE_PRIVATE).edit()
                .putInt("arg2", 7).putInt("arg8", 0).putInt("arg10", 2).commit();

        LwpService service = Robolectric.buildService(LwpService.class).create().get();

        assertEquals(7, Settings.Arg2);
        assertEquals(0, Settings.Arg8);
        assertEquals(2, Settings.Arg10);
        assertEquals(9, Settings.Arg3);
        assertEquals(12, Settings.Arg4);
        assertEquals(5, Settings.Arg6);
        assertEquals(4, Settings.Arg9);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        assertEquals(metrics.widthPixels, MyClassRenderer.width0);
        assertEquals(metrics.heightPixels, MyClassRenderer.height0);

        WallpaperService.Engine engine = service.onCreateEngine();
        int flags = Fields.getInt(engine, "mWindowFlags");
        // A clear FLAG_NOT_TOUCHABLE bit means the engine's window receives touch events.
        assertEquals("touch reaches the engine", 0, flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        MyClassRenderer renderer = Fields.drawFirstFrame(Fields.<MyClassRenderer>get(engine, "renderer"));
        // The test expects 50 stars plus 30 per step of Arg10: 2 gives 110, the default 5 gives
        // 200, and 15 gives 500.
        assertEquals(50 + 30 * 2, Fields.getInt(renderer, "st_n"));
        // The test expects (st_n + 1) * si * 3: with 110 stars and 16 rim points that is 111 * 16
        // * 3 = 5328.
        assertEquals((110 + 1) * 16 * 3, Fields.getInt(renderer, "sizeindex"));
        engine.onDestroy();
    }

    @Test
    public void changedSizeSidesOrCountRebuildTheStarsOnTheNextFrame() {
        MyClassRenderer renderer = Fields.drawFirstFrame(Fields.startRenderer());
        assertEquals(200, Fields.getInt(renderer, "st_n"));

        // Settings are changed directly, and the next frame alone must pick them up and rebuild.
        Settings.Arg10 = 15;
        Settings.Arg9 = 0;
        renderer.onDrawFrame(null);
        assertEquals(500, Fields.getInt(renderer, "st_n"));
        // Arg9 0 gives 8 rim points, so 501 * 8 * 3 = 12024.
        assertEquals(8, Fields.getInt(renderer, "si"));
        assertEquals(501 * 8 * 3, Fields.getInt(renderer, "sizeindex"));

        Settings.Arg9 = 3;
        renderer.onDrawFrame(null);
        assertEquals("three sides are forced to 16 rim points", 16, Fields.getInt(renderer, "si"));

        // sx0 is static, so this is the renderer's own array and it shows the rebuild after the
        // next frame.
        float[] sx0 = Fields.get(MyClassRenderer.class, "sx0");
        float before = sx0[2];
        Settings.Arg2 = 10;
        renderer.onDrawFrame(null);
        assertTrue("a larger size makes larger stars", Math.abs(sx0[2]) > Math.abs(before));
    }

    @Test
    public void touchRotatesWhileDraggingAndEasesBackAfterRelease() {
        WallpaperService.Engine engine = Fields.startEngine();
        MyClassRenderer renderer = Fields.drawFirstFrame(Fields.<MyClassRenderer>get(engine, "renderer"));

        // A press at x 200 moved to 40 is a 160-pixel drag, stored as a fraction of screen width;
        // on a 320-pixel screen that is 0.5.
        engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 100, 0));
        assertEquals(1f, Fields.getFloat(renderer, "tvinkle"), 0f);
        engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 40, 100, 0));
        float drag = 160f / MyClassRenderer.width0;
        assertEquals(drag, Fields.getFloat(renderer, "touch_x_0"), 1e-6f);
        renderer.onDrawFrame(null);
        assertEquals("held while dragging", drag, Fields.getFloat(renderer, "touch_x_0"), 1e-6f);
        float[] ax = Fields.get(MyClassRenderer.class, "ax");
        float[] ay = Fields.get(MyClassRenderer.class, "ay");
        float[] az = Fields.get(MyClassRenderer.class, "az");
        float[] spin = Fields.get(MyClassRenderer.class, "a_r");
        float[][] sx = Fields.get(MyClassRenderer.class, "sx");
        // Each star centre is first turned by its own spin a_r about the view axis and then by the
        // drag about the vertical axis; only x is checked, as x cos d - z sin d.
        for (int s = 0; s <= 200; s++) {
            // the centre, spun about the view axis, is turned by the drag about the vertical axis
            double x = ax[s] * Math.cos(spin[s]) - ay[s] * Math.sin(spin[s]);
            double turned = x * Math.cos(drag) - az[s] * Math.sin(drag);
            assertEquals("star " + s, turned, sx[s][0], 0.003);
        }

        // On release the drag passes to touch_x_1, which shrinks by 0.01 each frame, so ten frames
        // leave drag - 0.1.
        engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 40, 100, 0));
        assertEquals(drag, Fields.getFloat(renderer, "touch_x_1"), 1e-6f);
        for (int frame = 0; frame < 10; frame++) renderer.onDrawFrame(null);
        assertEquals("eases back 0.01 a frame", drag - 0.1f, Fields.getFloat(renderer, "touch_x_1"), 1e-4f);
        assertTrue("twinkling calms down", Fields.getFloat(renderer, "tvinkle") < 0.9f);
        engine.onDestroy();
    }

    @Test
    public void tiltSetsTheCameraAngles() {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadow = shadowOf(sensorManager);
        // The sensor is added before the service is built, so it already exists when the service
        // registers for it.
        Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        shadow.addSensor(orientation);
        ServiceController<LwpService> service = Robolectric.buildService(LwpService.class).create();
        WallpaperService.Engine engine = service.get().onCreateEngine();
        MyClassRenderer renderer = Fields.drawFirstFrame(Fields.<MyClassRenderer>get(engine, "renderer"));
        // The test keeps both the renderer's own array and a copy, so a change shows only if the
        // renderer writes into this same array.
        float[] view = Fields.get(renderer, "viewMatrix");
        float[] flat = view.clone();

        // azimuth, pitch (DATA_Y) and roll (DATA_Z)
        shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder(orientation, new float[] {0, 40, 30}).build());

        // Both tilt angles are expected to come out as 0.3.
        assertEquals(0.3f, LwpService.az, 1e-6f);
        assertEquals(0.3f, LwpService.ay, 1e-6f);
        renderer.onDrawFrame(null);
        assertTrue("the camera moves", Math.abs(view[2] - flat[2]) > 0.1f);

        engine.onDestroy();
        service.destroy();
        // The service itself is the listener, so destroying it must unregister it.
        assertFalse("a destroyed wallpaper stops listening", shadow.hasListener(service.get()));
    }
}
