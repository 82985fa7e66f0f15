/*
 * Decides, per device model, which camera modes, picture and video sizes and UI behaviours the app
 * offers, by writing shared static flags and tables that small query methods then return.
 * checkCameraCapabilityForDevice switches on the detected device type and fills those statics,
 * handing unlisted models to the superclass. checkSameDeviceCapability then scales sizes and modes
 * back for some models when the reported sensor sizes fail a check. getModeSupportedList lays
 * per-mode answers over the superclass result. Two-slot arrays keep index 0 for the back camera
 * and index 1 for any other facing, as isSupportOpticalZoom reads them. All of this state is
 * static, so every instance shares it.
 */
package com.teltario.camera.feature;

import android.content.Context;
import android.hardware.Camera;
import android.os.Build;
import android.os.SystemProperties;

import com.teltario.camera.CameraParam;
import com.teltario.camera.config.Burst;
import com.teltario.camera.config.CameraSize;
import com.teltario.camera.config.Effect;
import com.teltario.camera.config.ISO;
import com.teltario.camera.config.Mode;
import com.teltario.camera.config.ShutterAnimationType;
import com.teltario.camera.util.Utility;

import java.util.Arrays;
import java.util.List;

/**
 * Holds no instance state of its own: every flag it adds is static, so the values written for one
 * device type are shared by all instances and by any code that reads the fields directly. Most
 * overrides are plain getters over these statics. The real decisions happen in the two device
 * switches further down, and the getters only reflect what those switches last wrote.
 */
class CameraCustomizeFeature_1_5 extends CameraCustomizeFeature_1_1_2 {

    /**
     * Per-camera mode flags read by getModeSupportedList. Slot 0 is the back camera and slot 1 the
     * other facing, matching the lookup in isSupportOpticalZoom. These are the values before any
     * device branch runs; PRO_NORMAL starts enabled on the back camera only.
     */
    static boolean[] sModeSupportPRO_NORMAL = new boolean[]{true, false};
    /**
     * Same slot layout as the array above. Several device branches switch the back slot off, and
     * the branches that call customizedModeForODMDevice usually turn the front slot on.
     */
    static boolean[] sModeSupportVIDEO_PRO_NORMAL = new boolean[]{true, false};
    /**
     * Starts disabled on both cameras, and most device branches set slot 0 to true. It also feeds
     * the AUTO_LOW_LIGHT answer in getModeSupportedList, so leaving it false hides that mode as
     * well.
     */
    static boolean[] sModeSupportSUPER_RESOLUTION = new boolean[]{false, false};
    /**
     * Enabled on both cameras from the start, but getModeSupportedList ANDs it with the HI_LIGHT
     * and SUPER_RESOLUTION flags, so on its own it never turns the mode on.
     */
    static boolean[] sModeSupportAUTO_LOW_LIGHT = new boolean[]{true, true};
    /**
     * Returned unchanged for ZEN_FLASH; none of the device branches here assign it, so the
     * back-only setting holds for every listed device.
     */
    static boolean[] sModeSupportZEN_FLASH = new boolean[]{true, false};
    /**
     * The scalar feature switches from here down start at these values and change only in the
     * device branches that name them; each has a matching getter further down.
     */
    static boolean sSupportCpuTemperatureDetect = false;
    /**
     * Slot 0 answers isSupportOpticalZoom for the back camera, slot 1 for any other facing. Only
     * one device branch sets the back slot to true.
     */
    static boolean[] sSupportOpticalZoom = new boolean[]{false, false};
    /**
     * Returned by isSupportPhysicalShutter and set true by a single branch, which also enables
     * physical buttons and the video hardkey single shutter.
     */
    static boolean sSupprotPhysicalShutter = false;
    /**
     * Starts true and is the flag most branches clear. disableSettingForSofia also clears it, so
     * within a branch its final value depends on which assignment runs last.
     */
    static boolean sSupportOptimizerDetail = true;
    /**
     * Returned by the method that has the very same name; Java keeps field and method names in
     * separate namespaces, so the shared identifier compiles. Two branches set it true.
     */
    static boolean sIsAutoNightModeOptimizerEnable = false;
    /**
     * Starts true; several branches set it false and none set it back to true, so
     * isSupportMeteringMode depends only on whether the device is one of those.
     */
    static boolean sSupportMeteringMode = true;
    static boolean sSupportHiLightWithSR = false;
    static boolean sSupportTutorialFrontSelfie = false;
    /**
     * Reported by isPreferredMPEG4VideoRecording. Several branches set it true and none write
     * false, so the initial false only survives on devices that never touch it.
     */
    static boolean sPreferredMPEG4VideoRecording = false;
    static boolean sSupportBackCameraTorch = false;
    /**
     * Only one branch enables laser focus itself, while many more enable the laser-focus icon and
     * animation flag further down; the two are read through separate getters and do not depend on
     * each other.
     */
    static boolean sIsSupportLaserFocus = false;
    /**
     * Every assignment in this class writes false, so isDefaultSkinWhiteNone reports false on
     * every path through the device switch.
     */
    static boolean sIsDefaultSkinWhiteNone = false;
    static boolean sIsSupportLaserFocusIconAndAnimation = false;
    static boolean sIsSupportVideoHardkeySingleShutter = false;
    /**
     * Set true in a single branch, the same one that enables laser focus.
     */
    static boolean sSupportDelayReleaseCamera = false;
    static boolean sIsSupportPlayFocusToneAfterFocusAnimationEnd = false;
    /**
     * Enabled by two branches, and both of them also set sIsFineTurnSensorThreshold to true and
     * sMoveThresholdMax to 6.
     */
    static boolean sIsSupportDetectFocusSensitive = false;
    /**
     * isEnforceRemoveCAF reports this. Most branches that set sSupportEIS false also set this
     * true, and nothing inside checkCameraCapabilityForDevice sets it back to false.
     */
    static boolean sIsEnforceRemoveCAF = false;
    /**
     * Starts true; three branches turn it off, and isSupportBeautificationVideo returns the result
     * directly.
     */
    static boolean sIsSupportBeautificationVideo = true;

    /**
     * Only forwards both arguments. The static fields above are initialised when the class loads,
     * before any constructor runs, so superclass construction sees either these starting values or
     * whatever an earlier instance wrote.
     */
    public CameraCustomizeFeature_1_5(Context context, String facingStr) {
        super(context, facingStr);
    }

    /**
     * Enables the GA tracker only when all three checks pass: Build.TYPE equals "user" exactly
     * (case-sensitive), ONMONKEY is false, and the Utility device check returns false. For example
     * a "userdebug" build fails the first test and leaves sEnableGATracker false whatever the
     * other two say. The result replaces any earlier value rather than combining with it.
     */
    @Override
    protected void checkSupportGA() {
        // GA tracking only for user builds
        sEnableGATracker = Build.TYPE.equals("user") && !ONMONKEY && !Utility.isZt581klDevice();
    }

    /**
     * Chooses the slot from the facing: exactly CameraParam.sCAMERA_BACK reads slot 0, and every
     * other value, including an unexpected one, falls through to slot 1 instead of failing.
     */
    @Override
    boolean isSupportOpticalZoom(int facing) {
        return facing == CameraParam.sCAMERA_BACK ? sSupportOpticalZoom[0] : sSupportOpticalZoom[1];
    }

    /**
     * Reports the static flag that only one device branch sets true; the answer reflects whatever
     * the last run of checkCameraCapabilityForDevice left behind.
     */
    @Override
    boolean isSupportPhysicalShutter() {
        return sSupprotPhysicalShutter;
    }

    /**
     * Nothing in this class assigns sSupportCpuTemperatureDetect, so from here the answer is the
     * initial false.
     */
    @Override
    boolean isSupportCpuTemperatureDetect() {
        return sSupportCpuTemperatureDetect;
    }

    /**
     * Reads the flag that many branches and disableSettingForSofia clear; the initial true
     * survives only on devices whose branch touches neither.
     */
    @Override
    boolean isSupportOptimizerDetail() {
        return sSupportOptimizerDetail;
    }

    /**
     * Only two device branches set the backing field true, and both of them also switch
     * optimisation off on both cameras in the same branch.
     */
    @Override
    boolean sIsAutoNightModeOptimizerEnable() {
        return sIsAutoNightModeOptimizerEnable;
    }

    /**
     * Returns sSupportMeteringMode, which can only go from true to false inside the device switch.
     */
    @Override
    boolean isSupportMeteringMode() {
        return sSupportMeteringMode;
    }

    /**
     * No device branch sets sSupportHiLightWithSR, so this reports false for every device handled
     * here.
     */
    @Override
    boolean isSupportHiLightWithSR() {
        return sSupportHiLightWithSR;
    }

    /**
     * Reads a field declared in a superclass. Within this class only one device branch sets it
     * true, the same branch that fills the HI_LIGHT size table.
     */
    @Override
    boolean isEnforceLowLightSize() {
        return sEnforceLowLightSize;
    }

    /**
     * Reports the flag that branches tend to set together with disabling EIS. Because the initial
     * defaults at the top of checkCameraCapabilityForDevice do not reset it, a true value stays
     * true once written.
     */
    @Override
    boolean isEnforceRemoveCAF() {
        return sIsEnforceRemoveCAF;
    }

    /**
     * Starts from the superclass answer and replaces it for six modes. PRO_NORMAL,
     * VIDEO_PRO_NORMAL, SUPER_RESOLUTION, ZEN_FLASH and PANO_SELFIE return one of the static
     * per-camera arrays directly, while AUTO_LOW_LIGHT is computed from three flags. Every other
     * mode, and a null mode, gets the superclass array unchanged.
     */
    @Override
    boolean[] getModeSupportedList(Mode mode) {
        // Fetched before the switch so unlisted modes, and the AUTO_LOW_LIGHT calculation, have
        // the superclass array to work with.
        boolean[] array = super.getModeSupportedList(mode);

        // A switch on a null enum reference throws NullPointerException, so this guard returns the
        // superclass result for a null mode instead.
        if (mode != null) {
            switch (mode) {
                case PRO_NORMAL:
                    // Returns the static array itself, not a copy, so a caller that writes into
                    // the result changes the flag for every later query.
                    array = sModeSupportPRO_NORMAL;
                    break;
                case VIDEO_PRO_NORMAL:
                    array = sModeSupportVIDEO_PRO_NORMAL;
                    break;
                case SUPER_RESOLUTION:
                    array = sModeSupportSUPER_RESOLUTION;
                    break;
                case AUTO_LOW_LIGHT:
                    // The back-camera answer is true only when AUTO_LOW_LIGHT, HI_LIGHT and
                    // SUPER_RESOLUTION are all enabled for the back camera. For example a branch
                    // that sets HI_LIGHT[0] true but never enables SUPER_RESOLUTION[0] gets false
                    // here, because SUPER_RESOLUTION starts false. The results are stored into the
                    // array the superclass returned.
                    array[0] =
                            sModeSupportAUTO_LOW_LIGHT[0]
                                    && sModeSupportHI_LIGHT[0]
                                    && sModeSupportSUPER_RESOLUTION[0];

                    // The front-camera answer follows the same rule on slot 1. Only one branch
                    // sets SUPER_RESOLUTION[1] true, so almost every device reports false here.
                    array[1] =
                            sModeSupportAUTO_LOW_LIGHT[1]
                                    && sModeSupportHI_LIGHT[1]
                                    && sModeSupportSUPER_RESOLUTION[1];
                    break;
                case ZEN_FLASH:
                    array = sModeSupportZEN_FLASH;
                    break;
                case PANO_SELFIE:
                    // PANO_SELFIE reads an inherited array; some branches and the two
                    // mode-trimming helpers set or clear its front slot.
                    array = sModeSupportPANO_SELFIE;
                    break;
                // Unlisted modes keep the superclass answer untouched.
                default:
                    break;
            }
        }

        return array;
    }

    /**
     * Reports auto scene support unconditionally, whichever device branch ran.
     */
    @Override
    boolean isSupportAutoScene() {
        return true;
    }

    /**
     * Writes the static capability tables for the device returned by Utility.getDeviceType. A few
     * defaults are set first, then exactly one case runs. Each listed case assigns only the fields
     * it cares about, so any field it skips keeps its initial value or one written by an earlier
     * run. Only the default case calls the superclass implementation, after undoing the initial
     * defaults, so listed devices get none of the superclass per-device settings from this call.
     */
    @Override
    protected void checkCameraCapabilityForDevice(Context context) {
        //Initial default
        sSupportSkinWhiten = true;
        // Skin whitening and video optimisation start enabled for every listed device; the default
        // case turns both off again before delegating, so from this method only listed devices
        // keep them on.
        sVideoOptimization = true;

        // X-flash is cleared on both cameras before the switch so that only branches that
        // explicitly enable slot 0 report it.
        sSupportXFlash[0] = false;
        sSupportXFlash[1] = false;

        // Each case is a self-contained profile. Cases that stack two labels over one body receive
        // identical settings, so a change for one label affects the other too.
        switch (Utility.getDeviceType()) {
            // Profile with flash on both cameras, ZSL capture and X-flash on the back camera. It
            // never writes sDeviceCapabilitySizeIndex and has no case in
            // checkSameDeviceCapability, so a size mismatch changes nothing for it.
            case D_ZE551ML:
                sNonMovingCount = 3;

                sSupportSinglePhotoRotation = false;

                sSupportFlash[0] = true;
                sSupportFlash[1] = true;

                sSupportZSLCapture = true;

                sNormalFPS = 30;
                // Every entry of the high-speed FPS table is overwritten with -1 in place; the
                // array keeps its length and identity, so any holder of the same reference sees
                // the change.
                Arrays.fill(sCustomHighSpeedFPS, -1);

                sEffectRecordReadyFrame = 12;

                // Panorama and miniature inputs are stored as CameraSize constants, whereas most
                // size fields here hold ordinal() ints. Those ints are positions in the CameraSize
                // enum, so adding or reordering its constants changes what every stored ordinal
                // means.
                sPanoramaInputSize = CameraSize._2048_1152;
                sBeauty_WIDTH_SIZE_4_3 = 1600;
                sBeauty_WIDTH_SIZE_16_9 = 1600;

                sMiniatureInputSize = CameraSize._1280_720;

                // TimeShift
                //TIME_SHIFT supported mode
                sModeSupportTIME_SHIFT[0] = true;

                // TIME_SHIFT supported picture size
                sTIMESHIFT_SIZE_LIST = new int[] {
                        CameraSize._1920_1080.ordinal() // 1920 x 1080
                };

                //TIME_SHIFT default picture size
                sDEF_TIMESHIFT_SIZE = CameraSize._1920_1080.ordinal();
                // Time-shift offers a single 1920x1080 choice here, and the default is that same
                // ordinal, so the default always appears in its own list.
                sTimeShiftWaitFrameReady = true;

                //ULTRA_PIXEL supported mode
                sSupportUltraPixelMode[0] = true;
                // Turbo shutter, HI_LIGHT and sphere are enabled on the back camera alongside
                // ultra pixel.
                sSupportTurboShutter[0] = true;
                sModeSupportHI_LIGHT[0] = true;
                sModeSupportSPHERE[0] = true;

                // ULTRA_PIXEL supported picture size
                sTURBO_SIZE_LIST[0][0] = CameraSize._2048_1536.ordinal(); // 2048 x 1536
                // Writes into the existing back row instead of replacing it, so that row must
                // already have at least two slots or this line throws
                // ArrayIndexOutOfBoundsException.
                sTURBO_SIZE_LIST[0][1] = CameraSize._2048_1152.ordinal(); // 2048 x 1152

                //ULTRA_PIXEL default picture size
                sDEF_TURBO_SIZE[0] = CameraSize._2048_1152.ordinal();

                // The front camera gets the same feature set with smaller sizes, 1280x960 and
                // 1280x720, defaulting to the 16:9 one.
                sSupportUltraPixelMode[1] = true;
                sSupportTurboShutter[1] = true;
                sModeSupportHI_LIGHT[1] = true;
                sTURBO_SIZE_LIST[1][0] =
                        CameraSize._1280_960.ordinal(); // 1280 x 960
                sTURBO_SIZE_LIST[1][1] =
                        CameraSize._1280_720.ordinal(); // 1280 x 720
                sDEF_TURBO_SIZE[1] = CameraSize._1280_720.ordinal();

                // The live-effect cap is an ordinal like the other size fields; here it is
                // 2560x1920.
                sMAX_LIVE_EFFECT_SIZE = CameraSize._2560_1920.ordinal();
                sModeSupportVIDEO_LOW_LIGHT[1] = true;

                // Branches in this class assign 1, 2 or 3 to sHiLightModeText; the mapping from
                // these numbers to what is shown lives outside this class.
                sHiLightModeText[0] = 3;
                sThumbnailInSampleSize = 2;

                // Selftimer initial setting
                sSelfTimerPosition = new int[] {0, 0};

                // SUPER_RESOLUTION is enabled on the back camera here. Together with HI_LIGHT[0]
                // set above and the initial AUTO_LOW_LIGHT flag, getModeSupportedList therefore
                // reports AUTO_LOW_LIGHT true for the back camera.
                sModeSupportSUPER_RESOLUTION[0] = true;
                // Each row holds ten ints: a profile id from a helper, sNormalFPS, a literal, a
                // fixed int constant, two literals, a CameraSize ordinal and three zeros.
                // sNormalFPS is copied into each row when the array is built, so it must be
                // assigned above; changing it afterwards does not update these rows. Rows run from
                // 1080p down to QCIF.
                sVideoSupportedList = new int[][] {
                        { getVideoProfileId_1080p(), sNormalFPS, 0, 2131231340, 1, 1,
                            CameraSize._1920_1088.ordinal(), 0, 0, 0 },
                        { getVideoProfileId_1200p(), sNormalFPS, 0, 2131231338, 1, 1,
                            CameraSize._1600_1200.ordinal(), 0, 0, 0 },
                        { getVideoProfileId_720p(), sNormalFPS, 0, 2131231342, 1, 1,
                            CameraSize._1280_720.ordinal(), 0, 0, 0 },
                        { getVideoProfileId_480p(), sNormalFPS, 0, 2131231345, 1, 1,
                            CameraSize._640_480.ordinal(), 0, 0, 0 },
                        { getVideoProfileId_QCIF(), sNormalFPS, 0, 2131231347, 1, 1,
                            CameraSize._176_144.ordinal(), 0, 0, 0 },
                };

                // Preview offset
                sPreviewOffsetX_land = -10;
                // The landscape and portrait preview offsets are both -10, the same pair every
                // branch that sets them uses.
                sPreviewOffsetX_port = -10;

                // X-flash is enabled for the back camera only; the reset before the switch already
                // left slot 1 false.
                sSupportXFlash[0] = true;
                sXFlashSupportZoom = true;
                sX_FLASH_SUPPORTED_SIZE_LIST = new int[] {
                        CameraSize._4096_3072.ordinal(), // 4096x3072(4:3)
                        CameraSize._4096_2304.ordinal(), // 4096x2304(16:9)
                        CameraSize._3264_2448.ordinal(), // 3264 x 2448 (4:3)
                        CameraSize._3264_1836.ordinal(), // 3264 x 1836 (16:9)
                        CameraSize._2560_1920.ordinal(), // 2560 x 1920(4:3)
                        CameraSize._2560_1440.ordinal(), // 2560 x 1440(16:9)
                };
                // The default X-flash size, 4096x2304, is the second entry of the list above, so
                // it is one of the offered sizes.
                sDEF_X_FLASH_SUPPORTED_SIZE = CameraSize._4096_2304.ordinal();

                sSphereGetCustomizedRotationByArcSoft = true;
                sSphereCustomizedCalibrationByArcSoft = false;

                sIsFastSwitchBetweenSingleBurstCapture = true;
                sIsSupportLaserFocusIconAndAnimation = true;
                sIsSupportPlayFocusToneAfterFocusAnimationEnd = false;

                // Flash-style shutter animation. Branches that do not assign sShutterAnimationType
                // leave whatever value it already had.
                sShutterAnimationType = ShutterAnimationType.SHUTTER_ANIM_FLASH;
                sIsSupportDetectFocusSensitive = true;
                // Fine-tuned sensor threshold, a maximum move threshold of 6 and the non-moving
                // count of 3 set at the top go together; the only other branch that enables
                // focus-sensitivity detection uses the same three values.
                sIsFineTurnSensorThreshold = true;
                sMoveThresholdMax = 6;
                break;

            // Profile with optical zoom on the back camera, a physical shutter and physical
            // buttons, laser focus, delayed camera release and burst off by default. It is also
            // the only branch that fills the HI_LIGHT size table and enforces the low-light size.
            case D_ZX550ML:
                sIsEnforceRemoveCAF = true;
                // Slot 1 is written false explicitly, so the front camera reports no optical zoom
                // for this device regardless of any earlier run.
                sSupportOpticalZoom[0] = true;
                sSupportOpticalZoom[1] = false;
                sSupprotPhysicalShutter = true;

                sSupportSinglePhotoRotation = false;

                sSupportFlash[0] = true;
                sSupportFlash[1] = true;
                sIsSupportVideoHardkeySingleShutter = true;

                // Burst defaults to off for this device; other branches leave sDEF_BURST_SETTING
                // as it was.
                sDEF_BURST_SETTING = Burst.BURST_OFF;

                sNormalFPS = 30;
                Arrays.fill(sCustomHighSpeedFPS, -1);

                sEffectRecordReadyFrame = 12;

                sShutterAnimationType = ShutterAnimationType.SHUTTER_ANIM_FLASH;

                //TIME_SHIFT supported mode
                sModeSupportTIME_SHIFT[0] = true;

                // TIME_SHIFT supported picture size
                sTIMESHIFT_SIZE_LIST = new int[] {
                        CameraSize._1920_1080.ordinal() // 1920 x 1080
                };

                //TIME_SHIFT default picture size
                sDEF_TIMESHIFT_SIZE = CameraSize._1920_1080.ordinal();
                sTimeShiftWaitFrameReady = true;
                // The preview size is forced to 1920x1080 during time-shift, matching the single
                // time-shift picture size above.
                sForcePreviewSizeForTimeShift = true;
                sForcePreviewSizeForTimeShiftIndex = CameraSize._1920_1080.ordinal();

                //ULTRA_PIXEL supported mode
                sSupportUltraPixelMode[0] = true;
                sModeSupportHI_LIGHT[0] = true;
                // SUPER_RESOLUTION[0] and HI_LIGHT[0] are both set, so the back camera reports
                // AUTO_LOW_LIGHT true in getModeSupportedList.
                sModeSupportSUPER_RESOLUTION[0] = true;
                sHiLightModeText[0] = 3;
                sSupportTurboShutter[0] = true;

                // ULTRA_PIXEL supported picture size
                sTURBO_SIZE_LIST[0][0] =
                        CameraSize._1920_1440.ordinal(); // 1920 x 1440 (4:3)
                // Back turbo sizes here are 1920x1440 and 1920x1080, with the 16:9 entry as
                // default.
                sTURBO_SIZE_LIST[0][1] =
                        CameraSize._1920_1080.ordinal(); // 1920 x 1080 (16:9)

                //ULTRA_PIXEL default picture size
                sDEF_TURBO_SIZE[0] = CameraSize._1920_1080.ordinal();

                // HI_LIGHT
                sHIGHT_LIGHT_SIZE_LIST[0][0] =
                        CameraSize._2080_1560.ordinal(); // 2080 x 1560(4:3)
                // HI_LIGHT sizes are 2080x1560 (4:3) and 2080x1170 (16:9), with the 16:9 one as
                // default; no other branch fills this table.
                sHIGHT_LIGHT_SIZE_LIST[0][1] =
                        CameraSize._2080_1170.ordinal(); // 2080 x 1170(16:9)
                sDEF_HIGHT_LIGHT_SIZE[0] = CameraSize._2080_1170.ordinal();

                // LOW_LIGHT
                sEnforceLowLightSize = true;

                //ULTRA_PIXEL supported mode
                sSupportUltraPixelMode[1] = true;
                sModeSupportHI_LIGHT[1] = true;
                sModeSupportVIDEO_LOW_LIGHT[1] = true;
                // Sphere is enabled on the back camera even though the surrounding lines configure
                // the front camera.
                sModeSupportSPHERE[0] = true;
                sSupportTurboShutter[1] = true;

                //ULTRA_PIXEL supported picture size
                sTURBO_SIZE_LIST[1][0] =
                        CameraSize._1280_960.ordinal(); // 1280 x 960
                sTURBO_SIZE_LIST[1][1] =
                        CameraSize._1280_720.ordinal(); // 1280 x 720
                sDEF_TURBO_SIZE[1] = CameraSize._1280_720.ordinal();

                // The front HI_LIGHT table mirrors the front turbo sizes, 1280x960 and 1280x720.
                sHIGHT_LIGHT_SIZE_LIST[1][0] =
                        CameraSize._1280_960.ordinal(); // 1280 x 960
                sHIGHT_LIGHT_SIZE_LIST[1][1] =
                        CameraSize._1280_720.ordinal(); // 1280 x 720

                sDEF_TURBO_SIZE[1] = CameraSize._1280_720.ordinal();

                sMAX_LIVE_EFFECT_SIZE = CameraSize._2560_1920.ordinal();

                // Same five-row video table as the first profile, built here after sNormalFPS is
                // set to 30 higher up in this branch.
                sVideoSupportedList = new int[][] {
                        { getVideoProfileId_1080p(), sNormalFPS, 0, 2131231340, 1, 1,
                            CameraSize._1920_1088.ordinal(), 0, 0, 0 },
                        { getVideoProfileId_1200p(), sNormalFPS, 0, 2131231338, 1, 1,
                            CameraSize._1600_1200.ordinal(), 0, 0, 0 },
                        { getVideoProfileId_720p(), sNormalFPS, 0, 2131231342, 1, 1,
                            CameraSize._1280_720.ordinal(), 0, 0, 0 },
                        { getVideoProfileId_480p(), sNormalFPS, 0, 2131231345, 1, 1,
                            CameraSize._640_480.ordinal(), 0, 0, 0 },
                        { getVideoProfileId_QCIF(), sNormalFPS, 0, 2131231347, 1, 1,
                            CameraSize._176_144.ordinal(), 0, 0, 0 },
                };

                sThumbnailInSampleSize = 2;

                sSelfTimerPosition = new int[] {0, 0};

                // Preview offset
                sPreviewOffsetX_land = -10;
                sPreviewOffsetX_port = -10;

                // Physical button
                sSupportPhysicalButtons = true;

                sIsFastSwitchBetweenSingleBurstCapture = true;

                // Laser focus, its icon and animation, and delayed release are switched on
                // together; no other branch enables sIsSupportLaserFocus or
                // sSupportDelayReleaseCamera.
                sIsSupportLaserFocus = true;
                sIsSupportLaserFocusIconAndAnimation = true;
                sSupportDelayReleaseCamera = true;
                sIsSupportPlayFocusToneAfterFocusAnimationEnd = false;

                sIsFineTurnSensorThreshold = true;

                sIsSupportDetectFocusSensitive = true;

                sNonMovingCount = 3;
                sMoveThresholdMax = 6;

                // Manual ISO list
                sSupportISOList[0] = new ISO[] {
                        ISO.ISO_AUTO,
                        ISO.ISO_50,
                        ISO.ISO_100,
                        ISO.ISO_200,
                        ISO.ISO_400,
                        ISO.ISO_800,
                        ISO.ISO_1600,
                        ISO.ISO_3200
                };

                // The ISO list just above gives the back camera auto plus 50 to 3200 in doublings;
                // this branch does not assign the front list.
                break;

            // Profile close to the first one, with flash on both cameras, ZSL and back X-flash,
            // but a non-moving count of 10 with a minimum move threshold of 5, and a 1920x1080
            // preview forced during time-shift.
            case D_ZE550ML:
                sNonMovingCount = 10;

                sMoveThresholdMin = 5;

                sSupportSinglePhotoRotation = false;

                sSupportFlash[0] = true;
                sSupportFlash[1] = true;

                sSupportZSLCapture = true;

                sNormalFPS = 30;
                Arrays.fill(sCustomHighSpeedFPS, -1);

                sEffectRecordReadyFrame = 12;

                sPanoramaInputSize = CameraSize._2048_1152;
                sBeauty_WIDTH_SIZE_4_3 = 1600;
                sBeauty_WIDTH_SIZE_16_9 = 1600;

                sMiniatureInputSize = CameraSize._1280_720;

                // TimeShift
                //TIME_SHIFT supported mode
                sModeSupportTIME_SHIFT[0] = true;

                // TIME_SHIFT supported picture size
                sTIMESHIFT_SIZE_LIST = new int[] {
                        CameraSize._1920_1080.ordinal() // 1920 x 1080
                };

                //TIME_SHIFT default picture size
                sDEF_TIMESHIFT_SIZE = CameraSize._1920_1080.ordinal();
                sTimeShiftWaitFrameReady = true;
                sForcePreviewSizeForTimeShift = true;
                sForcePreviewSizeForTimeShiftIndex = CameraSize._1920_1080.ordinal();

                //ULTRA_PIXEL supported mode
                sSupportUltraPixelMode[0] = true;
                sSupportTurboShutter[0] = true;
                sModeSupportHI_LIGHT[0] = true;

                // ULTRA_PIXEL supported picture size
                sTURBO_SIZE_LIST[0][0] =
                        CameraSize._2048_1536.ordinal(); // 2048 x 1536
                sTURBO_SIZE_LIST[0][1] =
                        CameraSize._2048_1152.ordinal(); // 2048 x 1152

                //ULTRA_PIXEL default picture size
                sDEF_TURBO_SIZE[0] = CameraSize._2048_1152.ordinal();

                sSupportUltraPixelMode[1] = true;
                sSupportTurboShutter[1] = true;
                sModeSupportHI_LIGHT[1] = true;
                sTURBO_SIZE_LIST[1][0] =
                        CameraSize._1280_960.ordinal(); // 1280 x 960
                sTURBO_SIZE_LIST[1][1] =
                        CameraSize._1280_720.ordinal(); // 1280 x 720
                sDEF_TURBO_SIZE[1] = CameraSize._1280_720.ordinal();
                // Low-light video is enabled for the front camera only; the back slot keeps its
                // previous value.
                sModeSupportVIDEO_LOW_LIGHT[1] = true;

                sMAX_LIVE_EFFECT_SIZE = CameraSize._2560_1920.ordinal();

                sHiLightModeText[0] = 3;
                sThumbnailInSampleSize = 2;

                // Selftimer initial setting
                sSelfTimerPosition = new int[] {0, 0};

                // With HI_LIGHT[0] set above, enabling back SUPER_RESOLUTION makes
                // getModeSupportedList report AUTO_LOW_LIGHT true for the back camera.
                sModeSupportSUPER_RESOLUTION[0] = true;
                sVideoSupportedList = new int[][] {
                        { getVideoProfileId_1080p(), sNormalFPS, 0, 2131231340, 1, 1,
                            CameraSize._1920_1088.ordinal(), 0, 0, 0 },
                        { getVideoProfileId_1200p(), sNormalFPS, 0, 2131231338, 1, 1,
                            CameraSize._1600_1200.ordinal(), 0, 0, 0 },
                        { getVideoProfileId_720p(), sNormalFPS, 0, 2131231342, 1, 1,
                            CameraSize._1280_720.ordinal(), 0, 0, 0 },
                        { getVideoProfileId_480p(), sNormalFPS, 0, 2131231345, 1, 1,
                            CameraSize._640_480.ordinal(), 0, 0, 0 },
                        { getVideoProfileId_QCIF(), sNormalFPS, 0, 2131231347, 1, 1,
                            CameraSize._176_144.ordinal(), 0, 0, 0 },
                };

                // Preview offset
                sPreviewOffsetX_land = -10;
                sPreviewOffsetX_port = -10;

                sSupportXFlash[0] = true;
                sXFlashSupportZoom = true;
                sX_FLASH_SUPPORTED_SIZE_LIST = new int[] {
                        CameraSize._4096_3072.ordinal(), // 4096x3072(4:3)
                        CameraSize._4096_2304.ordinal(), // 4096x2304(16:9)
                        CameraSize._3264_2448.ordinal(), // 3264 x 2448 (4:3)
                        CameraSize._3264_1836.ordinal(), // 3264 x 1836 (16:9)
                        CameraSize._2560_1920.ordinal(), // 2560 x 1920(4:3)
                        CameraSize._2560_1440.ordinal(), // 2560 x 1440(16:9)
                };
                // The default X-flash size, 4096x2304, is again the second entry of the list.
                sDEF_X_FLASH_SUPPORTED_SIZE = CameraSize._4096_2304.ordinal();

                sIsFastSwitchBetweenSingleBurstCapture = true;
                sIsSupportLaserFocusIconAndAnimation = true;
                break;

            // Profile with PRO modes off on the back camera, smaller turbo sizes on both cameras,
            // metering mode and optimizer detail off, and capability sizes 3264x2448 and
            // 2560x1920. It has a case in checkSameDeviceCapability that removes most front
            // features on a size mismatch.
            case D_Z580C:
                sSupportSinglePhotoRotation = false;

                //TIME_SHIFT supported mode
                sModeSupportTIME_SHIFT[0] = true;

                //ULTRA_PIXEL supported mode
                sSupportUltraPixelMode[0] = true;
                sModeSupportHI_LIGHT[0] = true;
                sModeSupportVIDEO_LOW_LIGHT[0] = true;
                sHiLightModeText[0] = 2;
                sSupportTurboShutter[0] = true;

                // ULTRA_PIXEL supported picture size
                int[] size = new int[] {
                        CameraSize._1600_1200.ordinal(),// 1600 x 1200
                        CameraSize._1600_900.ordinal()// 1600 x 900(16:9)
                };
                // Replaces the whole back row with a new two-element array, so the fixed-index
                // write to sTURBO_SIZE_LIST[0][0] in the mismatch case of
                // checkSameDeviceCapability lands in this array and leaves the 1600x900 entry in
                // place.
                sTURBO_SIZE_LIST[0] = size;
                // ULTRA_PIXEL default picture size
                sDEF_TURBO_SIZE[0] = CameraSize._1600_900.ordinal();

                sSupportUltraPixelMode[1] = true;
                sSupportTurboShutter[1] = true;
                sModeSupportHI_LIGHT[1] = true;
                sModeSupportVIDEO_LOW_LIGHT[1] = true;
                // Only the first front slot is written; any later slot keeps whatever ordinal it
                // already held.
                sTURBO_SIZE_LIST[1][0] =
                        CameraSize._1280_960.ordinal(); // 1280 x 960
                // The front default is 1280x960, the one entry this branch sets.
                sDEF_TURBO_SIZE[1] = CameraSize._1280_960.ordinal();

                sModeSupportSUPER_RESOLUTION[0] = true;

                sNormalFPS = 30;
                Arrays.fill(sCustomHighSpeedFPS, -1);

                // sEffectRecordReadyFrame is 10 here; across the branches it takes 10, 12 or 20.
                sEffectRecordReadyFrame = 10;

                // VIDEO_PRO_NORMAL is disabled on the back camera here and PRO_NORMAL a few lines
                // down; getModeSupportedList returns these arrays directly, so the change shows in
                // every later query.
                sModeSupportVIDEO_PRO_NORMAL[0] = false;
                sPanoramaInputSize = CameraSize._1280_720;

                sMiniatureInputSize = CameraSize._1280_720;

                // TIME_SHIFT supported picture size
                sDEF_TIMESHIFT_SIZE = CameraSize._1280_720.ordinal();
                // Time-shift offers only 1280x720, and its default is the same ordinal set just
                // above.
                sTIMESHIFT_SIZE_LIST = new int[] {
                        CameraSize._1280_720.ordinal() // 1280 x 720
                };

                sModeSupportPRO_NORMAL[0] = false;

                sDeviceCapabilitySizeIndex[0] =
                        CameraSize._3264_2448.ordinal();
                sDeviceCapabilitySizeIndex[1] =
                        CameraSize._2560_1920.ordinal();

                sNonMovingCount = 10;
                sMoveThresholdMin = 5;
                sMoveThresholdMax = 60;

                sEisUpdateThreshold = 5;

                sMAX_LIVE_EFFECT_SIZE = CameraSize._1280_720.ordinal();

                // Optimizer detail and metering mode are both switched off; their getters simply
                // return these statics.
                sSupportOptimizerDetail = false;
                sSupportMeteringMode = false;

                sIsFastSwitchBetweenSingleBurstCapture = true;
                break;

            // Profile that turns off time-shift, ultra pixel, HI_LIGHT and low-light video on the
            // back camera and then calls the two disable helpers, which clear the same back flags
            // again plus time-shift on the front, PRO and VIDEO_PRO on both cameras, turbo shutter
            // on both cameras and optimizer detail.
            case D_Z300C:
                sSupportSinglePhotoRotation = false;

                //TIME_SHIFT supported mode
                sModeSupportTIME_SHIFT[0] = false;

                //ULTRA_PIXEL supported mode
                sSupportUltraPixelMode[0] = false;
                sModeSupportHI_LIGHT[0] = false;
                sModeSupportVIDEO_LOW_LIGHT[0] = false;

                sNormalFPS = 30;
                Arrays.fill(sCustomHighSpeedFPS, -1);

                sEffectRecordReadyFrame = 10;

                sPanoramaInputSize = CameraSize._1280_720;

                sMiniatureInputSize = CameraSize._1280_720;

                // TIME_SHIFT supported picture size
                sDEF_TIMESHIFT_SIZE = CameraSize._1280_720.ordinal();
                sTIMESHIFT_SIZE_LIST = new int[] {
                        CameraSize._1280_720.ordinal() // 1280 x 720
                };

                // The helpers run after the direct assignments, so they have the final say on
                // every field they touch; anything set true above that they also clear ends up
                // false.
                disableModeForSofia();
                disableSettingForSofia();

                sMoveThresholdMax = 60;
                sEisUpdateThreshold = 5;

                sMAX_LIVE_EFFECT_SIZE = CameraSize._1280_720.ordinal();
                break;

            // Profile with ZSL, PRO modes off on both cameras, video optimisation off, high-speed
            // and slow-motion video off on the back, pano selfie on the front, and a one-entry
            // back turbo list of 1280x720.
            case D_Z300CL:
                sSupportSinglePhotoRotation = false;
                sSupportZSLCapture = true;

                sSupportOptimizerDetail = false;
                sModeSupportPRO_NORMAL[0] = false;
                sModeSupportPRO_NORMAL[1] = false;
                sModeSupportVIDEO_PRO_NORMAL[0] = false;

                sSupportMeteringMode = false;
                // Turns off video optimisation that the defaults before the switch had turned on.
                sVideoOptimization = false;

                //ULTRA_PIXEL supported mode
                sSupportTurboShutter[0] = true;
                sHiLightModeText[0] = 1;
                sSupportUltraPixelMode[0] = true;
                sModeSupportHI_LIGHT[0] = true;
                sModeSupportVIDEO_LOW_LIGHT[0] = true;
                sModeSupportVIDEO_HIGH_SPEED[0] = false;
                sModeSupportVIDEO_SLOW_MOTION[0] = false;
                sModeSupportPANO_SELFIE[1] = true;

                //TIME_SHIFT supported mode
                sModeSupportTIME_SHIFT[0] = true;

                sNormalFPS = 30;
                Arrays.fill(sCustomHighSpeedFPS, -1);

                sEffectRecordReadyFrame = 10;

                sPanoramaInputSize = CameraSize._1920_1080;

                sMiniatureInputSize = CameraSize._1280_720;

                sDEF_TIMESHIFT_SIZE = CameraSize._1280_720.ordinal();
                sTIMESHIFT_SIZE_LIST = new int[] {
                        CameraSize._1280_720.ordinal() // 1280 x 720
                };

                // Replaces the back turbo row with a one-element list holding only 1280x720.
                sTURBO_SIZE_LIST[0] = new int[] {
                        CameraSize._1280_720.ordinal() // 1280 x 720
                };

                sMoveThresholdMax = 60;
                sEisUpdateThreshold = 5;

                sMAX_LIVE_EFFECT_SIZE = CameraSize._1280_720.ordinal();

                // Reads the system property ro.refresh with "0" as fallback and compares it to "1"
                // ignoring case. When the property is missing the fallback fails the test, so back
                // ultra pixel, HI_LIGHT and low-light video stay enabled; only a value of "1"
                // turns those three off again.
                if (SystemProperties.get("ro.refresh", "0").equalsIgnoreCase("1")) {
                    sSupportUltraPixelMode[0] = false;
                    sModeSupportHI_LIGHT[0] = false;
                    sModeSupportVIDEO_LOW_LIGHT[0] = false;
                }
                break;
            // Profile that prefers MPEG-4 recording, disables optimisation on both cameras and
            // video pause/resume, enables night mode on the back only, allows flash on the back
            // only and limits the back ISO list to auto through 800.
            case O_ZC451TG:
                sPreferredMPEG4VideoRecording = true;
                sSupportOptimization[0] = false;
                sSupportOptimization[1] = false;
                sModeSupportNIGHT[0] = true;
                sModeSupportNIGHT[1] = false;
                sSupportVideoPauseResume = false;
                sSupportSinglePhotoRotation = true;
                sModeSupportPRO_NORMAL[0] = false;
                sSupportISOList[0] = new ISO[] {
                        ISO.ISO_AUTO,
                        ISO.ISO_100,
                        ISO.ISO_200,
                        ISO.ISO_400,
                        ISO.ISO_800
                };
                // Sets the front ISO list to null, so code reading sSupportISOList[1] has to cope
                // with a missing list on this device.
                sSupportISOList[1] = null;

                sSupportUltraPixelMode[0] = false;
                sSupportUltraPixelMode[1] = false;

                sModeSupportHI_LIGHT[0] = false;
                sSupportTurboShutter[0] = true;
                sModeSupportTIME_SHIFT[0] = false;
                sModeSupportVIDEO_LOW_LIGHT[0] = false;
                sModeSupportTIME_SHIFT[0] = true;
                sModeSupportVIDEO_PRO_NORMAL[0] = false;
                sModeSupportVIDEO_PRO_NORMAL[1] = false;

                sNormalFPS = 30;
                Arrays.fill(sCustomHighSpeedFPS, -1);

                sEffectRecordReadyFrame = 12;

                sPanoramaInputSize = CameraSize._1280_720;

                sMiniatureInputSize = CameraSize._1280_720;

                sDEF_TIMESHIFT_SIZE = CameraSize._1280_720.ordinal();
                // Replaces sSupportFlash with a fresh array rather than writing its slots, so a
                // reference taken to the old array no longer reflects the current flags.
                sSupportFlash = new boolean[] { true, false };

                sTIMESHIFT_SIZE_LIST = new int[] { CameraSize._1280_720.ordinal() // 1280 x 720
                };

                sMoveThresholdMax = 60;
                sEisUpdateThreshold = 5;

                sMAX_LIVE_EFFECT_SIZE = CameraSize._1280_720.ordinal();

                sTURBO_SIZE_LIST[0] = new int[] {
                        CameraSize._1280_960.ordinal(), // 1280 x 960
                        CameraSize._1280_720.ordinal(), // 1280 x 720
                };

                sDEF_TURBO_SIZE[0] = CameraSize._1280_720.ordinal();
                sNormalFPS = 30;
                // CustomVideoProfile_480p is 4 here; branches in this class set it to 4 or 10.
                // This branch builds no video table of its own.
                CustomVideoProfile_480p = 4;

                // Thumbnail sample size 1 here; branches use 1 or 2.
                sThumbnailInSampleSize = 1;
                break;

            // Like the previous profile, but with ISO lists for both cameras, 1600-wide time-shift
            // sizes, a 1920x1080 live-effect limit and a back turbo default of 1600x1200.
            case O_ZC500TG:
                sPreferredMPEG4VideoRecording = true;
                sSupportOptimization[0] = false;
                sSupportOptimization[1] = false;
                sModeSupportNIGHT[0] = true;
                sModeSupportNIGHT[1] = false;
                sSupportVideoPauseResume = false;
                sSupportFlash = new boolean[] { true, false };
                sSupportSinglePhotoRotation = true;
                sModeSupportPRO_NORMAL[0] = false;
                sSupportISOList[0] = new ISO[] {
                        ISO.ISO_AUTO,
                        ISO.ISO_100,
                        ISO.ISO_200,
                        ISO.ISO_400,
                        ISO.ISO_800
                };
                sSupportISOList[1] = new ISO[] {
                        ISO.ISO_AUTO,
                        ISO.ISO_100,
                        ISO.ISO_200,
                        ISO.ISO_400,
                        ISO.ISO_800
                };

                sModeSupportTIME_SHIFT[0] = false;
                sSupportUltraPixelMode[0] = false;
                sModeSupportHI_LIGHT[0] = false;
                sModeSupportVIDEO_LOW_LIGHT[0] = false;
                sSupportUltraPixelMode[1] = false;
                sModeSupportHI_LIGHT[1] = false;
                sModeSupportTIME_SHIFT[0] = true;
                sModeSupportVIDEO_PRO_NORMAL[0] = false;

                sNormalFPS = 30;
                Arrays.fill(sCustomHighSpeedFPS, -1);

                sEffectRecordReadyFrame = 12;

                sPanoramaInputSize = CameraSize._2048_1152;

                sMiniatureInputSize = CameraSize._1280_720;

                // The time-shift default is 1600x900, the second of the two sizes offered just
                // below.
                sDEF_TIMESHIFT_SIZE = CameraSize._1600_900.ordinal();

                sTIMESHIFT_SIZE_LIST = new int[] {
                        CameraSize._1600_1200.ordinal(), // 1600 x 1200
                        CameraSize._1600_900.ordinal() // 1600 x 900 (16:9)
                };

                sMoveThresholdMax = 60;
                sEisUpdateThreshold = 5;

                sMAX_LIVE_EFFECT_SIZE = CameraSize._1920_1080.ordinal();

                sSupportTurboShutter[0] = true;
                sTURBO_SIZE_LIST[0] = new int[] {
                        CameraSize._1600_1200.ordinal(), // 1600 x 1200
                        CameraSize._1600_900.ordinal() // 1600 x 900 (16:9)
                };
                sDEF_TURBO_SIZE[0] = CameraSize._1600_1200.ordinal();

                sNormalFPS = 30;
                CustomVideoProfile_480p = 4;

                sHiLightModeText[0] = 2;
                sThumbnailInSampleSize = 1;

                // This second assignment lowers sMoveThresholdMax from the 60 set earlier to 50;
                // with sNonMovingCount at 15 these are the values that stand once the branch ends.
                sMoveThresholdMax = 50;
                sNonMovingCount = 15;
                break;

            // Profile with metering mode and back PRO and time-shift off, 1280x720 time-shift and
            // live-effect sizes, and the two disable helpers called last.
            case D_Z380C:
                sSupportSinglePhotoRotation = false;
                sSupportMeteringMode = false;

                // Mode
                sModeSupportPRO_NORMAL[0] = false;
                sModeSupportTIME_SHIFT[0] = false;
                sSupportUltraPixelMode[0] = true;
                sModeSupportHI_LIGHT[0] = true;
                sModeSupportVIDEO_LOW_LIGHT[0] = true;

                sNormalFPS = 30;
                Arrays.fill(sCustomHighSpeedFPS, -1);

                sEffectRecordReadyFrame = 12;

                sPanoramaInputSize = CameraSize._1280_720;

                sMiniatureInputSize = CameraSize._1280_720;
                sDEF_TIMESHIFT_SIZE = CameraSize._1280_720.ordinal();
                sTIMESHIFT_SIZE_LIST = new int[] { CameraSize._1280_720.ordinal() };

                sThumbnailInSampleSize = 1;

                sMoveThresholdMax = 60;
                sEisUpdateThreshold = 5;

                sMAX_LIVE_EFFECT_SIZE = CameraSize._1280_720.ordinal();
                // Both helpers run after the lines above, so back ultra pixel, HI_LIGHT, low-light
                // video and time-shift all end false, even though the first three were set true
                // near the top of this branch.
                disableModeForSofia();
                disableSettingForSofia();
                break;

            // Shared profile for two labels with burst rotation, GL video effects, flash on both
            // cameras, ZSL, explicit video snapshot sizes and, when is1GLowendDevice reports true,
            // smaller default picture sizes and the mode trim from customizedModeFor1GRamDevice.
            case D_ZE500KL:
            case D_ZE500KG:

                sSupportBurstPhotoRotation = true;
                sSupportVideoGLEffectList = true;
                sModeSupportSUPER_RESOLUTION[0] = true;

                sSupportFlash[0] = true;
                sSupportFlash[1] = true;

                sSupportZSLCapture = true;
                sEffectRecordReadyFrame = 12;

                sShutterAnimationType = ShutterAnimationType.SHUTTER_ANIM_FLASH;

                sNormalFPS = 30;
                CustomVideoProfile_480p = 10;
                Arrays.fill(sCustomHighSpeedFPS, -1);

                // Video snapshot sizes are set explicitly, 4096x2304 for wide and 4096x3072 for
                // normal; the mismatch case in checkSameDeviceCapability lowers both to 3264-wide
                // sizes.
                sNeedToSetVideoSnapshotSize = true;
                sDEF_VIDEO_SNAPSHOT_WIDE = CameraSize._4096_2304.ordinal();
                sDEF_VIDEO_SNAPSHOT_NORMAL = CameraSize._4096_3072.ordinal();

                sPanoramaInputSize = CameraSize._1920_1080;
                sBeauty_WIDTH_SIZE_4_3 = 1280;
                sBeauty_WIDTH_SIZE_16_9 = 1280;

                sMiniatureInputSize = CameraSize._1280_720;

                //TIME_SHIFT supported mode
                sModeSupportTIME_SHIFT[0] = true;

                //TIME_SHIFT supported picture size
                sTIMESHIFT_SIZE_LIST = new int[] {
                        CameraSize._1920_1080.ordinal() // 1920 x 1080
                };

                //TIME_SHIFT default picture size
                sDEF_TIMESHIFT_SIZE = CameraSize._1920_1080.ordinal();
                sForcePreviewSizeForTimeShift = true;
                sForcePreviewSizeForTimeShiftIndex = CameraSize._1920_1080.ordinal();

                //ULTRA_PIXEL supported mode
                sSupportUltraPixelMode[0] = true;
                sSupportTurboShutter[0] = true;
                sModeSupportHI_LIGHT[0] = true;

                //ULTRA_PIXEL supported picture size
                sTURBO_SIZE_LIST[0][0] =
                        CameraSize._2048_1536.ordinal(); // 2048 x 1536
                sTURBO_SIZE_LIST[0][1] =
                        CameraSize._1920_1080.ordinal(); // 1920 x 1080

                //ULTRA_PIXEL default picture size
                sDEF_TURBO_SIZE[0] = CameraSize._1920_1080.ordinal();

                sSupportUltraPixelMode[1] = true;
                sSupportTurboShutter[1] = true;
                sModeSupportHI_LIGHT[1] = true;
                sModeSupportVIDEO_LOW_LIGHT[1] = true;
                sTURBO_SIZE_LIST[1][0] =
                        CameraSize._1280_960.ordinal(); // 1280 x 960
                sTURBO_SIZE_LIST[1][1] =
                        CameraSize._1280_720.ordinal(); // 1280 x 720
                sDEF_TURBO_SIZE[1] = CameraSize._1280_720.ordinal();

                sMAX_LIVE_EFFECT_SIZE = CameraSize._1920_1080.ordinal();
                // Capability sizes 4096x3072 and 2592x1944; on a size mismatch
                // checkSameDeviceCapability shrinks the back turbo list, the HI_LIGHT text and the
                // snapshot sizes for these two labels.
                sDeviceCapabilitySizeIndex[0] =
                        CameraSize._4096_3072.ordinal();
                sDeviceCapabilitySizeIndex[1] =
                        CameraSize._2592_1944.ordinal();

                sHiLightModeText[0] = 3;
                sThumbnailInSampleSize = 1;

                sNonMovingCount = 8;
                sMoveThresholdMin = 16;

                // Selftimer initial setting
                sSelfTimerPosition = new int[] {0, 0};

                // Removes the live snow effect for this device; the array holds that single entry.
                sRemoveEffectList = new Effect[] { Effect.EFFECT_LIVE_SNOW };

                sIsFastSwitchBetweenSingleBurstCapture = true;
                sIsSupportLaserFocusIconAndAnimation = true;
                sIsSupportPlayFocusToneAfterFocusAnimationEnd = false;

                // When is1GLowendDevice is true, default picture sizes drop to 3264x1836 and
                // 2592x1458 and customizedModeFor1GRamDevice clears a set of modes. That helper
                // runs after the flags above, so it overrides, for example, SUPER_RESOLUTION[0]
                // set true at the top of this branch, which in turn makes AUTO_LOW_LIGHT report
                // false for the back camera.
                if (is1GLowendDevice()) {
                    sCameraDefaultPictureSizeIndex[0] =
                            CameraSize._3264_1836.ordinal();
                    sCameraDefaultPictureSizeIndex[1] =
                            CameraSize._2592_1458.ordinal();

                    customizedModeFor1GRamDevice();
                }
                break;
            // Shared profile for two labels: flash on the back only, low-light video on the front,
            // a fresh back turbo row, capability sizes 4096x3072 and 2048x1536, sphere on the
            // back, motion counts of 3 and 8, and the same low-end adjustment as the previous
            // profile.
            case D_ZE550KL:
            case D_ZE550KG:
                sSupportBurstPhotoRotation = true;
                sSupportVideoGLEffectList = true;
                sModeSupportSUPER_RESOLUTION[0] = true;

                sSupportFlash[0] = true;
                sSupportFlash[1] = false;

                sSupportZSLCapture = true;

                // The high-speed FPS fill and sNormalFPS are independent, so filling the table
                // before setting the normal rate changes nothing.
                Arrays.fill(sCustomHighSpeedFPS, -1);

                sEffectRecordReadyFrame = 12;

                sShutterAnimationType = ShutterAnimationType.SHUTTER_ANIM_FLASH;
                sModeSupportVIDEO_LOW_LIGHT[1] = true;

                sNormalFPS = 30;

                sNeedToSetVideoSnapshotSize = true;

                sPanoramaInputSize = CameraSize._1920_1080;
                sBeauty_WIDTH_SIZE_4_3 = 1280;
                sBeauty_WIDTH_SIZE_16_9 = 1280;

                sMiniatureInputSize = CameraSize._1280_720;

                //TIME_SHIFT supported mode
                sModeSupportTIME_SHIFT[0] = true;

                //TIME_SHIFT supported picture size
                sTIMESHIFT_SIZE_LIST = new int[] {
                        CameraSize._1920_1080.ordinal() // 1920 x 1080
                };

                //TIME_SHIFT default picture size
                sDEF_TIMESHIFT_SIZE = CameraSize._1920_1080.ordinal();
                sForcePreviewSizeForTimeShift = true;
                sForcePreviewSizeForTimeShiftIndex = CameraSize._1920_1080.ordinal();

                //ULTRA_PIXEL supported mode
                sSupportUltraPixelMode[0] = true;

                sSupportTurboShutter[0] = true;
                sModeSupportHI_LIGHT[0] = true;

                //ULTRA_PIXEL supported picture size
                sTURBO_SIZE_LIST[0] = new int[] {
                        CameraSize._2048_1536.ordinal(), // 2048 x 1536
                        CameraSize._2048_1152.ordinal() // 2048 x 1152
                };
                //ULTRA_PIXEL default picture size
                sDEF_TURBO_SIZE[0] = CameraSize._2048_1152.ordinal();

                // The back turbo row was replaced with a fresh two-element array just above, so
                // the later in-place writes from checkSameDeviceCapability have both slots to
                // fill.
                sDeviceCapabilitySizeIndex[0] =
                        CameraSize._4096_3072.ordinal();
                sDeviceCapabilitySizeIndex[1] =
                        CameraSize._2048_1536.ordinal();
                sSupportUltraPixelMode[1] = true;
                sSupportTurboShutter[1] = true;
                sModeSupportHI_LIGHT[1] = true;

                sTURBO_SIZE_LIST[1][0] =
                        CameraSize._1280_960.ordinal(); // 1280 x 960
                sTURBO_SIZE_LIST[1][1] =
                        CameraSize._1280_720.ordinal(); // 1280 x 720

                //ULTRA_PIXEL default picture size
                sDEF_TURBO_SIZE[1] = CameraSize._1280_720.ordinal();

                sMAX_LIVE_EFFECT_SIZE = CameraSize._2592_1944.ordinal();
                sHiLightModeText[0] = 3;
                sThumbnailInSampleSize = 1;

                // Selftimer initial setting
                sSelfTimerPosition = new int[] {0, 0};

                sIsFastSwitchBetweenSingleBurstCapture = true;

                sIsSupportLaserFocusIconAndAnimation = true;
                sIsSupportPlayFocusToneAfterFocusAnimationEnd = false;
                // Sphere is enabled here and, on a device where is1GLowendDevice is true, cleared
                // again right below by customizedModeFor1GRamDevice, since that helper runs later.
                sModeSupportSPHERE[0] = true;

                // The low-end defaults for this pair are 3264x1836 and 2560x1440, differing from
                // the previous profile only in the second size.
                if (is1GLowendDevice()) {
                    sCameraDefaultPictureSizeIndex[0] =
                            CameraSize._3264_1836.ordinal();
                    sCameraDefaultPictureSizeIndex[1] =
                            CameraSize._2560_1440.ordinal();

                    customizedModeFor1GRamDevice();
                }

                // sMovingCount is set only in this branch; the non-moving count of 8 and the
                // fine-tuned threshold flag are set beside it.
                sMovingCount = 3;
                sNonMovingCount = 8;

                sIsFineTurnSensorThreshold = true;
                break;
            // Same settings as the previous pair without the low-end check and the motion tuning;
            // it shares that pair's mismatch case in checkSameDeviceCapability.
            case D_ZE551KL:
                sSupportBurstPhotoRotation = true;
                sSupportVideoGLEffectList = true;
                sModeSupportSUPER_RESOLUTION[0] = true;

                sSupportFlash[0] = true;
                sSupportFlash[1] = false;

                sSupportZSLCapture = true;

                Arrays.fill(sCustomHighSpeedFPS, -1);

                sEffectRecordReadyFrame = 12;

                sShutterAnimationType = ShutterAnimationType.SHUTTER_ANIM_FLASH;
                sModeSupportVIDEO_LOW_LIGHT[1] = true;

                sNormalFPS = 30;

                sNeedToSetVideoSnapshotSize = true;

                sPanoramaInputSize = CameraSize._1920_1080;
                sBeauty_WIDTH_SIZE_4_3 = 1280;
                sBeauty_WIDTH_SIZE_16_9 = 1280;

                sMiniatureInputSize = CameraSize._1280_720;

                //TIME_SHIFT supported mode
                sModeSupportTIME_SHIFT[0] = true;

                //TIME_SHIFT supported picture size
                sTIMESHIFT_SIZE_LIST = new int[] {
                        CameraSize._1920_1080.ordinal() // 1920 x 1080
                };

                //TIME_SHIFT default picture size
                sDEF_TIMESHIFT_SIZE = CameraSize._1920_1080.ordinal();
                sForcePreviewSizeForTimeShift = true;
                sForcePreviewSizeForTimeShiftIndex = CameraSize._1920_1080.ordinal();

                //ULTRA_PIXEL supported mode
                sSupportUltraPixelMode[0] = true;

                sSupportTurboShutter[0] = true;
                sModeSupportHI_LIGHT[0] = true;

                //ULTRA_PIXEL supported picture size
                sTURBO_SIZE_LIST[0] = new int[] {
                        CameraSize._2048_1536.ordinal(), // 2048 x 1536
                        CameraSize._2048_1152.ordinal() // 2048 x 1152
                };
                //ULTRA_PIXEL default picture size
                sDEF_TURBO_SIZE[0] = CameraSize._2048_1152.ordinal();

                sDeviceCapabilitySizeIndex[0] =
                        CameraSize._4096_3072.ordinal();
                sDeviceCapabilitySizeIndex[1] =
                        CameraSize._2048_1536.ordinal();
                sSupportUltraPixelMode[1] = true;
                sSupportTurboShutter[1] = true;
                sModeSupportHI_LIGHT[1] = true;

                sTURBO_SIZE_LIST[1][0] =
                        CameraSize._1280_960.ordinal(); // 1280 x 960
                sTURBO_SIZE_LIST[1][1] =
                        CameraSize._1280_720.ordinal(); // 1280 x 720

                //ULTRA_PIXEL default picture size
                sDEF_TURBO_SIZE[1] = CameraSize._1280_720.ordinal();

                sMAX_LIVE_EFFECT_SIZE = CameraSize._2592_1944.ordinal();
                sHiLightModeText[0] = 3;
                sThumbnailInSampleSize = 1;

                // Selftimer initial setting
                sSelfTimerPosition = new int[] {0, 0};

                sIsFastSwitchBetweenSingleBurstCapture = true;

                sIsSupportLaserFocusIconAndAnimation = true;
                sIsSupportPlayFocusToneAfterFocusAnimationEnd = false;
                sModeSupportSPHERE[0] = true;
                break;

            // Shared profile for two labels: no burst rotation, flash on the back only, low-light
            // video on both cameras, a 2048x1152 panorama input and thumbnail sample size 2. It
            // sets no capability sizes and has no mismatch case.
            case D_ZE600KL:
            case D_ZE601KL:
                sSupportBurstPhotoRotation = false;
                sSupportVideoGLEffectList = true;
                sModeSupportSUPER_RESOLUTION[0] = true;

                sSupportFlash[0] = true;
                sSupportFlash[1] = false;

                sSupportZSLCapture = true;
                sEffectRecordReadyFrame = 12;

                sShutterAnimationType = ShutterAnimationType.SHUTTER_ANIM_FLASH;

                sPanoramaInputSize = CameraSize._2048_1152;
                sBeauty_WIDTH_SIZE_4_3 = 1280;
                sBeauty_WIDTH_SIZE_16_9 = 1280;

                sMiniatureInputSize = CameraSize._1280_720;

                //TIME_SHIFT supported mode
                sModeSupportTIME_SHIFT[0] = true;

                //TIME_SHIFT supported picture size
                sTIMESHIFT_SIZE_LIST = new int[] {
                        CameraSize._1920_1080.ordinal() // 1920 x 1080
                };

                //TIME_SHIFT default picture size
                sDEF_TIMESHIFT_SIZE = CameraSize._1920_1080.ordinal();
                sForcePreviewSizeForTimeShift = true;
                sForcePreviewSizeForTimeShiftIndex = CameraSize._1920_1080.ordinal();

                //ULTRA_PIXEL supported mode
                sSupportUltraPixelMode[0] = true;
                sSupportTurboShutter[0] = true;
                sModeSupportHI_LIGHT[0] = true;
                // Low-light video is enabled on the back camera as well as the front, unlike most
                // of the neighbouring profiles.
                sModeSupportVIDEO_LOW_LIGHT[0] = true;

                sTURBO_SIZE_LIST[0][0] =
                        CameraSize._2048_1536.ordinal(); // 2048 x 1536
                sTURBO_SIZE_LIST[0][1] =
                        CameraSize._2048_1152.ordinal(); // 2048 x 1152

                //ULTRA_PIXEL default picture size
                sDEF_TURBO_SIZE[0] = CameraSize._2048_1152.ordinal();

                sSupportUltraPixelMode[1] = true;
                sSupportTurboShutter[1] = true;
                sModeSupportHI_LIGHT[1] = true;
                sModeSupportVIDEO_LOW_LIGHT[1] = true;

                sTURBO_SIZE_LIST[1][0] =
                        CameraSize._1280_960.ordinal(); // 1280 x 960
                sTURBO_SIZE_LIST[1][1] =
                        CameraSize._1280_720.ordinal(); // 1280 x 720
                //ULTRA_PIXEL default picture size
                sDEF_TURBO_SIZE[1] = CameraSize._1280_720.ordinal();

                sMAX_LIVE_EFFECT_SIZE = CameraSize._2560_1920.ordinal();

                sNeedToSetVideoSnapshotSize = true;

                sNormalFPS = 30;
                Arrays.fill(sCustomHighSpeedFPS, -1);

                sRemoveEffectList = new Effect[] {Effect.EFFECT_LIVE_SNOW};

                sHiLightModeText[0] = 3;
                sThumbnailInSampleSize = 2;

                // Selftimer initial setting
                sSelfTimerPosition = new int[] {0, 0};

                sIsFastSwitchBetweenSingleBurstCapture = true;

                sIsSupportLaserFocusIconAndAnimation = true;
                sIsSupportPlayFocusToneAfterFocusAnimationEnd = false;
                sModeSupportSPHERE[0] = true;
                break;

            // Profile with EIS off, CAF removal forced, burst rotation, flash on the back only,
            // PRO modes off on the back, defocus on the back, capability sizes of 4160x3120 and
            // 4160x2340, and a custom super-resolution size list.
            case D_ZB551KL:
                sSupportEIS = false;
                sIsEnforceRemoveCAF = true;
                sSupportBurstPhotoRotation = true;
                sSupportVideoGLEffectList = true;
                sModeSupportSUPER_RESOLUTION[0] = true;

                sSupportFlash[0] = true;
                sSupportFlash[1] = false;

                sSupportZSLCapture = true;
                sSupportOptimizerDetail = false;

                sShutterAnimationType = ShutterAnimationType.SHUTTER_ANIM_FLASH;

                sNormalFPS = 30;
                // CustomVideoProfile_480p is set to 10, though this branch builds no video table.
                CustomVideoProfile_480p = 10;
                Arrays.fill(sCustomHighSpeedFPS, -1);

                sNeedToSetVideoSnapshotSize = true;

                sPanoramaInputSize = CameraSize._1920_1080;
                sBeauty_WIDTH_SIZE_4_3 = 1280;
                sBeauty_WIDTH_SIZE_16_9 = 1280;

                sMiniatureInputSize = CameraSize._1280_720;

                //TIME_SHIFT supported mode
                sModeSupportTIME_SHIFT[0] = true;

                //TIME_SHIFT supported picture size
                sTIMESHIFT_SIZE_LIST = new int[] {
                        CameraSize._1920_1080.ordinal() // 1920 x 1080
                };

                //TIME_SHIFT default picture size
                sDEF_TIMESHIFT_SIZE = CameraSize._1920_1080.ordinal();
                sForcePreviewSizeForTimeShift = true;
                sForcePreviewSizeForTimeShiftIndex = CameraSize._1920_1080.ordinal();

                //ULTRA_PIXEL supported mode
                sSupportUltraPixelMode[0] = true;

                sSupportTurboShutter[0] = true;
                sModeSupportHI_LIGHT[0] = true;

                //ULTRA_PIXEL supported picture size
                sTURBO_SIZE_LIST[0][0] =
                        CameraSize._2048_1536.ordinal(); // 2048 x 1536
                sTURBO_SIZE_LIST[0][1] =
                        CameraSize._1920_1080.ordinal(); // 1920 x 1080
                //ULTRA_PIXEL default picture size
                sDEF_TURBO_SIZE[0] = CameraSize._1920_1080.ordinal();

                sSupportUltraPixelMode[1] = true;

                sSupportTurboShutter[1] = true;
                sModeSupportHI_LIGHT[1] = true;
                sModeSupportVIDEO_LOW_LIGHT[1] = true;

                sTURBO_SIZE_LIST[1][0] =
                        CameraSize._1280_960.ordinal(); // 1280 x 960
                sTURBO_SIZE_LIST[1][1] =
                        CameraSize._1280_720.ordinal(); // 1280 x 720

                //ULTRA_PIXEL default picture size
                sDEF_TURBO_SIZE[1] = CameraSize._1280_720.ordinal();

                // PRO_NORMAL and VIDEO_PRO_NORMAL are switched off on the back camera after the
                // turbo setup; the front slots are not written in this branch.
                sModeSupportPRO_NORMAL[0] = false;
                sModeSupportVIDEO_PRO_NORMAL[0] = false;

                sMAX_LIVE_EFFECT_SIZE = CameraSize._1920_1080.ordinal();

                // On a mismatch, checkSameDeviceCapability swaps in 1600-wide back turbo sizes,
                // lowers the HI_LIGHT text to 2 and lengthens the super-resolution list.
                sDeviceCapabilitySizeIndex[0] =
                        CameraSize._4160_3120.ordinal();
                sDeviceCapabilitySizeIndex[1] =
                        CameraSize._4160_2340.ordinal();
                sHiLightModeText[0] = 3;
                sThumbnailInSampleSize = 1;

                sNonMovingCount = 2;
                sMoveThresholdMin = 8;

                // Selftimer initial setting
                sSelfTimerPosition = new int[] {0, 0};

                sModeSupportDEFOCUS[0] = true;

                sRemoveEffectList = new Effect[] { Effect.EFFECT_LIVE_SNOW };
                sEffectRecordReadyFrame = 12;

                sIsFastSwitchBetweenSingleBurstCapture = true;

                sIsSupportLaserFocusIconAndAnimation = true;

                // The custom super-resolution sizes are 3264x2448 and 3264x1836, with the 4:3
                // entry as the single default; the mismatch path widens the list to four entries
                // and keeps the same default.
                sCUSTOMIZESUPERRESOLUTION_SIZE_LIST = new int[] {
                        CameraSize._3264_2448.ordinal(),// 3264x2448(4:3)
                        CameraSize._3264_1836.ordinal(),// 3264x1836(16:9)
                };

                sDefaultCustomizeSuperResolutionSize = new int[] {
                        CameraSize._3264_2448.ordinal()// 3264 x 2448 (4:3)
                };
                break;

            // Shared profile for two labels that enables far more front-camera features than the
            // others: high-resolution front mode, front flash, SUPER_RESOLUTION, time-shift,
            // defocus, miniature, best pic, pic clear and both PRO modes on the front, while self
            // shots is turned off on the back.
            case D_ZD552KL:
            case D_ZD550KL:
                sSupportTutorialFrontSelfie = true;
                sSupportBurstPhotoRotation = true;
                sSupportVideoGLEffectList = true;
                sModeSupportSUPER_RESOLUTION[0] = true;

                sSupportFlash[0] = true;
                // Only the back flash slot is set here; the front slot is set true later in the
                // branch, in the front-camera block.
                sSupportZSLCapture = true;

                sNormalFPS = 30;

                Arrays.fill(sCustomHighSpeedFPS, -1);
                sShutterAnimationType = ShutterAnimationType.SHUTTER_ANIM_FLASH;

                sEffectRecordReadyFrame = 12;

                sNeedToSetVideoSnapshotSize = true;

                sPanoramaInputSize = CameraSize._2048_1152;
                sBeauty_WIDTH_SIZE_4_3 = 1280;
                sBeauty_WIDTH_SIZE_16_9 = 1280;

                sMiniatureInputSize = CameraSize._1280_720;

                //TIME_SHIFT supported mode
                sModeSupportTIME_SHIFT[0] = true;

                //TIME_SHIFT supported picture size
                sTIMESHIFT_SIZE_LIST = new int[] {
                        CameraSize._1920_1080.ordinal() // 1920 x 1080
                };

                //TIME_SHIFT default picture size
                sDEF_TIMESHIFT_SIZE = CameraSize._1920_1080.ordinal();
                sForcePreviewSizeForTimeShift = true;
                sForcePreviewSizeForTimeShiftIndex = CameraSize._1920_1080.ordinal();

                //ULTRA_PIXEL supported mode
                sSupportUltraPixelMode[0] = true;
                sSupportTurboShutter[0] = true;
                sModeSupportHI_LIGHT[0] = true;

                //ULTRA_PIXEL supported picture size
                sTURBO_SIZE_LIST[0][0] =
                        CameraSize._2048_1536.ordinal(); // 2048 x 1536
                sTURBO_SIZE_LIST[0][1] =
                        CameraSize._2048_1152.ordinal(); // 2048 x 1152
                //ULTRA_PIXEL default picture size
                sDEF_TURBO_SIZE[0] = CameraSize._2048_1152.ordinal();

                sHiLightModeText[0] = 3;

                // sSupportHighResolutionFrontMode is inherited; this is the only branch here that
                // sets it, and isSupportHighResolutionFrontMode returns it directly.
                sSupportHighResolutionFrontMode = true;

                sSupportUltraPixelMode[1] = true;
                sSupportTurboShutter[1] = true;
                sModeSupportHI_LIGHT[1] = true;
                sTURBO_SIZE_LIST[1][0] =
                        CameraSize._2048_1536.ordinal(); // 2048 x 1536
                sTURBO_SIZE_LIST[1][1] =
                        CameraSize._2048_1152.ordinal(); // 2048 x 1152
                //ULTRA_PIXEL default picture size
                sDEF_TURBO_SIZE[1] = CameraSize._2048_1152.ordinal();

                sSupportFlash[1] = true;
                // Front SUPER_RESOLUTION together with HI_LIGHT[1] set above makes
                // getModeSupportedList report AUTO_LOW_LIGHT true for the front camera as well,
                // the only profile here where that happens.
                sModeSupportSUPER_RESOLUTION[1] = true;

                sModeSupportTIME_SHIFT[1] = true;
                sHiLightModeText[1] = 3;

                sModeSupportDEFOCUS[1] = true;
                sModeSupportMINIATURE[1] = true;
                sModeSupportVIDEO_MINIATURE[1] = true;
                sModeSupportBEST_PIC[1] = true;
                sModeSupportPIC_CLEAR[1] = true;
                sModeSupportPRO_NORMAL[1] = true;
                sModeSupportVIDEO_PRO_NORMAL[1] = true;
                sModeSupportSELF_SHOTS[0] = false;

                sMAX_LIVE_EFFECT_SIZE = CameraSize._1920_1080.ordinal();
                sThumbnailInSampleSize = 1;

                // Selftimer initial setting
                sSelfTimerPosition = new int[] {0, 90};

                // The self-timer position just above is {0, 90} here, while every other branch
                // that sets it uses {0, 0}.
                sSwitchCameraDelayAnimationMillisecond = 500;
                sRemoveEffectList = new Effect[] { Effect.EFFECT_LIVE_SNOW };

                // The 500 ms camera-switch animation delay and the 200 ms zoom reset delay are set
                // only in this branch.
                sResetZoomDelayMillisecond = 200;

                sIsFastSwitchBetweenSingleBurstCapture = true;

                sSupportBackCameraTorch = true;

                sIsDefaultSkinWhiteNone = false;

                // Only the front default picture size changes, to 3264x2448; the back default is
                // left as it was.
                sCameraDefaultPictureSizeIndex[1] =
                        CameraSize._3264_2448.ordinal();

                sIsSupportLaserFocusIconAndAnimation = true;
                sIsSupportPlayFocusToneAfterFocusAnimationEnd = false;

                // Assigns the result of is3GHighendDevice directly, so sphere on the back camera
                // follows that check and can be turned off as well as on.
                sModeSupportSPHERE[0] = is3GHighendDevice();
                break;

            // Profile with EIS off, CAF removal forced, flash on both cameras, a seven-row video
            // table topped by 2160p, 4K video snapshots and the largest capability sizes in the
            // class, 5488x4112 and 5488x3088.
            case D_ZS570KL:
                sSupportEIS = false;
                sIsEnforceRemoveCAF = true;
                sSupportBurstPhotoRotation = true;
                sSupportVideoGLEffectList = true;
                sModeSupportSUPER_RESOLUTION[0] = true;

                sSupportFlash[0] = true;
                sSupportFlash[1] = true;

                sSupportZSLCapture = true;

                sEffectRecordReadyFrame = 12;

                sShutterAnimationType = ShutterAnimationType.SHUTTER_ANIM_FLASH;

                sNormalFPS = 30;
                Arrays.fill(sCustomHighSpeedFPS, -1);

                // CustomVideoProfile_480p has to be set before the table below, because its value
                // is copied into the 480p row when the array is built; moving this line after the
                // table would leave that row with the old value.
                CustomVideoProfile_480p = 10;
                // Rows run from 2160p down to QCIF; this table puts 1200p before 1080p, adds a CIF
                // row, and fills the 480p row from CustomVideoProfile_480p rather than a helper.
                sVideoSupportedList = new int[][] {
                        { getVideoProfileId_2160p(), sNormalFPS, 0, 2131231337,
                            1, 1, CameraSize._3840_2160.ordinal(), 0, 0, 0 },
                        { getVideoProfileId_1200p(), sNormalFPS, 0, 2131231338, 1, 1,
                            CameraSize._1600_1200.ordinal(), 0, 0, 0 },
                        { getVideoProfileId_1080p(), sNormalFPS, 0, 2131231340, 1, 1,
                            CameraSize._1920_1080.ordinal(), 0, 0, 0 },
                        { getVideoProfileId_720p(), sNormalFPS, 0, 2131231342, 1, 1,
                            CameraSize._1280_720.ordinal(), 0, 0, 0 },
                        { CustomVideoProfile_480p, sNormalFPS, 0, 2131231345, 1, 1,
                            CameraSize._640_480.ordinal(), 0, 0, 0 },
                        { getVideoProfileId_CIF(), sNormalFPS, 0, 2131231346, 1, 1,
                            CameraSize._352_288.ordinal(), 0, 0, 0 },
                        { getVideoProfileId_QCIF(), sNormalFPS, 0, 2131231347, 1, 1,
                            CameraSize._176_144.ordinal(), 0, 0, 0 },
                };

                sNeedToSetVideoSnapshotSize = true;
                // Wide snapshots are 3840x2160, the same size as the top video row, and
                // sSupport4kVideoSnapshot is enabled with them.
                sDEF_VIDEO_SNAPSHOT_WIDE = CameraSize._3840_2160.ordinal();
                sDEF_VIDEO_SNAPSHOT_NORMAL = CameraSize._2744_2056.ordinal();
                sSupport4kVideoSnapshot = true;

                sPanoramaInputSize = CameraSize._1920_1080;
                sBeauty_WIDTH_SIZE_4_3 = 1280;
                sBeauty_WIDTH_SIZE_16_9 = 1280;

                sMiniatureInputSize = CameraSize._1280_720;

                //TIME_SHIFT supported mode
                sModeSupportTIME_SHIFT[0] = true;

                //TIME_SHIFT supported picture size
                sTIMESHIFT_SIZE_LIST = new int[] {
                        CameraSize._1920_1080.ordinal() // 1920 x 1080
                };

                //TIME_SHIFT default picture size
                sDEF_TIMESHIFT_SIZE = CameraSize._1920_1080.ordinal();
                sForcePreviewSizeForTimeShift = true;
                sForcePreviewSizeForTimeShiftIndex = CameraSize._1920_1080.ordinal();

                //ULTRA_PIXEL supported mode
                sSupportUltraPixelMode[0] = true;

                sSupportTurboShutter[0] = true;
                sModeSupportHI_LIGHT[0] = true;

                //ULTRA_PIXEL supported picture size
                sTURBO_SIZE_LIST[0][0] =
                        CameraSize._2744_2056.ordinal(); // 2744 x 2056
                sTURBO_SIZE_LIST[0][1] =
                        CameraSize._2744_1544.ordinal(); // 2744 x 1544
                //ULTRA_PIXEL default picture size
                sDEF_TURBO_SIZE[0] = CameraSize._1920_1080.ordinal();

                sSupportUltraPixelMode[1] = true;
                sSupportTurboShutter[1] = true;
                sModeSupportHI_LIGHT[1] = true;
                sModeSupportVIDEO_LOW_LIGHT[1] = true;

                sTURBO_SIZE_LIST[1][0] =
                        CameraSize._1600_1200.ordinal(); // 1600 x 1200
                sTURBO_SIZE_LIST[1][1] =
                        CameraSize._1600_900.ordinal(); // 1600 x 900
                //ULTRA_PIXEL default picture size
                sDEF_TURBO_SIZE[1] = CameraSize._1280_720.ordinal();

                sMAX_LIVE_EFFECT_SIZE = CameraSize._1920_1080.ordinal();
                sDeviceCapabilitySizeIndex[0] =
                        CameraSize._5488_4112.ordinal();
                sDeviceCapabilitySizeIndex[1] =
                        CameraSize._5488_3088.ordinal();

                sHiLightModeText[0] = 3;
                sThumbnailInSampleSize = 1;

                // The motion tuning of non-moving count 8 and minimum move threshold 8 is also
                // used by two later shared profiles.
                sNonMovingCount = 8;
                sMoveThresholdMin = 8;

                // Selftimer initial setting
                sSelfTimerPosition = new int[] {0, 0};

                sIsFastSwitchBetweenSingleBurstCapture = true;

                sIsSupportLaserFocusIconAndAnimation = true;

                sIsSupportPlayFocusToneAfterFocusAnimationEnd = false;
                break;

            // Profile without burst rotation, with ZSL, optimizer detail off, PRO modes off on the
            // back, 1920x1080 and 1280x960 video snapshots, back-only turbo at 1600 widths and
            // capability sizes 3264x2448 and 1600x1200.
            case D_Z380KL:
                sSupportBurstPhotoRotation = false;
                sSupportVideoGLEffectList = true;
                sSupportZSLCapture = true;

                sSupportOptimizerDetail = false;

                sEffectRecordReadyFrame = 12;

                sNormalFPS = 30;
                Arrays.fill(sCustomHighSpeedFPS, -1);

                sNeedToSetVideoSnapshotSize = true;
                sDEF_VIDEO_SNAPSHOT_WIDE = CameraSize._1920_1080.ordinal();
                sDEF_VIDEO_SNAPSHOT_NORMAL = CameraSize._1280_960.ordinal();

                sModeSupportVIDEO_PRO_NORMAL[0] = false;
                sModeSupportPRO_NORMAL[0] = false;

                sDeviceCapabilitySizeIndex[0] =
                        CameraSize._3264_2448.ordinal();
                sDeviceCapabilitySizeIndex[1] =
                        CameraSize._1600_1200.ordinal();

                sPanoramaInputSize = CameraSize._1280_720;
                sBeauty_WIDTH_SIZE_4_3 = 1280;
                sBeauty_WIDTH_SIZE_16_9 = 1280;

                sMiniatureInputSize = CameraSize._1280_720;

                //TIME_SHIFT supported mode
                sModeSupportTIME_SHIFT[0] = true;

                //TIME_SHIFT supported picture size
                sTIMESHIFT_SIZE_LIST = new int[] {
                        CameraSize._1920_1080.ordinal() // 1920 x 1080
                };

                //TIME_SHIFT default picture size
                sDEF_TIMESHIFT_SIZE = CameraSize._1920_1080.ordinal();

                //ULTRA_PIXEL supported mode
                sSupportUltraPixelMode[0] = true;
                // Unlike the profiles above, time-shift here forces no preview size, and only the
                // back camera gets ultra pixel and turbo settings.
                sSupportTurboShutter[0] = true;
                sModeSupportHI_LIGHT[0] = true;

                //ULTRA_PIXEL supported picture size
                sTURBO_SIZE_LIST[0][0] =
                        CameraSize._1600_1200.ordinal(); // 1600 x 1200
                sTURBO_SIZE_LIST[0][1] =
                        CameraSize._1600_900.ordinal(); // 1600 x 900
                //ULTRA_PIXEL default picture size
                sDEF_TURBO_SIZE[0] = CameraSize._1600_900.ordinal();

                sMAX_LIVE_EFFECT_SIZE = CameraSize._1920_1080.ordinal();
                // The HI_LIGHT text of 2 drops to 1, together with 1280-wide turbo sizes, in this
                // device's mismatch case in checkSameDeviceCapability.
                sHiLightModeText[0] = 2;
                sThumbnailInSampleSize = 1;

                // Selftimer initial setting
                sSelfTimerPosition = new int[] {0, 0};
                break;

            // Starts as a copy of the previous profile and then, only when Build.DEVICE contains
            // "P00I", adds front ultra pixel, turbo, HI_LIGHT and low-light video plus a small
            // mode trim. It has no case in checkSameDeviceCapability.
            case D_ZT581KL:
                sSupportBurstPhotoRotation = false;
                sSupportVideoGLEffectList = true;
                sSupportZSLCapture = true;

                sSupportOptimizerDetail = false;

                sEffectRecordReadyFrame = 12;

                sNormalFPS = 30;
                Arrays.fill(sCustomHighSpeedFPS, -1);

                sNeedToSetVideoSnapshotSize = true;
                sDEF_VIDEO_SNAPSHOT_WIDE = CameraSize._1920_1080.ordinal();
                sDEF_VIDEO_SNAPSHOT_NORMAL = CameraSize._1280_960.ordinal();

                sModeSupportVIDEO_PRO_NORMAL[0] = false;
                sModeSupportPRO_NORMAL[0] = false;

                sDeviceCapabilitySizeIndex[0] =
                        CameraSize._3264_2448.ordinal();
                sDeviceCapabilitySizeIndex[1] =
                        CameraSize._1600_1200.ordinal();

                sPanoramaInputSize = CameraSize._1280_720;
                sBeauty_WIDTH_SIZE_4_3 = 1280;
                sBeauty_WIDTH_SIZE_16_9 = 1280;

                sMiniatureInputSize = CameraSize._1280_720;

                //TIME_SHIFT supported mode
                sModeSupportTIME_SHIFT[0] = true;

                //TIME_SHIFT supported picture size
                sTIMESHIFT_SIZE_LIST = new int[] {
                        CameraSize._1920_1080.ordinal() // 1920 x 1080
                };

                //TIME_SHIFT default picture size
                sDEF_TIMESHIFT_SIZE = CameraSize._1920_1080.ordinal();

                //ULTRA_PIXEL supported mode
                sSupportUltraPixelMode[0] = true;
                sSupportTurboShutter[0] = true;
                sModeSupportHI_LIGHT[0] = true;

                //ULTRA_PIXEL supported picture size
                sTURBO_SIZE_LIST[0][0] =
                        CameraSize._1600_1200.ordinal(); // 1600 x 1200
                sTURBO_SIZE_LIST[0][1] =
                        CameraSize._1600_900.ordinal(); // 1600 x 900
                //ULTRA_PIXEL default picture size
                sDEF_TURBO_SIZE[0] = CameraSize._1600_1200.ordinal();

                // Build.DEVICE.contains is a case-sensitive substring test, so a lowercase "p00i"
                // does not match. When the test fails, the front camera keeps its earlier flags
                // and the GIF, pic clear and best pic modes stay as they were.
                if (Build.DEVICE.contains("P00I")) {
                    sSupportUltraPixelMode[1] = true;
                    sSupportTurboShutter[1] = true;
                    sModeSupportHI_LIGHT[1] = true;
                    sModeSupportVIDEO_LOW_LIGHT[1] = true;

                    sTURBO_SIZE_LIST[1][0] =
                            CameraSize._1280_960.ordinal(); // 1280 x 960
                    sTURBO_SIZE_LIST[1][1] =
                            CameraSize._1280_720.ordinal(); // 1280 x 720
                    //ULTRA_PIXEL default picture size
                    sDEF_TURBO_SIZE[1] = CameraSize._1280_960.ordinal();

                    sHiLightModeText[1] = 1;

                    // Runs last in the block, so its clears of GIF on both cameras and of pic
                    // clear and best pic on the back win over anything set earlier.
                    closeModesForDeviceWithoutAsusGallery();
                }

                sMAX_LIVE_EFFECT_SIZE = CameraSize._1920_1080.ordinal();
                sHiLightModeText[0] = 2;
                sThumbnailInSampleSize = 1;

                // Selftimer initial setting
                sSelfTimerPosition = new int[] {0, 0};
                break;

            // Profile that enables optimisation on both cameras, sets capability sizes 3264x2448
            // and 1600x1200, runs the two disable helpers and then explicitly turns back ultra
            // pixel, HI_LIGHT, low-light video and turbo shutter off, so those four end false
            // whatever the helpers did.
            case D_Z370C:
                sSupportSinglePhotoRotation = false;
                sNormalFPS = 30;
                Arrays.fill(sCustomHighSpeedFPS, -1);

                sEffectRecordReadyFrame = 10;

                sPanoramaInputSize = CameraSize._1280_720;
                sMiniatureInputSize = CameraSize._1280_720;
                sDEF_TIMESHIFT_SIZE = CameraSize._1280_720.ordinal();
                sTIMESHIFT_SIZE_LIST = new int[] {
                        CameraSize._1280_720.ordinal() // 1280 x 720
                };

                // Optimisation is set true for both cameras here, unlike the profiles that set it
                // false.
                sSupportOptimization[0] = true;
                sSupportOptimization[1] = true;

                sDeviceCapabilitySizeIndex[0] =
                        CameraSize._3264_2448.ordinal();
                sDeviceCapabilitySizeIndex[1] =
                        CameraSize._1600_1200.ordinal();
                sHiLightModeText[0] = 2;

                sTURBO_SIZE_LIST[0][0] =
                        CameraSize._1600_1200.ordinal(); // 1600 x 1200
                sTURBO_SIZE_LIST[0][1] =
                        CameraSize._1280_720.ordinal(); // 1280 x 720
                //ULTRA_PIXEL default picture size
                sDEF_TURBO_SIZE[0] = CameraSize._1600_1200.ordinal();

                sMoveThresholdMax = 60;
                sEisUpdateThreshold = 5;

                sMAX_LIVE_EFFECT_SIZE = CameraSize._1280_720.ordinal();
                disableModeForSofia();
                disableSettingForSofia();

                sModeSupportPRO_NORMAL[0] = false;
                sSupportUltraPixelMode[0] = false;
                sModeSupportHI_LIGHT[0] = false;
                sModeSupportVIDEO_LOW_LIGHT[0] = false;
                sSupportTurboShutter[0] = false;
                break;

            // Same body as the previous profile except for the last block, which re-enables back
            // ultra pixel, HI_LIGHT, low-light video and turbo shutter after the disable helpers;
            // because it runs after them, these four end true. A size mismatch later cuts the back
            // turbo sizes to 1280 widths.
            case D_Z370CG:
                sSupportSinglePhotoRotation = false;
                sNormalFPS = 30;
                Arrays.fill(sCustomHighSpeedFPS, -1);

                sEffectRecordReadyFrame = 10;

                sPanoramaInputSize = CameraSize._1280_720;
                sMiniatureInputSize = CameraSize._1280_720;
                sDEF_TIMESHIFT_SIZE = CameraSize._1280_720.ordinal();
                sTIMESHIFT_SIZE_LIST = new int[] {
                        CameraSize._1280_720.ordinal() // 1280 x 720
                };

                sSupportOptimization[0] = true;
                sSupportOptimization[1] = true;

                sDeviceCapabilitySizeIndex[0] =
                        CameraSize._3264_2448.ordinal();
                sDeviceCapabilitySizeIndex[1] =
                        CameraSize._1600_1200.ordinal();
                sHiLightModeText[0] = 2;

                sTURBO_SIZE_LIST[0][0] =
                        CameraSize._1600_1200.ordinal(); // 1600 x 1200
                sTURBO_SIZE_LIST[0][1] =
                        CameraSize._1280_720.ordinal(); // 1280 x 720
                //ULTRA_PIXEL default picture size
                sDEF_TURBO_SIZE[0] = CameraSize._1600_1200.ordinal();

                sMoveThresholdMax = 60;
                sEisUpdateThreshold = 5;

                sMAX_LIVE_EFFECT_SIZE = CameraSize._1280_720.ordinal();
                disableModeForSofia();
                disableSettingForSofia();

                // These assignments have to stay below the two disable helper calls: moved above
                // them, the helpers would clear ultra pixel, HI_LIGHT, low-light video and turbo
                // shutter on the back camera again.
                sModeSupportPRO_NORMAL[0] = false;
                sSupportUltraPixelMode[0] = true;
                sModeSupportHI_LIGHT[0] = true;
                sModeSupportVIDEO_LOW_LIGHT[0] = true;
                sSupportTurboShutter[0] = true;
                sHiLightModeText[0] = 1;
                break;

            // Profile with no time-shift sizes, capability sizes 2560x1920 and 640x480, and back
            // ultra pixel, HI_LIGHT, low-light video and turbo shutter left off after the disable
            // helpers.
            case D_Z170C:
                sSupportSinglePhotoRotation = false;
                sNormalFPS = 30;
                Arrays.fill(sCustomHighSpeedFPS, -1);

                sEffectRecordReadyFrame = 10;

                sPanoramaInputSize = CameraSize._1280_720;
                sMiniatureInputSize = CameraSize._1280_720;

                sSupportOptimization[0] = true;
                sSupportOptimization[1] = true;

                sDeviceCapabilitySizeIndex[0] =
                        CameraSize._2560_1920.ordinal();
                sDeviceCapabilitySizeIndex[1] =
                        CameraSize._640_480.ordinal();
                sTURBO_SIZE_LIST[0][0] =
                        CameraSize._1280_960.ordinal(); // 1280 x 960
                sTURBO_SIZE_LIST[0][1] =
                        CameraSize._1280_720.ordinal(); // 1280 x 720
                //ULTRA_PIXEL default picture size
                sDEF_TURBO_SIZE[0] = CameraSize._1280_960.ordinal();

                sMoveThresholdMax = 60;
                sEisUpdateThreshold = 5;

                sMAX_LIVE_EFFECT_SIZE = CameraSize._1280_720.ordinal();

                disableModeForSofia();
                disableSettingForSofia();

                sSupportUltraPixelMode[0] = false;
                sModeSupportHI_LIGHT[0] = false;
                sModeSupportVIDEO_LOW_LIGHT[0] = false;
                sSupportTurboShutter[0] = false;
                sHiLightModeText[0] = 1;
                break;

            // Mirror of the previous profile whose final block turns the same four back-camera
            // features on after the helpers; if the sensor sizes later fail the check,
            // checkSameDeviceCapability turns all four off again.
            case D_Z170CG:
                sSupportSinglePhotoRotation = false;
                sNormalFPS = 30;
                Arrays.fill(sCustomHighSpeedFPS, -1);

                sEffectRecordReadyFrame = 10;

                sPanoramaInputSize = CameraSize._1280_720;
                sMiniatureInputSize = CameraSize._1280_720;

                sSupportOptimization[0] = true;
                sSupportOptimization[1] = true;

                sDeviceCapabilitySizeIndex[0] =
                        CameraSize._2560_1920.ordinal();
                sDeviceCapabilitySizeIndex[1] =
                        CameraSize._640_480.ordinal();
                sTURBO_SIZE_LIST[0][0] =
                        CameraSize._1280_960.ordinal(); // 1280 x 960
                sTURBO_SIZE_LIST[0][1] =
                        CameraSize._1280_720.ordinal(); // 1280 x 720
                //ULTRA_PIXEL default picture size
                sDEF_TURBO_SIZE[0] = CameraSize._1280_960.ordinal();

                sMoveThresholdMax = 60;
                sEisUpdateThreshold = 5;

                sMAX_LIVE_EFFECT_SIZE = CameraSize._1280_720.ordinal();
                disableModeForSofia();
                disableSettingForSofia();

                // Placed after the helper calls for the same ordering reason as in the profile two
                // cases up.
                sSupportUltraPixelMode[0] = true;
                sModeSupportHI_LIGHT[0] = true;
                sModeSupportVIDEO_LOW_LIGHT[0] = true;
                sSupportTurboShutter[0] = true;
                sHiLightModeText[0] = 1;
                break;

            // Profile with back PRO off and VIDEO_PRO off on both cameras, back ultra pixel,
            // HI_LIGHT and low-light video off but turbo shutter on, optimisation on both cameras
            // and 1280-wide video snapshot sizes.
            case D_Z370KL:
                sSupportSinglePhotoRotation = false;
                sModeSupportPRO_NORMAL[0] = false;
                sModeSupportTIME_SHIFT[0] = true;
                sSupportUltraPixelMode[0] = false;
                sModeSupportHI_LIGHT[0] = false;
                sModeSupportVIDEO_LOW_LIGHT[0] = false;
                sSupportTurboShutter[0] = true;

                sSupportOptimizerDetail = false;
                sModeSupportVIDEO_PRO_NORMAL[0] = false;
                sModeSupportVIDEO_PRO_NORMAL[1] = false;

                sNormalFPS = 30;
                Arrays.fill(sCustomHighSpeedFPS, -1);

                sEffectRecordReadyFrame = 12;

                sPanoramaInputSize = CameraSize._1280_720;
                sMiniatureInputSize = CameraSize._1280_720;
                sModeSupportTIME_SHIFT[0] = true;
                sDEF_TIMESHIFT_SIZE = CameraSize._1280_720.ordinal();
                sTIMESHIFT_SIZE_LIST = new int[] {
                        CameraSize._1280_720.ordinal() // 1280 x 720
                };

                sSupportOptimization[0] = true;
                sSupportOptimization[1] = true;
                sTURBO_SIZE_LIST[0][0] =
                        CameraSize._1280_960.ordinal(); // 1280 x 960
                sTURBO_SIZE_LIST[0][1] =
                        CameraSize._1280_720.ordinal(); // 1280 x 720
                //ULTRA_PIXEL default picture size
                sDEF_TURBO_SIZE[0] = CameraSize._1280_960.ordinal();

                sHiLightModeText[0] = 1;

                sMoveThresholdMax = 60;
                sEisUpdateThreshold = 5;

                sMAX_LIVE_EFFECT_SIZE = CameraSize._1280_720.ordinal();

                // Video snapshot sizes here are 1280x720 wide and 1024x768 normal, the smallest
                // snapshot pair in the class.
                sNeedToSetVideoSnapshotSize = true;
                sDEF_VIDEO_SNAPSHOT_WIDE = CameraSize._1280_720.ordinal();
                sDEF_VIDEO_SNAPSHOT_NORMAL = CameraSize._1024_768.ordinal();
                break;

            // Nearly the same as the earlier MPEG-4 profile with ISO lists on both cameras, but
            // with an effect-ready frame count of 10, CustomVideoProfile_480p of 10, and
            // VIDEO_PRO_NORMAL off on both cameras.
            case O_G500TG:
                sPreferredMPEG4VideoRecording = true;
                sSupportOptimization[0] = false;
                sSupportOptimization[1] = false;
                sModeSupportNIGHT[0] = true;
                sModeSupportNIGHT[1] = false;
                sSupportVideoPauseResume = false;
                sSupportFlash = new boolean[] { true, false };
                sSupportSinglePhotoRotation = true;
                sModeSupportPRO_NORMAL[0] = false;
                sSupportISOList[0] = new ISO[] {
                        ISO.ISO_AUTO,
                        ISO.ISO_100,
                        ISO.ISO_200,
                        ISO.ISO_400,
                        ISO.ISO_800
                };
                sSupportISOList[1] = new ISO[] {
                        ISO.ISO_AUTO,
                        ISO.ISO_100,
                        ISO.ISO_200,
                        ISO.ISO_400,
                        ISO.ISO_800
                };

                sModeSupportTIME_SHIFT[0] = false;
                sSupportUltraPixelMode[0] = false;
                sModeSupportHI_LIGHT[0] = false;
                sModeSupportVIDEO_LOW_LIGHT[0] = false;
                sSupportUltraPixelMode[1] = false;
                sModeSupportHI_LIGHT[1] = false;
                sModeSupportTIME_SHIFT[0] = true;
                sModeSupportVIDEO_PRO_NORMAL[0] = false;
                sModeSupportVIDEO_PRO_NORMAL[1] = false;

                sNormalFPS = 30;
                Arrays.fill(sCustomHighSpeedFPS, -1);

                sEffectRecordReadyFrame = 10;

                sPanoramaInputSize = CameraSize._2048_1152;

                sMiniatureInputSize = CameraSize._1280_720;

                sDEF_TIMESHIFT_SIZE = CameraSize._1600_900.ordinal();

                sTIMESHIFT_SIZE_LIST = new int[] {
                        CameraSize._1600_1200.ordinal(), // 1600 x 1200
                        CameraSize._1600_900.ordinal() // 1600 x 900 (16:9)
                };

                sMoveThresholdMax = 60;
                sEisUpdateThreshold = 5;

                sMAX_LIVE_EFFECT_SIZE = CameraSize._1920_1080.ordinal();

                sSupportTurboShutter[0] = true;
                sTURBO_SIZE_LIST[0] = new int[] {
                        CameraSize._1600_1200.ordinal(), // 1600 x 1200
                        CameraSize._1600_900.ordinal() // 1600 x 900 (16:9)
                };
                sDEF_TURBO_SIZE[0] = CameraSize._1600_1200.ordinal();

                sNormalFPS = 30;
                CustomVideoProfile_480p = 10;

                sHiLightModeText[0] = 2;
                sThumbnailInSampleSize = 1;

                // As in that earlier profile, the maximum move threshold is set to 60 and then
                // lowered to 50, and 50 is the value that remains.
                sMoveThresholdMax = 50;
                sNonMovingCount = 15;
                break;

            // Close to the shared profile that has the low-end check, but without that check,
            // sphere or fast burst switching, and it leaves sCustomHighSpeedFPS unchanged.
            case D_ZC550KL:
                sSupportBurstPhotoRotation = true;
                sSupportVideoGLEffectList = true;
                sModeSupportSUPER_RESOLUTION[0] = true;

                sSupportFlash[0] = true;
                sSupportFlash[1] = false;

                sSupportZSLCapture = true;
                sEffectRecordReadyFrame = 12;

                sShutterAnimationType = ShutterAnimationType.SHUTTER_ANIM_FLASH;
                sModeSupportVIDEO_LOW_LIGHT[1] = true;

                sNormalFPS = 30;
                CustomVideoProfile_480p = 10;

                sNeedToSetVideoSnapshotSize = true;

                sPanoramaInputSize = CameraSize._1920_1080;
                sBeauty_WIDTH_SIZE_4_3 = 1280;
                sBeauty_WIDTH_SIZE_16_9 = 1280;

                sMiniatureInputSize = CameraSize._1280_720;

                //TIME_SHIFT supported mode
                sModeSupportTIME_SHIFT[0] = true;

                //TIME_SHIFT supported picture size
                sTIMESHIFT_SIZE_LIST = new int[] {
                        CameraSize._1920_1080.ordinal() // 1920 x 1080
                };

                //TIME_SHIFT default picture size
                sDEF_TIMESHIFT_SIZE = CameraSize._1920_1080.ordinal();
                sForcePreviewSizeForTimeShift = true;
                sForcePreviewSizeForTimeShiftIndex = CameraSize._1920_1080.ordinal();

                //ULTRA_PIXEL supported mode
                sSupportUltraPixelMode[0] = true;
                sSupportTurboShutter[0] = true;
                sModeSupportHI_LIGHT[0] = true;

                //ULTRA_PIXEL supported picture size
                sTURBO_SIZE_LIST[0] = new int[] {
                        CameraSize._2048_1536.ordinal(), // 2048 x 1536
                        CameraSize._2048_1152.ordinal() // 2048 x 1152
                };
                //ULTRA_PIXEL default picture size
                sDEF_TURBO_SIZE[0] = CameraSize._2048_1152.ordinal();

                sDeviceCapabilitySizeIndex[0] =
                        CameraSize._4096_3072.ordinal();
                sDeviceCapabilitySizeIndex[1] =
                        CameraSize._2048_1536.ordinal();
                sSupportUltraPixelMode[1] = true;
                sSupportTurboShutter[1] = true;
                sModeSupportHI_LIGHT[1] = true;

                sTURBO_SIZE_LIST[1][0] =
                        CameraSize._1280_960.ordinal(); // 1280 x 960
                sTURBO_SIZE_LIST[1][1] =
                        CameraSize._1280_720.ordinal(); // 1280 x 720
                //ULTRA_PIXEL default picture size
                sDEF_TURBO_SIZE[1] = CameraSize._1280_720.ordinal();

                // Live effects are capped at 2592x1944; the turbo rows, capability sizes and
                // HI_LIGHT text match the shared profile it resembles.
                sMAX_LIVE_EFFECT_SIZE = CameraSize._2592_1944.ordinal();
                sHiLightModeText[0] = 3;
                sThumbnailInSampleSize = 1;

                // Selftimer initial setting
                sSelfTimerPosition = new int[] {0, 0};

                sIsSupportLaserFocusIconAndAnimation = true;
                sIsSupportPlayFocusToneAfterFocusAnimationEnd = false;
                break;

            // Profile with MPEG-4 preference, optimisation and night mode on both cameras, flash
            // on the back only, PRO modes off on the back, ISO lists on both cameras, back-only
            // ultra pixel and low-light features, slow-motion AP off on the front, and GL video
            // effects and beautification video turned off at the end.
            case O_ZC452KG:
                sPreferredMPEG4VideoRecording = true;
                sSupportOptimization[0] = true;
                sSupportOptimizerDetail = false;
                sSupportOptimization[1] = true;
                sModeSupportNIGHT[0] = true;
                sModeSupportNIGHT[1] = true;
                sSupportVideoPauseResume = false;
                sSupportFlash = new boolean[] { true, false };
                sSupportSinglePhotoRotation = true;
                sModeSupportPRO_NORMAL[0] = false;
                sModeSupportVIDEO_PRO_NORMAL[0] = false;
                sSupportISOList[0] = new ISO[] {
                        ISO.ISO_AUTO,
                        ISO.ISO_100,
                        ISO.ISO_200,
                        ISO.ISO_400,
                        ISO.ISO_800
                };
                sSupportISOList[1] = new ISO[] {
                        ISO.ISO_AUTO,
                        ISO.ISO_100,
                        ISO.ISO_200,
                        ISO.ISO_400,
                        ISO.ISO_800
                };

                // Time-shift, ultra pixel, HI_LIGHT and low-light video are on for the back camera
                // and off for the front; on a size mismatch checkSameDeviceCapability also drops
                // the front ISO list and forces TAE removal on the front.
                sModeSupportTIME_SHIFT[0] = true;
                sSupportUltraPixelMode[0] = true;
                sModeSupportHI_LIGHT[0] = true;
                sModeSupportVIDEO_LOW_LIGHT[0] = true;
                sSupportUltraPixelMode[1] = false;
                sModeSupportHI_LIGHT[1] = false;
                sModeSupportVIDEO_LOW_LIGHT[1] = false;
                sModeSupportVIDEO_SLOW_MOTION_AP[1] = false;

                sDeviceCapabilitySizeIndex[0] = CameraSize._3264_2448.ordinal();
                sDeviceCapabilitySizeIndex[1] = CameraSize._1600_1200.ordinal();

                sNormalFPS = 30;
                Arrays.fill(sCustomHighSpeedFPS, -1);

                sEffectRecordReadyFrame = 12;

                sPanoramaInputSize = CameraSize._2048_1152;

                sMiniatureInputSize = CameraSize._1280_720;

                sDEF_TIMESHIFT_SIZE = CameraSize._1600_900.ordinal();

                sTIMESHIFT_SIZE_LIST = new int[] {
                        CameraSize._1600_1200.ordinal(), // 1600 x 1200
                        CameraSize._1600_900.ordinal() // 1600 x 900 (16:9)
                };

                sEisUpdateThreshold = 5;

                sMAX_LIVE_EFFECT_SIZE = CameraSize._1920_1080.ordinal();

                sSupportTurboShutter[0] = true;
                sTURBO_SIZE_LIST[0] = new int[] {
                        CameraSize._1600_1200.ordinal(), // 1600 x 1200
                        CameraSize._1600_900.ordinal() // 1600 x 900 (16:9)
                };
                sDEF_TURBO_SIZE[0] = CameraSize._1600_1200.ordinal();

                sNormalFPS = 30;
                CustomVideoProfile_480p = 4;

                sHiLightModeText[0] = 2;
                sThumbnailInSampleSize = 1;

                sSupportVideoGLEffectList = false;
                sIsSupportBeautificationVideo = false;

                // A non-moving count of 1 is the lowest value any branch assigns.
                sNonMovingCount = 1;
                break;

            // Profile with turbo shutter, ultra pixel, optimizer detail, EIS and metering mode
            // off, CAF removal forced, optimisation off on both cameras, the auto night optimiser
            // on, 1920x1088 time-shift and live-effect sizes, and sNeedStartPreviewAfterOpening
            // false.
            case D_Z380M:
                sSupportSinglePhotoRotation = false;
                sSupportTurboShutter[0] = false;
                sSupportUltraPixelMode[0] = false;
                sSupportOptimizerDetail = false;
                sSupportEIS = false;
                sIsEnforceRemoveCAF = true;
                sSupportMeteringMode = false;

                // Capability sizes 2560x1920 and 1280x720; on a mismatch the back turbo list
                // becomes 1600-wide, the time-shift default moves to 1600x1200 and HI_LIGHT on the
                // back is written false.
                sDeviceCapabilitySizeIndex[0] =
                        CameraSize._2560_1920.ordinal();
                sDeviceCapabilitySizeIndex[1] =
                        CameraSize._1280_720.ordinal();

                sSupportOptimization[0] = false;
                sSupportOptimization[1] = false;
                sIsAutoNightModeOptimizerEnable = true;

                //ULTRA_PIXEL supported mode
                sModeSupportHI_LIGHT[0] = false;
                sModeSupportPRO_NORMAL[0] = false;
                sModeSupportTIME_SHIFT[0] = true;
                sModeSupportVIDEO_LOW_LIGHT[0] = false;
                sModeSupportVIDEO_PRO_NORMAL[0] = false;

                sNormalFPS = 30;
                Arrays.fill(sCustomHighSpeedFPS, -1);

                CustomVideoProfile_480p = 4;

                sPanoramaInputSize = CameraSize._2560_1440;
                // Only the 4:3 beauty width is set, to 1440; the 16:9 width keeps its previous
                // value.
                sBeauty_WIDTH_SIZE_4_3 = 1440;
                sMiniatureInputSize = CameraSize._1920_1088;
                sTIMESHIFT_SIZE_LIST = new int[] {
                        CameraSize._1920_1088.ordinal() // 1920 x 1088
                };
                sDEF_TIMESHIFT_SIZE = CameraSize._1920_1088.ordinal();

                sMoveThresholdMax = 60;
                sNonMovingCount = 15;

                sEisUpdateThreshold = 5;

                sMAX_LIVE_EFFECT_SIZE = CameraSize._1920_1088.ordinal();
                // The back turbo row is replaced by 2048x1536 and 1920x1088, defaulting to the
                // 1920x1088 entry.
                sTURBO_SIZE_LIST[0] = new int[] {
                        CameraSize._2048_1536.ordinal(), // 2048 x 1536
                        CameraSize._1920_1088.ordinal() // 1920 x 1088
                };
                sDEF_TURBO_SIZE[0] = CameraSize._1920_1088.ordinal();

                sThumbnailInSampleSize = 1;
                sEffectRecordReadyFrame = 12;
                // sNeedStartPreviewAfterOpening is cleared for this device; branches that do not
                // assign it leave it unchanged.
                sNeedStartPreviewAfterOpening = false;
                break;

            // Same settings as the previous profile except for a front capability size of
            // 1600x1200 and an effect-ready frame count of 20; it has no case in
            // checkSameDeviceCapability.
            case D_Z300M:
                sSupportTurboShutter[0] = false;
                sSupportSinglePhotoRotation = false;
                sSupportUltraPixelMode[0] = false;
                sSupportEIS = false;
                sIsEnforceRemoveCAF = true;
                sSupportMeteringMode = false;

                sDeviceCapabilitySizeIndex[0] =
                        CameraSize._2560_1920.ordinal();
                sDeviceCapabilitySizeIndex[1] =
                        CameraSize._1600_1200.ordinal();

                sSupportOptimization[0] = false;
                sSupportOptimization[1] = false;
                sIsAutoNightModeOptimizerEnable = true;

                //ULTRA_PIXEL supported mode
                sModeSupportHI_LIGHT[0] = false;
                sModeSupportPRO_NORMAL[0] = false;
                sModeSupportTIME_SHIFT[0] = true;
                sModeSupportVIDEO_LOW_LIGHT[0] = false;
                sModeSupportVIDEO_PRO_NORMAL[0] = false;

                sNormalFPS = 30;
                Arrays.fill(sCustomHighSpeedFPS, -1);

                CustomVideoProfile_480p = 4;

                sPanoramaInputSize = CameraSize._2560_1440;
                sBeauty_WIDTH_SIZE_4_3 = 1440;
                sMiniatureInputSize = CameraSize._1920_1088;
                sTIMESHIFT_SIZE_LIST = new int[] {
                        CameraSize._1920_1088.ordinal() // 1920 x 1088
                };
                sDEF_TIMESHIFT_SIZE = CameraSize._1920_1088.ordinal();

                sMoveThresholdMax = 60;
                sNonMovingCount = 15;

                sEisUpdateThreshold = 5;

                sMAX_LIVE_EFFECT_SIZE = CameraSize._1920_1088.ordinal();
                sTURBO_SIZE_LIST[0] = new int[] {
                        CameraSize._2048_1536.ordinal(), // 2048 x 1536
                        CameraSize._1920_1088.ordinal() // 1920 x 1088
                };
                sDEF_TURBO_SIZE[0] = CameraSize._1920_1088.ordinal();

                sThumbnailInSampleSize = 1;
                sEffectRecordReadyFrame = 20;
                sNeedStartPreviewAfterOpening = false;
                break;

            // Profile with EIS off, CAF removal forced, flash on the back only, SUPER_RESOLUTION
            // on the back, ISO lists up to 800 on both cameras, ultra pixel on both cameras, and
            // the ODM mode trim followed by front PRO modes.
            case O_ZB552KL:
                sSupportEIS = false;
                sIsEnforceRemoveCAF = true;
                sSupportBurstPhotoRotation = true;
                sSupportVideoGLEffectList = true;

                sSupportFlash[0] = true;
                sSupportFlash[1] = false;

                sSupportZSLCapture = true;
                sModeSupportSUPER_RESOLUTION[0] = true;
                sSupportOptimizerDetail = false;

                sSupportISOList[0] = new ISO[] {
                        ISO.ISO_AUTO,
                        ISO.ISO_100,
                        ISO.ISO_200,
                        ISO.ISO_400,
                        ISO.ISO_800
                };

                sSupportISOList[1] = new ISO[] {
                        ISO.ISO_AUTO,
                        ISO.ISO_100,
                        ISO.ISO_200,
                        ISO.ISO_400,
                        ISO.ISO_800
                };

                sShutterAnimationType = ShutterAnimationType.SHUTTER_ANIM_FLASH;

                sNormalFPS = 30;
                CustomVideoProfile_480p = 10;

                Arrays.fill(sCustomHighSpeedFPS, -1);

                sNeedToSetVideoSnapshotSize = true;

                sPanoramaInputSize = CameraSize._1920_1080;
                sBeauty_WIDTH_SIZE_4_3 = 1280;
                sBeauty_WIDTH_SIZE_16_9 = 1280;

                //ULTRA_PIXEL supported mode
                sSupportUltraPixelMode[0] = true;

                sSupportTurboShutter[0] = true;
                sModeSupportHI_LIGHT[0] = true;

                //ULTRA_PIXEL supported picture size
                sTURBO_SIZE_LIST[0][0] =
                        CameraSize._2048_1536.ordinal(); // 2048 x 1536
                sTURBO_SIZE_LIST[0][1] =
                        CameraSize._1920_1080.ordinal(); // 1920 x 1080
                //ULTRA_PIXEL default picture size
                sDEF_TURBO_SIZE[0] = CameraSize._1920_1080.ordinal();

                sSupportUltraPixelMode[1] = true;

                sSupportTurboShutter[1] = true;
                sModeSupportHI_LIGHT[1] = true;
                sModeSupportVIDEO_LOW_LIGHT[1] = true;

                sTURBO_SIZE_LIST[1][0] =
                        CameraSize._1280_960.ordinal(); // 1280 x 960
                sTURBO_SIZE_LIST[1][1] =
                        CameraSize._1280_720.ordinal(); // 1280 x 720
                sDEF_TURBO_SIZE[1] = CameraSize._1280_720.ordinal();

                sMAX_LIVE_EFFECT_SIZE = CameraSize._1920_1080.ordinal();

                sHiLightModeText[0] = 3;
                sThumbnailInSampleSize = 1;

                sNonMovingCount = 2;
                sMoveThresholdMin = 8;

                // Selftimer initial setting
                sSelfTimerPosition = new int[] {0, 0};

                // customizedModeForODMDevice only clears mode flags and never touches the PRO
                // arrays, so the front PRO flags set right after it survive.
                customizedModeForODMDevice();

                sModeSupportPRO_NORMAL[1] = true;
                sModeSupportVIDEO_PRO_NORMAL[1] = true;

                sRemoveEffectList = new Effect[] { Effect.EFFECT_LIVE_SNOW };
                sEffectRecordReadyFrame = 12;

                sIsFastSwitchBetweenSingleBurstCapture = true;

                sIsSupportLaserFocusIconAndAnimation = true;

                // The super-resolution size list has three entries here, adding 2560x1920, with
                // 3264x2448 as the single default.
                sCUSTOMIZESUPERRESOLUTION_SIZE_LIST = new int[] {
                        CameraSize._3264_2448.ordinal(),// 3264x2448(4:3)
                        CameraSize._3264_1836.ordinal(),// 3264x1836(16:9)
                        CameraSize._2560_1920.ordinal()// 2560x1920(4:3)
                };

                sDefaultCustomizeSuperResolutionSize = new int[] {
                        CameraSize._3264_2448.ordinal()// 3264 x 2448 (4:3)
                };
                break;

            // Profile with flash on both cameras, 4K video snapshots of 3840x2160 wide and
            // 2592x1944 normal, low-light video on both cameras, capability sizes 5472x4104 and
            // 3264x2448, and a 2560x1920 live-effect limit.
            case D_ZU680KL:
                sSupportBurstPhotoRotation = true;
                sSupportVideoGLEffectList = true;
                sModeSupportSUPER_RESOLUTION[0] = true;

                sSupportFlash[0] = true;
                sSupportFlash[1] = true;

                sSupportZSLCapture = true;
                sEffectRecordReadyFrame = 12;

                sShutterAnimationType = ShutterAnimationType.SHUTTER_ANIM_FLASH;

                sNeedToSetVideoSnapshotSize = true;
                sDEF_VIDEO_SNAPSHOT_WIDE = CameraSize._3840_2160.ordinal();
                sDEF_VIDEO_SNAPSHOT_NORMAL = CameraSize._2592_1944.ordinal();
                sSupport4kVideoSnapshot = true;

                sPanoramaInputSize = CameraSize._1920_1080;
                sBeauty_WIDTH_SIZE_4_3 = 1280;
                sBeauty_WIDTH_SIZE_16_9 = 1280;

                sMiniatureInputSize = CameraSize._1280_720;

                //TIME_SHIFT supported mode
                sModeSupportTIME_SHIFT[0] = true;

                //TIME_SHIFT supported picture size
                sTIMESHIFT_SIZE_LIST = new int[] {
                        CameraSize._1920_1080.ordinal() // 1920 x 1080
                };

                //TIME_SHIFT default picture size
                sDEF_TIMESHIFT_SIZE = CameraSize._1920_1080.ordinal();
                sForcePreviewSizeForTimeShift = true;
                sForcePreviewSizeForTimeShiftIndex = CameraSize._1920_1080.ordinal();

                //ULTRA_PIXEL supported mode
                sSupportUltraPixelMode[0] = true;
                sSupportTurboShutter[0] = true;
                sModeSupportHI_LIGHT[0] = true;
                sModeSupportVIDEO_LOW_LIGHT[0] = true;

                sTURBO_SIZE_LIST[0][0] =
                        CameraSize._2048_1536.ordinal(); // 2048 x 1536
                sTURBO_SIZE_LIST[0][1] =
                        CameraSize._2048_1152.ordinal(); // 2048 x 1152

                //ULTRA_PIXEL default picture size
                sDEF_TURBO_SIZE[0] = CameraSize._2048_1152.ordinal();

                sSupportUltraPixelMode[1] = true;
                sSupportTurboShutter[1] = true;
                sModeSupportHI_LIGHT[1] = true;
                sModeSupportVIDEO_LOW_LIGHT[1] = true;

                sTURBO_SIZE_LIST[1][0] =
                        CameraSize._1280_960.ordinal(); // 1280 x 960
                sTURBO_SIZE_LIST[1][1] =
                        CameraSize._1280_720.ordinal(); // 1280 x 720
                //ULTRA_PIXEL default picture size
                sDEF_TURBO_SIZE[1] = CameraSize._1280_720.ordinal();

                sMAX_LIVE_EFFECT_SIZE = CameraSize._2560_1920.ordinal();

                sDeviceCapabilitySizeIndex[0] =
                        CameraSize._5472_4104.ordinal(); // 5472x4104
                sDeviceCapabilitySizeIndex[1] =
                        CameraSize._3264_2448.ordinal(); // 3264 x 2448

                sNeedToSetVideoSnapshotSize = true;

                sNormalFPS = 30;
                Arrays.fill(sCustomHighSpeedFPS, -1);

                sRemoveEffectList = new Effect[] {Effect.EFFECT_LIVE_SNOW};

                sHiLightModeText[0] = 3;
                sThumbnailInSampleSize = 2;

                // Selftimer initial setting
                sSelfTimerPosition = new int[] {0, 0};

                sIsFastSwitchBetweenSingleBurstCapture = true;

                sIsSupportLaserFocusIconAndAnimation = true;

                sIsSupportPlayFocusToneAfterFocusAnimationEnd = false;
                break;

            // Profile with EIS off, CAF removal forced, flash on the back only, sphere and defocus
            // on the back, PRO modes off on the back, and the turbo and motion values shared by
            // several other EIS-off profiles; it leaves SUPER_RESOLUTION untouched.
            case O_T552TLC:
                sSupportEIS = false;
                sIsEnforceRemoveCAF = true;
                sSupportBurstPhotoRotation = true;
                sSupportVideoGLEffectList = true;

                sSupportFlash[0] = true;
                sSupportFlash[1] = false;

                sSupportZSLCapture = true;

                sShutterAnimationType = ShutterAnimationType.SHUTTER_ANIM_FLASH;

                sNormalFPS = 30;
                CustomVideoProfile_480p = 10;
                Arrays.fill(sCustomHighSpeedFPS, -1);

                sNeedToSetVideoSnapshotSize = true;

                //PANORAMA supported mode
                sModeSupportSPHERE[0] = true;

                sPanoramaInputSize = CameraSize._1920_1080;
                sBeauty_WIDTH_SIZE_4_3 = 1280;
                sBeauty_WIDTH_SIZE_16_9 = 1280;

                sMiniatureInputSize = CameraSize._1280_720;

                //TIME_SHIFT supported mode
                sModeSupportTIME_SHIFT[0] = true;

                //TIME_SHIFT supported picture size
                sTIMESHIFT_SIZE_LIST = new int[] {
                        CameraSize._1920_1080.ordinal() // 1920 x 1080
                };

                //TIME_SHIFT default picture size
                sDEF_TIMESHIFT_SIZE = CameraSize._1920_1080.ordinal();
                sForcePreviewSizeForTimeShift = true;
                sForcePreviewSizeForTimeShiftIndex = CameraSize._1920_1080.ordinal();

                //ULTRA_PIXEL supported mode
                sSupportUltraPixelMode[0] = true;
                sSupportTurboShutter[0] = true;
                // HI_LIGHT[0] is on but this profile never sets SUPER_RESOLUTION[0], so with that
                // flag's initial false the back camera reports AUTO_LOW_LIGHT as false.
                sModeSupportHI_LIGHT[0] = true;

                //ULTRA_PIXEL supported picture size
                sTURBO_SIZE_LIST[0][0] = CameraSize._2048_1536.ordinal(); // 2048
                // The trailing comments on these two lines give only the widths; the values are
                // the 2048x1536 and 1920x1080 ordinals.
                sTURBO_SIZE_LIST[0][1] = CameraSize._1920_1080.ordinal(); // 1920

                //ULTRA_PIXEL default picture size
                sDEF_TURBO_SIZE[0] = CameraSize._1920_1080.ordinal();

                sSupportUltraPixelMode[1] = true;
                sSupportTurboShutter[1] = true;
                sModeSupportHI_LIGHT[1] = true;
                sModeSupportVIDEO_LOW_LIGHT[1] = true;

                sTURBO_SIZE_LIST[1][0] =
                        CameraSize._1280_960.ordinal(); // 1280 x 960
                sTURBO_SIZE_LIST[1][1] =
                        CameraSize._1280_720.ordinal(); // 1280 x 720

                //ULTRA_PIXEL default picture size
                sDEF_TURBO_SIZE[1] = CameraSize._1280_720.ordinal();

                sMAX_LIVE_EFFECT_SIZE = CameraSize._1920_1080.ordinal();

                sHiLightModeText[0] = 3;
                sThumbnailInSampleSize = 1;

                sNonMovingCount = 2;
                sMoveThresholdMin = 8;

                // Selftimer initial setting
                sSelfTimerPosition = new int[] {0, 0};

                sModeSupportDEFOCUS[0] = true;

                sModeSupportPRO_NORMAL[0] = false;
                sModeSupportVIDEO_PRO_NORMAL[0] = false;

                sRemoveEffectList = new Effect[] { Effect.EFFECT_LIVE_SNOW };
                sEffectRecordReadyFrame = 12;

                sIsFastSwitchBetweenSingleBurstCapture = true;
                sIsSupportLaserFocusIconAndAnimation = true;
                break;

            // Like the previous profile, but with ISO lists up to 1600 on both cameras, no
            // time-shift or miniature settings, motion values of 3 and 12, optimisation off on
            // both cameras, preview start after opening off and beautification video off.
            case O_T520TL:
                sSupportEIS = false;
                sIsEnforceRemoveCAF = true;
                sSupportBurstPhotoRotation = true;
                sSupportVideoGLEffectList = true;

                sSupportFlash[0] = true;
                sSupportFlash[1] = false;

                sSupportZSLCapture = true;

                sSupportISOList[0] = new ISO[] {
                        ISO.ISO_AUTO,
                        ISO.ISO_100,
                        ISO.ISO_200,
                        ISO.ISO_400,
                        ISO.ISO_800,
                        ISO.ISO_1600
                };

                sSupportISOList[1] = new ISO[] {
                       ISO.ISO_AUTO,
                       ISO.ISO_100,
                       ISO.ISO_200,
                       ISO.ISO_400,
                       ISO.ISO_800,
                       ISO.ISO_1600
                };

                sShutterAnimationType = ShutterAnimationType.SHUTTER_ANIM_FLASH;

                sNormalFPS = 30;
                CustomVideoProfile_480p = 4;
                Arrays.fill(sCustomHighSpeedFPS, -1);

                sNeedToSetVideoSnapshotSize = true;

                sPanoramaInputSize = CameraSize._1920_1080;
                sBeauty_WIDTH_SIZE_4_3 = 1280;
                sBeauty_WIDTH_SIZE_16_9 = 1280;

                //ULTRA_PIXEL supported mode
                sSupportUltraPixelMode[0] = true;
                sSupportTurboShutter[0] = true;
                sModeSupportHI_LIGHT[0] = true;
                sModeSupportVIDEO_LOW_LIGHT[0] = true;

                sTURBO_SIZE_LIST[0][0] = CameraSize._2048_1536.ordinal(); // 2048
                sTURBO_SIZE_LIST[0][1] = CameraSize._1920_1080.ordinal(); // 1920

                //ULTRA_PIXEL default picture size
                sDEF_TURBO_SIZE[0] = CameraSize._1920_1080.ordinal();

                sSupportUltraPixelMode[1] = true;
                sSupportTurboShutter[1] = true;
                sModeSupportHI_LIGHT[1] = true;
                sModeSupportVIDEO_LOW_LIGHT[1] = true;

                sTURBO_SIZE_LIST[1][0] =
                        CameraSize._1280_960.ordinal(); // 1280 x 960
                sTURBO_SIZE_LIST[1][1] =
                        CameraSize._1280_720.ordinal(); // 1280 x 720

                //ULTRA_PIXEL default picture size
                sDEF_TURBO_SIZE[1] = CameraSize._1280_720.ordinal();

                sMAX_LIVE_EFFECT_SIZE = CameraSize._1920_1080.ordinal();

                sHiLightModeText[0] = 3;
                sThumbnailInSampleSize = 1;

                sNonMovingCount = 3;
                sMoveThresholdMin = 12;

                // Selftimer initial setting
                sSelfTimerPosition = new int[] {0, 0};

                // The ODM trim runs before SUPER_RESOLUTION is set below; the trim does not touch
                // SUPER_RESOLUTION, so the back flag ends true either way.
                customizedModeForODMDevice();

                sModeSupportSUPER_RESOLUTION[0] = true;
                sSupportOptimization[0] = false;
                sSupportOptimization[1] = false;

                sNeedStartPreviewAfterOpening = false;

                sModeSupportPRO_NORMAL[0] = false;
                sModeSupportVIDEO_PRO_NORMAL[0] = false;

                sSupportOptimizerDetail = false;

                sRemoveEffectList = new Effect[]{Effect.EFFECT_LIVE_SNOW};
                sEffectRecordReadyFrame = 12;

                sIsFastSwitchBetweenSingleBurstCapture = true;
                sIsSupportLaserFocusIconAndAnimation = true;
                sIsSupportBeautificationVideo = false;
                break;

            // Profile with EIS off, CAF removal forced, SUPER_RESOLUTION explicitly off on the
            // back, flash left untouched, a 2560x1440 panorama input, back turbo sizes of
            // 1600x1200 and 1536x864, and defocus on the back.
            case D_Z500M:
                sSupportEIS = false;
                sIsEnforceRemoveCAF = true;
                sSupportBurstPhotoRotation = true;
                sSupportVideoGLEffectList = true;
                // Writing false here keeps AUTO_LOW_LIGHT false for the back camera even though
                // HI_LIGHT[0] is turned on further down.
                sModeSupportSUPER_RESOLUTION[0] = false;
                sSupportZSLCapture = true;

                sSupportOptimizerDetail = false;
                sShutterAnimationType = ShutterAnimationType.SHUTTER_ANIM_FLASH;
                sNeedStartPreviewAfterOpening = false;
                sNormalFPS = 30;
                Arrays.fill(sCustomHighSpeedFPS, -1);

                sNeedToSetVideoSnapshotSize = true;

                // As in two earlier profiles, only the 4:3 beauty width is set, to 1440.
                sPanoramaInputSize = CameraSize._2560_1440;
                sBeauty_WIDTH_SIZE_4_3 = 1440;
                sMiniatureInputSize = CameraSize._1920_1080;

                //TIME_SHIFT supported mode
                sModeSupportTIME_SHIFT[0] = true;

                //TIME_SHIFT supported picture size
                sTIMESHIFT_SIZE_LIST = new int[] {
                        CameraSize._1920_1080.ordinal() // 1920 x 1080
                };

                //TIME_SHIFT default picture size
                sDEF_TIMESHIFT_SIZE = CameraSize._1920_1080.ordinal();
                sForcePreviewSizeForTimeShift = true;
                sForcePreviewSizeForTimeShiftIndex = CameraSize._1920_1080.ordinal();

                //ULTRA_PIXEL supported mode
                sSupportUltraPixelMode[0] = true;
                sSupportTurboShutter[0] = true;
                sModeSupportHI_LIGHT[0] = true;

                sTURBO_SIZE_LIST[0][0] =
                        CameraSize._1600_1200.ordinal(); // 1600 x 1200
                sTURBO_SIZE_LIST[0][1] =
                        CameraSize._1536_864.ordinal(); // 1536 x 864

                //ULTRA_PIXEL default picture size
                sDEF_TURBO_SIZE[0] = CameraSize._1600_1200.ordinal();

                sSupportUltraPixelMode[1] = true;
                sSupportTurboShutter[1] = true;
                sModeSupportHI_LIGHT[1] = true;

                sTURBO_SIZE_LIST[1][0] =
                        CameraSize._1280_960.ordinal(); // 1280 x 960
                sTURBO_SIZE_LIST[1][1] =
                        CameraSize._1280_720.ordinal(); // 1280 x 720

                sModeSupportVIDEO_LOW_LIGHT[1] = true;
                //ULTRA_PIXEL default picture size
                sDEF_TURBO_SIZE[1] = CameraSize._1280_960.ordinal();

                sMAX_LIVE_EFFECT_SIZE = CameraSize._1920_1080.ordinal();

                sHiLightModeText[0] = 2;
                sThumbnailInSampleSize = 1;

                sNonMovingCount = 2;
                sMoveThresholdMin = 8;

                // Selftimer initial setting
                sSelfTimerPosition = new int[] {0, 0};

                sModeSupportDEFOCUS[0] = true;

                sModeSupportPRO_NORMAL[0] = false;
                sModeSupportVIDEO_PRO_NORMAL[0] = false;

                sRemoveEffectList = new Effect[] { Effect.EFFECT_LIVE_SNOW };
                sEffectRecordReadyFrame = 12;

                sIsFastSwitchBetweenSingleBurstCapture = true;
                break;

            // Profile close to the other EIS-off back-flash group, with the ODM trim, front PRO
            // modes on, no time-shift settings and no change to SUPER_RESOLUTION.
            case O_ZB500KL:
                sSupportEIS = false;
                sIsEnforceRemoveCAF = true;
                sSupportBurstPhotoRotation = true;
                sSupportVideoGLEffectList = true;

                sSupportFlash[0] = true;
                sSupportFlash[1] = false;

                sSupportZSLCapture = true;

                sShutterAnimationType = ShutterAnimationType.SHUTTER_ANIM_FLASH;

                sSupportOptimizerDetail = false;
                sNormalFPS = 30;
                CustomVideoProfile_480p = 10;
                Arrays.fill(sCustomHighSpeedFPS, -1);

                sNeedToSetVideoSnapshotSize = true;

                sPanoramaInputSize = CameraSize._1920_1080;
                sBeauty_WIDTH_SIZE_4_3 = 1280;
                sBeauty_WIDTH_SIZE_16_9 = 1280;

                //ULTRA_PIXEL supported mode
                sSupportUltraPixelMode[0] = true;
                sSupportTurboShutter[0] = true;
                sModeSupportHI_LIGHT[0] = true;

                sTURBO_SIZE_LIST[0][0] = CameraSize._2048_1536.ordinal(); // 2048
                sTURBO_SIZE_LIST[0][1] = CameraSize._1920_1080.ordinal(); // 1920

                //ULTRA_PIXEL default picture size
                sDEF_TURBO_SIZE[0] = CameraSize._1920_1080.ordinal();

                sSupportUltraPixelMode[1] = true;
                sSupportTurboShutter[1] = true;
                sModeSupportHI_LIGHT[1] = true;
                sModeSupportVIDEO_LOW_LIGHT[1] = true;

                sTURBO_SIZE_LIST[1][0] =
                        CameraSize._1280_960.ordinal(); // 1280 x 960
                sTURBO_SIZE_LIST[1][1] =
                        CameraSize._1280_720.ordinal(); // 1280 x 720

                //ULTRA_PIXEL default picture size
                sDEF_TURBO_SIZE[1] = CameraSize._1280_720.ordinal();

                sMAX_LIVE_EFFECT_SIZE = CameraSize._1920_1080.ordinal();

                // The ODM trim runs before the front PRO flags below; it never touches those
                // arrays, so the order only matters for the mode flags it clears.
                customizedModeForODMDevice();

                sHiLightModeText[0] = 3;
                sThumbnailInSampleSize = 1;

                sNonMovingCount = 2;
                sMoveThresholdMin = 8;

                // Selftimer initial setting
                sSelfTimerPosition = new int[] {0, 0};

                sModeSupportPRO_NORMAL[1] = true;
                sModeSupportVIDEO_PRO_NORMAL[1] = true;

                sRemoveEffectList = new Effect[]{Effect.EFFECT_LIVE_SNOW};
                sEffectRecordReadyFrame = 12;

                sIsFastSwitchBetweenSingleBurstCapture = true;
                break;

            // Profile with MPEG-4 preference, optimisation and night mode on both cameras, flash
            // on the back only, no preview start after opening, PRO modes off on the back, ISO
            // lists on both cameras, back-only ultra pixel features, and GL video effects,
            // beautification video and pause/resume off.
            case O_ZB690KG:
                sPreferredMPEG4VideoRecording = true;
                sSupportOptimization[0] = true;
                sSupportOptimizerDetail = false;
                sSupportOptimization[1] = true;
                sModeSupportNIGHT[0] = true;
                sModeSupportNIGHT[1] = true;
                sSupportFlash = new boolean[] { true, false };
                sNeedStartPreviewAfterOpening = false;
                sSupportSinglePhotoRotation = true;
                sModeSupportPRO_NORMAL[0] = false;
                sModeSupportVIDEO_PRO_NORMAL[0] = false;

                sSupportISOList[0] = new ISO[] {ISO.ISO_AUTO, ISO.ISO_100, ISO.ISO_200, ISO.ISO_400, ISO.ISO_800
                };
                sSupportISOList[1] = new ISO[] {ISO.ISO_AUTO, ISO.ISO_100, ISO.ISO_200, ISO.ISO_400, ISO.ISO_800
                };

                sSupportEIS = false;
                sIsEnforceRemoveCAF = true;
                sSupportUltraPixelMode[0] = true;
                sModeSupportHI_LIGHT[0] = true;
                sModeSupportVIDEO_LOW_LIGHT[0] = true;

                sSupportUltraPixelMode[1] = false;
                sModeSupportHI_LIGHT[1] = false;
                sModeSupportVIDEO_LOW_LIGHT[1] = false;

                // The ODM trim runs after the ultra pixel and HI_LIGHT flags, which it does not
                // touch, so they keep the values just set.
                customizedModeForODMDevice();

                sSupportVideoPauseResume = false;
                sIsSupportBeautificationVideo = false;

                // Capability sizes 2560x1920 and 1600x1200; on a mismatch
                // checkSameDeviceCapability drops the back turbo list to 1280 widths and the
                // HI_LIGHT text to 1.
                sDeviceCapabilitySizeIndex[0] = CameraSize._2560_1920.ordinal();
                sDeviceCapabilitySizeIndex[1] = CameraSize._1600_1200.ordinal();

                sNormalFPS = 30;
                Arrays.fill(sCustomHighSpeedFPS, -1);

                sEffectRecordReadyFrame = 12;

                sPanoramaInputSize = CameraSize._2048_1152;

                sEisUpdateThreshold = 5;

                sMAX_LIVE_EFFECT_SIZE = CameraSize._1920_1080.ordinal();

                sSupportTurboShutter[0] = true;
                sTURBO_SIZE_LIST[0] = new int[] {
                        CameraSize._1600_1200.ordinal(), // 1600 x 1200
                        CameraSize._1600_900.ordinal() // 1600 x 900 (16:9)
                };
                sDEF_TURBO_SIZE[0] = CameraSize._1600_1200.ordinal();

                sNormalFPS = 30;
                CustomVideoProfile_480p = 4;

                sRemoveEffectList = new Effect[] {Effect.EFFECT_LIVE_SNOW};
                sHiLightModeText[0] = 2;
                sThumbnailInSampleSize = 1;

                sSupportVideoGLEffectList = false;

                sNonMovingCount = 2;
                sMoveThresholdMin = 8;
                break;

            // Shared profile for two labels with EIS off, CAF removal forced, flash on both
            // cameras, SUPER_RESOLUTION and a 1920x1080 preview forced during time-shift on the
            // back, and low-light video on the front.
            case D_ZC551KL:
            case D_ZC500KL:
                sSupportEIS = false;
                sIsEnforceRemoveCAF = true;
                sSupportBurstPhotoRotation = true;
                sSupportVideoGLEffectList = true;
                sModeSupportSUPER_RESOLUTION[0] = true;

                sSupportFlash[0] = true;
                sSupportFlash[1] = true;

                sSupportZSLCapture = true;
                sEffectRecordReadyFrame = 12;

                sShutterAnimationType = ShutterAnimationType.SHUTTER_ANIM_FLASH;

                sNormalFPS = 30;
                Arrays.fill(sCustomHighSpeedFPS, -1);

                CustomVideoProfile_480p = 10;

                sNeedToSetVideoSnapshotSize = true;

                sPanoramaInputSize = CameraSize._1920_1080;
                sBeauty_WIDTH_SIZE_4_3 = 1280;
                sBeauty_WIDTH_SIZE_16_9 = 1280;

                sMiniatureInputSize = CameraSize._1280_720;

                //TIME_SHIFT supported mode
                sModeSupportTIME_SHIFT[0] = true;

                //TIME_SHIFT supported picture size
                sTIMESHIFT_SIZE_LIST = new int[] {
                        CameraSize._1920_1080.ordinal() // 1920 x 1080
                };

                //TIME_SHIFT default picture size
                sDEF_TIMESHIFT_SIZE = CameraSize._1920_1080.ordinal();
                sForcePreviewSizeForTimeShift = true;
                sForcePreviewSizeForTimeShiftIndex = CameraSize._1920_1080.ordinal();

                //ULTRA_PIXEL supported mode
                sSupportUltraPixelMode[0] = true;
                sSupportTurboShutter[0] = true;
                sModeSupportHI_LIGHT[0] = true;

                //ULTRA_PIXEL supported picture size
                sTURBO_SIZE_LIST[0][0] =
                        CameraSize._2048_1536.ordinal(); // 2048 x 1536
                sTURBO_SIZE_LIST[0][1] =
                        CameraSize._1920_1080.ordinal(); // 1920 x 1080
                //ULTRA_PIXEL default picture size
                sDEF_TURBO_SIZE[0] = CameraSize._1920_1080.ordinal();

                sSupportUltraPixelMode[1] = true;
                sSupportTurboShutter[1] = true;
                sModeSupportHI_LIGHT[1] = true;
                sModeSupportVIDEO_LOW_LIGHT[1] = true;

                sTURBO_SIZE_LIST[1][0] =
                        CameraSize._1280_960.ordinal(); // 1280 x 960
                sTURBO_SIZE_LIST[1][1] =
                        CameraSize._1280_720.ordinal(); // 1280 x 720
                //ULTRA_PIXEL default picture size
                sDEF_TURBO_SIZE[1] = CameraSize._1280_720.ordinal();

                sMAX_LIVE_EFFECT_SIZE = CameraSize._1920_1080.ordinal();

                sHiLightModeText[0] = 3;
                sThumbnailInSampleSize = 1;

                sNonMovingCount = 8;
                sMoveThresholdMin = 8;

                // Selftimer initial setting
                sSelfTimerPosition = new int[] {0, 0};

                sRemoveEffectList = new Effect[] { Effect.EFFECT_LIVE_SNOW };

                sIsFastSwitchBetweenSingleBurstCapture = true;

                sIsSupportLaserFocusIconAndAnimation = true;

                sIsSupportPlayFocusToneAfterFocusAnimationEnd = false;
                break;

            // Shared profile with EIS off but CAF removal not forced, flash on both cameras, a
            // five-row video table topped by 2160p, 4K snapshots and capability sizes 4656x3492
            // and 3264x2448.
            case D_ZE520KL:
            case D_ZE552KL:
                sSupportEIS = false;
                sSupportBurstPhotoRotation = true;
                sSupportVideoGLEffectList = true;
                sModeSupportSUPER_RESOLUTION[0] = true;

                sSupportFlash[0] = true;
                sSupportFlash[1] = true;

                sSupportZSLCapture = true;

                sEffectRecordReadyFrame = 12;

                sShutterAnimationType = ShutterAnimationType.SHUTTER_ANIM_FLASH;

                sNormalFPS = 30;
                Arrays.fill(sCustomHighSpeedFPS, -1);

                // Set before the video table so the 480p row copies 10; this table has no 1200p or
                // CIF rows.
                CustomVideoProfile_480p = 10;
                sVideoSupportedList = new int[][] {
                        { getVideoProfileId_2160p(), sNormalFPS, 0, 2131231337,
                            1, 1, CameraSize._3840_2160.ordinal(), 0, 0, 0 },
                        { getVideoProfileId_1080p(), sNormalFPS, 0, 2131231340, 1, 1,
                            CameraSize._1920_1080.ordinal(), 0, 0, 0 },
                        { getVideoProfileId_720p(), sNormalFPS, 0, 2131231342, 1, 1,
                            CameraSize._1280_720.ordinal(), 0, 0, 0 },
                        { CustomVideoProfile_480p, sNormalFPS, 0, 2131231345, 1, 1,
                            CameraSize._640_480.ordinal(), 0, 0, 0 },
                        { getVideoProfileId_QCIF(), sNormalFPS, 0, 2131231347, 1, 1,
                            CameraSize._176_144.ordinal(), 0, 0, 0 },
                };

                sNeedToSetVideoSnapshotSize = true;
                sDEF_VIDEO_SNAPSHOT_WIDE = CameraSize._3840_2160.ordinal();
                sDEF_VIDEO_SNAPSHOT_NORMAL = CameraSize._2560_1920.ordinal();
                sSupport4kVideoSnapshot = true;

                sPanoramaInputSize = CameraSize._1920_1080;
                sBeauty_WIDTH_SIZE_4_3 = 1280;
                sBeauty_WIDTH_SIZE_16_9 = 1280;

                sMiniatureInputSize = CameraSize._1280_720;

                //TIME_SHIFT supported mode
                sModeSupportTIME_SHIFT[0] = true;

                //TIME_SHIFT supported picture size
                sTIMESHIFT_SIZE_LIST = new int[] {
                        CameraSize._1920_1080.ordinal() // 1920 x 1080
                };

                //TIME_SHIFT default picture size
                sDEF_TIMESHIFT_SIZE = CameraSize._1920_1080.ordinal();
                sForcePreviewSizeForTimeShift = true;
                sForcePreviewSizeForTimeShiftIndex = CameraSize._1920_1080.ordinal();

                //ULTRA_PIXEL supported mode
                sSupportUltraPixelMode[0] = true;
                sSupportTurboShutter[0] = true;
                sModeSupportHI_LIGHT[0] = true;

                //ULTRA_PIXEL supported picture size
                sTURBO_SIZE_LIST[0][0] =
                        CameraSize._2328_1748.ordinal(); // 2328 x 1748
                sTURBO_SIZE_LIST[0][1] =
                        CameraSize._2328_1314.ordinal(); // 2328 x 1314
                //ULTRA_PIXEL default picture size
                sDEF_TURBO_SIZE[0] = CameraSize._1920_1080.ordinal();

                sSupportUltraPixelMode[1] = true;
                sSupportTurboShutter[1] = true;
                sModeSupportHI_LIGHT[1] = true;
                sModeSupportVIDEO_LOW_LIGHT[1] = true;
                sTURBO_SIZE_LIST[1][0] =
                        CameraSize._1600_1200.ordinal(); // 1600 x 1200
                sTURBO_SIZE_LIST[1][1] =
                        CameraSize._1600_900.ordinal(); // 1600 x 900
                //ULTRA_PIXEL default picture size
                sDEF_TURBO_SIZE[1] = CameraSize._1280_720.ordinal();

                sMAX_LIVE_EFFECT_SIZE = CameraSize._1920_1080.ordinal();

                sDeviceCapabilitySizeIndex[0] =
                        CameraSize._4656_3492.ordinal(); // 4656 x 3492
                sDeviceCapabilitySizeIndex[1] =
                        CameraSize._3264_2448.ordinal(); // 3264 x 2448

                sHiLightModeText[0] = 3;
                sThumbnailInSampleSize = 1;

                sNonMovingCount = 8;
                sMoveThresholdMin = 8;

                // Selftimer initial setting
                sSelfTimerPosition = new int[] {0, 0};

                sRemoveEffectList = new Effect[] { Effect.EFFECT_LIVE_SNOW };

                sIsFastSwitchBetweenSingleBurstCapture = true;

                sIsSupportLaserFocusIconAndAnimation = true;

                sIsSupportPlayFocusToneAfterFocusAnimationEnd = false;
                break;

            // Identical settings to the earlier back-only profile with 1600-wide turbo sizes and
            // capability sizes 3264x2448 and 1600x1200, but without a mismatch case, so its turbo
            // sizes are never reduced.
            case D_Z581KL:
                sSupportBurstPhotoRotation = false;
                sSupportVideoGLEffectList = true;
                sSupportZSLCapture = true;

                sSupportOptimizerDetail = false;

                sEffectRecordReadyFrame = 12;

                sNormalFPS = 30;
                Arrays.fill(sCustomHighSpeedFPS, -1);

                sNeedToSetVideoSnapshotSize = true;
                sDEF_VIDEO_SNAPSHOT_WIDE = CameraSize._1920_1080.ordinal();
                sDEF_VIDEO_SNAPSHOT_NORMAL = CameraSize._1280_960.ordinal();

                sModeSupportVIDEO_PRO_NORMAL[0] = false;
                sModeSupportPRO_NORMAL[0] = false;

                sDeviceCapabilitySizeIndex[0] =
                        CameraSize._3264_2448.ordinal();
                sDeviceCapabilitySizeIndex[1] =
                        CameraSize._1600_1200.ordinal();

                sPanoramaInputSize = CameraSize._1280_720;
                sBeauty_WIDTH_SIZE_4_3 = 1280;
                sBeauty_WIDTH_SIZE_16_9 = 1280;

                sMiniatureInputSize = CameraSize._1280_720;

                //TIME_SHIFT supported mode
                sModeSupportTIME_SHIFT[0] = true;

                //TIME_SHIFT supported picture size
                sTIMESHIFT_SIZE_LIST = new int[] {
                        CameraSize._1920_1080.ordinal() // 1920 x 1080
                };

                //TIME_SHIFT default picture size
                sDEF_TIMESHIFT_SIZE = CameraSize._1920_1080.ordinal();

                //ULTRA_PIXEL supported mode
                sSupportUltraPixelMode[0] = true;
                sSupportTurboShutter[0] = true;
                sModeSupportHI_LIGHT[0] = true;

                //ULTRA_PIXEL supported picture size
                sTURBO_SIZE_LIST[0][0] =
                        CameraSize._1600_1200.ordinal(); // 1600 x 1200
                sTURBO_SIZE_LIST[0][1] =
                        CameraSize._1600_900.ordinal(); // 1600 x 900
                //ULTRA_PIXEL default picture size
                sDEF_TURBO_SIZE[0] = CameraSize._1600_1200.ordinal();

                sMAX_LIVE_EFFECT_SIZE = CameraSize._1920_1080.ordinal();
                sHiLightModeText[0] = 2;
                sThumbnailInSampleSize = 1;

                // Selftimer initial setting
                sSelfTimerPosition = new int[] {0, 0};
                break;

            // Profile with MPEG-4 preference, optimisation and night mode on both cameras, flash
            // on the back only, ISO lists on both cameras, the ODM trim, back-only ultra pixel
            // features, front PRO modes and a 2048x1536 panorama input.
            case O_ZB450KL:
                sPreferredMPEG4VideoRecording = true;
                sSupportOptimization[0] = true;
                sSupportOptimizerDetail = false;
                sSupportOptimization[1] = true;
                sModeSupportNIGHT[0] = true;
                sModeSupportNIGHT[1] = true;
                sSupportFlash = new boolean[] { true, false };
                sSupportSinglePhotoRotation = true;

                sSupportISOList[0] = new ISO[] {ISO.ISO_AUTO, ISO.ISO_100, ISO.ISO_200, ISO.ISO_400, ISO.ISO_800
                };
                sSupportISOList[1] = new ISO[] {ISO.ISO_AUTO, ISO.ISO_100, ISO.ISO_200, ISO.ISO_400, ISO.ISO_800
                };

                sSupportEIS = false;
                sIsEnforceRemoveCAF = true;

                customizedModeForODMDevice();

                sSupportUltraPixelMode[0] = true;
                sModeSupportHI_LIGHT[0] = true;
                sModeSupportVIDEO_LOW_LIGHT[0] = true;

                sSupportUltraPixelMode[1] = false;
                sModeSupportHI_LIGHT[1] = false;
                sModeSupportVIDEO_LOW_LIGHT[1] = false;

                sModeSupportPRO_NORMAL[1] = true;
                sModeSupportVIDEO_PRO_NORMAL[1] = true;

                // Capability sizes 2560x1920 and 1600x1200; a mismatch reduces the back turbo list
                // to 1280 widths and the HI_LIGHT text to 1, as for the previous ISO-limited
                // profile.
                sDeviceCapabilitySizeIndex[0] = CameraSize._2560_1920.ordinal();
                sDeviceCapabilitySizeIndex[1] = CameraSize._1600_1200.ordinal();

                sNormalFPS = 30;
                Arrays.fill(sCustomHighSpeedFPS, -1);

                sEffectRecordReadyFrame = 12;

                sPanoramaInputSize = CameraSize._2048_1536;

                sEisUpdateThreshold = 5;

                sMAX_LIVE_EFFECT_SIZE = CameraSize._1920_1080.ordinal();

                sSupportTurboShutter[0] = true;
                sTURBO_SIZE_LIST[0] = new int[] {
                        CameraSize._1600_1200.ordinal(), // 1600 x 1200
                        CameraSize._1600_900.ordinal() // 1600 x 900 (16:9)
                };
                sDEF_TURBO_SIZE[0] = CameraSize._1600_1200.ordinal();

                sNormalFPS = 30;
                CustomVideoProfile_480p = 4;

                sRemoveEffectList = new Effect[] {Effect.EFFECT_LIVE_SNOW};
                sHiLightModeText[0] = 2;
                sThumbnailInSampleSize = 1;

                sNonMovingCount = 2;
                sMoveThresholdMin = 8;
                break;

            // Profile with MPEG-4 preference, optimisation on both cameras, TAE removal forced on
            // both cameras, front PRO modes, ultra pixel and turbo on both cameras and
            // SUPER_RESOLUTION on the back.
            case O_ZB500KG:
                sPreferredMPEG4VideoRecording = true;
                sSupportOptimization[0] = true;
                sSupportOptimizerDetail = false;
                sSupportOptimization[1] = true;
                // This is the only branch that sets sSupportVideoPauseResume to true.
                sSupportVideoPauseResume = true;
                sSupportFlash = new boolean[] { true, false };
                sNeedStartPreviewAfterOpening = false;
                sSupportSinglePhotoRotation = true;

                sSupportISOList[0] = new ISO[] {ISO.ISO_AUTO, ISO.ISO_100, ISO.ISO_200, ISO.ISO_400, ISO.ISO_800
                };
                sSupportISOList[1] = new ISO[] {ISO.ISO_AUTO, ISO.ISO_100, ISO.ISO_200, ISO.ISO_400, ISO.ISO_800
                };

                // sIsEnforceRemoveTAE is written for both cameras only here; elsewhere a single
                // mismatch case writes its front slot.
                sIsEnforceRemoveTAE[0] = true;
                sIsEnforceRemoveTAE[1] = true;

                sModeSupportPRO_NORMAL[1] = true;
                sModeSupportVIDEO_PRO_NORMAL[1] = true;

                sSupportEIS = false;
                sIsEnforceRemoveCAF = true;

                customizedModeForODMDevice();

                //ULTRA_PIXEL supported mode
                sSupportUltraPixelMode[0] = true;
                sSupportTurboShutter[0] = true;
                sModeSupportHI_LIGHT[0] = true;
                sModeSupportVIDEO_LOW_LIGHT[0] = true;

                sTURBO_SIZE_LIST[0][0] =
                        CameraSize._1600_1200.ordinal(); // 1600 x 1200
                sTURBO_SIZE_LIST[0][1] =
                        CameraSize._1600_900.ordinal(); // 1600 x 900
                //ULTRA_PIXEL default picture size
                sDEF_TURBO_SIZE[0] = CameraSize._1600_900.ordinal();

                // Front ultra pixel and HI_LIGHT set here are turned off again by
                // checkSameDeviceCapability when its size check fails for this device, while front
                // turbo and low-light video stay on.
                sSupportUltraPixelMode[1] = true;
                sSupportTurboShutter[1] = true;
                sModeSupportHI_LIGHT[1] = true;
                sModeSupportVIDEO_LOW_LIGHT[1] = true;

                sTURBO_SIZE_LIST[1][0] =
                        CameraSize._1280_960.ordinal(); // 1280 x 960
                sTURBO_SIZE_LIST[1][1] =
                        CameraSize._1280_720.ordinal(); // 1280 x 720
                //ULTRA_PIXEL default picture size
                sDEF_TURBO_SIZE[1] = CameraSize._1280_720.ordinal();

                sModeSupportSUPER_RESOLUTION[0] = true;

                sDeviceCapabilitySizeIndex[0] = CameraSize._3264_2448.ordinal();
                sDeviceCapabilitySizeIndex[1] = CameraSize._1600_1200.ordinal();

                sNormalFPS = 30;
                Arrays.fill(sCustomHighSpeedFPS, -1);

                sEffectRecordReadyFrame = 12;

                sPanoramaInputSize = CameraSize._2048_1536;

                sMAX_LIVE_EFFECT_SIZE = CameraSize._1920_1080.ordinal();

                sNormalFPS = 30;
                CustomVideoProfile_480p = 4;

                sRemoveEffectList = new Effect[] {Effect.EFFECT_LIVE_SNOW};
                sHiLightModeText[0] = 2;
                sThumbnailInSampleSize = 1;

                sNonMovingCount = 2;
                sMoveThresholdMin = 8;
                break;

            // Profile with MPEG-4 preference, optimisation and night mode on both cameras, flash
            // on the back only, the ODM trim, ultra pixel, HI_LIGHT and low-light video on both
            // cameras, front PRO modes and SUPER_RESOLUTION on the back.
            case O_ZC553KL:
                sPreferredMPEG4VideoRecording = true;
                sSupportOptimization[0] = true;
                sSupportOptimizerDetail = false;
                sSupportOptimization[1] = true;
                sModeSupportNIGHT[0] = true;
                sModeSupportNIGHT[1] = true;
                sSupportFlash = new boolean[] { true, false };
                sSupportSinglePhotoRotation = true;

                sSupportEIS = false;
                sIsEnforceRemoveCAF = true;

                customizedModeForODMDevice();

                //ULTRA_PIXEL supported mode
                sSupportUltraPixelMode[0] = true;
                sModeSupportHI_LIGHT[0] = true;
                sModeSupportVIDEO_LOW_LIGHT[0] = true;

                // These in-place writes put 2328-wide sizes into the existing back row; further
                // down that row is replaced by a new 1600-wide array and the default reset to
                // 1600x1200, so the later values are the ones that stand.
                sTURBO_SIZE_LIST[0][0] =
                        CameraSize._2328_1748.ordinal(); // 2328 x 1748
                sTURBO_SIZE_LIST[0][1] =
                        CameraSize._2328_1314.ordinal(); // 2328 x 1314
                //ULTRA_PIXEL default picture size
                sDEF_TURBO_SIZE[0] = CameraSize._2328_1314.ordinal();

                sSupportUltraPixelMode[1] = true;
                sModeSupportHI_LIGHT[1] = true;
                sModeSupportVIDEO_LOW_LIGHT[1] = true;

                sTURBO_SIZE_LIST[1][0] =
                        CameraSize._1600_1200.ordinal(); // 1600 x 1200
                sTURBO_SIZE_LIST[1][1] =
                        CameraSize._1600_900.ordinal(); // 1600 x 900
                //ULTRA_PIXEL default picture size
                sDEF_TURBO_SIZE[1] = CameraSize._1600_900.ordinal();

                sModeSupportPRO_NORMAL[1] = true;
                sModeSupportVIDEO_PRO_NORMAL[1] = true;
                sModeSupportSUPER_RESOLUTION[0] = true;

                sNormalFPS = 30;
                Arrays.fill(sCustomHighSpeedFPS, -1);

                sEffectRecordReadyFrame = 12;

                sPanoramaInputSize = CameraSize._2048_1536;

                sEisUpdateThreshold = 5;

                sMAX_LIVE_EFFECT_SIZE = CameraSize._1920_1080.ordinal();

                sSupportTurboShutter[0] = true;
                sTURBO_SIZE_LIST[0] = new int[] {
                        CameraSize._1600_1200.ordinal(), // 1600 x 1200
                        CameraSize._1600_900.ordinal() // 1600 x 900 (16:9)
                };
                sDEF_TURBO_SIZE[0] = CameraSize._1600_1200.ordinal();

                sNormalFPS = 30;
                CustomVideoProfile_480p = 4;

                sRemoveEffectList = new Effect[] {Effect.EFFECT_LIVE_SNOW};
                sHiLightModeText[0] = 3;
                sThumbnailInSampleSize = 1;

                // GL video effects are enabled at the end; among the MPEG-4-preferring profiles
                // this is the only one that sets the flag true.
                sSupportVideoGLEffectList = true;

                sNonMovingCount = 2;
                sMoveThresholdMin = 8;
                break;

            // Profile like the other EIS-off back-flash profiles, with the ODM trim, front PRO
            // modes and SUPER_RESOLUTION on the back.
            case O_ZC501KL:
                sSupportEIS = false;
                sIsEnforceRemoveCAF = true;
                sSupportBurstPhotoRotation = true;
                sSupportVideoGLEffectList = true;
                sSupportFlash[0] = true;
                sSupportFlash[1] = false;
                sSupportZSLCapture = true;
                sModeSupportSUPER_RESOLUTION[0] = true;

                sSupportOptimizerDetail = false;

                sShutterAnimationType = ShutterAnimationType.SHUTTER_ANIM_FLASH;

                sNormalFPS = 30;
                CustomVideoProfile_480p = 10;
                Arrays.fill(sCustomHighSpeedFPS, -1);

                sNeedToSetVideoSnapshotSize = true;

                sPanoramaInputSize = CameraSize._1920_1080;
                sBeauty_WIDTH_SIZE_4_3 = 1280;
                sBeauty_WIDTH_SIZE_16_9 = 1280;

                //ULTRA_PIXEL supported mode
                sSupportUltraPixelMode[0] = true;
                sSupportTurboShutter[0] = true;
                sModeSupportHI_LIGHT[0] = true;

                sTURBO_SIZE_LIST[0][0] = CameraSize._2048_1536.ordinal(); // 2048
                sTURBO_SIZE_LIST[0][1] = CameraSize._1920_1080.ordinal(); // 1920

                //ULTRA_PIXEL default picture size
                sDEF_TURBO_SIZE[0] = CameraSize._1920_1080.ordinal();

                sSupportUltraPixelMode[1] = true;
                sSupportTurboShutter[1] = true;
                sModeSupportHI_LIGHT[1] = true;
                sModeSupportVIDEO_LOW_LIGHT[1] = true;

                sTURBO_SIZE_LIST[1][0] =
                        CameraSize._1280_960.ordinal(); // 1280 x 960
                sTURBO_SIZE_LIST[1][1] =
                        CameraSize._1280_720.ordinal(); // 1280 x 720

                //ULTRA_PIXEL default picture size
                sDEF_TURBO_SIZE[1] = CameraSize._1280_720.ordinal();

                sMAX_LIVE_EFFECT_SIZE = CameraSize._1920_1080.ordinal();

                sHiLightModeText[0] = 3;
                sThumbnailInSampleSize = 1;

                sNonMovingCount = 2;
                sMoveThresholdMin = 8;

                // Selftimer initial setting
                sSelfTimerPosition = new int[] {0, 0};

                // The trim runs late here, but since it only clears other mode flags, the front
                // PRO modes and SUPER_RESOLUTION set after it come out the same either way.
                customizedModeForODMDevice();

                sModeSupportPRO_NORMAL[1] = true;
                sModeSupportVIDEO_PRO_NORMAL[1] = true;
                sModeSupportSUPER_RESOLUTION[0] = true;

                sRemoveEffectList = new Effect[]{Effect.EFFECT_LIVE_SNOW};
                sEffectRecordReadyFrame = 12;

                sIsFastSwitchBetweenSingleBurstCapture = true;

                sIsSupportLaserFocusIconAndAnimation = true;
                break;

            // Profile without burst rotation, with 1920x1080 and 1280x960 video snapshots, PRO
            // modes off on the back, ultra pixel, turbo and HI_LIGHT on both cameras with a front
            // HI_LIGHT text of 1, and no capability sizes or mismatch case.
            case D_Z500KL:
                sSupportBurstPhotoRotation = false;
                sSupportVideoGLEffectList = true;
                sSupportZSLCapture = true;
                sSupportOptimizerDetail = false;

                sEffectRecordReadyFrame = 12;

                sNormalFPS = 30;
                Arrays.fill(sCustomHighSpeedFPS, -1);

                sNeedToSetVideoSnapshotSize = true;
                sDEF_VIDEO_SNAPSHOT_WIDE = CameraSize._1920_1080.ordinal();
                sDEF_VIDEO_SNAPSHOT_NORMAL = CameraSize._1280_960.ordinal();

                sModeSupportVIDEO_PRO_NORMAL[0] = false;
                sModeSupportPRO_NORMAL[0] = false;

                sPanoramaInputSize = CameraSize._1280_720;
                sBeauty_WIDTH_SIZE_4_3 = 1280;
                sBeauty_WIDTH_SIZE_16_9 = 1280;

                sMiniatureInputSize = CameraSize._1280_720;
                //TIME_SHIFT supported mode
                sModeSupportTIME_SHIFT[0] = true;

                //TIME_SHIFT supported picture size
                sTIMESHIFT_SIZE_LIST = new int[] {
                        CameraSize._1920_1080.ordinal() // 1920 x 1080
                };

                //TIME_SHIFT default picture size
                sDEF_TIMESHIFT_SIZE = CameraSize._1920_1080.ordinal();

                //ULTRA_PIXEL supported mode
                sSupportUltraPixelMode[0] = true;
                sSupportTurboShutter[0] = true;
                sModeSupportHI_LIGHT[0] = true;

                sTURBO_SIZE_LIST[0][0] =
                        CameraSize._1600_1200.ordinal(); // 1600 x 1200
                sTURBO_SIZE_LIST[0][1] =
                        CameraSize._1600_900.ordinal(); // 1600 x 900

                //ULTRA_PIXEL default picture size
                sDEF_TURBO_SIZE[0] = CameraSize._1600_1200.ordinal();

                sSupportUltraPixelMode[1] = true;
                sSupportTurboShutter[1] = true;
                sModeSupportHI_LIGHT[1] = true;

                sTURBO_SIZE_LIST[1][0] =
                        CameraSize._1280_960.ordinal(); // 1280 x 960
                sTURBO_SIZE_LIST[1][1] =
                        CameraSize._1280_720.ordinal(); // 1280 x 720

                sModeSupportVIDEO_LOW_LIGHT[1] = true;
                //ULTRA_PIXEL default picture size
                sDEF_TURBO_SIZE[1] = CameraSize._1280_960.ordinal();

                // The front HI_LIGHT text is 1 while the back uses 2; only two other branches set
                // sHiLightModeText[1].
                sHiLightModeText[1] = 1;

                sMAX_LIVE_EFFECT_SIZE = CameraSize._1920_1080.ordinal();
                sRemoveEffectList = new Effect[] {Effect.EFFECT_LIVE_SNOW};
                sHiLightModeText[0] = 2;
                sThumbnailInSampleSize = 1;
                // Selftimer initial setting
                sSelfTimerPosition = new int[] {0, 0};
                break;

            // Unlisted devices revert skin whitening, video optimisation and back X-flash and then
            // delegate to the superclass, which decides their capabilities; none of the listed
            // profiles above apply to them.
            default:
                sSupportSkinWhiten = false;
                sVideoOptimization = false;
                sSupportXFlash[0] = false;
                super.checkCameraCapabilityForDevice(context);
                break;
        }
    }

    /**
     * After the superclass check, asks isSameSKUByDeviceResolution whether the camera's reported
     * sizes fit the capability size index for this facing, and only when it says no, scales back
     * values written by checkCameraCapabilityForDevice. These writes override that method's
     * results only if this runs after it; devices without a case, or whose sizes pass, keep
     * everything unchanged.
     */
    @Override
    protected void checkSameDeviceCapability(List<Camera.Size> sizes, int facing) {
        // The superclass check runs first, so the device-specific downgrades below are applied on
        // top of whatever it adjusts.
        super.checkSameDeviceCapability(sizes, facing);

        // The inner switch looks at device type only and ignores the facing argument, so the same
        // downgrade is applied whichever camera triggered the mismatch, and a call for each camera
        // repeats the same writes.
        if (!isSameSKUByDeviceResolution(sizes, facing, getDeviceCapabilitySizeIndex(facing))) {
            switch (Utility.getDeviceType()) {
                // Front ultra pixel, HI_LIGHT, low-light video and turbo are switched off, the
                // first back turbo entry becomes 1280x960 while the second stays 1600x900, and
                // back SUPER_RESOLUTION is cleared. Because SUPER_RESOLUTION[0] becomes false,
                // AUTO_LOW_LIGHT for the back camera turns from true to false in
                // getModeSupportedList.
                case D_Z580C:
                    sSupportUltraPixelMode[1] = false;
                    sModeSupportHI_LIGHT[1] = false;
                    sModeSupportVIDEO_LOW_LIGHT[1] = false;
                    sSupportTurboShutter[1] = false;

                    sTURBO_SIZE_LIST[0][0] =
                            CameraSize._1280_960.ordinal(); // 1280 x 960
                    sDEF_TURBO_SIZE[0] = CameraSize._1280_960.ordinal();
                    sHiLightModeText[0] = 1;

                    sModeSupportSUPER_RESOLUTION[0] = false;
                    break;

                // For this pair the back turbo list drops from 2048x1536 and 1920x1080 to
                // 1600x1200 and 1600x900, the HI_LIGHT text falls from 3 to 2, and the snapshot
                // sizes fall to 3264x1836 wide and 3264x2448 normal.
                case D_ZE500KL:
                case D_ZE500KG:
                    sTURBO_SIZE_LIST[0][0] =
                            CameraSize._1600_1200.ordinal(); // 1600 x 1200
                    sTURBO_SIZE_LIST[0][1] =
                            CameraSize._1600_900.ordinal(); // 1600 x 900
                    //ULTRA_PIXEL default picture size
                    sDEF_TURBO_SIZE[0] = CameraSize._1600_900.ordinal();
                    sHiLightModeText[0] = 2;

                    sDEF_VIDEO_SNAPSHOT_WIDE = CameraSize._3264_1836.ordinal();
                    sDEF_VIDEO_SNAPSHOT_NORMAL = CameraSize._3264_2448.ordinal();
                    break;

                // Same turbo and HI_LIGHT reduction for three labels; their profiles replaced the
                // back row with a fresh two-element array, so both slots exist.
                case D_ZE550KL:
                case D_ZE550KG:
                case D_ZE551KL:
                    sTURBO_SIZE_LIST[0][0] =
                            CameraSize._1600_1200.ordinal(); // 1600 x 1200
                    sTURBO_SIZE_LIST[0][1] =
                            CameraSize._1600_900.ordinal(); // 1600 x 900
                    //ULTRA_PIXEL default picture size
                    sDEF_TURBO_SIZE[0] = CameraSize._1600_900.ordinal();
                    sHiLightModeText[0] = 2;
                    break;

                // Besides the turbo and HI_LIGHT reductions, the custom super-resolution list
                // grows from two to four entries by adding 2560x1920 and 2560x1440, keeping
                // 3264x2448 as the default.
                case D_ZB551KL:
                    sTURBO_SIZE_LIST[0][0] =
                            CameraSize._1600_1200.ordinal(); // 1600 x 1200
                    sTURBO_SIZE_LIST[0][1] =
                            CameraSize._1600_900.ordinal(); // 1600 x 900
                    //ULTRA_PIXEL default picture size
                    sDEF_TURBO_SIZE[0] = CameraSize._1600_900.ordinal();
                    sHiLightModeText[0] = 2;
                    sCUSTOMIZESUPERRESOLUTION_SIZE_LIST = new int[] {
                            CameraSize._3264_2448.ordinal(),// 3264x2448(4:3)
                            CameraSize._3264_1836.ordinal(),// 3264x1836(16:9)
                            CameraSize._2560_1920.ordinal(),// 2560x1920(4:3)
                            CameraSize._2560_1440.ordinal()// 2560x1440(16:9)
                    };

                    sDefaultCustomizeSuperResolutionSize = new int[] {
                            CameraSize._3264_2448.ordinal()// 3264 x 2448 (4:3)
                    };
                    break;

                // Back turbo sizes fall from 1600 to 1280 widths, with 1280x960 as default and the
                // HI_LIGHT text at 1.
                case D_Z380KL:
                    sTURBO_SIZE_LIST[0][0] =
                            CameraSize._1280_960.ordinal(); // 1280 x 960
                    sTURBO_SIZE_LIST[0][1] =
                            CameraSize._1280_720.ordinal(); // 1280 x 720
                    //ULTRA_PIXEL default picture size
                    sDEF_TURBO_SIZE[0] = CameraSize._1280_960.ordinal();
                    sHiLightModeText[0] = 1;
                    break;

                // Same 1280-wide reduction; this device kept HI_LIGHT on after the disable helpers
                // in its profile, so only the sizes and the text change here.
                case D_Z370CG:
                    sHiLightModeText[0] = 1;
                    sTURBO_SIZE_LIST[0][0] =
                            CameraSize._1280_960.ordinal(); // 1280 x 960
                    sTURBO_SIZE_LIST[0][1] =
                            CameraSize._1280_720.ordinal(); // 1280 x 720
                    //ULTRA_PIXEL default picture size
                    sDEF_TURBO_SIZE[0] = CameraSize._1280_960.ordinal();
                    break;

                // Turns off the four back-camera features that the profile re-enabled after the
                // disable helpers, leaving the back camera without them.
                case D_Z170CG:
                    sSupportUltraPixelMode[0] = false;
                    sModeSupportHI_LIGHT[0] = false;
                    sModeSupportVIDEO_LOW_LIGHT[0] = false;
                    sSupportTurboShutter[0] = false;
                    break;

                // Removes the front ISO list by setting it to null and forces TAE removal on the
                // front; code reading sSupportISOList[1] then has to cope with null.
                case O_ZC452KG:
                    sSupportISOList[1] = null;
                    sIsEnforceRemoveTAE[1] = true;
                    break;

                // The back turbo list becomes 1600x1200 and 1600x900, the time-shift default moves
                // to 1600x1200, and HI_LIGHT on the back is written false, the value the profile
                // already set.
                case D_Z380M:
                    sTURBO_SIZE_LIST[0][0] =
                            CameraSize._1600_1200.ordinal(); // 1600 x 1200
                    sTURBO_SIZE_LIST[0][1] =
                            CameraSize._1600_900.ordinal(); // 1600 x 900
                    sDEF_TURBO_SIZE[0] = CameraSize._1600_1200.ordinal();
                    sDEF_TIMESHIFT_SIZE = CameraSize._1600_1200.ordinal();

                    sModeSupportHI_LIGHT[0] = false;
                    break;

                // The same 1280-wide turbo reduction with HI_LIGHT text 1; the profile replaced
                // this row with a new two-element array, so both slots written here exist.
                case O_ZB690KG:
                    sTURBO_SIZE_LIST[0][0] =
                            CameraSize._1280_960.ordinal(); // 1280 x 960
                    sTURBO_SIZE_LIST[0][1] =
                            CameraSize._1280_720.ordinal(); // 1280 x 720
                    //ULTRA_PIXEL default picture size
                    sDEF_TURBO_SIZE[0] = CameraSize._1280_960.ordinal();
                    sHiLightModeText[0] = 1;
                    break;

                // Identical reduction to the case above, for a profile that also replaced its back
                // turbo row.
                case O_ZB450KL:
                    sTURBO_SIZE_LIST[0][0] =
                            CameraSize._1280_960.ordinal(); // 1280 x 960
                    sTURBO_SIZE_LIST[0][1] =
                            CameraSize._1280_720.ordinal(); // 1280 x 720
                    //ULTRA_PIXEL default picture size
                    sDEF_TURBO_SIZE[0] = CameraSize._1280_960.ordinal();
                    sHiLightModeText[0] = 1;
                    break;

                // Only the front HI_LIGHT and ultra pixel flags are cleared; the front turbo
                // shutter and low-light video flags set in the profile stay on.
                case O_ZB500KG:
                    sModeSupportHI_LIGHT[1] = false;
                    sSupportUltraPixelMode[1] = false;
                    break;

                // Devices without a case keep every value from their profile even when the sizes
                // differ.
                default:
                    break;
            }
        }
    }

    /**
     * Adds nothing to the superclass behaviour; it only delegates.
     */
    @Override
    public void getCameraExtraCapability(Context context) {
        super.getCameraExtraCapability(context);
    }

    /**
     * Returns false for every device, independent of the static tables.
     */
    @Override
    boolean isShowNewHintOnLUpdate() {
        return false;
    }

    /**
     * Returns false for every device, independent of the static tables.
     */
    @Override
    boolean isShowUpdateDialog() {
        return false;
    }

    /**
     * Returns an inherited static that only one device branch here sets true.
     */
    @Override
    boolean isSupportHighResolutionFrontMode() {
        return sSupportHighResolutionFrontMode;
    }

    /**
     * Clears PRO, VIDEO_PRO and time-shift on both cameras, and ultra pixel, HI_LIGHT and
     * low-light video on the back. It only writes false, so calling it after a branch's own
     * assignments turns those modes off, while assignments made after the call survive; the
     * profiles that re-enable back features place those lines after it.
     */
    protected void disableModeForSofia() {
        sModeSupportPRO_NORMAL[0] = false;
        sModeSupportPRO_NORMAL[1] = false;
        sSupportUltraPixelMode[0] = false;
        sModeSupportHI_LIGHT[0] = false;
        sModeSupportVIDEO_LOW_LIGHT[0] = false;
        sModeSupportTIME_SHIFT[0] = false;
        sModeSupportTIME_SHIFT[1] = false;
        sModeSupportVIDEO_PRO_NORMAL[0] = false;
        sModeSupportVIDEO_PRO_NORMAL[1] = false;
    }

    /**
     * Clears turbo shutter on both cameras and optimizer detail. Like the mode helper it only
     * writes false, and every branch here calls it right after that helper.
     */
    protected void disableSettingForSofia() {
        sSupportTurboShutter[0] = false;
        sSupportTurboShutter[1] = false;
        sSupportOptimizerDetail = false;
    }

    /**
     * Turns off a set of modes, among them time-shift, GIF and slow-motion AP on both cameras,
     * defocus on both, SUPER_RESOLUTION, sphere, best pic and miniature on the back, and smart
     * scene detection. It is called only when is1GLowendDevice is true, after the profile's flags
     * are set, so it overrides them; clearing SUPER_RESOLUTION[0] also makes AUTO_LOW_LIGHT report
     * false on the back.
     */
    protected void customizedModeFor1GRamDevice() {
        sModeSupportTIME_SHIFT[0] = false;
        sModeSupportTIME_SHIFT[1] = false;
        sModeSupportSPHERE[0] = false;
        sModeSupportBEST_PIC[0] = false;
        sModeSupportMINIATURE[0] = false;
        sModeSupportPANO_SELFIE[1] = false;
        sModeSupportVIDEO_SLOW_MOTION_AP[0] = false;
        sModeSupportVIDEO_SLOW_MOTION_AP[1] = false;
        sModeSupportSUPER_RESOLUTION[0] = false;
        sModeSupportGIF[0] = false;
        sModeSupportGIF[1] = false;
        sModeSupportPIC_CLEAR[0] = false;
        sModeSupportBARCODE_SCANNER[0] = false;
        sModeSupportDEFOCUS[1] = false;
        sModeSupportDEFOCUS[0] = false;
        isSupportSmartSceneDetect = false;
    }

    /**
     * Clears GIF and slow-motion AP on both cameras, pano selfie on the front, and pic clear, best
     * pic, miniature, defocus, high-speed and miniature video on the back. It leaves PRO,
     * SUPER_RESOLUTION and ultra pixel flags alone, so profiles may set those before or after
     * calling it with the same result.
     */
    protected void customizedModeForODMDevice() {
        sModeSupportGIF[0] = false;
        sModeSupportGIF[1] = false;
        sModeSupportPANO_SELFIE[1] = false;
        sModeSupportPIC_CLEAR[0] = false;
        sModeSupportBEST_PIC[0] = false;
        sModeSupportMINIATURE[0] = false;
        sModeSupportDEFOCUS[0] = false;
        sModeSupportVIDEO_SLOW_MOTION_AP[1] = false;
        sModeSupportVIDEO_SLOW_MOTION_AP[0] = false;
        sModeSupportVIDEO_HIGH_SPEED[0] = false;
        sModeSupportVIDEO_MINIATURE[0] = false;
    }

    /**
     * Clears GIF on both cameras and pic clear and best pic on the back, a subset of what
     * customizedModeForODMDevice clears; one branch calls it under a device-name check.
     */
    protected void closeModesForDeviceWithoutAsusGallery() {
        sModeSupportGIF[0] = false;
        sModeSupportGIF[1] = false;
        sModeSupportPIC_CLEAR[0] = false;
        sModeSupportBEST_PIC[0] = false;
    }

    /**
     * True only for the shared profile that enables many front-camera modes.
     */
    @Override
    public boolean isSupportTutorialFrontSelfie() {
        return sSupportTutorialFrontSelfie;
    }

    @Override
    public boolean isPreferredMPEG4VideoRecording() {
        return sPreferredMPEG4VideoRecording;
    }

    /**
     * Only that same shared profile enables the back torch flag.
     */
    @Override
    public boolean isSupportBackCameraTorch() {
        return sSupportBackCameraTorch;
    }

    /**
     * True only for the profile that also has the physical shutter.
     */
    @Override
    public boolean isSupportLaserFocus() {
        return sIsSupportLaserFocus;
    }

    /**
     * Every assignment in the device switch leaves the field false, so this returns false.
     */
    @Override
    public boolean isDefaultSkinWhiteNone() {
        return sIsDefaultSkinWhiteNone;
    }

    /**
     * Many profiles set this true; devices whose branch never sets it get false.
     */
    @Override
    public boolean isSupportLaserFocusIconAndAnimation() {
        return sIsSupportLaserFocusIconAndAnimation;
    }

    /**
     * Set true only together with the physical shutter, in a single branch.
     */
    @Override
    public boolean isSupportVideoHardkeySingleShutter() {
        return sIsSupportVideoHardkeySingleShutter;
    }

    @Override
    public boolean isSupportDelayReleaseCamera() {
        return sSupportDelayReleaseCamera;
    }

    /**
     * No branch sets the field true, so false is returned on every path.
     */
    @Override
    public boolean isSupportPlayFocusToneAfterFocusAnimationEnd() {
        return sIsSupportPlayFocusToneAfterFocusAnimationEnd;
    }

    @Override
    public boolean isSupportDetectFocusSensitive() {
        return sIsSupportDetectFocusSensitive;
    }

    @Override
    public boolean isSupportBeautificationVideo() {
        return sIsSupportBeautificationVideo;
    }
}
