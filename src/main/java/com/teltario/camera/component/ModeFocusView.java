/*
 * Draws the camera's focus indicator, either as a state icon or, when useCircle is set, as a
 * coloured circle, placed at a touch point or at the centre of the view. In the Focus_start state,
 * both drawing paths first let the attached animator paint its animated icon, and fall back to
 * static drawing only when it draws nothing. In circle mode the view also forwards move and up
 * touches to the touch listener, stores positions as centres rather than corners, and skips the
 * automatic focus reset.
 */
package com.teltario.camera.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.teltario.camera.config.Mode;
import com.teltario.camera.util.PerfTimer;

/**
 * FocusView, intended to be used in camera app
 * Handles animation. display appropriate
 * focus icon in different focus states.
 */
public class ModeFocusView extends FocusView  {
    private boolean skipUnfocused   = false;
    protected boolean useCircle = false;
    // set while a recently found face replaces the centred icon
    protected boolean faceAllowance = false;
    private int focusWidth;
    private int focusHeight;
    private PathEffect dashPathEffect;
    private Mode mode;

    public ModeFocusView(Context context) {
        super(context);
    }

    public ModeFocusView(Context context, AttributeSet attrs, int focusListener) {
        super(context, attrs, focusListener);
    }

    public ModeFocusView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    @Override
    protected final void onInit() {
        super.onInit();
        float[] intervals = new float[]
        {
          getResources().getDimensionPixelSize(2131362053),
          getResources().getDimensionPixelSize(2131362054)
        };
        dashPathEffect = new DashPathEffect(intervals, 0);
        // Anti-aliasing smooths the circle drawn in circle mode.
        mPaint.setAntiAlias(true);
    }

    @Override
    protected final void drawIcon(Canvas canvas) {
        // A negative coordinate means there is no touch position, so nothing is drawn here.
        if (iconX >= 0 && iconY >= 0 && drawThreshold > 0) {
            // The animator is asked to draw only in Focus_start; if it has no drawable it returns
            // false, and the static icon is drawn in its place.
            if (animator == null || focusState != FocusState.Focus_start
                    || !animator.drawComponent(canvas)) {
                Drawable drawable = getCurrentIcon();

                if (this.useCircle) {
                    // The finished state gets a different colour from every other state.
                    if (focusState == FocusState.Focus_finish) {
                        mPaint.setColor(getContext().getResources().getColor(2131558448));
                    } else {
                        mPaint.setColor(getContext().getResources().getColor(2131558446));
                    }
                    mPaint.setStrokeWidth(5.0f * mDensity);
                    // focusWidth is halved as an int before scaling, and it is set only by the
                    // last centred draw, so it stays 0 until that has run. For example, a width of
                    // 75 at density 3 gives 37 * 3 * 1.2 = 133.2.
                    canvas.drawCircle(iconX, iconY, (focusWidth / 2) * mDensity * 1.2f, mPaint);
                } else {
                    if (drawable != null) {
                        Rect bound = new Rect();
                        this.getDrawingRect(bound);

                        // Full alpha is restored in case the drawable was faded elsewhere.
                        drawable.setAlpha(255);
                        // iconX and iconY are the top-left corner in icon mode, as
                        // updateIconPosition stores them.
                        drawable.setBounds(
                                iconX,
                                iconY,
                                iconX + (int) (drawable.getIntrinsicWidth() * mDensity),
                                iconY + (int) (drawable.getIntrinsicHeight() * mDensity));
                        drawable.draw(canvas);
                    }
                }
            }
        }
    }

    @Override
    protected final Drawable getStateIcon(FocusState state) {
        return super.getStateIcon(state);
    }

    /**
     * Skips the focus animation while skipUnfocused is set,
     * unless focusing has finished.
     */
    @Override
    protected final void showFocusAnimation() {
        if (!skipUnfocused || focusState == FocusState.Focus_finish) {
            super.showFocusAnimation();
        }
    }

    @Override
    protected final void drawCenteredIcon(Canvas canvas) {
        if (drawThreshold > 0) {
            // While a face has recently been found, this method draws nothing and only sets the
            // flag.
            if (this.isFaceRecentlyFound()) {
                faceAllowance = true;
                Log.v("CameraApp", "onDrawAutoFocus face interface allowance=true");
            } else if (animator == null || focusState != FocusState.Focus_start || !animator.drawComponent(canvas)) {
                if (!iconHidden) {
                    Drawable drawable = getCurrentIcon();
                    // Drawing the centred icon clears the face flag again.
                    faceAllowance = false;
                    if (drawable != null) {
                        // Stored here so that drawIcon's circle uses the same size.
                        focusWidth = drawable.getIntrinsicWidth();
                        focusHeight = drawable.getIntrinsicHeight();
                        Rect bound = new Rect();
                        this.getDrawingRect(bound);
                        // The view's centre in drawing coordinates, found by halving its width and
                        // height with a shift.
                        int centerX = bound.left + ((this.getRight() - this.getLeft()) >> 1);
                        int centerY = bound.top + ((this.getBottom() - this.getTop()) >> 1);

                        if (this.useCircle) {
                            mPaint.setColor(getContext().getResources().getColor(2131558446));
                            mPaint.setStrokeWidth(5.0f * mDensity);
                            canvas.drawCircle(centerX, centerY, (focusWidth / 2) * (mDensity * 1.2f), mPaint);
                        } else {
                            int x0 = (int) (centerX - (focusWidth * mDensity / 2));
                            int y0 = (int) (centerY - (focusHeight * mDensity / 2));
                            drawable.setBounds(x0, y0, (int) (focusWidth * mDensity) + x0, (int) (focusHeight * mDensity) + y0);
                            drawable.draw(canvas);
                        }
                        // Timing marks are recorded only when the centred icon is actually drawn.
                        PerfTimer.markDraw();
                        PerfTimer.logAutoFocusDraw();
                    }
                }
            }
        }
    }

    @Override
    protected final void scheduleAutoFocusReset() {
        // In circle mode the base class's scheduled reset is not requested.
        if (!this.useCircle) {
            super.scheduleAutoFocusReset();
        }
    }

    @Override
    protected final void updateIconPosition(float[] pos) {
        if (this.useCircle) {
            // Circle mode keeps the touch point as the centre. Icon mode converts it to the
            // top-left corner; for example, pos 500 with a 60 px icon at density 2 gives 500 - 60
            // = 440.
            iconX = (int) (pos[0]);
            iconY = (int) (pos[1]);
        } else {
            // offset icon position according to its dimension and display density
            iconX = (int) (pos[0] - focusIcon.getIntrinsicWidth() * mDensity / 2);
            iconY = (int) (pos[1] - focusIcon.getIntrinsicHeight() * mDensity / 2);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (this.useCircle) {
            // Up and move events reach the listener before normal dispatch, and in circle mode the
            // view is redrawn for every event.
            if (ev.getAction() == MotionEvent.ACTION_UP && touchListener != null) {
                touchListener.onTouch(this, ev);
            }
            if (ev.getAction() == MotionEvent.ACTION_MOVE && touchListener != null) {
                touchListener.onTouch(this, ev);
            }
            this.invalidate();
        }
        super.dispatchTouchEvent(ev);
        // Always reports the event as handled, whatever the superclass returned.
        return true;
    }
}
