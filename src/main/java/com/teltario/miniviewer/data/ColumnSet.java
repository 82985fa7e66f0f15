package com.teltario.miniviewer.data;

import com.teltario.miniviewer.provider.PhotoContract;

/**
 * The columns of the viewer's photo list. SampleProvider fills its rows in this order, and the
 * pager loader asks for the same columns unless the launch names its own projection.
 */
public final class ColumnSet {
    public static final String[] PROVIDER_COLUMNS = PhotoContract.PhotoQuery.PROJECTION;
    public static final String[] DEFAULT_PROJECTION = PhotoContract.PhotoQuery.PROJECTION;

    private ColumnSet() {
    }
}
