/*
 * Holds static int constants named after icons, backgrounds and selectors, in a final class with
 * only static members. All but two are set where declared and are constant variables. The two
 * share-icon fields ending in holo_dark and holo_light are blank finals assigned in the static
 * block, so they cannot serve as switch case labels. No two fields share a value.
 */
package com.teltario.commonui;

public final class CommonUiDrawables {
    public static final int asus_commonui_ic_clear_dark = 2130837528;
    public static final int asus_commonui_ic_clear_light = 2130837529;
    public static final int asus_commonui_ic_menu_share = 2130837530;
    public static final int asus_commonui_ic_menu_share_holo_dark;
    public static final int asus_commonui_ic_menu_share_holo_light;
    public static final int asus_commonui_icon_reorder = 2130837533;
    public static final int asus_commonui_item_background = 2130837534;
    public static final int asus_commonui_item_background_dark = 2130837535;
    public static final int asus_commonui_share_pack_holo_dark = 2130837536;
    public static final int asus_commonui_share_pack_holo_light = 2130837537;
    public static final int asus_commonui_textfield_clearable_bg = 2130837538;
    public static final int asus_commonui_textfield_clearable_clear_bg = 2130837539;
    public static final int asus_commonui_textfield_clearable_default_dark = 2130837540;
    public static final int asus_commonui_textfield_clearable_default_light = 2130837541;
    public static final int asus_commonui_textfield_clearable_focused_dark = 2130837542;
    public static final int asus_commonui_textfield_clearable_focused_light = 2130837543;
    public static final int asus_commonui_textfield_clearable_selector_dark = 2130837544;
    public static final int asus_commonui_textfield_clearable_selector_light = 2130837545;
    public static final int asus_commonui_textfield_clearable_storkes = 2130837546;
    /**
     * Holds a different value from the icon_reorder field with the longer prefix, so the two are
     * not interchangeable.
     */
    public static final int asus_icon_reorder = 2130837580;
    public static final int progressbar_solid_holo = 2130838083;

    static {
        // Gives each of the two blank finals above its single required assignment.
        asus_commonui_ic_menu_share_holo_dark = 2130837531;
        asus_commonui_ic_menu_share_holo_light = 2130837532;
    }
}
