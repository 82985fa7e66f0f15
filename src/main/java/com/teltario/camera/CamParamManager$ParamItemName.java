package com.teltario.camera;

/**
 * Empty marker type so both item-name enums can be handled as one type.
 */
public interface CamParamManager$ParamItemName {
}
