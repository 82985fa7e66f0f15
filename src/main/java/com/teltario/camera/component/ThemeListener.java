/*
 * Contract for objects that restyle themselves from a context and a theme value.
 */
package com.teltario.camera.component;

import android.content.Context;

public interface ThemeListener {
    public void applyTheme(
            Context context, int theme);
}
