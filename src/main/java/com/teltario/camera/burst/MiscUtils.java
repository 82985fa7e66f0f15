/*
 * Static helpers for the burst code: argument checks, power-of-two and log2 rounding, clamping, a
 * table-driven 64-bit CRC, quiet close and wait, and angle and linear interpolation. The only
 * shared state is the CRC table, which the static initializer fills before any call to crc32 can
 * run.
 */
package com.teltario.camera.burst;

import android.os.Build;
import android.util.Log;

import java.io.Closeable;
import java.io.IOException;

public final class MiscUtils {
    
    private static final boolean DEBUG = Build.TYPE.equals("eng") || Build.TYPE.equals("userdebug");
    
    public static void assertTrue(boolean cond) {
        if (!cond) {
            throw new AssertionError();
        }
    }
    
    public static <T> T checkNotNull(T object) {
        if (object == null) {
            throw new NullPointerException();
        } else {
            return object;
        }
    }
    
    /**
     * Subtracting one and then OR-ing shifted copies sets every bit below the highest one. For
     * example, 5 becomes 4 (100), then 111 (7), then 8, while an exact power such as 8 returns
     * itself. The upper bound of 1<<30 keeps n+1 from overflowing.
     */
    public static int nextPowerOfTwo(int n) {
        if (n <= 0 || n > 1 << 30) {
            throw new IllegalArgumentException("n is invalid: " + n);
        }
        n -= 1;
        n |= n >> 16;
        n |= n >> 8;
        n |= n >> 4;
        n |= n >> 2;
        n |= n >> 1;
        return n + 1;
    }
    
    public static int previousPowerOfTwo(int n) {
        if (n <= 0)
            throw new IllegalArgumentException();
        // Keeps only the highest set bit: 5 gives 4, and 8 gives 8.
        return Integer.highestOneBit(n);
    }
    
    public static int clampInt(int value, int min, int max) {
        // max is checked first, so if min exceeds max, any value above max returns max: with min
        // 10 and max 5, 7 gives 5.
        if (value > max) return max;
        if (value < min) return min;
        return value;
    }
    
    public static float clampFloat(float value, float min, float max) {
        if (value > max) return max;
        if (value < min) return min;
        return value;
    }
    
    // CRC-64 lookup table for the reversed polynomial
    private static long[] CRC_TABLE = new long[256];
    static {
        for(int i = 0; i < 256; i++) {
            long v = i;
            for(int j = 0; j < 8; j++)
                v = ((int) v & 1) != 0 ? -7661587058870466123L ^ (v >> 1) : (v >> 1);
            CRC_TABLE[i] = v;
        }
    }
    
    public static final long crc32(byte[] buf) {
        long crc = 0xffffffffffffffffL;
        for(int i = 0, n = buf.length; i < n; i++)
            crc = CRC_TABLE[(int) (crc ^ buf[i]) & 0xff] ^ (crc >> 8);
        return crc;
    }

    public static void closeQuietly(Closeable closeable) {
        try {
            // A null argument is allowed. Only IOException is caught and logged; runtime
            // exceptions still propagate.
            if (closeable != null)
                closeable.close();
        } catch (IOException t) {
            Log.w("BurstViewer", "utils, close fail", t);
        }
    }

    public static int compare(long a, long b) {
        return a < b ? -1 : a == b ? 0 : 1;
    }

    // Returns Log2(n) rounded up to the next integer. Returns 0 for non-positive integer.
    public static int ceilLog2(float n) {
        int i = 0;
        for (i = 0; i < 31; i++) {
            // For example, 5 returns 3, because 8 is the first power of two that is at least 5; 4
            // returns 2. Inputs above 2^30 return 31.
            if ((1 << i) >= n) break;
        }
        return i;
    }

    // Returns Log2(n) rounded down to the next integer.
    public static int floorLog2(float n) {
        int i = 0;
        for(i = 0; i < 31; i++) {
            // For example, 5 returns 2, because 8 is the first power above 5. Any n below 1
            // returns -1, and inputs of at least 2^30 return 30.
            if ((1<<i) > n) break;
        }
        return i-1;
    }

    // delta should be within changing from oldVal to newVal
    public static float interpolateAngle(float oldVal, float newVal, float delta) {
        // diff is folded into -180..180 so the shorter way round is taken. For example, old 350,
        // new 10 gives diff 20, and delta 0.5 gives 360. Only negative results are wrapped, so a
        // result of 360 or more is returned as is.
        float diff = newVal - oldVal;
        if (diff < 0) {
            diff += 360;
        }
        if (diff > 180) {
            diff -= 360;
        }
        float result = (diff*delta + oldVal);
        if (result < 0) {
            result += 360;
        }
        return result;
    }

    // The function, a => b, f => result
    // if f == 0.f, result will be a
    public static float lerp(float a, float b, float f) {
        return (a+(b-a)*f);
    }

    public static void waitQuietly(Object obj) {
        try {
            // The caller must hold obj's monitor, or Object.wait throws
            // IllegalMonitorStateException. An interrupt is logged and the method returns
            // normally.
            obj.wait();
        } catch (InterruptedException t) {
            Log.w("BurstViewer", "utils, unexpected interrupt: " + obj);
        }
    }

}
