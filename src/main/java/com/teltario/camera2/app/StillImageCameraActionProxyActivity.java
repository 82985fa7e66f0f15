/*
 * Takes a still-image camera request, optionally logs its voice-interaction state and the intent,
 * then sends the same intent on to CameraActivity in a new task and closes itself.
 */
package com.teltario.camera2.app;

import android.content.Intent;
import android.os.Bundle;

import common.camera.core.util.CameraLog;
import common.camera.core.util.CameraUtil;

public class StillImageCameraActionProxyActivity extends BaseCameraActivity {
    /**
     * Computed once when the class loads, so a later change to the debug-logging setting has no
     * effect until the process restarts.
     */
    private static final boolean DEBUG = CameraUtil.isDebugBuild() || CameraUtil.isDebugLoggingEnabled();

    @Override
    protected void onCreateTasks(Bundle savedInstanceState) {
        super.onCreateTasks(savedInstanceState);

        Intent i = this.getIntent();

        if (DEBUG) {
            CameraLog.i("StillImageCameraActionProxyActivity", "onCreateTasks: isVoiceInteraction()=" + this.isVoiceInteraction());
            CameraLog.i("StillImageCameraActionProxyActivity", "onCreateTasks: isVoiceInteractionRoot()=" + this.isVoiceInteractionRoot());
            CameraLog.i("StillImageCameraActionProxyActivity", "onCreateTasks: isLocalVoiceInteractionSupported()=" + this.isLocalVoiceInteractionSupported());

            CameraLog.v("StillImageCameraActionProxyActivity", "onCreateTasks: dumping intent");
            CameraUtil.dumpIntent(this.getIntent());
        }

        // Forward the original intent to the real camera activity in a new task
        i.setClassName(this.getPackageName(), CameraActivity.class.getName());
        // setFlags replaces any flags the caller set, leaving only FLAG_ACTIVITY_NEW_TASK.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Carries the proxy's own voice-interaction-root status into the forwarded intent as a
        // boolean extra.
        i.putExtra("com.teltario.camera.VOICE_INTERACTION_ROOT_VIA_PROXY", this.isVoiceInteractionRoot());

        this.startActivity(i);
        // Finishing right after the start leaves no proxy screen in the back stack.
        this.finish();
    }
}
