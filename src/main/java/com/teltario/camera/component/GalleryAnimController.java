/*
 * Shows the latest capture as a thumbnail inside the gallery option button and, on request, flies
 * a copy of it in a separate bounce view over the button before the button reappears. Bitmaps
 * reach applyBitmap on the UI thread through runnables posted by postBitmap and showBitmap.
 * Animation listeners and handler runnables then swap visibility between the button and the flying
 * icon and pulse the button's checked state. It also shows a hint arrow beside a slider once per
 * camera param, and tells registered badge listeners to suspend or resume around the animation.
 * onDispatch tears this down and drops its references to the activity, parent, bar, button,
 * overlay and handler.
 */
package com.teltario.camera.component;

import android.animation.Animator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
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

import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;
import com.teltario.camera.CameraParam;
import com.teltario.camera.ControllerMessages;
import com.teltario.camera.R;
import com.teltario.camera.util.Utility;
import com.teltario.camera.util.ZenCircleManager;
import com.teltario.camera.view.bar.BaseBarView;

import java.util.ArrayList;

/**
 * The four Animator callbacks are empty; the animations here report through Animation listeners
 * instead. onDispatch, onOrientationChange and onScreenSizeChange come from ComponentCallback.
 */
public final class GalleryAnimController implements Animator.AnimatorListener, View.OnClickListener, ComponentCallback {

    // view id assigned to the animated gallery icon
    private static final int GALLERY_ICON_VIEW_ID = 22646;

    /**
     * The flying copy of the thumbnail. applyBitmap creates it lazily under GALLERY_ICON_VIEW_ID,
     * and looks that id up first while the field is null, so an icon already in the parent is
     * reused rather than a second one being added.
     */
    protected BounceImageView galleryIcon = null;
    protected ViewGroup parentLayout = null;
    protected OptionButton optionButton = null;
    protected View overlayView = null;
    OptionButton extraButton = null;
    /**
     * Set only by showHintAnimation; while it is null, every arrow branch elsewhere does nothing.
     */
    OptionButton arrowButton = null;
    private SwitchBar switchBar = null;

    protected Activity mActivity = null;
    protected CameraAppController mController = null;
    protected BaseBarView optionBar = null;

    /**
     * Bound to the looper of the thread that builds the controller, and both the auto-hide toggle
     * and the hide runnable run there. onDispatch sets it to null, after which scheduling and
     * cancelling are skipped.
     */
    protected Handler handler = new Handler();

    /**
     * The bitmap last handed to the button, kept so that the next applyBitmap with a different
     * bitmap can recycle it.
     */
    protected Bitmap mBitmap = null;

    // for Inner Padding
    protected Rect rectPrimary = null;
    /**
     * All three are parsed once in the constructor from string resources. Each stays null when its
     * string does not parse, and is passed as it is to setInnerPadding or setBackgroundPadding.
     */
    protected Rect rectSecondary = null;
    protected Rect rectTertiary = null;

    /**
     * Gates showBitmap only; postBitmap ignores it.
     */
    protected boolean allowShow = true;
    // for others to observe this status
    protected ArrayList<PartyModeBadgeListener> mCallbacks;
    {
        // Filled by addCallback and cleared by onDispatch. Entries may be null, so each loop over
        // the list checks them.
        mCallbacks = new ArrayList<>();

    };

    /**
     * Fades out the extra button; resetBars takes it off the handler if it is still pending.
     */
    protected Runnable hideRunnable = new HideButtonRunnable(this);

    /**
     * scheduleAutoHide removes this runnable before posting it, so a new schedule replaces any
     * pending toggle.
     */
    protected Runnable autoHideRunnable = new ToggleAutoHideRunnable(this);
    /**
     * Hides the button while the flying icon runs, then shows it again with a delayed auto-hide
     * when the animation ends.
     */
    protected Animation.AnimationListener animationListener =
            new GalleryAnimationListener(this);

    /**
     * Runs on the UI thread from the two bitmap runnables, and does nothing without an option
     * button. With animated true, show is forced false: auto-hide is cancelled and the flying icon
     * takes over. Otherwise the badges resume, and a show with a non-null bitmap starts the
     * auto-hide toggle at once.
     */
    void applyBitmap(Bitmap bitmap, boolean show, boolean animated) {

        CameraAppController controller = null;
        if (optionButton != null) {

            show = animated? false : show;

            // The button's own animation is stopped before its picture changes; resetOptionButton
            // starts it again.
            optionButton.stopAnimating();
            // The button and the flying icon turn the picture by the button's base degree, as they
            // turn its art, which is stored turned that much: the upright picture is turned so too.
            if (bitmap != null && optionButton.baseDegree != 0) {
                Matrix turn = new Matrix();
                turn.setRotate(optionButton.baseDegree);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), turn, true);
            }
            optionButton.setInnerIconBitmap(bitmap);
            // recycle previous bitmap to release buffer
            if (mBitmap != null && mBitmap != bitmap
                    && !mBitmap.isMutable()
                    && !mBitmap.isRecycled()) {

                // Only a different, immutable, not yet recycled bitmap is recycled, so passing the
                // same bitmap twice keeps it. When the picture was turned, mBitmap holds the
                // turned copy, so a later call recycles that copy and not the caller's original.
                mBitmap.recycle();
                System.gc();
            }
            mBitmap = bitmap;

            if (animated) {

                // animation preparation
                if (optionButton != null
                        && parentLayout != null) {

                    Log.v("CameraApp", "gallery animation prepare button");
                    // The icon is built once and reused; a null field is first refilled by id from
                    // the parent.
                    if (galleryIcon == null) {
                        galleryIcon = (BounceImageView) parentLayout.findViewById(
                                GALLERY_ICON_VIEW_ID);

                        if (galleryIcon == null
                                && mController != null) {

                            int[] location = new int[2];
                            optionButton.getLocationOnScreen(location);
                            controller = mController;
                            CameraModel model = controller.getModel();
                            int initialY = model.getDisplayLarger();

                            int width, height;
                            width = optionButton.getMeasuredWidth();
                            height = optionButton.getMeasuredHeight();

                            // The right margin comes from the larger display side minus the
                            // button's screen Y and its width. For example, display 1920, Y 1700
                            // and width 120 give a margin of 100.
                            int offRightside = initialY - location[1] - width;

                            RelativeLayout.LayoutParams oldParam =
                                    (RelativeLayout.LayoutParams) optionButton.getLayoutParams();
                            RelativeLayout.LayoutParams param =
                                    new RelativeLayout.LayoutParams(width, height);
                            param.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                            param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                            // anchor to right-top next to option button thumbnail
                            param.rightMargin = offRightside;
                            // The top margin is copied from the button, so the button must already
                            // carry RelativeLayout params or the cast fails.
                            param.topMargin = oldParam.topMargin;

                            galleryIcon = new BounceImageView(mActivity, null);
                            galleryIcon.setId(GALLERY_ICON_VIEW_ID);
                            galleryIcon.setVisibility(View.INVISIBLE);
                            galleryIcon.setTargetSize(width, height);
                            // Taps on the icon reach onClick, which forwards them to the button
                            // underneath.
                            galleryIcon.setOnClickListener(this);
                            // add view into hierarchy for drawing and interacting
                            parentLayout.addView(galleryIcon, param);
                        }
                    }
                    if (galleryIcon != null) {

                        Log.v("CameraApp", "gallery animation prepare reset visiblity");
                        // Every animated apply hides the icon again and reattaches the listener
                        // that swaps visibility at the start and end of the animation.
                        galleryIcon.setVisibility(View.INVISIBLE);
                        galleryIcon.setAnimationCallback(animationListener);
                    }
                } else {

                    Log.v("CameraApp", "gallery animation prepare failed, no parent or gallery icon found");
                }

                // animation start
                if (galleryIcon != null
                        && mBitmap != null) {

                    optionButton.setInnerPadding(rectSecondary);
                    galleryIcon.setBackgroundPadding(rectTertiary);
                    galleryIcon.setAnimatedBitmap(optionButton,
                            mBitmap,
                            CameraAppController.getAppOrientation());

                    // This hides the button and overlay but makes the icon VISIBLE, because
                    // setVisibility always gives the icon the opposite state.
                    setVisibility(View.INVISIBLE);

                } else {

                    // Without an icon or a bitmap the button simply stays visible, and nothing
                    // animates.
                    setVisibility(View.VISIBLE);
                }

                // Badges are suspended for any animated apply and resumed for any other, whether
                // or not the icon actually ran.
                for (PartyModeBadgeListener callback : mCallbacks) {

                    if (callback != null) {
                        callback.suspendBadge();
                    }
                }
            } else {

                for (PartyModeBadgeListener callback : mCallbacks) {

                    if (callback != null) {
                        callback.resumeBadge();
                    }
                }
            }

            // Because animated forces show to false, the toggle only starts here for non-animated
            // applies; animated ones start it from the listener when the animation ends.
            if (show
                    && bitmap != null) {

                scheduleAutoHide(false);

            } else {

                cancelAutoHide();
            }
            optionButton.postInvalidate();
        } // end if optionButton != null
    }
    /* Assign reference */
    public GalleryAnimController(
            Activity activity,
            ViewGroup parent, OptionButton button, BaseBarView optionBar) {

        // optionBar must not be null, since getCameraView is called on it without a check.
        // mController stays null when the bar has no camera view.
        this.mActivity = activity;
        this.parentLayout = parent;
        this.optionButton = button;
        this.optionBar = optionBar;
        if (this.optionBar.getCameraView() != null) {
            this.mController = this.optionBar.getCameraView().getController();
        }
        if (optionButton != null) {
            optionButton.setClickable(true);
        }
        if (parent != null) {
            // The overlay follows the button's visibility, enabled and clickable states through
            // the setters below.
            overlayView = parentLayout.findViewById(R.id.camera_view_overlay);
            if (overlayView != null) {
                overlayView.setClickable(true);
            }
        }
        // Each padding string goes through Utility.parseRect with the activity.
        if (rectPrimary == null) {
            String innerPadding = mActivity.getResources().getString(
                    R.string.option_button_inner_padding_primary);
            String innerPaddingSecondary = mActivity.getResources().getString(
                    R.string.option_button_inner_padding_secondary);
            String bgPadding = mActivity.getResources().getString(
                    R.string.option_button_bg_padding);
            if (innerPadding != null) {
                Rect temp = Utility.parseRect(innerPadding, activity);
                if (temp != null) {
                    rectPrimary = temp;
                }
            }
            if (innerPaddingSecondary != null) {
                Rect temp = Utility.parseRect(innerPaddingSecondary, activity);
                if (temp != null) {
                    rectSecondary = temp;
                }
            }
            if (bgPadding != null) {
                Rect temp = Utility.parseRect(bgPadding, activity);
                if (temp != null) {
                    rectTertiary = temp;
                }
            }
        }
    }

    public final void setOptionButton(OptionButton button) {

        // Swaps the button without touching the icon, the overlay or the paddings; only
        // clickability is set.
        optionButton = button;
        if (optionButton != null) {
            optionButton.setClickable(true);
        }
    }

    /**
     * Finds the icon by id when the field is empty, stops it through onDispatch and removes it
     * from the parent. The field is null afterwards, so the next animated apply builds a new icon.
     */
    public final void removeGalleryIcon() {

        if (galleryIcon == null
                && parentLayout != null) {

            galleryIcon = (BounceImageView) parentLayout.findViewById(
                    GALLERY_ICON_VIEW_ID);
        }
        if (galleryIcon != null) {

            galleryIcon.onDispatch();
            galleryIcon.setVisibility(View.INVISIBLE);
            parentLayout.removeView(galleryIcon);
        }
        galleryIcon = null;
    }

    /**
     * Lays the gallery button and its overlay out again, after the bar around them changed.
     */
    public final void refresh() {
        if (optionButton != null) {

            optionButton.requestLayout();
            optionButton.invalidate();
        }
        if (overlayView != null) {

            overlayView.requestLayout();
        }
    }

    public final void resetOptionButton() {
        if (optionButton != null) {

            optionButton.startAnimating();
        }
    }

    public final void clearOptionButton() {
        if (optionButton != null) {

            optionButton.stopAnimating();
        }
    }

    public final void setAllowShow(boolean allow) {
        allowShow = allow;
    }

    /**
     * Enabling also makes the button and overlay clickable and restores full opacity. Disabling
     * dims the button to 0.7 but leaves clickability as it was.
     */
    public final void setEnabled (boolean enable) {
        if (optionButton != null) {

            optionButton.setEnabled(enable);
            if (enable) {
                // full opacity
                setClickable(enable);
                optionButton.setAlpha(1f);
            } else {
                // dimmed opacity
                optionButton.setAlpha(0.7f);
            }
            if (overlayView != null) {

                overlayView.setEnabled(enable);
            }
        }
    }

    public final void setClickable (boolean clickable) {
        if (optionButton != null) {

            optionButton.setClickable(clickable);
        }
        if (overlayView != null) {

            overlayView.setClickable(clickable);
        }
    }

    /**
     * The icon always takes the opposite of the request: VISIBLE hides it, while INVISIBLE or GONE
     * shows it, so the button and the flying icon swap places.
     */
    public final void setVisibility (int visibility) {
        if (optionButton != null) {

            optionButton.setVisibility(visibility);
        }
        if (overlayView != null) {

            overlayView.setVisibility(visibility);
        }
        if (galleryIcon != null) {

            galleryIcon.setVisibility(
                    (visibility == View.VISIBLE) ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * Names the bars use: setGalleryVisibility of setVisibility, setIconEnabled of setEnabled,
     * and setRecordingVisibility of resetVisibility (while recording the icon stays hidden).
     */
    public final void setGalleryVisibility (int visibility) {
        setVisibility(visibility);
    }

    public final void setIconEnabled (boolean enable) {
        setEnabled(enable);
    }

    public final void setRecordingVisibility (int visibility) {
        resetVisibility(visibility);
    }

    /**
     * Unlike setVisibility, this keeps the icon invisible for any value. It also resets the extra
     * bar and hides the hint arrow and the slider.
     */
    public final void resetVisibility (int visibility) {
        if (optionButton != null) {

            optionButton.setVisibility(visibility);
        }
        if (overlayView != null) {

            overlayView.setVisibility(visibility);
        }
        if (galleryIcon != null) {

            galleryIcon.setVisibility(View.INVISIBLE);
        }

        if (extraButton != null) {

            resetBars();
        }

        if (arrowButton != null
                && optionBar != null) {

            arrowButton.clearAnimation();
            arrowButton.setVisibility(View.GONE);
            optionBar.setSliderVisible(false);
        }
    }

    /**
     * Returns true once the apply is queued on the UI thread, not once it is drawn. Returns false
     * without a button or activity, as after onDispatch.
     */
    public final boolean postBitmap(Bitmap bitmap, boolean animated) {

        boolean posted = false;
        if (optionButton != null
                && mActivity != null) {

            posted = true;
            mActivity.runOnUiThread(
                    new BitmapApplyRunnable(this, animated, bitmap));
        }
        return posted;
    }

    /**
     * Clears the button's picture but keeps mBitmap, which is recycled only by a later applyBitmap
     * with a different bitmap.
     */
    public final void resetState() {
        if (optionButton != null) {

            optionButton.setInnerIconBitmap(null);
        }

        if (extraButton != null) {

            resetBars();
        }

        if (arrowButton != null
                && optionBar != null) {

            arrowButton.clearAnimation();
            arrowButton.setVisibility(View.GONE);
            optionBar.setSliderVisible(false);
        }
    }

    /**
     * Like postBitmap, but refuses while allowShow is false, and passes both flags through to
     * applyBitmap.
     */
    public final boolean showBitmap(Bitmap bitmap, boolean show, boolean animated) {

        boolean posted = false;
        if (allowShow
                && optionButton != null
                && mActivity != null) {

            posted = true;
            mActivity.runOnUiThread(
                    new BitmapApplyFlaggedRunnable(this, bitmap, show, animated));
        }
        return posted;
    }

    /**
     * Shows the hint only when the manager reports a login, the prompt setting is on, the camera
     * view is idle and the mode is not video. The bar is made inactive as soon as these checks
     * pass. The arrow further needs no video URI, talk-back off, the sub view's circle enabled and
     * hintShown still false.
     */
    public final void showHintAnimation() {

        if (optionBar != null
                && mController != null) {

            CameraModel model = mController.getModel();
            if (model != null
                    && optionBar.getCameraView() != null
                    && ZenCircleManager.isLoggedIn()
                    && model.isPromptZenCircleOn()
                    && !optionBar.getCameraView().isBusy()
                    && !CameraModel.isVideoMode(model.getCaptureMode())) {

                optionBar.setActive(false);
                CameraModel cameraModel = mController.getModel();
                if (cameraModel != null
                        && cameraModel.getVideoUri() == null
                        && !CameraModel.isVideoMode(cameraModel.getCaptureMode())
                        && !cameraModel.isTalkBackOn()) {

                    CameraParam param = CameraModel.getParam();
                    if (param != null
                            && !param.hintShown
                            && optionBar.getSubView() != null
                            && optionBar.getSubView().isZenCircleEnabled()) {

                        Message message = Utility.obtainMessage(
                                null,
                                R.string.camera_message_expand_gallery_hint,
                                0,
                                92);
                        // The hint message reaches the controller 120 ms later. hintShown is set
                        // right after, so later calls for the same param skip the arrow.
                        ControllerMessages.sendMessageDelayed(
                                mController,
                                message,
                                120L
                        );
                        param.hintShown = true;

                        optionBar.setSliderVisible(true);

                        arrowButton = (OptionButton) mActivity.findViewById(
                                R.id.camera_flick_arrow
                        );

                        if (arrowButton != null) {

                            arrowButton.setVisibility(View.VISIBLE);
                            // The arrow is turned 180 degrees in landscape UI; onOrientationChange
                            // then flips it by scale when the animation starts.
                            if (CameraAppController.isLandscapeUi()) {

                                arrowButton.setRotation(180);
                            }
                            // Timeline: fade in from 300 to 600 ms, hold, then fade out from 5000
                            // to 5300 ms. Fill-after keeps the arrow transparent until the
                            // listener sets it GONE.
                            AlphaAnimation animationIn = new AlphaAnimation(0.0f, 1.0f);
                            animationIn.setStartOffset(300L);
                            animationIn.setDuration(300L);

                            AlphaAnimation animationOut = new AlphaAnimation(1.0f, 0.0f);
                            animationOut.setStartOffset(5000L);
                            animationOut.setDuration(300L);
                            animationOut.setFillAfter(true);

                            // False lets each alpha animation keep its own interpolator instead of
                            // sharing the set's.
                            AnimationSet set = new AnimationSet(false);
                            set.addAnimation(animationIn);
                            set.addAnimation(animationOut);
                            set.setFillAfter(true);
                            set.setAnimationListener(new ArrowAnimationListener(this));

                            arrowButton.startAnimation(set);
                        }
                    }
                }
            }
        }
    }

    /**
     * The slider is hidden at once, while the 300 ms fade of the view is still running.
     */
    public final void fadeOutView(View view) {

        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(300L);
        animation.setAnimationListener(
                new FadeListener(this));
        view.startAnimation(animation);
        if (optionBar != null) {
            optionBar.setSliderVisible(false);
        }
    }

    /**
     * Undoes a fade on the extra button by clearing its animation, restoring alpha 1 and leaving
     * it invisible. It also drops a pending hideRunnable and shows the switch bar again.
     */
    private void resetBars() {
        if (extraButton != null) {

            extraButton.clearAnimation();
            extraButton.setAlpha(1f);
            extraButton.setVisibility(View.INVISIBLE);
        }
        if (handler != null) {

            handler.removeCallbacks(hideRunnable);
        }
        if (switchBar != null) {

            switchBar.clearAnimation();
            switchBar.setVisibility(View.VISIBLE);
        }
    }

    public final void addCallback(PartyModeBadgeListener callback) {

        // Listeners equal to one already added are ignored, so each listener is told once per
        // event.
        if (!mCallbacks.contains(callback)) {

            mCallbacks.add(callback);
        }
    }

    /**
     * Cancels any pending toggle first and makes the button and overlay clickable. With juststart
     * true the toggle waits 100 ms, as it does at animation end; with false it runs on the
     * handler's next turn.
     */
    protected final void scheduleAutoHide(boolean juststart) {

        cancelAutoHide();
        if (handler != null) {

            setClickable(true);
            if (juststart) {

                handler.postDelayed(autoHideRunnable, 100);

            } else {

                handler.post(autoHideRunnable);
            }
        }
    }

    final void cancelAutoHide() {

        if (handler != null) {

            handler.removeCallbacks(autoHideRunnable);
        }
    }

    /**
     * Stops the flying icon mid-flight, resets the extra bar and hides the hint arrow and slider.
     */
    public final void stopAnimation() {

        if (galleryIcon != null) {
            galleryIcon.stopAnimation();
        }

        if (extraButton != null) {

            resetBars();
        }

        if (arrowButton != null
                && optionBar != null) {

            arrowButton.clearAnimation();
            arrowButton.setVisibility(View.GONE);
            optionBar.setSliderVisible(false);
        }
    }

    @Override
    public final void onAnimationCancel(Animator animation) {

    }

    @Override
    public final void onAnimationEnd(Animator animation) {

    }

    @Override
    public final void onAnimationRepeat(Animator animation) {

    }

    @Override
    public final void onAnimationStart(Animator animation) {

    }

    @Override
    public final void onClick(View v) {

        if (v != null) {
            // Only the flying icon's id is handled; a tap on it clicks the button it covers, so
            // the icon behaves like the thumbnail.
            switch (v.getId()) {

                case GALLERY_ICON_VIEW_ID:

                    if (optionButton != null) {
                        optionButton.performClick();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Order matters. The toggle is removed and the button and overlay are made visible while the
     * handler and views are still set; only then are the references dropped. arrowButton,
     * extraButton and switchBar keep theirs.
     */
    @Override
    public final void onDispatch() {

        Log.v("CameraApp", "gallery anim control, dispatch");
        cancelAutoHide();
        setVisibility(View.VISIBLE);
        if (optionButton != null) {

            optionButton.clearInnerBitmap();
            optionButton.setChecked(false);
        }

        if (galleryIcon != null) {
            galleryIcon.onDispatch();
            // GONE rather than the INVISIBLE left by setVisibility(VISIBLE) just above.
            galleryIcon.setVisibility(View.GONE);
        }
        galleryIcon = null;

        if (extraButton != null) {

            extraButton.onDispatch();
            extraButton.setVisibility(View.GONE);
        }
        mCallbacks.clear();

        parentLayout = null;
        mActivity = null;
        mController = null;
        optionBar = null;
        optionButton = null;
        overlayView = null;
        handler = null;
    }

    /**
     * Does nothing until showHintAnimation has found the arrow. The X is always the slider's right
     * edge. For 90 or 270 the arrow sits one slider height above the slider, otherwise a quarter
     * height below its top: slider y 400 and height 80 give 320 or 420. It is flipped by scale, on
     * Y in landscape UI and on X otherwise, with the sign changing between the two orientation
     * groups.
     */
    @Override
    public final void onOrientationChange(int orientation) {

        if (arrowButton != null) {

            // re-align with sliding arrow control
            ImageView sliderView = (ImageView) parentLayout.findViewById(
                    R.id.camera_flick_pointer
            );
            if (sliderView != null) {

                if (orientation == 90
                        || orientation == 270  ) {

                    if (CameraAppController.isLandscapeUi()) {

                        arrowButton.setScaleY(-1);
                    } else {


                        arrowButton.setScaleX(1);
                    }

                    arrowButton.setX(sliderView.getX() + sliderView.getWidth() );
                    arrowButton.setY(sliderView.getY()
                            - sliderView.getHeight()
                    );

                } else {

                    if (CameraAppController.isLandscapeUi()) {

                        arrowButton.setScaleY(1f);
                    } else {


                        arrowButton.setScaleX(-1);
                    }
                    arrowButton.setX(sliderView.getX() + sliderView.getWidth() );
                    arrowButton.setY(sliderView.getY()
                               + (sliderView.getHeight()
                                    / 4));
                }
            }
        }
    }

    @Override
    public final void onScreenSizeChange(int width, int height) {

    }

}
