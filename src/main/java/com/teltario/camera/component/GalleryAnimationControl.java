/*
 * Keeps a camera gallery thumbnail button up to date and animates it. setGalleryIcon and
 * setBurstGalleryIcon post work to the UI thread. setupGalleryIcon then installs the bitmap,
 * recycles the previous immutable one, and either starts the overlay animation or tells callbacks
 * it has ended. The overlay's animation listener hides the real icon while the overlay plays,
 * restores it afterwards, and starts a one-shot highlight blink on mTimerHandler. A timed hint can
 * also be faded in beside another icon. onDispatch clears the views, handler and callbacks and
 * nulls every reference, so it must be the last call made on an instance.
 */
package com.teltario.camera.component;

import android.animation.Animator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.teltario.camera.CamParam;
import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;
import com.teltario.camera.MainHandler;
import com.teltario.camera.util.Utility;
import com.teltario.camera.util.ZenCircleManager;
import com.teltario.camera.view.bar.BaseView;
import com.teltario.commonui.R;

import java.util.ArrayList;

/**
 * Pairs the real gallery icon with a lazily created overlay button of the same size; the two are
 * kept in opposite visibility states by setVisibility.
 */
public class GalleryAnimationControl implements Animator.AnimatorListener, RotationView {
    // UI
    protected GalleryAnimationButton mGalleryAnimationIcon = null;
    /**
     * Container that the overlay button is looked up in or added to, and in which the hint's
     * anchor icon is found.
     */
    protected ViewGroup mParentView = null;
    /**
     * Every method null-checks this because resetGalleryIcon may replace it and onDispatch clears
     * it.
     */
    protected OptionButton mGalleryIcon = null;
    private OptionButton mZenCircleIcon = null;
    private OptionButton mZenCircleHint = null;
    private SwitchBar mManualSwitchBar = null;
    protected Activity mActivity = null;
    protected CameraAppController mController = null;
    protected BaseView mBarView = null;

    // misc
    protected Handler mTimerHandler = new Handler();
    /**
     * Last bitmap installed; kept so the next update can recycle it and startAnimation can hand it
     * to the overlay.
     */
    protected Bitmap mBitmap = null;
    /**
     * The three paddings are parsed once in the constructor: burst is used for highlighted burst
     * thumbnails, normal for the real icon otherwise, and the animation padding for the overlay.
     */
    protected Rect mBurstModeInnerPadding = null;
    protected Rect mNormalModeInnerPadding = null;
    protected Rect mAnimationNormalModeInnerPadding = null;
    /**
     * When false, setGalleryIcon drops updates; setBurstGalleryIcon and clearGalleryIcon do not
     * check it.
     */
    protected boolean mGalleryUpdateEnabled = true;

    // callback
    protected ArrayList<GalleryAnimationButton.Callback> mCallbacks = new ArrayList<GalleryAnimationButton.Callback>();

    /**
     * Needs a non-null bar view, since getView is called on it without a check.
     */
    public GalleryAnimationControl(Activity activity, ViewGroup parentView, OptionButton iconView,
            BaseView barView) {
        this.mActivity = activity;
        this.mParentView = parentView;
        this.mGalleryIcon = iconView;
        this.mBarView = barView;

        // mController stays null when the bar has no inner view, and updateZenCircle then returns
        // early.
        if(mBarView.getView() != null) {
            mController = mBarView.getView().getController();
        }

        if (mGalleryIcon != null) {
            mGalleryIcon.setClickable(true);
        }

        // In a new instance this field is always null, so the resource parsing below always runs.
        if (mBurstModeInnerPadding == null) {
            String burst_inner_padding = mActivity.getResources().getString(
                    R.string.gallery_view_inner_large_padding);
            String inner_padding = mActivity.getResources().getString(
                    R.string.gallery_view_inner_normal_padding);
            String anim_inner_padding = mActivity.getResources().getString(
                    R.string.gallery_animation_view_inner_normal_padding);
            Rect rect;
            if (burst_inner_padding != null) {
                rect = Utility.parseRect(burst_inner_padding, activity);
                if (rect != null) { // NULL means no need do set padding
                    mBurstModeInnerPadding = rect;
                }
            }
            if (inner_padding != null) {
                rect = Utility.parseRect(inner_padding, activity);
                if (rect != null) { // NULL means no need do set padding
                    mNormalModeInnerPadding = rect;
                }
            }
            if (anim_inner_padding != null) {
                rect = Utility.parseRect(anim_inner_padding, activity);
                if (rect != null) { // NULL means no need do set padding
                    mAnimationNormalModeInnerPadding = rect;
                }
            }
        }
    }

    /**
     * Only the real icon is swapped; an overlay that already exists keeps the size it was created
     * with.
     */
    public void resetGalleryIcon(OptionButton iconView) {
        mGalleryIcon = iconView;
        if (mGalleryIcon != null) {
            mGalleryIcon.setClickable(true);
        }
    }

    /**
     * Reuses an overlay already in the parent by id, else creates one sized to the gallery icon's
     * measured size and pins it top-right with margins from dimension resources. If the icon has
     * not been measured yet, the overlay is 0 by 0.
     */
    protected void prepareAnimationButton() {
        if (mGalleryIcon != null && mParentView != null) {
            Log.v("CameraApp", "gallery animation prepare button");
            if (mGalleryAnimationIcon == null) {
                mGalleryAnimationIcon = (GalleryAnimationButton) mParentView
                        .findViewById(R.id.button_gallery_animation);
                if (mGalleryAnimationIcon == null) {
                    int iconWidth = mGalleryIcon.getMeasuredWidth();
                    int iconHeight = mGalleryIcon.getMeasuredHeight();

                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(iconWidth,
                            iconHeight);
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                    params.rightMargin = (int) mActivity.getResources().getDimension(
                            R.dimen.gallery_animation_view_right_padding);
                    params.topMargin = (int) mActivity.getResources().getDimension(
                            R.dimen.gallery_animation_view_top_padding);

                    mGalleryAnimationIcon = new GalleryAnimationButton(mActivity, null);
                    mGalleryAnimationIcon.setId(R.id.button_gallery_animation);
                    // Starts hidden; it becomes visible only through setVisibility when the real
                    // icon is hidden.
                    mGalleryAnimationIcon.setVisibility(View.INVISIBLE);
                    mGalleryAnimationIcon.setCorrespondingGalleryIconSize(iconWidth, iconHeight);
                    mParentView.addView(mGalleryAnimationIcon, params);
                }
            }

            if (mGalleryAnimationIcon != null) {
                Log.v("CameraApp", "gallery animation prepare reset visiblity");
                mGalleryAnimationIcon.setVisibility(View.INVISIBLE);
                // The listener is set again on every prepare, so a reused overlay still reports
                // start and end to this control.
                mGalleryAnimationIcon.setListener(mAnimationListener);
            }
        } else {
            Log.v("CameraApp", "gallery animation prepare failed, no parent or gallery icon found");
        }
    }

    public void startWaitingAnimation() {
        if (mGalleryIcon != null) {
            mGalleryIcon.startWaitingAnimation();
        }
    }

    public void stopWaitingAnimation() {
        if (mGalleryIcon != null) {
            mGalleryIcon.stopWaitingAnimation();
        }
    }

    public void setGalleryUpdate(boolean enabled) {
        mGalleryUpdateEnabled = enabled;
    }

    public void setEnabled(boolean enabled) {
        if (mGalleryIcon != null) {
            mGalleryIcon.setEnabled(enabled);
            if (enabled)
                this.setClickable(enabled);
        }
    }

    public void setClickable(boolean clickable) {
        if (mGalleryIcon != null) {
            mGalleryIcon.setClickable(clickable);
        }
    }

    /**
     * Keeps the two views opposite: VISIBLE shows the real icon and hides the overlay, while any
     * other value, e.g. GONE, makes the overlay VISIBLE.
     */
    public void setVisibility(int visibility) {
        if (mGalleryIcon != null) {
            mGalleryIcon.setVisibility(visibility);
        }
        if (mGalleryAnimationIcon != null) {
            mGalleryAnimationIcon.setVisibility((visibility == View.VISIBLE) ? View.INVISIBLE
                    : View.VISIBLE);
        }
    }

    /**
     * Unlike setVisibility, always hides the overlay, and also stops the circle icon and clears
     * the hint.
     */
    public void setVisibilityAndHideAniIcon(int visibility) {
        if (mGalleryIcon != null) {
            mGalleryIcon.setVisibility(visibility);
        }
        if (mGalleryAnimationIcon != null) {
            mGalleryAnimationIcon.setVisibility(View.INVISIBLE);
        }
        if (mZenCircleIcon != null) {
            stopZenCircleAnim();
        }
        if (mZenCircleHint != null && mBarView != null) {
            mZenCircleHint.clearAnimation();
            mZenCircleHint.setVisibility(View.GONE);
            mBarView.setZenCircleHintShown(false);
        }
    }

    /**
     * The highlight flag picks the larger burst padding. The animation argument is not used, since
     * false is always passed on. A true result means the update was queued, not applied.
     */
    public boolean setBurstGalleryIcon(Bitmap bmp, final boolean hightlight, final boolean animation) {
        boolean ret = false;
        if (mGalleryIcon != null && mActivity != null) {
            ret = true;
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Checked again inside the runnable because onDispatch may null the icon
                    // before the queued work runs.
                    if (mGalleryIcon != null) {
                        mGalleryIcon
                                .setInnerIconPadding((hightlight) ? mBurstModeInnerPadding
                                        : mNormalModeInnerPadding);
                    }
                    setupGalleryIcon(bmp, hightlight, false);
                }
            });
        }
        return ret;
    }

    public void clearGalleryIcon() {
        if (mGalleryIcon != null)
            mGalleryIcon.setInnerIconBitmap(null);
        if(mZenCircleIcon != null) {
            stopZenCircleAnim();
        }

        if (mZenCircleHint != null && mBarView != null) {
            mZenCircleHint.clearAnimation();
            mZenCircleHint.setVisibility(View.GONE);
            mBarView.setZenCircleHintShown(false);
        }
    }

    /**
     * Returns false when updates are disabled or there is no icon or activity; true only means the
     * work was queued for the UI thread.
     */
    public boolean setGalleryIcon(Bitmap bmp, final boolean hightlight, final boolean animation) {
        boolean ret = false;
        if (!mGalleryUpdateEnabled)
            return ret;

        if (mGalleryIcon != null && mActivity != null) {
            ret = true;
            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (mGalleryIcon != null) {
                        mGalleryIcon.setInnerIconPadding(mNormalModeInnerPadding);
                    }
                    setupGalleryIcon(bmp, hightlight, animation);
                }
            });
        }
        return ret;
    }

    /**
     * Runs on the UI thread. Animation overrides highlight, so an animated update does not blink
     * straight away; the blink starts from the animation listener's end instead.
     */
    private void setupGalleryIcon(Bitmap bmp, boolean hightlight, boolean animation) {
        if (animation)
            hightlight = false;

        if (mGalleryIcon != null) {
            mGalleryIcon.stopWaitingAnimation();
            mGalleryIcon.setInnerIconBitmap(bmp);

            // release the previous immutable bitmap
            if ((mBitmap != null) && (mBitmap != bmp) && !mBitmap.isMutable() && !mBitmap.isRecycled()) {
                // Runs only after the icon has been given the new bitmap, and never on the new
                // bitmap itself or on a mutable or already recycled one.
                mBitmap.recycle();
                System.gc();
            }
            // Stored before startAnimation, which reads mBitmap to feed the overlay.
            mBitmap = bmp;

            if (animation) {
                // The hint check runs first, then the overlay is prepared and shown.
                updateZenCircle();
                startAnimation();


                // Callbacks hear a start here; in the non-animated branch they are told the
                // animation ended right away.
                for (GalleryAnimationButton.Callback callback : mCallbacks) {
                    if (callback != null) {
                        callback.onGalleryAnimationStart();
                    }
                }
            } else {
                for (GalleryAnimationButton.Callback callback : mCallbacks) {
                    if (callback != null) {
                        callback.onGalleryAnimationEnd();
                    }
                }
            }

            // Blinks only for a highlighted, non-null bitmap; posting with no delay lets it start
            // on the next loop. Otherwise any pending blink is removed.
            if (hightlight && bmp != null) {
                resetGalleryIconTimer(false);
            } else {
                releaseGalleryIconTimer();
            }
            mGalleryIcon.postInvalidate();
        }
    }

    /**
     * Shows the hint only when the helper app exists, the prompt setting is on, capture is not
     * busy and the capture mode is not video; the bar is then reloaded.
     */
    private void updateZenCircle() {
        if(mBarView == null || mController == null) {
            return;
        }

        CameraModel model = mController.getModel();
        if(model != null && mBarView.getView() != null && ZenCircleManager.isZenCircleAppExist() && model.isPromptZenCircleOn() && !mBarView.getView().isCaptureBusy() && !model.isVideoMode(model.getCaptureMode())) {
            showZenCircleHint();
            mBarView.reloadView(false);
        }
    }

    /**
     * Fades the given view from alpha 1 to 0 over 300 ms. At the end it hides mZenCircleIcon
     * whatever view was passed, while the bar's hint flag is cleared at once, not at the end.
     */
    public void hideZenCircleAnim(View view){
        Animation alphaAnimStop = new AlphaAnimation(1f, 0f);
        alphaAnimStop.setDuration(300);
        alphaAnimStop.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (mZenCircleIcon != null) {
                    mZenCircleIcon.setVisibility(View.INVISIBLE);
                }
            }
        });
        view.startAnimation(alphaAnimStop);
        if (mBarView != null) {
            mBarView.setZenCircleHintShown(false);
        }
    }

    /**
     * Restoring alpha to 1 keeps a later show from staying transparent after a cancelled fade. It
     * also removes a pending hide runnable and shows the manual switch bar again.
     */
    private void stopZenCircleAnim(){
        if (mZenCircleIcon != null) {
            mZenCircleIcon.clearAnimation();
            mZenCircleIcon.setAlpha(1f);
            mZenCircleIcon.setVisibility(View.INVISIBLE);
        }

        if(mTimerHandler != null) {
            mTimerHandler.removeCallbacks(mZenCircleTimerRunnable);
        }

        if (mManualSwitchBar != null) {
            mManualSwitchBar.clearAnimation();
            mManualSwitchBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fades out the circle icon when run from mTimerHandler.
     */
    protected Runnable mZenCircleTimerRunnable = new Runnable() {
        @Override
        public void run() {
            if(mZenCircleIcon != null) {
                hideZenCircleAnim(mZenCircleIcon);
            }
        }
    };

    /**
     * Shows at most once per shared parameter object, because mZenCircleToastDismiss is set true
     * after the first show. It is skipped when a video URI exists or the mode is video.
     */
    private void showZenCircleHint() {
        CameraModel model = mController.getModel();
        if (model != null && model.getVideoUri() == null && !model.isVideoMode(model.getCaptureMode())) {
            CamParam param = CameraModel.getParam();
            if (param != null) {
                if (!param.mZenCircleToastDismiss) {
                    //show hint
                    Message showAlertToastMsg = Utility.generateMessage(null, R.string.zencircle_string, 0,
                            92);
                    // Queues a message carrying the hint string to the controller's main handler
                    // with a 120 ms delay.
                    MainHandler.sendMessageDelayed(mController, showAlertToastMsg, 120);

                    param.mZenCircleToastDismiss = true;
                    // This flag stays set until stopAnimation, clearGalleryIcon,
                    // setVisibilityAndHideAniIcon or hideZenCircleAnim clears it.
                    mBarView.setZenCircleHintShown(true);
                    mZenCircleHint = ((OptionButton) mActivity.findViewById(R.id.zencircle_hint));
                    if (mZenCircleHint != null) {
                        mZenCircleHint.setVisibility(View.VISIBLE);
                        // In landscape the hint is rotated 180 degrees before its position is set.
                        if (CameraAppController.isLandscape()) {
                            mZenCircleHint.setRotation(180);
                        }

                        // Timeline: fade in from 300 to 600 ms, hold, then fade out from 5000 to
                        // 5300 ms. With fill-after the hint stays at alpha 0 until onAnimationEnd
                        // sets it GONE.
                        Animation alphaShow = new AlphaAnimation(0f, 1f);
                        alphaShow.setStartOffset(300);
                        alphaShow.setDuration(300);
                        Animation alphaHide = new AlphaAnimation(1f, 0f);
                        alphaHide.setStartOffset(5000);
                        alphaHide.setDuration(300);
                        alphaHide.setFillAfter(true);

                        // false makes each child animation keep its own interpolator instead of
                        // sharing the set's.
                        AnimationSet animationSet = new AnimationSet(false);
                        animationSet.addAnimation(alphaShow);
                        animationSet.addAnimation(alphaHide);
                        animationSet.setFillAfter(true);
                        animationSet.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                                // Positioning happens when the set starts, after the hint was made
                                // visible above.
                                onOrientationChange(CameraAppController.getDeviceOrientation());
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                if (mZenCircleHint != null) {
                                    mZenCircleHint.setVisibility(View.GONE);
                                }
                            }
                        });
                        mZenCircleHint.startAnimation(animationSet);
                    }
                }
            }
        }
    }

    /**
     * Duplicates are ignored through contains; a null can be added once and is skipped when
     * callbacks are notified.
     */
    public void addCallback(GalleryAnimationButton.Callback callback) {
        if (!mCallbacks.contains(callback)) {
            mCallbacks.add(callback);
        }
    }

    /**
     * Removing first keeps two blink chains from running together. A delay of true waits 100 ms
     * and is used after the overlay animation ends; false posts for the next loop.
     */
    protected void resetGalleryIconTimer(boolean delay) {
        releaseGalleryIconTimer();
        if (mTimerHandler != null) {
            if (delay) {
                mTimerHandler.postDelayed(mGalleryHighlightTimerRunnable, 100);
            } else {
                mTimerHandler.post(mGalleryHighlightTimerRunnable);
            }
        }
    }

    protected void releaseGalleryIconTimer() {
        if (mTimerHandler != null) {
            mTimerHandler.removeCallbacks(mGalleryHighlightTimerRunnable);
        }
    }

    /**
     * One blink cycle: if the highlight is off it turns on, callbacks hear the end, and the
     * runnable posts itself for 500 ms later. That run finds it on, turns it off and stops. Trace:
     * off becomes on, 500 ms later on becomes off, then no more posts.
     */
    protected Runnable mGalleryHighlightTimerRunnable = new Runnable() {

        @Override
        public void run() {
            if (mGalleryIcon != null) {
                boolean hightlight = mGalleryIcon.isHighlighted();
                mGalleryIcon.setHighlight(!hightlight);
                mGalleryIcon.postInvalidate();
                if (!hightlight) {
                    mTimerHandler.postDelayed(mGalleryHighlightTimerRunnable, 500);
                    for (GalleryAnimationButton.Callback callback : mCallbacks) {
                        if (callback != null) {
                            callback.onGalleryAnimationEnd();
                        }
                    }
                }
            }
        }
    };

    /**
     * Start hides the real icon, which shows the overlay; end shows the real icon, hides the
     * overlay and begins the blink 100 ms later.
     */
    protected Animation.AnimationListener mAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationEnd(Animation animation) {
            Log.v("CameraApp", "control AnimationListener::onAnimationEnd");
            setVisibility(View.VISIBLE);
            resetGalleryIconTimer(true);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
            setVisibility(View.INVISIBLE);
        }
    };

    /**
     * With an overlay and a bitmap, it copies the bitmap and the device orientation into the
     * overlay, then shows the overlay in place of the real icon. Without them, the real icon is
     * simply shown.
     */
    public void startAnimation() {
        prepareAnimationButton();
        if (mGalleryAnimationIcon != null && mBitmap != null) {
            // The real icon gets normal padding so it matches when it reappears after the overlay.
            mGalleryIcon.setInnerIconPadding(mNormalModeInnerPadding);
            mGalleryAnimationIcon.setInnerIconPadding(mAnimationNormalModeInnerPadding);
            mGalleryAnimationIcon.setImageBitmap(mBitmap,
                    CameraAppController.getDeviceOrientation());
            setVisibility(View.INVISIBLE);
        } else {
            setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stops the overlay and resets the circle icon and hint, but leaves a pending highlight blink
     * alone.
     */
    public void stopAnimation() {
        if (mGalleryAnimationIcon != null) {
            mGalleryAnimationIcon.stopAnimation();
        }
        if (mZenCircleIcon != null) {
            stopZenCircleAnim();
        }

        if (mZenCircleHint != null && mBarView != null) {
            mZenCircleHint.clearAnimation();
            mZenCircleHint.setVisibility(View.GONE);
            mBarView.setZenCircleHintShown(false);
        }
    }

    /**
     * Animator callbacks are not used; the overlay reports through mAnimationListener instead.
     */
    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }

    /**
     * Places the hint to the right of the anchor icon. At 90 or 270 degrees it sits a full icon
     * height above; otherwise a quarter height below the icon's top. Mirroring uses the Y scale in
     * landscape and the X scale in portrait. Example: anchor at x 100, y 400, 80 by 80: at 0
     * degrees the hint goes to (180, 420), at 90 to (180, 320).
     */
    @Override
    public void onOrientationChange(int orientation) {
        if (mZenCircleHint != null) {
            // The anchor is looked up in mParentView without a null check, so this must not run
            // after onDispatch while a hint is set.
            ImageView viewZenCircleIcon = (ImageView) mParentView.findViewById(R.id.button_zencircle);
            if (viewZenCircleIcon != null) {
                if (orientation == 90 || orientation == 270) {
                    if (CameraAppController.isLandscape()) {
                        mZenCircleHint.setScaleY(-1);
                    } else {
                        mZenCircleHint.setScaleX(1);
                    }
                    mZenCircleHint.setX(viewZenCircleIcon.getX() + viewZenCircleIcon.getWidth());
                    mZenCircleHint.setY(viewZenCircleIcon.getY() - viewZenCircleIcon.getHeight());
                } else {
                    if (CameraAppController.isLandscape()) {
                        mZenCircleHint.setScaleY(1);
                    } else {
                        mZenCircleHint.setScaleX(-1);
                    }
                    mZenCircleHint.setX(viewZenCircleIcon.getX() + viewZenCircleIcon.getWidth());
                    mZenCircleHint.setY(viewZenCircleIcon.getY() + viewZenCircleIcon.getHeight() / 4);
                }
            }
        }
    }

    /**
     * Screen size changes need no handling here.
     */
    @Override
    public void onScreenSizeChange(int oldsize, int newsize) {
    }

    /**
     * Order matters: the blink is removed and the views are reset while the handler and views
     * still exist, and only then are all references nulled. Afterwards setGalleryIcon and
     * setBurstGalleryIcon return false.
     */
    @Override
    public void onDispatch() {
        Log.v("CameraApp", "gallery anim control, dispatch");
        releaseGalleryIconTimer();
        setVisibility(View.VISIBLE);
        if (mGalleryIcon != null) {
            mGalleryIcon.releaseInnerIconBitmap();
            mGalleryIcon.setHighlight(false);
        }
        if (mGalleryAnimationIcon != null) {
            mGalleryAnimationIcon.onDispatch();
            mGalleryAnimationIcon.setVisibility(View.GONE);
        }
        // Nulled so a later prepare looks the overlay up or builds it afresh.
        mGalleryAnimationIcon = null;
        if(mZenCircleIcon != null) {
            mZenCircleIcon.onDispatch();
            mZenCircleIcon.setVisibility(View.GONE);
        }
        // Callbacks are dropped so none is told of later starts or ends.
        mCallbacks.clear();
        mParentView = null;
        mActivity = null;
        mController = null;
        mBarView = null;
        mGalleryIcon = null;
        mTimerHandler = null;
    }

}
