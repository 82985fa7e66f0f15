package com.teltario.camera.view.bar;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;
import com.teltario.camera.CameraParam;
import com.teltario.camera.component.OptionButton;
import com.teltario.camera.component.OptionTextButton;
import com.teltario.camera.component.PartyModeListener;
import com.teltario.camera.component.MenuItem2;
import com.teltario.camera.config.MenuType;
import com.teltario.camera.config.Mode;
import com.teltario.camera.config.SelfShotsFace;
import com.teltario.camera.config.Size;
import com.teltario.camera.config.SlowMotion480P;
import com.teltario.camera.config.SlowMotion720P;
import com.teltario.camera.config.TimeLapseInterval;
import com.teltario.camera.control.ControlLifecycle;
import com.teltario.camera.control.ListMenuControl;
import com.teltario.camera.control.PartyModeControl;
import com.teltario.camera.util.Utility;
import com.teltario.camera.view.CameraBaseView;
import com.teltario.camera.view.CameraSelfShotsView;

public final class SelfShotsBar extends CameraBarView
  implements PartyModeListener
{
  private boolean disabled = false;
  private boolean paused = false;
  OptionTextButton countTextButton = null;
  OptionButton selfShotsButton = null;
  RelativeLayout selfShotsLayout = null;
  int selfShotsCount = 0;
  private OptionButton mainButton = null;
  private OptionButton secondButton = null;
  boolean buttonsVisible = false;
  CameraModel mModel;

  public SelfShotsBar(CameraBaseView paramCameraBaseView)
  {
    super(paramCameraBaseView);
    // mModel stays null without a camera view. rotateRearButton and SelfShotsCountUpdater
    // dereference it.
    if (this.cameraView != null)
      this.mModel = this.cameraView.getModel();
  }

  @Override
  public final void attachController(LeftMenu paramLeftMenu)
  {
    super.attachController(paramLeftMenu);
    // This bar has no zoom zone. Any one left by the superclass is detached and dropped.
    if (this.zoomZone != null)
    {
      detachGroup(this.zoomZone);
      this.zoomZone = null;
    }
  }

  @Override
  protected final void onViewReady(Activity paramActivity)
  {
    super.onViewReady(paramActivity);
    this.selfShotsLayout = ((RelativeLayout)paramActivity.findViewById(2131821073));
    this.selfShotsButton = ((OptionButton)paramActivity.findViewById(2131820707));
    this.countTextButton = ((OptionTextButton)paramActivity.findViewById(2131820708));
  }

  @Override
  public final void onDispatch(boolean paramBoolean)
  {
    // The listener is removed before the superclass dispatch so the control stops calling back
    // into this bar.
    if (this.barControl != null)
      this.barControl.removeListener(this);
    super.onDispatch(paramBoolean);
  }

  @Override
  public final void setBarControl(PartyModeControl paramPartyModeControl)
  {
    super.setBarControl(paramPartyModeControl);
    if (paramPartyModeControl != null)
      paramPartyModeControl.addListener(this);
  }

  @Override
  protected final boolean setModeIcon(ImageView paramImageView, Mode paramMode)
  {
    boolean bool = false;
    CameraParam localCameraParam = CameraModel.getParam();
    CameraModel localCameraModel = this.cameraView.getModel();
    int[][] arrayOfInt = null;
    int i;
    switch (paramMode)
    {
    // A SELF_SHOTS model with no face falls through to default. That leaves i = 0 and no item
    // table, so no text is set and false is returned.
    case SELF_SHOTS:
      if (localCameraModel.getSelfShotsFace() != null)
      {
        i = localCameraModel.getSelfShotsFace().ordinal();
        arrayOfInt = CameraParam.getResourceListByMenuType(localCameraParam, localCameraModel.getSelfShotsFace());
        break;
      }
    default:
      i = 0;
      break;
    }
    if ((paramImageView != null) && (arrayOfInt != null) && (i != 65535) && (i < arrayOfInt.length))
    {
      // Column 2 of the face's row indexes sSelfShotsFaceCount. The button must be an
      // OptionTextButton or this cast throws.
      String str1 = Integer.toString(CameraParam.sSelfShotsFaceCount[arrayOfInt[i][2]]);
      ((OptionTextButton)paramImageView).setText(str1);
      bool = true;
    }
    return bool;
  }

  @Override
  public final void onMenuClick(View paramView)
  {
    CameraModel localCameraModel;
    if (this.cameraView == null)
      localCameraModel = null;
    else
      localCameraModel = this.cameraView.getModel();
    if (localCameraModel != null)
    {
      Mode localMode = localCameraModel.getMenuMode(MenuType.MENU_CAMERA);
      if (localMode != null)
      {
        SelfShotsFace localSelfShotsFace;
        switch (localMode)
        {
        case SELF_SHOTS:
          localSelfShotsFace = localCameraModel.getSelfShotsFace();
          break;
        default:
          localSelfShotsFace = null;
          break;
        }
        if (localSelfShotsFace != null)
          showListMenu(true, paramView, localSelfShotsFace, 2131231558, false, null);
        // This runs even when no list menu opened. The casts below require cameraView to be a
        // CameraSelfShotsView.
        resetButtons();
        ((CameraSelfShotsView)this.cameraView).hidePopup();
        ((CameraSelfShotsView)this.cameraView).restartPreview();
      }
    }
  }

  @Override
  protected final void initRightZone(RelativeLayout paramRelativeLayout)
  {
    super.initRightZone(paramRelativeLayout);
    this.backButton = ((OptionButton)this.activity.findViewById(2131820699));
    if (this.backButton != null)
    {
      // The back button is shown but disabled. setEnabled and updateSelfTimerText keep it disabled
      // afterwards.
      this.backButton.setVisibility(0);
      this.backButton.setEnabled(false);
    }
  }

  public final void showCountButton()
  {
    setEnabled(true);
    this.activity.findViewById(2131820699);
    if (this.backButton != null)
      this.backButton.setVisibility(0);
    ImageView localImageView = (ImageView)this.activity.findViewById(2131820996);
    if (localImageView != null)
      localImageView.setVisibility(0);
    resetButtons();
  }

  public final void hideCountButton()
  {
    ImageView localImageView = getCaptureButtonView();
    if (localImageView != null)
    {
      localImageView.setVisibility(8);
      localImageView.setEnabled(false);
    }
    if (this.backButton != null)
      this.backButton.setVisibility(0);
    onShowStatus();
  }

  @Override
  public final void onSceneChanged(int paramInt)
  {
    if (this.cameraView != null)
      hideCountButton();
  }

  @Override
  public final void showSettingButton()
  {
    if ((!this.disabled) && (this.selfShotsLayout != null) && (this.cameraView != null) && (!this.cameraView.getModel().isStillCaptureIntent()) && (canShowStatus()))
    {
      Mode localMode = this.cameraView.getModel().getMenuMode(MenuType.MENU_CAMERA);
      if (localMode == null)
        return;
      switch (localMode)
      {
      case SELF_SHOTS:
        if ((this.selfShotsLayout != null) && (this.selfShotsButton != null) && (this.selfShotsLayout.getVisibility() != 0))
        {
          // The layout is shown only after the count text was set. On failure the break also skips
          // attaching the click listener.
          if (!setModeIcon(this.countTextButton, localMode))
            break;
          this.selfShotsLayout.setVisibility(0);
        }
        if (this.selfShotsButton != null)
          this.selfShotsButton.setOnClickListener(this);
        if (this.selfShotsLayout != null)
        {
          ImageView localImageView = (ImageView)this.selfShotsLayout.findViewById(2131820706);
          if (localImageView != null)
            localImageView.setVisibility(0);
        }
        break;
      default:
        onLayoutUpdate();
        break;
      }
    }
  }

  @Override
  public final void onHidden()
  {
  }

  @Override
  public final void hideSettingButtonExcept(View paramView)
  {
    if (((paramView == null) || (paramView != this.selfShotsButton)) && (paramView != this.selfShotsLayout))
      onLayoutUpdate();
  }

  @Override
  public final void onLayoutUpdate()
  {
    if ((this.selfShotsLayout != null) && (this.selfShotsButton.getVisibility() != 8))
    {
      this.selfShotsLayout.setVisibility(8);
      this.selfShotsButton.setOnClickListener(null);
    }
  }

  public final void setDisabled(boolean paramBoolean)
  {
    this.disabled = paramBoolean;
  }

  /**
   * Pausing also makes setTouchEnabled a no-op. Resuming resets the count to 0. With no alert view
   * only the flag changes.
   */
  public final void setPaused(boolean paramBoolean)
  {
    this.paused = paramBoolean;
    if (this.alertTextView != null)
    {
      if (paramBoolean)
      {
        this.alertTextView.hideAll();
        return;
      }
      this.alertTextView.showNextPending();
      setSelfShotsCount(0);
      return;
    }
  }

  public final boolean isPaused2()
  {
    return this.paused;
  }

  @Override
  public final void setTouchEnabled(boolean paramBoolean)
  {
    // Touch changes made while paused are dropped, not replayed on resume.
    if (!this.paused)
      super.setTouchEnabled(paramBoolean);
  }

  @Override
  public final void onOrientationChange(int paramInt)
  {
    super.onOrientationChange(paramInt);
    if (this.selfShotsButton != null)
      this.selfShotsButton.onOrientationChange(paramInt);
    if (this.countTextButton != null)
      this.countTextButton.onOrientationChange(paramInt);
    if ((this.mainButton != null) && (this.secondButton != null))
      updateButtonsOrientation(Utility.isRotationAxisAligned(paramInt));
  }

  @Override
  protected final void applyMenuSelection(ControlLifecycle paramControlLifecycle, MenuItem2 paramMenuItem2, int paramInt, long paramLong, Object paramObject)
  {
    super.applyMenuSelection(paramControlLifecycle, paramMenuItem2, paramInt, paramLong, paramObject);
    if ((paramObject instanceof SelfShotsFace))
    {
      // paramLong is taken as a SelfShotsFace ordinal and must lie within values(), or the lookup
      // throws.
      CameraModel.setSelfShotsFace(SelfShotsFace.values()[((int)paramLong)]);
      closeMenus();
    }
  }

  @Override
  protected final void updateMenuIcon(ControlLifecycle paramControlLifecycle, long paramLong, Object paramObject)
  {
    if ((paramObject != null) && (this.cameraView != null) && ((paramControlLifecycle instanceof ListMenuControl)))
    {
      View localView = ((ListMenuControl)paramControlLifecycle).getCallerButton();
      int[][] arrayOfInt1 = CameraParam.getSizeTable(CameraModel.getParam(), this.subView.getMenuType(), paramObject);
      int[] arrayOfInt = null;
      if (arrayOfInt1 != null)
      {
        int i = arrayOfInt1.length;
        // Linear search for the row whose column 2 equals paramLong. No match logs an error and
        // leaves the count text unchanged.
        for (int j = 0; j < i; j++)
        {
          if (arrayOfInt1[j][2] == paramLong)
          {
            arrayOfInt = arrayOfInt1[j];
            break;
          }
        }
      }
      if (arrayOfInt == null)
      {
        Log.e("CameraApp", "baseview, error : " + paramObject.toString() + "MenuButton clicked with invalid id");
      }
      else
      {
        // A failing count lookup is logged and swallowed, so a menu selection never throws out of
        // here.
        try
        {
          if ((paramObject != null) && (arrayOfInt != null) && (localView != null) && (this.countTextButton != null))
          {
            String str3 = Integer.toString(CameraParam.sSelfShotsFaceCount[arrayOfInt[2]]);
            this.countTextButton.setText(str3);
          }
        }
        catch (Exception localException)
        {
          Log.e("CameraApp", "baseview, change icon error", localException);
        }
      }
    }
  }

  @Override
  protected final boolean isTimeLapseItem(Object paramObject)
  {
    // Self-shots face items are grouped with the time-lapse and slow-motion items.
    return ((paramObject instanceof TimeLapseInterval)) || ((paramObject instanceof SlowMotion480P)) || ((paramObject instanceof SlowMotion720P)) || ((paramObject instanceof SelfShotsFace));
  }

  public final void setSelfShotsCount(int paramInt)
  {
    // Only a changed value posts UI work. The runnable reads the field when it runs, so it shows
    // the latest count, not the one posted.
    if (this.selfShotsCount != paramInt)
    {
      this.selfShotsCount = paramInt;
      if (this.activity != null)
        this.activity.runOnUiThread(new SelfShotsCountUpdater(this));
    }
  }

  @Override
  protected final AlertTextView.AlertItem getAlertItemForMode()
  {
    AlertTextView.AlertItem localAlertItem = null;
    if (canShowStatus())
    {
      // Any current alert is dismissed before the self-shots alert is returned. It returns null
      // when status cannot be shown.
      dismissAlert((AlertTextView.AlertItem)null);
      localAlertItem = AlertTextView.AlertItem.AT_SelfShotsMode;
    }
    return localAlertItem;
  }

  @Override
  public final boolean dismissModeAlert()
  {
    return dismissAlert((AlertTextView.AlertItem)null);
  }

  @Override
  public final void onClose()
  {
    super.onClose();
    // The count is zeroed directly, without posting an alert text update.
    this.selfShotsCount = 0;
  }

  @Override
  public final void setEnabled(boolean paramBoolean)
  {
    // Whatever state the superclass applies, the back button stays disabled.
    super.setEnabled(paramBoolean);
    if (this.backButton != null)
      this.backButton.setEnabled(false);
  }

  @Override
  public final synchronized void updateSelfTimerText(int paramInt, boolean paramBoolean)
  {
    // After the timer text updates, the back button gets its icon again and is forced unselected,
    // unpressed and disabled.
    super.updateSelfTimerText(paramInt, paramBoolean);
    if (this.backButton != null)
    {
      this.backButton.setImageResource(getIconResId());
      this.backButton.setSelected(false);
      this.backButton.setPressed(false);
      this.backButton.setEnabled(false);
    }
  }

  public final void resetButtons()
  {
    // Clearing the flag makes updateButtonsOrientation do nothing until enableButtons is called.
    this.buttonsVisible = false;
    hideButtons();
  }

  public final void enableButtons()
  {
    this.buttonsVisible = true;
  }

  public final void updateButtonsOrientation(boolean paramBoolean)
  {
    // Both buttons are looked up lazily here on the first visible update. Until then
    // onOrientationChange skips this method, because it needs both non-null.
    if (this.buttonsVisible)
    {
      if (this.mainButton == null)
        this.mainButton = ((OptionButton)this.activity.findViewById(2131820837));
      if (this.secondButton == null)
        this.secondButton = ((OptionButton)this.activity.findViewById(2131820838));
      // One of the two buttons is shown for the current orientation, the other one is hidden
      OptionButton localOptionButton1;
      // An axis-aligned rotation shows the main button; any other rotation shows the rear (second)
      // button.
      if (paramBoolean)
        localOptionButton1 = this.mainButton;
      else
        localOptionButton1 = this.secondButton;
      OptionButton localOptionButton2;
      if (paramBoolean)
        localOptionButton2 = this.secondButton;
      else
        localOptionButton2 = this.mainButton;
      if (localOptionButton1 != null)
      {
        if (localOptionButton1 == this.secondButton)
          rotateRearButton();
        if ((localOptionButton1 == this.mainButton) && (this.mainButton != null))
        {
          // Derived angle: start from 180 when reversed portrait (else 0), add the portrait
          // offset, wrap at 360, then turn half a revolution. Not reversed with offset 90 gives
          // 270; reversed with offset 0 gives 0.
          int i = (((CameraAppController.isReversedPortrait() ? 180 : 0) + Utility.getPortraitOffset()) % 360 + 180) % 360;
          this.mainButton.onOrientationChange(i);
        }
        localOptionButton1.setVisibility(0);
      }
      if (localOptionButton2 != null)
        localOptionButton2.setVisibility(8);
    }
  }

  public final void hideButtons()
  {
    if (this.mainButton != null)
      this.mainButton.setVisibility(8);
    if (this.secondButton != null)
      this.secondButton.setVisibility(8);
  }

  private void rotateRearButton()
  {
    if (this.secondButton != null)
    {
      int i;
      if (CameraAppController.isReversedPortrait())
        i = 180;
      else
        i = 0;
      int j;
      if (CameraAppController.isLandscapeUi())
        j = 90;
      else
        j = 180;
      // Base angle adds 180 for reversed portrait and 90 in landscape (180 otherwise), plus the
      // portrait offset. Portrait, not reversed, offset 0 gives k = 180, then 270 more gives m =
      // 90. Landscape, reversed, offset 0 gives k = m = 270.
      int k = (i + (j + Utility.getPortraitOffset())) % 360;
      int m;
      if (CameraAppController.isLandscapeUi())
        m = k % 360;
      else
        m = (k + 270) % 360;
      // In party mode the margins shift by the whole bar width and half its height. A 200x120 bar
      // gives (-200, -60, 0, 0). Outside party mode the stored margins come back.
      if ((this.mModel.isPartyMode()) && (this.barController != null))
      {
        Size localSize = this.barController.getPartyButtonSize();
        this.secondButton.adjustMargins(-localSize.width, -(localSize.height / 2), 0, 0);
      }
      else
      {
        this.secondButton.restoreMargins();
      }
      this.secondButton.onOrientationChange(m);
    }
  }

  @Override
  public final void onPartyModeEnabled(boolean paramBoolean)
  {
    // The rear button is re-rotated and re-margined only while it is visible.
    if ((this.secondButton != null) && (this.secondButton.getVisibility() == 0))
      rotateRearButton();
  }
}
