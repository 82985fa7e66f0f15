// Stand-in for the gallery3d exif library's Rational (an EXIF rational number).
package com.android.gallery3d.exif;

/**
 * Unlike gallery3d's Rational, no equals: instances compare by identity.
 */
public class Rational {
    private final long mNumerator;
    private final long mDenominator;

    public Rational(long nominator, long denominator) {
        mNumerator = nominator;
        mDenominator = denominator;
    }

    public long getNumerator() {
        return mNumerator;
    }

    public long getDenominator() {
        return mDenominator;
    }

    public double toDouble() {
        return mNumerator / (double) mDenominator;
    }

    @Override
    public String toString() {
        return mNumerator + "/" + mDenominator;
    }
}
