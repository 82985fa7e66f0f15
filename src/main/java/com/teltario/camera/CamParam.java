/*
 * Holds the camera app's settings and the lookup tables its menus draw from, and works out for
 * each camera which picture sizes, video sizes, flash, focus, metering and mode choices the
 * hardware offers. The constructor counts the cameras and checks that the static tables have one
 * row per CameraSize and Mode constant. It then reads camera info, hands this object to a
 * ParamManager that applies stored settings, and settles on a valid camera id. Once a
 * Camera.Parameters object exists, initialisePictureSize and initialiseVideoSize fill the static
 * per-camera tables and the active option maps, which the getters and getResourceList pass to the
 * UI. The tables are shaped [camera][row][slot], with -1 marking an empty slot. Most tables are
 * static and shared by all instances; a user count, raised by the constructor and lowered by
 * onDispatch, clears them through eraseReference when it reaches zero.
 */
package com.teltario.camera;
import com.teltario.camera.config.BeautyProp;
import com.teltario.camera.config.CameraMode;
import com.teltario.camera.config.CameraSize;
import com.teltario.camera.config.Mode;
import com.teltario.camera.feature.CameraCustomizeFeature;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.util.SparseArray;
import com.teltario.camera.component.ModeTutorialView;
import com.teltario.camera.config.AntiBanding;
import com.teltario.camera.config.Burst;
import com.teltario.camera.config.CloudType;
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
import com.teltario.camera.config.PowerSaving;
import com.teltario.camera.config.PreviewTime;
import com.teltario.camera.config.ProConfig;
import com.teltario.camera.config.Ratio;
import com.teltario.camera.config.SaveTo;
import com.teltario.camera.config.SelfShotsFace;
import com.teltario.camera.config.SettingItemType;
import com.teltario.camera.config.ShutterMode;
import com.teltario.camera.config.Size;
import com.teltario.camera.config.SlowMotion480P;
import com.teltario.camera.config.SlowMotion720P;
import com.teltario.camera.config.SlowMotionAP;
import com.teltario.camera.config.TimeLapseInterval;
import com.teltario.camera.config.VolumeKey;
import com.teltario.camera.config.WhiteBalance;
import com.teltario.camera.util.BroadcastManager;
import com.teltario.camera.util.DumpInfo;
import com.teltario.camera.util.SystemProperties;
import com.teltario.camera.util.Utility;
import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * This class records all camera parameters
 *
 */
public class CamParam {
	
    // default mode
    protected static final Mode DEF_STILL_MODE = Mode.NORMAL;
    /**
     * Taken from CameraCustomizeFeature when the class loads. setHardcodeParam writes it into
     * every camera's video mode slot, then switches a camera to VIDEO_NORMAL when
     * getModeSupportedList(DEF_VIDEO_MODE) is false for that camera.
     */
    protected static final Mode DEF_VIDEO_MODE = CameraCustomizeFeature.getDefVideoMode();

	// Mode list
	public static final int mCamNum = CameraMode.values().length;
	public static final String sModeFilenamePreffix = "_";
	public static final String sModeVideoPreffix = "v";
	
	/**
	 * Column positions inside a row of sModeResList: 1 is the title string, 2 the Mode ordinal, 4
	 * the widget icon and 5 the widget button drawable. For the HDR row, row[sModeResParamIndex]
	 * equals Mode.HDR.ordinal().
	 */
	public static final int sModeResStringIndex = 1;
	public static final int sModeResParamIndex = 2;
	public static final int sModeResWidgetIcIndex = 4;
	public static final int sModeResWidgetBtnIndex = 5;

	// adjust beauty start
	public static final int sBeautyPropNum = BeautyProp.values().length;
	public static final int sSmartSceneType = 3;

	/**
	 * Supplied by CameraCustomizeFeature and read once when the class loads, so the array
	 * reference stays fixed for the life of the process.
	 */
	public static final int[] sBeautyLevelTopValue = CameraCustomizeFeature.getBeautyLevelTopValueList();
	/**
	 * Eleven whole levels from 0 to 10, stored as floats. resetBeautyProp casts entries back to
	 * int, so sBeautyLevelRange[5] gives level 5 and sBeautyLevelRange[0] gives 0.
	 */
	public static final float[] sBeautyLevelRange = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
	/**
	 * Label text paired by index with sBeautyLevelRange, so index 7 displays level 7.
	 */
	public static final String[] sBeautyLevelRangeString = {"0", "1", "2", "3", " 4", "5", "6", "7", "8", "9", "10"};

	public static final String ASUS_BEAUTY_OFF = "0,0";
	// adjust beauty end

	// Interface
	public static final String ASUS_TRUE  = "true";
	/**
	 * Each group holds different spellings of an on or off value. They are distinct strings, so a
	 * check for "on" does not accept "enable".
	 */
	public static final String ASUS_ENABLE  = "enable";
	public static final String ASUS_ON  = "on";

	public static final String ASUS_FALSE  = "false";
	public static final String ASUS_DISABLE  = "disable";
	public static final String ASUS_OFF  = "off";

	public static final String ASUS_AUTO  = "auto";

	public static final String ASUS_V_GRYO_MOVE = "moving";
    public static final String ASUS_V_FRAME_RATE = "asus_frame_rate";
	/**
	 * The same key that initialisePictureSize reads, as a literal, from Camera.Parameters. A
	 * missing value, or "enable" in any case, lets the landscape picture tables be built when
	 * landscape view is enabled.
	 */
	public static final String ASUS_V_PAD_LANDSCAPE = "pad_landscape";

    /**
     * Parameter keys used with Camera.Parameters, which looks values up by exact string. Each key
     * has to be copied as written, including case and the mix of dashes and underscores.
     */
    public static final String ASUS_MODE_KEY = "mode";
    public static final String ASUS_VIDEO_STABILIZATION_KEY = "asus_video_stabilization";
    public static final String ASUS_EIS_KEY = "EIS";
    public static final String ASUS_SMART_BACKLIGHT_KEY = "smart_backlight";
    public static final String ASUS_LOW_LIGHT_VIDEO_KEY = "low_light_video";
    public static final String ASUS_DETECT_LIGHT_KEY = "detect_light";
	public static final String ASUS_DETECT_CB_MODE_KEY = "detect_mode";
	public static final String ASUS_DETECT_CB_ISO_KEY = "detect_iso";
	public static final String ASUS_DETECT_CB_SHUTTER_KEY = "detect_shutter";

	public static final String ASUS_IMAGE_OPTIMIZE_KEY = "image_optimize";
	public static final String ASUS_VIDEO_OPTIMIZE_KEY = "video_optimize";

	public static final String ASUS_PP_AURA_KEY = "aura-value";
	public static final String ASUS_PP_BEAUTY_KEY = "asus_beauty";
	public static final String ASUS_PP_SRES_KEY = "asus_super_resolution";
	public static final String ASUS_PP_METERING_KEY = "metering_mode";
	public static final String ASUS_PP_HDR_KEY = "hdr";
	public static final String ASUS_PP_ISO_KEY = "iso";
	public static final String ASUS_PP_TAE = "asus_tae";
	public static final String ASUS_PP_3DNR = "3d-nr";
	public static final String ASUS_PP_NR_CB = "3d_nr_is_applied";
	public static final String ASUS_BURST_NUM = "burst-num";
    public static final String ASUS_BURST_SPEED = "burst-num-per-sec";
    public static final String ASUS_ULTRA_PIXEL_KEY = "ultra_pixels_mode";

	/**
	 * Keys in the same string form Camera.Parameters uses for zoom, rotation, GPS position and
	 * JPEG quality.
	 */
	public static final String PKEY_ZOOM_KEY = "zooming";
	public static final String PKEY_ROTATION = "rotation";
	public static final String PKEY_POS_LONGITUDE = "gps-longitude";
	public static final String PKEY_POS_LATITUDE = "gps-latitude";
	public static final String PKEY_POS_ALTITUDE = "gps-altitude";
	public static final String PKEY_JPEG_QUALITY = "jpeg-quality";

    public static final String ASUS_SLOW_MOTION_KEY = "video-hfr";
    public static final String ASUS_TIME_SHIFT = "asus_time_shift";
	public static final String ASUS_TIME_SHIFT_FPS = "asus_time_shift_fps";

	/**
	 * The detection levels are single bits: 1, 2, 4 and 8. The all-level constant is their OR, 1 |
	 * 2 | 4 | 8 = 15.
	 */
	public static final int ASUS_DETECT_CB_HDR_LEVEL = 4;
	public static final int ASUS_DETECT_CB_AUTO_LOWLIGHT_LEVEL = 8;
	public static final int ASUS_DETECT_CB_ALL_LEVEL = 15;
	public static final int ASUS_DETECT_CB_HILIGHT_LEVEL1 = 1;
	public static final int ASUS_DETECT_CB_HILIGHT_LEVEL2 = 2;

	// Size
	private static int[] sDEF_3GP_SIZE = {CameraSize._352_288.ordinal(), CameraSize._352_288.ordinal()};
	/**
	 * Default video size for each camera as a CameraSize ordinal, indexed by camera id, so ids
	 * above 1 run past it. setVideoSize swaps an entry for the first supported row's size when its
	 * own is not supported, and checkValidVideoSize and resetCamParam start from it.
	 */
	protected static int[] sDEF_MP4_SIZE = {CameraSize._1920_1088.ordinal(), CameraSize._1920_1088.ordinal()};
	/**
	 * Default for the video effect size. resetCamParam copies it into mVideoEffectSize and looks
	 * up its profile id.
	 */
	protected static int sDEF_VIDEO_EFFECT_SIZE = CameraSize._640_480.ordinal();
	/**
	 * Fallback for the low light video size. checkVaildLowLightVideoSize and resetCamParam write
	 * this row's width and height when the saved size is not in the video table.
	 */
	protected static int sDEF_VIDEO_LOW_LIGHT_SIZE = CameraSize._1280_720.ordinal();
	protected static int[] sDEF_MMS_SIZE = {CameraSize._176_144.ordinal(), CameraSize._176_144.ordinal()};
	/**
	 * Per-camera default picture size as a CameraSize ordinal. initialisePictureSize overwrites
	 * the current camera's entry with the largest supported size of the chosen ratio, and
	 * checkValidPictureSize falls back to it when the saved size is missing.
	 */
	protected static int[] sDEF_CAMERA_SIZE = {CameraSize._4160_2340.ordinal(), CameraSize._4160_2340.ordinal()};
	/**
	 * Landscape counterpart of sDEF_CAMERA_SIZE, used when the pad landscape tables are built.
	 * resetCamParam reads only its first entry.
	 */
	protected static int[] sDEF_CAMERA_LANDSCAPE_SIZE = {CameraSize._3072_1728_PAD_LAND.ordinal(),
			CameraSize._3072_1728_PAD_LAND.ordinal()};
	/**
	 * Default GIF size per camera. checkValidGifPictureSize(0) falls back to it, and resetCamParam
	 * copies it only when the entry is 0 or more.
	 */
	protected static int[] sDEF_CAMERA_GIF_SIZE = {CameraSize._1280_720.ordinal(), CameraSize._1280_720.ordinal()};
	/**
	 * Replaced for the current camera by initializePanoramaPictureSizeList with the feature's
	 * panorama input size.
	 */
	protected static int[] sDEF_CAMERA_PANORAMA_SIZE = {CameraSize._1280_720.ordinal(), CameraSize._1280_720.ordinal()};
	/**
	 * Overwritten for the current camera in initialisePictureSize with the miniature input size
	 * from CameraCustomizeFeature.
	 */
	protected static int[] sDEF_CAMERA_MINIATURE_SIZE = {CameraSize._1920_1080.ordinal(),
			CameraSize._1920_1080.ordinal()};
	/**
	 * Overwritten for the current camera in initialisePictureSize with the sphere input size from
	 * CameraCustomizeFeature.
	 */
	protected static int[] sDEF_CAMERA_SPHERE_SIZE = {CameraSize._1024_768.ordinal(), CameraSize._1024_768.ordinal()};
	/**
	 * GIF default for landscape. checkValidGifPictureSize(2) falls back to it, and resetCamParam
	 * writes it into camera slot 0.
	 */
	protected static int[] sDEF_CAMERA_GIF_LANDSCAPE_SIZE = {CameraSize._1280_720_PAD_LAND.ordinal(),
			CameraSize._1280_720_PAD_LAND.ordinal()};
	/**
	 * Three slots that setVideoSnapshotSize fills with the positions CameraCustomizeFeature
	 * reports for indexes 0 to 2. initialisePictureSize fills them with -1 before each normal-mode
	 * scan, so a slot whose row was never scanned stays -1.
	 */
	protected static int[] sDEF_VIDEO_SNAPSHOT_LIST = new int[3];
	public static final int mClingPageNum = 5;

    /**
     * Video quality rows cached as [video mode index][entry][6]. getVideoQualityList builds it
     * when null, and initialiseVideoSize and eraseReference set it back to null so the next read
     * rebuilds it from the current profiles.
     */
    static private int[][][] sQualityList;
    /**
     * One-entry cache for getMmsVideoQualityList, cleared by eraseReference.
     */
    static private int[][][] sMmsQualityList;
	/**
	 * One flag per VIDEO_QUALITY entry. initialiseVideoSize sets each flag from
	 * CamcorderProfile.hasProfile, and getVideoProfile clears a flag when CamcorderProfile.get
	 * throws. getVideoProfile reads this array without a null check, so initialiseVideoSize must
	 * run first.
	 */
	static private boolean[] sAvailableVideo;

	public static final int sScreenTypeNum =3;
	/**
	 * Screen type values carried by column 3 of sCameraSize and by row 3 of the size tables.
	 * getCameraSize and getCameraGifSize switch to the landscape tables only for type 2.
	 */
	public static final int sScreenType_Normal = 0;
	public static final int sScreenType_Wide = 1;
	public static final int sScreenType_Landscape = 2;
	/**
	 * Bit form of each screen type, 1 << type. setCameraSize takes a sum of these: 3 allows normal
	 * and wide rows, 4 only landscape rows, and 1 only normal rows.
	 */
	public static final int sScreenType_Normal_Binary = 1;
	public static final int sScreenType_Wide_Binary = 2;
	public static final int sScreenType_Landscape_Binary = 4;

	/**
	 * Frame cap chosen once at class load: 50 on devices that
	 * CameraCustomizeFeature.is4GHighendDevice() accepts, 30 otherwise.
	 */
	public static final int GIF_MAX_IMAGES = CameraCustomizeFeature.is4GHighendDevice() ? 50 : 30;
	public static final int THUNDER_BURST_MAX_IMAGE = 25;
	/**
	 * Uses the same device check as GIF_MAX_IMAGES and gives 41 or 31 images.
	 */
	public static final int TIMESHIFT_BURST_MAX_IMAGE_HIGHEND = CameraCustomizeFeature.is4GHighendDevice() ? 41 : 31;
	public static final int TIMESHIFT_BURST_MAX_IMAGE = 16;

	public static final int SELFSHOTS_MAX_IMAGES = 3;
	public static final int PICCLEAR_MAX_IMAGES = 5;
    /**
     * Matches the count getBurstNum returns for the fast, slow and turbo burst settings.
     */
    public static final int MAX_BURST_NUM = 100;

	public static final int PICZOOM_MAX_IMAGE = 4;

	public static final float RATIO_OF_OPTICAL_TO_TOTAL_IN_ZOOM_BAR = 1.0f;
	/**
	 * initialiseZoom compares zoom ratios with these same numbers, written there as literals.
	 * Camera.Parameters reports zoom ratios times 100, so 300 is 3x and 1200 is 12x. A ratio above
	 * 1200 at either end of the list allows optical zoom, and the first index at 300 or more
	 * becomes sOpticalZoomValueThreshold.
	 */
	public static final int ZOOM_LEVEL_FOR_OPTICAL_ZOOM_OPTICAL = 300;
	public static final int ZOOM_LEVEL_FOR_OPTICAL_ZOOM_TOTAL = 1200;

    /**
     * Not final. initialiseMMSVideoModeEnableness sets it to 300, or to 1024 when the product name
     * starts with the one operator prefix it checks.
     */
    static public int MMS_MAX_SIZE = 300;
    public static final int YOUTUBE_MAX_TIME = 900; // 15 mins = 15*60 secs
    public static final int VOLUME_SHUTTER_DELAY_TIME = 500; // 500 ms
	public static final int PICTURE_QUALITY = 90;
	public static final int JPEG_LEVEL = 80;

	// String
	public static final String IMAGE = "image";
	public static final String IMAGE_ = "image/*";
	public static final String IMAGE_JPEG = "image/jpeg";
	public static final String IMAGE_GIF = "image/gif";
	public static final String IMAGE_PREFIX = "PIC";
	public static final String IMAGE_SUFFIX = ".jpg";
    public static final String GIF_SUFFIX = ".gif";
	public static final String ALL_ = "*/*";

	public static final String VIDEO = "video";
	public static final String VIDEO_ = "video/*";
	public static final String VIDEO_MP4 = "video/mp4";
	public static final String VIDEO_3GP = "video/3gpp";
	public static final String VIDEO_PREFIX = "VID";
	public static final String VIDEO_3GP_SUFFIX = ".3gp";
	public static final String VIDEO_MP4_SUFFIX = ".mp4";

	public static final String PHOTO_INFO = "photo-info";
	public static final String MODE_VIDEO = "video";
	public static final String MODE_CAMERA = "camera";


	public static final int VIDEO_1080P = 1080;
	public static final int VIDEO_720P = 720;
	public static final int VIDEO_480P = 480;

	public static final int MAX_ITEM_IN_LIST = 6;

	/**
	 * Set by other classes and read by updateModeList. An image capture intent hides the video
	 * modes, a video capture intent hides the still modes, and either one keeps only the modes
	 * whose ModeInfo allows intents.
	 */
	public static boolean sIsImageCaptureIntentMode = false;
	public static boolean sIsVideoCaptureIntentMode = false;
	/**
	 * When set, updateModeList keeps only the modes flagged isShowInMultiDisplay.
	 */
	public static boolean sIsMultiDisplayMode = false;

	/**
	 * mBatteryLevel starts at this value.
	 */
	public static final int BATTERY_LEVEL_INITIAL = -1;
	public static final int BATTERY_LEVEL_EXTREMELY = 5;
	public static final int BATTERY_LEVEL_BEWARE = 15;

    // preview durations in ms
    public static final int PREVIEW_UNLIMITED_VALUE  = 0;
    public static final int PREVIEW_1_SEC_VALUE  = 1000;
    public static final int PREVIEW_3_SEC_VALUE  = 3000;
    public static final int PREVIEW_5_SEC_VALUE  = 5000;

    /**
     * Holds only static tables. Each row of sModeResList holds, in order, the mode button drawable,
     * the title string, the Mode ordinal, the mode icon, the widget icon and the widget button
     * drawable. A 0 is never a valid Android resource id, so the 0 in the first column of the
     * AUTO_LOW_LIGHT, VIDEO_MINIATURE and VIDEO_EFFECT rows means those modes have no button. The
     * PLUGIN_MODE row has no resource at all. Code reading the table has to check for 0 before
     * loading. The ordinals are read when the class loads, so reordering Mode changes column 2 but not
     * the order of the rows.
     */
	// ///////////////////////////////
	// Common Parameter
	// ///////////////////////////////

	public static final int[][] sModeResList = {
			{ com.teltario.miniviewer.R.drawable.mode_btn_smart, com.teltario.commonui.R.string.mode_camera_atuo, Mode.NORMAL.ordinal(),
					com.teltario.miniviewer.R.drawable.mode_ic_auto, com.teltario.miniviewer.R.drawable.mode_widget_ic_auto, com.teltario.miniviewer.R.drawable.mode_widget_btn_auto },
			{ com.teltario.miniviewer.R.drawable.mode_btn_manual, com.teltario.commonui.R.string.mode_professional,
					Mode.PRO_NORMAL.ordinal(), com.teltario.miniviewer.R.drawable.mode_ic_manual,
					com.teltario.miniviewer.R.drawable.mode_widget_ic_manual, com.teltario.miniviewer.R.drawable.mode_widget_btn_manual },
			{ com.teltario.miniviewer.R.drawable.mode_btn_beautifucation, com.teltario.commonui.R.string.mode_beauty,
					Mode.BEAUTIFICATION.ordinal(), com.teltario.miniviewer.R.drawable.mode_ic_beautification,
							com.teltario.miniviewer.R.drawable.mode_widget_ic_beautification, com.teltario.miniviewer.R.drawable.mode_widget_btn_beautification },
			{ com.teltario.miniviewer.R.drawable.mode_btn_hdr, com.teltario.commonui.R.string.title_HDR, Mode.HDR.ordinal(),
					com.teltario.miniviewer.R.drawable.mode_ic_hdr, com.teltario.miniviewer.R.drawable.mode_widget_ic_hdr, com.teltario.miniviewer.R.drawable.mode_widget_btn_hdr },
			{ com.teltario.miniviewer.R.drawable.mode_btn_panorama, com.teltario.commonui.R.string.mode_panorama, Mode.NORMAL_PANORAMA.ordinal(),
					com.teltario.miniviewer.R.drawable.mode_ic_panorama, com.teltario.miniviewer.R.drawable.mode_widget_ic_panorama, com.teltario.miniviewer.R.drawable.mode_widget_btn_panorama },
			{ com.teltario.miniviewer.R.drawable.mode_btn_panorama, com.teltario.commonui.R.string.mode_panorama, Mode.BURST_PANORAMA.ordinal(),
					com.teltario.miniviewer.R.drawable.mode_ic_panorama, com.teltario.miniviewer.R.drawable.mode_widget_ic_panorama, com.teltario.miniviewer.R.drawable.mode_widget_btn_panorama },
			{ com.teltario.miniviewer.R.drawable.mode_btn_gif, com.teltario.commonui.R.string.mode_gif, Mode.GIF.ordinal(),
					com.teltario.miniviewer.R.drawable.mode_ic_gif, com.teltario.miniviewer.R.drawable.mode_widget_ic_gif, com.teltario.miniviewer.R.drawable.mode_widget_btn_gif },
			{ com.teltario.miniviewer.R.drawable.mode_btn_night, com.teltario.commonui.R.string.mode_night, Mode.NIGHT.ordinal(),
					com.teltario.miniviewer.R.drawable.mode_ic_night, com.teltario.miniviewer.R.drawable.mode_widget_ic_night, com.teltario.miniviewer.R.drawable.mode_widget_btn_night },
			{ com.teltario.miniviewer.R.drawable.mode_btn_low_light, com.teltario.commonui.R.string.mode_hi_light,
					Mode.HI_LIGHT.ordinal(), com.teltario.miniviewer.R.drawable.mode_ic_lowlight, com.teltario.miniviewer.R.drawable.mode_widget_ic_lowlight,
					com.teltario.miniviewer.R.drawable.mode_widget_btn_lowlight },
			{ com.teltario.miniviewer.R.drawable.mode_btn_smart_remove,
					com.teltario.commonui.R.string.mode_clear_pic, Mode.PIC_CLEAR.ordinal(), com.teltario.miniviewer.R.drawable.mode_ic_smartremove,
							com.teltario.miniviewer.R.drawable.mode_widget_ic_smartremove, com.teltario.miniviewer.R.drawable.mode_widget_btn_smartremove },
			{ com.teltario.miniviewer.R.drawable.mode_btn_all_smiles, com.teltario.commonui.R.string.mode_best_pic,
					Mode.BEST_PIC.ordinal(), com.teltario.miniviewer.R.drawable.mode_ic_allsmiles, com.teltario.miniviewer.R.drawable.mode_widget_ic_allsmiles,
					com.teltario.miniviewer.R.drawable.mode_widget_btn_allsmiles },
			{ com.teltario.miniviewer.R.drawable.mode_btn_time_rewind, com.teltario.commonui.R.string.mode_time_shift,
					Mode.TIME_SHIFT.ordinal(), com.teltario.miniviewer.R.drawable.mode_ic_timerewind, com.teltario.miniviewer.R.drawable.mode_widget_ic_timerewind,
					com.teltario.miniviewer.R.drawable.mode_widget_btn_timerewind },
			{ com.teltario.miniviewer.R.drawable.mode_btn_sphere, com.teltario.commonui.R.string.mode_sphere, Mode.SPHERE.ordinal(),
					com.teltario.miniviewer.R.drawable.mode_ic_sphere, com.teltario.miniviewer.R.drawable.mode_widget_ic_sphere, com.teltario.miniviewer.R.drawable.mode_widget_btn_sphere },
			{ com.teltario.miniviewer.R.drawable.mode_btn_selfie, com.teltario.commonui.R.string.mode_self_shots, Mode.SELF_SHOTS.ordinal(),
					com.teltario.miniviewer.R.drawable.mode_ic_selfie, com.teltario.miniviewer.R.drawable.mode_widget_ic_selfie, com.teltario.miniviewer.R.drawable.mode_widget_btn_selfie },
			{ com.teltario.miniviewer.R.drawable.mode_btn_miniature, com.teltario.commonui.R.string.mode_miniature,
					Mode.MINIATURE.ordinal(), com.teltario.miniviewer.R.drawable.mode_ic_miniature, com.teltario.miniviewer.R.drawable.mode_widget_ic_miniature,
					com.teltario.miniviewer.R.drawable.mode_widget_btn_miniature },
			{ com.teltario.miniviewer.R.drawable.mode_btn_depth_of_field, com.teltario.commonui.R.string.mode_defocus,
					Mode.DEFOCUS.ordinal(), com.teltario.miniviewer.R.drawable.mode_ic_depth_of_field, com.teltario.miniviewer.R.drawable.mode_widget_ic_depth_of_field,
					com.teltario.miniviewer.R.drawable.mode_widget_btn_depth_of_field },
			{ com.teltario.miniviewer.R.drawable.mode_btn_effect, com.teltario.commonui.R.string.mode_effect, Mode.EFFECT.ordinal(),
					com.teltario.miniviewer.R.drawable.mode_ic_effect, com.teltario.miniviewer.R.drawable.mode_widget_ic_effect, com.teltario.miniviewer.R.drawable.mode_widget_btn_effect },
			{ com.teltario.miniviewer.R.drawable.mode_btn_panoselfie,
					com.teltario.commonui.R.string.mode_pano_selfie, Mode.PANO_SELFIE.ordinal(), com.teltario.miniviewer.R.drawable.mode_ic_selfie_panorama,
							com.teltario.miniviewer.R.drawable.mode_widget_ic_selfie_panorama, com.teltario.miniviewer.R.drawable.mode_widget_btn_selfie_panorama },
			{ com.teltario.miniviewer.R.drawable.mode_btn_super_resolution,
					com.teltario.commonui.R.string.mode_super_resolution, Mode.SUPER_RESOLUTION.ordinal(), com.teltario.miniviewer.R.drawable.mode_ic_super_resolution,
							com.teltario.miniviewer.R.drawable.mode_widget_ic_super_resolution, com.teltario.miniviewer.R.drawable.mode_widget_btn_super_resolution },
							{ 0, com.teltario.commonui.R.string.mode_camera_atuo, Mode.AUTO_LOW_LIGHT.ordinal(),
								com.teltario.miniviewer.R.drawable.mode_ic_auto, com.teltario.miniviewer.R.drawable.mode_widget_ic_auto, com.teltario.miniviewer.R.drawable.mode_widget_btn_auto },
								{ com.teltario.miniviewer.R.drawable.mode_btn_super_resolution,
									com.teltario.commonui.R.string.mode_barcode_scanner, Mode.BARCODE_SCANNER.ordinal(), com.teltario.miniviewer.R.drawable.mode_ic_auto,
									com.teltario.miniviewer.R.drawable.mode_widget_ic_auto, com.teltario.miniviewer.R.drawable.mode_widget_btn_auto },
									{ com.teltario.miniviewer.R.drawable.mode_btn_zenflash,
										com.teltario.commonui.R.string.mode_zen_flash, Mode.ZEN_FLASH.ordinal(), com.teltario.miniviewer.R.drawable.mode_ic_auto,
										com.teltario.miniviewer.R.drawable.mode_widget_ic_auto, com.teltario.miniviewer.R.drawable.mode_widget_btn_auto },
										{0, 0, Mode.PLUGIN_MODE.ordinal(), 0, 0, 0},
										{ com.teltario.miniviewer.R.drawable.mode_btn_smart, com.teltario.commonui.R.string.video_normal_mode,
											Mode.MMS_VIDEO.ordinal(), com.teltario.miniviewer.R.drawable.mode_ic_auto, com.teltario.miniviewer.R.drawable.mode_widget_ic_auto, com.teltario.miniviewer.R.drawable.mode_widget_btn_auto },
											{ com.teltario.miniviewer.R.drawable.mode_btn_smart, com.teltario.commonui.R.string.mode_camera_atuo,
												Mode.VIDEO_NORMAL.ordinal(), com.teltario.miniviewer.R.drawable.mode_ic_auto,
												com.teltario.miniviewer.R.drawable.mode_widget_ic_auto, com.teltario.miniviewer.R.drawable.mode_widget_btn_auto },
											{ com.teltario.miniviewer.R.drawable.mode_btn_smart, com.teltario.commonui.R.string.mode_camera_atuo,
												Mode.VIDEO_SIMPLE.ordinal(), com.teltario.miniviewer.R.drawable.mode_ic_auto,
												com.teltario.miniviewer.R.drawable.mode_widget_ic_auto, com.teltario.miniviewer.R.drawable.mode_widget_btn_auto },
												{ com.teltario.miniviewer.R.drawable.mode_btn_manual, com.teltario.commonui.R.string.mode_professional,
													Mode.VIDEO_PRO_NORMAL.ordinal(), com.teltario.miniviewer.R.drawable.mode_ic_auto,
													com.teltario.miniviewer.R.drawable.mode_widget_ic_auto, com.teltario.miniviewer.R.drawable.mode_widget_btn_auto },
													{ 0, com.teltario.commonui.R.string.mode_miniature, Mode.VIDEO_MINIATURE.ordinal(),
													com.teltario.miniviewer.R.drawable.mode_ic_miniature, com.teltario.miniviewer.R.drawable.mode_widget_ic_auto, com.teltario.miniviewer.R.drawable.mode_widget_btn_auto },
													{ com.teltario.miniviewer.R.drawable.mode_btn_highspeed,
													com.teltario.commonui.R.string.video_high_speed_mode, Mode.VIDEO_HIGH_SPEED.ordinal(),
													com.teltario.miniviewer.R.drawable.mode_ic_auto, com.teltario.miniviewer.R.drawable.mode_widget_ic_highspeed, com.teltario.miniviewer.R.drawable.mode_widget_btn_highspeed },
													{ com.teltario.miniviewer.R.drawable.mode_btn_slowmotion, com.teltario.commonui.R.string.video_slow_motion_mode,
														Mode.VIDEO_SLOW_MOTION.ordinal(), com.teltario.miniviewer.R.drawable.mode_ic_auto,
														com.teltario.miniviewer.R.drawable.mode_widget_ic_slowmotion, com.teltario.miniviewer.R.drawable.mode_widget_btn_slowmotion },
														{ com.teltario.miniviewer.R.drawable.mode_btn_slowmotion, com.teltario.commonui.R.string.video_slow_motion_mode,
															Mode.VIDEO_SLOW_MOTION_AP.ordinal(), com.teltario.miniviewer.R.drawable.mode_ic_auto, com.teltario.miniviewer.R.drawable.mode_widget_ic_timelapse, com.teltario.miniviewer.R.drawable.mode_widget_btn_timelapse },
															{ com.teltario.miniviewer.R.drawable.mode_btn_timelapse,
															com.teltario.commonui.R.string.video_time_lapse_interval, Mode.VIDEO_TIME_LAPSE_INTERVAL.ordinal(),
															com.teltario.miniviewer.R.drawable.mode_ic_auto, com.teltario.miniviewer.R.drawable.mode_widget_ic_timelapse, com.teltario.miniviewer.R.drawable.mode_widget_btn_timelapse },
															{ com.teltario.miniviewer.R.drawable.mode_btn_low_light, com.teltario.commonui.R.string.video_low_light,
																Mode.VIDEO_LOW_LIGHT.ordinal(), com.teltario.miniviewer.R.drawable.mode_ic_lowlight, com.teltario.miniviewer.R.drawable.mode_widget_ic_auto, com.teltario.miniviewer.R.drawable.mode_widget_btn_auto },
																{ 0, com.teltario.commonui.R.string.mode_effect, Mode.VIDEO_EFFECT.ordinal(),
																com.teltario.miniviewer.R.drawable.mode_ic_auto, com.teltario.miniviewer.R.drawable.mode_widget_ic_auto, com.teltario.miniviewer.R.drawable.mode_widget_btn_auto } };



/**
 * Entry i belongs to row i of sModeResList, and both have 34 entries. A mode added to or removed
 * from one table needs the same change at the same position in the other. The two panorama rows
 * share "PN", the two slow motion rows share "SM", VIDEO_NORMAL and VIDEO_SIMPLE share "NOR", and
 * the PLUGIN_MODE row has the empty suffix.
 */
public static final String[] sModeValueSuffixList = { "NOR", "PRO",
	"BF","HDR", "PN", "PN", "GIF", "NT", "LL", "SR","AS", "TR", "PS","SF", "MT", "DF", 
	"EFF", "PNSF","SRES","ALL","BS","ZF", "","MMS","NOR", "NOR", "PRO", "MT", "HS", "SM", "SM", "TL", "LL", "EFF"};

/**
 * Each row is width, height and label string, then a column that is 0 on 4:3 and 11:9 sizes, 1 or
 * 2 on wide sizes, and -1 on 800x600 and 720x480. The last two columns are 0 in every row. Rows
 * are matched by position with sVideoSizePerSec and sCameraSizePerCapture, which also have 68 rows
 * each, one per CameraSize constant. The repeated 1920x1088, 1280x720 and 640x480 rows must therefore
 * stay, because deleting or inserting a row shifts the meaning of every later index in all three
 * tables. The rows are not
 * sorted by size either: 3840x2160 sits at index 41.
 */
public static final int[][] sCameraSize = {
	{ 5488, 4112, com.teltario.commonui.R.string.resolution_size_5488_4112, 0, 0, 0 },
	{ 5488, 3088, com.teltario.commonui.R.string.resolution_size_5488_3088, 1, 0, 0 },
	{ 5472, 4104, com.teltario.commonui.R.string.resolution_size_5472_4104, 0, 0, 0 },
	{ 5472, 3078, com.teltario.commonui.R.string.resolution_size_5472_3078, 1, 0, 0 },
	{ 4656, 3492, com.teltario.commonui.R.string.resolution_size_4656_3492, 0, 0, 0 },
	{ 4608, 3456, com.teltario.commonui.R.string.resolution_size_4608_3456, 0, 0, 0 },
	{ 4224, 3168, com.teltario.commonui.R.string.resolution_size_4224_3168, 0, 0, 0},
	{ 4160, 3120, com.teltario.commonui.R.string.resolution_size_4160_3120, 0, 0, 0},
	{ 4096, 3072, com.teltario.commonui.R.string.resolution_size_4096_3072, 0, 0, 0},
	{ 4656, 2620, com.teltario.commonui.R.string.resolution_size_4656_2620, 1, 0, 0 },
	{ 4224, 2376, com.teltario.commonui.R.string.resolution_size_4224_2376, 1, 0, 0 },
	{ 4160, 2340, com.teltario.commonui.R.string.resolution_size_4160_2340, 1, 0, 0 },
	{ 4096, 2304, com.teltario.commonui.R.string.resolution_size_4096_2304, 1, 0, 0},
	{ 3648, 2736, com.teltario.commonui.R.string.resolution_size_3648_2736, 0, 0, 0},
	{ 3648, 2052, com.teltario.commonui.R.string.resolution_size_3648_2052, 1, 0, 0 },
	{ 3264, 2448, com.teltario.commonui.R.string.resolution_size_3264_2448, 0, 0, 0},
	{ 3360, 1890, com.teltario.commonui.R.string.resolution_size_3360_1890, 1, 0, 0 },
	{ 3264, 1836, com.teltario.commonui.R.string.resolution_size_3264_1836, 1, 0, 0 },
	{ 3328, 1872, com.teltario.commonui.R.string.resolution_size_3328_1872, 1, 0, 0 },
	{ 3200, 2400, com.teltario.commonui.R.string.resolution_size_3200_2400, 0, 0, 0},
	{ 3200, 1800, com.teltario.commonui.R.string.resolution_size_3200_1800, 1, 0, 0 },
	{ 3120, 1752, com.teltario.commonui.R.string.resolution_size_3120_1752, 2, 0, 0 },
	{ 3072, 1728, com.teltario.commonui.R.string.resolution_size_3072_1728, 2, 0, 0 },
	{ 2744, 2056, com.teltario.commonui.R.string.resolution_size_2744_2056, 0, 0, 0 },
	{ 2744, 1544, com.teltario.commonui.R.string.resolution_size_2744_1544, 1, 0, 0 },
	{ 2592, 1944, com.teltario.commonui.R.string.resolution_size_2592_1944, 0, 0, 0},
	{ 2592, 1458, com.teltario.commonui.R.string.resolution_size_2592_1458, 1, 0, 0 },
	{ 2592, 1456, com.teltario.commonui.R.string.resolution_size_2592_1456, 1, 0, 0 },
	{ 2560, 1920, com.teltario.commonui.R.string.resolution_size_2560_1920, 0, 0, 0},
	{ 2560, 1440, com.teltario.commonui.R.string.resolution_size_2560_1440, 1, 0, 0 },
	{ 2560, 1440, com.teltario.commonui.R.string.resolution_size_2560_1440, 2, 0, 0 },
	{ 2400, 1800, com.teltario.commonui.R.string.resolution_size_2400_1800, 0, 0, 0},
	{ 2328, 1748, com.teltario.commonui.R.string.resolution_size_2328_1748, 0, 0, 0 },
	{ 2328, 1314, com.teltario.commonui.R.string.resolution_size_2328_1314, 1, 0, 0 },
	{ 2304, 1296, com.teltario.commonui.R.string.resolution_size_2304_1296, 2, 0, 0 },
	{ 2112, 1584, com.teltario.commonui.R.string.resolution_size_2112_1584, 0, 0, 0},
	{ 2080, 1560, com.teltario.commonui.R.string.resolution_size_2080_1560, 0, 0, 0},
	{ 2112, 1188, com.teltario.commonui.R.string.resolution_size_2112_1188, 1, 0, 0 },
	{ 2080, 1170, com.teltario.commonui.R.string.resolution_size_2080_1170, 1, 0, 0 },
	{ 2048, 1536, com.teltario.commonui.R.string.resolution_size_2048_1536, 0, 0, 0 },
	{ 2048, 1152, com.teltario.commonui.R.string.resolution_size_2048_1152, 1, 0, 0 },
	{ 3840, 2160, com.teltario.commonui.R.string.resolution_size_3840_2160, 1, 0, 0 },
	{ 1920, 1440, com.teltario.commonui.R.string.resolution_size_1920_1440, 0, 0, 0 },
	{ 1920, 1088, com.teltario.commonui.R.string.resolution_size_1920_1088, 2, 0, 0 },
	{ 1920, 1088, com.teltario.commonui.R.string.resolution_size_1920_1088, 1, 0, 0 },
	{ 1920, 1088, com.teltario.commonui.R.string.resolution_size_1920_1088, 1, 0, 0 },
	{ 1920, 1080, com.teltario.commonui.R.string.resolution_size_1920_1080, 1, 0, 0 },
	{ 1920, 1080, com.teltario.commonui.R.string.resolution_size_1920_1080, 1, 0, 0 },
	{ 1600, 1200, com.teltario.commonui.R.string.resolution_size_1600_1200, 0, 0, 0 },
	{ 1600, 900,  com.teltario.commonui.R.string.resolution_size_1600_900, 1, 0, 0 },
	{ 1536, 864, com.teltario.commonui.R.string.resolution_size_1536_864, 1, 0, 0 },
	{ 1280, 960, com.teltario.commonui.R.string.resolution_size_1280_960, 0, 0, 0 },
	{ 1280, 720,  com.teltario.commonui.R.string.resolution_size_1280_720, 2, 0, 0 },
	{ 1280, 720,  com.teltario.commonui.R.string.resolution_size_1280_720, 1, 0, 0 },
	{ 1280, 720,  com.teltario.commonui.R.string.resolution_size_1280_720, 1, 0, 0 },
	{ 1280, 720,  com.teltario.commonui.R.string.resolution_size_1280_720, 1, 0, 0 },
	{ 1024, 768, com.teltario.commonui.R.string.resolution_size_1024_768, 0, 0, 0 },
	{ 960, 720, com.teltario.commonui.R.string.resolution_size_960_720, 0, 0, 0 },
	{ 960, 540,  com.teltario.commonui.R.string.resolution_size_960_540, 1, 0, 0 },
	{ 800, 600, com.teltario.commonui.R.string.resolution_size_800_600, -1, 0, 0 },
	{ 720, 480, com.teltario.commonui.R.string.resolution_size_720_480, -1, 0, 0 },
	{ 640, 480, com.teltario.commonui.R.string.resolution_size_640_480, 0, 0, 0 },
	{ 640, 480, com.teltario.commonui.R.string.resolution_size_640_480, 0, 0, 0 },
	{ 640, 480, com.teltario.commonui.R.string.resolution_size_640_480, 0, 0, 0 },
	{ 640, 360, com.teltario.commonui.R.string.resolution_size_640_360, 1, 0, 0 },
	{ 352, 288, com.teltario.commonui.R.string.resolution_size_352_288, 0, 0, 0 },
	{ 320, 240, com.teltario.commonui.R.string.resolution_size_320_240, 0, 0, 0 },
	{ 176, 144, com.teltario.commonui.R.string.resolution_size_176_144, 0, 0, 0 },
};

/**
 * Holds two values per sCameraSize row, in the same row order, and a {0,0} row has no figure. In
 * every non-zero row the first value is the larger. For example, row 41 (3840x2160) holds
 * 2,700,000 and 2,500,000, so 60 seconds at the first value comes to 162,000,000. The field is not
 * final, so the whole table can be replaced at run time.
 */
public static long[][] sVideoSizePerSec = {
	{0,0},
	{0,0},
	{0,0},
	{0,0},
	{0,0},
	{0,0},
	{0,0},
	{0,0},
	{0,0},
	{0,0},
	{0,0},
	{0,0},
	{0,0},
	{0,0},
	{0,0},
	{0,0},
	{0,0},
	{0,0},
	{0,0},
	{0,0},
	{0,0},
	{0,0},
	{0,0},
	{0,0},
	{0,0},
	{0,0},
	{0,0},
	{0,0},
	{0,0},
	{0,0},
	{0,0},
	{0,0},
	{0,0},
	{0,0},
	{0,0},
	{0,0},
	{0,0},
	{0,0},
	{0,0},
	{0,0},
	{0,0},
	{2700000,2500000},
	{0,0},
	{0,0},
	{2700000,2500000},
	{3000000,2800000},
	{2700000,2500000},
	{3000000,2800000},
	{2700000,2500000},
	{0,0},
	{0,0},
	{1700000,1650000},
	{0,0},
	{1700000,1650000},
	{5100000,4950000},
	{5100000,4950000},
	{0,0},
	{0,0},
	{340000,320000},
	{0,0},
	{320000,300000},
	{310000,290000},
	{1550000,1450000},
	{1550000,1450000},
	{0,0},
	{140000,130000},
	{140000,130000},
	{25000,20000},
};

/**
 * Per-capture figure for each sCameraSize row, in the same order; the inline numbers are row
 * indexes. For example, row 41 (3840x2160) holds 2,100,000 and row 67 (176x144) holds 90,000.
 * initialDefaultValue throws if the length differs from the CameraSize count, and the field is not
 * final, so the array can be replaced.
 */
public static long[] sCameraSizePerCapture = { 
/*0*/8000000,
/*1*/6000000,
/*2*/8000000,
/*3*/6000000,
/*4*/6000000,
/*5*/6000000,
/*6*/5000000,
/*7*/5000000,
/*8*/5000000,
/*9*/4500000,
/*10*/3000000,
/*11*/3000000,
/*12*/3000000,
/*13*/2300000,
/*14*/2100000,
/*15*/1800000,
/*16*/1600000,
/*17*/1400000,
/*18*/1600000,
/*19*/1500000,
/*20*/1300000,
/*21*/1300000,
/*22*/1300000,
/*23*/1300000,
/*24*/1000000,
/*25*/1300000,
/*26*/1000000,
/*27*/1000000,
/*28*/1000000,
/*29*/1000000,
/*30*/1000000,
/*31*/1000000,
/*32*/1000000,
/*33*/900000,
/*34*/1000000,
/*35*/900000,
/*36*/900000,
/*37*/800000,
/*38*/800000,
/*39*/800000,
/*40*/800000,
/*41*/2100000,
/*42*/500000,
/*43*/500000,
/*44*/500000,
/*45*/400000,
/*46*/500000,
/*47*/400000,
/*48*/280000,
/*49*/230000,
/*50*/230000,
/*51*/250000,
/*52*/210000,
/*53*/210000,
/*54*/210000,
/*55*/210000,
/*56*/150000,
/*57*/150000,
/*58*/150000,
/*59*/140000,
/*60*/130000,
/*61*/120000,
/*62*/120000,
/*63*/120000,
/*64*/120000,
/*65*/110000,
/*66*/100000,
/*67*/90000,
};


/**
 * Per-camera picture size tables shaped [camera][row][slot]. Row 0 holds sCameraSize indexes, row
 * 1 their label strings and row 3 their screen types; unused slots, and rows 2 and 4, stay -1. The
 * getters treat a table as usable only when slot 0 of row 0 is 0 or more.
 */
public static int[][][] sCameraPictureSize;
/**
 * Built only when pad landscape view is enabled and the driver allows it. Otherwise it is null,
 * which makes getCameraSize(2) return null.
 */
public static int[][][] sCameraLandscapePictureSize;
/**
 * Three slots filled by the normal scan in initialisePictureSize, starting at the
 * CameraSize._1280_720 row.
 */
public static int[][][] sCameraGifPictureSize;
/**
 * One slot holding the panorama input size, which a matching landscape-type hardware size may
 * replace.
 */
public static int[][][] sCameraPanoramaPictureSize;
/**
 * One slot set straight from CameraCustomizeFeature's miniature input size, without checking the
 * hardware list.
 */
public static int[][][] sCameraMiniaturePictureSize;
/**
 * One slot set from CameraCustomizeFeature's sphere input size, in the same way as the miniature
 * table.
 */
public static int[][][] sCameraSpherePictureSize;
/**
 * One slot built by the landscape scan from the CameraSize._1280_720_PAD_LAND row, or null when no
 * landscape sizes are available.
 */
public static int[][][] sCameraGifLandscapePictureSize;
/**
 * Sized to the number of turbo sizes found. getCameraSize reads it only while
 * sISPsupport_TurboShutter is true.
 */
public static int[][][] sCameraTurboPictureSize;
/**
 * Set to null at the start of each build. It stays null when the camera has no time shift support
 * or no listed size matches.
 */
public static int[][][] sCameraTimeShiftSize;
/**
 * Built alongside the normal or landscape picture table, starting at the LIVE_EFFECT_MAX_SIZE row.
 * It is set to null together with the landscape tables when no landscape size exists.
 */
public static int[][][] sCameraLiveEffectPictureSize;
/**
 * Built only when CameraCustomizeFeature reports x-flash for the current camera and supplies a
 * size list. The slots follow that list in order.
 */
public static int[][][] sCameraXFalshSupportedPictureSize;
// Video
public static int[][][] sVideoPictureSize;
/**
 * Landscape counterpart, filled by setLandscapeVideoSize and read by
 * getPadLandscapeCamcorderProfileId.
 */
public static int[][][] sVideoLandscapePictureSize;

/**
 * Order list for sensors above 12,000,000 pixels. setCameraSize moves its scan start to the next
 * entry after every two sizes it records. The first pair is looked for from the 4224x3168 row
 * onwards, the next pair from 3264x2448, and so on.
 */
private static final int[] PICTURE_SIZE_LIST_13M = {CameraSize._4224_3168.ordinal(), CameraSize._3264_2448.ordinal(),
	CameraSize._2592_1944.ordinal(), CameraSize._2048_1536.ordinal()};

// ///////////////////////////////
// Video Parameter
// ///////////////////////////////
public static int[] sTimeLapseIntervalMs = { 1000, 1500, 2000, 2500, 3000, 5000 };

    /**
     * Static lookup tables for camera setting options, such as white balance, effects, flash, ISO
     * and slow motion, along with a few shared static fields.
     */

    // Cloud Setting
    public static final String[][] sAsusCloudList =
            {
                    {"aucloud", "setting_autoupload_aucloud",
                            CloudType.NORMAL.toString(), "", SettingItemType.ITEM_SETTINGBUTTON
                                    .toString()},
            };

    /**
     * Face counts by index, aligned with the value column of sSelfShots, so value 2 means 3 faces.
     */
    public static int[] sSelfShotsFaceCount = {1, 2, 3, 4};
    public static int[] sSlowMotion480PFrameRate = {15, 7};
    public static int[] sSlowMotion720PFrameRate = {15,7};
    public static int[] sJpegQualityValue = {90, 95};

    // ISO
    public static final String[] sISOStringList = {"auto", "50", "100", "200", "400", "800", "1600", "3200"};

    /**
     * Milliseconds: 60,000, 180,000 and 300,000, with 0 as the last entry.
     */
    public static final int[] sPowerSavingTime = {
        60 * 1000, 3 * 60 * 1000, 5 * 60 * 1000, 0
    };
    /**
     * Index into the zoom ratio list of the first ratio at or above 300 (3x). initialiseZoom keeps
     * the previous value when no ratio reaches it.
     */
    public static int sOpticalZoomValueThreshold = 0;

    /**
     * Thirteen steps from +6 down to -6, in the same order as sEVList, whose value column also
     * runs from 6 down to -6. So sEVRange[i] equals sEVList[i][2]; for example, index 8 holds -2.
     */
    public static final float sEVRange[] = {
            6.0f, 5.0f, 4.0f, 3.0f,
            2.0f, 1.0f, 0.0f, -1.0f,
            -2.0f, -3.0f, -4.0f, -5.0f,
            -6.0f
    };

    /**
     * Cache of mode menu rows for getActiveModeList(CamParam, boolean). It is rebuilt only when
     * null or empty, and initialisePictureSize and eraseReference set it to null.
     */
    public static int[][] sActiveModeList;
    static {
        sActiveModeList = (int[][]) null;
    }

    /**
     * White balance rows: drawable, title string, value 0 to 4, drawable, 0, 0. The value column
     * lines up with sWBStringList, so value 3 selects the fluorescent parameter string.
     */
    public static final int[][] sWBList = {
            {com.teltario.miniviewer.R.drawable.leftbar_wb_btn_aw_normal, com.teltario.commonui.R.string.pref_camera_whitebalance_entry_auto, 0,
                    com.teltario.miniviewer.R.drawable.leftbar_wb_btn_aw_normal, 0, 0},
            {com.teltario.miniviewer.R.drawable.leftbar_wb_btn_cloud_normal, com.teltario.commonui.R.string.pref_camera_whitebalance_entry_cloudy, 1,
                            com.teltario.miniviewer.R.drawable.leftbar_wb_btn_cloud_normal, 0, 0},
            {com.teltario.miniviewer.R.drawable.leftbar_wb_btn_sun_normal, com.teltario.commonui.R.string.pref_camera_whitebalance_entry_daylight, 2,
                                            com.teltario.miniviewer.R.drawable.leftbar_wb_btn_sun_normal, 0, 0},
            {com.teltario.miniviewer.R.drawable.leftbar_wb_btn_fluo_normal, com.teltario.commonui.R.string.pref_camera_whitebalance_entry_fluorescent, 3,
                                                            com.teltario.miniviewer.R.drawable.leftbar_wb_btn_fluo_normal, 0, 0},
            {com.teltario.miniviewer.R.drawable.leftbar_wb_btn_inc_normal,   com.teltario.commonui.R.string.pref_camera_whitebalance_entry_incandescent, 4,
                                                                            com.teltario.miniviewer.R.drawable.leftbar_wb_btn_inc_normal, 0, 0},
    };

    /**
     * Effect rows looked up by Effect ordinal in getEffectListResource, so row i must belong to
     * the constant with ordinal i. The two rows of -1 hold positions that have no icon or title.
     */
    public static final int[][] sEffectResourceList = {
            {com.teltario.miniviewer.R.drawable.leftbar_effect_ic_none, com.teltario.commonui.R.string.effect_normal, Effect.EFFECT_NORMAL
                    .ordinal(), com.teltario.miniviewer.R.drawable.leftbar_effect_ic_none, 0, 0},
            {com.teltario.miniviewer.R.drawable.leftbar_effect_ic_grsyscale, com.teltario.commonui.R.string.effect_blackandwhite,
                    Effect.EFFECT_BLACKWHITE.ordinal(), com.teltario.miniviewer.R.drawable.leftbar_effect_ic_grsyscale, 0, 0},
            {com.teltario.miniviewer.R.drawable.leftbar_effect_ic_negative, com.teltario.commonui.R.string.effect_negative,
                    Effect.EFFECT_NEGATIVE.ordinal(), com.teltario.miniviewer.R.drawable.leftbar_effect_ic_negative, 0, 0},
            {com.teltario.miniviewer.R.drawable.leftbar_effect_ic_sepia, com.teltario.commonui.R.string.effect_sepia,
                    Effect.EFFECT_SEPIA.ordinal(), com.teltario.miniviewer.R.drawable.leftbar_effect_ic_sepia, 0, 0},
            {-1, -1, 11, -1, 0, 0},
            {com.teltario.miniviewer.R.drawable.leftbar_effect_ic_none, com.teltario.commonui.R.string.effect_normal, 
            Effect.EFFECT_LIVE_NORMAL.ordinal(), com.teltario.miniviewer.R.drawable.leftbar_effect_ic_none, 0,0},
            {com.teltario.miniviewer.R.drawable.leftbar_effect_ic_grsyscale, com.teltario.commonui.R.string.effect_blackandwhite,
                    Effect.EFFECT_LIVE_BW.ordinal(), com.teltario.miniviewer.R.drawable.leftbar_effect_ic_grsyscale, 0, 0},
            {com.teltario.miniviewer.R.drawable.leftbar_effect_ic_edge_detect, com.teltario.commonui.R.string.effect_edge_detect,
                            Effect.EFFECT_LIVE_EDGE_DETECT.ordinal(), com.teltario.miniviewer.R.drawable.leftbar_effect_ic_edge_detect, 0, 0},
            {com.teltario.miniviewer.R.drawable.leftbar_effect_ic_edge_hue, com.teltario.commonui.R.string.effect_hue,
                            Effect.EFFECT_LIVE_HUE.ordinal(), com.teltario.miniviewer.R.drawable.leftbar_effect_ic_edge_hue, 0, 0},
            {com.teltario.miniviewer.R.drawable.leftbar_effect_ic_lomo, com.teltario.commonui.R.string.effect_lomo,
                                    Effect.EFFECT_LIVE_LOMO.ordinal(), com.teltario.miniviewer.R.drawable.leftbar_effect_ic_lomo, 0, 0},
            {com.teltario.miniviewer.R.drawable.leftbar_effect_ic_negative, com.teltario.commonui.R.string.effect_negative,
                    Effect.EFFECT_LIVE_NEGATIVE.ordinal(), com.teltario.miniviewer.R.drawable.leftbar_effect_ic_negative, 0, 0},
            {com.teltario.miniviewer.R.drawable.leftbar_effect_ic_pixelize, com.teltario.commonui.R.string.effect_pixelize,
                    Effect.EFFECT_LIVE_PIXELIZE.ordinal(), com.teltario.miniviewer.R.drawable.leftbar_effect_ic_pixelize, 0, 0},
            {com.teltario.miniviewer.R.drawable.leftbar_effect_ic_sepia, com.teltario.commonui.R.string.effect_sepia,
                    Effect.EFFECT_LIVE_SEPIA.ordinal(), com.teltario.miniviewer.R.drawable.leftbar_effect_ic_sepia, 0, 0},
            {com.teltario.miniviewer.R.drawable.leftbar_effect_ic_edge_pencel, com.teltario.commonui.R.string.effect_pencil,
                            Effect.EFFECT_LIVE_PENCIL.ordinal(), com.teltario.miniviewer.R.drawable.leftbar_effect_ic_edge_pencel, 0, 0},
            {com.teltario.miniviewer.R.drawable.leftbar_effect_ic_edge_cartoon, com.teltario.commonui.R.string.effect_cartoon,
                    Effect.EFFECT_LIVE_CARTOON.ordinal(), com.teltario.miniviewer.R.drawable.leftbar_effect_ic_edge_cartoon, 0, 0},
            {com.teltario.miniviewer.R.drawable.leftbar_effect_ic_snow, com.teltario.commonui.R.string.effect_snow,
                            Effect.EFFECT_LIVE_SNOW.ordinal(), com.teltario.miniviewer.R.drawable.leftbar_effect_ic_snow, 0, 0},
            {com.teltario.miniviewer.R.drawable.leftbar_effect_ic_frame, com.teltario.commonui.R.string.effect_frame,
                            Effect.EFFECT_LIVE_FRAME.ordinal(), com.teltario.miniviewer.R.drawable.leftbar_effect_ic_frame, 0, 0},
            {com.teltario.miniviewer.R.drawable.leftbar_effect_ic_vintage, com.teltario.commonui.R.string.effect_vintage,
                                    Effect.EFFECT_LIVE_VINTAGE.ordinal(), com.teltario.miniviewer.R.drawable.leftbar_effect_ic_vintage, 0, 0},
            {-1, -1, 11, -1, 0, 0},
            {com.teltario.miniviewer.R.drawable.leftbar_effect_ic_edge_cartoon, com.teltario.commonui.R.string.effect_fisheye,
                    Effect.EFFECT_LIVE_PLUGIN_FishEye.ordinal(), com.teltario.miniviewer.R.drawable.leftbar_effect_ic_edge_cartoon, 0, 0},
            {com.teltario.miniviewer.R.drawable.leftbar_effect_ic_edge_cartoon, com.teltario.commonui.R.string.effect_light_antique,
                    Effect.EFFECT_LIVE_PLUGIN_LightAntique.ordinal(), com.teltario.miniviewer.R.drawable.leftbar_effect_ic_edge_cartoon, 0, 0},
            {com.teltario.miniviewer.R.drawable.leftbar_effect_ic_edge_cartoon, com.teltario.commonui.R.string.effect_dropper,
                    Effect.EFFECT_LIVE_PLUGIN_Dropper.ordinal(), com.teltario.miniviewer.R.drawable.leftbar_effect_ic_edge_cartoon, 0, 0},
    };

    /**
     * Blush colors: an icon drawable followed by red, green and blue components from 0 to 255. The
     * first row is the no-color entry, with every component 0.
     */
    public static final int[][] sBrushColorList = {
            // Icon, Red, Green, Blue
            {com.teltario.miniviewer.R.drawable.leftbar_mode_beauty_blush_color_none, 0x00, 0x00, 0x00,},
            {com.teltario.miniviewer.R.drawable.leftbar_mode_beauty_blush_color_01, 0xF8, 0xE2, 0xE8},
            {com.teltario.miniviewer.R.drawable.leftbar_mode_beauty_blush_color_08, 0xF8, 0xAD, 0xC4},
            {com.teltario.miniviewer.R.drawable.leftbar_mode_beauty_blush_color_04, 0xEA, 0x9D, 0xA5},
            {com.teltario.miniviewer.R.drawable.leftbar_mode_beauty_blush_color_06, 0xFF, 0x9B, 0x9B},
            {com.teltario.miniviewer.R.drawable.leftbar_mode_beauty_blush_color_02, 0xEB, 0x9E, 0x8E},
            {com.teltario.miniviewer.R.drawable.leftbar_mode_beauty_blush_color_07, 0xFF, 0xBF, 0x8B},
            {com.teltario.miniviewer.R.drawable.leftbar_mode_beauty_blush_color_03, 0xF7, 0x84, 0x69},
            {com.teltario.miniviewer.R.drawable.leftbar_mode_beauty_blush_color_05, 0xFE, 0x3D, 0x5D},
    };

    /**
     * The value column, 0 to 5, lines up with sTimeLapseIntervalMs, so value 1 means 1500 ms and
     * value 5 means 5000 ms.
     */
    public static final int[][] sTimeLapseInterval = {
            {com.teltario.miniviewer.R.drawable.leftbar_tli_btn_1s_normal, com.teltario.commonui.R.string.time_lapse_1s,
                    0, com.teltario.miniviewer.R.drawable.leftbar_tli_btn_1s_normal, 0, 0},
            {com.teltario.miniviewer.R.drawable.leftbar_tli_btn_15s_normal, com.teltario.commonui.R.string.time_lapse_1_5s,
                    1, com.teltario.miniviewer.R.drawable.leftbar_tli_btn_15s_normal, 0, 0},
            {com.teltario.miniviewer.R.drawable.leftbar_tli_btn_2s_normal, com.teltario.commonui.R.string.time_lapse_2s,
                    2, com.teltario.miniviewer.R.drawable.leftbar_tli_btn_2s_normal, 0, 0},
            {com.teltario.miniviewer.R.drawable.leftbar_tli_btn_25s_normal, com.teltario.commonui.R.string.time_lapse_2_5s,
                    3, com.teltario.miniviewer.R.drawable.leftbar_tli_btn_25s_normal, 0, 0},
            {com.teltario.miniviewer.R.drawable.leftbar_tli_btn_3s_normal, com.teltario.commonui.R.string.time_lapse_3s,
                                        4, com.teltario.miniviewer.R.drawable.leftbar_tli_btn_3s_normal, 0, 0},
            {com.teltario.miniviewer.R.drawable.leftbar_tli_btn_5s_normal, com.teltario.commonui.R.string.time_lapse_5s,
                                        5, com.teltario.miniviewer.R.drawable.leftbar_tli_btn_5s_normal, 0, 0},
    };

    /**
     * Text-only rows: -1 fills both icon columns, and values 0 to 3 line up with
     * sSelfShotsFaceCount.
     */
    public static final int[][] sSelfShots = {
            {-1, com.teltario.commonui.R.string.self_shots_1_face, 0, -1, 0, 0},
            {-1, com.teltario.commonui.R.string.self_shots_2_face, 1, -1, 0, 0},
            {-1, com.teltario.commonui.R.string.self_shots_3_face, 2, -1, 0, 0},
            {-1, com.teltario.commonui.R.string.self_shots_4_face, 3, -1, 0, 0},
    };

    /**
     * A single row whose value column is 1. getResourceList returns it for any SlowMotionAP
     * request.
     */
    public static final int[][] sSlowMotionAP = {
            {com.teltario.miniviewer.R.drawable.leftbar_slowmotion_1_4x, com.teltario.commonui.R.string.slow_motion_1_4x, 1,
                    com.teltario.miniviewer.R.drawable.leftbar_slowmotion_1_4x, 0, 0},
    };

    /**
     * Returned by getSlowMotionList480P when the 480p slow motion row runs at 90 fps, at any rate
     * other than 60, or when there is no feature table.
     */
    public static final int[][] sSlowMotion90FPS = {
            {com.teltario.miniviewer.R.drawable.leftbar_slowmotion_1_6x, com.teltario.commonui.R.string.slow_motion_1_6x, 0,
                    com.teltario.miniviewer.R.drawable.leftbar_slowmotion_1_6x, 0, 0},
            {com.teltario.miniviewer.R.drawable.leftbar_slowmotion_1_12x, com.teltario.commonui.R.string.slow_motion_1_12x, 1,
                    com.teltario.miniviewer.R.drawable.leftbar_slowmotion_1_12x, 0, 0},
    };

    /**
     * Returned for SlowMotion720P requests, and by getSlowMotionList480P when the 480p slow row
     * runs at 60 fps.
     */
    public static final int[][] sSlowMotion60FPS = {
            {com.teltario.miniviewer.R.drawable.leftbar_slowmotion_1_4x, com.teltario.commonui.R.string.slow_motion_1_4x, 0,
                    com.teltario.miniviewer.R.drawable.leftbar_slowmotion_1_4x, 0, 0},
            {com.teltario.miniviewer.R.drawable.leftbar_slowmotion_1_8x, com.teltario.commonui.R.string.slow_motion_1_8x, 1,
                    com.teltario.miniviewer.R.drawable.leftbar_slowmotion_1_8x, 0, 0},
    };

    public static final int[][] sMenuTypeList = {
            {0, com.teltario.commonui.R.string.pref_delay_time_off, 0, 0, 0, 0},
            {0, com.teltario.commonui.R.string.pref_delay_time_off, 1, 0, 0, 0},
    };

    /**
     * Value column runs 0 to 3 in row order.
     */
    public static final int[][] sDisplayTypeList = {
            {0, com.teltario.commonui.R.string.display_none, 0, 0, 0, 0},
            {0, com.teltario.commonui.R.string.display_grid, 1, 0, 0, 0},
            {0, com.teltario.commonui.R.string.display_info, 2, 0, 0, 0},
            {0, com.teltario.commonui.R.string.display_all, 3, 0, 0, 0},
    };

    /**
     * Timer rows with values 1 to 3 come first and the off row (value 0) comes last. Column 4
     * holds the top bar icon for the three timed rows and 0 for off.
     */
    public static final int[][] sDelayTimeList = {
            {0, com.teltario.commonui.R.string.pref_delay_time_2secs, 1, 0, com.teltario.miniviewer.R.drawable.topbar_time_02, 0},
            {0, com.teltario.commonui.R.string.pref_delay_time_5secs, 2, 0, com.teltario.miniviewer.R.drawable.topbar_time_05, 0},
            {0, com.teltario.commonui.R.string.pref_delay_time_10secs, 3, 0, com.teltario.miniviewer.R.drawable.topbar_time_10, 0},
            {0, com.teltario.commonui.R.string.pref_camera_flashmode_entry_off, 0, 0, 0, 0},
    };

    /**
     * Values 1 to 4 for the timed and unlimited rows, with the off row (value 0) placed last.
     */
    public static final int[][] sPreviewTimeList = {
            {0, com.teltario.commonui.R.string.pref_review_time_1second, 1, 0, 0, 0},
            {0, com.teltario.commonui.R.string.pref_review_time_3seconds, 2, 0, 0, 0},
            {0, com.teltario.commonui.R.string.pref_review_time_5seconds, 3, 0, 0, 0},
            {0, com.teltario.commonui.R.string.pref_review_time_Unlimited, 4, 0, 0, 0},
            {0, com.teltario.commonui.R.string.pref_camera_flashmode_entry_off, 0, 0, 0, 0},
    };

    /**
     * The value column runs 0 to 7 in row order and lines up with sISOStringList. For example,
     * value 3 is "200". The auto row has 0 in place of an icon drawable.
     */
    public static final int[][] sISOList = {
            {0, com.teltario.commonui.R.string.iso_auto, 0, 0, 0, 0},
            {com.teltario.miniviewer.R.drawable.leftbar_iso_50, com.teltario.commonui.R.string.iso_50, 1, 0, 0, 0},
            {com.teltario.miniviewer.R.drawable.leftbar_iso_100, com.teltario.commonui.R.string.iso_100, 2, 0, 0, 0},
            {com.teltario.miniviewer.R.drawable.leftbar_iso_200, com.teltario.commonui.R.string.iso_200, 3, 0, 0, 0},
            {com.teltario.miniviewer.R.drawable.leftbar_iso_400, com.teltario.commonui.R.string.iso_400, 4, 0, 0, 0},
            {com.teltario.miniviewer.R.drawable.leftbar_iso_800, com.teltario.commonui.R.string.iso_800, 5, 0, 0, 0},
            {com.teltario.miniviewer.R.drawable.leftbar_iso_1600, com.teltario.commonui.R.string.iso_1600, 6, 0, 0, 0},
            {com.teltario.miniviewer.R.drawable.leftbar_iso_3200, com.teltario.commonui.R.string.iso_3200, 7, 0, 0, 0},
    };

    /**
     * The value column runs from 6 down to -6 to match sEVRange. The zero row is the only one with
     * -1 in column 4.
     */
    public static final int[][] sEVList = {
            {0, com.teltario.commonui.R.string.ev_add2, 6, 0, 0, 0},
            {0, com.teltario.commonui.R.string.ev_add16, 5, 0, 0, 0},
            {0, com.teltario.commonui.R.string.ev_add13, 4, 0, 0, 0},
            {0, com.teltario.commonui.R.string.ev_add1, 3, 0, 0, 0},
            {0, com.teltario.commonui.R.string.ev_add06, 2, 0, 0, 0},
            {0, com.teltario.commonui.R.string.ev_add03, 1, 0, 0, 0},
            {0, com.teltario.commonui.R.string.ev_0, 0,  0, -1, 0},
            {0, com.teltario.commonui.R.string.ev_redu03, -1, 0, 0, 0},
            {0, com.teltario.commonui.R.string.ev_redu06, -2, 0, 0, 0},
            {0, com.teltario.commonui.R.string.ev_redu1, -3, 0, 0, 0},
            {0, com.teltario.commonui.R.string.ev_redu13, -4, 0, 0, 0},
            {0, com.teltario.commonui.R.string.ev_redu16, -5, 0, 0, 0},
            {0, com.teltario.commonui.R.string.ev_redu2, -6, 0, 0, 0},
    };

    /**
     * Flash rows with values 0 off, 1 on and 2 auto. initialiseActiveFlashList hands out copies of
     * the first one or two rows when the hardware lacks FLASH_MODE_ON or the app is in video mode,
     * and the table itself otherwise.
     */
    public static final int[][] sFlashList = {
            {com.teltario.miniviewer.R.drawable.btn_flash_off,  com.teltario.commonui.R.string.pref_camera_flashmode_entry_off, 0, com.teltario.miniviewer.R.drawable.btn_flash_off, 0, 0},
            {com.teltario.miniviewer.R.drawable.btn_flash_on,   com.teltario.commonui.R.string.pref_camera_flashmode_entry_on, 1, com.teltario.miniviewer.R.drawable.btn_flash_on, 0, 0},
            {com.teltario.miniviewer.R.drawable.btn_flash_auto, com.teltario.commonui.R.string.pref_camera_flashmode_entry_auto, 2, com.teltario.miniviewer.R.drawable.btn_flash_auto, 0, 0},
    };

    /**
     * Rows in BeautyYellow order (AUTO, ON), laid out like sFlashList; column 1 is the toast text.
     */
    public static final int[][] sBeautyYellowList = {
            {0, R.string.beauty_yellow_auto, 0, 0, 0, 0},
            {0, R.string.beauty_yellow_on, 1, 0, 0, 0},
    };

    /**
     * Flash rows for camera id 1: the three shared rows plus a torch row with value 3.
     */
    public static final int[][] sFrontFlashList = {
            {com.teltario.miniviewer.R.drawable.btn_flash_off,  com.teltario.commonui.R.string.pref_camera_flashmode_entry_off, 0, com.teltario.miniviewer.R.drawable.btn_flash_off, 0, 0},
            {com.teltario.miniviewer.R.drawable.btn_flash_on,   com.teltario.commonui.R.string.pref_camera_flashmode_entry_on, 1, com.teltario.miniviewer.R.drawable.btn_flash_on, 0, 0},
            {com.teltario.miniviewer.R.drawable.btn_flash_auto, com.teltario.commonui.R.string.pref_camera_flashmode_entry_auto, 2, com.teltario.miniviewer.R.drawable.btn_flash_auto, 0, 0},
            {com.teltario.miniviewer.R.drawable.btn_flash_torch, com.teltario.commonui.R.string.pref_camera_flashmode_entry_torch, 3, com.teltario.miniviewer.R.drawable.btn_flash_torch, 0, 0},
    };

    /**
     * Used in place of the other two flash tables whenever isUsingXFlash is set.
     */
    public static final int[][] sXFlashList = {
            {com.teltario.miniviewer.R.drawable.btn_flash_x_off, com.teltario.commonui.R.string.pref_camera_flashmode_entry_off, 0, com.teltario.miniviewer.R.drawable.btn_flash_x_off, 0, 0},
            {com.teltario.miniviewer.R.drawable.btn_flash_x_on,  com.teltario.commonui.R.string.pref_camera_flashmode_entry_on, 1, com.teltario.miniviewer.R.drawable.btn_flash_x_on, 0, 0},
            {com.teltario.miniviewer.R.drawable.btn_flash_x_auto, com.teltario.commonui.R.string.pref_camera_flashmode_entry_auto, 2, com.teltario.miniviewer.R.drawable.btn_flash_x_auto, 0, 0},
    };

    /**
     * Installed whole for the current camera by initialiseMeteringMode when the hardware reports
     * metering areas.
     */
    public static final int[][] sMeteringModeList = {
            {0, com.teltario.commonui.R.string.pref_camera_meteringmode_center_weighted, 0, 0, 0, 0},
            {0, com.teltario.commonui.R.string.pref_camera_meteringmode_average, 1, 0, 0, 0},
    };

    /**
     * Focus rows in a fixed order: 0 smart AF, 1 continuous, 2 infinity. initialiseFocusSetting
     * hands out either this table or copies of some of its rows, always with row 0 first.
     */
    public static final int[][] sFocusModeList = {
            {0, com.teltario.commonui.R.string.pref_camera_focusmode_entry_smart_af, 0, 0, 0, 0},
            {0, com.teltario.commonui.R.string.pref_camera_focusmode_entry_continuous, 1, 0, 0, 0},  
            {0, com.teltario.commonui.R.string.pref_camera_focusmode_entry_infinity, 2, 0, 0, 0}, 
    };

    /**
     * Rows are listed auto, on, off but carry the values 1, 2 and 0, so row position and value
     * differ.
     */
    public static final int[][] sImageOptimizerList = {
            {0, com.teltario.commonui.R.string.pref_camera_flashmode_entry_auto, 1, 0, 0, 0},
            {0, com.teltario.commonui.R.string.pref_camera_flashmode_entry_on, 2, 0, 0, 0},
            {0, com.teltario.commonui.R.string.pref_camera_flashmode_entry_off, 0, 0, 0, 0},
    };

    /**
     * Detail variant, with values 1, 0 and 2 in row order.
     */
    public static final int[][] sImageOptimizerList_Detail = {
            {0, com.teltario.commonui.R.string.pref_camera_flashmode_entry_auto, 1, 0, 0, 0},
            {0, com.teltario.commonui.R.string.pref_camera_flashmode_entry_off, 0, 0, 0, 0},
            {0, com.teltario.commonui.R.string.mode_professional, 2, 0, 0, 0},
    };

    /**
     * Turbo, fast, slow and off rows with values 3, 1, 2 and 0. getBurstNum maps each Burst
     * setting to a shot count.
     */
    public static final int[][] sBurstList = {
            {0, com.teltario.commonui.R.string.pref_burst_turbo, 3, 0, 0, 0},
            {0, com.teltario.commonui.R.string.pref_burst_fast, 1, 0, 0, 0},
            {0, com.teltario.commonui.R.string.pref_burst_slow, 2, 0, 0, 0},
            {0, com.teltario.commonui.R.string.pref_camera_flashmode_entry_off, 0, 0, 0, 0},
    };

    /**
     * Fine comes first with value 1, standard second with value 0.
     */
    public static final int[][] sJpegQualityList = {
            {0, com.teltario.commonui.R.string.pref_camera_jpeg_quality_fine, 1, 0, 0, 0},
            {0, com.teltario.commonui.R.string.pref_camera_jpeg_quality_standard, 0, 0, 0, 0},
    };

    public static final int[][] sVideoPreferenceList =
        {
            {0, com.teltario.commonui.R.string.pref_video_preference_performance, 0, 0, 0, 0},
            {0, com.teltario.commonui.R.string.pref_video_preference_quality, 1, 0, 0, 0},
        };

    /**
     * Two rows, with values 1 and 0 in that order.
     */
    public static final int[][] sEISList = {
            {0, com.teltario.commonui.R.string.iso_auto, 1, 0, 0, 0},
            {0, com.teltario.commonui.R.string.pref_camera_flashmode_entry_off, 0, 0, 0, 0},
    };

    /**
     * Flash rows per camera id. initialiseActiveFlashList replaces the whole map on each call, so
     * only the current camera id has an entry. It sets the map to null when the hardware lists no
     * flash modes.
     */
    public static HashMap<Integer, int[][]> sActiveFlashList;
    /**
     * Focus rows per camera id, rebuilt by initialiseFocusSetting in the same one-entry way; null
     * when auto focus is missing.
     */
    public static HashMap<Integer, int[][]> sActiveFocusList;
    /**
     * Metering rows per camera id, created by initialiseMeteringMode only when metering areas are
     * supported.
     */
    public static HashMap<Integer, int[][]> sActiveMeteringList;
    /**
     * Effect rows cached under key 0 by getEffectListResource. They are built once and reused
     * until eraseReference clears them.
     */
    public static SparseArray<int[][]> sActiveEffectList;

    static {
        sActiveFlashList = null;
        sActiveFocusList = null;
        sActiveMeteringList = null;
        sActiveEffectList = null;
    }
    /**
     * Still modes in menu order. Each ModeInfo takes the mode, its per-camera support flags from
     * CameraCustomizeFeature, and four visibility flags: intent, multi display, widget and
     * tutorial. The support flags are read when the instance is built and read again by
     * refreshModeList.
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
     * Still modes for a camera other than 0 when the high resolution front mode is off. Only
     * PANO_SELFIE is marked for widgets.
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

    /**
     * Video modes, which updateModeList appends after the still modes unless an image capture
     * intent is active.
     */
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
     * Cache parallel to VIDEO_QUALITY, filled on demand by getVideoProfile. initialiseVideoSize
     * replaces it with a fresh array of nulls.
     */
    public static CamcorderProfile[] sCamcorderProfiles = null;

    // For Turbo Shutter
    protected final int[][] mTURBO_SIZE_LIST =
            CameraCustomizeFeature.getTurboSizeList();
    /**
     * Per-camera turbo default as a CameraSize ordinal. initialiseTurboShutterPictureSizeList
     * switches to the first turbo size found when the default is not among them.
     */
    protected int[] sDEF_TURBO_SIZE = CameraCustomizeFeature.getDefTurboSize();
    /**
     * Time shift default. It is replaced by the first size found when it is not listed, and
     * resetCamParam copies it into mTimeShiftSize.
     */
    protected int sDEF_TIMESHIFT_SIZE =
            CameraCustomizeFeature.getDefTimeShiftSize();
    /**
     * Only a value above 0 lets resetCamParam and initializeXFlashSupportedPictureSizeList touch
     * mXFalshSupportedSize.
     */
    protected int sDEF_X_FLASH_SUPPORTED_SIZE =
            CameraCustomizeFeature.getDefXFlashSupportedSize();
    /**
     * Both cameras start from the same live effect size; initialisePictureSize overwrites the
     * current camera's entry.
     */
    protected int[] sDEF_LIVE_EFFECT_SIZE =
            { CameraCustomizeFeature.getLiveEffectMaxSize(),
                    CameraCustomizeFeature.getLiveEffectMaxSize() };
    /**
     * Passed to setCameraSize as the starting row for live effect sizes, so rows before it are
     * never offered.
     */
    protected final int LIVE_EFFECT_MAX_SIZE =
            CameraCustomizeFeature.getLiveEffectMaxSize();

    // set video depentant size mode array
    public final Mode[] mVideoDepentantSize = { Mode.VIDEO_NORMAL,
            Mode.VIDEO_HIGH_SPEED, Mode.VIDEO_SLOW_MOTION };
    /**
     * Three video mode indexes: 0 is VIDEO_NORMAL, 1 VIDEO_HIGH_SPEED and 2 VIDEO_SLOW_MOTION.
     * This count is the first dimension of sQualityList and of mVideoSize.
     */
    public final int mVideoModeSizeNum = mVideoDepentantSize.length;

    /**
     * Seven CamcorderProfile ids in the order 2160p, 1080p, 1200p, 720p, 480p, CIF, QCIF.
     * mVideoSupported indexes this array by Feature.Q_ID ordinal, so the two orders must agree.
     * getVideoProfile's high quality search starts at index 0 and its low quality search at the
     * last index.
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
     * Video rows of ten columns: 0 profile id, 1 frame rate, 3 label string, 5 supported flag, 6
     * CameraSize index and 9 slow motion flag. Columns 2, 7 and 8 are copied into the quality
     * lists unchanged. setVideoSize clears and rewrites column 5 in place, so the flags reflect
     * the last video scan.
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

    /**
     * Number of CamParam instances still in use. The constructor adds one and onDispatch removes
     * one; at zero or below the shared tables are cleared.
     */
    private static int sUsers = 0;
    /**
     * Both ids start at 0; the constructor sets them to 0 and 1 on GINGERBREAD or later.
     */
    public static int sCAMERA_BACK = 0;
    public static int sCAMERA_FRONT = 0;
    /**
     * Last directory resolved by getDirectory.
     */
    public static String sDIRECTORY = null;
    /**
     * Camera info stored by facing value rather than by camera index, with at least two slots.
     * prepareCameraInfo fills it and eraseReference clears it.
     */
    public static Camera.CameraInfo[] sCameraInfo = null;
    /**
     * First dimension of every per-camera size table. It starts at 2, is raised to the camera
     * count in the constructor, and is never lowered.
     */
    public static int sCameraMINNum = 2; // minimum number of cameras in
    // Project
    protected class ModeInfo {
        Mode mode;
        /**
         * Support flag per camera. updateModeList indexes it with 0 for camera 0 and 1 for any
         * other camera, while reOrderStillModeList and initialiseActiveModeList index it with the
         * camera id itself.
         */
        boolean[] cameraSupportedList;
        /**
         * Visibility flags read by updateModeList and the isShowIn helpers. The constructor always
         * overwrites these defaults.
         */
        boolean isShowInIntent = false;
        boolean isShowInMultiDisplay = false;
        boolean isShowInWidget = false;
        boolean isShowInTutorial = false;

        /**
         * Stores the arguments as given; the support array is kept by reference.
         */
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

        public void refresh() {
            // Replaces the support array with the current answer from CameraCustomizeFeature.
            // refreshModeList runs this on every entry before a menu is built.
            this.cameraSupportedList = getModeSupportedList(mode);
        }
    }

    /**
     * Modes that may use the x-flash size list. isModeSupportedXFlash checks membership by
     * ordinal.
     */
    public static final Mode[] sModeSupportXFlashList = {
        Mode.NORMAL,
        Mode.PRO_NORMAL,
        Mode.BEAUTIFICATION,
        Mode.NIGHT
    };

    // flags
    public static boolean sISPsupport_Infinity = false;
    /**
     * Focus capability flags. Each initialiseFocusSetting call resets them all to false and sets
     * them again.
     */
    public static boolean sISPsupport_ContinueAF = false;
    public static boolean sISPsupport_ContinueVideoAF = false;
    /**
     * Without plain auto focus there is no focus menu, and initialiseActiveModeList turns DEFOCUS
     * off for the camera.
     */
    public static boolean sISPsupport_AF = false;
    /**
     * True when Camera.Parameters reports at least one metering area; it gates the metering mode
     * menu.
     */
    public static boolean sISPsupport_MeteringArea = false;
    /**
     * True only when at least one turbo size is supported and CameraCustomizeFeature allows turbo
     * shutter.
     */
    public static boolean sISPsupport_TurboShutter = false;
    public static boolean sISVideoEffectEnabled = true;
    /**
     * Set by resetLandscapeMode. It is true only for camera id 0 on the device and layout
     * combination that method checks.
     */
    public static boolean sIsPadMode_LandscapeViewEanbled = false;
    /**
     * True when the hardware can detect at least one face.
     */
    public static boolean sIsFaceDetectionEnabled = false;

    // Optical Zoom
    public static boolean sISPsupport_OpticalZoom = false;

    // default camera size index
    public static int sDefault_CamSize_Back = 0;
    public static int sDefault_CamSize_Front = 0;

    public static float sFocalLength = 1;
    public static float sExposureCompensationStep = 0;

    /**
     * Product name read from a system property in initialiseSKUSetting, with "0" as the default.
     * The SKU checks lowercase it before matching prefixes.
     */
    public static String sSKUvalue = null;

    /**
     * False only when the product name starts with the single prefix that the narrower SKU check
     * uses.
     */
    public static boolean sISPsupport_GPS = true;

    /**
     * True when the product name matches the operator prefix in initialiseMMSVideoModeEnableness
     * and the messaging package is installed. It also decides whether the QCIF video row counts as
     * supported.
     */
    public static boolean sISsupport_MMS_VideoMode = false;

    public static boolean sIsSupportZoom = true;

    public SelfShotsFace mSelfShotsFace = SelfShotsFace.SS_1_Faces;

    /**
     * Camera white balance strings, indexed by the value column of sWBList.
     */
    public final String[] sWBStringList = {
            Camera.Parameters.WHITE_BALANCE_AUTO,
            Camera.Parameters.WHITE_BALANCE_CLOUDY_DAYLIGHT,
            Camera.Parameters.WHITE_BALANCE_DAYLIGHT,
            Camera.Parameters.WHITE_BALANCE_FLUORESCENT,
            Camera.Parameters.WHITE_BALANCE_INCANDESCENT };
    /**
     * Switches initialiseActiveFlashList to sXFlashList, and lets getCameraSizeList offer the
     * x-flash size list for the modes in sModeSupportXFlashList.
     */
    public boolean isUsingXFlash = false;
    /**
     * Nineteen effect strings; only the second, third and fourth differ from EFFECT_NONE.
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

    /**
     * Decides which branch isSizeReady and getResourceList take, and trims the flash rows to off
     * and on in video mode.
     */
    public CameraMode mCameraMode = CameraMode.CAM_STILL;

    // *** Setting Parameters *** //
    public boolean mPadmodeLandscape = true;

    /**
     * Current camera id. It also indexes two-entry per-camera defaults such as sDEF_CAMERA_SIZE,
     * so values above 1 run past those arrays.
     */
    public int mCameraId = 0;
    public float mVersion = 6.8f;
    /**
     * Current mode per CameraMode ordinal and camera id.
     */
    public Mode[][] mMode = null;
    /**
     * Saved picture size per screen type and camera: index 0 is normal, index 2 landscape.
     */
    public Size[][] mCamSize = null;
    /**
     * Saved GIF size per screen type and camera, with the same indexes: 0 normal and 2 landscape.
     */
    public Size[][] mCamGifSize = null;
    /**
     * Saved video size per video mode index (0 normal, 1 high speed, 2 slow motion) and camera.
     */
    public Size[][] mVideoSize = null;
    public Size mVideoLowLightSize = null;
    public Size mVideoEffectSize = null;
    public Size mVideoLandscapeSize = null;
    /**
     * Saved turbo size per camera.
     */
    public Size[] mTurboSize = null;
    public Size mTimeShiftSize = null;
    public Size mXFalshSupportedSize = null;
    public Size[] mLiveEffectSize = null;
    public boolean[] mClingDismiss = null;
    /**
     * Two rows of sBeautyPropNum flags, allocated and cleared in the constructor.
     */
    public boolean[][] mBeautyToastDismiss = null;
    /**
     * Flash setting per camera. setHardcodeParam sets camera 0 to auto and camera 1 to off, and
     * initialiseActiveFlashList forces off when the hardware has no flash modes.
     */
    public Flash[] mFlash = null;
    /**
     * Null means there is no ISO choice. It is set to null for a missing Camera.Parameters and, in
     * setHardcodeParam, for the front camera under the layout it checks.
     */
    public ISO mISO = null;
    public WhiteBalance mWB = WhiteBalance.WHITEBALANCE_AUTO;
    public DelayTime mDelayTime = DelayTime.SELFTIMER_OFF;
    public Burst mBurst = Burst.BURST_FAST;
    public Effect mEffect = Effect.EFFECT_LIVE_LOMO;
    public SaveTo mSaveTo = SaveTo.SAVETO_DEVICE_SDCARD;
    public PowerSaving mPowerSaving = PowerSaving.POWERSAVING_3MIN;
    public PreviewTime mPreviewTime = PreviewTime.PREVIEW_OFF;
    /**
     * Starts at 50 Hz; resetFlicker switches it to 60 Hz when the locale ends with one of the
     * configured suffixes.
     */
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
    /**
     * One flag per row of the cloud setting table. The auto upload methods walk this array's
     * length and use the same index into that table, so it must not be longer than the table.
     */
    public boolean[] mAutoUploadSetting = null;
    /**
     * Exposure step taken from the value column of sEVList, -6 to 6.
     */
    public int mEV = 0;
    /**
     * One flag per MenuType. setHardcodeParam enables the camera entry and disables the video
     * entry.
     */
    public boolean[] mTAE = new boolean[MenuType.values().length];
    /**
     * With turbo support and NORMAL still mode, makes getCameraSize return the turbo sizes.
     */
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
     * Copied from mAntiBanding once, at construction. initialiseAntiBanding sets it to null when
     * the hardware offers fewer than two options.
     */
    public AntiBanding mActiveAntiBanding = mAntiBanding;
    public float mScreenBrightness = 1.0f;
    public boolean m3DAutoEnbaledByBSP = false;

    public boolean mBeautyEnable = true;
    public boolean mXFlashFloatingShutterEnable = true;
    public boolean mRotateImageOn = false;
    public boolean mPromptZenCircleOn = true;
    /**
     * -1 in both coordinates means no saved position; setHardcodeParam resets both to -1.
     */
    public int[] mXFlashFloatingShutterPosition = { -1, -1 };
    public boolean mTimeStampOn = false;
    public Calendar mUpdateCheckDate = null;
    public int mUpdateNotiRandom = -1;
    /**
     * Cleared by onDispatch.
     */
    public boolean mParamReload = false;
    public Mode mLastCaptureCameraMode = Mode.NORMAL;
    public String mBurstBucketId = null;
    public boolean mPartyMode = false;
    public boolean mIsRated = false;
    public boolean mZenCircleToastDismiss = false;
    public int mRatedCount = 0;
    public Calendar mCameraLaunchDate = null;
    public boolean mIsFirstLeave = true;

    /**
     * Created in the constructor before the ParamManager that receives it.
     */
    public ProConfig mProConfig = null;
    /**
     * Null after the last onDispatch releases it; saveCamParam checks for that.
     */
    private CamParamManager mCamParamManager = null;
    
    /**
     * Camera count from Camera.getNumberOfCameras, raised by one on devices with only a front
     * camera.
     */
    public int mCameraNum = 1;
    public int mBuildNumber = 0;

    /**
     * Starts at BATTERY_LEVEL_INITIAL.
     */
    public int mBatteryLevel = -1;

    /**
     * Live effect menu order. getSupportEffectList removes the entries that CameraCustomizeFeature
     * lists.
     */
    public final Effect[] mEffectList_LiveEffect = { Effect.EFFECT_LIVE_LOMO,
            Effect.EFFECT_LIVE_VINTAGE, Effect.EFFECT_LIVE_FRAME,
            Effect.EFFECT_LIVE_SNOW, Effect.EFFECT_LIVE_HUE,
            Effect.EFFECT_BLACKWHITE, Effect.EFFECT_LIVE_PENCIL,
            Effect.EFFECT_LIVE_CARTOON, Effect.EFFECT_LIVE_EDGE_DETECT,
            Effect.EFFECT_SEPIA, Effect.EFFECT_NEGATIVE,
            Effect.EFFECT_LIVE_PIXELIZE };
    /**
     * Empty, so getEffectListResource adds nothing after the live effects.
     */
    public final Effect[] mEffectList_pluginEffect = new Effect[0];

    public CamParam(Context context) {
        // Start time for the duration log written at the end.
        long start_time = System.currentTimeMillis();
        // Paired with the decrement in onDispatch; the shared tables live while this count is
        // above 0.
        sUsers++;

        // Parses the SDK level from its string form. Before GINGERBREAD the camera count and ids
        // keep their defaults.
        mBuildNumber = Integer.parseInt(Build.VERSION.SDK);
        if (mBuildNumber >= Build.VERSION_CODES.GINGERBREAD) {
            mCameraNum = getNumOfCamera(mBuildNumber);
            sCAMERA_BACK = getBackCameraDefine(mBuildNumber);
            sCAMERA_FRONT = getFrontCameraDefine(mBuildNumber);
            // Grows the per-camera table dimension to the real camera count.
            if (sCameraMINNum < mCameraNum) {
                sCameraMINNum = mCameraNum;
            }
        }
        // Throws RuntimeException, before any state is loaded, when a static table does not have
        // one row per CameraSize or Mode constant.
        initialDefaultValue();
        // Called for its side effect; the returned instance is not kept.
        BroadcastManager.getInstance(context);

        Log.v("CameraApp","param, CameraInfo in used in constructor start");
        // Must come before isFrontCameraOnly, which reads sCameraInfo.
        prepareCameraInfo();
        Log.v("CameraApp","param, CameraInfo in used in constructor end");
        // A front-only device reports one camera. The count rises to 2 and the current id becomes
        // sCAMERA_FRONT, so the front camera's table slots exist.
        if (isFrontCameraOnly()) {
            mCameraNum++;
            mCameraId = sCAMERA_FRONT;
        }
        
        // Reads the product name and derives the GPS and MMS flags from it.
        initialiseSKUSetting(context);

        mProConfig = new ProConfig();
        // The manager receives this object and mProConfig; applyParams then fills in the stored
        // settings.
        mCamParamManager = new ParamManager(this, mProConfig);
        mCamParamManager.applyParams(context, false);
        
        // Runs after applyParams because it reads mCameraId.
        resetLandscapeMode(context, this);
        // Allocated after applyParams, so it starts all false on every construction.
        mBeautyToastDismiss = new boolean[2][sBeautyPropNum];
        Arrays.fill(mBeautyToastDismiss[0], false);
        Arrays.fill(mBeautyToastDismiss[1], false);

        // On a single-camera device, maps a saved front id to the back camera, or any id to the
        // front camera on a front-only device.
        mCameraId = checkValidCameraId(mCameraId);

        long end_time = System.currentTimeMillis();
        Log.v("CameraApp", "param init, time usage=" + (end_time - start_time));
    }


    /**
     * BURST_OFF gives 1 shot, the fast, slow and turbo settings give 100, and anything else,
     * including null, gives 0.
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

    /**
     * Passes the request to CameraCustomizeFeature; ModeInfo entries keep whatever array it
     * returns.
     */
    public static boolean[] getModeSupportedList(Mode currentMode) {
        return CameraCustomizeFeature.getModeSupportedList(currentMode);
    }

    private void initialDefaultValue() {
        // Each size table needs one row per CameraSize constant and each mode table one row per
        // Mode constant. For example, adding a CameraSize constant without a row in all three size
        // tables makes every construction throw.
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
        int numOfCamera = getNumOfCamera(-1);
        // Only a single-camera device is corrected; with two or more cameras the id comes back
        // unchanged, even when it is out of range. Example: a saved id of 1 on a device with only
        // a back camera returns 0.
        if(numOfCamera == 1) {
            Log.v("CameraApp", "param, checkValidCameraId, setting camera Id not match with currect available id (padfone only), cameraId="+ cameraId);
            // Camera info has to be present before isFrontCameraOnly can answer.
            prepareCameraInfo();
            if (isFrontCameraOnly()) {
                cameraId = sCAMERA_FRONT; // front camera only
            } else {
                if (cameraId == sCAMERA_FRONT) {
                    cameraId = sCAMERA_BACK;
                }
            }
            Log.v("CameraApp", "param, checkValidCameraId, cameraId="+ cameraId);
        }
        return cameraId;
    }

    private void resetFlicker(Context context) {
        // A null context leaves mAntiBanding untouched.
        if (context != null) {
            Locale locale = Locale.getDefault();
            if (locale != null) {
                String localeStr = locale.toString();
                if (localeStr != null) {
                    Log.v("CameraApp", "param, locale="+ localeStr);
                    // Lowercases the locale string, for example "en_US" to "en_us", so it can be
                    // compared with the resource suffixes.
                    localeStr = localeStr.toLowerCase();
                    String[] matchStrs = context.getResources().getStringArray(R.array.entries_camera_antibanding_60hz_locale);
                    if (matchStrs != null && localeStr != null) {
                        for(String str:matchStrs) {
                            // The first suffix that ends the locale string selects 60 Hz. Without
                            // a match the current setting stays, and resetCamParam's defaults have
                            // just set it to 50 Hz unless it was null.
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
        // A null context only clears the local flags and writes nothing to system settings.
        if(context == null) {
            Arrays.fill(mAutoUploadSetting, false);
            Log.e("CameraApp", "param, resetAutoUpload context null,reset auto upload setting to false");
            return;
        }

        ContentResolver cr = context.getContentResolver();
        for (int i = 0; i < mAutoUploadSetting.length; i++) {
            String s = Settings.System.getString(cr, sAsusCloudList[i][1]);
            // A missing setting, or "1" in any case, is rewritten to "0", and the change is
            // broadcast only when the write succeeds; other values are left alone. The local flag
            // ends false in every case.
            if( (s != null && s.equalsIgnoreCase("1")) || s==null) {
                boolean flag = Settings.System.putString(cr, sAsusCloudList[i][1], "0");
                Log.v("CameraApp", "resetAutoUpload, "+ sAsusCloudList[i][1] +" ,result="+flag);
                if(flag) {
                    Utility.broadcastUploadSettingChanged(context, sAsusCloudList[i][1] ,0);
                }
            }
            mAutoUploadSetting[i] = false;
        }
    }

    // Auto upload: sync with the current "sAsusCloudList" system settings
    public void reloadAutoUploadSetting(Context context ) {
        // A null context leaves the flags as they are.
        if(context == null) {
            Log.e("CameraApp", "param, reloadAutoUploadSetting context null,return");
            return;
        }

        ContentResolver cr = context.getContentResolver();
        for (int i = 0; i < mAutoUploadSetting.length; i++) {
            String s = Settings.System.getString(cr, sAsusCloudList[i][1]);
            if (s != null) {
                // 1 enables and any other integer disables. A non-numeric value makes
                // Integer.parseInt throw NumberFormatException out of this method, and a missing
                // setting keeps the current flag.
                boolean isEnabled = (Integer.parseInt(s) == 1);
                Log.v("CameraApp", "reloadAutoUploadSetting, "+ sAsusCloudList[i][1] +"  value="+s);
                if (mAutoUploadSetting[i] != isEnabled) {
                    mAutoUploadSetting[i] = isEnabled;
                }
            }
        }
    }

    public static synchronized void resetLandscapeMode(Context context, CamParam param ) {
        // Static and synchronized, so concurrent callers update the landscape flag and pad mode
        // one at a time.
        if(param == null) {
            Log.v("CameraApp", "resetLandscapeMode no param");
            sIsPadMode_LandscapeViewEanbled = false;
        } else {
            // Landscape view needs the device-series check, the layout check and camera id 0 all
            // at once.
            sIsPadMode_LandscapeViewEanbled =
                    (Utility.isDevicePadFone2Series() && CameraAppController.isPadFone2Layout() && param.mCameraId == 0 );
       }
        // Pad mode follows only the device and layout checks; the camera id plays no part in it.
        if ( (Utility.isDevicePadFone2Series() && CameraAppController.isPadFone2Layout()) ||  (Utility.isDevicePadFoneMiniSeries()&& CameraAppController.isXLargeLayout()) ) {
            CameraCustomizeFeature.setPadFonePadMode(context, true);
        } else {
            CameraCustomizeFeature.setPadFonePadMode(context, false);
        }
    }

    public static void eraseReference() {
        Log.v("CameraApp", "param, eraseRereference user"+ sUsers);

        // Drops the shared tables so the next initialisePictureSize or initialiseVideoSize
        // rebuilds them. Lazy caches such as sActiveModeList and the quality lists rebuild on
        // their next read.
        sCameraPictureSize = null;
        sCameraLandscapePictureSize = null;
        sCameraGifPictureSize = null;
        sCameraGifLandscapePictureSize = null;
        sCameraPanoramaPictureSize = null;
        sVideoPictureSize = null;
        sVideoLandscapePictureSize = null;
        // Only the continuous AF flag is reset here; the other capability flags keep their values
        // until the next initialiseFocusSetting.
        sISPsupport_ContinueAF = false;
        sActiveModeList = null;
        sCameraInfo = null;

        sQualityList = null;
        sMmsQualityList = null;

        // Clearing before dropping also empties the map for any caller that still holds a
        // reference to it.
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
        // Count maintained by the constructor and onDispatch.
        return sUsers;
    }
    /**
     * client dispatch data[reference-release]
     */
    public void onDispatch() {
        // Each call lowers the shared user count by one. The last release clears the static
        // tables, then calls the manager's own onDispatch before dropping it.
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
        // Returns false without touching any table when there are no parameters or no supported
        // picture sizes. Otherwise it rebuilds the tables and returns true.
        if (cam_args == null) {
            return false;
        }
        boolean isSupportPad = true;
        List<Camera.Size> list = cam_args.getSupportedPictureSizes();
        DumpInfo.dumpCameraListToFile(mCameraId, list);
        if (list == null) {
            return false;
        } else {
            // Forces getActiveModeList to rebuild the mode menu for the new camera.
            sActiveModeList = null;
            String landscape = cam_args.get("pad_landscape");
            boolean padLandscapeViewSupported = false;
            // Landscape tables need the landscape view flag and a driver value of "enable" or none
            // at all. The normal tables are built only when that test fails.
            if(sIsPadMode_LandscapeViewEanbled && (landscape == null || landscape.equalsIgnoreCase("enable"))) {
                padLandscapeViewSupported = true;
                isSupportPad= true;
            } else {
                isSupportPad = false;
            }
            // check the max pictureSize
            int maxPicIdx = getMaxPictureSize(list);

        	if (isSupportPad == false) {
        		// Cleared before the scan so that setVideoSnapshotSize records only the positions
        		// seen in this pass.
        		Arrays.fill(sDEF_VIDEO_SNAPSHOT_LIST, -1);

                // Bits 1 and 2 select normal and wide rows; only normal rows are used when
                // landscape view is on but the driver rejected it.
                int enumReso = 3;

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
                // Right after the fill this slot is -1, so the lists below are rebuilt on every
                // call.
                if (sCameraPictureSize[mCameraId][0][0] < 0) {
                    // Picture sizes follow the 13-megapixel order list on large sensors. Live
                    // effect sizes are scanned from the LIVE_EFFECT_MAX_SIZE row onwards.
                    setCameraSize(list, sCameraSize, sCameraSize.length, sCameraPictureSize, maxPicIdx, enumReso, getOrderPictureSizeList(list));
                    setCameraSize(list, sCameraSize, sCameraSize.length, sCameraLiveEffectPictureSize, maxPicIdx, enumReso, LIVE_EFFECT_MAX_SIZE);

                    // Default ratio is 4:3 on the SKU that Utility checks and for a front-facing
                    // camera, 16:9 otherwise. sCameraInfo is indexed by facing, so
                    // sCameraInfo[mCameraId] relies on ids 0 and 1 being back and front.
                    Ratio ratio = Ratio.RATIO_16_9;
                    // default still image size control
                    if(Utility.isAttSku()){
                        ratio = Ratio.RATIO_4_3;
                    } else {
                        if (sCameraInfo[mCameraId].facing == sCAMERA_FRONT ) {
                            ratio = Ratio.RATIO_4_3;
                        } else {
                            ratio = Ratio.RATIO_16_9 ;
                        }
                    }
                    // The largest slot matching the ratio becomes the default, and the default is
                    // then confirmed to be in the list. The saved size falls back to it when
                    // absent, and the same steps run for the live effect sizes.
                    setDefaultMaximumWideCameraSize(sCameraPictureSize[mCameraId][0], sDEF_CAMERA_SIZE, ratio);
                    setDefaultMaximumWideCameraSize(sCameraLiveEffectPictureSize[mCameraId][0], sDEF_LIVE_EFFECT_SIZE,ratio);

                    setDefaultCameraSize(sCameraPictureSize[mCameraId][0], sDEF_CAMERA_SIZE);
                    setDefaultCameraSize(sCameraLiveEffectPictureSize[mCameraId][0], sDEF_LIVE_EFFECT_SIZE);
                    checkValidPictureSize(sCameraPictureSize[mCameraId], sDEF_CAMERA_SIZE, mCamSize[0][mCameraId]);
                    checkValidPictureSize(sCameraLiveEffectPictureSize[mCameraId], sDEF_LIVE_EFFECT_SIZE, mLiveEffectSize[mCameraId]);
                }


                // GIF sizes: three slots scanned from the CameraSize._1280_720 row, after which
                // the saved GIF size is checked against them.
                sCameraGifPictureSize = new int[sCameraMINNum][5][3];
                for (int i = 0; i < sCameraMINNum; i++) {
                    for (int j = 0; j < 5; j++) {
                        Arrays.fill(sCameraGifPictureSize[i][j], -1);
                    }
                }
                if (sCameraGifPictureSize[mCameraId][0][0] < 0) {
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
                int miniatureInputSizeEnum = CameraCustomizeFeature.getMiniatureInputSize().ordinal();
                sCameraMiniaturePictureSize[mCameraId][0][0] = miniatureInputSizeEnum;
                sCameraMiniaturePictureSize[mCameraId][1][0] = sCameraSize[miniatureInputSizeEnum][2];
                sCameraMiniaturePictureSize[mCameraId][3][0] = sCameraSize[miniatureInputSizeEnum][3];
                sDEF_CAMERA_MINIATURE_SIZE[mCameraId] = miniatureInputSizeEnum;

                sCameraSpherePictureSize = new int[sCameraMINNum][5][1];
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



                // X-flash sizes also come from a fixed feature list, kept in its order, and only
                // when the feature reports x-flash for this camera.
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

                // Landscape branch: screen type bit 4 only, so only rows of screen type 2 are
                // taken.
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

                    // Defaults are chosen only if a landscape size was found; the saved sizes are
                    // checked either way.
                    if (sCameraLandscapePictureSize[mCameraId][0][0] >= 0) {
                        Ratio ratio = Ratio.RATIO_16_9;
                        if (sCameraInfo[mCameraId].facing == sCAMERA_FRONT ) {
                            ratio = Ratio.RATIO_4_3;
                        } else {
                            ratio = Ratio.RATIO_16_9 ;
                        }
                        setDefaultMaximumWideCameraSize(sCameraLandscapePictureSize[mCameraId][0], sDEF_CAMERA_LANDSCAPE_SIZE, ratio);
                        setDefaultMaximumWideCameraSize(sCameraLiveEffectPictureSize[mCameraId][0], sDEF_LIVE_EFFECT_SIZE, ratio);
                        setDefaultCameraSize(sCameraLandscapePictureSize[mCameraId][0], sDEF_CAMERA_LANDSCAPE_SIZE);
                        setDefaultCameraSize(sCameraLiveEffectPictureSize[mCameraId][0], sDEF_LIVE_EFFECT_SIZE);
                    }
                    checkValidPictureSize(sCameraLandscapePictureSize[mCameraId], sDEF_CAMERA_LANDSCAPE_SIZE, mCamSize[2][mCameraId]);
                    checkValidPictureSize(sCameraLiveEffectPictureSize[mCameraId], sDEF_LIVE_EFFECT_SIZE, mLiveEffectSize[mCameraId]);
                }

                // With no landscape size at all, the landscape, landscape GIF and live effect
                // tables are all dropped, so getCameraLiveEffectSize returns null as well.
                if(sCameraLandscapePictureSize[mCameraId][0][0] < 0){
                    Log.v("CameraApp", "param, not supported pad mode landscape");
                    sCameraLandscapePictureSize = null;
                    sCameraGifLandscapePictureSize = null;
                    sCameraLiveEffectPictureSize = null;
                } else {
                    // One landscape GIF slot, scanned from the CameraSize._1280_720_PAD_LAND row.
                    // The saved landscape GIF size is checked against it.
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
                // Without landscape support both landscape tables are null, which getCameraSize
                // and getCameraGifSize treat as unavailable.
                sCameraLandscapePictureSize = null;
                sCameraGifLandscapePictureSize = null;
            }

            // Check if having same Device Capability(same pictureSize and videoSize)
            CameraCustomizeFeature.checkSameDeviceCapability(list, mCameraId);

            // The turbo, time shift, x-flash and panorama lists depend on the same hardware list
            // and run after the main tables.
            initialiseTurboShutterPictureSizeList(list);

            initializeTimeShiftPictureSizeList(list);

            initializeXFlashSupportedPictureSizeList(list);

            // Panorama sizes come last among the size lists. The option setup after it must keep
            // initialiseMeteringArea ahead of initialiseMeteringMode, which reads the flag the
            // former sets.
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

    private int getMaxPictureSize(List<Camera.Size> list) {
        int result = 0;
        // An empty or null list gives 0 slots.
        if (list != null && list.size() != 0) {
            // Takes the largest size from whichever end of the list holds it.
            boolean backward = isSupportedListLargeToSmall(list);
            Camera.Size size;
            if (backward) {
                size = list.get(0);
            } else {
                size = list.get(list.size() - 1);
            }
            int pixelSize = size.width * size.height;
            // Example: 3264x2448 is 7,990,272 pixels, which is above 6,000,000 but not above
            // 12,000,000, so it gets 6 slots.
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
        // Returns PICTURE_SIZE_LIST_13M only when the largest size exceeds 12,000,000 pixels.
        // Otherwise it returns null, and setCameraSize scans from row 0.
        int[] result = null;
        if (list != null && list.size() != 0) {
            boolean backward = isSupportedListLargeToSmall(list);
            Camera.Size size;
            if (backward) {
                size = list.get(0);
            } else {
                size = list.get(list.size() - 1);
            }
            if (size.width * size.height > 12000000) {
                result = PICTURE_SIZE_LIST_13M;
            }
        }
        return result;
    }

    public boolean initialiseActiveFlashList(Camera.Parameters param) {
        // Both callers reject a null parameter object before calling this.
        List<String> flashModes = param.getSupportedFlashModes();

        // With no flash modes there is no flash menu, and the camera's flash setting is forced off
        // when mFlash has a slot for it.
        if (flashModes == null) {
            sActiveFlashList = null;
            if (mFlash.length > mCameraId) mFlash[mCameraId] = Flash.FLASH_OFF;
        } else {
            // A new map is made on each call, so only the current camera id has rows.
            sActiveFlashList = new HashMap<Integer, int[][]>(sCameraMINNum);
            int[][] list;
            // X-flash takes priority; otherwise camera id 1 gets the table with the torch row.
            if (isUsingXFlash)
                list = sXFlashList;
            else
                list = mCameraId == 1 ? sFrontFlashList : sFlashList;
            // Hardware without FLASH_MODE_ON gets a copy of the off row only, and video mode gets
            // copies of the off and on rows. Otherwise the shared table is handed out as it is, so
            // writing into it changes the table for every caller.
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

        // Always returns true.
        return true;
    }

    private void initialiseAntiBanding(Camera.Parameters parameters) {
        List<String> antiBandingList = parameters.getSupportedAntibanding();
        // No list, or a single entry, leaves nothing to choose, so the menu value is null.
        // Otherwise it mirrors mAntiBanding.
        if (antiBandingList == null) {
            mActiveAntiBanding = null;
        } else if(antiBandingList.size() == 1) {
            mActiveAntiBanding = null;
        } else {
            mActiveAntiBanding = mAntiBanding;
        }
    }

    private void initialiseISOSetting(Camera.Parameters params) { 
        // A null parameter object sets mISO to null, meaning no ISO choice.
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
        // Supported when the hardware allows one or more metering areas.
        sISPsupport_MeteringArea = params.getMaxNumMeteringAreas() > 0 ?
                true : false;
    }
    
    private void initialiseMeteringMode(Camera.Parameters params) {
        // Needs initialiseMeteringArea to have run first; the full metering table is then
        // installed for the current camera.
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
        // Camera.Parameters lists zoom ratios times 100. A null list leaves both zoom values as
        // they were.
        List<Integer> ratioList = params.getZoomRatios();
        
        if (null == ratioList) {
            return;
        }
        
        int size = ratioList.size();

        // A ratio above 1200 (12x) at either end lets CameraCustomizeFeature decide optical zoom;
        // the flag is never set back to false here.
        if (ratioList.get(0) > 1200 || 
                ratioList.get(size - 1) > 1200) {
            sISPsupport_OpticalZoom = CameraCustomizeFeature
                    .isSupportOpticalZoom();
        }

        // Records the first index at 3x or more; for example, ratios 100, 150, 200, 300 give 3.
        // With no such ratio the old value stays.
        for (int i = 0; i < size; i++) {
            if (ratioList.get(i) >= 300) {
                    sOpticalZoomValueThreshold = i;
                    return;
            }
        }            
    
    }
    
    private void initialiseManualMode(Camera.Parameters params) {
       // Hands the parameters to ProConfig.loadParameters when a ProConfig exists.
       if (mProConfig != null) mProConfig.loadParameters(params);
    }
    
    private void initialiseSKUSetting(Context context) {
        // Reads the product name, with "0" as the default, then derives the GPS and MMS flags from
        // it.
        sSKUvalue = SystemProperties.get("ro.product.name", "0");
        initialiseGPSEnableness();
        initialiseMMSVideoModeEnableness(context);
    }

    /**
     * True when the lowercased product name starts with either of the two prefixes. The loop stops
     * at the first match, and a null name gives false; an upper-case name still matches after
     * lowercasing.
     */
    public static boolean isCNSKU() {
        String[] cnOperator = {"cn_", "cucc_"};

        boolean isCN = false;
        for (int i = 0; !isCN && sSKUvalue != null && i < cnOperator.length; i++) {
            isCN |= sSKUvalue.toLowerCase().startsWith(cnOperator[i]);
        }
        return isCN;
    }

    /**
     * The same test as isCNSKU, but with only the second of its two prefixes.
     */
    private static boolean isCUCCSKU() {
        String[] cnOperator = {"cucc_"};

        boolean isCN = false;
        for (int i = 0; !isCN && sSKUvalue != null && i < cnOperator.length; i++) {
            isCN |= sSKUvalue.toLowerCase().startsWith(cnOperator[i]);
        }
        return isCN;
    }

    private void initialiseGPSEnableness() {
        // GPS stays allowed unless the product name is present and starts with the narrower
        // check's prefix.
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
        // The loop leaves i one past the matching prefix, so LimitValue[i - 1] below is that
        // prefix's limit. A match on entry 0 leaves i at 1 and picks 1024.
        int i = 0;
        for (; !isRequest && sSKUvalue != null
                && i < requestOperator.length; i++) {
            isRequest |= sSKUvalue.toLowerCase().startsWith(requestOperator[i]);
        }
        // The flag also needs the messaging package, and a missing package turns it off. The MMS
        // size limit below still follows the prefix match alone.
        sISsupport_MMS_VideoMode = isRequest;

        if (sISsupport_MMS_VideoMode) {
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
        
        // All focus flags and the map are reset before any early return, so a null parameter
        // object or a null mode list leaves no focus menu.
        sActiveFocusList = null;
        sISPsupport_Infinity = false;
        sISPsupport_ContinueAF = false;
        sISPsupport_AF = false;
        sISPsupport_ContinueVideoAF = false;
        if (param == null) return false;
        
        List<String> focusMode = param.getSupportedFocusModes();
        
        if (focusMode == null) return false;
        
        sActiveFocusList = new HashMap<Integer, int[][]>(sCameraMINNum);

        // Mode strings are compared ignoring case, and each flag is set at most once.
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

        // Infinity also needs CameraCustomizeFeature to allow showing it.
        sISPsupport_Infinity &= CameraCustomizeFeature.isShowInfinityFocusOption();

        // Without plain auto focus there is no menu. Otherwise the number of extra modes picks the
        // rows: none gives smart AF only, one gives smart AF plus that mode's row (1 continuous, 2
        // infinity), and two gives the shared full table. Example: auto plus continuous-picture
        // yields rows 0 and 1.
        if (!sISPsupport_AF) {
            sActiveFocusList = null;
        } else {
            int iSupportFoucsModeNum = 0;
            int iSupportFocusIndex = 0;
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
        // True whenever a mode list was read, even if no focus menu resulted.
        return true;
    }

    private void initialiseActiveModeList() {
        // Only DEFOCUS is adjusted. When it is marked supported for the current camera id and auto
        // focus is missing, its flag is cleared in place.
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
        // On front-only devices the single camera is passed to CamcorderProfile as id 0.
        if (isFrontCameraOnly()) {
            cameraId = 0;
        }
        int[] videoQuality = VIDEO_QUALITY;
        // A profile id of 0 or more is looked up first among the available qualities, and the
        // first match is returned, which may be null if loading it threw. When no available
        // quality has that id, the search falls through to the quality-order search below.
        if (profileId >= 0) {
            for (int i = 0; i < videoQuality.length; i++) {
                if (!sAvailableVideo[i] || profileId != videoQuality[i]) continue;
                // Profiles load on first use and stay cached; a failed load marks the quality
                // unavailable.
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
        // Either direction returns the first available entry it reaches, which is null if its load
        // just failed, and the method returns null when no quality is available.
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
    
    public static void refreshModeList(CamParam param) {
        // Uses the instance's current camera id.
        refreshModeList(param, param.mCameraId);
    }
    
    public static void refreshModeList(CamParam param, int cameraId) {
        // Refreshes the support flags of the camera's still list and of the shared video list.
        ModeInfo[] modeList = param.getSupportStillModeList(cameraId);
        ModeInfo[] videoModeList = param.getSupportVideoModeList();

        for (ModeInfo i : modeList)
            if (i != null) i.refresh();
        for (ModeInfo i : videoModeList)
            if (i != null) i.refresh();
    }

    public synchronized static int[][] getActiveModeList(CamParam param, boolean isFullCapturePreview){
        // Support flags are refreshed on every call, but the cached rows are rebuilt only when
        // missing, for the current camera and without the widget filter.
        refreshModeList(param);
        if ((sActiveModeList == null)
                || (sActiveModeList.length == 0)) {
            sActiveModeList  = updateModeList(param, isFullCapturePreview, false);
        }
        return sActiveModeList;
    }
    
    public synchronized static int[][] getActiveModeList(CamParam param,
            boolean isFullCapturePreview, int cameraId, boolean isWidget) {
        // Not cached: the list is rebuilt on every call for the given camera, with camera 0
        // standing for the only camera on front-only devices.
        if (isFrontCameraOnly()) {
            cameraId = 0;
        }

        refreshModeList(param, cameraId);
        return updateModeList(param, isFullCapturePreview, cameraId, isWidget);
    }

    public synchronized static int[][] updateModeList(CamParam param, boolean isFullCapturePreview, 
                                        boolean isWidget) {
        // Uses the instance's current camera id.
        return updateModeList(param, isFullCapturePreview, param.mCameraId, isWidget);
    }

    public synchronized static int[][] updateModeList(CamParam param, boolean isFullCapturePreview, 
                    int cameraId, boolean isWidget) {
        int[][] resultList;
        int cameraPos = 0;
        
        // A null param gives null. cameraPos indexes the support flags: 0 for camera 0 and 1 for
        // any other id.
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
            // For other cameras with the high resolution front mode, the full still list is used,
            // with beauty and pano selfie moved to the front.
            if (CameraCustomizeFeature.isSupportHighResolutionFrontMode()) {
                stillModeList = reOrderStillModeList(
                                    param.getSupportStillModeList(cameraId), cameraId);
            } else {
                stillModeList = param.getSupportStillModeList(cameraId);
            }
            videoModeList = param.getSupportVideoModeList();
        }
        // Still modes come first and video modes after, minus whichever side the capture intent
        // excludes.
        if (!sIsVideoCaptureIntentMode) {
            modeList.addAll(Arrays.asList(stillModeList));
        }
        if (!sIsImageCaptureIntentMode) {
            modeList.addAll(Arrays.asList(videoModeList));
        }
        
        LinkedList<int[]> activeModeList = new LinkedList<int[]>();

        for (ModeInfo m : modeList) {
            boolean enable = true;
            // Modes not supported on this camera are dropped before the visibility filters.
            if (!m.cameraSupportedList[cameraPos]) continue;

            // Each active filter can only turn enable off: intents need isShowInIntent, multi
            // display needs isShowInMultiDisplay and widgets need isShowInWidget.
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
                // The row is the shared sModeResList row rather than a copy, so callers must not
                // write into the result.
                activeModeList.add(sModeResList[m.mode.ordinal()]);
            }
        }

        resultList = activeModeList.toArray(new int[activeModeList.size()][]);
        return resultList;
    }

    public static ModeInfo[] reOrderStillModeList(ModeInfo[] modeList, int cameraId) {
        // Walks the reorder list from its last entry backwards and moves each found mode to the
        // front, so the result starts BEAUTIFICATION, PANO_SELFIE. Example: NORMAL, HDR,
        // BEAUTIFICATION, PANO_SELFIE becomes BEAUTIFICATION, PANO_SELFIE, NORMAL, HDR. A mode not
        // supported for cameraId stays where it was, and the input array is not changed.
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
                    break;
                }
            }
            pos--;
        }
        
        return linkList.toArray(new ModeInfo[linkList.size()]);
    }
	
	/** Builds the quality list of each video mode from the supported video profiles. **/
	public static synchronized int[][][] getVideoQualityList(CamParam me){
		// Built once per cache lifetime. While the normal counter stays 0, the cache stays null
		// and every call tries again.
		if(sQualityList == null){
			Log.v("CameraApp","getVideoQualityList getting list");
			boolean isHighSpeed = false;
			boolean isSlowMotion = false;
			int index;
			// Counters per video mode index (0 normal, 1 high speed, 2 slow motion) for supported
			// rows, meaning column 5 is 1, with a frame rate of 0 or more.
			int[] qualityList = new int[me.mVideoModeSizeNum];
			int[][] supported = me.getVideoSupported();
			for(int[] profileId : supported){
				if(profileId[5] == 1
						&& profileId[1] >= 0){
					isHighSpeed |= profileId[1] > CameraCustomizeFeature.getNormalFPS();
					isSlowMotion |= profileId[9] == 1;
					if(isSlowMotion){
						index = 2;
					}else if(isHighSpeed){
						index = 1;
					}else{
						index = 0;
					}
					qualityList[index]++;
				}
			}
			// Every mode gets as many slots as there are normal-rate rows; any slot a mode does
			// not use stays all zero.
			if(qualityList[0] > 0){
				// Allocate the size of NORMAL FPS of video size
				sQualityList = new int[me.mVideoModeSizeNum]
								 			   [qualityList[0]]
								 			   [6];
				for(int i=0;i<me.mVideoModeSizeNum;i++){
					int qualityIndex = 0;
					for(int[] profileId : supported){
						if(profileId[5] == 1
								&& qualityList[i] >= 0
								&& profileId[1] >= 0){
							// A row counts as normal when its rate is at or below the normal rate,
							// as high speed when above it and not flagged slow motion, and as slow
							// motion when above it and flagged in column 9.
							boolean isNormal = profileId[1] <= CameraCustomizeFeature.getNormalFPS();
							isHighSpeed = profileId[1] > CameraCustomizeFeature.getNormalFPS();
							isSlowMotion = isHighSpeed && profileId[9] == 1;
							switch(me.mVideoDepentantSize[i]){
								default:
								case VIDEO_NORMAL:
									if(!isNormal){
										continue;
									}
									break;
								case VIDEO_HIGH_SPEED:
									if(!isHighSpeed || isSlowMotion){
										continue;
									}
									break;
								case VIDEO_SLOW_MOTION:
									if(!isSlowMotion){
										continue;
									}
									break;
							}
							// Each entry copies columns 2, 3, 6, 2, 7 and 8 of the supported row.
							// So entry[1] is the label string and entry[2] the CameraSize index
							// that removeUnsupportedQuality reads.
							sQualityList[i][qualityIndex][0]
									= profileId[2];
							sQualityList[i][qualityIndex][1]
									= profileId[3];
							sQualityList[i][qualityIndex][2]
									= profileId[6];
							sQualityList[i][qualityIndex][3]
									= profileId[2];
							sQualityList[i][qualityIndex][4]
									= profileId[7];
							sQualityList[i][qualityIndex][5]
									= profileId[8];
							qualityIndex++;
							qualityList[i]--;
						}
					}
				}
			}
		}
		return sQualityList;
	}
	
	/** Builds the quality list of the landscape video sizes. **/
	public synchronized int[][] getVideoLandscapeQualityList(){
		// When the cache is null, builds one list from the rows of mVideoLandscapeSupported whose
		// column 5 is 1, in the same six-column layout as getVideoQualityList. The outer dimension
		// holds only that one list.
		if(sQualityList == null){
			int isize = mVideoLandscapeSupported.length;
			if(isize > 0){
				sQualityList = new int[1]
										 			   [isize]
										 			   [6];
				
				int qualityIndex = 0;
				for(int[] profileId : mVideoLandscapeSupported){
					if(profileId[5] == 1
							&& isize >= 0
							&& (qualityIndex < sQualityList[0].length))
					{
						sQualityList[0][qualityIndex]
								[0]
										= profileId[2];
						sQualityList[0][qualityIndex]
								[1]
										= profileId[3];
						sQualityList[0][qualityIndex]
								[2]
										= profileId[6];
						sQualityList[0][qualityIndex]
								[3]
										= profileId[2];
						sQualityList[0][qualityIndex]
								[4]
										= profileId[7];
						sQualityList[0][qualityIndex]
								[5]
										= profileId[8];
						qualityIndex++;
						isize--;
					}
				}
			}
		}
		return sQualityList[0];
	}
	
	/**
	 * Built once: a single entry copied from the first supported row whose profile id is the QCIF
	 * id. Without such a row the entry stays all zero.
	 */
	public synchronized int[][] getMmsVideoQualityList(){
		if(sMmsQualityList == null){
			int[][] supported = getVideoSupported();
			sMmsQualityList = new int[1][1]
																		[6];
			for(int[] profileId : supported){
				if(profileId[0] == CameraCustomizeFeature.getVideoProfileId_QCIF()){ // CamcorderProfile.QUALITY_QCIF
					sMmsQualityList[0][0][0]
							= profileId[2];
					sMmsQualityList[0][0][1]
							= profileId[3];
					sMmsQualityList[0][0][2]
							= profileId[6];
					sMmsQualityList[0][0][3]
							= profileId[2];
					sMmsQualityList[0][0][4]
							= profileId[7];
					sMmsQualityList[0][0][5]
							= profileId[8];
					break;
				}
			}
		}
		return sMmsQualityList[0];
	}
	
	/** Builds the picture size list of the given mode, with a title row first. **/
	public static synchronized int[][] getCameraSizeList(CamParam me, Mode mode){
		int[][] list = null;
		// A null param gives null, and so does a mode whose size table is missing or empty.
		if(me == null){
			return list;
		}
		
		int screenType;
		// Landscape lists need both the static landscape flag and this instance's
		// mPadmodeLandscape; that case uses screen type 2.
		boolean isPadModeLandscape = sIsPadMode_LandscapeViewEanbled
				&& me.mPadmodeLandscape;
		boolean isWideScreen = false;
		if(isPadModeLandscape){
			screenType = 2;
		}else if(isWideScreen){
			screenType = 1;
		}else{
			screenType = 0;
		}
	
		if(sIsPadMode_LandscapeViewEanbled
				&& screenType == 1){
			screenType = 0;
		}	
	
		int[][] supportedCameraSizeList = null;
		switch(mode){
			case GIF:
				supportedCameraSizeList = me.getCameraGifSize(screenType);
				break;
			case EFFECT:
				supportedCameraSizeList = me.getCameraLiveEffectSize();
				break;
			case SPHERE:
				supportedCameraSizeList = me.getCameraSphereSize(0);
				break;
			case TIME_SHIFT:
				supportedCameraSizeList = me.getCameraTimeShiftSize(screenType);
				break;
			case BURST_PANORAMA:
				me.getCameraPanoramaSize(1);
			case MINIATURE:
				supportedCameraSizeList = me.getCameraMiniatureSize(0);
				break;
			case HI_LIGHT:
				supportedCameraSizeList = me.getCameraSize(screenType);
				break;
			case NORMAL:
			default:
				// X-flash modes use the fixed x-flash list while x-flash is on, and fall back to
				// the normal picture list when that list is absent.
				if(me.isUsingXFlash && isModeSupportedXFlash(mode)){
					supportedCameraSizeList = me.getCameraXFlashSupportedSize(screenType);
				}
				if(supportedCameraSizeList == null){
					supportedCameraSizeList = me.getCameraSize(screenType);
				}
				break;
		}
		if(supportedCameraSizeList == null){
			return list;
		}
		// Title row first: -1 everywhere except the subtitle string, which is normal-ratio for
		// screen type 0 and wide-ratio otherwise.
		int[] displayInfo = {-1,
				(screenType == 0) ? com.teltario.commonui.R.string.sub_title_normal_ratio : com.teltario.commonui.R.string.sub_title_wide_ratio,
                -1,-1,-1,-1
            };
		// One output row per slot plus the title. Only slots of 0 or more are copied, so trailing
		// rows stay zero. Each copied row holds sCameraSize column 4, the label, the CameraSize
		// index, columns 4 and 5, and -1. Example: slots 11, 44, -1 give the title, two size rows
		// and one all-zero row.
		int isize = supportedCameraSizeList[0].length;
		list = new int[isize + 1][6];
		// insert title to the first place of the list;
		list[0] = displayInfo;
		int ipos = 1;
		for(int i=0; i<isize; i++){
			if(supportedCameraSizeList[0][i] >= 0){
				int pos = supportedCameraSizeList[0][i];
				list[ipos][0] = sCameraSize[pos][4];
				list[ipos][1] = supportedCameraSizeList[1][i];
				list[ipos][2] = supportedCameraSizeList[0][i];
				list[ipos][3] = sCameraSize[pos][4];
				list[ipos][4] = sCameraSize[pos][5];
				list[ipos][5] = -1;
				ipos++;
			}
		}

		return list;
	}
	
	public boolean isSizeReady(){
		// Video needs the video table, and still needs either the normal or the landscape picture
		// table. Any other mode counts as ready.
		switch(mCameraMode){
			case CAM_VIDEO:{
				if(sVideoPictureSize == null){
					return false;
				}
				break;
			}
			case CAM_STILL:{
				if(sCameraPictureSize == null && sCameraLandscapePictureSize == null){
					return false;
				}
			}
			default:
				break;
		}
		
		return true;
	}
	
	public static final boolean isLiveEffect(Effect effect){
		// Live means strictly above EFFECT_LIVE_NORMAL by ordinal. EFFECT_LIVE_NORMAL itself, the
		// constants declared before it, and null are not live.
		return effect != null && effect.ordinal() > Effect.EFFECT_LIVE_NORMAL.ordinal();
	}
	
	// initialise video sizes and parameters
	@SuppressWarnings("deprecation")
	public boolean initialiseVideoSize(Context context, Camera.Parameters parameter, boolean isPadModeLandscape
			){
		// A null parameter object gives false without touching the tables.
		if(parameter == null){
			return false;
		}
		
		// Resets availability, the profile cache and the quality cache, so every later lookup
		// reflects the current camera.
		sAvailableVideo = new boolean[VIDEO_QUALITY.length];
		sCamcorderProfiles = new CamcorderProfile[VIDEO_QUALITY.length];
		sQualityList = null;
		
		Arrays.fill(sAvailableVideo, false);
		// Front-only devices query CamcorderProfile with id 0.
		int cameraId = isFrontCameraOnly() ? 0 : mCameraId;
		for(int i=0, isize = VIDEO_QUALITY.length; i<isize; i++){
			if(CamcorderProfile.hasProfile(cameraId, VIDEO_QUALITY[i])){
				sAvailableVideo[i] = true;
			}
		}
		DumpInfo.dumpCamcorderProfileListToFile(cameraId, sAvailableVideo);
		
		// Both video tables are rebuilt with 10 slots per camera, all -1.
		sVideoPictureSize = new int[sCameraMINNum]
					 [5]
					 [10];
		for(int i=0;i<sCameraMINNum;i++){
			for(int j=0;j<5;j++){
				Arrays.fill(sVideoPictureSize[i][j], -1);
			}
		}
		sVideoLandscapePictureSize = new int[sCameraMINNum]
				 [5]
				 [10];

		for(int i=0;i<sCameraMINNum;i++){
			for(int j=0;j<5;j++){
				Arrays.fill(sVideoLandscapePictureSize[i][j], -1);
			}
		}
		
		// Landscape mode fills only the landscape table, from the fixed landscape rows. Otherwise
		// the normal table is matched against the available profiles, and the saved normal and low
		// light sizes are checked.
		if(isPadModeLandscape){
			if(sVideoLandscapePictureSize[mCameraId][0][0] < 0){
				setLandscapeVideoSize(sCameraSize
						, sCameraSize.length
						, sVideoLandscapePictureSize
						, 10);
			}
		}else if(sVideoPictureSize[mCameraId][0][0] < 0){
			setVideoSize(mCameraId
					, sAvailableVideo
					, sCameraSize
					, sCameraSize.length
					, sVideoPictureSize
					, 10);
			checkValidVideoSize();
			checkVaildLowLightVideoSize();
		}
		
		// The option lists are then refreshed from the same parameters in the current CameraMode,
		// so flash may be trimmed to off and on.
		initialiseActiveFlashList(parameter);
		initialiseFocusSetting(parameter);
		// Must follow initialiseFocusSetting, whose auto focus flag it reads to decide DEFOCUS
		// support.
		initialiseActiveModeList();
		initialiseAntiBanding(parameter);
		initialiseISOSetting(parameter);
		
		return true;
	}
	
	private boolean isSupportedListLargeToSmall(List<Camera.Size> supportedList){
		// Lists of fewer than two sizes do not count as large-to-small.
		if(supportedList == null || supportedList.size() <= 1){
			return false;
		}
		int ipos = 0;
		
		int diff = 0;
		for(int isize = supportedList.size();diff == 0 && isize >1; ipos++,isize--){
			if(supportedList.get(ipos).width != supportedList.get(ipos+1).width){
				diff = supportedList.get(ipos).width - supportedList.get(ipos+1).width;
				break;
			}
		}
		if(diff == 0){
			diff = supportedList.get(0).height - supportedList.get(1).height;
		}
		return diff > 0;
	}
	
	private void setDefaultCameraSize(
			int[] supportedCameraSizeListEnumPos
			, int[] defaultCameraSizeListEnumPos){
		boolean isCameraExist = false;
		
		for(int pos : supportedCameraSizeListEnumPos){
			isCameraExist = pos == defaultCameraSizeListEnumPos[mCameraId];
			if(isCameraExist){
				break;
			}
		}
		if(!isCameraExist){
			defaultCameraSizeListEnumPos[mCameraId] = supportedCameraSizeListEnumPos[0];
		}
	}
	
	private void setDefaultMaximumWideCameraSize(
			int[] supportedCameraSizeListEnumPos
			, int[] defaultCameraSizeListEnumPos
			, Ratio ratio){
		boolean isCameraExist = false;
		
		for(int pos : supportedCameraSizeListEnumPos){
			if(pos < 0){
				continue;
			}
			isCameraExist = Utility.isRatioMatch(ratio
					, sCameraSize[pos][0]
							, sCameraSize[pos][1]);
			if(isCameraExist){
				defaultCameraSizeListEnumPos[mCameraId] = pos;
				break;
			}
		}
		if(!isCameraExist){
			defaultCameraSizeListEnumPos[mCameraId] = supportedCameraSizeListEnumPos[0];
		}
	}
	
	private boolean checkDefaultCameraSize(
			int[] supportedCameraSizeListEnumPos
			, int defaultCameraSizeListEnumPos){
		boolean isCameraExist = false;
		
		for(int pos : supportedCameraSizeListEnumPos){
			isCameraExist = pos == defaultCameraSizeListEnumPos;
			if(isCameraExist){
				break;
			}
		}
		
		return isCameraExist;
	}
	
	private void setCameraSize(List<Camera.Size> supported
			, int[][] local
			, int localNum
			, int[][][] cameraSizeList
			, int maxNum
			, int screenType){
	    setCameraSize(supported, local, localNum, cameraSizeList,
	            maxNum, screenType, 0, null);
	}
	private void setCameraSize(List<Camera.Size> supported
			, int[][] local
			, int localNum
			, int[][][] cameraSizeList
			, int maxNum
			, int screenType
			, int[] orderList){
		setCameraSize(supported, local, localNum, cameraSizeList,
				maxNum, screenType, 0, orderList);
	}
	private void setCameraSize(List<Camera.Size> supported
			, int[][] local
			, int localNum
			, int[][][] cameraSizeList
			, int maxNum
			, int screenType
			, int cameraSizeIndex){
		setCameraSize(supported, local, localNum, cameraSizeList,
                maxNum, screenType, cameraSizeIndex, null);
	}
	
	private void setCameraSize(List<Camera.Size> supported
			, int[][] local
			, int localNum
			, int[][][] cameraSizeList
			, int maxNum
			, int screenType
			, int cameraSizeIndex
			, int[] orderList){
		if(supported == null || cameraSizeIndex >= localNum){
			return;
		}
		if(cameraSizeIndex >= CameraSize._2112_1188.ordinal()){
			maxNum = 2;
		}
		
		int count = 0;
		int[] screenTypeList = new int[3];
		Arrays.fill(screenTypeList, -1);
		screenTypeList[0] = (((screenType & 1) ==  1) ? 0 : -1);
		screenTypeList[1] = (((screenType & 2) ==  2) ? 1 : -1);
		screenTypeList[2] = (((screenType & 4) ==  4) ? 2 : -1);
		int activeScreenType = -1;
		int isize = supported.size();
		int orderListIndex = 0;
		// walk the supported sizes starting from the largest one
		boolean backwardable = !isSupportedListLargeToSmall(supported);
		
		for(int j = backwardable ? isize-1 : 0
				;(backwardable && j>=0) || (!backwardable && j<isize)
				; j = (backwardable ? j-1 : j+1))
		{
			Camera.Size tempSize =  supported.get(j);
			int finalIndex = -1;
			
			if(orderList != null
					&& orderListIndex < orderList.length){
				cameraSizeIndex = orderList[orderListIndex];
			}
			for(int i = cameraSizeIndex, k = localNum
					;i<localNum
					; i++){
				k--;
				int tempIndex = backwardable ? i : k;
				if((CameraCustomizeFeature.isNeedToSetVideoSnapshotSize()
						&& setVideoSnapshotSize(tempIndex))
						|| local[tempIndex][3] < 0
						|| (activeScreenType < 0 
								? !isSupportedScreenType(screenTypeList
								, local[tempIndex][3])
								: (local[tempIndex][3] != activeScreenType)))
				{
					continue;
				}
				boolean isCameraExist = (tempSize.width == local[tempIndex][0])
						&& (tempSize.height == local[tempIndex][1]);
				if(!isCameraExist){
					continue;
				}
				finalIndex = tempIndex;
				activeScreenType = activeScreenType < 0 ? local[tempIndex][3] : activeScreenType;
				activeScreenType = getNextScreenType(screenTypeList, activeScreenType);
				break;
			}
			if(finalIndex >= 0){
				cameraSizeList[mCameraId][0][count] = finalIndex;
				cameraSizeList[mCameraId][1][count] = local[finalIndex][2];
				cameraSizeList[mCameraId][3][count] = local[finalIndex][3]; // screen type
				count++;
				if(count % 2 == 0){
					orderListIndex++;
				}
			}
			if(count >= maxNum){
				return;
			}
		}
	}

	private boolean isSupportedScreenType(int[] screenTypeList, int i) {
		return screenTypeList[i] >= 0;
	}

	private int getNextScreenType(int[] screenTypeList, int ratio) {
		if (screenTypeList != null) {
			int nextScreenType = ratio;
			for (int i = (nextScreenType + 1);; i++) {
				if (i >= screenTypeList.length) {
					i = 0;
				}
				if (screenTypeList[i] >= 0) {
					nextScreenType = i;
					break;
				}
			}
			return nextScreenType;
		}
		return 0;
	}
	
	// record the video snapshot size positions; returns true when the size is to be skipped
	private boolean setVideoSnapshotSize(int cameraSize){
		if(cameraSize == CameraCustomizeFeature.getVideoSnapShotEnumPos(1)){
				sDEF_VIDEO_SNAPSHOT_LIST[1] = CameraCustomizeFeature.getVideoSnapShotEnumPos(1);
				if(Utility.isDevicePadFone2Series()){
					return true;
				}
		}
		if(cameraSize == CameraCustomizeFeature.getVideoSnapShotEnumPos(0)){
				sDEF_VIDEO_SNAPSHOT_LIST[0] = CameraCustomizeFeature.getVideoSnapShotEnumPos(0);
				if(Utility.isDevicePadFone2Series()){
					return true;
				}
		}
		if(cameraSize == CameraCustomizeFeature.getVideoSnapShotEnumPos(2)){
				sDEF_VIDEO_SNAPSHOT_LIST[2] = CameraCustomizeFeature.getVideoSnapShotEnumPos(2);
		}
		return false;
	}


	private void setVideoSize(int cameraId,
                                      boolean[] availableVideoQuality,
                                      int[][] local,
                                      int local_num,
                                      int[][][] cam_size_list,
                                      int max_size_type_num) {
        int n = 0, i_out;
        boolean found = false;
        if (availableVideoQuality == null) {
            return;
        }
        int avVq = availableVideoQuality.length;
        int[][] videoSupportedList = getVideoSupported();
        int l = videoSupportedList.length;
        for (int k = 0; k < l; k++) {
            videoSupportedList[k][5] = 0;
        }

        for (int k = 0; k < avVq; k++) {
            if (availableVideoQuality[k]) {
                CamcorderProfile camcorderProfile = null;
                if(sCameraInfo[mCameraId].facing == Camera.CameraInfo.CAMERA_FACING_FRONT && CameraAppController.isPadFone2Layout() && VIDEO_QUALITY[k] == CamcorderProfile.QUALITY_720P){
                    Log.v("CameraApp", "usb camera not supported 720p");
                }else{
                    camcorderProfile = getVideoProfile(
                        cameraId, VIDEO_QUALITY[k], true);
                }
            	if (camcorderProfile != null) {
                    Size s = new Size(camcorderProfile.videoFrameWidth,
                                      camcorderProfile.videoFrameHeight);
                    found = false;
                    for (i_out = 0; i_out < local_num; i_out++) {
                        if (s.width == local[i_out][0] &&
                            s.height == local[i_out][1]) {
                            found = true;
                        } else {
                            found = false;
                        }

                        if (found == true) {
                            break;
                        } else {
                            // a 1088-high entry also matches a 1080- or 1088-high profile
                            if(s.width == local[i_out][0] &&
                               (local[i_out][1] == 1088) &&
                               (s.height == 1080 || s.height == 1088)) {
                               found = true;
                            } else {
                                found = false;
                            }
                            if (found == true) {
                                break;
                            }
                        }
                    }

                    for (int g = 0; g < l; g++) {
                        if(videoSupportedList[g][0] == VIDEO_QUALITY[k]) {
                            if(videoSupportedList[g][0] == CameraCustomizeFeature.getVideoProfileId_QCIF()) {
                                if(sISsupport_MMS_VideoMode) {
                                    videoSupportedList[g][5] = 1;    // support
                                } else {
                                    videoSupportedList[g][5] = 0;    // not support
                                }
                            } else {
                                if(CameraCustomizeFeature.isSupportHighSpeedRecord()){
                                    videoSupportedList[g][5] = 1;
                                } else {
                                    videoSupportedList[g][5] = (camcorderProfile.videoFrameRate >= videoSupportedList[g][1]) ? 1: 0;
                                }
                            }

                            if (found) {
                                cam_size_list[mCameraId][0][n] = videoSupportedList[g][6];
                                cam_size_list[mCameraId][1][n] = videoSupportedList[g][3];
                                cam_size_list[mCameraId][2][n] = videoSupportedList[g][0];
                                cam_size_list[mCameraId][3][n] = local[i_out][3];   //mode
                                cam_size_list[mCameraId][4][n] = videoSupportedList[g][1];   //FPS

                                n++;
                            }
                        }
                    }

                    if ( n >= max_size_type_num ) {
                        break;
                    }
                }
            }
        }

        boolean validPictureSize =  false;
        for (int k = 0; k<videoSupportedList.length; k++) {
            validPictureSize |= ((videoSupportedList[k][5] == 1) && (sDEF_MP4_SIZE[mCameraId]==videoSupportedList[k][6]));
        }
        if(!validPictureSize){
            // fall back to the first supported size
            for (int k = 0; k<videoSupportedList.length; k++) {
                if(videoSupportedList[k][5] == 1){
                    sDEF_MP4_SIZE[mCameraId] = videoSupportedList[k][6];
                    return;
                }
            }
        }
		return;
	}

	private void setLandscapeVideoSize(int[][] local,
                                               int local_num,
                                               int[][][] cam_size_list,
                                               int max_size_type_num) {
        int n = 0;

        for(int i = 0; i < mVideoLandscapeSupported.length; i++){
            int lookUpIdx = mVideoLandscapeSupported[i][6];
            cam_size_list[mCameraId][0][n] = lookUpIdx;
            cam_size_list[mCameraId][1][n] = mVideoLandscapeSupported[i][3];
            cam_size_list[mCameraId][2][n] = mVideoLandscapeSupported[i][0];
            cam_size_list[mCameraId][3][n] = local[lookUpIdx][3];   //mode
            cam_size_list[mCameraId][4][n] = mVideoLandscapeSupported[i][1];   //FPS

            n++;
        }

        if(mVideoLandscapeSize.enumPos < 0 || mVideoLandscapeSize.profileId < 0){
            int lookUpIdx = cam_size_list[mCameraId][0][0];
            mVideoLandscapeSize.enumPos = lookUpIdx;
            mVideoLandscapeSize.width = local[lookUpIdx][0];
            mVideoLandscapeSize.height = local[lookUpIdx][1];
            mVideoLandscapeSize.profileId = getPadLandscapeCamcorderProfileId(mCameraId, lookUpIdx);
            mVideoLandscapeSize.framerate = cam_size_list[mCameraId][4][0];   //FPS
        }
    }

    private void checkValidPictureSize(int[][] pictureSizeList,
                                               int[] defaultSize,
                                               Size pictureSize) {
        int[][] tmpCameraSize = sCameraSize;
        boolean exist = false;
		int l = pictureSizeList[0].length;
        for (int j = 0; j < l; j++) {
            if (pictureSizeList[0][j] >= 0) {
                if (pictureSize.enumPos == (int) pictureSizeList[0][j] ) {
                    exist = true;
                } else {
                    exist = false;
                }

                if (exist == true) {
                    break;
                }
            }
        }

        if (exist == false) {
            if (defaultSize[mCameraId] >= 0) {
                pictureSize.enumPos= defaultSize[mCameraId];
                pictureSize.width = tmpCameraSize[defaultSize[mCameraId]][0];
                pictureSize.height = tmpCameraSize[defaultSize[mCameraId]][1];
            }
        }
    }

    private void initialiseTurboShutterPictureSizeList(List<Camera.Size> supported) {
        if (supported == null || (mTURBO_SIZE_LIST.length <= 0)) {
            return;
        }

        int n = 0;
        int supportedSizeLength = supported.size();
        boolean largeToSmall = isSupportedListLargeToSmall(supported);
        // walk the supported list from the small end
        int i = largeToSmall ?
                0 : (supportedSizeLength - 1);
        int l = largeToSmall ?
                supportedSizeLength:-1;

        boolean[] isFound = new boolean[mTURBO_SIZE_LIST.length > mCameraId ? mTURBO_SIZE_LIST[mCameraId].length : 0];
        Arrays.fill(isFound, false);

        for (; i != l;) {
            Camera.Size s = supported.get(i);

            if (mTURBO_SIZE_LIST.length > mCameraId) {
                int[] p_size_in_size_array = mTURBO_SIZE_LIST[mCameraId];

                int camSize_length = p_size_in_size_array.length;
                for (int f = 0; f < camSize_length; f ++) {
                    int lookUpIdx = p_size_in_size_array[f];

                    if (s.width == sCameraSize[lookUpIdx][0] && s.height == sCameraSize[lookUpIdx][1]) {
                        isFound[f] = true;
                        n++;
                    }
                }
               }
            if (largeToSmall) {
                 i = i +1;
            } else {
                 i = i -1;
            }
        }

        boolean pictureSizeExist = false;
        if (n>0 && CameraCustomizeFeature.isSupportTurboShutter()) {
            sISPsupport_TurboShutter = true;
            sCameraTurboPictureSize = new int[sCameraMINNum][5][n];

            int idx = 0;
            int camSize_length = mTURBO_SIZE_LIST[mCameraId].length;
            for (i = 0; i<camSize_length; i++) {
                if (!isFound[i]) {
                    continue;
                }

                int j = mTURBO_SIZE_LIST[mCameraId][i];
                sCameraTurboPictureSize[mCameraId][0][idx] = j;
                sCameraTurboPictureSize[mCameraId][1][idx] = sCameraSize[j][2];
                sCameraTurboPictureSize[mCameraId][3][idx] = sCameraSize[j][3];
                n--;
                idx++;
                if (mTurboSize[mCameraId].enumPos == j) {
                    pictureSizeExist = true;
                }

                if (n<=0) {
                    break;
                }
            }

            boolean exist = checkDefaultCameraSize(
                    sCameraTurboPictureSize[mCameraId][0],
                    sDEF_TURBO_SIZE[mCameraId]);
            if (!exist) {
                    sDEF_TURBO_SIZE[mCameraId] =
                            sCameraTurboPictureSize[mCameraId][0][0];
            }

            if (!pictureSizeExist){
                mTurboSize[mCameraId].enumPos=sDEF_TURBO_SIZE[mCameraId];
                mTurboSize[mCameraId].width=sCameraSize[mTurboSize[mCameraId].enumPos][0];
                mTurboSize[mCameraId].height=sCameraSize[mTurboSize[mCameraId].enumPos][1];
            }

            return;
        } else {
            sISPsupport_TurboShutter = false;
        }
    }

    private void initializeTimeShiftPictureSizeList(List<Camera.Size> supported) {
        sCameraTimeShiftSize = null;
        if (ArrayUtil.isEmpty(supported) ||
            !CameraCustomizeFeature.isSupportTimeShift(mCameraId)) {
            return;
        }

        int[] sizeList
            = CameraCustomizeFeature.getTimeShiftSizeList();

        if (ArrayUtil.isEmpty(sizeList)) {
            return;
        }

        int n = 0;
        boolean isFound[] = new boolean[sizeList.length];
        Arrays.fill(isFound, false);

        for(Camera.Size s : supported) {
            for (int i = 0; i < sizeList.length; i++) {
                int lookUpIdx = sizeList[i];

                if (s.width == sCameraSize[lookUpIdx][0] && s.height == sCameraSize[lookUpIdx][1]) {
                    isFound[i] = true;
                    n++;
                }
            }
        }

        boolean pictureSizeExist = false;
        boolean defaultExist = false;
        if (n > 0) {
            sCameraTimeShiftSize = new int[sCameraMINNum][5][n];

            int idx = 0;
            for(int i = 0; i < sizeList.length; i++) {
                if (!isFound[i]) {
                    continue;
                }

                int j = sizeList[i];
                sCameraTimeShiftSize[mCameraId][0][idx] = j;
                sCameraTimeShiftSize[mCameraId][1][idx] = sCameraSize[j][2];
                sCameraTimeShiftSize[mCameraId][3][idx] = sCameraSize[j][3];
                n--;
                idx++;
                if (mTimeShiftSize.enumPos == j) {
                    pictureSizeExist = true;
                }

                if (sDEF_TIMESHIFT_SIZE == j) {
                    defaultExist = true;
                }

                if(n <= 0){
                    break;
                }
             }

             if(!defaultExist){
                sDEF_TIMESHIFT_SIZE = sCameraTimeShiftSize[mCameraId][0][0];
             }

             if (!pictureSizeExist){
                    mTimeShiftSize.enumPos= sDEF_TIMESHIFT_SIZE;
                    mTimeShiftSize.width = sCameraSize[mTimeShiftSize.enumPos][0];
                    mTimeShiftSize.height = sCameraSize[mTimeShiftSize.enumPos][1];
             }

             return;
        } else {
            Log.e("CameraApp", "Can't find any supported TimeShift size in 'sizeList'. Do you miss adding size in CameraCustomizeFeature?" );
        }
    }

    private void initializeXFlashSupportedPictureSizeList(List<Camera.Size> supported) {
        if (sDEF_X_FLASH_SUPPORTED_SIZE > 0)    {
            mXFalshSupportedSize.width = sCameraSize[mXFalshSupportedSize.enumPos][0];
            mXFalshSupportedSize.height = sCameraSize[mXFalshSupportedSize.enumPos][1];
        }
    }

    private void initializePanoramaPictureSizeList(List<Camera.Size> supported) {
        // a single entry: the panorama input size from the feature configuration
        final int maxPictureSize = 1;
        sCameraPanoramaPictureSize = new int[sCameraMINNum][5][maxPictureSize];
        for (int i= 0; i < sCameraMINNum; i++){
            for(int j=0; j < 5; j++){
                Arrays.fill( sCameraPanoramaPictureSize[i][j], -1);
            }
        }
        int g;

        g = CameraCustomizeFeature.getPanoramaInputSize().ordinal();
        sCameraPanoramaPictureSize[mCameraId][0][0] = g;
        sCameraPanoramaPictureSize[mCameraId][1][0] = sCameraSize[g][2];
        sCameraPanoramaPictureSize[mCameraId][3][0] = sCameraSize[g][3];//mode 
        sDEF_CAMERA_PANORAMA_SIZE[mCameraId] = g;
	 	setCameraSize(supported, sCameraSize, sCameraSize.length,
                    sCameraPanoramaPictureSize, maxPictureSize, 4);
    }

    private void checkValidGifPictureSize(int pictureSizeType) {
        boolean exist = false;
        int[][] tmpCameraSize = sCameraSize;
        int[]   defaultSize = null;
        int[][] pictureSizeList = null;
        if (pictureSizeType == 0) {
            defaultSize = sDEF_CAMERA_GIF_SIZE;
            pictureSizeList = sCameraGifPictureSize[mCameraId];
        } else {
            defaultSize = sDEF_CAMERA_GIF_LANDSCAPE_SIZE;
            pictureSizeList = sCameraGifLandscapePictureSize[mCameraId];
        }

        for (int j = 0; j < pictureSizeList[0].length; j++) {
            if (pictureSizeList[0][j] >= 0) {
                if (mCamGifSize[pictureSizeType][mCameraId].enumPos == pictureSizeList[0][j] ) {
                    exist = true;
                } else {
                    exist = false;
                }

                if (exist == true) {
                    break;
                }
            }
        }

        if (exist == false) {
            if (defaultSize[mCameraId] >= 0) {
                mCamGifSize[pictureSizeType][mCameraId].enumPos = defaultSize[mCameraId];
                mCamGifSize[pictureSizeType][mCameraId].width = tmpCameraSize[defaultSize[mCameraId]][0];
                mCamGifSize[pictureSizeType][mCameraId].height = tmpCameraSize[defaultSize[mCameraId]][1];
            }
        }
     }

    public static int getCamcorderProfileId(int cameraId, int CameraSizeEnumPos) {
        int num = 0;

        if(sVideoPictureSize != null){
            num = sVideoPictureSize[cameraId][0].length;
            for (int k = 0; k < num; k++) {
                if (sVideoPictureSize[cameraId][0][k] == CameraSizeEnumPos) {
                   return sVideoPictureSize[cameraId][2][k];
                }
            }
        } else {
            return -1;
        }

        return -1;
    }

    public static int getPadLandscapeCamcorderProfileId(int cameraId, int CameraSizeEnumPos) {
        int num = 0;

        if(sVideoLandscapePictureSize != null){
            num = sVideoLandscapePictureSize[cameraId][0].length;
            for (int k = 0; k < num; k++) {
                if (sVideoLandscapePictureSize[cameraId][0][k] == CameraSizeEnumPos) {
                   return sVideoLandscapePictureSize[cameraId][2][k];
                }
            }
        } else {
            return -1;
        }

        return -1;
    }

    private void checkValidVideoSize() {
        boolean exist = false;
        final int[][] pictureSizeList = sVideoPictureSize[mCameraId];
        int l = 0;
        int n = 0;
        int oo = 0;
        int n2 = 0;
        int fr = 0;
        int cam_profile = -1;

        for(int index=0; index < mVideoModeSizeNum; index++){
            l = pictureSizeList[0].length;
            for (n2 = 0; n2 < l; n2++) {
                if (pictureSizeList[0][n2] >= 0) {
                    if (mVideoSize[index][mCameraId].enumPos == pictureSizeList[0][n2] ) {
                        exist = true;
                    } else {
                        exist = false;
                    }

                    if (exist == true) {
                        break;
                    }
                }
            }

            if (exist == false) {
                oo = sDEF_MP4_SIZE[mCameraId];
                n = oo;
                fr = CameraCustomizeFeature.getNormalFPS();

                switch (mVideoDepentantSize[index]){
                    case VIDEO_HIGH_SPEED:
                        n = CameraSize._1920_1088_HIGH.ordinal();
                        oo = n;
                        break;

                    case VIDEO_SLOW_MOTION:
                        n = CameraSize._1280_720_SLOW.ordinal();
                        oo = n ;
                        break;

                    case VIDEO_NORMAL:
                    default:
                        break;
                }

                cam_profile = getCamcorderProfileId(mCameraId, n);
                mVideoSize[index][mCameraId].enumPos = oo;
                mVideoSize[index][mCameraId].profileId = cam_profile;
                mVideoSize[index][mCameraId].framerate = fr;
                setVideoProfileSize(mVideoSize[index][mCameraId]);
            } else {
                mVideoSize[index][mCameraId].profileId = getCamcorderProfileId(mCameraId, mVideoSize[index][mCameraId].enumPos);
                mVideoSize[index][mCameraId].framerate = pictureSizeList[4][n2];
                setVideoProfileSize(mVideoSize[index][mCameraId]);
            }
        }
    }

    private void checkVaildLowLightVideoSize() {
        boolean exist = false;
        int[][] pictureSizeList;
        pictureSizeList = sVideoPictureSize[mCameraId];

        for (int j = 0; j < pictureSizeList[0].length; j++) {
            if (pictureSizeList[0][j] >= 0) {
                if (mVideoLowLightSize.enumPos == (int) pictureSizeList[0][j] ) {
                    exist = true;
                } else {
                    exist = false;
                }

                if (exist == true) {
                    break;
                }
            }
        }

        if (exist == false) {
            mVideoLowLightSize.enumPos = sDEF_VIDEO_LOW_LIGHT_SIZE;
            mVideoLowLightSize.width = sCameraSize[sDEF_VIDEO_LOW_LIGHT_SIZE][0];
            mVideoLowLightSize.height = sCameraSize[sDEF_VIDEO_LOW_LIGHT_SIZE][1];
            mVideoLowLightSize.profileId = getCamcorderProfileId(mCameraId, sDEF_VIDEO_LOW_LIGHT_SIZE);
        }
    }

    public final int[][] getCameraSize(int screenMode) {
        int[][] mRet=null;

        if (sISPsupport_TurboShutter && mMode[CameraMode.CAM_STILL.ordinal()][mCameraId]==Mode.NORMAL && mThunderBurst) {
            return sCameraTurboPictureSize[mCameraId];
        } else {
            if (sISPsupport_TurboShutter && mMode[CameraMode.CAM_STILL.ordinal()][mCameraId]==Mode.HI_LIGHT) {
                return sCameraTurboPictureSize[mCameraId];
            } else {
                if (screenMode != 2) {
                    if ( sCameraPictureSize != null && sCameraPictureSize[mCameraId][0][0]>=0) {
                        mRet = sCameraPictureSize[mCameraId];
                    }
                } else {
                    if ( sCameraLandscapePictureSize != null && sCameraLandscapePictureSize[mCameraId][0][0]>=0) {
                        mRet = sCameraLandscapePictureSize[mCameraId];
                    }
                }
            }
        }

        return mRet;
    }

    public final int[][] getCameraLiveEffectSize() {
        if ( sCameraLiveEffectPictureSize!=null && sCameraLiveEffectPictureSize[mCameraId][0][0]>=0)
            return sCameraLiveEffectPictureSize[mCameraId];
        else
            return null;
    }

    public final int[][] getCameraGifSize(int screenMode) {
        if(screenMode != 2) {
            if ( sCameraGifPictureSize != null && sCameraGifPictureSize[mCameraId][0][0]>=0)
                return sCameraGifPictureSize[mCameraId];
            else
                return null;
        } else {
            if ( sCameraGifLandscapePictureSize != null && sCameraGifLandscapePictureSize[mCameraId][0][0]>=0)
                return sCameraGifLandscapePictureSize[mCameraId];
            else
                return null;
        }
    }


    public final int[][] getCameraPanoramaSize(int screenMode) {
        if (sCameraPanoramaPictureSize!=null && sCameraPanoramaPictureSize[mCameraId][0][0]>=0)
            return sCameraPanoramaPictureSize[mCameraId];
        else
            return null;
    }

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
	public final static String getDirectory(CamParam param, SaveTo saveTo) {
		switch (param == null?saveTo : param.mSaveTo) {
			case SAVETO_MICRO_CARD: {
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
					continue;
				}

				if (camInfo != null) {
					sCameraInfo[camInfo.facing] = camInfo;
				}
				Log.e("CameraApp", "prepareCameraInfo getInfo, id=" + i + ", " + (camInfo != null ? "succeed" : "null"));
			}
		}
	}

	public static boolean isFrontCameraOnly() {
		if (sCameraInfo != null) {
			return sCameraInfo != null && sCameraInfo[Camera.CameraInfo.CAMERA_FACING_BACK] == null && sCameraInfo[Camera.CameraInfo.CAMERA_FACING_FRONT] != null;
		}
		return false;
	}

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
		Camera camera = null;
		try {
			Class settingClass;
			settingClass = Class.forName(className);
			@SuppressWarnings("unchecked")
			Method mtd = settingClass.getMethod("open", int.class);
			camera = (Camera) mtd.invoke(null, id);
		} catch (Exception e) {
			Log.v("CameraApp", "CamParam, loadNvdiaCameraOpenFunction failed to find class=" + className, e);
			camera = null;
		}
		return camera;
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
		if(CameraAppController.isPadFone2Layout() && mCameraId == sCAMERA_FRONT) {
			mISO = null;
		}
		

		for (int i = 0; i < sCameraMINNum; i++) {
			Arrays.fill(mFlash, Flash.FLASH_OFF);
		}

		mFlash[0] = Flash.FLASH_AUTO;
		if (mFlash.length == 2) {
			mFlash[1] = Flash.FLASH_OFF;
		}

		resetBeautyProp();
		mXFlashFloatingShutterPosition[0] = -1;
		mXFlashFloatingShutterPosition[1] = -1;
		for (int i = 0; i < mCameraNum; i++) {
			if (!getModeSupportedList(DEF_VIDEO_MODE)[i]) {
				mMode[CameraMode.CAM_VIDEO.ordinal()][i] = Mode.VIDEO_NORMAL;
			}
		}
	}

	void resetBeautyProp() {
		mBeautyProp[0] = 0;
		mBeautyProp[1] = (int) sBeautyLevelRange[5];
		mBeautyProp[2] = (int) sBeautyLevelRange[0];
		mBeautyProp[3] = (int) sBeautyLevelRange[0];
		mBeautyProp[4] = (int) sBeautyLevelRange[0];
		mBeautyProp[5] = 0;
		mBeautyProp[8] = (int) sBeautyLevelRange[5];
	}

	public void resetCamParam(Context appContext) {

		int i, j;

		for (i = 0; i < mCameraNum; ++i) {
			mCamSize[0][i].enumPos = sDEF_CAMERA_SIZE[i];
			mCamSize[0][i].width = sCameraSize[sDEF_CAMERA_SIZE[i]][0];
			mCamSize[0][i].height = sCameraSize[sDEF_CAMERA_SIZE[i]][1];

			mCamSize[2][0].enumPos = sDEF_CAMERA_LANDSCAPE_SIZE[0];
			mCamSize[2][0].width = sCameraSize[sDEF_CAMERA_LANDSCAPE_SIZE[0]][0];
			mCamSize[2][0].height = sCameraSize[sDEF_CAMERA_LANDSCAPE_SIZE[0]][1];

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
			mVideoLandscapeSize.profileId = getPadLandscapeCamcorderProfileId(mCameraId, enumValue);
			mVideoLandscapeSize.framerate = CameraCustomizeFeature.getNormalFPS();
		}

		setHardcodeParam();
		resetAutoUpload(appContext);
		resetFlicker(appContext);
	}

	public void resetCamProParam(Context appContext) {
		if (mProConfig != null) {
			mProConfig.resetToDefaults();
		}
	}
	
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

    // Get current mode resource list
    public static final int[][] getResourceList(CamParam me, Object enumType) {
        int[][] list = null;

        if (enumType == null) {
            // Nothing
        } else if (enumType instanceof Mode) {
            list = getActiveModeList(me, sIsPadMode_LandscapeViewEanbled && me.mPadmodeLandscape);
        } else if (enumType instanceof Size) {
            if (me.mCameraMode == CameraMode.CAM_VIDEO) {
                // Support LandScape
                if (sIsPadMode_LandscapeViewEanbled && me.mPadmodeLandscape) {
                    list = me.getVideoLandscapeQualityList();
                } else {
                    Mode mode = me.mMode[me.mCameraMode.ordinal()][me.mCameraId];
                    int[][][] videoList = getVideoQualityList(me);
                    if (videoList == null) {
                        list = null;
                    } else {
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
                if (sCameraSize[originalList[i][2]][1] > filterSize) {
                    listStartIndex++;
                } else {
                    break;
                }
            }
            filterCount = originalList.length - listStartIndex;

            // -- Initialize
            filterList = new int[filterCount][6];

            // -- Copy array
            for (int i = 0; i < filterList.length; i++) {
                filterList[i] = originalList[i + listStartIndex];
            }
        } else {
            filterList = originalList;
        }

        return filterList;
    }

    public void saveCamParam(Context context, boolean wait) {
        if (mCamParamManager != null) {
            mCamParamManager.saveParams(context, wait);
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
        FileInputStream fis = null;
        try {
            // Load data from data file
            fis = new FileInputStream(dataFile);
            ObjectInputStream in = new ObjectInputStream(fis);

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
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                    Log.v("CameraApp", "error closing param file");
                }
            }
        }

        return -1; // Error
    }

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
            List<Effect> list = new ArrayList<Effect>(Arrays.asList(mEffectList_LiveEffect));
            for (Effect e : CameraCustomizeFeature.getRemoveEffectList()) {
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
            mISOListResource[i] = sISOList[supportISOList[i].ordinal()];
        }
        return mISOListResource;
    }

    // ---------------------------------------------------------------
    // Get video supported list for UI
    // ---------------------------------------------------------------
    public final int[][] getVideoSupported() {
        return CameraCustomizeFeature.getVideoSupported() != null ? CameraCustomizeFeature.getVideoSupported() : mVideoSupported;
    }

    // ---------------------------------------------------------------
    // Get video 480P list of slow motion for UI
    // ---------------------------------------------------------------
    public static int[][] getSlowMotionList480P() {
        if (CameraCustomizeFeature.getVideoSupported() != null) {
            final int[][] supported_list = CameraCustomizeFeature.getVideoSupported();
            for (int i = supported_list.length - 1; i >= 0; i--) {
                if (supported_list[i][6] == CameraSize._640_480_SLOW.ordinal()) {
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

        return sSlowMotion90FPS;
    }

    private static int[][] getEffectListResource(Effect[] supportEffectList, Effect[] pluginEffectList) {
        if (sActiveEffectList == null || sActiveEffectList.size() <= 0) {
            sActiveEffectList = new SparseArray<int[][]>(1);

            // Combine live effect/plugin effect
            int[][] mEffectListResource = new int[supportEffectList.length + pluginEffectList.length][];
            int index = 0;
            for (int i = 0; i < supportEffectList.length; i++) {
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

            if (modeOrdinal < Mode.MMS_VIDEO.ordinal()) {
                list = param.getSupportStillModeList(param.mCameraId);
            } else {
                list = param.getSupportVideoModeList();
            }

            for (int i = 0; i < list.length; i++) {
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
}
