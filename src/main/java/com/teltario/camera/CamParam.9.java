package com.teltario.camera;
import android.content.Context;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.os.Environment;
import android.util.Log;
import com.teltario.camera.config.AntiBanding;
import com.teltario.camera.config.Burst;
import com.teltario.camera.config.CameraMode;
import com.teltario.camera.config.CameraSize;
import com.teltario.camera.config.DelayTime;
import com.teltario.camera.config.DisplayType;
import com.teltario.camera.config.Effect;
import com.teltario.camera.config.Flash;
import com.teltario.camera.config.FocusMode;
import com.teltario.camera.config.ISO;
import com.teltario.camera.config.ImageOptimizer;
import com.teltario.camera.config.JpegQuality;
import com.teltario.camera.config.MenuType;
import com.teltario.camera.config.Mode;
import com.teltario.camera.config.PowerSaving;
import com.teltario.camera.config.PreviewTime;
import com.teltario.camera.config.SaveTo;
import com.teltario.camera.config.SelfShotsFace;
import com.teltario.camera.config.ShutterMode;
import com.teltario.camera.config.Size;
import com.teltario.camera.config.SlowMotion480P;
import com.teltario.camera.config.SlowMotion720P;
import com.teltario.camera.config.SlowMotionAP;
import com.teltario.camera.config.TimeLapseInterval;
import com.teltario.camera.config.VolumeKey;
import com.teltario.camera.config.WhiteBalance;
import com.teltario.camera.feature.CameraCustomizeFeature;
import com.teltario.camera.util.SystemProperties;
import com.teltario.camera.util.Utility;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Arrays;

public class CamParam {

	/**
	 * Default tables hold one entry per camera index, and resetCamParam indexes them by camera.
	 * mCameraNum must therefore not exceed their length of two.
	 */
	protected static int[] sDEF_MP4_SIZE = { CameraSize._1920_1088.ordinal(), CameraSize._1920_1088.ordinal() };
	protected static int sDEF_VIDEO_EFFECT_SIZE = CameraSize._640_480.ordinal();
	protected static int sDEF_VIDEO_LOW_LIGHT_SIZE = CameraSize._1280_720.ordinal();
	protected static int[] sDEF_CAMERA_SIZE = { CameraSize._4160_2340.ordinal(), CameraSize._4160_2340.ordinal() };
	protected static int[] sDEF_CAMERA_LANDSCAPE_SIZE = { CameraSize._3072_1728_PAD_LAND.ordinal(),CameraSize._3072_1728_PAD_LAND.ordinal() }; 
	protected static int[] sDEF_CAMERA_GIF_SIZE = { CameraSize._1280_720.ordinal(), CameraSize._1280_720.ordinal() };
	protected static final Mode DEF_STILL_MODE = Mode.NORMAL;
	protected static final Mode DEF_VIDEO_MODE = CameraCustomizeFeature.getDefVideoMode();
	public static final float[] sBeautyLevelRange = { 0.0f, 1.0f, 2.0f, 3.0f, 4.0f, 5.0f, 6.0f, 7.0f, 8.0f, 9.0f, 10.0f };

	// Declare the camera size use rule in CamParam
	public static int[][][] sCameraMiniaturePictureSize = null;
	public static int[][][] sCameraSpherePictureSize = null;
	public static int[][][] sCameraTimeShiftSize = null;
	public static int[][][] sCameraXFalshSupportedPictureSize = null;

	/**
	 * Rows are indexed by mCameraId. A negative first entry marks the feature as unsupported for
	 * that camera, and null is returned. The same rule applies to the sphere, time shift and
	 * XFlash tables below.
	 */
	public final int[][] getCameraMiniatureSize(int screenType) {
		if(sCameraMiniaturePictureSize != null && sCameraMiniaturePictureSize[mCameraId][0][0] >= 0) {
			return sCameraMiniaturePictureSize[mCameraId];
		} else {
			return null;
		}
	}
	
	public final int[][] getCameraSphereSize(int screenType) {
		if(sCameraSpherePictureSize != null && sCameraSpherePictureSize[mCameraId][0][0] >= 0) {
			return sCameraSpherePictureSize[mCameraId];
		} else {
			return null;
		}
	}
	
	public final int[][] getCameraTimeShiftSize(int screenType) {
		if(sCameraTimeShiftSize != null && sCameraTimeShiftSize[mCameraId][0][0] >= 0) {
			return sCameraTimeShiftSize[mCameraId];
		} else {
			return null;
		}
	}
	
	public final int[][] getCameraXFlashSupportedSize(int screenType) {
		if(sCameraXFalshSupportedPictureSize != null && sCameraXFalshSupportedPictureSize[mCameraId][0][0] >= 0) {
			return sCameraXFalshSupportedPictureSize[mCameraId];
		} else {
			return null;
		}
	}	

	public static int sCameraMINNum = 2;
	protected int[] sDEF_TURBO_SIZE = CameraCustomizeFeature.getDefTurboSize();

	public static int sCAMERA_FRONT = 0;

	public int mCameraId = 0;

	public boolean mPadmodeLandscape = true;
	public Mode[][] mMode = null;
	public Size mVideoLowLightSize = null;

	public Flash[] mFlash = null;
	public ISO mISO = null;

	public WhiteBalance mWB = WhiteBalance.WHITEBALANCE_AUTO;
	public DelayTime mDelayTime = DelayTime.SELFTIMER_OFF;
	public Burst mBurst = Burst.BURST_FAST;
	public Effect mEffect = Effect.EFFECT_LIVE_LOMO;
	public SaveTo mSaveTo = SaveTo.SAVETO_DEVICE_SDCARD;
	public PowerSaving mPowerSaving = PowerSaving.POWERSAVING_3MIN;
	public PreviewTime mPreviewTime = PreviewTime.PREVIEW_OFF;
	public AntiBanding mAntiBanding = AntiBanding.ANTI_50;
	public VolumeKey mVolumeKey = VolumeKey.VOLUMEKEY_SHUTTER;
	public TimeLapseInterval mTimeLapseInterval = TimeLapseInterval.LAPSE_1s;
	public SelfShotsFace mSelfShotsFace = SelfShotsFace.SS_1_Faces;
	public SlowMotionAP mSlowMotionAP = SlowMotionAP.SM_4X;
	public SlowMotion480P mSlowMotion480P = SlowMotion480P.SM_1_6X;
	public SlowMotion720P mSlowMotion720P = SlowMotion720P.SM_1_4X;
	public DisplayType mDisplayType = DisplayType.DISPLAY_INFO;
	public FocusMode mFocusMode = FocusMode.FOCUS_SMART_AF;
	public ShutterMode mShutterMode = ShutterMode.SHUTTER_NORMAL;
	public ImageOptimizer mImageOptimizer = ImageOptimizer.Optimizer_AUTO;
	public JpegQuality mJpegQuality = JpegQuality.QUALITY_STANDARD;
	public boolean mEISMode = false;
	public int[] mBeautyProp = null;
	public boolean[] mSmartSceneHintShown = null;
	public int mEV = 0;

	// one flag for each menu type
	public boolean[] mTAE = new boolean[MenuType.values().length];
	public boolean mThunderBurst = false;
	public boolean mVideoStabilizerEnable = false;
	public boolean mVideoOptimizationEnable = false;
	public boolean mGPSEnable = false;
	public boolean mSDCardFirst = true;
	public boolean mEIS = false;
	public boolean mFaceDetection = false;
	public boolean mFlippedOn = true;
	public boolean mShuttterSoundOn = true;
	public boolean mShutterAnimationOn = true;
	public boolean mSmartBrightnessOn = true;
	public boolean mBurstReviewOn = true;
	public boolean mBeautyEnable = true;
	public boolean mXFlashFloatingShutterEnable = true;
	public boolean mRotateImageOn = false;
	public boolean mPromptZenCircleOn = true;
	public int[] mXFlashFloatingShutterPosition = { -1, -1 };
	public boolean mTimeStampOn = false;

	public int mCameraNum = 1;

	public static String sDIRECTORY = null;
	public static Camera.CameraInfo[] sCameraInfo = null;

	/**
	 * Reads the mount point from a system property, with a built-in default path. The path is
	 * returned only if it exists as a directory, otherwise null.
	 */
	private static String getMountedPointMicroSD() {
		try {
			String sMountPoint = SystemProperties.get("ro.epad.mount_point.microsd", "/Removable/MicroSD");

			if(null != sMountPoint){
				File file = new File(sMountPoint);
				if(file != null && file.isDirectory()){
					return sMountPoint;
				}
			}else{
				Log.v("CameraApp", "no micro sd found");
			}
		} catch (Exception e) {
			Log.v("CameraApp", "no support micro sd\n" + e);
		}
		return null;
	}
	/**
	 * Resolves the save directory and also stores it in the static sDIRECTORY as a side effect.
	 * The param's own setting wins; saveTo is used only when param is null.
	 */
	public final static String getDirectory(CamParam param, SaveTo saveTo) {
		switch (param == null?saveTo : param.mSaveTo) {
			case SAVETO_MICRO_CARD: {
				// If no micro SD directory is found, this case has no break and falls through to
				// device storage. It also rewrites param.mSaveTo, so the saved preference follows
				// the storage actually used.
				sDIRECTORY = getMountedPointMicroSD();
				if (sDIRECTORY != null) {
					break;
				}
				if(param!=null){
					param.mSaveTo = SaveTo.SAVETO_DEVICE_SDCARD;
				}
			}
			default:
			case SAVETO_DEVICE_SDCARD: {
				sDIRECTORY = Environment.getExternalStorageDirectory().toString();
				break;
			}

		}
		return sDIRECTORY;
	}

	/**
	 * For micro SD this returns null when no card is mounted. Callers must handle that before
	 * using the path.
	 */
	public final static String getDirectoryDCIM(SaveTo saveTo) {
		switch (saveTo) {
			case SAVETO_MICRO_CARD: {
				String modelDir = getMountedPointMicroSD();
				String sDir = null;
				if (modelDir != null) {
					String mountedSDPath = getMountedPointMicroSD();
					sDir = mountedSDPath + "/DCIM";
				}
				return sDir;
			}
			default:
			case SAVETO_DEVICE_SDCARD: {
				return Environment.getExternalStorageDirectory().toString() + "/DCIM";
			}

		}
	}

	public Camera openCamera() {
		return openCamera(mCameraId);
	}

	/**
	 * Slots are indexed by the CameraInfo facing value, not by device id. The array always has at
	 * least two entries, so the back and front facings both fit even when only one camera reports.
	 * It is queried again only while both slots 0 and 1 are empty.
	 */
	private static synchronized void prepareCameraInfo() {
		if (sCameraInfo == null || (sCameraInfo[0] == null && sCameraInfo[1] == null)) {
			int n = Camera.getNumberOfCameras();
			if (n <= 1) {
				Log.e("CameraApp", "prepareCameraInfo only one camera exist");
				sCameraInfo = new Camera.CameraInfo[2];
			} else
				sCameraInfo = new Camera.CameraInfo[n];

			for (int i = 0; i < n; i++) {
				Camera.CameraInfo camInfo = null;
				try {
					camInfo = new Camera.CameraInfo();
					Camera.getCameraInfo(i, camInfo);
				} catch (java.lang.Exception e) {
					Log.e("CameraApp", "prepareCameraInfo failed", e);
					// A camera whose info query throws leaves its slot null rather than aborting
					// the scan.
					continue;
				}

				if (camInfo != null) {
					sCameraInfo[camInfo.facing] = camInfo;
				}
				Log.e("CameraApp", "prepareCameraInfo getInfo, id=" + i + ", " + (camInfo != null ? "succeed" : "null"));
			}
		}
	}

	/**
	 * Returns false until prepareCameraInfo has filled sCameraInfo.
	 */
	public static boolean isFrontCameraOnly() {
		if (sCameraInfo != null) {
			return sCameraInfo != null && sCameraInfo[Camera.CameraInfo.CAMERA_FACING_BACK] == null && sCameraInfo[Camera.CameraInfo.CAMERA_FACING_FRONT] != null;
		}
		return false;
	}

	/**
	 * The search runs only when a back camera (slot 0) was found. Because slots are keyed by
	 * facing, a match at index i means i equals facingId, and that value is passed as the device
	 * id. With no back camera, a front-only device opens device 0; otherwise facingId is used
	 * directly.
	 */
	public static Camera openCamera(int facingId) {
		Log.v("CameraApp", "param, CameraInfo in used in open start");
		prepareCameraInfo();
		Log.v("CameraApp", "param, CameraInfo in used in open end");
		if (sCameraInfo != null && sCameraInfo[0] != null) {
			final int n = sCameraInfo.length;
			for (int i = 0; i < n; i++) {
				if (sCameraInfo[i] != null && sCameraInfo[i].facing == facingId) {
					return openCameraByDevice(i);
				}
				Log.e("CameraApp", "openCamera check failed " + sCameraInfo[i] + ", facing=" + (sCameraInfo[i] != null ? sCameraInfo[i].facing : -1));
			}
			Log.e("CameraApp", "error openCamera with facingId of " + facingId);
			return null;
		}
		return openCameraByDevice(isFrontCameraOnly() ? 0 : facingId);
	}

	public static Camera openCameraByDevice(int id) {

		return Utility.isNvidiaCamera() ? openNvdiaCamera(id) : Camera.open(id);
	}

	/**
	 * Tries the vendor open method by reflection. Any failure, including a null result, falls back
	 * to the standard Camera.open with the same id.
	 */
	public static Camera openNvdiaCamera(int id) {

		final String className = "com.nvidia.NvCamera";
		Camera opencam = loadNvdiaCameraOpenFunction(className, id);
		if (opencam == null) {
			Log.v("CameraApp", "openNvCamera fail");
			opencam = Camera.open(id);
		} 

		return opencam;
	}

	private static Camera loadNvdiaCameraOpenFunction(String className, int id) {
		Camera obj = null;
		try {
			Class settingClass;
			settingClass = Class.forName(className);
			@SuppressWarnings("unchecked")
			Method mtd = settingClass.getMethod("open", int.class);
			obj = (Camera) mtd.invoke(null, id);
		} catch (Exception e) {
			Log.v("CameraApp", "CamParam, loadNvdiaCameraOpenFunction failed to find class=" + className, e);
			obj = null;
		}
		return obj;
	}

	private static int getNumOfCamera(int sdkNum) {

		return Camera.getNumberOfCameras();
	}

	private int getBackCameraDefine(int sdkNum) {

		return 0;
	}

	private int getFrontCameraDefine(int sdkNum) {
		return 1;
	}

	/**
	 * Restores every user setting to its default. mMode, mFlash, mSmartSceneHintShown and
	 * mBeautyProp must already be allocated, or this throws.
	 */
	private void setHardcodeParam() {

		Arrays.fill(mMode[CameraMode.CAM_VIDEO.ordinal()], DEF_VIDEO_MODE);
		Arrays.fill(mMode[CameraMode.CAM_STILL.ordinal()], DEF_STILL_MODE);

		mWB = WhiteBalance.WHITEBALANCE_AUTO;
		mDelayTime = DelayTime.SELFTIMER_OFF;
		mBurst = Burst.BURST_FAST;
		mEffect = Effect.EFFECT_LIVE_LOMO;
		mSaveTo = SaveTo.SAVETO_DEVICE_SDCARD;
		mPowerSaving = PowerSaving.POWERSAVING_3MIN;
		mPreviewTime = PreviewTime.PREVIEW_OFF;
		// A null anti-banding value stays null, so an unsupported setting is not switched back on
		// by a reset.
		mAntiBanding = mAntiBanding != null ? AntiBanding.ANTI_50 : null;
		mVolumeKey = VolumeKey.VOLUMEKEY_SHUTTER;
		if (Utility.getDevice() == Device.DEVICE.D_ZX550ML) {
			mVolumeKey = VolumeKey.VOLUMEKEY_ZOOM;
		}
		mTimeLapseInterval = TimeLapseInterval.LAPSE_1s;
		mSelfShotsFace = SelfShotsFace.SS_1_Faces;
		mSlowMotionAP = SlowMotionAP.SM_4X;

		mSlowMotion480P = SlowMotion480P.SM_1_6X;

		mSlowMotion720P = SlowMotion720P.SM_1_4X;

		mDisplayType = DisplayType.DISPLAY_INFO;
		mFocusMode = FocusMode.FOCUS_SMART_AF;
		mShutterMode = ShutterMode.SHUTTER_NORMAL;
		mImageOptimizer = ImageOptimizer.Optimizer_AUTO;
		mJpegQuality = JpegQuality.QUALITY_STANDARD;
		mTimeStampOn = false;

		mEV = 0;
		mVideoStabilizerEnable = false;
		mVideoOptimizationEnable = false;
		mGPSEnable = false;
		mSDCardFirst = true;
		mEIS = false;
		mEISMode = false;
		mFaceDetection = true;
		mFlippedOn = true;
		mShuttterSoundOn = true;
		mShutterAnimationOn = true;
		mSmartBrightnessOn = true;
		mBurstReviewOn = true;
		mBeautyEnable = true;
		mPadmodeLandscape = true;
		mXFlashFloatingShutterEnable = true;
		mRotateImageOn = false;
		mPromptZenCircleOn = true;

		mTAE[MenuType.MENU_CAMERA.ordinal()] = true;
		mTAE[MenuType.MENU_VIDEO.ordinal()] = false;
		mThunderBurst = false;
		Arrays.fill(mSmartSceneHintShown, false);

		mISO = ISO.ISO_AUTO;
		// ISO is cleared for the front camera in the pad UI, leaving the front camera with no ISO
		// setting there.
		if(CameraAppController.isPadUIForPadfone() && mCameraId == sCAMERA_FRONT) {
			mISO = null;
		}
		

		for (int i = 0; i < sCameraMINNum; i++) {
			Arrays.fill(mFlash, Flash.FLASH_OFF);
		}

		// Slot 0 defaults to auto flash and slot 1, when present, to off.
		mFlash[0] = Flash.FLASH_AUTO;
		if (mFlash.length == 2) {
			mFlash[1] = Flash.FLASH_OFF;
		}

		resetBeautyProp();
		mXFlashFloatingShutterPosition[0] = -1;
		mXFlashFloatingShutterPosition[1] = -1;
		// This must run after the fill at the top of the method. It downgrades the default video
		// mode to VIDEO_NORMAL for each camera that does not support it.
		for (int i = 0; i < mCameraNum; i++) {
			if (!getModeSupportedList(DEF_VIDEO_MODE)[i]) {
				mMode[CameraMode.CAM_VIDEO.ordinal()][i] = Mode.VIDEO_NORMAL;
			}
		}
	}

	/**
	 * mBeautyProp needs at least nine entries. Entries 6 and 7 are left untouched. Entries 1 and 8
	 * become 5, the middle of the 0 to 10 level range, and entries 2 to 4 become 0.
	 */
	void resetBeautyProp() {
		mBeautyProp[0] = 0;
		mBeautyProp[1] = (int) sBeautyLevelRange[5];
		mBeautyProp[2] = (int) sBeautyLevelRange[0];
		mBeautyProp[3] = (int) sBeautyLevelRange[0];
		mBeautyProp[4] = (int) sBeautyLevelRange[0];
		mBeautyProp[5] = 0;
		mBeautyProp[8] = (int) sBeautyLevelRange[5];
	}

	/**
	 * Sizes are looked up by enum ordinal in sCameraSize, where column 0 is width and column 1 is
	 * height. Every sDEF_* value used here must be a valid row index.
	 */
	public void resetCamParam(Context appContext) {

		int i, j;

		for (i = 0; i < mCameraNum; ++i) {
			mCamSize[0][i].enumPos = sDEF_CAMERA_SIZE[i];
			mCamSize[0][i].width = sCameraSize[sDEF_CAMERA_SIZE[i]][0];
			mCamSize[0][i].height = sCameraSize[sDEF_CAMERA_SIZE[i]][1];

			// The landscape entries cover only camera 0, so repeating them on each pass writes the
			// same values.
			mCamSize[2][0].enumPos = sDEF_CAMERA_LANDSCAPE_SIZE[0];
			mCamSize[2][0].width = sCameraSize[sDEF_CAMERA_LANDSCAPE_SIZE[0]][0];
			mCamSize[2][0].height = sCameraSize[sDEF_CAMERA_LANDSCAPE_SIZE[0]][1];

			// A negative GIF default skips the GIF size for that camera.
			if (sDEF_CAMERA_GIF_SIZE[i] >= 0) {
				mCamGifSize[0][i].enumPos = sDEF_CAMERA_GIF_SIZE[i];
				mCamGifSize[0][i].width = sCameraSize[sDEF_CAMERA_GIF_SIZE[i]][0];
				mCamGifSize[0][i].height = sCameraSize[sDEF_CAMERA_GIF_SIZE[i]][1];
			}

			mCamGifSize[2][0].enumPos = sDEF_CAMERA_GIF_LANDSCAPE_SIZE[0];
			mCamGifSize[2][0].width = sCameraSize[sDEF_CAMERA_GIF_LANDSCAPE_SIZE[0]][0];
			mCamGifSize[2][0].height = sCameraSize[sDEF_CAMERA_GIF_LANDSCAPE_SIZE[0]][1];

			int enumPos = sDEF_TURBO_SIZE[i];
			mTurboSize[i].enumPos = enumPos;
			mTurboSize[i].width = sCameraSize[enumPos][0];
			mTurboSize[i].height = sCameraSize[enumPos][1];

			enumPos = sDEF_TIMESHIFT_SIZE;
			mTimeShiftSize.enumPos = enumPos;
			mTimeShiftSize.width = sCameraSize[enumPos][0];
			mTimeShiftSize.height = sCameraSize[enumPos][1];
			
			if (sDEF_X_FLASH_SUPPORTED_SIZE > 0) {
				enumPos = sDEF_X_FLASH_SUPPORTED_SIZE;
				mXFalshSupportedSize.enumPos = enumPos;
				mXFalshSupportedSize.width = sCameraSize[enumPos][0];
				mXFalshSupportedSize.height = sCameraSize[enumPos][1];
			}

			enumPos = sDEF_LIVE_EFFECT_SIZE[i];
			mLiveEffectSize[i].enumPos = enumPos;
			mLiveEffectSize[i].width = sCameraSize[enumPos][0];
			mLiveEffectSize[i].height = sCameraSize[enumPos][1];

			int profileId;
			for (j = 0; j < mVideoModeSizeNum; ++j) {
				int idx = sDEF_MP4_SIZE[i];
				// High speed and slow motion ignore the per-camera MP4 default and use their own
				// fixed sizes.
				switch (mVideoDepentantSize[j]) {
					case VIDEO_HIGH_SPEED: {

						idx = CameraSize._1920_1088_HIGH.ordinal();
						break;
					}
					case VIDEO_SLOW_MOTION: {

						idx = CameraSize._1280_720_SLOW.ordinal();
						break;
					}
					default:
						break;
				}
				profileId = getCamcorderProfileId(mCameraId, idx);
				mVideoSize[j][i].enumPos = idx;
				mVideoSize[j][i].profileId = profileId;
				setVideoProfileSize(mVideoSize[j][i]);
			}

			mVideoEffectSize.enumPos = sDEF_VIDEO_EFFECT_SIZE;
			mVideoEffectSize.width = sCameraSize[sDEF_VIDEO_EFFECT_SIZE][0];
			mVideoEffectSize.height = sCameraSize[sDEF_VIDEO_EFFECT_SIZE][1];
			mVideoEffectSize.profileId = getCamcorderProfileId(mCameraId, sDEF_VIDEO_EFFECT_SIZE);

			mVideoLowLightSize.enumPos = sDEF_VIDEO_LOW_LIGHT_SIZE;
			mVideoLowLightSize.width = sCameraSize[sDEF_VIDEO_LOW_LIGHT_SIZE][0];
			mVideoLowLightSize.height = sCameraSize[sDEF_VIDEO_LOW_LIGHT_SIZE][1];
			mVideoLowLightSize.profileId = getCamcorderProfileId(mCameraId, sDEF_VIDEO_LOW_LIGHT_SIZE);

			int enumValue = CameraSize._1280_720.ordinal();
			mVideoLandscapeSize.enumPos = enumValue;
			mVideoLandscapeSize.width = sCameraSize[enumValue][0];
			mVideoLandscapeSize.height = sCameraSize[enumValue][1];
			// Landscape video takes its profile id from the pad landscape lookup, not from
			// getCamcorderProfileId.
			mVideoLandscapeSize.profileId = getPadLandscapeCamcorderProfileId(mCameraId, enumValue);
			mVideoLandscapeSize.framerate = CameraCustomizeFeature.getNormalFPS();
		}

		// Sizes are set first. The hardcoded settings, auto upload and flicker are reset after
		// them.
		setHardcodeParam();
		resetAutoUpload(appContext);
		resetFlicker(appContext);
	}

	public void resetCamProParam(Context appContext) {
		// Does nothing when there is no pro configuration.
		if (mProConfig != null) {
			mProConfig.setHardcodeParam();
		}
	}
	
	/**
	 * Ignores a null size or a negative enumPos. A profileId of zero or less means there is no
	 * camcorder profile, so the table dimensions are used.
	 */
	public void setVideoProfileSize(Size size) {
		if(size != null && size.enumPos >= 0) {
			int enumPos = size.enumPos;
			int profileId = getCamcorderProfileId(mCameraId, enumPos);
			size.profileId = profileId;
			if(profileId <= 0){
				size.width = sCameraSize[enumPos][0];
				size.height = sCameraSize[enumPos][1];
			}
			else {
				// When a profile exists, its real frame size replaces the table size. The table is
				// used only if the profile cannot be loaded.
				CamcorderProfile profile = getVideoProfile(mCameraId,profileId,true);
				if(profile != null) {
					size.width = profile.videoFrameWidth;
					size.height = profile.videoFrameHeight;
				}
				else {
					size.width = sCameraSize[enumPos][0];
					size.height = sCameraSize[enumPos][1];
				}
			}
			
		}
		
	}
}
