/*
 * Lays out MenuItem2 objects in one vertical column, scrolls them, draws only the slice that fits
 * the view, and turns touches into press, selection and control-action callbacks. Measuring sums
 * the item heights into mScrollHeight. Layout stacks the item bounds top to bottom and calls
 * scrollTo, which clamps the offset and recomputes the firstVisible/endVisible window. Drawing,
 * hit testing and getComponent all read that window. Every touch goes first to a GestureDetector
 * built on MenuGestureListener, then to handleTouch, which tracks press state and forwards DOWN
 * and UP to the ControlCallback; onComponentClick updates selection and reports the pressed item
 * with the parent control, and onDispatch releases attributes, items and the scroll helper.
 */
package com.teltario.camera.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.OverScroller;

import com.teltario.camera.R;
import com.teltario.camera.ResourceStyleable;
import com.teltario.camera.control.ControlCallback;
import com.teltario.camera.control.ControlLifecycle;

import java.util.ArrayList;

public class ListMenuLayout extends View implements ComponentCallback, ControlLifecycle {

    /**
     * Created once in onInit and handed to ScrollFlingRunnable; onDispatch sets it to null.
     */
    protected OverScroller scroller = null;
    /**
     * Sum of the measured heights of all non-null items; it drives canScroll, the clamp in
     * scrollTo and the scrollbar size.
     */
    protected int mScrollHeight = 0;
    /**
     * Vertical offset in content pixels; it is subtracted from item bounds when drawing and added
     * to touch y when hit testing.
     */
    protected int mScrollY = 0;
    /**
     * Added to touch x in pressAtXY and passed to draw2; within this class only clearComponents
     * writes it, resetting it to 0.
     */
    protected int mScrollX = 0;
    /**
     * Set in layoutComponents; true only when the content is taller than the laid-out height.
     */
    protected boolean canScroll = false;
    /**
     * True between ACTION_DOWN and ACTION_UP or ACTION_CANCEL; the scrollbar is drawn only while
     * it is set.
     */
    protected boolean touching = false;
    protected boolean toggleSelect = false;

    /**
     * Half-open range [firstVisible, endVisible) of mComponents indices that intersect the
     * viewport, as computed by scrollTo.
     */
    protected int firstVisible = 0;
    protected int endVisible = 0;
    protected GestureDetector gestureDetector = null;
    protected Handler mHandler = null;

    protected ArrayList<MenuItem2> mComponents    = new ArrayList<MenuItem2>();
    protected ControlLifecycle parentControl      = null;
    protected ControlCallback menuEventListener   = null;

    /**
     * Kept in step with pressedIndex by setPressedComponent.
     */
    protected MenuItem2         pressedComponent  = null;
    protected MenuItem2         focusComponent    = null;

    protected int defaultWidth = 0;
    protected int defaultHeight = 0;

    /**
     * Drawing clip, read lazily from the canvas on the first onDraw after each layout and trimmed
     * by the bottom padding.
     */
    protected Rect mBounds = null;
    protected int pressedIndex = -1;

    protected Drawable scrollbar = null;
    protected Paint dividerPaint = new Paint();

    protected ScrollFlingRunnable scrollHelper = null;

    /*
     * Read style attributes
     */
    protected TypedArray styledAttrs = null;
    /**
     * When set, the next ACTION_UP makes handleTouch return false, and that same UP clears it.
     */
    protected boolean ignoreNextUp = false;

    /**
     * With no attributes, styledAttrs stays null, so readAttributes never runs, reloadAttributes
     * does nothing and the defaults stay 0 and false.
     */
    public ListMenuLayout(Context context) {
        super(context);
        onInit();
    }

    public ListMenuLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The array is kept open so reloadAttributes can read it again; onDispatch recycles it.
        styledAttrs = context.obtainStyledAttributes(attrs, ResourceStyleable.ListMenuLayout);
        readAttributes(context);
        onInit();
    }

    public ListMenuLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Read style attributes and store them in variable
     *
     * @param context
     */
    protected void readAttributes(Context context) {
        // Item style is loaded from the same array before this view's own values.
        MenuItem2.loadStyle(context, styledAttrs);

        // Each value is read by index into ResourceStyleable.ListMenuLayout and falls back to 0;
        // addComponent passes both to every new item through setPressedOffsets.
        defaultWidth    = styledAttrs.getInteger(20, 0);
        defaultHeight   = styledAttrs.getInteger(21, 0);

        toggleSelect    = styledAttrs.getBoolean(23, false);
    }

    /**
     * Reload style attributes
     */
    public final void reloadAttributes() {
        if (styledAttrs != null)
            readAttributes(getContext());
    }

    /**
     * Newer names of clearComponents and reloadAttributes.
     */
    public final void releaseContent() {
        clearComponents();
    }

    public final void resetStyles() {
        reloadAttributes();
    }

    public void onHiddenChanged(boolean hidden) {

    }

    public final void setParentControl(ControlLifecycle parentControl) {
        this.parentControl = parentControl;
    }

    public final void clearComponents() {
        // Resets the scroll offset, the visible window and the press along with the list, so later
        // hit tests and getComponent do not index into removed items; no relayout or redraw is
        // requested here.
        synchronized (mComponents) {
            if (mComponents.size() > 0)
                mComponents.clear();

            firstVisible    = 0;
            endVisible      = 0;
            mScrollX        = 0;
            mScrollY        = 0;
            mScrollHeight   = 0;
            pressedComponent= null;
            pressedIndex    = -1;
        }
    }

    /**
     * 初始化所有資料
     */
    public final void onInit() {
        // The null check makes a repeat call do nothing while the scroller exists; after
        // onDispatch clears it, a call would rebuild everything.
        if (scroller == null) {
            scroller = new OverScroller(getContext());

            initGestureDetector();

            scrollbar = getContext().getResources().getDrawable(R.drawable.scroll2);

            // The scroll helper is given the scroller, so the scroller must be created before this
            // hook runs.
            initScrollHelper();

            dividerPaint.setColor(getContext().getResources().getColor(R.color.App_White));
        }
    }

    /**
     * For subClass to change
     */
    public void initGestureDetector() {
        gestureDetector = new GestureDetector(getContext(), new MenuGestureListener(this), null);
    }
    /**
     * For subClass to change
     */
    public void initScrollHelper() {
        scrollHelper = new ScrollFlingRunnable(this, scroller);
    }

    /**
     * 可見度改變時，所有子物件的可見度亦要改變
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        // Only items inside the visible window get the new visibility; items outside it keep their
        // previous state.
        int end = getVisibleCount();
        for (int i = 0; i < end; i++) {
            MenuItem2 c = getComponent(i);
            c.setVisibilityInternal(visibility, false);
        }
    }

    public final void setMenuControlListener(ControlCallback l) {
        menuEventListener = l;
    }

    public final ArrayList<MenuItem2> getComponents() {
        return mComponents;
    }

    /**
     * 取得第 index 個可見的物件
     *
     * @param index
     *            從 0 開始
     * @return
     */
    public final MenuItem2 getComponent(int index) {
        // Indices are relative to firstVisible; for example, with firstVisible 3 and endVisible 7,
        // indices 0 to 3 return list items 3 to 6.
        if (index != 0 && (index < 0 || index >= endVisible - firstVisible))
            throw new ArrayIndexOutOfBoundsException(index);

        return mComponents.get(firstVisible + index);
    }

    public final int getComponentCount() {
        return mComponents.size();
    }

    public final int getVisibleCount() {
        return endVisible - firstVisible;
    }

    /**
     * Add the component to the menu's children
     *
     * @param index
     * @param component
     */
    public void addComponent(int index, MenuItem2 component) {
        // A negative index is ignored without error; neither path triggers a remeasure.
        if (index >= 0) {
            component.setPressedOffsets(defaultWidth, defaultHeight);

            mComponents.add(index, component);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        // Items are measured first so that mScrollHeight is current; if the content is shorter
        // than the offered height the view shrinks to it, for example h 800 with three 100-pixel
        // items measures 300 high; otherwise the default measure applies.
        measureComponents(widthMeasureSpec, heightMeasureSpec);

        /*
         * 盡量小，有需要再重繪
         */
        if (mScrollHeight < h)
            setMeasuredDimension(w, mScrollHeight);
        else
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    /**
     * 量測所有的物件長，自上而下
     *
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    protected void measureComponents(int widthMeasureSpec, int heightMeasureSpec) {
        mScrollHeight = 0;

        int size = mComponents.size();
        for (int i = 0; i < size; i++) {
            MenuItem2 c = mComponents.get(i);

            if (c != null) {
                // A height spec of 0 is UNSPECIFIED with size 0, so each item chooses its own
                // height while sharing this view's width spec.
                c.measure(widthMeasureSpec, 0);
                mScrollHeight += c.getMeasuredHeight();
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        layoutComponents(left, top, right, bottom);
    }

    /**
     * 依據View之間的長寬來排列物件
     *
     * @param left
     * @param top
     * @param right
     * @param bottom
     */
    protected void layoutComponents(int left, int top, int right, int bottom) {
        // Clearing the clip makes the next onDraw read it again for the new size.
        mBounds = null;
        canScroll = mScrollHeight > bottom - top;
        int w = right - left;
        int paddingLeft   = getPaddingLeft();
        int paddingRight  = getPaddingRight();
        // Bounds are in content coordinates starting at 0 and stacked with no gaps; for example,
        // heights 80 and 120 give the ranges 0 to 80 and 80 to 200.
        int t = 0;

        int size = mComponents.size();
        for (int i = 0; i < size; i++) {
            MenuItem2 c = mComponents.get(i);
            int b = t + c.getMeasuredHeight();

            c.mBounds.set(paddingLeft, t, w - paddingRight, b);
            t = b;
        }

        // The force flag recomputes the visible window even when mScrollY is unchanged, because
        // the item bounds may have moved.
        scrollTo(mScrollY, true);
    }

    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas) {
        if (mBounds == null) {
            mBounds = canvas.getClipBounds();
            mBounds.bottom -= getPaddingBottom();
        }
        /*
         * 只繪製bounds內的物件
         */
        canvas.save();
        canvas.clipRect(mBounds.left, mBounds.top, mBounds.right, mBounds.bottom);

        int end = getVisibleCount();
        for (int i = 0; i < end; i++) {
            MenuItem2 c = getComponent(i);

           drawComponent(c, canvas);

            // A divider goes at the bottom edge of each drawn item, shifted to screen coordinates
            // by mScrollY, except after the last visible item and after picture, subtitle and bar
            // items.
            if ((end - 1) != i && !(c instanceof PictureItem) && !(c instanceof SubTitleView) && !(c instanceof BarMenuItem))
                canvas.drawLine(c.mBounds.left, c.mBounds.bottom - mScrollY, c.mBounds.right, c.mBounds.bottom - mScrollY, dividerPaint);
        }

        canvas.restore();

        /*
         * 繪製捲軸
         */
        if (canScroll && touching) {
            int height = getHeight();
            int top = 0;
            int barHeight = 0;
            int width = getWidth();

                // Guards the divisions below; for example, height 400, mScrollHeight 1000 and
                // mScrollY 300 give barHeight (40000/1000)*400/100 = 160 and top 400*300/1000 =
                // 120.
                if ((height > 0) && (width > 0) && (mScrollHeight > 0)) {
                    barHeight = ((height * 100) / mScrollHeight) * height / 100;
                    top = (height * mScrollY) / mScrollHeight;

                    scrollbar.setBounds(width - scrollbar.getIntrinsicWidth(), top, width, top + barHeight);
                    scrollbar.draw(canvas);
                } else {
                    Log.v("CameraApp", "onDraw, mScrollHeight = 0");
                }
        }
    }

    /**
     * 取得Component, 轉換為螢幕上的座標，並將之繪製
     *
     * @param c
     * @param canvas
     */
    protected void drawComponent(MenuItem2 c, Canvas canvas) {
        // The item receives both offsets and does its own translation to screen coordinates.
        c.draw2(canvas, mScrollX, mScrollY);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees every event, but its result is ignored; the view claims each event
        // through handleTouch's return value.
        gestureDetector.onTouchEvent(ev);
        return handleTouch(ev);
    }

    /**
     * 處理按下事件
     *
     * @param ev
     * @return
     */
    protected boolean handleTouch(MotionEvent ev) {
        int y = (int) ev.getY();
        int action = ev.getAction();

        if (action == MotionEvent.ACTION_DOWN) {
            touching = true;
            // Picks the item from y alone.
            pressAtY(y);

            if (menuEventListener != null)
                menuEventListener.onTouchEvent(ev);
        }

        if (action == MotionEvent.ACTION_UP) {
            // One UP (the end of a fling) is swallowed: it still ends the touch, but false is
            // returned.
            boolean swallowed = ignoreNextUp;
            ignoreNextUp = false;
            touching = false;

            if (menuEventListener != null) {
                // The press is cleared here only when a listener is set; without one the item
                // stays pressed.
                if (pressedComponent != null)
                    setPressedComponent(null, -1);

                menuEventListener.onTouchEvent(ev);
            }

            if (swallowed)
                return false;
        }

        // A cancel clears the press without notifying the listener.
        if (action == MotionEvent.ACTION_CANCEL) {
            touching = false;
            setPressedComponent(null, -1);
        }

        return true;
    }

    /**
     * 按在某個地方
     *
     * @param y
     *            座標
     * @return
     */
    protected final boolean pressAtY(int y) {
        // Converts view y to content y.
        y += mScrollY;

        // Because bounds are stacked without gaps, the first visible item whose bottom lies below
        // y is the hit; for example, with bottoms 100 and 200, y 150 picks the second item.
        for (int i = firstVisible, end = endVisible; i < end; i++) {
            MenuItem2 c = mComponents.get(i);

            if (c.mBounds.bottom <= y)
                continue;

            // A non-clickable hit returns false and leaves the current press as it is.
            if (!c.isClickable()) { // 按了但是不是按鈕，離開
                return false;
            }

            // A disabled clickable item still returns true but is not pressed.
            if (c.isEnabled())
                setPressedComponent(c, i);

            return true;
        }

        // A point below every visible item clears the press.
        setPressedComponent(null, -1);

        return false;
    }

    /**
     * Find the component the pointer hover over it
     *
     * @param y
     * @param returnIndxe
     * @return
     */
    protected final MenuItem2 findComponentAt(int y, int[] returnIndxe) {
        // Uses the same walk as pressAtY; on a hit, index 0 of the caller's array receives the
        // list index, which needs length 1 or more, and the array is left untouched whenever null
        // is returned.
        y += mScrollY;

        for (int i = firstVisible, end = endVisible; i < end; i++) {
            MenuItem2 c = mComponents.get(i);

            if (c.mBounds.bottom <= y)
                continue;

            if (!c.isClickable()) { // 按了但是不是按鈕，離開
                return null;
            }

            if (c.isEnabled())
                returnIndxe[0] = i;
            else
                return null;

            return c;
        }

        return null;
    }

    /**
     * 按在某個地方
     *
     * @param x
     *            座標
     * @param y
     *            座標
     * @return
     */
    protected boolean pressAtXY(int x, int y) {
        // Also shifts x and skips items whose right edge is at or left of x; the left and top
        // edges are not checked.
        x += mScrollX;
        y += mScrollY;

        for (int i = firstVisible, end = endVisible; i < end; i++) {
            MenuItem2 c = mComponents.get(i);

            if (c.mBounds.right <= x || c.mBounds.bottom <= y) {
                continue;
            }

            if (!c.isClickable()) {
                return false;
            }

            if (c.isEnabled())
                setPressedComponent(c, i);

            return true;
        }

        setPressedComponent(null, -1);
        return false;
    }

    /**
     * Set pressed component
     *
     * @param c
     * @param index
     */
    protected final void setPressedComponent(MenuItem2 c, int index) {
        if (pressedComponent != null)
            pressedComponent.setPressed(false);
        // Callers in this class clear the press by passing null and -1.
        if((c != null)||(index != -1))
        c.setPressed(true);

        pressedIndex     = index;
        pressedComponent = c;

        invalidate();
    }

    /**
     * 由onComponentClick呼叫，復選處理方式
     */
    protected void updateSelection(MenuItem2 c) {
        boolean toggleSelf = true;

        // Single-choice mode clears every item except TextIconOptionButton; a clicked option
        // button then flips its own state, while any other clicked item becomes selected.
        if (!toggleSelect) {
            int allItems = mComponents.size();
            for (int i = 0; i < allItems; i++) {
                MenuItem2 item = mComponents.get(i);

                // 忽略掉可選的
                if (item instanceof TextIconOptionButton)
                    continue;

                item.setSelected(false);
            }

            if (c == null) {
                return;
            }

            // Toggle self
            if (c instanceof TextIconOptionButton)
                toggleSelf = !c.isSelected();
            else
                toggleSelf = true;
        } else {
            if (c == null) {
                return;
            }
            // Toggle mode leaves other items alone and flips only the clicked one.
            toggleSelf = !c.isSelected();
        }

        c.setSelected(toggleSelf);
    }

    /**
     * The (x, y) point hits the component
     *
     * @param c
     * @param x
     * @param y
     * @return
     */
    protected final boolean isPointInComponent(MenuItem2 c, int x, int y) {
        // A hit always plays the click sound.
        return isPointInComponentSound(c, x, y, true);
    }

    /**
     *
     * The (x, y) point hits the component
     *
     * @param c
     * @param x
     * @param y
     * @param playSound
     * @return
     */
    protected final boolean isPointInComponentSound(MenuItem2 c, int x, int y, boolean playSound) {
        // Edges are inclusive and x is compared with unshifted bounds while y has mScrollY
        // removed; for example, with mScrollY 100, an item spanning 200 to 300 in content is hit
        // for y 100 to 200, and negative coordinates never hit.
        if (c != null && x >= 0 && y >= 0 && x >= c.mBounds.left && x <= c.mBounds.right && y >= c.mBounds.top - mScrollY
                && y <= c.mBounds.bottom - mScrollY) {
            if (playSound)
                playSoundEffect(SoundEffectConstants.CLICK);

            return true;
        }

        return false;
    }

    /**
     * 設定捲軸捲到那裡
     *
     * @param scrollY
     * @param force
     *            是否要強制執行
     */
    protected void scrollTo(int scrollY, boolean force) {
        // For example, mScrollHeight 1000 and height 400 give scrollDis 600, so a request of 700
        // becomes 600 and a request of -20 becomes 0.
        int height = getHeight();
        int scrollDis = mScrollHeight - height;

        if (scrollY > scrollDis)
            scrollY = scrollDis;
        else if (scrollY < 0)
            scrollY = 0;

        // Content that cannot scroll is pinned at offset 0.
        if (!canScroll)
            scrollY = 0;

        if (force || scrollY != mScrollY) {
            this.mScrollY = scrollY;
            int s = 0;
            int e = 0;
            int size = mComponents.size();

            // s is the first item whose bottom lies below the top of the viewport.
            for (s = 0; s < size; s++) {
                MenuItem2 c = mComponents.get(s);
                if (scrollY < c.mBounds.bottom)
                    break;
            }

            // e is the first item starting at or below the bottom edge; for example, with
            // 100-pixel items, scrollY 150 and height 300, s is 1 and the edge is 450, so e is 5
            // and items 1 to 4 are visible.
            scrollY += height;
            for (e = s; e < size; e++) {
                MenuItem2 c = mComponents.get(e);
                if (scrollY <= c.mBounds.top)
                    break;
            }

            setVisibleRange(s, e);
            // postInvalidate queues the redraw on the UI thread.
            postInvalidate();
        }
    }

    /**
     * Set visible range
     *
     * @param start
     * @param end
     */
    protected void setVisibleRange(int start, int end) {
        if (start != firstVisible || end != endVisible) {
            firstVisible = start;
            endVisible = end;
        }
    }

    public final void setFocusComponent(MenuItem2 c) {
        focusComponent = c;
    }

    //------------------------------------------------------------------------------------------
    //					外部控制
    //------------------------------------------------------------------------------------------
    @Override
    public void closeControl() {
        // Hiding goes through the overridden setVisibility, so the visible items are hidden too.
        setVisibility(View.INVISIBLE);
    }

    //-----------------------------------------------------------------------------------------
    //					消息接口
    //-----------------------------------------------------------------------------------------

    /**
     * 按了一個component
     *
     * @param x
     * @param y
     */
    public final void onComponentClick(int x, int y) {
        // Selection changes only if the release point lies within the pressed item, which also
        // plays the click; a null press never matches.
        if (isPointInComponent(pressedComponent, x, y)) {
            updateSelection(pressedComponent);
        }

        // The listener is told whether or not the release point hit the item, and receives the
        // parent control, the item, its list index, id and tag.
        if (menuEventListener != null && pressedComponent != null)
            menuEventListener.onControlAction(parentControl, pressedComponent, pressedIndex,
                    pressedComponent.getItemId(), pressedComponent.getTag2());
    }

    @Override
    public void onOrientationChange(int orientation) {
    }

    @Override
    public void onScreenSizeChange(int width, int height) {
    }

    /**
     * OnTouchUp
     *
     * @param ev
     * @return
     */
    public boolean onTouchUp(MotionEvent ev) {
        // The click must run first because it reads pressedComponent, which the next line clears.
        onComponentClick((int) ev.getX(), (int) ev.getY());
        setPressedComponent(null, -1); /** 將所有按鈕的按壓狀態設為false **/
        return true;
    }

    @Override
    public void onDispatch() {
        // After this, reloadAttributes no longer rereads anything.
        if (styledAttrs != null) {
            styledAttrs.recycle();
            styledAttrs = null;
        }

        if (mComponents != null)
            mComponents.clear();

        if (scrollHelper != null) {
            scrollHelper.onDispatch();
            scrollHelper = null;
        }

        // With the scroller null, a later onInit would build a new scroller, gesture detector and
        // helper.
        scroller = null;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Enabled state goes to every item in the list, not just the visible ones.
        super.setEnabled(enabled);

        if (mComponents != null) {
            for (MenuItem2 i : mComponents) {
                if (i != null)
                    i.setEnabled(enabled);
            }
        }
    }
}
