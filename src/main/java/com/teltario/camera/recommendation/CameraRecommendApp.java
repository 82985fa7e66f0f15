/*
 * Shows a screen listing three fixed companion apps, each with a Try or Download button that
 * depends on whether the app is installed. onCreate sizes the header, copies defaultItems into
 * itemList, and binds that list to a RecommendAdapter and an AppClickListener that both read it.
 * The tracker is created in onStart only when the feature flag allows it. Its sending is toggled
 * in onResume and it is stopped in onStop. logEvent accepts a null tracker, so clicks still work
 * when tracking is off.
 */
package com.teltario.camera.recommendation;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.widget.ListView;
import android.widget.TextView;

import com.teltario.camera.R;
import com.teltario.camera.feature.CameraCustomizeFeature;
import com.teltario.camera.googleanalytics.RecommendationGATracker;
import com.teltario.camera.util.Utility;

import java.util.ArrayList;

public class CameraRecommendApp extends Activity {
    private ListView listView = null;
    private RecommendAdapter adapter = null;
    /**
     * Shared with the adapter and the click listener, so a row's position is its index here.
     */
    ArrayList<RecommendItem> itemList = new ArrayList<RecommendItem>();
    public static enum RecommendApp {MINIMOVIE, PHOTOCOLLAGE, ZENCIRCLE}

    /**
     * Built during field initialization, which hands this activity to each item before onCreate
     * runs.
     */
    public RecommendItem[] defaultItems =  {
            new RecommendItem(this, RecommendApp.MINIMOVIE , "com.teltario.microfilm", "com.teltario.microfilm.app.MainActivity",
                                R.drawable.recommend_minimovie_icon, R.string.recommend_minimovie) ,
            new RecommendItem(this, RecommendApp.PHOTOCOLLAGE , "com.teltario.collage", "com.teltario.collage.CollageMainActivity",
                                R.drawable.recommend_photocollage_icon, R.string.recommend_photocollage),
            new RecommendItem(this, RecommendApp.ZENCIRCLE , "com.teltario.zencircle", "com.teltario.zencircle.EntryActivity",
                                R.drawable.recommend_zencircle_icon, R.string.recommend_zencircle)
    };

    RecommendationGATracker tracker = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_recommend_app_main);

        TextView h = (TextView)findViewById(R.id.recommend_header_view);
        if (h != null) {
            int statusBarHeight = 0;
            final Display display = getWindowManager().getDefaultDisplay();
            // A null display is treated like the default display, so the status bar height is
            // still added.
            final boolean showingStatusBar = display==null || display.getDisplayId()==Display.DEFAULT_DISPLAY;
            if (showingStatusBar) {
                final int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
                // getIdentifier returns 0 when the system dimension is absent, which leaves the
                // status bar height at 0.
                if (0 < resourceId) {
                    statusBarHeight = getResources().getDimensionPixelSize(resourceId);
                }
            }
            TypedValue typedValue = new TypedValue();
            getBaseContext().getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true);
            // The header height is the status bar plus the action bar, e.g. 24 px + 56 px gives 80
            // px, so the list starts below both bars.
            h.setHeight(statusBarHeight + getResources().getDimensionPixelSize(typedValue.resourceId));
        }

        populateItems();
        listView = (ListView) findViewById(R.id.listView);
        adapter = new RecommendAdapter(this, itemList);
        listView.setAdapter(adapter);

        AppClickListener listener = new AppClickListener(this);
        listView.setOnItemClickListener(listener);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Called before isGATrackerEnabled is read, so the static flag is checked only after an
        // instance exists.
        CameraCustomizeFeature.getInstance(this);
        if(CameraCustomizeFeature.isGATrackerEnabled()){
            tracker = new RecommendationGATracker(this);
            tracker.start();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(tracker != null){
            // Re-read on every resume, so a change to the analytics setting made while paused
            // takes effect.
            boolean enabled = Utility.isAnalyticsEnabled(this);
            tracker.setSendEnabled(enabled);
        }
    }

    @Override
    protected void onStop() {

        super.onStop();
        if(tracker != null){
            tracker.stop();
        }
    }

    public static void logEvent(RecommendationGATracker tracker, String eventName, String action){
        if(tracker != null) {
            tracker.trackRecommendation(eventName, action);
        }
    }

    private void populateItems(){
        if(defaultItems != null && defaultItems.length > 0){
            for(int i = 0; i < defaultItems.length; i++){
                itemList.add(defaultItems[i]);
            }
        }
    }
}
