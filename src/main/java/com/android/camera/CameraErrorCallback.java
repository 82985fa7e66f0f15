/*
 * Logs each camera error and reacts only to media server death, posting an empty message with the
 * given id to the handler or throwing when that cannot be done.
 */
package com.android.camera;

import android.os.Handler;
import android.util.Log;

public class CameraErrorCallback implements android.hardware.Camera.ErrorCallback
{
    private Handler mHandler = null;
    private int mMsgId = 0;

    /**
     * A msgId of zero or less disables the message path.
     */
    public CameraErrorCallback(Handler handler, int msgId) {
        mHandler = handler;
        mMsgId = msgId;
    }

    public void onError(int error, android.hardware.Camera camera)
    {
        Log.e("CameraErrorCallback", "Got camera error callback. error=" + error);
        if (error == android.hardware.Camera.CAMERA_ERROR_SERVER_DIED) {
            // Without a handler to notify, the error cannot be reported and is fatal.
            if (mHandler != null && mMsgId > 0) {
                mHandler.sendEmptyMessage(mMsgId);
            } else {
                throw new RuntimeException("Media server died.");
            }
        }
    }
}
