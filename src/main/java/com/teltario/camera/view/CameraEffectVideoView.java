/*
 * Records video with effects. It keeps the LiveEffectItem last received in a start-capture message
 * or built by setEffect. Effects whose ordinal is after EFFECT_VIDEO are drawn on the preview
 * screen nail as live effects, and the camera is set to normal. Other effects go straight to the
 * camera after any live effect is cleared. When the screen nail is reset, the model's effect is
 * applied again, and a finished recording passes the stored item along when no data is given.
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

public class CameraEffectVideoView extends CameraVideoView {

    private LiveEffectItem mEffectItem = null;

    public CameraEffectVideoView(CameraAppController controller, CameraModel model) {
        super(controller, model);
    }

    @Override
    public Mode getBaseViewMode() {
        return Mode.VIDEO_EFFECT;
    }
    
    @Override
    public void instanceStartCapture(Message msg) {
        // Only a LiveEffectItem in the message replaces the stored item; otherwise the previous
        // one is kept.
        if (msg != null && msg.obj != null && msg.obj instanceof LiveEffectItem) {
            mEffectItem = (LiveEffectItem) msg.obj;
        }

        super.instanceStartCapture(msg);
    }
    
    protected void setEffect(Effect effect) {
		if (isActivityStateValid() && effect != null) {
			mModel.setEffect(effect);

			CameraScreenNail surface = null;
			if(mAppBridge != null)
			    surface = (CameraScreenNail) mAppBridge.getCameraScreenNail();

			// The order of the Effect enum decides the path: anything after EFFECT_VIDEO is a live
			// preview effect.
			if(effect.ordinal() > Effect.EFFECT_VIDEO.ordinal()) {
				Camera.Size previewSize = mCam != null ? mCam.getActivePreviewSize() : null;
				
				if (surface != null && previewSize != null) {
					Log.v("CameraApp", "liveeffect, " + effect);
					// A new item is built when there is none or its type differs; a matching item
					// is reset to the new surface size.
					if (mEffectItem == null || (mEffectItem != null && mEffectItem.getEffectType() != effect)) {
						mEffectItem = LiveEffectItemFactory.getLiveEffectItem(mController.getApp(), effect, 0, 0,
								 surface.getWidth(),  surface.getHeight(), LiveEffectItem.Mode.MODE_PREVIEW);	
					} else {
						mEffectItem.reset(mController.getApp(), effect, 0, 0, surface.getWidth(), surface.getHeight(), LiveEffectItem.Mode.MODE_PREVIEW);
					}
					// Orientation is set before the item is applied to the surface.
					mEffectItem.onOrientationChange(CameraAppController.getDeviceOrientation());
					surface.applyEffect(mController.getApp(), mEffectItem, isPreviewing());
					if(getBarView() != null) {
						showEffectCustomizeView(surface.getLiveEffectItem(), getBarView().isNonePopup());
					}
				}

				if (mCam != null) {
					// For live effects the camera itself is set to EFFECT_NORMAL, with the
					// surface's camera when a surface exists.
					mCam.setEffect(surface != null ? surface.getCamera() : null, Effect.EFFECT_NORMAL);
				}
			} else {
				if (surface != null) {
                    Log.v("CameraApp", "liveeffect clear");
					// Any live effect is cleared from the surface before the camera effect is set.
					surface.clearEffect(5);
				}
				if (mCam != null) {
					mCam.setEffect(null, effect);
				}
			}

			if (mBarView != null) {
				// The bar reloads after both paths.
				mBarView.reloadView();
			}
		}
	}
    
    protected void showEffectCustomizeView(LiveEffectItem item, boolean show) {
        if(item != null) {
            item.setViewVisibility(show ? View.VISIBLE : View.INVISIBLE);
        }
    }
    
    @Override
    protected void notifyInstanceFinishRecord(Object data, int createType,
            int revision, long directlyDuration) {

        // When no data is given, the stored effect item is passed in its place.
        super.notifyInstanceFinishRecord(data == null ? mEffectItem : data, createType,
                revision, directlyDuration);
    }
    
    @Override
    protected boolean resetCameraScreenNail(Camera.Size size, int effect) {
        boolean changed = false;
        // The model's effect is applied again only when the base class reports that the screen
        // nail changed.
        if (super.resetCameraScreenNail(size, effect)) {
            setEffect(mModel.getEffect());
            changed = true;
        }
        
        return changed;
    }

}
