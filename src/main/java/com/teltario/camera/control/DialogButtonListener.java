/*
 * Callback for a DialogControl button press, given the dialog, index and button.
 */
package com.teltario.camera.control;

public interface DialogButtonListener {
    public void onDialogButtonClick(DialogControl dialogControl, int which,
            DialogControl.DialogButton button);
}
