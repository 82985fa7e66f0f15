package com.teltario.camera;
import com.teltario.camera.config.CameraSize;
import com.teltario.camera.config.Mode;

/**
 * Holds only static tables. Each row of sModeResList holds, in order, the mode button drawable,
 * the title string, the Mode ordinal, the mode icon, the widget icon and the widget button
 * drawable. A 0 is never a valid Android resource id, so the 0 in the first column of the
 * AUTO_LOW_LIGHT, VIDEO_MINIATURE and VIDEO_EFFECT rows means those modes have no button. The
 * PLUGIN_MODE row has no resource at all. Code reading the table has to check for 0 before
 * loading. The ordinals are read when the class loads, so reordering Mode changes column 2 but not
 * the order of the rows.
 */
public class CamParam {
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
 * Entry i belongs to row i of sModeResList, and both have 33 entries. A mode added to or removed
 * from one table needs the same change at the same position in the other. The two panorama rows
 * share "PN", the two slow motion rows share "SM", and the PLUGIN_MODE row has the empty suffix.
 */
public static final String[] sModeValueSuffixList = { "NOR", "PRO",
	"BF","HDR", "PN", "PN", "GIF", "NT", "LL", "SR","AS", "TR", "PS","SF", "MT", "DF", 
	"EFF", "PNSF","SRES","ALL","BS","ZF", "","MMS","NOR", "PRO", "MT", "HS", "SM", "SM", "TL", "LL", "EFF"};

/**
 * Each row is width, height and label string, then a column that is 0 on 4:3 and 11:9 sizes, 1 or
 * 2 on wide sizes, and -1 on 800x600 and 720x480. The last two columns are 0 in every row. Rows
 * are matched by position with sVideoSizePerSec and sCameraSizePerCapture, which also have 55 rows
 * each. The repeated 1920x1088, 1280x720 and 640x480 rows must therefore stay, because deleting or
 * inserting a row shifts the meaning of every later index in all three tables. The rows are not
 * sorted by size either: 3840x2160 sits at index 30.
 */
public static final int[][] sCameraSize = {
	{ 4224, 3168, com.teltario.commonui.R.string.resolution_size_4224_3168, 0, 0, 0},
	{ 4160, 3120, com.teltario.commonui.R.string.resolution_size_4160_3120, 0, 0, 0},
	{ 4096, 3072, com.teltario.commonui.R.string.resolution_size_4096_3072, 0, 0, 0},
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
	{ 2592, 1944, com.teltario.commonui.R.string.resolution_size_2592_1944, 0, 0, 0},
	{ 2592, 1458, com.teltario.commonui.R.string.resolution_size_2592_1458, 1, 0, 0 },
	{ 2592, 1456, com.teltario.commonui.R.string.resolution_size_2592_1456, 1, 0, 0 },
	{ 2560, 1920, com.teltario.commonui.R.string.resolution_size_2560_1920, 0, 0, 0},
	{ 2560, 1440, com.teltario.commonui.R.string.resolution_size_2560_1440, 1, 0, 0 },
	{ 2560, 1440, com.teltario.commonui.R.string.resolution_size_2560_1440, 2, 0, 0 },
	{ 2400, 1800, com.teltario.commonui.R.string.resolution_size_2400_1800, 0, 0, 0},
	{ 2304, 1296, com.teltario.commonui.R.string.resolution_size_2304_1296, 2, 0, 0 },
	{ 2112, 1584, com.teltario.commonui.R.string.resolution_size_2112_1584, 0, 0, 0},
	{ 2080, 1560, com.teltario.commonui.R.string.resolution_size_2080_1560, 0, 0, 0},
	{ 2112, 1188, com.teltario.commonui.R.string.resolution_size_2112_1188, 1, 0, 0 },
	{ 2080, 1170, com.teltario.commonui.R.string.resolution_size_2080_1170, 1, 0, 0 },
	{ 2048, 1536, com.teltario.commonui.R.string.resolution_size_2048_1536, 0, 0, 0 },
	{ 2048, 1152, com.teltario.commonui.R.string.resolution_size_2048_1152, 1, 0, 0 },
	{ 3840, 2160, com.teltario.commonui.R.string.resolution_size_3840_2160, 1, 0, 0 },
	{ 1920, 1088, com.teltario.commonui.R.string.resolution_size_1920_1088, 2, 0, 0 },
	{ 1920, 1088, com.teltario.commonui.R.string.resolution_size_1920_1088, 1, 0, 0 },
	{ 1920, 1088, com.teltario.commonui.R.string.resolution_size_1920_1088, 1, 0, 0 },
	{ 1920, 1080, com.teltario.commonui.R.string.resolution_size_1920_1080, 1, 0, 0 },
	{ 1920, 1080, com.teltario.commonui.R.string.resolution_size_1920_1080, 1, 0, 0 },
	{ 1600, 1200, com.teltario.commonui.R.string.resolution_size_1600_1200, 0, 0, 0 },
	{ 1600, 900,  com.teltario.commonui.R.string.resolution_size_1600_900, 1, 0, 0 },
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
 * every non-zero row the first value is the larger. For example, row 30 (3840x2160) holds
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
	{2700000,2500000},
	{0,0},
	{2700000,2500000},
	{3000000,2800000},
	{2700000,2500000},
	{3000000,2800000},
	{2700000,2500000},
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

public static long[] sCameraSizePerCapture = { 
/*0*/5000000,
/*1*/5000000,
/*2*/5000000,
/*3*/3000000,
/*4*/3000000,
/*5*/3000000,
/*6*/2300000,
/*7*/2100000,
/*8*/1800000,
/*9*/1600000,
/*10*/1400000,
/*11*/1600000,
/*12*/1500000,
/*13*/1300000,
/*14*/1300000,
/*15*/1300000,
/*16*/1300000,
/*17*/1000000,
/*18*/1000000,
/*19*/1000000,
/*20*/1000000,
/*21*/1000000,
/*22*/1000000,
/*23*/1000000,
/*24*/900000,
/*25*/900000,
/*26*/800000,
/*27*/800000,
/*28*/800000,
/*29*/800000,
/*30*/2100000,
/*31*/500000,
/*32*/500000,
/*33*/400000,
/*34*/500000,
/*35*/400000,
/*36*/280000,
/*37*/230000,
/*38*/250000,
/*39*/210000,
/*40*/210000,
/*41*/210000,
/*42*/210000,
/*43*/150000,
/*44*/150000,
/*45*/150000,
/*46*/140000,
/*47*/130000,
/*48*/120000,
/*49*/120000,
/*50*/120000,
/*51*/120000,
/*52*/110000,
/*53*/100000,
/*54*/90000,
};


/**
 * These per-mode size tables have no initializer here, so each one is null until it is assigned.
 * Indexing one before that throws NullPointerException.
 */
public static int[][][] sCameraPictureSize;
public static int[][][] sCameraLandscapePictureSize;
public static int[][][] sCameraGifPictureSize;
public static int[][][] sCameraPanoramaPictureSize;
public static int[][][] sCameraMiniaturePictureSize;
public static int[][][] sCameraSpherePictureSize;
public static int[][][] sCameraGifLandscapePictureSize;
public static int[][][] sCameraTurboPictureSize;
public static int[][][] sCameraTimeShiftSize;
public static int[][][] sCameraLiveEffectPictureSize;
public static int[][][] sCameraXFalshSupportedPictureSize;
// Video
public static int[][][] sVideoPictureSize;
/**
 * Like the picture tables above, this is null until it is assigned.
 */
public static int[][][] sVideoLandscapePictureSize;

/**
 * Lists the four 4:3 sizes, largest first. The name matches the top entry: 4224 × 3168 =
 * 13,381,632 pixels. The ordinals are read at class load, so the entries follow CameraSize if that
 * enum is reordered.
 */
private static final int[] PICTURE_SIZE_LIST_13M = {CameraSize._4224_3168.ordinal(), CameraSize._3264_2448.ordinal(),
	CameraSize._2592_1944.ordinal(), CameraSize._2048_1536.ordinal()};

// ///////////////////////////////
// Video Parameter
// ///////////////////////////////
public static int[] sTimeLapseIntervalMs = { 1000, 1500, 2000, 2500, 3000, 5000 };
}
