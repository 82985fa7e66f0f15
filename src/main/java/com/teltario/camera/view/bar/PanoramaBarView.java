/*
 * Adapts the camera bar for burst panorama mode. It attaches a panorama overlay (frame, rotate
 * layouts, preview, ghost and arrow images, capture area) to the main layout, shows a back button
 * that also serves as the shutter, and drops zoom. Scene changes drive capture state:
 * onSceneChanged sets mIsCapturing, swaps the button icon and notifies the bar controller. While
 * mIsCapturing is set, setTouchEnabled ignores calls; onOrientationChange skips relayout while the
 * panorama view reports a capture in progress. attachController must run before the visibility and
 * orientation methods can affect the overlay, because until then its view fields are null.
 * onDispatch tears the overlay down and clears panoFrameLayout, so the next attach finds or
 * inflates it again.
 */
package com.teltario.camera.view.bar;

import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;
import com.teltario.camera.CameraParam;
import com.teltario.camera.R;
import com.teltario.camera.component.ComponentCallback;
import com.teltario.camera.component.OptionButton;
import com.teltario.camera.component.RotateLayout;
import com.teltario.camera.component.StyleTextView;
import com.teltario.camera.config.Flash;
import com.teltario.camera.config.Mode;
import com.teltario.camera.util.Utility;
import com.teltario.camera.view.CameraBaseView;
import com.teltario.camera.view.CameraBurstPanoramaView;

public final class PanoramaBarView extends CameraBarView implements ComponentCallback
{
    public FrameLayout            panoFrameLayout = null;
    public RotateLayout           indicatorRotateLayout;
    public RelativeLayout         panoLayout;
    public RelativeLayout         hintLayout;
    public RelativeLayout         progressLayout;
    public RelativeLayout         burstCaptureLayout;
    public ImageView              previewImage;
    public ImageView              ghostImage;
    public ImageView              arrowImage;
    public RotateLayout           textRotateLayout;
    public StyleTextView          countText;

    public Bitmap                 panoBitmap;

    /**
     * Last orientation applied to the rotate layouts. It is taken after the phone landscape shift
     * but before any reversed-portrait offset.
     */
    public int                    orientation     = 0;
    /**
     * Non-null only when the model was in BURST_PANORAMA mode at construction; without it
     * onOrientationChange leaves the overlay alone.
     */
    private CameraBurstPanoramaView panoramaView    = null;

    public PanoramaBarView(CameraBaseView cameraView){
    	super(cameraView);
    	// The cast depends on this mode check: in any other mode the passed view is not cast, so a
    	// different view type causes no ClassCastException.
    	if (this.cameraView.getModel().getMode() == Mode.BURST_PANORAMA) {
    		panoramaView = (CameraBurstPanoramaView)cameraView;
    	}
    }

    @Override
    public void onDispatch(boolean onPause)
    {
        // Children are removed before the frame leaves the main layout. The reference is then
        // cleared so a later attachController looks the frame up or inflates it afresh.
        if (mainLayout != null && panoFrameLayout != null)
        {
            Utility.removeChildViews(panoFrameLayout);
            mainLayout.removeView(panoFrameLayout);
        }

        panoFrameLayout = null;

        super.onDispatch(onPause);
    }

    @Override
    public void attachController(LeftMenu settingBar)
    {
        super.attachController(settingBar);

        if (cameraView != null)
        {
            Log.v("CameraApp", "PanoramaView::onInit()");
            mainLayout = Utility.findMainLayoutSafe(activity);

            panoFrameLayout = (FrameLayout) activity.findViewById(R.id.panorama_layout);
            // The overlay may already exist in the activity. Only when it is missing is the rotate
            // layout inflated into the main layout under its own id, and then the frame is looked
            // up again.
            if (panoFrameLayout == null)
            {
                /* pano layout */
                Utility.inflateLayoutWithId(activity, mainLayout, R.layout.pnp_camera_rotate_layout, R.id.panorama_layout_pnp);
                panoFrameLayout = (FrameLayout) mainLayout.findViewById(R.id.panorama_layout);
            }

            if (panoFrameLayout != null)
            {
                indicatorRotateLayout = (RotateLayout) panoFrameLayout.findViewById(R.id.panorama_rotate_layout);
                textRotateLayout =  (RotateLayout) panoFrameLayout.findViewById(R.id.panorama_text_rotate_layout);
                countText = (StyleTextView) panoFrameLayout.findViewById(R.id.panorama_text);

                previewImage = (ImageView) panoFrameLayout.findViewById(R.id.si_preview_panorama);
                ghostImage = (ImageView)panoFrameLayout.findViewById(R.id.si_ghost_panorama);
                // Alpha 128 of 255 makes the ghost image about half transparent; it starts hidden.
                ghostImage.setAlpha(128);
                ghostImage.setVisibility(View.INVISIBLE);

                arrowImage = (ImageView) panoFrameLayout.findViewById(R.id.si_preview_panorama_arrow);
                progressLayout = (RelativeLayout)panoFrameLayout.findViewById(R.id.rl_panorama_progress);
                hintLayout = (RelativeLayout)panoFrameLayout.findViewById(R.id.rl_panorama_hint);
                panoLayout = (RelativeLayout) panoFrameLayout.findViewById(R.id.panorama_layout_inner);
                burstCaptureLayout = (RelativeLayout) panoFrameLayout.findViewById(R.id.burst_pano_capture_layout);
                // Alpha 0 makes only the capture area's background fully transparent; its children
                // still draw.
                burstCaptureLayout.getBackground().setAlpha(0);
            }

            // This bar offers no zoom, so the zoom zone is detached and dropped; setZoomValues is
            // also empty.
            if (zoomZone != null){
    			detachGroup(zoomZone);
    			zoomZone = null;
    		}
        }
    }

    @Override
    protected void initRightZone(RelativeLayout rightZone){
    	super.initRightZone(rightZone);
        if (cameraView != null)
        {
        	// The activity is fetched from the controller if it is not set yet, because the back
        	// button lookup below needs it.
        	if (activity == null){
        		activity = cameraView.getController().getActivity();
        	}
        	if(cameraView.getModel() != null){
        		// The back button is looked up in the activity rather than in the right zone, and
        		// it is shown whenever a model exists.
        		backButton = (OptionButton) activity.findViewById(R.id.pnp_panorama_back);
        		if (backButton != null){
                    backButton.setVisibility(View.VISIBLE);
        		}
    		}
        }
    }

    @Override
    public void setZoomValues(float[] values, int total, float origValue, int dir)
    {
    }
    @Override
    protected void removeZoneLayout(ZONE zone, RelativeLayout zoneLayout) {
    	super.removeZoneLayout(zone, zoneLayout);
    	// Only the right zone needs extra work. Removing it resets the flash button to the
    	// resource at index 3 of the FLASH_OFF row for the current flash menu, and keeps the back
    	// button visible.
    	switch(zone){
		case RightZone:
			if (zoneLayout != null) {
				CameraModel model = cameraView.getModel();
	            CameraParam param = CameraModel.getParam();
	            ImageView flashButton = (ImageView)activity.findViewById(R.id.pnp_flash_button_pip);
	            int[][] flashMaps = CameraParam.getResourceListByMenuType(param,model.getFlash());
	            if (flashButton != null && flashMaps != null)
	            	flashButton.setImageResource(flashMaps[Flash.FLASH_OFF.ordinal()][3]);
	            if (backButton != null)
	                backButton.setVisibility(View.VISIBLE);
			}
			break;
		}
    }

    @Override
    public void onHidden()
    {
    }

    @Override
    public void setVisibilityInternal(int visibility, boolean fromRotate)
    {
    	super.setVisibilityInternal(visibility, fromRotate);

        // Open menus, dialogs or setting popups override the requested visibility so the overlay
        // never covers them. The base class has already received the original value.
        if (this.isMenuShown() || this.isDialogShown() || this.isSettingPopup())
            visibility = View.INVISIBLE;

        if (panoFrameLayout != null)
            panoFrameLayout.setVisibility(visibility);
        if (indicatorRotateLayout != null)
            indicatorRotateLayout.setVisibility(visibility);
    }

    public void releaseBurstPanoView()
    {
    	Log.w("CameraApp", "pano bar, releaseAllBurstPanoView");
    	// Restores the normal bar (bar, right and zoom zones, status bar) and enables it, then
    	// hides the back button and every panorama view. This reverses what
    	// setVisibilityInBurstPanoramaMode shows.
    	if(barLayout != null)
    		barLayout.setVisibility(View.VISIBLE);

    	if(rightZone != null)
    	  rightZone.setVisibility(View.VISIBLE);

    	if(zoomZone != null)
      	  zoomZone.setVisibility(View.VISIBLE);

    	if(statusBar != null)
        	statusBar.setVisibility(View.VISIBLE);

    	// Through the override below, this also re-enables the back button before it is hidden.
    	this.setEnabled(true);

    	if(backButton != null)
	        backButton.setVisibility(View.GONE);

    	if(panoLayout != null)
    		panoLayout.setVisibility(View.GONE);

    	if(indicatorRotateLayout != null)
    		indicatorRotateLayout.setVisibility(View.GONE);

        if (panoFrameLayout != null)
        	panoFrameLayout.setVisibility(View.GONE);
    }

    @Override
    public void onStatusUpdate(int status)
    {
    }

    public void setVisibilityInBurstPanoramaMode(int visibility, boolean fromRotate)
    {
    	Log.v("CameraApp", "base, setVisibilityInBurstPanoramaMode=" + visibility + " " + fromRotate);

        if (subView != null)
            subView.setVisible(visibility, true);

        ImageView modeButton = this.getModeButtonView();
        // The mode button and gallery icon follow the given visibility and are enabled only when
        // it is View.VISIBLE, so hidden controls take no taps.
        if (modeButton != null)
        {
            modeButton.setVisibility(visibility);
            modeButton.setEnabled(visibility == View.VISIBLE);
        }

        if (galleryIcon != null)
        {
            galleryIcon.setVisibility(visibility);
            galleryIcon.setEnabled(visibility == View.VISIBLE);
        }

        // The zoom zone stays hidden whatever visibility is requested.
        if(zoomZone != null)
            zoomZone.setVisibility(View.INVISIBLE);
        if(cameraView!=null&&cameraView.getModel()!=null)
        {
        	// With display type NONE or GRID the status bar is removed (GONE) even when VISIBLE
        	// was requested; other types pass the requested value through.
        	switch(CameraModel.getDisplayType()){
        	case DISPLAY_NONE:
        	case DISPLAY_GRID:
        		visibility = View.GONE;
        		break;
        	default:
        		break;
        	}
        }

        if (statusBar != null)
            statusBar.setVisibility(visibility);

        this.onShowStatus();

        // The panorama frame and the back button are shown regardless of the requested visibility.
        if (panoFrameLayout != null)
            panoFrameLayout.setVisibility(View.VISIBLE);

        if (backButton != null)
            backButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSceneChanged(int scene)
    {
        if (cameraView != null)
        {
            // Scene 0 marks capture as ready. View.VISIBLE is also 0, so passing scene 0 on as a
            // visibility below shows the controls.
            boolean enableCapture = (scene == 0);
            closeAllPopups();

            // For a still capture intent in the ready scene, bar visibility is left as it is;
            // every other case reapplies it.
            if (!cameraView.getModel().isStillCaptureIntent() || enableCapture == false)
            {
                setVisibilityInBurstPanoramaMode(scene, true);
            }

            if (backButton != null)
            {
                backButton.setVisibility(View.VISIBLE);

                // On API 19 and above the button's enabled state follows the scene. On older
                // releases it is kept enabled and unchecked.
                if (Build.VERSION.SDK_INT >= 19)
                    setCaptureEnabled2(enableCapture);
                else
                {
                    backButton.setEnabled(true);
                    backButton.setChecked(false);
                }

                // The icon and mIsCapturing change together. Ready shows the take-picture icon and
                // passes the model's ready flag to the controller; otherwise the stop icon shows,
                // touch changes are ignored and the badge is suspended.
                if (enableCapture)
                {
                    mIsCapturing = false;
                    backButton.setImageResource(R.drawable.btn_take_picture_auto_selector);
                    if(barController != null)
                    	barController.onCaptureReady(cameraView.getModel().getReadyFlag());
                }
                else
                {
                    mIsCapturing = true;
                    backButton.setImageResource(R.drawable.btn_take_picture_auto_stop_selector);
                    if(barController != null)
                    	barController.suspendBadge();
                }
            }
        }
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        // Whatever flag is passed, the back button ends up enabled.
        super.setEnabled(enabled);
        if (backButton != null)
            backButton.setEnabled(true);
    }

    public void setCaptureEnabled2(boolean enabled)
    {
        if (backButton != null)
        {
            backButton.setEnabled(enabled);
            // Disabling leaves the checked state unchanged; only enabling clears it.
            if (enabled)
                backButton.setChecked(false);
        }
    }

    public boolean isCaptureEnabled()
    {
        // With no back button, capture is reported as enabled.
        if (backButton != null)
            return backButton.isEnabled();
        else
            return true;
    }

    /**
     * True from a non-zero scene until scene 0 returns. It gates setTouchEnabled.
     */
    private boolean		mIsCapturing = false;
    @Override
    public void setTouchEnabled(boolean enabled)
    {
    	// While capturing, touch requests are dropped, so the touch state stays as it was when
    	// capture began.
    	if(!mIsCapturing) super.setTouchEnabled(enabled);
    }

    @Override
    public void onOrientationChange(int newOrientation)
    {
        super.onOrientationChange(newOrientation);

        try
        {
            // If we are panorama view, we force change the UI.
            if (panoramaView != null)
        	if(!panoramaView.isStartCapture())
            if (indicatorRotateLayout != null && textRotateLayout != null)
            {
                int orientation = newOrientation;

                // force to landscape

                if (!Utility.isTabletLayout(null))
                    orientation = (orientation + 90) % 360;

                if (panoramaView != null)
                {
                    // The panorama view repositions its result layout for the shifted orientation.
                    panoramaView.applyResultLayout(orientation);
                }
                else
                {
                    try
                    {
                        FrameLayout.LayoutParams panoRotateLayoutParams = (FrameLayout.LayoutParams) indicatorRotateLayout.getLayoutParams();
                        RelativeLayout.LayoutParams captureLayoutParams = (RelativeLayout.LayoutParams) burstCaptureLayout.getLayoutParams();
                        RelativeLayout.LayoutParams previewLayoutParams = (RelativeLayout.LayoutParams) arrowImage.getLayoutParams();

                        switch (orientation)
                        {
                            case 90:
                            case 270:
                            {
                                panoRotateLayoutParams.setMargins(0, 0, (int) activity.getResources().getDimension(R.dimen.rotate_layout_margin_right), 0);
                                captureLayoutParams.width = (int) activity.getResources().getDimension(R.dimen.burst_pano_preview_width);
                                captureLayoutParams.height = (int) activity.getResources().getDimension(R.dimen.burst_pano_preview_height);

                                previewLayoutParams.width = (int) activity.getResources().getDimension(R.dimen.burst_pano_preview_arrow_width);
                                previewLayoutParams.height = captureLayoutParams.height;
                                break;
                            }

                            default:
                            {
                                panoRotateLayoutParams.setMargins(0, 0, 0, 0);
                                captureLayoutParams.width = (int) activity.getResources().getDimension(R.dimen.burst_pano_preview_width_h);
                                captureLayoutParams.height = (int) activity.getResources().getDimension(R.dimen.burst_pano_preview_height_h);

                                previewLayoutParams.width = (int) activity.getResources().getDimension(R.dimen.burst_pano_preview_arrow_width_h);
                                previewLayoutParams.height = captureLayoutParams.height;
                                break;
                            }
                        }

                    }
                    catch (Exception e)
                    {
                    }
                }

                this.orientation = orientation;

                // apply reverse orientation
                if (CameraAppController.isReversedPortrait())
                {
                    // In reversed portrait both layouts turn a further 180 degrees; for example,
                    // 90 becomes 270 and 270 wraps to 90.
                    indicatorRotateLayout.onOrientationChange((orientation + 180) % 360);
                    textRotateLayout.onOrientationChange((orientation + 180) % 360);
                }
                else
                {
                    indicatorRotateLayout.onOrientationChange(orientation);
                    textRotateLayout.onOrientationChange(orientation);
                }
            }
        }
        catch (Exception e)
        {
        }
    }

    @Override
    public void onClick(View view)
    {
        // Clicks go straight to the base class, with no panorama-specific handling.
        super.onClick(view);
    }

    @Override
    public void onViewVisibilityChanged(boolean sourceClicked, View v)
    {
        // Nothing changes while the camera view cannot handle events or while the view or this bar
        // is paused.
        if (cameraView != null && cameraView.canHandleEvents() &&
                !cameraView.isPaused() && !this.paused)
        {
            super.onViewVisibilityChanged(sourceClicked, v);

            boolean visible = !this.isMenuShown() && !this.isDialogShown() && !this.isSettingPopup();
            int visibility = visible ? View.VISIBLE : View.INVISIBLE;

            // On becoming visible again, the bar passes the model's ready flag to the controller
            // to announce capture readiness.
            if (visible)
            {
                if (barController != null)
                	barController.onCaptureReady(cameraView.getModel().getReadyFlag());
            }

            if (panoFrameLayout != null)
                panoFrameLayout.setVisibility(visibility);
            if (indicatorRotateLayout != null)
                indicatorRotateLayout.setVisibility(visibility);
        }
    }
}
