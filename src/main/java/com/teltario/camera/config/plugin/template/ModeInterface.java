/*
 * Contract that a mode implements to tell callers which features it allows, what parameter each
 * feature takes, and whether a setting option is on in a given state.
 */
package com.teltario.camera.config.plugin.template;

import com.teltario.camera.config.Feature;
import com.teltario.camera.config.SettingOptionState;
import com.teltario.camera.config.SettingViewType;

/**
 * The interface for mode class.
 */
public interface ModeInterface {
    Object getAllowFeatureParam(Feature.Item item);

    boolean isSettingOptionOn(SettingViewType item, SettingOptionState state);
    boolean isAllowFeature(Feature.Item item);
}
