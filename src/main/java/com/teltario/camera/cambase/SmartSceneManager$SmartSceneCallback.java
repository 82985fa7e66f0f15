package com.teltario.camera.cambase;

/**
 * onSceneDetect receives one of the SMART_SCENE_* constants. The other methods mirror start, stop,
 * resume and apply.
 */
public interface SmartSceneManager$SmartSceneCallback {
    public void onSceneDetect(int mode);

    public void onDetectStart();

    public void onDetectStop();

    public void onDetectResume();

    public void onDetectApply();
}
