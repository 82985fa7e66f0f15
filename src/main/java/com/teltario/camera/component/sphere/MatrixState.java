package com.teltario.camera.component.sphere;

import android.opengl.Matrix;

/**
 * The GL matrices of the sphere views, shared by their renderers on the GL thread: a model
 * matrix with a push/pop stack, the camera (view) matrix, the projection and the light position.
 */
public final class MatrixState {

    private static final int STACK_DEPTH = 10;

    private static float[] sProjMatrix = new float[16];
    private static float[] sViewMatrix = new float[16];
    private static float[] sCurrMatrix = new float[16];
    private static final float[][] sStack = new float[STACK_DEPTH][16];
    private static int sStackTop = -1;
    private static final float[] sLightLocation = new float[] { 0, 0, 0 };

    private MatrixState() {
    }

    /**
     * Model matrix back to identity, stack emptied.
     */
    public static void setInitStack() {
        Matrix.setIdentityM(sCurrMatrix, 0);
        sStackTop = -1;
    }

    public static void pushMatrix() {
        if (sStackTop + 1 >= STACK_DEPTH) {
            throw new IllegalStateException("matrix stack full");
        }
        sStackTop++;
        System.arraycopy(sCurrMatrix, 0, sStack[sStackTop], 0, 16);
    }

    public static void popMatrix() {
        if (sStackTop < 0) {
            throw new IllegalStateException("matrix stack empty");
        }
        System.arraycopy(sStack[sStackTop], 0, sCurrMatrix, 0, 16);
        sStackTop--;
    }

    /**
     * Turns the model matrix by angle degrees about (x, y, z).
     */
    public static void rotate(float angle, float x, float y, float z) {
        Matrix.rotateM(sCurrMatrix, 0, angle, x, y, z);
    }

    public static void setCamera(float eyeX, float eyeY, float eyeZ, float centerX, float centerY, float centerZ,
            float upX, float upY, float upZ) {
        Matrix.setLookAtM(sViewMatrix, 0, eyeX, eyeY, eyeZ, centerX, centerY, centerZ, upX, upY, upZ);
    }

    public static void setProjectFrustum(float left, float right, float bottom, float top, float near, float far) {
        Matrix.frustumM(sProjMatrix, 0, left, right, bottom, top, near, far);
    }

    public static void setLightLocation(float x, float y, float z) {
        sLightLocation[0] = x;
        sLightLocation[1] = y;
        sLightLocation[2] = z;
    }

    /**
     * projection * view * model, for the vertex shaders.
     */
    public static float[] getFinalMatrix() {
        float[] mv = new float[16];
        float[] mvp = new float[16];
        Matrix.multiplyMM(mv, 0, sViewMatrix, 0, sCurrMatrix, 0);
        Matrix.multiplyMM(mvp, 0, sProjMatrix, 0, mv, 0);
        return mvp;
    }
}
