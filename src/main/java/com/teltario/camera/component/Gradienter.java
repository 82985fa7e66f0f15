/*
 * Draws a level overlay: a dial, needle and shadow centred on the view, a horizontal marker line
 * that moves with the third accelerometer value, and optionally the angle away from the nearest
 * right angle. resume() registers for orientation and accelerometer updates through the
 * SensorControl passed to setController. onSensorChanged stores the sensor values and
 * onOrientationChanged the orientation, and both request a redraw. onDraw eases the needle toward
 * the orientation by one or two degrees per frame, invalidating until it arrives. pause() and
 * onDispatch() unregister and stop drawing.
 */
package com.teltario.camera.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.R;
import com.teltario.camera.ResourceStyleable;
import com.teltario.camera.control.OrientationObserver;
import com.teltario.camera.control.SensorControl;
import com.teltario.camera.control.SensorObserver;

public class Gradienter extends View implements ComponentCallback, OrientationObserver, SensorObserver {

    private SensorControl controller = null;
    /**
     * Drawing happens only while this is true. resume() and onStateChanged set it, and while it is
     * false setVisibility refuses VISIBLE.
     */
    private boolean enabled = false;

    private Drawable dialDrawable = null;
    private Drawable needleDrawable = null;
    private Drawable shadowDrawable = null;

    /**
     * Intrinsic heights are read once in the constructor. Each drawable is laid out at its own
     * height, centred vertically.
     */
    private int dialHeight = 0;
    private int needleHeight = 0;
    private int shadowHeight = 0;

    protected float pitch;
    protected float azimuth;
    protected float roll;

    /**
     * Last accepted screen orientation in degrees; onOrientationChanged stores only even values.
     */
    private int orientation;
    private int lineLength = 0;
    private int markerSize = 6;
	private int centerTickWidth = 1;
	private int centerColor = Color.GREEN;

    private boolean showDegreeText = false;
    private boolean showLabel = false;

    protected TextPaint paint;

    /**
     * Loaded from XML by readAttributes. textX and textY offset the degree label from the centre,
     * and signOffsetX places the minus sign to the left of the centre.
     */
    private float textSize, textX, textY, signOffsetX;

    protected boolean animate = true;
    protected int maxRotation = 90;
    /**
     * mCurrentDegree is the angle the needle is drawn at; mTargetDegree is the orientation it is
     * moving toward.
     */
    protected int mCurrentDegree = 0;
    protected int mTargetDegree = -1;
    /**
     * Gaps below slowThreshold degrees move 1 degree per frame; larger gaps move fastStep degrees.
     */
    private int slowThreshold = 45;
    private int fastStep = 2;

    /**
     * False until the first frame drawn after construction or pause(). That frame snaps the needle
     * to the orientation instead of animating.
     */
    private boolean initialized = false;

    public Gradienter(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        // Make the main text paint
        paint = new TextPaint();
        paint.setAntiAlias(true);

        // Try to load the custom font
        try
        {
            // If the font asset cannot be loaded, the exception is swallowed and the paint keeps
            // its default typeface.
            Typeface font = Typeface.createFromAsset(context.getAssets(), "dense.ttf");
            paint.setTypeface(font);
        }
        catch (Exception e) { }

        readAttributes(context, attrs);

        dialDrawable = getResources().getDrawable(R.drawable.gradienter_level_ring);
        needleDrawable = getResources().getDrawable(R.drawable.gradienter_level_pointer);
        shadowDrawable = getResources().getDrawable(R.drawable.gradienter_level_shadow);

        dialHeight = dialDrawable.getIntrinsicHeight();
        needleHeight = needleDrawable.getIntrinsicHeight();
        shadowHeight = shadowDrawable.getIntrinsicHeight();
    }

    public Gradienter(Context context) {

        this(context, null);
    }

    /**
     * Must be called before resume(). Without a controller, resume() does nothing and onDraw draws
     * nothing.
     */
    public final void setController(SensorControl controller) {

        this.controller = controller;
    }

    public static void doNothing() { }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        if (controller == null)
        {
            return;
        }

        if (!enabled)
        {
            return;
        }

        int newOrientation = CameraAppController.getAppOrientation();
        // On the first frame the needle jumps straight to the orientation.
        if (!initialized)
        {
            initialized = true;
            orientation = newOrientation;
            mCurrentDegree = orientation;
        }

        // Half the canvas size, which gives the centre point. The integer division happens before
        // the value is widened to float.
        float w = canvas.getWidth()/2;
        float h = canvas.getHeight()/2;
        float markerX = w;
        float markerY = h;

        // Reset each frame because the near-level branch below switches the paint to centerColor
        // for the rest of the frame.
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.getHeight();
        // Roll maps linearly onto a vertical marker offset clamped to 50 px either way: roll 4.5
        // gives (50*4.5)/9 = 25, and roll 12 gives 50. Truncation yields -1, 0 or 1 when roll is
        // within about 0.36 of zero. That near-level band is drawn in centerColor at a fixed
        // centerTickWidth offset.
        if (Math.abs(roll) <= 9)
        {
            int result = (int)((50 * roll)/9);
            if (result == 0 || result == 1 || result == -1)
            {
                paint.setColor(centerColor);
                markerY = markerY + centerTickWidth;
            }
            else
            {
                markerY = markerY + result;
            }
        }
        else if (roll > 9)
        {
            markerY = markerY + 50;
        }
        else
        {
            markerY = markerY - 50;
        }

        // All three drawables span the middle third of the width, from 6/18 to 12/18. On a 1080 px
        // canvas that is 360 to 720 px.
        dialDrawable.setAlpha(127);
        dialDrawable.setBounds(canvas.getWidth() * 6/18
                ,(int)(h - dialHeight/2)
                ,canvas.getWidth() * 12/18
                ,(int)(dialHeight/2 + h));

        needleDrawable.setBounds(canvas.getWidth() * 6/18
                ,(int)(h - needleHeight/2)
                ,canvas.getWidth() * 12/18
                ,(int)(needleHeight/2 + h));

        shadowDrawable.setBounds(canvas.getWidth() * 6/18
                ,(int)(h - shadowHeight/2)
                ,canvas.getWidth() * 12/18
                ,(int)(shadowHeight/2 + h));

        mTargetDegree = orientation;
        if (mCurrentDegree != mTargetDegree)
        {
            int diffDegree = 0;

            // When the two angles sit on either side of the 0/360 seam, diffDegree is measured
            // across it. Current 10 and target 350 give 10 + (360 - 350) = 20, not 340.
            if (mTargetDegree > 270 && mCurrentDegree < 90)
            {
                diffDegree = mCurrentDegree + (360 - mTargetDegree);
            }
            else if (mCurrentDegree > 270 && mTargetDegree < 90)
            {
                diffDegree = mTargetDegree + (360 - mCurrentDegree);
            }
            else
            {
                diffDegree = Math.abs(mCurrentDegree - mTargetDegree);
            }

            if (Math.abs(mCurrentDegree - mTargetDegree) > 0)
            {
                // The branches choose the shorter way round. In the example, the needle steps down
                // 10, 9, ... 0, wraps to 359, then keeps stepping down until it reaches 350.
                if (mTargetDegree - mCurrentDegree > 0)
                {
                    if (mTargetDegree > 180)
                    {
                        if (mCurrentDegree < 90)
                        {
                            if(diffDegree < slowThreshold)
                            {
                                mCurrentDegree -= 1;
                            }
                            else
                            {
                                mCurrentDegree -= fastStep;
                            }

                            if (mCurrentDegree < 0)
                            {
                                mCurrentDegree += 360;
                            }
                        }
                        else
                        {
                            if (diffDegree < slowThreshold)
                            {
                                mCurrentDegree += 1;
                            }
                            else {
                                mCurrentDegree += fastStep;
                            }
                        }
                    }
                    else
                    {
                        if (diffDegree < slowThreshold)
                        {
                            mCurrentDegree += 1;
                        }
                        else
                        {
                            mCurrentDegree += fastStep;
                        }
                    }
                }
                else
                {
                    if (mCurrentDegree > 180)
                    {
                        if (mTargetDegree < 90)
                        {
                            if (diffDegree < slowThreshold)
                            {
                                mCurrentDegree += 1;
                            }
                            else
                            {
                                mCurrentDegree += fastStep;
                            }
                            if (mCurrentDegree >= 360)
                            {
                                mCurrentDegree -= 360;
                            }
                        }
                        else
                        {
                            if (diffDegree < slowThreshold)
                            {
                                mCurrentDegree -=1;
                            }
                            else
                            {
                                mCurrentDegree -= fastStep;
                            }
                        }
                    }
                    else
                    {
                        if (diffDegree < slowThreshold)
                        {
                            mCurrentDegree -= 1;
                        }
                        else
                        {
                            mCurrentDegree -= fastStep;
                        }
                    }
                }

                // Each step invalidates again, so onDraw keeps running a frame at a time until the
                // needle reaches the target.
                mCurrentDegree = mCurrentDegree % 360;
                invalidate();
            }
            else
            {
                mCurrentDegree = mTargetDegree;
            }
        }

        canvas.save();
        // The needle is drawn at the negated current angle minus a further 90 degrees, rotated
        // about the centre.
        canvas.rotate(-mCurrentDegree - 90, w, h);

        // The shadow is drawn only when the current angle is exactly 0, 90, 180 or 270.
        switch(mCurrentDegree) {
            case 0:
            case 90:
            case 180:
            case 270:
                needleDrawable.draw(canvas);
                shadowDrawable.draw(canvas);
                break;

            default:
                needleDrawable.draw(canvas);
                break;
        }

        canvas.restore();

        // offset is the signed distance from the nearest right angle: orientation 100 gives 10 and
        // 80 gives -10. Exact multiples of 45 fall outside all the strict ranges and keep 0.
        int offset = 0;

        if (orientation < 360 && orientation > 315)
        {
            offset = orientation - 360;
        }

        if ((orientation > 270 && orientation < 315) || (orientation < 270 && orientation > 225))
        {
            offset = orientation - 270;
        }

        if ((orientation > 180 && orientation < 225) || (orientation > 135 && orientation < 180))
        {
            offset = orientation - 180;
        }

        if ((orientation > 90 && orientation < 135) || (orientation > 45 && orientation < 90))
        {
            offset = orientation - 90;
        }

        if (orientation > 0 && orientation < 45)
        {
            offset = orientation;
        }

        // The label shows the magnitude; a separate minus sign is drawn when offset is negative.
        int degree = Math.abs(offset);

        paint.setTextSize(textSize);

        paint.setStrokeWidth(2);

        // For orientations strictly between 45 and 135, or between 225 and 315, the dial and
        // marker are drawn unrotated. Every other orientation draws them on a canvas turned -90
        // degrees.
        if ((orientation < 315 && orientation > 225) || (orientation < 135 && orientation > 45))
        {
            dialDrawable.draw(canvas);

            canvas.drawLine(w-lineLength/2, markerY, w+lineLength/2, markerY, paint);
            canvas.drawRect(markerX-markerSize/2, markerY-markerSize/2, markerX+markerSize/2, markerY+markerSize/2, paint);

            if (showDegreeText)
            {
                // In the 45 to 135 band the label is drawn turned 180 degrees; in the 225 to 315
                // band it is drawn as is.
                if (orientation < 135 && orientation > 45)
                {
                    canvas.save();
                    canvas.rotate(-180, w, h);
                    canvas.drawText(Integer.toString(degree) + "\u00B0", w + textX, h + textY, paint);
                    if (offset < 0)
                        canvas.drawText("-", w-signOffsetX, h + textY, paint);
                    canvas.restore();
                }
                else
                {
                    canvas.drawText(Integer.toString(degree) + "\u00B0", w + textX, h + textY, paint);
                    if (offset < 0)
                        canvas.drawText("-", w-signOffsetX, h + textY, paint);
                }
            }
        }
        else
        {
            canvas.save();
            canvas.rotate(-90, w, h);

            dialDrawable.draw(canvas);

            canvas.drawLine(w-lineLength/2, markerY, w+lineLength/2, markerY, paint);
            canvas.drawRect(markerX-markerSize/2, markerY-markerSize/2, markerX+markerSize/2, markerY+markerSize/2, paint);

            canvas.restore();

            if(showDegreeText)
            {
                // The label is turned 90 degrees for orientations strictly between 135 and 225,
                // and -90 degrees otherwise.
                if (orientation < 225 && orientation > 135)
                {
                    canvas.save();
                    canvas.rotate(90, w, h);
                    canvas.drawText(Integer.toString(degree) + "\u00B0", w + textX, h + textY, paint);
                    if (offset < 0)
                        canvas.drawText("-", w-signOffsetX, h + textY, paint);
                    canvas.restore();
                }
                else
                {
                    canvas.save();
                    canvas.rotate(-90, w, h);
                    paint.setTextSize(textSize);
                    canvas.drawText(Integer.toString(degree) + "\u00B0", w + textX, h + textY, paint);
                    if (offset < 0)
                        canvas.drawText("-", w-signOffsetX, h + textY, paint);
                    canvas.restore();
                }
            }
        }

    }

    // Read the XML parameters
    private void readAttributes(Context context, AttributeSet attrs) {

        // Only attributes present in the set are visited through getIndexCount and getIndex.
        // Unrecognised indices are ignored, and the TypedArray is recycled afterwards.
        TypedArray a = context.obtainStyledAttributes(attrs, ResourceStyleable.Gradienter);
        if (a != null) {
            int N = a.getIndexCount();
            for (int i = 0; i < N; ++i) {
                int index = a.getIndex(i);
                // Any attribute not given keeps its default of 0.
                switch (index) {

                    case ResourceStyleable.Gradienter_gra_angle_textsize:
                        textSize = a.getDimension(index, textSize);
                        break;

                    case ResourceStyleable.Gradienter_gra_angle_textspacey:
                        textY = a.getDimension(index, textY);
                        break;

                    case ResourceStyleable.Gradienter_gra_angle_textspacex:
                        textX = a.getDimension(index, textX);
                        break;

                    case ResourceStyleable.Gradienter_gra_minus_textspacex:
                        signOffsetX = a.getDimension(index, signOffsetX);
                        break;

                    default:
                        break;
                }
            }

            a.recycle();
        }

        // These two values come from fixed resources rather than the view's attributes.
        lineLength = (int)context.getResources().getDimension(R.dimen.orientation_gradienter_line_length);
        centerColor = context.getResources().getColor(R.color.gradienter_center_color);
    }

    @Override
    public void onDispatch() {

        // After pause(), the controller is dropped. onDraw then returns early, and resume() does
        // nothing until setController is called again.
        pause();
        controller = null;
    }

    /**
     * Empty; the orientation arrives through onOrientationChanged instead.
     */
    @Override
    public void onOrientationChange(int orientation) {
    }

    @Override
    public void onScreenSizeChange(int width, int height) {
    }

    @Override
    public void setVisibility(int visibility) {

        // While disabled, a request to become VISIBLE is ignored, but GONE and INVISIBLE still
        // pass. resume() must run before the view can be shown.
        if (!enabled)
        {
            if (visibility == View.VISIBLE)
            {
                return;
            }
        }

        super.setVisibility(visibility);
    }

    public final void pause() {

        // Clearing initialized makes the first draw after resume snap to the orientation instead
        // of animating from the old angle.
        initialized = false;
        enabled = false;
        if (controller != null) {
            controller.removeOrientationListener(this);
            controller.unregisterListener(Sensor.TYPE_ACCELEROMETER, this);
        }
    }

    public final void resume() {

        // enabled becomes true only when a controller exists to register with.
        if (controller != null) {
            controller.addOrientationListener(this);
            controller.registerListener(Sensor.TYPE_ACCELEROMETER, this);
            enabled = true;
        }
    }

    @Override
    public final void onSensorChanged(SensorEvent event) {

        // Stores the three sensor values, of which onDraw uses only roll. postInvalidate, unlike
        // invalidate, may be called from any thread.
        azimuth = event.values[0];
        pitch = event.values[1];
        roll = event.values[2];
        postInvalidate();
    }

    @Override
    public final void onStateChanged(int state, boolean enabled) {

        // Sets the drawing flag directly, without registering or unregistering any listeners.
        this.enabled = enabled;
    }

    @Override
    public final void onOrientationChanged(int orientation) {

        // Odd values are not stored but still trigger a redraw. For example, 91 leaves orientation
        // unchanged, while 92 replaces it and the needle starts moving on the next frame.
        if (orientation != this.orientation) {
            if (orientation % 2 == 0) {
                this.orientation = orientation;
            }
            invalidate();
        }
    }
}
