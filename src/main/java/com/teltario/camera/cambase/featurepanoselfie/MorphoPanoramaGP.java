package com.teltario.camera.cambase.featurepanoselfie;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;

import java.nio.ByteBuffer;

/**
 * The vendor panorama stitching engine used by the wide and selfie panorama modes. The work is
 * done in its native library, loaded when the class is initialised.
 */
public class MorphoPanoramaGP {

    static {
        System.loadLibrary("morpho_panorama_gp");
    }

    /** The engine's set-up: input sizes and format, sweep direction and output sizes. */
    public static class InitParam {
        public String format;
        public int use_threshold;
        public int preview_width;
        public int preview_height;
        public int still_width;
        public int still_height;
        public double angle_of_view_degree;
        public int draw_cur_image;
        public int direction;
        public int dst_img_width;
        public int dst_img_height;
        public int preview_img_width;
        public int preview_img_height;
        public int output_rotation;
        public int preview_shrink_ratio;
    }

    /** The two guide points of the sweep (the current and the next shot position). */
    public static class GuidePositions {
        public Point[] p = new Point[] { new Point(), new Point() };
    }

    public static native int calcImageSize(InitParam param, double goalAngle);

    public native int initialize(InitParam param, int[] bufferSize);

    public native int setMotionlessThreshold(int threshold);

    public native int setUseSensorThreshold(int threshold);

    public native int setUseSensorAssist(int offset, int enable);

    public native int start();

    public native int attachPreview(byte[] data, int useImage, int[] imageId, byte[] motionData, int[] status, Bitmap previewImage);

    public native int attachStillImageExt(ByteBuffer image, int imageId, ByteBuffer motionData);

    public native int attachStillImageRaw(ByteBuffer image, int imageId, ByteBuffer motionData);

    public native int getCurrentDirection(int[] direction);

    public native int getGuidancePos(Point current, GuidePositions guide);

    public native int end();

    public native int getClippingRect(Rect rect);

    public native int saveOutputJpeg(String path, Rect rect, int orientation);

    public native int finish();
}
