/*
 * Drives the camera's top bar: a row of option buttons whose visibility, enabled state and icons
 * follow the current mode's feature set, plus sub menus that replace that row while one is open.
 * transitToSubMenu inflates the requested sub menu from its ViewStub on first use, applies the
 * mode to it and shows it only when it offers more than one item. A choice made in a sub menu
 * comes back through a dispatch method, which hides the menu, reports the option to the bound
 * TopBarCallback and swaps the button icon using MenuIconMap. activeMenu, currentModeId, callback
 * and lastSettingValue are shared across these paths. onFinishInflate must run before init,
 * setEnabled, setNumbed or anything else that reaches the button fields.
 */
package com.teltario.camera2.widget;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;

import lib.camera.core.Settings.CaptureState;
import lib.camera.core.feature.CamcorderProfileFeature.ProfileOption;
import lib.camera.core.feature.CountdownFeature.CountdownOption;
import lib.camera.core.feature.FeatureKeys.FeatureId;
import lib.camera.core.feature.FlashFeature.FlashOption;
import lib.camera.core.feature.HdrFeature.HdrOption;
import lib.camera.core.feature.PanoramaFeature.PanoramaOption;
import lib.camera.core.feature.PortraitFeature.PortraitOption;
import lib.camera.core.feature.RatioFeature.RatioOption;
import lib.camera.core.feature.TimeLapseFeature.IntervalOption;
import lib.camera.core.mode.FeatureSet;
import lib.camera.core.mode.type.CaptureMode;
import lib.camera.core.util.DebugLog;
import lib.camera.core.util.ModeHelper;
import lib.camera.core.util.ValueUtils;

import com.teltario.camera.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Registered as a preview touch listener so that touching the preview closes an open sub menu.
 */
public class TopBarLayout extends BaseMenuLayout implements PreviewOverlay.TouchListener {

    /**
     * Receiver bound through bindCallback; every call made on it here is null-guarded, so an
     * unbound layout still hides menus and updates its own icons.
     */
    public interface TopBarCallback {
        void onCaptureRequested();
        void onModeChanged();
        void onSubMenuShown();
        void onSubMenuHidden();
        void onMenuClosed();
        void onHdrSelected(HdrOption hdrOption);
        void onRatioSelected(RatioOption ratioOption);
        void onCamcorderProfileSelected(ProfileOption profileOption);
        void onTimeLapseIntervalSelected(IntervalOption intervalOption);
        void onFlashSelected(FlashOption flashOption);
    }

    /**
     * Static lookups from feature option enums to drawable resource ids. Each getter casts the map
     * result to int, so an option that is absent from its map, or null, unboxes null and throws
     * NullPointerException.
     */
    public static class MenuIconMap {

        /**
         * Static initializers run once, in declaration order, when MenuIconMap is first used; the
         * built maps are unmodifiable afterwards.
         */
        private static Map hdrIcons = buildHdrIconMap();
        private static Map ratioIcons = buildRatioIconMap();
        private static Map timeLapseIcons = buildTimeLapseIconMap();
        private static Map portraitIcons = buildPortraitIconMap();
        private static Map countdownIcons = buildCountdownIconMap();
        private static Map flashIcons = buildFlashIconMap();
        private static Map panoramaIcons = buildPanoramaIconMap();

        private static Map buildCountdownIconMap() {
            Map map = new HashMap<>();
            map.put(CountdownOption.COUNTDOWN_10S, R.drawable.ic_countdown_ten);
            map.put(CountdownOption.COUNTDOWN_5S, R.drawable.ic_countdown_five);
            map.put(CountdownOption.COUNTDOWN_2S, R.drawable.ic_countdown_two);
            map.put(CountdownOption.COUNTDOWN_OFF, R.drawable.ic_countdown_off);
            return Collections.unmodifiableMap(map);
        }

        private static Map buildFlashIconMap() {
            Map map = new HashMap<>();
            map.put(FlashOption.FLASH_TORCH, R.drawable.ic_flash_torch);
            map.put(FlashOption.FLASH_OFF, R.drawable.ic_flash_off);
            map.put(FlashOption.FLASH_ON, R.drawable.ic_flash_on);
            map.put(FlashOption.FLASH_AUTO, R.drawable.ic_flash_auto);
            // Several flash options share one icon: FLASH_DISABLED shows the off icon, and the
            // panel and selfie variants show the plain on or auto icons, so the icon alone cannot
            // tell them apart.
            map.put(FlashOption.FLASH_DISABLED, R.drawable.ic_flash_off);
            map.put(FlashOption.FLASH_PANEL_ON, R.drawable.ic_flash_on);
            map.put(FlashOption.FLASH_PANEL_AUTO, R.drawable.ic_flash_auto);
            map.put(FlashOption.FLASH_SELFIE_ON, R.drawable.ic_flash_on);
            map.put(FlashOption.FLASH_SELFIE_AUTO, R.drawable.ic_flash_auto);
            return Collections.unmodifiableMap(map);
        }

        private static Map buildHdrIconMap() {
            Map map = new HashMap<>();
            map.put(HdrOption.HDR_AUTO, R.drawable.ic_autohdr_auto);
            map.put(HdrOption.HDR_ON_ENHANCED, R.drawable.ic_autohdr_on_enhanced);
            map.put(HdrOption.HDR_ON, R.drawable.ic_autohdr_on);
            map.put(HdrOption.HDR_OFF, R.drawable.ic_autohdr_off);
            // HDR_DISABLED shares the off icon with HDR_OFF.
            map.put(HdrOption.HDR_DISABLED, R.drawable.ic_autohdr_off);
            return Collections.unmodifiableMap(map);
        }

        private static Map buildPanoramaIconMap() {
            Map map = new HashMap<>();
            map.put(PanoramaOption.PANORAMA_CONTROL_AUTO, R.drawable.ic_panorama_auto);
            map.put(PanoramaOption.PANORAMA_CONTROL_MANUAL, R.drawable.ic_panorama_m);
            return Collections.unmodifiableMap(map);
        }

        private static Map buildRatioIconMap() {
            Map map = new HashMap<>();
            map.put(RatioOption.RATIO_SIXTEEN_TO_NINE, R.drawable.ic_picture_ratio_16x9);
            map.put(RatioOption.RATIO_FOUR_TO_THREE, R.drawable.ic_picture_ratio_4x3);
            map.put(RatioOption.RATIO_ONE_TO_ONE, R.drawable.ic_picture_ratio_1x1);
            // 18:9 and 19:9 both map to the same full-screen icon.
            map.put(RatioOption.RATIO_EIGHTEEN_TO_NINE, R.drawable.ic_picture_ratio_full);
            map.put(RatioOption.RATIO_NINETEEN_TO_NINE, R.drawable.ic_picture_ratio_full);
            return Collections.unmodifiableMap(map);
        }

        private static Map buildPortraitIconMap() {
            Map map = new HashMap<>();
            map.put(PortraitOption.PORTRAIT_ON, R.drawable.ic_portrait_on);
            map.put(PortraitOption.PORTRAIT_OFF, R.drawable.ic_portrait_off);
            return Collections.unmodifiableMap(map);
        }

        private static Map buildTimeLapseIconMap() {
            Map map = new HashMap<>();
            map.put(IntervalOption.INTERVAL_1000MS, R.drawable.ic_time_lapse_interval_1000ms);
            map.put(IntervalOption.INTERVAL_3000MS, R.drawable.ic_time_lapse_interval_3000ms);
            map.put(IntervalOption.INTERVAL_5000MS, R.drawable.ic_time_lapse_interval_5000ms);
            return Collections.unmodifiableMap(map);
        }

        public static int getPanoramaIcon(PanoramaOption option) {
            return (int) panoramaIcons.get(option);
        }

        /**
         * Reads the flash option from the capture state; the lookup throws if that option is null
         * or unmapped.
         */
        public static int getFlashIconFromSettings(CaptureState setting) {
            FlashOption option = setting.getFlashOption();
            return (int) flashIcons.get(option);
        }

        public static int getHdrIcon(HdrOption option) {
            return (int) hdrIcons.get(option);
        }

        /**
         * Delegates to getPanoramaIcon, so it has the same missing-key behavior.
         */
        public static int getPanoramaIconFromSettings(CaptureState setting) {
            return getPanoramaIcon(setting.getPanoramaOption());
        }

        public static int getRatioIconFromSettings(CaptureState setting) {
            RatioOption option = setting.getRatioOption();
            return (int) ratioIcons.get(option);
        }

        public static int getTimeLapseIconFromSettings(CaptureState setting) {
            IntervalOption option = setting.getIntervalOption();
            return (int) timeLapseIcons.get(option);
        }

        public static int getRatioIcon(RatioOption option) {
            return (int) ratioIcons.get(option);
        }

        public static int getTimeLapseIcon(IntervalOption option) {
            return (int) timeLapseIcons.get(option);
        }

        public static int getFlashIcon(FlashOption option) {
            return (int) flashIcons.get(option);
        }

        public static int getHdrIconFromSettings(CaptureState setting) {
            return getHdrIcon(setting.getHdrOption());
        }

    }

    /**
     * Log tag passed to DebugLog.
     */
    private static final String TAG = "TopBarLayout";

    /**
     * Package-private button fields, assigned in onFinishInflate and null before it.
     */
    OptionButton settingButton;
    OptionButton hdrButton;
    OptionButton pictureRatioButton;
    CamcorderProfileItem camcorderProfileButton;
    OptionButton timeLapseIntervalButton;
    OptionButton touchThreeAButton;
    OptionButton flashButton;
    OptionButton effectButton;
    OptionButton panoramaControlButton;
    private LinearLayout mainMenuLayout;
    /**
     * The sub menu picked by the last transitToSubMenu that got past the capture check. It stays
     * set after the menu is hidden, so visibility checks read its view visibility rather than its
     * nullness.
     */
    private BaseMenuLayout activeMenu;

    /**
     * Last mode id passed to onOrientationChanged, -1 until the first call; it is replayed to each
     * sub menu when it is inflated so a late-created menu starts in the current orientation.
     */
    private int currentModeId = -1;
    /**
     * Each sub menu stays null until its button type is first passed to transitToSubMenu.
     */
    private HdrMenuLayout hdrMenu = null;
    private PictureRatioMenuLayout pictureRatioMenu = null;
    private CamcorderProfileMenuLayout camcorderProfileMenu = null;
    private TimeLapseIntervalMenuLayout timeLapseIntervalMenu = null;
    private FlashMenuLayout flashMenu = null;
    private EffectMenuAdapter effectMenuAdapter;
    TopBarCallback callback = null;
    /**
     * Starts null, so the first bindCallback with a feature set never counts the setting as
     * unchanged, because Integer.equals(null) is false.
     */
    private Integer lastSettingValue = null; // Setting value seen when the callback last changed.

    /**
     * Listener instances are created once per layout, each holding this layout, and are attached
     * when their sub menu is inflated.
     */
    private HdrMenuLayout.OnHdrClickListener hdrMenuListener = new HdrClickListener(this);
    private PictureRatioMenuLayout.RatioSelectListener pictureRatioMenuListener =
            new PictureRatioClickListener(this);
    private CamcorderProfileMenuLayout.ProfileSelectListener camcorderProfileMenuListener =
            new CamcorderProfileClickListener(this);
    private TimeLapseIntervalMenuLayout.IntervalClickListener timeLapseMenuListener =
            new TimeLapseClickListener(this);
    private FlashMenuLayout.FlashOptionClickListener flashMenuListener =
            new FlashClickListener(this);

    public TopBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Forwards to the callback only when one is bound.
     */
    private void onSubMenuHidden() {
        if (callback != null) {
            callback.onSubMenuHidden();
        }
    }

    /**
     * buttonType selects the menu: 0 HDR, 1 picture ratio, 2 camcorder profile, 3 time lapse
     * interval, 4 flash, 5 effect; any other value throws IllegalArgumentException. While
     * capturing, the call returns early and leaves activeMenu unchanged.
     */
    final void transitToSubMenu(int buttonType) {
        if (CaptureStatus.isCapturing(getCameraAppController())) {
            DebugLog.d(TAG, "Capturing, skip transitToSubMenu");
            return;
        }
        // Cleared before the switch, so an unknown type that throws leaves no active menu behind.
        activeMenu = null;
        switch (buttonType) {
            case 0: // HDR
                if (hdrMenu == null) {
                    // A ViewStub can be inflated only once, so the inflated menu is cached in its
                    // field and later calls skip this block.
                    hdrMenu = (HdrMenuLayout) ((ViewStub) findViewById(R.id.stub_hdr_menu)).inflate();
                    hdrMenu.init();
                    hdrMenu.setLayoutHelper(getLayoutHelper());
                    hdrMenu.setOnHdrClickListener(hdrMenuListener);
                    // Passes the remembered mode id without animation so the new menu matches the
                    // buttons' current orientation.
                    hdrMenu.onOrientationChanged(currentModeId, false);
                }
                activeMenu = hdrMenu;
                break;
            case 1: // picture ratio
                if (pictureRatioMenu == null) {
                    pictureRatioMenu = (PictureRatioMenuLayout) ((ViewStub) findViewById(R.id.stub_pic_ratio_menu))
                            .inflate();
                    pictureRatioMenu.init();
                    pictureRatioMenu.setLayoutHelper(getLayoutHelper());
                    pictureRatioMenu.setOnPicRatioClickListener(pictureRatioMenuListener);
                    pictureRatioMenu.onOrientationChanged(currentModeId, false);
                }
                activeMenu = pictureRatioMenu;
                break;
            case 2: // camcorder profile
                if (camcorderProfileMenu == null) {
                    camcorderProfileMenu = (CamcorderProfileMenuLayout) ((ViewStub) findViewById(
                            R.id.stub_camcorder_profile_menu))
                            .inflate();
                    camcorderProfileMenu.init();
                    camcorderProfileMenu.setLayoutHelper(getLayoutHelper());
                    camcorderProfileMenu.setOnCamcorderProfileClickListener(camcorderProfileMenuListener);
                    camcorderProfileMenu.onOrientationChanged(currentModeId, false);
                }
                activeMenu = camcorderProfileMenu;
                break;
            case 3: // time lapse interval
                if (timeLapseIntervalMenu == null) {
                    timeLapseIntervalMenu = (TimeLapseIntervalMenuLayout) ((ViewStub) findViewById(
                            R.id.stub_time_lapse_interval_menu)).inflate();
                    timeLapseIntervalMenu.init();
                    timeLapseIntervalMenu.setLayoutHelper(getLayoutHelper());
                    timeLapseIntervalMenu.setOnTimeLapseIntervalClickListener(timeLapseMenuListener);
                    timeLapseIntervalMenu.onOrientationChanged(currentModeId, false);
                }
                activeMenu = timeLapseIntervalMenu;
                break;
            case 4: // flash
                if (flashMenu == null) {
                    flashMenu = (FlashMenuLayout) ((ViewStub) findViewById(R.id.stub_flash_menu))
                            .inflate();
                    flashMenu.init();
                    flashMenu.setLayoutHelper(getLayoutHelper());
                    flashMenu.setOnFlashClickListener(flashMenuListener);
                    flashMenu.onOrientationChanged(currentModeId, false);
                }
                activeMenu = flashMenu;
                break;
            case 5: // effect
                // The effect menu is not stub-inflated; it comes from the lazily created adapter.
                activeMenu = getEffectMenuAdapter();
                break;
            default:
                throw new IllegalArgumentException();
        }
        if (activeMenu != null) {
            // Re-applied on every open so the items reflect the current mode and settings, not
            // those from when the menu was built.
            activeMenu.applyMode(getModeInfo(), getSettingGetter());
            int menuItemCount = activeMenu.getMenuItemCount();
            // A menu has to offer at least two items to open. With one item, activeMenu is still
            // set but stays hidden and the main row remains visible.
            if (menuItemCount > 1) {
                showSubMenu();
            } else {
                DebugLog.d(TAG, "Not transit to sub menu "
                        + "since sub menu has no enough items: " + menuItemCount);
            }
        }
    }

    /**
     * Creates the adapter on first call with a null second argument and this layout, then returns
     * that same instance. Several callers go through here, so reaching any of them creates it.
     */
    private synchronized EffectMenuAdapter getEffectMenuAdapter() {
        if (effectMenuAdapter == null) {
            effectMenuAdapter = new EffectMenuAdapter(getContext(),
                    null, this);
        }
        return effectMenuAdapter;
    }

    /**
     * Restores the main row before hiding the active menu, then empties the effect adapter
     * (creating it if needed) and notifies the callback whether or not a menu was active.
     */
    private void hideSubMenu() {
        mainMenuLayout.setVisibility(VISIBLE);
        if (activeMenu != null) {
            activeMenu.setVisibility(GONE);
            if (isAnimated()) {
                activeMenu.animateHide();
            }
        }
        getEffectMenuAdapter().clearItems();
        onSubMenuHidden();
    }

    /**
     * Mirror of hideSubMenu: hides the main row, shows the active menu and always notifies the
     * callback.
     */
    private void showSubMenu() {
        mainMenuLayout.setVisibility(GONE);
        if (activeMenu != null) {
            activeMenu.setVisibility(VISIBLE);
            if (isAnimated()) {
                activeMenu.animateShow();
            }
        }
        notifySubMenuShown();
    }

    private void notifySubMenuShown() {
        if (callback != null) {
            callback.onSubMenuShown();
        }
    }

    /**
     * Refreshes unless forceRefresh is true and the effect menu is the active one. Example: false
     * refreshes; true with the flash menu active refreshes; true with the effect menu active
     * leaves it open.
     */
    public void updateMenus(boolean forceRefresh) {
        if (!forceRefresh || activeMenu != getEffectMenuAdapter()) {
            refresh();
        }
    }

    /**
     * Hides all nine buttons. updateButtonsForMode only ever sets buttons VISIBLE, so this is what
     * clears buttons a previous mode showed.
     */
    @Override
    protected void hideAllButtons() {
        settingButton.setVisibility(GONE);
        hdrButton.setVisibility(GONE);
        pictureRatioButton.setVisibility(GONE);
        camcorderProfileButton.setVisibility(GONE);
        timeLapseIntervalButton.setVisibility(GONE);
        touchThreeAButton.setVisibility(GONE);
        flashButton.setVisibility(GONE);
        effectButton.setVisibility(GONE);
        panoramaControlButton.setVisibility(GONE);
    }

    /**
     * True only when a sub menu has been chosen and its view is currently VISIBLE.
     */
    public boolean isSubMenuVisible() {
        return activeMenu != null && (activeMenu.getVisibility() == VISIBLE);
    }

    public CamcorderProfileItem getCamcorderProfileButton() {
        return camcorderProfileButton;
    }

    public OptionButton getEffectButton() {
        return effectButton;
    }

    public OptionButton getFlashButton() {
        return flashButton;
    }

    public OptionButton getHdrButton() {
        return hdrButton;
    }

    public OptionButton getPanoramaControlButton() {
        return panoramaControlButton;
    }

    public OptionButton getPictureRatioButton() {
        return pictureRatioButton;
    }

    public OptionButton getSettingButton() {
        return settingButton;
    }

    public OptionButton getTimeLapseIntervalButton() {
        return timeLapseIntervalButton;
    }

    public OptionButton getTouchThreeAButton() {
        return touchThreeAButton;
    }

    /**
     * Gives every button one shared ButtonClickListener instance. Needs the button fields, so it
     * must follow onFinishInflate.
     */
    public void init() {
        this.setBackgroundResource(R.color.top_bar_bg_color);
        ButtonClickListener buttonClickListener = new ButtonClickListener(this);
        settingButton.setOnClickListener(buttonClickListener);
        hdrButton.setOnClickListener(buttonClickListener);
        pictureRatioButton.setOnClickListener(buttonClickListener);
        camcorderProfileButton.setOnClickListener(buttonClickListener);
        timeLapseIntervalButton.setOnClickListener(buttonClickListener);
        touchThreeAButton.setOnClickListener(buttonClickListener);
        flashButton.setOnClickListener(buttonClickListener);
        effectButton.setOnClickListener(buttonClickListener);
        panoramaControlButton.setOnClickListener(buttonClickListener);
    }

    /**
     * Resolves the button views from the inflated layout, then disables the bar. setEnabled runs
     * last because the override touches every button field.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        settingButton = (OptionButton) findViewById(R.id.button_setting);
        hdrButton = (OptionButton) findViewById(R.id.button_hdr);
        pictureRatioButton = (OptionButton) findViewById(R.id.button_picture_ratio);
        camcorderProfileButton = (CamcorderProfileItem) findViewById(R.id.button_camcorder_profile);
        timeLapseIntervalButton = (OptionButton) findViewById(R.id.button_time_lapse_interval);
        touchThreeAButton = (OptionButton) findViewById(R.id.button_touch_three_a);
        flashButton = (OptionButton) findViewById(R.id.button_flash);
        effectButton = (OptionButton) findViewById(R.id.button_effect);
        panoramaControlButton = (OptionButton) findViewById(R.id.button_panorama);
        mainMenuLayout = (LinearLayout) findViewById(R.id.top_bar_main_menu);
        setEnabled(false);
    }

    /**
     * Without a layout helper the normal measurement is used. With one, the bar is measured to
     * exactly the preview rectangle and the parent's specs are ignored. Example: a 1080.0 by
     * 1439.7 preview gives exactly 1080 by 1439, because the int cast truncates.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getLayoutHelper() == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            DebugLog.d(TAG, "Layout helper needs to be set first.");
            return;
        }
        RectF previewRect = getLayoutHelper().getPreviewRect();
        super.onMeasure(View.MeasureSpec.makeMeasureSpec((int)previewRect.width(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec((int)previewRect.height(), View.MeasureSpec.EXACTLY));
    }

    /**
     * Only closes an open sub menu; buttons and icons are left as they are.
     */
    public void refresh() {
        if (isSubMenuVisible()) {
            hideSubMenu();
        }
    }

    /**
     * A feature button is enabled only when the bar is enabled and the current mode enables its
     * feature. Example: setEnabled(true) in a mode with HDR disabled leaves hdrButton disabled.
     * The touch 3A button follows the flag alone.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        settingButton.setEnabled(enabled && isFeatureEnabled(getModeInfo(), FeatureId.SHOW_CAMERA_SETTING_FEATURE));
        hdrButton.setEnabled(enabled && isFeatureEnabled(getModeInfo(), FeatureId.HDR_FEATURE));
        pictureRatioButton.setEnabled(enabled && isFeatureEnabled(getModeInfo(), FeatureId.RATIO_FEATURE));
        camcorderProfileButton.setEnabled(enabled && isFeatureEnabled(getModeInfo(), FeatureId.CAMCORDER_PROFILE_FEATURE));
        timeLapseIntervalButton.setEnabled(enabled && isFeatureEnabled(getModeInfo(), FeatureId.TIME_LAPSE_FEATURE));
        flashButton.setEnabled(enabled && isFeatureEnabled(getModeInfo(), FeatureId.FLASH_FEATURE));
        effectButton.setEnabled(enabled && isFeatureEnabled(getModeInfo(), FeatureId.EFFECT_FEATURE));
        panoramaControlButton.setEnabled(enabled && isFeatureEnabled(getModeInfo(), FeatureId.PANORAMA_CONTROL_FEATURE));
        touchThreeAButton.setEnabled(enabled);
    }

    /**
     * Same gating as setEnabled: numbness reaches a feature button only when its feature is
     * enabled in the current mode, and the touch 3A button follows the flag directly.
     */
    @Override
    public void setNumbed(boolean numbed) {
        super.setNumbed(numbed);
        settingButton.setNumbed(numbed && isFeatureEnabled(getModeInfo(), FeatureId.SHOW_CAMERA_SETTING_FEATURE));
        hdrButton.setNumbed(numbed && isFeatureEnabled(getModeInfo(), FeatureId.HDR_FEATURE));
        pictureRatioButton.setNumbed(numbed && isFeatureEnabled(getModeInfo(), FeatureId.RATIO_FEATURE));
        camcorderProfileButton.setNumbed(numbed && isFeatureEnabled(getModeInfo(), FeatureId.CAMCORDER_PROFILE_FEATURE));
        timeLapseIntervalButton.setNumbed(numbed && isFeatureEnabled(getModeInfo(), FeatureId.TIME_LAPSE_FEATURE));
        flashButton.setNumbed(numbed && isFeatureEnabled(getModeInfo(), FeatureId.FLASH_FEATURE));
        effectButton.setNumbed(numbed && isFeatureEnabled(getModeInfo(), FeatureId.EFFECT_FEATURE));
        panoramaControlButton.setNumbed(numbed && isFeatureEnabled(getModeInfo(), FeatureId.PANORAMA_CONTROL_FEATURE));
        touchThreeAButton.setNumbed(numbed);
    }

    /**
     * Same background that init applies.
     */
    public void showBackground() {
        setBackgroundResource(R.color.top_bar_bg_color);
    }
    /**
     * Makes the bar see-through without hiding its buttons.
     */
    public void hideBackground() {
        setBackgroundResource(android.R.color.transparent);
    }

    // Entry points used by the sub menu listeners.
    static void dispatchHdrSelected(TopBarLayout layout, HdrOption option) {
        layout.onHdrChanged(option);
    }

    static void dispatchRatioSelected(TopBarLayout layout, RatioOption option) {
        layout.onRatioChanged(option);
    }

    static void dispatchCamcorderProfileSelected(TopBarLayout layout, ProfileOption option) {
        layout.onCamcorderProfileChanged(option);
    }

    static void dispatchTimeLapseIntervalSelected(TopBarLayout layout, IntervalOption option) {
        layout.onTimeLapseIntervalChanged(option);
    }

    static void dispatchFlashSelected(TopBarLayout layout, FlashOption option) {
        layout.onFlashChanged(option);
    }

    /**
     * Shows a button only when its feature is both supported and available, and then sets its icon
     * from the capture state and its enabled state from the feature set. settingButton gets no
     * icon, panoramaControlButton keeps its enabled state, and touchThreeAButton is not handled
     * here.
     */
    @Override
    protected void updateButtonsForMode(final FeatureSet settings, final CaptureState captureState) {
        if (isFeatureSupported(settings, FeatureId.SHOW_CAMERA_SETTING_FEATURE)
                && settings.getFeature(FeatureId.SHOW_CAMERA_SETTING_FEATURE).isAvailable()) {
            settingButton.setVisibility(VISIBLE);
        }
        if (isFeatureSupported(settings, FeatureId.HDR_FEATURE)
                && settings.getFeature(FeatureId.HDR_FEATURE).isAvailable()) {
            hdrButton.setVisibility(VISIBLE);
            // Throws if the capture state's HDR option has no icon mapping.
            hdrButton.setImageResource(MenuIconMap.getHdrIconFromSettings(captureState));
            hdrButton.setEnabled(isFeatureEnabled(settings, FeatureId.HDR_FEATURE));
        }
        if (isFeatureSupported(settings, FeatureId.RATIO_FEATURE)
                && settings.getFeature(FeatureId.RATIO_FEATURE).isAvailable()) {
            pictureRatioButton.setVisibility(VISIBLE);
            pictureRatioButton.setImageResource(MenuIconMap.getRatioIconFromSettings(captureState));
            pictureRatioButton.setEnabled(isFeatureEnabled(settings, FeatureId.RATIO_FEATURE));
        }
        if (isFeatureSupported(settings, FeatureId.CAMCORDER_PROFILE_FEATURE)
                && settings.getFeature(FeatureId.CAMCORDER_PROFILE_FEATURE).isAvailable()) {
            camcorderProfileButton.setVisibility(VISIBLE);
            // The camcorder item takes the profile option directly rather than a drawable id.
            camcorderProfileButton.setCamcorderProfileOption(captureState.getCamcorderProfileOption());
            camcorderProfileButton.setEnabled(isFeatureEnabled(settings, FeatureId.CAMCORDER_PROFILE_FEATURE));
        }
        if (isFeatureSupported(settings, FeatureId.TIME_LAPSE_FEATURE)
                && settings.getFeature(FeatureId.TIME_LAPSE_FEATURE).isAvailable()) {
            timeLapseIntervalButton.setVisibility(VISIBLE);
            timeLapseIntervalButton.setImageResource(MenuIconMap.getTimeLapseIconFromSettings(captureState));
            timeLapseIntervalButton.setEnabled(isFeatureEnabled(settings, FeatureId.TIME_LAPSE_FEATURE));
        }
        if (isFeatureSupported(settings, FeatureId.FLASH_FEATURE)
                && settings.getFeature(FeatureId.FLASH_FEATURE).isAvailable()) {
            flashButton.setVisibility(VISIBLE);
            flashButton.setImageResource(MenuIconMap.getFlashIconFromSettings(captureState));
            flashButton.setEnabled(isFeatureEnabled(settings, FeatureId.FLASH_FEATURE));
        }
        if (isFeatureSupported(settings, FeatureId.EFFECT_FEATURE)
                && settings.getFeature(FeatureId.EFFECT_FEATURE).isAvailable()) {
            effectButton.setVisibility(VISIBLE);
            effectButton.setEnabled(isFeatureEnabled(settings, FeatureId.EFFECT_FEATURE));
        }
        if (isFeatureSupported(settings, FeatureId.PANORAMA_CONTROL_FEATURE)
                && settings.getFeature(FeatureId.PANORAMA_CONTROL_FEATURE).isAvailable()) {
            panoramaControlButton.setVisibility(VISIBLE);
            panoramaControlButton.setImageResource(MenuIconMap.getPanoramaIconFromSettings(captureState));
        }
    }

    /**
     * Stores the mode id first so menus inflated later can replay it, then forwards to every
     * button and only to the sub menus and adapter that already exist.
     */
    @Override
    public void onOrientationChanged(int modeId, boolean animate) {
        currentModeId = modeId;
        settingButton.onOrientationChanged(modeId, animate);
        hdrButton.onOrientationChanged(modeId, animate);
        pictureRatioButton.onOrientationChanged(modeId, animate);
        camcorderProfileButton.onOrientationChanged(modeId, animate);
        timeLapseIntervalButton.onOrientationChanged(modeId, animate);
        touchThreeAButton.onOrientationChanged(modeId, animate);
        flashButton.onOrientationChanged(modeId, animate);
        effectButton.onOrientationChanged(modeId, animate);
        panoramaControlButton.onOrientationChanged(modeId, animate);
        if (hdrMenu != null) {
            hdrMenu.onOrientationChanged(modeId, animate);
        }
        if (pictureRatioMenu != null) {
            pictureRatioMenu.onOrientationChanged(modeId, animate);
        }
        if (camcorderProfileMenu != null) {
            camcorderProfileMenu.onOrientationChanged(modeId, animate);
        }
        if (timeLapseIntervalMenu != null) {
            timeLapseIntervalMenu.onOrientationChanged(modeId, animate);
        }
        if (flashMenu != null) {
            flashMenu.onOrientationChanged(modeId, animate);
        }
        if (effectMenuAdapter != null) {
            effectMenuAdapter.onOrientationChanged(modeId, animate);
        }
    }

    /**
     * Acts only when a different callback is bound. With no feature set, doRefresh stays true.
     * Otherwise it is true only when the setting value matches the one seen at the previous bind
     * and the mode is AUTO or EFFECT.
     */
    public void bindCallback(TopBarCallback callback, FeatureSet featureSet) {
        if (this.callback != callback) {
            this.callback = callback;
            boolean doRefresh = true;
            if (featureSet != null) {
                // The setting value is read as an Integer, with -1 passed as the default.
                Integer currentSettingValue = (Integer) ValueUtils.getIntOrDefault(featureSet.getSettingState()
                        .getSettingValue(), -1);
                CaptureMode modeId = featureSet.getModeId();
                boolean isSetSettingSame = currentSettingValue.equals(lastSettingValue);
                boolean isModeAutoOrEffect = ModeHelper.isOneOf(
                        modeId, CaptureMode.AUTO_CAPTURE_MODE, CaptureMode.EFFECT_CAPTURE_MODE);

                // Recorded whatever the outcome, so the next bind compares against this value.
                // Example: 3 then 3 in AUTO mode gives doRefresh true, which keeps an open effect
                // menu; 3 then 4 refreshes.
                lastSettingValue = currentSettingValue;
                doRefresh = isSetSettingSame && isModeAutoOrEffect;
            }
            updateMenus(doRefresh);
        }
    }

    /**
     * Fills the effect adapter with the two listeners, creating the adapter first if it does not
     * exist.
     */
    public void setEffectListeners(EffectTextureView.EffectTextureAvailableListener textureAvailableListener,
                                   EffectBar.EffectSelectionListener effectSelectionListener) {
        getEffectMenuAdapter().populate(textureAvailableListener, effectSelectionListener);
    }

    /**
     * Any preview touch closes an open sub menu; the event itself is not consumed here.
     */
    @Override
    public void onPreviewTouched(MotionEvent event) {
        if (isSubMenuVisible()) {
            hideSubMenu();
        }
    }

    /**
     * Hides the menu before notifying the callback, then sets the icon from the chosen option
     * instead of rereading capture state. The other onXChanged handlers follow the same order.
     */
    private void onHdrChanged(HdrOption option) {
        hideSubMenu();
        if (callback != null) {
            callback.onHdrSelected(option);
        }
        hdrButton.setImageResource(MenuIconMap.getHdrIcon(option));

    }

    private void onRatioChanged(RatioOption option) {
        hideSubMenu();
        if (callback != null) {
            callback.onRatioSelected(option);
        }
        pictureRatioButton.setImageResource(MenuIconMap.getRatioIcon(option));
    }

    private void onCamcorderProfileChanged(ProfileOption option) {
        hideSubMenu();
        if (callback != null) {
            callback.onCamcorderProfileSelected(option);
        }
        // The camcorder item is updated with the option itself instead of an icon lookup.
        camcorderProfileButton.setCamcorderProfileOption(option);
    }

    private void onTimeLapseIntervalChanged(IntervalOption intervalOption) {
        hideSubMenu();
        if (callback != null) {
            callback.onTimeLapseIntervalSelected(intervalOption);
        }
        timeLapseIntervalButton.setImageResource(MenuIconMap.getTimeLapseIcon(intervalOption));
    }

    private void onFlashChanged(FlashOption option) {
        hideSubMenu();
        if (callback != null) {
            callback.onFlashSelected(option);
        }
        flashButton.setImageResource(MenuIconMap.getFlashIcon(option));
    }

    /**
     * Claims every touch that reaches the bar, including touches on empty space between buttons,
     * so they are not passed to views behind it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

}
