package com.teltario.camera.view.bar;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.teltario.camera.CameraApp;
import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;
import com.teltario.camera.component.OptionButton;
import com.teltario.camera.util.Utility;
import com.teltario.camera.view.CameraBaseView;

/**
 * Three states: default (both flags false), secondaryModeActive after enterVideoMode, and
 * tertiaryModeActive after enterSecondaryMode.
 */
public final class SecondaryModeBar extends CameraBarView
{
  private OptionButton modeButton2 = null;
  public boolean secondaryModeActive = false;
  public boolean tertiaryModeActive = false;

  public SecondaryModeBar(CameraBaseView paramCameraBaseView)
  {
    super(paramCameraBaseView);
  }

  @Override
  protected final int getLayoutResId()
  {
    return 2130968723;
  }

  @Override
  public final void setEnabled(boolean paramBoolean)
  {
    super.setEnabled(paramBoolean);
    // Whatever state the superclass applies, the back button stays disabled.
    if (this.backButton != null)
      this.backButton.setEnabled(false);
  }

  @Override
  public final void attachController(LeftMenu paramLeftMenu)
  {
    // Without a camera view nothing is attached, not even through the superclass.
    if (this.cameraView != null)
    {
      this.activity = this.cameraView.getController().getActivity();
      this.mainLayout = Utility.findMainLayoutSafe(this.activity);
      // The inflated overlay gets a fixed id so that onDispatch() can find and remove it
      if (this.activity.findViewById(529185) == null)
      {
        RelativeLayout localRelativeLayout = (RelativeLayout)this.activity.findViewById(2131820705);
        Utility.inflateLayoutWithId(this.activity, localRelativeLayout, 2130968730, 2131820801).setId(529185);
      }
      super.attachController(paramLeftMenu);
      if (this.zoomZone != null)
      {
        detachGroup(this.zoomZone);
        this.zoomZone = null;
      }
    }
  }

  @Override
  public final void onDispatch()
  {
    if (this.activity != null)
    {
      View localView = this.activity.findViewById(529185);
      if (localView != null)
      {
        ((RelativeLayout)this.activity.findViewById(2131820705)).removeView(localView);
        Utility.removeChildViews((ViewGroup)localView);
      }
    }
    super.onDispatch();
    // With activity null, resetModeState, enterVideoMode, enterSecondaryMode and exitToDefaultMode
    // need attachController or initRightZone to set it again.
    this.activity = null;
  }

  @Override
  protected final void initRightZone(RelativeLayout paramRelativeLayout)
  {
    super.initRightZone(paramRelativeLayout);
    if (this.cameraView != null)
    {
      if (this.activity == null)
        this.activity = this.cameraView.getController().getActivity();
      if (this.cameraView.getModel() != null)
      {
        this.modeButton2 = ((OptionButton)this.activity.findViewById(2131821001));
        if (this.modeButton2 != null)
          this.modeButton2.setVisibility(4);
        ImageView localImageView = getCaptureButtonView();
        if (localImageView != null)
        {
          localImageView.setVisibility(8);
          localImageView.setEnabled(false);
        }
        this.backButton = ((OptionButton)this.activity.findViewById(2131820699));
        if (this.backButton != null)
          this.backButton.setVisibility(4);
      }
    }
  }

  public final void resetModeState()
  {
    this.secondaryModeActive = false;
    this.tertiaryModeActive = false;
    // Both flags are cleared even when there is no model. exitToDefaultMode runs only with a
    // model.
    if (this.cameraView.getModel() != null)
    {
      if (this.modeButton2 != null)
        this.modeButton2.setVisibility(4);
      ImageView localImageView = getCaptureButtonView();
      if (localImageView != null)
      {
        localImageView.setVisibility(8);
        localImageView.setEnabled(false);
      }
      this.backButton = ((OptionButton)this.activity.findViewById(2131820699));
      if (this.backButton != null)
        this.backButton.setVisibility(4);
      exitToDefaultMode();
    }
  }

  public final void enterVideoMode()
  {
    this.secondaryModeActive = true;
    this.tertiaryModeActive = false;
    handleBack();
    ImageView localImageView = getModeButtonView();
    if (localImageView != null)
      localImageView.setVisibility(4);
    OptionButton localOptionButton = (OptionButton)this.activity.findViewById(2131820693);
    if (localOptionButton != null)
      localOptionButton.setVisibility(4);
    // backButton is used without a check, so initRightZone or resetModeState must have set it
    // first.
    this.backButton.setVisibility(0);
    this.backButton.setEnabled(true);
    this.backButton.setImageResource(2130837695);
    if (this.modeButton2 != null)
    {
      this.modeButton2.setVisibility(0);
      this.modeButton2.setEnabled(true);
    }
    if (this.subView != null)
      this.subView.setVisible(8, true);
    if (this.barController != null)
      this.barController.hidePartyButton();
    if (this.cameraView != null)
      CameraAppController.reportDailyUsage(this.cameraView.getController());
  }

  public final void enterSecondaryMode()
  {
    this.secondaryModeActive = false;
    this.tertiaryModeActive = true;
    // The flag must be cleared before this call, or the orientation update would be ignored.
    onOrientationChange(CameraAppController.getAppOrientation());
    ImageView localImageView = getModeButtonView();
    if (localImageView != null)
      localImageView.setVisibility(4);
    OptionButton localOptionButton = (OptionButton)this.activity.findViewById(2131820693);
    if (localOptionButton != null)
      localOptionButton.setVisibility(4);
    if (this.backButton != null)
    {
      this.backButton.setEnabled(false);
      this.backButton.setVisibility(4);
    }
    if (this.modeButton2 != null)
    {
      this.modeButton2.setVisibility(4);
      this.modeButton2.setEnabled(false);
    }
  }

  public final void exitToDefaultMode()
  {
    this.secondaryModeActive = false;
    this.tertiaryModeActive = false;
    // As in enterSecondaryMode, the flags are cleared first so this orientation update is applied.
    onOrientationChange(CameraAppController.getAppOrientation());
    ImageView localImageView = getModeButtonView();
    if (localImageView != null)
      localImageView.setVisibility(0);
    OptionButton localOptionButton = (OptionButton)this.activity.findViewById(2131820693);
    if (localOptionButton != null)
      localOptionButton.setVisibility(0);
    if (this.backButton != null)
    {
      this.backButton.setEnabled(false);
      this.backButton.setVisibility(4);
    }
    if (this.modeButton2 != null)
    {
      this.modeButton2.setVisibility(4);
      this.modeButton2.setEnabled(false);
    }
    CameraModel localCameraModel = this.cameraView.getModel();
    if (localCameraModel != null)
    {
      // The sub menu returns only when the intent is not a still capture. The bar reappears in its
      // party-mode form.
      if ((this.subView != null) && (!localCameraModel.isStillCaptureIntent()))
        this.subView.setVisible(0, true);
      if (this.barController != null)
        this.barController.setPartyVisible(localCameraModel.isPartyMode());
    }
  }

  public final void setMenuOffset(int paramInt)
  {
    if (this.subView != null)
      this.subView.setVisible(paramInt, true);
  }

  public final void restoreViews(CameraApp paramCameraApp)
  {
    if (this.zoomZone != null)
    {
      this.zoomZone.setVisibility(0);
      // The zoom zone is shown once and its reference dropped, so a later call leaves it alone.
      this.zoomZone = null;
    }
    if (this.subView != null)
      this.subView.setVisible(0, true);
    ImageView localImageView1 = getCaptureButtonView();
    if (localImageView1 != null)
    {
      localImageView1.setVisibility(0);
      localImageView1.setEnabled(true);
    }
    ImageView localImageView2 = (ImageView)paramCameraApp.findViewById(2131820699);
    if (localImageView2 != null)
      localImageView2.setVisibility(0);
    if (this.backButton != null)
    {
      // The back button ends hidden (GONE) but enabled.
      this.backButton.setVisibility(8);
      this.backButton.setEnabled(true);
    }
    if (this.modeButton2 != null)
      this.modeButton2.setVisibility(4);
    ImageView localImageView3 = getModeButtonView();
    if (localImageView3 != null)
      localImageView3.setVisibility(0);
    OptionButton localOptionButton = (OptionButton)paramCameraApp.findViewById(2131820693);
    if (localOptionButton != null)
      localOptionButton.setVisibility(0);
  }

  @Override
  public final void onOrientationChange(int paramInt)
  {
    // Orientation changes are ignored while secondaryModeActive holds. Callers leaving that state
    // clear the flag first, then reapply the current orientation.
    if (!this.secondaryModeActive)
      super.onOrientationChange(paramInt);
  }

  @Override
  public final void onPrepare()
  {
    // The bar is active while either mode flag is set.
    if ((this.secondaryModeActive) || (this.tertiaryModeActive))
    {
      super.setActive(true);
      return;
    }
    super.setActive(false);
  }

  @Override
  protected final void setVisibilityInternal(int paramInt, boolean paramBoolean)
  {
    super.setVisibilityInternal(paramInt, paramBoolean);
    // The sub menu is hidden again after every visibility change while either mode flag is set.
    if (((this.secondaryModeActive) || (this.tertiaryModeActive)) && (this.subView != null))
      this.subView.setVisible(8, true);
  }
}
