/*
 * Drives the drag-to-continuous-capture strip: a fixed outside icon, an inside icon that slides
 * right, a picture count text, and a line drawn between the icons. onStartDrag starts a drag and
 * recomputes the travel limit, then setIconTranslation moves the inside icon.
 * onIconStateDragReleased animates the icon back to zero, and onIconStatePrepareToIdle posts
 * onFinishDrag 100 ms later, which resets everything and notifies the listener. IconState sets the
 * drawable state of both icons and decides whether dispatchDraw paints the line. The width comes
 * from the LayoutHelper in onMeasure, and init has to run after inflation to create the paint and
 * load sizes.
 */
package com.teltario.camera2.widget;

import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import app.camera.core.util.Logger;
import app.camera.core.util.ViewAnimationUtil;

import com.teltario.camera.R;

public class ContinuousCaptureDragLayout extends BaseFrameLayout
        implements OrientationListener {
    /**
     * Each set turns on exactly one of the four custom states and lists the other three negated;
     * IconState hands them to both icons.
     */
    private static final int[] idleStateSet = {R.attr.state_idle, -R.attr.state_drag_started, -R.attr.state_drag_released, -R.attr.state_prepare_to_idle};
    private static final int[] dragStartedStateSet = {-R.attr.state_idle, R.attr.state_drag_started, -R.attr.state_drag_released, -R.attr.state_prepare_to_idle};
    private static final int[] dragReleasedStateSet = {-R.attr.state_idle, -R.attr.state_drag_started, R.attr.state_drag_released, -R.attr.state_prepare_to_idle};
    private static final int[] prepareToIdleStateSet = {-R.attr.state_idle, -R.attr.state_drag_started, -R.attr.state_drag_released, R.attr.state_prepare_to_idle};
    private LayoutHelper layoutHelper = null;
    IconState iconState = IconState.IDLE;
    private BaseImageView outsideImageView;
    private BaseTextView pictureNumberText;
    private ContinuousCaptureDragCaptureInsideImageView insideImageView;
    private Paint linePaint;
    private float lineHeight = 0f;
    private float captureButtonWidth = 0f;
    /**
     * Furthest translation the inside icon may take; recomputed at each drag start.
     */
    private float maxMovingDistance = 0f;
    private DragState mState = DragState.IDLE;
    private DragListener dragListener = null;
    private CaptureLayout.DragHelper dragHelper = new DragHelperAdapter(this);
    private AnimatorListenerAdapter animatorListener;
    private ValueAnimator.AnimatorUpdateListener animatorUpdateListener;
    private Runnable finishDragRunnable = () -> ContinuousCaptureDragLayout.this.onFinishDrag();

    public ContinuousCaptureDragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        animatorListener = new ReleaseAnimatorListener(this);
        // Each animation frame invalidates the layout so the drag line follows the inside icon
        // back to its place.
        animatorUpdateListener = animation -> invalidate();
    }

    private void updateMaxMovingDistance() {
        // Uses this layout's width, not the inside view's. Example: width 600, capture button 200,
        // ratio 0.5 gives (600 - 100) / 2 = 250.
        float maxMovingDistance = (getWidth() - captureButtonWidth * insideImageView.getVisualSmallIconWidthToCanvasWidthRatio()) / 2.0f;
        if (this.maxMovingDistance != maxMovingDistance) {
            this.maxMovingDistance = maxMovingDistance;
            Logger.d("ContinuousCaptureDragLayout", "updateMaxMovingDistanceIfNeeded: " + this.maxMovingDistance);
        }
    }

    private void drawDragLine(Canvas canvas) {
        float start;
        float end;
        // With a negative translation the line runs from the icon's right edge to the outside
        // icon's left; otherwise from the outside icon's right edge to the icon's left.
        if (insideImageView.getTranslationX() < 0.0f) {
            start = insideImageView.getVisualIconRightInParent();
            end = outsideImageView.getLeft();
        } else {
            start = outsideImageView.getRight();
            end = insideImageView.getVisualIconLeftInParent();
        }

        final float middle = getHeight() / 2.0f;
        final float halfLineHeight = lineHeight / 2.0f;
        // No line is drawn when the two icons touch or overlap.
        if (start < end) {
            canvas.drawRect(start, middle - halfLineHeight, end, middle + halfLineHeight, linePaint);
        }

    }


    /**
     * Turns a raw x into a translation measured from the inside icon's center, clamped to 0
     * through maxMovingDistance. Example: left 250, width 100 gives center 300; x 420 gives 120, x
     * 280 gives 0, x 700 with a limit of 250 gives 250. A view not yet laid out (width 0) always
     * gets 0.
     */
    private float clampTranslation(float x) {
        if (insideImageView.getWidth() == 0) {
            return 0f;
        }

        final float minLeft = insideImageView.getLeft() + insideImageView.getWidth() * 0.5f;

        x -= minLeft;

        if (x > maxMovingDistance) {
            x = maxMovingDistance;
        } else if (x < 0f) {
            x = 0f;
        }

        return x;
    }

    final void setIconTranslation(float x) {
        x = clampTranslation(x);
        insideImageView.setTranslationX(x);
        invalidate();
    }

    /**
     * Both icons get the new state array only on a real change, so repeated calls cost nothing.
     */
    private void setIconState(IconState iconState) {
        if (this.iconState != iconState) {
            this.iconState = iconState;
            outsideImageView.setImageState(this.iconState.getStateArray(), true);
            insideImageView.setImageState(this.iconState.getStateArray(), true);
        }
    }

    private void setState(DragState state) {
        if (mState != state) {
            mState = state;
        }
    }

    private void onFinishDrag() {
        Logger.d("ContinuousCaptureDragLayout", "onFinishDrag");
        resetState();
        if (dragListener != null) {
            dragListener.onDragFinished();
        }
    }

    final void onIconStateDragReleased() {
        Logger.d("ContinuousCaptureDragLayout", "onIconStateDragReleased");
        setIconState(IconState.DRAG_RELEASED);
        ViewAnimationUtil.fadeOut(pictureNumberText);
        // The icon slides from where it is back to zero translation while the count text fades
        // out.
        ViewAnimationUtil.animateTranslationX(insideImageView, insideImageView.getTranslationX(), 0f, animatorListener, animatorUpdateListener);
        if (dragListener != null) {
            dragListener.onDragReleased();
        }
    }

    final void onIconStatePrepareToIdle() {
        Logger.d("ContinuousCaptureDragLayout", "onIconStatePrepareToIdle");
        setIconState(IconState.PREPARE_TO_IDLE);
        // The delayed runnable leads to resetState and the listener's onDragFinished.
        postDelayed(finishDragRunnable, 100);
    }

    final void onStartDrag() {
        Logger.d("ContinuousCaptureDragLayout", "onStartDrag");
        setState(DragState.DRAGGING);
        setIconState(IconState.DRAG_STARTED);

        // Cleared first so an old count is not shown while the text fades in.
        pictureNumberText.setText("");
        pictureNumberText.setVisibility(VISIBLE);
        ViewAnimationUtil.fadeIn(pictureNumberText, 200L);

        // Recomputed at each drag start because the width may have changed since the last drag.
        updateMaxMovingDistance();

        if (dragListener != null) {
            dragListener.onDragStarted();
        }

    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The line is painted over the children, and only while a drag is running or releasing.
        if (iconState == IconState.DRAG_STARTED ||
                iconState == IconState.DRAG_RELEASED) {
            drawDragLine(canvas);
        }
    }

    public CaptureLayout.DragHelper getDragHelper() {
        return dragHelper;
    }

    protected LayoutHelper getLayoutHelper() {
        return layoutHelper;
    }

    /**
     * Call after inflation: it needs insideImageView, and drawDragLine needs the paint created
     * here.
     */
    public void init() {
        insideImageView.init();

        final Resources res = getContext().getResources();

        lineHeight = res.getDimension(R.dimen.continuous_capture_drag_layout_line_height);
        captureButtonWidth = res.getDimension(R.dimen.capture_button_width);

        linePaint = new Paint();
        linePaint.setColor(res.getColor(R.color.continuous_capture_drag_layout_line_color, null));
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setAntiAlias(true);
    }

    public boolean isDragging() {
        return mState == DragState.DRAGGING;
    }

    protected void onFinishInflate() {
        super.onFinishInflate();
        outsideImageView = ((BaseImageView) findViewById(R.id.continuous_capture_drag_layout_capture_outside_image_view));
        pictureNumberText = ((BaseTextView) findViewById(R.id.continuous_capture_drag_layout_picture_number_text_view));
        insideImageView = ((ContinuousCaptureDragCaptureInsideImageView) findViewById(R.id.continuous_capture_drag_layout_capture_inside_image_view));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without a helper the parent's width spec is used unchanged.
        if (getLayoutHelper() == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            Logger.d("ContinuousCaptureDragLayout", "Layout helper needs to be set first.");
        } else {
            int width = (int) getLayoutHelper().getDragLayoutRect().width();

            // Width is forced to the helper's drag rect; the height spec passes through.
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns false, so this view never consumes touches; dragging is driven through the other
        // methods.
        return false;
    }

    /**
     * Puts the icon back at zero at once, with no animation, and hides the count.
     */
    public void resetState() {
        Logger.d("ContinuousCaptureDragLayout", "resetState");
        setState(DragState.IDLE);
        setIconState(IconState.IDLE);
        pictureNumberText.setVisibility(GONE);
        pictureNumberText.setText("");
        insideImageView.setTranslationX(0.0f);
    }

    public void setContinuousCaptureDragListener(ContinuousCaptureDragLayout.DragListener listener) {
        dragListener = listener;
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        outsideImageView.setEnabled(enabled);
        pictureNumberText.setEnabled(enabled);
        insideImageView.setEnabled(enabled);
    }

    public void setLayoutHelper(LayoutHelper layoutHelper) {
        if (this.layoutHelper != layoutHelper) {
            this.layoutHelper = layoutHelper;
        }
    }

    public void setNumbed(boolean numbed) {
        super.setNumbed(numbed);
        outsideImageView.setNumbed(numbed);
        pictureNumberText.setNumbed(numbed);
        insideImageView.setNumbed(numbed);
    }

    public void setPictureNumber(int pictureNumber) {
        String text = String.valueOf(pictureNumber);
        pictureNumberText.setText(text);
    }

    @Override
    public void rotate(int degree, boolean animation) {
        // Only the picture count text is rotated; the icons keep their orientation.
        getViewRotator().rotate(degree, animation, pictureNumberText);
    }

    public interface DragListener {
        void onDragStarted();

        void onDragReleased();

        void onDragFinished();
    }

    enum DragState {
        IDLE,
        DRAGGING;

        DragState() {
        }
    }

    enum IconState {
        IDLE(ContinuousCaptureDragLayout.idleStateSet),
        DRAG_STARTED(ContinuousCaptureDragLayout.dragStartedStateSet),
        DRAG_RELEASED(ContinuousCaptureDragLayout.dragReleasedStateSet),
        PREPARE_TO_IDLE(ContinuousCaptureDragLayout.prepareToIdleStateSet);

        private int[] mStateArray;

        IconState(int[] iconState) {
            mStateArray = iconState;
        }

        public int[] getStateArray() {
            return mStateArray;
        }
    }
}
