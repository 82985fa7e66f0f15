package com.teltario.camera.start;

import com.teltario.camera.cambase.FeaturePicZoom;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.awt.image.BufferedImage;

/**
 * Stand-in for the vendor zoom library (PicZoom), worked out from ZoomJniHandler: it keeps the last picture it
 * is given (a JPEG, or a raw NV21 frame of the given size), and the zoomed result is that picture's centre,
 * 1/ratio of each side, drawn at the picture's size and written as a JPEG to the asked path.
 */
@Implements(FeaturePicZoom.class)
public class ShadowFeaturePicZoom {
    private BufferedImage picture;

    /** ZoomJniHandler passes the JPEG with its width and height. */
    @Implementation
    protected int addPicFromJpegBuffer(byte[] jpeg, int width, int height) {
        picture = VendorImages.read(jpeg);
        return picture == null ? -1 : 0;
    }

    /** ZoomJniHandler passes the frame, its width and height, the row alignment and the format. */
    @Implementation
    protected int addPicFromRawBuffer(byte[] data, int width, int height, int align, int format) {
        picture = VendorImages.nv21(data, width, height);
        return picture == null ? -1 : 0;
    }

    @Implementation
    protected void makePicZoom(String path, float ratio) {
        if (picture != null && ratio >= 1f) {
            int w = Math.max(1, Math.round(picture.getWidth() / ratio)), h = Math.max(1, Math.round(picture.getHeight() / ratio));
            BufferedImage centre = picture.getSubimage((picture.getWidth() - w) / 2, (picture.getHeight() - h) / 2, w, h);
            VendorImages.write(path, VendorImages.jpeg(VendorImages.scaled(centre, picture.getWidth(), picture.getHeight())));
        }
    }
}
