/*
 * A camera mode bar that lets CameraBarView handle each event first and then passes visibility,
 * status, scene, orientation, zoom-zone and enable changes on to a BarViewController built in the
 * constructor. Popup components and the bar itself are shown in opposite turns: the components are
 * hidden while the bar is visible and shown again when it hides. Touch, control, action, dispatch
 * and setting-state events each remove any pending hideRunnable from the inherited handler, so an
 * auto-hide waiting on it does not fire during use. attachController initializes the controller
 * and dismisses the popup, so controller calls that need onInit come after it.
 */
package com.teltario.camera.view.bar;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.teltario.camera.component.MenuItem2;
import com.teltario.camera.component.SwitchBar;
import com.teltario.camera.control.ControlLifecycle;
import com.teltario.camera.view.CameraBaseView;

public final class ModeBarView extends CameraBarView implements SettingStateListener {
    /**
     * Field initializers run only after super(view) returns, so any override called from the
     * superclass constructor sees null here; setEnabled, setCaptureEnabled and dismissPopup check
     * for that.
     */
    BarViewController popupController = null;
    /**
     * Also null until super(view) returns; each removeCallbacks below cancels it, and when it runs
     * it calls back into onViewVisibilityChanged with false.
     */
    protected Runnable hideRunnable = new HideBarTask2(this);

    public ModeBarView(CameraBaseView view) {
        super(view);
        this.popupController = new BarViewController(this, view);
    }

    @Override
    protected final int getLayoutResId() {
        return 2130968718;
    }

    @Override
    public final void attachController(LeftMenu controller) {
        super.attachController(controller);
        // onInit runs only after the superclass has the LeftMenu controller; dismissPopup then
        // shows the manual setting and, through setZoomZoneVisible(false), the gradienter, bottom
        // component and professional info.
        this.popupController.onInit();
        dismissPopup();
    }

    @Override
    protected final boolean shouldShowSettingButton() {
        // The superclass is told never to show the setting button, and hideSettingButtonExcept
        // below keeps it hidden unless a setting popup is open.
        return false;
    }

    @Override
    public final void onDispatch(boolean draw) {
        if (this.handler != null) {
            // Handler may be null before the superclass sets it up, so each cancel is guarded.
            this.handler.removeCallbacks(this.hideRunnable);
        }
        this.popupController.onDispatch();
        super.onDispatch(draw);
    }

    @Override
    public final void setActive(boolean active) {
        super.setActive(active);
        this.popupController.refreshVisibility(active);
    }

    public final boolean onPreviewData(byte[] data, int width, int height) {
        // The return value is whatever the controller reports for the frame; this view adds no
        // logic of its own.
        return this.popupController.forwardFrame(data, width, height);
    }

    @Override
    protected final void setVisibilityInternal(int visibility, boolean immediate) {
        super.setVisibilityInternal(visibility, immediate);
        this.popupController.applyVisibilityAndClose(visibility);
    }

    @Override
    public final void onStatusUpdate(int modeBarStatus) {
        super.onStatusUpdate(modeBarStatus);
        this.popupController.setComponentsVisibility(modeBarStatus);
    }

    @Override
    protected final void initRightZone(RelativeLayout layout) {
        super.initRightZone(layout);
        SwitchBar switchBar = (SwitchBar) this.barLayout.findViewById(2131820700);
        if (switchBar != null) {
            switchBar.setVisibility(View.VISIBLE);
            // A locked mode switch or a restricted switch bar leaves the switch disabled at half
            // opacity; the early return skips the re-enable below.
            if (this.cameraView.getModel().isModeSwitchLocked() || this.cameraView.getModel().isSwitchBarRestricted()) {
                switchBar.setEnabled(false);
                switchBar.setAlpha(0.5f);
                return;
            }
            switchBar.setEnabled(true);
            switchBar.setAlpha(1.0f);
        }
    }

    @Override
    public final void onSceneChanged(int sceneState) {
        super.onSceneChanged(sceneState);
        this.popupController.setComponentsVisibility(sceneState);
    }

    @Override
    public final void hideSettingButtonExcept(View newSelectedButton) {
        // The setting button is hidden unless a setting popup is open.
        if (this.settingButton != null && !this.popupController.isSettingPopup()) {
            this.settingButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public final void onOrientationChange(int orientation) {
        super.onOrientationChange(orientation);
        this.popupController.onOrientationChange(orientation);
    }

    @Override
    public final synchronized void setZoomZoneVisible(boolean visible) {
        super.setZoomZoneVisible(visible);
        // Showing the zoom zone toggles the manual setting; hiding it brings back the manual
        // setting and the three other popup components. The method is synchronized on this view,
        // so calls from different threads cannot interleave these steps.
        if (visible) {
            this.popupController.toggleManualSetting();
        } else {
            this.popupController.showManualSetting();
            this.popupController.showGradienter();
            this.popupController.showBottomComponent();
            this.popupController.showProfessionalInfo();
        }
    }

    @Override
    public final void onViewVisibilityChanged(boolean isVisible, View selectedButton) {
        super.onViewVisibilityChanged(isVisible, selectedButton);
        // Popup components are hidden while the bar is visible and shown while it is hidden.
        // Hiding the bar also deactivates it.
        this.popupController.setComponentsVisibility(isVisible ? View.INVISIBLE : View.VISIBLE);
        // Only hiding forces inactive; showing the bar leaves the active state as it was.
        if (!isVisible) {
            setActive(false);
        }
        // The cancel comes last, so a hide that hideRunnable itself triggered does not leave
        // another one queued.
        if (this.handler != null) {
            this.handler.removeCallbacks(this.hideRunnable);
        }
    }

    @Override
    public final void onControlUpdated(ControlLifecycle lifeCycle, int id, int parentId, float value) {
        // The mode icon is updated from the ids before the superclass handles the update.
        this.popupController.updateModeIcon(id, parentId);
        super.onControlUpdated(lifeCycle, id, parentId, value);
        if (this.handler != null) {
            this.handler.removeCallbacks(this.hideRunnable);
        }
    }

    @Override
    public final void onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        if (this.handler != null) {
            this.handler.removeCallbacks(this.hideRunnable);
        }
    }

    @Override
    public final void onControlAction(ControlLifecycle lifeCycle, MenuItem2 menuItem, int menuType, long itemStatus, Object itemSelectedIndex) {
        super.onControlAction(lifeCycle, menuItem, menuType, itemStatus, itemSelectedIndex);
        if (this.handler != null) {
            this.handler.removeCallbacks(this.hideRunnable);
        }
    }

    @Override
    public final void onControlChanged(ControlLifecycle lifeCycle, int id, int parentId, float value) {
        super.onControlChanged(lifeCycle, id, parentId, value);
        if (this.handler != null) {
            this.handler.removeCallbacks(this.hideRunnable);
        }
    }

    @Override
    public final void onClick(View view) {
        // Clicks are dropped unless the camera view exists, is not paused, is previewing, can
        // handle events and no dialog is shown; while this bar is paused, only the view with id
        // 2131820699 gets through.
        if (this.cameraView != null && !this.cameraView.isPaused() && this.cameraView.isPreviewing() && this.cameraView.canHandleEvents() && !isDialogShown()) {
            int viewId = view.getId();
            if (!this.paused || viewId == 2131820699) {
                // Every id reaches super.onClick; only 2131820828 is first passed to the camera
                // view's own onClick.
                switch (viewId) {
                    case 2131820693:
                    case 2131820695:
                    case 2131820699:
                    default:
                        super.onClick(view);
                        return;
                    case 2131820828:
                        this.cameraView.onClick(view);
                        super.onClick(view);
                        return;
                }
            }
        }
    }

    @Override
    public final void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (this.popupController != null) {
            this.popupController.setEnabled(enabled);
        }
    }

    @Override
    public final boolean isMenuShown() {
        // The non-short-circuit OR evaluates both sides, so hasSettingPopup is always queried; the
        // menu counts as shown if either side is true.
        return super.isMenuShown() | this.popupController.hasSettingPopup();
    }

    @Override
    public final void closeMenus() {
        // The manual setting is toggled before the superclass closes its menus; resetPopupState
        // uses super.closeMenus to avoid this toggle.
        this.popupController.toggleManualSetting();
        super.closeMenus();
    }

    public final void dismissPopup() {
        if (this.cameraView != null && this.popupController != null) {
            this.popupController.showManualSetting();
            // setZoomZoneVisible(false) shows the manual setting a second time along with the
            // gradienter, bottom component and professional info.
            setZoomZoneVisible(false);
        }
    }

    @Override
    protected final void handlePopupClick(View selectedButton) {
        int viewId = selectedButton.getId();
        // A click on 2131820828 dismisses the popup instead of going through the superclass popup
        // handling.
        if (viewId == 2131820828) {
            dismissPopup();
        } else {
            super.handlePopupClick(selectedButton);
        }
    }

    @Override
    public final void setCaptureEnabled(boolean enable) {
        // The superclass is not called, so capture enabling here only changes the controller's
        // mode switch.
        if (this.popupController != null) {
            this.popupController.setModeSwitchEnabled(enable);
        }
    }

    @Override
    public final void showMultiDisplayButton() {
        super.showMultiDisplayButton();
        // Places the multi-display button at the bottom-left. Left margin is two dimensions plus
        // 12 pixels, each truncated to int first: dimensions of 40.7 and 20.9 give 40 + (20 + 12)
        // = 72.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        int offset = (int) this.activity.getResources().getDimension(2131362101);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        lp.bottomMargin = (int) this.activity.getResources().getDimension(2131361907);
        lp.leftMargin = ((int) this.activity.getResources().getDimension(2131361905)) + (offset + 12);
        this.multiDisplayButton.setLayoutParams(lp);
    }

    @Override
    public final void onSettingStateChanged() {
        if (this.handler != null) {
            this.handler.removeCallbacks(this.hideRunnable);
        }
    }

    public final boolean canShowPopup() {
        // True only when there is no superclass menu, no dialog, no setting popup flagged on this
        // view, and the controller has a setting popup to show.
        return (super.isMenuShown() || isDialogShown() || isSettingPopup() || !this.popupController.hasSettingPopup()) ? false : true;
    }

    public final void resetPopupState() {
        // Closes superclass menus without the toggle in closeMenus, closes the manual setting
        // while keeping its extra content, then shows the other three components.
        super.closeMenus();
        this.popupController.closeManualSettingKeepExtra();
        this.popupController.showGradienter();
        this.popupController.showBottomComponent();
        this.popupController.showProfessionalInfo();
    }

    @Override
    public final void setTouchEnabled(boolean enabled) {
        super.setTouchEnabled(enabled);
        if (enabled) {
            // Enabling touch also dismisses the popup; disabling leaves popup state untouched.
            dismissPopup();
        }
    }

    @Override
    final void setZoneBackground(BarView.ZONE zone, boolean catureOrRecordingIsOn) {
        // Only RightZone is styled. With capture or recording on, it gets a resource color, and
        // any exception while reading it leaves the background unchanged; otherwise it turns
        // transparent. Without a barLayout nothing happens.
        switch (zone) {
            case RightZone:
                if (this.barLayout != null) {
                    if (catureOrRecordingIsOn) {
                        try {
                            this.barLayout.setBackgroundColor(this.cameraView.getController().getActivity().getResources().getColor(2131558516));
                            return;
                        } catch (Exception e) {
                            return;
                        }
                    }
                    this.barLayout.setBackgroundColor(Color.TRANSPARENT);
                    return;
                }
                return;
            default:
                return;
        }
    }

    public final void setPopupTitle(String title) {
        // These four setters only forward the text to the controller's first, second and third
        // info fields and its quick-setting label.
        this.popupController.setFirstInfoText(title);
    }

    public final void setPopupSummary(String summary) {
        this.popupController.setSecondInfoText(summary);
    }

    public final void setPopupValue(String value) {
        this.popupController.setThirdInfoText(value);
    }

    public final void setPopupHint(String hintMessage) {
        this.popupController.setQuickSettingLabel(hintMessage);
    }
}
