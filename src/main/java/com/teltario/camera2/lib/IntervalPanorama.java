/*
 * Wraps a native interval-panorama stitcher. Builder collects camera view angles, input buffer
 * size, capture limits, direction and stitch mode, and build() passes them all to nativeInit. The
 * caller then feeds frames through addInput, calls stitch, and ends with release; each of these
 * goes straight to a native method. Results come back through two private receiver methods that
 * forward to the client Callback, and isDeprecated() turns true once a stitch result has been
 * delivered. The three native libraries are loaded lazily, once per process, before any native
 * call.
 */
package com.teltario.camera2.lib;

import android.util.Log;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

public class IntervalPanorama {
    /**
     * Client hooks called from the receiver methods below; onStitchResult gets the stitched buffer
     * together with its width, height, format code and length.
     */
    public interface Callback {
        void onNotifyCameraRotateDegree(float degree);

        void onStitchResult(byte[] data, int width, int height, int format, int length);
    }

    public static class Builder {
        /**
         * Each constant carries the int that build() hands to nativeInit as directionMode, from 0
         * to 3.
         */
        public enum Directions {
            APIC_DIRECTION_LEFT2RIGHT(0),
            APIC_DIRECTION_RIGHT2LEFT(1),
            APIC_DIRECTION_TOP2BOTTOM(2),
            APIC_DIRECTION_BOTTOM2TOP(3);

            private int mValue;
            Directions(int value) {
                this.mValue = value;
            }
        }

        /**
         * Carries the int passed to nativeInit as captureMode: 1 for landscape, 2 for portrait.
         */
        public enum StitchMode {
            APIC_LANDSCAPE(1),
            APIC_PORTRAIT(2);

            private int mValue;
            StitchMode(int value) {
                this.mValue = value;
            }
        }

        private Callback mCallback;
        private Float mViewAngleWidth;
        private Float mViewAngleHeight;
        private Integer mInputSizeWidth;     // Interval panorama buffer width
        private Integer mInputSizeHeight;    // Interval panorama buffer height
        private Integer mMaxCaptureCount;    // input max count
        private Float mMaxCaptureAngle;      // input max angle
        // value of a Directions constant
        private Integer mCaptureDirection;
        // value of a StitchMode constant
        private Integer mCaptureMode;

        /**
         * Every setter must be called first, because the boxed fields are unboxed into
         * nativeInit's primitive parameters and a field left null throws NullPointerException. A
         * null callback is rejected earlier by requireNonNull.
         */
        public IntervalPanorama build() {
            Objects.requireNonNull(mCallback);
            IntervalPanorama panorama = new IntervalPanorama(mCallback);
            panorama.nativeInit(mViewAngleWidth, mViewAngleHeight,
                    mInputSizeWidth, mInputSizeHeight,
                    mMaxCaptureCount, mMaxCaptureAngle,
                    mCaptureDirection, mCaptureMode);
            return panorama;
        }

        public Builder setCallback(Callback callback) {
            mCallback = callback;
            return this;
        }

        public Builder setCameraViewAngles(float viewAngleWidth, float viewAngleHeight) {
            mViewAngleHeight = viewAngleHeight;
            mViewAngleWidth = viewAngleWidth;
            return this;
        }

        public Builder setCaptureDirection(Directions direction) {
            mCaptureDirection = direction.mValue;
            return this;
        }

        public Builder setCaptureMode(StitchMode captureMode) {
            mCaptureMode = captureMode.mValue;
            return this;
        }

        public Builder setInputSize(int sizeWidth, int sizeHeight) {
            mInputSizeWidth = sizeWidth;
            mInputSizeHeight = sizeHeight;
            return this;
        }

        public Builder setMaxCaptureAngle(float maxCaptureAngle) {
            mMaxCaptureAngle = maxCaptureAngle;
            return this;
        }

        public Builder setMaxCaptureCount(int maxCaptureCount) {
            mMaxCaptureCount = maxCaptureCount;
            return this;
        }
    }

    private static final String TAG = "IntervalPanoramaAP";
    private static boolean sIsNativeLibLoaded = false;

    /**
     * Loads the libraries first, because the static native method can only be bound after that;
     * true maps to level 1, false to 0.
     */
    public static void enableNativeVerboseLogging(boolean enable) {
        loadNativeLibraries();
        nativeSetLogLevel(enable ? 1 : 0);
    }

    private static void loadNativeLibraries() {
        if (sIsNativeLibLoaded) {
            return;
        }
        // The flag is set before loading, so later calls from the constructor or from
        // enableNativeVerboseLogging return at once.
        sIsNativeLibLoaded = true;
        System.loadLibrary("mpbase");
        System.loadLibrary("arcsoft_panorama_interval_capture");
        System.loadLibrary("asus_camera_interval_panorama");
    }

    private native void nativeInit(float viewAngleWidth, float viewAngleHeight, int inputSizeWidth, int inputSizeHeight, int maxCaptureCount, float maxCaptureAngle, int directionMode, int captureMode);
    private native void nativeAddInput(int scale, int length, byte[] data);
    private native void nativeStitch();
    private native void nativeRelease();
    private native void nativePrintVersion();
    private static native void nativeSetLogLevel(int level);

    private Callback mClientCallback;
    /**
     * Reset to false by the constructor and set to true by the stitch receiver.
     */
    private final AtomicBoolean mIsDeprecated = new AtomicBoolean(false);

    private IntervalPanorama(Callback clientCallback) {
        loadNativeLibraries();
        mClientCallback = clientCallback;
        mIsDeprecated.set(false);
    }

    public void addInput(int scale, int length, byte[] data) {
        nativeAddInput(scale, length, data);
    }

    public boolean isDeprecated() {
        return mIsDeprecated.get();
    }

    public void printVersion() {
        nativePrintVersion();
    }

    public void release() {
        // The callback is cleared before the native release, so a receiver called afterwards logs
        // an error instead of reaching the client.
        mClientCallback = null;
        nativeRelease();
    }

    public void stitch() {
        nativeStitch();
    }

    private void nativeCallbackReceiver_nativeInit(float angle) {
        // The field is read once into a local, so a release() that clears it between the null
        // check and the call cannot cause a NullPointerException.
        Callback clientCallback = mClientCallback;
        if (clientCallback != null) {
            clientCallback.onNotifyCameraRotateDegree(angle);
        } else {
            Log.e(TAG, "nativeCallbackReceiver_nativeInit: null callback");
        }
    }

    private void nativeCallbackReceiver_nativeStitch(byte[] buffer, int width, int height, int format, int length) {
        Log.v(TAG, "nativeCallbackReceiver: width="+width+" height="+height);
        Callback clientCallback = mClientCallback;
        if (clientCallback != null) {
            clientCallback.onStitchResult(buffer, width, height, format, length);
        } else {
            Log.e(TAG, "nativeCallbackReceiver: null callback");
        }
        // Set after the client has handled the result, and also when no callback was registered,
        // so isDeprecated() is true after any stitch delivery.
        mIsDeprecated.set(true);
    }
}
