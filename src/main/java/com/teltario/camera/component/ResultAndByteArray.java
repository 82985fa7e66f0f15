/*
 * Mutable holder pairing an integer result with an image byte array and its width and height,
 * stored by reference.
 */
package com.teltario.camera.component;

public class ResultAndByteArray {
    public int result;
    public byte[] imgBuffer;
    public int w;
    public int h;

    public ResultAndByteArray(int result, byte[] imgBuffer, int w, int h) {
        this.result = result;
        this.imgBuffer = imgBuffer;
        this.w = w;
        this.h = h;
    }
}
