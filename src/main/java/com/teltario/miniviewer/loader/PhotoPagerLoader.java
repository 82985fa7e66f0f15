/*
 * Loads the pager's image cursor through CursorLoader and caches it, so later loads return the
 * same cursor until it is closed. The synchronized loadInBackground queries baseUri, with a
 * contentType=image/ parameter added, using the given projection or the default one. onDispatch
 * closes the cached cursor so the next load queries again, and getCursor returns it only while it
 * is open.
 */
package com.teltario.miniviewer.loader;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.CursorLoader;
import android.util.Log;

import com.teltario.miniviewer.data.ColumnSet;

public final class PhotoPagerLoader extends CursorLoader {
	private final Uri baseUri;
	private final String[] mProjection;
	private boolean useCache = true;
	private Cursor cachedCursor = null;
	Thread loaderThread = null;

	public PhotoPagerLoader(Context context, Uri uri, String[] strings) {
		super(context);
		baseUri = uri;
		mProjection = (strings == null ? ColumnSet.DEFAULT_PROJECTION : strings);
	}

	public final void onDispatch() {
		if (cachedCursor != null) {
			cachedCursor.close();
		}
	}

	@Override
	public final synchronized Cursor loadInBackground() {
		try {
			Log.v("MiniViewer", "PhotoPagerLoader loadInBackground start "
					+ Thread.currentThread().getId());
			if (!useCache || cachedCursor == null || cachedCursor.isClosed()) {
				Uri finalUri = baseUri.buildUpon()
						.appendQueryParameter("contentType", "image/").build();
				// The uri and projection are set before super.loadInBackground so the CursorLoader
				// query uses them.
				setUri(finalUri);
				setProjection(mProjection);
				Cursor cursor = super.loadInBackground();
				cachedCursor = cursor;
				return cachedCursor;
			} else {
				return cachedCursor;
			}
		} finally {
			Log.v("MiniViewer", "PhotoPagerLoader loadInBackground end "
					+ Thread.currentThread().getId());
		}
	}

	public final Cursor getCursor() {
		if (cachedCursor == null || cachedCursor.isClosed()) {
			return null;
		}
		return cachedCursor;
	}
}
