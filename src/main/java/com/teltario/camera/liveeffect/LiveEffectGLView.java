/*
 * Bridges GLView drawing to an outside renderer: after the base render, each frame's canvas is
 * handed to the Callback given at construction, if there is one.
 */
package com.teltario.camera.liveeffect;

import com.android.gallery3d.glrenderer.GLCanvas;
import com.android.gallery3d.ui.GLView;

public class LiveEffectGLView extends GLView {
	public interface Callback {
		public void render(GLCanvas galaxy2);
	}

	private Callback mCallback = null;

	public LiveEffectGLView(Callback callback) {
		mCallback = callback;
	}

	@Override
	protected void render(GLCanvas galaxy2) {
		super.render(galaxy2);
		if(mCallback != null) {
			mCallback.render(galaxy2);
		}
	}
}
