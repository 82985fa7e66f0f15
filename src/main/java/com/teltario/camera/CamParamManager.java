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

/**
 * Base for parameter managers: holds the shared CameraParam and ProConfig, while subclasses define
 * how values are applied, written and saved.
 */
public abstract class CamParamManager {
    protected CameraParam mParam;
    protected ProConfig mProConfig;
    protected List<String> paramKeys;
    protected Float baseValue;

    public abstract void applyParams(Context context, boolean flag);

    public CamParamManager(CameraParam param, ProConfig config) {
        this.baseValue = Float.valueOf(0.0f);
        // Arrays.asList gives a fixed-size view over evSteps, so elements cannot be added to or
        // removed from paramKeys.
        this.paramKeys = Arrays.asList(ProConfig.evSteps);
        this.mParam = null;
        this.mProConfig = null;
        this.mParam = param;
        this.mProConfig = config;
    }

    /**
     * Writes clingDismissed, then tempParamFlag as 1 or 0. loadTempParam reads them back in this
     * exact order, so the two methods must change together. Mode 0 replaces any existing file, and
     * failures are only logged.
     */
    public final void saveTempParam(Context appContext) {
        long debugTime = System.currentTimeMillis();
        ObjectOutputStream output = null;
        try {
            FileOutputStream outputStream = appContext.openFileOutput(CameraParam.getTempFileName(), 0);
            if (outputStream != null) {
                output = new ObjectOutputStream(outputStream);
            }
            if (output != null) {
                output.writeObject(this.mParam.clingDismissed);
                output.writeInt(this.mParam.tempParamFlag ? 1 : 0);
                output.flush();
                output.close();
            }
        } catch (Exception e) {
            Log.e("CameraApp", "param manager, saveTempParam, error create temp file\n");
        }
        Log.v("CameraApp", "param manager, saveTempParam, time=" + (System.currentTimeMillis() - debugTime));
    }

    /**
     * Returns true only after both values are read. The file is then deleted, so a saved temp
     * state is used once. A missing file or bad data returns false, but clingDismissed may already
     * be replaced if the later readInt fails.
     */
    protected final boolean loadTempParam(Context appContext) {
        long debugTime = System.currentTimeMillis();
        try {
            ObjectInputStream objInputStream;
            FileInputStream fileInputStream = appContext.openFileInput(CameraParam.getTempFileName());
            if (fileInputStream != null) {
                objInputStream = new ObjectInputStream(fileInputStream);
            } else {
                objInputStream = null;
            }
            if (objInputStream == null) {
                return false;
            }
            this.mParam.clingDismissed = (boolean[]) objInputStream.readObject();
            boolean flag = objInputStream.readInt() == 1;
            this.mParam.tempParamFlag = flag;
            objInputStream.close();
            File tempFile = appContext.getFileStreamPath(CameraParam.getTempFileName());
            if (tempFile != null) {
                tempFile.delete();
                Log.v("CameraApp", "param manager, loadTempParam delete time=" + (System.currentTimeMillis() - debugTime));
            }
            Log.v("CameraApp", "param manager, loadTempParam, time=" + (System.currentTimeMillis() - debugTime));
            return true;
        } catch (Exception e) {
            Log.e("CameraApp", "param manager, loadTempParam, error open file\n");
            return false;
        }
    }

    /**
     * Size tables are indexed [slot][camera]. For example, with sCameraMINNum 2, camSizes gets 3 x
     * 2 = 6 fresh Size objects, so no entry is null.
     */
    protected final void resetParamToDefault(Context appContext) {
        int i;
        int j;
        Log.v("CameraApp", "param manager, param init, reset to default");
        this.mParam.isDefaultParam = true;
        this.mParam.camSizes = (Size[][]) Array.newInstance(Size.class, new int[]{3, CameraParam.sCameraMINNum});
        for (i = 0; i < CameraParam.sCameraMINNum; i++) {
            for (j = 0; j < 3; j++) {
                this.mParam.camSizes[j][i] = new Size();
            }
        }
        this.mParam.camGifSizes = (Size[][]) Array.newInstance(Size.class, new int[]{3, CameraParam.sCameraMINNum});
        for (i = 0; i < CameraParam.sCameraMINNum; i++) {
            for (j = 0; j < 3; j++) {
                this.mParam.camGifSizes[j][i] = new Size();
            }
        }
        this.mParam.videoSizes = (Size[][]) Array.newInstance(Size.class, new int[]{this.mParam.videoSizeNum, CameraParam.sCameraMINNum});
        for (i = 0; i < CameraParam.sCameraMINNum; i++) {
            for (j = 0; j < this.mParam.videoSizeNum; j++) {
                this.mParam.videoSizes[j][i] = new Size();
            }
        }
        this.mParam.superResolutionSizes = new Size[CameraParam.sCameraMINNum];
        for (i = 0; i < CameraParam.sCameraMINNum; i++) {
            this.mParam.superResolutionSizes[i] = new Size();
        }
        this.mParam.videoLowLightSize = new Size();
        this.mParam.videoEffectSize = new Size();
        this.mParam.videoLandscapeSize = new Size();
        this.mParam.turboSizes = new Size[CameraParam.sCameraMINNum];
        for (i = 0; i < CameraParam.sCameraMINNum; i++) {
            this.mParam.turboSizes[i] = new Size();
        }
        this.mParam.timeShiftSizes = new Size[CameraParam.sCameraMINNum];
        for (i = 0; i < CameraParam.sCameraMINNum; i++) {
            this.mParam.timeShiftSizes[i] = new Size();
        }
        this.mParam.hiLightSizes = new Size[CameraParam.sCameraMINNum];
        for (i = 0; i < CameraParam.sCameraMINNum; i++) {
            this.mParam.hiLightSizes[i] = new Size();
        }
        this.mParam.xFlashSupportedSize = new Size();
        this.mParam.liveEffectSize = new Size();
        // Unlike the Size tables, modes and flashes start with all entries null.
        this.mParam.modes = (Mode[][]) Array.newInstance(Mode.class, new int[]{CameraParam.mCamNum, CameraParam.sCameraMINNum});
        // Each row pairs a mode ordinal with its value: ISO auto here, and EV 0 in the tables
        // below.
        this.mParam.modeIso = (int[][]) Array.newInstance(Integer.TYPE, new int[]{this.mParam.modeItemNum, 2});
        for (i = 0; i < this.mParam.modeItemNum; i++) {
            this.mParam.modeIso[i][0] = this.mParam.modeItems[i].mode.ordinal();
            this.mParam.modeIso[i][1] = ISO.ISO_AUTO.ordinal();
        }
        this.mParam.modeEv = (int[][]) Array.newInstance(Integer.TYPE, new int[]{this.mParam.modeItemNum, 2});
        for (i = 0; i < this.mParam.modeItemNum; i++) {
            this.mParam.modeEv[i][0] = this.mParam.modeItems[i].mode.ordinal();
            this.mParam.modeEv[i][1] = 0;
        }
        this.mParam.modeVideoEv = (int[][]) Array.newInstance(Integer.TYPE, new int[]{this.mParam.videoModeItemNum, 2});
        for (i = 0; i < this.mParam.videoModeItemNum; i++) {
            this.mParam.modeVideoEv[i][0] = this.mParam.videoModeItems[i].mode.ordinal();
            this.mParam.modeVideoEv[i][1] = 0;
        }
        this.mParam.clingDismissed = new boolean[9];
        this.mParam.isoValues = null;
        this.mParam.flashes = new Flash[CameraParam.sCameraMINNum];
        this.mParam.beautyProperties = new int[CameraParam.sBeautyPropNum];
        this.mParam.smartSceneHintShown = new boolean[3];
        Arrays.fill(this.mParam.smartSceneHintShown, false);
        this.mParam.autoUploadingSettings = new boolean[CameraParam.sAsusCloudList.length];
        // Temp state is loaded after initDefaults, so it sets clingDismissed last. Without a
        // readable temp file, all nine flags are cleared instead.
        this.mParam.initDefaults(appContext);
        if (!loadTempParam(appContext)) {
            Arrays.fill(this.mParam.clingDismissed, false);
        }
    }

    /**
     * Drops all held references, so any later call that touches mParam, mProConfig or paramKeys
     * throws NullPointerException.
     */
    public void onDispatch() {
        Log.d("CameraApp", "param manager, eraseRereference");
        this.paramKeys = null;
        this.mParam = null;
        this.mProConfig = null;
    }

    public abstract void writeParams(OutputStream outputStream);

    public abstract void saveParams(Context context, boolean flag);
}
