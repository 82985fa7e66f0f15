/*
 * Drives the beauty settings panel: a menu that slides between collapsed and expanded, a button
 * strip, an arc control and a catalog, all found by id after inflation. bindMode has to run before
 * the menu is used: it initializes the three children, attaches handlers and sets the mode icon.
 * Only if every child succeeds does it offset the menu and register a global-layout listener.
 * Show, hide and reset park the menu collapsed at a translation equal to its height, and the
 * animated expand and collapse pass that height and zero to the slide helpers. Events go out
 * through one optional BeautySettingListener, and each relay does nothing when none is set.
 */
package com.teltario.camera2.widget.beauty;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import camera.app.core.CameraAppController;
import camera.app.core.feature.BeautifyFeature;
import camera.app.core.feature.BeautyFeatures;
import camera.app.core.feature.EyeFeature;
import camera.app.core.feature.FilterFeature;
import camera.app.core.feature.ModeKeys;
import camera.app.core.feature.RuddyFeature;
import camera.app.core.feature.SkinFeature;
import camera.app.core.feature.SlenderFeature;
import camera.app.core.capability.FeatureSet;
import camera.app.core.state.CaptureState;
import camera.app.core.util.DebugLog;
import camera.app.core.util.ViewUtils;

import com.teltario.camera.R;
import com.teltario.camera2.widget.BaseLinearLayout;
import com.teltario.camera2.widget.BaseRelativeLayout;
import com.teltario.camera2.widget.LayoutHelper;
import com.teltario.camera2.widget.OrientationListener;

public class BeautySettingLayout extends BaseRelativeLayout implements OrientationListener {
    private BeautyExtraButtonLayout extraButtonLayout;
    private BaseLinearLayout menuLayout;
    private BeautyArcLayout arcLayout;
    private BeautyCatalogLayout catalogLayout;

    /**
     * Set by bindMode only when all three children report success, and cleared again by clear().
     */
    boolean mInitialized = false;
    /**
     * Written only through setMenuExpanded; binding, clearing, collapsing and reset return it to
     * false, and only expandMenuAnimated sets it true.
     */
    boolean menuExpanded = false;
    /**
     * True when initMenuOffset met a zero menu height and so left the off-screen translation
     * unapplied; false once that translation has been set.
     */
    boolean menuNeedsOffset = false;
    private LayoutHelper layoutHelper = null;
    private BeautySettingListener beautySettingListener = null;
    /**
     * These three handlers are created once in the constructor, each holding this layout. bindMode
     * attaches the button and catalog ones to their children and the layout one to the view tree
     * observer, and clear() detaches the button and catalog ones.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
    private BeautyExtraButtonLayout.ButtonClickListener extraButtonListener;
    private BeautyCatalogLayout.CatalogListener catalogListener;
    private CameraAppController cameraAppController;

    public interface BeautySettingListener {
        void onMenuExpanded();
        void onMenuCollapsed();
        void onMenuAnimationEnd();
        void onItemTextChanged(String item);
        void onYellowTingeChanged(BeautyFeatures.YellowTingeState state, String item);
        void onFilterSelected(ModeKeys.ModeOption option);
        void onSkinChanged(SkinFeature.SkinOption option);
        void onFilterChanged(FilterFeature.FilterOption option);
        void onSlenderChanged(SlenderFeature.SlenderOption option);
        void onRuddyChanged(RuddyFeature.RuddyOption option);
        void onEyeChanged(EyeFeature.EyeOption option);
    }

    public BeautySettingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        globalLayoutListener = new GlobalLayoutHandler(this);
        extraButtonListener = new ButtonClickHandler(this);
        catalogListener = new CatalogHandler(this);
    }

    private void notifyMenuCollapsed() {
        if (this.beautySettingListener != null)
            this.beautySettingListener.onMenuCollapsed();
    }

    private void notifyMenuExpanded() {
        if (this.beautySettingListener != null)
            this.beautySettingListener.onMenuExpanded();
    }

    /**
     * Hides the yellow-tinge control and suspends the button strip, then passes 0 and the menu
     * height to slideOut, the reverse of expandMenuAnimated; reset() parks the menu at that same
     * height offset. The flag and the listener call both happen when the slide starts, not when it
     * ends.
     */
    final void collapseMenuAnimated() {
        extraButtonLayout.hideYellowTinge();
        ViewUtils.suspend(extraButtonLayout);

        setMenuExpanded(false);
        int menuHeight = menuLayout.getHeight();
        checkMenuHeight(menuHeight);
        ViewUtils.slideOut(menuLayout, 0, menuHeight);
        notifyMenuCollapsed();
    }

    /**
     * Mirror of collapseMenuAnimated: the button strip is resumed before the slide, and listeners
     * hear onMenuExpanded as the animation begins.
     */
    final void expandMenuAnimated() {
        extraButtonLayout.showYellowTinge();
        ViewUtils.resume(extraButtonLayout);

        setMenuExpanded(true);
        int menuHeight = menuLayout.getHeight();
        checkMenuHeight(menuHeight);
        ViewUtils.slideIn(menuLayout, menuHeight, 0);
        notifyMenuExpanded();
    }

    final void initMenuOffset() {
        // A zero height means the menu has not been laid out yet.
        final int menuLayoutHeight = menuLayout.getHeight();
        // With no height yet, only menuNeedsOffset records the pending work. Otherwise the menu is
        // moved down by its full height, so a 240 px menu sits at translation 240, the same
        // collapsed position reset() uses.
        if (menuLayoutHeight == 0) {
            menuNeedsOffset = true;
        } else {
            menuNeedsOffset = false;
            menuLayout.setTranslationY(menuLayoutHeight);
        }
    }

    private void forwardColorOption(RuddyFeature.RuddyOption option) {
        if (this.beautySettingListener != null)
            this.beautySettingListener.onRuddyChanged(option);
    }

    /**
     * Only logs a warning; callers carry on with the zero height, so the menu gets no offset.
     */
    private void checkMenuHeight(int menuHeight) {
        if (menuHeight == 0) {
            DebugLog.w("BeautySettingLayout", "The height of mMenuLayout should be initialized before using it.");
        }
    }

    /**
     * Like the other notify methods, a package-level relay to the outer listener that does nothing
     * when none is set.
     */
    final void notifyItemTextChanged(String value) {
        if (this.beautySettingListener != null)
            this.beautySettingListener.onItemTextChanged(value);
    }

    /**
     * Restores the button strip to visible and opaque, marks the menu collapsed and parks it at a
     * translation equal to its height, then makes this layout opaque again. This layout's own
     * visibility is left to show() and hide().
     */
    private void reset() {
        extraButtonLayout.setVisibility(View.VISIBLE);
        extraButtonLayout.setAlpha(1.0f);

        setMenuExpanded(false);
        int menuHeight = menuLayout.getHeight();
        checkMenuHeight(menuHeight);
        menuLayout.setTranslationY(menuHeight);

        setAlpha(1.0f);
    }

    private void setMenuExpanded(boolean expanded) {
        this.menuExpanded = expanded;
    }

    final void notifyMenuAnimationEnd() {
        if (this.beautySettingListener != null)
            this.beautySettingListener.onMenuAnimationEnd();
    }

    public void collapseMenu() {
        collapseMenuAnimated();
    }

    /**
     * Counterpart of showMenu: resets the panel and resumes this view where showMenu suspends it.
     */
    public void resetState() {
        reset();
        ViewUtils.resume(this);
    }

    /**
     * show() already resets, so the panel appears collapsed before this view is suspended.
     */
    public void showMenu() {
        show();

        ViewUtils.suspend(this);
    }

    public boolean isMenuExpanded() {
        return menuExpanded;
    }

    /**
     * Detaches the children's listeners and clears their state; mInitialized stays false until the
     * next successful bindMode.
     */
    public void clear() {
        extraButtonLayout.clear();
        extraButtonLayout.setOnButtonClickListener(null);
        catalogLayout.clear();
        catalogLayout.setBeautyCatalogListener(null);
        arcLayout.clear();
        setMenuExpanded(false);
        mInitialized = false;
    }

    /**
     * Hides first and resets afterwards, the reverse of show(), so the repositioning happens while
     * the view is gone.
     */
    public void hide() {
        setVisibility(GONE);
        reset();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Children are found by id once after inflation. Apart from the null check in
        // setLayoutHelper, the other methods use these fields directly and need inflation to have
        // finished.
        extraButtonLayout = (BeautyExtraButtonLayout) findViewById(R.id.beauty_extra_button_layout);
        menuLayout = (BaseLinearLayout) findViewById(R.id.beauty_menu_layout);
        arcLayout = (BeautyArcLayout) findViewById(R.id.beauty_arc_layout);
        catalogLayout = (BeautyCatalogLayout) findViewById(R.id.beauty_catalog_layout);
    }

    public void setBeautySettingListener(BeautySettingListener listener) {
        this.beautySettingListener = listener;
    }

    public void setCameraAppController(CameraAppController appController) {
        // Compares by reference, so passing the same controller again does not reach the catalog a
        // second time.
        if (appController != this.cameraAppController) {
            this.cameraAppController = appController;
            catalogLayout.setCameraAppController(appController);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Propagated to the button strip, arc and catalog, but not to menuLayout.
        super.setEnabled(enabled);

        extraButtonLayout.setEnabled(enabled);
        arcLayout.setEnabled(enabled);
        catalogLayout.setEnabled(enabled);
    }

    public void setLayoutHelper(LayoutHelper helper) {
        // Same reference check as setCameraAppController. The helper is stored even when the
        // catalog has not been found yet, and in that case it is not forwarded.
        if (layoutHelper != helper) {
            layoutHelper = helper;
            if (catalogLayout != null) {
                catalogLayout.setLayoutHelper(helper);
            }
        }
    }

    @Override
    public void setNumbed(boolean numbed) {
        super.setNumbed(numbed);

        extraButtonLayout.setNumbed(numbed);
        arcLayout.setNumbed(numbed);
        catalogLayout.setNumbed(numbed);
    }

    public void show() {
        reset();
        setVisibility(VISIBLE);
    }

    final void notifyOptionText(BeautyFeatures.YellowTingeState type, String value) {
        if (this.beautySettingListener != null)
            this.beautySettingListener.onYellowTingeChanged(type, value);
    }

    final void notifyFilterSelected(ModeKeys.ModeOption option) {
        if (this.beautySettingListener != null)
            this.beautySettingListener.onFilterSelected(option);
    }

    public void bindMode(FeatureSet featureSet, CaptureState config) {
        // The arc is initialized before the catalog, which takes it as an argument. Listeners are
        // attached whatever the results, but the menu offset and the global-layout listener wait
        // for all three: arc true, catalog true and buttons false leaves mInitialized false and
        // the menu untranslated.
        boolean isArcLayoutInitialized = arcLayout.init();

        boolean isCatalogLayoutInitialized = catalogLayout.initialize(featureSet, config, arcLayout);
        catalogLayout.setBeautyCatalogListener(catalogListener);

        boolean isExtraButtonLayoutInitialized = extraButtonLayout.bindState(featureSet, config);
        extraButtonLayout.setOnButtonClickListener(extraButtonListener);

        BeautifyFeature.BeautifyMode beautyMode = config.getBeautifyMode();
        // The settings button icon follows the mode in the capture state; applyModeIcon changes it
        // later for a new mode.
        extraButtonLayout.setSettingButtonIcon(BeautyModeItemLayout.getIconRes(beautyMode));

        setMenuExpanded(false);
        mInitialized = isArcLayoutInitialized && isCatalogLayoutInitialized && isExtraButtonLayoutInitialized;

        if (mInitialized) {
            initMenuOffset();
            getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        }
    }

    public void applyColorOption(RuddyFeature.RuddyOption option) {
        catalogLayout.setEyeOption(option);
    }

    private void forwardColorOption(SkinFeature.SkinOption option) {
        if (this.beautySettingListener != null)
            this.beautySettingListener.onSkinChanged(option);
    }
    public void applyColorOption(FilterFeature.FilterOption option) {
        catalogLayout.setEyeOption(option);
    }

    public void applyColorOption(SkinFeature.SkinOption option) {
        catalogLayout.setEyeOption(option);
    }

    private void forwardColorOption(EyeFeature.EyeOption option) {
        if (this.beautySettingListener != null)
            this.beautySettingListener.onEyeChanged(option);
    }
    public void applyColorOption(EyeFeature.EyeOption option) {
        catalogLayout.setEyeOption(option);
    }

    private void forwardColorOption(SlenderFeature.SlenderOption option) {
        if (this.beautySettingListener != null)
            this.beautySettingListener.onSlenderChanged(option);
    }

    private void forwardColorOption(FilterFeature.FilterOption option) {
        if (this.beautySettingListener != null)
            this.beautySettingListener.onFilterChanged(option);
    }

    public void applyColorOption(SlenderFeature.SlenderOption option) {
        catalogLayout.setEyeOption(option);
    }

    public void applyModeIcon(BeautifyFeature.BeautifyMode mode){
        // Keeps the catalog's mode and the settings button icon in step.
        catalogLayout.setBeautyMode(mode);
        extraButtonLayout.setSettingButtonIcon(BeautyModeItemLayout.getIconRes(mode));
    }

    @Override
    public void onOrientationChanged(int degree, boolean isAnimation){
        // Rotation reaches only the button strip and the catalog; the arc and menu are not rotated
        // here.
        extraButtonLayout.setItemState(degree, isAnimation);
        catalogLayout.setOrientation(degree, isAnimation);
    }
}
