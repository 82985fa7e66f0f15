/*
 * Holds static int constants named after buttons, labels, pickers, dividers and list items, in a
 * final class with only static members. Forty-six are set where declared and are constant
 * variables, so code may switch on them. The ten blank finals set in the static block cannot be
 * case labels and must be compared with if-else instead. No two of the fifty-six fields share a
 * value.
 */
package com.teltario.commonui;

public final class CommonUiIds {
    /**
     * Blank final; like every field here declared without a value, it is assigned once in the
     * static block.
     */
    public static final int asus_commonui_activity_chooser_view_content;
    /**
     * Inline constant: a new value here reaches other classes only when they are recompiled.
     */
    public static final int asus_commonui_alarm_hint = 2131820605;
    public static final int asus_commonui_ampm_hitspace = 2131820600;
    public static final int asus_commonui_ampm_label = 2131820601;
    public static final int asus_commonui_animator = 2131820575;
    public static final int asus_commonui_butteryprogress = 2131820592;
    public static final int asus_commonui_button = 2131820576;
    public static final int asus_commonui_button_always = 2131820587;
    public static final int asus_commonui_button_bar = 2131820586;
    public static final int asus_commonui_button_divider = 2131820578;
    public static final int asus_commonui_button_divider_duallapp_land = 2131820609;
    public static final int asus_commonui_button_duallapp_land = 2131820566;
    public static final int asus_commonui_button_once = 2131820588;
    public static final int asus_commonui_cancel_button = 2131820577;
    public static final int asus_commonui_cancel_button_duallapp_land = 2131820567;
    public static final int asus_commonui_center_view = 2131820594;
    public static final int asus_commonui_date_picker_day = 2131820573;
    public static final int asus_commonui_date_picker_header = 2131820569;
    public static final int asus_commonui_date_picker_month = 2131820572;
    public static final int asus_commonui_date_picker_month_and_day = 2131820571;
    public static final int asus_commonui_date_picker_year = 2131820574;
    public static final int asus_commonui_day_picker_selected_date_layout = 2131820570;
    public static final int asus_commonui_default_activity_button;
    public static final int asus_commonui_done_button = 2131820579;
    public static final int asus_commonui_done_button_duallapp_land = 2131820568;
    public static final int asus_commonui_drag_list_item_image;
    public static final int asus_commonui_expand_activities_button;
    public static final int asus_commonui_gray_part = 2131820606;
    public static final int asus_commonui_hour_space = 2131820595;
    public static final int asus_commonui_hours = 2131820597;
    public static final int asus_commonui_icon;
    public static final int asus_commonui_image_default;
    public static final int asus_commonui_image_expand;
    public static final int asus_commonui_line = 2131820608;
    public static final int asus_commonui_line_duallapp_land = 2131820565;
    public static final int asus_commonui_list_item;
    public static final int asus_commonui_minutes = 2131820599;
    public static final int asus_commonui_minutes_space = 2131820598;
    public static final int asus_commonui_month_text_view = 2131820610;
    public static final int asus_commonui_resolve_list_item_icon = 2131820582;
    public static final int asus_commonui_resolve_list_item_text1 = 2131820583;
    public static final int asus_commonui_resolve_list_item_text2 = 2131820584;
    public static final int asus_commonui_selected_date_view = 2131820564;
    public static final int asus_commonui_selected_time_view = 2131820603;
    public static final int asus_commonui_separator = 2131820596;
    public static final int asus_commonui_swipe_text = 2131820589;
    public static final int asus_commonui_sync_layout = 2131820590;
    public static final int asus_commonui_sync_trigger = 2131820591;
    public static final int asus_commonui_text1 = 2131820580;
    public static final int asus_commonui_time_display = 2131820593;
    public static final int asus_commonui_time_display_background = 2131820604;
    public static final int asus_commonui_time_picker = 2131820607;
    public static final int asus_commonui_time_picker_dialog = 2131820602;
    public static final int asus_commonui_title;
    /**
     * Differs in value from the prefixed field that also ends in drag_list_item_image, so the two
     * cannot be swapped.
     */
    public static final int drag_list_item_image;
    public static final int resolver_list = 2131820585;

    static {
        // Assigns all ten blank finals, one line each. Reordering these lines is harmless because
        // none reads another. Removing one leaves a blank final unassigned and stops compilation.
        asus_commonui_icon = 2131820562;
        asus_commonui_title = 2131820563;
        asus_commonui_image_default = 2131820560;
        asus_commonui_image_expand = 2131820558;
        asus_commonui_expand_activities_button = 2131820557;
        asus_commonui_default_activity_button = 2131820559;
        asus_commonui_activity_chooser_view_content = 2131820556;
        asus_commonui_list_item = 2131820561;
        asus_commonui_drag_list_item_image = 2131820581;
        drag_list_item_image = 2131820814;
    }
}
