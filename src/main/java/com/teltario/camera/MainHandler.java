/*
 * Static wrappers that post to, or clear, the controller's mHandler only when both the controller
 * and its handler exist. Otherwise nothing is sent. Every method except getHandler and sendMessage
 * then logs an error carrying a fresh RuntimeException, so the calling path appears in the log.
 */
package com.teltario.camera;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class MainHandler {
    public static Handler getHandler(CameraAppController mController) {
        return mController != null ? mController.mHandler : null;
    }

    /**
     * Unlike the other senders, a missing controller or handler is ignored here without a log
     * entry.
     */
    public static void sendMessage(CameraAppController mController, Message msg) {
        if (mController != null && mController.mHandler != null)
            mController.mHandler.sendMessage(msg);
    }

    public static void sendEmptyMessage(CameraAppController mController, int what) {
        if (mController != null && mController.mHandler != null)
            mController.mHandler.sendEmptyMessage(what);
        else
            try {
                // Thrown and caught at once only to capture the caller's stack for the log entry.
                throw new RuntimeException();
            } catch (Exception e) {
                Log.e("CameraApp", "sendEmptyMessage, error", e);
            }
    }

    public static void sendEmptyMessageDelayed(CameraAppController mController, int what,
            long delayMillis) {
        if (mController != null && mController.mHandler != null)
            mController.mHandler.sendEmptyMessageDelayed(what, delayMillis);
        else
            try {
                throw new RuntimeException();
            } catch (Exception e) {
                Log.e("CameraApp", "sendEmptyMessageDelayed, error", e);
            }
    }

    public static void sendMessageDelayed(CameraAppController mController, Message msg,
            long delayMillis) {
        if (mController != null && mController.mHandler != null)
            mController.mHandler.sendMessageDelayed(msg, delayMillis);
        else
            try {
                throw new RuntimeException();
            } catch (Exception e) {
                Log.e("CameraApp", "sendMessageDelayed, error", e);
            }
    }

    public static void removeMessages(CameraAppController mController, int what) {
        if (mController != null && mController.mHandler != null)
            mController.mHandler.removeMessages(what);
        else
            try {
                throw new RuntimeException();
            } catch (Exception e) {
                Log.e("CameraApp", "removeMessages, error", e);
            }
    }
}
