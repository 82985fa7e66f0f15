package com.teltario.camera.cambase;

/**
 * Decode transforms queued through addDecodeRotation. MyPostPictureCallback adds Rotate90 and
 * Mirror.
 */
public enum CamStill$PostViewRotation
{
  Rotate90,
  Mirror,
  Flip
}
