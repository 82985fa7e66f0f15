/*
 * Hosts the ruler zoom bar together with its ratio text, and handles fading in, fading out and
 * auto-hiding. Touches that start inside the inner layout are passed to rulerBar after being
 * shifted into its coordinates. While a finger is down, the auto-hide timer is paused, and it is
 * re-armed for 2000 ms on release. show and hide cancel each other's animators and report
 * visibility changes to layoutListener. init must run after inflation: it takes the bar's drag
 * helper, initializes the bar, installs rulerListener and loads the fade timings.
 */
package com.teltario.camera2.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import app.camera.core.settings.CameraSettings;
import app.camera.core.util.AnimationUtil;

import com.teltario.camera.R;

public class RulerShiftingZoomBarLayout extends BaseRelativeLayout implements OrientationListener {

    /**
     * Both are 0 until init loads them from integer resources.
     */
    private int fadeDuration = 0;
    private int fadeInDelay = 0;
    private RotateLayout ratioTextRoot;
    private TextView ratioText;
    private BaseLinearLayout innerLayout;
    private RulerShiftingZoomBar rulerBar;
    private ZoomFormatter.RulerShiftingMode ratioFormatter;
    DragHelper dragHelper;
    RulerShiftingZoomBarLayoutListener layoutListener;
    private ObjectAnimator showAnimator = null;
    private ObjectAnimator hideAnimator = null;

    /**
     * Starts at IDLE and is changed only through setState.
     */
    DragState mState = DragState.IDLE;
    private SmoothTransitionLayout.DragHelper transitionDragHelper = new ZoomBarLayoutDragHelper(this);

    /**
     * One shared instance, so removeCallbacks cancels exactly the timer that was posted.
     */
    private final Runnable hideRunnable = () -> RulerShiftingZoomBarLayout.this.onHideTimeout();

    private RulerShiftingZoomBar.RulerShiftingZoomBarListener rulerListener = new ZoomBarLayoutRulerListener(this);

    public enum DragState {
        IDLE,
        STANDBY,
        DRAG
    }

    public interface DragHelper {
        void dispatchDragEnd(MotionEvent ev);

        void dispatchDragEvent(MotionEvent ev);

        int getLeft();

        int getTop();
    }

    public interface RulerShiftingZoomBarLayoutListener {
        void onAutoHideTimeout();

        void onVisibilityChanged(int visibility);

        void onRatioSelected(Float ratio);
    }

    public RulerShiftingZoomBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void onHideTimeout() {
        if (this.layoutListener != null) {
            this.layoutListener.onAutoHideTimeout();
        }
    }

    private boolean isShowAnimating() {
        return this.showAnimator != null && this.showAnimator.isStarted();
    }

    private void pauseAutoHide() {
        this.cancelHideTimer();
    }

    private void resumeAutoHide() {
        this.restartHideTimer();
    }

    /**
     * Cancelling before posting keeps at most one hide pending, measured from the latest call.
     */
    private void restartHideTimer() {
        this.cancelHideTimer();
        this.postDelayed(hideRunnable, 2000);
    }

    private void cancelHideTimer() {
        this.removeCallbacks(hideRunnable);
    }

    final void onVisibilityChanged(int visibility) {
        if (this.layoutListener != null) {
            this.layoutListener.onVisibilityChanged(visibility);
        }
    }

    /**
     * Built in this layout's coordinates from the inner layout's position and size, for
     * hit-testing ACTION_DOWN.
     */
    private Rect getRulerShiftingZoomBarInnerLayoutRect() {
        int left = this.innerLayout.getLeft();
        int top = this.innerLayout.getTop();
        return new Rect(left, top, left + this.innerLayout.getWidth(), top + this.innerLayout.getHeight());
    }

    final void setState(DragState state) {
        if (this.mState != state) {
            this.mState = state;
        }
    }

    public void cancelAutoHide() {
        this.cancelHideTimer();
    }

    public void scheduleAutoHide() {
        this.restartHideTimer();
    }

    public boolean isHideAnimating() {
        return this.hideAnimator != null && this.hideAnimator.isStarted();
    }

    public Float getActiveMaxUIZoomRatio() {
        return this.rulerBar.getActiveMaxUIZoomRatio();
    }

    public Float getActiveMinUIZoomRatio() {
        return this.rulerBar.getActiveMinUIZoomRatio();
    }

    public SmoothTransitionLayout.DragHelper getDragHelper() {
        return this.transitionDragHelper;
    }

    public Float getExpandedWideLensMinUIZoomRatio() {
        return this.rulerBar.getExpandedWideLensMinUIZoomRatio();
    }

    public Float getNonExpandedWideLensMinUIZoomRatio() {
        return this.rulerBar.getNonExpandedWideLensMinUIZoomRatio();
    }

    public app.camera.core.lens.FieldOfView.Type getSelectedFOVType() {
        return this.rulerBar.getSelectedFOVType();
    }

    public String getSelectedLensId() {
        return this.rulerBar.getSelectedLensId();
    }

    public String getSelectedLensType() {
        return this.rulerBar.getSelectedLensType();
    }

    public Float getSelectedUIZoomRatio() {
        return this.rulerBar.getSelectedUIZoomRatio();
    }

    public void init() {
        this.dragHelper = this.rulerBar.getDragHelper();
        this.rulerBar.init();
        this.rulerBar.setRulerShiftingZoomBarListener(this.rulerListener);

        this.fadeDuration = this.getResources().getInteger(R.integer.ruler_shifting_zoom_bar_layout_fade_anim_duration);
        this.fadeInDelay = this.getResources().getInteger(R.integer.ruler_shifting_zoom_bar_layout_fade_in_anim_start_delay);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.ratioTextRoot = this.findViewById(R.id.ruler_shifting_zoom_bar_ratio_text_layout_root);
        this.ratioText = this.findViewById(R.id.ruler_shifting_zoom_bar_ratio_text);
        this.innerLayout = this.findViewById(R.id.ruler_shifting_zoom_bar_inner_layout);
        this.rulerBar = this.findViewById(R.id.ruler_shifting_zoom_bar);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Check order matters. A null event is consumed, a disabled layout declines the touch, and
        // a hidden layout swallows it. A gesture starting outside the inner rect is left for other views.
        if (event == null) {
            return true;
        }

        if (!this.isEnabled()) {
            return false;
        }

        if (this.getVisibility() != VISIBLE) {
            return true;
        }

        // Only the down event is hit-tested. Returning false there means the framework sends no
        // further events of that gesture to this layout.
        if (event.getAction() == MotionEvent.ACTION_DOWN
                && !this.getRulerShiftingZoomBarInnerLayoutRect().contains((int) event.getX(), (int) event.getY())) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.getParent().requestDisallowInterceptTouchEvent(true);
                this.pauseAutoHide();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                this.resumeAutoHide();
                break;
        }

        // The bar receives a shifted copy, and its result is ignored, so this layout always
        // consumes the event.
        this.rulerBar.onTouchEvent(this.offsetEvent(event, this.rulerBar.getLeft(), this.rulerBar.getTop()));
        return true;
    }

    public void setLayoutHelper(LayoutHelper layoutHelper) {
        this.rulerBar.setLayoutHelper(layoutHelper);
    }

    public void setRulerShiftingZoomBarLayoutListener(RulerShiftingZoomBarLayoutListener listener) {
        if (listener == this.layoutListener) {
            return;
        }

        this.layoutListener = listener;
    }

    /**
     * The label always uses the default format mode, not the stored ratioFormatter.
     */
    public void setSelectedUIZoomRatio(Float ratio) {
        this.rulerBar.setSelectedUIZoomRatio(ratio);
        this.ratioText.setText(ZoomFormatter.format(ratio, ZoomFormatter.getDefaultMode()));
    }

    @Override
    public void setVisibility(int visibility) {
        // Mirrored onto rulerBar so the bar's own visibility checks in isMeasured and onTouchEvent
        // follow this layout.
        super.setVisibility(visibility);
        this.rulerBar.setVisibility(visibility);
    }

    public boolean show(boolean fade) {
        // A running fade-out is cancelled first. The method returns false when already visible or
        // fading in, and true only when it made the layout visible.
        if(this.isHideAnimating()) {
            this.hideAnimator.cancel();
        }

        if(this.getVisibility() == VISIBLE || this.isShowAnimating()) {
            return false;
        }

        this.setVisibility(VISIBLE);
        if(fade) {
            // Visibility is set before fading in, and the listener is told VISIBLE right away
            // rather than when the fade ends.
            this.showAnimator = AnimationUtil.fadeIn(this, this.fadeDuration, this.fadeInDelay);
        }

        this.onVisibilityChanged(VISIBLE);
        return true;
    }

    public boolean hide(boolean fade) {
        // Any pending auto-hide is dropped even when nothing else happens.
        this.cancelHideTimer();

        if(this.isShowAnimating()) {
            this.showAnimator.cancel();
        }

        if(this.getVisibility() != VISIBLE || this.isHideAnimating()) {
            return false;
        }

        // With a fade, setting GONE and notifying the listener are not done here; they are left to
        // the listener passed to fadeOut.
        if(fade) {
            this.hideAnimator = AnimationUtil.fadeOut(this, this.fadeDuration, new ZoomBarLayoutHideListener(this));
        } else {
            this.setVisibility(GONE);
            this.onVisibilityChanged(GONE);
        }

        return true;
    }

    public void setLensData(CameraSettings settings, Float currentRatio, ZoomFormatter.RulerShiftingMode ratioFormatter) {
        // The formatter is stored so setLensDataInternal can reuse it when only settings and ratio
        // change.
        this.ratioFormatter = ratioFormatter;
        this.setLensDataInternal(settings, currentRatio);
    }

    @Override
    public void setRatioTextOrientation(int orientation, boolean animation) {
        this.ratioTextRoot.setOrientation(orientation, animation);
    }

    public void setLensDataInternal(CameraSettings settings, Float currentRatio) {
        this.rulerBar.setLensData(settings, currentRatio, this.ratioFormatter);
        this.ratioText.setText(ZoomFormatter.format(currentRatio, ZoomFormatter.getDefaultMode()));
    }

    /**
     * Converts from this layout's coordinates to the child's: it adds this layout's scroll and
     * subtracts the child's left and top. For example, x 300 with scroll 0 and child left 40 gives
     * 260. The event returned is a new one from obtain.
     */
    final MotionEvent offsetEvent(MotionEvent event, int left, int top) {
        float offsetX = this.getScrollX() - left;
        float offsetY = this.getScrollY() - top;
        MotionEvent offsetEvent = MotionEvent.obtain(event);
        offsetEvent.offsetLocation(offsetX, offsetY);
        return offsetEvent;
    }
}
