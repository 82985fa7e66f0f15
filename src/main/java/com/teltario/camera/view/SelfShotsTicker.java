/*
 * Background loop that replays the sound cue for the current self-shot step once a second while
 * its state is PLAYING. It stays silent in PAUSED or INIT. On STOPPED it stops sounds 13 to 15 and
 * exits. Other threads steer it through the volatile state and playStep fields.
 */
package com.teltario.camera.view;

import android.os.SystemClock;

import com.teltario.camera.CameraAppController;

final class SelfShotsTicker implements Runnable {

	private CameraAppController mController;
	private volatile int playStep;
	volatile CameraSelfShotsView.STATE state;
	
	public SelfShotsTicker(CameraAppController ctlr) {
		this.playStep = 0;
		this.state = CameraSelfShotsView.STATE.INIT;
		this.mController = null;
		this.mController = ctlr;
	}
	
	public void setPlayStep(int step) {
		// Steps above 3 are clamped, so 5 becomes 3 and plays sound 15. Steps below 1 are kept but
		// play nothing.
		this.playStep = step < 3 ? step : 3;
	}
	
	public void setState(CameraSelfShotsView.STATE newState) {
		if(state != newState) {
			state = newState;
		}
	}

	// Repeats the cue of the current step every second until stopped.
	@Override
	public void run() {
		for( ; ; ) {
			SystemClock.sleep(1000);
			// State is read only after each sleep, so a stop or pause takes effect up to one
			// second late.
			if(state == CameraSelfShotsView.STATE.STOPPED) {
				this.mController.stopSound(13);
				this.mController.stopSound(14);
				this.mController.stopSound(15);
				return ;
			}
			else if(state == CameraSelfShotsView.STATE.PAUSED) {
				continue;
			} 
			else if(state == CameraSelfShotsView.STATE.PLAYING) {
				switch(playStep) {
				case 1:
					this.mController.playSound(13);
					break;
				case 2:
					this.mController.playSound(14);
					break;
				case 3:
					this.mController.playSound(15);
					break;
				default:
					break;
				}
			}
		}
		
	}

}
