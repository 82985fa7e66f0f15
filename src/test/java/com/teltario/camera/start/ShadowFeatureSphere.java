package com.teltario.camera.start;

import android.graphics.Bitmap;

import com.teltario.camera.cambase.FeatureSphere;
import com.teltario.camera.component.sphere.SelectedResult;
import com.teltario.camera.component.sphere.StitchResult;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the vendor photo sphere library (sphere3), worked out from SphereCaptureView, SphereProcessor,
 * CameraMessageHandler, StitchSaveThread, SensorReader and GLSphereRenderer: init succeeds with the focal length
 * of the preview's view angle; calibration is finished at once and nothing shakes; the frame selection asks for a
 * capture whenever the last asked one has come in, up to {@link #FRAMES} frames, and reports the frames taken and
 * the view's corners (a 2 x 2 grid); captured JPEGs are kept; the stitch writes them side by side as a JPEG and
 * reports its size. Preview frames (NV21) turn into the bitmap they are asked into. The sensor fusion keeps the last
 * accelerometer and magnetic readings and answers the attitude they give (a rotation vector) and the sideways tilt of
 * gravity; other sensor calls answer 0.
 */
@Implements(FeatureSphere.class)
public class ShadowFeatureSphere {
    /** The frames that a sphere takes here before the engine asks for no more. */
    static final int FRAMES = 3;
    private static final List<BufferedImage> frames = new ArrayList<>();
    private static int asked;
    private static final float[] gravity = {0f, 9.81f, 0f};
    private static final float[] magnetic = {0f, 20f, -40f};

    @Implementation
    protected static int handleAcc(float[] acceleration) {
        synchronized (gravity) {
            System.arraycopy(acceleration, 0, gravity, 0, 3);
        }
        return 0;
    }

    @Implementation
    protected static int handleMag(float[] magneticField) {
        synchronized (gravity) {
            System.arraycopy(magneticField, 0, magnetic, 0, 3);
        }
        return 0;
    }

    /** The sideways tilt that gravity shows: 0 (left) or 1 (right) past about 6 degrees, -1 (none) while held upright. */
    @Implementation
    protected static int handleGravity(float[] gravity, boolean landscapeTablet, int screenOrientation) {
        return Math.abs(gravity[0]) < 1f ? -1 : gravity[0] > 0 ? 0 : 1;
    }

    /** The attitude of the last readings as a rotation vector (the x, y, z of the rotation's unit quaternion). */
    @Implementation
    protected static void getAttitude(float[] attitude) {
        float[] r = new float[9];
        synchronized (gravity) {
            if (!android.hardware.SensorManager.getRotationMatrix(r, null, gravity, magnetic)) {
                return;
            }
        }
        float w4 = 2f * (float) Math.sqrt(Math.max(1e-6f, 1f + r[0] + r[4] + r[8]));
        attitude[0] = (r[7] - r[5]) / w4;
        attitude[1] = (r[2] - r[6]) / w4;
        attitude[2] = (r[3] - r[1]) / w4;
    }

    @Implementation
    protected static Object nativeInitToolLib(int previewWidth, int previewHeight, int pictureWidth, int pictureHeight,
            float angleHorizontal, float angleVertical, boolean previewFlip, boolean pictureFlip, boolean debug) {
        synchronized (frames) {
            frames.clear();
            asked = 0;
        }
        Object result = ReflectionHelpers.callConstructor(ReflectionHelpers.loadClass(
                FeatureSphere.class.getClassLoader(), "com.teltario.camera.cambase.InitResult"));
        ReflectionHelpers.setField(result, "isOK", true);
        ReflectionHelpers.setField(result, "previewPerimeter", (long) (previewWidth * 360 / Math.max(1f, angleHorizontal)));
        return result;
    }

    @Implementation
    protected static SelectedResult nativeSelectFrames(int mode, int nCol, int nRow, boolean isDsp, float[] ratios) {
        SelectedResult result = ReflectionHelpers.callConstructor(SelectedResult.class);
        synchronized (frames) {
            result.isSelected = asked == frames.size() && asked < FRAMES;
            asked += result.isSelected ? 1 : 0;
            result.frameCount = frames.size();
        }
        result.vertexHori = 2;
        result.vertexVert = 2;
        result.vertexArr = new float[] {-0.5f, 0.5f, -1f, 0.5f, 0.5f, -1f, -0.5f, -0.5f, -1f, 0.5f, -0.5f, -1f};
        result.targetVertexArr = new float[0];
        return result;
    }

    @Implementation
    protected static int nativeAddCaptureImageData(byte[] jpeg, int width, int height, float[] ratios, boolean displayFlip,
            boolean captureFlip, String path) {
        BufferedImage image = VendorImages.read(jpeg);
        if (image == null) {
            return -1;
        }
        synchronized (frames) {
            frames.add(image);
        }
        return 0;
    }

    @Implementation
    protected static StitchResult nativeDoStitch(String path) {
        StitchResult result = new StitchResult();
        synchronized (frames) {
            if (frames.isEmpty()) {
                return result;
            }
            BufferedImage out = VendorImages.sideBySide(frames);
            if (VendorImages.write(path, VendorImages.jpeg(out))) {
                result.stitchRect = new long[] {0, 0, out.getWidth(), out.getHeight()};
                result.capturePerimeter = out.getWidth();
                result.stitchImageWidth = out.getWidth();
                result.stitchImageHeight = out.getHeight();
            }
        }
        return result;
    }

    @Implementation
    protected static boolean nativeTransformPreviewDataToBitmap(Bitmap bitmap, byte[] data, int width, int height) {
        BufferedImage frame = VendorImages.nv21(data, width, height);
        if (frame == null || bitmap.getWidth() != width || bitmap.getHeight() != height) {
            return false;
        }
        bitmap.setPixels(frame.getRGB(0, 0, width, height, null, 0, width), 0, width, 0, 0, width, height);
        return true;
    }

    @Implementation
    protected static boolean isCalibrationFinished() {
        return true;
    }

    @Implementation
    protected static boolean canCalibrationStepForward() {
        return true;
    }

    @Implementation
    protected static boolean getInitSensorState() {
        return true;
    }

    @Implementation
    protected static boolean nativeUnInitToolLib(boolean clean) {
        return true;
    }
}
