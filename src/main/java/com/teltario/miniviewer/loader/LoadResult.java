/*
 * Carries one load's outcome: a status code, the decoded bitmap or a prepared drawable, and
 * request details such as the sample size, the cache flag and whether the file path changed.
 */
package com.teltario.miniviewer.loader;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.teltario.miniviewer.task.BackgroundTask;

public final class LoadResult {
	public int status;
	public Bitmap bitmap;
	public int inSampleSize;
	public BackgroundTask<LoadResult> holder;
	public boolean filePathChanged = false;
	public boolean fromCache;
	public int requestedWidth;
	public int requestedHeight;
	public Object tag;
	public Drawable drawable;
	public String uri;

	/**
	 * Returns the preset drawable first, otherwise wraps the bitmap, and returns null when neither
	 * is set.
	 */
	public final Drawable toDrawable(Resources resources) {
		if (resources == null) throw new IllegalArgumentException("resources can not be null!");
		if (this.drawable != null) return this.drawable;
		if (this.bitmap == null) return null;
		return new BitmapDrawable(resources, this.bitmap);
	}
}
