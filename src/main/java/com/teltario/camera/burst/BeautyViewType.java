/*
 * Names the beauty adjustment menus. Their ordinals index the icon and method-name tables in
 * SettingBeautyView.
 */
package com.teltario.camera.burst;

public enum BeautyViewType {
    View_SoftSkin,
    View_SkinWhiten,
    View_Brush,
    View_BigEye,
    View_SlenderCheek,
    View_End
  }
