/*
 * RockChip variant of CamBaseSetting that overrides touch AE, the gyro read and burst setup. It
 * writes touch AE the same way as CamBaseSetting_Qcomm but never calls the base setTouchAE. Its
 * burst setup also turns image_optimize off.
 */
package com.teltario.camera.cambase.device;

import android.hardware.Camera.Parameters;
import android.util.Log;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;
import com.teltario.camera.cambase.CamBase;
import com.teltario.camera.cambase.CamBaseSetting;
import com.teltario.camera.cambase.CamStill;

public class CamBaseSetting_RockChip extends CamBaseSetting {
	private static final String TAG = "CameraApp: CamBaseSetting_RockChip";
	
	public CamBaseSetting_RockChip(CamBase cam, CameraAppController controller, CameraModel model) {
		super(cam, controller, model);
		Log.v(TAG, "CamBaseSetting for RockChip");
	}
	
	@Override
	public boolean setTouchAE( Parameters para, boolean enable )
	{
		boolean ret = false;
		if( para != null ) {
			int value = enable ? 1 : 0;
			String str = para.get("asus_tae");
			// Writes and returns true only when the touch-AE key is missing or holds a different
			// number; for example, a stored "0" with enable=true writes 1.
			if (str == null || Integer.parseInt(str) != value) {
				Log.v(TAG, "setTouchAE=" + value);
				para.set("asus_tae", value );
				ret = true;
			}
		}
		return ret;
    }
	
	@Override
	public boolean isGyroParamEnabled(Parameters parameters) {
		boolean enabled = false;
		if (parameters != null) {
			String strMove = parameters.get("moving");
			if (strMove != null && strMove.equalsIgnoreCase("true"))
				enabled = true;

		}
		return enabled;
	}

	@Override
	public void setBurstModeParameters(Parameters parameters, int num) {
		// Only a CamStill supplies the burst rate, so other CamBase types leave params unchanged.
		// image_optimize is turned off for every shot count, including single shots. num > 1 sets
		// the still's per-second rate and disables postview; otherwise the rate is 0 and postview
		// is on.
		if( mCambase instanceof CamStill ) {
			Log.v(TAG, "setBurstModeParameters");
			parameters.set("burst-num", num);
			parameters.set("image_optimize", "off");
			if( num > 1 )
			{
				parameters.set("burst-num-per-sec", ((CamStill)mCambase).getBurstShutterPerSecond(this));
				parameters.set("postview", "disable");
			} else {
				parameters.set("burst-num-per-sec", 0);
				parameters.set("postview", "enable");
			}
			parameters.set("3d_nr_is_applied", "disable");
		}
	}
}
