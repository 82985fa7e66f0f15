/*
 * Static null-guarded shortcuts to the AssistantController held by a CameraAppController; updates
 * are skipped and getCount returns 0 when either the app controller or its assistant is missing.
 */
package com.teltario.camera.assistant;

import com.teltario.camera.CameraAppController;

public final class AssistantHelper {

    public static void increaseCount(CameraAppController cac, String key) {
        if (cac != null && cac.mAssistantController != null)
            cac.mAssistantController.increaseCount(key);
    }

    public static void resetCount(CameraAppController cac, String key) {
        if (cac != null && cac.mAssistantController != null)
            cac.mAssistantController.resetCount(key);
    }

    public static int getCount(CameraAppController cac, String key) {
        int count = 0;

        if (cac != null && cac.mAssistantController != null) {
            count = cac.mAssistantController.getCount(key);
        }

        return count;
    }
}
