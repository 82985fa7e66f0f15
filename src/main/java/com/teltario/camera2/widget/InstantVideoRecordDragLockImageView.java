/*
 * A lock icon whose reported visual size shrinks by a resource ratio while its drawable state
 * includes dragging phase 1, phase 2 or prepare-to-lock; in any other state it reports the base
 * class size. Both ratios are 1 until init runs, so before that the dragging size equals the full
 * view size.
 */
package com.teltario.camera2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.teltario.camera.R;

public class InstantVideoRecordDragLockImageView extends BaseIconImageView {
	private float horizontalRatio = 1.0f;
	private float verticalRatio = 1.0f;

	public InstantVideoRecordDragLockImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init() {
		TypedValue typedValue = new TypedValue();
		getContext().getResources().getValue(R.dimen.instant_video_record_drag_lock_small_ratio, typedValue, true);
		horizontalRatio = typedValue.getFloat();
		// The same resource ratio is used for both axes, so the icon shrinks uniformly.
		verticalRatio = typedValue.getFloat();
	}

	@Override
	public float getIconVisualHeight() {
		int[] drawableStateArray = getDrawableState();

		// Negated entries never equal a positive attribute ID, so only states that are actually
		// active match.
		for (int i = drawableStateArray.length - 1; i >= 0; --i) {
			if (isDraggingState(drawableStateArray[i])) {
				return getHeight() * verticalRatio;
			}
		}

		return super.getIconVisualHeight();
	}

	@Override
	public float getIconVisualWidth() {
		int[] drawableStateArray = getDrawableState();

		for (int i = drawableStateArray.length - 1; i >= 0; --i) {
			if (isDraggingState(drawableStateArray[i])) {
				return getWidth() * horizontalRatio;
			}
		}

		return super.getIconVisualWidth();
	}

	private boolean isDraggingState(int state) {
		return state == R.attr.state_dragging_phase_1 ||
				state == R.attr.state_dragging_phase_2 ||
				state == R.attr.state_prepare_to_lock;
	}
}
