/*
 * Sub-menu of option buttons for the picture aspect ratio. onFinishInflate looks up the five
 * buttons, and init then attaches one shared click listener to all of them, so init must come
 * after inflation. updateOptions makes visible only the ratios that the current mode's ratio
 * feature supports, and marks the one held in the capture state as selected. Because it only ever
 * turns buttons on, it relies on hideAllOptions having reset them first. Choices reach callers
 * through the RatioSelectListener stored by setOnPicRatioClickListener.
 */
package com.teltario.camera2.widget;

import android.content.Context;
import android.util.AttributeSet;

import app.camera.core.capture.FeatureSet;
import app.camera.core.feature.FeatureKeys;
import app.camera.core.feature.RatioFeature;
import app.camera.core.state.CaptureState;
import app.camera.core.util.DebugLog;

import com.teltario.camera.R;

public class PictureRatioMenuLayout extends BaseMenuLayout {
    private static String TAG = "PictureRatioMenuLayout";

    /**
     * Package-private, like the button fields, so other classes in this package can reach it. It
     * stays null until setOnPicRatioClickListener is called.
     */
    RatioSelectListener ratioSelectListener = null;
    OptionButton ratio19x9Button;
    OptionButton ratio18x9Button;
    OptionButton ratio16x9Button;
    OptionButton ratio4x3Button;
    OptionButton ratio1x1Button;

    public PictureRatioMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void hideAllOptions() {
        // Both selection and visibility are reset, because updateOptions sets buttons to selected
        // and visible but never back.
        ratio19x9Button.setSelected(false);
        ratio18x9Button.setSelected(false);
        ratio16x9Button.setSelected(false);
        ratio4x3Button.setSelected(false);
        ratio1x1Button.setSelected(false);
        ratio19x9Button.setVisibility(GONE);
        ratio18x9Button.setVisibility(GONE);
        ratio16x9Button.setVisibility(GONE);
        ratio4x3Button.setVisibility(GONE);
        ratio1x1Button.setVisibility(GONE);
    }

    /**
     * Button fields are null until onFinishInflate assigns them, so this must be called after
     * inflation.
     */
    public void init() {
        // One listener instance serves all five buttons and is given this layout.
        RatioOptionClickListener onClickListener = new RatioOptionClickListener(this);
        ratio19x9Button.setOnClickListener(onClickListener);
        ratio18x9Button.setOnClickListener(onClickListener);
        ratio16x9Button.setOnClickListener(onClickListener);
        ratio4x3Button.setOnClickListener(onClickListener);
        ratio1x1Button.setOnClickListener(onClickListener);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        ratio19x9Button = (OptionButton) findViewById(R.id.button_picture_ratio_19x9);
        ratio18x9Button = (OptionButton) findViewById(R.id.button_picture_ratio_18x9);
        ratio16x9Button = (OptionButton) findViewById(R.id.button_picture_ratio_16x9);
        ratio4x3Button = (OptionButton) findViewById(R.id.button_picture_ratio_4x3);
        ratio1x1Button = (OptionButton) findViewById(R.id.button_picture_ratio_1x1);
    }


    public void setOnPicRatioClickListener(RatioSelectListener listener) {
        ratioSelectListener = listener;
    }

    @Override
    protected void updateOptions(FeatureSet featureSet, CaptureState captureState) {
        // Read before the feature check, so captureState must be non-null even when featureSet is
        // null.
        RatioFeature.Ratio selectedRatio = captureState.getRatio();

        RatioFeature featureRatio = null;
        if (featureSet != null) {
            featureRatio = (RatioFeature) featureSet.getFeature(FeatureKeys.FeatureId.RATIO_FEATURE);
        }

        if (featureRatio != null) {
            // Each supported ratio turns on its own button. A ratio listed twice sets the same
            // button again, and a ratio with no case here gets no button.
            for (RatioFeature.Ratio ratio : featureRatio.getSupportedRatios()) {
                switch (ratio) {
                    case RATIO_NINETEEN_TO_NINE:
                        ratio19x9Button.setVisibility(VISIBLE);
                        // Enum identity comparison. If the selected ratio is not in the supported
                        // list, no button is marked selected.
                        if (ratio == selectedRatio)
                            ratio19x9Button.setSelected(true);
                        break;
                    case RATIO_EIGHTEEN_TO_NINE:
                        ratio18x9Button.setVisibility(VISIBLE);
                        if (ratio == selectedRatio)
                            ratio18x9Button.setSelected(true);
                        break;
                    case RATIO_SIXTEEN_TO_NINE:
                        ratio16x9Button.setVisibility(VISIBLE);
                        if (ratio == selectedRatio)
                            ratio16x9Button.setSelected(true);
                        break;
                    case RATIO_FOUR_TO_THREE:
                        ratio4x3Button.setVisibility(VISIBLE);
                        if (ratio == selectedRatio)
                            ratio4x3Button.setSelected(true);
                        break;
                    case RATIO_ONE_TO_ONE:
                        ratio1x1Button.setVisibility(VISIBLE);
                        if (ratio == selectedRatio)
                            ratio1x1Button.setSelected(true);
                        break;
                }
            }
        } else {
            // Without a ratio feature nothing is made visible or selected here.
            DebugLog.e(TAG, "SHOULD NOT set ratio sub menu if current mode NOT include ratio feature");
        }
    }

    @Override
    public void setOptionState(int orientation, boolean rotateWithAnimation) {
        // Forwards the orientation and the animation flag unchanged to every button, including
        // hidden ones.
        ratio19x9Button.onOrientationChanged(orientation, rotateWithAnimation);
        ratio18x9Button.onOrientationChanged(orientation, rotateWithAnimation);
        ratio16x9Button.onOrientationChanged(orientation, rotateWithAnimation);
        ratio4x3Button.onOrientationChanged(orientation, rotateWithAnimation);
        ratio1x1Button.onOrientationChanged(orientation, rotateWithAnimation);
    }

    /**
     * Callback for a chosen ratio, registered through setOnPicRatioClickListener.
     */
    public interface RatioSelectListener {
        void onRatioSelected(RatioFeature.Ratio ratio);
    }
}
