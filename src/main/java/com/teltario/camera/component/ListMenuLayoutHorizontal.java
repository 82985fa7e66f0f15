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
import android.view.VelocityTracker;
import android.view.View;
import android.widget.OverScroller;

import com.teltario.camera.ResourceStyleable;
import com.teltario.camera.control.ControlCallback;
import com.teltario.camera.control.ControlLifecycle;

import java.util.ArrayList;

/**
 * Display a horizontal list of options.
 *
 */
public class ListMenuLayoutHorizontal extends View implements ComponentCallback, ControlLifecycle {
    
    /** Handles our scrolling. */
    protected OverScroller                          scroller            = null;
    
    protected int                                   mScrollHeight       = 0;
    
    /** Width of aggregated components. */
    protected int                                   mScrollWidth        = 0;
    
    /** Vertical scroll offset. */
    protected int                                   mScrollY            = 0;
    
    /** Horizontal scroll offset. */
    protected int                                   mScrollX            = 0;
    
    /** Indicates whether scroll is possible. */
    protected boolean                               scrollable          = false;
    
    /** Indicates whether a touch is in progress. */
    protected boolean                               touchActive         = false;
    
    /** When set, items toggle on their own instead of the others being deselected. */
    protected boolean                               toggleSelection     = false;
    
    /** Cached value for iteration. */
    protected int                                   firstVisible        = 0;
    
    /** Cached value for iteration. */
    protected int                                   endVisible          = 0;
    
    /** Use this for scroll calculations. */
    protected GestureDetector                       gestureDetector     = null;
    
    protected Handler                               mHandler            = null;
    
    /** Our components. */
    protected ArrayList<MenuItem2>                      mComponents         = new ArrayList<MenuItem2>();
    
    /** For the lifecycle. */
    protected ControlLifecycle                      lifecycleListener   = null;
    
    /** Notification for user interactions. */
    protected ControlCallback                   controlCallback     = null;
    
    /** The current item scheduled for action. */
    protected MenuItem2                                 pressedItem         = null;
    
    /** Used for snapping scroll to cause focus on this item when views are laid out again. */
    protected MenuItem2                                 pendingFocusItem    = null;
    
    /** Integer style value retrieved from the view's attributes. */
    protected int                                   styleInt1           = 0;
    
    /** Integer style value retrieved from the view's attributes. */
    protected int                                   styleInt2           = 0;
    
    /** Clip bounds for drawing. */
    protected Rect                                  mBounds             = null;
    
    /** pressedItem's index. */
    protected int                                   pressedIndex        = -1;
    
    /** Shows the scroll position. */
    protected Drawable                              scrollIndicator     = null;
    
    /** Draws a line between components. */
    protected Paint                                 dividerPaint        = new Paint();
    
    /** Scrolls to a specified horizontal offset. */
    protected HorizontalScrollRunnable              scrollRunnable      = null;
    
    /** Attributes from XML. */
    protected TypedArray                            styleArray          = null;
    
    /** When set, the next up event is skipped and reported as not consumed. */
    protected boolean                               consumeUp           = false;

    /** Movements of the current gesture, fed by the gesture listener. */
    protected VelocityTracker                       touchTracker        = null;

    /** Set while a fling started by the gesture listener runs. */
    protected boolean                               flinging            = false;

    private OnLayoutChangeListener layoutListener = new HorizontalLayoutChangeListener(this);
    
    /**
     * Without attributes, styleArray stays null and loadAttributes never runs, so styleInt1,
     * styleInt2 and toggleSelection keep their defaults.
     */
    public ListMenuLayoutHorizontal(Context context) {
        super(context);
        onInit();
    }
    
    public ListMenuLayoutHorizontal(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Kept open so reloadAttributes can read it again. onDispatch recycles it.
        styleArray = context.obtainStyledAttributes(attrs,
                ResourceStyleable.ListMenuLayout);
        loadAttributes(context);
        onInit();
    }
    
    public ListMenuLayoutHorizontal(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    /**
     * Try to look up the attributes of the View.
     * @param context   View's context.
     */
    protected void loadAttributes(Context context) {
        MenuItem2.loadStyle(context, styleArray);
        styleInt1 = styleArray.getInteger(20, 0);
        styleInt2 = styleArray.getInteger(21, 0);
        toggleSelection = styleArray.getBoolean(23, false);
    }
    
    /**
     * Refresh the style.
     */
    public final void reloadAttributes() {
        // styleArray is null with the Context-only constructor and after onDispatch; nothing is
        // reloaded then.
        if (styleArray != null)
            loadAttributes(getContext());
    }

    /**
     * Set a listener for when the control is dispatched in the lifecycle.
     * @param lifecycleListener The listener.
     */
    public final void setLifecycleListener(ControlLifecycle lifecycleListener) {
        this.lifecycleListener = lifecycleListener;
    }
    
    /**
     * Clears the visible-range and scroll caches along with the list, so firstVisible/endVisible
     * can never index into an emptied list. The old pressed item is dropped without
     * setPressed(false).
     */
    public final void clearComponents() {
        synchronized (mComponents) {
            if (mComponents.size() > 0) { mComponents.clear(); }
            this.firstVisible = 0;
            this.endVisible = 0;
            this.mScrollX = 0;
            this.mScrollY = 0;
            this.mScrollHeight = 0;
            this.mScrollWidth = 0;
            this.pressedItem = null;
            this.pressedIndex = -1;
        }
    }
    
    public final void onInit() {
        // The scroller doubles as a once-only guard. Subclass constructors call onInit again and
        // those calls do nothing. After onDispatch sets scroller to null, a further call rebuilds
        // all of this and adds the layout listener again.
        if (scroller == null) {
            scroller = new OverScroller(getContext());
            createGestureDetector();
            this.scrollIndicator = getContext().getResources().getDrawable(2130838124);
            this.scrollRunnable = new HorizontalScrollRunnable(this, scroller);
            this.touchTracker = VelocityTracker.obtain();
            this.dividerPaint.setColor(getContext().getResources().getColor(2131558455));
            
            this.addOnLayoutChangeListener(layoutListener);
        }
    }
    
    /**
     * Allow reinitialization.
     */
    public void createGestureDetector() {
        // Called from onInit inside the base constructor, so an override runs before the
        // subclass's own field initializers.
        gestureDetector = new GestureDetector(getContext(), new ListMenuGestureListener(this), null);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Only items in [firstVisible, endVisible) are told. Items scrolled out of view keep their
        // own visibility.
        for (int i = 0, count = getVisibleCount(); i < count; i++) {
            MenuItem2 child = getVisibleComponent(i);
            child.setVisibilityInternal(visibility, false);
        }
    }
    
    /**
     * Set a listener for menu action.
     * @param controlListener The listener.
     */
    public final void setMenuControlListener(ControlCallback controlListener) {
        this.controlCallback = controlListener;
    }
    
    /**
     * Get one of the currently visible views.
     * @param index The index from 0 to < getVisibleCount(). Throws ArrayIndexOutOfBoundsException.
     * @return The view at the index.
     */
    private MenuItem2 getVisibleComponent(int index) {
        if (index == 0 || (index >= 0 && index < endVisible - firstVisible))
            return mComponents.get(firstVisible + index);
        throw new ArrayIndexOutOfBoundsException(index);
    }
    
    /**
     * Get component count.
     * @return The count of components.
     */
    public final int getComponentCount() {
        return mComponents.size();
    }
    
    /**
     * Get visible count. Estimate cached indices from scrolling.
     * @return The number of visible components.
     */
    private int getVisibleCount() {
        return endVisible - firstVisible;
    }
    /**
     * Add a component. Won't do anything if index < 0.
     * @param index The index to add at. 0 is first.
     * @param val   The value to add.
     */
    public final void addComponent(int index, MenuItem2 val) {
        // check index
        if (index >= 0) {
            // Nothing is remeasured or laid out here. The item gets bounds, and mScrollWidth
            // includes it, only after the next measure and layout pass.
            val.setPressedOffsets(0, 0);
            mComponents.add(index, val);
        }
    }
                
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // When the items are narrower than the offered width, the view shrinks to them. For
        // example, 300 px of items in a 480 px spec measures 300 wide. Otherwise the default View
        // measurement applies.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Measure scrollWidth and associated components.
        measureComponents(heightMeasureSpec);
        /** If scrollWidth is smaller than constraint, fit to the number. **/
        if (mScrollWidth < width) 
            setMeasuredDimension(mScrollWidth, height);
        else 
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    
    /**
     * Do initial measurement for all components.
     */
    protected void measureComponents(int heightMeasureSpec) {
        // Rebuilt from zero on every pass. Null entries add nothing.
        mScrollWidth = 0;
        /** Measure our components. */
        int componentCount = mComponents.size();
        for (int i = 0; i < componentCount; i++) {
            MenuItem2 v = mComponents.get(i);
            if (v != null) {
                // MeasureSpec.UNSPECIFIED on its own is a spec of size 0 in unspecified mode, so
                // each item chooses its own width. The parent's height spec is passed through
                // unchanged.
                v.measure(MeasureSpec.UNSPECIFIED, heightMeasureSpec);
                // keep adding our horizontal width
                mScrollWidth += v.getMeasuredWidth();
            }
        }
    }
    
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        layoutComponents(left, top, right, bottom);
    }

    /**
     * Do the initial layout of the components.
     * @param left      Refer to {@link View#onLayout(boolean, int, int, int, int)}.
     * @param top       Refer to {@link View#onLayout(boolean, int, int, int, int)}.
     * @param right     Refer to {@link View#onLayout(boolean, int, int, int, int)}.
     * @param bottom    Refer to {@link View#onLayout(boolean, int, int, int, int)}.
     */
    protected void layoutComponents(int left, int top, int right, int bottom) {
        // Forces onDraw to capture the clip bounds again after every layout.
        mBounds = null;
        /** Set if scrollable. */
        scrollable = (mScrollWidth > (right - left));
        /** Layout components. */
        int measureWidth = 0;
        int measureHeight = bottom - top;
        // Holds the top padding, used as the top edge of every item.
        int scrollXOffset = getPaddingTop();
        int bottomPad = getPaddingBottom();
        // Items sit edge to edge in content coordinates starting at x = 0, with no left padding.
        // Widths 100 and 120 give [0,100] and [100,220].
        for (int i = 0, length = mComponents.size(); i < length; ++i) {
            MenuItem2 v = mComponents.get(i);
            /** Use the measured dimensions. */  
            int curWidth = v.getMeasuredWidth();
            /** First subtract padding. */
            v.mBounds.set(measureWidth, scrollXOffset, measureWidth + curWidth, measureHeight - bottomPad);
            measureWidth += curWidth;
        }
        // immediate=true recomputes the visible range even when the offset is unchanged, because
        // bounds and width may have moved.
        scrollToX(mScrollX, true);
    }
    
    /** Allocations are intentional. */
    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas) {
        if (mBounds == null) {
            mBounds = canvas.getClipBounds();
            mBounds.right -= this.getPaddingRight(); 
        }
        canvas.save();
        canvas.clipRect(mBounds.left, mBounds.top, mBounds.right, mBounds.bottom);
        
        /** Draw the controls. */
        if (getBackground() != null)
            getBackground().draw(canvas);
        // draw within our bounds
        int len = getVisibleCount();
        for (int i = 0; i < len; i++) {
            MenuItem2 v = getVisibleComponent(i);
            drawComponent(v, canvas);
            // A divider follows every item except the last, at its right edge shifted by the
            // scroll, and is skipped for the listed item types.
            if (((len - 1) != i) && (!(v instanceof PictureItem)) &&
                    (!(v instanceof SubTitleView)) &&
                    (!(v instanceof BarMenuItem))  && 
                    (!(v instanceof RotatableItem)))
                canvas.drawLine(v.mBounds.right - mScrollX, v.mBounds.top,
                    v.mBounds.right - mScrollX, v.mBounds.bottom, dividerPaint);
        }
        canvas.restore();
        
        if (scrollable && touchActive) {
            int height = getHeight();
            int width = getWidth();
            // Guards the divisions by mScrollWidth below.
            if (height > 0 && width > 0 && mScrollWidth > 0) {
                // draw the edges with limits for the drawable
                int sliderW = ((width * 100)  / mScrollWidth) * width / 100;
                int ctrlX = width * mScrollX / mScrollWidth;
                scrollIndicator.setBounds(ctrlX, height - scrollIndicator.getIntrinsicHeight(), ctrlX + sliderW, height);
                scrollIndicator.draw(canvas);
            } else {
                Log.v("CameraApp", "onDraw, mScrollWidth = 0");
            }
        }
    }
    
    /**
     * Draw a menuitem.
     * @param item  The item to draw.
     * @param canvas     The canvas to draw with.
     */
    protected void drawComponent(MenuItem2 item, Canvas canvas) {
        item.draw2(canvas, mScrollX, mScrollY);
    }
    
    /**
     * Not calling super means touch listeners and onTouchEvent never see events. The detector sees
     * each event before handleTouch, and its result is ignored.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Steal gestures.
        gestureDetector.onTouchEvent(event);
        // handle the raw action.
        return handleTouch(event);
    }
    
    /**
     * Decide where to consume the touch events.
     * @param event The motion event.
     * @return Whether the event is consumed.
     */
    protected boolean handleTouch(MotionEvent event) {
        int x = (int)event.getX();
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            touchActive = true;
            pressAtX(x);
            if (controlCallback != null) {
                controlCallback.onTouchEvent(event);
            }
        } if (action == MotionEvent.ACTION_UP) {
            // A flagged up event is reported unconsumed. It leaves touchActive and the pressed
            // item as they were.
            if (consumeUp) {
                consumeUp = false;
                return false;
            }
            consumeUp = false;
            touchActive = false;
            if (controlCallback != null) {
                // The pressed item is cleared on up only when a callback is set.
                if (pressedItem != null) { setPressedItem(null, -1); }
                controlCallback.onTouchEvent(event);
            }
        } else if (action == MotionEvent.ACTION_CANCEL) {
            consumeUp = false;
            touchActive = false;
            if (pressedItem != null) { setPressedItem(null, -1); }
            invalidate();
        }
        // Always consumed, so the rest of the gesture keeps arriving here.
        return true;
    }
    
    /**
     * Handle select and release for horizontal scroller.
     * @param x The touch X.
     * @return Whether a view was pressed.
     */
    protected final boolean pressAtX(int x) {
        boolean pressed = false;
        // Touch x in content coordinates. A touch at 50 with mScrollX 200 tests 250. The first
        // visible item whose right edge exceeds it is hit. Left edges are not checked, which
        // relies on items being contiguous and ordered.
        int tempXAdjusted = x + mScrollX; 
        for (int i = firstVisible, count = endVisible; i < count; ++i) {
            MenuItem2 comp = mComponents.get(i);
            if (comp.mBounds.right <= tempXAdjusted) { continue; }
            /** We're now beneath the most recent touch. */
            if (!comp.isClickable()) { return false; }
            /** Retain the oldest item in Z-order. */
            if (comp.isEnabled()) { setPressedItem(comp, i); }
            pressed = true;
            break;
        }
        if (!pressed) { setPressedItem(null, -1); }
        return pressed;
    }
    
    /**
     * Handle select and release for non-horizontal scroller.
     * @param x The touch X.
     * @param y The touch Y.
     * @return Whether a view was pressed.
     */
    protected boolean pressAt(int x, int y) {
        boolean pressed = false;
        int tempXAdjusted = x + mScrollX; 
        // Only bottom edges are compared vertically. Top edges are not checked.
        int tempYAdjusted = y + mScrollY;
        for (int i = firstVisible, count = endVisible; i < count; ++i) {
            MenuItem2 comp = mComponents.get(i);
            if (comp.mBounds.right <= tempXAdjusted) { continue; }
            /** We're now beneath the most recent touch. */
            if (comp.mBounds.bottom <= tempYAdjusted) { continue; }
            if (!comp.isClickable()) { return false; }
            /** Retain the oldest item in Z-order. */
            if (comp.isEnabled()) { setPressedItem(comp, i); }
            pressed = true;
            break;
        }
        if (!pressed) { setPressedItem(null, -1); }
        return pressed;
    }
    
    /**
     * Manage setting the pressed view.
     * @param pressed   View pressed.
     * @param index     View index.
     */
    protected final void setPressedItem(MenuItem2 pressed, int index) {
        // (null, -1) clears the press. Any other call needs a non-null item. Pressing a new item
        // un-presses the previous one.
        if (pressed == null && index == -1) {
            if (this.pressedItem != null) {
                this.pressedItem.setPressed(false);
            }
        } else {
            if (this.pressedItem != null && this.pressedItem != pressed) {
                this.pressedItem.setPressed(false);
            }
            pressed.setPressed(true);
        }
        this.pressedIndex = index;
        this.pressedItem = pressed;
        invalidate();
    }
    
    /**
     * Set selected for the specified item. Unless toggleSelection is set, all
     * other items that aren't a ToggleItem are deselected. A ToggleItem will toggle
     * its own selected state.
     * @param index                 The index of the item to select.
     * @param animate               Does a scroll to ensure focus is on this view.
     */
    public final void selectComponent(int index, boolean animate) {
        // Index must be within the list, or get throws.
        MenuItem2 item = mComponents.get(index);
        if (!toggleSelection) {
            // deselect all menuitems
            for (int i = 0, count = mComponents.size(); i < count; i++) {
                MenuItem2 v = mComponents.get(i);
                if (!(v instanceof ToggleItem))
                    v.setSelected(false);
            }
            // select the pressed item
            if (item != null) {
                // In exclusive mode, a ToggleItem flips and returns before any scroll, so animate
                // has no effect for it.
                if (item instanceof ToggleItem) {
                    item.setSelected(!item.isSelected());
                    return;
                } else {
                    item.setSelected(true);
                }
            }
        } else {
            // select the pressed item
            if (item != null)
                item.setSelected(!item.isSelected());
        }
        if (animate) {
            // Assumes every item has this item's width.
            int viewWidth = Math.abs(item.mBounds.right - item.mBounds.left);
            // Ensure pressed item in bounds and focus is on it.
            if (index <= firstVisible) {
                // Brings the item to the left edge. Width 100 at index 5 scrolls to 500.
                scrollRunnable.smoothScrollTo(index * viewWidth);
            } else if (index >= (endVisible - 1)) {
                // Brings the item's right edge to the view's right edge. (5 + 1) * 100 - 480 =
                // 120.
                scrollRunnable.smoothScrollTo(((index + 1) * viewWidth) - getMeasuredWidth());
            }
        }
    }
    
    /**
     * Check if touch is inside bounds of an arbitrary object.
     * @param comp          Item to with bounds to check.
     * @param x             Touch x.
     * @param y             Touch y.
     * @return              True if x and y are inside specified component.
     */
    protected final boolean isTouchInside(MenuItem2 comp, int x, int y) {
        // x is compared against bounds shifted by mScrollX, but y is not. Edges are inclusive, and
        // negative coordinates never match.
        if (comp != null && (x >= 0 && y >= 0)) {
            if (y >= comp.mBounds.top && y <= comp.mBounds.bottom) {
                if (x >= comp.mBounds.left - mScrollX && 
                        x <= comp.mBounds.right - mScrollX) {
                    // Every hit is audible, so each call that returns true plays a click.
                    playSoundEffect(SoundEffectConstants.CLICK);
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * Check bounds and set versus integer dimension.
     * @param val           Value to constrain between 0 and max.
     * @param min           Unused; the lower limit is 0.
     * @param max           The upper limit constraint.
     * @return              The clamped value.
     */
    private static int clampScroll(int val, int min, int max) {
        // max is tested first, so a negative max is returned as is.
        if (val > max) { val = max;  } 
        else if (val < 0) { val = 0; } 
        return val;
    }
    
    /**
     * Scroll to a horizontal offset from the left.
     * @param newScrollXVal The new offset. The offset is clamped to the scrollview's width.
     * @param immediate     Don't defer the action.
     */
    protected final void scrollToX(int newScrollXVal, boolean immediate) {
        int width = getWidth();
        int newXVisibleStart = 0;
        int newXVisibleEnd = 0;
        // validate scrollX
        int checkedNewScrollX = clampScroll(newScrollXVal, 0, mScrollWidth - width);
        // When content fits, max is negative. For example, 300 px of content in 480 px clamps to
        // -180. Non-scrollable lists are forced back to 0 here.
        if (scrollable == false) checkedNewScrollX = 0;
        if (immediate || checkedNewScrollX != mScrollX) {
            // update current scroll
            mScrollX = checkedNewScrollX;
            // check for new bounds
            for (int i = 0, count = mComponents.size(); i < count; ++i) {
                MenuItem2 component = mComponents.get(i);
                // component is outside the immediate new left boundary
                if (mScrollX >= component.mBounds.right) {
                    newXVisibleStart = i + 1;
                    continue;
                }
                // keep this view visible
                break;
            }
            int visibleScreenX = mScrollX + width;
            newXVisibleEnd = newXVisibleStart;
            // Continuing that example in a 480 px view, the right limit is 730. Items 2 to 7 start
            // before it and item 8 starts at 800, so the end is 8, one past the last.
            for (int i = newXVisibleStart, count = mComponents.size(); i < count; ++i) {
                MenuItem2 component = mComponents.get(i);
                // component is beyond our right boundary
                if (visibleScreenX <= component.mBounds.left)
                    break;
                newXVisibleEnd = i + 1;
            }
            // update visible range for iteration
            setVisibleRange(newXVisibleStart, newXVisibleEnd);
            // postInvalidate also works when called off the UI thread.
            postInvalidate();
        }
    }
    
    /**
     * Ensure that scroll is ok.
     * @param width     The new width.
     */
    protected final void updateScroll(int width) {
        // Unlike scrollToX, this always recomputes and uses the given width instead of getWidth().
        // scrollable is not recomputed, so it reflects the last layout.
        int newXVisibleStart = 0;
        int newXVisibleEnd = 0;
        // validate scrollX
        int checkedNewScrollX = clampScroll(mScrollX, 0, mScrollWidth - width);
        // Same negative-max case as in scrollToX. Non-scrollable lists stay at 0.
        mScrollX = !scrollable ? 0 : checkedNewScrollX;
        // check for new bounds
        for (int i = 0, count = mComponents.size(); i < count; ++i) {
            MenuItem2 component = mComponents.get(i);
            // component is outside the immediate new left boundary
            if (mScrollX >= component.mBounds.right) {
                newXVisibleStart = i + 1;
                continue;
            }
            // keep this view visible
            break;
        }
        int visibleScreenX = mScrollX + width;
        newXVisibleEnd = newXVisibleStart;
        for (int i = newXVisibleStart, count = mComponents.size(); i < count; ++i) {
            MenuItem2 component = mComponents.get(i);
            // component is beyond our right boundary
            if (visibleScreenX <= component.mBounds.left)
                break;
            newXVisibleEnd = i + 1;
        }
        // update visible range for iteration
        setVisibleRange(newXVisibleStart, newXVisibleEnd);
        postInvalidate();
    }
    
    /**
     * Sets the visible range.
     * @param start The first visible
     * @param end   One past the last visible
     */
    private void setVisibleRange(int start, int end) {
        if (start != firstVisible || end != endVisible) {
            firstVisible = start;
            endVisible = end;
        }
    }
    
    /**
     * Set the pending focus item.
     * @param pendingFocusItem The item to scroll to on the next layout.
     */
    public final void setPendingFocusItem(MenuItem2 pendingFocusItem) {
        // The base layoutComponents ignores this. ListModeMenuLayout scrolls to it on its next
        // layout and then clears it.
        this.pendingFocusItem = pendingFocusItem;
    }
    
    @Override
    public void closeControl() {
        // Goes through the setVisibility override, so visible items are hidden too.
        this.setVisibility(View.INVISIBLE);
    }
    
    /**
     * Handle the single tap event.
     * @param x The touch X.
     * @param y The touch Y.
     */
    public final void handleTap(int x, int y) {
        // Set the selected state and notify the listener.
        if (isTouchInside(pressedItem, x, y)) {
            MenuItem2 item = pressedItem;
            if (!toggleSelection) {
                // deselect all menuitems
                for (int i = 0, count = mComponents.size(); i < count; i++) {
                    MenuItem2 v = mComponents.get(i);
                    if (!(v instanceof ToggleItem))
                        v.setSelected(false);
                }
                // select the pressed item
                if (item != null) {
                    // In exclusive mode, ToggleItems keep their state when others are selected and
                    // flip when tapped themselves.
                    if (item instanceof ToggleItem) {
                        item.setSelected(!item.isSelected());
                    } else {
                        item.setSelected(true);
                    }
                }
            } else {
                // select the pressed item
                if (item != null)
                    item.setSelected(!item.isSelected());
            }
        }
        if (controlCallback != null) {
            if (pressedItem != null) {
                controlCallback.onControlAction(lifecycleListener,
                        pressedItem, pressedIndex, pressedItem.getItemId(), pressedItem.getTag2());
            }
        }
    }
    
    /**
     * Handle the touch-up gesture.
     * <p>We don't need to capture any data from the event. The final X value of the event
     * is exactly the point in the rectangle where the user expects control actions to apply.</p>
     * @param event The motion event.
     * @return Whether the motion event is consumed.
     */
    public final boolean handleTouchUp(MotionEvent event) {
        // Must run before the press is cleared, because handleTap reads pressedItem and
        // pressedIndex.
        handleTap((int)event.getX(), (int)event.getY());
        setPressedItem(null, -1);
        return true;
    }

    @Override
    public void onDispatch() {
        // After this, reloadAttributes reloads nothing.
        if (this.styleArray != null) {
            this.styleArray.recycle();
            this.styleArray = null;
        }
        if (mComponents != null) { clearComponents(); }
        if (scrollRunnable != null) {
            // Stopped before being dropped so no pending scroll keeps running.
            scrollRunnable.stopScrolling();
            scrollRunnable = null;
        }
        scroller = null;
        if (touchTracker != null) {
            touchTracker.recycle();
            touchTracker = null;
        }
    }

    @Override
    public void onScreenSizeChange(int width, int height) {}

    @Override
    public void onOrientationChange(int val) {}
}
