package com.teltario.camera.component;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

public class CenterRotateUtility extends MenuRotateUtility {

	int mX = 0;
	int mY = 0;
	int mWidthDiff = 0;
	
    Rect mOriginalMargins = null;
    RelativeLayout.LayoutParams mParam = null;
	
	public CenterRotateUtility(View view, Context context, AttributeSet attr) {
		super(view, context, attr);
		
		mMargins = new Rect(0, 0, 0, 0);
		
		mStretchable = false;
		mAlignLeft = true;
	}
	
    @Override
    public void onLayout(boolean change, int left, int top, int right, int bottom) {
    	if (change) {
    		loadMargin();
    	}
     	// The layout position is stored before the base layout runs.
     	mX = left;
     	mY = top;
    	super.onLayout(change, left, top, right, bottom);	
    	// Half the difference between width and height, so 200 by 120 gives 40.
    	mWidthDiff = Math.abs((right - left) - (bottom - top))/2;
    }


    @Override
    protected void loadMargin() {
    	super.loadMargin();
    	// Original margins are captured once, so later setMargins calls always offset from them
    	// and never accumulate.
    	if (mOriginalMargins == null) {
    		mOriginalMargins = new Rect(mMargins);
    	}
    	if (mParam == null) {
    		// Requires the view's parent to supply RelativeLayout.LayoutParams.
    		mParam = (RelativeLayout.LayoutParams) mView.getLayoutParams();
    	}
    }
    
    @Override
    protected void onLayoutLandscapeMode(int width, int height) {
    	Log.d("CameraApp", "onLayoutLandscapeMode");
    }

    @Override
    public boolean onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	
    	if (mView == null) {
    		Log.v("CameraApp", "MenuRotateUtility onMeasure not match view");
    		return false;
    	}
    		
    	int width = mView.getMeasuredWidth();
    	int height = mView.getMeasuredHeight();
    	// Skipped until an orientation is known and the view has a measured size. The result is
    	// still true.
    	if (mRotatable && mOrientation >= 0 && width > 0 && height > 0) {
    		if (mLargeScreen) {
    			onMeasureLandscapeMode(width, height);
    		}
    		else {
    			onMeasurePortraitMode(width, height);
    		}
        	
    		mView.setRotation(-mOrientation);
    	}	
    	return true;
    }

    @Override
    protected void onLayoutPortraitMode(int width, int height) {
    }

    @Override
    protected void onMeasureLandscapeMode(int width, int height) {
    	
    	if (mParam == null) {
    		loadMargin();
    	}

    	int orientation = mOrientation;
		
    	// Every orientation restores the original margins.
    	switch (orientation) {
		case 90:
		case 270:
		case 0:
		case 180:
		default:
    		mParam.setMargins(mOriginalMargins.left, 
    				mOriginalMargins.top,
        			mOriginalMargins.right,
        			mOriginalMargins.bottom);
			break;
		}
    }
    
    @Override
    protected void onMeasurePortraitMode(int width, int height) {
    	if (mParam == null) {
    		loadMargin();
    	}
    	
		switch (mOrientation) {
		case 90:
		// At 90 or 270 degrees the visual width and height swap. The margins shift by half their
		// difference, so 200 by 120 moves 40 left and adds 40 at the bottom.
		case 270:
			mParam.setMargins(mOriginalMargins.left - Math.abs(width - height)/2,
					mOriginalMargins.top, 
					mOriginalMargins.right, 
					mOriginalMargins.bottom + Math.abs(width - height)/2);
			break;
		default:
    		mParam.setMargins(mOriginalMargins.left, 
    				mOriginalMargins.top,
					mOriginalMargins.right,
					mOriginalMargins.bottom);
			break;
		}
    }
}
