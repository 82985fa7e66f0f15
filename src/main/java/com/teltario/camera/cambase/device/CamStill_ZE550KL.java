/*
 * Variant of the Qcomm still capture that restarts preview from the shutter callback for the rear
 * camera only. The exception is PRO_NORMAL mode with a pro image format that
 * needToGetJpegCbAndStartPreview matches, where it never restarts.
 */
package com.teltario.camera.cambase.device;

import android.util.Log;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;
import com.teltario.camera.config.Mode;

public class CamStill_ZE550KL extends CamStill_Qcomm
{
    public CamStill_ZE550KL(CameraAppController controller, CameraModel model)
    {
        super(controller, model);
        Log.v("CameraApp", "CamStill for Qcomm ZE550KL");
    }

    @Override
    protected boolean isShutterCBStartPreviewEnabled()
    {
        super.isShutterCBStartPreviewEnabled();
        if (mModel.getMode() == Mode.PRO_NORMAL && needToGetJpegCbAndStartPreview())
        {
            Log.d("CameraApp", "CamStill, isShutterCBStartPreviewEnabled return false");
            return false;
        }
        return !mModel.isFrontCameraSpecial();
    }

    private boolean needToGetJpegCbAndStartPreview()
    {
        String imageFormat = CameraModel.getProConfig().imageFormat;
        // Matches format strings equal to "2" or "4" or ending in "s"; for example "4s" matches
        // through the suffix, while "3" does not.
        if(imageFormat.equals("2") || imageFormat.equals("4") || imageFormat.endsWith("s"))
        {
            Log.d("CameraApp", "CamStill, needToGetJpegCbAndStartPreview");
            return true;
        }
        return false;
    }
}
