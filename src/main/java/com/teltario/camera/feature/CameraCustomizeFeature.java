/*
 * Picks a device-specific camera capability object once per process and answers capability
 * questions through static methods. The first getInstance call with a non-null context builds the
 * singleton. It loads a class from a system jar with a DexClassLoader and calls that class's
 * static method to read a version suffix, falling back to "_1_1" on any failure. The suffix is
 * appended to the base class name, and that class is built by reflection with the context and an
 * XML path; if this fails, the plain CameraCustomizeFeature_1_1 is built instead. Most static
 * methods forward to getBase() on the singleton, so getInstance must run before them or they throw
 * NullPointerException.
 */
package com.teltario.camera.feature;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;

import com.teltario.camera.config.Burst;
import com.teltario.camera.config.CameraSize;
import com.teltario.camera.config.Effect;
import com.teltario.camera.config.ISO;
import com.teltario.camera.config.Mode;
import com.teltario.camera.config.ShutterAnimationType;
import com.teltario.camera.config.ShutterSpeed;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;

public class CameraCustomizeFeature {
	public static final int BACK = 0;
	public static final int FRONT = 1;
	/**
	 * The BSP version string is appended to this name to form the class to load. For example, with
	 * "_1_1" the class is com.teltario.camera.feature.CameraCustomizeFeature_1_1.
	 */
	private static final String FEATURE_CLASS_PATH = "com.teltario.camera.feature.CameraCustomizeFeature";
	/**
	 * Passed as the second constructor argument to every feature object built in
	 * loadCustomizedFeatureBase, on both the reflective path and the fallback path.
	 */
	private static final String BSP_XML_PATH = "/system/etc/bspcapability.xml";
	/**
	 * DexClassLoader loads this jar in getBSPCapability. If the jar or its class can't be loaded,
	 * the exception branch there selects BSP_BASE_VERSION.
	 */
	private static final String BSP_JAR_PATH = "/system/framework/bspcapability.jar";
	/**
	 * This class is loaded from the jar above, and its no-argument static method named by
	 * BSP_FUNCTION_NAME is invoked. The String it returns becomes mBSPCapabilityVersion.
	 */
	private static final String BSP_CLASS_NAME = "com.teltario.config.BSPCapability";
	private static final String BSP_FUNCTION_NAME = "getCapability";

	/**
	 * Fallback suffix. Appended to FEATURE_CLASS_PATH it names CameraCustomizeFeature_1_1 itself,
	 * so on a device without the jar Class.forName loads the base class directly and the
	 * reflective constructor call builds it.
	 */
	private static final String BSP_BASE_VERSION = "_1_1";

	/**
	 * Stays null until the first successful getInstance. The bridge methods below dereference it
	 * without a check.
	 */
	private static CameraCustomizeFeature sFeature = null;
	/**
	 * Declared as the base type so that any versioned class assignable to
	 * CameraCustomizeFeature_1_1 can be held here. A loaded class that isn't assignable fails the
	 * cast in loadCustomizedFeatureBase, which then falls back to the base class.
	 */
	private CameraCustomizeFeature_1_1 mFeatureInstance = null;
	/**
	 * Set by getBSPCapability to a class-name suffix such as "_1_1". Because the constructor reads
	 * it right after that call, its value decides which class loadCustomizedFeatureBase tries.
	 */
	private String mBSPCapabilityVersion = null;

	/**
	 * The order matters. getBSPCapability must fill mBSPCapabilityVersion before the class name is
	 * built, or the concatenation would append the text "null", Class.forName would fail, and the
	 * base class would be used.
	 */
	private CameraCustomizeFeature(Context context) {
		getBSPCapability(context);
		mFeatureInstance = loadCustomizedFeatureBase(FEATURE_CLASS_PATH
				+ mBSPCapabilityVersion, context);
	}

	/**
	 * Builds the singleton lazily. The context is required only on the first call, which throws a
	 * RuntimeException with no message if it is null. Later calls ignore the argument and may pass
	 * null.
	 */
	public static CameraCustomizeFeature getInstance(Context context) {
		if (sFeature == null) {
			if (context == null) {
				throw new RuntimeException();
			}
			sFeature = new CameraCustomizeFeature(context);
		}
		return sFeature;
	}

	/**
	 * Returns the object chosen during construction. It is never null once the singleton exists,
	 * because loadCustomizedFeatureBase assigns an instance on both its success and failure paths.
	 */
	public CameraCustomizeFeature_1_1 getBase() {
		return mFeatureInstance;
	}

	// Falls back to the base feature set when the versioned class cannot be created.
	private CameraCustomizeFeature_1_1 loadCustomizedFeatureBase(
			String className, Context context) {
		// Any Exception below leads to the same fallback. That covers a missing class, no
		// (Context, String) constructor, an inaccessible constructor, an exception thrown inside
		// the constructor, or a ClassCastException from the cast.
		CameraCustomizeFeature_1_1 ccf = null;
		try {
			Log.v("CameraApp", "unbundle, className= " + className);
			// getDeclaredConstructor looks only for a constructor declared with exactly the
			// parameter types Context and String. newInstance receives the caller's context and
			// BSP_XML_PATH in that order.
			ccf = (CameraCustomizeFeature_1_1) Class
					.forName(className)
					.getDeclaredConstructor(
							new Class[] { Context.class, String.class })
					.newInstance(
							new Object[] { context, BSP_XML_PATH });
		} catch (Exception e) {
			Log.v("CameraApp", "unbundle, loadCustomizedFeatureBase failed to find class="
					+ className);
			// The fallback uses the same arguments as the reflective call, so callers get a usable
			// object even when the versioned class is absent.
			ccf = new CameraCustomizeFeature_1_1(context, BSP_XML_PATH);
		}
		return ccf;
	}

	// Reads the BSP capability version from the system jar, defaulting to the base version.
	private void getBSPCapability(Context context) {
		// The constructor runs this once, while the field is still null. The guard returns early
		// with the cached value if the method is called again.
		if (mBSPCapabilityVersion != null) {
			Log.v("CameraApp", "unbundle, BSP capability = "
					+ mBSPCapabilityVersion);
			return;
		}

		Log.v("CameraApp", "unbundle, getBSPCapability start");
		File dexPath = new File(BSP_JAR_PATH);
		// getDir with mode 0 (Context.MODE_PRIVATE) returns an app-private directory named after
		// "dex", creating it if needed. DexClassLoader uses it as the output directory for the
		// optimized dex.
		File dexInternalStoragePath = context.getDir("dex", 0);
		// The native library path is null, and the parent is the system class loader, not the
		// app's loader. BSP_CLASS_NAME is therefore looked up through the system loader first and
		// then in the jar.
		DexClassLoader cl = new DexClassLoader(dexPath.getAbsolutePath(),
				dexInternalStoragePath.getAbsolutePath(), null,
				ClassLoader.getSystemClassLoader());

		try {
			Class<?> libProviderClazz = cl.loadClass(BSP_CLASS_NAME);
			Method m = libProviderClazz.getDeclaredMethod(BSP_FUNCTION_NAME);
			// The method is static, so invoke takes a null receiver. If the method were an
			// instance method, or returned something other than a String, the resulting exception
			// would be caught below. A null return is stored as is, and the class lookup then
			// falls back to the base class.
			mBSPCapabilityVersion = (String) m.invoke(null);
		} catch (Exception e) {
			Log.v("CameraApp", "unbundle, getBSPCapability() fail..., old Image only  support default 5.1 feature"); 
			// Example: if loading the jar fails, the suffix becomes "_1_1", so the class tried is
			// com.teltario.camera.feature.CameraCustomizeFeature_1_1.
			mBSPCapabilityVersion = BSP_BASE_VERSION;
		}finally{
			// Runs after both the success path and the failure path, so the log always shows the
			// suffix that was finally chosen.
			Log.v("CameraApp", "unbundle, BSP capability = " + mBSPCapabilityVersion);
		}

		Log.v("CameraApp", "unbundle, getBSPCapability end");
	}

	// bridge

	public static boolean isSupportZSLCapture() {
		// Like the bridges below, this reaches the feature object through sFeature. Calling it
		// before getInstance has created sFeature throws NullPointerException.
		return sFeature.getBase().isSupportZSLCapture();
	}

	public static boolean isSupportLightSensor() {
		return sFeature.getBase().isSupportLightSensor();
	}

	public static boolean isSupportMicroCard() {
		return sFeature.getBase().isSupportMicroCard();
	}

	public static boolean isSelfieSupportBeauty() {
		return sFeature.getBase().isSelfieSupportBeauty();
	}

	public static boolean isSupportSinglePhotoRotation() {
		return sFeature.getBase().isSupportSinglePhotoRotation();
	}

	public static boolean isSupportBurstPhotoRotation() {
		return sFeature.getBase().isSupportBurstPhotoRotation();
	}

	@Deprecated
	public static boolean isSupportVoiceCommand() {
		return sFeature.getBase().isSupportVoiceCommand();
	}

	public static boolean isShowInfinityFocusOption() {
		return sFeature.getBase().isShowInfinityFocusOption();
	}

	public static boolean isNeedToSetVideoSnapshotSize() {
		return sFeature.getBase().isNeedToSetVideoSnapshotSize();
	}

	public static boolean isSupport4kVideoSnapshot() {
		return sFeature.getBase().isSupport4kVideoSnapshot();
	}

	public static boolean isIncompatibleIsoAndEv() {
		return sFeature.getBase().isIncompatibleIsoAndEv();
	}

	public static boolean isForcePreviewSizeForTimeShift() {
		return sFeature.getBase().isForcePreviewSizeForTimeShift();
	}

	public static boolean isSupportCpuTemperatureDetect() {
		return sFeature.getBase().isSupportCpuTemperatureDetect();
	}

	public static boolean isSupportVideoGLEffectList() {
		return sFeature.getBase().isSupportVideoGLEffectList();
	}

	public static boolean isNeedReleaseRsForMiniature() {
		return sFeature.getBase().isNeedReleaseRsForMiniature();
	}

	public static boolean isSupportEIS() {
		return sFeature.getBase().isSupportEIS();
	}

	public static boolean isSupportVideoStable() {
		return sFeature.getBase().isSupportVideoStable();
	}

	public static boolean isSupportPicZoom() {
		return sFeature.getBase().isSupportPicZoom();
	}

	public static boolean isSupportRawCB() {
		return sFeature.getBase().isSupportRawCB();
	}

	public static boolean isSupportPhysicalButtons() {
		return sFeature.getBase().isSupportPhysicalButtons();
	}

	public static boolean isSupportEnforceShutterSound() {
		return sFeature.getBase().isSupportEnforceShutterSound();
	}

	public static boolean isEnforceLowLightSize() {
		return sFeature.getBase().isEnforceLowLightSize();
	}

	public static boolean isEnforceRemoveCAF() {
		return sFeature.getBase().isEnforceRemoveCAF();
	}

	public static int getRawWHAlignment() {
		return sFeature.getBase().getRawWHAlignment();
	}

	public static int getRawTotalBufAlignment() {
		return sFeature.getBase().getRawTotalBufAlignment();
	}

	public static int getRawImgFmt() {
		return sFeature.getBase().getRawImgFmt();
	}

	public static boolean isSupportICatchISP() {
		return sFeature.getBase().isSupportICatchISP();
	}

	/**
	 * Per-camera overload. It forwards the cameraId unchanged to the base object's overload, and
	 * this class does not map between the no-argument and per-camera variants.
	 */
	public static boolean isSupportICatchISP(int cameraId) {
		return sFeature.getBase().isSupportICatchISP(cameraId);
	}

	public static boolean isSupportFlash() {
		return sFeature.getBase().isSupportFlash();
	}

	/**
	 * As with isSupportICatchISP, the no-argument and per-camera forms are separate base calls.
	 * The cameraId is passed through without validation.
	 */
	public static boolean isSupportFlash(int cameraId) {
		return sFeature.getBase().isSupportFlash(cameraId);
	}

	public static boolean isDeviceSupportFlash() {
		return sFeature.getBase().isDeviceSupportFlash();
	}

	public static boolean isSupportAntiBanding() {
		return sFeature.getBase().isSupportAntiBanding();
	}

	public static boolean isSupportOptimization() {
		return sFeature.getBase().isSupportOptimization();
	}

	public static boolean isSupportBurstCapture() {
		return sFeature.getBase().isSupportBurstCapture();
	}

	public static boolean isSupportZoomInRecord() {
		return sFeature.getBase().isSupportZoomInRecord();
	}

	public static boolean isSupportOpticalZoom() {
		return sFeature.getBase().isSupportOpticalZoom();
	}

	/**
	 * The bridge name is spelled differently from the base method it forwards to,
	 * isSupportPhysicalShutter, so callers must use this spelling.
	 */
	public static boolean isSupportPhysicalShuuter() {
		return sFeature.getBase().isSupportPhysicalShutter();
	}

	public static boolean isSupportOptimizerDetail() {
		return sFeature.getBase().isSupportOptimizerDetail();
	}

	public static boolean sIsAutoNightModeOptimizerEnable() {
		return sFeature.getBase().sIsAutoNightModeOptimizerEnable();
	}

	public static boolean isSupportMeteringMode() {
		return sFeature.getBase().isSupportMeteringMode();
	}

	public static boolean isSupportHiLightWithSR() {
		return sFeature.getBase().isSupportHiLightWithSR();
	}

	public static boolean isSupportHighSpeedRecord() {
		return sFeature.getBase().isSupportHighSpeedRecord();
	}

	public static boolean isSupportUltraPixelMode() {
		return sFeature.getBase().isSupportUltraPixelMode();
	}

	public static boolean isSupportTurboShutter() {
		return sFeature.getBase().isSupportTurboShutter();
	}

	public static boolean isSupportUserFeedback() {
		return sFeature.getBase().isSupportUserFeedback();
	}

	public static boolean isSupportAutoScene() {
		return sFeature.getBase().isSupportAutoScene();
	}

	public static boolean isSupportTimeShift() {
		return sFeature.getBase().isSupportTimeShift();
	}

	/**
	 * Forwards cameraId unchanged. The answer comes from the base object's per-camera overload,
	 * not from the no-argument isSupportTimeShift.
	 */
	public static boolean isSupportTimeShift(int cameraId) {
		return sFeature.getBase().isSupportTimeShift(cameraId);
	}

	public static boolean isSupportHdrMode() {
		return sFeature.getBase().isSupportHdrMode();
	}

	public static boolean isSupportISO() {
		return sFeature.getBase().isSupportISO();
	}

	public static boolean isSupportISO(int cameraId) {
		return sFeature.getBase().isSupportISO(cameraId);
	}

	public static int getNormalFPS() {
		return sFeature.getBase().getNormalFPS();
	}

	public static int getEffectRecordFPS() {
		return sFeature.getBase().getEffectRecordFPS();
	}

	public static int getSlowMotionRecordFPS() {
		return sFeature.getBase().getSlowMotionRecordFPS();
	}

	public static int getEffectRecordReadyFrame() {
		return sFeature.getBase().getEffectRecordReadyFrame();
	}

	public static int getHighSpeedFPS(int index) {
		return sFeature.getBase().getHighSpeedFPS(index);
	}

	/**
	 * Hands back the base object's array reference as is. This bridge makes no copy, so a caller
	 * that changes the array changes whatever the base object returned.
	 */
	public static int[][] getVideoSupported() {
		return sFeature.getBase().getVideoSupported();
	}

	public static int getVideoSnapShotEnumPos(int pos) {
		return sFeature.getBase().getVideoSnapShotEnumPos(pos);
	}

	public static int getVideoProfileId_2160p() {
		return sFeature.getBase().getVideoProfileId_2160p();
	}

	public static int getVideoProfileId_1200p() {
		return sFeature.getBase().getVideoProfileId_1200p();
	}

	public static int getVideoProfileId_1080p() {
		return sFeature.getBase().getVideoProfileId_1080p();
	}

	public static int getVideoProfileId_720p() {
		return sFeature.getBase().getVideoProfileId_720p();
	}

	public static int getVideoProfileId_480p() {
		return sFeature.getBase().getVideoProfileId_480p();
	}

	public static int getVideoProfileId_CIF() {
		return sFeature.getBase().getVideoProfileId_CIF();
	}

	public static int getVideoProfileId_QCIF() {
		return sFeature.getBase().getVideoProfileId_QCIF();
	}

	public static int getMoveThresholdMin() {
		return sFeature.getBase().getMoveThresholdMin();
	}

	public static int getMoveThresholdMax() {
		return sFeature.getBase().getMoveThresholdMax();
	}

	public static int getNonMovingCounts() {
		return sFeature.getBase().getNonMovingCounts();
	}

	public static int getMovingCounts() {
		return sFeature.getBase().getMovingCounts();
	}

	public static int getEisUpdateThreshold() {
		return sFeature.getBase().getEisUpdateThreshold();
	}

	public static CameraSize getPanoramaInputSize() {
		return sFeature.getBase().getPanoramaInputSize();
	}

	/** Pano selfie stitches frames of the same input size as panorama. */
	public static CameraSize getPanoSelfieInputSize() {
		// Forwards to getPanoramaInputSize rather than to a method of its own name, so changing
		// the panorama size also changes this result.
		return sFeature.getBase().getPanoramaInputSize();
	}

	public static int burstPanor_getResultImageFrame(boolean isXFlash) {
		return sFeature.getBase().burstPanor_getResultImageFrame(isXFlash);
	}

	public static int getBeautyWidthSize4_3() {
		return sFeature.getBase().getBeautyWidthSize4_3();
	}

	public static int getBeautyWidthSize16_9() {
		return sFeature.getBase().getBeautyWidthSize16_9();
	}

	public static int getDeviceCapabilitySizeIndex(int capIndex) {
		return sFeature.getBase().getDeviceCapabilitySizeIndex(capIndex);
	}

	public static CameraSize getMiniatureInputSize() {
		return sFeature.getBase().getMiniatureInputSize();
	}

	/**
	 * Hands back the base object's array reference without copying, like the other array-returning
	 * bridges.
	 */
	public static int[] getTimeShiftSizeList() {
		return sFeature.getBase().getTimeShiftSizeList();
	}

	public static boolean[] isSupportXFlash() {
		return sFeature.getBase().isSupportXFlash();
	}

	public static boolean isXFlashSupportZoom() {
		return sFeature.getBase().isXFlashSupportZoom();
	}

	public static int[] getXFlashSupportedSizeList() {
		return sFeature.getBase().getXFlashSupportedSizeList();
	}

	public static int getDefXFlashSupportedSize() {
		return sFeature.getBase().getDefXFlashSupportedSize();
	}

	public static int getDefTimeShiftSize() {
		return sFeature.getBase().getDefTimeShiftSize();
	}

	public static int getTimeShiftImageCount() {
		return sFeature.getBase().getTimeShiftImageCount();
	}

	public static int getTimeShiftDuration() {
		return sFeature.getBase().getTimeShiftDuration();
	}

	public static boolean isTimeShiftWaitFrameReady() {
		return sFeature.getBase().isTimeShiftWaitFrameReady();
	}

	public static int getForcePreviewSizeForTimeShiftIndex() {
		return sFeature.getBase().getForcePreviewSizeForTimeShiftIndex();
	}

	public static CameraSize getSphereInputSize() {
		return sFeature.getBase().getSphereInputSize();
	}

	public static ISO[] getSupportISOList(int cameraId) {
		return sFeature.getBase().getSupportISOList(cameraId);
	}

	public static ShutterSpeed[] getSupportShutterSpeedList(int cameraId) {
		return sFeature.getBase().getSupportShutterSpeedList(cameraId);
	}

	public static int getLiveEffectMaxSize() {
		return sFeature.getBase().getLiveEffectMaxSize();
	}

	public static int[][] getHigthLightSizeList() {
		return sFeature.getBase().getHigthLightSizeList();
	}

	public static int[] getDefHightLightSize() {
		return sFeature.getBase().getDefHightLightSize();
	}

	public static int[][] getTurboSizeList() {
		return sFeature.getBase().getTurboSizeList();
	}

	/**
	 * Unlike getTurboSizeList(), which returns a two-dimensional array, this overload returns one
	 * row for the given camera, as the base object decides.
	 */
	public static int[] getTurboSizeList(int cameraId) {
		return sFeature.getBase().getTurboSizeList(cameraId);
	}

	public static int[] getDefTurboSize() {
		return sFeature.getBase().getDefTurboSize();
	}

	/**
	 * Returns a single int for the given camera, while the no-argument getDefTurboSize returns an
	 * int array.
	 */
	public static int getDefTurboSize(int cameraId) {
		return sFeature.getBase().getDefTurboSize(cameraId);
	}

	public static Burst getDefBurstSetting() {
		return sFeature.getBase().getDefBurstSetting();
	}

	public static Mode getDefVideoMode() {
		return sFeature.getBase().getDefVideoMode();
	}

	public static int getThumbnailInSampleSize() {
		return sFeature.getBase().getThumbnailInSampleSize();
	}

	public static int getPhotoViewSampleSize() {
		return sFeature.getBase().getPhotoViewSampleSize();
	}

	public static int getHiLightModeText(int pos) {
		return sFeature.getBase().getHiLightModeText(pos);
	}

	public static int[] getSelfTimerPosition() {
		return sFeature.getBase().getSelfTimerPosition();
	}

	public static int getBeginningNumBurstToDrop() {
		return sFeature.getBase().getBeginningNumBurstToDrop();
	}

	public static boolean[] getModeSupportedList(Mode mode) {
		return sFeature.getBase().getModeSupportedList(mode);
	}

	public static boolean isHighendDevice() {
		return sFeature.getBase().isHighendDevice();
	}

	public static boolean is4GHighendDevice() {
		return sFeature.getBase().is4GHighendDevice();
	}

	public static boolean is1GLowendDevice() {
		return sFeature.getBase().is1GLowendDevice();
	}

	/**
	 * Forwards the caller's context, not the one captured at construction, together with the mode
	 * flag.
	 */
	public static void setPadFonePadMode(Context context, boolean pfMode) {
		sFeature.getBase().setPadFonePadMode(context, pfMode);
	}

	public static boolean isGATrackerEnabled() {
		return sFeature.getBase().isGATrackerEnabled();
	}

	public static void checkSameDeviceCapability(List<Camera.Size> pictureSizes,
			int cameraFacing) {
		// Passes the picture sizes and the camera facing straight to the base object. Callers
		// could use the BACK (0) and FRONT (1) constants here as the facing value.
		sFeature.getBase().checkSameDeviceCapability(pictureSizes, cameraFacing);
	}

	public static int getPreviewOffsetX(boolean isXFlash) {
		return sFeature.getBase().getPreviewOffsetX(isXFlash);
	}

	public static int getPreviewCutX(boolean isXFlash) {
		return sFeature.getBase().getPreviewCutX(isXFlash);
	}

	public static float getScreenBrightnessThreshold() {
		return sFeature.getBase().getScreenBrightnessThreshold();
	}

	public static boolean isSupportJPEGQualityOption() {
		return sFeature.getBase().isSupportJPEGQualityOption();
	}

	public static boolean setCameraCapabilityFromTesterTool(Intent intent) {
		// Forwards the Intent to the base object and returns its boolean result unchanged.
		return sFeature.getBase().setCameraCapabilityFromTesterTool(intent);
	}

	public static Bundle getTesterToolReturnBundle() {
		return sFeature.getBase().getTesterToolReturnBundle();
	}

	public static void resetCameraCapability(Context context) {
		sFeature.getBase().resetCameraCapability(context);
	}

	public static boolean isSupportSkinWhiten() {
		return sFeature.getBase().isSupportSkinWhiten();
	}

	public static boolean isSupportSkinTone() {
		return sFeature.getBase().isSupportSkinTone();
	}

	public static boolean isSupportBeautyYellow() {
		return sFeature.getBase().isSupportBeautyYellow();
	}

	public static boolean isSupportVideoOptimization() {
		return sFeature.getBase().isSupportVideoOptimization();
	}

	public static int[] getBeautyLevelTopValueList() {
		return sFeature.getBase().getBeautyLevelTopValueList();
	}

	/**
	 * Returns the constant true without consulting the feature object. It gives the same answer on
	 * every device and, unlike the other bridges, doesn't need getInstance to have run.
	 */
	public static boolean isVideoStopPreview() {
		return true;
	}

	public static boolean isMultiVideoEncoders() {
		return sFeature.getBase().isMultiVideoEncoders();
	}

	public static boolean isPreviewSizeSameAsVideoSize() {
		return sFeature.getBase().isPreviewSizeSameAsVideoSize();
	}

	public static boolean isShowNewHintOnLUpdate() {
		return sFeature.getBase().isShowNewHintOnLUpdate();
	}

	public static boolean isShowUpdateDialog() {
		return sFeature.getBase().isShowUpdateDialog();
	}

	public static boolean isSupportHighResolutionFrontMode() {
		return sFeature.getBase().isSupportHighResolutionFrontMode();
	}

	public static boolean isSphereGetCustomizedRotationByArcSoft() {
		return sFeature.getBase().isSphereGetCustomizedRotationByArcSoft();
	}

	public static boolean isSphereCustomizedCalibrationByArcSoft() {
		return sFeature.getBase().isSphereCustomizedCalibrationByArcSoft();
	}
	
	public static boolean isSupportVideoPauseResume() {
		return sFeature.getBase().isSupportVideoPauseResume();
	}
	
	public static boolean isNeedExactPreviewSizeForPANOSELFIE() {
		return sFeature.getBase().isNeedExactPreviewSizeForPANOSELFIE();
	}
	
	public static boolean isSupportTutorialFrontSelfie() {
		return sFeature.getBase().isSupportTutorialFrontSelfie();
	}

	public static int getSwitchCameraDelayAnimation() {
		return sFeature.getBase().getSwitchCameraDelayAnimation();
	}

	public static boolean isPreferredMPEG4VideoRecording() {
		return sFeature.getBase().isPreferredMPEG4VideoRecording();
	}

	public static Effect[] getRemoveEffectList() {
		return sFeature.getBase().getRemoveEffectList();
	}
	
	public static int getResetZoomDelay() {
		return sFeature.getBase().getResetZoomDelay();
	}

	public static boolean isEnableFastSwitchBetweenSingleBurstCapture() {
		return sFeature.getBase().isEnableFastSwitchBetweenSingleBurstCapture();
	}
	
	

	public static boolean isSupportBackCameraTorch() {
		return sFeature.getBase().isSupportBackCameraTorch();
	}

	public static boolean isSupportLaserFocus() {
		return sFeature.getBase().isSupportLaserFocus();
	}
	
	public static ShutterAnimationType getShutterAnimationType() {
		return sFeature.getBase().getShutterAnimationType();
	}
	
	public static boolean isDefaultSkinWhiteNone() {
		return sFeature.getBase().isDefaultSkinWhiteNone();
	}
	
	public static boolean isSupportLaserFocusIconAndAnimation() {
		return sFeature.getBase().isSupportLaserFocusIconAndAnimation();
	}
	/**
	 * Hands back the base object's array reference as is, without copying.
	 */
	public static int[] getDefaultPictureSizeIndexList() {
		return sFeature.getBase().getDefaultPictureSizeIndexList();
	}

	public static boolean isSupportVideoHardkeySingleShutter() {
		return sFeature.getBase().isSupportVideoHardkeySingleShutter();
	}

	public static boolean isSupportPlayFocusToneAfterFocusAnimationEnd() {
		return sFeature.getBase().isSupportPlayFocusToneAfterFocusAnimationEnd();
	}
	
	public static boolean isSupportDelayReleaseCamera() {
		return sFeature.getBase().isSupportDelayReleaseCamera();
	}
	
	public static boolean isFineTurnSensorThreshold() {
		return sFeature.getBase().isFineTurnSensorThreshold();
	}
	
	public static boolean isSupportDetectFocusSensitive() {
		return sFeature.getBase().isSupportDetectFocusSensitive();
	}

    public static boolean isSupportLockTask() {
        return sFeature.getBase().isSupportLockTask();
    }
    
    public static boolean isEnforceRemoveTAE(int cameraId) {
        return sFeature.getBase().isEnforceRemoveTAE(cameraId);
    }

    public static boolean isSupportAsusCameraExtension() {
        return sFeature.getBase().isSupportAsusCameraExtension();
    }
    
    public static boolean isSupportExtensionCaptureFrameStatus() {
        return sFeature.getBase().isSupportExtensionCaptureFrameStatus();
    }
    
    public static boolean isSupportExtensionProfessionalData() {
        return sFeature.getBase().isSupportExtensionProfessionalData();
    }
    
    public static boolean isSupportSmartSceneDetect() {
        return sFeature.getBase().isSupportSmartSceneDetect();
    }
    
    public static boolean isSupportBeautificationVideo() {
        return sFeature.getBase().isSupportBeautificationVideo();
    }

    public static int[] getCustomizeSuperResolution() {
        return sFeature.getBase().getCustomizeSuperResolution();
    }

    public static int[] getDefaultCustomizeSuperResolution() {
        // The bridge name drops the "Size" suffix of the base method it calls,
        // getDefaultCustomizeSuperResolutionSize.
        return sFeature.getBase().getDefaultCustomizeSuperResolutionSize();
    }

	public static boolean isStartPreviewAfterOpening() {
        // Like the other bridges, this throws NullPointerException if called before getInstance
        // has created the singleton.
        return sFeature.getBase().isStartPreviewAfterOpening();
    }
}
