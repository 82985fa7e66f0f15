package com.teltario.camera.control;

import android.view.MotionEvent;
import android.view.View;

import com.teltario.camera.component.MenuItem2;

public interface ControlCallback {

    public void onControlAction(ControlLifecycle control, MenuItem2 view,
            int flag, long data, Object param);

    public void onControlUpdated(ControlLifecycle control, int id1, int id2,
            float max);

    public void onControlChanged(ControlLifecycle control, int id1, int id2,
            float max);

    public void onViewVisibilityChanged(boolean bNeedRotate, View exclude);

    public void onLayoutChanged(int orientation, int rotation);
    
    public void onTouchEvent(MotionEvent event);
}
