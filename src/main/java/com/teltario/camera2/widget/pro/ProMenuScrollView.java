/*
 * Horizontal scroll container around a ProMenuLayout. It relays the menu's item and label events
 * to one ScrollListener, and when more than six items are visible it scrolls the menu by one sixth
 * of a given rect's width. setupMenu must run after inflation: it computes that step, configures
 * the inner layout, attaches the relay listener and, if scrolling is needed, jumps to the step
 * offset. startScrollAnimation then resets the offset to zero and animates back to the step,
 * blocking touches until onScrollChanged sees the step reached and reports the end. Scrolls
 * requested before the view has a width are parked and retried from a global layout listener.
 */
package com.teltario.camera2.widget.pro;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.view.ViewTreeObserver;

import app.camera.base.CameraAppController;
import app.camera.base.core.ArcLayoutHelper;
import app.camera.base.settings.CameraSettings;
import app.camera.base.state.CameraState;
import app.camera.base.util.Logger;

import com.teltario.camera.R;
import com.teltario.camera2.widget.OrientationListener;
import com.teltario.camera2.widget.EffectiveButtonClickListener;
import com.teltario.camera2.widget.ScrollableBaseView;
import com.teltario.camera2.widget.LayoutHelper;

public class ProMenuScrollView extends ScrollableBaseView implements OrientationListener {

    private static final String TAG = "ProMenuScrollView";

    /**
     * Adds scroll start and end callbacks to the menu item events so that a single listener
     * receives both kinds.
     */
    public interface ScrollListener extends ProMenuLayout.ProMenuListener {

        void notifyScrollStarted();

        void notifyScrollEnded();
    }

    private enum ScrollState {
        IDLE,
        SCROLL_ANIMATION_STARTED
    }

    private ProMenuLayout menuLayout;
    /**
     * Animation start delay and duration in milliseconds, read from integer resources in
     * setupMenu. Both stay 0 until then.
     */
    private int scrollStartDelay = 0;
    private int scrollDuration = 0;
    /**
     * True only when setupMenu found more than six visible items; startScrollAnimation does
     * nothing otherwise.
     */
    private boolean needsScroll = false;
    /**
     * Marks a scroll requested while the width was 0. The two fields below hold its start and
     * target offsets until the next global layout pass.
     */
    private boolean pendingScroll = false;
    private int pendingScrollX = 0;
    private int pendingScrollTarget = 0;
    /**
     * Scroll distance in pixels, one sixth of the menu rect width. It is also the offset at which
     * an animated scroll counts as finished.
     */
    private int scrollStep;
    private ScrollState mState = ScrollState.IDLE;
    private ScrollListener scrollListener = null;
    /**
     * Replays the parked scroll without animation once layout happens. It is registered only in
     * setupMenu and removed in clear.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = () -> {
            if (pendingScroll) {
                scrollToPosition(false, pendingScrollX, pendingScrollTarget);
            }
    };

    /**
     * Relays every menu event to the current scrollListener, if one is set. It is attached to the
     * inner layout in setupMenu and detached in clear.
     */
    private ProMenuLayout.ProMenuListener menuListener = new ProMenuLayout.ProMenuListener() {

        @Override
        public void onItemChanged(ProItem item) {
            notifyItemChanged(item);
        }

        @Override
        public void onLabelChanged(String label) {
            notifyLabelChanged(label);
        }

        @Override
        public void onItemSelected(ProItem item) {
            notifyItemSelected(item);
        }

        @Override
        public void onItemPressed(ProItem item) {
            notifyItemPressed(item);
        }

        @Override
        public void onItemLongPressed(ProItem item) {
            notifyItemLongPressed(item);
        }

        @Override
        public void onItemReleased(ProItem item) {
            notifyItemReleased(item);
        }

        @Override
        public void onItemClicked(ProItem item) {
            notifyItemClicked(item);
        }
    };

    public ProMenuScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addPressListener(ProItem listener) {
        menuLayout.addPressListener(listener);
    }

    public void addLongPressListener(ProItem listener) {
        menuLayout.addLongPressListener(listener);
    }

    public void addReleaseListener(ProItem listener) {
        menuLayout.addReleaseListener(listener);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        menuLayout = findViewById(R.id.pro_menu_layout);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // On touch down, asks the parent not to intercept the rest of the gesture, so the parent
        // does not take over a drag inside this menu.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            ViewParent parent = getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);

        // The animation counts as done only when scrollX lands exactly on scrollStep. Any other
        // scroll change, including user drags while IDLE, is ignored here.
        if (mState == ScrollState.SCROLL_ANIMATION_STARTED &&
                getScrollX() == scrollStep) {
            mState = ScrollState.IDLE;
            notifyScrollEnded();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Consumes and drops touches while the view is disabled or mid-animation, so a drag cannot
        // move the menu against the animator.
        if (!isEnabled() || mState == ScrollState.SCROLL_ANIMATION_STARTED) {
            return true;
        }
        return super.onTouchEvent(ev);
    }

    public void removePressListener(ProItem listener) {
        menuLayout.removePressListener(listener);
    }

    public void removeLongPressListener(ProItem listener) {
        menuLayout.removeLongPressListener(listener);
    }

    public void setCameraAppController(CameraAppController controller) {
        menuLayout.setCameraAppController(controller);
    }

    public void setEffectiveButtonClickListener(EffectiveButtonClickListener listener) {
        menuLayout.setEffectiveButtonClickListener(listener);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        menuLayout.setEnabled(enabled);
    }

    public void setLayoutHelper(LayoutHelper layoutHelper) {
        // The null checks cover calls made before onFinishInflate has found the inner layout.
        if (menuLayout != null) {
            menuLayout.setLayoutHelper(layoutHelper);
        }
    }

    @Override
    public void setNumbed(boolean numbed) {
        super.setNumbed(numbed);
        menuLayout.setNumbed(numbed);
    }

    public void setProMenuScrollViewListener(ScrollListener listener) {
        scrollListener = listener;
    }

    public void setLabel(String label) {
        if (menuLayout != null) {
            menuLayout.setLabel(label);
        }
    }

    public void startScrollAnimation() {
        if (needsScroll) {
            Logger.d(TAG, "startScrollAnimation");
            // The state is set before scrolling, so touches are blocked from the moment the offset
            // jumps to 0.
            mState = ScrollState.SCROLL_ANIMATION_STARTED;
            // Jumps to offset 0, then animates to scrollStep; for a 1080 px wide rect that is 0 to
            // 180 px. If the width is still 0, the request is parked and later replayed without
            // animation.
            scrollToPosition(true, 0, scrollStep);
            notifyScrollStarted();
        } else {
            Logger.d(TAG, "invalid to start scroll animation");
        }
    }

    public void clear() {
        mState = ScrollState.IDLE;
        // Removing the layout listener drops any parked scroll retry. Clearing the inner layout's
        // listener stops its events from reaching this view.
        getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        menuLayout.clear();
        menuLayout.setProMenuListener(null);
    }

    private void notifyItemChanged(ProItem item) {
        if (scrollListener != null) {
            scrollListener.onItemChanged(item);
        }
    }

    final void notifyItemClicked(ProItem item) {
        if (scrollListener != null) {
            scrollListener.onItemClicked(item);
        }
    }

    final void notifyItemLongPressed(ProItem item) {
        if (scrollListener != null) {
            scrollListener.onItemLongPressed(item);
        }
    }

    final void notifyItemPressed(ProItem item) {
        if (scrollListener != null) {
            scrollListener.onItemPressed(item);
        }
    }

    private void notifyItemReleased(ProItem item) {
        if (scrollListener != null) {
            scrollListener.onItemReleased(item);
        }
    }

    final void notifyItemSelected(ProItem item) {
        if (scrollListener != null) {
            scrollListener.onItemSelected(item);
        }
    }

    final void notifyLabelChanged(String label) {
        if (scrollListener != null) {
            scrollListener.onLabelChanged(label);
        }
    }

    private void notifyScrollEnded() {
        if (scrollListener != null) {
            scrollListener.notifyScrollEnded();
        }
    }

    private void notifyScrollStarted() {
        if (scrollListener != null) {
            scrollListener.notifyScrollStarted();
        }
    }

    // Defers the scroll until the view has been laid out
    private void scrollToPosition(boolean anim, int currentX, int targetX) {
        // A zero width is taken to mean the view is not laid out yet. The request is stored, and
        // the global layout listener replays it.
        if (getWidth() == 0) {
            pendingScroll = true;
            pendingScrollX = currentX;
            pendingScrollTarget = targetX;
        } else {
            pendingScroll = false;
            // Sets the starting offset first so that the animator runs from currentX rather than
            // from wherever the view was scrolled.
            setScrollX(currentX);
            if (anim) {
                // Animates the scrollX property, so each frame goes through setScrollX and
                // therefore through onScrollChanged, which detects the end.
                ObjectAnimator scrollAnimator = ObjectAnimator.ofInt(
                        this, "scrollX", targetX);
                scrollAnimator.setStartDelay(scrollStartDelay);
                scrollAnimator.setDuration(scrollDuration);
                scrollAnimator.start();
            } else {
                scrollTo(targetX, 0);
            }
        }
    }

    public void addItem(ProItemCallback item) {
        menuLayout.addItem(item);
    }

    @Override
    public void onOrientationChanged(int orientation, boolean animate) {
        menuLayout.onOrientationChanged(orientation, animate);
    }

    public void setSelectedItem(int index) {
        if (menuLayout != null) {
            menuLayout.setSelectedItem(index);
        }
    }

    public boolean hasFocusedItem() {
        return menuLayout.hasFocusedItem();
    }

    public void setupMenu(
            CameraState cs,
            CameraSettings cs2,
            RectF rc,
            ProArcLayout pro_arclayout) {
        Resources resources = getResources();

        mState = ScrollState.IDLE;

        // One sixth of the rect width, with any fraction truncated by the cast; for example, a
        // 1080 px wide rect gives a step of 180 px.
        scrollStep = (int) (rc.width() / (6.0f));
        scrollStartDelay = resources.getInteger(R.integer.pro_menu_scroll_view_scroll_anim_start_delay);
        scrollDuration = resources.getInteger(R.integer.pro_menu_scroll_view_scroll_anim_duration);

        // Configures the inner layout first, since the visible item count checked below comes from
        // it.
        menuLayout.setupMenu(cs, cs2, scrollStep, pro_arclayout);
        menuLayout.setProMenuListener(menuListener);
        needsScroll = false;
        // Seven or more visible items enable scrolling. The listener is removed before it is
        // added, so repeated setupMenu calls keep a single registration. The view then jumps to
        // scrollStep without animation.
        if (menuLayout.getVisibleProItemCount() > 6) {
            getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
            getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
            needsScroll = true;
            scrollToPosition(false, getScrollX(), scrollStep);
        }
    }

    public void setArc(
            float sliderAngle,
            ArcLayoutHelper.LocationParams arcLayoutLocParams,
            CameraSettings cameraSettings) {
        if (menuLayout != null) {
            menuLayout.setArc(sliderAngle, arcLayoutLocParams, cameraSettings);
        }
    }

    public void setItems(
            CameraSettings cameraSettings,
            CameraState cameraState) {
        if (menuLayout != null) {
            menuLayout.setItems(cameraSettings, cameraState);
        }
    }

    public void setItemList(ProItemCallback cb) {
        menuLayout.setItemList(cb);
    }
}
