/*
 * Title text view that, when the last laid-out line is ellipsized at normal size, switches to a
 * smaller size with up to two lines and measures again.
 */
package com.teltario.camera2.widget.dialog;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.util.TypedValue;

import app.camera.core.util.DebugLog;

import com.teltario.camera.R;
import com.teltario.camera2.widget.BaseTextView;

public class DialogTitleTextView extends BaseTextView {

    public DialogTitleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        DebugLog.debug("DialogTitleTextView", "onMeasure");
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        Layout layout = getLayout();
        if (layout != null) {
            int lineCount = layout.getLineCount();
            DebugLog.debug("DialogTitleTextView", "line count: " + lineCount);
            if (lineCount > 0) {
                int ellipsisCount = layout.getEllipsisCount(lineCount - 1);
                DebugLog.debug("DialogTitleTextView", "ellipsis count: " + ellipsisCount);
                // An ellipsis on the last line means the text was cut. Nothing here undoes the
                // change, so later titles in this view keep the smaller, two-line style.
                if (ellipsisCount > 0) {
                    setSingleLine(false);
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.dialog_title_text_size_small));
                    setMaxLines(2);
                    // Measuring again makes this pass's result reflect the new size and line
                    // limit.
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            }
        }
    }
}
