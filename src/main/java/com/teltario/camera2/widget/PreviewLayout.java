/*
 * Measures itself to the preview layout rectangle from LayoutHelper. It uses the parent's specs
 * until a helper is set and that rectangle has a non-zero width and height.
 */
package com.teltario.camera2.widget;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;

import app.camera.core.util.DebugLog;

public class PreviewLayout extends BaseFrameLayout {

	private LayoutHelper layoutHelper;
	
	public PreviewLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

        this.layoutHelper = null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (layoutHelper == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            DebugLog.d("PreviewLayout", "Layout helper needs to be set first.");
			return;
		}
		
		int layoutWidth = (int)layoutHelper.getPreviewLayoutRect().width();
		int layoutHeight = (int)layoutHelper.getPreviewLayoutRect().height();
		
		// A zero side means the helper has no preview size yet. For example, 0 x 1920 fails the
		// check and falls back to the parent's specs.
		boolean isLayoutValid = (layoutWidth!=0 && layoutHeight!=0);
		if (!isLayoutValid) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            DebugLog.d("PreviewLayout", "Preview layout configuration is not ready.");
			return;
		}
		
		RectF previewRect = layoutHelper.getPreviewLayoutRect();
		
		int width = (int)previewRect.width();
		int height = (int)previewRect.height();
		
		// EXACTLY makes the parent's constraints irrelevant; the width and height are cut to whole
		// pixels.
		super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
	}
	
	/**
	 * Setting the helper does not request a layout; it applies on the next measure pass.
	 */
	public void setLayoutHelper(LayoutHelper layoutHelper) {
		this.layoutHelper = layoutHelper;
	}
}
