/*
 * Receives user input from the menu controls: each action carries the source view, the control's
 * adapter, a target view, a position and a typed value, and onTouch gets raw touches.
 */
package com.teltario.camera.control;

import android.view.MotionEvent;
import android.view.View;

public interface MenuActionListener
{
    public void onFloatAction(View view, Object adapter, View target, int position, float value);
    public void onIntAction(View view, Object adapter, View target, int position, int value);
    public void onLongAction(View view, Object adapter, View target, int position, long id);
    public void onSliderChange(View view, Object adapter, View target, int position, float value);
    public void onTouch(MotionEvent event);
}
