package com.teltario.camera;

/**
 * Second item-name set, without section markers, sharing the ParamItemName type.
 */
public enum CamParamManager$ParamItemName$ProCamParamItemName implements CamParamManager$ParamItemName {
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
