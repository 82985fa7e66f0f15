/*
 * Shows a rotatable on-screen message inflated into the activity's main layout, positions it with
 * margins that depend on orientation, and removes it after a timeout. The private constructors
 * inflate the layout, set the text and call initViews. initViews reads the base rotation, the
 * margin dimensions and the navigation bar offset, runs updateLayout and creates mHandler.
 * updateLayout parses bounds from a string resource, applies the one-shot corrections (offset and
 * extraPadding, marked as used with 65535), and applyMargins chooses margins for the combined
 * angle. show schedules dismissRunnable. close, hide and dismiss reschedule it for 50 ms.
 * cancelDismiss skips the fade and posts hideRunnable.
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
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.util.Utility;

public class ToastView implements ThemeListener, ComponentCallback {

    /**
     * The four margin fields stay at -1 until initViews reads them from dimension resources.
     */
    protected int sideMargin = -1;
    protected int verticalMargin = -1;
    protected int sideMarginAlt = -1;
    protected int rightMarginAlt = -1;
    protected boolean useAltMargin = false;
    protected boolean alignRight = false;
    
    /**
     * A value of 65535 means the padding has already been used up, and -1 means none is pending.
     * updateLayout applies a value of 0 or more once and then sets it to 65535.
     */
    protected int extraPadding = -1;
    /**
     * Holds the navigation bar height while a left shift is pending. 65535 means no shift is
     * pending.
     */
    protected int offset = 65535;
    /**
     * String resource whose text updateLayout parses into bounds.
     */
    protected int messageResId = 2131231690;
    /**
     * Cached parsed bounds. They are null until updateLayout runs with a non-null context, or
     * until setMessageResId clears them.
     */
    protected Rect bounds = null;
    
    /**
     * Base rotation: 0 or 180 on a tablet layout, 90 or 270 otherwise. computeRotation adds the
     * app orientation to it.
     */
    protected int rotation = 0;
    protected ViewGroup container;
    protected RotateLayout toastLayout;
    protected StyleTextView messageView;
    protected DismissListener dismissListener = null;
    
    /**
     * Dismiss delay in milliseconds. 65535 turns off automatic dismissal, and 1 is treated as 5000
     * ms.
     */
    int duration = 5000;
    /**
     * flipped turns the computed angle by 180 degrees, and clamped (below) reduces it to 0 or 270.
     * Both are read in updateLayout.
     */
    boolean flipped = false;
    boolean clamped = false;
    protected Handler mHandler;

    /**
     * All three runnables hold this instance and run on mHandler. The dismiss runnable fades the
     * toast and schedules hideRunnable 400 ms later.
     */
    protected final Runnable dismissRunnable = new ToastDismissRunnable (this);

    protected final Runnable hideRunnable = new ToastHideRunnable (this);
    protected final Runnable layoutRunnable = new ToastLayoutRunnable (this);

    /**
     * With a null activity or container, nothing is inflated and toastLayout stays null, so show
     * does nothing.
     */
    private ToastView (Activity activity, int resId, int duration, byte b) {
        if (activity != null)
        {
            container = findContainer(activity);
            if (container != null)
            {
                LayoutInflater inflater = activity.getLayoutInflater();
                // Given a non-null root, inflate attaches the new views to container and returns
                // container itself, so the lookup below searches the whole container. This is also
                // why teardown removes the toast layout's parent from container.
                View layout = inflater.inflate (2130968731, container);
                if (layout != null)
                {
                    toastLayout = (RotateLayout)layout.findViewById(2131820553);
                    messageView = (StyleTextView)toastLayout.findViewById(2131820683);
                    messageView.setText(resId);
                    messageView.setThemeListener(this);
                    initViews(activity);
                }
            }
        }
    }

    /**
     * A negative gravity keeps the layout's default. Unlike the resource constructor, this one
     * does not check the activity for null.
     */
    private ToastView (Activity activity, CharSequence text, int gravity,  byte b) {

        container = findContainer(activity);
        if (container != null)
        {
            LayoutInflater inflater = activity.getLayoutInflater();
            View layout = inflater.inflate (2130968731, container);
            if (layout != null)
            {
                toastLayout = (RotateLayout) layout.findViewById(2131820553);
                messageView = (StyleTextView) toastLayout.findViewById(2131820683);
                messageView.setText(text);
                messageView.setThemeListener(this);
                if (gravity >= 0)
                {
                    messageView.setGravity(gravity);
                }
                initViews(activity);
            }
        }
    }


    // The activity is passed on to the inflating constructor.
    public ToastView(Activity activity, int resId, int duration)
    {
        this(activity, resId, -1, (byte)0);
    }

    // The activity is passed on to the inflating constructor.
    public ToastView(Activity activity, CharSequence text, int duration)
    {
        this(activity, text, -1, (byte)0);
    }

    /**
     * flip and clamp are stored only after the delegated constructor has already laid the toast
     * out, so updateLayout runs again to apply them.
     */
    public ToastView(Activity activity, CharSequence text, int orientation, int gravity, boolean flip, boolean clamp)
    {
        this(activity,text,gravity,(byte) 0);

        flipped = flip;
        clamped = clamp;

        updateLayout(activity);
    }

    protected ViewGroup findContainer(Activity activity)
    {
        return Utility.findMainLayout(activity);
    }

    /**
     * The passed lineCount decides whether to act, but the padding uses the view's own line count.
     * Example: line height 30 px and 5 lines give 30 * (5 - 3) = 60 px, which updateLayout
     * subtracts from every edge of bounds.
     */
    protected void checkTextOverflow(Context context, int lineCount)
    {
        if(extraPadding == 65535 || lineCount < 3)
            return;
        extraPadding = messageView.getLineHeight() * (messageView.getLineCount() - 3);
        Log.v("CameraApp", "Toast, text exceed max line padding="+extraPadding);
        updateLayout(context);
        // Setting the margins alone does not lay the view out again, so a posted layoutRunnable
        // requests the new layout.
        mHandler.post(layoutRunnable);
    }

    protected void initViews(Activity activity) {

        Resources resources = activity.getResources();
        try
        {
            if (Utility.isTabletLayout(activity))
            {
                rotation = 0;
                if (CameraAppController.isReversedPortrait())
                {
                    rotation = 180;
                }
            } else
            {
                rotation = 90;
                if (CameraAppController.isReversedPortrait())
                    rotation = 270;
            }
            sideMargin = (int)resources.getDimension(2131361990);
            verticalMargin = (int)resources.getDimension(2131361991);
            sideMarginAlt = (int)resources.getDimension(2131361992);
            rightMarginAlt = (int)resources.getDimension(2131361993);

        } catch (android.content.res.Resources.NotFoundException notfoundexception) {
            sideMargin = 0;
            verticalMargin = 0;
        }
        // Re-arms the one-time left shift that updateLayout applies to bounds.
        offset = Utility.getNavigationBarHeight();
        updateLayout(activity);
        // The base rotation is set on the layout after the margins, and then the current app
        // orientation is applied.
        toastLayout.setBaseRotation(rotation);
        toastLayout.onOrientationChange(CameraAppController.getAppOrientation());
        mHandler = new Handler();
    }
    /**
     * A positive id clears the cached bounds and re-arms the offset, so the next updateLayout
     * parses the new resource. An id of 0 or less keeps the old bounds.
     */
    public final void setMessageResId(Context context, int resId)
    {
        messageResId = resId;
        if(messageResId > 0) {
            bounds =null;
            offset = Utility.getNavigationBarHeight();
        }
        updateLayout(context);
    }

    protected int getMessageResId() {
        return messageResId;
    }

    /**
     * With a null context, as onOrientationChange passes, only cached bounds are used. If
     * parseRect returns null, no margins change.
     */
    protected final void updateLayout(Context context)
    {
        boolean hasBounds = false;
        if (bounds != null) {
            hasBounds = true;
        }
        else {
            if (context == null) {
                hasBounds = false;
            }
            else {
                bounds = Utility.parseRect(context.getResources().getString(getMessageResId()), context);
                hasBounds = true;
            }
        }
        if (hasBounds && bounds != null) {
            // Applied once. Example: bounds.left 200 with offset 48 becomes 152, and offset
            // becomes 65535 so later passes leave it alone.
            if (offset != 65535) {
                bounds.left = (bounds.left - offset);
                offset = 65535;
            }
            
            if (extraPadding != 65535 && extraPadding >= 0) {
                bounds.left = (bounds.left - extraPadding);
                bounds.right = (bounds.right - extraPadding);
                bounds.top = (bounds.top - extraPadding);
                bounds.bottom = (bounds.bottom - extraPadding);
                extraPadding = 65535;
            }
        }
        // Example: app orientation 90 plus rotation 90 gives 180. With clamped set this becomes 0,
        // and with flipped also set it becomes 180.
        if(hasBounds && bounds != null) {
            int angle = computeRotation();
            if(clamped) {
                if(angle == 90 || angle == 270)
                    angle = 270;
                if(angle == 0 || angle == 180)
                    angle = 0;
            }
            if(flipped )
                angle = (180 + angle) % 360;
             applyMargins(angle);
        }
        
    }

    protected int computeRotation()
    {
        // Sums the app orientation and the base rotation, reduced modulo 360.
        return (CameraAppController.getAppOrientation() + rotation) % 360;
    }

    /**
     * Each angle uses a single edge of bounds. Any angle other than 90, 180 or 270 takes the
     * top-margin default. Exceptions thrown here, such as a failed cast of the layout params, are
     * caught and ignored, which leaves the old margins in place.
     */
    protected void applyMargins(int rotation)
    {
        if (bounds == null)
            return;
        try
        {
            android.widget.FrameLayout.LayoutParams layoutparams1 = (android.widget.FrameLayout.LayoutParams)toastLayout.getLayoutParams();
            switch (rotation)
            {
                default:
                    layoutparams1.setMargins(sideMargin, bounds.top, sideMargin, 0);
                    break;

                case 90: 
                    layoutparams1.setMargins(bounds.left, verticalMargin, 0, verticalMargin);
                break;

                case 180: 
                    int margin = sideMargin;
                    if (useAltMargin)
                    {
                        margin = sideMarginAlt;
                    }
                    layoutparams1.setMargins(margin, 0, margin, bounds.bottom);

                break;

                case 270: 
                    // With alignRight set, rightMarginAlt is subtracted. For example, bounds.right
                    // 100 with rightMarginAlt 30 gives 70.
                    int rightMargin = bounds.right;
                    if (alignRight)
                    {
                        rightMargin -= rightMarginAlt;
                    }
                    layoutparams1.setMargins(0, verticalMargin, rightMargin, verticalMargin);
            }
        } catch (Exception e)
        {

        }

    }

    public final void setDismissListener(DismissListener listener)
    {
        dismissListener = listener;
    }

    public void fadeOut(View view)
    {
        // Only a visible view is faded. It is set GONE right away while the 400 ms
        // animation plays.
        if (view != null && view.getVisibility() == View.VISIBLE)
        {
            Animation animation = new AlphaAnimation(1.0F, 0.0F);
            animation.setDuration(400L);

            view.startAnimation(animation);
            view.setVisibility(View.GONE);
        }
    }

    public final void setDuration(int duration)
    {
        this.duration = duration;
    }


    /**
     * Any pending dismissal is removed first, so calling show again restarts the timer. mHandler
     * is null when initViews never ran, and then no timer is set.
     */
    public void show()
    {
        if (toastLayout != null)
        {
            toastLayout.setVisibility(View.VISIBLE);
            if (duration != 65535 && mHandler != null)
            {
                mHandler.removeCallbacks(dismissRunnable);
                if (duration == 1)
                    mHandler.postDelayed(dismissRunnable, 5000L);
                else
                    mHandler.postDelayed(dismissRunnable, duration);
            }
        }
    }

    /**
     * Needs mHandler from initViews. The 50 ms delay runs the fade path, and teardown follows 400
     * ms later through hideRunnable.
     */
    public void close()
    {
        mHandler.removeCallbacks(dismissRunnable);
        mHandler.postDelayed(dismissRunnable, 50L);
    }

    /**
     * Other names of close.
     */
    public void hide()
    {
        close();
    }

    public void dismiss()
    {
        close();
    }

    /**
     * Cancels the timed fade and tears the toast down right away through hideRunnable, with no
     * animation.
     */
    public final void cancelDismiss() {
        mHandler.removeCallbacks(dismissRunnable);
        mHandler.post(hideRunnable);

    }




    /**
     * Ids of 0 or less are ignored. A valid id updates the text and restarts the dismiss timer
     * through show.
     */
    public final void setMessageRes(int resId) {
        if(resId > 0) {
            if(toastLayout != null) {
                messageView.setText(resId);
                toastLayout.requestLayout();
            }
            show();
        }
    }

    /**
     * A null message is ignored. Otherwise the text is updated and the dismiss timer restarts.
     */
    public void setMessage(String message) {
        if (message != null)
        {
            if (toastLayout != null)
            {
                messageView.setText(message);
                toastLayout.requestLayout();
            }
            show();
        }
    }

    @Override
    public void onDispatch() {

    }

    /**
     * Margins are recomputed from the cached bounds and the app orientation, not from the
     * argument. The argument only goes to the rotating layout. Exceptions are ignored.
     */
    @Override
    public void onOrientationChange(int orientation) {
        try
        {
            if (toastLayout != null)
            {
                updateLayout(null);
                toastLayout.onOrientationChange(orientation);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onScreenSizeChange(int widthSize, int heightSize) {

    }

    /**
     * The duration set here is the one show uses. Any exception is logged and null is returned, so
     * callers must check for null.
     */
    public static ToastView makeToast(Activity activity, CharSequence text, int duration, DismissListener listener)
    {
        ToastView toast = null;
        try
        {
            CameraAppController.isScreenXLargeFlag();

            toast = new ToastView(activity,text,-1,(byte)0);


            toast.duration = duration;
            toast.show();
            toast.dismissListener = listener;
        } catch (Exception ex)
        {
            Log.e("CameraApp", ex.getMessage());
            toast = null;
        }
        return toast;
    }

    /**
     * Same as makeToast but also applies gravity to the message text. A negative gravity keeps the
     * default.
     */
    public static ToastView makeTimedToast(Activity activity, CharSequence text, int duration, int gravity, DismissListener listener)
    {
        ToastView toast = null;
        try
        {
            CameraAppController.isScreenXLargeFlag();

            toast = new ToastView(activity, text, gravity, (byte)0);
            toast.duration = duration;
            toast.show();
            toast.dismissListener = listener;
        } catch (Exception exception)
        {
            Log.e("CameraApp", exception.getMessage());
            toast = null;
        }
        return toast;
    }

    /**
     * Resolves the string resource and delegates to makeTimedToast.
     */
    public static ToastView makeResToast(Activity activity, int resId, int duration, int gravity, DismissListener listener)
    {
        return makeTimedToast(activity, activity.getResources().getText(resId), duration, gravity, listener);
    }

    /**
     * Uses the constructor that stores flip and clamp and lays the toast out again with them.
     * Failures are logged and return null.
     */
    public static ToastView makeFlaggedToast(Activity activity, CharSequence text, int duration, int gravity, DismissListener listener, boolean flip, boolean clamp)
    {
        int orientation = 90;
        if (CameraAppController.isScreenXLargeFlag())
            orientation = 0;
        ToastView toast = null;

        try {
            toast = new ToastView(activity, text, orientation, gravity, flip, clamp);
            toast.duration = duration;
            toast.show();
            toast.dismissListener = listener;
        } catch ( Exception ex) {
            Log.e("CameraApp", ex.getMessage());
            toast = null;
        }

        return toast;

    }

    /**
     * Called back by the message view with its line count. This is where text longer than three
     * lines gets its extra padding.
     */
    @Override
    public final void applyTheme(Context context, int lineCount)
    {
        checkTextOverflow(context,lineCount);
    }

    /**
     * altMargin is used only at angle 180 and rightAligned only at angle 270. The layout is
     * updated at once.
     */
    public void setAlignment(Context context, boolean altMargin, boolean rightAligned)
    {
        useAltMargin = altMargin;
        alignRight = rightAligned;
        updateLayout(context);
    }
}
