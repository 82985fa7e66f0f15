package com.teltario.camera.view.bar;

import android.view.View;

import com.teltario.camera.R;
import com.teltario.camera.view.CameraBaseView;

/**
 * The RelativeLayout which attached to an Activity as an indicator bar.
 */
public final class IndicatorBar extends CameraBarView
{
    /** The indicator bar object */
    View indicatorView = null;
    
    /**
     * Instantiates a new indicator bar.
     *
     * @param cameraView the camera view
     */
    public IndicatorBar(CameraBaseView cameraView)
    {
        super(cameraView);
    }

    /*
     * (non-Javadoc)
     * @see
     * com.teltario.camera.view.bar.BaseBarView#attachController(com.teltario.camera
     * .view.bar.LeftMenu)
     */
    @Override
    public final void attachController(LeftMenu bar)
    {
        super.attachController(bar);
        // The indicator view is found only when the activity is already set. Otherwise it stays
        // null and the visibility calls below are skipped.
        if (activity != null)
        {
            indicatorView = activity.findViewById(R.id.indicator_bar);
        }

        if (indicatorView != null)
        {
             indicatorView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onDispatch(boolean chained)
    {
        // Hidden after super.onDispatch(), so the dispatched bar leaves no indicator showing.
        super.onDispatch(chained);
        if (indicatorView != null)
        {
            indicatorView.setVisibility(View.GONE);
        }
    }

    /**
     * Set the state of enable or disable to all the views belonged to the
     * indicator bar.
     *
     * @param enabled a flag asserted as 'true' to indicate the state change to
     * enabled, or false to disabled.
     */
    @Override
    public final void setTouchEnabled(boolean enabled)
    {
        super.setTouchEnabled(enabled);

        // Bar layout must always be visible
        if (indicatorView != null)
        {
            // The indicator is forced visible again after super runs, whether enabled is true or
            // false.
            indicatorView.setVisibility(View.VISIBLE);
        }
    }

    /*
     * (non-Javadoc)
     * @see com.teltario.camera.view.bar.BaseBarView#onClose()
     */
    @Override
    public final void onClose()
    {
        super.onClose();
        if (indicatorView != null)
        {
            // Hidden after super.onClose(), as in onDispatch.
            indicatorView.setVisibility(View.GONE);
        }
    }
    
    @Override
    protected final int getLayoutResId() 
    {
        return R.layout.indicator_bar;
    }
}
