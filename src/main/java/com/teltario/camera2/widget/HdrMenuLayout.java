/*
 * Shows a sub-menu of HDR option buttons and marks the one matching the current capture state.
 * onFinishInflate binds the four buttons from the layout, and init then gives them one shared
 * click handler; both must run before any other method touches the buttons. resetMenu hides and
 * deselects every button. updateMenu afterwards re-shows only the modes the HDR feature reports as
 * supported. The chosen mode reaches the outside through the listener stored by
 * setOnHdrClickListener.
 */
package com.teltario.camera2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import camera.app.core.feature.FeatureKeys;
import camera.app.core.feature.HdrFeature;
import camera.app.core.config.FeatureSet;
import camera.app.core.state.CaptureState;
import camera.app.core.util.DebugLog;

import com.teltario.camera.R;

public class HdrMenuLayout extends BaseMenuLayout {
	
	/**
	 * Button fields are package-private and set in onFinishInflate; until then every method that
	 * touches them fails with a null reference.
	 */
	OptionButton hdrAutoButton;
	OptionButton hdrOnEnhancedButton;
	OptionButton hdrOnButton;
	OptionButton hdrOffButton;

	private static String TAG = "HdrMenuLayout";

	public HdrMenuLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public interface OnHdrClickListener {
		void onHdrSelected(HdrFeature.HdrMode newMode);
	}
	
	/**
	 * Receives the selected mode; it stays null until setOnHdrClickListener is called, and the
	 * shared click handler is built with this layout so it can reach it.
	 */
	OnHdrClickListener hdrClickListener = null;
		
	/**
	 * Returns all four buttons to hidden and unselected, the starting state that updateMenu builds
	 * on.
	 */
	@Override
	protected void resetMenu() {
		// reset button states.
		hdrAutoButton.setSelected(false);
		hdrOnEnhancedButton.setSelected(false);
		hdrOffButton.setSelected(false);
		hdrOnButton.setSelected(false);

		hdrAutoButton.setVisibility(View.GONE);
		hdrOnEnhancedButton.setVisibility(View.GONE);
		hdrOffButton.setVisibility(View.GONE);
		hdrOnButton.setVisibility(View.GONE);
	}
	
	/**
	 * Call after inflation, since it dereferences the bound buttons.
	 */
	public void init() {
		// share one click handler between all buttons.
		HdrClickHandler adapter = new HdrClickHandler(this);
		hdrAutoButton.setOnClickListener(adapter);
		hdrOnEnhancedButton.setOnClickListener(adapter);
		hdrOffButton.setOnClickListener(adapter);
		hdrOnButton.setOnClickListener(adapter);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		hdrAutoButton = (OptionButton) findViewById(R.id.button_hdr_auto);
		hdrOnEnhancedButton = (OptionButton) findViewById(R.id.button_hdr_on_enhanced);
		hdrOnButton = (OptionButton) findViewById(R.id.button_hdr_on);
		hdrOffButton = (OptionButton) findViewById(R.id.button_hdr_off);
	}

	public void setOnHdrClickListener(OnHdrClickListener listener) {
		hdrClickListener = listener;
	}

	/**
	 * Only ever turns buttons visible or selected, never back off, so it relies on resetMenu
	 * having cleared the previous mode's state; e.g. a supported list of HDR_AUTO and HDR_OFF with
	 * current mode HDR_OFF shows two buttons with only the off button selected.
	 */
	@Override
	protected void updateMenu(FeatureSet fSet, CaptureState captureState) {
		HdrFeature.HdrMode currentMode = captureState.getHdrMode();
		HdrFeature hdrFeature = null;
		if (fSet != null) {
			hdrFeature = (HdrFeature) fSet.getFeature(FeatureKeys.FeatureId.HDR_FEATURE);
		}

		if (hdrFeature != null) {
			// Modes outside the four handled cases fall to default and get no button.
			for (HdrFeature.HdrMode mode : hdrFeature.getSupportedModes()) {
				switch (mode) {
					case HDR_AUTO:
						hdrAutoButton.setVisibility(View.VISIBLE);
						if (mode == currentMode) {
							hdrAutoButton.setSelected(true);
						}
						break;
					case HDR_ON_ENHANCED:
						hdrOnEnhancedButton.setVisibility(View.VISIBLE);
						if (mode == currentMode) {
							hdrOnEnhancedButton.setSelected(true);
						}
						break;
					case HDR_ON:
						hdrOnButton.setVisibility(View.VISIBLE);
						if (mode == currentMode) {
							hdrOnButton.setSelected(true);
						}
						break;
					case HDR_OFF:
						hdrOffButton.setVisibility(View.VISIBLE);
						if (mode == currentMode) {
							hdrOffButton.setSelected(true);
						}
						break;
					default:
						break;
				}
			}
		} else {
			// With no feature set or no HDR feature, nothing is shown and the buttons keep
			// whatever state resetMenu left.
			DebugLog.e(TAG, "SHOULD NOT set hdr sub menu if current mode NOT include hdr feature");
		}
	}

	/**
	 * Forwards the rotation to all four buttons, whether visible or not, so hidden buttons are
	 * already turned correctly when shown.
	 */
	@Override
	public void onOrientationChanged(int orientation, boolean hasTransientState) {
		hdrAutoButton.onOrientationChanged(orientation, hasTransientState);
		hdrOnEnhancedButton.onOrientationChanged(orientation, hasTransientState);
		hdrOffButton.onOrientationChanged(orientation, hasTransientState);
		hdrOnButton.onOrientationChanged(orientation, hasTransientState);
	}
}
