/*
 * Drives a row of status icons for capture mode, GPS, countdown and flash. onFinishInflate binds
 * the four child ImageViews, and each show method maps one enum value to a drawable and, for most
 * of them, a visibility. Callers must wait until inflation finishes, because the fields are null
 * before that. setInfoComponentVisibility can override the flash icon's visibility apart from its
 * state.
 */
package com.teltario.camera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.teltario.camera.R;
import com.teltario.camera.wear.DeviceStats;

public class InforBar extends LinearLayout {

    private static final String TAG = "AsusWear-InforBar";

    /**
     * OFF hides the GPS icon, LOCATING shows the off drawable, and LOCATED shows the on drawable.
     */
    public static enum GPS {
        OFF,
        LOCATING,
        LOCATED,
    }

    /**
     * Selects which icon setInfoComponentVisibility acts on.
     */
    public static enum InfoComponent {
        Info_Flash,
    }

    private ImageView mModeInfo;
    private ImageView mGPSInfo;
    private ImageView mCountDownInfo;
    private ImageView mFlashInfo;

    public InforBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The children are looked up only after the layout has been inflated, so any show call
        // made earlier would hit a null field.
        mModeInfo = (ImageView) findViewById(R.id.info_cam_mode);
        mGPSInfo = (ImageView) findViewById(R.id.info_gps);
        mCountDownInfo = (ImageView) findViewById(R.id.info_count_down);
        mFlashInfo = (ImageView) findViewById(R.id.info_flash);
    }

    /**
     * Changes only the drawable and never the visibility. An unlisted mode is logged and leaves
     * the previous icon in place.
     */
    public void showModeInfo(DeviceStats.Mode mode) {
        switch (mode) {
            case PICTURE:
                mModeInfo.setImageResource(R.drawable.asus_top_camera);
                break;
            case VIDEO:
                mModeInfo.setImageResource(R.drawable.asus_top_video);
                break;
            default:
                Log.e(TAG, "showModeInfo mode not implement : " + mode);
                break;
        }
    }

    public void showGPSInfo(GPS gps) {
        switch (gps) {
            case OFF:
                mGPSInfo.setImageResource(R.drawable.asus_top_gps_off);
                mGPSInfo.setVisibility(View.GONE);
                break;
            case LOCATING:
                mGPSInfo.setImageResource(R.drawable.asus_top_gps_off);
                mGPSInfo.setVisibility(View.VISIBLE);
                break;
            case LOCATED:
                mGPSInfo.setImageResource(R.drawable.asus_top_gps_on);
                mGPSInfo.setVisibility(View.VISIBLE);
                break;
            default:
                Log.e(TAG, "showGPSInfo gps not implement : " + gps);
                break;
        }
    }

    /**
     * For example, SEC_5 loads the five-second drawable and makes the icon visible. OFF loads the
     * off drawable but hides the icon with GONE, so it takes no space in the row.
     */
    public void showCountDownInfo(DeviceStats.CountDown countdown) {
        switch (countdown) {
            case OFF:
                mCountDownInfo.setImageResource(R.drawable.asus_top_time_off);
                mCountDownInfo.setVisibility(View.GONE);
                break;
            case SEC_2:
                mCountDownInfo.setImageResource(R.drawable.asus_top_time_2);
                mCountDownInfo.setVisibility(View.VISIBLE);
                break;
            case SEC_5:
                mCountDownInfo.setImageResource(R.drawable.asus_top_time_5);
                mCountDownInfo.setVisibility(View.VISIBLE);
                break;
            default:
                Log.e(TAG, "showCountDownInfo countdown not implement : " + countdown);
                break;
        }
    }

    /**
     * FLASH_ON and FLASH_TORCH share the open drawable. Unlisted states fall to an empty default,
     * which leaves the icon untouched without the log line the other show methods write.
     */
    public void showFlashInfo(DeviceStats.FlashState flashState) {
    	switch (flashState) {
			case FLASH_OFF:
				mFlashInfo.setImageResource(R.drawable.asus_top_flash_none);
				mFlashInfo.setVisibility(View.VISIBLE);
				break;
			case FLASH_ON:
			case FLASH_TORCH:
				mFlashInfo.setImageResource(R.drawable.asus_top_flash_open);
				mFlashInfo.setVisibility(View.VISIBLE);
				break;
			case FLASH_AUTO:
				mFlashInfo.setImageResource(R.drawable.asus_top_flash_auto);
				mFlashInfo.setVisibility(View.GONE);
				break;
			default:
				break;
		}
    }

    /**
     * This visibility lasts only until the next showFlashInfo call, because each listed flash
     * state sets visibility again.
     */
    public void setInfoComponentVisibility(int visibility, InfoComponent component) {
        switch (component) {
            case Info_Flash:
                mFlashInfo.setVisibility(visibility);
                break;
        }
    }
}
