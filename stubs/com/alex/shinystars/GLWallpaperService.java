package com.alex.shinystars;

import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

/**
 * Stand-in for the GL wallpaper library that LwpService extends: a WallpaperService whose engine
 * hands the GL work on to Android's own GLSurfaceView and its GL thread, drawing into the engine's
 * surface.
 */
public class GLWallpaperService extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new GLEngine();
    }

    public class GLEngine extends Engine {
        public static final int RENDERMODE_CONTINUOUSLY = GLSurfaceView.RENDERMODE_CONTINUOUSLY;

        private final WallpaperGLSurfaceView mGLSurfaceView = new WallpaperGLSurfaceView();

        /** A GLSurfaceView whose holder is the engine's, so the surface callbacks reach it. */
        class WallpaperGLSurfaceView extends GLSurfaceView {
            WallpaperGLSurfaceView() {
                super(GLWallpaperService.this);
            }

            @Override
            public SurfaceHolder getHolder() {
                return getSurfaceHolder();
            }

            void onDestroy() {
                // Ends the GL thread.
                super.onDetachedFromWindow();
            }
        }

        public void setEGLContextClientVersion(int version) {
            mGLSurfaceView.setEGLContextClientVersion(version);
        }

        public void setRenderer(GLSurfaceView.Renderer renderer) {
            mGLSurfaceView.setRenderer(renderer);
        }

        public void setRenderMode(int renderMode) {
            mGLSurfaceView.setRenderMode(renderMode);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            if (visible) {
                mGLSurfaceView.onResume();
            } else {
                mGLSurfaceView.onPause();
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            mGLSurfaceView.onDestroy();
        }
    }
}
