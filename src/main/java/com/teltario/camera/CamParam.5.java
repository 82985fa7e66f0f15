package com.teltario.camera;

import android.content.ContentResolver;
import android.content.Context;
import android.hardware.Camera;
import android.provider.Settings;
import android.util.Log;
import android.util.SparseArray;

import com.teltario.camera.component.ModeTutorialView;
import com.teltario.camera.config.AntiBanding;
import com.teltario.camera.config.CameraSize;
import com.teltario.camera.config.CloudType;
import com.teltario.camera.config.Mode;
import com.teltario.camera.config.Ratio;
import com.teltario.camera.config.SettingItemType;
import com.teltario.camera.config.Size;
import com.teltario.camera.feature.CameraCustomizeFeature;
import com.teltario.camera.util.DumpInfo;
import com.teltario.camera.util.Utility;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class CamParam {

    protected final int LIVE_EFFECT_MAX_SIZE = CameraCustomizeFeature.getLiveEffectMaxSize();

    /**
     * First dimension of every per-camera table; mCameraId must stay below this value.
     */
    public static int sCameraMINNum = 2;

    protected static int[] sDEF_CAMERA_SIZE = new int[] {
        CameraSize._4160_2340.ordinal(),
        CameraSize._4160_2340.ordinal(),
    };
    protected static int[] sDEF_CAMERA_LANDSCAPE_SIZE = new int[] {
        CameraSize._3072_1728_PAD_LAND.ordinal(),
        CameraSize._3072_1728_PAD_LAND.ordinal(),
    };
    protected static int[] sDEF_CAMERA_GIF_SIZE = new int[] {
        CameraSize._1280_720.ordinal(),
        CameraSize._1280_720.ordinal(),
    };
    protected static int[] sDEF_CAMERA_MINIATURE_SIZE = new int[] {
        CameraSize._1920_1080.ordinal(),
        CameraSize._1920_1080.ordinal(),
    };
    protected static int[] sDEF_CAMERA_SPHERE_SIZE = new int[] {
        CameraSize._1024_768.ordinal(),
        CameraSize._1024_768.ordinal(),
    };
    protected static int[] sDEF_CAMERA_GIF_LANDSCAPE_SIZE = new int[] {
        CameraSize._1280_720_PAD_LAND.ordinal(),
        CameraSize._1280_720_PAD_LAND.ordinal(),
    };

    /**
     * One CameraCustomizeFeature value per camera id, taken when the instance is created.
     */
    protected int[] sDEF_LIVE_EFFECT_SIZE = new int[] {
        CameraCustomizeFeature.getLiveEffectMaxSize(),
        CameraCustomizeFeature.getLiveEffectMaxSize(),
    };

    /**
     * Filled with -1 each time the normal (non-landscape) tables are rebuilt.
     */
    protected static int[] sDEF_VIDEO_SNAPSHOT_LIST = new int[3];

    private static int[][][] sQualityList;
    private static int[][][] sMmsQualityList;

    /**
     * Picture size tables are indexed [cameraId][row][slot]. Row 0 holds CameraSize ordinals and
     * -1 marks an unused slot. Rows 1 and 3 copy columns 2 and 3 of sCameraSize for the same
     * ordinal.
     */
    public static int[][][] sCameraPictureSize = null;
    public static int[][][] sCameraLandscapePictureSize = null;
    public static int[][][] sCameraGifPictureSize = null;
    public static int[][][] sCameraPanoramaPictureSize = null;
    public static int[][][] sCameraMiniaturePictureSize = null;
    public static int[][][] sCameraSpherePictureSize = null;
    public static int[][][] sCameraGifLandscapePictureSize = null;
    public static int[][][] sCameraLiveEffectPictureSize = null;
    public static int[][][] sCameraXFalshSupportedPictureSize = null;
    public static int[][][] sVideoPictureSize = null;
    public static int[][][] sVideoLandscapePictureSize = null;

    public static int[][] sActiveModeList = null;

    public static HashMap<Integer, int[][]> sActiveFlashList = null;
    public static HashMap<Integer, int[][]> sActiveFocusList = null;
    public static HashMap<Integer, int[][]> sActiveMeteringList = null;
    public static SparseArray<int[][]> sActiveEffectList = null;
    /**
     * Column 1 of each row is the Settings.System key read and written by the auto upload methods.
     */
    public static final String[][] sAsusCloudList = new String[][] {
            {
                "aucloud",
                "setting_autoupload_aucloud",
                CloudType.NORMAL.toString(),
                "",
                SettingItemType.ITEM_SETTINGBUTTON.toString()
            }
        };
    public static boolean sISPsupport_ContinueAF = false;
    public static boolean sIsPadMode_LandscapeViewEanbled = false;

    /**
     * Both ids start at 0 until camera info is prepared.
     */
    public static int sCAMERA_BACK = 0;
    public static int sCAMERA_FRONT = 0;
    public static Camera.CameraInfo[] sCameraInfo = null;

    /**
     * Count of CamParam references sharing the static tables.
     */
    private static int sUsers = 0;

    public int mCameraId = 0;
    public Size[][] mCamSize = null;
    public Size[] mLiveEffectSize = null;
    public AntiBanding mAntiBanding = AntiBanding.ANTI_50;
    public boolean[] mAutoUploadSetting = null;
    public boolean mParamReload = false;
    private CamParamManager mCamParamManager = null;

    public static boolean[] getModeSupportedList(Mode currentMode) {
        return CameraCustomizeFeature.getModeSupportedList(currentMode);
    }

    /**
     * Each parallel table must have exactly one row per enum constant, because rows are indexed by
     * ordinal. A length mismatch throws here at setup instead of failing later as an index error
     * or a size shown against the wrong mode.
     */
    private void initialDefaultValue() {
        int length = CameraSize.values().length;
        if(sCameraSize.length != length
            || sVideoSizePerSec.length !=  length
            || sCameraSizePerCapture.length != length) {
            Log.e("CameraApp", "param invalid size length");
            throw new RuntimeException();
        }
        length = Mode.values().length;
        if(sModeResList.length != length
            || sModeValueSuffixList.length != length
            || ModeTutorialView.sModeTutorialStrings.length != length) {
            Log.e("CameraApp", "param invalid mode length");
            throw new RuntimeException();
        }
    }

    public static int checkValidCameraId(int settingCameraId) {
        int cameraId = settingCameraId;
        // Remapping applies only when exactly one camera is reported; otherwise the id is returned
        // unchanged.
        int numOfCamera = getNumOfCamera(-1);
        if(numOfCamera == 1) {
            Log.v("CameraApp", "param, checkValidCameraId, setting camera Id not match with currect available id (padfone only), cameraId="+ cameraId);
            // Camera info is prepared before the front/back ids are compared.
            prepareCameraInfo();
            if (isFrontCameraOnly()) {
                cameraId = sCAMERA_FRONT; // front camera only
            } else {
                // With a single non-front camera, a stored front id is moved to the back id.
                if (cameraId == sCAMERA_FRONT) {
                    cameraId = sCAMERA_BACK;
                }
            }
            Log.v("CameraApp", "param, checkValidCameraId, cameraId="+ cameraId);
        }
        return cameraId;
    }

    private void resetFlicker(Context context) {
        if (context != null) {
            Locale locale = Locale.getDefault();
            if (locale != null) {
                String localeStr = locale.toString();
                if (localeStr != null) {
                    Log.v("CameraApp", "param, locale="+ localeStr);
                    localeStr = localeStr.toLowerCase();
                    // The lowercased locale is matched by suffix, so an entry must be lowercase to
                    // match. For example, "en_US" becomes "en_us" and matches an entry "us". With
                    // no match, mAntiBanding keeps its current value, ANTI_50 unless already
                    // changed.
                    String[] matchStrs = context.getResources().getStringArray(R.array.entries_camera_antibanding_60hz_locale);
                    if (matchStrs != null && localeStr != null) {
                        for(String str:matchStrs) {
                            if (localeStr.endsWith(str)) {
                                Log.v("CameraApp", "param, resetFlicker match 60hz");
                                mAntiBanding = AntiBanding.ANTI_60;
                                return;
                            }
                        }
                    }
                }
            }
            Log.v("CameraApp", "param, resetFlicker non-match");
        }
    }

    // Auto upload: reset the "sAsusCloudList" system settings to their default value
    private void resetAutoUpload(Context context) {
        // With no context, only the local flags are cleared and system settings stay unchanged.
        // The loop indexes sAsusCloudList by the same i, so mAutoUploadSetting must not be longer
        // than that list.
        if(context == null) {
            Arrays.fill(mAutoUploadSetting, false);
            Log.e("CameraApp", "param, resetAutoUpload context null,reset auto upload setting to false");
            return;
        }

        ContentResolver cr = context.getContentResolver();
        for (int i = 0; i < mAutoUploadSetting.length; i++) {
            String s = Settings.System.getString(cr, sAsusCloudList[i][1]);
            // A setting that is "1" or missing is written as "0". Any other stored value is left
            // as is, but the local flag becomes false either way.
            if( (s != null && s.equalsIgnoreCase("1")) || s==null) {
                boolean flag = Settings.System.putString(cr, sAsusCloudList[i][1], "0");
                Log.v("CameraApp", "resetAutoUpload, "+ sAsusCloudList[i][1] +" ,result="+flag);
                // The broadcast is sent only when the write succeeded.
                if(flag) {
                    Utility.broadcastUploadSettingChanged(context, sAsusCloudList[i][1] ,0);
                }
            }
            mAutoUploadSetting[i] = false;
        }
    }

    // Auto upload: sync with the current "sAsusCloudList" system settings
    public void reloadAutoUploadSetting(Context context ) {
        if(context == null) {
            Log.e("CameraApp", "param, reloadAutoUploadSetting context null,return");
            return;
        }

        ContentResolver cr = context.getContentResolver();
        for (int i = 0; i < mAutoUploadSetting.length; i++) {
            String s = Settings.System.getString(cr, sAsusCloudList[i][1]);
            // A missing setting keeps the current local flag. Any stored number other than 1 means
            // disabled.
            if (s != null) {
                boolean isEnabled = (Integer.parseInt(s) == 1);
                Log.v("CameraApp", "reloadAutoUploadSetting, "+ sAsusCloudList[i][1] +"  value="+s);
                if (mAutoUploadSetting[i] != isEnabled) {
                    mAutoUploadSetting[i] = isEnabled;
                }
            }
        }
    }

    public static synchronized void resetLandscapeMode(Context context, CamParam param ) {
        if(param == null) {
            Log.v("CameraApp", "resetLandscapeMode no param");
            sIsPadMode_LandscapeViewEanbled = false;
        } else {
            // The landscape view is enabled only for camera id 0 on PadFone2-series devices with
            // the pad UI. The pad-mode flag below is set whether or not a param is given.
            sIsPadMode_LandscapeViewEanbled =
                    (Utility.isDevicePadFone2Series() && CameraAppController.isPadUIForPadfone() && param.mCameraId == 0 );
       }
        if ( (Utility.isDevicePadFone2Series() && CameraAppController.isPadUIForPadfone()) ||  (Utility.isDevicePadFoneMiniSeries()&& CameraAppController.isTabletUI()) ) {
            CameraCustomizeFeature.setPadFonePadMode(context, true);
        } else {
            CameraCustomizeFeature.setPadFonePadMode(context, false);
        }
    }

    public static void eraseReference() {
        // Clears the shared tables so the next camera open rebuilds them from its own parameters.
        Log.v("CameraApp", "param, eraseRereference user"+ sUsers);

        sCameraPictureSize = null;
        sCameraLandscapePictureSize = null;
        sCameraGifPictureSize = null;
        sCameraGifLandscapePictureSize = null;
        sCameraPanoramaPictureSize = null;
        sVideoPictureSize = null;
        sVideoLandscapePictureSize = null;
        sISPsupport_ContinueAF = false;
        sActiveModeList = null;
        sCameraInfo = null;

        sQualityList = null;
        sMmsQualityList = null;

        if(sActiveFlashList != null) {
            sActiveFlashList.clear();
        }
        sActiveFlashList = null;

        if(sActiveFocusList != null) {
            sActiveFocusList.clear();
        }
        sActiveFocusList = null;

        if(sActiveEffectList != null) {
            sActiveEffectList.clear();
        }

        if(sActiveMeteringList != null) {
            sActiveMeteringList.clear();
        }
        sActiveMeteringList = null;
        sActiveEffectList = null;
    }

    /**
     * Returns the number of reference users.
     */
    public static int getUsers() {
        return sUsers;
    }
    /**
     * client dispatch data[reference-release]
     */
    public void onDispatch() {
        // Releases one reference. When the shared count reaches 0 or below, the static tables are
        // erased and the manager is released and dropped, so the next initialisePictureSize
        // rebuilds everything.
        mParamReload = false;
        sUsers--;
        Log.v("CameraApp", "param user="+ sUsers);
        if(sUsers <= 0) {
            eraseReference();
            if(mCamParamManager != null) {
                mCamParamManager.onDispatch();
                mCamParamManager = null;
            }
        }
    }

    public boolean initialisePictureSize(final Camera.Parameters cam_args) {
        // Returns false with no table changed when the parameters or the supported size list are
        // null. Otherwise sCameraInfo[mCameraId], mCamSize and mLiveEffectSize must already be
        // set, since the size steps read them.
        if (cam_args == null) {
            return false;
        }
        boolean isSupportPad = true;
        List<Camera.Size> list = cam_args.getSupportedPictureSizes();
        DumpInfo.dumpCameraListToFile(mCameraId, list);
        if (list == null) {
            return false;
        } else {
            // Cleared so the active mode list is rebuilt for this camera.
            sActiveModeList = null;
            String landscape = cam_args.get("pad_landscape");
            boolean padLandscapeViewSupported = false;
            // Landscape counts as supported when the flag is set and the driver either omits
            // "pad_landscape" or reports "enable" in any case.
            if(sIsPadMode_LandscapeViewEanbled && (landscape == null || landscape.equalsIgnoreCase("enable"))) {
                padLandscapeViewSupported = true;
                isSupportPad= true;
            } else {
                isSupportPad = false;
            }
            // check the max pictureSize
            int maxPicIdx = getMaxPictureSize(list);

        	// The normal, GIF, miniature, sphere and XFlash tables are rebuilt only when landscape
        	// is not supported. Otherwise they keep their earlier contents.
        	if (isSupportPad == false) {
        		Arrays.fill(sDEF_VIDEO_SNAPSHOT_LIST, -1);

                int enumReso = 3;

                // Landscape-enabled devices whose driver lacks landscape support pass 1 to
                // setCameraSize instead of 3.
                if (sIsPadMode_LandscapeViewEanbled) {
                    enumReso = 1;
                }

                // normal mode define
                sCameraPictureSize = new int[sCameraMINNum][5][maxPicIdx];
                sCameraLiveEffectPictureSize = new int[sCameraMINNum][5][maxPicIdx];
                for (int i = 0; i < sCameraMINNum; i++) {
                    for (int j = 0; j < 5; j++) {
                        Arrays.fill(sCameraPictureSize[i][j], -1);
                        Arrays.fill(sCameraLiveEffectPictureSize[i][j], -1);
                    }
                }
                if (sCameraPictureSize[mCameraId][0][0] < 0) {
                    setCameraSize(list, sCameraSize, sCameraSize.length, sCameraPictureSize, maxPicIdx, enumReso, getOrderPictureSizeList(list));
                    setCameraSize(list, sCameraSize, sCameraSize.length, sCameraLiveEffectPictureSize, maxPicIdx, enumReso, LIVE_EFFECT_MAX_SIZE);

                    Ratio ratio = Ratio.RATIO_16_9;
                    // default still image size control
                    if(Utility.isATTSku()){
                        ratio = Ratio.RATIO_4_3;
                    } else {
                        if (sCameraInfo[mCameraId].facing == sCAMERA_FRONT ) {
                            ratio = Ratio.RATIO_4_3;
                        } else {
                            ratio = Ratio.RATIO_16_9 ;
                        }
                    }
                    // The default arrays go through this sequence in order: widest size for the
                    // ratio, then default, then a check against the stored user size. mCamSize row
                    // 0 is used for the normal layout and row 2 for landscape.
                    setDefaultMaximumWideCameraSize(sCameraPictureSize[mCameraId][0], sDEF_CAMERA_SIZE, ratio);
                    setDefaultMaximumWideCameraSize(sCameraLiveEffectPictureSize[mCameraId][0], sDEF_LIVE_EFFECT_SIZE,ratio);

                    setDefaultCameraSize(sCameraPictureSize[mCameraId][0], sDEF_CAMERA_SIZE);
                    setDefaultCameraSize(sCameraLiveEffectPictureSize[mCameraId][0], sDEF_LIVE_EFFECT_SIZE);
                    checkValidPictureSize(sCameraPictureSize[mCameraId], sDEF_CAMERA_SIZE, mCamSize[0][mCameraId]);
                    checkValidPictureSize(sCameraLiveEffectPictureSize[mCameraId], sDEF_LIVE_EFFECT_SIZE, mLiveEffectSize[mCameraId]);
                }


                sCameraGifPictureSize = new int[sCameraMINNum][5][3];
                for (int i = 0; i < sCameraMINNum; i++) {
                    for (int j = 0; j < 5; j++) {
                        Arrays.fill(sCameraGifPictureSize[i][j], -1);
                    }
                }
                if (sCameraGifPictureSize[mCameraId][0][0] < 0) {
                    // GIF sizes use at most 3 slots, and 1280x720 is passed as the last argument
                    // in place of the live-effect limit.
                    setCameraSize(list, sCameraSize, sCameraSize.length, sCameraGifPictureSize, 3, enumReso, CameraSize._1280_720.ordinal());
                    setDefaultCameraSize(sCameraGifPictureSize[mCameraId][0], sDEF_CAMERA_GIF_SIZE);
                    checkValidGifPictureSize(0);
                }


                //miniature define
                sCameraMiniaturePictureSize = new int[sCameraMINNum][5][1];
                for (int i = 0; i < sCameraMINNum; i++) {
                    for (int j = 0; j < 5; j++) {
                        Arrays.fill(sCameraMiniaturePictureSize[i][j], -1);
                    }
                }
                // Miniature and sphere modes ignore the sensor list: one slot holds the configured
                // input size. That size also becomes this camera's default, so the default changes
                // with the feature config.
                int miniatureInputSizeEnum = CameraCustomizeFeature.getMiniatureInputSize().ordinal();
                sCameraMiniaturePictureSize[mCameraId][0][0] = miniatureInputSizeEnum;
                sCameraMiniaturePictureSize[mCameraId][1][0] = sCameraSize[miniatureInputSizeEnum][2];
                sCameraMiniaturePictureSize[mCameraId][3][0] = sCameraSize[miniatureInputSizeEnum][3];
                sDEF_CAMERA_MINIATURE_SIZE[mCameraId] = miniatureInputSizeEnum;

                sCameraSpherePictureSize = new int[2][5][1];
                for (int i = 0; i < sCameraMINNum; i++) {
                    for (int j = 0; j < 5; j++) {
                        Arrays.fill(sCameraSpherePictureSize[i][j], -1);
                    }
                }
                int sphereSizeEnum = CameraCustomizeFeature.getSphereInputSize().ordinal();
                sCameraSpherePictureSize[mCameraId][0][0] = sphereSizeEnum;
                sCameraSpherePictureSize[mCameraId][1][0] = sCameraSize[sphereSizeEnum][2];
                sCameraSpherePictureSize[mCameraId][3][0] = sCameraSize[sphereSizeEnum][3];
                sDEF_CAMERA_SPHERE_SIZE[mCameraId] = sphereSizeEnum;



                // The XFlash table is rebuilt only when this camera supports XFlash and a list is
                // configured; otherwise the previous table stays. Every entry must be a valid
                // CameraSize ordinal, because it indexes sCameraSize directly.
                if (CameraCustomizeFeature.isSupportXFlash()[mCameraId]) {
                    int[] enumList = CameraCustomizeFeature.getXFlashSupportedSizeList();
                    if (enumList != null) {
                        int length = enumList.length;
                        sCameraXFalshSupportedPictureSize = new int[sCameraMINNum][5][length];

                        for (int i = 0; i < sCameraMINNum; i++) {
                            for (int j = 0; j < 5; j++) {
                                Arrays.fill(sCameraXFalshSupportedPictureSize[i][j], -1);
                            }
                        }
                        for (int i = 0; i < length; i++) {
                            int enumPos = enumList[i];
                            sCameraXFalshSupportedPictureSize[mCameraId][0][i] = enumPos;
                            sCameraXFalshSupportedPictureSize[mCameraId][1][i] = sCameraSize[enumPos][2];
                            sCameraXFalshSupportedPictureSize[mCameraId][3][i] = sCameraSize[enumPos][3];
                        }
                    }
                }
        	}

            // pad landscape feature
            if(sIsPadMode_LandscapeViewEanbled && padLandscapeViewSupported){

                // The live-effect table built in the normal branch is replaced here with a
                // landscape version.
                sCameraLandscapePictureSize = new int[sCameraMINNum][5][maxPicIdx];
                sCameraLiveEffectPictureSize = new int[sCameraMINNum][5][maxPicIdx];

                for (int i = 0; i < sCameraMINNum; i++) {
                    for (int j = 0; j < 5; j++) {
                        Arrays.fill(sCameraLandscapePictureSize[i][j], -1);
                        Arrays.fill(sCameraLiveEffectPictureSize[i][j], -1);
                    }
                }

                if (sCameraLandscapePictureSize[mCameraId][0][0] < 0) {
                    setCameraSize(list, sCameraSize, sCameraSize.length, sCameraLandscapePictureSize, maxPicIdx, 4 );
                    setCameraSize(list, sCameraSize, sCameraSize.length, sCameraLiveEffectPictureSize, maxPicIdx, 4, LIVE_EFFECT_MAX_SIZE);

                    if (sCameraLandscapePictureSize[mCameraId][0][0] >= 0) {
                        Ratio ratio = Ratio.RATIO_16_9;
                        if (sCameraInfo[mCameraId].facing == sCAMERA_FRONT ) {
                            ratio = Ratio.RATIO_4_3;
                        } else {
                            ratio = Ratio.RATIO_16_9 ;
                        }
                        setDefaultMaximumWideCameraSize(sCameraLandscapePictureSize[mCameraId][0], sDEF_CAMERA_LANDSCAPE_SIZE, ratio);
                        setDefaultMaximumWideCameraSize(sCameraLiveEffectPictureSize[mCameraId][0], sDEF_CAMERA_LANDSCAPE_SIZE, ratio);
                        setDefaultCameraSize(sCameraLandscapePictureSize[mCameraId][0], sDEF_CAMERA_LANDSCAPE_SIZE);
                        setDefaultCameraSize(sCameraLiveEffectPictureSize[mCameraId][0], sDEF_CAMERA_LANDSCAPE_SIZE);
                    }
                    checkValidPictureSize(sCameraLandscapePictureSize[mCameraId], sDEF_CAMERA_LANDSCAPE_SIZE, mCamSize[2][mCameraId]);
                    checkValidPictureSize(sCameraLiveEffectPictureSize[mCameraId], sDEF_CAMERA_LANDSCAPE_SIZE, mLiveEffectSize[mCameraId]);
                }

                // No landscape size was found (slot 0 is still -1). Landscape, GIF landscape and
                // live-effect tables all become null, so readers must null-check them.
                if(sCameraLandscapePictureSize[mCameraId][0][0] < 0){
                    Log.v("CameraApp", "param, not supported pad mode landscape");
                    sCameraLandscapePictureSize = null;
                    sCameraGifLandscapePictureSize = null;
                    sCameraLiveEffectPictureSize = null;
                } else {
                    sCameraGifLandscapePictureSize = new int[sCameraMINNum][5][1];
                    for (int i = 0; i < sCameraMINNum; i++) {
                        for (int j = 0; j < 5; j++) {
                            Arrays.fill(sCameraGifLandscapePictureSize[i][j], -1);
                        }
                    }
                    if (sCameraGifLandscapePictureSize[mCameraId][0][0] < 0) {
                        setCameraSize(list, sCameraSize, sCameraSize.length, sCameraGifLandscapePictureSize, 1, 4, CameraSize._1280_720_PAD_LAND.ordinal() );
                        if (sCameraGifLandscapePictureSize[mCameraId][0][0] >= 0) {
                            setDefaultCameraSize(sCameraGifLandscapePictureSize[mCameraId][0], sDEF_CAMERA_GIF_LANDSCAPE_SIZE);
                        }
                        checkValidGifPictureSize(2);
                    }
                }

            } else {
                // The live-effect table is left as built above; only the landscape tables are
                // cleared.
                sCameraLandscapePictureSize = null;
                sCameraGifLandscapePictureSize = null;
            }

            // Check if having same Device Capability(same pictureSize and videoSize)
            CameraCustomizeFeature.checkSameDeviceCapability(list, mCameraId);

            // The remaining initialisers run after the picture size tables are built.
            initialiseTurboShutterPictureSizeList(list);

            initializeTimeShiftPictureSizeList(list);

            initializeXFlashSupportedPictureSizeList(list);

            initializePanoramaPictureSizeList(list);

            // Update Flash List
            initialiseActiveFlashList(cam_args);

            // Update Focus List
            initialiseFocusSetting(cam_args);

            // Update Anti-Banding List
            initialiseAntiBanding(cam_args);

            // Update ISO List
            initialiseISOSetting(cam_args);

            // Update Metering area
            initialiseMeteringArea(cam_args);

            // Update Metering Mode
            initialiseMeteringMode(cam_args);

            // Update face detection
            initialiseFaceDetection(cam_args);

            // Update zoom
            initialiseZoom(cam_args);

            // update manual mode
            initialiseManualMode(cam_args);

            return true;
        }
    }
}
