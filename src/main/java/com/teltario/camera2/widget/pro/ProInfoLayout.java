/*
 * Shows four camera readouts: exposure compensation, ISO sensitivity, lens aperture and exposure
 * time, each a TextView inside a RotateLayout row. showCameraInfo fills in and reveals the row for
 * each value the FeatureSet supports, taking current values from the CaptureState and the aperture
 * from the FeatureSet itself. onOrientationChanged turns every row to one of two rotations and
 * gives each text a matching gravity. All view fields are found in onFinishInflate, so every other
 * method must run after inflation.
 */
package com.teltario.camera2.widget.pro;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import camera.core.common.feature.FeatureKeys;
import camera.core.common.capability.FeatureSet;
import camera.core.common.state.CaptureState;

import com.teltario.camera.R;
import com.teltario.camera2.widget.BaseLinearLayout;
import com.teltario.camera2.widget.OrientationListener;
import com.teltario.camera2.widget.RotateLayout;

public class ProInfoLayout extends BaseLinearLayout implements OrientationListener
{
    private RotateLayout apertureRoot;
    private TextView apertureText;
    private RotateLayout exposureTimeRoot;
    private TextView exposureTimeText;
    private RotateLayout manualExposureRoot;
    private TextView manualExposureText;
    private RotateLayout sensitivityRoot;
    private TextView sensitivityText;

    public ProInfoLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    private OrientationParams createOrientationParams(int orientation)
    {
        // Only exactly 90 gets (90, 5); every other value, including 0, 180 and 270, gets (270,
        // 3).
        if(orientation != 90)
        {
            return new OrientationParams(270, 3);
        }
        return new OrientationParams(90, 5);
    }

    /**
     * Each visibility setter switches its row between VISIBLE and GONE.
     */
    public void setExposureTimeVisible(boolean visible)
    {
        if(visible)
        {
            exposureTimeRoot.setVisibility(VISIBLE);
            return;
        }
        // A GONE row gives up its layout space.
        exposureTimeRoot.setVisibility(GONE);
    }

    public void setApertureVisible(boolean visible)
    {
        if(visible)
        {
            apertureRoot.setVisibility(VISIBLE);
            return;
        }
        apertureRoot.setVisibility(GONE);
    }

    public void setManualExposureVisible(boolean visible)
    {
        if(visible)
        {
            manualExposureRoot.setVisibility(VISIBLE);
            return;
        }
        manualExposureRoot.setVisibility(GONE);
    }

    public void setSensitivityVisible(boolean visible)
    {
        if(visible)
        {
            sensitivityRoot.setVisibility(VISIBLE);
            return;
        }
        sensitivityRoot.setVisibility(GONE);
    }

    /**
     * Rows are only ever shown here; for an unsupported feature the row keeps whatever visibility
     * it already had.
     */
    public void showCameraInfo(FeatureSet featureSet, CaptureState captureState)
    {
        if(featureSet.isSupported(FeatureKeys.FeatureId.MANUAL_EXPOSURE_COMPENSATION_FEATURE))
        {
            // String.valueOf renders the display value, and the setter adds the "EV " prefix.
            setManualExposureCompensation(String.valueOf(captureState.getExposureCompensation().getDisplayValue()));
            setManualExposureVisible(true);
        }
        if(featureSet.isSupported(FeatureKeys.FeatureId.SENSITIVITY_FEATURE))
        {
            setSensitivity(String.valueOf(captureState.getSensitivityInfo().getSensitivity()));
            setSensitivityVisible(true);
        }
        // Whether the aperture row appears is decided by the FeatureSet's aperture info, not by a
        // feature id.
        if(featureSet.getApertureInfo().hasAperture())
        {
            setLensAperture(String.valueOf(featureSet.getApertureInfo().getAperture()));
            setApertureVisible(true);
        }
        if(featureSet.isSupported(FeatureKeys.FeatureId.EXPOSURE_TIME_FEATURE))
        {
            setExposureTime(captureState.getExposureTime().getDisplayText());
            setExposureTimeVisible(true);
        }
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        // The casts are unchecked; a layout without one of these ids leaves that field null.
        manualExposureRoot = ((RotateLayout) findViewById(R.id.manual_exposure_compensation_text_root));
        sensitivityRoot = ((RotateLayout) findViewById(R.id.sensitivity_text_root));
        apertureRoot = ((RotateLayout) findViewById(R.id.lens_aperture_text_root));
        exposureTimeRoot = ((RotateLayout) findViewById(R.id.exposure_time_text_root));
        manualExposureText = ((TextView) findViewById(R.id.manual_exposure_compensation_text));
        sensitivityText = ((TextView) findViewById(R.id.sensitivity_text));
        apertureText = ((TextView) findViewById(R.id.lens_aperture_text));
        exposureTimeText = ((TextView) findViewById(R.id.exposure_time_text));
    }

    public void setExposureTime(String time)
    {
        exposureTimeText.setText(time);
    }

    public void setLensAperture(String aperture)
    {
        // Prefixes the value, so "1.8" is shown as "f 1.8".
        apertureText.setText("f " + aperture);
    }

    public void setManualExposureCompensation(String compensation)
    {
        manualExposureText.setText("EV " + compensation);
    }

    public void setSensitivity(String sensitivity)
    {
        sensitivityText.setText("ISO " + sensitivity);
    }

    @Override
    public void onOrientationChanged(int orientation, boolean animate)
    {
        // Rotation goes to each RotateLayout and gravity to each TextView, so the text lines up
        // with its turned row.
        OrientationParams orientationParams = createOrientationParams(orientation);
        int rotation = orientationParams.getRotation();
        int gravity = orientationParams.getGravity();
        manualExposureRoot.onOrientationChanged(rotation, animate);
        sensitivityRoot.onOrientationChanged(rotation, animate);
        apertureRoot.onOrientationChanged(rotation, animate);
        exposureTimeRoot.onOrientationChanged(rotation, animate);
        manualExposureText.setGravity(gravity);
        sensitivityText.setGravity(gravity);
        apertureText.setGravity(gravity);
        exposureTimeText.setGravity(gravity);
    }

    /**
     * Fixed pair of rotation and text gravity returned by createOrientationParams.
     */
    private static class OrientationParams
    {
        private int gravity;
        private int rotation;

        public OrientationParams(int rotation, int gravity)
        {
            this.rotation = rotation;
            this.gravity = gravity;
        }

        public int getGravity()
        {
            return this.gravity;
        }

        public int getRotation()
        {
            return this.rotation;
        }
    }
}
