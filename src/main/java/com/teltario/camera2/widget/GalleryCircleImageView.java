/*
 * Image button that draws its picture as a circle, with optional outer and inner ring borders and
 * a dim overlay when disabled, all rotated about the centre by an animated angle. Setting an image
 * builds a BitmapShader scaled to the square measured size. onDraw fills a circle with that
 * shader, or falls back to the normal image drawing when no shader exists. Measuring again
 * rebuilds the shader if the size changed.
 */
package com.teltario.camera2.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;

import app.camera.res.OptionButtonStyleable;
import app.camera.common.util.BitmapUtils;

public class GalleryCircleImageView extends OptionButton {

    private int mWidth, mHeight;

    private boolean hasShader = false;

    private final float outerBorderWidth, innerBorderWidth;
    private final int outerBorderColor, innerBorderColor, disabledColor;
    private final float ringGap;
    private float radius;
    private Matrix shaderMatrix;
    private Paint bitmapPaint, outerBorderPaint, innerBorderPaint, disabledPaint;

    private Drawable defaultDrawable = null;

    public GalleryCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The indices map attributes in styleable order: 0 outer colour, 1 inner colour, 2 inner
        // width, 3 outer width, 4 disabled colour, 5 ring gap.
        TypedArray ta = context.obtainStyledAttributes(attrs, OptionButtonStyleable.GalleryCircleImageView);
        outerBorderWidth = ta.getDimension(3, 0.0f);
        outerBorderColor = ta.getColor(0, Color.BLACK);
        innerBorderWidth = ta.getDimension(2, 0.0f);
        innerBorderColor = ta.getColor(1, Color.BLACK);
        disabledColor = ta.getColor(4, Color.BLACK);
        ringGap = ta.getDimension(5, 0.0f);
        ta.recycle();

        initPaints();
    }

    private void initPaints() {
        shaderMatrix = new Matrix();

        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);

        if (outerBorderWidth > 0.0f) {
            outerBorderPaint = new Paint();
            outerBorderPaint.setAntiAlias(true);
            outerBorderPaint.setStyle(Paint.Style.STROKE);
            outerBorderPaint.setColor(outerBorderColor);
            outerBorderPaint.setStrokeWidth(outerBorderWidth);
        }

        if (innerBorderWidth > 0.0f) {
            innerBorderPaint = new Paint();
            innerBorderPaint.setAntiAlias(true);
            innerBorderPaint.setStyle(Paint.Style.STROKE);
            innerBorderPaint.setColor(innerBorderColor);
            innerBorderPaint.setStrokeWidth(innerBorderWidth);
        }

        disabledPaint = new Paint();
        disabledPaint.setAntiAlias(true);
        disabledPaint.setColor(disabledColor);

        // The drawable from the layout at construction time; setImageBitmap(null) restores it.
        defaultDrawable = getDrawable();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Steps the inherited rotation at 270 degrees per second. Example: clockwise from 300
        // after 500 ms gives 300+135 = 435, which wraps to 75. Counter-clockwise from 30 gives
        // -105, which wraps to 255. After animEndTime it snaps to the target.
        if (currentRotation != targetRotation) {
            long time = AnimationUtils.currentAnimationTimeMillis();
            if (time < animEndTime) {
                int deltaTime = (int) (time - animStartTime);
                int degrees = startRotation + (rotatingClockwise ? deltaTime : -deltaTime) * 270 / 1000;
                currentRotation = (degrees >= 0 ? degrees % 360 : degrees % 360 + 360);
                invalidate();
            } else {
                currentRotation = targetRotation;
            }
        }
        canvas.save();

        // Rotates about the view centre by the negated angle; restore() below undoes it for the
        // next draw.
        canvas.rotate(-currentRotation, mWidth >> 1, mHeight >> 1);

        if (!hasShader) {
            super.onDraw(canvas);
        } else {
            // Example: radius 50, inner width 2, outer width 4 and gap 3 give an outer border
            // radius of 46, a bitmap radius of 43 and an inner ring radius of 50-1-3 = 46. The
            // outer stroke is drawn centred on the bitmap's edge.
            float outerBorderRadius = radius - innerBorderWidth - (outerBorderWidth/2);
            float bitmapRadius = outerBorderRadius - ringGap;
            float innerBorderRadius = radius - (innerBorderWidth/2) - ringGap;
            canvas.drawCircle(radius, radius, bitmapRadius, bitmapPaint);

            if (outerBorderWidth > 0.0f) {
                canvas.drawCircle(radius, radius, bitmapRadius, outerBorderPaint);
            }

            if (innerBorderWidth > 0.0f) {
                canvas.drawCircle(radius, radius, innerBorderRadius, innerBorderPaint);
            }

            // The condition reduces to "not numbed and not enabled": the dim overlay covers the
            // image only when the view is disabled and not numbed.
            if (!isNumbed() || (isNumbed() && isEnabled())) {
                if (!isEnabled()) {
                    canvas.drawCircle(radius, radius, innerBorderRadius, disabledPaint);
                }
            }
        }
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int oldWidth = mWidth;
        // Forces a square of the smaller of the two specs; the radius is half of that side.
        mHeight = mWidth = Math.min(MeasureSpec.getSize(widthMeasureSpec),
                MeasureSpec.getSize(heightMeasureSpec));
        radius = mWidth >> 1;
        setMeasuredDimension(mWidth, mHeight);
        // The shader scale depends on mWidth, so a change in size needs a new matrix.
        if (hasShader && mWidth != oldWidth) {
            updateShader();
        }
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // With no bitmap, hasShader is cleared so onDraw falls back to the superclass drawing of
        // the default drawable.
        if (bitmap == null) {
            setImageDrawable(defaultDrawable);
            hasShader = false;
        } else {
            super.setImageBitmap(bitmap);
            updateShader();
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        updateShader();
    }

    private void updateShader() {
        hasShader = false;
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }

        Bitmap bitmap = BitmapUtils.drawableToBitmap(drawable);
        if (bitmap == null)
            return;

        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        // Scales the shorter bitmap side to the view width. Example: a 400x300 bitmap in a 100 px
        // view gives a scale of 1/3, so the image is 133x100 and anchored at the top-left; CLAMP
        // repeats the edge pixels beyond it.
        int bitmapminSize = Math.min(bitmap.getWidth(), bitmap.getHeight());
        // If mWidth is still 0 here, the scale is 0. The shader is rebuilt when a new image is
        // set or the measured width changes.
        float scale = mWidth / (float) bitmapminSize;
        shaderMatrix.setScale(scale, scale);
        shader.setLocalMatrix(shaderMatrix);

        bitmapPaint.setShader(shader);
        hasShader = true;
    }
}
