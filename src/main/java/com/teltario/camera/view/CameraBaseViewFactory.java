/*
 * Chooses which camera view class to build from the camera mode and the model's current mode,
 * builds the post-capture photo view, and decides whether a mode switch needs a new base view.
 * getCameraBaseView nests a switch on still versus video around a switch on mode, with the plain
 * still or video view as the fallback. Some modes pick one of two classes based on burst-capture
 * support. For PRO_NORMAL it can also change the model itself to video mode.
 * isChangeCameraBaseViewNeeded compares the target mode with the last one so the caller can keep a
 * view whose class would not change.
 */
package com.teltario.camera.view;

import android.graphics.Bitmap;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;
import com.teltario.camera.config.CameraMode;
import com.teltario.camera.config.Mode;
import com.teltario.camera.feature.CameraCustomizeFeature;

public class CameraBaseViewFactory {
    
    /**
     * Returns null for any camera mode other than CAM_STILL or CAM_VIDEO; a mode not listed gets
     * the plain still or video view.
     */
    public static CameraBaseView getCameraBaseView(CameraAppController controller,
                                                   CameraModel model,
                                                   CameraMode cameraMode) {
        CameraBaseView view;
        
        Mode currentMode = model.getMode();
        
        switch (cameraMode) {
        case CAM_STILL:
            switch (currentMode) {
            case BURST_PANORAMA:
            case NORMAL_PANORAMA:
                view = new CameraBurstPanoramaView(controller, model);
                break;
            case GIF:
                // GIF, PIC_CLEAR and BEST_PIC each have one class for burst-capture support and a
                // second class used when burst capture is not supported.
                if (CameraCustomizeFeature.isSupportBurstCapture()) {
                    view = new CameraGifView(controller, model);
                } else {
                    view = new CameraGifView2(controller, model);
                }
                break;
            case PIC_CLEAR:
                if (CameraCustomizeFeature.isSupportBurstCapture()) {
                    view = new CameraPicClearView(controller, model);
                } else {
                    view = new CameraPicClearView2(controller, model);
                }
                break;
            case BEST_PIC:
                if (CameraCustomizeFeature.isSupportBurstCapture()) {
                    view = new CameraBestPicView(controller, model);
                } else {
                    view = new CameraBestPicView2(controller, model);
                }
                break;
            case SELF_SHOTS:
                view = new CameraSelfShotsView(controller, model);
                break;
            case MINIATURE:
                view = new CameraMiniatureView(controller, model);
                break;
            case DEFOCUS:
                view = new CameraDefocusView(controller, model);
                break;
            case TIME_SHIFT:
                view = new CameraTimeShiftView(controller, model);
                break;
            case SPHERE:
                view = new CameraSphereView(controller, model);
                break;
            // Pro mode follows the pro config's own camera mode. A still config gives the manual
            // still view. Otherwise party mode forces the config back to still. Otherwise the
            // model is switched to CAM_VIDEO with VIDEO_PRO_NORMAL and a manual video view is
            // returned, although CAM_STILL was asked for.
            case PRO_NORMAL:
                if (CameraModel.getParam().mProConfig.cameraMode == CameraMode.CAM_STILL) {
                    view = new CameraManualView(controller, model);
                } else if (model.isPartyMode()) {
                    CameraModel.getParam().mProConfig.cameraMode = CameraMode.CAM_STILL;
                    view = new CameraManualView(controller, model);
                } else {
                    model.setCameraMode(CameraMode.CAM_VIDEO);
                    model.setModeFor(Mode.VIDEO_PRO_NORMAL, CameraMode.CAM_VIDEO);
                    view = new CameraManualVideoView(controller, model);
                }
                break;
            case BEAUTIFICATION:
                view = new CameraBeautificationView(controller, model);
                break;
            case EFFECT:
                view = new CameraEffectView(controller, model);
                break;
            case PANO_SELFIE:
                view = new CameraPanoSelfieView(controller, model);
                break;
            case SUPER_RESOLUTION:
                view = new CameraSuperResolutionView(controller, model);
                break;
            case BARCODE_SCANNER:
                view = new CameraBarcodeScannerView(controller, model);
                break;
            case AUTO_LOW_LIGHT:
                view = new CameraAutoLowLightView(controller, model);
                break;
            default:
                view = new CameraStillView(controller, model);
                break;
            }
            break;
        case CAM_VIDEO:
            switch (currentMode) {
            case VIDEO_PRO_NORMAL:
                view = new CameraManualVideoView(controller, model);
                break;
            case VIDEO_MINIATURE:
                view = new CameraMiniatureVideoView(controller, model);
                break;
            case VIDEO_EFFECT:
                view = new CameraEffectVideoView(controller, model);
                break;
            case VIDEO_SLOW_MOTION_AP:
                view = new CameraSlowMotionAPView(controller, model);
                break;
            case VIDEO_TIME_LAPSE_INTERVAL:
                view = new CameraTimeLapseView(controller,model);
                break;
            default:
                view = new CameraVideoView(controller, model);
                break;
            }
            
            break;
        default:
            view = null;
            break;
        }
        
        return view;
    }
    
    /**
     * Builds the post-capture view for the bitmap: DEFOCUS gets its own class, every other mode
     * gets the plain photo view, and a null model or controller gives null.
     */
    public static CameraBaseView getCameraPhotoView(CameraAppController controller,
                                                    CameraModel model,
                                                    Bitmap bitmap, boolean noPostView) {
        CameraPhotoView view;
        if (model != null && controller != null) {
            switch (model.getMode()) {
            case DEFOCUS:
                view = new CameraDefocusPhotoview(controller, model, bitmap, noPostView);
                break;
                
            default:
                view = new CameraPhotoView(controller, model, bitmap, noPostView);
                break;
            }
        } else {
            view = null;
        }

        return view;
    }

    
    /**
     * Judges by the mode stored for cMode, not by the model's current mode. The checks run in
     * order: leaving a panorama mode needs a change, and an unchanged mode does not. So panorama
     * to the same panorama still rebuilds.
     */
    public static boolean isChangeCameraBaseViewNeeded(CameraModel model, CameraMode cMode, Mode lastMode) {
        boolean isChangeNeeded = true;
        
        Mode mode = model.getModeFor(cMode);

        if (model.isPanoramaMode(lastMode)) {
            return isChangeNeeded;
        }
        
        if (mode == lastMode) {
            return false;
        }

        // After the equality check the two modes always differ, so each "lastMode == same mode"
        // test here yields true. False can only come from the video group, the still group and the
        // default.
        switch (mode) {
        case NORMAL_PANORAMA:
        case BURST_PANORAMA:
            isChangeNeeded = true;
            break;
        case VIDEO_MINIATURE:
            isChangeNeeded = true;
            break;
        case GIF:
            isChangeNeeded = (lastMode == Mode.GIF) ? false : true;
            break;
        case PIC_CLEAR:
            isChangeNeeded = (lastMode == Mode.PIC_CLEAR) ? false : true;
            break;
        case BEST_PIC:
            isChangeNeeded = (lastMode == Mode.BEST_PIC) ? false : true;
            break;
        case SELF_SHOTS:
        case MINIATURE:
        case SPHERE:
            isChangeNeeded = true;
            break;
        case DEFOCUS:
            isChangeNeeded = (lastMode == Mode.DEFOCUS) ? false : true;
            break;
        case TIME_SHIFT:
            isChangeNeeded = (lastMode == Mode.TIME_SHIFT) ? false : true;
            break;
        case PRO_NORMAL:
            isChangeNeeded = (lastMode == Mode.PRO_NORMAL) ? false : true;
            break;
        case BEAUTIFICATION:
            isChangeNeeded = (lastMode == Mode.BEAUTIFICATION) ? false : true;
            break;
        case EFFECT:
            isChangeNeeded = (lastMode == Mode.EFFECT) ? false : true;
            break;
        case PANO_SELFIE:
            isChangeNeeded = (lastMode == Mode.PANO_SELFIE) ? false : true;
            break;
        case SUPER_RESOLUTION:
            isChangeNeeded = (lastMode == Mode.SUPER_RESOLUTION) ? false : true;
            break;
        case BARCODE_SCANNER:
            isChangeNeeded = (lastMode == Mode.BARCODE_SCANNER) ? false : true;
            break;
        case AUTO_LOW_LIGHT:
            isChangeNeeded = (lastMode == Mode.AUTO_LOW_LIGHT) ? false : true;
            break;
        case VIDEO_PRO_NORMAL:
            isChangeNeeded = (lastMode == Mode.VIDEO_PRO_NORMAL) ? false : true;
            break;
        case VIDEO_SLOW_MOTION_AP:
            isChangeNeeded = (lastMode == Mode.VIDEO_SLOW_MOTION_AP) ? false : true;
            break;
        case VIDEO_TIME_LAPSE_INTERVAL:
            isChangeNeeded = (lastMode == Mode.VIDEO_TIME_LAPSE_INTERVAL) ? false : true;
            break;
        // Only VIDEO_NORMAL counts as a matching last mode. VIDEO_NORMAL to VIDEO_SLOW_MOTION
        // keeps the view, but VIDEO_HIGH_SPEED to VIDEO_SLOW_MOTION gives true.
        case VIDEO_NORMAL:
        case VIDEO_HIGH_SPEED:
        case VIDEO_SLOW_MOTION:
        case VIDEO_LOW_LIGHT:
            isChangeNeeded = (lastMode == Mode.VIDEO_NORMAL) ? false : true;
            break;
        // Moving among NORMAL, HDR, HI_LIGHT and NIGHT keeps the view; from any other last mode
        // isChangeNeeded keeps its initial true.
        case NORMAL:
        case HDR:
        case HI_LIGHT:
        case NIGHT:
            switch (lastMode) {
            case NORMAL:
            case HDR:
            case HI_LIGHT:
            case NIGHT:
                // keep view if switch between different still effect. don't need reset pipeline!
                isChangeNeeded = false;
                break;
            default:
                break;
            }
            break;
        // Modes not listed keep the current view.
        default:
            isChangeNeeded = false;
            break;
        }
        
        return isChangeNeeded;
    }
}
