/*
 * Holds one set of camera state: capture mode, countdown, zoom-control visibility and flash state.
 * Each value is a mutable field with a plain getter and setter. No setter checks or converts its
 * argument, so a getter returns exactly what was last set, null included.
 */
package com.teltario.camera.wear;

import android.view.View;

public class DeviceStats {
    public enum Mode {
        UNKNOWN,
        PICTURE,
        VIDEO
    }

    ;

    public enum CountDown {
        UNKNOWN,
        OFF,
        SEC_2,
        SEC_5
    }

    ;

    public enum FlashState {
        FLASH_OFF,
        FLASH_ON,
        FLASH_AUTO,
        FLASH_TORCH
    }

    ;

    /**
     * Before any setter runs, mode and countdown read as UNKNOWN, the zoom control as INVISIBLE
     * and flash as FLASH_OFF.
     */
    private Mode mMode = Mode.UNKNOWN;
    private CountDown mCountDown = CountDown.UNKNOWN;
    /**
     * Holds an android.view.View visibility constant; setZoomControlVisibility stores any int
     * unchecked.
     */
    private int mZoomControlVisibility = View.INVISIBLE;
    private FlashState mFlashState = FlashState.FLASH_OFF;

    /**
     * Lists the four state fields in declaration order, followed by an end marker.
     */
    public enum DeviceStatsTypes {
        DeviceStats_Mode,
        DeviceStats_CountDown,
        DeviceStats_ZoomVisibility,
        DeviceStats_Flash,
        DeviceStats_End
    }

    /////////////////////////////////////////////////////////////////////////////////
    // Setters

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public void setCountDown(CountDown countdown) {
        mCountDown = countdown;
    }

    public void setZoomControlVisibility(int visibility) {
        mZoomControlVisibility = visibility;
    }

    public void setFlashState(FlashState state) {
        mFlashState = state;
    }

    /////////////////////////////////////////////////////////////////////////////////
    // Getters

    public Mode getMode() {
        return mMode;
    }

    public CountDown getCountDown() {
        return mCountDown;
    }

    public int getZoomControlVisibility() {
        return mZoomControlVisibility;
    }

    public FlashState getFlashState() {
        return mFlashState;
    }
}
