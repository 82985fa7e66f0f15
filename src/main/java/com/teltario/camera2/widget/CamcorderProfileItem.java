/*
 * Menu row showing one camcorder profile's label and, for standard or high frame rates, an FPS
 * label. bind fills the row, tags it with the option for click handlers and applies the current
 * rotation. Rotation is tracked as a running total so the row turns the shorter way. The change in
 * device rotation is negated, wrapped into -180 to 179, and added to the angle it animates to.
 */
package com.teltario.camera2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.LinearInterpolator;

import app.camera.core.feature.CamcorderProfileFeature;
import app.camera.core.util.DebugLog;

import com.teltario.camera.R;

public class CamcorderProfileItem extends BaseLinearLayout   implements OrientationListener {
    private BaseTextView resolutionText;
    private BaseTextView fpsText;
    /**
     * Last device rotation received, used to work out the next change.
     */
    private int lastRotation = 0;
    /**
     * Running view angle; it may pass 360 so the animation never turns the long way round.
     */
    private int rotation = 0;

    public CamcorderProfileItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        resolutionText = (BaseTextView) findViewById(R.id.camcorder_profile_resolution_text);
        fpsText = (BaseTextView) findViewById(R.id.camcorder_profile_fps_text);
    }

    public void bind(CamcorderProfileFeature.Option option, int rotation) {
        setCamcorderProfileOption(option);
        // The option is stored as the tag so a click listener can read it back from the view.
        this.setTag(option);
        onOrientationChanged(rotation, false);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        resolutionText.setEnabled(enabled);
        fpsText.setEnabled(enabled);
    }

    @Override
    public void setNumbed(boolean numbed) {
        super.setNumbed(numbed);
        resolutionText.setNumbed(numbed);
        fpsText.setNumbed(numbed);
    }

    public void setCamcorderProfileOption(CamcorderProfileFeature.Option option) {
        if (option == null) {
            DebugLog.w("CamcorderProfileItem", "setCamcorderProfileOption should not be null");
            return;
        }
        resolutionText.setText(option.getLabel());

        int frameRate = CamcorderProfileFeature.getFrameRate(option);
        // A rate of 30 that counts as standard would read "30FPS"; a rate in neither group hides
        // the label instead of showing a number.
        if (CamcorderProfileFeature.isStandardFrameRate(frameRate)
                || CamcorderProfileFeature.isHighFrameRate(frameRate)) {
            String fpsLabel = String.valueOf(frameRate) + "FPS";
            fpsText.setText(fpsLabel);
            fpsText.setVisibility(View.VISIBLE);
        } else {
            fpsText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onOrientationChanged(int newRotation, boolean animation) {
        int deltaRotation = newRotation - lastRotation;
        lastRotation = newRotation;
        // Example: from 270 to 0 the delta is -270, so rotateTo is 270, wraps to -90, and the row
        // turns 90 degrees rather than 270.
        int rotateTo = -deltaRotation;
        if (rotateTo >= 180) {
            rotateTo -= 360;
        } else if (rotateTo < -180) {
            rotateTo += 360;
        }
        rotation += rotateTo;
        ViewPropertyAnimator vpa = this.animate();
        // Runs linearly over 200 ms in every case.
        vpa.setInterpolator(new LinearInterpolator())
                .rotation(rotation).setDuration(200);
    }
}
