package com.teltario.camera;

import android.util.SparseArray;
import com.teltario.camera.config.CloudType;
import com.teltario.camera.config.Effect;
import com.teltario.camera.config.SettingItemType;
import java.util.HashMap;

/**
 * Static lookup tables for camera setting options, such as white balance, effects, flash, ISO
 * and slow motion, along with a few shared static fields.
 */
public class CamParam {

    // Cloud Setting
    public static final String[][] sAsusCloudList =
            {
                    {"aucloud", "setting_autoupload_aucloud",
                            CloudType.NORMAL.toString(), "", SettingItemType.ITEM_SETTINGBUTTON
                                    .toString()},
            };

    /**
     * Entry i is i + 1, matching the value column of sSelfShots, where value 0 is one face and
     * value 3 is four.
     */
    public static int[] sSelfShotsFaceCount = {1, 2, 3, 4};
    /**
     * Two entries, the same count as the rows of sSlowMotion90FPS and sSlowMotion60FPS.
     */
    public static int[] sSlowMotion480PFrameRate = {15, 7};
    public static int[] sSlowMotion720PFrameRate = {15,7};
    /**
     * sJpegQualityList uses values 0 (standard) and 1 (fine), matching the two positions here, 90
     * and 95.
     */
    public static int[] sJpegQualityValue = {90, 95};

    // ISO
    public static final String[] sISOStringList = {"auto", "50", "100", "200", "400", "800"};

    /**
     * Durations are in milliseconds: 60000, 180000 and 300000. The last entry is 0 rather than a
     * duration.
     */
    public static final int[] sPowerSavingTime = {
        60 * 1000, 3 * 60 * 1000, 5 * 60 * 1000, 0
    };
    /**
     * Public and mutable, and starts at 0.
     */
    public static int sOpticalZoomValueThreshold = 0;

    /**
     * Row i holds 6 - i, from 6.0f down to -6.0f, in the same order and count (13) as sEVList. So
     * sEVRange[row] equals that row's value column, e.g. row 0 gives 6 and 6.0f, and row 12 gives
     * -6 and -6.0f. Keep both tables in step when adding or removing steps.
     */
    public static final float sEVRange[] = {
            6.0f, 5.0f, 4.0f, 3.0f,
            2.0f, 1.0f, 0.0f, -1.0f,
            -2.0f, -3.0f, -4.0f, -5.0f,
            -6.0f
    };

    /**
     * This is public and mutable, and the static block below sets it to null. Readers must handle
     * null until something assigns it.
     */
    public static int[][] sActiveModeList;
    static {
        sActiveModeList = (int[][]) null;
    }

    /**
     * Six-column rows, as in most tables below: icon drawable, label string, stored value, a
     * second drawable (the same as the first here), then two more ints. Values 0 to 4 equal the
     * row index.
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
     * Each value column holds an Effect ordinal, so reordering or inserting Effect constants
     * changes the stored values without any edit here. Two rows hold -1 for both icons and the
     * label, with value 11. Code that reads icons or labels from this table must handle those -1
     * entries.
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
     * Rows have four columns, unlike the six-column option tables: icon, then red, green and blue
     * from 0x00 to 0xFF. The first row pairs the "none" icon with all-zero colour. The drawable
     * suffixes are not in row order, so the row index is the only position that counts.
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
     * Values 0 to 5 equal the row index, from the 1 s row to the 5 s row.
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
     * These rows have no icons; both icon columns hold -1.
     */
    public static final int[][] sSelfShots = {
            {-1, com.teltario.commonui.R.string.self_shots_1_face, 0, -1, 0, 0},
            {-1, com.teltario.commonui.R.string.self_shots_2_face, 1, -1, 0, 0},
            {-1, com.teltario.commonui.R.string.self_shots_3_face, 2, -1, 0, 0},
            {-1, com.teltario.commonui.R.string.self_shots_4_face, 3, -1, 0, 0},
    };

    /**
     * The single row holds value 1, not 0, so its value does not equal its row index.
     */
    public static final int[][] sSlowMotionAP = {
            {com.teltario.miniviewer.R.drawable.leftbar_slowmotion_1_4x, com.teltario.commonui.R.string.slow_motion_1_4x, 1,
                    com.teltario.miniviewer.R.drawable.leftbar_slowmotion_1_4x, 0, 0},
    };

    /**
     * Values are positions (0, 1), not slow-down factors. The same values mean 1/4x and 1/8x in
     * sSlowMotion60FPS.
     */
    public static final int[][] sSlowMotion90FPS = {
            {com.teltario.miniviewer.R.drawable.leftbar_slowmotion_1_6x, com.teltario.commonui.R.string.slow_motion_1_6x, 0,
                    com.teltario.miniviewer.R.drawable.leftbar_slowmotion_1_6x, 0, 0},
            {com.teltario.miniviewer.R.drawable.leftbar_slowmotion_1_12x, com.teltario.commonui.R.string.slow_motion_1_12x, 1,
                    com.teltario.miniviewer.R.drawable.leftbar_slowmotion_1_12x, 0, 0},
    };

    public static final int[][] sSlowMotion60FPS = {
            {com.teltario.miniviewer.R.drawable.leftbar_slowmotion_1_4x, com.teltario.commonui.R.string.slow_motion_1_4x, 0,
                    com.teltario.miniviewer.R.drawable.leftbar_slowmotion_1_4x, 0, 0},
            {com.teltario.miniviewer.R.drawable.leftbar_slowmotion_1_8x, com.teltario.commonui.R.string.slow_motion_1_8x, 1,
                    com.teltario.miniviewer.R.drawable.leftbar_slowmotion_1_8x, 0, 0},
    };

    /**
     * Both rows share one label, so only the value column (0 or 1) tells them apart.
     */
    public static final int[][] sMenuTypeList = {
            {0, com.teltario.commonui.R.string.pref_delay_time_off, 0, 0, 0, 0},
            {0, com.teltario.commonui.R.string.pref_delay_time_off, 1, 0, 0, 0},
    };

    /**
     * Values 0 to 3 equal the row index.
     */
    public static final int[][] sDisplayTypeList = {
            {0, com.teltario.commonui.R.string.display_none, 0, 0, 0, 0},
            {0, com.teltario.commonui.R.string.display_grid, 1, 0, 0, 0},
            {0, com.teltario.commonui.R.string.display_info, 2, 0, 0, 0},
            {0, com.teltario.commonui.R.string.display_all, 3, 0, 0, 0},
    };

    /**
     * The "off" row has value 0 but comes last, so row position and value differ. For example,
     * value 1 is row 0. Find rows by searching the value column, not by indexing with the value.
     * Only this table puts a drawable in the fifth column.
     */
    public static final int[][] sDelayTimeList = {
            {0, com.teltario.commonui.R.string.pref_delay_time_2secs, 1, 0, com.teltario.miniviewer.R.drawable.topbar_time_02, 0},
            {0, com.teltario.commonui.R.string.pref_delay_time_5secs, 2, 0, com.teltario.miniviewer.R.drawable.topbar_time_05, 0},
            {0, com.teltario.commonui.R.string.pref_delay_time_10secs, 3, 0, com.teltario.miniviewer.R.drawable.topbar_time_10, 0},
            {0, com.teltario.commonui.R.string.pref_camera_flashmode_entry_off, 0, 0, 0, 0},
    };

    /**
     * As in sDelayTimeList, value 0 ("off") is the last row, and values 1 to 4 sit at rows 0 to 3.
     */
    public static final int[][] sPreviewTimeList = {
            {0, com.teltario.commonui.R.string.pref_review_time_1second, 1, 0, 0, 0},
            {0, com.teltario.commonui.R.string.pref_review_time_3seconds, 2, 0, 0, 0},
            {0, com.teltario.commonui.R.string.pref_review_time_5seconds, 3, 0, 0, 0},
            {0, com.teltario.commonui.R.string.pref_review_time_Unlimited, 4, 0, 0, 0},
            {0, com.teltario.commonui.R.string.pref_camera_flashmode_entry_off, 0, 0, 0, 0},
    };

    /**
     * The value column runs 0 to 5 in row order and lines up with sISOStringList. For example,
     * value 3 is "200". The auto row has 0 in place of an icon drawable.
     */
    public static final int[][] sISOList = {
            {0, com.teltario.commonui.R.string.iso_auto, 0, 0, 0, 0},
            {com.teltario.miniviewer.R.drawable.leftbar_iso_50, com.teltario.commonui.R.string.iso_50, 1, 0, 0, 0},
            {com.teltario.miniviewer.R.drawable.leftbar_iso_100, com.teltario.commonui.R.string.iso_100, 2, 0, 0, 0},
            {com.teltario.miniviewer.R.drawable.leftbar_iso_200, com.teltario.commonui.R.string.iso_200, 3, 0, 0, 0},
            {com.teltario.miniviewer.R.drawable.leftbar_iso_400, com.teltario.commonui.R.string.iso_400, 4, 0, 0, 0},
            {com.teltario.miniviewer.R.drawable.leftbar_iso_800, com.teltario.commonui.R.string.iso_800, 5, 0, 0, 0},
    };

    /**
     * Rows run from the largest value (6) to the smallest (-6). A value v sits at row 6 - v, so
     * value 0 is row 6. Only that zero row has -1 in the fifth column; every other row has 0
     * there.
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

    public static final int[][] sFlashList = {
            {com.teltario.miniviewer.R.drawable.btn_flash_off,  com.teltario.commonui.R.string.pref_camera_flashmode_entry_off, 0, com.teltario.miniviewer.R.drawable.btn_flash_off, 0, 0},
            {com.teltario.miniviewer.R.drawable.btn_flash_on,   com.teltario.commonui.R.string.pref_camera_flashmode_entry_on, 1, com.teltario.miniviewer.R.drawable.btn_flash_on, 0, 0},
            {com.teltario.miniviewer.R.drawable.btn_flash_auto, com.teltario.commonui.R.string.pref_camera_flashmode_entry_auto, 2, com.teltario.miniviewer.R.drawable.btn_flash_auto, 0, 0},
    };

    /**
     * The first three rows match sFlashList in values 0 to 2. Value 3 (torch) appears only in this
     * table.
     */
    public static final int[][] sFrontFlashList = {
            {com.teltario.miniviewer.R.drawable.btn_flash_off,  com.teltario.commonui.R.string.pref_camera_flashmode_entry_off, 0, com.teltario.miniviewer.R.drawable.btn_flash_off, 0, 0},
            {com.teltario.miniviewer.R.drawable.btn_flash_on,   com.teltario.commonui.R.string.pref_camera_flashmode_entry_on, 1, com.teltario.miniviewer.R.drawable.btn_flash_on, 0, 0},
            {com.teltario.miniviewer.R.drawable.btn_flash_auto, com.teltario.commonui.R.string.pref_camera_flashmode_entry_auto, 2, com.teltario.miniviewer.R.drawable.btn_flash_auto, 0, 0},
            {com.teltario.miniviewer.R.drawable.btn_flash_torch, com.teltario.commonui.R.string.pref_camera_flashmode_entry_torch, 3, com.teltario.miniviewer.R.drawable.btn_flash_torch, 0, 0},
    };

    /**
     * Values 0 to 2 are the same as sFlashList; only the icons differ.
     */
    public static final int[][] sXFlashList = {
            {com.teltario.miniviewer.R.drawable.btn_flash_x_off, com.teltario.commonui.R.string.pref_camera_flashmode_entry_off, 0, com.teltario.miniviewer.R.drawable.btn_flash_x_off, 0, 0},
            {com.teltario.miniviewer.R.drawable.btn_flash_x_on,  com.teltario.commonui.R.string.pref_camera_flashmode_entry_on, 1, com.teltario.miniviewer.R.drawable.btn_flash_x_on, 0, 0},
            {com.teltario.miniviewer.R.drawable.btn_flash_x_auto, com.teltario.commonui.R.string.pref_camera_flashmode_entry_auto, 2, com.teltario.miniviewer.R.drawable.btn_flash_x_auto, 0, 0},
    };

    /**
     * Values equal the row index: center-weighted is 0, average is 1.
     */
    public static final int[][] sMeteringModeList = {
            {0, com.teltario.commonui.R.string.pref_camera_meteringmode_center_weighted, 0, 0, 0, 0},
            {0, com.teltario.commonui.R.string.pref_camera_meteringmode_average, 1, 0, 0, 0},
    };

    /**
     * Values equal the row index, 0 to 2.
     */
    public static final int[][] sFocusModeList = {
            {0, com.teltario.commonui.R.string.pref_camera_focusmode_entry_smart_af, 0, 0, 0, 0},
            {0, com.teltario.commonui.R.string.pref_camera_focusmode_entry_continuous, 1, 0, 0, 0},  
            {0, com.teltario.commonui.R.string.pref_camera_focusmode_entry_infinity, 2, 0, 0, 0}, 
    };

    /**
     * Value 0 is the last row, and "on" uses value 2 here.
     */
    public static final int[][] sImageOptimizerList = {
            {0, com.teltario.commonui.R.string.pref_camera_flashmode_entry_auto, 1, 0, 0, 0},
            {0, com.teltario.commonui.R.string.pref_camera_flashmode_entry_on, 2, 0, 0, 0},
            {0, com.teltario.commonui.R.string.pref_camera_flashmode_entry_off, 0, 0, 0, 0},
    };

    /**
     * Value 2 is the professional entry here, not "on" as in sImageOptimizerList, so the same
     * stored value reads differently depending on which table is used.
     */
    public static final int[][] sImageOptimizerList_Detail = {
            {0, com.teltario.commonui.R.string.pref_camera_flashmode_entry_auto, 1, 0, 0, 0},
            {0, com.teltario.commonui.R.string.pref_camera_flashmode_entry_off, 0, 0, 0, 0},
            {0, com.teltario.commonui.R.string.mode_professional, 2, 0, 0, 0},
    };

    /**
     * Values do not follow row order: turbo is 3 at row 0, and "off" is 0 at the last row.
     */
    public static final int[][] sBurstList = {
            {0, com.teltario.commonui.R.string.pref_burst_turbo, 3, 0, 0, 0},
            {0, com.teltario.commonui.R.string.pref_burst_fast, 1, 0, 0, 0},
            {0, com.teltario.commonui.R.string.pref_burst_slow, 2, 0, 0, 0},
            {0, com.teltario.commonui.R.string.pref_camera_flashmode_entry_off, 0, 0, 0, 0},
    };

    /**
     * Fine is value 1 but comes first; standard is value 0.
     */
    public static final int[][] sJpegQualityList = {
            {0, com.teltario.commonui.R.string.pref_camera_jpeg_quality_fine, 1, 0, 0, 0},
            {0, com.teltario.commonui.R.string.pref_camera_jpeg_quality_standard, 0, 0, 0, 0},
    };

    /**
     * Values equal the row index: performance is 0, quality is 1.
     */
    public static final int[][] sVideoPreferenceList =
        {
            {0, com.teltario.commonui.R.string.pref_video_preference_performance, 0, 0, 0, 0},
            {0, com.teltario.commonui.R.string.pref_video_preference_quality, 1, 0, 0, 0},
        };

    /**
     * "Off" is value 0 at the last row. Auto is value 1 and shares its label with ISO auto.
     */
    public static final int[][] sEISList = {
            {0, com.teltario.commonui.R.string.iso_auto, 1, 0, 0, 0},
            {0, com.teltario.commonui.R.string.pref_camera_flashmode_entry_off, 0, 0, 0, 0},
    };

    /**
     * These active tables are public, mutable and null after class initialisation. Anything
     * reading them must check for null first.
     */
    public static HashMap<Integer, int[][]> sActiveFlashList;
    public static HashMap<Integer, int[][]> sActiveFocusList;
    public static HashMap<Integer, int[][]> sActiveMeteringList;
    public static SparseArray<int[][]> sActiveEffectList;

    static {
        sActiveFlashList = null;
        sActiveFocusList = null;
        sActiveMeteringList = null;
        sActiveEffectList = null;
    }
}
