/*
 * Reacts to a storage broadcast on the owning controller. It marks the shutter busy and rechecks
 * storage. When the card is ready and no capture intent is active, it posts one message. Otherwise
 * it tidies the view and, if saving targets the micro card, stops or resets capture and switches
 * saving to device storage. Both paths end by refreshing storage info and resetting the
 * settings-menu scroll state.
 */
package com.teltario.camera;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.util.Log;

import com.teltario.camera.component.SettingListMenuLayout;
import com.teltario.camera.config.CameraMode;
import com.teltario.camera.config.SaveTo;
import com.teltario.camera.util.Utility;
import com.teltario.camera.view.CameraTimeShiftView;
import com.teltario.camera.view.CameraVideoView;
import com.teltario.camera.view.DefocusView;

final class StorageMountReceiver extends BroadcastReceiver
{
  final CameraAppController owner;

  StorageMountReceiver(CameraAppController owner)
  {
    this.owner = owner;
  }

  @Override
  public final void onReceive(Context context, Intent intent)
  {
    Log.v("CameraApp", "storage mount/unmount" + this.owner.mRandomId);
    // Set before checkStorage and the messages below; nothing in this method clears it.
    this.owner.mShutterBusy = true;
    this.owner.checkStorage();
    // The else branch also runs when the card is ready but a still or video capture intent is
    // active, so the micro-card fallback can apply then too.
    if ((this.owner.mModel.isSdCardReady(context)) && (!this.owner.mModel.isStillCaptureIntent()) && (!this.owner.mModel.isVideoCaptureIntent()))
    {
      Message message = Utility.obtainMessage(null, 3000, 0, 69);
      ControllerMessages.sendMessage(this.owner, message);
    }
    else
    {
      // The focus selection is cleared only while that particular dialog is showing.
      if ((this.owner.mCameraView != null) && (this.owner.mCameraView.getDialogId() == 2131231546))
        this.owner.mCameraView.clearFocusSelection();
      // The card was removed while saving to it: stop capturing and fall back to device storage
      if (CameraModel.getSaveTo() == SaveTo.SAVETO_MICRO_CARD)
      {
        // Only a capturing CameraVideoView in video mode is force-stopped.
        if ((this.owner.mCameraView != null) && (this.owner.mCameraView.isCapturing()) && (CameraModel.getCameraMode() == CameraMode.CAM_VIDEO) && ((this.owner.mCameraView instanceof CameraVideoView)))
          ((CameraVideoView)this.owner.mCameraView).forceStopCapture();
        // In still mode, only time-shift and defocus views reset their storage target.
        if ((this.owner.mCameraView != null) && (CameraModel.getCameraMode() == CameraMode.CAM_STILL))
        {
          if ((this.owner.mCameraView instanceof CameraTimeShiftView))
            this.owner.mCameraView.resetStorageTarget();
          if ((this.owner.mCameraView instanceof DefocusView))
            this.owner.mCameraView.resetStorageTarget();
        }
        // Both controller messages are posted before the view's save target is switched.
        ControllerMessages.sendEmptyMessage(this.owner, 7);
        Message message = Utility.obtainMessage(null, CameraAppController.sResourceIdC, 0, 60);
        ControllerMessages.sendMessage(this.owner, message);
        if (this.owner.mCameraView != null)
          this.owner.mCameraView.changeSaveTo(SaveTo.SAVETO_DEVICE_SDCARD);
      }
    }
    // Runs on both paths, after any save-target change above.
    if (this.owner.mCameraView != null)
      this.owner.mCameraView.refreshStorageInfo();
    SettingListMenuLayout.resetScrollState();
  }
}
