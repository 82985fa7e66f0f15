/*
 * Shows an alert text inside a RotateLayout that it inflates into the activity's main layout. The
 * constructor attaches the layout, sets the text and centered gravity, and applies the default sp
 * size from an integer resource. It then sets the first toast margin, runs onInit and shows the
 * alert at once. Orientation changes re-layout and rotate the view. onDispatch detaches it and
 * drops the references, so show and hide are usable only after a successful construction and
 * before onDispatch.
 */
package com.teltario.camera.component;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.teltario.camera.util.Utility;
import com.teltario.miniviewer.R;

public class RotateAlertText extends Toast {
    protected TextView mAlertText = null;

    // Custom text size
    protected float mCustomTextSize = 0;
    private float mOriginTextSize = 0;

    public RotateAlertText(Activity act, int resId, int orientation) {
        // If no main layout is found, the constructor returns here, leaving mToast and mAlertText
        // null.
        super(null, resId, orientation);
        mLayoutRoot = Utility.findMainLayout(act);
        if (mLayoutRoot == null)
            return;

        LayoutInflater inflater = act.getLayoutInflater();
        // With a root given, inflate attaches the layout to mLayoutRoot and returns that root, so
        // the view lookups below search the whole main layout.
        View parent = inflater.inflate(R.layout.rotate_alert_text, mLayoutRoot);
        if (parent != null) {
            mToast = (RotateLayout) parent.findViewById(com.teltario.commonui.R.id.rotate_alert_text_layout_root);
            mAlertText = (TextView) mToast.findViewById(com.teltario.commonui.R.id.alertText);
            if (mAlertText != null) {
                // A resId of 0 or less keeps whatever text the layout defines.
                if (resId > 0) {
                    mAlertText.setText(resId);
                }

                mAlertText.setGravity(Gravity.CENTER);
                if (mAlertText instanceof StyleTextView) {
                    ((StyleTextView) mAlertText).setCallback(this);
                }
            }

            // get origin size
            if (mOriginTextSize <= 0) {
                // In a new instance the size is still 0, so the resource is always read here.
                mOriginTextSize = act.getResources().getInteger(com.teltario.commonui.R.integer.alert_default_text_size);
            }

            // set origin text size
            if (mOriginTextSize > 0) {
                mAlertText.setTextSize(TypedValue.COMPLEX_UNIT_SP, mOriginTextSize);
            }

            mMarginResId = com.teltario.commonui.R.string.first_toast_margin;

            onInit(act);
            show();
        }
    }

    @Override
    public void show() {
        mToast.setVisibility(View.VISIBLE);
    }

    public void hide() {
        mToast.setVisibility(View.GONE);
    }

    @Override
    public void updateText(String text) {
        if (mToast == null || mAlertText == null)
            return;
        mAlertText.setText(text);
    }

    /**
     * A positive size is applied in sp; zero or a negative value restores the default read in the
     * constructor.
     */
    public void setCustomText(float size) {
        // set custom text size
        mCustomTextSize = size;
        if (mCustomTextSize > 0) {
            mAlertText.setTextSize(TypedValue.COMPLEX_UNIT_SP, mCustomTextSize);
        } else {
            mAlertText.setTextSize(TypedValue.COMPLEX_UNIT_SP, mOriginTextSize);
        }
    }

    @Override
    protected void checkTextSize(Context context, int line) {
        // Runs only for three or more lines while the padding is not 0xFFFF. Each line beyond the
        // third adds one line height: 5 lines of 40 px give 80. Then the layout is adjusted and a
        // relayout is posted to the handler.
        if (mTextSizeExceedingPadding != 0xFFFF && line >= 3) {
            if (mAlertText != null) {
                mTextSizeExceedingPadding = (mAlertText.getLineCount() - 3) * mAlertText.getLineHeight();
            }

            Log.v("CameraApp", "Toast, text exceed max line padding=" + mTextSizeExceedingPadding);

            adjustOrientationLayout(context);
            mHandler.post(mReLayoutRunnable);
        }
    }

    @Override
    public void onOrientationChange(int orientation) {
        super.onOrientationChange(orientation);

        adjustOrientationLayout(null);
        mToast.onOrientationChange(orientation);
    }

    @Override
    public void onDispatch() {
        super.onDispatch();

        if (mToast != null && mLayoutRoot != null) {
            // The toast's parent view, not the toast itself, is removed from the root.
            mLayoutRoot.removeView((View) mToast.getParent());
        }
        mToast = null;
        mLayoutRoot = null;
    }

    public void resetToastMargin(Context context) {
        int marginResId = com.teltario.commonui.R.string.first_toast_margin;
        setCustomToastMargin(context, marginResId);
    }

    @Override
    public void setTopViewsMargin(Context context, boolean landscape, boolean portrait) {
        mIsLandscapeMarginToTopViews = landscape;
        mIsPortraitMarginToTopViews = portrait;
        resetToastMargin(context);
    }
}
