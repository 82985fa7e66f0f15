/*
 * Video view for the live-effect mode that keeps a LiveEffectItem in step with the model's effect.
 * An item passed in an instant-recording message is stored and becomes the default payload of
 * capture messages. After each successful screen-nail reset, effects declared after EFFECT_VIDEO
 * are drawn through the screen nail while the camera is set to EFFECT_NORMAL. EFFECT_VIDEO and
 * earlier effects clear the screen-nail effect and go to the camera directly.
 */
package com.teltario.camera.view;

import android.hardware.Camera;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.android.camera.CameraScreenNail;
import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;
import com.teltario.camera.config.Effect;
import com.teltario.camera.config.Mode;
import com.teltario.camera.liveeffect.LiveEffectItem;
import com.teltario.camera.liveeffect.LiveEffectItemFactory;

public final class VideoEffectView extends CameraVideoView{

    /**
     * Current live effect. It is null until a recording message supplies one or a post-video
     * effect is set up, and it is reused while its type matches.
     */
    private LiveEffectItem liveEffectItem;

    public VideoEffectView(CameraAppController cameraappcontroller,
            CameraModel cameramodel) {
        super(cameraappcontroller, cameramodel);
        liveEffectItem = null;
    }

    @Override
    public Mode getMode() {
        return Mode.VIDEO_EFFECT;
    }

    @Override
    public void startInstantRecording(Message message) {
        // A missing or non-LiveEffectItem payload leaves the stored item unchanged.
        if (message != null && message.obj != null && (message.obj instanceof LiveEffectItem))
            liveEffectItem = (LiveEffectItem) message.obj;
        super.startInstantRecording(message);
    }

    @Override
    protected void sendCaptureMessage(Object payload, int result, int extra, long delay) {
        // Only a null payload is replaced, so any explicit payload from a caller passes through as
        // given.
        if(payload == null)
            payload = liveEffectItem;
        super.sendCaptureMessage(payload, result, extra, delay);
    }

    @Override
    protected boolean resetCameraScreenNail(Camera.Size size, int viewWidth) {
        boolean applied = super.resetCameraScreenNail(size, viewWidth);
        if(applied) {

            Effect effect = mModel.getEffect();
            // If events cannot be handled or no effect is set, the reset still counts as applied,
            // but no effect is touched.
            if(canHandleEvents() && effect != null) {
                mModel.setEffect(effect);

                CameraScreenNail cameraScreenNail = null;
                if(appBridge != null) {
                    cameraScreenNail = (CameraScreenNail)appBridge.getScreenNail();
                }

                // Declaration order of Effect chooses the path: a later constant goes through the
                // screen nail, while EFFECT_VIDEO or an earlier one goes to the camera.
                if(effect.ordinal() > Effect.EFFECT_VIDEO.ordinal()) {
                    Camera.Size previewSize = cam.getActivePreviewSize();

                    if (cameraScreenNail != null && previewSize != null) {
                        Log.v("CameraApp", "liveeffect, " + effect);

                        // A new item is built only when none exists or its type differs. Otherwise
                        // the existing item is reset to the screen nail's current width and
                        // height, so choosing the same effect again reuses it.
                        if (liveEffectItem == null || (liveEffectItem != null && liveEffectItem.getEffectType() != effect)) {
                            liveEffectItem = LiveEffectItemFactory.getLiveEffectItem(mController.getActivity(), effect,
                                    0, 0, cameraScreenNail.getWidth(),
                                    cameraScreenNail.getHeight(), LiveEffectItem.Mode.MODE_PREVIEW);
                        } else {
                            liveEffectItem.reset(mController.getActivity(), effect, 0, 0,
                                    cameraScreenNail.getWidth(),
                                    cameraScreenNail.getHeight(),
                                    LiveEffectItem.Mode.MODE_PREVIEW);
                        }

                        liveEffectItem.onOrientationChange(CameraAppController.getAppOrientation());
                        cameraScreenNail.applyEffect(mController.getActivity(), liveEffectItem, isPreviewing());
                        if (getMenuBar() != null) {
                            LiveEffectItem screenNailItem = cameraScreenNail.getLiveEffectItem();
                            boolean showStatus = getMenuBar().canShowStatus();
                            // The status visibility is applied only if the screen nail reports an
                            // item after applyEffect.
                            if (screenNailItem != null) {
                                // The visibility follows whether the menu bar can show status.
                                int viewVisibility;
                                if (showStatus)
                                    viewVisibility = View.VISIBLE;
                                else
                                    viewVisibility = View.INVISIBLE;
                                screenNailItem.setViewVisibility(viewVisibility);
                            }
                        }
                    }
                    // The camera is set to EFFECT_NORMAL because the effect is drawn on the screen
                    // nail. This runs even when the screen nail or preview size was missing, and
                    // then passes a null camera.
                    if(cam != null)
                        cam.setEffect(cameraScreenNail != null ? cameraScreenNail.getCamera() : null, Effect.EFFECT_NORMAL);
                } else {
                    if(cameraScreenNail != null) {
                        Log.v("CameraApp", "liveeffect clear");
                        cameraScreenNail.clearEffect(5);
                    }

                    // For these effects no screen-nail camera is passed, and the effect itself
                    // goes to the camera.
                    if(cam != null) {
                        cam.setEffect(null, effect);
                    }
                }

                if(barView != null) {
                    barView.onPrepare();
                }

                applied = true;
            } else {
                applied = true;
            }
        }

        // Returns false only when the parent's reset failed.
        return applied;
    }
}
