/*
 * Calls dismissManualSetting(false) on the bar's controller when present, then reports the bar's
 * setting button as hidden.
 */
package com.teltario.camera.view.bar;

final class HideRunnable implements Runnable {
	@Override
	public final void run() {
		if (owner.leftMenu != null) {
			owner.leftMenu.dismissManualSetting(false);
		}

		owner.onViewVisibilityChanged(false, owner.settingButton);
	}

	final RightBarView owner;

	HideRunnable(RightBarView rlbv) {
		this.owner = rlbv;
	}
}
