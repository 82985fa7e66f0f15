/*
 * Hands saved images to an ImageRotater for post-processing, creating it in onCreate or lazily in
 * any call that needs it. The service tracks whether a client is bound: on unbind it stops itself
 * if the processor reports completion, and stopIfUnbound() stops it when nothing is bound.
 * onDestroy finishes the processor and drops it.
 */
package com.teltario.camera.thumb;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;

public class PostProcessingService extends Service {
	public static String processedSuffix = "_p";

	protected ImageRotater processor = null;
	private ServiceBinder binder = new ServiceBinder(this);

	private boolean bound = false;

	@Override
	public void onCreate() {
		Log.v("CameraApp", "PostProcessingService, onCreate");

		super.onCreate();

		if (processor == null) {
			processor = new ImageRotater(this);
			processor.setPostProcessingService(this);
		}
	}

	@Override
	public void onDestroy() {
		Log.v("CameraApp", "PostProcessingService, onDestroy");

		processor.finish();
		processor = null;

		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		Log.v("CameraApp", "PostProcessingService, onBind");

		bound = true;
		return binder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		Log.v("CameraApp", "PostProcessingService, onUnbind");
		bound = false;

		// With work still pending, the service outlives its last client; stopIfUnbound() can stop
		// it later.
		if (processor.isCompleted())
			stopSelf();

		return super.onUnbind(intent);
	}

	public final void stopIfUnbound() {
		if (bound == false)
			stopSelf();
	}

	/**
	 * ImageSaver calls this when the model needs post-processing for the image's orientation; the
	 * model is passed with each image.
	 */
	public final void queueImage(String filepath, Uri originalUri,
			Location location, long dateTaken, int orientation,
			CameraModel model) {
		if (processor == null) {
			processor = new ImageRotater(this);
			processor.setPostProcessingService(this);
		}

		processor.addImage(filepath, originalUri, location, dateTaken,
				orientation, model);
	}

	public final void addCallback(ImageRotaterListener listener) {
		if (processor == null) {
			processor = new ImageRotater(this);
			processor.setPostProcessingService(this);
		}

		processor.setListener(listener);
	}

	public final void submitController(CameraAppController controller) {
		if (processor == null) {
			processor = new ImageRotater(this);
			processor.setPostProcessingService(this);
		}

		processor.setController(controller);
	}
}
