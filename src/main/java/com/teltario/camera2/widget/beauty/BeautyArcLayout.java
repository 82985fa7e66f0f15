/*
 * Holds the color arc and the intensity arc, and shows the one that matches the beauty item that
 * last supplied graduations. arcTypeFor maps an item key to an arc type. setGraduations records
 * that key as current, and showCurrentArc and setOnArcGraduationIndexChangeListener then act on
 * the arc it maps to. Both arcs are looked up in onFinishInflate, so every other method needs
 * inflation to be finished first. clear completes running animations on visible arcs, detaches
 * both listeners and forgets the current item, but it does not hide the arcs.
 */
package com.teltario.camera2.widget.beauty;

import android.content.Context;
import android.util.AttributeSet;

import com.teltario.camera.R;
import com.teltario.camera2.widget.BaseLinearLayout;
import com.teltario.camera2.widget.GraduationView;
import com.teltario.camera2.widget.beauty.BaseItemLayout.ItemKey;

public class BeautyArcLayout extends BaseLinearLayout {

	/**
	 * RUDDY uses the color arc; soft skin, white skin, eye and slender use the intensity arc; any
	 * other key, such as MODE or AUTO, gets NONE, meaning no arc.
	 */
	public static ArcType arcTypeFor(ItemKey id) {
		switch (id) {
		case RUDDY:
			return ArcType.COLOR_ARC;
		case SOFT_SKIN:
		case WHITE_SKIN:
		case EYE:
		case SLENDER:
			return ArcType.INTENSITY_ARC;
		}
		return ArcType.NONE;
	}

	private BeautyColorArc colorArc;
	private BeautyIntensityArc intensityArc;

	private ItemKey currentItemId;

	public BeautyArcLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Only visible arcs are checked, so an animation on a hidden arc is left as it is.
	 */
	private void finishPendingAnimations() {
		if (colorArc.getVisibility() == VISIBLE && colorArc.isAnimating()) {
			colorArc.finishAnimation();
		}

		if (intensityArc.getVisibility() == VISIBLE && intensityArc.isAnimating()) {
			intensityArc.finishAnimation();
		}
	}

	/**
	 * NONE maps to null, and every caller checks for null before using the arc.
	 */
	private BaseArcView getArc(ArcType type) {
		switch (type) {
		case COLOR_ARC:
			return colorArc;
		case INTENSITY_ARC:
			return intensityArc;
		default:
			return null;
		}
	}

	public void hideArcs() {
		colorArc.setVisibility(GONE);
		intensityArc.setVisibility(GONE);
	}

	public void showCurrentArc() {
		if (currentItemId != null) {
			BaseArcView arc = getArc(arcTypeFor(currentItemId));
			if (arc != null) arc.setVisibility(VISIBLE);
		}
	}

	/**
	 * A key with no arc is ignored completely and does not replace the current item.
	 */
	public void setGraduations(ItemKey id, Object[] list, int index) {
		BaseArcView arc = getArc(arcTypeFor(id));
		if (arc != null) {
			currentItemId = id;
			arc.setGraduationList(list);
			arc.setCenterGraduationIndex(index);
		}
	}

	public void clear() {
		finishPendingAnimations();

		colorArc.setOnGraduationIndexChangeListener(null);
		intensityArc.setOnGraduationIndexChangeListener(null);

		currentItemId = null;
	}

	public ItemKey getCurrentBeautyItemId() {
		return currentItemId;
	}

	/**
	 * Always returns true.
	 */
	public boolean init() {
		colorArc.init();
		intensityArc.init();

		return true;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		colorArc = (BeautyColorArc) findViewById(R.id.beauty_color_arc);
		intensityArc = (BeautyIntensityArc) findViewById(R.id.beauty_intensity_arc);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);

		colorArc.setEnabled(enabled);
		intensityArc.setEnabled(enabled);
	}

	@Override
	public void setNumbed(boolean numbed) {
		super.setNumbed(numbed);

		colorArc.setNumbed(numbed);
		intensityArc.setNumbed(numbed);
	}

	/**
	 * The listener goes only to the arc of the current item; with no current item the call does
	 * nothing.
	 */
	public void setOnArcGraduationIndexChangeListener(GraduationView.IndexChangeListener listener) {
		if (currentItemId != null) {
			BaseArcView arc = getArc(arcTypeFor(currentItemId));
			if (arc != null) arc.setOnGraduationIndexChangeListener(listener);
		}
	}

	public enum ArcType {
		NONE, COLOR_ARC, INTENSITY_ARC
	}
}
