/*
 * A full-size container that shows queued dialog items one at a time through an inner dialog
 * layout, ordered by priority. enqueue inserts an item by priority and shows whatever is now at
 * the head. showNext drops the head, then shows the next item or hides everything when the queue
 * is empty. dismissAll empties the queue and hides. After each of these calls, the head of the
 * linked list is the item on display.
 */
package com.teltario.camera2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.teltario.camera.R;

import java.util.LinkedList;
import java.util.List;

public class DialogWindowLayout extends FrameLayout implements OrientationAware {
    public DialogWindowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        rootLayout = findViewById(R.id.dialog_layout_root);
        dialogLayout = findViewById(R.id.dialog_layout);
    }

    @Override
    public void setOrientation(int degree, boolean animation) {
        rootLayout.setOrientation(degree, animation);
    }

    public void enqueue(DialogItem item) {
        // The head may be an earlier item rather than the new one. The displayed item changes only
        // when the new item outranks the current head.
        DialogItem firstItem = insertItem(item);
        dialogLayout.show(firstItem);
        setVisibility(VISIBLE);
    }

    public void showNext() {
        removeCurrent();
        if (itemQueue.isEmpty()) {
            setVisibility(INVISIBLE);
            dialogLayout.hide();
        } else {
            dialogLayout.show(itemQueue.getFirst());
        }
    }

    public void dismissAll() {
        itemQueue.clear();
        setVisibility(INVISIBLE);
        dialogLayout.hide();
    }

    // Inserts the item before the first queued item it takes priority over and returns the queue head.
    private DialogItem insertItem(DialogItem item) {
        List<DialogItem> itemList = itemQueue;
        int position = itemList.size();
        for (int i = 0; i < itemList.size(); i++) {
            // The first queued item that the new item outranks decides its slot. If it outranks
            // none, position stays at the list size and the item is appended, so an empty queue
            // puts it at index 0.
            if (item.hasPriorityOver(itemList.get(i))) {
                position = i;
                break;
            }
        }
        itemQueue.add(position, item);
        return itemQueue.getFirst();
    }

    private void removeCurrent() {
        if (!itemQueue.isEmpty()) {
            itemQueue.removeFirst();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true consumes every touch that reaches this layout, so touches are not passed
        // on to views behind it while it is visible.
        return true;
    }

    private RotateLayout rootLayout;
    private DialogLayout dialogLayout;
    private LinkedList<DialogItem> itemQueue = new LinkedList<>();
}
