package com.teltario.camera.component.sphere;

/**
 * 3x3 matrix helpers for the rotation matrices of the sensors (row-major float[9], as
 * SensorManager.getRotationMatrix gives them).
 */
public final class MatrixUtils {

    private MatrixUtils() {
    }

    /**
     * Returns a * b.
     */
    public static float[] multiplyOfMatrix(float[] a, float[] b) {
        float[] result = new float[9];
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                result[row * 3 + col] = a[row * 3] * b[col]
                        + a[row * 3 + 1] * b[3 + col]
                        + a[row * 3 + 2] * b[6 + col];
            }
        }
        return result;
    }

    /**
     * Returns m * v for a 3-vector v.
     */
    public static float[] multiplyOfVector(float[] m, float[] v) {
        float[] result = new float[3];
        for (int row = 0; row < 3; row++) {
            result[row] = m[row * 3] * v[0] + m[row * 3 + 1] * v[1] + m[row * 3 + 2] * v[2];
        }
        return result;
    }
}
