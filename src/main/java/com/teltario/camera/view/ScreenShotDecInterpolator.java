/*
 * Mirror of the ease-in curve, computing 1 - (1 - input)^6, so 0.5 maps to 0.984375.
 */
package com.teltario.camera.view;

import android.view.animation.Interpolator;

public class ScreenShotDecInterpolator implements Interpolator {

	@Override
	public float getInterpolation(float input) {
		float rtn;
		rtn = 1.0f - (float) Math.pow(1.0f - input, 6);
		return rtn;
	}
}
