package com.teltario.camera;
import android.content.Context;
import android.util.Log;
import android.util.SparseArray;
import com.teltario.camera.config.CameraMode;
import com.teltario.camera.config.CameraSize;
import com.teltario.camera.config.DelayTime;
import com.teltario.camera.config.DisplayType;
import com.teltario.camera.config.Effect;
import com.teltario.camera.config.Flash;
import com.teltario.camera.config.FocusMode;
import com.teltario.camera.config.ISO;
import com.teltario.camera.config.ImageOptimizer;
import com.teltario.camera.config.MenuType;
import com.teltario.camera.config.Mode;
import com.teltario.camera.config.ProConfig;
import com.teltario.camera.config.SelfShotsFace;
import com.teltario.camera.config.Size;
import com.teltario.camera.config.SlowMotion480P;
import com.teltario.camera.config.SlowMotion720P;
import com.teltario.camera.config.SlowMotionAP;
import com.teltario.camera.config.TimeLapseInterval;
import com.teltario.camera.config.WhiteBalance;
import com.teltario.camera.feature.CameraCustomizeFeature;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class CamParam {

    public static final int[][] sSlowMotionAP = {
        {com.teltario.miniviewer.R.drawable.leftbar_slowmotion_1_4x, com.teltario.commonui.R.string.slow_motion_1_4x, 1, com.teltario.miniviewer.R.drawable.leftbar_slowmotion_1_4x, 0, 0}
    };

    public static HashMap<Integer, int[][]> sActiveFlashList = null; // Flash list per camera id
    public static HashMap<Integer, int[][]> sActiveFocusList = null; // Focus list per camera id
    public static HashMap<Integer, int[][]> sActiveMeteringList = null; // Metering list per camera id
    public static SparseArray<int[][]> sActiveEffectList = null; // Cached effect list

    public static boolean sIsPadMode_LandscapeViewEanbled = false; // PAD Mode landscape view enabled

    public static final Mode[] sModeSupportXFlashList = { // Modes with the supporting x-flash
        Mode.NORMAL,
        Mode.PRO_NORMAL,
        Mode.BEAUTIFICATION,
        Mode.NIGHT,
    };

    public final Effect[] mEffectList_pluginEffect = { // Plugin list
    // Effects of plugin
    };

    public CameraMode mCameraMode = CameraMode.CAM_STILL;
    public int mCameraId = 0;
    public boolean mPadmodeLandscape = true;
    public Mode[][] mMode = null;
    public MenuType mMenuType = MenuType.MENU_CAMERA;

    private CamParamManager mCamParamManager = null;

    // Get current mode resource list
    public static final int[][] getResourceList(CamParam me, Object enumType) {
        int[][] list = null;

        if (enumType == null) {
            // Nothing
        } else if (enumType instanceof Mode) {
            // Landscape lists are used only when the static pad-mode flag and this instance's
            // mPadmodeLandscape are both true.
            list = getActiveModeList(me, sIsPadMode_LandscapeViewEanbled && me.mPadmodeLandscape);
        } else if (enumType instanceof Size) {
            if (me.mCameraMode == CameraMode.CAM_VIDEO) {
                // Support LandScape
                if (sIsPadMode_LandscapeViewEanbled && me.mPadmodeLandscape) {
                    list = me.getVideoLandscapeQualityList();
                } else {
                    // Video picks the mode by camera mode and camera id; the still branch always
                    // reads column 0.
                    Mode mode = me.mMode[me.mCameraMode.ordinal()][me.mCameraId];
                    int[][][] videoList = getVideoQualityList(me);
                    // Returns null when no video quality list is available.
                    if (videoList == null) {
                        list = null;
                    } else {
                        // Index 1 of the video quality lists holds high-speed rows, index 2
                        // slow-motion rows, and index 0 the normal rows.
                        switch (mode) {
                            case VIDEO_HIGH_SPEED:
                                list = videoList[1];
                                break;
                            case VIDEO_SLOW_MOTION:
                                list = videoList[2];
                                break;
                            case VIDEO_LOW_LIGHT:
                                list = removeUnsupportedQuality(mode, videoList[0]);
                                break;
                            default:
                                list = videoList[0];
                                break;
                        }
                    }
                }
            } else {
                Mode mode = me.mMode[me.mCameraMode.ordinal()][0];
                list = getCameraSizeList(me, mode);
            }
        } else if (enumType instanceof WhiteBalance) {
            list = sWBList;
        } else if (enumType instanceof DelayTime) {
            list = sDelayTimeList;
        } else if (enumType instanceof Flash) {
            // Keyed by camera id; null until populated or when the id has no entry.
            list = sActiveFlashList != null ? sActiveFlashList.get(me.mCameraId) : null;
        } else if (enumType instanceof Effect) {
            list = getEffectListResource(me.getSupportEffectList(me.mCameraId), me.getPluginEffectList(me.mCameraId));
        } else if (enumType instanceof MenuType) {
            list = null;
        } else if (enumType instanceof ISO) {
            list = getISOListResource(CameraCustomizeFeature.getSupportISOList(me.mCameraId));
        } else if (enumType instanceof TimeLapseInterval) {
            list = sTimeLapseInterval;
        } else if (enumType instanceof SelfShotsFace) {
            list = sSelfShots;
        } else if (enumType instanceof SlowMotionAP) {
            list = sSlowMotionAP;
        } else if (enumType instanceof SlowMotion480P) {
            list = getSlowMotionList480P();
        } else if (enumType instanceof SlowMotion720P) {
            list = sSlowMotion60FPS;
        } else if (enumType instanceof DisplayType) {
            list = sDisplayTypeList;
        } else if (enumType instanceof FocusMode) {
            list = sActiveFocusList != null ? sActiveFocusList.get(me.mCameraId) : null;
        } else if (enumType instanceof ImageOptimizer) {
            list = sImageOptimizerList;
        }

        return list;
    }

    public static final MenuType getMenuType(CamParam me) {
        // Null-safe: returns null for a null CamParam.
        return me == null ? null : me.mMenuType;
    }

    // Get current mode resource list by current menu type
    public static final int[][] getResourceListByMenuType(CamParam me, Object enumType) {
        return getResourceListByMenuType(me, getMenuType(me), enumType);
    }

    // Get current mode resource list by menu type
    public static final int[][] getResourceListByMenuType(CamParam me, MenuType menu, Object enumType) {
        int[][] list = null;

        if (enumType == null) {
            // Nothing
        } else if (enumType instanceof Mode) {
            list = getActiveModeList(me, sIsPadMode_LandscapeViewEanbled && me.mPadmodeLandscape);
        } else if (enumType instanceof Size) {
            if (menu == MenuType.MENU_VIDEO) {
                // Support LandScape
                if (sIsPadMode_LandscapeViewEanbled && me.mPadmodeLandscape) {
                    list = me.getVideoLandscapeQualityList();
                } else {
                    // Always reads the video mode row, whatever mCameraMode is.
                    Mode mode = me.mMode[CameraMode.CAM_VIDEO.ordinal()][me.mCameraId];
                    int[][][] videoList = getVideoQualityList(me);
                    switch (mode) {
                        case VIDEO_HIGH_SPEED:
                            list = videoList[1];
                            break;
                        case VIDEO_SLOW_MOTION:
                            list = videoList[2];
                            break;
                        case VIDEO_LOW_LIGHT:
                            list = removeUnsupportedQuality(mode, videoList[0]);
                            break;
                        default:
                            list = videoList[0];
                            break;
                    }
                }
            } else {
                Mode mode = me.mMode[CameraMode.CAM_STILL.ordinal()][0];
                list = getCameraSizeList(me, mode);
            }
        } else if (enumType instanceof WhiteBalance) {
            list = sWBList;
        } else if (enumType instanceof DelayTime) {
            list = sDelayTimeList;
        } else if (enumType instanceof Flash) {
            list = sActiveFlashList != null ? sActiveFlashList.get(me.mCameraId) : null;
        } else if (enumType instanceof Effect) {
            list = getEffectListResource(me.getSupportEffectList(me.mCameraId), me.getPluginEffectList(me.mCameraId));
        } else if (enumType instanceof MenuType) {
            list = null;
        } else if (enumType instanceof ISO) {
            list = getISOListResource(CameraCustomizeFeature.getSupportISOList(me.mCameraId));
        } else if (enumType instanceof TimeLapseInterval) {
            list = sTimeLapseInterval;
        } else if (enumType instanceof SelfShotsFace) {
            list = sSelfShots;
        } else if (enumType instanceof SlowMotionAP) {
            list = sSlowMotionAP;
        } else if (enumType instanceof SlowMotion480P) {
            list = getSlowMotionList480P();
        } else if (enumType instanceof SlowMotion720P) {
            list = sSlowMotion60FPS;
        } else if (enumType instanceof DisplayType) {
            list = sDisplayTypeList;
        } else if (enumType instanceof FocusMode) {
            list = sActiveFocusList != null ? sActiveFocusList.get(me.mCameraId) : null;
        } else if (enumType instanceof ImageOptimizer) {
            list = sImageOptimizerList;
        } else if (enumType instanceof ProConfig.MeteringMode) {
            list = sActiveMeteringList != null ? sActiveMeteringList.get(me.mCameraId) : null;
        }

        return list;
    }

    /**
     * Trims the leading rows taller than the mode's height limit, so originalList must be ordered
     * from tallest to shortest; only VIDEO_LOW_LIGHT sets a limit (720), and every other mode gets
     * originalList back unchanged.
     */
    private static int[][] removeUnsupportedQuality(Mode mode, int[][] originalList) {
        int filterSize = -1;
        int listStartIndex = 0;
        int filterCount = 0;
        int[][] filterList;

        switch (mode) {
            case VIDEO_LOW_LIGHT:
                filterSize = 720;
                break;
        }

        if (filterSize != -1) {
            // -- Filter
            for (int i = 0; i < originalList.length; i++) {
                // Column 2 of a quality row is an index into sCameraSize, whose column 1 is
                // compared as the height. Heights 2160, 1080, 720, 480 give listStartIndex 2 and
                // keep the last two rows.
                if (sCameraSize[originalList[i][2]][1] > filterSize) {
                    listStartIndex++;
                } else {
                    // Stops at the first row within the limit, so a taller row further down the
                    // list is kept.
                    break;
                }
            }
            filterCount = originalList.length - listStartIndex;

            // -- Initialize
            filterList = new int[filterCount][6];

            // -- Copy array
            for (int i = 0; i < filterList.length; i++) {
                // Rows are shared with originalList, not copied, so editing a returned row also
                // changes the source list.
                filterList[i] = originalList[i + listStartIndex];
            }
        } else {
            filterList = originalList;
        }

        return filterList;
    }

    /**
     * Only logs when no manager is set, so the save is skipped without an error.
     */
    public void saveCamParam(Context context, boolean wait) {
        if (mCamParamManager != null) {
            mCamParamManager.saveCamParam(context, wait);
        } else {
            Log.v("CameraApp", "CamParamManager not exist");
        }
    }

    // Load camera id/isPadModeLandScape parameter from store local file
    public static int loadCameraIdParam(Context context, boolean wait, Object[] paramOut) {
        if (context == null) {
            return -1;
        }

        // Figure out the data file
        File dataFile = context.getFileStreamPath(getParamStoreFileName());

        if (dataFile == null || !dataFile.exists()) {
            Log.v("CameraApp", "param file not exist");
            return 0; // default camera
        }

        long time = System.currentTimeMillis();
        try {
            // Load data from data file
            ObjectInputStream in = new ObjectInputStream(new FileInputStream(dataFile));

            if (in == null) {
                return -1; // Error
            }

            // Load CameraId
            int id = in.readInt();
            boolean isPadModeLandscape = in.readBoolean();
            in.close();

            Log.v("CameraApp", String.format("loadCameraIdParam, time usage=%s", String.valueOf(System.currentTimeMillis() - time)));

            // Output value
            if (paramOut != null && paramOut.length >= 2) {
                paramOut[0] = id;
                paramOut[1] = isPadModeLandscape;
            }

            // Check the value is valid
            return checkValidCameraId(id);
        } catch (Exception e) {
            Log.v("CameraApp", "error loadCameraIdParam");
        }

        return -1; // Error
    }

    /**
     * Requires mCamParamManager to be set.
     */
    public void saveTempCamParam(Context context) {
        mCamParamManager.saveTempParam(context);
    }

    // Get support still/video mode list
    public final ModeInfo[] getSupportStillModeList(int cameraId) {
        return cameraId == 0 ? mStillModeList :
                CameraCustomizeFeature.isSupportHighResolutionFrontMode() ? mStillModeList : mStillFrontModeList;
    }

    public final Effect[] getSupportEffectList(int cameraId) {
        Effect[] supportEffectList;
        if (CameraCustomizeFeature.getRemoveEffectList() != null) {
            // Copied into an ArrayList because the fixed-size list from Arrays.asList cannot
            // remove entries.
            List<Effect> list = new ArrayList<Effect>(Arrays.asList(mEffectList_LiveEffect));
            for (Effect e : CameraCustomizeFeature.getRemoveEffectList()) {
                // Removes only the first matching entry; effects not in the list are ignored.
                list.remove(e);
            }
            supportEffectList = list.toArray(new Effect[0]);
        } else {
            supportEffectList = mEffectList_LiveEffect;
        }
        return supportEffectList;
    }

    public final Effect[] getPluginEffectList(int cameraId) {
        return mEffectList_pluginEffect;
    }

    public final ModeInfo[] getSupportVideoModeList() {
        return mVideoModeList;
    }

    // ---------------------------------------------------------------
    // Get ISO resource list for UI
    // Param: ISO[]
    // Return: [][] resource rows of the given ISO values
    // ---------------------------------------------------------------
    public static int[][] getISOListResource(ISO[] supportISOList) {
        int[][] mISOListResource = new int[supportISOList.length][];
        for (int i = 0; i < supportISOList.length; i++) {
            // sISOList is indexed by ISO ordinal, so its rows must follow the enum order; the
            // returned rows are shared, not copied.
            mISOListResource[i] = sISOList[supportISOList[i].ordinal()];
        }
        return mISOListResource;
    }

    // ---------------------------------------------------------------
    // Get video supported list for UI
    // ---------------------------------------------------------------
    public final int[][] getVideoSupported() {
        // A customized list takes precedence over the built-in mVideoSupported.
        return CameraCustomizeFeature.getVideoSupported() != null ? CameraCustomizeFeature.getVideoSupported() : mVideoSupported;
    }

    // ---------------------------------------------------------------
    // Get video 480P list of slow motion for UI
    // ---------------------------------------------------------------
    public static int[][] getSlowMotionList480P() {
        if (CameraCustomizeFeature.getVideoSupported() != null) {
            final int[][] supported_list = CameraCustomizeFeature.getVideoSupported();
            // Scans from the last entry backward, so the last row with the 480P slow-motion size
            // in column 6 decides the list.
            for (int i = supported_list.length - 1; i >= 0; i--) {
                if (supported_list[i][6] == CameraSize._640_480_SLOW.ordinal()) {
                    // Column 1 holding 60 selects the 60 FPS list; any other value selects the 90
                    // FPS list.
                    switch (supported_list[i][1]) {
                        case 60:
                            return sSlowMotion60FPS;
                        case 90:
                        default:
                            return sSlowMotion90FPS;
                    }
                }
            }
        }

        // The 90 FPS list is used when there is no customized video list or no 480P slow-motion
        // row in it.
        return sSlowMotion90FPS;
    }

    private static int[][] getEffectListResource(Effect[] supportEffectList, Effect[] pluginEffectList) {
        // Built once and stored under key 0; later calls return the cached rows and ignore their
        // arguments until sActiveEffectList is cleared or emptied.
        if (sActiveEffectList == null || sActiveEffectList.size() <= 0) {
            sActiveEffectList = new SparseArray<int[][]>(1);

            // Combine live effect/plugin effect
            int[][] mEffectListResource = new int[supportEffectList.length + pluginEffectList.length][];
            int index = 0;
            // Live effects come first and plugin effects follow, so the UI order is support list,
            // then plugin list.
            for (int i = 0; i < supportEffectList.length; i++) {
                // sEffectResourceList is indexed by Effect ordinal, so its rows must follow the
                // enum order.
                mEffectListResource[index++] = sEffectResourceList[supportEffectList[i].ordinal()];
            }
            for (int i = 0; i < pluginEffectList.length; i++) {
                mEffectListResource[index++] = sEffectResourceList[pluginEffectList[i].ordinal()];
            }

            sActiveEffectList.put(0, mEffectListResource);
        }

        return sActiveEffectList.get(0);
    }

    // ---------------------------------------------------------------
    // With the supporting x-flash for Modes
    // Param: mode
    // Return: boolean
    // ---------------------------------------------------------------
    public static boolean isModeSupportedXFlash(Mode mode) {
        return isModeSupportedXFlash(mode.ordinal());
    }

    /**
     * Matches by ordinal, so a mode outside sModeSupportXFlashList returns false.
     */
    public static boolean isModeSupportedXFlash(int modeOrdinal) {
        for (int i = 0; i < sModeSupportXFlashList.length; i++) {
            if (modeOrdinal == sModeSupportXFlashList[i].ordinal()) {
                return true;
            }
        }

        return false;
    }

    // Check mode is show in intent
    public static boolean isShowInIntent(CamParam param, int modeOrdinal) {
        if (param != null) {
            // Check support mode list
            ModeInfo[] list;

            // Relies on enum order: every ordinal below MMS_VIDEO counts as a still mode, and the
            // rest are looked up in the video list.
            if (modeOrdinal < Mode.MMS_VIDEO.ordinal()) {
                list = param.getSupportStillModeList(param.mCameraId);
            } else {
                list = param.getSupportVideoModeList();
            }

            for (int i = 0; i < list.length; i++) {
                // The first entry with this mode decides the result.
                if (modeOrdinal == list[i].mode.ordinal()) {
                    return list[i].isShowInIntent;
                }
            }
        }
        return false; // Default
    }

    // Check mode is show in multi display
    public static boolean isShowInMultiDisplay(CamParam param, int modeOrdinal) {
        if (param != null) {
            // Check support mode list
            ModeInfo[] list;

            if (modeOrdinal < Mode.MMS_VIDEO.ordinal()) {
                list = param.getSupportStillModeList(param.mCameraId);
            } else {
                list = param.getSupportVideoModeList();
            }

            for (int i = 0; i < list.length; i++) {
                if (modeOrdinal == list[i].mode.ordinal()) {
                    return list[i].isShowInMultiDisplay;
                }
            }
        }
        return false; // Default
    }

    // Check mode is show in tutorial
    public static boolean isShowInModeTutorial(CamParam param, int modeOrdinal) {
        if (param != null) {
            // Check support mode list
            ModeInfo[] list;

            if (modeOrdinal < Mode.MMS_VIDEO.ordinal()) {
                list = param.getSupportStillModeList(param.mCameraId);
            } else {
                list = param.getSupportVideoModeList();
            }

            for (int i = 0; i < list.length; i++) {
                if (modeOrdinal == list[i].mode.ordinal()) {
                    return list[i].isShowInTutorial;
                }
            }
        }
        return false; // Default
    }

    protected static final String getParamStoreFileName() {
        return "param.dat";
    }

    protected static final String getParamTempFileName() {
        return "temp.dat";
    }

    // Getter & Setter
    public CamParamManager getCamParamManager() {
        return mCamParamManager;
    }

    /**
     * Holds one mode's per-camera support flags and the places where the mode may appear.
     */
    protected class ModeInfo {
        Mode mode;
        boolean[] cameraSupportedList;
        boolean isShowInIntent = false;
        boolean isShowInMultiDisplay = false;
        boolean isShowInWidget = false;
        boolean isShowInTutorial = false;

        protected ModeInfo(Mode mode, boolean[] paramCameraSupportedList, boolean isShowInIntent, boolean isShowInMultiDisplay, boolean isShowInWidget, boolean isShowInTutorial) {
            this.mode = mode;
            this.cameraSupportedList = paramCameraSupportedList;
            this.isShowInIntent = isShowInIntent;
            this.isShowInMultiDisplay = isShowInMultiDisplay;
            this.isShowInWidget = isShowInWidget;
            this.isShowInTutorial = isShowInTutorial;
        }

        /**
         * Replaces the support flags with a freshly computed list for this mode.
         */
        public void refresh() {
            cameraSupportedList = CamParam.getModeSupportedList(mode);
        }
    }
}
