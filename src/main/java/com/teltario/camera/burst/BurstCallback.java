/*
 * Adds a notification of the newly current image index to AdapterCallback.
 */
package com.teltario.camera.burst;

public interface BurstCallback extends AdapterCallback {
    public abstract void onIndexChanged(int currentIndex);
}
