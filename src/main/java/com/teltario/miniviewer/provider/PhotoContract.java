/*
 * Holds the column names requested when querying photos, as a single projection array.
 */
package com.teltario.miniviewer.provider;

public final class PhotoContract {
    
    public interface PhotoQuery {
        final static String PROJECTION[] = {"uri", "_display_name", "contentUri", "thumbnailUri", "contentType", "date_taken", "contentHeight", "contentWidth", "contentOrientation", "contentBucketID", "contentIsBurst", "contentdata", "contentBucketName"};
    }
}
