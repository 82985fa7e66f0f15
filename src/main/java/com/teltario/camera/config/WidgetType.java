package com.teltario.camera.config;

/** Camera widget type */
public enum WidgetType {
	/**
	 * WIDGET is ordinal 0 and SHORTCUT is ordinal 1.
	 */
	WIDGET,
	SHORTCUT;
}
