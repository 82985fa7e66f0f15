/*
 * Holds up to two recently detached pager fragments and links dropping a cache entry to removing
 * its fragment in the owner's open transaction.
 */
package com.teltario.miniviewer.pager;

import android.support.v4.app.Fragment;
import android.support.v4.util.LruCache;

final class FragmentLruCache extends LruCache {

    final FragmentPagerStateAdapter owner;

    // Evicted or replaced fragments are removed in the owner's pending transaction
    @Override
    protected final void entryRemoved(boolean evicted, Object key, Object oldValue, Object newValue) {
        Fragment oldFragment = (Fragment) oldValue;
        Fragment newFragment = (Fragment) newValue;
        // An explicit remove() passes evicted false and a null new value, so the fragment is kept.
        if (evicted || newFragment != null && oldFragment != newFragment)
        {
            owner.transaction.remove(oldFragment);
            return;
        } else
        {
            return;
        }
    }

    public FragmentLruCache(FragmentPagerStateAdapter adapter, int size) {
        super(2);
        owner = adapter;
    }
}
