/*
 * Burst environment that also exposes the GL root used for rendering.
 */
package com.teltario.camera.burst;

public abstract interface BurstGLHost
  extends BurstEnvironment
{
  public abstract com.android.gallery3d.ui.GLRoot getGLRoot();
}
