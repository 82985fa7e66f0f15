/*
 * Burst viewer page for time-shift capture, built on BurstMainPage. It adds a circle control bar,
 * a bottom bar with a best-image select button, a scale readout and a done button, and it listens
 * for image-cached broadcasts. Photo changes arrive through PhotoChangeListener. Done and cancel
 * run their save jobs on a worker thread behind a wait dialog. onResume creates the control bar
 * once, and many methods treat a non-null controlBar as the sign that the page is set up. Saving
 * copies a photo into the camera folder and the media store; finishing waits for the camera to
 * close, then deletes the burst files.
 */
package com.teltario.camera.burst;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltario.camera.R;
import com.teltario.camera.component.ComponentCallback;
import com.teltario.camera.component.OptionButton;
import com.teltario.camera.component.RotateLayout;
import com.teltario.camera.util.Logg;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

public class TimeShiftBurstPage extends BurstMainPage implements View.OnClickListener {
    protected RelativeLayout bottomBar = null;
    protected TextView valueText = null;
    protected OptionButton selectButton = null;
    /**
     * -1 until sortBurstIndexes finds a first sorted index; while -1, the select button and
     * getSelectedPhotoPath do nothing.
     */
    protected int bestIndex = -1;
    protected SettingBeautyView beautyView = null;
    /**
     * onCreate sets it false, so finishing polls until the camera reports closed.
     */
    protected boolean releaseFinished = true;
    /**
     * While true, onPause leaves the sort order alone.
     */
    protected boolean capturing = false;
    protected LinearLayout hintPanel = null;
    protected TextView hintText = null;
    protected TextView selectText = null;
    private BroadcastReceiver cachedReceiver = new CachedImageReceiver(this);
    protected BurstCallback photoListener = new PhotoChangeListener(this);
    /**
     * One instance is reused for every done click.
     */
    protected Runnable doneTask = new DoneTask(this);

    ///                        B A S I C   M E T H O D S

    @Override
    protected final void registerCacheReceiver() {
        super.registerCacheReceiver();
        IntentFilter filter = new IntentFilter(BurstUtils.ACTION_IMAGE_CACHED);
        // Added on top of whatever the base class registers, listening only for
        // ACTION_IMAGE_CACHED.
        activity.registerReceiver(cachedReceiver, filter);
    }

    @Override
    protected final void unregisterCacheReceiver() {
        super.unregisterCacheReceiver();
        // Unregistering a receiver that was never registered throws, so every exception is
        // swallowed here.
        try {
            activity.unregisterReceiver(cachedReceiver);
        } catch (Exception e) {}
    }

    @Override
    protected final void initFilmStrip() {
        // Created once; the touch view receives this page as both controller and interaction
        // listener.
        if (burstView == null) {
            burstView = new BurstTouchView(activity, this, this);
            burstView.setListener(this);
            rootComponent.addComponent(burstView);
        }
    }

    @Override
    protected final void initIndexBar() {
        super.initIndexBar();
        // The base bar is hidden and both references dropped, so later code such as
        // PhotoChangeListener sees null and skips them.
        if (indexBar != null) {
            indexBar.setVisibility(View.GONE);
        }
        indexBar = null;
        indexText = null;
    }

    @Override
    protected BurstController2 createBurstController() {
        // The controller starts at the current pageIndex, so initPages must already have adjusted
        // it.
        return new BurstController2(activity,
                this, burstView, imageGroup, currentImagePath, pageIndex);
    }

    @Override
    protected final void initPages() {
        // check if the timeshift is enable, we must set mCurrentIndex to <capture count>
        if (mUtils.hasTimeShift() && mUtils.getTimeShiftImageCount() < imagePaths.size()) {
            pageIndex = mUtils.getTimeShiftImageCount();
        }
        super.initPages();
    }

    @Override
    protected final void initBurstButtonBar() {
        Log.v("BurstViewer", "time page, initBurstButtonBar");
        // Built only once and only for normal capture; otherwise burstButtonBar stays as it was.
        if (burstButtonBar == null && mUtils.isNormalCapture()) {
            LayoutInflater inflater = (LayoutInflater)activity.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            burstButtonBar = (HorizontalScrollView)inflater
                    .inflate(R.layout.burst_content_layout, null, false);
            buttonBarAttached = false;
            hintPanel = (LinearLayout)burstButtonBar.findViewById(R.id.hint_panel);
            // The hint panel is hidden and forgotten, while hintText is still looked up inside the
            // bar.
            if (hintPanel != null) {
                hintPanel.setVisibility(View.GONE);
                hintPanel = null;
                hintText = (TextView)burstButtonBar.findViewById(R.id.hint_text);
            }
            buttonLeft = (LinearLayout)burstButtonBar.findViewById(R.id.left_panel);
            buttonLeft.setOnTouchListener(leftTouchListener);
            buttonRight = (LinearLayout)burstButtonBar.findViewById(R.id.right_panel);
            buttonRight.setOnTouchListener(rightTouchListener);
            countText = (TextView)burstButtonBar.findViewById(R.id.bust_count);
            selectText = (TextView)burstButtonBar.findViewById(R.id.best_image);
            String title = activity.getString(R.string.magic_frame_select_text);
            // The select label starts with a count of 0.
            selectText.setText(title + "(0)");
            layoutButtons();
        }
    }

    protected void initBottomBar() {
        // Needs controlBar, which is why onResume calls this only after creating it. The bar comes
        // from the activity layout, not the inflated content.
        if (mUtils.hasTimeShift() && bottomBar == null && controlBar != null) {
        	bottomBar = (RelativeLayout)activity.findViewById(R.id.burst_bottom_panel);

            if (bottomBar != null) {
                // select button
            	selectButton = (OptionButton)bottomBar.findViewById(R.id.btn_mf_select);
                View timeshiftDone = bottomBar.findViewById(R.id.btn_timeshift_done);
                // Clicks are wired only when both buttons exist; valueText, however, is used
                // unchecked once the bottom bar is found.
                if (selectButton != null && timeshiftDone != null) {
                	selectButton.setOnClickListener(this);
                    timeshiftDone.setOnClickListener(this);
                }
                valueText = (TextView)bottomBar.findViewById(R.id.value_text);
                valueText.setText("0.0");
                valueText.requestLayout();
            }
            rotateChildren(null, bottomBar);
        }
    }

    @Override
    protected final void sortBurstIndexes() {
        super.sortBurstIndexes();
        // The first sorted index is taken as the best image.
        if (sortedIndexes.size() > 0) {
            bestIndex = sortedIndexes.get(0);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration config) {
        // onResume passes null, which skips the base handling but still rotates children when
        // isRotating is set.
        if (config != null) {
            super.onConfigurationChanged(config);
        }
        if (isRotating) {
            if (bottomBar != null) {
                rotateChildren(config, bottomBar);
            }
            if (controlBar != null) {
                controlBar.onOrientationChanged();
            }
            Handler handler = getHandler();
            if (handler != null) {
                // Message 3 reaches the handler 100 ms later.
                handler.sendEmptyMessageDelayed(3, 100);
            }
        }
    }

    @Override
    protected final void postPageUpdate() {
        super.postPageUpdate();
        if (activity != null) {
            // The circle-bar redraw is posted so that it runs on the UI thread whatever thread
            // calls this.
            activity.runOnUiThread(new PageUpdateTask(this));
        }
    }

    /**
     * Walks the tree recursively. RotateLayout children get 0 in landscape and 90 in portrait, and
     * their subtrees are visited. ComponentCallback children get 270 in landscape and 0 in
     * portrait and are not descended. Other views are ignored.
     */
    protected final void rotateChildren(Configuration config, ViewGroup vg) {
        if (vg == null) {
            return;
        }
        final int count = vg.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = vg.getChildAt(i);
            if (child instanceof RotateLayout) {
                ((RotateLayout)child).onOrientationChange(isLandscape() ? 0 : 90);
                rotateChildren(config, (ViewGroup)child);
            } else if (child instanceof ComponentCallback) {
                ((ComponentCallback)child).onOrientationChange(isLandscape() ? 270 : 0);
            }
        }
    }

    /**
     * Positive scales get a leading plus; zero and negative values print unchanged.
     */
    protected final void showValueAt(int index) {
        if (valueText == null) {
            return;
        }
        BurstImage image = imageGroup.getImage(index);
        if (image != null) {
            String value = String.valueOf(image.getScale());
            if (image.getScale() > 0) {
                value = "+" + value;
            }
            valueText.setText(value);
            valueText.requestLayout();
        }
    }

    @Override
    public final boolean onSelectionChanged(int index, int total) {
        boolean result = super.onSelectionChanged(index, total);
        if (selectButton != null) {
            selectButton.setSelected(index == bestIndex);
        }
        showValueAt(index);
        return result;
    }

    ///                         I N T E R F A C E S

    @Override
    protected final BurstCallback getCallback() {
        return photoListener;
    }

    @Override
    protected final void onCheckAllChanged(int option) {
        super.onCheckAllChanged(option);
        // Option 1 checks every image and sets selectedIndex to the image count. Any other option
        // unchecks all images and leaves selectedIndex at 0. With a null imageGroup this returns
        // before the invalidate.
        selectedIndex = 0;
        // Without a control bar, nothing is checked or unchecked; selectedIndex stays 0 and the
        // view is still invalidated.
        if (controlBar != null) {
            final boolean checkAll = (1 == option);
            if (imageGroup == null) {
                return;
            }
            for (int i = 0;i < imageGroup.images.size();++i) {
            	imageGroup.getImage(i).setChecked(checkAll);
            }
            if (checkAll) {
                selectedIndex = imageGroup.images.size();
            }
        }
        rootComponent.invalidate();
    }

    @Override
    public final void onUserInteraction() {
        // Called when the touch view becomes visible, and flips the bars' visibility.
        toggleButtonBar();
    }

    @Override
    public final void onUserInteractionBegin() {}

    @Override
    protected final void showButtonBar() {
        // The control bar and bottom bar follow the same visibility as the base button bar.
        super.showButtonBar();
        if (controlBar != null) {
            controlBar.show();
        }
        if (bottomBar != null) {
            bottomBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected final void hideButtonBar() {
        super.hideButtonBar();
        if (controlBar != null) {
            controlBar.hide();
        }
        if (bottomBar != null) {
            bottomBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTapToggleBar() {
        toggleButtonBar();
    }

    @Override
    protected final void onBackPressed() {
        // Back never leaves directly; it always asks through the discard dialog.
        showDiscardDialog();
    }

    @Override
    protected final void onDisplayReady() {}

    ///                        L I F E C Y C L E

    @Override
    public final void onCreate(Bundle savedInstanceState, Bundle privateCfg) {
        super.onCreate(savedInstanceState, privateCfg);
        // CAMERA_RELEASE_DONE Intent related staff
        releaseFinished = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The control bar is paused on every pause; the sort order is toggled only when not
        // capturing.
        if (controlBar != null) {
        	if (!capturing) {
        		toggleSortOrder();
        	}
        	controlBar.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume creates and wires the bar, then the bottom bar, which depends on it,
        // then applies rotation with a null config. Later resumes only restore the visibility
        // recorded in barVisible.
        if (controlBar == null) {
        	mUtils.dismissHint(false);
            BurstLayoutConfig.update(activity);
            controlBar = new CircleBarController(activity, this, imageGroup);
            controlBar.setSelectionListener((SelectionListener)this);
            controlBar.setPressListener((BurstStateListener)this);
            controlBar.setInteractionListener((com.android.gallery3d.ui.UserInteractionListener)this);
            controlBar.setCurrentIndex(pageIndex);
            BurstLayoutConfig.update(activity);
            initBottomBar();
            toggleButtonBar();
            onConfigurationChanged(null);
        } else {
            if (barVisible) {
                showButtonBar();
            } else {
                hideButtonBar();
            }
        }
    }

    @Override
    protected final void onDestroy() {
        // controlBar is cleared before the base teardown, so later checks see the page as torn
        // down.
        if (controlBar != null) {
        	controlBar.onDispatch();
        }
        controlBar = null;
        if (beautyView != null) {
        	beautyView.onDispatch();
        	beautyView = null;
        }
        super.onDestroy();
    }

    ///                        E N D  :  L I F E C Y C L E

    @Override
    public void showQuitDialog() {
        // Any checked image turns quitting into the save dialog.
        if (controlBar != null) {
            if (imageGroup != null && imageGroup.hasCheckedImage()) {
                showSaveDialog();
                return;
            }
        }
        super.showQuitDialog();
    }

    @Override
    protected final void cancelAndFinish() {
        // cancelled is set first so waitForImageAllReady reports failure; only the first call,
        // while backPressCount is 0, schedules DelayedHintTask.
        cancelled = true;
        if (backPressCount != 0) {
            Log.d("BurstViewer", "timeshift, onRemoveStorage; mBackKeyPressed is NOT 0, mBackKeyPressed=" + backPressCount);
            return;
        }
        backPressCount++;
        mHandler.post(new DelayedHintTask(this));
    }

    @Override
    final boolean waitForImageAllReady() {
        boolean result = super.waitForImageAllReady();
        // CAMERA_RELEASE_DONE Intent related staff
        if (!releaseFinished) {
            int retryTimes = 0;
            // Polls the camera-closed flag every 100 ms. Breaking at retryTimes >= maxCount allows
            // up to 16 sleeps (about 1.6 s) on the main thread, or 151 sleeps (about 15 s)
            // elsewhere.
            boolean isMainThread = (Looper.myLooper() == Looper.getMainLooper());
            if (isMainThread) {
            	Log.w("BurstViewer", "time page, waitForImageAllReady; Called by main-thread...");
            }
            final int maxCount = isMainThread ? 15 : 150;
            while (true) {
                Log.v("BurstViewer", "time page, waitForImageAllReady, wait for RELEASE_FINISH Intent. count=" + retryTimes);
                try { Thread.sleep(100);
                } catch (Exception e) {}
                releaseFinished = CameraNotifyReceiver.isCameraClosed(activity);
                if (releaseFinished) {
                    break;
                }
                if (retryTimes++ >= maxCount) {
                    break;
                }
            }
            // reset the VALUE
            CameraNotifyReceiver.resetCameraClosed(activity);
            if (!releaseFinished) {
                Log.e("BurstViewer", "time page, waitForImageAllReady; WARNING! reach the retry count,but we have not received RELEASE_FINISH Intent...");
            }
        }
        // if it is cancelled, return false
        return !cancelled ? (result) : (false);
    }

    @Override
    public void onClick(View view) {
    	switch(view.getId()) {
        case R.id.btn_mf_select:
            // Acts only when a best index is known; the button is lit only if the base class
            // accepts the selection.
            if (bestIndex >= 0) {
                if (onSelectionChanged(bestIndex, mUtils.getImageCount())) {
                    selectButton.setSelected(true);
                }
            }
            break;
        case R.id.btn_timeshift_done:
            // If the worker thread cannot start, the dialog is dismissed at once and nothing is
            // saved.
            waitDialog = showWaitDialog(activity, R.string.msg_waiting_save);
            if (!startWorkerThread(doneTask)) {
                dismissDialog(waitDialog);
            }
            break;
        default:
            break;
    	}
    }

    @Override
    protected void finishAndCleanup() {
    	// Set before the early return, so the flag holds even when cleanup is skipped.
    	isRegularDestroy = true;
        if (controlBar == null || imageGroup == null) {
            return;
        }
        // finish() does not return from this method, so the file deletion below still runs.
        if (!waitForImageAllReady()) {
            dismissDialog(waitDialog);
            activity.finish();
        }
        try {
            // The loop is bounded by images but indexes imagePaths; any exception stops deleting
            // and is caught. The folder delete in finally succeeds only if the directory ended up
            // empty, since File.delete does not remove a non-empty directory.
            for (int i = 0;i < imageGroup.images.size();i++) {
            	deleteFile(imagePaths.get(i).toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            File file = new File(mUtils.getBurstFolder());
            file.delete();
        }
        super.finishAndCleanup();
    }

    protected final String saveActivePhoto() {
        String filepath = null;
        // Returns null and logs when pageIndex is outside imagePaths.
        if (pageIndex >= 0 && imagePaths.size() > pageIndex) {
            filepath = saveBestPhoto(new File(imagePaths.get(pageIndex).toString()));
        } else {
            Logg.e("BurstViewer", "timeshift page, saveActivePhoto; mCurrentIndex=%d, mFilePathSet.size=%d",
                                    pageIndex, imagePaths.size());
        }
        return filepath;
    }

    protected final String getSelectedPhotoPath() {
        // selectButton must exist whenever bestIndex is set, or this throws.
        if (bestIndex >= 0 && selectButton.isSelected()) {
            return saveBestPhoto(new File(imagePaths.get(bestIndex).toString()));
        }
        return null;
    }

    /**
     * Copies the file into the camera folder under the same name and adds it to the media store.
     * The folder path is joined to the name directly, so it must end with a separator. The new
     * path is returned, or null when the source file does not exist or the copy or insert failed.
     */
    private String saveBestPhoto(File file) {
        String filepath = null;
        // A missing source gives null without touching the target.
        if (file.exists()) {
        	Log.w("BurstViewer", "timeshift page, saveBestPhoto file=" + file.toString());
        	String filename = file.getName();
            String path = mUtils.getCameraFolder() + filename;
            File newFile = new File(path);
            FileInputStream inputStream = null;
            try {
                inputStream = new FileInputStream(file);
            } catch (Exception e) {
            	Log.e("BurstViewer", "timeshift page, saveBestPhoto failed to create channel", e);
            	return null;
            }
            // Always true here, since a failed open has already returned.
            if (inputStream != null) {
                FileChannel srcChannel = inputStream.getChannel();
                try {
                    FileChannel dstChannel = new FileOutputStream(newFile).getChannel();
                    try {
                        // Send content to target file
                        dstChannel.transferFrom(srcChannel, 0, srcChannel.size());
                        // Insert into database
                        ContentValues values = createMediaValues(newFile);
                        // Without media values the copy stays on disk and its path is still
                        // returned.
                        if (values != null) {
                            Uri uri = activity.getContentResolver().insert(mediaUri, values);
                            BurstUtils.broadcastNewPicture(activity, uri);
                        }
                    } catch (Exception e) {
                    	Log.e("BurstViewer", "timeshift page, saveBestPhoto failed to cp", e);
                    	// The finally block still closes both channels before this null is
                    	// returned.
                    	return null;
                    } finally {
                        srcChannel.close();
                        dstChannel.close();
                    }
                } catch (Exception e) {
                	Log.e("BurstViewer", "timeshift page, saveBestPhoto failed to create channel", e);
                    try {
                        srcChannel.close();
                    } catch (Exception ignored) {}
                    return null;
                }
            }
            filepath = newFile.getPath();
        }
        return filepath;
    }
}
