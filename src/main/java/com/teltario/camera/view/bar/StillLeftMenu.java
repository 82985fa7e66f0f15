/*
 * Drives the left menu bar in still-camera mode: it reports the camera menu type and, after the
 * base reload, sets the resolution button's icon from the model's current size.
 */
package com.teltario.camera.view.bar;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.teltario.camera.CamParam;
import com.teltario.camera.CameraModel;
import com.teltario.camera.config.MenuType;
import com.teltario.camera.config.Size;
import com.teltario.camera.view.CameraBaseView;
import com.teltario.commonui.R;

public class StillLeftMenu extends LeftMenu{
	
	//Button ID
	public int id_mode = R.id.button_switch_mode;
	public int id_effect = 0;
	public int id_resolution = 0;
	public int id_ev = 0;
	public int id_wb = 0;
	public int id_display = 0;
	
	public StillLeftMenu(CameraBaseView view, BaseView bar) {
		super(view, bar);
	}

	@Override
	public MenuType getMenuType() {
		return MenuType.MENU_CAMERA;
	}
		
	@Override
	protected void reloadLeftBarZone(RelativeLayout view) {
		super.reloadLeftBarZone(view);

		// The base reload runs even when view is null; only the size-icon update is skipped.
		if(view == null)
			return;
		
		CameraModel cam = mView.getModel();
		
		/* size icon from model */
		Size size = cam.getCameraSize(cam.getMenuType());

		// The button is looked up in mLeftBarZone, not in the passed view.
		ImageView sizeView = (ImageView)mLeftBarZone.findViewById(id_resolution);
		if(sizeView != null && size != null){
			// The icon resource is taken from column 4 of the sCameraSize row selected by
			// size.enumPos.
			sizeView.setImageResource(CamParam.sCameraSize[size.enumPos][4]);
		}
	}
}
