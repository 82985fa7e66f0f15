/*
 * Still-capture variant of CamStill that only logs in its constructor and keeps every base
 * behaviour.
 */
package com.teltario.camera.cambase.device;

import android.util.Log;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;
import com.teltario.camera.cambase.CamStill;

public class CamStill_ME175KG extends CamStill {

	public CamStill_ME175KG(CameraAppController controller, CameraModel model) {
		super(controller, model);
		
		Log.v("CameraApp", "still for MSM8226");
	}
	
}
