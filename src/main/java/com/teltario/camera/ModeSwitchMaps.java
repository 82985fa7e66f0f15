/*
 * Builds three lookup tables, indexed by enum ordinal, that turn constants of Utility.DAYTIME,
 * CameraMode and Mode into small consecutive case numbers starting at 1, so branching code can
 * rely on fixed numbers whatever the declaration order. All the work happens once, in the static
 * initializer, when the class first loads; after that the arrays are only read.
 */
package com.teltario.camera;

import com.teltario.camera.config.CameraMode;
import com.teltario.camera.config.Mode;
import com.teltario.camera.util.Utility;

final class ModeSwitchMaps{

    /**
     * Each table is sized to its enum's constant count, so every ordinal is a valid index;
     * constants not listed keep the default 0, which matches no numbered case.
     */
    static final int[] $SwitchMap$com$asus$camera$util$Utility$DAYTIME = new int[Utility.DAYTIME.values().length];
    static final int[] $SwitchMap$com$asus$camera$config$CameraMode;
    static final int[] $SwitchMap$com$asus$camera$config$Mode;
    
    static{
        // Each assignment sits in its own try, so a constant missing from the loaded enum raises
        // NoSuchFieldError for that entry alone; the rest of the table still fills and the class
        // still loads.
        try {
            $SwitchMap$com$asus$camera$util$Utility$DAYTIME[Utility.DAYTIME.MORNING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$asus$camera$util$Utility$DAYTIME[Utility.DAYTIME.AFTERNOON.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$asus$camera$util$Utility$DAYTIME[Utility.DAYTIME.NIGHT.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        // Only CAM_STILL gets a number here, so every other camera mode reads 0.
        $SwitchMap$com$asus$camera$config$CameraMode = new int[CameraMode.values().length];
        try {
            $SwitchMap$com$asus$camera$config$CameraMode[CameraMode.CAM_STILL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        // Sixteen modes are numbered 1 to 16 in listing order. For example, if GIF had ordinal 7,
        // index 7 would hold 3, and a mode absent from this list would map to 0.
        $SwitchMap$com$asus$camera$config$Mode = new int[Mode.values().length];
        try {
            $SwitchMap$com$asus$camera$config$Mode[Mode.BURST_PANORAMA.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$asus$camera$config$Mode[Mode.NORMAL_PANORAMA.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$asus$camera$config$Mode[Mode.GIF.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$asus$camera$config$Mode[Mode.PIC_CLEAR.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$asus$camera$config$Mode[Mode.BEST_PIC.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$asus$camera$config$Mode[Mode.SELF_SHOTS.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$asus$camera$config$Mode[Mode.MINIATURE.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$asus$camera$config$Mode[Mode.VIDEO_MINIATURE.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$asus$camera$config$Mode[Mode.TIME_SHIFT.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$asus$camera$config$Mode[Mode.DEFOCUS.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$asus$camera$config$Mode[Mode.SPHERE.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$asus$camera$config$Mode[Mode.EFFECT.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$asus$camera$config$Mode[Mode.VIDEO_EFFECT.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$asus$camera$config$Mode[Mode.BEAUTIFICATION.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$asus$camera$config$Mode[Mode.PRO_NORMAL.ordinal()] = 15;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$asus$camera$config$Mode[Mode.VIDEO_PRO_NORMAL.ordinal()] = 16;
        } catch (NoSuchFieldError e) {}
    }
}
