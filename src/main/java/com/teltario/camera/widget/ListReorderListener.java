/*
 * Forwards drag-and-drop moves from the configure screen's list to its adapter, ignoring moves
 * made before the adapter exists.
 */
package com.teltario.camera.widget;

import com.teltario.commonui.swipeablelistview.DropListener;

final class ListReorderListener implements DropListener {
    final CameraWidgetConfigureApp configureApp;

    ListReorderListener(CameraWidgetConfigureApp activity) {
        configureApp = activity;
    }

    @Override
    public final void onItemMove(int from, int to) {
        if (null != configureApp.widgetAdapter) {
            configureApp.widgetAdapter.moveItem(from, to);
        }
    }
}
