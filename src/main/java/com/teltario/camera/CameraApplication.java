/*
 * Application class whose creation callback only writes a verbose log line.
 */
package com.teltario.camera;

import android.app.Application;
import android.util.Log;

public class CameraApplication extends Application {
	@Override
    public void onCreate() {
        Log.v("CameraApp", "Application onCreate");
    }
}
