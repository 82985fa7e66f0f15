/*
 * Lets a view be told to take a given width and height.
 */
package com.teltario.camera.component;

public interface Resizable {
	public void setSize ( int width, int height );
}
