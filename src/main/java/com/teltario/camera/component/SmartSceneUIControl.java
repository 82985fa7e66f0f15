/*
 * Drives a smart-scene indicator button and two optional hint views from scene-detection
 * callbacks, and passes those callbacks on to a listener. onSceneDetect stores the detected scene
 * id, picks a drawable for it, and then slides, fades or hides the button. All button view work is
 * posted through the activity's runOnUiThread, and each runnable checks the activity and button
 * again because onDispatch may have nulled them by then. mVisibility is a control-level switch,
 * set by hideControl and showControl, that every show path checks. Orientation changes rotate the
 * button and switch between the landscape and portrait hint views; after onDispatch, the button
 * and hint work does nothing.
 */
package com.teltario.camera.component;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.cambase.SmartSceneManager;
import com.teltario.camera.util.Utility;
import com.teltario.commonui.R;

public class SmartSceneUIControl implements SmartSceneManager.SmartSceneCallback, RotationView {

    private final boolean DEBUG = false;

    /**
     * The button's own visibility can differ from mVisibility, and the show paths check both.
     */
    OptionButton mSmartSceneButton = null;
    OptionButton mSmartSceneHintPortraitView = null;
    OptionButton mSmartSceneHintLandscapeView = null;
    Animation mAnimation = null;
    Activity mActivity = null;

    int mVisibility = View.VISIBLE;
    /**
     * -1 means no scene has been detected. Ids 1 and 3 share one drawable and id 2 has another;
     * any other id gives no drawable.
     */
    int mActiveScene = -1;
    /**
     * The scene for which enableHint was last called, so a hint is offered only once per scene
     * until scene 0 resets this to -1.
     */
    int mActiveSceneHint = -1;

    final int SMART_SCENE_BUTTON_FADE_IN_OUT_TIME = 150;

    SmartSceneManager.SmartSceneCallback mListener = null;

    public SmartSceneUIControl(Activity activity, OptionButton smartSceneButton, SmartSceneManager.SmartSceneCallback listener) {
        mSmartSceneButton = smartSceneButton;
        mListener = listener;

        mActivity = activity;
        alignSmartSceneButton();
    }

    /**
     * Adds the LEFT_OF rule only when the button sits in a RelativeLayout; requestLayout makes the
     * new rule take effect.
     */
    private void alignSmartSceneButton() {
        if (mActivity == null || mSmartSceneButton == null)
            return;

        ViewGroup.LayoutParams param = mSmartSceneButton.getLayoutParams();
        if (param instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) param).addRule(RelativeLayout.LEFT_OF, R.id.right_displayon_buttonBar);
        }
        mSmartSceneButton.requestLayout();
    }

    public void hideControl() {
        mVisibility = View.GONE;
        if (mSmartSceneButton != null) {
            mSmartSceneButton.setVisibility(View.GONE);
        }
    }

    /**
     * Returns early when the control is already visible, so repeated calls do not restart the
     * fade-in.
     */
    public void showControl() {
        if (mSmartSceneButton == null || mVisibility == View.VISIBLE)
            return;

        mVisibility = View.VISIBLE;
        // Scene ids 1 to 3 are positive; -1 (no scene) and 0 keep the button hidden.
        if (mActiveScene > 0) {
            // only show the button again, without flashing it
            showSmartSceneButton();
        } else {
            mSmartSceneButton.setVisibility(View.GONE);
        }
    }

    public boolean isHintAllowShown() {
        // Example: enableHint is called during scene 2, so this returns false until the scene
        // changes, say to 1, or the hint is reset to -1.
        return (mVisibility != View.GONE && mActiveSceneHint != mActiveScene);
    }

    public boolean isHintShown() {
        return ( ((mSmartSceneHintPortraitView != null) && (mSmartSceneHintPortraitView.getVisibility() == View.VISIBLE))
                || ((mSmartSceneHintLandscapeView != null) && (mSmartSceneHintLandscapeView.getVisibility() == View.VISIBLE)) );
    }

    /**
     * The hint references are dropped, so isHintShown returns false and onOrientationChange stops
     * handling hints until enableHint is called again.
     */
    public void disableHint() {
        if (mSmartSceneHintPortraitView != null) {
            mSmartSceneHintPortraitView.setVisibility(View.GONE);
        }

        if (mSmartSceneHintLandscapeView != null) {
            mSmartSceneHintLandscapeView.setVisibility(View.GONE);
        }

        mSmartSceneHintPortraitView = null;
        mSmartSceneHintLandscapeView = null;
    }

    public void enableHint(OptionButton hintViewLandscape, OptionButton hintViewPortrait) {
        mActiveSceneHint = mActiveScene;
        mSmartSceneHintLandscapeView = hintViewLandscape;
        mSmartSceneHintPortraitView  = hintViewPortrait;
    }

    /**
     * Removes the old animation's interpolator and listener before a new one replaces it, so a
     * stale listener cannot act on the next run.
     */
    private void clearAnimation() {
        if (mAnimation != null) {
            mAnimation.reset();
            mAnimation.setInterpolator(null);
            mAnimation.setAnimationListener(null);
            mAnimation = null;
        }
    }

    private void hideSmartSceneButton() {
        // The guard checks the button's visibility when the call is made, so a button that is
        // already gone posts no fade-out.
        if (mActivity != null && mSmartSceneButton != null && mSmartSceneButton.getVisibility() == View.VISIBLE) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mActivity != null && mSmartSceneButton != null) {

                        // fade the button out and hide it
                        clearAnimation();
                        mAnimation = AnimationUtils.loadAnimation(mActivity, android.R.anim.fade_out);
                        mAnimation.setDuration(SMART_SCENE_BUTTON_FADE_IN_OUT_TIME);
                        mSmartSceneButton.startAnimation(mAnimation);
                        mSmartSceneButton.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    private void flashingSmartSceneButton() {
        if (mActivity != null && mSmartSceneButton != null && mVisibility == View.VISIBLE) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mActivity != null && mSmartSceneButton != null) {
                        // The id is read when the runnable runs, which is why callers set
                        // mActiveScene before they post this.
                        int resourceId = getResourceId();

                        if (resourceId > 0) {
                            mSmartSceneButton.setHighlight(false);

                            // STEP 1: change resource ID
                            mSmartSceneButton.setImageResource(resourceId);

                            // STEP 2: slide the button in and show it
                            clearAnimation();
                            // Moves the button in from 90 pixels to the right of its place,
                            // slowing down over 300 ms.
                            mAnimation = new TranslateAnimation(90f, 0f, 0f, 0f);
                            mAnimation.setInterpolator(AnimationUtils.loadInterpolator(mActivity, android.R.anim.decelerate_interpolator));
                            mAnimation.setDuration(300);
                            mSmartSceneButton.startAnimation(mAnimation);
                            // Uses mVisibility as it is when the runnable runs, which may have
                            // changed since the guard was checked.
                            mSmartSceneButton.setVisibility(mVisibility);
                            mSmartSceneButton.onOrientationChange(CameraAppController.getDeviceOrientation());
                        }
                    }
                }
            });
        }
    }

    private void showSmartSceneButton() {
        // Does nothing if the button is already visible, so a repeated apply or resume callback
        // does not restart the fade-in.
        if (mActivity != null && mSmartSceneButton != null && mVisibility == View.VISIBLE &&  mSmartSceneButton.getVisibility() != View.VISIBLE) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mActivity != null && mSmartSceneButton != null) {
                        int resourceId = getResourceId();

                        // Scene -1 or an unmapped id gives -1 here, so the button stays as it is.
                        if (resourceId > 0) {

                            // stop any running animation first
                            clearAnimation();
                            mAnimation = AnimationUtils.loadAnimation(mActivity, android.R.anim.fade_in);
                            mAnimation.setDuration(SMART_SCENE_BUTTON_FADE_IN_OUT_TIME);
                            mSmartSceneButton.setImageResource(resourceId);
                            mSmartSceneButton.startAnimation(mAnimation);
                            mSmartSceneButton.setVisibility(mVisibility);
                            mSmartSceneButton.onOrientationChange(CameraAppController.getDeviceOrientation());
                        }
                    }
                }
            });
        }
    }

    private int getResourceId() {
        int resourceId = -1;
        switch (mActiveScene) {
            case 1:
            case 3:
                resourceId = com.teltario.miniviewer.R.drawable.btn_smart_scene_hi_light;
                break;

            case 2:
                resourceId = com.teltario.miniviewer.R.drawable.btn_smart_scene_hdr;
                break;
        }
        return resourceId;
    }

    @Override
    public void onDetectStart() {
        // Clearing the scene makes the next detection count as new, so its button slides in.
        mActiveScene = -1;
        if (mListener != null) {
            mListener.onDetectStart();
        }
    }

    @Override
    public void onDetectStop() {
        // Hides before the scene is cleared; the fade-out itself needs no scene id.
        hideSmartSceneButton();
        mActiveScene = -1;
        if (mListener != null) {
            mListener.onDetectStop();
        }
    }

    @Override
    public void onDetectApply() {
        // Shows the button for the scene already stored and does nothing if there is none.
        showSmartSceneButton();
        if (mListener != null) {
            mListener.onDetectApply();
        }
    }

    @Override
    public void onDetectResume() {
        showSmartSceneButton();
        if (mListener != null) {
            mListener.onDetectResume();
        }
    }

    @Override
    public void onScreenSizeChange(int width, int height) {
    }

    @Override
    public void onSceneDetect(int sceneId) {
        // Stays true unless the same scene family is reported again while the control is visible
        // and a hint is showing; only then is the listener not told.
        boolean changed = true;

        if (mSmartSceneButton == null) {
            return;
        }

        switch(sceneId) {
            case 0:
                // reset hint
                mActiveSceneHint = -1;
                // hide button
                hideSmartSceneButton();
                break;

            case 1:
            case 3:
                // 1 and 3 count as one family, so moving between them only shows the button again
                // and does not slide it in.
                if (mActiveScene == 3 || mActiveScene == 1) {
                    changed = (mVisibility != View.VISIBLE || !isHintShown());
                    showSmartSceneButton();
                } else {
                    // Set before flashing so the posted runnable's getResourceId sees the new
                    // scene; the hide is posted first so the slide-in comes after it.
                    setActiveScene(sceneId);
                    hideSmartSceneButton();
                    flashingSmartSceneButton();
                }
                break;

            case 2:
                if (mActiveScene != sceneId) {
                    setActiveScene(sceneId);
                    hideSmartSceneButton();
                    flashingSmartSceneButton();
                } else {
                    changed = (mVisibility != View.VISIBLE || !isHintShown());
                    showSmartSceneButton();
                }
                break;
        }
        // Runs for every id, including unmapped ones, which are stored even though they have no
        // drawable.
        setActiveScene(sceneId);

        if (mListener != null && changed) {
            mListener.onSceneDetect(mActiveScene);
        }
    }

    public int getActiveScene() {
        return mActiveScene;
    }

    public void setActiveScene(int sceneId) {
        mActiveScene = sceneId;
    }

    private void showSmartSceneHintView(boolean isLandscape) {
        if (mVisibility != View.VISIBLE) {
            hideSmartSceneHintView();
        } else {
            // dstView is the hint for the new orientation and srcView is the other hint, which
            // gets hidden.
            OptionButton dstView = (isLandscape) ? mSmartSceneHintLandscapeView : mSmartSceneHintPortraitView;
            OptionButton srcView = (isLandscape) ? mSmartSceneHintPortraitView : mSmartSceneHintLandscapeView;

            if (dstView != null) {
                // Compared by reference to pick the matching rotation check.
                if (dstView == mSmartSceneHintPortraitView) {
                    checkPortraitHintViewDegree();
                }

                if (dstView == mSmartSceneHintLandscapeView) {
                    checkLandscapeHintViewDegree();
                }

                dstView.setVisibility(View.VISIBLE);
            }

            if (srcView != null) {
                srcView.setVisibility(View.GONE);
            }
        }
    }

    private void checkPortraitHintViewDegree() {
        if (mSmartSceneHintPortraitView == null)
            return;

        int newDegree = 0;
        int currDegree = 0;
        int offset = 0;

        // Example: reversed and portrait gives 180 + 180 = 360; plus a portrait offset of 0 this
        // is 360 % 360 = 0. Landscape without reversal gives 90.
        if (CameraAppController.isOrientationReverse())
            offset += 180;

        if (CameraAppController.isLandscape())
            offset += 90;
        else
            offset += 180;

        // calculate new degree
        newDegree = (offset + Utility.getPortraitOffset()) % 360;

        // get current degree
        currDegree = mSmartSceneHintPortraitView.getTargetDegree();

        // Rotates only when the target degree differs, so repeated orientation events do not start
        // the rotation again.
        if (currDegree != newDegree) {
            // change to new degree
            mSmartSceneHintPortraitView.setRotationEnable(true);
            mSmartSceneHintPortraitView.onOrientationChange(newDegree);
        }
    }

    private void checkLandscapeHintViewDegree() {
        if (mSmartSceneHintLandscapeView == null)
            return;

        int newDegree = 0;
        int currDegree = 0;
        int offset = 0;

        // Unlike the portrait check, there is no landscape term here: the base is 0, or 180 when
        // reversed.
        if (CameraAppController.isOrientationReverse())
            offset = 180;

        // calculate new degree
        newDegree = (offset + Utility.getPortraitOffset()) % 360;

        // get current degree
        currDegree = mSmartSceneHintLandscapeView.getTargetDegree();

        if (currDegree != newDegree) {
            // change to new degree
            mSmartSceneHintLandscapeView.setRotationEnable(true);
            mSmartSceneHintLandscapeView.onOrientationChange(newDegree);
        }
    }

    private void hideSmartSceneHintView() {
        if (mSmartSceneHintLandscapeView != null) {
            mSmartSceneHintLandscapeView.setVisibility(View.GONE);
        }

        if (mSmartSceneHintPortraitView != null) {
            mSmartSceneHintPortraitView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onOrientationChange(int degree) {
        if (mSmartSceneButton != null) {
            mSmartSceneButton.onOrientationChange(degree);
        }

        // Hints change only while both views are set; after disableHint, only the button rotates.
        if (mSmartSceneHintPortraitView != null && mSmartSceneHintLandscapeView != null) {
            boolean isLandscape = Utility.isLandscapeDegree(degree);
            showSmartSceneHintView(isLandscape);
        }
    }

    @Override
    public void onDispatch() {
        // Stops this class's animation and the button's own, then releases the hints before the
        // activity and button references are nulled. Runnables still queued then see null and do
        // nothing.
        clearAnimation();
        if (mSmartSceneButton != null) {
            mSmartSceneButton.clearAnimation();
            mSmartSceneButton.destroyDrawingCache();
        }

        disableHint();

        mActivity = null;
        mSmartSceneButton = null;
    }
}
