/*
 * Holds build-time switches for camera app features as constants. A few of them are computed from
 * the device type when the class is first loaded. The device-dependent ones call
 * Device.getInstance() during class initialization, so they stay fixed for the life of the
 * process. Two static methods expose the values that are private.
 */
package com.teltario.camera.feature;

import com.teltario.camera.Device;
import com.teltario.camera.Device.DEVICE;
import com.teltario.camera.util.Utility;

public class FeatureEnabler
{
    /**
     * Tri-state codes: INVALID marks a value that has not been checked yet, and FALSE and TRUE are
     * the int forms of the booleans.
     */
    public static final int INVALID = -1;
    public static final int FALSE = 0;
    public static final int TRUE = 1;

    public static final boolean SECURE_ALBUM_VIEWER = true;
    public static final boolean AP_SLOW_MOTION_RECORD_AUDIO = false;

    public static final boolean THUMBNAIL_ANIMATION_ENABLED = false;
    public static final boolean BURST_VIEWER_SINGLE = false;

    // swipe to switch camera
    private static int sSwipeToSwitchCameraCheck = INVALID;
    private static final boolean SWIPE_TO_SWITCH_CAMERA_ENABLED = false;

    // HW REC key
    public static final boolean HW_REC_KEY_LAUNCH_REC_IN_EVERY_MODE = true;

    // setting infotab
    public static final boolean SETTING_INFOTAB_ENABLED = true;

    public static final boolean BARCODE_SCANNER_ENABLED = true;

    public static final boolean AUTO_UPDATE_ENABLED = false;

    public static final boolean FAST_CAPTURE = true;

    public static final boolean RATE_DIALOG_ENABLED = true;

    public static final boolean LAUNCH_AND_CAPTURE_SETTING_LIST = true;

    public static final boolean KEEP_SETTING = true;

    public static final boolean MODE_TUTORIAL = true;

    public static final boolean SCROLLING_LIST_ON_MODE_TUTORIAL = true;

    /**
     * Evaluated once at class load, so Device must already be usable when FeatureEnabler is first
     * touched.
     */
    public static final boolean CLING_BEAUTY_UI_TUTORIAL_ENABLED = (Device.getInstance().getDevice() == DEVICE.D_ZD550KL);


    public static final boolean NEW_HINT_ENABLED = true;
    /**
     * FALSE != 0 compares 0 with 0, so this constant is false. The same holds for the other
     * constants written this way.
     */
    public static final boolean THUMBNAIL_AFTER_SAVING = FALSE != 0;
    public static final boolean ROTATE_IMAGE_ENABLED = true;

    public static final boolean TAF_SAME_POINT = true;

    public static final boolean SETTING_RECOMMENDATION_ENABLED = FALSE != 0;
    public static final boolean TIME_STAMP_ENABLED = true;

    public static final boolean BEAUTY_UI_ENABLED = (Device.getInstance().getDevice() == DEVICE.D_ZD550KL);

    /**
     * The result is negated, so the mini viewer is on for every device except the one this helper
     * detects.
     */
    public static final boolean MINIVIEWER_ENABLED = !Utility.isZt581klDevice();

    public static final boolean SETTING_REPORT_ENABLED = true;

    public static final boolean REFOCUS = FALSE != 0;

    public static final boolean CIRCLE_FOCUS_ENABLED = false;

    private static final boolean REAL_TIME_TUTORIAL = false;

    public static final boolean TIMELAPSE_DARKSCREEN_FEATURE = true;
    public static final boolean POST_VIEW_CALLBACK_ENABLED = (Device.getInstance().getDevice() == DEVICE.D_ZX550ML);
    public static final boolean ZEN_FLASH_ENABLED = true;
    public static final boolean ZEN_FLASH_INSTANT_ENABLED = true;
    public static final boolean ZENCIRCLE_PROMOTION = true;
    /**
     * Unlike the other device checks, this one uses !=, so beautification video is on for every
     * device but one.
     */
    public static final boolean BEAUTIFICATION_VIDEO_ENABLED = (Device.getInstance().getDevice() != DEVICE.O_ZC452KG);

    public static boolean checkIsShowRealTimeTutorial()
    {
        return REAL_TIME_TUTORIAL;
    }

    public static boolean isSwipeToSwitchCameraEnabled()
    {
        // Returns true only when the cached int equals TRUE. The field starts as INVALID, which
        // gives false.
        return (sSwipeToSwitchCameraCheck == TRUE);
    }
}
