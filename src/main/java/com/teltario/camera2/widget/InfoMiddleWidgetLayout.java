/*
 * Frame that holds the long-lasting and toast message layouts and sizes itself to the band between
 * the helper's top and bottom rects. init forwards to both message layouts, which onFinishInflate
 * must already have found.
 */
package com.teltario.camera2.widget;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.camera.base.util.Logger;

import com.teltario.camera.R;

public class InfoMiddleWidgetLayout extends BaseFrameLayout {
    private LongLastingMessageRotateLayout longLastingMessageLayout;
    private LayoutHelper layoutHelper = null;
    private ToastMessageRotateLayout toastMessageLayout;

    public InfoMiddleWidgetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init() {
        this.longLastingMessageLayout.init();
        this.toastMessageLayout.init();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.longLastingMessageLayout = findViewById(R.id.long_lasting_message_rotate_layout);
        this.toastMessageLayout = findViewById(R.id.toast_message_rotate_layout);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        LayoutHelper layoutHelper2 = this.layoutHelper;
        // Without a helper, the normal measure runs and the size is left to the parent's specs.
        if (layoutHelper2 == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            Logger.d("InfoMiddleWidgetLayout", "Layout helper needs to be set first.");
            return;
        }
        RectF layoutRect = layoutHelper2.getContentRect();
        RectF topRect = this.layoutHelper.getTopRect();
        RectF bottomRect = this.layoutHelper.getBottomRect();
        // Both sizes are forced EXACTLY: the width is the content rect's width and the height is
        // the gap between the two rects, each truncated. Example: a top rect bottom of 200 and a
        // bottom rect top of 1700 give a height of 1500.
        super.onMeasure(View.MeasureSpec.makeMeasureSpec((int) layoutRect.width(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec((int) (bottomRect.top - topRect.bottom), View.MeasureSpec.EXACTLY));
    }

    public void setLayoutHelper(LayoutHelper layoutHelper2) {
        this.layoutHelper = layoutHelper2;
    }
}
