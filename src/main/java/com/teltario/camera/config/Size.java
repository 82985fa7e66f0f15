package com.teltario.camera.config;

/**
 * A picture or video size of the parameter tables: width and height in pixels, enumPos the index
 * into CameraSize (its ordinal), and for video sizes the frame rate and the CamcorderProfile id.
 */
public class Size implements java.io.Serializable {
    public int width;

    public int height;

    public int enumPos;

    public int framerate;

    public int profileId;

    public Size() {
    }

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
