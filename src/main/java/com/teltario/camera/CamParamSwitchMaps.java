/*
 * Builds four int arrays that translate constants of the CamParamManager enums into small
 * consecutive case numbers, so a lookup of table[constant.ordinal()] yields a number to branch on
 * instead of the ordinal itself. The static initializer runs once, when the class is first used.
 * It sizes each array to its enum's values() and then fills one slot for each listed constant.
 * Each write sits in its own try block that swallows NoSuchFieldError, so a constant that cannot
 * be resolved leaves its slot at 0 while the remaining writes still run. Slots for constants that
 * are not listed also stay 0, and because every table's numbers start at 1, a lookup that reads 0
 * matches none of them.
 */
package com.teltario.camera;

/**
 * Ordinal lookup tables used by switch statements over the CamParamManager enums.
 */
final class CamParamSwitchMaps {
	/**
	 * This is the only table allocated in its field initializer. Java runs static field
	 * initializers and static blocks in textual order, so this array already exists when the first
	 * try block below writes into it. The other three fields are blank finals, and the compiler
	 * requires each to be assigned exactly once inside the static block. Its 12 listed constants
	 * receive the numbers 1 through 12.
	 */
	static final int[] $SwitchMap$com$asus$camera$CamParamManager$ParamItemName$ProCamParamItemName = new int[CamParamManager.ParamItemName.ProCamParamItemName.values().length];
	/**
	 * Assigned inside the static block, before its writes begin, and filled with 79 entries
	 * numbered 1 through 79 in the order the writes appear, not in the enum's declaration order.
	 */
	static final int[] $SwitchMap$com$asus$camera$CamParamManager$ParamItemName$CamParamItemName;
	/**
	 * Assigned inside the static block after the CamParamItemName table is filled, and holds 11
	 * entries numbered 1 through 11.
	 */
	static final int[] $SwitchMap$com$asus$camera$CamParamManager$CamParamStoreType;
	/**
	 * Allocated last in the static block and holds 10 entries numbered 1 through 10. Nothing in
	 * this class reads any of the four tables.
	 */
	static final int[] $SwitchMap$com$asus$camera$CamParamManager$CheckStatus;

	static {
		// Every entry follows the same pattern. ordinal() is the constant's zero-based position in
		// its enum's declaration, and the array length comes from values().length of the same
		// enum, so the index is always in range. If the constant itself cannot be linked, the JVM
		// throws NoSuchFieldError before the store happens, and the empty catch leaves that slot
		// at its default of 0.
		try {
			// Worked example: FOCUS_LENGTH is given 1. If FOCUS_LENGTH were the third constant of
			// ProCamParamItemName, slot 2 would hold 1, and a lookup for it would still produce 1
			// wherever the constant is declared, because only the stored number matters.
			$SwitchMap$com$asus$camera$CamParamManager$ParamItemName$ProCamParamItemName[CamParamManager.ParamItemName.ProCamParamItemName.FOCUS_LENGTH.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		// The try is repeated for each write rather than wrapped around the whole table. A single
		// outer try would abandon every later write after the first unresolvable constant, leaving
		// many slots at 0 instead of one. The catch logs nothing, so the only trace of a missing
		// constant is the 0 left in its slot.
		try {
			$SwitchMap$com$asus$camera$CamParamManager$ParamItemName$ProCamParamItemName[CamParamManager.ParamItemName.ProCamParamItemName.TEMPERATURE.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$asus$camera$CamParamManager$ParamItemName$ProCamParamItemName[CamParamManager.ParamItemName.ProCamParamItemName.METERING_MODE.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$asus$camera$CamParamManager$ParamItemName$ProCamParamItemName[CamParamManager.ParamItemName.ProCamParamItemName.SATURATION.ordinal()] = 4;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$asus$camera$CamParamManager$ParamItemName$ProCamParamItemName[CamParamManager.ParamItemName.ProCamParamItemName.CONTRAST.ordinal()] = 5;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$asus$camera$CamParamManager$ParamItemName$ProCamParamItemName[CamParamManager.ParamItemName.ProCamParamItemName.SHARPNESS.ordinal()] = 6;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$asus$camera$CamParamManager$ParamItemName$ProCamParamItemName[CamParamManager.ParamItemName.ProCamParamItemName.DENOISE_LEVEL.ordinal()] = 7;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$asus$camera$CamParamManager$ParamItemName$ProCamParamItemName[CamParamManager.ParamItemName.ProCamParamItemName.WDR_LEVEL.ordinal()] = 8;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$asus$camera$CamParamManager$ParamItemName$ProCamParamItemName[CamParamManager.ParamItemName.ProCamParamItemName.DETAIL_ENHANCE_LEVEL.ordinal()] = 9;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$asus$camera$CamParamManager$ParamItemName$ProCamParamItemName[CamParamManager.ParamItemName.ProCamParamItemName.HISTOGRAM_ENABLE.ordinal()] = 10;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$asus$camera$CamParamManager$ParamItemName$ProCamParamItemName[CamParamManager.ParamItemName.ProCamParamItemName.GRADIENTER_ENABLE.ordinal()] = 11;
		} catch (NoSuchFieldError e) {}
		try {
			// SHUTTER_SPEED is the last of the 12 entries in this table. A constant added to
			// ProCamParamItemName gets a slot automatically, because the array length follows
			// values(), but that slot stays 0 until a write like this one assigns it the next free
			// number, 13.
			$SwitchMap$com$asus$camera$CamParamManager$ParamItemName$ProCamParamItemName[CamParamManager.ParamItemName.ProCamParamItemName.SHUTTER_SPEED.ordinal()] = 12;
		} catch (NoSuchFieldError e) {}
		// This allocation must come before the writes that follow. If it were moved below them,
		// the first store would hit a null array and throw NullPointerException, which that
		// store's catch does not handle. It would escape the static initializer as
		// ExceptionInInitializerError, and any later attempt to use the class would fail with
		// NoClassDefFoundError.
		$SwitchMap$com$asus$camera$CamParamManager$ParamItemName$CamParamItemName = new int[CamParamManager.ParamItemName.CamParamItemName.values().length];
		try {
			// Numbering restarts at 1 in each table. A table is only ever indexed by ordinals of
			// its own enum, so the same number in two tables never causes a clash. For example,
			// CAM_SIZE here and FOCUS_LENGTH above both hold 1.
			$SwitchMap$com$asus$camera$CamParamManager$ParamItemName$CamParamItemName[CamParamManager.ParamItemName.CamParamItemName.CAM_SIZE.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$asus$camera$CamParamManager$ParamItemName$CamParamItemName[CamParamManager.ParamItemName.CamParamItemName.CAM_GIF_SIZE.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$asus$camera$CamParamManager$ParamItemName$CamParamItemName[CamParamManager.ParamItemName.CamParamItemName.VIDEO_SIZE.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$asus$camera$CamParamManager$ParamItemName$CamParamItemName[CamParamManager.ParamItemName.CamParamItemName.TURBO_SIZE.ordinal()] = 4;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$asus$camera$CamParamManager$ParamItemName$CamParamItemName[CamParamManager.ParamItemName.CamParamItemName.HI_LIGHT_SIZE.ordinal()] = 5;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$asus$camera$CamParamManager$ParamItemName$CamParamItemName[CamParamManager.ParamItemName.CamParamItemName.LIVE_EFFECT_SIZE.ordinal()] = 6;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$asus$camera$CamParamManager$ParamItemName$CamParamItemName[CamParamManager.ParamItemName.CamParamItemName.SUPER_RESOLUTION_SIZE.ordinal()] = 7;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$asus$camera$CamParamManager$ParamItemName$CamParamItemName[CamParamManager.ParamItemName.CamParamItemName.VIDEO_EFFECT_SIZE.ordinal()] = 8;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$asus$camera$CamParamManager$ParamItemName$CamParamItemName[CamParamManager.ParamItemName.CamParamItemName.VIDEO_LOW_LIGHT_SIZE.ordinal()] = 9;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$asus$camera$CamParamManager$ParamItemName$CamParamItemName[CamParamManager.ParamItemName.CamParamItemName.VIDEO_LANDSCAPE_SIZE.ordinal()] = 10;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$asus$camera$CamParamManager$ParamItemName$CamParamItemName[CamParamManager.ParamItemName.CamParamItemName.TIME_SHIFT_SIZE.ordinal()] = 11;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$asus$camera$CamParamManager$ParamItemName$CamParamItemName[CamParamManager.ParamItemName.CamParamItemName.X_FLASH_SUPPORTED_SIZE.ordinal()] = 12;
		} catch (NoSuchFieldError e) {}
		try {
			// VERSION receives 13 only because it is the thirteenth write into this table.
			// Reordering these blocks renumbers every entry after the moved one. Any code that
			// compares against these numbers must change with them.
			$SwitchMap$com$asus$camera$CamParamManager$ParamItemName$CamParamItemName[CamParamManager.ParamItemName.CamParamItemName.VERSION.ordinal()] = 13;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$asus$camera$CamParamManager$ParamItemName$CamParamItemName[CamParamManager.ParamItemName.CamParamItemName.CLING_DISMISS.ordinal()] = 14;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$asus$camera$CamParamManager$ParamItemName$CamParamItemName[CamParamManager.ParamItemName.CamParamItemName.SMART_SCENE_HINT_SHOWN.ordinal()] = 15;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$asus$camera$CamParamManager$ParamItemName$CamParamItemName[CamParamManager.ParamItemName.CamParamItemName.AUTO_UPLOADING_SETTING.ordinal()] = 16;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$asus$camera$CamParamManager$ParamItemName$CamParamItemName[CamParamManager.ParamItemName.CamParamItemName.PAD_MODE_LANDSCAPE.ordinal()] = 17;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$asus$camera$CamParamManager$ParamItemName$CamParamItemName[CamParamManager.ParamItemName.CamParamItemName.MODE.ordinal()] = 18;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$asus$camera$CamParamManager$ParamItemName$CamParamItemName[CamParamManager.ParamItemName.CamParamItemName.MODE_ISO.ordinal()] = 19;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$asus$camera$CamParamManager$ParamItemName$CamParamItemName[CamParamManager.ParamItemName.CamParamItemName.MODE_EV.ordinal()] = 20;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$asus$camera$CamParamManager$ParamItemName$CamParamItemName[CamParamManager.ParamItemName.CamParamItemName.MODE_VIDEO_EV.ordinal()] = 21;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$asus$camera$CamParamManager$ParamItemName$CamParamItemName[CamParamManager.ParamItemName.CamParamItemName.FLASH.ordinal()] = 22;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$asus$camera$CamParamManager$ParamItemName$CamParamItemName[CamParamManager.ParamItemName.CamParamItemName.BEAUTY_PROPERTY.ordinal()] = 23;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$asus$camera$CamParamManager$ParamItemName$CamParamItemName[CamParamManager.ParamItemName.CamParamItemName.X_FLASH_FLOATING_SHUTTER_POSITION.ordinal()] = 24;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$asus$camera$CamParamManager$ParamItemName$CamParamItemName[CamParamManager.ParamItemName.CamParamItemName.TAE.ordinal()] = 25;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$asus$camera$CamParamManager$ParamItemName$CamParamItemName[CamParamManager.ParamItemName.CamParamItemName.CAMERA_ID.ordinal()] = 26;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$asus$camera$CamParamManager$ParamItemName$CamParamItemName[CamParamManager.ParamItemName.CamParamItemName.ISO.ordinal()] = 27;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$asus$camera$CamParamManager$ParamItemName$CamParamItemName[CamParamManager.ParamItemName.CamParamItemName.WB.ordinal()] = 28;
		} catch (NoSuchFieldError e) {}
		try {
			// DELAY_TIME is the 29th write and gets 29. Within one table, every listed constant
			// must get a distinct number, or two constants would become indistinguishable to a
			// lookup. The sequence from 1 to 79 here has no gaps or repeats.
			$SwitchMap$com$asus$camera$CamParamManager$ParamItemName$CamParamItemName[CamParamManager.ParamItemName.CamParamItemName.DELAY_TIME.ordinal()] = 29;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$asus$camera$CamParamManager$ParamItemName$CamParamItemName[CamParamManager.ParamItemName.CamParamItemName.BURST.ordinal()] = 30;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$asus$camera$CamParamManager$ParamItemName$CamParamItemName[CamParamManager.ParamItemName.CamParamItemName.EFFECT.ordinal()] = 31;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$asus$camera$CamParamManager$ParamItemName$CamParamItemName[CamParamManager.ParamItemName.CamParamItemName.SAVE_TO.ordinal()] = 32;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$asus$camera$CamParamManager$ParamItemName$CamParamItemName[CamParamManager.ParamItemName.CamParamItemName.POWER_SAVING.ordinal()] = 33;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$asus$camera$CamParamManager$ParamItemName$CamParamItemName[CamParamManager.ParamItemName.CamParamItemName.PREVIEW_TIME.ordinal()] = 34;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$asus$camera$CamParamManager$ParamItemName$CamParamItemName[CamParamManager.ParamItemName.CamParamItemName.ANTIBANDING.ordinal()] = 35;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$asus$camera$CamParamManager$ParamItemName$CamParamItemName[CamParamManager.ParamItemName.CamParamItemName.VOLUME_KEY.ordinal()] = 36;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$asus$camera$CamParamManager$ParamItemName$CamParamItemName[CamParamManager.ParamItemName.CamParamItemName.TIME_LAPSE_INTERVAL.ordinal()] = 37;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$asus$camera$CamParamManager$ParamItemName$CamParamItemName[CamParamManager.ParamItemName.CamParamItemName.SELF_SHOTS_FACE.ordinal()] = 38;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$asus$camera$CamParamManager$ParamItemName$CamParamItemName[CamParamManager.ParamItemName.CamParamItemName.SLOW_MOTION_480P.ordinal()] = 39;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$asus$camera$CamParamManager$ParamItemName$CamParamItemName[CamParamManager.ParamItemName.CamParamItemName.SLOW_MOTION_720P.ordinal()] = 40;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$asus$camera$CamParamManager$ParamItemName$CamParamItemName[CamParamManager.ParamItemName.CamParamItemName.MENU_TYPE.ordinal()] = 41;
		} catch (NoSuchFieldError e) {}
		try {
			// As with every other entry, only the existence of DISPLAY_TIME's constant decides
			// whether this slot becomes 42 or stays 0. Its position in the enum changes only which
			// slot holds the 42.
			$SwitchMap$com$asus$camera$CamParamManager$ParamItemName$CamParamItemName[CamParamManager.ParamItemName.CamParamItemName.DISPLAY_TYPE.ordinal()] = 42;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$asus$camera$CamParamManager$ParamItemName$CamParamItemName[CamParamManager.ParamItemName.CamParamItemName.FOCUS_MODE.ordinal()] = 43;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$asus$camera$CamParamManager$ParamItemName$CamParamItemName[CamParamManager.ParamItemName.CamParamItemName.SHUTTER_MODE.ordinal()] = 44;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$asus$camera$CamParamManager$ParamItemName$CamParamItemName[CamParamManager.ParamItemName.CamParamItemName.IMAGE_OPTIMIZER.ordinal()] = 45;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$asus$camera$CamParamManager$ParamItemName$CamParamItemName[CamParamManager.ParamItemName.CamParamItemName.JPEG_QUALITY.ordinal()] = 46;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$asus$camera$CamParamManager$ParamItemName$CamParamItemName[CamParamManager.ParamItemName.CamParamItemName.BEAUTY_YELLOW.ordinal()] = 47;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$asus$camera$CamParamManager$ParamItemName$CamParamItemName[CamParamManager.ParamItemName.CamParamItemName.PHYSICAL_BUTTONS.ordinal()] = 48;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$asus$camera$CamParamManager$ParamItemName$CamParamItemName[CamParamManager.ParamItemName.CamParamItemName.RATED_COUNT.ordinal()] = 49;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$asus$camera$CamParamManager$ParamItemName$CamParamItemName[CamParamManager.ParamItemName.CamParamItemName.UPDATE_NOTIFICATION_RANDOM.ordinal()] = 50;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$asus$camera$CamParamManager$ParamItemName$CamParamItemName[CamParamManager.ParamItemName.CamParamItemName.BEAUTY_SETTING_STYLE.ordinal()] = 51;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$asus$camera$CamParamManager$ParamItemName$CamParamItemName[CamParamManager.ParamItemName.CamParamItemName.EV.ordinal()] = 52;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$asus$camera$CamParamManager$ParamItemName$CamParamItemName[CamParamManager.ParamItemName.CamParamItemName.LAST_CAPTURE_CAMERA_MODE.ordinal()] = 53;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$asus$camera$CamParamManager$ParamItemName$CamParamItemName[CamParamManager.ParamItemName.CamParamItemName.THUNDER_BURST.ordinal()] = 54;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$asus$camera$CamParamManager$ParamItemName$CamParamItemName[CamParamManager.ParamItemName.CamParamItemName.VIDEO_STABILIZER_ENABLE.ordinal()] = 55;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$asus$camera$CamParamManager$ParamItemName$CamParamItemName[CamParamManager.ParamItemName.CamParamItemName.VIDEO_OPTIMIZATION_ENABLE.ordinal()] = 56;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$asus$camera$CamParamManager$ParamItemName$CamParamItemName[CamParamManager.ParamItemName.CamParamItemName.GPS_ENABLE.ordinal()] = 57;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$asus$camera$CamParamManager$ParamItemName$CamParamItemName[CamParamManager.ParamItemName.CamParamItemName.SD_CARD_ENABLE.ordinal()] = 58;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$asus$camera$CamParamManager$ParamItemName$CamParamItemName[CamParamManager.ParamItemName.CamParamItemName.FACE_DETECTION.ordinal()] = 59;
		} catch (NoSuchFieldError e) {}
		try {
			// Entries from here to the end of this table follow the same rule as the rest: the
			// stored number is the order of the write, counted from the first write into
			// CamParamItemName.
			$SwitchMap$com$asus$camera$CamParamManager$ParamItemName$CamParamItemName[CamParamManager.ParamItemName.CamParamItemName.FLIPPED_ON.ordinal()] = 60;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$asus$camera$CamParamManager$ParamItemName$CamParamItemName[CamParamManager.ParamItemName.CamParamItemName.SHUTTER_SOUND_ON.ordinal()] = 61;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$asus$camera$CamParamManager$ParamItemName$CamParamItemName[CamParamManager.ParamItemName.CamParamItemName.VIDEO_RECORD_SOUND_ON.ordinal()] = 62;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$asus$camera$CamParamManager$ParamItemName$CamParamItemName[CamParamManager.ParamItemName.CamParamItemName.SHUTTER_ANIMATION_ON.ordinal()] = 63;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$asus$camera$CamParamManager$ParamItemName$CamParamItemName[CamParamManager.ParamItemName.CamParamItemName.SMART_BRIGHTNESS_ON.ordinal()] = 64;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$asus$camera$CamParamManager$ParamItemName$CamParamItemName[CamParamManager.ParamItemName.CamParamItemName.BURST_REVIEW_ON.ordinal()] = 65;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$asus$camera$CamParamManager$ParamItemName$CamParamItemName[CamParamManager.ParamItemName.CamParamItemName.BEAUTY_ENABLE.ordinal()] = 66;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$asus$camera$CamParamManager$ParamItemName$CamParamItemName[CamParamManager.ParamItemName.CamParamItemName.PARTY_MODE.ordinal()] = 67;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$asus$camera$CamParamManager$ParamItemName$CamParamItemName[CamParamManager.ParamItemName.CamParamItemName.EIS_MODE.ordinal()] = 68;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$asus$camera$CamParamManager$ParamItemName$CamParamItemName[CamParamManager.ParamItemName.CamParamItemName.X_FLASH_FLOATING_SHUTTER_ENABLE.ordinal()] = 69;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$asus$camera$CamParamManager$ParamItemName$CamParamItemName[CamParamManager.ParamItemName.CamParamItemName.ROTATE_IMAGE_ON.ordinal()] = 70;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$asus$camera$CamParamManager$ParamItemName$CamParamItemName[CamParamManager.ParamItemName.CamParamItemName.PROMPT_ZEN_CIRCLE_ON.ordinal()] = 71;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$asus$camera$CamParamManager$ParamItemName$CamParamItemName[CamParamManager.ParamItemName.CamParamItemName.TIME_STAMP_ON.ordinal()] = 72;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$asus$camera$CamParamManager$ParamItemName$CamParamItemName[CamParamManager.ParamItemName.CamParamItemName.IS_RATED.ordinal()] = 73;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$asus$camera$CamParamManager$ParamItemName$CamParamItemName[CamParamManager.ParamItemName.CamParamItemName.ZEN_CIRCLE_TOAST_DISMISS.ordinal()] = 74;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$asus$camera$CamParamManager$ParamItemName$CamParamItemName[CamParamManager.ParamItemName.CamParamItemName.IS_FIRST_LEAVE.ordinal()] = 75;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$asus$camera$CamParamManager$ParamItemName$CamParamItemName[CamParamManager.ParamItemName.CamParamItemName.DIGITAL_ZOOM_ENABLE.ordinal()] = 76;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$asus$camera$CamParamManager$ParamItemName$CamParamItemName[CamParamManager.ParamItemName.CamParamItemName.BURST_BUCKET_ID.ordinal()] = 77;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$asus$camera$CamParamManager$ParamItemName$CamParamItemName[CamParamManager.ParamItemName.CamParamItemName.UPDATE_CHECK_DATE.ordinal()] = 78;
		} catch (NoSuchFieldError e) {}
		try {
			// CAMERA_LAUNCH_DATE is the 79th and last entry. The next added constant would take
			// 80, and duplicating an existing number would merge two constants in any lookup.
			$SwitchMap$com$asus$camera$CamParamManager$ParamItemName$CamParamItemName[CamParamManager.ParamItemName.CamParamItemName.CAMERA_LAUNCH_DATE.ordinal()] = 79;
		} catch (NoSuchFieldError e) {}
		// Allocated only after all CamParamItemName writes have finished, and before the
		// store-type writes below. Its length comes from CamParamStoreType.values(), so it is
		// independent of the other tables' sizes.
		$SwitchMap$com$asus$camera$CamParamManager$CamParamStoreType = new int[CamParamManager.CamParamStoreType.values().length];
		try {
			// INT_ARRAY receives 1. The eleven store types are numbered 1 through 11 in write
			// order; for example, SIZE is 3 and STRING is 6, whatever their ordinals are.
			$SwitchMap$com$asus$camera$CamParamManager$CamParamStoreType[CamParamManager.CamParamStoreType.INT_ARRAY.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$asus$camera$CamParamManager$CamParamStoreType[CamParamManager.CamParamStoreType.INT_TWO_DIMENSION_ARRAY.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$asus$camera$CamParamManager$CamParamStoreType[CamParamManager.CamParamStoreType.SIZE.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$asus$camera$CamParamManager$CamParamStoreType[CamParamManager.CamParamStoreType.SIZE_ARRAY.ordinal()] = 4;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$asus$camera$CamParamManager$CamParamStoreType[CamParamManager.CamParamStoreType.SIZE_TWO_DIMENSION_ARRAY.ordinal()] = 5;
		} catch (NoSuchFieldError e) {}
		try {
			// STRING gets 6. Like every entry here, the slot it fills is STRING.ordinal(), so the
			// same number would appear in a different slot if the enum were reordered, and a
			// lookup would give the same result.
			$SwitchMap$com$asus$camera$CamParamManager$CamParamStoreType[CamParamManager.CamParamStoreType.STRING.ordinal()] = 6;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$asus$camera$CamParamManager$CamParamStoreType[CamParamManager.CamParamStoreType.CALENDAR.ordinal()] = 7;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$asus$camera$CamParamManager$CamParamStoreType[CamParamManager.CamParamStoreType.BOOLEAN_ARRAY.ordinal()] = 8;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$asus$camera$CamParamManager$CamParamStoreType[CamParamManager.CamParamStoreType.FLOAT.ordinal()] = 9;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$asus$camera$CamParamManager$CamParamStoreType[CamParamManager.CamParamStoreType.BOOLEAN.ordinal()] = 10;
		} catch (NoSuchFieldError e) {}
		try {
			// INT is the eleventh and last store type, given 11. Any CamParamStoreType constant
			// not written here keeps 0 in its slot.
			$SwitchMap$com$asus$camera$CamParamManager$CamParamStoreType[CamParamManager.CamParamStoreType.INT.ordinal()] = 11;
		} catch (NoSuchFieldError e) {}
		// CheckStatus gets its table last. The earlier tables do not depend on it, but all four
		// assignments must finish before the static block ends, because each field is final.
		$SwitchMap$com$asus$camera$CamParamManager$CheckStatus = new int[CamParamManager.CheckStatus.values().length];
		try {
			// STATUS_INIT gets 1. The ten CheckStatus entries run from 1 at STATUS_INIT to 10 at
			// CORRECT_VERSION, in the order of these writes.
			$SwitchMap$com$asus$camera$CamParamManager$CheckStatus[CamParamManager.CheckStatus.STATUS_INIT.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$asus$camera$CamParamManager$CheckStatus[CamParamManager.CheckStatus.CONTEXT_NULL.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$asus$camera$CamParamManager$CheckStatus[CamParamManager.CheckStatus.IO_ERROR.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		try {
			// PARAM_FILE_NOT_FOUND is the fourth entry and gets 4. If this constant failed to
			// resolve, only this slot would stay 0, and the writes for 5 through 10 would still
			// run.
			$SwitchMap$com$asus$camera$CamParamManager$CheckStatus[CamParamManager.CheckStatus.PARAM_FILE_NOT_FOUND.ordinal()] = 4;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$asus$camera$CamParamManager$CheckStatus[CamParamManager.CheckStatus.EXCEPTION_OCCUR.ordinal()] = 5;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$asus$camera$CamParamManager$CheckStatus[CamParamManager.CheckStatus.NO_VERSION_INFO.ordinal()] = 6;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$asus$camera$CamParamManager$CheckStatus[CamParamManager.CheckStatus.VERSION_DOWNGRADE.ordinal()] = 7;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$asus$camera$CamParamManager$CheckStatus[CamParamManager.CheckStatus.PHASE_OUT_VERSION.ordinal()] = 8;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$asus$camera$CamParamManager$CheckStatus[CamParamManager.CheckStatus.OLD_VERSION.ordinal()] = 9;
		} catch (NoSuchFieldError e) {}
		try {
			// This is the final write. When the static block returns, class initialization is
			// complete, and the JVM's class-initialization rules make the filled arrays visible to
			// any thread that later uses the class. A write placed after the block would be
			// outside initialization and not covered by that guarantee.
			$SwitchMap$com$asus$camera$CamParamManager$CheckStatus[CamParamManager.CheckStatus.CORRECT_VERSION.ordinal()] = 10;
		} catch (NoSuchFieldError e) {}
	}
}
