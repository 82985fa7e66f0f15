/*
 * Holds static int constants named after animation durations, velocities, a scroll slop and a
 * column count. Only the column-count field is set where declared and is a constant variable. The
 * other seven are blank finals assigned in the static block, so they cannot be switch case labels.
 */
package com.teltario.commonui;

public final class CommonUiIntegers {
    public static final int asus_commonui_config_maxResolverActivityColumns = 2131492871;
    public static final int asus_commonui_dismiss_animation_duration;
    public static final int asus_commonui_escape_animation_duration;
    public static final int asus_commonui_max_dismiss_velocity;
    public static final int asus_commonui_max_escape_animation_duration;
    public static final int asus_commonui_snap_animation_duration;
    public static final int asus_commonui_swipe_escape_velocity;
    public static final int asus_commonui_swipe_scroll_slop;

    static {
        // Each of the seven blank finals is assigned exactly once here, in an order that does not
        // matter.
        asus_commonui_escape_animation_duration = 2131492865;
        asus_commonui_swipe_escape_velocity = 2131492864;
        asus_commonui_max_escape_animation_duration = 2131492866;
        asus_commonui_max_dismiss_velocity = 2131492867;
        asus_commonui_snap_animation_duration = 2131492868;
        asus_commonui_dismiss_animation_duration = 2131492869;
        asus_commonui_swipe_scroll_slop = 2131492870;
    }
}
