/*
 * Shows two tappable tutorial icons that pick a beauty-setting style, shows either a professional
 * or a simple mode icon to match the choice, and reports it to an optional listener. The views are
 * looked up in onLayout, so clicks and style updates only work after the first layout pass.
 * onDispatch drops the listener after the base class has run.
 */
package com.teltario.camera.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.teltario.camera.R;
import com.teltario.camera.config.BeautySettingStyle;

public class ClingRadioBeautyUI extends Cling implements View.OnClickListener {

    protected BeautySettingStyleListener listener = null;
    private ImageView mIcon1 = null;
    private ImageView mIcon2 = null;
    private ImageView mProfessionalIcon = null;
    private ImageView mSimpleIcon = null;
	
    public ClingRadioBeautyUI(Context context) {
        super(context, null, 0);
    }

    public ClingRadioBeautyUI(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public ClingRadioBeautyUI(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public final void setListener(BeautySettingStyleListener l) {
        listener = l;
    }
    
    @Override
    public void onDispatch() {
        super.onDispatch();
        // The listener is released after super.onDispatch(), so later clicks still update the
        // icons but no longer report a style change.
        listener = null;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Looked up again on every layout pass. A missing id leaves the field null, and that icon
        // gets no click handler.
        mIcon1 = (ImageView) findViewById(R.id.tutorial_beautyui_icon_1);
        mIcon2 = (ImageView) findViewById(R.id.tutorial_beautyui_icon_2);
        if (mIcon1 != null)
            mIcon1.setOnClickListener(this);
        if (mIcon2 != null)
            mIcon2.setOnClickListener(this);
        
        mProfessionalIcon = (ImageView) findViewById(R.id.camera_beauty_pro_mode);
        mSimpleIcon = (ImageView) findViewById(R.id.camera_beauty_simple_mode);
    }

    public final void updateStyle(BeautySettingStyle style) {
        // Does nothing until onLayout has found both mode icons. Only SIMPLE shows the simple
        // icon; PROFESSIONAL and any other value fall through to showing the professional one.
        if(mProfessionalIcon != null && mSimpleIcon != null){
            switch (style) {
            case SIMPLE:
                mProfessionalIcon.setVisibility(View.INVISIBLE);
                mSimpleIcon.setVisibility(View.VISIBLE);
                break;
            case PROFESSIONAL:
            default:
                mProfessionalIcon.setVisibility(View.VISIBLE);
                mSimpleIcon.setVisibility(View.INVISIBLE);
                break;
            }
        }
    }
    
    @Override
    public void onClick(View v) {
        BeautySettingStyle style = null;
        // Icon 1 selects PROFESSIONAL and icon 2 selects SIMPLE. A click on any other view leaves
        // style null, so neither the icons nor the listener are touched.
        if (v == mIcon1) {
            style = BeautySettingStyle.PROFESSIONAL;
        } else if (v == mIcon2) {
            style = BeautySettingStyle.SIMPLE;
        }
        if (style != null) {
            updateStyle(style);
            if (listener != null) {
                listener.onStyleChanged(style);
            }
        }
    }
}
