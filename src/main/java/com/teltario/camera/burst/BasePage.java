package com.teltario.camera.burst;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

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

    protected boolean onCreateActionBar(Menu menu) {
        return true;
    }

    protected boolean onItemSelected(MenuItem item) {
        return false;
    }
}
