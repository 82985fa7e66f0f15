/*
 * Reacts to a broadcast naming the most recent hardware key. When the physical shutter feature is
 * supported and the extra reads "up" with no press pending, it sets the controller's
 * shutterKeyPressed flag, sends a message through ControllerMessages, and posts ResetKeyRunnable
 * to clear the flag later.
 */
package com.teltario.camera;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.teltario.camera.feature.CameraCustomizeFeature;
import com.teltario.camera.util.Utility;

final class HardwareKeyReceiver extends BroadcastReceiver{

    final CameraAppController controller;
    
    HardwareKeyReceiver(CameraAppController controller){
        super();
        this.controller = controller;
    }
    
    @Override
    public final void onReceive(Context context, Intent intent) {
        if(CameraCustomizeFeature.isSupportPhysicalShuuter() && intent != null){
            String s = intent.getStringExtra("hardware:recentkey");
            // A missing extra, any other value, or an already set flag makes the broadcast do
            // nothing.
            if(s != null && s.equals("up") && !controller.shutterKeyPressed){
                controller.shutterKeyPressed = true;
                Message message = Utility.obtainMessage(null, CameraAppController.sResourceIdE, 0, 60);
                ControllerMessages.sendMessage(controller, message);
                // ignore further shutter key events for five seconds
                new Handler().postDelayed(new ResetKeyRunnable(this), 5000L);
            }
        }
    }
}
