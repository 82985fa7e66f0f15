package com.teltario.camera.cambase;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Log;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.util.BitmapUtil;
import com.teltario.camera.util.DebugDumper;
import com.teltario.camera.util.Utility;

import java.util.ArrayList;

/**
 * Decodes one staged post-view source, applies the queued rotations in list order and passes the
 * result (possibly null) to notifySystemCaptureFinish. The setters only stage input; the work
 * happens in run.
 */
public class CamStill$PostViewRunnable implements Runnable
{
  final CamStill camStill;
  byte[] mData;
  byte[] mJpegData;
  int[] mARGBData;
  String mFilePath;
  int mPreviewWidth;
  int mPreviewHeight;
  int mVideoViewWidth;
  int mVideoViewHeight;
  int mPictureWidth;
  int mPictureHeight;
  CamStill$PostViewDecodeSize mSize;
  ArrayList<CamStill$PostViewRotation> mRotationList;
  private Matrix matrix;
  private Matrix fmatrix;
  private Matrix pmatrix;
  private Matrix rotate90matrix;
  boolean mRun;

  protected CamStill$PostViewRunnable(CamStill still)
  {
    this.camStill = still;
    this.mData = null;
    this.mJpegData = null;
    this.mARGBData = null;
    this.mFilePath = null;
    this.mPreviewWidth = 0;
    this.mPreviewHeight = 0;
    this.mVideoViewWidth = 0;
    this.mVideoViewHeight = 0;
    this.mPictureWidth = 0;
    this.mPictureHeight = 0;
    this.mSize = null;
    this.mRotationList = new ArrayList();
    this.matrix = null;
    this.fmatrix = null;
    this.pmatrix = null;
    this.rotate90matrix = null;
    this.mRun = false;
  }

  public void setRawData(byte[] paramData, int paramPreviewWidth, int paramPreviewHeight, int paramVideoViewWidth, int paramVideoViewHeight)
  {
    this.mData = paramData;
    this.mPreviewWidth = paramPreviewWidth;
    this.mPreviewHeight = paramPreviewHeight;
    this.mVideoViewWidth = paramVideoViewWidth;
    this.mVideoViewHeight = paramVideoViewHeight;
  }

  public void setJpegData(byte[] paramData)
  {
    this.mJpegData = paramData;
  }

  public void setARGBData(int[] paramData, int paramPictureWidth, int paramPictureHeight)
  {
    this.mPictureWidth = paramPictureWidth;
    this.mPictureHeight = paramPictureHeight;
    this.mARGBData = paramData;
  }

  public void setFilePath(String filePath)
  {
    this.mFilePath = filePath;
  }

  public void setDecodeSize(CamStill$PostViewDecodeSize paramSize)
  {
    this.mSize = paramSize;
  }

  /**
   * Null rotations are ignored. Entries are applied in insertion order and stay queued until clear
   * or onDispatch.
   */
  public void addDecodeRotation(CamStill$PostViewRotation paramRotation)
  {
    if (paramRotation != null)
      this.mRotationList.add(paramRotation);
  }

  public void clear()
  {
    onDispatch();
  }

  /**
   * Clears the rotations, size, raw and JPEG buffers only. ARGB data and file path stay set, so a
   * later run can still pick them up.
   */
  public void onDispatch()
  {
    this.mRotationList.clear();
    this.mSize = null;
    this.mData = null;
    this.mJpegData = null;
  }

  /**
   * Synchronized on the same monitor as runJpegData. A caller therefore blocks while a JPEG decode
   * is in progress, and then sees false because the buffer is cleared at its end.
   */
  public synchronized boolean isJpgDataRunning()
  {
    return this.mJpegData != null;
  }

  /**
   * Built once and cached. The matrix negates x (horizontal mirror), so point (10, 5) maps to
   * (-10, 5).
   */
  private Matrix getMirrorMatrix()
  {
    if (this.matrix == null)
    {
      Matrix mirror = new Matrix();
      float[] values = new float[]{-1.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 1.0F};
      mirror.setValues(values);
      this.matrix = new Matrix();
      this.matrix.postConcat(mirror);
    }
    return this.matrix;
  }

  /**
   * Built once and cached. The matrix negates y (vertical mirror), so point (10, 5) maps to (10,
   * -5).
   */
  private Matrix getPortraitMirrorMatrix()
  {
    if (this.pmatrix == null)
    {
      Matrix mirror = new Matrix();
      float[] values = new float[]{1.0F, 0.0F, 0.0F, 0.0F, -1.0F, 0.0F, 0.0F, 0.0F, 1.0F};
      mirror.setValues(values);
      this.pmatrix = new Matrix();
      this.pmatrix.postConcat(mirror);
    }
    return this.pmatrix;
  }

  /**
   * The single fmatrix is overwritten on every call. The returned matrix must be used before the
   * next call changes it.
   */
  private Matrix getFlipMatrix(boolean horizontal)
  {
    float[] horizontalValues = new float[]{-1.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 1.0F};
    float[] verticalValues = new float[]{1.0F, 0.0F, 0.0F, 0.0F, -1.0F, 0.0F, 0.0F, 0.0F, 1.0F};
    if (this.fmatrix == null)
      this.fmatrix = new Matrix();
    Matrix flipMatrix = this.fmatrix;
    float[] values;
    if (horizontal)
      values = horizontalValues;
    else
      values = verticalValues;
    flipMatrix.setValues(values);
    return this.fmatrix;
  }

  private Bitmap mirrorBitmap(Bitmap bitmap)
  {
    if (bitmap != null)
    {
      int orientation = CameraAppController.getAppOrientation();
      // The portrait mirror matrix is used whenever the app is rotated by 90 or 270 degrees
      int portrait = ((CameraAppController.isXLargeLayout()) && ((orientation == 270) || (orientation == 90)) ? 1 : 0)
          | ((!CameraAppController.isXLargeLayout()) && ((orientation == 270) || (orientation == 90)) ? 1 : 0);
      Bitmap mirrored = BitmapUtil.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), portrait != 0 ? getPortraitMirrorMatrix() : getMirrorMatrix(), false);
      // The input is recycled only when a different bitmap comes back. Callers must use the return
      // value and never the bitmap they passed in.
      if (bitmap != mirrored)
      {
        bitmap.recycle();
        bitmap = mirrored;
      }
    }
    return bitmap;
  }

  private Bitmap flipBitmap(Bitmap bitmap)
  {
    if (bitmap != null)
    {
      int orientation = CameraAppController.getAppOrientation();
      // At 90 or 270 degrees the flip is horizontal whatever the screen size.
      boolean horizontal = ((CameraAppController.isScreenXLarge()) && ((orientation == 270) || (orientation == 90)))
          | ((!CameraAppController.isScreenXLarge()) && ((orientation == 270) || (orientation == 90)));
      // Unless flipping is portrait-only, non-xlarge screens at 0 or 180 degrees also flip
      // horizontally. Every other case flips vertically.
      if (!CameraAppController.isPortraitFlipOnly())
        horizontal |= (!CameraAppController.isScreenXLarge()) && ((orientation == 0) || (orientation == 180));
      Bitmap flipped = BitmapUtil.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), getFlipMatrix(horizontal), false);
      if (bitmap != flipped)
      {
        bitmap.recycle();
        bitmap = flipped;
      }
    }
    return bitmap;
  }

  private Bitmap rotate90Bitmap(Bitmap bitmap)
  {
    Bitmap rotated;
    if (bitmap != null)
    {
      if (this.rotate90matrix == null)
      {
        // Cached 90-degree rotation, which swaps the dimensions: a 640x480 bitmap becomes 480x640.
        this.rotate90matrix = new Matrix();
        this.rotate90matrix.postRotate(90.0F);
      }
      rotated = BitmapUtil.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), this.rotate90matrix, false);
      if (bitmap != rotated)
      {
        bitmap.recycle();
        bitmap = rotated;
      }
    }
    return bitmap;
  }

  private void runRawData()
  {
    DebugDumper.dumpBytesToFile(this.mData, "/mnt/sdcard/DCIM/Camera/dump.log");
    Log.v("CameraApp", "still, runRawData start");
    Bitmap decodedBitmap = FeatureUtility.decodeYUV420sp(null, this.mData, this.mPreviewWidth, this.mPreviewHeight, this.mVideoViewWidth, this.mVideoViewHeight);
    Bitmap rotatedBitmap = runRotation(decodedBitmap);
    this.camStill.notifySystemCaptureFinish(rotatedBitmap);
    // Clearing the buffer lets the next run fall through to the next staged source.
    this.mData = null;
  }

  private synchronized void runJpegData()
  {
    DebugDumper.dumpBytesToFile(this.mData, "/mnt/sdcard/DCIM/Camera/dump.log");
    Log.v("CameraApp", "still, runJpegData start");
    Bitmap decodedBitmap = Utility.decodeJpegBitmap(this.mJpegData, this.camStill.mModel.getDisplayLarger(), this.camStill.mModel.getDisplayDensity());
    Bitmap rotatedBitmap = runRotation(decodedBitmap);
    this.camStill.notifySystemCaptureFinish(rotatedBitmap);
    this.mJpegData = null;
  }

  private synchronized void runARGBData()
  {
    DebugDumper.dumpBytesToFile(this.mData, "/mnt/sdcard/DCIM/Camera/dump.log");
    Log.v("CameraApp", "still, runARGBData start");
    this.camStill.notifySystemCaptureFinish(null);
    this.mARGBData = null;
  }

  private synchronized void runFilePath()
  {
    Log.v("CameraApp", "still, runFilePath start");
    Bitmap decodedBitmap = Utility.decodeScaledBitmap(this.mFilePath, this.camStill.mModel.getDisplayLarger(), this.camStill.mModel.getDisplayDensity(), CameraAppController.getOrientationOverride());
    Bitmap rotatedBitmap = runRotation(decodedBitmap);
    this.camStill.notifySystemCaptureFinish(rotatedBitmap);
    this.mFilePath = null;
  }

  /**
   * A null bitmap yields null. Order matters: Rotate90 then Mirror gives a different image from
   * Mirror then Rotate90.
   */
  private Bitmap runRotation(Bitmap bitmap)
  {
    Bitmap result;
    if (bitmap == null)
    {
      result = null;
    }
    else
    {
      int size = this.mRotationList.size();
      result = bitmap;
      for (int index = 0; index < size; index++)
      {
        CamStill$PostViewRotation rotation = this.mRotationList.get(index);
        if (rotation == null)
          continue;
        switch (rotation)
        {
        case Rotate90:
          result = rotate90Bitmap(result);
          break;
        case Mirror:
          result = mirrorBitmap(result);
          break;
        case Flip:
          result = flipBitmap(result);
          break;
        default:
          break;
        }
      }
    }
    return result;
  }

  /**
   * mRun makes a nested call while one is in progress do nothing. Each run handles only the first
   * non-null source, in the order raw, JPEG, ARGB, file path. The rest stay staged.
   */
  public void run()
  {
    if (!this.mRun)
    {
      this.mRun = true;
      if (this.mData != null)
        runRawData();
      else if (this.mJpegData != null)
        runJpegData();
      else if (this.mARGBData != null)
        runARGBData();
      else if (this.mFilePath != null)
        runFilePath();
      this.mRun = false;
    }
  }
}
