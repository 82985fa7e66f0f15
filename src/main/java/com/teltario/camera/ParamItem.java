package com.teltario.camera;

import com.teltario.camera.CamParamManager.CamParamStoreType;
import com.teltario.camera.CamParamManager.ParamItemName;

/**
 * One entry of a parameter file layout: the item's name, how its value is stored, and the file
 * versions (minVersion to maxVersion, both included) whose layout holds it. CamParamFileManager
 * builds the entries with their owning manager, ParamManager without one.
 */
final class ParamItem {
    private CamParamManager owner;
    private ParamItemName name;
    private CamParamStoreType storeType;
    private final float minVersion;
    private final float maxVersion;

    ParamItem(CamParamManager owner, ParamItemName name, CamParamStoreType storeType, float minVersion, float maxVersion) {
        this.owner = owner;
        this.name = name;
        this.storeType = storeType;
        this.minVersion = minVersion;
        this.maxVersion = maxVersion;
    }

    ParamItem(ParamItemName name, CamParamStoreType storeType, float minVersion, float maxVersion) {
        this(null, name, storeType, minVersion, maxVersion);
    }

    ParamItemName getName() {
        return name;
    }

    ParamItemName getItemName() {
        return name;
    }

    CamParamStoreType getStoreType() {
        return storeType;
    }

    boolean isValidForVersion(float version) {
        return version >= minVersion && version <= maxVersion;
    }

    boolean isSupportVersion(float version) {
        return isValidForVersion(version);
    }

    /** Drops the references held by this entry. */
    void onDispatch() {
        owner = null;
        name = null;
        storeType = null;
    }
}
