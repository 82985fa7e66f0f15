/*
 * Bundles raw pixel data with its format code, width, height and row stride so they travel as one
 * object, such as the argument to ObjectTracking.track. Fields are set once in the constructor and
 * have no setters. Format holds named codes for the format argument, but the constructor does not
 * check the value against them.
 */
package com.teltario.camera2.lib;

public class ArcsoftImage {

    /* Pixel format codes of the image data */
    public class Format {
        public static final int DEPTH_U16 = 0xC02;
        public static final int GRAY = 0x701;
        public static final int I420 = 0x601;
        public static final int I422H = 0x603;
        public static final int I422V = 0x602;
        public static final int I444 = 0x604;
        public static final int LPI422H = 0x803;
        public static final int LPI422H2 = 0x804;
        public static final int MONO_I420 = 0xA02;
        public static final int MONO_UYVY = 0xA01;
        public static final int NEG_I420 = 0x902;
        public static final int NEG_UYVY = 0x901;
        public static final int NV12 = 0x801;
        public static final int NV21 = 0x802;
        public static final int NV41 = 0x805;
        public static final int P8_YUYV = 0xB03;
        public static final int RGB16_BGR444 = 0x103;
        public static final int RGB16_BGR555 = 0x102;
        public static final int RGB16_BGR555T = 0x104;
        public static final int RGB16_BGR565 = 0x101;
        public static final int RGB16_RGB444 = 0x107;
        public static final int RGB16_RGB555 = 0x106;
        public static final int RGB16_RGB565 = 0x105;
        public static final int RGB24_BGR666 = 0x202;
        public static final int RGB24_BGR666T = 0x203;
        public static final int RGB24_BGR888 = 0x201;
        public static final int RGB24_RGB666 = 0x205;
        public static final int RGB24_RGB888 = 0x204;
        public static final int RGB32_ARGB8888 = 0x304;
        public static final int RGB32_BGR888 = 0x301;
        public static final int RGB32_BGRA8888 = 0x302;
        public static final int RGB32_RGB888 = 0x303;
        public static final int RGB32_RGBA8888 = 0x305;
        public static final int SP16UNIT = 0xC01;
        public static final int UVY = 0x403;
        public static final int UYVY = 0x503;
        public static final int UYVY2 = 0x507;
        public static final int VUY = 0x404;
        public static final int VYUY = 0x504;
        public static final int VYUY2 = 0x508;
        public static final int YUV = 0x401;
        public static final int YVU = 0x402;
        public static final int YVYU = 0x502;
        public static final int YVYU2 = 0x506;
        public static final int YYUV = 0x509;
        public static final int YV12 = 0x605;
        public static final int YV16H = 0x607;
        public static final int YV16V = 0x606;
        public static final int YV24 = 0x608;
        public static final int YUYV = 0x501;
        public static final int YUYV2 = 0x505;
    }

    /**
     * Package-private, so classes in this package read these fields directly; mRowStride has no
     * getter and is reachable from Java only that way.
     */
    int mFormat;
    int mWidth;
    int mHeight;
    /**
     * Kept apart from width; nothing here checks that the stride is at least as large as the
     * width.
     */
    int mRowStride;

    byte[] mImageDataArray;

    /**
     * Stores the array reference as given, without copying, so later writes to the caller's array
     * show through getImageDataArray.
     */
    public ArcsoftImage(int format, int width, int height, int rowStride, byte[] imageDataArray) {
        mFormat = format;
        mWidth = width;
        mHeight = height;
        mRowStride = rowStride;
        mImageDataArray = imageDataArray;
    }

    public int getFormat() { return mFormat; }

    public int getHeight() { return  mHeight; }

    public byte[] getImageDataArray() { return  mImageDataArray; }

    public int getWidth() { return  mWidth; }
}
