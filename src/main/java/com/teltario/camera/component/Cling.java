/*
 * Tutorial container that consumes every touch reaching it and, once showPage has been called,
 * dims the screen behind its children with a mostly opaque black layer. showPage and cleanup only
 * change the overlay flag and the page, so the change shows at the next redraw.
 * onOrientationChange forwards an adjusted angle to a RotateLayout first child, which stays cached
 * until onDispatch drops it.
 */
package com.teltario.camera.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.ResourceStyleable;
import com.teltario.camera.config.ClingPage;
import com.teltario.camera.util.Utility;

/**
 * Custom FrameLayout that can be used by layout XML to prompt the user with
 * a tutorial.
 * 
 */
public class Cling extends FrameLayout implements ComponentCallback
{
    private boolean showOverlay = false;
    private boolean autoShow = false;
    
    // counterpart of a container
    private RotateLayout rotateLayout = null;

    private ClingPage page = ClingPage.CLING_TUTORIAL_FIRST_RUN;

    public Cling(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        TypedArray array = context.obtainStyledAttributes(attrs, ResourceStyleable.Cling, defStyle, 0);
        autoShow = array.getBoolean(1, false);
        array.recycle();
    }

    public Cling(Context context) {
        this(context, null, 0);
    }

    public Cling(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    /**
     * Show new tutorial.
     * @param page
     */
    public void showPage(ClingPage page)
    {
        if(!showOverlay)
            showOverlay = true;
        this.page = page;
    }
    
    public final void cleanup()
    {
        showOverlay = false;
        page = null;
    }
    
    public void onChildViewAdded(View child)
    {
        
    }

    @Override
    public boolean onTouchEvent(MotionEvent e)
    {
        // better ways to force the widget to take touch events?
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas)
    {
        // The overlay is drawn before the children, so the tutorial content stays undimmed above
        // it.
        drawOverlay(canvas);
        super.dispatchDraw(canvas);
    }

    protected void drawOverlay(Canvas canvas)
    {
        if (showOverlay)
        {
            // Alpha 0xdd is 221 of 255, about 87 percent opaque.
            canvas.drawARGB(0xdd, 0x00, 0x00, 0x00);
        }
    }

    @Override
    public void onDispatch()
    {
        // Dropping the reference makes the next orientation change look up the first child again.
        rotateLayout = null;
    }

    @Override
    public void onOrientationChange(int orientation)
    {
        // The first child is looked up only while nothing is cached; if it is not a RotateLayout,
        // the angle is not forwarded.
        if(rotateLayout == null)
        {
            View child = this.getChildAt(0);
            if(child instanceof RotateLayout)
                rotateLayout = (RotateLayout) child;
        }
        
        if(rotateLayout != null)
        {
            // The angle is not wrapped: on a non-tablet layout in reversed portrait, 270 becomes
            // 540.
            if (!Utility.isTabletLayout(null))
            {
                orientation += 90;
            }
            if (CameraAppController.isReversedPortrait())
            {
                orientation += 180;
            }
            
            rotateLayout.onOrientationChange(orientation);
        }
    }

    @Override
    public void onScreenSizeChange(int width, int height)
    {   // not handled.
    }
}
