/*
 * Adapts the camera bar to panorama capture: it attaches a picture info container on top of the
 * main layout, drops the zoom zone, and switches the back button between a select state and a
 * cancel state as capture starts and stops. onStatusChange sets the capture flag, which then
 * blocks setTouchEnabled and the info rotation in onOrientationChange while capture runs. The info
 * views are found or inflated in attachController and removed again in onDispatch, so the two
 * calls must be paired.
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
import com.teltario.camera.Device;
import com.teltario.camera.R;
import com.teltario.camera.component.OptionButton;
import com.teltario.camera.component.RotateLayout;
import com.teltario.camera.config.Mode;
import com.teltario.camera.util.Utility;
import com.teltario.camera.view.CameraBaseView;
import com.teltario.camera.view.PanoSelfieView;

public final class PanoramaSelfieBar extends CameraBarView {
    public ImageView indicatorView;
    public ImageView iconView;
    public RelativeLayout timerLayout;
    public RelativeLayout detailLayout;
    public FrameLayout captureLayout;
    public ImageView thumbnailView;
    public TextView titleText;
    public Bitmap thumbnailBitmap;
    public RotateLayout pictureRotateLayout;
    public RotateLayout rotateLayout;

    public OptionButton shutterButton;
    public int orientation = 0;
    /**
     * Set only in onStatusChange, and only when backButton exists: true while capture runs, false
     * once the panorama view is shown.
     */
    private boolean mIsCapturing = false;

    /**
     * Non-null only when the model's mode is PANO_SELFIE at construction; otherwise
     * onOrientationChange never turns the info layouts.
     */
    private PanoSelfieView panoSelfieView = null;

    public RelativeLayout infoLayout;
    public FrameLayout infoContainer = null;

    public PanoramaSelfieBar(CameraBaseView view) {
        super(view);

        Mode mode = cameraView.getModel().getMode();
        if (mode == Mode.PANO_SELFIE) {
            panoSelfieView = (PanoSelfieView)view;
        }
    }

    @Override
    public final void onDispatch(boolean isOrientationChanged) {
        // The container is emptied and detached before super runs, and captureLayout is cleared,
        // so a later attachController starts with no stale views.
        if (mainLayout != null && infoContainer != null) {
            Utility.removeChildViews(infoContainer);
            mainLayout.removeView(infoContainer);
        }
        captureLayout = null;
        super.onDispatch(isOrientationChanged);
    }

    @Override
    public final void attachController(LeftMenu controller) {
        super.attachController(controller);

        if (cameraView != null) {

            mainLayout = Utility.findMainLayoutSafe(activity);
            // An existing container is reused; the layout is inflated into mainLayout only when
            // none is found, so repeated attaches do not stack copies.
            infoContainer = (FrameLayout) activity.findViewById(R.id.asus_pano_picture_container_id);
            if (infoContainer == null) {
                Utility.inflateLayoutWithId(activity, mainLayout, R.layout.camera_image_capture_pano_selfie_control_top, R.id.camera_action_bar);
                infoContainer = (FrameLayout) mainLayout.findViewById(R.id.asus_pano_picture_container_id);
            }
            if (infoContainer != null) {
                rotateLayout = (RotateLayout) infoContainer.findViewById(
                        R.id.asm_pano_rotate_picture_layout);
                titleText = (TextView) infoContainer.findViewById(R.id.asm_pano_picture_title_text);
                thumbnailView = (ImageView) infoContainer.findViewById(R.id.asm_pano_picture_image);

                infoLayout = (RelativeLayout) infoContainer
                        .findViewById(R.id.asm_pano_rotate_layout);
                // Drawable alpha runs from 0 to 255, so 153 leaves the background at 60 percent
                // opacity.
                infoLayout.getBackground().setAlpha(153);
                pictureRotateLayout = (RotateLayout) infoContainer
                        .findViewById(R.id.asus_pano_picture_panorama_info_container);
                indicatorView = (ImageView) infoContainer
                        .findViewById(R.id.asm_pano_picture_indicator_view);
                iconView = (ImageView) infoContainer.findViewById(R.id.asm_pano_picture_info_icon);
                timerLayout = (RelativeLayout) infoContainer
                        .findViewById(R.id.asm_pano_picture_steps_left_layout);
                detailLayout = (RelativeLayout) infoContainer
                        .findViewById(R.id.asm_pano_picture_text_layout);

                shutterButton = (OptionButton) infoContainer
                        .findViewById(R.id.asm_pano_picture_shutter_button);
                // One device type gets a different shutter image.
                if(Utility.getDeviceType()== Device.DEVICE.D_ZX550ML) {
                    shutterButton.setImageResource(R.drawable.ic_asm_button_pano_shutter_ua);
                }
            }
            // This bar detaches the zoom zone and nulls it, so the later zoomZone checks in this
            // class skip it.
            if (zoomZone != null) {
                detachGroup(zoomZone);
                zoomZone = null;
            }
        }
    }

    /**
     * Drives the back button, not shutterButton; enabling also unchecks it, while disabling leaves
     * its checked state alone.
     */
    public final void setShutterEnabled(boolean enabled) {
        if (backButton != null) {
            backButton.setEnabled(enabled);
            if (enabled) {
                backButton.setChecked(false);
            }
        }
    }
    public final boolean isShutterEnabled() {
        // With no back button the shutter counts as enabled.
        return (backButton != null) ? backButton.isEnabled() : true;
    }

    @Override
    public final void setTouchEnabled(boolean enabled) {
        // While capture runs, touch enable requests are dropped, so the base state stays as it
        // was.
        if (!mIsCapturing)
            super.setTouchEnabled(enabled);
    }

    @Override
    public final void setVisibilityInternal(int visibility, boolean initializedByOMXPlayer) {
        super.setVisibilityInternal(visibility, initializedByOMXPlayer);

        int newVisibility = visibility;
        // An open menu, dialog or settings popup forces INVISIBLE on the panorama views, whatever
        // visibility was asked for.
        if (isMenuShown() || isDialogShown() || isSettingPopup())
            newVisibility = View.INVISIBLE;

        if (infoContainer != null)
            infoContainer.setVisibility(newVisibility);
        if (rotateLayout != null)
            rotateLayout.setVisibility(newVisibility);
        if (pictureRotateLayout != null)
            pictureRotateLayout.setVisibility(newVisibility);
        if (shutterButton != null)
            shutterButton.setVisibility(newVisibility);
    }

    @Override
    public final void onOrientationChange(int orientation) {
        super.onOrientationChange(orientation);

        if (shutterButton != null) {
            // The shutter is turned a quarter turn back from the device: 90 gives 0, and 0 gives
            // 270.
            int tmpOrientation = (orientation + 270) % 360;
            shutterButton.onOrientationChange(tmpOrientation);
        }

        // Any exception thrown inside is caught and ignored, so the rest of the block is skipped
        // for that call.
        try {
            // The info layouts turn only outside capture. On a phone layout 90 is added first; for
            // 270 this gives 0, which is stored in the orientation field, and reversed portrait
            // adds 180 more, so pictureRotateLayout gets 180. rotateLayout is always set to 90.
            if (panoSelfieView != null && !panoSelfieView.isCapturing() && rotateLayout != null) {
                if (!Utility.isTabletLayout(null)) {
                    orientation = (orientation + 90) % 360;
                }
                this.orientation = orientation;
                if (CameraAppController.isReversedPortrait()) {
                    orientation = (orientation + 180) % 360;
                    pictureRotateLayout.onOrientationChange(orientation);
                } else {
                    pictureRotateLayout.onOrientationChange(orientation);
                }
                rotateLayout.onOrientationChange(90);
            }
        } catch (Exception e) {}
    }

    /**
     * Zoom values are ignored by this bar.
     */
    @Override
    public final void setZoomValues(float[] zoomRatios, int maxZoomRatios, float zoomRatio,
            int orientation) { }

    /**
     * Restores the regular bar, right zone, zoom zone and status bar, re-enables the bar, then
     * hides the back button and the panorama views with GONE.
     */
    public final void hidePanoramaControls() {
        if (barLayout != null)
            barLayout.setVisibility(View.VISIBLE);
        if (rightZone != null)
            rightZone.setVisibility(View.VISIBLE);
        if (zoomZone != null)
            zoomZone.setVisibility(View.VISIBLE);
        if (statusBar != null)
            statusBar.setVisibility(View.VISIBLE);

        // The setEnabled override below leaves backButton enabled even though it is hidden next.
        setEnabled(true);

        if (backButton != null)
            backButton.setVisibility(View.GONE);
        if (rotateLayout != null)
            rotateLayout.setVisibility(View.GONE);
        if (infoContainer != null)
            infoContainer.setVisibility(View.GONE);
        if (pictureRotateLayout != null)
            pictureRotateLayout.setVisibility(View.GONE);
        if (shutterButton != null)
            shutterButton.setVisibility(View.GONE);
    }

    @Override
    public final void onStatusChange(int status) {
        if (cameraView != null) {
            // VISIBLE status means the panorama view is shown and capture is idle; any other
            // status is treated as capture in progress.
            boolean isPanoramaShown = status == View.VISIBLE;
            closeAllPopups();

            // Burst visibility is skipped only for a still-capture intent while the panorama view
            // is shown.
            if (!cameraView.getModel().isStillCaptureIntent() || !isPanoramaShown)
                setBurstVisibility(status, true);

            if (backButton != null) {
                backButton.setVisibility(View.VISIBLE);
                // From API 19 the back button is disabled during capture; on older releases it
                // stays enabled and unchecked in both states.
                if (Build.VERSION.SDK_INT >= 19) {
                    setShutterEnabled(isPanoramaShown);
                } else {
                    backButton.setEnabled(true);
                    backButton.setChecked(false);
                }

                // Ready state shows the select icon and reports the model's ready flag; capture
                // state shows the cancel icon and suspends the badge.
                if (isPanoramaShown) {
                    mIsCapturing = false;
                    backButton.setImageResource(R.drawable.ic_asm_button_pano_select);
                    if (barController != null)
                        barController.onCaptureReady(cameraView.getModel().getReadyFlag());
                } else {
                    mIsCapturing = true;
                    backButton.setImageResource(R.drawable.ic_asm_button_pano_cancel);
                    if (barController != null)
                        barController.suspendBadge();
                    if (galleryIcon != null) {
                        // gallery icon stays disabled while capturing
                        galleryIcon.setEnabled(false);
                    }
                }
            }
        }
    }

    /**
     * Shows or hides the sub view, status bar and mode button together; the mode button is enabled
     * only for VISIBLE. The zoom zone is always set INVISIBLE and the info container and back
     * button always VISIBLE, whatever the argument.
     */
    public final void setBurstVisibility(int visibility, boolean updateViewState) {

        Log.v("CameraApp", "base, setVisibilityInBurstPanoramaMode=" + visibility + " "
                + updateViewState);
        if (subView != null) {
            subView.setVisible(visibility, true);
        }

        ImageView modeButton = getModeButtonView();
        if (modeButton != null) {
            modeButton.setVisibility(visibility);
            boolean buttonEnabled = visibility == View.VISIBLE ? true : false;
            modeButton.setEnabled(buttonEnabled);
        }

        if (zoomZone != null)
            zoomZone.setVisibility(View.INVISIBLE);

        if (statusBar != null)
            statusBar.setVisibility(visibility);
        onShowStatus();

        if (infoContainer != null)
            infoContainer.setVisibility(View.VISIBLE);

        if (backButton != null) {
            backButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onViewVisibilityChanged(boolean visible, View changedView) {
        super.onViewVisibilityChanged(visible, changedView);

        // Visibility is updated only while the view can take events and neither the view nor this
        // bar is paused.
        if (cameraView != null && cameraView.canHandleEvents() && !cameraView.isPaused()
                && !paused) {

            boolean isMenuOrDialogShown = isMenuShown() || isDialogShown() || isSettingPopup();
            int newVisibility = isMenuOrDialogShown ? View.INVISIBLE : View.VISIBLE;
            // With no menu, dialog or popup open the controller is told capture is ready, and the
            // panorama views then follow the same visibility.
            if (!isMenuOrDialogShown && barController != null)
                barController.onCaptureReady(cameraView.getModel().getReadyFlag());
            if (captureLayout != null)
                captureLayout.setVisibility(newVisibility);
            if (rotateLayout != null)
                rotateLayout.setVisibility(newVisibility);
            if (pictureRotateLayout != null)
                pictureRotateLayout.setVisibility(newVisibility);
        }
    }

    /**
     * Because backButton is forced enabled, a disable from setShutterEnabled lasts only until the
     * next setEnabled call.
     */
    @Override
    public final void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (backButton != null) {
            // the shutter stays enabled whatever state is requested
            backButton.setEnabled(true);
        }

        if (galleryIcon != null)
            galleryIcon.setEnabled(enabled);
    }
}
