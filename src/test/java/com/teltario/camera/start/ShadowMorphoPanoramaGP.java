package com.teltario.camera.start;

import android.graphics.Rect;

import com.teltario.camera.cambase.featurepanoselfie.MorphoPanoramaGP;
import com.teltario.camera.cambase.featurepanoselfie.NativeMemoryAllocator;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.awt.image.BufferedImage;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the vendor panorama engine (morpho_panorama_gp), worked out from PanoramaController and
 * WideSelfie: it keeps the sizes and sweep direction of its InitParam; each preview frame asks for a still
 * (a new image id) while the sweep is not full; the stills (JPEG, or NV21 of the still size when attached raw)
 * are kept; the output is the stills side by side, each turned by the output rotation, and the clipping rectangle
 * is the whole of it. Calls answer success (0); the calls not shadowed answer it by default.
 */
@Implements(MorphoPanoramaGP.class)
public class ShadowMorphoPanoramaGP {
    /** The stills that fill a sweep (a phone's selfie panorama takes seven). */
    static final int STILLS = 7;
    private MorphoPanoramaGP.InitParam param;
    private final List<BufferedImage> stills = new ArrayList<>();
    private int requested;

    @Implementation
    protected int initialize(MorphoPanoramaGP.InitParam param, int[] bufferSize) {
        this.param = param;
        bufferSize[0] = param.still_width * param.still_height * 3 / 2;
        return 0;
    }

    @Implementation
    protected int start() {
        stills.clear();
        requested = 0;
        return 0;
    }

    /** Asks for a still on each frame until the sweep has its stills; the status stays 0 (go on). */
    @Implementation
    protected int attachPreview(byte[] data, int useImage, int[] imageId, byte[] motionData, int[] status,
            android.graphics.Bitmap previewImage) {
        imageId[0] = requested < STILLS ? requested++ : -1;
        status[0] = 0;
        return 0;
    }

    @Implementation
    protected int attachStillImageExt(ByteBuffer image, int imageId, ByteBuffer motionData) {
        return keep(VendorImages.read(bytes(image)));
    }

    @Implementation
    protected int attachStillImageRaw(ByteBuffer image, int imageId, ByteBuffer motionData) {
        return keep(VendorImages.nv21(bytes(image), param.still_width, param.still_height));
    }

    private int keep(BufferedImage still) {
        if (still == null) {
            return -1;
        }
        synchronized (stills) {
            stills.add(VendorImages.rotated(still, param.output_rotation));
        }
        return 0;
    }

    private static byte[] bytes(ByteBuffer buffer) {
        byte[] data = new byte[buffer.remaining()];
        buffer.duplicate().get(data);
        return data;
    }

    @Implementation
    protected int getCurrentDirection(int[] direction) {
        direction[0] = param.direction;
        return 0;
    }


    @Implementation
    protected int getClippingRect(Rect rect) {
        synchronized (stills) {
            BufferedImage out = stills.isEmpty() ? null : VendorImages.sideBySide(stills);
            rect.set(0, 0, out == null ? 0 : out.getWidth(), out == null ? 0 : out.getHeight());
        }
        return 0;
    }

    /** The stills side by side, cut to the rectangle; the caller passes the EXIF orientation that it records. */
    @Implementation
    protected int saveOutputJpeg(String path, Rect rect, int exifOrientation) {
        synchronized (stills) {
            if (stills.isEmpty() || rect.width() <= 0 || rect.height() <= 0) {
                return -1;
            }
            BufferedImage out = VendorImages.sideBySide(stills).getSubimage(rect.left, rect.top, rect.width(), rect.height());
            return VendorImages.write(path, VendorImages.jpeg(out)) ? 0 : -1;
        }
    }

    @Implementation
    protected int finish() {
        stills.clear();
        return 0;
    }



    /** Stand-in for the engine's buffer library (morpho_memory_allocator): plain direct buffers. */
    @Implements(NativeMemoryAllocator.class)
    public static class Allocator {
        @Implementation
        protected static ByteBuffer allocateBuffer(int size) {
            return ByteBuffer.allocateDirect(size);
        }

        @Implementation
        protected static void freeBuffer(ByteBuffer buffer) {
        }
    }
}
