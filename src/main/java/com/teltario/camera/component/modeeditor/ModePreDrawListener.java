/*
 * Applies one step of the mode editor animation just before the next frame is drawn. The
 * animation's shift is added to the editor's offsets, and deltaX and deltaY go to
 * ModeEditorView.access$3100. The hidden slot then moves from the previously hidden item to the
 * one at targetPosition.
 */
package com.teltario.camera.component.modeeditor;

import android.view.View;
import android.view.ViewTreeObserver;

final class ModePreDrawListener implements ViewTreeObserver.OnPreDrawListener {
	final ModeEditorAnimation animation;
	private final int deltaX, deltaY;

	ModePreDrawListener(ModeEditorAnimation modeEditorAnimation, int i, int j) {
		animation = modeEditorAnimation;
		deltaX = i;
		deltaY = j;
	}

	@Override
	public final boolean onPreDraw() {
		// Removed first so the step runs once per registration.
		animation.editorView.getViewTreeObserver()
				.removeOnPreDrawListener(this);
		ModeEditorView modeeditorview = animation.editorView;
		ModeEditorView modeeditorview1 = animation.editorView;
		modeeditorview.offsetX = modeeditorview1.offsetX + animation.shiftX;
		modeeditorview = animation.editorView;
		modeeditorview1 = animation.editorView;
		modeeditorview.offsetY = modeeditorview1.offsetY + animation.shiftY;
		ModeEditorView.access$3100(animation.editorView, deltaX, deltaY);
		assert animation.editorView.hiddenItemView != null;
		animation.editorView.hiddenItemView.setVisibility(View.VISIBLE);
		animation.editorView.hiddenItemView = animation.editorView.getItemViewAt(animation.editorView.targetPosition);
		assert animation.editorView.hiddenItemView != null;
		animation.editorView.hiddenItemView.setVisibility(View.INVISIBLE);
		// Returning true lets the pending frame draw.
		return true;

	}
}
