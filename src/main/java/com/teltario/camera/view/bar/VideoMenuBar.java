/*
 * Left menu for video: it reports the video menu type, gives the close button its resource id, and
 * after base initialisation hands the button bar to the listener for click handling.
 */
package com.teltario.camera.view.bar;

import com.teltario.camera.R;
import com.teltario.camera.config.MenuType;
import com.teltario.camera.view.CameraBaseView;

public final class VideoMenuBar extends LeftMenu
{
    public int closeButtonId   = 0;
    /**
     * Only closeButtonId is set in this class; the others stay 0 until assigned elsewhere, and
     * VideoRecordBar matches clicked view ids against them.
     */
    public int flashButtonId    = 0;
    public int settingsButtonId    = 0;
    public int menuButtonId = 0;
    public int effectButtonId   = 0;
    public int mmsButtonId = 0;
	
    public VideoMenuBar(CameraBaseView cameraView, BaseBarView rootBar) 
    {
        super(cameraView, rootBar);
        closeButtonId = R.id.close_video_menu_button;
    }

    /*
     * Returns the menuType for this class.
     */
    @Override
    public MenuType getMenuType() 
    {
        return MenuType.MENU_VIDEO;
    }

    /*
     * (non-Javadoc)
     * @see com.teltario.camera.view.bar.LeftMenu#onInit()
     */
    @Override
    public void onInit()
    {
        super.onInit();
        listener.setClickListeners(buttonBar);
    }
}
