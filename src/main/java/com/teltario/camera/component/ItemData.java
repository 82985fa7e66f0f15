package com.teltario.camera.component;

/**
 * Row data. labels holds the unselected text at index 0 and the selected text at index 1.
 */
public final class ItemData {
    public int defaultIndex;
    public String[] labels;
    public boolean enabled;
    public int iconResId;
    public int textResId;
    public String text;
    public int paddingX;
    public int paddingY;
    public boolean hidden;
    public String subtitle;
    public int widthHint;
    // title of the group of checkable rows this row belongs to
    public String groupTitle;
}
