/*
 * Time-lapse video view that adds a dark-screen option: a full-screen black overlay that the user
 * toggles from a switch bar during recording. onInit creates the overlay, hidden, on top of the
 * main layout. startCapture shows the switch bar reset to value 0, onControlUpdated shows or hides
 * the overlay as the bar's value changes, and stopCapture hides both. The overlay and switch bar
 * are looked up again by id when their fields are null. The focus key, and volume keys in zoom
 * mode, only close popups.
 */
package com.teltario.camera.view;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;
import com.teltario.camera.R;
import com.teltario.camera.component.ClingBlackScreen;
import com.teltario.camera.component.SwitchBar;
import com.teltario.camera.config.Mode;
import com.teltario.camera.config.VolumeKey;
import com.teltario.camera.control.ControlLifecycle;
import com.teltario.camera.googleanalytics.CameraAppGATracker.CameraTrackerType;
import com.teltario.camera.googleanalytics.CameraAppGATracker;
import com.teltario.camera.util.Utility;

public final class TimeLapseView extends CameraVideoView {
    public TimeLapseView(CameraAppController controller, CameraModel camModel) {
        super(controller, camModel);
    }

    @Override
    public final void onInit() {
        super.onInit();

        if (mainLayout != null) {
            // Create time lapse switch button dark screen view
            overlay = new ClingBlackScreen(activity);

            LayoutParams params = new LayoutParams(
            LayoutParams.FILL_PARENT,
            LayoutParams.FILL_PARENT);
            // Added as the last child so it draws above every existing view in the layout.
            mainLayout.addView(overlay, mainLayout.getChildCount(), params);

            overlay.setBackgroundColor(Color.BLACK);
            overlay.setVisibility(View.GONE);  
            // The static id is a value from 0 to 999, fixed when the class loads;
            // setOverlayVisible uses it to find the overlay again.
            overlay.setId(randomId);
        }
    }

    @Override
    public final Mode getMode() {
        return Mode.VIDEO_TIME_LAPSE_INTERVAL;
    }
    
    @Override
    public final void onControlUpdated(
            ControlLifecycle control,
            int id, int val, float oriF) {
        switch (id) {
        // val is the slider position from setSlideRange(null, 0, 1): 0 hides the overlay, and 1
        // shows it and logs an "On" event. Indexing iconDrawables[val] needs val to be 0 or 1 and
        // the icons to be loaded already.
        case R.id.dark_screen_switch_bar_btn: // Set Time lapse button
            switchBar.setSliderIndicator(
                activity.getResources().getDrawable(R.drawable.bg_dark_screen_toggle),
                iconDrawables[val]);

            if (val == 0) {
                // Hide dark screen view
                setOverlayVisible(false);
                darkScreenEnabled = false;
            } else {
                // Show dark screen view
                setOverlayVisible(true);
                darkScreenEnabled = true;
                CameraAppController.sendEventLog(mController, 
                        CameraAppGATracker.CameraTrackerType.
                        NEW_FEATURE_TRACKER,
                        "TimeLapse_DarkScreen", "On", null, null);
            }
            break;
        default:
            break;
        }
        
        // The base handler runs for every control id, including the dark-screen switch, after the
        // local handling.
        super.onControlUpdated(control, id, val, oriF);
    }
    
    @Override
    protected final void startCapture() {
        // Set dark screen switch bar to visible
        setSwitchBarVisible(true);
        
        // A Start_Record event is logged on every capture start, whether or not the dark screen is
        // used later.
        CameraAppController.sendEventLog(mController, 
                CameraAppGATracker.CameraTrackerType.NEW_FEATURE_TRACKER,
                "TimeLapse_DarkScreen", "Start_Record", null, null);

        super.startCapture();
    }
    
    @Override
    public final void stopCapture() {
        // The overlay is hidden before the base stop, so the screen is visible again when
        // recording ends. The slider value is not reset here; that happens on the next
        // startCapture.
        if (darkScreenEnabled) {
            setOverlayVisible(false);
            darkScreenEnabled = false;
        }
        
        // Set dark screen switch bar to invisible
        setSwitchBarVisible(false);
        
        super.stopCapture();
    }
    
    private void setSwitchBarVisible(boolean visible) {
        // The bar is looked up by layout id when the field is null. Without a layout or a bar
        // found in it, the call does nothing.
        if (switchBar == null && mainLayout != null)
            switchBar = (SwitchBar)mainLayout.findViewById(
                    R.id.dark_screen_switch_bar_btn);

        if (switchBar != null) {
            if (visible) {
                switchBar.setVisibility(View.VISIBLE);
                
                if (mainLayout != null) {
                    if (switchBar == null)
                        switchBar = (SwitchBar)mainLayout.findViewById(
                                R.id.dark_screen_switch_bar_btn);

                    // The icons are loaded only once, on first display, and stay cached for
                    // onControlUpdated to index by slider value.
                    if (iconDrawables[0] == null) {
                        iconDrawables[0] = activity.getResources().getDrawable(
                                R.drawable.dark_screen_icon_on);
                        iconDrawables[1] = activity.getResources().getDrawable(
                                R.drawable.dark_screen_icon_off);
                    }
                    if (switchBar != null) {
                        // Each show rebuilds the bar: the backgrounds, the indicator with icon 0,
                        // a range of 0 to 1, value 0, and this view as listener.
                        switchBar.clearIndicaterBackground();
                        switchBar.setIndicaterBackground(
                                R.drawable.state_bg_new, 
                                R.drawable.state_bg_new_dark_screen);
                        switchBar.setSliderIndicator(
                                activity.getResources().getDrawable(
                                        R.drawable.bg_dark_screen_toggle), 
                                        iconDrawables[0]);
                        switchBar.setSlideRange(null, 0, 1);
                        switchBar.setSlideValue(0);

                        switchBar.setMenuControlListener(this);
                        switchBar.postInvalidate();
                    }
                }
            } else {
                switchBar.setVisibility(View.GONE);  
            }
        }
        
    }
    
    private void setOverlayVisible(boolean visible) {
        // If the field is null, the overlay is found again by its static id.
        if (overlay == null && mainLayout != null)
            overlay = (ClingBlackScreen)mainLayout.findViewById(randomId);
        
        if (overlay != null) {
            if (visible) {
                overlay.setController(mController);
                overlay.setVisibility(View.VISIBLE);
            } else {
                overlay.cancelPendingMessages();
                overlay.setVisibility(View.GONE);  
            }
        }
    }
    
    @Override
    protected final void handleVolumeKey(int keycode) {
        // Only the focus key, or a volume key while volume keys are set to zoom, has an effect
        // here: each closes popups with its own requester. Other keys are ignored, and the base
        // handler is not called.
        if (keycode == KeyEvent.KEYCODE_FOCUS) {
            closePopups(
                    CameraBaseView.ClosePopupRequester.PRESS_HW_FOCUS_KEY);
        } else if (Utility.isVolumeKey(keycode) &&
                VolumeKey.VOLUMEKEY_ZOOM == mModel.getVolumeKey()) {
            closePopups(
                    CameraBaseView.ClosePopupRequester.ZOOM_IN_OUT);
        }
    }

    private SwitchBar switchBar = null;
    private ClingBlackScreen overlay = null;
    private boolean darkScreenEnabled = false;
    /**
     * Two slots, filled together the first time the switch bar is shown.
     */
    protected Drawable[] iconDrawables = { null, null };
    // view id for the dark screen overlay
    private static final int randomId = 
        (int) (Math.random() * 1000.0);
}
