/*
 * Animation listener that makes one option text button visible when its animation starts and sets
 * it GONE when the animation ends, ignoring repeats.
 */
package com.teltario.camera.view.bar;

import android.view.View;
import android.view.animation.Animation;

import com.teltario.camera.component.OptionTextButton;

final class ButtonVisibilityListener implements Animation.AnimationListener {
	final EffectBarMenu owner;
	final OptionTextButton button;

	ButtonVisibilityListener(EffectBarMenu effectBarMenu,
			OptionTextButton btn) {
		owner = effectBarMenu;
		button = btn;

	}

	@Override
	public final void onAnimationStart(Animation animation) {
		button.setVisibility(View.VISIBLE);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {

	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		// GONE rather than INVISIBLE, so after the fade the button also stops taking layout space.
		button.setVisibility(View.GONE);
	}
}
