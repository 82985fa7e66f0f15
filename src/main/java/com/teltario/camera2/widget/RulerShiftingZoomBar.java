/*
 * Turns horizontal drags and flings on a scrolling ruler into zoom ratio requests. onTouchEvent
 * feeds every event to a GestureDetector, and on move events calls handleDrag. handleDrag
 * accumulates finger movement into dragRatio, a position along graduationView, then
 * setTargetUIZoomRatio turns that position into a clamped ratio and reports it to the listener.
 * Ratios applied from outside through setSelectedUIZoomRatio or setLensData scroll the bar so the
 * selected mark is centred; this is deferred through pendingCenter until layout gives real widths.
 * onFinishInflate binds the child views, and init must run before any touch because it creates the
 * detector and the flinger.
 */
package com.teltario.camera2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import app.camera.core.settings.CameraSettings;

import com.teltario.camera.R;

public class RulerShiftingZoomBar extends ScrollableBaseView {

    /**
     * Set when centring was requested before the bar could be measured. onLayout retries it.
     */
    private boolean pendingCenter = false;
    /**
     * Becomes true once a move passes touchSlop. Reset on down, up and cancel.
     */
    boolean dragging = false;
    /**
     * X of the last consumed touch, in pixels. It is not advanced before dragging starts, so the
     * slop test measures from the down point.
     */
    int lastTouchX = 0;

    private int touchSlop = 0;
    GestureDetector mGestureDetector;
    /**
     * Running position along graduationView. It is seeded with the selected mark's position on
     * ACTION_DOWN and moved opposite to the finger, or set directly by a fling.
     */
    float dragRatio = 0f;
    FlingRunnable flinger;

    // To make the graduation view center on our UI zoom ratio label when zoom ratio is minimum.
    RulerShiftingZoomBarGraduationFakeView leftFakeView;
    // To make the graduation view center on our UI zoom ratio label when zoom ratio is maximum.
    private RulerShiftingZoomBarGraduationFakeView rightFakeView;

    RulerShiftingZoomBarGraduationView graduationView;

    private RulerShiftingZoomBarListener listener = null;
    private RulerShiftingZoomBarLayout.DragHelper dragHelper = new ZoomBarDragHelper(this);
    private GestureDetector.SimpleOnGestureListener gestureListener = new ZoomBarGestureListener(this);

    public Float getActiveMaxUIZoomRatio() {
        return this.graduationView.getActiveMaxUIZoomRatio();
    }

    public Float getActiveMinUIZoomRatio() {
        return this.graduationView.getActiveMinUIZoomRatio();
    }

    public RulerShiftingZoomBarLayout.DragHelper getDragHelper() {
        return this.dragHelper;
    }

    public Float getExpandedWideLensMinUIZoomRatio() {
        return this.graduationView.getExpandedWideLensMinUIZoomRatio();
    }

    public Float getNonExpandedWideLensMinUIZoomRatio() {
        return this.graduationView.getNonExpandedWideLensMinUIZoomRatio();
    }

    public app.camera.core.lens.FieldOfView.Type getSelectedFOVType() {
        return this.graduationView.getSelectedFOVType();
    }

    public String getSelectedLensId() {
        return this.graduationView.getSelectedLensId();
    }

    public String getSelectedLensType() {
        return this.graduationView.getSelectedLensType();
    }

    public Float getSelectedUIZoomRatio() {
        return this.graduationView.getSelectedUIZoomRatio();
    }

    public interface RulerShiftingZoomBarListener {
        void onDragStart();

        void onRatioChanged(Float ratio);

        void onDragEnd();
    }

    public RulerShiftingZoomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The left fake view gets its width from the layout helper. Until both it and the bar have
     * nonzero width, scroll offsets computed from them would be wrong.
     */
    private boolean isMeasured() {
        return this.getVisibility() == VISIBLE
                && this.getWidth() != 0 && this.leftFakeView.getWidth() != 0;
    }

    /**
     * Removes the left padding view's width. For example, scroll x 700 with a 540-pixel fake view
     * gives graduation position 160.
     */
    private float toScrollX(float viewX) {
        return viewX - this.leftFakeView.getWidth();
    }

    private void notifyRatio(float ratio) {
        if (this.listener != null) {
            this.listener.onRatioChanged(ratio);
        }
    }

    /**
     * Clamps the graduation's answer into the active range: a target of 12 with max 10 becomes 10.
     * The listener is called only when the clamped value differs from the current selection,
     * compared with Float.equals. This method does not change graduationView's selection itself.
     */
    final void setTargetUIZoomRatio(float ratio) {
        Float targetZoomRatio = this.graduationView.getTargetUIZoomRatio(ratio);
        Float curZoomRatio = this.graduationView.getSelectedUIZoomRatio();

        Float allowedRatio = Math.max(Math.min(targetZoomRatio,
                this.graduationView.getActiveMaxUIZoomRatio()),
                this.graduationView.getActiveMinUIZoomRatio());
        if (!allowedRatio.equals(curZoomRatio)) {
            this.notifyRatio(allowedRatio);
        }
    }

    /**
     * The mark's x inside the content is the fake view width plus its graduation x. Subtracting
     * half the bar width gives the scroll that centres it, and subtracting the current scroll
     * gives the delta. For example, 540 + 200 − 540 = 200 with scrollX 50 gives a scroll of 150.
     */
    private void scrollToSelected(boolean smooth) {
        int scroll = (int) (this.leftFakeView.getWidth()
                + this.graduationView.getSelectedUIZoomRatioPosX() - this.getWidth() * 0.5f
                - this.getScrollX());
        if (smooth) {
            this.smoothScrollBy(scroll, this.getScrollY());
        } else {
            this.scrollBy(scroll, this.getScrollY());
        }
    }

    private void centerSelected(boolean smooth) {
        if (this.isMeasured()) {
            this.pendingCenter = false;
            this.scrollToSelected(smooth);
        } else {
            this.pendingCenter = true;
        }
    }

    /**
     * A rightward finger move (dx > 0) needs room toward the left of the selected mark, and a
     * leftward move needs room to the right. Once dragging, the move is consumed even when no
     * scroll is possible.
     */
    final boolean handleDrag(MotionEvent targetEvent) {
        int dx = (int) targetEvent.getX() - this.lastTouchX;
        float elementCenterX = this.graduationView.getSelectedUIZoomRatioPosX();
        boolean canScroll = dx > 0 && this.graduationView.canScrollToLeft(elementCenterX)
                || dx < 0 && this.graduationView.canScrollToRight(elementCenterX);
        // The slop distance is removed from the first step so the ruler doesn't jump. For example,
        // slop 8 and dx 20 leave a step of 12; the sign is kept because |dx| exceeds slop.
        if (!this.dragging && Math.abs(dx) > this.touchSlop) {
            int slop = this.touchSlop;
            this.dragging = true;
            dx = dx > 0 ? dx - slop : dx + slop;
        }

        if (this.dragging) {
            this.lastTouchX = (int) targetEvent.getX();
            if (canScroll) {
                this.dragRatio += -dx;
                this.setTargetUIZoomRatio(this.dragRatio);
            }
            return true;
        }

        return false;
    }

    public void init() {
        Context context = this.getContext();
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        this.mGestureDetector = new GestureDetector(context, this.gestureListener);
        this.flinger = new FlingRunnable(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.leftFakeView = this.findViewById(R.id.ruler_shifting_zoom_bar_graduation_left_fake_view);
        this.graduationView = this.findViewById(R.id.ruler_shifting_zoom_bar_graduation_view);
        this.rightFakeView = this.findViewById(R.id.ruler_shifting_zoom_bar_graduation_right_fake_view);
    }

    /**
     * A deferred centring is done without animation once layout has given real sizes.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (this.pendingCenter) {
            this.centerSelected(false);
        }
    }

    /**
     * A hidden bar swallows touches. The gesture detector sees every event before the drag
     * handling below.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.getVisibility() != VISIBLE) {
            return true;
        }

        this.mGestureDetector.onTouchEvent(event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops the parent from stealing the horizontal drag. dragRatio restarts from the
                // current selection so each drag is relative to it.
                this.getParent().requestDisallowInterceptTouchEvent(true);
                this.dragging = false;
                this.lastTouchX = (int) event.getX();
                this.dragRatio = this.graduationView.getSelectedUIZoomRatioPosX();
                if (this.listener != null) {
                    this.listener.onDragStart();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                return this.handleDrag(event);
            // onDragEnd is sent even when the gesture never passed the slop.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                this.dragging = false;
                if (this.listener != null) {
                    this.listener.onDragEnd();
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * Must be called before the fake views are measured, or they keep their base width.
     */
    public void setLayoutHelper(LayoutHelper layoutHelper) {
        this.leftFakeView.setLayoutHelper(layoutHelper);
        this.rightFakeView.setLayoutHelper(layoutHelper);
    }

    public void setRulerShiftingZoomBarListener(RulerShiftingZoomBarListener listener) {
        this.listener = listener;
    }

    /**
     * Changes from outside are centred with a smooth scroll, while new lens data in setLensData
     * snaps into place.
     */
    public void setSelectedUIZoomRatio(Float ratio) {
        this.graduationView.setSelectedUIZoomRatio(ratio);
        this.centerSelected(true);
    }

    public void setLensData(CameraSettings settings, Float currentRatio, ZoomFormatter.RulerShiftingMode ratioFormatter) {
        this.graduationView.updateGraduation(settings, currentRatio, ratioFormatter);
        this.centerSelected(false);
    }

    /**
     * Drives an OverScroller by reposting itself on the bar each frame until computeScrollOffset
     * reports the fling is finished.
     */
    class FlingRunnable implements Runnable {

        private final OverScroller scroller;
        private int currentX;

        FlingRunnable(Context context) {
            this.scroller = new OverScroller(context);
        }

        /**
         * Scroller x is converted to a graduation position and sent through the same ratio path as
         * a drag. It is skipped only when the selected mark can move in neither direction.
         */
        private void applyScrollX(int scrollX) {
            float actualOldRatio = RulerShiftingZoomBar.this.graduationView.getSelectedUIZoomRatioPosX();
            float ratio = RulerShiftingZoomBar.this.toScrollX(scrollX);
            boolean canScroll = RulerShiftingZoomBar.this.graduationView.canScrollToLeft(actualOldRatio)
                    || RulerShiftingZoomBar.this.graduationView.canScrollToRight(actualOldRatio);
            if (canScroll) {
                RulerShiftingZoomBar.this.dragRatio = ratio;
                RulerShiftingZoomBar.this.setTargetUIZoomRatio(RulerShiftingZoomBar.this.dragRatio);
            }
        }

        /**
         * min and max bound the scroller's x. Vertical velocity and overscroll are zero.
         */
        public void fling(float viewportStart, int velocityX, int min, int max) {
            this.currentX = (int) viewportStart;
            this.scroller.fling(this.currentX, 0, velocityX, 0, min, max, 0, 0);
            RulerShiftingZoomBar.this.post(this);
        }

        @Override
        public void run() {
            if (this.scroller.computeScrollOffset()) {
                int newX = this.scroller.getCurrX();
                this.applyScrollX(newX);
                this.currentX = newX;
                RulerShiftingZoomBar.this.post(this);
            }
        }
    }
}
