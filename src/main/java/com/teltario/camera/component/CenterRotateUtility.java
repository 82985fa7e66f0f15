/*
 * Keeps a view placed by RelativeLayout margins while it is rotated to follow the device
 * orientation. applyMargins snapshots the base margins once and caches the view's layout params.
 * measureRotated then rewrites those params from the snapshot and rotates the view by
 * -mOrientation. In portrait mode at 90 or 270 degrees the margins are shifted by half the
 * width-height difference; every other case restores the snapshot.
 */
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
    boolean mAlignLeft = false;
	
	public CenterRotateUtility(View view, Context context, AttributeSet attr) {
		super(view, context, attr);
		
		// Starts with zero margins; the base applyMargins may replace them before the snapshot.
		margins = new Rect(0, 0, 0, 0);
		
		fitContent = false;
		mAlignLeft = true;
	}
	
    @Override
    public void onLayout(boolean change, int left, int top, int right, int bottom) {
    	if (change) {
    		applyMargins();
    	}
     	mX = left;
     	mY = top;
    	super.onLayout(change, left, top, right, bottom);	
    	// Half the difference between the laid-out width and height, e.g. 200 by 80 gives 60.
    	mWidthDiff = Math.abs((right - left) - (bottom - top))/2;
    }


    @Override
    protected void applyMargins() {
    	super.applyMargins();
    	// Taken only once, so later calls cannot stack offsets onto margins already shifted.
    	if (mOriginalMargins == null) {
    		mOriginalMargins = new Rect(margins);
    	}
    	if (mParam == null) {
    		// The cast needs a RelativeLayout parent and throws ClassCastException otherwise.
    		mParam = (RelativeLayout.LayoutParams) mView.getLayoutParams();
    	}
    }
    
    @Override
    protected void layoutLandscape(int width, int height) {
    	Log.d("CameraApp", "onLayoutLandscapeMode");
    }

    @Override
    public boolean measureRotated(int widthMeasureSpec, int heightMeasureSpec) {
    	
    	if (mView == null) {
    		Log.v("CameraApp", "MenuRotateUtility onMeasure not match view");
    		return false;
    	}
    		
    	int width = mView.getMeasuredWidth();
    	int height = mView.getMeasuredHeight();
    	// A negative orientation or an unmeasured view skips both the margin change and the
    	// rotation.
    	if (rotationEnabled && mOrientation >= 0 && width > 0 && height > 0) {
    		if (landscapeOnly) {
    			onMeasureLandscapeMode(width, height);
    		}
    		else {
    			onMeasurePortraitMode(width, height);
    		}
        	
    		// Negative, so the view turns against the device rotation.
    		mView.setRotation(-mOrientation);
    	}	
    	return true;
    }

    @Override
    protected void layoutPortrait(int height) {
    }

    protected void onMeasureLandscapeMode(int width, int height) {
    	
    	if (mParam == null) {
    		applyMargins();
    	}

    	int orientation = mOrientation;
		
    	switch (orientation) {
		case 90:
		case 270:
		case 0:
		case 180:
		default:
    		// Every orientation falls through to the same case, so landscape mode always restores
    		// the snapshot.
    		mParam.setMargins(mOriginalMargins.left, 
    				mOriginalMargins.top,
        			mOriginalMargins.right,
        			mOriginalMargins.bottom);
			break;
		}
    }
    
    protected void onMeasurePortraitMode(int width, int height) {
    	if (mParam == null) {
    		applyMargins();
    	}
    	
		switch (mOrientation) {
		case 90:
		case 270:
			// For a 200 by 80 view the left margin drops by 60 and the bottom margin grows by 60.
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
