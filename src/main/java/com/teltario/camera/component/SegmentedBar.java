/*
 * Menu item that draws a title line above a row of dots, one per label, with the label text beside
 * each dot. The selected dot uses the selected drawable and the others use the normal one. Dot
 * drawables and the stroke paint are static and shared by every instance. The constructor sizes
 * them, initResources loads them, loadStyle derives the right offset from them, and onDispatch
 * releases them. draw2 records each dot's rectangle, and onPositionChanged hit-tests those
 * rectangles, so a touch selects nothing until the item has been drawn once. When the last label
 * is selected, draw2 also fills an outline with a notch under that dot.
 */
package com.teltario.camera.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.teltario.camera.R;

/**
 * Menu item showing a title above a row of selectable labelled dots.
 */
public final class SegmentedBar extends StyledMenuItem {
    /**
     * Index of the chosen label; it is also reported as the priority.
     */
    private int selected = 0;
    private int mHeight = 0;
    private int[] counts = null;
    private Rect[] hitRects = null;
    private Point[] arrowPoints = null;
    private int arrowHeight = -1;
    private int itemGap = -1;
    private int bottomPadding = -1;
    private int arrowGap = -1;

    /**
     * Stored in pairs: slot 2i is the selected dot for label i and slot 2i+1 the normal dot.
     */
    protected static Drawable[] drawables = null;
    /**
     * Horizontal amount taken off the right edge of the dot row, set by loadStyle.
     */
    protected static int offsetX = -1;
    protected static Paint strokePaint = null;

    public SegmentedBar(View parent, ItemData data, int index) {
        super(parent, data);
        mHeight = (int) parent.getContext().getResources().getDimension(R.dimen.slider_height);
        arrowHeight = (int) parent.getContext().getResources()
                .getDimension(R.dimen.slider_arrow_height);
        itemGap = (int) parent.getContext().getResources()
                .getDimension(R.dimen.slider_item_gap);
        bottomPadding = (int) parent.getContext().getResources()
                .getDimension(R.dimen.slider_bottom_padding);
        arrowGap = (int) parent.getResources().getDimension(R.dimen.slider_dot_offset_y);

        selected = index;
        if (itemData != null && itemData.labels != null && itemData.labels.length > 0) {
            counts = new int[itemData.labels.length];
            hitRects = new Rect[itemData.labels.length];
            // Grows but never shrinks: 3 labels need 6 slots, so an existing 8-slot array is kept.
            if (drawables == null || drawables.length < (itemData.labels.length << 1)) {
                drawables = new Drawable[itemData.labels.length << 1];
            }
        }
        // Seven vertices: the notch tip, two base corners, and four corners of the strip along the
        // bottom.
        arrowPoints = new Point[7];
        for (int i = 0; i < arrowPoints.length; i++) {
            arrowPoints[i] = new Point();
        }
        initResources(parent.getContext());
    }

    @Override
    public int getPriority() {
        return selected;
    }

    @Override
    public boolean canDismiss() {
        // True only when there are labels and the last is selected; with 3 labels, selected 2
        // gives true.
        return counts != null ? counts.length > 0 && selected == counts.length - 1 : false;
    }

    @Override
    public void onPositionChanged(int x, int y) {
        super.onPositionChanged(x, y);
        // Edges count as inside on all four sides; the loop does not stop, so a later overlapping
        // rectangle wins.
        for (int i = 0; hitRects != null && i < hitRects.length; i++) {
            if (hitRects[i] != null
                    && x >= hitRects[i].left && x <= hitRects[i].right
                    && y >= hitRects[i].top && y <= hitRects[i].bottom) {
                selected = i;
            }
        }
    }

    @Override
    public int getMeasuredHeight() {
        // Falls back to the inherited measured height when the dimension resource is not positive.
        return mHeight > 0 ? mHeight : measuredHeight;
    }

    @Override
    public boolean isSeparator() {
        return true;
    }

    /**
     * Does nothing until the constructor has allocated the array. The paint is built once and kept
     * until onDispatch.
     */
    private static void initResources(Context context) {
        if (drawables != null) {
            if (strokePaint == null) {
                strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                strokePaint.setStrokeWidth(1.0f);
                strokePaint.setColor(context.getResources().getColor(R.color.tableline));
                strokePaint.setAlpha(0x33);
                strokePaint.setStyle(Paint.Style.FILL_AND_STROKE);
                strokePaint.setAntiAlias(true);
            }
            int i = 0;
            // Returns early when every slot is already filled; one empty slot, say slot 4 of 6,
            // makes the next loop reload all of them.
            for (; i < drawables.length && drawables[i] != null; i++) {
                if (i == drawables.length - 1) {
                    return;
                }
            }
            for (i = 0; i < drawables.length; i++) {
                if (i % 2 == 0) {
                    drawables[i] = context.getResources().getDrawable(R.drawable.ic_point_sel);
                } else {
                    drawables[i] = context.getResources().getDrawable(R.drawable.ic_point_nor);
                }
            }
        }
    }

    /**
     * Loads the shared base style only while rightInset is not yet positive. offsetX starts at
     * rightInset and moves by half the width difference between the normal dot and slot 0. With
     * rightInset 20 and a 30 px selected dot: a 24 px normal dot gives 17, and the reverse widths
     * give 23.
     */
    public static void loadStyle(Context context, TypedArray attrs) {
        if (rightInset <= 0) {
            StyledMenuItem.loadStyle(context, attrs);
        }
        if (drawables != null && drawables[0] != null) {
            offsetX = rightInset;
            Drawable defaultDot = context.getResources().getDrawable(
                    R.drawable.ic_point_nor);
            if (defaultDot != null) {
                int wd = defaultDot.getIntrinsicWidth();
                int dwd = drawables[0].getIntrinsicWidth();
                if (wd > dwd) {
                    offsetX += (wd - dwd) / 2;
                } else {
                    offsetX -= Math.abs(wd - dwd) / 2;
                }
            }
        }
    }

    /**
     * Clears the slots and drops both shared objects, so the next constructor allocates a new
     * array and reloads the drawables.
     */
    public static void onDispatch() {
        // NOTE: part of releasing assets for static things
        if (drawables != null) {
            for (int i = 0; i < drawables.length; i++) {
                drawables[i] = null;
            }
            drawables = null;
            strokePaint = null;
        }
    }

    /**
     * Draws in canvas coordinates shifted by mBounds.top - y. The title sits centered in the space
     * above the dots, arrow and padding, and the dots follow.
     */
    @Override
    public void draw2(Canvas canvas, int x, int y) {
        drawNormalBackground(y, canvas);

        int width = mBounds.right - mBounds.left;
        int height = mBounds.bottom - mBounds.top;
        // Right edge is taken from the original x, before the left inset is added below.
        int right = width + x - offsetX;
        x += leftInset;

        // A disabled item draws at half opacity (127), and maxAlpha caps either value.
        int alpha = (int) (isEnabled() ? 0xFF : 0xFF / 2f);
        if (maxAlpha < alpha) alpha = maxAlpha;

        textPaint.setTextSize(titleTextSize);
        textPaint.setColor(primaryTextColor);
        int dotHeight = drawables != null ? drawables[0].getIntrinsicHeight() : 0;
        // Example: height 120, padding 10, dot 20, arrow 10 and gap 4 give a title center of (120
        // - 44) / 2 = 38.
        int titleY = (height - bottomPadding - dotHeight - arrowHeight - arrowGap) / 2;
        int baseline2 = (int) (titleY - ((textPaint.descent() + textPaint.ascent()) / 2f));
        baseline2 += mBounds.top - y;
        if (itemData.text != null) {
            textPaint.setAlpha(alpha);
            canvas.drawText(itemData.text, x, baseline2, textPaint);
        }
        if (itemData.labels != null && drawables != null) {
            // Dots start at twice the title center, just below the title band.
            int oy = titleY * 2 + mBounds.top - y;
            textPaint.setColor(this.secondaryTextColor);
            textPaint.setTextSize(subtitleTextSize);
            textPaint.setAlpha(alpha);
            // counts records each label's measured width.
            for (int i = 0; i < itemData.labels.length; i++) {
                counts[i] = (int) textPaint.measureText(itemData.labels[i]);
            }
            int dx = x;
            // Width of each label slot after removing itemGap between slots: 400 px across 3
            // labels with itemGap 20 gives 120.
            int gap = (right - x - (itemData.labels.length - 1) * itemGap) / itemData.labels.length;
            // Centers the label text on the dot's vertical middle.
            int baseline = (int) (oy + (drawables[0].getIntrinsicHeight() >> 1) - ((textPaint.descent() + textPaint.ascent()) / 2f));
            Drawable d = null;
            for (int i = 0; i < itemData.labels.length; i++) {
                if (selected == i) {
                    d = drawables[i << 1];
                } else {
                    d = drawables[(i << 1) + 1];
                }

                d.setAlpha(alpha);
                d.setBounds(dx, oy,
                        dx + d.getIntrinsicWidth(), oy + d.getIntrinsicHeight());
                d.draw(canvas);

                x = dx + d.getIntrinsicWidth();
                // Only the dot's rectangle, not its label, is kept for touch hits.
                hitRects[i] = d.copyBounds();
                canvas.drawText(itemData.labels[i], x, baseline,
                        textPaint);
                // x is the end of the dot just drawn, so consecutive dots are gap + itemGap apart.
                // A 20 px dot at 0 puts the next dot at 120 - 20 + 20 + 20 = 140.
                dx = gap - drawables[0].getIntrinsicWidth() + itemGap + x;
            }

            if (arrowHeight != -1 && canDismiss()) {
                // notch under the last dot, sides taken from an equilateral triangle
                int arrowX = x - (d.getIntrinsicWidth() >> 1);

                // The tip is at cursorBottom, and the notch base lies arrowHeight further down.
                int cursorBottom = mBounds.bottom - y - arrowHeight - arrowGap;
                int cursorTop = cursorBottom + arrowHeight;

                // Half the base of an equilateral triangle of height h is h / sqrt(3); a height of
                // 10 gives 5.
                int dh = (int) (arrowHeight / Math.sqrt(3));
                arrowPoints[0].x = arrowX;
                arrowPoints[0].y = cursorBottom;
                arrowPoints[1].x = arrowX - dh;
                arrowPoints[1].y = cursorTop;
                arrowPoints[2].x = mBounds.left;
                arrowPoints[2].y = cursorTop;
                arrowPoints[3].x = mBounds.left;
                arrowPoints[3].y = cursorTop + arrowGap;
                arrowPoints[4].x = mBounds.right;
                arrowPoints[4].y = cursorTop + arrowGap;
                arrowPoints[5].x = mBounds.right;
                arrowPoints[5].y = cursorTop;
                arrowPoints[6].x = arrowX + dh;
                arrowPoints[6].y = cursorBottom + arrowHeight;

                if (arrowPoints != null && canvas != null &&
                        arrowPoints.length > 0 && strokePaint != null) {
                    // The path closes from base-right back to the tip and is filled with
                    // strokePaint, giving a strip with a notch.
                    Path path = new Path();
                    path.moveTo(arrowPoints[0].x, arrowPoints[0].y);
                    for (int i = 1; i < arrowPoints.length; i++) {
                        path.lineTo(arrowPoints[i].x, arrowPoints[i].y);
                    }
                    canvas.drawPath(path, strokePaint);
                }
            }
        }
    }
}
