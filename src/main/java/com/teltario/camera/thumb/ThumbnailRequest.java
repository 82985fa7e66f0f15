package com.teltario.camera.thumb;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * The worker uses one source per request, checking data, then pixels, then bitmap, then uri.
 */
final class ThumbnailRequest {
	
	int[] pixels;
	
	int width;
	
	int height;

	/** Encoded image data. */
	byte[] data;

	/** whether apply mirror or not. */
	boolean mirror;

	/** MediaStore URI to query. */
	Uri uri;

	/** filename to reloced exif thumbnail. */
	String filename;

	/** target orientation. */
	int orientation;

	/** request type: 0 = uri, 1 = data. */
	int type;

	boolean isCached;

	Bitmap bitmap;

	ThumbnailRequest() {
	}
}
