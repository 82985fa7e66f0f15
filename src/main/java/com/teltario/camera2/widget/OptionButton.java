/*
 * Image button that draws its drawable rotated to match the UI orientation. It turns the drawable
 * along the shorter direction at 270 degrees per second. Styled attributes in the constructor set
 * tint, alpha, rotation behavior, two extra drawables and a display mode. onOrientationChanged
 * sets a target angle and a time window, and each onDraw works out the current angle from the
 * clock and redraws until the target is reached. A tint filter is put on the drawn drawable only
 * for the duration of onDraw. It also records whether sound effects were enabled, for
 * SoundEffectsHolder.
 */
package com.teltario.camera2.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import app.camera.res.OptionButtonStyleable;
import com.teltario.camera.R;

public class OptionButton extends BaseImageButton
        implements OrientationListener, SoundEffectsHolder {

    public enum DisplayMode {
        IMAGE,
        TEXT,
        IMAGE_TEXT_LINE
    }

    protected int tintColor = -1;
    protected ColorFilter colorFilter = null;
    protected ColorFilter tintFilter = null;
    protected boolean unusedFlag = false;
    protected int alphaPercent = 0;
    protected int alpha = 0;
    protected boolean rotationEnabled = true;
    protected boolean animateRotation = true;
    protected boolean followOrientation = true;
    /**
     * Added to every incoming orientation. When followOrientation is set, the first orientation
     * event replaces it with the activity orientation.
     */
    protected int orientationOffset = 90;
    protected Drawable primaryDrawable = null;
    protected Drawable secondaryDrawable = null;
    protected DisplayMode displayMode = DisplayMode.IMAGE;
    protected boolean flagRequired = false;
    protected boolean rotationInitialized = false;
    protected int currentRotation = 0;
    protected int startRotation = 0;
    /**
     * -1 until the first orientation event, which sets the current, start and target angles
     * together.
     */
    protected int targetRotation = -1;
    protected boolean rotatingClockwise = false;
    protected long animStartTime = 0;
    protected long animEndTime = 0;
    protected boolean suppressInvalidate;

    private boolean soundEffectsSaved = false;

    public OptionButton(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.optionButtonStyle);
    }

    /**
     * The first event snaps straight to the given angle with no animation. In portrait the offset
     * becomes 0, so an event of 0 sets every angle to 0 and causes no turn.
     */
    private void initRotation(int rotation) {
        if (this.followOrientation) {
            this.orientationOffset = getActivityOrientation();
        }

        this.currentRotation = rotation;
        this.startRotation   = rotation;
        this.targetRotation  = rotation;
        this.rotationInitialized = true;
    }

    protected void drawRotated(Canvas canvas, Drawable bgDrawable) {
        if (!this.rotationEnabled || bgDrawable == null) {
            return;
        }

        Rect frame = bgDrawable.getBounds();
        int imageWidth  = frame.right  - frame.left;
        int imageHeight = frame.bottom - frame.top;
        if (imageWidth == 0 || imageHeight == 0) {
            return;
        }

        // With animation off, the drawable jumps to the target; otherwise the angle follows the
        // elapsed time until animEndTime.
        if (!this.animateRotation) {
            this.currentRotation = this.targetRotation;
        } else if (this.currentRotation != this.targetRotation) {
            long currentTime = AnimationUtils.currentAnimationTimeMillis();

            if (currentTime < this.animEndTime) {
                int elapsedTime   = (int)(currentTime - this.animStartTime);
                // 270 degrees per second. Example: start 30, counterclockwise, 200 ms elapsed:
                // step 54, raw angle -24, stored as 336.
                int rotationStep  = (270 * elapsedTime) / 1000;
                int signedRotStep = this.rotatingClockwise ? rotationStep : -rotationStep;
                int rotation      = this.startRotation + signedRotStep;

                // rotation might be negative depending on startRotation and signedRotStep;
                // workaround for java negative modulo
                this.currentRotation = (rotation >= 0) ? rotation % 360 : (rotation % 360) + 360;
                // Calling invalidate inside drawing schedules the next frame, so the animation
                // keeps going without a timer.
                invalidate();
            } else {
                this.currentRotation = this.targetRotation;
            }
        }

        int paddingLeft   = getPaddingLeft();
        int paddingTop    = getPaddingTop();
        int paddingRight  = getPaddingRight();
        int paddingBottom = getPaddingBottom();
        int drawWidth     = getWidth()  - paddingLeft - paddingRight;
        int drawHeight    = getHeight() - paddingTop  - paddingBottom;
        // Shrinks only with FIT_CENTER when the drawable is larger than the content area. Example:
        // a 200x100 image in a 100x100 area gives a scale of 0.5.
        if (getScaleType() == ImageView.ScaleType.FIT_CENTER &&
                (drawWidth < imageWidth || drawHeight < imageHeight)) {
            float scale = Math.min((float)drawWidth / imageWidth, (float)drawHeight / imageHeight);
            canvas.scale(scale, scale, drawWidth / 2.0f, drawHeight / 2.0f);
        }

        // Moves the origin to the content center, rotates the opposite way to currentRotation,
        // then shifts back by half the image size, so the drawable turns about its own middle.
        canvas.translate(paddingLeft + drawWidth / 2, paddingTop + drawHeight / 2);
        canvas.rotate(-this.currentRotation);
        canvas.translate(-imageWidth / 2, -imageHeight / 2);
    }

    @Override
    public void onOrientationChanged(int newUIOrientation, boolean isTouching) {
        // Negative orientations are ignored, as is every event when rotation is disabled.
        if (!this.rotationEnabled || newUIOrientation < 0) {
            return;
        }

        if (!this.rotationInitialized) {
            initRotation(newUIOrientation);
        }

        newUIOrientation += this.orientationOffset;
        // keep the result in [0, 360) since java modulo can be negative
        newUIOrientation = newUIOrientation >= 0 ? newUIOrientation % 360 : (newUIOrientation % 360) + 360;
        if (newUIOrientation != this.targetRotation) {
            this.targetRotation = newUIOrientation;
            this.startRotation  = this.currentRotation;
            this.animStartTime  = AnimationUtils.currentAnimationTimeMillis();

            // Wraps the difference into -180..180 to pick the shorter turn. Example: current 350,
            // target 10: -340 becomes 20, clockwise; current 10, target 350: 340 becomes -20,
            // counterclockwise. A difference of exactly 180 is turned clockwise.
            int diff = this.targetRotation - this.currentRotation;
            if (diff < 0) {
                diff += 360;
            }

            if (diff > 180) {
                diff -= 360;
            }

            this.rotatingClockwise = diff >= 0;
            // Duration matches the 270 degrees per second rate: a 20 degree turn ends after 74 ms,
            // and 180 degrees after 666 ms.
            this.animEndTime = this.animStartTime + (1000 * Math.abs(diff)) / 270;
            invalidate();
        }
    }

    @Override
    public void saveSoundEffectsState() {
        soundEffectsSaved = isSoundEffectsEnabled();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    public int getActivityOrientation() {
        Configuration config = getContext().getResources().getConfiguration();
        int orientation = config.orientation;
        // Maps portrait to 0 and landscape to 90; any other configuration value is returned
        // unchanged.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            orientation = 0;
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            orientation = 90;
        }

        return orientation;
    }

    @Override
    public boolean getSavedSoundEffectsEnabled() {
        return this.soundEffectsSaved;
    }

    @Override
    public void invalidateDrawable(Drawable translationDrawable) {
        // While suppressInvalidate is set, redraw requests from the drawable are dropped.
        if (!this.suppressInvalidate) {
            super.invalidateDrawable(translationDrawable);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Until the first orientation event sets up rotation, the button draws like a plain image
        // view.
        if (!this.rotationInitialized) {
            super.onDraw(canvas);
            return;
        }

        Drawable bgDrawable = getBackground();
        Drawable fgDrawable = getDrawable();
        // The foreground image takes precedence; the background is used only when no image is set.
        if (fgDrawable != null) {
            bgDrawable = fgDrawable;
        }

        if (this.tintFilter != null && bgDrawable != null) {
            // A state-list drawable is resolved to its current child, so the filter lands on the
            // drawable that is actually drawn.
            if (bgDrawable instanceof StateListDrawable) {
                bgDrawable = ((StateListDrawable)bgDrawable).getCurrent();
            }

            if (bgDrawable != null && this.colorFilter != null) {
                bgDrawable.setColorFilter(this.colorFilter);
            }
        }

        // The canvas is saved only when rotation will change it. Otherwise the save count is read
        // but never restored.
        int saveCount = this.rotationEnabled ? canvas.save() : canvas.getSaveCount();
        drawRotated(canvas, bgDrawable);

        if (!this.rotationEnabled) {
            super.onDraw(canvas);
        } else if (bgDrawable != null) {
            bgDrawable.draw(canvas);
        }

        // The filter is removed right after drawing, so it is in effect only while this button
        // draws the drawable.
        if (this.tintFilter != null && bgDrawable != null) {
            bgDrawable.setColorFilter(null);
        }

        if (this.rotationEnabled) {
            canvas.restoreToCount(saveCount);
        }
    }

    public OptionButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (attrs != null) {
            TypedArray styleArray = context.obtainStyledAttributes(attrs, OptionButtonStyleable.OptionButton);
            if (styleArray != null) {
                // Attribute values are read by position in the OptionButton styleable array. A
                // tint value of -1, the default, means no tint filter is created.
                this.tintColor = styleArray.getInteger(4, -1);
                if (this.tintColor != -1) {
                    this.colorFilter = new PorterDuffColorFilter(this.tintColor, PorterDuff.Mode.SRC_ATOP);
                    this.tintFilter = this.colorFilter;
                }
                this.alphaPercent = styleArray.getInteger(5, 0);
                // Converts a 0 to 100 percentage into 0 to 255 using integer division; 50 percent
                // gives 127.
                this.alpha = (this.alphaPercent * 255) / 100;
                this.rotationEnabled = styleArray.getBoolean(7, true);
                this.animateRotation = styleArray.getBoolean(8, true);
                this.followOrientation = styleArray.getBoolean(0, true);
                this.primaryDrawable = styleArray.getDrawable(6);
                this.secondaryDrawable = styleArray.getDrawable(1);
                this.flagRequired = styleArray.getBoolean(10, false);
                int displayMode = styleArray.getInteger(9, 0);
                // The stored integer indexes the enum values: 0 is IMAGE, 1 is TEXT and 2 is
                // IMAGE_TEXT_LINE. Any other value throws ArrayIndexOutOfBoundsException.
                this.displayMode = DisplayMode.values()[displayMode];

                styleArray.recycle();
            }
        }

        this.soundEffectsSaved = isSoundEffectsEnabled();
    }

}
