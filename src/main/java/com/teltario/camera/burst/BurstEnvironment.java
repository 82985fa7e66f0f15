/*
 * Contract for whatever supplies the Android context and the job thread pool to burst components.
 */
package com.teltario.camera.burst;

import android.content.Context;

public abstract interface BurstEnvironment
{
  public abstract Context getContext();
  
  public abstract com.android.gallery3d.util.ThreadPool getJobPool();
}
