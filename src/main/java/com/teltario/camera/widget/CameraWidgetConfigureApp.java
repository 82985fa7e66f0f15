/*
 * Configuration screen for a mode-launcher home-screen widget. onCreate reads the widget id, loads
 * modes and builds a draggable checklist whose order comes from reorderModes, which puts saved
 * modes first. Pressing OK with at least one mode checked serialises the checked modes and renders
 * the widget through CameraWidgetProvider.buildRemoteViews. It then stores the string in the
 * widget_pref preferences under the widget id and finishes with RESULT_OK. Cancel finishes with
 * the canceled result set at creation.
 */
package com.teltario.camera.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.teltario.camera.R;
import com.teltario.camera.config.Mode;
import com.teltario.camera.config.WidgetType;
import com.teltario.camera.widget.ui.ModeListAdapter;
import com.teltario.commonui.swipeablelistview.DropListener;
import com.teltario.commonui.swipeablelistview.SwipeableListView;
import android.content.Intent;

public class CameraWidgetConfigureApp extends WidgetBaseActivity {

    ModeListAdapter widgetAdapter = null;
    private SwipeableListView listView = null;
    private DropListener swipeListener = null;
    SharedPreferences prefs = null;
    /**
     * Stays INVALID_APPWIDGET_ID when the launching intent lacks the extra, and that case ends the
     * activity in onCreate.
     */
    int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.camera_widget_configure_app);
        // Set first so that leaving by any path other than OK reports cancel to the host.
        setResult(RESULT_CANCELED);

        // Find the widget id from the intent.
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        // If they gave us an intent without the widget id, just bail.
        if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finishWithReason("invalid widget intent");
        }

        if (!loadModes()) {
            finishWithReason("Fail to init mode list widget");
        }

        // Same file and keys (the widget id as a string) that CameraWidgetProvider reads and
        // clears; it must be ready before initViews, whose reorderModes reads it.
        prefs = getSharedPreferences("widget_pref", Context.MODE_PRIVATE);
        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.settings, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

        case R.id.ok:
            if (widgetAdapter.getCheckedCount() > 0) {
                SharedPreferences.Editor editor = prefs.edit();

                // Built as MODE-cameraId entries each ending in a comma, e.g. "NORMAL-0,HDR-0,";
                // split(",") later drops the trailing empty piece.
                String modeSet = "";
                Mode[] modes = Mode.values();
                for (int i = 0; i < widgetAdapter.getCheckStates().size(); ++i) {
                    if (widgetAdapter.getCheckStates().get(i)) {
                        // Element 2 of each mode item is the Mode ordinal; check states, modeItems
                        // and modeCameraIds are read at the same position.
                        Mode mode = modes[modeItems.get(i)[2]];
                        modeSet += mode.toString() + "-" + modeCameraIds.get(i) + ",";
                        logModeSelection(analyticsTracker, WidgetType.WIDGET, mode, modeCameraIds.get(i));
                    }
                }

                // Return the widget id as the result
                Intent resultValue = new Intent();
                resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
                setResult(RESULT_OK, resultValue);

                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);

                Bundle options = appWidgetManager.getAppWidgetOptions(mAppWidgetId);

                // Get max width and height.
                int maxHeight = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);
                int maxWidth = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH);
                // maxHeight decides whether the one-column or two-column layouts are used.
                RemoteViews views = CameraWidgetProvider.buildRemoteViews(getApplicationContext(), mAppWidgetId, modeSet, maxHeight);
                // Tell the AppWidgetManager to perform an update on the current
                // app widget
                appWidgetManager.updateAppWidget(mAppWidgetId, views);

                // Saved under the widget id so onUpdate can rebuild the same views later.
                editor.putString(String.valueOf(mAppWidgetId), modeSet);
                editor.commit();

                finishWithReason("press OK button");
            }
            else {
                Context context = CameraWidgetConfigureApp.this;
                // Nothing is checked, so show the one-mode minimum and keep the screen open.
                Toast.makeText(context, getString(R.string.mode_select_min, 1), Toast.LENGTH_SHORT).show();
            }
            return true;

        // Finishes with the canceled result, then also lets the superclass handle the item.
        case R.id.cancel:
            finishWithReason("press Cancel button");
            // fall through
        default:
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected final void initViews() {
        super.initViews();

        listView = (SwipeableListView) this.findViewById(R.id.list_view);

        widgetAdapter = new ModeListAdapter(
                this, modeItems, modeCameraIds, selectedCount);
        listView.setAdapter(widgetAdapter);

        // Drag-and-drop moves are forwarded to the adapter through ListReorderListener.
        swipeListener = new ListReorderListener(this);
        listView.enableDrag(true);
        listView.setDropListener(swipeListener);
    }

    /**
     * Runs after the default ordering. A saved selection then moves each saved mode to the next slot and
     * recounts selectedCount. Only the mode name is matched, and the saved camera id is ignored.
     */
    @Override
    protected final void reorderModes() {
        super.reorderModes();
        String modes = prefs.getString(String.valueOf(mAppWidgetId), null);

        if (modes != null) {
            selectedCount = 0;
            // A string such as "HDR-0,NORMAL-0," gives two entries; each matching mode is moved to
            // index selectedCount, so HDR ends first and NORMAL second, ahead of the defaults.
            String[] modeCamera = modes.split(",");
            for (int i = 0; i < modeCamera.length; ++i) {
                String[] item = modeCamera[i].split("-");
                // Mode.valueOf throws on a name that is not in Mode.
                int ordinal = Mode.valueOf(item[0]).ordinal();
                for (int j = 0; j < modeItems.size(); ++j) {
                    if (modeItems.get(j)[2] == ordinal) {
                        // Remove-then-insert moves the item, e.g. [A,B,C,D] with selectedCount 1
                        // and a match at index 3 becomes [A,D,B,C].
                        modeItems.add(selectedCount, modeItems.remove(j));
                        modeCameraIds.add(selectedCount, modeCameraIds.remove(j));
                        ++selectedCount;
                        break;
                    }
                }
            }
        }
    }
}
