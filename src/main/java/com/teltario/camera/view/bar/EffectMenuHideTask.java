/*
 * Runnable that closes its bar's effect menu control when one exists, then reports the menu hidden
 * at the setting button.
 */
package com.teltario.camera.view.bar;

final class EffectMenuHideTask implements Runnable {
	final EffectBarMenu owner;

	EffectMenuHideTask(EffectBarMenu effectBarMenu) {
		owner = effectBarMenu;
	}

	@Override
	public final void run() {
		if (this.owner.effectMenu != null) {
			owner.effectMenu.closeControl();
		}
		owner.onViewVisibilityChanged(false, owner.settingButton);
	}
}
