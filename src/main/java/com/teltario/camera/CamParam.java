package com.teltario.camera;
import com.teltario.camera.config.BeautyProp;
import com.teltario.camera.config.CameraMode;
import com.teltario.camera.config.CameraSize;
import com.teltario.camera.config.Mode;
import com.teltario.camera.feature.CameraCustomizeFeature;

/**
 * This class records all camera parameters
 *
 */
public class CamParam {
	
    // default mode
    protected static final Mode DEF_STILL_MODE = Mode.NORMAL;
    /**
     * Read once when the class loads, so a later change in the feature setting is not picked up.
     */
    protected static final Mode DEF_VIDEO_MODE = CameraCustomizeFeature.getDefVideoMode();

	// Mode list
	public static final int mCamNum = CameraMode.values().length;
	public static final String sModeFilenamePreffix = "_";
	public static final String sModeVideoPreffix = "v";
	
	public static final int sModeResStringIndex = 1;
	public static final int sModeResParamIndex = 2;
	public static final int sModeResWidgetIcIndex = 4;
	public static final int sModeResWidgetBtnIndex = 5;

	// adjust beauty start
	public static final int sBeautyPropNum = BeautyProp.values().length;
	public static final int sSmartSceneType = 3;

	public static final int[] sBeautyLevelTopValue = CameraCustomizeFeature.getBeautyLevelTopValueList();
	/**
	 * Eleven steps, 0 to 10; the string list below must keep the same length and order, one label
	 * per index.
	 */
	public static final float[] sBeautyLevelRange = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
	public static final String[] sBeautyLevelRangeString = {"0", "1", "2", "3", " 4", "5", "6", "7", "8", "9", "10"};

	/**
	 * Two comma-separated zero values.
	 */
	public static final String ASUS_BEAUTY_OFF = "0,0";
	// adjust beauty end

	// Interface
	public static final String ASUS_TRUE  = "true";
	public static final String ASUS_ENABLE  = "enable";
	public static final String ASUS_ON  = "on";

	public static final String ASUS_FALSE  = "false";
	public static final String ASUS_DISABLE  = "disable";
	public static final String ASUS_OFF  = "off";

	public static final String ASUS_AUTO  = "auto";

	public static final String ASUS_V_GRYO_MOVE = "moving";
    public static final String ASUS_V_FRAME_RATE = "asus_frame_rate";
	public static final String ASUS_V_PAD_LANDSCAPE = "pad_landscape";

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

	public static final String PKEY_ZOOM_KEY = "zooming";
	public static final String PKEY_ROTATION = "rotation";
	public static final String PKEY_POS_LONGITUDE = "gps-longitude";
	public static final String PKEY_POS_LATITUDE = "gps-latitude";
	public static final String PKEY_POS_ALTITUDE = "gps-altitude";
	public static final String PKEY_JPEG_QUALITY = "jpeg-quality";

    public static final String ASUS_SLOW_MOTION_KEY = "video-hfr";
    public static final String ASUS_TIME_SHIFT = "asus_time_shift";
	public static final String ASUS_TIME_SHIFT_FPS = "asus_time_shift_fps";

	public static final int ASUS_DETECT_CB_HDR_LEVEL = 4;
	public static final int ASUS_DETECT_CB_AUTO_LOWLIGHT_LEVEL = 8;
	/**
	 * Bit flags: HILIGHT1 (1), HILIGHT2 (2), HDR (4) and AUTO_LOWLIGHT (8) OR together to 15, so
	 * any new level must use a free bit and this sum must be updated.
	 */
	public static final int ASUS_DETECT_CB_ALL_LEVEL = 15;
	public static final int ASUS_DETECT_CB_HILIGHT_LEVEL1 = 1;
	public static final int ASUS_DETECT_CB_HILIGHT_LEVEL2 = 2;

	// Size
	private static int[] sDEF_3GP_SIZE = {CameraSize._352_288.ordinal(), CameraSize._352_288.ordinal()};
	protected static int[] sDEF_MP4_SIZE = {CameraSize._1920_1088.ordinal(), CameraSize._1920_1088.ordinal()};
	protected static int sDEF_VIDEO_EFFECT_SIZE = CameraSize._640_480.ordinal();
	protected static int sDEF_VIDEO_LOW_LIGHT_SIZE = CameraSize._1280_720.ordinal();
	protected static int[] sDEF_MMS_SIZE = {CameraSize._176_144.ordinal(), CameraSize._176_144.ordinal()};
	protected static int[] sDEF_CAMERA_SIZE = {CameraSize._4160_2340.ordinal(), CameraSize._4160_2340.ordinal()};
	protected static int[] sDEF_CAMERA_LANDSCAPE_SIZE = {CameraSize._3072_1728_PAD_LAND.ordinal(),
			CameraSize._3072_1728_PAD_LAND.ordinal()};
	protected static int[] sDEF_CAMERA_GIF_SIZE = {CameraSize._1280_720.ordinal(), CameraSize._1280_720.ordinal()};
	protected static int[] sDEF_CAMERA_PANORAMA_SIZE = {CameraSize._1280_720.ordinal(), CameraSize._1280_720.ordinal()};
	protected static int[] sDEF_CAMERA_MINIATURE_SIZE = {CameraSize._1920_1080.ordinal(),
			CameraSize._1920_1080.ordinal()};
	protected static int[] sDEF_CAMERA_SPHERE_SIZE = {CameraSize._1024_768.ordinal(), CameraSize._1024_768.ordinal()};
	protected static int[] sDEF_CAMERA_GIF_LANDSCAPE_SIZE = {CameraSize._1280_720_PAD_LAND.ordinal(),
			CameraSize._1280_720_PAD_LAND.ordinal()};
	/**
	 * Three slots, all zero until filled.
	 */
	protected static int[] sDEF_VIDEO_SNAPSHOT_LIST = new int[3];
	public static final int mClingPageNum = 5;

    static private int[][][] sQualityList;
    static private int[][][] sMmsQualityList;
	static private boolean[] sAvailableVideo;

	/**
	 * Must equal the count of the index constants below, 0 to 2.
	 */
	public static final int sScreenTypeNum =3;
	public static final int sScreenType_Normal = 0;
	public static final int sScreenType_Wide = 1;
	public static final int sScreenType_Landscape = 2;
	/**
	 * Each binary value is 1 shifted left by the matching index above (0->1, 1->2, 2->4), so
	 * screen types can be combined in one mask; keep both sets in step.
	 */
	public static final int sScreenType_Normal_Binary = 1;
	public static final int sScreenType_Wide_Binary = 2;
	public static final int sScreenType_Landscape_Binary = 4;

	/**
	 * Fixed at class load: 50 images on a 4G high-end device, else 30.
	 */
	public static final int GIF_MAX_IMAGES = CameraCustomizeFeature.is4GHighendDevice() ? 50 : 30;
	public static final int THUNDER_BURST_MAX_IMAGE = 25;
	/**
	 * Fixed at class load: 41 on a 4G high-end device, else 31.
	 */
	public static final int TIMESHIFT_BURST_MAX_IMAGE_HIGHEND = CameraCustomizeFeature.is4GHighendDevice() ? 41 : 31;
	public static final int TIMESHIFT_BURST_MAX_IMAGE = 16;

	public static final int SELFSHOTS_MAX_IMAGES = 3;
	public static final int PICCLEAR_MAX_IMAGES = 5;
    public static final int MAX_BURST_NUM = 100;

	public static final int PICZOOM_MAX_IMAGE = 4;

	public static final float RATIO_OF_OPTICAL_TO_TOTAL_IN_ZOOM_BAR = 1.0f;
	/**
	 * Optical zoom covers 300 of the 1200 total levels, one quarter of the range.
	 */
	public static final int ZOOM_LEVEL_FOR_OPTICAL_ZOOM_OPTICAL = 300;
	public static final int ZOOM_LEVEL_FOR_OPTICAL_ZOOM_TOTAL = 1200;

    /**
     * Not final, so other code may change this limit for the whole process.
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
	 * Process-wide mutable flags; every reader sees the last write.
	 */
	public static boolean sIsImageCaptureIntentMode = false;
	public static boolean sIsVideoCaptureIntentMode = false;
	public static boolean sIsMultiDisplayMode = false;

	/**
	 * Sentinel for no reading yet; it is below both warning thresholds, so check for it before
	 * comparing.
	 */
	public static final int BATTERY_LEVEL_INITIAL = -1;
	public static final int BATTERY_LEVEL_EXTREMELY = 5;
	/**
	 * The warning threshold sits above the extreme one, so a level at or under 5 falls under both.
	 */
	public static final int BATTERY_LEVEL_BEWARE = 15;

    // preview durations in ms
    public static final int PREVIEW_UNLIMITED_VALUE  = 0;
    public static final int PREVIEW_1_SEC_VALUE  = 1000;
    public static final int PREVIEW_3_SEC_VALUE  = 3000;
    public static final int PREVIEW_5_SEC_VALUE  = 5000;
}
