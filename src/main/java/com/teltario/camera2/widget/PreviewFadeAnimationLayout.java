/*
 * Covers the preview with a cross-fade while the mode or camera changes. startAnimation shows the
 * layout, runs the mode's TransitionDrawable on the inner animation view for 700 ms, and posts
 * hideRunnable for the same time. While the layout is already visible, a later start only swaps
 * the current mode and may post autoHideRunnable for 1500 ms. endAnimation uses the animating flag
 * and the transition type to either hide now or set hidePending. hideAnimation resets the state,
 * hides the layout and tells the listener. onLayout places the animation view on the preview
 * rectangle that LayoutHelper gives for the animation ratio.
 */
package com.teltario.camera2.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import app.camera.core.capture.mode.CaptureMode;
import app.camera.core.feature.RatioFeature;
import app.camera.core.transition.ModeTransition;
import app.camera.core.util.DebugLog;

import com.teltario.camera.R;

public class PreviewFadeAnimationLayout extends BaseFrameLayout {
    private LayoutHelper layoutHelper = null;
    private RatioFeature.Ratio animationRatio = null;
    private PreviewFadeAnimationView animationView;
    private BaseTextView textView;
    private TransitionDrawable transition;
    private AnimationListener animationListener;

    /**
     * Set to true in startAnimation for the 700 ms fade. While it is true, endAnimation only sets
     * hidePending instead of hiding.
     */
    boolean animating = false;
    /**
     * Records an end request that could not be acted on at once; startAnimation clears it.
     */
    boolean hidePending = false;
    /**
     * Null whenever the layout is hidden. endAnimation reads it only while the layout is visible.
     */
    ModeTransition currentMode = null;

    /**
     * Makes onDraw send onAnimationStart only once per fade, after the first frame is drawn.
     */
    private boolean startNotified = false;
    private Runnable hideRunnable = new HideRunnable(this);
    Runnable autoHideRunnable = new AutoHideRunnable(this);

    public interface AnimationListener {
        void onAnimationStart(ModeTransition mode);
        void onAnimationEnd();
    }

    public PreviewFadeAnimationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void notifyAnimationEnd() {
        if (animationListener != null) {
            animationListener.onAnimationEnd();
        }
    }

    private void notifyAnimationStart() {
        if (animationListener != null) {
            animationListener.onAnimationStart(currentMode);
        }
    }

    final void log(String message) {
        DebugLog.d("PreviewFadeAnimationLayout", message);
    }

    private void showText(String text) {
        textView.setText(text);
        textView.setVisibility(VISIBLE);
    }

    private void setAnimationRatioInternal(RatioFeature.Ratio ratio) {
        // Identical ratios are skipped, so a repeated call does not drop the current background.
        if (animationRatio != ratio) {
            animationRatio = ratio;
            animationView.setAnimationRatio(ratio);

            // Clears the transition drawable left by the last fade, so the old image is not shown
            // at the new ratio.
            animationView.setBackground(null);
        }
    }

    final void hideAnimation() {
        log("hideAnimation");

        // Acts only while visible, so a hide after the layout is already hidden sends no second
        // onAnimationEnd.
        if (getVisibility() == VISIBLE) {
            removeCallbacks(hideRunnable);
            removeCallbacks(autoHideRunnable);

            currentMode = null;
            startNotified = false;
            textView.setVisibility(INVISIBLE);
            setVisibility(INVISIBLE);
            // Resets to the helper's current ratio so the next fade matches the preview as it is
            // now. This needs layoutHelper to be set.
            setAnimationRatioInternal(layoutHelper.getCurrentRatio());
            notifyAnimationEnd();
        }
    }

    public boolean isAnimationShown() {
        return getVisibility() == VISIBLE;
    }

    public void endAnimation(CaptureMode modeId) {
        log("endAnimation modeId=" + modeId);
        boolean isSwipeMode;
        boolean isScrollMode;
        boolean animationStartedForCurrentMode;

        if (getVisibility() == VISIBLE) {
            log("modeId(endAnimation)=" + modeId + ", modeId(startAnimation)=" + currentMode.getModeId());

            isSwipeMode = currentMode.getTransitionType() == ModeTransition.TransitionType.SWIPE_MODE;
            isScrollMode = currentMode.getTransitionType() == ModeTransition.TransitionType.SCROLL_MODE;
            // A swipe counts as ended by its own mode only if the mode passed here matches the one
            // that started the fade.
            animationStartedForCurrentMode = isSwipeMode && currentMode.getModeId() == modeId;

            // Example: a swipe to mode B starts the fade with B. If endAnimation(B) arrives after
            // the 700 ms, the layout hides at once. If endAnimation(A) arrives instead,
            // hidePending is set and the cover stays.
            if (animating) {
                log("animation is running, delay hideAnimation");
                hidePending = true;
            } else {
                // Scroll transitions keep the cover visible. Neither this call nor
                // autoHideRunnable removes it, since startAnimation never posts the auto-hide for
                // scroll modes.
                if (isScrollMode) {
                    log("animation is finished, should not end animation when scroll mode, animation should be always visible");
                } else if (isSwipeMode && !animationStartedForCurrentMode) {
                    log("animation is finished, but not ended by corresponding mode when swipe mode, delay hideAnimation");
                    hidePending = true;
                } else {
                    log("animation is finished, hideAnimation immediately");
                    hideAnimation();
                }
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        log("onDraw");
        super.onDraw(canvas);

        // startNotified stops repeats across redraws. It is reset in startAnimation and
        // hideAnimation.
        if (animating && !startNotified) {
            startNotified = true;
            notifyAnimationStart();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        animationView = (PreviewFadeAnimationView) findViewById(R.id.preview_fade_animation_view);
        textView = (BaseTextView) findViewById(R.id.preview_fade_animation_text_view);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Without a helper or a ratio, the child keeps the position that super.onLayout gave it.
        if (layoutHelper == null) {
            DebugLog.d("PreviewFadeAnimationLayout", "Layout helper needs to be set first.");
            return;
        }

        if (animationRatio == null) {
            DebugLog.d("PreviewFadeAnimationLayout", "Animation ratio is not set.");
            return;
        }

        RectF previewOnScreen = layoutHelper.getPreviewRect(animationRatio);
        log("onLayout previewRect=" + previewOnScreen + ", mRatioOption=" + animationRatio);
        // Replaces the child's position with the preview rectangle, with each edge cut to whole
        // pixels.
        animationView.layout((int)previewOnScreen.left, (int)previewOnScreen.top, (int)previewOnScreen.right, (int)previewOnScreen.bottom);
    }

    public void setAnimationListener(AnimationListener listener) {
        this.animationListener = listener;
    }

    public void setAnimationRatio(RatioFeature.Ratio ratio) {
        // Ignored while the cover is visible or GONE, so the ratio cannot change during a fade.
        if (getVisibility() == INVISIBLE) {
            setAnimationRatioInternal(ratio);
        }
    }

    public void setLayoutHelper(LayoutHelper layoutHelper) {
        this.layoutHelper = layoutHelper;
    }

    public void startAnimation(ModeTransition mode) {
        log("startAnimation modeId=" + mode.getModeId());
        String switchCameraHint;

        if (mode == null) {
            throw new IllegalArgumentException();
        }

        // The hint text is shown for camera switches even when the layout is already visible.
        if (mode.getTransitionType() == ModeTransition.TransitionType.SWITCH_CAMERA && (switchCameraHint = mode.getHintText()) != null) {
            showText(switchCameraHint);
        }

        // If the layout is already visible, the fade is not restarted. Only the mode is swapped,
        // and the listener is told at once.
        if (isAnimationShown()) {
            currentMode = mode;
            notifyAnimationStart();

            // After the fade has finished, the cover hides itself 1500 ms later unless the new
            // mode scrolls. A fade that is still running keeps its pending hideRunnable.
            if (!animating) {
                removeCallbacks(autoHideRunnable);
                if (currentMode.getTransitionType() != ModeTransition.TransitionType.SCROLL_MODE) {
                    postDelayed(autoHideRunnable, 1500);
                }
            }

            DebugLog.d("PreviewFadeAnimationLayout", "animation shown, skip startAnimation!");
            return;
        }

        removeCallbacks(hideRunnable);
        removeCallbacks(autoHideRunnable);
        currentMode = mode;
        startNotified = false;
        // startNotified was just reset, so the next onDraw sends onAnimationStart.
        setVisibility(VISIBLE);

        transition = mode.getTransitionDrawable();
        animationView.setBackground(transition);
        // The 700 ms drawable transition matches the 700 ms hideRunnable delay below.
        transition.startTransition(700);

        animating = true;
        hidePending = false;
        postDelayed(hideRunnable, 700L);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every touch that reaches it, so the preview beneath gets none while the cover
        // is shown.
        return true;
    }
}
