/*
 * Time-lapse video mode with an optional dark screen during recording. onInit places a hidden,
 * full-size black view on top of the main layout. Starting a capture shows a two-position switch;
 * stopping it hides the switch and the black view. Switch position 1 shows the black view and
 * position 0 hides it, with mIsDarkScreen tracking which state is active.
 */
package com.teltario.camera.view;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;
import com.teltario.camera.component.ClingBlackScreenView;
import com.teltario.camera.component.SwitchBar;
import com.teltario.camera.control.IMenuControl;
import com.teltario.commonui.R;

public class CameraTimeLapseView extends CameraVideoView {
    private SwitchBar mDarkScreenButton = null;
    private ClingBlackScreenView mClingBlackView = null;
    /**
     * Id drawn at random from 0 to 999 once per class load; setClingBlackViewEnable uses it to
     * find the black view again when the field is null.
     */
    private static final int ID_BLACK_VIEW = (int)(Math.random()*1000);
    /**
     * True while the black view is shown; stopCapture hides the view only in that case.
     */
    private boolean mIsDarkScreen = false;

    public CameraTimeLapseView(CameraAppController baseApp, CameraModel baseModel) {
        super(baseApp, baseModel);
    }

    @Override
    public void onInit() {
        super.onInit();
        if (mMainLayout != null) {
            mClingBlackView = new ClingBlackScreenView(mApp);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // Added at the last child index so it draws over the other children of the main
            // layout.
            mMainLayout.addView(
                    mClingBlackView,
                    mMainLayout.getChildCount(),
                    params);

            // Opaque black, and hidden until the switch is moved to position 1.
            mClingBlackView.setBackgroundColor(0xff000000);
            mClingBlackView.setVisibility(View.GONE);
            mClingBlackView.setId(ID_BLACK_VIEW);
        }
    }

    @Override
    protected void startCapture() {
        setDarkScreenSwitchEnable(true);
        // Sends a tracker detail event before the parent starts recording.
        CameraAppController.addGATrackerDetail(mController, "TimeLapse_DarkScreen",
                "Start_Record", null, null);
        super.startCapture();
    }

    @Override
    public void stopCapture() {
        if(mIsDarkScreen){
            setClingBlackViewEnable(false);
            mIsDarkScreen = false;
        }
        setDarkScreenSwitchEnable(false);
        super.stopCapture();
    }

    /**
     * Looks up the switch lazily in the main layout; showing it also resets it to position 0
     * through prepareSwithDarkScreenBar.
     */
    protected void setDarkScreenSwitchEnable(boolean visible) {
        if (mDarkScreenButton == null && mMainLayout != null)
            mDarkScreenButton = (SwitchBar) mMainLayout.findViewById(R.id.switchbar_dark_screen);

        if (mDarkScreenButton != null) {
            if (visible) {
                mDarkScreenButton.setVisibility(View.VISIBLE);
                prepareSwithDarkScreenBar();
            } else {
                mDarkScreenButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Showing the black view attaches the controller first; hiding it clears the view's pending
     * messages.
     */
    protected void setClingBlackViewEnable(boolean visible) {
        if (mClingBlackView == null && mMainLayout != null)
            mClingBlackView = (ClingBlackScreenView) mMainLayout.findViewById(ID_BLACK_VIEW);

        if (mClingBlackView != null) {
            if (visible) {
                mClingBlackView.setController(mController);
                mClingBlackView.setVisibility(View.VISIBLE);
            } else {
                mClingBlackView.removeAllMessage();
                mClingBlackView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Two slider indicator drawables indexed by switch position, loaded once in
     * prepareSwithDarkScreenBar.
     */
    protected Drawable[] mSwitchDarkScreenBarIndicator = {null, null};

    @Override
    public void onMenuSlider(IMenuControl menuControl, int viewItemId, int index, float percentage) {
        switch (viewItemId) {
            case R.id.switchbar_dark_screen:
                // Sets the slider image for the new position; the index is 0 or 1, given the range
                // set in prepareSwithDarkScreenBar.
                mDarkScreenButton.setSliderIndicator(
                        mApp.getResources().getDrawable(com.teltario.miniviewer.R.drawable.rightbar_switch_bar),
                        mSwitchDarkScreenBarIndicator[index]);
                // Position 0 hides the black view; any other position shows it and logs an On
                // event.
                if (index == 0) {
                    setClingBlackViewEnable(false);
                    mIsDarkScreen = false;
                } else {
                    setClingBlackViewEnable(true);
                    mIsDarkScreen = true;
                    CameraAppController.addGATrackerDetail(mController, "TimeLapse_DarkScreen", "On", null, null);
                }
                break;
        }
        // The parent still receives every slider event, including the dark-screen one.
        super.onMenuSlider(menuControl, viewItemId, index, percentage);
    }

    protected void prepareSwithDarkScreenBar(){
        if(mMainLayout == null){
            return;
        }

        if (mDarkScreenButton == null) {
            mDarkScreenButton = (SwitchBar) mMainLayout.findViewById(R.id.switchbar_dark_screen);
        }
        // Both drawables are loaded together, so a null first entry means neither has been loaded
        // yet.
        if (mSwitchDarkScreenBarIndicator[0] == null) {
            mSwitchDarkScreenBarIndicator[0] = mApp.getResources().getDrawable(com.teltario.miniviewer.R.drawable.rightbar_switch_timelpase_on_01);
            mSwitchDarkScreenBarIndicator[1] = mApp.getResources().getDrawable(com.teltario.miniviewer.R.drawable.rightbar_switch_timelpase_off_01);
        }
        if (mDarkScreenButton != null) {
            // Each preparation resets the switch to position 0 with dark screen off, a range of 0
            // to 1, and this view as its listener.
            final int defaultIndex = 0;
            mDarkScreenButton.clearIndicaterBackground();
            mDarkScreenButton.setIndicaterBackground(com.teltario.miniviewer.R.drawable.rightbar_switch_timelpase_on_02, com.teltario.miniviewer.R.drawable.rightbar_switch_timelpase_off_02);
            mDarkScreenButton.setSliderIndicator(
                    mApp.getResources().getDrawable(com.teltario.miniviewer.R.drawable.rightbar_switch_bar),
                    mSwitchDarkScreenBarIndicator[defaultIndex]);
            mDarkScreenButton.setSlideRange(null, 0, 1);
            mDarkScreenButton.setSlideValue(defaultIndex);
            mDarkScreenButton.setMenuControlListener(this);
            mDarkScreenButton.postInvalidate();
        }
    }
}
