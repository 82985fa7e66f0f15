/*
 * Best-picture still mode on the second pic-clear flow, which builds the burst information itself
 * for every frame. It reads JPEG rotation and picture size from the camera and puts them, with the
 * frame count, folder, name prefix and mime type, into a new Bundle per frame. The folder and
 * prefix are made on frame 1 and kept in mFolder and mJpgPath. Each frame's bundle replaces the
 * saver's information before the frame is added. On the last frame with mDone set, message 3 goes
 * to the controller and the burst state and image optimizer are restored for the next burst.
 */
package com.teltario.camera.view;

import android.hardware.Camera;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;
import com.teltario.camera.MainHandler;
import com.teltario.camera.cambase.CamBase;
import com.teltario.camera.config.CameraMode;
import com.teltario.camera.config.Mode;
import com.teltario.camera.util.Utility;

public class CameraBestPicView2 extends CameraPicClearView2 {

    public CameraBestPicView2(CameraAppController controller, CameraModel model) {
        super(controller, model);
    }

    @Override
    public CameraMode getBaseViewCameraMode() {
        return CameraMode.CAM_STILL;
    }

    @Override
    public Mode getBaseViewMode() {
        return Mode.BEST_PIC;
    }
    
    @Override
    protected boolean onDoBurstPictureCallback(byte[] data, int[] pictureRes, CamBase cambase, int count, boolean lastImage) {
        if (count == 1) {
            onUpdateBottomView(count);
        }

        // get jpeg rotation
        int rotation = mCam.getParameters().getInt("rotation");

        // get resolution
        Camera.Size imageSize = mCam.getActivePictureSize();
        int imageWidth = imageSize.width;
        int imageHeight = imageSize.height;

        // archive image size and rotation to bundle
        Bundle burstBundle = new Bundle();
        burstBundle.putInt("width", imageWidth);
        burstBundle.putInt("height", imageHeight);
        burstBundle.putInt("orientation", rotation);
        
        // processImageWH sees only width, height and orientation; the other keys are added after
        // it.
        processImageWH(burstBundle);

        // get path

        if (count == 1) {
            mFolder = Utility.generateBurstImageFolder(mApp, mModel,
                    System.currentTimeMillis());
            mJpgPath = Utility.generateBurstImageName(mApp, mFolder,
                    mModel, System.currentTimeMillis(), count);
        }

        // put additional info to Bundle
        burstBundle.putString("ImageCount", Integer.toString(count));
        burstBundle.putString("mime_type", mModel.getMimeTypeForMode());
        burstBundle.putString("BurstFolder", mFolder);
        burstBundle.putString("ImagePrefixPath", mJpgPath);
        burstBundle.putBoolean("viewerEnabled", true);

        // add to Image Saver
        mImageSaver.setBurstInformation(burstBundle);
        mImageSaver.addBurstImage(data, count);

        if (lastImage) {
            mLastImage = true;
            if (mDone) {
                Log.v("CameraApp", "BestPicView, lastBurstImage send msg_capture_finish from callback");
                Message msg = Utility
                        .generateMessage(mImageSaver.getBurstInformation(), 0, 0,
                                3);

                if (mImageSaver != null) {
                    mImageSaver.setBurstDone();
                }
                MainHandler.sendMessage(mController, msg);
                // Clears picCount, mDone and mLastImage so the next burst starts from a clean
                // state.
                picCount = 0;
                mDone = false;
                mLastImage = false;
                // Puts back the optimizer setting saved in mOld_optimizer.
                mModel.setImageOptimizer(mOld_optimizer);
            }
        }
        return true;
        
    }
    
    @Override
    protected void onDoBurstCaptureInterrupted(boolean isStillMode) {
        
    }
    
    @Override
    protected void onCapturingFinish() {
        
        super.onCapturingFinish();
        
        // Base finish handling runs first, then every view is hidden.
        setAllViewInvisible(0);

    }
    
    @Override
    protected void resumeFocus() {
        Log.v("CameraApp", "picBest, don't do unfinished focus");
    }

}
