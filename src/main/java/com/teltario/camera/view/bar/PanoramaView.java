/*
 * Manages the camera's panorama capture bar: an overlay layout with a progress bar group, a
 * warning text, direction arrows and a centre line, drawn over the still-capture bars. The
 * constructor keeps the base view as a CameraBurstPanoramaView only in BURST_PANORAMA mode. onInit
 * finds or inflates the overlay and binds its children, and onDispatch detaches it again. The
 * visibility methods show or hide the overlay as popups, capture and view mode change.
 * setVisibilityInCapturingMode records whether capture is running, which resumeView checks.
 * Orientation changes rotate the bar and text layouts and store the resulting angle.
 */
package com.teltario.camera.view.bar;

import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.teltario.camera.CamParam;
import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;
import com.teltario.camera.component.OptionButton;
import com.teltario.camera.component.RotateLayout;
import com.teltario.camera.component.RotationView;
import com.teltario.camera.component.StyleTextView;
import com.teltario.camera.config.Flash;
import com.teltario.camera.config.Mode;
import com.teltario.camera.util.Utility;
import com.teltario.camera.view.CameraBaseView;
import com.teltario.camera.view.CameraBurstPanoramaView;
import com.teltario.commonui.R;

public class PanoramaView extends StillView implements RotationView{
    /**
     * Root of the overlay, null before onInit and after removeBurstPanoLayout, so every method
     * that touches it checks for null first.
     */
    public FrameLayout mBurstPanoramaView = null;
    public RotateLayout mUiBarGroup;
    public ImageView mUiImageView;
    public ImageView mCenterLine;
    public ImageView mUiSmallFrame;
    public Bitmap mUiBitmap;
    /**
     * Set only through setUiCaptureOrientation from onOrientationChange, so it holds the angle
     * after the portrait-default shift, not the raw sensor value.
     */
    public int mUiCaptureOrientation = 0;

    public RelativeLayout mArraws_L2R;
    public RelativeLayout mArraws_R2L;
    public RelativeLayout mArraws_4Direct;
    public RotateLayout mTextLayout;
    public RelativeLayout mUiBarLayout;
    public StyleTextView mTvWarningText;

    /**
     * Non-null only when the model was in BURST_PANORAMA mode at construction; onOrientationChange
     * does nothing without it.
     */
    private CameraBurstPanoramaView mBurstPanorView = null;
    /**
     * True from the call of setVisibilityInCapturingMode with a non-VISIBLE value until the next
     * call with VISIBLE; resumeView reads it.
     */
    private boolean mIsCapturing = false;

    @Override
	public void onDispatch(boolean controlKpi) {
    	// The overlay is unbound and detached before the parent dispatch runs; afterwards
    	// mBurstPanoramaView is null, so later visibility calls skip it.
    	removeBurstPanoLayout();
    	super.onDispatch(controlKpi);
	}

	public PanoramaView(CameraBaseView view) {
		super(view);
        // The cast needs the passed view to be a CameraBurstPanoramaView whenever the mode is
        // BURST_PANORAMA, or it throws ClassCastException.
        if(mView.getModel().getMode()==Mode.BURST_PANORAMA) {
            mBurstPanorView = (CameraBurstPanoramaView)view;
        }
    }

    @Override
    public void onInit(LeftMenu leftMenu) {
        super.onInit(leftMenu);
        if(mView != null) {
            Log.v("CameraApp", "PanoramaView::onInit()");
	        // mRootView is refreshed first because prepareBurstPanoLayout may inflate the overlay
	        // into it.
	        mRootView = Utility.getUIRootLayout(mApp);

            prepareBurstPanoLayout();
            if (null != mBurstPanoramaView) {
                mUiBarGroup = (RotateLayout)mBurstPanoramaView.findViewById(R.id.rotate_ui_bar_group);
                mTextLayout = (RotateLayout)mBurstPanoramaView.findViewById(R.id.rotate_text_layout);
                mTvWarningText = (StyleTextView)mBurstPanoramaView.findViewById(R.id.warning_text);
                mUiImageView = (ImageView)mBurstPanoramaView.findViewById(R.id.ui_image_view);
                mCenterLine = (ImageView)mBurstPanoramaView.findViewById(R.id.center_line);
                // ImageView.setAlpha(int) takes 0 to 255, so 128 draws the centre line at about
                // half opacity; it stays hidden until other code shows it.
                mCenterLine.setAlpha(128);
                mCenterLine.setVisibility(View.INVISIBLE);
                mUiSmallFrame = (ImageView)mBurstPanoramaView.findViewById(R.id.ui_small_frame);
                mArraws_L2R = (RelativeLayout)mBurstPanoramaView.findViewById(R.id.arrows_l2r_layout);
                mArraws_R2L = (RelativeLayout)mBurstPanoramaView.findViewById(R.id.arrows_r2l_layout);
                mArraws_4Direct = (RelativeLayout)mBurstPanoramaView.findViewById(R.id.pano_4arrows);
                mUiBarLayout = (RelativeLayout)mBurstPanoramaView.findViewById(R.id.ui_bar_layout);
                // Background alpha 0 makes the bar layout's background fully transparent while its
                // children still draw.
                mUiBarLayout.getBackground().setAlpha(0);
            }

            // The zoom zone is hidden and the field cleared, so later calls that touch the zoom
            // zone, such as releaseAllBurstPanoView, skip it.
            if(mZoomButtonZone != null) {
            	mZoomButtonZone.setVisibility(View.GONE);
            	mZoomButtonZone = null;
            }
        }
    }

    /**
     * Looks in the activity first, so a repeated onInit reuses an overlay already in the
     * hierarchy; otherwise it inflates one at the insert_here placeholder of mRootView and looks
     * it up there.
     */
    protected void prepareBurstPanoLayout() {
        mBurstPanoramaView = (FrameLayout)mApp.findViewById(R.id.burst_pano_view);
        if(mBurstPanoramaView == null) {
            Utility.inflateLayout(mApp, mRootView, com.teltario.miniviewer.R.layout.burst_pano_view, R.id.insert_here);
            mBurstPanoramaView = (FrameLayout)mRootView.findViewById(R.id.burst_pano_view);
        }
    }

    /**
     * Child references are unbound before the view is removed from the root. The field is cleared
     * even when nothing was removed, so prepareBurstPanoLayout looks it up again next time.
     */
    protected void removeBurstPanoLayout() {
    	if (mRootView != null && mBurstPanoramaView != null) {
    		Utility.unbindViewGroupReferences(mBurstPanoramaView);
    		mRootView.removeView(mBurstPanoramaView);
    	}
        mBurstPanoramaView = null;
    }

    @Override
    protected void initialRightBarZone(RelativeLayout rightBarZone) {
        super.initialRightBarZone(rightBarZone);
        if(mView!=null) {
        	if(mApp == null) {
        		// findViewById below needs the activity, so it is taken from the controller if
        		// onInit has not set it yet.
        		mApp = mView.getController().getApp();
        	}
        	CameraModel model = mView.getModel();
            if(model!=null) {
            	//init capture button.
            	mCaptureButton = (OptionButton)mApp.findViewById(R.id.button_capture);
            	if(mCaptureButton!=null) {
            		mCaptureButton.setVisibility(View.VISIBLE);
            	}

            }
        }
    }

    @Override
    public void intialZoomBarZone(float[] zoomRatio, int zcurIndex,
            float ratio, int digitalMaxZoom) {
    	//no zoom function in panorama
    }

    @Override
    protected void reloadZone(ZONE zoneArg, RelativeLayout zoneLayout) {
        // The parent reloads every zone first; only the right zone gets the flash icon and capture
        // button handling here.
        super.reloadZone(zoneArg, zoneLayout);
        switch(zoneArg) {
        case RightZone:
            reloadRightBarZone(zoneLayout);
            break;
        default:
        	break;
        }
    }

    protected void reloadRightBarZone(RelativeLayout rightBarZone) {
        if(rightBarZone != null) {
    		CameraModel model = mView.getModel();
    		CamParam param = CameraModel.getParam();
    		ImageView btn_flash = (ImageView)mApp.findViewById(R.id.button_flash);

    		// Whatever the current flash setting, the icon comes from the FLASH_OFF row, column 3,
    		// of the table returned for that setting.
    		int resList[][] = CamParam.getResourceList(param, model.getFlash());
    		if(btn_flash!=null && resList!=null) {
    			btn_flash.setImageResource(resList[Flash.FLASH_OFF.ordinal()][3]);
    		}

            if(mCaptureButton!=null) {
            	mCaptureButton.setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    public void showVideoTopModeBtn() {
        //empty function
    }



	@Override
    public void setVisibility(int visibility, boolean hideZoom) {
		super.setVisibility(visibility, hideZoom);
        // The parent has already applied the caller's value; an open menu, dialog or settings
        // popup forces only the overlay and bar group to INVISIBLE.
        if(isMenuPopup() || isDialogPopup() || isSettingPopup()) {
            visibility = View.INVISIBLE;
        }

        if(mBurstPanoramaView != null) {
            mBurstPanoramaView.setVisibility(visibility);
        }
        if(mUiBarGroup != null) {
            mUiBarGroup.setVisibility(visibility);
        }
    }

    /**
     * Undoes panorama mode: restores the right zone, right bar, zoom zone and top bar, re-enables
     * controls, then hides the capture button, the four-way arrows, the overlay and the bar group.
     */
    public void releaseAllBurstPanoView() {
    	Log.w("CameraApp", "pano bar, releaseAllBurstPanoView");
		if(mRightZone != null) {
            mRightZone.setVisibility(View.VISIBLE);
        }
		if (mRightBarZone != null){
			mRightBarZone.setVisibility(View.VISIBLE);
		}
        if(mZoomButtonZone != null) {
        	mZoomButtonZone.setVisibility(View.VISIBLE);
        }
    	if(mTopBarView != null) {
			mTopBarView.setVisibility(View.VISIBLE);
		}
    	setEnabled(true);
        if(mCaptureButton!=null) {
        	mCaptureButton.setVisibility(View.GONE);
        }
        if(mArraws_4Direct != null) {
        	mArraws_4Direct.setVisibility(View.GONE);
        }
        if(mBurstPanoramaView != null) {
        	mBurstPanoramaView.setVisibility(View.GONE);
        }
        if(mUiBarGroup!=null) {
            mUiBarGroup.setVisibility(View.GONE);
        }
    }

    @Override
    public void setVisibilityInBurstCapturingMode(int visibility) {
    }

    /**
     * The left menu and mode button follow the given value, and the mode button is enabled only
     * when it is VISIBLE. The zoom zone is always INVISIBLE, and the overlay and capture button
     * are always VISIBLE.
     */
    public void setVisibilityInBurstPanoramaMode(int visibility , boolean showViewMode) {
        Log.v("CameraApp", "base, setVisibilityInBurstPanoramaMode="+visibility+" "+showViewMode);

    	if(mLeftMenu != null) {
    		mLeftMenu.setVisibility(visibility, true);
    	}

    	ImageView modeButtonView = getModeButtonView();
    	if(modeButtonView != null) {
    		modeButtonView.setVisibility(visibility);
    		modeButtonView.setEnabled(visibility==View.VISIBLE);
    	}

    	if(mZoomButtonZone != null) {
        	mZoomButtonZone.setVisibility(View.INVISIBLE);
        }

        if(mView != null && mView.getModel() != null) {
			// In DISPLAY_NONE or DISPLAY_GRID the top bar is GONE whatever value was passed; other
			// display types keep the caller's value.
			switch (mView.getModel().getDisplayType()) {
			case DISPLAY_NONE:
			case DISPLAY_GRID:
				visibility = View.GONE;
			}
		}

		if(mTopBarView != null) {
			mTopBarView.setVisibility(visibility);
		}

		showStaticSettingViewItems();

        if(mBurstPanoramaView!=null) {
            mBurstPanoramaView.setVisibility(View.VISIBLE);
        }

        if(mCaptureButton!=null) {
        	mCaptureButton.setVisibility(View.VISIBLE);
        }
	}

    @Override
    public void setVisibilityInCapturingMode(int visibility) {
        if(mView != null) {
            // VISIBLE means view mode, anything else means capturing. Example: GONE gives viewMode
            // false, so mIsCapturing becomes true, the stop icon is shown, the party button is
            // hidden, and on KitKat or later the capture button is disabled.
            boolean viewMode = (visibility == View.VISIBLE);

            //close all popups while switching between capture and view mode
            closeAllPopup();

            // In image-capture intent mode, returning to view mode leaves the bars as they are;
            // entering capture still updates them.
            if(!mView.getModel().isImageCaptureIntentMode() || !viewMode) {
            	setVisibilityInBurstPanoramaMode(visibility , true);
            }

            CameraModel model = mView.getModel();

            final OptionButton captureButton = mCaptureButton;
            if(captureButton != null) {
            	captureButton.setVisibility(View.VISIBLE);

            	// From KitKat on, the enabled state follows viewMode; on older versions the button
            	// is always enabled and unhighlighted.
            	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            		setCaptureButtonEnable(viewMode);
                }else{
                	captureButton.setEnabled(true);
                    captureButton.setHighlight(false);
    			}

                if(viewMode){
					mIsCapturing = false;
	                captureButton.setImageResource(com.teltario.miniviewer.R.drawable.btn_shutter);
                    if(mPartyModeView != null) {
                        mPartyModeView.showCameraTopPartyModeBtn(model.isPartyMode());
                    }
                } else {
                	mIsCapturing = true;
	                captureButton.setImageResource(com.teltario.miniviewer.R.drawable.btn_shutter_stop);
                    if(mPartyModeView != null) {
                        mPartyModeView.hideCameraTopPartyModeBtn();
                    }
                }
            }
        }
    }

    @Override
    public void setEnabled(boolean enable) {
    	super.setEnabled(enable);
        if(mCaptureButton != null) {
        	// The capture button is enabled whatever value is passed, so the shutter stays usable
        	// when the other controls are disabled.
        	mCaptureButton.setEnabled(true);
        }
    }

	public void setCaptureButtonEnable(boolean enable) {
    	if (mCaptureButton != null){
        	mCaptureButton.setEnabled(enable);
        	// Highlight is cleared only when enabling; disabling leaves it as it was.
        	if (enable){
        		mCaptureButton.setHighlight(false);
        	}
    	}
    }

    public boolean getCaptureButtonEnable() {
    	// With no capture button bound, this reports true.
    	return (mCaptureButton != null) ? mCaptureButton.isEnabled() : true;
    }

    private boolean isCapturing() {
    	return mIsCapturing;
    }

    @Override
    public void resumeView(boolean visible) {
		// While capturing, the parent's resume is skipped, so it cannot restore views during a
		// capture.
		if (!isCapturing()) {
			super.resumeView(visible);
		}
    }

    @Override
    public void onOrientationChange(int orientation) {
    	super.onOrientationChange(orientation);

    	try {
            // Runs only in burst panorama mode, before capture starts, and once both rotate
            // layouts are bound.
            if(mBurstPanorView != null && !mBurstPanorView.getIsStartCapture() &&
                    mUiBarGroup != null && mTextLayout != null) {
            	// On devices whose natural orientation is not landscape, 90 degrees is added
            	// modulo 360; for example 270 becomes 0.
            	if (!Utility.isDefaultOrientationLandscape(null)){
            		orientation = (orientation + 90) % 360;
            	}
                if (mBurstPanorView != null){
                	mBurstPanorView.adjustLayout(orientation);
                }else {
                	adjustLayout(orientation);
                }
            	setUiCaptureOrientation(orientation);

                // With reversed orientation the rotate layouts get the opposite angle: 90 becomes
                // 270 and 270 becomes 90.
                if (CameraAppController.isOrientationReverse()){
                	mUiBarGroup.onOrientationChange((orientation + 180) % 360);
                	mTextLayout.onOrientationChange((orientation + 180)%360);
                }else {
                	mUiBarGroup.onOrientationChange(orientation);
                	mTextLayout.onOrientationChange(orientation);
				}
            }
    	} catch (Exception e) {

    	}
    }

    /**
     * Angles of 90 and 270 get the portrait dimensions and a right margin on the bar group; every
     * other angle gets the landscape dimensions and no margins. The small frame's height always
     * matches the bar's height. The layout params are changed in place, and any exception, for
     * example from an unbound view, ends the update.
     */
    protected void adjustLayout(int orientation) {
    	try {
    		FrameLayout.LayoutParams barLayout = (FrameLayout.LayoutParams)mUiBarGroup.getLayoutParams();
    		RelativeLayout.LayoutParams uiBarLayoutParams = (RelativeLayout.LayoutParams)mUiBarLayout.getLayoutParams();
    		RelativeLayout.LayoutParams uiSmallFrameParams = (RelativeLayout.LayoutParams)mUiSmallFrame.getLayoutParams();
        	switch (orientation){
    		case 90:
    		case 270:
    			barLayout.setMargins(0,0,
    					(int)mApp.getResources().getDimension(R.dimen.burstpano_portrait_bottom_distance),0);
    			uiBarLayoutParams.width = (int)mApp.getResources().getDimension(R.dimen.burstpano_portrait_uibar_width);
    			uiBarLayoutParams.height = (int)mApp.getResources().getDimension(R.dimen.burstpano_portrait_uibar_height);
    			uiSmallFrameParams.width = (int)mApp.getResources().getDimension(R.dimen.burstpano_portrait_smallframe_width);
    			uiSmallFrameParams.height  = uiBarLayoutParams.height;
    			break;
    		default:
    			barLayout.setMargins(0, 0, 0, 0);
    			uiBarLayoutParams.width = (int)mApp.getResources().getDimension(R.dimen.burstpano_landscape_uibar_width);
    			uiBarLayoutParams.height = (int)mApp.getResources().getDimension(R.dimen.burstpano_landscape_uibar_height);
    			uiSmallFrameParams.width = (int)mApp.getResources().getDimension(R.dimen.burstpano_landscape_smallframe_width);
    			uiSmallFrameParams.height  = uiBarLayoutParams.height;
    			break;
    		}
    	} catch (Exception e) {

    	}
        return;
    }

    public void setUiCaptureOrientation(int orientation) {
        mUiCaptureOrientation = orientation;
    }

    public int getUiCaptureOrientation() {
        return mUiCaptureOrientation;
    }

    @Override
    public void onClick(View view) {
    	super.onClick(view);
    }

    @Override
    public void onMenuControlPopup(boolean isPopup ,View view){
    	// Does nothing unless the activity state is valid and neither the base view nor this bar
    	// is paused.
    	if(mView != null && mView.isActivityStateValid() && !mView.isPaused() && !mPause) {
    		super.onMenuControlPopup(isPopup , view);

      		// The menu counts as visible only when no menu, dialog or settings popup is open.
      		// While one is open, the overlay and bar group are INVISIBLE, so they keep their
      		// layout space.
      		boolean isMenuVisible = (!isMenuPopup() && !isDialogPopup() && !isSettingPopup());
    		if(isMenuVisible) {
    			if(mPartyModeView != null) {
    				mPartyModeView.showCameraTopPartyModeBtn(mView.getModel().isPartyMode());
    			}
    		}

    		if(mBurstPanoramaView != null) {
    			mBurstPanoramaView.setVisibility((isMenuVisible)?View.VISIBLE:View.INVISIBLE);
    		}

    		if(mUiBarGroup != null) {
    			mUiBarGroup.setVisibility((isMenuVisible)?View.VISIBLE:View.INVISIBLE);
    		}
    	}
    }
}
