package com.teltario.camera.component;

/**
 * Listener a PictureItemParams can carry for its item. Nothing in the program sets or calls it.
 */
public interface PictureItemListener {
}
