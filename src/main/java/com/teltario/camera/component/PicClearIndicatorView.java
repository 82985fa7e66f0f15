/*
 * Shows a bottom indicator as a toast-like overlay. The constructor inflates picclear_bottomview
 * into the activity's main layout and keeps its rotate group as the toast view. show and hide only
 * switch that view's visibility. onDispatch hides it, removes its parent from the main layout and
 * drops both references.
 */
package com.teltario.camera.component;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;

import com.teltario.camera.CameraModel;
import com.teltario.camera.util.Utility;
import com.teltario.miniviewer.R;

public class PicClearIndicatorView extends Toast {

    public PicClearIndicatorView(Activity activity, int orientation) {
        // The root and the toast view are inherited fields, set here rather than through the
        // superclass constructor.
        super(null, null, orientation);

        mLayoutRoot = Utility.findMainLayout(activity);
        if (mLayoutRoot != null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            try {
                View ui = inflater.inflate(R.layout.picclear_bottomview,
                        mLayoutRoot);
                if (ui != null) {
                    mToast = (RotateLayout) ui
                            .findViewById(com.teltario.commonui.R.id.rotate_indicator_group);
                    onInit(activity);
                }
            } catch (InflateException e) {
                Log
                        .e("CameraApp",
                                "PicClearIndicatorView inflate, "
                                        + e.getMessage());
            }
        }
    }

    @Override
    public void onDispatch() {
        super.onDispatch();
        if (mToast != null && mLayoutRoot != null) {
            mToast.setVisibility(View.GONE);
            // The rotate group's parent is removed from the root, which takes the whole inflated
            // block with it.
            mLayoutRoot.removeView((View) mToast.getParent());
        }
        mLayoutRoot = null;
        mToast = null;
    }

    public void resetMargin(Context context, CameraModel model) {
        if (model != null) {
            boolean marginPortrait = true;
            // The portrait margin applies to every display type except DISPLAY_NONE and
            // DISPLAY_GRID; a null model leaves the margins as they are.
            switch (model.getDisplayType()) {
            case DISPLAY_NONE:
            case DISPLAY_GRID:
                marginPortrait = false;
                break;
            default:
                break;
            }
            setTopViewsMargin(context, false, marginPortrait);
        }
    }
    @Override
    protected int getMarginResourceId() {
        return  com.teltario.commonui.R.string.picclear_bottom_margin;
    }
    @Override
    protected void checkTextSize(Context context, int line) {
        //Don't do anything
    }

    @Override
    public void show() {
        if (mToast != null) {
            mToast.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        if (mToast != null) {
            mToast.setVisibility(View.GONE);
        }
    }
}
