/*
 * Shows and hides tutorial overlays in the host activity, each page mapping to one Cling view id.
 * Only one cling is tracked as active, with the previous one kept as inactive during a rotation.
 * showCling looks up the view, initialises it with this controller and makes it opaque and
 * visible. Dismissal, triggered by a Cling touch or by callers, optionally fades the cling, hides
 * it, clears its state and resets the current page to _none. Callback hears onShowCling on show
 * and, on dismissal, onDismissCling followed by onCloseCling. onDispatch detaches the activity and
 * callback and ends running animators.
 */
package com.teltario.camera.view.tutorial;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.teltario.camera.R;

public class ClingControl {

    static public interface Callback {
        public void onShowCling(Cling.Page page);

        public void onCloseCling(Cling.Page page);

        public void onDismissCling(Cling.Page page);
    }

    private Activity mActivity = null;
    private Cling mActiveCling = null;
    private Cling mInactiveCling = null;
    private boolean mClingShown = false;
    private Callback mCallback = null;

    private ObjectAnimator mVisToinvisAnimator = null;
    private ObjectAnimator mInvisTovisAnimator = null;
    private static final long ANIM_DURATION = 500;
    private Cling.Page mCurrentClingPage = Cling.Page._none;

    RotateAnimatorListenerAdapter mRotateAnimatorListener = new RotateAnimatorListenerAdapter();

    public ClingControl(Activity activity) {
        mActivity = activity;

        // The shared container is made visible once here; individual clings are shown later by
        // showCling.
        if (mActivity != null) {
            FrameLayout cl = (FrameLayout) mActivity.findViewById(R.id.cling);
            if (cl != null) {
                cl.setVisibility(View.VISIBLE);
            }
        }

        mFadeInAnim = AnimationUtils.loadAnimation(mActivity,
                android.R.anim.fade_in);
        mFadeOutAnim = AnimationUtils.loadAnimation(mActivity,
                android.R.anim.fade_out);
        
        mFadeInAnim.setDuration(ANIM_DURATION);
        mFadeOutAnim.setDuration(ANIM_DURATION);
    }

    public void setCallback(Callback cb) {
        mCallback = cb;
    }

    public void showCling(Cling.Page page) {
        int id = getClingId(page);

        // The previous cling becomes inactive so rotateControl can fade it out; a null previous
        // cling keeps any older inactive one.
        if (mActiveCling != null) {
            mInactiveCling = mActiveCling;
        }

        mActiveCling = initCling(id, page);
        mCurrentClingPage = page;

        if (mCallback != null) {
            mCallback.onShowCling(page);
        }
    }

    boolean isDeviceInPortrait() {
        return false;
    }

    private int getClingId(Cling.Page page) {
        boolean isPortrait = isDeviceInPortrait();
        int clingId = 0;

        // Both branches call getLandscapeClingId, so the id depends on the page alone.
        if (mActiveCling != null && (isPortrait == false)) {
            clingId = getLandscapeClingId(page);
        } else {
            clingId = getLandscapeClingId(page);
        }

        return clingId;
    }

    private int getLandscapeClingId(Cling.Page page) {
        // Unmatched pages, including _none and null, give 0.
        int id = 0;
        if (page != null) {
            switch (page) {
            case _see_tutorial_on_device:
                id = R.id.cling_first_run;
                break;
            case _tutorial_icon_capture:
                id = R.id.cling_capture;
                break;
            case _tutorial_icon_video:
                id = R.id.cling_video;
                break;
            default:
                break;
            }
        }
        return id;
    }

    private Animation mFadeInAnim;
    private Animation mFadeOutAnim;
    private Cling initCling(int id, Cling.Page page) {
        if (mActivity == null) {
            return null;
        }

        Cling cling = (Cling) mActivity.findViewById(id);
        // mClingShown is set only when a view is found; a missing view leaves the flag as it was
        // and returns null as the new active cling.
        if (cling != null) {
            cling.init(page, this);
            cling.setVisibility(View.VISIBLE);
            cling.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            cling.setAlpha(1f);
            mClingShown = true;
        }

        return cling;
    }

    public boolean isClingShown() {
        return mClingShown;
    }

    public Cling.Page getCurrentClingPage() {
        return mCurrentClingPage;
    }
    
    public void onDismissCurrentCling(boolean instance){
        onDismissCling(mCurrentClingPage,instance);
    }
    
    public void onDismissCurrentCling(){
        onDismissCling(mCurrentClingPage,false);
    }
    
    public void onDismissCling(Cling.Page page) {
        onDismissCling(page,false);
    }

    public void onDismissCling(Cling.Page page,boolean instance) {
        // dismissCling already clears the active cling and fires onDismissCling; onCloseCling is
        // then reported with the same page.
        dismissCling(page, instance);
        mActiveCling = null;
        if (mCallback != null) {
            mCallback.onCloseCling(page);
        }
    }

    private void dismissCling(Cling.Page page, boolean instance) {
        int id = getLandscapeClingId(page);
        // This dereferences mActivity, so dismissal requires that onDispatch has not yet run.
        Cling cl = (Cling) mActivity.findViewById(id);

        if (cl != null) {
            if(instance == false)
                cl.startAnimation(mFadeOutAnim);
            cl.setVisibility(View.GONE);
            cl.cleanup();
        }
        mClingShown = false;

        if (mCallback != null) {
            mCallback.onDismissCling(page);
        }

        mInactiveCling = null;
        mActiveCling = null;
        mCurrentClingPage = Cling.Page._none;
    }

    public void onDispatch() {
        mActiveCling = null;
        mActivity = null;
        mCallback = null;

        if (mVisToinvisAnimator != null) {
            // Listeners are removed before end() so that ending the fade-out cannot run
            // RotateAnimatorListenerAdapter and touch clings after teardown.
            mVisToinvisAnimator.removeAllListeners();
            mVisToinvisAnimator.end();
        }
        mVisToinvisAnimator = null;

        if (mInvisTovisAnimator != null) {
            mInvisTovisAnimator.removeAllListeners();
            mInvisTovisAnimator.end();
        }
        mInvisTovisAnimator = null;
    }

    public void onOrientationChange(int orientation) {
        if (mActiveCling == null) {
            return;
        }
        rotateControl();
    }

	public void onScreenSizeChange(int oldScreenSize, int newScreenSize) {
	}

    private void rotateControl() {
        if (mVisToinvisAnimator != null) {
            // Cancelling also delivers onAnimationEnd, so the cling still marked inactive is
            // hidden and cleaned up before showCling replaces it.
            mVisToinvisAnimator.cancel();
        }

        // Re-showing the same page moves the active cling into mInactiveCling. While the same view
        // is found for that id, both fields then hold it and no cross-fade runs.
        showCling(mCurrentClingPage);
        if (mActiveCling != mInactiveCling) {
            // The new cling rises from alpha 0.5 to 1 over 200 ms while the old one falls from 1
            // to 0.2 over 300 ms, after which the listener hides it.
            mInvisTovisAnimator = ObjectAnimator.ofFloat(mActiveCling, "alpha",
                    new float[] { 0.5f, 1.0f });
            mInvisTovisAnimator.setDuration(200);
            mInvisTovisAnimator.start();

            if (mInactiveCling != null) {
                mVisToinvisAnimator = ObjectAnimator.ofFloat(mInactiveCling,
                        "alpha", new float[] { 1.0f, 0.2f });
                mVisToinvisAnimator.setDuration(300);
                mVisToinvisAnimator.addListener(mRotateAnimatorListener);
                mVisToinvisAnimator.start();
            }
        }
    }

    public class RotateAnimatorListenerAdapter extends AnimatorListenerAdapter {

        public void onAnimationCancel(Animator animation) {
            super.onAnimationCancel(animation);
        }

        public void onAnimationEnd(Animator animation) {
            // Only the end callback hides the old cling; onAnimationCancel just defers to the base
            // class, though the platform also calls onAnimationEnd after a cancel.
            if (mInactiveCling != null) {
                mInactiveCling.setVisibility(View.GONE);
                mInactiveCling.cleanup();
            }
        }
    }
}
