package com.teltario.camera.burst;

import android.content.Context;
import android.widget.Toast;

import com.teltario.camera.R;

/**
 * The notice shown when the back key leaves the burst review: the pictures are being saved.
 */
final class BackPressToast {
    private final Context context;

    BackPressToast(Context context) {
        this.context = context;
    }

    void show() {
        Toast.makeText(context, R.string.saving_all, Toast.LENGTH_SHORT).show();
    }
}
