/*
 * Defines the contract for camera feature controllers that work with a CamBase and a legacy
 * android.hardware.Camera. It also declares a listener for detection results, an integer rectangle
 * type (Area) and the enum of feature kinds that the controller methods are keyed by.
 */
package com.teltario.camera.cambase;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;

public interface FeatureBaseController {

    boolean onInit(CamBase camBase, Camera mCameraDevice);

    void onDispatch();

    String getKey();

    String getParameterContent();

    void prepareStartFeature(Camera mCameraDevice, Camera.Parameters mParam, boolean isCamare2);

    boolean startFeature(Camera mCameraDevice);

    void stopFeature();

    void resetFeatures();

    void setFeatureEnabled(Camera.Parameters param, Feature feature, boolean enabled, boolean lock, Object lparam);

    boolean isFeatureEnabled(Feature type);

    boolean applyFeature(Feature type, byte[] jpegdata, int orientation, int mode, String extra);

    boolean setFeatureDetectorListener(Feature type, DetectorListener listener);

    Bitmap getBitmap(String filepath, int desiredW, int desiredH, float sampleSize);

    public interface DetectorListener {
        void face(Camera.Face[] faces);

        void update(Bitmap image);

        /**
         * Reports one detection as an Area with an id, a score and a what code; the other face
         * overload takes a Camera.Face array instead.
         */
        void face(int what, int id, Area area, int score);
    }

    /**
     * Holds a rectangle as an origin plus a width and height, not as two corners; every field
     * starts at zero.
     */
    public class Area {
        public int x = 0;
        public int y = 0;
        public int w = 0;
        public int h = 0;

        public Area() {
        }

        public Area(int x, int y, int w, int h) {
            this.x = x;
            this.y = y;
            this.w = w;
            this.h = h;
        }

        public Area(RectF face) {
            setAreaF(face);
        }

        /**
         * For example, x=10, y=20, w=30, h=40 gives "[10,20,30,40]".
         */
        public String toShortString() {
            return "" + "[" + x + "," + y + "," + w + "," + h + "]";
        }

        /**
         * A null Rect resets all four fields to zero instead of throwing.
         */
        public void setArea(Rect face) {
            if (face != null) {
                this.x = face.left;
                this.y = face.top;
                this.w = face.width();
                this.h = face.height();
            } else {
                this.x = 0;
                this.y = 0;
                this.w = 0;
                this.h = 0;
            }
        }

        /**
         * Each float is cast separately, which truncates toward zero. For example, left 1.7 and
         * right 5.2 give x=1 and w=(int)3.5=3, so x+w is 4, not 5.
         */
        public void setAreaF(RectF face) {
            if (face != null) {
                this.x = (int) face.left;
                this.y = (int) face.top;
                this.w = (int) face.width();
                this.h = (int) face.height();
            } else {
                this.x = 0;
                this.y = 0;
                this.w = 0;
                this.h = 0;
            }
        }
    }

    public enum Feature {
        FACE_DETECTOR, LOMO, GRAY_AUTO_LEVEL, BEAUTIFUL_SKIN, WHITEBOARD, NIGHT, HDR, NONE
    }
}
