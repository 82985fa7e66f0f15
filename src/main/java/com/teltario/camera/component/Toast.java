/*
 * Shows a rotatable message bubble inflated into the activity's main layout, positions it by
 * device orientation, and removes it after a delay. Construction inflates the layout, sets the
 * text, then onInit reads margins, picks a rotation allowance and lays the bubble out. Margins
 * come from a rectangle spec in a string resource that is parsed lazily into mMargin and shifted
 * once by the navigation bar height and by any extra lines the text needs. show() schedules
 * mRunnable on a Handler, which fades the view, then removes it and calls the Callback. The static
 * showToast helpers create, time and show a toast in one call and return null on failure.
 */
package com.teltario.camera.component;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.util.Utility;
import com.teltario.commonui.R;

public class Toast implements RotationView,StyleTextView.Callback {
    public interface Callback {
        public void onDismiss();
    }
    
    protected RotateLayout mToast;
    protected StyleTextView mText;
    protected Handler mHandler;
    protected ViewGroup mLayoutRoot;
    /**
     * The -1 side margins and offsets are placeholders until onInit reads the real values from
     * resources.
     */
    protected int mLandscapeSideMargin = -1;
    protected int mPortraitSideMargin = -1;
    protected int mLandscapeSideMarginToTopViews = -1;
    protected int mPortraitOffsetToTopViews = -1;
    protected boolean mIsLandscapeMarginToTopViews = false;
    protected boolean mIsPortraitMarginToTopViews = false;
    /**
     * 65535 is used as a marker that the padding was already applied; -1 means no padding has been
     * measured yet.
     */
    protected int mTextSizeExceedingPadding = -1;
    /**
     * 65535 marks the navigation bar shift as already applied to mMargin.
     */
    protected int mNavigationBarHeight = 65535;
    
    protected int mMarginResId = R.string.toast_margin;
    protected Rect mMargin = null;
    /**
     * Added to the device orientation in getOrientationDependsOnDevices before the layout case is
     * chosen.
     */
    protected int mDegreeAllowance = 0;
    protected Callback mCallback = null;
    /**
     * Milliseconds until auto-dismiss; startPoling treats 1 as 5000 ms and 65535 as no
     * auto-dismiss.
     */
    int customDuration = 5000;
    
    boolean mIsReverse = false;
    boolean mIsTwoDirection = false;
    
    public Toast(Activity activity, int strRes, int orientation) {
    	this(activity, strRes, orientation, -1);
    }
    
    public Toast(Activity activity, CharSequence text, int orientation) {
    	this(activity, text, orientation, -1);
    }
    
    /**
     * The chained constructor already laid out the bubble without these flags, so the layout is
     * run again once they are set.
     */
    public Toast (Activity activity, CharSequence text, int orientation, int gravity, boolean isReverse, boolean isTwoDirection) {
    	this(activity, text, orientation, gravity);
    	mIsReverse = isReverse;
    	mIsTwoDirection = isTwoDirection;
    	adjustOrientationLayout(activity);
    }
    
    /**
     * If no main layout is found, mToast stays null and show() does nothing.
     */
    public Toast (Activity activity, CharSequence text, int orientation, int gravity) {
        mLayoutRoot = getRootView(activity);
        if (mLayoutRoot != null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            View v = inflater.inflate(com.teltario.miniviewer.R.layout.toast, mLayoutRoot);
            
            if (v != null) {
                mToast = (RotateLayout) v.findViewById(R.id.toast_layout_root);
                mText = (StyleTextView) mToast.findViewById(R.id.message);
                mText.setText(text);
                mText.setCallback(this);
                
                if (gravity >=0 ) {
                	mText.setGravity(gravity);
                }
                
                onInit(activity);
            }
        }
    }
    
    public Toast (Activity activity, int strRes, int orientation, int gravity) {
        if (activity != null) {
            mLayoutRoot = getRootView(activity);
            if (mLayoutRoot != null) {
                
                LayoutInflater inflater = activity.getLayoutInflater();
                View v = inflater.inflate(com.teltario.miniviewer.R.layout.toast, mLayoutRoot);
                
                if (v != null) {
                    mToast = (RotateLayout) v.findViewById(R.id.toast_layout_root);
                    mText = (StyleTextView) mToast.findViewById(R.id.message);
                    mText.setText(strRes);
                    mText.setCallback(this);
                    
                    if (gravity >=0 ) {
                    	mText.setGravity(gravity);
                    }
                    
                    onInit(activity);
                }
            }
        }
    }

    protected ViewGroup getRootView(Activity activity) {
        return Utility.findMainLayout(activity);
    }

    /**
     * Runs the first time the text needs three or more lines: each line past the third adds one
     * line height of padding, e.g. 5 lines of 40 px give 80. After prepareMargingResource applies
     * it the marker becomes 65535, so later calls do nothing.
     */
    protected void checkTextSize(Context context, int line) {
        if (mTextSizeExceedingPadding!=65535 && line >= 3) {
            mTextSizeExceedingPadding = (mText.getLineCount()-3) * mText.getLineHeight();
            Log.v("CameraApp", "Toast, text exceed max line padding=" + mTextSizeExceedingPadding);
            adjustOrientationLayout(context);
            // Relayout is posted so it runs after the current layout pass.
            mHandler.post(mReLayoutRunnable);
        }
    }
    
    protected void onInit(Activity activity) {
        Resources rs = activity.getResources();
        
        try {
            if (Utility.isTabletLayout(activity)) {
                // Tablets get 0 or 180 degrees and phones 90 or 270, depending on whether the app
                // orientation is reversed.
                mDegreeAllowance = CameraAppController.isOrientationReverse() ? 180 : 0;
            } else {
                mDegreeAllowance = CameraAppController.isOrientationReverse() ? 270 : 90;
            }
            
            mLandscapeSideMargin = (int) rs.getDimension(R.dimen.toast_landscape_side_margin);
            mPortraitSideMargin = (int) rs.getDimension(R.dimen.toast_portrait_side_margin);
            mLandscapeSideMarginToTopViews = (int) rs.getDimension(R.dimen.toast_landscape_side_margin_topviews);
            mPortraitOffsetToTopViews = (int) rs.getDimension(R.dimen.toast_portrait_offset_topviews);
        } catch (Resources.NotFoundException ex) {
            // Only the side margins are reset here; any top-view values not yet read keep -1.
            mLandscapeSideMargin = 0;
            mPortraitSideMargin = 0;
        }
        
        mNavigationBarHeight = Utility.getNavigationBarHeight();
                
        adjustOrientationLayout(activity);
        mToast.setDefaultRotationAllowance(mDegreeAllowance);
        mToast.onOrientationChange(CameraAppController.getDeviceOrientation());
        // The Handler is created last, so nothing here may post before it exists.
        mHandler = new Handler();
    }
    
    /**
     * A positive resId clears the parsed margin so the next layout parses the new resource and
     * applies the navigation bar shift again.
     */
    public void setCustomToastMargin(Context context, int resId) {
        mMarginResId = resId;
        if (mMarginResId > 0) {
            mMargin = null;
            mNavigationBarHeight = Utility.getNavigationBarHeight();
        }
        adjustOrientationLayout(context);
    }

    protected int getMarginResourceId() {
        return mMarginResId;
    }

    /**
     * Returns false only when no margin has been parsed yet and no context is given to parse one,
     * which is the case for onOrientationChange before any margin exists.
     */
    protected boolean prepareMargingResource(Context context) {
        boolean result = true;
        if (mMargin == null) {
            if(context==null) {
                return false;
            }
            String marginSpec = context.getResources().getString(getMarginResourceId());
            mMargin = Utility.parseRect(marginSpec, context);
        }
        
        if (mMargin != null) {
            // Each shift is applied once and then marked with 65535; applying it again would keep
            // moving the margin on every layout.
            if (mNavigationBarHeight != 65535) {
                mMargin.left -= mNavigationBarHeight;
                mNavigationBarHeight = 65535; // prevent double shifting mMargin.left value
            }
            if (mTextSizeExceedingPadding != 65535) {
                // The initial -1 fails this test, so nothing is subtracted until checkTextSize has
                // measured real padding.
                if (mTextSizeExceedingPadding >= 0) {
                    mMargin.left -= mTextSizeExceedingPadding;
                    mMargin.right -= mTextSizeExceedingPadding;
                    mMargin.top -= mTextSizeExceedingPadding;
                    mMargin.bottom -= mTextSizeExceedingPadding;
                    mTextSizeExceedingPadding = 65535;
                }
            }
        }
        
        return result;
    }
    
    protected void adjustOrientationLayout(Context context) {
        if (prepareMargingResource(context)) {
            if ( mMargin != null ) {
                int degree = getOrientationDependsOnDevices();
                
                // Two-direction mode folds the four orientations into two: 90 and 180 become 270
                // and 0.
                if (mIsTwoDirection) {
                	if (degree == 90 || degree == 270) {
                		degree = 270;
                	}
                	
                	if (degree == 0 || degree == 180) {
                		degree = 0;
                	}
                }
                
                if (mIsReverse) {
                	// Reverse flips the angle by half a turn, e.g. 270 becomes 90.
                	degree = (degree + 180) % 360;
                }
                
                adjustLayout(degree);                
            }
        }        
    }
    
    protected int getOrientationDependsOnDevices() {
        // For example, device orientation 90 with allowance 270 gives (90 + 270) % 360 = 0.
        return (CameraAppController.getDeviceOrientation()+mDegreeAllowance)%360;
    }

    protected void adjustLayout(int degree) {
        try {
            if (mMargin!=null) {
                FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) mToast.getLayoutParams();
                // Each angle keeps a margin on one edge: 90 uses the left margin, 180 the bottom,
                // 270 the right, and 0 or any other value the top; the two edges beside it use the
                // side margins.
                switch(degree) {
                    case 90:
                        param.setMargins(mMargin.left, mPortraitSideMargin, 0, mPortraitSideMargin);
                        break;
                    case 180:
                        int left = mLandscapeSideMargin;
                        if (mIsLandscapeMarginToTopViews) {
                            left = mLandscapeSideMarginToTopViews;
                        }
                        param.setMargins(left, 0, left, mMargin.bottom);
                        break;
                    case 270:
                        int right = mMargin.right;
                        if (mIsPortraitMarginToTopViews) {
                            // With top views enabled in portrait, the right margin is reduced by
                            // the offset.
                            right -= mPortraitOffsetToTopViews;
                        }
                        param.setMargins(0, mPortraitSideMargin, right, mPortraitSideMargin);
                        break;
                    default:
                        param.setMargins(mLandscapeSideMargin, mMargin.top, mLandscapeSideMargin, 0);
                        break;
                }
            }
        } catch (Exception ex) {
            /*ignore*/
        }
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    /**
     * Only a visible view is faded; it is set to GONE right away, and the 400 ms animation still
     * plays on it.
     */
    public void fadeOut(View view) {
       if (view != null) {
           if (view.getVisibility() == View.VISIBLE) {
               AlphaAnimation anim = new AlphaAnimation(1f, 0f);
               anim.setDuration(400);
               view.startAnimation(anim);
               view.setVisibility(View.GONE);
           }
       }
    }

    public void setCustomizeDuration(int duration) {
        // Pass 1 for the 5000 ms default or 65535 to keep the toast until close() is called.
        customDuration = duration;
    }

    public void show() {
        if (mToast != null) {
            mToast.setVisibility(View.VISIBLE);
            startPoling();
        }
    }
    
    /**
     * First run on a visible toast starts the fade and schedules removal after 400 ms to match the
     * fade length. A later run on a hidden toast removes it at once. Clearing the fields
     * afterwards makes later runs skip the removal.
     */
    protected final Runnable mRunnable = new Runnable() {
       public void run() {
           if (mToast != null && mToast.getVisibility() == View.VISIBLE) {
               fadeOut(mToast);
               mHandler.postDelayed(mRunnableNoAnimation, 400);
               return;
           }
           if(mToast!=null) {
               mLayoutRoot.removeView((View)mToast.getParent());
           }
           if(mCallback!=null) {
               mCallback.onDismiss();
           }
           mToast = null;
           mText = null;
           mCallback = null;
       }
    };
    
    /**
     * Removes the toast without a fade and calls onDismiss once, because the fields are cleared
     * right after.
     */
    protected final Runnable mRunnableNoAnimation = new Runnable() {
        public void run() {
            if(mToast!=null) {
                mToast.setVisibility(View.GONE);
                mLayoutRoot.removeView((View)mToast.getParent());
                if(mCallback!=null) {
                   mCallback.onDismiss();
                }
                mToast = null;
                mText = null;
                mCallback = null;
           }
        }
     };

    protected final Runnable mReLayoutRunnable = new Runnable() {
       public void run() {
           if(mToast!=null) {
               mToast.requestLayout();
           }
        }
     };

    /**
     * Any pending dismissal is cancelled first, so calling show() again restarts the timer.
     */
    protected void startPoling() {
        if (customDuration != 65535 && mHandler != null) {
            mHandler.removeCallbacks(mRunnable);
                if (customDuration == 1) {
                    mHandler.postDelayed(mRunnable, 5000);
                } else {
                    mHandler.postDelayed(mRunnable, customDuration);
                }
            }
    }


    public void close() {
        // The short delay still goes through mRunnable, so the toast fades out.
        mHandler.removeCallbacks(mRunnable);
        mHandler.postDelayed(mRunnable, 50);
    }
    
    public void closeNow() {
        // Skips the fade: the pending timed dismissal is cancelled and removal is posted right
        // away.
        mHandler.removeCallbacks(mRunnable);
        mHandler.post(mRunnableNoAnimation);
    }

    /**
     * Resource ids of 0 or less are ignored; otherwise the text is replaced and show() restarts
     * the dismiss timer.
     */
    public void updateText(int strRes) {
        if (strRes > 0) {
            if (mToast != null) {
                mText.setText(strRes);
                mToast.requestLayout();
            }
            show();
        }
    }

    public void updateText(String text) {
        if (text != null) {
            if (mToast != null) {
                mText.setText(text);
                mToast.requestLayout();
            }
            show();
        }
    }
    
    public void setTopViewsMargin(Context context, boolean isLandscapeMarginToTopViews, boolean isPortraitMarginToTopViews) {
        mIsLandscapeMarginToTopViews = isLandscapeMarginToTopViews;
        mIsPortraitMarginToTopViews = isPortraitMarginToTopViews;
        adjustOrientationLayout(context);
    }

    @Override
    public void onOrientationChange(int degree) {
        try {
            if (mToast != null) {
                // A null context means the margin is reused only if it was parsed earlier; the
                // whole update is skipped silently on error.
                adjustOrientationLayout(null);
                mToast.onOrientationChange(degree);
            }
        } catch (Exception ex) {
            // ignore;
        }
    }

    @Override
    public void onDispatch() {
        // nothing
    }

    @Override
    public void onScreenSizeChange(int oldScreenSize, int newScreenSize) {
    }
    
    /**
     * Bubble orientation is 0 on extra-large layouts and 90 otherwise. The callback is set after
     * show(), which is fine because dismissal is always posted for later. Any exception is logged
     * and null is returned.
     */
    public static Toast showToast(Activity activity, CharSequence text, int duration, Callback callback) {
        Toast toast = null;
        try {
            int orientation = CameraAppController.isXLargeLayout() ? 0 : 90;
            toast = new Toast(activity, text, orientation);
            toast.setCustomizeDuration(duration);
            toast.show();
            toast.setCallback(callback);
        } catch (Exception ex) {
            Log.e("CameraApp", ex.getMessage());
            toast = null;
        }
        
        return toast;
    }
    
    public static Toast showToast(Activity activity, CharSequence text, int duration, int gravity, Callback callback) {
        Toast toast = null;
        try {
            int orientation = CameraAppController.isXLargeLayout() ? 0 : 90;
            toast = new Toast(activity, text, orientation, gravity);
            toast.setCustomizeDuration(duration);
            toast.show();
            toast.setCallback(callback);
        } catch (Exception ex) {
            Log.e("CameraApp", ex.getMessage());
            toast = null;
        }
        
        return toast;
    }
    
    /**
     * The text is resolved before the try, so a missing resource throws to the caller instead of
     * returning null.
     */
    public static Toast showToast(Activity activity, int textRes, int duration, int gravity, Callback callback) throws Resources.NotFoundException {
        return showToast(activity, activity.getResources().getText(textRes), duration, gravity, callback);
    }
    
    public static Toast showToast(Activity activity, CharSequence text, int duration, int gravity, Callback callback, boolean isReverse, boolean isTwoDirection) {
        Toast toast = null;
        try {
            int orientation = CameraAppController.isXLargeLayout() ? 0 : 90;
            toast = new Toast(activity, text, orientation, gravity, isReverse, isTwoDirection);
            toast.setCustomizeDuration(duration);
            toast.show();
            toast.setCallback(callback);
        } catch (Exception ex) {
            Log.e("CameraApp", ex.getMessage());
            toast = null;
        }
        
        return toast;
    }

    /**
     * The text view reports its line count here, which may add padding for long text.
     */
    @Override
    public void onLineCount(Context context, int count) {
        checkTextSize(context, count);
    }
}
