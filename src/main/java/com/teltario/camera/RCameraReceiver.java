/*
 * Launches WearConnectActivity in a new task for any broadcast this receiver gets, tagging the
 * intent with the shared wear action and extra id 15.
 */
package com.teltario.camera;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RCameraReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        Intent intent_activity = new Intent(context, WearConnectActivity.class);
        intent_activity.putExtra(Utility.KEY_ID, 15);
        intent_activity.setAction("action_for_wear&fone");
        intent_activity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(intent_activity);

    }
}
