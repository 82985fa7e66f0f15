/*
 * Holds four integer edges together with the controller that owns them.
 */
package com.teltario.camera;

final class Bounds
{
  int left;
  int right;
  int top;
  int bottom;
  final CameraAppController owner;

  Bounds(CameraAppController owner)
  {
    this.owner = owner;
  }
}
