/*
 * Callback for selection changes in the film strip, returning whether to adjust it.
 */
package com.teltario.camera.burst;

public abstract interface SelectionListener
{
    public abstract boolean onSelectionChanged(int slotIndex,int flag);
}
