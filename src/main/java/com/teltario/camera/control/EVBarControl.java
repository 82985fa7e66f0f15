/*
 * Manages a slider bar panel held in the main layout. Closing hides the panel and clears the focus
 * of the focused option button. onDispatch detaches the slider's listener, empties the panel and
 * takes it out of the main layout. Orientation changes pass to the panel and to each direct child
 * that accepts them. The protected fields are filled outside this class, and each method tolerates
 * a null panel.
 */
package com.teltario.camera.control;

import android.view.View;

import com.teltario.camera.component.BarRelativeLayout;
import com.teltario.camera.component.ComponentCallback;
import com.teltario.camera.component.MainLayout;
import com.teltario.camera.component.OptionButton;
import com.teltario.camera.component.SliderBar;
import com.teltario.camera.util.Utility;

public class EVBarControl implements ComponentCallback, ControlLifecycle {
    protected BarRelativeLayout menuLayout;
    protected SliderBar sliderBar;
    protected MainLayout mainLayout;
    protected View focusedView;

    @Override
    public void closeControl() {
        if (focusedView != null && focusedView instanceof OptionButton) {
            ((OptionButton) focusedView).setFocused(false);
        }
        if (menuLayout != null) {
            menuLayout.setVisibility(View.GONE);
        }
        focusedView = null;
    }

    /**
     * Requires mainLayout to be set whenever menuLayout is; removeViewInLayout takes the panel out
     * without requesting a new layout pass.
     */
    @Override
    public void onDispatch() {
        if (menuLayout != null) {
            if (sliderBar != null) {
                sliderBar.setMenuControlListener(null);
            }
            menuLayout.setVisibility(View.GONE);
            Utility.removeChildViews(menuLayout);
            mainLayout.removeViewInLayout(menuLayout);
        }
        menuLayout = null;
    }

    @Override
    public void onOrientationChange(int orientation) {
        if (menuLayout != null) {
            menuLayout.onOrientationChange(orientation);
        }
        if (menuLayout != null) {
            int count = menuLayout.getChildCount();
            for (int i = 0; i < count; i++) {
                View view = menuLayout.getChildAt(i);
                if (view instanceof ComponentCallback) {
                    ((ComponentCallback) view).onOrientationChange(orientation);
                }
            }
        }
    }

    @Override
    public void onScreenSizeChange(int widthSpecSize, int heightSpecSize) {
    }
}
