/*
 * Refreshes storage availability after a model save and releases the shutter. When storage is gone
 * and saving targets the micro card, the view update and shutter release move to the UI thread;
 * without a model nothing changes.
 */
package com.teltario.camera;

import com.teltario.camera.config.SaveTo;

//To determine the location where users modify setting. onModelSave / ..
final class ModelSaveTask implements Runnable {

	final CameraAppController controller;
	ModelSaveTask(CameraAppController c) {
		controller = c;
	}

	public final void run() {
		if (null != controller.mModel) {
			controller.mStorageAvailable = CameraModel.isStorageAvailable();
			
			if (!controller.mStorageAvailable && CameraModel.getSaveTo() == SaveTo.SAVETO_MICRO_CARD)
			{
				controller.mActivity.runOnUiThread(new ModelSaveUiTask(this));
				return;
			}
			
			controller.mShutterBusy = false;	
		}
	}
	
}
