/*
 * Static helpers and shared state for the burst viewer: storage paths, screen density and
 * thumbnail sizing, colour and string conversion, and simple aspect and layout checks.
 * initScreenMetrics must run before scaleForDensity, because sDensity starts at -1.
 */
package com.teltario.camera.burst;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

public final class BurstHelper
{
  public static String sExternalStorage = Environment.getExternalStorageDirectory().getPath();
  public static String sCameraDirectory = sExternalStorage + "/DCIM/Camera/";
  public static long sTotalBytes = 0L;
  static float sDensity = -1.0F;
  public static int sDdsLayoutType = 0;
  
  public static void initScreenMetrics(Context context)
  {
    // Runs only once: after the first call sDensity is non-negative and later calls do nothing. On
    // a 1920x1080 screen max is 1920, giving thumbnail sizes of 960 and 384 and a screen nail side
    // of 960.
    if (sDensity < 0.0F)
    {
      DisplayMetrics metrics = new DisplayMetrics();
      ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
      sDensity = metrics.density;
      context.getResources();
      int max = Math.max(metrics.heightPixels, metrics.widthPixels);
      BurstMediaItem.setThumbnailSizes(max / 2, max / 5);
      com.android.gallery3d.ui.TiledScreenNail.setMaxSide(max / 2);
    }
  }
  
  public static float[] argbToFloats(int argb)
  {
    // Each channel is scaled to the range 0 to 1; 0xFF808080 gives 1.0 for alpha and about 0.502
    // for red, green and blue.
    return new float[] { Color.alpha(argb) / 255.0F, Color.red(argb) / 255.0F, Color.green(argb) / 255.0F,
        Color.blue(argb) / 255.0F};
  }
  
  public static int scaleForDensity(int maximumBytes)
  {
    // Called before initScreenMetrics, this multiplies by -1.
    return Math.round(maximumBytes * sDensity);
  }
  
  // Encodes each char as two bytes, low byte first
  public static byte[] getBytes(String s)
  {
    byte[] bytes = new byte[s.length() * 2];
    int offset = 0;
    char[] chars = s.toCharArray();
    int charCount = chars.length;
    int i = 0;
    while (i < charCount)
    {
      char c = chars[i];
      bytes[offset] = ((byte)(c & 0xFF));
      offset++;
      // The char '\b' has value 8, so this shift takes the high byte; "A" becomes 0x41, 0x00.
      bytes[offset] = ((byte)(c >> '\b'));
      offset++;
      i++;
    }
    return bytes;
  }
  
  public static boolean isAnyNonZero(double a, double b)
  {
    return (a != 0) || (b != 0);
  }
  
  public static int hashIgnoreCase(String s)
  {
    return s.toLowerCase().hashCode();
  }
  
  public static void placeholder() {}
  
  public static boolean isWideAspect(BurstMediaItem request)
  {
    boolean wide = false;
    if (request != null)
    {
      int w = request.getWidth();
      int h = request.getHeight();
      // Uses integer division: 4000x2000 gives 2 and counts as wide, while 3999x2000 gives 1 and
      // does not. A null item or a height of zero or less gives false.
      if ((h > 0) && (w / h >= 2)) {
        wide = true;
      }
    }
    return wide;
  }
  
  public static boolean isDdsScreen(Activity activity) 
  {
    boolean result = false;
    int ddtLayoutSize = activity.getResources().getConfiguration().screenLayout
        & Configuration.SCREENLAYOUT_SIZE_MASK;
    // Returns true whenever the configuration's screen size bits differ from sDdsLayoutType.
    if (sDdsLayoutType != ddtLayoutSize) {
     Log.w("BurstViewer", "isDDS = true");
     result = true;
    }else{
     Log.w("BurstViewer", "isDDS = false");
    }
    return result;
}
}
