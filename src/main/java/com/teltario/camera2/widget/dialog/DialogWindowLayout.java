/*
 * Full-window host that queues dialog requests by priority and shows only the head of the queue
 * through the rotating container. showDialog inserts a request and shows the head, dismissCurrent
 * removes the head and shows the next one or hides the window, and dismissAll empties the queue.
 * init must be called with the starting orientation before orientation updates arrive.
 */
package com.teltario.camera2.widget.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.teltario.camera.R;
import com.teltario.camera2.widget.BaseFrameLayout;
import com.teltario.camera2.widget.LayoutHelper;
import com.teltario.camera2.widget.OrientationListener;

import java.util.LinkedList;

public class DialogWindowLayout extends BaseFrameLayout implements OrientationListener {

	private LinkedList dialogQueue = new LinkedList();
	private DialogRotateLayout rotateLayout;
	
	public DialogWindowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch that reaches this view is consumed, so views beneath it get none while it is
        // visible.
        return true;
    }

	private DialogInfo insertDialog(DialogInfo info) {
		int index = dialogQueue.size();
		// The new dialog goes before the first queued entry it outranks, or at the end otherwise;
		// a lower-priority request waits behind the current one, so the head returned may not be
		// the new dialog.
		for(int i = 0; i < dialogQueue.size(); i++) {
			DialogInfo listed = (DialogInfo) dialogQueue.get(i);
			if(info.isPriorityOver(listed)) {
				index = i;
				break;
			}
		}
		dialogQueue.add(index, info);
		return (DialogInfo) dialogQueue.getFirst();
	}

	private void removeCurrentDialog() {
		if(!dialogQueue.isEmpty()) {
			dialogQueue.removeFirst();
		}
	}

	public void dismissAll() {
		dialogQueue.clear();
		setVisibility(INVISIBLE);
		rotateLayout.hide();
	}
	
	public void dismissCurrent() {
		removeCurrentDialog();
		if(dialogQueue.isEmpty() == false) {
			rotateLayout.show((DialogInfo)dialogQueue.getFirst());
		} else {
			setVisibility(INVISIBLE);
			rotateLayout.hide();
		}
	}
	
	public void setNavigationBarPadding(boolean shown) {
		if(shown) {
			// Bottom padding keeps the dialog content above the navigation bar.
			setPadding(0, 0, 0, LayoutHelper.getNavigationBarHeight(getContext()));
		} else {
			setPadding(0, 0, 0, 0);
		}
	}
	
	public void showDialog(DialogInfo info) {
		DialogInfo dialog = insertDialog(info);
		rotateLayout.show(dialog);
		setVisibility(VISIBLE);
	}

	@Override
    public void setRotation(int orientation, boolean animation) {
	    // Orientation updates are passed to the rotating container, which ignores 180 degrees
	    // unless the platform allows all rotations.
	    rotateLayout.onOrientationChanged(orientation, animation);
    }

    public void init(int orientation) {
        rotateLayout.init(orientation);
    }

    @Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		rotateLayout = findViewById(R.id.dialog_rotate_layout);
	}
}
