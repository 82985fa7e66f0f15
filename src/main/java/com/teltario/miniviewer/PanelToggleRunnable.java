/*
 * Runnable that calls the activity's updatePanel with true whenever it runs.
 */
package com.teltario.miniviewer;

final class PanelToggleRunnable implements Runnable {
  final PhotoViewActivity activity;

  PanelToggleRunnable(PhotoViewActivity activity) {
    this.activity = activity;
  }

  public final void run() {
    this.activity.updatePanel(true);
  }
}
