/*
 * Collects constants for the device and wear sides: data key strings, message path strings,
 * settings action names and integer command ids. The device ids are even numbers and the wear ids
 * and settings ids are odd numbers in separate ranges, so no two command ids are equal. A new id
 * must follow that scheme to stay distinct.
 */
package com.teltario.camera.wear;

public interface RemoteCommands {
    String KEY_REVIEW_BITMAP = "key_review_bitmap";
    String KEY_PREVIEW_FRAME = "key_preview_frame";
    String KEY_DEV_INFO = "key_dev_info";
    /**
     * The KEY_DEVICE_SYNC_ keys share their prefix with PATH_DEVICE_SYNC and KEY_ID_DEVICE_SYNC.
     */
    String KEY_DEVICE_SYNC_MODE = "key_device_sync_mode";
    String KEY_DEVICE_SYNC_COUNT_DOWN = "key_device_sync_count_down";
    String KEY_DEVICE_SYNC_FLASH_STATE = "key_device_sync_flash_state";
    String KEY_DEVICE_SYNC_FLASH_ENABLED = "key_device_sync_flash_enabled";
    String KEY_DEVICE_SYNC_FLASH_VISIBILITY = "key_device_sync_flash_visibility";
    String KEY_DEVICE_SYNC_CAPTURING = "key_device_sync_capturing";
    String KEY_DEVICE_SYNC_COUNT_DOWNING = "key_device_sync_count_downing";
    String KEY_DEVICE_SYNC_GPS_STATE = "key_device_sync_gps_state";
    String KEY_CUSTOMIZE_SUPPORT_ZOOM = "key_customize_support_zoom";
    String KEY_COUNT_DOWN_TIME = "key_count_down_time";
    String KEY_RECORDTIME = "key_recordtime";
    String PATH_CUSTOMIZE_FEATURE = "/customize-feature";

    String PATH_DEVICE_SYNC = "/device-sync";
    String PATH_SYNC_COUNT_DOWN_TIME = "/sync_count_down_time";
    String PATH_SYNC_RECORDTIME = "/sync_recordtime";

    String ACTION_SETTINGS_MODE_PICTURE = "action_settings_mode_picture";
    /**
     * Settings ids run 31, 33, 35, 37 and 39, all above the highest wear id of 29, so none equals
     * a wear or device id.
     */
    int KEY_ID_SETTINGS_MODE_PICTURE = 31;

    String ACTION_SETTINGS_MODE_VIDEO = "action_settings_mode_video";
    int KEY_ID_SETTINGS_MODE_VIDEO = 33;

    String ACTION_SETTINGS_COUNT_DOWN_OFF = "action_settings_count_down_off";
    int KEY_ID_SETTINGS_COUNT_DOWN_OFF = 35;

    String ACTION_SETTINGS_COUNT_DOWN_5_SEC = "action_settings_count_down_5_sec";
    int KEY_ID_SETTINGS_COUNT_DOWN_5_SEC = 37;

    String ACTION_SETTINGS_TOGGLE_FLASH_BUTTON = "action_toggle_flash_button";
    int KEY_ID_SETTINGS_TOGGLE_FLASH_BUTTON = 39;

    String ACTION_FOR_WEAR_AND_DEVICE = "action_for_wear&fone";

    //  device command start from 2
    int KEY_ID_DEVICE_START_APP = 2;
    /**
     * Device ids are listed out of order; together they are every even number from 2 to 34, with 4
     * declared further down.
     */
    int KEY_ID_DEVICE_FINISH_APP = 6;
    int KEY_ID_DEVICE_GET_DEV_INFO = 8;
    int KEY_ID_DEVICE_CHECK_CONNECT = 10;
    int KEY_ID_DEVICE_DISMISS_PHOTOREVIEW = 12;
    int KEY_ID_DEVICE_ACK_GET_DEV_INFO = 14;
    int KEY_ID_DEVICE_DEV_INFO = 16;
    int KEY_ID_DEVICE_ACK_START_APP = 4;
    int KEY_ID_DEVICE_CAPTURE_FINISHED = 18;
    int KEY_ID_DEVICE_RECORD_FINISHED = 20;
    int KEY_ID_DEVICE_SYNC = 22;
    int KEY_ID_DEVICE_SYNC_COUNT_DOWN_TIME = 24;
    int KEY_ID_DEVICE_SYNC_RECORDTIME = 26;
    int KEY_ID_DEVICE_SWITCH_TWIST_WATCH_TO_SHOT = 28;
    int KEY_ID_DEVICE_OPEN_TUTORIAL_ON_WEAR = 30;
    int KEY_ID_DEVICE_CUSTOMIZE_FEATURE = 32;
    int KEY_ID_DEVICE_PREVIEW_COMING = 34;

    //  wear command start from 1
    int KEY_ID_WEAR_CAPTURE = 1;
    /**
     * Wear ids are also out of order; together they are every odd number from 1 to 29 with no
     * gaps, so the next free odd id is 41, after the settings ids.
     */
    int KEY_ID_WEAR_START_APP = 15;
    int KEY_ID_WEAR_FINISH_APP = 19;
    int KEY_ID_WEAR_ACK_START_APP = 17;
    int KEY_ID_WEAR_ZOOM_IN = 3;
    int KEY_ID_WEAR_ZOOM_IN_PRESSED = 5;
    int KEY_ID_WEAR_ZOOM_OUT = 7;
    int KEY_ID_WEAR_ZOOM_OUT_PRESSED = 9;
    int KEY_ID_WEAR_REQUEST_SYNC = 13;
    int KEY_ID_WEAR_ACK_GET_DEV_INFO = 27;
    int KEY_ID_WEAR_GET_DEV_INFO = 21;
    int KEY_ID_WEAR_CHECK_CONNECT = 23;
    int KEY_ID_WEAR_DISMISS_PHOTOREVIEW = 25;
    int KEY_ID_WEAR_DEV_INFO = 29;
    int KEY_ID_WEAR_ZOOMING_STOP = 11;
    /**
     * A path string like the PATH_ constants above, despite sitting after the wear ids.
     */
    String PATH_DATA_PREVIEWFRAME = "/data-previewframe";
}
