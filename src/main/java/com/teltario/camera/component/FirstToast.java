/*
 * Builds and tracks a rotatable toast that shows the remaining recording time and the remaining
 * picture count. The constructor turns the time in seconds into HH:MM:SS and picks a rotation
 * allowance from the tablet layout and the reversed-orientation flag. It then inflates the toast
 * layout into the activity's main layout, fills both text views and calls onInit only if the toast
 * view was found. The static sShown is shared by all instances: show sets it, and fadeOut and
 * close clear it, so isFirstToastShown reports the last of these calls on any instance.
 */
package com.teltario.camera.component;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.util.Utility;
import com.teltario.miniviewer.R;

public class FirstToast extends Toast {

    static boolean sShown = false;

    long mPictureNumber;
    String mTimeLength;

    public FirstToast(long timeLength, long pictureNumber, Activity activity, int degree) {
        super(null, "", degree);
        mPictureNumber = pictureNumber;
        // Splits the seconds into hours, minutes and seconds; 3725 gives 1, 2 and 5, which format
        // to "01:02:05". Hours above 99 simply print more digits.
        int h = (int) (timeLength / 3600);
        int m = (int) ((timeLength - h * 3600) / 60);
        int s = (int) (timeLength % 60);
        mTimeLength = String.format("%02d:%02d:%02d", h, m, s);

        final boolean isDefaultOrientationLandscape = Utility
                .isTabletLayout(activity);

        // The allowance is 0 on a tablet layout and 90 otherwise, with 180 added when the
        // orientation is reversed.
        if (isDefaultOrientationLandscape) {
            mDegreeAllowance = CameraAppController.isOrientationReverse() ? 180 : 0;
        } else {
            mDegreeAllowance = CameraAppController.isOrientationReverse() ? 270 : 90;
        }
        
        // Must run after mTimeLength and mPictureNumber are set, because it writes both into the
        // inflated text views.
        prepareFirstToastLayout(activity);
        
        // Stays skipped when no main layout was found or the inflated layout had no toast root.
        if (mToast != null) { 
            // init mToast when it is not null
            onInit(activity);
        }
    }

    @Override
    public void show() {
        super.show();
        sShown = true;
    }

    @Override
    public void fadeOut(final View parent) {
        super.fadeOut(parent);
        sShown = false;
    }

    @Override
    public void close() {
        super.close();
        sShown = false;
    }

    public static boolean isFirstToastShown() {
        return sShown;
    }

    private void prepareFirstToastLayout(Activity activity) {
        mLayoutRoot = Utility.findMainLayout(activity);
        if (mLayoutRoot != null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            // Passing the root attaches the inflated views to it, and inflate then returns the
            // root itself, so the toast view is looked up inside the main layout.
            View v = inflater.inflate(R.layout.first_toast_layout, mLayoutRoot);
            if (v != null) {
                mToast = (RotateLayout) v
                        .findViewById(com.teltario.commonui.R.id.first_toast_layout_root);

                TextView videoRemainTime = (TextView) mToast
                        .findViewById(com.teltario.commonui.R.id.remain_time_length_text);
                videoRemainTime.setText(mTimeLength);

                TextView pictureRemainCount = (TextView) mToast
                        .findViewById(com.teltario.commonui.R.id.remain_picture_number_text);
                pictureRemainCount.setText(String.format("%d", mPictureNumber));

                // Resource id of the margin for this toast, kept in a field of the Toast base
                // class.
                mMarginResId = com.teltario.commonui.R.string.first_toast_margin;
            }
        }
    }
}
