// Stand-in for the gallery3d library's StateManager (the stack of gallery pages of an activity). The gallery
// pages are not part of this app: the stand-in keeps the last state asked for.
package com.android.gallery3d.app;

import android.app.Activity;
import android.os.Bundle;

public class StateManager {
    private final Activity mActivity;
    private Class<?> mTopState;
    private Bundle mTopData;

    public StateManager(Activity activity) {
        mActivity = activity;
    }

    public void startState(Class<?> klass, Bundle data) {
        mTopState = klass;
        mTopData = data;
    }

    public Class<?> getTopStateClass() {
        return mTopState;
    }

    public Bundle getTopStateData() {
        return mTopData;
    }
}
