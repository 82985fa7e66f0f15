/*
 * Holds one mode's icon, label, camera id and mode id as a grid cell and rotates itself against
 * the given orientation. Clicks are taken by the inner layout rather than the frame, so listeners
 * receive that inner view.
 */
package com.teltario.camera2.widget.moremode;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import lib.camera.core.mode.CameraModeHolder;

import com.teltario.camera.R;
import com.teltario.camera2.widget.BaseFrameLayout;
import com.teltario.camera2.widget.OrientationListener;

public class MoreModeItem extends BaseFrameLayout implements OrientationListener {

    private String cameraId;
    private CameraModeHolder.ModeId modeId;
    private ImageView iconView;
    private TextView textView;

    public MoreModeItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOrientation(int orientation, boolean animation) {
        // 90 and 270 are swapped so the content turns against the given orientation; 0 and 180 are
        // used unchanged.
        if (orientation == 90) {
            setRotation(270);
        } else if (orientation == 270) {
            setRotation(90);
        } else {
            setRotation(orientation);
        }
    }

    public String getCameraId() {
        return cameraId;
    }

    public CameraModeHolder.ModeId getModeId() {
        return modeId;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The icon and text views are set only after inflation, so setItemIcon and setItemText
        // must not be called before this.
        iconView = findViewById(R.id.more_mode_item_icon);
        textView = findViewById(R.id.more_mode_item_text);
    }

    public void setCameraId(String cameraID) {
        cameraId = cameraID;
    }

    public void setItemIcon(int iconResId) {
        iconView.setBackgroundResource(R.drawable.more_mode_item_icon_bg);
        iconView.setImageResource(iconResId);
        // Tints the icon with a color selector so its color follows the view's state.
        ColorStateList iconColor = getResources().getColorStateList(R.color.more_mode_item_icon_color_selector, null);
        iconView.getDrawable().setTintList(iconColor);
    }

    public void setItemText(int textResId) {
        textView.setText(textResId);
    }

    public void setModeId(CameraModeHolder.ModeId modeID) {
        modeId = modeID;
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        // The listener goes to the inner layout, which is why the grid reads the clicked view's
        // parent to reach this item.
        View innerLinearLayout =  findViewById(R.id.more_mode_item_inner_layout);
        innerLinearLayout.setOnClickListener(l);
    }

}
