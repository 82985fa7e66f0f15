/*
 * Shows an empty layout and hands off to Google Lens through GoogleLensManager on the first
 * resume, then closes itself the next time it returns to the foreground. The per-instance launched
 * flag is the only state linking those two resumes.
 */
package com.teltario.camera2.googlelens;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.teltario.camera.R;

public class GoogleLensProxyActivity extends Activity
{
    /**
     * Not saved in the instance state bundle, so a recreated activity starts with false and
     * launches Lens again.
     */
    private boolean launched = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.empty_layout);
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        Log.d("GoogleLensProxyActivity", "onPause");
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // The first resume launches Google Lens; resuming again after it finishes this activity.
        if (!launched)
        {
            Log.d("GoogleLensProxyActivity", "onResume: launch google lens");

            GoogleLensManager.getInstance().launch(this);

            launched = true;
        }
        else
        {
            Log.d("GoogleLensProxyActivity", "onResume: finish activity");

            finish();
        }
    }
}
