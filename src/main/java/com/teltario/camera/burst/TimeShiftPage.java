/*
 * Runs the time-shift version of the burst review page. It puts in its own view, its own data
 * adapter and a film-circle strip, hides the base page's index and best-shot widgets, and adds a
 * best/done button bar with a label that shows each shot's time-shift interval. Slot and
 * photo-change callbacks keep the focused index, the best-button highlight, the label and each
 * image's view state in step through mCurrentIndex. The done path is handed to
 * processingWorkerThread. It saves all files, then copies the best shot or the current shot into
 * storage. When launched from the camera, it can poll for the camera's release notice before any
 * file is deleted.
 */
package com.teltario.camera.burst;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.gallery3d.util.GalleryUtils;
import com.teltario.camera.component.OptionButton;
import com.teltario.camera.component.RotateLayout;
import com.teltario.camera.component.RotationView;
import com.teltario.camera.util.Logg;
import com.teltario.miniviewer.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

public class TimeShiftPage extends AsusBurstPage implements
    View.OnClickListener
{
    /** View class of film circle */
    protected FilmCircleView mFilmCircleView = null;

    /** Parent View of timeshift buttons */
    protected RelativeLayout mTimeShiftBarLayout = null;

    /** {@link TextView} for time-shift selection title */
    protected TextView mTimeShiftSelectionTtitle = null;

    /** Button that selects the best shot */
    protected OptionButton mTimeShiftBestButton = null;

    /** Index of the best shot file, or -1 if there is none */
    protected int mBestShotFileIndexValue = -1;

    /**
     * Released and cleared in onDestroy when non-null.
     */
    protected SettingBeautyView mSettingBeautyView = null;

    /** True once the RELEASE_FINISH notification from the camera has been received */
    protected boolean mHasReceivedIntentFromApp = true;

    /**
     * Adds the cached-image receiver on top of the base page's receivers; unregisterEvent removes
     * both in the same layering.
     */
    protected void registerEvent()
    {
        super.registerEvent();

        registerImageCachedEvent();
    }

    protected void unregisterEvent()
    {
        super.unregisterEvent();

        unregisterImageCachedEvent();
    }

    private void registerImageCachedEvent()
    {
        IntentFilter imageCachedFilte = new IntentFilter(BurstUtils.REVIEW_CACHED);

        mActivity.registerReceiver(mImageCachedEventReceiver, imageCachedFilte);
    }

    /**
     * Unregistering a receiver that was never registered throws IllegalArgumentException; the
     * empty catch swallows that, so unregisterEvent does not depend on an earlier registration.
     */
    private void unregisterImageCachedEvent()
    {
        try
        {
            mActivity.unregisterReceiver(mImageCachedEventReceiver);
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Enables the film circle only when the cached image's original index is at or past
     * mCurrentIndex. For ".../burst_012.jpg" the text is "012", which parses to 12, so the view is
     * enabled when mCurrentIndex is 5 and disabled when it is 20.
     */
    private BroadcastReceiver mImageCachedEventReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if(null != intent)
            {
                String filepath = intent.getStringExtra("filepath");
                Log.v("BurstViewer", "timeshift page, received cached, filepath="+filepath);
                if(null == filepath)
                    return;

                // With no underscore, lastIndexOf gives -1, so parsing starts at position 0; paths
                // with fewer than three characters from that point are ignored.
                int textStartPos = filepath.lastIndexOf("_") + 1;
                if(textStartPos + 3 > filepath.length())
                    return;
                String indexText = filepath.substring(textStartPos, textStartPos+3);
                if(null == indexText)
                    return;

                Log.v("BurstViewer", "timeshift page, received cached, indexText="+indexText);
                int imageOrgIndex;
                // Non-numeric text such as "abc" leaves the film circle's enabled state unchanged.
                try
                {
                    imageOrgIndex = Integer.parseInt(indexText);
                }
                catch (NumberFormatException e)
                {
                    return;
                }
                boolean enabled = imageOrgIndex>=mCurrentIndex;

                mFilmCircleView.setEnabled(enabled);
            }
        }
    };

    /**
     * Creates the time-shift view only once, passing this page both as its page and as its
     * user-interaction listener, and adds it to the root pane.
     */
    protected void initBurstView()
    {
        if(mAsusBurstView==null)
        {
            mAsusBurstView = new TimeShiftView(mActivity, this, this);
            mAsusBurstView.setPhotoTapListener(this);
            mRootPane.addComponent(mAsusBurstView);
        }
    }

    /**
     * Lets the base build the index bar, then hides it and drops both references, so the
     * index-text update in onPhotoChanged is skipped by its null check.
     */
    protected void initIndexBar()
    {
        super.initIndexBar();

        if(mIndexLinearLayout!=null)
        {
            mIndexLinearLayout.setVisibility(View.GONE);
        }
        mIndexLinearLayout = null;
        mIndexText = null;
    }

    /**
     * Ignores its parameters and builds a TimeShiftDataAdapter from the page's own fields,
     * starting at mCurrentIndex.
     */
    protected AsusBurstDataAdapter getAsusBurstDataAdapter(GalleryActivity activity,
            AsusBurstPage page, AsusBurstView view, BurstMediaSet mediaSet, ImageKey itemPath,
            int indexHint)
    {
        return new TimeShiftDataAdapter(mActivity, this, mAsusBurstView,
                       mMediaSet, mFilePath, mCurrentIndex);
    }

    /**
     * In time-shift mode the start index becomes the time-shift item count; it is set before the
     * base call so that the base setup sees the new value.
     */
    protected void initFilePathModel()
    {
        //Override the mCurrentIndex at first
        if(mUtils.isTimeShiftMode())
        {
            mCurrentIndex = mUtils.getTimeShiftItemCount();
        }

        super.initFilePathModel();
    }

    protected void initBurstButtonBar()
    {
        Log.v("BurstViewer", "time page, initBurstButtonBar");

        // The bar is built only once, and only in normal burst mode.
        if(null==mBurstButtonBar && mUtils.isNormalBurstMode())
        {
            //ButtonBar
            LayoutInflater inflater = (LayoutInflater)
                    mActivity.getAndroidContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mBurstButtonBar = (HorizontalScrollView)inflater.inflate(R.layout.burst_button_bar, null, false);

            mIsBurstButtonBarAdded = false;

            mBestLinearLayout = (LinearLayout) mBurstButtonBar.findViewById(com.teltario.commonui.R.id.best_linear_layout);
            // The best-shot entry is hidden and its layout reference cleared, but its text view is
            // still looked up.
            if(mBestLinearLayout!=null)
            {
                mBestLinearLayout.setVisibility(View.GONE);
                mBestLinearLayout = null;
                mBestText = (TextView) mBurstButtonBar.findViewById(com.teltario.commonui.R.id.best_text);
            }
            mSelectAllLinearLayout = (LinearLayout) mBurstButtonBar.findViewById(com.teltario.commonui.R.id.selectall_linear_layout);
            mSelectAllLinearLayout.setOnTouchListener(mSelectAllOnTouchListener);
            mSaveLinearLayout = (LinearLayout) mBurstButtonBar.findViewById(com.teltario.commonui.R.id.save_linear_layout);
            mSaveLinearLayout.setOnTouchListener(mSaveOnTouchListener);

            mSelectAllText = (TextView) mBurstButtonBar.findViewById(com.teltario.commonui.R.id.selectall_text);
            mSaveText = (TextView) mBurstButtonBar.findViewById(com.teltario.commonui.R.id.save_text);

            String saveTitle = mActivity.getAndroidContext().getString(com.teltario.commonui.R.string.save_burst_image_title);
            // Appends "(0)" to the save title because no item is selected yet.
            mSaveText.setText(saveTitle + "(0)");

            updateBurstButtonBarLayout();
        }
    }

    /**
     * Wires the best and done buttons of the layout found in the activity. It runs only in
     * time-shift mode, only once, and only after initFilmCircleView has set mFilmCircleView, which
     * is why onResume calls it right after that.
     */
    protected void initTimeShiftButtonLayout()
    {
        if(mUtils.isTimeShiftMode())
        {
            if(null == mTimeShiftBarLayout)
            {
                if(null != mFilmCircleView)
                {
                    mTimeShiftBarLayout = (RelativeLayout)mActivity.findViewById(com.teltario.commonui.R.id.burst_time_shift_buttons_layout);
                    if(null != mTimeShiftBarLayout)
                    {
                        mTimeShiftBestButton = (OptionButton) mTimeShiftBarLayout.findViewById(com.teltario.commonui.R.id.burst_time_shift_best);
                        View buttonDone = mTimeShiftBarLayout.findViewById(com.teltario.commonui.R.id.burst_time_shift_done);

                        // Listeners are attached only when both buttons exist.
                        if(null != mTimeShiftBestButton && null != buttonDone)
                        {
                            mTimeShiftBestButton.setOnClickListener(this);
                            buttonDone.setOnClickListener(this);
                        }

                        mTimeShiftSelectionTtitle = (TextView) mTimeShiftBarLayout.findViewById(com.teltario.commonui.R.id.burst_time_shift_select_text);
                        mTimeShiftSelectionTtitle.setText("0.0");
                        mTimeShiftSelectionTtitle.requestLayout();
                    }
                    // Applies the current orientation to the bar's rotating children straight
                    // away, passing no Configuration.
                    onConfigurationChangedViewGroup(null, mTimeShiftBarLayout);
                }
            }
        }
    }

    /**
     * Turns off the best-shot feature in mUtils, then creates the film circle over mMediaSet with
     * this page as its selection, scroll and interaction listener. Focus and start index both
     * begin at mCurrentIndex, and resume is called here only when the page is already active.
     */
    protected void initFilmCircleView()
    {
        mUtils.setBestShotEnabled(false);

        Config.PhotoPage config = Config.PhotoPage.get(mActivity);
        mFilmCircleView = new FilmCircleView(mActivity, this, mMediaSet, config);
        mFilmCircleView.setListener(this);
        mFilmCircleView.setScrollListener(this);
        mFilmCircleView.setUserInteractionListener(this);
        mFilmCircleView.setFocusIndex(mCurrentIndex);
        mFilmCircleView.setStartIndex(mCurrentIndex);

        if(mIsActive)
        {
            mFilmCircleView.resume();
        }

        Config.PhotoPage.get(mActivity);
    }

    /**
     * Takes the first entry of the sorted best-shot list as the best shot. With an empty list the
     * value keeps what it had, -1 at first, and the best button then does nothing.
     */
    protected void sortListBySharpness()
    {
        super.sortListBySharpness();

        if(mBestShotFileIndex.size()>0)
        {
            mBestShotFileIndexValue = mBestShotFileIndex.get(0);
        }
    }

    /**
     * A null config skips the base handling, but when mIsRotation is set it still turns the
     * time-shift bar, updates the film circle and posts the delayed message; onResume relies on
     * this by passing null.
     */
    protected void onConfigurationChanged(Configuration config)
    {
        if(null != config)
        {
            super.onConfigurationChanged(config);
        }

        if (mIsRotation)
        {
            if (null != mTimeShiftBarLayout)
            {
                onConfigurationChangedViewGroup(config, mTimeShiftBarLayout);
            }

            if(null != mFilmCircleView)
            {
                mFilmCircleView.onOrientationChanged();
            }

            Handler handler = getHandler();
            if(handler!=null)
            {
                handler.sendEmptyMessageDelayed(3, 100);
            }
        }
    }

    /**
     * runOnUiThread runs the film-circle relayout at once when already on the UI thread and posts
     * it from other threads.
     */
    protected void onOrientationInvalidate()
    {
        super.onOrientationInvalidate();

        if(mActivity!=null)
        {
            mActivity.runOnUiThread(new Runnable()
            {
                public void run()
                {
                    //We only re-layout the film circle view...
                    if(mFilmCircleView!=null)
                    {
                        mFilmCircleView.onOrientationInvalidate();
                    }
                }
            });
        }
    }

    /**
     * Walks the children. Each RotateLayout is turned to 0 degrees in landscape or 90 in portrait
     * and then searched in turn. Each RotationView is turned to 270 in landscape or 0 in portrait
     * and is not descended into. Other children, plain ViewGroups included, are skipped along with
     * their subtrees.
     */
    protected void onConfigurationChangedViewGroup(Configuration config, ViewGroup viewGroup)
    {
        if(null != viewGroup)
        {
            final int n = viewGroup.getChildCount();
            for (int i = 0; i < n; ++i)
            {
                View v = viewGroup.getChildAt(i);
                if (v instanceof RotateLayout)
                {
                    int degree = (isLandscape()) ? 0 : 90;
                    ((RotateLayout) v).onOrientationChange(degree);
                    onConfigurationChangedViewGroup(config, (ViewGroup)v);
                }
                else if (v instanceof RotationView)
                {
                    int degree = (isLandscape()) ? 270 : 0;
                    ((RotationView) v).onOrientationChange(degree);
                }
            }
        }
    }

    /**
     * Shows the slot's interval with a plus sign for positive values: 0.5 becomes "+0.5", -0.5
     * stays "-0.5" and zero shows "0.0". A missing label or image leaves the text as it is.
     */
    protected void updateTimeShiftSelectionTitle(int slotIndex)
    {
        if(mTimeShiftSelectionTtitle != null)
        {
            BurstImage image = mMediaSet.get(slotIndex);

            if(image != null)
            {
                String timeshiftValue = String.valueOf(image.getTimeShiftIntervalValue());
                if(image.getTimeShiftIntervalValue()>0.0f)
                {
                    timeshiftValue = "+" + timeshiftValue;
                }

                mTimeShiftSelectionTtitle.setText(timeshiftValue);
                mTimeShiftSelectionTtitle.requestLayout();
            }
        }
    }

    /**
     * Lights the best button only when the chosen slot is the best-shot index, then refreshes the
     * interval label; the base result is passed back unchanged.
     */
    public boolean onSlotSelected(int slotIndex, int savecounter)
    {
        boolean selected = super.onSlotSelected(slotIndex, savecounter);

        if(mTimeShiftBestButton!=null)
        {
            mTimeShiftBestButton.setSelected(slotIndex == mBestShotFileIndexValue);
        }
        updateTimeShiftSelectionTitle(slotIndex);

        return selected;
    }

    /**
     * Supplies this page's own listener to the data adapter.
     */
    protected AsusBurstDataAdapter.DataListener getAlbumDataListener()
    {
        return mDataListener;
    }

    protected AsusBurstDataAdapter.DataListener mDataListener
        = new AsusBurstDataAdapter.DataListener()
    {
        // Keeps the film circle, best button, label and mCurrentIndex on the newly shown photo;
        // nothing happens until both the film circle and the media set exist.
        public void onPhotoChanged(int index, ImageKey item)
        {
            Log.d("BurstViewer", "time page, onPhotoChanged,index=" + index);

            if(null != mFilmCircleView && mMediaSet != null)
            {
                if(null!=mTimeShiftBestButton)
                {
                    mTimeShiftBestButton.setSelected(index == mBestShotFileIndexValue);
                }

                mFilmCircleView.setFocusIndex(index);

                updateTimeShiftSelectionTitle(index);

                mCurrentIndex = index;

                // Neighbours go back to view state 0, the current image gets view state 1
                {
                    boolean shouldIBreak =false;

                    // The lower neighbour is skipped at index 0 and the upper one at the last
                    // index, judged by the size of mFilePathSet. With 5 files and index 4, only
                    // image 3 is reset before image 4 gets state 1.
                    if((index-1)<0)
                    {
                        shouldIBreak = true;
                    }

                    if(shouldIBreak==false)
                    {
                        BurstImage image = mMediaSet.get(index-1);
                        image.setViewState(0);
                    }

                    shouldIBreak=false;

                    if((index+1)>(mFilePathSet.size()-1))
                    {
                        shouldIBreak = true;
                    }

                    if(shouldIBreak==false)
                    {
                        BurstImage image = mMediaSet.get(index+1);
                        image.setViewState(0);
                    }

                    BurstImage image = mMediaSet.get(index);
                    image.setViewState(1);
                }

                //Update the number of indication
                if(null != mIndexText)
                {
                    mIndexText.setText((index+1) + " / " + mFilePathSet.size());
                }

            }

        }

        // Hides the spinner, then shows the current item. When the model is empty and the page is
        // active, it closes this page instead.
        public void onLoadingFinished(boolean loadingFailed)
        {
            GalleryUtils.setSpinnerVisibility(mActivity, false);

            if (!mModel.isEmpty()) {
                BurstMediaItem photo = mModel.getCurrentMediaItem();
                if (photo != null) updateCurrentPhoto(photo);

            } else if (mIsActive) {
                mActivity.getStateManager().finishState(TimeShiftPage.this);
            }
        }

        public void onLoadingStarted()
        {
            GalleryUtils.setSpinnerVisibility(mActivity, true);
        }
    };

    /**
     * A checkbox value of 1 checks every image and sets the save counter to the item count; any
     * other value unchecks all of them and leaves the counter at 0. A null media set returns
     * before the root pane is invalidated.
     */
    protected void updateButtonAndViewPosition(int checkboxvalue)
    {
        super.updateButtonAndViewPosition(checkboxvalue);

        mSaveCounter = 0;
        if(mFilmCircleView!=null)
        {
            boolean selectAll = false;

            if(1==checkboxvalue)
            {
                selectAll = true;
            }

            if(mMediaSet==null)
            {
                return;
            }

            for(int i=0;i<mMediaSet.getMediaItemCount();i++)
            {
                BurstImage image = mMediaSet.get(i);
                image.setChecked(selectAll);
            }
            if(selectAll==true)
            {
                mSaveCounter = mMediaSet.getMediaItemCount();
            }

            mFilmCircleView.updateVisibleSlotPosition();
        }

        mRootPane.invalidate();
    }

    /**
     * Plain interactions and taps both bring the bars back, while the begin event is ignored.
     */
    public void onUserInteraction()
    {
        handleShowBars();
    }

    public void onUserInteractionTap()
    {
        handleShowBars();
    }

    public void onUserInteractionBegin()
    {

    }

    /**
     * Also shows the film circle and the time-shift bar; hideBars mirrors this with GONE, so the
     * hidden bar takes no layout space.
     */
    protected void showBars()
    {
        super.showBars();

        if(mFilmCircleView!=null)
        {
            mFilmCircleView.show();
        }

        if(null!=mTimeShiftBarLayout)
        {
            mTimeShiftBarLayout.setVisibility(View.VISIBLE);
        }
    }

    protected void hideBars()
    {
        super.hideBars();

        if(mFilmCircleView!=null)
        {
            mFilmCircleView.hide();
        }

        if(null!=mTimeShiftBarLayout)
        {
            mTimeShiftBarLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Back always opens the delete-all dialog.
     */
    protected void onBackPressed()
    {
        showDeleteAllDialog();
    }

    /**
     * Left empty, so best-shot switching does nothing on this page.
     */
    protected void onBestShotSwitch()
    {
        //Override the interface
    }

    public void onCreate(Bundle data, Bundle restoreState)
    {
        super.onCreate(data, restoreState);
        // False only when launched from the camera, which makes waitForImageAllReady poll for the
        // camera's release notice.
        mHasReceivedIntentFromApp = !mUtils.isLaunchedFromCamera();
    }

    /**
     * When mShowSelectionAll is false, leaving the page calls onSelectionSwitch and then pauses
     * the film circle; neither happens before the film circle exists.
     */
    public void onPause()
    {
        super.onPause();

        if(null != mFilmCircleView)
        {
            if(mShowSelectionAll == false)
            {
                onSelectionSwitch();
            }

            mFilmCircleView.pause();
        }
    }

    /**
     * The first resume builds the film circle, then the button bar that depends on it, shows the
     * bars and applies orientation with a null config. Later resumes only restart the film circle
     * and restore bar visibility from mShowBars.
     */
    protected void onResume()
    {
        super.onResume();

        if(null == mFilmCircleView)
        {
            initFilmCircleView();

            //Init or Update the button-layout...
            initTimeShiftButtonLayout();

            onUserInteraction();

            onConfigurationChanged(null);
        }
        else
        {
            mFilmCircleView.resume();

            if(mShowBars)
            {
                showBars();
            }
            else
            {
                hideBars();
            }
        }
    }

    /**
     * Releases the film circle and the beauty view before the base teardown.
     */
    protected void onDestroy()
    {
        if(mFilmCircleView!=null)
        {
            mFilmCircleView.onDispatch();
        }
        mFilmCircleView = null;

        if(mSettingBeautyView!=null)
        {
            mSettingBeautyView.onDispatch();
            mSettingBeautyView = null;
        }

        super.onDestroy();
    }

    /**
     * Opens the save dialog when at least one item is checked; otherwise the base class handles
     * the click.
     */
    public void _onSaveClick()
    {
        if(null!=mFilmCircleView && null!=mMediaSet && mMediaSet.hasSelectedItem())
        {
            showSaveDialog();
        }
        else
        {
            super._onSaveClick();
        }
    }

    /**
     * The wait dialog is shown first and dismissed here only when the task could not be started;
     * otherwise it stays up while mDoneTask runs.
     */
    protected void onDone()
    {
        // Show "Waiting" message while the done task runs.
        mFakeWaitAlertDialog = showWaitAlertDialog(mActivity, com.teltario.commonui.R.string.wait);
        if(!processingWorkerThread(mDoneTask))
        {
            dismissWaitAlertDialog(mFakeWaitAlertDialog);
        }
    }

    /**
     * Saves all files through saveAllFileTask(false), then copies the best shot, falling back to
     * the current shot when no best copy was made. The result is OK with the copied path in
     * FILE_PATH, or CANCELED with a null path, and message 101 then goes to mActionHandler.
     */
    protected Runnable mDoneTask = new Runnable()
    {
        public void run()
        {
            boolean result = false;
            Intent data = null;
            String filePath = null;

            saveAllFileTask(false);
            filePath = saveBestPhoto();
            if(filePath==null)
            {
                filePath = saveActivePhoto();
            }

            data = new Intent();
            data.putExtra("FILE_PATH", filePath);
            result = (filePath!=null);
            setStateResult( result?Activity.RESULT_OK:Activity.RESULT_CANCELED, data);
            Log.w("BurstViewer", "main page, mDoneTask nofity finished, path=" + ((filePath == null) ? "null":filePath));

            Message msg = new Message();
            msg.what = 101;
            mActionHandler.sendMessage(msg);
        }
    };

    /**
     * Marks storage as gone, so waitForImageAllReady returns false. Only a call made while
     * mBackKeyPressed is 0 goes on; the others just log. That call starts the save-all task from
     * mHandler, with a wait dialog that is dismissed if the task cannot start.
     */
    protected void onRemoveStorage()
    {
        mStorageNotExist = true;

        if(mBackKeyPressed != 0)
        {
            Log.d("BurstViewer", "timeshift, onRemoveStorage; mBackKeyPressed is NOT 0, mBackKeyPressed=" + mBackKeyPressed);
            return;
        }
        else
        {
            mBackKeyPressed ++;
        }

        mHandler.post(new Runnable()
        {
            public void run()
            {
                // Show "Waiting" message while all files are saved.
                mFakeWaitAlertDialog = showWaitAlertDialog(mActivity, com.teltario.commonui.R.string.wait);
                if(!processingWorkerThread(mSaveAllFileTask))
                {
                    dismissWaitAlertDialog(mFakeWaitAlertDialog);
                }
            }
        });
    }

    /**
     * Adds two checks to the base result. When launched from the camera, it polls the camera
     * notify state every 100 ms; a removed storage always forces false.
     */
    boolean waitForImageAllReady()
    {
        boolean result = super.waitForImageAllReady();

        if(mHasReceivedIntentFromApp==false)
        {
            boolean testThisInMainThread = false;

            if(Looper.myLooper() == Looper.getMainLooper())
            {
                testThisInMainThread = true;
            }

            if(testThisInMainThread==true)
            {
                Log.w("BurstViewer", "time page, waitForImageAllReady; Called by main-thread...");
            }

            // count++ is tested before it increments, so without the notice the loop sleeps
            // retry+1 times: 16 tries (about 1.6 s) on the main thread and 151 (about 15.1 s)
            // elsewhere.
            int retry = testThisInMainThread?15:150;
            int count=0;

            while(true)
            {
                Log.v("BurstViewer", "time page, waitForImageAllReady, wait for RELEASE_FINISH Intent. count="+count);

                try
                {
                    Thread.sleep(100);
                }
                catch(Exception e)
                {

                }

                mHasReceivedIntentFromApp = CameraNotifyReceiver.isCameraNotifyClose(mActivity);
                if(mHasReceivedIntentFromApp==true || count++>=retry)
                {
                    break;
                }
            }

            // The notify info is reset whether or not the notice came. The flag keeps the outcome,
            // so once it is true, later calls skip the polling.
            CameraNotifyReceiver.resetCameraNotifyInfo(mActivity);

            if(!mHasReceivedIntentFromApp)
            {
                Log.e("BurstViewer", "time page, waitForImageAllReady; WARNING! reach the retry count," +
                           "but we have not received RELEASE_FINISH Intent...");
            }
        }

        if(mStorageNotExist)
        {
            result = false;
        }

        return result;
    }

    /**
     * The best button jumps to the best-shot slot and lights only if that selection succeeds, and
     * does nothing while no best shot is known. The done button starts onDone.
     */
    public void onClick(View component)
    {
        switch (component.getId())
        {
            case com.teltario.commonui.R.id.burst_time_shift_best:
            {
                if(mBestShotFileIndexValue>=0)
                {
                    boolean selected = onSlotSelected(mBestShotFileIndexValue, mUtils.getMediaItemCount());
                    if(selected==true)
                    {
                        mTimeShiftBestButton.setSelected(true);
                    }
                }
            }
            break;

            case com.teltario.commonui.R.id.burst_time_shift_done:
            {
                onDone();
            }
            break;
        }
    }

    /** Override the parent's method */
    protected void deleteFileAndUpdateDBTask()
    {
        mRegularDestory = true;
        if(null != mFilmCircleView && mMediaSet != null)
        {
            // If the images are not all ready, or storage was removed, the wait dialog is closed
            // and the activity finishes without deleting anything.
            if(!waitForImageAllReady())
            {
                dismissWaitAlertDialog(mFakeWaitAlertDialog);

                mActivity.finish();
                return;
            }

            try
            {
                //Remove all the files
                try
                {
                    // Deletes each file by index up to the media-set count. An exception stops the
                    // loop and leaves the later files, but the finally block still tries the
                    // folder.
                    for(int i=0;i<mMediaSet.getMediaItemCount();i++)
                    {
                        deleteFile(mFilePathSet.get(i).toString());
                    }
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
            finally
            {
                // File.delete removes a directory only when it is empty, so the folder stays if
                // any file remains.
                File folder = new File(mUtils.getBurstFolderName());
                folder.delete();
            }

            super.deleteFileAndUpdateDBTask();
        }
    }

    protected String saveActivePhoto()
    {
        String path = null;
        File file = null;

        // Only a valid index into mFilePathSet is saved; otherwise it logs both values and returns
        // null.
        if(0<=mCurrentIndex && mFilePathSet.size()>mCurrentIndex)
        {
            file = new File(mFilePathSet.get(mCurrentIndex).toString());
            path = savePhoto(file);
        }
        else
        {
            Logg.e("BurstViewer", "timeshift page, saveActivePhoto; mCurrentIndex=%d, mFilePathSet.size=%d", mCurrentIndex, mFilePathSet.size());
        }

        return path;
    }

    protected String saveBestPhoto()
    {
        String path = null;
        File file = null;

        // The best shot is copied only while the best button is lit, that is, when the user is on
        // the best slot; otherwise the null result lets mDoneTask fall back to the current photo.
        if(mBestShotFileIndexValue>=0 && mTimeShiftBestButton.isSelected())
        {
            file = new File(mFilePathSet.get(mBestShotFileIndexValue).toString());
            path = savePhoto(file);
        }

        return path;
    }

    /**
     * Copies the file under the same name into mUtils' storage path, inserts its content values at
     * IMAGE_URI and broadcasts the new URI. Returns the copy's path, or null when the source is
     * missing or any copy or insert step throws.
     */
    protected String savePhoto(File file)
    {
        if(null!=file && file.exists())
        {
            Log.w("BurstViewer", "timeshift page, saveBestPhoto file=" + file.toString());

            String fileName = file.getName();
            String storePath = mUtils.getStoragePath() + fileName;
            File saveFile = new File(storePath);
            if(null != saveFile)
            {
                try
                {
                    // If opening the output fails, the input channel is closed before the
                    // exception is rethrown to the outer catch; past that point the finally block
                    // closes both channels.
                    FileChannel srcChannel = new FileInputStream(file).getChannel();
                    FileChannel dstChannel;
                    try
                    {
                        dstChannel = new FileOutputStream(saveFile).getChannel();
                    }
                    catch (Exception ex)
                    {
                        srcChannel.close();
                        throw ex;
                    }
                    try
                    {
                        dstChannel.transferFrom(srcChannel, 0, srcChannel.size());
                        // A null ContentValues still counts as success: the copy is kept and its
                        // path returned, with no media-store row added.
                        ContentValues values = getContentValue(saveFile);
                        {
                            if(null != values)
                            {
                                Uri contentUri = mActivity.getContentResolver().insert(IMAGE_URI, values);
                                BurstUtils.broadcastNewPicture(mActivity, contentUri);
                            }
                        }
                    }
                    catch (Exception ex)
                    {
                        Log.e("BurstViewer", "timeshift page, saveBestPhoto failed to cp", ex);
                        return null;
                    }
                    finally
                    {
                        srcChannel.close();
                        dstChannel.close();
                    }
                }
                catch (Exception ex)
                {
                    Log.e("BurstViewer", "timeshift page, saveBestPhoto failed to create channel", ex);
                    return null;
                }

                return saveFile.getPath();
            }
        }

        return null;
    }
}
