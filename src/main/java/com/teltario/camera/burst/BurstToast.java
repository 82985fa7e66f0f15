/*
 * Shows a toast inside the burst review layout, rotated and given margins to match the burst
 * page's orientation. The constructor passes the page's activity to the base Toast, stores the
 * page, then runs onPostInit, which reads the page's orientation to choose the rotation and loads
 * the side margins. adjustLayout then applies the margins for the given orientation, and showToast
 * is the entry point that builds, sizes and shows a toast, returning null if that fails.
 */
package com.teltario.camera.burst;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Handler;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.component.Toast;
import com.teltario.camera.util.Utility;
import com.teltario.commonui.R;

public class BurstToast extends Toast {
    /**
     * Read by onPostInit, so it must be assigned before onPostInit runs.
     */
    AsusBurstPage mPhotoPage = null;

    public BurstToast(AsusBurstPage photoPage,CharSequence text, int orientation,int layoutDirection,boolean isToastUp, boolean checkActivityExit) {
        super(photoPage.getActivity(),text,orientation,layoutDirection,isToastUp,checkActivityExit);
        mPhotoPage = photoPage;
        onPostInit(photoPage.getActivity());
    }
    
    /**
     * Left empty; setup is done in onPostInit once mPhotoPage is available.
     */
    @Override
    protected void onInit(Activity activity){

    }
    
    protected void onPostInit(Activity activity) {
        Resources resource = activity.getResources();
        try {
            // Landscape maps to 0, or 180 when reversed; portrait maps to 90, or 270 when
            // reversed.
            if(mPhotoPage.isLandscape())
                mDegreeAllowance = mPhotoPage.isOrientationReverse() ? 180 : 0;
            else
                mDegreeAllowance = mPhotoPage.isOrientationReverse() ? 270 : 90;
            // If either dimension is missing, both margins fall back to 0.
            mLandscapeSideMargin = (int)resource.getDimension(R.dimen.toast_landscape_side_margin);
            mPortraitSideMargin = (int)resource.getDimension(R.dimen.toast_portrait_side_margin);
        }catch(Resources.NotFoundException exception) {
            // Default 0 will be set to mLandscapeSideMargin/mPortraitSideMargin
            mLandscapeSideMargin = 0;
            mPortraitSideMargin = 0;
        }
        // Margins and rotation are ready before the layout and rotation calls that follow.
        mNavigationBarHeight = Utility.getNavigationBarHeight();
        // Popu the location correctly on creation
        adjustOrientationLayout(activity);
        // Popu the correct orientation
        mToast.setDefaultRotationAllowance(mDegreeAllowance);
        // Create a Handler with current looper
        mHandler = new Handler();
    }

    @Override
    protected void adjustLayout(int orientation) {
       // Does nothing until a margin has been set; any exception, such as params that are not
       // FrameLayout params, leaves the margins unchanged.
       if (mMargin != null) {
           try {
               FrameLayout.LayoutParams rlp = (FrameLayout.LayoutParams)mToast.getLayoutParams();
               switch (orientation) {
                   // At 270 the portrait side margins and the bottom margin apply; every other
                   // angle uses the landscape side margins and the top margin.
                   case 270:
                       rlp.setMargins(mPortraitSideMargin, 0, mPortraitSideMargin,
                               mMargin.bottom);
                       break;
                   default:
                       rlp.setMargins(mLandscapeSideMargin, mMargin.top, mLandscapeSideMargin,
                               0);
                       break;
               }
           } catch(Exception e) {}
        }
    }

    /**
     * Returns the rotation chosen in onPostInit; since it is one of 0, 90, 180 or 270, the modulo
     * leaves it unchanged.
     */
    @Override
    protected int getOrientationDependsOnDevices() {
       // it is the same for selfie
       return mDegreeAllowance % 360;
    }

    @Override
    protected ViewGroup getRootView(Activity activity) {
        // Toasts are placed inside the burst review view, not the activity's whole content.
        return (ViewGroup)activity.findViewById(R.id.burst_review);
    }

    @Override
    protected int getMarginResourceId() {
        // it is as the same as the selfie
        return R.string.burst_selfie_toast_margin;
    }

    public static Toast showToast(AsusBurstPage photoPage, CharSequence text, int duration,
            int layoutDirection, Toast.Callback callback, boolean toastUp,
            boolean checkActivityExit) {
    	BurstToast toast = null;
        // Starts at 90 and becomes 0 on an extra-large layout.
        int orientation = 90;
        if (CameraAppController.isXLargeLayout()){
            orientation = 0;
        }
        try{
            toast = new BurstToast(photoPage, text,orientation, layoutDirection,toastUp,checkActivityExit);
            toast.setCustomizeDuration(duration);
            toast.show();
            // The callback is attached only after show returns.
            toast.setCallback(callback);
        }catch(Exception e) {
            // Any failure is logged and the caller receives null, so callers must check the
            // result.
            Log.e("CameraApp", String.valueOf(e.getMessage()));
            toast = null;
        }
        return toast;
    }
}
