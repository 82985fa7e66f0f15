/*
 * Adds device-specific camera capabilities on top of the parent feature class. A device-type
 * switch decides whether skin whitening is offered, and a second switch, run from the capability
 * check, turns on X-flash for the back camera on two models and sets its size list and default
 * size. All results live in static fields, so every instance and subclass shares them, and the
 * overridden getters just return those fields. Flags here are only ever set, never cleared, so
 * once set they hold for the life of the process.
 */
package com.teltario.camera.feature;

import android.content.Context;
import android.hardware.Camera;

import com.teltario.camera.config.CameraSize;
import com.teltario.camera.util.Utility;

class CameraCustomizeFeature_1_1_1 extends CameraCustomizeFeature_1_1 {

    static boolean sSupportSkinWhiten = false;
    /**
     * Indexed by camera facing: CAMERA_FACING_BACK (0) and CAMERA_FACING_FRONT (1). Only the back
     * slot is ever set here.
     */
    static boolean[] sSupportXFlash   = {false,false};
    static boolean sXFlashSupportZoom = true;

    /**
     * Holds CameraSize ordinals, not pixel sizes. On any device outside the two X-flash cases this
     * stays null and the default stays -1.
     */
    static int[] sX_FLASH_SUPPORTED_SIZE_LIST = null;
    static int sDEF_X_FLASH_SUPPORTED_SIZE = -1;

    public CameraCustomizeFeature_1_1_1(Context context, String storagePath) {
        super(context, storagePath);

        // This is a virtual call, so building a subclass such as the 1_1_2 feature runs that
        // subclass's override here, which sets its flags during construction.
        getCameraExtraCapability(context);
    }

    public void getCameraExtraCapability(Context context) {
        switch(Utility.getDeviceType())
        {
			case D_A500KL:
			case D_FE380CG:
			case D_A502CG:
			case D_A500CG:
			case D_A600CG:
			case D_TF103CG:
			case D_ME103K:
			case D_A86KK:
			case D_ME175CG:
			case D_FE171MG:
			case D_FE171CG:
			case D_ME372CG:
			case D_ME372CL:
			case D_TX201LAF:
			case D_TF303K:				
			case D_A400CG:
			case D_A450CG:
			case D_PF400CG:
			case D_ZC451CG:
			case D_ZE500CL:
			case D_ZC400CG:				
			case D_FE375CG:
			case D_FE375CXG:
			case D_PF500KL:
                sSupportSkinWhiten = true;
                break;
			default:
				break;
        }
    }

    @Override
    boolean isSupportSkinWhiten() {
        return sSupportSkinWhiten;
    }

    @Override
    public boolean[] isSupportXFlash() {
        return sSupportXFlash;
    }

    @Override
    public boolean isXFlashSupportZoom() {
        return sXFlashSupportZoom;
    }

    @Override
    public int[] getXFlashSupportedSizeList() {
        return sX_FLASH_SUPPORTED_SIZE_LIST;
    }

    @Override
    public int getDefXFlashSupportedSize() {
        return sDEF_X_FLASH_SUPPORTED_SIZE;
    }

    @Override
    protected void checkCameraCapabilityForDevice(Context context) {

        super.checkCameraCapabilityForDevice(context);

        switch (Utility.getDeviceType()) {
            case D_A500CG:
                sSupportXFlash[Camera.CameraInfo.CAMERA_FACING_BACK] = true;
                sXFlashSupportZoom = false;
                sX_FLASH_SUPPORTED_SIZE_LIST = new int[] {
                        CameraSize._3264_2448.ordinal(),
                        CameraSize._3264_1836.ordinal()
                };
                sDEF_X_FLASH_SUPPORTED_SIZE = CameraSize._3264_1836.ordinal();
                break;
            case D_A600CG:
                sSupportXFlash[Camera.CameraInfo.CAMERA_FACING_BACK] = true;
                sXFlashSupportZoom = false;
                sX_FLASH_SUPPORTED_SIZE_LIST = new int[] {
                        CameraSize._4096_3072.ordinal(),
                        CameraSize._4096_2304.ordinal()
                };
                sDEF_X_FLASH_SUPPORTED_SIZE = CameraSize._4096_2304.ordinal();
                break;
            default:
                break;
        }
    }
}
