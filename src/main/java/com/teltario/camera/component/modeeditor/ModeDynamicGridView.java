package com.teltario.camera.component.modeeditor;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * Grid of the modes that the user reorders by dragging: startDrag (on a long press) enters the
 * edit mode; while the finger moves, the dragged cell swaps places with the cell under it; lifting
 * the finger ends the edit mode and tells the change listener (onVisibilityChanged(false)), which
 * saves the new order, then the edit listener that the cell is dropped.
 */
public class ModeDynamicGridView extends GridView {

    private Activity mActivity = null;
    private UpdateListener mEditListener = null;
    private VisibilityListener mChangeListener = null;
    private boolean mEditMode = false;
    private int mDragPosition = INVALID_POSITION;

    public ModeDynamicGridView(Context context) {
        super(context);
    }

    public ModeDynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    public void setEditListener(UpdateListener listener) {
        mEditListener = listener;
    }

    public void setChangeListener(VisibilityListener listener) {
        mChangeListener = listener;
    }

    public boolean isEditMode() {
        return mEditMode;
    }

    /**
     * Starts dragging the cell at position.
     */
    public void startDrag(int position) {
        if (position == INVALID_POSITION || !(getAdapter() instanceof ModeBaseAdapter)) {
            return;
        }
        mEditMode = true;
        mDragPosition = position;
        performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        markDragged();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mEditMode) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int target = pointToPosition((int) event.getX(), (int) event.getY());
                if (target != INVALID_POSITION && target != mDragPosition) {
                    ((ModeBaseAdapter) getAdapter()).reorderItems(mDragPosition, target);
                    mDragPosition = target;
                }
                break;
            case MotionEvent.ACTION_UP:
                stopDrag();
                // the cell is dropped: the edit listener is told
                if (mEditListener != null) {
                    mEditListener.onUpdate();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                stopDrag();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // a new adapter ends a drag in progress
        if (mEditMode) {
            stopDrag();
        }
        super.setAdapter(adapter);
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        // cells are rebound after a reorder
        markDragged();
    }

    private void stopDrag() {
        mEditMode = false;
        mDragPosition = INVALID_POSITION;
        markDragged();
        if (mChangeListener != null) {
            mChangeListener.onVisibilityChanged(false);
        }
    }

    /**
     * The dragged cell is drawn half transparent, the others opaque.
     */
    private void markDragged() {
        int first = getFirstVisiblePosition();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setAlpha(first + i == mDragPosition ? 0.5f : 1f);
        }
    }
}
