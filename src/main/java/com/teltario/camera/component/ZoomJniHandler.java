/*
 * Runs picture zoom work on ZoomControl's background looper, keyed by message code. 30210 and
 * 30211 feed a JPEG or raw buffer to a FeaturePicZoom, 30212 renders the zoomed picture to a new
 * file and reports the outcome to the app controller, and 30209 releases the feature. The feature
 * is created on first use and the same instance serves every later message. After close, only
 * 30209 is handled. Exceptions are caught and logged so that a failing message does not end the
 * looper thread.
 */
package com.teltario.camera.component;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.teltario.camera.ControllerMessages;
import com.teltario.camera.cambase.FeaturePicZoom;
import com.teltario.camera.util.Utility;

import java.io.File;

final class ZoomJniHandler extends Handler {
    private FeaturePicZoom mFeature = null;
    private ZoomControl mController = null;
    /**
     * Set by ZoomControl.onDispatch from another thread; checked at the start of each message.
     */
    private boolean close = false;

    ZoomJniHandler(Looper looper, ZoomControl mZControl) {
        super(looper);
        mController = mZControl;
    }

    public final void close() {
        close = true;
    }

    public final boolean isClosed() {
        return close;
    }

    /**
     * Never returns null; it creates the feature on first use.
     */
    private FeaturePicZoom getPicZoom() {
        if (mFeature == null) {
            mFeature = new FeaturePicZoom();
        }
        return mFeature;
    }

    @Override
    public final void handleMessage(Message msg) {
        // once closed, only the dispatch message is handled
        if (close && msg.what != 30209) {
            return;
        }
        Log.v("CameraApp", "zoom, handleMessage=" + msg.what);

        try {
            switch (msg.what) {
                case 30209: // dispatch
                    // When no feature was ever created, neither reference is cleared.
                    boolean isExist = (mFeature != null);
                    if (isExist) {
                        Log.v("CameraApp", "zoom, MSG_DISPATCH");
                        mFeature = null;
                        mController = null;
                    }
                    break;
                case 30210: // add jpeg buffer data
                    // Bundle keys match those written by ZoomControl.addPicZoomData; a message
                    // without a Bundle is ignored.
                    if (msg != null && msg.obj != null && msg.obj instanceof Bundle) {
                        Log.v("CameraApp", "zoom, MSG_ADD_BUFFER_DATA");
                        byte[] data = ((Bundle) msg.obj).getByteArray("data");
                        int width = ((Bundle) msg.obj).getInt("width");
                        int height = ((Bundle) msg.obj).getInt("height");
                        getPicZoom().addPicFromJpegBuffer(data, width, height);
                    }

                    break;
                case 30211: // add raw buffer data
                    if (msg != null && msg.obj != null && msg.obj instanceof Bundle) {
                        Log.v("CameraApp", "zoom, MSG_ADD_RAW_BUFFER_DATA");
                        byte[] data = ((Bundle) msg.obj).getByteArray("data");
                        int width = ((Bundle) msg.obj).getInt("width");
                        int height = ((Bundle) msg.obj).getInt("height");
                        int align = ((Bundle) msg.obj).getInt("align");
                        int format = ((Bundle) msg.obj).getInt("format");
                        getPicZoom().addPicFromRawBuffer(data, width, height, align, format);
                    }
                    break;
                case 30212: // make pic zoom
                    // getPicZoom never returns null, so this branch always runs and mFeature is
                    // set before makePicZoom uses it.
                    if (getPicZoom() != null) {
                        // With the camera gone the ratio is 0, which takes the failure path below.
                        float ratio = (mController.camBase != null) ? mController.camBase
                                .getZoomRatio() : 0.0f;
                        // The storage folder is ensured before the output path inside it is built.
                        Utility.ensureStorageFolder();
                        String path = Utility.buildFilePath(
                                mController.mController.getActivity(),
                                mController.mModel,
                                System.currentTimeMillis());
                        Message newMessage;
                        Log.v("CameraApp",
                                String.format("PicZoom, makePicZoom. ratio:%f", ratio));
                        // Only real zoom is rendered: a ratio of 1.0 or less, such as 1.0 at no
                        // zoom, is reported as failure code 4.
                        if (ratio > 1.0f) {
                            mFeature.makePicZoom(path, ratio);
                            File file = new File(path);
                            // Success is judged by whether the file exists afterwards: 71 when it
                            // does and 4 when it does not; the path travels as the message object
                            // either way.
                            if (!file.exists()) {
                                // failure
                                newMessage = Utility.obtainMessage((Object) path, 0, 0,
                                        4);
                                Log.v("CameraApp", "PicZoom, makePicZoom fail....");
                            } else {
                                // pic zoom done
                                newMessage = Utility.obtainMessage((Object) path, 0, 0,
                                        71);
                            }
                        } else {
                            // failure
                            newMessage = Utility.obtainMessage((Object) path, 0, 0,
                                    4);
                            Log.v("CameraApp", "PicZoom, ratio <= 1f, fail....");
                        }
                        // The result goes to the app controller held by ZoomControl, so that
                        // reference must still be set.
                        ControllerMessages.sendMessage(mController.mController, newMessage);
                    }
                    break;
            }
        } catch (Exception e) {
            // Catching here keeps an exception from reaching the looper and stopping the thread.
            Log.e("CameraApp", "zoom, handleMessage error", e);
        }
        Log.v("CameraApp", "zoom, handleMessage=" + msg.what + " end");
    }
}
