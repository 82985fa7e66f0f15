/*
 * Adds the miniature-mode camera controls on top of StillView: blur and saturation sliders with
 * their plus/minus buttons, a cover layout in the content pane, and a recording timer. onInit
 * inflates the cover and the left bar container only when they are not already present, then
 * collects the buttons. onDispatch removes those same views and nulls the references, so the two
 * calls must stay paired. While recording, setVisibilityInRecodingMode swaps control states and
 * shows an HH:MM:SS timer. The mode label is shown through updateTopBarModeString and cleared two
 * seconds later by a handler-posted runnable, but only when the device is not in landscape.
 */
package com.teltario.camera.view.bar;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.teltario.camera.CamParam;
import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;
import com.teltario.camera.component.OptionButton;
import com.teltario.camera.component.RotateLayout;
import com.teltario.camera.component.SlideRelativeLayout;
import com.teltario.camera.component.SliderBar;
import com.teltario.camera.component.StyleTextView;
import com.teltario.camera.config.Mode;
import com.teltario.camera.util.Utility;
import com.teltario.camera.view.CameraBaseView;
import com.teltario.commonui.R;

public class MiniatureView extends StillView{

    /**
     * Zone fields are found lazily in initialBarZone; releaseBarZone clears the first three, while
     * the left zone and left bar zone references are kept.
     */
    protected SlideRelativeLayout mLeftBlurBarZone = null;
    protected SlideRelativeLayout mLeftSatuBarZone = null;
    protected RelativeLayout mBottomMaskBarZone = null;
    private RotateLayout mRecordingIndicatorZone = null;
    private OptionButton mRecordTimeIndicator = null;
    private RelativeLayout mLeftZone = null;
    private RelativeLayout mLeftBarZone = null;
    private StyleTextView mRecordTimeText = null;
    protected SliderBar mBlurBar = null;
    protected SliderBar mSatuBar = null;
    /**
     * The four step buttons are looked up once in onInit, rotated in onOrientationChange and
     * nulled in onDispatch.
     */
    protected OptionButton mIncreaseBlur;
    protected OptionButton mDecreaseBlur;
    protected OptionButton mIncreaseSatu;
    protected OptionButton mDecreaseSatu;
    /**
     * While true, setGalleryIcon and setEnabled do nothing; only setVideoRecordingMode changes it.
     */
    private boolean mVideoRecordingMode = false;
    /**
     * Set in onInit and cleared at the end of onDispatch, so code that may run later, such as the
     * delayed runnable, checks it for null.
     */
    protected Activity mApp = null;
    /**
     * Posted with a two-second delay by updateTopBarModeString. Its nested call passes null, which
     * cancels pending posts and does not schedule another, so the label clears once instead of
     * looping.
     */
    protected Runnable mModeLabelRunnable = new Runnable() {

        @Override
        public void run() {
            // Clear the mode label when the device is not in landscape
            if (!Utility
                    .isLandscapeDegree(CameraAppController
                            .getDeviceOrientation())
                    && mApp != null)  {
                // The handler's thread is not assumed to be the UI thread, so the label update is
                // moved onto it.
                mApp.runOnUiThread(new Runnable() {
                
                    @Override
                    public void run() {
                        updateTopBarModeString(null);
                        
                    }
                });
                
            }
        }
    };

    /**
     * If the parent constructor leaves mRootView unset, the UI root layout of the controller's
     * activity is used, so later lookups in onInit and initialBarZone have a root.
     */
    public MiniatureView(CameraBaseView view) {
        super(view);
        if (mRootView==null){
            mRootView = Utility
                    .getUIRootLayout(view.getController().getApp());            
        }
        // for miniature
        mIsZoomBarHideWhenNotUsing = false;

    }

    /**
     * Does nothing when mView is null. Both inflated layouts get miniature-specific ids right
     * away, so a repeated onInit finds them instead of inflating twice, and onDispatch can locate
     * them for removal.
     */
    public void onInit(LeftMenu leftmenu) {
        if (mView != null) {
            mApp = mView.getController().getApp();
            View gl_root_cover = mApp.findViewById(R.id.miniture_gl_root_cover);
            if (gl_root_cover == null) {
                RelativeLayout contentPane = (RelativeLayout)mApp.findViewById(R.id.content);
                gl_root_cover = Utility.inflateLayout(mApp, contentPane,
                        com.teltario.miniviewer.R.layout.miniature_layout,
                        R.id.gl_root_cover);
                gl_root_cover.setId(R.id.miniture_gl_root_cover);
            }

            // Inflating the left bar into mRootView is what creates the blur and saturation
            // widgets, so it must come before the button and slider lookups below.
            View bar = mRootView.findViewById(R.id.miniture_leftbar_container);
            if (bar == null) {
                bar = Utility.inflateLayout(mApp, mRootView,
                        com.teltario.miniviewer.R.layout.miniature_left_blurbar,
                        R.id.insert_here);
                bar.setId(R.id.miniture_leftbar_container);
            }
            mBottomMaskBarZone = (RelativeLayout) mRootView
                    .findViewById(R.id.switch_blur_mask_type_layout);

            // Each lookup runs only while the field is null, so references kept from an earlier
            // onInit are reused until onDispatch clears them.
            if (mIncreaseBlur == null) {
                mIncreaseBlur = (OptionButton) mApp
                        .findViewById(R.id.button_blur_increase);
            }
            if (mDecreaseBlur == null) {
                mDecreaseBlur = (OptionButton) mApp
                        .findViewById(R.id.button_blur_decrease);
            }
            if (mIncreaseSatu == null) {
                mIncreaseSatu = (OptionButton) mApp
                        .findViewById(R.id.button_satu_increase);
            }
            if (mDecreaseSatu == null) {
                mDecreaseSatu = (OptionButton) mApp
                        .findViewById(R.id.button_satu_decrease);
            }
            // Orientation is applied after super.onInit so the freshly found buttons and the top
            // bar start out rotated to the current device orientation.
            super.onInit(leftmenu);
            onOrientationChange(CameraAppController.getDeviceOrientation());
        }

    }

    protected int getRightZoneLayoutResource() {
        return com.teltario.miniviewer.R.layout.right_still_video_menu;
    }
    
    /**
     * Undoes onInit. View removal needs mApp, so it is skipped if onInit never ran with a view,
     * but the references below are cleared in every case.
     */
    public void onDispatch() {
        if (mApp != null) {
            View gl_root_cover = mApp.findViewById(R.id.miniture_gl_root_cover);
            if(gl_root_cover != null) {
                RelativeLayout contentPane = (RelativeLayout)mApp.findViewById(R.id.content);
                contentPane.removeView(gl_root_cover);
                Utility.unbindViewGroupReferences((ViewGroup)gl_root_cover);
            }

            RelativeLayout bar = (RelativeLayout) mRootView
                    .findViewById(R.id.miniture_leftbar_container);
            if (bar != null) {
                mRootView.removeView(bar);
                Utility.unbindViewGroupReferences(bar);
            }
        }
        mIncreaseBlur = null;
        mDecreaseBlur = null;
        mIncreaseSatu = null;
        mDecreaseSatu = null;
        mBlurBar = null;
        mSatuBar = null;
        // Removing the pending runnable keeps it from touching the top bar after teardown.
        if (mTimerHandler != null) {
            mTimerHandler.removeCallbacks(mModeLabelRunnable);
        }
        super.onDispatch();
        // mApp is cleared only after super.onDispatch has run.
        mApp = null;
    }

    /**
     * Must run before initialBlurBar and initialSatuBar, which do nothing while their zone is
     * null. mLeftZone is resolved first because the left bar zone is searched inside it.
     */
    public void initialBarZone() {
        if (mLeftBlurBarZone == null) {
            mLeftBlurBarZone = (SlideRelativeLayout) mRootView
                    .findViewById(R.id.leftbar_blurbar);
        }
        if (mLeftSatuBarZone == null) {
            mLeftSatuBarZone = (SlideRelativeLayout) mRootView
                    .findViewById(R.id.leftbar_satubar);
        }
        if (mBottomMaskBarZone == null) {
            mBottomMaskBarZone = (RelativeLayout) mRootView
                    .findViewById(R.id.switch_blur_mask_type_layout);
        }
        if (mLeftZone == null) {
            mLeftZone = (RelativeLayout) mRootView.findViewById(R.id.left_zone);
        }
        if (mLeftBarZone == null) {
            mLeftBarZone = (RelativeLayout) mLeftZone
                    .findViewById(R.id.left_displayon_buttonBar);
        }
    }

    /**
     * Only the zone references are dropped; the slider fields are cleared in onDispatch instead.
     */
    public void releaseBarZone() {
        mLeftBlurBarZone = null;
        mLeftSatuBarZone = null;
        mBottomMaskBarZone = null;
    }

    /**
     * Configures the blur slider only when its zone exists and either a value list or a percent
     * count is given. The slider form depends on the build number from CameraModel: below 14 it
     * uses the discrete list with defaultindex and -1, for example build 13; from 14 on it passes
     * no list and nPrecent, for example build 14. A missing param gives build number 0, which
     * skips configuration.
     */
    public void initialBlurBar(float[] slidevalues, int defaultindex,
            float startPersentage, int nPrecent) {
        if (mLeftBlurBarZone != null) {
            if (mBlurBar == null) {
                mBlurBar = (SliderBar) mRootView.findViewById(R.id.bar_blurbar);
            }
            if (slidevalues != null || nPrecent != 0) {
                CamParam camparam = CameraModel.getParam();
                int buildnumber = 0;
                if (camparam != null)
                    buildnumber = camparam.mBuildNumber;
                if (mBlurBar != null && buildnumber > 0) {
                    if (buildnumber < 14) {
                        mBlurBar.setSlideRange(slidevalues, defaultindex, -1);
                        mBlurBar.setSlideValue(startPersentage);
                    } else {
                        mBlurBar.setSlideRange(null, 0, nPrecent);
                        mBlurBar.setSlideValue(startPersentage);
                    }
                    // This view becomes the slider's listener, and postInvalidate schedules a
                    // redraw with the new range.
                    mBlurBar.setMenuControlListener(this);
                    mBlurBar.postInvalidate();
                }
            }
        }
    }

    /**
     * Does nothing until initialBlurBar has found the slider.
     */
    public void setBlurValue(int personage) {
        if (mBlurBar != null) {
            if (mBlurBar != null) {
                mBlurBar.setSlideValue(personage);
                mBlurBar.invalidate();
            }
        }
    }

    /**
     * Same flow as initialBlurBar, applied to the saturation slider with the same build-number
     * split at 14.
     */
    public void initialSatuBar(float[] slidevalues, int defaultindex,
            float startPersentage, int nPrecent) {
        if (mLeftSatuBarZone != null) {
            if (mSatuBar == null) {
                mSatuBar = (SliderBar) mRootView.findViewById(R.id.bar_satubar);
            }
            if (slidevalues != null || nPrecent != 0) {
                CamParam currentCamParam = CameraModel.getParam();
                int buildnumber = 0;
                if (currentCamParam != null)
                    buildnumber = currentCamParam.mBuildNumber;
                if (mSatuBar != null && buildnumber > 0) {
                    if (buildnumber < 14) {
                        mSatuBar.setSlideRange(slidevalues, defaultindex, -1);
                        mSatuBar.setSlideValue(startPersentage);
                    } else {
                        mSatuBar.setSlideRange(null, 0, nPrecent);
                        mSatuBar.setSlideValue(startPersentage);
                    }
                    mSatuBar.setMenuControlListener(this);
                    mSatuBar.postInvalidate();
                }
            }
        }
    }

    public void setSatuValue(int nPercentage) {
        if (mSatuBar != null) {
            if (mSatuBar != null) {
                mSatuBar.setSlideValue(nPercentage);
                mSatuBar.invalidate();
            }
        }
    }

    /**
     * The miniature controls follow every visibility change of the base bar.
     */
    public void setVisibility(int value, boolean ignoreStatus) {
        super.setVisibility(value, ignoreStatus);
        setMiniatureUiVisibility(value);
    }

    /**
     * The zoom bar is shown only for VISIBLE; INVISIBLE and GONE both hide it, while the zones
     * receive the exact value.
     */
    public void setMiniatureUiVisibility(int value) {
        showZoomBar(value == View.VISIBLE);
        if (mLeftBlurBarZone != null) {
            mLeftBlurBarZone.setVisibility(value);
        }
        if (mLeftSatuBarZone != null) {
            mLeftSatuBarZone.setVisibility(value);
        }
        if (mBottomMaskBarZone != null) {
            mBottomMaskBarZone.setVisibility(value);
        }
    }

    /**
     * Every call cancels any pending clear; a non-null mode schedules a new clear, so repeated
     * calls push the two-second deadline back.
     */
    @Override
    public void updateTopBarModeString(Mode mode) {
        super.updateTopBarModeString(mode);
        mTimerHandler.removeCallbacks(mModeLabelRunnable);
        if (mode != null) {
            // Hide mode label after 2 sec.
            mTimerHandler.postDelayed(mModeLabelRunnable, 2000);
        }
    }
    
    /**
     * Returns false when the point lies on any control zone or while the zoom, blur or saturation
     * slider is being dragged, and true otherwise. Null zones and sliders never match.
     */
    public boolean checkMiniatureTouchAreaValid(float x, float y) {
        if (isPointInsideView(x, y, mLeftBarZone)
                || isPointInsideView(x, y, mRightZone)
                || isPointInsideView(x, y, mZoomButtonZone)
                || isPointInsideView(x, y, mLeftBlurBarZone)
                || isPointInsideView(x, y, mLeftSatuBarZone)
                || isPointInsideView(x, y, mBottomMaskBarZone)
                || (mZoomBar != null && mZoomBar.isScrolling())
                || (mBlurBar != null && mBlurBar.isScrolling())
                || (mSatuBar != null && mSatuBar.isScrolling())) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Uses screen coordinates with strict bounds, so points on an edge are outside. In portrait
     * the view is treated as turned a quarter turn: the box extends its height to the left of the
     * reported x and its width downward. Example: location (500,100), width 200, height 50 gives x
     * 500–700, y 100–150 in landscape, and x 450–500, y 100–300 in portrait.
     */
    protected boolean isPointInsideView(float x, float y, View view) {
        boolean ret = false;
        if (view != null) {
            float left = 0, right = 0, top = 0, bottom = 0;
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            int viewX = location[0];
            int viewY = location[1];

            //check the area of view
            if (CameraAppController.isLandscape()){
                //it's landscape   
                left = viewX;
                right = viewX + view.getWidth();
                top = viewY;
                bottom = viewY + view.getHeight();                
                 
            }else {
                //it's portrait
                left = viewX - view.getHeight();
                right = viewX;
                top = viewY;
                bottom = viewY + view.getWidth();                
            }
            ret = x > left && x < right && y > top && y < bottom;
        }
        return ret;
    }

    /**
     * After rotating the extra controls, the current mode label is set again, which restarts its
     * two-second clear timer.
     */
    public void onOrientationChange(int orientation) {
        super.onOrientationChange(orientation);
        if (mRecordingIndicatorZone != null) {
            mRecordingIndicatorZone.onOrientationChange(orientation);
        }
        if (mIncreaseBlur != null) {
            mIncreaseBlur.onOrientationChange(orientation);
        }
        if (mDecreaseBlur != null) {
            mDecreaseBlur.onOrientationChange(orientation);
        }
        if (mIncreaseSatu != null) {
            mIncreaseSatu.onOrientationChange(orientation);
        }
        if (mDecreaseSatu != null) {
            mDecreaseSatu.onOrientationChange(orientation);
        }
        if (mTopBarView != null) {
            mTopBarView.onOrientationChange(orientation);
        }
        if (mView != null) {
            updateTopBarModeString(mView.getBaseViewMode());
        }
    }

    /**
     * VISIBLE means recording has finished and any other value means it has started. The zoom and
     * right zones are enabled in both cases.
     */
    public void setVisibilityInRecodingMode(int visibility) {
        boolean isFinish = (visibility == View.VISIBLE);
        Log.v("CameraApp", "video bar, setVisibilityInRecodingMode="+isFinish);
        if (mZoomButtonZone != null) {
            setEnabled(mZoomButtonZone, true);
        }
        if (mRightZone != null) {
            setEnabled(mRightZone, true);
        }
        if (mLeftMenu != null) {
            mLeftMenu.setVisibilityInRecordingMode(visibility);
        }

        closeAllPopup();

        if (mCaptureButton != null) {
            if (isFinish) {
                Log.v("CameraApp", "video bar, setVisibilityInRecodingMode,stop recording to set record button visible");
                mCaptureButton.setClickable(true);
                mCaptureButton.setEnabled(true);
                updateCaptureVideoView(mView.getModel().getMode());
                hideRecordingTime();
                if(mGalleryAnimationControl != null) {
                    mGalleryAnimationControl.setEnabled(true);
                }
            } else {
                // On start the capture button is disabled and its touch and click listeners are
                // removed; the finish branch enables it and refreshes it through
                // updateCaptureVideoView.
                Log.v("CameraApp", "video bar, setVisibilityInRecodingMode,start recording to set record button invisible");
                mCaptureButton.setClickable(false);
                mCaptureButton.setEnabled(false);
                mCaptureButton.setOnTouchListener(null);
                mCaptureButton.setOnClickListener(null);
                showRecordingTime();
                if(mGalleryAnimationControl != null) {
                    mGalleryAnimationControl.setEnabled(false);
                }
            }
        }
        // The switch-camera button gets the caller's visibility value unchanged.
        View view = mRightZone.findViewById(R.id.button_switch_camera);
        if (view != null) {
            view.setVisibility(visibility);
        }

        // The mode switch icon stays in layout as INVISIBLE while recording rather than GONE.
        if(mSwitchModeIcon != null) {
            if(isFinish) {
                mSwitchModeIcon.setVisibility(View.VISIBLE);
            } else {
                mSwitchModeIcon.setVisibility(View.INVISIBLE);
            }
        }
        if (mVideoCaptureButton != null) {
            if (isFinish) {
                mVideoCaptureButton.setImageResource(com.teltario.miniviewer.R.drawable.btn_easy_record);
                mVideoCaptureButton.setHighlight(false);
                mVideoCaptureButton.setSelected(false);
                mVideoCaptureButton.setPressed(false);
            } else {
                mVideoCaptureButton
                        .setImageResource(com.teltario.miniviewer.R.drawable.btn_easy_stop);
            }
        }
        
        // Flash is hidden when recording starts; this method does not show it again on finish.
        if (!isFinish) {
            ImageView flash = (ImageView) mApp
                    .findViewById(R.id.button_flash);

            if (flash != null) {
                flash.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void setVideoRecordingMode(boolean mode) {
        mVideoRecordingMode = mode;
    }

    /**
     * Gallery thumbnail updates are ignored while recording mode is set.
     */
    @Override
    public void setGalleryIcon(Bitmap thumbnail, boolean bAddAnimation,
            boolean bAnimation) {
        if (!mVideoRecordingMode) {
            super.setGalleryIcon(thumbnail, bAddAnimation, bAnimation);
        }
    }

    @Override
    public void setEnabled(boolean enable) {
        if (!mVideoRecordingMode) {
            super.setEnabled(enable);
        }
    }

    /**
     * The lookup block runs once, keyed on the indicator zone; the time text layer is
     * hardware-backed. The zone's default rotation depends on the device's natural orientation:
     * natural landscape gives 0, or 180 when reversed; natural portrait gives 90, or 270 when
     * reversed.
     */
    public void showRecordingTime() {

        if (mRecordingIndicatorZone == null) {
            mRecordingIndicatorZone = (RotateLayout) mApp
                    .findViewById(R.id.recording_indicator_zone);
            mRecordTimeIndicator = (OptionButton) mApp
                    .findViewById(R.id.bottom_record_indicator);
            mRecordTimeIndicator.setImageResource(com.teltario.miniviewer.R.drawable.ic_rec_reddot);
            mRecordTimeText = (StyleTextView) mApp
                    .findViewById(R.id.bottom_record_time_text);
            mRecordTimeText.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }

        int degree = 0;
        if (mRecordingIndicatorZone != null) {
            mRecordingIndicatorZone.setVisibility(View.VISIBLE);

            if (Utility
                    .isDefaultOrientationLandscape(mView.getController()
                            .getApp())) {
                if (CameraAppController.isOrientationReverse()) {
                    degree = 180;
                } else {
                    degree = 0;
                }
            } else {
                if (CameraAppController.isOrientationReverse()) {
                    degree = 270;
                } else {
                    degree = 90;
                }
            }
            mRecordingIndicatorZone.setDefaultRotationAllowance(degree);
            playRecordingIndicatorAnimation();
            mRecordingIndicatorZone
                    .onOrientationChange(CameraAppController.getDeviceOrientation());
        }
        // The dot icon uses a different portrait mapping than the zone: natural portrait gives
        // 270, or 90 when reversed; natural landscape matches the zone with 0 or 180.
        if (mRecordTimeIndicator != null) {

            if (Utility
                    .isDefaultOrientationLandscape(mView.getController()
                            .getApp())) {
                if (CameraAppController.isOrientationReverse()) {
                    degree = 180;
                } else {
                    degree = 0;
                }
            } else {
                if (CameraAppController.isOrientationReverse()) {
                    degree = 90;
                } else {
                    degree = 270;
                }
            }
            mRecordTimeIndicator.setImageResource(com.teltario.miniviewer.R.drawable.ic_rec_reddot);
            mRecordTimeIndicator.onOrientationChange(degree);
            mRecordTimeIndicator.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing if showRecordingTime never found the zone. Otherwise the text is reset to
     * 00:00:00 before the zone is hidden, so the next recording starts from zero.
     */
    public void hideRecordingTime() {
        if (mRecordingIndicatorZone != null) {
            if(mRecordTimeIndicator != null) {
                mRecordTimeIndicator.clearAnimation();
                
            }
            if (mRecordingIndicatorZone != null) {
            	calculateRecordingTimer(0);
                mRecordingIndicatorZone.setVisibility(View.GONE);

            }

        }

    }

    /**
     * Takes elapsed seconds; -1 leaves the text unchanged. Example: 3725 gives hours 1, minutes
     * (3725 − 3600) / 60 = 2, seconds 3725 % 60 = 5, shown as "01:02:05". Hours are not capped, so
     * 360000 shows as "100:00:00".
     */
    public void calculateRecordingTimer(long time) {
        if (time != -1) {
            int hours = (int) (time / 3600);
            int minutes = (int) ((time - hours * 3600) / 60);
            int seconds = (int) (time % 60);
            updateRecordingTimeText(String.format("%02d:%02d:%02d", hours, minutes, seconds));
        }
    }

    /**
     * Looks up the text view itself when showRecordingTime has not yet set the field.
     */
    public void updateRecordingTimeText(String time) {
        if (mRecordTimeText == null) {
            mRecordTimeText = (StyleTextView) mApp.findViewById(R.id.bottom_record_time_text);
        }
        mRecordTimeText.setText(time);
    }

    private void playRecordingIndicatorAnimation() {
    }
}
