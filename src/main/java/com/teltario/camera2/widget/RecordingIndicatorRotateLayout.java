/*
 * Wraps the recording indicator in a rotating container and forwards blink, show, hide and value
 * calls to the inner indicator found at inflation. setRotation only stores the degree and the
 * animate flag. They take effect when showRotated calls applyRotation, which passes them to the
 * base rotation and moves the container's gravity and margins to match. init loads the margins and
 * resets the rotation to 0, so it belongs before showRotated.
 */
package com.teltario.camera2.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.camera.common.util.Logger;

import com.teltario.camera.R;

public class RecordingIndicatorRotateLayout extends RotateLayout {

    private RecordingIndicatorLayout recordingIndicatorLayout;

    /**
     * Pixel sizes that init loads from resources; they stay 0 until init runs.
     */
    private int topMarginPortrait;
    private int rightMarginLandscape;
    private int rotation;
    private boolean animate;

    public RecordingIndicatorRotateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Portrait orientations pin the indicator to the top, landscape ones to the end edge
    private void updateLayoutGravity(int orientation){
        // The cast requires the parent to supply FrameLayout.LayoutParams.
        FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) this.getLayoutParams();

        // The params are null while the view has no layout params, for example before it is
        // attached; the method then returns without requesting a layout.
        if( p == null ) {
            Logger.w("RecordingIndicatorRotateLayout", RecordingIndicatorRotateLayout.class.getSimpleName() + " has null LayoutParams!");
            return;
        }
        // Only 0, 90, 180 and 270 are handled. For example, 90 gives END with CENTER_VERTICAL and
        // a right margin of rightMarginLandscape. Any other value leaves the gravity and margins
        // unchanged but still requests a layout.
        switch(orientation) {
            case 0:
                p.gravity = android.view.Gravity.CENTER_HORIZONTAL | android.view.Gravity.TOP;
                p.setMargins(0 , topMarginPortrait, 0 , 0);
                break;
            case 90:
                p.gravity = android.view.Gravity.END | android.view.Gravity.CENTER_VERTICAL;
                p.setMargins(0 , 0, rightMarginLandscape , 0);
                break;
            case 180:
                p.gravity = android.view.Gravity.CENTER_HORIZONTAL | android.view.Gravity.TOP;
                p.setMargins(0 , topMarginPortrait, 0 , 0);
                break;
            case 270:
                p.gravity = android.view.Gravity.END | android.view.Gravity.CENTER_VERTICAL;
                p.setMargins(0 , 0, rightMarginLandscape , 0);
                break;
        }
        this.requestLayout();
    }

    private void applyRotation() {
        // Calls the base implementation directly, because this class's override only stores the
        // values.
        super.setRotation(rotation, animate);
        updateLayoutGravity(rotation);
    }

    public void startBlink(){
        recordingIndicatorLayout.startBlink();
    }

    public void stopBlink(){
        recordingIndicatorLayout.stopBlink();
    }

    /**
     * The argument goes only to the inner indicator; the container itself rotates by the stored
     * rotation field set through setRotation.
     */
    public void showRotated(int rotation) {
        recordingIndicatorLayout.showRotated(rotation);
        applyRotation();
        show();
    }

    /**
     * The inner indicator receives dismissIndicator and then hide, since this class's hide
     * forwards to it as well.
     */
    public void dismissIndicator(){
        recordingIndicatorLayout.dismissIndicator();
        hide();
    }

    public void setIndicatorValue(String time, float duration, float zoomFactor, boolean uiPopupFromManual) {
        recordingIndicatorLayout.setIndicatorValue(time, duration, zoomFactor, uiPopupFromManual);
    }

    public void setIndicatorValue(String time, float duration, float zoomFactor, boolean uiPopupFromManual, float fovDegree) {
        recordingIndicatorLayout.setIndicatorValue(time, duration, zoomFactor, uiPopupFromManual, fovDegree);
    }

    @Override
    public void setRotation(int degree, boolean animate) {
        this.rotation = degree;
        this.animate = animate;
    }

    public void hide() {
        recordingIndicatorLayout.hide();
    }

    public void init() {
        Resources r = getContext().getResources();
        topMarginPortrait = r.getDimensionPixelSize(R.dimen.recording_indicator_layout_root_margin_top_portrait);
        rightMarginLandscape = r.getDimensionPixelSize(R.dimen.recording_indicator_layout_root_margin_right_landscape);
        // Resets the rotation and animate flag, discarding any earlier setRotation call.
        rotation = 0;
        animate = false;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        this.recordingIndicatorLayout = (RecordingIndicatorLayout) this.findViewById(R.id.recording_indicator_layout);
    }

    public void show() {
        recordingIndicatorLayout.show();
    }
}
