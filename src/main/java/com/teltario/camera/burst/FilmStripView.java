/*
 * Draws a strip of burst thumbnails as a GL view: an AsusBurstAlbumView fed by an
 * AsusBurstAlbumDataAdapter, placed inside configured margins over a nine-patch background. The
 * album view's touch callbacks come back to private handlers. These set the StripDrawer's pressed
 * highlight. On a tap they also rewrite view state and checked flags in the media set, move the
 * tapped slot and report the checked count to the FilmView.Listener, whose answer decides whether
 * the slot takes focus. Raw touches and becoming visible are reported as user interaction to the
 * scroll and UI listeners, which must be set before the view gets input.
 */
package com.teltario.camera.burst;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.android.gallery3d.anim.AlphaAnimation;
import com.android.gallery3d.glrenderer.GLCanvas;
import com.android.gallery3d.glrenderer.NinePatchTexture;
import com.android.gallery3d.ui.GLView;
import com.android.gallery3d.ui.MeasureHelper;
import com.android.gallery3d.ui.UserInteractionListener;
import com.teltario.commonui.R;

public class FilmStripView extends GLView implements
        com.android.gallery3d.ui.UserInteractionListener {

    public static int UNCHEKCED = 0;
    public static int CHEKCED = UNCHEKCED + 1;  //means checked

    /**
     * View-state values stored on BurstImage; onSingleTapUp raises a tapped item's state by one,
     * so ITEM_NONE becomes ITEM_SHOW.
     */
    public static int ITEM_NONE  = 0;   //not show
    public static int ITEM_SHOW = 1;  //means show
    public static int ITEM_CHECKED = 2;  //means show and checked

    protected BurstMediaSet mMediaSet = null;
    protected BurstUtils mUtils = null;

    protected FilmView.Listener mListener;
    protected FilmView.onScrollListener mScrollListener;
    protected UserInteractionListener mUIListener;

    protected StripDrawer mStripDrawer;
    protected AsusBurstAlbumView mAlbumView;
    protected AsusBurstAlbumDataAdapter mAlbumDataAdapter;
    protected NinePatchTexture mBackgroundTexture;

    protected AsusBurstPage mPhotoPage;

    /**
     * Vertical sizes in pixels from config: onMeasure adds the five bands into the height, and
     * onLayout places the album view in the content band.
     */
    private int mTopMargin;
    private int mMidMargin;
    private int mBottomMargin;
    private int mContentSize;
    private int mBarSize;
    private int mGripSize;
    /**
     * Horizontal inset applied to both sides of the album view in onLayout.
     */
    private int mAlbumViewShift;

    public FilmStripView(AbstractGalleryActivity activity,
                         AsusBurstPage page, BurstMediaSet mediaSet,
                         Config.PhotoPage config) {
        mUtils = activity.getBurstUtils();
        mMediaSet = mediaSet;
        if (mediaSet != null) {
            if (mediaSet.getMediaItemCount() > 0) {
                BurstImage item = mediaSet.get(0);
                item.setViewState(ITEM_NONE);
            }
        }
        // Item 0 ends in ITEM_SHOW. This line reads it without the checks above, so the set has to
        // be non-null and non-empty.
        mediaSet.get(0).setViewState(ITEM_SHOW);

        mTopMargin = config.filmstripTopMargin;
        mMidMargin = config.filmstripMidMargin;
        mBottomMargin = config.filmstripBottomMargin;
        mContentSize = config.filmstripContentSize;
        mBarSize = config.filmstripBarSize;
        mGripSize = config.filmstripGripSize;
        mAlbumViewShift = activity.getAndroidContext().getResources()
            .getDimensionPixelSize(R.dimen.filmstrip_leftandright_margin);

        mPhotoPage = page;

        mStripDrawer = new StripDrawer(activity);

        // Create album view.
        SlotViewforBurst.Spec spec = new SlotViewforBurst.Spec();
        // Slots are square, filmstripThumbSize on each side.
        spec.slotWidth = config.filmstripThumbSize;
        spec.slotHeight = config.filmstripThumbSize;
        mAlbumView = new AsusBurstAlbumView(activity, page, spec, config.filmstripThumbSize);
        mAlbumView.setOverscrollEffect(2);
        mAlbumView.setSelectionDrawer(mStripDrawer);
        mAlbumView.setListener(new SlotViewforBurst.SimpleListener() {

            @Override
            public void onDown(int index) {
                FilmStripView.this.onDown(index);
            }

            @Override
            public void onUp() {
                FilmStripView.this.onUp();
            }

            @Override
            public void onSingleTapUp(int slotIndex) {
                FilmStripView.this.onSingleTapUp(slotIndex);
            }

            @Override
            public void onLongTap(int slotIndex) {
                FilmStripView.this.onLongTap(slotIndex);
            }

            @Override
            public void onScrollPositionChanged(int position, int total) {
                FilmStripView.this.onScrollPositionChanged(position, total);
            }
        });
        // The album view reports interaction back through this class, which passes it on to the
        // scroll and UI listeners.
        mAlbumView.setUserInteractionListener(this);
        mAlbumDataAdapter = new AsusBurstAlbumDataAdapter(activity, mediaSet);
        addComponent(mAlbumView);
        mAlbumView.setModel(mAlbumDataAdapter);

        // Create background
        mBackgroundTexture = new NinePatchTexture(activity.getAndroidContext(),
                com.teltario.miniviewer.R.drawable.asus_bust_bg);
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

    public void show() {
        if (getVisibility() != VISIBLE) {
            // A null animation drops any fade still running from hide before the view becomes
            // visible again.
            startAnimation(null);
            setVisibility(VISIBLE);
        }
    }

    public void hide() {
        if (getVisibility() != INVISIBLE) {
            // Fades from full to zero alpha over 300 ms, while the visibility switches to
            // INVISIBLE right away.
            AlphaAnimation a = new AlphaAnimation(1, 0);
            a.setDuration(300);
            startAnimation(a);
            setVisibility(INVISIBLE);
        }
    }

    @Override
    protected void onVisibilityChanged(int visibility) {
        super.onVisibilityChanged(visibility);
        // Becoming visible counts as an interaction, so mUIListener is notified; it must be set
        // before the first show.
        if (visibility == VISIBLE) {
            onUserInteraction();
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // For example, margins 8, 4 and 8 with content 100 and bar 20 give a preferred height of
        // 140; the width comes from the spec.
        int heightPixels = mTopMargin + mContentSize + mMidMargin + mBarSize + mBottomMargin;
        MeasureHelper.getInstance(this)
                .setPreferredContentSize(View.MeasureSpec.getSize(widthSpec), heightPixels)
                .measure(widthSpec, heightSpec);
    }

    @Override
    protected void onLayout(
            boolean changed, int left, int top, int right, int bottom) {
        // The view is laid out again only when the bounds change. With a width of 1080 and a shift
        // of 40, the album view spans x 40 to 1040 and runs down from mTopMargin by mContentSize.
        if (changed) {
            mAlbumView.layout(mAlbumViewShift, mTopMargin, right - left - mAlbumViewShift,
                    mTopMargin + mContentSize);
        }
    }

    @Override
    protected boolean onTouch(MotionEvent event) {
        // Touches that reach this view itself are consumed rather than passed to views behind it.
        return true;
    }

    @Override
    protected boolean dispatchTouchEvent(MotionEvent event) {
        // DOWN and every MOVE begin an interaction, so the scroll listener hears onScrolled again
        // and again during a drag; UP and CANCEL end it. Normal dispatch to the album view follows
        // in every case.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                onUserInteractionBegin();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                onUserInteractionEnd();
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void render(GLCanvas canvas) {
        // The background fills the full bounds first, so the album view renders on top of it.
        mBackgroundTexture.draw(canvas, 0, 0, getWidth(), getHeight());
        super.render(canvas);
    }

    private void onDown(int index) {
        Log.d("BurstViewer", "flim view, onDown");
        // An index with no item passes null and false, the same values onUp uses to clear the
        // highlight.
        BurstImage item = mAlbumDataAdapter.get(index);
        ImageKey path = item == null ? null : item.getPath();
        boolean ischeked = (item == null) ? false : item.isChecked();

        mStripDrawer.setPressedPath(path, ischeked);
        mAlbumView.invalidate();
    }

    private void onUp() {
        Log.d("BurstViewer", "flim view, onUp");
        mStripDrawer.setPressedPath(null, false);
        mAlbumView.invalidate();
    }

    private void onSingleTapUp(int slotIndex) {
        Log.d("BurstViewer", "flim view, onSingleTapUp,slotIndex=" + slotIndex);
        Log.d("BurstViewer", "flim view, onSingleTapUp,start");
        long time = System.currentTimeMillis();
        int mSaveButtonValue = 0;

        // Timeline mode indexes the media set by slot; other modes first map the slot through
        // mPhotoPage.mBestShotFileIndex.
        if (mUtils.isAlbumViewTimeLine()) {
            for (int i = 0; i < mMediaSet.getMediaItemCount(); i++) {
                BurstImage item = mMediaSet.get(i);

                if (i == slotIndex) {
                    // An item that reports isViewShow is reset and its checked flag flipped, so
                    // the increment leaves it at ITEM_SHOW; otherwise its state rises by one.
                    if (item.isViewShow()) {
                        item.setViewState(ITEM_NONE);
                        item.setChecked(!item.isChecked());
                    }  //change the selected state
                    int viewState = item.getViewState();

                    item.setViewState(++viewState);
                } else {
                    // Other items only lose their view state and keep their checked flags, so the
                    // count covers every checked item in the set.
                    item.setViewState(ITEM_NONE);
                }

                if (item.isChecked()) {
                    mSaveButtonValue++;
                }
            }

            BurstImage item = mMediaSet.get(slotIndex);
            // A checked slot is reset and an unchecked one translated; the pressed highlight then
            // follows the tapped item.
            if (item.isChecked()) {
                mAlbumView.resetSlotPosition(slotIndex);
            } else {
                mAlbumView.translateSlotPosition(slotIndex);
            }
            mStripDrawer.setPressedPath(item.getPath(), item.isChecked());

        } else {

            // For example, if entry 2 of mBestShotFileIndex is 7, media item 7 is toggled while
            // slot 2 is the one moved and reported.
            int bestshotindex = mPhotoPage.mBestShotFileIndex.get(slotIndex);
            for (int i = 0; i < mMediaSet.getMediaItemCount(); i++) {
                BurstImage item = mMediaSet.get(i);
                if (i == bestshotindex) {
                    if (item.isViewShow()) {
                        item.setViewState(ITEM_NONE);
                        item.setChecked(!item.isChecked());
                    }

                    int viewState = item.getViewState();

                    item.setViewState(++viewState);
                } else {
                    item.setViewState(ITEM_NONE);
                }

                if (item.isChecked()) {
                    mSaveButtonValue++;
                }
            }

            BurstImage item = mMediaSet.get(bestshotindex);
            // Here the mapping is the reverse of timeline mode: a checked item translates its slot
            // and an unchecked one resets it.
            if (item.isChecked()) {
                mAlbumView.translateSlotPosition(slotIndex);
            } else {
                mAlbumView.resetSlotPosition(slotIndex);
            }
            mStripDrawer.setPressedPath(item.getPath(), item.isChecked());

        }

        // mListener must be set; the slot takes focus only when the listener returns true.
        if (mListener.onSlotSelected(slotIndex, mSaveButtonValue)) {
            mAlbumView.setFocusIndex(slotIndex);
        }

        long endTime = System.currentTimeMillis();

        Log.d("BurstViewer", "flim view, onSingleTapUp,end;time="
                + (endTime - time));
    }

    private void onLongTap(int slotIndex) {
        Log.d("BurstViewer", "flim view, onLongTap");
        // A long press behaves as a single tap.
        onSingleTapUp(slotIndex);
    }

    private void onScrollPositionChanged(int position, int total){
    }

    public void onSlotViewChanged() {
        Log.d("BurstViewer", "flim view, onSlotViewChanged");
        mAlbumView.onSlotViewChanged();
    }

    public void updateVisibleSlotPosition() {
        mAlbumView.updateVisibleSlotPosition();
    }

    public void updateFocusButton(int checkboxvalue) {
        // Indexes the media set directly by the focus index and applies the timeline positioning:
        // a checked item resets its slot and an unchecked one translates it.
        int slotIndex = mAlbumView.getFocusIndex();
        BurstImage item = mMediaSet.get(slotIndex);
        if (item.isChecked()) {
            mAlbumView.resetSlotPosition(slotIndex);
        } else {
            mAlbumView.translateSlotPosition(slotIndex);
        }
        mStripDrawer.setPressedPath(item.getPath(), item.isChecked());
    }

    /*
     * Implementation of UserInteractionListener
     */
    @Override
    public void onUserInteractionBegin() {
        // The scroll listener is told first, then the UI listener; neither field is checked for
        // null.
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

    public void setFocusIndex(int slotIndex) {
        mAlbumView.setFocusIndex(slotIndex);
        // Besides setting focus, scrolls the album view so the slot is on screen.
        mAlbumView.makeSlotVisible(slotIndex);
    }

    public void setStartIndex(int slotIndex) {
        mAlbumView.setStartIndex(slotIndex);
    }

    public void pause() {
        // The view and its data adapter are paused and resumed together.
        mAlbumView.pause();
        mAlbumDataAdapter.pause();
    }

    public void resume() {
        mAlbumView.resume();
        mAlbumDataAdapter.resume();
    }
}
