/*
 * Saves the camera settings in mParam and the pro settings in mProConfig to two private app files
 * using Java object streams, and restores them at start-up, migrating files written in older
 * formats. restoreParams calls checkVersion to read the version float near the start of the main
 * file, then picks a path: load at the current version 7.4, convert an older layout and rewrite
 * the file, or fall back to defaults. The file layout is not fixed in code. loadParamFile and
 * writeParams walk the item-name enum ranges in ordinal order and ask findParamItem, against the
 * paramItems table, which entries exist for a given version and with what store type. Values pass
 * through the apply setters on load and through getIntParam and getParamValue on save, so each
 * item's read and write must stay symmetric. onDispatch releases the items and paramHelper, after
 * which any path that uses paramHelper cannot run.
 */
package com.teltario.camera;

import android.content.Context;
import android.util.Log;

import com.teltario.camera.CamParamManager.ParamItemName.CamParamItemName;
import com.teltario.camera.CamParamManager.ParamItemName.ProCamParamItemName;
import com.teltario.camera.config.AntiBanding;
import com.teltario.camera.config.BeautySettingStyle;
import com.teltario.camera.config.BeautyYellow;
import com.teltario.camera.config.Burst;
import com.teltario.camera.config.DelayTime;
import com.teltario.camera.config.DisplayType;
import com.teltario.camera.config.Effect;
import com.teltario.camera.config.Flash;
import com.teltario.camera.config.FocusMode;
import com.teltario.camera.config.ISO;
import com.teltario.camera.config.ImageOptimizer;
import com.teltario.camera.config.JpegQuality;
import com.teltario.camera.config.MenuType;
import com.teltario.camera.config.Mode;
import com.teltario.camera.config.PhysicalButtons;
import com.teltario.camera.config.PowerSaving;
import com.teltario.camera.config.PreviewTime;
import com.teltario.camera.config.ProConfig;
import com.teltario.camera.config.ProConfig.MeteringMode;
import com.teltario.camera.config.SaveTo;
import com.teltario.camera.config.SelfShotsFace;
import com.teltario.camera.config.ShutterMode;
import com.teltario.camera.config.Size;
import com.teltario.camera.config.SlowMotion480P;
import com.teltario.camera.config.SlowMotion720P;
import com.teltario.camera.config.TimeLapseInterval;
import com.teltario.camera.config.VolumeKey;
import com.teltario.camera.config.WhiteBalance;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Concrete manager built around a fixed table of ParamItems; mParam, mProConfig, mVersionInFile,
 * paramKeys and resetParamToDefault are inherited and are read and written directly by the methods
 * below.
 */
final class CamParamFileManager extends CamParamManager {

    /**
     * Registry of every known item: its name, how it is serialized and two version numbers.
     * findParamItem scans it linearly, so the order of this array does not set the file layout
     * (enum ordinal order does). If two entries shared a name, the first one valid for the
     * requested version would win.
     */
    private ParamItem[] paramItems;
    /**
     * Converter used on the load path for per-mode tables and int-to-boolean flags. It is set once
     * in the constructor and cleared by onDispatch, so every method that reaches it must run
     * before onDispatch.
     */
    protected ParamHelper paramHelper;

    /**
     * Lets the superclass store param and proConfig first, then builds the item table, and creates
     * paramHelper last, after the table exists.
     */
    public CamParamFileManager(CameraParam param, ProConfig proConfig) {
        super(param, proConfig);

        // Each row passes this manager, the item name, the store type and two version numbers.
        // Most rows carry 6.7f and 7.4f; a few use a larger first number (6.9f, 7.0f, 7.1f, 7.2f,
        // 7.3f or 7.4f). findParamItem passes a file's version to isValidForVersion, so the
        // numbers here decide whether an entry is read from, or back-filled into, a file of an
        // older version. Adding an item needs a row here plus matching cases in the apply and get
        // methods.
        paramItems = new ParamItem[] {
            new ParamItem(this, CamParamItemName.CAMERA_ID, CamParamStoreType.INT, 6.7f, 7.4f),
            new ParamItem(this, CamParamItemName.PAD_MODE_LANDSCAPE, CamParamStoreType.BOOLEAN, 6.7f, 7.4f),
            new ParamItem(this, CamParamItemName.VERSION, CamParamStoreType.FLOAT, 6.7f, 7.4f),
            new ParamItem(this, CamParamItemName.CAM_SIZE, CamParamStoreType.SIZE_TWO_DIMENSION_ARRAY, 6.7f, 7.4f),
            new ParamItem(this, CamParamItemName.CAM_GIF_SIZE, CamParamStoreType.SIZE_TWO_DIMENSION_ARRAY, 6.7f, 7.4f),
            new ParamItem(this, CamParamItemName.VIDEO_SIZE, CamParamStoreType.SIZE_TWO_DIMENSION_ARRAY, 6.7f, 7.4f),
            new ParamItem(this, CamParamItemName.VIDEO_EFFECT_SIZE, CamParamStoreType.SIZE, 6.7f, 7.4f),
            new ParamItem(this, CamParamItemName.VIDEO_LOW_LIGHT_SIZE, CamParamStoreType.SIZE, 6.7f, 7.4f),
            new ParamItem(this, CamParamItemName.VIDEO_LANDSCAPE_SIZE, CamParamStoreType.SIZE, 6.7f, 7.4f),
            new ParamItem(this, CamParamItemName.TURBO_SIZE, CamParamStoreType.SIZE_ARRAY, 6.7f, 7.4f),
            new ParamItem(this, CamParamItemName.TIME_SHIFT_SIZE, CamParamStoreType.SIZE, 6.7f, 7.4f),
            new ParamItem(this, CamParamItemName.X_FLASH_SUPPORTED_SIZE, CamParamStoreType.SIZE, 6.7f, 7.4f),
            new ParamItem(this, CamParamItemName.LIVE_EFFECT_SIZE, CamParamStoreType.SIZE_ARRAY, 6.7f, 7.4f),
            new ParamItem(this, CamParamItemName.CLING_DISMISS, CamParamStoreType.BOOLEAN_ARRAY, 6.7f, 7.4f),
            new ParamItem(this, CamParamItemName.MODE, CamParamStoreType.INT_TWO_DIMENSION_ARRAY, 6.7f, 7.4f),
            new ParamItem(this, CamParamItemName.FLASH, CamParamStoreType.INT_ARRAY, 6.7f, 7.4f),
            new ParamItem(this, CamParamItemName.ISO, CamParamStoreType.INT, 6.7f,
                    7.4f),
            new ParamItem(this, CamParamItemName.HI_LIGHT_SIZE, CamParamStoreType.SIZE_ARRAY, 6.9f,
                    7.4f),
            new ParamItem(this, CamParamItemName.SUPER_RESOLUTION_SIZE, CamParamStoreType.SIZE_ARRAY,
                    7.4f, 7.4f),
            new ParamItem(this, CamParamItemName.MODE_ISO, CamParamStoreType.INT_TWO_DIMENSION_ARRAY,
                    7.3f, 7.4f),
            new ParamItem(this, CamParamItemName.MODE_EV, CamParamStoreType.INT_TWO_DIMENSION_ARRAY,
                    7.3f, 7.4f),
            new ParamItem(this, CamParamItemName.MODE_VIDEO_EV,
                    CamParamStoreType.INT_TWO_DIMENSION_ARRAY,
                    7.3f, 7.4f),

            new ParamItem(this, CamParamItemName.WB, CamParamStoreType.INT, 6.7f, 7.4f),
            new ParamItem(this, CamParamItemName.DELAY_TIME, CamParamStoreType.INT, 6.7f, 7.4f),
            new ParamItem(this, CamParamItemName.BURST, CamParamStoreType.INT, 6.7f, 7.4f),
            new ParamItem(this, CamParamItemName.EFFECT, CamParamStoreType.INT, 6.7f, 7.4f),
            new ParamItem(this, CamParamItemName.SAVE_TO, CamParamStoreType.INT, 6.7f, 7.4f),
            new ParamItem(this, CamParamItemName.POWER_SAVING, CamParamStoreType.INT, 6.7f, 7.4f),
            new ParamItem(this, CamParamItemName.PREVIEW_TIME, CamParamStoreType.INT, 6.7f, 7.4f),
            new ParamItem(this, CamParamItemName.ANTIBANDING, CamParamStoreType.INT, 6.7f, 7.4f),
            new ParamItem(this, CamParamItemName.VOLUME_KEY, CamParamStoreType.INT, 6.7f, 7.4f),
            new ParamItem(this, CamParamItemName.TIME_LAPSE_INTERVAL, CamParamStoreType.INT, 6.7f, 7.4f),
            new ParamItem(this, CamParamItemName.SELF_SHOTS_FACE, CamParamStoreType.INT, 6.7f, 7.4f),
            new ParamItem(this, CamParamItemName.SLOW_MOTION_480P, CamParamStoreType.INT, 6.7f, 7.4f),
            new ParamItem(this, CamParamItemName.SLOW_MOTION_720P, CamParamStoreType.INT, 6.7f, 7.4f),
            new ParamItem(this, CamParamItemName.MENU_TYPE, CamParamStoreType.INT, 6.7f, 7.4f),
            new ParamItem(this, CamParamItemName.DISPLAY_TYPE, CamParamStoreType.INT, 6.7f, 7.4f),
            new ParamItem(this, CamParamItemName.FOCUS_MODE, CamParamStoreType.INT, 6.7f, 7.4f),
            new ParamItem(this, CamParamItemName.SHUTTER_MODE, CamParamStoreType.INT, 6.7f, 7.4f),
            new ParamItem(this, CamParamItemName.IMAGE_OPTIMIZER, CamParamStoreType.INT, 6.7f, 7.4f),
            new ParamItem(this, CamParamItemName.JPEG_QUALITY, CamParamStoreType.INT, 6.7f, 7.4f),
            new ParamItem(this, CamParamItemName.X_FLASH_FLOATING_SHUTTER_POSITION, CamParamStoreType.INT_ARRAY, 6.7f, 7.4f),
            new ParamItem(this, CamParamItemName.RATED_COUNT, CamParamStoreType.INT, 6.7f, 7.4f),
            new ParamItem(this, CamParamItemName.UPDATE_NOTIFICATION_RANDOM, CamParamStoreType.INT, 6.7f, 7.4f),
            new ParamItem(this, CamParamItemName.BEAUTY_SETTING_STYLE, CamParamStoreType.INT, 7.1f, 7.4f),
            new ParamItem(this, CamParamItemName.BEAUTY_PROPERTY, CamParamStoreType.INT_ARRAY, 6.7f, 7.4f),
            new ParamItem(this, CamParamItemName.SMART_SCENE_HINT_SHOWN, CamParamStoreType.BOOLEAN_ARRAY, 6.7f, 7.4f),
            new ParamItem(this, CamParamItemName.AUTO_UPLOADING_SETTING, CamParamStoreType.BOOLEAN_ARRAY, 6.7f, 7.4f),

            new ParamItem(this, CamParamItemName.EV, CamParamStoreType.INT, 6.7f, 7.4f),
            new ParamItem(this, CamParamItemName.TAE, CamParamStoreType.INT_ARRAY, 6.7f, 7.4f),
            new ParamItem(this, CamParamItemName.THUNDER_BURST, CamParamStoreType.INT, 6.7f, 7.4f),
            new ParamItem(this, CamParamItemName.VIDEO_STABILIZER_ENABLE, CamParamStoreType.INT, 6.7f, 7.4f),
            new ParamItem(this, CamParamItemName.VIDEO_OPTIMIZATION_ENABLE, CamParamStoreType.INT, 6.7f, 7.4f),
            new ParamItem(this, CamParamItemName.GPS_ENABLE, CamParamStoreType.INT, 6.7f, 7.4f),
            new ParamItem(this, CamParamItemName.SD_CARD_ENABLE, CamParamStoreType.INT, 6.7f, 7.4f),
            new ParamItem(this, CamParamItemName.FACE_DETECTION, CamParamStoreType.INT, 6.7f, 7.4f),
            new ParamItem(this, CamParamItemName.FLIPPED_ON, CamParamStoreType.INT, 6.7f, 7.4f),
            new ParamItem(this, CamParamItemName.SHUTTER_SOUND_ON, CamParamStoreType.INT, 6.7f, 7.4f),
            new ParamItem(this, CamParamItemName.SHUTTER_ANIMATION_ON, CamParamStoreType.INT, 6.7f, 7.4f),
            new ParamItem(this, CamParamItemName.SMART_BRIGHTNESS_ON, CamParamStoreType.INT, 6.7f, 7.4f),
            new ParamItem(this, CamParamItemName.BURST_REVIEW_ON, CamParamStoreType.INT, 6.7f, 7.4f),
            new ParamItem(this, CamParamItemName.BEAUTY_ENABLE, CamParamStoreType.INT, 6.7f, 7.4f),
            new ParamItem(this, CamParamItemName.PARTY_MODE, CamParamStoreType.INT, 6.7f, 7.4f),
            new ParamItem(this, CamParamItemName.EIS_MODE, CamParamStoreType.INT, 6.7f, 7.4f),
            new ParamItem(this, CamParamItemName.X_FLASH_FLOATING_SHUTTER_ENABLE, CamParamStoreType.INT, 6.7f, 7.4f),
            new ParamItem(this, CamParamItemName.ROTATE_IMAGE_ON, CamParamStoreType.INT, 6.7f, 7.4f),
            new ParamItem(this, CamParamItemName.PROMPT_ZEN_CIRCLE_ON, CamParamStoreType.INT, 6.7f, 7.4f),
            new ParamItem(this, CamParamItemName.TIME_STAMP_ON, CamParamStoreType.INT, 6.7f, 7.4f),
            new ParamItem(this, CamParamItemName.IS_RATED, CamParamStoreType.INT, 6.7f, 7.4f),
            new ParamItem(this, CamParamItemName.ZEN_CIRCLE_TOAST_DISMISS, CamParamStoreType.INT, 6.7f, 7.4f),
            new ParamItem(this, CamParamItemName.LAST_CAPTURE_CAMERA_MODE, CamParamStoreType.INT, 6.7f, 7.4f),

            new ParamItem(this, CamParamItemName.BURST_BUCKET_ID, CamParamStoreType.STRING, 6.7f, 7.4f),
            new ParamItem(this, CamParamItemName.UPDATE_CHECK_DATE, CamParamStoreType.CALENDAR, 6.7f, 7.4f),
            new ParamItem(this, CamParamItemName.CAMERA_LAUNCH_DATE, CamParamStoreType.CALENDAR, 6.7f, 7.4f),
            new ParamItem(this, CamParamItemName.IS_FIRST_LEAVE, CamParamStoreType.INT, 6.7f, 7.4f),

            new ParamItem(this, CamParamItemName.DIGITAL_ZOOM_ENABLE, CamParamStoreType.INT, 6.9f, 7.4f),
            new ParamItem(this, CamParamItemName.PHYSICAL_BUTTONS, CamParamStoreType.INT, 6.9f, 7.4f),
            new ParamItem(this, CamParamItemName.BEAUTY_YELLOW, CamParamStoreType.INT, 7.0f, 7.4f),
            new ParamItem(this, CamParamItemName.VIDEO_RECORD_SOUND_ON, CamParamStoreType.INT, 7.2f, 7.4f),

            new ParamItem(this, ProCamParamItemName.SHUTTER_SPEED, CamParamStoreType.STRING, 6.7f, 7.4f),
            new ParamItem(this, ProCamParamItemName.FOCUS_LENGTH, CamParamStoreType.INT, 6.7f, 7.4f),
            new ParamItem(this, ProCamParamItemName.TEMPERATURE, CamParamStoreType.INT, 6.7f, 7.4f),
            new ParamItem(this, ProCamParamItemName.METERING_MODE, CamParamStoreType.INT, 6.7f, 7.4f),
            new ParamItem(this, ProCamParamItemName.SATURATION, CamParamStoreType.INT, 6.7f, 7.4f),
            new ParamItem(this, ProCamParamItemName.CONTRAST, CamParamStoreType.INT, 6.7f, 7.4f),
            new ParamItem(this, ProCamParamItemName.SHARPNESS, CamParamStoreType.INT, 6.7f, 7.4f),
            new ParamItem(this, ProCamParamItemName.DENOISE_LEVEL, CamParamStoreType.INT, 6.7f, 7.4f),
            new ParamItem(this, ProCamParamItemName.WDR_LEVEL, CamParamStoreType.INT, 6.7f, 7.4f),
            new ParamItem(this, ProCamParamItemName.DETAIL_ENHANCE_LEVEL, CamParamStoreType.INT, 6.7f, 7.4f),
            new ParamItem(this, ProCamParamItemName.HISTOGRAM_ENABLE, CamParamStoreType.INT, 6.7f, 7.4f),
            new ParamItem(this, ProCamParamItemName.GRADIENTER_ENABLE, CamParamStoreType.INT, 6.7f, 7.4f),
        };

        // Created after paramItems so the helper receives a manager whose table is already built;
        // the mode-table and flag conversions on the load path go through it.
        paramHelper = new ParamHelper(this);
    }

    /**
     * Start-up entry point: classifies the main file's version, then loads or migrates both the
     * main file and the pro file, falling back to defaults on failure. A successful migration
     * writes both files back at version 7.4, so the next call takes the CORRECT_VERSION branch.
     * loadTempParam runs after every branch, including the default one.
     */
    @Override
    public final void restoreParams(Context context, boolean synchronous) {
        boolean needLoadParam = false;
        float oldVersion = 0;
        CheckStatus status = CheckStatus.STATUS_INIT;
        // Besides returning a status, checkVersion stores the version it read in mVersionInFile;
        // the migration branch needs that value to pick the item set of the old file.
        status = checkVersion(context, CameraParam.getParamFileName());
        // Copied right after checkVersion. If the check failed before reading the version, this
        // holds whatever mVersionInFile held before, and the default branch then uses it only for
        // the log line.
        oldVersion = mVersionInFile;

        switch (status) {
            case CORRECT_VERSION:

                // Reads every item registered for 7.4 from the main file. False means the read did
                // not complete, and the reset below is relied on to replace any fields assigned
                // before the failure.
                needLoadParam = loadParamFile(context, 7.4f);
                if (!needLoadParam) {
                    // fail to load after version is ok
                    super.resetParamToDefault(context);
                }
                // The pro file is handled separately: a failure here resets only mProConfig, when
                // one exists, and leaves the main settings just loaded in place.
                if (!loadProParam(context, 7.4f)) {
                    // fail to load after version is ok
                    if (mProConfig != null) mProConfig.resetToDefaults();
                }
                break;
            case PHASE_OUT_VERSION:
            // Both older classifications share this branch; oldVersion decides below between the
            // fixed legacy reader and the table-driven reader. Example: a file at 7.2 goes to
            // loadParamFile(context, 7.2f), while a file at 6.7 goes to convertPhaseOutParam.
            case OLD_VERSION:

                // Files at 6.7 and below use a fixed layout, which convertPhaseOutParam reads
                // field by field instead of walking the item table.
                if (oldVersion <= 6.7f) {
                    // phase out version, it's another structure
                    needLoadParam = convertPhaseOutParam(context);
                } else {
                    // Reading with the old version makes findParamItem skip every item for which
                    // isValidForVersion(oldVersion) is false, so the reader consumes exactly the
                    // values the old file holds and the object stream stays aligned.
                    needLoadParam = loadParamFile(context, oldVersion);
                }

                if (needLoadParam) {
                    // initialize the items that did not exist in the old version
                    for (int i = CamParamItemName.BASIC_PARAM_START.ordinal() + 1; i < CamParamItemName.BASIC_PARAM_END.ordinal(); i++) {
                        CamParamItemName key = CamParamItemName.values()[i];
                        // An item found for 7.4 but not for oldVersion did not exist when the file
                        // was written, and it gets a computed starting value below. Items without
                        // a case in the switch keep whatever value mParam already had.
                        ParamItem paramItem = findParamItem(key, oldVersion);
                        if (paramItem == null) {
                            paramItem = findParamItem(key, 7.4f);
                            if (paramItem != null) {
                                switch (key) {
                                    case HI_LIGHT_SIZE:
                                        // Shares mTurboSize with TURBO_SIZE; when none was loaded,
                                        // one default Size per camera, sCameraMINNum of them.
                                        if (mParam.mTurboSize == null) {
                                            mParam.mTurboSize = new Size[CameraParam.sCameraMINNum];
                                            for (int j = 0; j < CameraParam.sCameraMINNum; j++) {
                                                mParam.mTurboSize[j] = new Size();
                                            }
                                        }
                                        break;
                                    // Unlike HI_LIGHT_SIZE, this case replaces the array
                                    // unconditionally with sCameraMINNum fresh Size objects, one
                                    // per camera.
                                    case SUPER_RESOLUTION_SIZE:
                                        mParam.superResolutionSizes = new Size[CameraParam.sCameraMINNum];
                                        for (int j = 0; j < CameraParam.sCameraMINNum; j++) {
                                            mParam.superResolutionSizes[j] = new Size();
                                        }
                                        break;
                                    // Builds one [mode ordinal, ISO ordinal] row per still mode.
                                    // NORMAL inherits the global mISO so the earlier ISO choice
                                    // carries over, and every other mode starts at ISO_AUTO.
                                    // Example: a still list of NORMAL followed by one other mode
                                    // gives {{NORMAL, mISO}, {other, ISO_AUTO}}, as ordinals.
                                    case MODE_ISO:
                                        mParam.modeIso = new int[mParam.mStillModeList.length][2];
                                        for (int j = 0; j < mParam.mStillModeList.length; j++) {
                                            mParam.modeIso[j][0] = mParam.mStillModeList[j].mMode.ordinal();
                                            if (mParam.modeIso[j][0] == Mode.NORMAL.ordinal()) {
                                                mParam.modeIso[j][1] = mParam.mISO.ordinal();
                                            } else {
                                                mParam.modeIso[j][1] = ISO.ISO_AUTO.ordinal();
                                            }
                                        }
                                        break;
                                    // Same shape for exposure: the NORMAL row takes the global mEV
                                    // and every other still mode starts at 0. Example: mEV = 2
                                    // with modes NORMAL and one other gives {{NORMAL.ordinal(),
                                    // 2}, {other.ordinal(), 0}}.
                                    case MODE_EV:
                                        mParam.modeEv = new int[mParam.mStillModeList.length][2];
                                        for (int j = 0; j < mParam.mStillModeList.length; j++) {
                                            mParam.modeEv[j][0] = mParam.mStillModeList[j].mMode.ordinal();
                                            if (mParam.modeEv[j][0] == Mode.NORMAL.ordinal()) {
                                                mParam.modeEv[j][1] = mParam.mEV;
                                            } else {
                                                mParam.modeEv[j][1] = 0;
                                            }
                                        }
                                        break;
                                    // Video counterpart, built from mVideoModeList. VIDEO_NORMAL
                                    // inherits mEV and the rest start at 0, so an exposure offset
                                    // set before the upgrade still applies to plain video
                                    // recording.
                                    case MODE_VIDEO_EV:
                                        mParam.modeVideoEv = new int[mParam.mVideoModeList.length][2];
                                        for (int j = 0; j < mParam.mVideoModeList.length; j++) {
                                            mParam.modeVideoEv[j][0] = mParam.mVideoModeList[j].mMode.ordinal();
                                            if (mParam.modeVideoEv[j][0] == Mode.VIDEO_NORMAL.ordinal()) {
                                                mParam.modeVideoEv[j][1] = mParam.mEV;
                                            } else {
                                                mParam.modeVideoEv[j][1] = 0;
                                            }
                                        }
                                        break;
                                }
                            }
                        }
                    }
                }

                // Rewrites the main file in the 7.4 layout, back-filled items included, with
                // waitForFinished set; the version slot written there is what lets the next start
                // classify the file as CORRECT_VERSION.
                if (needLoadParam) {
                    saveParamFile(context, true);
                } else {
                    // The old file could not be read to the end, so mParam may hold a mix of file
                    // values and earlier values. Resetting makes the settings consistent, at the
                    // cost of the stored choices.
                    super.resetParamToDefault(context);
                    Log.w("CameraApp", "param manager, param, upgrade not completely");
                }

                // The pro file's format is not read from the pro file itself. It follows the same
                // 6.7 cut-off, applied to the main file's oldVersion.
                if (oldVersion <= 6.7f) {
                    needLoadParam = loadProParamLegacy(context);
                } else {
                    needLoadParam = loadProParam(context, oldVersion);
                }

                if (needLoadParam) {
                    for (ProCamParamItemName pro : ProCamParamItemName.values()) {
                        if (findParamItem(pro, oldVersion) == null) {
                            findParamItem(pro, 7.4f);
                        }
                    }
                }

                // Success rewrites the pro file in the current layout; failure resets only the pro
                // settings and logs a warning.
                if (needLoadParam) {
                    saveProParamFile(context, true);
                } else {
                    if (mProConfig != null) mProConfig.resetToDefaults();
                    Log.w("CameraApp", "param manager, param(pro), upgrade not completely");
                }

                break;
            // A missing file, a version newer than 7.4, an unreadable header, a null context or
            // any other status all start both setting sets from defaults, with no attempt to read
            // the file.
            case PARAM_FILE_NOT_FOUND:
            case VERSION_DOWNGRADE:
            case NO_VERSION_INFO:
            case EXCEPTION_OCCUR:
            case IO_ERROR:
            case CONTEXT_NULL:
            default:
                super.resetParamToDefault(context);
                if (mProConfig != null) mProConfig.resetToDefaults();

                break;
        }

        // Runs after every branch, so whatever it loads is applied on top of loaded, migrated or
        // default settings alike.
        loadTempParam(context);
        Log.d("CameraApp", "param manager, param init, status=" + status.toString() +
                ", version(file, current)=" + oldVersion + ",7.4");
    }

    /**
     * Persists the current state by writing the main file first, then the pro file, each to its
     * own private file.
     */
    @Override
    public final void applyParams(Context context, boolean synchronous) {
        saveParamFile(context, synchronous);
        saveProParamFile(context, synchronous);
    }

    /**
     * Opens the main settings file and hands the stream, together with this manager, to
     * FileWriteRunnable. A null context or a failure to open ends the save with nothing written.
     */
    private void saveParamFile(Context context, boolean waitForFinished) {
        if (context != null) {
            FileOutputStream fos = null;
            try {
                // openFileOutput with MODE_PRIVATE and no MODE_APPEND replaces any existing
                // content of the file with what is written next.
                fos = context.openFileOutput(CameraParam.getParamFileName(), Context.MODE_PRIVATE);
            } catch (FileNotFoundException e) {
                Log.v("CameraApp", "param manager, error saving param\n");
                return;
            }

            Thread t = new Thread(new FileWriteRunnable(this, fos), "thread-save-param");
            t.run();
            if (waitForFinished) {
                try {
                    t.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Serializes mParam in the 7.4 layout, the exact mirror of loadParamFile(context, 7.4f). It
     * writes every BASIC-range item valid for 7.4 in enum order, then one int[] for the NUMERIC
     * range, then one int[] for the BOOLEAN range. Exceptions are logged and swallowed, so a
     * caller cannot tell a partial file from a complete one. Changing a type or the order here
     * without the same change in loadParamFile misaligns every later read.
     */
    @Override
    public final void writeParams(OutputStream os) {
        ObjectOutputStream oos = null;

        try {
            // A null stream leaves oos null and nothing is written. Constructing the
            // ObjectOutputStream already writes the stream header to os.
            if (os != null) {
                oos = new ObjectOutputStream(os);
            }

            if (oos != null) {
                for (int i = CamParamItemName.BASIC_PARAM_START.ordinal() + 1; i < CamParamItemName.BASIC_PARAM_END.ordinal(); i++) {
                    CamParamItemName key = CamParamItemName.values()[i];
                    ParamItem paramItem = findParamItem(key, 7.4f);
                    if (paramItem != null) {
                        CamParamStoreType type = paramItem.getStoreType();
                        switch (type) {
                            case INT_ARRAY:
                            case INT_TWO_DIMENSION_ARRAY:
                            case SIZE:
                            case SIZE_ARRAY:
                            case SIZE_TWO_DIMENSION_ARRAY:
                            case STRING:
                            case CALENDAR:
                            case BOOLEAN_ARRAY:
                                // Object-typed items are written with writeObject using the value
                                // from getParamValue. For these types that is either the mParam
                                // field or an ordinal array built from it; a null field is written
                                // as a null reference, and reading it back yields null.
                                oos.writeObject(getParamValue(paramItem.getName()));
                                break;
                            // BOOLEAN items have no getter, so the value is picked here. A BOOLEAN
                            // item not named in this switch is written as false.
                            case BOOLEAN: {
                                boolean booleanParam = false;
                                switch (key) {
                                    case PAD_MODE_LANDSCAPE:
                                        booleanParam = mParam.mPadmodeLandscape;
                                        break;
                                    case IS_FIRST_LEAVE:
                                        booleanParam = mParam.mIsFirstLeave;
                                        break;
                                    default:
                                        break;
                                }
                                oos.writeBoolean(booleanParam);
                                break;
                            }
                            case INT:
                                oos.writeInt(getIntParam(paramItem.getName()));
                                break;
                            // The VERSION slot receives the literal 7.4, not mParam.mVersion,
                            // which after an upgrade still holds the old file's version. This is
                            // the value checkVersion later compares to classify the rewritten file
                            // as current.
                            case FLOAT: {
                                float floatParam = 0.0f;
                                switch (key) {
                                    case VERSION:
                                        floatParam = 7.4f;
                                        break;
                                    default:
                                        break;
                                }
                                if (CamParamItemName.VERSION == key) {
                                    Log.d("CameraApp", "param manager, save param, write version to file=" + floatParam);
                                }
                                oos.writeFloat(floatParam);
                                break;
                            }
                            default:
                                break;
                        }
                    }
                }

                // NUMERIC-range INT items are packed into one int[] in enum order, and
                // loadParamFile assigns the values back by position. Inserting an item inside this
                // range therefore shifts every later value for files that lack it, unless
                // findParamItem filters the new item out for those files' version.
                List<Number> numericList = new ArrayList<Number>();
                for (int i = CamParamItemName.NUMERIC_PARAM_START.ordinal() + 1; i < CamParamItemName.NUMERIC_PARAM_END.ordinal(); i++) {
                    CamParamItemName key = CamParamItemName.values()[i];
                    ParamItem paramItem = findParamItem(key, 7.4f);
                    if (paramItem != null) {
                        CamParamStoreType type = paramItem.getStoreType();
                        switch (type) {
                            case INT:
                                numericList.add(Integer.valueOf(getIntParam(paramItem.getName())));
                                break;
                            default:
                                break;
                        }
                    }
                }

                // Boxed values are copied into a primitive array so that the whole block is one
                // int[] object in the stream, which is what the reader casts to.
                int[] numericData = new int[numericList.size()];
                for (int i = 0; i < numericList.size(); i++) {
                    numericData[i] = numericList.get(i).intValue();
                }
                oos.writeObject(numericData);

                // The BOOLEAN range uses the same positional packing; getIntParam turns each flag
                // into 1 or 0 before it is added.
                List<Number> booleanList = new ArrayList<Number>();
                for (int i = CamParamItemName.BOOLEAN_PARAM_START.ordinal() + 1; i < CamParamItemName.BOOLEAN_PARAM_END.ordinal(); i++) {
                    CamParamItemName key = CamParamItemName.values()[i];
                    ParamItem paramItem = findParamItem(key, 7.4f);
                    if (paramItem != null) {
                        CamParamStoreType type = paramItem.getStoreType();
                        switch (type) {
                            case INT:
                                booleanList.add(Integer.valueOf(getIntParam(paramItem.getName())));
                                break;
                            default:
                                break;
                        }
                    }
                }

                int[] booleanData = new int[booleanList.size()];
                for (int i = 0; i < booleanList.size(); i++) {
                    booleanData[i] = booleanList.get(i).intValue();
                }
                oos.writeObject(booleanData);

                oos.flush();
                // Closing the ObjectOutputStream also closes os, so the caller's stream cannot be
                // written to after a successful save.
                oos.close();

                Log.v("CameraApp", "param manager, save param finished.\n");
            }
        } catch (Exception e) {
            Log.e("CameraApp", "param manager, error saving param\n", e);
            // Closes oos when it was created and os otherwise, so the file handle is released even
            // when writing the header failed.
            if (oos != null || os != null) {
                try {
                    (oos != null ? oos : os).close();
                } catch (Exception e1) {
                    Log.e("CameraApp", "param manager, fail to close the output stream", e1);
                }
            }
        }

    }

    /**
     * Pro counterpart of saveParamFile: the same open-and-hand-off steps, but on ProConfig's file
     * name and through ParamSaveRunnable.
     */
    private void saveProParamFile(Context context, boolean waitForFinished) {
        if (context != null) {
            FileOutputStream fos = null;
            try {
                fos = context.openFileOutput(ProConfig.getParamFileName(), Context.MODE_PRIVATE);
            } catch (FileNotFoundException e) {
                Log.v("CameraApp", "param manager, error saving param\n");
                return;
            }

            Thread t = new Thread(new ParamSaveRunnable(this, fos), "thread-save-pro-param");
            t.run();
            if (waitForFinished) {
                try {
                    t.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads only the header of the named file to classify it, and stores the version float in
     * mVersionInFile. It assumes writeParams emits an int (camera id), a boolean (landscape flag)
     * and the version float as the first three values, which the legacy layout also starts with.
     */
    private CheckStatus checkVersion(Context context, String paramFileName) {
        long timeUsage = System.currentTimeMillis();
        CheckStatus status = CheckStatus.STATUS_INIT;
        if (context == null) {
            status = CheckStatus.CONTEXT_NULL;
        } else {
            // getFileStreamPath resolves the name inside the app's private files directory, the
            // same place openFileOutput writes.
            File paramFile = context.getFileStreamPath(paramFileName);
            if (paramFile == null || !paramFile.exists()) {
                status = CheckStatus.PARAM_FILE_NOT_FOUND;
            } else {
                ObjectInputStream ois = null;
                FileInputStream fis = null;
                status = CheckStatus.STATUS_INIT;

                try {
                    fis = new FileInputStream(paramFile);
                    ois = new ObjectInputStream(fis);

                    ois.readInt(); // mCameraId
                    ois.readBoolean(); // mIsPadModeLandscape
                    mVersionInFile = ois.readFloat(); // version

                    Log.d("CameraApp", "param manager, param init, versionInFile=" + mVersionInFile);

                    // Classification examples: 6.5 or 6.7 gives PHASE_OUT_VERSION; 7.0 or 7.3
                    // gives OLD_VERSION; exactly 7.4f gives CORRECT_VERSION; 7.5 gives
                    // VERSION_DOWNGRADE. The equality test works because writeParams stores the
                    // same float literal. A NaN satisfies none of the tests and leaves
                    // STATUS_INIT, which restoreParams treats like any other failure.
                    if (mVersionInFile <= 6.7f) {
                        status = CheckStatus.PHASE_OUT_VERSION;
                    } else if (mVersionInFile > 6.7f && mVersionInFile < 7.4f) {
                        status = CheckStatus.OLD_VERSION;
                    } else if (mVersionInFile == 7.4f) {
                        status = CheckStatus.CORRECT_VERSION;
                    } else if (mVersionInFile > 7.4f) {
                        status = CheckStatus.VERSION_DOWNGRADE;
                    }

                    ois.close();
                } catch (Exception e) {
                    Log.e("CameraApp", "param manager, error checking version");
                    if (ois != null) {
                        try {
                            ois.close();
                        } catch (Exception e1) {
                            Log.e("CameraApp", "param manager, fail to close the input stream", e1);
                        }
                    }
                    // When the ObjectInputStream was never built, only the FileInputStream is
                    // open, so it is closed directly. When ois exists, closing it above also
                    // closes fis.
                    if (ois == null) {
                        closeFileInput(fis);
                    }
                    // Any read or cast failure, including a file shorter than the header, counts
                    // as having no version, which sends restoreParams to defaults.
                    status = CheckStatus.NO_VERSION_INFO;
                }

                timeUsage = System.currentTimeMillis() - timeUsage;
                Log.v("CameraApp", "param manager, " + String.format("checkVersion time usage=%s", String.valueOf(timeUsage)));
            }
        }

        return status;
    }

    /**
     * Reads a main file written at 6.7 or earlier straight into mParam; its layout is fixed rather
     * than table-driven. It is called only from restoreParams after checkVersion has found the
     * file, which requires a non-null context. Returns false on any exception, and fields assigned
     * before the failure stay assigned, so the caller must reset when it gets false.
     */
    private boolean convertPhaseOutParam(Context context) {
        long timeUsage = System.currentTimeMillis();
        boolean success = false;

        File paramFile = context.getFileStreamPath(CameraParam.getParamFileName());

        ObjectInputStream ois = null;
        FileInputStream fis = null;

        if (paramFile != null && paramFile.exists()) {
            try {
                fis = new FileInputStream(paramFile);
                ois = new ObjectInputStream(fis);

                mParam.mCameraId = ois.readInt();
                mParam.mPadmodeLandscape = ois.readBoolean();
                mParam.mVersion = ois.readFloat();
                // Each cast throws ClassCastException if the file holds another type at this
                // position, and the outer catch turns that into a false result.
                mParam.mCamSize = (Size[][]) ois.readObject();
                mParam.mCamGifSize = (Size[][]) ois.readObject();
                mParam.mVideoSize = (Size[][]) ois.readObject();
                mParam.mVideoEffectSize = (Size) ois.readObject();
                mParam.mVideoLowLightSize = (Size) ois.readObject();
                mParam.mVideoLandscapeSize = (Size) ois.readObject();
                mParam.mTurboSize = (Size[]) ois.readObject();
                mParam.mTimeShiftSize = (Size) ois.readObject();
                mParam.mXFalshSupportedSize = (Size) ois.readObject();
                mParam.mLiveEffectSize = (Size[]) ois.readObject();
                mParam.mClingDismiss = ParamHelper.convertBooleanArray(CamParamItemName.CLING_DISMISS, (boolean[]) ois.readObject());

                // The mode table is stored as ordinals. Each non-null row is decoded into
                // sCameraMINNum Mode values, so each stored row needs at least that many entries;
                // a null row leaves a row of nulls in mParam.mMode.
                int[][] temp2d = (int[][]) ois.readObject();
                mParam.mMode = new Mode[temp2d.length][CameraParam.sCameraMINNum];
                for (int i = 0, len1 = temp2d.length; i < len1; i++) {
                    if (temp2d[i] == null)
                        continue;
                    for (int j = 0; j < CameraParam.sCameraMINNum; j++)
                        mParam.mMode[i][j] = Mode.values()[temp2d[i][j]];
                }

                // Flash settings are stored as one ordinal per slot. An ordinal outside
                // Flash.values() throws and fails the whole conversion.
                int[] temp = null;
                temp = (int[]) ois.readObject();
                mParam.mFlash = new Flash[temp.length];
                for (int i = 0, len1 = temp.length; i < len1; i++)
                    mParam.mFlash[i] = Flash.values()[temp[i]];

                int isoIndex = ois.readInt();
                mParam.mISO = ISO.values()[isoIndex];

                // One int[] holds the enum settings by position: indexes 0 to 18 are ordinals for
                // white balance through JPEG quality, and 19 and 20 are the floating shutter
                // position. Unlike applyIntParam, nothing here is range-checked, so one bad
                // ordinal aborts the conversion.
                temp = (int[]) ois.readObject();

                mParam.mWB = WhiteBalance.values()[temp[0]];
                mParam.mDelayTime = DelayTime.values()[temp[1]];
                mParam.mBurst = Burst.values()[temp[2]];
                mParam.mEffect = Effect.values()[temp[3]];
                mParam.mSaveTo = SaveTo.values()[temp[4]];
                mParam.mPowerSaving = PowerSaving.values()[temp[5]];
                mParam.mPreviewTime = PreviewTime.values()[temp[6]];
                mParam.mAntiBanding = AntiBanding.values()[temp[7]];
                mParam.mVolumeKey = VolumeKey.values()[temp[8]];
                mParam.mTimeLapseInterval = TimeLapseInterval.values()[temp[9]];
                mParam.mSelfShotsFace = SelfShotsFace.values()[temp[10]];
                mParam.mSlowMotion480P = SlowMotion480P.values()[temp[11]];
                mParam.mSlowMotion720P = SlowMotion720P.values()[temp[12]];
                mParam.mMenuType = MenuType.values()[temp[13]];
                mParam.mDisplayType = DisplayType.values()[temp[14]];
                mParam.mFocusMode = FocusMode.values()[temp[15]];
                mParam.mShutterMode = ShutterMode.values()[temp[16]];
                mParam.mImageOptimizer = ImageOptimizer.values()[temp[17]];
                mParam.mJpegQuality = JpegQuality.values()[temp[18]];
                // Copies into the existing two-element array in mParam instead of replacing the
                // array.
                mParam.mXFlashFloatingShutterPosition[0] = temp[19];
                mParam.mXFlashFloatingShutterPosition[1] = temp[20];

                // Indexes 21 and 22 are optional. A 21-entry array keeps the prior values of both
                // fields; a 22-entry array sets mRatedCount and keeps mUpdateNotiRandom.
                try {
                    mParam.mRatedCount = temp[21];
                    mParam.mUpdateNotiRandom = temp[22];
                } catch (IndexOutOfBoundsException e1) {
                    // older files may not contain these entries
                }

                // The next three objects are stored as read, with no length or null check.
                mParam.mBeautyProp = (int[]) ois.readObject();
                mParam.mSmartSceneHintShown = (boolean[]) ois.readObject();
                mParam.mAutoUploadSetting = (boolean[]) ois.readObject();
                mParam.mEV = ois.readInt();

                // Flag array: 1 means true and any other value means false. Indexes 0 and 1 are
                // the camera and video TAE flags, and indexes 2 to 19 follow in the order below.
                temp = (int[]) ois.readObject();
                mParam.mTAE[MenuType.MENU_CAMERA.ordinal()] = temp[0] == 1;
                mParam.mTAE[MenuType.MENU_VIDEO.ordinal()] = temp[1] == 1;

                mParam.mThunderBurst = temp[2] == 1;
                mParam.mVideoStabilizerEnable = temp[3] == 1;
                mParam.mVideoOptimizationEnable = temp[4] == 1;
                mParam.mGPSEnable = temp[5] == 1;
                mParam.mSdCardEnabled = temp[6] == 1;
                mParam.mFaceDetection = temp[7] == 1;
                mParam.mFlippedOn = temp[8] == 1;
                mParam.mShuttterSoundOn = temp[9] == 1;
                mParam.mShutterAnimationOn = temp[10] == 1;
                mParam.mSmartBrightnessOn = temp[11] == 1;
                mParam.mBurstReviewOn = temp[12] == 1;
                mParam.mBeautyEnable = temp[13] == 1;
                mParam.mPartyMode = temp[14] == 1;
                mParam.mEISMode = temp[15] == 1;
                mParam.mXFlashFloatingShutterEnable = temp[16] == 1;
                mParam.mRotateImageOn = temp[17] == 1;
                mParam.mPromptZenCircleOn = temp[18] == 1;
                mParam.mTimeStampOn = temp[19] == 1;

                // Same optional tail as above: with 21 entries only mIsRated is set, with 22
                // entries mZenCircleToastDismiss is set as well, and mIsFirstLeave needs 23.
                try {
                    mParam.mIsRated = temp[20] == 1;
                    mParam.mZenCircleToastDismiss = temp[21] == 1;
                    mParam.mIsFirstLeave = temp[22] == 1;
                } catch (IndexOutOfBoundsException e2) {
                    // older files may not contain these entries
                }

                // An out-of-range ordinal throws here, and the whole conversion reports failure.
                mParam.mLastCaptureCameraMode = Mode.values()[ois.readInt()];
                mParam.mBurstBucketId = (String) ois.readObject();

                // The two dates are optional. Any failure reading them, such as reaching the end
                // of a shorter file, is ignored, and the conversion still succeeds with the date
                // fields unchanged.
                try {
                    mParam.mUpdateCheckDate = (Calendar) ois.readObject();
                    mParam.mCameraLaunchDate = (Calendar) ois.readObject();
                } catch (Exception e3) {
                    // do nothing
                }

                ois.close();

                timeUsage = System.currentTimeMillis() - timeUsage;
                Log.v("CameraApp", "param manager, " + String.format("convertPhaseOutVersion time usage=%s", String.valueOf(timeUsage)));
                success = true;
            } catch (Exception e) {
                // On failure the fields already read stay in mParam; restoreParams resets them
                // when it sees false.
                success = false;
                Log.e("CameraApp", "param manager, error loading param", e);
                if (ois == null) {
                    closeFileInput(fis);
                }
                if (ois != null) {
                    try {
                        ois.close();
                    } catch (Exception e1) {
                        Log.e("CameraApp", "param manager, fail to close the input stream", e1);
                    }
                }
            }
        }

        return success;
    }

    /**
     * Reads a pro file in the fixed layout paired with main files of 6.7 and earlier: two strings,
     * an int[] of three values, six ints that index paramKeys, and a two-flag int[]. A null
     * context or a missing file returns false without touching mProConfig. Any exception returns
     * false with the fields read so far already set; this includes a null mProConfig or an index
     * outside paramKeys.
     */
    private boolean loadProParamLegacy(Context context) {
        boolean success = false;

        if (context == null) {
            success = false;
        } else {
            File paramFile = context.getFileStreamPath(ProConfig.getParamFileName());
            if (paramFile == null || !paramFile.exists()) {
                success = false;
            } else {
                long timeUsage = System.currentTimeMillis();
                ObjectInputStream ois = null;
                FileInputStream fis = null;
                int[] temp = null;

                try {
                    fis = new FileInputStream(paramFile);
                    ois = new ObjectInputStream(fis);
                    mProConfig.pendingValue = (String) ois.readObject();
                    mProConfig.evCompensation = (String) ois.readObject();

                    temp = (int[]) ois.readObject();
                    // temp[0] must be a valid MeteringMode ordinal; no fallback is applied here,
                    // unlike the table-driven path.
                    mProConfig.meteringMode = MeteringMode.values()[temp[0]];
                    mProConfig.wdrLevel = temp[1];
                    mProConfig.burstCount = temp[2];

                    // Each int is an index into the inherited paramKeys list. get throws on an
                    // out-of-range index, which fails the whole load.
                    mProConfig.saturation = paramKeys.get(ois.readInt());
                    mProConfig.contrast = paramKeys.get(ois.readInt());
                    mProConfig.sharpness = paramKeys.get(ois.readInt());
                    mProConfig.denoise = paramKeys.get(ois.readInt());
                    mProConfig.detailEnhance = paramKeys.get(ois.readInt());
                    mProConfig.detailEnhance = paramKeys.get(ois.readInt());

                    temp = (int[]) ois.readObject();
                    mProConfig.shutterSound = temp[0] == 1;
                    mProConfig.touchAe = temp[1] == 1;

                    ois.close();

                    timeUsage = System.currentTimeMillis() - timeUsage;
                    Log.v("CameraApp", "param manager, " + String.format("loadProfessionalParam time usage=%s", String.valueOf(timeUsage)));
                    success = true;
                } catch (Exception e) {
                    success = false;
                    Log.e("CameraApp", "param manager, error loadProfessionalParam", e);
                    if (ois == null) {
                        closeFileInput(fis);
                    }
                    if (ois != null) {
                        try {
                            ois.close();
                        } catch (Exception e1) {
                            Log.e("CameraApp", "param manager, fail to close the input stream", e1);
                        }
                    }
                }
            }
        }

        return success;
    }

    /**
     * Reads the pro file in table-driven form. For each ProCamParamItemName in enum order whose
     * item is valid for the given version, it reads one value of the registered type and applies
     * it to mProConfig. Returns false for a null context, a missing file or any exception; values
     * applied before an exception remain.
     */
    private boolean loadProParam(Context context, float version) {
        boolean success = false;

        if (context == null) {
            success = false;
        } else {
            File paramFile = context.getFileStreamPath(ProConfig.getParamFileName());
            if (paramFile == null || !paramFile.exists()) {
                success = false;
            } else {
                long timeUsage = System.currentTimeMillis();
                ObjectInputStream ois = null;
                FileInputStream fis = null;

                try {
                    fis = new FileInputStream(paramFile);
                    ois = new ObjectInputStream(fis);
                    // Enum order, not the order of paramItems, fixes the sequence in the file.
                    // SHUTTER_SPEED is the only STRING entry in the table, so it is read as an
                    // object and every other pro entry is read with readInt.
                    for (ProCamParamItemName key : ProCamParamItemName.values()) {
                        ParamItem paramItem = findParamItem(key, version);
                        if (paramItem != null) {
                            CamParamStoreType type = paramItem.getStoreType();
                            switch (type) {
                                case STRING:
                                    this.applyStringParam(key, (String) ois.readObject());
                                    break;
                                // A FLOAT pro item would be read to keep the stream aligned, but
                                // applyFloatParam acts only on CamParamItemName values, so the
                                // value would be dropped.
                                case FLOAT:
                                    this.applyFloatParam(key, ((Float) ois.readFloat()).floatValue());
                                    break;
                                case INT:
                                    this.applyIntParam(key, ois.readInt());
                                    break;
                                default:
                                    break;
                            }
                        }
                    }

                    ois.close();

                    timeUsage = System.currentTimeMillis() - timeUsage;
                    Log.v("CameraApp", "param manager, " + String.format("loadProfessionalParam time usage=%s", String.valueOf(timeUsage)));
                    success = true;
                } catch (Exception e) {
                    success = false;
                    Log.e("CameraApp", "param manager, error loadProfessionalParam", e);
                    if (ois == null) {
                        closeFileInput(fis);
                    }
                    if (ois != null) {
                        try {
                            ois.close();
                        } catch (Exception e1) {
                            Log.e("CameraApp", "param manager, fail to close the input stream", e1);
                        }
                    }
                }
            }
        }

        return success;
    }

    /**
     * Table-driven reader for the main file at the given version, the mirror of writeParams. It
     * reads the BASIC range item by item, then the NUMERIC int[] block, then the BOOLEAN int[]
     * block. Passing an older version makes findParamItem skip entries that file does not contain.
     * Returns true only when every read completes; on failure, fields already applied remain and
     * the caller resets them.
     */
    private boolean loadParamFile(Context context, float version) {
        boolean success = false;

        if (context == null) {
            success = false;
        } else {
            File paramFile = context.getFileStreamPath(CameraParam.getParamFileName());
            if (paramFile == null || !paramFile.exists()) {
                success = false;
            } else {
                long timeUsage = System.currentTimeMillis();

                ObjectInputStream ois = null;
                FileInputStream fis = null;

                try {
                    fis = new FileInputStream(paramFile);
                    ois = new ObjectInputStream(fis);

                    // Enum ordinal order between BASIC_PARAM_START and BASIC_PARAM_END, both
                    // excluded, defines the stream order. This loop, writeParams and the migration
                    // back-fill all use these same bounds.
                    for (int i = CamParamItemName.BASIC_PARAM_START.ordinal() + 1; i < CamParamItemName.BASIC_PARAM_END.ordinal(); i++) {
                        CamParamItemName key = CamParamItemName.values()[i];
                        ParamItem paramItem = findParamItem(key, version);
                        if (paramItem != null) {
                            CamParamStoreType type = paramItem.getStoreType();
                            switch (type) {
                                case INT_ARRAY:
                                    this.applyIntArrayParam(key, (int[]) ois.readObject());
                                    break;
                                case INT_TWO_DIMENSION_ARRAY:
                                    this.applyInt2DParam(key, (int[][]) ois.readObject());
                                    break;
                                // A Size item whose key has no case here is still read and then
                                // discarded, which keeps the stream aligned.
                                case SIZE:
                                    Size size = (Size) ois.readObject();
                                    switch (key) {
                                        case VIDEO_EFFECT_SIZE:
                                            mParam.mVideoEffectSize = size;
                                            break;
                                        case VIDEO_LOW_LIGHT_SIZE:
                                            mParam.mVideoLowLightSize = size;
                                            break;
                                        case VIDEO_LANDSCAPE_SIZE:
                                            mParam.mVideoLandscapeSize = size;
                                            break;
                                        case TIME_SHIFT_SIZE:
                                            mParam.mTimeShiftSize = size;
                                            break;
                                        case X_FLASH_SUPPORTED_SIZE:
                                            mParam.mXFalshSupportedSize = size;
                                            break;
                                    }
                                    break;
                                // TURBO_SIZE and HI_LIGHT_SIZE both land in mTurboSize; when a
                                // file holds both, the array read later in enum order is the one
                                // kept.
                                case SIZE_ARRAY:
                                    Size[] sizeArray = (Size[]) ois.readObject();
                                    switch (key) {
                                        case TURBO_SIZE:
                                            mParam.mTurboSize = sizeArray;
                                            break;
                                        case HI_LIGHT_SIZE:
                                            mParam.mTurboSize = sizeArray;
                                            break;
                                        case LIVE_EFFECT_SIZE:
                                            mParam.mLiveEffectSize = sizeArray;
                                            break;
                                        case SUPER_RESOLUTION_SIZE:
                                            mParam.superResolutionSizes = sizeArray;
                                            break;
                                    }
                                    break;
                                case SIZE_TWO_DIMENSION_ARRAY:
                                    Size[][] sizeTwoDimensionArray = (Size[][]) ois.readObject();
                                    switch (key) {
                                        case CAM_SIZE:
                                            mParam.mCamSize = sizeTwoDimensionArray;
                                            break;
                                        case CAM_GIF_SIZE:
                                            mParam.mCamGifSize = sizeTwoDimensionArray;
                                            break;
                                        case VIDEO_SIZE:
                                            mParam.mVideoSize = sizeTwoDimensionArray;
                                            break;
                                    }
                                    break;
                                case STRING:
                                    this.applyStringParam(key, (String) ois.readObject());
                                    break;
                                // Dates are stored as serialized Calendar objects; a null in the
                                // file becomes a null field.
                                case CALENDAR:
                                    Calendar calendar = (Calendar) ois.readObject();
                                    switch (key) {
                                        case UPDATE_CHECK_DATE:
                                            mParam.mUpdateCheckDate = calendar;
                                            break;
                                        case CAMERA_LAUNCH_DATE:
                                            mParam.mCameraLaunchDate = calendar;
                                            break;
                                        default:
                                            break;
                                    }
                                    break;
                                // The cling-dismiss array goes through
                                // ParamHelper.convertBooleanArray together with its key; the other
                                // two arrays are stored exactly as read.
                                case BOOLEAN_ARRAY:
                                    boolean[] booleanArray = (boolean[]) ois.readObject();
                                    switch (key) {
                                        case CLING_DISMISS:
                                            mParam.mClingDismiss = ParamHelper.convertBooleanArray(key, booleanArray);
                                            break;
                                        case SMART_SCENE_HINT_SHOWN:
                                            mParam.mSmartSceneHintShown = booleanArray;
                                            break;
                                        case AUTO_UPLOADING_SETTING:
                                            mParam.mAutoUploadSetting = booleanArray;
                                            break;
                                    }
                                    break;
                                // Only PAD_MODE_LANDSCAPE is applied; any other BOOLEAN key would
                                // be read and dropped.
                                case BOOLEAN:
                                    boolean booleanParam = ois.readBoolean();
                                    switch (key) {
                                        case PAD_MODE_LANDSCAPE:
                                            mParam.mPadmodeLandscape = booleanParam;
                                            break;
                                    }
                                    break;
                                case INT:
                                    this.applyIntParam(key, ois.readInt());
                                    break;
                                case FLOAT:
                                    this.applyFloatParam(key, ((Float) ois.readFloat()).floatValue());
                                    break;
                                default:
                                    break;
                            }
                        }
                    }

                    // The NUMERIC block is matched to items by position. count advances only for
                    // INT items valid for this version, so the i-th such item receives
                    // intExtra[i].
                    int[] intExtra = (int[]) ois.readObject();
                    int intExtraSize = intExtra.length;
                    int count = 0;
                    for (int i = CamParamItemName.NUMERIC_PARAM_START.ordinal() + 1; i < CamParamItemName.NUMERIC_PARAM_END
                            .ordinal(); i++) {
                        CamParamItemName key = CamParamItemName.values()[i];
                        ParamItem paramItem = findParamItem(key, version);
                        if (paramItem != null) {
                            CamParamStoreType type = paramItem.getStoreType();
                            if (CamParamStoreType.INT == type) {
                                // A block shorter than the item list gives -1 to the remaining
                                // items, and applyIntParam maps -1 to each item's fallback.
                                // Example: 3 stored values and 5 items give values 0 to 2 to the
                                // first three items and -1 to the last two; surplus stored values
                                // are ignored.
                                if (count >= 0 && count < intExtraSize) {
                                    this.applyIntParam(key, intExtra[count]);
                                    count++;
                                } else {
                                    this.applyIntParam(key, -1);
                                }
                            }
                        }
                    }

                    // The BOOLEAN block is decoded the same way. Trailing flags the file lacks
                    // likewise receive -1, which goes through paramHelper.intToBoolean.
                    int[] booleanExtra = (int[]) ois.readObject();
                    int booleanExtraSize = booleanExtra.length;
                    count = 0;
                    for (int i = CamParamItemName.BOOLEAN_PARAM_START.ordinal() + 1; i < CamParamItemName.BOOLEAN_PARAM_END
                            .ordinal(); i++) {
                        CamParamItemName key = CamParamItemName.values()[i];
                        ParamItem paramItem = findParamItem(key, version);
                        if (paramItem != null) {
                            CamParamStoreType type = paramItem.getStoreType();
                            if (CamParamStoreType.INT == type) {
                                if (count >= 0 && count < booleanExtraSize) {
                                    this.applyIntParam(key, booleanExtra[count]);
                                    count++;
                                } else {
                                    this.applyIntParam(key, -1);
                                }
                            }
                        }
                    }

                    ois.close();

                    timeUsage = System.currentTimeMillis() - timeUsage;
                    Log.v("CameraApp", "param manager, " + String.format("loadParam time usage=%s", String.valueOf(timeUsage)));
                    success = true;
                } catch (Exception e) {
                    success = false;
                    Log.e("CameraApp", "param manager, error loading param", e);
                    if (ois == null) {
                        closeFileInput(fis);
                    }
                    if (ois != null) {
                        try {
                            ois.close();
                        } catch (Exception e1) {
                            Log.e("CameraApp", "param manager, fail to close the input stream", e1);
                        }
                    }
                }
            }
        }

        return success;
    }

    /**
     * Turns a stored ordinal table back into mParam fields. MODE is decoded here without a range
     * check, so an unknown ordinal, or a row shorter than sCameraMINNum, throws and fails the
     * surrounding load. The three per-mode tables are handed to paramHelper, which must still be
     * set.
     */
    private void applyInt2DParam(CamParamItemName paramItemName, int[][] intArrayTwoDimension) {
        switch (paramItemName) {
            case MODE:
                mParam.mMode = new Mode[intArrayTwoDimension.length][CameraParam.sCameraMINNum];
                for (int i = 0, len1 = intArrayTwoDimension.length; i < len1; i++) {
                    if (intArrayTwoDimension[i] == null)
                        continue;
                    for (int j = 0; j < CameraParam.sCameraMINNum; j++) {
                        mParam.mMode[i][j] = Mode.values()[intArrayTwoDimension[i][j]];
                    }
                }
                break;
            case MODE_ISO:
                mParam.modeIso = paramHelper.convertModeIso(intArrayTwoDimension);
                break;
            case MODE_EV:
                mParam.modeEv = paramHelper.convertModeEv(intArrayTwoDimension);
                break;
            case MODE_VIDEO_EV:
                mParam.modeVideoEv = paramHelper.convertModeVideoEv(intArrayTwoDimension);
                break;
            default:
                break;
        }
    }

    /**
     * Only VERSION is stored, into mParam.mVersion, so after loadParamFile that field holds the
     * version read from the file, for example 7.2 while an old file is migrated. Pro names and
     * other keys are ignored.
     */
    private void applyFloatParam(ParamItemName paramItemName, float floatParam) {
        if (paramItemName instanceof CamParamItemName) {
            switch ((CamParamItemName) paramItemName) {
                case VERSION:
                    mParam.mVersion = floatParam;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Decodes int[] items. TAE reads the slots at the camera and video MenuType ordinals, mapping
     * 1 to true and anything else to false. FLASH rebuilds the array from ordinals without a range
     * check. BEAUTY_PROPERTY keeps the array object as read.
     */
    private void applyIntArrayParam(CamParamItemName paramItemName, int[] intArray) {
        switch (paramItemName) {
            case TAE:
                mParam.mTAE[MenuType.MENU_CAMERA.ordinal()] = intArray[MenuType.MENU_CAMERA.ordinal()] == 1;
                mParam.mTAE[MenuType.MENU_VIDEO.ordinal()] = intArray[MenuType.MENU_VIDEO.ordinal()] == 1;
                break;
            case FLASH:
                mParam.mFlash = new Flash[intArray.length];
                for (int i = 0, len1 = intArray.length; i < len1; i++)
                    mParam.mFlash[i] = Flash.values()[intArray[i]];
                break;
            case BEAUTY_PROPERTY:
                mParam.mBeautyProp = intArray;
                break;
            // Needs at least two entries. The values are copied into the existing array, so any
            // code holding a reference to mXFlashFloatingShutterPosition sees the loaded position.
            case X_FLASH_FLOATING_SHUTTER_POSITION:
                mParam.mXFlashFloatingShutterPosition[0] = intArray[0];
                mParam.mXFlashFloatingShutterPosition[1] = intArray[1];
                break;
            default:
                break;
        }
    }

    /**
     * Maps one stored int to one mParam field. Enum items are range-checked: negatives and indexes
     * past the enum fall back to a fixed default, which the -1 filler from loadParamFile relies
     * on. Example: WB = -1 gives WHITEBALANCE_AUTO, and DELAY_TIME = 2 gives DelayTime.values()[2]
     * when the enum has at least three values. Flag items go through paramHelper.intToBoolean.
     * Unlisted keys are ignored.
     */
    private void applyIntParam(CamParamItemName paramItemName, int intParam) {
        switch (paramItemName) {
            case DELAY_TIME:
                mParam.mDelayTime = intParam >= 0 && intParam < DelayTime.values().length ? DelayTime.values()[intParam]
                        : DelayTime.SELFTIMER_OFF;
                break;
            // The check treats the third column of sEVList's last row as the lower bound and of
            // its first row as the upper bound. Any value outside that range becomes 0.
            case EV:
                mParam.mEV = intParam < CameraParam.sEVList[CameraParam.sEVList.length - 1][2]
                        || intParam > CameraParam.sEVList[0][2] ? 0 : intParam;
                break;
            case WB:
                mParam.mWB = intParam >= 0 && intParam < WhiteBalance.values().length ? WhiteBalance.values()[intParam]
                        : WhiteBalance.WHITEBALANCE_AUTO;
                break;
            case ISO:
                mParam.mISO = intParam >= 0 && intParam < ISO.values().length ? ISO.values()[intParam]
                        : ISO.ISO_AUTO;
                break;
            case EFFECT:
                mParam.mEffect = intParam >= 0 && intParam < Effect.values().length ? Effect.values()[intParam]
                        : Effect.EFFECT_LIVE_LOMO;
                break;
            case BEAUTY_SETTING_STYLE:
                mParam.mBeautySettingStyle = intParam >= 0 && intParam < BeautySettingStyle.values().length ? BeautySettingStyle.values()[intParam]
                        : BeautySettingStyle.PROFESSIONAL;
                break;
            case BURST:
                mParam.mBurst = intParam >= 0 && intParam < Burst.values().length ? Burst.values()[intParam]
                        : Burst.BURST_FAST;
                break;
            case SHUTTER_MODE:
                mParam.mShutterMode = intParam >= 0 && intParam < ShutterMode.values().length ? ShutterMode.values()[intParam]
                        : ShutterMode.SHUTTER_NORMAL;
                break;
            case SAVE_TO:
                mParam.mSaveTo = intParam >= 0 && intParam < SaveTo.values().length ? SaveTo.values()[intParam]
                        : SaveTo.SAVETO_DEVICE_SDCARD;
                break;
            case POWER_SAVING:
                mParam.mPowerSaving = intParam >= 0 && intParam < PowerSaving.values().length ? PowerSaving.values()[intParam]
                        : PowerSaving.POWERSAVING_3MIN;
                break;
            case PREVIEW_TIME:
                mParam.mPreviewTime = intParam >= 0 && intParam < PreviewTime.values().length ? PreviewTime.values()[intParam]
                        : PreviewTime.PREVIEW_OFF;
                break;
            case ANTIBANDING:
                mParam.mAntiBanding = intParam >= 0 && intParam < AntiBanding.values().length ? AntiBanding.values()[intParam]
                        : AntiBanding.ANTI_50;
                break;
            case VOLUME_KEY:
                mParam.mVolumeKey = intParam >= 0 && intParam < VolumeKey.values().length ? VolumeKey.values()[intParam]
                        : VolumeKey.VOLUMEKEY_SHUTTER;
                break;
            case TIME_LAPSE_INTERVAL:
                mParam.mTimeLapseInterval = intParam >= 0 && intParam < TimeLapseInterval.values().length ? TimeLapseInterval.values()[intParam]
                        : TimeLapseInterval.LAPSE_1s;
                break;
            case SLOW_MOTION_480P:
                mParam.mSlowMotion480P = intParam >= 0 && intParam < SlowMotion480P.values().length ? SlowMotion480P.values()[intParam]
                        : SlowMotion480P.SM_1_6X;
                break;
            case SLOW_MOTION_720P:
                mParam.mSlowMotion720P = intParam >= 0 && intParam < SlowMotion720P.values().length ? SlowMotion720P.values()[intParam]
                        : SlowMotion720P.SM_1_4X;
                break;
            case MENU_TYPE:
                mParam.mMenuType = intParam >= 0 && intParam < MenuType.values().length ? MenuType.values()[intParam]
                        : MenuType.MENU_CAMERA;
                break;
            case DISPLAY_TYPE:
                mParam.mDisplayType = intParam >= 0 && intParam < DisplayType.values().length ? DisplayType.values()[intParam]
                        : DisplayType.DISPLAY_INFO;
                break;
            case FOCUS_MODE:
                mParam.mFocusMode = intParam >= 0 && intParam < FocusMode.values().length ? FocusMode.values()[intParam]
                        : FocusMode.FOCUS_SMART_AF;
                break;
            case IMAGE_OPTIMIZER:
                mParam.mImageOptimizer = intParam >= 0 && intParam < ImageOptimizer.values().length ? ImageOptimizer.values()[intParam]
                        : ImageOptimizer.Optimizer_AUTO;
                break;
            case JPEG_QUALITY:
                mParam.mJpegQuality = intParam >= 0 && intParam < JpegQuality.values().length ? JpegQuality.values()[intParam]
                        : JpegQuality.QUALITY_STANDARD;
                break;
            case BEAUTY_YELLOW:
                mParam.mBeautyYellow = intParam >= 0 && intParam < BeautyYellow.values().length ? BeautyYellow.values()[intParam]
                        : BeautyYellow.BEAUTY_YELLOW_AUTO;
                break;
            case SELF_SHOTS_FACE:
                mParam.mSelfShotsFace = intParam >= 0 && intParam < SelfShotsFace.values().length ? SelfShotsFace.values()[intParam]
                        : SelfShotsFace.SS_1_Faces;
                break;
            case PHYSICAL_BUTTONS:
                mParam.mPhysicalButtons = intParam >= 0 && intParam < PhysicalButtons.values().length ? PhysicalButtons.values()[intParam]
                        : PhysicalButtons.LAUNCH_ONLY;
                break;
            // Negative counts, including the -1 filler, become 0.
            case RATED_COUNT:
                mParam.mRatedCount = intParam < 0 || intParam > Integer.MAX_VALUE ? 0 : intParam;
                break;
            // -1 is kept as a stored value here; anything below -1 is replaced by -1.
            case UPDATE_NOTIFICATION_RANDOM:
                mParam.mUpdateNotiRandom = intParam < -1 || intParam > Integer.MAX_VALUE ? -1 : intParam;
                break;
            case LAST_CAPTURE_CAMERA_MODE:
                mParam.mLastCaptureCameraMode = intParam >= 0 && intParam < Mode.values().length ? Mode.values()[intParam] : Mode.NORMAL;
                break;
            // Flags are stored as ints and converted by paramHelper, which receives the item name
            // along with the value.
            case THUNDER_BURST:
                mParam.mThunderBurst = paramHelper.intToBoolean(paramItemName, intParam);
                break;
            case VIDEO_STABILIZER_ENABLE:
                mParam.mVideoStabilizerEnable = paramHelper.intToBoolean(paramItemName, intParam);
                break;
            case VIDEO_OPTIMIZATION_ENABLE:
                mParam.mVideoOptimizationEnable = paramHelper.intToBoolean(paramItemName, intParam);
                break;
            case GPS_ENABLE:
                mParam.mGPSEnable = paramHelper.intToBoolean(paramItemName, intParam);
                break;
            case DIGITAL_ZOOM_ENABLE:
                mParam.mDigitalZoomEnabled = paramHelper.intToBoolean(paramItemName, intParam);
                break;
            case SD_CARD_ENABLE:
                mParam.mSdCardEnabled = paramHelper.intToBoolean(paramItemName, intParam);
                break;
            case FACE_DETECTION:
                mParam.mFaceDetection = paramHelper.intToBoolean(paramItemName, intParam);
                break;
            case FLIPPED_ON:
                mParam.mFlippedOn = paramHelper.intToBoolean(paramItemName, intParam);
                break;
            case SHUTTER_SOUND_ON:
                mParam.mShuttterSoundOn = paramHelper.intToBoolean(paramItemName, intParam);
                break;
            case VIDEO_RECORD_SOUND_ON:
                mParam.mVideoRecordSoundOn = paramHelper.intToBoolean(paramItemName, intParam);
                break;
            case SHUTTER_ANIMATION_ON:
                mParam.mShutterAnimationOn = paramHelper.intToBoolean(paramItemName, intParam);
                break;
            case SMART_BRIGHTNESS_ON:
                mParam.mSmartBrightnessOn = paramHelper.intToBoolean(paramItemName, intParam);
                break;
            case BURST_REVIEW_ON:
                mParam.mBurstReviewOn = paramHelper.intToBoolean(paramItemName, intParam);
                break;
            case BEAUTY_ENABLE:
                mParam.mBeautyEnable = paramHelper.intToBoolean(paramItemName, intParam);
                break;
            case PARTY_MODE:
                mParam.mPartyMode = paramHelper.intToBoolean(paramItemName, intParam);
                break;
            case EIS_MODE:
                mParam.mEISMode = paramHelper.intToBoolean(paramItemName, intParam);
                break;
            case X_FLASH_FLOATING_SHUTTER_ENABLE:
                mParam.mXFlashFloatingShutterEnable = paramHelper.intToBoolean(paramItemName, intParam);
                break;
            case ROTATE_IMAGE_ON:
                mParam.mRotateImageOn = paramHelper.intToBoolean(paramItemName, intParam);
                break;
            case PROMPT_ZEN_CIRCLE_ON:
                mParam.mPromptZenCircleOn = paramHelper.intToBoolean(paramItemName, intParam);
                break;
            case TIME_STAMP_ON:
                mParam.mTimeStampOn = paramHelper.intToBoolean(paramItemName, intParam);
                break;
            case IS_RATED:
                mParam.mIsRated = paramHelper.intToBoolean(paramItemName, intParam);
                break;
            case ZEN_CIRCLE_TOAST_DISMISS:
                mParam.mZenCircleToastDismiss = paramHelper.intToBoolean(paramItemName, intParam);
                break;
            case IS_FIRST_LEAVE:
                mParam.mIsFirstLeave = paramHelper.intToBoolean(paramItemName, intParam);
                break;
            // The camera id goes through CameraParam.checkValidCameraId instead of a local range
            // check.
            case CAMERA_ID:
                mParam.mCameraId = CameraParam.checkValidCameraId(intParam);
                break;
            default:
                break;
        }
    }

    /**
     * Maps one stored int to a field of mProConfig: FOCUS_LENGTH fills burstCount, TEMPERATURE
     * fills wdrLevel, and HISTOGRAM_ENABLE and GRADIENTER_ENABLE fill shutterSound and touchAe.
     * getIntParam reads these same fields for the same names, so each value round-trips through
     * the file.
     */
    private void applyIntParam(ProCamParamItemName paramItemName, int intParam) {
        switch (paramItemName) {
            // Values outside 5 to 100 become 0; for example 4 gives 0 and 30 stays 30.
            case FOCUS_LENGTH:
                mProConfig.burstCount = intParam < 5 || intParam > 100 ? 0 : intParam;
                break;
            // String-valued levels are stored as indexes into paramKeys and turned back into
            // strings by indexToStringValue.
            case CONTRAST:
                mProConfig.contrast = indexToStringValue(paramItemName, intParam);
                break;
            // Accepted range is 2500 to 6500: 2000 or 7000 gives
            // ParamHelper.getDefaultTemperature(), while 5000 is kept.
            case TEMPERATURE:
                mProConfig.wdrLevel = intParam < 2500
                || intParam > 6500 ? ParamHelper.getDefaultTemperature() : intParam;
                break;
            case SHARPNESS:
                mProConfig.sharpness = indexToStringValue(paramItemName, intParam);
                break;
            case SATURATION:
                mProConfig.saturation = indexToStringValue(paramItemName, intParam);
                break;
            case DETAIL_ENHANCE_LEVEL:
                mProConfig.detailEnhance = indexToStringValue(paramItemName, intParam);
                break;
            case WDR_LEVEL:
                mProConfig.detailEnhance = indexToStringValue(paramItemName, intParam);
                break;
            case HISTOGRAM_ENABLE:
                mProConfig.shutterSound = paramHelper.intToBoolean(paramItemName, intParam);
                break;
            case GRADIENTER_ENABLE:
                mProConfig.touchAe = paramHelper.intToBoolean(paramItemName, intParam);
                break;
            case DENOISE_LEVEL:
                mProConfig.denoise = indexToStringValue(paramItemName, intParam);
                break;
            // An out-of-range ordinal, including the -1 filler, falls back to CENTER.
            case METERING_MODE:
                mProConfig.meteringMode = intParam >= 0 && intParam < MeteringMode.values().length ? MeteringMode.values()[intParam] : MeteringMode.CENTER;
                break;
            default:
                break;
        }
    }

    /**
     * Only BURST_BUCKET_ID is handled; its value, null included, is stored exactly as read.
     */
    private void applyStringParam(CamParamItemName paramItemName, String parseString) {
        switch (paramItemName) {
            case BURST_BUCKET_ID:
                mParam.mBurstBucketId = parseString;
                break;
            default:
                break;
        }
    }

    /**
     * SHUTTER_SPEED is stored in mProConfig.evCompensation, and getParamValue reads the same field
     * back when saving.
     */
    private void applyStringParam(ProCamParamItemName paramItemName, String parseString) {
        switch (paramItemName) {
            case SHUTTER_SPEED:
                mProConfig.evCompensation = parseString;
                break;
            default:
                break;
        }
    }

    /**
     * Turns an index back into a string through the inherited paramKeys list. An index outside 0
     * to size-1 maps to the entry found by zeroStringIndex: -1 gives "0" when the list contains
     * "0", and the first entry otherwise.
     */
    private String indexToStringValue(ParamItemName paramItemName, int value) {
        String strValue = null;
        if (value < 0 || value >= paramKeys.size()) {
            strValue = paramKeys.get(zeroStringIndex(paramItemName));
        } else {
            strValue = paramKeys.get(value);
        }
        return strValue;
    }

    /**
     * Inverse of indexToStringValue. A value found in paramKeys yields its first index; a null or
     * unknown string yields zeroStringIndex. Example: with paramKeys {"-2","-1","0","1","2"}, "1"
     * gives 3 and "x" gives 2.
     */
    private int stringValueToIndex(ParamItemName paramItemName, String value) {
        int index = -1;
        boolean isStringValue = false;
        for (String key : paramKeys) {
            if (key.equals(value)) {
                isStringValue = true;
                break;
            }
        }

        if (isStringValue) {
            index = paramKeys.indexOf(value);
        } else { // not a value
            index = zeroStringIndex(paramItemName);
        }
        return index;
    }

    /**
     * Returns the index of the "0" entry in paramKeys, or 0 when there is none; indexOf returns
     * the first occurrence. The cast requires a ProCamParamItemName, and both callers pass only
     * pro names.
     */
    private int zeroStringIndex(ParamItemName paramItemName) {
        int zeroIndex = 0;
        switch ((ProCamParamItemName) paramItemName) {
            default:
                for (String key : paramKeys) {
                    if (key.equals("0"))
                        zeroIndex = paramKeys.indexOf(key);
                }
                break;
        }
        return zeroIndex;
    }

    /**
     * Encodes one setting as an int for saving: enums as ordinals, flags as 1 or 0, counters as
     * they are. Unlisted names give 0. The argument must be a CamParamItemName or a
     * ProCamParamItemName, since any other ParamItemName fails the cast in the else branch. Apart
     * from mISO, the enum fields are dereferenced without a null check.
     */
    final int getIntParam(ParamItemName paramItemName) {
        int intParam = 0;
        if (paramItemName instanceof CamParamItemName) {
            switch ((CamParamItemName) paramItemName) {
                case CAMERA_ID:
                    intParam = mParam.mCameraId;
                    break;
                case EV:
                    intParam = mParam.mEV;
                    break;
                case WB:
                    intParam = mParam.mWB.ordinal();
                    break;
                case DELAY_TIME:
                    intParam = mParam.mDelayTime.ordinal();
                    break;
                // A missing ISO is saved as ISO_AUTO's ordinal instead of throwing.
                case ISO:
                    if (mParam.mISO == null) {
                        intParam = ISO.ISO_AUTO.ordinal();
                    } else {
                        intParam = mParam.mISO.ordinal();
                    }
                    break;
                case EFFECT:
                    intParam = mParam.mEffect.ordinal();
                    break;
                case BEAUTY_SETTING_STYLE:
                    intParam = mParam.mBeautySettingStyle.ordinal();
                    break;
                case BURST:
                    intParam = mParam.mBurst.ordinal();
                    break;
                case SHUTTER_MODE:
                    intParam = mParam.mShutterMode.ordinal();
                    break;
                case SAVE_TO:
                    intParam = mParam.mSaveTo.ordinal();
                    break;
                case POWER_SAVING:
                    intParam = mParam.mPowerSaving.ordinal();
                    break;
                case PREVIEW_TIME:
                    intParam = mParam.mPreviewTime.ordinal();
                    break;
                case ANTIBANDING:
                    intParam = mParam.mAntiBanding.ordinal();
                    break;
                case VOLUME_KEY:
                    intParam = mParam.mVolumeKey.ordinal();
                    break;
                case TIME_LAPSE_INTERVAL:
                    intParam = mParam.mTimeLapseInterval.ordinal();
                    break;
                case SLOW_MOTION_480P:
                    intParam = mParam.mSlowMotion480P.ordinal();
                    break;
                case SLOW_MOTION_720P:
                    intParam = mParam.mSlowMotion720P.ordinal();
                    break;
                case MENU_TYPE:
                    intParam = mParam.mMenuType.ordinal();
                    break;
                case DISPLAY_TYPE:
                    intParam = mParam.mDisplayType.ordinal();
                    break;
                case FOCUS_MODE:
                    intParam = mParam.mFocusMode.ordinal();
                    break;
                case IMAGE_OPTIMIZER:
                    intParam = mParam.mImageOptimizer.ordinal();
                    break;
                case JPEG_QUALITY:
                    intParam = mParam.mJpegQuality.ordinal();
                    break;
                case BEAUTY_YELLOW:
                    intParam = mParam.mBeautyYellow.ordinal();
                    break;
                case SELF_SHOTS_FACE:
                    intParam = mParam.mSelfShotsFace.ordinal();
                    break;
                case PHYSICAL_BUTTONS:
                    intParam = mParam.mPhysicalButtons.ordinal();
                    break;
                case RATED_COUNT:
                    intParam = mParam.mRatedCount;
                    break;
                case UPDATE_NOTIFICATION_RANDOM:
                    intParam = mParam.mUpdateNotiRandom;
                    break;
                case LAST_CAPTURE_CAMERA_MODE:
                    intParam = mParam.mLastCaptureCameraMode.ordinal();
                    break;
                // Flags are written as 1 or 0, the same values the legacy reader compares against
                // with == 1.
                case THUNDER_BURST:
                    intParam = mParam.mThunderBurst ? 1 : 0;
                    break;
                case VIDEO_STABILIZER_ENABLE:
                    intParam = mParam.mVideoStabilizerEnable ? 1 : 0;
                    break;
                case VIDEO_OPTIMIZATION_ENABLE:
                    intParam = mParam.mVideoOptimizationEnable ? 1 : 0;
                    break;
                case GPS_ENABLE:
                    intParam = mParam.mGPSEnable ? 1 : 0;
                    break;
                case DIGITAL_ZOOM_ENABLE:
                    intParam = mParam.mDigitalZoomEnabled ? 1 : 0;
                    break;
                case SD_CARD_ENABLE:
                    intParam = mParam.mSdCardEnabled ? 1 : 0;
                    break;
                case FACE_DETECTION:
                    intParam = mParam.mFaceDetection ? 1 : 0;
                    break;
                case FLIPPED_ON:
                    intParam = mParam.mFlippedOn ? 1 : 0;
                    break;
                case SHUTTER_SOUND_ON:
                    intParam = mParam.mShuttterSoundOn ? 1 : 0;
                    break;
                case VIDEO_RECORD_SOUND_ON:
                    intParam = mParam.mVideoRecordSoundOn ? 1 : 0;
                    break;
                case SHUTTER_ANIMATION_ON:
                    intParam = mParam.mShutterAnimationOn ? 1 : 0;
                    break;
                case SMART_BRIGHTNESS_ON:
                    intParam = mParam.mSmartBrightnessOn ? 1 : 0;
                    break;
                case BURST_REVIEW_ON:
                    intParam = mParam.mBurstReviewOn ? 1 : 0;
                    break;
                case BEAUTY_ENABLE:
                    intParam = mParam.mBeautyEnable ? 1 : 0;
                    break;
                case PARTY_MODE:
                    intParam = mParam.mPartyMode ? 1 : 0;
                    break;
                case EIS_MODE:
                    intParam = mParam.mEISMode ? 1 : 0;
                    break;
                case X_FLASH_FLOATING_SHUTTER_ENABLE:
                    intParam = mParam.mXFlashFloatingShutterEnable ? 1 : 0;
                    break;
                case ROTATE_IMAGE_ON:
                    intParam = mParam.mRotateImageOn ? 1 : 0;
                    break;
                case PROMPT_ZEN_CIRCLE_ON:
                    intParam = mParam.mPromptZenCircleOn ? 1 : 0;
                    break;
                case TIME_STAMP_ON:
                    intParam = mParam.mTimeStampOn ? 1 : 0;
                    break;
                case IS_RATED:
                    intParam = mParam.mIsRated ? 1 : 0;
                    break;
                case ZEN_CIRCLE_TOAST_DISMISS:
                    intParam = mParam.mZenCircleToastDismiss ? 1 : 0;
                    break;
                case IS_FIRST_LEAVE:
                    intParam = mParam.mIsFirstLeave ? 1 : 0;
                    break;
                default:
                    break;
            }
        } else {
            // Mirrors the field pairing of the pro applyIntParam, so each value returns to the
            // field it came from; string levels are converted back to paramKeys indexes.
            switch ((ProCamParamItemName) paramItemName) {
                case FOCUS_LENGTH:
                    intParam = mProConfig.burstCount;
                    break;
                case TEMPERATURE:
                    intParam = mProConfig.wdrLevel;
                    break;
                case METERING_MODE:
                    intParam = mProConfig.meteringMode.ordinal();
                    break;
                case SATURATION:
                    intParam = stringValueToIndex(paramItemName, mProConfig.saturation);
                    break;
                case CONTRAST:
                    intParam = stringValueToIndex(paramItemName, mProConfig.contrast);
                    break;
                case SHARPNESS:
                    intParam = stringValueToIndex(paramItemName, mProConfig.sharpness);
                    break;
                case DENOISE_LEVEL:
                    intParam = stringValueToIndex(paramItemName, mProConfig.denoise);
                    break;
                case WDR_LEVEL:
                    intParam = stringValueToIndex(paramItemName, mProConfig.detailEnhance);
                    break;
                case DETAIL_ENHANCE_LEVEL:
                    intParam = stringValueToIndex(paramItemName, mProConfig.detailEnhance);
                    break;
                case HISTOGRAM_ENABLE:
                    intParam = mProConfig.shutterSound ? 1 : 0;
                    break;
                case GRADIENTER_ENABLE:
                    intParam = mProConfig.touchAe ? 1 : 0;
                    break;
                default:
                    break;
            }
        }
        return intParam;
    }

    /**
     * Supplies object-typed values for writeParams. Most cases return the mParam field itself, so
     * the live array is what gets serialized. MODE, FLASH and TAE build new int arrays of ordinals
     * or 1/0 values. Names stored as INT or BOOLEAN fall through to null, and writeParams does not
     * request those names.
     */
    final Object getParamValue(ParamItemName paramItemName) {
        if (paramItemName instanceof CamParamItemName) {
            switch ((CamParamItemName) paramItemName) {
                case CAMERA_ID:
                    break;
                case PAD_MODE_LANDSCAPE:
                    break;
                case VERSION:
                    return mParam.mVersion;
                case CAM_SIZE:
                    return mParam.mCamSize;
                case CAM_GIF_SIZE:
                    return mParam.mCamGifSize;
                case VIDEO_SIZE:
                    return mParam.mVideoSize;
                case VIDEO_EFFECT_SIZE:
                    return mParam.mVideoEffectSize;
                case VIDEO_LOW_LIGHT_SIZE:
                    return mParam.mVideoLowLightSize;
                case VIDEO_LANDSCAPE_SIZE:
                    return mParam.mVideoLandscapeSize;
                case TIME_SHIFT_SIZE:
                    return mParam.mTimeShiftSize;
                case X_FLASH_SUPPORTED_SIZE:
                    return mParam.mXFalshSupportedSize;
                case TURBO_SIZE:
                    return mParam.mTurboSize;
                // Shares mTurboSize with TURBO_SIZE, matching the load side.
                case HI_LIGHT_SIZE:
                    return mParam.mTurboSize;
                case LIVE_EFFECT_SIZE:
                    return mParam.mLiveEffectSize;
                case SUPER_RESOLUTION_SIZE:
                    return mParam.superResolutionSizes;
                case CLING_DISMISS:
                    return mParam.mClingDismiss;
                // Rows that are null, or whose first Mode is null, are left as zeros. Once a row's
                // first entry is set, each of its first sCameraMINNum entries must be non-null.
                case MODE:
                    int intArrayTwoDimension[][] = new int[mParam.mMode.length][CameraParam.sCameraMINNum];
                    for (int i = 0, len = mParam.mMode.length; i < len; i++) {
                        if (mParam.mMode[i] == null || mParam.mMode[i][0] == null)
                            continue;
                        for (int j = 0; j < CameraParam.sCameraMINNum; j++) {
                            intArrayTwoDimension[i][j] = mParam.mMode[i][j].ordinal();
                        }
                    }
                    return intArrayTwoDimension;
                case MODE_ISO:
                    return mParam.modeIso;
                case MODE_EV:
                    return mParam.modeEv;
                case MODE_VIDEO_EV:
                    return mParam.modeVideoEv;
                // A null Flash slot is saved as FLASH_OFF's ordinal; for example, a three-slot
                // array with slot 1 null saves slot 1 as FLASH_OFF.ordinal().
                case FLASH:
                    int intArray[] = new int[mParam.mFlash.length];
                    int count = 0;
                    for (Flash p : mParam.mFlash) {
                        intArray[count++] = p == null ? Flash.FLASH_OFF.ordinal() : p.ordinal();
                    }
                    return intArray;
                case EV:
                    break;
                case EFFECT:
                    break;
                case WB:
                    break;
                case ISO:
                    break;
                case AUTO_UPLOADING_SETTING:
                    return mParam.mAutoUploadSetting;
                case BURST_BUCKET_ID:
                    return mParam.mBurstBucketId;
                case BEAUTY_PROPERTY:

                    return mParam.mBeautyProp;
                case BEAUTY_SETTING_STYLE:
                    break;
                case SMART_SCENE_HINT_SHOWN:
                    return mParam.mSmartSceneHintShown;
                case X_FLASH_FLOATING_SHUTTER_POSITION:
                    return mParam.mXFlashFloatingShutterPosition;

                case UPDATE_CHECK_DATE:
                    return mParam.mUpdateCheckDate;
                case CAMERA_LAUNCH_DATE:
                    return mParam.mCameraLaunchDate;
                // The array is sized to mTAE, but only the camera and video slots are filled; any
                // other slot stays 0.
                case TAE:
                    int camVideo[] = new int[mParam.mTAE.length];
                    camVideo[MenuType.MENU_CAMERA.ordinal()] = mParam.mTAE[MenuType.MENU_CAMERA.ordinal()] ? 1 : 0;
                    camVideo[MenuType.MENU_VIDEO.ordinal()] = mParam.mTAE[MenuType.MENU_VIDEO.ordinal()] ? 1 : 0;

                    return camVideo;
                default:
                    break;
            }
        } else if (paramItemName instanceof ProCamParamItemName) {
            switch ((ProCamParamItemName) paramItemName) {
                case SHUTTER_SPEED:
                    return mProConfig.evCompensation;
                default:
                    break;
            }
        }

        return null;
    }


    /**
     * Tear-down: runs the superclass step, lets each ParamItem release itself, then drops
     * paramHelper. After this, load paths that decode mode tables or flags would hit a null
     * paramHelper.
     */
    @Override
    public final void onDispatch() {
        super.onDispatch();

        for (ParamItem paramItem : paramItems) {
            if (paramItem != null) {
                paramItem.onDispatch();
            }
        }

        if (paramHelper != null) {
            paramHelper = null;
        }
    }

    /**
     * Closes a raw input stream and logs instead of throwing; it is used when no ObjectInputStream
     * was created around the stream.
     */
    private void closeFileInput(FileInputStream fis) {
        if (fis != null) {
            try {
                fis.close();
            } catch (Exception e) {
                Log.e("CameraApp", "param manager, fail to close the input stream", e);
            }
        }
    }

    /**
     * Linear search of paramItems for the first entry whose name is the same enum constant and for
     * which isValidForVersion(fromVersion) holds; returns null when none matches. A null from a
     * version-specific lookup marks an item as absent from files of that version, both when
     * reading and when back-filling.
     */
    private ParamItem findParamItem(ParamItemName paramItemName, float fromVersion) {
        ParamItem paramItemFound = null;

        for (ParamItem paramItem : paramItems) {
            // Enum constants are singletons, so == is an identity check, and a CamParamItemName
            // never matches a ProCamParamItemName.
            if (paramItemName == paramItem.getName() && paramItem.isValidForVersion(fromVersion)) {
                paramItemFound = paramItem;
                break;
            }
        }
        return paramItemFound;
    }


}
