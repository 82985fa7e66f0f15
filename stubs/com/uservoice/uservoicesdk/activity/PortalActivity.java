// Stand-in for the UserVoice Android SDK's com.uservoice.uservoicesdk.activity.PortalActivity (not
// served by any registry): the SDK's feedback portal screen. Plain stand-in: it shows nothing and
// closes at once.
package com.uservoice.uservoicesdk.activity;

import android.app.Activity;
import android.os.Bundle;

public class PortalActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
