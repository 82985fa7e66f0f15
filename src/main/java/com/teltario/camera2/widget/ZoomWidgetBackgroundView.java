/*
 * Background view for the zoom widget that exposes its current zoom field-of-view state as custom
 * drawable states. setState stores the state and, only when it changes, calls
 * refreshDrawableState. That makes the framework call onCreateDrawableState, which picks the
 * matching seven-entry table and merges it into the view's drawable state.
 */
package com.teltario.camera2.widget;

import android.content.Context;
import android.util.AttributeSet;

import app.camera.core.util.DebugConfig;
import app.camera.core.util.Logger;

import com.teltario.camera.R;

public class ZoomWidgetBackgroundView extends BaseZoomWidget {

    /**
     * Every table lists the same seven attributes in the same order; in each one only the
     * attribute for its own state is positive and the other six are negated. STATE_NONE negates
     * all seven and serves NONE and any other state without a case.
     */
    private static final int[] STATE_NONE = {
            -R.attr.state_single_fov,
            -R.attr.state_dual_fov_primary,
            -R.attr.state_dual_fov_secondary,
            -R.attr.state_triple_fov_primary,
            -R.attr.state_triple_fov_secondary,
            -R.attr.state_triple_fov_tertiary,
            -R.attr.state_ruler_shifting_zoom_bar
    };

    private static final int[] stateSingleFovTable = {
            R.attr.state_single_fov,
            -R.attr.state_dual_fov_primary,
            -R.attr.state_dual_fov_secondary,
            -R.attr.state_triple_fov_primary,
            -R.attr.state_triple_fov_secondary,
            -R.attr.state_triple_fov_tertiary,
            -R.attr.state_ruler_shifting_zoom_bar
    };

    private static final int[] stateDualFovPrimaryTable = {
            -R.attr.state_single_fov,
            R.attr.state_dual_fov_primary,
            -R.attr.state_dual_fov_secondary,
            -R.attr.state_triple_fov_primary,
            -R.attr.state_triple_fov_secondary,
            -R.attr.state_triple_fov_tertiary,
            -R.attr.state_ruler_shifting_zoom_bar
    };

    private static final int[] stateDualFovSecondaryTable = {
            -R.attr.state_single_fov,
            -R.attr.state_dual_fov_primary,
            R.attr.state_dual_fov_secondary,
            -R.attr.state_triple_fov_primary,
            -R.attr.state_triple_fov_secondary,
            -R.attr.state_triple_fov_tertiary,
            -R.attr.state_ruler_shifting_zoom_bar
    };

    private static final int[] stateTripleFovPrimaryTable = {
            -R.attr.state_single_fov,
            -R.attr.state_dual_fov_primary,
            -R.attr.state_dual_fov_secondary,
            R.attr.state_triple_fov_primary,
            -R.attr.state_triple_fov_secondary,
            -R.attr.state_triple_fov_tertiary,
            -R.attr.state_ruler_shifting_zoom_bar
    };

    private static final int[] stateTripleFovSecondaryTable = {
            -R.attr.state_single_fov,
            -R.attr.state_dual_fov_primary,
            -R.attr.state_dual_fov_secondary,
            -R.attr.state_triple_fov_primary,
            R.attr.state_triple_fov_secondary,
            -R.attr.state_triple_fov_tertiary,
            -R.attr.state_ruler_shifting_zoom_bar
    };

    private static final int[] stateTripleFovTertiaryTable = {
            -R.attr.state_single_fov,
            -R.attr.state_dual_fov_primary,
            -R.attr.state_dual_fov_secondary,
            -R.attr.state_triple_fov_primary,
            -R.attr.state_triple_fov_secondary,
            R.attr.state_triple_fov_tertiary,
            -R.attr.state_ruler_shifting_zoom_bar
    };

    /**
     * The ruler-shifting state uses the last slot, which no field-of-view state sets positive.
     */
    private static final int[] stateRulerShiftingTable = {
            -R.attr.state_single_fov,
            -R.attr.state_dual_fov_primary,
            -R.attr.state_dual_fov_secondary,
            -R.attr.state_triple_fov_primary,
            -R.attr.state_triple_fov_secondary,
            -R.attr.state_triple_fov_tertiary,
            R.attr.state_ruler_shifting_zoom_bar
    };

    /**
     * Starts at NONE; a null state is allowed and leaves the drawable state without any of the
     * seven entries.
     */
    private ZoomFovState mState = ZoomFovState.NONE;

    public ZoomWidgetBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // Seven extra slots are reserved for the seven entries each table adds, and
        // mergeDrawableStates writes them after the parent's states. For example, DUAL_FOV_PRIMARY
        // gives the parent's states followed by seven entries with only state_dual_fov_primary
        // positive.
        int[] drawableStates = super.onCreateDrawableState(extraSpace + 7);
        // A null state skips merging, so the reserved slots stay unused.
        if (mState == null) {
            return drawableStates;
        }
        switch (mState) {
            case SINGLE_FOV:
                mergeDrawableStates(drawableStates, stateSingleFovTable);
                break;
            case DUAL_FOV_PRIMARY:
                mergeDrawableStates(drawableStates, stateDualFovPrimaryTable);
                break;
            case DUAL_FOV_SECONDARY:
                mergeDrawableStates(drawableStates, stateDualFovSecondaryTable);
                break;
            case TRIPLE_FOV_PRIMARY:
                mergeDrawableStates(drawableStates, stateTripleFovPrimaryTable);
                break;
            case TRIPLE_FOV_SECONDARY:
                mergeDrawableStates(drawableStates, stateTripleFovSecondaryTable);
                break;
            case TRIPLE_FOV_TERTIARY:
                mergeDrawableStates(drawableStates, stateTripleFovTertiaryTable);
                break;
            case RULER_SHIFTING_ZOOM_BAR:
                mergeDrawableStates(drawableStates, stateRulerShiftingTable);
                break;
            // NONE falls here too and merges the all-negated table.
            default:
                mergeDrawableStates(drawableStates, STATE_NONE);
                break;
        }
        // The same array from the parent is returned after being filled in place.
        return drawableStates;
    }

    public void setState(ZoomFovState state) {
        // Setting the same state again does nothing, which avoids a needless refresh.
        if (state != mState) {
            if (DebugConfig.isDebugEnabled()) {
                Logger.d("ZoomWidgetBackgroundView", "setState from: " + mState + " to " + state);
            }
            mState = state;
            // Causes onCreateDrawableState to run again with the new mState.
            refreshDrawableState();
        }
    }
}
