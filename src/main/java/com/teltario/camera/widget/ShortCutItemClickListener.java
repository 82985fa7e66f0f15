/*
 * Handles a tap in the shortcut configure list by building a launcher shortcut for the chosen mode
 * and camera. It packs the CAMERAWIDGET launch intent, a label and a layered icon into the
 * activity's result. It then logs the choice to analytics and finishes the activity.
 */
package com.teltario.camera.widget;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.teltario.camera.CameraParam;
import com.teltario.camera.R;
import com.teltario.camera.config.Mode;
import com.teltario.camera.config.WidgetType;
import com.teltario.camera.util.Utility;

final class ShortCutItemClickListener implements AdapterView.OnItemClickListener {
    final CameraShortCutWidgetConfigureApp shortCutActivity;

    ShortCutItemClickListener(CameraShortCutWidgetConfigureApp activity) {
        shortCutActivity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the parallel modeItems and modeCameraIds lists; element 2 of the item
        // is the Mode ordinal.
        Mode mode = Mode.values()[shortCutActivity.modeItems.get(position)[2]];
        int cameraid = shortCutActivity.modeCameraIds.get(position).intValue();
        Log.v("CameraApp", "setupShortcut mode:" + mode + ", cameraId:" + cameraid);

        // Same action and extras as the widget items, but the source type marks it as a shortcut.
        Intent shortcutIntent = new Intent("com.teltario.camera.action.CAMERAWIDGET");
        shortcutIntent.putExtra("camera_widget_cameraid", cameraid);
        shortcutIntent.putExtra("camera_widget_mode", mode.toString());
        shortcutIntent.putExtra("camera_widget_source_type", WidgetType.SHORTCUT.toString());

        // The result uses the launcher shortcut extras: target intent, name and icon bitmap.
        Intent intent = new Intent();
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        String name = shortCutActivity.getString(CameraParam.sModeResList[mode.ordinal()][1]);
        // HI_LIGHT uses the mode_high_light label instead of its list name.
        if (mode == Mode.HI_LIGHT) {
            name = shortCutActivity.getString(R.string.mode_high_light);
        }
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        Resources resource = shortCutActivity.getResources();
        // Uses widget_icon_bg behind the icon, unlike the widget items' widget_icon_bg_normal.
        Drawable[] drawables = new Drawable[] {
                resource.getDrawable(R.drawable.widget_icon_bg),
                resource.getDrawable(CameraParam.sModeResList[mode.ordinal()][4]) };

        LayerDrawable layerDrawable = new LayerDrawable(drawables);
        Bitmap layerBmp = Utility.drawableToBitmap(layerDrawable);

        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, layerBmp);
        shortCutActivity.setResult(Activity.RESULT_OK, intent);

        CameraShortCutWidgetConfigureApp.logModeSelection(shortCutActivity.analyticsTracker, WidgetType.SHORTCUT, mode, cameraid);
        // The result is set before this finish so the caller receives it.
        shortCutActivity.finishWithReason("setupShortcut " + mode);
    }
}
