package com.teltario.camera.control;

/**
 * Marks a listener of the seek controls; the camera view implements it.
 */
public interface SeekControlListener {
}
