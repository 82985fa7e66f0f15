/*
 * Runs a two-shot defocus capture on top of the still-camera view. The first picture (FG) is
 * focused on the tapped area and handed to the FeatureDefocus library, which returns a second
 * focus rect. The view refocuses there, and onFocusDone fires the second picture (BG). A
 * background thread then asks the library to write the blended JPEG, and message 64 shows a review
 * bitmap or refreshes the gallery icon. mPictureCount is the shared state that the picture
 * callback, mMyHandler, startCapture, updateGalleryIcon and the message cases all read and change,
 * and it also indexes mImageUri.
 */
package com.teltario.camera.view;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.hardware.Camera;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.android.gallery3d.exif.ExifInterface;
import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;
import com.teltario.camera.MainHandler;
import com.teltario.camera.cambase.CamBase;
import com.teltario.camera.cambase.FeatureDefocus;
import com.teltario.camera.component.ModeFocusView;
import com.teltario.camera.config.CameraMode;
import com.teltario.camera.config.DelayTime;
import com.teltario.camera.config.Mode;
import com.teltario.camera.config.PreviewTime;
import com.teltario.camera.config.SaveTo;
import com.teltario.camera.config.Size;
import com.teltario.camera.control.DialogControl;
import com.teltario.camera.thumb.ImageStorage;
import com.teltario.camera.util.BitmapCreater;
import com.teltario.camera.util.ExifUtil;
import com.teltario.camera.util.Utility;
import com.teltario.camera.util.ZenCircleManager;
import com.teltario.camera.view.bar.AlertTextView;
import com.teltario.camera.view.bar.DefocusView;
import com.teltario.camera.view.bar.StillView;
import com.teltario.commonui.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;

public class CameraDefocusView extends CameraStillView {

    private static final String TAG = "CameraApp";

    /**
     * True only on userdebug builds; it gates the downscaled debug dumps in onPictureCallback and
     * the FG rect clone that DebugImage draws.
     */
    private static boolean DEBUG = "userdebug".equals(Build.TYPE) ? true
            : false;

    // Picture Size of Camera
    private Size mCurrentPictureSize;
   
    /**
     * Holds the rect returned by getRawTapRectF, with its fields overwritten in place by the
     * picture-space values that getRawFG_FocusArea computes.
     */
    RectF mRawRect;
    // Defocus parameters
    private DelayTime mDelayTime;
    /**
     * Single-entry area list passed to onFocusStart for the BG shot; it is cleared and refilled
     * when the IMAGE_FG message is handled, and cleared again after the BG picture.
     */
    private ArrayList<Camera.Area> mBG_FocusArea = new ArrayList<Camera.Area>(1);
    /**
     * Worker thread that runs doDefocus after the BG shot; startDoDefocusThread creates it only
     * while this is null, and checkDoRefocusThread joins it and nulls it.
     */
    private Thread mDoRefocusThread;
    /**
     * Only set on the MSG_RUN_DEFOCUS path; onActivityPause blocks on it before releasing the
     * library, since it also calls doDefocus.
     */
    private DefocusAsyncTask mDefocusTask;
    /**
     * Starts at IMAGE_DONE, so isImageProcessed is true and the first startCapture switches it to
     * IMAGE_FG.
     */
    private int mPictureCount = IMAGE_DONE;
    /**
     * Set by the worker thread only when the output file exists; the review decode, EXIF rewrite,
     * media-store insert, gallery bundle and MSG_DELETE_DEFOCUS_IMAGE all read this path.
     */
    private String mDstImageFilePath;
    
    // Values for defocus
    private static final int IMAGE_FG = 0;
    /**
     * These values double as the what codes of mMyHandler, as the picture index passed to
     * addPicFromJpegBuffer, and as indexes into mImageUri.
     */
    private static final int IMAGE_BG = 1;
    private static final int IMAGE_DONE = 2;
    private static final int IMAGE_ERROR = -1;
    /**
     * Equals IMAGE_DONE (2), so after the BG shot isImageProcessed returns true and the next
     * startCapture starts a new FG picture.
     */
    private static final int UNDETERMINED_COUNT = 2;
    
    // Defocus library wrapper
    private FeatureDefocus mFeatureDefocus;
    /**
     * Passed to doDefocus by the worker thread; the MSG_RUN_DEFOCUS path uses msg.arg1 instead.
     */
    int mSoftExtend = 75; // soft-extend size of the bg focus area
    /**
     * Passed as the orientation argument of doDefocus on both the thread and the AsyncTask paths.
     */
    int mOrientation = 0 ;
    /**
     * Set by getRawFG_FocusArea and reused by mapJNIRawFocusToAndroid to map the library's BG rect
     * back to view space with the same scale.
     */
    float mXRatio ,mYRatio ;  // map coordination from view to model
    RectF mRawFG_FocusArea;
    /**
     * Kept so DebugImage can still draw the FG rect while the BG debug image is dumped.
     */
    RectF mRawFG_FocusAreaClone; // for debug purpose
    /**
     * Four ints read by DebugImage as left, top, right, bottom in picture pixels; init sets it to
     * null before any capture.
     */
    int[] mRawBG_FocusArea = {0};
    /**
     * Holds the model's face-detection setting from the FG start; detection is turned off for both
     * shots and turned back on in the IMAGE_BG handler only when this was true.
     */
    private boolean mIsFaceDetect = true;
    /**
     * Slots are indexed by mPictureCount in updateGalleryIcon; slot 2 (IMAGE_DONE) holds the
     * result URI that the set-as, share, edit and circle actions use.
     */
    private Uri[] mImageUri = new Uri[3];
    
    // Message
    private static final int MSG_RUN_DEFOCUS        = 80;
    /**
     * Sent by DefocusAsyncTask when no review bitmap is posted; its handler registers the result
     * if needed and then releases the library.
     */
    private static final int MSG_RAW_DATA_SAVE_DONE = 82;
    private static final int MSG_DELETE_DEFOCUS_IMAGE = 83;

    //Flag
    private boolean mIsStateValid = true; // true for Valid
    
    // Exif copy for Image Handle
    private ExifInterface mFGExifInterface = null;

    // Camera orientation at capture time, used for the result's exif orientation
    private int mOrientationWhenTakePhoto = 0;
    
    /**
     * Runs doDefocus on the current mDstImageFilePath with the soft-extend value from params[0],
     * then decodes a display-sized bitmap in the background. onPreExecute shows the waiting alert
     * and onPostExecute dismisses it, then posts either the bitmap (what 81) or
     * MSG_RAW_DATA_SAVE_DONE.
     */
    private class DefocusAsyncTask extends AsyncTask<Integer, Integer, Bitmap> {
		@Override
		protected Bitmap doInBackground(Integer... params) {
            // Zero means success; any other value skips the decode and returns null.
            int ret = mFeatureDefocus.doDefocus(mDstImageFilePath, params[0], mOrientation);
            if ( ret == 0 ) {
                // With no model or controller there is nothing to size the decode against, so the
                // task returns null.
                if ( mModel != null && mController != null) {
                    Bitmap bmp = Utility.getBitmap(mDstImageFilePath,
                            mModel.getDisplayWidth(),
                            mModel.getDisplayDensity());
                    return bmp;
                }
            } else {
                Log.d(TAG, "DefocusAsyncTask doRefocus failed");
            }
			return null;
		}
		
		@Override 
        protected void onPreExecute() {
			showWaitingAlert();
		}
		
		@Override 
        protected void onPostExecute(Bitmap bitmap) {
        	Log.d(TAG, "DefocusAsyncTask, onPostExecute start");
        	dismissWaitingAlert();
            // A pausing activity or a null bitmap both go to the else branch, so the result is
            // still registered and the library is still released through message 82.
            if ( !mActivityPausing && bitmap != null) {
                Message bmpmsg = null;
                // Sets the capture orientation from the override before the bitmap is posted,
                // matching the message 64 review path.
                CameraAppController.setCaptureOrientation(CameraAppController.getOrientationOverride());
                bmpmsg = Utility.generateMessage(bitmap, 0, 0, 81);
                if ( mController != null ) {
                    MainHandler.sendMessage(mController, bmpmsg);
                }
                Log.d(TAG, "DefocusAsyncTask, bmp decode done MSG_CAPTURING_FINISH SEND");
            } else {
                Log.d(TAG, "DefocusAsyncTask, ActivityPausing!!! update gallery icon");
                if ( mController != null ) {
                    MainHandler.sendEmptyMessage(mController, MSG_RAW_DATA_SAVE_DONE); //82
                }                
            }
		}
    }
    
    public CameraDefocusView(CameraAppController controller, CameraModel model) {
        super(controller, model);
        Log.d(TAG, "cameraDefocusView, constructor");
        // Nulls both focus-rect fields, so mRawBG_FocusArea is null until the library returns a
        // rect.
        this.init();
    }

    private void init() {
        mRawFG_FocusArea = null;
        mRawBG_FocusArea = null;       
    }

    @Override
    public void onDispatch(boolean resetModel) {
        // Dropping the FG EXIF here makes restoreExifInterface a no-op until a new FG picture
        // supplies one.
        super.onDispatch(resetModel);
        mFGExifInterface = null;
    }   

    /**
     * Creates the library lazily and takes the picture size only at creation; changeResolution
     * refreshes it later. init then runs with that size on every call, including the BG
     * startCapture and errorHandle. A non-zero return makes startCapture abort with message 66.
     */
    private int checkDefocusJNI() {
        int res = 0;
         
        if ( mFeatureDefocus == null ) {
            mFeatureDefocus = new FeatureDefocus();
            mCurrentPictureSize = mModel.getCameraSize();     
        }

        if ( mModel != null ) {
            Log.d(TAG, "Defocus version: " + mFeatureDefocus.getLibraryVersion());
            res = mFeatureDefocus.init(mCurrentPictureSize.width,
                                       mCurrentPictureSize.height);
        }
        return res;
    }
 
    /**
     * Example: a picture of 4000x3000 shown on a 1000x750 focus view gives ratios of 4.0. A tap
     * rect of (100,50,200,150) becomes (400,200,800,600). Math.round keeps the values on whole
     * pixels.
     */
    private RectF getRawFG_FocusArea() {
        // 1.Get Touched Region on the preview from FocusView
        mRawRect = mFocusView.getRawTapRectF();
        Log.d(TAG, "CameraDefocusView, getRawFG_FocusArea Preview Touched Area Rect = " + mRawRect.toString());
        // 2.Scale the focus area from preview to picture coordinates
        Size pictureSize = mModel.getCameraSize();
        // Float division keeps fractional ratios; an int division would truncate them, for example
        // 4032/1080 would become 3.
        mXRatio = (float) pictureSize.width / mFocusView.getDisplayWidth();
        mYRatio = (float) pictureSize.height / mFocusView.getDisplayHeight();
        Log.d(TAG, "defocusView, pictureSize = "+pictureSize.width+" ,"+pictureSize.height);
        Log.d(TAG, "defocusView, mFocusView.getDisplayWidth() = "+mFocusView.getDisplayWidth()+" ,"+mFocusView.getDisplayHeight());

        mRawRect.left   = Math.round(mRawRect.left * mXRatio);
        mRawRect.top    = Math.round(mRawRect.top * mYRatio);
        mRawRect.right  = Math.round(mRawRect.right * mXRatio);
        mRawRect.bottom = Math.round(mRawRect.bottom * mYRatio);
        Log.d(TAG, "defocusView, getRawFG_FocusArea FG area rawRect = "+mRawRect.toString());
        return mRawRect;
    }

    // MessageHandler
    @Override
    public void onMessage(Message msg) {
        switch (msg.what) {
        case MSG_RUN_DEFOCUS: { // 80
            Log.d(TAG, "CameraDefocusView MSG_RUN_DEFOCUS");
            // arg1 carries the soft-extend value; nothing runs if the library has already been
            // released.
            final int softextend = msg.arg1;
            if(mFeatureDefocus != null) {
                mDefocusTask = new DefocusAsyncTask();
                mDefocusTask.execute(softextend);
            }
            break;
        }
            
        case 55: // focus start
            // Restores tap handling and the focus rect so the next FG tap can be made.
            mFocusView.setFocusRectVisible(true);
            mIsStateValid = true;
            ((StillView) mBarView).showAlertTextView();
            break;
        case MSG_RAW_DATA_SAVE_DONE: // 82
            // A null slot means the result has not been inserted into the media store yet, which
            // happens on SDK 21 and above or after startDoDefocusThread clears it.
            if (mImageUri[IMAGE_DONE] == null) {
                wrapResultImageBundle();
            }
            // Release
            if ( mFeatureDefocus != null )  {
                Log.d(TAG, "[Perf]defocusView, onViewPause releaseLib");
                mFeatureDefocus.releaseLib();
                mFeatureDefocus = null;
            }
            break; 
        case MSG_DELETE_DEFOCUS_IMAGE: {  // 83
            Log.d(TAG, "CameraAppController.MSG_DELETE_DEFOCUS_IMAGE");
            // Removes the defocus result file at mDstImageFilePath; the boolean from delete is
            // ignored.
            File theFile = new File(mDstImageFilePath);
            theFile.delete();
        }
            break;               
        // Used as the common reset for every failure in the sequence: it waits for the worker,
        // restores state and resumes the view.
        case 66: // focus cancel
            dismissWaitingAlert();
            // Joining first means the worker can no longer overwrite mPictureCount or
            // mDstImageFilePath after this case resets them.
            checkDoRefocusThread();
            // mDelayTime was saved at FG start; this puts back the self-timer that startCapture
            // turned off for the BG shot.
            if (mDelayTime != null) {
                mModel.setDelayTime(mDelayTime);
            }
            if (mImageStorage != null) {
                mImageStorage.reloadLastThumbnail();
            }
            setAllViewInvisible(View.VISIBLE);
            mFocusView.setFocusRectVisible(true);
            mIsStateValid = true;
            mBarView.setPause(false);            
            setCaptureButtonHighlight(false);
            mPictureCount = IMAGE_FG; //point to first pictures
            onViewResume(true);
            break;
            
        // Thumbbutton and gesture event message.
        case 84:  // open in app action
            // The actions below read mImageUri[2], so the result is inserted into the media store
            // first if the worker did not do it.
            if (mImageUri[IMAGE_DONE] == null) {
                wrapResultImageBundle();
            }
            // arg1 holds the button id and obj holds the ComponentName of the target activity for
            // set-as and share.
            int actionButtonId = msg.arg1;
            switch (actionButtonId) {

            case R.id.button_setas:
                Intent it = new Intent(Intent.ACTION_ATTACH_DATA);
                String mimeType = "image/jpeg";
                it.setComponent((ComponentName) msg.obj);
                it.setDataAndType(mImageUri[2], mimeType);
                it.putExtra("mimeType", mimeType);
                // Set-as grants read access to the URI; the share intent only passes it as
                // EXTRA_STREAM.
                it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                mApp.startActivity(it);
                break;
            case R.id.button_share:
                it = new Intent();
                it.setComponent((ComponentName) msg.obj);
                it.setType(mModel.getMIMEType());
                it.setAction(android.content.Intent.ACTION_SEND);
                it.putExtra(Intent.EXTRA_STREAM, mImageUri[2]);
                mApp.startActivity(it);
                break;
            case R.id.button_edit:
                it = new Intent();
                it.setAction(android.content.Intent.ACTION_EDIT);
                it.setDataAndType(mImageUri[2], mModel.getMIMEType());
                // The edit intent names no component, so it is checked for a resolving activity
                // first; otherwise the app-not-found dialog is shown, and its OK is handled in
                // onClick.
                if (Utility.isIntentAvailable(mController.getApp(), it)) {
                    mApp.startActivity(it);
                } else {
                    Log.v(TAG, "Editor doesn't exist.");
                    showDialog(R.string.title_app_not_found, R.string.msg_app_not_found, R.string.msg_app_not_found,
                            DialogControl.DialogStyle.ID_OK);
                    return;
                }
                break;
            case R.id.button_zencircle_photo:
                ZenCircleManager.showZenCircleApp(mImageUri[2]);
                break;
            }

            MainHandler.sendEmptyMessage(mController, 7);
            break;
        // Sent by the worker thread once the output file exists.
        case 64:  // thumbnail event
            // Waits for the worker so that mDstImageFilePath and mImageUri are final before they
            // are read.
            checkDoRefocusThread();
            dismissWaitingAlert();
            Log.d(TAG, "[Perf] post-processing DONE");
            if (mDelayTime != null) {
                mModel.setDelayTime(mDelayTime);
            }
            // reload thumbnail, because we are defocus
            if (mImageStorage != null) {
                mImageStorage.reloadLastThumbnail();
            }
            // Hide all the views while the result is shown
            mIsStateValid = false;
            setAllViewInvisible(View.GONE);            
            setCaptureButtonHighlight(false);
            ((StillView) mBarView).releaseAlertTextView();
            
            // Review needs the controller to report isPhotoReviewed, a non-off preview time, and a
            // model.
            boolean needReview = false;
            if (mController != null && mController.isPhotoReviewed()) {
                needReview = true;
            }
            if ((mModel.getPreviewTimeNonBurst() != PreviewTime.PREVIEW_OFF) &&
                (mModel != null) && (needReview)) {
                Log.d(TAG, "defocusview, bmp decode start");
                // The decode runs on the thread handling this message and is scaled to the display
                // width.
                Bitmap bmp = Utility.getBitmap(mDstImageFilePath, mModel.getDisplayWidth(),
                        mModel.getDisplayDensity());
                Log.d(TAG, "defocusview, bmp decode done");
                Message bmpmsg = null;
                if (bmp != null) {
                    CameraAppController.setCaptureOrientation(CameraAppController.getOrientationOverride());
                    bmpmsg = Utility.generateMessage(bmp, 0, 0, 3);
                    MainHandler.sendMessage(mController, bmpmsg);
                    Log.d(TAG, "defocusview, bmp decode done MSG_CAPTURING_FINISH SEND");
                }
            }
            // With review on SDK 21+, the review flow updates the gallery icon
            if (needReview && Build.VERSION.SDK_INT >= 21) {
                break;
            }
            // Without review, the gallery icon is updated right away and the view resumes for the
            // next shot.
            packBundleForGalleryIcon();
            // Show all the views again
            setAllViewInvisible(View.VISIBLE);
            onViewResume(true);
            break;
        default:
            break;
        }
        super.onMessage(msg);
    }

    @Override
    protected void onFocusDone() {
        super.onFocusDone();
        Log.d(TAG, "defocuView, onFocusDone");
        // In the BG state a completed refocus fires the second picture. This is skipped when
        // mPrepareCapture is set, which startCapture sets when it deferred because focus was in
        // progress.
        if (mPictureCount == IMAGE_BG && !mPrepareCapture) {
            Log.d(TAG, "[Perf] defocuView, mPictureCount = IMAGE_BG, onFocusDone (Taking BackGround Picture!)");
            startCapture();
        }
    }

    @Override
    protected void onPreviewFrameReady() {
        if (mCam != null) {
            // Installs this view's picture callback each time preview frames are ready, before the
            // base class reacts.
            mCam.setCamPictureCallback(getCamPictureCallback());
        }
        super.onPreviewFrameReady();
    }

    ///////////////////////////////////////////////////////////////////////////////////////////
    // OnUserCallback
    ///////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void onViewPause(boolean pause) {
        Log.d(TAG, "[Perf]defocusView, onViewPause!!!");
        if (mFocusView != null) {
            mFocusView.clearFocusView();
            mFocusView.hideGrid(true);
            mFocusView.setEnabled(false);
        }
        removeMessages();        
        mPictureCount = IMAGE_DONE;
        mIsStateValid = true;

        if (mFeatureDefocus != null) {
            checkDoRefocusThread();
            if (mModel.getPreviewTimeNonBurst() != PreviewTime.PREVIEW_OFF) {
                Log.d(TAG, "[Perf]defocusView, preview != off onViewPause do not releaseLib");
            } else {
                Log.d(TAG, "[Perf]defocusView, onViewPause releaseLib");
                mFeatureDefocus.releaseLib();
                mFeatureDefocus = null;
            }
        }
        if (mFocusView instanceof ModeFocusView) {
        }
        super.onViewPause(pause);
    }

	/**
	 * Both the worker thread and the AsyncTask call into the library, so each is awaited before
	 * releaseLib. Exceptions from get are swallowed and the task reference is dropped either way.
	 */
	@Override
	public void onActivityPause() {
		super.onActivityPause();
        Log.d(TAG, "[Perf]DefocusView, onActivityPause!!!");
        checkDoRefocusThread();
        if (mDefocusTask != null) {
            try {
                mDefocusTask.get();
            } catch (Exception e) {
            }
            mDefocusTask = null;
        }
        if ( mFeatureDefocus != null )  {
            mFeatureDefocus.releaseLib();
            mFeatureDefocus = null;
        }
	}

    @Override
    public void onViewResume(boolean resume) {
        super.onViewResume(resume);
        // Re-enables touch, key and capture-finish handling that the capture sequence blocked.
        mIsStateValid = true;
        Log.d(TAG, "[Perf]DefocusView, onViewResume");      
    }

    ////////////////////////////////////////////////////////////////////////
    // OnPictureTakenCallback
    ////////////////////////////////////////////////////////////////////////

    protected CamBase.CamPictureCallback mCamPictureCallback =
            new CamBase.CamPictureCallback() {
                public void onTakePicture() {

                }

                public void onShutterCallback() {

                }

                public void onPostViewCallback(byte[] data, CamBase cambase, boolean available) {
                }

                // Steps the FG/BG sequence on mPictureCount. The FG JPEG is validated, added to
                // the library and has its EXIF copied, and then the BG rect step is queued. The BG
                // JPEG is added and the worker step is queued. Pictures arriving in any other
                // state are ignored.
                public void onPictureCallback(byte[] data, int[] raw, CamBase cambase) {
                    // This orientation is used only by the fallback single save below.
                    int orientation = CameraAppController.getOrientationOverride();
                    Log.d(TAG, "cameraDefocusView, onPictureCallback orientation = "
                            + orientation);

                    if (DEBUG) {
                        // Dump a downscaled copy of the picture for debugging
                        BitmapFactory.Options ops = new BitmapFactory.Options();
                        // Decodes at a quarter of the width and height, then copies to a mutable
                        // RGB_565 bitmap so that DebugImage can draw on it.
                        ops.inSampleSize = 4;
                        Bitmap bmp = BitmapCreater.decodeByteArray(data, 0, data.length, ops);
                        Bitmap bmp2 = null;
                        if (bmp != null) {
                            bmp2 = BitmapCreater.copy(bmp, Bitmap.Config.RGB_565, true);
                            DebugImage(bmp2, ops); // Plus Debug Log
                        }
                    }
                    switch (mPictureCount) {
                    case IMAGE_FG: { // 0
                        // 1st completed picture - Foreground (BG no focus)
                        // Check if FG FOCUS AREA is inside the preview image or not
                        if (mFocusView.getRawTapRectF().left > mFocusView.getDisplayWidth()
                                || mFocusView.getRawTapRectF().right > mFocusView.getDisplayWidth()
                                || mFocusView.getRawTapRectF().top > mFocusView.getDisplayHeight()
                                || mFocusView.getRawTapRectF().bottom > mFocusView
                                        .getDisplayHeight()) {
                            Log.d(TAG, "invalid focus area return");
                            saveSingleImage(data, raw, orientation, mCurrentPictureSize.width,
                                    mCurrentPictureSize.height);
                            MainHandler.sendEmptyMessage(mController, 66);
                            mPictureCount = IMAGE_ERROR;
                            return;
                        }
                    	
                        long t1 = System.currentTimeMillis();
                        // The FG picture is added as index 0 with the model's current size; the BG
                        // picture below uses mCurrentPictureSize.
                        int ret = mFeatureDefocus.addPicFromJpegBuffer(data, mPictureCount, mModel
                                .getCameraSize().width, mModel.getCameraSize().height);
                        // On failure, message 66 resets the sequence and no BG step is queued.
                        if (ret != 0) {
                            Log.d(TAG,
                                    "CameraDefocusView, onPicturecallback IMAGE_FG addPicFromJpegBuffer failed");
                            MainHandler.sendEmptyMessage(mController, 66);
                            return;
                        }
                        long t2 = System.currentTimeMillis();
                        Log.d(TAG, "[Perf] addPicFromJpegBuffer elapsetime = " + (t2 - t1));
                        // Only the FG picture's EXIF is kept; it is later written into the
                        // defocused result.
                        fetchExifInterface(data);
                        // Next step: compute the BG focus area
                        mMyHandler.sendEmptyMessage(IMAGE_FG);
                    }
                        break;
                    case IMAGE_BG: // 1
                        // 2nd completed picture - Background (include FG
                        // and BG)
                        int ret = mFeatureDefocus.addPicFromJpegBuffer(data, mPictureCount,
                                mCurrentPictureSize.width, mCurrentPictureSize.height);
                        if (ret != 0) {
                            Log.d(TAG,
                                    "CameraDefocusView, onPicturecallback IMAGE_BG addPicFromJpegBuffer failed");
                            MainHandler.sendEmptyMessage(mController, 66);
                            return;
                        }
                        mMyHandler.sendEmptyMessage(IMAGE_BG);
                        break;
                        
                    default:
                        break;
                    }
                    
                    // Clear a face tap that arrived before onFocusStart() finished
                    if ( mIsClearFaceFocus ) {
                        mIsClearFaceFocus = false;
                        mFocusView.clearFace();                        
                    }                    
                }

                @Override
                public void onBurstShutterCallback(int burstType, boolean allReceived) {
                }

                @Override
                public void onBurstPostViewCallback(boolean available, int burstType,
                        boolean allReceived) {
                }

                @Override
                public boolean onBurstPictureCallback(byte[] jpegData, int[] raw, CamBase cambase,
                        int burstType, boolean allReceived) {
                    return false;
                }

                public void onBurstCaptureInterrupted(boolean isExternal) {

                }
            };

    // Drives the FG -> BG capture sequence
    private Handler mMyHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Created without a looper argument at field initialisation, so messages run on the
            // thread that constructs the view. The what codes reuse the IMAGE_FG and IMAGE_BG
            // constants.
            switch (msg.what) {
            case IMAGE_FG:
                // Scales the tap rect from view to picture coordinates and sets mXRatio and
                // mYRatio for the mapping back below.
                mRawFG_FocusArea = getRawFG_FocusArea();
                if (DEBUG && mRawFG_FocusArea != null) {
                    mRawFG_FocusAreaClone = new RectF();
                    mRawFG_FocusAreaClone.set(mRawFG_FocusArea);
                }
                if (mFeatureDefocus == null) {
                    Log.d(TAG, "defocusView, mFeatureDefocus is null");
                    errorHandle();
                    break;
                }
                // Ask the library for the focus area of the BG picture
                mRawBG_FocusArea = mFeatureDefocus.nativeGetSecondImageFocusRect(
                        CameraAppController.getDeviceOrientation(),
                        mFocusView.isFaceRectF() ? 1 : 0,
                        (int) mRawFG_FocusArea.left,
                        (int) mRawFG_FocusArea.top,
                        (int) mRawFG_FocusArea.right,
                        (int) mRawFG_FocusArea.bottom);
                if (mRawBG_FocusArea == null) {
                    Log.d(TAG, "defocusView, JNI_FocusRect is NULL ");
                    errorHandle();
                    break;
                }
                Log.d(TAG, "defocusView, JNI_SecondImageFocusRect = " + Arrays.toString(mRawBG_FocusArea));
                // The state must be IMAGE_BG before onFocusStart, so that onFocusDone fires the
                // second capture.
                mPictureCount = IMAGE_BG;
                mBG_FocusArea.clear();
                // Maps the library's picture-space rect back through the same ratios; weight 1 is
                // the lowest value Camera.Area accepts.
                mBG_FocusArea.add(0, new Camera.Area(
                        mFocusView.mapJNIRawFocusToAndroid(mRawBG_FocusArea, mXRatio, mYRatio), 1));
                if (mFocusView != null) {
                    mFocusView.setFocusRectVisible(false);
                }
                Log.d(TAG, "[Perf] onFocusStart BackGround Image ");
                onFocusStart(mBG_FocusArea);
                break;
            case IMAGE_BG:
                // Acts only while still in the BG state; a pause sets IMAGE_DONE and clears queued
                // messages, so a late message just logs.
                if ( mPictureCount == IMAGE_BG ) {
                    Log.d(TAG, "Handler IMAGE_BG ");
                    if (mCam != null) {
                        // Unlocks the 3A lock taken in startCapture for the FG shot.
                        mCam.setToLockThreeA(false);
                    }
                    if (mSmartAFSensor != null) {
                        // Releases the busy state that startCapture set for the capture.
                        mSmartAFSensor.setBusy(false, 3000L, false);
                    }

                    dismissAlertItem(); // dismiss the picture-taking alert text item
                    showWaitingAlert(); // Show Waiting Alert
                    // Starts the worker before the state changes; the worker itself may set
                    // IMAGE_ERROR when doDefocus or the file check fails.
                    startDoDefocusThread();
                    mPictureCount = UNDETERMINED_COUNT; //Reset count
                    mBG_FocusArea.clear();
                    // reset the touched area in FG coordinate for FG's next-touch
                    mFocusView.resetRawTapRectF(); 
                    
                    // restore face detection that was turned off for the FG capture
                    if (mIsFaceDetect) {
                        mModel.setFaceDetectionEnabled(mIsFaceDetect);
                        prepareFocusForPreview();

                    }
                    // Cleared again at the next FG start in startCapture.
                    mModel.setDefocusReviewState(true);
                    Log.d(TAG, "[Perf]waiting Dialog shown");
                } else {
                    Log.d(TAG, "CameraDefocusView, error occured!");
                }            
                break;
            default:
                break;
            }
        }
    };

    /**
     * Returns the single callback instance that onPreviewFrameReady installs on the camera.
     */
    protected CamBase.CamPictureCallback getCamPictureCallback() {
        return mCamPictureCallback;
    }

    @Override
    public CameraMode getBaseViewCameraMode() {
        return CameraMode.CAM_STILL;
    }

    /******************
     * ACTION METHODS *
     ******************/
    @Override
    public Mode getBaseViewMode() {
        return Mode.DEFOCUS;
    }

    /**
     * Called twice per defocus picture: once by the user for FG, and once from onFocusDone for BG.
     * Each call passes the preview, storage, storage-switch, library-init and focus-in-progress
     * checks before capturing. FG-only setup saves and changes face detection, delay time and the
     * 3A lock.
     */
    @Override
    protected void startCapture() {
        if (!mPreviewFrameReady || isPaused()) {
            Log.e(TAG,
                    "CameraDefocusView::isStartCaptureReady(), preview not ready, capture returned");
            setCaptureButtonHighlight(false);
            return;
        }

        if (!Utility.checkAvailableStorage(mController.getApp().getApplicationContext())) {
            showCaptureErrorToast(88);
            mBarView.setPause(false);            
            setCaptureButtonHighlight(false);
            return;
        } 

        // A true result means storage was switched to device storage, so this capture is dropped
        // and the user has to trigger it again.
        if (isStorageChanged()) {
            mBarView.setPause(false);
            setCaptureButtonHighlight(false);
            return;
        }
        
        // Runs on both the FG and the BG call; a non-zero init cancels the sequence through
        // message 66.
        if (checkDefocusJNI()!=0) {
        	Log.d(TAG, "CameraDefocusView, library init failed, do not startcapture");
            MainHandler.sendEmptyMessage(mController, 66);
            return;
        }
        
        // A capture requested during focus is deferred with mPrepareCapture, which also keeps
        // onFocusDone from starting a second one.
        if (isFocusInProgress()) { 
            mPrepareCapture = true;
            Log.d(TAG, "defocusview, startcapture mPrepareCapture= true so Return");
            return;
        }

        updateAlertTextItem(); // set picture being captured alert
                               // text item 
        Log.d(TAG, "[Perf] startCapture ");
        // Blocks touch, key and capture-finish handling until message 64, message 66 or a resume
        // sets it back.
        mIsStateValid = false;
        if (mSmartAFSensor != null) {
            mSmartAFSensor.setBusy(true, 0xFFFF, true);
        }
        // Covers both DONE and ERROR, and UNDETERMINED_COUNT shares DONE's value, so any finished
        // or failed cycle restarts at FG.
        if(isImageProcessed()) {// start over with a new FG picture
            mPictureCount = IMAGE_FG;
        }
        if (mPictureCount == IMAGE_FG) {
            Log.d(TAG, "cameraDefocusView, startCapture() IMAGE_FG");
            // Reset in every startCapture of Image_FG
            mIsFaceDetect = mModel.isFaceDetectionEnabled();
            if (mIsFaceDetect) {
                mModel.setFaceDetectionEnabled(false);
            }
            prepareFocusForPreview();
            // Saved so that message 64 or 66 can restore it after the BG shot forced the
            // self-timer off.
            mDelayTime = mModel.getDelayTime();
            mCam.setToLockThreeA(true);
            mModel.setDefocusReviewState(false);
        }
        
        // With no timer the bar hides at once. With a timer, the FG shot counts down and
        // prepareSelfTimerCountDown hides the bar at 0, and the BG shot turns the timer off so it
        // fires immediately.
        if (mDelayTime == DelayTime.SELFTIMER_OFF)
            setAllViewInvisible(View.GONE);
        else if (mPictureCount == IMAGE_BG) { //Set delay time to off for the second picture taking
            mModel.setDelayTime(DelayTime.SELFTIMER_OFF);
        }
        // Taken on every call, so the BG shot's value is the one used for the result's EXIF
        // orientation.
        mOrientationWhenTakePhoto = mCam.getOrientation();
        super.startCapture();
    }

    public boolean isResumeBarView() {      
        // False while either shot of the sequence is pending.
        return (mPictureCount != IMAGE_FG && mPictureCount != IMAGE_BG);
    }

    protected void setAllViewInvisible(int visibility) {
        // Despite its name, this applies any visibility value, and only to the bar view.
        if ((mBarView != null))
            mBarView.setVisibility(visibility);
    }

    @Override
    protected void onCapturingFinish() {
        // Suppresses the base finish handling while the capture sequence is running or its result
        // is shown.
        if (mIsStateValid)
            super.onCapturingFinish();
    }

    @Override
    protected void onCapturingFinishResumeAlertView() {

    }

    /**
     * Does nothing if a worker already exists, and clears the result URI so it can be re-inserted
     * later. Success is judged by whether the output file exists; a non-zero doDefocus result only
     * sets IMAGE_ERROR. If the library has already been released, doDefocus is skipped, no file
     * appears, and message 66 follows.
     */
    private void startDoDefocusThread() {
        if (mDoRefocusThread == null) {
            mImageUri[IMAGE_DONE] = null;
            mDoRefocusThread = new Thread(new Runnable() {
                public void run() {
                    // Get tempImagepath for saving from Defocus Library
                    String filepath = String.format("%s/%s%s", ImageStorage.cameraDirPath,
                            Utility.generateImageName(mApp, mModel, System.currentTimeMillis()),
                            ".jpg");
                    long t3 = System.currentTimeMillis();
                    int res = 0;
                    Log.d(TAG, "[Perf] jni doDefocus ++ entertime ");
                    if(mFeatureDefocus != null) {
                        res = mFeatureDefocus.doDefocus(filepath, mSoftExtend, mOrientation);
                    }
                    long t4 = System.currentTimeMillis();
                    Log.d(TAG, "[Perf] jni doDefocus -- elapsetime = " + (t4 - t3));
                    Log.d(TAG, "defocusview, doThread res = " + res);
                    if (res != 0) {
                        mPictureCount = IMAGE_ERROR;
                    }
                    File file = new File(filepath);
                    if (file.exists()) {
                        mDstImageFilePath = filepath;
                        Log.d(TAG, "defocusview, startDoDefocusThread file exits = " + filepath);
                        // Below SDK 21 the result gets the FG EXIF and is inserted into the media
                        // store here; otherwise this waits for message 82 or 84, which call
                        // wrapResultImageBundle.
                        if ( Build.VERSION.SDK_INT < 21) {
                            long time = System.currentTimeMillis();
                            restoreExifInterface(mDstImageFilePath);
                            mImageUri[IMAGE_DONE] = Utility.addImageFile(mApp, "image/jpeg",
                                    mModel.getGPSLocation(), mDstImageFilePath, time,
                                    CameraAppController.getOrientationOverride(), null);
                            Utility.broadcastNewPicture(mController.getApp(),
                                    mImageUri[IMAGE_DONE]);
                            mModel.storeImageFileName(mImageUri[IMAGE_DONE], 0);
                        }
                        MainHandler.sendEmptyMessage(mController, 64); //Refresh Thumbnail
                    } else {
                        Log.d(TAG, "defocusview, file not exits");
                        MainHandler.sendEmptyMessage(mController, 66);
                        mPictureCount = IMAGE_ERROR;
                    }
                }
            }, "thread-do-defocus");
            mDoRefocusThread.start();
        }
    }

    @Override
    protected void changeResolution() {
        super.changeResolution();
        // Only an existing library is re-initialised with the new size; otherwise the next
        // checkDefocusJNI picks up mCurrentPictureSize when it creates one.
        if (mFeatureDefocus != null) {
            // reset picture size
            Log.d(TAG, "defocusview, changeResolution picture width = "
                    + mModel.getCameraSize().width + " height = " + mModel.getCameraSize().height);
            mCurrentPictureSize = mModel.getCameraSize();
            mFeatureDefocus.init(mCurrentPictureSize.width, mCurrentPictureSize.height);
        }
    }

    private void checkDoRefocusThread() {
        // Blocks the caller until the worker finishes; interruption is ignored, and the reference
        // is always cleared so the next BG shot can start a new worker.
        if ((mDoRefocusThread != null) && (mDoRefocusThread.isAlive())) {
            Log.v(TAG, "defocusView, checkDoRefocusThread busy! wait" + Id);
            try {
                mDoRefocusThread.join();
            } catch (Exception e) {
            }
        }
        mDoRefocusThread = null;
    }
    
    private void fetchExifInterface(byte[] data) {
        // Reads the EXIF from the FG JPEG bytes and prepends circle tags built from the model to
        // it.
        mFGExifInterface = ExifUtil.getDetailEXIF(data);
        ExifUtil.setZenCircleTagsPrepend(mFGExifInterface, mModel);
    }
    
    /**
     * Rewrites the result file's EXIF from the FG copy with the capture-time orientation; this
     * does nothing without an FG EXIF or a path, and failures are only logged.
     */
    private void restoreExifInterface(String dstImageFilepath) {
        if (mFGExifInterface != null && dstImageFilepath != null) {
            try {
                ExifUtil.writeEXIF_forceRewriteUse(dstImageFilepath);
                mFGExifInterface.setTagValue(ExifInterface.TAG_ORIENTATION,
                        getFinalExifOrientationValue());
                mFGExifInterface.forceRewriteExif(dstImageFilepath);
            } catch (Exception e) {
                Log.e(TAG, "cameraDefocusView, failed to restoreExifInterface", e);
            }
        }
    }
    
    /**
     * Fallback used when the FG tap lies outside the display. Only jpegData is written, through
     * mImageSaver with a freshly generated name, and rawData only counts toward the guard.
     */
    protected void saveSingleImage(byte[] jpegData, int[] rawData, int orientation, int width,
            int height) {
        if (mModel != null && mImageSaver != null && mImageGetter != null && mImageStorage != null
                && (jpegData != null || rawData != null)) {
            Location loc = mModel.getGPSLocation();
            // Create path for saving not-defocused image
            String filepath = String.format("%s/%s%s", ImageStorage.cameraDirPath,
                    Utility.generateImageName(mApp, mModel, System.currentTimeMillis()), ".jpg");
            if (jpegData != null) {
                Log.d(TAG, "cameraDefocusView, saveSingleImage data != null");
                mImageSaver.addImage(jpegData, filepath, mModel.getMimeTypeForMode(), loc,
                        orientation);
            }
            if (mImageStorage != null)
                mImageStorage.reloadLastThumbnail();
            if (mModel != null) {
                mModel.storeImageBucketId(null);
            }
        } else {
            Log.v(TAG, "cameradefocusView, saveSingleImage error2");
        }
    }

    /**
     * Replaces any pending message 18 with a bundle holding the result URI (when one exists), the
     * path, the orientation and the time, then also sends the file in party mode.
     */
    protected void packBundleForGalleryIcon() {
        long time = System.currentTimeMillis();
        MainHandler.removeMessages(mController, 18);
        Bundle bundle = new Bundle();
        // getActivePictureCount always returns IMAGE_DONE, so this reads the result slot, which
        // stays null until the media-store insert.
        if (mImageUri[getActivePictureCount()] != null) {
            Log.d(TAG, "mImageUri["+getActivePictureCount()+"] ="+mImageUri[getActivePictureCount()].toString());
            bundle.putString("imageUri", mImageUri[getActivePictureCount()].toString());
        } else {
            Log.d(TAG, "mImageUri["+getActivePictureCount()+"] is null");
        }
        bundle.putString("filePath", mDstImageFilePath);
        bundle.putInt("orientation", CameraAppController.getOrientationOverride());
        bundle.putLong("timeTaken", time);
        Message msgToGallery = Utility.generateMessage(bundle, 0, 0, 18); 
        MainHandler.sendMessage(mController, msgToGallery);
        // Send the result image file for party-mode
        sendFileInPartyMode(mDstImageFilePath);
    }

    //Remove internal queued defocus message at the end of FG and BG
	private void removeMessages() {
		mMyHandler.removeMessages(IMAGE_FG);
		mMyHandler.removeMessages(IMAGE_BG);
	}
	private boolean isImageProcessed() {
		return (mPictureCount == IMAGE_DONE || mPictureCount == IMAGE_ERROR);
	}
	
	private int getActivePictureCount() {
		// Always the result slot (2), whatever state the sequence is in.
		return IMAGE_DONE;
	}
	
    @Override
    protected void updateGalleryIcon(Message msg) {
    	if (msg != null && msg.obj != null) {
            String tempString = ((Bundle)msg.obj).getString("imageUri");
            if (tempString == null) {
                Log.d(TAG, "defocusview, updateGalleryIcon uri is null mPictureCount = " + mPictureCount);
                return;
            }
            switch (mPictureCount) {         
            case IMAGE_FG:
                mImageUri[mPictureCount] = Uri.parse(((Bundle) msg.obj).getString("imageUri"));
                Log.d(TAG, "mImageUri IMAGE_FG = " + mImageUri[mPictureCount].toString());
                break;
            case IMAGE_BG:
                mImageUri[mPictureCount] = Uri.parse(((Bundle) msg.obj).getString("imageUri"));
                Log.d(TAG, "mImageUri IMAGE_BG = " + mImageUri[mPictureCount].toString());
                break;
            case IMAGE_DONE:
                mImageUri[mPictureCount] = Uri.parse(((Bundle) msg.obj).getString("imageUri"));
                Log.d(TAG, "mImageUri IMAGE_DONE = " + mImageUri[mPictureCount].toString());
                break;
            default:
            	Log.d(TAG,"Invalid mPictureCount");        	
            	break;
            }
        }
        if (isImageProcessed()) {
            super.updateGalleryIcon(msg);
        }
    }

    /**
     * Returns true after switching saves to device storage when the micro card is missing or full;
     * the toast is skipped in image or video capture intent modes.
     */
    private boolean isStorageChanged() {
        /*
         * If saving to the micro card and the card is missing or full,
         * switch saving to device storage.
         */
        if (mModel.getSaveTo() == SaveTo.SAVETO_MICRO_CARD) {
            if (!mModel.isMicroCardStorageExist(mController.getApp())) {
                if (!mModel.isImageCaptureIntentMode() && !mModel.isVideoCaptureIntentMode())
                    this.showAlertToast(CameraAppController.sResourceIdD);
                this.changeStorageToSave(SaveTo.SAVETO_DEVICE_SDCARD);
                return true;
            } else {
            	boolean storageFull = false;
            	if (mModel.getCamMode() == CameraMode.CAM_STILL) {
                    storageFull = Utility.isImageSpaceFull(mController.getApp(), mModel);
            	} else{
            		storageFull = Utility.isVideoSpaceFull(mController.getApp(), mModel);
            	}
            	
            	if (storageFull) {
                    if (!mModel.isImageCaptureIntentMode()
                            && !mModel.isVideoCaptureIntentMode())
                        this.showAlertToast(CameraAppController.sResourceIdA);
                    this.changeStorageToSave(SaveTo.SAVETO_DEVICE_SDCARD);
                    return true;
                }
            }
        }
        return false;
    }
    
    @Override
    protected boolean onFocusStart(ArrayList<Camera.Area> areas) {
        // Null or continuous-AF areas clear the stored tap and face rects; the BG refocus passes
        // mBG_FocusArea, which keeps the FG tap intact.
        if(areas == null || areas == CamBase.sCAFArea)  {
            Log.d(TAG, "CameraDefocusView onFocusStart autoFocus resetRawTapRectF");
            mFocusView.resetRawTapRectF();
            if(mFocusView.getRawFaceRectF() != null) {
                Log.d(TAG, "CameraDefocusView onFocusStart autoFocus resetRaw FACE");
                mFocusView.resetRawFaceRectF();
            }
        }
        return super.onFocusStart(areas);
    }
    
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        //Skip in capturing MSG sequence
        if (!mIsStateValid)
            return true;
        
        Log.d(TAG, "defocusview, onTouch mPictureCount = " + mPictureCount);        	
        super.onTouch(v, event);
        if ( mFocusView != null )
            mFocusView.resetRawFaceRectF(); // Reset Face Rect
        return false;
    }
    
    //UI
    private void updateAlertTextItem() {
        // Shows the taking-shot text on the defocus alert item; startCapture calls it on both
        // shots.
        if (mBarView!=null && mBarView instanceof StillView) {
            ((AlertTextView) ((StillView) mBarView).getAlertTextView()).updateText(
                    AlertTextView.AlertItem.AT_DefocusMode,
                    mApp.getString(R.string.defocus_alert_string_takingshot));
        }
    }
    // dismiss AlertTextItems
    private void dismissAlertItem() {
        if (mBarView!=null && mBarView instanceof StillView) {
            ((StillView) mBarView).dismissAlertTextView(AlertTextView.AlertItem.AT_DefocusMode);
        }
    }

    // SAVE -dbg of LIB
    private void DebugImage(Bitmap bmp2, BitmapFactory.Options ops) {
        if (bmp2 != null) {
            Bitmap bmp3 = bmp2;
            // Draw FG & BG Point with different color
            Matrix m = new Matrix();
            bmp3 = BitmapCreater.createBitmap(bmp3, 0, 0, bmp3.getWidth(), bmp3.getHeight(), m, false);
            if (mPictureCount == IMAGE_BG) {
                Canvas canvas = new Canvas(bmp3);
                Paint paint = new Paint();
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(4);
                // Draw FG focus area with blue color
                paint.setColor((int) 0xFF0000FF);
                canvas.drawRect(mRawFG_FocusAreaClone.left / ops.inSampleSize, mRawFG_FocusAreaClone.top
                        / ops.inSampleSize, mRawFG_FocusAreaClone.right / ops.inSampleSize,
                        mRawFG_FocusAreaClone.bottom / ops.inSampleSize, paint);
                // Draw BG focus area with red color
                paint.setColor((int) 0xFFFF0000);
                canvas.drawRect((float) mRawBG_FocusArea[0] / ops.inSampleSize,
                        (float) mRawBG_FocusArea[1] / ops.inSampleSize,
                        (float) mRawBG_FocusArea[2] / ops.inSampleSize,
                        (float) mRawBG_FocusArea[3] / ops.inSampleSize, paint);
            }
            // Store new bmp3 with 2 colour rect drawn
            String filepath = null;
            // Any state other than IMAGE_FG gets the debugBG suffix.
            if (mPictureCount == IMAGE_FG) {
                filepath = String.format("%s/%s%s%s", ImageStorage.cameraDirPath, Utility
                        .generateImageName(mApp, mModel, System.currentTimeMillis()), "debugFG",
                        ".jpg");
            } else {
                filepath = String.format("%s/%s%s%s", ImageStorage.cameraDirPath, Utility
                        .generateImageName(mApp, mModel, System.currentTimeMillis()), "debugBG",
                        ".jpg");
            }
            File f = new File(filepath);
            if (f.exists())
                f.delete();
            try {
                OutputStream fOutputStream = new FileOutputStream(f);
                bmp3.compress(Bitmap.CompressFormat.JPEG, 25, fOutputStream);
                fOutputStream.flush();
                fOutputStream.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return;
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            if (!bmp2.isRecycled())
                bmp2.recycle();
            if (!bmp3.isRecycled())
                bmp3.recycle();
        }
    }

    @Override
    protected void onKeyPress(KeyEvent event, int keyCode) {
        // Key presses are dropped while the capture sequence is running.
        if (mIsStateValid)
            super.onKeyPress(event, keyCode);
    }

    @Override
    protected void prepareSelfTimerCountDown(int counter) {
        super.prepareSelfTimerCountDown(counter);
        // Hides the bar once the self-timer count reaches zero, just before the FG shot.
        if (counter <= 0) {
            setAllViewInvisible(View.GONE);
        }
    }

    @Override
    public void handleStorageEvent() {
        Log.d(TAG, "CameraDefocusView, handleStorage Event");
        super.handleStorageEvent();

        // Any storage event cancels a sequence in progress through message 66.
        MainHandler.sendEmptyMessage(mController, 66);
    }

    // Reset the capture sequence and show the defocus error dialog
    private void errorHandle() {
        if (mSmartAFSensor != null) {
            mSmartAFSensor.setBusy(false, 3000L, false);
        }
        checkDefocusJNI();
        showDialog(R.string.dialog_title_error, R.string.msg_error_defocus, R.string.msg_error_defocus,
                DialogControl.DialogStyle.ID_OK);
        mPictureCount = IMAGE_FG;
        setAllViewInvisible(View.VISIBLE);
        mFocusView.resetRawTapRectF();
        onViewResume(true);
    }

	@Override
	protected void onInitBaseView() {
		mBarView = new DefocusView(this);
	}
	
	/**
	 * Writes the FG EXIF into the result, inserts it into the media store as slot 2, broadcasts it
	 * and stores it in the model, then updates the gallery icon.
	 */
	private void wrapResultImageBundle() {
        long time = System.currentTimeMillis();
        restoreExifInterface(mDstImageFilePath);
        mImageUri[IMAGE_DONE] = Utility.addImageFile(mApp, "image/jpeg",
                mModel.getGPSLocation(), mDstImageFilePath, time,
                CameraAppController.getOrientationOverride(), null);
        // Send the broadcast message about the new picture.
        Utility.broadcastNewPicture(mController.getApp(), mImageUri[IMAGE_DONE]);
        // Save the ImageFile into the model.
        mModel.storeImageFileName(mImageUri[IMAGE_DONE], 0);
        // Update the gallery icon.
        packBundleForGalleryIcon();
	}

	@Override
	public boolean onLongClick(View view) {
		if (view == mFocusView) {
			// In normal shutter mode a long press on the focus view is consumed and the base
			// handler is not called.
			if (mModel.isNormalShutterMode()) {
				return true;
			}
		}
		return super.onLongClick(view);
	}

	@Override
	protected void prepareFocusView(boolean force) {
		super.prepareFocusView(force);
	}

	@Override
	protected void prepareSensorManager() {
		super.prepareSensorManager();
	}

	@Override
	public void onClick(DialogControl view, int id, DialogControl.DialogButton button) {
        switch (button) {
        case BTN_OK:
            // OK on the app-not-found dialog returns to the previous mode if the mode has changed,
            // and otherwise closes settings and refreshes the top bar; super.onClick runs in every
            // case.
            if (id == R.string.msg_app_not_found) {
                if (mModel.getMode() != Mode.DEFOCUS) {
                    Mode mode = mModel.getPreviousModeOrdinal();
                    mController.changeToPreviousMode(mode);
                } else {
                    if (mBarView != null) {
                        mBarView.closeSetting();
                        mBarView.updateTopBar();
                    }
                }
            }
            break;
        default:
            break;
        }
        super.onClick(view, id, button);
	}

    /**
     * Maps the camera orientation in degrees to the EXIF orientation code: 0 gives 1 (normal), 90
     * gives 6, 180 gives 3, and 270 gives 8. Any other value falls back to 1.
     */
    private int getFinalExifOrientationValue() {
        int value;
        switch (mOrientationWhenTakePhoto) {
            case 0:
                value = 1;
                break;
            case 90:
                value = 6;
                break;
            case 180:
                value = 3;
                break;
            case 270:
                value = 8;
                break;
            default:
                value = 1;
                break;
        }
        Log.d(TAG, "defocus, device orientation=" + mOrientationWhenTakePhoto
                + ", final exif orientation=" + value);
        return value;
    }

}
