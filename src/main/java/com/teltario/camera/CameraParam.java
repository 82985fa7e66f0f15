package com.teltario.camera;

import android.content.Context;
import android.hardware.Camera;

import com.teltario.camera.config.BeautySettingStyle;
import com.teltario.camera.config.BeautyYellow;
import com.teltario.camera.config.Burst;
import com.teltario.camera.config.CameraSize;
import com.teltario.camera.config.Effect;
import com.teltario.camera.config.Flash;
import com.teltario.camera.config.ISO;
import com.teltario.camera.config.MenuType;
import com.teltario.camera.config.Mode;
import com.teltario.camera.config.PhysicalButtons;
import com.teltario.camera.config.SaveTo;
import com.teltario.camera.config.SelfShotsFace;
import com.teltario.camera.config.Size;
import com.teltario.camera.config.WhiteBalance;

/**
 * The camera parameters that CameraModel holds: one object per model, built on CamParam, which
 * keeps the static tables (sCameraSize, sISPsupport_*, the resource lists, ...) and the stored
 * settings. The static helpers here are the names the model's callers use for CamParam's own.
 */
public class CameraParam extends CamParam {

    /** Share of the zoom bar given to the optical range; OpticalZoomControl sets it per device. */
    public static float sRatioOfOpticalToTotalZoomBar = RATIO_OF_OPTICAL_TO_TOTAL_IN_ZOOM_BAR;

    /**
     * Power saving delays on Verizon devices (zt581kl): the 3-minute entry is 2 minutes there, as
     * the setting's labels show.
     */
    public static final int[] sPowerSavingTime_Verizon = {
        60 * 1000, 2 * 60 * 1000, 5 * 60 * 1000, 0
    };

    /** Lowest video size position that video stabilization supports (720p). */
    public static int sMaxVideoStabilizationResolutionEnumPos = CameraSize._1280_720.ordinal();
    /** Name of that size, shown in the stabilization toast in place of "720p". */
    public static int sMaxVideoStabilizationResolutionNameID = com.teltario.commonui.R.string.resolution_size_1280_720;

    /** Mount path of the micro SD card that the model found, or null. */
    public static String sSDCardPath = null;

    /**
     * Skin tone choices, indexed by the stored SkinToneBrightLevel: icon, then the bright level,
     * colour level, red, green and blue that CamBase sends in the beauty parameter. Like
     * sBrushColorList, row 0 is the "none" choice (the stored default); the tree holds no other
     * skin tone colours.
     */
    public static final int[][] sSkinToneColorList = {
            {com.teltario.miniviewer.R.drawable.leftbar_mode_beauty_blush_color_none, 0, 0, 0x00, 0x00, 0x00},
    };

    /*
     * The per-mode settings and sizes CamParam does not keep. They have no initialisers on
     * purpose: CamParam's constructor loads or resets the parameters (CamParamManager
     * .resetParamToDefault fills these too) before this class's initialisers would run.
     */
    /** Rows of {still mode ordinal, ISO ordinal}. */
    public int[][] modeIso;
    /** Rows of {still mode ordinal, EV}. */
    public int[][] modeEv;
    /** Rows of {video mode ordinal, EV}. */
    public int[][] modeVideoEv;
    /** Per camera: the picture size of the custom super resolution mode. */
    public Size[] superResolutionSizes;
    /** Per camera: the HI_LIGHT picture size on devices with optical zoom. */
    public Size[] opticalZoomSizes;
    /** Set when the parameters were reset to their defaults rather than loaded. */
    public boolean isDefaultParam;
    /** Written to and read from the temp file together with the cling flags. */
    public boolean tempParamFlag;

    /*
     * Settings of this camera that the parameter file does not store: they start at these
     * values on each launch (set in the constructor, for the reason above).
     */
    /** One flag per exclusive option; null while none is tracked. */
    public boolean[] exclusiveFlags;
    /** Folder the last capture was saved to. */
    public String savePath;
    public boolean optimizerOn;
    public boolean captureLocked;
    public boolean noticePending;
    public boolean noticeAllowed;
    public boolean jpegEnabled;
    public boolean picLrOn;
    public boolean focusTouchOn;
    public BeautyYellow beautyYellow;
    public BeautySettingStyle beautyStyle;
    public PhysicalButtons physicalButtons;
    /** The expand-gallery hint was shown; it is shown once per param. */
    public boolean hintShown;
    /** The beauty yellow toasts shown, one per BeautyYellow ordinal; each shows once per param. */
    public boolean[] yellowShown;
    /** The touch gesture hint was shown; it is shown once per param. */
    public boolean touchGestureHintShown;
    /** The digital zoom setting. */
    public boolean mDigitalZoomEnabled;
    /** The video record sound setting: videos are recorded with their sound unless it is off. */
    public boolean mVideoRecordSoundOn;

    public CameraParam(Context context) {
        super(context);
        if (modeIso == null || modeEv == null || modeVideoEv == null) {
            modeIso = new int[mStillModeList.length][2];
            modeEv = new int[mStillModeList.length][2];
            for (int i = 0; i < mStillModeList.length; i++) {
                modeIso[i][0] = mStillModeList[i].mode.ordinal();
                modeIso[i][1] = ISO.ISO_AUTO.ordinal();
                modeEv[i][0] = mStillModeList[i].mode.ordinal();
            }
            modeVideoEv = new int[mVideoModeList.length][2];
            for (int i = 0; i < mVideoModeList.length; i++) {
                modeVideoEv[i][0] = mVideoModeList[i].mode.ordinal();
            }
        }
        superResolutionSizes = defaultPictureSizes(superResolutionSizes);
        opticalZoomSizes = defaultPictureSizes(opticalZoomSizes);
        noticeAllowed = true;
        jpegEnabled = true;
        picLrOn = true;
        focusTouchOn = true;
        beautyYellow = BeautyYellow.BEAUTY_YELLOW_AUTO;
        beautyStyle = BeautySettingStyle.PROFESSIONAL;
        physicalButtons = PhysicalButtons.LAUNCH_ONLY;
        mVideoRecordSoundOn = true;
        yellowShown = new boolean[BeautyYellow.values().length];
    }

    /** Entries not set yet take the camera's default picture size. */
    private Size[] defaultPictureSizes(Size[] sizes) {
        if (sizes == null) {
            sizes = new Size[sCameraMINNum];
        }
        for (int i = 0; i < sizes.length; i++) {
            if (sizes[i] == null) {
                sizes[i] = new Size();
            }
            if (sizes[i].width == 0 && mCamSize != null && mCamSize[0][i] != null) {
                sizes[i].enumPos = mCamSize[0][i].enumPos;
                sizes[i].width = mCamSize[0][i].width;
                sizes[i].height = mCamSize[0][i].height;
            }
        }
        return sizes;
    }

    /** Row of the mode in modeIso, or -1. */
    public int findModeIndex(Mode mode) {
        for (int i = 0; i < modeIso.length; i++) {
            if (modeIso[i][0] == mode.ordinal()) {
                return i;
            }
        }
        return -1;
    }

    /** Number of live parameter objects; the model drops its param when none is left. */

    /** Called before a new param replaces the old one: keeps the pad landscape setting. */
    public static void releaseParam(Context context, CamParam param) {
        resetLandscapeMode(context, param);
    }

    public static String getParamFileName() {
        return getParamStoreFileName();
    }







    /** The stored camera id, read before the model exists; paramOut gets {id, pad landscape}. */
    public static int getCameraId(Context context, Object[] paramOut) {
        return loadCameraIdParam(context, false, paramOut);
    }

    public static int[][] getResolutionOptions(CamParam param, Mode mode) {
        return getCameraSizeList(param, mode);
    }

    public static int[][] getResolutionOptions(CamParam param, MenuType menu, Object enumType) {
        return getResourceListByMenuType(param, menu, enumType);
    }

    public static int[][] getSizeTable(CamParam param, Mode mode) {
        return getCameraSizeList(param, mode);
    }

    public static int[][] getSizeTable(CamParam param, MenuType menu, Object enumType) {
        return getResourceListByMenuType(param, menu, enumType);
    }





    public static String getStoragePath(SaveTo saveTo) {
        return getDirectoryDCIM(saveTo);
    }

    public static String getStoragePath(CamParam param, SaveTo saveTo) {
        return getDirectory(param, saveTo);
    }

    /** Micro card (or device) DCIM folder; null for the micro card while none is mounted. */



















    public boolean initPictureSize(Camera.Parameters parameters) {
        return initialisePictureSize(parameters);
    }

    /** Video sizes of the opened camera, landscape ones for the pad layout. */
    public boolean applyPictureSize(Camera.Parameters parameters, boolean isPadModeLandscape) {
        return initialiseVideoSize(null, parameters, isPadModeLandscape);
    }

    public void applyCameraSize(Size size) {
        setVideoProfileSize(size);
    }

    /** Called when the screen size class changed: the size and mode tables are built again. */
    public static void resetScreenLayout() {
        eraseReference();
    }

    /** Called on start and resume, after the screen layout is known. */
    public static void update(Context context, CamParam param) {
        resetLandscapeMode(context, param);
    }



    /** Whether the mode is in the support list of the param's current camera. */
    public static boolean isModeSupported(CamParam param, int modeOrdinal) {
        if (param == null) {
            return false;
        }
        ModeInfo[] list = modeOrdinal < Mode.MMS_VIDEO.ordinal()
                ? param.getSupportStillModeList(param.mCameraId) : param.getSupportVideoModeList();
        for (int i = 0; i < list.length; i++) {
            if (list[i].mode.ordinal() == modeOrdinal) {
                return true;
            }
        }
        return false;
    }

    public void refresh(Context context) {
        reloadAutoUploadSetting(context);
    }

    public void saveSettings(Context context, boolean wait) {
        saveCamParam(context, wait);
    }

    public void saveIntentSettings(Context context) {
        saveTempCamParam(context);
    }

    public void restoreDefault(Context context) {
        resetCamParam(context);
    }

    public void resetBeauty() {
        resetBeautyProp();
    }





}
