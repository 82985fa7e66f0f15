/*
 * Maps DialogButton ordinals to switch case numbers: BTN_OK gets 1, and every other button stays
 * 0, which matches no case.
 */
package com.teltario.camera.view;

import com.teltario.camera.control.DialogControl;

// Ordinal lookup table for switches over dialog buttons.
final class DialogButtonSwitchMap {
    static final int[] $SwitchMap$com$asus$camera$control$DialogControl$DialogButton = new int[DialogControl.DialogButton.values().length];

    static {
        // NoSuchFieldError is swallowed so the table still builds if the enum lacks BTN_OK at run
        // time.
        try {
            $SwitchMap$com$asus$camera$control$DialogControl$DialogButton[DialogControl.DialogButton.BTN_OK.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
    }
}
