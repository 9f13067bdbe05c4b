package com.alex.shinystars;

import android.service.wallpaper.WallpaperService;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;

/** Starts the wallpaper as the system does and reads the private state that the tests check. */
final class Fields {

    /**
     * Only static helpers; no instances.
     */
    private Fields() {
    }

    /** Binds LwpService and makes its engine. */
    static WallpaperService.Engine startEngine() {
        // create() runs LwpService.onCreate first, which loads the settings and screen size the
        // engine needs.
        return Robolectric.buildService(LwpService.class).create().get().onCreateEngine();
    }

    /** Binds LwpService, makes its engine and returns the engine's renderer. */
    static MyClassRenderer startRenderer() {
        return get(startEngine(), "renderer");
    }

    /** Does the GL thread's part up to the first frame. */
    static MyClassRenderer drawFirstFrame(MyClassRenderer renderer) {
        // Null GL10 and EGLConfig: this works only while the renderer ignores those arguments.
        renderer.onSurfaceCreated(null, null);
        // The screen size LwpService stored on create.
        renderer.onSurfaceChanged(null, MyClassRenderer.width0, MyClassRenderer.height0);
        renderer.onDrawFrame(null);
        return renderer;
    }

    /** A field of the object, or a static field where the object is a Class. */
    @SuppressWarnings("unchecked")
    static <T> T get(Object object, String name) {
        Class<?> type = object instanceof Class ? (Class<?>) object : object.getClass();
        // getDeclaredField sees only the class's own fields, so the search climbs the
        // superclasses; mWindowFlags, for one, is declared in WallpaperService.Engine.
        for (; type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                // A static field is read with a null receiver.
                return (T) field.get(object instanceof Class ? null : object);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name);
    }

    static int getInt(Object object, String name) {
        // The boxed value is unboxed here; a field of another type throws ClassCastException.
        return Fields.<Integer>get(object, name);
    }

    static float getFloat(Object object, String name) {
        return Fields.<Float>get(object, name);
    }
}
