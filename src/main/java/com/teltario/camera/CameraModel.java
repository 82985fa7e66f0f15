/*
 * CameraModel keeps the state of one camera session and reads and writes the user settings held in
 * one static CameraParam (mParam), which every instance shares. The constructor hands any earlier
 * param to CameraParam.releaseParam and builds a new one. onDispatch drops the param once
 * CameraParam.getUsers() reports no users, and resetModel rebuilds it. Most getters do not return
 * the stored value as it is: they combine it with the current mode from getMode, the camera id,
 * the capture-intent flags and the device checks in CameraCustomizeFeature. Stored modes live in
 * mParam.mMode, indexed first by CameraMode ordinal and then by camera id. getMode and getMenuMode
 * write a fallback back into that table when the stored mode is unavailable, so reading a mode can
 * change the stored state.
 */
package com.teltario.camera;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemProperties;
import android.os.storage.StorageManager;
import android.provider.Settings;
import android.util.Log;

import com.teltario.camera.component.MenuItemStyle;
import com.teltario.camera.config.AntiBanding;
import com.teltario.camera.config.BeautySettingStyle;
import com.teltario.camera.config.BeautyYellow;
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
import com.teltario.camera.config.PhysicalButtons;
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
import com.teltario.camera.config.ThreeALockSource;
import com.teltario.camera.config.TimeLapseInterval;
import com.teltario.camera.config.VideoPreference;
import com.teltario.camera.config.VolumeKey;
import com.teltario.camera.config.WhiteBalance;
import com.teltario.camera.config.base.BaseConfig;
import com.teltario.camera.config.plugin.PluginRegistry;
import com.teltario.camera.feature.CameraCustomizeFeature;
import com.teltario.camera.util.Utility;
import com.teltario.camera.util.ZenCircleManager;
import com.teltario.camera.view.config.ViewConfig;

import java.io.File;
import java.util.Arrays;
import java.util.Calendar;

// CameraApp 中 setting 参数的对象实体类
public class CameraModel {
	/**
	 * Shared by every CameraModel instance and static accessor. It is null after onDispatch has
	 * let go of the last user, until the next constructor or resetModel call. Most accessors
	 * return null, false or a default while it is null, but several static setters and getters
	 * dereference it directly and need it to exist.
	 */
	private static CameraParam mParam = null;
	/**
	 * Every assignment in this class stores NORMAL: the initializer does, and setModeFor does only
	 * when the back camera selects NORMAL. getDefaultMode uses it as the back camera's default,
	 * and refreshModes copies it into both video slots for a video capture intent.
	 */
	private static Mode lastRearMode;
	/** Size of the preview the screen nail shows, as the view last set it. */
	private int previewWidth;
	private int previewHeight;
	/**
	 * The context used for localized strings, SharedPreferences, the settings content resolver and
	 * the param's save calls. onDispatch sets it to null and resetModel assigns it again.
	 */
	private CameraApp cameraApp;
	/** Never holds a current plugin (getCurrentPlugin throws), so plugin mode enables no feature. */
	private PluginRegistry pluginController;
	/**
	 * Filled lazily by getModeTitle. Only setMode and onDispatch clear it, so a mode changed
	 * through setModeFor or refreshModes keeps the old title until one of those runs.
	 */
	private String cachedModeTitle;
	/**
	 * Filled lazily by getEffectNameList from the effect's string resource. setEffect clears it on
	 * every call, even when the effect does not change, and onDispatch clears it too.
	 */
	private String cachedEffectName;
	static {
		// Runs once per class load. The value therefore survives model instances and params until
		// setModeFor overwrites it.
		lastRearMode = Mode.NORMAL;
	}
	/**
	 * Read only by isAutoLowLightFlash, and only while the flash resolves to off in NORMAL mode.
	 */
	private boolean autoLowLight;
	/**
	 * TalkBack hides the ZenCircle and settings buttons and turns auto scene off. It also makes
	 * the front camera's default mode NORMAL instead of BEAUTIFICATION.
	 */
	private boolean talkBackOn;
	private Mode lastMode;
	/**
	 * setPreviewLock and getPreviewTimeNonBurst access it while holding previewLockMonitor.
	 */
	private Boolean previewLock;
	/**
	 * The lock that setPreviewLock and getPreviewTimeNonBurst hold when they touch previewLock. It
	 * is final, so both methods always lock the same object.
	 */
	private final Object previewLockMonitor = new Object();
	public MenuItemStyle cameraComponent;
	/**
	 * Forces getFlash to off in HI_LIGHT, SELF_SHOTS, DEFOCUS and EFFECT. It also makes
	 * isFlashAvailable false in HI_LIGHT, EFFECT and DEFOCUS.
	 */
	protected boolean flashSuppressed;
	private Intent intent;
	/**
	 * setMode records the mode in force before a real change here, and setInstantPreviousMode
	 * overwrites it directly.
	 */
	private Mode previousMode;
	private boolean settingFlag;
	private boolean switchFlag;
	private boolean readyFlag;
	private boolean pendingFlag;
	private boolean optionFlag;
	private int lockSourceId;
	private ThreeALockSource threeALockSource;
	/**
	 * A plain holder set through setVideoMode. It does not follow the video slots in mParam.mMode.
	 */
	private Mode videoMode;
	/** The report e-mail the menu bar prepares; the report picker attaches to it. */
	private Intent emailReportIntent;
	private boolean galleryMissing;
	private boolean testMode;
	/** The last burst handed to the burst viewer and its image count; cleared once it is shown. */
	private Bundle burstResult;
	private int burstResultCount;

	// ======================================
	// 设置当前状态的一些标识
	private int cameraCount;
	/**
	 * Mirrors mParam.mCameraMode.ordinal(). setCameraModeType and initParam keep it in step, and
	 * setMode uses it to choose which slot of mParam.mMode it writes. It is -1 only until the
	 * constructor has run initParam.
	 */
	private int cameraModeOrdinal;
	/**
	 * True until the first consumeFirstRun call, which returns it and clears it.
	 */
	private boolean firstRunPending;
	/**
	 * While true, getImageOptimizer reports the optimizer off on devices with the auto night-mode
	 * optimizer.
	 */
	private boolean mIsBurstCapturing;
	private boolean previewStateFlag;
	private boolean captureStateFlag;
	/**
	 * Every applySizeFlags call rewrites it. It therefore describes the size looked up last, for
	 * whichever menu, not necessarily the size in use.
	 */
	private boolean pictureSizeValid; 
	/**
	 * Set when applySizeFlags turns video stabilization off because the size is too small.
	 * consumePendingStabilization reports it once and clears it.
	 */
	private boolean videoStabilizationPending;
	private boolean picZoomFlagA;
	/**
	 * While true, getPreviewTime and getPreviewTimeNonBurst return PREVIEW_OFF and getBurstNum
	 * gives 4 in the default modes.
	 */
	private boolean picZoomEnabled;
	
	/**
	 * Read only in DEFOCUS mode on API 21 and up, where it chooses between an unlimited preview
	 * and no preview.
	 */
	private boolean previewUnlimitedFlag;
	private boolean menuEnabled;
	
	private boolean spareFlag;
	/**
	 * setMultiDisplayMode also copies this into CameraParam.sIsMultiDisplayMode, and
	 * isPixelMasterOn returns its inverse.
	 */
	private boolean multiDisplayMode;
	
	// ======================================
	private boolean videoModeSupported;
	/**
	 * In BEAUTIFICATION getDelayTime returns SELFTIMER_CUSTOM until this is true, and the stored
	 * delay after that.
	 */
	private boolean selfTimerCustom;
	/**
	 * The path and URI of the last saved picture. setResultUriPath and setBurstPanoramaUri set
	 * both, setGifUri sets only the URI, and resetCaptureUri and initParam clear them.
	 */
	private String capturePath;
	private Uri captureUri;
	private Uri videoUri;
	private Location location;
	/**
	 * setDisplaySize stores the longer side here and the shorter side in the next field, whatever
	 * the device orientation.
	 */
	private int largerDisplaySide;
	private int smallerDisplaySide;
	/**
	 * Stays -1 until setScreenSize runs. getScreenWidth returns the longer side and
	 * getScreenHeight the shorter one.
	 */
	private int largerScreenSide;
	private int smallerScreenSide;
	private float displayDensity;
	/**
	 * Reset to 0 by switchCameraId. A value above 0 enables pic zoom in isPicZoomActive and adds
	 * the zoom tag in getEffectNameList.
	 */
	private int zoomLevel;
	/**
	 * Returned by getSelfTimerSeconds only when the delay resolves to SELFTIMER_CUSTOM.
	 */
	private int selfTimerSeconds;
	private Uri outputUri;
	/**
	 * A limit in bytes from the capture intent, where 0 means none. A positive value below
	 * CameraParam.MMS_MAX_SIZE * 1024 makes getMode and getMenuMode report MMS_VIDEO whatever mode
	 * is stored.
	 */
	private long sizeLimit;
	private long durationLimit;
	private String cropExtra;
	private boolean imageCaptureIntent;
	private boolean intentReturnDataOnly;
	private boolean videoCaptureIntent;
	/**
	 * Makes getBurstMode(false) return BURST_OFF. setSingleCapture leaves it unchanged while the
	 * mode is GIF.
	 */
	private boolean singleCaptureFlag;
	/**
	 * False after a capture URI has been recorded. setVideoUri sets it true again only when it is
	 * handed a null URI.
	 */
	private boolean uriReset;
	/** Set by checkStorage: video mode with too little room left, and the room it found. */
	private boolean videoStorageLow;
	private long remainingStorage;
	/**
	 * The constructor sets this because the param's constructor has already read the stored
	 * settings. loadSettings sets it again after a second read.
	 */
	private boolean settingsLoaded;
	private boolean touchAfEnabled;
	private boolean orientationUpdatePending;
	private boolean tooCloseWarning;
	private boolean focusKeyHeld;
	private boolean sensorFocusPending;
	private boolean touchFocused;
	private boolean slowShutter;
	private boolean longPressing;
	/** Set while the defocus waiting dialog is up, cleared when the defocus capture starts. */
	private boolean pcFlag;
	private boolean refreshNeeded;
	private boolean fastBurstSwitch;
	private int thumbnailOrientation;

    public CameraModel(CameraApp app) {
        // Every field gets a known default before cameraApp and mParam are touched. The real app
        // is assigned only after these defaults are in place.
        cameraApp = null;
        capturePath = null;
        captureUri = null;
        videoUri = null;
        location = null;
        outputUri = null;
        sizeLimit = 0;
        durationLimit = 0;
        cropExtra = null;
        imageCaptureIntent = false;
        intentReturnDataOnly = false;
        videoCaptureIntent = false;
        uriReset = true;
        cameraCount = 0;
        // -1 until initParam copies the param's camera mode further down in the constructor.
        cameraModeOrdinal = -1;
        largerDisplaySide = 0;
        smallerDisplaySide = 0;
        // -1 marks the screen size as unknown until setScreenSize runs.
        largerScreenSide = -1;
        smallerScreenSide = -1;
        displayDensity = 1.0f;
        zoomLevel = 0;
        selfTimerSeconds = 0;
        singleCaptureFlag = false;
        firstRunPending = true;
        mIsBurstCapturing = false;
        // flags
        previewStateFlag = false;
        captureStateFlag = false;
        pictureSizeValid = false;
        videoStabilizationPending = false;
        picZoomFlagA = false;
        picZoomEnabled = false;
        previewUnlimitedFlag = false;
        menuEnabled = true;
        multiDisplayMode = false;
        spareFlag = false;
        autoLowLight = false;
        settingFlag = false;
        talkBackOn = false;
        switchFlag = false;
        lastMode = Mode.NORMAL;
        // camera components
        pluginController = null;
        videoModeSupported = false;
        previewLock = false;
        selfTimerCustom = false;
        cameraComponent = new MenuItemStyle();
        flashSuppressed = false;
        intent = null;
        previousMode = Mode.NORMAL;
        
        readyFlag = false;
        pendingFlag = false;
        optionFlag = false;
        // Zero means no 3A lock source id has been recorded yet.
        lockSourceId = 0x0;
        
        threeALockSource = ThreeALockSource.NONE;
        videoMode = Mode.VIDEO_SIMPLE;
        
        cachedModeTitle = null;
        cachedEffectName = null;
        
        Log.v("CameraApp", "Model construct");
        cameraApp = app;
        // Any param left by an earlier model goes to CameraParam.releaseParam before the static
        // reference is replaced, so that param is not simply dropped while other code still counts
        // it.
        CameraParam.releaseParam(this.cameraApp, mParam);
        mParam = new CameraParam(this.cameraApp);
        // The param's constructor has read the stored settings: a resume must not read them again
        // over the mode and camera that the controller set from the intent.
        settingsLoaded = true;
        // initParam reads mParam.mCameraMode, so it must run after the new param has been
        // assigned.
        initParam();
        // From here on pluginController is non-null, so getMenuView takes its first branch and
        // returns null.
        pluginController = new PluginRegistry();
    }
    
	/**
	 * The shared param, or null between onDispatch and the next constructor or resetModel call.
	 */
	public static CameraParam getParam() { 
		return mParam;
	}
	public static ProConfig getProConfig() {
		// Null while no param exists. Callers must check for null before they read fields.
		return (mParam != null) ? mParam.mProConfig : null;
	}
	
    /**
     * Builds a ViewConfig only while pluginController is null. Once the constructor has run it
     * returns null.
     */
    public final BaseConfig getMenuView() {
        BaseConfig config;
        if (pluginController != null) {
            getMode();
            config = null;
        } else {
            config = new ViewConfig(cameraApp);
        }
        return config;
    }

    /**
     * Rebuilds the shared param only when onDispatch has dropped it. If another model still holds
     * a param, only the context stays as it was. Unlike the constructor it neither releases an old
     * param nor sets settingsLoaded.
     */
    public final void resetModel(CameraApp app) {
        if (mParam == null) {
            Log.v("CameraApp", "Model reset");
            cameraApp = app;
            mParam = new CameraParam(cameraApp);
            initParam();
        }
    }

    /**
     * Clears the capture references and copies the param's camera mode ordinal into
     * cameraModeOrdinal. It then passes the now-null path to ZenCircleManager so that no stale
     * file is shared.
     */
    private void initParam() {
        capturePath = null;
        captureUri = null;
        videoUri = null;
        cameraModeOrdinal = mParam.mCameraMode.ordinal();
        ZenCircleManager.setFilePath(capturePath);
    }

    /**
     * False with no param, or while the param's sizes are not ready. It logs each false result.
     */
    public static boolean isReady() {
        boolean isSizeReady = false;
        if (mParam != null) {
            isSizeReady = mParam.isSizeReady();
        }
        if (!isSizeReady) {
            Log.v("CameraApp", "model size not ready");
        }
        return isSizeReady;
    }

    public final boolean isPendingFlag() {
        return pendingFlag;
    }

    public final void setPendingFlag(boolean flag) {
        pendingFlag = flag;
    }

    /**
     * Reports the param's mParamReload flag and ignores its argument. Without a param it returns
     * false.
     */
    public static boolean isParamReset(boolean flag) {
        boolean isReset = false;
        if(mParam == null){
            return isReset;
        }
        Log.v("CameraApp", "model, isParamReset=" + mParam.mParamReload);
        isReset = mParam.mParamReload;
        return isReset;
    }

    /**
     * The param gets its onDispatch call first. The static reference is dropped only when
     * CameraParam.getUsers() reports no users, so a param another model still uses survives. The
     * context and both caches are cleared in every case.
     */
    public final void onDispatch() {
        Log.v("CameraApp", "Model onDispatch");
        cameraApp = null;
        if (mParam != null) {
            mParam.onDispatch();
        }
        if (CameraParam.getUsers() <= 0) {
            Log.v("CameraApp", "Model onDispatch remove param");
            //释放掉 mParam 的引用
            mParam = null;
        }
        cachedModeTitle = null;
        cachedEffectName = null;
    }

    /**
     * Returns false without camera parameters or a param. Otherwise the param's own
     * initPictureSize decides.
     */
    public final boolean initPictureSize(Camera.Parameters parame) {
        boolean isSuccess;
        if (parame != null && mParam != null) {
            isPadLandscape();
            isSuccess = mParam.initPictureSize(parame);
        } else {
            Log.v("CameraApp", "Model, initialisePictureSize param invalid");
            isSuccess = false;
        }
        return isSuccess;
    }

    public static void setXFlashMode(boolean flag) {
        if (mParam != null) {
            mParam.isUsingXFlash = flag;
        }
    }

    // apply parameter to picture size depends on modes
    public final boolean applyPictureSize(Context context, Camera.Parameters param) {
        boolean isSuccess;
        if (param != null && mParam != null) {
            isPadLandscape();
            isSuccess = mParam.applyPictureSize(param, isPadLandscape());
        } else {
            isSuccess = false;
        }
        return isSuccess;
    }
    
	/**
	 * Asks Utility.isExternalStorageReady(true) and logs how many milliseconds the check took.
	 */
	public static boolean isStorageExist() {
		boolean externalMounted;
		long startTimeInMillis = System.currentTimeMillis();
		if(Utility.isExternalStorageReady(true)){
			externalMounted = true;
		}else{
			externalMounted = false;
		}
		Log.v("CameraApp", "check storage existence =" + (
				System.currentTimeMillis() - startTimeInMillis));
		return externalMounted;
	}
	
    /**
     * On API 23 and up it looks for the first removable external media directory. It keeps that
     * directory's first two path levels as CameraParam.sSDCardPath, or sets the path to null when
     * no removable directory is found. Below API 23 it asks the storage manager about a fixed
     * mount point instead.
     */
    public final boolean isSdCardReady(Context tempContext) {
        boolean hasSdCard = true;
        if (Build.VERSION.SDK_INT >= 23) {
            boolean removableFound = false;
            if (Environment.getExternalStorageState().equals("mounted")) {
                File[] files = tempContext.getExternalMediaDirs();
                Log.i("CameraApp", "StorageManager, get mounted storage num : "
                        + files.length);
                for (File file : files) {
                    // getExternalMediaDirs gives null for a volume that is not available.
                    // Non-removable volumes are skipped as well, so only a removable card can
                    // match.
                    if (file == null || !Environment.isExternalStorageRemovable(file)) {
                        continue; 
                    }
                    // Keeps the first two path levels. For example,
                    // "/storage/ABCD-1234/Android/media/x" splits into "", "storage", "ABCD-1234",
                    // … and gives "/storage/ABCD-1234".
                    String[] path = file.getAbsolutePath().split("/");
                    CameraParam.sSDCardPath = File.separator + path[1]
                            + File.separator + path[2];
                    Log.d("CameraApp", "StorageManager, get a removable storage. Path:"
                                    + CameraParam.sSDCardPath);
                    removableFound = true;
                    break;
                }
            }
            if (!removableFound) {
                CameraParam.sSDCardPath = null;
                Log.d("CameraApp", "StorageManager, No removable storage.");
                hasSdCard = false;
            }
        } else {
            hasSdCard = isRemovableStorageMounted(tempContext);
        }
        Log.v("CameraApp", "check sd card storage existence =" + hasSdCard);
        return hasSdCard;
    }

    /**
     * Reads the card's mount point from a system property, falling back to the given default, and
     * asks StorageManager for that volume's state through reflection. Any reflection failure
     * counts as "unmounted". Utility.isStorageReady then checks the state together with the DCIM
     * folder under the mount point.
     */
    private static boolean isRemovableStorageMounted(Context context) {
        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        if (storageManager == null) {
            return false;
        }
        String volumeState = "unmounted";
        String microSDPath =  SystemProperties.get("ro.epad.mount_point.microsd", "/Removable/MicroSD");
        try {
            volumeState = (String) storageManager.getClass()
                    .getMethod("getVolumeState", String.class)
                    .invoke(storageManager, microSDPath);
        } catch (Exception e) {
            Log.d("CameraApp", " StorageManager.getVolumeState(" + microSDPath + ") error!");
            volumeState = "unmounted";
        }
        return Utility.isStorageReady(
                /*isExternal*/true,
                /*Storage_State*/volumeState,
                /*Folder path*/microSDPath+"/DCIM");
    }

    public static void setLastFilePath(String path) {
        if (mParam != null) {
            mParam.savePath = path;
        }
    }

    /** The media store bucket id of the last burst's folder; stored with the settings. */
    public static void setBurstFolder(String bucketId) {
        // Stored in the param, so it is saved with the other settings. Nothing is stored without a
        // param.
        if (mParam != null) {
            mParam.mBurstBucketId = bucketId;
        }
    }

    public static String getLastFilePath() {
        return (mParam != null) ? mParam.savePath : null;
    }

    public final boolean setResultUri(Uri uri, int CallBackMode) {
        return setResultUriPath(uri, null, CallBackMode);
    }

    /**
     * CallBackMode must be in 0..99, or the call returns false and changes nothing; getCaptureUri
     * refuses ids of 100 and more in the same way. A recorded capture marks the last capture mode
     * as NORMAL, which getCaptureMode reports outside capture intents.
     */
    public final boolean setResultUriPath(Uri uri, String path, int CallBackMode) {
        if (CallBackMode >= 100 || CallBackMode < 0) {
            return false;
        }
        captureUri = uri;
        capturePath = path;
        uriReset = false;
        ZenCircleManager.setFilePath(capturePath);
        if (mParam != null) {
            mParam.mLastCaptureCameraMode = Mode.NORMAL;
        }
        return true;
    }

    /**
     * Like setResultUriPath with no range check, except that the last capture mode becomes
     * BURST_PANORAMA.
     */
    public final boolean setBurstPanoramaUri(Uri uri, String path) {
        captureUri = uri;
        capturePath = path;
        uriReset = false;
        ZenCircleManager.setFilePath(capturePath);
        if (mParam != null) {
            mParam.mLastCaptureCameraMode = Mode.BURST_PANORAMA;
        }
        return true;
    }

    /**
     * Replaces only the URI, so capturePath and ZenCircleManager keep the previous path.
     */
    public final boolean setGifUri(Uri uri) {
        captureUri = uri;
        uriReset = false;
        if (mParam != null) {
            mParam.mLastCaptureCameraMode = Mode.GIF;
        }
        return true;
    }

    /**
     * captureUri is left alone, and uriReset becomes true only when the URI is null. The last
     * capture mode becomes VIDEO_NORMAL in both cases.
     */
    public final boolean setVideoUri(Uri uri) {
        videoUri = uri;
        uriReset = uri == null;
        if (mParam != null) {
            mParam.mLastCaptureCameraMode = Mode.VIDEO_NORMAL;
        }
        return true;
    }

    public final void setDisplaySize(int w, int h, float density) {
        Log.v("CameraApp", "display size=" + w + ", " + h + " density=" + density);
        // Stores the longer side first, whatever the orientation. For example, 1080 x 1920 and
        // 1920 x 1080 both give larger 1920 and smaller 1080.
        if (w < h) {
            largerDisplaySide = h;
            smallerDisplaySide = w;
        } else {
            largerDisplaySide = w;
            smallerDisplaySide = h;
        }
        displayDensity = density;
    }

    public final void setScreenSize(int w, int h) {
        Log.v("CameraApp", "screen size=" + w + ", " + h);
        if (w < h) {
            largerScreenSide = h;
            smallerScreenSide = w;
        } else {
            largerScreenSide = w;
            smallerScreenSide = h;
        }
    }

    /**
     * Radio-button style: every flag is cleared before the chosen index receives the value.
     * Passing false therefore leaves no flag set, and getSelectedIndex then returns -1. An index
     * past the array returns false and changes nothing.
     */
    public static boolean setExclusiveFlag(int index, boolean value) {
        if (mParam == null || mParam.exclusiveFlags == null) {
            return false;
        }
        if (index >= mParam.exclusiveFlags.length) {
            return false;
        } else {
            for (int i = 0; i < mParam.exclusiveFlags.length; i++) {
                mParam.exclusiveFlags[i] = false;
            }
            mParam.exclusiveFlags[index] = value;
            return true;
        }
    }

    /**
     * The menu type follows the camera mode: CAM_VIDEO selects MENU_VIDEO and every other value
     * selects MENU_CAMERA. The cached ordinal is updated with the mode, because setMode reads that
     * ordinal.
     */
    public final boolean setCameraModeType(CameraMode cameraMode) {
        if (mParam != null && cameraMode != null) {
            MenuType menuType = MenuType.MENU_CAMERA;
            switch (cameraMode) {
            default:
                break;
            case CAM_STILL:
                cameraMode = CameraMode.CAM_STILL;
                break;
            case CAM_VIDEO:
                menuType = MenuType.MENU_VIDEO;
                break;
            }
            mParam.mMenuType = menuType;
            mParam.mCameraMode = cameraMode;
            cameraModeOrdinal = cameraMode.ordinal();
            return true;
        } else {
            return false;
        }
    }

	/**
	 * Writes to one of three places. In pad landscape it writes the single landscape size; in
	 * VIDEO_LOW_LIGHT the single low-light size; otherwise the per-mode, per-camera row of
	 * mVideoSize that getMenuSize reads. pos must be a valid row of CameraParam.sCameraSize.
	 */
	public final boolean setVideoSize(int pos) {
		// Read before the null check. getModeFor returns null without a param, and this value is
		// used only after the check.
		Mode mVideoMode = getModeFor(CameraMode.CAM_VIDEO);
		if(mParam == null){
			return false;
		}
		if(isPadLandscape()){
			mParam.mVideoLandscapeSize.enumPos = pos;
			mParam.mVideoLandscapeSize.width = CameraParam.sCameraSize[pos][0];
			mParam.mVideoLandscapeSize.height = CameraParam.sCameraSize[pos][1];
			// The pad landscape size carries the pad camcorder profile id, and the other two
			// targets carry the plain profile id, as getMenuSize expects.
			mParam.mVideoLandscapeSize.profileId = CameraParam.getPadLandscapeCamcorderProfileId(mParam.mCameraId, pos);
			mParam.mVideoLandscapeSize.framerate = CameraCustomizeFeature.getNormalFPS();
		}else if(isVideoLowLightMode(mVideoMode)){
			int profileId = CameraParam.getCamcorderProfileId(mParam.mCameraId, pos);
			mParam.mVideoLowLightSize.enumPos = pos;
			mParam.mVideoLowLightSize.profileId = profileId;
			mParam.applyCameraSize(mParam.mVideoLowLightSize);
			mParam.mVideoLowLightSize.framerate = CameraCustomizeFeature.getNormalFPS();
		}else{
			int index = getModeIndex(mVideoMode);
			int profileId = CameraParam.getCamcorderProfileId(mParam.mCameraId, pos);
			mParam.mVideoSize[index][mParam.mCameraId].enumPos = pos;
			mParam.mVideoSize[index][mParam.mCameraId].profileId = profileId;
			mParam.applyCameraSize(mParam.mVideoSize[index][mParam.mCameraId]);
			// The three high and slow size groups take their frame rate from column 1 of the
			// getVideoSupported row whose column 6 equals pos. Every other size uses the normal
			// frame rate.
			if(pos == CameraSize._1920_1088_HIGH.ordinal()) {
				mParam.mVideoSize[index][mParam.mCameraId].framerate =
						mParam.getVideoSupported()[getVideoSupportedIndex(pos)][1];
			}else if (pos == CameraSize._1280_720_HIGH.ordinal() || pos == CameraSize._1280_720_SLOW.ordinal()) {
				mParam.mVideoSize[index][mParam.mCameraId].framerate =
						mParam.getVideoSupported()[getVideoSupportedIndex(pos)][1];
			}else if (pos == CameraSize._640_480_HIGH.ordinal() || pos == CameraSize._640_480_SLOW.ordinal()) {
				mParam.mVideoSize[index][mParam.mCameraId].framerate =
						mParam.getVideoSupported()[getVideoSupportedIndex(pos)][1];
			}else{
				mParam.mVideoSize[index][mParam.mCameraId].framerate = CameraCustomizeFeature.getNormalFPS();
			}
		}
		return true;
	}

	/**
	 * Looks the mode up among the first mVideoModeSizeNum entries of mVideoDepentantSize. A null
	 * or unlisted mode gives row 0, so such modes share row 0's sizes.
	 */
	private static int getModeIndex(Mode mode) {
		if(mode == null) {
			return 0;
		}
		for(int i=0; i < mParam.mVideoModeSizeNum; i++){
			if(mParam.mVideoDepentantSize[i] == mode){
				return i;
			}
		}
		return 0;
	}
	
    /**
     * Finds the getVideoSupported row whose column 6 holds the size position. With no match it
     * returns row 0, so that row's frame rate is used.
     */
    private static int getVideoSupportedIndex(int value) {
        int pos_video_size_arr[][] = mParam.getVideoSupported();
        for(int i=0; i < pos_video_size_arr.length; i++) {
            if(value == pos_video_size_arr[i][6]) {
                return i;
            }
        }
        return 0;
    }
	
	/**
	 * Writes into exactly the slot that getMenuSize reads for the current mode. That covers
	 * GIF, HI_LIGHT, TIME_SHIFT, EFFECT, SUPER_RESOLUTION, X-flash, the hiLight fallback for turbo
	 * shutter or optical-zoom-excluded modes, and the plain picture table. Both switches must
	 * change together. enumPos must be a valid row of CameraParam.sCameraSize.
	 */
	public final boolean setPictureSize(int enumPos) {
		if(mParam == null){
			return false;
		}
		int cameraSizes[][] = CameraParam.sCameraSize;
        // 2 in pad landscape and 0 otherwise. This is the first index of mCamGifSize and mCamSize,
        // as getMenuSize computes it.
        int index = getCameraIndex();
        switch (getMode()) {
            case GIF: {
                mParam.mCamGifSize[index][mParam.mCameraId].enumPos = enumPos;
                mParam.mCamGifSize[index][mParam.mCameraId].width = cameraSizes[enumPos][0];
                mParam.mCamGifSize[index][mParam.mCameraId].height = cameraSizes[enumPos][1];
                break;
            }
            case HI_LIGHT: {
                // The same optical-zoom check as getMenuSize's HI_LIGHT case, so the size is
                // written to the table that will be read back.
                if (CameraCustomizeFeature.isSupportOpticalZoom()) {
                    mParam.opticalZoomSizes[mParam.mCameraId].enumPos = enumPos;
                    mParam.opticalZoomSizes[mParam.mCameraId].width = cameraSizes[enumPos][0];
                    mParam.opticalZoomSizes[mParam.mCameraId].height = cameraSizes[enumPos][1];
                } else {
                    mParam.mTurboSize[mParam.mCameraId].enumPos = enumPos;
                    mParam.mTurboSize[mParam.mCameraId].width = cameraSizes[enumPos][0];
                    mParam.mTurboSize[mParam.mCameraId].height = cameraSizes[enumPos][1];
                }
                break;
            }
            case TIME_SHIFT: {
                mParam.mTimeShiftSize.enumPos = enumPos;
                mParam.mTimeShiftSize.width = cameraSizes[enumPos][0];
                mParam.mTimeShiftSize.height = cameraSizes[enumPos][1];
                break;
            }
            case EFFECT: {
                mParam.mLiveEffectSize[mParam.mCameraId].enumPos = enumPos;
                mParam.mLiveEffectSize[mParam.mCameraId].width = cameraSizes[enumPos][0];
                mParam.mLiveEffectSize[mParam.mCameraId].height = cameraSizes[enumPos][1];
                break;
            }
            case SUPER_RESOLUTION: {
                // Writes to the custom super-resolution table only when the device defines one.
                // Otherwise the plain picture table is used, as in getMenuSize.
                if (hasCustomSuperResolution()) {
                    mParam.superResolutionSizes[mParam.mCameraId].enumPos = enumPos;
                    mParam.superResolutionSizes[mParam.mCameraId].width = cameraSizes[enumPos][0];
                    mParam.superResolutionSizes[mParam.mCameraId].height = cameraSizes[enumPos][1];
                } else {
                    mParam.mCamSize[index][mParam.mCameraId].enumPos = enumPos;
                    mParam.mCamSize[index][mParam.mCameraId].width = cameraSizes[enumPos][0];
                    mParam.mCamSize[index][mParam.mCameraId].height = cameraSizes[enumPos][1];
                }
                break;
            }
            default: {
                if (isXFlashMode()) {
                    mParam.mXFalshSupportedSize.enumPos = enumPos;
                    mParam.mXFalshSupportedSize.width = cameraSizes[enumPos][0];
                    mParam.mXFalshSupportedSize.height = cameraSizes[enumPos][1];
                } else if (isTurboShutter() || isOpticalZoomExcluded()) {
                    mParam.mTurboSize[mParam.mCameraId].enumPos = enumPos;
                    mParam.mTurboSize[mParam.mCameraId].width = cameraSizes[enumPos][0];
                    mParam.mTurboSize[mParam.mCameraId].height = cameraSizes[enumPos][1];
                } else {
                    mParam.mCamSize[index][mParam.mCameraId].enumPos = enumPos;
                    mParam.mCamSize[index][mParam.mCameraId].width = cameraSizes[enumPos][0];
                    mParam.mCamSize[index][mParam.mCameraId].height = cameraSizes[enumPos][1];
                }
                break;
            }
        }
		return true;
	}
	
    /**
     * Toggles between ids 0 and 1 only: any id other than 0 becomes 0. The new id is set before
     * releaseParam runs, zoom returns to 0, and on two device types the capability data is reset
     * when switching back to camera 0.
     */
    public final void switchCameraId() {
        if (mParam == null) {
            Log.e("CameraApp", "switchCameraId failed");
            return;
        }
        boolean resetCapability = false;
        mParam.mCameraId = (mParam.mCameraId == 0) ? 1 : 0;
        CameraParam.releaseParam(cameraApp, mParam);
        zoomLevel = 0;
        Log.e("CameraApp", "switchCameraId id=" + mParam.mCameraId);
        if (mParam.mCameraId == 0) {
            switch (Utility.getDeviceType()) {
                case D_Z370C:
                case D_Z370CG:
                    resetCapability = true;
                    break;
                default:
                    break;
            }
        }
        if (resetCapability) {
            CameraCustomizeFeature.resetCameraCapability(cameraApp);
        }
    }

    public final void setModeForCameraType(Mode mode) {
        // A null mode counts as a still mode.
        if (mode == null ) {
            setCameraModeType(CameraMode.CAM_STILL);
        } else {
            // Relies on the Mode enum order: every mode at or after MMS_VIDEO is a video mode.
            // toCameraMode, refreshModes, getFocusMode and getPreviewTime use the same
            // boundary, so reordering Mode changes all of them.
            if (mode.ordinal() >= Mode.MMS_VIDEO.ordinal()) {
                setCameraModeType(CameraMode.CAM_VIDEO);
            } else {
                setCameraModeType(CameraMode.CAM_STILL);
            }
        }
    }

    /**
     * Only the five still modes that have a video partner switch. Anything else is ignored.
     * setModeFor compares the target with getMode(), so for example with VIDEO_NORMAL already
     * current, NORMAL does nothing.
     */
    public final void switchToVideoMode(Mode mode) {
        switch (mode) {
        case HI_LIGHT:
            setModeFor(Mode.VIDEO_LOW_LIGHT, CameraMode.CAM_VIDEO);
            break;
        case EFFECT:
            setModeFor(Mode.VIDEO_EFFECT, CameraMode.CAM_VIDEO);
            break;
        case NORMAL:
            setModeFor(Mode.VIDEO_NORMAL, CameraMode.CAM_VIDEO);
            break;
        case PRO_NORMAL:
            setModeFor(Mode.VIDEO_PRO_NORMAL, CameraMode.CAM_VIDEO);
            break;
        case MINIATURE:
            setModeFor(Mode.VIDEO_MINIATURE, CameraMode.CAM_VIDEO);
            break;
        default:
            break;
        }
    }

    /**
     * Only VIDEO_SIMPLE has a still target here, NORMAL. Other modes are ignored.
     */
    public final void switchToStillMode(Mode mode) {
        switch (mode) {
        case VIDEO_SIMPLE:
            setModeFor(Mode.NORMAL, CameraMode.CAM_STILL);
            break;
        default:
            break;
        }
    }

    public static boolean isExtendedMode(Mode mode) {
        // Depends on enum order: only modes declared after VIDEO_NORMAL count, and null gives
        // false.
        return (mode != null && mode.ordinal() > Mode.VIDEO_NORMAL.ordinal());
    }

    public static boolean isKnownMode(Mode mode) {
        // The ten modes of the five still/video pairs that toggleModeType and getCorrespondingMode
        // handle. As with any enum switch, null throws NullPointerException.
        switch (mode) {
        default:
            return false;
        case HI_LIGHT:
        case EFFECT:
        case NORMAL:
        case PRO_NORMAL:
        case MINIATURE:
        case VIDEO_NORMAL:
        case VIDEO_PRO_NORMAL:
        case VIDEO_LOW_LIGHT:
        case VIDEO_MINIATURE:
        case VIDEO_EFFECT:
            return true;
        }
    }

    public static Mode toggleModeType(Mode mode) {
        // Maps each paired mode to its partner in both directions, as getCorrespondingMode does. A
        // mode without a partner gives null.
        switch (mode) {
        default:
            return null;
        case HI_LIGHT:
            return Mode.VIDEO_LOW_LIGHT;
        case EFFECT: 
        	return Mode.VIDEO_EFFECT;
        case NORMAL:
            return Mode.VIDEO_NORMAL;
        case PRO_NORMAL:
            return Mode.VIDEO_PRO_NORMAL;
        case MINIATURE: 
        	return Mode.VIDEO_MINIATURE;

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
        }
    }

    public final void setAutoLowLight(boolean flag) {
        if (this.autoLowLight != flag) {
            this.autoLowLight = flag;
            Log.v("CameraApp", "model, mAutoLowLight=" + this.autoLowLight);
        }
    }

    /**
     * Auto low-light applies only in NORMAL mode while the flash resolves to FLASH_OFF. Any other
     * flash or mode reports false whatever autoLowLight holds.
     */
    public final boolean isAutoLowLightFlash() {
        boolean isAutoEnable = false;
        if ((getFlash() == Flash.FLASH_OFF) && (getMode() == Mode.NORMAL)) {
            isAutoEnable = this.autoLowLight;
        }
        return isAutoEnable;
    }

    public final void setTalkBackOn(boolean on) {
        if (talkBackOn != on) {
            talkBackOn = on;
            Log.v("CameraApp", "model, mTalkBackOn=" + talkBackOn);
        }
    }

    public final boolean isTalkBackOn() {
        return this.talkBackOn;
    }

    /**
     * previousMode is updated only when the mode really changes. Single capture is cleared and the
     * cached title dropped even when setModeFor refuses the change.
     */
    public final boolean setMode(Mode mode) {
        Mode currentMode = getMode();
        if (currentMode != mode) {
            this.previousMode = currentMode;
        }
        // Writes into the slot of the current camera mode through cameraModeOrdinal, which must
        // already be set; the constructor sets it through initParam.
        boolean result = setModeFor(mode, CameraMode.values()[this.cameraModeOrdinal]);
        setSingleCapture(false);
        this.cachedModeTitle = null;
        return result;
    }

    /**
     * Refuses when there is no param or the mode is already current. The check compares with
     * getMode(), which reads the current camera mode's slot, not the cameraMode argument. A null
     * mode throws on ordinal().
     */
    public final boolean setModeFor(Mode mode, CameraMode cameraMode) {
        if (mParam == null || mode.ordinal() == getMode().ordinal()) {
            return false;
        }
        if (!isFrontCamera() && mode == Mode.NORMAL) {
            lastRearMode = mode;
        }
        mParam.mMode[cameraMode.ordinal()][mParam.mCameraId] = mode;
        // Any mode other than NORMAL clears the preview lock, so getPreviewTimeNonBurst uses the
        // stored preview time again.
        if (mode != Mode.NORMAL) {
            previewLock = false;
        }
        return true;
    }

    /**
     * First sets the camera mode from the intent type. A video intent puts lastRearMode in both
     * video slots. With one camera nothing more changes. With flag set, both still slots take
     * their defaults. Otherwise each camera's first favorite mode fills its still and video slots,
     * and the camera mode becomes video if the current camera's mode is a video mode.
     */
    public final void refreshModes(boolean flag) {
        if (mParam == null) {
            return;
        }
        if (videoCaptureIntent) {
            setCameraModeType(CameraMode.CAM_VIDEO);
            mParam.mMode[CameraMode.CAM_VIDEO.ordinal()][CameraParam.sCAMERA_BACK] = lastRearMode;
            mParam.mMode[CameraMode.CAM_VIDEO.ordinal()][CameraParam.sCAMERA_FRONT] = lastRearMode;
        } else {
            setCameraModeType(CameraMode.CAM_STILL);
        }
        // Camera.getNumberOfCameras() is consulted only while no count has been cached.
        if (!hasMultipleCameras()) {
            return;
        }
        if (flag) {
            mParam.mMode[CameraMode.CAM_STILL.ordinal()][CameraParam.sCAMERA_BACK] = getDefaultMode(CameraParam.sCAMERA_BACK);
            mParam.mMode[CameraMode.CAM_STILL.ordinal()][CameraParam.sCAMERA_FRONT] = getDefaultMode(CameraParam.sCAMERA_FRONT);
            return;
        }
        // getCameraModeId reads the saved favorite order for that camera and falls back to
        // getDefaultMode when none is saved.
        Mode backMode = getCustomMode(CameraParam.sCAMERA_BACK);
        mParam.mMode[CameraMode.CAM_STILL.ordinal()][CameraParam.sCAMERA_BACK] = backMode;
        mParam.mMode[CameraMode.CAM_VIDEO.ordinal()][CameraParam.sCAMERA_BACK] = backMode;
        Mode frontMode = getCustomMode(CameraParam.sCAMERA_FRONT);
        mParam.mMode[CameraMode.CAM_STILL.ordinal()][CameraParam.sCAMERA_FRONT] = frontMode;
        mParam.mMode[CameraMode.CAM_VIDEO.ordinal()][CameraParam.sCAMERA_FRONT] = frontMode;
        if (isFrontCamera()) {
            // The same MMS_VIDEO ordinal boundary that setModeForCameraType and toCameraMode use.
            if (frontMode.ordinal() >= Mode.MMS_VIDEO.ordinal()) {
                setCameraModeType(CameraMode.CAM_VIDEO);
            }
        } else if (backMode.ordinal() >= Mode.MMS_VIDEO.ordinal()) {
            setCameraModeType(CameraMode.CAM_VIDEO);
        }
    }

    /**
     * Back camera: lastRearMode. Front camera: BEAUTIFICATION, or NORMAL while TalkBack is on.
     */
    private Mode getDefaultMode(int cameraId) {
        Mode mode = null;
        if (cameraId == CameraParam.sCAMERA_BACK) {
            mode = lastRearMode;
        } else {
            mode = talkBackOn ? Mode.NORMAL : Mode.BEAUTIFICATION;
        }
        return mode;
    }

    private Mode getCustomMode(int cameras) {
        int mode = getCameraModeId(cameras);
        // The saved id is used as a Mode ordinal, so it must be a valid index into Mode.values().
        return Mode.values()[mode];
    }

    @Deprecated
    public final Mode getModeFor(CameraMode cameraMode) {
        if (mParam == null) {
            return null;
        }
        // Delegates to getMenuMode, which can write a fallback into the stored slot when the mode
        // is unavailable.
        return getMenuMode(cameraMode == CameraMode.CAM_VIDEO ? MenuType.MENU_VIDEO : MenuType.MENU_CAMERA);
    }

    private int getCameraIndex() {
        // 2 selects the pad-landscape rows of the size tables and 0 the normal rows.
        return (mParam != null && isPadLandscape()) ? 2 : 0;
    }

    public final boolean hasMultipleCameras() {
        // Caches the device's camera count on first use. For example, one camera is cached as 1,
        // so later calls return false without asking again. A count of 0 leaves the cache empty,
        // and the next call asks again.
        if (cameraCount <= 0) {
           if ((cameraCount = Camera.getNumberOfCameras()) <= 1) {
               return (false);
           }
           return true;             
        } else {
            return (cameraCount > 1);
        }
    }

    /** The left menu's switch camera button. */

    /** The left menu's ZenCircle button; TalkBack removes it, as it does in the menu's init. */
    public final boolean isZenCircleShown() {
        return ZenCircleManager.isLoggedIn() && !isTalkBackOn();
    }

    /** The left menu's settings button; TalkBack removes it, as it does in the menu's init. */
    public final boolean isSettingsShown() {
        return !isTalkBackOn();
    }

    /**
     * An ordinal past the dismissed-flag array is not shown.
     */
    public final boolean shouldShowCling(ClingPage id) {
        // False without a param, and for any page whose ordinal is past mClingDismiss.
        if (mParam == null) {
            return false;
        }
        if (id.ordinal() >= mParam.mClingDismiss.length) {
            return (false);
        }
        boolean isMainClingTutorialPage = false;
        // On this device type the three main tutorial pages follow the tip setting in
        // Utility.isTipEnabled (true when no app is set) instead of their dismissed flags.
        if (Utility.isZt581klDevice()) {
            switch (id) {
                case CLING_TUTORIAL_FIRST_RUN:
                case CLING_TUTORIAL_PHYSICAL_SHUTTER:
                case CLING_TUTORIAL_TOUCH_SHUTTER:
                    Log.d("CameraApp", "isMainClingTutorialPage");
                    isMainClingTutorialPage = true;
                    break;
                default:
                    break;
            }
            if (isMainClingTutorialPage) {
                return cameraApp == null ? true : Utility.isTipEnabled(cameraApp);
            }
        }
        // Every other page is shown until its dismissed flag is set.
        return !mParam.mClingDismiss[id.ordinal()] ? true : false;
    }

    /**
     * Stores into clingDismissed, so true means dismissed, then persists through
     * refreshPreview(false). pageId must be inside the array.
     */
    public final void setClingShown(ClingPage pageId, boolean shown) {
        if (mParam != null) {
            // The value goes straight into the dismissed array, so passing true marks the page as
            // not to be shown.
            mParam.mClingDismiss[pageId.ordinal()] = shown;
            refreshPreview(false);
        }
    }

    public final boolean isMultiDisplayMode() {
        return this.multiDisplayMode;
    }

    public final void setMultiDisplayMode(boolean flag) {
        // Copied into a static CameraParam flag as well, so param code can read it without a
        // model.
        this.multiDisplayMode = flag;
        CameraParam.sIsMultiDisplayMode = this.multiDisplayMode;
    }

    public static boolean isPanorama(Mode mode) {
        // Exactly three modes count as panoramas: BURST_PANORAMA, NORMAL_PANORAMA and PANO_SELFIE.
        if (mode == Mode.BURST_PANORAMA || mode == Mode.NORMAL_PANORAMA || mode == Mode.PANO_SELFIE) {
            return true;
        }
        return false;
    }

    public static boolean isPanoSelfieMode(Mode mode) {
        if (mode == Mode.PANO_SELFIE) {
            return true;
        }
        return false;
    }

    public static boolean isVideoLowLightMode(Mode mode) {
        if (mode == Mode.VIDEO_LOW_LIGHT) {
            return true;
        }
        return false;
    }

    public static boolean isProMode(Mode mode) {
        // Both pro modes, still and video, count.
        switch (mode) {
        case PRO_NORMAL:
        case VIDEO_PRO_NORMAL:
        	return true;
        default:
            break;
        }
        return false;
    }

    /**
     * Only records the zoom level and always returns false.
     */
    public final boolean setZoom(int zoompos) {
        zoomLevel = zoompos;
        return false;
    }

    public final int getZoom() {
        return zoomLevel;
    }

    public static void setBatteryLevel(int level) {
        mParam.mBatteryLevel = level;
    }

    public static int getBatteryLevel() {
        return mParam.mBatteryLevel;
    }

    /**
     * Marks a still capture intent, mirrors it into CameraParam's static flag and forces the still
     * camera mode with NORMAL. Turbo shutter is turned off in the param, so isTurboShutter stays
     * false. needReset is not read.
     */
    public final void setImageCaptureIntent(boolean needReset, boolean onlyReturnData) {
        imageCaptureIntent = true;
        CameraParam.sIsImageCaptureIntentMode = imageCaptureIntent;
        intentReturnDataOnly = onlyReturnData;
        setCameraModeType(CameraMode.CAM_STILL);
        setModeFor(Mode.NORMAL, CameraMode.CAM_STILL);
        setTurboShutterOn(false);
    }

    /**
     * The video counterpart. It mirrors the flag into CameraParam and selects VIDEO_NORMAL in the
     * video camera mode.
     */
    public final void setVideoCaptureIntent(boolean needReset, boolean onlyReturnData) {
        videoCaptureIntent = true;
        CameraParam.sIsVideoCaptureIntentMode = videoCaptureIntent;
        intentReturnDataOnly = onlyReturnData;
        setCameraModeType(CameraMode.CAM_VIDEO);
        setModeFor(Mode.VIDEO_NORMAL, CameraMode.CAM_VIDEO);
    }

    /**
     * Copies this model's intent flags into CameraParam's statics again, for example after another
     * model has changed them.
     */
    public final void restoreCaptureIntentFlags() {
        CameraParam.sIsImageCaptureIntentMode = imageCaptureIntent;
        CameraParam.sIsVideoCaptureIntentMode = videoCaptureIntent;
    }

    /**
     * Reads the output URI, size limit, duration limit (an int widened to long) and crop value. If
     * one of these reads throws, the exception is logged, and fields read before it keep their new
     * values. A null bundle changes nothing.
     */
    public final void setCaptureExtras(Bundle extras) {
        if (extras != null) {
            try {
                outputUri = (Uri) extras.getParcelable("output");
                sizeLimit = extras.getLong("android.intent.extra.sizeLimit");
                durationLimit = extras.getInt("android.intent.extra.durationLimit");
                cropExtra = extras.getString("crop");
            } catch (Exception e) {
                Log.w("CameraApp", "IntentExtra, wrong datatype", e);
                return;
            }
        }
    }

    public static boolean setWhiteBalance(WhiteBalance whiteBalance) {
        // Like the other change-detecting setters here, it returns true only when the stored value
        // actually changes. A null argument throws on ordinal().
        if (mParam == null || whiteBalance.ordinal() == mParam.mWB.ordinal()) {
            return false;
        }
        mParam.mWB = whiteBalance;
        return true;
    }

    public static void setWdrLevel(int light) {
        mParam.mProConfig.wdrLevel = light;
    }

    /**
     * Only the two pro modes report the stored colorTemperature, and every other mode gives 0.
     * With no param getMode returns NORMAL, so the unguarded mProConfig access is not reached.
     */
    public final int getActiveColorTemperature() {
        Mode currMode = getMode();
        if (currMode == Mode.PRO_NORMAL) {
            // Integer.parseInt throws NumberFormatException when the stored value is not a decimal
            // integer.
            return Integer.parseInt(mParam.mProConfig.colorTemperature);
        }
        if (currMode == Mode.VIDEO_PRO_NORMAL) {
            return Integer.parseInt(mParam.mProConfig.colorTemperature);
        }
        return 0;
    }

    public static void setZoomLabel(String level) {
        if (mParam == null || mParam.mProConfig == null) {
            return;
        }
        mParam.mProConfig.zoomLevel = level;
    }

    public final String getColorTemperatureName() {
        // The result is discarded, but this call can still write the fallback mode into the stored
        // slot.
        getMode();
        // Returns the pro config's zoomLevel string only while zoom is supported in the current
        // camera mode.
        if (!isZoomSupportedFor(getCameraMode()) || mParam == null || mParam.mProConfig == null) {
            return null;
        }
        return mParam.mProConfig.zoomLevel;
    }

    public static boolean setTurboShutterOn(boolean flag) {
        if (mParam == null) {
            return false;
        }
        // isTurboShutter reports this value only while all of its other conditions hold.
        mParam.mThunderBurst = flag;
        return true;
    }

    public static boolean setDisplayType(DisplayType type) {
        if (mParam == null || type.ordinal() == mParam.mDisplayType.ordinal()) {
            return false;
        }
        mParam.mDisplayType = type;
        return true;
    }

    public static boolean setDelayTime(DelayTime setting) {
        if (mParam == null || setting.ordinal() == mParam.mDelayTime.ordinal()) {
            return false;
        }
        mParam.mDelayTime = setting;
        return true;
    }

    public static boolean setBurstMode(Burst burstType) {
        if (mParam == null || burstType.ordinal() == mParam.mBurst.ordinal()) {
            return false;
        }
        mParam.mBurst = burstType;
        return true;
    }
  
    public final void setPreviewLock(boolean flag) {
        synchronized (previewLockMonitor) {
            previewLock = flag;
        }
    }
  
    public final void setSingleCapture(boolean flag) {
        // In GIF mode the request is ignored, so singleCaptureFlag keeps its previous value.
        if (getMode() == Mode.GIF) {
            return;
        }
        singleCaptureFlag = flag;
    }

    public final boolean setFlash(Flash flash) {
        // Refuses when the current camera has no entry in the active flash list, or when the value
        // does not change. The value is stored per camera id.
        if (mParam == null 
        		|| CameraParam.sActiveFlashList == null 
        		|| CameraParam.sActiveFlashList.get(getCameraId()) == null  
        		|| flash.ordinal() == mParam.mFlash[mParam.mCameraId].ordinal()) {
            return false;
        }
        mParam.mFlash[mParam.mCameraId] = flash;
        return true;
    }

	public final boolean isOptionFlag() {
		return this.optionFlag;
	}

	public final void setOptionFlag(boolean flag) {
	    this.optionFlag = flag;
	}
	
	public final boolean setIso(ISO iso) {
		if(mParam == null){
			return false;
		}
		// Returns true whenever a param exists, even when the ISO was already current and nothing
		// was written.
		if(iso != getIso()){
			int index;
			Mode mMode = getMode();
			switch (getCameraMode()) {
			case CAM_STILL:
				// In still mode every row among the first mStillModeList.length rows of modeIso
				// whose column 0 is the mode's ordinal gets the ISO ordinal in column 1. getIso
				// reads the same rows.
				for (int i=0; i < mParam.mStillModeList.length; i++) {
					if (mParam.modeIso[i][0] == mMode.ordinal()) {
						mParam.modeIso[i][1] = iso.ordinal();
					}
				}
				break;
			case CAM_VIDEO:
				// A video mode has one modeIso row, found by the param's findModeIndex. A mode
				// without a row (-1) is not stored.
				index = mParam.findModeIndex(mMode);
				if (index != -1) {
					mParam.modeIso[index][1] = iso.ordinal();
				}
				break;
			default:
				break;
			}
		}
		return (true);
	}

	/**
	 * Stores into the pro config's shutterSpeed. A null argument resets it to "0" and counts as a
	 * change. Otherwise the comparison ignores case, so "1/4" against "1/4" returns false.
	 */
	public static boolean setEvCompensation(String compensation) {
		if(mParam == null || mParam.mProConfig == null){
			return false;
		}
		if(compensation == null){
			mParam.mProConfig.shutterSpeed = "0";
			return true;
		}
		if(!compensation.equalsIgnoreCase(mParam.mProConfig.shutterSpeed)){
			mParam.mProConfig.shutterSpeed = compensation;
			return true;
		}
		return false;
	}
	
	public static boolean setBurstCount(int count) {
		if(mParam == null || mParam.mProConfig == null){
			return false;
		}
		mParam.mProConfig.burstCount = count;
		return true;
	}
	
	/**
	 * The cached effect name is dropped first, even when the effect stays the same. Both switch
	 * arms store the effect only when it changes.
	 */
	public final boolean setEffect(Effect effect) {
		if(mParam == null){
			return false;
		}
		this.cachedEffectName = null;
		int effectIndex = effect.ordinal();
		switch(effect){
		case EFFECT_LIVE_PLUGIN:
		default:
			if(effectIndex != mParam.mEffect.ordinal()){
				mParam.mEffect = effect;
				return true;
			}
			break;
		}
		return false;
	}

	/**
	 * This and the following setters up to setFaceDetectionEnabled store their value without
	 * checking for a change, and return true whenever a param exists.
	 */
	public static boolean setMenuType(MenuType type) {
		if(mParam == null){
			return false;
		}
		mParam.mMenuType = type;
		return true;
	}
 
	public static boolean setTimeLapseInterval(TimeLapseInterval interval) {
		if(mParam == null){
			return false;
		}
		mParam.mTimeLapseInterval = interval;
		return true;
	}

    public static boolean setSelfShotsFace(SelfShotsFace shots) {
        if (mParam == null) {
            return false;
        }
        mParam.mSelfShotsFace = shots;
        return true;
    }

	public static boolean setSlowMotionAp(SlowMotionAP ap) {
		if(mParam == null){
			return false;
		}
		mParam.mSlowMotionAP = ap;
		return true;
	}

	public static boolean setSlowMotion480P(SlowMotion480P motion480P) {
		if(mParam == null){
			return false;
		}
		mParam.mSlowMotion480P = motion480P;
		return true;
	}

	public static boolean setSlowMotion720P(SlowMotion720P motion720P) {
		if(mParam == null){
			return false;
		}
		mParam.mSlowMotion720P = motion720P;
		return true;
	}

	public static boolean setFaceDetectionEnabled(boolean flag) {
		if(mParam == null){
			return false;
		}
		mParam.mFaceDetection = flag;
		return true;
	}

	public final boolean setEV(int val) {
	    if (mParam == null) {
	        return false;
	    }
	    Mode mode = getMode();
	    int modeOrdinal;
	    // Each still mode maps to the ordinal of its video partner. NORMAL and VIDEO_NORMAL
	    // therefore share one modeVideoEv row, while the still row is written separately below.
	    switch(mode) {
	    case NORMAL:
	        modeOrdinal = Mode.VIDEO_NORMAL.ordinal();
	        break;
	    case PRO_NORMAL:
	        modeOrdinal = Mode.VIDEO_PRO_NORMAL.ordinal();
	        break;
	    case HI_LIGHT:
	        modeOrdinal = Mode.VIDEO_LOW_LIGHT.ordinal();
	        break;
	    case EFFECT:
	        modeOrdinal = Mode.VIDEO_EFFECT.ordinal();
	        break;
	    case VIDEO_MINIATURE:
	        modeOrdinal = Mode.VIDEO_MINIATURE.ordinal();
	        break;
	    case VIDEO_SLOW_MOTION:
	        modeOrdinal = Mode.VIDEO_SLOW_MOTION.ordinal();
	        break;
	    case VIDEO_SLOW_MOTION_AP:
	        modeOrdinal = Mode.VIDEO_SLOW_MOTION_AP.ordinal();
	        break;
        case VIDEO_HIGH_SPEED:
            modeOrdinal = Mode.VIDEO_HIGH_SPEED.ordinal();
            break;
	    case VIDEO_TIME_LAPSE_INTERVAL:
	        modeOrdinal = Mode.VIDEO_TIME_LAPSE_INTERVAL.ordinal();
	        break;
	    case VIDEO_PRO_NORMAL:
	        modeOrdinal = Mode.VIDEO_PRO_NORMAL.ordinal();
	        break;
	    case VIDEO_NORMAL:
	    case VIDEO_LOW_LIGHT:
	    case VIDEO_EFFECT:
	        modeOrdinal = mode.ordinal();
	        break;
	    // Modes without a video row get -1, so no modeVideoEv row is written for them.
	    default:
	        modeOrdinal = -1;
	        break;
	    }
	    // when no entry matches, the mode ordinal itself is used as index
	    int index = modeOrdinal;
	    for (int i=0; i < mParam.modeVideoEv.length; i++) {
	        if (mParam.modeVideoEv[i][0] == modeOrdinal) {
	            index = i;
	            break;
	        }
	    }
	    // When no row matches, index still holds the ordinal itself. -1 skips the write.
	    if (index != -1) {
	        mParam.modeVideoEv[index][1] = val;
	    }
	    // A VIDEO_PRO_NORMAL change is also copied to the PRO_NORMAL still row, so both pro modes
	    // show the same EV.
	    if (mode.equals(Mode.VIDEO_PRO_NORMAL)) {
	        index = -1;
	        for (int j=0; j < mParam.modeEv.length; j++) {
	            if (mParam.modeEv[j][0] == Mode.PRO_NORMAL.ordinal()) {
	                index = j;
	                break;
	            }
	        }
	        if (index != -1) {
	            mParam.modeEv[index][1] = val;
	        }
	    }
	    // The still row matching the current mode is also written, so for example NORMAL updates
	    // both the VIDEO_NORMAL video row and the NORMAL still row that getMenuOrder reads.
	    for (int i=0; i < mParam.mStillModeList.length; i++) {
	        if (mParam.modeEv[i][0] == mode.ordinal()) {
	            mParam.modeEv[i][1] = val;
	            break;
	        }
	    }
	    return true;
	}

	public static boolean setSaveTo(SaveTo storage) {
		if(mParam == null || storage.ordinal() == mParam.mSaveTo.ordinal()){
			return false;
		}
		mParam.mSaveTo = storage;
		return true;
	}

	public static boolean setPowerSaving(PowerSaving saving) {
		if(mParam == null || saving.ordinal() == mParam.mPowerSaving.ordinal()){
			return false;
		}
		mParam.mPowerSaving = saving;
		return true;
	}

	/**
	 * Turns burst review off whatever value is passed. Without a param it returns false.
	 */
	public static boolean clearContinuousFlag(boolean value) {
		if(mParam == null){
			return false;
		}
		mParam.mBurstReviewOn = false;
		return true;
	}

	public final void setLocation(Location loc) {
		this.location = loc;
	}

	public static void setGpsEnabled(boolean enabled) {
		if(mParam == null){
			return;
		}
		mParam.mGPSEnable = enabled;
	}

	public static void setNotAllowedFlag(boolean param) {
	    if (mParam!= null) {
	        mParam.noticeAllowed = param;
	    }
	}

	public static void setOptimizerOn(boolean param) {
		if(mParam == null) {
		    return;
		}
		mParam.optimizerOn = param;
	}

	public static void setImageOptimizer(ImageOptimizer opitmizer) {
		if(mParam == null) {
		    return;
		}
		mParam.mImageOptimizer = opitmizer;
	}

	public static void setBeautyYellow(BeautyYellow ui) {
		if(mParam == null) {
		    return;
		}
		mParam.beautyYellow = ui;
	}

	/**
	 * The id is not read; it always returns the last recorded path.
	 */
	public final String getCapturePath(int id) {
		return this.capturePath;
	}

    public final Uri getCaptureUri(int id) {
        // Ids of 100 and more give null, the same range that setResultUriPath rejects.
        if (id >= 100) {
            return null;
        }
        return captureUri;
    }

	public final Uri getVideoUri() {
		return this.videoUri;
	}

    /**
     * A capture intent overrides the recorded mode: video intents report VIDEO_NORMAL and still
     * intents NORMAL. Without a param the result is NORMAL.
     */
    public final Mode getCaptureMode() {
        if (mParam == null) {
            return Mode.NORMAL;
        } else if (videoCaptureIntent) {
            return Mode.VIDEO_NORMAL;
        } else if (imageCaptureIntent) {
            return Mode.NORMAL;
        }
        return mParam.mLastCaptureCameraMode;
    }

	public static void setCaptureMode(Mode mMode) {
		if(mParam != null){
			mParam.mLastCaptureCameraMode = mMode;
		}
	}

	/**
	 * Clears every capture reference and passes the null path to ZenCircleManager.
	 */
	public final void resetCaptureUri() {
		capturePath = null;
		captureUri = null;
		videoUri = null;
		uriReset = true;
		ZenCircleManager.setFilePath(capturePath);
	}

	public final boolean isUriReset() {
		return uriReset;
	}

	/**
	 * Smart scene applies only in HI_LIGHT, NORMAL, HDR and NIGHT. Plugin mode and every other
	 * mode give false.
	 */
	public final boolean isSmartSceneMode() {
		Mode mFpMode = getMode();
		if(mFpMode != null){
			switch(mFpMode){
			case HI_LIGHT:
			case NORMAL:
			case HDR:
			case NIGHT:
				return true;
			case PLUGIN_MODE: {
				Feature.Item item = Feature.Item.SmartSceneIcon;
				return false;
			}
			default:
				break;
			}
		}
		return false;
	}

	/**
	 * The checks run in order: TalkBack, the special front camera, then device support. Only after
	 * all three pass does the mode decide, and only NORMAL, NIGHT and AUTO_LOW_LIGHT enable auto
	 * scene.
	 */
	public final boolean isAutoSceneEnabled() {
        if (talkBackOn) {
            return false;
        } else if (isFrontCameraSpecial()) {
            return false;
        } else if (!CameraCustomizeFeature.isSupportAutoScene()) {
            return false;
        } else {
            Mode mFpMode = getMode();
            if (mFpMode != null) {
                switch (mFpMode) {
                case NORMAL:
                case NIGHT:
                case AUTO_LOW_LIGHT:
                    return true;
                case PLUGIN_MODE: {
                    Feature.Item item = Feature.Item.SmartSceneDetect;
                    return false;
                }
                default:
                    break;
                }
            }
            return false;
        }
	}

	public static boolean isEffectSupportedMode(Mode currMode) {
		// HI_LIGHT and MINIATURE always support effects. EFFECT does only when the device supports
		// the video GL effect list. As an enum switch, null throws.
		switch(currMode){
		default:
			return false;
		case HI_LIGHT:
		case MINIATURE:
			return true;
		case EFFECT:
			return CameraCustomizeFeature.isSupportVideoGLEffectList();
		}
	}

	/**
	 * Builds a comma-separated tag list. It starts with the two fixed tags and appends the
	 * ZenCircleManager mode name when there is one. When an effect is active it adds
	 * "<name>Effect", and on devices with a physical shutter it adds the zoom tags.
	 */
	public final String getEffectNameList() {
		String effectName;
		String featureList = "ZenUI,PixelMasterCamera";
		ZenCircleManager zenCircleManager = ZenCircleManager.getInstance();
		String zenCircleModeName = null;
		if(zenCircleManager != null){
			zenCircleModeName = zenCircleManager.getModeName();
		}
		if(zenCircleModeName != null){
			featureList += ("," + zenCircleModeName);
		}
		if(!isEffectNormal()){
			if(this.cachedEffectName == null){
				// effect name
				int pos = getEffect().ordinal();
				// Column 1 of the effect's row holds a string resource id. A value of 0 or less
				// gives no name, nothing is cached, and the lookup repeats on every call.
				int nameId = CameraParam.sEffectResourceList[pos][1];
				if(nameId > 0){
					// Spaces are removed, so an effect labelled "Soft Glow" becomes "SoftGlow" and
					// then "SoftGlowEffect" in the list.
					this.cachedEffectName = Utility.getLocalizedString(this.cameraApp, nameId).replaceAll(" ", "");
				}
			}
			if(this.cachedEffectName != null){
				effectName = this.cachedEffectName + "Effect";
				featureList += ("," + effectName);
			}
		}
		if(CameraCustomizeFeature.isSupportPhysicalShuuter()){
			effectName = "ZenFoneZoom";
			featureList += ("," + effectName);
			// The extra zoom tag appears only while zoomLevel is above 0.
			if(this.zoomLevel > 0){
				effectName = "3xZoom";
				featureList += ("," + effectName);
			}
		}
		return featureList;
	}

    /**
     * Returns the mode's localized label with its spaces removed, or null when the mode has no
     * string id. HI_LIGHT is cut before its first "(" when that is not the first character, and
     * NORMAL is always reported as "Auto".
     */
    public final String getModeResName(Mode mode) {
        String name = null;
        int id = CameraParam.sModeResList[mode.ordinal()][1];
        if (id > 0) {
            name = Utility.getLocalizedString(this.cameraApp, id).replaceAll(" ", "");
            if (mode == Mode.HI_LIGHT) {
                int pos = name.indexOf("(");
                if (pos > 0)
                    name = name.substring(0, pos);
            } else if (mode == Mode.NORMAL) {
                name = "Auto";
            }
        }
        return name;
    }

    public final String getModeTitle() {
        // Computed once and reused until setMode or onDispatch clears the cache.
        if (this.cachedModeTitle == null) {
            this.cachedModeTitle = getModeResName(getMode());
        }
        return this.cachedModeTitle;
    }

    /**
     * Unlike getModeResName it keeps the spaces and returns "" when the mode has no string id.
     * Truncation drops the character before "(" too, so "Name (x)" becomes "Name".
     */
    public final String getModeString(Mode mode) {
        String modestr = "";
        int resId = CameraParam.sModeResList[mode.ordinal()][1];
        if (resId > 0) {
            switch (mode) {
            case HI_LIGHT:
                if (CameraCustomizeFeature.isSupportHiLightWithSR()) {
                    modestr = this.cameraApp.getString(resId);
                    int endPos = modestr.indexOf("(");
                    if (endPos > 0) {
                        modestr = modestr.substring(0, endPos - 1);
                    }
                    break;
                } else {
                    // Without the super-resolution variant, the HI_LIGHT string is formatted with
                    // the hi-light text number for the current camera.
                    modestr = this.cameraApp.getString(resId,
                            Integer.valueOf(CameraCustomizeFeature.getHiLightModeText(mParam.mCameraId)));
                    break;
                }
            case VIDEO_LOW_LIGHT:
                modestr = this.cameraApp.getString(resId);
                int endPos = modestr.indexOf("(");
                if (endPos > 0) {
                    modestr = modestr.substring(0, endPos - 1);
                }
                break;
            default:
                modestr = this.cameraApp.getString(resId);
                break;
            }
        }
        return modestr;
    }

	public final boolean isNormalOrAutoLowLight() {
		// The same pair as isNormalMode, NORMAL and AUTO_LOW_LIGHT, checked against the current
		// mode.
		Mode mMode = getMode();
		if(mMode != null){
			switch(mMode){
			case NORMAL:
			case AUTO_LOW_LIGHT:
				return true;
			default:
				break;
			}
		}
		return false;
	}

	public static boolean isNormalMode(Mode mode) {
		if(mode != null){
			switch(mode){
			case NORMAL:
			case AUTO_LOW_LIGHT:
				return true;
			default:
				break;
			}
		}
		return false;
	}

	/**
	 * Resolves the current mode. With no param it is NORMAL. A positive sizeLimit below
	 * CameraParam.MMS_MAX_SIZE * 1024 gives MMS_VIDEO. Otherwise it reads the slot for the current
	 * camera mode and camera id and checks it against the supported list.
	 */
	public final Mode getMode() {
		Mode mMode;
        if (mParam == null) {
            mMode = Mode.NORMAL;
        } else if (sizeLimit > 0 && sizeLimit < CameraParam.MMS_MAX_SIZE * 1024) {
            mMode = Mode.MMS_VIDEO;
        } else {
            mMode = mParam.mMode[mParam.mCameraMode.ordinal()][mParam.mCameraId];
            // An unavailable stored mode is replaced by VIDEO_NORMAL or NORMAL, and the
            // replacement is written back. AUTO_LOW_LIGHT is kept in the still menu even when
            // unavailable.
            if (getCameraMode() == CameraMode.CAM_VIDEO) {
                if (!isModeAvailable(mMode, MenuType.MENU_VIDEO)) {
                    mMode = Mode.VIDEO_NORMAL;
                    mParam.mMode[mParam.mCameraMode.ordinal()][mParam.mCameraId] = mMode;
                }
            } else if (!isModeAvailable(mMode, MenuType.MENU_CAMERA) && mMode != Mode.AUTO_LOW_LIGHT) {
                mMode = Mode.NORMAL;
                mParam.mMode[mParam.mCameraMode.ordinal()][mParam.mCameraId] = mMode;
            }
        }
        return mMode;
	}
	
    /**
     * Like getMode, but for the given menu whatever the current camera mode. It also writes the
     * fallback back, and it returns null without a param or for any other menu type.
     */
    public final Mode getMenuMode(MenuType menuId) {
        Mode mMode = null;
        if (mParam == null || mParam.mMode == null) {
            return null;
        }
        switch (menuId) {
        default:
            break;
        case MENU_CAMERA:
            mMode = mParam.mMode[CameraMode.CAM_STILL.ordinal()][mParam.mCameraId];
            if (isModeAvailable(mMode, menuId) || (mMode == Mode.AUTO_LOW_LIGHT)) {
                break;
            } else {
                mMode = Mode.NORMAL;
                mParam.mMode[CameraMode.CAM_STILL.ordinal()][mParam.mCameraId] = mMode;
                break;
            }
        case MENU_VIDEO:
            // The MMS override applies only to the video menu, so the still menu still reads its
            // stored slot during an MMS intent.
            if (sizeLimit > 0L && sizeLimit < CameraParam.MMS_MAX_SIZE * 1024) {
                mMode = Mode.MMS_VIDEO;
            } else {
                mMode = mParam.mMode[CameraMode.CAM_VIDEO.ordinal()][mParam.mCameraId];
                if (!isModeAvailable(mMode, menuId)) {
                    mMode = Mode.VIDEO_NORMAL;
                    mParam.mMode[CameraMode.CAM_VIDEO.ordinal()][mParam.mCameraId] = mMode;
                }
            }
            break;
        }
        return mMode;
    }

	
	/**
	 * Finds the mode in the current camera's still list, or in the video list, and returns that
	 * entry's support flag for the current camera. A mode missing from the list is unavailable. It
	 * needs a param.
	 */
	public static boolean isModeAvailable(Mode mode, MenuType menuId) {
		CamParam.ModeInfo menuList[];
		if(menuId.equals(MenuType.MENU_CAMERA)){
			menuList = mParam.getSupportStillModeList(mParam.mCameraId);
		}else{
			menuList = mParam.getSupportVideoModeList();
		}
		for(CamParam.ModeInfo item : menuList){
			if(item.mode == mode){
				return item.cameraSupportedList[mParam.mCameraId];
			}
		}
		return false;
	}

	public final long getSizeLimit() {
	    // 0 means no limit from the intent. Then the default MMS_MAX_SIZE * 1000 is reported,
	    // while getMode's check uses * 1024.
	    return (sizeLimit > 0 ? this.sizeLimit : CameraParam.MMS_MAX_SIZE * 1000);
	}

	public static boolean isPlayShutterSound() {
		// Only one device type honours the stored shutter-sound setting. Everywhere else, and
		// without a param, the sound always plays.
		if(mParam == null || !Utility.isZt581klDevice()){
			return true;
		}
		return mParam.mShuttterSoundOn;
	}

	/**
	 * The device-wide enforcement wins first. SELF_SHOTS always enforces the sound, and otherwise
	 * the stored shutter-sound setting decides, with true when no param exists.
	 */
	public final boolean isEnforceShutterSound() {
        if (CameraCustomizeFeature.isSupportEnforceShutterSound()) {
            return true;
        }

        boolean res = true;
        Mode mFpMode = getMode();
        switch (mFpMode) {
        case PLUGIN_MODE: {
            Feature.Item mitem = Feature.Item.EnforceShutterSound;
            break;
        }
        case SELF_SHOTS:
            return true;
        default:
            break;
        }

        if (mParam != null && !mParam.mShuttterSoundOn) {
            res = false;
        }
        return res;
    }

	public final boolean isShutterAnimationOn() {
        // Pic zoom and the listed modes turn the animation off. Otherwise the stored setting
        // decides, and a missing param counts as on.
        if (isPicZoomActive()) {
            return false;
        }
        Mode mFpMode = getMode();
        switch (mFpMode) {
            case PLUGIN_MODE: {
                Feature.Item mitem = Feature.Item.ShutterAnimationOn;
                return false;
            }
            case SELF_SHOTS:
            case NORMAL_PANORAMA:
            case BURST_PANORAMA:
            case DEFOCUS:
            case SPHERE:
                return false;
            default:
                break;
        }
        return mParam == null || mParam.mShutterAnimationOn;
    }

	public final boolean isZoomSupported() {
		CameraMode cameraMode = getCameraMode();
		return isZoomSupportedFor(cameraMode);
	}

	public final boolean isZoomSupportedFor(CameraMode cameraMode) {
	    Mode mFpMode;
	    boolean result = false;
        // Video zoom needs both the global zoom support flag and support for zooming while
        // recording.
        if (cameraMode == CameraMode.CAM_VIDEO) {
            if (CameraParam.sIsSupportZoom && CameraCustomizeFeature.isSupportZoomInRecord()) {
                result = true;
            }
        } else {
            mFpMode = getMode();
            switch (mFpMode) {
                case PLUGIN_MODE: {
                    Feature.Item mitem = Feature.Item.ZoomSupport;
                    return false;
                }
                case SELF_SHOTS:
                case NORMAL_PANORAMA:
                case BURST_PANORAMA:
                case DEFOCUS:
                case SPHERE:
                case PANO_SELFIE:
                    return false;
                default:
                    break;
            }
            // In still modes, X-flash replaces the plain zoom flag with the device's X-flash zoom
            // capability.
            if (mParam.isUsingXFlash) {
                result = CameraCustomizeFeature.isXFlashSupportZoom();
            } else {
                result = CameraParam.sIsSupportZoom;
            }
        }
        return result;
    }
	
	public static boolean isJpegMode() {
		// As with isZoomSupportedFlag and isPicLr, a missing param counts as enabled.
		return (mParam == null || mParam.jpegEnabled);
	}

	public static boolean isZoomSupportedFlag() {
		return (mParam == null || mParam.sIsSupportZoom);
	}

	/**
	 * Requires no slow-motion effect, an active photo mode and the stored touch-focus setting.
	 * That setting counts as on without a param.
	 */
	public final boolean isVideoPauseAllowed() {
		return !isSlowMotionEffect() && isPhotoModeActive() && (mParam == null || mParam.focusTouchOn);
	}

	public static boolean isPicLr() {
		return (mParam == null || mParam.picLrOn);
	}

	public final boolean isBurstCaptureMode() {
		// Any video camera mode and the GIF, PIC_CLEAR and BEST_PIC modes return false. Every
		// other still mode returns true.
		if(getCameraMode() == CameraMode.CAM_VIDEO){
			return false;
		}
		Mode mFpMode = getMode();
		switch(mFpMode){
		case GIF:
		case PIC_CLEAR:
		case BEST_PIC:
			return false;
		default:
			break;
		}
		return true;
	}

	public final boolean isTouchCaptureAllowed(int touchCount) {
		// A touchCount of 0 drops the middle term, so then only a disallowed delay or an allowed
		// video snapshot permits touch capture.
		return !isDelayAllowedNow() 
				|| (touchCount != 0 && isVideoPauseAllowed()) 
				|| isVideoSnapshotAllowed();
	}

	public final boolean isFocusAllowed() {
		if(isPhotoModeActive()){
			if(isVideoSnapshotAllowed()){
				return true;
			}
			if(mParam == null || mParam.focusTouchOn){
				return true;
			}
		}
		return false;
	}

	/**
	 * Needs preview mode plus the stored time-stamp setting, which counts as on without a param.
	 */
	public final boolean isVideoSnapshotAllowed() {
		return isPreviewMode() && (mParam == null || mParam.mTimeStampOn);
	}

	public final boolean isPreviewMode() {
		// A still capture intent never counts as preview mode.
		if(imageCaptureIntent){
			return false;
		}
		return isPhotoModeActive();
	}

	public final void setVideoModeSupported(boolean flag) {
		this.videoModeSupported = flag;
	}

	/**
	 * The listed modes are never active. Every other mode follows videoModeSupported.
	 */
	public final boolean isPhotoModeActive() {
		Mode mFpMode = getMode();
		switch(mFpMode){
		case GIF:
		case TIME_SHIFT:
		case SUPER_RESOLUTION:
		case MINIATURE:
		case SELF_SHOTS:
		case NORMAL_PANORAMA:
		case BURST_PANORAMA:
		case DEFOCUS:
		case SPHERE:
		case PANO_SELFIE:
		case PIC_CLEAR:
		case BEST_PIC:
			return false;
		default:
			return this.videoModeSupported;
		}
	}

	public final boolean isProSceneShutterOn() {
		// Both pro methods need a pro mode. With a param present they read the pro config
		// directly, so that config must exist.
		return isProMode(getMode()) && (mParam == null || mParam.mProConfig.shutterSound);
	}

	public final boolean isProSceneTouch() {
		return isProMode(getMode()) && (mParam == null || mParam.mProConfig.touchAe);
	}

	/**
	 * isDelayAllowedNow adds a slow-motion effect to these cases. Both return false only for an
	 * active photo mode on the front camera with flipping off.
	 */
	public final boolean isDelayAllowed() {
		return !isPhotoModeActive() || !isFrontCamera() || mParam == null || mParam.mFlippedOn;
	}

	public final boolean isDelayAllowedNow() {
		return !isPhotoModeActive()
				|| !isFrontCamera()
				|| isSlowMotionEffect()
				|| mParam == null
				|| mParam.mFlippedOn;
	}

	public final boolean isShutterNormal() {
		return mParam != null && getShutterMode() == ShutterMode.SHUTTER_NORMAL;
	}

	public final boolean isShutterTouch() {
		return mParam != null && getShutterMode() == ShutterMode.SHUTTER_TOUCH;
	}

	public final boolean isTouchAeAllowed() {
		return mParam != null && isFrontCamera() && isShutterTouch();
	}

	public final boolean isSelfShotsMode() {
		return getMode() == Mode.SELF_SHOTS;
	}

	public final boolean isMiniatureMode() {
		return getMode() == Mode.MINIATURE;
	}
	
	public final boolean isVideoMiniatureMode() {
		return getMode() == Mode.VIDEO_MINIATURE;
	}

	public final boolean isSphereMode() {
		return getMode() == Mode.SPHERE;
	}

	@Deprecated
	public final boolean isAutoLowLightMode() {
		return (getMode() == Mode.AUTO_LOW_LIGHT);
	}

	/**
	 * Null without a param. Modes without a shutter-mode setting report SHUTTER_NORMAL. The front
	 * camera keeps the stored mode, while the back camera turns SHUTTER_TOUCH into SHUTTER_NORMAL
	 * when it lacks autofocus.
	 */
	public final ShutterMode getShutterMode() {
		if(mParam == null){
			return null;
		}
		if(!isShutterModeAvailable()){
			return ShutterMode.SHUTTER_NORMAL;
		}
		if(isFrontCamera()){
			return mParam.mShutterMode;
		}
		return (mParam.mShutterMode == ShutterMode.SHUTTER_TOUCH && !CameraParam.sISPsupport_AF) ? 
				ShutterMode.SHUTTER_NORMAL : 
				mParam.mShutterMode;
	}

	public final boolean isVolumeKeyCapture(int keyCode) {
		// Volume keys capture only on the front camera, and only while they are not set to zoom.
		return isFrontCamera() 
				&& getVolumeKey() != VolumeKey.VOLUMEKEY_ZOOM 
				&& Utility.isVolumeKey(keyCode);
	}

	public final boolean isStillCaptureIntent() {
		return imageCaptureIntent;
	}

	public final boolean isVideoCaptureIntent() {
		return videoCaptureIntent;
	}

	public final boolean isStillIntentReturnData() {
		return imageCaptureIntent && intentReturnDataOnly;
	}

	public final boolean isVideoIntentReturnData() {
		return videoCaptureIntent && intentReturnDataOnly;
	}

	/**
	 * Returns the index of the first set flag, or -1 when none is set or the flags are missing.
	 */
	public static int getSelectedIndex() {
		if(mParam == null || mParam.exclusiveFlags == null){
			return -1;
		}
		int index = 0;
		for(boolean isSelected : mParam.exclusiveFlags){
			if(isSelected){
				return index;
			}
			index++;
		}
		return -1;
	}

	/**
	 * True on the first call only. Every later call returns false.
	 */
	public final boolean consumeFirstRun(boolean flag) {
		boolean pending = this.firstRunPending;
		this.firstRunPending = false;
		return pending;
	}

	public final boolean isFirstRunPending() {
		return firstRunPending;
	}
	
	public final int getDisplayLarger() {
		return largerDisplaySide;
	}
	
	public final int getDisplaySmaller() {
		return smallerDisplaySide;
	}
	
	public final int getScreenWidth() {
		return largerScreenSide;
	}
	
	public final int getScreenHeight() {
		return smallerScreenSide;
	}

	public final float getDisplayDensity() {
		return displayDensity;
	}

	public static CameraMode getCameraMode() {
		return (mParam == null) ? null : mParam.mCameraMode;
	}

	/**
	 * Modes from MMS_VIDEO onward count as video. Without a param every mode counts as still, and
	 * isStillMode, isVideoMode and isCaptureModeHidden inherit this.
	 */
	public static CameraMode toCameraMode(Mode mode) {
	    if (mParam == null || mode == null) {
	          return CameraMode.CAM_STILL;
	    } else {
	          return (mode.ordinal() >= Mode.MMS_VIDEO.ordinal()) ? CameraMode.CAM_VIDEO
	                  : CameraMode.CAM_STILL;
	    }
	}

	public static int getCameraId() {
		// Defaults to camera id 0 while no param exists.
		return (mParam == null) ? 0 : mParam.mCameraId;
	}
	
	public static boolean isFrontCamera() {
	    // Missing camera info, or a camera id past the info array, counts as not front-facing.
	    if (mParam == null || CameraParam.sCameraInfo == null 
	              || CameraParam.sCameraInfo.length <= mParam.mCameraId
	              || CameraParam.sCameraInfo[mParam.mCameraId] == null) {
	        return false;
	    }
	    return CameraParam.sCameraInfo[mParam.mCameraId].facing == CameraParam.sCAMERA_FRONT;
	}

	/** The front camera of a PadFone in its pad station (the pad UI) is the USB camera. */
	public final boolean isPadfoneUsbCamera() {
		if (!isFrontCamera()) {
			return false;
		}
		return CameraAppController.isPadFone2Layout() || CameraAppController.isPadUIForPadfoneMini();
	}

	public final boolean isFrontCameraSpecial() {
        // The same test as isPadfoneUsbCamera. It also disables burst, auto scene and the
        // optimizer's AUTO support.
        return isFrontCamera() && (CameraAppController.isPadFone2Layout() || CameraAppController.isPadUIForPadfoneMini());
    }

	public final boolean isVideoSnapshotReady() {
		// Never ready without ready sizes or during a video intent.
		if(mParam == null || !mParam.isSizeReady() || this.videoCaptureIntent){
			return false;
		}
		Mode mFpMode = getMenuMode(MenuType.MENU_VIDEO);
		switch(mFpMode){
		case VIDEO_SIMPLE:
		case VIDEO_NORMAL:
		case VIDEO_PRO_NORMAL:
			// In pad landscape only the presence of the landscape size matters.
			if(isPadLandscape()){
				return mParam.mVideoLandscapeSize != null;
			}
			int index = getModeIndex(mFpMode);
			if (mParam.mVideoSize[index][mParam.mCameraId] != null) {
				// A 3840x2160 size leaves the decision to the 4K snapshot capability. Any other
				// size needs a frame rate at or below the normal one; for example, if the normal
				// frame rate is 30, a 60 fps size gives false.
				if (mParam.mVideoSize[index][mParam.mCameraId].enumPos == CameraSize._3840_2160.ordinal()) {
					return CameraCustomizeFeature.isSupport4kVideoSnapshot();
				}
				return mParam.mVideoSize[index][mParam.mCameraId].framerate <= CameraCustomizeFeature.getNormalFPS();
			}
			return false;
		case VIDEO_LOW_LIGHT:
			// Low-light video has a single size, so only its frame rate is checked.
			return (mParam.mVideoLowLightSize != null) && (mParam.mVideoLowLightSize.framerate <= CameraCustomizeFeature.getNormalFPS());
		default:
			return false;
		}
	}

	/**
	 * Only the back camera in video mode gets a separate snapshot size. Every other case returns
	 * the current size unchanged.
	 */
	public final Size getVideoSnapshotSize() {
		Size size = getCurrentSize();
		if(size == null){
			return null;
		}
		int pos = -1;
		if(mParam.mCameraMode == CameraMode.CAM_VIDEO){
			Size snapshotSize = new Size();
			if(!isFrontCamera()){
				if(isPadLandscape()){
					// In pad landscape the snapshot position comes from slot 2 of the default
					// snapshot list, and is used only when that slot is not negative.
					if(CameraParam.sDEF_VIDEO_SNAPSHOT_LIST[2] >= 0){
						pos = CameraCustomizeFeature.getVideoSnapShotEnumPos(2);
					}
				}else{
					// Column 3 of the video size's row says which snapshot slot applies, 0 or 1.
					// Any other value leaves pos at -1, and the video size itself is returned.
					int snapshotSupportedType = CameraParam.sCameraSize[size.enumPos][3];
					if(snapshotSupportedType == 0){
						if(CameraParam.sDEF_VIDEO_SNAPSHOT_LIST[0] >= 0){
							pos = CameraCustomizeFeature.getVideoSnapShotEnumPos(0);
						}
					}else if(snapshotSupportedType == 1 && CameraParam.sDEF_VIDEO_SNAPSHOT_LIST[1] >= 0){
						pos = CameraCustomizeFeature.getVideoSnapShotEnumPos(1);
					}
				}
				if(pos >= 0){
					snapshotSize.enumPos = pos;
					snapshotSize.width = CameraParam.sCameraSize[pos][0];
					snapshotSize.height = CameraParam.sCameraSize[pos][1];
					size = snapshotSize;
				}else{
					Log.v("CameraApp", "getVideoSnapshotSize enum==-1");
				}
			}
		}
		return size;
	}

	public final boolean isVideoPauseResumeEnabled(MenuType menuType) {
		// Slow-motion effects and devices without pause/resume rule it out. After that only the
		// four ordinary video modes allow it.
		if(isSlowMotionEffect() || !CameraCustomizeFeature.isSupportVideoPauseResume()){
			return false;
		}
		switch(getMenuMode(menuType)){
		case VIDEO_SIMPLE:
		case VIDEO_NORMAL:
		case VIDEO_PRO_NORMAL:
		case VIDEO_LOW_LIGHT:
			return true;
		default:
			return false;
		}
	}

	public static boolean isSlowMotionSize(Size size) {
		// Only the two slow size positions, 1280x720 and 640x480, count. A null size gives false.
		return (size != null && 
				(size.enumPos == CameraSize._1280_720_SLOW.ordinal() 
				|| size.enumPos == CameraSize._640_480_SLOW.ordinal()));
	}

	public static boolean is720SlowSize(Size size) {
		return (size != null && size.enumPos == CameraSize._1280_720_SLOW.ordinal());
	}
	
	public static boolean is480SlowSize(Size size) {
		return (size != null && size.enumPos == CameraSize._640_480_SLOW.ordinal());
	}

	public final Size getCurrentSize() {
		// Picks the video or still menu from the param's camera mode. Returns null while sizes are
		// not ready.
		Size res_size = null;
		if(mParam == null || !mParam.isSizeReady()){
			return null;
		}
		if(mParam.mCameraMode == CameraMode.CAM_VIDEO){
			res_size = getMenuSize(MenuType.MENU_VIDEO);
		}else{
			res_size = getMenuSize(MenuType.MENU_CAMERA);
		}
		return res_size;
	}

    /**
     * Returns the size the given menu's mode uses. Every path goes through applySizeFlags, which
     * updates pictureSizeValid and can turn video stabilization off as a side effect.
     */
    public final Size getMenuSize(MenuType menuId){
        Size res_size = null;
        int pos = -1;
        if(mParam == null || !mParam.isSizeReady()){
            // With no param, applySizeFlags gets nulls, so it only clears pictureSizeValid and
            // returns null.
            return applySizeFlags(null,null);
        }
        Mode mFpMode = getMenuMode(menuId);
        if(menuId == MenuType.MENU_VIDEO){
            int index = getModeIndex(mFpMode);
            // MMS video always records at the fixed 176x144 row with the normal frame rate.
            if(mFpMode == Mode.MMS_VIDEO){
                res_size = new Size();
                pos = CameraSize._176_144.ordinal();
                res_size.enumPos = pos;
                res_size.width = CameraParam.sCameraSize[pos][0];
                res_size.height = CameraParam.sCameraSize[pos][1];
                res_size.framerate = CameraCustomizeFeature.getNormalFPS();
                // Pad landscape uses the quality profile id, other layouts the plain profile id,
                // matching setVideoSize.
                if(isPadLandscapeFor(menuId)){
                    res_size.profileId = CameraParam.getPadLandscapeCamcorderProfileId(mParam.mCameraId, pos);
                }else{
                    res_size.profileId = CameraParam.getCamcorderProfileId(mParam.mCameraId, pos);
                }
                res_size = applySizeFlags(res_size,menuId);
            }else if(isPadLandscapeFor(menuId)){
                res_size = applySizeFlags(mParam.mVideoLandscapeSize,menuId);
            }else{
                switch(mFpMode){
                case VIDEO_LOW_LIGHT:
                    res_size = applySizeFlags(mParam.mVideoLowLightSize,menuId);
                    break;
                case VIDEO_MINIATURE: 
                	// Miniature video always uses the device's miniature input size.
                	pos = CameraCustomizeFeature.getMiniatureInputSize().ordinal();
                	res_size = new Size();
					res_size.enumPos = pos;
					res_size.width = CameraParam.sCameraSize[pos][0];
					res_size.height = CameraParam.sCameraSize[pos][1];
					res_size = applySizeFlags(res_size,menuId);
					break;
                default:
					// Other video modes use their mode row from getModeIndex and the current
					// camera's column.
					res_size = applySizeFlags(mParam.mVideoSize[index][mParam.mCameraId],menuId);
					break;
                }
            }
        }else{
            if(mFpMode != null){
                switch (mFpMode) {
                // These still modes return their own table directly, matching the switch in
                // setPictureSize.
                case GIF:  
                	return applySizeFlags(mParam.mCamGifSize[getCameraIndex()][mParam.mCameraId],menuId);
                case HI_LIGHT:
                	return CameraCustomizeFeature.isSupportOpticalZoom() ? 
                			applySizeFlags(mParam.opticalZoomSizes[mParam.mCameraId],menuId) : 
                			applySizeFlags(mParam.mTurboSize[mParam.mCameraId],menuId);
                case TIME_SHIFT: 
                	return applySizeFlags(mParam.mTimeShiftSize,menuId);
                case EFFECT:     
                	return applySizeFlags(mParam.mLiveEffectSize[mParam.mCameraId],menuId);
                case SUPER_RESOLUTION:
                	return hasCustomSuperResolution() ? 
                			applySizeFlags(mParam.superResolutionSizes[mParam.mCameraId],menuId) : 
                			applySizeFlags(mParam.mCamSize[getCameraIndex()][mParam.mCameraId],menuId);
                // These modes use a fixed input size from the device feature table. pos then holds
                // that row, and the size is built below.
                case MINIATURE:
                	pos = CameraCustomizeFeature.getMiniatureInputSize().ordinal();
                    break;
                case NORMAL_PANORAMA:
                case BURST_PANORAMA:
                	pos = CameraCustomizeFeature.getPanoramaInputSize().ordinal();
                    break;
                case SPHERE:
                	pos = CameraCustomizeFeature.getSphereInputSize().ordinal();
                	break;
                case PANO_SELFIE:
                	pos = CameraCustomizeFeature.getPanoSelfieInputSize().ordinal();
                    break;
                default:
                    if(isXFlashMode()){
                        return applySizeFlags(mParam.mXFalshSupportedSize,menuId);
                    }
                    break;
                }
                // Reached only by the fixed-input modes. Every other mode leaves pos at -1 and
                // falls through to the default table.
                if (pos >= 0) {
                    res_size = new Size();
                    res_size.enumPos = pos;
                    res_size.width = CameraParam.sCameraSize[pos][0];
                    res_size.height = CameraParam.sCameraSize[pos][1];
                    return applySizeFlags(res_size,menuId);
                }
            }
            // Must stay in step with the default branch of setPictureSize. Turbo shutter and
            // optical-zoom-excluded modes read hiLightSizes, everything else reads pictureSizes.
            res_size = (!isTurboShutter() && !isOpticalZoomExcluded()) ? 
                    applySizeFlags(mParam.mCamSize[getCameraIndex()][mParam.mCameraId],menuId) : 
                    applySizeFlags(mParam.mTurboSize[mParam.mCameraId],menuId);
        }
        return res_size;
    }

    // set some flags for special sizes
    private Size applySizeFlags(Size mSize, MenuType menuId) {
        pictureSizeValid = false;
        if (mSize != null && mSize.enumPos <= CameraSize._3648_2736.ordinal()) {
            pictureSizeValid = true;
        }
        if (menuId == MenuType.MENU_VIDEO && isVideoStabilization()
                && mSize.enumPos < CameraParam.sMaxVideoStabilizationResolutionEnumPos) {
            mParam.mVideoStabilizerEnable = false;
            videoStabilizationPending = true;
        }
        return mSize;
    }

    /**
     * Returns true at most once per pending stabilization change, then clears the flag.
     */
    public final boolean consumePendingStabilization() {
        boolean bResultPd = false;
        if (videoStabilizationPending) {
            // just to consume the value once.
            videoStabilizationPending = false;
            bResultPd = true;
        }
        return bResultPd;
    }

    public final boolean isPictureSizeValid() {
        return pictureSizeValid;
    }

    public final Uri getOutputUri() {
        return outputUri;
    }

    public final long getSizeLimitValue() {
        return sizeLimit;
    }

    public final long getDurationLimit() {
        return durationLimit;
    }

    public final String getCropExtra() {
        return cropExtra;
    }

    /**
     * Null without a param or menu. An active effect forces auto. Otherwise only certain still
     * modes and the non-pro video modes use the stored white balance.
     */
    public final WhiteBalance getWhiteBalance(MenuType menuId) {
        WhiteBalance result = null;
        if (mParam == null || menuId == null) {
            return result;
        }
        Effect effect = getEffectForMenu(menuId);
        if (effect != Effect.EFFECT_NORMAL) {
            result = WhiteBalance.WHITEBALANCE_AUTO;
        } else {
            Mode currMode = getMenuMode(menuId);
            switch (menuId) {
            case MENU_CAMERA:
                // Only these five still modes keep the stored value. Plugin mode and every other
                // still mode report auto.
                switch (currMode) {
                    case NORMAL:
                    case MINIATURE:
                    case HDR:
                    case BURST_PANORAMA:
                    case DEFOCUS:
                        break;
                    case PLUGIN_MODE: {
                        Feature.Item mitem = Feature.Item.WhiteBalance;
                        return WhiteBalance.WHITEBALANCE_AUTO;
                    }
                    default:
                        return WhiteBalance.WHITEBALANCE_AUTO;
                }
                break;
            case MENU_VIDEO:
                // VIDEO_PRO_NORMAL reports auto in this method. Every other video mode uses the
                // stored value.
                if (currMode == Mode.VIDEO_PRO_NORMAL) {
                    return WhiteBalance.WHITEBALANCE_AUTO;
                }
                break;
            default:
                break;
            }
            result = mParam.mWB;
        }
        return result;
    }

    public final WhiteBalance getCurrentWhiteBalance() {
        if (mParam == null) {
            return null;
        }
        MenuType menuId = getCameraMode() == CameraMode.CAM_VIDEO ? MenuType.MENU_VIDEO : MenuType.MENU_CAMERA;
        return getWhiteBalance(menuId);
    }
    
	/**
	 * False whenever an effect is active. The default branch also admits AUTO_LOW_LIGHT through
	 * isNormalMode.
	 */
	public final boolean isEffectNormalAllowed(MenuType menuId) {
		if(mParam == null || menuId == null){
			return false;
		}
		if(getEffectForMenu(menuId) != Effect.EFFECT_NORMAL){
			return false;
		}
		Mode mFpMode = getMenuMode(menuId);
		switch(menuId){
		case MENU_CAMERA:
			switch (mFpMode) {
			case NORMAL:
			case MINIATURE:
			case HDR:
			case AUTO_LOW_LIGHT:
			case BURST_PANORAMA:
			case DEFOCUS:
	            return true;
	        default:
	        	if(isNormalMode(mFpMode)){
	            	return true;
	            }
	            return false;
		    }
		case MENU_VIDEO:
			// Every video mode allows it except VIDEO_EFFECT and VIDEO_PRO_NORMAL.
			return mFpMode != Mode.VIDEO_EFFECT && mFpMode != Mode.VIDEO_PRO_NORMAL;
		default:
			break;
		}
		return true;
	}

	/**
	 * True unless the menu's mode is one of the listed fixed-processing modes, or VIDEO_MINIATURE
	 * for video. Without a param it returns false.
	 */
	public final boolean isMenuEnabledForMode(MenuType menuId) {
		if (mParam == null) {
			return false;
		}
		Mode mFpMode = getMenuMode(menuId);
		switch (menuId) {
		case MENU_CAMERA:
			switch(mFpMode){
			case MINIATURE:
			case HDR:
			case NORMAL_PANORAMA:
			case BURST_PANORAMA:
			case SPHERE:
			case PANO_SELFIE:
				return false;
			default:
				break;
			}
			break;
		case MENU_VIDEO:
			switch(mFpMode){
			case VIDEO_MINIATURE:
				return false;
			default:
				break;
			}
			break;
		default:
			break;
		}
		return true;
	}
	
	public final boolean isZoomOrAfOnly() {
		if(mParam == null){
			return false;
		}
		Mode mFpMode;
		// In still mode the listed modes and X-flash return false. In video mode only
		// VIDEO_MINIATURE does.
		if(getCameraMode() == CameraMode.CAM_STILL){
			mFpMode = getMode();
			switch(mFpMode){
			case MINIATURE:
			case HDR:
			case NORMAL_PANORAMA:
			case BURST_PANORAMA:	
			case SPHERE:
			case PANO_SELFIE:
				return false;
			default:
				if(mParam.isUsingXFlash){
					return false;
				}
			}
		}else{
			mFpMode = getModeFor(CameraMode.CAM_VIDEO);
			switch(mFpMode){
			case VIDEO_MINIATURE:
				return false;
			default:
				break;
			}
		}
		return true;
	}

	/** The still pro mode is in the current camera's mode list. */
	public final boolean isProStillSupported() {
		return CameraParam.isModeSupported(mParam, Mode.PRO_NORMAL.ordinal());
	}

	/**
	 * Only PRO_NORMAL with its shutter-speed list loaded counts as ready. VIDEO_PRO_NORMAL does
	 * not.
	 */
	public final boolean isProConfigReady() {
		if(mParam == null || mParam.mProConfig == null){
			return false;
		}
		Mode mode = getMode();
		switch(mode) {
		case PRO_NORMAL:
			if(mParam.mProConfig.shutterSpeeds == null){
				return false;
			}
			return true;
		default:
			break;
		}
		return false;
	}

	/**
	 * Always judged by the still menu's mode, even while recording video. Plugin mode falls
	 * through to true.
	 */
	private boolean isShutterModeAvailable() {
		Mode mFpMode;
		mFpMode = getMenuMode(MenuType.MENU_CAMERA);
		if(mFpMode != null){
			switch(mFpMode){
			case MINIATURE:
			case SELF_SHOTS:
			case NORMAL_PANORAMA:
			case BURST_PANORAMA:
			case GIF:
			case SPHERE:
			case PANO_SELFIE:
			case BARCODE_SCANNER:
				return false;
			case PLUGIN_MODE: {
				SettingViewType type = SettingViewType.View_ShutterMode;
				SettingOptionState state = SettingOptionState.DISABLED;
				break;
			}
			default:
				break;
			}
		}
		return true;
	}

	/**
	 * Turbo shutter needs device support, no effect, no capture intent, NORMAL mode, burst not
	 * off, no self-timer and no X-flash. Only then is the stored switch reported.
	 * getBurstMode(true) is used, so single capture does not switch turbo off.
	 */
	public final boolean isTurboShutter() {
		if(mParam != null 
				&& CameraParam.sISPsupport_TurboShutter 
				&& !isEffectActive()
				&& !imageCaptureIntent 
				&& !videoCaptureIntent
				&& getMode() == Mode.NORMAL 
				&& getBurstMode(true) != Burst.BURST_OFF
				&& mParam.mDelayTime == DelayTime.SELFTIMER_OFF 
				&& !mParam.isUsingXFlash){
			return mParam.mThunderBurst;
		}
		return false;
	}

	private boolean isXFlashMode(){
		// Needs a param, X-flash in use, a positive default X-flash size and a mode that supports
		// X-flash.
		return mParam.isUsingXFlash && 
				CameraCustomizeFeature.getDefXFlashSupportedSize() > 0 && 
				CameraParam.isModeSupportedXFlash(getMode());
	}
 
	public static DisplayType getDisplayType() {
		return (mParam == null) ? null : mParam.mDisplayType;
	}

	public static void setBeautyParams(int[] beautyProps) {
		if (mParam == null || beautyProps == null) {
            return;
        }
        // The caller's array is stored as is, so later changes to it show up in the param.
        mParam.mBeautyProp = beautyProps;
	}

	public final boolean isMenuEnabled() {
		return this.menuEnabled;
	}

	public final void setMenuEnabled(boolean enabled) {
		this.menuEnabled = enabled;
	}

	public static int[] getBeautyProps() {
		return (mParam == null) ? null : mParam.mBeautyProp;
	}
	
	public static void resetBeautyProps() {
		if(mParam != null){
			mParam.resetBeauty();
		}
	}
	
	public static void copyBeautyProps() {
		if(mParam != null){
			Log.d("CameraApp", "model, copyBeautyPropList to set skintone");
			int beautyPropNum = CameraParam.sBeautyPropNum;
			// Arrays.copyOf truncates or pads with zeros to CameraParam.sBeautyPropNum entries.
			// For example, five props with a count of seven gain two zero entries.
			mParam.mBeautyProp = Arrays.copyOf(mParam.mBeautyProp, CameraParam.sBeautyPropNum);
		}
	}

	/**
	 * The still menu's mode decides. The listed modes forbid the self-timer, and every other mode
	 * allows it.
	 */
	public final boolean isSelfTimerAllowed() {
		Mode mFpMode = getMenuMode(MenuType.MENU_CAMERA);
		if(mFpMode != null){
			switch(mFpMode){
			case MINIATURE:
			case SELF_SHOTS:
			case NORMAL_PANORAMA:
			case BURST_PANORAMA:
			case GIF:
			case SPHERE:
			case PANO_SELFIE:
				return false;
			default:
				break;
			}
		}
		return true;
	}

	public final boolean isSelfTimerCustom() {
		return this.selfTimerCustom;
	}

	public final void setSelfTimerCustom(boolean isCustom) {
		this.selfTimerCustom = isCustom;
	}

	/**
	 * Null without a param, and off in modes without a self-timer. In BEAUTIFICATION the result is
	 * SELFTIMER_CUSTOM until selfTimerCustom is set, and the stored value after that.
	 */
	public final DelayTime getDelayTime() {
		Mode mFpMode;
		if(mParam == null){
			return null;
		}
		if(!isSelfTimerAllowed()){
			return DelayTime.SELFTIMER_OFF;
		}
		mFpMode = getMenuMode(MenuType.MENU_CAMERA);
		switch(mFpMode){
		case BEAUTIFICATION:
			return selfTimerCustom ? mParam.mDelayTime : DelayTime.SELFTIMER_CUSTOM;
		default:
			return mParam.mDelayTime;
		}
	}

	public final int getSelfTimerSeconds() {
		DelayTime delayTime = getDelayTime();
		// The fixed timers give 2, 5 or 10 seconds, custom gives selfTimerSeconds, and off gives
		// 0.
		switch(delayTime){
		case SELFTIMER_2SECONDS:
			return 2;
		case SELFTIMER_5SECONDS:
			return 5;
		case SELFTIMER_10SECONDS:
			return 10;
		case SELFTIMER_CUSTOM:
			return this.selfTimerSeconds;
		default:
			break;
		}
		return 0;
	}
	
	public final void setSelfTimerSeconds(int seconds) {
		this.selfTimerSeconds = seconds;
	}

	public final boolean isJpegQualityAllowed() {
		Mode mFpMode = getMenuMode(MenuType.MENU_CAMERA);
		if(mFpMode != null){
			switch(mFpMode){
			case MINIATURE:
			case NORMAL_PANORAMA:
			case BURST_PANORAMA:
			case SPHERE:
			case PANO_SELFIE:
				return false;
			default:
				break;
			}
		}
		return true;
	}

	public final JpegQuality getJpegQuality() {
		if(mParam == null){
			return null;
		}
		// Modes without a JPEG quality setting report QUALITY_STANDARD.
		return isJpegQualityAllowed() ? mParam.mJpegQuality : JpegQuality.QUALITY_STANDARD;
	}

	public final int getJpegQualityValue() {
		if(mParam == null) {
			return CameraParam.sJpegQualityValue[0];
		}
		JpegQuality quality = getJpegQuality();
		if(quality == null){
			return CameraParam.sJpegQualityValue[0];
		}
		// The quality's ordinal indexes sJpegQualityValue. Row 0 is the fallback when no param or
		// quality exists.
		return CameraParam.sJpegQualityValue[quality.ordinal()];
	}
	
	// ======================================
	// setting items
	private boolean isBurstOptionAvailable() {
        // Burst is unavailable for the special front camera, still capture intents, a locked
        // capture and any self-timer, before the mode is looked at.
        if (mParam == null || isFrontCameraSpecial() || imageCaptureIntent 
        		|| isCaptureLocked() || mParam.mDelayTime != DelayTime.SELFTIMER_OFF) {
            return false;
        }

        Mode mFpMode = getMode();
        if (null != mFpMode) {
            switch (mFpMode) {
            case GIF:
            case TIME_SHIFT:
            case SUPER_RESOLUTION:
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
            case BEAUTIFICATION:
                return false;
            // HI_LIGHT allows burst only on devices with neither the super-resolution variant nor
            // optical zoom. getBurstMode and isBurstReviewOn apply the same HI_LIGHT rule.
            case HI_LIGHT:
                if (CameraCustomizeFeature.isSupportHiLightWithSR()
                        || CameraCustomizeFeature.isSupportOpticalZoom()) {
                    return false;
                }
                break;
            case PLUGIN_MODE: {
                SettingViewType type = SettingViewType.View_BurstOption;
                SettingOptionState state = SettingOptionState.MUST_ON;
                return false;
            }
            default:
                break;
            }
        }

        return true;
    }

	public final boolean isLowLightSizeEnforced() {
		Mode mFpMode = getMode();
		// On devices that enforce it, the back camera in NORMAL with turbo shutter uses the
		// low-light size. The listed modes always do.
		if(CameraCustomizeFeature.isEnforceLowLightSize()
				&& !isFrontCamera()
				&& isTurboShutter()
				&& mFpMode == Mode.NORMAL){
			return true;
		}
		if(mFpMode != null){
			switch(mFpMode){
			case SELF_SHOTS:
			case BURST_PANORAMA:
			case PIC_CLEAR:
			case BEST_PIC:
			case HI_LIGHT:
				return true;
			default:
				break;
			}
		}
		return false;
	}

	/**
	 * On optical-zoom devices these three modes read and write the turbo size table instead of the
	 * picture table, in both setPictureSize and getMenuSize.
	 */
	private boolean isOpticalZoomExcluded() {
		Mode mFpMode = getMode();
		if(CameraCustomizeFeature.isSupportOpticalZoom() && mFpMode != null){
			switch(mFpMode){
			case SELF_SHOTS:
			case PIC_CLEAR:
			case BEST_PIC:
				return true;
			default:
				break;
			}
		}
		return false;
	}
	
	/**
	 * Decides per setting row whether the settings list shows it. Row types not listed here are
	 * always shown.
	 */
	public final boolean isSettingAvailable(SettingViewType viewType) {
		switch (viewType) {
		case View_ZX_BurstOption:
			// The two burst rows exclude each other: optical-zoom devices show the ZX row, and all
			// others show the plain one.
			return CameraCustomizeFeature.isSupportOpticalZoom() ? isBurstOptionAvailable() : false;
		case View_BurstOption:
			return !CameraCustomizeFeature.isSupportOpticalZoom() ? isBurstOptionAvailable() : false;
		case View_VideoRecordSound: {
			Mode mVideoMode = getMode();
			switch(mVideoMode){
			case VIDEO_SLOW_MOTION:
			case VIDEO_SLOW_MOTION_AP:
			case VIDEO_TIME_LAPSE_INTERVAL:
				return false;
			default:
				break;
			}
			return true;
		}
		case View_ShutterSound: {
			Mode mFpMode = getMode();
			switch (mFpMode) {
			case PLUGIN_MODE: {
				Feature.Item item = Feature.Item.EnforceShutterSound;
				break;
			}
			case SELF_SHOTS:
				return false;
			default:
				break;
			}
			return true;
		}
		case View_ShutterAnimation: {
			if (isPicZoomActive()) {
				return false;
			}
			Mode mFpMode = getMode();
			switch (mFpMode) {
			case PLUGIN_MODE: {
				Feature.Item item = Feature.Item.ShutterAnimationOn;
				return false;
			}
			case SELF_SHOTS:
			case NORMAL_PANORAMA:
			case BURST_PANORAMA:
			case DEFOCUS:
			case SPHERE:
			case PANO_SELFIE:
				return false;
			default:
				break;
			}
			return true;
		}
		case View_ShutterMode:
			return isShutterModeAvailable();
		case View_FaceDetection: {
			if (mParam == null) {
				return false;
			}
			Mode currMode = getMode();
			if (isPanorama(currMode)) {
				return false;
			}
			switch (currMode) {
			case MINIATURE:
			case SELF_SHOTS:
			case SPHERE:
			case BEST_PIC:
			case BEAUTIFICATION:
				return false;
			default:
				// && binds tighter than ||. The row is hidden either when the camera has metering
				// but no autofocus and AF is not allowed, or when none of AF, smart AF or
				// continuous AF is allowed.
				if (!CameraParam.sISPsupport_AF && CameraParam.sISPsupport_MeteringArea && !isAfAllowed()
						|| !isAfAllowed() && !isSmartAfAllowed() && !isCafAllowed()) {
					return false;
				}
				return true;
			}
		}
		case View_BurstReview: {
			if (mParam == null) {
				return false;
			}
			Mode mFpMode = getMode();
			switch (mFpMode) {
			case GIF:
			case SUPER_RESOLUTION:
			case MINIATURE:
			case HDR:
			case SELF_SHOTS:
			case NORMAL_PANORAMA:
			case BURST_PANORAMA:
			case DEFOCUS:
			case SPHERE:
			case PIC_CLEAR:
			case BEST_PIC:
			case BEAUTIFICATION:
				return false;
			case HI_LIGHT:
				if (CameraCustomizeFeature.isSupportHiLightWithSR()) {
					return false;
				}
				break;
			default:
				break;
			}
			return true;
		}
		case View_EIS:
			return getMode() == Mode.NORMAL;
		case View_Resolution: {
			Mode mVideoMode = getMode();
			switch(mVideoMode){
			case MINIATURE:
			case VIDEO_MINIATURE:
			case NORMAL_PANORAMA:
			case BURST_PANORAMA:
			case SPHERE:
			case PANO_SELFIE:
				return false;
			default:
				break;
			}
			return true;
		}
		case View_V_Quality:
			return isVideoQualityAllowed();
		case View_V_TouchAE:
			return isVideoTouchAeAllowed();
		case View_VolumeKey: {
			if (!CameraParam.sIsSupportZoom) {
				return false;
			}
			Mode currMode = getMode();
			switch (currMode) {
			case SELF_SHOTS:
			case SPHERE:
				return false;
			default:
				break;
			}
			// Volume keys can zoom only where zoom is supported in the current camera mode.
			return isZoomSupportedFor(getCameraMode());
		}
		case View_DigitalZoom:
		case View_V_DigitalZoom: {
			// The digital zoom rows exist only on optical-zoom devices with zoom support.
			if (CameraCustomizeFeature.isSupportOpticalZoom() && CameraParam.sIsSupportZoom) {
				Mode currMode = getMode();
				switch (currMode) {
				case SELF_SHOTS:
				case SPHERE:
					return false;
				default:
					break;
				}
				return isZoomSupportedFor(getCameraMode());
			}
			return false;
		}
		default:
			break;
		}
		return true;
	}

	/**
	 * PIC_CLEAR and BEST_PIC keep the default of 5. GIF and TIME_SHIFT use their maximums, with 16
	 * on non-high-end devices, SELF_SHOTS takes 3, and pic zoom takes 4. Every other mode asks
	 * CameraParam for the count of the effective burst type.
	 */
	public final int getBurstNum() {
        Mode mFpMode = getMode();
        int burstNum = 5;
        switch (mFpMode) {
            case GIF:
                burstNum = CameraParam.GIF_MAX_IMAGES;
                break;
            case  TIME_SHIFT:
                if (CameraCustomizeFeature.isHighendDevice()) {
                    burstNum = CameraParam.TIMESHIFT_BURST_MAX_IMAGE_HIGHEND;
                } else {
                    burstNum = 16;
                }
                break;
            case  SELF_SHOTS:
                burstNum = 3;
                break;
            case PIC_CLEAR:
            case BEST_PIC:
                break;
            default:
                if (picZoomEnabled) {
                    burstNum = 4;
                } else {
                    burstNum = CameraParam.getBurstNum(getBurstMode(false));
                }
                break;
        }
        return burstNum;
    }

	public final Burst getBurst() {
        return getBurstMode(false);
    }

	/**
	 * Null without a param. The special front camera, still intents and devices without burst give
	 * BURST_OFF. Then fixed modes decide, and only after that the self-timer, the capture lock,
	 * single capture and the effect adjust the stored type. flag true ignores single capture and
	 * lets TIME_SHIFT report BURST_FAST.
	 */
	public final Burst getBurstMode(boolean flag) {
		if(mParam == null){
			return null;
		}
		if(isFrontCameraSpecial()){
			return Burst.BURST_OFF;
		}
		if(imageCaptureIntent){
			return Burst.BURST_OFF;
		}
		if(!CameraCustomizeFeature.isSupportBurstCapture()){
			return Burst.BURST_OFF;
		}
		Mode mFpMode = getMode();
		if(mFpMode != null){
			switch(mFpMode){
			case GIF:
			case SELF_SHOTS:
				return Burst.BURST_FAST;
            case HI_LIGHT:
                if (CameraCustomizeFeature.isSupportHiLightWithSR()
                        || CameraCustomizeFeature.isSupportOpticalZoom()) {
                    return Burst.BURST_OFF;
                }
                break;
			case TIME_SHIFT:
				return flag ? Burst.BURST_FAST : Burst.BURST_OFF;
			case SUPER_RESOLUTION:
			case MINIATURE:
			case HDR:
			case NORMAL_PANORAMA:
			case DEFOCUS:
			case SPHERE:
            case PANO_SELFIE:
			case BEAUTIFICATION:
				return Burst.BURST_OFF;
			case BURST_PANORAMA:
				return Burst.BURST_OFF;
			case PIC_CLEAR:
			case BEST_PIC:
				return Burst.BURST_SLOW;
			default:
				break;
			}
		}
		if(mParam.mDelayTime != DelayTime.SELFTIMER_OFF){
			return Burst.BURST_OFF;
		} 
		if(isCaptureLocked()){
			return Burst.BURST_OFF;
		} 
		if(singleCaptureFlag && !flag){
			return Burst.BURST_OFF;
		} 
		// An active effect slows FAST and TURBO to BURST_SLOW. Without an effect, optical-zoom
		// devices do not use SLOW and get BURST_OFF.
		if(isEffectActive()){
			if (mParam.mBurst == Burst.BURST_FAST) {
				return Burst.BURST_SLOW;
			} else if (mParam.mBurst == Burst.BURST_TURBO) {
                return Burst.BURST_SLOW;
            }
		}else if (CameraCustomizeFeature.isSupportOpticalZoom() && mParam.mBurst == Burst.BURST_SLOW) {
			return Burst.BURST_OFF;
		}
		if(mParam.mBurst == Burst.BURST_TURBO && !CameraCustomizeFeature.isSupportTurboShutter()){
			return Burst.BURST_FAST;
		}
		// PRO_NORMAL reports BURST_FAST even when the stored type is BURST_OFF, as long as none of
		// the earlier checks returned.
		if(mFpMode == Mode.PRO_NORMAL){
			return Burst.BURST_FAST;
		} 
		return mParam.mBurst;
	}
	
	/**
	 * Like getBurstMode without the self-timer, lock, single-capture and device checks. It is used
	 * only by isFastBurst.
	 */
	private Burst getBurstBaseMode() {
		if(mParam == null){
			return null;
		}
		Mode mFpMode = getMode();
		if(mFpMode != null){
			switch(mFpMode){
			case BURST_PANORAMA:
			case PIC_CLEAR:
			case BEST_PIC:
				return Burst.BURST_SLOW;
			case GIF:
			case PRO_NORMAL:
				return Burst.BURST_FAST;
			default:
				break;
			}
		} 
		if(isEffectActive()){
			return Burst.BURST_SLOW;
		}
        return mParam.mBurst;
    }

	/**
	 * True when single capture was requested or the effective burst type is off.
	 */
	public final boolean isSingleCapture() {
		return singleCaptureFlag 
				|| getBurstMode(false) == Burst.BURST_OFF;
	}

	public final boolean isFastBurst() {
		return mParam != null 
				&& !isFrontCameraSpecial() 
				&& !isEffectActive() 
				&& (getBurstBaseMode() == Burst.BURST_FAST || getBurstBaseMode() == Burst.BURST_TURBO);
	}

	/**
	 * Null without a param, and off when the current camera has no active flash entry or an effect
	 * is active. In video modes AUTO maps to OFF and TORCH to ON, and VIDEO_MINIATURE is always
	 * off. Still modes are checked below.
	 */
	public final Flash getFlash() {
		if(mParam == null){
			return null;
		}
		if(CameraParam.sActiveFlashList == null 
				|| CameraParam.sActiveFlashList.get(getCameraId()) == null){
			return Flash.FLASH_OFF;
		}
		if(isEffectActive()){
			return Flash.FLASH_OFF;
		}else if(getCameraMode() == CameraMode.CAM_VIDEO){
			Mode mVideoMode = getMode();
			switch(mVideoMode){
			case VIDEO_MINIATURE:
				return Flash.FLASH_OFF;
			default: 
				return (mParam.mFlash[mParam.mCameraId] == Flash.FLASH_AUTO) ? 
						Flash.FLASH_OFF : 
						(mParam.mFlash[mParam.mCameraId] == Flash.FLASH_TORCH ? 
								Flash.FLASH_ON : 
								mParam.mFlash[mParam.mCameraId]);
			}
		}
		Mode mFpMode = getMode();
		switch(mFpMode){
		// Without the super-resolution variant, HI_LIGHT falls through to the SELF_SHOTS rules:
		// suppression and AUTO both give off.
		case HI_LIGHT:
            if (CameraCustomizeFeature.isSupportHiLightWithSR()) {
                return Flash.FLASH_OFF;
            }
            // falls through
		case SELF_SHOTS:
		case DEFOCUS:
			if(flashSuppressed){
				return Flash.FLASH_OFF;
			}
			if(mParam.mFlash[mParam.mCameraId] == Flash.FLASH_AUTO){
				return Flash.FLASH_OFF;
			}
			break;
		case TIME_SHIFT:
		case SUPER_RESOLUTION:
		case MINIATURE:
		case HDR:
		case BURST_PANORAMA:
		case SPHERE:
		case PIC_CLEAR:
		case BEST_PIC:
			return Flash.FLASH_OFF;
		case EFFECT:
			if(flashSuppressed){
				return Flash.FLASH_OFF;
			}
			break;
		case PRO_NORMAL:
			// A stored pro shutter value that contains the letter s, in any case, turns the flash
			// off.
			if(getProColorTemperature() != null 
					&& getProColorTemperature().toLowerCase().contains("s")){
				return Flash.FLASH_OFF;
			}
			break;
		case PLUGIN_MODE: {
			Feature.Item item = Feature.Item.FlashLight;
			return Flash.FLASH_OFF;
		}
	    // The barcode scanner maps AUTO and TORCH as the video modes do.
	    case BARCODE_SCANNER:
	        return mParam.mFlash[mParam.mCameraId] == Flash.FLASH_AUTO ? Flash.FLASH_OFF : 
	        	(mParam.mFlash[mParam.mCameraId] == Flash.FLASH_TORCH ? Flash.FLASH_ON : mParam.mFlash[mParam.mCameraId]);
		default:
			break;
		}
		return mParam.mFlash[mParam.mCameraId];
	}

	/**
	 * True without a param. Otherwise it needs the active flash list, no effect, a mode that
	 * allows flash, and more than one flash entry for the param's menu.
	 */
	public final boolean isFlashAvailable() {
		if(mParam == null){
			return true;
		}
		if(CameraParam.sActiveFlashList == null){
			return false;
		}
		if(isEffectActive()){
			return false;
		}
		Mode mMode = getMode();
		switch(mMode){
		case HI_LIGHT:
		case EFFECT:
		case DEFOCUS:
			if(!flashSuppressed && !CameraCustomizeFeature.isSupportHiLightWithSR()){
				break;
			}
			return false;
		case TIME_SHIFT:
		case SUPER_RESOLUTION:
		case MINIATURE:
		case VIDEO_MINIATURE:
		case HDR:
		case NORMAL_PANORAMA:
		case BURST_PANORAMA:
		case SPHERE:
		case PANO_SELFIE:
		case PIC_CLEAR:
		case BEST_PIC:
			return false;
		case PRO_NORMAL:
			if(getProColorTemperature() != null 
					&& getProColorTemperature().toLowerCase().contains("s")){
				return false;
			}
			break;
		default:
			break;
		}
		int[][] flashConfigs = CameraParam.getResourceListByMenuType(mParam, Flash.FLASH_AUTO);
		return flashConfigs != null && flashConfigs.length > 1;
	}

	/**
	 * Null without a param or ISO support. Outside zoom/AF-capable modes, HDR reports auto and all
	 * other modes null. Otherwise the stored ISO for the mode must be in the current camera's
	 * supported list, or auto is reported.
	 */
	public final ISO getIso() {
		ISO lvEnum = null;
		if(mParam == null 
				|| !CameraCustomizeFeature.isSupportISO()){
			return lvEnum;
		}
		lvEnum = ISO.ISO_AUTO;
		Mode mMode = getMode();
		if(!isZoomOrAfOnly()){
			switch(mMode){
			case HDR:
				return ISO.ISO_AUTO;
			default:
				return null;
			}
		}
		int index;
		switch(getCameraMode()){
		case CAM_STILL:
			// The still loop has no break, so the last matching row wins.
			for (int i=0; i < mParam.mStillModeList.length; i++) {
				if(mParam.modeIso[i][0] == mMode.ordinal()){
					lvEnum = ISO.values()[mParam.modeIso[i][1]];
				}
			}
            break;
		case CAM_VIDEO:
			index = mParam.findModeIndex(mMode);
			if(index != -1){
				lvEnum = ISO.values()[mParam.modeIso[index][1]];
			}
			break;
		default:
			break;
		}
		boolean isMode = false;
		ISO[] supportedISO = CameraCustomizeFeature.getSupportISOList(getCameraId());
		if(supportedISO != null){
			for(ISO item : supportedISO){
				if(item == lvEnum){
					isMode = true;
					break;
				}
			}
		}
		return isMode ? lvEnum : ISO.ISO_AUTO;
	}

	/**
	 * Returns mParam.mProConfig.shutterSpeed after checking it against the shutterSpeeds list,
	 * ignoring case. A value not in the list is reset to "0" here as a side effect. Outside a
	 * ready PRO_NORMAL config it returns null.
	 */
	public final String getProColorTemperature() {
		if(mParam == null || mParam.mProConfig == null || !isProConfigReady()){
			return null;
		}
		String compensation = mParam.mProConfig.shutterSpeed;
		boolean isLevelInList = false;
		if(mParam != null && mParam.mProConfig != null
				&& compensation != null && mParam.mProConfig.shutterSpeeds != null){
			for (String item : mParam.mProConfig.shutterSpeeds) {
				if (item.equalsIgnoreCase(compensation)) {
					isLevelInList = true;
					break;
				}
			}
		}
		if (!isLevelInList) {
			setEvCompensation(null);
		}
		return mParam.mProConfig.shutterSpeed;
	}

	public static int getProBurstValue() {
		return mParam.mProConfig.burstCount;
	}

	public final boolean isProBurstEnabled() {
		return mParam != null 
				&& mParam.mProConfig != null 
				&& isProMode(getMode())
				&& mParam.mProConfig.burstCount > 0;
	}

	public static AntiBanding getAntiBanding() {
		// Null without a param, and null again when mActiveAntiBanding is null. Otherwise the
		// stored mAntiBanding.
		if(mParam == null){
			return null;
		}
		if(mParam.mActiveAntiBanding == null){
			return mParam.mActiveAntiBanding;
		}
		return mParam.mAntiBanding;
	}

	public static MenuType getMenuType() {
		return (mParam == null) ? null : mParam.mMenuType;
	}

	/**
	 * Null unless the video menu is in VIDEO_TIME_LAPSE_INTERVAL. The size is looked up for the
	 * param's current menu type, and its frame rate must not exceed the normal one.
	 */
	public final TimeLapseInterval getTimeLapseInterval() {
		Size size;
		if(mParam == null){
			return null;
		}
		if(getMenuMode(MenuType.MENU_VIDEO) != Mode.VIDEO_TIME_LAPSE_INTERVAL){
			return null;
		}
		size = getMenuSize(mParam.mMenuType);
		if(size != null && size.framerate <= CameraCustomizeFeature.getNormalFPS()){
			return mParam.mTimeLapseInterval;
		}
		return null;
	}

	public final SelfShotsFace getSelfShotsFace() {
		// Reported only while the still menu's mode is SELF_SHOTS.
		return (mParam != null) && (getMenuMode(MenuType.MENU_CAMERA) == Mode.SELF_SHOTS) ? 
				mParam.mSelfShotsFace : null;
	}

	/**
	 * The same pattern as getTimeLapseInterval, for VIDEO_SLOW_MOTION_AP.
	 */
	public final SlowMotionAP getSlowMotionAp() {
		Size size;
		if(mParam == null){
			return null;
		}
		if(getMenuMode(MenuType.MENU_VIDEO) != Mode.VIDEO_SLOW_MOTION_AP){
			return null;
		}
		size = getMenuSize(mParam.mMenuType);
		if(size != null && size.framerate <= CameraCustomizeFeature.getNormalFPS()){
			return mParam.mSlowMotionAP;
		}
		return null;
	}

	public static SlowMotion480P getSlowMotion480P() {
		return mParam == null ? null : mParam.mSlowMotion480P;
	}

	public static SlowMotion720P getSlowMotion720P() {
		return mParam == null ? null : mParam.mSlowMotion720P;
	}
	
	public final int getTimeLapseIntervalMs() {
		if(mParam == null){
			return 0;
		}
		TimeLapseInterval interval = getTimeLapseInterval();
		// The interval's ordinal indexes the millisecond table. No interval gives 0. The three
		// lookups below follow the same pattern.
		return interval == null ? 0 : CameraParam.sTimeLapseIntervalMs[interval.ordinal()];
	}
	
	public final int getSelfShotsFaceCount() {
		if(mParam == null){
			return 0;
		}
		SelfShotsFace face = getSelfShotsFace();
		return face == null ? 0 : CameraParam.sSelfShotsFaceCount[face.ordinal()];
	}
	
	public final int getSlowMotion480PFrameRate() {
		if(mParam == null){
			return 0;
		}
		SlowMotion480P p1 = getSlowMotion480P();
		return p1 == null ? 0 : CameraParam.sSlowMotion480PFrameRate[p1.ordinal()];
	}
	
	public final int getSlowMotion720PFrameRate() {
		if(mParam == null){
			return 0;
		}
		SlowMotion720P p1 = getSlowMotion720P();
		return p1 == null ? 0 : CameraParam.sSlowMotion720PFrameRate[p1.ordinal()];
	}

	/**
	 * Without a param the effect is null, so this returns false and isEffectActive returns true.
	 */
	public final boolean isEffectNormal() {
		Effect effect = getEffect();
		return effect != null && effect.ordinal() == Effect.EFFECT_NORMAL.ordinal();
	}
	
	public final boolean isEffectActive() {
		return !isEffectNormal();
	}

	public final boolean isSlowMotionEffect() {
		// A live effect or the VIDEO_SLOW_MOTION_AP mode both count as slow motion here.
		return CameraParam.isLiveEffect(getEffect())
				|| getMode() == Mode.VIDEO_SLOW_MOTION_AP;
	}

	/**
	 * Only EFFECT and VIDEO_EFFECT use the stored effect. The video menu also needs GL effect
	 * support, VIDEO_EFFECT itself and no video intent. Every other case reports EFFECT_NORMAL.
	 */
	public final Effect getEffectForMenu(MenuType mitem) {
		if(mParam == null){
			return null;
		}
		Mode mMode = getMenuMode(mitem);
		switch (mMode) {
		case EFFECT:
		case VIDEO_EFFECT: 
			Effect effect = mParam.mEffect;
			switch(mitem){
			case MENU_VIDEO:
				if(!CameraCustomizeFeature.isSupportVideoGLEffectList()){
					return Effect.EFFECT_NORMAL;
				}
				boolean isVideoEffectMode = mMode == Mode.VIDEO_EFFECT;
				if(!isVideoEffectMode || videoCaptureIntent){
					return Effect.EFFECT_NORMAL;
				}
				break;
			default:
				break;
			}
			return effect;
		default:
			break;
		}
		return Effect.EFFECT_NORMAL;
	}

	public final Effect getEffect() {
		if (mParam == null) {
			return null;
		}
		// The param's camera mode picks the menu: CAM_STILL the still menu, anything else the
		// video menu.
		MenuType menuType = mParam.mCameraMode == CameraMode.CAM_STILL ? 
				MenuType.MENU_CAMERA : 
					MenuType.MENU_VIDEO;
		return getEffectForMenu(menuType);
	}

	public final boolean isMmsVideo() {
		return (getMode() == Mode.MMS_VIDEO);
	}

	/**
	 * DEFOCUS, SPHERE and any non-normal shutter use smart AF, and panoramas use infinity.
	 * Otherwise the stored mode applies, except that a video mode with continuous AF switches to
	 * smart AF when the sensor supports continuous AF.
	 */
	public final FocusMode getFocusMode() {
		FocusMode focusMode = null;
		if(mParam == null){
			return null;
		}
		Mode mFpMode = getMode();
		if(mFpMode != null){
			switch(mFpMode){
			case DEFOCUS: 
			case SPHERE:
				return FocusMode.FOCUS_SMART_AF;
			case NORMAL_PANORAMA:
			case BURST_PANORAMA:
				return FocusMode.FOCUS_INFINITY;
			default:
				if(!isShutterNormal()){
					return FocusMode.FOCUS_SMART_AF;
				}
				focusMode = mParam.mFocusMode;
				if(mFpMode.ordinal() >= Mode.MMS_VIDEO.ordinal()
						&& focusMode == FocusMode.FOCUS_CAF
						&& CameraParam.sISPsupport_ContinueAF){
					return FocusMode.FOCUS_SMART_AF;
				}
				return focusMode;
			}
		}
		return focusMode;
	}

	public final boolean isAfOrMeteringSupported() {
		// Needs AF or metering support, and neither MINIATURE nor SELF_SHOTS.
		if(CameraParam.sISPsupport_AF || CameraParam.sISPsupport_MeteringArea){
			Mode mFpMode = getMode();
			switch(mFpMode){
			case MINIATURE:
			case SELF_SHOTS:
				return false;
			default:
				return true;
			}
		}
		return false;
	}

	/**
	 * The front camera, a disabled landscape view or the setting being off give false.
	 * BURST_PANORAMA is always landscape, the other panoramas only in the video camera mode, and
	 * every other mode is landscape.
	 */
	public final boolean isPadLandscape() {
		if(mParam == null){
			Log.v("CameraApp", "model, isPadmodeLandscape has no CamParam");
			return false;
		}
		if(isFrontCamera()
				|| !CameraParam.sIsPadMode_LandscapeViewEanbled 
				|| !mParam.mPadmodeLandscape){
			return false;
		}
		if(getMode() == Mode.BURST_PANORAMA){
			return true;
		}
		if(isPanorama(getMode()) && getCameraMode() != CameraMode.CAM_VIDEO){
			return false;
		}
		return true;
	}
	
	/**
	 * Like isPadLandscape, but it does not exclude the front camera, and it tests the given menu
	 * instead of the camera mode.
	 */
	private boolean isPadLandscapeFor(MenuType menuId) {
		if(mParam == null){
			Log.v("CameraApp", "model, isPadmodeLandscape has no CamParam");
			return false;
		}
		if(!CameraParam.sIsPadMode_LandscapeViewEanbled || !mParam.mPadmodeLandscape){
			return false;
		}
		if(getMode() == Mode.BURST_PANORAMA){
			return true;
		}
		if(isPanorama(getMode()) && menuId != MenuType.MENU_VIDEO){
			return false;
		}
		return true;
	}

	public final boolean isAfAllowed() {
		switch (getCameraMode()) {
		case CAM_VIDEO:
			return isMenuAllowed(MenuType.MENU_VIDEO);
		default: 
			return isMenuAllowed(MenuType.MENU_CAMERA);
		}
	}

	/**
	 * Returns the mTAE entry for the menu type's ordinal, as explained just below.
	 */
	public final boolean isMenuAllowed(MenuType menuType) {
		// Parsed as (mParam != null && !isSelfShotsMode()) ? mTAE[...] : false, so self-shots
		// mode never allows AF.
		return mParam != null && !isSelfShotsMode() ? mParam.mTAE[menuType.ordinal()] : false;
	}

	/**
	 * Returns column 1 of the row matching the current mode, from modeEv in still mode and from
	 * modeVideoEv in video mode. These are the cells setEV writes, so this reads the EV. 0 means
	 * no param, no menu, a mode that disables the menu, or no matching row.
	 */
	public final int getMenuOrder(MenuType mitem) {
		Mode mMode = getMode();
		int order = 0;
		if(mParam == null || mitem == null){
			return order;
		}
		if(!isMenuEnabledForMode(mitem)){
			return order;
		}
		switch (getCameraMode()) {
		case CAM_STILL:
			for (int i=0; i < mParam.mStillModeList.length; i++) {
				if (mParam.modeEv[i][0] == mMode.ordinal()) {
					order = mParam.modeEv[i][1];
					break;
				}
			}
            break;
		case CAM_VIDEO:
			for(int i=0; i < mParam.mVideoModeList.length; i++){
				if(mParam.modeVideoEv[i][0] == mMode.ordinal()){
					order = mParam.modeVideoEv[i][1];
					break;
				}
			}
			break;
		default:
			break;
		}
		return order;
	}

	public final int getCustomOrder() {
		if(mParam == null){
			return 0;
		}
		MenuType mitem = getCameraMode() == CameraMode.CAM_VIDEO ? MenuType.MENU_VIDEO : MenuType.MENU_CAMERA;
		return getMenuOrder(mitem);
	}

	/**
	 * Continuous AF needs the stored focus mode to resolve to CAF, sensor support, and no enforced
	 * removal.
	 */
	public final boolean isCafAllowed() {
		return mParam != null 
				&& !CameraCustomizeFeature.isEnforceRemoveCAF()
				&& getFocusMode() == FocusMode.FOCUS_CAF 
				&& CameraParam.sISPsupport_ContinueAF;
	}

	public final boolean isSmartAfAllowed() {
		return mParam != null 
				&& getFocusMode() == FocusMode.FOCUS_SMART_AF 
				&& CameraParam.sISPsupport_AF;
	}

	/** Pro mode with a manual focus value set; "0" is auto focus. */
	public final boolean isManualFocus() {
		// "0" means auto focus, so any other focusLength is manual.
		return mParam != null && mParam.mProConfig != null && isProMode(getMode())
				&& !"0".equals(mParam.mProConfig.focusLength);
	}

	public final boolean isInfinityFocus() {
		return mParam != null 
				&& getFocusMode() == FocusMode.FOCUS_INFINITY 
				&& CameraParam.sISPsupport_Infinity;
	}

	/**
	 * BEAUTIFICATION, PANO_SELFIE, SELF_SHOTS and BEST_PIC always allow face detection, whatever
	 * the setting. MINIATURE and the panoramas never do. Elsewhere some AF path must be allowed,
	 * together with the stored setting and the global flag.
	 */
	public final boolean isFaceDetectionAllowed() {
		boolean flag = false;
		if(mParam == null){
			return flag;
		}
		Mode mMode = getMode();
		if(mMode != null){
			switch(mMode){
			case MINIATURE:
				return flag;
			case BEAUTIFICATION:
            case PANO_SELFIE:
			case SELF_SHOTS: 
			case BEST_PIC:
				return true;
			case NORMAL_PANORAMA:
			case BURST_PANORAMA:
				return flag;
			default:
				break;
			}
		}
		if(!CameraParam.sISPsupport_AF && CameraParam.sISPsupport_MeteringArea) {
			flag = isAfAllowed();
		} else {
			flag = isAfAllowed() || isSmartAfAllowed() || isCafAllowed();
		}
		return (flag
				&& mParam.mFaceDetection 
				&& CameraParam.sIsFaceDetectionEnabled);
	}

	/**
	 * Pro modes allow EV only while pro burst is off. The listed modes never allow it, and every
	 * other mode does.
	 */
	public final boolean isEvAdjustable() {
		boolean result = false;
		if(mParam != null){
			Mode mMode = getMode();
			switch(mMode){
			case PRO_NORMAL:
			case VIDEO_PRO_NORMAL:
				if(!isProBurstEnabled()){
					result = true;
				}
				break;
			case MINIATURE:
			case SELF_SHOTS:
			case NORMAL_PANORAMA:
			case BURST_PANORAMA:
			case DEFOCUS:
			case SPHERE:
			case PANO_SELFIE:
			case BEST_PIC:
			case BEAUTIFICATION:
				break;
			default:
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * Not offered while the front camera's touch shutter is in use, when the device removes it for
	 * this camera, or in the listed modes.
	 */
	public final boolean isTouchExposureAllowed() {
		boolean result = false;
		if(mParam != null && !isTouchAeAllowed()
				&& !CameraCustomizeFeature.isEnforceRemoveTAE(mParam.mCameraId)){
			Mode mMode = getMode();
			switch(mMode){
			case MINIATURE:
			case SELF_SHOTS:
			case SPHERE:
			case PANO_SELFIE:
				break;
			default:
				result = true;
				break;
			}
		}
		return result;
	}

	public final boolean isVideoQualityAllowed() {
		boolean result = false;
		if(mParam != null){
			Mode mMode = getMode();
			switch(mMode){
			case SELF_SHOTS:
				break;
			default: {
				// The video menu's mode also matters here, even in still mode: VIDEO_MINIATURE
				// disables the option.
				Mode currVideoMode = getModeFor(CameraMode.CAM_VIDEO);
				switch(currVideoMode){
				case VIDEO_MINIATURE:
					break;
				default:
					result = true;
					break;
				}
				break;
			}
			}
		}
		return result;
	}

	public final boolean isVideoTouchAeAllowed() {
		boolean result = false;
		if(mParam != null){
			Mode mMode = getMode();
			switch(mMode){
			case SELF_SHOTS:
			case PANO_SELFIE:
				break;
			default: {
				Mode currVideoMode = getModeFor(CameraMode.CAM_VIDEO);
				switch(currVideoMode){
				case VIDEO_MINIATURE:
					break;
				default:
					result = true;
					break;
				}
				break;
			}
			}
		}
		return result;
	}

	public final boolean isCaptureEffectAllowed() {
		boolean result = false;
		if(mParam != null && !isPicZoomActive()){
			Mode mMode = getMode();
			switch(mMode){
			case GIF:
			case SELF_SHOTS:
			case DEFOCUS:
			case PIC_CLEAR:
			case BEST_PIC:
				break;
			default:
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * GIF, SELF_SHOTS, PIC_CLEAR and BEST_PIC always review, the listed modes never do, and every
	 * other mode follows the stored setting.
	 */
	public final boolean isBurstReviewOn() {
		if(mParam == null){
			return false;
		}
		Mode mMode = getMode();
		switch(mMode){
		case GIF:
		case SELF_SHOTS:
		case PIC_CLEAR:
		case BEST_PIC:
			return true;
		case HI_LIGHT:
			if(CameraCustomizeFeature.isSupportHiLightWithSR()){
				return false;
			}
			break;
		case SUPER_RESOLUTION:
		case MINIATURE:
		case HDR:
		case NORMAL_PANORAMA:
		case BURST_PANORAMA:
		case SPHERE:
		case BEAUTIFICATION:
			return false;
		default:
			break;
		}
		return mParam.mBurstReviewOn;
	}

	/**
	 * Off without a param, and off when AUTO is stored but not supported. With the auto night-mode
	 * optimizer the mode alone decides. Otherwise a mode without the optimizer gives off, and pro
	 * modes force it on.
	 */
	public final ImageOptimizer getImageOptimizer() {
		if(mParam == null){
			return ImageOptimizer.Optimizer_OFF;
		}
		if(!isOptimizerAutoSupported() && mParam.mImageOptimizer == ImageOptimizer.Optimizer_AUTO){
			return ImageOptimizer.Optimizer_OFF;
		}
		if(CameraCustomizeFeature.sIsAutoNightModeOptimizerEnable()){
			// Off outside NORMAL and NIGHT, or while a burst is being captured. On in the other
			// cases.
			return (getMode() != Mode.NORMAL && getMode() != Mode.NIGHT || mIsBurstCapturing)
					? ImageOptimizer.Optimizer_OFF : ImageOptimizer.Optimizer_ON;
		}
		if(!isOptimizerAllowed()){
			return ImageOptimizer.Optimizer_OFF;
		}
		return isProMode(getMenuMode(MenuType.MENU_CAMERA)) ? ImageOptimizer.Optimizer_ON : mParam.mImageOptimizer;
	}

	public final BeautyYellow getBeautyYellow() {
		BeautyYellow yellow;
		if(mParam == null){
			yellow = BeautyYellow.BEAUTY_YELLOW_AUTO;
		}else{
			// The stored yellow setting applies only in BEAUTIFICATION. Everywhere else it is
			// auto.
			Mode mMode = getMode();
			switch(mMode){
			case BEAUTIFICATION:
				yellow = mParam.beautyYellow;
				break;
			default:
				yellow = BeautyYellow.BEAUTY_YELLOW_AUTO;
				break;
			}
		}
		return yellow;
	}

	/**
	 * The still menu's mode decides. The listed modes disable the optimizer.
	 */
	public final boolean isOptimizerAllowed() {
		Mode mFpMode = getMenuMode(MenuType.MENU_CAMERA);
		if(mFpMode != null){
			switch(mFpMode){
			case MINIATURE:
			case NORMAL_PANORAMA:
			case BURST_PANORAMA:
			case DEFOCUS:
			case SPHERE:
			case PANO_SELFIE:
				return false;
			default:
				break;
			}
		}
		return true;
	}

	public final boolean isEisOn() {
		boolean result = false;
		// isEisAvailable returns the same stored flag, so this is simply that flag in NORMAL on
		// devices with EIS.
		if(CameraCustomizeFeature.isSupportEIS() && isEisAvailable() && mParam != null){
			Mode mMode = getMode();
			if(mMode != null){
				switch(mMode){
				case NORMAL:
					result = mParam.mEIS;
					break;
				default:
					break;
				}
			}
		}
		return result;
	}

	public static void setEisEnabled(boolean on) {
		mParam.mEIS = on;
	}

	public static boolean isEisAvailable() {
		return mParam == null ? false : mParam.mEIS;
	}

	public final boolean isOptimizerAutoSupported() {
		// Ruled out for the special front camera. Otherwise ISO support for the current camera's
		// facing, or two or more cameras, is enough.
		return !isFrontCameraSpecial() && ((isFrontCamera() ? CameraCustomizeFeature.isSupportISO(CameraParam.sCAMERA_FRONT)
				: CameraCustomizeFeature.isSupportISO(CameraParam.sCAMERA_BACK)) || Camera.getNumberOfCameras() >= 2);
	}

	/**
	 * The special front camera is active only with the optimizer ON. For other cameras a set
	 * optimizerOn is enough, and when it is clear only ON counts.
	 */
	public final boolean isOptimizerActive() {
		boolean active = false;
		if(mParam != null){
			ImageOptimizer optimizer = getImageOptimizer();
			if(isFrontCameraSpecial()){
				if(optimizer == ImageOptimizer.Optimizer_ON){
					active = true;
				}
			}else if(mParam.optimizerOn){
				active = mParam.optimizerOn;
			}else{
				switch(optimizer){
				case Optimizer_ON:
					active = true;
					break;
				case Optimizer_AUTO:
					active = mParam.optimizerOn;
					break;
				default:
					break;
				}
			}
		}
		return active;
	}

	/**
	 * QCIF applies only on devices with the MMS video mode, outside MMS itself and the two
	 * high-frame-rate modes. The current size must then carry the device's QCIF profile id.
	 */
	public final boolean isQcifVideo() {
		boolean result = false;
		if(CameraParam.sISsupport_MMS_VideoMode && !isMmsVideo()){
			Mode mMode = getMenuMode(MenuType.MENU_VIDEO);
			switch(mMode){
			case VIDEO_SLOW_MOTION:
			case VIDEO_HIGH_SPEED:
				break;
			default: {
				Size size = getCurrentSize();
				if(size != null && size.profileId == CameraCustomizeFeature.getVideoProfileId_QCIF()){
					result = true;
				}
				break;
			}
			}
		}
		return result;
	}

	public static SaveTo getSaveTo() {
		return mParam == null ? null : mParam.mSaveTo;
	}

	public static PowerSaving getPowerSaving() {
		return mParam == null ? null : mParam.mPowerSaving;
	}

	/**
	 * The panorama and defocus modes always use the volume key as the shutter. Null without a
	 * param.
	 */
	public final VolumeKey getVolumeKey() {
		VolumeKey key = null;
		if(mParam != null){
			Mode mMode = getMode();
			if(mMode != null){
				switch(mMode){
				case NORMAL_PANORAMA:
				case BURST_PANORAMA:
				case DEFOCUS:
					key = VolumeKey.VOLUMEKEY_SHUTTER;
					break;
				default:
					key = mParam.mVolumeKey;
					break;
				}
			}
		}
		return key;
	}

	/**
	 * Intents always use an unlimited preview, and pic zoom turns it off. Review modes stay
	 * unlimited. Modes up to MMS_VIDEO with burst on follow the burst review switch, and
	 * everything else uses the stored time. For example, NORMAL with a fast burst and review off
	 * gives PREVIEW_OFF.
	 */
	public final PreviewTime getPreviewTime() {
		PreviewTime time = null;
		if(mParam != null){
			if(!imageCaptureIntent && !videoCaptureIntent){
				if(picZoomEnabled){
					time = PreviewTime.PREVIEW_OFF;
				}else{
					Mode mMode = getMode();
					if(mMode != null){
						switch(mMode){
						case GIF:
						case TIME_SHIFT:
						case MINIATURE:
						case SELF_SHOTS:
						case PIC_CLEAR:
						case BEST_PIC:
							time = PreviewTime.PREVIEW_UNLIMITED;
							break;
						default:
							time = mMode.ordinal() <= Mode.MMS_VIDEO.ordinal() && getBurstMode(false) != Burst.BURST_OFF
									? mParam.mBurstReviewOn ? PreviewTime.PREVIEW_UNLIMITED : PreviewTime.PREVIEW_OFF
									: mParam.mPreviewTime;
							break;
						}
					}
				}
			}else{
				time = PreviewTime.PREVIEW_UNLIMITED;
			}
		}
		return time;
	}

	public final PreviewTime getPreviewTimeNonBurst() {
		PreviewTime time;
		if(mParam == null){
			time = null;
		}else if(!imageCaptureIntent && !videoCaptureIntent){
			if(picZoomEnabled){
				time = PreviewTime.PREVIEW_OFF;
			}else{
				switch(getMode()){
				case DEFOCUS:
					time = Build.VERSION.SDK_INT < 21 ? PreviewTime.PREVIEW_OFF
							: previewUnlimitedFlag ? PreviewTime.PREVIEW_UNLIMITED : PreviewTime.PREVIEW_OFF;
					break;
				default:
					// break inside the synchronized block leaves the switch and releases the lock.
					// time is assigned before that, so it is always set.
					synchronized (previewLockMonitor) {
						if (previewLock) {
							time = PreviewTime.PREVIEW_OFF;
							break;
						}
					}
					time = mParam.mPreviewTime;
					break;
				}
			}
		}else{
			time = PreviewTime.PREVIEW_UNLIMITED;
		}
		return time;
	}

	public final void setPreviewUnlimited(boolean flag) {
		previewUnlimitedFlag = flag;
	}

	/**
	 * GIF always saves as ".gif". Other stills save as ".jpg", and video saves as ".3gp" for MMS
	 * or QCIF and ".mp4" otherwise. getMimeTypeForMode follows the same choice.
	 */
	public final String getFileExtension() {
		String ext = null;
		if(mParam != null){
			Mode mMode = getMode();
			switch(mMode){
			case GIF:
				ext = ".gif";
				break;
			default:
				switch(mParam.mCameraMode){
				case CAM_STILL:
					ext = ".jpg";
					break;
				case CAM_VIDEO:
					ext = isMmsVideo() ? ".3gp" : isQcifVideo() ? ".3gp" : ".mp4";
					break;
				default:
					break;
				}
				break;
			}
		}
		return ext;
	}

	public final String getStillModeSuffix() {
		Mode mMode = getMenuMode(MenuType.MENU_CAMERA);
		String suffix;
		if(mMode == null){
			suffix = null;
		}else{
			switch(mMode){
			case NORMAL:
			case PRO_NORMAL:
				suffix = "";
				break;
			default:
				// sModeValueSuffixList is indexed by mode ordinal, so it needs an entry for every
				// mode.
				suffix = "_" + CameraParam.sModeValueSuffixList[mMode.ordinal()];
				break;
			}
		}
		return suffix;
	}

	public final String getVideoModeSuffix() {
		Mode mMode = getMenuMode(MenuType.MENU_VIDEO);
		String suffix;
		if(mMode == null){
			suffix = null;
		}else{
			switch(mMode){
			case VIDEO_SIMPLE:
			case VIDEO_NORMAL:
			case VIDEO_PRO_NORMAL:
				suffix = "";
				break;
			default:
				suffix = "_" + CameraParam.sModeValueSuffixList[mMode.ordinal()];
				break;
			}
		}
		return suffix;
	}

	public final String getModeSuffix() {
		Mode mMode = getMode();
		String suffix;
		if(mMode == null){
			suffix = CameraParam.sModeValueSuffixList[0];
		}else{
			switch(mMode){
			case VIDEO_SIMPLE:
			case VIDEO_NORMAL:
			case VIDEO_LOW_LIGHT:
			case VIDEO_MINIATURE:
			case VIDEO_SLOW_MOTION:
			case VIDEO_SLOW_MOTION_AP:
			case VIDEO_TIME_LAPSE_INTERVAL:
			case VIDEO_HIGH_SPEED:
			case MMS_VIDEO:
				// Video modes get a "v" before their suffix, so their suffixes never match a still
				// mode's.
				suffix = "v" + CameraParam.sModeValueSuffixList[mMode.ordinal()];
				break;
			default:
				suffix = CameraParam.sModeValueSuffixList[mMode.ordinal()];
				break;
			}
		}
		return suffix;
	}

	public final String getMimeTypeForMode() {
		String mimeType = null;
		Mode mMode = getMode();
		if(mParam != null && mMode != null){
			switch(mMode){
			case GIF:
				mimeType = "image/gif";
				break;
			default:
				switch(mParam.mCameraMode){
				case CAM_STILL:
					mimeType = "image/jpeg";
					break;
				case CAM_VIDEO:
					mimeType = isMmsVideo() ? "video/3gpp" : isQcifVideo() ? "video/3gpp" : "video/mp4";
					break;
				default:
					break;
				}
				break;
			}
		}
		return mimeType;
	}

	/**
	 * A coarse MIME pattern from the camera mode alone. Null without a param.
	 */
	public static String getMIMEType() {
		String mimeType;
		if(mParam == null){
			mimeType = null;
		}else{
			switch(mParam.mCameraMode){
			case CAM_STILL:
				mimeType = "image/*";
				break;
			case CAM_VIDEO:
				mimeType = "video/*";
				break;
			default:
				mimeType = "*/*";
				break;
			}
		}
		return mimeType;
	}

	public final boolean isVideoStabilization() {
		// Parsed as (param present and video menu in VIDEO_NORMAL) ? stored flag : false.
		return mParam != null && getMenuMode(MenuType.MENU_VIDEO) == Mode.VIDEO_NORMAL ? mParam.mVideoStabilizerEnable : false;
	}

	public final boolean isVideoQualityPreferred() {
		return mParam == null ? false
				: getMenuMode(MenuType.MENU_VIDEO) == Mode.VIDEO_LOW_LIGHT ? true : mParam.mVideoOptimizationEnable;
	}

	public final VideoPreference getVideoPreference() {
		// Since isVideoQualityPreferred already covers the stored flag, the result is QUALITY for
		// low-light video or an enabled optimization, and PERFORMANCE otherwise.
		return mParam == null ? null
				: isVideoQualityPreferred() ? VideoPreference.VIDEO_PREFERENCE_QUALITY
				: mParam.mVideoOptimizationEnable ? VideoPreference.VIDEO_PREFERENCE_QUALITY
				: VideoPreference.VIDEO_PREFERENCE_PERFORMANCE;
	}

	public static boolean isGpsOn() {
		return mParam != null && mParam.mGPSEnable && CameraParam.sISPsupport_GPS;
	}

	public static boolean isNotAllowedFlag() {
		return mParam == null ? true : mParam.noticeAllowed;
	}

	public final Location getLocation() {
		// The stored location is handed out only while GPS is on, enabled and supported.
		return isGpsOn() ? location : null;
	}

	/**
	 * Persists the param. Normal sessions save all settings with the flag, while intent sessions
	 * save only their intent settings.
	 */
	public final void refreshPreview(boolean flag) {
		if(mParam != null){
			if(!imageCaptureIntent && !videoCaptureIntent){
				mParam.saveSettings(cameraApp, flag);
			}else{
				mParam.saveIntentSettings(cameraApp);
			}
		}
	}

	public final void setBurstCapturing(boolean mIsBurstCapturing) {
		this.mIsBurstCapturing = mIsBurstCapturing;
	}

	public final boolean isBurstCapturing() {
		return mIsBurstCapturing;
	}

	public final void setPreviewStateFlag(boolean flag) {
		previewStateFlag = flag;
	}

	public final boolean isPreviewStateFlag() {
		return previewStateFlag;
	}

	public final void setCaptureStateFlag(boolean flag) {
		captureStateFlag = flag;
	}

	public final boolean isCaptureStateFlag() {
		return captureStateFlag;
	}

	public final void setTouchAfEnabled(boolean enabled) {
		touchAfEnabled = enabled;
	}

	public final boolean isTouchAfEnabled() {
		return touchAfEnabled;
	}

	/** The focus key is held down, so focus stays locked until it is released. */
	public final void setFocusKeyHeld(boolean held) {
		focusKeyHeld = held;
	}

	public final void setSensorFocusPending(boolean pending) {
		sensorFocusPending = pending;
	}

	public final void setTouchFocused(boolean focused) {
		touchFocused = focused;
	}

	/** A pro shutter speed of whole seconds, or of 1/2 or 1/4 s. */
	public final void setSlowShutter(boolean slow) {
		slowShutter = slow;
	}

	public final void setLongPressing(boolean pressing) {
		longPressing = pressing;
	}

	public final void setPcFlag(boolean flag) {
		pcFlag = flag;
	}

	public final void setRefreshNeeded(boolean needed) {
		refreshNeeded = needed;
	}

	/** The capture was started through the fast switch between single and burst capture. */
	public final void setFastBurstSwitch(boolean flag) {
		fastBurstSwitch = flag;
	}

	/** The orientation of the image the thumbnail shows. */
	public final void setThumbnailOrientation(int orientation) {
		thumbnailOrientation = orientation;
	}

	/** Set when the thumbnail must be sent the device orientation once it is shown. */
	public final void setOrientationUpdatePending(boolean pending) {
		orientationUpdatePending = pending;
	}

	public final boolean isOrientationUpdatePending() {
		return orientationUpdatePending;
	}

	/** The "too close to focus" warning is up. */
	public final void setTooCloseWarning(boolean shown) {
		tooCloseWarning = shown;
	}

	public final boolean isTooCloseWarningShown() {
		return tooCloseWarning;
	}

	/**
	 * Locking also turns turbo shutter off. It needs a param.
	 */
	public final void setCaptureLocked(boolean locked) {
		mParam.captureLocked = locked;
		if(locked){
			setTurboShutterOn(false);
		}
	}

	public final boolean isCaptureLocked() {
		// A capture intent never counts as locked.
		return !imageCaptureIntent && !videoCaptureIntent ? mParam.captureLocked : false;
	}

	/**
	 * Pic zoom is active only on supporting devices, with zoom above 0, outside the special front
	 * camera and still intents, and in NORMAL without an effect.
	 */
	public final boolean isPicZoomActive() {
		boolean active = false;
		if(mParam != null && CameraCustomizeFeature.isSupportPicZoom() && zoomLevel > 0
				&& !isFrontCameraSpecial() && !imageCaptureIntent){
			Mode mMode = getMode();
			if(mMode != null){
				switch(mMode){
				case NORMAL:
					active = isEffectNormal();
					break;
				default:
					break;
				}
			}
		}
		return active;
	}

	public final boolean isPicZoomState() {
		return picZoomEnabled;
	}

	public final void setPicZoom(boolean enabled) {
		Log.v("CameraApp", "piczoom, setPicZoom: " + enabled);
		picZoomEnabled = enabled;
	}

	public final void setPicZoomFlagA(boolean flag) {
		picZoomFlagA = flag;
	}

	public final boolean isPicZoomFlagA() {
		return picZoomFlagA;
	}

	public final void setFlashSuppressed(boolean suppressed) {
		flashSuppressed = suppressed;
	}

	public static boolean isRated() {
		return mParam.mIsRated;
	}

	public static void setRatingDone(boolean rated) {
		mParam.mIsRated = rated;
	}

	public static boolean isRateCountReached() {
		// Reached after two counts, or at once without a param.
		return mParam == null || mParam.mRatedCount >= 2;
	}

	public static void incrementRateCount() {
		mParam.mRatedCount++;
	}

	public static boolean isStorageReady(Context context) {
		// True when installed from the Play Store (Utility.isInstalledByGooglePlay) or on a China
		// SKU.
		if (Utility.isInstalledByGooglePlay(context) || CameraParam.isCNSKU()) {
			return true;
		}
		return false;
	}

	/**
	 * True when either of two system settings is 1. If the first setting is missing, the second is
	 * never read and both stay -1, so the result is false.
	 */
	public final boolean isLockScreenCamera() {
	    int mLockScreen = -1;
	    int mLockScreenLongPress = -1;
	    boolean mLockscreenCamera = false;
        if (this.cameraApp != null) {
            ContentResolver cr = this.cameraApp.getContentResolver();
            try {
                mLockScreen = Settings.System.getInt(cr, "asus_lockscreen_instant_camera");
                mLockScreenLongPress = Settings.System.getInt(cr, "asus_lockscreen_longpress_instant_camera");
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
            if (mLockScreen == 1 || mLockScreenLongPress == 1) {
                mLockscreenCamera = true;
            }
        }
        return mLockscreenCamera;
	}

	public final boolean isPhysicalLaunchAndCapture() {
		PhysicalButtons physicalButtons = PhysicalButtons.LAUNCH_ONLY;
		// Without a param the LAUNCH_ONLY default applies, so the result is false.
		if(mParam != null){
			if(!CameraCustomizeFeature.isSupportPhysicalButtons()){
				return false;
			}
			physicalButtons = mParam.physicalButtons;
		}
		return physicalButtons == PhysicalButtons.LAUNCH_AND_CAPTURE;
	}

	public static boolean shouldShowUpdateDialog() {
		return !CameraParam.isCNSKU() && CameraCustomizeFeature.isShowUpdateDialog();
	}

	public final void initCalendar() {
		// Stamps the launch date only once. A date already present is kept.
		if(mParam != null && mParam.mCameraLaunchDate == null){
			setCalendar(Calendar.getInstance());
		}
	}

	public static void setCalendar(Calendar calendar) {
		if(mParam != null){
			mParam.mCameraLaunchDate = calendar;
		}
	}

	public static long getDaysSinceCalendar() {
		CameraParam param = mParam;
		Calendar calendar = Calendar.getInstance();
		// Whole days by integer division. For example, 36 hours gives 1. Without a param the
		// result is -1.
		return param != null ? (calendar.getTimeInMillis() - param.mCameraLaunchDate.getTimeInMillis()) / 86400000L : -1L;
	}
	
	public final void setPreviewWidth(int num) {
		this.previewWidth = num;
	}

	public final int getPreviewWidth() {
		return this.previewWidth;
	}
	
	public final void setPreviewHeight(int num) {
		this.previewHeight = num;
	}

	public final int getPreviewHeight() {
		return this.previewHeight;
	}

	/** The touch gesture hint is shown once per param. */
	public static boolean shouldShowTouchGestureHint() {
		return mParam != null && !mParam.touchGestureHintShown;
	}

	public static void clearTouchGestureHint() {
		if (mParam != null) {
			mParam.touchGestureHintShown = true;
		}
	}

	/** Some cloud backup (auto upload) setting is on. */
	public static boolean isBackupEnabled() {
		if (mParam == null || mParam.mAutoUploadSetting == null) {
			return false;
		}
		for (boolean on : mParam.mAutoUploadSetting) {
			if (on) {
				return true;
			}
		}
		return false;
	}

	public static boolean isNoticePending() {
		return mParam.noticePending;
	}

	public static void clearNoticePending() {
		mParam.noticePending = false;
	}

	public final boolean isPreviewDisabledForFront() {
		// The front camera in an active photo mode, outside the six listed modes.
		return isPhotoModeActive() && isFrontCamera()
				&& getMode() != Mode.GIF
				&& getMode() != Mode.TIME_SHIFT
				&& getMode() != Mode.SUPER_RESOLUTION
				&& getMode() != Mode.DEFOCUS
				&& getMode() != Mode.PIC_CLEAR 
				&& getMode() != Mode.BEST_PIC;
	}
	
	public final void setIntent(Intent intent) {
		this.intent = intent;
	}
	
	public final Intent getIntent() {
		return this.intent;
	}

	public final Mode getPreviousMode() {
		return this.previousMode;
	}

	/** The mode to return to after instant recording (and after the gallery-missing dialog). */
	public final void setInstantPreviousMode(Mode mode) {
		this.previousMode = mode;
	}

	/** Intent sessions never run party mode. */
	public final boolean isPartyMode() {
		if (imageCaptureIntent || videoCaptureIntent || mParam == null) {
			return false;
		}
		return mParam.mPartyMode;
	}

	/** The stored "prompt ZenCircle" setting; false with no param. */
	public final boolean isPromptZenCircleOn() {
		return mParam != null && mParam.mPromptZenCircleOn;
	}

	/** Turned on when the party main screen opens; stored with the other settings. */
	public final void setPartyMode(boolean on) {
		if (mParam != null) {
			mParam.mPartyMode = on;
		}
	}

	/** Whether the camera uses zero shutter lag capture; this is fixed per device. */
	public static boolean isZslMode() {
		return CameraCustomizeFeature.isSupportZSLCapture();
	}

	/** The beauty setting; while it is off the beauty mode sends no levels to the camera. */
	public final boolean isBeautyEnabled() {
		return mParam != null && mParam.mBeautyEnable;
	}

	public final void setBeautyEnabled(boolean enabled) {
		if (mParam != null) {
			mParam.mBeautyEnable = enabled;
		}
	}

	/** The stored smart brightness setting; false with no param. */
	public static boolean isSmartBrightnessOn() {
		return mParam != null && mParam.mSmartBrightnessOn;
	}

	/** The post view is flipped only for the front camera with the flip setting on. */
	public final boolean isFlipDisabled() {
		return mParam == null || !isFrontCamera() || !mParam.mFlippedOn;
	}

	/** Saved photos are turned upright by the post-processing service only with the setting on. */
	public final boolean isRotationDisabled() {
		return mParam == null || !mParam.mRotateImageOn;
	}

	/** A photo goes to the post-processing service when it is bound and has a time stamp or a rotation to apply. */
	public final boolean needsPostProcessing(int orientation) {
		// The orientation is taken mod 360. For example, 360 needs no rotation and 90 does, when
		// rotation is enabled.
		return videoModeSupported && (isVideoSnapshotAllowed() || !isRotationDisabled() && orientation % 360 != 0);
	}

	/** Set when the mode tutorial should open with the grid menu; cleared once it was shown. */
	private boolean modeTutorialPending;

	public final boolean isModeTutorialPending() {
		return modeTutorialPending;
	}

	public final void setModeTutorialPending(boolean pending) {
		modeTutorialPending = pending;
	}

	/** No screen of this build opens the mode grid as a photo album, so the grid keeps its modes. */
	public final boolean isPhotoAlbumMode() {
		return false;
	}

	public final void setEmailReportIntent(Intent intent) {
		this.emailReportIntent = intent;
	}

	public final Intent getReportIntent() {
		return this.emailReportIntent;
	}

	public final void setGalleryMissing(boolean missing) {
		this.galleryMissing = missing;
	}

	public final void setTestMode(boolean testMode) {
		this.testMode = testMode;
	}

	public final void setBurstResult(Bundle result, int count) {
		this.burstResult = result;
		this.burstResultCount = count;
	}

	/** The number of images the last burst saved. */
	public final void setBurstResultCount(int count) {
		this.burstResultCount = count;
	}

	/** Intent sessions hand a single result back to the caller, so the burst viewer is not used. */
	public final boolean isBurstViewerDisabled() {
		return imageCaptureIntent || videoCaptureIntent;
	}

	/** Reads the system settings the param mirrors (auto upload) again on each resume. */
	public final void refreshOnResume() {
		if (mParam != null) {
			mParam.refresh(cameraApp);
		}
	}

	public final boolean isSettingsLoaded() {
		return settingsLoaded;
	}

	/** Reads the stored settings into the param, as the param's constructor does. */
	public final void loadSettings() {
		// Reads the stored values into the param again and marks them loaded.
		if (mParam != null) {
			mParam.getCamParamManager().applyParams(cameraApp, false);
			settingsLoaded = true;
		}
	}

	/** Every user setting back to its default; save also persists them. */
	public final void restoreDefaults(boolean save) {
		if (mParam != null) {
			// Defaults are written only when save is true. Otherwise they live until the next
			// refreshPreview.
			mParam.restoreDefault(cameraApp);
			if (save) {
				refreshPreview(false);
			}
		}
	}

	public final void resetSettings() {
		if (mParam != null) {
			mParam.resetCamParam(cameraApp);
		}
	}

	/**
	 * The other mode of a still/video pair (NORMAL and VIDEO_NORMAL, ...); null for a mode
	 * without a pair.
	 */
	public static Mode getCorrespondingMode(Mode mode) {
		switch (mode) {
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

	public final void setSettingFlag(boolean flag) {
		settingFlag = flag;
	}
	
	public final boolean getSettingFlag() {
		return settingFlag;
	}

	public static BeautySettingStyle getBeautyStyle() {
		return mParam.beautyStyle;
	}
	public static void setBeautyStyle(BeautySettingStyle style) {
		mParam.beautyStyle = style;
	}

	/**
	 * Stores the ids, each followed by "_", under a key for the current camera. For example, {3,
	 * 0, 7} becomes "3_0_7_". commit writes synchronously.
	 */
	public final void saveModeOrder(int[] modeList, boolean isVideoMode) {
		SharedPreferences.Editor edit = this.cameraApp.getSharedPreferences("UserStatus", 0).edit();
		String dump = "";
		for (int id : modeList) {
			dump += id + "_";
		}
		edit.putString("com.teltario.camera_mode_order_favorite" + mParam.mCameraId, dump);
		edit.commit();
	}

	public final int[] loadModeOrder(boolean isVideoMode) {
		return readModeOrder(false, mParam.mCameraId);
	}

	private int[] readModeOrder(boolean reset, int cameraid) {
		SharedPreferences prefs = this.cameraApp.getSharedPreferences("UserStatus", 0);
		// The reset key holds the full order and the other the favorites. A missing key gives
		// "-1", which reads as the single entry -1.
		String order = reset ? 
				prefs.getString("com.teltario.camera_mode_order_all" + cameraid, "-1") : 
					prefs.getString("com.teltario.camera_mode_order_favorite" + cameraid, "-1");
		// split drops trailing empty strings, so "3_0_7_" yields three entries. A non-numeric part
		// makes Integer.valueOf throw.
		String[] ciStr = order.split("_");
		int[] modeList = new int[ciStr.length];
		for (int i = 0; i < ciStr.length; i++) {
			modeList[i] = Integer.valueOf(ciStr[i]);
		}
		return modeList;
	}
	
    /**
     * A negative first entry means no saved order, so the camera's default mode is used.
     */
    public final int getCameraModeId(int cameraId) {
        int[] modeList = readModeOrder(false, cameraId);
        int modeId = -1;
        if (modeList[0] < 0) {
            modeId = getDefaultMode(cameraId).ordinal();
            Log.w("CameraApp", "model, no custom mode list, Camera:" + cameraId + " use modeId = " + modeId);
        } else {
            modeId = modeList[0];
        }
        return modeId;
    }

	public final boolean isSwitchFlag() {
		return switchFlag;
	}
	
	public final void setSwitchFlag(boolean flag) {
		switchFlag = flag;
	}
	
	public final void setLastMode(Mode mode) {
		lastMode = mode;
	}
	
	public final Mode getLastMode() {
		return lastMode;
	}

	public static boolean isSupportLaserFocus() {
		return CameraCustomizeFeature.isSupportLaserFocus();
	}
	
	public final void setReadyFlag(boolean flag) {
		readyFlag = flag;
	}
	
	public final boolean getReadyFlag() {
		return readyFlag;
	}
	
	public static ClingPage getClingPage() {
		// Devices with a physical shutter start at the physical-shutter tutorial page.
		return CameraCustomizeFeature.isSupportPhysicalShuuter() ? 
				ClingPage.CLING_TUTORIAL_PHYSICAL_SHUTTER :
					ClingPage.CLING_TUTORIAL_FIRST_RUN;
	}
	
	public final void setThreeALockSource(ThreeALockSource source) {
		threeALockSource = source;
	}
	
	public final ThreeALockSource getThreeALockSource() {
		return threeALockSource;
	}
	
	public final void setLockSourceId(int id) {
		lockSourceId = id;
	}
	
	public final int getLockSourceId() {
		return lockSourceId;
	}

	public final void setVideoMode(Mode mode) {
		videoMode = mode;
	}

	public final Mode getVideoMode() {
		return videoMode;
	}

	public final boolean isNotBarcode() {
		return getMode() != Mode.BARCODE_SCANNER;
	}

	public final boolean isNotBarcodeB() {
		return getMode() != Mode.BARCODE_SCANNER;
	}
	
	public final boolean isNotBarcodeC() {
		return getMode() != Mode.BARCODE_SCANNER;
	}
	
	private static boolean hasCustomSuperResolution() {
		return CameraCustomizeFeature.getCustomizeSuperResolution() != null;
	}

	/**
	 * HI_LIGHT, SUPER_RESOLUTION, NORMAL, PRO_NORMAL, HDR, NIGHT, DEFOCUS and BEAUTIFICATION allow
	 * it. In EFFECT mode only black-and-white, negative and sepia do, and every other mode
	 * refuses.
	 */
	public final boolean isEffectAllowed() {
        Mode mFpMode = getMode();
        switch (mFpMode) {
            case HI_LIGHT:
            case SUPER_RESOLUTION:
            case NORMAL:
            case PRO_NORMAL:
            case HDR:
            case NIGHT:
            case DEFOCUS:
            case BEAUTIFICATION:
                return true;
            case EFFECT:
                Effect mEffect = getEffect();
                switch (mEffect) {
                    case EFFECT_BLACKWHITE:
                    case EFFECT_NEGATIVE:
                    case EFFECT_SEPIA:
                        return true;
                    default:
                        return false;
                }
            default:
                return false;
        }
	}

	// The names the model's callers use for the members above.

	public final void setCameraMode(CameraMode cameraMode) {
		setCameraModeType(cameraMode);
	}


	public final boolean isImageCaptureIntentMode() {
		return isStillCaptureIntent();
	}

	public final boolean isVideoCaptureIntentMode() {
		return isVideoCaptureIntent();
	}

	public final Size getSize(MenuType menuId) {
		return getMenuSize(menuId);
	}

	public final Size getCameraSize(MenuType menuId) {
		return getMenuSize(menuId);
	}

	public final Size getCameraSize() {
		return getCurrentSize();
	}

	public final int getDisplayWidth() {
		return getDisplayLarger();
	}


	public final Location getGPSLocation() {
		return getLocation();
	}


	public static boolean isPanoramaMode(Mode mode) {
		return isPanorama(mode);
	}









	public final float getDensity() {
		return getDisplayDensity();
	}

	public final String getCaptureIntentCropValue() {
		return getCropExtra();
	}

	public static CameraMode getCamMode() {
		return getCameraMode();
	}

	public final SlowMotionAP getSlowMotionAP() {
		return getSlowMotionAp();
	}

	public final WhiteBalance getWB() {
		return getCurrentWhiteBalance();
	}



	public static boolean isStillMode(Mode mode) {
		// Follows toCameraMode, so without a param every mode counts as still.
		return toCameraMode(mode) == CameraMode.CAM_STILL;
	}

	public static boolean isVideoMode(Mode mode) {
		return toCameraMode(mode) == CameraMode.CAM_VIDEO;
	}

	public static boolean setBurst(Burst burstType) {
		return setBurstMode(burstType);
	}

	public static void setLocationEnabled(boolean enabled) {
		setGpsEnabled(enabled);
	}



	public static boolean isStorageAvailable() {
		return isStorageExist();
	}

	/**
	 * True when there is storage to capture to: at least one picture fits. In video mode it also
	 * finds whether fewer than one second of the current video size fits (isVideoStorageLow), and
	 * keeps the video room for getRemainingStorage in 1/1024 s units, so the caller's /1024 gives
	 * seconds. The argument is not read.
	 */
	public final boolean checkStorage(boolean warn) {
		// Reset first, so outside video mode both values stay false and 0.
		videoStorageLow = false;
		remainingStorage = 0L;
		if (getCameraMode() == CameraMode.CAM_VIDEO) {
			// Seconds times 1024. For example, 90 seconds is stored as 92160.
			remainingStorage = Utility.getAvailableVideoSeconds(this) * 1024L;
			videoStorageLow = Utility.isVideoStorageFull(cameraApp, this);
		}
		return !Utility.isStorageFull(cameraApp, this);
	}

	public final boolean isVideoStorageLow() {
		return videoStorageLow;
	}

	public final long getRemainingStorage() {
		return remainingStorage;
	}

	/** Less than the 10 MiB reserve is free. */
	public final boolean isLowStorage() {
		return !Utility.hasEnoughStorage();
	}


	/** EV of the current mode, for the current menu. */
	public final int getEV() {
		// getMenuOrder reads the EV cells that setEV wrote for the current mode.
		return getMenuOrder(getMenuType());
	}

	public final WhiteBalance getWhiteBalance() {
		return getCurrentWhiteBalance();
	}

	/** Saved photos can be turned upright by the post-processing service in every mode but these. */
	public final boolean isRotateImageAllowed() {
		switch (getMode()) {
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

	/** The preview-time setting applies outside pic zoom and the modes that show their own review. */
	public final boolean isPreviewTimeAllowed() {
		if (mParam == null || isPicZoomState()) {
			return false;
		}
		switch (getMode()) {
		case GIF:
		case SELF_SHOTS:
		case DEFOCUS:
		case PIC_CLEAR:
		case BEST_PIC:
			return false;
		default:
			return true;
		}
	}

	/** The modes whose captures ZenCircle does not take: video, GIF and the multi-shot picking modes. */
	public static boolean isCaptureModeHidden(Mode mode) {
		// Without a param isVideoMode is always false, so only GIF, PIC_CLEAR and BEST_PIC are
		// hidden then.
		if (isVideoMode(mode)) {
			return true;
		}
		switch (mode) {
		case GIF:
		case PIC_CLEAR:
		case BEST_PIC:
			return true;
		default:
			return false;
		}
	}

	/** ZenCircle is offered for still photos, except GIF and the multi-shot picking modes. */
	public final boolean isZenCirclePromptAllowed() {
		// ZenCircle is never offered in video mode, and in still mode neither for GIF, PIC_CLEAR
		// nor BEST_PIC.
		if (getCameraMode() == CameraMode.CAM_VIDEO) {
			return false;
		}
		switch (getMode()) {
		case GIF:
		case PIC_CLEAR:
		case BEST_PIC:
			return false;
		default:
			return true;
		}
	}

	// The members the views call under these names.

	/** The burst-type modes, as the controller's burst viewer treats them. */
	public static boolean isBurstMode(Mode mode) {
		if (mode == null) {
			return false;
		}
		switch (mode) {
		case PIC_CLEAR:
		case BEST_PIC:
		case GIF:
		case SELF_SHOTS:
			return true;
		default:
			return false;
		}
	}

	/** The camera turns pixel master off exactly in multi-display mode (setPixelMasterOff). */
	public final boolean isPixelMasterOn() {
		return !isMultiDisplayMode();
	}

	/** Smart capture plays the shutter animation, so it is on with the shutter animation. */

	private boolean quickReviewEnabled; // off: the controller's post view already reviews each capture

	public final boolean isQuickReviewEnabled() {
		return quickReviewEnabled;
	}

	/** No key is re-posted with a delay. */
	public final boolean needsKeyDelay(int keyCode) {
		return false;
	}

	private boolean autoDismissEnabled = true;

	public final boolean isAutoDismissEnabled() {
		return autoDismissEnabled;
	}

	private boolean modeMenuRequested;

	/** Set when the switch-mode prompt is confirmed; taken once, by the next preview set-up. */
	public final void requestModeMenu() {
		modeMenuRequested = true;
	}

	public final boolean isModeMenuRequested() {
		// A one-shot read: the request is cleared as it is returned, so only the first caller sees
		// true.
		boolean requested = modeMenuRequested;
		modeMenuRequested = false;
		return requested;
	}

	private static boolean previewCaptureEnabled;

	public static boolean isPreviewCaptureEnabled() {
		return previewCaptureEnabled;
	}

	private static boolean frameSyncDisabled;

	public static boolean isFrameSyncDisabled() {
		return frameSyncDisabled;
	}

	/** No recording failure needs a restart of the camera. */
	public static boolean isRestartRequired(Mode mode) {
		return false;
	}

	/** The shared param is built by the model's constructor; true when it exists. */
	public static boolean ensureInstance() {
		return mParam != null;
	}

	private boolean modeSwitchLocked;

	public final boolean isModeSwitchLocked() {
		return modeSwitchLocked;
	}


	/** A capture intent keeps the still/video switch from changing the camera mode. */
	public final boolean isSwitchBarRestricted() {
		return isStillCaptureIntent() || isVideoCaptureIntent();
	}

	/** Panorama modes run on the back camera (as the older bar view switched to it). */

	/** Pano selfie is the panorama mode that keeps the front camera. */

	private static boolean allButtonsShown = true;

	public static boolean isAllButtonsShown() {
		return allButtonsShown;
	}

	private Object pendingRequest;

	public final Object getPendingRequest() {
		return pendingRequest;
	}

	public final boolean getCaptureState() {
		return captureStateFlag;
	}

	public static boolean isBusyState(boolean captureState) {
		return captureState;
	}

	private static boolean fillScreenMode;

	public static boolean isFillScreenMode(Mode mode) {
		return fillScreenMode;
	}

	private boolean closeCameraOnShare;

	public final boolean isCloseCameraOnShare() {
		return closeCameraOnShare;
	}

	/** The party-mode interface is let go after a save or edit only in party mode. */

	private static boolean forceRecreateMode;

	public static boolean isForceRecreateMode(Mode mode) {
		return forceRecreateMode;
	}

	private boolean thinLogo;

	public final boolean IsThinLogo() {
		return thinLogo;
	}

	private boolean pyFlag;

	public final boolean isPYFlag() {
		return pyFlag;
	}

	private static boolean fastRenderEnabled;

	public static boolean isFastRenderEnabled() {
		return fastRenderEnabled;
	}

	private boolean busy;

	public final void setBusy(boolean busy) {
		this.busy = busy;
	}

	private boolean flagPd;

	public final boolean isFlagPd() {
		return flagPd;
	}

	/** The back camera's video slot, as refreshModes fills both video slots. */
	public final void setSecondaryMode(Mode mode) {
		if (mParam != null) {
			// Writes the back camera's video slot directly, without the checks or side effects of
			// setModeFor.
			mParam.mMode[CameraMode.CAM_VIDEO.ordinal()][CameraParam.sCAMERA_BACK] = mode;
		}
	}

	/** The front camera's video slot. */
	public final void setTertiaryMode(Mode mode) {
		if (mParam != null) {
			mParam.mMode[CameraMode.CAM_VIDEO.ordinal()][CameraParam.sCAMERA_FRONT] = mode;
		}
	}
}
