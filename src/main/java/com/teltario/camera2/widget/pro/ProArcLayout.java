/*
 * Hosts four arc dial views, one per arc style, and works with the one that belongs to the current
 * pro item. setProItem records the item and fills its arc with labels and a centre index. Listener
 * wiring, showing, the visibility check and the animated hide act only on that current arc, and do
 * nothing while no item is set. The arc fields are assigned in onFinishInflate, so the other
 * methods must not run before inflation completes. clear detaches the listeners and resets the
 * current item.
 */
package com.teltario.camera2.widget.pro;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.teltario.camera.R;
import com.teltario.camera2.widget.ArcGraduationBase;
import com.teltario.camera2.widget.BaseLinearLayout;

public class ProArcLayout extends BaseLinearLayout {
    private ProIntensityArc intensityArc;
    private ProFocusDistanceArc focusDistanceArc;
    private ProExposureCompensationArc exposureCompensationArc;
    private ProColorTemperatureArc colorTemperatureArc;
    /**
     * Set only by setProItem, and only when the item maps to an arc; reset to null by clear. While
     * it is null, every current-arc method is a no-op.
     */
    private ProItems.ProItemId proItemId;
    private ProArcLayoutListener proArcLayoutListener = null;

    public interface ProArcLayoutListener {
        void onVisibilityChanged(boolean visible);
    }

    public enum ArcStyle {
        NONE,
        FOCUS_DISTANCE_ARC,
        INTENSITY_ARC,
        EXPOSURE_COMPENSATION_ARC,
        COLOR_TEMPERATURE_ARC,
    }

    public static ArcStyle arcStyleFor(ProItems.ProItemId proItemId) {
        // SENSITIVITY and EXPOSURE_TIME share the intensity arc. Any other item maps to NONE, for
        // which arcViewFor returns null.
        switch (proItemId) {
            case FOCUS_DISTANCE:
                return ArcStyle.FOCUS_DISTANCE_ARC;
            case SENSITIVITY:
            case EXPOSURE_TIME:
                return ArcStyle.INTENSITY_ARC;
            case EXPOSURE_COMPENSATION:
                return ArcStyle.EXPOSURE_COMPENSATION_ARC;
            case COLOR_TEMPERATURE:
                return ArcStyle.COLOR_TEMPERATURE_ARC;
            default:
                return ArcStyle.NONE;
        }
    }

    public ProArcLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout must contain views with these ids and matching types, or the casts fail.
        focusDistanceArc = (ProFocusDistanceArc) findViewById(R.id.pro_focus_distance_arc);
        intensityArc = (ProIntensityArc) findViewById(R.id.pro_intensity_arc);
        exposureCompensationArc = (ProExposureCompensationArc) findViewById(R.id.pro_exposure_compensation_arc);
        colorTemperatureArc = (ProColorTemperatureArc) findViewById(R.id.pro_color_temperature_arc);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Every arc gets the flag, whether or not it is the current one.
        focusDistanceArc.setEnabled(enabled);
        intensityArc.setEnabled(enabled);
        exposureCompensationArc.setEnabled(enabled);
        colorTemperatureArc.setEnabled(enabled);
    }

    @Override
    public void setNumbed(boolean numbed) {
        super.setNumbed(numbed);
        // Passed to all four arcs so that hidden arcs agree with the layout when they are shown.
        focusDistanceArc.setNumbed(numbed);
        intensityArc.setNumbed(numbed);
        exposureCompensationArc.setNumbed(numbed);
        colorTemperatureArc.setNumbed(numbed);
    }

    private void notifyVisibilityChanged(boolean visible) {
        if (proArcLayoutListener != null)
            proArcLayoutListener.onVisibilityChanged(visible);
    }

    private void stopAnimatingArcs() {
        // Only arcs that are both visible and animating are finished; hidden arcs are left alone.
        if (focusDistanceArc.getVisibility() == View.VISIBLE) {
            if (focusDistanceArc.isAnimating()) {
                focusDistanceArc.finishAnimation();
            }
        }

        if (intensityArc.getVisibility() == View.VISIBLE) {
            if (intensityArc.isAnimating()) {
                intensityArc.finishAnimation();
            }
        }

        if (exposureCompensationArc.getVisibility() == View.VISIBLE) {
            if (exposureCompensationArc.isAnimating()) {
                exposureCompensationArc.finishAnimation();
            }
        }

        if (colorTemperatureArc.getVisibility() == View.VISIBLE) {
            if (colorTemperatureArc.isAnimating()) {
                colorTemperatureArc.finishAnimation();
            }
        }
    }

    public void setOnArcGraduationIndexChangeListener(ArcGraduationBase.GraduationIndexChangeListener listener) {
        if (proItemId != null) {
            ArcStyle currentArcStyle = arcStyleFor(proItemId);
            // Only the current item's arc receives the listener; the other arcs keep whatever
            // listener they had.
            ArcGraduationBase currentArc = arcViewFor(currentArcStyle);
            if (currentArc != null)
                currentArc.setOnGraduationIndexChangeListener(listener);
        }
    }

    public void setOnAutoSelectionChangeListener(ArcDialBase.AutoSelectedListener listener) {
        if (proItemId != null) {
            ArcStyle currentArcStyle = arcStyleFor(proItemId);
            ArcDialTicksBase currentArc = arcViewFor(currentArcStyle);
            // Only arcs that are ArcDialBase instances support an auto listener; other arc types
            // are skipped.
            if (currentArc != null && currentArc instanceof ArcDialBase)
                ((ArcDialBase) currentArc).setOnAutoSelectedListener(listener);
        }
    }

    public void setProArcLayoutListener(ProArcLayoutListener listener) {
        proArcLayoutListener = listener;
    }

    public boolean isCurrentArcVisible() {
        if (proItemId != null) {
            ArcStyle currentArcStyle = arcStyleFor(proItemId);
            ArcDialTicksBase currentArc = arcViewFor(currentArcStyle);
            // False when there is no current item or its style has no arc.
            return currentArc != null && currentArc.getVisibility() == View.VISIBLE;
        }

        return false;
    }

    public void hideArcs(boolean animate) {
        // An animated hide affects only the current arc and notifies the listener. The layout
        // itself stays visible.
        if (animate) {
            if (proItemId != null) {
                ArcStyle currentArcStyle = arcStyleFor(proItemId);
                ArcDialTicksBase currentArc = arcViewFor(currentArcStyle);
                if (currentArc != null) {
                    currentArc.hideWithAnimation();
                    notifyVisibilityChanged(false);
                }
            }
        } else {
            // A hide without animation stops and hides all four arcs and the layout, and does not
            // notify the listener.
            focusDistanceArc.stopAnimation();
            focusDistanceArc.setVisibility(View.GONE);

            intensityArc.stopAnimation();
            intensityArc.setVisibility(View.GONE);

            exposureCompensationArc.stopAnimation();
            exposureCompensationArc.setVisibility(View.GONE);

            colorTemperatureArc.stopAnimation();
            colorTemperatureArc.setVisibility(View.GONE);

            setVisibility(View.GONE);
        }
    }

    public void showArc(boolean animate) {
        if (proItemId != null) {
            ArcStyle currentArcStyle = arcStyleFor(proItemId);
            ArcDialTicksBase currentArc = arcViewFor(currentArcStyle);
            if (currentArc != null) {
                // The layout is made visible before the arc, so the arc is not hidden by a gone
                // parent.
                setVisibility(View.VISIBLE);
                currentArc.setVisibility(View.VISIBLE);
                if (animate) {
                    currentArc.showWithAnimation();
                    // The listener is told only about animated shows; a show without animation
                    // notifies no one.
                    notifyVisibilityChanged(true);
                } else {
                    currentArc.showWithoutAnimation();
                }
            }
        }
    }

    public void setProItem(ProItems.ProItemId proItemId, String[] graduationList, int centerGraduationIndex) {
        ArcStyle currentArcStyle = arcStyleFor(proItemId);
        ArcGraduationBase arc = arcViewFor(currentArcStyle);
        // When the item has no arc, nothing changes, and any previous current item stays in place.
        if (arc != null) {
            this.proItemId = proItemId;
            arc.setGraduationList(graduationList);
            arc.setCenterGraduationIndex(centerGraduationIndex);
        }
    }

    public void setProItem(ProItems.ProItemId proItemId, String[] graduationList, int centerGraduationIndex, boolean isAutoSelected) {
        ArcStyle currentArcStyle = arcStyleFor(proItemId);
        ArcGraduationBase arc = arcViewFor(currentArcStyle);
        if (arc != null) {
            this.proItemId = proItemId;
            arc.setGraduationList(graduationList);
            arc.setCenterGraduationIndex(centerGraduationIndex);
            // The auto-selected state is applied only to arcs that are ArcDialBase instances.
            if (arc instanceof ArcDialBase)
                ((ArcDialBase) arc).setAutoSelected(isAutoSelected);
        }
    }

    /**
     * Returns the arc field for the style; for NONE, or before inflation, the result is null.
     */
    private ArcDialTicksBase arcViewFor(ArcStyle arcStyle) {
        switch (arcStyle) {
            case FOCUS_DISTANCE_ARC:
                return focusDistanceArc;
            case INTENSITY_ARC:
                return intensityArc;
            case EXPOSURE_COMPENSATION_ARC:
                return exposureCompensationArc;
            case COLOR_TEMPERATURE_ARC:
                return colorTemperatureArc;
            default:
                return null;
        }
    }

    public ProItems.ProItemId getCurrentProItemId() {
        return proItemId;
    }

    public void clear() {
        // Animations are finished first, while the listeners are still attached.
        stopAnimatingArcs();

        focusDistanceArc.setOnGraduationIndexChangeListener(null);
        intensityArc.setOnGraduationIndexChangeListener(null);
        exposureCompensationArc.setOnGraduationIndexChangeListener(null);
        colorTemperatureArc.setOnGraduationIndexChangeListener(null);

        focusDistanceArc.setOnAutoSelectedListener(null);
        intensityArc.setOnAutoSelectedListener(null);
        colorTemperatureArc.setOnAutoSelectedListener(null);

        // After this, the current-arc methods do nothing until setProItem is called again.
        proItemId = null;
    }

    public void init() {
        // Initialises every arc, not only the current one.
        focusDistanceArc.init();
        intensityArc.init();
        exposureCompensationArc.init();
        colorTemperatureArc.init();
    }
}
