/*
 * Abstract base for test services, mirroring service lifecycle callbacks (bind, start command,
 * destroy) plus starting and stopping a test on a camera controller; subclasses share mContext,
 * which starts null.
 */
package com.teltario.camera.util.test;

import android.content.Context;
import android.content.Intent;

import com.teltario.camera.CameraAppController;

public abstract class BaseServices {
   protected Context mContext = null;

   public abstract boolean onBind(Context context, Intent intent);

   public abstract void onDestroy();

   public abstract int onStartCommand(Intent intent, int flags, int startId);

   public abstract void starTest(CameraAppController controller);

   public abstract void stopTest();
}
