/*
 * Shows a rotating text indicator and moves it for each orientation. After the base class rotates,
 * orientations 0 and 180 centre it at the top with a top margin, and 90 and 270 pin it to the
 * right edge, centred vertically, with a right margin. init must load both margins first; until
 * then they are 0. onFinishInflate binds the text view that showText and showTextResource fill
 * before making the layout visible.
 */
package com.teltario.camera2.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.camera.core.util.DebugLog;

import com.teltario.camera.R;

public class FeatureIndicatorRotateLayout extends RotateLayout {

    private TextView indicatorText;
    private int topMargin;
    private int rightMargin;

    public FeatureIndicatorRotateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Changes the existing FrameLayout parameters in place; angles other than the four listed
     * leave them untouched.
     */
    private void applyOrientation(int newOrientation){
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        if(null == layoutParams){
            // Without parameters there is nothing to reposition, so it only warns.
            DebugLog.w("FeatureIndicatorRotateLayout", FeatureIndicatorRotateLayout.class.getSimpleName()+" has null LayoutParams!");
            return;
        }

        switch (newOrientation){
            case 0:
            case 180:
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                layoutParams.setMargins(0,topMargin,0,0);
                break;
            case 90:
            case 270:
                layoutParams.gravity = Gravity.RIGHT|Gravity.CENTER_VERTICAL;
                layoutParams.setMargins(0,0,rightMargin,0);
                break;
        }
    }

    public void showText(String text) {
        indicatorText.setText(text);
        setVisibility(View.VISIBLE);
    }

    /**
     * GONE rather than INVISIBLE, so the indicator takes no layout space while hidden.
     */
    public void hide() {
        setVisibility(View.GONE);
    }

    @Override
    public void onOrientationChanged(int newOrientation, boolean animation) {
        super.onOrientationChanged(newOrientation, animation);

        applyOrientation(newOrientation);
    }

    public void init(){
        Resources resources = getContext().getResources();
        // getDimension returns a float pixel size, which the cast truncates to whole pixels.
        topMargin = (int) resources.getDimension(R.dimen.feature_indicator_rotate_layout_margin_top);
        rightMargin = (int) resources.getDimension(R.dimen.feature_indicator_rotate_layout_margin_right);
    }

    @Override
    protected void onFinishInflate(){
        super.onFinishInflate();

        indicatorText = (TextView) findViewById(R.id.feature_indicator_text);
    }

    public void showTextResource(int resid) {
        indicatorText.setText(resid);
        setVisibility(View.VISIBLE);
    }
}
