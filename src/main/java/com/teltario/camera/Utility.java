/*
 * Holds shared constants for handler message codes, intent extra keys and action strings. It also
 * has helpers that format a recording duration and build a pooled Handler Message.
 */
package com.teltario.camera;

import android.os.Message;

public class Utility {

    //MSG Definition
    public static final int MSG_INFO_CLOSE_APP = 1;
    public static final int MSG_DELAY_DIMISS_TUTORIAL = 2;
    public static final int MSG_FINISH_APP = 3;
    
    public static final String RCAMERATAG = "RCamera-";

    // Key
    public static final String KEY_PREVIEW_BITMAP = "key_preview_bitmap";
    public static final String KEY_RECORDTIME = "key_recordtime";
    public static final String KEY_REVIEW_FROM_VIDEO = "key_review_from_video";
    public static final String KEY_REVIEW_BITMAP = "key_review_bitmap";
    public static final String KEY_DEV_INFO = "key_dev_info";
    /**
     * RCameraReceiver and WearConnectActivity put this extra with value 15 when they launch
     * activities.
     */
    public static final String KEY_ID = "key_id";

    // Action
    public static final String ACTION_START_APP = "action_start_app";
    public static final String ACTION_FINISH_APP = "action_finish_app";
    public static final String ACTION_CAPTURE_FINISHED = "action_capture_finished";
    public static final String ACTION_SYNC_RECORDTIME = "action_sync_recordtime";
    public static final String ACTION_UPDATE_PREVIEW = "action_update_preview";
    public static final String ACTION_DEVICE_SYNC = "action_device_sync";
    public static final String ACTION_OPEN_TUTORIAL_ON_WEAR = "action_open_tutorial_on_wear";
    public static final String ACTION_CUSTOMIZE_FEATURE = "action_customize_feature";
    public static final String ACTION_SWITCH_TWIST_WATCH_TO_SHOT = "action_switch_twist_watch_to_shot";   
    public static final String ACTION_GET_DEV_INFO = "action_get_dev_info";
    public static final String ACK_GET_DEV_INFO = "ack_get_device_info";

    public static final String KEY_DEVICE_SYNC = "com.teltario.rcamera";

    // App
    public static final String MSG_KEY_FINISH_APP = "msg_key_finish_app";
    
    /**
     * Seconds per hour and per minute.
     */
    private static int sHOUR = 60*60;
    private static int sMIN = 60;
    
    /**
     * Splits milliseconds into hours, minutes and seconds and drops the fraction of a second. For
     * example, 3725500 ms is 3725 s, which gives 1 h, 125 s / 60 = 2 min and 5 s, so "01:02:05".
     * Hours above 99 print with more digits.
     */
    public static String formatRecordingTimeString(long duration) {
        int duration_sec = (int)(duration / 1000);
        int h = duration_sec / sHOUR;
        int m = (duration_sec % sHOUR) / sMIN;
        int s = duration_sec % 60;
        return String.format("%02d:%02d:%02d", h, m, s);
    }
    
    public static Message generateMessage(Object obj, int arg1, int arg2,
            int what) {
        // Message.obtain takes a Message from the global pool, so the result should be sent to a
        // Handler or recycled rather than kept.
        Message msg = Message.obtain();
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        msg.obj = obj;
        msg.what = what;
        return msg;
    }
}
