/*
 * Tracks how many times in a row the camera could not be opened, keeping the count in the private
 * camera_not_found preferences file. handleCameraNotFound builds a short-lived instance whose
 * constructor increments and commits the count. It then picks a toast message from the new count,
 * finishes the activity either directly or by sending message 2 through ControllerMessages, and
 * drops its references. clearNotFoundRecord wipes the stored count and deletes the preferences
 * file.
 */
package com.teltario.camera.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.ControllerMessages;
import com.teltario.camera.R;

import java.io.File;

public final class CameraNotFoundUtil {
    public static enum TRY_TIME {
        TIME_1st,
        TIME_2nd, 
        TIME_enormous 
    }
    
    private CameraAppController mController = null;
    SharedPreferences sharedPrefs = null;
    /**
     * -1 means not yet loaded, so getNotFoundCount falls back to the stored value; after
     * construction the field holds the count including this failure.
     */
    private int cachedNotFoundCount = -1;

    private CameraNotFoundUtil(CameraAppController controller, boolean setprefs) {
        mController = controller;

        if(mController != null && setprefs && mController.getActivity() != null) {
            sharedPrefs = mController.getActivity().getSharedPreferences("camera_not_found", Context.MODE_PRIVATE);
            
            // The read happens while the cache is still -1, so the stored value is used; a stored
            // 2 becomes 3 here and is written back.
            cachedNotFoundCount = getNotFoundCount(sharedPrefs) + 1;  
            
            SharedPreferences.Editor editor = sharedPrefs.edit();
            int count = cachedNotFoundCount;
            if (editor != null) {
                editor.putInt("NotFoundCount", count);
                editor.commit();//using commit to save file immediately 
            }
        }
    }
    private CameraNotFoundUtil(CameraAppController controller) {
        this(controller, false);
    }
    
    /**
     * get last notfound count
     * @param sharedPrefs Shared Preference
     */
    private int getNotFoundCount(SharedPreferences sharedPrefs) {
        int count = 0;
        // A cached value takes priority over the file, so calls made after construction see the
        // incremented count.
        if (cachedNotFoundCount >= 0) {
            count = cachedNotFoundCount;
        } else if (sharedPrefs != null) {
            count = sharedPrefs.getInt("NotFoundCount", 0);
        }
        return count;
    }
    /**
     * Records the try time, and prompts camera error depending on the count.
     * 
     * @param controller
     * @param byMessage
     */
    public static void handleCameraNotFound(CameraAppController controller, boolean byMessage) {
        Log.v("CameraApp", "handleCameraNotFound byMessage=" + byMessage);
        if (controller == null) {
            Log.v("CameraApp", "handleCameraNotFound invalid controller, FAILED closing");
        } else {
            CameraNotFoundUtil instancex = new CameraNotFoundUtil(controller, true);
            TRY_TIME trytime = TRY_TIME.TIME_1st;
            // Without preferences (no activity, or setprefs false), the first-try message is used.
            if(instancex.sharedPrefs != null) {           
                int count = instancex.getNotFoundCount(instancex.sharedPrefs);
                // Counts map as follows: 1 gives TIME_1st, 2 gives TIME_2nd, and 3 or more gives
                // TIME_enormous; the second and later failures all show the retry message.
                switch (count) {
                case 2:
                    trytime = TRY_TIME.TIME_2nd;
                    break;
                default:
                    if(count > 2) {
                        trytime = TRY_TIME.TIME_enormous;
                    }
                    break;
                }
            }
            
            /* show different message based on last try count */
            switch (trytime) {
            case TIME_2nd:
            case TIME_enormous:
                Toast.makeText(controller.getActivity(), R.string.error_retry, Toast.LENGTH_LONG).show();
                break;
            case TIME_1st:
            default:
                Toast.makeText(controller.getActivity(), R.string.error_not_found, Toast.LENGTH_LONG).show();
                break;
            }
            
            /* finish the activity, by message or directly */
            if (byMessage) {
                ControllerMessages.sendEmptyMessage(controller, 2);
            } else {
                controller.getActivity().finish();
            }
            
            instancex.onDispatch();
        }
    }
    
    /**
     * To clear not found record.
     * @param controller
     */
    public static void clearNotFoundRecord(CameraAppController controller) {
        if (controller == null) {
            // Unlike handleCameraNotFound, which only logs, this rejects a null controller with an
            // exception.
            throw new IllegalArgumentException();
        }

        CameraNotFoundUtil instancex = new CameraNotFoundUtil(controller);
        if (instancex.mController != null) {
            // Clearing and committing empties the stored data; the XML file is then deleted from
            // the shared_prefs directory beside the app's files directory.
            instancex.mController.getActivity().getSharedPreferences("camera_not_found", Context.MODE_PRIVATE).edit().clear().commit();
            String packagePath = instancex.mController.getActivity().getFilesDir().getParent();
            packagePath = packagePath + "/shared_prefs/camera_not_found.xml";
            File file = new File(packagePath);
            file.delete();
        }
        
        instancex.onDispatch();
    }
    private void onDispatch() {
        sharedPrefs = null;
        mController = null;
    }
}
