package com.teltario.camera.component;

/**
 * Option holder for a picture item. Unset fields keep Java defaults, so arrays and the listener
 * start null and numbers start at 0.
 */
public class PictureItemParams {
    public String[] items;
    public int itemWidth;
    public float[] weights;
    public PictureItemAdapter.Style style = PictureItemAdapter.Style.ITEM;
    public int[] itemIcons;
    public int spacing;
    public boolean hasDivider = false;
    public int iconSize;
    public int layout;
    public boolean enabled = true;
    public int gravity;
    public String subtitle;
    public boolean showSubtitle = false;
    public int iconResId;
    public int defaultIndex;
    public boolean visible = true;
    public int marginLeft;
    public int selectedIndex = 0;
    public int marginRight;
    public boolean clickable = false;
    public int marginTop;
    public int marginBottom;
    public PictureItemListener listener;
}
