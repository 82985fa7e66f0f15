/*
 * Holds an activity in a static field and a Handler in an instance field, each exposed through a
 * getter; as a spinner selection listener it ignores both selection events.
 */
package com.teltario.camera.wear;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

public final class ActivityHolder implements AdapterView.OnItemSelectedListener {
    private static Activity mActivity;
    private Handler handler;

    /**
     * Static, so code such as HandlerMessenger reads it without an instance; the result is null
     * until the field is assigned.
     */
    public static Activity getActivity() {
        return mActivity;
    }

    public final Handler getHandler() {
        return this.handler;
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }
}
