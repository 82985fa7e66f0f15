/*
 * Video-mode left menu: reports MENU_VIDEO as its type, records the switch-mode button id, and
 * reloads the left bar zone after the base initialisation.
 */
package com.teltario.camera.view.bar;

import com.teltario.camera.config.MenuType;
import com.teltario.camera.view.CameraBaseView;
import com.teltario.commonui.R;

public class VideoLeftMenu extends LeftMenu {

    /**
     * Button resource ids; only id_mode is assigned here, and the others stay 0.
     */
    public int id_mode = 0;
    public int id_ev = 0;
    public int id_effect = 0;
    public int id_quality = 0;
    public int id_wb = 0;
    public int id_display = 0;

    public VideoLeftMenu(CameraBaseView view, BaseView barView) {
        super(view, barView);
        id_mode = R.id.button_switch_mode;
    }

    @Override
    public MenuType getMenuType() {
        return MenuType.MENU_VIDEO;
    }

    @Override
    public void onInit() {
        super.onInit();

        reloadLeftBarZone(mLeftBarZone);
    }
}
