/*
 * Draws an option button as an icon plus a text label, rendering the label once into a cached
 * bitmap and placing both pieces by hand in onDraw. The constructor reads text, color, style,
 * icon, size, shadow, font and gravity from XML attributes, builds the paint lazily through
 * ensureTextPaint, and fixes the button to the IMAGE_TEXT_LINE style. onMeasure widens the view to
 * fit padding, icon and label. onDraw calls prepareTextBitmap, lays the pieces out by mGravity
 * and, when rotation is enabled, rotates each one by mTargetDegree. Setters and lifecycle hooks
 * drop the cached paint and bitmap so the next measure or draw rebuilds them.
 */
package com.teltario.camera.component;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.ResourceStyleable;
import com.teltario.camera.util.BitmapUtil;
import com.teltario.camera.util.Utility;

public class OptionImageTextButton extends OptionButton {
    /**
     * Built lazily from the size, color, shadow and font fields, which only take effect when this
     * is null and gets rebuilt.
     */
    private TextPaint mTextPaint = null;
    protected float mTextSize = 0;
    protected int mTextColor = 0xFFFFFFFF;
    protected int textStyle = Typeface.NORMAL;
    private String fontPath = null;
    /**
     * Cached rendering of mText; while it is null, prepareTextBitmap redraws it on the next
     * onDraw.
     */
    protected BitmapDrawable textDrawable = null;
    protected Drawable iconDrawable = null;
    protected boolean shadowEnabled = true;

    protected int textPadding = 0;

    protected String mText;
    // Gravity values: 2 = left aligned, 4 = centered, 8 = right aligned
    protected int mGravity = 2;
    /**
     * Fallback for setGravity; it becomes 4 when the XML gravity attribute reads "center".
     */
    protected int defaultGravity = 2;
    private boolean textHidden = false;

    public OptionImageTextButton(Context context, AttributeSet attribute) {
        super(context, attribute);

        // Without attributes, the field defaults above stay in place.
        if (attribute != null) {
            TypedArray ta = context.obtainStyledAttributes(attribute,
                    ResourceStyleable.OptionTextButton);
            if (ta != null) {
                mText = ta
                        .getString(0);
                mTextColor = ta
                        .getColor(
                                2,
                                -1);
                textStyle = ta
                        .getInt(
                                3,
                                Typeface.NORMAL);

                int resId = ta
                        .getResourceId(4, -1);

                // getResourceId returns the -1 default when the attribute is missing, so only a
                // real id loads an icon.
                if (resId > 0) {
                    iconDrawable = context.getResources().getDrawable(resId);
                }
                ta.recycle();
            }

            ta = context.obtainStyledAttributes(attribute,
                    ResourceStyleable.ListMenuLayout);
            if (ta != null) {
                mTextSize = ta
                        .getDimension(
                                3,
                                18);
                shadowEnabled = ta.getBoolean(28, true);
                ta.recycle();
            }

            ta = context.obtainStyledAttributes(attribute,
                    ResourceStyleable.StyleTextView);
            if (ta != null) {
                fontPath = ta
                        .getString(3);
                ta.recycle();
            }

            ta = context.obtainStyledAttributes(attribute,
                    ResourceStyleable.SliderBar);
            // Only "center", in any letter case, changes the gravity; any other value keeps the
            // default of 2.
            String gravity = ta.getString(3);
            if(gravity != null){
                if(gravity.equalsIgnoreCase("center")){
                    mGravity = defaultGravity = 4;
                }
            }
            ta.recycle();
        }

        // The context must be an Activity, or this cast throws ClassCastException.
        final Activity activity = (Activity) context;
        // Base rotation is 0 or 180 on tablet layouts and 90 or 270 otherwise, with the larger
        // value chosen for reversed portrait.
        if (Utility.isTabletLayout(activity)) {
            baseDegree = (CameraAppController.isReversedPortrait()) ? 180 : 0;
        } else {
            baseDegree = (CameraAppController.isReversedPortrait()) ? 270 : 90;
        }
        textPadding = (int) context.getResources()
                .getDimension(2131361912);
        // This runs before setStyle, so the paint is only built here if the inherited style is
        // already IMAGE_TEXT_LINE; otherwise onMeasure or prepareTextBitmap builds it later.
        ensureTextPaint();
        setStyle(ButtonStyle.IMAGE_TEXT_LINE, false);
    }

    /**
     * Returns at once unless the style is IMAGE_TEXT_LINE and no paint exists, so repeated calls
     * reuse one paint.
     */
    private void ensureTextPaint() {
        if (isImageTextStyle() && mTextPaint == null) {
            mTextPaint = new TextPaint();
            mTextPaint.setAntiAlias(true);
            mTextPaint.setTextSize(mTextSize);
            mTextPaint.setColor(mTextColor);
            // Center alignment lets prepareTextBitmap pass the bitmap's midpoint as the x
            // coordinate.
            mTextPaint.setTextAlign(Paint.Align.CENTER);

            if(shadowEnabled){
                mTextPaint.setShadowLayer(2, 0, 0, 0xff000000);
            }

            Typeface tf = null;
            if (fontPath != null) {
                // A failed asset load is swallowed and leaves tf null, which falls through to
                // Roboto in the configured style.
                try {
                    tf = Typeface.createFromAsset(getContext().getAssets(),
                            fontPath);
                } catch (Exception e) {}
            }
            if (tf == null) {
                tf = Typeface.create("Roboto", textStyle);
            }
            if (tf != null)
                mTextPaint.setTypeface(tf);
        }
    }

    /**
     * Drops the paint so the new font is applied when the paint is rebuilt; the rebuild only
     * happens while the style is IMAGE_TEXT_LINE.
     */
    public final void setFontPath(String path) {
        fontPath = path;
        mTextPaint = null;
        ensureTextPaint();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        requestLayout();
    }

    /**
     * Stores the size only; the paint keeps its old size until reset, onDispatch, setStyle or
     * setFontPath drops it and it is rebuilt.
     */
    public final void setTextSize(int size) {
        mTextSize = size;
    }

    /**
     * As with setTextSize, the color applies only once the paint is rebuilt.
     */
    public final void setTextColor(int color) {
        mTextColor = color;
    }

    /**
     * Ignored unless the style is IMAGE_TEXT_LINE. Dropping the cached bitmap makes the next draw
     * render the new text, and the layout request lets onMeasure recompute the width for it.
     */
    public final void setText(String text) {
        if (isImageTextStyle()) {
            mText = text;
            if (textDrawable != null) {
                textDrawable = null;
                // A null text also clears the image drawable, but only when a bitmap had been
                // cached.
                if (mText == null) {
                    setImageDrawable(null);
                }
            }
            requestLayout();
        }
    }

    /**
     * Hides the icon from callers of getDrawable; getRealDrawable returns it, and onMeasure and
     * onDraw use that.
     */
    @Override
    public Drawable getDrawable() {
        return null;
    }

    public final Drawable getRealDrawable() {
        return super.getDrawable();
    }

    /**
     * Names the top bar uses for getRealDrawable, setGravity and setFontPath.
     */

    public final void setTextLayoutGravity(int gravity) {
        setGravity(gravity);
    }

    public final void setTextFontFamily(String family) {
        setFontPath(family);
    }

    /**
     * Returns false when the text is hidden, the style is not IMAGE_TEXT_LINE, there is no canvas
     * or paint, or the clip is empty. Returns true when the bitmap is already cached, newly built,
     * or not needed because mText is null.
     */
    private boolean prepareTextBitmap(Canvas canvas) {
        boolean success = false;
        if (!textHidden && isImageTextStyle()) {
            if (textDrawable == null) {
                if (canvas == null) {
                    return false;
                }
                if (mText != null) {
                    ensureTextPaint();
                    if (mTextPaint == null) {
                        return false;
                    }
                    Rect dst = canvas.getClipBounds();
                    int width = dst.width();
                    int height = dst.height();

                    if (width <= 0 || height <= 0) {
                        return false;
                    }

                    Rect r = new Rect();
                    mTextPaint.getTextBounds(mText, 0, mText.length(), r);
                    // The bitmap is as wide as the text bounds plus textPadding on each side and
                    // as tall as the clip. For example, bounds 40 wide with textPadding 6 give a
                    // 52-pixel bitmap with the text centered at x = 26.
                    float x = r.width() + 2 * textPadding;
                    float y = height;

                    Bitmap b = BitmapUtil.createBitmap((int) x, (int) y, Bitmap.Config.ARGB_8888);
                    if (b != null) {
                        Canvas c = new Canvas(b);
                        // Subtracting exactCenterY puts the middle of the glyph bounds at half
                        // height. With height 48 and bounds from top -14 to bottom 0, the baseline
                        // is 24 + 7 = 31 and the glyphs span 17 to 31.
                        c.drawText(mText, x / 2, height / 2 - r.exactCenterY(), mTextPaint);
                        // textDrawable stays null if BitmapUtil returns no bitmap, so the next
                        // draw tries again.
                        textDrawable = new BitmapDrawable(getContext().getResources(),
                                b);
                    }
                }
            }
            success = true;
        }
        return success;
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int currentHeight = 0;
        int currentWidth = -1;
        int reqHeight = 0;
        int reqWidth = 0;

        currentHeight = getMeasuredHeight();
        currentWidth = getMeasuredWidth();

        if(textHidden){
            reqWidth = 0;
        }else {
            // Three textPadding units are added to the horizontal padding; the text adds two more
            // below.
            reqWidth = getPaddingLeft() + getPaddingRight() + 3 * textPadding;
        }

        int verticalPadding = getPaddingTop() + getPaddingBottom();

        Rect r = new Rect();
        if (mText != null && !textHidden) {
            ensureTextPaint();
            mTextPaint.getTextBounds(mText, 0, mText.length(), r);
            // Example: padding 4 and 4, textPadding 6, text 40 wide and a 24-pixel icon give 8 +
            // 18 + 52 + 24 = 102.
            reqWidth += (r.width() + 2 * textPadding);
            reqHeight = r.height() + verticalPadding;
        }
        Drawable icon = getRealDrawable();
        if (icon != null) {
            reqWidth += icon.getIntrinsicWidth();
            if (reqHeight < icon.getIntrinsicHeight() + verticalPadding)
                reqHeight = icon.getIntrinsicHeight() + verticalPadding;
        }
        // Height never drops below what the superclass measured.
        if (reqHeight <= currentHeight) {
            reqHeight = currentHeight;
        }

        // The view only grows: if the superclass width already fits, the superclass measurement
        // stands, including its height.
        if (currentWidth < reqWidth) {
            setMeasuredDimension(reqWidth, reqHeight);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The superclass onDraw is not called, so the icon and text appear only where this method
        // places them.
        prepareTextBitmap(canvas);
        Drawable icon = getRealDrawable();

        int x = 0;
        int y = 0;
        int pLeft = getPaddingLeft();
        int pTop = getPaddingTop();

        int width = canvas.getWidth();
        int height = canvas.getHeight();
        x = pLeft;
        y = pTop;
        int imgWidth = 0;
        int imgHeight = 0;
        if (icon != null) {
            imgWidth = icon.getIntrinsicWidth();
        }
        if (icon != null) {
            imgHeight = icon.getIntrinsicHeight();
        }
        int mTextWidth = 0;
        if (textDrawable != null) {
            mTextWidth = textDrawable.getIntrinsicWidth();
        }
        int mTextHeight = 0;
        if (textDrawable != null) {
            mTextHeight = textDrawable.getIntrinsicHeight();
        }
        // Only an exact 180 target switches the pivot side used by right-aligned drawing.
        boolean reverseRotate = false;
        if (mTargetDegree == 180) {
            reverseRotate = true;
        }

        switch (mGravity) {
            case 4:
                // With both pieces, the icon is centered on (width/4, height/4) and the text on
                // (3*width/4, 3*height/4), without rotation. A 200 by 80 canvas and a 24-pixel
                // icon give icon bounds from 38, 8 to 62, 32.
                if (icon != null && textDrawable != null) {
                    int center_x = width / 2;
                    int center_y = height / 2;
                    int img_left = center_x / 2 - imgWidth / 2;
                    int img_right = center_x / 2 + imgWidth / 2;
                    int img_top = center_y / 2 - imgHeight / 2;
                    int img_bottom = center_y / 2 + imgHeight / 2;
                    icon.setBounds(img_left, img_top, img_right, img_bottom);
                    icon.draw(canvas);

                    if (textDrawable != null) {
                        int text_left = width * 3 / 4 - mTextWidth
                                / 2;
                        int text_right = width * 3 / 4 + mTextWidth
                                / 2;
                        int text_top = height * 3 / 4 - mTextHeight
                                / 2;
                        int text_bottom = height * 3 / 4
                                + mTextHeight / 2;
                        textDrawable.setBounds(text_left, text_top, text_right,
                                text_bottom);
                        textDrawable.draw(canvas);
                    }
                } else if (icon != null) {
                    // A single piece is centered on the canvas and rotated about the canvas
                    // center.
                    if (rotationEnabled) {
                        canvas.save();
                        canvas.rotate(mTargetDegree, width / 2, height / 2);
                    }
                    icon.setBounds((width - imgWidth) / 2,
                            (height - imgHeight) / 2, (width + imgWidth) / 2,
                            (height + imgHeight) / 2);
                    icon.draw(canvas);
                    if (rotationEnabled) {
                        canvas.restore();
                    }
                } else if (textDrawable != null) {
                    if (rotationEnabled) {
                        canvas.save();
                        canvas.rotate(mTargetDegree, width / 2, height / 2);
                    }
                    textDrawable.setBounds((width - mTextWidth) / 2,
                            (height - mTextHeight) / 2, (width + mTextWidth) / 2,
                            (height + mTextHeight) / 2);
                    textDrawable.draw(canvas);
                    if (rotationEnabled) {
                        canvas.restore();
                    }
                }
                break;
            case 8:

                // Right-aligned layout starts at the canvas width minus the left padding and moves
                // leftward, placing the icon first and then the text to its left.
                int tDrawCenterX = canvas.getWidth()- getPaddingLeft();
                int tDrawCenterY = pTop;
                if(icon != null){

                    if (rotationEnabled) {
                        canvas.save();
                        // When upside down, the pivot x is the icon's horizontal center,
                        // tDrawCenterX - imgWidth/2; otherwise it is tDrawCenterX + imgWidth/2.
                        // Both use half the icon height as the pivot y.
                        if (reverseRotate) {
                            canvas.rotate(mTargetDegree, (2 * tDrawCenterX - imgWidth) / 2, imgHeight / 2);
                        } else {
                            canvas.rotate(mTargetDegree, (2 * tDrawCenterX + imgWidth) / 2, imgHeight / 2);
                        }
                    }


                    int text_left = tDrawCenterX - imgWidth;
                    int text_right = tDrawCenterX;
                    // Centered vertically on the canvas, then shifted down by the top padding.
                    int text_top = (canvas.getHeight() - imgHeight) / 2 + tDrawCenterY;
                    int text_bottom = text_top + imgHeight;
                    icon.setBounds(text_left, text_top, text_right,
                            text_bottom);
                    icon.draw(canvas);

                    // Moves the right edge past the icon so the text is placed to its left.
                    tDrawCenterX -= imgWidth;

                    if (rotationEnabled) {
                        canvas.restore();
                    }
                }
                if(textDrawable != null){

                    if (rotationEnabled) {
                        canvas.save();
                        if (reverseRotate) {
                            canvas.rotate(mTargetDegree, (2 * tDrawCenterX - mTextWidth) / 2, mTextHeight / 2);
                        } else {
                            canvas.rotate(mTargetDegree, (2 * tDrawCenterX + mTextWidth) / 2, mTextHeight / 2);
                        }
                    }

                    int text_left = tDrawCenterX - mTextWidth;
                    int text_right = tDrawCenterX;
                    // The text bitmap sits at the top edge; it is already as tall as the clip it
                    // was rendered for.
                    int text_top = 0;
                    int text_bottom = text_top + mTextHeight;

                    textDrawable.setBounds(text_left, text_top, text_right,
                            text_bottom);
                    textDrawable.draw(canvas);

                    if (rotationEnabled) {
                        canvas.restore();
                    }
                }

                break;
            default:
                // Left-aligned layout places the icon at the left padding, centered vertically and
                // shifted down by the top padding, with the text immediately to its right.
                if (icon != null) {
                    if (rotationEnabled) {
                        canvas.save();
                        // The icon pivot is half its size measured from the canvas origin, not
                        // from where the icon is placed.
                        canvas.rotate(mTargetDegree, imgWidth / 2, imgHeight / 2);
                    }


                    int text_left = x;
                    int text_right = x + imgWidth;
                    int text_top = (canvas.getHeight() - imgHeight) / 2 + y;
                    int text_bottom = text_top + imgHeight;
                    icon.setBounds(text_left, text_top, text_right,
                            text_bottom);
                    icon.draw(canvas);
                    // Moves the text start past the icon.
                    x += imgWidth;
                    if (rotationEnabled) {
                        canvas.restore();
                    }
                }
                if (textDrawable != null) {
                    if (rotationEnabled) {
                        canvas.save();
                        // (2x + w)/2 equals x + w/2, the text's horizontal center.
                        canvas.rotate(mTargetDegree, (2 * x + mTextWidth) / 2, mTextHeight / 2);
                    }
                    int text_left = x;
                    int text_right = x + mTextWidth;
                    int text_top = 0;
                    int text_bottom = text_top + mTextHeight;
                    textDrawable.setBounds(text_left, text_top, text_right,
                            text_bottom);
                    textDrawable.draw(canvas);
                    if (rotationEnabled) {
                        canvas.restore();
                    }
                }
                break;
        }
    }

    /**
     * Returns FIT_CENTER once a text bitmap exists and the superclass scale type otherwise.
     */
    @Override
    public ImageView.ScaleType getScaleType() {
        if (!isImageTextStyle())
            super.getScaleType();
        return textDrawable != null ? ImageView.ScaleType.FIT_CENTER : super
                .getScaleType();
    }

    private boolean isImageTextStyle() {
        return style == ButtonStyle.IMAGE_TEXT_LINE;
    }

    /**
     * Leaving IMAGE_TEXT_LINE drops the cached bitmap, paint and text, so switching back requires
     * setText again.
     */
    @Override
    public final void setStyle(ButtonStyle style, boolean animated) {
        super.setStyle(style, animated);
        if (!isImageTextStyle()) {
            textDrawable = null;
            mTextPaint = null;
            mText = null;
        }
    }

    /**
     * Drops the cached rendering and the current rotation only in IMAGE_TEXT_LINE style, and does
     * not call the superclass reset.
     */
    @Override
    public final void reset() {
        if (isImageTextStyle()) {
            textDrawable = null;
            mTextPaint = null;
            mCurrentDegree = 0;
        }
    }

    /**
     * Unlike reset, this also clears the image drawable, after the superclass has handled the
     * dispatch.
     */
    @Override
    public void onDispatch() {
        super.onDispatch();
        if (isImageTextStyle()) {
            setImageDrawable(null);
            textDrawable = null;
            mTextPaint = null;
            mCurrentDegree = 0;
        }
    }

    /**
     * Stored before the superclass call; onDraw rotates each piece by this value.
     */
    @Override
    public void onOrientationChange(int targetDegree) {
        mTargetDegree = targetDegree;
        super.onOrientationChange(targetDegree);
    }

    /**
     * Only 2, 4 and 8 are accepted; anything else falls back to defaultGravity, so setGravity(0)
     * on a button declared "center" gives 4.
     */
    public final void setGravity(int gravity){
        switch (gravity){
            case 4:
            case 2:
            case 8:
                mGravity = gravity;
                break;
            default:
                mGravity = defaultGravity;
                break;
        }
    }
}
