package com.teltario.camera2.lib;

import app.core.common.log.DebugLog;

public class YuvImageUtil {
	private static boolean sIsLoadLib = false;
	public static String TAG = "PostProcess";

	static {
		// Runs once when the class initializes, so the library is loaded before any instance
		// exists.
		loadLib();
	}

	public YuvImageUtil() {
	}

	private native int nativeFlipNV21(byte[] buffer, int width, int height, int stride, boolean horizontal);

	public static void loadLib() {
		try {
			DebugLog.d(TAG, "[YuvImageUtil] load YUV_UTIL lib+");
			long startTime = System.currentTimeMillis();
			// Repeated calls only log and never reload.
			if(sIsLoadLib) {
				DebugLog.d(TAG, "[YuvImageUtil] load YUV_UTIL lib-");
			}
			else {
				System.loadLibrary("yuv_util");
				sIsLoadLib = true;
				DebugLog.d(TAG, "[YuvImageUtil] load YUV_UTIL lib- " + (System.currentTimeMillis() - startTime) + "ms");
			}
		}
		catch(Exception e) {
			sIsLoadLib = false;
			DebugLog.e(TAG, "[YuvImageUtil] Failed to load lib yuv_util.so", e);
		}
	}

	public void flipNV21(byte[] srcBuffer, int width, int height, int stride, boolean horizontal) {
		// Without the library the call logs an error and returns, leaving the buffer untouched.
		// Callers get no failure signal.
		if(!sIsLoadLib) {
			DebugLog.e(TAG, "[YuvImageUtil] yuv_util.so is not loaded, unable to flipNV21");
			return;
		}

		DebugLog.d(TAG, "[YuvImageUtil] flipNV21+");
		long startTime = System.currentTimeMillis();
		// The native result code is discarded.
		this.nativeFlipNV21(srcBuffer, width, height, stride, horizontal);
		DebugLog.d(TAG, "[YuvImageUtil] flipNV21- " + (System.currentTimeMillis() - startTime) + "ms");
	}
}
