/*
 * Holds static int constants named after colours, in a final class with only static members. Most
 * get their value where declared, which makes them constant variables usable as switch case labels
 * and annotation values. Six are blank finals assigned in the static block: they are ordinary
 * static fields that cannot be case labels, and the first read of one runs this class's static
 * initializer. No two fields share a value.
 */
package com.teltario.commonui;

public final class CommonUiColors {
    /**
     * Inline constant: Java resolves constant variables when the using class is compiled, so a new
     * value here reaches other classes only once they are recompiled.
     */
    public static final int asus_commonui_ampm_text_color = 2131558403;
    /**
     * Blank final, set in the static block. Moving its value onto this line would make it a
     * constant variable like its neighbours.
     */
    public static final int asus_commonui_blue;
    public static final int asus_commonui_calendar_header = 2131558412;
    public static final int asus_commonui_circle_background;
    public static final int asus_commonui_dark_gray = 2131558417;
    public static final int asus_commonui_darker_blue = 2131558410;
    public static final int asus_commonui_date_picker_selector = 2131558570;
    public static final int asus_commonui_date_picker_text_normal;
    public static final int asus_commonui_date_picker_view_animator = 2131558413;
    public static final int asus_commonui_date_picker_year_selector = 2131558571;
    public static final int asus_commonui_done_text_color = 2131558572;
    public static final int asus_commonui_done_text_color_dark = 2131558573;
    public static final int asus_commonui_done_text_color_dark_disabled = 2131558420;
    public static final int asus_commonui_done_text_color_dark_normal = 2131558419;
    public static final int asus_commonui_done_text_color_disabled = 2131558405;
    public static final int asus_commonui_done_text_color_normal = 2131558404;
    public static final int asus_commonui_light_blue = 2131558409;
    public static final int asus_commonui_light_gray = 2131558416;
    public static final int asus_commonui_light_red = 2131558415;
    public static final int asus_commonui_line_background = 2131558402;
    public static final int asus_commonui_line_dark = 2131558418;
    public static final int asus_commonui_list_background_color = 2131558423;
    public static final int asus_commonui_numbers_text_color;
    public static final int asus_commonui_red = 2131558414;
    public static final int asus_commonui_ripple_material_dark = 2131558421;
    public static final int asus_commonui_ripple_material_light = 2131558422;
    public static final int asus_commonui_textfield_bg_dark = 2131558427;
    public static final int asus_commonui_textfield_bg_light = 2131558425;
    public static final int asus_commonui_textfield_strokes_dark_default = 2131558426;
    public static final int asus_commonui_textfield_strokes_light_default = 2131558424;
    public static final int asus_commonui_transparent_black;
    public static final int asus_commonui_white;

    static {
        // Each blank final above must be assigned exactly once here, or the class fails to
        // compile. The lines may run in any order because none reads another field.
        asus_commonui_white = 2131558400;
        asus_commonui_circle_background = 2131558401;
        asus_commonui_blue = 2131558408;
        asus_commonui_date_picker_text_normal = 2131558411;
        asus_commonui_numbers_text_color = 2131558406;
        asus_commonui_transparent_black = 2131558407;
    }
}
