/*
 * Builds the camera behavior object (a CamBase) for a requested mode and for the device the app
 * runs on, and builds the settings helper (a CamBaseSetting) that wraps it. getCamBase checks the
 * special modes first, then the still/video camera mode. Still capture is resolved per device
 * through sCamStillTable and reflection, with CamStill as the fallback. getCamBaseUtility takes an
 * already built CamBase and resolves its settings class the same way through sCamBaseSettingTable,
 * falling back to CamBaseSetting_Nexus. Both tables are filled once in the static initializer and
 * only read afterwards, and they are keyed independently, so a device can get a still class and a
 * settings class from different families.
 */
package com.teltario.camera.cambase;

import android.util.Log;

import com.teltario.camera.Device.DEVICE;
import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;
import com.teltario.camera.cambase.device.CamBaseSetting_Nexus;
import com.teltario.camera.config.CameraMode;
import com.teltario.camera.config.Mode;
import com.teltario.camera.util.Utility;

import java.lang.reflect.Constructor;
import java.util.Hashtable;

/**
 * All members are static and the class keeps no per-call state, so every call below builds new
 * objects and nothing is cached between calls.
 */
public class CamBaseFactory {
    /**
     * Prefixed to each table value, so ".CamStill_A80" becomes
     * "com.teltario.camera.cambase.device.CamStill_A80". Renaming or moving a device class breaks its
     * lookup without a compile error, and the factory just falls back to the generic class.
     */
    private static final String CAMBASE_DEVICE_PATH                 = "com.teltario.camera.cambase.device";
    /**
     * These strings must keep naming the same classes as the CamBase, CameraAppController and CameraModel types in the method
     * signatures below. If they drift, every reflective load fails and all devices silently get
     * the generic classes.
     */
    private static final String CAMBASE_CLASS_PATH                  = "com.teltario.camera.cambase.CamBase";
    private static final String CAMERAAPPCONTROLLER_CLASS_PATH      = "com.teltario.camera.CameraAppController";
    private static final String CAMERAAPPMODEL_CLASS_PATH           = "com.teltario.camera.CameraModel";
    
    // Device -> class name suffix inside CAMBASE_DEVICE_PATH, loaded by reflection
    private static Hashtable<DEVICE, String> sCamStillTable;
    /**
     * Keyed by the same device type as sCamStillTable but filled separately, so its set of devices
     * and its grouping into classes need not match the still table.
     */
    private static Hashtable<DEVICE, String> sCamBaseSettingTable;
    
    static {
        // The JVM runs this static block once, before any static method of the class can run, so
        // lookups never see a partly filled table.
        sCamStillTable = new Hashtable<DEVICE, String>();
        
        // Several devices share one class: D_A68 and D_A80 both resolve to CamStill_A80, so a
        // change to that class affects every device mapped to it.
        sCamStillTable.put(DEVICE.D_A68, ".CamStill_A80");
        sCamStillTable.put(DEVICE.D_A80, ".CamStill_A80");
        sCamStillTable.put(DEVICE.D_A86, ".CamStill_Qcomm");
        sCamStillTable.put(DEVICE.D_A86KK, ".CamStill_Qcomm");
        sCamStillTable.put(DEVICE.D_PF500KL, ".CamStill_Qcomm");
        sCamStillTable.put(DEVICE.D_A68KK, ".CamStill_Qcomm");
        sCamStillTable.put(DEVICE.D_A80KK, ".CamStill_Qcomm");
        sCamStillTable.put(DEVICE.D_A11, ".CamStill_ME175KG");
        sCamStillTable.put(DEVICE.D_A68M, ".CamStill_ME175KG");
        sCamStillTable.put(DEVICE.D_ME175KG, ".CamStill_ME175KG");
        sCamStillTable.put(DEVICE.D_A500KL, ".CamStill_ME175KG");
        sCamStillTable.put(DEVICE.D_TF701T, ".CamStill_Nvidia");
        sCamStillTable.put(DEVICE.D_ME102A, ".CamStill_RockChip");    
        sCamStillTable.put(DEVICE.D_ME180A, ".CamStill_RockChip");
        // D_ME560CG has its own still class here but uses the shared CamBaseSetting_Intel in the
        // settings table.
        sCamStillTable.put(DEVICE.D_ME560CG, ".CamStill_ME560CG");
        sCamStillTable.put(DEVICE.D_ME372CG, ".CamStill_Intel");
        sCamStillTable.put(DEVICE.D_TX201LA, ".CamStill_Intel");
        sCamStillTable.put(DEVICE.D_TX201LAF, ".CamStill_Intel");
        sCamStillTable.put(DEVICE.D_TD300LA, ".CamStill_Intel");
        sCamStillTable.put(DEVICE.D_ME302C, ".CamStill_Intel");
        sCamStillTable.put(DEVICE.D_ME372CG_CR, ".CamStill_Intel");
        sCamStillTable.put(DEVICE.D_ME372CL, ".CamStill_Intel");
        sCamStillTable.put(DEVICE.D_ME175CG, ".CamStill_Intel");
        sCamStillTable.put(DEVICE.D_PF400CG, ".CamStill_PF400CG");
        sCamStillTable.put(DEVICE.D_A400CG, ".CamStill_A400CG");
        sCamStillTable.put(DEVICE.D_ZC400CG, ".CamStill_A400CG");
        sCamStillTable.put(DEVICE.D_A450CG, ".CamStill_A400CG");
        sCamStillTable.put(DEVICE.D_ZC451CG, ".CamStill_A400CG");
        sCamStillTable.put(DEVICE.D_M81TA, ".CamStill_Intel");
        sCamStillTable.put(DEVICE.D_T10XTA, ".CamStill_Intel");
        sCamStillTable.put(DEVICE.D_P1802, ".CamStill_Nvidia");
        sCamStillTable.put(DEVICE.D_A500CG, ".CamStill_A500CG");
        sCamStillTable.put(DEVICE.D_A600CG, ".CamStill_A500CG");
        sCamStillTable.put(DEVICE.D_FE170CG, ".CamStill_Intel");
        sCamStillTable.put(DEVICE.D_ME176C, ".CamStill_Intel");
        sCamStillTable.put(DEVICE.D_ME181C, ".CamStill_Intel");
        sCamStillTable.put(DEVICE.D_TF103C, ".CamStill_Intel");
        sCamStillTable.put(DEVICE.D_TF103CE, ".CamStill_Intel");
        sCamStillTable.put(DEVICE.D_TF103CG, ".CamStill_Intel");
        sCamStillTable.put(DEVICE.D_TF303CL, ".CamStill_Intel");
        sCamStillTable.put(DEVICE.D_TF303K, ".CamStill_TF303K");
        sCamStillTable.put(DEVICE.D_PF450CL, ".CamStill_A400CG");
        sCamStillTable.put(DEVICE.D_ZE500CL, ".CamStill_A400CG");
        sCamStillTable.put(DEVICE.D_ME581CL, ".CamStill_Intel");
        sCamStillTable.put(DEVICE.D_A502CG, ".CamStill_A500CG");
        sCamStillTable.put(DEVICE.D_FE380CG, ".CamStill_Intel");
        sCamStillTable.put(DEVICE.D_FE375CG, ".CamStill_Intel");
        sCamStillTable.put(DEVICE.D_FE375CXG, ".CamStill_Intel");
        sCamStillTable.put(DEVICE.D_FE375CXG, ".CamStill_Intel");
        sCamStillTable.put(DEVICE.D_ME375CL, ".CamStill_Intel");
        sCamStillTable.put(DEVICE.D_ME572C, ".CamStill_Intel");
        sCamStillTable.put(DEVICE.D_ME103K, ".CamStill_TF303K");
        sCamStillTable.put(DEVICE.D_FE171MG, ".CamStill_Intel");
        sCamStillTable.put(DEVICE.D_FE171CG, ".CamStill_Intel");
        sCamStillTable.put(DEVICE.D_ME171C, ".CamStill_Intel");
        sCamStillTable.put(DEVICE.D_ZE551ML, ".CamStill_A500CG");
        sCamStillTable.put(DEVICE.D_ZE550ML, ".CamStill_A500CG");
        sCamStillTable.put(DEVICE.D_ZX550ML, ".CamStill_A500CG");
        sCamStillTable.put(DEVICE.D_ZE500KG, ".CamStill_ZE550KL");
        sCamStillTable.put(DEVICE.D_ZE500KL, ".CamStill_ZE550KL");
        // D_ZE520KL and D_ZE552KL use CamStill_Qcomm, while the other ZE5xxKL devices around them
        // use CamStill_ZE550KL; in the settings table all of them share CamBaseSetting_Qcomm.
        sCamStillTable.put(DEVICE.D_ZE520KL, ".CamStill_Qcomm");
        sCamStillTable.put(DEVICE.D_ZE550KL, ".CamStill_ZE550KL");
        sCamStillTable.put(DEVICE.D_ZE551KL, ".CamStill_ZE550KL");
        sCamStillTable.put(DEVICE.D_ZE552KL, ".CamStill_Qcomm");
        sCamStillTable.put(DEVICE.D_ZE550KG, ".CamStill_ZE550KL");
        sCamStillTable.put(DEVICE.D_ZE600KL, ".CamStill_ZE550KL");
        sCamStillTable.put(DEVICE.D_ZE601KL, ".CamStill_ZE550KL");
        sCamStillTable.put(DEVICE.D_ZD550KL, ".CamStill_ZE550KL");
        sCamStillTable.put(DEVICE.D_ZD552KL, ".CamStill_ZE550KL");
        sCamStillTable.put(DEVICE.D_ZB551KL, ".CamStill_Qcomm");
        sCamStillTable.put(DEVICE.O_ZC451TG, ".CamStill_Intel");
        sCamStillTable.put(DEVICE.O_ZC500TG, ".CamStill_Intel");
        sCamStillTable.put(DEVICE.D_Z580C, ".CamStill_Intel");
        sCamStillTable.put(DEVICE.D_Z300C, ".CamStill_Intel");
        sCamStillTable.put(DEVICE.D_Z300CL, ".CamStill_Intel");
        sCamStillTable.put(DEVICE.D_Z380KL, ".CamStill_Qcomm");
        sCamStillTable.put(DEVICE.D_Z380C, ".CamStill_Intel");
        sCamStillTable.put(DEVICE.D_ZT581KL, ".CamStill_Qcomm");
        sCamStillTable.put(DEVICE.D_Z370C, ".CamStill_Intel");
        sCamStillTable.put(DEVICE.D_Z370CG, ".CamStill_Intel");
        sCamStillTable.put(DEVICE.D_Z170C, ".CamStill_Intel");
        sCamStillTable.put(DEVICE.D_Z170CG, ".CamStill_Intel");
        sCamStillTable.put(DEVICE.D_Z370KL, ".CamStill_TF303K");
        sCamStillTable.put(DEVICE.O_G500TG, ".CamStill_Intel");
        sCamStillTable.put(DEVICE.D_ZC550KL, ".CamStill_Qcomm");
        sCamStillTable.put(DEVICE.O_ZC452KG, ".CamStill_ZC452KG");
        sCamStillTable.put(DEVICE.D_Z380M, ".CamStill_MTK");
        sCamStillTable.put(DEVICE.D_Z300M, ".CamStill_MTK");
        sCamStillTable.put(DEVICE.O_ZB552KL, ".CamStill_Qcomm");
        sCamStillTable.put(DEVICE.D_ZU680KL, ".CamStill_Qcomm");
        sCamStillTable.put(DEVICE.O_T552TLC, ".CamStill_MTK");
        sCamStillTable.put(DEVICE.O_T520TL, ".CamStill_MTK");
        sCamStillTable.put(DEVICE.D_Z500M, ".CamStill_MTK");
        sCamStillTable.put(DEVICE.O_ZB500KL, ".CamStill_Qcomm");
        sCamStillTable.put(DEVICE.O_ZB690KG, ".CamStill_Qcomm");
        sCamStillTable.put(DEVICE.D_ZC500KL, ".CamStill_Qcomm");
        sCamStillTable.put(DEVICE.D_ZC551KL, ".CamStill_Qcomm");
        sCamStillTable.put(DEVICE.D_ZS570KL, ".CamStill_Qcomm");
        sCamStillTable.put(DEVICE.D_Z581KL, ".CamStill_Qcomm");
        sCamStillTable.put(DEVICE.O_ZB450KL, ".CamStill_Qcomm");
        sCamStillTable.put(DEVICE.O_ZB500KG, ".CamStill_Qcomm");
        sCamStillTable.put(DEVICE.O_ZC553KL, ".CamStill_Qcomm");
        sCamStillTable.put(DEVICE.O_ZC501KL, ".CamStill_Qcomm");
        sCamStillTable.put(DEVICE.D_Z500KL, ".CamStill_Qcomm");
        
        sCamBaseSettingTable = new Hashtable<DEVICE, String>();
        
        sCamBaseSettingTable.put(DEVICE.D_A68, ".CamBaseSetting_A80");
        sCamBaseSettingTable.put(DEVICE.D_A80, ".CamBaseSetting_A80");
        sCamBaseSettingTable.put(DEVICE.D_A68KK, ".CamBaseSetting_A68KK");
        sCamBaseSettingTable.put(DEVICE.D_A80KK, ".CamBaseSetting_A68KK");
        sCamBaseSettingTable.put(DEVICE.D_A86, ".CamBaseSetting_Qcomm");
        sCamBaseSettingTable.put(DEVICE.D_A86KK, ".CamBaseSetting_A86KK");
        sCamBaseSettingTable.put(DEVICE.D_PF500KL, ".CamBaseSetting_PF500KL");
        sCamBaseSettingTable.put(DEVICE.D_A11, ".CamBaseSetting_ME175KG");
        sCamBaseSettingTable.put(DEVICE.D_A68M, ".CamBaseSetting_ME175KG");
        sCamBaseSettingTable.put(DEVICE.D_ME175KG, ".CamBaseSetting_ME175KG");
        sCamBaseSettingTable.put(DEVICE.D_A500KL, ".CamBaseSetting_ME175KG");
        sCamBaseSettingTable.put(DEVICE.D_TF701T, ".CamBaseSetting_TF701T");
        sCamBaseSettingTable.put(DEVICE.D_ME102A, ".CamBaseSetting_ME102A");
        sCamBaseSettingTable.put(DEVICE.D_ME180A, ".CamBaseSetting_ME180A");    
        // D_ME173X has no entry in sCamStillTable, so getDeviceCamStill gives it the generic
        // CamStill, while getCamBaseUtility still loads CamBaseSetting_ME173X for it.
        sCamBaseSettingTable.put(DEVICE.D_ME173X, ".CamBaseSetting_ME173X");    
        sCamBaseSettingTable.put(DEVICE.D_ME560CG, ".CamBaseSetting_Intel");
        sCamBaseSettingTable.put(DEVICE.D_ME372CG, ".CamBaseSetting_Intel");
        sCamBaseSettingTable.put(DEVICE.D_TX201LA, ".CamBaseSetting_Intel");
        sCamBaseSettingTable.put(DEVICE.D_TX201LAF, ".CamBaseSetting_TX201LAF");
        sCamBaseSettingTable.put(DEVICE.D_TD300LA, ".CamBaseSetting_Intel");
        sCamBaseSettingTable.put(DEVICE.D_ME302C, ".CamBaseSetting_Intel");
        sCamBaseSettingTable.put(DEVICE.D_ME372CG_CR, ".CamBaseSetting_Intel");
        sCamBaseSettingTable.put(DEVICE.D_ME372CL, ".CamBaseSetting_Intel");
        sCamBaseSettingTable.put(DEVICE.D_ME175CG, ".CamBaseSetting_Intel");
        sCamBaseSettingTable.put(DEVICE.D_PF400CG, ".CamBaseSetting_PF400CG");
        sCamBaseSettingTable.put(DEVICE.D_A400CG, ".CamBaseSetting_A400CG");
        sCamBaseSettingTable.put(DEVICE.D_ZC400CG, ".CamBaseSetting_A400CG");
        sCamBaseSettingTable.put(DEVICE.D_A450CG, ".CamBaseSetting_A400CG");
        // D_ZC451CG takes CamStill_A400CG for capture but CamBaseSetting_Intel here, unlike
        // D_A400CG, which uses the A400CG classes in both tables.
        sCamBaseSettingTable.put(DEVICE.D_ZC451CG, ".CamBaseSetting_Intel");
        sCamBaseSettingTable.put(DEVICE.D_M81TA, ".CamBaseSetting_Intel");
        sCamBaseSettingTable.put(DEVICE.D_T10XTA, ".CamBaseSetting_Intel");
        sCamBaseSettingTable.put(DEVICE.D_P1802, ".CamBaseSetting_P1802");
        sCamBaseSettingTable.put(DEVICE.D_A500CG, ".CamBaseSetting_A500CG");
        sCamBaseSettingTable.put(DEVICE.D_A600CG, ".CamBaseSetting_A500CG");
        sCamBaseSettingTable.put(DEVICE.D_FE170CG, ".CamBaseSetting_Intel");
        sCamBaseSettingTable.put(DEVICE.D_ME176C, ".CamBaseSetting_Intel");
        sCamBaseSettingTable.put(DEVICE.D_ME181C, ".CamBaseSetting_Intel");
        sCamBaseSettingTable.put(DEVICE.D_TF103C, ".CamBaseSetting_Intel");
        sCamBaseSettingTable.put(DEVICE.D_TF103CE, ".CamBaseSetting_Intel");
        sCamBaseSettingTable.put(DEVICE.D_TF103CG, ".CamBaseSetting_Intel");
        sCamBaseSettingTable.put(DEVICE.D_TF303CL, ".CamBaseSetting_Intel");
        sCamBaseSettingTable.put(DEVICE.D_TF303K, ".CamBaseSetting_TF303K");
        sCamBaseSettingTable.put(DEVICE.D_PF450CL, ".CamBaseSetting_A400CG");
        sCamBaseSettingTable.put(DEVICE.D_ZE500CL, ".CamBaseSetting_A400CG");
        sCamBaseSettingTable.put(DEVICE.D_ME581CL, ".CamBaseSetting_ME581C");
        sCamBaseSettingTable.put(DEVICE.D_A502CG, ".CamBaseSetting_A500CG");
        sCamBaseSettingTable.put(DEVICE.D_FE380CG, ".CamBaseSetting_Intel");
        sCamBaseSettingTable.put(DEVICE.D_FE375CG, ".CamBaseSetting_FE375C");
        sCamBaseSettingTable.put(DEVICE.D_FE375CXG, ".CamBaseSetting_FE375C");
        sCamBaseSettingTable.put(DEVICE.D_ME375CL, ".CamBaseSetting_FE375C");
        sCamBaseSettingTable.put(DEVICE.D_ME572C, ".CamBaseSetting_ME572C");
        sCamBaseSettingTable.put(DEVICE.D_ME103K, ".CamBaseSetting_TF303K");
        sCamBaseSettingTable.put(DEVICE.D_FE171MG, ".CamBaseSetting_Intel");
        sCamBaseSettingTable.put(DEVICE.D_FE171CG, ".CamBaseSetting_Intel");
        sCamBaseSettingTable.put(DEVICE.D_ME171C, ".CamBaseSetting_Intel");
        sCamBaseSettingTable.put(DEVICE.D_ZE551ML, ".CamBaseSetting_A500CG");
        sCamBaseSettingTable.put(DEVICE.D_ZE550ML, ".CamBaseSetting_A500CG");
        sCamBaseSettingTable.put(DEVICE.D_ZX550ML, ".CamBaseSetting_A500CG");
        sCamBaseSettingTable.put(DEVICE.D_ZE500KG, ".CamBaseSetting_Qcomm");
        sCamBaseSettingTable.put(DEVICE.D_ZE500KL, ".CamBaseSetting_Qcomm");
        sCamBaseSettingTable.put(DEVICE.D_ZE520KL, ".CamBaseSetting_Qcomm");
        sCamBaseSettingTable.put(DEVICE.D_ZE550KL, ".CamBaseSetting_Qcomm");
        sCamBaseSettingTable.put(DEVICE.D_ZE551KL, ".CamBaseSetting_Qcomm");
        sCamBaseSettingTable.put(DEVICE.D_ZE552KL, ".CamBaseSetting_Qcomm");
        sCamBaseSettingTable.put(DEVICE.D_ZE550KG, ".CamBaseSetting_Qcomm");
        sCamBaseSettingTable.put(DEVICE.D_ZE600KL, ".CamBaseSetting_Qcomm");
        sCamBaseSettingTable.put(DEVICE.D_ZE601KL, ".CamBaseSetting_Qcomm");
        sCamBaseSettingTable.put(DEVICE.D_ZD550KL, ".CamBaseSetting_Qcomm");
        sCamBaseSettingTable.put(DEVICE.D_ZD552KL, ".CamBaseSetting_Qcomm");
        sCamBaseSettingTable.put(DEVICE.D_ZB551KL, ".CamBaseSetting_Qcomm");
        sCamBaseSettingTable.put(DEVICE.O_ZC451TG, ".CamBaseSetting_ZC500TG");
        sCamBaseSettingTable.put(DEVICE.O_ZC500TG, ".CamBaseSetting_ZC500TG");
        sCamBaseSettingTable.put(DEVICE.D_Z580C, ".CamBaseSetting_Intel");
        sCamBaseSettingTable.put(DEVICE.D_Z300C, ".CamBaseSetting_Intel");
        sCamBaseSettingTable.put(DEVICE.D_Z300CL, ".CamBaseSetting_Intel");
        sCamBaseSettingTable.put(DEVICE.D_Z380KL, ".CamBaseSetting_Z380KL");
        sCamBaseSettingTable.put(DEVICE.D_Z380C, ".CamBaseSetting_Intel");
        sCamBaseSettingTable.put(DEVICE.D_ZT581KL, ".CamBaseSetting_Z380KL");
        sCamBaseSettingTable.put(DEVICE.D_Z370C, ".CamBaseSetting_Intel");
        sCamBaseSettingTable.put(DEVICE.D_Z370CG, ".CamBaseSetting_Intel");
        sCamBaseSettingTable.put(DEVICE.D_Z170C, ".CamBaseSetting_Intel");
        sCamBaseSettingTable.put(DEVICE.D_Z170CG, ".CamBaseSetting_Intel");
        sCamBaseSettingTable.put(DEVICE.D_Z370KL, ".CamBaseSetting_TF303K");
        sCamBaseSettingTable.put(DEVICE.O_G500TG, ".CamBaseSetting_ZC500TG");
        sCamBaseSettingTable.put(DEVICE.D_ZC550KL, ".CamBaseSetting_Qcomm");
        sCamBaseSettingTable.put(DEVICE.O_ZC452KG, ".CamBaseSetting_Qcomm");
        sCamBaseSettingTable.put(DEVICE.D_Z380M, ".CamBaseSetting_MTK");
        sCamBaseSettingTable.put(DEVICE.D_Z300M, ".CamBaseSetting_MTK");
        sCamBaseSettingTable.put(DEVICE.O_ZB552KL, ".CamBaseSetting_Qcomm");
        sCamBaseSettingTable.put(DEVICE.D_ZU680KL, ".CamBaseSetting_Qcomm");
        sCamBaseSettingTable.put(DEVICE.O_T552TLC, ".CamBaseSetting_MTK");
        sCamBaseSettingTable.put(DEVICE.O_T520TL, ".CamBaseSetting_MTK");
        sCamBaseSettingTable.put(DEVICE.D_Z500M, ".CamBaseSetting_MTK");
        sCamBaseSettingTable.put(DEVICE.O_ZB500KL, ".CamBaseSetting_Qcomm");
        sCamBaseSettingTable.put(DEVICE.O_ZB690KG, ".CamBaseSetting_Qcomm");
        sCamBaseSettingTable.put(DEVICE.D_ZC500KL, ".CamBaseSetting_Qcomm");
        sCamBaseSettingTable.put(DEVICE.D_ZC551KL, ".CamBaseSetting_Qcomm");
        sCamBaseSettingTable.put(DEVICE.D_ZS570KL, ".CamBaseSetting_Qcomm");
        sCamBaseSettingTable.put(DEVICE.D_Z581KL, ".CamBaseSetting_Z380KL");
        sCamBaseSettingTable.put(DEVICE.O_ZB450KL, ".CamBaseSetting_Qcomm");
        sCamBaseSettingTable.put(DEVICE.O_ZB500KG, ".CamBaseSetting_Qcomm");
        sCamBaseSettingTable.put(DEVICE.O_ZC553KL, ".CamBaseSetting_Qcomm");
        sCamBaseSettingTable.put(DEVICE.O_ZC501KL, ".CamBaseSetting_Qcomm");
        sCamBaseSettingTable.put(DEVICE.D_Z500KL, ".CamBaseSetting_Qcomm");
    }
    
    /**
     * Returns null when either mode argument is null, and also when mode is not one of the four
     * special modes and cameraMode is neither CAM_STILL nor CAM_VIDEO. Callers must handle a null
     * result. app and model are passed through unchecked to whichever constructor runs.
     */
    public static CamBase getCamBase(CameraMode cameraMode, Mode mode, CameraAppController app, CameraModel model) {
        CamBase cambase = null;
        
        // Both switches below take an enum, and switching on a null enum throws
        // NullPointerException, so this guard must stay ahead of them.
        if(cameraMode == null || mode == null) {
            Log.v("CameraApp", "CamBaseFactory, error invalid mode=" + (mode==null? "null" : mode));
            return null;
        } 
        
        // Special modes take precedence over the still/video camera mode
        switch(mode) {
            // Example: mode SPHERE with cameraMode CAM_VIDEO returns a CamSphere. For these four
            // modes the camera mode is never consulted, and their classes are not looked up per
            // device.
            case SPHERE:
                return new CamSphere(app, model);
            case TIME_SHIFT:
                return new CamTimeShift(app, model);
            case DEFOCUS:
                return new CamDefocus(app, model);
            case BARCODE_SCANNER:
                return new CamQRCode(app, model);
            default:
                break;
        }
        
        // Reached only for modes not handled in the switch above.
        switch(cameraMode) {
            case CAM_STILL:
                // Only the still path picks a class per device; video always gets the plain
                // CamVideo.
                return getDeviceCamStill(app, model);
            case CAM_VIDEO:
                return new CamVideo(app, model);
                
            default:
                break;
        }
        
        // Reached when cameraMode is neither CAM_STILL nor CAM_VIDEO. cambase is still null at
        // this point, so null is returned.
        Log.v("CameraApp", "CamBaseFactory, error invalid mode=" + (mode==null? "null" : mode));
        return cambase;
    }
    
    private static CamBase getDeviceCamStill(CameraAppController app, CameraModel model) {
        // Hashtable.get throws NullPointerException on a null key, so this relies on
        // Utility.getDeviceType returning a device. A device with no entry gives a null path and
        // goes straight to the generic class.
        String path = sCamStillTable.get(Utility.getDeviceType());
        CamBase camBase = null;

        if(path != null) {
            // Example: for D_A86 the name becomes
            // com.teltario.camera.cambase.device.CamStill_Qcomm. loadCamBaseClass catches its
            // failures, logs them and returns null, which sends control to the generic class
            // below.
            camBase = loadCamBaseClass(CAMBASE_DEVICE_PATH + path, app, model);
            if(camBase != null)
                return camBase;
        }
        
        // Fall back to the generic implementation
        try {
            Log.v("CameraApp", "CamBaseFactory, getDeviceCamStill load initial camstill");
            // If CamStill's constructor throws an Exception, it is caught and logged and null is
            // returned, so getCamBase can return null even for CAM_STILL.
            camBase = new CamStill(app, model);
        } catch (Exception e) {
            Log.v("CameraApp", "CamBaseFactory, getDeviceCamStill load initial camstill failed", e);
        }
        
        return camBase;
    }
    
    /**
     * Needs the CamBase that the settings object will wrap, so getCamBase must run first; a null
     * cambase returns null before any lookup. Unlike the still path, the Nexus fallback is built
     * outside any try, so an exception from its constructor reaches the caller.
     */
    public static CamBaseSetting getCamBaseUtility (CamBase cambase, CameraAppController app, CameraModel model) {
        CamBaseSetting camUtility = null;
        
        if(cambase == null)
            return null;
        
        // Uses the same device type as the still lookup, but through the separate settings table.
        String path = sCamBaseSettingTable.get(Utility.getDeviceType());
        
        if(path != null) {
            camUtility = loadCamBaseUtilityClass(CAMBASE_DEVICE_PATH + path, cambase, app, model);
            if(camUtility != null) {
                return camUtility;
            }
        }
        
        Log.v("CameraApp", "CamBaseFactory, getCamBaseUtility load initial setting");
        // Used both when the device has no entry and when the reflective load returned null.
        // Example: D_A86 maps to CamBaseSetting_Qcomm, and if that class could not be found or
        // constructed, the device would get CamBaseSetting_Nexus here.
        camUtility = new CamBaseSetting_Nexus(cambase, app, model);
        
        return camUtility;
    }
    
    /**
     * The target class must declare a constructor taking exactly (CamBase, CameraAppController,
     * CameraModel) in that order, matching the argument order passed to newInstance.
     */
    private static CamBaseSetting loadCamBaseUtilityClass(String path, CamBase cambase, CameraAppController app, CameraModel model) {
        CamBaseSetting cambaseSet = null;
        
        try {
            Class md = Class.forName(path);
            Class mcb = Class.forName(CAMBASE_CLASS_PATH);
            Class mapp = Class.forName(CAMERAAPPCONTROLLER_CLASS_PATH);
            Class mdl = Class.forName(CAMERAAPPMODEL_CLASS_PATH);
            // The constructor must also be public. This factory lives in a different package from
            // the device classes, so newInstance on a non-public constructor throws
            // IllegalAccessException, which is caught and leads the caller to the Nexus fallback.
            Constructor con = md.getDeclaredConstructor(mcb, mapp, mdl);
            // A constructor that throws surfaces as InvocationTargetException, and a class that is
            // not a CamBaseSetting fails the cast with ClassCastException. Both are Exceptions, so
            // they are caught and null is returned. Errors such as ExceptionInInitializerError
            // from Class.forName are not Exceptions and propagate to the caller.
            cambaseSet = (CamBaseSetting) con.newInstance(cambase, app, model);
        } catch (Exception e) {
            Log.v("CameraApp", "CamBaseFactory, loadCamBaseUtilityClass failed to find class=" + path, e);
        }
        
        return cambaseSet;
    }
    
    /**
     * Returns null instead of throwing on any caught failure, and getDeviceCamStill treats null as
     * the signal to fall back to CamStill.
     */
    private static CamBase loadCamBaseClass(String path, CameraAppController app, CameraModel model) {
        CamBase cambase = null;
        
        try {
            Class md = Class.forName(path);
            Class mapp = Class.forName(CAMERAAPPCONTROLLER_CLASS_PATH);
            Class mdl = Class.forName(CAMERAAPPMODEL_CLASS_PATH);
            // getDeclaredConstructor matches parameter types exactly and does not look at
            // superclass constructors. The device class must itself declare a (CameraAppController, CameraModel) constructor.
            // Otherwise NoSuchMethodException is caught below and the caller falls back to
            // CamStill.
            Constructor con = md.getDeclaredConstructor(mapp, mdl);
            // Handles failures the same way as loadCamBaseUtilityClass: a throwing or non-public
            // constructor, or a class that is not a CamBase, yields null, while Errors raised
            // during class loading are not caught.
            cambase = (CamBase) con.newInstance(app, model);
        } catch (Exception e) {
            Log.v("CameraApp", "CamBaseFactory, loadCamBaseClass failed to find class=" + path, e);
        }
        
        return cambase;
    }
}
