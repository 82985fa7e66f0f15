/*
 * Mutable holder pairing a width and a height.
 */
package com.teltario.camera.burst;

public final class BurstDimensions
{
    public int width;
  public int height;
}
