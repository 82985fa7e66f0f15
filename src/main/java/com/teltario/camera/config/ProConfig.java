/*
 * Holds the manual camera settings, mostly as strings with fixed defaults, plus ranges and a
 * shutter speed list read from Camera.Parameters. loadParameters passes the focus and color
 * temperature keys to parseRange, which builds IntRange objects, and sorts the shutter key into
 * shutterSpeeds. resetToDefaults restores the user-adjustable values but not the camera-derived
 * data. DEBUG is fixed at class load from the build type.
 */
package com.teltario.camera.config;

import android.hardware.Camera;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ProConfig {
    /**
     * Twenty-five EV choices from -3 to 3 in quarter steps, kept as strings.
     */
    public static final String[] evSteps
            = {"-3", "-2.75", "-2.5", "-2.25", "-2", "-1.75", "-1.5", "-1.25", "-1", "-0.75", "-0.5", "-0.25", "0", "0.25", "0.5", "0.75", "1", "1.25", "1.5", "1.75", "2", "2.25", "2.5", "2.75", "3"};

    public static boolean DEBUG;

    /** Shutter speed */
    public String[] shutterSpeeds;

    /** Color temperature */
    public IntRange colorTempRange;

    /** Focus */
    public IntRange focusRange;

    /** Shot mode */
    public CameraMode cameraMode;

    /** Metering mode */
    public MeteringMode meteringMode;

    public String pendingValue;

    /** EV */
    public String evCompensation;

    public String isoValue;

    /** Sharpness */
    public String sharpness;

    /** Saturation */
    public String saturation;

    /** Contrast */
    public String contrast;

    /** DeNoise */
    public String denoise;

    /** WDR ( wide dynamic range) */
    public int wdrLevel;

    /** Detail Enhancement */
    public String detailEnhance;

    /** Zoom value */
    public String zoomLevel;

    /** Color temperature value */
    public String colorTemperature;

    /** Shutter speed value */
    public String shutterSpeed;

    /** Manual focus value */
    public String focusLength;

    /** Image format */
    public String imageFormat;

    /** Burst count */
    public int burstCount;

    /** Shutter Sound setting */
    public boolean shutterSound;

    /** Touch AE setting */
    public boolean touchAe;

    /** Histogram shown in the manual modes */
    public boolean histogram;

    /** Gradienter (level) shown in the manual modes */
    public boolean gradienter;
    
    private boolean dirty;

    static {
        // True on any build type other than "user", such as userdebug or eng builds.
        DEBUG = (!Build.TYPE.equals("user"));
    }

    /**
     * shutterSpeeds and both ranges start null and stay null until loadParameters finds values it
     * can parse.
     */
    public ProConfig() {
    	shutterSpeeds = null;
    	colorTempRange = null;
    	focusRange = null;
        cameraMode = CameraMode.CAM_STILL;
        meteringMode = MeteringMode.CENTER;
        pendingValue = null;
        evCompensation = "0";
        isoValue = "0";
        sharpness = "0";
        saturation = "0";
        contrast = "0";
        denoise = "0";
        wdrLevel = 0;
        detailEnhance = "0";
        zoomLevel = "0.0x";
        colorTemperature = "0";
        shutterSpeed = "0";
        focusLength = "0";
        imageFormat = "0";
        burstCount = 0;
        shutterSound = true;
        touchAe = true;        
        dirty = false;
    }

    /**
     * Needs a non-null params. A missing range key gives null, which parseRange ignores, so any
     * earlier range is kept; a missing shutter key makes the split throw, so shutterSpeeds becomes
     * null.
     */
    public final void loadParameters(Camera.Parameters params) {
    	String newColorTempValues;
    	String newFocusValues;
    	String newShutterValues;
    	
    	newFocusValues = params.get("focus_range_values");
    	newColorTempValues = params.get("color_temp_values");
    	newShutterValues = params.get("shutter_speed_values");
    	
    	parseRange("focus_range_values", newFocusValues);
    	parseRange("color_temp_values", newColorTempValues);
    	
    	final String delimiter = ",";
		try {
			String[] strTempValues = newShutterValues.split(delimiter);
			// values ending in "s" are whole seconds, the others are fractions
			List<String> strShutterValues = new ArrayList<String>();
			List<String> strLongShutterValues = new ArrayList<String>();
			for(String s: strTempValues) {
				if(s.endsWith("s")) {
					// Drops the trailing "s" so the number parses; it is appended again after
					// sorting.
					s = s.substring(0, s.length()-1 );
					strLongShutterValues.add(s);
				} else {
					strShutterValues.add(s);
				}
			}
			
			// Example: "500,2000,1s,4s" yields 2000, 500, 1s, 4s before the reverse and 4s, 1s,
			// 500, 2000 after it. An unparsable entry throws from a comparator and lands in the
			// catch.
			Collections.sort(strShutterValues, new DescendingFloatComparator());
			Collections.sort(strLongShutterValues, new AscendingFloatComparator());
			for (int i = 0; i < strLongShutterValues.size(); i++) {
				String s;
				s = strLongShutterValues.get(i).concat("s");
				strShutterValues.add(s);
			}
		
			Collections.reverse(strShutterValues);

			shutterSpeeds = strShutterValues.toArray(new String[strShutterValues.size()]);
 
		} catch (Exception e) {
			// No partial list survives a missing key or a failed sort.
			shutterSpeeds = null;
			Log.v("CameraApp", "pro config, not support shutter speed range list");
		}    	
    }

    /**
     * cameraMode, colorTemperature, shutterSpeed, focusLength, imageFormat, histogram, gradienter,
     * shutterSpeeds and both ranges keep their current values.
     */
    public final void resetToDefaults() {
        if (ProConfig.DEBUG)
            Log.v("CameraApp", "param manager, pro param init, reset to default");

        meteringMode = MeteringMode.CENTER;
        isoValue = "0";
        sharpness = "0";
        saturation = "0";
        denoise = "0";
        wdrLevel = 0;
        zoomLevel= "0.0x";
        contrast = "0";
        detailEnhance = "0";
        burstCount = 0;
        evCompensation = "0";
        shutterSound = true;
        touchAe = true;
    }

    /**
     * A null param or an unknown rangeName does nothing, and a value of the wrong shape keeps the
     * earlier range; only a bound that is not an integer sets the range to null.
     */
    private void parseRange(String rangeName, String param) {
    	if (param != null) {
    		if (rangeName.equals("focus_range_values")) {
    			// expected format: min~max,<value>
    			String[] splitStr = null;
    			splitStr = param.split(",");
    			// For example "0~100,50" splits into "0~100" and "50", then into "0" and "100",
    			// giving min 0 and max 100.
    			if (splitStr.length == 2) {
    				splitStr = splitStr[0].split("~");
    				if (splitStr.length == 2) {
    					try {
        					// The range is assigned before parsing, so the catch must null it or a
        					// half-set range would remain.
        					focusRange = new IntRange(this);
        					focusRange.min = Integer.valueOf(splitStr[0]);
        					focusRange.max = Integer.valueOf(splitStr[1]);    						
    					} catch (NumberFormatException e) {
    						focusRange = null;
    					}
    				}    		    		
    			}
    		} else if (rangeName.equals("color_temp_values")) {
    			// expected format: min~max
    			String[] splitStr = null;
    			// For example "2000~8000" gives min 2000 and max 8000; the bounds are stored
    			// without being checked against each other.
    			splitStr = param.split("~");
    			if (splitStr.length == 2) {
    				try {
    					colorTempRange = new IntRange(this);
    					colorTempRange.min = Integer.valueOf(splitStr[0]);
    					colorTempRange.max = Integer.valueOf(splitStr[1]);    					
    				} catch (NumberFormatException e) {
    					colorTempRange = null;
    				}
    			}
    		}
    	}
    }

    public final boolean isHistogramOn() {
        return histogram;
    }

    public final boolean isGradienterOn() {
        return gradienter;
    }

    public static final String getParamFileName() {
        return "proparam.dat";
    }

    public enum MeteringMode {
    	CENTER,
    	AVERAGE,
    	SPOT;
    }
}
