/*
 * Renders a label as a bitmap the size of the view and installs it as the button's image drawable.
 * XML attributes supply text, color, style, size, shadow and font, and the constructor fixes the
 * style to TEXT. The bitmap is built in drawBadge through prepareTextBitmap, which reuses the
 * first nonzero measured size. Setters drop the cached paint or bitmap and post an invalidate so
 * the next draw rebuilds them. The button also keeps the last color passed to setBackgroundColor
 * so it can be cleared and restored.
 */
package com.teltario.camera.component;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.ResourceStyleable;
import com.teltario.camera.util.BitmapUtil;
import com.teltario.camera.util.Utility;

public class OptionTextButton extends OptionButton {
    protected TextPaint mTextPaint = null;
    /**
     * Holds the size of the first pass with a nonzero width and height; later bitmaps reuse it
     * even if the view is resized.
     */
    protected int cachedWidth = 0;
    protected int cachedHeight = 0;
    protected float mTextSize = 0;
    protected int mTextColor = -1;
    protected int textStyle = Typeface.NORMAL;
    protected BitmapDrawable textDrawable = null;
    protected boolean shadowEnabled = true;
    protected String fontPath = null;
    protected int backgroundOverride = 0x0;
    protected int backgroundColor = -1;
    private boolean backgroundColorSet = false;

    protected String mText;

    public OptionTextButton(Context context, AttributeSet attribute) {
        super(context, attribute);

        if (attribute != null) {
            TypedArray ta = context.obtainStyledAttributes(attribute, ResourceStyleable.OptionTextButton);
            if (ta != null) {
                mText = ta.getString(0);
                mTextColor = ta.getColor(2, -1);
                textStyle = ta.getInt(3, Typeface.NORMAL);
                ta.recycle();
            }

            ta = context.obtainStyledAttributes(attribute, ResourceStyleable.ListMenuLayout);
            if (ta != null) {
                mTextSize = ta.getDimension(3, 18);
                shadowEnabled = ta.getBoolean(28, true);
                ta.recycle();
            }

            ta = context.obtainStyledAttributes(attribute, ResourceStyleable.StyleTextView);
            if (ta != null) {
                fontPath = ta.getString(3);
                ta.recycle();
            }
        }

        // The context must be an Activity, or this cast throws ClassCastException; the base
        // rotation follows the same tablet and reversed-portrait choice as the icon-and-text
        // button.
        final Activity activity = (Activity) context;
        if (Utility.isTabletLayout(activity)) {
            baseDegree = (CameraAppController.isReversedPortrait()) ? 180 : 0;
        } else {
            baseDegree = (CameraAppController.isReversedPortrait()) ? 270 : 90;
        }
        ensureTextPaint();
        setStyle(ButtonStyle.TEXT, false);
    }

    @Override
    public void setBackgroundColor(int color) {
        backgroundColor = color;
        backgroundColorSet = true;
        super.setBackgroundColor(color);
    }

    /**
     * Sets a transparent (0) background while keeping the saved color, so restoreBackgroundColor
     * can reapply it.
     */
    public final void clearBackgroundColor(int color) {
        backgroundOverride = 0;
        super.setBackgroundColor(0);
    }

    public final void restoreBackgroundColor() {
        // Only reapplied once a color has been set through setBackgroundColor.
        if (backgroundColorSet) {
            super.setBackgroundColor(backgroundColor);
        }
    }

    /**
     * Builds the paint only in TEXT style and only when none is cached.
     */
    protected void ensureTextPaint() {
        if (isTextStyle() && mTextPaint == null) {
            mTextPaint = new TextPaint();
            mTextPaint.setAntiAlias(true);
            mTextPaint.setTextSize(mTextSize);
            mTextPaint.setColor(mTextColor);
            if (shadowEnabled) {
                mTextPaint.setShadowLayer(2, 0, 0, 0xff000000);
            }
            Typeface tf = null;
            if (fontPath != null) {
                try {
                    tf = Typeface.createFromAsset(getContext().getAssets(),
                            fontPath);
                } catch (Exception e) {
                    // If the asset cannot be loaded, the path is tried as a font family name in
                    // the configured style, with Roboto as the last fallback.
                    tf = Typeface.create(fontPath, textStyle);
                }
            }

            if (tf == null) {
                tf = Typeface.create("Roboto", textStyle);
            }

            if (tf != null)
                mTextPaint.setTypeface(tf);
        }
    }

    /**
     * Ignored outside TEXT style; dropping the paint and bitmap makes the next draw render with
     * the new font.
     */
    public final void setFontPath(String path) {
        if (isTextStyle()) {
            fontPath = path;
            mTextPaint = null;
            textDrawable = null;
            ensureTextPaint();
            postInvalidate();
        }
    }

    /**
     * Names the bars use for setFontPath, setBackgroundColor, restoreBackgroundColor and
     * stopAnimating.
     */
    public final void setTextFontFamily(String family) {
        setFontPath(family);
    }

    public final void setCustomBackgroundColor(int color) {
        setBackgroundColor(color);
    }

    public final void resetBackgroundColor() {
        restoreBackgroundColor();
    }

    public final void stopAnimation() {
        stopAnimating();
    }

    /**
     * Ignored outside TEXT style. The cached bitmap is dropped so drawBadge renders the new text,
     * and a null text also clears the image when a bitmap existed.
     */
    public final void setText(String text) {
        if (isTextStyle()) {
            mText = text;
            if (textDrawable != null) {
                textDrawable = null;
                if (mText == null) {
                    setImageDrawable(null);
                }
            }
            postInvalidate();
        }
    }

    /**
     * Unlike setText, this applies in any style, dropping the paint so the new size is used when
     * it is rebuilt.
     */
    public final void setTextSize(int size) {
        mTextSize = size;
        mTextPaint = null;
        textDrawable = null;
        postInvalidate();
    }

    /**
     * Returns false outside TEXT style, without a canvas or paint, or with a zero size; otherwise
     * it returns true, including when mText is null and no bitmap is made.
     */
    protected boolean prepareTextBitmap(Canvas canvas) {
        boolean result = true;
        if (!isTextStyle())
            result = false;
        else if (textDrawable == null) {
            if (canvas == null)
                return false;
            if (mText != null) {
                ensureTextPaint();
                if (mTextPaint == null)
                    return false;
                int left = getPaddingLeft();
                int top = getPaddingTop();

                int tw = getWidth();
                int th = getHeight();

                // reuse the size measured on the first successful pass
                if (cachedWidth != 0 && cachedHeight != 0) {
                    tw = cachedWidth;
                    th = cachedHeight;
                }

                Rect r = new Rect();
                mTextPaint.getTextBounds(mText, 0, mText.length(), r);
                // Centers the text bounds horizontally: a 120-pixel view with 40-pixel bounds and
                // no left padding gives leftBase 40.
                float leftBase = left + (tw - r.width()) / 2.0f;
                // The halving uses integer division before widening to float. With height 48 and
                // bounds 14 tall, the baseline lands at top + 17 + 14 = 31.
                float topBase = top + (th - r.height()) / 2;

                String firstChar = "";
                if (!mText.isEmpty()) {
                    firstChar = mText.substring(0, 1);
                }
                Rect r1 = new Rect();
                mTextPaint.getTextBounds(firstChar, 0, firstChar.length(), r1);
                float firstCharMeasureWidth = mTextPaint.measureText(firstChar);
                // Gap between the first character's advance and its ink width; a 12-pixel advance
                // with 10-pixel ink moves leftBase 1 pixel left to offset the side bearing.
                float firstCharWidthDiff = firstCharMeasureWidth - r1.width();
                if (firstChar != "") {
                    leftBase -= firstCharWidthDiff / 2.0f;
                }

                // Stored before the size check, so a zero size is never reused as the cache and
                // the view size is read again next time.
                cachedWidth = tw;
                cachedHeight = th;

                if (tw <= 0 || th <= 0) {
                    return false;
                }

                Bitmap b = BitmapUtil.createBitmap(tw, th, Bitmap.Config.ARGB_8888);

                if (b != null) {
                    Canvas c = new Canvas(b);
                    c.drawText(mText, leftBase, topBase + r.height(), mTextPaint);
                    textDrawable = new BitmapDrawable(getContext().getResources(), b);
                }
            }
            if (textDrawable != null) {
                // Installing the bitmap as the image drawable lets the ImageView draw it, scaled
                // by the FIT_CENTER that getScaleType then reports.
                this.setImageDrawable(textDrawable);
            }
            postInvalidate();
        }

        return result;
    }

    /**
     * The badge pass is also where the text bitmap is built for TEXT style.
     */
    @Override
    protected final void drawBadge(Canvas canvas) {
        super.drawBadge(canvas);
        if (isTextStyle()) {
            prepareTextBitmap(canvas);
        }
    }

    @Override
    public ImageView.ScaleType getScaleType() {
        if (!isTextStyle())
            super.getScaleType();
        return textDrawable != null ? ImageView.ScaleType.FIT_CENTER : super.getScaleType();
    }

    protected final boolean isTextStyle() {
        return style == ButtonStyle.TEXT;
    }

    @Override
    public final void setStyle(ButtonStyle style, boolean animated) {
        super.setStyle(style, animated);
        if (!isTextStyle()) {
            textDrawable = null;
            mTextPaint = null;
            mText = null;
        }
    }

    @Override
    public final void reset() {
        if (isTextStyle()) {
            textDrawable = null;
            mTextPaint = null;
            mCurrentDegree = 0;
        }
    }

    /**
     * Clears the image drawable and cached rendering in every style, unlike reset, which only acts
     * in TEXT style.
     */
    @Override
    public void onDispatch() {
        super.onDispatch();
        setImageDrawable(null);
        textDrawable = null;
        mTextPaint = null;
        mCurrentDegree = 0;
    }

    /**
     * The target degree is recorded here only while rotation is disabled; the superclass handles
     * the change either way.
     */
    @Override
    public void onOrientationChange(int targetDegree) {
        if (!rotationEnabled) {
            mTargetDegree = targetDegree;
        }
        super.onOrientationChange(targetDegree);
    }

    /**
     * Screen size changes are ignored by this button.
     */
    @Override
    public void onScreenSizeChange(int screenWidth, int screenHeight) {}
}
