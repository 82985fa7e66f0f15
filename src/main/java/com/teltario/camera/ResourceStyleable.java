/*
 * Holds styleable attribute tables. Each int[] lists attribute resource ids for one group, and
 * each constant named with that array's prefix is an index into it. The index constants are listed
 * in name order, not index order: ListMenuLayout_largeIconPadding (0) and
 * ListMenuLayout_iconPadding (1) pick the first two ids, while ListMenuLayout_textSize is 3. Code
 * reading attributes must pair each index with its matching array. Reordering an array without
 * updating its indexes makes reads return other attributes.
 */
package com.teltario.camera;

public final class ResourceStyleable {
    /**
     * Five ids; the five BarRelativeLayout indexes cover 0 to 4, for example _width = 4 picks the
     * last id.
     */
    public static final int[] BarRelativeLayout = { 0x7f01004b, 0x7f01004c, 0x7f01004d, 0x7f01004e, 0x7f01004f };
    public static final int BarRelativeLayout_LeftBar_menuLeftPadding = 1;
    public static final int BarRelativeLayout_RightBar_menuRightPadding = 2;
    public static final int BarRelativeLayout_SensorEnable = 3;
    public static final int BarRelativeLayout_menuTopPadding = 0;
    public static final int BarRelativeLayout_width = 4;
    /**
     * Three ids, indexed 0 to 2 in the order barColor, barHeight, detentWidth.
     */
    public static final int[] ButteryProgressBar = { 0x7f010000, 0x7f010001, 0x7f010002 };
    public static final int ButteryProgressBar_barColor = 0;
    public static final int ButteryProgressBar_barHeight = 1;
    public static final int ButteryProgressBar_detentWidth = 2;
    /**
     * A single id, so the only index, ClearableEditTextLayout_darkStyle, is 0.
     */
    public static final int[] ClearableEditTextLayout = { 0x7f010003 };
    public static final int ClearableEditTextLayout_darkStyle = 0;
    /**
     * Five ids; the Cling indexes are not in name order, since real_time_hole_shape is 2 and
     * real_time_hole_border_color is 3.
     */
    public static final int[] Cling = { 0x7f010050, 0x7f010051, 0x7f010052, 0x7f010053, 0x7f010054 };
    public static final int Cling_arrowTop = 0;
    public static final int Cling_portrait = 1;
    public static final int Cling_real_time_hole_border_color = 3;
    public static final int Cling_real_time_hole_border_weight = 4;
    public static final int Cling_real_time_hole_shape = 2;
    /**
     * Five ids; fab_colorPressed is index 0 and fab_colorNormal is index 1, the reverse of their
     * listing order.
     */
    public static final int[] FloatingActionButton = { 0x7f010009, 0x7f01000a, 0x7f01000b, 0x7f01000c, 0x7f01000d };
    public static final int FloatingActionButton_fab_colorNormal = 1;
    public static final int FloatingActionButton_fab_colorPressed = 0;
    public static final int FloatingActionButton_fab_colorRipple = 2;
    public static final int FloatingActionButton_fab_shadow = 3;
    public static final int FloatingActionButton_fab_type = 4;
    /**
     * Six ids indexed 0 to 5, from gralength at 0 to gra_minus_textspacex at 5.
     */
    public static final int[] Gradienter = { 0x7f01005e, 0x7f01005f, 0x7f010060, 0x7f010061, 0x7f010062, 0x7f010063 };
    public static final int Gradienter_gra_angle_textsize = 2;
    public static final int Gradienter_gra_angle_textspacex = 4;
    public static final int Gradienter_gra_angle_textspacey = 3;
    public static final int Gradienter_gra_minus_textspacex = 5;
    public static final int Gradienter_gracircle = 1;
    public static final int Gradienter_gralength = 0;
    /**
     * Two ids; index 0 is 0x7f01006c, the same id that IconListPreference holds at its index 0.
     */
    public static final int[] IconIndicator = { 0x7f01006c, 0x7f01006d };
    public static final int IconIndicator_icons = 0;
    public static final int IconIndicator_modes = 1;
    /**
     * Four ids; icons is 0, shared with IconIndicator, followed by singleIcon at 1, largeIcons at
     * 2 and images at 3.
     */
    public static final int[] IconListPreference = { 0x7f01006c, 0x7f01006e, 0x7f01006f, 0x7f010070 };
    public static final int IconListPreference_icons = 0;
    public static final int IconListPreference_images = 3;
    public static final int IconListPreference_largeIcons = 2;
    public static final int IconListPreference_singleIcon = 1;
    /**
     * Thirty-eight consecutive ids; the 38 indexes below each appear once and cover 0 to 37.
     */
    public static final int[] ListMenuLayout = { 0x7f010025, 0x7f010026, 0x7f010027, 0x7f010028, 0x7f010029, 0x7f01002a, 0x7f01002b, 0x7f01002c, 0x7f01002d, 0x7f01002e, 0x7f01002f, 0x7f010030, 0x7f010031, 0x7f010032, 0x7f010033, 0x7f010034, 0x7f010035, 0x7f010036, 0x7f010037, 0x7f010038, 0x7f010039, 0x7f01003a, 0x7f01003b, 0x7f01003c, 0x7f01003d, 0x7f01003e, 0x7f01003f, 0x7f010040, 0x7f010041, 0x7f010042, 0x7f010043, 0x7f010044, 0x7f010045, 0x7f010046, 0x7f010047, 0x7f010048, 0x7f010049, 0x7f01004a };
    public static final int ListMenuLayout_Border_bottom = 14;
    public static final int ListMenuLayout_Border_left = 16;
    public static final int ListMenuLayout_Border_menu_style = 17;
    public static final int ListMenuLayout_Border_menu_title_resid = 18;
    public static final int ListMenuLayout_Border_right = 15;
    public static final int ListMenuLayout_Border_top = 13;
    public static final int ListMenuLayout_Customize_rotation = 33;
    public static final int ListMenuLayout_Customize_rotation_aligned_corner = 34;
    public static final int ListMenuLayout_ExtraIconPadding = 22;
    public static final int ListMenuLayout_HightLightItemSelected = 36;
    public static final int ListMenuLayout_HightLightSubTextColor = 35;
    public static final int ListMenuLayout_ItemBorderPadding = 19;
    public static final int ListMenuLayout_ItemBorderPaddingBottom = 21;
    public static final int ListMenuLayout_ItemBorderPaddingTop = 20;
    public static final int ListMenuLayout_MainTextColor = 5;
    public static final int ListMenuLayout_MultipleSelected = 23;
    public static final int ListMenuLayout_PadLayout = 12;
    public static final int ListMenuLayout_PadSetting = 27;
    public static final int ListMenuLayout_RotatableList = 10;
    public static final int ListMenuLayout_Stretchable = 11;
    public static final int ListMenuLayout_SubTextColor = 6;
    public static final int ListMenuLayout_SubTextMarginTop = 37;
    public static final int ListMenuLayout_averageLayoutHeight = 29;
    public static final int ListMenuLayout_highlight_bg_color = 31;
    public static final int ListMenuLayout_iconAlphaPercent = 8;
    public static final int ListMenuLayout_iconPadding = 1;
    public static final int ListMenuLayout_icon_alignCenter = 30;
    public static final int ListMenuLayout_largeIconPadding = 0;
    public static final int ListMenuLayout_margeBottom = 26;
    public static final int ListMenuLayout_minItemHeight = 2;
    public static final int ListMenuLayout_selectedAlphaPercent = 7;
    public static final int ListMenuLayout_showShadow = 28;
    public static final int ListMenuLayout_subIconHeight = 24;
    public static final int ListMenuLayout_subIconWidth = 25;
    public static final int ListMenuLayout_subTextSize = 4;
    public static final int ListMenuLayout_sub_gravity = 32;
    public static final int ListMenuLayout_textSize = 3;
    public static final int ListMenuLayout_topPaddingToBar = 9;
    /**
     * Five ids; key is 0, defaultValue 1, entryValues 2, entries 3 and labelList 4.
     */
    public static final int[] ListPreference = { 0x7f010067, 0x7f010068, 0x7f010069, 0x7f01006a, 0x7f01006b };
    public static final int ListPreference_defaultValue = 1;
    public static final int ListPreference_entries = 3;
    public static final int ListPreference_entryValues = 2;
    public static final int ListPreference_key = 0;
    public static final int ListPreference_labelList = 4;
    /**
     * Eleven ids indexed 0 to 10; MaskColor is 0 and RotateTranslation is the last, at 10.
     */
    public static final int[] OptionButton = { 0x7f01000e, 0x7f01000f, 0x7f010010, 0x7f010011, 0x7f010012, 0x7f010013, 0x7f010014, 0x7f010015, 0x7f010016, 0x7f010017, 0x7f010018 };
    public static final int OptionButton_AllowanceEnabled = 7;
    public static final int OptionButton_HighlightedDrawable = 5;
    public static final int OptionButton_InitialBackground = 6;
    public static final int OptionButton_InnerIconPadding = 2;
    public static final int OptionButton_MaskColor = 0;
    public static final int OptionButton_PressAlpahPrecent = 1;
    public static final int OptionButton_PressedBackground = 4;
    public static final int OptionButton_Rotatable = 3;
    public static final int OptionButton_RotateTranslation = 10;
    public static final int OptionButton_Style = 8;
    public static final int OptionButton_flip_image = 9;
    /**
     * Five ids; text is 0, and image_src, though listed first, is the last at 4.
     */
    public static final int[] OptionTextButton = { 0x7f010059, 0x7f01005a, 0x7f01005b, 0x7f01005c, 0x7f01005d };
    public static final int OptionTextButton_image_src = 4;
    public static final int OptionTextButton_subText = 1;
    public static final int OptionTextButton_text = 0;
    public static final int OptionTextButton_textColor = 2;
    public static final int OptionTextButton_textPaintStyle = 3;
    /**
     * One id, read at index 0 through RotateLayout_only_two_orientation.
     */
    public static final int[] RotateLayout = { 0x7f010064 };
    public static final int RotateLayout_only_two_orientation = 0;
    /**
     * Nine ids indexed 0 to 8, from barSrc at 0 to indicator_height_offset at 8.
     */
    public static final int[] SliderBar = { 0x7f010019, 0x7f01001a, 0x7f01001b, 0x7f01001c, 0x7f01001d, 0x7f01001e, 0x7f01001f, 0x7f010020, 0x7f010021 };
    public static final int SliderBar_barSrc = 0;
    public static final int SliderBar_gravity = 3;
    public static final int SliderBar_imageHeight = 5;
    public static final int SliderBar_imageWidth = 4;
    public static final int SliderBar_indicatorSrc = 1;
    public static final int SliderBar_indicator_height_offset = 8;
    public static final int SliderBar_item_color = 7;
    public static final int SliderBar_item_text_size = 6;
    public static final int SliderBar_orientation = 2;
    /**
     * Four ids; border is 0, TextRotatable 1, AlignText 2 and font 3.
     */
    public static final int[] StyleTextView = { 0x7f010055, 0x7f010056, 0x7f010057, 0x7f010058 };
    public static final int StyleTextView_AlignText = 2;
    public static final int StyleTextView_TextRotatable = 1;
    public static final int StyleTextView_border = 0;
    public static final int StyleTextView_font = 3;
    /**
     * Three ids, one for each switching icon, indexed 0 to 2 in number order.
     */
    public static final int[] SwitchingBar = { 0x7f010022, 0x7f010023, 0x7f010024 };
    public static final int SwitchingBar_SwitchingIcon1 = 0;
    public static final int SwitchingBar_SwitchingIcon2 = 1;
    public static final int SwitchingBar_SwitchingIcon3 = 2;
    /**
     * Two ids: listPreferredItemHeightSmall at 0 and switchStyle at 1.
     */
    public static final int[] Theme_GalleryBase = { 0x7f010065, 0x7f010066 };
    public static final int Theme_GalleryBase_listPreferredItemHeightSmall = 0;
    public static final int Theme_GalleryBase_switchStyle = 1;
    /**
     * Two ids; of the two indexes below, the second listed is 0 and the first listed is 1.
     */
    public static final int[] asus_commonui_ActivityChooserView = { 0x7f010006, 0x7f010007 };
    public static final int asus_commonui_ActivityChooserView_asusExpandActivityOverflowButtonDrawable = 1;
    public static final int asus_commonui_ActivityChooserView_asusInitialActivityCount = 0;
}
