/*
 * Menu row that draws a title on the left and a dot on the right, filled when the item is
 * highlighted and hollow otherwise. Both dot drawables are static and shared: a constructor loads
 * them when either is missing, and onDispatch clears them. draw2 picks the background from the
 * selected index. Some titles are split into words and drawn in pieces, using the widths of the
 * first two labels as offsets. Other titles are drawn whole.
 */
package com.teltario.camera.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.teltario.camera.R;

public final class ToggleItem extends StyledMenuItem {
    protected static Drawable onIcon = null;
    protected static Drawable offIcon = null;
    protected int iconPadding2 = 0;

    public ToggleItem(View parent, ItemData data, boolean highlighted, int index) {
        super(parent, data);
        setSelectedIndex(index);
        setHighlighted(highlighted);
        startAnimation(true);
        iconPadding2 = (int) parent.getContext().getResources()
                .getDimension(R.dimen.text_padding_2);
        Context context = parent.getContext();
        // Reloads both drawables when either is missing, so they always come from the same
        // resources.
        if (onIcon == null || offIcon == null) {
            offIcon = context.getResources().getDrawable(
                    R.drawable.ic_point_nor);
            onIcon = context.getResources().getDrawable(
                    R.drawable.ic_point_sel);
        }
    }

    public static void onDispatch() {
        onIcon = null;
        offIcon = null;
    }

    @Override
    public void draw2(Canvas canvas, int x, int y) {
        // An index above zero gets the pressed background; zero or below gets the normal one.
        if (this.getSelectedIndex() > 0) {
            drawPressedBackground(y, canvas);
        } else {
            drawNormalBackground(y, canvas);
        }
        int height = mBounds.bottom - mBounds.top;
        int textX = x + leftInset;

        // Any non-negative index moves the text to the checkbox inset instead of the left inset.
        if (this.getSelectedIndex() >= 0) {
            textX = x + checkboxInset;
        }

        int alpha = (int) (isEnabled() ? 0xFF : 0xFF / 2f);
        if (maxAlpha < alpha) alpha = maxAlpha;
        if (isPressed()) {
            drawPressed(canvas, x, y);
        }

        textPaint.setTextSize(titleTextSize);
        textPaint.setColor(primaryTextColor);
        // Centers the text on the row's vertical middle.
        int baseline = (int) (height / 2 - ((textPaint.descent() + textPaint.ascent()) / 2f));
        if (itemData.text != null) {
            textPaint.setAlpha(alpha);
            String text = itemData.text;
            String[] chunk = text.split(" ");

            // Titles naming one of these units get the split layout below when they have enough
            // words.
            boolean containsUnit = text.contains("4K") || text.contains("HD") ||
                    text.contains("TV") || text.contains("MMS") || text.contains("2M");

            // Needs at least two labels. Example "Size 4 x 3 (16:9)": "Size" starts at textX, "4 x
            // 3 " starts after the width of labels[0] plus a space, and "(16:9)" starts further on
            // by the width of labels[1] plus a space.
            if (text.contains("(")
                    && text.endsWith(")") && chunk.length >= 5) {
                // last word is drawn in the secondary color
                float wx = textPaint.measureText(itemData.labels[0] + " ");
                float wy = textPaint.measureText(itemData.labels[1] + " ");

                canvas.drawText(chunk[0], textX, mBounds.top + baseline - y, textPaint);
                canvas.drawText(chunk[1] + " " + chunk[2] + " " + chunk[3] + " ", textX + wx,
                        mBounds.top + baseline - y, textPaint);
                textPaint.setColor(secondaryTextColor);
                canvas.drawText(chunk[4], textX + wx + wy, mBounds.top + baseline - y,
                        textPaint);

            } else if (containsUnit && chunk.length >= 4) {
                // With exactly four words the first word stands alone. Otherwise the first two
                // words come first and words three to five follow; words past the fifth are not
                // drawn.
                float wx = textPaint.measureText(itemData.labels[0] + " ");
                if (chunk.length == 4) {
                    canvas.drawText(chunk[0], textX, mBounds.top + baseline - y, textPaint);
                    canvas.drawText(chunk[1] + " " + chunk[2] + " " + chunk[3], textX + wx,
                            mBounds.top + baseline - y, textPaint);
                } else {
                    canvas.drawText(chunk[0] + " " + chunk[1], textX, mBounds.top + baseline - y,
                            textPaint);
                    canvas.drawText(chunk[2] + " " + chunk[3] + " " + chunk[4], textX + wx,
                            mBounds.top + baseline - y, textPaint);
                }
            } else {
                canvas.drawText(itemData.text, textX, baseline + mBounds.top - y, textPaint);
            }
        }

        // The dot is right-aligned inside rightInset and vertically centered, with the same alpha
        // as the text.
        Drawable d = isHighlighted() ? ToggleItem.onIcon : ToggleItem.offIcon;
        if (d != null) {
            int ty = (height - d.getIntrinsicHeight()) / 2 + mBounds.top - y;
            d.setAlpha(alpha);
            d.setBounds(mBounds.right - rightInset - d.getIntrinsicWidth(), ty,
                    mBounds.right - rightInset, ty + d.getIntrinsicHeight());
            d.draw(canvas);
        }
    }
}
