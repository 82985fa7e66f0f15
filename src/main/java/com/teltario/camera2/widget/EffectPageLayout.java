/*
 * Holds the effect grid and moves it after each layout pass so it is centred vertically on half
 * the preview rect's top from LayoutHelper2. setLayoutHelper must be called before layout; until
 * then the grid keeps its normal position. The layout consumes every touch it receives.
 */
package com.teltario.camera2.widget;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.teltario.camera.R;

import app.camera.core.util.DebugLog;

public class EffectPageLayout extends BaseFrameLayout {
    private EffectPageGridView gridView;
    private LayoutHelper2 layoutHelper;

    public EffectPageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        gridView = (EffectPageGridView) findViewById(R.id.effect_page_grid_view);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if(layoutHelper == null) {
            DebugLog.e("EffectPageLayout", "Effect page layout helper needs to be set first");
            return;
        }
        RectF previewRect = layoutHelper.getRect();
        // With a preview top of 400, dy is 200. A grid 300 px tall is then laid out from 50 to
        // 350, and its left and right edges stay the same.
        final int dy = (int) (previewRect.top / 2);
        int halfHeight = gridView.getHeight() / 2;
        gridView.layout(gridView.getLeft(), dy - halfHeight, gridView.getRight(), dy + halfHeight);
    }

    public void setLayoutHelper(LayoutHelper2 layoutHelper) {
        this.layoutHelper = layoutHelper;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true keeps touches that reach this layout from passing on to views beneath it.
        return true;
    }
}
