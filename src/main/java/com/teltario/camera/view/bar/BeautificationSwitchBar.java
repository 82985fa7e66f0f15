package com.teltario.camera.view.bar;

import android.graphics.drawable.Drawable;
import android.widget.RelativeLayout;

import com.teltario.camera.component.SwitchBar;
import com.teltario.camera.config.CameraMode;
import com.teltario.camera.config.MenuType;
import com.teltario.camera.config.Mode;
import com.teltario.camera.view.CameraBaseView;

public final class BeautificationSwitchBar extends VideoRecordBar
{
  protected SwitchBar switchBar = null;
  protected Drawable[] switchIcons = { null, null };

  public BeautificationSwitchBar(CameraBaseView paramCameraBaseView)
  {
    super(paramCameraBaseView);
  }

  @Override
  protected final int getLayoutResId()
  {
    // Without a camera view or model there is no layout, which is reported as -1.
    int i = -1;
    if ((this.cameraView != null) && (this.mModel != null))
    {
      this.videoMenuEnabled = this.mModel.isMenuEnabledForMode(MenuType.MENU_VIDEO);
      i = 2130968722;
    }
    return i;
  }

  @Override
  public final void onDispatch(boolean paramBoolean)
  {
    // The reference is dropped so the next initRightZone looks the switch up again in the new
    // layout.
    this.switchBar = null;
    super.onDispatch(paramBoolean);
  }

  @Override
  protected final void initRightZone(RelativeLayout paramRelativeLayout)
  {
    super.initRightZone(paramRelativeLayout);
    if ((this.mModel != null) && (this.mModel.getVideoMode() == Mode.BEAUTIFICATION))
    {
      if (this.barLayout != null)
      {
        if (this.switchBar == null)
          this.switchBar = ((SwitchBar)this.barLayout.findViewById(2131820700));
        if (this.switchIcons[0] == null)
        {
          this.switchIcons[0] = this.activity.getResources().getDrawable(2130838105);
          this.switchIcons[1] = this.activity.getResources().getDrawable(2130838103);
        }
        if (this.switchBar != null)
        {
          this.switchBar.setIndicaterBackground(2130838106, 2130838104);
          // switchIcons has two slots, so the CAM_VIDEO ordinal must be 0 or 1.
          this.switchBar.setSliderIndicator(this.activity.getResources().getDrawable(2130838101), this.switchIcons[CameraMode.CAM_VIDEO.ordinal()]);
          // The range spans every CameraMode ordinal, 0 to values().length - 1. The thumb starts
          // on CAM_VIDEO.
          this.switchBar.setRange(null, 0, -1 + CameraMode.values().length);
          this.switchBar.setSlideValue(CameraMode.CAM_VIDEO.ordinal());
          this.switchBar.setMenuControlListener(this);
          this.switchBar.postInvalidate();
        }
      }
      return;
    }
    // Outside beautification the switch is made invisible (it keeps its space) and loses its
    // background. barLayout must be non-null here.
    if (this.switchBar == null)
      this.switchBar = ((SwitchBar)this.barLayout.findViewById(2131820700));
    this.switchBar.setVisibility(4);
    this.switchBar.setBackground(null);
  }

  @Override
  public final void onStatusChange(int paramInt)
  {
    boolean bool = false;
    super.onStatusChange(paramInt);
    if (this.lockButton != null)
      this.lockButton.setVisibility(paramInt == 0 ? 4 : 0);
    // INVISIBLE (4) disables and resets the gallery icon; any other value enables it.
    if (paramInt != 4)
      bool = true;
    if (this.galleryIcon != null)
    {
      if (!bool)
        this.galleryIcon.resetState();
      this.galleryIcon.setEnabled(bool);
    }
    if ((this.switchBar != null) && (this.switchBar.getVisibility() != paramInt)
        && ((paramInt != 0) || ((this.mModel != null) && (this.mModel.getVideoMode() == Mode.BEAUTIFICATION))))
      this.switchBar.setVisibility(paramInt);
  }

  @Override
  public final void onOrientationChange(int paramInt)
  {
    super.onOrientationChange(paramInt);
    if (this.switchBar != null)
      this.switchBar.onOrientationChange(paramInt);
  }
}
