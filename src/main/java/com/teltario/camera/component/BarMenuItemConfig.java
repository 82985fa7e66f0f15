/*
 * Plain mutable holder whose id and resource ids BarMenuItem's constructor copies.
 */
package com.teltario.camera.component;

/**
 * BarMenuItem initialization parameters.
 */
public final class BarMenuItemConfig
{
    public long itemId;
    public int textResId;
    public int iconResId;
    public boolean checked;
}
