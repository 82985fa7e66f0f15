/*
 * Describes a full-screen quad as two triangles for OpenGL ES 1.1 client arrays and draws it with
 * texture coordinates. The constructor copies the coordinate and index arrays into direct buffers
 * once, and draw only binds and submits them. The pointers take effect only if the vertex and
 * texture-coordinate client arrays are enabled in the current GL context.
 */
package com.teltario.camera.component;

import android.opengl.GLES11;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public final class QuadGeometry {
    final GLMiniatureView view;
    private float[] vertices;
    private float[] texCoords;
    private byte[] indices;
    private FloatBuffer vertexBuffer;
    private FloatBuffer texCoordBuffer;
    private ByteBuffer indexBuffer;

    public QuadGeometry(GLMiniatureView view) {
        this.view = view;
        // Four corners at z = -1, as (x, y): (-1,-1), (1,-1), (-1,1), (1,1), so the quad spans the
        // whole viewport.
        this.vertices = new float[] { -1.0F, -1.0F, -1.0F, 1.0F, -1.0F, -1.0F, -1.0F, 1.0F, -1.0F, 1.0F, 1.0F, -1.0F };
        // Paired with the vertices by index, so (1,-1) gets (0,1) and (-1,1) gets (1,0); the s and
        // t axes run along y and x.
        this.texCoords = new float[] { 0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 0.0F, 1.0F, 1.0F };
        // Triangles 0-1-3 and 0-3-2 both wind counter-clockwise, matching the GL_CCW front face
        // set in draw.
        this.indices = new byte[] { 0, 1, 3, 0, 3, 2 };
        // 4 bytes per float, 12 floats giving 48 bytes; native order is required for GL to read
        // the floats correctly.
        ByteBuffer vbb = ByteBuffer.allocateDirect(4 * this.vertices.length);
        vbb.order(ByteOrder.nativeOrder());
        this.vertexBuffer = vbb.asFloatBuffer();
        this.vertexBuffer.put(this.vertices);
        // GL reads from the buffer's current position, so it is rewound after the put.
        this.vertexBuffer.position(0);
        ByteBuffer tbb = ByteBuffer.allocateDirect(4 * this.texCoords.length);
        tbb.order(ByteOrder.nativeOrder());
        this.texCoordBuffer = tbb.asFloatBuffer();
        this.texCoordBuffer.put(this.texCoords);
        this.texCoordBuffer.position(0);
        this.indexBuffer = ByteBuffer.allocateDirect(this.indices.length);
        this.indexBuffer.put(this.indices);
        this.indexBuffer.position(0);
    }

    public final void draw() {
        GLES11.glFrontFace(GLES11.GL_CCW);
        GLES11.glVertexPointer(3, GLES11.GL_FLOAT, 0, this.vertexBuffer);
        GLES11.glTexCoordPointer(2, GLES11.GL_FLOAT, 0, this.texCoordBuffer);
        // Six unsigned-byte indices yield two triangles.
        GLES11.glDrawElements(GLES11.GL_TRIANGLES, this.indices.length, GLES11.GL_UNSIGNED_BYTE, this.indexBuffer);
    }
}
