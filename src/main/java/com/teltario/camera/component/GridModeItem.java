/*
 * Draws one grid-menu cell: an icon box whose size is shared by every cell, an optional badge in
 * the box's top-right corner, a label fitted to the box, a pressed overlay and an optional corner
 * drawable. The box size, text sizes, alpha and the paint used to fit labels are static fields, so
 * every cell draws the same way, and setItemSize writes them the first time a cell is too narrow.
 * Nothing is drawn until measure, or setItemSize with positive sizes, has set sized. A label that
 * is still too wide at the minimum text size goes through drawWrappedText, which splits it over
 * two lines.
 */
package com.teltario.camera.component;

import android.graphics.Canvas;
import android.graphics.Paint.FontMetrics;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.Log;

/*
 * Menu Item
 */
public final class GridModeItem extends MenuItem2
{
    /**
     * Icon box width shared by all cells; setItemSize may shrink it once, and savedWidth then
     * keeps it fixed.
     */
    private static int itemWidth2;
    private static int itemHeight;
    private static int textSize;
    private static int minTextSize;
    private static int lineHeight;
    private static TextPaint textPaint2 = null;
    protected static Drawable pressedDrawable2 = null;
    /**
     * Alpha applied to every drawable and label of every cell; setAlpha clamps it to at most 255.
     */
    private static int alpha = 255;
    protected Drawable badgeDrawable;
    private boolean showBadge;
    /**
     * Box size cached after the first shrink, so later setItemSize calls reuse it instead of
     * shrinking again; zero means no shrink has happened yet.
     */
    private static int savedWidth = 0;
    private static int savedHeight = 0;
    /**
     * Set by measure or setItemSize; draw2 draws nothing while it is false.
     */
    boolean sized;

    protected GridModeItem()
    {
        super(null, 0, 0, 0L);
    }

    @Override
    public final void draw2(Canvas canvas, int deltaX, int deltaY)
    {
        if (sized)
        {
            final int width  = mBounds.right - mBounds.left - (padding.left - mBounds.left);
            final int height = mBounds.bottom - mBounds.top - (padding.top - mBounds.top);
            // The cell centre moves right with deltaX but up with deltaY, so deltaY acts as a
            // scroll offset subtracted from screen y.
            final int centerX = (mBounds.left + mBounds.right) / 2 + deltaX;
            final int centerY = (mBounds.top + mBounds.bottom) / 2 - deltaY;
            if (mIcon != null)
            {
                final int x = padding.top;
                final int y = padding.bottom;
                final int top, bottom;
                final int left, right;

                // The icon fills the shared box centred on the cell, not the cell bounds; e.g.
                // centre (200, 150) with a 100 x 80 box gives bounds (150, 110, 250, 190).
                left = centerX - itemWidth2 / 2;
                right = centerX + itemWidth2 / 2;
                top = centerY - itemHeight / 2;
                bottom = centerY + itemHeight / 2;

                mIcon.setBounds(left, top, right, bottom);
                mIcon.setAlpha(alpha);
                mIcon.draw(canvas);
            }
            if (showBadge)
            {
                // Loaded on the first draw that shows a badge, then kept for this instance.
                if (this.badgeDrawable == null)
                {
                    this.badgeDrawable = view.getContext().getResources().getDrawable(2130838029);
                }

                final int badgeWidth = this.badgeDrawable.getIntrinsicWidth();
                final int badgeHeight = this.badgeDrawable.getIntrinsicHeight();
                // Aligned to the box's right and top edges, at its intrinsic size.
                final int leftEdge = centerX + itemWidth2 / 2 - badgeWidth;
                final int topEdge = centerY - itemHeight / 2;

                this.badgeDrawable.setBounds(leftEdge, topEdge, centerX + itemWidth2 / 2, topEdge + badgeHeight);
                this.badgeDrawable.setAlpha(alpha);
                this.badgeDrawable.draw(canvas);
            }
            // The string is resolved once from textResId and cached in mText; if mText is already
            // set, the lookup is skipped.
            if (textResId > 0 && mText == null)
            {
                mText = view.getContext().getResources().getString(textResId);
            }
            if (mText != null)
            {
                final FontMetrics fontMetrics = textPaint.getFontMetrics();
                float y = -fontMetrics.top;
                final int length = padding.right;
                final Rect bounds = new Rect();
                // One copy of textPaint is shared by all cells, so it is reset to textSize and
                // alpha on every draw, because the previous cell may have shrunk it.
                if (textPaint2 == null)
                {
                    textPaint2 = new TextPaint(textPaint);
                }
                this.textPaint2.setAlpha(alpha);
                this.textPaint2.setTextSize(textSize);
                this.textPaint2.getTextBounds(mText, 0, mText.length(), bounds);

                // Text wider than 95% of the box is scaled down in proportion: textSize 20, box
                // 100 and measured width 120 give 20*100*0.95/120 = 15.8, cut to 15, then raised
                // to minTextSize if lower; bounds are measured again at the new size.
                if (bounds.width() > 0.95 * itemWidth2)
                {
                    int fittedTextSize = (int)((float)textSize * itemWidth2 * 0.95 / bounds.width());
                    if (fittedTextSize < minTextSize)
                    {
                        fittedTextSize = minTextSize;
                    }
                    this.textPaint2.setTextSize(fittedTextSize);
                    this.textPaint2.getTextBounds(mText, 0, mText.length(), bounds);
                }
                //shift up half of diff (text size - desired size)
                final int baselineY = centerY + itemHeight/2 - (lineHeight - (int)(0.7 * textSize))/2;

                // The label goes to two lines only when even minTextSize leaves it wider than the
                // box.
                if (bounds.width() > itemWidth2) {
                    drawWrappedText(canvas, mText, centerX, baselineY, this.textPaint2);
                } else {
                    canvas.drawText(mText, centerX, baselineY, this.textPaint2);
                }
            }
            // The overlay is drawn after the icon and text so it covers them.
            if (checkable || isPressed())
            {
                pressedDrawable2.setBounds(centerX - (itemWidth2/2),
                                           centerY - (itemHeight/2),
                                           centerX + (itemWidth2/2),
                                           centerY + (itemHeight/2));
                pressedDrawable2.setAlpha(alpha);
                pressedDrawable2.draw(canvas);
            }
            if (leadingDrawable != null)
            {
                // Pinned to the top-right corner of the cell bounds at intrinsic size; it follows
                // deltaY but not deltaX.
                final int left = mBounds.right - leadingDrawable.getIntrinsicWidth();
                final int top = mBounds.top - deltaY;
                final int right = mBounds.right;
                final int bottom = top + leadingDrawable.getIntrinsicHeight();
                leadingDrawable.setBounds(left, top, right, bottom);
                leadingDrawable.draw(canvas);
            }
        }
    }

    @Override
    public final void measure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Leaves the static box size as it is; only setItemSize can shrink it.
        super.measure(widthMeasureSpec, heightMeasureSpec);
        sized = true;
    }

    /**
     * Fits the shared box into a cell of width w; h is only checked to be positive.
     */
    public final void setItemSize(int widthMeasureSpec, int heightMeasureSpec, int w, int h)
    {
        super.measure(widthMeasureSpec, heightMeasureSpec);
        float ratio;
        if (w > 0 && h > 0) {
            sized = true;
            if (savedWidth > 0)
            {
                itemWidth2 = savedWidth;
                itemHeight = savedHeight;
            } else {
                // Shrinks only when w is below the box width, and keeps the box's aspect ratio:
                // box 120 x 90, w 100 and padding 5 + 5 give ratio 0.75, width 90 and height
                // (int)(0.75*90) = 67. The ratio must be taken before itemWidth2 is overwritten.
                if (w < itemWidth2) {
                    ratio = (float)itemHeight/itemWidth2;
                    itemWidth2 = savedWidth = w - (padding.left + padding.right);
                    itemHeight = savedHeight = (int)(ratio*(float)savedWidth);
                    Log.v("CameraApp","GrideModeItem item width is too large");
                }
            }
        }
    }

    public static void setAlpha(int newAlpha)
    {
        // Values above 255 are clamped; lower values are stored as given.
        alpha = newAlpha > 255 ? 255 : newAlpha;
    }
    /**
     * Splits the text at single spaces and fills two lines greedily against the box width; each
     * word is tried on the first line before the second.
     */
    private static void drawWrappedText(Canvas canvas, String text, int x, int y, TextPaint textPaint) {
        final int maxItemWidth = itemWidth2;
        final String[] words = text.split(" ");
        String twoLineText = new String();
        String twoLineText2 = new String();
        int twoLineTextWidth = 0;
        boolean showEllipses = false;
        int textWidth = 0;
        // Each word placed on a line adds its width plus one space width to that line's running
        // width, so the check for the next word includes the separating space.
        int strSize = (int)(textPaint.measureText(" "));
        for (String word: words) {
            int wordWidth = (int)(textPaint.measureText(word));
            if (textWidth + wordWidth <= maxItemWidth) {
                if (textWidth > 0) {
                    twoLineText += " ";
                }
                twoLineText += word;
                textWidth += wordWidth + strSize;
            } else {
                // A word that fits on neither line ends the layout with an ellipsis on the second
                // line, and all later words are dropped.
                if (twoLineTextWidth + wordWidth > maxItemWidth) {
                    twoLineText2 += "...";
                    break;
                }
                if (twoLineTextWidth > 0) {
                    twoLineText2 += " ";
                }
                twoLineText2 += word;
                showEllipses = true;
                twoLineTextWidth += wordWidth + strSize;
            }
        }
        if (!showEllipses) {
            canvas.drawText(twoLineText, x, y, textPaint);
        } else {
            // Two lines sit around the given baseline: with text size 20, the first is drawn 10 px
            // above it and the second 8 px below.
            canvas.drawText(twoLineText, x, y - (int)(textPaint.getTextSize() * 0.5), textPaint);
            canvas.drawText(twoLineText2, x, y + (int)(textPaint.getTextSize() * 0.4), textPaint);
        }
    }

    /* Truncates the text character by character and appends an ellipsis.
     * */
    @Override
    protected final boolean drawEllipsizedText(Canvas canvas, TextPaint textPaint, String text, int maxWidth, int x, int y) {
        // The paint gives a width for each character; the loop adds them up until the next
        // character would pass maxWidth.
        final float[] widths = new float[text.length()];
        int textLength = textPaint.getTextWidths(text, widths);

        String truncatedText = new String();
        int textWidth = 0;

        for(int i = 0; i < textLength; i++)
        {
            if (textWidth + widths[i] > maxWidth)
            {
                // Three more characters are dropped to make room for the ellipsis. With widths of
                // 10 and maxWidth 45, the overflow comes at i = 4, so only the first character is
                // kept; when i is 3 or less, the text is cut at i.
                if (i - 3 > 0)
                {
                    char[] array = text.toCharArray();
                    truncatedText = String.copyValueOf(array, 0, i - 3);
                }
                else
                {
                    truncatedText = String.copyValueOf(text.toCharArray(), 0, i);
                }
                break;
            }
            else
            {
                textWidth += widths[i];
            }
        }

        canvas.drawText(truncatedText + "...", x, y, textPaint);
        return true;
    }
}
