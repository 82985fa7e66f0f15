package com.teltario.miniviewer;

import android.database.Cursor;

/**
 * Listener notified with a loaded cursor.
 */
public interface CursorListener {
    /**
     * Gets a loaded cursor. Listeners are registered and removed through PhotoViewController.
     */
    void onCursorLoaded(Cursor data);
}
