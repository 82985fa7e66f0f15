/*
 * End action for the first animation of a shifted row; re-enables the list that onDeleteClick
 * disabled.
 */
package com.teltario.camera.component.barcode;

final class EnableListOnEndRunnable implements Runnable {
	final AnimateItemsPreDrawListener parent;

	EnableListOnEndRunnable(AnimateItemsPreDrawListener param) {
		this.parent = param;
	}

	public final void run() {
		parent.activity.listView.setEnabled(true);
	}
}
