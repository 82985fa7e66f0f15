package com.teltario.camera.cambase;

/**
 * Target sizes for post-view decoding: a review image or a thumbnail.
 */
public enum CamStill$PostViewDecodeSize
{
  Review,
  Thumbnail
}
