/*
 * Inserts a finished recording into the MediaStore video table on a worker thread and reports the
 * result to the controller through messages. enqueue adds a SaveRequest2 to a queue capped at 100
 * and starts the thread. run handles the head request, passing its new uri to the controller and
 * model and broadcasting NEW_VIDEO. It then either sends the uri back to an intent that asked for
 * data, or extracts a frame and sends the frame along with a square thumbnail. This object's
 * monitor guards the queue, and the head is removed only after it has been handled, whether or not
 * it failed.
 */
package com.teltario.camera.thumb;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;
import com.teltario.camera.ControllerMessages;
import com.teltario.camera.util.Utility;

import java.io.FileDescriptor;
import java.util.ArrayList;

public final class VideoSaver extends Thread {
    private CameraAppController mController;
    private CameraModel mModel;
    /**
     * The external video table, the same table as MediaStore.Video.Media.EXTERNAL_CONTENT_URI.
     */
    final Uri videoTable;
    /**
     * Pending requests, read and changed only while holding this object's lock; index 0 is the
     * request run is handling.
     */
    private ArrayList<SaveRequest2> mQueue;

    public VideoSaver(CameraAppController controller, CameraModel model) {
        super();
        this.mController = null;
        this.mModel = null;
        this.videoTable = Uri.parse("content://media/external/video/media");
        this.mQueue = new ArrayList<SaveRequest2>();
        this.mController = controller;
        this.mModel = model;
        this.setName("thread-VideoSaver");
    }

    /**
     * Without a controller the request is dropped with a log and the thread is not started. When
     * resultCodes has a slot, it receives 4 if the insert fails.
     */
    public final void enqueue(int[] resultCodes, ContentValues contentValues, Uri videoUri, StringBuffer filePath, ParcelFileDescriptor parcelFd) {
        if(this.mController == null) {
            Log.e("CameraApp", "storage, error, no context found");
            return;
        }

        SaveRequest2 request = new SaveRequest2((byte) 0);
        request.resultCodes = resultCodes;
        request.contentValues = contentValues;
        request.videoUri = videoUri;
        request.filePath = filePath;
        request.parcelFd = parcelFd;
        synchronized(this) {
            // Waits while 100 requests are pending; an interrupt is logged and the loop waits
            // again, so the request is never abandoned.
            while(this.mQueue.size() >= 100) {
                try {
                    this.wait();
                }
                catch(InterruptedException e) {
                    Log.e("CameraApp", "VideoSaver, queue ", e);
                }
            }

            this.mQueue.add(request);
            this.notifyAll();
        }

        this.start();
    }

    @Override
    public final void run() {
        SaveRequest2 request;
        synchronized(this) {
            if(this.mQueue.size() > 0) {
                request = this.mQueue.get(0);
            }
            else {
                request = null;
            }
        }

        // Breaking out of this block on failure skips the rest of the save but still reaches the
        // removal of the head below.
        saving:
        if(request != null) {
            Activity activity = this.mController.getActivity();
            try {
                if(activity == null) {
                    throw new Exception("VideoSaver, mApp is null.");
                }

                Log.v("CameraApp", "video, handleCapturingFinish insert start");
                // The insert returns the uri of the new row; a null result is handled like a
                // failed insert.
                request.videoUri = activity.getContentResolver().insert(this.videoTable, request.contentValues);
                Log.v("CameraApp", "video, handleCapturingFinish insert end");
                if(request.videoUri == null) {
                    throw new Exception("uri is null");
                }
                // The controller gets the new uri right away as message 116 with arg1 1, before
                // the broadcast and any thumbnail.
                Message uriMessage = Utility.obtainMessage(request.videoUri, 1, 0, 116);
                ControllerMessages.sendMessage(this.mController, uriMessage);
            }
            catch(Exception e) {
                Log.e("CameraApp", "video, failed to create video uri", e);
                int[] resultCodes = request.resultCodes;
                // The failure is reported as code 4 through the caller's array when one is given,
                // otherwise as controller message 4, never both.
                if((resultCodes != null) && (resultCodes.length > 0)) {
                    resultCodes[0] = 4;
                }
                else {
                    ControllerMessages.sendEmptyMessage(this.mController, 4);
                }
                break saving;
            }

            if(request.videoUri != null) {
                this.mModel.setVideoUri(request.videoUri);
            }

            Message resultMessage = null;
            if(request.videoUri != null) {
                Log.v("CameraApp", "video, handleCapturingFinish, send broadcast ACTION_NEW_VIDEO");
                this.mController.getActivity().sendBroadcast(new Intent("android.hardware.action.NEW_VIDEO", request.videoUri));
            }

            // An intent expecting data gets only the uri string under fileUri in message 3; this
            // path makes no frame or thumbnail.
            boolean returnData = this.mModel.isVideoIntentReturnData();
            String path = null;
            if(returnData) {
                if(request.videoUri != null) {
                    Bundle data = new Bundle();
                    data.putString("fileUri", request.videoUri.toString());
                    resultMessage = Utility.obtainMessage(null, 0, 0, 3);
                    resultMessage.setData(data);
                }
            }
            else {
                Bitmap frame = null;
                // An explicit file path wins over resolving one from the uri. When the request
                // also has a descriptor, the frame is read through the descriptor instead, with
                // the larger display side as the size.
                if(request.filePath != null) {
                    path = request.filePath.toString();
                }
                else {
                    path = Utility.getFilePathFromUri(this.mController.getActivity(), request.videoUri);
                }

                if((path != null) || (request.parcelFd != null)) {
                    if(request.parcelFd != null) {
                        FileDescriptor fileDescriptor = request.parcelFd.getFileDescriptor();
                        int displayLarger = this.mModel.getDisplayLarger();
                        this.mModel.getDisplayDensity();
                        frame = Utility.getVideoFrame(null, fileDescriptor, displayLarger);
                    }
                    else {
                        int displayLarger = this.mModel.getDisplayLarger();
                        this.mModel.getDisplayDensity();
                        frame = Utility.getVideoFrame(path, null, displayLarger);
                    }

                    if(frame != null) {
                        resultMessage = Utility.obtainMessage(frame, 0, 0, 3);
                        // The thumbnail is a centred square cut to the shorter frame side, e.g. a
                        // 1920×1080 frame gives 1080×1080. Orientation is the app orientation plus
                        // 90 without wrapping, so 270 gives 360.
                        int size = Math.min(frame.getWidth(), frame.getHeight());
                        int orientation = CameraAppController.getAppOrientation() + 90;
                        Bitmap thumbnail = ThumbnailUtils.extractThumbnail(frame, size, size);
                        Bundle thumbData = new Bundle();
                        thumbData.putParcelable("bitmap", thumbnail);
                        thumbData.putString("imageUri", request.videoUri.toString());
                        thumbData.putInt("orientation", orientation);
                        thumbData.putBoolean("animation", true);
                        thumbData.putString("filePath", null);
                        Message thumbMessage = Utility.obtainMessage(thumbData, 0, 0, 18);
                        ControllerMessages.sendMessage(this.mController, thumbMessage);
                    }
                }
            }

            if(resultMessage != null) {
                // MMS and QCIF recordings get their result message 500 ms late; all others get it
                // at once.
                if((this.mModel.isMmsVideo()) || (this.mModel.isQcifVideo())) {
                    ControllerMessages.sendMessageDelayed(this.mController, resultMessage, 500);
                }
                else {
                    ControllerMessages.sendMessage(this.mController, resultMessage);
                }
            }
        }

        synchronized(this) {
            // The handled head is removed only after all its messages are sent; with no request
            // nothing was taken, and an empty queue is left as is.
            if(request != null) {
                if(this.mQueue.isEmpty()) {
                    return;
                }

                this.mQueue.remove(0);
            }

            return;
        }
    }
}
