/*
 * Calls stopCapture on the starter's video view, and is posted to the UI thread after a failed
 * recording start.
 */
package com.teltario.camera.view;

final class StopCaptureRunnable implements Runnable {
		
		final RecordingStarter starter;
		
		StopCaptureRunnable(RecordingStarter recordingstarter)
		{
			starter = recordingstarter;
		}
	
		@Override
		public final void run() {
			starter.miniatureView.stopCapture();
		}

}
