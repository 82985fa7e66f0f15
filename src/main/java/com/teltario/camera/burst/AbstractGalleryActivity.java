/*
 * Serves as its own Android context, takes its thread pools and burst utilities from the
 * subclass's component provider, and owns one lazily made StateManager that receives
 * configuration, resume and pause events. setContentView finds the GL root view. When that view
 * exists, the pages are resumed and paused with its render thread locked, so no frame is drawn
 * while page state changes.
 */
package com.teltario.camera.burst;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import com.android.gallery3d.ui.GLRoot;
import com.android.gallery3d.ui.GLRootView;
import com.android.gallery3d.util.ThreadPool;
import com.teltario.camera.R;

/**
 * Base activity of the burst review: it holds the GL root view of its layout, the page stack
 * (StateManager) and the shared burst components of the subclass.
 */
public abstract class AbstractGalleryActivity extends Activity implements GalleryActivity, BurstGLHost {
    private GLRootView mGLRootView;
    private StateManager mStateManager;

    /** The burst components (utils, caches, job pool) of this activity. */
    public abstract BurstComponentProvider getComponentProvider();



    public final BurstUtils getBurstUtils() {
        return getComponentProvider().getBurstUtils();
    }

    @Override
    public Context getAndroidContext() {
        return this;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public ThreadPool getThreadPool() {
        // Both pool getters return the provider's one job pool.
        return getComponentProvider().getJobPool();
    }

    @Override
    public ThreadPool getJobPool() {
        return getComponentProvider().getJobPool();
    }

    @Override
    public GLRoot getGLRoot() {
        return mGLRootView;
    }

    public synchronized StateManager getStateManager() {
        // Synchronized so that two first calls cannot each make their own manager.
        if (mStateManager == null) {
            mStateManager = new StateManager(this);
        }
        return mStateManager;
    }


    @Override
    public void setContentView(int resId) {
        super.setContentView(resId);
        // Only this overload sets the root. Without a gl_root_view in the layout, getGLRoot stays
        // null and onResume and onPause skip the lock.
        mGLRootView = (GLRootView) findViewById(R.id.gl_root_view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        getStateManager().onConfigurationChange(config);
    }

    @Override
    protected void onResume() {
        super.onResume();
        GLRoot root = getGLRoot();
        if (root == null) {
            getStateManager().resume();
            return;
        }
        // The finally block unlocks even when a page throws, so the render thread is not left
        // blocked.
        root.lockRenderThread();
        try {
            getStateManager().resume();
        } finally {
            root.unlockRenderThread();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        GLRoot root = getGLRoot();
        if (root == null) {
            getStateManager().pause();
            return;
        }
        root.lockRenderThread();
        try {
            getStateManager().pause();
        } finally {
            root.unlockRenderThread();
        }
    }
}
