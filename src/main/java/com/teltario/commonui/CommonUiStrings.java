/*
 * Holds static int constants named after labels, descriptions, multipliers, typefaces, links and
 * time units, in a final class with only static members. Forty-four are set where declared and are
 * constant variables usable as switch case labels. Eight are blank finals given their value in the
 * static block; these are ordinary fields that a switch cannot use, and the first read of one
 * initializes this class. No two of the fifty-two fields share a value.
 */
package com.teltario.commonui;

public final class CommonUiStrings {
    /**
     * Blank final, set in the static block below.
     */
    public static final int asus_commonui_activity_chooser_view_see_all;
    public static final int asus_commonui_activitychooserview_choose_application;
    public static final int asus_commonui_activitychooserview_choose_application_error;
    public static final int asus_commonui_activity_resolver_use_always = 2131230927;
    public static final int asus_commonui_activity_resolver_use_once = 2131230928;
    /**
     * Every field is an int, whatever its name says. This one holds no multiplier itself, and the
     * url and typeface fields below hold no text or font either.
     */
    public static final int asus_commonui_ampm_circle_radius_multiplier = 2131230881;
    public static final int asus_commonui_cancel_label = 2131230897;
    public static final int asus_commonui_chooseActivity = 2131230925;
    public static final int asus_commonui_circle_radius_multiplier = 2131230878;
    public static final int asus_commonui_circle_radius_multiplier_24HourMode = 2131230879;
    public static final int asus_commonui_day_of_week_label_typeface;
    public static final int asus_commonui_day_picker_description = 2131230902;
    public static final int asus_commonui_deleted_key = 2131230907;
    public static final int asus_commonui_done_label = 2131230896;
    public static final int asus_commonui_hour_picker_description = 2131230898;
    public static final int asus_commonui_item_is_selected;
    public static final int asus_commonui_minute_picker_description = 2131230899;
    public static final int asus_commonui_noApplications = 2131230926;
    public static final int asus_commonui_no_url_handler = 2131230917;
    public static final int asus_commonui_numbers_radius_multiplier_inner = 2131230883;
    public static final int asus_commonui_numbers_radius_multiplier_normal = 2131230882;
    public static final int asus_commonui_numbers_radius_multiplier_outer = 2131230884;
    public static final int asus_commonui_privacy_policy = 2131230915;
    public static final int asus_commonui_privacy_policy_url = 2131230894;
    public static final int asus_commonui_radial_numbers_typeface = 2131230890;
    public static final int asus_commonui_sans_serif;
    public static final int asus_commonui_select_day = 2131230904;
    public static final int asus_commonui_select_hours = 2131230900;
    public static final int asus_commonui_select_minutes = 2131230901;
    public static final int asus_commonui_select_year = 2131230905;
    public static final int asus_commonui_selection_radius_multiplier = 2131230880;
    public static final int asus_commonui_shareactionprovider_share_with;
    public static final int asus_commonui_shareactionprovider_share_with_application;
    public static final int asus_commonui_terms_of_use_digital_content = 2131230916;
    public static final int asus_commonui_terms_of_use_digital_content_url = 2131230895;
    public static final int asus_commonui_terms_of_use_notice = 2131230914;
    public static final int asus_commonui_terms_of_use_notice_url = 2131230893;
    public static final int asus_commonui_text_size_multiplier_inner = 2131230886;
    public static final int asus_commonui_text_size_multiplier_normal = 2131230885;
    public static final int asus_commonui_text_size_multiplier_outer = 2131230887;
    public static final int asus_commonui_time_placeholder = 2131230888;
    public static final int asus_commonui_time_separator = 2131230889;
    public static final int asus_commonui_version = 2131230929;
    public static final int asus_commonui_whichApplication = 2131230924;
    public static final int asus_commonui_whichHomeApplication = 2131230923;
    public static final int asus_commonui_year_picker_description = 2131230903;
    /**
     * The six time-unit fields from day to minutes each hold their own value, distinct from every
     * prefixed field.
     */
    public static final int day = 2131230908;
    public static final int days = 2131230909;
    public static final int hour = 2131230910;
    public static final int hours = 2131230911;
    public static final int minute = 2131230912;
    public static final int minutes = 2131230913;

    static {
        // Assigns the eight blank finals once each. The order is free since no line reads another
        // field, and leaving one out is a compile error.
        asus_commonui_shareactionprovider_share_with = 2131230919;
        asus_commonui_shareactionprovider_share_with_application = 2131230918;
        asus_commonui_activitychooserview_choose_application = 2131230921;
        asus_commonui_activitychooserview_choose_application_error = 2131230922;
        asus_commonui_activity_chooser_view_see_all = 2131230920;
        asus_commonui_sans_serif = 2131230891;
        asus_commonui_day_of_week_label_typeface = 2131230892;
        asus_commonui_item_is_selected = 2131230906;
    }
}
