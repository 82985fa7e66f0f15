/*
 * Page indicator whose bottom margin follows whether the navigation bar is pinned, and which is
 * set up from a page count and a selected index.
 */
package com.teltario.camera2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import b.g.d_2;

import com.teltario.camera.R;

public class PageIndicator extends d_2 {

	public PageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setNavigationBarPinned(boolean pinned) {
		int marginBottom = 0;
		if (pinned) {
			marginBottom = getContext().getResources().getDimensionPixelSize(R.dimen.page_indicator_margin_bottom_when_navigation_bar_pinned);
		}

		// The cast requires a FrameLayout parent. setLayoutParams is called again so that the
		// changed margin takes effect in the next layout.
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
		params.bottomMargin = marginBottom;
		setLayoutParams(params);
	}

	public void init(int count, int selected) {
		setCount(count);
		setSelected(selected);
		setInteractiveAnimation(true);
	}
}
