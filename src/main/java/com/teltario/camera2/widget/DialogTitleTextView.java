/*
 * A title text view that first measures at its normal style. If the last laid-out line was cut
 * short with an ellipsis, it switches to a smaller, non-single-line style and measures again, so
 * the size it reports matches the text it will draw.
 */
package com.teltario.camera2.widget;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.teltario.camera.R;
import com.teltario.camera.util.Logg;

public class DialogTitleTextView extends TextView {
    public DialogTitleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // When the last line gets ellipsized, switch to a smaller text size on up to two lines.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Logg.d(TAG, "onMeasure");
        // The first pass builds the layout that getLayout() reads below. If no layout exists yet,
        // it is null and the style check is skipped.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Layout textLayout = getLayout();
        if (textLayout != null) {
            int lineCount = textLayout.getLineCount();
            Logg.d(TAG, "line count: " + lineCount);
            if (lineCount > 0) {
                // Only the last line is checked. A count of zero means it was not cut, so the
                // first measurement stands.
                int ellipsisCount = textLayout.getEllipsisCount(lineCount - 1);
                Logg.d(TAG, "ellipsis count: " + ellipsisCount);
                if (ellipsisCount > 0) {
                    setSingleLine(false);
                    setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            getContext().getResources().getDimensionPixelSize(R.dimen.dialog_title_text_size_small));
                    setMaxLines(2);
                    // The view is measured again because the size from the first pass was computed
                    // with the old text size and line settings.
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            }
        }
    }

    private static final String TAG = "DialogTitleTextView";
}
