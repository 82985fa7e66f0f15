/*
 * Saves captured images to files on one background thread and registers them with the media store.
 * Producers add entries with the enqueue methods, which block while 100 are pending. run() takes
 * the head of mQueue, writes JPEG bytes or ARGB pixels to the entry's path, and then either
 * inserts a gallery record and messages the controller, or, while burst information is set, parks
 * the frame in burstQueue. A set ready flag with mQueue empty makes run() bulk-insert all parked
 * frames at once. Each pass ends with notifyAll() on this object, which wakes blocked producers
 * and finish().
 */
package com.teltario.camera.thumb;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;

import com.android.gallery3d.exif.ExifInterface;
import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;
import com.teltario.camera.CameraParam;
import com.teltario.camera.ControllerMessages;
import com.teltario.camera.config.SaveTo;
import com.teltario.camera.feature.FeatureEnabler;
import com.teltario.camera.util.BitmapUtil;
import com.teltario.camera.util.ExifWriter;
import com.teltario.camera.util.PerfTimer;
import com.teltario.camera.util.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public final class ImageSaver extends Thread {

	/**
	 * mStop lets the worker exit on its next idle pass; mBurstInfoReadyToStore asks run() to flush
	 * burstQueue and is cleared after one flush.
	 */
	private boolean mStop, mBurstInfoReadyToStore = false;
	private CameraAppController mController = null;
	private CameraModel mModel = null;
	private Bundle mBurstInformation = null;
	private ImageRotaterListener callback = null;
	private ResultCallback2 stateListener = null;
	/**
	 * True while the worker sits idle with nothing pending, false from the moment an entry is
	 * enqueued or processing starts.
	 */
	private boolean saving = false;
	/**
	 * Set by the worker only after a successful write; read through getLastFilePath().
	 */
	private String mLastFilePath = null;

	public final static int QUEUE_LIMIT = 100;
	/**
	 * 20 pending entries; getQueueState() reports RISKY above this.
	 */
	public final static int RISKY_LEVEL = QUEUE_LIMIT / 5;

	private static final String TAG = "CameraApp";
	public static enum QUEUE_STATE {RISKY, SAFE, EMPTY};

	private PostProcessingService postService = null;

	/**
	 * Pending captures; the head stays in the list while it is being saved and is removed
	 * afterwards, so size() counts the entry in progress.
	 */
	private ArrayList<CaptureInfo> mQueue = new ArrayList<CaptureInfo>();
	/**
	 * Saved burst frames waiting for one bulk media-store insert; modified only by the worker
	 * thread.
	 */
	private ArrayList<CaptureInfo> burstQueue = new ArrayList<CaptureInfo>();

	public ImageSaver(CameraAppController controller, CameraModel model) {
		mController = controller;
		mModel = model;

		setName("thread-ImageSaver");

		// The thread starts inside the constructor, so run() may see a null callback, listener or
		// post-processing service until the setters are called.
		this.start();
	}

	public final void setCallback(ImageRotaterListener callback) {
		this.callback = callback;
	}

	public final void setStateListener(ResultCallback2 listener) {
		this.stateListener = listener;
	}

	/**
	 * The listener is invoked while this object's lock is held, on whichever thread changed the
	 * state.
	 */
	private synchronized void updateSavingState(boolean saving) {
		this.saving = saving;
		if (stateListener != null)
			stateListener.onResult(saving);
	}

	public final synchronized void setBurstInformation(Bundle burstInformation) {
		if (burstInformation != null) {
			Log.d(TAG, "ImageSaver,setBurstInformation,bundle !=null");
			mBurstInformation = burstInformation;
		} else {
			Log.d(TAG, "ImageSaver,setBurstInformation,bundle =null");
			mBurstInformation = null;
		}
	}

	public final synchronized Bundle getBurstInformation() {
		return mBurstInformation;
	}

	/**
	 * Parses the ImageCount string, which enqueueBurstImage raises to the highest frame index
	 * seen; 0 when no burst is active.
	 */
	public final synchronized int getBurstImageCount() {
		return mBurstInformation != null ? Integer.parseInt(mBurstInformation
				.getString("ImageCount")) : 0;
	}

	public final synchronized boolean isSaving() {
		return saving;
	}

	public final synchronized void resetBurstInformation() {
		Log.d(TAG, "ImageSaver,resetBurstInformation");
		mBurstInformation = null;
		mBurstInfoReadyToStore = false;
	}

	/**
	 * Returns the decimal String.hashCode of the lowercased BurstFolder, the same key run() passes
	 * to ImageStorage.getLatestImageUri; it may be negative, giving a leading '-'. Null with no
	 * burst or no folder.
	 */
	public final synchronized String getBurstFolderHash() {
		String folder = null;
		String folderPath = null;
		if (mBurstInformation != null) {
			folder = mBurstInformation.getString("BurstFolder");
			if (folder != null)
				folderPath = String.valueOf(folder.toLowerCase().hashCode());
		}

		return folderPath;
	}

	public final synchronized void markBurstReadyToStore() {
		mBurstInfoReadyToStore = true;
	}

	/**
	 * Drops the frame when no burst is active; enqueueBurstImage checks again under the lock.
	 */
	public final void addBurstImage(byte[] data, int burstCount) {
		if (mBurstInformation == null) {
			Log.v(TAG, "ImageSaver, error, no burst information available");
			return;
		}

		enqueueBurstImage(data, null, burstCount, 0, 0);
	}

	public final void addBurstImageData(int[] data, int burstCount, int width,
			int height) {
		if (mBurstInformation == null) {
			Log.v(TAG, "ImageSaver, error, no burst information available");
			return;
		}

		enqueueBurstImage(null, data, burstCount, width, height);
	}

	/**
	 * Queues raw pixels that run() compresses to JPEG; the entry goes to index 0 ahead of the one
	 * being saved, and because run() removes the processed entry by object, this one is simply
	 * picked next.
	 */
	public final void queueImageSync(int[] data, String path, int width,
			int height, Location loc, int orientation) {
		if (mController == null) {
			Log.e(TAG, "storage, addImageSync, error, no context found");
			return;
		}

		CaptureInfo info = new CaptureInfo();
		info.sizes = data;
		// The copy keeps later changes to the caller's Location out of the saved record.
		info.location = loc == null ? null : new Location(loc);
		info.filepath = path;
		info.width = width;
		info.height = height;
		info.orientation = orientation;
		// 0 tells run() to stamp the save time.
		info.dateTaken = 0;
		info.inBurst = true;

		synchronized (this) {
			// Back-pressure: the producer waits until the worker removes an entry and calls
			// notifyAll(); an interrupt is logged and the wait repeats.
			while (mQueue.size() >= QUEUE_LIMIT) {
				try {
					wait();
				} catch (InterruptedException ex) {
					Log.e(TAG, "ImageSaver, queue ", ex);
				}
			}

			// Marks the saver busy before the worker wakes, so isSaving() turns false at once.
			updateSavingState(false);
			// synchronous images go to the front of the queue
			mQueue.add(0, info);

			notifyAll();
		}
	}

	/**
	 * Passes orientation -1 rather than the argument, so run() reads orientation back from the
	 * written file's EXIF, and flags the entry as HDR, which adds filePath, timeTaken and
	 * animation to message 18.
	 */
	public final void queueImage(byte[] data, String path, String fileName,
			Location loc, int orientation) {
		enqueueImage(data, path, loc, -1, true, false);
	}

	/**
	 * Keeps the given orientation; run() uses it only when positive, so 0 also falls back to the
	 * file's EXIF.
	 */
	public final void queueOrientedImage(byte[] data, String path,
			String fileName, Location loc, int orientation) {
		enqueueImage(data, path, loc, orientation, false, false);
	}

	/**
	 * Queues JPEG bytes at the tail; with isPanorama the bytes may be null, and run() then only
	 * adds detail EXIF to a file expected at path already.
	 */
	public final void enqueueImage(byte[] data, String path, Location loc,
			int orientation, boolean isHDR, boolean isPanorama) {
		if (mController == null) {
			Log.e(TAG, "storage, error, no context found");
			return;
		}

		CaptureInfo info = new CaptureInfo();
		info.data = data;
		info.isHdr = isHDR;
		info.location = loc == null ? null : new Location(loc);
		info.filepath = path;
		info.orientation = orientation;
		info.dateTaken = 0;
		// Sent as the animation flag of message 18 for HDR entries.
		info.inBurst = true;
		info.isPanorama = isPanorama;

		synchronized (this) {
			while (mQueue.size() >= QUEUE_LIMIT) {
				try {
					wait();
				} catch (InterruptedException ex) {
					Log.e(TAG, "ImageSaver, queue ", ex);
				}
			}

			updateSavingState(false);
			mQueue.add(info);

			notifyAll();
		}
	}

	/**
	 * Builds a burst entry from the shared Bundle: position from latitude/longitude, orientation
	 * from the Bundle, path from ImagePrefixPath. Synchronized so the Bundle cannot be replaced
	 * mid-read; the inner wait() still releases this monitor fully despite the reentrant hold.
	 */
	private synchronized void enqueueBurstImage(byte[] data, int[] pixels, int burstCount,
			int width, int height) {
		if (mController == null || mBurstInformation == null) {
			Log.e(TAG, "storage, error, no context found");
			return;
		}

		Double longitude = mBurstInformation.getDouble("longitude");
		Double latitude = mBurstInformation.getDouble("latitude");
		String strTotalCount = mBurstInformation.getString("ImageCount");
		int orientation = mBurstInformation.getInt("orientation");

		// Keeps ImageCount at the highest frame index: a stored "5" with burstCount 7 becomes "7",
		// while a smaller index leaves it.
		if (strTotalCount != null
				&& Integer.parseInt(strTotalCount) < burstCount) {
			mBurstInformation.putString("ImageCount",
					Integer.toString(burstCount));
		}

		CaptureInfo info = new CaptureInfo();
		info.data = data;
		info.sizes = pixels;
		info.width = width;
		info.height = height;
		info.longitude = longitude;
		info.latitude = latitude;
		// Builds a location only when both keys exist, since Bundle.getDouble yields 0.0 for a
		// missing key.
		if (mBurstInformation.containsKey("latitude")
				&& mBurstInformation.containsKey("longitude")) {
			info.location = new Location("");
			info.location.setLatitude(latitude);
			info.location.setLongitude(longitude);
		}
		// E.g. prefix /DCIM/B and burstCount 7 give /DCIM/B_007.jpg; indexes above 999 just print
		// wider.
		info.filepath = String.format("%s_%03d%s", mBurstInformation
				.getString("ImagePrefixPath"), burstCount, ".jpg");
		info.burstfolder = mBurstInformation.getString("BurstFolder");
		info.orientation = orientation;
		info.dateTaken = 0;
		info.inBurst = false;

		synchronized (this) {
			while (mQueue.size() >= QUEUE_LIMIT) {
				try {
					wait();
				} catch (InterruptedException ex) {
					Log.e(TAG, "ImageSaver, queue ", ex);
				}
			}

			updateSavingState(false);
			mQueue.add(info);

			notifyAll();
		}
	}

	@Override
	public final void run() {
		boolean bBurstStore = false;
		while (true) {
			CaptureInfo info = null;
			synchronized (this) {
				// Idle only when nothing is pending and no flush is requested; this is the only
				// exit point, so finish() drains both queues before setting mStop.
				if (mQueue.isEmpty() && burstQueue.isEmpty()
						&& !mBurstInfoReadyToStore) {
					Log.v(TAG, "ImageSaver, queue empty");
					updateSavingState(true);
					// Wakes finish(), which waits for the queues to empty.
					notifyAll();

					if (mStop) {
						Log.v(TAG, "ImageSaver, all done");
						return;
					}

					try {
						wait();
					} catch (InterruptedException ex) {
					}

					if (isInterrupted()) {
						Log.v(TAG, "ImageSaver, Interrupted");
						return;
					}

					continue;
				} else {
					// The head is read, not removed, so getQueueSize() and QUEUE_LIMIT keep
					// counting the entry being saved.
					if (mQueue.size() > 0) {
						info = mQueue.get(0);
					} else if (burstQueue.size() > 0 && mBurstInfoReadyToStore) {
						// Chosen only with mQueue empty and the ready flag set; if neither branch
						// matches, info stays null and the completion block below handles it.
						bBurstStore = true;
						info = burstQueue.get(0);
					}
				}
			}

			if (info != null) {
				if (bBurstStore) {
					Log.v(TAG, "registerBurstImage, start count="
							+ (burstQueue.size()));
					// Registers all parked frames with one ContentResolver.bulkInsert; burstQueue
					// is read outside the lock because only this thread modifies it.
					if (!burstQueue.isEmpty()) {
						int nCount = burstQueue.size();
						ArrayList<ContentValues> list = new ArrayList<ContentValues>(
								nCount);

						int idx = -1;
						// Every row gets the orientation of the first entry with a filepath:
						// frames at 90 then 0 are all stored as 90.
						int torientation = -1;
						for (CaptureInfo i : burstQueue) {
							idx++;
							if (i == null) {
								Log.e(TAG,
										"registerBurstImage, error, no saving detail "
												+ idx);
								idx--;
								continue;
							}

							if (i.filepath == null) {
								Log.e(TAG,
										"registerBurstImage, error, no filepath found "
												+ idx);
								continue;
							}

							if (torientation < 0)
								torientation = i.orientation;

							Log.v(TAG, "registerBurstImage, file="
									+ i.filepath + " orientation="
									+ torientation);

							ContentValues values1 = new ContentValues();
							File f = new File(i.filepath);
							// Frames whose file is missing are left out, so rLen can be below
							// burstQueue.size().
							if (!f.exists()) {
								Log.v(TAG,
										"registerBurstImage, file not exist"
												+ i.filepath);
								continue;
							}

							String name1 = f.getName();
							values1.put(MediaStore.Images.Media.DISPLAY_NAME,
									name1);
							values1.put(MediaStore.Images.ImageColumns.TITLE,
									name1);
							values1.put(MediaStore.Images.Media.MIME_TYPE,
									"image/jpeg");

							values1.put(MediaStore.Images.ImageColumns.ORIENTATION, torientation);

							values1.put(MediaStore.Images.ImageColumns.DATE_TAKEN, i.dateTaken);
							values1.put(MediaStore.Images.Media.DATA, i.filepath);
							values1.put(MediaStore.Images.Media.SIZE, f.length());
							if (i.location != null) {
								values1.put(MediaStore.Images.ImageColumns.LATITUDE, i.location
										.getLatitude());
								values1.put(MediaStore.Images.ImageColumns.LONGITUDE, i.location
										.getLongitude());
							}
							list.add(values1);
						}

						ContentValues[] values = new ContentValues[list.size()];
						list.toArray(values);

						long n = System.currentTimeMillis();
						Log.v(TAG, "registerBurstImage bulkInsert start");
						int rLen = mController
								.getActivity()
								.getContentResolver()
								.bulkInsert(Utility.imageContentUri, values);
						Log.v(TAG, "registerBurstImage bulkInsert result="
								+ rLen + ", time consumed="
								+ (System.currentTimeMillis() - n));

						// The last frame's folder names the burst directory searched for the
						// newest inserted image; the catch leaves it null on failure.
						String burstFolder = null;
						try {
							int index = burstQueue.size() - 1;
							CaptureInfo ci = burstQueue.get(index);
							burstFolder = ci.burstfolder;
						} catch (Exception ex) {
						}

						burstQueue.clear();
						Uri uri = null;
						Object[] filepath = new Object[1];
						filepath[0] = null;
						// The folder key matches getBurstFolderHash(); filepath[0] is read back
						// below as the image's path.
						if (rLen > 0 && burstFolder != null) {
							String folderPath = String.valueOf(burstFolder
									.toLowerCase().hashCode());
							ContentResolver cr = mController.getActivity()
									.getContentResolver();
							uri = ImageStorage.getLatestImageUri(cr,
									folderPath, null, filepath);
						}

						if (!mStop) {
							// No URI, because nothing was inserted or nothing was found, sends the
							// same error message as a failed save, with code 86.
							if (uri == null) {
								Message msg = Utility.obtainMessage(null, 86,
										0, 4);
								ControllerMessages.sendMessage(mController,
										msg);
							} else {
								mModel.setResultUri(uri, 0);
								if (mController != null && uri != null) {
									Utility.broadcastNewPicture(mController
											.getActivity(), uri);

									// Removing a pending message 18 first keeps only the newest
									// thumbnail update queued.
									ControllerMessages.removeMessages(
											mController, 18);

									Bundle data = new Bundle();
									data.putString("imageUri", uri.toString());
									data.putString("filePath", (String) filepath[0]);
									data.putInt("orientation", torientation);
									data.putBoolean("animation", false);
									Message msg = Utility.obtainMessage(data,
											0, 0, 18);
									ControllerMessages.sendMessage(
											mController, msg);
									mModel.setReadyFlag(true);
								}
							}
						}
						Log.v(TAG, "registerBurstImage, end");
					}
				} else {
					// The count passed to the callback still includes this entry.
					updateSavingState(false);
					if (callback != null)
						callback.onQueueNumUpdate(mQueue.size());

					PerfTimer.markThumbnailStart();
					Log.v(TAG, "storeImage, start");

					// Invalid entries are logged and skipped; the completion block still removes
					// them from mQueue.
					if (info == null) {
						Log.e(TAG, "storeImage, error, no saving detail found");
					} else if (info.filepath == null) {
						Log.e(TAG, "storeImage, error, no filepath found");
					} else if (!info.isPanorama && info.data == null
							&& info.sizes == null) {
						Log.e(TAG, "storeImage, error, no saving data found");
					} else {
						Log.v(TAG, "storeImage, file=" + info.filepath
								+ ", orientation=" + info.orientation);
						Uri uri = null;
						// true when saving failed
						boolean saveStatus = false;
						// Starts at 86; the write helpers set 97 for OutOfMemoryError or 88 for an
						// exception before failing. A pixel entry with a non-positive width or
						// height fails with 86 unchanged.
						int[] errorCode = new int[1];
						errorCode[0] = 86;
						// Pixels take precedence over bytes; after a successful pixel write,
						// detail EXIF is added to the new file.
						if (info.sizes != null) {
							String filePath = writeBitmapToFile(info.filepath,
									info.sizes, info.width, info.height,
									errorCode);
							saveStatus = filePath == null;

							if (!saveStatus) {
								isFileValid(info);
							}
						} else if (info.data != null
								&& writeJpegToFile(info.filepath, info.data,
										errorCode) == null) {
							saveStatus = true;
						} else if (info.isPanorama) {
							// Reached when the entry has no bytes or its bytes were written
							// successfully, so a panorama with bytes also gets detail EXIF.
							isFileValid(info);
						}

						if (!saveStatus) {
							synchronized (this) {
								mLastFilePath = info.filepath;
							}
						}

						// Buffers are dropped before the media work, since the entry may stay
						// referenced in burstQueue.
						info.data = null;
						info.sizes = null;
						// A positive orientation is kept; 0 and the -1 from queueImage are read
						// from the written file's EXIF.
						info.orientation = info.orientation > 0 ? info.orientation
								: Utility.getExifOrientation2(info.filepath);
						// Every enqueue path stores 0, so this stamps the save time, also for
						// burst frames parked for the bulk insert.
						if (info.dateTaken == 0)
							info.dateTaken = System.currentTimeMillis();

						if (saveStatus) {
							String ccode = "still, feature mode, saving failedl";
							Log.e(TAG, ccode);

							// The error names the micro card unless the path lies under the device
							// storage path.
							int saveTo = SaveTo.SAVETO_MICRO_CARD.ordinal();
							if (info.filepath.startsWith(CameraParam
									.getStoragePath(SaveTo.SAVETO_DEVICE_SDCARD)))
								saveTo = SaveTo.SAVETO_DEVICE_SDCARD.ordinal();
							// show error message on screen
							Message msg = Utility.obtainMessage(null,
									errorCode[0], saveTo, 4);
							ControllerMessages.sendMessage(mController, msg);
						} else {
							// While burst information is set, frames are not inserted one by one:
							// with viewerEnabled they are not registered here at all, otherwise
							// they wait for the bulk flush.
							Bundle burstInfo = getBurstInformation();
							if (burstInfo != null) {
								boolean bViewerEnabled = burstInfo
										.getBoolean("viewerEnabled");
								if (bViewerEnabled) {
									Log
											.v(TAG,
													"storeImage, burst mode, don't need to write to media content provider");
								} else {
									burstQueue.add(info);
								}
								Log.v(TAG, "storeImage, end");
							} else {
								// add into the image gallery content provider
								uri = Utility.insertImageRecord(mController
										.getActivity(), "image/jpeg",
										info.location, info.filepath,
										info.dateTaken, info.orientation, null);
								if (!mStop) {
									if (uri == null) {
										// show error message on screen
										Message msg = Utility
												.obtainMessage(null, errorCode[0], 0,
														4);
										ControllerMessages.sendMessage(
												mController, msg);
									} else {
										mModel.setResultUriPath(uri, info.filepath, 0);
										if (uri != null) {
											ControllerMessages
													.removeMessages(
															mController,
															18);
											Bundle data = new Bundle();

											// Only HDR entries carry filePath, timeTaken and
											// animation; others send orientation and imageUri
											// alone.
											if (info.isHdr) {
												data
														.putString("filePath",
																info.filepath);
												data
														.putLong("timeTaken",
																info.dateTaken);
												data.putBoolean("animation",
														info.inBurst);
											}

											data.putInt("orientation",
													info.orientation);
											data
													.putString("imageUri",
															uri.toString());
											Message msg = Utility
													.obtainMessage(data, 0, 0,
															18);
											ControllerMessages.sendMessage(
													mController, msg);
										}

										// When post-processing applies, the service gets the file
										// and no broadcast is sent here; otherwise the picture is
										// announced and the callback told the file is done.
										if (mModel.needsPostProcessing(info.orientation)
												&& postService != null) {
											postService.queueImage(
													info.filepath, uri,
													info.location,
													info.dateTaken,
													info.orientation, mModel);
										} else {
											Utility.broadcastNewPicture(
													mController.getActivity(),
													uri);

											if (callback != null)
												callback
														.onImageProcessed(info.filepath);

											// Requests the mini thumbnail now so it is generated
											// before the viewer needs it; paths[1] is the row _ID.
											if (FeatureEnabler.MINIVIEWER_ENABLED) {
												long n = System
														.currentTimeMillis();
												String[] paths = getFileInfoFromUri(uri);
												if (paths != null) {
													MediaStore.Images.Thumbnails
															.getThumbnail(
																	mController
																			.getActivity()
																			.getContentResolver(),
																	Long
																			.parseLong(paths[1]),
																	MediaStore.Images.Thumbnails.MINI_KIND,
																	null); // force to pre-load thumbnail
													Log
															.v(
																	TAG,
																	"loadThumbnailAhead getThumbnail time="
																			+ (System
																					.currentTimeMillis() - n));
												}
											}
										}

										// Removing before sending collapses repeated message 110
										// into one, sent after each successful single insert.
										ControllerMessages
												.removeMessages(
														mController,
														110);
										ControllerMessages
												.sendEmptyMessage(
														mController,
														110);
									}
								}
								Log.v(TAG, "storeImage, end");
							}
						}
					}

					// Runs for every single entry, including failed and skipped ones.
					if (callback != null)
						callback.onSavingDoneNotify();
				}
			}

			synchronized (this) {
				// A flush clears the ready flag, so a later burst needs a new
				// markBurstReadyToStore().
				if (bBurstStore) {
					bBurstStore = false;
					mBurstInfoReadyToStore = false;
				} else if (info != null) {
					if (!mQueue.isEmpty()) {
						// Removes the processed object rather than index 0, because queueImageSync
						// may have put a new entry in front meanwhile.
						mQueue.remove(info);
					}
				} else {
					// Clears a ready flag that came with nothing to flush; otherwise the loop
					// could not go idle.
					if (burstQueue.isEmpty() && mBurstInfoReadyToStore) {
						mBurstInfoReadyToStore = false;
					}
				}
				// Wakes producers blocked on QUEUE_LIMIT and finish().
				notifyAll();
			}
		}
	}

	/**
	 * Counts mQueue only, not parked burst frames: 21 or more pending is RISKY, 1 to 20 SAFE, 0
	 * EMPTY.
	 */
	public final QUEUE_STATE getQueueState() {
		synchronized (this) {
			int size = mQueue.size();
			if (size > RISKY_LEVEL)
				return QUEUE_STATE.RISKY;
			else if (size > 0)
				return QUEUE_STATE.SAFE;
			else
				return QUEUE_STATE.EMPTY;
		}
	}

	public final boolean isQueueEmpty() {
		return getQueueState() == QUEUE_STATE.EMPTY;
	}

	/**
	 * The file of the last capture written successfully, or null before the first one.
	 */
	public final synchronized String getLastFilePath() {
		return mLastFilePath;
	}

	public final int getQueueSize() {
		synchronized (this) {
			return mQueue.size();
		}
	}

	/**
	 * Forces a flush of parked burst frames, waits on this monitor until both queues are empty,
	 * then sets mStop and joins the worker; entries enqueued during the wait are saved too.
	 */
	public final void finish() {
		// Set before waiting so run() flushes burstQueue instead of idling with frames parked.
		mBurstInfoReadyToStore = true;
		interrupt();
		synchronized (this) {
			Log.v(TAG, "ImageSaver, waitDone, queue count=" + mQueue.size()
					+ ", burstInfo queue count=" + burstQueue.size());
			while (!mQueue.isEmpty() || !burstQueue.isEmpty()) {
				try {
					wait();
				} catch (InterruptedException ex) {
					Log.e(TAG, "ImageSaver, waiting exception");
				}
			}
		}

		synchronized (this) {
			// The worker checks mStop only on an idle pass, so this notifyAll() lets it return.
			mStop = true;
			notifyAll();

			postService = null;
		}

		try {
			join();
		} catch (java.lang.InterruptedException ex) {
			Log.e(TAG, "ImageSaver, finish exception");
		}
	}

	/**
	 * Compresses ARGB pixels to JPEG at quality 80 and returns filepath, or null: without pixels
	 * or with a non-positive dimension (errorCode untouched), when compress() reports failure, or
	 * on error with errorCode 97 for OutOfMemoryError and 88 otherwise.
	 */
	private static String writeBitmapToFile(String filepath, int[] sizes,
			int width, int height, int[] errorCode) {
		PerfTimer.markWriteStart();
		String result = null;
		Utility.ensureStorageFolder();
		Utility.ensureStorageFolder();

		if (sizes != null && width > 0 && height > 0) {
			FileOutputStream output = null;
			try {
				output = new FileOutputStream(new File(filepath));
				Bitmap b = BitmapUtil.createBitmap(sizes, width, height,
						Bitmap.Config.ARGB_8888);
				boolean written = false;
				if (b != null) {
					written = b.compress(Bitmap.CompressFormat.JPEG, 80, output);

					// Frees the bitmap's pixel memory right after compression.
					if (b != null && !b.isMutable() && !b.isRecycled())
						b.recycle();

					System.gc();
				}

				output.close();

				if (written)
					result = filepath;
			} catch (OutOfMemoryError oomex) {
				errorCode[0] = 97;
				Log.e(TAG, "ImageSaver, write to file error\n", oomex);
				return null;
			} catch (Exception ex) {
				errorCode[0] = 88;
				Log.e(TAG, "ImageSaver, write to file exception\n", ex);
				return null;
			} finally {
				if (output != null) {
					try {
						output.close();
					} catch (IOException ex) {
					}
				}
			}
		}

		return result;
	}

	/**
	 * Writes the bytes to filepath through ExifInterface, so the output carries the parsed EXIF
	 * plus the tag from ExifWriter.appendZenCircleTag; returns filepath, or null with errorCode 88
	 * on IOException.
	 */
	private String writeJpegToFile(String filepath, byte[] jpeg,
			int[] errorCode) {
		Log.d(TAG, "ImageSaver, writeToFile enter");
		PerfTimer.markWriteStart();
		String result = filepath;
		Utility.ensureStorageFolder();

		try {
			ExifInterface exif = new ExifInterface();
			exif.readExif(jpeg);

			ExifWriter.appendZenCircleTag(exif, mModel);

			exif.writeExif(jpeg, filepath);

			PerfTimer.markWriteEnd();
		} catch (IOException ex) {
			errorCode[0] = 88;
			Log.e(TAG, "ImageSaver, write to file exception\n", ex);
			result = null;
		}

		Log.d(TAG, "ImageSaver, writeToFile leave");
		return result;
	}

	/**
	 * Adds detail EXIF to the saved file through ExifWriter; false without an entry or path.
	 */
	private boolean isFileValid(CaptureInfo info) {
		if (info == null || info.filepath == null)
			return false;

		return ExifWriter.writeDetailExif(info.filepath, mModel);
	}

	/**
	 * Returns the row's DATA path and its _ID as a decimal string, or null when the query gives no
	 * cursor or throws, as an empty cursor does on read; the cursor is closed in every case.
	 */
	private String[] getFileInfoFromUri(Uri uri) {
		String[] columns = { MediaStore.Images.Media.DATA,
				MediaStore.Images.Media._ID };

		Cursor cursor = null;
		int nidx, nidx1;
		try {
			cursor = mController.getActivity().getContentResolver().query(uri,
					columns, null, null, null);

			if (cursor != null) {
				nidx = cursor.getColumnIndex(columns[0]);
				nidx1 = cursor.getColumnIndex(columns[1]);
				cursor.moveToFirst();

				String fullpath = cursor.getString(nidx);
				String id = "" + cursor.getLong(nidx1);

				String result[] = { fullpath, id };
				return result;
			}
		} catch (Exception ex) {
			Log.e(TAG, "storeImage, getInfoFromURI failed: " + ex);
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return null;
	}

	/**
	 * Read by run() for each single saved entry; finish() sets it back to null.
	 */
	public final void setPostProcessingService(PostProcessingService service) {
		Log.v(TAG, "storeImage, setPostProcessingService=" + service);
		this.postService = service;
	}
}
