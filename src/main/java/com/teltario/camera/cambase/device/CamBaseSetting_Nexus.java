/*
 * Device settings that override the base settings class, mostly with empty bodies or methods that
 * return false or pass values through, leaving the parameters unchanged. The methods that do work
 * are few. setTouchAE clears metering areas. setEffect maps the effect and white balance to
 * strings by enum ordinal. setRecordingHintForVideoMode sets the hint and reports whether it
 * changed. prepareSlowMotionFrameRate passes the requested rate to the recorder.
 * getBurstPanoramaPreviewWidth reads the legal preview size from the camera base.
 */
package com.teltario.camera.cambase.device;

import android.hardware.Camera;
import android.media.MediaRecorder;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;
import com.teltario.camera.CameraParam;
import com.teltario.camera.cambase.CamBase;
import com.teltario.camera.cambase.CamBaseSetting;
import com.teltario.camera.config.CameraMode;
import com.teltario.camera.config.Effect;
import com.teltario.camera.config.Mode;
import com.teltario.camera.config.Size;

public class CamBaseSetting_Nexus extends CamBaseSetting {
	
    public CamBaseSetting_Nexus(
            CamBase camBase, CameraAppController controller, CameraModel model) {

        super(camBase, controller, model);
    }

    @Override
    public boolean setMode(Camera.Parameters params, Mode mode) {
        // Returns false and leaves params unchanged for every mode.
        return false;
    }

    public void setZSL(Camera.Parameters params, boolean open) {
    }

    @Override
    public boolean setTouchAE(Camera.Parameters params, boolean turnOn) {
        // Only switching off is handled. turnOn true, or null params, returns false with nothing
        // written.
        boolean ret = false;
        if (turnOn == false && params != null) {
            // A null list lets the camera driver choose its own metering areas again.
            params.setMeteringAreas(null);
            ret = true;
        }
        return ret;
    }

    public void prepareZSL(Camera.Parameters params) {
    }

    @Override
    public void onInitCameraMode(Camera.Parameters params) { }

    @Override
    protected void setEffect(Camera.Parameters params, Effect effectType) {
        // The value arrays are indexed by enum ordinal, so their order must match Effect and the
        // white balance enum. Live effects (drawn by the app) use the EFFECT_NORMAL entry.
        if (CameraParam.isLiveEffect(effectType)) {
            params.setColorEffect(CameraModel.getParam().sEffectStringList[Effect.EFFECT_NORMAL.ordinal()]);
        } else {
            params.setColorEffect(CameraModel.getParam().sEffectStringList[effectType.ordinal()]);
        }
        // White balance comes from the model whichever effect branch ran, indexed by the white
        // balance enum's ordinal.
        params.setWhiteBalance(CameraModel.getParam().sWBStringList[mModel.getWhiteBalance().ordinal()]);
    }

    @Override
    public void prepareTakePicture(Camera.Parameters params) {
    }

    @Override
    public boolean resumeTakePicture(Camera.Parameters params) {
        return false;
    }
	
    @Override
    public void prepareVideoParam(Camera.Parameters params) {
	}
    @Override
    public void setJpegThumbnailSize(Camera.Parameters params, int width, int height) {
	}
    @Override
    public boolean setImageOptimizer(Camera.Parameters params) {
        return false;
    }
    @Override
    public boolean setThunderBurst(Camera.Parameters params) {
        return false;
    }
    @Override
    public boolean isGyroParamEnabled (Camera.Parameters params){
        return false;
    }
    @Override
    public boolean updateGyroMovement(Camera.Parameters params, boolean enabled) {
        return false;
    }
	@Override
    public void setBurstModeParameters(Camera.Parameters params, int burstShot) {
		// Adds nothing, so burst parameters follow the base class.
		super.setBurstModeParameters(params, burstShot);
	}
	@Override
    public void checkCaptured3DNRValues(){
    }
	@Override
    public boolean isValidPreviewWidth(int previewWidth) {
        // Every preview width is reported valid.
        return true;
    }
    @Override
    public void setCameraParameters(Camera.Parameters params) {
    }
    @Override
    public boolean setManualOptimizerValue(Camera.Parameters params) {
        return false;
    }
    @Override
    public boolean resetManualOptimizerValue(Camera.Parameters params) {
        return false;
    }
    @Override
    public void setVideoAGCValue(int previewWidth, boolean videoIsRecording){
    }
	@Override
    public boolean setRecordingHintForVideoMode(Camera.Parameters params, boolean mode) {
        // Example: stored "false" and mode true gives true. Stored "true" and mode true gives
        // false. A missing key gives false.
        boolean refresh = false;
        if (params != null) {
            String value = params.get("recording-hint");
            if (value != null){ //only need to refresh when we get value success, and then mode is different from value.
                refresh = (mode != Boolean.parseBoolean(value)); //if mode is different from value, return true
            }
            // The hint is written even when no refresh is reported, so params always ends up
            // matching mode.
            params.setRecordingHint(mode);
        }
        return refresh;
    }
	@Override
    public boolean prepareRecordingHint(Camera.Parameters params) {
        return false;
    }
	@Override
    public boolean resumeRecordingHint(Camera.Parameters params) {
        return false;
    }
	@Override
    public int setVideoHighSpeedValue(Camera.Parameters params,int FPS, int ZOOM, boolean isFrontCam) {
	    // The zoom value comes back unchanged, and frame rate, camera side and params are ignored.
	    return ZOOM;
    }
	@Override
    public void setVideoSlowMotionValue(Camera.Parameters params, int degreeMode, boolean need3DNR, Size cameraSize) {
    }
	@Override
    public int prepareSlowMotionFrameRate(MediaRecorder recorder, int degreeMode, int videoFrameRate, boolean need3DNR, Size cameraSize) {
		// The requested rate goes to the recorder as is. Degree mode, 3DNR and size do not change
		// it.
		recorder.setVideoFrameRate(videoFrameRate);
        return videoFrameRate;
    }
	@Override
    public boolean setVideoLowLight(Camera.Parameters params,boolean enabled) {
	    return false;
    }
	@Override
	public boolean setVideoStabilization(Camera.Parameters params ,boolean enable) {
	    return false;
	}
	@Override
	public boolean setEIS(Camera.Parameters params) {
        return false;
    }
	@Override
	public int getBurstPanoramaPreviewWidth() {
        // Stays 0 when the camera base returns no legal preview size.
        int previewWidth = 0;
        Camera.Size ori_size = mCambase.getLegalPreviewSizeSetting(true);
        if (ori_size !=null) {
            previewWidth = ori_size.width;
        }
        return previewWidth;
    }
	@Override
    public boolean setSaturation(Camera.Parameters params) {
	    return false;
    }
	@Override
    public boolean setContrast(Camera.Parameters params) {
		return false;
	}
	@Override
    public boolean setSharpness(Camera.Parameters params) {
		return false;
	}
	@Override
    public boolean setDenoiseLevel(Camera.Parameters params) {
		return false;
	}
	@Override
    public boolean setWDRLevel(Camera.Parameters params) {
		return false;
	}
	@Override
    public boolean setDetailEnhanceLevel(Camera.Parameters params) {
		return false;
	}
	@Override
    public boolean setColorTemperature(Camera.Parameters params) {
		return false;
	}
	@Override
    public boolean setShutterSpeed(Camera.Parameters params) {
		return false;
	}
	@Override
    public boolean setFocusLength(Camera.Parameters params) {
		return false;
	}
	@Override
    public int getActiveColorTemperature(Camera.Parameters params) {
		// Returns -1 rather than a temperature, so callers get a value that no real reading would
		// produce here.
		return -1;
	}

	@Override
    public boolean isForcePreviewSizeTo1080() {
        return false;
    }
	@Override
    public boolean needClaimAfterSetParameter(CameraMode mode) {
		// No camera mode needs a claim after parameters are set.
		return false;
	}

	@Override
	public void notifyBSPPadLandscapeMode() {
		
	}
	@Override
	public void setPadmodeLandscape() {
		
	}

   /**
    * Package-private and empty, so pro mode parameters are left as they are.
    */
   void initProModeParam(Camera.Parameters params) {

   }

   /**
    * Also empty, so resetting pro mode writes nothing.
    */
   void resetProModeParam(Camera.Parameters params) {

   }

}
