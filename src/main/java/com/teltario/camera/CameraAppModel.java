/*
 * Holds the camera app's UI-facing state and resolves every effective capture setting by combining
 * the stored settings in a shared static CamParam with the current mode, camera id, capture-intent
 * flags and device capabilities reported by CameraCustomizeFeature. getMode and getMode(MenuType)
 * are the hub: they read mParam.mMode, indexed by camera mode and camera id, and fall back to
 * NORMAL or VIDEO_NORMAL when the stored mode is unsupported, writing that fallback back. Most
 * other getters branch on that mode to force, disable or pass through a stored value. Setters
 * write into mParam and usually return false when mParam is missing or the value is unchanged;
 * saveParam persists it. The constructor or resetModel must run before the getters, and onDispatch
 * drops the shared CamParam once it has no users.
 */
package com.teltario.camera;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.storage.StorageManager;
import android.provider.MediaStore;
import android.util.Log;

import com.teltario.camera.component.MiniatureMaskModel;
import com.teltario.camera.config.AntiBanding;
import com.teltario.camera.config.Burst;
import com.teltario.camera.config.CameraMode;
import com.teltario.camera.config.CameraSize;
import com.teltario.camera.config.ClingPage;
import com.teltario.camera.config.DelayTime;
import com.teltario.camera.config.DisplayType;
import com.teltario.camera.config.Effect;
import com.teltario.camera.config.Feature;
import com.teltario.camera.config.Flash;
import com.teltario.camera.config.FocusMode;
import com.teltario.camera.config.ISO;
import com.teltario.camera.config.ImageOptimizer;
import com.teltario.camera.config.JpegQuality;
import com.teltario.camera.config.MenuType;
import com.teltario.camera.config.Mode;
import com.teltario.camera.config.PowerSaving;
import com.teltario.camera.config.PreviewTime;
import com.teltario.camera.config.ProConfig;
import com.teltario.camera.config.SaveTo;
import com.teltario.camera.config.SelfShotsFace;
import com.teltario.camera.config.SettingOptionState;
import com.teltario.camera.config.SettingViewType;
import com.teltario.camera.config.ShutterMode;
import com.teltario.camera.config.Size;
import com.teltario.camera.config.SlowMotion480P;
import com.teltario.camera.config.SlowMotion720P;
import com.teltario.camera.config.SlowMotionAP;
import com.teltario.camera.config.TimeLapseInterval;
import com.teltario.camera.config.VideoPreference;
import com.teltario.camera.config.VolumeKey;
import com.teltario.camera.config.WhiteBalance;
import com.teltario.camera.config.mode.BaseMode;
import com.teltario.camera.config.plugin.ModeCollector;
import com.teltario.camera.config.plugin.template.ModeInterface;
import com.teltario.camera.feature.CameraCustomizeFeature;
import com.teltario.camera.util.SystemProperties;
import com.teltario.camera.util.Utility;
import com.teltario.camera.util.ZenCircleManager;
import com.teltario.camera.view.mode.StillMode;

import java.util.Calendar;

/**
 * One instance per app session; CamParam is static and may outlive it, so two models created in a
 * row share or replace the same settings object.
 */
public class CameraAppModel {

	private int mScreenNailH;
	private int mScreenNailW;
	private CameraApp mApp = null;
	private String mCurrentImageFilePath = null;
	private Uri mCurrentImageName = null;
	private Uri mCurrentVideoName = null;
	private Location mLocation = null;
	private Uri mIntentSaveUri = null;
	private long mIntentSaveLimitedSize = 0;
	private long mIntentDurationLimited = 0;
	private String mIntentCropValue = null;
	private boolean mIsImageCaptureIntentMode = false;
	private boolean mIsQuickCapture = false;
	private boolean mIsVideoCaptureIntentMode = false;
	/**
	 * True until one of the store*FileName methods records a capture, and set back to true by
	 * cleanupFileName or by storeVideoFileName(null).
	 */
	private boolean mEmptyFileName = true;
	/**
	 * Cached camera count; 0 means Camera.getNumberOfCameras has not been queried yet (see
	 * isSwitchingCameraEnabled).
	 */
	private int mCameraNum = 0;
	/**
	 * Ordinal of the active CameraMode, kept in step with mParam.mCameraMode by setCameraMode and
	 * initDetail; setMode indexes CameraMode.values() with it, so it must not stay at -1 once a
	 * CamParam exists.
	 */
	private int mCamModeId = -1;

	/**
	 * Display and screen sizes are stored landscape-normalised: width always holds the longer side
	 * (see setDisplaySize and setScreenSize).
	 */
	private int mDisplayWidth = 0;
	private int mDisplayHeight = 0;
	private int mScreenWidth = -1;
	private int mScreenHeight = -1;
	private float mDisplayDensity = 1.0f;
	private int mZoom = 0;
	/**
	 * Seconds used only when the delay time resolves to SELFTIMER_CUSTOM in getDelayTimeInSecond.
	 */
	private int mCustomDelayTime = 0;
	/**
	 * Short-lived burst suppression: getBurst returns BURST_OFF while this is set unless asked for
	 * the setting value; setMode clears it and setBurstOff ignores changes in GIF mode.
	 */
	private boolean mBurstOff = false;

	/**
	 * Consumed by isToShowStorageAvailability(true), so the storage hint is reported once per
	 * model.
	 */
	private boolean mShowStorageAvailability = true;
	private boolean mIsBurstCapturing = false;
	private boolean mIsSnapshot = false;
	private boolean mIsNeedOrientationChange = false;
	/**
	 * Recomputed on every checkSize call, so it always reflects the last size returned by
	 * getCameraSize.
	 */
	private boolean mMicroSDBurstSlowDown = false;
	/**
	 * Latched by checkVideoStabilizer and cleared by isNeedNotifyVideoStabilizerUnchecked, giving
	 * a one-shot notification.
	 */
	private boolean mShowVideoStabilizerUnchecked = false;
	private boolean mPartyLinkExistance = false;
	private boolean mPicZoomState = false;
	private boolean mDefocusReviewState = false;
	private boolean mBeautyPreviewEnabled = true;
	private boolean mDisplayAdded = false;
	private boolean mAllowUseWhenLowBattery = false;
	private boolean mAutoLowLight = false;
	private boolean mGalleryNotFound = false;

	private ModeCollector mModeCollector = null;
	/**
	 * Static, so every CameraAppModel and every static caller of getParamInstance sees the same
	 * settings; it is null before the first construction and after onDispatch releases it.
	 */
	private static CamParam mParam = null;
	public MiniatureMaskModel miniatureMaskModel = new MiniatureMaskModel();

	protected boolean mIsXFlashAttached = false;
	
	//keep email report intent
	private Intent mEmailReportIntent = null;
	
	/**
	 * Static and only ever assigned NORMAL by setLastAutoProMode, so getLastAutoProMode returns
	 * NORMAL in all shown paths.
	 */
	private static Mode mAutoOrProMode = Mode.NORMAL; 
	private Mode mPreviousMode = Mode.NORMAL;
	
	/**
	 * Lazy caches of English names; setMode, setEffect and onDispatch null them so the next lookup
	 * rebuilds them for the new mode or effect.
	 */
	private String mModeEnglishName;
	private String mEffectEnglishName; 

	/**
	 * May return null before any model is built or after onDispatch freed the shared instance, so
	 * static callers must check.
	 */
	public static CamParam getParamInstance() {
		return mParam;
	}

	/**
	 * Null-safe shortcut to the pro (manual) settings held inside the shared CamParam.
	 */
	public static ProConfig getProConfigInstance() {
		return mParam!=null ? mParam.mProConfig : null;
	}

	/**
	 * resetLandscapeMode is called with the previous static CamParam (possibly null) before it is
	 * replaced, so that ordering must be kept; the new CamParam then replaces any earlier one
	 * unconditionally, and initDetail relies on it being non-null because it reads mCameraMode.
	 */
	public CameraAppModel(CameraApp app) {
		Log.v("CameraApp", "Model construct");
		mApp = app;
		CamParam.resetLandscapeMode(mApp, getParamInstance());
		mParam = new CamParam(app);
		initDetail();
		mModeCollector = new ModeCollector(app);
		
		mModeEnglishName = null;
        mEffectEnglishName = null;
	}

	/**
	 * Without a ModeCollector a fresh StillMode is returned on each call rather than a shared
	 * view.
	 */
	public BaseMode getModeView() {
		return mModeCollector != null ? mModeCollector.getModeView(getMode()) : new StillMode(mApp);
	}

	/**
	 * Rebuilds settings only after onDispatch has released the static CamParam; when one still
	 * exists the call does nothing, not even updating mApp. Unlike the constructor it leaves
	 * mModeCollector as it was.
	 */
	public void resetModel(CameraApp app) {
		if (mParam != null)
			return;
		Log.v("CameraApp", "Model reset");
		mApp = app;
		mParam = new CamParam(app);
		initDetail();
	}

	/**
	 * Clears the last-capture names and syncs mCamModeId with the camera mode restored in
	 * CamParam; passing the now-null path keeps ZenCircleManager from pointing at a stale file.
	 */
	private void initDetail() {
		mCurrentImageFilePath = null;
		mCurrentImageName = null;
		mCurrentVideoName = null;
		mCamModeId = mParam.mCameraMode.ordinal();
		ZenCircleManager.setActiveFilepath(mCurrentImageFilePath);
	}

	/**
	 * Size tables are filled by initialisePictureSize and initialiseVideoSize, so this stays false
	 * until camera parameters have been read.
	 */
	public boolean isReady() {
		if (mParam != null && mParam.isSizeReady()) {
			return true;
		}
		Log.v("CameraApp", "model size not ready");
		return false;
	}

	/**
	 * Reads CamParam's reload flag; with cleanup=true it also clears it, so two calls in a row
	 * return true and then false when a reload was pending.
	 */
	public boolean isParamReset(boolean cleanup) {
		if (mParam == null)
			return false;
		Log.v("CameraApp", "model, isParamReset=" + mParam.mParamReload);
		boolean toReset = mParam.mParamReload;
		if (cleanup)
			mParam.mParamReload = false;
		return toReset;
	}

	/**
	 * mApp is dropped first, then CamParam unregisters this user; the static instance is cleared
	 * only when CamParam.getUsers() reports no remaining users, so a second live model keeps
	 * sharing it.
	 */
	public void onDispatch() {
		Log.v("CameraApp", "Model onDispatch");
		mApp = null;
		if (mParam != null) {
			mParam.onDispatch();
		}
		if (CamParam.getUsers() <= 0) {
			Log.v("CameraApp", "Model onDispatch remove param");
			mParam = null;
		}
		
		mModeEnglishName = null;
        mEffectEnglishName = null;
	}

	/**
	 * Returns false without touching settings when either the camera parameters or the shared
	 * CamParam is missing.
	 */
	public boolean initialisePictureSize(Camera.Parameters params) {
		boolean isSuccess = false;
		if (params != null && mParam != null) {
			isPadmodeLandscape();
			isSuccess = mParam.initialisePictureSize(params);
		} else {
			Log.v("CameraApp", "Model, initialisePictureSize param invalid");
		}
		return isSuccess;
	}

	public void refreshXFlashState(boolean bXflash) {
		if (mParam != null)
			mParam.isUsingXFlash = bXflash;
	}

	/**
	 * The pad-landscape flag is passed through so CamParam can pick landscape or per-mode video
	 * size tables.
	 */
	public boolean initialiseVideoSize(Context ctx, Camera.Parameters params) {
		if (params != null && mParam != null) {
			isPadmodeLandscape();
			return mParam.initialiseVideoSize(ctx, params, isPadmodeLandscape());
		}
		return false;
	}

	/**
	 * Logs how many milliseconds the storage check took.
	 */
	public boolean isStorageExist() {
		long t = System.currentTimeMillis();
		boolean isExist = Utility.hasStorage(true);
		Log.v("CameraApp",
				"check storage existence =" + (System.currentTimeMillis() - t));
		return isExist;
	}

	/**
	 * The microSD mount point comes from a system property with a fallback path; if getVolumeState
	 * throws, the state stays "unmounted" so Utility.hasStorage reports no card rather than
	 * failing. The DCIM folder is appended only after the state query.
	 */
	public boolean isMicroCardStorageExist(Context ctx) {
		StorageManager manager = (StorageManager)        
				ctx.getSystemService(Context.STORAGE_SERVICE);	
		if(manager == null) {
			return false;
		} else {
			String old_sd_card_path = SystemProperties.get("ro.epad.mount_point.microsd", "/Removable/MicroSD") ;
			String sd_card_state = "unmounted";
			try {
				sd_card_state = manager.getVolumeState(old_sd_card_path);
			}catch (Exception e) {
				Log.d("CameraApp", "StorageManager.getVolumeState(" + old_sd_card_path + ") error!");
			}
			old_sd_card_path = old_sd_card_path + "/DCIM";		
			boolean isExist = Utility.hasStorage(true, sd_card_state, old_sd_card_path);
			Log.v("CameraApp","check sd card storage existence =" + isExist);
			return isExist;
		}
	}

	/**
	 * The bucket id is kept in CamParam so it survives as long as the shared settings, not just
	 * this model.
	 */
	public void storeImageBucketId(String id) {
		if (mParam != null) {
			mParam.mBurstBucketId = id;
		}
	}

	public String getImageBucketId() {
		return mParam != null ? mParam.mBurstBucketId : null;
	}

	/**
	 * Convenience overload that records no file path.
	 */
	public boolean storeImageFileName(Uri uri, int id) {
		return storeImageFileName(uri, null, id);
	}

	/**
	 * Only ids 0 to 99 are accepted; any other id returns false and leaves the stored names
	 * unchanged. A successful store marks the last capture as NORMAL, which getLastCaptureType
	 * reports.
	 */
	public boolean storeImageFileName(Uri uri, String path, int id) {
		if (id >= 100 || id < 0)
			return false;
		mCurrentImageName = uri;
		mCurrentImageFilePath = path;
		mEmptyFileName = false;
		ZenCircleManager.setActiveFilepath(mCurrentImageFilePath);
		if (mParam != null) {
			mParam.mLastCaptureCameraMode = Mode.NORMAL;
		}
		return true;
	}

	/**
	 * Unlike storeImageFileName there is no id range check; the last capture type becomes
	 * BURST_PANORAMA.
	 */
	public boolean storePanoImageFileName(Uri uri, String path, int id) {
		mCurrentImageName = uri;
		mCurrentImageFilePath = path;
		mEmptyFileName = false;
		ZenCircleManager.setActiveFilepath(mCurrentImageFilePath);
		if (mParam != null) {
			mParam.mLastCaptureCameraMode = Mode.BURST_PANORAMA;
		}

		return true;
	}

	/**
	 * Only the URI is replaced here; the file path and the ZenCircleManager active path keep their
	 * previous values.
	 */
	public boolean storeGifImageFileName(Uri uri, int id) {
		mCurrentImageName = uri;
		mEmptyFileName = false;
		if (mParam != null) {
			mParam.mLastCaptureCameraMode = Mode.GIF;
		}
		return true;
	}

	/**
	 * A null URI marks the name as empty while still recording VIDEO_NORMAL as the last capture
	 * type.
	 */
	public boolean storeVideoFileName(Uri uri) {
		mCurrentVideoName = uri;
		mEmptyFileName = uri == null;
		if (mParam != null) {
			mParam.mLastCaptureCameraMode = Mode.VIDEO_NORMAL;
		}
		return true;
	}

	/**
	 * The two dimensions are swapped when needed so width is the longer side; for example
	 * setDisplaySize(1080, 1920, 3.0f) stores width 1920 and height 1080.
	 */
	public void setDisplaySize(int w, int h, float density) {
		Log.v("CameraApp", "display size=" + w + ", " + h + " density="
				+ density);
		if (w < h) {
			mDisplayWidth = h;
			mDisplayHeight = w;
		} else {
			mDisplayWidth = w;
			mDisplayHeight = h;
		}
		mDisplayDensity = density;
	}

	/**
	 * Same landscape normalisation as setDisplaySize, without a density.
	 */
	public void setScreenSize(int w, int h) {
		Log.v("CameraApp", "screen size=" + w + ", " + h);
		if (w < h) {
			mScreenWidth = h;
			mScreenHeight = w;
		} else {
			mScreenWidth = w;
			mScreenHeight = h;
		}
	}

	/**
	 * Clears every hint flag before setting one, so at most one entry is true and
	 * getSmartSceneHintIndex returns it; an id at or beyond the array length is rejected with
	 * false.
	 */
	public boolean setSmartSceneHintShown(int id, boolean isShown) {
		if (mParam != null && mParam.mSmartSceneHintShown != null
				&& id < mParam.mSmartSceneHintShown.length) {
			for (int i = 0; i < mParam.mSmartSceneHintShown.length; i++) {
				mParam.mSmartSceneHintShown[i] = false;
			}
			mParam.mSmartSceneHintShown[id] = isShown;
			return true;
		}
		return false;
	}

	/**
	 * CAM_VIDEO selects the video menu and any other camera mode the camera menu; mCamModeId is
	 * updated in the same call so setMode indexes the right page.
	 */
	public boolean setCameraMode(CameraMode mode) {
		if (mParam == null || mode == null)
			return false;
		MenuType ct = MenuType.MENU_CAMERA;
		switch (mode) {
		case CAM_STILL:
			ct = MenuType.MENU_CAMERA;
			mode = CameraMode.CAM_STILL;
			break;
		case CAM_VIDEO:
			ct = MenuType.MENU_VIDEO;
			break;
		default:
			break;
		}
		mParam.mMenuType = ct;
		mParam.mCameraMode = mode;
		mCamModeId = mode.ordinal();
		return true;
	}

	/**
	 * Applies the size to whichever mode is currently selected on the video page.
	 */
	public boolean setVideoSize(int id) {
		return setVideoSize(getModePageMode(CameraMode.CAM_VIDEO), id);
	}

	/**
	 * The size goes to one of three stores: the pad-landscape size, the low-light size, or the
	 * per-mode table row chosen by getVideoSizeIndex for the current camera. For the listed HIGH
	 * and SLOW sizes the frame rate is column 1 of the getVideoSupported row whose column 6 equals
	 * id; every other size gets the normal FPS. Returns true whenever mParam exists.
	 */
	public boolean setVideoSize(Mode md, int id) {
		if (mParam == null)
			return false;
		
		if (isPadmodeLandscape()) {
			mParam.mVideoLandscapeSize.enumPos = id;
			mParam.mVideoLandscapeSize.width = CamParam.sCameraSize[id][0];
			mParam.mVideoLandscapeSize.height = CamParam.sCameraSize[id][1];
			mParam.mVideoLandscapeSize.profileId = CamParam
					.getPadLandscapeCamcorderProfileId(mParam.mCameraId, id);
			mParam.mVideoLandscapeSize.framerate = CameraCustomizeFeature
					.getNormalFPS();
		} else {
			if(isLowLightVideoMode(md)) {
				int profile = CamParam.getCamcorderProfileId(mParam.mCameraId, id);
				mParam.mVideoLowLightSize.enumPos = id;
				mParam.mVideoLowLightSize.profileId = profile;
				mParam.setVideoProfileSize(mParam.mVideoLowLightSize);
				mParam.mVideoLowLightSize.framerate = CameraCustomizeFeature.getNormalFPS();
			}else {
				int index = getVideoSizeIndex(md);
				int profile = CamParam.getCamcorderProfileId(mParam.mCameraId, id);
				mParam.mVideoSize[index][mParam.mCameraId].enumPos = id;
				mParam.mVideoSize[index][mParam.mCameraId].profileId = profile;
				mParam.setVideoProfileSize(mParam.mVideoSize[index][mParam.mCameraId]);
				// For example, id = _1280_720_SLOW ordinal finds the supported row whose column 6
				// holds that ordinal and copies its column 1 frame rate; if none matches, row 0 is
				// used.
				if(id == CameraSize._1920_1088_HIGH.ordinal()) {
					mParam.mVideoSize[index][mParam.mCameraId].framerate = mParam.getVideoSupported()[getVideoFramerateIndex(id)][1];
				}else if(id == CameraSize._1280_720_HIGH.ordinal() || id == CameraSize._1280_720_SLOW.ordinal()){
					mParam.mVideoSize[index][mParam.mCameraId].framerate = mParam.getVideoSupported()[getVideoFramerateIndex(id)][1];
				}else if(id == CameraSize._640_480_HIGH.ordinal() || id == CameraSize._640_480_SLOW.ordinal()){
					mParam.mVideoSize[index][mParam.mCameraId].framerate = mParam.getVideoSupported()[getVideoFramerateIndex(id)][1];
				}else{
					mParam.mVideoSize[index][mParam.mCameraId].framerate = CameraCustomizeFeature.getNormalFPS();
				}
			}
		}

		return true;
	}

	/**
	 * Linear search over the first mVideoModeSizeNum entries of mVideoDepentantSize; a null mode
	 * or a mode with no own table maps to row 0, so such modes share the first size row.
	 */
	protected int getVideoSizeIndex(Mode tmpMode) {
		int index = 0;
		
		if(tmpMode!=null){
			for(int i=0; i < mParam.mVideoModeSizeNum; i++)
	    	{
				if(mParam.mVideoDepentantSize[i] == tmpMode)
				{
					index=i;
					break;
				}
	    	}
		}
		return index;
	}

	/**
	 * Returns 0 when no row lists newId, so the first supported row's frame rate is used as the
	 * fallback.
	 */
	private int getVideoFramerateIndex(int newId) {
		int i = 0;

		int[][] list = mParam.getVideoSupported();
		int len = list.length;
		for (i = 0; i < len; i++) {
			if (newId == list[i][6])
				return i;
		}
		return 0;
	}

	/**
	 * id is a row of CamParam.sCameraSize (column 0 width, column 1 height). GIF, HI_LIGHT,
	 * TIME_SHIFT and EFFECT each have their own store; other modes write the XFlash size, the
	 * turbo size when thunder burst is active, or the normal size for the current screen type and
	 * camera. Returns true whenever mParam exists.
	 */
	public boolean setCameraSize(int id) {
		boolean result = true;
		if (mParam == null)
			return false;
		
		int[][] cameralist = CamParam.sCameraSize;
		int screen_type = getScreenType();
		Mode mode = getMode();
		switch (mode) {
		
		case GIF:	    
			mParam.mCamGifSize[screen_type][mParam.mCameraId].enumPos = id;
			mParam.mCamGifSize[screen_type][mParam.mCameraId].width = cameralist[id][0];
			mParam.mCamGifSize[screen_type][mParam.mCameraId].height = cameralist[id][1];
			break;
		case HI_LIGHT:			
			mParam.mTurboSize[mParam.mCameraId].enumPos = id;
			mParam.mTurboSize[mParam.mCameraId].width = cameralist[id][0];
			mParam.mTurboSize[mParam.mCameraId].height = cameralist[id][1];
			break;
		case TIME_SHIFT:			
			mParam.mTimeShiftSize.enumPos = id;
			mParam.mTimeShiftSize.width = cameralist[id][0];
			mParam.mTimeShiftSize.height = cameralist[id][1];
			break;
		case EFFECT:
			
			mParam.mLiveEffectSize[mParam.mCameraId].enumPos = id;
			mParam.mLiveEffectSize[mParam.mCameraId].width = cameralist[id][0];
			mParam.mLiveEffectSize[mParam.mCameraId].height = cameralist[id][1];
			break;
		default:
		
			if (isUsingXFalshSupportedPictureSize()) {
				mParam.mXFalshSupportedSize.enumPos = id;
				mParam.mXFalshSupportedSize.width = cameralist[id][0];
				mParam.mXFalshSupportedSize.height = cameralist[id][1];
			} else if (isThunderBurstEnabled()) {
				mParam.mTurboSize[mParam.mCameraId].enumPos = id;
				mParam.mTurboSize[mParam.mCameraId].width = cameralist[id][0];
				mParam.mTurboSize[mParam.mCameraId].height = cameralist[id][1];
			} else {
				mParam.mCamSize[screen_type][mParam.mCameraId].enumPos = id;
				mParam.mCamSize[screen_type][mParam.mCameraId].width = cameralist[id][0];
				mParam.mCamSize[screen_type][mParam.mCameraId].height = cameralist[id][1];
			}
			break;
		}
		
		return result;
	}

	/**
	 * Toggles between camera ids 0 and 1 only. Landscape mode is recomputed for the new camera and
	 * zoom is reset to 0 before any capability reset.
	 */
	public void switchCameraId() {
		if (mParam == null) {
			Log.e("CameraApp", "switchCameraId failed");
			return;
		}
		mParam.mCameraId = (mParam.mCameraId == 0 ? 1 : 0);
		CamParam.resetLandscapeMode(mApp, mParam);
		setZoom(0);
		Log.e("CameraApp", "switchCameraId id=" + mParam.mCameraId);
		
		if(isNeedToResetCameraCapability()) {
			CameraCustomizeFeature.resetCameraCapability(mApp);
		}
	}

	/**
	 * Relies on enum order: MMS_VIDEO and every Mode declared after it count as video modes.
	 */
	public void resetCameraModeByMode(Mode md) {
		if (md != null && (md.ordinal() >= Mode.MMS_VIDEO.ordinal())) {
			setCameraMode(CameraMode.CAM_VIDEO);
		} else {
			setCameraMode(CameraMode.CAM_STILL);
		}
	}

	/**
	 * Maps a still mode to its paired video mode on the video page; modes without a pair leave the
	 * video page untouched. md must not be null, since switching on a null enum throws.
	 */
	public void setCorrespondVideoMode(Mode md) {
		switch (md) {
		case HI_LIGHT:
			setModePageMode(Mode.VIDEO_LOW_LIGHT, CameraMode.CAM_VIDEO);
			break;
		case NORMAL:
			setModePageMode(Mode.VIDEO_NORMAL, CameraMode.CAM_VIDEO);
			break;
		case PRO_NORMAL:
			setModePageMode(Mode.VIDEO_PRO_NORMAL, CameraMode.CAM_VIDEO);
			break;
		case MINIATURE:
			setModePageMode(Mode.VIDEO_MINIATURE, CameraMode.CAM_VIDEO);
			break;
		case EFFECT:
			setModePageMode(Mode.VIDEO_EFFECT, CameraMode.CAM_VIDEO);
			break;
		default:
			break;
		}
	}

	/**
	 * Strictly greater than VIDEO_NORMAL in enum order, so VIDEO_NORMAL itself yields false.
	 */
	public boolean isVideoMode(Mode md) {
	    return (md!=null && md.ordinal() > Mode.VIDEO_NORMAL.ordinal());
	}

	public boolean isLowLightVideoMode(Mode md) {
		return (md==Mode.VIDEO_LOW_LIGHT);
	}
	/**
	 * Lists exactly the ten modes that getCorrespondMode maps, the five still modes and their five
	 * video partners.
	 */
	public static boolean hasCorrespondVideoAndStillMode(Mode md) {
		switch (md) {
		case HI_LIGHT:
		case NORMAL:
		case PRO_NORMAL:
		case MINIATURE:
		case EFFECT:
		case VIDEO_NORMAL:
		case VIDEO_PRO_NORMAL:
		case VIDEO_LOW_LIGHT:
		case VIDEO_MINIATURE:
		case VIDEO_EFFECT:
			return true;
		default:
			return false;
		}
	}

	/**
	 * The mapping is symmetric, for example NORMAL gives VIDEO_NORMAL and VIDEO_NORMAL gives
	 * NORMAL; unpaired modes give null.
	 */
	public Mode getCorrespondMode(Mode md) {
		switch (md) {
		case VIDEO_NORMAL:
			return Mode.NORMAL;
		case VIDEO_PRO_NORMAL:
			return Mode.PRO_NORMAL;
		case VIDEO_LOW_LIGHT:
			return Mode.HI_LIGHT;
		case VIDEO_MINIATURE:
			return Mode.MINIATURE;
		case VIDEO_EFFECT:
            return Mode.EFFECT;
		case NORMAL:
			return Mode.VIDEO_NORMAL;
		case PRO_NORMAL:
			return Mode.VIDEO_PRO_NORMAL;
		case HI_LIGHT:
			return Mode.VIDEO_LOW_LIGHT;
		case MINIATURE:
			return Mode.VIDEO_MINIATURE;
		case EFFECT:
            return Mode.VIDEO_EFFECT;
		default:
			return null;
		}
	}

	/**
	 * Only a change is stored, and it is forced to false while flash is anything but FLASH_OFF.
	 */
	public void setAutoLowLight(boolean isLowLight) {
		if (mAutoLowLight != isLowLight) {
			mAutoLowLight = ((getFlash() != Flash.FLASH_OFF) ? false : isLowLight);
			Log.v("CameraApp", "model, mAutoLowLight=" + mAutoLowLight);
		}
	}

	/**
	 * Reported only in NORMAL mode with flash off, whatever was stored earlier.
	 */
	public boolean isAutoLowLight() {
		if (getFlash() != Flash.FLASH_OFF)
			return false;
		return (getMode() != Mode.NORMAL) ? false : mAutoLowLight;
	}

    /**
     * The previous mode is recorded only on a real change; the target page comes from mCamModeId.
     * Burst-off and the cached mode name are reset even when setModePageMode returns false.
     */
    public boolean setMode(Mode md) {
        Mode previousMode = getMode();
        boolean result = true;
        if (previousMode != md) {
            setPreviousModeOrdinal(previousMode);
        }
        result = setModePageMode(md, CameraMode.values()[mCamModeId]);
        setBurstOff(false);
        mModeEnglishName = null;
        return result;
    }
	/**
	 * The no-op check compares md with getMode(), the effective mode of the current page. On the
	 * back camera the mode is offered to setLastAutoProMode, which keeps only NORMAL. The write
	 * goes to the slot for page cm and the current camera id.
	 */
	public boolean setModePageMode(Mode md, CameraMode cm) {
		if (mParam == null)
			return false;
		boolean ret = false;
		int modeId = md.ordinal();
		if (modeId == getMode().ordinal()) {
			return ret;
		}
		if (!isFrontCamera()) {
			setLastAutoProMode(md);
		}
		mParam.mMode[cm.ordinal()][mParam.mCameraId] = md;
		ret = true;
		return ret;
	}

	/**
	 * In a video capture intent both cameras' video slots get the last auto/pro mode. When two
	 * cameras exist, the still page is reset too: back camera to the last auto/pro mode, front
	 * camera to BEAUTIFICATION.
	 */
	public void resetToNormalMode() {
		if (mParam == null)
			return;
		if (isVideoCaptureIntentMode()) {
			setCameraMode(CameraMode.CAM_VIDEO);
			mParam.mMode[CameraMode.CAM_VIDEO.ordinal()][CamParam.sCAMERA_BACK] = getLastAutoProMode();
			mParam.mMode[CameraMode.CAM_VIDEO.ordinal()][CamParam.sCAMERA_FRONT] = getLastAutoProMode();
		} else {
			setCameraMode(CameraMode.CAM_STILL);
		}
		if (isSwitchingCameraEnabled()) {
			mParam.mMode[CameraMode.CAM_STILL.ordinal()][CamParam.sCAMERA_BACK] = getLastAutoProMode();
			mParam.mMode[CameraMode.CAM_STILL.ordinal()][CamParam.sCAMERA_FRONT] = Mode.BEAUTIFICATION;
		}
	}

	@Deprecated
	public Mode getModePageMode(CameraMode cm) {
		if (mParam == null) {
			return null;
		}
		Mode md = null;
		switch (cm) {
		case CAM_STILL:
			md = getMode(MenuType.MENU_CAMERA);
			break;
		case CAM_VIDEO:
			md = getMode(MenuType.MENU_VIDEO);
			break;
		default:
			md = getMode(MenuType.MENU_CAMERA);
			break;
		}
		return md;
	}

	/**
	 * The returned 0 or 2 indexes the first dimension of mCamSize and mCamGifSize.
	 */
	public int getScreenType() {
		if(mParam!=null && isPadmodeLandscape()){
			return 2;
		}
		return 0;

	}

	/**
	 * Queries the camera count once and caches it; fewer than two cameras means switching is off.
	 */
	public boolean isSwitchingCameraEnabled() {
		if (mCameraNum <= 0) {
			mCameraNum = Camera.getNumberOfCameras();
			if (mCameraNum <= 1)
				return false;
		} else if (mCameraNum <= 1)
			return false;
		return true;
	}

	/**
	 * CamParam stores dismissal flags, so the answer is the inverse; with no CamParam nothing is
	 * shown.
	 */
	public boolean isShowCling(ClingPage type) {
		return (mParam!=null && !mParam.mClingDismiss[type.ordinal()]);
	}

	/**
	 * Persists immediately without waiting for the save to finish.
	 */
	public void setShowCling(ClingPage type, boolean toShow) {
		if (mParam != null) {
			mParam.mClingDismiss[type.ordinal()] = !toShow;
			saveParam(false);
		}
	}

    public boolean isMultiDisplay() {
        return mDisplayAdded;
    }

    /**
     * Mirrors the flag into a CamParam static so code reading CamParam sees the same value.
     */
    public void setMultiDisplayEnabled(boolean isAdded){
    	mDisplayAdded = isAdded;
    	CamParam.sIsMultiDisplayMode = mDisplayAdded;
    }
    
    /**
     * The three panorama-style modes, including the selfie panorama.
     */
    public boolean isPanoramaMode(Mode md) {
		return md == Mode.BURST_PANORAMA || md == Mode.NORMAL_PANORAMA || md == Mode.PANO_SELFIE;
	}
    
    public boolean isPanoSelfieMode(Mode md) {
		return md == Mode.PANO_SELFIE;
	}
    
    /**
     * PRO_NORMAL and VIDEO_PRO_NORMAL are the only manual modes; histogram, gradienter, focus
     * length and image optimizer checks depend on this.
     */
    public boolean isManualMode(Mode md) {
    	boolean ret = false;
		switch (md) {
		case PRO_NORMAL:
		case VIDEO_PRO_NORMAL:
			ret = true;
			break;
		default:
			break;
		}
		return ret;
	}
    
    /**
     * Stores the level without validation and returns false in every case; isPicZoomState treats
     * any value above 0 as zoomed.
     */
    public boolean setZoom(int value) {
        boolean res = false;
        mZoom = value;
        return res;
    }

    public int getZoom() {
        return mZoom;
    }

	public void setBatteryLevel(int level) {
		mParam.mBatteryLevel = level;
	}

	public int getBatteryLevel() {
		return mParam.mBatteryLevel;
	}

	/**
	 * Besides recording the flags, forces the still page into NORMAL and turns thunder burst off
	 * so the intent gets a single plain photo.
	 */
	public void setImageCaptureIntentEnabled(boolean slot, boolean isQuickCapture) {
		mIsImageCaptureIntentMode = slot;
		CamParam.sIsImageCaptureIntentMode = mIsImageCaptureIntentMode;
		mIsQuickCapture = isQuickCapture;
		setCameraMode(CameraMode.CAM_STILL);
		setModePageMode(Mode.NORMAL, CameraMode.CAM_STILL);
		setThunderBurstEnabled(false);
	}

	/**
	 * Forces the video page into VIDEO_NORMAL; thunder burst is not touched here.
	 */
	public void setVideoCaptureIntentEnabled(boolean slot, boolean isQuickCapture) {
		mIsVideoCaptureIntentMode = slot;
		CamParam.sIsVideoCaptureIntentMode = mIsVideoCaptureIntentMode;
		mIsQuickCapture = isQuickCapture;
		setCameraMode(CameraMode.CAM_VIDEO);
		setModePageMode(Mode.VIDEO_NORMAL, CameraMode.CAM_VIDEO);
		
	}

	/**
	 * Re-pushes this model's intent flags into the CamParam statics, for example after a new
	 * CamParam was created.
	 */
	public void resetCamParamCaptureIntent() {
		CamParam.sIsImageCaptureIntentMode = mIsImageCaptureIntentMode;
		CamParam.sIsVideoCaptureIntentMode = mIsVideoCaptureIntentMode;
	}
	/**
	 * Missing keys leave null or 0 as Bundle returns them. If a value has the wrong type the
	 * exception is logged, and fields assigned before it keep their new values while later ones
	 * keep their old values.
	 */
	public void setCaptureIntentExtra(Bundle extras) {
		if(extras != null){
			try{
				mIntentSaveUri = (Uri) extras.getParcelable(MediaStore.EXTRA_OUTPUT);
				mIntentSaveLimitedSize = extras.getLong(MediaStore.EXTRA_SIZE_LIMIT);
				mIntentDurationLimited = extras.getInt(MediaStore.EXTRA_DURATION_LIMIT);
				mIntentCropValue = extras.getString("crop");
			}catch (Exception e) {
				Log.w("CameraApp",  "IntentExtra, wrong datatype", e);
			}
			
		}
	}

	/**
	 * Returns true only when the value changed, so callers can skip re-applying camera parameters.
	 */
	public boolean setWB(WhiteBalance wb) {
		if (mParam == null)
			return false;
		int num = wb.ordinal();
		if (num != mParam.mWB.ordinal()) {
			mParam.mWB = wb;
			return true;
		}
		return false;
	}

	/**
	 * Writes the pro colour temperature; it is reported only in pro modes by
	 * getActiveColorTemperature.
	 */
	public void setActiveColorTemperature(int value) {
		mParam.mProConfig.mTemperature = value;
	}

	/**
	 * Returns 0 outside PRO_NORMAL and VIDEO_PRO_NORMAL, so other modes never apply a manual
	 * temperature.
	 */
	public int getActiveColorTemperature() {
		Mode md = getMode();
		if (md != Mode.PRO_NORMAL && md != Mode.VIDEO_PRO_NORMAL) {
			return 0;
		}
		return mParam.mProConfig.mTemperature;
	}

	public boolean setThunderBurstEnabled(boolean slot) {
		if (mParam == null)
			return false;
		mParam.mThunderBurst = slot;
		return true;
	}

	public boolean setDisplayType(DisplayType displaytype) {
		if (mParam == null)
			return false;
		int num = displaytype.ordinal();
		if (num != mParam.mDisplayType.ordinal()) {
			mParam.mDisplayType = displaytype;
			return true;
		}
		return false;
	}

	public boolean setDelayTime(DelayTime time) {
		if (mParam == null)
			return false;
		int num = time.ordinal();
		if (num != mParam.mDelayTime.ordinal()) {
			mParam.mDelayTime = time;
			return true;
		}
		return false;
	}

	public boolean setBurst(Burst bst) {
		if (mParam == null)
			return false;
		int num = bst.ordinal();
		if (num != mParam.mBurst.ordinal()) {
			mParam.mBurst = bst;
			return true;
		}
		return false;
	}

	/**
	 * GIF mode ignores the request so its fixed fast burst cannot be switched off.
	 */
	public void setBurstOff(boolean isOff) {
		if (getMode() == Mode.GIF)
			return;
		mBurstOff = isOff;
	}

	/**
	 * Refused when no flash list exists for the current camera id, for example a camera without a
	 * flash.
	 */
	public boolean setFlash(Flash f) {
		if (mParam == null || CamParam.sActiveFlashList == null
				|| CamParam.sActiveFlashList.get(getCameraId()) == null)
			return false;
		int num = f.ordinal();
		if (num != mParam.mFlash[mParam.mCameraId].ordinal()) {
			mParam.mFlash[mParam.mCameraId] = f;
			return true;
		}
		return false;
	}

	public boolean setISO(ISO iso) {
		if (mParam == null)
			return false;
		if (iso != mParam.mISO) {
			mParam.mISO = iso;
			return true;
		}
		return false;
	}

	/**
	 * A null speed resets the value to "0"; equal values are compared ignoring case and return
	 * false.
	 */
	public boolean setShutterSpeed(String speed) {
		if (mParam == null || mParam.mProConfig == null)
			return false;
		boolean ret = true;
		if (speed == null) {
			mParam.mProConfig.mShutterSpeed = "0";
		} else if (!speed.equalsIgnoreCase(mParam.mProConfig.mShutterSpeed)) {
			mParam.mProConfig.mShutterSpeed = speed;
		} else {
			ret = false;
		}
		return ret;
	}

	public boolean setFocusLen(int length) {
		if (mParam == null ||mParam.mProConfig == null)
			return false;
		mParam.mProConfig.mFocusLen = length;
		return true;
	}

	/**
	 * The effect name cache is cleared even when the effect does not change.
	 */
	public boolean setEffect(Effect effect) {
		if (mParam == null)
			return false;
	    mEffectEnglishName = null;
		int num = effect.ordinal();
		switch (effect) {
		case EFFECT_LIVE_PLUGIN:
		default:
			if (num != mParam.mEffect.ordinal()) {
				mParam.mEffect = effect;
				return true;
			}
			break;
		}

		return false;
	}

	public boolean setMenuType(MenuType menu) {
		if (mParam == null)
			return false;
		mParam.mMenuType = menu;
		return true;
	}

	public boolean setTimeLapseInterval(TimeLapseInterval interval) {
		if (mParam == null)
			return false;
		mParam.mTimeLapseInterval = interval;
		return true;
	}

	public boolean setSelfShotsFace(SelfShotsFace faceCount) {
		if (mParam == null)
			return false;
		mParam.mSelfShotsFace = faceCount;
		return true;
	}

	public boolean setSlowMotionAP(SlowMotionAP x) {
		if (mParam == null)
			return false;
		mParam.mSlowMotionAP = x;
		return true;
	}

	public boolean set480PSlowMotion(SlowMotion480P x) {
		if (mParam == null)
			return false;
		mParam.mSlowMotion480P = x;
		return true;
	}

	public boolean set720PSlowMotion(SlowMotion720P x) {
		if (mParam == null)
			return false;
		mParam.mSlowMotion720P = x;
		return true;
	}

	public boolean setFaceDetectionEnabled(boolean slot) {
		if (mParam == null)
			return false;
		mParam.mFaceDetection = slot;
		return true;
	}

	public boolean setEV(int ev) {
		if (mParam == null)
			return false;
		mParam.mEV = ev;
		return true;
	}

	public boolean setSaveTo(SaveTo saveto) {
		if (mParam == null)
			return false;
		int num = saveto.ordinal();
		if (num != mParam.mSaveTo.ordinal()) {
			mParam.mSaveTo = saveto;
			return true;
		}
		return false;
	}

	public boolean setPowerSaving(PowerSaving power) {
		if (mParam == null)
			return false;
		int num = power.ordinal();
		if (num != mParam.mPowerSaving.ordinal()) {
			mParam.mPowerSaving = power;
			return true;
		}
		return false;
	}

	public boolean setBurstPreviewTime(boolean enabled) {
		if (mParam == null)
			return false;
		mParam.mBurstReviewOn = enabled;
		return true;
	}

	/**
	 * The location is stored even while GPS is off; getGPSLocation hides it in that case.
	 */
	public void setGPSLocation(Location loc) {
		mLocation = loc;
	}

	public void setGPSEnable(boolean enable) {
		if (mParam != null) {
			mParam.mGPSEnable = enable;
		}
	}

	public void setSDCardFirst(boolean toUse) {
		if (mParam != null) {
			mParam.mSDCardFirst = toUse;
		}
	}
	
	/**
	 * The BSP auto flag feeds isDenoiseEnabled, where it can turn denoise on by itself.
	 */
	public void set3DAutoDenoiseByBSP(boolean enabled) {
		if (mParam != null) {
			mParam.m3DAutoEnbaledByBSP = enabled;
		}
	}

	public void setImageOptimizer(ImageOptimizer imageOptimizer) {
		if (mParam != null) {
			mParam.mImageOptimizer = imageOptimizer;
		}
	}

	/**
	 * Ids of 100 or more return null, matching the range storeImageFileName accepts.
	 */
	public String getCurrentImageFilePath(int id) {
		return id < 100 ? mCurrentImageFilePath : null;
	}

	public Uri getCurrentImageFileName(int id) {
		return id < 100 ? mCurrentImageName : null;
	}

	public Uri getCurrentVideoFileName() {
		return mCurrentVideoName;
	}

	/**
	 * Capture intents override the recorded type: video intents report VIDEO_NORMAL and image
	 * intents NORMAL.
	 */
	public Mode getLastCaptureType() {
		if (mParam == null)
			return Mode.NORMAL;
		if (isVideoCaptureIntentMode())
			return Mode.VIDEO_NORMAL;
		if (isImageCaptureIntentMode())
			return Mode.NORMAL;
		return mParam.mLastCaptureCameraMode;
	}

	public void setLastCaptureType(Mode md) {
		if (mParam != null) {
			mParam.mLastCaptureCameraMode = md;
		}
	}

	/**
	 * Also resets ZenCircleManager's active path to null.
	 */
	public void cleanupFileName() {
		mCurrentImageFilePath = null;
		mCurrentImageName = null;
		mCurrentVideoName = null;
		mEmptyFileName = true;
		ZenCircleManager.setActiveFilepath(mCurrentImageFilePath);
	}

	public boolean isEmptyFileName() {
		return mEmptyFileName;
	}

	/**
	 * Only the auto, HI_LIGHT, HDR and NIGHT modes show the icon; plugin modes defer to their mode
	 * interface.
	 */
	public boolean isAllowSmartSceneIcon() {
		Mode md = getMode();
		if(md != null){
			switch (md) {
			case HI_LIGHT:
			case NORMAL:
			case HDR:
			case NIGHT:
				return true;
			case PLUGIN_MODE:
				return getModeInterface(md).isAllowFeature(Feature.Item.SmartSceneIcon);
			default:
				break;
			}
		}
		return false;
	}
	
	/**
	 * Needs the feature flag and a non-USB camera, then only NORMAL, NIGHT and AUTO_LOW_LIGHT
	 * qualify, with plugin modes deciding for themselves.
	 */
	public boolean isAutoSceneDetectSupported() {
        if (isPadfoneUsbCamera())
			return false;
        if (!CameraCustomizeFeature.isSupportAutoScene()){
        	return false;
        }
        Mode md = getMode();
        if(md != null){
        	switch (md) {
        	case NORMAL:
        	case NIGHT:
        	case AUTO_LOW_LIGHT:
        		return true;
			case PLUGIN_MODE:
				return getModeInterface(md).isAllowFeature(Feature.Item.SmartSceneDetect);
        	default:
        		break;
        	}
        }
        return false;
    }

	public ModeInterface getModeInterface(Mode md) {
		return null;
	}

	/**
	 * EFFECT has a video partner only when the device supports the video effect list.
	 */
	public boolean isContainVideoMode(Mode m) {
		boolean ret = false;
		switch (m) {
		case EFFECT:
			ret = CameraCustomizeFeature.isSupportVideoGLEffectList();
			break;
		case HI_LIGHT:
		case MINIATURE:
			ret = true;
			break;
		default:
			ret = false;
			break;
		}
		return ret;
	}

	/**
	 * Builds a comma-separated tag list: the fixed base, then the ZenCircle mode tag when one
	 * exists, then the effect's English name with spaces removed plus "Effect". For example an
	 * English name "A B" adds ",ABEffect". The effect name is cached until setEffect or onDispatch
	 * clears it.
	 */
	public String getZenCircleTagString() {
		String tagString = "ZenUI,PixelMasterCamera";
		ZenCircleManager zcManager = ZenCircleManager.getInstance();
		String zcModeTag = null;
		if(zcManager!=null){
		    zcModeTag = zcManager.getZenCircleModeTag();
		}
		if(zcModeTag!=null)
			tagString += "," + zcModeTag;
		if (!isNormalEffect()) {
		    if (mEffectEnglishName == null){
		        Effect activeEffect = getEffect();
    			int iEffectResId = CamParam.sEffectResourceList[activeEffect.ordinal()][1];
    			if (iEffectResId > 0){
    			    mEffectEnglishName = Utility.getEngString(mApp, iEffectResId).replaceAll(" ", "");
    			}else{
    			    mEffectEnglishName = null;
    			}
		    }
			if(mEffectEnglishName!=null) {
			    tagString += "," + mEffectEnglishName + "Effect";
			}
		}

		return tagString;
	}
	
	/**
	 * The name comes from column 1 of sModeResList and has its spaces removed; a resource id of 0
	 * or less yields null. HI_LIGHT is cut at its first "(", so "X (Y)" becomes "X", and NORMAL is
	 * always reported as "Auto".
	 */
	public String getModeEnglishName(Mode md) {
		String modeEnglishName = null;
		int iModeResId = CamParam.sModeResList[md.ordinal()][1];
		if (iModeResId > 0){
			modeEnglishName = Utility.getEngString(mApp, iModeResId).replaceAll(" ", "");
			if (md == Mode.HI_LIGHT){
				int indexBracket = modeEnglishName.indexOf("(");
				if (indexBracket > 0)
					modeEnglishName = modeEnglishName.substring(0,indexBracket);
			}else if (md == Mode.NORMAL){
				modeEnglishName = "Auto";
			}
		}
		
		return modeEnglishName;
	}
	
	/**
	 * Caches the current mode's name until setMode or onDispatch clears it.
	 */
	public String getCurrentModeEnglishName() {
		if (mModeEnglishName == null){
			Mode currentMode = getMode();
			mModeEnglishName = getModeEnglishName(currentMode);
		}
		
		return mModeEnglishName;
	}

	/**
	 * Localised text, unlike getModeEnglishName; modes without a resource give "". HI_LIGHT with
	 * SR and VIDEO_LOW_LIGHT drop everything from the character before "(", so "Name (x)" becomes
	 * "Name"; HI_LIGHT without SR formats the resource with a camera-specific text.
	 */
	public final String getModeText(Mode md) {
		String modeText = "";
		int iModeResId = CamParam.sModeResList[md.ordinal()][1];
		if (iModeResId > 0){
			switch (md) {
			case HI_LIGHT:
				if (CameraCustomizeFeature.isSupportHiLightWithSR()){
					modeText = mApp.getString(iModeResId);
					int indexBracket = modeText.indexOf("(");
					if (indexBracket > 0){
						modeText = modeText.substring(0, indexBracket-1);
					}
					break;
				}
				modeText = mApp.getString(iModeResId, CameraCustomizeFeature.getHiLightModeText(mParam.mCameraId));
				break;
			case VIDEO_LOW_LIGHT:{
				modeText = mApp.getString(iModeResId);
				int indexBracket = modeText.indexOf("(");
				if (indexBracket > 0){
					modeText = modeText.substring(0, indexBracket-1);
				}
			} break;
			default:
				modeText = mApp.getString(iModeResId);
			}
		}
		return modeText;
	}

	/**
	 * AUTO_LOW_LIGHT counts as normal as well as NORMAL.
	 */
	public boolean isNormalMode() {
		boolean isNormal = false;
		Mode md = getMode();
		if (md != null) {
			switch (md) {
			case NORMAL:
			case AUTO_LOW_LIGHT:
				isNormal = true;
				break;
			}
		}
		return isNormal;
	}
	
	public boolean isNormalMode(Mode md) {
		boolean isNormal = false;
		if (md != null) {
			switch (md) {
			case NORMAL:
			case AUTO_LOW_LIGHT:
				isNormal = true;
				break;
			}
		}
		return isNormal;
	}

	/**
	 * A capture intent with a size limit above 0 and below MMS_MAX_SIZE * 1024 always reports
	 * MMS_VIDEO. Otherwise the stored mode for the current page and camera is checked; an
	 * unsupported video mode becomes VIDEO_NORMAL and an unsupported still mode NORMAL, with
	 * AUTO_LOW_LIGHT exempt. The fallback is written back, so this getter can change stored state.
	 */
	public final Mode getMode() {
		if (mParam == null)
			return Mode.NORMAL;
		if (mIntentSaveLimitedSize > 0
				&& mIntentSaveLimitedSize < CamParam.MMS_MAX_SIZE * 1024) {
			return Mode.MMS_VIDEO;
		}
		Mode md = mParam.mMode[mParam.mCameraMode.ordinal()][mParam.mCameraId];

		if(getCamMode() == CameraMode.CAM_VIDEO){
			if(!isModeSupported(md, MenuType.MENU_VIDEO)) {
				md = Mode.VIDEO_NORMAL;
				mParam.mMode[mParam.mCameraMode.ordinal()][mParam.mCameraId] = md;
			}
			
		}else{
			if(!isModeSupported(md, MenuType.MENU_CAMERA) && md != Mode.AUTO_LOW_LIGHT) {
				md = Mode.NORMAL;
				mParam.mMode[mParam.mCameraMode.ordinal()][mParam.mCameraId] = Mode.NORMAL;
			}			
		}
		
		return md;
	}

	/**
	 * Reads the named page regardless of the current camera mode, with the same fallback and
	 * write-back as getMode(); the MMS override applies only to the video page. Returns null
	 * without a CamParam or mode table.
	 */
	public final Mode getMode(MenuType type) {
		if (mParam == null)
			return null;
		Mode md = null;
		if (mParam.mMode == null)
			return md;
		switch (type) {
		case MENU_CAMERA:
			md = mParam.mMode[CameraMode.CAM_STILL.ordinal()][mParam.mCameraId];
			if(!isModeSupported(md, type) && md != Mode.AUTO_LOW_LIGHT) {
				md = Mode.NORMAL;
				mParam.mMode[CameraMode.CAM_STILL.ordinal()][mParam.mCameraId] = md;
			}
			break;
		case MENU_VIDEO:
			if (mIntentSaveLimitedSize > 0
					&& mIntentSaveLimitedSize < CamParam.MMS_MAX_SIZE * 1024) {
				md = Mode.MMS_VIDEO;
			} else {
				md = mParam.mMode[CameraMode.CAM_VIDEO.ordinal()][mParam.mCameraId];
				if(!isModeSupported(md, type)) {
					md = Mode.VIDEO_NORMAL;
					mParam.mMode[CameraMode.CAM_VIDEO.ordinal()][mParam.mCameraId] = md;
				}
			}
			break;
		default:
			break;
		}
		return md;
	}
	
	/**
	 * A mode absent from the list is unsupported; when present, the answer is the flag for the
	 * current camera id in its cameraSupportedList.
	 */
	private boolean isModeSupported(Mode mMode, MenuType type) {
		boolean isModeSupported = false;
		CamParam.ModeInfo[] supportModeList = null;
		if(type.equals(MenuType.MENU_CAMERA)) {
			supportModeList = mParam.getSupportStillModeList(mParam.mCameraId);
		}else {
			supportModeList = mParam.getSupportVideoModeList();
		}
		for(CamParam.ModeInfo minfo: supportModeList) {
			if(minfo.mode == mMode) {
				isModeSupported = minfo.cameraSupportedList[mParam.mCameraId];
				break;
			}
		}
		
		return isModeSupported;		
	}

	/**
	 * Without an intent limit the default is MMS_MAX_SIZE * 1000, while getMode tests limits
	 * against MMS_MAX_SIZE * 1024.
	 */
	public long getMMSLimitedSize() {
		if (mIntentSaveLimitedSize <= 0)
			return CamParam.MMS_MAX_SIZE * 1000;
		return mIntentSaveLimitedSize;
	}

	/**
	 * Sound is forced on by the enforce feature, by SELF_SHOTS and by plugins that enforce it;
	 * otherwise the stored preference decides, and a missing CamParam counts as on.
	 */
	public boolean isShuttterSoundOn() {
		if (CameraCustomizeFeature.isSupportEnforceShutterSound())
			return true;
		Mode md = getMode();
		switch (md) {
		case PLUGIN_MODE:
			ModeInterface plugin = getModeInterface(md);
			if (plugin.isAllowFeature(Feature.Item.EnforceShutterSound))
				return true;
			break;
		case SELF_SHOTS:
			return true;
		}
		if (mParam == null || mParam.mShuttterSoundOn) {
			return true;
		}
		return false;
	}

	/**
	 * The toggle is disabled exactly where the mode itself forces the shutter sound on.
	 */
	private boolean isShuttterSoundOptionEnable() {
		boolean ret = true;
		Mode md = getMode();

		switch (md) {
		case PLUGIN_MODE:
			ModeInterface plugin = getModeInterface(md);
			if (plugin.isAllowFeature(Feature.Item.EnforceShutterSound))
				ret = false;
			break;
		case SELF_SHOTS:
			ret = false;
			break;
		}
		return ret;
	}

	/**
	 * Pic zoom suppresses the animation. A plugin that allows it breaks out to the stored
	 * preference; a plugin that does not falls through to the return false shared with the listed
	 * modes.
	 */
	public boolean isShuttterAnimationOn() {
        if (isPicZoomState() ) 
            return false;		
		Mode md = getMode();
		switch (md) {
		case PLUGIN_MODE:
			ModeInterface plugin = getModeInterface(md);
			if (plugin.isAllowFeature(Feature.Item.ShutterAnimationOn))
				break;
		case SELF_SHOTS:
		case NORMAL_PANORAMA:
		case BURST_PANORAMA:
		case DEFOCUS:
		case SPHERE:
			return false;
		}
		if (mParam == null || mParam.mShutterAnimationOn) {
			return true;
		}
		return false;
	}

	/**
	 * Defaults to false, so pic zoom disables the option; PANO_SELFIE is excluded here in addition
	 * to the modes isShuttterAnimationOn turns off.
	 */
	private boolean isShuttterAnimationOptionEnable() {
		boolean ret = false;
		if (isPicZoomState()) 
		    return ret;
		
		Mode md = getMode();

		switch (md) {
		case PLUGIN_MODE:
			ModeInterface plugin = getModeInterface(md);
			if (plugin.isAllowFeature(Feature.Item.ShutterAnimationOn))
				ret = true;
			break;
			
		case SELF_SHOTS:
		case NORMAL_PANORAMA:
		case BURST_PANORAMA:
		case DEFOCUS:
		case SPHERE:
		case PANO_SELFIE:
			ret = false;
			break;
		default:
			ret = true;
			break;
		}
		return ret;
	}

	/**
	 * These modes use a fixed input size in getCameraSize, so the resolution option is disabled
	 * for them.
	 */
	private boolean isResolutionOptionEnabled() {
		Mode md = getMode();
		boolean isEnabled = true;
		switch (md) {
		case MINIATURE:
		case VIDEO_MINIATURE:
		case NORMAL_PANORAMA:
		case BURST_PANORAMA:
		case SPHERE:
		case PANO_SELFIE:
			isEnabled = false;
			break;
		default:
			isEnabled = true;
			break;
		}
		return isEnabled;
	}

	/**
	 * Without zoom support the volume key has nothing to switch to, so the option is off; SPHERE
	 * and SELF_SHOTS disable it too.
	 */
	private boolean isVolumeKeyOptionEnabled() {
		if (!CamParam.sIsSupportZoom)
			return false;
		boolean isVolumeKey = true;
		Mode md = getMode();

		switch (md) {
		case SPHERE:
		case SELF_SHOTS:
			isVolumeKey = false;
			break;
		default:
			isVolumeKey = isZoomSupported();
			break;
		}
		return isVolumeKey;
	}

	public boolean isZoomSupported() {
		return isZoomSupported(getCamMode());
	}

	/**
	 * Video zoom needs both the static zoom flag and in-record zoom support. For stills, plugins
	 * and the listed modes can veto it, and otherwise the XFlash capability or the static zoom
	 * flag decides, replacing the default true.
	 */
	public boolean isZoomSupported(CameraMode cType) {
		boolean ret = false;
		if (cType == CameraMode.CAM_VIDEO) {
			ret = CamParam.sIsSupportZoom && CameraCustomizeFeature.isSupportZoomInRecord();
		} else {
			Mode md = getMode();
			switch (md) {
			case PLUGIN_MODE:
				ModeInterface plugin = getModeInterface(md);
				if (!plugin.isAllowFeature(Feature.Item.ZoomSupport))
					return false;
				break;
			case SELF_SHOTS:
			case NORMAL_PANORAMA:
			case BURST_PANORAMA:
			case DEFOCUS:
			case SPHERE:
			case PANO_SELFIE:
				return false;
			default:
				ret = true;
				break;
			}
			if (getParamInstance().isUsingXFlash) {
				ret = CameraCustomizeFeature.isXFlashSupportZoom();
			} else {
				ret = CamParam.sIsSupportZoom;
			}
		}
		return ret;
	}

	/**
	 * A missing CamParam counts as on, as in the other preference getters below.
	 */
	public boolean isSmartBrightnessOn() {
		return mParam == null || mParam.mSmartBrightnessOn;
	}

	/**
	 * Live effects disable rotation whatever the stored preference.
	 */
	public boolean isRotateImageOn() {
		if (isLiveEffect())
			return false;
		return mParam == null || mParam.mRotateImageOn;
	}

	public boolean isPromptZenCircleOn() {
		return mParam == null || mParam.mPromptZenCircleOn;
	}

	/**
	 * Only still capture qualifies, and GIF, PIC_CLEAR and BEST_PIC are excluded.
	 */
	public boolean isZenCircleSupported() {
		boolean ret = false;
		CameraMode ct = getCamMode();
		if (ct != CameraMode.CAM_VIDEO) {
			Mode md = getMode();
			switch (md) {
			case GIF:
			case PIC_CLEAR:
			case BEST_PIC:
				ret = false;
				break;
			default:
				ret = true;
				break;
			}
		}
		return ret;
	}
	
	/**
	 * Requires the post-effect service; the time stamp forces this on even when rotation itself is
	 * off.
	 */
	public boolean isSettingRotateImageOn()
	{
	    if (!isImageRotaterPostEffectServiceSupported())
            return false;
	    
	    if(isTimeStampOn())
	    {
	        return true;
	    }
	    else if(mParam == null || mParam.mRotateImageOn)
	    {
	        return true;
	    }

        return false;
    }
	
	public boolean isTimeStampOn()
	{
	    return isTimeStampSupported() && (mParam == null || mParam.mTimeStampOn);
	}
	
	/**
	 * Image capture intents never get a time stamp.
	 */
	public boolean isTimeStampSupported()
    {
	    if(isImageCaptureIntentMode())
            return false;
        else
            return isImageRotaterPostEffectServiceSupported();
	}
	
	/**
	 * Modes that produce special outputs cannot run the post-effect pass.
	 */
	public boolean isImageRotaterPostEffectServiceSupported()
    {
	    Mode md = getMode();
	    switch (md)
        {
            case GIF:
            case TIME_SHIFT:
            case MINIATURE:
            case SELF_SHOTS:
            case NORMAL_PANORAMA:
            case BURST_PANORAMA:
            case DEFOCUS:
            case SPHERE:
            case PANO_SELFIE:
            case PIC_CLEAR:
            case BEST_PIC:
            case SUPER_RESOLUTION:
                return false;
            default:
                return true;
        }
    }
	
	/**
	 * Without a CamParam getMode returns NORMAL, isManualMode is false, and the mProConfig read is
	 * never reached.
	 */
	public boolean isHistogramOn() {
		Mode md = getMode();
		return isManualMode(md)
				&& (mParam == null || mParam.mProConfig.mSettingHistogramEnable);
	}

	public boolean isGradienterOn() {
		Mode md = getMode();
		return isManualMode(md)
				&& (mParam == null || mParam.mProConfig.mSettingGradienterEnable);
	}

	/**
	 * The back camera always reports on; only the front camera consults the stored flip setting.
	 */
	public boolean isSettingFlippedOn()
   {
	if(! isFrontCamera())
            return true;
        
        else if(mParam == null || mParam.mFlippedOn)
            return true;

        return false;
    
   }

	/**
	 * Unlike isSettingFlippedOn, a live effect on the front camera forces flipping on.
	 */
	public boolean isFlippedOn() {
		if(! isFrontCamera()) {
			return true;
		}else {
			if (isLiveEffect()) {
				return true;
			}
			if (mParam == null || mParam.mFlippedOn) {
				return true;
			}
		}
		return false;
	}

	public final boolean isNormalShutterMode() {
		return mParam != null && getShutterMode() == ShutterMode.SHUTTER_NORMAL;
	}

	public final boolean isTouchShutterMode() {
		return mParam != null && getShutterMode() == ShutterMode.SHUTTER_TOUCH;
	}

	/**
	 * Touch shutter restricted to the front camera.
	 */
	public final boolean isFrontTouchShutterMode() {
		return mParam != null && isFrontCamera() && isTouchShutterMode();
	}

	public final boolean isSelfShotsMode() {
		return getMode() == Mode.SELF_SHOTS;
	}

	public final boolean isMiniatureMode() {
		return getMode() == Mode.MINIATURE;
	}

	public final boolean isDefocusMode() {
		return getMode() == Mode.DEFOCUS;
	}

	public boolean isMiniatureVideoMode() {
		return getMode() == Mode.VIDEO_MINIATURE;
	}

	public boolean isSphereMode() {
		return getMode() == Mode.SPHERE;
	}

	@Deprecated
	public boolean isAutoLowLightMode() {
		return getMode() == Mode.AUTO_LOW_LIGHT;
	}

	/**
	 * Modes that disable the option force SHUTTER_NORMAL. The front camera uses the stored mode as
	 * is; the back camera falls back to normal when touch is stored but the ISP has no autofocus.
	 */
	public ShutterMode getShutterMode() {
		if (mParam == null) {
			return null;
		}
		if (!isShutterModeOptionEnabled()) {
			return ShutterMode.SHUTTER_NORMAL;
		}
		if (isFrontCamera()) {
			return mParam.mShutterMode;
		}
		if (mParam.mShutterMode == ShutterMode.SHUTTER_TOUCH && !CamParam.sISPsupport_AF) {
			return ShutterMode.SHUTTER_NORMAL;
		}
		return mParam.mShutterMode;
	}

	/**
	 * On the front camera a volume key acts as a delayed shutter unless it is set to zoom.
	 */
	public boolean isVolumeShutterDelayMode(int keyCode) {
		return isFrontCamera() && getVolumeKey() != VolumeKey.VOLUMEKEY_ZOOM
				&& Utility.isVolumeKeyCode(keyCode);
	}

	public final boolean isImageCaptureIntentMode() {
		return mIsImageCaptureIntentMode;
	}

	public final boolean isVideoCaptureIntentMode() {
		return mIsVideoCaptureIntentMode;
	}

	public final boolean isQuickImageCapture() {
        return mIsImageCaptureIntentMode && mIsQuickCapture;
	}

    public final boolean isQuickVideoCapture() {
        return mIsVideoCaptureIntentMode && mIsQuickCapture;
    }
	
	/**
	 * Returns the first flagged hint or -1 when none is flagged.
	 */
	public int getSmartSceneHintIndex() {
		if (mParam != null && mParam.mSmartSceneHintShown != null) {
			for (int i = 0; i < mParam.mSmartSceneHintShown.length; i++) {
				if (mParam.mSmartSceneHintShown[i])
					return i;
			}
		}
		return -1;
	}

	/**
	 * Returns the flag and clears it when needToShow is true, so the first such call returns true
	 * and later ones false.
	 */
	public boolean isToShowStorageAvailability(boolean needToShow) {
		boolean toShow = mShowStorageAvailability;
		if (needToShow)
			mShowStorageAvailability = false;
		return toShow;
	}

	public boolean isToShowStorageAvailability() {
		return mShowStorageAvailability;
	}

	public int getDisplayWidth() {
		return mDisplayWidth;
	}

	public int getDisplayHeight() {
		return mDisplayHeight;
	}

	public int getScreenWidth() {
		return mScreenWidth;
	}

	public int getScreenHeight() {
		return mScreenHeight;
	}

	public float getDisplayDensity() {
		return mDisplayDensity;
	}

	public final CameraMode getCamMode() {
		return mParam == null ? null : mParam.mCameraMode;
	}
	
	/**
	 * Same enum-order rule as resetCameraModeByMode; a null mode or missing CamParam counts as
	 * still.
	 */
	public final CameraMode getCameraModeByMode(Mode md) {
		if (mParam == null || md == null) {
			return CameraMode.CAM_STILL;
		}
		return md.ordinal()>=Mode.MMS_VIDEO.ordinal() ? CameraMode.CAM_VIDEO : CameraMode.CAM_STILL;
		
	}

	
	public final int getCameraId() {
		return mParam == null ? 0 : mParam.mCameraId;
	}

	/**
	 * Bounds-checks the camera info array before comparing the facing value with the front-camera
	 * constant.
	 */
	public boolean isFrontCamera() {
		return (mParam != null && CamParam.sCameraInfo != null
				&& (CamParam.sCameraInfo.length>mParam.mCameraId) && CamParam.sCameraInfo[mParam.mCameraId] != null && CamParam.sCameraInfo[mParam.mCameraId].facing == CamParam.sCAMERA_FRONT);
	}

	/**
	 * Only a front camera on one of the two pad layouts counts.
	 */
	public boolean isPadfoneUsbCamera() {
		if (!isFrontCamera())
			return false;
		if (CameraAppController.isPadFone2Layout()
				|| CameraAppController.isPadUIForPadfoneMini()) {
			return true;
		}
		return false;
	}

	/**
	 * For normal and pro video, pad-landscape mode only needs a landscape size. Otherwise 4K
	 * defers to the 4K snapshot feature and other sizes allow snapshots only at or below the
	 * normal frame rate; for example a 60 fps size with a normal FPS of 30 disables them.
	 * Low-light video uses the same frame-rate rule.
	 */
	public boolean isVideoSizeSnapshotEnabled() {
		boolean isEnable = false;
		if (mParam == null || !mParam.isSizeReady()
				|| isVideoCaptureIntentMode())
			return isEnable;

		Mode md = getMode(MenuType.MENU_VIDEO);
		switch (md) {
		case VIDEO_NORMAL:
		case VIDEO_PRO_NORMAL:
			if (isPadmodeLandscape()) {
				if (mParam.mVideoLandscapeSize != null) {
					isEnable = true;
				}
				break;
			}
			int videoSizeIndex = getVideoSizeIndex(md);
        	    if (mParam.mVideoSize[videoSizeIndex][mParam.mCameraId] != null) {
    				if (mParam.mVideoSize[videoSizeIndex][mParam.mCameraId].enumPos == CameraSize._3840_2160
    						.ordinal()) {
    					isEnable = CameraCustomizeFeature.isSupport4kVideoSnapshot();
    				} else {
    					isEnable = mParam.mVideoSize[videoSizeIndex][mParam.mCameraId].framerate > CameraCustomizeFeature
    							.getNormalFPS() ? false : true;
    				}
        	    }
			break;
		case VIDEO_LOW_LIGHT:
			if(mParam.mVideoLowLightSize !=null ) {
				isEnable = mParam.mVideoLowLightSize.framerate > CameraCustomizeFeature
						.getNormalFPS() ? false : true;
			}			
			break;
		default:
			break;
		}

		return isEnable;
	}

	/**
	 * Stills return the current picture size. In video on the back camera, column 3 of sCameraSize
	 * (level 0 or 1), or pad-landscape (id 2), picks the snapshot list entry; a negative entry or
	 * front camera keeps the video size itself.
	 */
	public final Size getVideoSnapshotSize() {
		Size size = getCameraSize();
		if (size == null)
			return null;
		int enumPos = -1;
		if (mParam.mCameraMode == CameraMode.CAM_VIDEO) {
			Size snSize = new Size();
			boolean isQualified = !isFrontCamera();
			if (isQualified) {
				if (isPadmodeLandscape()) {
					int id = 2;
					if (CamParam.sDEF_VIDEO_SNAPSHOT_LIST[id] >= 0) {
						enumPos = CameraCustomizeFeature
								.getVideoSnapShotEnumPos(id);
					}
				} else {
					int level = CamParam.sCameraSize[size.enumPos][3];
					if (level == 0) {
						int id = 0;
						if (CamParam.sDEF_VIDEO_SNAPSHOT_LIST[id] >= 0) {
							enumPos = CameraCustomizeFeature
									.getVideoSnapShotEnumPos(id);
						}
					} else if (level == 1) {
						int id = 1;
						if (CamParam.sDEF_VIDEO_SNAPSHOT_LIST[id] >= 0) {
							enumPos = CameraCustomizeFeature
									.getVideoSnapShotEnumPos(id);
						}
					}
				}
				if (enumPos >= 0) {
					snSize.enumPos = enumPos;
					snSize.width = CamParam.sCameraSize[enumPos][0];
					snSize.height = CamParam.sCameraSize[enumPos][1];
					size = snSize;
				} else {
					Log.v("CameraApp", "getVideoSnapshotSize enum==-1");
				}
			}
		}

		return size;
	}

	/**
	 * Live effects never pause; only normal, pro and low-light video support pause and resume.
	 */
	public boolean isVideoPauseResumeEnabled(MenuType menu) {
	    boolean isPauseResumeEnabled = false;
        if (isLiveEffect())
            return isPauseResumeEnabled;
        Mode md = getMode(menu);
        switch (md) {
            case VIDEO_NORMAL:
            case VIDEO_PRO_NORMAL:
            case VIDEO_LOW_LIGHT:
                isPauseResumeEnabled = true;
                break;
            default:
                break;
	    }
	    return isPauseResumeEnabled;
	}

	/**
	 * The two SLOW size entries mark slow-motion recording.
	 */
	public boolean isSlowMotionVideoSize(Size size) {
		return size != null
				&& (size.enumPos == CameraSize._1280_720_SLOW.ordinal() || size.enumPos == CameraSize._640_480_SLOW.ordinal());
	}

	public boolean is720PSlowMotionVideo(Size size) {
		return size != null && size.enumPos == CameraSize._1280_720_SLOW.ordinal();
	}

	public boolean is480PSlowMotionVideo(Size size) {
		return size != null && size.enumPos == CameraSize._640_480_SLOW.ordinal();
	}

	/**
	 * Dispatches on the active camera mode; null until sizes are initialised.
	 */
	public final Size getCameraSize() {
		if (mParam == null || !mParam.isSizeReady()) {
			return null;
		}
		if (mParam.mCameraMode == CameraMode.CAM_VIDEO) {
			return getCameraSize(MenuType.MENU_VIDEO);
		} else {
			return getCameraSize(MenuType.MENU_CAMERA);
		}
	}

	/**
	 * Every return passes through checkSize, so each query refreshes the burst slow-down flag and
	 * may clear the video stabilizer. Video: MMS uses a built 176x144 size with a camcorder
	 * profile, pad-landscape its own size, low light and miniature their own, others the per-mode
	 * table. Stills: GIF, HI_LIGHT, TIME_SHIFT and EFFECT have stores, fixed-input modes build a
	 * size, then XFlash, turbo and normal sizes follow.
	 */
	public final Size getCameraSize(MenuType menu) {
		Size size = null;
		if (mParam == null || !mParam.isSizeReady()) {
			return checkSize(null, null);
		}
		Mode md = getMode(menu);

		if (menu == MenuType.MENU_VIDEO) {
			int videoSizeIndex = getVideoSizeIndex(md);
			if (md == Mode.MMS_VIDEO) {
				int enumPos = CameraSize._176_144.ordinal();
				size = new Size();
				size.enumPos = enumPos;
				size.width = CamParam.sCameraSize[enumPos][0];
				size.height = CamParam.sCameraSize[enumPos][1];
				size.framerate = CameraCustomizeFeature.getNormalFPS();
				if (isPadmodeLandscape(menu)) {
					size.profileId = CamParam.getPadLandscapeCamcorderProfileId(
							mParam.mCameraId, enumPos);
				} else {
					size.profileId = CamParam.getCamcorderProfileId(
							mParam.mCameraId, enumPos);
				}
				return checkSize(size, menu);
			} else if (isPadmodeLandscape(menu)) {
				return checkSize(mParam.mVideoLandscapeSize, menu);
			} else {		    	    		    		
		    	    switch(md) {
		    	    case VIDEO_LOW_LIGHT: {
		    	    	return checkSize(mParam.mVideoLowLightSize, menu);
		    	    }
		    	    
		    	    case VIDEO_MINIATURE: {
		    	    	int enumPos = CameraCustomizeFeature.getMiniatureInputSize().ordinal();
					size = new Size();
					size.enumPos = enumPos;
					size.width = CamParam.sCameraSize[enumPos][0];
					size.height = CamParam.sCameraSize[enumPos][1];
					return checkSize(size, menu);
		    	    }
		    	    
		    	    default:
		    	    	return checkSize(mParam.mVideoSize[videoSizeIndex][mParam.mCameraId], menu);
		    	    }		    	    	
			}
		} else {
			int enumPos = -1;
			if (md != null) {
				switch (md) {
				case GIF:
					return checkSize(mParam.mCamGifSize[getScreenType()][mParam.mCameraId], menu);
				case HI_LIGHT:
					return checkSize(mParam.mTurboSize[mParam.mCameraId], menu);
				case TIME_SHIFT:
					return checkSize(mParam.mTimeShiftSize, menu);
				case EFFECT:
				    return checkSize(mParam.mLiveEffectSize[mParam.mCameraId], menu);
				case MINIATURE:
					enumPos = CameraCustomizeFeature.getMiniatureInputSize()
							.ordinal();
					break;
				case NORMAL_PANORAMA:
				case BURST_PANORAMA:
					enumPos = CameraCustomizeFeature.getPanoramaInputSize()
							.ordinal();
					break;
				case SPHERE:
					enumPos = CameraCustomizeFeature.getSphereInputSize()
							.ordinal();
					break;
                case PANO_SELFIE:
                    enumPos = CameraCustomizeFeature.getPanoSelfieInputSize()
                            .ordinal();
                    break;
				default:
					if (isUsingXFalshSupportedPictureSize()) {
						return checkSize(mParam.mXFalshSupportedSize, menu);
					}
					break;
				}

				if (enumPos >= 0) {
					size = new Size();
					size.enumPos = enumPos;
					size.width = CamParam.sCameraSize[enumPos][0];
					size.height = CamParam.sCameraSize[enumPos][1];
					return checkSize(size, menu);
				}
			}
			if (isThunderBurstEnabled()) {
				return checkSize(mParam.mTurboSize[mParam.mCameraId], menu);
			}
			return checkSize(mParam.mCamSize[getScreenType()][mParam.mCameraId], menu);
		}
	}
	/**
	 * Sizes at or before _3648_2736 in the CameraSize order set the slow-down flag that
	 * isToSlowDownBurstSpeed reports; the flag is cleared first so a null size leaves it false.
	 */
	private Size checkSize(Size size, MenuType menu) {
		mMicroSDBurstSlowDown = false;
		if(size != null && size.enumPos <= CameraSize._3648_2736.ordinal()) {
			mMicroSDBurstSlowDown = true;
		}
		checkVideoStabilizer(size, menu);
		return size;
	}
	/**
	 * For video sizes ordered before _1280_720 the stabilizer setting is switched off in CamParam
	 * and a one-shot notification is latched.
	 */
	private void checkVideoStabilizer(Size size, MenuType menu) {
		if(menu == MenuType.MENU_VIDEO && isVideoStabilizerEnable() && size.enumPos < CameraSize._1280_720.ordinal()) {
			mParam.mVideoStabilizerEnable = false;
			mShowVideoStabilizerUnchecked = true;
		}
	}

	/**
	 * Returns true once per latch and clears it.
	 */
	public boolean isNeedNotifyVideoStabilizerUnchecked() {
		boolean show = false;
		if(mShowVideoStabilizerUnchecked) {
			mShowVideoStabilizerUnchecked = false;
			show = true;
		}
		return show;
		
	}
	public boolean isToSlowDownBurstSpeed() {
		
		return mMicroSDBurstSlowDown;
	}
	public Uri getCaptureIntentUri() {
		return mIntentSaveUri;
	}

	public long getCaptureIntentLimitedSize() {
		return mIntentSaveLimitedSize;
	}

	public long getCaptureIntentLimitedDuration() {
		return mIntentDurationLimited;
	}

	public String getCaptureIntentCropValue() {
		return mIntentCropValue;
	}
	
	/**
	 * Any non-normal effect forces auto white balance. On the camera menu only NORMAL keeps the
	 * stored value and plugins may supply their own; on the video menu miniature and pro video
	 * force auto. All other cases fall back to the stored value.
	 */
	public final WhiteBalance getWB(MenuType menuType) {
		WhiteBalance wb = null;
		if (mParam == null || menuType == null)
			return wb;
		Effect effect = getEffect(menuType);
		if(effect != Effect.EFFECT_NORMAL){
		    wb = WhiteBalance.WHITEBALANCE_AUTO;
		} else{
		    Mode md = getMode(menuType);
            switch (menuType) {
            case MENU_CAMERA:
                switch (md) {
                    case NORMAL:
                        break;
                    case PLUGIN_MODE:
                        if (getModeInterface(md).isAllowFeature(Feature.Item.WhiteBalance))
                            return (WhiteBalance) getModeInterface(md).getAllowFeatureParam(Feature.Item.WhiteBalance);
                        else
                            wb = WhiteBalance.WHITEBALANCE_AUTO;
                        break;
                    default:
                        wb = WhiteBalance.WHITEBALANCE_AUTO;
                        break;
                }
                break;
            case MENU_VIDEO:
                switch (md) {
                    case VIDEO_MINIATURE:
                    case VIDEO_PRO_NORMAL:
                        wb = WhiteBalance.WHITEBALANCE_AUTO;
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
    		}
            
            if (wb == null)
                wb = mParam.mWB;
		}
		
		return wb;
	}
	
	public final WhiteBalance getWB() {
	    WhiteBalance wb = null;
	    if (mParam == null)
	        return wb;
	    // Picks the menu from the active camera mode.
	    wb = getWB(getCamMode() == CameraMode.CAM_VIDEO ? MenuType.MENU_VIDEO : MenuType.MENU_CAMERA);
	    
	    return wb;
	}   

    /**
     * Effects disable white balance; on the camera menu only normal modes allow it, while the
     * video menu blocks only miniature, effect and pro video.
     */
    public final boolean isWBEnabled(MenuType menuType) {
        if (mParam == null || menuType == null)
            return false;
        boolean ret = false;
        Effect activeEffect = getEffect(menuType);
        if (activeEffect != Effect.EFFECT_NORMAL){
            return false;
        }
        Mode activeMode = getMode(menuType);
        switch (menuType) {
        case MENU_CAMERA:
            if (isNormalMode(activeMode))
                ret = true;
            break;
        case MENU_VIDEO:
            if (activeMode == Mode.VIDEO_MINIATURE
                    || activeMode == Mode.VIDEO_EFFECT
                    || activeMode == Mode.VIDEO_PRO_NORMAL)
                ret = false;
            else
                ret = true;
            break;
        default:
            ret = true;
            break;
        }
        return ret;
    }

    /**
     * EV is disabled for modes with fixed exposure handling, for example HDR and panoramas.
     */
    public final boolean isEVEnabled(MenuType menu) {
        boolean ret = false;
        if (mParam == null)
            return ret;
        Mode md = getMode(menu);
        switch (menu) {
            case MENU_CAMERA:
                switch (md) {
                    case MINIATURE:
                    case HDR:
                    case NORMAL_PANORAMA:
                    case BURST_PANORAMA:
                    case SPHERE:
                    case PANO_SELFIE:
                        ret = false;
                        break;
                    default:
                        ret = true;
                        break;
                }
                break;
            case MENU_VIDEO:
                switch (md) {
                    case VIDEO_MINIATURE:
                        ret = false;
                        break;
                    default:
                        ret = true;
                        break;
                }
                break;
            default:
                ret = true;
                break;
        }
	    return ret;
	}

	/**
	 * Still modes also lose ISO while XFlash is in use; video checks the mode on the video page.
	 */
	public final boolean isISOEnabled() {
		if (mParam == null)
			return false;
		boolean ret = false;
		if (getCamMode() == CameraMode.CAM_STILL) {
			Mode md = getMode();
			switch (md) {
			case MINIATURE:
			case HDR:
			case NORMAL_PANORAMA:
			case BURST_PANORAMA:
			case SPHERE:
            case PANO_SELFIE:
				ret = false;
				return ret;
			}
			if (mParam.isUsingXFlash)
				return ret;
		} else {
			Mode md = getModePageMode(CameraMode.CAM_VIDEO);
			switch (md) {
			case VIDEO_MINIATURE:
				ret = false;
				return ret;
			}
		}
		ret = true;
		return ret;
	}

	/**
	 * Only PRO_NORMAL with a known list of shutter speeds offers the control.
	 */
	public final boolean isShutterSpeedEnabled() {
		if (mParam == null || mParam.mProConfig == null)
			return false;
		boolean ret = false;
		Mode md = getMode();
		switch (md) {
		case PRO_NORMAL:
			if (mParam.mProConfig.mShutterSpeedList != null)
				ret = true;
			break;
		}
		return ret;
	}

	/**
	 * Judged on the camera menu's mode even during video.
	 */
	private boolean isShutterModeOptionEnabled() {
		Mode md = getMode(MenuType.MENU_CAMERA);
		if (md != null) {
			switch (md) {
			case PLUGIN_MODE:
				ModeInterface plugin = getModeInterface(md);
				if (plugin.isSettingOptionOn(SettingViewType.View_ShutterMode,
						SettingOptionState.DISABLED)) {
					return false;
				}
				break;
			case GIF:
			case MINIATURE:
			case SELF_SHOTS:
			case NORMAL_PANORAMA:
			case BURST_PANORAMA:
			case SPHERE:
            case PANO_SELFIE:
				return false;
			}
		}
		return true;
	}

	/**
	 * Thunder burst needs turbo ISP support, no GL effect, no capture intent, NORMAL mode, a burst
	 * setting, no self-timer and no XFlash; only then does the stored flag decide.
	 */
	public boolean isThunderBurstEnabled() {
		if (mParam == null || !CamParam.sISPsupport_TurboShutter
				|| isGLEffectEnabled() || isImageCaptureIntentMode() || isVideoCaptureIntentMode())
			return false;
		Mode activeMode = getMode();
		if (activeMode != Mode.NORMAL)
			return false;
		Burst bst = getBurst(true);
		if (bst == Burst.BURST_OFF)
			return false;
		if (mParam.mDelayTime != DelayTime.SELFTIMER_OFF)
			return false;
		if (mParam.isUsingXFlash) {
			return false;
		}

		return mParam.mThunderBurst;
	}
	
	public boolean isUsingXFalshSupportedPictureSize() {
		return mParam.isUsingXFlash
				&& CameraCustomizeFeature.getDefXFlashSupportedSize() > 0
				&& CamParam.isModeSupportedXFlash(getMode());
	}

	public final DisplayType getDisplayType() {
		return mParam == null ? null : mParam.mDisplayType;
	}

	/**
	 * A null array is ignored so the stored properties are kept.
	 */
	public void setBeautyPropList(int[] prop) {
		if (mParam != null && prop != null) {
			mParam.mBeautyProp = prop;
		}
	}
	public final boolean isBeautyPreviewEnabled() {
		return mBeautyPreviewEnabled;
	}
	
	public final void setBeautyPreviewEnabled(boolean enabled) {
		mBeautyPreviewEnabled = enabled;
	}

	public final int[] getBeautyPropList() {
		return mParam == null ? null : mParam.mBeautyProp;
	}

	public final void resetBeautyPropList() {
		if (mParam != null) {
			mParam.resetBeautyProp();
		}
	}

	/**
	 * Self-timer is unavailable in these modes, and getDelayTime then reports SELFTIMER_OFF.
	 */
	public boolean isDelayTimeEnabled() {
		Mode md = getMode(MenuType.MENU_CAMERA);
		if (md != null) {
			switch (md) {
			case GIF:
			case MINIATURE:
			case SELF_SHOTS:
			case NORMAL_PANORAMA:
			case BURST_PANORAMA:
			case SPHERE:
            case PANO_SELFIE:
				return false;
			}
		}
		return true;
	}

	/**
	 * BEAUTIFICATION always uses the custom delay, so mCustomDelayTime sets its countdown.
	 */
	public final DelayTime getDelayTime() {
		if (mParam == null)
			return null;
		if (!isDelayTimeEnabled()) {
			return DelayTime.SELFTIMER_OFF;
		}
		Mode md = getMode(MenuType.MENU_CAMERA);
		switch (md) {
		case BEAUTIFICATION:
			return DelayTime.SELFTIMER_CUSTOM;
		}
		return mParam.mDelayTime;
	}

	/**
	 * Maps the timer enum to seconds, for example SELFTIMER_5SECONDS gives 5, custom gives
	 * mCustomDelayTime, and off gives 0.
	 */
	public final int getDelayTimeInSecond() {
		int secondNum = 0;
		DelayTime sTime = getDelayTime();
		switch (sTime) {
		case SELFTIMER_2SECONDS:
			secondNum = 2;
			break;
		case SELFTIMER_5SECONDS:
			secondNum = 5;
			break;
		case SELFTIMER_10SECONDS:
			secondNum = 10;
			break;
		case SELFTIMER_CUSTOM:
			secondNum = mCustomDelayTime;
			break;
		}
		return secondNum;
	}

	public void setCustomDelayTime(int seconds) {
		mCustomDelayTime = seconds;
	}

	public boolean isJpegQualityEnabled() {
		Mode md = getMode(MenuType.MENU_CAMERA);
		if (md != null) {
			switch (md) {
			case MINIATURE:
			case NORMAL_PANORAMA:
			case BURST_PANORAMA:
			case SPHERE:
            case PANO_SELFIE:
				return false;
			}
		}
		return true;
	}

	/**
	 * Modes that disable the option always use QUALITY_STANDARD.
	 */
	public final JpegQuality getJpegQuality() {
		if (mParam == null)
			return null;
		if (!isJpegQualityEnabled()) {
			return JpegQuality.QUALITY_STANDARD;
		}
		return mParam.mJpegQuality;
	}

	/**
	 * sJpegQualityValue is indexed by JpegQuality ordinal; entry 0 is the fallback without a
	 * CamParam.
	 */
	public int getJpegQualityValue() {
		if (mParam == null) {
			return CamParam.sJpegQualityValue[0];
		}
		JpegQuality jq = getJpegQuality();
		return jq == null ? CamParam.sJpegQualityValue[0]
				: CamParam.sJpegQualityValue[jq.ordinal()];
	}

	/**
	 * Burst is blocked by the USB camera, image intents, party mode and an active self-timer
	 * before the mode is checked; plugin modes offer it only when their burst option must be on.
	 */
	private boolean isBurstOptionEnabled() {
		if (mParam == null || isPadfoneUsbCamera()
				|| isImageCaptureIntentMode() || isPartyMode()
				|| mParam.mDelayTime != DelayTime.SELFTIMER_OFF)
			return false;
		Mode activeMode = getMode();
		if (activeMode == null) {
			return true;
		}
		switch (activeMode) {
		case GIF:
		case TIME_SHIFT:
		case PRO_NORMAL:
		case MINIATURE:
		case HDR:
		case SELF_SHOTS:
		case NORMAL_PANORAMA:
		case BURST_PANORAMA:
		case DEFOCUS:
		case SPHERE:
		case PANO_SELFIE:
		case PIC_CLEAR:
		case BEST_PIC:
		case SUPER_RESOLUTION:
		case BEAUTIFICATION:
			return false;
		case HI_LIGHT:
			if (CameraCustomizeFeature.isSupportHiLightWithSR())
			return false;
			break;
		case PLUGIN_MODE:
			return mModeCollector.getActiveMode().isSettingOptionOn(
					SettingViewType.View_BurstOption,
					SettingOptionState.MUST_ON);
		}
		return true;
	}

	/**
	 * Setting views not listed here are always enabled.
	 */
	public boolean isSettingOptionEnable(SettingViewType sv) {
		boolean ret = true;
		switch (sv) {
		case View_BurstOption:
			ret = isBurstOptionEnabled();
			break;
		case View_ShutterSound:
			ret = isShuttterSoundOptionEnable();
			break;
		case View_ShutterAnimation:
			ret = isShuttterAnimationOptionEnable();
			break;
		case View_ShutterMode:
			ret = isShutterModeOptionEnabled();
			break;
		case View_FaceDetection:
			ret = isFaceDetectionOptionEnabled();
			break;
		case View_BurstReview:
			ret = isBurstReviewOptionEnabled();
			break;
		case View_EIS:
			ret = isEISOptionEnabled();
			break;
		case View_Resolution:
			ret = isResolutionOptionEnabled();
			break;
		case View_V_Quality:
			ret = isVideoQualityEnabled();
			break;
		case View_V_TouchAE:
			ret = isVideoTouchExposureEnabled();
			break;
		case View_VolumeKey:
			ret = isVolumeKeyOptionEnabled();
			break;
		}
		return ret;
	}

	/**
	 * Defaults to 5, which PIC_CLEAR and BEST_PIC keep; GIF and TIME_SHIFT use their own limits,
	 * SELF_SHOTS takes 3, pic zoom 4, and other modes ask CamParam for the count of the effective
	 * burst.
	 */
	public int getBurstNum() {
		int num = 5;
		Mode md = getMode();
		switch (md) {
		case GIF:
			num = CamParam.GIF_MAX_IMAGES;
			break;
		case TIME_SHIFT:
			num = CameraCustomizeFeature.isHighendDevice() ? CamParam.TIMESHIFT_BURST_MAX_IMAGE_HIGHEND : 16;
			break;
		case PIC_CLEAR:
		case BEST_PIC:
			break;
		case SELF_SHOTS:
			num = 3;
			break;
		default:
		    if (getPicZoomState()) {
		        num = 4;
		    } else {
		        num = CamParam.getBurstNum(getBurst());
		    }
		    break;
		}
		return num;
	}

	public final Burst getBurst() {
		return getBurst(false);
	}

	/**
	 * Checks run in order: device and intent blocks, then per-mode overrides, then self-timer,
	 * party mode and the burst-off override. With isSetting=true the override is ignored and
	 * TIME_SHIFT reports BURST_FAST, giving the value the settings menu shows. For example NORMAL
	 * with a GL effect and stored BURST_FAST returns BURST_SLOW.
	 */
	public final Burst getBurst(boolean isSetting) {
		if (mParam == null)
			return null;
		Burst bst = Burst.BURST_OFF;
		Mode md;
		if (isPadfoneUsbCamera())
			return bst;
		if (isImageCaptureIntentMode())
			return bst;
		if (!CameraCustomizeFeature.isSupportBurstCapture())
			return bst;
		md = getMode();
		if (md != null) {
			switch (md) {
			case GIF:
			case SELF_SHOTS:
				return Burst.BURST_FAST;
			case HI_LIGHT:
				if (CameraCustomizeFeature.isSupportHiLightWithSR())
                    return bst;
				break;
			case MINIATURE:
			case HDR:
			case NORMAL_PANORAMA:
			case DEFOCUS:
			case SPHERE:
            case PANO_SELFIE:
			case SUPER_RESOLUTION:
			case BEAUTIFICATION:
				return bst;

			case TIME_SHIFT:
				if (isSetting) {
					return Burst.BURST_FAST;
				} else {
					return bst;
				}
			case BURST_PANORAMA:
				return bst;
			case PIC_CLEAR:
			case BEST_PIC:
				return Burst.BURST_SLOW;
			}
		}
		if (mParam.mDelayTime != DelayTime.SELFTIMER_OFF)
			return bst;
		if (isPartyMode())
			return bst;
		if (mBurstOff && !isSetting)
			return bst;
		if (isGLEffectEnabled()
				&& mParam.mBurst == Burst.BURST_FAST) {
			return Burst.BURST_SLOW;
		}
		if (mParam.mBurst == Burst.BURST_TURBO
				&& !CameraCustomizeFeature.isSupportTurboShutter()) {
			return Burst.BURST_FAST;
		}
		if (md == Mode.PRO_NORMAL)
			return Burst.BURST_FAST;
		return mParam.mBurst;
	}

	/**
	 * Speed ignores whether burst is on; GL effects always slow it down.
	 */
	public final Burst getBurstSpeed() {
        if (mParam == null)
            return null;
		Burst bst;
		Mode md = getMode();
		if (md != null) {
			switch (md) {
			case GIF:
			case PRO_NORMAL:
				return Burst.BURST_FAST;
			case BURST_PANORAMA:
			case PIC_CLEAR:
			case BEST_PIC:
				return Burst.BURST_SLOW;
			}
		}
		if (isGLEffectEnabled()) {
			bst = Burst.BURST_SLOW;
		} else {
			bst = mParam.mBurst;
		}
		return bst;
	}

	/**
	 * Also true while the burst-off override is set.
	 */
	public boolean isSingleCapture() {
		return mBurstOff || getBurst() == Burst.BURST_OFF;
	}

	/**
	 * Turbo counts as high speed along with fast burst.
	 */
	public final boolean isBurstHighSpeed() {
		return mParam != null
				&& !isPadfoneUsbCamera()
				&& !isGLEffectEnabled()
				&& (getBurstSpeed() == Burst.BURST_FAST || getBurstSpeed() == Burst.BURST_TURBO);
	}

	/**
	 * Video maps a stored FLASH_AUTO to FLASH_OFF. For stills, HI_LIGHT without SR falls through
	 * to the SELF_SHOTS and DEFOCUS checks, which turn flash off when XFlash is attached or the
	 * stored value is auto; plugins may supply their own value. Otherwise the stored per-camera
	 * flash is used.
	 */
	public final Flash getFlash() {
		if (mParam == null)
			return null;
		if (CamParam.sActiveFlashList == null
				|| CamParam.sActiveFlashList.get(getCameraId()) == null) {
			return Flash.FLASH_OFF;
		}
		if (isGLEffectEnabled())
			return Flash.FLASH_OFF;
		Flash f = Flash.FLASH_OFF;
		CameraMode cm = getCamMode();
		if (cm == CameraMode.CAM_VIDEO) {
			Mode md = getMode();
			switch (md) {	
			case VIDEO_MINIATURE:
				return Flash.FLASH_OFF;
			}
			f = (mParam.mFlash[mParam.mCameraId] == Flash.FLASH_AUTO ? Flash.FLASH_OFF
					: mParam.mFlash[mParam.mCameraId]);
			return f;
		}

		Mode md = getMode();
		switch (md) {
		case HI_LIGHT:
			if (CameraCustomizeFeature.isSupportHiLightWithSR())
				return Flash.FLASH_OFF;
		case SELF_SHOTS:
		case DEFOCUS:
			if (mIsXFlashAttached) {
				return Flash.FLASH_OFF;
			}
			if (mParam.mFlash[mParam.mCameraId] == Flash.FLASH_AUTO) {
				return Flash.FLASH_OFF;
			}
			break;
		case TIME_SHIFT:
		case MINIATURE:
		case HDR:
		case BURST_PANORAMA:
		case SPHERE:
		case PIC_CLEAR:
		case BEST_PIC:
		case SUPER_RESOLUTION:	
			return Flash.FLASH_OFF;
		case EFFECT:	
			if (mIsXFlashAttached) {
				return Flash.FLASH_OFF;
			}
			break;	
			
		case PLUGIN_MODE:
			ModeInterface plugin = getModeInterface(md);
			if (plugin.isAllowFeature(Feature.Item.FlashLight)) {

				Flash flash = (Flash) getModeInterface(md).getAllowFeatureParam(
						Feature.Item.FlashLight);
				return flash;
			}
			return Flash.FLASH_OFF;
		default:
		    break;
		}
		return mParam.mFlash[mParam.mCameraId];
	}

	/**
	 * Without a CamParam the control is shown; with one, the option is enabled only when
	 * CamParam's FLASH_AUTO resource list holds more than one entry.
	 */
	public boolean isFlashEnabled() {
		if (mParam == null)
			return true;
		if (CamParam.sActiveFlashList == null || isGLEffectEnabled())
			return false;
		Mode md = getMode();
		switch (md) {
		case HI_LIGHT:
		case EFFECT:
		case DEFOCUS:
			if (mIsXFlashAttached || CameraCustomizeFeature.isSupportHiLightWithSR()) {
				return false;
			}	
			break;
		case TIME_SHIFT:
		case MINIATURE:
		case VIDEO_MINIATURE:
		case HDR:
		case NORMAL_PANORAMA:
		case BURST_PANORAMA:
		case PIC_CLEAR:	
		case BEST_PIC:	
		case SUPER_RESOLUTION:
		case PANO_SELFIE:
		case SPHERE:	
			return false;
		default:
			break;
		}
		int[][] list = CamParam.getResourceList(mParam, Flash.FLASH_AUTO);
		boolean ret = false;
		if (list != null && list.length > 1)
			ret = true;
		return ret;
	}

	/**
	 * HDR reports ISO_AUTO even though ISO is disabled for it. An unsupported stored ISO is reset
	 * to ISO_AUTO in CamParam before returning, so this getter can change settings.
	 */
	public final ISO getISO() {
		if (mParam == null || !CameraCustomizeFeature.isSupportISO()) {
			return null;
		}
		if (!isISOEnabled()) {
			Mode md = getMode();
			switch (md) {
			case HDR:
				return ISO.ISO_AUTO;
			}
			return null;
		}
		if (!isISOSupported(mParam.mISO)) {
			setISO(ISO.ISO_AUTO);
		}
		return mParam.mISO;
	}

	/**
	 * Membership test against the current camera's supported ISO list; a null list means
	 * unsupported.
	 */
	private boolean isISOSupported(ISO iso) {
		ISO[] isoList;
		isoList = CameraCustomizeFeature.getSupportISOList(getCameraId());

		if (isoList != null) {
			for (ISO value : isoList) {
				if (value == iso) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * An unsupported stored speed, or an attached XFlash, resets the stored value to "0" before
	 * returning it.
	 */
	public final String getShutterSpeed() {
		String speed = null;
		if (mParam == null || mParam.mProConfig == null)
			return speed;
		if (!isShutterSpeedEnabled()) {
			return null;
		}
		if (!isShutterSpeedSupported(mParam.mProConfig.mShutterSpeed) || getIsXFlashAttached()) {
			setShutterSpeed(null);
		}
		return mParam.mProConfig.mShutterSpeed;
	}

	public final int getFocusLen() {
		return mParam.mProConfig.mFocusLen;
	}

	private boolean isShutterSpeedSupported(String speed) {
		if (mParam == null || mParam.mProConfig == null || speed == null)
			return false;
		if (mParam.mProConfig.mShutterSpeedList != null) {
			for (String value : mParam.mProConfig.mShutterSpeedList) {
				if (value.equalsIgnoreCase(speed)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * A focus length above 0 in a manual mode means manual focus, which overrides the CAF, AF and
	 * infinity flags below.
	 */
	public boolean isManualFocusLenSetting() {
		return mParam != null
				&& mParam.mProConfig != null
				&& isManualMode(getMode())
				&& mParam.mProConfig.mFocusLen > 0;
	}

	/**
	 * Returns the stored anti-banding only when an active value exists; otherwise returns that
	 * null active value.
	 */
	public final AntiBanding getAntiBanding() {
		if (mParam == null) {
			return null;
		}
		if (mParam.mActiveAntiBanding != null) {
			return mParam.mAntiBanding;
		} else {
			return mParam.mActiveAntiBanding;
		}
	}

	public final MenuType getMenuType() {
		return mParam == null ? null : mParam.mMenuType;
	}

	/**
	 * Time-lapse applies only while the video page is in time-lapse mode and the size CamParam's
	 * current menu resolves to runs at no more than the normal frame rate.
	 */
	public final TimeLapseInterval getTimeLapseInterval() {
		Size size = null;
		TimeLapseInterval value = null;
		if (mParam != null
				&& getMode(MenuType.MENU_VIDEO) == Mode.VIDEO_TIME_LAPSE_INTERVAL) {
			size = getCameraSize(mParam.mMenuType);
			if (size != null) {
				if (size.framerate <= CameraCustomizeFeature.getNormalFPS()) {
					value = mParam.mTimeLapseInterval;
				}
			}
		}

		return value;
	}

	public final SelfShotsFace getSelfShotsFace() {
		if(mParam != null && getMode(MenuType.MENU_CAMERA) == Mode.SELF_SHOTS) {
			return mParam.mSelfShotsFace;
		}
		return null;
	}

	/**
	 * Same frame-rate gate as the time-lapse interval.
	 */
	public final SlowMotionAP getSlowMotionAP() {
		Size size = null;
		SlowMotionAP value = null;
		if (mParam != null
				&& getMode(MenuType.MENU_VIDEO) == Mode.VIDEO_SLOW_MOTION_AP) {
			size = getCameraSize(mParam.mMenuType);
			if (size != null) {
				if (size.framerate <= CameraCustomizeFeature.getNormalFPS()) {
					value = mParam.mSlowMotionAP;
				}
			}
		}

		return value;
	}

	public final SlowMotion480P get480PSlowMotion() {
		return mParam == null ? null : mParam.mSlowMotion480P;
	}

	public final SlowMotion720P get720PSlowMotion() {
		return mParam == null ? null : mParam.mSlowMotion720P;
	}

	/**
	 * Maps the interval to milliseconds by ordinal; 0 when time-lapse does not apply.
	 */
	public final int getTimeLapseIntervalMs() {
		if (mParam == null) {
			return 0;
		}
		TimeLapseInterval tli = getTimeLapseInterval();
		return tli == null ? 0
				: CamParam.sTimeLapseIntervalMs[tli.ordinal()];
	}

	/**
	 * 0 outside SELF_SHOTS, otherwise the face count for the chosen option.
	 */
	public final int getSelfShotsFaceCount() {
		if (mParam == null) {
			return 0;
		}
		SelfShotsFace tmp = getSelfShotsFace();
		return tmp == null ? 0
				: CamParam.sSelfShotsFaceCount[tmp.ordinal()];
	}

	public final int get480PSlowMotionFrameRate() {
		if (mParam == null) {
			return 0;
		}
		SlowMotion480P sm480p = get480PSlowMotion();
		return sm480p == null ? 0 : CamParam.sSlowMotion480PFrameRate[sm480p
				.ordinal()];
	}

	public final int get720PSlowMotionFrameRate() {
		if (mParam == null) {
			return 0;
		}
		SlowMotion720P sm720p = get720PSlowMotion();
		return sm720p == null ? 0 : CamParam.sSlowMotion720PFrameRate[sm720p
				.ordinal()];
	}

	/**
	 * A null effect, which only happens without a CamParam, counts as not normal, so
	 * isGLEffectEnabled is then true.
	 */
	public boolean isNormalEffect() {
		Effect effect = getEffect();
		return effect != null && effect.ordinal() == Effect.EFFECT_NORMAL.ordinal();
	}

	public boolean isGLEffectEnabled() {
		return !isNormalEffect();
	}

	/**
	 * Slow-motion AP video is treated as a live effect as well.
	 */
	public boolean isLiveEffect() {
		return CamParam.isLiveEffect(getEffect()) || getMode()==Mode.VIDEO_SLOW_MOTION_AP;
	}

	/**
	 * The stored effect applies only in EFFECT and VIDEO_EFFECT. On the video menu it also needs
	 * device support for video effects and no video capture intent; everything else gets
	 * EFFECT_NORMAL.
	 */
	public final Effect getEffect(MenuType menu) {
		Effect effect = null;
		if (mParam == null)
			return effect;
		Mode md = getMode(menu);
		
		switch (md) {
		case EFFECT:
		case VIDEO_EFFECT:
			effect = mParam.mEffect;
			switch (menu) {
			case MENU_VIDEO:
				if (!CameraCustomizeFeature.isSupportVideoGLEffectList()) {
					return Effect.EFFECT_NORMAL;
				}
				if (md != Mode.VIDEO_EFFECT || isVideoCaptureIntentMode()) {
					return Effect.EFFECT_NORMAL;
				}
				break;
			}
			return effect;
		default:
			return Effect.EFFECT_NORMAL;
		}
	}

	public final Effect getEffect() {
		if (mParam == null)
			return null;
		MenuType type = mParam.mCameraMode == CameraMode.CAM_STILL ? MenuType.MENU_CAMERA
				: MenuType.MENU_VIDEO;
		return getEffect(type);
	}

	public boolean isMMSIntentMode() {
		return getMode() == Mode.MMS_VIDEO;
	}

	/**
	 * Panoramas lock focus at infinity and DEFOCUS and SPHERE use smart AF. Elsewhere a non-normal
	 * shutter mode forces smart AF, and video-range modes turn a stored continuous AF into smart
	 * AF when the ISP supports it; otherwise the stored focus mode is returned.
	 */
	public final FocusMode getFocusMode() {
		FocusMode focusMode = null;
		if (mParam == null)
			return focusMode;
		Mode md = getMode();
		if (md == null) {
			return focusMode;
		}
		
		switch (md) {
		case NORMAL_PANORAMA:
		case BURST_PANORAMA:
			focusMode = FocusMode.FOCUS_INFINITY;
			break;
		case DEFOCUS:
		case SPHERE:
			focusMode = FocusMode.FOCUS_SMART_AF;
			break;
		default:
			if (!isNormalShutterMode()) {
				return FocusMode.FOCUS_SMART_AF;
			}

			if (md.ordinal() >= Mode.MMS_VIDEO.ordinal()) {
				if (mParam.mFocusMode == FocusMode.FOCUS_CAF && CamParam.sISPsupport_ContinueAF) {
					return FocusMode.FOCUS_SMART_AF;
				}
			}

			focusMode = mParam.mFocusMode;
			break;
		}
		
		return focusMode;
	}

	/**
	 * Tap-to-focus needs either autofocus or metering areas, and is off in MINIATURE and
	 * SELF_SHOTS.
	 */
	public boolean isSupportTAF() {
		if (!CamParam.sISPsupport_AF && !CamParam.sISPsupport_MeteringArea) {
			return false;
		}
		Mode md = getMode();
		switch (md) {
		case MINIATURE:
		case SELF_SHOTS:
			return false;
		default:
			return true;
		}
	}

	/**
	 * Only the back camera qualifies. BURST_PANORAMA is always landscape, and the other panoramas
	 * only while the camera mode is video.
	 */
	public final boolean isPadmodeLandscape() {
		if (mParam == null)
			Log.v("CameraApp", "model, isPadmodeLandscape has no CamParam");
		else if (!isFrontCamera() && CamParam.sIsPadMode_LandscapeViewEanbled
				&& mParam.mPadmodeLandscape == true) {
			if (getMode() == Mode.BURST_PANORAMA) {
				return true;
			}

			if (!isPanoramaMode(getMode())
					|| getCamMode() == CameraMode.CAM_VIDEO) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Like isPadmodeLandscape() but without the front-camera check, and the video exemption comes
	 * from the given menu.
	 */
	public final boolean isPadmodeLandscape(MenuType menu) {
		if (mParam == null)
			Log.v("CameraApp", "model, isPadmodeLandscape has no CamParam");
		else if (CamParam.sIsPadMode_LandscapeViewEanbled
				&& mParam.mPadmodeLandscape == true) {
			if (getMode() == Mode.BURST_PANORAMA) {
				return true;
			}

			if (!isPanoramaMode(getMode()) || menu == MenuType.MENU_VIDEO) {
				return true;
			}
		}
		return false;
	}

	public final boolean isTouchAE() {
		boolean ret = false;
		switch (getCamMode()) {
		case CAM_VIDEO:
			ret = isTouchAE(MenuType.MENU_VIDEO);
			break;
		default:
			ret = isTouchAE(MenuType.MENU_CAMERA);
			break;
		}
		return ret;
	}

	/**
	 * mTAE holds one flag per MenuType ordinal; infinity focus and SELF_SHOTS turn touch exposure
	 * off.
	 */
	public final boolean isTouchAE(MenuType menu) {
		if (mParam == null) return false;
		return !isInfinityFocusEnabled() && !isSelfShotsMode()
				&& mParam.mTAE[menu.ordinal()];
	}

	/**
	 * Disabled EV reads as 0 so no offset is applied.
	 */
	public final int getEV(MenuType menu) {
		if (mParam == null || menu == null) return 0;
		return isEVEnabled(menu) ? mParam.mEV : 0;
	}

	public final int getEV() {
		return mParam == null ? 0 : getEV(getCamMode() == CameraMode.CAM_VIDEO ? MenuType.MENU_VIDEO
				: MenuType.MENU_CAMERA);
	}

	public final boolean isCAFocusEnabled() {
		return mParam != null
				&& !isManualFocusLenSetting()
				&& (getFocusMode() == FocusMode.FOCUS_CAF && CamParam.sISPsupport_ContinueAF);
	}

	public final boolean isAFocusEnabled() {
		return mParam != null
				&& !isManualFocusLenSetting()
				&& (getFocusMode() == FocusMode.FOCUS_SMART_AF && CamParam.sISPsupport_AF);
	}

	public final boolean isInfinityFocusEnabled() {
		return mParam != null
				&& !isManualFocusLenSetting()
				&& (getFocusMode() == FocusMode.FOCUS_INFINITY && CamParam.sISPsupport_Infinity);
	}

	/**
	 * Off for panoramas and the listed modes. Otherwise the option also needs a working focus
	 * path: without autofocus but with metering areas touch AE is required, and in general at
	 * least one of touch AE, AF or CAF.
	 */
	private boolean isFaceDetectionOptionEnabled() {
	    boolean isEnabled = false;
		if (mParam == null)
			return isEnabled;
		
		Mode md = getMode();

		if (isPanoramaMode(md))
			return isEnabled;
		
		switch (md) {
		    case MINIATURE:
		    case SELF_SHOTS:
		    case SPHERE:
		    case BEST_PIC:
		    case BEAUTIFICATION:
		        break;
		    default:
			    if ((!CamParam.sISPsupport_AF && CamParam.sISPsupport_MeteringArea && !isTouchAE())
					|| (!isTouchAE() && !isAFocusEnabled() && !isCAFocusEnabled()))
    				break;
			    isEnabled = true;
		}
		
		return isEnabled;
	}

	/**
	 * BEST_PIC, SELF_SHOTS and BEAUTIFICATION always detect faces regardless of the setting. Other
	 * modes need the same focus path as the option, then both the stored choice and the device
	 * flag.
	 */
	public final boolean isFaceDetectionEnabled() {
		if (mParam == null) {
			return false;
		}
		boolean isEnabled = false;
		Mode md = getMode();
		if (isPanoramaMode(md))
			return isEnabled;
		switch (md) {
		case BEST_PIC:
		case SELF_SHOTS:
		case BEAUTIFICATION:
			isEnabled = true;
			break;
		case MINIATURE:
			isEnabled = false;
			break;
		default:
			if ((!CamParam.sISPsupport_AF && CamParam.sISPsupport_MeteringArea) ? !isTouchAE()
					: !isTouchAE() && !isAFocusEnabled()
							&& !isCAFocusEnabled()) {
				return isEnabled;
			}

			isEnabled = mParam.mFaceDetection && CamParam.sIsFaceDetectionEnabled;
			break;
		}
		return isEnabled;
	}

	/**
	 * Pro modes offer focus modes only while no manual focus length is set.
	 */
	public final boolean isFocusModeEnabled() {
		boolean ret = false;
		if (mParam == null)
			return ret;
		Mode md = getMode();
		switch (md) {
		case PRO_NORMAL:
		case VIDEO_PRO_NORMAL:
			ret = !isManualFocusLenSetting();
			break;
		case MINIATURE:
		case SELF_SHOTS:
		case NORMAL_PANORAMA:
		case BURST_PANORAMA:
		case DEFOCUS:
		case SPHERE:
		case BEST_PIC:
		case BEAUTIFICATION:
			break;
		default:
			ret = true;
			break;
		}
		return ret;
	}

	/**
	 * Front touch shutter and devices matched by Utility.isDeviceSofia disable touch exposure.
	 */
	public final boolean isTouchExposureEnabled() {
		if (mParam == null || isFrontTouchShutterMode()
				|| Utility.isDeviceSofia())
			return false;
		boolean ret = false;
		Mode md = getMode();
		switch (md) {
		case MINIATURE:
		case SELF_SHOTS:
		case SPHERE:
		case PANO_SELFIE:
			break;
		default:
			ret = true;
			break;
		}
		return ret;
	}

	/**
	 * Checks the current mode for SELF_SHOTS first, then the mode on the video page.
	 */
	public final boolean isVideoQualityEnabled() {
		boolean ret = false;
		if (mParam == null)
			return ret;
		Mode md = getMode();
		switch (md) {
		case SELF_SHOTS:
			break;
		default:
			md = getModePageMode(CameraMode.CAM_VIDEO);
			switch (md) {
			case VIDEO_MINIATURE:
				break;
			default:
				ret = true;
				break;
			}
		}
		return ret;
	}

	public final boolean isVideoTouchExposureEnabled() {
		boolean ret = false;
		if (mParam == null || Utility.isDeviceSofia())
			return ret;
		Mode md = getMode();
		switch (md) {
		case PANO_SELFIE:    
		case SELF_SHOTS:
			break;
		default:
			md = getModePageMode(CameraMode.CAM_VIDEO);
			switch (md) {
			case VIDEO_MINIATURE:
				break;
			default:
				ret = true;
				break;
			}
		}
		return ret;
	}

	/**
	 * Pic zoom and modes that manage their own review disable the option.
	 */
	public final boolean isPreviewTimeEnabled() {
		boolean ret = false;

		if (mParam != null && !isPicZoomState()) {
			Mode md = getMode();
			switch (md) {
			case GIF:
			case SELF_SHOTS:
			case DEFOCUS:
			case PIC_CLEAR:
			case BEST_PIC:
				break;
			default:
				ret = true;
				break;
			}
		}
		return ret;
	}

	/**
	 * GIF, SELF_SHOTS, PIC_CLEAR and BEST_PIC always review, the listed modes never do, and others
	 * follow the stored preference.
	 */
	public final boolean isBurstReviewEnabled() {
		boolean ret = false;
		if (mParam == null)
			return ret;
		Mode md = getMode();
		switch (md) {
		case GIF:
		case SELF_SHOTS:
		case PIC_CLEAR:
		case BEST_PIC:
			return true;
		case HI_LIGHT:
			if (CameraCustomizeFeature.isSupportHiLightWithSR()) {
				return false;
			} else {
				break;
			}
		case MINIATURE:
		case HDR:
		case NORMAL_PANORAMA:
		case BURST_PANORAMA:
		case SPHERE:
		case SUPER_RESOLUTION:
		case BEAUTIFICATION:
			return false;
		default:
			break;
		}

		ret = mParam.mBurstReviewOn;
		return ret;
	}

	/**
	 * True by default; modes with fixed review behaviour disable the option.
	 */
	private final boolean isBurstReviewOptionEnabled() {
		boolean ret = true;
		if (mParam == null)
			return false;
		Mode md = getMode();
		switch (md) {
		case GIF:
		case MINIATURE:
		case HDR:
		case SELF_SHOTS:
		case NORMAL_PANORAMA:
		case BURST_PANORAMA:
		case DEFOCUS:
		case SPHERE:
		case PIC_CLEAR:
		case BEST_PIC:
		case SUPER_RESOLUTION:
		case BEAUTIFICATION:
			ret = false; 
			break;
		case HI_LIGHT:
			if (CameraCustomizeFeature.isSupportHiLightWithSR()) {
				ret = false;
				break;
			} else {
				break;
			}	
		default:
			break;
		}
		return ret;
	}


	/**
	 * Auto is downgraded to off when unsupported, modes without the feature are off, and manual
	 * modes force it on before the stored value is used.
	 */
	public ImageOptimizer getImageOptimizer() {
		if (mParam == null)
			return ImageOptimizer.Optimizer_OFF;
		
		if(!isImageOptimizerSupportAuto() && mParam.mImageOptimizer == ImageOptimizer.Optimizer_AUTO ) {
			return ImageOptimizer.Optimizer_OFF;
		}
		if(!isImageOptimizerFeatureEnable()) {
			return ImageOptimizer.Optimizer_OFF;
		}

		Mode md = getMode(MenuType.MENU_CAMERA);
		if (isManualMode(md)) {
			return ImageOptimizer.Optimizer_ON;
		}	
		return mParam.mImageOptimizer;
	}
	
	public boolean isImageOptimizerFeatureEnable() {
		Mode md = getMode(MenuType.MENU_CAMERA);

		if (md != null) {
			switch (md) {
			case MINIATURE:
			case NORMAL_PANORAMA:
			case BURST_PANORAMA:
			case DEFOCUS:
			case SPHERE:
	        case PANO_SELFIE:
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Needs device support, EIS mode in CamParam and NORMAL mode; only then does the stored EIS
	 * flag apply.
	 */
	public boolean isEISEnabled(){
		if(CameraCustomizeFeature.isSupportEIS() && getEISMode() && mParam!=null)
		{
			Mode md = getMode();
			switch (md) {
			case NORMAL:
				return mParam.mEIS;
			default:
				return false;
			}		
		}
		return false;
	}
	
	public void setEIS(boolean bEnabled){
		mParam.mEIS = bEnabled;
	}
	
	private boolean isEISOptionEnabled() {
		Mode md = getMode();
		return (md == Mode.NORMAL);
	}
	
	public boolean getEISMode(){
		if(mParam==null)
			return false;
		return mParam.mEISMode;
	}
	
	/**
	 * The USB camera never supports auto; otherwise auto is refused only when the active camera
	 * lacks ISO and the device has fewer than two cameras.
	 */
	public boolean isImageOptimizerSupportAuto() {
		if (isPadfoneUsbCamera()) {
			return false;
		}

		boolean isSupportISO;
		if (isFrontCamera()) {
			isSupportISO = CameraCustomizeFeature.isSupportISO(CamParam.sCAMERA_FRONT);
		} else {
			isSupportISO = CameraCustomizeFeature.isSupportISO(CamParam.sCAMERA_BACK);
		}
		if (!isSupportISO && Camera.getNumberOfCameras() < 2) {
			return false;
		}
		return true;
	}
	
	/**
	 * On the USB camera only explicit ON enables denoise. Elsewhere the BSP flag turns it on by
	 * itself; when that flag is false, ON enables it and AUTO returns that same false flag.
	 */
	public final boolean isDenoiseEnabled() {
		if (mParam == null)
			return false;
		ImageOptimizer pref = getImageOptimizer();
		if (isPadfoneUsbCamera()) {
			return pref == ImageOptimizer.Optimizer_ON ? true : false;
		} else {
			if (mParam.m3DAutoEnbaledByBSP)
				return mParam.m3DAutoEnbaledByBSP;
				
			switch (pref) {
				case Optimizer_ON:
					return true;
				case Optimizer_AUTO:
					return mParam.m3DAutoEnbaledByBSP;
				case Optimizer_OFF:
				default:
					return false;
			}
		}
	}

	// MMS video
	public boolean isMMSVideoModeEnable() {
		// The MMS format is used only when the current video profile is the QCIF profile, outside
		// an MMS intent and outside high-speed and slow-motion video.
		if (!CamParam.sISsupport_MMS_VideoMode)
			return false;

		// if Capture Intent (MMS Mode)
		if (isMMSIntentMode()) {
			return false;
		}

	    Mode activeMode = getMode(MenuType.MENU_VIDEO);
		switch (activeMode) {
		    case VIDEO_HIGH_SPEED:
		    case VIDEO_SLOW_MOTION:
		        return false;
		}

		boolean isQCIF = false;
		Size curSize = getCameraSize();
		if (curSize != null) {
			if (curSize.profileId == CameraCustomizeFeature.getVideoProfileId_QCIF()) {
				isQCIF = true;
			}
		}
		return isQCIF;
	}

	public final SaveTo getSaveTo() {
		return mParam == null ? null : mParam.mSaveTo;
	}

	public final PowerSaving getPowerSaving() {
		return mParam == null ? null : mParam.mPowerSaving;
	}

	/**
	 * Panoramas and DEFOCUS always use the volume key as shutter.
	 */
	public final VolumeKey getVolumeKey() {
		if (mParam == null)
			return null;
		VolumeKey key = mParam.mVolumeKey;
		Mode activeMode = getMode();
		if (activeMode != null) {
			switch (activeMode) {
			case NORMAL_PANORAMA:
			case BURST_PANORAMA:
			case DEFOCUS:	
				key = VolumeKey.VOLUMEKEY_SHUTTER;
				break;
			}
		}
		return key;
	}

	/**
	 * Intents keep the review open and pic zoom skips it. The listed modes always review; for
	 * modes up to MMS_VIDEO in enum order with burst on, the burst review flag picks unlimited or
	 * off, and other cases use the stored preview time.
	 */
	public final PreviewTime getPreviewTime() {
		PreviewTime time = null;
		if (mParam == null)
			return time;
		if (mIsImageCaptureIntentMode  || mIsVideoCaptureIntentMode) {
			time = PreviewTime.PREVIEW_UNLIMITED;
		} else if (getPicZoomState()) {
            time = PreviewTime.PREVIEW_OFF;
        } else {
			Mode md = getMode();
			if (md != null) {
				switch (md) {
				case GIF:
				case TIME_SHIFT:
				case MINIATURE:
				case SELF_SHOTS:
				case PIC_CLEAR:
				case BEST_PIC:
					time = PreviewTime.PREVIEW_UNLIMITED;
					break;
				default:
					if (md.ordinal() <= Mode.MMS_VIDEO.ordinal() && getBurst() != Burst.BURST_OFF) {
						time = mParam.mBurstReviewOn ? PreviewTime.PREVIEW_UNLIMITED
								: PreviewTime.PREVIEW_OFF;
					} else {
						time = mParam.mPreviewTime;
					}
					break;
				}
			}
		}
		return time;
	}

	public final PreviewTime getVideoPreviewTime() {
		return getPreviewTimeNonBurst();
	}

	/**
	 * Ignores burst; DEFOCUS review needs API level 21 or later and mDefocusReviewState set.
	 */
	public final PreviewTime getPreviewTimeNonBurst() {
		PreviewTime time = null;
		if (mParam == null)
			return time;
		if (mIsImageCaptureIntentMode  || mIsVideoCaptureIntentMode) {
			time = PreviewTime.PREVIEW_UNLIMITED;
		} else {
	        if (getPicZoomState()) {
	            time = PreviewTime.PREVIEW_OFF;
	        } else {
	            Mode md = getMode();
	            switch (md) {
	                case DEFOCUS:
	                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
	                        time = PreviewTime.PREVIEW_OFF;
	                    } else if (mDefocusReviewState){
	                        time = PreviewTime.PREVIEW_UNLIMITED;
	                    } else {
	                        time = PreviewTime.PREVIEW_OFF;
	                    }
	                    break;
	                default:
	                    time = mParam.mPreviewTime;
	                    break;
	            }
	        }	        
		}
		return time;
	}

	public void setDefocusReviewState(boolean review) {
	    mDefocusReviewState = review;
	}
	
	/**
	 * GIF always gives ".gif" and stills ".jpg"; video gives ".3gp" for MMS intents or MMS video
	 * mode and ".mp4" otherwise. Null without a CamParam.
	 */
	public final String getActiveFileExtension() {
		String ext = null;
		if (mParam != null) {
			Mode md = getMode();
			if (md != null) {
				switch (md) {
				case GIF:
					return ".gif";
				}
			}
			switch (mParam.mCameraMode) {
			case CAM_STILL:
				ext = ".jpg";
				break;
			case CAM_VIDEO:
				if (isMMSIntentMode()) {
					ext = ".3gp";
				} else {
					ext = isMMSVideoModeEnable() ? ".3gp" : ".mp4";
				}
				break;
			default:
				break;
			}
		}
		return ext;
	}

	/**
	 * NORMAL and PRO_NORMAL add no suffix; other modes add "_" plus the suffix at their ordinal in
	 * sModeValueSuffixList.
	 */
	public final String getImageFileNameEnding() {
		String ending = null;
		Mode md = getMode(MenuType.MENU_CAMERA);
		if (md == null)
			return ending;
		switch (md) {
		case PRO_NORMAL:
		case NORMAL:
			ending = "";
			break;
		default:
			ending = "_" + CamParam.sModeValueSuffixList[md.ordinal()];
			break;
		}
		return ending;
	}
	
	/**
	 * Same rule for the video page, with VIDEO_NORMAL and VIDEO_PRO_NORMAL unsuffixed.
	 */
	public final String getVideoFileNameEnding() {
		String ending = null;
		Mode md = getMode(MenuType.MENU_VIDEO);
		if (md == null)
			return ending;
		switch (md) {
		case VIDEO_PRO_NORMAL:
		case VIDEO_NORMAL:
			ending = "";
			break;
		default:
			ending = "_" + CamParam.sModeValueSuffixList[md.ordinal()];
			break;
		}
		return ending;
	}

	/**
	 * Video modes get a "v" prefix on their suffix.
	 */
	public final String getModeValue() {
		String value = "";
		Mode md = getMode();
		if (md == null) {
			value = CamParam.sModeValueSuffixList[0];
			return value;
		}
		switch (md) {
		    case VIDEO_NORMAL:
			case VIDEO_LOW_LIGHT:
			case VIDEO_MINIATURE:
            case VIDEO_HIGH_SPEED:
            case VIDEO_SLOW_MOTION:
            case MMS_VIDEO:
			case VIDEO_SLOW_MOTION_AP:
	        case VIDEO_TIME_LAPSE_INTERVAL:
			    value = "v" + CamParam.sModeValueSuffixList[md.ordinal()];
					break;
			default:
				value = CamParam.sModeValueSuffixList[md.ordinal()];
				break;
		}
		return value;
	}
	
	/**
	 * Mirrors getActiveFileExtension: GIF, JPEG, then 3GPP for MMS cases and MP4 otherwise.
	 */
	public final String getActiveMIMEType() {
		String mimeType = null;
		Mode md = getMode();
		if (mParam != null && md != null) {
			switch (md) {
			case GIF:
				return "image/gif";
			default:
				break;
			}

			switch (mParam.mCameraMode) {
			case CAM_STILL:
				mimeType = "image/jpeg";
				break;
			case CAM_VIDEO:
				if (isMMSIntentMode()) {
					mimeType = "video/3gpp";
				} else {
					mimeType = isMMSVideoModeEnable() ? "video/3gpp" : "video/mp4";
				}
				break;
			default:
				break;
			}
		}
		return mimeType;
	}

	public final String getMIMEType() {
		String type = null;
		if (mParam == null)
			return type;

		switch (mParam.mCameraMode) {
		case CAM_STILL:
			type = "image/*";
			break;
		case CAM_VIDEO:
			type = "video/*";
			break;
		default:
			type = "*/*";
			break;
		}
		return type;
	}

	/**
	 * Parsed as (mParam != null && mode == VIDEO_NORMAL) ? stored flag : false, so only normal
	 * video can stabilise.
	 */
	public final boolean isVideoStabilizerEnable() {
		return mParam != null
				&& (getMode(MenuType.MENU_VIDEO)==Mode.VIDEO_NORMAL) ? mParam.mVideoStabilizerEnable
				: false;
	}

	/**
	 * Low-light video always optimises.
	 */
	public final boolean isVideoOptimizationEnable() {
		if (mParam == null)
			return false;
		Mode md = getMode(MenuType.MENU_VIDEO);
		if (md ==Mode.VIDEO_LOW_LIGHT)
			return true;

		return mParam.mVideoOptimizationEnable;
	}

	/**
	 * Quality priority whenever optimisation is on, otherwise performance.
	 */
	public final VideoPreference getVideoPreference() {
		if (mParam == null)
			return null;
		boolean isQualityPriorityEnabled = isVideoOptimizationEnable();
		return isQualityPriorityEnabled ? VideoPreference.VIDEO_PREFERENCE_QUALITY
				: (mParam.mVideoOptimizationEnable ? VideoPreference.VIDEO_PREFERENCE_QUALITY
						: VideoPreference.VIDEO_PREFERENCE_PERFORMANCE);
	}

	/**
	 * Needs the stored choice and ISP GPS support.
	 */
	public final boolean isGPSEnable() {
		return mParam != null && mParam.mGPSEnable && CamParam.sISPsupport_GPS;
	}

	public final boolean isSDCardFirst() {
		return mParam == null ? true : mParam.mSDCardFirst;
	}

	public Location getGPSLocation() {
		return isGPSEnable() ? mLocation : null;
	}

	/**
	 * Capture intents go through saveTempCamParam instead of saveCamParam; needToWaitComplete
	 * applies only to the normal save.
	 */
	public void saveParam(boolean needToWaitComplete) {
		if (mParam == null)
			return;
		if (mIsImageCaptureIntentMode || mIsVideoCaptureIntentMode) {
			mParam.saveTempCamParam(mApp);
			return;
		}
		mParam.saveCamParam(mApp, needToWaitComplete);
	}

	public void setBurstState(boolean isCapturing) {
		mIsBurstCapturing = isCapturing;
	}

	public boolean getBurstState() {
		return mIsBurstCapturing;
	}

	public void setSnapshotState(boolean isSnapshot) {
		mIsSnapshot = isSnapshot;
	}

	public boolean getSnapshotState() {
		return mIsSnapshot;
	}

	public void setIsNeedOrientationChange(boolean isNeedOrientationChange) {
		mIsNeedOrientationChange = isNeedOrientationChange;
	}

	public boolean isNeedOrientationChange() {
		return mIsNeedOrientationChange;
	}

	/**
	 * Turning party mode on also turns thunder burst off.
	 */
	public void setPartyMode(boolean isPartyMode) {
		mParam.mPartyMode = isPartyMode;
		if (isPartyMode) {
			setThunderBurstEnabled(false);
		}
	}

	/**
	 * Capture intents never run in party mode.
	 */
	public boolean isPartyMode() {
		if (isImageCaptureIntentMode() || isVideoCaptureIntentMode())
			return false;
		return mParam.mPartyMode;
	}
	/**
	 * Computes whether pic zoom can apply now, unlike getPicZoomState which returns the flag set
	 * by setPicZoomState. The do/while(false) lets each failed check break out with false; only
	 * NORMAL mode with zoom above 0 and no effect qualifies.
	 */
	public boolean isPicZoomState(){
        boolean ret = false;
        do {
                if (mParam == null ) 
                    break;
                if (!CameraCustomizeFeature.isSupportPicZoom())
                    break;
                if (getZoom() <= 0)
                    break;
                
                if (isPadfoneUsbCamera())
                    break;
                
                
                if (isImageCaptureIntentMode()) 
                    break;
                Mode md = getMode();
                if (md == null)
                    break;
                
                switch (md) {
                case NORMAL:
                    ret = isNormalEffect();
                    break;
                }
                
            } while (false);
        return ret;
    }
	
	public boolean getPicZoomState() {
	    return mPicZoomState;
	}
	
	public void setPicZoomState(boolean bState) {
	    Log.v("CameraApp", "piczoom, setPicZoomState: " + bState);
	    mPicZoomState = bState;
	}
	
	public void setPartyLinkExistance(boolean isExist){
		mPartyLinkExistance = isExist;
	}

	public boolean getPartyLinkExistance(){
		return mPartyLinkExistance;
	}
	
	/**
	 * Any mode other than NORMAL is ignored; the value is static and shared by all models.
	 */
	public void setLastAutoProMode (Mode md){
		if (md == Mode.NORMAL){
			mAutoOrProMode = md;
		}
	}
	
	public Mode getLastAutoProMode (){
		return mAutoOrProMode;
	}
	
	public void setIsXFlashAttached(boolean isAttached){
		mIsXFlashAttached = isAttached;
	}
	
	public boolean getIsXFlashAttached(){
		return mIsXFlashAttached;
	}
	
	public boolean isRated() {
	    return mParam.mIsRated;
	}
	
	public void setRated (boolean isRated){
		mParam.mIsRated = isRated;
	}
	
	/**
	 * Two ratings are enough; without a CamParam the count counts as reached.
	 */
	public boolean isReachRatedCount() {
		return mParam == null || mParam.mRatedCount >= 2;
	}
	
	public void increaseRatedCount() {
	    mParam.mRatedCount++;
	}
	
	public boolean isSupportNewHint(Context context){ 
		return Utility.isInstalledByGooglePlay(context) || CamParam.isCNSKU();
	}
	
	public boolean isSupportUpdateDialog(){
        return !CamParam.isCNSKU() && CameraCustomizeFeature.isShowUpdateDialog();
    } 
	
	/**
	 * Sets the launch date only the first time, so launchDateDiff measures from the first launch.
	 */
	public void initCurrentDate(){
		if(mParam!=null){
			if(mParam.mCameraLaunchDate == null)
				setCurrentDate(Calendar.getInstance());
		}
	}
	
	public void setCurrentDate(Calendar c){
		if(mParam!=null)
			mParam.mCameraLaunchDate = c;
	}
	
	/**
	 * Whole days since the stored launch date, truncated; 36 hours gives 1. Returns -1 without a
	 * CamParam and needs a launch date set, for example by initCurrentDate.
	 */
	public long launchDateDiff(){
		long daysBetween = -1;
        CamParam param = getParamInstance();
		if(param != null){
			
			Calendar currentLaunchDate = Calendar.getInstance();
			long diff = currentLaunchDate.getTimeInMillis() - param.mCameraLaunchDate.getTimeInMillis();
			daysBetween = diff / (24 * 60 * 60 * 1000);
		}
		return daysBetween;
	}
	
	public void setScreenNailWidth(int screennail_w){
		mScreenNailW = screennail_w;
	}
	
	public void setScreenNailHeight(int screennail_h){
		mScreenNailH = screennail_h;
	}
	
	public boolean isFirstLeave(){
        return mParam.mIsFirstLeave;
	}
	
	public void setFirstLeft(){
        mParam.mIsFirstLeave = false;
	}
	
	/**
	 * Only the front camera offers flipping, and not in modes with special outputs.
	 */
	public boolean isFlipeOptionEnabled() {
        boolean result = false;
        boolean isFrontCamera = isFrontCamera();
        if (isFrontCamera){
            Mode activeMode = getMode();
            switch(activeMode){
                case GIF:
                case TIME_SHIFT:
                case DEFOCUS:
                case PIC_CLEAR:
                case BEST_PIC:
                case SUPER_RESOLUTION:
                    result = false;
                    break;
                default:
                    result = true;
                    break;
            }
        }
        
        return result;
    }
    
    /**
     * Only camera id 0 on the two device models listed needs its capabilities reset after a
     * switch.
     */
    public boolean isNeedToResetCameraCapability() {
        boolean isNeedToResetCameraCapability = false;
        if (mParam.mCameraId != 0){
            return isNeedToResetCameraCapability;
        } else {
            Device.DEVICE deviceName = Utility.getDevice();
            switch (deviceName){
                case D_Z370C:
                case D_Z370CG:
                    isNeedToResetCameraCapability = true;
                    break;
                default:
                    isNeedToResetCameraCapability = false;
                    break;
            }
        }
        
        return isNeedToResetCameraCapability;
    }
    public void setEmailReportIntent (Intent cameralog_email_intent ) {
    	mEmailReportIntent = cameralog_email_intent;
    }
    
    public Intent getEmailReportIntent () {
    	return mEmailReportIntent;
    }
    
    /**
     * Set by setMode just before the mode changes.
     */
    public void setPreviousModeOrdinal (Mode md) {
    	mPreviousMode = md;
    }
    
    public Mode getPreviousModeOrdinal () {
    	return mPreviousMode;
    }
    
    public void setGalleryNotFound(boolean isGalleryNotFound) {
    	mGalleryNotFound = isGalleryNotFound;
    }
    
    public boolean IsGalleryNotFound() {
    	return mGalleryNotFound;
    }

}
