/*
 * Shows the result of a capture (a still image, a video frame, or raw ARGB pixels) over the camera
 * UI with a share bar, and then either closes itself after a preview timer or hands the data back
 * to a capture intent. initView binds the views and schedules run() on mHandler. run() polls the
 * model every 200 ms for the capture's uri, loads the image through startPreview and refreshImage,
 * and arms the auto-close timer that ends in finishView. Decoding is posted on postHandler as
 * decodeRunnable, a separate queue from the poll, so each can be cancelled alone. Clicks made
 * before any data exists are kept in pendingView and replayed once the uri or intent data arrives.
 * For capture intents, attachPendingData and the static doAttachImage write the data to the
 * caller's output uri or send back a compressed thumbnail, and onDispatch tears all of this down
 * and clears the fields that later calls test.
 */
package com.teltario.camera.view;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.camera.MyAppBridge;
import com.android.gallery3d.a.a;
import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;
import com.teltario.camera.CameraParam;
import com.teltario.camera.ControllerMessages;
import com.teltario.camera.PowerControl;
import com.teltario.camera.R;
import com.teltario.camera.component.FocusView;
import com.teltario.camera.component.MainLayout;
import com.teltario.camera.component.MenuItem2;
import com.teltario.camera.component.OptionButton;
import com.teltario.camera.component.PhotoImageView;
import com.teltario.camera.component.RotateLayout;
import com.teltario.camera.config.CameraMode;
import com.teltario.camera.config.Mode;
import com.teltario.camera.config.PreviewTime;
import com.teltario.camera.config.Size;
import com.teltario.camera.control.ControlLifecycle;
import com.teltario.camera.control.DialogControl;
import com.teltario.camera.control.DialogControl.DialogButton;
import com.teltario.camera.control.DialogControl.DialogStyle;
import com.teltario.camera.control.ListMenuControl;
import com.teltario.camera.feature.CameraCustomizeFeature;
import com.teltario.camera.feature.FeatureEnabler;
import com.teltario.camera.util.BitmapUtil;
import com.teltario.camera.util.ExifWriter;
import com.teltario.camera.util.Utility;
import com.teltario.camera.util.WorkerThread;
import com.teltario.camera.util.ZenCircleManager;
import com.teltario.camera.view.bar.BaseBarView;
import com.teltario.camera.view.bar.ShareBarView;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;

/**
 * CameraPhotoView includes the following tasks:
 * <ul>
 *   <li>create menu bar for still/video modes</li>
 *   <li>decode the picture for still/video</li>
 *   <li>handle the return data of capture intents for still mode</li>
 *   <li>display an overlay play button for video mode</li>
 * </ul>
 */
public class CameraPhotoView extends CameraBaseView
    implements View.OnClickListener, Runnable
{
    private static final String TAG = "CameraApp";

    /**
     * The share and action bar. It stays null when the preview time is one second, because
     * initView skips initBarView then, so every use checks for null first.
     */
    protected ShareBarView menuBar = null;

    protected LinearLayout infoLayout = null;
    protected SurfaceView postViewSurface = null;
    protected PhotoImageView photoView = null;
    /**
     * Bitmap that refreshImage and startPreview show before trying any other source. It is handed
     * to photoView and the field is cleared; stopPreview and onDispatch recycle it if it is still
     * held.
     */
    protected Bitmap mBitmap = null;

    /**
     * Runs the polling in run(). Setting it to null ends the polling, because every repost checks
     * for null first.
     */
    protected Handler mHandler = null;

    /**
     * Carries only decodeRunnable, so cancelDecodeTask can drop a queued decode without touching
     * the poll on mHandler.
     */
    protected Handler postHandler = null;

    /**
     * Worker that saves capture-intent data. While it is non-null, attachPendingData starts no
     * second save, and onDispatch waits up to two seconds for it to end.
     */
    protected WorkerThread attachThread = null;
    /**
     * Built with this view and passed to every save worker; onDispatch clears its controller
     * field.
     */
    protected ControllerListener workerListener = new ControllerListener(this);

    /**
     * A button clicked while no data existed. run() and the intent-data setters replay it through
     * menuBar.onClick once data is present.
     */
    protected View pendingView   = null;
    /**
     * Uri of the capture being shown, read from the model by run(); null means the data is not
     * ready yet, which also gates the click actions.
     */
    protected Uri fileUri        = null;
    /**
     * Position in a burst of the image shown; deleteCurrentImage moves it on to the next burst
     * image that still has a uri.
     */
    protected int imageIndex     = 0;
    /**
     * Auto-close delay in milliseconds. It is -1 until run() computes it, and 0 means the timer is
     * off, which any click sets.
     */
    protected int previewDelay   = -1;

    /**
     * Wall-clock time in milliseconds when the result started showing; run() measures elapsed
     * preview time from it, and a negative value means it is not set.
     */
    protected long viewStartTime = -1;

    protected boolean attachLaunched = false;
    /**
     * bitmapPending lets startPreview load even when the window is not resumed. bitmapLoaded stops
     * run() from reloading once an image is on screen.
     */
    protected boolean bitmapPending  = false;
    protected boolean bitmapLoaded   = false;
    /**
     * Set by onViewVisibilityChanged; run() then stops its timer instead of closing the view.
     */
    protected boolean paused         = false;

    /**
     * Degrees to rotate the shown bitmap, or -1 to show it as decoded; showBitmap switches on the
     * sign.
     */
    protected int captureOrientation = -1;

    protected CameraMode cameraMode = CameraMode.CAM_STILL;
    protected RotateLayout rotatableLayout = null;

    /**
     * Replay button over video and GIF results, found in or added to the main layout under id
     * 16774485 and removed again by onDispatch.
     */
    OptionButton overlayButton = null;

    /**
     * Data delivered for a capture intent: JPEG bytes, a file path, or ARGB pixels with their
     * size. refreshImage tries them in the order JPEG, ARGB, path, after mBitmap and fileUri.
     */
    private byte[] mJpegData = null;
    private String imagePath = null;
    private int[] mARGBData = null;
    private int argbWidth = 0;
    private int argbHeight = 0;

    /**
     * returnImage becomes mBitmap, so a non-null image makes initView set bitmapPending and queue
     * its display at once.
     */
    public CameraPhotoView(CameraAppController controller, CameraModel model, Bitmap returnImage, boolean forceStartPreview){
        super(controller, model, null);
        mBitmap = returnImage;
        initView(forceStartPreview);
    }

    @Override
    protected final Runnable createOpenCameraRunnable() {
        // no decode task is used
        return null;
    }

    @Override
    public final void onInit() {

        initView(false);

    }

    /**
     * Binds the views and settings for the current mode, builds the bar unless the preview time is
     * one second, and stops power saving. It creates both handlers, schedules the first poll after
     * 100 ms, and queues a decode when a bitmap is pending. For video, or GIF outside a still
     * capture intent, it adds or reuses the centred replay button and turns it to the app
     * orientation.
     */
    public void initView(boolean forceStartPreview) {
        activity = mController.getActivity();

        cameraMode = CameraModel.getCameraMode();

        mainLayout = Utility.findMainLayout(activity);
        mainLayout.setOnTouchListener(this);

        postViewSurface = (SurfaceView) activity.findViewById(R.id.view_flip_surface);
        photoView = (PhotoImageView) activity.findViewById(R.id.photo_view);
        // Fill-screen display follows the model's current mode.
        boolean fillScreen =  CameraModel.isFillScreenMode( mModel.getMode() );
        photoView.setFillScreen(fillScreen);
        PhotoImageView.setDensity(mModel.getDisplayDensity());
        photoView.enableOrientation(true);
        photoView.setShowBackground(false);

        // The focus indicator is disabled and redrawn so it no longer shows, then the field is
        // cleared so nothing later in this view draws it.
        focusView = (FocusView) activity.findViewById(R.id.focus_view);
        if (null != focusView){
            focusView.setEnabled(false);
            focusView.invalidate();
            focusView = null;
        }

        // Do not initiate a menu bar for 1 sec preview
        if (mModel.getPreviewTime() != PreviewTime.PREVIEW_1SECONDS) {
            initBarView();

            if (null != menuBar) {
                menuBar.onInit();
                menuBar.onOrientationChange(CameraAppController.getAppOrientation());
            }
        }

        // A load is pending at once unless this is a still capture with no bitmap. For example,
        // CAM_STILL with mBitmap null and no force gives false, so the image waits until run()
        // finds its uri; CAM_VIDEO gives true.
        bitmapPending = (cameraMode != CameraMode.CAM_STILL || mBitmap != null) || forceStartPreview;

        setVisibility(true);

        // Power saving stays off while the result is on screen; onDispatch(true) starts it again.
        mController.getPowerControl().stop();

        mHandler = new Handler();
        postHandler = new Handler();
        // First poll after 100 ms. run() then reposts itself every 200 ms until a uri appears.
        mHandler.postDelayed(this, 100);

        if (bitmapPending) {
            prepareBitmap();
        }

        viewStartTime = System.currentTimeMillis();

        // && binds tighter than ||, so video always gets the button and GIF gets it only outside a
        // still capture intent.
        if (cameraMode == CameraMode.CAM_VIDEO ||
            isGifMode() && !mModel.isStillCaptureIntent()) {
            // In video or GIF mode, add Overlay Button for user to preview the result
            MainLayout root = Utility.findMainLayoutSafe(activity);
            if (root != null) {
                // A button left in the layout under the same id is reused, so running initView
                // again does not stack a second button.
                View refView = root.findViewById(16774485);
                if (refView != null && refView instanceof OptionButton) {
                    overlayButton = (OptionButton)refView;
                } else {
                   int width = (int)activity.getResources().getDimension(R.dimen.overlay_button_size_width);
                   int height = (int)activity.getResources().getDimension(R.dimen.overlay_button_size_height);
                   int paddingW = (int)activity.getResources().getDimension(R.dimen.overlay_button_padding_width);
                   int paddingH = (int)activity.getResources().getDimension(R.dimen.overlay_button_padding_height);

                   // Centred in the root layout, with size and padding read from dimension
                   // resources.
                   RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
                   params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

                   overlayButton = new OptionButton(activity, null);
                   overlayButton.setPadding(paddingW, paddingH, paddingW, paddingH );
                   overlayButton.setAlpha(0.6f);
                   overlayButton.setRotationEnabled(true);
                   overlayButton.setImageResource(R.drawable.overlay_replay_btn);
                   overlayButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
                   overlayButton.setOnClickListener(this);
                   overlayButton.setNormalBackground(R.drawable.overlay_button_bg_selector, false);
                   // This id is how initView finds the button again and how onClick recognises it.
                   overlayButton.setId(16774485);
                   root.addView(overlayButton, params);

                }
                overlayButton.onOrientationChange(CameraAppController.getAppOrientation());
            }
        }
    }

    @Override
    protected void initBarView() {
        menuBar = new ShareBarView(this);
    }

    @Override
    public final void setAppBridge(MyAppBridge appBridge) {
        this.appBridge = appBridge;
    }

    /**
     * Only positive degrees are stored. Zero or a negative value leaves the current setting, so an
     * unset -1 stays and the bitmap is shown unrotated.
     */
    public final void setCaptureOrientation(int orientation) {
        if (orientation > 0) {
            captureOrientation = orientation;
        }
    }

    @Override
    public final void resetLayoutOrientation() {
        RotateLayout rl = (RotateLayout)mController.getActivity().findViewById(R.id.rotate_layout);
        if (rl != null) {
            rl.onOrientationChange(270);
        }
    }

    @Override
    public final CameraMode getDefaultCameraMode() {
        return null;
    }

    @Override
    public final CameraMode getCameraMode() {
        return cameraMode;
    }

    @Override
    public final Mode getMode() {
        return mModel.getMode();
    }

    @Override
    public final Mode getDefaultMode() {
        return null;
    }

    @Override
    protected final void showStandby() {
        // do nothing
    }

    @Override
    protected final void hideStandby() {
        // do nothing
    }

    /**
     * Tears the view down. The poll and any queued decode are removed before waiting for the save
     * worker, so neither starts new work during the wait. The listener, views, overlay button and
     * bitmap are then released, and mHandler and appBridge are cleared only after super runs.
     */
    @Override
    public void onDispatch(boolean flag) {

        dispatched = true;

        // flag restarts the power saving that initView stopped.
        if (flag) {
            mController.getPowerControl().start();
        }

        if (mHandler != null) {
            mHandler.removeCallbacks(this);
        }

        cancelDecodeTask();

        // Waits on the thread's own monitor. A Java thread notifies that monitor when it ends, so
        // the wait returns when the worker finishes or after 2000 ms, and teardown goes on either
        // way.
        if (attachThread != null && attachThread.isAlive()) {
            synchronized(attachThread){
                try {
                    attachThread.wait(2000);
                } catch(InterruptedException e) {
                    Log.e(TAG, "photo, dispatch waiting worker failed", e);
                } catch(Exception e) {
                    Log.e(TAG, "photo, dispatch waiting worker failed", e);
                }
            }
        }

        attachThread = null;

        // The listener was built with this view; clearing its controller field drops that link
        // before the listener itself is released.
        if (workerListener != null) {
            workerListener.controller = null;
            workerListener = null;
        }

        if(photoView != null) {
            photoView.setVisibility(View.GONE);
            photoView = null;
        }

        if (menuBar != null) {
            menuBar.onDispatch();
            menuBar = null;
        }

        if (infoLayout != null) {
            infoLayout.setVisibility(View.GONE);
            infoLayout = null;
        }

        if( mJpegData != null ) {
            mJpegData = null;
        }

        // Remove play overlay button
        if( overlayButton != null ) {
            overlayButton.setOnClickListener(null);
            MainLayout root = Utility.findMainLayoutSafe(activity);
            if (root != null) {
                root.removeView(overlayButton);
            }
            overlayButton = null;
        }

        // Recycled only after photoView is gone, so no view still draws it.
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
        }

        closeFeatureController();
        setVisibility(false);

        super.onDispatch(flag);
        mHandler = null;
        appBridge = null;
    }

    /**
     * Takes the postview bitmap from the capture. It restarts the preview clock, marks a load
     * pending and queues the decode 10 ms later instead of drawing inline.
     */
    public final void setPostView(Bitmap bitmap) {

        viewStartTime = System.currentTimeMillis();

        bitmapPending = true;
        mBitmap = bitmap;

        if( postViewSurface != null ) {
            postViewSurface.setVisibility(View.INVISIBLE);
        }


        postDecodeTask();
        Log.v(TAG, "photo, setPostView");
    }

    /**
     * Hides the postview surface and queues a decode. refreshImage also calls it when it finds no
     * source, so the decode repeats about every 10 ms while startPreview keeps reaching
     * refreshImage and no source is set.
     */
    private void prepareBitmap() {
        Log.v(TAG, "photo, onPrepareBitmap");
        if( postViewSurface != null ) {
            postViewSurface.setVisibility(View.INVISIBLE);
        }
        postDecodeTask();
    }

    /**
     * Back first closes an open menu, then resets an open dialog; in any other case it returns
     * false and the caller handles the key.
     */
    @Override
    public final boolean onBackPressed() {
        if (null != menuBar) {
            if (menuBar.isMenuShown()) {
                menuBar.closeMenus();
                return true;
            } else if (menuBar.isDialogShown()) {
                // Reset all buttons & dialogs to the default state
                menuBar.resetButtonsAndDialog();
                return true;
            }
        }

        return false;
    }

    @Override
    public final void setVisibility(boolean visible) {
        super.setVisibility(visible);
        if (visible) {
            cameraMode = CameraModel.getCameraMode();
            Mode mode = mModel.getMode();
            boolean showview = false;
            // Panorama or a missing mode never shows the photo view from this test. It is still
            // shown when the postview surface is hidden, which prepareBitmap, setPostView and
            // hidePreviewViews do.
            if (cameraMode != null && mode != null && mode != Mode.NORMAL_PANORAMA) {
                // the photo view is shown right away for still captures only
                showview = cameraMode == CameraMode.CAM_STILL && a.sx;
            }
            if (showview || (postViewSurface != null && postViewSurface.getVisibility() == View.INVISIBLE)) {
                if(photoView != null){
                    photoView.onOrientationChange(CameraAppController.getAppOrientation());
                }
                if(photoView != null){
                    photoView.setVisibility(View.VISIBLE);
                }
            }
            if(infoLayout != null){
                infoLayout.setVisibility(View.VISIBLE);
            }

            if(menuBar != null){
                menuBar.setVisibility(View.VISIBLE);
            }

        } else {

            // Hiding makes the GL root view visible again, undoing hidePreviewViews for the
            // one-second preview.
            if (appBridge != null) {
                appBridge.getGLRootView().setVisibility(View.VISIBLE);
            }

            if(photoView != null){
                photoView.setVisibility(View.INVISIBLE);
            }
            if(infoLayout != null){
                infoLayout.setVisibility(View.INVISIBLE);
            }
            if(menuBar != null){
                menuBar.setVisibility(View.INVISIBLE);
            }

        }
    }

    /**
     * Marks a load pending so startPreview loads even if the window is not resumed.
     */
    public final void forceStartPreview() {
        bitmapPending = true;
        startPreview();
    }

    /**
     * Runs when the window is resumed or a bitmap is pending. Video shows the given bitmap or a
     * frame taken from the file behind fileUri. Still captures go through refreshImage. Returns
     * true in every case.
     */
    @Override
    protected final boolean startPreview() {

        if (windowState == WindowState.W_RESUME || bitmapPending) {
            if (cameraMode == CameraMode.CAM_VIDEO) {
                // Without the photo view, or when events cannot be handled, nothing is shown and
                // the controller gets message 7.
                if (photoView != null && canHandleEvents()) {
                    hidePreviewViews();
                    photoView.onOrientationChange(CameraAppController.getAppOrientation());
                    photoView.setVisibility(View.VISIBLE);

                    // The capture's bitmap is shown once and the field is cleared; photoView now
                    // holds it, so stopPreview will not recycle it.
                    if (mBitmap != null) {
                        photoView.setBitmap(mBitmap);
                        photoView.onOrientationChange(CameraAppController.getAppOrientation());
                        photoView.invalidate();
                        bitmapPending = false;
                        bitmapLoaded = true;
                        mBitmap = null;
                    } else if (fileUri != null) {
                        ContentResolver cr = activity.getContentResolver();
                        // The media store row for the uri gives the file path that the frame is
                        // read from.
                        Cursor cursor = cr.query(fileUri,null, null, null, null);

                        if (cursor != null && cursor.moveToFirst()){

                            String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                            Log.v(TAG, String.valueOf(filePath));
                            if (filePath != null && (new File(filePath)).exists()) {
                                // The frame is taken at the larger display dimension.
                                int thumbnailSize = mModel.getDisplayLarger();
                                mModel.getDisplayDensity();
                                Bitmap bmp = Utility.getVideoFrame(filePath, null, thumbnailSize);
                                if (bmp == null) {
                                    Log.e(TAG, "CameraPhotoVideo::onDecodeVideo(), Error, cannot get image thumbnails~");
                                    cursor.close();
                                    ControllerMessages.sendEmptyMessage(mController, 7);
                                } else {
                                    photoView.setBitmap(bmp);
                                    photoView.invalidate();

                                    bitmapPending = false;
                                    bitmapLoaded = true;

                                    cursor.close();
                                }
                            } else {
                                // The media store has the row but the file is not on disk yet, so
                                // the load stays pending and a later poll or decode tries again.
                                bitmapPending = true;
                                cursor.close();
                            }

                        } else {
                            Log.e(TAG, "CameraPhotoVideo::onDecodeVideo(), Error, no video found");
                            if (cursor != null) {
                                cursor.close();
                            }

                            ControllerMessages.sendEmptyMessage(mController, 7);
                        }
                    }
                } else {
                    Log.e(TAG, "CameraPhotoView::onDecodeVideo(), no View found");
                    ControllerMessages.sendEmptyMessage(mController, 7);
                }
            } else {
                refreshImage();
            }
        }

        // Starts the preview clock if setPostView or initView has not set it.
        if (viewStartTime < 0) {
            viewStartTime = System.currentTimeMillis();
        }

        return true;
    }

    /**
     * Releases any held bitmap and marks a load pending, so the next resume reloads the image from
     * its uri.
     */
    @Override
    protected final void stopPreview() {
        if (mBitmap != null) {
            if (!mBitmap.isRecycled()) {
                mBitmap.recycle();
            }
            mBitmap = null;
        }
        bitmapPending = true;
    }

    @Override
    public final void onActivityResume() {
        super.onActivityResume();
        if (null != menuBar) {
            menuBar.setVisibility(View.VISIBLE);
        }

        startPreview();
    }

    /**
     * Leaving the app closes the result view for ordinary captures; still and video capture
     * intents keep it open.
     */
    @Override
    public final void onActivityPause2() {
        if (!mModel.isStillCaptureIntent() && !mModel.isVideoCaptureIntent()) {
            finishView();
        }
        super.onActivityPause2();
    }

    @Override
    public final void resumeView(boolean ignorePause) {
        super.resumeView(ignorePause);
        Log.d(TAG, "CamearaPhotoView, onViewResume");
        if (mController != null) {
            mController.getPowerControl().setSavePowerStatus(PowerControl.SavePowerStatus.SAVE_STOP);
        }
    }

    /**
     * Polling stops only when the view is destroyed; a plain pause leaves the timer running.
     */
    @Override
    public final void pauseView(boolean viewDestroyed) {
        super.pauseView(viewDestroyed);
        if (mHandler != null && viewDestroyed) {
            mHandler.removeCallbacks(this);
            mHandler = null;
        }
    }

    @Override
    public final boolean isBusy() {
        return true;
    }

    @Override
    protected final BaseBarView getMenuBar() {
        return menuBar;
    }

    /**
     * Deletes the shown capture. A file uri is deleted on disk; a content uri is deleted through
     * the resolver only when the intent gave no output uri. In still mode with a burst it moves on
     * to the next burst image that has a uri and shows it; otherwise it clears the model's uri and
     * messages the controller.
     */
    private void deleteCurrentImage(boolean currentOnly, int offset)
    {
        if (fileUri != null)
        {
            if (fileUri.toString().startsWith("file")) {
                File fileToDelete = new File( fileUri.getPath() );
                fileToDelete.delete();
            } else {
                if (mModel.getOutputUri() == null) {
                    activity.getContentResolver().delete(fileUri, null, null);
                }
            }

            if (FeatureEnabler.MINIVIEWER_ENABLED){
                Utility.broadcastDeleteFile(activity, fileUri);
            }


            fileUri = null;

            if (isStillMode()){
                mModel.setResultUri(null, imageIndex);

                // Worked example: with a burst of 4 and imageIndex 3, temp starts at 3 and the
                // loop tries indices 0, 1 and 2, wrapping after the last, and stops at the first
                // with a capture uri. The current index itself is never retried.
                int max = CameraParam.getBurstNum(mModel.getBurst());

                if (max > 1) {
                    // look for the next image of the burst that still exists
                    int temp = max - 1;
                    while (fileUri == null && temp > 0) {
                        if (imageIndex == max-1) {
                            imageIndex = 0;
                        } else {
                            imageIndex++;
                        }
                        fileUri = mModel.getCaptureUri(imageIndex);
                        temp--;
                    }

                    if (fileUri != null) {
                        Log.v(TAG, "reload next image");
                        refreshImage();
                        return;
                    }
                }
            }
            else {
                mModel.setVideoUri((Uri)null);
            }

            // No other image to show: message 7 now, then message 18 after 1000 ms.
            ControllerMessages.sendEmptyMessage(mController, 7);

            ControllerMessages.sendEmptyMessageDelayed(mController, 18, 1000);
        }
        else
        {
            // Without a uri nothing is deleted, and only message 7 is sent.
            Log.e(TAG, "Error, no FileUri found");
            ControllerMessages.sendEmptyMessage(mController, 7);
        }
    }

    /**
     * Hands intent data back to the caller. In a still capture intent it starts a worker that
     * saves the JPEG bytes or path with SaveJpegRunnable, or the ARGB pixels with SaveRawRunnable.
     * A running attachThread blocks a second save on repeated clicks. A video capture intent posts
     * fileUri to the controller instead.
     */
    private void attachPendingData() {
        pendingView = null;

        if (mModel.isStillCaptureIntent()) {
            byte[] jpegData = mJpegData;
            String filePath = imagePath;
            if ( (jpegData != null || filePath != null) && attachThread == null) {
                if ( pendingView != null && menuBar != null) {
                    menuBar.onClick(pendingView);
                }

                if (mHandler != null) {
                    mHandler.removeCallbacks(this);
                }

                openFeatureController();

                attachThread = new WorkerThread("thread-doattach-Image-data",
                    new SaveJpegRunnable(this, jpegData, filePath), workerListener);
            }
            // The JPEG branch above sets attachThread, so raw pixels are saved only when no JPEG
            // data or path was given.
            int[] rgbData = mARGBData;
            int argbWidth = this.argbWidth;
            int argbHeight = this.argbHeight;
            if (rgbData != null && attachThread == null) {
                if ( pendingView != null && menuBar != null) {
                    menuBar.onClick(pendingView);
                }

                if (mHandler != null) {
                    mHandler.removeCallbacks(this);
                }

                openFeatureController();
                attachThread = new WorkerThread("thread-doattach-Image-rgb",
                    new SaveRawRunnable(this, rgbData, argbWidth, argbHeight, null), workerListener);
            }

        } else if (mModel.isVideoCaptureIntent()) {
            attachFromUri(mController, fileUri);
        }
    }

    /**
     * Sends message 7; in party mode it also releases the camera interface when one exists.
     */
    private void onSaveComplete() {
        ControllerMessages.sendEmptyMessage(mController, 7);

        if (mModel.isPartyMode() && mController.getCameraInterface() != null) {
            mController.getCameraInterface().releaseInterface();
        }
    }

    /**
     * Sets captureOrientation for the next showBitmap. Without a path, an unset value (-1) takes
     * the app's orientation override, but only for ARGB data or when single-photo rotation is
     * unsupported. With a path, it reads the EXIF orientation tag. Any exception is only logged
     * and leaves the value unchanged.
     */
    private void prepareBmpOrientation(String path, boolean isArgb) {
        try {

            if (path == null) {
                boolean isSinglePhotoRotationSupported = CameraCustomizeFeature.isSupportSinglePhotoRotation();
                if (captureOrientation < 0 &&
                       (!isSinglePhotoRotationSupported || isArgb)) {
                    captureOrientation = CameraAppController.getOrientationOverride();
                }
                Log.v(TAG, "null prepareBmpOrientation mCaptureOrientation=" + captureOrientation);
            } else {
                ExifInterface exif = new ExifInterface(path);
                int orientation = exif.getAttributeInt(
                        ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                switch(orientation) {

                    case ExifInterface.ORIENTATION_ROTATE_90:
                        captureOrientation = 90;
                        break;

                    case ExifInterface.ORIENTATION_ROTATE_180:
                        captureOrientation = 180;
                        break;

                    case ExifInterface.ORIENTATION_ROTATE_270:
                        captureOrientation = 270;
                        break;

                    // Undefined, normal and mirrored tags all map to 0, so showBitmap rotates by
                    // zero degrees instead of showing the bitmap as decoded.
                    default:
                        captureOrientation = 0;
                }
                Log.v(TAG, "photo prepareBmpOrientation mCaptureOrientation=" + captureOrientation);
            }
        } catch (Exception e) {
            Log.v(TAG, "photo prepareBmpOrientation error", e);
        }
    }

    /**
     * Shows the first source found: mBitmap, the file behind fileUri, JPEG bytes, ARGB pixels,
     * then a file path. Each success clears bitmapPending and sets bitmapLoaded. Running out of
     * memory is caught and reported to the controller as message 68.
     */
    public final void refreshImage() {
        try {
            if (photoView != null && canHandleEvents()) {
                photoView.onOrientationChange(CameraAppController.getAppOrientation());
                photoView.setVisibility(View.VISIBLE);
                if (mBitmap != null) {
                    // In slow motion the orientation is left as it is, so an earlier
                    // captureOrientation still applies.
                    if (!mModel.isSlowMotionEffect()) {
                        prepareBmpOrientation(null, false);
                    }
                    showBitmap(mBitmap, true);

                    bitmapPending = false;
                    bitmapLoaded = true;
                    mBitmap = null;

                } else if (fileUri != null) {
                    ContentResolver cr = activity.getContentResolver();
                    Cursor cursor = cr.query(fileUri, null, null, null, null);

                    if (cursor != null && cursor.moveToFirst()) {
                        String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                        Log.v(TAG, String.valueOf(filePath));

                        // The row exists but the file is not written yet. The load stays pending
                        // and the method returns without messaging, so the next poll tries again.
                        if (filePath == null || !(new File(filePath)).exists()) {
                            bitmapPending = true;
                            cursor.close();
                            return;
                        }

                        prepareBmpOrientation(filePath, false);

                        // Decoded scaled to the larger display dimension and the display density.
                        Bitmap bmp = Utility.loadScaledBitmap(filePath, mModel.getDisplayLarger(), mModel.getDisplayDensity());
                        if (!showBitmap(bmp, true)) {
                            Log.e(TAG, "CameraPhotoVideo::onDecodeImage(), Error, cannot get image thumbnails~");
                            cursor.close();
                            return;
                        }

                        bitmapPending = false;
                        bitmapLoaded = true;
                        cursor.close();
                    } else {
                        Log.e(TAG, "CameraPhotoVideo::onDecodeImage(), Error, cannot get image thumbnails~");
                        if (cursor != null) {
                            cursor.close();
                        }

                        ControllerMessages.sendEmptyMessage(mController, 7);
                    }

                } else if (mJpegData != null) {
                    prepareBmpOrientation(null, false);
                    Bitmap bmp = Utility.decodeJpegBitmap(mJpegData, mModel.getDisplayLarger(), mModel.getDisplayDensity());
                    if ( !showBitmap(bmp, true)) {
                        Log.e(TAG, "CameraPhotoVideo::onDecodeVideo(), Error, cannot get image thumbnails~, data");
                    } else {
                        bitmapPending = false;
                        bitmapLoaded = true;
                    }
                } else if (mARGBData != null) {

                    prepareBmpOrientation(null, true);
                    // The width and height go through makeSize with the landscape flag before the
                    // pixels are wrapped in a bitmap.
                    Size videoSize = Utility.makeSize(argbWidth, argbHeight, CameraAppController.isLandscapeUi());

                    Bitmap bmp = Utility.createBitmapFromPixels(mARGBData, videoSize.width, videoSize.height
                        , mModel.getDisplayLarger(), mModel.getDisplayDensity());

                    if ( !showBitmap(bmp, true)) {
                        Log.e(TAG, "CameraPhotoVideo::onDecodeVideo(), Error, cannot get image thumbnails~, rgb data");
                    } else {
                        bitmapPending = false;
                        bitmapLoaded = true;
                    }

                } else if ( imagePath != null && (new File( imagePath )).exists() ) {
                    prepareBmpOrientation(imagePath, false);
                    BitmapFactory.Options option = new BitmapFactory.Options();
                    // inSampleSize 16 decodes at one sixteenth of each side; for example, a 4000
                    // by 3000 file comes out at about 250 by 187.
                    option.inSampleSize = 16;
                    Bitmap bmp = BitmapUtil.decodeFile(imagePath, option);
                    // The last argument is false, so this small decode is not turned to the app
                    // orientation after it is set.
                    if ( showBitmap(bmp, false) ) {
                        bitmapPending = false;
                        bitmapLoaded = true;
                    } else {
                        Log.e(TAG, "CameraPhotoVideo::onDecodeVideo(), Error, cannot get image thumbnails~, path");
                    }
                } else {
                    Log.e(TAG, "photo, Error, no FileUri found");
                    // No source yet: queue another decode attempt instead of failing.
                    prepareBitmap();
                }
            } else {
                Log.e(TAG, "CameraPhotoView::onDecodeImage(), no Holder found");
                ControllerMessages.sendEmptyMessage(mController, 7);
            }
        } catch (OutOfMemoryError e) {
            Log.e(TAG, "photo onDecodeImage, ", e);
            ControllerMessages.sendEmptyMessage(mController, 68);
        }
    }

    /**
     * The GL root view is hidden only for the one-second preview; setVisibility(false) shows it
     * again.
     */
    private void hidePreviewViews() {
        if (postViewSurface != null) {
            postViewSurface.setVisibility(View.INVISIBLE);
        }

        if (appBridge != null && mModel.getPreviewTime() == PreviewTime.PREVIEW_1SECONDS) {
            appBridge.getGLRootView().setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Rotates by captureOrientation when it is 0 or more, and otherwise sets the bitmap as is. A
     * null bitmap sends message 7 and returns false, so callers do not mark the image loaded.
     */
    private boolean showBitmap(Bitmap bitmap, boolean setOrientation) {
        if (bitmap != null) {
            if (captureOrientation < 0) {
                photoView.setBitmap(bitmap);
            } else {
                photoView.setBitmapRotated(bitmap, captureOrientation);
            }

            if (setOrientation) {
                photoView.onOrientationChange(CameraAppController.getAppOrientation());
            }
            photoView.invalidate();
            hidePreviewViews();
            return true;
        } else {
            ControllerMessages.sendEmptyMessage(mController, 7);

            return false;
        }
    }

    /**
     * Stores the JPEG bytes or path from the capture intent. When the bar exists and data is
     * present, it replays a pending click or starts a fallback preview, then marks the bar ready.
     * Otherwise it shows the no-image dialog with the retry text for the current mode.
     */
    public final void setImageIntentData(byte[] imageData, String uri) {
        Log.v(TAG, "photo, setImageIntentData");
        mJpegData = imageData;
        imagePath = uri;

        closeFeatureController();

        if (menuBar != null && (mJpegData != null || imagePath != null)) {
            Log.v(TAG, "photo, set image data");
            if ( pendingView != null ) {
                menuBar.onClick( pendingView );
            } else {
                fallbackPreview();
            }
            menuBar.setReady(true);
        } else {
            int msgId = -1;
            if (isStillMode()) {
                msgId = R.string.dialog_retryCapture;
            } else {
                msgId = R.string.dialog_retryRecord;
            }

            // The retry string is passed as the message id too; onDialogButtonClick matches it and
            // sends message 7 on OK.
            showDialog(R.string.dialog_noImageFound, msgId, msgId, DialogStyle.ID_OK);
        }
    }

    /**
     * JPEG data and the path are cleared so refreshImage and attachPendingData pick the ARGB
     * pixels. A width or height of 0 counts as no data and shows the retry dialog.
     */
    public final void setRgbImageData(int[] rgbData, int argbw, int argbh) {
        Log.v(TAG, "photo, setImageIntentData for rgb");
        mARGBData = rgbData;
        argbWidth = argbw;
        argbHeight = argbh;
        mJpegData = null;
        imagePath = null;

        closeFeatureController();

        if (menuBar != null && mARGBData != null && argbWidth != 0 && argbHeight != 0) {
            Log.v(TAG, "photo, set image for rgb data");
            if ( pendingView != null ) {
                menuBar.onClick( pendingView );
            } else {
                fallbackPreview();
            }
            menuBar.setReady(true);
        } else {
            // The retry string serves as the dialog's message id, which onDialogButtonClick checks
            // on OK.
            int msgId = -1;
            if (isStillMode()) {
                msgId = R.string.dialog_retryCapture;
            } else {
                msgId = R.string.dialog_retryRecord;
            }

            showDialog(R.string.dialog_noImageFound, msgId, msgId, DialogStyle.ID_OK);
        }
    }

    /**
     * Posts message 20 to the controller with the uri as its object and 0 for both arguments.
     */
    public static void attachFromUri(CameraAppController mController, Uri uri) {

        ControllerMessages.sendMessage(mController, Utility.obtainMessage(uri, 0, 0, 20));
    }

    /**
     * Static entry points, so callers can save data without a CameraPhotoView instance; each
     * passes only one of JPEG bytes or ARGB pixels.
     */
    public static void attachJpeg(CameraAppController mController, CameraModel mModel, byte[] jpegData, String filePath) {
        doAttachImage(mController, mModel, jpegData, null, 0, 0, filePath);
    }

    public static void attachArgb(CameraAppController mController, CameraModel mModel,
        int[] rgbData, int argbWidth, int argbHeight, String filePath) {
        doAttachImage(mController, mModel, null, rgbData, argbWidth, argbHeight, filePath);
    }

    /**
     * Nothing happens when all three inputs are null. With pixel data and no crop extra, an output
     * uri gets the image written to it (message 19 on success, 19001 on an I/O error, 68 on out of
     * memory); without an output uri, a compressed thumbnail goes back in message 19000. With a
     * crop extra, or with only a path, the file's uri becomes the result and message 19002 carries
     * it.
     */
    static void doAttachImage(CameraAppController controller, CameraModel model,
        byte[] jpegData, int[] rgbData, int argbWidth, int argbHeight, String filePath) {

        if( jpegData != null || rgbData != null || filePath != null ) {
            String intentFilePath = model.getCropExtra();
            Uri sUri = model.getOutputUri();

            if (intentFilePath == null && (jpegData != null || rgbData != null)) {
                if (sUri != null) {
                    try {
                        try {
                            if( jpegData != null ) {
                                // The decoded string only picks the branch below and appears in
                                // logs; the stream is opened on sUri itself.
                                String jpegFile = URLDecoder.decode( sUri.toString(), "UTF-8");
                                Log.d(TAG, "CameraPhotoView, doAttachImage filePath = " + jpegFile);
                                OutputStream os = controller.getActivity().getContentResolver().openOutputStream( sUri );
                                if(os == null){
                                    Log.e(TAG, "CameraPhotoView, can't not create outputstream with filePath = " + jpegFile);
                                    ControllerMessages.sendEmptyMessage(controller, 19001);
                                    return;
                                }
                                try {
                                boolean isFront = model.isFrontCamera();
                                Context ctx = controller.getActivity().getApplicationContext();
                                long timer;
                                if(CameraModel.isPanoSelfieMode(model.getMode())){
                                    isFront = true;
                                }

                                if(jpegFile.startsWith("content://") | jpegFile.startsWith("file://")){
                                    if(!Utility.rotateJpeg(controller,
                                            jpegData,
                                            CameraAppController.getOrientationOverride(),
                                            os , isFront, false, ctx))
                                        os.write(jpegData);

                                } else {
                                    // For other uris, after a successful rotation the EXIF
                                    // orientation is rewritten as 0 in the file at the uri's path,
                                    // so the pixels already turned are not turned again by readers
                                    // of the tag.
                                    timer = System.currentTimeMillis();
                                    if(!Utility.rotateJpeg(controller,
                                            jpegData,
                                            CameraAppController.getOrientationOverride(),
                                            os ,isFront, false, ctx))
                                        os.write(jpegData);
                                    else {
                                        com.android.gallery3d.exif.ExifInterface exw = ExifWriter.parseExif(jpegData);
                                        int orient = 0;
                                        exw.setTag(exw.buildTag(com.android.gallery3d.exif.ExifInterface.TAG_ORIENTATION, orient));
                                        String exifFile = sUri.getPath();
                                        ExifWriter.writeMakeExif(exifFile);
                                        exw.forceRewriteExif(exifFile);
                                    }
                                    Log.d(TAG, "intent mode jpegRotate time consumed=" + (System.currentTimeMillis()-timer));
                                }
                                } finally {
                                    os.close();
                                }

                                Log.v(TAG, "photo, doAttachImage, done saving");
                            }else if(rgbData!=null){
                                OutputStream os = controller.getActivity().getContentResolver().openOutputStream( sUri );
                                Size videoSize = Utility.makeSize(argbWidth, argbHeight, CameraAppController.isLandscapeUi());
                                int w = videoSize.width;
                                int h = videoSize.height;
                                Bitmap finalBitmap = BitmapUtil.createBitmap(rgbData, w, h, Bitmap.Config.ARGB_8888);
                                // Only 90 and 270 rotate the bitmap, and 0 or 180 are written
                                // unturned. For example, a 640 by 480 buffer at 90 becomes 480 by
                                // 640.
                                int Rotation = CameraAppController.getOrientationOverride();
                                // Create new output bitmap and rotate
                                boolean needResizing = Rotation == 90 || Rotation == 270;
                                if (needResizing) {
                                    Matrix matrix = new Matrix();
                                    matrix.setRotate(Rotation);

                                    Bitmap oldBitmap = finalBitmap;
                                    finalBitmap = BitmapUtil.createBitmap(finalBitmap, 0, 0,
                                        w, h, matrix, true);
                                    // The unrotated bitmap is recycled only when a new one was
                                    // made and the old one is immutable.
                                    if (finalBitmap != oldBitmap && !oldBitmap.isMutable()) {
                                        if (!oldBitmap.isRecycled())
                                        {
                                            oldBitmap.recycle();
                                        }
                                    }
                                }
                                // Written as JPEG at quality 80.
                                finalBitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
                                os.close();
                            }
                            // assign the data to ContentProvider
                            model.setResultUri( sUri, 0 );

                            ControllerMessages.sendEmptyMessage(controller, 19);
                        } catch(OutOfMemoryError e){
                            Log.e( TAG, "photo, failed saving image", e );
                            ControllerMessages.sendEmptyMessage(controller, 68);
                        }
                        catch( IOException e ) {
                            Log.e( TAG, "photo, failed saving image", e );
                            ControllerMessages.sendEmptyMessage(controller, 19001);
                        }
                    } catch (Throwable ta) {
                        throw ta;
                    }
                } else if (jpegData == null) {
                    Size videoSize = Utility.makeSize(argbWidth, argbHeight, CameraAppController.isLandscapeUi());
                    // A thumbnail: its longer side 256, about the 51200 pixels that the JPEG branch returns.
                    Bitmap returnBitmap = Utility.createBitmapFromPixels(rgbData, videoSize.width, videoSize.height
                        , 256, model.getDisplayDensity());
                    byte[] data = Utility.compressBitmap(returnBitmap, CameraAppController.getOrientationOverride(), false);
                    ControllerMessages.sendMessage(controller,
                            Utility.obtainMessage(data, 0, 0, 19000));
                } else {
                    // The JPEG thumbnail uses the orientation read from the bytes themselves, not
                    // the app override that the ARGB branch uses.
                    int Orientation = Utility.getJpegOrientation(jpegData, null);
                    Bitmap returnBitmap = Utility.decodeSafeBitmap(jpegData, 51200);
                    byte[] data = Utility.compressBitmap(returnBitmap, Orientation, false);
                    ControllerMessages.sendMessage(controller,
                            Utility.obtainMessage(data, 0, 0, 19000));
                }
            } else {
                try {
                    sUri = Uri.fromFile( new File(filePath) );
                    if (sUri != null) {
                        model.setResultUri( sUri, 0 );
                    }
                } catch (Exception e) {
                    ControllerMessages.sendEmptyMessage(controller, 19001);
                    return;
                }

                ControllerMessages.sendMessage( controller,
                        Utility.obtainMessage( sUri, 0, 0 , 19002));
            }
        }
    }

    /**
     * Only the main bar area is passed to onTouchMainLayout; returning false leaves the event to
     * other listeners.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motion){
        if (R.id.main_bar_area == view.getId()) {
            onTouchMainLayout(view, motion);
        }
        return false;
    }

    @Override
    protected final boolean isStillMode() {
        switch (cameraMode) {
            case CAM_STILL:
                return true;
            default:
                return false;
        }
    }

    private boolean isGifMode() {
        return mModel.getMode() == Mode.GIF;
    }

    /**
     * Polling tick. Until a uri exists it reposts every 200 ms, or closes the view once the
     * preview delay has passed for an ordinary capture. When the uri appears it loads the image if
     * needed and enables the bar. It then either replays a pending click and stops timing, or arms
     * the auto-close for the time that is left. A later tick ends the timer when previewDelay is 0
     * or paused is set, or closes the view when a delay runs outside a still capture intent.
     */
    @Override
    public void run() {
        if (fileUri != null) {
            if (previewDelay == 0 || paused) {
                if (mHandler != null) {
                    mHandler.removeCallbacks(this);
                    mHandler = null;
                }
                return;
            } else if (!paused && previewDelay > 0 && !mModel.isStillCaptureIntent()) {
                finishView();
                return;
            }
        }

        // Still mode reads the burst entry at imageIndex; other modes read the model's video uri.
        if (fileUri == null) {
            fileUri = isStillMode() ?
                mModel.getCaptureUri(imageIndex) : mModel.getVideoUri();
        }

        if (fileUri != null) {
            Log.v(TAG, "CameraPhotoView::run(), photo ready~");
            // a capture that brought no bitmap shows the one behind its uri
            if (!bitmapLoaded) {
                forceStartPreview();
            }

            if (menuBar != null) {
                menuBar.setEnabled(true);
                menuBar.setReady(true);
                Log.v(TAG, "CameraPhotoView::run(), set file uri info menu finished");
            }

            closeFeatureController();

            if (pendingView != null ) {
                if ( menuBar != null ) {
                    menuBar.onClick(pendingView);
                }

                previewDelay = 0;

                if (mHandler != null) {
                    mHandler.removeCallbacks(this);
                }

                mHandler = null;
            } else {
                // start preview timer here
                previewDelay = getPreviewDelay();

                if (!mModel.isStillCaptureIntent() && !mModel.isVideoCaptureIntent() && previewDelay != 0) {
                    // Worked example: with a 3 s preview and the uri found 1200 ms after start, dt
                    // is 1200, so the next tick is posted for 1800 ms. That tick sees previewDelay
                    // 3000 and calls finishView.
                    long dt = System.currentTimeMillis()-(viewStartTime < 0 ? 0 : viewStartTime);
                    if (dt >= previewDelay && viewStartTime >= 0) {
                        finishView();
                    } else {
                        if (mHandler != null) {
                            mHandler.postDelayed(this, previewDelay-dt);
                        }
                    }
                } else {
                    if (mHandler != null) {
                        mHandler.removeCallbacks(this);
                    }
                    mHandler = null;
                }
            }
        } else {
            // For ordinary captures it keeps polling until the delay has elapsed. With no preview
            // time the delay is 0, so it only reposts.
            if (!mModel.isStillCaptureIntent() && !mModel.isVideoCaptureIntent()) {
                long dt = System.currentTimeMillis()-(viewStartTime < 0 ? 0 : viewStartTime);
                int delay = getPreviewDelay();

                if (pendingView != null) {
                    if (mHandler != null) {
                        mHandler.postDelayed(this, 200);
                    }
                } else if (delay > 0 && viewStartTime >= 0 && dt >= delay) {
                    finishView();
                } else {
                    if (mHandler != null) {
                        mHandler.postDelayed(this, 200);
                    }
                }
            } else {
                // Capture intents never close on a timer; they poll until the uri appears.
                if (mHandler != null) {
                    mHandler.postDelayed(this, 200);
                }
            }
        }
    }

    /**
     * Removes the poll and any queued decode before sending message 7, so neither fires again
     * after the close is requested.
     */
    private void finishView() {
        if (mHandler != null) {
            mHandler.removeCallbacks(this);
            mHandler = null;
        }

        cancelDecodeTask();

        ControllerMessages.sendEmptyMessage(mController, 7);
    }

    /**
     * Clearing postHandler lets postDecodeTask create a fresh one later.
     */
    private void cancelDecodeTask() {
        if (postHandler != null) {
            postHandler.removeCallbacks(decodeRunnable);
        }
        postHandler = null;
    }

    /**
     * Skipped when events cannot be handled. The 10 ms delay moves decoding to a later turn of the
     * current thread's looper.
     */
    private void postDecodeTask() {
        if( canHandleEvents() ){
            if(postHandler == null) {
                postHandler = new Handler();
            }
            if (postHandler != null) {
                postHandler.postDelayed(decodeRunnable, 10);
            }
        }
    }

    private Runnable decodeRunnable = new Runnable() {
        public void run() {
            startPreview();
        }
    };

    /**
     * Maps the preview time to milliseconds: 1000, 3000 or 5000. Any other value gives 0, which
     * turns the auto-close off. The 3 s and 5 s cases also store the value in previewDelay.
     */
    private int getPreviewDelay() {
        int r = 0;

        switch( mModel.getPreviewTime() ) {
            case PREVIEW_1SECONDS:
                r = 1000;
                break;

            case PREVIEW_3SECONDS:
                r = 3000;
                previewDelay = 3000;
                break;

            case PREVIEW_5SECONDS:
                r = 5000;
                previewDelay = 5000;
                break;
        }

        return r;
    }

    /**
     * Acts only when no bitmap is held: it turns on the photo view's background and loads from the
     * remaining sources.
     */
    private void fallbackPreview() {
        if (mBitmap == null) {
            bitmapPending = true;
            photoView.setShowBackground(true);
            startPreview();
        }
    }

    /**
     * Ignored after dispatch. Each change also calls fallbackPreview, so turning the device
     * retries the load while mBitmap is null.
     */
    @Override
    public final void onOrientationChange( int orientation ) {

        if (!dispatched) {
            super.onOrientationChange( orientation );
            if (photoView != null) {
                fallbackPreview();
                photoView.onOrientationChange(orientation);
            }
            if (overlayButton != null) {
                overlayButton.onOrientationChange(orientation);
            }
            if(rotatableLayout != null){
                rotatableLayout.onOrientationChange(CameraAppController.getAppOrientation());
            }
        }
    }

    /**
     * Any click turns off the auto-close timer. waitData is true when there is no uri, JPEG data
     * or ARGB data. Actions that need data are skipped then, and the view is kept in pendingView
     * for replay; save runs either way.
     */
    @Override
    public void onClick(View view) {

        if( !dispatched && canHandleEvents() ){

            previewDelay = 0;

            boolean waitData = fileUri == null && mJpegData == null && mARGBData == null;


            switch(view.getId()){
                // The replay button plays a GIF through playGif and otherwise a video through
                // playVideo.
                case 16774485:
                    if (!waitData) {
                        if (isGifMode()) {
                            mController.playGif(fileUri);
                        } else {
                            mController.playVideo(fileUri, null);
                        }
                    }
                    break;
                case R.id.save_btn:
                    onSaveComplete();
                    return;
                // Delete only asks; an OK on the dialog comes back through onDialogButtonClick to
                // onDeleteConfirmed.
                case R.id.left_bar_btn:
                    if (!waitData) {
                        selectedView = view;
                        if (selectedView instanceof OptionButton) {
                            ((OptionButton)selectedView).setFocused(true);
                        } else {
                            selectedView.setSelected(true);
                        }
                        int msgId = isStillMode() ? R.string.dialog_deleteCaptureMsg :
                                            R.string.dialog_deleteRecordMsg;
                        showDialog(R.string.dialog_titleDelete, msgId, msgId, DialogStyle.ID_OKCANCEL);
                        return;
                    }
                    break;
                // Message 7 is sent and the editor started only when an activity resolves the edit
                // intent; otherwise an error dialog is shown.
                case R.id.icon_btn:
                    if(!waitData){
                        if( mModel.isPartyMode() ) {
                            mController.getCameraInterface().releaseInterface();
                        }
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_EDIT);
                        intent.setDataAndType(fileUri, CameraModel.getMIMEType());
                        if(Utility.isIntentResolvable(mController.getActivity(), intent)) {
                            ControllerMessages.sendEmptyMessage(mController, 7);
                            activity.startActivity(intent);
                        }else{
                            Log.v(TAG, "Editor doesn't exist.");
                            showDialog(R.string.error_title, R.string.error_sharefevent_fail, R.string.error_sharefevent_fail, DialogStyle.ID_OK);
                            return;
                        }
                    }
                    break;
                case R.id.right_bar_btn:
                    if(!waitData){
                        ControllerMessages.sendEmptyMessage(mController, 7);
                        ZenCircleManager.shareUri(fileUri);
                    }
                    break;

                case R.id.yesBTN:
                    if (!waitData) {
                        attachPendingData();
                        return;
                    }
                    break;
                case R.id.noBTN:
                    if (!waitData) {
                        deleteCurrentImage(true, 0);
                        return;
                    }
                    break;
                case R.id.mainBTN:
                    if (!waitData) {
                        openFeatureController();
                        mController.showGalleryApp(fileUri, true);
                    }
                    break;
            }

            // Reached by clicks that needed data while none existed; a later click replaces an
            // earlier one.
            if ( waitData ){
                openFeatureController();
                pendingView = view;
                Log.v( TAG, "photo, onClick, not ready~" );
            }
        }
    }

    /**
     * Matches by message id. The delete text for the current mode deletes the image, and the retry
     * texts send message 7. OK on the share error, and any other button, clears the focus, and the
     * bar is enabled again in every case.
     */
    @Override
    public final void onDialogButtonClick(DialogControl uiControl, int msgId, DialogButton button){
        int titleId = isStillMode() ? R.string.dialog_deleteCaptureMsg :
                                            R.string.dialog_deleteRecordMsg;

        switch(button){
            case BTN_OK:
                if (msgId == titleId) {
                    onDeleteConfirmed();
                } else if (msgId == R.string.dialog_retryCapture ||
                           msgId == R.string.dialog_retryRecord ) {
                    ControllerMessages.sendEmptyMessage(mController, 7);
                }

                if( msgId == R.string.error_sharefevent_fail ) {
                    clearFocusSelection();
                }
                break;
            case BTN_CANCEL:
                clearFocusSelection();
                break;
            default:
                clearFocusSelection();
                break;
        }

        if (null != menuBar) {
            menuBar.setEnabled(true);
        }
    }

    protected void onDeleteConfirmed() {
        deleteCurrentImage(true, 0);
    }

    /**
     * Counts shares per target package in the share_item_weight preferences; a package shared
     * twice holds 2. commit writes synchronously.
     */
    protected final void recordShareUsage(ComponentName name){
        SharedPreferences mPreferences = activity.getSharedPreferences("share_item_weight",
                                                                       Context.MODE_PRIVATE);
        int score = mPreferences.getInt(name.getPackageName(), 0);
        SharedPreferences.Editor e = mPreferences.edit();
        e.putInt(name.getPackageName(), score + 1);
        e.commit();
    }

    /**
     * Attach and share items carry the target ComponentName as their tag, and other tags do
     * nothing. Attach sends the uri as image/jpeg with read permission and sets attachLaunched,
     * while share uses the model's MIME type. Message 7 is sent before each activity starts.
     */
    @Override
    public void onControlAction(ControlLifecycle controlView, MenuItem2 info, int msgId, long actionValue, Object obj){
        super.onControlAction(controlView, info, msgId, actionValue, obj);

        if (controlView instanceof ListMenuControl) {
            // attach to other
            int id = (int)info.getItemId();
            Object tag = info.getTag();

            switch(id){
                case R.id.share_attach:
                    if (tag instanceof ComponentName) {
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setComponent((ComponentName) tag);
                        intent.setDataAndType(fileUri, "image/jpeg");
                        intent.putExtra("mimeType", "image/jpeg");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                        // launch attach activity and set flag
                        attachLaunched = true;
                        ControllerMessages.sendEmptyMessage(mController, 7);
                        activity.startActivity(intent);
                    }
                    break;
                case R.id.share_share:
                    if (tag instanceof ComponentName) {
                        Intent intent = new Intent();
                        intent.setComponent(((ComponentName) tag)).setType(CameraModel.getMIMEType());
                        intent.setAction(Intent.ACTION_SEND);
                        intent.putExtra(Intent.EXTRA_STREAM, fileUri);
                        ControllerMessages.sendEmptyMessage(mController, 7);
                        activity.startActivity(intent);
                        recordShareUsage((ComponentName) tag);
                    }
                    break;
            }
        }
    }

    @Override
    public final void onViewVisibilityChanged(boolean visible, View parent) {
        super.onViewVisibilityChanged(visible, parent);
        // Marks the view paused, so the next tick of run() that has a uri stops the timer.
        paused = true;
    }

    @Override
    public final void handleKeyMessage(Message msg) {

        // Message 27 is consumed here and never reaches super.
        if( msg.what == 27 ){
            return;
        } else if (msg.what == 12) {

            Object oEvent = msg.obj;
            KeyEvent event = (oEvent != null && oEvent instanceof KeyEvent) ? (KeyEvent)oEvent : null;
            int keyCode = msg.arg1;

            if( activity != null && !dispatched && canHandleEvents()
                    && (keyCode == KeyEvent.KEYCODE_CAMERA || keyCode == Utility.getSdkCameraKeyCode())
                    && event.getAction() == KeyEvent.ACTION_UP ){

                // A camera key release saves and closes an ordinary capture. In a capture intent
                // it attaches the data, but only once some data exists.
                if (!mModel.isStillCaptureIntent() && !mModel.isVideoCaptureIntent()) {
                    onSaveComplete();
                } else {
                    boolean waitData = fileUri == null && mJpegData == null && mARGBData == null;

                    if (!waitData) {
                        attachPendingData();
                    }
                }
            }
        }

        super.handleKeyMessage(msg);
    }
}
