package com.teltario.camera.cambase;

import android.hardware.Camera;
import android.os.Message;
import android.util.Log;

import com.teltario.camera.CameraModel;
import com.teltario.camera.ControllerMessages;
import com.teltario.camera.util.Utility;

class CamStill$FaceDetectionForwarder
  implements Camera.FaceDetectionListener
{
  final CamStill camStill;

  CamStill$FaceDetectionForwarder(CamStill camStill)
  {
    this.camStill = camStill;
  }

  @Override
  public void onFaceDetection(Camera.Face[] faces, Camera camera)
  {
    // This block only logs. Null or empty face arrays skip it but are still forwarded below.
    if ((faces != null) && (faces.length > 0))
    {
      for (Camera.Face face : faces)
      {
        int id = face.id;
        String rect = face.rect.toShortString();
        Log.v("CameraApp", "still, onFaceDetection face id=" + id + " " + rect + " cameraId=" + CameraModel.getCameraId());
      }
    }
    if (this.camStill.mController == null)
      return;
    // The faces array is sent to the controller as message 508, even when it is null or empty.
    Message message = Utility.obtainMessage(faces, 0, 0, 508);
    ControllerMessages.sendMessage(this.camStill.mController, message);
  }
}
