/*
 * Keeps a priority queue of bubble tips and shows only its head inside an inner frame. The frame
 * has a rounded background with an arrow aimed at that tip's anchor. updateTip adds or replaces
 * entries and re-shows the head when it changes. hideFirst removes the head and reports the
 * dismissal, while showNextTip, dismissAll and onTipActionExecuted choose the dismissal reason.
 * onFinishInflate and then init must run before any tip is shown, since showFirst uses both the
 * inner layout and the background drawable.
 */
package com.teltario.camera2.widget.bubbletip;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import lib.camera.attr.Styleable;
import lib.camera.common.util.Logger;

import com.teltario.camera.R;
import com.teltario.camera2.widget.BaseFrameLayout;
import com.teltario.camera2.widget.LayoutHelper;
import com.teltario.camera2.widget.RotateLayout;

import java.util.LinkedList;
import java.util.List;

public class BubbleTipRotateLayout extends RotateLayout {
    private BaseFrameLayout innerLayout;
    private BubbleTipBackgroundDrawable mBackgroundDrawable;
    private int mBackgroundColor;
    private int strokeColor;
    private int strokeWidth;
    private int arrowWidth;
    private int arrowHeight;
    private int defaultArrowGravity;
    private int cornerRadius;
    private int offset = 0;

    /**
     * Queue of pending tips, highest priority first. The head is the tip on screen, and every
     * getter falls back to a default when the queue is empty.
     */
    private LinkedList priorityInfoList = new LinkedList();

    private VisibilityListener visibilityListener;
    private BubbleTipLayout currentTipLayout;

    /**
     * Set on the shown tip's action so a change there re-lays out this view. onLayout then
     * invalidates, and draw re-aims the arrow.
     */
    private BubbleTip.Action.Listener layoutRequestListener = () -> BubbleTipRotateLayout.this.requestLayout();

    private OnClickListener clickListener = new BubbleTipClickListener(this);

    public interface VisibilityListener {
        void onTipStateChanged(BubbleTip.TipPosition bubbleTipPosition, BubbleTip.Event event);
        void onTipDismissed(BubbleTip.TipPosition bubbleTipPosition, BubbleTip.DismissReason dismissReason);
    }

    public BubbleTipRotateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleable.BubbleTipRotateLayout);

        // Attributes are read by index with pixel defaults: black fill, a white 1px stroke, a
        // 40x30 arrow at the bottom and a corner radius of 3.
        mBackgroundColor = typedArray.getColor(5, Color.BLACK);
        strokeColor = typedArray.getColor(3, Color.WHITE);
        strokeWidth = typedArray.getDimensionPixelSize(4, 1);
        arrowWidth = typedArray.getDimensionPixelSize(2, 40);
        arrowHeight = typedArray.getDimensionPixelSize(1, 30);
        defaultArrowGravity = typedArray.getInteger(0, Gravity.BOTTOM);
        cornerRadius = typedArray.getDimensionPixelSize(6, 3);

        typedArray.recycle();
    }

    private void showTipLayout(BubbleTipLayout bubbleTipLayout) {
        // Only one tip layout is attached at a time. setClickListener runs after addView and
        // before showFirst calls show on the new layout.
        removeTipLayout();

        innerLayout.addView(bubbleTipLayout);
        currentTipLayout = bubbleTipLayout;
        currentTipLayout.setClickListener(clickListener);
    }

    // Inserts the tip by priority (or replaces an older version of it) and returns the tip now at the head.
    private BubbleTip addPriorityInfo(BubbleTip info) {
        List infos = priorityInfoList;
        // Defaults to appending. Example: with queue [A, B] and a new tip that ranks above B but
        // not above A, the loop stops at i = 1 and gives [A, new, B]. A tip with an existing id
        // that is neither higher nor an update is dropped.
        int plusIndex = infos.size();

        for (int i = 0; i < infos.size(); i++) {
            BubbleTip temp = (BubbleTip)infos.get(i);

            if (info.isHigherPriorityThan(temp)) {
                plusIndex = i;
                break;
            } else if (info.isUpdateOf(temp)) {
                priorityInfoList.set(i, info);
                return (BubbleTip)priorityInfoList.getFirst();
            } else if (info.getBubbleTipId() == temp.getBubbleTipId()) {
                return (BubbleTip)priorityInfoList.getFirst();
            }
        }
        priorityInfoList.add(plusIndex, info);
        return (BubbleTip)priorityInfoList.getFirst();
    }

    private void removeTipLayout() {
        if (currentTipLayout != null) {
            innerLayout.removeAllViews();
            currentTipLayout = null;
        }
    }

    private void showFirst() {
        if (priorityInfoList.isEmpty()) {
            Logger.d("BubbleTipRotateLayout", "Can't showFirst, mPriorityInfoList is empty!");
            return;
        }

        BubbleTip tip = (BubbleTip)priorityInfoList.getFirst();

        BubbleTip.Action action = tip.getAction();
        // The action is activated each time the head is shown, including re-shows of the same tip.
        if (action != null) {
            action.activate();
            action.setListener(layoutRequestListener);
        }

        showTipLayout(tip.createTipLayout());

        int position = tip.getArrowGravity();
        // Needs init() to have created the drawable first.
        mBackgroundDrawable.setArrowGravity(position);

        if (currentTipLayout != null) {
            currentTipLayout.updatePosition(offset, position, arrowHeight);
            currentTipLayout.show();
            if (visibilityListener != null) {
                visibilityListener.onTipStateChanged(tip.getBubbleTipId(), tip.getEvent());
            }
        }

        setVisibility(View.VISIBLE);
    }

    private void hideFirst(BubbleTip.DismissReason reason) {
        if (priorityInfoList.isEmpty()) {
            Logger.d("BubbleTipRotateLayout", "Can't hideFirst, mPriorityInfoList is empty!");
            return;
        }

        BubbleTip.Action action = ((BubbleTip)priorityInfoList.getFirst()).getAction();
        if (action != null) {
            action.setListener(null);
        }

        // The id is read before removeFirst, because getBubbleTipId reads the head and would
        // otherwise report the next tip.
        BubbleTip.TipPosition id = getBubbleTipId();
        removeTipLayout();
        priorityInfoList.removeFirst();

        if (visibilityListener != null) {
            visibilityListener.onTipDismissed(id, reason);
        }

        setVisibility(View.INVISIBLE);
    }

    final void showNextTip() {
        if (priorityInfoList.isEmpty())
            return;
        // Advances only while the bubble is on screen. If the queue is empty after the head is
        // removed, showFirst only logs, and the view stays invisible.
        if (getVisibility() == View.VISIBLE) {
            hideFirst(BubbleTip.DismissReason.CLOSE_BUTTON_CLICKED);
            showFirst();
        }
    }

    public void dismissAll() {
        if (priorityInfoList.isEmpty()) {
            return;
        }

        // Only the head gets an onTipDismissed callback; the other queued tips are cleared without
        // one.
        hideFirst(BubbleTip.DismissReason.NORMAL_ACTION);
        priorityInfoList.clear();
    }

    public void onTipActionExecuted(BubbleTip.TipPosition id) {
        if (priorityInfoList.isEmpty())
            return;
        // A visible head with a matching, defined id reports TIP_ACTION_EXECUTED. Every other case
        // reports NORMAL_ACTION through dismissAll, and both paths empty the queue.
        if (getVisibility() == View.VISIBLE && getBubbleTipId() == id &&
                (id != BubbleTip.TipPosition.UNDEFINED)) {
            hideFirst(BubbleTip.DismissReason.TIP_ACTION_EXECUTED);
            priorityInfoList.clear();
        } else {
            dismissAll();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        int anchorGravity = getBackgroundArrowGravity();
        Rect anchorRect = getBackgroundArrowAnchorRectInCameraLayout();
        if (anchorGravity == Gravity.TOP || anchorGravity == Gravity.BOTTOM) {
            // Centres the arrow on the anchor in this view's coordinates. Example: anchor left 100
            // and right 200 with this view's left at 40 gives offsetX 110.
            int offsetX = (anchorRect.left + anchorRect.right) / 2 - LayoutHelper.getLeftInCameraLayout(this);
            mBackgroundDrawable.setArrowOffsetX(offsetX);
        }
        if (anchorGravity == Gravity.START || anchorGravity == Gravity.END) {
            int offsetY = (anchorRect.top + anchorRect.bottom) / 2 - LayoutHelper.getTopInCameraLayout(this);
            mBackgroundDrawable.setArrowOffsetY(offsetY);
        }
        super.draw(canvas);
    }

    // Consumes all touches so they don't reach the views below the tip.
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return true;
    }

    public Rect getBackgroundArrowAnchorRectInCameraLayout() {
        if (!priorityInfoList.isEmpty()) {
            Rect result = ((BubbleTip)priorityInfoList.getFirst()).getAnchorRect();
            if (result != null) {
                return result;
            }
        }
        return new Rect(0, 0, 0, 0);
    }

    public int getBackgroundArrowGravity() {
        if (!priorityInfoList.isEmpty()) {
            return ((BubbleTip)priorityInfoList.getFirst()).getArrowGravity();
        }
        return defaultArrowGravity;
    }

    public void init() {
        mBackgroundDrawable = new BubbleTipBackgroundDrawable(mBackgroundColor, strokeColor, strokeWidth, arrowWidth, arrowHeight, getBackgroundArrowGravity(), cornerRadius);
        setBackground(mBackgroundDrawable);
    }

    public BubbleTip.TipPosition getBubbleTipId() {
        if (!priorityInfoList.isEmpty()) {
            return ((BubbleTip)priorityInfoList.getFirst()).getBubbleTipId();
        }
        return BubbleTip.TipPosition.UNDEFINED;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        innerLayout = findViewById(R.id.bubble_tip_inner_layout);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Forces a redraw after each layout so the arrow offsets follow any move of this view.
        invalidate();
    }

    public void setBubbleTipVisibilityListener(VisibilityListener listener) {
        visibilityListener = listener;
    }

    public void updateTip(BubbleTip tip) {
        // A triggered tip replaces the whole queue unless it is already the head, in which case
        // nothing changes.
        if (tip.getEvent() == BubbleTip.Event.EVENT_TRIGGERED) {
            if (getBubbleTipId() != tip.getBubbleTipId()) {
                dismissAll();
                addPriorityInfo(tip);
                showFirst();
            }
            return;
        }
        BubbleTip.TipPosition previousTipPosition = getBubbleTipId();
        BubbleTip currentTip = addPriorityInfo(tip);
        // Re-shows only if the view is hidden or the head changed. An update to the visible head's
        // data keeps the current layout.
        if (getVisibility() != View.VISIBLE || previousTipPosition != currentTip.getBubbleTipId()) {
            showFirst();
        }
    }

    @Override
    public void setOrientation(int degree, boolean animated) {
        super.setOrientation(degree, animated);
        // The degree is stored in offset and passed to the tip layout here and on every showFirst.
        offset = degree;
        if (currentTipLayout != null) {
            currentTipLayout.updatePosition(offset, getBackgroundArrowGravity(), arrowHeight);
        }
    }
}
