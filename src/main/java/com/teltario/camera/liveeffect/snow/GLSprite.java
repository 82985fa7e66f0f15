/*
 * Holds the per-sprite state (size, scale, world and local position, 2D angle, colour, texture
 * name), which subclasses update in refreshPosition from the given width and height. The nested
 * Grid is one static quad that every sprite shares: interleaved XYZ/UV vertices and six indices in
 * direct native-order buffers. Drawing needs Grid.bindVertexBuffers to set and enable the
 * attribute pointers first; Grid.draw then issues the indexed draw call.
 */
package com.teltario.camera.liveeffect.snow;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public abstract class GLSprite {
    protected float mWidth;
    protected float mHeight;

    protected float mScaleX = 1f;
    protected float mScaleY = 1f;
    /**
     * Z scale starts at 0, unlike X and Y, which start at 1.
     */
    protected float mScaleZ = 0f;

    private float mWorldX;
    private float mWorldY;
    private float mWorldZ;

    private float mX;
    private float mY;
    private float mZ;
    private int mTexture = 0x501;
    private float mR = 1f;
    private float mG = 1f;
    private float mB = 1f;
    private float mA = 1f;

    private float mAngle2D;

    public float getWorldX() {
        return mWorldX;
    }

    public float getWorldY() {
        return mWorldY;
    }

    public float getWorldZ() {
        return mWorldZ;
    }

    public float getScaleX() {
        return mScaleX;
    }

    public float getScaleY() {
        return mScaleY;
    }

    public float getScaleZ() {
        return mScaleZ;
    }

    public float getX() {
        return mX;
    }

    public float getY() {
        return mY;
    }

    public float getZ() {
        return mZ;
    }

    public float getAlpha() {
        return mA;
    }

    public float getAngle2D() {
        return mAngle2D;
    }

    void draw(int positionHandle, int samplerHandle) {
        Grid.draw(positionHandle, samplerHandle);
    }

    /**
     * Subclasses compute their own position from the width and height passed in.
     */
    public abstract void refreshPosition(int width, int height);

    public void setAngle2D(float angle) {
        mAngle2D = angle;
    }

    void setSize(float w, float h) {
        mWidth = w;
        mHeight = h;
    }

    void setTexture(int name) {
        mTexture = name;
    }

    /**
     * This overload leaves mWorldZ as it was.
     */
    void moveToWorld(float x, float y) {
        mWorldX = x;
        mWorldY = y;
    }

    void moveToWorld(float x, float y, float z) {
        mWorldX = x;
        mWorldY = y;
        mWorldZ = z;
    }

    /**
     * This also overwrites the 2D angle, so whichever of moveTo and setAngle2D runs last sets it.
     */
    void moveTo(float x, float y, float z, float angle2d) {
        mX = x;
        mY = y;
        mZ = z;
        mAngle2D = angle2d;
    }

    void scale(float x, float y, float z) {
        mScaleX = x;
        mScaleY = y;
        mScaleZ = z;
    }

    void setColor(float r, float g, float b, float a) {
        mR = r;
        mG = g;
        mB = b;
        mA = a;
    }

    public static class Grid {
        /**
         * The corners span x -1..0 and y 0..1 at z 0, a unit square whose bottom-right corner is
         * the origin; V is 0 at y=1 and 1 at y=0.
         */
        private static final float[] mVerticesData = {
            // X, Y, Z, U, V
            -1.f,  1.f, 0.f, 0.f, 0.f,
            -1.f,  0.f, 0.f, 0.f, 1.f,
             0.f,  0.f, 0.f, 1.f, 1.f,
             0.f,  1.f, 0.f, 1.f, 0.f,
        };

        /**
         * Two triangles share the diagonal from vertex 0 to vertex 2: (0,1,2) and (0,2,3).
         */
        private static final short[] mIndicesData = {0, 1, 2, 0, 2, 3};

        /**
         * 20 floats at 4 bytes each give 80 bytes, in a direct buffer in native byte order so GL
         * can read the memory as-is.
         */
        private static FloatBuffer mVertices = ByteBuffer
                .allocateDirect(mVerticesData.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        private static ShortBuffer mIndices;

        // Initialize the buffers.
        static {
            // Rewinds after put so reads begin at the first vertex.
            mVertices.put(mVerticesData).position(0);

            mIndices = ByteBuffer.allocateDirect(mIndicesData.length * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
            mIndices.put(mIndicesData).position(0);
        }

        public static ShortBuffer getIndices() {
            return mIndices;
        }

        private Grid() {
        }

        public static void bindVertexBuffers(int position, int uv) {

            // GL takes the pointer's start from the buffer position, so positions start at float 0
            // and UVs at float 3 (byte 12), both with a 5-float (20-byte) stride. The reset is
            // needed because the previous call left the position at 3.
            mVertices.position(0);

            GLES20.glVertexAttribPointer(position, 3, GLES20.GL_FLOAT, false, 20, mVertices);

            mVertices.position(3);
            GLES20.glVertexAttribPointer(uv, 2, GLES20.GL_FLOAT, false, 20, mVertices);

            GLES20.glEnableVertexAttribArray(position);
            GLES20.glEnableVertexAttribArray(uv);
        }

        /**
         * Draws the quad's two indexed triangles using whatever attribute pointers were last set,
         * so bindVertexBuffers must run before this.
         */
        public static void draw(int position, int uv) {
            // Draws 6 unsigned-short indices, read from mIndices, whose position stays at 0.
            GLES20.glDrawElements(GLES20.GL_TRIANGLES, mIndicesData.length, GLES20.GL_UNSIGNED_SHORT, mIndices);
        }
    }

}
