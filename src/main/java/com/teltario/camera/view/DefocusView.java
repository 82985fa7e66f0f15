/*
 * Runs a still-camera mode that takes two shots, a foreground shot and then a background shot, and
 * feeds them to a FeatureDefocus library initialised to the current picture size. The stage
 * counter pictureCount moves through IMAGE_FG, IMAGE_BG and IMAGE_DONE. startCapture takes the
 * focus, delay time and 3A lock at the foreground shot. onFocusDone fires the background shot.
 * handleMessage turns controller codes into running the library task, finishing, resetting,
 * saving, deleting or sharing the result. A worker thread and an AsyncTask run beside the view,
 * and each path that releases the library first waits for both. The finished file gets a
 * media-store record whose uri, kept in imageUris[IMAGE_DONE], feeds review, delete and share.
 */
package com.teltario.camera.view;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.hardware.Camera;
import android.location.Location;
import android.media.MediaScannerConnection;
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
import com.android.gallery3d.exif.ExifTag;
import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;
import com.teltario.camera.ControllerMessages;
import com.teltario.camera.R;
import com.teltario.camera.cambase.CamBase;
import com.teltario.camera.cambase.FeatureDefocus;
import com.teltario.camera.config.CameraMode;
import com.teltario.camera.config.DelayTime;
import com.teltario.camera.config.Mode;
import com.teltario.camera.config.PreviewTime;
import com.teltario.camera.config.SaveTo;
import com.teltario.camera.config.Size;
import com.teltario.camera.control.DialogControl;
import com.teltario.camera.thumb.ImageStorage;
import com.teltario.camera.util.ExifWriter;
import com.teltario.camera.util.ZenCircleManager;
import com.teltario.camera.util.Utility;
import com.teltario.camera.view.bar.AlertTextView;
import com.teltario.camera.view.bar.CameraBarView;
import com.teltario.camera.view.bar.GatedBarMenu;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

public final class DefocusView extends CameraStillView {

    private static final String TAG = "CameraApp";

    /**
     * True only on userdebug builds; it is read from Build.TYPE once, when the class loads.
     */
    static boolean DEBUG              = "userdebug".equals(Build.TYPE);

    /**
     * initLib creates this lazily, and every release sets it back to null, so null means no
     * library is held. The handler, pause and resolution paths check it before use.
     */
    FeatureDefocus defocusLib;

    /**
     * Size the library is initialised with. It is set when initLib first creates the library and
     * refreshed in changeResolution.
     */
    Size pictureSize;

    ArrayList<Camera.Area> focusAreas = new ArrayList<>(1);

    /**
     * Path of the finished defocus image. The preview decode, the media insert, the EXIF rewrite,
     * delete and share all read it.
     */
    String imagePath;

    int jpegQuality = 75;
    int mOrientation = 0;
    /**
     * Set at each foreground shot to whether face detection is allowed; when true, face detection
     * is switched off for the capture.
     */
    boolean mutedCapture = true;

    /**
     * One uri slot per stage, indexed by IMAGE_FG, IMAGE_BG and IMAGE_DONE. updateGalleryIcon
     * fills whichever slot matches the current stage, and insertFinalImage overwrites the
     * IMAGE_DONE slot.
     */
    Uri[] imageUris = new Uri[IMAGE_NUM];

    /**
     * Tap rect in full picture pixels. saveDebugBitmap draws it in blue on the background debug
     * copy.
     */
    RectF rawFocusRect;

    RectF focusRect;

    /**
     * saveDebugBitmap reads this as left, top, right and bottom in picture pixels.
     */
    int[] focusRectCoords = { 0 };

    /**
     * Gates touches, keys and shutter clicks. startCapture and the finish case clear it; resume,
     * reset and message 55 set it again.
     */
    private boolean touchEnabled = true;

    /**
     * Self-timer value saved at the foreground shot. The background shot runs with the timer off,
     * and the finish and reset cases write this value back to the model.
     */
    private DelayTime delayTime;

    /**
     * Set by parseExif from captured JPEG data and written into the final file by restoreExif.
     * onDispatch clears it.
     */
    ExifInterface exif = null;

    /**
     * Picture-to-display ratios, recomputed on each call to getRawFG_FocusArea.
     */
    float previewScaleX;
    float previewScaleY;

    RectF focusArea;

    /**
     * Camera orientation in degrees, sampled at each startCapture; getExifOrientation maps it to
     * the EXIF tag value.
     */
    private int deviceOrientation = 0;

    //Define Constant
    private static final int IMAGE_FG   = 0;
    private static final int IMAGE_BG   = 1;
    private static final int IMAGE_DONE = 2;
    /**
     * IMAGE_NUM sizes imageUris to hold slots 0 through 2.
     */
    private static final int IMAGE_NUM  = 3;

    /**
     * Starts at 0 + 3 - 1 = 2, which equals IMAGE_DONE, so the first startCapture sees a final
     * picture and resets the stage to IMAGE_FG.
     */
    int pictureCount = IMAGE_FG + IMAGE_NUM - 1;

    /**
     * Latest task started by message 80. Each run replaces it, so waitForDefocusTask only ever
     * waits on the newest one.
     */
    private DefocusAsyncTask defocusTask = null;

    /**
     * Worker started by startDefocusThread; stopDefocusThread joins it and sets it back to null.
     */
    Thread defocusThread;

    // When set, the face focus is cleared once the current picture has been taken.
    boolean pendingClearFace = false;

    /**
     * One callback instance for the whole view: prepareForPreview installs it on the camera and
     * getPictureCallback returns it.
     */
    protected CamBase.CamPictureCallback mCamPictureCallback = new DefocusPictureCallback(this);

    Handler messageHandler = new DefocusHandler(this);

    public DefocusView(CameraAppController controller,
                       CameraModel model) {
        super(controller,model);
        Log.d(TAG,"cameraDefocusView, constructor");

        focusRect = null;
        focusRectCoords = null;
    }

    // Writes a debug copy of the foreground or background frame to the camera folder
    void saveDebugBitmap(Bitmap bitmap, BitmapFactory.Options options) {
        // A null bitmap is ignored. The input is copied through an identity matrix, so the
        // overlays are drawn on the copy, and both bitmaps are recycled after a successful write.
        if (bitmap != null) {
            Matrix matrix = new Matrix();
            Bitmap debugBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                    matrix, false);
            // Only the background copy gets overlays: the raw tap rect in blue and focusRectCoords
            // in red. Each edge is divided by inSampleSize to match the decoded scale; for
            // example, a left edge of 800 with inSampleSize 4 draws at 200.
            if (pictureCount == IMAGE_BG) {
                Canvas canvas = new Canvas(debugBitmap);
                Paint paint = new Paint();
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(4.0F);
                paint.setColor(Color.BLUE);
                canvas.drawRect(rawFocusRect.left / options.inSampleSize, rawFocusRect.top / options.inSampleSize,
                        rawFocusRect.right / options.inSampleSize, rawFocusRect.bottom / options.inSampleSize, paint);
                paint.setColor(Color.RED);
                canvas.drawRect((float) focusRectCoords[0] / options.inSampleSize,
                        (float) focusRectCoords[1] / options.inSampleSize,
                        (float) focusRectCoords[2] / options.inSampleSize,
                        (float) focusRectCoords[3] / options.inSampleSize, paint);
            }
            // The name is the usual capture name plus a debugFG or debugBG suffix; every stage
            // other than IMAGE_FG gets debugBG.
            String path = pictureCount == IMAGE_FG
                    ? String.format("%s/%s%s%s", ImageStorage.cameraDirPath,
                    Utility.buildFileName(activity, mModel, System.currentTimeMillis()), "debugFG", ".jpg")
                    : String.format("%s/%s%s%s", ImageStorage.cameraDirPath,
                    Utility.buildFileName(activity, mModel, System.currentTimeMillis()), "debugBG", ".jpg");
            File file = new File(path);
            // A file with the same name is removed first, so the new copy replaces it.
            if (file.exists()) {
                file.delete();
            }
            try {
                OutputStream stream = new FileOutputStream(file);
                debugBitmap.compress(Bitmap.CompressFormat.JPEG, 25, stream);
                stream.flush();
                stream.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return;
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
            if (!debugBitmap.isRecycled()) {
                debugBitmap.recycle();
            }
        }
    }

    /**
     * Keeps the parsed EXIF of a captured JPEG and adds the ZenCircle tag, ready for restoreExif
     * to write into the final file.
     */
    void parseExif(byte[] jpegData) {
        exif = ExifWriter.parseExif(jpegData);
        ExifWriter.appendZenCircleTag(exif, mModel);
    }

    // Maps the touched preview area to picture coordinates
    RectF getRawFG_FocusArea() {
        RectF area;
        // Without a focus view the result is null. Otherwise each edge of the focus view's rect is
        // scaled by picture size over display size on its axis and rounded; for example, a
        // 4000-wide picture on a 1000-wide display gives scale 4, so a left edge of 120 becomes
        // 480. The rect is also kept in focusArea.
        if (focusView == null) {
            area = null;
        } else {
            focusArea = new RectF(focusView.getFocusRect());
            Log.d(TAG, "CameraDefocusView, getRawFG_FocusArea Preview Touched Area Rect = " + focusArea.toString());
            Size size = mModel.getCurrentSize();
            previewScaleX = (float) size.width / focusView.getDisplayWidth();
            previewScaleY = (float) size.height / focusView.getDisplayHeight();
            Log.d(TAG, "defocusView, pictureSize = " + size.width + " ," + size.height);
            Log.d(TAG, "defocusView, mFocusView.getDisplayWidth() = " + focusView.getDisplayWidth() + " ,"
                    + focusView.getDisplayHeight());
            focusArea.left = Math.round(focusArea.left * previewScaleX);
            focusArea.top = Math.round(focusArea.top * previewScaleY);
            focusArea.right = Math.round(focusArea.right * previewScaleX);
            focusArea.bottom = Math.round(focusArea.bottom * previewScaleY);
            Log.d(TAG, "defocusView, getRawFG_FocusArea FG area rawRect = " + focusArea.toString());
            area = focusArea;
        }
        return area;
    }

    /**
     * Calls setBusy with false, after startCapture2 set it with true. It then re-inits the
     * library, shows the dialog and returns to the foreground stage with the bar visible.
     */
    void handleDefocusError() {
        if (sensorController != null) {
            sensorController.setBusy(false, 3000L, false);
        }
        initLib();
        showDialog(2131231268, 2131231238, 2131231238, DialogControl.DialogStyle.ID_OK);
        // Resetting the stage to IMAGE_FG and clearing the raw tap rect makes the next shutter
        // press start a new pair of shots.
        pictureCount = IMAGE_FG;
        setBarVisibility(View.VISIBLE);
        focusView.resetRawTapRect();
        resumeView(true);
    }

    void clearDefocusAlert() {
        // Only a CameraBarView carries the defocus alert; any other bar is left alone.
        if (barView != null && barView instanceof CameraBarView) {
            ((CameraBarView) barView).dismissAlert(AlertTextView.AlertItem.AT_DefocusMode);
        }
    }

    void startDefocusThread() {
        // Does nothing while a worker is held, so at most one such thread runs until
        // stopDefocusThread clears the field.
        if (defocusThread == null) {
            defocusThread = new Thread(new DefocusSaveRunnable(this), "thread-do-defocus");
            defocusThread.start();
        }
    }

    @Override
    public void onDispatch(boolean first) {
        super.onDispatch(first);
        // With exif null, restoreExif writes nothing until parseExif runs again.
        exif = null;
    }

    int initLib() {
        // Returns the library's init status; startCapture treats any non-zero value as failure.
        // The library is created and pictureSize captured only on the first call, so later calls
        // re-init at the stored size. When there is no model, init is skipped and 0 is returned.
        int retVal = 0;
        if (defocusLib == null) {
            defocusLib = new FeatureDefocus();
            pictureSize = mModel.getCurrentSize();
        }

        if(mModel != null) {
            Log.d(TAG, "Defocus version: "+ defocusLib.getLibraryVersion());
            retVal = defocusLib.init(pictureSize.width, pictureSize.height);
        }
        return retVal;
    }

    @Override
    public void handleMessage(Message msg) {
        // Every handled case ends by passing the message to super.handleMessage, except the editor
        // branch of case 84, which returns early when no editor resolves.
        switch(msg.what) {
        case 55:
            focusView.setFocusEnabled(true);
            touchEnabled = true;
            ((CameraBarView) barView).showModeAlert();
            break;

        case 64:
            // The worker is joined and the feature controller closed before anything reads
            // imagePath or shows the result.
            stopDefocusThread();
            closeFeatureController();

            Log.d(TAG, "[Perf] post-processing DONE");
            // Writes back the self-timer value saved at the foreground shot, since the background
            // shot forced the timer off.
            if (delayTime != null) {
                CameraModel.setDelayTime(delayTime);
            }
            if (thumbnailLoader != null) {
                thumbnailLoader.requestUpdate();
            }

            // Touch and the bar are switched off here; in this case they come back only when the
            // second branch below runs and resumes the view.
            touchEnabled = false;
            setBarVisibility(View.GONE);
            ((CameraBarView) barView).setSubPanelActive(false);
            ((CameraBarView) barView).clearAlert();

            // True only when a controller exists and a popup is showing.
            boolean bActive = mController != null && mController.isPopupShowing();

            // The preview decode and the media record happen here only while preview time is on
            // and a popup shows. A failed decode sends nothing to the controller.
            if (mModel.getPreviewTime() != PreviewTime.PREVIEW_OFF && mModel != null && bActive ) {
                Log.d(TAG,"defocusview, bmp decode start");

                Bitmap bitmap = Utility.loadScaledBitmap(imagePath,
                        mModel.getDisplayLarger(), mModel.getDisplayDensity());

                Log.d(TAG,"defocusview, bmp decode done");
                if (bitmap != null) {
                    CameraAppController.setOrientationOverride(CameraAppController.getOrientationOverride());
                    Message msgOnImageTaken = Utility.obtainMessage(bitmap, 0, 0, 3);
                    ControllerMessages.sendMessage(mController, msgOnImageTaken);
                    Log.d(TAG,"defocusview, bmp decode done MSG_CAPTURING_FINISH SEND");
                }
                // From 21 the save thread makes no media record: it is made here, so that the
                // review finds the result's uri in the model (CameraPhotoView.run) as other
                // reviews do, and its Delete and Share have their picture.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    insertFinalImage();
                }
            }

            // Saving and resuming happen in this case only when no popup is showing or the API
            // level is below 21. Below 21 the save thread made the media record; from 21 it is made
            // here (above while a popup shows), with NEW_PICTURE.
            if (!bActive || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    insertFinalImage();
                } else {
                    saveCapturedImage();
                }

                setBarVisibility(View.VISIBLE);

                resumeView(true);
            }
            break;

        // Reset and go back to the foreground capture
        case 66:

            // Same cleanup as the finish case (controller closed, worker joined, timer and
            // thumbnail restored). It also restores focus, touch and the bar's paused state, and
            // sets the stage back to IMAGE_FG.
            closeFeatureController();
            stopDefocusThread();

            //Restore delay time if need
            if (delayTime != null) {
                CameraModel.setDelayTime(delayTime);
            }
            //Restore thumbnail loader if need
            if (thumbnailLoader != null) {
                thumbnailLoader.requestUpdate();
            }

            //Restore UI layout
            setBarVisibility(View.VISIBLE);
            focusView.setFocusEnabled(true);
            touchEnabled = true;
            barView.setPausedState(false);
            ((CameraBarView) barView).setSubPanelActive(false);
            pictureCount = IMAGE_FG;
            resumeView(true);
            break;

        case 80:
            Log.d(TAG, "CameraDefocusView MSG_RUN_DEFOCUS");
            // arg1 is boxed and passed as the task's single argument. If the library has been
            // released, no task starts.
            Integer time = msg.arg1;
            if(defocusLib != null) {
                defocusTask = new DefocusAsyncTask(this);
                defocusTask.execute(time);
            }
            break;

        // Save the result and release the library
        case 82:

            // The task is awaited and the worker joined before the image is recorded and the
            // library released, so the release never happens while either is still running.
            waitForDefocusTask();
            stopDefocusThread();
            insertFinalImage();

            if(defocusLib != null){
                Log.d(TAG, "[Perf]defocusView, onViewPause releaseLib");
                defocusLib.releaseLib();
                defocusLib = null;
            }
            break;

        //Delete defocus image
        case 83:
            Log.d(TAG, "[Defocus]CameraAppController.MSG_DELETE_DEFOCUS_IMAGE");
            // The file is deleted before the scan, so the scan sees it missing.
            // DefocusScanListener then calls refreshAfterDelete.
            new File(imagePath).delete();
            MediaScannerConnection.scanFile(activity,
                    new String[]{imagePath},
                    null,
                    new DefocusScanListener(this));
            break;

        //Share, attach and edit
        case 84:
            // insertFinalImage runs first, so imageUris[IMAGE_DONE] is set before any action reads
            // it. arg1 picks the menu item, and obj carries the target component for attach and
            // send.
            insertFinalImage();
            switch (msg.arg1) {
            case R.id.menu_item_share:
                ZenCircleManager.shareUri(imageUris[IMAGE_DONE]);
                break;
            case R.id.menu_item_attach:
                ComponentName attachComponent = (ComponentName)msg.obj;
                Intent intentAtt = new Intent(Intent.ACTION_ATTACH_DATA);
                intentAtt.setComponent(attachComponent);
                intentAtt.setDataAndType(imageUris[IMAGE_DONE], "image/jpeg");
                intentAtt.putExtra("mimeType", "image/jpeg");
                // Lets the receiving app read the content uri it is given.
                intentAtt.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                activity.startActivity(intentAtt);
                break;
            case R.id.menu_item_send:
                ComponentName cn = (ComponentName)msg.obj;
                Intent intentSend = new Intent();
                intentSend.setComponent(cn).setType(CameraModel.getMIMEType());
                intentSend.setAction(Intent.ACTION_SEND);
                intentSend.putExtra(Intent.EXTRA_STREAM, imageUris[IMAGE_DONE]);
                activity.startActivity(intentSend);
                break;
            case R.id.menu_item_editor:
                Intent intentEdit = new Intent();
                intentEdit.setAction(Intent.ACTION_EDIT);
                intentEdit.setDataAndType(imageUris[IMAGE_DONE], CameraModel.getMIMEType());
                // When no activity handles ACTION_EDIT, a dialog is shown and the method returns,
                // skipping both the controller message below and super.handleMessage.
                if (Utility.isIntentResolvable(mController.getActivity(), intentEdit)) {
                    activity.startActivity(intentEdit);
                } else {
                    Log.v(TAG, "Editor doesn't exist.");
                    showDialog(2131231630, 2131231631, 2131231631, DialogControl.DialogStyle.ID_OK);
                    return;
                }
                break;

            default:
                break;
            }
            ControllerMessages.sendEmptyMessage(mController, 7);
            break;
        default:
            break;
        }
        super.handleMessage(msg);
    }

    // Called once the media scan of the deleted result completes: the gallery thumbnail is reloaded.
    void refreshAfterDelete() {
        if (thumbnailLoader != null) {
            thumbnailLoader.requestUpdate();
        }
    }

    private void waitForDefocusTask() {

        // Blocks the caller on get() only while the task is RUNNING; a pending, finished or
        // missing task returns at once. Any exception from the wait is logged and swallowed.
        if(defocusTask != null && defocusTask.getStatus() == AsyncTask.Status.RUNNING) {

            try {
                Log.v(TAG, "defocusView, checkDefocusAsyncTask busy! wait" + this.instanceId);
                defocusTask.get();
            } catch (Exception e) {
                Log.w(TAG, "defocusview, async task  exception");
            }
        }
    }

    @Override
    protected void onFocusDone() {
        super.onFocusDone();
        Log.d(TAG, "defocuView, onFocusDone");
        // The background shot is started by focus completing, not by the shutter. It is skipped
        // while prepareCapture is set, the flag startCapture sets when it defers because focus had
        // already started.
        if((pictureCount == IMAGE_BG) && (!prepareCapture)) {
            Log.d(TAG, "[Perf] defocuView, mPictureCount = IMAGE_BG, onFocusDone (Taking BackGround Picture!)");
            this.startCapture();
        }
    }

    @Override
    protected void prepareForPreview() {
        // The callback is installed before the base preview setup, and only when a camera exists.
        if(cam != null) {
            cam.setCamPictureCallback(mCamPictureCallback);
        }
        super.prepareForPreview();
    }

    @Override
    public void pauseView(boolean full) {
        Log.d(TAG, "[Perf]defocusView, onViewPause!!!");

        if(focusView != null) {
            focusView.resetFocus();
            focusView.setAutoFocusEnabled(false);
            focusView.setEnabled(false);
        }

        messageHandler.removeMessages(0);

        messageHandler.removeMessages(1);

        // Setting the stage to IMAGE_DONE makes isFinalPicture true, so the next startCapture
        // begins a new foreground shot.
        pictureCount = IMAGE_DONE;
        touchEnabled = true;

        if(defocusLib != null) {

            stopDefocusThread();

            // While preview time is on, the library is kept. With preview off, the task is awaited
            // and the library released and nulled, so initLib creates a fresh one later.
            if (mModel.getPreviewTime() != PreviewTime.PREVIEW_OFF) {
                Log.d(TAG, "[Perf]defocusView, preview != off onViewPause do not releaseLib");
            } else {
                Log.d(TAG, "[Perf]defocusView, onViewPause releaseLib");
                waitForDefocusTask();
                defocusLib.releaseLib();
                defocusLib = null;
            }
        }

        super.pauseView(full);
    }

    @Override
    public void onActivityPause2() {
        // Unlike pauseView, this releases the library every time, after waiting for the task and
        // joining the worker.
        super.onActivityPause2();

        Log.d(TAG, "[Perf]DefocusView, onActivityPause!!!");
        waitForDefocusTask();
        stopDefocusThread();
        if(defocusLib != null) {
            defocusLib.releaseLib();
            defocusLib = null;
        }
    }

    @Override
    public void resumeView(boolean full) {
        super.resumeView(full);
        touchEnabled = true;
        Log.d(TAG, "[Perf]DefocusView, onViewResume");

    }

    @Override
    protected CamBase.CamPictureCallback getPictureCallback() {
        return mCamPictureCallback;
    }

    @Override
    public CameraMode getCameraMode() {
        return CameraMode.CAM_STILL;
    }

    @Override
    public Mode getMode() {
        return Mode.DEFOCUS;
    }

    @Override
    protected void startCapture() {
        // Each guard up to the focus check returns before touchEnabled is cleared or the sensor is
        // marked busy, so a rejected capture leaves the view interactive.
        if (!previewFrameReady || isPaused()) {
            Log.e(TAG, "CameraDefocusView::isStartCaptureReady(), preview not ready, capture returned");
            ((CameraBarView) barView).setSubPanelActive(false);
            return;
        }

        mController.getActivity().getApplicationContext();
        if (!Utility.hasEnoughStorage()) {
            ControllerMessages.sendEmptyMessage(mController, 88);
            barView.setPausedState(false);
            ((CameraBarView) barView).setSubPanelActive(false);
            return;
        }

        boolean bStorageBlocked = false;

        // When saving to the micro card, a card that is not ready or is full switches saving to
        // the device and aborts this capture. The toast appears only outside still and video
        // capture intents.
        if (CameraModel.getSaveTo() == SaveTo.SAVETO_MICRO_CARD) {
            if (!mModel.isStorageReady(mController.getActivity())) {
                if (!mModel.isStillCaptureIntent() && !mModel.isVideoCaptureIntent())
                    showToastResource(CameraAppController.sResourceIdD);
                changeSaveTo(SaveTo.SAVETO_DEVICE_SDCARD);
                bStorageBlocked = true;
            } else if ((CameraModel.getCameraMode()==CameraMode.CAM_STILL) ?
                    Utility.isStorageFull(mController.getActivity(), mModel)
                    : Utility.isVideoStorageFull(mController.getActivity(), mModel)) {
                if (!mModel.isStillCaptureIntent() && !mModel.isVideoCaptureIntent())
                    showToastResource(CameraAppController.sResourceIdA);
                changeSaveTo(SaveTo.SAVETO_DEVICE_SDCARD);
                bStorageBlocked = true;
            }
        }

        if (bStorageBlocked) {
            barView.setPausedState(false);
            ((CameraBarView) barView).setSubPanelActive(false);
            return;
        }

        // A non-zero init status aborts and sends 66, the code handleMessage treats as a reset to
        // the foreground stage.
        int retVal = initLib();
        if(retVal != 0) {
            Log.d(TAG, "CameraDefocusView, library init failed, do not startcapture");
            ControllerMessages.sendEmptyMessage(mController, 66);
            return;
        }

        // If focus is still running, the capture is deferred by setting prepareCapture and
        // returning.
        if(this.isFocusStarted()) {
            prepareCapture = true;
            Log.d(TAG, "defocusview, startcapture mPrepareCapture= true so Return");
            return;
        }

        if(barView != null && barView instanceof CameraBarView) {

            AlertTextView alertmode = ((CameraBarView)barView).getAlertTextView();
            alertmode.showText(AlertTextView.AlertItem.AT_DefocusMode, activity.getString(R.string.alert_defocus));
        }

        Log.d(TAG, "[Perf] startCapture ");

        touchEnabled = false;

        if (sensorController != null)
            sensorController.setBusy(true, 0xFFFFL, true);

        // A stage of IMAGE_DONE or -1 starts a new pair; for example, the initial pictureCount of
        // 2 is reset to IMAGE_FG here.
        if(isFinalPicture())
            pictureCount = IMAGE_FG;

        // Focus preparation, delay time and the 3A lock are taken once at the foreground shot, and the
        // background shot reuses them.
        if(pictureCount == IMAGE_FG) {

            Log.d(TAG, "cameraDefocusView, startCapture() IMAGE_FG");
            mutedCapture = mModel.isFaceDetectionAllowed();
            if (mutedCapture) {
                CameraModel.setFaceDetectionEnabled(false);
            }

            prepareFocusForPreview();

            delayTime = mModel.getDelayTime();

            this.cam.setToLockThreeA(true);
            this.mModel.setPcFlag(false);
        }

        // With no self-timer, the bar hides at once. With a timer, the foreground shot keeps the
        // bar until onCountdown reaches zero, and the background shot runs with the timer forced
        // off.
        if(delayTime == DelayTime.SELFTIMER_OFF) {
            setBarVisibility(View.GONE);
        }
        else if(pictureCount == IMAGE_BG) {
            CameraModel.setDelayTime(DelayTime.SELFTIMER_OFF);
        }

        // Sampled on every shot; getExifOrientation uses the last value when the final EXIF is
        // written.
        deviceOrientation = cam.getOrientation();

        super.startCapture();
    }

    public boolean isCaptureDone() {
        // True for IMAGE_DONE, -1 or any other value outside the two shot stages.
        return (pictureCount != IMAGE_FG && pictureCount != IMAGE_BG);
    }

    void setBarVisibility(int visibility) {
        if(barView != null) {
            barView.setVisibility(visibility);
        }
    }

    @Override
    public void onCaptureClickFunction() {
        // Shutter clicks are ignored while touchEnabled is off, that is, from startCapture until a
        // resume or reset.
        if(touchEnabled)
            super.onCaptureClickFunction();
    }

    @Override
    protected void onPreviewStop() {

    }

    @Override
    protected void changeResolution() {
        super.changeResolution();

        // Only a held library is re-initialised; otherwise initLib reads the current size when it
        // first creates one.
        if(defocusLib != null) {
            Log.d(TAG, "defocusview, changeResolution picture width = "+ mModel.getCurrentSize().width
                    + " height = " + mModel.getCurrentSize().height);
            pictureSize = mModel.getCurrentSize();
            defocusLib.init(pictureSize.width, pictureSize.height);
        }
    }

    private void stopDefocusThread() {
        // Joins a live worker, with any exception from join ignored, and always clears the field
        // so startDefocusThread can start a new thread.
        if(defocusThread != null && defocusThread.isAlive()) {
            Log.v(TAG, "defocusView, checkDoRefocusThread busy! wait" + this.instanceId);
            try {
                defocusThread.join();
            } catch (Exception e) {
            }
        }

        defocusThread = null;
    }

    void restoreExif(String path)
    {
        // Does nothing without parsed EXIF or a path. It writes the make tag, sets orientation
        // from getExifOrientation (building the tag when setTagValue returns false) and rewrites
        // the file in place; any exception is logged.
        if( exif != null && path != null)
        {
            try {
                ExifWriter.writeMakeExif(path);

                if (!exif.setTagValue(ExifInterface.TAG_ORIENTATION, Integer.valueOf(getExifOrientation()))) {
                    ExifTag tag = exif.buildTag(ExifInterface.TAG_ORIENTATION, Integer.valueOf(getExifOrientation()));
                    exif.setTag(tag);
                }

                exif.forceRewriteExif(path);
            } catch (Exception e) {
                Log.e(TAG, "cameraDefocusView, failed to restoreExifInterface", e);
            }
        }
    }

    @Override
    protected void saveSingleImage(byte[] jpegData, int[] degree, int requestedSize, int width, int height) {
        // A missing collaborator, or both data and degree null, skips saving with a log. Only
        // non-null JPEG data is queued, to a camera-folder path named from the current time. The
        // thumbnail refresh and the burst-folder reset run even when only degree was given.
        if ((mModel == null)
            || (imageSaver == null)
            || (galleryIcon == null)
            || (thumbnailLoader == null)
            || (jpegData == null && degree == null)) {
            Log.v(TAG, "cameradefocusView, saveSingleImage error2");
            return;
        }

        Location location = mModel.getLocation();

        String fileName = Utility.buildFileName(activity, mModel, System.currentTimeMillis());
        String path = String.format("%s/%s%s", ImageStorage.cameraDirPath, fileName, ".jpg");

        if (jpegData != null) {
            Log.d(TAG,"cameraDefocusView, saveSingleImage data != null");
            imageSaver.queueOrientedImage(jpegData, path, mModel.getMimeTypeForMode(), location, requestedSize);
        }
        if (thumbnailLoader != null) {
            thumbnailLoader.requestUpdate();
        }

        if (mModel != null)
            CameraModel.setBurstFolder(null);
    }

    private void saveCapturedImage() {
        long dateTaken = System.currentTimeMillis();

        // Any pending message 18 is removed before a new one is sent, so the controller holds only
        // one with the uri (when known), path, orientation and time taken.
        ControllerMessages.removeMessages(mController, 18);

        Bundle bundle = new Bundle();
        if(imageUris[IMAGE_DONE] != null){
            Log.d(TAG, "mImageUri["+IMAGE_DONE+"] ="+imageUris[IMAGE_DONE].toString());
            bundle.putString("imageUri", imageUris[IMAGE_DONE].toString());
        }
        else{
            Log.d(TAG, "mImageUri["+IMAGE_DONE+"] is null");
        }
        bundle.putString("filePath", imagePath);
        bundle.putInt("orientation", CameraAppController.getOrientationOverride());
        bundle.putLong("timeTaken", dateTaken);

        Message msgOnGalleryIcon = Utility.obtainMessage(bundle, 0, 0, 18);

        ControllerMessages.sendMessage(mController, msgOnGalleryIcon);

        onImageProcessed(imagePath);
    }

    private boolean isFinalPicture() {
        return (pictureCount == IMAGE_DONE || pictureCount == -1);
    }

    @Override
    protected void updateGalleryIcon(Message savePicture ) {

        // Stores the uri for the current stage. A message without a uri returns early, leaving the
        // base icon untouched. Because of the final-stage check below, the two intermediate shots
        // never reach the base update.
        if(savePicture != null && savePicture.obj != null) {
            Bundle bbundle = (Bundle) savePicture.obj;

            String uriString = bbundle.getString("imageUri");

            if(uriString == null) {
                Log.d(TAG, "defocusview, updateGalleryIcon uri is null mPictureCount = "+ pictureCount);
                return;
            }

            switch(pictureCount) {
                case IMAGE_FG:
                    imageUris[pictureCount] = Uri.parse(uriString);
                    Log.d(TAG, "mImageUri IMAGE_FG = "+ imageUris[pictureCount].toString());
                    break;
                case IMAGE_BG:
                    imageUris[pictureCount] = Uri.parse(uriString);
                    Log.d(TAG, "mImageUri IMAGE_BG = "+imageUris[pictureCount].toString());
                    break;
                case IMAGE_DONE:
                    imageUris[pictureCount] = Uri.parse(uriString);
                    Log.d(TAG, "mImageUri IMAGE_DONE = "+imageUris[pictureCount].toString());
                    break;
                default:
                    Log.d(TAG, "Invalid mPictureCount");
                    break;
            }
        }

        if( isFinalPicture() )
            super.updateGalleryIcon(savePicture);
    }

    @Override
    protected boolean onFocusStart(ArrayList<Camera.Area> focusAreas) {
        // A null list, or the shared CamBase.sCAFArea list (compared by reference), clears the
        // stored tap rect and any face rect before the base handles focusing.
        if(focusAreas == null || focusAreas == CamBase.sCAFArea){
            Log.d(TAG, "CameraDefocusView onFocusStart autoFocus resetRawTapRectF");
            focusView.resetRawTapRect();
            if(focusView.getRawFaceRect() != null) {
                Log.d(TAG, "CameraDefocusView onFocusStart autoFocus resetRaw FACE");
                focusView.resetRawFace();

            }
        }
        return super.onFocusStart(focusAreas);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // While touch is disabled, the event is consumed. Otherwise the base handles it, any
        // stored face rect is cleared, and false is returned.
        if(touchEnabled == false) {
            return true;
        }

        Log.d(TAG, "defocusview, onTouch mPictureCount = "+ pictureCount);

        super.onTouch(v, event);

        if(focusView != null)
            focusView.resetRawFace();

        return false;
    }

    @Override
    protected void onKeyEvent(KeyEvent event, int keyCode) {
        if(touchEnabled)
            super.onKeyEvent(event, keyCode);
    }

    @Override
    protected void onCountdown(int sec) {
        super.onCountdown(sec);
        // At zero seconds the bar hides for the timed shot.
        if(sec <= 0) {
            setBarVisibility(View.GONE);
        }
    }

    @Override
    public void resetStorageTarget() {
        Log.d(TAG, "CameraDefocusView, handleStorage Event");
        super.resetStorageTarget();
        // Reset the defocus capture
        ControllerMessages.sendEmptyMessage(mController, 66);
    }

    @Override
    protected void initBarView() {
        this.barView = new GatedBarMenu(this);
    }

    /**
     * The EXIF is written into the file before the media record is made. The new uri is then
     * broadcast, set as the model's result and passed on by saveCapturedImage. Each call inserts a
     * record for imagePath and replaces imageUris[IMAGE_DONE].
     */
    private void insertFinalImage() {
        long dateTaken = System.currentTimeMillis();

        restoreExif(imagePath);
        imageUris[IMAGE_DONE] = Utility.insertImageRecord(activity,
                "image/jpeg", mModel.getLocation(), imagePath, dateTaken,
                CameraAppController.getOrientationOverride(), null);

        Utility.broadcastNewPicture(mController.getActivity(),imageUris[IMAGE_DONE]);
        this.mModel.setResultUri(imageUris[IMAGE_DONE], 0);
        saveCapturedImage();
    }

    @Override
    public boolean onLongClick(View v) {
        // Long presses on the focus view are consumed when the shutter is normal; every other long
        // press goes to the base.
        return v == focusView &&  mModel.isShutterNormal() ? true : super.onLongClick(v);
    }

    @Override
    protected void onPreviewChanged(boolean size) {
        super.onPreviewChanged(size);
    }

    @Override
    protected void prepareSensors() {
        super.prepareSensors();
    }

    @Override
    public void onDialogButtonClick(DialogControl dlg, int id, DialogControl.DialogButton button) {
        // For OK on dialog 2131231631, the one handleMessage shows when no editor resolves,
        // outside defocus mode the previous mode is restored; in defocus mode the bar's setting
        // popup is dismissed and the bar destroyed. The base handler runs for every button.
        switch(button) {
        case BTN_OK:
            switch(id) {
            case 2131231631:
                if(mModel.getMode() != Mode.DEFOCUS) {
                    Mode mode = mModel.getPreviousMode();
                    mController.setCameraMode(mode);
                }
                else {
                    if(barView != null) {
                        barView.dismissSettingPopup();
                        barView.onDestroy();
                    }

                    break;
                }
                break;
            }
            break;

        default:
            break;
        }
        super.onDialogButtonClick(dlg,id,button);
    }

    // Maps the device rotation to an EXIF orientation value
    private int getExifOrientation() {
        // Uses EXIF orientation values: 90 gives 6, 180 gives 3, 270 gives 8, and 0 or any other
        // angle gives 1.
        int orientation = 1;

        switch( deviceOrientation ) {
            case 90:
                orientation = 6;
                break;

            case 180:
                orientation = 3;
                break;

            case 270:
                orientation = 8;
                break;
        }

        Log.d(TAG, "defocus, device orientation=" + deviceOrientation + ", final exif orientation=" + orientation);
        return orientation;
    }

}
