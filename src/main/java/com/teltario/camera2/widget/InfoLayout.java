/*
 * Places its middle widget between the top and bottom areas given by a LayoutHelper;
 * setLayoutHelper hands the same helper to that widget so its measure matches this layout.
 */
package com.teltario.camera2.widget;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.teltario.camera.R;

public class InfoLayout extends BaseRelativeLayout {
    private LayoutHelper layoutHelper = null;
    private InfoMiddleWidgetLayout middleWidgetLayout;

    public InfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init() {
        this.middleWidgetLayout.init();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.middleWidgetLayout = (InfoMiddleWidgetLayout) findViewById(R.id.info_middle_widget_layout);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // setLayoutHelper must have run before the first layout, since the helper is read without
        // a check. The child spans this layout's width, from the top rect's bottom to the bottom
        // rect's top, each truncated to int.
        RectF topRect = this.layoutHelper.getTopRect();
        RectF bottomRect = this.layoutHelper.getBottomRect();
        this.middleWidgetLayout.layout(getLeft(), (int) topRect.bottom, getRight(), (int) bottomRect.top);
    }

    public void setLayoutHelper(LayoutHelper layoutHelper2) {
        this.layoutHelper = layoutHelper2;
        this.middleWidgetLayout.setLayoutHelper(layoutHelper2);
    }
}
