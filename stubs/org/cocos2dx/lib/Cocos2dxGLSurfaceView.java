/*
 * Stand-in for the Cocos2d-x engine's GL view, which no registry serves: a plain view, no GL, that
 * takes touches only while interaction is on.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

public class Cocos2dxGLSurfaceView extends View {
    private Cocos2dxRenderer mRenderer;
    private boolean mInteraction = true;

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
    }

    public void setCocos2dxRenderer(Cocos2dxRenderer renderer) {
        mRenderer = renderer;
    }

    public void setInteraction(boolean interaction) {
        mInteraction = interaction;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches reach no renderer here, while the engine's view queues them and returns true.
        return mInteraction && mRenderer != null;
    }
}
