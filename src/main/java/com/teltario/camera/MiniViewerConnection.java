package com.teltario.camera;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.teltario.miniviewer.ServiceBinder;

/**
 * Connection of the mini viewer's preload service, bound on each resume; the controller keeps the
 * service while it is connected and, once connected, names it the camera folder's list.
 */
final class MiniViewerConnection implements ServiceConnection {

	final CameraAppController controller;

	MiniViewerConnection(CameraAppController c) {
		controller = c;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder binder) {
		Log.v("CameraApp", "controller, MiniViewer service connected");
		controller.mPreloadService = ((ServiceBinder) binder).getService();
		controller.preloadMiniViewerProcess();
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		Log.v("CameraApp", "controller, MiniViewer service disconnected");
		controller.mPreloadService = null;
	}
}
