/*
 * A suggestion chip with an icon, a text and a background view. setSuggestion fills it from
 * resource IDs, and the enabled, numbed, click and visibility calls are passed on to the children.
 * onFinishInflate must find all three IDs, because these overrides use the children without null
 * checks.
 */
package com.teltario.camera2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.teltario.camera.R;

public final class MiscSuggestionLayout extends BaseFrameLayout implements SmoothTransitionHost {
	private OptionButton mIcon;
	private TextView mText;
	private View background;

	public MiscSuggestionLayout(Context context) {
		super(context);
	}

	public MiscSuggestionLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MiscSuggestionLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void rotateChildren(int degrees, boolean animation) {
		// Text and icon are rotated with animation always on; the animation flag passed in is
		// ignored.
		getViewRotator().a(degrees, true, mText, mIcon);
	}

	public void setSuggestion(int iconResId, int textResId, int textColorResId) {
		mIcon.setImageResource(iconResId);
		mText.setText(textResId);
		// The color is resolved without a theme.
		mText.setTextColor(getResources().getColor(textColorResId, null));
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		mIcon = findViewById(R.id.misc_suggestion_icon);
		mText = findViewById(R.id.misc_suggestion_text);
		background = findViewById(R.id.misc_suggestion_background);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		mIcon.setEnabled(enabled);
		mText.setEnabled(enabled);
	}

	@Override
	public void setNumbed(boolean numbed) {
		super.setNumbed(numbed);
		// Only the icon receives the numbed state.
		mIcon.setNumbed(numbed);
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		super.setOnClickListener(l);
		// The icon gets the same listener, so a tap on the icon or on the layout runs it.
		mIcon.setOnClickListener(l);
	}

	@Override
	public void setVisibility(int visibility) {
		// Each child is set explicitly, so its visibility matches the container's.
		super.setVisibility(visibility);
		mIcon.setVisibility(visibility);
		mText.setVisibility(visibility);
		background.setVisibility(visibility);
	}
}
