/*
 * Runs a live wallpaper that draws with OpenGL ES 2.0 and feeds it device tilt and saved settings.
 * onCreate registers for orientation sensor updates, loads seven integer settings from shared
 * preferences into the static fields of Settings (using built-in defaults for missing keys), and
 * records the screen size in MyClassRenderer's static fields. Each wallpaper instance gets a
 * MyClassEngine whose renderer also receives the touch events. onSensorChanged scales two sensor
 * readings into the static ay and az, which keep changing until onDestroy unregisters the
 * listener.
 */
package com.alex.shinystars;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

public class LwpService extends GLWallpaperService implements SensorEventListener {

    /**
     * Scaled sensor readings, rewritten on every sensor event; static so code outside the service
     * can read them without a reference to it.
     */
    public static float ay;
    public static float az;

    /**
     * Static and set in onCreate, so it is null until the service has been created; onDestroy uses
     * the same manager to unregister.
     */
    public static SensorManager mSensorManager;
    public static Sensor mOrientation;

    public void onCreate() {

        super.onCreate();

        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // Получаем сенсор
        mOrientation = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        // Подключаем слушателя
        mSensorManager.registerListener(this, mOrientation, SensorManager.SENSOR_DELAY_FASTEST);

        mSensorManager.registerListener(this, mOrientation, SensorManager.SENSOR_DELAY_GAME);

        // Opens the same preference file Settings uses and stores it in that class's static field,
        // so stored values are read even if the settings screen has never been opened.
        Settings.mSettings = getSharedPreferences(Settings.APP_PREFERENCES, Context.MODE_PRIVATE);

        // Defaults for keys that are absent; they duplicate the ones Settings.onCreate assigns, so
        // changing one set without the other makes first-run values and reset values differ.
        Settings.Arg02 = 4;
        Settings.Arg03 = 9;
        Settings.Arg04 = 12;
        Settings.Arg06 = 5;
        Settings.Arg08 = 1;
        Settings.Arg09 = 4;
        Settings.Arg010 = 5;


        // contains() picks between stored and default value, so a key never written yields the
        // default here rather than getInt's fallback of 0.
        if (Settings.mSettings.contains(Settings.APP_PREFERENCES_ARG2)) {

            Settings.Arg2 = Settings.mSettings.getInt(Settings.APP_PREFERENCES_ARG2, 0);
        }
        else {
            Settings.Arg2 = Settings.Arg02;
        }

        if (Settings.mSettings.contains(Settings.APP_PREFERENCES_ARG3)) {

            Settings.Arg3 = Settings.mSettings.getInt(Settings.APP_PREFERENCES_ARG3, 0);
        }
        else {
            Settings.Arg3 = Settings.Arg03;
        }

        if (Settings.mSettings.contains(Settings.APP_PREFERENCES_ARG4)) {

            Settings.Arg4 = Settings.mSettings.getInt(Settings.APP_PREFERENCES_ARG4, 0);
        }
        else {
            Settings.Arg4 = Settings.Arg04;
        }

        if (Settings.mSettings.contains(Settings.APP_PREFERENCES_ARG6)) {

            Settings.Arg6 = Settings.mSettings.getInt(Settings.APP_PREFERENCES_ARG6, 0);
        }
        else {
            Settings.Arg6 = Settings.Arg06;
        }

        if (Settings.mSettings.contains(Settings.APP_PREFERENCES_ARG8)) {

            Settings.Arg8 = Settings.mSettings.getInt(Settings.APP_PREFERENCES_ARG8, 0);
        }
        else {
            Settings.Arg8 = Settings.Arg08;
        }

        if (Settings.mSettings.contains(Settings.APP_PREFERENCES_ARG9)) {

            Settings.Arg9 = Settings.mSettings.getInt(Settings.APP_PREFERENCES_ARG9, 0);
        }
        else {
            Settings.Arg9 = Settings.Arg09;
        }

        if (Settings.mSettings.contains(Settings.APP_PREFERENCES_ARG10)) {

            Settings.Arg10 = Settings.mSettings.getInt(Settings.APP_PREFERENCES_ARG10, 0);
        }
        else {
            Settings.Arg10 = Settings.Arg010;
        }

        // Screen size in pixels, read once in onCreate and handed to the renderer through its
        // static fields.
        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
        MyClassRenderer.width0 = displaymetrics.widthPixels;
        MyClassRenderer.height0 = displaymetrics.heightPixels;
    }

    public void onDestroy() {
        // Unregisters this listener from every sensor it was registered for, which stops further
        // updates to ay and az.
        mSensorManager.unregisterListener(this);
        super.onDestroy();
    }

    @Override
    public Engine onCreateEngine() {
        return new MyClassEngine();
    }

    /**
     * Engine for one wallpaper instance; each onCreateEngine call builds a new one with its own
     * renderer.
     */
    class MyClassEngine extends GLEngine {

        private MyClassRenderer renderer = null;

        public MyClassEngine() {

            super();

            // Without this the wallpaper framework does not deliver touches to onTouchEvent below.
            setTouchEventsEnabled(true);

            // запрос контекста версии 2.0
            setEGLContextClientVersion(2);

            // установка рендерера
            renderer = new MyClassRenderer();
            setRenderer(renderer);

            // непрерывный рендер
            setRenderMode(RENDERMODE_CONTINUOUSLY);

        }

        public void onDestroy() {

            super.onDestroy();
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            // Forwards every touch straight to the renderer, which the constructor has already
            // set, so it is non-null here.
            renderer.onTouchEvent(event);
        }

    }


    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Multiplies the readings at indices DATA_Y and DATA_Z by different factors: a DATA_Y reading
     * of 40 gives az = 0.3, and a DATA_Z reading of -20 gives ay = -0.2.
     */
    public void onSensorChanged(SensorEvent event) {
        az = 0.0075f*event.values[SensorManager.DATA_Y];
        ay = 0.01f*event.values[SensorManager.DATA_Z];

    }
}
