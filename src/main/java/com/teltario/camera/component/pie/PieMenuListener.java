/*
 * Receives what the pie menu renderer reports: touches it consumed, sub item clicks with the group
 * position, and main item clicks with the group's state value.
 */
package com.teltario.camera.component.pie;

import android.view.MotionEvent;

public interface PieMenuListener {
    
    public void onTouchSetting(MotionEvent evt);
    public void onSubItemClick(PieItem item, int position);
    public void onMainItemClick(PieItem pieItem, int stateValue);
}
