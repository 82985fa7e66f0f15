/*
 * Lays a pano-selfie overlay over the still-capture controls. It reuses or inflates a frame layout
 * in the UI root, looks up its bars, text, arrows and tutorial views, and keeps their visibility
 * and rotation in line with popups, capture state and device orientation. onInit must run first;
 * until then the overlay fields stay null, and most methods that touch them check for null.
 * setVisibilityInCapturingMode sets a private capturing flag that makes resumeView skip the base
 * resume. onDispatch removes the overlay before handing off to the base class.
 */
package com.teltario.camera.view.bar;

import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.component.OptionButton;
import com.teltario.camera.component.RotateLayout;
import com.teltario.camera.config.Mode;
import com.teltario.camera.util.Utility;
import com.teltario.camera.view.CameraBaseView;
import com.teltario.camera.view.CameraPanoSelfieView;
import com.teltario.commonui.R;

public class PanoSelfieView extends StillView {

    public FrameLayout mPanoSelfieLayout = null;

    public RotateLayout mUiBarGroup;

    public RotateLayout mUiText;

    public ImageView mUiImageView;

    public Bitmap mUiBitmap;

    public TextView mTvWarningText;

    public RelativeLayout mUiBarLayout;

    public RelativeLayout mArraws_R2L;

    public RelativeLayout mArraws_L2R;

    public FrameLayout mFramePanoSelfiePreview;

    public ImageView mTutorialPanoselfie;

    public ImageView mUiSmallFrame;

    public OptionButton mTutorialPanoselfieStart;

    /**
     * Rotation in degrees from the last accepted orientation change, already shifted on
     * portrait-default devices.
     */
    public int mUiCaptureOrientation = 0;

    /**
     * True while capture runs. Set when setVisibilityInCapturingMode hides controls and cleared
     * when it shows them again.
     */
    private boolean mIsCapturing = false;
    /**
     * Set only when the model is in PANO_SELFIE mode. Otherwise it stays null and
     * onOrientationChange returns early.
     */
    private CameraPanoSelfieView mPanoSelfieView = null;

    public PanoSelfieView(CameraBaseView view) {
        super(view);

        if (mView.getModel().getMode() == Mode.PANO_SELFIE) {
            this.mPanoSelfieView = (CameraPanoSelfieView) view;
        }
    }

    protected void preparePanoSelfieLayout() {
        // The activity-wide lookup comes first, so an overlay that is already present is reused
        // and not inflated twice. When none exists, the layout is inflated into the root at the
        // insert_here placeholder and then found under the root.
        mPanoSelfieLayout = (FrameLayout) mApp.findViewById(R.id.panoselfie_layout);
        if (mPanoSelfieLayout == null) {
            Utility.inflateLayout(mApp, mRootView, com.teltario.miniviewer.R.layout.panoselfie_layout, R.id.insert_here);
            mPanoSelfieLayout = (FrameLayout) mRootView.findViewById(R.id.panoselfie_layout);
        }
    }

    protected void removePanoSelfieLayout() {
        // Child view references are unbound before the layout is detached from the root. The
        // preview reference is cleared after this in every case.
        if (mRootView != null && mFramePanoSelfiePreview != null) {
            Utility.unbindViewGroupReferences(mPanoSelfieLayout);
            mRootView.removeView(mPanoSelfieLayout);
        }

        mFramePanoSelfiePreview = null;

    }

    public void onDispatch(boolean portable) {
        removePanoSelfieLayout();
        // The overlay is removed before the base class handles the dispatch.
        super.onDispatch(portable);
    }

    public void onInit(LeftMenu leftMenu) {
        super.onInit(leftMenu);

        if (mView != null) {
            // The root must be fetched before preparePanoSelfieLayout, because inflation inserts
            // into mRootView.
            mRootView = Utility.getUIRootLayout(mApp);

            preparePanoSelfieLayout();

            if (mPanoSelfieLayout != null) {
                mUiBarGroup = (RotateLayout) mPanoSelfieLayout
                        .findViewById(R.id.rotate_ui_bar_group);
                mTvWarningText = (TextView) mPanoSelfieLayout.findViewById(R.id.warning_text);
                mUiImageView = (ImageView) mPanoSelfieLayout.findViewById(R.id.ui_image_view);
                mUiBarLayout = (RelativeLayout) mPanoSelfieLayout.findViewById(R.id.ui_bar_layout);
                // An alpha of 153 out of 255 leaves the bar background at 60% opacity.
                mUiBarLayout.getBackground().setAlpha(153);
                mUiText = (RotateLayout) mPanoSelfieLayout.findViewById(R.id.rotate_text);
                mTutorialPanoselfie = (ImageView) mPanoSelfieLayout
                        .findViewById(R.id.tutorial_pano);
                mUiSmallFrame = (ImageView) mPanoSelfieLayout.findViewById(R.id.ui_small_frame);
                mArraws_L2R = (RelativeLayout) mPanoSelfieLayout
                        .findViewById(R.id.arrows_l2r_layout);
                mArraws_R2L = (RelativeLayout) mPanoSelfieLayout
                        .findViewById(R.id.arrows_r2l_layout);
                mTutorialPanoselfieStart = (OptionButton) mPanoSelfieLayout
                        .findViewById(R.id.tutorial_pano_start);
            }

            // remove default zoom bar zone
            if (mZoomButtonZone != null) {
                // The zoom zone is hidden and the reference is dropped. Later zoom-zone updates in
                // this class are then skipped by their null checks.
                mZoomButtonZone.setVisibility(View.GONE);
                mZoomButtonZone = null;
            }

        }
    }

    /**
     * Has no body, so no zoom bar zone is built here.
     */
    public void intialZoomBarZone(float[] ratios, int showMaxRatioIndex, float maxRatio,
                int phoneZoomeMax) {
    }

    public void setCaptureButtonEnable(boolean enable) {
        if (mCaptureButton == null) return;
        mCaptureButton.setEnabled(enable);
        // The highlight is cleared only when enabling. Disabling leaves the highlight as it was.
        if (enable == true) {
            mCaptureButton.setHighlight(false);
        }
    }

    public boolean getCaptureButtonEnable() {
        // Reports enabled when no capture button exists.
        if (mCaptureButton == null) return true;
        return mCaptureButton.isEnabled();
    }

    private boolean isCapturing() {
        return mIsCapturing;
    }

    public void resumeView(boolean bStartAnimation) {
        // While capture runs, the base resume, including any animation, is skipped.
        if (!isCapturing()) {
            super.resumeView(bStartAnimation);
        }
    }

    public void setVisibility(int visibility, boolean isFromControl) {
        super.setVisibility(visibility, isFromControl);

        // The base class gets the requested value, but any open menu, dialog or setting popup
        // forces the overlay parts to INVISIBLE.
        if (isMenuPopup() || isDialogPopup() || isSettingPopup()) {
            visibility = View.INVISIBLE;
        }

        if (mPanoSelfieLayout != null) {
            mPanoSelfieLayout.setVisibility(visibility);
        }
        if (mUiBarGroup != null) {
            mUiBarGroup.setVisibility(visibility);
        }
        if (mUiText != null) {
            mUiText.setVisibility(visibility);
        }
    }

    public void onOrientationChange(int orientation) {
        super.onOrientationChange(orientation);

        if (mTutorialPanoselfieStart != null) {
            // The tutorial start button is rotated by a fixed 270 degrees. For example, 90 gives
            // (90 + 270) % 360 = 0.
            mTutorialPanoselfieStart.onOrientationChange((orientation + 270) % 360);
        }

        try {
            // Once capture has started, orientation updates stop, so the overlay keeps the
            // rotation it had when capture began.
            if ((null == mPanoSelfieView) || mPanoSelfieView.getIsStartCapture() || null == mUiBarGroup) return;

            // Shift the orientation on devices whose default orientation is portrait,
            // so the UI follows the landscape layout.
            if (Utility.isDefaultOrientationLandscape(null) == false) {
                // On portrait-default devices, for example, 270 becomes (270 + 90) % 360 = 0.
                orientation = (orientation + 90) % 360;
            }
            setUiCaptureOrientation(orientation);
            if (CameraAppController.isOrientationReverse()) {
                // With the reverse flag set, the text turns a further 180 degrees. For example, 90
                // is shown as 270.
                mUiText.onOrientationChange((orientation + 180) % 360);
            } else {
                mUiText.onOrientationChange(orientation);
            }


            // The bar group always gets 90, whatever the device orientation.
            mUiBarGroup.onOrientationChange(90);

        } catch (Exception e) {
        }

    }

    public void setUiCaptureOrientation(int ori) {
        mUiCaptureOrientation = ori;
    }

    public int getUiCaptureOrientation() {
        return mUiCaptureOrientation;
    }

    /**
     * Restores the base side, top and zoom bars, then hides the capture button and every overlay
     * part.
     */
    public void releaseAllBurstPanoView() {
        if (null != mRightZone) {
            mRightZone.setVisibility(View.VISIBLE);
        }
        if (null != mRightBarZone) {
            mRightBarZone.setVisibility(View.VISIBLE);
        }
        if (mZoomButtonZone != null) {
            mZoomButtonZone.setVisibility(View.VISIBLE);
        }
        if (mTopBarView != null) {
            mTopBarView.setVisibility(View.VISIBLE);
        }

        // Re-enables the controls, and through the setEnabled override also the capture button,
        // before the button is hidden.
        setEnabled(true);
        if (null != mCaptureButton) {
            mCaptureButton.setVisibility(View.GONE);
        }
        if (null != mUiBarGroup) {
            mUiBarGroup.setVisibility(View.GONE);
        }
        if (null != mPanoSelfieLayout) {
            mPanoSelfieLayout.setVisibility(View.GONE);
        }
        if (null != mUiText) {
            mUiText.setVisibility(View.GONE);
        }
    }

    @Override
    public void setVisibilityInCapturingMode(int visibility) {
        boolean enable = false;
        if (mView == null) return;

        // VISIBLE means controls come back because capture has ended. Any other value means
        // capture is under way.
        if (visibility == View.VISIBLE) {
            enable = true;
        } else {
            enable = false;
        }
        closeAllPopup();

        // In image-capture intent mode, the mode controls are only updated when hiding. In other
        // modes they are updated on both show and hide.
        if (!mView.getModel().isImageCaptureIntentMode() || !enable) {
            setVisibilityInPanoSelfieMode(visibility, true);
        }

        if (mCaptureButton != null) {
            mCaptureButton.setVisibility(View.VISIBLE);

            // From KitKat on, the button follows the enable state. On older versions it stays
            // enabled with its highlight cleared.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                setCaptureButtonEnable(enable);
            } else {
                mCaptureButton.setEnabled(true);
                mCaptureButton.setHighlight(false);
            }

            if (enable) {
                // Ending capture clears the flag, restores the shutter icon and shows the party
                // mode button again. Starting capture sets the flag, shows the stop icon and hides
                // the party button.
                mIsCapturing = false;
                mCaptureButton.setImageResource(com.teltario.miniviewer.R.drawable.btn_shutter);

                if (mPartyModeView != null) {
                    mPartyModeView.showCameraTopPartyModeBtn(mView.getModel().isPartyMode());
                }
            } else {
                mIsCapturing = true;
                mCaptureButton.setImageResource(com.teltario.miniviewer.R.drawable.btn_shutter_stop);

                if (mPartyModeView != null) {
                    mPartyModeView.hideCameraTopPartyModeBtn();
                }
            }

        }
    }

    public void setVisibilityInPanoSelfieMode(int visibility, boolean enable) {
        Log.v("CameraApp", "base, setVisibilityInBurstPanoramaMode=" + visibility + " " + enable);

        if (mLeftMenu != null) {
            mLeftMenu.setVisibility(visibility, true);
        }

        ImageView mode_button = getModeButtonView();
        if (mode_button != null) {
            mode_button.setVisibility(visibility);
            // The mode button is enabled only while it is visible.
            mode_button.setEnabled(visibility == View.VISIBLE);
        }

        if (mZoomButtonZone != null) {
            // The zoom zone is always made INVISIBLE here. The overlay and capture button are
            // always made VISIBLE, whatever the visibility argument.
            mZoomButtonZone.setVisibility(View.INVISIBLE);
        }

        if (mTopBarView != null) {
            mTopBarView.setVisibility(visibility);
        }

        this.showStaticSettingViewItems();

        if (mPanoSelfieLayout != null) {
            mPanoSelfieLayout.setVisibility(View.VISIBLE);
        }

        if (mCaptureButton != null) {
            mCaptureButton.setVisibility(View.VISIBLE);
        }
    }

    public void onMenuControlPopup(boolean isPopup, View view) {
        super.onMenuControlPopup(isPopup, view);

        // Does nothing when the activity state is invalid or either pause check reports a pause.
        // The base class has already handled the popup by then.
        if (mView == null || !mView.isActivityStateValid() || mView.isPaused() || mPause) return;

        int visibility = View.VISIBLE;
        if (isMenuPopup() || isDialogPopup() || isSettingPopup()) {
            visibility = View.INVISIBLE;
        } else {
            if (mPartyModeView != null) {
                mPartyModeView.showCameraTopPartyModeBtn(mView.getModel().isPartyMode());
            }
        }

        // Unlike setVisibility, this toggles the preview frame and does not touch the whole
        // overlay layout.
        if (mFramePanoSelfiePreview != null) {
            mFramePanoSelfiePreview.setVisibility(visibility);
        }
        if (mUiBarGroup != null) {
            mUiBarGroup.setVisibility(visibility);
        }
        if (mUiText != null) {
            mUiText.setVisibility(visibility);
        }
    }

    public void setEnabled(boolean enable) {
        super.setEnabled(enable);

        // the capture button stays enabled regardless of the requested state
        if (null != mCaptureButton) {
            mCaptureButton.setEnabled(true);
        }
    }
}
