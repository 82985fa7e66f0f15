/*
 * Single-method callback that the toast runnables call after a toast has been removed from its
 * container.
 */
package com.teltario.camera.component;

public abstract interface DismissListener
{

    public abstract void onDismiss();
}
