/*
 * Renders and maintains the camera mode launcher widgets. onUpdate rebuilds each widget from the
 * mode string that CameraWidgetConfigureApp saved under its id in widget_pref, and onDeleted
 * removes those entries. buildRemoteViews, shared with the configure screen, turns a
 * "MODE-cameraId," string into one launcher item per mode, each firing the CAMERAWIDGET action
 * with mode and camera id extras. It adds a settings button that reopens the configure screen and
 * combines two layouts into one orientation-aware RemoteViews.
 */
package com.teltario.camera.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.teltario.camera.CameraParam;
import com.teltario.camera.R;
import com.teltario.camera.config.Mode;
import com.teltario.camera.config.WidgetType;
import com.teltario.camera.feature.CameraCustomizeFeature;
import com.teltario.camera.util.Utility;

public class CameraWidgetProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        final int N = appWidgetIds.length;
        CameraCustomizeFeature iFeature = CameraCustomizeFeature.getInstance(context);

        // Each id is built independently from its own options and saved string.
        for (int i = 0; i < N; i++) {
            int appWidgetId = appWidgetIds[i];

            Bundle options = appWidgetManager.getAppWidgetOptions(appWidgetId);

            // Get max width and height.
            int maxHeight = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);
            int maxWidth = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH);
            // A widget with no saved string passes null, which makes buildRemoteViews return null.
            RemoteViews views = buildRemoteViews(context, appWidgetId, context.getSharedPreferences("widget_pref", Context.MODE_PRIVATE)
                            .getString(String.valueOf(appWidgetId), null), maxHeight);
            // Tell the AppWidgetManager to perform an update on the current app widget
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        Log.v("CameraApp", "CameraWidgetProvider" + " onDeleted" + " appWidgetIds = " + appWidgetIds.toString());
        super.onDeleted(context, appWidgetIds);
        SharedPreferences prefs = context.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        // Removes each deleted widget's saved mode string; ids that were never saved are ignored
        // by remove.
        for (int appWidgetId : appWidgetIds) {
            editor.remove(String.valueOf(appWidgetId));
        }
        editor.commit();
    }

    /**
     * Returns null when modePref is null; otherwise it returns a RemoteViews pairing a landscape
     * and a portrait layout chosen by maxHeight, with entries that fail to parse or render
     * skipped.
     */
    public static RemoteViews buildRemoteViews(Context context, int appWidgetId, String modePref, int maxHeight) {
        Log.v("CameraApp", "CameraWidgetProvider" + " buildRemoteViews" + " appWidgetId = " + appWidgetId + ", modes = " + modePref);

        String[] modes = null;
        if (modePref != null) {
            modes = modePref.split(",");
        }

        RemoteViews oneLineView = null;
        RemoteViews twoLinesViewTemp = null;
        if(modes != null && modes.length >= 0){
            // At or above min_height_two_lines the portrait view uses two columns and the
            // landscape view the standard layout; below it, one column and the two-line layout.
            if (maxHeight >= context.getResources().getInteger(R.integer.min_height_two_lines)) {
                oneLineView = new RemoteViews(context.getPackageName(), R.layout.camera_widget_2_columns);
                twoLinesViewTemp = new RemoteViews(context.getPackageName(), R.layout.camera_widget);
            } else {
                oneLineView = new RemoteViews(context.getPackageName(), R.layout.camera_widget_1_columns);
                twoLinesViewTemp = new RemoteViews(context.getPackageName(), R.layout.camera_widget_2_lines);
            }
            // Starts the mode section empty before items are added.
            oneLineView.removeAllViews(R.id.mode_section);
            twoLinesViewTemp.removeAllViews(R.id.mode_section);

            RemoteViews oneModeView = null;
            // Becomes true once any entry is added, and only then is the settings button wired.
            boolean isAdded = false;
            Mode[] modeValue = Mode.values();
            for(int i = 0; i < modes.length; i++){
                try {
                    // Entry format is MODE-cameraId, e.g. "HDR-0"; an unknown name or a missing or
                    // non-numeric id throws and is caught below.
                    String modeCamera[] = modes[i].split("-");
                    String mode = modeCamera[0];
                    int index = Mode.valueOf(mode).ordinal();
                    oneModeView = new RemoteViews(context.getPackageName(), R.layout.camera_widget_item);
                    // PLUGIN_MODE entries get the bare item layout with no click, icon or label.
                    if(index != Mode.PLUGIN_MODE.ordinal()){
                        int cameraid = Integer.parseInt(modeCamera[1]);
                        Intent intent = new Intent("com.teltario.camera.action.CAMERAWIDGET");
                        intent.putExtra("camera_widget_cameraid", cameraid);
                        intent.putExtra("camera_widget_mode", mode);
                        intent.putExtra("camera_widget_source_type", WidgetType.WIDGET.toString());

                        // Intent extras don't make PendingIntents distinct, so the request code
                        // must differ per widget and item position. For example, widget 7 with
                        // the item at position 3 gets 703.
                        PendingIntent pendingIntent =PendingIntent.getActivity(context, appWidgetId * 100 + i, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                        oneModeView.setOnClickPendingIntent(R.id.mode_icon, pendingIntent);
                        Resources resource = context.getResources();
                        // The mode icon (column 4 of sModeResList) is layered over the normal
                        // widget background and flattened to a bitmap for setImageViewBitmap.
                        Drawable[] drawables = new Drawable[] {
                                resource.getDrawable(R.drawable.widget_icon_bg_normal),
                                resource.getDrawable(CameraParam.sModeResList[index][4]) };

                        LayerDrawable layerDrawable = new LayerDrawable(drawables);
                        Bitmap layerBmp = Utility.drawableToBitmap(layerDrawable);

                        oneModeView.setImageViewBitmap(R.id.mode_icon, layerBmp);
                        // Column 1 holds the name string; HI_LIGHT is labelled with
                        // mode_high_light instead.
                        String modeStr = resource.getString(CameraParam.sModeResList[index][1]);
                        if(index == Mode.HI_LIGHT.ordinal()) {
                            modeStr = resource.getString(R.string.mode_high_light);
                        }
                        oneModeView.setTextViewText(R.id.mode_name, modeStr);
                    }
                    // The same item view is added to both layouts, so each orientation lists the
                    // same modes in saved order.
                    oneLineView.addView(R.id.mode_section, oneModeView);
                    twoLinesViewTemp.addView(R.id.mode_section, oneModeView);
                    isAdded = true;
                } catch (Exception e) {
                    // A failure skips only this entry and logs it; later entries are still added.
                    Log.d("CameraApp", "Widget, fail to add mode : " + modes[i]);
                }
            }

            // The settings arrow and hidden empty text are set only when an item was added;
            // otherwise the layouts keep their defaults.
            if (isAdded) {
                Intent intent = new Intent(context, CameraWidgetConfigureApp.class);
                Bundle extras = new Bundle();
                extras.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                intent.putExtras(extras);

                // The request code is the widget id, so each widget's settings intent, carrying
                // its own id, stays distinct.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, appWidgetId, intent, 0);
                oneLineView.setOnClickPendingIntent(R.id.arrow_dnrup, pendingIntent);
                twoLinesViewTemp.setOnClickPendingIntent(R.id.arrow_dnrup, pendingIntent);
                oneLineView.setImageViewResource(R.id.arrow_dnrup, R.drawable.iv_widget_setting);
                twoLinesViewTemp.setImageViewResource(R.id.arrow_dnrup, R.drawable.iv_widget_setting);
                oneLineView.setViewVisibility(R.id.empty_text_view, View.GONE);
                twoLinesViewTemp.setViewVisibility(R.id.empty_text_view, View.GONE);
            }

        }
        // The two-argument constructor takes the landscape view first, then the portrait view.
        return twoLinesViewTemp != null && oneLineView != null ? new RemoteViews(twoLinesViewTemp, oneLineView) : null;
    }
}
