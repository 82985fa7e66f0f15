/*
 * On click, opens the current photo URI in an explicitly named GIF player activity; if starting it
 * throws, retries with an implicit action intent that carries the URI under a different extra key,
 * and only logs if that also fails.
 */
package com.teltario.miniviewer;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

final class GifPlayerClickListener implements View.OnClickListener {
  final PhotoViewActivity activity;

  GifPlayerClickListener(PhotoViewActivity activity) {
    this.activity = activity;
  }

  public final void onClick(View view) {
    try {
      Intent gifIntent = new Intent();
      gifIntent.setComponent(new ComponentName("com.teltario.gallery", "com.teltario.gallery.gifplayer.MainActivity"));
      // The player opens without a transition animation.
      gifIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
      gifIntent.putExtra("uri", Uri.parse(PhotoViewActivity.currentPhotoUri));
      this.activity.startActivity(gifIntent);
    }
    catch (Exception e)
    {
      Log.e("MiniViewer", "PhotoViewActivity, Git activity not found, " + e.toString());
      Intent gifIntent = new Intent();
      gifIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
      gifIntent.setAction("asusstudio.animatedgif_player2");
      gifIntent.putExtra("fileUri", Uri.parse(PhotoViewActivity.currentPhotoUri));
      try {
        this.activity.startActivity(gifIntent);
      } catch (ActivityNotFoundException e2) {
        Log.e("MiniViewer", "PhotoViewActivity, no GIF player activity found, " + e2.toString());
      }
    }
  }
}
