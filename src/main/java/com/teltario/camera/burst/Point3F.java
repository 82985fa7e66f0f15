package com.teltario.camera.burst;

/**
 * A point in 3D with float coordinates.
 */
public final class Point3F {
    public float x;
    public float y;
    public float z;

    public Point3F(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
