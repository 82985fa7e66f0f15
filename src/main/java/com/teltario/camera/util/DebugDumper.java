/*
 * Debug-only diagnostics that log camera size lists and flag arrays and append each one as a
 * single text line to a shared data file, and that write preview pixels or raw bytes to files.
 * Each method first checks the static DEBUG gate. The bitmap and byte dumps also need
 * bitmapDumpEnabled. I/O failures are caught and then printed or logged instead of being passed to
 * the caller.
 */
package com.teltario.camera.util;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

public final class DebugDumper {

	/**
	 * True on any build whose type is not "user". It is public, static and mutable, so other code
	 * can switch every dump on or off at runtime.
	 */
	public static boolean DEBUG = !Build.TYPE.equals("user");
	/**
	 * A second gate, checked only by dumpPreviewBitmap and dumpBytesToFile, so that large image
	 * dumps stay off even on debug builds.
	 */
	public static boolean bitmapDumpEnabled = false;

	public static void dumpPreviewList(int mode, List<Camera.Size> list) {
		if (DEBUG) {
			Log.e("CameraApp", "dumpPreviewList");

			// A null list skips both the logging and the file write, but the two header log lines
			// are still emitted.
			if (list != null)
				for (Camera.Size size : list)
					Log.v("CameraApp", size.width + ", " + size.height);

			Log.e("CameraApp", "dumpPreviewListToFile");
			if (list != null) {
				// All three list dumps share this file and open it in append mode, so lines pile
				// up across calls and runs.
				File testFile = new File("/mnt/sdcard/DCIM/Camera/cameraList.data");
				OutputStream out = null;
				try {
					out = new FileOutputStream(testFile, true);
					StringBuffer sb = new StringBuffer();
					// For example, mode 1 with sizes 640x480 and 1280x720 gives
					// "dumpPreviewListToFile1: 640x480,1280x720," and a newline. An empty list
					// still writes the label line.
					sb.append("dumpPreviewListToFile" + mode + ": ");
					for (Camera.Size size : list) {
						sb.append(size.width);
						sb.append("x");
						sb.append(size.height);
						sb.append(",");
					}
					sb.append("\n");
					out.write(sb.toString().getBytes());
					out.close();
				} catch (Exception e) {
					// The finally block closes the stream on every path, including when write
					// throws before the close in the try.
					e.printStackTrace();
				} finally {
					try {
						if (out != null) {
							out.close();
						}
					} catch (IOException e) {
					}
				}
			}
		}
	}

	public static void dumpCameraList(int mode, List<Camera.Size> list) {
		if (DEBUG) {
			Log.e("CameraApp", "dumpCameraList");

			if (list != null)
				for (Camera.Size size : list)
					Log.v("CameraApp", size.width + ", " + size.height);

			Log.e("CameraApp", "dumpCameraListToFile");
			if (list != null) {
				File testFile = new File("/mnt/sdcard/DCIM/Camera/cameraList.data");
				OutputStream out = null;
				try {
					out = new FileOutputStream(testFile, true);
					StringBuffer sb = new StringBuffer();
					sb.append("dumpCameraListToFile" + mode + ": ");
					for (Camera.Size size : list) {
						sb.append(size.width);
						sb.append("x");
						sb.append(size.height);
						sb.append(",");
					}
					sb.append("\n");
					out.write(sb.toString().getBytes());
					out.close();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try {
						if (out != null) {
							out.close();
						}
					} catch (IOException e) {
					}
				}
			}
		}

	}

	/**
	 * Same line format as the size dumps, but each entry is a boolean, e.g. mode 2 with
	 * {true,false} appends "dumpCamcorderProfileListToFile2: true,false,".
	 */
	public static void dumpCamcorderProfileList(int mode, boolean[] list) {
		if (DEBUG) {
			Log.e("CameraApp", "dumpCamcorderProfileListToFile");
			if (list != null) {
				File testFile = new File("/mnt/sdcard/DCIM/Camera/cameraList.data");
				OutputStream out = null;
				try {
					out = new FileOutputStream(testFile, true);
					StringBuffer sb = new StringBuffer();
					sb.append("dumpCamcorderProfileListToFile" + mode + ": ");
					for (boolean b : list) {
						sb.append(b);
						sb.append(",");
					}
					sb.append("\n");
					out.write(sb.toString().getBytes());
					out.close();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try {
						if (out != null) {
							out.close();
						}
					} catch (IOException e) {
					}
				}
			}
		}
	}

	/**
	 * Wraps the ARGB pixel buffer in a bitmap and saves it as a JPEG at quality 80. Only the
	 * newest dump is kept.
	 */
	public static void dumpPreviewBitmap(int[] buffer, int width, int height) {
		if (!DEBUG) {
			return;
		}

		if (!bitmapDumpEnabled) {
			return;
		}

		if (buffer == null)
			return;

		Log.v("CameraApp", "dumpPreviewBitmap buf length=" + buffer.length);

		FileOutputStream opt = null;
		try {
			// The stream is opened, which truncates the file, before the bitmap is built, so a
			// null bitmap leaves an empty file behind.
			opt = new FileOutputStream(new File(Environment.getExternalStorageDirectory() + "/" + "getFrameBufferPixel_bmp.jpg"));
			Bitmap nailPreferredBitmap = BitmapUtil.createBitmap(buffer, width, height, Bitmap.Config.ARGB_8888);
			if (nailPreferredBitmap != null) {
				nailPreferredBitmap.compress(Bitmap.CompressFormat.JPEG, 80, opt);
				Log.v("CameraApp", "dumpPreviewBitmap array width=" + nailPreferredBitmap.getWidth());
				Log.v("CameraApp", "dumpPreviewBitmap array height=" + nailPreferredBitmap.getHeight());
			}
		} catch (Exception e) {
			Log.e("CameraApp", "nail, dumpPreviewBitmap error", e);
		} finally {
			try {
				if (opt != null) {
					opt.close();
				}
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Overwrites filename with exactly the given bytes, with no append and no header.
	 */
	public static void dumpBytesToFile(byte[] bytes, String filename) {
		if (!DEBUG) {
			return;
		}

		if (!bitmapDumpEnabled) {
			return;
		}

		if (bytes == null) {
			return;
		}

		File testFile = new File(filename);
		OutputStream out = null;
		try {
			out = new FileOutputStream(testFile);
			out.write(bytes);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
			}
		}
	}
}
