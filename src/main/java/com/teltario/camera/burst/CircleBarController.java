/*
 * Builds and drives a circular image selector for a burst group. The constructor marks a starting
 * image and turns the rotate layout to match the orientation. It then creates a BurstPieItem as a
 * renderer of the activity's RenderOverlay, a TimeShiftCircleBar on that item that adds one entry
 * per image, and a TouchGestureHandler as the overlay's touch receiver. Long taps end in
 * handleSingleTap, which updates flags and checked states and reports the count to the
 * SelectionListener. onDispatch releases the bars and the group, utility, activity and page
 * references.
 */
package com.teltario.camera.burst;

import android.util.Log;
import android.view.View;

import com.android.gallery3d.glrenderer.NinePatchTexture;
import com.android.gallery3d.ui.UserInteractionListener;
import com.teltario.camera.burst.pie.BurstPieItem;
import com.teltario.camera.burst.pie.PieCallback;
import com.teltario.camera.component.pie.PieListener;
import com.teltario.camera.burst.pie.RenderOverlay;
import com.teltario.camera.burst.pie.TouchGestureHandler;
import com.teltario.camera.component.RotateLayout;

public final class CircleBarController
implements UserInteractionListener {
    protected BurstImageGroup burstSet = null;
    protected AbstractGalleryActivity activity = null;
    protected BurstUtils mUtils = null;
    protected BurstMainPage mPhotoPage = null;
    protected SelectionListener selectionListener = null;
    protected BurstStateListener pressListener = null;
    protected UserInteractionListener interactionListener = null;
    protected NinePatchTexture glRoot = null;
    protected RenderOverlay renderOverlay = null;
    /**
     * The bar drawn on the overlay is also passed to TimeShiftCircleBar and TouchGestureHandler,
     * so all three act on one object.
     */
    protected BurstPieItem circleBar = null;
    protected TouchGestureHandler pieMenu = null;
    protected TimeShiftCircleBar timeShiftBar = null;
    protected RotateLayout rotateLayout = null;
    /**
     * Holds the last value given to setEnabled, which is also forwarded to circleBar when it
     * exists.
     */
    private boolean mEnabled = true;
    /**
     * Both adapters are created with this controller as their target as the object is built,
     * before the constructor body runs.
     */
    protected PieListener circleBarListener = new PieItemListenerAdapter(this);
    protected PieCallback pieMenuListener = new PieMenuListenerAdapter(this);

    /**
     * onUp and onDown only log and change no state.
     */
    static void access$2900(CircleBarController controller) {
        Log.d("BurstViewer", "circle view, onUp");
    }

    static void access$3000(CircleBarController controller, int index) {
        Log.d("BurstViewer", "circle view, onDown");
    }

    /**
     * A long tap is handled exactly as a single tap on the same index.
     */
    static void access$3200(CircleBarController controller, int index) {
        Log.d("BurstViewer", "circle view, onLongTap");
        controller.handleSingleTap(index);
    }

    public CircleBarController(AbstractGalleryActivity activity, BurstMainPage photoPage, BurstImageGroup burstSet) {
        this.burstSet = burstSet;
        this.mUtils = activity.getComponentProvider().getBurstUtils();
        // Picks the starting image. In normal capture it is the first image; otherwise it is the
        // image at getTimeShiftImageCount(). For example, count 3 with 10 images flags image 3,
        // while a group of 3 or fewer images gets no flag.
        if (this.mUtils.isNormalCapture()) {
            if (this.burstSet != null && this.burstSet.images.size() > 0) {
                this.burstSet.getImage(0).setFlag(1);
            }
        } else if (this.burstSet != null && this.burstSet.images.size() > this.mUtils.getTimeShiftImageCount()) {
            int pos = this.mUtils.getTimeShiftImageCount();
            this.burstSet.getImage(pos).setFlag(1);
        }
        this.activity = activity;
        this.mPhotoPage = photoPage;
        Log.v("BurstViewer", "circle view, initCircleBar");
        // renderOverlay starts null, so this setup always runs in the constructor, and each null
        // check below creates its object once.
        if (this.renderOverlay == null) {
            this.rotateLayout = (RotateLayout)(this.activity.findViewById(2131820650));
            if (this.rotateLayout != null) {
                // Rotation is 270 in portrait and 0 in landscape; onOrientationChanged applies the
                // same rule.
                this.rotateLayout.onOrientationChange(!this.mPhotoPage.isLandscape() ? 270 : 0);
                this.rotateLayout.setVisibility(View.VISIBLE);
            }
            
            this.renderOverlay = (RenderOverlay)this.activity.findViewById(2131820637);
            if (this.circleBar == null) {
                this.circleBar = new BurstPieItem(this.activity, this.mPhotoPage.isLandscape());
                this.circleBar.setPieListener(this.circleBarListener);
                // The scroll offset equals the time-shift image count, the same index that is
                // flagged above outside normal capture.
                this.circleBar.setScrollOffset(this.mUtils.getTimeShiftImageCount());
                this.circleBar.setPanelListener(new BurstPanelListener(this));
                this.renderOverlay.addRenderer(this.circleBar);
            }
            if (this.timeShiftBar == null) {
                // It is built after circleBar and after the starting flag is set, because its
                // constructor reads both the flags and the bar.
                this.timeShiftBar = new TimeShiftCircleBar(this.activity, this.circleBar, this.burstSet);
            }
            
            if (this.pieMenu == null) {
                this.pieMenu = new TouchGestureHandler(this.activity, this.pieMenuListener, this.circleBar);
                this.renderOverlay.addTouchReceiver(this.pieMenu);
            }
            this.pieMenu.resetScaleState(false);
            this.pieMenu.setOverlay(this.renderOverlay);
            // The handler gets the overlay after it is registered, and requestLayout makes the
            // overlay lay out its new renderer.
            this.renderOverlay.requestLayout();
            
        }
        // Ends by making everything visible, so a new controller starts out shown.
        this.show();
    }

    /**
     * Sub-bars are released before the references are nulled; every step is null-checked, so a
     * second call only clears the fields again.
     */
    public final void onDispatch() {
        if (this.circleBar != null) {
            this.circleBar.onDispatch();
        }
        this.circleBar = null;
        if (this.timeShiftBar != null) {
            this.timeShiftBar.onDispatch();
        }
        this.timeShiftBar = null;
        this.burstSet = null;
        this.mUtils = null;
        this.activity = null;
        this.mPhotoPage = null;
    }

    public final BurstImageGroup getImageGroup() {
        return this.burstSet;
    }

    public final void setSelectionListener(SelectionListener listener) {
        this.selectionListener = listener;
    }

    public final void setPressListener(BurstStateListener listener) {
        this.pressListener = listener;
    }

    
    public final void setInteractionListener(UserInteractionListener iListener) {
        this.interactionListener = iListener;
    }

    /**
     * Re-applies the rotation rule and rebuilds circleBar for the current orientation; it reads
     * mPhotoPage and activity, which onDispatch sets to null.
     */
    public final void onOrientationChanged() {
        if (this.rotateLayout != null) {
            this.rotateLayout.onOrientationChange(!this.mPhotoPage.isLandscape() ? 270 : 0);
        }
        if (this.circleBar != null) {
            this.circleBar.initWith(this.activity, this.mPhotoPage.isLandscape());
        }
    }

    protected final void invalidateCircleBar() {
        if (this.circleBar != null) {
            this.circleBar.invalidate();
        }
    }

    public final void show() {
        if (this.rotateLayout != null) {
            this.rotateLayout.setVisibility(View.VISIBLE);
        }
        // The overlay and the bar are toggled only together and both must exist; the rotate layout
        // is handled on its own.
        if (this.renderOverlay != null && this.circleBar != null) {
            this.renderOverlay.setVisibility(View.VISIBLE);
            this.circleBar.show(true);
        }
    }

    public final void hide() {
        if (this.rotateLayout != null) {
            // GONE takes the views out of layout as well as out of sight; pause goes through this
            // same path.
            this.rotateLayout.setVisibility(View.GONE);
        }
        if (this.renderOverlay != null && this.circleBar != null) {
            this.renderOverlay.setVisibility(View.GONE);
            this.circleBar.hide();
        }
    }

    /**
     * In timeline view, tapping a flagged image toggles its checked state. The tapped image's flag
     * goes up by one, and every other image is unflagged and keeps its checked state. selectNum
     * counts the checked images of the whole burst. Outside timeline view the listener still gets
     * selectNum 0.
     */
    final void handleSingleTap(int index) {
        long startTime = 0;
        int selectNum = 0;
        Log.d("BurstViewer", "circle view, onSingleTapUp,slotIndex=" + index);
        startTime = System.currentTimeMillis();
        // Relies on mUtils and burstSet, both of which onDispatch clears.
        if (this.mUtils.isTimelineView()) {
            for (int i = 0; i < this.burstSet.images.size(); i++) {
                BurstImage image = this.burstSet.getImage(i);
                // Trace with a flagged, unchecked image at index: the flag goes to 0, checked
                // becomes true, and then the flag becomes 1. On an image that is not flagged, only
                // the flag rises by one and checked stays as it was.
                if (i == index) {
                    if (image.isFlagged()) {
                        image.setFlag(0);
                        image.setChecked(!image.isChecked());
                    }
                    image.setFlag(image.getFlag() + 1);
                } else {
                    image.setFlag(0);
                }
                // Counting happens after the update, so the tapped image's new state is included.
                if (image.isChecked()) {
                    ++selectNum;
                }
            }
        }
        if (this.selectionListener != null) {
            this.selectionListener.onSelectionChanged(index, selectNum);
        }
        Log.d("BurstViewer", "circle view, onSingleTapUp,end;time=" + (System.currentTimeMillis() - startTime));
    }

    public final BurstImageGroup getBurstSet() {
        return this.burstSet;
    }

    @Override
    public final void onUserInteractionBegin() {
        // Forwards to the listener given to setInteractionListener.
        this.interactionListener.onUserInteractionBegin();
    }

    @Override
    public final void onUserInteraction() {
        this.interactionListener.onUserInteraction();
    }

    public final void setCurrentIndex(int index) {
        // Moves the time-shift bar's selection; the call is ignored once timeShiftBar is null.
        if (this.timeShiftBar != null) {
            this.timeShiftBar.setCurrentIndex(index);
        }
    }

    public final void pause() {
        this.hide();
    }

    public final void setEnabled(boolean enabled) {
        this.mEnabled = enabled;
        if (this.circleBar != null) {
            this.circleBar.setEnabled(enabled);
        }
    }
}
