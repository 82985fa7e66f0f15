/*
 * Applies camera and recorder settings for one hardware family by writing string keys into
 * Camera.Parameters and by calling vendor setter methods that it finds at run time through
 * reflection. Every reflective call goes through the setNvCameraParametersFunction overloads. They
 * resolve the vendor parameters class once, look up a method by name and argument type, and log
 * and swallow any failure, so a missing method leaves the parameters as they were instead of
 * throwing. The burst, video, slow-motion, gyro and touch-exposure paths read the current state
 * from mModel or from static CameraModel calls, and mostly just edit the Parameters they are
 * given. resetParametersAfterBurst and setRotationWhenDeviceRotation instead fetch parameters from
 * mCambase and push them back themselves.
 */
package com.teltario.camera.cambase.device;

import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.media.MediaRecorder;
import android.util.Log;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;
import com.teltario.camera.cambase.CamBase;
import com.teltario.camera.cambase.CamBaseSetting;
import com.teltario.camera.config.CameraMode;
import com.teltario.camera.config.Mode;
import com.teltario.camera.config.Ratio;
import com.teltario.camera.config.Size;
import com.teltario.camera.config.SlowMotion480P;
import com.teltario.camera.config.SlowMotion720P;
import com.teltario.camera.feature.CameraCustomizeFeature;
import com.teltario.camera.util.Utility;

import java.lang.reflect.Method;

public class CamBaseSetting_Nvidia extends CamBaseSetting {

	/**
	 * Cached vendor parameters class; filled in the constructor and again lazily by
	 * getNvCameraParametersClass while it is still null.
	 */
	protected Class<?> mNvCameraParametersClass = null;
	
	/**
	 * Thumbnail sizes in pixels, chosen by aspect ratio: 320x240 for pictures that are not 16:9
	 * and 320x180 for 16:9 ones; read by setJpegThumbnailSize and setRotationWhenDeviceRotation.
	 */
	protected int mThumbnailSizeWidth4_3 = 320;
	protected int mThumbnailSizeHeight4_3 = 240;
	
	protected int mThumbnailSizeWidth16_9 = 320;
	protected int mThumbnailSizeHeight16_9 = 180;

	/******************************************************************************************
	 *	Function Meethod
	 ******************************************************************************************/
	
	protected Class<?> getNvCameraParametersClass() {
		// A null result from Utility is looked up again on every call, because the field stays
		// null.
		if (this.mNvCameraParametersClass == null) {
			this.mNvCameraParametersClass = Utility.getNvCameraParametersClass();
		}
		return this.mNvCameraParametersClass;
	}
    
    /**
     * Looks up a public method named function that takes one int on the vendor class and invokes
     * it on nvParameters; any lookup, access or invocation error, including a null class, is
     * logged at verbose level and ignored.
     */
    protected void setNvCameraParametersFunction(Parameters nvParameters, String function, int iValue) {
		try {
			Class<?> myParametersClass = getNvCameraParametersClass();
			Method method = myParametersClass.getMethod(function, int.class);
			method.invoke(nvParameters, iValue);
		} catch(Exception e) {
			Log.v("CameraApp", "setNvCameraParametersFunction, exception", e);
		}
    }
    
    /**
     * Same reflective call as the int overload, but the lookup asks for a float parameter, so the
     * name must match a vendor method declared with a float.
     */
    protected void setNvCameraParametersFunction(Parameters nvParameters, String function, float fValue) {
		try {
			Class<?> myParametersClass = getNvCameraParametersClass();
			Method method = myParametersClass.getMethod(function, float.class);
			method.invoke(nvParameters, fValue);
		} catch(Exception e) {
			Log.v("CameraApp", "setNvCameraParametersFunction, exception", e);
		}
    }
    
    /**
     * String variant; literals such as "off" or "auto" are handed to the vendor method as given.
     */
    protected void setNvCameraParametersFunction(Parameters nvParameters, String function, String sValue) {
		try {
			Class<?> myParametersClass = getNvCameraParametersClass();
			Method method = myParametersClass.getMethod(function, String.class);
			method.invoke(nvParameters, sValue);
		} catch(Exception e) {
			Log.v("CameraApp", "setNvCameraParametersFunction, exception", e);
		}
    }

    /**
     * Boolean variant, used to switch preview pausing and high-speed recording on or off.
     */
    protected void setNvCameraParametersFunction(Parameters nvParameters, String function, boolean bOoff) {
		try {
			Class<?> myParametersClass = getNvCameraParametersClass();
			Method method = myParametersClass.getMethod(function, boolean.class);
			method.invoke(nvParameters, bOoff);
		} catch(Exception e) {
			Log.v("CameraApp", "setNvCameraParametersFunction, exception", e);
		}
    }

    /**
     * Vendor method names looked up by reflection; each must match the real name exactly, and the
     * overload picked by the argument type decides which parameter type is searched, so
     * FUNCTION_SET_BURST_COUNT with an int finds setBurstCount(int).
     */
    protected String FUNCTION_SET_BURST_COUNT = "setBurstCount";
    protected String FUNCTION_SET_SKIP_COUNT = "setSkipCount";
    protected String FUNCTION_SET_ADVANCED_NOISE_REDUCTION_MODE = "setAdvancedNoiseReductionMode";
    protected String FUNCTION_SET_PREVIEW_PAUSE_DISABLED = "setPreviewPauseDisabled";
    protected String FUNCTION_SET_VIDEO_SPEED = "setVideoSpeed";
    protected String FUNCTION_SET_SENSOR_CAPTURE_RATE = "setSensorCaptureRate";
    protected String FUNCTION_SET_STILL_HDR = "setStillHDR";
    protected String FUNCTION_SET_HIGH_SPEED_REC = "setHighSpeedRec";
	protected String FUNCTION_SET_SUPER_FINE_QUALITY = "setSuperFineQuality";
	
    /**
     * Invokes a no-argument MediaRecorder method by name; where the platform recorder has no such
     * method, the NoSuchMethodException is logged and the recorder is left unchanged.
     */
    protected void setSuperFineQualityFunction(MediaRecorder mediaRecorder) {
		try { 
			Method method = MediaRecorder.class.getMethod(FUNCTION_SET_SUPER_FINE_QUALITY);
			method.invoke(mediaRecorder);
		} catch (Exception e) {
			Log.v("CameraApp", "setSuperFineQualityFunction, exception", e);
		}
    }
    
    /**
     * Raw parameter keys written by setVideoSlowMotionValue for the slow-motion size and target
     * rate.
     */
    protected String KEY_NAME_SLOW_MOTION_RECORDING_ATTRIBUTE = "nv-slow-motion-recording-attributes";
    protected String KEY_NAME_DESIRED_SLOMO_RECORDING_FPS = "nv-desired-slomo-recording-fps";
	
	/******************************************************************************************
	 *	Constructor
	 ******************************************************************************************/
	
	public CamBaseSetting_Nvidia (CamBase CamBase, CameraAppController mainContext, CameraModel Model) {
		super (CamBase, mainContext, Model);
		
		// Resolved eagerly here, so the getter normally returns the cached class without another
		// lookup.
		this.mNvCameraParametersClass = Utility.getNvCameraParametersClass();
	}

	/******************************************************************************************
	 *	Override Method
	 ******************************************************************************************/

	
	@Override
	public boolean isValidPreviewWidth(int width) {
		// Accepts every preview width.
		return true;
	}

	@Override
	public void setSuperFineQuality(MediaRecorder mediaRecorder) {
		this.setSuperFineQualityFunction(mediaRecorder);
	}
	
	/**
	 * Only the current picture size decides the result: a size that Utility.isRatioMatch accepts
	 * as 16:9 gets 320x180, and every other size gets 320x240.
	 */
	@Override
	public void setJpegThumbnailSize(Parameters parameters, int thumbnailQuality, int thumbnailType) {
		if (parameters != null) {
			Size currentSize = mModel.getCurrentSize();
			
			// Set the thumbnail size by the aspect ratio of the picture.
			if (Utility.isRatioMatch(Ratio.RATIO_16_9, currentSize.width, currentSize.height)) {
				parameters.setJpegThumbnailSize(mThumbnailSizeWidth16_9, mThumbnailSizeHeight16_9);
			} else {
				parameters.setJpegThumbnailSize(mThumbnailSizeWidth4_3, mThumbnailSizeHeight4_3);
			}
		}
	}

	/**
	 * No mode setup is applied for this family.
	 */
	@Override
	public void onInitCameraMode (Parameters parameters) {
		return;
	}
	
	/**
	 * Pad landscape notification and pad landscape mode are no-ops here.
	 */
	@Override
	public void notifyBSPPadLandscapeMode() {
		return;
	}
	
	@Override
	public void setPadmodeLandscape() {
		return;
	}
	
	/**
	 * Returns true whenever parameters is non-null, so the caller pushes them even if the value
	 * did not change; ultra_pixels_mode is "on" only in HI_LIGHT mode and "off" in every other
	 * mode.
	 */
	@Override
	public boolean setThunderBurst(Parameters parameters) {
		boolean bNeedSetParameters = false;
		boolean onOff ;
		
		if (parameters != null) {
			bNeedSetParameters = true;

			if (mModel.getMode() == Mode.HI_LIGHT)
				onOff = true;
			else
				onOff = false;

			parameters.set("ultra_pixels_mode", onOff ? "on" : "off");
			Log.v("CameraApp", "setThunderBurstEnabled=" + onOff);
		}
		
        return bNeedSetParameters;
	}

	/**
	 * Passes the orientation through unchanged.
	 */
	@Override
	public int getAdjustmentOrientation(int orientation) {
		return orientation;
	}
	
	/**
	 * Reports true only when the "moving" key holds "true" in any letter case; a missing key or
	 * any other value gives false, and nothing is written.
	 */
	@Override
	public boolean isGyroParamEnabled(Parameters parameters)
	{
		boolean needWrite = false;
		if (parameters != null ) 
		{
			String MovingString = parameters.get("moving");
			if (MovingString != null)
			{
				if (MovingString.equalsIgnoreCase("true"))
				{
					needWrite = true;
				}
			}
		}
		return needWrite;
	}
	/**
	 * Writes "moving" only when the key is absent or differs from isMoving, and returns whether it
	 * wrote, so the caller can skip pushing unchanged parameters. Example: stored "TRUE" with
	 * isMoving true means no write and false; stored "true" with isMoving false writes "false" and
	 * returns true.
	 */
	@Override
	public boolean updateGyroMovement (Parameters parameters, boolean isMoving)
	{
		boolean needWrite = false;
		if (parameters != null) {
			String MovingString = parameters.get("moving");
            if (MovingString == null ||
            		(MovingString != null &&
            		 ((isMoving && !MovingString.equalsIgnoreCase("true")) ||
            ((!isMoving && !MovingString.equalsIgnoreCase("false"))))))
			{
				needWrite = true;
			}
			if (needWrite)
			{
				Log.v("CameraApp", "base utility, updateGyroMovement=" + isMoving);
				parameters.set("moving", isMoving ? "true" : "false");
			}
		}
        return needWrite;
	}
	
	/**
	 * Burst settings are split between the raw burst-num key and the vendor burst and skip counts.
	 * Slow motion returns right after burst-num, so no vendor setter runs for it, and any
	 * exception in the body is logged and ignored.
	 */
	@Override
	public void setBurstModeParameters(Parameters nvParameters, int defaultBurstNumber) {
		try {
			// Slow motion keeps the requested burst number; every other mode uses 1.
			if (mModel != null) {
				if (mModel.isSlowMotionEffect()) {
					nvParameters.set("burst-num", defaultBurstNumber);
					return;
				} else {
					nvParameters.set("burst-num", 1);
				}
			}
			
			// For a multi-shot request the vendor burst count is five times the requested number
			// (3 becomes 15), and image optimisation is switched off.
			if (defaultBurstNumber > 1) {
				this.setNvCameraParametersFunction(nvParameters, FUNCTION_SET_BURST_COUNT, defaultBurstNumber*5);
				nvParameters.set("image_optimize", "off");

				// Turbo shutter uses skip count 0 and turns advanced noise reduction off;
				// resetParametersAfterBurst later sets it back to "auto".
				if (mModel.isTurboShutter()) {
					this.setNvCameraParametersFunction(nvParameters, FUNCTION_SET_SKIP_COUNT, 0);
					this.setNvCameraParametersFunction(nvParameters, FUNCTION_SET_ADVANCED_NOISE_REDUCTION_MODE, "off");
				} else {
					// Otherwise preview pausing is disabled and the skip count depends on the
					// mode: 1 for a fast-burst GIF, 0 for other fast bursts, 4 for BEST_PIC and
					// PIC_CLEAR, and 3 for the rest.
					this.setNvCameraParametersFunction(nvParameters, FUNCTION_SET_PREVIEW_PAUSE_DISABLED, true);

					if (mModel.isFastBurst()) {
						if (mModel.getMode() == Mode.GIF) {
							this.setNvCameraParametersFunction(nvParameters, FUNCTION_SET_SKIP_COUNT, 1);
						} else {
							this.setNvCameraParametersFunction(nvParameters, FUNCTION_SET_SKIP_COUNT, 0);
						}
					} else if ((mModel.getMode() == Mode.BEST_PIC) || (mModel.getMode() == Mode.PIC_CLEAR)) {
						this.setNvCameraParametersFunction(nvParameters, FUNCTION_SET_SKIP_COUNT, 4);
					} else {
						this.setNvCameraParametersFunction(nvParameters, FUNCTION_SET_SKIP_COUNT, 3);
					}
				}
				
			} else {
				// A request of 1 or less passes the number through unchanged, with skip count 0.
				this.setNvCameraParametersFunction(nvParameters, FUNCTION_SET_BURST_COUNT, defaultBurstNumber);
				this.setNvCameraParametersFunction(nvParameters, FUNCTION_SET_SKIP_COUNT, 0);
			}
		} catch(Exception e) {
			Log.v("CameraApp", "setBurstModeParameters, exception", e);
		}
	}
	
	/**
	 * Only video mode touches the parameters, forcing burst count 1 and skip count 0; still modes
	 * leave them as they are.
	 */
	@Override
	public void setCameraParameters(Parameters params) {
		CameraMode cameraMode = CameraModel.getCameraMode();
		boolean isVideo = (cameraMode == CameraMode.CAM_VIDEO);
		
		if (params != null) {
			if (isVideo) {
				this.setNvCameraParametersFunction(params, FUNCTION_SET_BURST_COUNT, 1);
				this.setNvCameraParametersFunction(params, FUNCTION_SET_SKIP_COUNT, 0);
			}
		}
	}
	
	/**
	 * Skipped in ZSL mode or when there is no current size. Otherwise the size's frame rate goes
	 * into asus_frame_rate and playback speed is reset to 1.0. High-speed recording is on for 60
	 * and 90 fps and off for every other rate, including 24.
	 */
	@Override
	public void prepareVideoParam(Parameters parameters) {
		Size size = mModel.getCurrentSize();
		if (!CameraModel.isZslMode() && size != null) {
			parameters.set("asus_frame_rate", size.framerate);
			this.setNvCameraParametersFunction(parameters, FUNCTION_SET_VIDEO_SPEED, 1.0F);

			switch (size.framerate) {
				case 60:
				case 90:
					this.setNvCameraParametersFunction(parameters, FUNCTION_SET_HIGH_SPEED_REC, true);
					break;
				case 24:
				default:
					this.setNvCameraParametersFunction(parameters, FUNCTION_SET_HIGH_SPEED_REC, false);
					break;
			}
		}
	}
	
	/**
	 * Writes asus_tae as 1 or 0 only when the stored value is absent or different, and returns
	 * whether it wrote. Example: stored "0" with isTouchAE true writes 1 and returns true.
	 */
	@Override
	public boolean setTouchAE(Parameters parameters, boolean isTouchAE) {
		boolean isModified = false;
		
		if(parameters != null){
			int tAEValue = isTouchAE ? 1:0;
			String current = parameters.get("asus_tae");
			
			if( current == null || Integer.parseInt(current) != tAEValue){
				isModified = true;
				Log.v("CameraApp", "base, setTouchAE="+tAEValue);
				parameters.set("asus_tae", tAEValue);
			}
		}
		return isModified;
	}
	
	/**
	 * Returns value unchanged unless nvParameters is non-null and the rate is above
	 * CameraCustomizeFeature.getNormalFPS(). In that case 60 fps gives 20000000 (4500000 with
	 * isSupportHighSpeedNetwork), 90 fps gives 8000000 (3000000 with it), and other rates keep
	 * value. nvParameters is only null-checked, never written.
	 */
	@Override
	public int setVideoHighSpeedValue(Parameters nvParameters,
			int selectiveFrameRate, int value, boolean isSupportHighSpeedNetwork) {
		int setValue = value;
		
		if (nvParameters != null) {
			if (selectiveFrameRate > CameraCustomizeFeature.getNormalFPS()) {
				if (!isSupportHighSpeedNetwork) {
					switch (selectiveFrameRate) {
					case 60:
						setValue = 20000000;
						break;
					case 90:
						setValue = 8000000;
						break;
					case 24:
					default:
						break;
					}
				} else {
					switch (selectiveFrameRate) {
					case 60:
						setValue = 4500000;
						break;
					case 90:
						setValue = 3000000;
						break;
					case 24:
					default:
						break;
					}
				}
			}
		}
		return setValue;
	}
	
	/**
	 * Returns the desired slow-motion rate and also sets the recorder's frame rate. Outside slow
	 * motion the result is recorderRate24FPS and the recorder gets frameRate. In slow motion, a
	 * 480 or 720 slow size replaces the result with the model's rate for that size. A result of
	 * zero or less falls back to the normal rate for both the recorder and the return value. A
	 * size that is neither keeps recorderRate24FPS.
	 */
	@Override
	public int prepareSlowMotionFrameRate(MediaRecorder mediaRecorder, int recorderRate24FPS, int frameRate, boolean isSlowMotionMode, Size videoSize) {
		int setDesiredSlomorecordingFps = recorderRate24FPS;
		if (isSlowMotionMode) {
			if (CameraModel.is480SlowSize(videoSize)) {
				setDesiredSlomorecordingFps = mModel.getSlowMotion480PFrameRate();
			} else if (CameraModel.is720SlowSize(videoSize)) {
				setDesiredSlomorecordingFps = mModel.getSlowMotion720PFrameRate();
			}
			
			if (setDesiredSlomorecordingFps <= 0) {
				Log.e("CameraApp", "video, slow motion frame rate incorrect, so set to normal frame rate");
				mediaRecorder.setVideoFrameRate(CameraCustomizeFeature.getNormalFPS());
				setDesiredSlomorecordingFps = CameraCustomizeFeature.getNormalFPS();
			} else {
				mediaRecorder.setVideoFrameRate(frameRate);
			}
		} else {
			mediaRecorder.setVideoFrameRate(frameRate);
		}
		return setDesiredSlomorecordingFps;
	}
	
	/**
	 * Enabling turns high-speed recording off first, then writes 640x480@60 and "60" for the 480
	 * slow size, or 1280x720@120 and "120" for the 720 one. Speed is 0.25 for SM_1_6X or SM_1_4X
	 * and 0.12 for SM_1_12X or SM_1_8X; other enum values leave the speed as it was, and a size
	 * matching neither writes no keys. Disabling writes "0", "24" and speed 1.0.
	 */
	@Override
	public void setVideoSlowMotionValue(Parameters parameters, int numOfFrameRate,
			boolean enableSlowMotion, Size size) {
		if (parameters != null) {
			if (enableSlowMotion) {
				this.setNvCameraParametersFunction(parameters, FUNCTION_SET_HIGH_SPEED_REC, false);

				if (CameraModel.is480SlowSize(size)) {
					parameters.set(KEY_NAME_SLOW_MOTION_RECORDING_ATTRIBUTE, "640x480@60");
					parameters.set(KEY_NAME_DESIRED_SLOMO_RECORDING_FPS, "60");

					SlowMotion480P slowMotion480P = CameraModel.getSlowMotion480P();

					switch (slowMotion480P) {
						case SM_1_6X:
							this.setNvCameraParametersFunction(parameters, FUNCTION_SET_VIDEO_SPEED, 0.25F);
							break;
						case SM_1_12X:
							this.setNvCameraParametersFunction(parameters, FUNCTION_SET_VIDEO_SPEED, 0.12F);
							break;
						default:
							break;
					}
					
				} else if (CameraModel.is720SlowSize(size)) {
					parameters.set(KEY_NAME_SLOW_MOTION_RECORDING_ATTRIBUTE, "1280x720@120");
					parameters.set(KEY_NAME_DESIRED_SLOMO_RECORDING_FPS, "120");
				
					SlowMotion720P slowMotion720P = CameraModel.getSlowMotion720P();

					switch (slowMotion720P) {
						case SM_1_4X:
							this.setNvCameraParametersFunction(parameters, FUNCTION_SET_VIDEO_SPEED, 0.25F);
							break;
						case SM_1_8X:
							this.setNvCameraParametersFunction(parameters, FUNCTION_SET_VIDEO_SPEED, 0.12F);
							break;
						default:
							break;
					}
				}
			} else {
				parameters.set(KEY_NAME_SLOW_MOTION_RECORDING_ATTRIBUTE, "0");
				parameters.set(KEY_NAME_DESIRED_SLOMO_RECORDING_FPS, "24");
				this.setNvCameraParametersFunction(parameters, FUNCTION_SET_VIDEO_SPEED, 1.0F);
			}
		}
	}
	
	/**
	 * Runs only when a burst was actually started. It clears the vendor burst and skip counts,
	 * re-enables preview pausing and puts noise reduction back to "auto", undoing what
	 * setBurstModeParameters may have set.
	 */
	@Override
	public void resetParametersAfterBurst(boolean takenStart) {
		if (takenStart) {
			Camera.Parameters nvParameters = mCambase.getParameters();

			if (nvParameters == null) {
				Log.e("CameraApp", "CamStill stopCapture() NvCamera.NvParameters == null");
			} else {
				this.setNvCameraParametersFunction(nvParameters, FUNCTION_SET_BURST_COUNT, 0);
				this.setNvCameraParametersFunction(nvParameters, FUNCTION_SET_SKIP_COUNT, 0);
				this.setNvCameraParametersFunction(nvParameters, FUNCTION_SET_PREVIEW_PAUSE_DISABLED, false);
				this.setNvCameraParametersFunction(nvParameters, FUNCTION_SET_ADVANCED_NOISE_REDUCTION_MODE, "auto");		
				// The thumbnail size is copied from the device before the push, so the write-back
				// carries the device's current thumbnail size rather than the one these parameters
				// held.
				syncThubnailFromCamera(nvParameters);
				mCambase.setCameraParameters(nvParameters);
			}
		}
	}
	
	/**
	 * Copies the JPEG thumbnail size from the parameters the device reports into params; when the
	 * device returns null, params is left unchanged.
	 */
	@Override
	public void syncThubnailFromCamera(Parameters params) {
		Camera.Parameters currentParameters = mCambase.getCurrentDeviceParameters();
		
		if (currentParameters != null) {
			Camera.Size size = currentParameters.getJpegThumbnailSize();
			params.setJpegThumbnailSize(size.width, size.height);
		}
	}
	
	/**
	 * Skipped while a single or burst capture is running, so parameters are not rewritten
	 * mid-capture; the two flags are logged instead. Otherwise the capture orientation and the
	 * ratio-based thumbnail size are set, then the parameters are pushed.
	 */
	@Override
	public void setRotationWhenDeviceRotation() {
		if (!mCambase.isBurstCapturing() && !mCambase.isCapturing()) {
			Camera.Parameters params = mCambase.getParameters();
			
			if (params != null) {
				mCambase.prepareCaptureOrientation(params);
				Size currentSize = mModel.getCurrentSize();

				if (currentSize != null) {
					if (Utility.isRatioMatch(Ratio.RATIO_16_9, currentSize.width, currentSize.height)) {
						params.setJpegThumbnailSize(mThumbnailSizeWidth16_9, mThumbnailSizeHeight16_9);
					} else {
						params.setJpegThumbnailSize(mThumbnailSizeWidth4_3, mThumbnailSizeHeight4_3);
					}
				}
				
				mCambase.setCameraParameters(params);
			}
		} else {
			Log.v("CameraApp", "mIsCapturing = " + mCambase.isCapturing() + "; mIsBurstCapturing = " + mCambase.isBurstCapturing());
		}
	}
}
