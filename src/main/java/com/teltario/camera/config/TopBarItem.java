package com.teltario.camera.config;

/** Indicator item on top bar */
public enum TopBarItem {
	/** Numbers of flash light shot */
	TB_X_FLASH_COUNT,
	/** Zoom */
	TB_ZOOM,
	/** Focus length*/
	TB_FOCUS_LENGTH,
	/** ISO */
	TB_ISO,
	/** Shutter speed */
	TB_SHUTTER_SPEED,
	/** Temperature */
	TB_TEMPERATURE,
	/** EV Compensation */
	TB_EV,
	/** White balance */
	TB_WB,
	/** Self time by seconds  */
	TB_TIME_DELAY,
	/** EIS */
	TB_EIS,
	/** GPS */
	TB_GPS,
	/** Low battery warning */
	TB_LOW_BATTERY,
	/** Focus mode */
	TB_FOCUS_MODE,
	/** Aperture */
	TB_APERTURE;
}
