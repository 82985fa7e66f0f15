/*
 * Relative layout holding the bottom bar's gallery, second, fifth and front/back toggle buttons
 * plus an anchor button, all found by id after inflation. onFinishInflate leaves the bar disabled.
 * init, called afterwards, wires one shared click handler to three buttons and gives the toggle
 * layout its listener. Enabled, numbed and orientation changes go to the gallery, second, toggle
 * and fifth buttons, but not to the anchor button, whose size the enclosing bar reads.
 */
package com.teltario.camera2.widget;

import android.content.Context;
import android.util.AttributeSet;

import app.camera.core.CameraAppController;
import app.camera.core.util.ViewAnimator;

import com.teltario.camera.R;

public class BottomBarActionButtonLayout extends BaseRelativeLayout implements OrientationListener {
    OptionButton galleryButton;
    OptionButton secondButton;
    private OptionButton anchorButton;
    private ToggleFrontBackCameraLayout toggleFrontBackCameraButton;
    OptionButton fifthButton;

    private LayoutHelper layoutHelper = null;

    /**
     * Callbacks for the three plain buttons, plus the toggle callbacks this interface inherits.
     */
    public interface ButtonActionListener extends ToggleFrontBackCameraLayout.ToggleLayoutListener {
        void onSecondButtonClick();
        void onGalleryButtonClick();
        void onFifthButtonClick();
    }

    CameraAppController cameraAppController;
    ButtonListener onButtonClickListener = null;
    /**
     * Built along with this layout and handed to the toggle button in init.
     */
    private ToggleFrontBackCameraLayout.ToggleLayoutListener toggleListener = new BottomBarToggleListener(this);

    public BottomBarActionButtonLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showButtons() {
        ViewAnimator.show(this);
    }

    public void hideButtons() {
        ViewAnimator.hide(this);
    }

    /**
     * Package-private; the enclosing bottom bar reads this button's height to place the row.
     */
    OptionButton getAnchorButton() {
        return anchorButton;
    }

    public OptionButton getFifthButton() {
        return fifthButton;
    }

    public OptionButton getGalleryButton() {
        return galleryButton;
    }

    public OptionButton getSecondButton() {
        return secondButton;
    }

    public ToggleFrontBackCameraLayout getToggleFrontBackCameraButton() {
        return toggleFrontBackCameraButton;
    }

    public void init() {
        // One handler, built with this layout as its argument, serves the gallery, second and
        // fifth buttons.
        ButtonClickHandler buttonClickHandler = new ButtonClickHandler(this);
        galleryButton.setOnClickListener(buttonClickHandler);
        secondButton.setOnClickListener(buttonClickHandler);
        // The toggle layout is initialised before its listener is attached.
        toggleFrontBackCameraButton.init();
        toggleFrontBackCameraButton.setToggleFrontBackCameraLayoutListener(toggleListener);
        fifthButton.setOnClickListener(buttonClickHandler);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        galleryButton = (OptionButton)findViewById(R.id.button_gallery);
        secondButton = (OptionButton)findViewById(R.id.button_second);
        anchorButton = (OptionButton) findViewById(R.id.button_anchor);
        toggleFrontBackCameraButton = (ToggleFrontBackCameraLayout) findViewById(R.id.button_toggle_front_back_camera);
        fifthButton = (OptionButton) findViewById(R.id.button_fifth);

        // This must follow the lookups above, because the setEnabled override below sets each
        // button and would hit null fields otherwise.
        this.setEnabled(false);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
    }

    public void setCameraAppController(CameraAppController cameraAppController) {
        // Passing the controller already held returns early.
        if (cameraAppController == this.cameraAppController) {
            return;
        }
        this.cameraAppController = cameraAppController;
    }

    @Override
    public void setEnabled(boolean enabled){
        // The layout's own state is set first, then each child button in turn.
        super.setEnabled(enabled);
        galleryButton.setEnabled(enabled);
        secondButton.setEnabled(enabled);
        toggleFrontBackCameraButton.setEnabled(enabled);
        fifthButton.setEnabled(enabled);
    }

    public void setLayoutHelper(LayoutHelper layoutHelper) {
        this.layoutHelper = layoutHelper;
    }

    @Override
    public void setNumbed(boolean numbed) {
        // The bar's own numbed state is set first, then the same flag goes to each child button.
        super.setNumbed(numbed);
        galleryButton.setNumbed(numbed);
        secondButton.setNumbed(numbed);
        toggleFrontBackCameraButton.setNumbed(numbed);
        fifthButton.setNumbed(numbed);
    }

    public void setOnButtonClickListener(ButtonListener onButtonClickListener) {
        this.onButtonClickListener = onButtonClickListener;
    }

    @Override
    public void onOrientationChanged(int newOrientation, boolean animated) {
        // Each button gets the same orientation and animation flag.
        galleryButton.onOrientationChanged(newOrientation, animated);
        secondButton.onOrientationChanged(newOrientation, animated);
        toggleFrontBackCameraButton.onOrientationChanged(newOrientation, animated);
        fifthButton.onOrientationChanged(newOrientation, animated);
    }

}
