package com.teltario.commonui.swipeablelistview;

/**
 * Told when a dragged row of a SwipeableListView is dropped: from is the row's start position, to
 * the position it was dropped on.
 */
public interface DropListener {
    void onItemMove(int from, int to);
}
