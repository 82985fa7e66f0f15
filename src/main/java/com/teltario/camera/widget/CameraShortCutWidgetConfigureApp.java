/*
 * Lets the user pick one camera mode for a home-screen shortcut: it loads the mode list, shows it
 * with icons and hands taps to ShortCutItemClickListener, which sets the result and finishes.
 */
package com.teltario.camera.widget;

import android.os.Bundle;
import android.widget.ListView;

import com.teltario.camera.R;
import com.teltario.camera.widget.ui.ModeIconAdapter;

public class CameraShortCutWidgetConfigureApp extends WidgetBaseActivity {

    ModeIconAdapter shortcutAdapter = null;
    ListView mListView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.camera_shortcut_configure_app);
        // Canceled stays the result unless an item tap replaces it.
        setResult(RESULT_CANCELED);

        if (!loadModes()) {
            finishWithReason("Fail to init mode list shortcut");
        }

        initViews();
    }

    @Override
    protected final void initViews() {
        super.initViews();

        mListView = (ListView) this.findViewById(R.id.list_view);
        shortcutAdapter = new ModeIconAdapter(this, modeItems);
        mListView.setAdapter(shortcutAdapter);
        mListView.setOnItemClickListener(new ShortCutItemClickListener(this));
    }
}
