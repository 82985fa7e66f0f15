/*
 * Settings screen that lists the custom camera modes so they can be reordered and selected.
 * onCreate picks the alternate or the default mode store, records the entry activity and finds the
 * list view. onResume loads the store's items into the list, and onPause writes the list back to
 * the store and saves it, including reordering and checkbox changes made in place.
 */
package com.teltario.camera2.ui.setting;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import app.camera.core.custom.CustomModeStore;
import app.camera.core.custom.CustomModeStoreFactory;
import app.camera.core.mode.config.CustomModeConfig;
import app.camera.core.util.CameraStateManager;

import com.teltario.camera.R;

import java.util.List;

public class CustomModeListActivity extends BaseSettingActivity {
    private CustomModeStore modeStore;
    private CustomModeListRecyclerView recyclerView;

    @Override
    public String getTag(){
        return "CustomModeListActivity";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_custom_mode_list);
        Context context = this.getApplicationContext();
        if (useAlternateStore()) {
            modeStore = CustomModeStoreFactory.createAlternate(context, CustomModeConfig.getAlternateConfig(context));
        } else {
            modeStore = CustomModeStoreFactory.createDefault(context, CustomModeConfig.getDefaultConfig(context));
        }

        // Without the extra, the entry activity falls back to the MAIN ordinal.
        int activityId = getIntent().getIntExtra("ENTRY_ACTIVITY", CameraStateManager.EntryActivity.MAIN.ordinal());
        CameraStateManager.getInstance().setEntryActivity(activityId);
        recyclerView = (CustomModeListRecyclerView) findViewById(R.id.custom_mode_list_recycler_view);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // getCustomModeItemList returns null until setItems has run, so nothing is saved if the
        // list was never filled.
        if(null != recyclerView) {
            List customModeItemList = recyclerView.getCustomModeItemList();
            if (null != customModeItemList) {
                modeStore.updateCustomModes(customModeItemList);
                modeStore.save();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // reload() is called only for the default store; the alternate store's items are used as
        // they are.
        if (!useAlternateStore()) {
            modeStore.reload();
        }
        recyclerView.setItems(modeStore.getCustomModeItems());

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
    }
}
