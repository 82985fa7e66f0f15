/*
 * Loads native libraries when the class is first initialized; missing pano or defocus libraries
 * only log a warning.
 */
package com.teltario.camera.cambase;

import android.os.Build;
import android.util.Log;

public class FeatureBase
{
  static
  {
    System.loadLibrary("arcsoft_panorama_burstcapture");
    // The sensor library loads only below API level 23.
    if (Integer.valueOf(Build.VERSION.SDK).intValue() < 23)
      System.loadLibrary("arcsoft_sensorndk");
    System.loadLibrary("cameraap");
  }

  static
  {
    try
    {
      System.loadLibrary("camera_pano");
      System.loadLibrary("camera_defocus");
    }
    catch (UnsatisfiedLinkError e)
    {
      Log.w("CameraApp", "libcamera_pano or libcamera_defocus doesn't exist, used old version lib");
    }
  }
}
