/*
 * Wraps a native distortion-correction library through static native methods. loadLibraries loads
 * three shared libraries in a fixed order and must succeed before any native method can link.
 */
package com.teltario.camera2.lib;

public class Undistort {
	private static boolean librariesLoaded;

	public static enum ProcessMode {
		PREVIEW, VIDEO, CAPTURE;

		/**
		 * Gives each mode a fixed code that does not depend on ordinal(): PREVIEW 0, VIDEO 1,
		 * CAPTURE 2.
		 */
		public int getCode() {
			switch (this) {
			case PREVIEW:
				return 0;
			case VIDEO:
				return 1;
			case CAPTURE:
				return 2;
			default:
				throw new IllegalArgumentException();
			}
		}
	}

	public static native void createBspImplInstance();

	public static native void loadConfigFile(String calibFileName);

	/**
	 * Returns at once after one full success. An error on any of the three libraries leaves the
	 * flag false, so a later call retries all three from the first.
	 */
	public static void loadLibraries() {
		if (librariesLoaded)
			return;

		// Any load failure resets the flag and propagates to the caller
		boolean failed = true;
		try {
			System.loadLibrary("arcsoft_distortion_correction");
			System.loadLibrary("asusundistort");
			System.loadLibrary("Undistort");
			failed = false;
		} finally {
			librariesLoaded = !failed;
		}
	}

	public static native void process(byte[] data, int length, float timeStamp);

	public static native void releaseBspImplInstance();

	public static native void setProcessParameters(int width, int height, int format, float focusFovScale);
}
