package com.teltario.miniviewer.util;

import android.util.Log;

import java.io.InputStream;

public class Exif {

    /**
     * Reads the Exif orientation of a JPEG stream.
     *
     * @param is Input Stream to get orientation.
     * @param length size of the stream in bytes, or negative if unknown.
     * @return the rotation in degrees (0, 90, 180 or 270).
     */
    public static int getOrientation(InputStream is, long length) {
        if (is == null) {
            return 0;
        }

        InputStreamBuffer jpeg = new InputStreamBuffer(is, 16, false);
        int offset = 0;

        // Check if this is a JPEG image.
        if (!has(jpeg, length, 1)
                || (jpeg.get(0) != -1 || jpeg.get(1) != -40)) {
            return 0;
        }
        offset += 2;

        // Look for Exif block.
        int app1 = 0;
        while (true) {
            // Needs the marker byte, its type byte and the two-byte segment length to be readable.
            if (!has(jpeg, length, offset + 3)) {
                break;
            }
            int marker = jpeg.get(offset++) & 0xFF;
            if (marker != 255) {   // Segment marker, should be 0xFF.
                break;
            }
            int next = jpeg.get(offset++) & 0xFF;
            if (next == 255) {
                // Padding 255 bytes may repeat; stepping back makes the second 255 the next marker
                // byte.
                offset--;
                continue;
            }
            if (next == 216 || next == 1) {   // SOI and TEM
                continue;
            }
            if (next == 217 || next == 218) { // EOI and SOS
                jpeg.advanceTo(offset - 4);
                break;
            }
            // Segment length is big-endian and counts its own two bytes, so anything below 2 is
            // malformed.
            app1 = pack(jpeg, offset, 2, false);
            if (app1 < 2 || !has(jpeg, length, offset + app1 - 1)) {
                Log.e("MiniViewer", "CameraExif, Invalid length");
                return 0;
            }
            if (next == 225 && app1 >= 8
                    && pack(jpeg, offset + 2, 4, false) == 1165519206
                    && pack(jpeg, offset + 6, 2, false) == 0) {
                // Skips the length and the six identifier bytes; app1 then counts the bytes from
                // the TIFF header on.
                offset += 8;
                app1 -= 8;
                jpeg.advanceTo(offset - 4);
                break;
            }
            offset += app1;
            app1 = 0;
            jpeg.advanceTo(offset - 4);
        }

        // Jump to the Exif block.
        if (app1 > 8) {
            // Check TIFF header and set byte order.
            int tag = pack(jpeg, offset, 4, false);
            if (tag != 1229531648 // Little Endian
                    && tag != 1296891946) { // Big Endian
                Log.e("MiniViewer", "CameraExif, Invalid byte order");
                return 0;
            }
            boolean little = tag == 1229531648;

            // Get first IFD offset.
            int count = pack(jpeg, offset + 4, 4, little) + 2;
            if (count < 10 || count > app1) {
                Log.e("MiniViewer", "CameraExif, Invalid offset");
                return 0;
            }
            offset += count;
            app1 -= count;
            jpeg.advanceTo(offset - 4);

            // Look for orientation tag.
            count = pack(jpeg, offset - 2, 2, little);
            // Each IFD entry is 12 bytes: tag 2, type 2, count 4, value 4. A short value sits at
            // entry offset 8.
            while (count-- > 0 && app1 >= 12) {
                tag = pack(jpeg, offset, 2, little);

                switch (tag) {
                    case 0x0112: // orientation
                        int value = pack(jpeg, offset + 8, 2, little);
                        switch (value) {
                            case 1:
                                return 0;
                            case 6:
                                return 90;
                            case 3:
                                return 180;
                            case 8:
                                return 270;
                        }
                        Log.i("MiniViewer", "CameraExif, Unsupported orientation");
                        return 0;
                }
                offset += 12;
                app1 -= 12;
                jpeg.advanceTo(offset - 4);
            }
        }

        return 0;
    }

    /**
     * Reads length bytes as an unsigned number, at most 4 bytes so it fits in an int. Bytes 01 02
     * give 258 big-endian and 513 little-endian.
     */
    private static int pack(InputStreamBuffer bytes, int offset, int length, boolean littleEndian) {
        int step = 1;
        if (littleEndian) {
            offset += length - 1;
            step = -1;
        }

        int value = 0;
        while (length-- > 0) {
            value = (value << 8) | (bytes.get(offset) & 0xFF);
            offset += step;
        }
        return value;
    }

    /* If the size is unknown (negative), check the buffer instead of the size.
     */
    private static boolean has(InputStreamBuffer jpeg, long fileSize, int offset) {
        // With a known size, an offset is readable only if it lies below that size.
        if (fileSize >= 0) {
            return (offset < fileSize);
        }
        return jpeg.has(offset);
    }
}
