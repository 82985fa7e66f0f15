/*
 * Runs the burst photo review page on top of AsusBurstPage by adding a film strip of the burst
 * shots and keeping it in step with the current photo, the selection and the best-shot mode. The
 * strip is built in initFilmStripView on resume, laid out just above the burst buttons, and
 * paused, removed and nulled on pause, so the other methods check mFilmStripView for null before
 * using it. The data listener moves focus and the per-item view state as photos change. The save
 * and delete paths read each item's checked flag to decide which burst files are kept, added to
 * the media store or deleted.
 */
package com.teltario.camera.burst;

import android.content.ContentValues;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.android.gallery3d.ui.GLRootView;
import com.teltario.commonui.R;

import java.io.File;

public class BurstPage extends AsusBurstPage {
    /**
     * Null between onPause and the next onResume, and again after onDestroy; every use below is
     * guarded by a null check for that reason.
     */
    private FilmStripView mFilmStripView;

    @Override
    protected void onLayoutWidthBundle(boolean changed, int left, int top, int right,
            int bottom, Bundle data) {
        super.onLayoutWidthBundle(changed, left, top, right, bottom, data);
        // Stays 0 when there is no strip, so callers reading the bundle see a zero-height strip.
        int measuredFilmStripHeight = 0;
        if (mFilmStripView != null) {
            // Width is forced to the page width; a height spec of 0 is UNSPECIFIED, so the strip
            // reports its own preferred height.
            mFilmStripView.measure(View.MeasureSpec.makeMeasureSpec(
                    right - left, View.MeasureSpec.EXACTLY), 0);
            measuredFilmStripHeight = mFilmStripView.getMeasuredHeight();
            int burstButtonHeight = mActivity.getAndroidContext().getResources().
                    getDimensionPixelSize(R.dimen.burst_button_height);
            // Places the strip directly above the burst button row, in page-relative coordinates.
            // Example: page height 1920, strip 200, button 150 gives top 1920-200-150=1570 and
            // bottom 1770.
            mFilmStripView.layout(0, bottom - top - measuredFilmStripHeight -
                    burstButtonHeight, right - left, bottom - top - burstButtonHeight);
        }
        data.putInt("measure_film_strip_height", measuredFilmStripHeight);
    }

    /**
     * Builds a new strip over mMediaSet, registers this page for its item, scroll and
     * user-interaction callbacks, and adds it to the root pane.
     */
    protected void initFilmStripView() {
        Config.PhotoPage config = Config.PhotoPage.get(mActivity);
        mFilmStripView = new FilmStripView(
                mActivity, this, mMediaSet, config);
        mRootPane.addComponent(mFilmStripView);
        mFilmStripView.setListener(this);
        mFilmStripView.setScrollListener(this);
        mFilmStripView.setUserInteractionListener(this);
        // Focus and start both follow mCurrentIndex, so a strip rebuilt on resume opens on the
        // photo that was showing before the pause.
        mFilmStripView.setFocusIndex(mCurrentIndex);
        mFilmStripView.setStartIndex(mCurrentIndex);
        mRootPane.requestLayout();
        // Only resumed at once if the page is already active; otherwise it waits for onResume.
        if (mIsActive) {
            mFilmStripView.resume();
        }
        if(mShowBars == false){
            // GL view visibility: 1 hides the film strip
            mFilmStripView.setVisibility(1);
        }
        Config.PhotoPage.get(mActivity);
    }

    /**
     * Handed to the data adapter through getAlbumDataListener; it keeps the strip focus,
     * mCurrentIndex, the view states and the index text in line with the adapter.
     */
    protected AsusBurstDataAdapter.DataListener mDataListener = new AsusBurstDataAdapter.DataListener() {

        @Override
        public void onPhotoChanged(int index, ImageKey item) {
            Log.d("BurstViewer", " burst page, onPhotoChanged,index=" + index);
            if (mFilmStripView != null && mMediaSet != null) {
                        mFilmStripView.setFocusIndex(index);
                        // In best-shot view the incoming index is a position in the best-shot
                        // list, so mBestShotFileIndex maps it and its neighbours to real media-set
                        // positions.
                        if (mUtils.isBestShotEnabled() && !mUtils.isAlbumViewTimeLine()) {
                            mCurrentIndex = mBestShotFileIndex.get(index).intValue();
                            // Only the two neighbours are reset to view state 0, not the whole
                            // set, before the new current item gets state 1.
                            boolean lock_index = index - 1 < 0;
                            if (!lock_index) {
                                mMediaSet.get(mBestShotFileIndex.get(index - 1))
                                        .setViewState(0);
                            }
                            // The upper bound is taken from mFilePathSet, the full list of burst
                            // files.
                            lock_index = index + 1 > mFilePathSet.size() - 1;
                            if (!lock_index) {
                                mMediaSet.get(mBestShotFileIndex.get(index + 1))
                                        .setViewState(0);
                            }
                            mMediaSet.get(mCurrentIndex).setViewState(1);
                        } else {
                            mCurrentIndex = index;
                            if (mMediaSet != null && mFilmStripView != null) {
                                boolean lock_index = index - 1 < 0;
                                if (!lock_index) {
                                    mMediaSet.get(index - 1).setViewState(0);
                                }
                                lock_index = index + 1 > mFilePathSet.size() - 1;
                                if (!lock_index) {
                                    mMediaSet.get(index + 1).setViewState(0);
                                }
                                mMediaSet.get(mCurrentIndex).setViewState(1);
                            }
                        }
                        if (mIndexText != null) {
                            // Shown one-based: index 2 of 10 files reads "3 / 10".
                            mIndexText.setText((index + 1) + " / " + mFilePathSet.size());
                        }
                }

        }

        @Override
        public void onLoadingFinished(boolean loadingFailed) {
            GalleryUtils.setSpinnerVisibility(mActivity, false);
            // After loading, the page either shows the current item or, when nothing loaded and
            // the page is active, closes itself.
            if (!mModel.isEmpty()) {
                BurstMediaItem photo = mModel.getCurrentMediaItem();
                if (photo != null)
                    updateCurrentPhoto(photo);
            } else if (mIsActive) {
                mActivity.getStateManager().finishState(BurstPage.this);
            }
        }

        @Override
        public void onLoadingStarted() {
            GalleryUtils.setSpinnerVisibility(mActivity, true);
        }

    };

    @Override
    protected AsusBurstDataAdapter.DataListener getAlbumDataListener() {
        return mDataListener;
    }

    @Override
    protected void updateButtonAndViewPosition(int checkboxvalue) {
        super.updateButtonAndViewPosition(checkboxvalue);
        if (mFilmStripView != null) {
            // A value of 1 checks every item and any other value unchecks them all; mSaveCounter
            // is reset to the item count only when checking.
            boolean checked = (1 == checkboxvalue) ? true : false;

            if(mMediaSet == null) return;
            for (int i = 0;i<mMediaSet.getMediaItemCount();i++){
                mMediaSet.get(i).setChecked(checked);
            }
            if(checked){
                mSaveCounter = mMediaSet.getMediaItemCount();
            }
            // Refreshes slot positions and the focus button so the strip redraws with the new
            // checked state.
            mFilmStripView.updateVisibleSlotPosition();
            mFilmStripView.updateFocusButton(checkboxvalue);
        }
        mRootPane.invalidate();
    }

    @Override
    protected void showBars() {
        super.showBars();
        if (mFilmStripView != null)
            mFilmStripView.show();
    }

    @Override
    protected void hideBars() {
        super.hideBars();
        if (mFilmStripView != null)
            mFilmStripView.hide();
    }

    @Override
    protected boolean isBackPressedDismissView() {
        // With a strip present, back is always consumed: the cancel dialog if something is
        // selected, otherwise the delete-all dialog.
        if (mFilmStripView != null) {
            if (mMediaSet != null && mMediaSet.hasSelectedItem()) {
                showCancelDialog();
            } else {
                showDeleteAllDialog();
            }
            return true;
        }
        return false;
    }

    @Override
    protected void onBestShotSwitch() {
        if (mUtils.isBestShotEnabled()) {
            // Stays 0 for the timeline view, which starts at the first file.
            int index = 0;

            // Toggles between the timeline and best-shot views; calling this twice returns to the
            // view it started in.
            if (mUtils.isAlbumViewTimeLine()) {
                mUtils.setAlbumViewType(BurstUtils.AlbumView.BESTSHOT);
            } else {
                mUtils.setAlbumViewType(BurstUtils.AlbumView.TIMELINE);
            }
            if (mUtils.isAlbumViewBestShot()) {
                // The first best-shot entry becomes the current item, or 0 if there are no best
                // shots.
                index = mBestShotFileIndex.isEmpty() ? 0 : mBestShotFileIndex.get(0);
            }

            if (mFilmStripView != null && mMediaSet != null) {
                // Copy viewStates set by callback
                mMediaSet.get(index).setViewState(1);

                // Clears every item other than the chosen one so exactly one item has view state
                // 1.
                for (int i = 0; i < mMediaSet.getMediaItemCount(); i++) {
                    if(i == index) continue;
                    else mMediaSet.get(i).setViewState(0);
                }
            }

            mModel.updateCurrentIndexBySwitchButton();
            if (mIndexText != null)
                mIndexText.setText("1 / " + mFilePathSet.size());

            if (mFilmStripView != null) {
                mFilmStripView.setFocusIndex(0);
                mFilmStripView.onSlotViewChanged();
            }

            // The canvas reset is done while holding the GL render-thread lock.
            mActivity.getGLRoot().lockRenderThread();
            ((GLRootView) mActivity.getGLRoot()).resetCanvas();
            mActivity.getGLRoot().unlockRenderThread();

            mRootPane.invalidate();

            // Reloads at the index the model chose after the switch.
            mModel.moveTo(mModel.getCurrentIndex());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mFilmStripView != null) {
            // A running worker thread means a save or delete is still using the check states, so
            // they are left alone.
            boolean isThreadAlive = mWorkerThread == null ? false : mWorkerThread.isAlive();
            if (isThreadAlive) {
                Log.d("BurstViewer", "mWorkerThread is alive do not clear mediaSet image check status");
            } else {
                // Going back to timeline and reversing the selection state leaves the page in its
                // default mode for the next resume.
                if (mUtils.isAlbumViewBestShot()) {
                    onBestShotSwitch();
                }

                if (!mShowSelectionAll) {
                    onSelectionSwitch();
                }
            }
            mFilmStripView.pause();
            mRootPane.removeComponent(mFilmStripView);
            // Dropping the strip forces onResume to build a fresh one through initFilmStripView.
            mFilmStripView = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mFilmStripView != null) {
            mFilmStripView.resume();
        }else{
            initFilmStripView();
        }
        onUserInteraction();
    }

    @Override
    protected void onDestroy() {
        mFilmStripView = null;
        super.onDestroy();
    }

    @Override
    public void _onSaveClick() {
        if (mFilmStripView != null) {
            // All items selected saves straight away on the worker thread; a partial selection
            // asks first through the save dialog.
            if (mMediaSet != null && mMediaSet.isAllItemSelected()) {
                Log.d("BurstViewer", " burst page, _onSaveClick");
                processingWorkerThread(mSaveAllFileTask);
                return;
            } else if (mMediaSet != null && mMediaSet.hasSelectedItem()) {
                showSaveDialog();
                return;
            }
        }
        // Also reached when there is no strip or no media set.
        super._onSaveClick();
    }

    @Override
    protected void deleteFileAndUpdateDBTask() {
        Log.d("BurstViewer", " burst page, deleteFileAndUpdateDBTask");
        // Set before any early return, so it is already set when the page finishes for a timeout
        // below.
        mRegularDestory = true;
        if (mFilmStripView != null && mMediaSet != null) {
            // If the images are not all ready, the activity finishes without deleting or saving
            // anything.
            if (!waitForImageAllReady()) {
                dismissWaitAlertDialog(mFakeWaitAlertDialog);
                mActivity.finish();
                return;
            }

            try {
                if (mMediaSet.hasSelectedItem()) {
                    // With a counter of 1, kept files are moved into the storage path under their
                    // own name before being added to the media store; otherwise they are added
                    // where they are.
                    if (mSaveCounter == 1) {
                        for (int index = 0; index < mMediaSet.getMediaItemCount(); index++) {
                            if (!mMediaSet.get(index).isChecked()) {
                                deleteFile(mFilePathSet.get(index).toString());
                            } else {
                                File temp = new File(mFilePathSet.get(index).toString());
                                String burstFilePath = mUtils.getStoragePath() + temp.getName();
                                File mCopyFile = new File(burstFilePath);
                                temp.renameTo(mCopyFile);
                                ContentValues values = getContentValue(mCopyFile);
                                if (values != null) {
                                    Uri uri = mActivity.getContentResolver().insert(IMAGE_URI, values);
                                    BurstUtils.broadcastNewPicture(mActivity, uri);
                                }
                            }
                        }
                    } else {
                        Log.d("BurstViewer", " burst page, broadcastNewPicture enter");
                        for (int index = 0; index < mMediaSet.getMediaItemCount(); index++) {
                            if (!mMediaSet.get(index).isChecked()) {
                                deleteFile(mFilePathSet.get(index).toString());
                            } else {
                                File mCopyFile = new File(mFilePathSet.get(index).toString());
                                ContentValues values = getContentValue(mCopyFile);
                                if (values != null) {
                                    Uri uri = mActivity.getContentResolver().insert(IMAGE_URI, values);
                                    BurstUtils.broadcastNewPicture(mActivity, uri);
                                } else
                                    Log.d("BurstViewer", " burst page, burstpage boradcasting ContentValues values is null");

                            }
                        }
                        Log.d("BurstViewer", " burst page, broadcastNewPicture leave");
                    }
                } else {
                    // Nothing selected: every burst file is deleted.
                    for (int index = 0; index < mMediaSet.getMediaItemCount(); index++) {
                        deleteFile(mFilePathSet.get(index).toString());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs even if a file step throws; File.delete removes a directory only when it is
                // empty.
                File dir = new File(mUtils.getBurstFolderName());
                dir.delete();
            }
            // Skipped together with the base task when there is no strip or media set.
            dismissWaitAlertDialog(mFakeWaitAlertDialog);
            super.deleteFileAndUpdateDBTask();
        }
    }
}
