/*
 * Stores encoded burst thumbnails as files in a subfolder of the app cache directory, one file per
 * image key, version and type. getImageData reads a whole file into a caller-supplied buffer and
 * grows the buffer when it is too small. putImageData creates the folder on first use, writes the
 * bytes, and removes the file again if the write fails.
 */
package com.teltario.camera.burst;

import android.content.Context;
import android.util.Log;

import com.android.gallery3d.data.BytesBufferPool.BytesBuffer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Keeps encoded thumbnails of burst images on disk, one file per image key, version and type, in
 * the app's cache folder.
 */
public final class DiskCache {
    private static final String TAG = "BurstViewer";
    private static final String FOLDER = "burst_thumbs";

    private final File mDir;

    public DiskCache(Context context) {
        mDir = new File(context.getCacheDir(), FOLDER);
    }

    private File fileFor(ImageKey key, long version, int type) {
        // The key's string form is its file path, so the name is the hex hash of
        // "path+version+type" followed by "_type_version"; for example, type 2 and version 5 give
        // a name ending in "_2_5".
        String name = Integer.toHexString((key + "+" + version + "+" + type).hashCode())
                + "_" + type + "_" + version;
        return new File(mDir, name);
    }

    /** Reads the cached data into the buffer; false when nothing is cached. */
    public boolean getImageData(ImageKey key, long version, int type, BytesBuffer buffer) {
        File file = fileFor(key, version, type);
        if (!file.isFile()) {
            return false;
        }
        int length = (int) file.length();
        // A buffer that is already large enough is reused, so data.length may exceed the file
        // size; readers must use buffer.length.
        if (buffer.data == null || buffer.data.length < length) {
            buffer.data = new byte[length];
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            int read = 0;
            // A single read may return fewer bytes than requested. -1 means the stream ended
            // early, and the read != length check then rejects the entry without touching offset
            // or length.
            while (read < length) {
                int n = in.read(buffer.data, read, length - read);
                if (n < 0) break;
                read += n;
            }
            if (read != length) {
                return false;
            }
            buffer.offset = 0;
            buffer.length = length;
            return true;
        } catch (IOException e) {
            Log.w(TAG, "disk cache, read failed " + file, e);
            return false;
        } finally {
            MiscUtils.closeQuietly(in);
        }
    }

    public void putImageData(ImageKey key, long version, int type, byte[] data) {
        if (!mDir.isDirectory() && !mDir.mkdirs()) {
            Log.w(TAG, "disk cache, no folder " + mDir);
            return;
        }
        File file = fileFor(key, version, type);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(data);
        } catch (IOException e) {
            Log.w(TAG, "disk cache, write failed " + file, e);
            // Deleting the file keeps a partly written one from being returned later, since
            // getImageData trusts the file length.
            file.delete();
        } finally {
            MiscUtils.closeQuietly(out);
        }
    }
}
