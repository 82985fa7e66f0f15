/*
 * Holds layout settings for menu items as public mutable fields: an item count, four padding
 * insets, horizontal and vertical spacing (both 5 by default) and four shadow insets. It has no
 * behavior.
 */
package com.teltario.camera.component;

public final class MenuItemStyle
{
	public int count = 0;
	public float paddingLeft = 0f;
	public float paddingTop = 0f;
	public float paddingRight = 0f;
	public float paddingBottom = 0f;
	public int spacingX = 5;
	public int spacingY = 5;
	public float shadowLeft = 0f;
	public float shadowTop = 0f;
	public float shadowRight = 0f;
	public float shadowBottom = 0f;
}
