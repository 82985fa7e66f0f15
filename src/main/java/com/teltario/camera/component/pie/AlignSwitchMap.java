/*
 * Maps each PieItem.Align constant's ordinal to a fixed case number, LEFT 1 through CENTER 5, so a
 * switch on Align can look the number up by ordinal. The array is filled once when the class
 * initializes, and any slot left unassigned stays 0.
 */
package com.teltario.camera.component.pie;

final class AlignSwitchMap {
    static final int[] $SwitchMap$com$asus$camera$component$pie$PieItem$Align = new int[PieItem.Align.values().length];

    static {
        // Each store has its own try, so a NoSuchFieldError for one constant leaves only that slot
        // at 0 and the other slots are still filled.
        try {
            $SwitchMap$com$asus$camera$component$pie$PieItem$Align[PieItem.Align.LEFT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$asus$camera$component$pie$PieItem$Align[PieItem.Align.RIGHT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$asus$camera$component$pie$PieItem$Align[PieItem.Align.TOP.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$asus$camera$component$pie$PieItem$Align[PieItem.Align.BOTTOM.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$asus$camera$component$pie$PieItem$Align[PieItem.Align.CENTER.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
    }
}
