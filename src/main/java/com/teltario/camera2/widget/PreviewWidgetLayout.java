/*
 * Preview layout that looks up its recording indicator child after inflation and passes init on to
 * it. init has to come after onFinishInflate, because the indicator field is null until then.
 */
package com.teltario.camera2.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.teltario.camera.R;

public class PreviewWidgetLayout extends PreviewLayout {

    private RecordingIndicatorRotateLayout indicatorLayout;

    public PreviewWidgetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init() {
        indicatorLayout.init();
    }

    @Override
    protected String getDebugTag() {
        return "PreviewWidgetLayout";
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        indicatorLayout = (RecordingIndicatorRotateLayout) this.findViewById(R.id.recording_indicator_layout_root);
    }
}
