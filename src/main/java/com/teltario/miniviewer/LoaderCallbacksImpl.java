/*
 * Loader callbacks that create icon loaders for ids 1 and 2 from the image arguments in the
 * bundle, and on completion turn the result into a drawable. For id 1 it becomes the action bar
 * logo; for id 2 it is passed to the activity and the loader is destroyed, so it does not deliver
 * again. The activity field must be set before any callback runs.
 */
package com.teltario.miniviewer;

import android.app.ActionBar;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.teltario.miniviewer.loader.LoadResult;

final class LoaderCallbacksImpl
  implements LoaderManager.LoaderCallbacks<LoadResult>
{
  PhotoViewActivity activity;

  public final void onLoadFinished(Loader<LoadResult> loader, LoadResult result)
  {
    Drawable icon = result.toDrawable(this.activity.getResources());
    ActionBar actionBar = this.activity.getActionBar();
    switch (loader.getId())
    {
    case 1:

    if (icon == null) actionBar.setLogo(null);
    else {
      actionBar.setLogo(icon);
    }
    break;
    case 2:
    this.activity.applyLoadedIcon(icon);
    this.activity.getSupportLoaderManager().destroyLoader(2);
    break;
    }
  }

  public final void onLoaderReset(Loader<LoadResult> loader) {
  }

  public final Loader<LoadResult> onCreateLoader(int id, Bundle args) {
    // args must be non-null; a missing key just yields a null string.
    String resource = args.getString("image_uri");
    String imagePath = args.getString("image_path");
    String thumbId = args.getString("thumb_id");
    String orientation = args.getString("orientation");
    Loader<LoadResult> loader = null;
    switch (id) {
    case 1:
      loader = this.activity.createIconLoader(1, resource, imagePath, thumbId, orientation);
      break;
    case 2:
      loader = this.activity.createIconLoader(2, resource, imagePath, thumbId, orientation);
    }
    return loader;
  }
}
