/*
 * Receives focus-area maps keyed by integer and arrays of detected camera faces, each handler
 * returning a boolean.
 */
package com.teltario.camera.component;

import android.hardware.Camera;

import com.teltario.camera.cambase.FeatureBaseController;

import java.util.Map;

public interface FaceAreaListener {
	public boolean onFocusAreasChanged(Map<Integer, FeatureBaseController.Area> areas);

	public boolean onFacesDetected(Camera.Face[] faces);
}
