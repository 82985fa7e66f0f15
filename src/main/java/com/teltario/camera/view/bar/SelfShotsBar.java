/*
 * Camera bar for SELF_SHOTS mode that shows a face-count button and a running count of captured
 * shots. setModeIcon and updateMenuIcon write the count for the chosen SelfShotsFace into
 * countTextButton, applyMenuSelection stores a newly picked face in the model, and
 * showSettingButton and onLayoutUpdate show and hide the self-shots layout. setSelfShotsCount
 * posts a SelfShotsCountUpdater to the UI thread, which reads this bar's count and model. From
 * setBarControl until onDispatch the bar listens to party mode, so party changes can reposition
 * the second of two orientation-dependent buttons.
 */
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
  /**
   * While true, showSettingButton does nothing; it is changed only through setDisabled.
   */
  private boolean disabled = false;
  /**
   * While true, setTouchEnabled is ignored; setPaused also hides or shows alerts.
   */
  private boolean paused = false;
  OptionTextButton countTextButton = null;
  OptionButton selfShotsButton = null;
  RelativeLayout selfShotsLayout = null;
  /**
   * Read on the UI thread by SelfShotsCountUpdater; set to 0 in onClose and when unpausing.
   */
  int selfShotsCount = 0;
  /**
   * mainButton and secondButton are found on first use in updateButtonsOrientation.
   */
  private OptionButton mainButton = null;
  private OptionButton secondButton = null;
  /**
   * Gates updateButtonsOrientation: set by enableButtons and cleared by resetButtons.
   */
  boolean buttonsVisible = false;
  /**
   * Taken from the view at construction and stays null without one; rotateRearButton and
   * SelfShotsCountUpdater read it.
   */
  CameraModel mModel;

  public SelfShotsBar(CameraBaseView cameraView)
  {
    super(cameraView);
    if (this.cameraView != null)
      this.mModel = this.cameraView.getModel();
  }

  @Override
  public final void attachController(LeftMenu leftMenu)
  {
    super.attachController(leftMenu);
    if (this.zoomZone != null)
    {
      detachGroup(this.zoomZone);
      this.zoomZone = null;
    }
  }

  @Override
  protected final void onViewReady(Activity activity)
  {
    super.onViewReady(activity);
    this.selfShotsLayout = ((RelativeLayout)activity.findViewById(2131821073));
    this.selfShotsButton = ((OptionButton)activity.findViewById(2131820707));
    this.countTextButton = ((OptionTextButton)activity.findViewById(2131820708));
  }

  @Override
  public final void onDispatch(boolean keepCam)
  {
    // Removing the listener before the parent dispatch undoes the add made in setBarControl.
    if (this.barControl != null)
      this.barControl.removeListener(this);
    super.onDispatch(keepCam);
  }

  @Override
  public final void setBarControl(PartyModeControl barControl)
  {
    super.setBarControl(barControl);
    if (barControl != null)
      barControl.addListener(this);
  }

  @Override
  protected final boolean setModeIcon(ImageView button, Mode mode)
  {
    boolean textSet = false;
    CameraParam param = CameraModel.getParam();
    CameraModel model = this.cameraView.getModel();
    int[][] items = null;
    int faceIndex;
    switch (mode)
    {
    // A SELF_SHOTS model with no face falls through to default. That leaves faceIndex = 0 and no item
    // table, so no text is set and false is returned.
    case SELF_SHOTS:
      if (model.getSelfShotsFace() != null)
      {
        faceIndex = model.getSelfShotsFace().ordinal();
        items = CameraParam.getResourceListByMenuType(param, model.getSelfShotsFace());
        break;
      }
    default:
      faceIndex = 0;
      break;
    }
    // Text is set only for a known item table and an index inside it; the number comes from
    // sSelfShotsFaceCount at column 2 of the face's row.
    if ((button != null) && (items != null) && (faceIndex != 65535) && (faceIndex < items.length))
    {
      String countText = Integer.toString(CameraParam.sSelfShotsFaceCount[items[faceIndex][2]]);
      ((OptionTextButton)button).setText(countText);
      textSet = true;
    }
    return textSet;
  }

  @Override
  public final void onMenuClick(View view)
  {
    CameraModel model;
    if (this.cameraView == null)
      model = null;
    else
      model = this.cameraView.getModel();
    if (model != null)
    {
      Mode mode = model.getMenuMode(MenuType.MENU_CAMERA);
      if (mode != null)
      {
        SelfShotsFace face;
        // Only SELF_SHOTS yields a face; other modes skip the list menu but still reset the
        // buttons, hide the popup and restart the preview.
        switch (mode)
        {
        case SELF_SHOTS:
          face = model.getSelfShotsFace();
          break;
        default:
          face = null;
          break;
        }
        if (face != null)
          showListMenu(true, view, face, 2131231558, false, null);
        // cameraView must be a CameraSelfShotsView, or the casts that follow throw.
        resetButtons();
        ((CameraSelfShotsView)this.cameraView).hidePopup();
        ((CameraSelfShotsView)this.cameraView).restartPreview();
      }
    }
  }

  @Override
  protected final void initRightZone(RelativeLayout zone)
  {
    super.initRightZone(zone);
    // The back button is shown from the start but kept disabled.
    this.backButton = ((OptionButton)this.activity.findViewById(2131820699));
    if (this.backButton != null)
    {
      this.backButton.setVisibility(View.VISIBLE);
      this.backButton.setEnabled(false);
    }
  }

  public final void showCountButton()
  {
    setEnabled(true);
    this.activity.findViewById(2131820699);
    if (this.backButton != null)
      this.backButton.setVisibility(View.VISIBLE);
    ImageView countButton = (ImageView)this.activity.findViewById(2131820996);
    if (countButton != null)
      countButton.setVisibility(View.VISIBLE);
    resetButtons();
  }

  public final void hideCountButton()
  {
    // Hides and disables the capture button, keeps the back button shown and then lets
    // onShowStatus refresh the status.
    ImageView captureButton = getCaptureButtonView();
    if (captureButton != null)
    {
      captureButton.setVisibility(View.GONE);
      captureButton.setEnabled(false);
    }
    if (this.backButton != null)
      this.backButton.setVisibility(View.VISIBLE);
    onShowStatus();
  }

  @Override
  public final void onSceneChanged(int scene)
  {
    if (this.cameraView != null)
      hideCountButton();
  }

  @Override
  public final void showSettingButton()
  {
    // All five checks must pass: not disabled, layout found, a camera view, no still-capture
    // intent, and canShowStatus.
    if ((!this.disabled) && (this.selfShotsLayout != null) && (this.cameraView != null) && (!this.cameraView.getModel().isStillCaptureIntent()) && (canShowStatus()))
    {
      Mode mode = this.cameraView.getModel().getMenuMode(MenuType.MENU_CAMERA);
      if (mode == null)
        return;
      switch (mode)
      {
      case SELF_SHOTS:
        if ((this.selfShotsLayout != null) && (this.selfShotsButton != null) && (this.selfShotsLayout.getVisibility() != View.VISIBLE))
        {
          // If no count text can be set, the layout stays hidden and no click listener is
          // attached.
          if (!setModeIcon(this.countTextButton, mode))
            break;
          this.selfShotsLayout.setVisibility(View.VISIBLE);
        }
        if (this.selfShotsButton != null)
          this.selfShotsButton.setOnClickListener(this);
        if (this.selfShotsLayout != null)
        {
          ImageView iconView = (ImageView)this.selfShotsLayout.findViewById(2131820706);
          if (iconView != null)
            iconView.setVisibility(View.VISIBLE);
        }
        break;
      default:
        // Any other mode hides the self-shots layout through onLayoutUpdate.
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
  public final void hideSettingButtonExcept(View view)
  {
    // Hides the layout unless the given view is the self-shots button or its layout; a null view
    // hides it too.
    if (((view == null) || (view != this.selfShotsButton)) && (view != this.selfShotsLayout))
      onLayoutUpdate();
  }

  @Override
  public final void onLayoutUpdate()
  {
    // Checks the button's visibility, then hides the layout and removes the click listener so the
    // hidden button no longer handles clicks.
    if ((this.selfShotsLayout != null) && (this.selfShotsButton.getVisibility() != View.GONE))
    {
      this.selfShotsLayout.setVisibility(View.GONE);
      this.selfShotsButton.setOnClickListener(null);
    }
  }

  public final void setDisabled(boolean disabled)
  {
    this.disabled = disabled;
  }

  public final void setPaused(boolean paused)
  {
    this.paused = paused;
    // Without an alert view only the flag changes. Pausing hides all alerts; resuming shows the
    // next pending alert and resets the count to 0, which posts an update only when the count was
    // nonzero.
    if (this.alertTextView != null)
    {
      if (paused)
      {
        this.alertTextView.hideAll();
        return;
      }
      this.alertTextView.showNextPending();
      setSelfShotsCount(0);
      return;
    }
  }

  public final boolean isSelfShotsPaused()
  {
    return this.paused;
  }

  @Override
  public final void setTouchEnabled(boolean enabled)
  {
    // Calls made while paused are dropped, so the touch state set before the pause stays in place.
    if (!this.paused)
      super.setTouchEnabled(enabled);
  }

  @Override
  public final void onOrientationChange(int degree)
  {
    super.onOrientationChange(degree);
    if (this.selfShotsButton != null)
      this.selfShotsButton.onOrientationChange(degree);
    if (this.countTextButton != null)
      this.countTextButton.onOrientationChange(degree);
    // The axis check chooses which of the two buttons updateButtonsOrientation shows.
    if ((this.mainButton != null) && (this.secondButton != null))
      updateButtonsOrientation(Utility.isRotationAxisAligned(degree));
  }

  @Override
  protected final void applyMenuSelection(ControlLifecycle menu, MenuItem2 item, int pos, long id, Object menuItem)
  {
    super.applyMenuSelection(menu, item, pos, id, menuItem);
    if ((menuItem instanceof SelfShotsFace))
    {
      // id is taken as a SelfShotsFace ordinal and must lie within values(), or the lookup
      // throws.
      CameraModel.setSelfShotsFace(SelfShotsFace.values()[((int)id)]);
      // The new face is stored in the model before the menus close.
      closeMenus();
    }
  }

  @Override
  protected final void updateMenuIcon(ControlLifecycle menu, long id, Object menuItem)
  {
    if ((menuItem != null) && (this.cameraView != null) && ((menu instanceof ListMenuControl)))
    {
      View callerButton = ((ListMenuControl)menu).getCallerButton();
      // The table depends on the sub view's menu type and the selected item.
      int[][] table = CameraParam.getSizeTable(CameraModel.getParam(), this.subView.getMenuType(), menuItem);
      int[] row = null;
      if (table != null)
      {
        int rowCount = table.length;
        // Linear search for the row whose column 2 equals id. No match logs an error and
        // leaves the count text unchanged.
        for (int j = 0; j < rowCount; j++)
        {
          if (table[j][2] == id)
          {
            row = table[j];
            break;
          }
        }
      }
      if (row == null)
      {
        Log.e("CameraApp", "baseview, error : " + menuItem.toString() + "MenuButton clicked with invalid id");
      }
      else
      {
        try
        {
          if ((menuItem != null) && (row != null) && (callerButton != null) && (this.countTextButton != null))
          {
            // The matched row's column 2 equals id, so the count is sSelfShotsFaceCount at id; an
            // index outside that array is caught below and logged.
            String countText = Integer.toString(CameraParam.sSelfShotsFaceCount[row[2]]);
            this.countTextButton.setText(countText);
          }
        }
        catch (Exception exception)
        {
          Log.e("CameraApp", "baseview, change icon error", exception);
        }
      }
    }
  }

  @Override
  protected final boolean isTimeLapseItem(Object item)
  {
    // SelfShotsFace items are handled as time-lapse items too, along with the interval and
    // slow-motion types.
    return ((item instanceof TimeLapseInterval)) || ((item instanceof SlowMotion480P)) || ((item instanceof SlowMotion720P)) || ((item instanceof SelfShotsFace));
  }

  public final void setSelfShotsCount(int count)
  {
    // A post happens only when the count changes and an activity exists; the field is written on
    // the calling thread and read later by the runnable.
    if (this.selfShotsCount != count)
    {
      this.selfShotsCount = count;
      if (this.activity != null)
        this.activity.runOnUiThread(new SelfShotsCountUpdater(this));
    }
  }

  @Override
  protected final AlertTextView.AlertItem getAlertItemForMode()
  {
    AlertTextView.AlertItem alertItem = null;
    // When status may be shown, any current alert is dismissed first and the self-shots alert is
    // returned; otherwise null.
    if (canShowStatus())
    {
      dismissAlert(null);
      alertItem = AlertTextView.AlertItem.AT_SelfShotsMode;
    }
    return alertItem;
  }

  @Override
  public final boolean dismissModeAlert()
  {
    return dismissAlert(null);
  }

  @Override
  public final void onClose()
  {
    super.onClose();
    // The count is reset directly, with no alert update posted.
    this.selfShotsCount = 0;
  }

  @Override
  public final void setEnabled(boolean enabled)
  {
    super.setEnabled(enabled);
    // The back button stays disabled whatever value is passed.
    if (this.backButton != null)
      this.backButton.setEnabled(false);
  }

  @Override
  public final synchronized void updateSelfTimerText(int count, boolean visible)
  {
    // After the parent updates the timer text, the back button gets the bar's icon and is left
    // unselected, unpressed and disabled.
    super.updateSelfTimerText(count, visible);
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
    this.buttonsVisible = false;
    hideButtons();
  }

  public final void enableButtons()
  {
    this.buttonsVisible = true;
  }

  /**
   * Does nothing until enableButtons has run. true shows mainButton and hides secondButton, and
   * false does the reverse.
   */
  public final void updateButtonsOrientation(boolean axisAligned)
  {
    if (this.buttonsVisible)
    {
      if (this.mainButton == null)
        this.mainButton = ((OptionButton)this.activity.findViewById(2131820837));
      if (this.secondButton == null)
        this.secondButton = ((OptionButton)this.activity.findViewById(2131820838));
      // One of the two buttons is shown for the current orientation, the other one is hidden
      OptionButton shownButton;
      if (axisAligned)
        shownButton = this.mainButton;
      else
        shownButton = this.secondButton;
      OptionButton hiddenButton;
      if (axisAligned)
        hiddenButton = this.secondButton;
      else
        hiddenButton = this.mainButton;
      if (shownButton != null)
      {
        if (shownButton == this.secondButton)
          rotateRearButton();
        if ((shownButton == this.mainButton) && (this.mainButton != null))
        {
          // Not reversed with portrait offset 0 gives (0 % 360 + 180) % 360 = 180; reversed with
          // offset 0 gives (180 + 180) % 360 = 0.
          int angle = (((CameraAppController.isReversedPortrait() ? 180 : 0) + Utility.getPortraitOffset()) % 360 + 180) % 360;
          this.mainButton.onOrientationChange(angle);
        }
        shownButton.setVisibility(View.VISIBLE);
      }
      if (hiddenButton != null)
        hiddenButton.setVisibility(View.GONE);
    }
  }

  public final void hideButtons()
  {
    if (this.mainButton != null)
      this.mainButton.setVisibility(View.GONE);
    if (this.secondButton != null)
      this.secondButton.setVisibility(View.GONE);
  }

  private void rotateRearButton()
  {
    if (this.secondButton != null)
    {
      int reversedOffset;
      if (CameraAppController.isReversedPortrait())
        reversedOffset = 180;
      else
        reversedOffset = 0;
      int uiOffset;
      if (CameraAppController.isLandscapeUi())
        uiOffset = 90;
      else
        uiOffset = 180;
      // Base angle adds 180 for reversed portrait and 90 in landscape (180 otherwise), plus the
      // portrait offset. Portrait, not reversed, offset 0 gives baseAngle = 180, then 270 more gives angle =
      // 90. Landscape, reversed, offset 0 gives baseAngle = angle = 270.
      int baseAngle = (reversedOffset + (uiOffset + Utility.getPortraitOffset())) % 360;
      int angle;
      if (CameraAppController.isLandscapeUi())
        angle = baseAngle % 360;
      else
        angle = (baseAngle + 270) % 360;
      // In party mode the margins are adjusted by the negated party button width and half its
      // height; otherwise the earlier margins are restored.
      if ((this.mModel.isPartyMode()) && (this.barController != null))
      {
        Size partySize = this.barController.getPartyButtonSize();
        this.secondButton.adjustMargins(-partySize.width, -(partySize.height / 2), 0, 0);
      }
      else
      {
        this.secondButton.restoreMargins();
      }
      this.secondButton.onOrientationChange(angle);
    }
  }

  @Override
  public final void onPartyModeEnabled(boolean enable)
  {
    // Only a visible second button is rotated again, which also reapplies the party margins.
    if ((this.secondButton != null) && (this.secondButton.getVisibility() == View.VISIBLE))
      rotateRearButton();
  }
}
