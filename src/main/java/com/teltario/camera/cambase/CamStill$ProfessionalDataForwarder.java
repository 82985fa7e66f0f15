package com.teltario.camera.cambase;

import com.teltario.camera.extensions.AsusCameraExtension$ProfessionalData;
import com.teltario.camera.extensions.AsusCameraExtension$ProfessionalDataListener;

class CamStill$ProfessionalDataForwarder
  implements AsusCameraExtension$ProfessionalDataListener
{
  final CamStill camStill;

  CamStill$ProfessionalDataForwarder(CamStill camStill)
  {
    this.camStill = camStill;
  }

  @Override
  public void onDataReady(AsusCameraExtension$ProfessionalData professionalData)
  {
    // Null data is dropped. mCamExtensionListener is not null-checked, so it must be set before
    // queries start.
    if (professionalData == null)
      return;
    this.camStill.mCamExtensionListener.onProfessionalData(professionalData);
  }
}
