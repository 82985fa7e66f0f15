/*
 * Simple video view that uses a beautification switch bar and can move the app to still capture.
 * If control 2131820700 reports a camera-mode index that maps to CAM_STILL while previewing, the
 * view pauses, sets the model to still beautification mode, and sends controller message 15 with
 * true at once. Every update, switched or not, is then passed to the parent.
 */
package com.teltario.camera.view;

import android.os.Message;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;
import com.teltario.camera.ControllerMessages;
import com.teltario.camera.config.CameraMode;
import com.teltario.camera.config.Mode;
import com.teltario.camera.control.ControlLifecycle;
import com.teltario.camera.util.Utility;
import com.teltario.camera.view.bar.BeautificationSwitchBar;

public final class VideoSimpleView extends CameraVideoView{

    public VideoSimpleView(CameraAppController cameraappcontroller, CameraModel cameramodel) {
        super(cameraappcontroller, cameramodel);
    }

    @Override
    protected void initBarView() {
            // Replaces the parent's bar with the beautification switch bar.
            barView = new BeautificationSwitchBar(this);
    }

    @Override
    public Mode getMode() {
        return Mode.VIDEO_SIMPLE;
    }

    @Override
    public void onControlUpdated(ControlLifecycle control, int event, int index, float value) {

        // The bounds check keeps values()[index] from throwing on an out-of-range index from control
        // 2131820700.
        if (event == 2131820700 && index >= 0 && index < CameraMode.values().length) {
        	CameraMode newCameraMode = CameraMode.values()[index];
        	switch (newCameraMode) {
                case CAM_STILL:
                	// Nothing changes when not previewing, so a switch request then is ignored.
                	if (isPreviewing()) {
                        // The view is paused before the model's modes change and before message 15
                        // is sent.
                        pauseView(false);
                        mModel.setCameraMode(CameraMode.CAM_STILL);
                        mModel.setMode(Mode.BEAUTIFICATION);
                        Message message = Utility.obtainMessage(Boolean.valueOf(true), 0, 0, 15);
                        ControllerMessages.sendMessageDelayed(mController, message, 0L);
                	}
                default:
                	break;
        	}
        }

        // The parent receives the update even after this view has switched the mode.
        super.onControlUpdated(control, event, index, value);
    }
}
