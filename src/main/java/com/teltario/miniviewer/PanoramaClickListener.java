/*
 * On click, launches the activity's stored panorama intent, but only while the activity's
 * canPlayPanorama flag is set; otherwise the click does nothing.
 */
package com.teltario.miniviewer;

import android.util.Log;
import android.view.View;

final class PanoramaClickListener implements View.OnClickListener {
  final PhotoViewActivity activity;

  PanoramaClickListener(PhotoViewActivity activity) {
    this.activity = activity;
  }

  public final void onClick(View v) {
    if (this.activity.canPlayPanorama) {
      Log.v("MiniViewer", "PhotoViewActivity, mPlayPanoramaIntent startActivity=" + this.activity.playPanoramaIntent);
      this.activity.startActivity(this.activity.playPanoramaIntent);
    }
  }
}
