/*
 * Main-thread handler for the burst page: messages 100 and 101, logged as finishing a delete or a
 * save, close the page through the state manager; 2 re-enables the capture button and 3 refreshes
 * the images.
 */
package com.teltario.camera.burst;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

final class MainHandler extends Handler {
	
	final BurstMainPage owner;

	MainHandler(BurstMainPage owner) {
		this.owner = owner;
	}

	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		// Any other message code is ignored.
		switch (msg.what) {
			case 100: {
				Log.v("BurstViewer", "main page, FINISH_DELETE_FILE");
				owner.activity.getStateManager().closePage(owner);
				break;
			}
			case 101: {
				Log.v("BurstViewer", "main page, FINISH_SAVE_FILE");
				owner.activity.getStateManager().closePage(owner);
				break;
			}
            case 2: {
                BurstMainPage.enableCaptureButton(owner, true);
                Log.v("BurstViewer", "main page, MSG_ENABLE_BESTSHOT");
                break;
            }
			case 3: {
				owner.refreshImages();
				break;
			}
		}
	}
}
