/*
 * Loads one photo or video thumbnail off the main thread and hands the bitmap to the Loader
 * framework. loadInBackground calls loadThumbnail, which tries these sources in order: a
 * screen-sized decode of the file, the EXIF thumbnail, the MediaStore thumbnail and finally a copy
 * of a broken icon. Each result then passes through applyResult. It keeps the current bitmap in
 * mBitmap, rechecks the MediaStore orientation when the bitmap is wider than it is tall, and
 * recycles bitmaps that are replaced. pendingResult, guarded by the loader's monitor, links a
 * background result to its delivery or cancellation.
 */
package com.teltario.miniviewer.loader;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.provider.MediaStore.Images.Thumbnails;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;

import com.teltario.miniviewer.PhotoViewActivity;
import com.teltario.miniviewer.R;
import com.teltario.miniviewer.util.BitmapDecoder;
import com.teltario.miniviewer.util.ImageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public final class PhotoBitmapLoader extends AsyncTaskLoader<LoadResult> implements
		PhotoRequestSink {
	private Bitmap mBitmap;
	private PhotoViewActivity activity;
	private String uri;
	private String filePath;
	private String imageId;
	private String orientation;
	/**
	 * This random value is only used in log lines, and the constructor replaces it with the image
	 * id.
	 */
	private String loaderId = String.valueOf((int) (Math.random() * 100));
	/**
	 * The result made by the latest load that has not yet been delivered or canceled. While it is
	 * set, loadThumbnail returns it instead of decoding again.
	 */
	LoadResult pendingResult = null;
	/**
	 * Copied into the result when an image load fails. The alternate icon is used when a video
	 * thumbnail is missing.
	 */
	private BitmapDrawable brokenIcon;
	private BitmapDrawable brokenIconAlt;
	/**
	 * Set once a missing file is matched to a sibling by base name, and copied into each later
	 * successful image result.
	 */
	private boolean filePathUpdated = false;

	public PhotoBitmapLoader(PhotoViewActivity activity, String uri,
			String filePath, String imageId, String orientation) {
		super(activity);
		this.activity = activity;
		this.uri = uri;
		this.filePath = filePath;
		this.imageId = imageId;
		this.orientation = orientation;
		this.loaderId = this.imageId;
		this.brokenIcon = (BitmapDrawable) ContextCompat.getDrawable(activity,
				R.drawable.asus_gallery_photoicon_broken);
		this.brokenIconAlt = (BitmapDrawable) ContextCompat.getDrawable(activity,
				R.drawable.asus_gallery_photoicon_broken2);
		Log.v("MiniViewer", "PhotoBitmapLoader " + this.loaderId + " uri="
				+ this.uri + " orientation=" + this.orientation);
	}

	/**
	 * Setters only change request fields. The new values take effect on the next load, for example
	 * after forceLoad.
	 */
	public final void setUri(String uri) {
		this.uri = uri;
	}

	public final void setImageId(String imageId) {
		this.imageId = imageId;
	}

	public final void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public final void setOrientation(String orientation) {
		this.orientation = orientation;
	}

	private synchronized LoadResult loadThumbnail() {
		LoadResult result;
		// A result still pending from an earlier call is returned as is and cleared, so that
		// decoded work is reused rather than repeated.
		if (pendingResult != null) {
			result = pendingResult;
			pendingResult = null;
			return result;
		}
		result = new LoadResult();
		// Recorded before decoding so that applyResult or onCanceled can recognise this object and
		// clear the link.
		pendingResult = result;

		Context context = getContext();
		Log.v("MiniViewer", "PhotoBitmapLoader, loadInBackground start "
				+ this.loaderId);
		long time1 = System.currentTimeMillis();
		Object thumbnail;
		// With no context or no uri, the empty result goes back with status 0 and a null bitmap.
		if (context != null && uri != null) {
			try {
				// A video request is recognised by the video thumbnail content uri appearing
				// inside uri. imageId must then parse as a long, or the generic catch sets status
				// 1.
				boolean isVideoRequest = uri
						.contains(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI
								.toString());
				if (isVideoRequest) {
					long id = Long.parseLong(imageId);
					Bitmap thumb = MediaStore.Video.Thumbnails.getThumbnail(
							context.getContentResolver(), id,
							Thumbnails.MINI_KIND, null);
					if (thumb == null) {
						if (brokenIconAlt != null) {
							thumbnail = brokenIconAlt.getBitmap().copy(
									Config.ARGB_8888, true);
							result.bitmap = (Bitmap) thumbnail;
						}
						// Status 2 marks a load that produced no real image, whether or not the
						// icon copy was attached.
						result.status = 2;
						return result;
					}
					thumb.setDensity(160);
					result.bitmap = thumb;
				} else {
					File imageFile = new File(filePath);
					String path;
					// A missing file is looked up by base name in its folder. For example, for
					// IMG_1.jpg the split gives IMG_1, and any sibling starting with IMG_1
					// qualifies. A name made only of dots splits into an empty array and keeps the
					// original path.
					if (!imageFile.exists()) {
						String fileName = imageFile.getName();
						String[] parts = fileName.split("\\.");
						if ((parts == null) || (parts.length <= 0)) {
							path = filePath;
						} else {
							String prefix = parts[0];
							if (prefix == null) {
								path = null;
							} else {
								// look for a file in the same folder that starts with the same base name
								String parent = imageFile.getParent();
								File parentDir = new File(parent);
								String[] matches = parentDir
										.list(new NamePrefixFilter(this, prefix));
								if ((matches == null) || (matches.length <= 0)) {
									path = null;
								} else {
									// Takes the first name the listing returns. The filePath field
									// is overwritten so that later loads use the matched file.
									String matched = matches[0];
									filePath = (parent + "/" + matched);
									filePathUpdated = true;
									Log.v("MiniViewer",
											"PhotoBitmapLoader, checkFileName update to new filepath="
													+ filePath);
									path = filePath;
								}
							}
						}
					} else {
						path = filePath;
					}

					Bitmap bitmap = null;
					if ((uri != null) && (path != null)) {
						boolean fromSameFolder;
						// Full decoding happens only when the activity's current uri equals this
						// uri (ignoring case) and the path has no SRES. Every other case goes
						// straight to the thumbnail sources.
						if (activity.getCurrentUri() == null) {
							fromSameFolder = false;
						} else {
							fromSameFolder = activity.getCurrentUri()
									.equalsIgnoreCase(uri)
									& true;
						}

						boolean isOneOfOurAlbums;
						if (!path.contains("SRES")) {
							isOneOfOurAlbums = true;
						} else {
							isOneOfOurAlbums = false;
						}

						boolean canUseFile;
						if ((fromSameFolder) && (isOneOfOurAlbums)) {
							canUseFile = true;
						} else {
							canUseFile = false;
						}
						if (canUseFile) {
							// orientation must be numeric here. Null or non-numeric text throws,
							// and the generic catch turns that into status 1.
							bitmap = decodeSampledBitmap(path,
									Integer.parseInt(orientation));
							Log.v("MiniViewer",
									"PhotoBitmapLoader, loadInBackground "
											+ loaderId
											+ " getThumbnailFromFile time="
											+ (System.currentTimeMillis() - time1));
						}
					}
					// A null path, from a failed sibling search, also ends up here and returns
					// null, so the provider thumbnail is tried next.
					if (bitmap == null) {
						bitmap = getExifThumbnail(path,
								Integer.parseInt(orientation));
						Log.v("MiniViewer",
								"PhotoBitmapLoader, loadInBackground "
										+ loaderId
										+ " getThumbnail time="
										+ (System.currentTimeMillis() - time1));

					}
					if (bitmap == null) {
						int ori = Integer.parseInt(orientation);
						Context localContext = getContext();
						DisplayMetrics metrics = new DisplayMetrics();
						activity.getWindowManager().getDefaultDisplay()
								.getMetrics(metrics);
						int height = metrics.heightPixels;
						int width = metrics.widthPixels;
						Bitmap thumb = MediaStore.Images.Thumbnails
								.getThumbnail(localContext.getContentResolver(),
										Long.parseLong(imageId),
										Thumbnails.MINI_KIND, null);
						if (thumb == null) {
							result.bitmap = null;
						} else {
							// Example: a 512x384 thumbnail at 90 degrees on a 1080x1920 screen
							// gives min(1080/384, 1920/512) = 2.8125. The rotated 384x512 image
							// becomes 1080x1440.
							float scale = 1F;
							Matrix matrix = new Matrix();
							if ((orientation != null)
									&& (orientation != "")) {
								matrix.postRotate(ori);
								if ((ori == 90) || (ori == 270)) {
									scale = Math.min(
											(float) width
													/ (float) thumb
															.getHeight(),
											(float) height
													/ (float) thumb
															.getWidth());
								} else {
									scale = Math.min(
											(float) width
													/ (float) thumb
															.getWidth(),
											(float) height
													/ (float) thumb
															.getHeight());
								}
								matrix.postScale(scale, scale);
							}

							// createBitmap can return thumb itself when nothing changes, so thumb
							// is recycled only when a different bitmap comes back.
							bitmap = Bitmap.createBitmap(thumb, 0, 0,
									thumb.getWidth(), thumb.getHeight(),
									matrix, true);
							if (bitmap != thumb) {
								thumb.recycle();
							}
						}
						Log.v("MiniViewer",
								"PhotoBitmapLoader, loadInBackground "
										+ loaderId
										+ " getThumbnailFromProvider time="
										+ (System.currentTimeMillis() - time1));
					}
					// Every source returned null, so a mutable copy of the broken icon is used.
					// The shared drawable's bitmap itself is never handed out.
					if (bitmap == null) {
						if (brokenIcon != null) {

							Bitmap icon = brokenIcon.getBitmap();

							thumbnail = icon.copy(
									Config.ARGB_8888, true);
							result.bitmap = (Bitmap) thumbnail;
						}
						result.status = 2;
						return result;
					} else if (bitmap != null) {
						Log.v("MiniViewer",
								"PhotoBitmapLoader, loadInBackground. thumbnail width="
										+ bitmap.getWidth() + ", height="
										+ bitmap.getHeight());
						result.bitmap = bitmap;
						result.bitmap.setDensity(160);
						result.filePathChanged = filePathUpdated;
					}
				}
			} catch (UnsupportedOperationException e) {
				// Unsupported operations and other exceptions keep the result object, with status
				// 1 and whatever bitmap was already set.
				result.status = 1;
			} catch (OutOfMemoryError e) {
				Log.e("MiniViewer",
						"PhotoBitmapLoader, ImageUtils#decodeStream(InputStream, Rect, Options) threw an OOME",
						e);
				// On OOME the pending link is dropped and null is returned instead of a result
				// object.
				pendingResult = null;
				thumbnail = null;
				return (LoadResult) thumbnail;
			} catch (Exception e) {
				Log.e("MiniViewer", "PhotoBitmapLoader, getThumbnail error", e);
				result.status = 1;
			}
		}
		Log.v("MiniViewer", "PhotoBitmapLoader, loadInBackground end "
				+ loaderId + " time="
				+ (System.currentTimeMillis() - time1));
		return result;
	}

	/**
	 * Reads the bounds first, then halves both sides until either half would drop below the
	 * screen's shorter side, doubling the sample size from 1 per halving. For example, 4000x3000 on a 1080-wide
	 * screen gives 2000x1500, then stops because 1000 < 1080, so sampleSize is 2. Returns null if
	 * the file is missing or cannot be decoded.
	 */
	private Bitmap decodeSampledBitmap(String filePath, int ori) {
		Bitmap result = null;
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			FileInputStream fis = new FileInputStream(filePath);
			try {
				BitmapFactory.decodeStream(fis, null, opts);
			} finally {
				closeStream(fis);
			}

			// calculate the inSampleSize by max screen resolution
			DisplayMetrics metrics = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			int height = metrics.heightPixels;
			int width = metrics.widthPixels;
			int maxResolution = height;
			if (width < height) {
				maxResolution = width;
			}
			int sampleSize = 1;
			int srcWidth = opts.outWidth;
			int srcHeight = opts.outHeight;
			while (true) {
				if ((srcWidth / 2 < maxResolution)
						|| (srcHeight / 2 < maxResolution))
					break;
				srcWidth = srcWidth / 2;
				srcHeight = srcHeight / 2;
				sampleSize = sampleSize * 2;
			}

			opts.inSampleSize = sampleSize;
			opts.inJustDecodeBounds = false;

			// decode bitmap
			FileInputStream fis_act = new FileInputStream(filePath);
			Bitmap orgBitmap;
			try {
				orgBitmap = BitmapFactory.decodeStream(fis_act, null, opts);
			} finally {
				closeStream(fis_act);
			}
			if (orgBitmap != null)
				result = ImageUtils.rotateBitmap(orgBitmap, ori, false);
		} catch (FileNotFoundException e) {
			Log.e("MiniViewer", "PhotoBitmapLoader, decodeFile fail....");
		}
		return result;
	}

	/**
	 * Decodes the thumbnail embedded in the file's EXIF data at full size and rotates it by
	 * orientation. Returns null for a null path, missing EXIF data, no embedded thumbnail, or any
	 * exception.
	 */
	private static Bitmap getExifThumbnail(String filePath, int orientation) {
		Bitmap thumb = null;
		if (filePath != null) {
			try {
				ExifInterface exif = ImageUtils.getExifInterface(filePath);
				if (exif == null) {
					Log.e("MiniViewer",
							"getter, getThumbnail() -> NULL EXIF");
				} else {
					byte[] thumbData = exif.getThumbnail();
					if (thumbData != null) {
						Bitmap orgBitmap = null;
						BitmapFactory.Options opt = new BitmapFactory.Options();
						opt.inSampleSize = 1;
						opt.inMutable = false;
						orgBitmap = BitmapDecoder.decodeByteArray(thumbData, 0,
								thumbData.length, opt);
						if (orgBitmap != null)
							thumb = ImageUtils.rotateBitmap(orgBitmap,
									orientation, false);
					}
				}
			} catch (Exception e) {
				Log.e("MiniViewer", "getThumbnail failed", e);
			}
		}
		return thumb;
	}

	/**
	 * Shared delivery path for background results and for the cached bitmap that onStartLoading
	 * replays.
	 */
	private void applyResult(LoadResult ret) {
		synchronized (this) {
			// The link is cleared only when it belongs to this result, so a newer pending result
			// stays attached.
			if (pendingResult == ret) {
				pendingResult = null;
			}
		}
		Bitmap res = null;
		if (ret != null) {
			res = ret.bitmap;
		}

		if (isReset()) {
			// A result came in after the loader was reset
			if (res != null) {
				recycleBitmap(res);
			}
			return;
		}
		Bitmap oldBitmap = mBitmap;
		mBitmap = res;

		// checkOrientationChanged may update orientation, recycle mBitmap and pendingResult, and
		// clear both: the recycled bitmap is then not delivered, the photo loads again.
		if (mBitmap != null && mBitmap.getWidth() > mBitmap.getHeight()) {
			boolean changed = checkOrientationChanged();
			Log.v("MiniViewer",
					"PhotoBitmapLoader, deliverResult "
							+ this.loaderId
							+ " width > height, orientation="
							+ this.orientation + " isCursorChanged="
							+ changed);
			if (changed) {
				forceLoad();
				return;
			}
		}
		// A stopped loader keeps the bitmap in mBitmap without delivering it. onStartLoading
		// replays it later.
		if (isStarted()) {
			super.deliverResult(ret);
		}

		// Now that the new result is delivered, the old bitmap is no
		// longer in use and can be released.
		if (oldBitmap != null && oldBitmap != res
				&& !oldBitmap.isRecycled()) {
			recycleBitmap(oldBitmap);
		}
	}

	@Override
	protected final void onStartLoading() {
		if (mBitmap != null) {
			// Replays the cached bitmap at once with status 0. applyResult then sees the same
			// bitmap as old and new, so nothing is recycled.
			LoadResult ret = new LoadResult();
			ret.status = 0;
			ret.bitmap = mBitmap;
			applyResult(ret);
		}

		// A fresh load runs only when content has changed or there is no bitmap yet.
		if (takeContentChanged() || mBitmap == null) {
			forceLoad();
		}
	}

	/**
	 * Looks up imageId in MediaStore images and compares its orientation column with the stored
	 * value, ignoring case. A missing row, a null column or a null imageId counts as unchanged.
	 */
	private boolean checkOrientationChanged() {
		if (imageId != null) {
			Cursor cursor = null;
			try {
				cursor = activity.getContentResolver().query(
						Media.EXTERNAL_CONTENT_URI, null, "_id=?",
						new String[] { imageId }, null);
				if (cursor == null || !cursor.moveToNext())
					return false;
				String newOrientation = cursor.getString(cursor
						.getColumnIndex(Media.ORIENTATION));
				if (newOrientation != null
						&& !newOrientation.equalsIgnoreCase(orientation)) {
					Log.v("MiniViewer",
							"PhotoBitmapLoader, isCursorChanged "
									+ this.loaderId + " orientation old="
									+ this.orientation + " new="
									+ newOrientation);
					this.orientation = newOrientation;
					// recycle bitmaps and reload
					synchronized (this) {
						if (pendingResult != null) {
							recycleBitmap(pendingResult.bitmap);
						}
						pendingResult = null;
					}

					if (mBitmap != null) {
						recycleBitmap(mBitmap);
					}
					mBitmap = null;
					return true;
				}
				return false;

			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return false;
	}

	@Override
	protected final void onStopLoading() {
		// Attempt to cancel the current load task if possible.
		cancelLoad();
	}

	@Override
	protected final void onReset() {
		super.onReset();
		// Ensure the loader is stopped
		onStopLoading();

		// The bitmap is released only after cancelling, because a reset loader never delivers
		// again.
		if (mBitmap != null) {
			recycleBitmap(mBitmap);
			mBitmap = null;
		}
	}

	@Override
	public final LoadResult loadInBackground() {
		return loadThumbnail();
	}

	@Override
	public final void onCanceled(LoadResult bitmap) {
		// A canceled result is not delivered, so its bitmap is recycled here and the next load
		// does not hand it back; unless the next load has already taken it back (pendingResult
		// cleared), which then delivers it.
		super.onCanceled(bitmap);
		synchronized (this) {
			if (bitmap != null && pendingResult != null) {
				recycleBitmap(bitmap.bitmap);
			}
			if (pendingResult == bitmap) {
				pendingResult = null;
			}
		}
	}

	@Override
	public final void deliverResult(LoadResult bitmap) {
		applyResult(bitmap);
	}

	/**
	 * A failure to close is only logged, so the decode result is still returned.
	 */
	private static void closeStream(FileInputStream stream) {
		try {
			stream.close();
		} catch (IOException e) {
			Log.e("MiniViewer", "PhotoBitmapLoader, close stream fail", e);
		}
	}

	/**
	 * Null and already recycled bitmaps are ignored, so callers can pass any bitmap.
	 */
	private static void recycleBitmap(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}
}
