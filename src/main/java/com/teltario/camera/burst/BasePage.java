package com.teltario.camera.burst;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.android.gallery3d.ui.GLRootView;
import com.android.gallery3d.ui.GLView;

/**
 * One page of the burst review, kept on the activity's StateManager stack. The manager gives it
 * the activity and the intent data before onCreate, and resumes, pauses and destroys it.
 */
public abstract class BasePage {
    protected AbstractGalleryActivity activity;
    protected Bundle data;

    void initialize(AbstractGalleryActivity activity, Bundle data) {
        this.activity = activity;
        this.data = data;
    }

    public void onCreate(Bundle data, Bundle storedState) {
    }

    final void resume() {
        onResume();
    }

    protected void onResume() {
    }

    protected void onPause() {
    }

    protected void onDestroy() {
    }

    protected void onBackPressed() {
        activity.getStateManager().finishState(this);
    }

    protected void onConfigurationChanged(Configuration config) {
    }

    /** Whether the page shows its bars as soon as it opens. */
    protected boolean showBarOnStart() {
        return false;
    }

    protected void setResult(int resultCode, Intent data) {
        activity.setResult(resultCode, data);
    }

    /** Shows the GL view tree of this page in the activity's GL root view. */
    protected void setContentPane(GLView content) {
        ((GLRootView) activity.getGLRoot()).setContentPane(content);
    }

    protected boolean onCreateActionBar(Menu menu) {
        return true;
    }

    protected boolean onItemSelected(MenuItem item) {
        return false;
    }
}
