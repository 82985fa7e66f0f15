/*
 * Keeps a flag in shared preferences that records that the camera finished releasing. onReceive
 * sets it when the release-finished broadcast arrives, and isCameraClosed reads it, giving false
 * if it was never written. resetCameraClosed clears it, and until then an earlier true remains.
 */
package com.teltario.camera.burst;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

public class CameraNotifyReceiver extends BroadcastReceiver {

	public static final String CAMERA_NOTIFY_PREFERENCES = "com.teltario.burst.notify";
	public static final String ACTION_RELEASE_FINISH = "com.teltario.camera.RELEASE_FINISH";
	public static final String CAMERA_CLOSED_KEY = "Camera_Closed";
	
	public void onReceive(Context context, Intent intent) {
		// A null intent or any other action is ignored.
		if(intent != null && ACTION_RELEASE_FINISH.equals(intent.getAction())) {
			Log.v("BurstViewer", "CameraNotifyReceiver receive ACTION_RELEASE_FINISH");
			SharedPreferences sp = context.getSharedPreferences(CAMERA_NOTIFY_PREFERENCES, 0);
			SharedPreferences.Editor prefEditor = sp.edit();
			if(prefEditor != null) {
				prefEditor.putBoolean(CAMERA_CLOSED_KEY, true);
				// commit writes synchronously, so a later isCameraClosed call sees the new value.
				prefEditor.commit();
			}
		}
	}
	
	public static boolean isCameraClosed(Context context) {
		SharedPreferences sp = context.getSharedPreferences(CAMERA_NOTIFY_PREFERENCES, 0);
		boolean cameraClosed = sp.getBoolean(CAMERA_CLOSED_KEY, false);
		return cameraClosed;
	}
	
	public static void resetCameraClosed(Context context) {
		SharedPreferences sp = context.getSharedPreferences(CAMERA_NOTIFY_PREFERENCES, 0);
		SharedPreferences.Editor prefEditor = sp.edit();
		if(prefEditor != null) {
			prefEditor.putBoolean(CAMERA_CLOSED_KEY, false);
			prefEditor.commit();
		}	
	}
	
}
