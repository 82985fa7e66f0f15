/*
 * Runs adapter work on the GL-synchronized handler. Messages 1 and 2 pass loading start and finish
 * to the adapter's callback when one is set. Message 3 runs the Runnable in its obj, which is how
 * BurstAdapter.runOnHandler gets its FutureTask executed.
 */
package com.teltario.camera.burst;

import android.os.Message;

final class AdapterHandler extends com.android.gallery3d.ui.SynchronizedHandler {
	final BurstAdapter adapter;

	AdapterHandler(BurstAdapter burstAdapter, com.android.gallery3d.ui.GLRoot l) {
		super(l);
		adapter = burstAdapter;
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case 1:
			if (adapter.callback != null)
				adapter.callback.onLoadingStarted();
			break;
		case 2:
			if (adapter.callback != null)
				adapter.callback.onLoadingFinished();
			break;
		case 3:
			// Running the FutureTask here completes the future that the loader thread is blocked
			// on in runOnHandler.
			Runnable runnable = (Runnable)message.obj;
			runnable.run();
			break;
		}
	}
}
