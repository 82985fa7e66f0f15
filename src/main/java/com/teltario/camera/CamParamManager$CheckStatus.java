package com.teltario.camera;

/**
 * Results a parameter-file check can report, including version comparison outcomes.
 */
public enum CamParamManager$CheckStatus {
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
