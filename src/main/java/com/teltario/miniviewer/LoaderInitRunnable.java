/*
 * Sets the loader-initialized flag, builds a local adapter from the activity's config, and swaps
 * that adapter's cursor into the activity's existing adapter before a final call with id 101.
 */
package com.teltario.miniviewer;

import com.teltario.miniviewer.pager.CursorPagerAdapter;

final class LoaderInitRunnable implements Runnable {
  final PhotoViewActivity activity;

  LoaderInitRunnable(PhotoViewActivity activity) {
    this.activity = activity;
  }

  public final void run() {
    this.activity.loaderInitialized = true;
    CursorPagerAdapter adapter = this.activity.createAdapter(this.activity, this.activity.b(), null, this.activity.adapterConfig);
    activity.adapter.swapCursor(adapter.getCursor());

    this.activity.c().b(101, null, activity);
  }
}
