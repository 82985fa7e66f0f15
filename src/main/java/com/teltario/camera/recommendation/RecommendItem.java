/*
 * Holds one recommended app's fixed data: its enum tag used for event names, the package and
 * activity names used to build intents, and its icon and label resource ids.
 */
package com.teltario.camera.recommendation;

public final class RecommendItem {
    final CameraRecommendApp app;
    CameraRecommendApp.RecommendApp recommendApp;
    String mPackageName;
    String activityName;
    int iconRes;
    int labelRes;

    public RecommendItem(CameraRecommendApp app, CameraRecommendApp.RecommendApp enumApp, String packageName, String className,
                         int icon, int label){
        this.app = app;
        recommendApp = enumApp;
        mPackageName = packageName;
        activityName = className;
        iconRes = icon;
        labelRes = label;
    }
}
