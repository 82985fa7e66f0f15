/*
 * Runs the capture screen of the sphere mode. On init it inflates the sphere layout into the
 * content view once, and on dispatch it removes that layout and unbinds its views.
 * prepareSphereCapture, startSphereCapture, startSphereCaptureStitch and stopSphereCapture each
 * set isCapturing and switch the shutter image, the undo button, the mode and gallery buttons, and
 * in some cases the left menu and party mode button. While isCapturing is true, orientation
 * changes do not reach the parent, and releaseAllSphereView puts the shared buttons back when the
 * mode is left.
 */
package com.teltario.camera.view.bar;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.teltario.camera.CameraApp;
import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;
import com.teltario.camera.component.OptionButton;
import com.teltario.camera.util.Utility;
import com.teltario.camera.view.CameraBaseView;
import com.teltario.miniviewer.R;

public class SphereView extends StillView {
    private OptionButton mUndoButton = null;
    /**
     * Public flag; while true, onOrientationChange does not reach the parent.
     */
    public boolean isCapturing = false;

    public SphereView(CameraBaseView cbv) {
        super(cbv);
    }

    @Override
    protected int getRightZoneLayoutResource() {
        return R.layout.right_sphere_menu;
    }

    /**
     * The capture button ends disabled after any setEnabled call.
     */
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if(mCaptureButton != null){
            mCaptureButton.setEnabled(false);
        }
    }

    /**
     * Sets mApp and the root layout and inflates the sphere layout before the parent init; finding
     * the layout by id first keeps a second init from inflating it twice. Without a camera view
     * nothing is set up.
     */
    @Override
    public void onInit(LeftMenu view) {
        if(mView == null){
            return;
        }
          
        mApp = mView.getController().getApp();
        mRootView = Utility.getUIRootLayout(mApp);
        // 529185 is the id given to the inflated sphere layout so it can be found and removed later
        View v = mApp.findViewById(529185);
        if(v == null) {
            RelativeLayout content = (RelativeLayout) mApp.findViewById(com.teltario.commonui.R.id.content);
            v = Utility.inflateLayout(mApp, content, R.layout.sphere_layout, com.teltario.commonui.R.id.gl_root_cover);
            v.setId(529185);
        }
        
        super.onInit(view);
        // The zoom zone is hidden but kept, so releaseAllSphereView can show it again.
        if(mZoomButtonZone != null) {
            mZoomButtonZone.setVisibility(View.GONE);
        }
    }

    /**
     * Removes the inflated sphere layout and unbinds its view references before the parent
     * teardown, then drops mApp so later null checks on it skip their work.
     */
    @Override
    public void onDispatch() {
        if(mApp != null) {
            View v = mApp.findViewById(529185);
            if(v != null) {
                RelativeLayout content = (RelativeLayout) mApp.findViewById(com.teltario.commonui.R.id.content);
                content.removeView(v);
                Utility.unbindViewGroupReferences((ViewGroup) v);
            }
        }
        super.onDispatch();
        mApp = null;
    }

    /**
     * Fetches mApp if onInit has not set it, shows the capture button disabled, and hides the undo
     * and record buttons. The capture button is then made invisible, so the shutter stays hidden
     * until startSphereCapture shows it.
     */
    @Override
    protected void initialRightBarZone(RelativeLayout view){
        super.initialRightBarZone(view);
        
        if(mView == null){
            return;
        }
        if(mApp == null){
            mApp = mView.getController().getApp();
        }
        
        CameraModel model = mView.getModel();
        if(model == null){
            return;
        }
        mCaptureButton = (OptionButton) mApp.findViewById(com.teltario.commonui.R.id.button_capture);
        if(mCaptureButton!=null) {
            mCaptureButton.setVisibility(View.VISIBLE);
            mCaptureButton.setEnabled(false);
        }
        
        mUndoButton = (OptionButton) mApp.findViewById(com.teltario.commonui.R.id.button_sphere_undo);
        if(mUndoButton != null) {
            mUndoButton.setVisibility(View.INVISIBLE);
        }
        
        ImageView p = getRecordButtonView();
        if(p != null){
            p.setVisibility(View.GONE);
            p.setEnabled(false);
        }
        mCaptureButton = (OptionButton) mApp.findViewById(com.teltario.commonui.R.id.button_capture);
        if(mCaptureButton != null) {
            mCaptureButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Resets to the idle state: the plain shutter image returns, the undo and record buttons are
     * hidden and the capture button is left invisible, then stopSphereCapture restores the
     * surrounding controls. Returns early without a model.
     */
    public void prepareSphereCapture() {
        isCapturing = false;
        CameraModel model = mView.getModel();
        if(model == null){
            return;
        }
        if(mCaptureButton != null) {
            mCaptureButton.setVisibility(View.VISIBLE);
            mCaptureButton.setEnabled(false);
            mCaptureButton.setImageResource(R.drawable.btn_shutter);
        }
        if(mUndoButton != null) {
            mUndoButton.setVisibility(View.INVISIBLE);
        }

        ImageView p = getRecordButtonView();
        if(p != null){
            p.setVisibility(View.GONE);
            p.setEnabled(false);
        }
        mCaptureButton = (OptionButton) mApp.findViewById(com.teltario.commonui.R.id.button_capture);
        if(mCaptureButton != null) {
            mCaptureButton.setVisibility(View.INVISIBLE);
        }

        stopSphereCapture();
    }
    
    /**
     * Marks capture as running, closes open controls, hides the mode, gallery, left menu and party
     * mode buttons, and shows an enabled stop-style shutter and undo button. mCaptureButton is
     * used here without a null check, and daily usage is reported on each start.
     */
    public void startSphereCapture() {
        isCapturing = true;
        graduallyCloseControl();

        ImageView modeview = getModeButtonView();
        if(modeview != null) {
            modeview.setVisibility(View.INVISIBLE);
        }
        OptionButton galleryBtn = (OptionButton) mApp.findViewById(com.teltario.commonui.R.id.button_gallery);
        if(galleryBtn != null) {
            galleryBtn.setVisibility(View.INVISIBLE);
        }
        
        mCaptureButton.setVisibility(View.VISIBLE);
        mCaptureButton.setEnabled(true);
        mCaptureButton.setImageResource(R.drawable.btn_shutter_stop);
        
        if(mUndoButton != null) {
            mUndoButton.setVisibility(View.VISIBLE);
            mUndoButton.setEnabled(true);
        }
        
        if(mLeftMenu != null) {
            mLeftMenu.setVisibility(View.GONE , true);
        }
        if(mPartyModeView != null){
            mPartyModeView.hideCameraTopPartyModeBtn();
        }

        if(mView != null) {
            CameraAppController.reportDailyUsage(mView.getController());
            
        }
    }

    /**
     * Keeps capture marked as running and hides the mode and gallery buttons, but disables the
     * stop shutter and hides the undo button so neither can be used while stitching.
     */
    public void startSphereCaptureStitch() {
        isCapturing = true;

        ImageView modeview = getModeButtonView();
        if(modeview != null) {
            modeview.setVisibility(View.INVISIBLE);
        }
        OptionButton galleryBtn = (OptionButton) mApp.findViewById(com.teltario.commonui.R.id.button_gallery);
        if(galleryBtn != null) {
            galleryBtn.setVisibility(View.INVISIBLE);
        }

        if(mCaptureButton != null) {
            mCaptureButton.setEnabled(false);
            mCaptureButton.setImageResource(R.drawable.btn_shutter_stop);
        }

        if(mUndoButton != null) {
            mUndoButton.setVisibility(View.INVISIBLE);
            mUndoButton.setEnabled(false);
        }
    }

    /**
     * Clears the flag first so the orientation change below reaches the parent, then restores the
     * mode and gallery buttons, the plain disabled shutter and the hidden undo button. The left
     * menu returns only outside image capture intent mode, and the party mode button follows the
     * model's party mode.
     */
    public void stopSphereCapture() {
        isCapturing = false;
        onOrientationChange(CameraAppController.getDeviceOrientation());
        
        ImageView modeview = getModeButtonView();
        if(modeview != null) {
            modeview.setVisibility(View.VISIBLE);
        }
        OptionButton galleryBtn = (OptionButton) mApp.findViewById(com.teltario.commonui.R.id.button_gallery);
        if(galleryBtn != null) {
            galleryBtn.setVisibility(View.VISIBLE);
        }

        if(mCaptureButton != null) {
            mCaptureButton.setEnabled(false);
            mCaptureButton.setImageResource(R.drawable.btn_shutter);
        }

        if(mUndoButton != null) {
            mUndoButton.setVisibility(View.INVISIBLE);
            mUndoButton.setEnabled(false);
        }
        
        CameraModel model = mView.getModel();
        if(model != null){
            if(this.mLeftMenu != null && !model.isImageCaptureIntentMode()){
                this.mLeftMenu.setVisibility(View.VISIBLE, true);
            }
            if(mPartyModeView != null){
                mPartyModeView.showCameraTopPartyModeBtn(model.isPartyMode());
            }
        }
    }

    public void setLeftMenuVisibility(int visibility) {
        if(mLeftMenu != null) {
            mLeftMenu.setVisibility(visibility, true);
        }
    }

    /**
     * Restores the shared buttons through the given app: shows the zoom zone and drops its
     * reference, shows the left menu, shows the record button disabled, shows the mode and gallery
     * buttons and hides undo.
     */
    public void releaseAllSphereView(CameraApp app){
        if(mZoomButtonZone != null) {
            mZoomButtonZone.setVisibility(View.VISIBLE);
            mZoomButtonZone = null;
        }
        
        if(mLeftMenu != null) {
            mLeftMenu.setVisibility(View.VISIBLE, true);
        }
        
        ImageView p = getRecordButtonView();
        if(p != null){
            p.setVisibility(View.VISIBLE);
            p.setEnabled(false);
        }
        ImageView shutter = (ImageView) app.findViewById(com.teltario.commonui.R.id.button_capture);
        if(shutter != null){
            shutter.setVisibility(View.VISIBLE);
        }
        if(mCaptureButton!=null) {
            mCaptureButton.setVisibility(View.GONE);
            mCaptureButton.setEnabled(true);
        }
        if(mUndoButton != null) {
            mUndoButton.setVisibility(View.INVISIBLE);
        }
        
        ImageView modeview = getModeButtonView();
        if(modeview != null) {
            modeview.setVisibility(View.VISIBLE);
        }
        OptionButton galleryBtn = (OptionButton) app.findViewById(com.teltario.commonui.R.id.button_gallery);
        if(galleryBtn != null) {
            galleryBtn.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * True when neither the menu nor the settings popup is open.
     */
    public boolean isAllMenusClose() {
        return (!isMenuPopup() && !isSettingPopup());
    }

    /**
     * Orientation updates are dropped while capturing, so the layout stays fixed until
     * stopSphereCapture reapplies the current device orientation.
     */
    public void onOrientationChange(int degree) {
        if(!isCapturing){
            super.onOrientationChange(degree);
        }
    }
}
