// Stand-in for the gallery3d exif library's ExifTag: one tag id with its value.
package com.android.gallery3d.exif;

public class ExifTag {
    private final int mTagId;
    private Object mValue;

    ExifTag(int tagId, Object value) {
        mTagId = tagId;
        mValue = value;
    }

    public int getTagId() {
        return mTagId;
    }

    public Object getValue() {
        return mValue;
    }

    void setValue(Object value) {
        mValue = value;
    }

    /** The i-th value as an int, or defaultValue when there is none or it is not a number. */
    public int getValueAsInt(int defaultValue) {
        Object v = mValue;
        if (v instanceof Number) return ((Number) v).intValue();
        if (v instanceof Rational) return (int) ((Rational) v).toDouble();
        if (v instanceof int[] && ((int[]) v).length > 0) return ((int[]) v)[0];
        if (v instanceof long[] && ((long[]) v).length > 0) return (int) ((long[]) v)[0];
        if (v instanceof short[] && ((short[]) v).length > 0) return ((short[]) v)[0];
        if (v instanceof String) {
            try {
                return Integer.parseInt(((String) v).trim());
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    /** The value as bytes (a byte[] value, or a String in its bytes), or null. */
    public byte[] getValueAsBytes() {
        if (mValue instanceof byte[]) return (byte[]) mValue;
        if (mValue instanceof String) return ((String) mValue).getBytes();
        return null;
    }

    /** The value in android.media.ExifInterface's string form. */
    String getValueAsString() {
        Object v = mValue;
        if (v == null) return null;
        if (v instanceof byte[]) {
            // android.media.ExifInterface takes undefined/byte values as a string of those bytes.
            return new String((byte[]) v, java.nio.charset.StandardCharsets.ISO_8859_1);
        }
        return v.toString();
    }
}
