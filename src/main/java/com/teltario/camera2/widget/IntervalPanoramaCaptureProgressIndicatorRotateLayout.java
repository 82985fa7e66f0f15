/*
 * A rotatable progress indicator that shows a text message and reports visibility changes to an
 * optional IntConsumer. init must run before setMessage. It fails immediately through
 * requireNonNull if the text view is missing.
 */
package com.teltario.camera2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.teltario.camera.R;

import java.util.Objects;
import java.util.function.IntConsumer;

public class IntervalPanoramaCaptureProgressIndicatorRotateLayout extends RotateLayout {

	private TextView progressText;
	private IntConsumer visibilityListener;

	public IntervalPanoramaCaptureProgressIndicatorRotateLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init() {
		progressText = (TextView)findViewById(R.id.panorama_interval_capture_progress_indicator_text);
		Objects.requireNonNull(progressText);
	}

	public void setMessage(String message) {
		progressText.setText(message);
	}

	@Override
	public void setVisibility(int visibility) {
		// Compared before super so the listener fires only on a real change, and receives the new
		// value.
		boolean visibilityChange = getVisibility() != visibility;

		super.setVisibility(visibility);

		if (visibilityChange && visibilityListener != null) {
			visibilityListener.accept(visibility);
		}
	}

	public void setVisibilityListener(IntConsumer visibilityListener) {
		this.visibilityListener = visibilityListener;
	}
}
