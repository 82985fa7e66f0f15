/*
 * Disables the camera's two mirror activities when the separate mirror package is installed, then
 * disables its own receiver component. The same work runs from a broadcast through onReceive or
 * from the camera through checkAndNotify. Because the receiver disables itself at the end,
 * checkAndNotify skips the work once that has succeeded.
 */
package com.teltario.camera;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class InstallNotifyReceiver extends BroadcastReceiver
{
	private static final String mirrorActivityNames[] = new String [] {"com.teltario.camera.SecureMirrorApp", "com.teltario.camera.MirrorApp",};
	
	public InstallNotifyReceiver()
	{
	}

	public void onReceive(Context context, Intent intent) {
		disableMirrorComponents(context);
	}

	/**
	 * Called by the camera itself: while this receiver has not run yet (it is still enabled), does
	 * what its broadcast does.
	 */
	public static void checkAndNotify(Context context) {
		ComponentName name = new ComponentName(context, "com.teltario.camera.InstallNotifyReceiver");
		// The default and enabled states both pass; only an explicit disabled state skips the
		// work.
		if (context.getPackageManager().getComponentEnabledSetting(name) != PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
			disableMirrorComponents(context);
		}
	}
	
	public static void disableMirrorComponents(Context context) {
		if (isPackageInstalled(context, "com.teltario.mirror")) {
			Log.i("CameraApp", "disable all mirror activities");
			for (int i = 0; i < mirrorActivityNames.length; i++) {
				disableComponent(context, mirrorActivityNames[i]);
			}
		} 
		
		// Disabled even when the mirror package is absent, so the check is not repeated.
		disableComponent(context, "com.teltario.camera.InstallNotifyReceiver");
	}
	
	private static boolean isPackageInstalled(Context context, String packageName){
        boolean bResult = false;
        try{
            if(context != null){
                // getPackageInfo throws for an unknown package, and the catch turns that into
                // false.
                PackageInfo pi = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
                if(pi != null){
                   Log.v("CameraApp", "getApp exist=" + packageName + " version=" + pi.versionName);
                   bResult = true;
                }
            }
        }catch(Exception e){
            Log.v("CameraApp", "getApp not exist");
        }
        return bResult;
    }	
 
	private static void disableComponent(Context context, String componentName ) {
        try {
            ComponentName name = new ComponentName(context, componentName);
            // DONT_KILL_APP keeps the running process alive; a failure is logged and the caller's
            // loop goes on with the next name.
            context.getPackageManager().setComponentEnabledSetting(name, 
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP);
        } catch (Exception e) {
            Log.e("CameraApp", "disableComponent failed=" + componentName);
        }
    }
}
