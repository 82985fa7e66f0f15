/*
 * Saves the inverse of the checkbox to shared preferences: checked writes SHOW_SAVE_DIALOG as
 * false, and unchecked writes it as true. Both branches also reassign page.preferences to the
 * named file opened in private mode (0). commit writes synchronously on the calling thread.
 */
package com.teltario.camera.burst;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

final class SaveDialogCheckListener implements CompoundButton.OnCheckedChangeListener {
    final BurstMainPage page;

    SaveDialogCheckListener(BurstMainPage bui) {
        this.page = bui;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        if (isChecked) {
            this.page.preferences = this.page.activity.getSharedPreferences("com.teltario.camera.burst.checkbox_setting", 0);
            SharedPreferences.Editor preference = this.page.preferences.edit();
            preference.putBoolean("SHOW_SAVE_DIALOG", false);
            preference.commit();
        } else {
            this.page.preferences = this.page.activity.getSharedPreferences("com.teltario.camera.burst.checkbox_setting", 0);
            SharedPreferences.Editor preference = this.page.preferences.edit();
            preference.putBoolean("SHOW_SAVE_DIALOG", true);
            preference.commit();
        }
    }
}
