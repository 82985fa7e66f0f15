/*
 * Handles a tap on a list row: it opens the app's activity when its package is installed, or
 * otherwise its store details page, and logs a Try or Download event before starting it.
 */
package com.teltario.camera.recommendation;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.teltario.camera.util.Utility;

final class AppClickListener implements AdapterView.OnItemClickListener {
    final CameraRecommendApp app;

    AppClickListener(CameraRecommendApp app) {
        this.app = app;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The position indexes itemList directly, which is the same list the adapter displays.
        RecommendItem rec = app.itemList.get(position);

        final boolean installed = Utility.isPackageInstalled(app, rec.mPackageName);
        final Intent intent = new Intent();
        if(installed) {
            intent.setClassName(rec.mPackageName, rec.activityName);
        }else{
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + rec.mPackageName));
        }

        // The action label comes from the same installed check that chose the intent.
        String action = installed ? "Try" : "Download";
        CameraRecommendApp.logEvent(app.tracker, rec.recommendApp.toString(), action);

        app.startActivity(intent);
    }
}
