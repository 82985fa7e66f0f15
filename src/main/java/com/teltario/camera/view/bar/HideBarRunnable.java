/*
 * Clears the owning bar's mode title on the UI thread by calling updateModeTitle with null.
 */
package com.teltario.camera.view.bar;

final class HideBarRunnable implements Runnable {
	final HideBarTask hideTask;
	  
	HideBarRunnable(HideBarTask hideBarTask) {
		this.hideTask = hideBarTask;
	}
	  
	@Override
    public void run() {
        this.hideTask.owner.updateModeTitle(null);
	}

}
