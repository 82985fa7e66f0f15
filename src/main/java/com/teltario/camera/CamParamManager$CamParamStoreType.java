package com.teltario.camera;

/**
 * Kinds of value a stored parameter item can have.
 */
public enum CamParamManager$CamParamStoreType {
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
