/*
 * Best-picture still mode, built on the pic-clear burst flow. Each burst frame goes to
 * mImageSaver. The first frame also fetches burst information from the camera, adds mime type,
 * folder, name prefix and viewer flag, and stores it in the saver. The last frame sets mLastImage;
 * if mDone is already set, it also marks the burst done and posts message 3 with the burst
 * information to the controller. Interruptions are ignored, pending focus is not resumed, and
 * finishing the capture hides all views.
 */
package com.teltario.camera.view;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;
import com.teltario.camera.MainHandler;
import com.teltario.camera.cambase.CamBase;
import com.teltario.camera.cambase.CamStill;
import com.teltario.camera.config.CameraMode;
import com.teltario.camera.config.Mode;
import com.teltario.camera.util.Utility;

public class CameraBestPicView extends CameraPicClearView {

    public CameraBestPicView(CameraAppController controller, CameraModel model) {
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

        Bundle burstBundle = null;

        // Only the first frame updates the bottom view and sets up the saver's burst information;
        // later frames reuse what the saver already holds.
        if (count == 1) {
            onUpdateBottomView(count);
        }

        if (count == 1) {
            // get burst picture information
            burstBundle = ((CamStill) mCam).getBurstPictureInformation();

            if (burstBundle == null) {
                Log.e("CameraApp", "error getting burst picture information, saving failed");
                // With no burst information, it returns true and the frame is not added to the
                // saver.
                return true;
            }
            
            processImageWH(burstBundle);

            // get path
            String strTargetFolder = Utility.generateBurstImageFolder(mApp, mModel,
                    System.currentTimeMillis());
            String strPrefix = Utility.generateBurstImageName(mApp, strTargetFolder,
                    mModel, System.currentTimeMillis(), count);

            // put additional info to Bundle
            burstBundle.putString("mime_type", mModel.getMimeTypeForMode());
            burstBundle.putString("BurstFolder", strTargetFolder);
            burstBundle.putString("ImagePrefixPath", strPrefix);
            burstBundle.putBoolean("viewerEnabled", true);

            // add to Image Saver
            mImageSaver.setBurstInformation(burstBundle);

        }

        // add burst picture
        mImageSaver.addBurstImage(data, count);

        if (lastImage) {
            mLastImage = true;
            // When mDone is not yet set, only mLastImage is recorded here.
            if (mDone) {
                Log.v("CameraApp", "BestPicView, lastBurstImage send msg_capture_finish from callback");
                Message msg = Utility
                        .generateMessage(mImageSaver.getBurstInformation(), 0, 0,
                                3);

                if (mImageSaver != null) {
                    // The saver is marked done before the finish message is posted.
                    mImageSaver.setBurstDone();
                }
                MainHandler.sendMessage(mController, msg);
            }
        } else {
            // Each frame that is not the last, from the fifth on (counts 5, 6, ...), posts empty
            // message 39.
            if (count >= 5) {
                MainHandler.sendEmptyMessage(mController,
                        39);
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
