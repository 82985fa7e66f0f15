/*
 * Keeps the controller it was built with; its focus-change callback takes no action for any value.
 */
package com.teltario.camera;

import android.media.AudioManager;

final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
	
	final CameraAppController controller;
	AudioFocusListener(CameraAppController c) {
		controller = c;
	}
	
	@Override
	public final void onAudioFocusChange(int focusChange)
    {
    }
}
