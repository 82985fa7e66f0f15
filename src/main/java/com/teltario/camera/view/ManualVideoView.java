package com.teltario.camera.view;

import android.hardware.Camera;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;
import com.teltario.camera.ControllerMessages;
import com.teltario.camera.cambase.CamBase;
import com.teltario.camera.config.CameraMode;
import com.teltario.camera.config.Mode;
import com.teltario.camera.config.ProConfig;
import com.teltario.camera.config.SettingViewType;
import com.teltario.camera.config.TopBarItem;
import com.teltario.camera.control.ControlLifecycle;
import com.teltario.camera.control.DialogControl;
import com.teltario.camera.feature.CameraCustomizeFeature;
import com.teltario.camera.util.Utility;
import com.teltario.camera.view.bar.RightBarView;

/**
 * Pro video view using a RightBarView; moving to CAM_STILL puts the model in PRO_NORMAL.
 */
public final class ManualVideoView extends CameraVideoView
  implements CameraViewListener
{
  /**
   * True from creation until a mode switch lands on PRO_NORMAL.
   */
  private boolean modeSwitchPending = true;
  /**
   * Filled from the camera's preview size in prepareForPreview; zero until then.
   */
  int mPreviewHeight = 0;
  int mPreviewWidth = 0;
  protected ProConfig mProConfig = null;
  private Camera.PreviewCallback previewCallback3 = new ManualVideoPreviewCallback(this);
  int previewFrameCount = 0;

  public ManualVideoView(CameraAppController paramCameraAppController, CameraModel paramCameraModel)
  {
    super(paramCameraAppController, paramCameraModel);
  }

  protected final void initBarView()
  {
    this.barView = new RightBarView(this);
  }

  public final CameraMode getCameraMode()
  {
    return CameraMode.CAM_VIDEO;
  }

  public final Mode getMode()
  {
    return Mode.VIDEO_PRO_NORMAL;
  }

  protected final void onLayoutChanged(boolean paramBoolean)
  {
    // Hides the left menu only while a mode switch is pending and the model is ready, before the
    // base layout handling.
    if ((this.modeSwitchPending) && (this.barView != null) && (this.mModel != null))
    {
      boolean bool = CameraModel.isReady();
      if (bool)
        if ((this.barView instanceof RightBarView))
        {
          RightBarView localRightBarView = (RightBarView)this.barView;
          localRightBarView.hideLeftMenu();
        }
    }
    super.onLayoutChanged(paramBoolean);
  }

  public final void showMessage(String paramString)
  {
    super.showToast(paramString);
  }

  public final void handleMessage(Message paramMessage)
  {
    // The else pairs with the what check. While events can't be handled, every message is dropped.
    // Otherwise 2001 switches to still pro mode and all other messages go to the base class.
    if (canHandleEvents())
      if (paramMessage.what == 2001)
      {
        ProConfig localProConfig = obtainProConfig();
        if (localProConfig != null)
          localProConfig.cameraMode = CameraMode.CAM_STILL;
        this.mModel.setCameraMode(CameraMode.CAM_STILL);
        this.mModel.setMode(Mode.PRO_NORMAL);
        restartAfterSwitch();
    }
    else
    {
      super.handleMessage(paramMessage);
    }
  }

  public final void onClick(View paramView)
  {
    int i = paramView.getId();
    if (!canHandleEvents())
    {
      // While events are blocked, only this view pressed during a busy shutter shows a dialog;
      // other clicks are ignored.
      if ((this.mController != null) && (this.mController.isShutterBusy()) && (i == 2131820699))
        showDialog(2131231268, 2131231237, 2131231237, DialogControl.DialogStyle.ID_OK);
    }
    else if (!isPaused())
      switch (i)
      {
      // This id is swallowed: neither handled here nor passed to the base class.
      case 2131820828:
        break;
      case 2131821000:
        Log.v("CameraApp", "video, capture pressed");
        takeSnapshot();
        break;
      default:
        super.onClick(paramView);
        break;
      }
  }

  protected final void onTouchMainLayout2(View paramView, MotionEvent paramMotionEvent)
  {
    Log.v("CameraApp", "CameraManualVideoView::onTouchMainLayout()");
    // The cast relies on createBarView building a RightBarView.
    RightBarView localRightBarView = (RightBarView)getMenuBar();
    if (localRightBarView != null)
    {
      if (localRightBarView.isDialogShown())
        localRightBarView.closeDialog();
      // With no view and no event, menus close fully; a real touch only resets the left menu.
      if ((paramView == null) && (paramMotionEvent == null))
      {
        if (localRightBarView.isMenuShown())
          localRightBarView.closeMenus();
      }
      else if (localRightBarView.isMenuShown())
        localRightBarView.resetLeftMenu();
      if (localRightBarView.isSettingPopup())
        localRightBarView.dismissSettingPopup();
    }
  }

  public final void onViewSwitched(boolean paramBoolean, Mode paramMode, Message paramMessage)
  {
    super.onViewSwitched(paramBoolean, paramMode, paramMessage);
    // Only a switch that lands on PRO_NORMAL clears modeSwitchPending.
    if (paramMode == Mode.PRO_NORMAL)
      this.modeSwitchPending = false;
  }

  public final void onControlUpdated(ControlLifecycle paramControlLifecycle, int paramInt1, int paramInt2, float paramFloat)
  {
    // paramInt2 is range-checked before indexing CameraMode.values(); bad values only reach the
    // base class.
    if ((paramInt1 == 2131820700) && (paramInt2 >= 0) && (paramInt2 < CameraMode.values().length))
      switch (CameraMode.values()[paramInt2])
      {
      case CAM_STILL:
        // Switches to still only while previewing: pause, update config and model, then post
        // message 15 with no delay.
        if (isPreviewing())
        {
          pauseView(false);
          ProConfig localProConfig = obtainProConfig();
          if (localProConfig != null)
            localProConfig.cameraMode = CameraMode.CAM_STILL;
          this.mModel.setMode(Mode.PRO_NORMAL);
          this.mModel.setCameraMode(CameraMode.CAM_STILL);
          Message localMessage = Utility.obtainMessage(Boolean.valueOf(true), 0, 0, 15);
          ControllerMessages.sendMessageDelayed(this.mController, localMessage, 0L);
        }
        break;
      default:
        break;
      }
    // The base class sees every update, including after a still switch.
    super.onControlUpdated(paramControlLifecycle, paramInt1, paramInt2, paramFloat);
  }

  public final void onSettingViewChanged(SettingViewType paramSettingViewType, long paramLong)
  {
    super.onSettingViewChanged(paramSettingViewType, paramLong);
    // No setting view needs extra handling in this mode.
    switch (paramSettingViewType)
    {
    default:
      break;
    }
  }

  public final void onManualViewTypeChange(SettingManualView.ManualViewType paramManualViewType)
  {
    switch (paramManualViewType)
    {
    case View_ISO:
      super.onSettingViewChanged(SettingViewType.View_ISO, 0L);
      break;
    case View_ShutterSpeed:
      if (this.barView != null)
        this.barView.bindItem(TopBarItem.TB_SHUTTER_SPEED);
      if (this.cam != null)
        this.cam.setShutterSpeed();
      break;
    case View_WB:
      if (this.barView != null)
        this.barView.bindItem(TopBarItem.TB_TEMPERATURE);
      if (this.cam != null)
        this.cam.setColorTemperature();
      break;
    case View_EV:
      if (this.cam != null)
        if ((this.cam.setEV(this.mModel.getCustomOrder())) && (CameraCustomizeFeature.isIncompatibleIsoAndEv()))
          this.cam.setISO();
      if (getMenuBar() != null)
      {
        getMenuBar().bindItem(TopBarItem.TB_EV);
        if (CameraCustomizeFeature.isIncompatibleIsoAndEv())
          getMenuBar().bindItem(TopBarItem.TB_ISO);
      }
      break;
    case View_FocusLength:
      if (this.barView != null)
      {
        this.barView.bindItem(TopBarItem.TB_FOCUS_LENGTH);
        this.barView.bindItem(TopBarItem.TB_FOCUS_MODE);
      }
      if (this.cam != null)
      {
        this.cam.setFocusLength();
        // Manual focus follows pro burst. Without burst, sensors are prepared, any running focus
        // is cancelled and the area reset to CAF.
        this.focusView.setAfDisabled(this.mModel.isProBurstEnabled());
        if (!this.mModel.isProBurstEnabled())
        {
          prepareSensorManager();
          if (this.focusView.isFocusInProgress())
          {
            this.focusView.cancelFocusView();
            abortFocus();
          }
          setFocusAreas(CamBase.sCAFArea, false);
        }
      }
      break;
    default:
      break;
    }
  }

  /**
   * Caches the pro config from the model. On failure it logs, posts message 2 and returns null.
   */
  private ProConfig obtainProConfig()
  {
    if (this.mProConfig == null)
      this.mProConfig = CameraModel.getParam().mProConfig;
    if (this.mProConfig == null)
    {
      Log.e("CameraApp", "manual vmode, getProConfig failed");
      ControllerMessages.sendEmptyMessage(this.mController, 2);
    }
    return this.mProConfig;
  }

  protected final void prepareForPreview()
  {
    super.prepareForPreview();
    if (this.cam != null)
    {
      // Re-registered on every preview start so that handleRawData gets the current preview size.
      this.cam.setPreviewCallback(this.previewCallback3);
      Camera.Size localSize = this.cam.getParameters().getPreviewSize();
      this.mPreviewWidth = localSize.width;
      this.mPreviewHeight = localSize.height;
    }
  }

  public final void pauseView(boolean paramBoolean)
  {
    // The bar closes before the base pause.
    if (this.barView != null)
      this.barView.onClose();
    super.pauseView(paramBoolean);
  }

  public final void onPreviewStateChanged(boolean paramBoolean)
  {
  }

  public final void onClosePopupRequest(CameraBaseView.ClosePopupRequester paramClosePopupRequester)
  {
    RightBarView localRightBarView = (RightBarView)getMenuBar();
    if (localRightBarView != null)
    {
      if (localRightBarView.isDialogShown())
        localRightBarView.closeDialog();
      // These requesters only reset the left menu; any other closes all menus.
      switch (paramClosePopupRequester)
      {
      case CAPTURE:
      case TAF:
      case PRESS_HW_CAMERA_KEY:
      case PRESS_HW_FOCUS_KEY:
      case VIDEO_RECORD:
      case DEFAULT:
        localRightBarView.resetLeftMenu();
        break;
      default:
        localRightBarView.closeMenus();
        break;
      }
      if (localRightBarView.isSettingPopup())
        localRightBarView.dismissSettingPopup();
    }
  }

  public final boolean isFocusAllowed()
  {
    boolean bool1 = super.isFocusAllowed();
    // A base refusal becomes allowed when status can't show, the left menu can and pro burst is 0.
    // Any non-zero pro burst revokes a base permission.
    if ((!bool1) && (!getMenuBar().canShowStatus()))
    {
      if ((((RightBarView)getMenuBar()).canShowLeftMenu()) && (CameraModel.getProBurstValue() == 0))
        bool1 = true;
    }
    else if ((bool1) && (CameraModel.getProBurstValue() != 0))
    {
      bool1 = false;
    }
    return bool1;
  }
}
