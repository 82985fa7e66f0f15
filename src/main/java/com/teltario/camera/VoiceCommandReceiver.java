/*
 * Handles voice-agent broadcasts that carry an integer command, checks it against the
 * InformCommand ordinals, and then either launches CameraApp, schedules a capture broadcast, or
 * saves an on/off value in the private file "enable". notifyVoiceAgentCameraStatus sends camera
 * status back to the agent as a Status ordinal and tracks a static flag for the last open or close
 * sent. getVoiceAgentCameraEnableness reads the saved value and then deletes the file, so each
 * value written by recordUpdate can be read once.
 */
package com.teltario.camera;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

public class VoiceCommandReceiver extends BroadcastReceiver {

    public static String VOICE_COMMAND_CAPTURE_INTENT_ACTION = "com.teltario.camera.CAMERA_COMMAND";
    public static String VOICE_COMMAND_CAPTURE_FLAGS = "voice.command.capture";

    public static String VOICE_COMMAND_EXTRA_COMMAND_KEY = "command";

    /**
     * The integer "command" extra is read as an ordinal of this enum, so reordering or inserting
     * constants changes which number means which command.
     */
    enum InformCommand {
        NONE,
        LAUNCH_CAMERA,
        PHOTO_SHOOT,
        VG_ENABLE_CAMERA,
        VG_DISABLE_CAMERA
    }

    /**
     * Ordinals of these constants go to the voice agent as the command extra, so their order is
     * part of what the receiver sees.
     */
    public enum Status {
        NONE,
        CAMERA_OPEN,
        CAMERA_CLOSE,
        CAMERA_ENABLE_VG,
        CAMERA_DISABLE_VG
    }

    /**
     * Set by notifyVoiceAgentCameraStatus: true after CAMERA_OPEN or CAMERA_ENABLE_VG, false after
     * CAMERA_CLOSE or CAMERA_DISABLE_VG.
     */
    private static boolean isNotifyVoiceAgentCameraClose = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        final Context con = context;
        // A missing extra gives 0, which is NONE and falls to the default branch that logs an
        // unused command.
        final int command = intent.getIntExtra(VOICE_COMMAND_EXTRA_COMMAND_KEY, 0);

        // This range check is what keeps the values()[command] lookup below from throwing, e.g.
        // command 5 with five constants is rejected here.
        if (command < 0 || command >= VoiceCommandReceiver.InformCommand.values().length) {
            Log.e("CameraApp", "voice command receiver error command=" + command);
            return;
        }

        // Commands on any other action pass validation but do nothing.
        if (action.equalsIgnoreCase("com.teltario.voiceagent.VOICEAGENT_TO_CAMERA")) {

            boolean camerStarted = false;

            try {
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                // Only the top task is asked for; the camera counts as started when that task's
                // top activity class name contains "CameraApp".
                List<ActivityManager.RunningTaskInfo> run = am.getRunningTasks(1);

                for (final ActivityManager.RunningTaskInfo info : run) {
                    if (info != null) {
                        camerStarted = info.topActivity.getClassName().contains("CameraApp");
                        Log.v("CameraApp", " info.topActivity.getClassName()");
                    }
                }
            } catch (Exception e) {
                // Any failure while checking tasks drops the whole command, including the VG file
                // updates.
                Log.e("CameraApp", "voice command receiver error command=" + command, e);
                return;
            }

            switch (VoiceCommandReceiver.InformCommand.values()[command]) {

                case LAUNCH_CAMERA:

                    if (!camerStarted) {
                        final Intent i = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
                        i.setClassName("com.teltario.camera", "com.teltario.camera.CameraApp");
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(i);
                    }

                    break;

                case PHOTO_SHOOT:
                    Log.v("CameraApp", "onReceive, PHOTO_SHOOT");

                    if (!camerStarted) {

                        Log.v("CameraApp", "onReceive, photo shoot to open camera");

                        final Intent i = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
                        i.setClassName("com.teltario.camera", "com.teltario.camera.CameraApp");
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(i);
                    }

                    // The Handler is bound to the thread running onReceive, and the Runnable uses
                    // the captured con because context is not final.
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The capture broadcast carries VOICE_COMMAND_CAPTURE_FLAGS set to
                            // true.
                            Intent captureIntent = new Intent(VOICE_COMMAND_CAPTURE_INTENT_ACTION);
                            captureIntent.putExtra(VOICE_COMMAND_CAPTURE_FLAGS, true);
                            con.sendBroadcast(captureIntent);
                        }
                    }, (camerStarted ? 50 : 3000));
                    break;

                case VG_ENABLE_CAMERA:
                    // VG commands only persist 1 or 0 to the "enable" file; nothing is broadcast
                    // here.
                    recordUpdate(context, true);
                    break;

                case VG_DISABLE_CAMERA:
                    recordUpdate(context, false);
                    break;

                default:
                    Log.e("CameraApp", "voice command receiver unused command=" + command);
                    break;
            }
        }
    }

    public static void notifyVoiceAgentCameraStatus(Context context, Status status) {
        Log.v("CameraApp", "notifyVoiceAgentCameraStatus,status = " + status.toString());
        if (context == null) {
            Log.e("CameraApp", "notifyVoiceAgentCameraStatus,context = null");
        } else {
            // NONE sends nothing and leaves the close flag unchanged.
            if (status != Status.NONE) {
                Intent intent = new Intent("com.teltario.voiceagent.CAMERA_TO_VOICEAGENT");
                intent.putExtra(VOICE_COMMAND_EXTRA_COMMAND_KEY, status.ordinal());
                context.sendBroadcast(intent);

                if (status == Status.CAMERA_ENABLE_VG || status == Status.CAMERA_OPEN) {
                    isNotifyVoiceAgentCameraClose = true;
                } else if (status == Status.CAMERA_DISABLE_VG || status == Status.CAMERA_CLOSE) {
                    isNotifyVoiceAgentCameraClose = false;
                }
            }
        }
    }

    public static boolean isNotifyVoiceAgentCameraClose() {
        return isNotifyVoiceAgentCameraClose;
    }

    /**
     * Returns true only when a value was read; enable[0] is set to -1 first, so a failed read
     * leaves -1, while a null or empty array returns false with nothing written.
     */
    public static boolean getVoiceAgentCameraEnableness(Context context, int[] enable) {

        if (enable != null && enable.length > 0) {
            long time = System.currentTimeMillis();
            enable[0] = -1;
            ObjectInputStream input = null;
            FileInputStream in = null;

            try {
                in = context.openFileInput("enable");
                input = new ObjectInputStream(in);
            } catch (Exception e) {
                try { if (in != null) in.close(); } catch (Exception ignored) { }
                Log.e("CameraApp", "getVoiceAgentCameraEnableness, error open file\n");
                return false;
            }
            try {
                // The int is 1 or 0 as written by recordUpdate, read through ObjectInputStream
                // because the writer added an object-stream header.
                enable[0] = input.readInt();
                input.close();

                // Delete update file.
                deleteUpdate(context);
            } catch (Exception e) {
                try { input.close(); } catch (Exception ignored) { }
                Log.e("CameraApp", "getVoiceAgentCameraEnableness, error open file\n");
                return false;
            }

            Log.v("CameraApp", "getVoiceAgentCameraEnableness, enable=" + enable[0] + " time=" + (System.currentTimeMillis() - time));

            return true;
        }
        return false;
    }

    /**
     * Overwrites "enable" in app-private storage; failures are only logged, so the caller is never
     * told whether the value was saved.
     */
    private static void recordUpdate(Context context, boolean onOff) {
        long time = System.currentTimeMillis();

        ObjectOutputStream output = null;
        FileOutputStream out = null;

        try {
            out = context.openFileOutput("enable", Context.MODE_PRIVATE);
            // If opening fails, output stays null and the write block below is skipped.
            output = new ObjectOutputStream(out);
        } catch (Exception e) {
            try { if (out != null) out.close(); } catch (Exception ignored) { }
            Log.e("CameraApp", "recordUpdate, error create update file\n");
        }

        try {
            if (output != null) {
                output.writeInt(onOff ? 1 : 0);
                output.flush();
                output.close();
            }
        } catch (Exception e) {
            try { output.close(); } catch (Exception ignored) { }
            Log.e("CameraApp", "recordUpdate, error create update file\n");
        }

        Log.v("CameraApp", "recordUpdate, enable=" + onOff + " time=" + (System.currentTimeMillis() - time));

    }

    private static void deleteUpdate(Context context) {
        long time = System.currentTimeMillis();

        // Resolves the same private file name that openFileInput and openFileOutput use; the
        // result of delete is ignored.
        File enalbeFile = context.getFileStreamPath("enable");
        if (enalbeFile != null && enalbeFile.exists()) {
            enalbeFile.delete();
            Log.v("CameraApp", "deleteUpdate =" + (System.currentTimeMillis() - time));
        }
    }


}  // end of VoiceCommandReceiver class
