/*
 * Supplies the capture progress message text view id to the long-lasting message rotate layout it
 * extends.
 */
package com.teltario.camera2.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.teltario.camera.R;

public class CaptureProgressMessageRotateLayout extends LongLastingMessageRotateLayout {
    public CaptureProgressMessageRotateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getMessageTextViewId() {
        return R.id.capture_progress_message_text;
    }
}
