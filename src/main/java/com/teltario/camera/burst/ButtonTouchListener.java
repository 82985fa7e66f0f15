/*
 * Touch handler for the page's right button. It swaps the background on press and on release,
 * opens the quit dialog on release, and consumes every event.
 */
package com.teltario.camera.burst;

import android.view.MotionEvent;
import android.view.View;

final class ButtonTouchListener implements View.OnTouchListener {

	final BurstMainPage owner;

	ButtonTouchListener(BurstMainPage owner) {
		this.owner = owner;
	}

	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getAction()) {
		// Any other action, such as move or cancel, restores the normal background without opening
		// the dialog.
		default:
			owner.buttonRight.setBackgroundResource(2131558536);
			break;

		case MotionEvent.ACTION_DOWN:
			owner.buttonRight.setBackgroundResource(2130837517);
			break;

		case MotionEvent.ACTION_UP:
			owner.buttonRight.setBackgroundResource(2131558536);
			owner.showQuitDialog();
			break;
		}

		return true;
	}
}
