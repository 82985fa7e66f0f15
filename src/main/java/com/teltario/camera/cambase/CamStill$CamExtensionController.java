package com.teltario.camera.cambase;

/**
 * Every operation here is a no-op while mCameraDevice is null.
 */
class CamStill$CamExtensionController
  implements CamBase$CamExtensionController
{
  final CamStill camStill;

  CamStill$CamExtensionController(CamStill camStill)
  {
    this.camStill = camStill;
  }

  @Override
  public void initAsusCameraExtension()
  {
    if (this.camStill.mCameraDevice == null)
      return;
    this.camStill.mCameraDevice.initAsusCameraExt();
  }

  @Override
  public void startQueryCaptureFrameStatus()
  {
    if (this.camStill.mCameraDevice == null)
      return;
    // The listener is attached before querying starts and detached only after querying stops, so
    // results never arrive without a listener.
    this.camStill.mCameraDevice.setCaptureFrameDataListener(this.camStill.mCaptureFrameDataListener);
    this.camStill.mCameraDevice.startQueryCaptureFrameStatus();
  }

  @Override
  public void stopQueryCaptureFrameStatus()
  {
    if (this.camStill.mCameraDevice == null)
      return;
    this.camStill.mCameraDevice.stopQueryCaptureFrameStatus();
    this.camStill.mCameraDevice.setCaptureFrameDataListener(null);
  }

  @Override
  public void startQueryProfessionData()
  {
    if (this.camStill.mCameraDevice == null)
      return;
    this.camStill.mCameraDevice.setProfessionalDataListener(this.camStill.mProfessionalDataListener);
    // Professional-data querying starts with the argument 500, after its listener is attached.
    this.camStill.mCameraDevice.startQueryProfessionalData(500);
  }

  @Override
  public void stopQueryProfessionData()
  {
    if (this.camStill.mCameraDevice == null)
      return;
    this.camStill.mCameraDevice.stopQueryProfessionalData();
    this.camStill.mCameraDevice.setProfessionalDataListener(null);
  }
}
