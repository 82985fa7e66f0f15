/*
 * Runs the time-shift still mode. It takes a burst whose frames pass through
 * TimeShiftPictureCallback into handleBurstCallback, and hands the result to the controller as a
 * review message once burst information exists. Capture start can be held back until a delay
 * posted for message 0 runs TimeShiftFrameReadyRunnable, which sets frameReady and reruns a
 * waiting capture. The flags backPressed, reviewerShown, pendingShutterOpen and hasBurstInfo are
 * set afresh in startCapture. Checked under reviewerLock, they decide whether the review is sent
 * and whether a short burst is saved. releasePreviewTexture is held back while capturing, or while
 * the review is up and the view is not yet dispatched.
 */
package com.teltario.camera.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraParam;
import com.teltario.camera.CameraModel;
import com.teltario.camera.ControllerMessages;
import com.teltario.camera.cambase.CamBase;
import com.teltario.camera.cambase.CamTimeShift;
import com.teltario.camera.config.Burst;
import com.teltario.camera.config.CameraMode;
import com.teltario.camera.config.Mode;
import com.teltario.camera.feature.CameraCustomizeFeature;
import com.teltario.camera.util.Utility;

public final class CameraTimeShiftView extends CameraStillView
{
  /**
   * Capture progress flags set by the picture callback; the stop wait is cleared by each click
   * and capture start.
   */
  boolean captureStopped = false;
  boolean captureDone = false;
  boolean captureSaved = false;
  private boolean mIsWaitForStopBurst = false;
  /**
   * True once the review message has been queued, which makes sendBurstViewIntent do nothing, so
   * the review goes out at most once per capture. It is checked under reviewerLock in
   * onBackPressed, sendBurstViewIntent and both save checks, and cleared on activity resume and
   * capture start.
   */
  private Boolean reviewerShown = Boolean.valueOf(false);
  private final Object reviewerLock = new Object();
  /**
   * Lets a non-forced sendBurstViewIntent send the review; set in startCapture and again by
   * onShutterAnimationEnd while the camera is capturing.
   */
  private boolean pendingShutterOpen = false;
  /**
   * Set once onBurstInfoUpdate sees an image count; after that handleBurstCallback stops passing
   * frames to the base class and returns false.
   */
  private boolean hasBurstInfo = false;
  /**
   * Blocks the review and makes both save checks keep a burst of any size, until activity resume
   * or the next capture start clears it.
   */
  private boolean backPressed = false;
  /**
   * Set by either onDispatch and cleared on resume; while it is false and the review is shown,
   * releasePreviewTexture keeps the texture.
   */
  private boolean dispatched = false;
  /**
   * The no-argument Handler binds to the looper of the thread that builds the view; it posts
   * frameReadyRunnable after the time-shift delay.
   */
  private Handler frameReadyHandler = new Handler();
  // The burst review is always told about at least this many images.
  private int minBurstCount = 16;
  /**
   * Gate for startCapture: set by onPreviewReady when no frame-ready wait is configured, otherwise
   * by TimeShiftFrameReadyRunnable, and cleared by stopPreview.
   */
  boolean frameReady = false;
  /**
   * Remembers a startCapture that came before frameReady, so the frame-ready runnable can run it
   * again.
   */
  boolean captureWaiting = false;
  protected Runnable frameReadyRunnable = new TimeShiftFrameReadyRunnable(this);

  public CameraTimeShiftView(CameraAppController controller, CameraModel model)
  {
    super(controller, model);
    int minCount;
    // On a high-end device the minimum comes from CameraParam.TIMESHIFT_BURST_MAX_IMAGE_HIGHEND,
    // otherwise it is 16, the same as the field's default.
    if (CameraCustomizeFeature.isHighendDevice())
      minCount = CameraParam.TIMESHIFT_BURST_MAX_IMAGE_HIGHEND;
    else
      minCount = 16;
    this.minBurstCount = minCount;
    Log.v("CameraApp", "CameraTimeShiftView()");
  }

  @Override
  public final CameraMode getCameraMode()
  {
    return CameraMode.CAM_STILL;
  }

  @Override
  public final Mode getMode()
  {
    return Mode.TIME_SHIFT;
  }

  @Override
  public final void onDispatch(boolean pauseActivity)
  {
    // Marked before delegating, so from here on releasePreviewTexture no longer waits for a shown
    // review.
    this.dispatched = true;
    super.onDispatch(pauseActivity);
  }

  @Override
  public final void onDispatch(boolean pauseActivity, boolean releaseTexture)
  {
    this.dispatched = true;
    super.onDispatch(pauseActivity, releaseTexture);
  }

  @Override
  public final void pauseView(boolean hide)
  {
    super.pauseView(hide);
    setVisibility(false);
  }

  // A resumed view is no longer dispatched, so releasePreviewTexture waits for the review again.
  private void prepareResume()
  {
    this.dispatched = false;
  }

  // From the first burst frame on, a click ends the wait for the burst to stop.
  void onFirstBurstPicture()
  {
    this.mIsWaitForStopBurst = true;
  }

  @Override
  public final void resumeView(boolean ignorePause)
  {
    prepareResume();
    super.resumeView(ignorePause);
    setVisibility(true);
  }

  @Override
  public final boolean onBackPressed()
  {
    // Set before anything else, so shouldSaveBurst and shouldSaveCapture keep a burst of any size
    // from now on unless the review is already shown.
    this.backPressed = true;
    boolean handled = super.onBackPressed();
    Log.v("CameraApp", "timeshift, onBackPressed");
    synchronized (this.reviewerLock)
    {
      // When the review was already sent, the back press is reported as handled whatever the base
      // returned, and the burst is left running.
      if (this.reviewerShown.booleanValue())
      {
        Log.v("CameraApp", "timeshift, onBackPressed already show reviewer=" + this.reviewerShown);
        return true;
      }
    }
    // Otherwise a burst still in progress is told to stop; the cast needs the camera to be a
    // CamTimeShift.
    if ((this.cam != null) && (this.cam.isBurstCapturing()))
      ((CamTimeShift)this.cam).setBurstInterrupted();
    return handled;
  }

  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    Log.v("CameraApp", "onActivityResult() " + getClass().getSimpleName().toString() + this.instanceId);
    switch (requestCode)
    {
    case 3:
      // Only an OK return for request 3 clears the saved burst
      // information and the last capture info.
      if (resultCode == Activity.RESULT_OK)
      {
        if (this.imageSaver != null)
          this.imageSaver.resetBurstInformation();
        if (this.mModel != null)
          CameraModel.setBurstFolder(null);
      }
      break;
    default:
      break;
    }
  }

  @Override
  public final void onActivityResume()
  {
    // A new activity session starts with no back press and no review shown, so the review can be
    // sent again.
    this.backPressed = false;
    this.reviewerShown = Boolean.valueOf(false);
    super.onActivityResume();
  }

  @Override
  protected final void stopPreview()
  {
    // The pending frame-ready post is dropped and frameReady cleared, so after the next preview
    // start a capture waits again when the wait is configured.
    removeFrameReadyCallback();
    this.frameReady = false;
    super.stopPreview();
  }

  /**
   * Empty override: the base stop-capture handling does not run in this mode.
   */
  @Override
  protected final void onStopCapture()
  {
  }

  @Override
  public final void onShutterAnimationEnd()
  {
    super.onShutterAnimationEnd();
    // Only while the camera is still capturing does the end of the animation allow the review and
    // force it out after 20 ms, provided burst information already exists.
    if ((this.cam != null) && (this.cam.isCapturing()))
    {
      Log.v("CameraApp", "onShutterImageOpenAnimation=0");
      this.pendingShutterOpen = true;
      sendBurstViewIntent(20, true);
    }
  }

  @Override
  protected final CamBase.CamPictureCallback getPictureCallback()
  {
    // Installs the time-shift callback once, replacing any other callback, before delegating to
    // the base getter.
    if (!(this.mCamPictureCallback instanceof TimeShiftPictureCallback))
      this.mCamPictureCallback = new TimeShiftPictureCallback(this);
    return super.getPictureCallback();
  }

  /**
   * Sends the review message after delayMillis ms. force sends it even when pendingShutterOpen
   * is false. Nothing is sent after a back press, before burst information exists, or once already
   * sent.
   */
  private void sendBurstViewIntent(int delayMillis, boolean force)
  {
    synchronized (this.reviewerLock)
    {
      if ((!this.backPressed) && ((this.pendingShutterOpen) || (force)) && (!this.reviewerShown.booleanValue()) && (this.imageSaver != null) && (this.imageSaver.getBurstInformation() != null))
      {
        Log.v("CameraApp", "timeshift, sendBurstViewIntent start");
        Bundle burstInfo = (Bundle)this.imageSaver.getBurstInformation().clone();
        // A missing or non-numeric ImageCount makes parseInt throw NumberFormatException here.
        int imageCount = Integer.parseInt(burstInfo.getString("ImageCount"));
        // Example: with minBurstCount 16 and ImageCount "9", the clone is sent with "16" while the
        // log still shows 9. The saver's own bundle is unchanged because only the clone is edited.
        if (imageCount < this.minBurstCount)
          burstInfo.putString("ImageCount", String.valueOf(this.minBurstCount));
        Log.v("CameraApp", "timeshift, sendBurstViewIntent count=" + imageCount);
        // The bundle goes to the controller with message 59 after delayMillis; reviewerShown is
        // set when the message is queued, not when it is delivered.
        Message message = Utility.obtainMessage(burstInfo, 0, 0, 59);
        ControllerMessages.sendMessageDelayed(this.mController, message, delayMillis);
        this.reviewerShown = Boolean.valueOf(true);
      }
      return;
    }
  }

  /**
   * Synchronized on the view itself, not on reviewerLock; it needs a controller and a bundle that
   * carries an image count.
   */
  protected final synchronized void onBurstInfoUpdate(Bundle burstInfo)
  {
    if ((this.mController != null) && (burstInfo != null) && (burstInfo.getString("ImageCount") != null))
      this.hasBurstInfo = true;
  }

  protected final void onBurstInterrupted()
  {
    if ((this.cam != null) && (this.cam.isBurstCapturing()))
      ((CamTimeShift)this.cam).setBurstInterrupted();
    // While events can't be handled the texture is released now; releasePreviewTexture still
    // returns early if the camera is capturing.
    if (!canHandleEvents())
      releasePreviewTexture();
    // Forces the review out at once, still subject to the back-press, already-shown and
    // burst-information checks.
    sendBurstViewIntent(0, true);
  }

  @Override
  protected final void checkBurstInterrupt()
  {
    // When the current count already qualifies for saving, the running burst is told to stop
    // before the base check runs; imageSaver must be non-null here.
    if ((shouldSaveBurst(this.imageSaver.getBurstImageCount())) && (this.cam != null))
      ((CamTimeShift)this.cam).setBurstInterrupted();
    super.checkBurstInterrupt();
  }

  /**
   * Per-image progress is ignored in this mode.
   */
  @Override
  protected final void onBurstProgress(int numOfImage)
  {
  }

  @Override
  protected final boolean shouldSaveBurst(int cnt)
  {
    synchronized (this.reviewerLock)
    {
      boolean save;
      // After a back press with no review yet, any count is saved. Otherwise counts below
      // minBurstCount are never saved, and larger ones go to the base rule. Example: with
      // minBurstCount 16 and no back press, count 10 gives false and count 20 defers to the base.
      if ((this.backPressed) && (!this.reviewerShown.booleanValue()))
        save = true;
      else if (cnt < this.minBurstCount)
        save = false;
      else
        save = super.shouldSaveBurst(cnt);
      return save;
    }
  }

  @Override
  protected final boolean shouldSaveCapture(int cnt, boolean allFinished)
  {
    synchronized (this.reviewerLock)
    {
      // Same rule as shouldSaveBurst; allFinished reaches the base only for counts of at least
      // minBurstCount.
      boolean save;
      if ((this.backPressed) && (!this.reviewerShown.booleanValue()))
        save = true;
      else if (cnt < this.minBurstCount)
        save = false;
      else
        save = super.shouldSaveCapture(cnt, allFinished);
      return save;
    }
  }

  @Override
  protected final void releasePreviewTexture()
  {
    // The texture stays while a single or burst capture runs, and also when the review was sent
    // but the view hasn't been dispatched yet; in all other cases the base release runs.
    if ((this.cam != null) && ((this.cam.isCapturing()) || (this.cam.isBurstCapturing())))
    {
      Log.v("CameraApp", "timeshift, releaseCameraScreenNail do nothing");
      return;
    }
    if ((!this.dispatched) && (this.reviewerShown.booleanValue()))
    {
      Log.v("CameraApp", "timeshift, releaseCameraScreenNail do nothing while not yet stop preview");
      return;
    }
    super.releasePreviewTexture();
  }

  @Override
  protected final boolean consumeClick()
  {
    // A click the base consumes ends the wait for the burst to stop; an unconsumed click leaves
    // the flag as it is.
    boolean consumed = super.consumeClick();
    if (consumed)
    {
      Log.d("CameraApp", "Skip other click event in TimeShift mode.   mIsWaitForStopBurst = " + this.mIsWaitForStopBurst);
      this.mIsWaitForStopBurst = false;
    }
    return consumed;
  }

  @Override
  protected final boolean handleBurstCallback(byte[] jpegData, int[] rgbData, CamBase bursted, int cnt, boolean allBurstFinished)
  {
    boolean result = false;
    // Until burst information exists, each frame goes to the base handler and is followed by a
    // non-forced review attempt; after that, frames are dropped and false is returned.
    if (!this.hasBurstInfo)
    {
      result = super.handleBurstCallback(jpegData, rgbData, bursted, cnt, allBurstFinished);
      sendBurstViewIntent(0, false);
    }
    return result;
  }

  @Override
  protected final int getPreviewType()
  {
    return 0;
  }

  @Override
  protected final String buildImagePath(String burstFolder, int cnt)
  {
    // File names are built from the current wall-clock time and the frame count cnt inside
    // burstFolder.
    return Utility.buildDateFileName(this.activity, burstFolder, this.mModel, System.currentTimeMillis(), cnt);
  }

  @Override
  protected final void startCapture()
  {
    // Without a ready frame the request is only recorded; TimeShiftFrameReadyRunnable clears
    // captureWaiting and calls startCapture again.
    if (!this.frameReady)
    {
      Log.v("CameraApp", "timeshift, start capture wait for frame ready");
      this.captureWaiting = true;
      return;
    }
    // Per-capture state is reset first, so the review and save checks start fresh for this burst.
    this.reviewerShown = Boolean.valueOf(false);
    this.hasBurstInfo = false;
    this.backPressed = false;
    this.mIsWaitForStopBurst = false;
    boolean burstOn;
    if ((this.mModel != null) && (this.mModel.getBurst() != Burst.BURST_OFF))
      burstOn = true;
    else
      burstOn = false;
    // The review may go out as soon as burst information exists, unless a shutter animation will
    // run first with burst off; then onShutterAnimationEnd allows it. Example: model present,
    // animation on and burst off gives false.
    this.pendingShutterOpen = (this.mModel == null) || (!this.mModel.isShutterAnimationOn()) || (burstOn);
    // With burst storage full, message 88 goes to the controller and the shutter button is
    // re-enabled and shown as not capturing instead of starting.
    if (Utility.isBurstStorageFull(this.mModel))
    {
      ControllerMessages.sendEmptyMessage(this.mController, 88);
      if (this.shutterButton != null)
      {
        this.shutterButton.setEnabled(true);
        this.shutterButton.setCapturing(false);
      }
    }
    else
      super.startCapture();
  }

  @Override
  protected final void onPreviewReady()
  {
    // Without the frame-ready wait, the frame counts as ready at once and the base handling runs
    // now. With the wait, frameReady stays false and the base handling runs later from
    // TimeShiftFrameReadyRunnable.
    if (!CameraCustomizeFeature.isTimeShiftWaitFrameReady())
    {
      this.frameReady = true;
      super.onPreviewReady();
      return;
    }
    this.frameReady = false;
  }

  private void removeFrameReadyCallback()
  {
    this.frameReadyHandler.removeCallbacks(this.frameReadyRunnable);
  }

  @Override
  public final void handleMessage(Message msg)
  {
    // While events can't be handled every message is dropped, the base handling included.
    if (canHandleEvents())
    {
      switch (msg.what)
      {
      case 0:
        // Message 0 arms the frame-ready delay. Any earlier post is removed first so only one is
        // pending, and the delay is the duration times 1000 ms; for example, 2 posts after 2000
        // ms.
        if (CameraCustomizeFeature.isTimeShiftWaitFrameReady())
        {
          Log.v("CameraApp", "timeshift, waitForTimeShiftFrameReady");
          removeFrameReadyCallback();
          this.frameReadyHandler.postDelayed(this.frameReadyRunnable, CameraCustomizeFeature.getTimeShiftDuration() * 1000);
        }
        break;
      case 39:
      {
        Log.v("CameraApp", "timeshift, onMessage MSG_BURST_INTERRUPTED");
        CamBase camBase = this.cam;
        // If the view has no camera, a CamTimeShift carried in the message is used instead.
        if ((camBase == null) && (msg != null) && (msg.obj != null) && ((msg.obj instanceof CamTimeShift)))
          camBase = (CamBase)msg.obj;
        // Only a burst still capturing is stopped, checked and released; this case returns without
        // calling the base handler.
        if ((camBase != null) && (camBase.isBurstCapturing()))
        {
          ((CamTimeShift)camBase).setBurstInterrupted();
          checkBurstInterrupt();
          releasePreviewTexture();
        }
        return;
      }
      case 76:
        Log.v("CameraApp", "timeshift, MSG_CAMERA_RELEASE_DONE, releaseCameraScreenNail");
        // Message 76 calls the base release directly, skipping this view's capture and dispatch
        // checks, then goes on to the base handler.
        super.releasePreviewTexture();
        break;
      default:
        break;
      }
      super.handleMessage(msg);
    }
  }

  @Override
  public final void resetStorageTarget()
  {
    // Sends the current burst bundle to the controller at once with message 3; imageSaver must be
    // non-null.
    Message message = Utility.obtainMessage(this.imageSaver.getBurstInformation(), 0, 0, 3);
    ControllerMessages.sendMessage(this.mController, message);
  }

  // Runs the base class's preview-ready handling, bypassing this view's frame-ready wait.
  void superOnPreviewReady()
  {
    super.onPreviewReady();
  }
}
