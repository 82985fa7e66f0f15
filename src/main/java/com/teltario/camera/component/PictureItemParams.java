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

    // item identity and state
    public int id;
    public int index;
    public boolean selected = false;
    public boolean checked = false;
    public boolean focusable;
    public int focusIndex;
    public int itemCount;
    // kind of setting the item stands for (ordinals of the views' type enums)
    public int type;
    public int typeId;
    public int typeIndex;
    public int typeOrdinal;
    // current value of the setting
    public int value;
    public int level;
    public int color;
    // resources
    public int selectedIconId;
    public int selectedIcon;
    public int secondaryIcon;
    public int secondaryIconResId;
    public int extraResId;
    public int normalIcon;
    public int pressedIcon;
    public int backgroundRes;
    public int backgroundPadding;
    // text
    public boolean showText;
    public int textSizeOffset;
    public boolean labelPadding;
    public boolean useExtendedLayout;
    // bar or slider of the sub menu
    public boolean sliderEnabled = true;
    public Range range;
    public boolean useColorGradient;
    public int iconStart;
    public int iconMiddle;
    public int iconEnd;
    public int markerFirst;
    public int markerSecond;
    public boolean markerThird;

    /**
     * Range of a slider from minValue to maxValue in stepValue steps, with a suffix for the value
     * label and the bar's background drawable.
     */
    public static class Range {
        public float minValue;
        public float maxValue;
        public float stepValue;
        public String unitSuffix;
        public int drawableId;
    }
}
