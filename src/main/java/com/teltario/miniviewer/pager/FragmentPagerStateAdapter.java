/*
 * Pager adapter that attaches and detaches page fragments in one batched fragment transaction,
 * tagging each by container id and position. instantiateItem reattaches a fragment the manager
 * already holds or adds a new one from createFragment. destroyItem detaches the fragment and parks
 * it in a two-entry LRU cache; evicting it from that cache removes it for good. finishUpdate
 * commits the batch and runs it at once. setPrimaryItem shows menu items for the current page
 * only, and saveState keeps nothing.
 */
package com.teltario.miniviewer.pager;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.LruCache;
import android.support.v4.view.PagerAdapter;
import android.view.View;

public abstract class FragmentPagerStateAdapter extends PagerAdapter {

    private final FragmentManager fragmentManager;
    FragmentTransaction transaction;
    private LruCache<String, Fragment> fragmentCache;
    private Fragment currentFragment;

    public FragmentPagerStateAdapter(FragmentManager fragmentManager) {
        transaction = null;
        currentFragment = null;
        fragmentCache = new FragmentLruCache(this, 2);
        this.fragmentManager = fragmentManager;
    }

    @Override
    public Object instantiateItem(View view, int index) {
        if (transaction == null)
            transaction = fragmentManager.beginTransaction();
        String key = makeTag(view.getId(), index);
        // Taking the fragment out of the cache first stops a later eviction from removing a
        // fragment that is back on screen.
        fragmentCache.remove(key);
        Object fragment = fragmentManager.findFragmentByTag(key);
        if (fragment != null) {
            transaction.attach((Fragment) fragment);
        } else {
            fragment = createFragment(index);
            // A null from createFragment leaves this position with no page.
            if (fragment == null)
                return null;
            transaction.add(view.getId(), (Fragment) fragment, makeTag(view.getId(), index));
        }
        // Only the primary page, chosen in setPrimaryItem(), shows its menu items.
        if (fragment != currentFragment)
            ((Fragment) fragment).setMenuVisibility(false);
        return fragment;
    }

    @Override
    public void destroyItem(View view, int index, Object object) {
        if (transaction == null)
            transaction = fragmentManager.beginTransaction();
        if (object != null) {
            Fragment fragment = (Fragment) object;
            String cacheKey = fragment.getTag();
            // An untagged fragment falls back to the tag instantiateItem would build; for example,
            // container 7 and page 3 give "android:switcher:7:3".
            if (cacheKey == null)
                cacheKey = makeTag(view.getId(), index);
            fragmentCache.put(cacheKey, fragment);
            transaction.detach(fragment);
        }
    }

    @Override
    public final void setPrimaryItem(View container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != currentFragment) {
            if (currentFragment != null)
                currentFragment.setMenuVisibility(false);
            if (fragment != null)
                fragment.setMenuVisibility(true);
            currentFragment = fragment;
        }
    }

    public abstract Fragment createFragment(int position);

    @Override
    public final void finishUpdate(View container) {
        if (transaction != null) {
            // Allowing state loss means a commit after the activity saves its state does not
            // throw.
            transaction.commitAllowingStateLoss();
            transaction = null;
            // Running the batch at once means fragments that were added have views before
            // isViewFromObject is called.
            fragmentManager.executePendingTransactions();
        }
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        if (object != null) {
            View viewRef = ((Fragment)object).getView();

            // Walk up the parents; the topmost parent may not be a View
            Object p;
            // Matches when the given view is the fragment's root view or lies anywhere inside it.
            for (p = view; p instanceof View; p = ((View) p).getParent()) {
                if (p == viewRef) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final Parcelable saveState() {
        return null;
    }

    @Override
    public final void restoreState(Parcelable parcelable, ClassLoader classLoader) {
    }

    protected String makeTag(int viewId, int index) {
        StringBuilder sb = (new StringBuilder()).append("android:switcher:").append(viewId).append(":");
        return sb.append(index).toString();
    }
}
