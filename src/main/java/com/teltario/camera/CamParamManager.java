/*
 * Keeps a shared camera parameter object and its pro config, and leaves applying, writing and
 * saving them to subclasses. A small temp record round-trips through a private app file:
 * saveTempParam writes the cling-dismiss flags and then an int flag, and loadTempParam reads them
 * back in the same order and deletes the file, so the record is used only once.
 * resetParamToDefault builds default size, mode, ISO and EV tables, lets the param object reset
 * itself, and then restores the temp record. onDispatch drops all references, so no other method
 * may run after it. The nested enums name value kinds, check outcomes and parameter items.
 */
package com.teltario.camera;

import android.content.Context;
import android.util.Log;

import com.teltario.camera.config.Flash;
import com.teltario.camera.config.ISO;
import com.teltario.camera.config.Mode;
import com.teltario.camera.config.ProConfig;
import com.teltario.camera.config.Size;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.List;

public abstract class CamParamManager {
    /**
     * Shared with the caller; every method except onDispatch reads or fills fields on it.
     */
    protected CameraParam mParam;
    protected ProConfig mProConfig;
    /**
     * A fixed-size list backed by ProConfig.evSteps, so calling add or remove on it throws.
     */
    protected List<String> paramKeys;
    protected Float baseValue;

    public abstract void applyParams(Context context, boolean flag);

    /**
     * Both arguments are stored as given with no null check, and the later methods dereference
     * mParam.
     */
    public CamParamManager(CameraParam param, ProConfig config) {
        this.baseValue = Float.valueOf(0.0f);
        this.paramKeys = Arrays.asList(ProConfig.evSteps);
        this.mParam = null;
        this.mProConfig = null;
        this.mParam = param;
        this.mProConfig = config;
    }

    /**
     * Writes a boolean array and then an int, the exact order loadTempParam reads them in. Any
     * failure is only logged, and the caller is not told whether the file exists.
     */
    public final void saveTempParam(Context appContext) {
        long debugTime = System.currentTimeMillis();
        ObjectOutputStream output = null;
        FileOutputStream outputStream = null;
        try {
            // Mode 0 is Context.MODE_PRIVATE, which replaces any earlier temp file instead of
            // appending to it.
            outputStream = appContext.openFileOutput(CameraParam.getParamTempFileName(), 0);
            if (outputStream != null) {
                output = new ObjectOutputStream(outputStream);
            }
            if (output != null) {
                output.writeObject(this.mParam.mClingDismiss);
                output.writeInt(this.mParam.tempParamFlag ? 1 : 0);
                output.flush();
                // Closing the object stream also closes outputStream, so the second close in
                // finally does nothing harmful.
                output.close();
            }
        } catch (Exception e) {
            Log.e("CameraApp", "param manager, saveTempParam, error create temp file\n");
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception ignored) {
                }
            }
        }
        // Elapsed milliseconds are logged even when the write failed.
        Log.v("CameraApp", "param manager, saveTempParam, time=" + (System.currentTimeMillis() - debugTime));
    }

    /**
     * Returns true only when both values were read. A missing file makes openFileInput throw, so
     * the catch returns false without deleting anything.
     */
    protected final boolean loadTempParam(Context appContext) {
        long debugTime = System.currentTimeMillis();
        FileInputStream fileInputStream = null;
        try {
            ObjectInputStream objInputStream;
            fileInputStream = appContext.openFileInput(CameraParam.getParamTempFileName());
            if (fileInputStream != null) {
                objInputStream = new ObjectInputStream(fileInputStream);
            } else {
                objInputStream = null;
            }
            if (objInputStream == null) {
                return false;
            }
            // If the stored object is not a boolean array, the cast throws and the catch path
            // removes the file. The loaded array replaces the whole field, so its length is
            // whatever was saved.
            this.mParam.mClingDismiss = (boolean[]) objInputStream.readObject();
            // Only the value 1 gives true, and any other stored int gives false.
            boolean flag = objInputStream.readInt() == 1;
            this.mParam.tempParamFlag = flag;
            objInputStream.close();
            // Deleting the file after a good read keeps the same temp state from being applied on
            // a later launch. The result of delete is ignored.
            File tempFile = appContext.getFileStreamPath(CameraParam.getParamTempFileName());
            if (tempFile != null) {
                tempFile.delete();
                Log.v("CameraApp", "param manager, loadTempParam delete time=" + (System.currentTimeMillis() - debugTime));
            }
            Log.v("CameraApp", "param manager, loadTempParam, time=" + (System.currentTimeMillis() - debugTime));
            return true;
        } catch (Exception e) {
            Log.e("CameraApp", "param manager, loadTempParam, error open file\n");
            // A non-null stream means the file opened but could not be parsed, so it is deleted
            // rather than failing the same way each time.
            if (fileInputStream != null) {
                appContext.deleteFile(CameraParam.getParamTempFileName());
            }
            return false;
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Tables are indexed [slot][camera], with the camera index below sCameraMINNum. For example,
     * sCameraMINNum of 2 gives mCamSize three rows of two Size objects, six in all.
     */
    protected final void resetParamToDefault(Context appContext) {
        int i;
        int j;
        Log.v("CameraApp", "param manager, param init, reset to default");
        this.mParam.isDefaultParam = true;
        this.mParam.mCamSize = (Size[][]) Array.newInstance(Size.class, new int[]{3, CameraParam.sCameraMINNum});
        for (i = 0; i < CameraParam.sCameraMINNum; i++) {
            for (j = 0; j < 3; j++) {
                this.mParam.mCamSize[j][i] = new Size();
            }
        }
        this.mParam.mCamGifSize = (Size[][]) Array.newInstance(Size.class, new int[]{3, CameraParam.sCameraMINNum});
        for (i = 0; i < CameraParam.sCameraMINNum; i++) {
            for (j = 0; j < 3; j++) {
                this.mParam.mCamGifSize[j][i] = new Size();
            }
        }
        // The row count comes from mVideoModeSizeNum, so that field must already be set on mParam
        // before this runs.
        this.mParam.mVideoSize = (Size[][]) Array.newInstance(Size.class, new int[]{this.mParam.mVideoModeSizeNum, CameraParam.sCameraMINNum});
        for (i = 0; i < CameraParam.sCameraMINNum; i++) {
            for (j = 0; j < this.mParam.mVideoModeSizeNum; j++) {
                this.mParam.mVideoSize[j][i] = new Size();
            }
        }
        // Turbo, live-effect and super-resolution sizes hold one Size per camera index, while the
        // low-light, effect, landscape, time-shift and flash sizes are single shared objects.
        this.mParam.superResolutionSizes = new Size[CameraParam.sCameraMINNum];
        for (i = 0; i < CameraParam.sCameraMINNum; i++) {
            this.mParam.superResolutionSizes[i] = new Size();
        }
        this.mParam.mVideoLowLightSize = new Size();
        this.mParam.mVideoEffectSize = new Size();
        this.mParam.mVideoLandscapeSize = new Size();
        this.mParam.mTurboSize = new Size[CameraParam.sCameraMINNum];
        for (i = 0; i < CameraParam.sCameraMINNum; i++) {
            this.mParam.mTurboSize[i] = new Size();
        }
        this.mParam.mTimeShiftSize = new Size();
        this.mParam.mXFalshSupportedSize = new Size();
        this.mParam.mLiveEffectSize = new Size[CameraParam.sCameraMINNum];
        for (i = 0; i < CameraParam.sCameraMINNum; i++) {
            this.mParam.mLiveEffectSize[i] = new Size();
        }
        // Only the array is allocated here, and its entries stay null. mFlash below is the same.
        this.mParam.mMode = (Mode[][]) Array.newInstance(Mode.class, new int[]{CameraParam.mCamNum, CameraParam.sCameraMINNum});
        // Holds one row per still mode as [mode ordinal, ISO ordinal]. With three still modes it
        // becomes a 3 by 2 table, and each second column starts at the ordinal of ISO_AUTO.
        this.mParam.modeIso = (int[][]) Array.newInstance(Integer.TYPE, new int[]{this.mParam.mStillModeList.length, 2});
        for (i = 0; i < this.mParam.mStillModeList.length; i++) {
            this.mParam.modeIso[i][0] = this.mParam.mStillModeList[i].mode.ordinal();
            this.mParam.modeIso[i][1] = ISO.ISO_AUTO.ordinal();
        }
        // Still and video EV tables use the same [mode ordinal, value] layout, and each EV starts
        // at 0.
        this.mParam.modeEv = (int[][]) Array.newInstance(Integer.TYPE, new int[]{this.mParam.mStillModeList.length, 2});
        for (i = 0; i < this.mParam.mStillModeList.length; i++) {
            this.mParam.modeEv[i][0] = this.mParam.mStillModeList[i].mode.ordinal();
            this.mParam.modeEv[i][1] = 0;
        }
        this.mParam.modeVideoEv = (int[][]) Array.newInstance(Integer.TYPE, new int[]{this.mParam.mVideoModeList.length, 2});
        for (i = 0; i < this.mParam.mVideoModeList.length; i++) {
            this.mParam.modeVideoEv[i][0] = this.mParam.mVideoModeList[i].mode.ordinal();
            this.mParam.modeVideoEv[i][1] = 0;
        }
        // Nine flags are used when no temp file is read. A successful loadTempParam swaps in the
        // saved array instead.
        this.mParam.mClingDismiss = new boolean[9];
        this.mParam.mFlash = new Flash[CameraParam.sCameraMINNum];
        this.mParam.mBeautyProp = new int[CameraParam.sBeautyPropNum];
        this.mParam.mSmartSceneHintShown = new boolean[3];
        Arrays.fill(this.mParam.mSmartSceneHintShown, false);
        // Holds one flag per entry of the cloud list.
        this.mParam.mAutoUploadSetting = new boolean[CameraParam.sAsusCloudList.length];
        // Temp state is loaded after resetCamParam, so it sets clingDismissed last. Without a
        // readable temp file, all nine flags are cleared instead.
        this.mParam.resetCamParam(appContext);
        if (!loadTempParam(appContext)) {
            Arrays.fill(this.mParam.mClingDismiss, false);
        }
    }

    /**
     * After this call mParam is null, so calling saveTempParam, loadTempParam or
     * resetParamToDefault on this instance would throw.
     */
    public void onDispatch() {
        Log.d("CameraApp", "param manager, eraseRereference");
        this.paramKeys = null;
        this.mParam = null;
        this.mProConfig = null;
    }

    public abstract void writeParams(OutputStream outputStream);

    public abstract void saveParams(Context context, boolean flag);

    /**
     * Lists the value kinds a stored parameter item can have, from single values to arrays and
     * two-dimensional arrays.
     */
    public enum CamParamStoreType {
        BOOLEAN,
        BOOLEAN_ARRAY,
        INT,
        INT_ARRAY,
        INT_TWO_DIMENSION_ARRAY,
        SIZE,
        SIZE_ARRAY,
        SIZE_TWO_DIMENSION_ARRAY,
        STRING,
        CALENDAR,
        FLOAT
    }

    /**
     * Lists the possible results of checking a parameter file: the starting state, failures such
     * as a null context, an IO error or a missing file, and outcomes of comparing the saved
     * version.
     */
    public enum CheckStatus {
        STATUS_INIT,
        CONTEXT_NULL,
        IO_ERROR,
        NO_VERSION_INFO,
        PARAM_FILE_NOT_FOUND,
        EXCEPTION_OCCUR,
        PHASE_OUT_VERSION,
        OLD_VERSION,
        CORRECT_VERSION,
        VERSION_DOWNGRADE
    }

    /**
     * Gives both item-name enums a common type, so a method can take either kind of name.
     */
    public interface ParamItemName {

        /**
         * The START and END pairs split the items into basic, numeric and boolean groups by
         * ordinal. A new item belongs inside its group's markers, and any insertion shifts the
         * ordinals of every later constant.
         */
        public enum CamParamItemName implements CamParamManager.ParamItemName {
            BASIC_PARAM_START,
            CAMERA_ID,
            PAD_MODE_LANDSCAPE,
            VERSION,
            CAM_SIZE,
            CAM_GIF_SIZE,
            VIDEO_SIZE,
            VIDEO_EFFECT_SIZE,
            VIDEO_LOW_LIGHT_SIZE,
            VIDEO_LANDSCAPE_SIZE,
            TURBO_SIZE,
            TIME_SHIFT_SIZE,
            X_FLASH_SUPPORTED_SIZE,
            LIVE_EFFECT_SIZE,
            CLING_DISMISS,
            MODE,
            FLASH,
            ISO,
            BEAUTY_PROPERTY,
            SMART_SCENE_HINT_SHOWN,
            AUTO_UPLOADING_SETTING,
            EV,
            LAST_CAPTURE_CAMERA_MODE,
            BURST_BUCKET_ID,
            UPDATE_CHECK_DATE,
            CAMERA_LAUNCH_DATE,
            TAE,
            X_FLASH_FLOATING_SHUTTER_POSITION,
            HI_LIGHT_SIZE,
            MODE_ISO,
            MODE_EV,
            MODE_VIDEO_EV,
            SUPER_RESOLUTION_SIZE,
            BASIC_PARAM_END,
            NUMERIC_PARAM_START,
            WB,
            DELAY_TIME,
            BURST,
            EFFECT,
            SAVE_TO,
            POWER_SAVING,
            PREVIEW_TIME,
            ANTIBANDING,
            VOLUME_KEY,
            TIME_LAPSE_INTERVAL,
            SELF_SHOTS_FACE,
            SLOW_MOTION_480P,
            SLOW_MOTION_720P,
            MENU_TYPE,
            DISPLAY_TYPE,
            FOCUS_MODE,
            SHUTTER_MODE,
            IMAGE_OPTIMIZER,
            JPEG_QUALITY,
            RATED_COUNT,
            UPDATE_NOTIFICATION_RANDOM,
            PHYSICAL_BUTTONS,
            BEAUTY_YELLOW,
            BEAUTY_SETTING_STYLE,
            NUMERIC_PARAM_END,
            BOOLEAN_PARAM_START,
            THUNDER_BURST,
            VIDEO_STABILIZER_ENABLE,
            VIDEO_OPTIMIZATION_ENABLE,
            GPS_ENABLE,
            SD_CARD_ENABLE,
            FACE_DETECTION,
            FLIPPED_ON,
            SHUTTER_SOUND_ON,
            SHUTTER_ANIMATION_ON,
            SMART_BRIGHTNESS_ON,
            BURST_REVIEW_ON,
            BEAUTY_ENABLE,
            PARTY_MODE,
            EIS_MODE,
            X_FLASH_FLOATING_SHUTTER_ENABLE,
            ROTATE_IMAGE_ON,
            PROMPT_ZEN_CIRCLE_ON,
            TIME_STAMP_ON,
            IS_RATED,
            ZEN_CIRCLE_TOAST_DISMISS,
            IS_FIRST_LEAVE,
            DIGITAL_ZOOM_ENABLE,
            VIDEO_RECORD_SOUND_ON,
            BOOLEAN_PARAM_END
        }

        /**
         * Names the pro-mode settings, which have no group markers.
         */
        public enum ProCamParamItemName implements CamParamManager.ParamItemName {
            SHUTTER_SPEED,
            FOCUS_LENGTH,
            TEMPERATURE,
            METERING_MODE,
            SATURATION,
            CONTRAST,
            SHARPNESS,
            DENOISE_LEVEL,
            WDR_LEVEL,
            DETAIL_ENHANCE_LEVEL,
            HISTOGRAM_ENABLE,
            GRADIENTER_ENABLE
        }
    }
}
