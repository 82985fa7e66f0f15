package com.teltario.camera.component;

import android.view.View;

final class HorizontalLayoutChangeListener implements android.view.View.OnLayoutChangeListener {

	final ListMenuLayoutHorizontal layout;
	
	HorizontalLayoutChangeListener(final ListMenuLayoutHorizontal layout) {
		this.layout = layout;
	}
	
	@Override
	public final void onLayoutChange(View view, int left, int top,
			int right, int bottom, int oldLeft, int oldTop,
			int oldRight, int oldBottom) {
		// After each layout the width is updated. Unless toggleSelection is set, the first selected
		// row that is not a TextIconOptionButton is then scrolled into view.
		layout.updateScroll(right - left);
		
		int selectedIndex = -1;
		if (!layout.toggleSelection) {
		final int count = layout.mComponents.size();
		for (int i = 0 ; i < count; i++) {
			final MenuItem2 component = layout.mComponents.get(i);
			if ((component instanceof TextIconOptionButton) == false 
					&& component.isSelected()) {
				selectedIndex = i;
				break;
			}
		}
		}
		
		if (selectedIndex >= 0) {
			layout.selectComponent(selectedIndex, true);
		}
	}
}
