package com.teltario.miniviewer.pager;

import android.support.v4.app.Fragment;
import android.support.v4.util.LruCache;

/**
 * Holds detached fragments for the adapter, with capacity fixed at two entries.
 */
final class FragmentLruCache extends LruCache {

    final FragmentPagerStateAdapter owner;

    // Evicted or replaced fragments are removed in the owner's pending transaction
    @Override
    protected final void entryRemoved(boolean flag, Object obj, Object obj1, Object obj2) {
        Fragment fragment = (Fragment) obj1;
        Fragment fragment1 = (Fragment) obj2;
        // Acts on eviction or on replacement by a different fragment; remove() and re-putting the
        // same fragment do nothing. Relies on the owner's transaction being open, which
        // destroyItem ensures before put().
        if (flag || fragment1 != null && fragment != fragment1)
        {
            owner.transaction.remove(fragment);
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
