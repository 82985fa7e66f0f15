/*
 * Holds an EXIF rational as a numerator and denominator, as ExifReader builds it, and gives it
 * back as a double or as "num/den" text.
 */
package com.teltario.miniviewer.exif;

/**
 * An EXIF rational value, numerator over denominator, e.g. an exposure time of 1/60.
 */
public class Rational {
    private final long numerator;
    private final long denominator;

    public Rational(long numerator, long denominator) {
        this.numerator = numerator;
        this.denominator = denominator;
    }

    public long getNumerator() {
        return numerator;
    }

    public long getDenominator() {
        return denominator;
    }

    public double toDouble() {
        return (double) numerator / denominator;
    }

    @Override
    public String toString() {
        // Not reduced: a decimal 0.5 that ExifReader turns into 5000 over 10000 prints as
        // "5000/10000".
        return numerator + "/" + denominator;
    }
}
