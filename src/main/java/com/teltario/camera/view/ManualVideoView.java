/*
 * Runs the manual video mode view: a CameraVideoView with a RightBarView bar that switches to
 * still PRO_NORMAL mode on message 2001 or on a control update naming CAM_STILL. prepareForPreview
 * installs a ManualVideoPreviewCallback and stores the preview size that callback forwards. Manual
 * setting changes are applied to cam and rebound on the bar, type by type. ProConfig is looked up
 * lazily from CameraModel and cached in mProConfig. Touches and popup-close requests close or
 * reset the bar's dialog, menus and setting popup.
 */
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
  /**
   * Cached by obtainProConfig; stays null until a lookup in CameraModel returns non-null.
   */
  protected ProConfig mProConfig = null;
  /**
   * Created once with the view and installed on cam in prepareForPreview; it reads
   * previewFrameCount and the preview size fields of this view.
   */
  private Camera.PreviewCallback rawDataCallback = new ManualVideoPreviewCallback(this);
  /**
   * Incremented by ManualVideoPreviewCallback for each accepted frame; nothing in this class
   * resets it.
   */
  int previewFrameCount = 0;

  public ManualVideoView(CameraAppController controller, CameraModel model)
  {
    super(controller, model);
  }

  /**
   * The casts to RightBarView elsewhere in this class depend on the bar created here.
   */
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

  /**
   * While no switch to PRO_NORMAL has been seen, each layout change with a ready model hides the
   * left menu before the base layout runs.
   */
  protected final void onLayoutChanged(boolean uiOnly)
  {
    if ((this.modeSwitchPending) && (this.barView != null) && (this.mModel != null))
    {
      if (CameraModel.isReady())
        if ((this.barView instanceof RightBarView))
        {
          RightBarView rightBarView = (RightBarView)this.barView;
          rightBarView.hideLeftMenu();
        }
    }
    super.onLayoutChanged(uiOnly);
  }

  public final void showMessage(String message)
  {
    super.showToast(message);
  }

  /**
   * Message 2001 sets the cached ProConfig, if any, and the model to still mode, then restarts.
   * The else pairs with the inner check, so other messages reach the base class only while events
   * can be handled; otherwise the message is dropped.
   */
  public final void handleMessage(Message msg)
  {
    if (canHandleEvents())
      if (msg.what == 2001)
      {
        ProConfig proConfig = obtainProConfig();
        if (proConfig != null)
          proConfig.cameraMode = CameraMode.CAM_STILL;
        this.mModel.setCameraMode(CameraMode.CAM_STILL);
        this.mModel.setMode(Mode.PRO_NORMAL);
        restartAfterSwitch();
    }
    else
    {
      super.handleMessage(msg);
    }
  }

  /**
   * While events cannot be handled, the only reaction is a dialog for one view id when the shutter
   * is busy. Otherwise, if not paused, one id is ignored, one takes a snapshot and the rest go to
   * the base class.
   */
  public final void onClick(View view)
  {
    int id = view.getId();
    if (!canHandleEvents())
    {
      if ((this.mController != null) && (this.mController.isShutterBusy()) && (id == 2131820699))
        showDialog(2131231268, 2131231237, 2131231237, DialogControl.DialogStyle.ID_OK);
    }
    else if (!isPaused())
      switch (id)
      {
      case 2131820828:
        break;
      case 2131821000:
        Log.v("CameraApp", "video, capture pressed");
        takeSnapshot();
        break;
      default:
        super.onClick(view);
        break;
      }
  }

  /**
   * A null view and event together close the menus fully, while a real touch only resets the left
   * menu; an open dialog and setting popup are closed either way. A menu bar that is not a
   * RightBarView makes the cast throw ClassCastException.
   */
  protected final void onTouchMainLayout2(View view, MotionEvent event)
  {
    Log.v("CameraApp", "CameraManualVideoView::onTouchMainLayout()");
    RightBarView rightBarView = (RightBarView)getMenuBar();
    if (rightBarView != null)
    {
      if (rightBarView.isDialogShown())
        rightBarView.closeDialog();
      if ((view == null) && (event == null))
      {
        if (rightBarView.isMenuShown())
          rightBarView.closeMenus();
      }
      else if (rightBarView.isMenuShown())
        rightBarView.resetLeftMenu();
      if (rightBarView.isSettingPopup())
        rightBarView.dismissSettingPopup();
    }
  }

  /**
   * Clearing modeSwitchPending stops onLayoutChanged from hiding the left menu.
   */
  public final void onViewSwitched(boolean keepThumbnail, Mode mode, Message msg)
  {
    super.onViewSwitched(keepThumbnail, mode, msg);
    if (mode == Mode.PRO_NORMAL)
      this.modeSwitchPending = false;
  }

  /**
   * For event 2131820700 with an index naming CAM_STILL while previewing, the view pauses without
   * hiding, sets still mode in ProConfig and the model, and posts message 15 to the controller
   * with no delay. The base class then sees every update, this one included.
   */
  public final void onControlUpdated(ControlLifecycle control, int event, int index, float value)
  {
    // index is range-checked before indexing CameraMode.values(); bad values only reach the
    // base class.
    if ((event == 2131820700) && (index >= 0) && (index < CameraMode.values().length))
      switch (CameraMode.values()[index])
      {
      case CAM_STILL:
        if (isPreviewing())
        {
          pauseView(false);
          ProConfig proConfig = obtainProConfig();
          if (proConfig != null)
            proConfig.cameraMode = CameraMode.CAM_STILL;
          this.mModel.setMode(Mode.PRO_NORMAL);
          this.mModel.setCameraMode(CameraMode.CAM_STILL);
          Message msg = Utility.obtainMessage(Boolean.valueOf(true), 0, 0, 15);
          ControllerMessages.sendMessageDelayed(this.mController, msg, 0L);
        }
        break;
      default:
        break;
      }
    super.onControlUpdated(control, event, index, value);
  }

  public final void onSettingViewChanged(SettingViewType type, long value)
  {
    super.onSettingViewChanged(type, value);
    // No setting view needs extra handling in this mode.
    switch (type)
    {
    default:
      break;
    }
  }

  /**
   * Each bar rebind and cam setter has its own null check, so either can run without the other;
   * ISO goes to the base onSettingViewChanged instead.
   */
  public final void onManualViewTypeChange(SettingManualView.ManualViewType type)
  {
    switch (type)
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
      // ISO is reapplied only when setEV returns true and ISO and EV are marked incompatible; the
      // ISO bar item is rebound whenever that incompatibility holds, whatever setEV returned.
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
        // With pro burst on, autofocus is disabled and nothing else runs. Otherwise sensors are
        // prepared, any running focus is cancelled and aborted, and focus areas are reset to
        // CamBase.sCAFArea.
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
   * Each call while the lookup still yields null logs and sends message 2 to the controller again,
   * so callers must handle a null result.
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

  /**
   * The preview size is read once, right after the callback is installed; until then both size
   * fields are 0.
   */
  protected final void prepareForPreview()
  {
    super.prepareForPreview();
    if (this.cam != null)
    {
      this.cam.setPreviewCallback(this.rawDataCallback);
      Camera.Size previewSize = this.cam.getParameters().getPreviewSize();
      this.mPreviewWidth = previewSize.width;
      this.mPreviewHeight = previewSize.height;
    }
  }

  /**
   * The bar is closed before the base pause runs.
   */
  public final void pauseView(boolean hide)
  {
    if (this.barView != null)
      this.barView.onClose();
    super.pauseView(hide);
  }

  public final void onPreviewStateChanged(boolean previewing)
  {
  }

  /**
   * CAPTURE, TAF, the two hardware key presses, VIDEO_RECORD and DEFAULT only reset the left menu,
   * and any other requester closes the menus; the dialog and setting popup are closed in every
   * case.
   */
  public final void onClosePopupRequest(CameraBaseView.ClosePopupRequester requester)
  {
    RightBarView rightBarView = (RightBarView)getMenuBar();
    if (rightBarView != null)
    {
      if (rightBarView.isDialogShown())
        rightBarView.closeDialog();
      switch (requester)
      {
      case CAPTURE:
      case TAF:
      case PRESS_HW_CAMERA_KEY:
      case PRESS_HW_FOCUS_KEY:
      case VIDEO_RECORD:
      case DEFAULT:
        rightBarView.resetLeftMenu();
        break;
      default:
        rightBarView.closeMenus();
        break;
      }
      if (rightBarView.isSettingPopup())
        rightBarView.dismissSettingPopup();
    }
  }

  /**
   * Adjusts the base decision by the pro burst value. A refusal becomes allowed when the bar
   * cannot show status, can show the left menu and burst is 0, and an approval is withdrawn when
   * burst is non-zero; for example, base true with burst 3 gives false.
   */
  public final boolean isFocusAllowed()
  {
    boolean allowed = super.isFocusAllowed();
    if ((!allowed) && (!getMenuBar().canShowStatus()))
    {
      if ((((RightBarView)getMenuBar()).canShowLeftMenu()) && (CameraModel.getProBurstValue() == 0))
        allowed = true;
    }
    else if ((allowed) && (CameraModel.getProBurstValue() != 0))
    {
      allowed = false;
    }
    return allowed;
  }
}
