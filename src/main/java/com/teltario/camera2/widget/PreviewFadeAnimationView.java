/*
 * Sizes itself exactly to the preview rectangle that LayoutHelper gives for the current animation
 * ratio. Until both a helper and a ratio are set, it uses the parent's measure specs instead.
 */
package com.teltario.camera2.widget;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;

import app.camera.core.feature.RatioFeature;
import app.camera.core.util.DebugLog;

public class PreviewFadeAnimationView extends BaseView {

	private LayoutHelper layoutHelper;
	private RatioFeature.Ratio animationRatio;
	
	public PreviewFadeAnimationView(Context context, AttributeSet attrs) {
		super(context, attrs);

        this.layoutHelper = null;
        animationRatio = null;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (layoutHelper == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			DebugLog.d("PreviewFadeAnimationView", "Layout helper needs to be set first.");
			return;
		}
		
		if (animationRatio == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			DebugLog.d("PreviewFadeAnimationView", "Animation ratio is not set.");
			return;
		}
		
		RectF previewOnScreen = layoutHelper.getPreviewRect(animationRatio);
		
		int width = (int)previewOnScreen.width();
		int height = (int)previewOnScreen.height();
		
		// EXACTLY forces the size whatever the parent asked for. Fractions are cut off, so a
		// rectangle 1079.6 px wide measures 1079.
		super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
	}

	/**
	 * No remeasure is requested here; the new size applies on the next measure pass.
	 */
	public void setAnimationRatio(RatioFeature.Ratio ratio) {
		animationRatio = ratio;
	}
	
	public void setLayoutHelper(LayoutHelper layoutHelper) {
		this.layoutHelper = layoutHelper;
	}
}
