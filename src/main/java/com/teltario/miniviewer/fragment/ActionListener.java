/*
 * Builds each page from arguments carried in an intent and registers it with the hosting activity
 * for position and list changes while attached. newInstance sets the shared decode limits once,
 * from the screen. onAttach reads the photo's uri, path, thumbnail id and orientation.
 * onActivityCreated starts this page's loader, but only when a uri is present. Loader results go
 * to the image view. The same loader is repointed and reloaded when the row under the page
 * changes, and reloaded when the page becomes current.
 */
package com.teltario.miniviewer.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.teltario.miniviewer.PhotoViewActivity;
import com.teltario.miniviewer.PhotoViewCallbacks;
import com.teltario.miniviewer.data.PhotoCursor;
import com.teltario.miniviewer.loader.LoadResult;
import com.teltario.miniviewer.loader.PhotoBitmapLoader;
import com.teltario.miniviewer.util.Utils;

/**
 * One page of the viewer: shows the photo (or a video's frame) of one row of the photo list.
 * The picture comes from a PhotoBitmapLoader: a thumbnail first, the full photo once the page is
 * the current one. A tap plays a video or gif, and shows or hides the bars for a photo.
 */
public class ActionListener extends Fragment implements PhotoViewCallbacks.OnScreenListener,
        PhotoViewCallbacks.CursorChangedListener, LoaderManager.LoaderCallbacks<LoadResult> {
    /** Largest photo and video frame a page decodes, set from the screen on the first page. */
    public static Integer maxImageWidth;
    public static Integer maxImageHeight;
    /**
     * A single limit for video: the larger screen side, e.g. a 1080 by 2340 screen gives 2340.
     */
    public static Integer maxVideoSize;

    /**
     * Keys of the bundle built in newInstance and read back in onAttach.
     */
    private static final String ARG_INTENT = "arg-intent";
    private static final String ARG_POSITION = "arg-position";
    private static final String ARG_LOADING = "arg-loading";
    /**
     * Loader ids are scoped to each fragment's own LoaderManager, so every page can use the same
     * id.
     */
    private static final int LOADER_ID = 1;

    private PhotoViewCallbacks callbacks;
    private Intent intent;
    private int position;
    private boolean loading;
    private String uri;
    private String filePath;
    private String imageId;
    private String orientation;
    private ImageView photoView;
    private ProgressBar progress;
    private PhotoBitmapLoader loader;

    public static ActionListener newInstance(Activity activity, Intent intent, int position,
            boolean loading) {
        // These fields are static and filled only on the first call. Later pages keep the size of
        // the first screen measured.
        if (maxImageWidth == null) {
            int[] size = Utils.getScreenSize(activity);
            maxImageWidth = size[0];
            maxImageHeight = size[1];
            maxVideoSize = Math.max(size[0], size[1]);
        }
        ActionListener fragment = new ActionListener();
        Bundle args = new Bundle();
        args.putParcelable(ARG_INTENT, intent);
        args.putInt(ARG_POSITION, position);
        args.putBoolean(ARG_LOADING, loading);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The hosting context must implement PhotoViewCallbacks; otherwise this cast throws
        // ClassCastException.
        callbacks = (PhotoViewCallbacks) context;
        Bundle args = getArguments();
        intent = args.getParcelable(ARG_INTENT);
        position = args.getInt(ARG_POSITION);
        loading = args.getBoolean(ARG_LOADING);
        uri = intent.getStringExtra("resolved_photo_uri");
        filePath = intent.getStringExtra("resolved_photo_path");
        imageId = intent.getStringExtra("thumbnail_uri");
        orientation = intent.getStringExtra("orientation");
        // A missing or empty orientation becomes "0", the same default that onCursorChanged
        // applies.
        if (orientation == null || orientation.length() == 0) {
            orientation = "0";
        }
        // The listener is registered under this position, and onDetach removes it by the same
        // position.
        callbacks.addScreenListener(position, this);
        callbacks.addCursorListener(this);
    }

    @Override
    public void onDetach() {
        // callbacks is null if onAttach never ran; in that case there is nothing to unregister.
        if (callbacks != null) {
            callbacks.removeScreenListener(position);
            callbacks.removeCursorListener(this);
        }
        callbacks = null;
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        FrameLayout root = new FrameLayout(context);
        photoView = new ImageView(context);
        photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        root.addView(photoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        progress = new ProgressBar(context);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = android.view.Gravity.CENTER;
        root.addView(progress, lp);
        // The spinner starts from the loading argument and stays up until a full picture arrives
        // in setFullImage.
        progress.setVisibility(loading ? View.VISIBLE : View.GONE);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPageTapped();
            }
        });
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without a uri no loader is made, so loader stays null and onCursorChanged and
        // onPositionChanged return early.
        if (uri != null) {
            getLoaderManager().initLoader(LOADER_ID, null, this);
        }
    }

    @Override
    public void onDestroyView() {
        if (photoView != null) {
            photoView.setImageDrawable(null);
        }
        // Nulling the views makes setFullImage and onLoaderReset ignore results that arrive after
        // the view is gone.
        photoView = null;
        progress = null;
        super.onDestroyView();
    }

    public ImageView getPhotoView() {
        return photoView;
    }

    /** Shows a decoded picture; full marks the full-size one, after which the spinner goes. */
    public void setFullImage(Bitmap bitmap, boolean full) {
        if (photoView == null) {
            return;
        }
        photoView.setImageBitmap(bitmap);
        if (full && progress != null) {
            progress.setVisibility(View.GONE);
        }
    }

    private void onPageTapped() {
        if (callbacks == null) {
            return;
        }
        // The row is fetched at tap time, so the action follows whatever item now sits at this
        // position. The cast requires the callbacks to be a PhotoViewActivity.
        PhotoCursor row = ((PhotoViewActivity) callbacks).getCursorAtPosition(position);
        String type = row == null ? null : row.getType();
        String itemUri = row == null ? null : row.getUriString();
        // For example, "video/mp4" with a uri opens the video player and "image/gif" opens the gif
        // player. "image/jpeg", a missing row or a missing uri toggles the bars.
        if (type != null && itemUri != null && type.startsWith("video")) {
            callbacks.startVideoPlayer(Uri.parse(itemUri));
        } else if (type != null && itemUri != null && type.equals("image/gif")) {
            callbacks.startGifPlayer(Uri.parse(itemUri));
        } else {
            callbacks.toggleSystemBars();
        }
    }

    @Override
    public Loader<LoadResult> onCreateLoader(int id, Bundle args) {
        // The loader is kept so that later list and position changes can repoint it and reload it.
        loader = new PhotoBitmapLoader((PhotoViewActivity) getActivity(), uri, filePath, imageId,
                orientation);
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<LoadResult> finished, LoadResult result) {
        if (result != null && result.bitmap != null) {
            // Only status 0 counts as full and hides the spinner. A bitmap with any other status
            // is still shown, but the spinner stays.
            setFullImage(result.bitmap, result.status == 0);
        }
        if (callbacks != null) {
            // The activity is told every time a load ends, even when no bitmap came back.
            callbacks.onLoadStateChanged((PhotoBitmapLoader) finished, true);
        }
    }

    @Override
    public void onLoaderReset(Loader<LoadResult> reset) {
        if (photoView != null) {
            photoView.setImageDrawable(null);
        }
    }

    @Override
    public void onFullScreenChanged(boolean fullScreen) {
    }

    /** The page shows the whole photo without zoom, so it never keeps a drag for itself. */
    @Override
    public boolean onInterceptMoveLeft(float origX, float origY) {
        return false;
    }

    @Override
    public boolean onInterceptMoveRight(float origX, float origY) {
        return false;
    }

    /** The list changed under this page: when its row now holds another item, it loads that one. */
    @Override
    public void onCursorChanged(PhotoCursor cursor) {
        // Nothing happens if the list no longer reaches this position or if no loader was ever
        // created.
        if (cursor == null || !cursor.moveToPosition(position) || loader == null) {
            return;
        }
        String newUri = cursor.getString(cursor.getColumnIndex("contentUri"));
        // An unchanged or null uri keeps the current picture. A different uri updates all four
        // loader inputs and forces a reload.
        if (newUri != null && !newUri.equals(uri)) {
            uri = newUri;
            filePath = cursor.getPath();
            imageId = cursor.getString(cursor.getColumnIndex("thumbnailUri"));
            orientation = cursor.getOrientation();
            if (orientation == null || orientation.length() == 0) {
                orientation = "0";
            }
            loader.setUri(uri);
            loader.setFilePath(filePath);
            loader.setImageId(imageId);
            loader.setOrientation(orientation);
            loader.forceLoad();
        }
    }

    /** Becoming the current page loads the full photo in place of the thumbnail. */
    @Override
    public void onPositionChanged(int current) {
        // Only the page whose position equals the current one reloads.
        if (current == position && loader != null) {
            loader.forceLoad();
        }
    }
}
