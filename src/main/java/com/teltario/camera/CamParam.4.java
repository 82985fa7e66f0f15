package com.teltario.camera;

import android.content.Context;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.os.Build;
import android.util.Log;
import com.teltario.camera.config.AntiBanding;
import com.teltario.camera.config.BeautyProp;
import com.teltario.camera.config.Burst;
import com.teltario.camera.config.CameraMode;
import com.teltario.camera.config.CameraSize;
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
import com.teltario.camera.config.ShutterMode;
import com.teltario.camera.config.Size;
import com.teltario.camera.config.SlowMotion480P;
import com.teltario.camera.config.SlowMotion720P;
import com.teltario.camera.config.SlowMotionAP;
import com.teltario.camera.config.TimeLapseInterval;
import com.teltario.camera.config.VolumeKey;
import com.teltario.camera.config.WhiteBalance;
import com.teltario.camera.feature.CameraCustomizeFeature;
import com.teltario.camera.util.BroadcastManager;
import java.util.Arrays;
import java.util.Calendar;

public class CamParam
{
    /**
     * These lists are built during field initialisation, which runs before the constructor body.
     * getModeSupportedList therefore sees the state from before the camera count, camera ids and
     * prepareCameraInfo are set up below. ModeInfo.refresh() recomputes an entry later. The four
     * flags after the supported list are, in order: show in intent, show in multi display, show in
     * widget, show in tutorial.
     */
    public ModeInfo[] mStillModeList = {
            new ModeInfo(Mode.NORMAL,
                    getModeSupportedList(Mode.NORMAL), 
                    true, true, true, true),
            new ModeInfo(Mode.ZEN_FLASH,
                    getModeSupportedList(Mode.ZEN_FLASH),
                    false, true, false, false),
            new ModeInfo(Mode.AUTO_LOW_LIGHT,
                    getModeSupportedList(Mode.AUTO_LOW_LIGHT),
                    false, false, false, false),
            new ModeInfo(Mode.PRO_NORMAL,
                    getModeSupportedList(Mode.PRO_NORMAL),
                    true, true, true, true),
            new ModeInfo(Mode.HDR, 
                    getModeSupportedList(Mode.HDR),
                    true, true, true, true),
            new ModeInfo(Mode.BEAUTIFICATION,
                    getModeSupportedList(Mode.BEAUTIFICATION), 
                    true, true, 
                    true, true),
            new ModeInfo(Mode.SUPER_RESOLUTION,
                    getModeSupportedList(Mode.SUPER_RESOLUTION), 
                    false, false, true, true),
            new ModeInfo(Mode.BARCODE_SCANNER,
                    getModeSupportedList(Mode.BARCODE_SCANNER), 
                    true, true, true, true),
            new ModeInfo(Mode.HI_LIGHT,
                    getModeSupportedList(Mode.HI_LIGHT), 
                    true, true, true, true),
            new ModeInfo(Mode.NIGHT,
                    getModeSupportedList(Mode.NIGHT),
                    true, true, true, true),
            new ModeInfo(Mode.DEFOCUS,
                    getModeSupportedList(Mode.DEFOCUS),
                    false, true, true, true),
            new ModeInfo(Mode.EFFECT,
                    getModeSupportedList(Mode.EFFECT),
                    true, true, true, true),
            new ModeInfo(Mode.SELF_SHOTS,
                    getModeSupportedList(Mode.SELF_SHOTS),
                    false, true, true, true),
            new ModeInfo(Mode.GIF,
                    getModeSupportedList(Mode.GIF),
                    false, true, true, true),
            new ModeInfo(Mode.PANO_SELFIE,
                    getModeSupportedList(Mode.PANO_SELFIE),
                    true, true, true, true),
            new ModeInfo(Mode.BURST_PANORAMA,
                    getModeSupportedList(Mode.BURST_PANORAMA),
                    true, true, true, true),
            new ModeInfo(Mode.MINIATURE,
                    getModeSupportedList(Mode.MINIATURE),
                    true, true, true, true),
            new ModeInfo(Mode.TIME_SHIFT,
                    getModeSupportedList(Mode.TIME_SHIFT),
                    false, true, true, true),
            new ModeInfo(Mode.SPHERE,
                    getModeSupportedList(Mode.SPHERE),
                    true, true, true, true),
            new ModeInfo(Mode.PIC_CLEAR,
                    getModeSupportedList(Mode.PIC_CLEAR),
                    false, true, true, true),
            new ModeInfo(Mode.BEST_PIC,
                    getModeSupportedList(Mode.BEST_PIC),
                    false, true, true, true),
    };

    /**
     * The front list mostly hides modes from the widget (third flag false). PANO_SELFIE is the
     * exception and shows in all four places.
     */
    public ModeInfo[] mStillFrontModeList = {
            new ModeInfo(Mode.BEAUTIFICATION,
                                getModeSupportedList(Mode.BEAUTIFICATION),
                                true, true, false, true),
            new ModeInfo(Mode.PANO_SELFIE,
                    getModeSupportedList(Mode.PANO_SELFIE),
                    true, true, true, true),
            new ModeInfo(Mode.NORMAL,
                                getModeSupportedList(Mode.NORMAL),
                                true, true, false, true),
            new ModeInfo(Mode.PRO_NORMAL,
                                getModeSupportedList(Mode.PRO_NORMAL),
                                true, true, false, true),
            new ModeInfo(Mode.NIGHT,
                                getModeSupportedList(Mode.NIGHT),
                                true, true, false, true),
            new ModeInfo(Mode.HDR, 
                                getModeSupportedList(Mode.HDR),
                                true, true, false, true),
            new ModeInfo(Mode.EFFECT,
                                getModeSupportedList(Mode.EFFECT),
                                true, true, false, true),
            new ModeInfo(Mode.HI_LIGHT,
                                getModeSupportedList(Mode.HI_LIGHT),
                                true, true, false, true),
            new ModeInfo(Mode.GIF,
                    getModeSupportedList(Mode.GIF),
                    false, true, false, true)

    };

    public ModeInfo[] mVideoModeList = {
            new ModeInfo(Mode.VIDEO_NORMAL,
                    getModeSupportedList(Mode.VIDEO_NORMAL),
                    true, true, false, true),
            new ModeInfo(Mode.VIDEO_PRO_NORMAL,
                    getModeSupportedList(Mode.VIDEO_PRO_NORMAL),
                    true, true, false, true),
            new ModeInfo(Mode.VIDEO_LOW_LIGHT,
                    getModeSupportedList(Mode.VIDEO_LOW_LIGHT),
                    true, true, false, true),
            new ModeInfo(Mode.VIDEO_MINIATURE,
                    getModeSupportedList(Mode.VIDEO_MINIATURE),
                    false, true, false, true),
            new ModeInfo(Mode.VIDEO_HIGH_SPEED,
                    getModeSupportedList(Mode.VIDEO_HIGH_SPEED),
                    true, true, true, true),
            new ModeInfo(Mode.VIDEO_SLOW_MOTION,
                    getModeSupportedList(Mode.VIDEO_SLOW_MOTION),
                    true, true, true, true),
            new ModeInfo(Mode.VIDEO_SLOW_MOTION_AP,
                    getModeSupportedList(Mode.VIDEO_SLOW_MOTION_AP),
                    false, true, true, true),
            new ModeInfo(Mode.VIDEO_TIME_LAPSE_INTERVAL,
                    getModeSupportedList(Mode.VIDEO_TIME_LAPSE_INTERVAL),
                                true, true, true, true),
            new ModeInfo(Mode.VIDEO_EFFECT,
                                getModeSupportedList(Mode.EFFECT),
                                false, true, false, true)
    };

    /**
     * The number of BeautyProp values. It sets the width of the beauty toast flag rows.
     */
    public static final int sBeautyPropNum = BeautyProp.values().length;

    public static CamcorderProfile[] sCamcorderProfiles = null;

    // For Turbo Shutter
    protected final int[][] mTURBO_SIZE_LIST =
            CameraCustomizeFeature.getTurboSizeList();
    protected int[] sDEF_TURBO_SIZE = CameraCustomizeFeature.getDefTurboSize();
    protected int sDEF_TIMESHIFT_SIZE =
            CameraCustomizeFeature.getDefTimeShiftSize();
    protected int sDEF_X_FLASH_SUPPORTED_SIZE =
            CameraCustomizeFeature.getDefXFlashSupportedSize();
    /**
     * Both dimensions use the same live-effect maximum, so the default is square.
     */
    protected int[] sDEF_LIVE_EFFECT_SIZE =
            { CameraCustomizeFeature.getLiveEffectMaxSize(),
                    CameraCustomizeFeature.getLiveEffectMaxSize() };
    protected final int LIVE_EFFECT_MAX_SIZE =
            CameraCustomizeFeature.getLiveEffectMaxSize();

    // set video depentant size mode array
    public final Mode[] mVideoDepentantSize = { Mode.VIDEO_NORMAL,
            Mode.VIDEO_HIGH_SPEED, Mode.VIDEO_SLOW_MOTION };
    /**
     * This follows the length of mVideoDepentantSize (3 here) and must stay declared after it.
     */
    public final int mVideoModeSizeNum = mVideoDepentantSize.length;

    /**
     * Each entry is picked elsewhere by Feature.Q_ID ordinal, so this order must match that enum.
     * Instance fields initialise in textual order, so this array must stay declared above
     * mVideoSupported and mVideoLandscapeSupported. If it moved below them, their rows would read
     * a null array and construction would throw.
     */
    public final int[] VIDEO_QUALITY =
            { CameraCustomizeFeature.getVideoProfileId_2160p(),
                    CameraCustomizeFeature.getVideoProfileId_1080p(),
                    CameraCustomizeFeature.getVideoProfileId_1200p(),
                    CameraCustomizeFeature.getVideoProfileId_720p(),
                    CameraCustomizeFeature.getVideoProfileId_480p(),
                    CameraCustomizeFeature.getVideoProfileId_CIF(),
                    CameraCustomizeFeature.getVideoProfileId_QCIF() };
    /**
     * Each row holds ten ints. Column 0 is a profile id taken from VIDEO_QUALITY, column 1 the
     * frame rate, column 3 a string resource, and column 6 a CameraSize ordinal, so reordering
     * CameraSize changes what these rows point at. Normal-rate rows carry 1 in column 4 and
     * high-speed or slow rows carry 0. Only the two fixed-rate rows (60 and 90 fps, _SLOW sizes)
     * set the last column to 1.
     */
    public final int[][] mVideoSupported = {
            { VIDEO_QUALITY[Feature.Q_ID.q2160p.ordinal()],
                    CameraCustomizeFeature.getNormalFPS(), 0,
                    com.teltario.commonui.R.string.resolution_video_2160p_normal_fps, 1, 1,
                    CameraSize._3840_2160.ordinal(), 0, 0, 0 },
            { VIDEO_QUALITY[Feature.Q_ID.q1080p.ordinal()],
                    CameraCustomizeFeature.getNormalFPS(), 0,
                    com.teltario.commonui.R.string.resolution_video_1080p_normal_fps, 1, 1,
                    CameraSize._1920_1088.ordinal(), 0, 0, 0 },
            { VIDEO_QUALITY[Feature.Q_ID.q720p.ordinal()],
                    CameraCustomizeFeature.getNormalFPS(), 0,
                    com.teltario.commonui.R.string.resolution_video_720p_normal_fps, 1, 1,
                    CameraSize._1280_720.ordinal(), 0, 0, 0 },
            { VIDEO_QUALITY[Feature.Q_ID.q480p.ordinal()],
                    CameraCustomizeFeature.getNormalFPS(), 0,
                    com.teltario.commonui.R.string.resolution_video_480p_normal_fps, 1, 1,
                    CameraSize._640_480.ordinal(), 0, 0, 0 },
            { VIDEO_QUALITY[Feature.Q_ID.qQCIF.ordinal()],
                    CameraCustomizeFeature.getNormalFPS(), 0,
                    com.teltario.commonui.R.string.resolution_video_qcif, 1, 1,
                    CameraSize._176_144.ordinal(), 0, 0, 0 },
            { VIDEO_QUALITY[Feature.Q_ID.q1080p.ordinal()],
                    CameraCustomizeFeature.getHighSpeedFPS(Feature.Q_ID.q1080p
                            .ordinal()),
                    0, com.teltario.commonui.R.string.resolution_video_1080p_high_fps, 0, 1,
                    CameraSize._1920_1088_HIGH.ordinal(), 0, 0, 0 },
            { VIDEO_QUALITY[Feature.Q_ID.q720p.ordinal()],
                    CameraCustomizeFeature.getHighSpeedFPS(Feature.Q_ID.q720p
                            .ordinal()),
                    0, com.teltario.commonui.R.string.resolution_video_720p_high_fps, 0, 1,
                    CameraSize._1280_720_HIGH.ordinal(), 0, 0, 0 },
            { VIDEO_QUALITY[Feature.Q_ID.q480p.ordinal()],
                    CameraCustomizeFeature.getHighSpeedFPS(Feature.Q_ID.q480p
                            .ordinal()),
                    0, com.teltario.commonui.R.string.resolution_video_480p_high_fps, 0, 1,
                    CameraSize._640_480_HIGH.ordinal(), 0, 0, 0 },
            { VIDEO_QUALITY[Feature.Q_ID.q720p.ordinal()], 60, 0,
                    com.teltario.commonui.R.string.resolution_video_720p_normal_fps, 0, 1,
                    CameraSize._1280_720_SLOW.ordinal(), 0, 0, 1 },
            { VIDEO_QUALITY[Feature.Q_ID.q480p.ordinal()], 90, 0,
                    com.teltario.commonui.R.string.resolution_video_480p_normal_fps, 0, 1,
                    CameraSize._640_480_SLOW.ordinal(), 0, 0, 1 } };
    // for landscape device.
    public final int[][] mVideoLandscapeSupported =
        {
            {VIDEO_QUALITY[Feature.Q_ID.q720p.ordinal()],
                CameraCustomizeFeature.getNormalFPS(), 0, com.teltario.commonui.R.string.resolution_video_720p_normal_fps, 1, 1, CameraSize._1280_720.ordinal(), 0, 0, 0},
            {VIDEO_QUALITY[Feature.Q_ID.q480p.ordinal()],
                CameraCustomizeFeature.getNormalFPS(), 0, com.teltario.commonui.R.string.resolution_video_480p_normal_fps, 1, 1, CameraSize._640_480.ordinal(), 0, 0, 0},
            {VIDEO_QUALITY[Feature.Q_ID.qQCIF.ordinal()],
                CameraCustomizeFeature.getNormalFPS(), 0, com.teltario.commonui.R.string.resolution_video_qcif, 1, 1, CameraSize._176_144.ordinal(), 0, 0, 0},
        };

    private static int sUsers = 0;
    public static int sCAMERA_BACK = 0;
    public static int sCAMERA_FRONT = 0;
    public static String sDIRECTORY = null;
    public static Camera.CameraInfo[] sCameraInfo = null;
    /**
     * This starts at 2 and is only ever raised, to mCameraNum, never lowered by this class.
     */
    public static int sCameraMINNum = 2; // minimum number of cameras in
    // Project
    protected class ModeInfo {
        Mode mode;
        boolean[] cameraSupportedList;
        boolean isShowInIntent = false;
        boolean isShowInMultiDisplay = false;
        boolean isShowInWidget = false;
        boolean isShowInTutorial = false;

        protected ModeInfo(
                Mode mode,
                boolean[] cameraSupportedList,
                boolean isShowInIntent,
                boolean isShowInMultiDisplay,
                boolean isShowInWidget,
                boolean isShowInTutorial) {
            this.mode = mode;
            this.cameraSupportedList = cameraSupportedList;
            this.isShowInIntent = isShowInIntent;
            this.isShowInMultiDisplay = isShowInMultiDisplay;
            this.isShowInWidget = isShowInWidget;
            this.isShowInTutorial = isShowInTutorial;
        }

        /**
         * Rebuilds the per-camera support flags from the current state. This is needed because the
         * list given at construction was computed during field initialisation.
         */
        public void refresh() {
            this.cameraSupportedList = getModeSupportedList(mode);
        }
    }

    /**
     * Only these four still modes are listed for X flash.
     */
    public static final Mode[] sModeSupportXFlashList = {
        Mode.NORMAL,
        Mode.PRO_NORMAL,
        Mode.BEAUTIFICATION,
        Mode.NIGHT
    };

    // flags
    public static boolean sISPsupport_Infinity = false;
    public static boolean sISPsupport_ContinueAF = false;
    public static boolean sISPsupport_ContinueVideoAF = false;
    public static boolean sISPsupport_AF = false;
    public static boolean sISPsupport_MeteringArea = false;
    public static boolean sISPsupport_TurboShutter = false;
    public static boolean sISVideoEffectEnabled = true;
    public static boolean sIsPadMode_LandscapeViewEanbled = false;
    public static boolean sIsFaceDetectionEnabled = false;

    // Optical Zoom
    public static boolean sISPsupport_OpticalZoom = false;

    // default camera size index
    public static int sDefault_CamSize_Back = 0;
    public static int sDefault_CamSize_Front = 0;

    public static float sFocalLength = 1;
    public static float sExposureCompensationStep = 0;

    public static String sSKUvalue = null;

    public static boolean sISPsupport_GPS = true;

    public static boolean sISsupport_MMS_VideoMode = false;

    public static boolean sIsSupportZoom = true;

    public SelfShotsFace mSelfShotsFace = SelfShotsFace.SS_1_Faces;

    public final String[] sWBStringList = {
            Camera.Parameters.WHITE_BALANCE_AUTO,
            Camera.Parameters.WHITE_BALANCE_CLOUDY_DAYLIGHT,
            Camera.Parameters.WHITE_BALANCE_DAYLIGHT,
            Camera.Parameters.WHITE_BALANCE_FLUORESCENT,
            Camera.Parameters.WHITE_BALANCE_INCANDESCENT };
    public boolean isUsingXFlash = false;
    /**
     * Only the first four entries map to distinct platform effects. Every later entry maps to
     * EFFECT_NONE.
     */
    public final String[] sEffectStringList = {
            Camera.Parameters.EFFECT_NONE,
            Camera.Parameters.EFFECT_MONO,
            Camera.Parameters.EFFECT_NEGATIVE,
            Camera.Parameters.EFFECT_SEPIA,
            Camera.Parameters.EFFECT_NONE,
            Camera.Parameters.EFFECT_NONE,
            Camera.Parameters.EFFECT_NONE,
            Camera.Parameters.EFFECT_NONE,
            Camera.Parameters.EFFECT_NONE,
            Camera.Parameters.EFFECT_NONE,
            Camera.Parameters.EFFECT_NONE,
            Camera.Parameters.EFFECT_NONE,
            Camera.Parameters.EFFECT_NONE,
            Camera.Parameters.EFFECT_NONE,
            Camera.Parameters.EFFECT_NONE,
            Camera.Parameters.EFFECT_NONE,
            Camera.Parameters.EFFECT_NONE,
            Camera.Parameters.EFFECT_NONE,
            Camera.Parameters.EFFECT_NONE
    };

    public CameraMode mCameraMode = CameraMode.CAM_STILL;

    // *** Setting Parameters *** //
    public boolean mPadmodeLandscape = true;

    public int mCameraId = 0;
    public float mVersion = 6.8f;
    public Mode[][] mMode = null;
    public Size[][] mCamSize = null;
    public Size[][] mCamGifSize = null;
    public Size[][] mVideoSize = null;
    public Size mVideoLowLightSize = null;
    public Size mVideoEffectSize = null;
    public Size mVideoLandscapeSize = null;
    public Size[] mTurboSize = null;
    public Size mTimeShiftSize = null;
    public Size mXFalshSupportedSize = null;
    public Size[] mLiveEffectSize = null;
    public boolean[] mClingDismiss = null;
    public boolean[][] mBeautyToastDismiss = null;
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
    public SlowMotionAP mSlowMotionAP = SlowMotionAP.SM_4X;
    public SlowMotion480P mSlowMotion480P = SlowMotion480P.SM_1_6X;
    public SlowMotion720P mSlowMotion720P = SlowMotion720P.SM_1_4X;
    public MenuType mMenuType = MenuType.MENU_CAMERA;
    public DisplayType mDisplayType = DisplayType.DISPLAY_INFO;
    public FocusMode mFocusMode = FocusMode.FOCUS_SMART_AF;
    public ShutterMode mShutterMode = ShutterMode.SHUTTER_NORMAL;
    public ImageOptimizer mImageOptimizer = ImageOptimizer.Optimizer_AUTO;
    public JpegQuality mJpegQuality = JpegQuality.QUALITY_STANDARD;
    public boolean mEISMode = false;

    // beauty settings
    public int [] mBeautyProp = null;
    public boolean[] mSmartSceneHintShown = null;
    public boolean[] mAutoUploadSetting = null;
    public int mEV = 0;
    /**
     * One flag per MenuType value. It is sized once at creation and follows that enum's length.
     */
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
    /**
     * This copies mAntiBanding once, when the object is created, and later changes to mAntiBanding
     * do not follow it. It relies on mAntiBanding being declared above. Otherwise it would still
     * be null here.
     */
    public AntiBanding mActiveAntiBanding = mAntiBanding;
    public float mScreenBrightness = 1.0f;
    public boolean m3DAutoEnbaledByBSP = false;

    public boolean mBeautyEnable = true;
    public boolean mXFlashFloatingShutterEnable = true;
    public boolean mRotateImageOn = false;
    public boolean mPromptZenCircleOn = true;
    public int[] mXFlashFloatingShutterPosition = { -1, -1 };
    public boolean mTimeStampOn = false;
    public Calendar mUpdateCheckDate = null;
    public int mUpdateNotiRandom = -1;
    public boolean mParamReload = false;
    public Mode mLastCaptureCameraMode = Mode.NORMAL;
    public String mBurstBucketId = null;
    public boolean mPartyMode = false;
    public boolean mIsRated = false;
    public boolean mZenCircleToastDismiss = false;
    public int mRatedCount = 0;
    public Calendar mCameraLaunchDate = null;
    public boolean mIsFirstLeave = true;

    public ProConfig mProConfig = null;
    private CamParamManager mCamParamManager = null;
    
    public int mCameraNum = 1;
    public int mBuildNumber = 0;

    public int mBatteryLevel = -1;

    public final Effect[] mEffectList_LiveEffect = { Effect.EFFECT_LIVE_LOMO,
            Effect.EFFECT_LIVE_VINTAGE, Effect.EFFECT_LIVE_FRAME,
            Effect.EFFECT_LIVE_SNOW, Effect.EFFECT_LIVE_HUE,
            Effect.EFFECT_BLACKWHITE, Effect.EFFECT_LIVE_PENCIL,
            Effect.EFFECT_LIVE_CARTOON, Effect.EFFECT_LIVE_EDGE_DETECT,
            Effect.EFFECT_SEPIA, Effect.EFFECT_NEGATIVE,
            Effect.EFFECT_LIVE_PIXELIZE };
    /**
     * The array is empty, so loops over plugin effects do nothing.
     */
    public final Effect[] mEffectList_pluginEffect = new Effect[0];

    public CamParam(Context context) {
        long start_time = System.currentTimeMillis();
        // Counts constructions across all instances, since the field is static.
        sUsers++;

        // Build.VERSION.SDK is a string, so it is parsed to compare against the version codes.
        mBuildNumber = Integer.parseInt(Build.VERSION.SDK);
        // Camera counting and back/front ids are only queried from API level 9 upward. Below that,
        // mCameraNum stays 1 and both camera ids stay 0.
        if (mBuildNumber >= Build.VERSION_CODES.GINGERBREAD) {
            mCameraNum = getNumOfCamera(mBuildNumber);
            sCAMERA_BACK = getBackCameraDefine(mBuildNumber);
            sCAMERA_FRONT = getFrontCameraDefine(mBuildNumber);
            if (sCameraMINNum < mCameraNum) {
                sCameraMINNum = mCameraNum;
            }
        }
        initialDefaultValue();
        // This is called only for its effect, and the returned instance is not kept.
        BroadcastManager.getInstance(context);

        Log.v("CameraApp","param, CameraInfo in used in constructor start");
        prepareCameraInfo();
        Log.v("CameraApp","param, CameraInfo in used in constructor end");
        // With only a front camera, the front id becomes the starting camera before the saved
        // parameters are loaded.
        if (isFrontCameraOnly()) {
            mCameraNum++;
            mCameraId = sCAMERA_FRONT;
        }
        
        initialiseSKUSetting(context);

        mProConfig = new ProConfig();
        // ParamManager receives mProConfig, so the ProConfig must exist before this line.
        mCamParamManager = new ParamManager(this, mProConfig);
        mCamParamManager.loadCamParam(context, false);
        
        resetLandscapeMode(context, this);
        // This is allocated after loadCamParam, so anything loading put in this field is replaced.
        // It has two rows, each with one flag per BeautyProp value.
        mBeautyToastDismiss = new boolean[2][sBeautyPropNum];
        Arrays.fill(mBeautyToastDismiss[0], false);
        Arrays.fill(mBeautyToastDismiss[1], false);

        // The camera id is checked last, after the front-only switch and the loading of
        // parameters, because either of those can leave a value here.
        mCameraId = checkValidCameraId(mCameraId);

        // The elapsed milliseconds cover the whole constructor, including loading parameters.
        long end_time = System.currentTimeMillis();
        Log.v("CameraApp", "param init, time usage=" + (end_time - start_time));
    }


    /**
     * Maps a burst setting to a shot count: BURST_OFF gives 1, FAST, SLOW and TURBO give 100, and
     * any other value gives 0. Null is compared by reference, so it also returns 0 rather than
     * throwing.
     */
    public static int getBurstNum(Burst burst) {
        if (burst == Burst.BURST_OFF) {
            return 1;
        }
        if (burst == Burst.BURST_FAST || burst == Burst.BURST_SLOW
                || burst == Burst.BURST_TURBO) {
            return 100;
        } else {
            return 0;
        }
    }

}
