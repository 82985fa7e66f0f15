/*
 * Controls a collapsible panel of three angle buttons and a reset button, with an open button that
 * is shown in the panel's place while it is closed. The child views are looked up in
 * onFinishInflate, so every method that touches them needs inflation to be done first. setupPanel
 * wires the click and panel-button listeners, applies orientation, loads the tints, highlights the
 * stored option and then opens or closes the panel. Button clicks are also reported through
 * dispatchClick to an optional effective-button listener. Highlighting resets all four
 * highlightable buttons to the unselected tint before one of them gets the selected tint.
 */
package com.teltario.camera2.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import app.camera.common.setting.QuickAngleShootingConfig;
import app.camera.common.util.Logger;
import app.camera.common.util.UsageTracker;

import com.teltario.camera.R;
import com.teltario.camera2.widget.bubbletip.BubbleTip;

public class QuickAngleShootingLayout extends BaseLinearLayout implements OrientationListener {

    public static interface QuickAngleShootingListener {
        boolean canOpenPanel();
        void onPanelOpenFailed();

        void onPanelOpened();
        void onPanelClosed();

        void onFirstAngleClicked();
        void onFirstAngleLongPressed();

        void onSecondAngleClicked();
        void onSecondAngleLongPressed();

        void onThirdAngleClicked();
        void onThirdAngleLongPressed();

        void onResetClicked();
    }

    /**
     * Stays null until the end of setupPanel; notifications sent before then are dropped by the
     * null checks.
     */
    private QuickAngleShootingListener listener = null;

    private LinearLayout panelLayout;
    private OptionButton openPanelButton;
    private OptionButton resetButton;

    QuickAngleShootingPanelButton firstAngleButton;
    QuickAngleShootingPanelButton secondAngleButton;
    QuickAngleShootingPanelButton thirdAngleButton;

    /**
     * Null until setupPanel calls loadColorStates, so highlighting before then applies null tint
     * lists.
     */
    private ColorStateList selectedTint;
    private ColorStateList unselectedTint;

    /**
     * Tracks panel visibility. Within this class only openPanel and closePanel write it, through
     * setPanelOpened, although the field is public.
     */
    public boolean panelOpened = false;
    /**
     * Only stored and reported back; nothing in this class changes behavior based on it.
     */
    private boolean quickAngleEnabled = false;

    public QuickAngleShootingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void loadColorStates() {
        Resources res = getContext().getResources();
        // A null theme resolves the selectors without any theme attributes.
        selectedTint = res.getColorStateList(
                R.color.quick_angle_shooting_button_on_color_selector, null);
        unselectedTint = res.getColorStateList(
                R.color.quick_angle_shooting_button_off_color_selector, null);
    }

    private void notifyPanelClosed() {
        Logger.d("QuickAngleShootingLayout", "notifyOnClosePanelSucceeded");
        if( listener != null)
            listener.onPanelClosed();
    }

    final void notifyFirstAngleClick() {
        Logger.d("QuickAngleShootingLayout", "notifyOnFirstAngleButtonClick");
        if( listener != null)
            listener.onFirstAngleClicked();
    }

    final void notifyFirstAngleLongPress() {
        Logger.d("QuickAngleShootingLayout", "notifyOnFirstAngleButtonLongPress");
        if( listener != null)
            listener.onFirstAngleLongPressed();
    }

    private void notifyPanelOpenFailed() {
        Logger.d("QuickAngleShootingLayout", "notifyOnOpenPanelFailed");
        if( listener != null)
            listener.onPanelOpenFailed();
    }

    private void notifyPanelOpened() {
        Logger.d("QuickAngleShootingLayout", "notifyOnOpenPanelSucceeded");
        if( listener != null)
            listener.onPanelOpened();
    }

    private void notifyResetClick() {
        Logger.d("QuickAngleShootingLayout", "notifyOnResetButtonClick");
        if( listener != null)
            listener.onResetClicked();
    }

    final void notifySecondAngleClick() {
        Logger.d("QuickAngleShootingLayout", "notifyOnSecondAngleButtonClick");
        if( listener != null)
            listener.onSecondAngleClicked();
    }

    final void notifySecondAngleLongPress() {
        Logger.d("QuickAngleShootingLayout", "notifyOnSecondAngleButtonLongPress");
        if( listener != null)
            listener.onSecondAngleLongPressed();
    }

    final void notifyThirdAngleClick() {
        Logger.d("QuickAngleShootingLayout", "notifyOnThirdAngleButtonClick");
        if( listener != null)
            listener.onThirdAngleClicked();
    }

    final void notifyThirdAngleLongPress() {
        Logger.d("QuickAngleShootingLayout", "notifyOnThirdAngleButtonLongPress");
        if( listener != null)
            listener.onThirdAngleLongPressed();
    }

    /**
     * Covers the three angle buttons and the reset button; the open button is never tinted here.
     */
    private void clearHighlights() {
        firstAngleButton.setImageTintList(unselectedTint);
        secondAngleButton.setImageTintList(unselectedTint);
        thirdAngleButton.setImageTintList(unselectedTint);
        resetButton.setImageTintList(unselectedTint);
    }

    private void setPanelOpened(boolean opened) {
        panelOpened = opened;
    }

    /**
     * Removes the click listeners and panel-button listeners but not the touch listeners set by
     * init, nor the layout's own listener field, so openPanel and closePanel keep notifying it.
     */
    public void clearListeners() {
        openPanelButton.setOnClickListener(null);
        resetButton.setOnClickListener(null);
        firstAngleButton.setQuickAngleShootingPanelButtonListener(null);
        secondAngleButton.setQuickAngleShootingPanelButtonListener(null);
        thirdAngleButton.setQuickAngleShootingPanelButtonListener(null);
    }

    /**
     * Notifies on every call, even if the panel is already closed; setupPanel's closing branch
     * therefore always reports onPanelClosed.
     */
    public void closePanel() {
        panelLayout.setVisibility(View.GONE);
        openPanelButton.setVisibility(View.VISIBLE);
        setPanelOpened(false);
        notifyPanelClosed();
    }

    public boolean isQuickAngleEnabled() {
        return quickAngleEnabled;
    }

    public boolean isPanelOpened() {
        return panelOpened;
    }

    /**
     * Opens without asking canOpenPanel; only the open button's click handler checks that.
     */
    public void openPanel() {
        openPanelButton.setVisibility(View.GONE);
        panelLayout.setVisibility(View.VISIBLE);
        setPanelOpened(true);
        notifyPanelOpened();
    }

    public void detach() {
        clearListeners();
    }

    public OptionButton getQuickAngleShootingOpenPanelButton() {
        return openPanelButton;
    }

    public QuickAngleShootingPanelButton getQuickAngleShootingPanelFirstAngleButton() {
        return firstAngleButton;
    }

    /**
     * Each cast expects the view with that id to exist and to have the matching type; the later
     * methods use these fields without null checks.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        this.panelLayout = (LinearLayout) this.findViewById(R.id.quick_angle_shooting_panel);
        this.openPanelButton = (OptionButton) this.findViewById(R.id.quick_angle_shooting_open_panel_button);
        this.resetButton = (OptionButton) this.findViewById(R.id.quick_angle_shooting_panel_reset_button);
        this.firstAngleButton = (QuickAngleShootingPanelButton) this.findViewById(R.id.quick_angle_shooting_panel_first_angle_button);
        this.secondAngleButton = (QuickAngleShootingPanelButton) this.findViewById(R.id.quick_angle_shooting_panel_second_angle_button);
        this.thirdAngleButton = (QuickAngleShootingPanelButton) this.findViewById(R.id.quick_angle_shooting_panel_third_angle_button);
    }

    /**
     * Optional; dispatchClick does nothing while it is null.
     */
    private EffectiveButtonClickListener effectiveButtonClickListener = null;

    public void setEffectiveButtonClickListener(EffectiveButtonClickListener listener) {
        effectiveButtonClickListener = listener;
    }

    /**
     * Disables the layout and each of its five buttons together.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        openPanelButton.setEnabled(enabled);
        resetButton.setEnabled(enabled);
        firstAngleButton.setEnabled(enabled);
        secondAngleButton.setEnabled(enabled);
        thirdAngleButton.setEnabled(enabled);
    }

    @Override
    public void setNumbed(boolean numbed) {
        super.setNumbed(numbed);
        openPanelButton.setNumbed(numbed);
        resetButton.setNumbed(numbed);
        firstAngleButton.setNumbed(numbed);
        secondAngleButton.setNumbed(numbed);
        thirdAngleButton.setNumbed(numbed);
    }

    public void setQuickAngleShootingEnabled(boolean enabled) {
        this.quickAngleEnabled = enabled;
    }

    public void cancelSettingHighlight() {
        Logger.d("QuickAngleShootingLayout", "cancelSettingHighlight");
        clearHighlights();
    }

    final void dispatchClick(View view, BubbleTip.TipPosition fromPosition) {
        if( effectiveButtonClickListener != null )
            effectiveButtonClickListener.onEffectiveButtonClick(view, fromPosition);
    }

    private void initSelectedStatus(QuickAngleShootingConfig.SelectedOption quickAngleShootingSelectedOption) {
        Logger.i("QuickAngleShootingLayout", "initQuickAngleShootingPanelButtonSelectedStatus: quickAngleShootingSelectedOption = "
                + quickAngleShootingSelectedOption);
        highlightSelectedOption(quickAngleShootingSelectedOption);
    }

    /**
     * Forwards both values unchanged to all five buttons, including the open button.
     */
    @Override
    public void onOrientationChanged(int refLightSource, boolean needSetToQuickAngleChildButtons) {
        openPanelButton.onOrientationChanged(refLightSource, needSetToQuickAngleChildButtons);
        resetButton.onOrientationChanged(refLightSource, needSetToQuickAngleChildButtons);
        firstAngleButton.onOrientationChanged(refLightSource, needSetToQuickAngleChildButtons);
        secondAngleButton.onOrientationChanged(refLightSource, needSetToQuickAngleChildButtons);
        thirdAngleButton.onOrientationChanged(refLightSource, needSetToQuickAngleChildButtons);
    }

    /**
     * For example, SECOND first resets all four buttons to the unselected tint and then gives only
     * the second angle button the selected tint. Any option not matched here leaves all four
     * unselected. A null option throws NullPointerException at the switch.
     */
    public void highlightSelectedOption(QuickAngleShootingConfig.SelectedOption selectedOption) {
        clearHighlights();
        switch(selectedOption) {
            case QUICK_ANGLE_SHOOTING_SELECTED_OPTION_FIRST:
                firstAngleButton.setImageTintList(selectedTint);
                break;
            case QUICK_ANGLE_SHOOTING_SELECTED_OPTION_SECOND:
                secondAngleButton.setImageTintList(selectedTint);
                break;
            case QUICK_ANGLE_SHOOTING_SELECTED_OPTION_THIRD:
                thirdAngleButton.setImageTintList(selectedTint);
                break;
            case QUICK_ANGLE_SHOOTING_SELECTED_OPTION_RESET:
                resetButton.setImageTintList(selectedTint);
                break;
            default:
                break;
        }
    }

    public void setupPanel(QuickAngleShootingConfig.SelectedOption selectedOption, boolean cvpEnabled,
                           int refLightSource, boolean parallelSettingEnabled,
                           QuickAngleShootingListener listener )
    {
        Logger.d("QuickAngleShootingLayout", "init");
        // Reads the listener field at click time, not the one passed in here
        openPanelButton.setOnClickListener( v -> {
            // On success the click is dispatched first, then the panel opens and the usage tracker
            // records it. A null listener or a refused canOpenPanel leads to
            // notifyPanelOpenFailed, which also does nothing while the listener is null.
            if (this.listener != null && this.listener.canOpenPanel()) {
                dispatchClick(v, BubbleTip.TipPosition.UNDEFINED);
                openPanel();
                UsageTracker.getInstance().onQuickAngleShootingPanelOpened();
            } else {
                notifyPanelOpenFailed();
            }
        });

        resetButton.setOnClickListener( v -> {
            // The reset button keeps the selected tint after the click until another option is
            // highlighted.
            dispatchClick(v, BubbleTip.TipPosition.QUICK_ANGLE_SHOOTING);
            highlightSelectedOption(QuickAngleShootingConfig.SelectedOption.QUICK_ANGLE_SHOOTING_SELECTED_OPTION_RESET);
            notifyResetClick();
        });

        // init installs each button's touch listener before its panel-button listener is set.
        firstAngleButton.init();
        firstAngleButton.setQuickAngleShootingPanelButtonListener(firstAngleListener);
        secondAngleButton.init();
        secondAngleButton.setQuickAngleShootingPanelButtonListener(secondAngleListener);
        thirdAngleButton.init();
        thirdAngleButton.setQuickAngleShootingPanelButtonListener(thirdAngleListener);

        // The initial orientation is applied with needSetToQuickAngleChildButtons set to false.
        onOrientationChanged(refLightSource, false);

        // The tints have to be loaded before initSelectedStatus, which applies them through
        // highlightSelectedOption.
        loadColorStates();
        initSelectedStatus(selectedOption);

        setVisibility(VISIBLE);

        // The listener is stored just before the open or close call, so that call's notification
        // goes to the new listener.
        this.listener = listener;
        // For example, cvpEnabled true with parallelSettingEnabled false opens the panel; every
        // other combination closes it.
        if( cvpEnabled && !parallelSettingEnabled )
            openPanel();
        else
            closePanel();
    }

    /**
     * These are built from this layout when the object is constructed and are registered on the
     * angle buttons in setupPanel.
     */
    private QuickAngleShootingPanelButton.PanelButtonListener firstAngleListener = new FirstAngleButtonListener(this);
    private QuickAngleShootingPanelButton.PanelButtonListener secondAngleListener = new SecondAngleButtonListener(this);
    private QuickAngleShootingPanelButton.PanelButtonListener thirdAngleListener = new ThirdAngleButtonListener(this );
}
