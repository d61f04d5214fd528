/*
 * Stand-in for the Cocos2d-x engine's Cocos2dxActivity, which no registry serves: only the members
 * that the game activity uses. No GL: the view comes from onCreateView(), and work meant for the GL
 * thread is queued on the main looper.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public abstract class Cocos2dxActivity extends Activity {
    protected Cocos2dxGLSurfaceView mGLSurfaceView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike the engine, this neither puts the view on screen nor gives it a renderer.
        mGLSurfaceView = onCreateView();
    }

    public abstract Cocos2dxGLSurfaceView onCreateView();

    public void runOnGLThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
