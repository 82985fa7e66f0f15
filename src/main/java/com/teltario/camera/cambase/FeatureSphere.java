/*
 * Wraps the sphere3 native panorama library behind one lazily created engine: the constructor
 * loads the library and applies the debug flag, init sets up the native tool with preview and
 * picture sizes and derives a focal length, and frames are then added, selected and stitched, with
 * the result bound to a GL texture. SphereCaptureView instances are kept in a static registry, and
 * releaseEngine tears the native side down only when no live view remains and no stitch is
 * running. Sensor-fusion and calibration calls go straight to static natives.
 */
package com.teltario.camera.cambase;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.teltario.camera.Device;
import com.teltario.camera.R;
import com.teltario.camera.component.sphere.SelectedResult;
import com.teltario.camera.component.sphere.StitchResult;
import com.teltario.camera.util.LibLoader;
import com.teltario.camera.view.SphereCaptureView;

import java.util.ArrayList;

public class FeatureSphere {
    /**
     * Native version threshold: enableDebug is called only when getVersion() reports this value or
     * higher.
     */
    private static final int LOG_ON_OFF_BEGING_VERSION = 20160118;
    /**
     * True for the duration of stitch(); releaseEngine refuses to tear down while it is set.
     */
    private static boolean sIsStiching = false;
    /**
     * Reset to null by releaseEngine, so the next getInstance builds and loads a new engine.
     */
    private static FeatureSphere sphereEngine = null;
    /**
     * Applied through enableDebug when an engine is constructed; separate from mbDebugEnable,
     * which is passed to nativeInitToolLib.
     */
    public static boolean sEnableDebug = false;
    /**
     * Set by setDebugEnable and read by every later init call.
     */
    private static boolean mbDebugEnable = false;
    
    InitResult initResult;
    /**
     * Focal length in preview pixels; -1 until init succeeds, and again after a failed init.
     */
    float mFocalLength = -1f;
    /**
     * Shared by all engine instances and cleared when a new engine is constructed, so
     * registrations from a released engine do not carry over.
     */
    private static ArrayList<SphereCaptureView> sRegistSphereView;
    /**
     * The listener is static but its userdata belongs to the instance, so a new engine after
     * releaseEngine keeps the listener and starts with null userdata.
     */
    private static FeatureSphere.StitchProgressListener mStitchProgressListener = null;
    private Object mStitchProgressListenerUserdata = null;

    float mHoriCameraViewAngle = 0;
    float mVertCameraViewAngle = 0;

    /**
     * If loading from the packaged raw resource fails, falls back to System.loadLibrary; an
     * UnsatisfiedLinkError is only logged, so the engine is still created and its native calls
     * throw UnsatisfiedLinkError later.
     */
    private FeatureSphere(Context context) {
        if (sRegistSphereView != null) {
            sRegistSphereView.clear();
        } else {
            sRegistSphereView = new ArrayList<SphereCaptureView>();
        }
        try {
            boolean load = loadLib(context);
            if (load == false) {
                System.loadLibrary("sphere3");
            }
            if (getVersion() >= LOG_ON_OFF_BEGING_VERSION) {
                enableDebug(sEnableDebug);
            }
        } catch (UnsatisfiedLinkError e) {
            Log.v("CameraApp", "FeatureSphere, can not find sphere lib!");
        }
    }

    /**
     * The context is used only when no engine exists yet.
     */
    public static FeatureSphere getInstance(Context context) {
        return sphereEngine == null ? (sphereEngine = new FeatureSphere(context)) : sphereEngine;
    }

    public void registSphereView(SphereCaptureView sphereCaptureView) {
        sRegistSphereView.add(sphereCaptureView);
    }

    public void unRegistSphereView(SphereCaptureView sphereCaptureView) {
        sRegistSphereView.remove(sphereCaptureView);
    }

    /**
     * Prunes null and released views while scanning, so the answer counts only views still in use;
     * a null registry counts as empty.
     */
    public boolean isNoOneNeedToUseEngine() {
        if (sRegistSphereView == null) {
            return true;
        } else {
            for (int i = 0; i < sRegistSphereView.size(); i++) {
                SphereCaptureView sphereCaptureView = sRegistSphereView.get(i);
                if (sphereCaptureView == null || sphereCaptureView.isReleased()) {
                    sRegistSphereView.remove(i);
                    // the next view has moved to index i
                    i--;
                }
            }
            return sRegistSphereView.isEmpty();
        }
    }

    /**
     * Does nothing while a stitch runs or any live view is registered; otherwise uninitialises the
     * native tool with clean=true and drops the singleton.
     */
    public void releaseEngine() {
        if (!sIsStiching && isNoOneNeedToUseEngine()) {
            if (sphereEngine != null) {
                sphereEngine.uninit(true);
            }
            sphereEngine = null;
        }
    }

    private static boolean tryLoad = false;
    private static boolean failed = true;

    /**
     * Only the first call attempts a load: tryLoad is set in finally whatever the outcome, and
     * later calls return the cached result from failed. The raw resource is chosen by CPU, an x86
     * or a NEON build.
     */
    private static boolean loadLib(Context context) {
        if (tryLoad) {
            return failed ? false : true;
        } else {
            try {
                if (Device.isX86Cpu()) {
                    LibLoader.loadLibrary(context, "sphere3", R.raw.lib_sphere3_x86);
                } else {
                    LibLoader.loadLibrary(context, "sphere3", R.raw.lib_sphere3_neon);
                }
                failed = false;
            } catch (UnsatisfiedLinkError ule) {
                Log.e("CameraApp", "FeatureSphere, loadLib failed", ule);
                failed = true;
            } catch (Exception e) {
                Log.e("CameraApp", "FeatureSphere, loadLib failed", e);
                failed = true;
            } finally {
                tryLoad = true;
            }
            return failed ? false : true;
        }
    }

    public void setStitchProgressListener(FeatureSphere.StitchProgressListener listener, Object userdata) {
        mStitchProgressListener = listener;
        mStitchProgressListenerUserdata = userdata;
    }

    public void setCameraViewAngle(float horizontal, float vertical) {
        mHoriCameraViewAngle = horizontal;
        mVertCameraViewAngle = vertical;
    }

    /**
     * Returns false with mFocalLength set to -1 when the native call yields null or isOK is false;
     * mbDebugEnable from setDebugEnable is passed along.
     */
    public boolean init(int previewWidth, int previewHeight, int pictureWidth, int pictureHeight,
            float angleHorizontal, float angleVertical, boolean isUsingSensor) {
        initResult = nativeInitToolLib(previewWidth, previewHeight, pictureWidth, pictureHeight,
                angleHorizontal, angleVertical, isUsingSensor, false, mbDebugEnable);
        if (this.initResult != null && (this.initResult == null || this.initResult.isOK)) {
            // Radius of a circle whose circumference is previewPerimeter; the halving is long
            // division before the float step, so 6283 gives 3141, then 3141/π ≈ 999.8.
            mFocalLength = (float) ((this.initResult.previewPerimeter / 2) / Math.PI);
            return true;
        } else {
            mFocalLength = -1f;
            return false;
        }
    }

    public float getFocalLength() {
        return mFocalLength;
    }

    public boolean uninit(boolean clean) {
        return nativeUnInitToolLib(clean);
    }

    public SelectedResult selectFrames(int mode, int nCol, int nRow, boolean isDsp,
            float[] oriRatios) {
        return nativeSelectFrames(mode, nCol, nRow, isDsp, oriRatios);
    }

    public boolean selectUndo() {
        return nativeSelectUndo();
    }

    /**
     * The flag is raised around the synchronous native stitch so releaseEngine leaves the engine
     * alone meanwhile.
     */
    public StitchResult stitch(String filepath) {
        sIsStiching = true;
        StitchResult stitchResult = nativeDoStitch(filepath);
        sIsStiching = false;
        return stitchResult;
    }

    public static boolean isStiching() {
        return sIsStiching;
    }

    public boolean isStitchedImageAvailable() {
        return nativeIsStitchedImageAvailable();
    }

    public boolean bindStitchedImageTexture(int texID, int texWidth, int texHeight, int sphere) {
        return nativeBindStitchedImageTexture(texID, texWidth, texHeight, sphere);
    }

    public boolean bindTextureFromJpgFile(String filepath, int texID, int texWidth, int texHeight, int sphere) {
        return nativeBindTextureFromJpgFile(filepath, texID, texWidth, texHeight, sphere);
    }

    public int addCaptureImageData(byte[] imagedata, int width, int height, float[] displayRatios,
            boolean displayFlip, boolean captureFlip, String path) {
                return nativeAddCaptureImageData(imagedata, width, height, displayRatios,
                displayFlip, captureFlip, path);
    }

    /**
     * Static natives implemented in sphere3; calling one before the library is linked throws
     * UnsatisfiedLinkError.
     */
    public static native boolean canCalibrationStepForward();

    public static native void cancelCalibration();

    public static native void enableDebug(boolean bEnable);

    public static native void getAttitude(float[] attitude);

    public static native boolean getInitSensorState();

    public static native int getMotionDirection();

    public static native void getRotationMatrix(float[] rotMat);

    public static native boolean getShakingState();

    public static native int getVersion();

    public static native String getVersionString();

    public static native int handleAcc(float[] acceleration);

    public static native int handleGravity(float[] gravity, boolean arg1, int timestamp);

    public static native int handleGyro(float[] gyro, float timeparam, int timestamp);

    public static native int handleMag(float[] magneticField);

    public static native void initSensorFusion();

    public static native void initSensorFusion_test(float fFocalLengthInDegree);

    public static native boolean isCalibrationFinished();

    public static native boolean isShakingDuringCalibration();

    public static native int nativeAddCaptureImageData(byte[] imagedata, int width, int height,
            float[] displayRatios, boolean displayFlip, boolean captureFlip, String path);

    public static native boolean nativeBindStitchedImageTexture(int texID, int texWidth, int texHeight, int sphere);

    public static native boolean nativeBindTextureFromJpgFile(String szFilepath, int texID, int texWidth, int texHeight, int sphere);

    public static native StitchResult nativeDoStitch(String filepath);

    public static native InitResult nativeInitToolLib(int previewWidth, int previewHeight, int pictureWidth,
            int pictureHeight, float angleHorizontal, float angleVertical, boolean previewFlip,
            boolean pictureFlip, boolean bEnableDebug);

    public static native boolean nativeIsStitchedImageAvailable();

    public static native SelectedResult nativeSelectFrames(int mode, int nCol, int nRow, boolean isDsp,
            float[] oriRatios);

    public static native boolean nativeSelectUndo();

    public static native boolean nativeSetCaptureData(String path);

    public static native void nativeTestDumpData();

    public static native boolean nativeTransformPreviewDataToBitmap(Bitmap bmp, byte[] imagedata, int width, int height);

    public static native boolean nativeUnInitToolLib(boolean bClean);

    public static native void procFrameSF(byte[] data, int width, int height, long timestamp);

    public static native void resetSensorFusion();

    public static native void setPrintDebugInfo(boolean isSave);

    public static native void setShakingState(boolean arg0);

    public static native void startCalibration(float fMaxDiff_sec, int nFrameCnt);

    /**
     * Stores the flag for the next init and forwards it to the native print setting at once, so it
     * needs the library loaded.
     */
    public static void setDebugEnable(boolean isEnable) {
        mbDebugEnable = isEnable;
        setPrintDebugInfo(isEnable);
    }

    /**
     * Progress callback carrying a percentage and the userdata registered with
     * setStitchProgressListener.
     */
    public interface StitchProgressListener {
        boolean onStitchProgressChanged(int percent, Object userdata);
    }
}
