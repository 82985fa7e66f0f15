package com.teltario.camera.burst;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import java.util.Stack;

/**
 * The stack of burst pages of one review activity. The top page is the one shown; it is resumed
 * and paused with the activity and gets its menu and back key.
 */
public final class StateManager {
    private static final String TAG = "BurstViewer";

    private final AbstractGalleryActivity mActivity;
    private final Stack<BasePage> mStack = new Stack<BasePage>();
    private boolean mIsResumed = false;
    private boolean mLaunchOnTop = false;

    StateManager(AbstractGalleryActivity activity) {
        mActivity = activity;
    }

    /** Whether the first page was started on top of the caller (kept for the pages to read). */
    public void setLaunchOnTop(boolean onTop) {
        mLaunchOnTop = onTop;
    }

    public boolean isLaunchOnTop() {
        return mLaunchOnTop;
    }

    /** Creates a page of the given class, initializes and creates it, and shows it on top. */
    public void startState(Class<? extends BasePage> klass, Bundle data) {
        Log.v(TAG, "startState " + klass);
        BasePage page;
        try {
            page = klass.newInstance();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        if (!mStack.isEmpty()) {
            BasePage top = getTopPage();
            if (mIsResumed) top.onPause();
        }
        page.initialize(mActivity, data);
        mStack.push(page);
        page.onCreate(data, null);
        if (mIsResumed) page.resume();
    }

    public boolean createOptionsMenu(Menu menu) {
        if (mStack.isEmpty()) {
            return false;
        }
        return getTopPage().onCreateActionBar(menu);
    }

    public boolean itemSelected(MenuItem item) {
        if (!mStack.isEmpty()) {
            return getTopPage().onItemSelected(item);
        }
        return false;
    }

    public void onBackPressed() {
        if (!mStack.isEmpty()) {
            getTopPage().onBackPressed();
        }
    }

    public void onConfigurationChange(Configuration config) {
        for (BasePage page : mStack) {
            page.onConfigurationChanged(config);
        }
    }

    public void resume() {
        if (mIsResumed) return;
        mIsResumed = true;
        if (!mStack.isEmpty()) getTopPage().resume();
    }

    public void pause() {
        if (!mIsResumed) return;
        mIsResumed = false;
        if (!mStack.isEmpty()) getTopPage().onPause();
    }

    public int getStateCount() {
        return mStack.size();
    }

    public BasePage getTopPage() {
        return mStack.isEmpty() ? null : mStack.peek();
    }

    /** Closes a page; closing the last one finishes the activity. */
    public void finishState(BasePage page) {
        if (mStack.isEmpty() || page != mStack.peek()) {
            Log.w(TAG, "finishState: not the top page " + page);
            return;
        }
        if (mStack.size() == 1) {
            Log.v(TAG, "no more page, finish activity");
            mActivity.finish();
        }
        if (mIsResumed) page.onPause();
        mStack.pop();
        page.onDestroy();
        if (!mStack.isEmpty() && mIsResumed) getTopPage().resume();
    }

    public void closePage(BasePage page) {
        finishState(page);
    }

    public void destroy() {
        while (!mStack.isEmpty()) {
            mStack.pop().onDestroy();
        }
        mStack.clear();
    }
}
