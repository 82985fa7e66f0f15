/*
 * Holds no state: each enum check passes that enum's values() and its own fallback to toEnum,
 * which bounds-checks the ordinal. The numeric checks bound the number instead. Negative focus
 * length, temperature and rated count become 0. A negative notice day becomes -1. EV must lie
 * between the two ends of CamParam.sEVRange, or it becomes 0. A setting added to the file needs
 * its own check here, with the same fallback that the reset assigns.
 */
package com.teltario.camera;

import com.teltario.camera.config.AntiBanding;
import com.teltario.camera.config.Burst;
import com.teltario.camera.config.DelayTime;
import com.teltario.camera.config.DisplayType;
import com.teltario.camera.config.Effect;
import com.teltario.camera.config.FocusMode;
import com.teltario.camera.config.ISO;
import com.teltario.camera.config.ImageOptimizer;
import com.teltario.camera.config.JpegQuality;
import com.teltario.camera.config.MenuType;
import com.teltario.camera.config.PowerSaving;
import com.teltario.camera.config.PreviewTime;
import com.teltario.camera.config.ProConfig;
import com.teltario.camera.config.SaveTo;
import com.teltario.camera.config.SelfShotsFace;
import com.teltario.camera.config.ShutterMode;
import com.teltario.camera.config.SlowMotion480P;
import com.teltario.camera.config.SlowMotion720P;
import com.teltario.camera.config.TimeLapseInterval;
import com.teltario.camera.config.VolumeKey;
import com.teltario.camera.config.WhiteBalance;

/**
 * Turns the numbers ParamManager reads from the parameter file back into settings. Enum settings
 * are stored as ordinals; a number outside the enum (a file from another version) gives the
 * default that CamParam's reset uses.
 */
final class CamParamItemChecker {

    /**
     * The ordinal is used as an array index only when it lies in 0..length-1. For a four-value
     * enum, 2 gives values[2], while 4 or -1 gives defaultValue, so an out-of-range number never
     * throws.
     */
    private static <E extends Enum<E>> E toEnum(E[] values, int value, E defaultValue) {
        return (value >= 0 && value < values.length) ? values[value] : defaultValue;
    }

    ISO checkISOValue(int value) {
        return toEnum(ISO.values(), value, ISO.ISO_AUTO);
    }

    WhiteBalance checkWhiteBalanceValue(int value) {
        return toEnum(WhiteBalance.values(), value, WhiteBalance.WHITEBALANCE_AUTO);
    }

    DelayTime checkDelayTimeValue(int value) {
        return toEnum(DelayTime.values(), value, DelayTime.SELFTIMER_OFF);
    }

    Burst checkBurstValue(int value) {
        return toEnum(Burst.values(), value, Burst.BURST_FAST);
    }

    Effect checkEffectValue(int value) {
        return toEnum(Effect.values(), value, Effect.EFFECT_LIVE_LOMO);
    }

    SaveTo checkSaveToValue(int value) {
        return toEnum(SaveTo.values(), value, SaveTo.SAVETO_DEVICE_SDCARD);
    }

    PowerSaving checkPowerSavingValue(int value) {
        return toEnum(PowerSaving.values(), value, PowerSaving.POWERSAVING_3MIN);
    }

    PreviewTime checkPreviewTimeValue(int value) {
        return toEnum(PreviewTime.values(), value, PreviewTime.PREVIEW_OFF);
    }

    AntiBanding checkAntiBandingValue(int value) {
        return toEnum(AntiBanding.values(), value, AntiBanding.ANTI_50);
    }

    VolumeKey checkVolumeKeyValue(int value) {
        return toEnum(VolumeKey.values(), value, VolumeKey.VOLUMEKEY_SHUTTER);
    }

    TimeLapseInterval checkTimeLapseIntervalValue(int value) {
        return toEnum(TimeLapseInterval.values(), value, TimeLapseInterval.LAPSE_1s);
    }

    SelfShotsFace checkSelfShotsFaceValue(int value) {
        return toEnum(SelfShotsFace.values(), value, SelfShotsFace.SS_1_Faces);
    }

    SlowMotion480P checkSlowMotion480PValue(int value) {
        return toEnum(SlowMotion480P.values(), value, SlowMotion480P.SM_1_6X);
    }

    SlowMotion720P checkSlowMotion720PValue(int value) {
        return toEnum(SlowMotion720P.values(), value, SlowMotion720P.SM_1_4X);
    }

    MenuType checkMenuTypeValue(int value) {
        return toEnum(MenuType.values(), value, MenuType.MENU_CAMERA);
    }

    DisplayType checkDisplayTypeValue(int value) {
        return toEnum(DisplayType.values(), value, DisplayType.DISPLAY_INFO);
    }

    FocusMode checkFocusModeValue(int value) {
        return toEnum(FocusMode.values(), value, FocusMode.FOCUS_SMART_AF);
    }

    ShutterMode checkShutterModeValue(int value) {
        return toEnum(ShutterMode.values(), value, ShutterMode.SHUTTER_NORMAL);
    }

    ImageOptimizer checkImageOptimizerValue(int value) {
        return toEnum(ImageOptimizer.values(), value, ImageOptimizer.Optimizer_AUTO);
    }

    JpegQuality checkJpegQualityValue(int value) {
        return toEnum(JpegQuality.values(), value, JpegQuality.QUALITY_STANDARD);
    }

    ProConfig.MeteringMode checkMeteringModeValue(int value) {
        return toEnum(ProConfig.MeteringMode.values(), value, ProConfig.MeteringMode.CENTER);
    }

    /** Booleans are stored as 1 and 0. */
    boolean checkBooleanDefaultValue(int value) {
        // Any number other than 1, including 2 or -1, reads as false.
        return value == 1;
    }

    /** EV within the steps of CamParam.sEVRange, else 0. */
    int checkEvValue(int value) {
        // The first entry is taken as the maximum and the last as the minimum, so the range must
        // be ordered from highest to lowest. If it ran {2, ..., -2}, then -2 would stay -2 and 3
        // would become 0.
        float max = CamParam.sEVRange[0];
        float min = CamParam.sEVRange[CamParam.sEVRange.length - 1];
        return (value >= min && value <= max) ? value : 0;
    }

    int checkFocusLengthValue(int value) {
        // Only negatives are replaced, and there is no upper bound, so a large stored value passes
        // through unchanged.
        return value >= 0 ? value : 0;
    }

    int checkTemperatureValue(int value) {
        return value >= 0 ? value : 0;
    }

    int checkRatedCount(int value) {
        return value >= 0 ? value : 0;
    }

    /** -1 means no random day was drawn yet. */
    int checkUpdateNotiRandom(int value) {
        // Zero is a valid day and stays 0, and every negative number collapses to the single "not
        // drawn" marker.
        return value >= 0 ? value : -1;
    }
}
