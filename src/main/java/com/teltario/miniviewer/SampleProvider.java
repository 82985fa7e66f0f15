/*
 * Builds a cursor of camera photos and videos stored under one DCIM/Camera folder, merged newest
 * first, and serves a few bundled asset files by number. query picks the folder by matching the
 * request URI against paths registered for internal storage, a second storage root and, on Android
 * M and later, a removable volume found at query time. appendCameraRows then queries MediaStore
 * for images and videos under that folder, finds a burst bucket from the files on disk, and merges
 * both result sets by date taken into a MatrixCursor. Each row is first gathered into a Bundle and
 * then written in a fixed column order. Insert, update, delete and getType do nothing.
 */
package com.teltario.miniviewer;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.util.SparseArray;

import com.teltario.miniviewer.data.ColumnSet;
import com.teltario.camera.util.SystemProperties;

import java.io.File;
import java.io.IOException;

/**
 * Provider that lists camera photos and videos from MediaStore,
 * and serves sample images from the app's assets folder.
 */
public class SampleProvider extends ContentProvider {
    /**
     * Root of primary external storage, read once when the class loads.
     */
    public static final String externalStorageDir = Environment.getExternalStorageDirectory().toString();
    /**
     * Second storage root, read from a system property with a fixed fallback path.
     */
    public static final String microSdDir = SystemProperties
            .get("ro.epad.mount_point.microsd", "/Removable/MicroSD");

    /**
     * Root of the removable volume found by the last query on M and later. It is null until one is
     * found and is written only under the uriMatcher lock.
     */
    public static String sdCardPath = null;

    /**
     * Folder matched with code 1. Its contents are listed when a query uses this path.
     */
    public static final String internalCameraPath = externalStorageDir + "/DCIM/Camera/";

    /**
     * Folder matched with code 2.
     */
    public static final String sdCameraPath = microSdDir + "/DCIM/Camera/";

    /**
     * Camera folder on the removable volume, matched with code 3. It stays null until a query on M
     * or later finds a removable volume.
     */
    public static String sdCameraMPath = null;

    /**
     * Shared by all queries. query adds paths lazily, so every addURI and match below runs under a
     * lock on this object.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // Each folder path is registered as the URI path under three authorities: code 1 for
        // internal storage and code 2 for the second root. The code later picks the folder in
        // appendCameraRows.
        uriMatcher.addURI("com.example.photoviewersample.SampleProvider", internalCameraPath, 1);
        uriMatcher.addURI("com.example.photoviewersample.SampleProvider", sdCameraPath, 2);
        uriMatcher.addURI("com.teltario.camera.SampleProvider", internalCameraPath, 1);
        uriMatcher.addURI("com.teltario.camera.SampleProvider", sdCameraPath, 2);

        uriMatcher.addURI("com.amax.camera.SampleProvider", internalCameraPath, 1);
        uriMatcher.addURI("com.amax.camera.SampleProvider", sdCameraPath, 2);
    }

    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        // On M and later the removable volume is looked up on every query. A path that differs
        // from the last one, ignoring case, is registered as code 3. Earlier code-3 paths stay
        // registered, so after a card change both old and new paths match code 3, while
        // sdCameraMPath points only at the newest.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String sdPath = getRemovableStoragePath(this.getContext());
            synchronized (uriMatcher) {
                if (sdPath != null && !sdPath.equalsIgnoreCase(sdCardPath)) {
                    sdCardPath = sdPath;
                    sdCameraMPath = sdCardPath + "/DCIM/Camera/";
                    Log.d("MiniViewer", "CheckSDcard, add sUriMatcher path:" + sdCameraMPath);
                    uriMatcher.addURI("com.teltario.camera.SampleProvider", sdCameraMPath, 3);
                } else {
                    Log.i("MiniViewer", "CheckSDcard, no need add URI.");
                }
            }
        }

        long curTime = System.currentTimeMillis();
        // curTime serves only the timing log below.
        MatrixCursor ret = new MatrixCursor(ColumnSet.PROVIDER_COLUMNS);

        int match;
        synchronized (uriMatcher) {
            // Matched under the same lock that guards addURI, because another query may be adding
            // a path at the same time.
            match = uriMatcher.match(uri);
        }
        switch (match) {
            case 1:
                Log.v("MiniViewer", "provider, Internal_Camera");
                appendCameraRows(ret, 1);
                break;
            case 2:
                Log.v("MiniViewer", "provider, SDCard_Camera");
                appendCameraRows(ret, 2);
                break;
            case 3:
                Log.v("MiniViewer", "provider, SDCard_Camera_M");
                appendCameraRows(ret, 3);
                break;
            // An unmatched URI throws before any MediaStore query runs.
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        long endTime = System.currentTimeMillis();
        long spendTime = endTime - curTime;
        Log.v("MiniViewer", "provider, query time=" + spendTime);
        return ret;
    }

    /**
     * Returns the first two segments of the first removable external media directory. For example,
     * "/storage/XXXX-XXXX/Android/media/pkg" splits into "", "storage", "XXXX-XXXX", ..., which
     * gives "/storage/XXXX-XXXX". It returns null when the context is null or no directory is
     * removable. Null entries, which stand for volumes that are not mounted, are skipped.
     */
    public static String getRemovableStoragePath(Context aContext) {
        if (aContext != null) {
            File[] externalStorages = aContext.getExternalMediaDirs();
            Log.d("MiniViewer", "CheckSDcard, get mounted storage num : " + externalStorages.length);
            for(File f : externalStorages) {
                if(f != null) {
                    if(Environment.isExternalStorageRemovable(f)) {
                        String path = f.getAbsolutePath();
                        String[] array = path.split("/");
                        String sdcardPath = File.separator + array[1] + File.separator + array[2];
                        Log.d("MiniViewer", "CheckSDcard, get a removable storage. Path:" + sdcardPath);
                        return sdcardPath;
                    }
                }
            }
        } else {
            Log.e("MiniViewer", "CheckSDcard, context is null.");
        }
        return null;
    }

    /**
     * Appends the rows for one folder: partition 2 selects the second root and 3 the removable
     * volume; any other value keeps the internal folder. Both MediaStore cursors are closed before
     * returning, even if the merge throws.
     */
    private void appendCameraRows(MatrixCursor ret, long partition) {

        // Buckets that have already produced their single "P_" row, keyed by the bucket id parsed
        // with Integer.valueOf. A non-numeric bucket id would throw NumberFormatException.
        SparseArray<String> mBurstBucketID = new SparseArray<String>();

        // Bucket of the first on-disk JPEG whose name ends with some image's display name. Every
        // image in this bucket becomes a row flagged "0". It stays null if no file matches.
        String burstBucketID = null;
        Bundle cameraContent;
        String cameraPath = internalCameraPath;

        if (partition == 2) {
            cameraPath = sdCameraPath;
        } else if (partition == 3) {
            cameraPath = sdCameraMPath;
        }

        // LIKE with the folder path plus "%" selects every entry whose path starts with the
        // folder, subfolders included. For example, ".../DCIM/Camera/" matches both
        // ".../DCIM/Camera/IMG_1.jpg" and ".../DCIM/Camera/sub/x.jpg".
        String DATA_PATH_CONDITION = " LIKE ? ";
        String[] dataPathArgs = { cameraPath + "%" };

        String selectImage = MediaStore.Images.Media.DATA + DATA_PATH_CONDITION;
        // Newest first, with ties broken by the higher _ID first. The merge below relies on both
        // cursors being in this descending order.
        String sortOrder = MediaStore.Images.Media.DATE_TAKEN + " DESC, "
                + MediaStore.Images.Media._ID + " DESC";
        Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // Columns are read by name through getColumnIndex below, so their positions here do not
        // matter to the code.
        String[] imageProjection = { MediaStore.Images.Media._ID, // 0
                MediaStore.Images.Media.BUCKET_ID, // 1
                MediaStore.Images.Media.TITLE, // 2
                MediaStore.Images.Media.DISPLAY_NAME, // 3
                MediaStore.Images.Media.DATE_TAKEN, // 4
                MediaStore.Images.Media.MIME_TYPE, // 5
                MediaStore.Images.Media.HEIGHT, // 6
                MediaStore.Images.Media.WIDTH, // 7
                MediaStore.Images.Media.ORIENTATION, // 8
                MediaStore.Images.Media._ID, // 9
                MediaStore.Images.Media.DATA, // 10
                MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME // 11
        };

        Cursor cursorImages = getContext().getContentResolver().query(
                imageUri, imageProjection, selectImage, dataPathArgs, sortOrder);

        // Videos use the same folder filter, written against the raw "_data" column name.
        String selectCamara = "_data" + DATA_PATH_CONDITION;
        sortOrder = MediaStore.Video.Media.DATE_TAKEN + " DESC, "
                + MediaStore.Video.Media._ID + " DESC";
        Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String[] videoProjection = { MediaStore.Video.Media._ID, // 0
                MediaStore.Video.Media.DATA, // 1
                MediaStore.Video.Media.BUCKET_ID, // 2
                MediaStore.Video.Media.TITLE, // 3
                MediaStore.Video.Media.DISPLAY_NAME, // 4
                MediaStore.Video.Media.DATE_TAKEN, // 5
                MediaStore.Video.Media.MIME_TYPE }; // 6

        // Either query may return null. The merge below runs only when both cursors exist.
        Cursor cursorVideos = getContext().getContentResolver().query(
                videoUri, videoProjection, selectCamara, dataPathArgs, sortOrder);
        try {

        File dir = new File(cameraPath);
        // listFiles returns null when the folder is missing or unreadable. No burst bucket is
        // found then.
        File[] pictureList = dir.listFiles();
        if (pictureList != null) {
            if (cursorImages != null && cursorImages.moveToFirst()) {

                // Files are scanned from the end of listFiles' order, which has no defined sort.
                // For each JPEG, the image cursor is walked from the first row until a display
                // name matches.
                for (int i = pictureList.length - 1; i >= 0; i--) {
                    String fileName = pictureList[i].getName();
                    // A case-insensitive ".jpg" test. Other files skip the inner scan.
                    boolean matchFileName = fileName.toLowerCase().endsWith(".jpg");

                    matchFileName |= fileName.endsWith(".JPG");

                    if (matchFileName) {
                        do {
                            // This uses endsWith, so a file "IMG_1.jpg" also matches an image
                            // whose display name is "1.jpg".
                            if (pictureList[i].getName().endsWith(
                                    cursorImages.getString(cursorImages.getColumnIndex(
                                            MediaStore.Images.Media.DISPLAY_NAME)))) {
                                burstBucketID = cursorImages.getString(
                                        cursorImages
                                                .getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
                                Log.v("MiniViewer", "provider, Camara BucketID=" + burstBucketID);
                                break;
                            }
                        } while (cursorImages.moveToNext());
                    }

                    // The first match ends the file scan.
                    if (burstBucketID != null) {
                        break;
                    }
                    // Rewinds for the next file, because the inner scan may have run past the last
                    // row.
                    cursorImages.moveToFirst();
                }
            }
        }

        // insert data to MatrixCursor
        if (cursorImages != null && cursorVideos != null
                && (cursorImages.moveToFirst() | cursorVideos.moveToFirst())) {
            // moveImg and moveVid each say whether that cursor still has a current row.
            boolean moveImg = cursorImages.moveToFirst();
            boolean moveVid = cursorVideos.moveToFirst();
            // A two-way merge on DATE_TAKEN, descending. Each step emits the newer current row,
            // and a tie goes to the image. For example, image dates 300 and 100 with a video dated
            // 200 give image 300, video 200, image 100.
            while (moveImg | moveVid) {
                if (moveImg) {
                    // Image strictly newer than the current video.
                    if (moveVid
                            && cursorImages.getLong(cursorImages
                            .getColumnIndex(MediaStore.Images.Media.DATE_TAKEN)) > cursorVideos
                            .getLong(cursorVideos
                                    .getColumnIndex(MediaStore.Video.Media.DATE_TAKEN))) {
                        // Images in the burst bucket are always emitted, flagged "0".
                        if (cursorImages
                                .getString(
                                        cursorImages.getColumnIndex(MediaStore.Images.Media.BUCKET_ID))
                                .equals(burstBucketID)) {
                            cameraContent = buildImageBundle(cursorImages, "0");
                            addImageRow(ret, cameraContent);
                            moveImg = cursorImages.moveToNext();
                        } else {
                            // Other buckets contribute only their first image named with a "P_"
                            // prefix, flagged "1". Later images of that bucket, and images without
                            // the prefix, are skipped. A skipped non-prefixed image does not mark
                            // the bucket, so a later "P_" image there can still be emitted. For
                            // example, a bucket holding P_a (newest), IMG_b and P_c yields only
                            // P_a.
                            if (mBurstBucketID.get(Integer.valueOf(cursorImages
                                    .getString(cursorImages
                                            .getColumnIndex(MediaStore.Images.Media.BUCKET_ID)))) == null) {
                                String fileName = cursorImages.getString(cursorImages
                                        .getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
                                if (fileName != null) {
                                    if (fileName.startsWith("P_")) {
                                        mBurstBucketID.put(Integer.valueOf(cursorImages
                                                .getString(cursorImages
                                                        .getColumnIndex(MediaStore.Images.Media.BUCKET_ID))),
                                                cursorImages.getString(cursorImages
                                                        .getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME)));
                                        cameraContent = buildImageBundle(cursorImages, "1");
                                        addImageRow(ret, cameraContent);
                                        moveImg = cursorImages.moveToNext();
                                    } else {
                                        moveImg = cursorImages.moveToNext();
                                    }
                                } else {
                                    moveImg = cursorImages.moveToNext();
                                }
                            } else {
                                moveImg = cursorImages.moveToNext();
                            }
                        }
                    } else if (moveVid
                            && cursorImages.getLong(cursorImages
                            .getColumnIndex(MediaStore.Images.Media.DATE_TAKEN)) < cursorVideos
                            .getLong(cursorVideos
                                    .getColumnIndex(MediaStore.Video.Media.DATE_TAKEN))) {
                        String[] thumbColumns = { MediaStore.Video.Thumbnails._ID, // 0
                                MediaStore.Video.Thumbnails.VIDEO_ID, // 1
                                MediaStore.Video.Thumbnails.DATA };

                        int videoID = cursorVideos.getInt(cursorVideos
                                .getColumnIndex(MediaStore.Video.Media._ID));
                        // The numeric video id is concatenated straight into the selection.
                        String thumbSelection = MediaStore.Video.Thumbnails.VIDEO_ID + "=" + videoID;
                        Cursor thumbCursor = getContext().getContentResolver().query(
                                MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, thumbColumns,
                                thumbSelection, null, null);
                        // On an empty thumbnail result this move fails. buildVideoBundle then sees
                        // a count of 0 and stores an empty thumbnail id.
                        thumbCursor.moveToFirst();
                        cameraContent = buildVideoBundle(cursorVideos, thumbCursor, "0");

                        addVideoRow(ret, cameraContent);
                        // One thumbnail query is made and closed for each emitted video.
                        thumbCursor.close();
                        moveVid = cursorVideos.moveToNext();
                    } else {
                        // no video left or same date taken -> take the image first
                        if (cursorImages
                                .getString(
                                        cursorImages.getColumnIndex(MediaStore.Images.Media.BUCKET_ID))
                                .equals(burstBucketID)) {
                            // The same burst rules as in the newer-image branch above.
                            cameraContent = buildImageBundle(cursorImages, "0");
                            addImageRow(ret, cameraContent);
                            moveImg = cursorImages.moveToNext();
                        } else {
                            if (mBurstBucketID.get(Integer.valueOf(cursorImages
                                    .getString(cursorImages
                                            .getColumnIndex(MediaStore.Images.Media.BUCKET_ID)))) == null) {
                                String fileName = cursorImages.getString(cursorImages
                                        .getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
                                if (fileName != null) {
                                    if (fileName.startsWith("P_")) {
                                        mBurstBucketID.put(Integer.valueOf(cursorImages
                                                .getString(cursorImages
                                                        .getColumnIndex(MediaStore.Images.Media.BUCKET_ID))),
                                                cursorImages.getString(cursorImages
                                                        .getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME)));
                                        cameraContent = buildImageBundle(cursorImages, "1");
                                        addImageRow(ret, cameraContent);
                                        moveImg = cursorImages.moveToNext();
                                    } else {
                                        moveImg = cursorImages.moveToNext();
                                    }
                                } else {
                                    moveImg = cursorImages.moveToNext();
                                }
                            } else {
                                moveImg = cursorImages.moveToNext();
                            }
                        }
                    }
                } else if (moveVid) {
                    // Images are exhausted, so the remaining videos are emitted in their own
                    // order.
                    String[] thumbColumns = { MediaStore.Video.Thumbnails._ID, // 0
                            MediaStore.Video.Thumbnails.VIDEO_ID, // 1
                            MediaStore.Video.Thumbnails.DATA };

                    int videoID = cursorVideos.getInt(cursorVideos
                            .getColumnIndex(MediaStore.Video.Media._ID));
                    String thumbSelection = MediaStore.Video.Thumbnails.VIDEO_ID + "=" + videoID;
                    Cursor thumbCursor = getContext().getContentResolver().query(
                            MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, thumbColumns,
                            thumbSelection, null, null);
                    thumbCursor.moveToFirst();
                    cameraContent = buildVideoBundle(cursorVideos, thumbCursor, "0");
                    addVideoRow(ret, cameraContent);
                    thumbCursor.close();
                    moveVid = cursorVideos.moveToNext();
                }
            }
        }

        } finally {
            // Closing here covers an exception thrown anywhere in the scan or the merge.
            if (cursorImages != null) {
                cursorImages.close();
            }
            if (cursorVideos != null) {
                cursorVideos.close();
            }
        }
        // log burst bucket ids
        if (mBurstBucketID.size() > 0) {
            for (int i = 0; i < mBurstBucketID.size(); i++) {
                Log.v("MiniViewer", "provider, burstBucketID=" + mBurstBucketID.keyAt(i));
            }
        }
    }

    /**
     * Copies the current image row into a Bundle, reading every value as a string by column name.
     * _ID serves as both the thumbnail and the content id. The caller's burst flag is "0" or "1".
     */
    private static Bundle buildImageBundle(Cursor cursorImages, String burst) {
        Bundle imageBundle = new Bundle();
        imageBundle.putString("thumbnailID", cursorImages.getString(// image id
                cursorImages.getColumnIndex(MediaStore.Images.Media._ID)));
        imageBundle.putString("contentID", cursorImages.getString(// image id
                cursorImages.getColumnIndex(MediaStore.Images.Media._ID)));
        imageBundle.putString("contentBucketID", cursorImages.getString(
                cursorImages.getColumnIndex(MediaStore.Images.Media.BUCKET_ID)));
        imageBundle.putString("contentTITLE", cursorImages.getString(
                cursorImages.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME)));
        imageBundle.putString("contentMIME", cursorImages.getString(
                cursorImages.getColumnIndex(MediaStore.Images.Media.MIME_TYPE)));
        imageBundle.putString("contentDATE", cursorImages.getString(
                cursorImages.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN)));
        imageBundle.putString("contentHEIGHT", cursorImages.getString(
                cursorImages.getColumnIndex(MediaStore.Images.Media.HEIGHT)));
        imageBundle.putString("contentWIDTH", cursorImages.getString(
                cursorImages.getColumnIndex(MediaStore.Images.Media.WIDTH)));
        imageBundle.putString("contentORIENTATION", cursorImages.getString(
                cursorImages.getColumnIndex(MediaStore.Images.Media.ORIENTATION)));
        imageBundle.putString("contentIsBurst", burst);
        imageBundle.putString("contentdata", cursorImages.getString(// file path
                cursorImages.getColumnIndex(MediaStore.Images.Media.DATA)));
        imageBundle.putString("contentBucketName", cursorImages.getString(
                cursorImages.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME)));
        return imageBundle;
    }

    /**
     * Copies the current video row into a Bundle. The thumbnail id comes from the thumbnail
     * cursor's current row when it has any rows, otherwise "". The caller must already have moved
     * that cursor to its first row.
     */
    private static Bundle buildVideoBundle(Cursor cursorVideo, Cursor thumb, String burst) {
        Bundle videoBundle = new Bundle();
        videoBundle.putString("contentID", cursorVideo.getString(
                cursorVideo.getColumnIndex(MediaStore.Video.Media._ID)));
        videoBundle.putString("contentBucketID", cursorVideo.getString(
                cursorVideo.getColumnIndex(MediaStore.Video.Media.BUCKET_ID)));
        if (thumb != null && thumb.getCount() > 0) {
            videoBundle.putString("thumbnailID", thumb.getString(
                    thumb.getColumnIndex(MediaStore.Video.Thumbnails._ID)));
        } else {
            videoBundle.putString("thumbnailID", "");
        }
        videoBundle.putString("contentTITLE", cursorVideo.getString(
                cursorVideo.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME)));
        videoBundle.putString("contentMIME", cursorVideo.getString(
                cursorVideo.getColumnIndex(MediaStore.Video.Media.MIME_TYPE)));
        videoBundle.putString("contentDATE", cursorVideo.getString(
                cursorVideo.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN)));
        videoBundle.putString("contentdata", cursorVideo.getString(
                cursorVideo.getColumnIndex(MediaStore.Video.Media.DATA)));
        videoBundle.putString("contentIsBurst", burst);
        return videoBundle;
    }

    /**
     * Values are positional, so their order must follow the column set given to the MatrixCursor.
     * The content id appears both as the images URI plus "/" plus the id (in two slots) and as a
     * bare thumbnail id.
     */
    private static void addImageRow(MatrixCursor cursor, Bundle imageContent) {
        cursor.newRow()
                .add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"
                        + imageContent.getString("contentID"))
                .add(imageContent.getString("contentTITLE"))
                .add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"
                        + imageContent.getString("contentID"))
                .add(imageContent.getString("thumbnailID"))
                .add(imageContent.getString("contentMIME"))
                .add(imageContent.getString("contentDATE"))
                .add(imageContent.getString("contentHEIGHT"))
                .add(imageContent.getString("contentWIDTH"))
                .add(imageContent.getString("contentORIENTATION"))
                .add(imageContent.getString("contentBucketID"))
                .add(imageContent.getString("contentIsBurst"))
                .add(imageContent.getString("contentdata"))
                .add(imageContent.getString("contentBucketName"));
    }

    /**
     * Uses the same positions as addImageRow. The third value is the video thumbnails URI plus the
     * thumbnail id, which ends in "/" when no thumbnail exists. The fourth value is the bare video
     * id. Height, width, orientation and bucket name are left empty.
     */
    private static void addVideoRow(MatrixCursor cursor, Bundle videoContent) {
        cursor.newRow().add(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI + "/"
                        + videoContent.getString("contentID"))
                .add(videoContent.getString("contentTITLE"))
                .add(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI + "/"
                        + videoContent.getString("thumbnailID"))
                .add(videoContent.getString("contentID"))
                .add(videoContent.getString("contentMIME"))
                .add(videoContent.getString("contentDATE"))
                .add("") // contentIMAGE_HEIGHT
                .add("") // contentIMAGE_WIDTH
                .add("") // contentORIENTATION
                .add(videoContent.getString("contentBucketID"))
                .add(videoContent.getString("contentIsBurst"))
                .add(videoContent.getString("contentdata"))
                .add("");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) {
        // The item is the second path segment, e.g. "/x/929" gives 929. A non-numeric segment
        // throws NumberFormatException. Any number not listed returns null.
        int item = Integer.parseInt(uri.getPathSegments().get(1));
        String pictureFile;

        Log.v("MiniViewer", "provider, openAssetFile uri=" + uri);

        // Maps the number to a file name in the app's assets folder.
        switch (item) {
            case 1:
                pictureFile = "blah.png";
                break;
            case 2:
                pictureFile = "johannson.png";
                break;
            case 3:
                pictureFile = "planets.png";
                break;
            case 4:
                pictureFile = "galaxy.png";
                break;
            case 929:
                pictureFile = "P_20140702_103757.jpg";
                break;
            default:
                return null;
        }

        AssetFileDescriptor ret = null;
        try {
            // openFd works only on assets stored uncompressed. Any IOException is printed and null
            // is returned.
            ret = getContext().getAssets().openFd(pictureFile);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return ret;
    }
}
