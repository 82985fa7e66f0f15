package com.teltario.camera.config;

/** Setting item type */
public enum SettingItemType {
	// normal item
	ITEM_SETTINGCHECKBOX, 
	// button item
	ITEM_SETTINGBUTTON, 
}
