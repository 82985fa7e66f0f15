/*
 * Posts a system notification that opens a touch-gesture settings screen when tapped. It is posted
 * only when some activity can handle that settings intent; otherwise nothing is shown.
 */
package com.teltario.camera.control;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.teltario.camera.R;
import com.teltario.camera.util.Utility;

public final class NotificationControl {

    public static enum NOTIFY_TYPE {
        NOTIFY_TOUCH_GESTURE(0);

        NOTIFY_TYPE(int id) {}
    }

    public static void showNotification(Context context, NOTIFY_TYPE type) {

        Intent intent;
        PendingIntent pendingIntent;

        Resources res = context.getResources();
        // The large icon is decoded before the switch, so this work happens even when the intent
        // later turns out not to resolve.
        Bitmap largeIcon = BitmapFactory.decodeResource(res, 2130903041);

        switch (type) {

        // Any other type falls into this same branch.
        case NOTIFY_TOUCH_GESTURE:
        default: {

            intent = new Intent("android.settings.ZENMOTION_TOUCH_GESTURE_SETTINGS");
            // Skipping an unresolvable intent means a tap on the notification never launches an
            // activity that does not exist.
            if (Utility.isIntentResolvable(context, intent)) {

                // Request code 0 and flags 0 give one PendingIntent for this intent.
                pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                        .setSmallIcon(R.drawable.ic_status)
                        .setLargeIcon(largeIcon)
                        .setContentIntent(pendingIntent)
                        .setContentTitle(res.getText(R.string.device_settings_touchgesture_noti_title))
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(res.getText(R.string.device_settings_touchgesture_noti_message)))
                        .setTicker(res.getText(R.string.device_settings_touchgesture_noti_message));

                Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                // Auto-cancel removes the notification once the user taps it.
                builder.setSound(soundUri).setAutoCancel(true);
                NotificationManager manager = (NotificationManager) context.getSystemService(
                        Context.NOTIFICATION_SERVICE);
                // The fixed id 1 makes each new call replace the earlier notification rather than
                // add another one.
                manager.notify(1, builder.build());
            }

            break;
        }

        }
    }
}
