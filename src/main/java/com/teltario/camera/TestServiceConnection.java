package com.teltario.camera;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * CameraApp's binding to the test services controller: once bound, the controller's TestControl
 * takes the binder and starts the test run; stopTestControl unbinds.
 */
final class TestServiceConnection implements ServiceConnection {

	final CameraApp app;

	TestServiceConnection(CameraApp app) {
		this.app = app;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder binder) {
		if (app.mController != null) {
			app.testControl = app.mController.getTestControl();
			app.testControl.attachBinder(binder);
			app.testServiceBound = true;
		}
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		app.testControl = null;
		app.testServiceBound = false;
	}
}
