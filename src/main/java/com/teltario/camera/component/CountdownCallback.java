/*
 * Events a slide countdown button reports: handle moves and release, layout, and countdown start,
 * interruption and finish.
 */
package com.teltario.camera.component;

public abstract interface CountdownCallback
{
  public abstract void onPositionChanged(long elapsedMillis, float x, float y, boolean released);

  public abstract void onLayoutChanged(boolean changed, int left, int top, int right, int bottom);

  public abstract void onFinish();

  public abstract void onInterrupt();

  public abstract void onStart();
}
