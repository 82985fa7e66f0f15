/*
 * Wraps one opened camera proxy for the app. It opens or takes over the device through the holder,
 * loads a single cached Camera.Parameters object and applies the model's settings to it. Most
 * setters follow one path: fetch the cached parameters with getParameters, change a field directly
 * or through the per-device CamBaseSetting helper, then push them with setCameraParameters, which
 * also lets the helper add a recording hint and may re-read the parameters from the device. The
 * class also chooses preview sizes, computes display and capture rotations, runs touch and
 * continuous focus, handles smooth or stepped zoom, and fans preview frames out to registered
 * listeners. Static zoom and exposure tables are filled during onInit and cleared in onDispatch,
 * so onInit must run before most setters, and onDispatch or close ends the instance's use of the
 * device.
 */
package com.teltario.camera.cambase;

import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Camera.Area;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PreviewCallback;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;

import com.android.camera.CameraErrorCallback;
import com.android.camera.NailCamera;
import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;
import com.teltario.camera.CameraParam;
import com.teltario.camera.ControllerMessages;
import com.teltario.camera.config.AntiBanding;
import com.teltario.camera.config.BeautyProp;
import com.teltario.camera.config.BeautyYellow;
import com.teltario.camera.config.CameraMode;
import com.teltario.camera.config.Effect;
import com.teltario.camera.config.Flash;
import com.teltario.camera.config.FocusMode;
import com.teltario.camera.config.ISO;
import com.teltario.camera.config.Mode;
import com.teltario.camera.config.Ratio;
import com.teltario.camera.config.Size;
import com.teltario.camera.config.WhiteBalance;
import com.teltario.camera.feature.CameraCustomizeFeature;
import com.teltario.camera.util.DebugDumper;
import com.teltario.camera.util.PerfTimer;
import com.teltario.camera.util.Utility;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public abstract class CamBase
implements Camera.AutoFocusMoveCallback,
Camera.PreviewCallback, CameraManager.CameraProxyListener {

	private static final String TAG = "CameraApp";

	/**
	 * Error codes numbered consecutively after the private ERROR_START base value.
	 */
	private final static int ERROR_START = 85;
	public final static int ERROR_NO_STORAGE = 86;
	public final static int ERROR_NO_MEMORY = 87;
	public final static int ERROR_NOT_ENOUGH_STORAGE = 88;
	public final static int ERROR_FILE_SIZE_EXCEEDS_LIMIT = 89;
	public final static int ERROR_RECORDING_FAILED = 90;
	public final static int ERROR_NO_FILE_FOUND = 91;
	public final static int ERROR_WAIT_FOR_CAMERA = 92;
	public final static int ERROR_CAPTURE_STOP = 93;
	public final static int ERROR_BURST_NO_DATA = 94;
	public final static int ERROR_BURST_DROP_LIMITED = 95;
	public final static int ERROR_BURST_SYSTEM_BUSY = 96;
	public final static int ERROR_OUT_OF_MEMORY = 97;

	// Zoom states
	protected static final int ZOOM_STOPPED = 0;
	protected static final int ZOOM_START = 1;
	protected static final int ZOOM_STOPPING = 2;

	// fields
	protected static int sExposureMax = 0, sExposureMin = 0, sExposureStepValue = 0;
	/**
	 * Zoom ratio table built once by intialStaticValues. Index 0 is a 0 placeholder and index
	 * level+1 holds the ratio for that zoom level as a multiple, so getZoomRatio reads [level+1].
	 * It is static, so every instance shares it until onDispatch clears it.
	 */
	protected static float[] sZoomRatios = null;
	/**
	 * Default focus rectangle in the driver's -1000..1000 area coordinates: the central 500x500
	 * square, a quarter of each axis.
	 */
	protected static android.graphics.Rect sCAFRect = new Rect(-250, -250, 250, 250);
	/**
	 * Single-entry list, weight 1, reused as the default focus area. setFocus compares by
	 * reference against this object to tell a touch request from a reset to default.
	 */
	public static ArrayList<Area> sCAFArea = new ArrayList<Camera.Area>(1);
	static {
		sCAFArea.add(0, new Area(sCAFRect, 1));
	}

	protected CamHolder mCameraHolder = null;
	protected CameraManager.CameraProxy mCameraDevice = null;
	/**
	 * Cache returned by getParameters. Every setter edits this same object; claimParameters
	 * replaces it, and onDispatch and close drop it.
	 */
	protected Camera.Parameters mCameraParameters = null;
	protected CameraModel 		mModel = null;
	protected CameraAppController mController = null;
	protected Callback mCallback = null;
	protected CamPictureCallback mCamPictureCallback = null;
	protected CamBaseSetting mCamBaseSetting = null;
	protected NailCamera mNailCamera = null;

	/**
	 * mIsPreviewing is set by startPreview and cleared by stopPreview. setZoom acts only while it
	 * is true, and onZoomChanged defers stepped zoom while focusing, capturing or not previewing.
	 */
	protected boolean mIsCapturing = false, mIsBurstCapturing = false, mIsPreviewing = false, mIsFocusing = false,
			mIsFlashSupported = false, mIsFaceDetecting = false;

	/**
	 * Holds ZOOM_STOPPED, ZOOM_START or ZOOM_STOPPING. onZoomChanged and ZoomListener move it
	 * through a smooth-zoom cycle.
	 */
	protected int mZoomState = ZOOM_STOPPED;
	protected boolean mSmoothZoomSupported = false;
	/**
	 * mZoomValue is the last level reported by smooth zoom or requested in stepped mode. mZoomMax
	 * and mZoomStep come from getDefinedMaxZoomAndZoomStep in onInit.
	 */
	protected int mZoomValue = 0, mZoomMax = 0;
	protected int mZoomStep = 1;
	/**
	 * Level the current smooth zoom is heading to; a new request is compared with it to decide
	 * whether to stop the running zoom.
	 */
	protected int mTargetZoomValue = 0;


	protected int mCameraId = CameraInfo.CAMERA_FACING_BACK;
	protected int mLastErrorCode = 0;
	protected int mBuildNum = 0;

	protected CameraErrorCallback mErrorCallback = null;
	/**
	 * Listeners fed by onPreviewFrame. This instance registers itself with the device and hands
	 * each frame to every entry. onDispatch sets the list to null, after which setPreviewCallback
	 * no longer registers anything.
	 */
	protected ArrayList<PreviewCallback> mPreviewCallbacks = null;
	Camera.OnZoomChangeListener mOnZoomChangeListener = null;

	/**
	 * Frame count written into the parameters on every setFocus call; set through
	 * setmFocuseDoneDelayFrame.
	 */
	private int mFocuseDoneDelayFrame = 0;

	/**
	 *  Listener of camera extension events
	 */
	protected CamExtensionListener mCamExtensionListener = null;

	final Lock mLock = new ReentrantLock();

	public final int mWidth720p = 1280;
	public final int mWidth1080p = 1920;
	/**
	 * Pixel-area threshold for the largest picture size. Below it the zoom cap searched for is 2x;
	 * at or above it, 4x.
	 */
	private final int ZOOM_RATIO_RESOLUTION = 6000000;

	// Sorts sizes from the largest resolution to the smallest one
	private final Comparator<Camera.Size> mResolutionDecreaseCompartor = new Comparator<Camera.Size>() {
		@Override
		public int compare(Camera.Size lhs, Camera.Size rhs) {
			// The larger area sorts first. For example, with lhs 1280x720 (921600) and rhs
			// 1920x1080 (2073600) the result is positive, so 1920x1080 comes first.
			return rhs.width * rhs.height - lhs.width * lhs.height;
		}
	};


	// Callback of camera state events
	public interface Callback {
		void onStopPreview();
		void onContinousFocusMoving(boolean moving);
		void onStartPreviewFaceDetection(boolean isNeedReset);
		void onSelfTimerCountDown(int time);
		void onCaptureError(int error);
		void onBurstCaptureError(int error);
		/**
		 * Only these two methods have empty defaults. ZoomListener calls onUpdateZoomBar with true
		 * when a smooth zoom stops at a non-zero level and with false when it reaches level 0.
		 */
		default void onCaptureCancelled() {}
		default void onUpdateZoomBar(boolean isSmoothZoom) {}
		void onCameraPictureSizeChanged(int width, int height);
		void onVideoStarted(int maxDuration);
		void onRecordingResult(boolean result, int error);
		void onRecordingInfo(int what, int extra);
		void onRecordingStop(boolean isMaxFilesize);
		void onUpdateRecordingTime(long time);
		void onUpdateRecordingTimeInString(String time);
		void onUpdateRecordingSize(long bytes);
	}

	public interface CamPictureCallback {
		void onTakePicture();
		void onShutterCallback();
		void onPostViewCallback(byte[] data, CamBase cambase, boolean isPostViewAvailable);
		void onPictureCallback(byte[] data, int[] burstAttribute, CamBase cambase);
		boolean onBurstPictureCallback(byte[] data, int[] burstAttribute, CamBase cambase, int remainNumber, boolean isLast);
		void onBurstPostViewCallback(boolean isRetro, int remainNumber, boolean isLast);
		void onBurstShutterCallback(int burstNum, boolean isLast);
		void onBurstCaptureInterrupted(boolean isInterrupted);
	}

	public static interface CamExtensionListener{
		void onCaptureFrameStatus(com.teltario.camera.extensions.AsusCameraExtension.CaptureFrameStatus status);
		void onProfessionalData(com.teltario.camera.extensions.AsusCameraExtension.ProfessionalData data);
	}

	public interface CamExtensionController {
		void initAsusCameraExtension();
		void startQueryCaptureFrameStatus();
		void stopQueryCaptureFrameStatus();
		void startQueryProfessionData();
		void stopQueryProfessionData();
	}


	// constructor
	public CamBase(CameraAppController controller, CameraModel model) {
		// Takes whichever camera the open model resumes (the -1 arguments) and records the model's
		// camera id. It then builds the device-specific setting helper and registers for proxy
		// events; onDispatch removes that registration.
		Log.v(TAG, "base, start");

		mCameraHolder = CamHolder.instance();
		mCameraDevice = controller.getOpenModel().resumeCamera(-1, -1, true);

		mModel = model;
		mController 	= controller;

		mCameraId = CameraModel.getCameraId();

		mCamBaseSetting = CamBaseFactory.getCamBaseUtility(this, controller, model);
		notifyBSPPadLandscapeMode();

		/* control error callback */
		mErrorCallback = new CameraErrorCallback(ControllerMessages.getHandler(mController), 2);

		/* control preview callback */
		mPreviewCallbacks = new ArrayList<Camera.PreviewCallback>();

		CameraManager.instance().addCameraProxyListener(this);
		Log.v(TAG, "base, end");
	}

	public CamBase(CameraAppController controller, CameraModel model, int cameraId) {
		// Resumes the requested camera. If the model reports a different id, the holder is
		// force-released and reopened for cameraId, passing the user value read before the
		// release.
		Log.v(TAG, "base, start");

		mCameraHolder = CamHolder.instance();
		mCameraDevice = controller.getOpenModel().resumeCamera(cameraId, -1, true);

		if(model != null && CameraModel.getCameraId() != cameraId) {
			Log.v(TAG, "base, force release unmatching cameraId=" + cameraId);
			int user = mCameraHolder.getUser();

			mCameraHolder.forceRelease();
			mCameraDevice = mCameraHolder.open(cameraId, user);
		}

		mModel = model;
		mController 	= controller;

		mCameraId = CameraModel.getCameraId();
		mCamBaseSetting = CamBaseFactory.getCamBaseUtility(this, controller, model);

		notifyBSPPadLandscapeMode();

		/* control error callback */
		mErrorCallback = new CameraErrorCallback(ControllerMessages.getHandler(mController), 2);

		/* control preview callback */
		mPreviewCallbacks = new ArrayList<Camera.PreviewCallback>();

		CameraManager.instance().addCameraProxyListener(this);
		Log.v(TAG, "base, end");
	}

	private void notifyBSPPadLandscapeMode() {
		// Without a setting helper this does nothing, as do the other helper-forwarding calls
		// guarded the same way.
		if(mCamBaseSetting != null) {
			mCamBaseSetting.notifyBSPPadLandscapeMode();
		}
	}

	public void setPadmodeLandscape() {
		if(mCamBaseSetting != null) {
			mCamBaseSetting.setPadmodeLandscape();
		}
	}

	// Get device camera mode
	public CameraMode getCameraMode() {
		// The base returns null. With null, the CAM_VIDEO comparison in setCameraParameters is
		// false, so the helper gets a false video hint.
		return null;
	}

	// Get app ui mode
	public Mode getMode() {
		return null;
	}

	// Getting ISO and CAF&AF settings
	public boolean onInit() {
		// Applies the model's settings to the cached parameters in a fixed order and then picks a
		// preview size. Returns true only when the parameter table, the parameters and a preview
		// size are all available. Edits made before a failure stay in the cached object.
		if (mCameraDevice == null) {
			Log.e(TAG, "CamBase::OnInit() : Camera device not opened");
			return false;
		}

		boolean res = true;
		CameraParam cameraParam = CameraModel.getParam();

		if (cameraParam == null) {
			res = false;
		} else {
			// The build number gates gestureZoom, which needs 14 or more.
			mBuildNum = cameraParam.mBuildNumber;
		}

		if (res == true) {
			Parameters param = getParameters();
			if (param == null) {
				res = false;
				Log.e(TAG, "CamBase::OnInit() : param not opened");
			} else {
				// Zoom cap index (the 2x, 4x or 12x ratio, or getMaxZoom) and step size; see
				// getDefinedMaxZoomAndZoomStep.
				int[] ret = getDefinedMaxZoomAndZoomStep(param);
				mZoomMax = ret[0];
				mZoomStep = ret[1];

				mSmoothZoomSupported = isSmoothZoomSupported();
				mCameraDevice.setZoomChangeListener(new ZoomListener());
				mCameraDevice.setAutoFocusMoveCallback(this);

				// White balance is looked up by enum ordinal in the parameter string table, so the
				// enum order must match sWBStringList.
				param.setWhiteBalance(CameraModel.getParam().sWBStringList[mModel.getWhiteBalance().ordinal()]);
				setEffect(param, mModel.getEffect());
				setMode(param, mModel.getMode());
				setAntiBanding(param, CameraModel.getAntiBanding());
				// Fills the zoom and exposure statics before the next line uses
				// sExposureStepValue. A later instance refills them only if onDispatch has cleared
				// sZoomRatios in between.
				intialStaticValues(param);
				// Compensation is the EV order times the step: order 2 with step 3 gives 6.
				param.setExposureCompensation(mModel.getCustomOrder()* sExposureStepValue);
				//enable shutter sound
				enableShutterSound(mModel.isEnforceShutterSound());

				setBeautyYellow(param, mModel.getBeautyYellow());

				Size size = null;

				// Still mode applies picture size, flash and focus from the model, while video
				// mode takes its size from prepareVideoParam. The size chosen here sets the ratio
				// of the preview size below.
				switch (CameraModel.getCameraMode()) {
				case CAM_STILL:
					if (mCamBaseSetting != null) {
						mCamBaseSetting.onInitCameraMode(param);
					}
					size = mModel.getCurrentSize();
					if (null != size) {
						param.setPictureSize(size.width, size.height);
					}

					// Torch stays on if chosen; any other flash setting starts as off.
					if(mModel.getFlash() != Flash.FLASH_TORCH)
						setFlash(param, Flash.FLASH_OFF); // Reset to default
					// flash off mode

					if (mCamBaseSetting != null) {
						mCamBaseSetting.setThunderBurst(param);
						mCamBaseSetting.setImageOptimizer(param);
						mCamBaseSetting.setEIS(param);
					}

					// The three focus blocks run in turn and the last matching one wins: infinity
					// overrides smart AF, which overrides continuous AF. Pro burst skips all
					// three.
					if (mModel.isCafAllowed() && !mModel.isProBurstEnabled()) {
						if (CameraParam.sISPsupport_ContinueAF) {
							param.setFocusAreas(sCAFArea); // need to Reset focus
							// areas when the
							// CAF is open

			                param.setFocusMode(Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
						}
					}
					if (mModel.isSmartAfAllowed() && !mModel.isProBurstEnabled()) {
						if (CameraParam.sISPsupport_AF) {
							param.setFocusAreas(sCAFArea); // need to Reset focus
							// areas when the
							// ISP support focus
							param.setFocusMode(Parameters.FOCUS_MODE_AUTO);
						}
					}
					if(mModel.isInfinityFocus() && !mModel.isProBurstEnabled()){
						param.setFocusAreas(sCAFArea);
						param.setFocusMode(Parameters.FOCUS_MODE_INFINITY);
					}
					break;
				case CAM_VIDEO:
					size = prepareVideoParam(param);
					setFlash(param, Flash.FLASH_OFF);
					setZoom(param, mModel.getZoom());
					break;
				default:
					break;
				}

				// The preview follows the ratio of the picture or video size when one exists.
				// Otherwise the first legal full-screen-ratio size is used, and null there makes
				// onInit return false.
				Camera.Size previewSize;
				if(size != null) {
					previewSize = getPreviewSize(size.width, size.height);
				} else {
					previewSize = getLegalPreviewSizeSetting(true);
				}

				if (previewSize != null) {
					param.setPreviewSize(previewSize.width, previewSize.height);
					if (CameraModel.getAntiBanding() != null)
						setAntiBanding(param, CameraModel.getAntiBanding());

					if (mModel.isMultiDisplayMode())
						setPixelMasterOff();

					//intial static values
					intialStaticValues(param);

					onInitOthers(param);
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Hook run last in a successful onInit with the edited parameters; the base does nothing.
	 */
	protected void onInitOthers(Parameters param) {
	}

	/**
	 * Lets the helper add the video recording hint and its own values, pushes synchronously, then
	 * re-reads the parameters from the device when the helper asks for it. The single | makes
	 * needClaimAfterSetParameter run even when needClaim is already true.
	 */
	public void setCameraParameters(Parameters parameters) {
		boolean needClaim = false;
		if(mCamBaseSetting != null) {
			needClaim = mCamBaseSetting.setRecordingHintForVideoMode(parameters, getCameraMode() == CameraMode.CAM_VIDEO);
			mCamBaseSetting.setCameraParameters(parameters);
		}

		setCamParameters(parameters);
		if( (mCamBaseSetting != null ? needClaim | mCamBaseSetting.needClaimAfterSetParameter(getCameraMode()) : needClaim) ) {
			claimParameters();
		}
	}

	/**
	 * Runs the same helper steps but pushes through the proxy's async path and never re-reads, so
	 * the cache keeps the edited values.
	 */
	public void setCameraParametersAsync(Parameters parameters) {
		if(mCamBaseSetting != null) {
			mCamBaseSetting.setRecordingHintForVideoMode(parameters, getCameraMode() == CameraMode.CAM_VIDEO);
			mCamBaseSetting.setCameraParameters(parameters);
		}

		setCamParametersAsync(parameters);
	}

	/**
	 * Returns the size whose ratio the preview should follow. Outside MMS mode, when the snapshot
	 * size must be set or miniature mode is on, a recording at or below the normal frame rate uses
	 * the model's snapshot size as the picture size and returns it. A faster recording, or an
	 * absent snapshot size, sets the picture size to the recording size. For example, with a
	 * normal rate of 30, a 30 fps size returns the snapshot size and a 60 fps size returns itself.
	 */
	public Size prepareVideoParam(Parameters parameters) {
		
		Size size = mModel.getCurrentSize();
		
		if (size != null) {
			if(mCamBaseSetting != null) {
				mCamBaseSetting.prepareVideoParam(parameters);
			}
			if(!mModel.isMmsVideo()) {
				if(CameraCustomizeFeature.isNeedToSetVideoSnapshotSize() || mModel.isVideoMiniatureMode()) {
					if(size.framerate <= CameraCustomizeFeature.getNormalFPS()) {
						Size videoSnapSize = mModel.getVideoSnapshotSize();
						if(videoSnapSize != null) {
							parameters.setPictureSize(videoSnapSize.width, videoSnapSize.height);
							return videoSnapSize;
						}
					}
					
					parameters.setPictureSize(size.width, size.height);
				}
			}
		}
		return size;
	}


	/**
	 * Runs only while sZoomRatios is null, so it initialises the statics once per open for all
	 * instances. Ratios arrive in hundredths: [100, 150, 200] becomes [0, 1.0, 1.5, 2.0]. The
	 * exposure step is (max - min) / (EV range entries - 1); max 12, min -12 and 9 entries give 3,
	 * so UI order n maps to compensation 3n.
	 */
	protected void intialStaticValues(Parameters parameters) {

		//Zoom ratio table init
		if(sZoomRatios == null) {
			if(parameters != null && parameters.isZoomSupported()) {
			if(sZoomRatios == null)	{
				List<Integer> newRatio = parameters.getZoomRatios();
				sZoomRatios = new float[newRatio.size() + 1];
				sZoomRatios[0] = 0f;
				for(int i=1 ; i<sZoomRatios.length ; i++)
					sZoomRatios[i] = (float)(Integer)newRatio.get(i-1)/100f;
				}
			}
			// Zoom support is taken from whether the table could be built.
			CameraParam.sIsSupportZoom = sZoomRatios != null;

			sExposureMax = parameters.getMaxExposureCompensation();
			sExposureMin = parameters.getMinExposureCompensation();
			sExposureStepValue = (sExposureMax - sExposureMin) / (CameraParam.sEVRange.length -1);

			CameraParam.sExposureCompensationStep = parameters.getExposureCompensationStep();

			CameraParam.sFocalLength = parameters.getFocalLength();
		}
	}

	// Get parameters for first time
	public Parameters getFirstTimeParameters(CamBaseSetting baseutility) {
		// Differs from getParameters only by the null check on the helper argument.
		if(baseutility == null)
			return null;
		Log.w(TAG,"base, getFirstTimeParameters newly get");
		return getParameters();
	}


	//  Get the Parameters of Camera
	public synchronized Parameters getParameters() {
		// Fetches the parameters once and returns the same object to every caller until
		// claimParameters replaces it or dispatch or close clears it. It is synchronized with
		// claimParameters so both work on one cache. On special devices the capture rotation is
		// set on the first fetch.
		if(mCameraDevice == null) {
			Log.w(TAG,"base, getParameters, mCameraDevice null");
			return null;
		}

		if(mCameraParameters == null) {
			Log.w(TAG,"base, param newly get");
			mCameraParameters =	mCameraDevice.getParameters();

			if(Utility.isSpecialDevice())
				prepareCaptureOrientation(mCameraParameters);  //set rotation to match camera's rotation
		}

		if(mCameraParameters == null)
			Log.w(TAG,"base, param is null");

		return mCameraParameters;
	}

	public Parameters getCurrentDeviceParameters() {
		// Fresh read from the device that neither uses nor updates the cache.
		return mCameraDevice.getParameters();
	}

	public CamBase getThis() {
		return this;
	}

	public CamBaseSetting getCamBaseSettings() {
		return mCamBaseSetting;
	}

	public void onForceDispatch() {
		// This variant leaves the preview alone, does not keep settings and force-releases the
		// holder.
		onDispatch(false, false, true);
	}

	public void onDispatch(boolean save_settings) {
		onDispatch(save_settings, true);
	}

	public void onDispatch(boolean save_settings, boolean stop_preview) {
		onDispatch(save_settings, stop_preview, false);
	}

	private void onDispatch(boolean save_settings, boolean stop_preview, boolean force_release) {
		// Teardown order: stop proxy events before anything is released, stop the preview, and
		// clear the device preview callback only while the holder still has users. Then release
		// the helper and drop the device reference, unless the proxy has postponed work, in which
		// case setPostponedFunction(false) drops it if a release was queued. keep() runs before
		// release so saved settings survive.
		CameraManager.instance().removeCameraProxyListener(this);

		if(stop_preview) {
			stopPreview();
		}
		if ((mCameraDevice != null) && (mCameraHolder.getUser() > 0)) {
			mCameraDevice.setPreviewCallback(null);
		}

		if(mCamBaseSetting != null)
			mCamBaseSetting.onDispatch();
		mCamBaseSetting = null;
		if(mCameraDevice != null) {
			mCameraDevice.setAutoFocusMoveCallback(null);
			if(!mCameraDevice.isPostponedFunction()) {
				nullCameraDevice();
			} else {
				Log.v(TAG,"base, camera pospond function");
			}
		}
		mCameraParameters = null;
		if(save_settings)
			mCameraHolder.keep();
		if(force_release) {
			Log.v(TAG,"base, camera forceRelease");
			mCameraHolder.forceRelease();
		}
		else
			mCameraHolder.release();

		// Clearing the shared table makes the next onInit rebuild all the statics. The null list
		// stops this instance from registering preview listeners again.
		sZoomRatios = null;
		mPreviewCallbacks.clear();
		mPreviewCallbacks = null;
	}

	/**
	 * When postponing ends, first checks whether a release was queued. The flag is updated on the
	 * proxy before this instance drops its reference.
	 */
	public void setPostponedFunction(boolean on) {
		if(mCameraDevice != null) {
			boolean release = false;
			if(!on) {
				release = mCameraDevice.isPostponedContains(CameraManager.RELEASE);

				if(release) {
					Log.v(TAG,"base, resetPostponedFunction clear camera");
				}
			}
			// need to set postpond flag before realeas camera
			mCameraDevice.setPostponedFunction(on);

			if(release) {
				nullCameraDevice();
			}
		}
	}

	// Set current white balance to camera device.
	public void setWB(WhiteBalance whitebalance) {
		// Uses the same ordinal lookup as onInit and pushes at once.
		Parameters param = getParameters();
		if ((mCameraDevice != null) && (param != null)) {
			param.setWhiteBalance(CameraModel.getParam().sWBStringList[whitebalance.ordinal()]);
			setCameraParameters(param);
		}
	}

	// Only for Nail
	public void setEffect(NailCamera nailCamera, Effect effect) {
		// Updates the nail helper with the camera id, the landscape state and whether the
		// overridden rotation is axis-aligned, then applies the effect and pushes everything in
		// one call. The helper is kept so close can release it.
		Parameters param = getParameters();
		if ((mCameraDevice != null) && (param != null)) {
			mNailCamera = nailCamera;
			if(mModel != null && mNailCamera != null) {
				int currentAppRotation = CameraAppController.getOrientationOverride();
				boolean isRotationAlign = Utility.isRotationAxisAligned(currentAppRotation);
				mNailCamera.updateParameters(param, CameraModel.getCameraId(), CameraAppController.isLandscapeUi(), isRotationAlign);
				mNailCamera.refresh();
			}

			setEffect(param, effect);
			setCameraParameters(param);
		}
	}

	protected void setEffect(Parameters parameters, Effect effect) {
		if((parameters != null) && (mCamBaseSetting != null))
			mCamBaseSetting.setEffect(parameters, effect);
	}

	public void setMode(Mode mode) {
		Parameters param = getParameters();
		if ((mCameraDevice != null) && (param != null) && (mode != null)) {
			if(setMode(param, mode)) {
				setCameraParameters(param);
			}
		}
	}

	/**
	 * Returns true whenever parameters, mode and model are present, even without a helper, so
	 * setMode(Mode) still pushes the unchanged parameters then.
	 */
	public boolean setMode(Parameters param, Mode mode) {
		if((param == null) || (mode == null) || (mModel == null))
			return false;

		if(mCamBaseSetting != null) {
			mCamBaseSetting.setMode(param, mode);
		}

		return true;
	}

	public String getBeautifcationParam(CamBaseSetting baseutility) {
		if(baseutility == null)
			return null;
		return getBeautifcationParam();
	}

	// Get beautification level of all features.
	protected String getBeautifcationParam() {

		// Builds the comma-joined "index,value" list for beauty features, skipping the first enum
		// entry; it returns "0,0" when beauty is off or no levels exist. A scaled level is level *
		// top[i] / (range entries - 1): level 3, top 100 and 6 entries give 60, appended as
		// "i,60". Features the device lacks are left out, and a comma goes before every pair past
		// position 1.
		if(!mModel.isBeautyEnabled()) {
			return "0,0";
		}
		int []beautyLevel = CameraModel.getBeautyProps();
		if(beautyLevel == null) {
			return "0,0";
		}

		StringBuffer levelString = new StringBuffer();
		StringBuffer levelString_split = null;
		int skinTone_color_preference = -1;
		int lipstick_level_preference = -1;
		int i = 0 ;
		for (BeautyProp beautyProp : BeautyProp.values()) {
			if(i >= 1) {
				levelString_split = new StringBuffer();
				levelString_split.append(i);
				levelString_split.append(",");
				switch (beautyProp) {
				case SkinLevel:
					levelString_split.append(beautyLevel[i] * CameraParam.sBeautyLevelTopValue[i] / (CameraParam.sBeautyLevelRange.length-1));
					break;

				case SkinWhitenLevel:
					if(CameraCustomizeFeature.isSupportSkinWhiten()) {
						levelString_split.append(beautyLevel[i] * CameraParam.sBeautyLevelTopValue[i] / (CameraParam.sBeautyLevelRange.length-1));
					} else {
						levelString_split = null;
					}
					break;

				// The colour table row is chosen by the level stored at the first entry of each
				// colour group and reused for the entries after it, so the enum must keep that
				// first entry ahead of the rest. If the levels array is shorter than this index,
				// it is refreshed from the model copy first.
				case SkinToneBrightLevel: //SkinToneColor
					if(CameraCustomizeFeature.isSupportSkinTone()) {
						if(beautyLevel.length <= i) {
							CameraModel.copyBeautyProps();
							beautyLevel = CameraModel.getBeautyProps();
						}
						skinTone_color_preference = beautyLevel[i];
						levelString_split.append(CameraParam.sSkinToneColorList[skinTone_color_preference][1]);
					} else {
						levelString_split = null;
					}
					break;

				case SkinToneColorLevel: //SkinToneColor
					if(CameraCustomizeFeature.isSupportSkinTone()) {
						levelString_split.append(CameraParam.sSkinToneColorList[skinTone_color_preference][2]);
					} else {
						levelString_split = null;
					}
					break;
				case SkinToneColorR: //SkinToneColorR
					if(CameraCustomizeFeature.isSupportSkinTone()) {
						levelString_split.append(CameraParam.sSkinToneColorList[skinTone_color_preference][3]);
					} else {
						levelString_split = null;
					}
					break;
				case SkinToneColorG: //SkinToneColorG
					if(CameraCustomizeFeature.isSupportSkinTone()) {
						levelString_split.append(CameraParam.sSkinToneColorList[skinTone_color_preference][4]);
					} else {
						levelString_split = null;
					}
					break;
				case SkinToneColorB: //SkinToneColorB
					if(CameraCustomizeFeature.isSupportSkinTone()) {
						levelString_split.append(CameraParam.sSkinToneColorList[skinTone_color_preference][5]);
					} else {
						levelString_split = null;
					}
					break;

				case EyeLevel:
				case SlenderLevel:
					levelString_split.append(beautyLevel[i] * CameraParam.sBeautyLevelTopValue[i] / (CameraParam.sBeautyLevelRange.length-1));
					break;

				case BlushLevel:
					levelString_split.append(beautyLevel[i] * CameraParam.sBeautyLevelTopValue[i] / (CameraParam.sBeautyLevelRange.length-1));
					break;
				case BlushColor1:
					lipstick_level_preference = beautyLevel[i];
					levelString_split.append(CameraParam.sBrushColorList[lipstick_level_preference][1]);
					break;
				case BlushColor2:
					levelString_split.append(CameraParam.sBrushColorList[lipstick_level_preference][2]);
					break;
				case BlushColor3:
					levelString_split.append(CameraParam.sBrushColorList[lipstick_level_preference][3]);
					break;
				default:
					break;
				}

				if(null != levelString_split) {
					if (i > 1 )
						levelString.append(",");
					levelString.append(levelString_split);
				}
			}
			i++;
		}
		return levelString.toString();
	}

	// Set current flash mode to camera device.
	public boolean setFlash(Flash flash) {
		// Returns true when the mode was changed and pushed, or when the parameters already report
		// the requested mode (checked even if flash is unsupported). Otherwise it returns false.
		Parameters param = getParameters();
		if ((mCameraDevice != null) && (param != null)) {
			if(setFlash(param, flash)) {
				setCameraParameters(param);
			} else {
				String flashModeString = param.getFlashMode();

				switch (flash) {
				case FLASH_AUTO:
					if((flashModeString != null) && flashModeString.equalsIgnoreCase(Parameters.FLASH_MODE_AUTO)) {
						return true;
					}
					break;
				case FLASH_OFF:
					if((flashModeString != null) && flashModeString.equalsIgnoreCase(Parameters.FLASH_MODE_OFF)) {
						return true;
					}
					break;
				case FLASH_ON:
					if((flashModeString != null) && flashModeString.equalsIgnoreCase(Parameters.FLASH_MODE_ON)) {
						return true;
					}
					break;
				case FLASH_TORCH:
					if((flashModeString != null) && flashModeString.equalsIgnoreCase(Parameters.FLASH_MODE_TORCH)) {
						return true;
					}
					break;
				default:
					break;
				}
				Log.d(TAG,"CamBase, setFlash return false....; flash=" + flash);
				return false;
			}
			return true;
		}
		Log.e(TAG,"CamBase, setFlash; mCameraDevice or param is null");
		return false;
	}

	/**
	 * Returns false both when the mode already matches and when flash is unsupported or an
	 * argument is null, so callers push only on true. Comparisons ignore case.
	 */
	public boolean setFlash(Parameters param, Flash flash) {
		if ((mCameraDevice != null) && (param != null) && (flash != null) && CameraCustomizeFeature.isSupportFlash()) {
			String flashModeString = param.getFlashMode();
			switch (flash) {
			case FLASH_AUTO:
				if((flashModeString != null) && flashModeString.equalsIgnoreCase(Parameters.FLASH_MODE_AUTO)) {
					return false;
				}
				param.setFlashMode(Parameters.FLASH_MODE_AUTO);
				break;
			case FLASH_OFF:
				if((flashModeString != null) && flashModeString.equalsIgnoreCase(Parameters.FLASH_MODE_OFF)) {
					return false;
				}
				param.setFlashMode(Parameters.FLASH_MODE_OFF);
				break;
			case FLASH_ON:
				if ((flashModeString != null) && flashModeString.equalsIgnoreCase(Parameters.FLASH_MODE_ON)) {
					return false;
				}
				param.setFlashMode(Parameters.FLASH_MODE_ON);
				break;
			case FLASH_TORCH:
				if((flashModeString != null) && flashModeString.equalsIgnoreCase(Parameters.FLASH_MODE_TORCH)) {
					return false;
				}
				param.setFlashMode(Parameters.FLASH_MODE_TORCH);
				break;
			default:
				break;
			}
			Log.v(TAG,"base, setFlash=" + flash);
			return true;
		} else
			return false;
	}

	public boolean setBeautyYellow(BeautyYellow beautyYellow) {
		Parameters param = getParameters();
		if ((mCameraDevice != null) && (param != null)){
			if(setBeautyYellow(param, beautyYellow)) {
				setCameraParameters(param);
				return true;
			} else {
				return false;
			}
		} else {
			Log.e(TAG,"CamBase, setBeautyYellow; mCameraDevice or param is null");
			return false;
		}
	}

	/**
	 * Writes the driver's yellow-tint key: auto maps to "disable" and on maps to "enable". Any
	 * other value returns true without a change.
	 */
	public boolean setBeautyYellow(Parameters param, BeautyYellow beautyYellow) {
		if ((mCameraDevice != null) && (param != null) && (beautyYellow != null) && CameraCustomizeFeature.isSupportBeautyYellow()) {
			switch (beautyYellow) {
			case BEAUTY_YELLOW_AUTO:
				param.set("remove_yellow_tint", "disable");
				break;
			case BEAUTY_YELLOW_ON:
				param.set("remove_yellow_tint", "enable");
				break;
			default:
				break;
			}
			Log.v(TAG,"base, setBeautyYellow=" + ((beautyYellow == BeautyYellow.BEAUTY_YELLOW_AUTO)?"Auto":"On") );
			return true;
		} else
			return false;
	}

	/**
	 * Set current ISO mode to camera device.
	 */
	public void setISO() {
		// The ISO string comes from the ordinal table and is pushed at once.
		Parameters param = getParameters();
		if ((mCameraDevice == null) || (param == null) || (mModel == null) || (mModel.getIso() == null))
			return;
		ISO iso = mModel.getIso();
		if (iso != null) {
			param.set("iso", CameraParam.sISOStringList[iso.ordinal()]);
			setCameraParameters(param);
		}
	}


	// Set Anti Banding values
	public void setAntiBanding() {
		Parameters param = getParameters();
		if ((mCameraDevice == null) || (mModel == null))
			return;

		if(setAntiBanding(param, CameraModel.getAntiBanding())) {
			setCameraParameters(param);
		}
	}

	// Set Anti Banding values
	public boolean setAntiBanding(Parameters param, AntiBanding mAntiBanding) {
		// Only 50 Hz and 60 Hz set a value. Other enum values leave the parameter as it is but
		// still return true, so the caller pushes.
		if ((mCameraDevice != null) && (param != null) && (mAntiBanding != null) && CameraCustomizeFeature.isSupportAntiBanding()) {
			switch (mAntiBanding) {
			case ANTI_50:
				param.setAntibanding(Parameters.ANTIBANDING_50HZ);
				break;
			case ANTI_60:
				param.setAntibanding(Parameters.ANTIBANDING_60HZ);
				break;
			default:
				break;
			}
			return true;
		} else
			return false;
	}   


	public boolean setTouchAE(boolean on) {
		Parameters param = getParameters();
		if ((mCameraDevice != null) && (param != null) && (setTouchAE(param, on))) {
			setCameraParameters(param);
			return true;
		} else {
			return false;
		}
	}


	private boolean setTouchAE(Parameters param, boolean on) {
		if ((mCameraDevice != null) && (param != null) && (mCamBaseSetting != null)) {
			return mCamBaseSetting.setTouchAE(param, on);
		}
		return false;
	}

	// Set Metering values
	public boolean setMetering() {
		// Pushes with setCamParameters, which skips the helper hint and the re-read done by
		// setCameraParameters. The manual-control setters further down do the same.
		Parameters param = getParameters();
		if ((mCameraDevice != null) && (param != null)) {
			if(setMetering(param)) {
				setCamParameters(param);
				return true;
			}
		}
		return false;
	}

	private boolean setMetering(Parameters param) {
		if ((mCameraDevice != null) && (param != null) && (mCamBaseSetting != null)) {
			return mCamBaseSetting.setMetering(param);
		}
		return false;
	}

	/**
	 * Returns false only when the device, the parameters or the range check fails. An unchanged
	 * value returns true without a push.
	 */
	public boolean setEV(int order) {
		Parameters param = getParameters();
		try {
			if( needToSetEv(param, order) ) {
				setCamParameters(param);
			}
			return true;
		} catch (IllegalArgumentException e) {
			Log.d(TAG, e.getMessage());
			return false;
		}
	}

	/**
	 * Throws on an absent device or an out-of-range result so that setEV and setToLockThreeAAndEV
	 * treat it as a failure. With step 3 and range -12..12, order 5 gives 15 and throws, while
	 * order -4 gives -12 and passes. Returns true only when the value differs from the current
	 * one.
	 */
	private boolean needToSetEv(Parameters param, int order) {
		boolean ret = false;

		if(mCameraDevice == null || param == null) {
			throw new IllegalArgumentException("param or mCameraDevice is null");
		}

		int evOrder = order * sExposureStepValue;
		if(evOrder > sExposureMax || evOrder < sExposureMin) {
			throw new IllegalArgumentException("evValue is out of range");
		}

		if(param.getExposureCompensation() != evOrder) {
			param.setExposureCompensation(evOrder);
			ret = true;
		}
		return ret;
	}

	public boolean isActiveAFMode() {
		Parameters param = getParameters();
		// Only auto mode counts as active AF; the comparison ignores case.
		return 	param == null ? false :
			(param.getFocusMode() == null ? false : param.getFocusMode().equalsIgnoreCase(Parameters.FOCUS_MODE_AUTO));
	}

	public boolean isActiveCAFMode() {
		Parameters param = getParameters();
		return 	param == null ? false :
			Parameters.FOCUS_MODE_CONTINUOUS_PICTURE.equalsIgnoreCase(param.getFocusMode());
	}

	/**
	 * Each case sets its mode only if the ISP supports it and it is not already set, so repeated
	 * calls do not push. Infinity also resets the focus area to the default and calls autoFocus
	 * with no callback.
	 */
	public void setFocusMode(FocusMode msg ) {
		Parameters param = getParameters();
		if ((mCameraDevice != null) && (param != null)){
			switch (msg){
			case FOCUS_CAF:
				if (CameraParam.sISPsupport_ContinueAF) {
					if((param.getFocusMode() == null) ||
						     !param.getFocusMode().equalsIgnoreCase(Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
					param.setFocusMode(Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
					setCameraParameters(param);}
				}
				break;
				case FOCUS_SMART_AF:
					if (CameraParam.sISPsupport_AF) {
					if((param.getFocusMode() == null) ||
						     !param.getFocusMode().equalsIgnoreCase(Parameters.FOCUS_MODE_AUTO)) {
					param.setFocusMode(Parameters.FOCUS_MODE_AUTO);
					setCameraParameters(param);}
				}
				break;
				case FOCUS_INFINITY:
					if (CameraParam.sISPsupport_Infinity) {
					if((param.getFocusMode() == null) ||
						     !param.getFocusMode().equalsIgnoreCase(Parameters.FOCUS_MODE_INFINITY)) {
					param.setFocusMode(Parameters.FOCUS_MODE_INFINITY);
					param.setFocusAreas(sCAFArea);
					setCameraParameters(param);
					mCameraDevice.autoFocus(null);
						}
				}
				break;
				default:
					break;
			}
		}
	}


	// Set Callback
	public void setCallback(Callback callback) {
		mCallback = callback;
	}

	public void setCamPictureCallback(CamPictureCallback callback) {
		mCamPictureCallback = callback;
	}

	// Returns the degrees that the preview should be rotated(Relative to natural orientation)
	public int getDisplayOrientation() {
		// Preview display rotation from the UI orientation. The landscape and reversed flags pick
		// a quarter-turn index, mapped differently for layout type 1, which is then combined with
		// the sensor mount angle. Front: (mount + degrees) % 360, then negated; mount 270 and
		// degrees 90 give 0, then 0. Back: (mount - degrees + 360) % 360; mount 90 and degrees 0
		// give 90. Returns 0 without a camera info table.
		int	degrees = 0;
		int	appOrientation = 0;

		if (CameraParam.sCameraInfo == null)		// in case scan camera is not available
			return degrees;

		int cameraId = CameraModel.getCameraId();
		CameraInfo info =  CameraParam.sCameraInfo[cameraId];

		Log.d(TAG,"cambase, getDisplayOrientation getSurface = "+mController.getActivity().getWindowManager().getDefaultDisplay().getRotation());

		if(CameraAppController.isLandscapeUi()) {
			if(!CameraAppController.isReversedPortrait()) {
				Log.d(TAG, "Cambase, getDisplayOrientation landscape");
				appOrientation = Utility.getLayoutType() == 1 ? 1 : 0;
			} else {
				Log.d(TAG, "Cambase, getDisplayOrientation reverse landscape");
				appOrientation = Utility.getLayoutType() == 1 ? 3 : 2;
			}
		} else {
			if(CameraAppController.isReversedPortrait()) {
				Log.d(TAG, "Cambase, getDisplayOrientation reverse portrait");
				appOrientation = Utility.getLayoutType() == 1 ? 2 : 1;
			} else {
				Log.d(TAG, "Cambase, getDisplayOrientation portrait");
				appOrientation = Utility.getLayoutType() == 1 ? 0 : 3;
			}
		}

		switch (appOrientation) {
		case 0: degrees = 0; break;
		case 1: degrees = 90; break;
		case 2: degrees = 180; break;
		case 3: degrees = 270; break;
		}

		int result;
		if (info.facing == CameraInfo.CAMERA_FACING_FRONT) {
			result = (info.orientation + degrees) % 360;
			result = (360 - result) % 360;  // compensate the mirror
		} else {  // back-facing
			result = (info.orientation - degrees + 360) % 360;
		}
		Log.v(TAG,"Cambase, degree=" + degrees + " cameraId=" + cameraId + ", info.orientation: " + info.orientation + ", result: " + result);
		return result;
	}

	public int getDisplayOrientation(int rotation) {
		return getDisplayOrientation(rotation, CameraModel.getCameraId());
	}

	/**
	 * Converts the rotation before applying the same front and back formulas. Non-xlarge layouts
	 * add 270, so 0 becomes 270. Xlarge layouts not in pad landscape subtract 90, unless
	 * isSupportedModelD. Example: rotation 0 on a non-xlarge layout with a back camera mounted at
	 * 90 gives (90 - 270 + 360) % 360 = 180.
	 */
	public int getDisplayOrientation(int rotation, int cameraId) {
		int result = 0;
		if (CameraParam.sCameraInfo == null)		// in case scan camera is not available
			return result;

		if (!CameraAppController.isXLargeLayout())
			rotation = (rotation + 270) % 360;
		else if (!mModel.isPadLandscape())
			if(!Utility.isSupportedModelD()){
				rotation -= 90;
		}

		CameraInfo info = CameraParam.sCameraInfo[cameraId];
		if (info.facing == CameraInfo.CAMERA_FACING_FRONT) {
			result = (info.orientation + rotation) % 360;
			result = (360 - result) % 360;  // compensate the mirror
		} else {  // back-facing
			result = (info.orientation - rotation + 360) % 360;
		}
		Log.v(TAG,"base, orientation=" + rotation + " cameraId=" + cameraId);
		return result;
	}

	// set diaplay orientation
	public void setCameraDisplayOrientation(int displayRotation) {
		Log.v(TAG,"base, camera display orientation=" + displayRotation);
		if (mCameraDevice != null)
			mCameraDevice.setDisplayOrientation(displayRotation);
	}

	// Set preview size to camera device.
	public void setPreviewSize(int width, int height) {
		// A new preview size also restores the default JPEG thumbnail for it and reapplies the
		// picture size (or, in video mode, the video parameters) before a single push.
		Parameters param = getParameters();
		if ((mCameraDevice == null) || (param == null))
			return;
		Log.v("CameraApp", String.format("setPreviewSize=(%d, %d)", width, height));
		param.setPreviewSize(width, height);
		if(mCamBaseSetting != null) {
			mCamBaseSetting.setJpegThumbnailSize(param, width, height);//recover the default jpeg thumbnail size
		}

		if(CameraModel.getCameraMode() != CameraMode.CAM_VIDEO) {
			Size	size = mModel.getCurrentSize();

			if (size != null) {
				Log.v(TAG,"picture size(" + size.width + "x" + size.height + ")");
				param.setPictureSize(size.width, size.height);
			}
		} else {
			prepareVideoParam(param);
		}

		setCameraParameters(param);
	}
	// Manual Optimizer
	public void setManualOptimizerValue(Parameters parameters) {
		// Each manual-control pair below follows one pattern: the helper edits the given
		// parameters and reports whether anything changed, and only then is the set pushed. The
		// no-argument form works on the cached parameters.
		if(mCamBaseSetting != null && mCamBaseSetting.setManualOptimizerValue(parameters)) {
			setCamParameters(parameters);
		}
	}

	public void setManualOptimizerValue() {
		setManualOptimizerValue(getParameters());
	}

	public void resetManualOptimizerValue(Parameters parameters) {
		if(mCamBaseSetting != null && mCamBaseSetting.resetManualOptimizerValue(parameters)) {
			setCamParameters(parameters);
		}
	}

	public void resetManualOptimizerValue() {
		resetManualOptimizerValue(getParameters());
	}

	// Change Saturation level
	public void setSaturation(Parameters parameters) {
		if(mCamBaseSetting != null && mCamBaseSetting.setSaturation(parameters)) {
			setCamParameters(parameters);
		}
	}

	public void setSaturation() {
		setSaturation(getParameters());
	}

	// Change contrast level
	public void setContrast(Parameters parameters) {
		if(mCamBaseSetting != null && mCamBaseSetting.setContrast(parameters)) {
			setCamParameters(parameters);
		}
	}

	public void setContrast() {
		setContrast(getParameters());

	}

	// Change Sharpness level
	public void setSharpness(Parameters parameters) {
		if(mCamBaseSetting != null && mCamBaseSetting.setSharpness(parameters)) {
			setCamParameters(parameters);
		}
	}

	public void setSharpness() {
		setSharpness(getParameters());

	}

	public void setDenoiseLevel(Parameters parameters) {
		if(mCamBaseSetting != null && mCamBaseSetting.setDenoiseLevel(parameters)) {
			setCamParameters(parameters);
		}
	}

	public void setDenoiseLevel() {
		setDenoiseLevel(getParameters());
	}

	// Change WDR level
	public void setWDRLevel(Parameters parameters) {
		if(mCamBaseSetting != null && mCamBaseSetting.setWDRLevel(parameters)) {
			setCamParameters(parameters);
		}
	}

	public void setWDRLevel() {
		setWDRLevel(getParameters());
	}

	// Change Detail Enhance level
	public void setDetailEnhanceLevel(Parameters parameters) {
		if(mCamBaseSetting != null && mCamBaseSetting.setDetailEnhanceLevel(parameters)) {
			setCamParameters(parameters);
		}
	}

	public void setDetailEnhanceLevel() {
		setDetailEnhanceLevel(getParameters());
	}

	// Color Temperature values
	public void setColorTemperature(Parameters parameters) {
		if(mCamBaseSetting != null && mCamBaseSetting.setColorTemperature(parameters)) {
			setCamParameters(parameters);
		}
	}

	public void setColorTemperature() {
		setColorTemperature(getParameters());
	}

	// Change Shutter Speed value
	public void setShutterSpeed(Parameters parameters) {
		if(mCamBaseSetting != null && mCamBaseSetting.setShutterSpeed(parameters)) {
			setCamParameters(parameters);
		}
	}

	public void setShutterSpeed() {
		setShutterSpeed(getParameters());
	}

	// Change Focus Length value
	public void setFocusLength(Parameters parameters) {
		if(mCamBaseSetting != null && mCamBaseSetting.setFocusLength(parameters)) {
			setCamParameters(parameters);
		}
	}

	public void setFocusLength() {
		setFocusLength(getParameters());
	}

	public int getActiveColorTemperature() {
		Parameters parameters = getParameters();
		// Returns -1 when there is no helper.
		return mCamBaseSetting != null ? mCamBaseSetting.getActiveColorTemperature(parameters) : -1;
	}


	//setImageOptimizer mode
	public void setImageOptimizer() {
		Parameters parameters = getParameters();
		if(mCamBaseSetting != null && mCamBaseSetting.setImageOptimizer(parameters)) {
			setCamParameters(parameters);
		}
	}


	//setPixelMasterOff mode
	public void setPixelMasterOff() {
		Parameters parameters = getParameters();
		if(mCamBaseSetting != null && mCamBaseSetting.setPixelMasterOff(parameters)) {
			setCamParameters(parameters);
		}
	}

	/**
	 *  EIS
	 */
	public void setEIS() {
		Parameters parameters = getParameters();
		if(mCamBaseSetting != null && mCamBaseSetting.setEIS(parameters)) {
			setCamParameters(parameters);
		}
	}

	public void setThunderBurst() {
		Parameters parameters = getParameters();
		if(mCamBaseSetting != null && mCamBaseSetting.setThunderBurst(parameters)) {
			setCamParameters(parameters);
		}
	}

	/**
	 *  Orientation
	 */
	public synchronized void prepareCaptureOrientation(Parameters param) {
		// Sets the JPEG rotation and the app's orientation override. In slow-motion effect mode it
		// uses the device rotation (plus 180 in reversed portrait) minus the layout offset, so 90
		// with offset 90 gives 0; a -1 device rotation returns without changes. Otherwise the
		// parameters get getOrientation's value, and only the override swaps 90 and 270 when
		// isSupportedModelD.
		if(param == null)
			return;
		int currentAppRotation = getOrientation();
		int finalRotation = 0;
		if(mModel.isSlowMotionEffect()) {

			int deviceRotation = CameraAppController.getAppOrientation();
			if(deviceRotation == -1) {
				Log.e(TAG,"CamBase, prepareCaptureOrientation; getDeviceOrientation returns -1, invalid rotation value.");
				return;
			}
			if(CameraAppController.isReversedPortrait())
				deviceRotation += 180;
			int composition = CameraAppController.isLandscapeUi()? Utility.getPortraitOffset() : Utility.getLandscapeOffset();
			finalRotation = (deviceRotation - composition + 360) % 360;
			CameraAppController.setOrientationOverride(finalRotation);
		} else {
			if(Utility.isSupportedModelD()) {
				switch(currentAppRotation) {
				case 90:
					finalRotation = 270;
					break;
				case 270:
					finalRotation = 90;
					break;
				default:
					finalRotation = currentAppRotation;
				}
				CameraAppController.setOrientationOverride(finalRotation);
			} else
				CameraAppController.setOrientationOverride(currentAppRotation);
			finalRotation = currentAppRotation;
		}
		param.setRotation(finalRotation);
	}

	/**
	 *  Orientation,  prepare additional filter after shutter
	 */
	protected void prepareCapturePostEffect(Parameters param) {
	}


	//Get image orientation.
	public int getOrientation() {
		// Capture rotation from the app orientation and the sensor mount. Front: (mount - rotation
		// + 360) % 360, so 270 and 90 give 180. Back: (mount + helper-adjusted rotation) % 360, so
		// 90 and 90 give 180. Uses the cached camera info table when the model has one, else asks
		// the platform; an app orientation of -1 gives 0.
		int orientation = 0;
		int mAdjustmentEXIF = 0;
		int rotation = CameraAppController.getAppOrientation();

		if(rotation == -1) {
			Log.v(TAG, "base, getOrientation=" + orientation);
			return 0;
		}
		CameraInfo info;

		if (mModel != null && CameraModel.getParam() != null)  {
			info = CameraParam.sCameraInfo[mCameraId];
			Log.v(TAG,"base, getOrientation cameraId=" + mCameraId);
		} else  {
			info = new CameraInfo();
			Camera.getCameraInfo(mCameraId, info);
		}

		if (info.facing == CameraInfo.CAMERA_FACING_FRONT) {
			orientation = (info.orientation - rotation + 360) % 360;
		} else {  // back-facing
			rotation = mCamBaseSetting != null ? mCamBaseSetting.getAdjustmentOrientation(rotation) : rotation;
			mAdjustmentEXIF = info.orientation;
			orientation = (mAdjustmentEXIF + rotation) % 360;
		}
		Log.v(TAG,"base, getOrientation info.facing=" + info.facing + " info.orientation=" + info.orientation + " rotation=" + orientation);

		Log.v(TAG, "base, getOrientation=" + orientation);

		while(orientation < 0) {
			orientation += 360;
		}

		return orientation;
	}


	// for CamBase to use
	public int getLastErrorCode(boolean clear) {
		// Returns the stored code and, when asked, resets it to 0 so it is reported only once.
		int code = mLastErrorCode;
		if(clear)
			mLastErrorCode = 0;
		return code;
	}



	public boolean isSupportAutoFocus() {
		Parameters param = getParameters();
		if ((mCameraDevice != null) && (param != null)) {
			List<String> modes = param.getSupportedFocusModes();
			if (modes != null)
				return modes.contains("auto");
		}
		return false;
	}

	public boolean isCAFmode(){
		Parameters param = getParameters();
		if ((mCameraDevice != null) && (param != null)) {
			String focusMode = param.getFocusMode();

			if ((focusMode != null) && focusMode.equals(Parameters.FOCUS_MODE_CONTINUOUS_PICTURE))
				return true;
		}
		return false;
	}


	// Trigger 3A lock when slide shutter button in manual shutter mode
	public void setToLockAE(boolean toLock) {
		// Sets only the exposure lock and pushes at once.
		Parameters param = getParameters();
		if ((mCameraDevice != null) && (param != null)) {
			param.setAutoExposureLock(toLock);
			setCameraParameters(param);
		}
	}

	// Trigger WB lock when slide shutter button in manual shutter mode
	public void setToLockTwoA(boolean toLock) {
		Parameters param = getParameters();
		if ((mCameraDevice != null) && (param != null)) {
			if(setToLockTwoA(param, toLock)) {
				setCameraParameters(param);
			}
		}
	}

	/**
	 * Sets only the white-balance lock. Returns true whenever it could write, so callers always
	 * push.
	 */
	protected boolean setToLockTwoA(Parameters param, boolean toLock) {
		if ((mCameraDevice != null) && (param != null)) {
			param.setAutoWhiteBalanceLock(toLock);
			return true;
		}
		return false;
	}

	/**
	 * Applies EV and the AE/AWB locks in one push. If the EV check throws
	 * IllegalArgumentException, the locks are still applied and the error is logged. Any other
	 * throwable also applies the locks and is then rethrown. Nothing is pushed when neither the
	 * locks nor EV changed.
	 */
	public void setToLockThreeAAndEV(boolean toLock, int order) {
		Parameters param = getParameters();
		if ((mCameraDevice == null) || (param == null))
			return;
		boolean needToSetCamParam;
		try {
			needToSetCamParam = needToSetEv(param, order);
		} catch (IllegalArgumentException e) {
			Log.e(TAG, e.getMessage());
			if(setToLockThreeA(param, toLock) ){
				setCameraParameters(param);
			}
			return;
		} catch (Throwable e) {
			if(setToLockThreeA(param, toLock) ){
				setCameraParameters(param);
			}
			throw e;
		}
		if( (!setToLockThreeA(param, toLock)) && (!needToSetCamParam) ) {
			return;
		}
		setCameraParameters(param);
	}

	// Trigger AE + WB lock
	public void setToLockThreeA(boolean toLock) {
		Parameters param = getParameters();
		if ((mCameraDevice != null) && (param != null)) {
			if(setToLockThreeA(param, toLock)) {
				setCameraParameters(param);
			}
		}
	}

	/**
	 * Sets the AE and AWB locks together. Returns true only when either one differed from toLock,
	 * so an already matching state avoids a push.
	 */
	protected boolean setToLockThreeA(Parameters param, boolean toLock) {
		if ((mCameraDevice != null) && (param != null)) {
			if((param.getAutoExposureLock() != toLock) ||
				    (param.getAutoWhiteBalanceLock() != toLock)) {
				param.setAutoExposureLock(toLock);
				param.setAutoWhiteBalanceLock(toLock);

				return true;
			}
		}
		return false;
	}


	public boolean isThreeALocked() {
		Parameters param = getParameters();
		if ((mCameraDevice == null) || (param == null))
			return false;
		return (param.getAutoExposureLock() & param.getAutoWhiteBalanceLock());
	}


	public void setFocus(Camera.AutoFocusCallback listener) {
		setFocus(null, null, listener);
	}

	public void setFocus(ArrayList<Area> aList, ArrayList<Area> mList, Camera.AutoFocusCallback listener) {
		setFocus(aList, mList, listener, false);
	}

	//Set afa state on camera
	public void setFocus(ArrayList<Area> aList, ArrayList<Area> mList, AutoFocusCallback listener, boolean isSmartAE) {
		// Runs one focus pass. mIsFocusing is cleared first and set again only when device,
		// parameters and model exist. AE/AWB locks are released, and if continuous AF is allowed
		// the mode switches to auto so a single autoFocus can run. A touch list (anything but
		// sCAFArea) sets the focus area, metering of positive size, touch exposure and flash.
		// Otherwise the areas reset to default and flash goes off, except during video recording,
		// in barcode mode, with torch or after a physical-button launch.
		Parameters param = getParameters();

		mIsFocusing = false;
		if ((mCameraDevice == null) || (param == null) || (mModel == null))
			return; 

		setToLockThreeA(param, false);
		if (mCameraDevice != null) {
			mIsFocusing = true;
			
			if (mModel.isCafAllowed() && CameraParam.sISPsupport_AF)
				param.setFocusMode(Parameters.FOCUS_MODE_AUTO);
			//Whether Focus triggerd by touch
			if ((aList != null) && (aList != sCAFArea)) {
				if(mModel.getFlash() == Flash.FLASH_TORCH) {
					Log.d(TAG,"base, TAF/FaceAF when front flash torch");
				} else if(isSmartAE) {
					setFlash(param, Flash.FLASH_OFF);
				}
				Log.v(TAG, "base, focus area=" + aList.get(0).rect.toShortString());
				if (mModel.isSmartAfAllowed() || mModel.isCafAllowed()) {
					param.setFocusAreas(aList);
				}
				if (CameraParam.sISPsupport_MeteringArea && (mList != null) && mModel.isTouchExposureAllowed()) {
					Log.d(TAG, "metering area = " + mList.get(0).rect.toShortString());
					if (mList.get(0).rect.height() > 0 && mList.get(0).rect.width() > 0) {
						param.setMeteringAreas(mList);
					} else {
						param.setMeteringAreas(null);
					}
				}
				setMetering(param);
				setTouchAE(param, mModel.isTouchExposureAllowed());
				// Smart-AE requests keep the flash off set above, and during capture the flash is
				// left as it is.
				if (!isCapturing() && !isSmartAE) {
					setFlash(param, mModel.getFlash());
				}
			} else { // no touched area, reset to the default focus area
				if ((mModel.isSmartAfAllowed() || mModel.isCafAllowed()) && !mModel.isProBurstEnabled()) {
					param.setFocusAreas(sCAFArea);
				}

				param.setMeteringAreas(null);
				setMetering(param);
				if(CameraModel.getCameraMode() == CameraMode.CAM_VIDEO && isCapturing()) {
					Log.d(TAG, "base, video mode and focus after start recording");
				} else if(mModel.getMode() == Mode.BARCODE_SCANNER) {
					Log.d(TAG, "base, qrcode mode set focus.");
				} else if(mModel.getFlash() == Flash.FLASH_TORCH) {
					Log.d(TAG,"base, smartAF when front flash torch");
				} else if(mModel.isPhysicalLaunchAndCapture()) {
					Log.d(TAG,"base, trigger by physical button");
				} else {
					setFlash(param, Flash.FLASH_OFF);
				}
				setTouchAE(param, false);
			}

			// Written on every pass, including the reset path, so the last
			// setmFocuseDoneDelayFrame value always applies.
			param.set("asus_delay_focus", mFocuseDoneDelayFrame);

			Log.v(TAG, "CamBase::setFocus()");
			setCameraParameters(param);
			// Everything is pushed once before focusing. Without usable AF, the controller gets a
			// metering message instead, with one id for a default-area request and another for a
			// touched area.
			if(CameraParam.sISPsupport_AF && !mModel.isProBurstEnabled() && !mModel.isInfinityFocus())
				mCameraDevice.autoFocus(listener);
			else {
				if (CameraParam.sISPsupport_MeteringArea && !CameraCustomizeFeature.isEnforceRemoveTAE(mCameraId)) {
					Message msg = null;
					if((aList == null) || (aList == sCAFArea))
						msg = Utility.obtainMessage(true, 0, 0, 511);
					else
						msg = Utility.obtainMessage(true, 0, 0, 510);
					ControllerMessages.sendMessage(mController, msg);
				}
			}
		}
	}

	/**
	 * Sets only the metering areas and triggers autoFocus; focus areas, locks and flash stay as
	 * they are.
	 */
	public void setExposure(ArrayList<Area> aList, ArrayList<Area> mList, AutoFocusCallback listener, boolean isSmartAE) {
		Parameters param = getParameters();

		mIsFocusing = false;
		if ((mCameraDevice == null) || (param == null) || (mModel == null))
			return;
		if (CameraParam.sISPsupport_MeteringArea && (mList != null)) {
			param.setMeteringAreas(mList);
		}
		setCameraParameters(param);
		mCameraDevice.autoFocus(listener);
	}

	public void abortFocus() {
		abortFocus(true);
	}

	/**
	 * Unlocks AE/AWB and turns touch exposure off, pushing through the proxy directly only if
	 * either changed; the |= keeps both calls running. cancelAutoFocus runs in any case, and
	 * mIsFocusing is cleared even without a device.
	 */
	public void abortFocus(boolean release3A) {
		Log.v(TAG,"base, abortFocus, release3A="+release3A);
		if (mCameraDevice != null) {
			if(release3A) {
				Parameters parameter = getParameters();
				boolean needSetParamter = false;
				needSetParamter |= setToLockThreeA(parameter, false);
				needSetParamter |= setTouchAE(parameter, false);
				if(needSetParamter) {
					mCameraDevice.setParameters(parameter);
				}
			}
			mCameraDevice.cancelAutoFocus();
		}
		mIsFocusing = false;
	}

	public boolean setZoom(int zoomlevel) {
		return setZoom(zoomlevel, false);
	}

	/**
	 * Acts only while zoom is supported and preview runs. An unchanged level returns false unless
	 * forceSet; otherwise the level is pushed and stored in the model.
	 */
	public boolean setZoom(int zoomlevel, boolean forceSet) {
		if(CameraParam.sIsSupportZoom) {
			Parameters param = getParameters();
			if ((mCameraDevice != null) && (param != null) && isPreviewing()) {
				if (mModel != null && param != null) {
					if(!forceSet && param.getZoom() == zoomlevel) {
						return false;
					}
					param.setZoom(zoomlevel);
					setCameraParameters(param);
					mModel.setZoom(zoomlevel);
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Edits the given parameters without pushing or touching the model.
	 */
	public boolean setZoom(Parameters parameters, int zoomlevel) {
		if(CameraParam.sIsSupportZoom && parameters != null) {
			parameters.setZoom(zoomlevel);
			return true;
		}
		return false;
	}

	public int getCurrentZoomLevel() {
		return  mZoomValue;
	}

	public Camera.Size getPreviewSize(int width, int height) {
		return getPreviewSize(width, height, false);
	}

	private boolean isValidPreviewWidth(int previewWidth)
	{
		// Without a helper, every width is valid, 1080 forcing is on, and there is no preferred
		// width (-1).
		return mCamBaseSetting != null ? mCamBaseSetting.isValidPreviewWidth(previewWidth) : true;
	}

	private boolean isForcePreviewSizeTo1080()
	{
		return mCamBaseSetting != null ? mCamBaseSetting.isForcePreviewSizeTo1080()  : true;
	}

	private int getPreferedWidth(int screenWidth, int screenHeight, boolean matchExact)
	{
		return mCamBaseSetting != null ? mCamBaseSetting.getPreferedPreviewWidth(screenWidth, screenHeight, matchExact) : -1;
	}

	/**
	 * Returns the mode-specific preview width, or -1 when the mode has none; turbo shutter takes
	 * precedence over the mode. Beautification picks the 16:9 or 4:3 width from the ratio of the
	 * current picture size.
	 */
	private int getModePreferedWidth() {
		if(mModel != null) {
			if(mModel.isTurboShutter() && mCamBaseSetting != null) {
				return mCamBaseSetting.getTurboPreviewWidth();
			}

			Mode mode =mModel.getMode();
			if(mode != null) {
				switch(mode) {
				case HI_LIGHT:
					if(mCamBaseSetting != null)
						return mCamBaseSetting.getHiLightPreviewWidth();
					break;
				case TIME_SHIFT:
					if(mCamBaseSetting != null)
						return mCamBaseSetting.getTimeRewindpreviewWidth();
					break;
				case BURST_PANORAMA:
					if(mCamBaseSetting != null) {
						return mCamBaseSetting.getBurstPanoramaPreviewWidth();
					}
					break;
				case BEAUTIFICATION:
					Size size = mModel.getCurrentSize();
					int width = 0;
					if(Utility.isRatioMatch(Ratio.RATIO_16_9, size.width, size.height)) {
						width = CameraCustomizeFeature.getBeautyWidthSize16_9();
					} else {
						width = CameraCustomizeFeature.getBeautyWidthSize4_3();
					}
					return width;
				default:
					return -1;
				}
			}
		}
		return -1;
	}

	/**
	 * Chooses a supported preview size for a size given in either orientation. The list may run in
	 * increasing or decreasing width order; both branches visit it from largest to smallest. With
	 * exactmatch only an identical size is taken. Otherwise a preferred width takes the first
	 * smaller-or-equal size with the same ratio; without one, a 1920 or 1280 size of matching
	 * ratio is taken, depending on the longer screen side. If nothing matched, exact mode
	 * included, the closest ratio is returned.
	 */
	public Camera.Size getPreviewSize(int width, int height, boolean exactmatch) {
		Parameters param = null;

		// Gives up here only when there is both no device and no holder user.
		if ((mCameraDevice == null) && (mCameraHolder.getUser() <= 0)) {
			Log.e(TAG,"base, getPreviewSize camera not ready");
			return null;
		}

		param = getParameters();
		if ((mCameraDevice == null) || (param == null)) {
			Log.e(TAG,"base, getPreviewSize camera not ready");
			return null;
		}

		int w = 0, h = 0;

		// w is the longer side, h the shorter one
		if (height >= width)
		{
			// Normalised so that w is the longer side: a 1080x1920 request becomes w 1920, h 1080.
			w = height;
			h = width;
		}
		else
		{
			w = width;
			h = height;
		}

		if (param != null) {
			List<Camera.Size> PreviewSizes = param.getSupportedPreviewSizes();

			DebugDumper.dumpPreviewList(mCameraId, PreviewSizes);
			if (PreviewSizes == null) {
				Log.e(TAG,"base, error, getSupportedPreviewSizes null");
				return null;
			}
			//look Preview is increase or decrease order
			boolean IS_INCREASE_LIST = (PreviewSizes.size()>1)?(PreviewSizes.get(0).width < PreviewSizes.get(1).width):false;
			int count = PreviewSizes.size();
			Camera.Size secondMaxPreviewSize = PreviewSizes.get((count > 2 && IS_INCREASE_LIST) ? count-2 : 0);

			Camera.Size value = null;
			int preferedWidth = getModePreferedWidth();

			if(preferedWidth < 0) {
				preferedWidth = getPreferedWidth(w, h, exactmatch);
			}
			int temp = mModel.getScreenWidth();
			int temp1 = mModel.getScreenHeight();
			// Longer screen side; compared with 1280 to choose between the 1920 and 1280
			// shortcuts.
			int maxScreenSize = ((temp < temp1) ? temp1 : temp);
			if(IS_INCREASE_LIST) {
				// Walks from the end, that is from the largest size down. In both shortcut cases,
				// widths below the screen side are skipped here.
				for (int i = PreviewSizes.size()-1; i >= 0; i--) {
					value = PreviewSizes.get(i);
					if(!isValidPreviewWidth(value.width))
						continue;
					if (exactmatch && (value.width == w) && (value.height == h))
						return value;

					if(!exactmatch) {
						if(preferedWidth > 0) {
							if( (value.width <= preferedWidth) && Utility.ratiosMatch(w, h, value.width, value.height)) {
								return value;
							}
						} else {
							if((maxScreenSize > 1280) && (isForcePreviewSizeTo1080())) {
								if((value.width == 1920) && (Utility.ratiosMatch(w, h, value.width, value.height))) {
									return value;
								} else if(value.width < maxScreenSize)
									continue;
							}
							else if(maxScreenSize <= 1280) {
								if((value.width == 1280) && Utility.ratiosMatch(w, h, value.width, value.height))
									return value;
								else if(value.width < maxScreenSize)
									continue;
							}
							// A size larger than the request is skipped even when its ratio
							// matches. Only sizes within w x h with the same ratio are returned:
							// for 1920x1080, 2560x1440 is passed over and 1920x1080 is taken.
							if (value.width > w || value.height > h)
							{
								if (Utility.ratiosMatch(w, h, value.width, value.height))
								{
								}
								else
									continue;
							}
							else
							{
								if (Utility.ratiosMatch(w, h, value.width, value.height))
								{
									return value;
								} else {
									continue;
								}
							}
						}
					}
				}
			}else{
				// Applies the same rules to a list that starts with the largest size. Here the
				// shortcut cases skip widths above the screen side.
				for (int i = 0, count1 = PreviewSizes.size(); i<count1; i++) {
					value = PreviewSizes.get(i);
					if(!isValidPreviewWidth(value.width))
						continue;
					if (exactmatch && (value.width == w) && (value.height == h))
						return value;

					if(!exactmatch) {
						if(preferedWidth > 0) {
							if( (value.width <= preferedWidth) && Utility.ratiosMatch(w, h, value.width, value.height)) {
								return value;
							}
						} else {
							if((maxScreenSize > 1280) && (isForcePreviewSizeTo1080())) {
								if((value.width == 1920) && (Utility.ratiosMatch(w, h, value.width, value.height))) {
									return value;
								} else if(value.width > maxScreenSize)
									continue;
							}
							else if(maxScreenSize <= 1280) {
								if((value.width == 1280) && Utility.ratiosMatch(w, h, value.width, value.height))
									return value;
								else if(value.width > maxScreenSize)
									continue;
							}
							if (value.width > w || value.height > h)
							{
								if (Utility.ratiosMatch(w, h, value.width, value.height))
								{
								}
								else
									continue;
							}
							else
							{
								if (Utility.ratiosMatch(w, h, value.width, value.height))
								{
									return value;
								} else {
									continue;
								}
							}
						}
					}
				}
			}
			//failed

			//not suitable ratio, choose minimum ratio difference
			Camera.Size PreviewSize = PreviewSizes.get(0);
			// Closest-ratio fallback. Both loops walk from smallest to largest and use <=, so
			// among equal differences the largest size wins. For 1920x1080 (ratio 1.778),
			// 1440x1080 (1.333) differs by 0.444 and loses to any 16:9 size. Starting at 10 lets
			// only sizes within 10 of the target ratio replace the first entry.
			float MinimumRatioDiff = 10f;
			if(IS_INCREASE_LIST){
				for (int i = 0, count1 = PreviewSizes.size(); i<count1; i++) {

					float ratiodiff = Math.abs(((float) PreviewSizes.get(i).width / (float) PreviewSizes.get(i).height
							   - (float) w / (float) h));

					if(ratiodiff <= MinimumRatioDiff) {
						PreviewSize = PreviewSizes.get(i);
						MinimumRatioDiff = ratiodiff;
					}
				}
			}else{
				for (int i = PreviewSizes.size()-1; i >= 0; i--) {

					float ratiodiff = Math.abs(((float) PreviewSizes.get(i).width / (float) PreviewSizes.get(i).height
							   - (float) w / (float) h));

					if(ratiodiff <= MinimumRatioDiff) {
						PreviewSize = PreviewSizes.get(i);
						MinimumRatioDiff = ratiodiff;
					}
				}
			}
			Log.e(TAG,"cannot find suitable ratio=" + h*100/w);
			return PreviewSize;
		}

		Log.e(TAG,"cannot find suitable ratio=" + h*100/w);
		return null;
	}

	// Get legal preview size result
	public Camera.Size getLegalPreviewSizeSetting( boolean matchFullScreen) {

		// Returns the first supported size, largest first, whose width the helper accepts and
		// whose ratio fits the screen rule for matchFullScreen. Returns null when none fits or the
		// device is not ready.
		Camera.Size LegalPreviewSize = null;
		List<Camera.Size> PreviewSizes = null;
		Parameters param = getParameters();
		if ((mCameraDevice == null) || (param == null))
			return LegalPreviewSize;
		if (param != null) {
			PreviewSizes = param.getSupportedPreviewSizes();
			if (PreviewSizes == null)
				return null;

			Camera.Size value = null;
			boolean IS_INCREASE_LIST = PreviewSizes.size() > 1 ? (PreviewSizes
					.get(0).width - PreviewSizes.get(1).width) < 0 ? true
							: false : false;

			if (IS_INCREASE_LIST) {
				for (int i = PreviewSizes.size() - 1; i >= 0; i--) {
					value = PreviewSizes.get(i);
					if (!isValidPreviewWidth(value.width))
						continue;

					if (Utility.isSizeRatioMatch(matchFullScreen, value))
						return value;
				}
				return LegalPreviewSize;
			} else {
				for (int i = 0, count1 = PreviewSizes.size(); i < count1; i++) {
					value = PreviewSizes.get(i);
					if (!isValidPreviewWidth(value.width))
						continue;

					if (Utility.isSizeRatioMatch(matchFullScreen, value))
						return value;
				}
				return LegalPreviewSize;
			}
		}

		return LegalPreviewSize;
	}

	public Camera.Size getActivePreviewSize() {
		Parameters param = getParameters();
		if ((mCameraDevice == null) || (param == null))
			return null;
		return param.getPreviewSize();
	}

	public Camera.Size getActivePictureSize() {
		Parameters param = getParameters();
		if ((mCameraDevice == null) || (param == null))
			return null;

		return param.getPictureSize();
	}


	// Get mapping of level and zoom ratios
	public float[] getZoomRatios() {
		return sZoomRatios;
	}

	/**
	 * Reads the ratio for the current level from the shared table, clamped to mZoomMax and shifted
	 * by one past the index-0 placeholder; level 4 reads sZoomRatios[5]. Returns 1.0 when there is
	 * no table.
	 */
	public float getZoomRatio() {
		float zoomRatio = 1f;
		if(CamBase.sZoomRatios != null) {
			int zoomLevel = getZoom();
			if(zoomLevel >= mZoomMax)
				zoomLevel = mZoomMax;
			zoomRatio = CamBase.sZoomRatios[zoomLevel+1];
		}
		return zoomRatio;
	}

	public int getZoom() {
		Parameters param = getParameters();
		int currentZoom = 0;
		if ((mCameraDevice == null) || (param == null)) {
			return currentZoom;
		} else {
			// The model's level wins when it is non-zero; a zero level falls back to the
			// parameters.
			if(mModel != null && mModel.getZoom() != 0) {
				currentZoom = mModel.getZoom();
			} else {
				currentZoom = param.getZoom();
			}
		return currentZoom;
		}
	}

	public int getZoomMax() {
		// With optical zoom and outside JPEG mode, the cap is the optical threshold instead of
		// mZoomMax.
		return CameraCustomizeFeature.isSupportOpticalZoom() && !CameraModel.isJpegMode() ?  CameraParam.sOpticalZoomValueThreshold :  mZoomMax;
	}

	// Update zoom and preview size by process the pinch zoom events
	public void gestureZoom(int level) {
		Parameters param = getParameters();
		if ((mCameraDevice == null) || (param == null)) {
			return;
		}

		// Ignored below build number 14, or when onInit found no zoom range.
		if (mBuildNum < 14 || mZoomMax <= 0) {
			return;
		}

		setZoom(level);
	}

	public boolean isSmoothZoomSupported() {
		Parameters param = getParameters();
		return param != null && param.isSmoothZoomSupported();
	}

	// Set the mOnZoomChangeListener
	public void setOnZoomChangeListener(Camera.OnZoomChangeListener listener) {
		mOnZoomChangeListener = listener;
	}

	// Receives the smooth zoom progress of the camera device.
	protected class ZoomListener implements Camera.OnZoomChangeListener {
		/**
		 * A stop at a non-zero level records the level, refreshes the bar as smooth, applies it
		 * through setZoom so the parameters and model agree, and ends in ZOOM_STOPPED. Level 0
		 * marks the zoom stopped and is not forwarded; other progress only records the level. The
		 * outside listener sees every non-zero event.
		 */
		@Override
		public void onZoomChange(int zoomValue, boolean stopped, android.hardware.Camera camera) {
			if (stopped && zoomValue != 0) {
				mZoomState = ZOOM_STOPPING;
				// zooming stops
				Log.i(TAG, "onZoomChange, mZoomValue=" + zoomValue + ", need stop=" + stopped);
				mZoomValue = zoomValue;
				if(mCallback != null)
					mCallback.onUpdateZoomBar(true);
				setZoom(mZoomValue);
				mZoomState = ZOOM_STOPPED;
			} else {
				if(zoomValue == 0) {
					mZoomState = ZOOM_STOPPED;
					if(mCallback != null)
						mCallback.onUpdateZoomBar(false);
				} else {
					mZoomValue = zoomValue;
				}
			}
			if (mOnZoomChangeListener != null && zoomValue != 0)
				mOnZoomChangeListener.onZoomChange(zoomValue, stopped, camera);
		}
	}

	// Set surface holder for setPreviewDisplay
	public void setPreviewDisplay(SurfaceHolder holder, int width, int height) {
		// An IOException from the proxy is printed and otherwise ignored, leaving the display
		// unset.
		try {
			if (mCameraDevice != null) {
				mCameraDevice.setPreviewDisplay(holder);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void setOneShotPreviewCallback(PreviewCallback cb) {
		if (mCameraDevice != null) {
			mCameraDevice.setOneShotPreviewCallback(cb);
		}
	}

	/**
	 * Adds cb once, but never this instance itself, which would then call itself from
	 * onPreviewFrame. Registers this instance with the device whenever the list is non-empty.
	 * Returns false when the list is empty or has been nulled by onDispatch, or when the device is
	 * gone.
	 */
	public synchronized boolean setPreviewCallback(PreviewCallback cb) {

		if(mPreviewCallbacks != null) {
			if((!mPreviewCallbacks.contains(cb)) && (cb != this))
				mPreviewCallbacks.add(cb);
		}

		if ((mCameraDevice != null) && (mPreviewCallbacks != null) && (mPreviewCallbacks.size() > 0)) {
			Log.v(TAG,"base, setPreviewCallback," + mPreviewCallbacks.size());
			mCameraDevice.setPreviewCallbackAsync(this);
			return true;
		}
		return false;
	}

	synchronized public void removePreviewCallback(PreviewCallback cb) {

		// Once the last listener is removed, the device callback is cleared.
		if(mPreviewCallbacks != null && mPreviewCallbacks.size() >0) {
			mPreviewCallbacks.remove(cb);

			if(mPreviewCallbacks.size() <= 0) {
				if( mCameraDevice != null) {
					Log.v(TAG,"base, setPreviewCallback to null");
					mCameraDevice.setPreviewCallbackAsync(null);
				}
			}
		}
	}

	// Call setPreviewTexture
	public void setPreviewTexture(SurfaceTexture surfaceTexture) {
		try {
			if(mCameraDevice != null)
				mCameraDevice.setPreviewTexture(surfaceTexture);

		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}


	/**
	 * Parameters Area
	 */
	public final void setCamParameters(CamBaseSetting baseutility, Parameters params) {
		// Public entry point, gated on a non-null helper argument.
		if(baseutility == null)
			return;
		setCamParameters(params);
	}

	/**
	 * Synchronous push with no helper hooks and no re-read. A failing push is logged with the
	 * flattened parameters and reported to the controller as an empty message, and the cached
	 * object keeps the rejected values.
	 */
	protected final void setCamParameters(Parameters params) {
		if ((mCameraDevice == null) || (mCameraDevice.getCamera() == null) || (params == null))
			return;
		long   setParameters = System.currentTimeMillis();
		try {
			mCameraDevice.setParameters(params);
		} catch (Exception ex) {
			Log.e(TAG,"base, setCamParameters failed" + params.flatten() + "\n", ex);
			ControllerMessages.sendEmptyMessage(mController, 2);
			return;
		}
		Log.v(TAG,"setParam time consumed = " + (System.currentTimeMillis() - setParameters));
	}

	protected final void setCamParametersAsync(Parameters params) {
		if(mCameraDevice != null && params != null)
			mCameraDevice.setParametersAsync(params);
	}

	public void onUpdateParameters() {
	}

	/**
	 * Gyro hooks: the base does nothing and reports no change.
	 */
	public void updateGyroMovement(boolean needFakeGyro) {};

	public boolean updateGyroMovement(Parameters param, boolean needFakeGyro) {
		return false;
	}

	public boolean isGyroParamEnabled() {
		Parameters param = getParameters();
		// Returns false without a device, parameters or helper.
		return ((mCameraDevice == null) || (param == null) || mCamBaseSetting == null) ? false :
				mCamBaseSetting.isGyroParamEnabled(param);
	}

	/**
	 * Control Area
	 */

	public boolean startPreview() {
		// Starts asynchronously by default.
		return startPreview(false);
	}

	/**
	 * Registers this instance for frames and errors before starting. With sync false the start is
	 * queued on the proxy, yet mIsPreviewing becomes true at once. A RuntimeException leaves it
	 * false.
	 */
	public boolean startPreview(boolean sync) {
		if (mCameraDevice != null) {
			try {
				long   startTime = System.currentTimeMillis();
				Log.v(TAG,"base, startPreview start");
				setPreviewCallback(this);
				mCameraDevice.setErrorCallback(mErrorCallback);

				if(sync) {
					mCameraDevice.startPreview();
				} else {
					mCameraDevice.startPreviewAsync();
				}
				Log.v(TAG,"base , startPreview time consumed = " + (System.currentTimeMillis() - startTime));
				mIsPreviewing = true;
				return true;
			} catch (RuntimeException e) {
				Log.e(TAG, "base, startPreview failed");
				mIsPreviewing = false;
				return false;
			}
		}
		return false;
	}

	/**
	 * Clears mIsPreviewing before any device call, so a second call does nothing. Face detection
	 * and its pending controller message are stopped first, ignoring any exception; then the
	 * preview and the device preview callback stop and onStopPreview is sent. Returns true only
	 * when a running preview was stopped.
	 */
	public boolean stopPreview() {
		if(mCameraDevice==null)
			mIsPreviewing = false;
		else if (mIsPreviewing) {
			{
				mIsPreviewing = false;

				try{
					// Stop face detection together with the preview
					mCameraDevice.stopFaceDetection();
					mCameraDevice.setFaceDetectionListener(null);
					mIsFaceDetecting = false;
				ControllerMessages.removeMessages(mController, 508);
				}catch (Exception ignore) {
					//Ignore if camera service returns an exception.
				}
				Log.v(TAG,"base, stopPreview start");
				mCameraDevice.stopPreview();
				mCameraDevice.setPreviewCallback(null);
				Log.v(TAG,"base, stopPreview end");
				if (mCallback != null)
					mCallback.onStopPreview();
				return true;
			}
		}
		return false;
	}

	/**
	 * Reopens only when the reference has been dropped. Re-registration for proxy events and the
	 * id refresh happen only when onInit succeeds, and an existing device returns true at once.
	 */
	public boolean open() {
		if (mCameraDevice == null) {
			mCameraDevice = mController.getOpenModel().resumeCamera(-1, -1, true);
			Log.v(TAG,"base, open ok=" + (mCameraDevice != null));
			if ((mCameraDevice != null) && onInit()) {
				CameraManager.instance().addCameraProxyListener(this);
				mCameraId = CameraModel.getCameraId();
				return true;
			}
			return false;
		}
		return true;
	}

	/**
	 * Stops the preview, releases the nail helper, clears the callbacks, releases the holder, and
	 * drops the parameter cache and the device. The static zoom table and the listener
	 * registration are left as they are.
	 */
	public boolean close() {
		if (mCameraDevice == null)
			return false;
		Log.v(TAG,"base, close");
		// stop preview will check isPreview()
		stopPreview();
		if(mNailCamera != null)
			mNailCamera.release();
		mNailCamera = null;
		mCameraDevice.setErrorCallback(null);
		mCameraDevice.setPreviewCallbackWithBuffer(null);
		mCameraHolder.release();
		mCameraParameters = null;
		nullCameraDevice();
		return true;
	}

	/**
	 * Capture is left to subclasses; the base only reads the flags through isCapturing and
	 * isBurstCapturing.
	 */
	public abstract boolean startCapture();

	public abstract boolean stopCapture();

	public boolean isCapturing() {
		return mIsCapturing;
	}

	public boolean isPreviewing() {
		return mIsPreviewing;
	}

	public boolean isBurstCapturing() {
		return mIsBurstCapturing;
	}


	public boolean isValid() {
		// A holder with no users means the device is gone, so the reference is dropped and later
		// calls see null.
		if(mCameraHolder.getUser() <= 0) {
			Log.v(TAG,"base, holder user is " + mCameraHolder.getUser());
			nullCameraDevice();
		}
		return (mCameraDevice != null);
	}

	// Drop the reference to the camera device
	protected void nullCameraDevice() {
		mCameraDevice = null;
	}


	//Methods for the class can do zoom change
	public void onZoomChanged(int value, float zoomRatio, boolean isZoom) {
		// With smooth zoom, a new target during a running zoom records the target and, if the zoom
		// had started, stops it once. When stopped at a different level, a smooth zoom to the new
		// value starts. Without smooth zoom, the level is stored and applied at once; while
		// focusing, capturing or not previewing, the controller is messaged instead.
		if (mCameraDevice != null) {
			if (mSmoothZoomSupported) {
				// we got a new zoom value that differs from the old one, so we stop
				// the current zoom
				if (mTargetZoomValue != value && (mZoomState != ZOOM_STOPPED) ) {
					mTargetZoomValue = value;
					if(mZoomState == ZOOM_START)
					{
						mZoomState = ZOOM_STOPPING;
						mCameraDevice.stopSmoothZoom();
					}
				} else if ((mZoomState == ZOOM_STOPPED) && mZoomValue != value) {
					mTargetZoomValue = value;
					mCameraDevice.startSmoothZoom(value);
					mZoomState = ZOOM_START;
				}
			} else {
				mZoomValue = value;
				if(mIsFocusing || !mIsPreviewing || mIsCapturing) {
					ControllerMessages.sendEmptyMessage(mController, 16);
				} else {
					setZoom(mZoomValue);
				}
			}
		}
	}

	// Camera.PreviewCallback
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// Copies the listener list under the lock and calls the listeners outside it, so they may
		// register or unregister during a frame. An exception from one listener is swallowed, and
		// it skips the rest of the listeners for that frame.
		PerfTimer.markPreviewReady();
		ArrayList<PreviewCallback> callbacks = null;
		synchronized (this) {
			ArrayList<PreviewCallback> list = mPreviewCallbacks;
			if(list != null && list.size() > 0)
				callbacks = new ArrayList<PreviewCallback>(list);
		}
		if(callbacks != null) {
			try {
				for(PreviewCallback cb : callbacks) {
					cb.onPreviewFrame(data, camera);
				}
			} catch (Exception ex) {
			}
		}
	}

	// Receive message from camera proxy. All message will forward to controller to process
	@Override
	public void onMessageEventCallback(Object obj, int id, int arg1, int arg2) {
		// Only arg2 is used, as the message id sent to the controller.
		ControllerMessages.sendEmptyMessage(mController, arg2);
	}

	// Setting parameters on the camera proxy timed out
	@Override
	public void onParameterTimeout() {
		// A timed-out parameter call is reported as a server-died error on the UI thread, through
		// the same callback that handles device errors.
		if(mController == null || mErrorCallback == null)
			return;
		mController.getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mErrorCallback.onError(Camera.CAMERA_ERROR_SERVER_DIED, null);
			}

		});
	}

	@Override
	public void onAutoFocusMoving(boolean start, Camera camera) {
		if (mCallback != null)
			mCallback.onContinousFocusMoving(start);
	}

	/**
	 * Replaces the cache with a fresh device read. Later getParameters calls return the new
	 * object, so callers still holding the old one edit a stale copy.
	 */
	public synchronized Parameters claimParameters() {
		if(mCameraDevice == null)
			return null;

		mCameraParameters = mCameraDevice.getParameters();
		return mCameraParameters;
	}

	/**
	 * Finds the zoom index of the target ratio, in hundredths: 12x with optical zoom, otherwise 2x
	 * when the largest picture is under 6 MP and 4x when not. The step is index / (ratio - 1) / 10
	 * with integer division and is at least 1. Without a match, the cap is getMaxZoom and the step
	 * is 1. The supported picture list is sorted in place.
	 */
	private int[] getDefinedMaxZoomAndZoomStep(Parameters parameters){
		int zoomMax = parameters.getMaxZoom();
		List<Camera.Size> pictureSizes = parameters.getSupportedPictureSizes();
		Collections.sort(pictureSizes, mResolutionDecreaseCompartor);
		Camera.Size maxPictureSize = pictureSizes.get(0);
		int zoom = zoomMax;
		int step = 1;
		Integer zoomValue = CameraParam.sISPsupport_OpticalZoom ? 1200 : (maxPictureSize.width*maxPictureSize.height < ZOOM_RATIO_RESOLUTION?200:400);

		// null when the camera has no zoom (isZoomSupported false): no ratio matches then.
		List<Integer> zoomRatios = parameters.getZoomRatios();
		for (int i=0; zoomRatios != null && i< zoomRatios.size(); i++) {
			if (zoomValue.equals(zoomRatios.get(i))) {
				zoom = i;
				// 400 at index 60 gives 60 / 3 / 10 = 2, and 200 at index 10 gives 10 / 1 / 10 =
				// 1. 400 at index 20 gives 20 / 3 / 10 = 0, which is raised to 1 below.
				step = zoom / ((zoomRatios.get(zoom) - 100) / 100) / 10;
				if (step <= 0) {
					step = 1;
				}
				break;
			}
		}

		Log.d(TAG, "getDefinedMaxZoomAndZoomStep zoom=" + zoom + ", zoomRatio=" + zoomValue + ", step=" + step + ", size=" + maxPictureSize.width + "x" + maxPictureSize.height);
		return new int[]{zoom,step};
	}


	public boolean enableShutterSound(boolean enable) {
		if (mCameraDevice != null) {
			return mCameraDevice.enableShutterSound(enable);
		} else {
			return false;
		}
	}

	public void addCallbackBuffer(byte[] callbackBuffer) {
		if (mCameraDevice != null) {
			mCameraDevice.addCallbackBuffer(callbackBuffer);
		}
	}
	public void setPreviewCallbackWithBuffer(PreviewCallback cb) {
		if (mCameraDevice != null) {
			mCameraDevice.setPreviewCallbackWithBuffer(cb);
		}
	}

	public float getHorizontalViewAngle() {
		Parameters parameters = getParameters();
		return parameters != null ? parameters.getHorizontalViewAngle() : 0f;
	}

	public float getVerticalViewAngle() {
		Parameters parameters = getParameters();
		return parameters != null ? parameters.getVerticalViewAngle() : 0f;
	}

	public void setmFocuseDoneDelayFrame(int count) {
		mFocuseDoneDelayFrame = count;
	}

	public void setCamExtensionListener(CamExtensionListener listener) {
		mCamExtensionListener = listener;
	}

	public CamExtensionController getCamExtController(){
		// The base offers no extension controller.
		return null;
	}
}
