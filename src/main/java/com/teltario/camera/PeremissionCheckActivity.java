/*
 * Shows a permission screen until every permission that Utility.hasAllPermissions checks for is
 * granted. It then either returns RESULT_OK to the caller or starts CameraApp afresh, as the
 * needRestartApp extra asks. The check runs in onCreate and again on every onResume, so granting
 * permissions in the system dialog or in App Info closes the screen. The button asks for the
 * missing permissions, or opens App Info when Utility.shouldShowPermissionRationales returns
 * false. An isSecure extra shows the screen over the lock screen, swaps the texts, relabels the
 * button as cancel and makes later pauses finish the activity.
 */
package com.teltario.camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.teltario.camera.util.Utility;

public class PeremissionCheckActivity extends Activity implements
		View.OnClickListener {

	// flag about secure camera
	private boolean mIsSecure = false;

	/**
	 * Lets the first onPause pass; from the second one on, a secure instance finishes itself.
	 */
	private boolean mPausedOnce = false;

	/**
	 * Returns true after finishing through finishWithResult when all permissions are held, and
	 * false, with the activity left open, otherwise.
	 */
	private boolean handlePermissionsGranted() {
		boolean hasAllPermissions;
		if (!Utility.hasAllPermissions(getApplicationContext())) {
			hasAllPermissions = false;
		} else {
			finishWithResult();
			hasAllPermissions = true;
		}

		return hasAllPermissions;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (!mIsSecure) {
			acquireWakeLock();
		}
		Intent intent = getIntent();
		if (intent != null) {
			mIsSecure = intent.getBooleanExtra("isSecure", false);
		}

		if (mIsSecure) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		}

		setContentView(R.layout.peremission_check_layout);

		// Views are set up only while permissions are missing; otherwise the call above has
		// already finished the activity.
		if (!handlePermissionsGranted()) {
			TextView mainText = (TextView) findViewById(R.id.main_text);
			TextView helpText = (TextView) findViewById(R.id.help_text);
			Button button = (Button) findViewById(R.id.permission_button);
			button.setOnClickListener(this);

			if (mIsSecure) {
				mainText.setText(R.string.per_text_secure);
				helpText.setText(R.string.per_help_text_secure);
				button.setText(R.string.permission_dialog_cancel);
			}
			
			Log.i("CameraApp", "PeremissionCheckActivity, On Create");
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false keeps the options menu from being shown.
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.i("CameraApp", "PeremissionCheckActivity, On Pause");
		if (!mPausedOnce) {
			mPausedOnce = true;
		} else if (mIsSecure) {
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Secure instances wake the screen on each resume. The recheck then closes this screen if
		// permissions were granted in the meantime, e.g. in App Info.
		if (mIsSecure) {
			acquireWakeLock();
		}
		Log.i("CameraApp", "PeremissionCheckActivity, On Resume");
		handlePermissionsGranted();
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.i("CameraApp", "PeremissionCheckActivity, On Stop");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void finishWithResult() {
		boolean needRestartApp = false;
		Intent intent = getIntent();
		if (intent != null) {
			needRestartApp = intent.getBooleanExtra("needRestartApp", false);
		}

		// Without needRestartApp the launching intent is handed back as the data of RESULT_OK;
		// with it a new CameraApp is started. Both paths finish this activity.
		if (!needRestartApp) {
			setResult(RESULT_OK, getIntent());
			Log.i("CameraApp", "PeremissionCheckActivity, Set Reulst and backe to Camera App.");
		} else {
			Intent cameraapp = new Intent();
			cameraapp.setClass(this, CameraApp.class);
			startActivity(cameraapp);

			Log.i("CameraApp", "PeremissionCheckActivity, Restart CameraApp");

		}
		finish();
	}

	// ///////////////////////////////////////////////////////////////////////////
	// Implement OnRequestPermissionsResultCallback
	// ///////////////////////////////////////////////////////////////////////////

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Code 1 matches the request made in onClick.
        switch (requestCode) {
            case 1: {
                if (Utility.hasAllPermissions(getApplicationContext())) {
                    // All good.
                	finishWithResult();
                } else {
                    // The button, disabled when the request was sent, is enabled again so the user
                    // can retry.
                    View button = findViewById(R.id.permission_button);
                    if (button != null) {
                        button.setEnabled(true);
                    }
                    // A denial that arrives less than 200 ms after the request is taken as one the
                    // system gave without showing its dialog, so App Info is opened instead.
                    if ((SystemClock.elapsedRealtime() - mLastRequestTime) < 200L) {
                        // Force user to go to Settings.
                        final Intent settingsIntent =
                                new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.parse("package:" + getPackageName()));
                        startActivity(settingsIntent);
                    }
                }
                return;
            }
            default:
                break;
        }
    }

	// ///////////////////////////////////////////////////////////////////////////
	// Implement OnClickListener
	// ///////////////////////////////////////////////////////////////////////////
	private long mLastRequestTime;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.permission_button: {
                // send request
                if (Utility.shouldShowPermissionRationales(this)) {
                    // Secure instances do not ask for permissions: a tap just closes the screen.
                    if(!mIsSecure) {
                        String[] missingPermissions = Utility.getMissingPermissions(
                                getApplicationContext());
                        // Nothing missing means the permissions arrived since the last check, so
                        // the result is returned at once.
                        if (missingPermissions.length == 0) {
                            finishWithResult();
                        } else {
                            mLastRequestTime = SystemClock.elapsedRealtime();
                            requestPermissions(missingPermissions, 1);
                        }
                        // Stays disabled until onRequestPermissionsResult re-enables it after a
                        // denial, so taps cannot start overlapping requests.
                        v.setEnabled(false);
                    } else {
                        finish();
                    }
                } else {
                    // send users to App Info
                    final Intent settingsIntent = new Intent(
                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" +
                            getPackageName()));
                    startActivity(settingsIntent);
                }
                break;
            }
        }
	}

	/**
	 * Acquiring a wake lock with ACQUIRE_CAUSES_WAKEUP turns the screen on. Releasing it straight
	 * away leaves the screen to its normal timeout, so nothing stays held.
	 */
	private void acquireWakeLock() {
		final PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock mWakeLock = pm.newWakeLock(
        		PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");
        mWakeLock.acquire();
        mWakeLock.release();
	}
}
