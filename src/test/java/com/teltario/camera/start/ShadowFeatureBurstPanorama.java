package com.teltario.camera.start;

import com.teltario.camera.cambase.FeatureBurstPanorama;
import com.teltario.camera.component.ResultAndByteArray;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the vendor burst panorama library (arcsoft_panorama_burstcapture), worked out from
 * PanoramaProcessor and PanoramaPreviewCallback: the preview frames (NV21 of the size given to init) that the
 * capture adds are kept; every frame is taken as ready and on course (status 0, no offset); the progress
 * reaches 100 when the asked number of frames is in; the UI strip is the frames side by side, shrunk by the asked
 * rate, in RGB 565; the final image is the frames side by side, written as a JPEG. Calls answer success (0).
 */
@Implements(FeatureBurstPanorama.class)
public class ShadowFeatureBurstPanorama {
    private final List<BufferedImage> frames = new ArrayList<>();
    private int width, height;

    /** PanoramaProcessor passes the preview size, the capture size, the smart AF flag and the layout's rotation. */
    @Implementation
    protected int init(int previewWidth, int previewHeight, int captureWidth, int captureHeight, boolean smartAf, int rotation) {
        width = previewWidth;
        height = previewHeight;
        frames.clear();
        return 0;
    }

    @Implementation
    protected int release() {
        frames.clear();
        return 0;
    }

    /** Status, ready (1), direction hint (0), x and y offsets. */
    @Implementation
    protected int[] selectSmallImage(byte[] frame, int frameIndex) {
        return new int[] {0, 1, 0, 0, 0};
    }

    /** PanoramaPreviewCallback passes the number of frames that the result holds; slot 1 is the progress in %. */
    @Implementation
    protected int[] addFullImage(byte[] frame, int frameIndex, int resultFrames) {
        BufferedImage image = VendorImages.nv21(frame, width, height);
        if (image != null) {
            frames.add(image);
        }
        return new int[] {frames.size(), frames.size() * 100 / Math.max(1, resultFrames)};
    }

    /** PanoramaPreviewCallback passes the shrink rate and the last frame index. */
    @Implementation
    protected ResultAndByteArray getUIImage(int scaleRate, int lastFrameIndex) {
        if (frames.isEmpty()) {
            return new ResultAndByteArray(0, null, 0, 0);
        }
        BufferedImage strip = VendorImages.sideBySide(frames);
        int w = Math.max(1, strip.getWidth() / Math.max(1, scaleRate)), h = Math.max(1, strip.getHeight() / Math.max(1, scaleRate));
        BufferedImage small = VendorImages.scaled(strip, w, h);
        byte[] rgb565 = new byte[w * h * 2];
        for (int i = 0; i < w * h; i++) {
            int rgb = small.getRGB(i % w, i / w);
            int pixel = (rgb >> 8 & 0xf800) | (rgb >> 5 & 0x07e0) | (rgb >> 3 & 0x001f);
            rgb565[2 * i] = (byte) pixel;
            rgb565[2 * i + 1] = (byte) (pixel >> 8);
        }
        return new ResultAndByteArray(0, rgb565, w, h);
    }

    /** PanoramaProcessor passes the view's first-frame flag and the output path. */
    @Implementation
    protected ResultAndByteArray saveFinalImage(boolean firstFrame, String path) {
        if (frames.isEmpty()) {
            return new ResultAndByteArray(-1, null, 0, 0);
        }
        BufferedImage result = VendorImages.sideBySide(frames);
        boolean written = VendorImages.write(path, VendorImages.jpeg(result));
        return new ResultAndByteArray(written ? 0 : -1, null, result.getWidth(), result.getHeight());
    }
}
