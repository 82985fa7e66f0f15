/*
 * Represents a top-bar menu item that wraps an OptionButton. The two-argument constructor reads an
 * icon drawable from the styled attributes. initItem then finds the button by id, stores it as the
 * base item and hands it the icon. Orientation, numbing and image calls are forwarded to the
 * button.
 */
package com.teltario.camera2.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import app.core.res.Styleable;
import app.core.lib.util.Logger;

import com.teltario.camera.R;

public class TopBarOptionButtonMenuItemLayout extends MenuItemLayoutBase
{
	/**
	 * Stays null when the one-argument constructor is used, or when the attribute is missing.
	 */
	private Drawable icon;
	
	public TopBarOptionButtonMenuItemLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleable.TopBarOptionButtonMenuItemLayout);
		// Reads the first attribute of the styleable. A missing drawable only logs a warning, and
		// construction continues.
		this.icon = typedArray.getDrawable(0);
		if (this.icon == null)
			Logger.w("TopBarOptionButtonMenuItemLayout", "Cannot find icon resource");
		// The TypedArray is recycled once the drawable has been read, and it is not used after
		// this.
		typedArray.recycle();
	}
	
	public TopBarOptionButtonMenuItemLayout(Context context)
	{
		super(context);
	}

	// --------------------------------------------------------------------------------------------
	
	@Override
	protected void initItem()
	{
		// The other methods cast getItem() to OptionButton, so they depend on this lookup.
		this.setItem((OptionButton) this.findViewById(R.id.option_button));
		// Passes the icon read in the constructor, which can be null.
		this.setImageDrawable(this.icon);
	}
	
	@Override
	public void applyOrientation(int rotation, boolean animate)
	{
		((OptionButton) this.getItem()).applyOrientation(rotation, animate);
	}
	
	// --------------------------------------------------------------------------------------------
	
	@Override
	public void setNumbed(boolean numbed)
	{
		// Updates the base layout first, then passes the state to the button.
		super.setNumbed(numbed);
		
		((OptionButton) this.getItem()).setNumbed(numbed);
	}
	
	// --------------------------------------------------------------------------------------------
	
	public void setImageDrawable(Drawable drawable)
	{
		((OptionButton) this.getItem()).setImageDrawable(drawable);
	}
	
	/**
	 * Forwards the resource id to the wrapped button.
	 */
	public void setImageResource(int resId)
	{
		((OptionButton) this.getItem()).setImageResource(resId);
	}
}
