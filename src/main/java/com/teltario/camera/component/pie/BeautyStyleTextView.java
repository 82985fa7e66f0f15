/*
 * A rotating label that changes its text through a fade animation and keeps its right margin
 * aligned as its width changes. setTextAnimated starts the fade and parks the text in pendingText,
 * and access$2900 later applies it and realigns. Orientations are clamped differently for tablet
 * and other layouts. After each draw, updateAlignment first places the view from its screen
 * position and afterwards shifts the right margin by half of each width change.
 */
package com.teltario.camera.component.pie;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.R;
import com.teltario.camera.component.StyleTextView;
import com.teltario.camera.util.Utility;

public class BeautyStyleTextView extends StyleTextView {
    /**
     * Holds the padding last passed to adjustRightMargin, which is added on top of the existing
     * right margin.
     */
    protected int marginOffset = 0;
    protected int baseMargin = 0;
    protected int targetMargin = 0;
    /**
     * Holds the view width at the last realignment. It is 0 until the first placement from screen
     * position, which switches updateAlignment over to width tracking.
     */
    protected int anchorWidth = 0;
    protected String pendingText = null;
    private Animation fadeAnimation = null;

    // Shows the pending text, if any, and realigns the view.
    static void access$2900(BeautyStyleTextView view) {
        // Does nothing when no text is pending, so repeated calls apply a given text only once.
        if (view.pendingText != null) {
            view.setText(view.pendingText);
            view.updateAlignment();
            view.pendingText = null;
        }
    }

    public BeautyStyleTextView(Context context) {
        super(context);
    }

    public BeautyStyleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BeautyStyleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        int orientation = CameraAppController.getAppOrientation();
        // On a tablet, 0 or 180 becomes 270 while 90 and 270 stay. Otherwise, 0 and 180 stay and
        // any other value becomes 0.
        orientation = Utility.isTabletLayout((Activity)getContext())? 
                    ((orientation == 0 || orientation == 180)? 270 : orientation) : 
                    ((orientation == 0 || orientation == 180)? orientation : 0);
                    
        mCurrentDegree = orientation;
        mStartDegree = orientation;
        mTargetDegree = orientation;
        targetMargin = 0;

        fadeAnimation = AnimationUtils.loadAnimation(context, R.anim.pie_beauty_anim_fadein);
        fadeAnimation.setAnimationListener(new TextAnimationListener(BeautyStyleTextView.this));
    }

    @Override
    public void onDispatch() {
        super.onDispatch();

        // After this, fadeAnimation is null, so setTextAnimated only stores the text.
        this.clearAnimation();
        if (fadeAnimation != null) { fadeAnimation.setAnimationListener(null); }
        fadeAnimation = null;
    }

    public final void setTextAnimated(String text) {
        if (fadeAnimation != null) { startAnimation(fadeAnimation); }
        pendingText = text;
    }

    public final void adjustRightMargin(int htmlPadding) {
        // Repeating the same padding changes nothing, while a new value is added to the current
        // margin, so 10 then 20 raises it by 30 in all.
        if (marginOffset != htmlPadding) {
            marginOffset = htmlPadding;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)getLayoutParams();
            params.rightMargin = params.rightMargin + marginOffset;
            baseMargin = params.rightMargin;
            // Resetting targetMargin re-opens the screen-position placement in updateAlignment
            // while anchorWidth is still 0.
            targetMargin = 0;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mRotatable) {
            // Rotation jumps straight to the target instead of animating.
            mCurrentDegree = mTargetDegree;
        }

        super.onDraw(canvas);

        // Runs after drawing, so getWidth and the screen location reflect the current layout.
        updateAlignment();
    }

    final void updateAlignment() {
        boolean anchorMoving;
        if (anchorWidth > 0 && anchorWidth != getWidth()) {
            anchorMoving = false;
            // A positive offset means the view has narrowed. Going from width 200 to 160 gives 40,
            // so the right margin grows by 20, and widening by 40 shrinks it by 20. Integer
            // halving drops one pixel on odd differences.
            int actualOffset = anchorWidth - getWidth();
            int absOffset = Math.abs(actualOffset);
            if (actualOffset > 0) anchorMoving = true;

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)getLayoutParams();
            if (anchorMoving) {
                params.rightMargin = params.rightMargin + (absOffset / 2);
            } else {
                params.rightMargin = params.rightMargin - (absOffset / 2);
            }
            targetMargin = params.rightMargin;
            anchorWidth = getWidth();
            requestLayout();
        } else if (anchorWidth <= 0 && mRotatable && marginOffset > 0 && targetMargin <= 0) {
            Display display = ((Activity)getContext()).getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int maxScreenWidth = (size.x > size.y)? size.x : size.y;
            int currentViewWidth = getWidth();
            int[] anchorLocation = {0, 0};
            getLocationOnScreen(anchorLocation);
            // Measures the distance from the view's right edge to the screen edge along the longer
            // axis. With a 1920x1080 screen, width 300 and location (1500, 200), this gives 1920 -
            // 300 - 1500 = 120.
            int offset = maxScreenWidth - currentViewWidth - ((anchorLocation[0] > anchorLocation[1])? anchorLocation[0] : anchorLocation[1]);

            anchorMoving = false;
            // Both branches reduce to targetMargin = offset. When offset equals baseMargin,
            // nothing changes and anchorWidth stays 0, so this placement is tried again on the
            // next draw.
            if (offset > baseMargin) {
                anchorMoving = true;
                targetMargin = baseMargin + (offset - baseMargin);
            } else if (offset < baseMargin) {
                anchorMoving = true;
                targetMargin = baseMargin - (baseMargin - offset);
            }

            if (anchorMoving) {
                ((RelativeLayout.LayoutParams) getLayoutParams()).rightMargin = targetMargin;
                int segment = currentViewWidth;
                anchorWidth = segment;
                requestLayout();
            }
        }
    }

    @Override
    protected final void updateGravity(int degree) {
        if (degree == 90) {
            setGravity(Gravity.BOTTOM);
        } else if (degree == 180) {
            setGravity(Gravity.LEFT);
        } else if (degree == 270) {
            setGravity(Gravity.TOP);
        } else {
            setGravity(Gravity.RIGHT);
        }
    }

    @Override
    public void onOrientationChange(int orientation) {
        // Applies the same clamping as the constructor before the base class handles the new
        // orientation.
        if (Utility.isTabletLayout((Activity)getContext())) {
            orientation = (orientation == 0 || orientation == 180)? 270 : orientation;
        } else {
            orientation = (orientation == 0 || orientation == 180)? orientation : 0;
        }
        super.onOrientationChange(orientation);
    }
}
