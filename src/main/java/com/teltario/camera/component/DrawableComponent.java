/*
 * Declares a component that draws itself on a canvas, can be marked pressable, and reports touches
 * and animation events to a listener.
 */
package com.teltario.camera.component;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public interface DrawableComponent extends ComponentCallback {
	public void clearAnimation();

	public boolean drawComponent(Canvas canvas);

	public void setComponentListener(AnimationCallback animationcallback);

	
	public void setPressable(boolean pressable);

	public boolean onDrawableTouch(int x, int y, Drawable drawable);

}
