/*
 * Shows burst images as a circular picker drawn by a TimeShiftPieRenderer on the activity's render
 * overlay. The constructor gives one starting item a view state. Then initPieBar looks up the
 * rotate layout and the overlay, builds the renderer with a FilmCircleController and
 * PreviewGestures around it, and makes them visible. Renderer touch callbacks go to private
 * handlers; a tap rewrites view state and checked flags across the media set and reports the
 * checked count to the FilmView.Listener. onDispatch releases the renderer and controller and
 * clears the shared references, so methods that read mUtils, mMediaSet or mActivity belong before
 * it.
 */
package com.teltario.camera.burst;

import android.util.Log;
import android.view.View;

import com.android.gallery3d.glrenderer.NinePatchTexture;
import com.android.gallery3d.ui.UserInteractionListener;
import com.teltario.camera.burst.pie.PieRenderer;
import com.teltario.camera.burst.pie.PreviewGestures;
import com.teltario.camera.burst.pie.RenderOverlay;
import com.teltario.camera.burst.pie.TimeShiftPieRenderer;
import com.teltario.camera.component.RotateLayout;
import com.teltario.commonui.R;

public class FilmCircleView implements com.android.gallery3d.ui.UserInteractionListener {

    protected BurstMediaSet mMediaSet = null;
    protected AbstractGalleryActivity mActivity = null;
    protected BurstUtils mUtils = null;
    protected AsusBurstPage mPhotoPage = null;

    protected FilmView.Listener mListener = null;
    protected FilmView.onScrollListener mScrollListener = null;
    protected UserInteractionListener mUIListener = null;

    protected NinePatchTexture mBackgroundTexture = null;

    protected RenderOverlay mRenderOverlay = null;
    protected TimeShiftPieRenderer mPieRenderer = null;
    protected PreviewGestures mGestures = null;
    protected FilmCircleController mFilmCircleController = null;

    protected RotateLayout mRenderRotateLayout = null;

    private boolean mEnabled = true;

    public FilmCircleView(AbstractGalleryActivity context, AsusBurstPage page,
            BurstMediaSet mediaSet, Config.PhotoPage config) {

        mMediaSet = mediaSet;
        // mUtils and mMediaSet have to be set before the init methods below, which read the item
        // count and, in time-shift mode, the time-shift count.
        mUtils = context.getBurstUtils();
        // init MediaSet States
        if (mUtils.isNormalBurstMode()) {
            initMediaSetForNormalBurst();
        } else {
            initMediaSetForTimeShift();
        }
        // Both are assigned before initPieBar, which calls findViewById on mActivity and
        // isLandscape on mPhotoPage.
        mActivity = context;
        mPhotoPage = page;

        initPieBar(mediaSet);
    }

    /**
     * The renderer is released before the controller that was built on it. The overlay, gestures
     * and rotate layout keep their references, so a later initPieBar call skips its setup block.
     */
    public void onDispatch() {
        if (mPieRenderer != null) {
            mPieRenderer.onDispatch();
        }
        mPieRenderer = null;
        if (mFilmCircleController != null) {
            mFilmCircleController.onDispatch();
        }
        mFilmCircleController = null;
        mMediaSet = null;
        mUtils = null;
        mActivity = null;
        mPhotoPage = null;
    }

    /**
     * With a time-shift count of 5 and 8 items, item index 5 (the sixth) gets view state 1; with
     * exactly 5 items nothing changes.
     */
    protected void initMediaSetForTimeShift() {
        if (mMediaSet != null) {
            // Acts only when the item count exceeds the time-shift count. Otherwise no view state
            // is changed here.
            if (mMediaSet.getMediaItemCount() > mUtils.getTimeShiftItemCount()) {
                int presentItemIndex = mUtils.getTimeShiftItemCount();
                BurstImage item = mMediaSet.get(presentItemIndex);
                item.setViewState(1);
            }
        }
    }

    /**
     * Gives the first item view state 1, the value FilmStripView names ITEM_SHOW; a null or empty
     * set is left as is.
     */
    protected void initMediaSetForNormalBurst() {
        if (mMediaSet != null) {
            if (mMediaSet.getMediaItemCount() > 0) {
                BurstImage item = mMediaSet.get(0);
                item.setViewState(1);
            }
        }
    }

    /**
     * The setup block runs only while mRenderOverlay is still null, so repeat calls only call
     * show(). The overlay found by R.id.render_overlay is used without a null check, so the layout
     * must contain it. The renderer is built before the controller and gestures because both take
     * it as an argument.
     */
    protected void initPieBar(BurstMediaSet set) {
        Log.v("BurstViewer", "circle view, initCircleBar");

        if (mRenderOverlay == null) {

            mRenderRotateLayout = (RotateLayout)mActivity
                    .findViewById(R.id.render_overlay_rotationlayout);
            if (mRenderRotateLayout != null) {
                // Rotation is 0 in landscape and 270 in portrait; onOrientationChanged applies the
                // same mapping.
                mRenderRotateLayout.onOrientationChange(mPhotoPage.isLandscape() ? 0 : 270);
                mRenderRotateLayout.setVisibility(View.VISIBLE);
            }

            mRenderOverlay = (RenderOverlay)mActivity.findViewById(R.id.render_overlay);

            if (mPieRenderer == null) {
                mPieRenderer = new TimeShiftPieRenderer(mActivity, mPhotoPage.isLandscape());
                mPieRenderer.setPieListener(mPieListener);
                // The renderer gets the same time-shift count that initMediaSetForTimeShift used
                // to pick the starting item.
                mPieRenderer.setTimeShiftCount(mUtils.getTimeShiftItemCount());
                mPieRenderer.setListener(new SlotViewforBurst.SimpleListener() {

                    @Override
                    public void onDown(int index) {
                        FilmCircleView.this.onDown(index);
                    }

                    @Override
                    public void onUp() {
                        FilmCircleView.this.onUp();
                    }

                    @Override
                    public void onSingleTapUp(int slotIndex) {
                        FilmCircleView.this.onSingleTapUp(slotIndex);
                    }

                    @Override
                    public void onLongTap(int slotIndex) {
                        FilmCircleView.this.onLongTap(slotIndex);
                    }

                    @Override
                    public void onScrollPositionChanged(int position, int total) {
                        FilmCircleView.this.onScrollPositionChanged(position, total);
                    }
                });
                mRenderOverlay.addRenderer(mPieRenderer);
            }

            if (mFilmCircleController == null) {
                mFilmCircleController = new FilmCircleController(mActivity, mPieRenderer, set);
            }

            if (mGestures == null) {
                mGestures = new PreviewGestures(mActivity, mTapListener, mPieRenderer);
                mRenderOverlay.setGestures(mGestures);
            }

            mGestures.setZoomEnabled(false);
            mGestures.setRenderOverlay(mRenderOverlay);
            mRenderOverlay.requestLayout();
        }

        show();
    }

    public void setListener(FilmView.Listener listener) {
        mListener = listener;
    }

    public void setScrollListener(FilmView.onScrollListener listener) {
        mScrollListener = listener;
    }

    public void setUserInteractionListener(UserInteractionListener listener) {
        mUIListener = listener;
    }

    /**
     * Reapplies the landscape-to-rotation mapping from initPieBar and passes the new orientation
     * to the renderer.
     */
    public void onOrientationChanged() {
        if (mRenderRotateLayout != null) {
            mRenderRotateLayout.onOrientationChange(mPhotoPage.isLandscape() ? 0 : 270);
        }
        if (mPieRenderer != null) {
            mPieRenderer.onOrientationChanged(mActivity, mPhotoPage.isLandscape());
        }
    }

    protected void onOrientationInvalidate() {
        if (mPieRenderer != null) {
            mPieRenderer.invalidate();
        }
    }

    public void show() {
        if (mRenderRotateLayout != null) {
            mRenderRotateLayout.setVisibility(View.VISIBLE);
        }
        // The overlay is toggled only together with the renderer, so before setup or after
        // onDispatch only the rotate layout changes.
        if (mRenderOverlay != null && mPieRenderer != null) {
            mRenderOverlay.setVisibility(View.VISIBLE);
            mPieRenderer.show(true);
        }
    }

    public void hide() {
        if (mRenderRotateLayout != null) {
            mRenderRotateLayout.setVisibility(View.GONE);
        }
        if (mRenderOverlay != null && mPieRenderer != null) {
            mRenderOverlay.setVisibility(View.GONE);
            mPieRenderer.hide();
        }
    }

    /**
     * Opening and closing the pie is accepted without any action.
     */
    protected PieRenderer.PieListener mPieListener = new PieRenderer.PieListener() {
        @Override
        public void onPieOpened(int centerX, int centerY) {
        }

        @Override
        public void onPieClosed() {
        }

    };

    /*
     * mTapListener: listen if there is tab in the preview overlay
     */
    protected PreviewGestures.SingleTapListener mTapListener = new PreviewGestures.SingleTapListener() {
        @Override
        public void onSingleTapUp(View view, int x, int y) {
        }
    };

    private void onDown(int index) {
        Log.d("BurstViewer", "circle view, onDown");
    }

    private void onUp() {
        Log.d("BurstViewer", "circle view, onUp");
    }

    /**
     * Only the timeline album mode edits item state; in any other mode the listener still gets the
     * slot, with a count of 0.
     */
    private void onSingleTapUp(int slotIndex) {
        Log.d("BurstViewer", "circle view, onSingleTapUp,slotIndex=" + slotIndex);
        long time = System.currentTimeMillis();
        int mSaveButtonValue = 0;

        if (mUtils.isAlbumViewTimeLine()) {
            for (int i = 0; i < mMediaSet.getMediaItemCount(); i++) {
                BurstImage item = mMediaSet.get(i);

                // An item that reports isViewShow is reset to state 0 and its checked flag
                // flipped, so the increment below leaves it at state 1; otherwise its state rises
                // by one, for example from 0 to 1.
                if (i == slotIndex) {
                    if (item.isViewShow()) {
                        //clear the state
                        item.setViewState(0);
                        item.setChecked(!item.isChecked());
                    }
                    int viewState = item.getViewState();

                    item.setViewState(++viewState);

                } else {

                    // All other items are reset and unchecked, so at most the tapped item stays
                    // checked and the count passed on is 0 or 1.
                    item.setViewState(0);
                    item.setChecked(false);
                }

                if (item.isChecked()) {
                    mSaveButtonValue++;
                }
            }

        }

        if (mListener != null) {
            // The listener's return value is not used here.
            mListener.onSlotSelected(slotIndex, mSaveButtonValue);
        }

        long endTime = System.currentTimeMillis();

        Log.d("BurstViewer", "circle view, onSingleTapUp,end;time="
                + (endTime - time));
    }

    /**
     * A long press is handled exactly as a single tap.
     */
    private void onLongTap(int slotIndex) {
        Log.d("BurstViewer", "circle view, onLongTap");
        onSingleTapUp(slotIndex);
    }

    private void onScrollPositionChanged(int position, int total) {
    }

    public void updateVisibleSlotPosition() {
    }

    public BurstMediaSet getMediaSet() {
        return mMediaSet;
    }

    /*
     * Implementation of UserInteractionListener
     */
    @Override
    public void onUserInteractionBegin() {
        // The scroll listener is told before the UI listener. Both setters must have been called
        // before any interaction, because neither field is checked for null.
        mScrollListener.onScrolled();

        mUIListener.onUserInteractionBegin();
    }

    @Override
    public void onUserInteractionEnd() {
        mUIListener.onUserInteractionEnd();
    }

    @Override
    public void onUserInteraction() {
        mUIListener.onUserInteraction();
    }

    /**
     * Forwards only while the controller exists, so it does nothing after onDispatch.
     */
    public void setFocusIndex(int slotIndex) {
        if (mFilmCircleController != null) {
            mFilmCircleController.setFocusIndex(slotIndex);
        }
    }

    public void setStartIndex(int slotIndex) {
    }

    /**
     * pause only hides, and resume leaves the view hidden; show() makes it visible again.
     */
    public void pause() {
        hide();
    }

    public void resume() {
    }

    /**
     * Stores the flag and forwards it to the renderer when one exists.
     */
    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
        if (mPieRenderer != null) {
            mPieRenderer.setEnabled(enabled);
        }
    }
}
