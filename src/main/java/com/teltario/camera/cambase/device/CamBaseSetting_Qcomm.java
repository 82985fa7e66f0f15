/*
 * Device-specific overrides of CamBaseSetting that write keys into a Camera.Parameters object for
 * the model's pad-landscape flag, touch AE, gyro movement, burst count, video frame rate,
 * high-frame-rate and the recording hint. Most setters only edit the Parameters passed in and
 * leave it to the caller to push them to the camera. notifyBSPPadLandscapeMode and
 * setPadmodeLandscape are the exceptions: they fetch parameters from mCambase and call
 * setCamParameters themselves. setTouchAE and updateGyroMovement return true only when they
 * actually changed a value. onInitCameraMode and setJpegThumbnailSize are empty here, so the base
 * versions never run.
 */
package com.teltario.camera.cambase.device;

import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.util.Log;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;
import com.teltario.camera.CameraParam;
import com.teltario.camera.cambase.CamBase;
import com.teltario.camera.cambase.CamBaseSetting;
import com.teltario.camera.cambase.CamStill;
import com.teltario.camera.config.CameraMode;
import com.teltario.camera.config.Mode;
import com.teltario.camera.config.Size;
import com.teltario.camera.feature.CameraCustomizeFeature;

public class CamBaseSetting_Qcomm extends CamBaseSetting {

	public CamBaseSetting_Qcomm(CamBase cam, CameraAppController controller, CameraModel model) {
		super(cam, controller, model);
		
		Log.v("CameraApp", "CamBaseSetting for Qcomm");
	}
	
	@Override
	public void onInitCameraMode(Camera.Parameters parameters) {
		// do nothing
	}
	
	@Override
	public void notifyBSPPadLandscapeMode() {
		// The sync runs only when the pad-landscape-view feature flag is on. The key is read first
		// so that an unchanged value causes no setCamParameters/claimParameters round trip. A
		// missing key (null) counts as a mismatch and is always written.
		if(CameraParam.sIsPadMode_LandscapeViewEanbled) {
			Log.v("CameraApp", "notifyBSPPadLandscapeMode start=" + mModel.isPadLandscape());
			Parameters parameters = mCambase.getFirstTimeParameters(this);
			if (parameters == null)
				Log.e("CameraApp", "notifyBSPPadLandscapeMode getParam failed");
			else {
				String val = parameters.get("pad_landscape");
				if(val != null) {
					// Any value other than "enable" (case-insensitive) counts as disabled. For
					// example, "off" compared with a model value of false matches, and the method
					// returns early.
					boolean isEnable = val.equalsIgnoreCase("enable");
					if(isEnable == mModel.isPadLandscape()) {
						Log.v("CameraApp", "notifyBSPPadLandscapeMode matched");
						return;
					}
				}
				Log.v("CameraApp", "notifyBSPPadLandscapeMode set param=" + mModel.isPadLandscape());
				parameters.set("pad_landscape", mModel.isPadLandscape() ? "enable" : "disable");
				mCambase.setCamParameters(this, parameters);
				mCambase.claimParameters();
				Log.v("CameraApp", "notifyBSPPadLandscapeMode end");
			}
					
		}
		
	}
	
	@Override
	public void setPadmodeLandscape() {
		// Unlike notifyBSPPadLandscapeMode, this writes every time: it has no feature-flag check,
		// no equality check and no claimParameters call.
		Parameters parameters = mCambase.getParameters();
		if ((parameters == null) || (mModel == null)) {
			Log.e("CameraApp", "setPadmodeLandscape failed to getParam");
		} else {
			Log.v("CameraApp", "setPadmodeLandscape set param=" + mModel.isPadLandscape());
			parameters.set("pad_landscape", mModel.isPadLandscape() ? "enable" : "disable");
			mCambase.setCamParameters(this, parameters);
		}
	}

	@Override
	public void prepareVideoParam(Parameters params ) {
		Size size = mModel.getCurrentSize();
		// The size's frame rate is written only outside ZSL mode and only when a current size
		// exists; otherwise params keeps whatever value it already had for that key.
		if( !CameraModel.isZslMode() && size != null) {
			params.set("asus_frame_rate", size.framerate);
		}
	}
	
	@Override
	public boolean setTouchAE( Parameters para, boolean enable )
	{
		boolean ret = false;
		if( para != null ) {
			int value = enable ? 1 : 0;
			String str = para.get("asus_tae");
			// Writes only when the touch-AE key is absent or differs. For example, a stored "1"
			// with enable=false gives value 0, so it writes 0, runs the base setTouchAE and
			// returns true; a stored "1" with enable=true returns false and skips the base call.
			if (str == null || Integer.parseInt(str) != value) {
				Log.v("CameraApp", "base, setTouchAE=" + value);
				para.set("asus_tae", value );
				super.setTouchAE(para, enable);
				ret = true;
			}
		}
		return ret;
    }
	
	@Override
	public void setJpegThumbnailSize(Parameters parameters, int width, int height) {
		// do nothing
	}
	
	@Override
	public boolean setThunderBurst(Parameters parameters ) {
		boolean ret = false;
		if ( parameters != null ) {
			// Ultra-pixels is "on" only in HI_LIGHT mode and "off" in every other mode, so each
			// call also clears it after leaving that mode. Returns true whenever params is
			// non-null, whether or not the value changed.
			boolean enable = (mModel.getMode() == Mode.HI_LIGHT);
			parameters.set("ultra_pixels_mode", enable ? "on" : "off" );
			Log.v("CameraApp", "setThunderBurstEnabled=" + enable);
			ret = true;
		}
		return ret;
	}
	
    @Override
	public boolean isGyroParamEnabled(Parameters parameters) {
		boolean enabled = false;
		if (parameters != null) {
			String strMove = parameters.get("moving");
			// Only the string "true", in any case, counts as moving; a missing key reads as false.
			if (strMove != null && strMove.equalsIgnoreCase("true"))
				enabled = true;

		}
		return enabled;
	}
    
    @Override
	public boolean updateGyroMovement(Parameters parameters, boolean enabled ) {
		boolean ret = false;
		if( parameters != null) {
			String strMoving = parameters.get("moving");
			// The key is rewritten unless it already holds the requested state ("true" with
			// enabled, or "false" with !enabled). A missing key or any other string, such as
			// "yes", is always rewritten and returns true.
			if ( !(strMoving != null && enabled && strMoving.equalsIgnoreCase("true")) 
					&& !(strMoving!= null && (!enabled) && strMoving.equalsIgnoreCase("false")) ) {
				Log.v("CameraApp", "base utility, updateGyroMovement=" + enabled);
				parameters.set("moving", enabled ? "true" : "false");
				ret = true;
			}
		}
		return ret;
    }
    
    @Override
	public void setBurstModeParameters(Parameters parameters, int num) {
		// Burst keys are written only when the owning CamBase is a CamStill, because the rate
		// comes from CamStill.getBurstShutterPerSecond; otherwise params is untouched. num > 1 is
		// a real burst: it sets the still's per-second rate and disables postview. num of 1 or
		// less resets the rate to 0 and re-enables postview. 3D noise reduction is disabled in
		// both cases.
		if( mCambase instanceof CamStill ) {
			parameters.set("burst-num", num);
			if( num > 1 )
			{
				parameters.set("burst-num-per-sec", ((CamStill)mCambase).getBurstShutterPerSecond(this));
				parameters.set("postview", "disable");
			} else {
				parameters.set("burst-num-per-sec", 0);
				parameters.set("postview", "enable");
			}
			parameters.set("3d_nr_is_applied", "disable");
		}
	}    
    
    @Override
	public boolean isValidPreviewWidth(int width) 
	{
    	// The special front camera only accepts widths below 1280; other cameras accept widths up
    	// to 1920 inclusive. For example, 1280 fails on the special front camera but passes
    	// elsewhere, and 2048 fails on both.
    	if( mModel.isFrontCameraSpecial() && width >= 1280 ) {
			return false;
		} else if ( width > 1920 ) {
			return false;
		}	
		return true;
	}
    
    @Override
	public void setCameraParameters(Parameters params)
	{
    	if( null != params ) {
    		// Only video mode forces burst-num to 0; in other modes params is left as it is.
    		if( CameraModel.getCameraMode() == CameraMode.CAM_VIDEO ) {
    			params.set("burst-num", 0);
    		}
    	}
	}    
    
    @Override
    public boolean setRecordingHintForVideoMode(Parameters parameters, boolean isRecordingHint) {
    	// Always returns false; in this class the hint is set through prepareRecordingHint and
    	// resumeRecordingHint.
    	return false;
    }
    
    @Override
    public boolean prepareRecordingHint(Parameters parameters ) {
    	// Returns false only for null params; otherwise the hint is set to true.
    	boolean success = true;
    	if ( parameters != null ) {
    		parameters.setRecordingHint(true);
    	} else {
    		success = false;
    	}
    	return success;
    }
    
    @Override
    public boolean resumeRecordingHint(Parameters parameters ) {
    	boolean success = false;
    	if ( parameters != null ) {
    		parameters.setRecordingHint(false); 
    		success = true;
    	}
    	return success;
    }
    
    @Override
    public int setVideoHighSpeedValue(Parameters parameters, int previewSize, int iBitrate, boolean isLowRes) {
    	int autoBitrate = iBitrate;
    	
    	if( parameters != null ) {
    		// previewSize is compared as a frame rate, and only rates above
    		// CameraCustomizeFeature's normal fps are changed. Only 60 and 90 have values: for
    		// example, 90 with isLowRes gives 3,000,000, and 60 without it gives 20,000,000. Any
    		// other rate, or null params, returns iBitrate unchanged.
    		if( previewSize > CameraCustomizeFeature.getNormalFPS() ) {
    			if(!isLowRes) {
    				if( previewSize == 60 ) {
    					autoBitrate = 20*1000*1000;
    				}
    				if( previewSize == 90 )	{
    					autoBitrate = 8*1000*1000;
    				}
    			} else {
    				if( previewSize == 60 ) {
    					autoBitrate = 4500*1000;
    				}
    				if( previewSize == 90) {
    					autoBitrate = 3000*1000;
    				}
    			}
    		}
    	}
    	
    	return autoBitrate;
    }
    
    @Override
    public void setVideoSlowMotionValue(Parameters parameters, int previewSize, boolean VideoSlowMotionSupported, Size size) {
    	if( parameters != null ) {
    		// When slow motion is unsupported the key is "off"; otherwise it takes previewSize as
    		// the HFR rate.
    		if( !VideoSlowMotionSupported ) {
    			parameters.set("video-hfr", "off");
    		} else {
    			parameters.set("video-hfr", previewSize);
    		}
    	}
    }
}
