/*
 * Builds a rotated toast that shows a total time as hh:mm:ss and a frame index, inflated into the
 * activity's main layout. A static flag tracks whether the toast is on screen: show sets it,
 * fadeOut and close clear it, and isShowing reads it.
 */
package com.teltario.camera.component;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.R;
import com.teltario.camera.util.Utility;

public final class ElapsedTimeDialog extends ToastView {
    /**
     * Static, so shared by all instances; whichever instance was shown or closed last decides the
     * value.
     */
    static boolean sShowing = false;
    long count = 0;
    String timeText = "";
    
    public ElapsedTimeDialog(final long totalSeconds,  long currentFrameIndex, Activity activity, int screenOrientation) {
        super(null, "", screenOrientation);
        
        count = currentFrameIndex;
        
        // Example: 3725 seconds gives hour 1, min (3725 - 3600) / 60 = 2 and sec 5, which prints
        // as "01:02:05". Hours above 99 print with more digits.
        int hour = (int) (totalSeconds / 3600);
        int min = (int) ((totalSeconds - hour * 3600) / 60);
        int sec = (int) (totalSeconds % 60);

        timeText = String.format("%02d:%02d:%02d", hour, min, sec);
        
		// Tablet layouts use 0 or 180 degrees and other layouts use 90 or 270; reversed portrait
		// adds 180 in both cases.
		if (Utility.isTabletLayout(activity)) {
			rotation = !CameraAppController.isReversedPortrait() ? 0 : 180;
		} else {
			rotation = !CameraAppController.isReversedPortrait() ? 90 : 270;
		}
        
        container = Utility.findMainLayoutSafe(activity);
        if (container != null) {
            // Inflating with the container as root attaches the layout and returns the container,
            // so findViewById searches the whole container.
            View layout = activity.getLayoutInflater().inflate(R.layout.camera_mode_vsdirectormode_toast, container);
            if(layout != null){
                this.toastLayout = (RotateLayout) layout.findViewById(R.id.vsdirectormode_toast_root);

                TextView timeView = (TextView) toastLayout.findViewById(R.id.vsdirectormode_toast_time);
                timeView.setText(timeText);
                
                TextView frameView = (TextView) toastLayout.findViewById(R.id.vsdirectormode_toast_frame);
                frameView.setText(String.format("%d", count));
                messageResId = R.string.menu_vsdirector_timecode;
            }
        }
        
        // initViews runs only when a toast root was set.
        if (toastLayout != null)
            initViews(activity);
    }
    
    @Override
    public final void show(){
        super.show();
        sShowing = true;
    }
    
    @Override
    public final void fadeOut(View ignore){
        super.fadeOut(ignore);
        sShowing = false;
    }
    
    @Override
    public final void close(){
        super.close();
        sShowing = false;
    }
    
    public static boolean isShowing(){
        return sShowing;
    }
}
