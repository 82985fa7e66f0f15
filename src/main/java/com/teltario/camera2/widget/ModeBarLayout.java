/*
 * Holds the mode tab view and passes it the camera app controller. onFinishInflate must have bound
 * the tab view before setCameraAppController is called.
 */
package com.teltario.camera2.widget;

import android.content.Context;
import android.util.AttributeSet;

import camera.app.core.CameraAppController;

import com.teltario.camera.R;
import com.teltario.camera2.widget.modetab.ModeTabView;

public class ModeBarLayout extends BaseFrameLayout {
    private CameraAppController cameraAppController;
    private ModeTabView modeTabView;

    public ModeBarLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    protected void onFinishInflate() {
        super.onFinishInflate();
        this.modeTabView = (ModeTabView) findViewById(R.id.mode_tab_view);
    }

    /**
     * Compares by reference and forwards only a different controller, so repeated calls with the
     * same one do not re-set the tab view; passing null after a real controller does forward null.
     */
    public void setCameraAppController(CameraAppController cameraAppController) {
        if (cameraAppController != this.cameraAppController) {
            this.cameraAppController = cameraAppController;
            this.modeTabView.setCameraAppController(cameraAppController);
        }
    }
}
