package com.teltario.camera;

import android.net.Uri;

import com.teltario.camera.thumb.ImageStorage;

import java.io.File;

/**
 * Reviews a saved file: the file is looked up in the media store and opened through the
 * controller's viewer path (showGalleryApp), as the gallery icon does.
 */
public class ReviewManager {
    private final CameraAppController mController;
    private String mStoragePath;

    public ReviewManager(CameraAppController controller) {
        mController = controller;
    }

    /** The folder a bare file name is resolved in. */
    public void setStoragePath(String path) {
        mStoragePath = path;
    }

    public void showReview(String path) {
        show(path);
    }

    public void showUnlimitedReview(String fileName) {
        show(fileName);
    }

    /** A picture received from the party group: once scanned, it shows as the gallery thumbnail. */
    public void showPartyFile(String path) {
        mController.getCameraInterface().scanFile(path);
    }

    private void show(String path) {
        if (path == null || mController == null || mController.getActivity() == null) {
            return;
        }
        File file = new File(path);
        if (!file.isAbsolute() && mStoragePath != null) {
            file = new File(mStoragePath, path);
        }
        Uri uri = ImageStorage.queryLatestImage(mController.getActivity().getContentResolver(),
                file.getPath(), new long[2], new Object[1]);
        if (uri != null) {
            mController.showGalleryApp(uri, false);
        }
    }
}
