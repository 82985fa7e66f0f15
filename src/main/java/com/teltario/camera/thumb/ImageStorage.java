/*
 * Locates the camera folders on a chosen storage root and asks MediaStore for the newest image or
 * video saved there. setStoragePath fills the static paths and the bucket id (a lowercase hash of
 * the DCIM/Camera path), which every instance and the static queries share. It must run before
 * getLastVideoUri, before getLatestImageUri is called without a bucket, and before
 * getAvailableSpace, which otherwise returns -1. Each query fills caller-supplied arrays with the
 * file path and, for images, the row id and orientation. An instance also holds the last thumbnail
 * and its content uri, which saveLastThumbnail writes to a file.
 */
package com.teltario.camera.thumb;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.util.Log;

import com.teltario.camera.CameraParam;
import com.teltario.camera.config.SaveTo;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public final class ImageStorage {
    /**
     * Derived by setStoragePath from the storage root and shared by all instances; each stays null
     * until the first non-null root is registered.
     */
    public static String cameraDirPath;
    public static String dcimDirPath;
    public static String storageName;
    public static String bucketId;
    /** The storage root given to setStoragePath, e.g. "/storage/sdcard1". */
    public static String sStoragePath;
    /**
     * Emptied and set to null by clearLists, after which getUriList returns null.
     */
    private ArrayList<Uri> uriList;
    private ArrayList<Integer> idList;
    /**
     * The thumbnail of the last capture and the content uri it belongs to; saveLastThumbnail
     * writes nothing and returns false unless both are present and the bitmap is not recycled.
     */
    private Bitmap lastThumbnail;
    private Uri mUri;
    private boolean mUpdate;
    /**
     * True while lastThumbnail has not been written out; saveLastThumbnail clears it after a write
     * attempt, even if the write threw.
     */
    private boolean thumbnailUnsaved;
    /**
     * Cleared whenever setStoragePath registers a new root and set by checkAndMarkInitialized, so
     * a caller can tell the first use after a root change.
     */
    private boolean initialized;
    private static final String imageThumbPath;
    private static final String videoThumbPath;

    public ImageStorage() {
        super();
        this.lastThumbnail = null;
        this.mUri = null;
        this.mUpdate = false;
        this.thumbnailUnsaved = false;
        this.initialized = false;
    }

    /**
     * Lowercasing first makes paths that differ only in letter case hash alike. The int hash may
     * be negative, and its decimal form, minus sign included, is placed unquoted in the bucket_id
     * selections.
     */
    public static int toLowerHash(String text) {
        return text.toLowerCase().hashCode();
    }

    /**
     * The MediaStore bucket id of a folder, as setStoragePath computes bucketId for the camera
     * folder.
     */
    public static String getBucketId(String dirPath) {
        return String.valueOf(ImageStorage.toLowerHash(dirPath));
    }

    public final ArrayList<Uri> getUriList() {
        return this.uriList;
    }

    /**
     * Each list is emptied before it is dropped; a list that is already null is skipped, so
     * repeated calls do nothing more.
     */
    public final void clearLists() {
        if(this.uriList != null) {
            this.uriList.clear();
            this.uriList = null;
        }

        if(this.idList != null) {
            this.idList.clear();
            this.idList = null;
        }
    }

    /**
     * A null root is ignored. A root whose DCIM path matches the current one, ignoring case,
     * changes nothing, not even the initialized flag. Otherwise "/storage/sdcard1" gives
     * dcimDirPath "/storage/sdcard1/DCIM", cameraDirPath "/storage/sdcard1/DCIM/Camera",
     * storageName "sdcard1", and bucketId from the hash of the camera path.
     */
    public final void setStoragePath(String storagePath) {
        if(storagePath != null) {
            if(ImageStorage.dcimDirPath == null || !ImageStorage.dcimDirPath.equalsIgnoreCase(storagePath + "/DCIM")) {
                ImageStorage.sStoragePath = storagePath;
                ImageStorage.dcimDirPath = new String(storagePath) + "/DCIM";
                ImageStorage.cameraDirPath = ImageStorage.dcimDirPath + "/Camera";
                ImageStorage.storageName = new File(storagePath).getName();
                // The bucket id comes from the Camera subfolder, not from DCIM, so the queries see
                // only files in that folder.
                ImageStorage.bucketId = String.valueOf(ImageStorage.toLowerHash(ImageStorage.cameraDirPath));
                File dcimDir = new File(ImageStorage.dcimDirPath);
                if(!dcimDir.exists()) {
                    Log.v("CameraApp", "dir not exist, create=" + ImageStorage.dcimDirPath);
                    // Only DCIM is created here; getAvailableSpace creates the Camera folder. The
                    // mkdirs result is not checked.
                    dcimDir.mkdirs();
                }

                // Makes the next checkAndMarkInitialized return false for the new root.
                this.initialized = false;
                return;
            }

            Log.v("CameraApp", "storage, same path registered.");
        }
    }

    public final void requestUpdate() {
        this.mUpdate = true;
    }

    /**
     * Returns false on the first call after construction or after a new root, and true on later
     * calls, so a caller can run first-use work once per root.
     */
    public final boolean checkAndMarkInitialized() {
        boolean wasInitialized = true;
        if(!this.initialized) {
            this.initialized = true;
            wasInitialized = false;
        }

        return wasInitialized;
    }

    /**
     * Finds one JPEG or GIF row in a bucket. When a row exists, pathOut must hold at least one
     * slot; it receives the file path, and the method returns null if that file is gone. When
     * idAndOrientation has two or more slots, it receives the row id and the orientation, 0 when
     * the column is absent. Query errors, including a null pathOut, are logged and give null.
     */
    public static Uri getLatestImageUri(ContentResolver resolver, String bucket, long[] idAndOrientation, Object[] pathOut) {
        if(resolver == null) {
            return null;
        }

        if(bucket == null) {
            bucket = ImageStorage.bucketId;
        }

        Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // The limit query parameter asks the provider for a single row.
        Uri queryUri = baseUri.buildUpon().appendQueryParameter("limit", "1").build();
        // bucket is pasted into the selection as is, so it must be the numeric id string. The sort
        // choice below compares references: newest-first applies only when bucket was null and
        // replaced above, or when the caller passes that same String object.
        String selection = "(mime_type='image/jpeg' OR mime_type='image/gif' ) AND bucket_id=" + bucket;
        // the default camera bucket is read newest first, a bucket given by the caller oldest first
        String sortOrder = bucket == ImageStorage.bucketId ? "datetaken DESC,_id DESC" : "datetaken ASC,_id ASC";
        Uri result = null;
        Cursor cursor = null;
        try {
            cursor = resolver.query(queryUri, null, selection, null, sortOrder);
            if(cursor != null && cursor.moveToFirst()) {
                // Column 1 of the full projection (no columns named) is read as the file path. A
                // null path skips the existence check but is still stored in pathOut.
                String path = cursor.getString(1);
                if(path != null && !new File(path).exists()) {
                    cursor.close();
                    return null;
                }

                pathOut[0] = path;
            }

            // moveToFirst is tried again, so a cursor with no rows leaves result null.
            if(cursor != null) {
                int idIndex;
                if(cursor.moveToFirst() && (idIndex = cursor.getColumnIndex("_id")) >= 0) {
                    result = ContentUris.withAppendedId(baseUri, cursor.getLong(idIndex));
                    if(idAndOrientation != null && idAndOrientation.length > 1) {
                        int orientationIndex = cursor.getColumnIndex("orientation");
                        idAndOrientation[0] = cursor.getLong(idIndex);
                        long orientation = 0;
                        if(orientationIndex >= 0) {
                            orientation = ((long)cursor.getInt(orientationIndex));
                        }

                        idAndOrientation[1] = orientation;
                    }
                }
                else {
                    result = null;
                }
            }
        }
        catch(Exception e) {
            Log.v("CameraApp", "ImageStorage, getLatestImageUri failed", e);
        }
        finally {
            if(cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * Works like getLatestImageUri but for videos: always the camera bucket, newest first, with no
     * MIME filter. The second argument is not read, and only pathOut is filled.
     */
    public static Uri getLastVideoUri(ContentResolver resolver, long[] unused, Object[] pathOut) {
        if(resolver == null) {
            return null;
        }

        Uri baseUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        Uri queryUri = baseUri.buildUpon().appendQueryParameter("limit", "1").build();
        String selection = "bucket_id=" + ImageStorage.bucketId;
        Uri result = null;
        Cursor cursor = null;
        try {
            cursor = resolver.query(queryUri, null, selection, null, "datetaken DESC,_id DESC");
            if(cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(1);
                if(path != null && !new File(path).exists()) {
                    cursor.close();
                    return null;
                }

                pathOut[0] = path;
            }

            if(cursor != null) {
                int idIndex;
                if(cursor.moveToFirst() && (idIndex = cursor.getColumnIndex("_id")) >= 0) {
                    result = ContentUris.withAppendedId(baseUri, cursor.getLong(idIndex));
                }
                else {
                    result = null;
                }
            }
        }
        catch(Exception e) {
            Log.v("CameraApp", "ImageStorage, getLastVideoUri failed", e);
        }
        finally {
            if(cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * The image saved at filePath, or the newest image of the camera bucket when filePath is null
     * (see getLatestImageUri); the arrays are filled the same way.
     */
    public static Uri queryLatestImage(ContentResolver resolver, String filePath, long[] idAndOrientation, Object[] pathOut) {
        // A null path falls back to the newest image in the camera bucket.
        if(filePath == null) {
            return getLatestImageUri(resolver, null, idAndOrientation, pathOut);
        }

        // A file that no longer exists on disk returns null without a query.
        if(resolver == null || !new File(filePath).exists()) {
            return null;
        }

        Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Uri result = null;
        Cursor cursor = null;
        try {
            // Rows are matched on the exact stored path; among duplicates the highest id wins.
            cursor = resolver.query(baseUri, null, MediaStore.Images.Media.DATA + "=?", new String[] { filePath }, "_id DESC");
            int idIndex;
            if(cursor != null && cursor.moveToFirst() && (idIndex = cursor.getColumnIndex("_id")) >= 0) {
                // pathOut is written only when a row matches, so otherwise it keeps its old
                // content.
                pathOut[0] = filePath;
                result = ContentUris.withAppendedId(baseUri, cursor.getLong(idIndex));
                if(idAndOrientation != null && idAndOrientation.length > 1) {
                    int orientationIndex = cursor.getColumnIndex("orientation");
                    idAndOrientation[0] = cursor.getLong(idIndex);
                    idAndOrientation[1] = orientationIndex >= 0 ? cursor.getInt(orientationIndex) : 0;
                }
            }
        }
        catch(Exception e) {
            Log.v("CameraApp", "ImageStorage, queryLatestImage failed", e);
        }
        finally {
            if(cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    /** True while a last thumbnail is held. */
    public final boolean isCacheValid() {
        // A recycled bitmap counts as absent, since it can no longer be drawn.
        return this.lastThumbnail != null && !this.lastThumbnail.isRecycled();
    }

    public final Bitmap getCachedThumbnail() {
        return this.lastThumbnail;
    }

    public static String getImageThumbPath() {
        return ImageStorage.imageThumbPath;
    }

    public static String getVideoThumbPath() {
        return ImageStorage.videoThumbPath;
    }

    /**
     * Returns true whenever a uri and a usable bitmap are held, even if the thumbnail was already
     * saved or the write failed. The file holds the uri as writeUTF data (two-byte length, then
     * modified UTF-8) followed by the PNG bytes; quality 100 does not change lossless PNG output.
     */
    public final boolean saveLastThumbnail(String path) {
        if(this.mUri == null || (this.lastThumbnail == null) || this.lastThumbnail.isRecycled()) {
            return false;
        }

        if(!this.thumbnailUnsaved) {
            Log.v("CameraApp", "last Thumbnail already saved");
        }
        else {
            FileOutputStream fileStream = null;
            BufferedOutputStream bufferedStream = null;
            DataOutputStream dataStream = null;
            try {
                fileStream = new FileOutputStream(path);
                bufferedStream = new BufferedOutputStream(fileStream, 4096);
                // Writes go through a 4096-byte buffer; closing dataStream flushes it down to the
                // file before the finally block runs.
                dataStream = new DataOutputStream(bufferedStream);
                dataStream.writeUTF(this.mUri.toString());
                this.lastThumbnail.compress(Bitmap.CompressFormat.PNG, 100, dataStream);
                dataStream.close();
            }
            catch(Exception e) {
                // a failed write is ignored
            }
            finally {
                // Closing each layer again covers a failure before dataStream was built; repeated
                // or failing closes are swallowed by closeQuietly.
                closeQuietly(fileStream);
                closeQuietly(bufferedStream);
                closeQuietly(dataStream);
            }

            // Cleared even after a failed write, so the same thumbnail is not retried.
            this.thumbnailUnsaved = false;
        }

        return true;
    }

    private static void closeQuietly(Closeable closeable) {
        if(closeable != null) {
            try {
                closeable.close();
            }
            catch(Throwable ignored) {
            }
        }
    }

    /**
     * Returns free bytes in the Camera folder, or a code. It gives -1 before setStoragePath, when
     * storage is neither checking nor mounted, or when the folder is missing or not writable. It
     * gives -2 while storage is being checked and -3 when StatFs fails.
     */
    public static long getAvailableSpace() {
        long space = -1;
        if(ImageStorage.cameraDirPath == null) {
            Log.e("CameraApp", "error, storage is not yet initialised");
        }
        else {
            String state = Environment.getExternalStorageState();
            if("checking".equals(state)) {
                space = -2;
            }
            else if("mounted".equals(state)) {
                File cameraDir = new File(ImageStorage.cameraDirPath);
                if(!cameraDir.exists()) {
                    // The Camera folder is created on demand; if that fails, the directory check
                    // below leaves -1.
                    cameraDir.mkdirs();
                }

                if(cameraDir.isDirectory() && cameraDir.canWrite()) {
                    try {
                        StatFs statFs = new StatFs(ImageStorage.cameraDirPath);
                        long availableBlocks = statFs.getAvailableBlocks();
                        // The int block size is widened by the long block count, so large cards do
                        // not overflow, e.g. 4096-byte blocks × 1,000,000 free blocks =
                        // 4,096,000,000 bytes.
                        space = statFs.getBlockSize() * availableBlocks;
                    }
                    catch(Exception e) {
                        Log.e("CameraStorage", "Fail to access external storage", e);
                        space = -3;
                    }
                }
            }
        }

        return space;
    }

    static {
        ImageStorage.dcimDirPath = null;
        ImageStorage.cameraDirPath = null;
        ImageStorage.storageName = null;
        StringBuilder imagePathBuilder = new StringBuilder();
        // Both thumbnail files sit in a hidden .thumbnails folder under the device SD card root,
        // fixed once at class load, so they do not follow later setStoragePath calls.
        imageThumbPath = imagePathBuilder.append(CameraParam.getStoragePath(SaveTo.SAVETO_DEVICE_SDCARD)).append("/.thumbnails/image_last_thumb").toString();
        ImageStorage.bucketId = null;
        StringBuilder videoPathBuilder = new StringBuilder();
        videoThumbPath = videoPathBuilder.append(CameraParam.getStoragePath(SaveTo.SAVETO_DEVICE_SDCARD)).append("/.thumbnails/video_last_thumb").toString();
    }
}
