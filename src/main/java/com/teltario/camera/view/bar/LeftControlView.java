/*
 * Slides a left-side control bar in and out of view, and shows a small hint button while the bar
 * is hidden. Input arrives through the sensor and click callbacks. A right scroll posts a runnable
 * that shows the bar, a press outside the bar asks the owning BaseView to close controls, and a
 * tap on the hint opens the bar. Showing and hiding start translate animations and move the moving
 * area's left margin between 0 and minus the slide distance. onAnimationEnd then applies the final
 * layout and reports the finished state to an optional listener. initialiseValue builds the
 * animations and onDispatch releases them, so reset must be called with a context before the bar
 * can move again.
 */
package com.teltario.camera.view.bar;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.Device;
import com.teltario.camera.R;
import com.teltario.camera.component.BarSensor;
import com.teltario.camera.component.OptionButton;
import com.teltario.camera.component.RotationView;
import com.teltario.camera.control.IMenuControl;
import com.teltario.camera.util.Utility;

public class LeftControlView implements View.OnClickListener, Animation.AnimationListener, BarSensor.SensorListener, IMenuControl {

    /**
     * Fallback slide distances in pixels, used when the bar zone has no measured width yet; the
     * larger one applies only on an extra-large layout running on the D_A80 device.
     */
    private static int LEFT_BAR_SHIFT_PIX_TO_HIDE = 180;
    private static int LEFT_BAR_SHIFT_PIX_TO_HIDE_LARGE = 340;

    protected static boolean sLandscape = false;
    /**
     * Slide distance shared by every instance because it is static; the last constructor run sets
     * it, and the show and hide animations and the hidden left margin are all built from it.
     */
    protected static int sLeftPadding = 0;

    /**
     * Built by initialiseValue and set to null by onDispatch; showLeftBar, hideLeftBar and the
     * hint methods do nothing while their animation is null.
     */
    protected Animation mToShowAnimation = null;
    protected Animation mToHideAnimation = null;
    protected Animation mToShowHintAnimation = null;
    protected Animation mToHideHintAnimation = null;

    BaseView mBarView = null;
    LeftMenu mLeftMenu = null;
    RelativeLayout mLeftZone = null;
    RelativeLayout mLeftBarZone = null;
    RelativeLayout mMovingArea = null;
    OptionButton mBarHint = null;

    /**
     * Set only when the show animation starts and cleared when either bar animation ends, so in
     * practice it tracks the slide-in alone.
     */
    protected boolean mIsAnimating = false;
    protected boolean mIsHideAnimationDone = true;
    /**
     * Gate for hideLeftBar: false from the start of a hide until its animation ends or onDispatch
     * runs, so hide requests in that window are ignored.
     */
    protected boolean mIsHideAnimationReturn = true;
    /**
     * True between showLeftBar and hideLeftBar; isControlShown trusts it before looking at the
     * layout.
     */
    protected boolean mVisible = false;
    protected boolean mEnabled = true;
    /**
     * Set to 1 by onPressStart and back to 0 by onPressUp and reset; onScrollRight acts only while
     * it is at most 1.
     */
    protected int mScrollCount = 0;

    /**
     * Bound to the looper of the thread that constructs this object, so the posted show runnable
     * runs on that thread.
     */
    Handler mHandler = new Handler();
    Runnable mMoveRightRunnable = null;

    private LeftControlViewListener mLeftControlViewListener = null;

    /**
     * The view, the menu and the menu's left zone are all required; the hint click listener is
     * registered before the left zone is checked.
     */
    public LeftControlView(Context context, LeftMenu leftMenu, BaseView view){
        this.mBarView = view;
        this.mLeftMenu = leftMenu;

        if(mBarView == null || mLeftMenu == null){
            throw new IllegalArgumentException();
        }

        this.mLeftZone = mLeftMenu.mLeftZone;
        this.mLeftBarZone = mLeftMenu.mLeftBarZone;

        this.mBarHint = mLeftMenu.mBarHint;
        if(mBarHint!=null){
            mBarHint.setOnClickListener(this);
        }

        if(mLeftZone == null){
            throw new IllegalArgumentException();
        }
        else{
            mMovingArea = (RelativeLayout)mLeftZone.findViewById(R.id.leftHideAreaMove);
            // The bar zone's measured width is preferred, but before the first layout pass it is
            // 0, so the fixed fallback is used instead, e.g. 180 on a normal layout.
            sLeftPadding = mLeftBarZone != null ? mLeftBarZone.getMeasuredWidth() : getLeftPadding();
            if(sLeftPadding==0){
                sLeftPadding = getLeftPadding();
            }
            initialiseValue(context, mLeftZone);
        }
    }

    /**
     * Returns 340 only when both conditions hold; every other layout or device gets 180.
     */
    private static int getLeftPadding() {
        return CameraAppController.isXLargeLayout() && Utility.getDevice() == Device.DEVICE.D_A80
                ? LEFT_BAR_SHIFT_PIX_TO_HIDE_LARGE : LEFT_BAR_SHIFT_PIX_TO_HIDE;
    }

    /**
     * Tears down all four animations and detaches this listener from them, restores the idle
     * flags, clears any view animation and drops a pending show runnable. After this the bar
     * cannot slide until reset is called with a non-null context.
     */
    public void onDispatch(){
        Log.v("CameraApp", "LeftControlView dispatch");

        if(mToHideAnimation!=null){
            mToHideAnimation.reset();
            mToHideAnimation.setInterpolator(null);
            mToHideAnimation.setAnimationListener(null);
            mToHideAnimation = null;
        }
        if(mToShowAnimation!=null){
            mToShowAnimation.reset();
            mToShowAnimation.setInterpolator(null);
            mToShowAnimation.setAnimationListener(null);
            mToShowAnimation = null;
        }
        if(mToShowHintAnimation!=null){
            mToShowHintAnimation.reset();
            mToShowHintAnimation.setInterpolator(null);
            mToShowHintAnimation.setAnimationListener(null);
            mToShowHintAnimation = null;
        }
        if(mToHideHintAnimation!=null){
            mToHideHintAnimation.reset();
            mToHideHintAnimation.setInterpolator(null);
            mToHideHintAnimation.setAnimationListener(null);
            mToHideHintAnimation = null;
        }

        mIsAnimating = false;
        mIsHideAnimationDone = true;
        mIsHideAnimationReturn = true;

        if(mLeftBarZone!=null){
            mLeftBarZone.clearAnimation();
            mLeftBarZone.destroyDrawingCache();
        }

        if(mMovingArea!=null){
            mMovingArea.clearAnimation();
            mMovingArea.destroyDrawingCache();
        }

        // Removing the queued runnable keeps a scroll received just before teardown from reopening
        // the bar afterwards.
        if((mHandler!=null)&&(mMoveRightRunnable!=null)){
            mHandler.removeCallbacks(mMoveRightRunnable);
        }
        mMoveRightRunnable = null;
    }

    /**
     * Runs only when the show animation is missing and both arguments are non-null, so a call with
     * a null context changes nothing. With a slide distance of 180, the bar moves from -180 to 0
     * px to show and back to -180 px to hide, each in 300 ms; the hint moves 15 px in 100 ms.
     */
    protected void initialiseValue(Context context, RelativeLayout leftZone){
        if((mToShowAnimation == null) && (leftZone!=null) && (context!=null)){
            Log.v("CameraApp", "LeftControlView initialiseValue");

            if(mToShowAnimation == null){
                mToShowAnimation = new TranslateAnimation(-sLeftPadding, 0, 0, 0);
                mToShowAnimation.setInterpolator(AnimationUtils.loadInterpolator(context, android.R.anim.decelerate_interpolator));
                mToShowAnimation.setDuration(300);
                mToShowAnimation.setAnimationListener(this);
            }

            if(mToHideAnimation == null){
                mToHideAnimation = new TranslateAnimation(0, -sLeftPadding, 0, 0);
                mToHideAnimation.setInterpolator(AnimationUtils.loadInterpolator(context, android.R.anim.decelerate_interpolator));
                mToHideAnimation.setDuration(300);
                mToHideAnimation.setAnimationListener(this);
            }

            if(mToShowHintAnimation == null){
                mToShowHintAnimation = new TranslateAnimation(-15.0F, 0, 0, 0);
                mToShowHintAnimation.setInterpolator(AnimationUtils.loadInterpolator(context, android.R.anim.decelerate_interpolator));
                mToShowHintAnimation.setDuration(100);
                mToShowHintAnimation.setAnimationListener(this);
            }

            if(mToHideHintAnimation == null){
                mToHideHintAnimation = new TranslateAnimation(0, -15.0F, 0, 0);
                mToHideHintAnimation.setInterpolator(AnimationUtils.loadInterpolator(context, android.R.anim.decelerate_interpolator));
                mToHideHintAnimation.setDuration(100);
                mToHideHintAnimation.setAnimationListener(this);
            }
        }
    }

    public void setLeftControlViewListener(LeftControlViewListener listener){
        mLeftControlViewListener = listener;
    }

    /**
     * Clears the scroll gate; the animations are rebuilt only if they were released and a context
     * is given.
     */
    public void reset(Context context){
        mScrollCount = 0;
        initialiseValue(context, mLeftZone);
    }

    /**
     * Stops the bar view's timer first, then opens the bar unless a slide-in is already running or
     * the bar is already marked visible.
     */
    protected void onMoveLeftBar(float y){
        if(mBarView!=null){
            mBarView.releaseTimer();

            if(mIsAnimating){
                Log.v("CameraApp", "onMoveLeftBar(), y is in menu range");
            }
            else{
                if(!mVisible){
                    showLeftBar();
                }
            }
        }
    }

    @Override
    public ViewGroup getControl() {
        return null;
    }

    @Override
    public void onScrollLeft(MotionEvent e1, float distanceX) {
        return;
    }

    @Override
    public void onScrollBottom(MotionEvent e1, float distanceY) {
        return;
    }

    @Override
    public void onScrollTop(MotionEvent e1, float distanceY) {
        return;
    }

    @Override
    public void onScrollRight(MotionEvent e1, float distanceX) {
        // The runnable is created once and reused. Posting defers the show to the handler's
        // thread, and each queued run re-checks mIsAnimating and mVisible through onMoveLeftBar.
        if(mEnabled && (mScrollCount<=1)){
            Log.v("CameraApp", "onScrollRight, visible"+mVisible);

            if(mMoveRightRunnable == null){
                mMoveRightRunnable = new Runnable() {
                    @Override
                    public void run() {
                        onMoveLeftBar(0);
                    }
                };
            }

            mHandler.post(mMoveRightRunnable);
        }
    }

    @Override
    public void onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return;
    }

    @Override
    public void onLongPress(MotionEvent event) {
        return;
    }

    @Override
    public void onPressUp(MotionEvent event) {
        mBarView.releaseTimer();
        mScrollCount = 0;
    }

    @Override
    public void onPressDown(MotionEvent event) {
        mBarView.releaseTimer();

        int right,bottom;

        if(mLeftBarZone != null){

            Rect outrect = new Rect();

            // Compares the press against the bar zone's visible rectangle. For example, with right
            // 180 and bottom 720, a press at (100, 300) returns early and keeps the controls open,
            // while one at (400, 300) falls through.
            mLeftBarZone.getLocalVisibleRect(outrect);

            float eventX = event.getX();
            float eventY = event.getY();

            right = outrect.right;
            bottom = outrect.bottom;

            // a press inside the left bar leaves the controls open
            if( (eventX <= right) && (eventY <= bottom) ){
                return;
            }
        }

        // While a dialog is popped up, the controls are left as they are.
        if(!mBarView.isDialogPopup()){
            mBarView.graduallyCloseControl();
        }
    }

    @Override
    public void onPressStart(MotionEvent event) {
        mScrollCount = 1;
    }

    /**
     * Left margin at or above which a still-visible bar counts as shown in isControlShown; 0 here.
     */
    protected int getLeftBoundary(){
        return 0;
    }

    /**
     * Starts the short slide, then makes the hint visible.
     */
    protected void showHint(){
        if(mBarHint!=null){
            if(mToShowHintAnimation!=null){
                mBarHint.startAnimation(mToShowHintAnimation);
                mBarHint.setVisibility(View.VISIBLE);
            }
        }
    }

    public void hideHint(){
        if(mBarHint!=null){
            if(mToHideHintAnimation!=null){
                mBarHint.startAnimation(mToHideHintAnimation);
                mBarHint.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Marks the bar visible at once, before the slide finishes, so isControlShown reports true
     * during the animation.
     */
    protected void showLeftBar(){
        if(mToShowAnimation!=null){

            Log.v("CameraApp", "showLeftBar");

            mVisible = true;

            if(mLeftBarZone != null){
                if(mLeftBarZone.getVisibility()!=View.VISIBLE){
                    mLeftBarZone.setVisibility(View.VISIBLE);
                }

                // hideLeftBar made these children unclickable. Here they are re-enabled, any stuck
                // pressed state is cleared, and rotating children are brought to the current
                // device orientation.
                int n = mLeftBarZone.getChildCount();

                for(int i = 0 ; i < n ; i++){
                    View v = mLeftBarZone.getChildAt(i);
                    if(v != null){
                        v.setClickable(true);
                        v.setPressed(false);
                        if(v instanceof RotationView){
                            ((RotationView)v).onOrientationChange(CameraAppController.getDeviceOrientation());
                        }
                    }
                }
            }

            mMovingArea.startAnimation(mToShowAnimation);

            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams)mMovingArea.getLayoutParams();
            // The margin jumps to its final value while the running animation draws the slide from
            // -sLeftPadding; onAnimationEnd sets it again and requests layout.
            param.leftMargin = 0;

            mLeftZone.requestLayout();

            hideHint();
        }
    }

    protected void hideLeftBar(){
        if(mIsHideAnimationReturn && (mToHideAnimation!=null)){

            Log.v("CameraApp", "hideLeftBar");

            // close first, then hide.
            mVisible = false;
            // Flags change before anything else, so isControlShown and a second hide call see the
            // closing state at once.
            mIsHideAnimationDone = false;
            mIsHideAnimationReturn = false;

            if(mLeftZone!=null){
                mLeftBarZone.clearAnimation();
            }

            // prevent accidental clicks while the bar is hiding
            int n = mLeftBarZone.getChildCount();

            for(int i = 0 ; i < n ; i++){
                View v = mLeftBarZone.getChildAt(i);
                if(v != null){
                    v.setClickable(false);
                }
            }

            if(mLeftZone != null){
                // The hide slide runs on the bar zone, while the margin below moves the moving
                // area; onAnimationEnd requests layout for that area when the hide ends.
                mLeftBarZone.startAnimation(this.mToHideAnimation);
            }

            if(mMovingArea != null){
                RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams)mMovingArea.getLayoutParams();
                param.leftMargin = -sLeftPadding;
            }

            // mVisible is already false, so the check falls to the margin. With a slide distance
            // of 180, the margin is now -180, below the boundary 0, so the bar view is told the
            // menu control closed.
            if(!isControlShown()&&(mBarView!=null)){
                mBarView.onMenuControlPopup(false, null);
            }

            showHint();

            Log.v("CameraApp", "hideLeftBar end");
        }
    }

    public void onScreenSizeChangeNotify(int width, int height) {
    }

    /**
     * Acts only while a slide-in is flagged as running. It cancels and rewinds both bar animations
     * and removes them from their views.
     */
    protected void abortAnimation(){
        if(mIsAnimating){
            mToHideAnimation.cancel();
            mToShowAnimation.cancel();
            mToHideAnimation.reset();
            mToShowAnimation.reset();

            if(mLeftZone!=null){
                mLeftBarZone.clearAnimation();
            }

            if(mMovingArea!=null){
                mMovingArea.clearAnimation();
            }
        }
    }

    /**
     * Hint animations are only detached from the hint view. For the bar animations, it applies the
     * final layout and reports the new state to the listener: true after showing, false after
     * hiding. After a hide it also re-enables hideLeftBar, and for both it clears mIsAnimating.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        if(animation == mToHideHintAnimation){
            if(mBarHint!=null){
                mBarHint.clearAnimation();
            }
        }
        else if(animation == mToShowHintAnimation){
            if(mBarHint!=null){
                mBarHint.clearAnimation();
            }
        }
        else{
            if(animation == mToShowAnimation){
                if(mMovingArea!=null){
                    mMovingArea.clearAnimation();
                    RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams)mMovingArea.getLayoutParams();
                    param.leftMargin = 0;
                    mMovingArea.requestLayout();
                }

                if(mLeftControlViewListener!=null){
                    mLeftControlViewListener.onLeftMenuControlFinishPopup(true);
                }
            }
            else if(animation == mToHideAnimation){
                if(mLeftZone!=null){
                    mLeftBarZone.clearAnimation();
                }

                if(mMovingArea!=null){
                    mMovingArea.requestLayout();
                }

                if(mLeftControlViewListener!=null){
                    mLeftControlViewListener.onLeftMenuControlFinishPopup(false);
                }

                mIsHideAnimationReturn = true;
            }

            mIsAnimating = false;
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        return;

    }

    @Override
    public void onAnimationStart(Animation animation) {
        if(animation == mToShowAnimation){
            mIsAnimating = true;
        }
    }

    /**
     * Cancels a running slide-in, clears the scroll gate, then hides. The null context means reset
     * never rebuilds animations released by onDispatch, and in that case hideLeftBar does nothing.
     */
    @Override
    public void closeControl() {
        if(isControlShown()){
            abortAnimation();
            reset(null);
            hideLeftBar();
        }
    }

    @Override
    public void showControl() {
        if(mEnabled){
            showLeftBar();
        }
    }

    /**
     * Returns true while mVisible is set. Otherwise the bar counts as shown only if the moving
     * area exists, the bar zone is visible and the margin is at least getLeftBoundary(): a margin
     * of 0 counts as shown and -180 does not.
     */
    @Override
    public boolean isControlShown() {
        boolean isShown = false;

        if(!mVisible){
            if(mMovingArea != null){
                if(mLeftBarZone.getVisibility()!=View.VISIBLE){
                    isShown = false;
                }
                else{
                    RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams)mMovingArea.getLayoutParams();
                    if(param.leftMargin >= getLeftBoundary()){
                        isShown = true;
                    }
                }
            }
        }
        else{
            isShown = true;
        }

        return isShown;
    }

    /**
     * Tapping the hint opens the bar without the mEnabled check that showControl makes.
     */
    @Override
    public void onClick(View v) {
        if(v == mBarHint){
            showLeftBar();
        }
    }

    /**
     * Told when a bar slide ends: true after the slide-in, false after the slide-out.
     */
    public interface LeftControlViewListener {
        public void onLeftMenuControlFinishPopup(boolean isPopup);
    }
}
