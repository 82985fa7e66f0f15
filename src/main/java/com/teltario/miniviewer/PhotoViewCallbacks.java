package com.teltario.miniviewer;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;

import com.teltario.miniviewer.data.PhotoCursor;
import com.teltario.miniviewer.loader.PhotoBitmapLoader;
import com.teltario.miniviewer.plugin.ViewStateController;

/**
 * What the viewer activity offers the pages it shows: listeners for the photo list and for full
 * screen changes, the bars, players and editors to open, and the viewer state.
 */
public interface PhotoViewCallbacks {

    /** A page that wants to hear of full screen changes and to keep some horizontal drags. */
    interface OnScreenListener {
        void onFullScreenChanged(boolean fullScreen);

        /** True when the page itself uses a drag toward the left at this point. */
        boolean onInterceptMoveLeft(float origX, float origY);

        boolean onInterceptMoveRight(float origX, float origY);
    }

    /** A page that follows the photo list and the current position. */
    interface CursorChangedListener {
        void onCursorChanged(PhotoCursor cursor);

        void onPositionChanged(int position);
    }

    void addScreenListener(int position, OnScreenListener listener);

    void removeScreenListener(int position);

    void addCursorListener(CursorChangedListener listener);

    void removeCursorListener(CursorChangedListener listener);

    void refreshIfPending();

    void onLoadStateChanged(PhotoBitmapLoader loader, boolean loadFinish);

    void onCursorLoaded(PhotoBitmapLoader loader, Cursor cursor);

    void setSlowMotionMode(boolean enable);

    int getCurrentPhotoIndex();

    void showActionBar();

    void hideActionBar();

    void startVideoPlayer(Uri uri);

    void startGifPlayer(Uri uri);

    void openUri(Uri photoUri);

    boolean isReadOnlyState();

    void toggleSystemBars();

    boolean isFullScreenRequested(android.support.v4.app.Fragment fragment);

    Intent getResultIntent();

    void clearPendingResult();

    void clearFullScreenFlag();

    boolean isScaleAnimationFinished();

    ViewStateController getViewStateController();
}
