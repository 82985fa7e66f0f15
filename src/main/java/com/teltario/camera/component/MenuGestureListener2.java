/*
 * Turns GestureDetector callbacks into scrolling and item presses for a SettingListMenuLayout,
 * sharing state through the layout's fields. onDown stops any fling, resets the scroll modes and
 * records the touched item as activeItem. onScroll then chooses seek-bar dragging, list scrolling
 * or nothing, and onFling hands the velocity to the scroll helper. onShowPress queues a press
 * highlight through the layout's MenuHandler. onSingleTapUp and onLongPress pass the tap to
 * activeItem.
 */
package com.teltario.camera.component;

import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.teltario.camera.util.Utility;

final class MenuGestureListener2 extends GestureDetector.SimpleOnGestureListener {
    final SettingListMenuLayout layout;

    MenuGestureListener2(SettingListMenuLayout settingListMenuLayout) {
        layout = settingListMenuLayout;
    }

    /**
     * The byte argument is ignored.
     */
    MenuGestureListener2(SettingListMenuLayout settingListMenuLayout, byte b) {
        this(settingListMenuLayout);
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        boolean consumed = false;
        if (layout.canScroll) {
            layout.ignoreNextUp = true;
            if (layout.scrollHelper.isScrolling()) {
                layout.scrollHelper.stopScrolling();
            }
            // Velocity is negated because a downward fling (positive velocityY) must reduce the
            // scroll position.
            layout.scrollHelper.start(-(int) velocityY);
            SettingListMenuLayout.clearTouchActive(layout, false);
            consumed = true;
        }
        return consumed;
    }

    @Override
    public final boolean onDown(MotionEvent e) {
        if (layout.scrollHelper.isScrolling()) {
            layout.scrollHelper.stopScrolling();
        }
        int y = (int) e.getY();
        layout.isSnapEnabled = false;
        layout.isOverscrolling = false;
        // When isSeparatorAt reports a hit at y, later horizontal drags go to
        // onGestureScrollOnSeekBar.
        layout.isAutoScrolling = SettingListMenuLayout.isSeparatorAt(layout, y);
        layout.findItemAt(y);
        
        // findItemAt sets pressedComponent and pressedIndex, and they are copied here so tap
        // handling still has them after onScroll clears the press.
        layout.activeItem = layout.pressedComponent;
        layout.activeItemIndex = layout.pressedIndex;
        if(layout.pressedComponent!=null){
        	((StyledMenuItem) layout.pressedComponent).onPressStart((int)e.getX(),(int)e.getY());
        }
        Log.d("CameraApp", new StringBuilder().append("onDown, isSeekBar: ").append(layout.isAutoScrolling).toString());
        return super.onDown(e);
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        boolean consumed = false;
        if (layout.canScroll) {
            layout.setPressedComponent(null, -1);
            SettingListMenuLayout.clearTouchActive(layout, false);
            float dx = Math.abs(e2.getX() - e1.getX());
            float dy = Math.abs(e2.getY() - e1.getY());
            // Seek-bar mode needs more than 25 px horizontal travel and no list scroll yet; once
            // isSnapEnabled is set, the rest of the gesture stays in it. E.g. dx 30 and dy 40 on a
            // separator goes to the seek bar.
            if ((layout.isAutoScrolling && dx > 25.0f && !layout.isOverscrolling) || layout.isSnapEnabled) {
                SettingListMenuLayout.onGestureScrollOnSeekBar(layout, e2);
                layout.isSnapEnabled = true;
                consumed = true;
            } else if (layout.isOverscrolling) {
                layout.scrollTo(layout.mScrollY + (int) distanceY, false);
                consumed = true;
            } else if (!layout.isSnapEnabled && dy > 20.0f) {
                layout.isOverscrolling = true;
                layout.scrollTo(layout.mScrollY + (int) distanceY, false);
                if (layout.activeItem != null) {
                    ((StyledMenuItem) layout.activeItem).onPressStart(-1,-1);
                }
                consumed = true;
            } else{
            	consumed = true;
            }
        } else if (layout.pressedComponent != null) {
        	 layout.setPressedComponent(null, -1);
        }
        
        return consumed;
    }

    @Override
    public final void onShowPress(MotionEvent e) {
        if (layout.canScroll && !layout.isTouchActive) {
            layout.touchHandler.clearPending();
            // A one-element array lets findComponentAt return the row index alongside the item.
            int[] index = new int[]{0};
            MenuItem2 item = layout.findComponentAt((int) e.getY(), index);
            if (item != null) {
                PendingItem pendingItem = new PendingItem(layout, item, index[0]);
                layout.touchHandler.pending.add(pendingItem);
                Message m = Utility.obtainMessage(pendingItem, 0, 0, 0);
                layout.touchHandler.sendMessage(m);
            }
        }
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent motionEvent) {
        boolean consumed = false;
        if (layout.activeItem == null) {
            consumed = false;
        } else {
            // After a list scroll the item gets no onTapped, but the seek-bar and touch-up
            // handling still run.
            if (!layout.isOverscrolling) {
                ((StyledMenuItem) layout.activeItem).onTapped((int) motionEvent.getX(), (int) motionEvent.getY());
            }
            SettingListMenuLayout.onGestureScrollOnPressed(layout, motionEvent);
            consumed = layout.onTouchUp(motionEvent);
        }

        return consumed;
    }

    @Override
    public final void onLongPress(MotionEvent e) {
        onSingleTapUp(e);
    }
}
