/*
 * Adds an effect list menu to the still bar, opened from the extra setting button with the model's
 * effects for the current menu type. showEffectMenu closes the other menus, reuses or builds the
 * list, and registers for the bar's layout callback. onLayoutDone then shifts the extra button
 * beside the open list, and closeMenu undoes that shift. When opened with animation, the menu
 * closes itself after a delay, and touches, menu callbacks and dispatch cancel that timer. Hint
 * text can be shown plainly, or with a one-time fade in and out on an optionally transparent
 * background.
 */
package com.teltario.camera.view.bar;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;
import com.teltario.camera.component.BarRelativeLayout;
import com.teltario.camera.component.Item;
import com.teltario.camera.component.OptionTextButton;
import com.teltario.camera.control.IMenuControl;
import com.teltario.camera.control.ListEffectMenuControl;
import com.teltario.camera.view.CameraBaseView;
import com.teltario.camera.view.CameraEffectView;
import com.teltario.miniviewer.R;

import java.util.ArrayList;

public class EffectView extends StillView implements BarRelativeLayout.Callback {
    /**
     * Null until first shown; it is rebuilt whenever its control is gone.
     */
    protected ListEffectMenuControl mEffectMenu = null;
    /**
     * Auto-close task posted 1500 ms after showEffectMenu(true). It closes the list and reports
     * the popup closed on the extra setting button, unless a touch, menu callback or dispatch
     * removes it first.
     */
    protected Runnable mEffectMenuTimerRunnable = new Runnable() {
        @Override
        public void run() {
            if (mEffectMenu != null) {
                mEffectMenu.closeControl();
            }

            onMenuControlPopup(false, mExtraSettingButton);
        }
    };
    /**
     * Fade set for the hint text, built once by setHintTextButtonAnimation and reused afterwards.
     */
    private AnimationSet mAnimation;

    public EffectView(CameraBaseView view) {

        super(view);
    }
    @Override
    public void onInit(LeftMenu app) {
        super.onInit(app);

        // The hint text view is prepared only when a root view exists.
        if (mRootView != null) {
            onInitPrepareHintTextView(mApp);
        }
    }

    @Override
    public void updateHintTextView(String string) {
        // The plain variant passes no animation and keeps the normal background.
        updateHintTextView(string, null, false);
    }

    public void updateHintTextView(String string, boolean transBackground) {
        // Builds the shared fade on first use, then shows the text with it.
        setHintTextButtonAnimation(mHintTextView);
        updateHintTextView(string, getHintTextViewAnimation(), transBackground);
    }

    protected void updateHintTextView(String string, Animation animation, boolean transBackground) {
        if (mHintTextView != null) {
            if (transBackground) {
                mHintTextView.setCustomBackgroundColor(Color.TRANSPARENT);
            } else {
                mHintTextView.resetBackgroundColor();
            }
            // The old text is cleared before the parent applies the new string and animation.
            mHintTextView.setText("");
        }
        super.updateHintTextView(string, animation);
    }

    @Override
    public boolean isMenuPopup() {
        boolean popupLeftMenu = super.isMenuPopup();
        // The menu counts as open if the parent's menu is open or the effect list is visible; the
        // non-short-circuit OR evaluates both sides.
        return popupLeftMenu
                | (mEffectMenu != null && mEffectMenu.getVisibility() == View.VISIBLE);
    }

    @Override
    public void closeMenu() {
        super.closeMenu();
            // With a live control, the list is only closed and reported closed. Without one, it is
            // released and dropped, so the next show builds a new list. In both cases the margin
            // shift from onLayoutDone is undone.
            if (mEffectMenu != null) {
            if (mEffectMenu.getControl() != null) {
                mEffectMenu.closeControl();
                onMenuControlPopup(false, null);
            } else {
                releaseMenu(mEffectMenu);
                mEffectMenu = null;
            }
            if (mExtraSettingButton != null) {
                mExtraSettingButton.resetMargin();
                mExtraSettingButton.requestLayout();
            }
        }
    }

    @Override
    public void setEnabled(boolean enable) {
        super.setEnabled(enable);

        // The extra setting button follows the bar's enabled state.
        if (mExtraSettingButton != null) {
            mExtraSettingButton.setEnabled(enable);
        }
    }

    @Override
    protected void prepareExtraSettingButton() {
        super.prepareExtraSettingButton();

        if (mExtraSettingButton != null) {
            mExtraSettingButton.setImageResource(R.drawable.btn_effect);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        CameraModel model = mView.getModel();
        switch (id) {
            // A click on the extra button opens the effect list in the right bar zone, using the
            // model's effects for its current menu type.
            case com.teltario.commonui.R.id.button_extra_setting: {
                showEffectMenu(true, view, model.getEffectForMenu(model.getMenuType()),
                        com.teltario.commonui.R.string.title_still_effect, false, null);

            }
                break;

            default:
                super.onClick(view);
                break;
        }
    }

    @Override
    protected boolean isExtraSettingButtonEnabled() {

        // The extra setting button is enabled for every effect view.
        return true;
    }

    public void showEffectMenu(boolean onRightMenu, View animationView, Object[] menuItemList,
            int[] titleItemList, boolean enableSubMenu, Object customItemParam) {

        // Every other menu is closed first; the effect list itself is exempt, so an open list can
        // be refilled in place.
        ArrayList<IMenuControl> exceptionList = new ArrayList<IMenuControl>(1);
        exceptionList.add(mEffectMenu);
        closeAllMenu(exceptionList);

        View parentView = (onRightMenu) ? mRightBarZone : mLeftBarZone;

        // An existing list is reused only while its control is alive.
        if (mEffectMenu == null || mEffectMenu.getControl() == null) {
            mEffectMenu = new ListEffectMenuControl(mView.getController().getApp());
        }
        // setContent decides whether the list can be shown. On true, the list gets its extra
        // items, sends item callbacks to the left menu, matches the device orientation and opens.
        // On false, it is closed and the popup is reported closed.
        if (mEffectMenu.setContent(parentView, onRightMenu, animationView,
                CameraModel.getParam(), menuItemList, titleItemList, enableSubMenu,
                customItemParam)) {
            appendMoreItem(mEffectMenu);
            mEffectMenu.setMenuControlListener(mLeftMenu);
            mEffectMenu.onOrientationChange(CameraAppController.getDeviceOrientation());

            mEffectMenu.showControl();
            onMenuControlPopup(true, animationView);

            // Registering for layout callbacks lets onLayoutDone shift the extra button once the
            // list bar has its size.
            BarRelativeLayout barControl = (BarRelativeLayout) mEffectMenu.getControl();
            barControl.setCallback(this);
        } else {
            mEffectMenu.closeControl();
            onMenuControlPopup(false, animationView);
        }
    }

    /**
     * Wraps a single item and title into one-element arrays for the array overload.
     */
    void showEffectMenu(boolean onRightMenu, View animationView, Object menuItem,
            int titleString, boolean enableSubMenu, Object customItemParam) {
        int[] tmpTitle = {
            titleString
        };
        Object[] tmpItem = {
            menuItem
        };
        showEffectMenu(onRightMenu, animationView, tmpItem, tmpTitle, enableSubMenu,
                customItemParam);
    }

    /**
     * With isAnimation, the list closes itself after 1500 ms unless something removes the timer
     * first.
     */
    public void showEffectMenu(boolean isAnimation) {
        if (mView != null) {
            CameraModel model = mView.getModel();
            showEffectMenu(true, mExtraSettingButton, model.getEffectForMenu(model.getMenuType()),
                    com.teltario.commonui.R.string.title_still_effect, false, null);
            if (isAnimation && mTimerHandler != null) {
                mTimerHandler.postDelayed(mEffectMenuTimerRunnable, 1500);
            }
        }
    }

    @Override
    protected void showCorrespondingSettingMenu(View view) {
        super.showCorrespondingSettingMenu(view);

        int id = view.getId();
        CameraModel model = mView.getModel();

        // On this path the list opens in the left bar zone, unlike the click path, which uses the
        // right one.
        if (id == com.teltario.commonui.R.id.button_extra_setting) {
            showEffectMenu(false, view, model.getEffectForMenu(model.getMenuType()),
                    com.teltario.commonui.R.string.title_still_effect, false, null);
        }
    }

    @Override
    protected void setVisibility(int visibility, boolean refreshScene) {
        super.setVisibility(visibility, refreshScene);
        if (mExtraSettingButton != null)
            mExtraSettingButton.setVisibility(visibility);
        // Hiding the bar in any way (INVISIBLE or GONE) also closes an open effect list.
        if (visibility != View.VISIBLE && mEffectMenu != null) {
            mEffectMenu.closeControl();
        }
    }

    @Override
    public void hideCameraTopModeBtn(View source) {
        // The extra button is hidden only while no effect list exists.
        if (mExtraSettingButton != null && mEffectMenu == null)
            mExtraSettingButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void closeAllMenu(ArrayList<IMenuControl> exceptionList) {
        super.closeAllMenu(exceptionList);

        // The list is kept only when it is the same non-null instance as an entry in the exception
        // list; a null or empty list leads to its release. The field itself is not cleared here.
        boolean match = false;
        if (exceptionList != null && exceptionList.size() > 0) {
            for (IMenuControl control : exceptionList) {
                match |= (control != null && mEffectMenu == control);
            }
        }

        if (!match) {
            releaseMenu(mEffectMenu);
        }
    }

    @Override
    protected void releaseMenu() {
        super.releaseMenu();
        // Unlike closeAllMenu, this also drops the reference, so the next show builds a new list.
        releaseMenu(mEffectMenu);

        mEffectMenu = null;
    }

    @Override
    public void onOrientationChange(int newOrientation) {
        super.onOrientationChange(newOrientation);

        if (mEffectMenu != null)
            mEffectMenu.onOrientationChange(newOrientation);
    }

    @Override
    public void onLayoutDone(BarRelativeLayout barRelativeLayout, boolean changed, int l, int t,
            int r, int b) {
        // Reacts only to layout of the effect list's own bar, matched by view id. The extra button
        // gets a shift of the bar width plus a padding dimension as its third margin; for example,
        // l 1500, r 1800 and 24 px padding give 324.
        if (mEffectMenu != null
                && (mEffectMenu.getControl() != null && mEffectMenu.getControl().getId() == barRelativeLayout
                        .getId())) {
            if (mExtraSettingButton != null) {
                int w = r - l;
                w += (int) mApp.getResources().getDimension(
                        com.teltario.commonui.R.dimen.gallery_animation_view_right_padding);
                mExtraSettingButton.setShiftMargin(0, 0, w, 0);
                mExtraSettingButton.requestLayout();
            }
        }
    }

    @Override
    public void onTouch(MotionEvent event) {
        if(mView != null) {
            // Assumes the owning view is a CameraEffectView; it is told the menu was touched.
            CameraEffectView cameraEffectView = (CameraEffectView) mView;
            cameraEffectView.isMenuTouched(true);
        }
        if (mTimerHandler != null) {
            // Any touch cancels the pending auto-close.
            mTimerHandler.removeCallbacks(mEffectMenuTimerRunnable);
        }
    }

    @Override
    public void onMenuControlPopup(boolean openPopup, View animationView) {

        super.onMenuControlPopup(openPopup, animationView);

        // Opening or closing a popup also cancels the auto-close, including the close performed by
        // the timer task itself.
        if (mTimerHandler != null) {
            mTimerHandler.removeCallbacks(mEffectMenuTimerRunnable);
        }
    }

    @Override
    public void onMenuItemClicked(IMenuControl menuControl, Item item,
            int menuType, long touchingValue, Object oldStatus) {
        super.onMenuItemClicked(menuControl, item, menuType, touchingValue, oldStatus);
        // Item clicks and slider events below keep the list open by removing the pending timer.
        if (mTimerHandler != null) {
            mTimerHandler.removeCallbacks(mEffectMenuTimerRunnable);
        }
    }

    @Override
    public void onMenuSlider(IMenuControl menuControl, int menuType, int itemPosition,
            float value) {
        super.onMenuSlider(menuControl, menuType, itemPosition, value);
        if (mTimerHandler != null) {
            mTimerHandler.removeCallbacks(mEffectMenuTimerRunnable);
        }
    }

    @Override
    public void onMenuSliding(IMenuControl menuControl, int menuType, int itemPosition,
            float value) {
        super.onMenuSliding(menuControl, menuType, itemPosition, value);
        if (mTimerHandler != null) {
            mTimerHandler.removeCallbacks(mEffectMenuTimerRunnable);
        }
    }

    @Override
    protected Animation getHintTextViewAnimation() {
        return mAnimation;
    }

    private void setHintTextButtonAnimation(final OptionTextButton button) {
        if(button != null && mAnimation == null) {
            // Fade in over 250 ms, starting slowly and speeding up.
            Animation FadeInAnimation = new AlphaAnimation(0, 1);
            FadeInAnimation.setInterpolator(new AccelerateInterpolator());
            FadeInAnimation.setDuration(250);

            // Fade out starts at 500 ms and lasts 500 ms, so the text is fully shown from 250 to
            // 500 ms and gone at 1000 ms.
            Animation FadeOutAnimation = new AlphaAnimation(1, 0);
            FadeOutAnimation.setInterpolator(new AccelerateInterpolator());
            FadeOutAnimation.setStartOffset(500);
            FadeOutAnimation.setDuration(500);

            // false means each fade keeps its own interpolator instead of sharing one from the
            // set.
            mAnimation = new AnimationSet(false);
            mAnimation.addAnimation(FadeInAnimation);
            mAnimation.addAnimation(FadeOutAnimation);
            // The listener shows the button when the set starts and removes it from layout (GONE)
            // when it ends.
            mAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    button.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    button.setVisibility(View.GONE);
                }
            });
            button.setAnimation(mAnimation);
        }
    }

    @Override
    public void onDispatch(boolean manualDispatch) {
        // Cancel the auto-close before dispatch so it cannot run against a dispatched view.
        if (mTimerHandler != null) {
            mTimerHandler.removeCallbacks(mEffectMenuTimerRunnable);
        }
        super.onDispatch(manualDispatch);
    }
}
