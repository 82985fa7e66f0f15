/*
 * Draws a column of indicator drawables centered in the view, each turned about its own center by
 * the current angle, underneath whatever the superclass draws. An orientation change sets a target
 * angle, a start time and an end time; each later draw moves the current angle toward the target
 * at 270 degrees per second and invalidates until the end time passes.
 */
package com.teltario.camera.component;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;

import java.util.ArrayList;

public class SwitchBar extends SliderBar{

	ArrayList<Drawable> mIndicaterBackgrounds=new ArrayList<Drawable>();
	ArrayList<Drawable> mIndicaterForground=new ArrayList<Drawable>();

	public SwitchBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mRotatable && mCurrentDegree != mTargetDegree) {
			long now = AnimationUtils.currentAnimationTimeMillis();
			if (now < mAnimationEndTime) {
				int delta = (int) (now - mAnimationStartTime);
				// Angle grows with elapsed time: starting at 0 clockwise, 500 ms later gives 0 +
				// 500*270/1000 = 135.
				int newDegree = mStartDegree + (mClockwise? delta : -delta) * 270/ 1000;
				if (newDegree >= 0) {
					newDegree %= 360;
				} else {
					// Java's % keeps the sign, so -30 % 360 is -30; adding 360 gives 330.
					newDegree = (newDegree % 360) + 360;
				}
				mCurrentDegree = newDegree;
				invalidate();
			} else {
				mCurrentDegree = mTargetDegree;
			}
		}
		onDrawIndicaterBackground(canvas);
		super.onDraw(canvas);
	}
	
	protected void onDrawIndicaterBackground(Canvas canvas) {
		int paddingLeft=0,paddingTop=0;
		if(mIndicaterBackgrounds.size()>0){
			int totalHeight = canvas.getHeight();
			// Assumes every indicator is as tall as the first; with a 300-pixel canvas and three
			// 60-pixel icons, paddingTop is 60.
			int totalIconHeight = mIndicaterBackgrounds.get(0).getIntrinsicHeight()*mIndicaterBackgrounds.size();
			paddingTop = (totalHeight-totalIconHeight)/2;
			paddingLeft = (canvas.getWidth()-mIndicaterBackgrounds.get(0).getIntrinsicWidth())/2;
		}
		for(Drawable background : mIndicaterBackgrounds){
			if(background!=null){
				int centerX = background.getIntrinsicWidth()/2;
				int centerY = background.getIntrinsicHeight()/2;
				canvas.save();
				// Rotates about the icon's own center so each icon spins in place instead of
				// around the canvas origin.
				canvas.rotate(-mCurrentDegree, centerX+paddingLeft, centerY+paddingTop);
				background.setBounds(paddingLeft,paddingTop,background.getIntrinsicWidth()+paddingLeft,background.getIntrinsicHeight()+paddingTop);
				background.draw(canvas);
				paddingTop+=background.getIntrinsicHeight();
				canvas.restore();
			}
		}
	}
	
	public void setIndicaterBackground(int... backgrounds) {
		if(backgrounds!=null){
			Resources res = getContext().getResources();
			for(int bG : backgrounds){
				// Appends to any earlier indicators; call clearIndicaterBackground first to
				// replace them.
				mIndicaterBackgrounds.add(res.getDrawable(bG));
			}
		}
	}
	
	public void clearIndicaterBackground() {
		mIndicaterBackgrounds.clear();
	}
	
	@Override
	public void onOrientationChange(int degree) {
		if(degree >= 0) {
			int imageViewPosition = degree+mRotationDegreeAllowance;
			if (imageViewPosition >= 0) {
				imageViewPosition %= 360;
			} else {
				int v = imageViewPosition % 360;
				imageViewPosition = v+360;
			}
			if (imageViewPosition != mTargetDegree) {
				mTargetDegree = imageViewPosition;
				mStartDegree = mCurrentDegree;
				mAnimationStartTime = AnimationUtils.currentAnimationTimeMillis();
				int diff = mTargetDegree - mCurrentDegree;
				diff = (diff < 0) ? diff + 360 : diff;
				// Picks the shorter way round: from 0 to 270, diff becomes -90, so
				// counterclockwise, ending after 90*1000/270 = 333 ms.
				diff = (diff > 180) ? diff - 360 : diff;
				mClockwise = (diff >= 0);
				mAnimationEndTime = mAnimationStartTime + Math.abs(diff) * 1000/270;
				invalidate();                
			}
		}
	}
}
