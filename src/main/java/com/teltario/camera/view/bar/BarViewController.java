/*
 * Builds, shows, hides and tears down the professional-mode overlay widgets for a host bar view:
 * mode switch bar, histogram, gradienter, info texts, quick setting and manual setting view.
 * onInit reads the shared pro config, inflates the root layout on demand and sets up the switch
 * bar, then refreshVisibility decides which widgets appear from flags in that config. Each widget
 * obtained is appended to mComponents so that visibility, orientation and teardown can loop over
 * one list. onDispatch removes everything and nulls host, baseView and activity, ending the
 * controller's useful life. Setting-view callbacks are forwarded to the host and the base view.
 */
package com.teltario.camera.view.bar;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;
import com.teltario.camera.R;
import com.teltario.camera.component.ComponentCallback;
import com.teltario.camera.component.Gradienter;
import com.teltario.camera.component.HistogramView;
import com.teltario.camera.component.MainLayout;
import com.teltario.camera.component.QuickSetting;
import com.teltario.camera.component.StyleTextView;
import com.teltario.camera.component.SwitchBar;
import com.teltario.camera.config.CameraMode;
import com.teltario.camera.config.ProConfig;
import com.teltario.camera.feature.CameraCustomizeFeature;
import com.teltario.camera.util.Utility;
import com.teltario.camera.view.CameraBaseView;
import com.teltario.camera.view.CameraViewListener;
import com.teltario.camera.view.SettingManualView;
import com.teltario.camera.view.SettingManualView.ManualViewType;

import java.util.ArrayList;

public final class BarViewController implements ComponentCallback, CameraViewListener {
    /**
     * Thirteen slots parallel to QUICK_SETTING_VALUES; only every third slot has text, so indices
     * 0, 3, 6, 9 and 12 show -2, -1, 0, +1 and +2 while the third-steps between them stay
     * unlabeled.
     */
    protected static final String[] QUICK_SETTING_LABELS = new String[]
            { "-2", "", "", "-1", "", "", "0", "", "", "+1", "", "", "+2" };
    /**
     * Steps of about a third from -2 to +2; index 6 holds "0", the middle position that
     * showProfessionalInfo selects initially.
     */
    protected static final String[] QUICK_SETTING_VALUES = new String[]
            { "-2", "-1.6", "-1.3","-1", "-0.6", "-0.3", "0" , "0.3", "0.6", "1", "1.3", "1.6", "2" };

    protected SwitchBar modeSwitchBar = null;
    protected RelativeLayout rootLayout = null;
    protected Gradienter gradienter = null;
    protected HistogramView bottomComponent = null;
    /**
     * Slider icons indexed by the mode ordinal chosen in onInit or passed to updateModeIcon;
     * loaded once, on the first onInit that finds a bar layout.
     */
    protected Drawable[] modeIcons = new Drawable[] { null, null };
    protected ProConfig proConfig = null;

    protected SettingManualView manualSettingView = null;
    protected LinearLayout proDataLayout = null;
    protected StyleTextView proInfoFirst = null;
    protected StyleTextView proInfoSecond = null;
    protected StyleTextView proInfoThird = null;
    protected QuickSetting quickSetting = null;

    /**
     * Widgets this controller obtained, in the order added; the visibility, orientation and
     * teardown loops walk it and skip null entries.
     */
    ArrayList<View> mComponents = new ArrayList<View>();
    private Activity activity = null;
    private BaseBarView host = null;
    private CameraBaseView baseView = null;

    /**
     * The activity is resolved at once through the view's controller, so view and its controller
     * must be non-null here.
     */
    public BarViewController(BaseBarView p, CameraBaseView view) {
        host = p;
        baseView = view;
        activity = baseView.getController().getActivity();
    }

    /**
     * Each widget and icon is fetched only while still null, so calling this again reuses what
     * exists. It finishes with refreshVisibility(false), which shows whatever the config currently
     * enables.
     */
    final void onInit() {
        proConfig = CameraModel.getParam().mProConfig;

        ensureRootLayout();
        if (host.barLayout != null) {
            if (modeSwitchBar == null) {
                modeSwitchBar = (SwitchBar) host.barLayout.findViewById(R.id.mode_switch_bar);
            }

            if (modeIcons[0] == null) {
                modeIcons[0] = activity.getResources().getDrawable(R.drawable.asus_camera_bar_mode_icon_still_light_bg);
                modeIcons[1] = activity.getResources().getDrawable(R.drawable.asus_camera_bar_mode_icon_still_dark_bg);
            }

            if (modeSwitchBar != null) {
                // The stored camera mode picks the slot unless the model reports a capture intent;
                // for example a video capture intent forces CAM_VIDEO's ordinal for both the
                // slider value and the icon index.
                int currentMode = proConfig.cameraMode.ordinal();
                if (baseView != null && baseView.getModel() != null) {
                    if (baseView.getModel().isStillCaptureIntent()) {
                        currentMode = CameraMode.CAM_STILL.ordinal();
                    } else if (baseView.getModel().isVideoCaptureIntent()) {
                        currentMode = CameraMode.CAM_VIDEO.ordinal();
                    }
                }
                modeSwitchBar.setIndicaterBackground(R.drawable.asus_camera_bar_switch_ic_selector,
                        R.drawable.asus_camera_bar_switch_bg_selector);
                modeSwitchBar.setSliderIndicator(activity.getResources().getDrawable(
                        R.drawable.asus_camera_bar_mode_icon_key_bg), modeIcons[currentMode]);
                // The range covers every CameraMode ordinal, from 0 up to the last one.
                modeSwitchBar.setRange(null, 0, CameraMode.values().length - 1);

                modeSwitchBar.setSlideValue(currentMode);
                modeSwitchBar.setMenuControlListener(host);
                modeSwitchBar.postInvalidate();
            }
        }

        refreshVisibility(false);
    }

    /**
     * Looks for the professional layout in the host's main layout first and inflates it only when
     * the lookup fails, so a layout that is already present is reused instead of being added
     * again.
     */
    private void ensureRootLayout() {
        if (rootLayout == null) {
            rootLayout = (RelativeLayout) host.mainLayout.findViewById(R.id.professional_layout);
            if (rootLayout == null) {
                // Need to inflate professional layout
                Utility.inflateLayoutWithId(activity, host.mainLayout,
                        R.layout.asus_professional_layout, R.id.synthetic_focus_layout);
                rootLayout = (RelativeLayout) host.mainLayout.findViewById(R.id.professional_layout);
            }
        }
    }

    /**
     * Hands a preview frame to the histogram and reports whether it did; false means the histogram
     * has not been created yet or was cleared by onDispatch.
     */
    public final boolean forwardFrame(byte[] data, int width, int height) {
        boolean result = false;
        if (this.bottomComponent != null) {
            this.bottomComponent.updateData(data, width, height);
            result = true;
        }
        return result;
    }

    /**
     * Runs when proConfig is null or its shutterSound flag is set. The histogram is created once
     * and pinned bottom-left with margins from dimension resources. It is oriented, resumed and
     * made visible only while the host allows status display.
     */
    protected final void showBottomComponent() {
        if (proConfig == null || proConfig.shutterSound == true) {
            if (rootLayout == null) {
                ensureRootLayout();
            }

            if (bottomComponent == null) {
                int width = (int) activity.getResources().getDimension(R.dimen.asus_camera_professional_histogram_width);
                int height = (int) activity.getResources().getDimension(R.dimen.asus_camera_professional_histogram_height);
                // Inserting at the index returned by findZoomZoneIndex places the histogram at
                // that position in the main layout's child order, relative to the zoom zone.
                int ViewIndex = host.findZoomZoneIndex();

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                params.leftMargin = (int) activity.getResources().getDimension(R.dimen.asus_camera_professional_histogram_left_margin);
                params.bottomMargin = (int) activity.getResources().getDimension(R.dimen.asus_camera_professional_histogram_bottom_margin);
                bottomComponent = new HistogramView(activity, null);
                // It goes into the host's main layout rather than rootLayout, which is why
                // onDispatch removes it separately.
                host.mainLayout.addView(bottomComponent, ViewIndex, params);
                host.mainLayout.requestLayout();
                mComponents.add(bottomComponent);
            }
            if (bottomComponent != null && host.canShowStatus()) {
                bottomComponent.onOrientationChange(CameraAppController.getAppOrientation());
                bottomComponent.resume();
                bottomComponent.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * With exiting false, the histogram follows shutterSound, the gradienter follows touchAe, an
     * existing manual setting view is refreshed and the professional info is shown. With exiting
     * true, widgets are paused and hidden, and the manual view keeps only its extra control. A
     * null proConfig hides the histogram and gradienter whichever way exiting is set.
     */
    final void refreshVisibility(boolean exiting) {
        if (exiting == false && proConfig != null && proConfig.shutterSound == true) {
            showBottomComponent();
        } else if (bottomComponent != null) {
            bottomComponent.pause();
            bottomComponent.setVisibility(View.GONE);
        }

        if (exiting == false && proConfig != null && proConfig.touchAe == true) {
            showGradienter();
        } else if (gradienter != null) {
            gradienter.pause();
            gradienter.setVisibility(View.GONE);
        }

        // Only acts on a manual view that already exists; showManualSetting toggles, so a view
        // whose control is showing gets closed here rather than shown.
        if (manualSettingView != null) {
            if (exiting == false) {
                showManualSetting();
            } else {
                manualSettingView.closeControlandKeepExtraControl();
            }
        }

        if (exiting == false) {
            showProfessionalInfo();
        } else if (CameraCustomizeFeature.isSupportExtensionProfessionalData() == true
                && proDataLayout != null) {
            proDataLayout.setVisibility(View.GONE);
            proInfoFirst.setVisibility(View.GONE);
            proInfoSecond.setVisibility(View.GONE);
            proInfoThird.setVisibility(View.GONE);
            quickSetting.pause();
            quickSetting.setVisibility(View.GONE);
        }
    }

    /**
     * The gradienter is looked up in rootLayout rather than created. It is bound to the camera
     * control, resumed and made visible only while the host can show status.
     */
    protected final void showGradienter() {
        if (proConfig == null || proConfig.touchAe == true) {
            if (rootLayout == null) {
                ensureRootLayout();
            }

            if (gradienter == null) {
                gradienter = (Gradienter) rootLayout.findViewById(R.id.gradienter);
                mComponents.add(gradienter);
            }

            if (gradienter != null && host.canShowStatus()) {
                gradienter.setController(host.cameraView.getController().getCameraControl());
                Gradienter.doNothing();
                gradienter.resume();
                gradienter.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Works as a toggle. If the control is showing, it closes it but keeps the extra control.
     * Otherwise it tells the host the menu is hidden and rebuilds the view when it is missing or
     * has lost its control, then orients and shows it. If construction throws, the error is logged
     * and the method returns without showing anything.
     */
    final void showManualSetting() {
        if (manualSettingView != null && manualSettingView.isControlShown()) {
            manualSettingView.closeControlandKeepExtraControl();
        } else {
            host.onMenuVisibilityChanged(false);

            if (manualSettingView == null || manualSettingView.getControl() == null) {
                if (host.mainLayout != null) {
                    MainLayout mainLayout = Utility.findMainLayoutSafe(activity);
                    // The old view is detached and unregistered before it is replaced, so the bar
                    // control stops notifying a view that is being discarded.
                    if (manualSettingView != null) {
                        host.detachGroup(manualSettingView);
                        if (host.barControl != null) {
                            host.barControl.removeListener(manualSettingView);
                        }
                    }
                    try {
                        manualSettingView = new SettingManualView(activity, baseView.getModel(),
                                mainLayout, host.settingButton);
                        manualSettingView.setSettingListener(this);
                        manualSettingView.setMenuControlListener(host);

                        if (host.barControl != null) {
                            host.barControl.addListener(manualSettingView);
                        }
                    } catch (Exception e) {
                        Log.e("CameraApp", "showModeSetting create beauty setting view failed", e);
                        return;
                    }
                }
            }

            if (manualSettingView != null) {
                manualSettingView.onOrientationChange(CameraAppController.getAppOrientation());
                manualSettingView.showControl();
            } else {
                host.detachGroup(manualSettingView);
                manualSettingView = null;
            }
        }
    }

    /**
     * With shouldDestroy true, the view is detached, unregistered and dropped, so the next
     * showManualSetting builds a new one. With false, only its control closes and the view is
     * kept, with its highlighted background switched off.
     */
    final void dismissManualSetting(boolean shouldDestroy) {
        if (manualSettingView != null) {
            if (shouldDestroy == true) {
                host.detachGroup(manualSettingView);
                if (host.barControl != null) {
                    host.barControl.removeListener(manualSettingView);
                }
                manualSettingView = null;
            } else {
                manualSettingView.closeControl();
            }

            if (manualSettingView != null) {
                manualSettingView.setHighBackgroundColor(false);
            }
        }
    }

    /**
     * True only when a manual view exists and its control is currently showing.
     */
    final boolean isSettingPopup() {
        return (manualSettingView != null && manualSettingView.isControlShown() == true) ? true
                : false;
    }

    final boolean hasSettingPopup() {
        return isSettingPopup();
    }

    /**
     * Only dismisses: a view that still has a control is closed but kept, and one whose control is
     * gone is destroyed outright.
     */
    final void toggleManualSetting() {
        if (manualSettingView != null) {
            if (manualSettingView.getControl() != null) {
                dismissManualSetting(false);
            } else {
                dismissManualSetting(true);
            }
        }
    }

    final void closeManualSettingKeepExtra() {
        if (manualSettingView != null && manualSettingView.getControl() != null) {
            manualSettingView.closeControlandKeepExtraControl();
            manualSettingView.setHighBackgroundColor(false);
        }
    }

    /**
     * While the setting popup is open, the requested visibility becomes INVISIBLE and the quick
     * setting is skipped. For example, a request for VISIBLE with the popup open makes the info
     * texts, histogram and gradienter INVISIBLE and leaves the quick setting as it was.
     */
    final void setComponentsVisibility(int visibility) {
        if (isSettingPopup()) {
            visibility = View.INVISIBLE;
        }
        for (View v : mComponents) {
            if (v != null && !(v instanceof QuickSetting && isSettingPopup())) {
                v.setVisibility(visibility);
            }
        }
    }

    /**
     * The mode switch bar is held outside mComponents, so it is set separately here.
     */
    final void setAllVisibility(int visibility) {
        setComponentsVisibility(visibility);
        if (modeSwitchBar != null) {
            modeSwitchBar.setVisibility(visibility);
        }
    }

    /**
     * Any value other than VISIBLE also closes the manual setting control, while VISIBLE leaves
     * the control as it is.
     */
    final void applyVisibilityAndClose(int visibility) {
        setComponentsVisibility(visibility);
        if (visibility != View.VISIBLE && manualSettingView != null) {
            manualSettingView.closeControl();
        }
    }

    /**
     * Reacts only to the mode switch bar's id and to modes within the CameraMode ordinal range,
     * then swaps the slider icon to modeIcons[mode].
     */
    final void updateModeIcon(int who, int mode) {
        if (who == R.id.mode_switch_bar && modeSwitchBar != null && mode >= 0
                && mode < CameraMode.values().length) {
            modeSwitchBar.setSliderIndicator(activity.getResources().getDrawable(
                    R.drawable.asus_camera_bar_mode_icon_key_bg), modeIcons[mode]);
        }
    }

    /**
     * Listed widgets receive the rotation only if they implement ComponentCallback; the switch bar
     * and manual view are held outside the list and are called directly.
     */
    @Override
    public final void onOrientationChange(int rotation) {
        for (View v : mComponents) {
            if (v != null && v instanceof ComponentCallback) {
                ComponentCallback cb = (ComponentCallback) v;
                cb.onOrientationChange(rotation);
            }
        }

        if (modeSwitchBar != null) {
            modeSwitchBar.onOrientationChange(rotation);
        }

        if (manualSettingView != null) {
            manualSettingView.onOrientationChange(rotation);
        }
    }

    @Override
    public final void onScreenSizeChange(int width, int height) {
        // Do nothing currently
    }

    /**
     * Resets burstCount to 0 when optical zoom is supported, then detaches the manual view. It
     * hides every listed widget and calls onDispatch on those that are callbacks, removes
     * rootLayout and the histogram from the main layout, and drops its references.
     */
    @Override
    public final void onDispatch() {
        if (proConfig != null && CameraCustomizeFeature.isSupportOpticalZoom()) {
            proConfig.burstCount = 0;
        }

        if (manualSettingView != null) {
            host.detachGroup(manualSettingView);
            if (host.barControl != null) {
                host.barControl.removeListener(manualSettingView);
            }
        }

        for (View v : mComponents) {
            if (v != null) {
                v.setVisibility(View.GONE);
                if (v instanceof ComponentCallback) {
                    ComponentCallback cb = (ComponentCallback) v;
                    cb.onDispatch();
                }
            }
        }

        // The list is cleared only after the loop, so each widget has been hidden and dispatched
        // before its reference goes.
        mComponents.clear();
        if (rootLayout != null)
            host.mainLayout.removeView(rootLayout);
        if (bottomComponent != null)
            host.mainLayout.removeView(bottomComponent);
        bottomComponent = null;

        gradienter = null;
        proInfoFirst = null;
        proInfoSecond = null;
        proInfoThird = null;
        proDataLayout = null;
        rootLayout = null;
        manualSettingView = null;
        // Once baseView is null, setEnabled and setModeSwitchEnabled return early; other methods
        // still use host or activity, so a new controller is needed afterwards.
        host = null;
        baseView = null;
        activity = null;
        proConfig = null;
    }

    /**
     * The manual view's main menu item follows enabled exactly as passed, but the switch bar is
     * forced disabled under a still capture intent. A disabled switch bar is drawn at half alpha.
     */
    public final void setEnabled(boolean enabled) {
        if (baseView == null || baseView.getModel() == null) {
            return;
        }

        if (manualSettingView != null) {
            manualSettingView.setEnableMainMenuItem(enabled);
        }
        if (baseView.getModel().isStillCaptureIntent()) {
            enabled = false;
        }
        if (modeSwitchBar != null) {
            modeSwitchBar.setEnabled(enabled);
            modeSwitchBar.setAlpha(enabled ? (float) 1.0 : (float) 0.5);
        }
    }

    /**
     * A mode switch locked by the model overrides enabled and keeps the bar disabled at 0.5 alpha.
     */
    public final void setModeSwitchEnabled(boolean enabled) {
        if (baseView == null || baseView.getModel() == null) {
            return;
        }

        if (modeSwitchBar != null) {
            if (baseView.getModel().isModeSwitchLocked()) {
                modeSwitchBar.setEnabled(false);
                modeSwitchBar.setAlpha((float) 0.5);
            } else {
                modeSwitchBar.setEnabled(enabled);
                modeSwitchBar.setAlpha(enabled ? (float) 1.0 : (float) 0.5);
            }
        }
    }

    /**
     * First tells the host that the setting state changed, if it implements SettingStateListener,
     * then passes the view type on to the base view if that is a CameraViewListener.
     */
    @Override
    public final void onManualViewTypeChange(SettingManualView.ManualViewType viewid) {
        if (host != null && (host instanceof SettingStateListener)) {
            SettingStateListener listener = (SettingStateListener) host;
            listener.onSettingStateChanged();
        }

        if (baseView != null && (baseView instanceof CameraViewListener)) {
            CameraViewListener listener = (CameraViewListener) baseView;
            listener.onManualViewTypeChange(viewid);
        }
    }

    @Override
    public final void onTouchSetting(MotionEvent event) {
        if (baseView != null && (baseView instanceof CameraViewListener)) {
            CameraViewListener listener = (CameraViewListener) baseView;
            listener.onTouchSetting(event);
        }
    }

    @Override
    public final void onSettingSelected(String title) {
        if (baseView != null && (baseView instanceof CameraViewListener)) {
            CameraViewListener listener = (CameraViewListener) baseView;
            listener.onSettingSelected(title);
        }
    }

    /**
     * Maps the flag directly onto the host's RightZone background.
     */
    @Override
    public final void setRightZoneEnabled(boolean enabled) {
        host.setZoneBackground(BarView.ZONE.RightZone, enabled);
    }

    /**
     * Runs only when the extension professional data feature is supported. The info layout and its
     * three text views are looked up once, and the quick setting is configured once with the
     * thirteen labels and values at position 6, the "0" entry. Everything becomes visible and the
     * quick setting resumes only while the host can show status.
     */
    protected final void showProfessionalInfo() {
        if (CameraCustomizeFeature.isSupportExtensionProfessionalData()) {
            if (rootLayout == null) {
                ensureRootLayout();
            }

            if (proDataLayout == null) {
                proDataLayout = (LinearLayout) rootLayout
                        .findViewById(R.id.bottom_layout);
                proInfoFirst = (StyleTextView) proDataLayout.findViewById(R.id.firstInfo);
                proInfoSecond = (StyleTextView) proDataLayout.findViewById(R.id.secondInfo);
                proInfoThird = (StyleTextView) proDataLayout.findViewById(R.id.thirdInfo);
                mComponents.add(proInfoFirst);
                mComponents.add(proInfoSecond);
                mComponents.add(proInfoThird);
            }

            if (quickSetting == null) {
                Drawable front_bottom_selector_drawable = activity.getResources()
                        .getDrawable(R.drawable.asus_camera_manual_setting_front_bottom_selector);
                quickSetting = (QuickSetting) rootLayout.findViewById(R.id.quick_setting);
                quickSetting.setLabels(QUICK_SETTING_LABELS);
                quickSetting.setSelectorDrawable(front_bottom_selector_drawable);
                quickSetting.setValues(QUICK_SETTING_VALUES);
                quickSetting.setPosition(6);
                mComponents.add(quickSetting);
            }

            if (proDataLayout != null && host.canShowStatus()) {
                proDataLayout.setVisibility(View.VISIBLE);
                proInfoFirst.setVisibility(View.VISIBLE);
                proInfoSecond.setVisibility(View.VISIBLE);
                proInfoThird.setVisibility(View.VISIBLE);
                quickSetting.resume();
                quickSetting.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * These text setters need showProfessionalInfo to have run with the feature supported, since
     * that is the only place the info views are assigned.
     */
    public final void setFirstInfoText(String text) {
        proInfoFirst.setText(text);
    }

    public final void setSecondInfoText(String text) {
        proInfoSecond.setText(text);
    }

    public final void setThirdInfoText(String text) {
        proInfoThird.setText(text);
    }

    /**
     * Same precondition as the text setters: quickSetting is assigned only in
     * showProfessionalInfo.
     */
    public final void setQuickSettingLabel(String label) {
        quickSetting.setCurrentValue(label);
    }
}
