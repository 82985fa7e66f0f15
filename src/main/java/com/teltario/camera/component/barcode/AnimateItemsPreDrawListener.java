package com.teltario.camera.component.barcode;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ListView;

/**
 * Runs once after a deletion's layout pass. It slides each visible row from its recorded top to
 * its new top over 150 ms, and re-enables the list when the first started animation ends.
 */
final class AnimateItemsPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
	final CameraQRCodeHistoryApp activity;
	final ListView listView;
	final ViewTreeObserver observer;

	AnimateItemsPreDrawListener(CameraQRCodeHistoryApp param, ViewTreeObserver observer,
			ListView listView) {
		this.activity = param;
		this.observer = observer;
		this.listView = listView;
	}

	public final boolean onPreDraw() {
		// Removed first so it runs only once per deletion.
		observer.removeOnPreDrawListener(this);

		//only the first started animation re-enables the list when it ends
		boolean firstAnimation = true;

		int firstVisiblePosition = listView.getFirstVisiblePosition();
		for (int i = 0; i < listView.getChildCount(); i++) {
			View child = listView.getChildAt(i);
			int position = firstVisiblePosition + i;
			long itemId = activity.adapter.getItemId(position);
			if (itemId >= 0) {
				Integer startTop = activity.itemTopPositions.get(itemId);
				Integer endTop = child.getTop();

				int delta = 0;
				if (startTop != null) {
					int startTopInt = startTop.intValue();
					int endTopInt = endTop.intValue();
					// Example: a row that was at 200px and is now at 120px gets delta 80. It
					// starts 80px lower and slides up.
					delta = startTopInt - endTopInt;
				}

				if (startTop != null) {
					if (delta != 0) {
						child.setTranslationY(delta);
						child.animate().setDuration(150).translationY(0);

						//re-enable ListView when the animation ends
						if (firstAnimation) {
							child.animate()
									.withEndAction(new EnableListOnEndRunnable(this));
							firstAnimation = false;
						}
					}
				} else {
					// newly visible view: slide it in by one row from above (first child)
					// or from below (other children)
					delta = child.getHeight() + listView.getDividerHeight();
					if (i <= 0) {
						delta = -delta;
					}
					child.setTranslationY(delta);
					child.animate().setDuration(150).translationY(0);

					//re-enable ListView when the animation ends
					if (firstAnimation) {
						child.animate().withEndAction(new EnableListAfterDrawRunnable(this));
						firstAnimation = false;
					}
				}
			}
		}

		// Cleared so tops from this deletion do not affect the next one.
		activity.itemTopPositions.clear();
		// Returning true lets this frame draw with the start translations applied.
		return true;
	}

}
