package com.teltario.camera.control;

import android.os.Message;

import com.teltario.camera.CameraModel;
import com.teltario.camera.ControllerMessages;
import com.teltario.camera.R;
import com.teltario.camera.component.modeeditor.VisibilityListener;
import com.teltario.camera.config.Mode;
import com.teltario.camera.util.Utility;

import java.util.List;

//
// . visibility listener
// .onVisibilityChange
//
final class GridModeChangeListener implements VisibilityListener {

    final GridModeMenuControl menuControl;

    GridModeChangeListener(GridModeMenuControl container) {
        menuControl = container;
    }

    @Override
    public final void onVisibilityChanged(boolean visible) {
        if (visible)
            return;

        // update mode list on mode editor visibility changed

        // generate a mode array as per updated visible modes list
        List<Object> allModes = menuControl.mGridAdapter.getItems();

        int iModes[] = new int[allModes.size()];

        for (int i = 0; i < allModes.size(); i++) {
            Integer mode = (Integer) allModes.get(i);

            iModes[i] = menuControl.mVisibleModes.get(mode)[2];
        }

        // default mode of current camera before saving the order
        int prevModeId = menuControl.mModel.getCameraModeId(CameraModel
                .getParam().mCameraId);

        menuControl.mModel.saveModeOrder(iModes, false);

        // default mode of current camera after saving the order
        int modeId = menuControl.mModel.getCameraModeId(CameraModel
                .getParam().mCameraId);

        if (menuControl.mModel != null && prevModeId != modeId) {
            String sDefaultModePlaceHolder = menuControl.mActivity
                    .getString(R.string.toast_update_default_mode)
                    + "\""
                    + menuControl.mModel.getModeString(Mode.values()[iModes[0]])
                    + "\"";

            Message msg = Utility.obtainMessage(sDefaultModePlaceHolder, 0, 0,
                    60);
            ControllerMessages.sendMessage(menuControl.mAppController, msg);
        }
    }
}
