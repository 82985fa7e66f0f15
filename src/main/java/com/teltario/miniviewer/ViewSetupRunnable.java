/*
 * Performs the activity's deferred setup. It builds and connects a Panorama API client that uses
 * the activity for its callbacks, sets up the view pager, and registers the activity's receiver
 * for mount and unmount of file-scheme storage. Each action button whose flag is on is looked up,
 * given its background and given a click listener, but only if the layout contains it. Last, if an
 * index is pending, it posts an ActivateIndexRunnable to the UI thread to apply that index.
 */
package com.teltario.miniviewer;

import android.content.IntentFilter;
import android.util.Log;
import android.widget.ImageButton;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.panorama.Panorama;

final class ViewSetupRunnable implements Runnable {

    final PhotoViewActivity activity;

    ViewSetupRunnable(PhotoViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // The activity is passed as both the connection callbacks and the connection failure
        // listener.
        activity.apiClient = (new GoogleApiClient.Builder(activity.context, activity, activity)).addApi(Panorama.API).build();
        // The pager is set up before connect() is called, so it already exists when connection
        // callbacks arrive.
        activity.setupViewPager(false);
        activity.apiClient.connect();
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction("android.intent.action.MEDIA_MOUNTED");
        intentfilter.addAction("android.intent.action.MEDIA_UNMOUNTED");
        // Media mount broadcasts carry file URIs, so without this scheme they would not match the
        // filter.
        intentfilter.addDataScheme("file");
        activity.registerReceiver(activity.receiver, intentfilter);
        // Each block below skips a button its layout lacks, leaving the matching field null.
        if (activity.showDetailEnabled) {
            activity.showDetailButton = (ImageButton)activity.findViewById(R.id.show_detail_button);
            if (activity.showDetailButton != null) {
                activity.showDetailButton.setBackgroundResource(DrawableRes.asus_detail_btn);
                activity.showDetailButton.setOnClickListener(new ShowDetailClickListener(activity));
            }
        }
        if (activity.rotateLeftEnabled) {
            activity.rotateLeftButton = (ImageButton)activity.findViewById(R.id.rotate_ccw_button);
            if (activity.rotateLeftButton != null) {
                activity.rotateLeftButton.setBackgroundResource(DrawableRes.asus_rotate_l_btn);
                activity.rotateLeftButton.setOnClickListener(new RotateLeftClickListener(activity, activity));
            }
        }
        if (activity.rotateRightEnabled) {
            activity.rotateRightButton = (ImageButton)activity.findViewById(R.id.rotate_cw_button);
            if (activity.rotateRightButton != null) {
                activity.rotateRightButton.setBackgroundResource(DrawableRes.asus_rotate_r_btn);
                activity.rotateRightButton.setOnClickListener(new RotateRightClickListener(activity, activity));
            }
        }
        if (activity.beautyEditEnabled) {
            activity.beautyEditButton = (ImageButton)activity.findViewById(R.id.editbeauty_button);
            if (activity.beautyEditButton != null) {
                activity.beautyEditButton.setBackgroundResource(DrawableRes.asus_edit_beauty);
                activity.beautyEditButton.setOnClickListener(new BeautyEditClickListener(activity, activity));
            }
        }
        if (activity.editEnabled) {
            activity.editButton = (ImageButton)activity.findViewById(R.id.edit_button);
            if (activity.editButton != null) {
                activity.editButton.setBackgroundResource(DrawableRes.asus_edit_btn);
                activity.editButton.setOnClickListener(new EditClickListener(activity, activity));
            }
        }
        if (activity.burstEnabled) {
            activity.burstButton = (ImageButton)activity.findViewById(R.id.burst_button);
            if (activity.burstButton != null) {
                activity.burstButton.setBackgroundResource(DrawableRes.asus_burst_btn);
                activity.burstButton.setOnClickListener(new BurstViewerClickListener(activity, activity));
            }
        }
        if (activity.panoramaEnabled) {
            // Unlike the other buttons, the panorama button keeps the background from its layout.
            activity.panoramaButton = (ImageButton)activity.findViewById(R.id.panorama_play_button);
            if (activity.panoramaButton != null) {
                activity.panoramaButton.setOnClickListener(new PanoramaClickListener(activity));
            }
        }
        Log.v("MiniViewer", (new StringBuilder()).append("PhotoViewActivity mPreloadOnCreateThread mToSetViewActivatedIndex=").append(activity.activatedIndex).toString());
        // 65535 means no index is waiting to be activated
        if (activity.activatedIndex != 65535) {
            // The handoff runs on the UI thread, where ActivateIndexRunnable reads the pending
            // index and clears it.
            activity.runOnUiThread(new ActivateIndexRunnable(this));
        }
    }
}
