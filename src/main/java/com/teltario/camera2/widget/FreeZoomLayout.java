/*
 * Screen overlay for free zoom: a movable target square with a one-time tutorial label, a setting
 * button, a speed indicator and the FreeZoomBarLayout. selectSetting and deselectSetting show or
 * hide the bar and report to FreeZoomLayoutListener. A click on the setting button reports an
 * effective click, hides the bar and clears the indicator. updateSpeedIndicator turns a drag ratio
 * into a level and posts speedIndicatorUpdater only when the level changes. The last orientation
 * is kept so the tutorial label sits on the matching side of the square, and init must follow
 * onFinishInflate to wire the bar and the button.
 */
package com.teltario.camera2.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltario.camera.R;
import com.teltario.camera2.widget.bubbletip.BubbleTip;

public class FreeZoomLayout extends BaseRelativeLayout implements OrientationListener {
    public interface FreeZoomLayoutListener {
        void onEffectiveClicked();

        void onSettingDeselected();

        void onSettingSelected();

        void onSpeedChanged(int speedLevel);
    }

    FreeZoomBarLayout zoomBar;
    private BaseImageView targetSquare;
    private OptionButton settingButton;
    private RotateLayout speedIndicatorRoot;
    private TextView speedIndicatorText;
    private RotateLayout tutorialTextRoot;
    private TextView tutorialText;
    FreeZoomLayoutListener listener;
    /**
     * True means the tutorial label shows on the next showTargetSquare; that call clears it and
     * deselectSetting sets it again.
     */
    private boolean tutorialShown = true;
    private EffectiveButtonClickListener effectiveClickListener = null;
    /**
     * Last level shown, from -3 to 3; 0 is the starting and reset value.
     */
    int currentSpeedLevel = 0;
    /**
     * Bound to the looper of the thread that constructs the view, so the posted updater runs on
     * that thread.
     */
    Handler handler = new Handler();
    private int orientation;
    Runnable speedIndicatorUpdater = new SpeedIndicatorUpdater(this);
    private FreeZoomBarLayout.FreeZoomBarDragListener dragListener = new FreeZoomBarDragAdapter(this);
    /**
     * The layout listener must already be set, since it is called without a null check.
     */
    private View.OnClickListener clickListener = view -> {
        notifyEffectiveClick(view, BubbleTip.TipPosition.UNDEFINED);
        listener.onEffectiveClicked();
        hideZoomBar();
        resetSpeedIndicator();
    };

    public FreeZoomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Places the label a distance d past the square, where d is half the square's width plus half
     * the label's height plus a margin. Example: width 100, label 40 and margin 10 give d 80. At 0
     * degrees the label sits 80 px above the square, at 90 to its left, at 180 below and at 270 to
     * its right. Any other angle is handled like 0.
     */
    private void updateTutorialPosition() {
        int x = 0;
        int y = targetSquare.getWidth() / 2 +
                tutorialText.getHeight() / 2 +
                (int) getContext().getResources().getDimension(R.dimen.free_zoom_target_square_tutorial_margin);
        switch (orientation) {
            case 90:
                x = -y;
                y = 0;
                break;
            case 180:
                x = 0;
                break;
            case 270:
                x = y;
                y = 0;
                break;
            default:
                y = -y;
                break;
        }
        // The square's translations are truncated to whole pixels before the offset is added.
        tutorialTextRoot.setTranslationX((int) targetSquare.getTranslationX() + x);
        tutorialTextRoot.setTranslationY((int) targetSquare.getTranslationY() + y);
    }

    public void setTargetTranslation(float deltaX, float deltaY) {
        // Does nothing until both views are inflated.
        if (!(targetSquare == null || tutorialTextRoot == null)) {
            targetSquare.setTranslationX(deltaX);
            targetSquare.setTranslationY(deltaY);
            updateTutorialPosition();
        }
    }

    public void hide() {
        setEnabled(false);
        // Disabling comes first so the bar and button stop taking input; visibility is set only
        // when it changes.
        if (getVisibility() != GONE) {
            setVisibility(GONE);
        }
    }

    public void init() {
        // Needs onFinishInflate to have run, since zoomBar and settingButton are dereferenced.
        zoomBar.init();
        zoomBar.setFreeZoomBarDragListener(this.dragListener);
        settingButton.setOnClickListener(this.clickListener);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        targetSquare = (BaseImageView) findViewById(R.id.free_zoom_target_square);
        settingButton = (OptionButton) findViewById(R.id.free_zoom_setting_button);
        speedIndicatorRoot = (RotateLayout) findViewById(R.id.free_zoom_bar_speed_indicator_text_root);
        tutorialTextRoot = (RotateLayout) findViewById(R.id.free_zoom_target_square_tutorial_text_root);
        speedIndicatorText = (TextView) findViewById(R.id.free_zoom_bar_speed_indicator_text);
        tutorialText = (TextView) findViewById(R.id.free_zoom_target_square_tutorial_text);
        zoomBar = findViewById(R.id.free_zoom_bar_layout);
    }

    public void hideZoomBar() {
        FrameLayout frameLayout = zoomBar;
        if (frameLayout != null) {
            // The bar is INVISIBLE, not GONE, so it keeps its layout space.
            frameLayout.setVisibility(INVISIBLE);
            zoomBar.setEnabled(false);
        }
    }

    /**
     * Ratios fall into bands of 0.33: (0, 0.33] gives 1, (0.33, 0.66] gives 2 and anything above
     * 0.66 gives 3, mirrored for negatives. Exactly 0 or NaN gives 0. Example: 0.5 gives 2 and
     * -0.1 gives -1.
     */
    public void updateSpeedIndicator(float speedRatio) {
        int currentSpeedLevel = 0;
        if (speedRatio > 0.0f && speedRatio <= 0.33f) {
            currentSpeedLevel = 1;
        } else if (speedRatio > 0.33f && speedRatio <= 0.66f) {
            currentSpeedLevel = 2;
        } else if (speedRatio > 0.66f) {
            currentSpeedLevel = 3;
        } else if (speedRatio < 0.0f && speedRatio >= -0.33f) {
            currentSpeedLevel = -1;
        } else if (speedRatio < -0.33f && speedRatio >= -0.66f) {
            currentSpeedLevel = -2;
        } else if (speedRatio < -0.66f) {
            currentSpeedLevel = -3;
        }
        // Only a level change touches the text and reposts the updater, so repeated moves inside
        // one band do nothing. The field is stored before the post, so the new level is in place
        // when the updater runs.
        if (currentSpeedLevel != this.currentSpeedLevel) {
            speedIndicatorText.setText(String.valueOf(currentSpeedLevel));
            handler.removeCallbacks(speedIndicatorUpdater);
            this.currentSpeedLevel = currentSpeedLevel;
            handler.post(speedIndicatorUpdater);
        }
    }

    public void hideTargetSquare() {
        ImageView imageView = targetSquare;
        if (imageView != null) {
            imageView.setVisibility(INVISIBLE);
        }
        ViewGroup viewGroup = tutorialTextRoot;
        if (viewGroup != null) {
            viewGroup.setVisibility(INVISIBLE);
        }
    }

    public void showZoomBar() {
        FrameLayout frameLayout = zoomBar;
        if (frameLayout != null) {
            frameLayout.setVisibility(VISIBLE);
            zoomBar.setEnabled(true);
        }
    }

    public void showTargetSquare() {
        ImageView imageView = targetSquare;
        if (imageView != null) {
            imageView.setVisibility(VISIBLE);
        }
        ViewGroup viewGroup = tutorialTextRoot;
        if (viewGroup != null) {
            // The tutorial appears on the first show only; later shows keep it invisible until
            // deselectSetting re-arms it.
            if (tutorialShown) {
                viewGroup.setVisibility(VISIBLE);
                tutorialShown = false;
                return;
            }
            viewGroup.setVisibility(INVISIBLE);
        }
    }

    public void setEffectiveButtonClickListener(EffectiveButtonClickListener listener2) {
        effectiveClickListener = listener2;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Enabling the layout also enables the zoom bar, whatever its visibility.
        super.setEnabled(enabled);
        zoomBar.setEnabled(enabled);
        settingButton.setEnabled(enabled);
    }

    public void setFreeZoomLayoutListener(FreeZoomLayoutListener listener2) {
        if (listener != listener2) {
            listener = listener2;
        }
    }

    @Override
    public void setNumbed(boolean numbed) {
        super.setNumbed(numbed);
        zoomBar.setNumbed(numbed);
        settingButton.setNumbed(numbed);
    }

    public void show() {
        setEnabled(true);
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
        }
    }

    public void resetSpeedIndicator() {
        // Clears the text and any pending update, and sets the level to 0 so the next nonzero
        // ratio counts as a change.
        speedIndicatorText.setText(null);
        handler.removeCallbacks(speedIndicatorUpdater);
        currentSpeedLevel = 0;
    }

    public void deselectSetting() {
        // Requires the layout listener to be set, and re-arms the tutorial for the next target
        // square.
        hideZoomBar();
        settingButton.setSelected(false);
        listener.onSettingDeselected();
        tutorialShown = true;
    }

    public void selectSetting() {
        showZoomBar();
        settingButton.setSelected(true);
        listener.onSettingSelected();
    }

    private void notifyEffectiveClick(View view, BubbleTip.TipPosition position) {
        EffectiveButtonClickListener effectiveButtonClickListener = effectiveClickListener;
        if (effectiveButtonClickListener != null) {
            effectiveButtonClickListener.onClick(view, position);
        }
    }

    @Override
    public void onOrientationChange(int degree, boolean animation) {
        // Stored before updateTutorialPosition so the label moves to the new side.
        orientation = degree;
        settingButton.onOrientationChange(degree, animation);
        speedIndicatorRoot.onOrientationChange(degree, animation);
        tutorialTextRoot.onOrientationChange(degree, animation);
        updateTutorialPosition();
    }
}
