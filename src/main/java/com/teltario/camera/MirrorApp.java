/*
 * Runs a full-screen mirror on the front camera. onResume starts a background thread running
 * OpenCameraRunnable. surfaceChanged calls startPreview once mCamera is set, and the two meet
 * through the shared mCamera, surfaceHolder, previewing and starting fields. onPause waits for
 * that thread, then stops and releases the camera and drops the brightness controller, so each
 * resume begins from a null camera. onStart raises window brightness to at least a configured
 * threshold. onResume and onPause toggle keep-screen-on and broadcast whether the camera is on.
 */
package com.teltario.camera;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.teltario.camera.component.VideoPreview;
import com.teltario.camera.config.Ratio;
import com.teltario.camera.feature.CameraCustomizeFeature;
import com.teltario.camera.util.Utility;

import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class MirrorApp extends Activity
  implements SurfaceHolder.Callback
{
  /**
   * Log tag shared by every log call in this activity.
   */
  static String TAG = "MirrorApp";
  /**
   * Index of the first front-facing camera found during construction, or -1 when none reports
   * front facing.
   */
  int mCameraId;
  /**
   * startPreview and surfaceChanged do nothing while this is null; onPause stops, releases and
   * nulls it.
   */
  Camera mCamera = null;
  /**
   * Holds the larger of the system brightness and the threshold, as computed in onStart.
   */
  float brightness = 1.0F;
  /**
   * onPause dispatches and nulls this; onStart only launches BrightnessInitThread while it is
   * null.
   */
  LightSensorManager brightnessController = null;
  /**
   * onPause joins this thread before touching the camera, then clears it.
   */
  private Thread cameraThread = null;
  private VideoPreview previewView = null;
  /**
   * Set after a successful startPreview and cleared when onPause releases the camera; while true,
   * startPreview returns at once.
   */
  private boolean previewing = false;
  /**
   * Screen size class captured in onResume and compared in onStop.
   */
  private int screenLayout = 0;
  /**
   * True only while startPreview is running its body; every exit path resets it, so a failed
   * attempt does not block later calls.
   */
  private boolean starting = false;
  /**
   * Kept current by the surface callbacks; null between surfaceDestroyed and the next
   * surfaceCreated, in which case startPreview skips setPreviewDisplay.
   */
  private SurfaceHolder surfaceHolder = null;

  public MirrorApp()
  {
    // The camera lookup runs during construction, before onCreate.
    this.mCameraId = findFrontCameraId();
  }

  // Largest size matching the ratio, or the largest size if none matches
  private Camera.Size pickPreviewSize(Ratio ratio, List<Camera.Size> sizes)
  {
    CameraSizeComparator comparator = new CameraSizeComparator(this);
    // The caller's list is sorted and reversed in place, so it stays reordered after this returns.
    Collections.sort(sizes, comparator);
    Collections.reverse(sizes);
    Iterator<Camera.Size> iterator = sizes.iterator();
    while (iterator.hasNext())
    {
      Camera.Size size = iterator.next();
      if (Utility.isRatioMatch(ratio, size.width, size.height))
        return size;
    }
    // Assumes a non-empty list; get(0) would throw on an empty one.
    return sizes.get(0);
  }

  private static int findFrontCameraId()
  {
    int numberOfCameras = Camera.getNumberOfCameras();
    Camera.CameraInfo info = new Camera.CameraInfo();
    for (int i = 0; i < numberOfCameras; i++)
    {
      Camera.getCameraInfo(i, info);
      if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
        return i;
    }
    // Also -1 when the device reports no cameras at all.
    return -1;
  }

  /**
   * False here; SecureMirrorApp, the lock-screen variant, answers true.
   */
  protected boolean isSecureMirror()
  {
    return false;
  }

  private int getScreenLayout()
  {
    // Only the size bits of screenLayout are kept, so other layout flags changing do not count as
    // a layout change in onStop.
    return Configuration.SCREENLAYOUT_SIZE_MASK & getResources().getConfiguration().screenLayout;
  }

  private static boolean hasFrontCamera()
  {
    boolean found = false;
    int numberOfCameras = Camera.getNumberOfCameras();
    Camera.CameraInfo[] infos = new Camera.CameraInfo[numberOfCameras];
    // Every camera is scanned rather than stopping at the first front one; a camera whose info
    // cannot be read is logged and skipped, counting as not front-facing.
    for (int j = 0; j < numberOfCameras; j++)
    {
      infos[j] = new Camera.CameraInfo();
      try
      {
        Camera.getCameraInfo(j, infos[j]);
        if (infos[j].facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
          found = true;
      }
      catch (Exception e)
      {
        Log.e(TAG, "getCameraInfo failed", e);
      }
    }
    return found;
  }

  private boolean isCameraThreadAlive()
  {
    return (this.cameraThread != null) && (this.cameraThread.isAlive());
  }

  private static void sendBrightnessBroadcast(Context context, boolean cameraOn)
  {
    // Receivers of this action learn whether the mirror camera is in use: true is sent from
    // onResume, false from onPause.
    Intent intent = new Intent("set_camera_brightness");
    intent.putExtra("is_camera_on", cameraOn);
    context.sendBroadcast(intent);
  }

  public static void setCameraDisplayOrientation(Activity activity, int cameraId, Camera camera)
  {
    // Example: a front camera with sensor orientation 270 on a display rotated 90 gives (360 - (90
    // + 270) % 360) % 360 = 0, and on rotation 0 gives 90; a back camera with orientation 90 on
    // rotation 90 gives (90 - 90 + 360) % 360 = 0.
    int degrees = 0;
    Camera.CameraInfo info = new Camera.CameraInfo();
    Camera.getCameraInfo(cameraId, info);
    // ROTATION_0 and any unlisted value fall to the default and leave degrees at 0.
    switch (activity.getWindowManager().getDefaultDisplay().getRotation())
    {
    case Surface.ROTATION_90:
      degrees = 90;
      break;
    case Surface.ROTATION_180:
      degrees = 180;
      break;
    case Surface.ROTATION_270:
      degrees = 270;
      break;
    default:
      break;
    }
    // Front camera preview is mirrored, so its orientation is compensated the other way
    camera.setDisplayOrientation(info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? (360 - (degrees + info.orientation) % 360) % 360
        : (info.orientation - degrees + 360) % 360);
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    Log.v(TAG, "mirror, onCreate");
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    Utility.applyActivityOrientation(this);
    setContentView(2130968687);
    // With an update file present the activity only shows a toast and finishes, leaving
    // previewView and surfaceHolder null.
    if (Utility.hasUpdateFile(this))
    {
      Toast.makeText(this, getResources().getString(2131230988), Toast.LENGTH_LONG).show();
      finish();
      return;
    }
    // Without a front camera, both the dialog's button and its cancel finish the activity; the
    // surface callback is never registered, so no preview starts.
    if (!hasFrontCamera())
    {
      Log.v(TAG, "No front camera");
      AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
      builder.setTitle(getString(2131231270));
      builder.setMessage(String.format(getString(2131231246), new Object[] { getString(2131230985) }));
      builder.setPositiveButton(getString(2131231259), new FinishOnClickListener(this));
      builder.setOnCancelListener(new FinishOnCancelListener(this));
      builder.create().show();
      return;
    }
    this.previewView = ((VideoPreview)findViewById(2131820891));
    this.surfaceHolder = this.previewView.getHolder();
    // Registering this activity as the callback is what lets surfaceChanged drive startPreview.
    this.surfaceHolder.addCallback(this);
    this.surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    Log.v(TAG, "onDestroy");
    // Only references are dropped here; onPause has already stopped and released the camera.
    this.mCamera = null;
    this.previewView = null;
    this.surfaceHolder = null;
  }

  @Override
  protected void onNewIntent(Intent intent)
  {
    super.onNewIntent(intent);
    Log.v(TAG, "mirror, onNewIntent");
  }

  @Override
  protected void onPause()
  {
    super.onPause();
    Log.v(TAG, "onPause");
    if (this.previewView != null)
      this.previewView.setVisibility(View.INVISIBLE);
    // Blocks the UI thread until the camera thread ends, so its work is finished before mCamera is
    // checked and released below; an interrupt is only printed and release still proceeds.
    if (isCameraThreadAlive())
    {
      try
      {
        Log.v(TAG, "dispatch camera, wait");
        this.cameraThread.join();
      }
      catch (InterruptedException e)
      {
        e.printStackTrace();
      }
    }
    this.cameraThread = null;
    Log.v(TAG, "dispatch camera start");
    if (this.mCamera != null)
    {
      // Preview is stopped before release, and previewing is cleared so the first startPreview
      // after the next resume is not skipped.
      this.mCamera.stopPreview();
      this.previewing = false;
      this.mCamera.release();
      this.mCamera = null;
    }
    Log.v(TAG, "dispatch camera end");
    // onDispatch runs before the reference is dropped; onStart then sees null and can launch a new
    // controller.
    if (this.brightnessController != null)
      this.brightnessController.onDispatch();
    this.brightnessController = null;
    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    sendBrightnessBroadcast(this, false);
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    Log.v(TAG, "onResume");
    // Saved for the layout comparison in onStop.
    this.screenLayout = getScreenLayout();
    // Without a front camera, no thread starts, keep-screen-on is not set and no broadcast goes
    // out.
    if (!hasFrontCamera())
      return;
    // A thread still alive from before is reused; otherwise a fresh one is built and, not being
    // alive yet, is started by the next check.
    if (!isCameraThreadAlive())
      this.cameraThread = new Thread(new OpenCameraRunnable(this), "thread-mirror-open-camera");
    if ((this.cameraThread != null) && (!this.cameraThread.isAlive()))
      this.cameraThread.start();
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    sendBrightnessBroadcast(this, true);
  }

  @Override
  protected void onStart()
  {
    super.onStart();
    CameraCustomizeFeature.getInstance(this);
    float systemBrightness = LightSensorManager.getSystemBrightness(this);
    // Brightness never drops below the threshold: system 80 with threshold 150 gives 150, and 100
    // * 150 / 255 ≈ 58.8 percent for the window.
    float target = Math.max(systemBrightness, CameraCustomizeFeature.getScreenBrightnessThreshold());
    Log.v(TAG, "mirror, onStart, system brightness = " + systemBrightness + ", set brightness to " + target);
    LightSensorManager.setWindowBrightnessPercent(this, 100.0F * target / 255.0F);
    this.brightness = target;
    // Setup is launched only while no controller exists, so repeated starts without an intervening
    // pause do not launch a second one.
    if ((CameraCustomizeFeature.isSupportLightSensor()) && (this.brightnessController == null))
    {
      MirrorAppBrightness mirrorAppBrightness = new MirrorAppBrightness(this);
      new BrightnessInitThread(this, mirrorAppBrightness).start();
    }
  }

  @Override
  protected void onStop()
  {
    super.onStop();
    Device.getInstance().isValid();
    int currentLayout = getScreenLayout();
    int ordinal = Utility.getDeviceType().ordinal();
    // On PadFone devices, finish if the screen layout changed since onResume
    boolean isPadfone = (Device.DEVICE.D_PADFONE_SERIES_START.ordinal() < ordinal) && (ordinal < Device.DEVICE.D_PADFONE_SERIES_END.ordinal());
    // The series markers are exclusive bounds, so only ordinals strictly between them count as
    // PadFone.
    if (isPadfone && (this.screenLayout != currentLayout))
      finish();
  }

  @Override
  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
  {
    Log.e(TAG, "surface changed");
    // startPreview itself ignores repeat calls while previewing or starting, so size changes after
    // the first do not restart the camera.
    if (this.mCamera != null)
      startPreview();
  }

  @Override
  public void surfaceCreated(SurfaceHolder holder)
  {
    Log.e(TAG, "surface create");
    this.surfaceHolder = holder;
  }

  @Override
  public void surfaceDestroyed(SurfaceHolder holder)
  {
    Log.e(TAG, "surface destroy");
    this.surfaceHolder = null;
  }

  /**
   * Being synchronized, with the starting and previewing guards, this configures and starts the
   * camera only once until onPause clears previewing.
   */
  final synchronized void startPreview()
  {
    if ((this.mCamera == null) || (this.previewing) || (this.starting))
      return;
    Log.v(TAG, "startPreview start");
    this.starting = true;
    this.previewView.setVisibility(View.VISIBLE);
    Camera.Parameters parameters = this.mCamera.getParameters();
    List<Camera.Size> pictureSizes = null;
    List<Camera.Size> previewSizes = null;
    // Both size lists come from the same parameters; null parameters leave both lists null and
    // lead to finish below.
    if (parameters != null)
      pictureSizes = parameters.getSupportedPictureSizes();
    if (parameters != null)
      previewSizes = parameters.getSupportedPreviewSizes();
    if ((pictureSizes != null) && (previewSizes != null))
    {
      // Picture and preview sizes are chosen independently, each preferring 16:9.
      Camera.Size pictureSize = pickPreviewSize(Ratio.RATIO_16_9, pictureSizes);
      parameters.setPictureSize(pictureSize.width, pictureSize.height);
      Log.v(TAG, "set picture size, " + pictureSize.width + "x" + pictureSize.height);
      Camera.Size previewSize = pickPreviewSize(Ratio.RATIO_16_9, previewSizes);
      parameters.setPreviewSize(previewSize.width, previewSize.height);
      Log.v(TAG, "set preview size, " + previewSize.width + "x" + previewSize.height);
      // A fallback size that is not 16:9 makes the view adopt that size's aspect; a 16:9 size is
      // set on the view directly.
      if (!Utility.isRatioMatch(Ratio.RATIO_16_9, previewSize.width, previewSize.height))
        this.previewView.setPreviewAspect(previewSize.width, previewSize.height, true);
      else
        this.previewView.setPreviewSize(previewSize.width, previewSize.height);
      try
      {
        // A rejected parameter set is only logged in flattened form, and starting the preview
        // still proceeds.
        this.mCamera.setParameters(parameters);
      }
      catch (Exception e)
      {
        Log.v(TAG, "setParameters failed=" + parameters.flatten());
      }
    }
    // Missing size lists end the activity; starting is reset so the guard does not stay set.
    if ((pictureSizes == null) || (previewSizes == null))
    {
      Log.v(TAG, "startPreview failed, param null");
      finish();
      this.starting = false;
      return;
    }
    try
    {
      // The holder is read once into a local, so a surfaceDestroyed in between cannot null it
      // after the check.
      SurfaceHolder holder = this.surfaceHolder;
      try
      {
        if ((this.mCamera != null) && (holder != null))
          this.mCamera.setPreviewDisplay(holder);
      }
      catch (IOException e)
      {
        Log.e(TAG, "IOException caused by setPreviewDisplay()", e);
        finish();
      }
      this.mCamera.startPreview();
    }
    catch (Exception e)
    {
      Log.v(TAG, "startPreview failed", e);
      finish();
      this.starting = false;
      return;
    }
    // Reached only on success; previewing now blocks further calls until onPause.
    this.starting = false;
    this.previewing = true;
    Log.v(TAG, "startPreview end");
  }
}
