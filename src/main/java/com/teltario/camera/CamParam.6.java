package com.teltario.camera;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.util.Log;
import com.teltario.camera.config.AntiBanding;
import com.teltario.camera.config.CameraMode;
import com.teltario.camera.config.CameraSize;
import com.teltario.camera.config.Flash;
import com.teltario.camera.config.ISO;
import com.teltario.camera.config.Mode;
import com.teltario.camera.config.ProConfig;
import com.teltario.camera.feature.CameraCustomizeFeature;
import com.teltario.camera.util.SystemProperties;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class CamParam {
    private static boolean[]     sAvailableVideo;
    public static int            MMS_MAX_SIZE                            = 300;
    public static boolean        sIsImageCaptureIntentMode               = false;
    public static boolean        sIsVideoCaptureIntentMode               = false;
    public static boolean        sIsMultiDisplayMode                     = false;

    // 13M
    private static final int[]   PICTURE_SIZE_LIST_13M                   = {CameraSize._4224_3168.ordinal(),
                                                                            CameraSize._3264_2448.ordinal(),
                                                                            CameraSize._2592_1944.ordinal(),
                                                                            CameraSize._2048_1536.ordinal()};

    public static int            sOpticalZoomValueThreshold              = 0;

    public static int[][]        sActiveModeList                         = null;

    public static final int[][]  sMeteringModeList                       = {
            {0, com.teltario.commonui.R.string.pref_camera_meteringmode_center_weighted, 0, 0, 0, 0},
            {0, com.teltario.commonui.R.string.pref_camera_meteringmode_average, 1, 0, 0, 0}};

    public static HashMap<Integer, int[][]> sActiveFlashList             = null;
    public static HashMap<Integer, int[][]> sActiveFocusList             = null;
    public static HashMap<Integer, int[][]> sActiveMeteringList          = null;
    public static CamcorderProfile[]        sCamcorderProfiles           = null;

    public static int            sCameraMINNum                           = 2;

    public static boolean        sISPsupport_Infinity                    = false;
    public static boolean        sISPsupport_ContinueAF                  = false;
    public static boolean        sISPsupport_ContinueVideoAF             = false;
    public static boolean        sISPsupport_AF                          = false;
    public static boolean        sISPsupport_MeteringArea                = false;
    public static boolean        sIsFaceDetectionEnabled                 = false;
    public static boolean        sISPsupport_OpticalZoom                 = false;
    public static String         sSKUvalue                               = null;
    public static boolean        sISPsupport_GPS                         = true;
    public static boolean        sISsupport_MMS_VideoMode                = false;

    public boolean isUsingXFlash = false;
    public CameraMode mCameraMode = CameraMode.CAM_STILL;
    public int mCameraId = 0;
    public Flash[] mFlash = null;
    public ISO mISO = null;
    public AntiBanding mAntiBanding = AntiBanding.ANTI_50;
    public AntiBanding mActiveAntiBanding = mAntiBanding;
    public ProConfig mProConfig = null;

    private int getMaxPictureSize(List<Camera.Size> list) {
        int result = 0;
        if (list != null && list.size() != 0) {
            // The size order reported by the camera varies, so the largest entry is the first or
            // the last depending on direction.
            boolean backward = isSupportedListLargeToSmall(list);
            Camera.Size size;
            if (backward) {
                size = list.get(0);
            } else {
                size = list.get(list.size() - 1);
            }
            int pixelSize = size.width * size.height;
            // Thresholds are on the largest size's pixel count, e.g. 4224x3168 = 13,381,632 gives
            // 8, and 2048x1536 = 3,145,728 gives 4. A null or empty list gives 0.
            if (pixelSize > 12000000) {
                result = 8;
            } else if (pixelSize > 6000000) {
                result = 6;
            } else if (pixelSize > 3000000) {
                result = 4;
            } else {
                result = 2;
            }
        }
        return result;
    }

    private int[] getOrderPictureSizeList(List<Camera.Size> list) {
        int[] result = null;
        if (list != null && list.size() != 0) {
            boolean backward = isSupportedListLargeToSmall(list);
            Camera.Size size;
            if (backward) {
                size = list.get(0);
            } else {
                size = list.get(list.size() - 1);
            }
            // Only sensors above 12,000,000 pixels get the fixed 13M order. Any smaller or empty
            // list returns null, so callers must handle null.
            if (size.width * size.height > 12000000) {
                result = PICTURE_SIZE_LIST_13M;
            }
        }
        return result;
    }

    public boolean initialiseActiveFlashList(Camera.Parameters param) {
        List<String> flashModes = param.getSupportedFlashModes();

        // No flash modes means no flash menu for this camera. mFlash must already be allocated,
        // and its slot is only forced off when the camera id fits in it.
        if (flashModes == null) {
            sActiveFlashList = null;
            if (mFlash.length > mCameraId) mFlash[mCameraId] = Flash.FLASH_OFF;
        } else {
            // A new map is built on every call, so it only ever holds the entry for the current
            // camera.
            sActiveFlashList = new HashMap<Integer, int[][]>(sCameraMINNum);
            int[][] list;
            if (isUsingXFlash)
                list = sXFlashList;
            else
                list = mCameraId == 1 ? sFrontFlashList : sFlashList;
            // Without "on" support only the first row is offered, and video offers the first two
            // rows. Rows are cloned, so edits to a shortened list leave the shared table
            // unchanged; the full case shares the table itself.
            if (!flashModes.contains(Camera.Parameters.FLASH_MODE_ON)) {
                int[][] shortenedList;
                shortenedList = new int[1][6];
                shortenedList[0] = list[0].clone();
                sActiveFlashList.put(mCameraId, shortenedList);
            } else if (mCameraMode == CameraMode.CAM_VIDEO){
                int[][] shortenedList;
                shortenedList = new int[2][6];
                shortenedList[0] = list[0].clone();
                shortenedList[1] = list[1].clone();
                sActiveFlashList.put(mCameraId, shortenedList);
            }else {
                sActiveFlashList.put(mCameraId, list);
            }
        }

        return true;
    }

    private void initialiseAntiBanding(Camera.Parameters parameters) {
        List<String> antiBandingList = parameters.getSupportedAntibanding();
        // With no list or a single entry there is nothing to choose, so null hides the
        // anti-banding option.
        if (antiBandingList == null) {
            mActiveAntiBanding = null;
        } else if(antiBandingList.size() == 1) {
            mActiveAntiBanding = null;
        } else {
            mActiveAntiBanding = mAntiBanding;
        }
    }

    private void initialiseISOSetting(Camera.Parameters params) { 
        if (params == null) { 
            Log.e("CameraApp", "param, invalid for ISO setting");
            mISO = null;
            return;
        }
        switch (Device.getInstance().getDevice()) {
        default:
            break;
        }
    }

    private void initialiseMeteringArea(Camera.Parameters params) { 
        sISPsupport_MeteringArea = params.getMaxNumMeteringAreas() > 0 ?
                true : false;
    }
    
    private void initialiseMeteringMode(Camera.Parameters params) {
        // Reads the flag set by initialiseMeteringArea, which must run first. When unsupported,
        // the existing map is left as it is.
        if (sISPsupport_MeteringArea) {
            sActiveMeteringList = new HashMap<Integer, int[][]>(sCameraMINNum);
            sActiveMeteringList.put(mCameraId, sMeteringModeList);
        }
    }
    
    private void initialiseFaceDetection(Camera.Parameters params) {
        sIsFaceDetectionEnabled = params.getMaxNumDetectedFaces() > 0 ?  
                true : false;
    }
    
    private void initialiseZoom(Camera.Parameters params) {
        List<Integer> ratioList = params.getZoomRatios();
        
        if (null == ratioList) {
            return;
        }
        
        int size = ratioList.size();

        // Zoom ratios are in hundredths, so 1200 is 12x. Optical zoom is only considered when
        // either end of the list exceeds 12x.
        if (ratioList.get(0) > 1200 || 
                ratioList.get(size - 1) > 1200) {
            sISPsupport_OpticalZoom = CameraCustomizeFeature
                    .isSupportOpticalZoom();
        }

        // Stores the index of the first ratio of at least 3x (300). If no ratio reaches it, the
        // previous threshold stays.
        for (int i = 0; i < size; i++) {
            if (ratioList.get(i) >= 300) {
                    sOpticalZoomValueThreshold = i;
                    return;
            }
        }            
    
    }
    
    private void initialiseManualMode(Camera.Parameters params) {
       if (mProConfig != null) mProConfig.initialiseManualMode(params);
    }
    
    /**
     * GPS and MMS settings both read sSKUvalue, so it must be set before they run.
     */
    private void initialiseSKUSetting(Context context) {
        sSKUvalue = SystemProperties.get("ro.product.name", "0");
        initialiseGPSEnableness();
        initialiseMMSVideoModeEnableness(context);
    }

    public static boolean isCNSKU() {
        String[] cnOperator = {"cn_", "cucc_"};

        boolean isCN = false;
        // Case-insensitive prefix match on the product name. A null value is never CN, and the
        // loop stops at the first match.
        for (int i = 0; !isCN && sSKUvalue != null && i < cnOperator.length; i++) {
            isCN |= sSKUvalue.toLowerCase().startsWith(cnOperator[i]);
        }
        return isCN;
    }

    private static boolean isCUCCSKU() {
        String[] cnOperator = {"cucc_"};

        boolean isCN = false;
        for (int i = 0; !isCN && sSKUvalue != null && i < cnOperator.length; i++) {
            isCN |= sSKUvalue.toLowerCase().startsWith(cnOperator[i]);
        }
        return isCN;
    }

    private void initialiseGPSEnableness() {
        // GPS is turned off only for a "cucc_" product name.
        sISPsupport_GPS = (sSKUvalue == null) || !isCUCCSKU();
    }    
    
    private void initialiseMMSVideoModeEnableness(Context context) {
        boolean isRequest = false;
        // Change MMS limit size for request operator.
        String[] requestOperator = {"att_"};

        // Set MMS limit size for different operator.
        int[] LimitValue = {1024};

        // The MMS limit size for global version.
        int originLimitSize = 300;
        int i = 0;
        // The loop increments i once more after a match, so i - 1 below is the index of the
        // matched operator. For example, "att_..." matches at 0, i ends at 1, and LimitValue[0] =
        // 1024 applies. LimitValue must stay parallel to requestOperator.
        for (; !isRequest && sSKUvalue != null
                && i < requestOperator.length; i++) {
            isRequest |= sSKUvalue.toLowerCase().startsWith(requestOperator[i]);
        }
        sISsupport_MMS_VideoMode = isRequest;

        if (sISsupport_MMS_VideoMode) {
            // MMS video mode also needs the messaging package installed. The size limit below is
            // still raised even when the package is missing.
            PackageManager pm = context.getPackageManager();

            try {
                pm.getPackageInfo("com.teltario.message",
                        PackageManager.GET_ACTIVITIES);
                sISsupport_MMS_VideoMode = (sISsupport_MMS_VideoMode) ? true
                        : false;
            } catch (PackageManager.NameNotFoundException e) {
                sISsupport_MMS_VideoMode = false;
            }
        }
        // Adjust limit size for the matched operator.
        originLimitSize = (sSKUvalue == null || !isRequest) ? originLimitSize
                : LimitValue[i - 1];
        MMS_MAX_SIZE = originLimitSize;
    }

    private boolean initialiseFocusSetting(Camera.Parameters param) {
        
        // Flags are reset first so a camera without focus modes does not inherit the previous
        // camera's values.
        sActiveFocusList = null;
        sISPsupport_Infinity = false;
        sISPsupport_ContinueAF = false;
        sISPsupport_AF = false;
        sISPsupport_ContinueVideoAF = false;
        if (param == null) return false;
        
        List<String> focusMode = param.getSupportedFocusModes();
        
        if (focusMode == null) return false;
        
        sActiveFocusList = new HashMap<Integer, int[][]>(sCameraMINNum);

        // Each mode string sets at most one flag. Duplicates are ignored once a flag is set.
        for (String s : focusMode) {
            if (!sISPsupport_ContinueAF && s.equalsIgnoreCase("continuous-picture")) {
                sISPsupport_ContinueAF = true;
                continue;
            }
            if (!sISPsupport_AF && s.equalsIgnoreCase("auto")) {
                sISPsupport_AF = true;
                continue;
            }
            if (!sISPsupport_ContinueVideoAF && s.equalsIgnoreCase("continuous-video")){
                sISPsupport_ContinueVideoAF = true;
                continue;
            }
            if (!sISPsupport_Infinity && s.equalsIgnoreCase("infinity")) {
                sISPsupport_Infinity = true;
            }
        }

        // Infinity is shown only when the hardware supports it and the feature switch allows it.
        sISPsupport_Infinity &= CameraCustomizeFeature.isShowInfinityFocusOption();

        // Without "auto" there is no focus menu at all, even if other modes exist.
        if (!sISPsupport_AF) {
            sActiveFocusList = null;
        } else {
            int iSupportFoucsModeNum = 0;
            int iSupportFocusIndex = 0;
            // Row 1 of sFocusModeList is continuous AF and row 2 is infinity. With exactly one of
            // them, the list is row 0 plus that row; with both, the full table is shared.
            if (sISPsupport_ContinueAF) {
                iSupportFoucsModeNum++;
                iSupportFocusIndex = 1;
            }
            if (sISPsupport_Infinity) {
                iSupportFoucsModeNum++;
                iSupportFocusIndex = 2;
            }
            switch (iSupportFoucsModeNum) {
            case 0:
                {
                    int[][] shortenedList;
                    shortenedList = new int[1][6];
                    shortenedList[0] = sFocusModeList[0].clone();
                    sActiveFocusList.put(mCameraId, shortenedList);
                }
                break;
            case 1:
                {
                    int[][] shortenedList;
                    shortenedList = new int[2][6];
                    shortenedList[0] = sFocusModeList[0].clone();
                    shortenedList[1] = sFocusModeList[iSupportFocusIndex].clone();
                    sActiveFocusList.put(mCameraId, shortenedList);
                }
                break;
            case 2:
                {
                    sActiveFocusList.put(mCameraId, sFocusModeList);
                }
                break;
            default:
                break;
            }
        }
        return true;
    }

    /**
     * Must run after initialiseFocusSetting: DEFOCUS is disabled for this camera when there is no
     * AF. It only ever clears support, never sets it.
     */
    private void initialiseActiveModeList() {
        for (ModeInfo mode : mStillModeList) {
            if (mode != null) {
                switch (mode.mode) {
                case DEFOCUS: {
                    if (mode.cameraSupportedList[mCameraId]) {
                        if (!sISPsupport_AF) {
                            mode.cameraSupportedList[mCameraId] = false;
                        }
                    }
                }
                break;
                default: {
                }
                break;
                }
            }
        }
    }

    public CamcorderProfile getVideoProfile(int cameraId, int profileId, boolean highQuality) {
        // Front-only devices look up profiles under camera id 0.
        if (isFrontCameraOnly()) {
            cameraId = 0;
        }
        // VIDEO_QUALITY runs from highest to lowest quality, and sAvailableVideo and
        // sCamcorderProfiles share its indexes. Profiles are loaded lazily and cached. A failed
        // load marks the index unavailable for later calls.
        int[] videoQuality = VIDEO_QUALITY;
        if (profileId >= 0) {
            for (int i = 0; i < videoQuality.length; i++) {
                // An exact profile id match returns its cached slot. An unmatched id falls through
                // to the quality order below.
                if (!sAvailableVideo[i] || profileId != videoQuality[i]) continue;
                if (sCamcorderProfiles[i] == null) {
                    try {
                        sCamcorderProfiles[i] = CamcorderProfile.get(cameraId, videoQuality[i]);
                    } catch (Exception e) {
                        sAvailableVideo[i] = false;
                    }
                }
                return sCamcorderProfiles[i];
            }
        }
        if (highQuality) {
            // Highest available quality first
            for (int i = 0; i < videoQuality.length; i++) {
                if (!sAvailableVideo[i]) continue;
                if (sCamcorderProfiles[i] == null) {
                    try {
                        sCamcorderProfiles[i] = CamcorderProfile.get(cameraId, videoQuality[i]);
                    } catch (Exception e) {
                        sAvailableVideo[i] = false;
                    }
                }
                return sCamcorderProfiles[i];
            }
        } else {
            // Lowest available quality first
            for (int i = videoQuality.length - 1; i >= 0; i--) {
                if (!sAvailableVideo[i]) continue;
                if (sCamcorderProfiles[i] == null) {
                    try {
                        sCamcorderProfiles[i] = CamcorderProfile.get(cameraId, videoQuality[i]);
                    } catch (Exception e) {
                        sAvailableVideo[i] = false;
                    }
                }
                return sCamcorderProfiles[i];
            }
        }
        return null;
    }

    /**
     * cameraSupportedList is indexed by camera position, 0 for camera id 0 and 1 for any other.
     */
    protected class ModeInfo {
        Mode mode;
        boolean cameraSupportedList[];
        boolean isShowInIntent = false;
        boolean isShowInMultiDisplay = false;
        boolean isShowInWidget = false;
        boolean isShowInTutorial = false;

        protected ModeInfo(Mode mode, boolean cameraSupportedList[],
                boolean isShowInIntent, boolean isShowInMultiDisplay,
                boolean isShowInWidget, boolean isShowInTutorial) {

            this.mode = mode;
            this.cameraSupportedList = cameraSupportedList;
            this.isShowInIntent = isShowInIntent;
            this.isShowInMultiDisplay = isShowInMultiDisplay;
            this.isShowInWidget = isShowInWidget;
            this.isShowInTutorial = isShowInTutorial;
        }

        /**
         * Replaces the array, so earlier in-place edits such as the DEFOCUS change only survive if
         * getModeSupportedList repeats them.
         */
        public void refresh() {
            cameraSupportedList = getModeSupportedList(mode);
        }
    }
    
    public static void refreshModeList(CamParam param) {
        refreshModeList(param, param.mCameraId);
    }
    
    public static void refreshModeList(CamParam param, int cameraId) {
        ModeInfo[] modeList = param.getSupportStillModeList(cameraId);
        ModeInfo[] videoModeList = param.getSupportVideoModeList();

        for (ModeInfo i : modeList)
            if (i != null) i.refresh();
        for (ModeInfo i : videoModeList)
            if (i != null) i.refresh();
    }

    /**
     * The list is built once and cached, so later calls return it unchanged even if the intent,
     * multi-display or camera state changes. Modes are still refreshed on every call.
     */
    public synchronized static int[][] getActiveModeList(CamParam param, boolean isFullCapturePreview){
        refreshModeList(param);
        if ((sActiveModeList == null)
                || (sActiveModeList.length == 0)) {
            sActiveModeList  = updateModeList(param, isFullCapturePreview, false);
        }
        return sActiveModeList;
    }
    
    public synchronized static int[][] getActiveModeList(CamParam param,
            boolean isFullCapturePreview, int cameraId, boolean isWidget) {
        if (isFrontCameraOnly()) {
            cameraId = 0;
        }

        refreshModeList(param, cameraId);
        return updateModeList(param, isFullCapturePreview, cameraId, isWidget);
    }

    public synchronized static int[][] updateModeList(CamParam param, boolean isFullCapturePreview, 
                                        boolean isWidget) {
        return updateModeList(param, isFullCapturePreview, param.mCameraId, isWidget);
    }

    public synchronized static int[][] updateModeList(CamParam param, boolean isFullCapturePreview, 
                    int cameraId, boolean isWidget) {
        // Any nonzero camera id maps to position 1.
        int[][] resultList;
        int cameraPos = 0;
        
        // A null param returns null rather than an empty list.
        if (param  == null) {
            resultList = null;
            return resultList;
        } else if(cameraId != 0) {
            cameraPos = 1;
        }
        LinkedList<ModeInfo> modeList = new LinkedList<ModeInfo>();

        ModeInfo[] stillModeList;
        ModeInfo[] videoModeList;
        if(cameraId == 0) {
            stillModeList = param.getSupportStillModeList(cameraId);
            videoModeList = param.getSupportVideoModeList();
        }
        else {
            if (CameraCustomizeFeature.isSupportHighResolutionFrontMode()) {
                stillModeList = reOrderStillModeList(
                                    param.getSupportStillModeList(cameraId), cameraId);
            } else {
                stillModeList = param.getSupportStillModeList(cameraId);
            }
            videoModeList = param.getSupportVideoModeList();
        }
        // A video capture intent drops still modes, and an image capture intent drops video modes.
        if (!sIsVideoCaptureIntentMode) {
            modeList.addAll(Arrays.asList(stillModeList));
        }
        if (!sIsImageCaptureIntentMode) {
            modeList.addAll(Arrays.asList(videoModeList));
        }
        
        LinkedList<int[]> activeModeList = new LinkedList<int[]>();

        for (ModeInfo m : modeList) {
            boolean enable = true;
            // The intent, multi-display and widget filters are cumulative, so a mode must pass
            // every active one.
            if (!m.cameraSupportedList[cameraPos]) continue;

            if ((sIsImageCaptureIntentMode || sIsVideoCaptureIntentMode)) {
                enable = enable && m.isShowInIntent ? true : false;
            }
            
            if (sIsMultiDisplayMode) {
                enable = enable && m.isShowInMultiDisplay ? true : false;
            }
            if (isWidget) {
                enable = enable && m.isShowInWidget ? true : false;
            }                        
            if (enable) {
                // Rows are shared from sModeResList, not copied.
                activeModeList.add(sModeResList[m.mode.ordinal()]);
            }
        }

        resultList = activeModeList.toArray(new int[activeModeList.size()][]);
        return resultList;
    }

    /**
     * Moves BEAUTIFICATION and then PANO_SELFIE to the front, when supported for cameraId. Walking
     * the list backwards leaves BEAUTIFICATION first. Only the first matching entry is moved.
     */
    public static ModeInfo[] reOrderStillModeList(ModeInfo[] modeList, int cameraId) {
        Mode[] reorderList = {Mode.BEAUTIFICATION, Mode.PANO_SELFIE};
        LinkedList<ModeInfo> linkList = new LinkedList<ModeInfo>(Arrays.asList(modeList));
        int pos = reorderList.length - 1;
        while (pos>=0) {
            Iterator<ModeInfo> it = linkList.iterator();
            while (it.hasNext()) {
                ModeInfo mode = it.next();
                if (reorderList[pos] == mode.mode
                        && mode.cameraSupportedList[cameraId]) {
                    it.remove();
                    linkList.addFirst(mode);
                    // The break is required. addFirst changes the list, and advancing the same
                    // iterator afterwards would throw ConcurrentModificationException.
                    break;
                }
            }
            pos--;
        }
        
        return linkList.toArray(new ModeInfo[linkList.size()]);
    }
    
}
