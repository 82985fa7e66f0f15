/*
 * Toast-style indicator inflated into the activity's main layout, shown and hidden by toggling its
 * rotate layout's visibility. The constructor inflates only when a main layout is found, and logs
 * an inflate failure instead of throwing. updateForDisplayMode sets the alignment, passing false
 * as the third argument for the none and grid display types. onDispatch removes the inflated view
 * and clears both references, so show and hide need a layout that was inflated and not yet
 * dispatched.
 */
package com.teltario.camera.component;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;

import com.teltario.camera.CameraModel;
import com.teltario.camera.R;
import com.teltario.camera.util.Utility;

public final class PicClearIndicator extends ToastView {
    public final void hide() {
        this.toastLayout.setVisibility(View.GONE);
    }

    @Override
    protected final int getMessageResId() {
        return R.string.asus_picture_mode_none;
    }

    @Override
    protected final void checkTextOverflow(Context context, int resId) {
    }

    @Override
    public final void onDispatch() {
        super.onDispatch();
        if (!(this.toastLayout == null || this.container == null)) {
            this.toastLayout.setVisibility(View.GONE);
            // Removes the toast layout's parent view, the one inflated into the container, rather
            // than the toast layout itself.
            this.container.removeView((View) this.toastLayout.getParent());
        }
        this.container = null;
        this.toastLayout = null;
    }

    public final void updateForDisplayMode(Context context, CameraModel cameraModel) {
        if (cameraModel != null) {
            // Starts true, and only DISPLAY_NONE or DISPLAY_GRID clear it; any other type passes
            // true as setAlignment's third argument.
            boolean showAlignment = true;
            switch (CameraModel.getDisplayType()) {
                case DISPLAY_NONE:
                case DISPLAY_GRID:
                    showAlignment = false;
                    break;
            }
            setAlignment(context, false, showAlignment);
        }
    }

    @Override
    public final void show() {
        this.toastLayout.setVisibility(View.VISIBLE);
    }

    public PicClearIndicator(Activity activity, int resId) {
        super(null, null, resId);
        this.container = Utility.findMainLayoutSafe(activity);
        if (this.container != null) {
            LayoutInflater iLayout = activity.getLayoutInflater();
            try {
                // Inflating with the container as root attaches the layout and returns the
                // container, so the indicator is looked up inside it.
                View v = iLayout.inflate(R.layout.pic_clear_indicator, this.container);
                if (v != null) {
                    this.toastLayout = (RotateLayout) v.findViewById(R.id.layout_pic_clear_mode_indicator);
                    initViews(activity);
                }
            } catch (InflateException e) {
                Log.e("CameraApp", "PicClearIndicatorView inflate, " + e.getMessage());
            }
        }
    }
}
