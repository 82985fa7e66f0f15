package com.teltario.camera;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.teltario.camera.thumb.PostProcessingService;
import com.teltario.camera.thumb.ServiceBinder;

/**
 * CameraApp's binding to PostProcessingService: the service is kept on the activity, so a later
 * controller can be given it too, and handed to the current controller.
 */
final class PostProcessingConnection implements ServiceConnection {

	final CameraApp app;

	PostProcessingConnection(CameraApp app) {
		this.app = app;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder binder) {
		PostProcessingService service = ((ServiceBinder) binder).getService();
		app.postProcessingService = service;
		if (app.mController != null) {
			app.mController.onProcessingServiceConnected(service);
		}
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		app.postProcessingService = null;
		if (app.mController != null) {
			app.mController.onProcessingServiceDisconnected();
		}
	}
}
