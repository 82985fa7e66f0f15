package com.teltario.miniviewer;

import android.support.v4.app.Fragment;

import com.teltario.miniviewer.action.ActionListener;
import com.teltario.miniviewer.loader.LoadResult;
import com.teltario.miniviewer.pager.CursorPagerAdapter;

/**
 * What the activity offers its pages: bar visibility, paging, fragment state, cursor listeners,
 * loader creation, panel state and per-page touch listeners.
 */
public abstract interface PhotoViewController {

    public abstract void showBars ();
    public abstract void hideBars ();

    public abstract void setCurrentPage (int position);
    public abstract boolean isFragmentShown (Fragment fragment);
    public abstract boolean isFragmentHidden (Fragment fragment);
    public abstract void addCursorListener (CursorListener listener);
    /**
     * Builds the loader for loaderId from the given URIs. photoId and sdcard are passed as
     * strings.
     */
    public abstract android.support.v4.content.k<LoadResult> createCursorLoader (
             int loaderId, String photosUri, String albumUri, String photoId, String sdcard);
    public abstract CursorPagerAdapter getPanelInfo ();
    public abstract void setPanelState (ActionListener actionListener, boolean visible);
    public abstract void setPageTouchListener (int position, PageTouchListener listener);
    public abstract void removeCursorListener(CursorListener listener);
}
