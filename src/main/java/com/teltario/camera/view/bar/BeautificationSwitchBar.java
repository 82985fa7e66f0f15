/*
 * Extends the video recording bar with a slider switch that is set up only while the model's video
 * mode is BEAUTIFICATION. getLayoutResId picks the layout and caches whether the video menu is
 * enabled. initRightZone then finds the switch in barLayout, loads its two icons once, and sets
 * its range to the CameraMode values with the slider on CAM_VIDEO; in any other mode the switch is
 * made invisible. onStatusChange keeps the lock button, gallery icon and switch in step with the
 * bar status, and onDispatch drops the cached switch before the parent tears down.
 */
package com.teltario.camera.view.bar;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.RelativeLayout;

import com.teltario.camera.component.SwitchBar;
import com.teltario.camera.config.CameraMode;
import com.teltario.camera.config.MenuType;
import com.teltario.camera.config.Mode;
import com.teltario.camera.view.CameraBaseView;

public final class BeautificationSwitchBar extends VideoRecordBar
{
  /**
   * Looked up lazily from barLayout and cleared in onDispatch, so the next initRightZone looks it
   * up again in the new layout.
   */
  protected SwitchBar switchBar = null;
  /**
   * Both slots are filled together on first use and indexed by the CAM_VIDEO ordinal, so that
   * ordinal must be 0 or 1 or the lookup throws.
   */
  protected Drawable[] switchIcons = { null, null };

  public BeautificationSwitchBar(CameraBaseView cameraView)
  {
    super(cameraView);
  }

  @Override
  protected final int getLayoutResId()
  {
    // Stays -1 when the view or the model is missing.
    int layoutResId = -1;
    if ((this.cameraView != null) && (this.mModel != null))
    {
      this.videoMenuEnabled = this.mModel.isMenuEnabledForMode(MenuType.MENU_VIDEO);
      layoutResId = 2130968722;
    }
    return layoutResId;
  }

  @Override
  public final void onDispatch(boolean keepCam)
  {
    this.switchBar = null;
    super.onDispatch(keepCam);
  }

  @Override
  protected final void initRightZone(RelativeLayout zone)
  {
    super.initRightZone(zone);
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
          this.switchBar.setSliderIndicator(this.activity.getResources().getDrawable(2130838101), this.switchIcons[CameraMode.CAM_VIDEO.ordinal()]);
          // The range covers every CameraMode ordinal: with n modes it runs from 0 to n-1.
          this.switchBar.setRange(null, 0, -1 + CameraMode.values().length);
          this.switchBar.setSlideValue(CameraMode.CAM_VIDEO.ordinal());
          this.switchBar.setMenuControlListener(this);
          this.switchBar.postInvalidate();
        }
      }
      return;
    }
    if (this.switchBar == null)
      this.switchBar = ((SwitchBar)this.barLayout.findViewById(2131820700));
    this.switchBar.setVisibility(View.INVISIBLE);
    this.switchBar.setBackground(null);
  }

  @Override
  public final void onStatusChange(int status)
  {
    boolean galleryEnabled = false;
    super.onStatusChange(status);
    // The lock button shows the opposite of the bar status: VISIBLE hides it, and INVISIBLE or
    // GONE shows it.
    if (this.lockButton != null)
      this.lockButton.setVisibility(status == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
    // INVISIBLE disables and resets the gallery icon; any other value enables it.
    if (status != View.INVISIBLE)
      galleryEnabled = true;
    if (this.galleryIcon != null)
    {
      if (!galleryEnabled)
        this.galleryIcon.resetState();
      this.galleryIcon.setEnabled(galleryEnabled);
    }
    // The switch takes the status only when it differs from its current visibility; VISIBLE is
    // applied only in BEAUTIFICATION mode, while INVISIBLE and GONE are applied in any mode.
    if ((this.switchBar != null) && (this.switchBar.getVisibility() != status)
        && ((status != View.VISIBLE) || ((this.mModel != null) && (this.mModel.getVideoMode() == Mode.BEAUTIFICATION))))
      this.switchBar.setVisibility(status);
  }

  @Override
  public final void onOrientationChange(int degree)
  {
    super.onOrientationChange(degree);
    if (this.switchBar != null)
      this.switchBar.onOrientationChange(degree);
  }
}
