/*
 * Flips NV21 frames through the native yuv_util library. A static initializer tries the load once
 * when the class loads and records success in a static flag. loadLib can be called again to retry.
 * flipNV21 checks that flag and, if the library is missing, logs and returns without touching the
 * buffer. Load and flip times are logged in milliseconds.
 */
package com.teltario.camera2.lib;

import com.teltario.camera.util.Logg;

public class YuvImageUtil {
	private static boolean sIsLoadLib = false;
	public static String TAG = "PostProcess";

	static {
		loadLib();
	}

	public YuvImageUtil() {
	}

	/**
	 * flipNV21 ignores the int result.
	 */
	private native int nativeFlipNV21(byte[] buffer, int width, int height, int stride, boolean horizontal);

	public static void loadLib() {
		try {
			Logg.d(TAG, "[YuvImageUtil] load YUV_UTIL lib+");
			long startTime = System.currentTimeMillis();
			// A repeat call after a success only logs and skips loading.
			if(sIsLoadLib) {
				Logg.d(TAG, "[YuvImageUtil] load YUV_UTIL lib-");
			}
			else {
				System.loadLibrary("yuv_util");
				sIsLoadLib = true;
				Logg.d(TAG, "[YuvImageUtil] load YUV_UTIL lib- " + (System.currentTimeMillis() - startTime) + "ms");
			}
		}
		catch(Exception e) {
			sIsLoadLib = false;
			Logg.e(TAG, "[YuvImageUtil] Failed to load lib yuv_util.so", e);
		}
		catch(UnsatisfiedLinkError e) {
			sIsLoadLib = false;
			Logg.e(TAG, "[YuvImageUtil] Failed to load lib yuv_util.so: " + e);
		}
	}

	public void flipNV21(byte[] srcBuffer, int width, int height, int stride, boolean horizontal) {
		if(!sIsLoadLib) {
			Logg.e(TAG, "[YuvImageUtil] yuv_util.so is not loaded, unable to flipNV21");
			return;
		}

		Logg.d(TAG, "[YuvImageUtil] flipNV21+");
		long startTime = System.currentTimeMillis();
		// srcBuffer is passed straight through, with no size check against width, height or
		// stride.
		this.nativeFlipNV21(srcBuffer, width, height, stride, horizontal);
		Logg.d(TAG, "[YuvImageUtil] flipNV21- " + (System.currentTimeMillis() - startTime) + "ms");
	}
}
