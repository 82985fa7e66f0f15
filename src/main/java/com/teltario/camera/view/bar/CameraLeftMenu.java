/*
 * Left menu for the camera menu type that, after the parent updates its buttons, sets the size
 * icon from the model's current size, using column 4 of the CameraParam.sCameraSize row at the
 * size's enumPos.
 */
package com.teltario.camera.view.bar;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.teltario.camera.CameraModel;
import com.teltario.camera.CameraParam;
import com.teltario.camera.config.MenuType;
import com.teltario.camera.config.Size;
import com.teltario.camera.view.CameraBaseView;

public final class CameraLeftMenu extends LeftMenu
{
  /**
   * All ids start at 0 and only cameraButtonId is assigned here, so sizeIconId must be set
   * elsewhere before updateButtonStates can find the size icon.
   */
  public int cameraButtonId = 0;
  public int videoButtonId = 0;
  public int sizeIconId = 0;
  public int flashIconId = 0;
  public int timerIconId = 0;
  public int gridIconId = 0;

  public CameraLeftMenu(CameraBaseView view, BaseBarView barView)
  {
    super(view, barView);
    this.cameraButtonId = 2131820695;
  }

  @Override
  public final MenuType getMenuType()
  {
    return MenuType.MENU_CAMERA;
  }

  @Override
  protected final void updateButtonStates(RelativeLayout layout)
  {
    super.updateButtonStates(layout);
    if (layout != null)
    {
      Size size = this.cameraView.getModel().getSize(CameraModel.getMenuType());
      // The icon is looked up in buttonBar, not in the passed layout; layout only decides whether
      // the update runs.
      ImageView sizeIcon = (ImageView)this.buttonBar.findViewById(this.sizeIconId);
      if ((sizeIcon != null) && (size != null))
        sizeIcon.setImageResource(CameraParam.sCameraSize[size.enumPos][4]);
    }
  }
}
