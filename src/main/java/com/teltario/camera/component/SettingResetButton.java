/*
 * An option button that draws an image followed by a text label, with the label rendered once into
 * a cached bitmap. The constructor reads the label's text, color, style, size, shadow and font
 * from three styled attribute sets, picks a base rotation from the layout type and orientation
 * reversal, and forces the IMAGE_TEXT_LINE style. The text paint and label bitmap are built
 * lazily: onMeasure builds the paint to size the label, and onDraw builds the bitmap from the
 * canvas clip height and lays the image and label out side by side. Style changes, reset and
 * onDispatch drop the cached paint and bitmap so the next pass rebuilds them.
 */
package com.teltario.camera.component;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.R;
import com.teltario.camera.util.BitmapCreater;
import com.teltario.camera.util.Utility;

public class SettingResetButton extends OptionButton {
    private TextPaint mTextPaint = null;
    protected float mTextSize = 0;
    protected int mTextColor = 0xFFFFFF;
    protected int mTextPaintStyle = Typeface.NORMAL;
    private String mFontFamily = null;
    /**
     * Cached rendering of mText; null means the next onDraw tries to rebuild it.
     */
    protected BitmapDrawable mBitmapDrawable = null;
    protected boolean mShowShadow = true;
    protected int mPaddingWithText = 0;

    protected String mText;
    public SettingResetButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.OptionTextButton);
            if (a != null) {
                // Attributes are read by their index within each styleable array, so reordering a
                // styleable definition changes which value lands here.
                mText = a.getString(0);
                mTextColor = a.getColor(2, 0xFFFFFFFF);
                mTextPaintStyle = a.getInt(3, Typeface.NORMAL);
                a.recycle();
            }
            a = context.obtainStyledAttributes(attrs, R.styleable.ListMenuLayout);
            if (a != null) {
                // getDimension returns pixels, so the fallback is 18 pixels when the attribute is
                // absent.
                mTextSize = a.getDimension(3, 18);
                mShowShadow = a.getBoolean(28, mShowShadow);
                a.recycle();
            }
            a = context.obtainStyledAttributes(attrs, R.styleable.StyleTextView);
            if (a != null) {
                mFontFamily = a.getString(3);
                a.recycle();
            }
        }
        // The context must be an Activity or this cast throws. Tablets get 0 or 180 degrees and
        // other layouts get 90 or 270, the larger value when orientation is reversed.
        if (Utility.isTabletLayout((Activity) context)) {
            baseDegree = (CameraAppController.isOrientationReverse()) ? 180 : 0;
        } else {
            baseDegree = (CameraAppController.isOrientationReverse()) ? 270 : 90;
        }
        mPaddingWithText = (int) context.getResources().getDimension(
                com.teltario.miniviewer.R.dimen.top_bar_item_padding_between_text);

        // This builds the paint only if the inherited style is already IMAGE_TEXT_LINE; otherwise
        // onMeasure or prepareTextDrawable builds it later.
        prepareTextPaint();

        setButtonStyle(ButtonStyle.IMAGE_TEXT_LINE, false);
    }

    private void prepareTextPaint() {
        // The paint is built at most once, until reset, onDispatch or a style change sets it back
        // to null.
        if (checkTextButtonStyle() && mTextPaint == null) {
            mTextPaint = new TextPaint();
            mTextPaint.setAntiAlias(true);
            mTextPaint.setTextSize(mTextSize);
            mTextPaint.setColor(mTextColor);
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            if (mShowShadow) {
                mTextPaint.setShadowLayer(2, 0, 0, Color.BLACK);
            }

            Typeface tf = null;
            if (mFontFamily != null) {
                try {
                    tf = Typeface.createFromAsset(getContext().getAssets(), mFontFamily);
                } catch (Exception e) {
                }
            }
            // A font asset that fails to load is ignored, falling back to Roboto in the configured
            // style.
            if (tf == null) {
                tf = Typeface.create("Roboto", mTextPaintStyle);
            }
            if (tf != null) {
                mTextPaint.setTypeface(tf);
            }
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        // The measured width includes the image's intrinsic width, so a new image needs a new
        // layout pass.
        requestLayout();
    }

    @Override
    public Drawable getDrawable() {
        // Hides the image from outside callers; this class reads the real image through
        // super.getDrawable().
        return null;
    }

    /**
     * Returns false when the style is not text, when there is no cache and no canvas, when the
     * paint is missing, or when the clip is empty. Otherwise it returns true, even if no bitmap
     * was made.
     */
    protected boolean prepareTextDrawable(Canvas canvas) {
        if (!checkTextButtonStyle()) {
            return false;
        }
        if (mBitmapDrawable == null) {
            if (canvas == null) {
                return false;
            }
            if (mText != null) {
                Bitmap b = null;

                prepareTextPaint();
                if (mTextPaint == null) {
                    return false;
                }

                Rect r = canvas.getClipBounds();

                int width = r.width();
                int height = r.height();

                if (width <= 0 || height <= 0) {
                    return false;
                }

                Rect bounds = new Rect();
                mTextPaint.getTextBounds(mText, 0, mText.length(), bounds);
                float w = bounds.width();
                float h = bounds.height();
                // Example: text 40 wide, padding 6 and clip height 48 give a 52 by 48 bitmap.
                b = BitmapCreater.createBitmap((int) w + mPaddingWithText * 2, height,
                        Bitmap.Config.ARGB_8888);
                if (b != null) {
                    Canvas c = new Canvas(b);
                    // With those numbers and text 14 high, x is 26 and the baseline is 7 + 24 =
                    // 31, which roughly centers the glyphs vertically.
                    c.drawText(mText, (w + mPaddingWithText * 2) / 2, h / 2 + (height / 2), // y, the baseline for the text
                            mTextPaint);
                    mBitmapDrawable = new BitmapDrawable(getContext().getResources(), b);
                }
            }
        }
        return true;
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = 0, height = 0;
        int currentHeight = getMeasuredHeight();
        int currentWidth = getMeasuredWidth();
        // The total adds five padding units around the content. Example: no view padding, padding
        // unit 6, image 32 and text 40 give 18 + 32 + 40 + 12 = 102.
        width = getPaddingLeft() + getPaddingRight() + mPaddingWithText * 3;
        int paddingHeight = getPaddingTop() + getPaddingBottom();

        Drawable dr = super.getDrawable();
        if (dr != null) {
            width += dr.getIntrinsicWidth();
            height = paddingHeight + dr.getIntrinsicHeight();
        }

        if (mText != null) {
            Rect bounds = new Rect();

            prepareTextPaint();
            mTextPaint.getTextBounds(mText, 0, mText.length(), bounds);

            width += bounds.width() + mPaddingWithText * 2;
        }
        // The height never drops below what the superclass measured.
        height = (height > currentHeight) ? height : currentHeight;

        // Only grow the measured size when the content needs more width
        if (currentWidth < width) {
            // When the content fits, the superclass measurement stands as is, and the height
            // computed here is discarded.
            setMeasuredDimension(width, height);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The label bitmap is built on the first draw because its height comes from the canvas
        // clip.
        prepareTextDrawable(canvas);
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int widthDrawn = left;
        Drawable dr = super.getDrawable();
        if (dr != null) {
            widthDrawn += dr.getIntrinsicWidth();
        }
        if (mBitmapDrawable != null) {
            widthDrawn += mBitmapDrawable.getIntrinsicWidth();
        }
        if (dr != null) {
            // Centers the image and label as one block. Example: view 120 wide, left padding 4,
            // image 32, label 52 gives widthDrawn 88 and left 20, so the image spans 20 to 52 and
            // the label spans 52 to 104. Without an image, the label starts at the left padding.
            left += (getWidth() - widthDrawn) / 2;
            int imageTop = top + (canvas.getHeight() - dr.getIntrinsicHeight()) / 2;
            dr.setBounds(left, imageTop, left + dr.getIntrinsicWidth(), imageTop + dr.getIntrinsicHeight());
            dr.draw(canvas);
            left += dr.getIntrinsicWidth();
        }

        if (mBitmapDrawable != null) {
            // The label is drawn from y 0, ignoring top padding, because its bitmap already spans
            // the clip height with the text centered in it.
            mBitmapDrawable.setBounds(left, 0, left + mBitmapDrawable.getIntrinsicWidth(),
                    mBitmapDrawable.getIntrinsicHeight());
            mBitmapDrawable.draw(canvas);
        }
    }

    @Override
    public ScaleType getScaleType() {
        if (!checkTextButtonStyle()) {
            super.getScaleType();
        }
        // FIT_CENTER is reported only while a label bitmap is cached.
        return (mBitmapDrawable != null) ? ScaleType.FIT_CENTER : super.getScaleType();
    }

    protected boolean checkTextButtonStyle() {
        if (style == ButtonStyle.IMAGE_TEXT_LINE) {
            return true;
        }
        return false;
    }

    @Override
    public void setButtonStyle(ButtonStyle aStyle, boolean aClearDrawable) {
        super.setButtonStyle(aStyle, aClearDrawable);
        // Leaving the text style also discards mText, so returning to that style later shows no
        // label until the text is set again.
        if (!checkTextButtonStyle()) {
            mBitmapDrawable = null;
            mTextPaint = null;
            mText = null;
        }
    }

    @Override
    public void reset() {
        // Keeps mText but drops the paint, bitmap and rotation, so the label is rebuilt on the
        // next measure and draw.
        if (checkTextButtonStyle()) {
            mBitmapDrawable = null;
            mTextPaint = null;
            mCurrentDegree = 0;
        }
    }

    @Override
    public void onDispatch() {
        super.onDispatch();
        if (checkTextButtonStyle()) {
            // Unlike reset, this also clears the image.
            setImageDrawable(null);
            mBitmapDrawable = null;
            mTextPaint = null;
            mCurrentDegree = 0;
        }
    }

    @Override
    public void onOrientationChange(int degree) {
        mTargetDegree = degree;
        super.onOrientationChange(degree);
    }
}
