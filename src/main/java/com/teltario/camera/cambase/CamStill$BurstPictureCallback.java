package com.teltario.camera.cambase;

import android.hardware.Camera;
import android.location.Location;
import android.os.Bundle;

/**
 * Receives burst JPEGs. BurstPostViewCallback reports getJpegCount as the running count.
 */
public abstract interface CamStill$BurstPictureCallback extends Camera.PictureCallback
{
  public abstract Bundle getBurstPictureInformation();

  public abstract int getJpegCount();

  public abstract boolean isSingleCapture();

  public abstract void resetBurstPictureInformation();

  public abstract void resetSize(Camera.Size size);

  public abstract void setLocation(Location location);

  public abstract void setOrientation(int orientation);

  public abstract void setSize(Camera.Size size);
}
