/*
 * End action for the first animation when it slides in a newly visible row; re-enables the history
 * list.
 */
package com.teltario.camera.component.barcode;

final class EnableListAfterDrawRunnable implements Runnable {
	final AnimateItemsPreDrawListener parent;

	EnableListAfterDrawRunnable(AnimateItemsPreDrawListener param) {
		this.parent = param;
	}

	public final void run() {
		parent.activity.listView.setEnabled(true);
	}
}
