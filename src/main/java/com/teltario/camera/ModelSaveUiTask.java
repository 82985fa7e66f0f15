/*
 * Runs on the UI thread for ModelSaveTask: it refreshes the save location and storage flag when
 * both view and model exist, and clears mShutterBusy in either case.
 */
package com.teltario.camera;

final class ModelSaveUiTask implements Runnable {

	final ModelSaveTask parentTask;
	ModelSaveUiTask(ModelSaveTask task) {
		parentTask = task;
	}

	@Override
	public final void run() {
		if (null != parentTask.controller.mCameraView && null != parentTask.controller.mModel) {
				parentTask.controller.mCameraView.refreshSaveLocation();
				parentTask.controller.mStorageAvailable = CameraModel.isStorageAvailable();
		}

		parentTask.controller.mShutterBusy = false;
	}	
}
