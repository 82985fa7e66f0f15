/*
 * Shows the object focus tutorial screen, whose single button closes it. When it is launched with
 * EXTRA_IS_SECURE true, onCreate sets FLAG_SHOW_WHEN_LOCKED so the screen can appear over the lock
 * screen, and onDestroy clears the flag again.
 */
package com.teltario.camera2.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.teltario.camera.util.Logg;

import com.teltario.camera.R;

public class ObjectFocusTutorialActivity extends Activity {

    public static String EXTRA_IS_SECURE = "is_secure_bool";

    private final String TAG = "ObjectFocusTutorialActivity";

    private boolean isSecure;

    private View.OnClickListener finishListener = view -> finish();

    private void setupButton() {
        Button getItButton = (Button) findViewById(R.id.object_focus_tutorial_button);
        getItButton.setOnClickListener(finishListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logg.v(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_object_focus_tutorial);
        setupButton();
        // The extra defaults to false when absent, so the flag is added only when the caller asks
        // for it.
        isSecure = getIntent().getBooleanExtra(EXTRA_IS_SECURE, false);
        if(isSecure) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
    }

    @Override
    protected void onDestroy() {
        Logg.v(TAG, "onDestroy");
        super.onDestroy();
        if(isSecure) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
    }
}
