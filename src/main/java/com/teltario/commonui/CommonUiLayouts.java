/*
 * Holds static int constants named after layouts for pickers, dialogs, chooser views and list
 * rows, in a final class with only static members. Fourteen are set where declared and are
 * constant variables. The two chooser-view fields are blank finals assigned in the static block.
 * No two fields share a value.
 */
package com.teltario.commonui;

public final class CommonUiLayouts {
    public static final int asus_commonui_activity_chooser_view;
    public static final int asus_commonui_activity_chooser_view_list_item;
    public static final int asus_commonui_date_picker_dialog = 2130968582;
    public static final int asus_commonui_date_picker_header_view = 2130968583;
    public static final int asus_commonui_date_picker_selected_date = 2130968584;
    public static final int asus_commonui_date_picker_view_animator = 2130968585;
    public static final int asus_commonui_datetimepicker_done_button = 2130968586;
    public static final int asus_commonui_list_item = 2130968587;
    public static final int asus_commonui_resolve_list_item = 2130968588;
    public static final int asus_commonui_resolver_list = 2130968589;
    public static final int asus_commonui_swipe_to_refresh = 2130968590;
    public static final int asus_commonui_sync_progress = 2130968591;
    public static final int asus_commonui_time_header_label = 2130968592;
    public static final int asus_commonui_time_picker_dialog = 2130968593;
    public static final int asus_commonui_year_label_text_view = 2130968594;
    /**
     * Holds a different value from the prefixed list_item field, so the two are not
     * interchangeable.
     */
    public static final int list_item = 2130968676;

    static {
        // Gives each of the two blank finals its single required assignment.
        asus_commonui_activity_chooser_view = 2130968580;
        asus_commonui_activity_chooser_view_list_item = 2130968581;
    }
}
