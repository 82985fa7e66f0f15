package com.teltario.camera.cambase;

import android.hardware.Camera;

import com.android.camera.NailCamera;

/**
 * A burst callback that also accepts screen-nail pixels together with their NailCamera source.
 */
public abstract interface CamStill$BurstLiveEffectPictureCallback extends CamStill$BurstPictureCallback
{
  public abstract void onPictureTaken(byte[] data, Camera camera, int[] screenNailData, NailCamera nailCamera);
}
