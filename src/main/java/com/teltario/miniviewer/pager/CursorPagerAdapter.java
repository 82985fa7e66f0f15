/*
 * Pager adapter that turns each cursor row into a viewer fragment. swapCursor looks up the column
 * positions of the new cursor, or sets them to -1 when it is null, before passing it to the
 * superclass. createFragment and the getters then read rows through those cached positions. Each
 * fragment gets an intent built from the row's resolved uri, path, thumbnail uri and orientation
 * and from the adapter's max scale. It also gets its page index and a loading flag.
 */
package com.teltario.miniviewer.pager;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.teltario.miniviewer.ViewerArgs;
import com.teltario.miniviewer.ViewerIntentBuilder;
import com.teltario.miniviewer.fragment.ActionListener;

public final class CursorPagerAdapter extends CursorFragmentPagerAdapter {

    /**
     * This is the maximum zoom handed to every fragment through setMaxScale.
     */
    protected final float scale;
    protected boolean loadingEnabled;
    /**
     * Column positions in the current cursor; getColumnIndex gives -1 for an absent column.
     */
    protected int contentUriIndex;
    protected int contentDataIndex;
    protected int thumbnailUriIndex;
    protected int loadingIndicatorIndex;
    protected int contentTypeIndex;
    protected int dateTakenIndex;
    protected int mContentHeight;
    protected int contentWidthIndex;
    protected int contentOrientationIndex;
    protected int bucketIdIndex;
    protected int burstIndex;
    protected int secondaryContentDataIndex;
    protected int bucketNameIndex;

    public CursorPagerAdapter(Context context, FragmentManager fragmentManager, Cursor cursor, float scale, boolean loadingEnabled, boolean autoRequery) {
        super(context, fragmentManager, cursor, autoRequery);
        this.scale = scale;
        this.loadingEnabled = loadingEnabled;
    }

    @Override
    public final Fragment createFragment(Cursor cursor, int index) {
        String contentUri = cursor.getString(contentUriIndex);
        String content = cursor.getString(contentDataIndex);
        String thumbnailUri = cursor.getString(thumbnailUriIndex);
        String orientationString = cursor.getString(contentOrientationIndex);
        boolean needLoadingIndicator = false;
        // A row can ask for the indicator only if the loadingIndicator column exists;
        // Boolean.valueOf yields true only for the text "true", ignoring case.
        if (loadingIndicatorIndex != -1)
            needLoadingIndicator = Boolean.valueOf(cursor.getString(loadingIndicatorIndex)).booleanValue();
        boolean isLoading = false;
        // A row counts as loading when it has no content uri yet and asks for the indicator; for
        // example, a null uri with "true" gives isLoading true.
        if (contentUri == null && needLoadingIndicator)
            isLoading = true;

        ViewerIntentBuilder builder = ViewerArgs.newIntentBuilder(mContext);
        builder.setResolvedPhotoUri(contentUri).setResolvedPhotoPath(content)
                .setThumbnailUri(thumbnailUri).setOrientation(orientationString).setMaxScale(scale);
        // mContext is cast to Activity, so the adapter must be built with an Activity context or
        // this cast throws.
        return ActionListener.newInstance((Activity) mContext, builder.build(), index, isLoading);
    }

    @Override
    public final Cursor swapCursor(Cursor cursor) {
        // The indices are updated before the superclass takes the cursor, so reads that follow use
        // the new column layout.
        if (cursor != null) {
            contentUriIndex = cursor.getColumnIndex("contentUri");
            contentDataIndex = cursor.getColumnIndex("contentdata");
            thumbnailUriIndex = cursor.getColumnIndex("thumbnailUri");
            loadingIndicatorIndex = cursor.getColumnIndex("loadingIndicator");
            contentTypeIndex = cursor.getColumnIndex("contentType");
            dateTakenIndex = cursor.getColumnIndex("date_taken");
            mContentHeight = cursor.getColumnIndex("contentHeight");
            contentWidthIndex = cursor.getColumnIndex("contentWidth");
            contentOrientationIndex = cursor.getColumnIndex("contentOrientation");
            bucketIdIndex = cursor.getColumnIndex("contentBucketID");
            burstIndex = cursor.getColumnIndex("contentIsBurst");
            secondaryContentDataIndex = cursor.getColumnIndex("contentdata");
            bucketNameIndex = cursor.getColumnIndex("contentBucketName");
        } else {
            contentUriIndex = -1;
            contentDataIndex = -1;
            thumbnailUriIndex = -1;
            loadingIndicatorIndex = -1;
            contentTypeIndex = -1;
            dateTakenIndex = -1;
            mContentHeight = -1;
            contentWidthIndex = -1;
            contentOrientationIndex = -1;
            secondaryContentDataIndex = -1;
            bucketNameIndex = -1;
        }

        return super.swapCursor(cursor);
    }

    public final boolean isCursorOpen() {
        // Returns false both when there is no cursor and when it has been closed.
        return mCursor != null && !mCursor.isClosed();
    }

    /**
     * The getters read the given cursor at its current row, using positions taken from the last
     * swapped cursor.
     */
    public final String getContentUri(Cursor cursor) {
        return cursor.getString(contentUriIndex);
    }

    public final String getContentData(Cursor cursor) {
        return cursor.getString(contentDataIndex);
    }

    public final String getThumbnailUri(Cursor cursor) {
        return cursor.getString(thumbnailUriIndex);
    }
}
