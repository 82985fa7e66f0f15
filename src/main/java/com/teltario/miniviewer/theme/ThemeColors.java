package com.teltario.miniviewer.theme;

/**
 * Colours the viewer paints with. backgroundColor is the light theme background until the activity
 * reads the ZenUI colour from resources; zenUiVersion is the "zenui_version" extra of the launch.
 */
public final class ThemeColors {
    public static int backgroundColor = 0xFFF5F5F5;
    public static String zenUiVersion;

    private ThemeColors() {
    }
}
