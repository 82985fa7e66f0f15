/*
 * On-screen toast built from a layout inflated into the activity's main layout instead of a system
 * toast, shown and hidden by changing visibility. The constructor inflates the layout, applies the
 * default text size, sets the default message through the parent's initViews, and makes it
 * visible. show, hide and setTextSize need the constructor to have found the container, because
 * they use the views without checking them. onDispatch detaches the layout and drops the
 * references, after which setMessage is a no-op.
 */
package com.teltario.camera.component;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.teltario.camera.R;
import com.teltario.camera.util.Utility;

final public class TextToast extends ToastView {
    protected TextView textView = null;
    protected float textSize = 0;
    private float defaultTextSize = 0f;

    public TextToast(Activity activity, int resId, int duration) {
        // The parent gets no container and id -1; both are filled in below.
        super(null, -1, duration);
        container = Utility.findMainLayoutSafe(activity);
        if (container != null) {
            // With a root given, inflate attaches the layout to the container and returns the
            // container, so the toast root is looked up inside it.
            View view = activity.getLayoutInflater().inflate(R.layout.ui_toast, container);
            if (view != null) {
                this.toastLayout = (RotateLayout) view.findViewById(R.id.toast_layout_root);
                this.textView = (TextView) this.toastLayout.findViewById(R.id.toast_layout_text);
                if (this.textView != null) {
                    this.textView.setGravity(Gravity.CENTER);
                    if (this.textView instanceof StyleTextView) {
                        ((StyleTextView) this.textView).setToast(this);
                    }
                }
                // Still zero at this point, so the size always comes from the integer resource and
                // is applied in dip.
                if (this.defaultTextSize <= 0) {
                    this.defaultTextSize = activity.getResources()
                            .getInteger(R.integer.toast_layout_text_font_size);
                }
                if (this.defaultTextSize > 0) {
                    this.textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, this.defaultTextSize);
                }
                this.messageResId = R.string.toast_message_default;
                super.initViews(activity);
                this.show();
            }
        }
    }

    @Override
    public void show() {
        this.toastLayout.setVisibility(View.VISIBLE);
    }

    public void hide() {
        this.toastLayout.setVisibility(View.GONE);
    }

    /** set message on text display */
    @Override
    public void setMessage(String message) {
        if (this.toastLayout != null && this.textView != null) {
            this.textView.setText(message);
        }
    }

    /**
     * A size of zero or less returns to the resource default.
     */
    public void setTextSize(float size) {
        this.textSize = size;
        if (this.textSize > 0) {
            this.textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, this.textSize);
        } else {
            this.textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, this.defaultTextSize);
        }
    }

    @Override
    protected void checkTextOverflow(Context context, int lineCount) {
        // 0xFFFF turns this check off. From three lines on, the padding is the line count beyond
        // three times the line height: 5 lines at 40 px give 80. The new layout is then applied,
        // and layoutRunnable is posted again.
        if (this.extraPadding != 0xFFFF && lineCount >= 3) {
            if (this.textView != null) {
                this.extraPadding = (this.textView.getLineCount() - 3) * this.textView.getLineHeight();
            }
            Log.v("CameraApp", "Toast, text exceed max line padding=" + this.extraPadding);
            this.updateLayout(context);
            this.mHandler.post(this.layoutRunnable);
        }
    }

    @Override
    public void onOrientationChange(int orientation) {
        super.onOrientationChange(orientation);
        this.updateLayout(null);
        this.toastLayout.onOrientationChange(orientation);
    }

    @Override
    public void onDispatch() {
        super.onDispatch();
        // Removes the parent of the toast root, which the inflate call placed inside the
        // container.
        if (this.toastLayout != null && this.container != null) {
            this.container.removeView((View) this.toastLayout.getParent());
        }
        this.toastLayout = null;
        this.container = null;
    }

    @Override
    public void setAlignment(Context context, boolean altPadding, boolean isRight) {
        // Stores both flags and then reapplies the default message so they take effect.
        this.useAltMargin = altPadding;
        this.alignRight = isRight;
        this.setMessageResId(context, R.string.toast_message_default);
    }

    /**
     * Restyles characters start to end (end exclusive) of the current text, with the size in dip
     * and the color parsed by Color.parseColor, for example "#FF0000". Call it after setMessage,
     * because setting new text discards these spans.
     */
    public void styleSpan(int size, int start, int end, String color) {
        if (this.textView != null) {
            Spannable result = new SpannableString(this.textView.getText());
            result.setSpan(new AbsoluteSizeSpan(size, true), start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            result.setSpan(new ForegroundColorSpan(Color.parseColor(color)), start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            this.textView.setText(result);
        }
    }
}
