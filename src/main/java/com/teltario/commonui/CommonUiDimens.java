/*
 * Holds static int constants named after sizes, margins, paddings and thresholds, in a final class
 * with only static members. Twenty-eight are set where declared and are constant variables, fit
 * for switch case labels and annotation values. Eleven are blank finals filled in by the static
 * block. These are plain static fields: a switch cannot branch on them, and reading one first
 * triggers initialization of this class. Each of the thirty-nine fields has its own value.
 */
package com.teltario.commonui;

public final class CommonUiDimens {
    /**
     * Inline constant: code compiled against it keeps the old number after an edit here until that
     * code is recompiled.
     */
    public static final int asus_commonui_alert_dialog_button_bar_height = 2131361826;
    public static final int asus_commonui_ampm_label_size = 2131361802;
    public static final int asus_commonui_ampm_left_padding = 2131361804;
    public static final int asus_commonui_clear_button_padding = 2131361828;
    /**
     * Blank final, set in the static block like every field here declared without a value.
     */
    public static final int asus_commonui_config_prefDialogWidth;
    public static final int asus_commonui_date_picker_component_width = 2131361810;
    public static final int asus_commonui_date_picker_header_height = 2131361811;
    public static final int asus_commonui_date_picker_header_text_size = 2131361821;
    public static final int asus_commonui_date_picker_view_animator_height;
    public static final int asus_commonui_day_number_select_circle_radius;
    public static final int asus_commonui_day_number_size;
    public static final int asus_commonui_dialog_height = 2131361831;
    public static final int asus_commonui_done_label_size = 2131361803;
    public static final int asus_commonui_extra_time_label_margin = 2131361801;
    public static final int asus_commonui_header_height = 2131361806;
    public static final int asus_commonui_left_side_width = 2131361832;
    /**
     * The three min_ fields are blank finals whose values come from the first three lines of the
     * static block.
     */
    public static final int asus_commonui_min_lock;
    public static final int asus_commonui_min_swipe;
    public static final int asus_commonui_min_vert;
    public static final int asus_commonui_minimum_margin_sides = 2131361807;
    public static final int asus_commonui_minimum_margin_top_bottom = 2131361808;
    public static final int asus_commonui_month_day_label_text_size;
    public static final int asus_commonui_month_label_size;
    public static final int asus_commonui_month_list_item_header_height;
    public static final int asus_commonui_month_select_circle_radius;
    public static final int asus_commonui_picker_dimen = 2131361809;
    public static final int asus_commonui_selected_calendar_layout_height = 2131361812;
    public static final int asus_commonui_selected_date_day_size = 2131361819;
    public static final int asus_commonui_selected_date_month_size = 2131361820;
    public static final int asus_commonui_selected_date_year_size = 2131361818;
    public static final int asus_commonui_separator_padding = 2131361805;
    public static final int asus_commonui_text_padding_start = 2131361829;
    public static final int asus_commonui_text_padding_top_bottom = 2131361830;
    public static final int asus_commonui_textfield_bg_alpha_dark = 2131361797;
    public static final int asus_commonui_textfield_strokes_alpha_dark = 2131361798;
    public static final int asus_commonui_time_label_size = 2131361800;
    public static final int asus_commonui_widget_margin = 2131361827;
    public static final int asus_commonui_year_label_height = 2131361824;
    public static final int asus_commonui_year_label_text_size = 2131361825;

    static {
        // Every blank final gets exactly one assignment here. The order is free since no line
        // reads another field, but dropping or repeating an assignment is a compile error.
        asus_commonui_min_swipe = 2131361794;
        asus_commonui_min_vert = 2131361795;
        asus_commonui_min_lock = 2131361796;
        asus_commonui_config_prefDialogWidth = 2131361799;
        asus_commonui_date_picker_view_animator_height = 2131361813;
        asus_commonui_month_list_item_header_height = 2131361814;
        asus_commonui_month_day_label_text_size = 2131361815;
        asus_commonui_day_number_select_circle_radius = 2131361816;
        asus_commonui_month_select_circle_radius = 2131361817;
        asus_commonui_day_number_size = 2131361823;
        asus_commonui_month_label_size = 2131361822;
    }
}
