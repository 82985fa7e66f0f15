/*
 * Holds four tables, each sized to its enum and indexed by ordinal, that give the case number a
 * switch uses. Dialog buttons map OK to 1 and CANCEL to 2. Preview times map 1, 3 and 5 seconds to
 * 1, 2 and 3. Camera modes map still to 1 and video to 2, and NORMAL_PANORAMA maps to 1. Unlisted
 * constants stay 0, which matches no case.
 */
package com.teltario.camera.view;

import com.teltario.camera.config.CameraMode;
import com.teltario.camera.config.Mode;
import com.teltario.camera.config.PreviewTime;
import com.teltario.camera.control.DialogControl;

// Ordinal lookup tables for switches over dialog buttons, preview times, camera modes and modes.
final class ModeSwitchMap {
    static final int[] $SwitchMap$com$asus$camera$control$DialogControl$DialogButton = new int[DialogControl.DialogButton.values().length];
    static final int[] $SwitchMap$com$asus$camera$config$PreviewTime;
    static final int[] $SwitchMap$com$asus$camera$config$CameraMode;
    static final int[] $SwitchMap$com$asus$camera$config$Mode;

    static {
        // Each entry has its own try, so a constant missing from its enum at run time
        // (NoSuchFieldError) leaves only that entry 0 while the rest still fill.
        try {
            $SwitchMap$com$asus$camera$control$DialogControl$DialogButton[DialogControl.DialogButton.BTN_OK.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$asus$camera$control$DialogControl$DialogButton[DialogControl.DialogButton.BTN_CANCEL.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        // The other three tables are allocated inside the static block, each just before its
        // entries are set.
        $SwitchMap$com$asus$camera$config$PreviewTime = new int[PreviewTime.values().length];
        try {
            $SwitchMap$com$asus$camera$config$PreviewTime[PreviewTime.PREVIEW_1SECONDS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$asus$camera$config$PreviewTime[PreviewTime.PREVIEW_3SECONDS.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$asus$camera$config$PreviewTime[PreviewTime.PREVIEW_5SECONDS.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$com$asus$camera$config$CameraMode = new int[CameraMode.values().length];
        try {
            $SwitchMap$com$asus$camera$config$CameraMode[CameraMode.CAM_STILL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$asus$camera$config$CameraMode[CameraMode.CAM_VIDEO.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$com$asus$camera$config$Mode = new int[Mode.values().length];
        try {
            $SwitchMap$com$asus$camera$config$Mode[Mode.NORMAL_PANORAMA.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
    }
}
