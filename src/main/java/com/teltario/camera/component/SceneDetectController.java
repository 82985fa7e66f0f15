/*
 * Shows a smart-scene icon for the scene a detector reports, and keeps one of two option buttons
 * visible according to orientation. Detector events arrive through the SmartSceneCallback methods,
 * update sceneMode and are passed on to an optional callback. Icon changes are posted to the
 * activity's UI thread as fade-in, fade-out or slide-in runnables, which read this object's
 * package-private fields when they run. mVisibility is the controller-wide shown or hidden switch
 * that gates those animations. After onDispatch releases the activity and icon, every icon helper
 * does nothing.
 */
package com.teltario.camera.component;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.R;
import com.teltario.camera.cambase.SmartSceneManager.SmartSceneCallback;
import com.teltario.camera.util.Utility;

// Scene detect controller
//
// For controlling the smart scene icon and two buttons whose visibility
// follows the orientation.
//
public final class SceneDetectController
        implements
            SmartSceneCallback,
            ComponentCallback {


    /**
     * Hides the icon at once, without an animation, and blocks later fade-ins and slide-ins until
     * showControl.
     */
    public final void hide() {
        mVisibility = View.GONE;

        if (sceneButton != null) {
            sceneButton.setVisibility(View.GONE);
        }
    }


    public final void showControl() {

        if (sceneButton != null) {

            // Acts only on a change from hidden. mVisibility must become VISIBLE before
            // fadeInSceneButton, which posts nothing otherwise.
            if (mVisibility != View.VISIBLE) {
                // The state change from "GONE" to "VISIBLE"
                mVisibility = View.VISIBLE;
                // Scene (>0) detected?
                if (sceneMode > 0) {
                    // Show the scene icon
                    fadeInSceneButton();
                } else {
                    sceneButton.setVisibility(View.GONE);
                }
            }
        }
    }


    // Check if the scene mode is changed or not.
    public final boolean isSceneChanged() {
        // True only while not hidden and when sceneMode differs from the snapshot taken by the
        // last setButtons call or cleared by a mode-0 detection.
        return (mVisibility != View.GONE &&
                lastSceneMode != sceneMode) ?
                        true : false;
    }


    // Check if one of the two buttons is visible or not.
    public final boolean hasVisibleButtons() {

        return (buttonA != null && buttonA.getVisibility() == View.VISIBLE) ||
               (buttonB != null && buttonB.getVisibility() == View.VISIBLE);
    }


    // Hide and release the two buttons.
    public final void hideButtons() {

        if (buttonA != null) {
            buttonA.setVisibility(View.GONE);
        }

        if (buttonB != null) {
            buttonB.setVisibility(View.GONE);
        }

        // Once these are null, onOrientationChange stops managing the buttons until setButtons
        // supplies new ones.
        buttonA = buttonB = null;
    }


    public final void onScreenSizeChange(
            int screenW, int screenH) {
    }


    // Refresh the icons, animation, ... etc.
    public final void onOrientationChange(int degree) {

        if (sceneButton != null) {
            sceneButton.onOrientationChange(degree);
        }

        // The icon is rotated even without buttons; switching the buttons needs both of them.
        if (buttonA == null || buttonB == null) {
            return;
        }

        boolean landscapeDegree =
                Utility.isRotationAxisAligned(degree);

        if (mVisibility != View.VISIBLE) {
            if (buttonB != null) {
                buttonB.setVisibility(View.GONE);
            }

            if (buttonA != null) {
                buttonA.setVisibility(View.GONE);
            }

        } else {

            // When isRotationAxisAligned(degree) holds, buttonB (the first setButtons argument) is
            // shown and buttonA is hidden; otherwise the reverse.
            OptionButton button1 = landscapeDegree ?
                    buttonB : buttonA;
            OptionButton button2 = landscapeDegree ?
                    buttonA : buttonB;

            if (button1 != null) {
                if (button1 == buttonA) {

                    if (buttonA != null) {

                        int rotationOffset1 = 0;

                        // Example: not reversed portrait, landscape UI and portrait offset 0 give
                        // 0 + 90 + 0 = 90; reversed portrait without landscape UI gives 180 + 180
                        // = 360, which the modulo turns into 0.
                        rotationOffset1 = (CameraAppController.isReversedPortrait() ? 180 : 0)
                                    + ((CameraAppController.isLandscapeUi() ? 90 : 180)
                                    + Utility.getPortraitOffset());

                        rotationOffset1 =  rotationOffset1 % 360;

                        if (buttonA.getTargetDegree() != rotationOffset1) {
                            buttonA.setRotationEnabled(true);
                            buttonA.onOrientationChange(rotationOffset1);
                        }
                    }
                }

                if (button1 == buttonB && buttonB != null) {

                    int rotationOffset2 = 0;

                    // For example, a portrait offset of 270 with reversed portrait gives 450,
                    // which is reduced to 90.
                    rotationOffset2 = Utility.getPortraitOffset()
                                        + (CameraAppController.isReversedPortrait()
                                        ? 180 : 0);

                    rotationOffset2 = rotationOffset2 % 360;

                    if (buttonB.getTargetDegree() != rotationOffset2) {
                        buttonB.setRotationEnabled(true);
                        buttonB.onOrientationChange(rotationOffset2);
                    }
                }

                button1.setVisibility(View.VISIBLE);
            }

            if (button2 != null) {
                button2.setVisibility(View.GONE);
            }
        }
    }


    public final void onDispatch() {
        // Releases in this order: the animation state, the icon's animation and drawing cache, the
        // buttons, then the references. With mActivity and sceneButton null, every icon helper and
        // runnable skips its work.
        clearAnimation();

        if (sceneButton != null) {
            sceneButton.clearAnimation();
            sceneButton.destroyDrawingCache();
        }

        hideButtons();

        mActivity = null;
        sceneButton = null;
    }


    public final void onDetectStart() {
        // -1 means no scene, so a pending fade-in or slide-in runnable picks no icon.
        sceneMode = -1;

        if (callback != null) {
            callback.onDetectStart();
        }
    }


    public final void onDetectStop() {
        // The fade-out is requested before the mode is reset; it does not depend on sceneMode.
        fadeOutSceneButton();

        sceneMode = -1;

        if (callback != null) {
            callback.onDetectStop();
        }
    }


    public final void onDetectApply() {
        // Posts only when the controller is shown and the icon is not yet visible; the runnable
        // then shows the icon for the current sceneMode.
        fadeInSceneButton();

        if (callback != null) {
            callback.onDetectApply();
        }
    }


    public final void onDetectResume() {
        fadeInSceneButton();

        if (callback != null) {
            callback.onDetectResume();
        }
    }


    // Handle smart scene detected event.
    public final void onSceneDetect(int mode) {

        boolean sceneChanged = true;

        // After onDispatch nothing is updated and the callback is not notified.
        if (sceneButton == null) {
            return;
        }

        switch (mode) {
            default:
                break;

            // Mode 0 hides the icon and resets lastSceneMode to -1; the callback still receives 0.
            case 0:
                lastSceneMode = -1;
                fadeOutSceneButton();

                break;

            case 1:
            case 3:
                // Modes 1 and 3 share one icon, so moving between them counts as the same scene,
                // and the icon is only faded back in if it is hidden.
                if (sceneMode == 3 || sceneMode == 1) {
                    // Parsed as (a && b) ? false : true, where 0 is View.VISIBLE. For a shown
                    // controller with a visible button the callback is skipped; otherwise it
                    // fires.
                    sceneChanged = mVisibility == 0 &&
                                   hasVisibleButtons() ? false : true;

                    fadeInSceneButton();

                    break;
                }

                // sceneMode is set before posting so the slide-in runnable picks the new icon. The
                // fade-out is posted first, and only when the icon is visible.
                sceneMode = mode;
                fadeOutSceneButton();
                slideInSceneButton();

                break;

            case 2:
                if (sceneMode == mode) {
                    sceneChanged = mVisibility == 0 &&
                                   hasVisibleButtons() ? false : true;
                    fadeInSceneButton();
                    break;
                }

                sceneMode = mode;

                fadeOutSceneButton();
                slideInSceneButton();

                break;
        }

        // Any other mode, such as -1, only updates sceneMode and notifies the callback.
        sceneMode = mode;

        // Need to refresh scene button?
        if (callback != null && sceneChanged) {
            callback.onSceneDetect(sceneMode);
        }
    }


    // The scene hint is given only while the controller is not hidden.
    public final boolean isHintEnabled() {
        return mVisibility == View.VISIBLE;
    }


    // Get current detected smart scene mode
    public final int getSceneMode() {
        return sceneMode;
    }


    // Set current detected smart scene mode
    public final void setSceneMode(int newMode) {
        sceneMode = newMode;
    }


    // Set the two orientation-dependent buttons.
    public final void setButtons(
            OptionButton button1, OptionButton button2) {

        lastSceneMode = sceneMode;
        buttonB = button1;
        buttonA = button2;
    }


    // Clear the animation.
    final void clearAnimation() {

        // Drops the interpolator and listener before discarding the animation; the runnables call
        // this before they assign a new mAnimation.
        if (mAnimation != null) {
            mAnimation.reset();
            mAnimation.setInterpolator(null);
            mAnimation.setAnimationListener(null);
            mAnimation = null;
        }
    }


    // Start fading out smart scene icon button.
    private void fadeOutSceneButton() {

        // Only a visible icon is faded out, so repeated stop or mode-0 events do not replay the
        // animation.
        if (mActivity != null && sceneButton != null &&
            sceneButton.getVisibility() == View.VISIBLE) {

            mActivity.runOnUiThread(new FadeOutRunnable(this));
        }
    }


    // Start sliding in smart scene icon button.
    private void slideInSceneButton() {

        // Unlike the fade-in, this does not check the icon's visibility, so a new scene restarts
        // the slide even when the icon is already shown.
        if (mActivity != null && sceneButton != null &&
                mVisibility == View.VISIBLE) {

            mActivity.runOnUiThread(new SlideInRunnable(this));
        }
    }


    // Start fading in smart scene icon button.
    private void fadeInSceneButton() {

        // Skips when the icon is already visible, which avoids repeating a fade-in for the same
        // scene.
        if (mActivity != null &&
                sceneButton != null &&
                mVisibility == View.VISIBLE &&
                sceneButton.getVisibility() != View.VISIBLE) {

            mActivity.runOnUiThread(new FadeInRunnable(this));
        }
    }


    public SceneDetectController(
            Activity activity,
            OptionButton button,
            SmartSceneCallback saveCallback) {

        super();

        DEBUG = false;

        sceneButton = null;
        buttonA = null;
        buttonB = null;
        mAnimation = null;
        mActivity = null;
        mVisibility = View.VISIBLE;

        sceneMode = -1;

        lastSceneMode = -1;

        // Milliseconds used by both fade runnables; the slide-in uses its own 300 ms.
        animDuration = 150;
        callback = null;

        sceneButton = button;
        callback = saveCallback;
        mActivity = activity;

        // Change scene button layout
        if (mActivity != null && sceneButton != null) {

            ViewGroup.LayoutParams params = sceneButton.getLayoutParams();

            // Only RelativeLayout params accept the LEFT_OF rule; requestLayout makes the changed
            // params take effect.
            if (params instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) params).addRule(
                        RelativeLayout.LEFT_OF, R.id.btn_front_camera);
            }

            sceneButton.requestLayout();

        }

    }

    // Flag for debugging.
    private final boolean DEBUG;
    // The smart scene icon button.
    OptionButton sceneButton;
    // The second button passed to setButtons().
    OptionButton buttonA;
    // The first button passed to setButtons().
    OptionButton buttonB;
    // Current animation object.
    Animation mAnimation;
    // Current activity.
    Activity mActivity;
    // Smart scene icon is shown/hidden?
    int mVisibility;
    // Current detected smart scene mode.
    int sceneMode;

    /**
     * Scene mode captured by setButtons; -1 at first and after a mode-0 detection.
     */
    int lastSceneMode;

    final int animDuration;
    /**
     * Optional; when null, detector events are handled here without being passed on.
     */
    SmartSceneCallback callback;
}
