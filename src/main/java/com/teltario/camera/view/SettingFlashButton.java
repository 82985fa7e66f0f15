/*
 * Sets the flash button's icon from the flash state. FLASH_ON and FLASH_TORCH share the open
 * drawable, so the icon alone cannot tell them apart.
 */
package com.teltario.camera.view;

import android.content.Context;
import android.util.AttributeSet;

import com.teltario.camera.R;
import com.teltario.camera.wear.DeviceStats;

public class SettingFlashButton extends SettingButton {

	protected static final float sDisabledAlpha = 76.5f;	//0.3f * 255

	public SettingFlashButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * States not listed keep the previous icon. A null argument throws NullPointerException
	 * because this is an enum switch.
	 */
	public void setFlashState(DeviceStats.FlashState flashState){
		switch (flashState) {
			case FLASH_OFF:
				setImageResource(R.drawable.topbar_flash_none);
				break;
			case FLASH_ON:
				setImageResource(R.drawable.topbar_flash_open);
				break;
			case FLASH_AUTO:
				setImageResource(R.drawable.topbar_flash_auto);
				break;
			case FLASH_TORCH:
				setImageResource(R.drawable.topbar_flash_open);
				break;
		}
	}

}
