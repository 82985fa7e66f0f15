/*
 * Eases in steeply by raising the input to the sixth power, so 0.5 maps to 0.015625.
 */
package com.teltario.camera.view;

import android.view.animation.Interpolator;

public class ScreenShotAccInterpolator implements Interpolator {

	@Override
	public float getInterpolation(float input) {
		float rtn;
		rtn = (float) Math.pow(input, 6);
		return rtn;
	}
}
