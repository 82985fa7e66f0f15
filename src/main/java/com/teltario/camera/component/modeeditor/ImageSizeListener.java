/*
 * Measures one item's image after the item view's first global layout and shares the size with the
 * adapter. The check mark is resized to match, and then the listener unregisters itself.
 */
package com.teltario.camera.component.modeeditor;

import android.view.View;
import android.view.ViewTreeObserver;

final class ImageSizeListener implements ViewTreeObserver.OnGlobalLayoutListener {
	private View mView;
    final ModeAdapter adapter;

	public ImageSizeListener(ModeAdapter modeadapter, View view) {
        adapter = modeadapter;
        mView = view;
	}

	@Override
	public final void onGlobalLayout() {
		// mView is cleared after the first run, so any later callback does nothing.
		if (mView != null) {
			ItemViewHolder item = (ItemViewHolder)mView.getTag();
			if (adapter.itemHeight != item.imageView.getHeight() || adapter.itemWidth != item.imageView.getWidth()) {
				adapter.itemHeight = item.imageView.getHeight();
				adapter.itemWidth = item.imageView.getWidth();
				if (adapter.sizeListener != null) {
					adapter.sizeListener.onGlobalLayout();
				}
			}
			item.checkMark.getLayoutParams().height = adapter.itemHeight;
			item.checkMark.getLayoutParams().width = adapter.itemWidth;
			item.checkMark.requestLayout();
		    mView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		    mView = null;
		}
	}
}
