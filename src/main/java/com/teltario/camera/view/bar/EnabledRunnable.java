/*
 * Applies a stored enabled flag to a LeftMenu's ZenCircle button when run; refreshZenCircle posts
 * it to the UI thread.
 */
package com.teltario.camera.view.bar;

final class EnabledRunnable implements Runnable {
	@Override
	public final void run() {
		owner.zenCircleButton.setEnabled(enabled);
	}

	final LeftMenu owner;
	final boolean enabled;

	EnabledRunnable(LeftMenu owner, boolean enabled) {
		this.owner = owner;
		this.enabled = enabled;
	}
}
