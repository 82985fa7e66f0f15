/*
 * Shows a rotatable top-bar hint text. Rotation is limited to upright or upside-down. init sets
 * the text and orientation, and show and hide toggle visibility. The text view is resolved in
 * onFinishInflate, so init must not be called before inflation has finished.
 */
package com.teltario.camera2.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.teltario.camera.R;

public class TopBarHintLayout extends RotateLayout
{
	public TopBarHintLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	private BaseTextView hintTextView;

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();

		// Until this runs, hintTextView is null and init would throw.
		this.hintTextView = (BaseTextView) this.findViewById(R.id.top_bar_layout_hint_text_view);
	}

	@Override
	public void applyOrientation(int rawOrientation, boolean skipAnimation)
	{
		// Maps 0, 90 and 270 to 0, and 180 to 180. The skipAnimation argument is ignored, and
		// false is always passed on.
		switch (rawOrientation)
		{
			case 0:
			case 90:
			case 270:
				// Everything but upside-down is shown upright
				super.applyOrientation(0, false);
				break;
			// Any other value, such as 45, leaves the current orientation unchanged.
			default:
				break;
			case 180:

				super.applyOrientation(180, false);
				break;
		}
	}

	public void hide()
	{
		this.setVisibility(GONE);
	}

	public void init(int rotation, int stringResId)
	{
		this.hintTextView.setText(stringResId);
		// The rotation goes through the override above, so 90 is shown as 0.
		this.applyOrientation(rotation, false);
	}

	public void show()
	{
		this.setVisibility(VISIBLE);
	}
}
