package com.teltario.camera.cambase;

import android.hardware.Camera;
import android.util.Log;

import com.teltario.camera.CameraModel;
import com.teltario.camera.config.PreviewTime;

/**
 * Keeps the latest post-view bytes and passes them to the picture callback. The bytes are kept
 * only when the preview size is positive.
 */
public class CamStill$MyPostPictureCallback
  implements Camera.PictureCallback
{
  final CamStill camStill;
  protected byte[] mData;
  protected int mPreviewHeight;
  protected int mPreviewWidth;
  protected boolean postViewCallbacked;
  protected boolean postViewExist;
  protected int mVideoViewHeight;
  protected int mVideoViewWidth;

  /**
   * The preview size comes from the arguments. The video view size stays 0x0 until
   * setVideoViewSize is called.
   */
  public CamStill$MyPostPictureCallback(CamStill camStill, int previewWidth, int previewHeight)
  {
    this.camStill = camStill;
    this.mPreviewWidth = 0;
    this.mPreviewHeight = 0;
    this.mVideoViewWidth = 0;
    this.mVideoViewHeight = 0;
    this.postViewExist = false;
    this.postViewCallbacked = false;
    this.mData = null;
    this.mPreviewWidth = previewWidth;
    this.mPreviewHeight = previewHeight;
  }

  /**
   * Clears the flags only. mData keeps the last post view until the next callback replaces it.
   */
  public void reset()
  {
    this.postViewExist = false;
    this.postViewCallbacked = false;
  }

  public boolean isPostViewCallbackReceived()
  {
    return this.postViewCallbacked;
  }

  public void setVideoViewSize(int width, int height)
  {
    this.mVideoViewWidth = width;
    this.mVideoViewHeight = height;
  }

  public void setPreviewSize(int width, int height)
  {
    this.mPreviewWidth = width;
    this.mPreviewHeight = height;
  }

  @Override
  public void onPictureTaken(byte[] data, Camera camera)
  {
    Log.v("CameraApp", new StringBuilder("mPostViewCallback::onPictureTaken(), got JpegPictureCallback...postView=").append(data != null).toString());
    onPictureTaken(data, camera, false);
  }

  // When silent is true the post view is stored but not forwarded to the picture callback.
  public void onPictureTaken(byte[] data, Camera camera, boolean silent)
  {
    // Ignored entirely while stopping, so postViewCallbacked stays false.
    if (this.camStill.mIsToStop)
      return;
    this.mData = data;
    this.postViewExist = (data != null);
    // Records that a callback arrived, even if the data is discarded just below.
    this.postViewCallbacked = true;
    // Data is discarded when it is null or the preview size is not positive, for example 0x480.
    // Preview may start here if isPostviewCBStartPreviewed allows it.
    if ((this.mData == null) || (this.mPreviewWidth <= 0) || (this.mPreviewHeight <= 0))
    {
      if (this.camStill.isPostviewCBStartPreviewed())
        this.camStill.startPreview(true);
      this.mData = null;
      this.postViewExist = false;
    }
    // Forwarded even when empty, with postViewExist false, unless silent is set.
    if ((this.camStill.mCamPictureCallback != null) && (!silent))
      this.camStill.mCamPictureCallback.onPostViewCallback(this.mData, this.camStill.getThis(), this.postViewExist);
  }

  /**
   * Decodes mData on its own thread and blocks until that thread ends. Skipped while
   * mPostViewThread is non-null or while stopping.
   */
  private void processingPostView()
  {
    if ((this.camStill.mPostViewThread != null) || (this.camStill.mIsToStop))
      return;
    this.camStill.mPostViewRunnable.clear();
    this.camStill.mPostViewRunnable.setRawData(this.mData, this.mPreviewWidth, this.mPreviewHeight, this.mVideoViewWidth, this.mVideoViewHeight);
    // Rotate90 is queued before Mirror whenever both apply.
    if (this.camStill.mModel.getPreviewTimeNoCache() == PreviewTime.PREVIEW_OFF)
      this.camStill.mPostViewRunnable.addDecodeRotation(CamStill$PostViewRotation.Rotate90);
    if ((CameraModel.isMirrorEnabled()) && (this.camStill.mModel.getPreviewTime() == PreviewTime.PREVIEW_OFF))
      this.camStill.mPostViewRunnable.addDecodeRotation(CamStill$PostViewRotation.Mirror);
    this.camStill.mPostViewThread = new Thread(this.camStill.mPostViewRunnable, "thread-still-process-postview");
    this.camStill.mPostViewThread.start();
    try
    {
      this.camStill.mPostViewThread.join();
      return;
    }
    catch (Exception exception)
    {
      Log.e("CameraApp", "processingPostView error " + '\n', exception);
    }
  }
}
