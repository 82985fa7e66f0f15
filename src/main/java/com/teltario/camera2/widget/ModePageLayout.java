/*
 * Full-page frame that hosts the mode grid and centers it vertically in the space above the
 * viewport, taken from a layout helper. It also consumes every touch that no child handles.
 * setLayoutHelper must be called before layout, or the grid stays where the default layout put it.
 */
package com.teltario.camera2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import app.camera.core.log.DebugLog;

import com.teltario.camera.R;

public class ModePageLayout extends BaseFrameLayout {

    private LayoutHelper2 layoutHelper;
    private ModePageGridView modePageGridView;

    public ModePageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        modePageGridView = findViewById(R.id.mode_page_grid_view);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (layoutHelper == null) {
            DebugLog.e("ModePageLayout", "Mode page layout helper needs to be set first");
            return;
        }
        // The center is half the viewport's top edge. Example: top 400 and grid height 200 give
        // center 200, so the grid spans 100 to 300. Its width and horizontal position are kept.
        int centerY = (int) (layoutHelper.getViewportRect().top / 2.0f);
        int gridViewHeight = modePageGridView.getHeight();
        modePageGridView.layout(
                modePageGridView.getLeft(),
                centerY - (gridViewHeight / 2),
                modePageGridView.getRight(),
                centerY + (gridViewHeight / 2));
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Returning true stops touches that reach this page from falling through to views behind
        // it.
        return true;
    }

    public void setLayoutHelper(LayoutHelper2 helper) {
        layoutHelper = helper;
    }

}
