/*
 * Uses the screen itself as a flash. startFlash shows the view, remembers the system brightness
 * mode and level, forces manual mode at full brightness, and posts a caller action after the set
 * interval. stopFlash hides the view and writes the remembered values back. Both remembered values
 * use -333 to mean that nothing is saved; stopFlash checks this and resets them afterwards, so a
 * second stop with no start in between does nothing. Each failed read or write of Settings.System
 * throws a RuntimeException.
 */
package com.teltario.camera2.widget;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Handler;
import android.provider.Settings;
import android.util.AttributeSet;

import app.camera.core.util.DebugLog;

public class PanelFlashView extends BaseView {
	/**
	 * -333 means no original value is remembered. It is also the default passed to getInt, so a
	 * missing setting reads as this value.
	 */
	private int originalBrightnessMode = -333;
	private int originalBrightness = -333;
	private int flashIntervalMs = 0;
	private boolean flashing = false;

	public PanelFlashView(Context context) {
		super(context);
	}

	public PanelFlashView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PanelFlashView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public PanelFlashView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	private void saveAndMaximizeBrightness() {
		Context appContext = getContext().getApplicationContext();

		// The current values are read before anything is written, so the values restored later are
		// the user's and not the flash values.
		readOriginalBrightness(appContext.getContentResolver());

		// Mode 0 is manual brightness and 255 is the top of the brightness range, so automatic
		// brightness cannot dim the flash.
		boolean result1 = Settings.System.putInt(appContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, 0);
		boolean result2 = Settings.System.putInt(appContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
		if (!(result1 && result2)) {
			throw new RuntimeException("set failed. no permission?");
		}
	}

	private void readOriginalBrightness(ContentResolver contentResolver) {
		originalBrightnessMode = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE, -333);
		originalBrightness = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS, -333);
		boolean modeModeNG = (originalBrightnessMode == -333);
		boolean brightnessNG = (originalBrightness == -333);
		if (modeModeNG || brightnessNG) {
			throw new RuntimeException("read original setting failed. no permission?");
		}
	}

	/**
	 * Only stores the values. The flag is what isFlashing reports, and the interval becomes the
	 * delay in startFlash.
	 */
	public void setFlashParams(boolean flashing, int intervalMs) {
		this.flashing = flashing;
		this.flashIntervalMs = intervalMs;
	}

	public void startFlash(Runnable action) {
		// Calls super directly because this class's own setVisibility always forces INVISIBLE.
		super.setVisibility(VISIBLE);

		saveAndMaximizeBrightness();

		DebugLog.d("PanelFlashView", "startPanelFlash, panel flash time interval: " + this.flashIntervalMs);

		// new Handler() binds to the calling thread's Looper, so startFlash must run on a thread
		// that has one. stopFlash does not remove the posted action.
		new Handler().postDelayed(action, this.flashIntervalMs);
	}

	@Deprecated
	@Override
	public void setVisibility(int visibility) {
		// The requested value is ignored, so outside callers can only hide the view; startFlash is
		// the only way to show it.
		super.setVisibility(INVISIBLE);
	}

	public boolean isFlashing() {
		return flashing;
	}

	public void stopFlash() {
		boolean originalSettingNotSet = (originalBrightness == -333 || originalBrightnessMode == -333);
		if (originalSettingNotSet) {
			DebugLog.d("PanelFlashView", "stopPanelFlash, restoreBrightness: no value remembered");
			return;
		}

		DebugLog.d("PanelFlashView", "stopPanelFlash, restoreBrightness: " + (originalBrightnessMode == 0? "Manuel" : "Auto"));

		super.setVisibility(INVISIBLE);

		Context appContext = getContext().getApplicationContext();
		boolean result1 = Settings.System.putInt(appContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, originalBrightness);
		boolean result2 = Settings.System.putInt(appContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, originalBrightnessMode);
		if (!(result1 && result2)) {
			throw new RuntimeException("recover failed. no permission?");
		}

		// Resetting both values to the sentinel marks the saved settings as used.
		originalBrightness = -333;
		originalBrightnessMode = -333;
	}
}
