/*
 * Settings shared by subclasses such as the ones above, writing vendor keys into Camera.Parameters
 * for touch exposure, ultra pixels, burst, gyro movement and the pixel-master switch. Setters
 * return whether they changed the parameters, so callers can decide whether to push them.
 * resetParametersAfterBurst fetches and applies parameters itself, reusing setBurstModeParameters
 * with a count of 1 and then setImageOptimizer on the same parameters.
 */
package com.teltario.camera.cambase.device;

import android.hardware.Camera;
import android.util.Log;

import com.teltario.camera.CameraModel;
import com.teltario.camera.cambase.CamBase;
import com.teltario.camera.cambase.CamBaseSetting;
import com.teltario.camera.config.CameraMode;
import com.teltario.camera.config.Mode;
import com.teltario.camera.CameraAppController;

public class CamBaseSetting_Intel extends CamBaseSetting {
    
    private final static String ASUS_PIXELMASTER_OFF = "pixelmaster-off";
    private final static String ASUS_PP_TAE = "asus_tae";
    private final static String ASUS_MOVING = "moving";
    private final static String DISABLE = "disable";
    private final static String ASUS_TRUE  = "true";
    private final static String ASUS_FALSE = "false";
    private final static String ON   = "on";
    private final static String OFF  = "off";

//***********************************************************
// Init
//***********************************************************
    // Construct for camera base setting for Intel
    public CamBaseSetting_Intel(CamBase cambase, CameraAppController controller,
            CameraModel model) {
        super(cambase, controller, model);
        Log.v("CameraApp", "CamBaseSetting for Intel");
    }

//***********************************************************
// Override
//***********************************************************
    @Override
    public boolean setTouchAE(Camera.Parameters param, boolean enabled) {
        boolean changed = false;

        if (param != null) {
            String oldValue = null;
            String newValue  = null;
            if (enabled) {
                newValue = ON;
            } else {
                newValue = OFF;
            }

            oldValue = param.get(ASUS_PP_TAE);
            // The stored touch-exposure value may be a number or on/off, and the new value keeps
            // the stored format. For example, "0" with enabled true becomes 1, "off" becomes "on",
            // and a missing key is written as a number.
            if (oldValue == null || !(oldValue.equals(ON) || oldValue.equals(OFF))) {
                int value = enabled ? 1 : 0;
                
                if (oldValue != null) {
                    try {
                        // A matching number returns false without writing. Text that is neither
                        // exactly on, off nor a number, such as "ON", is left unchanged, because
                        // equals is case-sensitive.
                        if (Integer.parseInt(oldValue) == value) {
                            return changed;
                        }
                    } catch (Exception e) {
                        // Unknown value format, leave it untouched
                        return changed;
                    }
                }
                Log.v("CameraApp", "base, setTouchAE=" + value);
                param.set(ASUS_PP_TAE, value);
                changed = true;
            } else {
                if (oldValue == null || !oldValue.equals(newValue)) {
                    Log.v("CameraApp", "base, setTouchAE=" + newValue);
                    param.set(ASUS_PP_TAE, newValue);
                    changed = true;
                }
            }
        }

        return changed;
    }

    @Override
    public boolean setThunderBurst(Camera.Parameters param) {

        boolean changed = false;

        if (param != null) {
            // Ultra pixels mode is on only in HI_LIGHT mode. The key is written on every call, so
            // a non-null param always reports a change.
            boolean isOn = mModel.getMode() == Mode.HI_LIGHT;
            param.set("ultra_pixels_mode", isOn ? "on" : "off");
            Log.v("CameraApp", "setThunderBurstEnabled=" + isOn);
            changed = true;
        }

        return changed;
    }
    
    @Override
    public void setBurstModeParameters(Camera.Parameters param, int count) {

        super.setBurstModeParameters(param, count);
        
        // Only counts above 1 touch image_optimize, and a count of 1 leaves it as it is, while the
        // 3DNR key is disabled for every count.
        if (count > 1) {
            // turn off image optimization
            param.set("image_optimize", "off");
        }
        
        // Enforce 3DNR setting values
        param.set("3d_nr_is_applied", DISABLE);
    }
    
    @Override
    public void resetParametersAfterBurst(boolean changed) {
        
        // Nothing is fetched when the burst changed nothing. Otherwise the single-shot burst
        // values are rewritten, the optimizer setting is applied to the same parameters, and the
        // result is pushed through CamBase.
        if (changed) {
            Camera.Parameters param = mCambase.getParameters();
            
            if (param != null) {
                setBurstModeParameters(param, 1);
                setImageOptimizer(param);
                
                mCambase.setCameraParameters(param);
            }
        }
    }
    
    @Override
    public boolean needClaimAfterSetParameter(CameraMode mode) {
        // Only video mode requires claiming the parameters after they are set.
        return (mode == CameraMode.CAM_VIDEO);
    }
    
    @Override
    public boolean isGyroParamEnabled(Camera.Parameters param) {
        
        if (param != null) {
            String value = param.get(ASUS_MOVING);
            return value != null && value.equalsIgnoreCase(ASUS_TRUE);
        }
        return false;
    }
    
    @Override
    public boolean updateGyroMovement(Camera.Parameters param, boolean moving) {
        boolean changed = false;

        if (param != null) {
            String currMovingValue = param.get(ASUS_MOVING);
            
            // Writes only when the stored moving value differs from the request, ignoring case. A
            // missing or unknown value is always overwritten.
            if ((currMovingValue == null || !moving || !currMovingValue.equalsIgnoreCase(ASUS_TRUE))
                && !(currMovingValue != null && !moving && currMovingValue.equalsIgnoreCase(ASUS_FALSE))) {    
                Log.v("CameraApp", "base utility, updateGyroMovement=" + moving);
                param.set(ASUS_MOVING, moving ? ASUS_TRUE : ASUS_FALSE);
                changed = true;
            }
        }
        
        return changed;
    }
    
    @Override
    public boolean setPixelMasterOff(Camera.Parameters param) {
        boolean changed = false;

        if (param != null) {
            // The key is "true" only in multi-display mode, and it is written on every call with
            // non-null parameters.
            String value = mModel.isMultiDisplayMode() ? "true" : "false";
            param.set(ASUS_PIXELMASTER_OFF, value);

            Log.d("CameraApp", "setPixelMaster-off = " + value);
            changed = true;
        }

        return changed;
    }
}
