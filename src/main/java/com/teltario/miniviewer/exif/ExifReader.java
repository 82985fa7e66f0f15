package com.teltario.miniviewer.exif;

import android.media.ExifInterface;

import java.io.IOException;

/**
 * The EXIF of one photo file, read with readExif, with typed access to its tags: integers,
 * strings, rationals ("num/den") and the GPS position.
 */
public class ExifReader {
    public static final String TAG_IMAGE_WIDTH = ExifInterface.TAG_IMAGE_WIDTH;
    public static final String TAG_IMAGE_LENGTH = ExifInterface.TAG_IMAGE_LENGTH;
    public static final String TAG_MAKE = ExifInterface.TAG_MAKE;
    public static final String TAG_MODEL = ExifInterface.TAG_MODEL;
    public static final String TAG_FLASH = ExifInterface.TAG_FLASH;
    public static final String TAG_FOCAL_LENGTH = ExifInterface.TAG_FOCAL_LENGTH;
    public static final String TAG_WHITE_BALANCE = ExifInterface.TAG_WHITE_BALANCE;
    public static final String TAG_F_NUMBER = ExifInterface.TAG_F_NUMBER;
    public static final String TAG_EXPOSURE_TIME = ExifInterface.TAG_EXPOSURE_TIME;
    public static final String TAG_ISO_SPEED_RATINGS = ExifInterface.TAG_ISO_SPEED_RATINGS;

    private ExifInterface exif;

    public void readExif(String path) throws IOException {
        exif = new ExifInterface(path);
    }

    public String getAttribute(String tag) {
        return exif == null ? null : exif.getAttribute(tag);
    }

    public double getAttributeDouble(String tag, double defaultValue) {
        return exif == null ? defaultValue : exif.getAttributeDouble(tag, defaultValue);
    }

    public Integer getTagIntValue(String tag) {
        String value = getAttribute(tag);
        if (value == null) {
            return null;
        }
        try {
            return Integer.valueOf(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }


    /** A tag stored as "num/den" (the first one when there are several); null otherwise. */
    public Rational getTagRationalValue(String tag) {
        String value = getAttribute(tag);
        if (value == null) {
            return null;
        }
        String first = value.split(",")[0].trim();
        int slash = first.indexOf('/');
        try {
            if (slash < 0) {
                double d = Double.parseDouble(first);
                // ExifInterface may hand back a decimal; it is kept to four places.
                return new Rational(Math.round(d * 10000), 10000);
            }
            long num = Long.parseLong(first.substring(0, slash).trim());
            long den = Long.parseLong(first.substring(slash + 1).trim());
            return den == 0 ? null : new Rational(num, den);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** {latitude, longitude} in degrees, null when the photo has no position. */
    public double[] getLatLong() {
        if (exif == null) {
            return null;
        }
        float[] latLong = new float[2];
        if (!exif.getLatLong(latLong)) {
            return null;
        }
        return new double[] {latLong[0], latLong[1]};
    }
}
