// Stand-in for the gallery3d exif library's ExifInterface (vendor copy of Gallery2's EXIF reader/writer; no
// registry serves it). The reading and writing are handed on to android.media.ExifInterface; tags are kept
// here by id until they are written.
package com.android.gallery3d.exif;

import android.graphics.Bitmap;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class ExifInterface {
    public static final int IFD_0 = 0;
    public static final int IFD_EXIF = 2;

    private static int defineTag(int ifdId, short tagId) {
        return (tagId & 0x0000ffff) | (ifdId << 16);
    }

    public static final int TAG_IMAGE_WIDTH = defineTag(IFD_0, (short) 0x0100);
    public static final int TAG_IMAGE_LENGTH = defineTag(IFD_0, (short) 0x0101);
    public static final int TAG_COMPRESSION = defineTag(IFD_0, (short) 0x0103);
    public static final int TAG_ORIENTATION = defineTag(IFD_0, (short) 0x0112);
    public static final int TAG_RESOLUTION_UNIT = defineTag(IFD_0, (short) 0x0128);
    public static final int TAG_Y_CB_CR_POSITIONING = defineTag(IFD_0, (short) 0x0213);
    public static final int TAG_EXPOSURE_TIME = defineTag(IFD_EXIF, (short) 0x829A);
    public static final int TAG_EXPOSURE_PROGRAM = defineTag(IFD_EXIF, (short) 0x8822);
    public static final int TAG_ISO_SPEED_RATINGS = defineTag(IFD_EXIF, (short) 0x8827);
    public static final int TAG_DATE_TIME_ORIGINAL = defineTag(IFD_EXIF, (short) 0x9003);
    public static final int TAG_DATE_TIME_DIGITIZED = defineTag(IFD_EXIF, (short) 0x9004);
    public static final int TAG_COMPONENTS_CONFIGURATION = defineTag(IFD_EXIF, (short) 0x9101);
    public static final int TAG_SHUTTER_SPEED_VALUE = defineTag(IFD_EXIF, (short) 0x9201);
    public static final int TAG_EXPOSURE_BIAS_VALUE = defineTag(IFD_EXIF, (short) 0x9204);
    public static final int TAG_FLASH = defineTag(IFD_EXIF, (short) 0x9209);
    public static final int TAG_FOCAL_LENGTH = defineTag(IFD_EXIF, (short) 0x920A);
    public static final int TAG_MAKER_NOTE = defineTag(IFD_EXIF, (short) 0x927C);
    public static final int TAG_COLOR_SPACE = defineTag(IFD_EXIF, (short) 0xA001);
    public static final int TAG_PIXEL_X_DIMENSION = defineTag(IFD_EXIF, (short) 0xA002);
    public static final int TAG_PIXEL_Y_DIMENSION = defineTag(IFD_EXIF, (short) 0xA003);
    public static final int TAG_EXPOSURE_MODE = defineTag(IFD_EXIF, (short) 0xA402);
    public static final int TAG_WHITE_BALANCE = defineTag(IFD_EXIF, (short) 0xA403);

    /** Tag id → the name android.media.ExifInterface uses. */
    private static final Map<Integer, String> NAMES = new LinkedHashMap<Integer, String>();
    static {
        NAMES.put(TAG_IMAGE_WIDTH, "ImageWidth");
        NAMES.put(TAG_IMAGE_LENGTH, "ImageLength");
        NAMES.put(TAG_COMPRESSION, "Compression");
        NAMES.put(TAG_ORIENTATION, "Orientation");
        NAMES.put(TAG_RESOLUTION_UNIT, "ResolutionUnit");
        NAMES.put(TAG_Y_CB_CR_POSITIONING, "YCbCrPositioning");
        NAMES.put(TAG_EXPOSURE_TIME, "ExposureTime");
        NAMES.put(TAG_EXPOSURE_PROGRAM, "ExposureProgram");
        NAMES.put(TAG_ISO_SPEED_RATINGS, "ISOSpeedRatings");
        NAMES.put(TAG_DATE_TIME_ORIGINAL, "DateTimeOriginal");
        NAMES.put(TAG_DATE_TIME_DIGITIZED, "DateTimeDigitized");
        NAMES.put(TAG_COMPONENTS_CONFIGURATION, "ComponentsConfiguration");
        NAMES.put(TAG_SHUTTER_SPEED_VALUE, "ShutterSpeedValue");
        NAMES.put(TAG_EXPOSURE_BIAS_VALUE, "ExposureBiasValue");
        NAMES.put(TAG_FLASH, "Flash");
        NAMES.put(TAG_FOCAL_LENGTH, "FocalLength");
        NAMES.put(TAG_MAKER_NOTE, "MakerNote");
        NAMES.put(TAG_COLOR_SPACE, "ColorSpace");
        NAMES.put(TAG_PIXEL_X_DIMENSION, "PixelXDimension");
        NAMES.put(TAG_PIXEL_Y_DIMENSION, "PixelYDimension");
        NAMES.put(TAG_EXPOSURE_MODE, "ExposureMode");
        NAMES.put(TAG_WHITE_BALANCE, "WhiteBalance");
    }

    /** Tags set on this object, written by writeExif / forceRewriteExif. */
    private final Map<Integer, ExifTag> mTags = new LinkedHashMap<Integer, ExifTag>();
    /** What was read by readExif, or null. */
    private android.media.ExifInterface mSource;

    public ExifInterface() {
    }

    public void readExif(byte[] jpeg) throws IOException {
        mSource = new android.media.ExifInterface(new ByteArrayInputStream(jpeg));
        mTags.clear();
    }

    public void readExif(String inFileName) throws FileNotFoundException, IOException {
        if (inFileName == null) throw new IllegalArgumentException("Argument is null");
        mSource = new android.media.ExifInterface(inFileName);
        mTags.clear();
    }

    public ExifTag buildTag(int tagId, Object val) {
        // Unlike gallery3d, which builds a tag for any id it defines and rejects a value of the
        // wrong type, this stub builds only for ids in NAMES and takes any value.
        return NAMES.containsKey(tagId) ? new ExifTag(tagId, val) : null;
    }

    /** Puts the tag; returns the tag it replaces, or null. */
    public ExifTag setTag(ExifTag tag) {
        if (tag == null) return null;
        return mTags.put(tag.getTagId(), tag);
    }

    /** Sets the value of a tag that is already there (read or set); false when there is none. */
    public boolean setTagValue(int tagId, Object val) {
        ExifTag t = getTag(tagId);
        if (t == null) return false;
        // No type check here: gallery3d returns false when the value does not fit the tag, while
        // this stub always stores it and returns true.
        t.setValue(val);
        mTags.put(tagId, t);
        return true;
    }

    public ExifTag getTag(int tagId) {
        ExifTag t = mTags.get(tagId);
        if (t != null) return t;
        String name = NAMES.get(tagId);
        if (name == null || mSource == null) return null;
        String value = mSource.getAttribute(name);
        // Tags read from the file hold the attribute string android.media.ExifInterface returns,
        // so a rational comes back as text like 1/100, where gallery3d's reader keeps typed values
        // such as Rational arrays.
        return value == null ? null : new ExifTag(tagId, value);
    }

    public byte[] getTagByteValues(int tagId) {
        ExifTag t = mTags.get(tagId);
        if (t != null) return t.getValueAsBytes();
        String name = NAMES.get(tagId);
        if (name == null || mSource == null) return null;
        return mSource.getAttributeBytes(name);
    }

    public boolean addDateTimeStampTag(int tagId, long timestamp, TimeZone timezone) {
        if (tagId != TAG_DATE_TIME_ORIGINAL && tagId != TAG_DATE_TIME_DIGITIZED) return false;
        SimpleDateFormat format = new SimpleDateFormat("yyyy:MM:dd kk:mm:ss", Locale.US);
        format.setTimeZone(timezone);
        setTag(buildTag(tagId, format.format(new Date(timestamp))));
        return true;
    }

    public Bitmap getThumbnailBitmap() {
        return mSource == null ? null : mSource.getThumbnailBitmap();
    }

    /** Writes the JPEG to the file, then the tags set here into it. */
    public void writeExif(byte[] jpeg, String exifOutFileName) throws FileNotFoundException, IOException {
        FileOutputStream out = new FileOutputStream(exifOutFileName);
        try {
            out.write(jpeg);
        } finally {
            out.close();
        }
        forceRewriteExif(exifOutFileName);
    }

    /** Rewrites the file's EXIF with the tags read from it plus the tags set here. */
    public void forceRewriteExif(String filename) throws FileNotFoundException, IOException {
        android.media.ExifInterface target = new android.media.ExifInterface(filename);
        for (Integer tagId : NAMES.keySet()) {
            ExifTag tag = getTag(tagId);
            if (tag != null) target.setAttribute(NAMES.get(tagId), tag.getValueAsString());
        }
        target.saveAttributes();
    }

    /**
     * Vendor addition: rewrites the EXIF as forceRewriteExif and gives the file the thumbnail.
     * android.media.ExifInterface can't write a thumbnail, so the file keeps the thumbnail it has.
     */
    public void forceRewriteExif(String filename, Bitmap thumbnail) throws FileNotFoundException, IOException {
        forceRewriteExif(filename);
    }
}
