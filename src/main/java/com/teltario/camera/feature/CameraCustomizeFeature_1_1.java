package com.teltario.camera.feature;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemProperties;
import android.util.Log;

import com.teltario.camera.CameraModel;
import com.teltario.camera.CameraParam;
import com.teltario.camera.Device;
import com.teltario.camera.Device.DEVICE;
import com.teltario.camera.cambase.FeaturePicZoom.RawImageFormat;
import com.teltario.camera.config.BeautyProp;
import com.teltario.camera.config.Burst;
import com.teltario.camera.config.CameraSize;
import com.teltario.camera.config.Effect;
import com.teltario.camera.config.Feature.Q_ID;
import com.teltario.camera.config.ISO;
import com.teltario.camera.config.Mode;
import com.teltario.camera.config.ShutterAnimationType;
import com.teltario.camera.config.ShutterSpeed;
import com.teltario.camera.util.Utility;

import java.util.List;

/**
 * Package-private holder whose table lives in static fields, so building a second instance reruns
 * detection and overwrites the values that readers of the first instance see.
 */
class CameraCustomizeFeature_1_1 {
	static final String DEBUGTAG = "[Feature_1_1] ";

	/**
	 * Not final, so it can be switched on at run time; when it is true at the end of a detection
	 * pass, checkCameraCapabilityAfter logs the whole resolved table through dumpCustomizeFeature.
	 */
	static boolean DEBUG = false;
	/**
	 * Names for the back and front slots of the two-element arrays below; the accessors in this
	 * class index with the literals 0 and 1 or compare against CameraParam.sCAMERA_BACK instead of
	 * using these.
	 */
	static final int BACK = 0;
	static final int FRONT = 1;
	/**
	 * Fixed alignments handed out unchanged by getRawTotalBufAlignment and getRawWHAlignment; no
	 * detection step or device case changes them.
	 */
	static final int sRawTotalBufAlignment = 4096;
	static final int sRawWidthHeightAlignment = 64;
    /**
     * Entries are matched as substrings of the upper-cased Build.BOARD in isMultiVideoEncoders, so
     * any entry added here has to be written in upper case or it can never match.
     */
    private static String[] sValidPlatform = new String[] { "MOOREFIELD", "BAYTRAIL", "8974" };

	/**
	 * Evaluated once when the class is loaded, from the debug.monkey system property;
	 * checkSupportGA reads it to clear the tracker flag during such runs, and later changes to the
	 * property are not seen.
	 */
	static boolean ONMONKEY = isMonkeyRunning();
	/**
	 * Starts false and is set to true only inside certain device cases; checkSupportGA runs after
	 * the device switch and can only clear it, never set it.
	 */
	static boolean sEnableGATracker = false;

	// / Feature : Hardware Capability / BSP Support ///
	// Default ISO support list
	static final ISO sSupportISOList_default[] = { ISO.ISO_AUTO, ISO.ISO_50,
			ISO.ISO_100, ISO.ISO_200, ISO.ISO_400, ISO.ISO_800 };
	/**
	 * Read by many device cases while they run, so a change takes effect only after another
	 * detection pass; setPadFonePadMode performs that pass, while the tester tool writes the flag
	 * without one.
	 */
	static boolean sPadFonePadMode = false;
	/**
	 * Recomputed from the sensor service at the start of each pass, before the device switch, so a
	 * device case that forces it to false has the final say.
	 */
	static boolean sSupportLightSensor = true;
	static boolean sSupportMicroCard = true;
	static boolean sSupportSinglePhotoRotation = true;
	static boolean sSupportBurstPhotoRotation = false;
	@Deprecated
	static boolean sSupportVoiceCommand = false;
	static boolean sShowInfinityFocusOption = true;
	static boolean sNeedToSetVideoSnapshotSize = false;
	static boolean sSupport4kVideoSnapshot = false;
	static boolean sIncompatibleIsoAndEv = false;
	static boolean sSupportZSLCapture = false;
    static boolean sSupportVideoGLEffectList = true;
    static boolean sSupportEIS = true;
    static boolean sSupportVideoStable = true;
	static boolean sSupportPicZoom = false;
	static boolean sSupportRawCB = false;
    /**
     * Overwritten by checkIsSupportShutterSound in the last phase of every pass, so a device case
     * assigning it would be undone; isSupportEnforceShutterSound returns its negation.
     */
    static boolean sSupportShutterSound = true;
    static boolean sSupportPhysicalButtons = false;
    static boolean sSupportUserFeedback = true;
	/**
	 * getRawImgFmt returns the ordinal of this constant, so reordering the RawImageFormat enum
	 * changes the integer callers receive.
	 */
	static final RawImageFormat sRawImgFmt = RawImageFormat.NV21;
	/**
	 * Hardware flags from here on are [back, front] pairs. Device cases write single elements in
	 * place, so a value set by one pass survives later passes unless the case for the device
	 * assigns that slot again; resetCameraCapability does not restore these.
	 */
	static boolean[] sSupportICatchISP = { false, false };
	static boolean[] sSupportFlash = { false, false };
	static boolean[] sSupportAntiBanding = { true, true };
	static boolean[] sSupportOptimization = { true, true };
	static boolean[] sSupportBurstCapture = { true, true };
	static boolean[] sSupportZoomInRecord = { true, true };
	static boolean[] sSupportHighSpeedRecord = { false, false };
	static boolean[] sSupportUltraPixelMode = { false, false };
	static boolean[] sSupportTurboShutter = { false, false };

	// / Feature : Modes for Still Camera ///
	// [BACK Camera, FRONT Camera] , true:support, false:not support
	static boolean[] sModeSupportBARCODE_SCANNER = { true, false };
	/**
	 * Mode pairs are returned by getModeSupportedList as the same array object, not a copy, so
	 * anything that writes into a returned array changes the table for later callers.
	 */
	static boolean[] sModeSupportNORMAL = { true, true };
	static boolean[] sModeSupportHDR = { true, true };
	static boolean[] sModeSupportNIGHT = { true, true };
	static boolean[] sModeSupportBEAUTIFICATION = { true, true };
	static boolean[] sModeSupportGIF = { true, true };
    static boolean[] sModeSupportSELF_SHOTS = { true, false };
	/**
	 * One value for both cameras, unlike the mode pairs around it; exposed through
	 * isSelfieSupportBeauty and round-tripped by the tester-tool bundle methods.
	 */
	static boolean sSelfieSupportBeauty = true;
    static boolean[] sModeSupportBURST_PANORAMA = { true, false };
	static boolean[] sModeSupportHI_LIGHT = { true, false };
	static boolean[] sModeSupportPIC_CLEAR = { true, false };
	static boolean[] sModeSupportBEST_PIC = { true, false };
    static boolean[] sModeSupportMINIATURE = { true, false };
    static boolean[] sModeSupportDEFOCUS = { true, false };
    static boolean[] sModeSupportTIME_SHIFT = { false, false };
    static boolean[] sModeSupportSPHERE = { false, false };
	static boolean[] sModeSupportEFFECT = { true, true };
	/**
	 * Front-only by default; getModeSupportedList also requires Utility.isNativeLibraryPresent to
	 * report the panorama library before it returns this pair, and returns [false, false]
	 * otherwise.
	 */
	static boolean[] sModeSupportPANO_SELFIE = { false, true };

	// / Feature : Modes for Video Camera ///
	// [BACK Camera, FRONT Camera]
	static boolean[] sModeSupportVIDEO_NORMAL = { true, true };
	static boolean[] sModeSupportVIDEO_TIME_LAPSE_INTERVAL = { true, true };
	/**
	 * Consulted only on API level 21 or above or on an x86 CPU, and even then a camera that has
	 * both high-speed recording and the VIDEO_SLOW_MOTION mode reports false for this mode, so the
	 * two slow-motion modes are not offered together on one camera.
	 */
	static boolean[] sModeSupportVIDEO_SLOW_MOTION_AP = { true, true };
	static boolean[] sModeSupportVIDEO_LOW_LIGHT = { true, false };
	static boolean[] sModeSupportVIDEO_HIGH_SPEED = { true, false };
	static boolean[] sModeSupportVIDEO_SLOW_MOTION = { true, false };
	/**
	 * getModeSupportedList passes a camera's slot through only when the still MINIATURE mode is
	 * enabled for that camera.
	 */
	static boolean[] sModeSupportVIDEO_MINIATURE = { true, false };
	static boolean sSupportVideoPauseResume = true;
	static boolean sExactPreviewSizeForPANOSELFIE = false;

	// / Feature : Default values ///
	static boolean[] sIsEnforceRemoveTAE = { false, false };
	static int sNormalFPS = 24; // Normal record fps
	/**
	 * Frame rate for effect recording; a few device cases raise it from 15 to 18.
	 */
	static int sEffectRecordFPS = 15;
	/**
	 * Frame count returned by getEffectRecordReadyFrame; device cases set it to 15 or 10 in place
	 * of the default 5.
	 */
	static int sEffectRecordReadyFrame = 5;
	static int sSlowMotionRecordFPS = 30; // Slow motion record fps
	/**
	 * Indexed by getHighSpeedFPS, which throws unless the length equals the number of Q_ID
	 * constants, so entries must stay in step with that enum; -1 marks a slot with no custom rate,
	 * and many device cases overwrite all seven entries with -1.
	 */
	static int[] sCustomHighSpeedFPS = { -1, 30, -1, 60, 90, -1, -1 };

	// profile ID, normal fps, video format, UI text resource id, isZoom, target
	// code for HAL, resolution index, voiceRecExtra, CustomRecExtra,
	// useHighSpeedMode
	static int sVideoSupportedList[][] = null;
    /**
     * Starts at -1 and is only given a value inside getVideoProfileId_2160p, which writes 8 on API
     * levels above 19 and 12 otherwise on each call; dumpCustomizeFeature therefore logs -1 until
     * that getter has run.
     */
    static int CustomVideoProfile_2160p = -1;
	/**
	 * These profile ids are read through the getVideoProfileId_* getters when a device case builds
	 * sVideoSupportedList, so a case that changes one has to do it before building the rows for
	 * the change to appear in them.
	 */
	static int CustomVideoProfile_1200p = 13;
	static int CustomVideoProfile_1080p = 6;// CamcorderProfile.QUALITY_1080P;
	static int CustomVideoProfile_720p = 5;// CamcorderProfile.QUALITY_720P;
	static int CustomVideoProfile_480p = 4;// CamcorderProfile.QUALITY_480P;
	static int CustomVideoProfile_CIF = 3;// CamcorderProfile.QUALITY_CIF;
	static int CustomVideoProfile_QCIF = 2;// CamcorderProfile.QUALITY_QCIF;

	/**
	 * Enum ordinals returned by getVideoSnapShotEnumPos; -1 means no size was assigned. The cases
	 * that set sNeedToSetVideoSnapshotSize are the ones that assign these, and some of them leave
	 * the pad-landscape entry at -1.
	 */
	static int sDEF_VIDEO_SNAPSHOT_WIDE = -1;
	static int sDEF_VIDEO_SNAPSHOT_NORMAL = -1;
	static int sDEF_VIDEO_SNAPSHOT_PADLANDSCAPE = -1;
	/**
	 * Cleared by a single device case; read through isPreviewSizeSameAsVideoSize.
	 */
	static boolean sSamePreviewAndVideoSize = true;

	// / Feature : Motion thresholds ///
	static int sMoveThresholdMin = -1;
	/**
	 * Both move thresholds default to -1, meaning no value was set; device cases assign a minimum
	 * of 1 or 5 and a maximum of 50 or 60, and getMoveThresholdMin and getMoveThresholdMax return
	 * them unchanged.
	 */
	static int sMoveThresholdMax = -1;

	// Period threshold for EIS update
	static int sEisUpdateThreshold = 10;
	/**
	 * Counter defaults of 1; some device cases raise sNonMovingCount to 10, 15 or 25, while
	 * sMovingCount keeps its default in every case shown.
	 */
	static int sNonMovingCount = 1;
	static int sMovingCount = 1;

	// / Feature : Default values ///
	static boolean sSupportJpegQualityOption = true; // show Jpeg quality
														// setting in
														// setting page
	static CameraSize sPanoramaInputSize = CameraSize._1920_1080;
	/**
	 * Frame counts chosen by burstPanor_getResultImageFrame from the orientation flag; device
	 * cases pick pairs such as 5 and 8, 6 and 10, or 4 and 8.
	 */
	static int sBurstPanor_ResultImageFrame_land = 5;
	static int sBurstPanor_ResultImageFrame_port = 9;
	/**
	 * Beauty widths per aspect ratio; device cases set values from 800 to 1600, and one case uses
	 * 1920 for 16:9 only.
	 */
	static int sBeauty_WIDTH_SIZE_4_3 = 1280;
	static int sBeauty_WIDTH_SIZE_16_9 = 1280;
	/**
	 * Nine entries: getBeautyLevelTopValueList demands BeautyProp.values().length minus 5 when
	 * skin tone is unsupported, and the 14-entry skin-tone list below demands the full count, so
	 * both lengths are consistent only when BeautyProp has 14 constants.
	 */
	private static int[] sBeautyLevelTopValue_FlawlessFace = new int[] { 0, 90, 50, 80, 100, 0, 0, 0, 30 };
	/**
	 * Not final: getBeautyLevelTopValueList reassigns this field to one of the other two arrays,
	 * and the swap persists for every later call.
	 */
	private static int[] sBeautyLevelTopValue = new int[] { 0, 120, 50, 80, 100, 0, 0, 0, 100 };
	private static int[] sBeautyLevelTopValue_SkinTone = new int[] { 0, 120, 50, 80, 100, 0, 0, 0, 100, 100, 100, 0, 0, 0 };
	/**
	 * When true, getBeautyLevelTopValueList uses the flawless-face values on every API level, not
	 * only on 19 and below.
	 */
	private static boolean sEnforceFlawlessFace = false;
	static boolean sEnforceLowLightSize = false;
	static CameraSize sMiniatureInputSize = CameraSize._1920_1080;

	static CameraSize sSphereInputSize = CameraSize._640_480; // for sphere mode

	/**
	 * Returned by isSupportSmartSceneDetect; no device case changes it.
	 */
	static boolean isSupportSmartSceneDetect = true ;

	//For Super Resolution
	static int[] sCUSTOMIZESUPERRESOLUTION_SIZE_LIST =null ;
	/**
	 * Both super-resolution fields stay null here and are returned as they are, so callers of
	 * getCustomizeSuperResolution and getDefaultCustomizeSuperResolutionSize receive null.
	 */
	static int[] sDefaultCustomizeSuperResolutionSize  = null;

	static boolean sNeedStartPreviewAfterOpening = true ;
	/**
	 * For time shift mode
	 */
	static int[] sTIMESHIFT_SIZE_LIST = { CameraSize._2048_1152.ordinal(), CameraSize._1920_1088.ordinal(),
			CameraSize._1920_1080.ordinal(), CameraSize._1280_960.ordinal() };
	/**
	 * Holds a CameraSize ordinal, not a pixel count; dumpCustomizeFeature also uses it as a row
	 * index into CameraParam.sCameraSize, so the enum order and that table must line up.
	 */
	static int sDEF_TIMESHIFT_SIZE = CameraSize._1920_1080.ordinal();
	/**
	 * getTimeShiftImageCount picks 30 for a 4G-tier device, 20 for other high-end devices and 10
	 * otherwise; getTimeShiftDuration picks 3 seconds for the 4G tier only and 2 for everything
	 * else.
	 */
	static final int sTimeShiftImageCount = 10;
	static final int sTimeShiftImageCount_highend = 20;
	static final int sTimeShiftImageCount_4Ghighend = 30;
	static final int sTimeShiftDuration = 2; // unit: second
	static final int sTimeShiftDuration_4Ghighend = 3; // unit: second
	/**
	 * Set true by two device cases; exposed through isTimeShiftWaitFrameReady.
	 */
	static boolean sTimeShiftWaitFrameReady = false;
	/**
	 * Takes effect only together with sPadFonePadMode in isForcePreviewSizeForTimeShift, except
	 * for the device types that method lists by name, which return true regardless.
	 */
	static boolean sForcePreviewSizeForTimeShift = false;
	/**
	 * CameraSize ordinal returned by getForcePreviewSizeForTimeShiftIndex; defaults to the
	 * 1920x1088 entry.
	 */
	static int sForcePreviewSizeForTimeShiftIndex = CameraSize._1920_1088.ordinal();
	// ISO, SS
	static ISO[][] sSupportISOList = { sSupportISOList_default, sSupportISOList_default };

	// / Feature : Live Effect ///
	static int sMAX_LIVE_EFFECT_SIZE = CameraSize._3648_2052.ordinal();

	// / Feature : Turbo ///
	static int[][] sTURBO_SIZE_LIST = { { CameraSize._2080_1560.ordinal(), CameraSize._2080_1170.ordinal() }, { 0, 0 } };
	// default value: CameraSize._2080_1170.ordinal()
	static int[] sDEF_TURBO_SIZE = { CameraSize._2080_1170.ordinal(), 0 };
	// default value: Burst.BURST_FAST;
	static Burst sDEF_BURST_SETTING = Burst.BURST_FAST;

	// / Feature : High Light
	// default value: { { CameraSize._2080_1560.ordinal(),
	// CameraSize._2080_1170.ordinal() }, { 0, 0 } }
	static int[][] sHIGHT_LIGHT_SIZE_LIST = { { CameraSize._2080_1560.ordinal(), CameraSize._2080_1170.ordinal() }, { 0, 0 } };
	// default value: CameraSize._2080_1170.ordinal()
	static int[] sDEF_HIGHT_LIGHT_SIZE = { CameraSize._2080_1170.ordinal(), 0 };
	// default value: Mode.VIDEO_NORMAL
	static Mode sDEF_VIDEO_MODE = Mode.VIDEO_NORMAL;
	// default value:-1
	static int[] sDeviceCapabilitySizeIndex = { -1, -1 };
	/**
	 * Per-camera values returned by getHiLightModeText; several device cases change the back slot
	 * from 3 to 2.
	 */
	static int[] sHiLightModeText = { 3, 1 };
	// default value: 4, some device should be 1
	static int sThumbnailInSampleSize = 4;
	// default value: -1, when value greater than zero may increase the loading
	// speed but may reduce quality
	static int sPhotoViewSampleSize = -1;
	// preview offset in x orientation.(unit=pixel)
	static int sPreviewOffsetX_land = 0;
	/**
	 * Returned by getPreviewOffsetX for portrait; a few device cases set both offsets to -10, and
	 * one sets portrait to -63 in pad mode.
	 */
	static int sPreviewOffsetX_port = 0;
	/**
	 * Cut amounts returned by getPreviewCutX; only one device case sets non-zero values, 17 for
	 * each orientation, and only outside pad mode.
	 */
	static int sPreviewCutX_land = 0;
    static int sPreviewCutX_port = 0;

    // / Feature : Self timer
    static int[] sSelfTimerPosition = null;
    /**
     * Returned unchanged by getScreenBrightnessThreshold; no device case changes it.
     */
    static float sScreenBrightnessThreshold = 180.0f;

    // Burst buffer setting
    // default value: 0
    static int sBeginningNumBurstToDrop = 0;
    /**
     * Total memory in bytes from ActivityManager.MemoryInfo.totalMem. checkDeviceTotalRAM queries
     * only while this is 0 or below, so the memory-tier flags are computed from the first
     * successful read and later passes reuse them.
     */
    static long sDeviceTotalRAM = 0 ;
    /**
     * Memory-tier flags derived in checkDeviceTotalRAM; one device case clears sHighendDevice
     * afterwards, and since the RAM query does not repeat, that override stays in place for later
     * passes.
     */
    static boolean sHighendDevice = false ;
    static boolean s4GHighendDevice = false;
    static boolean s3GHighendDevice = false;
    static boolean s1GLowendDevice = false;
    // / Feature : Update ///
	static boolean sShowNewHintOnLUpdate = true;
	static boolean sShowUpdateDialog = true;
	static boolean sSupportHighResolutionFrontMode = false;

	static boolean sSphereGetCustomizedRotationByArcSoft = false;
	static boolean sSphereCustomizedCalibrationByArcSoft = false;
	
	/**
	 * The fields from here to the sensor-threshold flag are returned unchanged by their getters;
	 * no device case or tester-tool input assigns them.
	 */
	static int sSwitchCameraDelayAnimationMillisecond = 400;
	static Effect [] sRemoveEffectList = null;
	static boolean sIsFastSwitchBetweenSingleBurstCapture = false;
	static int sResetZoomDelayMillisecond = 50;
	static int[] sCameraDefaultPictureSizeIndex = {-1,-1};
    protected static ShutterAnimationType sShutterAnimationType = ShutterAnimationType.SHUTTER_ANIM_CIRCLR;
    protected static boolean sIsFineTurnSensorThreshold = false;
    
	// / Others ///
	private CameraCustomizeFeatureParser mParser = null;
	/**
	 * Path handed to the CameraCustomizeFeatureParser constructor in prepareParser on every pass;
	 * set once by the constructor.
	 */
	private String mXmlPath = null;

	/**
	 * Stores the path before running detection because prepareParser, called inside
	 * getCameraCapability, reads mXmlPath.
	 */
	CameraCustomizeFeature_1_1(Context context, String xmlPath) {
		mXmlPath = xmlPath;

		getCameraCapability(context);
	}

	/**
	 * ZSL Capture is means the Zero Shutter Lag Capture
	 * 
	 * @return true if it support the ZSL Capture
	 */
	boolean isSupportZSLCapture() {
		return sSupportZSLCapture;
	}

	/**
	 * Fixed answers such as this one are not backed by any field, so no device case or tester-tool
	 * input can change them.
	 */
	boolean isSupportCpuTemperatureDetect() {
		return false;
	}

	boolean isSupportLightSensor() {
		return sSupportLightSensor;
	}

	boolean isSupportMicroCard() {
		return sSupportMicroCard;
	}
	
	boolean isSelfieSupportBeauty() {
		return sSelfieSupportBeauty;
	}

	boolean isSupportSinglePhotoRotation() {
		return sSupportSinglePhotoRotation;
	}

	boolean isSupportBurstPhotoRotation() {
		return sSupportBurstPhotoRotation;
	}

	@Deprecated
	boolean isSupportVoiceCommand() {
		return sSupportVoiceCommand;
	}

	boolean isShowInfinityFocusOption() {
		return sShowInfinityFocusOption;
	}

	boolean isNeedToSetVideoSnapshotSize() {
		return sNeedToSetVideoSnapshotSize;
	}

	boolean isSupport4kVideoSnapshot() {
		return sSupport4kVideoSnapshot;
	}

	boolean isIncompatibleIsoAndEv() {
		return sIncompatibleIsoAndEv;
	}

	/**
	 * The listed device types return true regardless of pad mode; for every other type both
	 * sPadFonePadMode and sForcePreviewSizeForTimeShift must be true. For example, a case that
	 * sets the flag true on a device outside the list still gets false while pad mode is off.
	 */
	boolean isForcePreviewSizeForTimeShift() {
		switch (Utility.getDeviceType()) {
		case D_ME581CL:
		case D_FE375CG:
		case D_ME375CL:
		case D_FE375CXG:
		case D_ME572C:
		case D_ZE550ML:
		case D_ZX550ML:
			return true;
		default:
			break;
		}
		if (!sPadFonePadMode || (sForcePreviewSizeForTimeShift == false)) {
			return false;
		}
		return true;
	}

	boolean isSupportVideoGLEffectList() {
		return sSupportVideoGLEffectList;
	}

	/**
	 * On API levels above 19 this returns false for every device; on 19 and below it returns false
	 * for the listed device types and true for all others.
	 */
	boolean isNeedReleaseRsForMiniature() {
		if (Build.VERSION.SDK_INT > 19) {
			return false;
		}

		boolean isNeedRelease = false;

		switch (Utility.getDeviceType()) {
		case D_ME581CL:
		case D_FE375CG:
		case D_ME375CL:
		case D_FE375CXG:
		case D_ME572C:
		case D_TF103C:
		case D_TF103CE:
		case D_TF103CG:
		case D_ME176C:
		case D_ME181C:
		case D_FE380CG:
		case D_FE171MG:
		case D_ZE500KL:
		case D_ZE500KG:
		case D_ZE500CL:
			isNeedRelease = false;
			break;

		default:
			isNeedRelease = true;
			break;
		}

		return isNeedRelease;
	}

	boolean isSupportEIS() {
		return sSupportEIS;
	}

    boolean isSupportVideoStable() {
        return sSupportVideoStable;
    }

	boolean isSupportPicZoom() {
		return sSupportPicZoom;
	}

	boolean isSupportRawCB() {
		return sSupportRawCB;
	}

	// Physical buttons (shutter, zoom, etc.) for taking pictures.
	boolean isSupportPhysicalButtons() {
		return sSupportPhysicalButtons;
	}

	// Customized shutter sound is enforced
	boolean isSupportEnforceShutterSound() {
		// Inverted: sSupportShutterSound is false when the system property forces the sound, and
		// then this returns true.
		return !sSupportShutterSound;
	}

	int getRawWHAlignment() {
		return sRawWidthHeightAlignment;
	}

	int getRawTotalBufAlignment() {
		return sRawTotalBufAlignment;
	}

	int getRawImgFmt() {
		return sRawImgFmt.ordinal();
	}

	boolean isSupportICatchISP() {
		// The no-argument per-camera getters all read the current camera id from
		// CameraModel.getParam(); the overloads that read a pair then use slot 0 only for
		// CameraParam.sCAMERA_BACK and slot 1 for any other id.
		return isSupportICatchISP(CameraModel.getParam().mCameraId);
	}

	boolean isSupportICatchISP(int CameraId) {
        return (CameraId == CameraParam.sCAMERA_BACK) ? sSupportICatchISP[0] : sSupportICatchISP[1];
	}

	boolean isSupportFlash() {
		return isSupportFlash(CameraModel.getParam().mCameraId);
	}

	boolean isSupportFlash(int CameraId) {
		return (CameraId == CameraParam.sCAMERA_BACK) ? sSupportFlash[0] : sSupportFlash[1];
	}

    /**
     * True if either camera has flash, independent of which camera is currently open.
     */
    boolean isDeviceSupportFlash() {
        return (sSupportFlash[0] || sSupportFlash[1]);
    }

	boolean isSupportAntiBanding() {
		return isSupportAntiBanding(CameraModel.getParam().mCameraId);
	}

	boolean isSupportAntiBanding(int CameraId) {
        return (CameraId == CameraParam.sCAMERA_BACK) ? sSupportAntiBanding[0] : sSupportAntiBanding[1];
	}

	boolean isSupportOptimization() {
		return isSupportOptimization(CameraModel.getParam().mCameraId);
	}

	boolean isSupportOptimization(int CameraId) {
		return (CameraId == CameraParam.sCAMERA_BACK) ? sSupportOptimization[0] : sSupportOptimization[1];
	}

	boolean isSupportBurstCapture() {
		return isSupportBurstCapture(CameraModel.getParam().mCameraId);
	}

	boolean isSupportBurstCapture(int CameraId) {
        return (CameraId == CameraParam.sCAMERA_BACK) ? sSupportBurstCapture[0] : sSupportBurstCapture[1];
	}

    boolean isSupportZoomInRecord() {
        return isSupportZoomInRecord(CameraModel.getParam().mCameraId);
    }

    boolean isSupportOpticalZoom() {
        return isSupportOpticalZoom(CameraModel.getParam().mCameraId);
    }

    boolean isSupportPhysicalShutter() {
        return false;
    }

    boolean isSupportOpticalZoom(int CameraId) {
        return false;
    }

    boolean isSupportOptimizerDetail(){
        return false ;
    }

    boolean sIsAutoNightModeOptimizerEnable(){
        return false ;
    }

    boolean isSupportMeteringMode(){
        return false ;
    }

    boolean isSupportHiLightWithSR(){
        return false ;
    }
 
    boolean isSupportZoomInRecord(int cameraId) {
		return (cameraId == CameraParam.sCAMERA_BACK) ? sSupportZoomInRecord[0] : sSupportZoomInRecord[1];
	}

	boolean isSupportHighSpeedRecord() {
		return isSupportHighSpeedRecord(CameraModel.getParam().mCameraId);
	}

	boolean isSupportHighSpeedRecord(int CameraId) {
        return (CameraId == CameraParam.sCAMERA_BACK) ? sSupportHighSpeedRecord[0] : sSupportHighSpeedRecord[1];
	}

	boolean isSupportUltraPixelMode() {
		return isSupportUltraPixelMode(CameraModel.getParam().mCameraId);
    }

	boolean isSupportUltraPixelMode(int CameraId) {
        return (CameraId == CameraParam.sCAMERA_BACK) ? sSupportUltraPixelMode[0] : sSupportUltraPixelMode[1];
	}

	boolean isSupportTurboShutter() {
		return isSupportTurboShutter(CameraModel.getParam().mCameraId);
	}

    boolean isSupportTurboShutter(int CameraId) {
        return (CameraId == CameraParam.sCAMERA_BACK) ? sSupportTurboShutter[0] : sSupportTurboShutter[1];
	}

	boolean isSupportUserFeedback() {
        return sSupportUserFeedback;
	}

	boolean isSupportAutoScene() {
		return isSupportAutoScene(CameraModel.getParam().mCameraId);
	}

	/**
	 * Not table-driven: true exactly when the id equals the back camera's id.
	 */
	boolean isSupportAutoScene(int CameraId) {
		return CameraId == CameraParam.sCAMERA_BACK;
	}

	boolean isSupportTimeShift() {
		return isSupportTimeShift(CameraModel.getParam().mCameraId);
	}

	boolean isSupportTimeShift(int CameraId) {
		return (CameraId == CameraParam.sCAMERA_BACK) ? sModeSupportTIME_SHIFT[0] : sModeSupportTIME_SHIFT[1];
	}

	boolean isSupportHdrMode() {
		return isSupportHdrMode(CameraModel.getParam().mCameraId);
	}

	boolean isSupportHdrMode(int CameraId) {
		return (CameraId == CameraParam.sCAMERA_BACK) ? sModeSupportHDR[0] : sModeSupportHDR[1];
	}

	boolean isSupportISO() {
		return isSupportISO(CameraModel.getParam().mCameraId);
	}

    /**
     * Back camera: supported unless its ISO list is null. Front camera: also unsupported while in
     * pad mode, so a four-value front list still yields false when sPadFonePadMode is true.
     */
    boolean isSupportISO(int CameraId) {
        boolean isSupportISO = true;

        if (CameraId == CameraParam.sCAMERA_BACK) {
            if (sSupportISOList[0] == null)
                isSupportISO = false;
        } else {
            if (sSupportISOList[1] == null || sPadFonePadMode)
                isSupportISO = false;
         }

        return isSupportISO;
    }

	boolean isSupportSkinWhiten() {
		return false;
	}

    boolean isSupportSkinTone(){
        return false ;
    }
  
    boolean isSupportBeautyYellow(){
        return false ;
    }
	
	boolean isSupportVideoOptimization() {
		return false;
	}

	boolean isEnforceLowLightSize() {
		return false;
	} 

	boolean isEnforceRemoveCAF() {
		return false;
	}

	int getNormalFPS() {
		return sNormalFPS;
	}

	int getEffectRecordFPS() {
		return sEffectRecordFPS;
	}

	int getSlowMotionRecordFPS() {
		return sSlowMotionRecordFPS;
	}

	int getEffectRecordReadyFrame() {
		return sEffectRecordReadyFrame;
	}

	/**
	 * Checks the length of the whole table against Q_ID, not the index. With the default seven
	 * entries, index 3 returns 60, and after a device case fills the table it returns -1; an index
	 * outside 0 to 6 throws ArrayIndexOutOfBoundsException.
	 */
	int getHighSpeedFPS(int index) {
		if (sCustomHighSpeedFPS.length != Q_ID.values().length) {
			throw new IllegalArgumentException();
		}
		return sCustomHighSpeedFPS[index];
	}

	int[][] getVideoSupported() {
		return sVideoSupportedList;
	}

    /**
     * Type 0 selects the normal snapshot size, 1 the wide one and 2 the pad-landscape one; any
     * other type returns -1, the same value an unassigned entry holds.
     */
    int getVideoSnapShotEnumPos(int type) {
        int enumPos = -1;

        switch (type) {
        case 0:
            enumPos = sDEF_VIDEO_SNAPSHOT_NORMAL;
            break;
        case 1:
            enumPos = sDEF_VIDEO_SNAPSHOT_WIDE;
            break;
        case 2:
            enumPos = sDEF_VIDEO_SNAPSHOT_PADLANDSCAPE;
            break;
        default:
            break;
        }
        return enumPos;
    }

    /**
     * Writes the static field on each call rather than returning a constant, so
     * CustomVideoProfile_2160p reflects the API level only after the first call.
     */
    int getVideoProfileId_2160p(){
        if(Build.VERSION.SDK_INT > 19){
            CustomVideoProfile_2160p = 8 ;
        }
        else{
            CustomVideoProfile_2160p = 12 ;
        }
        return CustomVideoProfile_2160p ;
    }    

	int getVideoProfileId_1200p() {
		return CustomVideoProfile_1200p;
	}

	int getVideoProfileId_1080p() {
		return CustomVideoProfile_1080p;
	}

	int getVideoProfileId_720p() {
		return CustomVideoProfile_720p;
	}

	int getVideoProfileId_480p() {
		return CustomVideoProfile_480p;
	}

	int getVideoProfileId_CIF() {
		return CustomVideoProfile_CIF;
	}

	int getVideoProfileId_QCIF() {
		return CustomVideoProfile_QCIF;
	}

	int getMoveThresholdMin() {
		return sMoveThresholdMin;
	}

	int getMoveThresholdMax() {
		return sMoveThresholdMax;
	}

	int getNonMovingCounts() {
		return sNonMovingCount;
	}

	int getMovingCounts() {
		return sMovingCount;
	}

	int getEisUpdateThreshold() {
		return sEisUpdateThreshold;
	}

	CameraSize getPanoramaInputSize() {
		return sPanoramaInputSize;
	}

	int burstPanor_getResultImageFrame(boolean isLand) {
		if (isLand) {
			return sBurstPanor_ResultImageFrame_land;
		} else {
			return sBurstPanor_ResultImageFrame_port;
		}
	}

	int getBeautyWidthSize4_3() {
		return sBeauty_WIDTH_SIZE_4_3;
	}

	int getBeautyWidthSize16_9() {
		return sBeauty_WIDTH_SIZE_16_9;
    }

    /**
     * Trace for API 19: the 9-entry flawless-face list is installed; isSupportSkinTone returns
     * false in this class, so the check expects BeautyProp.values().length minus 5. On a later API
     * with sEnforceFlawlessFace false, the field keeps whatever array it held, which is the
     * default list unless an earlier call swapped it.
     */
    int[] getBeautyLevelTopValueList() {
        if(sEnforceFlawlessFace || Build.VERSION.SDK_INT <= 19){
            sBeautyLevelTopValue = sBeautyLevelTopValue_FlawlessFace ;
        }
        else if(isSupportSkinTone()){
            sBeautyLevelTopValue = sBeautyLevelTopValue_SkinTone ;
        }

        // Throws IllegalArgumentException when the chosen list and BeautyProp disagree in length,
        // so adding a BeautyProp constant needs a matching value in each list.
        if (sBeautyLevelTopValue.length != BeautyProp.values().length - (isSupportSkinTone() ? 0:5 )) {
            throw new IllegalArgumentException();
        }

        return sBeautyLevelTopValue;
    }

	/**
	 * Id 0 reads the back slot and any other id the front. -1 means no size check:
	 * isSameSKUByDeviceResolution then treats the device as matching.
	 */
	int getDeviceCapabilitySizeIndex(int CameraId) {
        return (CameraId == 0) ? sDeviceCapabilitySizeIndex[0] : sDeviceCapabilitySizeIndex[1];
	}

	CameraSize getMiniatureInputSize() {
		return sMiniatureInputSize;
	}

	int[] getTimeShiftSizeList() {
        return sTIMESHIFT_SIZE_LIST ;
    }

    /**
     * Returns a new [false, false] pair on each call, so writes by a caller do not carry over; the
     * other X-flash getters below return fixed values as well.
     */
    boolean[] isSupportXFlash() {
        return new boolean[] { false, false };
    }

    boolean isXFlashSupportZoom(){
        return true ;
    }

    int[] getXFlashSupportedSizeList() {
        return null ;
    }

    int getDefXFlashSupportedSize(){
        int defxFlashSupportedSize = -1 ;
        return defxFlashSupportedSize ;
    }

    int getDefTimeShiftSize() {
		return sDEF_TIMESHIFT_SIZE;
	}

	/**
	 * Tier trace: a device reporting 4 GiB, 4194304 KiB, is above 3145728 KiB, so s4GHighendDevice
	 * gives 30; a 1.5 GiB device is only above 1 GiB, giving 20; a device at exactly 1 GiB gives
	 * 10.
	 */
	int getTimeShiftImageCount() {
        int imageCount = sTimeShiftImageCount ;
        if( is4GHighendDevice() ){
            imageCount = sTimeShiftImageCount_4Ghighend ;
        }else{
            if( isHighendDevice() ){
                imageCount = sTimeShiftImageCount_highend ;
            }
        }
        return imageCount ;
    }
    
	/**
	 * Only the 4G tier changes the duration, from 2 to 3; the plain high-end tier keeps 2.
	 */
	int getTimeShiftDuration() {
	    int duration = sTimeShiftDuration ;
        if( is4GHighendDevice() ){
            duration = sTimeShiftDuration_4Ghighend ;
        }
	    
	    return duration ;
	}

	boolean isTimeShiftWaitFrameReady() {
		return sTimeShiftWaitFrameReady;
	}

	int getForcePreviewSizeForTimeShiftIndex() {
		return sForcePreviewSizeForTimeShiftIndex;
	}

	CameraSize getSphereInputSize() {
		return sSphereInputSize;
	}

	/**
	 * Id 0 reads the back list; other ids read the front list, which some device cases set to null
	 * to remove ISO from the front camera.
	 */
	ISO[] getSupportISOList(int CameraId) {
		return (CameraId == 0) ? sSupportISOList[0] : sSupportISOList[1];
	}

	ShutterSpeed[] getSupportShutterSpeedList(int CameraId) {
		return null;
	}

	/**
	 * On a high-end device this overwrites the static field with the 2592x1944 ordinal on each
	 * call, replacing the device case's value for every later reader, dumpCustomizeFeature
	 * included.
	 */
	int getLiveEffectMaxSize() {
		if (isHighendDevice()) {
			sMAX_LIVE_EFFECT_SIZE = CameraSize._2592_1944.ordinal();
		}
		return sMAX_LIVE_EFFECT_SIZE;
	}

	int[][] getHigthLightSizeList() {
		return sHIGHT_LIGHT_SIZE_LIST;
	}

	int[] getDefHightLightSize() {
		return sDEF_HIGHT_LIGHT_SIZE;
	}

	int[][] getTurboSizeList() {
		return sTURBO_SIZE_LIST;
	}

	int[] getTurboSizeList(int CameraId) {
		return (CameraId == 0) ? sTURBO_SIZE_LIST[0] : sTURBO_SIZE_LIST[1];
	}

	int[] getDefTurboSize() {
		return sDEF_TURBO_SIZE;
	}

	int getDefTurboSize(int CameraId) {
		return (CameraId == 0) ? sDEF_TURBO_SIZE[0] : sDEF_TURBO_SIZE[1];
	}

	Burst getDefBurstSetting() {
		return sDEF_BURST_SETTING;
	}

	Mode getDefVideoMode() {
		return sDEF_VIDEO_MODE;
	}

	int getThumbnailInSampleSize() {
		return sThumbnailInSampleSize;
	}

	int getPhotoViewSampleSize() {
		return sPhotoViewSampleSize;
	}

	int getHiLightModeText(int CameraId) {
		return (CameraId == 0) ? sHiLightModeText[0] : sHiLightModeText[1];
	}

    int[] getSelfTimerPosition() {
        return sSelfTimerPosition;
    }

    int getBeginningNumBurstToDrop() {
        return sBeginningNumBurstToDrop;
    }

    float getScreenBrightnessThreshold() {
        return sScreenBrightnessThreshold;
    }

    // Added for checking if this mode should be shown in mode list.
    boolean[] getModeSupportedList(Mode mode) {
        // Starts from a new [false, false] pair, returned for a null mode, for modes not listed
        // below and for branches that decline. Most branches instead return the shared table array
        // itself, so the result aliases static state; the gated branches write into this fresh
        // pair.
        boolean[] status = {
                false, false
        };

        if (mode == null) {
            return status;
        }
        switch (mode) {
            case BARCODE_SCANNER:
                status = sModeSupportBARCODE_SCANNER;
                break;
            case NORMAL:
                status = sModeSupportNORMAL;
                break;
            case HDR:
                status = sModeSupportHDR;
                break;
            case NIGHT:
                status = sModeSupportNIGHT;
                break;
            case BEAUTIFICATION:
                status = sModeSupportBEAUTIFICATION;
                break;
            case GIF:
                status = sModeSupportGIF;
                break;
            case SELF_SHOTS:
                status = sModeSupportSELF_SHOTS;
                break;
            case PANO_SELFIE:
                // Without the native library both slots stay false, even when the table enables
                // the front camera.
                if (Utility.isNativeLibraryPresent("morpho_panorama_gp")) {
                    status = sModeSupportPANO_SELFIE;
                }
                break;
            case BURST_PANORAMA:
                status = sModeSupportBURST_PANORAMA;
                break;
            case HI_LIGHT:
                // The mode pair applies only to cameras with ultra-pixel support. Example: back
                // supports it and front does not; the result is [sModeSupportHI_LIGHT[0], false]
                // in the fresh array rather than the table itself.
                if(sSupportUltraPixelMode[0] && sSupportUltraPixelMode[1])
                    status = sModeSupportHI_LIGHT;
                else{
                    status[0] = sSupportUltraPixelMode[0] ? sModeSupportHI_LIGHT[0] : false;
                    status[1] = sSupportUltraPixelMode[1] ? sModeSupportHI_LIGHT[1] : false;
                }
                break;
            case PIC_CLEAR:
                status = sModeSupportPIC_CLEAR;
                break;
            case BEST_PIC:
                status = sModeSupportBEST_PIC;
                break;
            case TIME_SHIFT:
                status = sModeSupportTIME_SHIFT;
                break;
            case SPHERE:
                status = sModeSupportSPHERE;
                break;
            case MINIATURE:
                status = sModeSupportMINIATURE;
                break;
            case DEFOCUS:
                status = sModeSupportDEFOCUS;
                break;
            case EFFECT:
            case VIDEO_EFFECT:
                status = sModeSupportEFFECT;
                break;
            case VIDEO_NORMAL:
            case VIDEO_SIMPLE:
                status = sModeSupportVIDEO_NORMAL;
                break;
            case VIDEO_TIME_LAPSE_INTERVAL:
                status = sModeSupportVIDEO_TIME_LAPSE_INTERVAL;
                break;
            case VIDEO_SLOW_MOTION_AP:
                // Below API 21 on a non-x86 CPU both slots stay false. Otherwise, when the back
                // camera has high-speed recording and VIDEO_SLOW_MOTION both true, slot 0 is false
                // whatever the AP table says; with either of those false, slot 0 copies the AP
                // table. Slot 1 follows the same rule.
                if(Build.VERSION.SDK_INT >= 21 || Device.isX86Cpu()){
                    status[0] = sSupportHighSpeedRecord[0] && sModeSupportVIDEO_SLOW_MOTION[0] ? false : sModeSupportVIDEO_SLOW_MOTION_AP[0];
                    status[1] = sSupportHighSpeedRecord[1] && sModeSupportVIDEO_SLOW_MOTION[1] ? false : sModeSupportVIDEO_SLOW_MOTION_AP[1];
                }
                break;
            case VIDEO_LOW_LIGHT:
                status = sModeSupportVIDEO_LOW_LIGHT;
                break;
            case VIDEO_HIGH_SPEED:
                // Same gating as HI_LIGHT but on sSupportHighSpeedRecord; VIDEO_SLOW_MOTION below
                // uses the same rule.
                if(sSupportHighSpeedRecord[0] && sSupportHighSpeedRecord[1])
                    status = sModeSupportVIDEO_HIGH_SPEED;
                else{
                    status[0] = sSupportHighSpeedRecord[0] ? sModeSupportVIDEO_HIGH_SPEED[0] : false;
                    status[1] = sSupportHighSpeedRecord[1] ? sModeSupportVIDEO_HIGH_SPEED[1] : false;
                }
                break;
            case VIDEO_SLOW_MOTION:
                if(sSupportHighSpeedRecord[0] && sSupportHighSpeedRecord[1])
                    status = sModeSupportVIDEO_SLOW_MOTION;
                else{
                    status[0] = sSupportHighSpeedRecord[0] ? sModeSupportVIDEO_SLOW_MOTION[0] : false;
                    status[1] = sSupportHighSpeedRecord[1] ? sModeSupportVIDEO_SLOW_MOTION[1] : false;
                }
                break;
            case VIDEO_MINIATURE:
                // Gated on the still MINIATURE pair rather than a hardware flag, so turning off
                // still miniature for a camera also hides video miniature for it.
                if(sModeSupportMINIATURE[0] && sModeSupportMINIATURE[1])
                    status = sModeSupportVIDEO_MINIATURE;
                else{
                    status[0] = sModeSupportMINIATURE[0] ? sModeSupportVIDEO_MINIATURE[0] : false;
                    status[1] = sModeSupportMINIATURE[1] ? sModeSupportVIDEO_MINIATURE[1] : false;
                }
                break;
            default:
                break;
        }

        return status;
    }

	/**
	 * Runs at the start of every pass, so the sensor lookup replaces any previous value before the
	 * device cases apply.
	 */
	void checkSupportLightSensor(Context context) {
		SensorManager sManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		Sensor sensor_light = sManager.getDefaultSensor(Sensor.TYPE_LIGHT);

		if (sensor_light == null) {
			sSupportLightSensor = false;
		} else {
			sSupportLightSensor = true;
		}
	}

    /**
     * Both sphere slots are set false in every pass; only device cases, which run afterwards, can
     * turn sphere mode on.
     */
    void checkSupportSphereMode(Context context) {
        SensorManager sensormanager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        sensormanager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        sensormanager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        sensormanager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        sensormanager.getDefaultSensor(Sensor.TYPE_GRAVITY);
        sensormanager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);

        sModeSupportSPHERE[0] = false;
        sModeSupportSPHERE[1] = false;
    }

    /**
     * Skips the query when context is null or the total was already read, so the tier flags come
     * from the first successful read.
     */
    void checkDeviceTotalRAM(Context context) {
        if (context != null && sDeviceTotalRAM <=0 ) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(mi);
            sDeviceTotalRAM = mi.totalMem;
            // Thresholds compare in KiB (bytes shifted right by 10), except sHighendDevice, which
            // compares bytes. Trace for 2 GiB: 2147483648 bytes is 2097152 KiB, not below 1153433
            // so not low-end, above 1073741824 bytes so high-end, not above 2097152 KiB so not 3G,
            // not above 3145728 KiB so not 4G.
            s1GLowendDevice = (sDeviceTotalRAM >>10) < 1153433 ;
            sHighendDevice = (sDeviceTotalRAM) > (1024*1024*1024) ;
            s3GHighendDevice = (sDeviceTotalRAM >>10) > 2097152 ;
            s4GHighendDevice = (sDeviceTotalRAM >>10) > (3*1024*1024) ;
        }
    }
    
	boolean is1GLowendDevice() {
	    return s1GLowendDevice;
	}	

	boolean isHighendDevice() {
        return sHighendDevice ;
    }

	boolean is3GHighendDevice() {
	    return s3GHighendDevice ;
	}

	boolean is4GHighendDevice() {
		return s4GHighendDevice ;
	}	

	/**
	 * Reruns detection only when the value changes. The rerun does not restore defaults first, so
	 * fields a device case leaves untouched keep their previous values, while the pad-dependent
	 * assignments in the case are recomputed with the new flag.
	 */
	void setPadFonePadMode(Context context, boolean padFonePadMode) {
		if (sPadFonePadMode != padFonePadMode) {
			Log.d("CameraApp", DEBUGTAG + "setPadFonePadMode changed enabled = " + padFonePadMode);
			sPadFonePadMode = padFonePadMode;

			getCameraCapability(context);
		}
	}

	/**
	 * Called near the end of several device cases; it overwrites these four slots from the pad
	 * flag, so any earlier assignment to them in the same case has no effect.
	 */
	void preparePadFoneMode() {
		sModeSupportHDR[1] = !sPadFonePadMode;
		sModeSupportGIF[1] = !sPadFonePadMode;
		sModeSupportNIGHT[1] = !sPadFonePadMode;
		sModeSupportHI_LIGHT[0] = !sPadFonePadMode;

	}

	boolean isGATrackerEnabled() {
		return sEnableGATracker;
	}

    /**
     * Can only clear the flag: it stays true only on a build whose Build.TYPE is "user" while
     * ONMONKEY is false. For example, a device case sets it true, but on a userdebug build it ends
     * false.
     */
    protected void checkSupportGA() {
        sEnableGATracker &= ((Build.TYPE.equals("user") && !ONMONKEY));
    }

	/**
     * Returns the monkey run state.
     * 
     * @return True if the monkey is running, otherwise, false is returned.
     */
	static boolean isMonkeyRunning() {
		// Reads the debug.monkey system property, with false as the default when it is not set.
		return SystemProperties.getBoolean("debug.monkey", false);
	}

	/**
	 * Order matters: the first phase opens the parser that getParserBoolean needs inside device
	 * cases, clears sphere support and reads the memory tier that one device case copies into
	 * sphere support; the last phase releases the parser and re-derives the shutter-sound flag
	 * after the device cases.
	 */
	void getCameraCapability(Context context) {
		/** Before */
		checkCameraCapabilityBefore(context);

		/** Use code to overwrite */
		checkCameraCapabilityForDevice(context);

		/** After */
		checkCameraCapabilityAfter(context);
	}

	/**
	 * Each case assigns only the fields it names; a device type with no case keeps the field
	 * defaults. Cases that share a body through stacked labels sometimes check
	 * Utility.getDeviceType() again to add per-type differences.
	 */
	protected void checkCameraCapabilityForDevice(Context context) {
		switch (Utility.getDeviceType()) {
		case D_ME581CL:

			sNormalFPS = 30;
			sEffectRecordReadyFrame = 15;
			sSupportUltraPixelMode[0] = false;
			sSupportICatchISP[0] = false;
			sSupportFlash[0] = false;
			sSupportHighSpeedRecord[0] = false;
			sSupportBurstCapture[0] = true;
            sSupportTurboShutter[0] = true;
			sModeSupportTIME_SHIFT[0] = true;
			sModeSupportVIDEO_LOW_LIGHT[0] = false;

			// Front
			sSupportUltraPixelMode[1] = false;
			sSupportICatchISP[1] = false;
			sSupportFlash[1] = false;
			sSupportHighSpeedRecord[1] = false;
			sSupportBurstCapture[1] = true;
            sSupportTurboShutter[1] = false;

			sSupportSinglePhotoRotation = false;

			// Time-shift sizes are CameraSize ordinals; a one-entry list with the matching default
			// leaves a single choice for this type.
			sTIMESHIFT_SIZE_LIST = new int[] { CameraSize._1280_720.ordinal() };
			sDEF_TIMESHIFT_SIZE = CameraSize._1280_720.ordinal();

			// Sets every custom high-speed rate to -1 in place; the array keeps its length, so the
			// length check in getHighSpeedFPS still passes.
			java.util.Arrays.fill(sCustomHighSpeedFPS, -1);
			sMoveThresholdMin = 5;

			sPanoramaInputSize = CameraSize._1920_1080;
			sMiniatureInputSize = CameraSize._1280_720;

			// getLiveEffectMaxSize replaces this value with the 2592x1944 ordinal whenever
			// sHighendDevice is true, so the per-device value here reaches callers only on devices
			// at or below 1 GiB.
			sMAX_LIVE_EFFECT_SIZE = CameraSize._2048_1152.ordinal();

			// Replaces the back inner array with a one-entry array, so getTurboSizeList(0) returns
			// a single size for this type; other cases write the two existing entries in place
			// instead.
			sTURBO_SIZE_LIST[0] = new int[] { CameraSize._1280_720.ordinal() };
			sDEF_TURBO_SIZE[0] = CameraSize._1280_720.ordinal();

			sBeauty_WIDTH_SIZE_4_3 = 1600;
			sBeauty_WIDTH_SIZE_16_9 = 1600;

			sSelfTimerPosition = new int[] { 0, 0 };
            sHiLightModeText[0] = 2;
            sThumbnailInSampleSize = 2;
            sModeSupportVIDEO_LOW_LIGHT[0] = false;

			sForcePreviewSizeForTimeShift = true;
			sForcePreviewSizeForTimeShiftIndex = CameraSize._1280_720.ordinal();
			sSelfTimerPosition = new int[] { 0, 150 };
			sSphereGetCustomizedRotationByArcSoft = true ;
			sSphereCustomizedCalibrationByArcSoft = true ;
			break;
		case D_FE375CXG:
            // Only this type drops front HDR; it then runs the shared body of the two cases below.
            sModeSupportHDR[1] = false;
            // falls through

        case D_FE375CG:
		case D_ME375CL:
			sNormalFPS = 30;

			sSupportUltraPixelMode[0] = false;
            sSupportICatchISP[0] = false;
            sSupportFlash[0] = false;
            sSupportHighSpeedRecord[0] = false;
            sSupportBurstCapture[0] = true;
            sSupportTurboShutter[0] = true;

			// Front
            sSupportUltraPixelMode[1] = false;
            sSupportICatchISP[1] = false;
            sSupportFlash[1] = false;
            sSupportHighSpeedRecord[1] = false;
            sSupportBurstCapture[1] = true;
            sSupportTurboShutter[1] = false;

			sSupportSinglePhotoRotation = false;

            sModeSupportTIME_SHIFT[0] = false;
			sModeSupportVIDEO_LOW_LIGHT[0] = false;

			sModeSupportTIME_SHIFT[0] = true;
			sTIMESHIFT_SIZE_LIST = new int[] { CameraSize._1280_720.ordinal() };
			sDEF_TIMESHIFT_SIZE = CameraSize._1280_720.ordinal();
			sForcePreviewSizeForTimeShift = true;
			sForcePreviewSizeForTimeShiftIndex = CameraSize._1280_720.ordinal();

			java.util.Arrays.fill(sCustomHighSpeedFPS, -1);
			sMoveThresholdMin = 5;
			sPanoramaInputSize = CameraSize._1280_720;
			sMiniatureInputSize = CameraSize._1280_720;
			sMAX_LIVE_EFFECT_SIZE = CameraSize._2048_1152.ordinal();
			sTURBO_SIZE_LIST[0] = new int[] { CameraSize._1280_720.ordinal() };
			sDEF_TURBO_SIZE[0] = CameraSize._1280_720.ordinal();

			sBeauty_WIDTH_SIZE_4_3 = 1600;
			sBeauty_WIDTH_SIZE_16_9 = 1600;

			sSelfTimerPosition = new int[] { 0, 0 };
            sHiLightModeText[0] = 2;
            sThumbnailInSampleSize = 2;
            sModeSupportMINIATURE[0] = true;
			break;

		// Does not set sForcePreviewSizeForTimeShift, yet still forces the time-shift preview,
		// because isForcePreviewSizeForTimeShift lists this type by name.
		case D_ME572C:
			sNormalFPS = 30;

			sSupportUltraPixelMode[0] = false;
			sSupportICatchISP[0] = false;
			sSupportFlash[0] = false;
			sSupportHighSpeedRecord[0] = false;
			sSupportBurstCapture[0] = true;
			sSupportTurboShutter[0] = true;

			// Front
			sSupportUltraPixelMode[1] = false;
			sSupportICatchISP[1] = false;
			sSupportFlash[1] = false;
			sSupportHighSpeedRecord[1] = false;
			sSupportBurstCapture[1] = true;
			sSupportTurboShutter[1] = false;

			sSupportSinglePhotoRotation = false;
            sModeSupportTIME_SHIFT[0] = true;
            sModeSupportMINIATURE[0] = true;

            sTIMESHIFT_SIZE_LIST = new int[] { CameraSize._1280_720.ordinal() };
            sDEF_TIMESHIFT_SIZE = CameraSize._1280_720.ordinal();
			sForcePreviewSizeForTimeShiftIndex = CameraSize._1280_720.ordinal();

			java.util.Arrays.fill(sCustomHighSpeedFPS, -1);
			sMoveThresholdMin = 5;
			sEffectRecordReadyFrame = 10;

			sPanoramaInputSize = CameraSize._1280_720;
			sMiniatureInputSize = CameraSize._1280_720;
			sMAX_LIVE_EFFECT_SIZE = CameraSize._2048_1152.ordinal();

			sTURBO_SIZE_LIST[0] = new int[] { CameraSize._1280_720.ordinal() };
			sDEF_TURBO_SIZE[0] = CameraSize._1280_720.ordinal();

			sBeauty_WIDTH_SIZE_4_3 = 1600;
			sBeauty_WIDTH_SIZE_16_9 = 1600;

			sSelfTimerPosition = new int[] { 0, 0 };
            sHiLightModeText[0] = 2;
            sThumbnailInSampleSize = 2;
            sModeSupportVIDEO_LOW_LIGHT[0] = false;
			break;
		case D_TF103C:
		case D_TF103CE:
		case D_TF103CG:
			sSupportSinglePhotoRotation = false;

			sModeSupportTIME_SHIFT[0] = true;
			sModeSupportVIDEO_LOW_LIGHT[0] = false;

			sNormalFPS = 30;
			java.util.Arrays.fill(sCustomHighSpeedFPS, -1);
			sEffectRecordReadyFrame = 10;

			sPanoramaInputSize = CameraSize._1280_720;
			sMiniatureInputSize = CameraSize._1280_720;

			sTIMESHIFT_SIZE_LIST = new int[] { CameraSize._1600_1200.ordinal(), CameraSize._1280_720.ordinal() };
			sDEF_TIMESHIFT_SIZE = CameraSize._1280_720.ordinal();

			sMoveThresholdMax = 60;
			// Both the maximum move threshold and the EIS update period are lowered for these
			// three types.
			sEisUpdateThreshold = 5;

			sThumbnailInSampleSize = 1;

			sMAX_LIVE_EFFECT_SIZE = CameraSize._1280_720.ordinal();
			sSupportISOList[1] = new ISO[] { ISO.ISO_AUTO, ISO.ISO_50, ISO.ISO_100, ISO.ISO_200 };

			// Shared body for three types, with per-type extras applied by reading the device type
			// again.
			if (Utility.getDeviceType() == DEVICE.D_TF103C) {
				sSupportVideoGLEffectList = false;

				sModeSupportMINIATURE[0] = false;
				sModeSupportVIDEO_SLOW_MOTION_AP[0] = false;
				sModeSupportVIDEO_SLOW_MOTION_AP[1] = false;
			}

			if (Utility.getDeviceType() == DEVICE.D_TF103CE) {
				sSupportVideoGLEffectList = false;

				sModeSupportVIDEO_SLOW_MOTION_AP[0] = false;
				sModeSupportVIDEO_SLOW_MOTION_AP[1] = false;

			}
			break;
        // Two types share this body, and checkSameDeviceCapability may later lower it when the
        // cameras lack the sizes recorded in sDeviceCapabilitySizeIndex.
        case D_ME176C:
        case D_ME181C:
            sSupportSinglePhotoRotation = false;
            sSupportTurboShutter[0] = true;
            sModeSupportTIME_SHIFT[0] = true;
            sModeSupportVIDEO_LOW_LIGHT[0] = false;
            sModeSupportMINIATURE[0] = false;
            sModeSupportVIDEO_SLOW_MOTION_AP[0] = false;
            sModeSupportVIDEO_SLOW_MOTION_AP[1] = false;
            sSupportVideoGLEffectList = false;

            sNormalFPS = 30;
            java.util.Arrays.fill(sCustomHighSpeedFPS, -1);

            sPanoramaInputSize = CameraSize._1920_1080;
            // Sizes that checkSameDeviceCapability later looks for in each camera's size list; if
            // a camera lacks its size, that method downgrades this type's settings.
            sDeviceCapabilitySizeIndex[0] = CameraSize._1920_1080.ordinal();
            sDeviceCapabilitySizeIndex[1] = CameraSize._1280_720.ordinal();
            sMiniatureInputSize = CameraSize._1280_720;

            sTIMESHIFT_SIZE_LIST = new int[] { CameraSize._1920_1080.ordinal() };
            sDEF_TIMESHIFT_SIZE = CameraSize._1920_1080.ordinal();

            sMoveThresholdMax = 60;

            // Writes into the existing two-entry inner array; the array object is shared across
            // passes, so these in-place values persist.
            sTURBO_SIZE_LIST[0][0] = CameraSize._1920_1080.ordinal();
            sTURBO_SIZE_LIST[0][1] = CameraSize._1280_720.ordinal();
            sDEF_TURBO_SIZE[0] = CameraSize._1280_720.ordinal();
            
            sMAX_LIVE_EFFECT_SIZE = CameraSize._1920_1080.ordinal();
            break;

		case D_FE380CG:
			sNormalFPS = 30;

			sSupportFlash[0] = false;
			sSupportHighSpeedRecord[0] = false;
			sSupportBurstCapture[0] = true;
			sSupportTurboShutter[0] = false;

			// Front
			sSupportFlash[1] = false;
			sSupportHighSpeedRecord[1] = false;
			sSupportBurstCapture[1] = true;
			sSupportTurboShutter[1] = false;

			sSupportSinglePhotoRotation = false;

			sModeSupportVIDEO_LOW_LIGHT[0] = false;
			sModeSupportTIME_SHIFT[0] = true;
			sModeSupportMINIATURE[0] = true;

			sTIMESHIFT_SIZE_LIST = new int[] { CameraSize._1280_720.ordinal() };
			sDEF_TIMESHIFT_SIZE = CameraSize._1280_720.ordinal();

			java.util.Arrays.fill(sCustomHighSpeedFPS, -1);
			sMoveThresholdMin = 5;
			sPanoramaInputSize = CameraSize._1280_720;

			sMiniatureInputSize = CameraSize._1280_720;

			sMAX_LIVE_EFFECT_SIZE = CameraSize._2560_1440.ordinal();

			sTURBO_SIZE_LIST[0][0] = CameraSize._1280_720.ordinal();
			sTURBO_SIZE_LIST[0][1] = CameraSize._1280_720.ordinal();
            sDEF_TURBO_SIZE[0] = CameraSize._1600_900.ordinal();

			sBeauty_WIDTH_SIZE_4_3 = 1600;
			sBeauty_WIDTH_SIZE_16_9 = 1600;

			sSelfTimerPosition = new int[] { 0, 0 };
            sHiLightModeText[0] = 2;
            sThumbnailInSampleSize = 2;
			sSupportVideoGLEffectList = true;
			break;
		// Clears the light-sensor flag after the first-phase probe may have set it, so
		// light-sensor support is off for this type whatever the hardware reports.
		case D_FE171MG:
			sSupportSinglePhotoRotation = false;
			sSupportLightSensor = false;
			sModeSupportTIME_SHIFT[0] = true;
			sModeSupportHI_LIGHT[0] = false;
			sModeSupportVIDEO_LOW_LIGHT[0] = false;

			sModeSupportVIDEO_HIGH_SPEED[0] = false;
			sModeSupportVIDEO_SLOW_MOTION[0] = false;

			sNormalFPS = 30;

			java.util.Arrays.fill(sCustomHighSpeedFPS, -1);

			sPanoramaInputSize = CameraSize._1280_720;

			sTIMESHIFT_SIZE_LIST = new int[] { CameraSize._1280_720.ordinal() };
			sDEF_TIMESHIFT_SIZE = CameraSize._1280_720.ordinal();

			sEffectRecordFPS = 18;
			sEffectRecordReadyFrame = 10;

			sMAX_LIVE_EFFECT_SIZE = CameraSize._2048_1536.ordinal();

			sMoveThresholdMin = 5;
			sTURBO_SIZE_LIST[0][0] = CameraSize._1600_1200.ordinal();
			sTURBO_SIZE_LIST[0][1] = CameraSize._1920_1080.ordinal();
			sDEF_TURBO_SIZE[0] = CameraSize._1920_1080.ordinal();
			sThumbnailInSampleSize = 1;
			break;

		case D_ZE500CL:
			sSupportSinglePhotoRotation = false;
			sSupportFlash[0] = true;
			sSupportTurboShutter[0] = true;
			// The only device case that enables ZSL capture.
			sSupportZSLCapture = true;
			sSupportUltraPixelMode[0] = true;
			sModeSupportTIME_SHIFT[0] = true;

			sNormalFPS = 30;
			java.util.Arrays.fill(sCustomHighSpeedFPS, -1);
			CustomVideoProfile_480p = 10;

			sPanoramaInputSize = CameraSize._1280_720;
			sTURBO_SIZE_LIST[0][0] = CameraSize._1600_1200.ordinal();
			sTURBO_SIZE_LIST[0][1] = CameraSize._1600_900.ordinal();
			sDEF_TURBO_SIZE[0] = CameraSize._1600_900.ordinal();

			sBurstPanor_ResultImageFrame_land = 5;
			sBurstPanor_ResultImageFrame_port = 9;

			sBeauty_WIDTH_SIZE_4_3 = 960;
			sBeauty_WIDTH_SIZE_16_9 = 1280;
			sMiniatureInputSize = CameraSize._1280_720;
			sTIMESHIFT_SIZE_LIST = new int[] { CameraSize._1920_1080.ordinal() };
			sDEF_TIMESHIFT_SIZE = CameraSize._1920_1080.ordinal();

			sMoveThresholdMin = 5;
			sMoveThresholdMax = 50;
			sNonMovingCount = 10;
			sEffectRecordReadyFrame = 10;
			sHiLightModeText[0] = 2;

			// Replaces only the front slot; both slots start out pointing at the same default
			// array, so assigning a new array here leaves the back list untouched.
			sSupportISOList[1] = new ISO[] { ISO.ISO_AUTO, ISO.ISO_50, ISO.ISO_100, ISO.ISO_200 };
			sMAX_LIVE_EFFECT_SIZE = CameraSize._2048_1152.ordinal();

			sSelfTimerPosition = new int[] { 0, 35 };
			sExactPreviewSizeForPANOSELFIE = true;
			break;

		case D_A68:
		case D_A68KK:
			sSupportMicroCard = false;

			sSupportICatchISP[0] = true;
			sSupportICatchISP[1] = true;

			sSupportFlash[0] = true;
			sSupportFlash[1] = true;

			// These values depend on the pad flag at the time of the pass, which is why
			// setPadFonePadMode reruns detection after changing it.
			sSupportHighSpeedRecord[0] = !sPadFonePadMode;
			sSupportHighSpeedRecord[1] = !sPadFonePadMode;
			sSupportUltraPixelMode[0] = !sPadFonePadMode;
			sSupportUltraPixelMode[1] = !sPadFonePadMode;
			CustomVideoProfile_480p = 10;

			// Turns on the snapshot-size requirement and assigns all three snapshot ordinals that
			// getVideoSnapShotEnumPos returns.
			sNeedToSetVideoSnapshotSize = true;
			sDEF_VIDEO_SNAPSHOT_WIDE = CameraSize._3360_1890.ordinal();
			sDEF_VIDEO_SNAPSHOT_NORMAL = CameraSize._2400_1800.ordinal();
			sDEF_VIDEO_SNAPSHOT_PADLANDSCAPE = CameraSize._1280_720.ordinal();

			sSupportTurboShutter[0] = true;

			// Read from the XML parser opened in the first phase; if the parser could not be
			// created or the key cannot be read, the default false is used.
			sModeSupportVIDEO_LOW_LIGHT[0] = getParserBoolean( "sModeSupportVIDEO_LOW_LIGHT[BACK]", false);

			if (sPadFonePadMode == false) {
				sPanoramaInputSize = CameraSize._1920_1080;
			} else {
				sPanoramaInputSize = CameraSize._1280_720;
			}

			sMiniatureInputSize = CameraSize._1280_720;

			sBurstPanor_ResultImageFrame_land = 5;
			sBurstPanor_ResultImageFrame_port = 8;

			sSupportVideoStable = getParserBoolean( "sSupportVideoStable", false);

			// Called after the assignments above so the pad-dependent mode slots reflect the
			// current flag.
			preparePadFoneMode();

			sMAX_LIVE_EFFECT_SIZE = CameraSize._1920_1080.ordinal();

			sSupportVideoGLEffectList = false;

			// Makes high-speed video the default video mode for these types; getDefVideoMode
			// returns it.
			sDEF_VIDEO_MODE = Mode.VIDEO_HIGH_SPEED;
			break;

		case D_A68M:
			sSupportICatchISP[0] = true;
			sSupportICatchISP[1] = true;

			sSupportFlash[0] = true;
			sSupportFlash[1] = true;

			// Unlike the neighbouring cases, high-speed recording here does not depend on pad
			// mode.
			sSupportHighSpeedRecord[0] = true;
			sSupportHighSpeedRecord[1] = true;
			sSupportUltraPixelMode[0] = !sPadFonePadMode;
			sSupportUltraPixelMode[1] = !sPadFonePadMode;
			CustomVideoProfile_480p = 10;

			sNeedToSetVideoSnapshotSize = true;
			sDEF_VIDEO_SNAPSHOT_WIDE = CameraSize._3360_1890.ordinal();
			sDEF_VIDEO_SNAPSHOT_NORMAL = CameraSize._2400_1800.ordinal();
			sDEF_VIDEO_SNAPSHOT_PADLANDSCAPE = CameraSize._1280_720.ordinal();

			if (sPadFonePadMode == false) {
				sPanoramaInputSize = CameraSize._1920_1080;
			} else {
				sPanoramaInputSize = CameraSize._1280_720;
			}

			sBurstPanor_ResultImageFrame_land = 5;
			sBurstPanor_ResultImageFrame_port = 8;

			sMoveThresholdMax = 50;
			sNonMovingCount = 15;

			preparePadFoneMode();

			sSupportVideoGLEffectList = false;

			sDEF_VIDEO_MODE = Mode.VIDEO_HIGH_SPEED;
			break;

		case D_A80:
		case D_A80KK:
			sSupportTurboShutter[0] = true;
			sSupportMicroCard = false;
			sSupportVoiceCommand = false;

			sSupportICatchISP[0] = true;
			sSupportICatchISP[1] = true;

			sSupportFlash[0] = true;
			sSupportFlash[1] = true;

			sSupportHighSpeedRecord[0] = !sPadFonePadMode;
			sSupportHighSpeedRecord[1] = !sPadFonePadMode;
			sSupportUltraPixelMode[0] = !sPadFonePadMode;
			// Front ultra-pixel is off even outside pad mode, so getModeSupportedList hides
			// HI_LIGHT for the front camera regardless of its table value.
			sSupportUltraPixelMode[1] = false;
			CustomVideoProfile_480p = 10;

			sNeedToSetVideoSnapshotSize = true;
			sDEF_VIDEO_SNAPSHOT_WIDE = CameraSize._3360_1890.ordinal();
			sDEF_VIDEO_SNAPSHOT_NORMAL = CameraSize._2400_1800.ordinal();
			sDEF_VIDEO_SNAPSHOT_PADLANDSCAPE = CameraSize._1280_720.ordinal();

			sMAX_LIVE_EFFECT_SIZE = CameraSize._1920_1080.ordinal();

			if (sPadFonePadMode == false) {
				sPanoramaInputSize = CameraSize._1920_1080;
			} else {
				sPanoramaInputSize = CameraSize._1280_720;
			}

			preparePadFoneMode();

			sSupportVideoGLEffectList = false;

			sDEF_VIDEO_MODE = Mode.VIDEO_HIGH_SPEED;
			break;
		case D_A86:
		case D_A86KK:
			sSupportTurboShutter[0] = true;
			sSupportBurstPhotoRotation = true;
            sSupportVoiceCommand = true;

			sSupportICatchISP[0] = true;
			sSupportICatchISP[1] = true;

			sSupportFlash[0] = true;
			sSupportFlash[1] = true;

			sSupportHighSpeedRecord[0] = !sPadFonePadMode;
			sSupportHighSpeedRecord[1] = !sPadFonePadMode;
			sSupportUltraPixelMode[0] = !sPadFonePadMode;
			sSupportUltraPixelMode[1] = !sPadFonePadMode;

			// Per-type refinement inside the shared case; on API levels above 19 burst rotation is
			// off regardless of pad mode.
			if (Utility.getDeviceType() == DEVICE.D_A86KK) {
                sSupportVoiceCommand = false;
                sModeSupportTIME_SHIFT[0] = true;

				if (Build.VERSION.SDK_INT > 19) {
					sSupportBurstPhotoRotation = false;
				} else {
					sSupportBurstPhotoRotation = !sPadFonePadMode;
				}
			}

			CustomVideoProfile_480p = 10;

			sNeedToSetVideoSnapshotSize = true;
			sDEF_VIDEO_SNAPSHOT_WIDE = CameraSize._3360_1890.ordinal();
			sDEF_VIDEO_SNAPSHOT_NORMAL = CameraSize._2400_1800.ordinal();
			sDEF_VIDEO_SNAPSHOT_PADLANDSCAPE = CameraSize._1280_720.ordinal();

			sMiniatureInputSize = CameraSize._1920_1088;

			if (sPadFonePadMode == false) {
				sPanoramaInputSize = CameraSize._1920_1088;
			} else {
				sPanoramaInputSize = CameraSize._1280_720;
			}
			
			// For this type isForcePreviewSizeForTimeShift still needs pad mode on, because the
			// type is not in that method's list.
			sForcePreviewSizeForTimeShift = true;
			sForcePreviewSizeForTimeShiftIndex = CameraSize._1920_1088.ordinal();
			sTIMESHIFT_SIZE_LIST = new int[] { CameraSize._1920_1088.ordinal() };
            sDEF_TIMESHIFT_SIZE = CameraSize._1920_1088.ordinal();
			preparePadFoneMode();

			sSupportVideoGLEffectList = false;
			break;
		case D_PF500KL:
			sSupportBurstPhotoRotation = false;

			sSupportICatchISP[0] = true;
			sSupportICatchISP[1] = true;

			sSupportFlash[0] = true;
			sSupportFlash[1] = true;

			sSupportUltraPixelMode[0] = !sPadFonePadMode;
			sSupportTurboShutter[0] = true;
			sSupportHighSpeedRecord[0] = !sPadFonePadMode;
			sSupportHighSpeedRecord[1] = !sPadFonePadMode;
			sModeSupportVIDEO_LOW_LIGHT[0] = !sPadFonePadMode;

			// Sphere was cleared in the first phase; this enables it again for the back camera on
			// API 21 and later only.
			sModeSupportSPHERE[0] = (Build.VERSION.SDK_INT >= 21);
			sModeSupportVIDEO_SLOW_MOTION_AP[0] = true;
			sModeSupportVIDEO_SLOW_MOTION_AP[1] = true;
			// Turning VIDEO_SLOW_MOTION off for the back camera lets getModeSupportedList offer
			// VIDEO_SLOW_MOTION_AP there even when high-speed recording is on.
			sModeSupportVIDEO_SLOW_MOTION[0] = false;

			sModeSupportTIME_SHIFT[0] = true;

			CustomVideoProfile_480p = 10;

			sNeedToSetVideoSnapshotSize = true;
			sDEF_VIDEO_SNAPSHOT_WIDE = CameraSize._3840_2160.ordinal();
			sDEF_VIDEO_SNAPSHOT_NORMAL = CameraSize._2400_1800.ordinal();
			sDEF_VIDEO_SNAPSHOT_PADLANDSCAPE = CameraSize._1280_720.ordinal();

			sMiniatureInputSize = CameraSize._1920_1088;
			sTIMESHIFT_SIZE_LIST = new int[] { CameraSize._1920_1088.ordinal() };
            sDEF_TIMESHIFT_SIZE = CameraSize._1920_1088.ordinal();
			sMAX_LIVE_EFFECT_SIZE = CameraSize._2592_1944.ordinal();

			if (sPadFonePadMode == false) {
				sPanoramaInputSize = CameraSize._1920_1088;
			} else {
				sPanoramaInputSize = CameraSize._1280_720;
			}

			sThumbnailInSampleSize = 1;
			// The self-timer position depends on pad mode, one value for each layout.
			if (sPadFonePadMode == false) {
				sSelfTimerPosition = new int[] { 0, 195 };
			} else {
				sSelfTimerPosition = new int[] { 560, 0 };
			}
			sForcePreviewSizeForTimeShift = true;
			sForcePreviewSizeForTimeShiftIndex = CameraSize._1920_1088.ordinal();

			preparePadFoneMode();

			sSupportVideoGLEffectList = false;
			sSphereGetCustomizedRotationByArcSoft = true ;
			sSphereCustomizedCalibrationByArcSoft = true ;
			break;
		case D_A11:
			sSupportFlash[0] = true;
			sSupportFlash[1] = true;
			sSupportUltraPixelMode[0] = true;
			sSupportTurboShutter[0] = true;

			CustomVideoProfile_480p = 10;
			sNeedToSetVideoSnapshotSize = true;
			sDEF_VIDEO_SNAPSHOT_WIDE = CameraSize._1920_1080.ordinal();
			sDEF_VIDEO_SNAPSHOT_NORMAL = CameraSize._1600_1200.ordinal();

			sPanoramaInputSize = CameraSize._1920_1080;
			sBeauty_WIDTH_SIZE_4_3 = 800;
			sBeauty_WIDTH_SIZE_16_9 = 800;
			sTURBO_SIZE_LIST[0][0] = CameraSize._1600_1200.ordinal();
			sTURBO_SIZE_LIST[0][1] = CameraSize._1600_900.ordinal();
			sDEF_TURBO_SIZE[0] = CameraSize._1600_900.ordinal();

			sMoveThresholdMax = 50;
			sNonMovingCount = 15;

			sSupportVideoGLEffectList = false;
			break;
		case D_A500KL:
			sSupportUltraPixelMode[0] = true;
			sSupportFlash[0] = true;
			sSupportFlash[1] = true;
			sSupportTurboShutter[0] = true;
            sModeSupportTIME_SHIFT[0] = true;

			CustomVideoProfile_480p = 10;
			sNeedToSetVideoSnapshotSize = true;
			sDEF_VIDEO_SNAPSHOT_WIDE = CameraSize._1920_1080.ordinal();
			sDEF_VIDEO_SNAPSHOT_NORMAL = CameraSize._1600_1200.ordinal();

			sPanoramaInputSize = CameraSize._1920_1080;
			sBeauty_WIDTH_SIZE_4_3 = 800;
			sBeauty_WIDTH_SIZE_16_9 = 800;			
			sMiniatureInputSize = CameraSize._1280_720;
            sTIMESHIFT_SIZE_LIST = new int[] { CameraSize._1920_1080.ordinal() };
            sDEF_TIMESHIFT_SIZE = CameraSize._1920_1080.ordinal();
			sTURBO_SIZE_LIST[0][0] = CameraSize._1600_1200.ordinal();
			sTURBO_SIZE_LIST[0][1] = CameraSize._1600_900.ordinal();
			sDEF_TURBO_SIZE[0] = CameraSize._1600_900.ordinal();
			sMAX_LIVE_EFFECT_SIZE = CameraSize._1920_1080.ordinal();

			sMoveThresholdMax = 50;
			sNonMovingCount = 15;
			sHiLightModeText[0] = 2;

			sSupportVideoGLEffectList = false;
			sSelfTimerPosition = new int[] { 0, 0 };
			break;
		case D_ME175KG:
			CustomVideoProfile_480p = 10;

			sPanoramaInputSize = CameraSize._1920_1080;

			sMoveThresholdMax = 50;
			sNonMovingCount = 25;

			sSupportVideoGLEffectList = false;
			break;
		case D_PF400CG:
            sSupportSinglePhotoRotation = false;
			sSupportUltraPixelMode[0] = true;
			sSupportTurboShutter[0] = true;
            sModeSupportTIME_SHIFT[0] = true;

			sNormalFPS = 30;
			java.util.Arrays.fill(sCustomHighSpeedFPS, -1);

			sPanoramaInputSize = CameraSize._1280_720;
			sMiniatureInputSize = CameraSize._1280_720;
            sTIMESHIFT_SIZE_LIST = new int[] { CameraSize._1920_1080.ordinal() };
            sDEF_TIMESHIFT_SIZE = CameraSize._1920_1080.ordinal();

			sMoveThresholdMax = 60;

			sTURBO_SIZE_LIST[0][0] = CameraSize._1600_1200.ordinal();
			sTURBO_SIZE_LIST[0][1] = CameraSize._1600_900.ordinal();
			sDEF_TURBO_SIZE[0] = CameraSize._1600_900.ordinal();

			sMAX_LIVE_EFFECT_SIZE = CameraSize._2048_1152.ordinal();
			sHiLightModeText[0] = 2;

			sThumbnailInSampleSize = 2;

			// In pad mode the self-timer position is removed, so getSelfTimerPosition returns null
			// and dumpCustomizeFeature logs null.
			if(!sPadFonePadMode)
               	sSelfTimerPosition = new int[] { 0, 35 };
			else
                sSelfTimerPosition = null;
            
			if (sPadFonePadMode == false) {
				sPreviewOffsetX_land = -10;
				sPreviewOffsetX_port = -10;
			} else {
				sPreviewOffsetX_land = 0;
				sPreviewOffsetX_port = 0;
			}

            break;
            case D_A400CG:
                sSupportSinglePhotoRotation = false;
                sModeSupportTIME_SHIFT[0] = true;
                sModeSupportVIDEO_LOW_LIGHT[0] = false;

                sNormalFPS = 30;
                java.util.Arrays.fill(sCustomHighSpeedFPS, -1);

                sPanoramaInputSize = CameraSize._1280_720;
                sBeauty_WIDTH_SIZE_4_3 = 960;
                sBeauty_WIDTH_SIZE_16_9 = 1280;
                sMiniatureInputSize = CameraSize._1280_720;
                sTIMESHIFT_SIZE_LIST = new int[] { CameraSize._1920_1080.ordinal() };
                sDEF_TIMESHIFT_SIZE = CameraSize._1920_1080.ordinal();

                sMoveThresholdMax = 60;

                sSupportISOList[1] = new ISO[] { ISO.ISO_AUTO, ISO.ISO_50, ISO.ISO_100, ISO.ISO_200 };
                sMAX_LIVE_EFFECT_SIZE = CameraSize._2048_1152.ordinal();

                sSelfTimerPosition = new int[] { 0, 35 };
                sThumbnailInSampleSize = 2;

                sPreviewOffsetX_land = -10;
                sPreviewOffsetX_port = -10;

            break;
            case D_ZC400CG:
                sSupportSinglePhotoRotation = false;
                sSupportUltraPixelMode[0] = true;
                sModeSupportTIME_SHIFT[0] = true;

                sNormalFPS = 30;
                java.util.Arrays.fill(sCustomHighSpeedFPS, -1);

                sPanoramaInputSize = CameraSize._1280_720;

                sBurstPanor_ResultImageFrame_land = 5;
                sBurstPanor_ResultImageFrame_port = 9;

                sBeauty_WIDTH_SIZE_4_3 = 960;
                sBeauty_WIDTH_SIZE_16_9 = 1280;
                sMiniatureInputSize = CameraSize._1280_720;
                sTIMESHIFT_SIZE_LIST = new int[] { CameraSize._1920_1080.ordinal() };
                sDEF_TIMESHIFT_SIZE = CameraSize._1920_1080.ordinal();

                sMoveThresholdMax = 60;

                sSupportISOList[1] = new ISO[] { ISO.ISO_AUTO, ISO.ISO_50, ISO.ISO_100, ISO.ISO_200 };
                sMAX_LIVE_EFFECT_SIZE = CameraSize._2048_1152.ordinal();

                sSelfTimerPosition = new int[] { 0, 35 };
                sHiLightModeText[0] = 2;
                sThumbnailInSampleSize = 2;

                sPreviewOffsetX_land = -10;
                sPreviewOffsetX_port = -10;

                break;
            case D_A450CG:
                sSupportSinglePhotoRotation = false;
                sSupportFlash[0] = true;
                sSupportUltraPixelMode[0] = true;
                sSupportTurboShutter[0] = true ;
                sModeSupportTIME_SHIFT[0] = true;

                sNormalFPS = 30;
                java.util.Arrays.fill(sCustomHighSpeedFPS, -1);

                sPanoramaInputSize = CameraSize._1280_720;
                sTURBO_SIZE_LIST[0] = new int[] { CameraSize._1600_1200.ordinal(),CameraSize._1600_900.ordinal() };
                sDEF_TURBO_SIZE[0] = CameraSize._1600_900.ordinal();

                sMiniatureInputSize = CameraSize._1280_720;
                sTIMESHIFT_SIZE_LIST = new int[] { CameraSize._1920_1080.ordinal() };
                sDEF_TIMESHIFT_SIZE = CameraSize._1920_1080.ordinal();

                sMoveThresholdMax = 60;

                sSupportISOList[1] = new ISO[] { ISO.ISO_AUTO, ISO.ISO_50, ISO.ISO_100, ISO.ISO_200 };
                sMAX_LIVE_EFFECT_SIZE = CameraSize._2048_1152.ordinal();

                sSelfTimerPosition = new int[] { 0, 35 };
                sHiLightModeText[0] = 2;
                sThumbnailInSampleSize = 2;
 
                sPreviewOffsetX_land = -10;
                sPreviewOffsetX_port = -10;
                break;
            case D_PF450CL:
                sSupportSinglePhotoRotation = false;
                sSupportFlash[0] = true;
                sModeSupportTIME_SHIFT[0] = true;
                sModeSupportVIDEO_LOW_LIGHT[0] = false;

                sNormalFPS = 30;
                java.util.Arrays.fill(sCustomHighSpeedFPS, -1);
                CustomVideoProfile_480p = 14;

                sPanoramaInputSize = CameraSize._1280_720;

                sBeauty_WIDTH_SIZE_4_3 = 960;
                sBeauty_WIDTH_SIZE_16_9 = 1280;
                sMiniatureInputSize = CameraSize._1280_720;
                sTIMESHIFT_SIZE_LIST = new int[] { CameraSize._1920_1080.ordinal() };
                sDEF_TIMESHIFT_SIZE = CameraSize._1920_1080.ordinal();

                sMoveThresholdMin = 5;

                sSupportISOList[1] = new ISO[] { ISO.ISO_AUTO, ISO.ISO_50, ISO.ISO_100, ISO.ISO_200 };
                sMAX_LIVE_EFFECT_SIZE = CameraSize._2048_1152.ordinal();

                sSelfTimerPosition = new int[] { 0, 35 };
                // Pad mode shifts the portrait preview without cutting it; the phone layout keeps
                // the offsets at 0 and cuts 17 on each orientation.
                if(sPadFonePadMode){
                    sPreviewOffsetX_land = 0;
                    sPreviewOffsetX_port = -63;
                    sPreviewCutX_land = 0;
                    sPreviewCutX_port = 0;  
                }
                else{
                    sPreviewOffsetX_land = 0;
                    sPreviewOffsetX_port = 0;
                    sPreviewCutX_land = 17;
                    sPreviewCutX_port = 17;
                }

                preparePadFoneMode();
             
                break;
                case D_ZC451CG:
                    sSupportSinglePhotoRotation = false;
                    sSupportFlash[0] = true;
                    sSupportUltraPixelMode[0] = true;
                    sSupportTurboShutter[0] = true ;
                    sModeSupportVIDEO_LOW_LIGHT[0] = true;
                    sModeSupportTIME_SHIFT[0] = true;

                    sNormalFPS = 30;
                    java.util.Arrays.fill(sCustomHighSpeedFPS, -1);

                    sPanoramaInputSize = CameraSize._1280_720;
                    sTURBO_SIZE_LIST[0] = new int[] { CameraSize._1280_960.ordinal(),CameraSize._1280_720.ordinal() };
                    sDEF_TURBO_SIZE[0] = CameraSize._1280_720.ordinal();

                    sBurstPanor_ResultImageFrame_land = 5;
                    sBurstPanor_ResultImageFrame_port = 9;

                    sMiniatureInputSize = CameraSize._1280_720;
                    sTIMESHIFT_SIZE_LIST = new int[] { CameraSize._1920_1080.ordinal() };
                    sDEF_TIMESHIFT_SIZE = CameraSize._1920_1080.ordinal();

                    sMoveThresholdMax = 60;

                    sSupportISOList[1] = new ISO[] { ISO.ISO_AUTO, ISO.ISO_50, ISO.ISO_100, ISO.ISO_200 };
                    sMAX_LIVE_EFFECT_SIZE = CameraSize._2048_1152.ordinal();

                    sSelfTimerPosition = new int[] { 0, 35 };
                    sHiLightModeText[0] = 2;
                    sThumbnailInSampleSize = 2;

                    sPreviewOffsetX_land = -10;
                    sPreviewOffsetX_port = -10;
                    break;

		case D_A502CG:
			sSupportSinglePhotoRotation = false;
			sSupportUltraPixelMode[0] = true;
			sSupportFlash[0] = true;
            sSupportFlash[1] = true;
			sSupportTurboShutter[0] = true;
            sModeSupportTIME_SHIFT[0] = true;

			sNormalFPS = 30;
			java.util.Arrays.fill(sCustomHighSpeedFPS, -1);

			sPanoramaInputSize = CameraSize._1920_1080;
			sBeauty_WIDTH_SIZE_4_3 = 1600 ;
			sBeauty_WIDTH_SIZE_16_9 = 1600 ;
			sMiniatureInputSize = CameraSize._1280_720;
            sTIMESHIFT_SIZE_LIST = new int[] { CameraSize._1600_1200.ordinal(),
                                               CameraSize._1600_900.ordinal()   
                                             };
		    sDEF_TIMESHIFT_SIZE = CameraSize._1600_900.ordinal();

			sMoveThresholdMin = 5;
			sTURBO_SIZE_LIST[0][0] = CameraSize._1600_1200.ordinal();
			sTURBO_SIZE_LIST[0][1] = CameraSize._1600_900.ordinal();
			sDEF_TURBO_SIZE[0] = CameraSize._1600_900.ordinal();
			sMAX_LIVE_EFFECT_SIZE = CameraSize._2048_1152.ordinal();
			sHiLightModeText[0] = 2;
			sThumbnailInSampleSize = 2;

			sSelfTimerPosition = new int[] { 0, 0 };
			// Rows read sNormalFPS, which this case set to 30 a few lines above; moving that
			// assignment below the table would store the default 24. Profile ids come from the
			// getters at this moment.
			sVideoSupportedList = new int[][] {

			{ getVideoProfileId_1080p(), sNormalFPS, 0, 2131231340, 1, 1, CameraSize._1920_1088.ordinal(), 0, 0, 0 },
	        { getVideoProfileId_1200p(), sNormalFPS, 0, 2131231338, 1, 1, CameraSize._1600_1200.ordinal(), 0, 0, 0 },
			{ getVideoProfileId_720p(), sNormalFPS, 0, 2131231342, 1, 1, CameraSize._1280_720.ordinal(), 0, 0, 0 },
			{ getVideoProfileId_480p(), sNormalFPS, 0, 2131231345, 1, 1, CameraSize._640_480.ordinal(), 0, 0, 0 },
			{ getVideoProfileId_QCIF(), sNormalFPS, 0, 2131231347, 1, 1, CameraSize._176_144.ordinal(), 0, 0, 0 },

			};


			break;
		case D_A500CG:
			sSupportSinglePhotoRotation = false;
			sSupportUltraPixelMode[0] = true;
			sSupportFlash[0] = true;
			sSupportFlash[1] = true;
			sSupportTurboShutter[0] = true;
			sModeSupportTIME_SHIFT[0] = true;

			sNormalFPS = 30;
			java.util.Arrays.fill(sCustomHighSpeedFPS, -1);

			sPanoramaInputSize = CameraSize._2048_1152;
			sBeauty_WIDTH_SIZE_4_3 = 1600 ;
			sBeauty_WIDTH_SIZE_16_9 = 1600 ;
			sMiniatureInputSize = CameraSize._1280_720;
			sTIMESHIFT_SIZE_LIST = new int[] { CameraSize._1600_1200.ordinal(), CameraSize._1600_900.ordinal() };
			sDEF_TIMESHIFT_SIZE = CameraSize._1600_900.ordinal();
			// Makes isTimeShiftWaitFrameReady true for this type.
			sTimeShiftWaitFrameReady = true;

			sMoveThresholdMin = 5;
			sTURBO_SIZE_LIST[0][0] = CameraSize._1600_1200.ordinal();
			sTURBO_SIZE_LIST[0][1] = CameraSize._1600_900.ordinal();
			sDEF_TURBO_SIZE[0] = CameraSize._1600_900.ordinal();
			sMAX_LIVE_EFFECT_SIZE = CameraSize._2048_1536.ordinal();
			sHiLightModeText[0] = 2;
			sThumbnailInSampleSize = 2;

			sSelfTimerPosition = new int[] { 0, 0 };
			sVideoSupportedList = new int[][] {

			{ getVideoProfileId_1080p(), sNormalFPS, 0, 2131231340, 1, 1, CameraSize._1920_1088.ordinal(), 0, 0, 0 },
			{ getVideoProfileId_1200p(), sNormalFPS, 0, 2131231338, 1, 1, CameraSize._1600_1200.ordinal(), 0, 0, 0 },
			{ getVideoProfileId_720p(), sNormalFPS, 0, 2131231342, 1, 1, CameraSize._1280_720.ordinal(), 0, 0, 0 },
			{ getVideoProfileId_480p(), sNormalFPS, 0, 2131231345, 1, 1, CameraSize._640_480.ordinal(), 0, 0, 0 },
			{ getVideoProfileId_QCIF(), sNormalFPS, 0, 2131231347, 1, 1, CameraSize._176_144.ordinal(), 0, 0, 0 },

			};
			// Requested here, but checkSupportGA in the last phase still clears it on non-user
			// builds or during monkey runs.
			sEnableGATracker = true;
			break;
		case D_A600CG:
			sSupportSinglePhotoRotation = false;
			sSupportUltraPixelMode[0] = true;
			sSupportFlash[0] = true;
			sSupportFlash[1] = true;
			sSupportTurboShutter[0] = true;
			sModeSupportTIME_SHIFT[0] = true;
			// Copies the memory tier read in the first phase, so sphere mode appears on the back
			// camera only on devices above 1 GiB.
			sModeSupportSPHERE[0] = sHighendDevice;

			sNormalFPS = 30;
			java.util.Arrays.fill(sCustomHighSpeedFPS, -1);

			sBeauty_WIDTH_SIZE_4_3 = 1600 ;
			sBeauty_WIDTH_SIZE_16_9 = 1600 ;
			sTIMESHIFT_SIZE_LIST = new int[] { CameraSize._1920_1080.ordinal() };
			sDEF_TIMESHIFT_SIZE = CameraSize._1920_1080.ordinal();
			sTimeShiftWaitFrameReady = true;

			sPanoramaInputSize = CameraSize._1920_1080;
			sMiniatureInputSize = CameraSize._1280_720;
			sTURBO_SIZE_LIST[0][0] = CameraSize._2048_1536.ordinal();
			sTURBO_SIZE_LIST[0][1] = CameraSize._2048_1152.ordinal();
			sDEF_TURBO_SIZE[0] = CameraSize._2048_1152.ordinal();
			sMAX_LIVE_EFFECT_SIZE = CameraSize._2048_1536.ordinal();
			sThumbnailInSampleSize = 2;

			sSelfTimerPosition = new int[] { 0, 23 };
			// One frame is dropped at the start of a burst; returned by
			// getBeginningNumBurstToDrop.
			sBeginningNumBurstToDrop = 1;
			sEnableGATracker = true;
			sEnableGATracker = true;
			// Makes isPreviewSizeSameAsVideoSize false for this type, the only case that clears
			// it.
			sSamePreviewAndVideoSize = false;
			sSphereGetCustomizedRotationByArcSoft = false;
			sSphereCustomizedCalibrationByArcSoft = false;
			break;
		case D_ME560CG:
			sSupportSinglePhotoRotation = false;

			sSupportICatchISP[0] = true;
			sSupportICatchISP[1] = true;

			sSupportUltraPixelMode[0] = true;
			sSupportTurboShutter[0] = true;
            sModeSupportTIME_SHIFT[0] = true;
            sTIMESHIFT_SIZE_LIST = new int[] { CameraSize._1920_1080.ordinal() };
            sDEF_TIMESHIFT_SIZE = CameraSize._1920_1080.ordinal();

			sNormalFPS = 30;
			java.util.Arrays.fill(sCustomHighSpeedFPS, -1);

			sPanoramaInputSize = CameraSize._2048_1152;

			sBurstPanor_ResultImageFrame_land = 6;
			sBurstPanor_ResultImageFrame_port = 10;

			sMiniatureInputSize = CameraSize._1280_720;
			sTURBO_SIZE_LIST[0][0] = CameraSize._1600_1200.ordinal();
			sTURBO_SIZE_LIST[0][1] = CameraSize._1600_900.ordinal();
			sDEF_TURBO_SIZE[0] = CameraSize._1600_900.ordinal();
			sMAX_LIVE_EFFECT_SIZE = CameraSize._2048_1152.ordinal();
			sHiLightModeText[0] = 2;
			sThumbnailInSampleSize = 1;
			break;
        case D_ME372CG:
            sSupportSinglePhotoRotation = false;
            sSupportVideoStable = false;
            sSupportICatchISP[0] = true;
            sSupportICatchISP[1] = true;
            sModeSupportHI_LIGHT[0] = false;
            sModeSupportVIDEO_LOW_LIGHT[0] = false;

            sNormalFPS = 30;
            sEffectRecordFPS = 18;
			sEffectRecordReadyFrame = 10;
            java.util.Arrays.fill(sCustomHighSpeedFPS, -1);

            sPanoramaInputSize = CameraSize._2048_1152;

            sBurstPanor_ResultImageFrame_land = 6;
            sBurstPanor_ResultImageFrame_port = 10;

            sMoveThresholdMax = 60;
            sThumbnailInSampleSize = 1;

            sMAX_LIVE_EFFECT_SIZE = CameraSize._2048_1152.ordinal();

            break;
        case D_ME372CL:
            sSupportSinglePhotoRotation = false;
            sModeSupportTIME_SHIFT[0] = true;
            sModeSupportHI_LIGHT[0] = false;
            sModeSupportVIDEO_LOW_LIGHT[0] = false;

            sNormalFPS = 30;
            sEffectRecordFPS = 18;
            sEffectRecordReadyFrame = 10;
            java.util.Arrays.fill(sCustomHighSpeedFPS, -1);

            sPanoramaInputSize = CameraSize._2048_1152;

            sBurstPanor_ResultImageFrame_land = 6;
            sBurstPanor_ResultImageFrame_port = 10;

            sTIMESHIFT_SIZE_LIST = new int[] { CameraSize._1920_1080.ordinal() };
            sDEF_TIMESHIFT_SIZE = CameraSize._1920_1080.ordinal();
            sMoveThresholdMax = 60;
            sThumbnailInSampleSize = 1;
            sMAX_LIVE_EFFECT_SIZE = CameraSize._2048_1152.ordinal();

            break;

        case D_ME175CG:
            sSupportSinglePhotoRotation = false;
            sModeSupportTIME_SHIFT[0] = true;
            sModeSupportHI_LIGHT[0] = false;
            sModeSupportVIDEO_LOW_LIGHT[0] = false;

            sNormalFPS = 30;

            java.util.Arrays.fill(sCustomHighSpeedFPS, -1);

			sPanoramaInputSize = CameraSize._1280_720;

			sBurstPanor_ResultImageFrame_land = 6;
			sBurstPanor_ResultImageFrame_port = 10;

			sTIMESHIFT_SIZE_LIST = new int[] { CameraSize._1920_1080.ordinal() };
            sDEF_TIMESHIFT_SIZE = CameraSize._1920_1080.ordinal();

			sMAX_LIVE_EFFECT_SIZE = CameraSize._2048_1152.ordinal();

			sMoveThresholdMax = 60;
			sThumbnailInSampleSize = 1;

			break;
		case D_ME302C:
			sSupportLightSensor = false;
			sSupportSinglePhotoRotation = false;
			sModeSupportHDR[0] = false;
			sModeSupportHDR[1] = false;
			sModeSupportBEAUTIFICATION[0] = false;
			sModeSupportBEAUTIFICATION[1] = false;
			sModeSupportGIF[0] = false;
			sModeSupportGIF[1] = false;
			sModeSupportSELF_SHOTS[0] = false;
			sModeSupportHI_LIGHT[0] = false;
			sModeSupportPIC_CLEAR[0] = false;
			sModeSupportBEST_PIC[0] = false;
			sModeSupportMINIATURE[0] = false;
			sModeSupportDEFOCUS[0] = false;

			sNormalFPS = 30;
			// Rows here use a literal 30 instead of sNormalFPS, so they do not follow later
			// changes to that field.
			sVideoSupportedList = new int[][] {

			{ getVideoProfileId_1080p(), 30, 0, 2131231340, 1, 1, CameraSize._1920_1088.ordinal(), 0, 0, 0 },
			{ getVideoProfileId_720p(), 30, 0, 2131231342, 1, 1, CameraSize._1280_720.ordinal(), 0, 0, 0 },
			{ getVideoProfileId_480p(), 30, 0, 2131231345, 1, 1, CameraSize._640_480.ordinal(), 0, 0, 0 },

			};

			sBurstPanor_ResultImageFrame_land = 6;
			sBurstPanor_ResultImageFrame_port = 10;
			sThumbnailInSampleSize = 1;
			break;
		case D_M81TA:
			sSupportSinglePhotoRotation = false;
			// Front burst capture is removed and zoom during recording is off for both cameras.
			sSupportBurstCapture[1] = false;
			sSupportZoomInRecord[0] = false;
			sSupportZoomInRecord[1] = false;
			sModeSupportHDR[1] = false;
			sModeSupportGIF[1] = false;
			sModeSupportNIGHT[1] = false;
			sModeSupportHI_LIGHT[0] = false;
			sModeSupportVIDEO_LOW_LIGHT[0] = false;

			sNormalFPS = 30;
			sVideoSupportedList = new int[][] {

			{ getVideoProfileId_1080p(), 30, 0, 2131231340, 1, 1, CameraSize._1920_1088.ordinal(), 0, 0, 0 },
			{ getVideoProfileId_720p(), 30, 0, 2131231342, 1, 1, CameraSize._1280_720.ordinal(), 0, 0, 0 },
			{ getVideoProfileId_480p(), 30, 0, 2131231345, 1, 1, CameraSize._640_480.ordinal(), 0, 0, 0 },

			};

			sPanoramaInputSize = CameraSize._1280_720;
			sBurstPanor_ResultImageFrame_land = 6;
			sBurstPanor_ResultImageFrame_port = 10;
			break;
		case D_FE170CG:
			sSupportISOList[1] = new ISO[] { ISO.ISO_AUTO, ISO.ISO_50, ISO.ISO_100, ISO.ISO_200 };
			sSupportSinglePhotoRotation = false;
			sSupportTurboShutter[0] = false;
			sModeSupportTIME_SHIFT[0] = true;
			sModeSupportDEFOCUS[0] = false;
			sModeSupportVIDEO_LOW_LIGHT[0] = false;

			sNormalFPS = 30;
			java.util.Arrays.fill(sCustomHighSpeedFPS, -1);
			sEffectRecordReadyFrame = 10;

			sPanoramaInputSize = CameraSize._1280_720;
			sMiniatureInputSize = CameraSize._1280_720;
			sTIMESHIFT_SIZE_LIST = new int[] { CameraSize._1280_720.ordinal() };
			sDEF_TIMESHIFT_SIZE = CameraSize._1280_720.ordinal();

			sMoveThresholdMax = 60;
			sMAX_LIVE_EFFECT_SIZE = CameraSize._1600_1200.ordinal();

			sTURBO_SIZE_LIST[0][0] = CameraSize._1600_1200.ordinal();
			sTURBO_SIZE_LIST[0][1] = CameraSize._1280_720.ordinal();
			sDEF_TURBO_SIZE[0] = CameraSize._1280_720.ordinal();
			sHiLightModeText[0] = 2;
			sSelfTimerPosition = new int[] { 0, 35 };
			break;
		case D_TX201LA:
			sSupportSinglePhotoRotation = false;
			sSupportICatchISP[0] = true;
			sSupportBurstCapture[1] = false;
			sSupportZoomInRecord[1] = false;
			sModeSupportHDR[1] = false;
			sModeSupportGIF[1] = false;
			sModeSupportNIGHT[1] = false;
			sModeSupportHI_LIGHT[1] = false;
			sModeSupportVIDEO_LOW_LIGHT[0] = false;

			sNormalFPS = 30;
			java.util.Arrays.fill(sCustomHighSpeedFPS, -1);

			sPanoramaInputSize = CameraSize._2048_1152;
			sBurstPanor_ResultImageFrame_land = 6;
			sBurstPanor_ResultImageFrame_port = 10;

			// A null front list makes isSupportISO false for the front camera and
			// getSupportISOList return null for it.
			sSupportISOList[1] = null;
			sThumbnailInSampleSize = 1;
			break;
		case D_TX201LAF:
			sSupportSinglePhotoRotation = false;
			sSupportBurstCapture[1] = false;
			sSupportZoomInRecord[1] = false;
			sModeSupportTIME_SHIFT[0] = true;
			sModeSupportHDR[1] = false;
			sModeSupportGIF[1] = false;
			sModeSupportNIGHT[1] = false;
			sModeSupportHI_LIGHT[1] = false;
			sModeSupportVIDEO_LOW_LIGHT[0] = false;

			sNormalFPS = 30;
			sEffectRecordReadyFrame = 10;
			java.util.Arrays.fill(sCustomHighSpeedFPS, -1);

			sPanoramaInputSize = CameraSize._2048_1152;
			sBurstPanor_ResultImageFrame_land = 6;
			sBurstPanor_ResultImageFrame_port = 10;

			sMoveThresholdMin = 5;
			sSupportISOList[1] = null;
			sThumbnailInSampleSize = 1;
			sMAX_LIVE_EFFECT_SIZE = CameraSize._2048_1152.ordinal();
			break;
		case D_FE171CG:
			sSupportSinglePhotoRotation = false;
			sSupportLightSensor = false;
			sModeSupportTIME_SHIFT[0] = true;
			sModeSupportVIDEO_HIGH_SPEED[0] = false;
			sModeSupportVIDEO_SLOW_MOTION[0] = false;
			sSupportUltraPixelMode[0] = true;
			sHiLightModeText[0] = 2;

			sNormalFPS = 30;
			java.util.Arrays.fill(sCustomHighSpeedFPS, -1);
			sPhotoViewSampleSize = 2;

			sPanoramaInputSize = CameraSize._1280_720;
			sBurstPanor_ResultImageFrame_land = 4;
			sBurstPanor_ResultImageFrame_port = 8;

			sTIMESHIFT_SIZE_LIST = new int[] { CameraSize._1280_720.ordinal() };
			sDEF_TIMESHIFT_SIZE = CameraSize._1280_720.ordinal();

			sEffectRecordFPS = 18;
			sEffectRecordReadyFrame = 10;

			sMAX_LIVE_EFFECT_SIZE = CameraSize._2048_1536.ordinal();

			sMoveThresholdMin = 5;
			sSupportTurboShutter[0] = true;
			sTURBO_SIZE_LIST[0] = new int[] { CameraSize._1600_1200.ordinal(), CameraSize._1600_900.ordinal() };
			sDEF_TURBO_SIZE[0] = CameraSize._1600_900.ordinal();
			// Sizes for checkSameDeviceCapability, which lowers the turbo sizes for a camera that
			// does not list them.
			sDeviceCapabilitySizeIndex[0] = CameraSize._3264_2448.ordinal();
			sDeviceCapabilitySizeIndex[1] = CameraSize._1600_1200.ordinal();
			sThumbnailInSampleSize = 1;
			break;
		case D_ME171C:
			sSupportSinglePhotoRotation = false;
			sSupportLightSensor = false;
			sModeSupportTIME_SHIFT[0] = true;
			sModeSupportVIDEO_HIGH_SPEED[0] = false;
			sModeSupportVIDEO_SLOW_MOTION[0] = false;
			sSupportUltraPixelMode[0] = true;

			sNormalFPS = 30;
			java.util.Arrays.fill(sCustomHighSpeedFPS, -1);

			sPanoramaInputSize = CameraSize._1280_720;
			sBurstPanor_ResultImageFrame_land = 4;
			sBurstPanor_ResultImageFrame_port = 8;

			sTIMESHIFT_SIZE_LIST = new int[] { CameraSize._1280_720.ordinal() };
			sDEF_TIMESHIFT_SIZE = CameraSize._1280_720.ordinal();

			sEffectRecordFPS = 18;
			sEffectRecordReadyFrame = 10;

			sMAX_LIVE_EFFECT_SIZE = CameraSize._2048_1536.ordinal();

			sMoveThresholdMin = 5;
			sModeSupportHI_LIGHT[0] = true;
			sModeSupportVIDEO_LOW_LIGHT[0] = true;
			sHiLightModeText[0] = 2;
			sSupportTurboShutter[0] = true;
			sTURBO_SIZE_LIST[0] = new int[] { CameraSize._1600_1200.ordinal(), CameraSize._1600_900.ordinal() };
			sDEF_TURBO_SIZE[0] = CameraSize._1600_900.ordinal();
			sDeviceCapabilitySizeIndex[0] = CameraSize._3264_2448.ordinal();
			sDeviceCapabilitySizeIndex[1] = CameraSize._1600_1200.ordinal();
			sThumbnailInSampleSize = 1;
			sPhotoViewSampleSize = 2;
			break;
		case D_P1802:
			sSupportBurstPhotoRotation = true;
			sModeSupportHDR[0] = false;
			sModeSupportHDR[1] = false;
			sModeSupportNIGHT[0] = false;
			sModeSupportNIGHT[1] = false;
			sModeSupportSELF_SHOTS[0] = false;
			sModeSupportBURST_PANORAMA[0] = false;
			sModeSupportHI_LIGHT[0] = false;
			sModeSupportPIC_CLEAR[0] = false;
			sModeSupportBEST_PIC[0] = false;
			sModeSupportMINIATURE[0] = false;
			sModeSupportDEFOCUS[0] = false;

			sBeauty_WIDTH_SIZE_4_3 = 1280;
			sBeauty_WIDTH_SIZE_16_9 = 1920;
			sMoveThresholdMin = 1;
			sSupportISOList[1] = null;
			sTURBO_SIZE_LIST[0][0] = CameraSize._1280_960.ordinal();
			sTURBO_SIZE_LIST[0][1] = CameraSize._1920_1080.ordinal();
			sDEF_TURBO_SIZE[0] = CameraSize._1920_1080.ordinal();
			sThumbnailInSampleSize = 1;
			break;
		case D_TF701T:
			sSupportTurboShutter[0] = true;
			sSupportBurstPhotoRotation = true;
			// Hides the infinity-focus option and marks ISO and EV as incompatible; no other case
			// changes either flag.
			sShowInfinityFocusOption = false;
			sIncompatibleIsoAndEv = true;
			sSupportHighSpeedRecord[0] = true;
			sSupportHighSpeedRecord[1] = true;
			// Anti-banding is removed for the front camera only.
			sSupportAntiBanding[1] = false;
			sModeSupportHI_LIGHT[0] = false;
			sModeSupportVIDEO_LOW_LIGHT[0] = false;

			// The last five rows reuse profile ids with other frame rates and _HIGH or _SLOW size
			// entries, with 0 in the fifth column where the first four rows have 1; the last
			// column is 1 only for the two _SLOW rows.
			sVideoSupportedList = new int[][] {

			{ getVideoProfileId_1080p(), sNormalFPS, 0, 2131231340, 1, 1, CameraSize._1920_1088.ordinal(), 0, 0, 0 },
			{ getVideoProfileId_720p(), sNormalFPS, 0, 2131231342, 1, 1, CameraSize._1280_720.ordinal(), 0, 0, 0 },
			{ getVideoProfileId_480p(), sNormalFPS, 0, 2131231345, 1, 1, CameraSize._640_480.ordinal(), 0, 0, 0 },
			{ getVideoProfileId_QCIF(), sNormalFPS, 0, 2131231347, 1, 1, CameraSize._176_144.ordinal(), 0, 0, 0 },
			{ getVideoProfileId_1080p(), 30, 0, 2131231339, 0, 1, CameraSize._1920_1088_HIGH.ordinal(), 0, 0, 0 },
			{ getVideoProfileId_720p(), 60, 0, 2131231341, 0, 1, CameraSize._1280_720_HIGH.ordinal(), 0, 0, 0 },
			{ getVideoProfileId_480p(), 60, 0, 2131231344, 0, 1, CameraSize._640_480_HIGH.ordinal(), 0, 0, 0 },
			{ getVideoProfileId_720p(), 60, 0, 2131231342, 0, 1, CameraSize._1280_720_SLOW.ordinal(), 0, 0, 1 },
			{ getVideoProfileId_480p(), 60, 0, 2131231345, 0, 1, CameraSize._640_480_SLOW.ordinal(), 0, 0, 1 },

			};

			sSupportVideoGLEffectList = false;
			sBeauty_WIDTH_SIZE_4_3 = 960;
			sBeauty_WIDTH_SIZE_16_9 = 1280;
			sMoveThresholdMin = 1;
			// Back list without ISO 50; front ISO is removed just below.
			sSupportISOList[0] = new ISO[] { ISO.ISO_AUTO, ISO.ISO_100, ISO.ISO_200, ISO.ISO_400, ISO.ISO_800 };
			sSupportISOList[1] = null;
			sTURBO_SIZE_LIST[0][0] = CameraSize._2048_1536.ordinal();
			sTURBO_SIZE_LIST[0][1] = CameraSize._1920_1080.ordinal();
			sDEF_TURBO_SIZE[0] = CameraSize._1920_1080.ordinal();
			sThumbnailInSampleSize = 1;
			break;
		case D_ME180A:
			sSupportLightSensor = false;
			sSupportBurstPhotoRotation = true;
			sSupportICatchISP[0] = true;
			sSupportICatchISP[1] = true;
			sNormalFPS = 30;
			sPanoramaInputSize = CameraSize._1280_960;
			break;
		case D_ME102A:
			sSupportLightSensor = false;
			sSupportBurstPhotoRotation = true;
			sNormalFPS = 30;
			sPanoramaInputSize = CameraSize._1280_960;
			sSupportISOList[0] = new ISO[] { ISO.ISO_AUTO, ISO.ISO_100, ISO.ISO_200 };
			sSupportISOList[1] = null;
			break;
		case D_ME173X:
			sSupportBurstPhotoRotation = true;
			sSupportFlash[0] = true;
			sSupportFlash[1] = true;
			sSupportBurstCapture[0] = false;
			sSupportBurstCapture[1] = false;
			// This case moves all five standard profile ids, so the video-profile getters return
			// these values for this type.
			CustomVideoProfile_1080p = 12;
			CustomVideoProfile_720p = 11;
			CustomVideoProfile_480p = 10;
			CustomVideoProfile_CIF = 9;
			CustomVideoProfile_QCIF = 8;
			break;
		case D_TF303CL:
			// Overrides the RAM-derived tier: getLiveEffectMaxSize then treats the device as not
			// high-end, and getTimeShiftImageCount gives 10 unless s4GHighendDevice, which this
			// line leaves alone, is true. Because the RAM query does not repeat, a later pass does
			// not restore the flag.
			sHighendDevice = false;
			sSupportSinglePhotoRotation = false;
			sSupportTurboShutter[0] = false;
			sModeSupportTIME_SHIFT[0] = true;
			sModeSupportDEFOCUS[0] = true;
			sModeSupportHI_LIGHT[0] = false;
			sModeSupportVIDEO_LOW_LIGHT[0] = false;
			sModeSupportMINIATURE[0] = false;
			sModeSupportVIDEO_MINIATURE[0] = false;

			sNormalFPS = 30;
			java.util.Arrays.fill(sCustomHighSpeedFPS, -1);
			sSupportVideoGLEffectList = false;

			sPanoramaInputSize = CameraSize._1920_1080;
			sMiniatureInputSize = CameraSize._1920_1080;
			sMoveThresholdMax = 60;
			sMAX_LIVE_EFFECT_SIZE = CameraSize._2048_1152.ordinal();
			sTIMESHIFT_SIZE_LIST = new int[] { CameraSize._1920_1080.ordinal() };
			sDEF_TIMESHIFT_SIZE = CameraSize._1920_1080.ordinal();
			sTURBO_SIZE_LIST[0][0] = CameraSize._1600_1200.ordinal();
			sTURBO_SIZE_LIST[0][1] = CameraSize._1280_720.ordinal();
			sDEF_TURBO_SIZE[0] = CameraSize._1280_720.ordinal();
			sHiLightModeText[0] = 2;
			sSelfTimerPosition = new int[] { 0, 35 };
			break;
		case D_TF303K:
			sSupportSinglePhotoRotation = false;
			sSupportBurstPhotoRotation = true;
			sSupportTurboShutter[0] = false;
			sModeSupportTIME_SHIFT[0] = true;
			sModeSupportDEFOCUS[0] = true;
			sModeSupportHI_LIGHT[0] = false;
			sModeSupportVIDEO_LOW_LIGHT[0] = false;

			java.util.Arrays.fill(sCustomHighSpeedFPS, -1);
			// The 480p profile is remapped only on API level 19 and below.
			if (Build.VERSION.SDK_INT <= 19) {
				CustomVideoProfile_480p = 10;
			}
			sSupportVideoGLEffectList = false;

			sPanoramaInputSize = CameraSize._1920_1080;
			sMiniatureInputSize = CameraSize._1920_1080;
			sMoveThresholdMax = 60;
			sMAX_LIVE_EFFECT_SIZE = CameraSize._2048_1152.ordinal();
			sTIMESHIFT_SIZE_LIST = new int[] { CameraSize._1920_1080.ordinal() };
			sDEF_TIMESHIFT_SIZE = CameraSize._1920_1080.ordinal();
			sTURBO_SIZE_LIST[0][0] = CameraSize._1600_1200.ordinal();
			sTURBO_SIZE_LIST[0][1] = CameraSize._1280_720.ordinal();
			sDEF_TURBO_SIZE[0] = CameraSize._1280_720.ordinal();
			sHiLightModeText[0] = 2;
			sSelfTimerPosition = new int[] { 0, 35 };
			break;
		case D_A503ML:
			sNormalFPS = 30;
			// Turns the listed capabilities and modes off for both cameras in place, leaving on
			// only the modes this case does not mention, such as normal, effect and normal video.
			java.util.Arrays.fill(sSupportBurstCapture, false);
			java.util.Arrays.fill(sSupportHighSpeedRecord, false);
			java.util.Arrays.fill(sSupportTurboShutter, false);
			java.util.Arrays.fill(sSupportFlash, false);
			java.util.Arrays.fill(sModeSupportHDR, false);
			java.util.Arrays.fill(sModeSupportNIGHT, false);
			java.util.Arrays.fill(sModeSupportBEAUTIFICATION, false);
			java.util.Arrays.fill(sModeSupportGIF, false);
			java.util.Arrays.fill(sModeSupportSELF_SHOTS, false);
			java.util.Arrays.fill(sModeSupportBURST_PANORAMA, false);
			java.util.Arrays.fill(sModeSupportHI_LIGHT, false);
			java.util.Arrays.fill(sModeSupportPIC_CLEAR, false);
			java.util.Arrays.fill(sModeSupportBEST_PIC, false);
			java.util.Arrays.fill(sModeSupportMINIATURE, false);
			java.util.Arrays.fill(sModeSupportDEFOCUS, false);
			java.util.Arrays.fill(sModeSupportTIME_SHIFT, false);
			java.util.Arrays.fill(sModeSupportSPHERE, false);
			java.util.Arrays.fill(sModeSupportVIDEO_TIME_LAPSE_INTERVAL, false);
			java.util.Arrays.fill(sModeSupportVIDEO_LOW_LIGHT, false);
			java.util.Arrays.fill(sModeSupportVIDEO_HIGH_SPEED, false);
			java.util.Arrays.fill(sModeSupportVIDEO_SLOW_MOTION, false);
			java.util.Arrays.fill(sModeSupportVIDEO_MINIATURE, false);
			sSelfTimerPosition = new int[] { 0, 0 };
			sThumbnailInSampleSize = 2;
			sSupportSinglePhotoRotation = false;
			break;
		case D_ME103K:
			sSupportSinglePhotoRotation = false;
			sSupportBurstPhotoRotation = true;
			sSupportTurboShutter[0] = false;
			sModeSupportTIME_SHIFT[0] = true;
			sModeSupportDEFOCUS[0] = true;
			sModeSupportHI_LIGHT[0] = false;
			sModeSupportVIDEO_LOW_LIGHT[0] = false;

			java.util.Arrays.fill(sCustomHighSpeedFPS, -1);
			if (Build.VERSION.SDK_INT <= 19) {
				CustomVideoProfile_480p = 10;
			}
			sSupportVideoGLEffectList = false;

			sPanoramaInputSize = CameraSize._1920_1080;
			sBurstPanor_ResultImageFrame_land = 5;
			sBurstPanor_ResultImageFrame_port = 9;
			sMiniatureInputSize = CameraSize._1920_1080;
			sMoveThresholdMax = 60;
			sMAX_LIVE_EFFECT_SIZE = CameraSize._2048_1152.ordinal();
			sForcePreviewSizeForTimeShift = true;
			sForcePreviewSizeForTimeShiftIndex = CameraSize._1920_1080.ordinal();
			sTIMESHIFT_SIZE_LIST = new int[] { CameraSize._1920_1080.ordinal() };
			sDEF_TIMESHIFT_SIZE = CameraSize._1920_1080.ordinal();
			sTURBO_SIZE_LIST[0][0] = CameraSize._1600_1200.ordinal();
			sTURBO_SIZE_LIST[0][1] = CameraSize._1280_720.ordinal();
			sDEF_TURBO_SIZE[0] = CameraSize._1280_720.ordinal();
			sSelfTimerPosition = new int[] { 0, 35 };
			// Sizes checked later by checkSameDeviceCapability, which for this type drops back
			// defocus and shrinks several sizes when a camera lacks its size.
			sDeviceCapabilitySizeIndex[0] = CameraSize._1920_1080.ordinal();
			sDeviceCapabilitySizeIndex[1] = CameraSize._640_480.ordinal();
			sSupportISOList[1] = new ISO[] { ISO.ISO_AUTO, ISO.ISO_50, ISO.ISO_100, ISO.ISO_200 };
			break;
		// Device types with no case keep the field initializer values, plus anything left by an
		// earlier pass.
		default:
			break;
		}

	}

	/**
	 * Call before the checkCameraCapabilityForDevice(context)
	 * 
	 * @param context
	 */
	protected void checkCameraCapabilityBefore(Context context) {
		// Probes run before the device switch so cases can overwrite them; the parser is prepared
		// last so it exists when a case calls getParserBoolean.
		checkSupportLightSensor(context);
        checkSupportSphereMode(context);
        checkDeviceTotalRAM(context) ;
		prepareParser(context);
	}

	/**
	 * Call after the checkCameraCapabilityForDevice(context)
	 * 
	 * @param context
	 */
	protected void checkCameraCapabilityAfter(Context context) {
		// The tracker check and the shutter-sound read run after the device cases, so the cases
		// cannot override their outcome, except that a case can request the tracker.
		checkSupportGA();
        checkIsSupportShutterSound();

		if (DEBUG) {
			dumpCustomizeFeature();
		}
		// After this, getParserBoolean and getParserInteger return their defaults until the next
		// pass prepares a parser again.
		releaseParser();
	}

    void checkIsSupportShutterSound(){
        // Any value other than "0" marks the sound as forced. Example: a value of "1" sets
        // sSupportShutterSound false and isSupportEnforceShutterSound then returns true; a missing
        // property reads as "0".
        String isForcedString = SystemProperties.get("ro.camera.sound.forced", "0");
        if (isForcedString.equals("0")){
            sSupportShutterSound = true;
        } else {
            sSupportShutterSound = false;
        }
    }

    /**
     * A null size list or an index of -1 counts as a match, so devices without a configured size
     * are never downgraded by checkSameDeviceCapability.
     */
    protected boolean isSameSKUByDeviceResolution(List<Camera.Size> sizeList, int cameraId, int whichSize) {
        if (sizeList == null || whichSize == -1)
            return true;

        // whichSize must be a valid row of CameraParam.sCameraSize; device cases store CameraSize
        // ordinals here, so the enum and that table must line up.
        int targetWidth = CameraParam.sCameraSize[whichSize][0];
        int targetheight = CameraParam.sCameraSize[whichSize][1];

        for (Camera.Size size : sizeList) {
            if(size.width == targetWidth && size.height == targetheight)
                return true;
        }

        return false;
    }

    /**
     * Only lowers settings, for the device types below, when the camera does not list the
     * configured size; it has to run after a detection pass, since a later pass reassigns fields
     * such as sPanoramaInputSize and sTIMESHIFT_SIZE_LIST from the device case.
     */
    protected void checkSameDeviceCapability(List<Camera.Size> sizeList, int cameraId){
        int whichSize = getDeviceCapabilitySizeIndex(cameraId);
        if(!isSameSKUByDeviceResolution(sizeList, cameraId, whichSize)){
            // reset by same device capability
            switch (Utility.getDeviceType()) {

                    // For these two types the front camera gets a shorter ISO list and the back
                    // loses turbo shutter, along with smaller panorama and time-shift sizes.
                    case D_ME176C:
                    case D_ME181C:
                    sSupportISOList[1] = new ISO[] { ISO.ISO_AUTO, ISO.ISO_50, ISO.ISO_100, ISO.ISO_200 };
                    sSupportTurboShutter[0] = false;

                    sPanoramaInputSize = CameraSize._1280_720;

                    sTIMESHIFT_SIZE_LIST = new int[] { CameraSize._1280_720.ordinal() };
                    sDEF_TIMESHIFT_SIZE = CameraSize._1280_720.ordinal();
                    break;

                case D_FE171CG:
                    sTURBO_SIZE_LIST[0][0] = CameraSize._1280_960.ordinal();
                    sTURBO_SIZE_LIST[0][1] = CameraSize._1280_720.ordinal();
                    sDEF_TURBO_SIZE[0] = CameraSize._1280_720.ordinal();
                    break;

                case D_ME171C:
                    sTURBO_SIZE_LIST[0][0] = CameraSize._1280_960.ordinal();
                    sTURBO_SIZE_LIST[0][1] = CameraSize._1280_720.ordinal();
                    sDEF_TURBO_SIZE[0] = CameraSize._1280_720.ordinal();
                    break;

                // Besides smaller sizes, this turns off the forced time-shift preview and back
                // defocus when the configured size is missing.
                case D_ME103K:
                    sModeSupportDEFOCUS[0] = false;
                    sPanoramaInputSize = CameraSize._1280_720;
                    sMiniatureInputSize = CameraSize._1280_720;
                    sMAX_LIVE_EFFECT_SIZE = CameraSize._1600_1200.ordinal();
                    sForcePreviewSizeForTimeShift = false;
                    sTIMESHIFT_SIZE_LIST = new int[] { CameraSize._1280_720.ordinal() };
                    sDEF_TIMESHIFT_SIZE = CameraSize._1280_720.ordinal();
                    break;
                    
                default:
                    break ;
            }
        }
        
    }
	
	/**
	 * Logging only; each size lookup indexes CameraParam.sCameraSize with a stored ordinal, so
	 * every stored ordinal must be a valid row of that table.
	 */
	void dumpCustomizeFeature() {
		// / Feature : Hardware Capability / BSP Support ///
		Log.d("CameraApp", DEBUGTAG + "  ----- Feature Support : Hardware Capability / BSP Support -----");
		Log.d("CameraApp", DEBUGTAG + "sSupportLightSensor = " + sSupportLightSensor);
		Log.d("CameraApp", DEBUGTAG + "sSupportMicroCard = " + sSupportMicroCard);
		Log.d("CameraApp", DEBUGTAG + "sSupportSinglePhotoRotation = " + sSupportSinglePhotoRotation);
		Log.d("CameraApp", DEBUGTAG + "sSupportBurstPhotoRotation = " + sSupportBurstPhotoRotation);
		Log.d("CameraApp", DEBUGTAG + "sSupportVoiceCommand = " + sSupportVoiceCommand);
		Log.d("CameraApp", DEBUGTAG + "sShowInfinityFocusOption = " + sShowInfinityFocusOption);
		Log.d("CameraApp", DEBUGTAG + "sNeedToSetVideoSnapshotSize = " + sNeedToSetVideoSnapshotSize);
		Log.d("CameraApp", DEBUGTAG + "sIncompatibleIsoAndEv = " + sIncompatibleIsoAndEv);
		Log.d("CameraApp", DEBUGTAG + "sSupportEIS = " + sSupportEIS);
		Log.d("CameraApp", DEBUGTAG + "sSupportPicZoom = " + sSupportPicZoom);
		Log.d("CameraApp", DEBUGTAG + "sSupportICatchISP = { " + sSupportICatchISP[0] + " , " + sSupportICatchISP[1] + " }");
        Log.d("CameraApp", DEBUGTAG + "sSupportFlash = { " + sSupportFlash[0] + " , " + sSupportFlash[1] + " }");
		Log.d("CameraApp", DEBUGTAG + "sSupportAntiBanding = { " + sSupportAntiBanding[0] + " , " + sSupportAntiBanding[1] + " }");
		Log.d("CameraApp", DEBUGTAG + "sSupportOptimization = { " + sSupportOptimization[0] + " , " + sSupportOptimization[1] + " }");
		Log.d("CameraApp", DEBUGTAG + "sSupportBurstCapture = { " + sSupportBurstCapture[0] + " , " + sSupportBurstCapture[1] + " }");
		Log.d("CameraApp", DEBUGTAG + "sSupportZoomInRecord = { " + sSupportZoomInRecord[0] + " , " + sSupportZoomInRecord[1] + " }");
		Log.d("CameraApp", DEBUGTAG + "sSupportHighSpeedRecord = { " + sSupportHighSpeedRecord[0] + " , " + sSupportHighSpeedRecord[1]
				+ " }");
		Log.d("CameraApp", DEBUGTAG + "sSupportUltraPixelMode = { " + sSupportUltraPixelMode[0] + " , " + sSupportUltraPixelMode[1]
				+ " }");
		Log.d("CameraApp", DEBUGTAG + "sSupportTurboShutter = { " + sSupportTurboShutter[0] + " , " + sSupportTurboShutter[1] + " }");


		// / Feature : Modes for Still Camera ///
		Log.d("CameraApp", DEBUGTAG + "  ----- Feature Support : Modes for Still Camera -----");
		Log.d("CameraApp", DEBUGTAG + "sModeSupportNORMAL = { " + sModeSupportNORMAL[0] + " , " + sModeSupportNORMAL[1] + " }");
		Log.d("CameraApp", DEBUGTAG + "sModeSupportHDR = { " + sModeSupportHDR[0] + " , " + sModeSupportHDR[1] + " }");
		Log.d("CameraApp", DEBUGTAG + "sModeSupportNIGHT = { " + sModeSupportNIGHT[0] + " , " + sModeSupportNIGHT[1] + " }");
		Log.d("CameraApp", DEBUGTAG + "sModeSupportBEAUTIFICATION = { " + sModeSupportBEAUTIFICATION[0] + " , "
				+ sModeSupportBEAUTIFICATION[1] + " }");
		Log.d("CameraApp", DEBUGTAG + "sModeSupportGIF = { " + sModeSupportGIF[0] + " , " + sModeSupportGIF[1] + " }");
		Log.d("CameraApp", DEBUGTAG + "sModeSupportSELF_SHOTS = { " + sModeSupportSELF_SHOTS[0] + " , " + sModeSupportSELF_SHOTS[1]
				+ " }");
		Log.d("CameraApp", DEBUGTAG + "sModeSupportBURST_PANORAMA = { " + sModeSupportBURST_PANORAMA[0] + " , "
				+ sModeSupportBURST_PANORAMA[1] + " }");
		Log.d("CameraApp", DEBUGTAG + "sModeSupportHI_LIGHT = { " + sModeSupportHI_LIGHT[0] + " , " + sModeSupportHI_LIGHT[1] + " }");
		Log.d("CameraApp", DEBUGTAG + "sModeSupportPIC_CLEAR = { " + sModeSupportPIC_CLEAR[0] + " , " + sModeSupportPIC_CLEAR[1] + " }");
		Log.d("CameraApp", DEBUGTAG + "sModeSupportBEST_PIC = { " + sModeSupportBEST_PIC[0] + " , " + sModeSupportBEST_PIC[1] + " }");
		Log.d("CameraApp", DEBUGTAG + "sModeSupportMINIATURE = { " + sModeSupportMINIATURE[0] + " , " + sModeSupportMINIATURE[1] + " }");
		Log.d("CameraApp", DEBUGTAG + "sModeSupportDEFOCUS = { " + sModeSupportDEFOCUS[0] + " , " + sModeSupportDEFOCUS[1] + " }");
		Log.d("CameraApp", DEBUGTAG + "sModeSupportTIME_SHIFT = { " + sModeSupportTIME_SHIFT[0] + " , " + sModeSupportTIME_SHIFT[1]
				+ " }");
		Log.d("CameraApp", DEBUGTAG + "sModeSupportSPHERE = { " + sModeSupportSPHERE[0] + " , " + sModeSupportSPHERE[1] + " }");
		
		// / Feature : Modes for Video Camera ///
		Log.d("CameraApp", DEBUGTAG + "  ----- Feature Support : Modes for Video Camera -----");
		Log.d("CameraApp", DEBUGTAG + "sModeSupportVIDEO_NORMAL = { " + sModeSupportVIDEO_NORMAL[0] + " , "
				+ sModeSupportVIDEO_NORMAL[1] + " }");
		Log.d("CameraApp", DEBUGTAG + "sModeSupportVIDEO_TIME_LAPSE_INTERVAL = { " + sModeSupportVIDEO_TIME_LAPSE_INTERVAL[0] + " , "
				+ sModeSupportVIDEO_TIME_LAPSE_INTERVAL[1] + " }");
		Log.d("CameraApp", DEBUGTAG + "sModeSupportVIDEO_SLOW_MOTION_AP = { " + sModeSupportVIDEO_SLOW_MOTION_AP[0] + " , "
				+ sModeSupportVIDEO_SLOW_MOTION_AP[1] + " }");
		Log.d("CameraApp", DEBUGTAG + "sModeSupportVIDEO_LOW_LIGHT = { " + sModeSupportVIDEO_LOW_LIGHT[0] + " , "
                + sModeSupportVIDEO_LOW_LIGHT[1] + " }");
		Log.d("CameraApp", DEBUGTAG + "sModeSupportVIDEO_HIGH_SPEED = { " + sModeSupportVIDEO_HIGH_SPEED[0] +  " , "
                + sModeSupportVIDEO_HIGH_SPEED[1] + " }");
		Log.d("CameraApp", DEBUGTAG + "sModeSupportVIDEO_SLOW_MOTION = { " + sModeSupportVIDEO_SLOW_MOTION[0] + " , "
                + sModeSupportVIDEO_SLOW_MOTION[1] + " }");
		Log.d("CameraApp", DEBUGTAG + "sModeSupportVIDEO_MINIATURE = { " + sModeSupportVIDEO_MINIATURE[0] + " , "
                + sModeSupportVIDEO_MINIATURE[1] + " }");


		// / Feature : Default values ///
		Log.d("CameraApp", DEBUGTAG + "  ----- Feature Parameters : Video -----");
		Log.d("CameraApp", DEBUGTAG + "sNormalFPS = " + sNormalFPS);
		Log.d("CameraApp", DEBUGTAG + "sEffectRecordFPS = " + sEffectRecordFPS);
		Log.d("CameraApp", DEBUGTAG + "sEffectRecordReadyFrame = " + sEffectRecordReadyFrame);
		Log.d("CameraApp", DEBUGTAG + "sSlowMotionRecordFPS = " + sSlowMotionRecordFPS);
		Log.d("CameraApp", DEBUGTAG + "sCustomHighSpeedFPS = { "
				+ sCustomHighSpeedFPS[0] + " , "
				+ sCustomHighSpeedFPS[1] + " , "
				+ sCustomHighSpeedFPS[2] + " , "
				+ sCustomHighSpeedFPS[3] + " , "
				+ sCustomHighSpeedFPS[4] + " , "
				+ sCustomHighSpeedFPS[5] + " }");

        Log.d("CameraApp", DEBUGTAG + "CustomVideoProfile_2160p = " + CustomVideoProfile_2160p);
		Log.d("CameraApp", DEBUGTAG + "CustomVideoProfile_1080p = " + CustomVideoProfile_1080p);
		Log.d("CameraApp", DEBUGTAG + "CustomVideoProfile_720p = " + CustomVideoProfile_720p);
		Log.d("CameraApp", DEBUGTAG + "CustomVideoProfile_480p = " + CustomVideoProfile_480p);
		Log.d("CameraApp", DEBUGTAG + "CustomVideoProfile_CIF = " + CustomVideoProfile_CIF);
		Log.d("CameraApp", DEBUGTAG + "CustomVideoProfile_QCIF = " + CustomVideoProfile_QCIF);

		// / Feature : Modes ///
        Log.d("CameraApp", DEBUGTAG + "  ----- Feature Parameters : Modes -----");
        Log.d("CameraApp", DEBUGTAG + "sPanoramaInputSize = " + sPanoramaInputSize + " ("
				+ CameraParam.sCameraSize[sPanoramaInputSize.ordinal()][0] + "x"
				+ CameraParam.sCameraSize[sPanoramaInputSize.ordinal()][1] + ")");
		Log.d("CameraApp", DEBUGTAG + "sBurstPanor_ResultImageFrame_land = " + sBurstPanor_ResultImageFrame_land);
		Log.d("CameraApp", DEBUGTAG + "sBurstPanor_ResultImageFrame_port = " + sBurstPanor_ResultImageFrame_port);
		Log.d("CameraApp", DEBUGTAG + "sBeauty_WIDTH_SIZE_4_3 = " + sBeauty_WIDTH_SIZE_4_3);
		Log.d("CameraApp", DEBUGTAG + "sBeauty_WIDTH_SIZE_16_9 = " + sBeauty_WIDTH_SIZE_16_9);
		Log.d("CameraApp", DEBUGTAG + "sMiniatureInputSize = " + sMiniatureInputSize + " ("
				+ CameraParam.sCameraSize[sMiniatureInputSize.ordinal()][0] + "x"
				+ CameraParam.sCameraSize[sMiniatureInputSize.ordinal()][1] + ")");
		Log.d("CameraApp", DEBUGTAG + "sSphereInputSize = " + sSphereInputSize + " ("
				+ CameraParam.sCameraSize[sSphereInputSize.ordinal()][0] + "x"
                + CameraParam.sCameraSize[sSphereInputSize.ordinal()][1] + ")");
        
		// Builds one line per list, closing with ") }" after the last entry; an empty list logs
		// nothing.
		if (sTIMESHIFT_SIZE_LIST == null) {
			Log.d("CameraApp", DEBUGTAG + "sTIMESHIFT_SIZE_LIST = null");
		} else if (sTIMESHIFT_SIZE_LIST.length > 0) {
			String str = "sTIMESHIFT_SIZE_LIST = { ";
			for (int i = 0; i < sTIMESHIFT_SIZE_LIST.length; i++) {
				str += sTIMESHIFT_SIZE_LIST[i] + " (" + CameraParam.sCameraSize[sTIMESHIFT_SIZE_LIST[i]][0] + "x"
						+ CameraParam.sCameraSize[sTIMESHIFT_SIZE_LIST[i]][1];
				if (i == sTIMESHIFT_SIZE_LIST.length - 1) {
					str += ") }";
				} else {
					str += ") , ";
				}
			}
			Log.d("CameraApp", DEBUGTAG + str);
		}
		Log.d("CameraApp", DEBUGTAG + "sDEF_TIMESHIFT_SIZE = " + sDEF_TIMESHIFT_SIZE + " ("
				+ CameraParam.sCameraSize[sDEF_TIMESHIFT_SIZE][0] + "x" + CameraParam.sCameraSize[sDEF_TIMESHIFT_SIZE][1] + ")");
		Log.d("CameraApp", DEBUGTAG + "sTimeShiftImageCount = " + sTimeShiftImageCount );
		Log.d("CameraApp", DEBUGTAG + "sTimeShiftDuration = " + sTimeShiftDuration);
		// / Feature : Others ///
		Log.d("CameraApp", DEBUGTAG + "  ----- Feature Parameters : Others -----");
		Log.d("CameraApp", DEBUGTAG + "sMoveThresholdMin = " + sMoveThresholdMin);
		Log.d("CameraApp", DEBUGTAG + "sMoveThresholdMax = " + sMoveThresholdMax);
		Log.d("CameraApp", DEBUGTAG + "sNonMovingCount = " + sNonMovingCount);
		// ISO names come from CameraParam.sISOStringList indexed by each ISO constant's ordinal.
		if (sSupportISOList[0] == null) {
			Log.d("CameraApp", DEBUGTAG + "sSupportISOList[BACK] = null");
		} else if (sSupportISOList[0].length > 0) {
			String str = "sSupportISOList[BACK] = { ";
			for (int i = 0; i < sSupportISOList[0].length; i++) {
				str += sSupportISOList[0][i] + " (" + CameraParam.sISOStringList[sSupportISOList[0][i].ordinal()];
				if (i == sSupportISOList[0].length - 1) {
					str += ") }";
				} else {
					str += ") , ";
				}
			}
			Log.d("CameraApp", DEBUGTAG + str);
        }
        if (sSupportISOList[1] == null) {
            Log.d("CameraApp", DEBUGTAG + "sSupportISOList[FRONT] = null");
		} else if (sSupportISOList[1].length > 0) {
			String str = "sSupportISOList[FRONT] = { ";
			for (int i = 0; i < sSupportISOList[1].length; i++) {
				str += sSupportISOList[1][i] + " (" + CameraParam.sISOStringList[sSupportISOList[1][i].ordinal()];
				if (i == sSupportISOList[1].length - 1) {
					str += ") }";
				} else {
					str += ") , ";
				}
			}
			Log.d("CameraApp", DEBUGTAG + str);
		}
        Log.d("CameraApp", DEBUGTAG + "sMAX_LIVE_EFFECT_SIZE = " + sMAX_LIVE_EFFECT_SIZE + " ("
				+ CameraParam.sCameraSize[sMAX_LIVE_EFFECT_SIZE][0] + "x" + CameraParam.sCameraSize[sMAX_LIVE_EFFECT_SIZE][1] + ")");
		if (sTURBO_SIZE_LIST == null) {
			Log.d("CameraApp", DEBUGTAG + "sTURBO_SIZE_LIST = null");
		} else if (sTURBO_SIZE_LIST.length > 0) {
			String str = "sTURBO_SIZE_LIST = { ";
			for (int i = 0; i < sTURBO_SIZE_LIST[0].length; i++) {
				str += sTURBO_SIZE_LIST[0][i] + " (" + CameraParam.sCameraSize[sTURBO_SIZE_LIST[0][i]][0] + "x"
						+ CameraParam.sCameraSize[sTURBO_SIZE_LIST[0][i]][1];
				if (i == sTURBO_SIZE_LIST[0].length - 1) {
					str += ") }";
				} else {
					str += ") , ";
				}
			}
			Log.d("CameraApp", DEBUGTAG + str);
		}

        // Logs the front default first and the back default second, both under the same label.
        Log.d("CameraApp", DEBUGTAG + "sDEF_TURBO_SIZE = " + sDEF_TURBO_SIZE[1] + " (" + CameraParam.sCameraSize[sDEF_TURBO_SIZE[1]][0]
                + "x" + CameraParam.sCameraSize[sDEF_TURBO_SIZE[1]][1] + ")");
		Log.d("CameraApp", DEBUGTAG + "sDEF_TURBO_SIZE = " + sDEF_TURBO_SIZE[0] + " (" + CameraParam.sCameraSize[sDEF_TURBO_SIZE[0]][0]
				+ "x" + CameraParam.sCameraSize[sDEF_TURBO_SIZE[0]][1] + ")");
		Log.d("CameraApp", DEBUGTAG + "sHiLightModeText = " + sHiLightModeText[0]);
		Log.d("CameraApp", DEBUGTAG + "sThumbnailInSampleSize = " + sThumbnailInSampleSize);
        // Only the first two entries are logged, matching the two-entry arrays the device cases
        // assign.
        if (sSelfTimerPosition == null) {
            Log.d("CameraApp", DEBUGTAG + "sSelfTimerPosition = null");
        } else if (sSelfTimerPosition.length > 0) {
            Log.d("CameraApp", DEBUGTAG + "sSelfTimerPosition = { "
                    + sSelfTimerPosition[0] + " , "
                    + sSelfTimerPosition[1] + " }");
        }
        Log.d("CameraApp", DEBUGTAG + "sBeginningNumBurstToDrop = " + sBeginningNumBurstToDrop);
        Log.d("CameraApp", DEBUGTAG + "  --------------------");

	}

	/**
	 * Landscape and portrait offsets are set per device case, some depending on pad mode.
	 */
	int getPreviewOffsetX(boolean isLand) {
		if (isLand == true) {
			return sPreviewOffsetX_land;
		} else {
			return sPreviewOffsetX_port;
		}
	}
    int getPreviewCutX(boolean isLand) {
        if (isLand == true) {
            return sPreviewCutX_land;
        } else {
            return sPreviewCutX_port;
        }
    }

    boolean isSupportJPEGQualityOption() {
        return sSupportJpegQualityOption;
    }

	/**
	 * False only when Build.BOARD equals this literal, ignoring case; every other board returns
	 * true.
	 */
	boolean isVideoStopPreview() {
		return !("MOOREFIELD".equalsIgnoreCase(Build.BOARD));
	}

	boolean isPreviewSizeSameAsVideoSize() {
		return sSamePreviewAndVideoSize;
	}

	boolean isNeedExactPreviewSizeForPANOSELFIE() {
		return sExactPreviewSizeForPANOSELFIE;
    }

    /**
     * The three listed device types return false without looking at the board. Others return true
     * when the upper-cased Build.BOARD contains any sValidPlatform entry; for example a board of
     * "abc8974" becomes "ABC8974" and matches the "8974" entry.
     */
    boolean isMultiVideoEncoders() {
        boolean support = false;

        Log.d("CameraApp", "feature, isMultiVideoEncoders enter");

        switch (Utility.getDeviceType()) {
            case D_ZE550ML:
            case D_ZX550ML:
            case D_ZE551ML:
                support = false;
                break;
            default:
                String INTERNALLIB_PATH = Build.BOARD;
                // The loop stops at the first matching entry and logs the board name.
                for (String temp : sValidPlatform) {
                    if (INTERNALLIB_PATH.toUpperCase().contains(temp)) {
                        Log.d("CameraApp",
                                "utility, isMultiVideoEncoders, supported platform for video recording platform = " + INTERNALLIB_PATH);
                        support = true;
                        break;
                    }
                }

                break;
        }

        return support;
    }

    /**
     * Feature tester tool
     */
    boolean setCameraCapabilityFromTesterTool(Intent intent) {
        // Acts only for the tester-tool action string; any other action leaves the table unchanged
        // and returns false. The bundle must carry every key read below, since a missing key makes
        // getIntArray return null and the read throws NullPointerException.
        boolean result = false;
        if (intent.getAction().equals("com.teltario.camera.testertool.START")) {
            Bundle bundle = intent.getExtras();
            // / Feature : Modes for Still Camera ///
            setByCameraDataFromTesterTool(bundle, "sModeSupportNORMAL", sModeSupportNORMAL);
            setByCameraDataFromTesterTool(bundle, "sModeSupportHDR", sModeSupportHDR);
            setByCameraDataFromTesterTool(bundle, "sModeSupportNIGHT", sModeSupportNIGHT);
            setByCameraDataFromTesterTool(bundle, "sModeSupportBEAUTIFICATION", sModeSupportBEAUTIFICATION);
            setByCameraDataFromTesterTool(bundle, "sModeSupportGIF", sModeSupportGIF);
            setByCameraDataFromTesterTool(bundle, "sModeSupportSELF_SHOTS", sModeSupportSELF_SHOTS);
            setByCameraDataFromTesterTool(bundle, "sModeSupportBURST_PANORAMA", sModeSupportBURST_PANORAMA);
            setByCameraDataFromTesterTool(bundle, "sModeSupportHI_LIGHT", sModeSupportHI_LIGHT);
            setByCameraDataFromTesterTool(bundle, "sModeSupportPIC_CLEAR", sModeSupportPIC_CLEAR);
            setByCameraDataFromTesterTool(bundle, "sModeSupportBEST_PIC", sModeSupportBEST_PIC);
            setByCameraDataFromTesterTool(bundle, "sModeSupportMINIATURE", sModeSupportMINIATURE);
            setByCameraDataFromTesterTool(bundle, "sModeSupportDEFOCUS", sModeSupportDEFOCUS);
            setByCameraDataFromTesterTool(bundle, "sModeSupportTIME_SHIFT", sModeSupportTIME_SHIFT);
            setByCameraDataFromTesterTool(bundle, "sModeSupportSPHERE", sModeSupportSPHERE);
            // / Feature : Modes for Video Camera ///
            setByCameraDataFromTesterTool(bundle, "sModeSupportVIDEO_NORMAL", sModeSupportVIDEO_NORMAL);
            setByCameraDataFromTesterTool(bundle, "sModeSupportVIDEO_TIME_LAPSE_INTERVAL", sModeSupportVIDEO_TIME_LAPSE_INTERVAL);
            setByCameraDataFromTesterTool(bundle, "sModeSupportVIDEO_SLOW_MOTION_AP", sModeSupportVIDEO_SLOW_MOTION_AP);
            setByCameraDataFromTesterTool(bundle, "sModeSupportVIDEO_LOW_LIGHT", sModeSupportVIDEO_LOW_LIGHT);
            setByCameraDataFromTesterTool(bundle, "sModeSupportVIDEO_HIGH_SPEED", sModeSupportVIDEO_HIGH_SPEED);
            setByCameraDataFromTesterTool(bundle, "sModeSupportVIDEO_SLOW_MOTION", sModeSupportVIDEO_SLOW_MOTION);
            setByCameraDataFromTesterTool(bundle, "sModeSupportVIDEO_MINIATURE", sModeSupportVIDEO_MINIATURE);
            // / Feature : Hardware Capability / BSP Support ///
            setByCameraDataFromTesterTool(bundle, "sSupportICatchISP", sSupportICatchISP);
            setByCameraDataFromTesterTool(bundle, "sSupportFlash", sSupportFlash);
            setByCameraDataFromTesterTool(bundle, "sSupportAntiBanding", sSupportAntiBanding);
            setByCameraDataFromTesterTool(bundle, "sSupportOptimization", sSupportOptimization);
            setByCameraDataFromTesterTool(bundle, "sSupportBurstCapture", sSupportBurstCapture);
            setByCameraDataFromTesterTool(bundle, "sSupportZoomInRecord", sSupportZoomInRecord);
            setByCameraDataFromTesterTool(bundle, "sSupportHighSpeedRecord", sSupportHighSpeedRecord);
            setByCameraDataFromTesterTool(bundle, "sSupportUltraPixelMode", sSupportUltraPixelMode);
            setByCameraDataFromTesterTool(bundle, "sSupportTurboShutter", sSupportTurboShutter);

            // Single flags arrive as int arrays and only element 0 is read, any positive value
            // meaning true. Setting sPadFonePadMode here does not rerun detection, unlike
            // setPadFonePadMode, so pad-dependent values stay as last computed.
            sPadFonePadMode = bundle.getIntArray("sPadFonePadMode")[0] > 0 ? true : false;
            sSupportLightSensor = bundle.getIntArray("sSupportLightSensor")[0] > 0 ? true : false;
            sSupportMicroCard = bundle.getIntArray("sSupportMicroCard")[0] > 0 ? true : false;
            sSupportSinglePhotoRotation = bundle.getIntArray("sSupportSinglePhotoRotation")[0] > 0 ? true : false;
            sSupportBurstPhotoRotation = bundle.getIntArray("sSupportBurstPhotoRotation")[0] > 0 ? true : false;
            sSupportVoiceCommand = bundle.getIntArray("sSupportVoiceCommand")[0] > 0 ? true : false;
            sShowInfinityFocusOption = bundle.getIntArray("sShowInfinityFocusOption")[0] > 0 ? true : false;
            sNeedToSetVideoSnapshotSize = bundle.getIntArray("sNeedToSetVideoSnapshotSize")[0] > 0 ? true : false;
            sSupport4kVideoSnapshot = bundle.getIntArray("sSupport4kVideoSnapshot")[0] > 0 ? true : false;
            sIncompatibleIsoAndEv = bundle.getIntArray("sIncompatibleIsoAndEv")[0] > 0 ? true : false;
            sSupportVideoGLEffectList = bundle.getIntArray("sSupportVideoGLEffectList")[0] > 0 ? true : false;
            sSupportEIS = bundle.getIntArray("sSupportEIS")[0] > 0 ? true : false;
            sSupportPicZoom = bundle.getIntArray("sSupportPicZoom")[0] > 0 ? true : false;
            sSupportRawCB = bundle.getIntArray("sSupportRawCB")[0] > 0 ? true : false;
            sSelfieSupportBeauty = bundle.getIntArray("sSelfieSupportBeauty")[0] > 0 ? true : false;

            result = true;
        }
        return result;
    }

    /**
     * Writes into the given array in place, so the shared static table changes for every reader;
     * the bundle array must have at least two entries, where a positive value means true.
     */
    void setByCameraDataFromTesterTool(Bundle bundle, String str, boolean[] data) {
        int[] bundleIntArray = bundle.getIntArray(str);
        bundleIntArray = bundle.getIntArray(str);
        data[0] = (bundleIntArray[0] > 0) ? true : false;
        data[1] = (bundleIntArray[1] > 0) ? true : false;
    }

    /**
     * Mirrors the keys read by setCameraCapabilityFromTesterTool so the tool can read back the
     * current table; pairs are stored as [back, front] with 1 for true and 0 for false.
     */
    Bundle getTesterToolReturnBundle() {
        Bundle reBundle = new Bundle();

        // / Feature : Modes for Still Camera ///
        addByCameraDataToTesterToolReturnBundle(reBundle, "sModeSupportNORMAL", sModeSupportNORMAL);
        addByCameraDataToTesterToolReturnBundle(reBundle, "sModeSupportHDR", sModeSupportHDR);
        addByCameraDataToTesterToolReturnBundle(reBundle, "sModeSupportNIGHT", sModeSupportNIGHT);
        addByCameraDataToTesterToolReturnBundle(reBundle, "sModeSupportBEAUTIFICATION", sModeSupportBEAUTIFICATION);
        addByCameraDataToTesterToolReturnBundle(reBundle, "sModeSupportGIF", sModeSupportGIF);
        addByCameraDataToTesterToolReturnBundle(reBundle, "sModeSupportSELF_SHOTS", sModeSupportSELF_SHOTS);
        addByCameraDataToTesterToolReturnBundle(reBundle, "sModeSupportBURST_PANORAMA", sModeSupportBURST_PANORAMA);
        addByCameraDataToTesterToolReturnBundle(reBundle, "sModeSupportHI_LIGHT", sModeSupportHI_LIGHT);
        addByCameraDataToTesterToolReturnBundle(reBundle, "sModeSupportPIC_CLEAR", sModeSupportPIC_CLEAR);
        addByCameraDataToTesterToolReturnBundle(reBundle, "sModeSupportBEST_PIC", sModeSupportBEST_PIC);
        addByCameraDataToTesterToolReturnBundle(reBundle, "sModeSupportMINIATURE", sModeSupportMINIATURE);
        addByCameraDataToTesterToolReturnBundle(reBundle, "sModeSupportDEFOCUS", sModeSupportDEFOCUS);
        addByCameraDataToTesterToolReturnBundle(reBundle, "sModeSupportTIME_SHIFT", sModeSupportTIME_SHIFT);
        addByCameraDataToTesterToolReturnBundle(reBundle, "sModeSupportSPHERE", sModeSupportSPHERE);
        // / Feature : Modes for Video Camera ///
        addByCameraDataToTesterToolReturnBundle(reBundle, "sModeSupportVIDEO_NORMAL", sModeSupportVIDEO_NORMAL);
        addByCameraDataToTesterToolReturnBundle(reBundle, "sModeSupportVIDEO_TIME_LAPSE_INTERVAL", sModeSupportVIDEO_TIME_LAPSE_INTERVAL);
        addByCameraDataToTesterToolReturnBundle(reBundle, "sModeSupportVIDEO_SLOW_MOTION_AP", sModeSupportVIDEO_SLOW_MOTION_AP);
        addByCameraDataToTesterToolReturnBundle(reBundle, "sModeSupportVIDEO_LOW_LIGHT", sModeSupportVIDEO_LOW_LIGHT);
        addByCameraDataToTesterToolReturnBundle(reBundle, "sModeSupportVIDEO_HIGH_SPEED", sModeSupportVIDEO_HIGH_SPEED);
        addByCameraDataToTesterToolReturnBundle(reBundle, "sModeSupportVIDEO_SLOW_MOTION", sModeSupportVIDEO_SLOW_MOTION);
        addByCameraDataToTesterToolReturnBundle(reBundle, "sModeSupportVIDEO_MINIATURE", sModeSupportVIDEO_MINIATURE);
        // / Feature : Hardware Capability / BSP Support ///
        addByCameraDataToTesterToolReturnBundle(reBundle, "sSupportICatchISP", sSupportICatchISP);
        addByCameraDataToTesterToolReturnBundle(reBundle, "sSupportFlash", sSupportFlash);
        addByCameraDataToTesterToolReturnBundle(reBundle, "sSupportAntiBanding", sSupportAntiBanding);
        addByCameraDataToTesterToolReturnBundle(reBundle, "sSupportOptimization", sSupportOptimization);
        addByCameraDataToTesterToolReturnBundle(reBundle, "sSupportBurstCapture", sSupportBurstCapture);
        addByCameraDataToTesterToolReturnBundle(reBundle, "sSupportZoomInRecord", sSupportZoomInRecord);
        addByCameraDataToTesterToolReturnBundle(reBundle, "sSupportHighSpeedRecord", sSupportHighSpeedRecord);
        addByCameraDataToTesterToolReturnBundle(reBundle, "sSupportUltraPixelMode", sSupportUltraPixelMode);
        addByCameraDataToTesterToolReturnBundle(reBundle, "sSupportTurboShutter", sSupportTurboShutter);

        int[] data = {
                0, 0
        };
        data[0] = sPadFonePadMode ? 1 : 0;
        // The data array is reused for each key, so each put receives its own clone, with slot 1
        // left at 0.
        reBundle.putIntArray("sPadFonePadMode", data.clone());
        data[0] = sSupportLightSensor ? 1 : 0;
        reBundle.putIntArray("sSupportLightSensor", data.clone());
        data[0] = sSupportMicroCard ? 1 : 0;
        reBundle.putIntArray("sSupportMicroCard", data.clone());
        data[0] = sSupportSinglePhotoRotation ? 1 : 0;
        reBundle.putIntArray("sSupportSinglePhotoRotation", data.clone());
        data[0] = sSupportBurstPhotoRotation ? 1 : 0;
        reBundle.putIntArray("sSupportBurstPhotoRotation", data.clone());
        data[0] = sSupportVoiceCommand ? 1 : 0;
        reBundle.putIntArray("sSupportVoiceCommand", data.clone());
        data[0] = sShowInfinityFocusOption ? 1 : 0;
        reBundle.putIntArray("sShowInfinityFocusOption", data.clone());
        data[0] = sNeedToSetVideoSnapshotSize ? 1 : 0;
        reBundle.putIntArray("sNeedToSetVideoSnapshotSize", data.clone());
        data[0] = sSupport4kVideoSnapshot ? 1 : 0;
        reBundle.putIntArray("sSupport4kVideoSnapshot", data.clone());
        data[0] = sIncompatibleIsoAndEv ? 1 : 0;
        reBundle.putIntArray("sIncompatibleIsoAndEv", data.clone());
        data[0] = sSupportVideoGLEffectList ? 1 : 0;
        reBundle.putIntArray("sSupportVideoGLEffectList", data.clone());
        data[0] = sSupportEIS ? 1 : 0;
        reBundle.putIntArray("sSupportEIS", data.clone());
        data[0] = sSupportPicZoom ? 1 : 0;
        reBundle.putIntArray("sSupportPicZoom", data.clone());
        data[0] = sSupportRawCB ? 1 : 0;
        reBundle.putIntArray("sSupportRawCB", data.clone());
        data[0] = sSelfieSupportBeauty ? 1 : 0;
        reBundle.putIntArray("sSelfieSupportBeauty", data.clone());

        return reBundle;
    }

    /**
     * Converts a [back, front] flag pair into a new two-entry int array, 1 for true and 0 for
     * false.
     */
    void addByCameraDataToTesterToolReturnBundle(Bundle reBundle, String key, boolean[] data) {
        int[] bundleArray = {
                0, 0
        };
        bundleArray[0] = data[0] ? 1 : 0;
        bundleArray[1] = data[1] ? 1 : 0;
        reBundle.putIntArray(key, bundleArray);
    }

    /**
     * Reset the mode support lists to their defaults and re-check the capability
     */
    void resetCameraCapability(Context context) {
        // / Feature : Modes for Still Camera ///
        sModeSupportNORMAL[0] = true;
        // These values match the field initializers for the pairs they cover; BARCODE_SCANNER,
        // EFFECT and PANO_SELFIE, and all hardware flags and sizes, are not reset here, so earlier
        // device-case or tester-tool changes to them carry into the rerun.
        sModeSupportNORMAL[1] = true;
        sModeSupportHDR[0] = true;
        sModeSupportHDR[1] = true;
        sModeSupportNIGHT[0] = true;
        sModeSupportNIGHT[1] = true;
        sModeSupportBEAUTIFICATION[0] = true;
        sModeSupportBEAUTIFICATION[1] = true;
        sModeSupportGIF[0] = true;
        sModeSupportGIF[1] = true;
        sModeSupportSELF_SHOTS[0] = true;
        sModeSupportSELF_SHOTS[1] = false;
        sModeSupportBURST_PANORAMA[0] = true;
        sModeSupportBURST_PANORAMA[1] = false;
        sModeSupportHI_LIGHT[0] = true;
        sModeSupportHI_LIGHT[1] = false;
        sModeSupportPIC_CLEAR[0] = true;
        sModeSupportPIC_CLEAR[1] = false;
        sModeSupportBEST_PIC[0] = true;
        sModeSupportBEST_PIC[1] = false;
        sModeSupportMINIATURE[0] = true;
        sModeSupportMINIATURE[1] = false;
        sModeSupportDEFOCUS[0] = true;
        sModeSupportDEFOCUS[1] = false;
        sModeSupportTIME_SHIFT[0] = false;
        sModeSupportTIME_SHIFT[1] = false;
        sModeSupportSPHERE[0] = false;
        sModeSupportSPHERE[1] = false;
        // / Feature : Modes for Video Camera ///
        sModeSupportVIDEO_NORMAL[0] = true;
        sModeSupportVIDEO_NORMAL[1] = true;
        sModeSupportVIDEO_TIME_LAPSE_INTERVAL[0] = true;
        sModeSupportVIDEO_TIME_LAPSE_INTERVAL[1] = true;
        sModeSupportVIDEO_SLOW_MOTION_AP[0] = true;
        sModeSupportVIDEO_SLOW_MOTION_AP[1] = true;
        sModeSupportVIDEO_LOW_LIGHT[0] = true;
        sModeSupportVIDEO_LOW_LIGHT[1] = false;
        sModeSupportVIDEO_HIGH_SPEED[0] = true;
        sModeSupportVIDEO_HIGH_SPEED[1] = false;
        sModeSupportVIDEO_SLOW_MOTION[0] = true;
        sModeSupportVIDEO_SLOW_MOTION[1] = false;
        sModeSupportVIDEO_MINIATURE[0] = true;
        sModeSupportVIDEO_MINIATURE[1] = false;
        // Reruns all three phases so the device case reapplies on top of the restored mode
        // defaults.
        getCameraCapability(context);
    }

	/**
	 * Get the Boolean value by the parser name
	 * 
	 * @param parserName
	 * @param def
	 * @return boolean
	 */
    protected boolean getParserBoolean(String parserName, boolean def) {
        // Falls back to def when no parser is open or the lookup throws; the failure is only
        // logged at verbose level.
        boolean outValue = def;
        if (mParser != null) {
            try {
                outValue = mParser.getBoolean(parserName, def);
            }
            catch(Exception e) {
                Log.v("CameraApp", "feature getBoolean failed=" + parserName);
            }
        }
        return outValue;
    }

    protected int getParserInteger(String parserName, int def) {
        // Same fallback rules as getParserBoolean, for integers.
        int outValue = def;
        if (mParser != null) {
            try {
                outValue = mParser.getInt(parserName, def);
            }
            catch(Exception e) {
                Log.v("CameraApp", "feature getInterger failed=" + parserName);
            }
        }
        return outValue;
    }

	/**
	 * Prepare xml parser
	 * 
	 * @param context
	 */
	protected void prepareParser(Context context) {
        // If the parser cannot be built, mParser is not assigned and stays null, since
        // releaseParser clears it after each pass; device cases then read defaults.
        try {
            mParser = new CameraCustomizeFeatureParser(context, mXmlPath);
            Log.v("CameraApp", "feature prepareParser done");
        }
        catch(Exception e){
            Log.e("CameraApp", DEBUGTAG + "no parser file found=" + mXmlPath);
        }
	}

	/**
	 * Release the xml parser
	 */
	protected void releaseParser() {
		// Clears the field even when it was already null, so no parser outlives a pass.
		if (mParser != null) {
			mParser.close();
		}
		mParser = null;
    }

    //feature add update
    boolean isShowNewHintOnLUpdate(){
        return sShowNewHintOnLUpdate;
    }

    boolean isShowUpdateDialog(){
        return sShowUpdateDialog;
    }
    
    boolean isSupportHighResolutionFrontMode(){
        return sSupportHighResolutionFrontMode;
    }

	boolean isSphereGetCustomizedRotationByArcSoft() {
		return sSphereGetCustomizedRotationByArcSoft;
	}
	
    boolean isSphereCustomizedCalibrationByArcSoft() {
        return sSphereCustomizedCalibrationByArcSoft;
    } 
    public boolean isSupportVideoPauseResume(){
    	return sSupportVideoPauseResume;
    }

    /**
     * Every getter from here to the end returns either a fixed value or a field that no device
     * case or tester-tool input assigns.
     */
    public boolean isSupportTutorialFrontSelfie() {
        return false;
    }

    public boolean isPreferredMPEG4VideoRecording() {
        return false;
    }

    public boolean isEnableFastSwitchBetweenSingleBurstCapture() {
        return sIsFastSwitchBetweenSingleBurstCapture;
    }

    public int getSwitchCameraDelayAnimation() {
        return sSwitchCameraDelayAnimationMillisecond;
    }

    public Effect[] getRemoveEffectList() {
        return sRemoveEffectList;
    }

    public int getResetZoomDelay() {
        return sResetZoomDelayMillisecond;
    }

    public boolean isSupportBackCameraTorch() {
        return false;
    }

    public boolean isSupportLaserFocus() {
        return false;
    }

    public boolean isDefaultSkinWhiteNone() {
        return false;
    }

    public int[] getDefaultPictureSizeIndexList() {
        // Both entries default to -1, and the shared array is returned rather than a copy.
        return sCameraDefaultPictureSizeIndex;
    }

	public ShutterAnimationType getShutterAnimationType() {
		return sShutterAnimationType;
	}

    public boolean isSupportLaserFocusIconAndAnimation() {
        return false;
    }
    
    public boolean isSupportVideoHardkeySingleShutter() {
    	return false;
    }
    
    public boolean isSupportDelayReleaseCamera() {
    	return false;
    }
    public boolean isSupportPlayFocusToneAfterFocusAnimationEnd(){
    	return false;
    }
    public boolean isFineTurnSensorThreshold(){
    	return sIsFineTurnSensorThreshold;
    }
    public boolean isSupportDetectFocusSensitive(){
    	return false;
    }
    boolean isSupportLockTask() {
		return false;
	}

	/**
	 * Slot 0 is used only for CameraParam.sCAMERA_BACK; both slots default to false.
	 */
	boolean isEnforceRemoveTAE(int cameraId) {
		return cameraId == CameraParam.sCAMERA_BACK ? sIsEnforceRemoveTAE[0] : sIsEnforceRemoveTAE[1];
	}
	
	public boolean isSupportAsusCameraExtension() {
		return false;
	}

    public boolean isSupportExtensionCaptureFrameStatus(){
        return false ;
    }

	public boolean isSupportExtensionProfessionalData() {
		return false;
	}

	public boolean isSupportSmartSceneDetect() {
		return isSupportSmartSceneDetect ;
	}

	public boolean isSupportBeautificationVideo() {
		return true ;
	}

	public int[] getCustomizeSuperResolution() {
		return sCUSTOMIZESUPERRESOLUTION_SIZE_LIST;
	}

	public int[] getDefaultCustomizeSuperResolutionSize() {
		return sDefaultCustomizeSuperResolutionSize ;
	}
	
    public boolean isStartPreviewAfterOpening() {
        return sNeedStartPreviewAfterOpening; 
    } 
}
