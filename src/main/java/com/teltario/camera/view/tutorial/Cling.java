/*
 * A full-screen tutorial overlay whose behaviour depends on its page type. The first-run page
 * draws a translucent black fill under its children and swallows every touch. The capture and
 * video pages record their first-run preference on touch and then ask the ClingControl passed to
 * init to dismiss them.
 */
package com.teltario.camera.view.tutorial;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.teltario.camera.UserSettings;

public class Cling extends FrameLayout {
    
    public static long CLING_DELAY_DISMISS = 3*1000;

    private boolean mIsInitialized = false;
    private boolean mPortrait = false;
    private Page mPageType = Page._see_tutorial_on_device;
    private ClingControl mClingControl = null;

    public enum Page
    {
        _none, _see_tutorial_on_device, _tutorial_icon_capture, _tutorial_icon_video
    }

    public Cling(Context context)
    {
        this(context, null);
    }

    public Cling(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public Cling(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public void init(Page type, ClingControl clingControl)
    {
        // init may be called again; a repeat call only overwrites the page and control.
        if (!mIsInitialized)
        {
            mIsInitialized = true;
        }

        mPageType = type;
        mClingControl = clingControl;
    }

    public boolean isPortrait()
    {
        return mPortrait;
    }
    
    public void cleanup(){
        mIsInitialized = false;
        // A null page makes dispatchDraw skip the dark fill and makes onTouchEvent fall back to
        // default handling until init runs again.
        mPageType = null;
        mClingControl = null;
    }

    @Override
    protected void dispatchDraw(Canvas canvas)
    {
        if (mIsInitialized)
        {
            if (mPageType == Page._see_tutorial_on_device) {
                canvas.drawARGB(0xdd, 0, 0, 0);
            }
        }
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if(mPageType == null || mClingControl == null){
            return super.onTouchEvent(event);
        }
        switch (mPageType) {
	        case _none:
	            return super.onTouchEvent(event);
	        case _see_tutorial_on_device:
	            // Returning true consumes the touch without dismissing, so views beneath never
	            // receive it.
	            return true;
	        case _tutorial_icon_capture:	            
	            // The preference is saved before dismissing, and the event still goes to the
	            // default handler afterwards.
	            UserSettings.setPreferencesBoolean(getContext(), "key_tutorial_capture_first_run", true);
	            mClingControl.onDismissCling(mPageType);
	            break;
	        case _tutorial_icon_video:
	            UserSettings.setPreferencesBoolean(getContext(), "key_tutorial_video_first_run", true);
	            mClingControl.onDismissCling(mPageType);
	            break;
	        default:
	        	break;
        }
        return super.onTouchEvent(event);
    }
}
