/*
 * Maps a still or video camera mode, plus the mode the model currently holds, to the
 * CameraBaseView subclass that runs it. It also builds the view shown over a captured bitmap and
 * decides whether a mode switch needs a new view at all. createView reads the mode from the
 * CameraModel and falls back to CameraStillView or CameraVideoView for modes it does not list.
 * isModeChangeNeeded follows the same groupings: modes that share one view class switch in place,
 * while a mode with its own view reports true so the caller can rebuild through createView. The
 * PRO_NORMAL branch reads and writes the shared pro config and may move the model into video mode.
 */
package com.teltario.camera.view;

import android.graphics.Bitmap;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;
import com.teltario.camera.config.CameraMode;
import com.teltario.camera.config.Mode;
import com.teltario.camera.feature.CameraCustomizeFeature;

public final class CameraViewFactory {
    /**
     * Returns null when cameraMode is neither CAM_STILL nor CAM_VIDEO, since the outer switch has
     * no default. A null cameraMode or a null model mode throws NullPointerException from the enum
     * switch. Both arguments are passed unchanged to the chosen view's constructor.
     */
    public static CameraBaseView createView(CameraAppController cameraAppController, CameraModel cameraModel, CameraMode cameraMode) {
        CameraBaseView cameraBaseView = null;
        Mode mode = cameraModel.getMode();
        switch (cameraMode) {
            case CAM_STILL:
                switch (mode) {
                    case GIF:
                        // The choice depends on isSupportBurstCapture(): when it returns false the
                        // burst variant is built, and when it returns true the still variant is
                        // built. PIC_CLEAR and BEST_PIC follow the same rule.
                        if (!CameraCustomizeFeature.isSupportBurstCapture()) {
                            cameraBaseView = new BurstGifView(cameraAppController, cameraModel);
                            break;
                        } else {
                            cameraBaseView = new GifStillView(cameraAppController, cameraModel);
                            break;
                        }
                    case PIC_CLEAR:
                        if (!CameraCustomizeFeature.isSupportBurstCapture()) {
                            cameraBaseView = new PicClearBurstView(cameraAppController, cameraModel);
                            break;
                        } else {
                            cameraBaseView = new PicClearView(cameraAppController, cameraModel);
                            break;
                        }
                    case BEST_PIC:
                        if (!CameraCustomizeFeature.isSupportBurstCapture()) {
                            cameraBaseView = new BestPicBurstView(cameraAppController, cameraModel);
                            break;
                        } else {
                            cameraBaseView = new BestPicStillView(cameraAppController, cameraModel);
                            break;
                        }
                    case SELF_SHOTS:
                        cameraBaseView = new CameraSelfShotsView(cameraAppController, cameraModel);
                        break;
                    case MINIATURE:
                        cameraBaseView = new MiniatureView(cameraAppController, cameraModel);
                        break;
                    case DEFOCUS:
                        cameraBaseView = new DefocusView(cameraAppController, cameraModel);
                        break;
                    // Both panorama modes are served by one view class.
                    case NORMAL_PANORAMA:
                    case BURST_PANORAMA:
                        cameraBaseView = new CameraBurstPanoramaView(cameraAppController, cameraModel);
                        break;
                    case TIME_SHIFT:
                        cameraBaseView = new CameraTimeShiftView(cameraAppController, cameraModel);
                        break;
                    case SPHERE:
                        cameraBaseView = new SphereCaptureView(cameraAppController, cameraModel);
                        break;
                    case PRO_NORMAL:
                        // Once cameraMode is CAM_STILL, later calls go straight to
                        // ProManualView.
                        if (CameraModel.getParam().mProConfig.cameraMode != CameraMode.CAM_STILL) {
                            // Writing CAM_STILL into the shared pro config is what lets the short
                            // path apply on the next call. When still pro is unsupported the
                            // config is left unchanged, so this check repeats each time PRO_NORMAL
                            // is requested. In that case a CAM_STILL request returns a video view.
                            // The model is therefore switched to CAM_VIDEO with VIDEO_PRO_NORMAL,
                            // the same pairing the CAM_VIDEO branch maps to ManualVideoView, so
                            // the model's state matches the view.
                            if (cameraModel.isProStillSupported()) {
                                CameraModel.getParam().mProConfig.cameraMode = CameraMode.CAM_STILL;
                                cameraBaseView = new ProManualView(cameraAppController, cameraModel);
                                break;
                            } else {
                                // Pro mode falls back to manual video
                                cameraModel.setCameraMode(CameraMode.CAM_VIDEO);
                                cameraModel.setModeFor(Mode.VIDEO_PRO_NORMAL, CameraMode.CAM_VIDEO);
                                cameraBaseView = new ManualVideoView(cameraAppController, cameraModel);
                                break;
                            }
                        } else {
                            cameraBaseView = new ProManualView(cameraAppController, cameraModel);
                            break;
                        }
                    case BEAUTIFICATION:
                        cameraBaseView = new BeautificationView(cameraAppController, cameraModel);
                        break;
                    case EFFECT:
                        cameraBaseView = new CameraEffectView(cameraAppController, cameraModel);
                        break;
                    case PANO_SELFIE:
                        cameraBaseView = new PanoSelfieView(cameraAppController, cameraModel);
                        break;
                    case SUPER_RESOLUTION:
                        cameraBaseView = new SuperResolutionStillView(cameraAppController, cameraModel);
                        break;
                    case BARCODE_SCANNER:
                        cameraBaseView = new BarcodeStillView(cameraAppController, cameraModel);
                        break;
                    case AUTO_LOW_LIGHT:
                        cameraBaseView = new AutoLowLightView(cameraAppController, cameraModel);
                        break;
                    // Still modes not listed here, including NORMAL, HDR, HI_LIGHT and NIGHT, all
                    // get CameraStillView. This matches isModeChangeNeeded returning false for
                    // switches among those four.
                    default:
                        cameraBaseView = new CameraStillView(cameraAppController, cameraModel);
                        break;
                }
                break;
            case CAM_VIDEO:
                switch (mode) {
                    case VIDEO_MINIATURE:
                        cameraBaseView = new MiniatureVideoView(cameraAppController, cameraModel);
                        break;
                    case VIDEO_EFFECT:
                        cameraBaseView = new VideoEffectView(cameraAppController, cameraModel);
                        break;
                    case VIDEO_PRO_NORMAL:
                        cameraBaseView = new ManualVideoView(cameraAppController, cameraModel);
                        break;
                    case VIDEO_SLOW_MOTION_AP:
                        cameraBaseView = new VideoSlowMotionApView(cameraAppController, cameraModel);
                        break;
                    case VIDEO_TIME_LAPSE_INTERVAL:
                        cameraBaseView = new TimeLapseView(cameraAppController, cameraModel);
                        break;
                    case VIDEO_SIMPLE:
                        cameraBaseView = new VideoSimpleView(cameraAppController, cameraModel);
                        break;
                    // Video modes not listed here, such as VIDEO_NORMAL, VIDEO_HIGH_SPEED,
                    // VIDEO_SLOW_MOTION and VIDEO_LOW_LIGHT, get CameraVideoView. This matches
                    // isModeChangeNeeded treating a move from any of them to VIDEO_NORMAL as
                    // needing no new view.
                    default:
                        cameraBaseView = new CameraVideoView(cameraAppController, cameraModel);
                        break;
                }
                break;
        }
        return cameraBaseView;
    }

    /**
     * Returns null when the model or the controller is null; the bitmap and forceStartPreview are
     * passed to the view unchanged. DEFOCUS gets PanoramaPhotoView and every other mode gets
     * CameraPhotoView.
     */
    public static CameraBaseView createBitmapView(CameraAppController cameraAppController, CameraModel cameraModel, Bitmap bitmap, boolean forceStartPreview) {
        if (cameraModel == null || cameraAppController == null) {
            return null;
        }
        switch (cameraModel.getMode()) {
            case DEFOCUS:
                return new PanoramaPhotoView(cameraAppController, cameraModel, bitmap, forceStartPreview);
            default:
                return new CameraPhotoView(cameraAppController, cameraModel, bitmap, forceStartPreview);
        }
    }

    // Whether moving from the current mode of the given camera mode to the target mode needs a new view
    public static boolean isModeChangeNeeded(CameraModel cameraModel, CameraMode cameraMode, Mode mode) {
        Mode currentMode = cameraModel.getModeFor(cameraMode);
        // Force-recreate targets and sphere mode always rebuild, even when the target equals the
        // current mode, which is why this check comes before the equality test.
        if (CameraModel.isForceRecreateMode(mode) || cameraModel.isSphereMode()) {
            return true;
        }
        // Otherwise an unchanged mode needs no new view. A null currentMode that reaches the
        // switch below would throw NullPointerException.
        if (currentMode == mode) {
            return false;
        }
        switch (currentMode) {
            case VIDEO_NORMAL:
            case VIDEO_HIGH_SPEED:
            case VIDEO_SLOW_MOTION:
            case VIDEO_LOW_LIGHT:
                // From any plain video mode, only VIDEO_NORMAL keeps the view; other targets break
                // out to the final return true. For example, VIDEO_HIGH_SPEED to VIDEO_NORMAL
                // gives false, while VIDEO_HIGH_SPEED to VIDEO_SLOW_MOTION gives true.
                if (mode == Mode.VIDEO_NORMAL) {
                    return false;
                }
                break;
            case NORMAL:
            case HDR:
            case HI_LIGHT:
            case NIGHT:
                // The four basic still modes switch among themselves in place: NORMAL to HDR gives
                // false, while NORMAL to GIF gives true.
                switch (mode) {
                    case NORMAL:
                    case HDR:
                    case HI_LIGHT:
                    case NIGHT:
                        return false;
                    default:
                        return true;
                }
            case VIDEO_MINIATURE:
            case VIDEO_SIMPLE:
            case VIDEO_TIME_LAPSE_INTERVAL:
            case VIDEO_EFFECT:
            case NORMAL_PANORAMA:
            case SELF_SHOTS:
            case BURST_PANORAMA:
            case MINIATURE:
            case SPHERE:
                // These modes rebuild for every target that differs.
                return true;
            case TIME_SHIFT:
                return mode != Mode.TIME_SHIFT;
            case GIF:
                return mode != Mode.GIF;
            case PIC_CLEAR:
                return mode != Mode.PIC_CLEAR;
            case BEST_PIC:
                return mode != Mode.BEST_PIC;
            case PRO_NORMAL:
                return mode != Mode.PRO_NORMAL;
            case BEAUTIFICATION:
                return mode != Mode.BEAUTIFICATION;
            case EFFECT:
                return mode != Mode.EFFECT;
            case PANO_SELFIE:
                return mode != Mode.PANO_SELFIE;
            case SUPER_RESOLUTION:
                return mode != Mode.SUPER_RESOLUTION;
            case BARCODE_SCANNER:
                return mode != Mode.BARCODE_SCANNER;
            case DEFOCUS:
                return mode != Mode.DEFOCUS;
            case AUTO_LOW_LIGHT:
                return mode != Mode.AUTO_LOW_LIGHT;
            case VIDEO_PRO_NORMAL:
                return mode != Mode.VIDEO_PRO_NORMAL;
            case VIDEO_SLOW_MOTION_AP:
                return mode != Mode.VIDEO_SLOW_MOTION_AP;
            // Current modes not listed here report false, so moving away from them reuses the
            // existing view.
            default:
                return false;
        }
        return true;
    }
}
