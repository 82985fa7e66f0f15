/*
 * Camera bar with a default state and two extra states, tracked by secondaryModeActive and
 * tertiaryModeActive, which it shows by hiding and revealing the mode, back, capture and second
 * mode buttons. attachController inflates an overlay under a fixed id and removes the zoom zone,
 * and onDispatch removes that overlay and clears the activity. enterVideoMode, enterSecondaryMode
 * and exitToDefaultMode each set both flags and then the buttons. The flags decide whether
 * orientation changes reach the parent, whether onPrepare makes the bar active, and whether the
 * sub view stays hidden. restoreViews puts the buttons back in the default layout.
 */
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

public final class SecondaryModeBar extends CameraBarView
{
  /**
   * Looked up in initRightZone; every use checks it for null.
   */
  private OptionButton modeButton2 = null;
  /**
   * Both false means default mode; the enter methods set at most one of the two.
   */
  public boolean secondaryModeActive = false;
  public boolean tertiaryModeActive = false;

  public SecondaryModeBar(CameraBaseView cameraView)
  {
    super(cameraView);
  }

  @Override
  protected final int getLayoutResId()
  {
    return 2130968723;
  }

  @Override
  public final void setEnabled(boolean enabled)
  {
    super.setEnabled(enabled);
    // The back button stays disabled whatever value is passed; enterVideoMode enables it on its
    // own.
    if (this.backButton != null)
      this.backButton.setEnabled(false);
  }

  @Override
  public final void attachController(LeftMenu leftMenu)
  {
    if (this.cameraView != null)
    {
      // The activity and main layout are fetched again on every attach because onDispatch clears
      // activity.
      this.activity = this.cameraView.getController().getActivity();
      this.mainLayout = Utility.findMainLayoutSafe(this.activity);
      // The inflated overlay gets a fixed id so that onDispatch() can find and remove it
      if (this.activity.findViewById(529185) == null)
      {
        RelativeLayout container = (RelativeLayout)this.activity.findViewById(2131820705);
        Utility.inflateLayoutWithId(this.activity, container, 2130968730, 2131820801).setId(529185);
      }
      super.attachController(leftMenu);
      // The zoom zone is detached and the reference dropped, so later checks such as the one in
      // restoreViews find null.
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
      View overlay = this.activity.findViewById(529185);
      // The overlay is first removed from its container and then emptied of its child views.
      if (overlay != null)
      {
        ((RelativeLayout)this.activity.findViewById(2131820705)).removeView(overlay);
        Utility.removeChildViews((ViewGroup)overlay);
      }
    }
    super.onDispatch();
    // Cleared after the parent dispatch, so initRightZone and attachController fetch the activity
    // again.
    this.activity = null;
  }

  @Override
  protected final void initRightZone(RelativeLayout zone)
  {
    super.initRightZone(zone);
    if (this.cameraView != null)
    {
      if (this.activity == null)
        this.activity = this.cameraView.getController().getActivity();
      if (this.cameraView.getModel() != null)
      {
        // The second mode and back buttons start hidden, and the capture button is disabled and
        // set to GONE so it takes no layout space.
        this.modeButton2 = ((OptionButton)this.activity.findViewById(2131821001));
        if (this.modeButton2 != null)
          this.modeButton2.setVisibility(View.INVISIBLE);
        ImageView captureButton = getCaptureButtonView();
        if (captureButton != null)
        {
          captureButton.setVisibility(View.GONE);
          captureButton.setEnabled(false);
        }
        this.backButton = ((OptionButton)this.activity.findViewById(2131820699));
        if (this.backButton != null)
          this.backButton.setVisibility(View.INVISIBLE);
      }
    }
  }

  /**
   * Clears both flags, hides the extra buttons and then lets exitToDefaultMode show the default
   * ones; with a null model only the flags change, and activity must be set.
   */
  public final void resetModeState()
  {
    this.secondaryModeActive = false;
    this.tertiaryModeActive = false;
    if (this.cameraView.getModel() != null)
    {
      if (this.modeButton2 != null)
        this.modeButton2.setVisibility(View.INVISIBLE);
      ImageView captureButton = getCaptureButtonView();
      if (captureButton != null)
      {
        captureButton.setVisibility(View.GONE);
        captureButton.setEnabled(false);
      }
      this.backButton = ((OptionButton)this.activity.findViewById(2131820699));
      if (this.backButton != null)
        this.backButton.setVisibility(View.INVISIBLE);
      exitToDefaultMode();
    }
  }

  /**
   * Enters the secondaryModeActive state: handleBack runs first, then the default mode buttons are
   * hidden and the back and second mode buttons are shown and enabled. backButton must be non-null
   * here, and daily usage is reported when a camera view exists.
   */
  public final void enterVideoMode()
  {
    this.secondaryModeActive = true;
    this.tertiaryModeActive = false;
    handleBack();
    ImageView modeButton = getModeButtonView();
    if (modeButton != null)
      modeButton.setVisibility(View.INVISIBLE);
    OptionButton button = (OptionButton)this.activity.findViewById(2131820693);
    if (button != null)
      button.setVisibility(View.INVISIBLE);
    this.backButton.setVisibility(View.VISIBLE);
    this.backButton.setEnabled(true);
    this.backButton.setImageResource(2130837695);
    if (this.modeButton2 != null)
    {
      this.modeButton2.setVisibility(View.VISIBLE);
      this.modeButton2.setEnabled(true);
    }
    if (this.subView != null)
      this.subView.setVisible(View.GONE, true);
    if (this.barController != null)
      this.barController.hidePartyButton();
    if (this.cameraView != null)
      CameraAppController.reportDailyUsage(this.cameraView.getController());
  }

  public final void enterSecondaryMode()
  {
    this.secondaryModeActive = false;
    this.tertiaryModeActive = true;
    // Orientation reaches the parent here because secondaryModeActive is now false.
    onOrientationChange(CameraAppController.getAppOrientation());
    ImageView modeButton = getModeButtonView();
    if (modeButton != null)
      modeButton.setVisibility(View.INVISIBLE);
    OptionButton button = (OptionButton)this.activity.findViewById(2131820693);
    if (button != null)
      button.setVisibility(View.INVISIBLE);
    if (this.backButton != null)
    {
      this.backButton.setEnabled(false);
      this.backButton.setVisibility(View.INVISIBLE);
    }
    if (this.modeButton2 != null)
    {
      this.modeButton2.setVisibility(View.INVISIBLE);
      this.modeButton2.setEnabled(false);
    }
  }

  /**
   * Clearing both flags first lets the following orientation update reach the parent before the
   * default buttons are shown again.
   */
  public final void exitToDefaultMode()
  {
    this.secondaryModeActive = false;
    this.tertiaryModeActive = false;
    onOrientationChange(CameraAppController.getAppOrientation());
    ImageView modeButton = getModeButtonView();
    if (modeButton != null)
      modeButton.setVisibility(View.VISIBLE);
    OptionButton button = (OptionButton)this.activity.findViewById(2131820693);
    if (button != null)
      button.setVisibility(View.VISIBLE);
    if (this.backButton != null)
    {
      this.backButton.setEnabled(false);
      this.backButton.setVisibility(View.INVISIBLE);
    }
    if (this.modeButton2 != null)
    {
      this.modeButton2.setVisibility(View.INVISIBLE);
      this.modeButton2.setEnabled(false);
    }
    CameraModel model = this.cameraView.getModel();
    if (model != null)
    {
      // The sub view comes back only when the capture is not a still-capture intent, and the party
      // button follows the model's party mode.
      if ((this.subView != null) && (!model.isStillCaptureIntent()))
        this.subView.setVisible(View.VISIBLE, true);
      if (this.barController != null)
        this.barController.setPartyVisible(model.isPartyMode());
    }
  }

  public final void setMenuVisibility(int visibility)
  {
    if (this.subView != null)
      this.subView.setVisible(visibility, true);
  }

  /**
   * Unlike the mode methods, views are found through the given app instead of the stored activity;
   * the zoom zone is shown and its reference dropped, so a second call skips it.
   */
  public final void restoreViews(CameraApp app)
  {
    if (this.zoomZone != null)
    {
      this.zoomZone.setVisibility(View.VISIBLE);
      this.zoomZone = null;
    }
    if (this.subView != null)
      this.subView.setVisible(View.VISIBLE, true);
    ImageView captureButton = getCaptureButtonView();
    if (captureButton != null)
    {
      captureButton.setVisibility(View.VISIBLE);
      captureButton.setEnabled(true);
    }
    ImageView sphereModeView = (ImageView)app.findViewById(2131820699);
    if (sphereModeView != null)
      sphereModeView.setVisibility(View.VISIBLE);
    if (this.backButton != null)
    {
      // The back button is set to GONE but left enabled.
      this.backButton.setVisibility(View.GONE);
      this.backButton.setEnabled(true);
    }
    if (this.modeButton2 != null)
      this.modeButton2.setVisibility(View.INVISIBLE);
    ImageView modeButton = getModeButtonView();
    if (modeButton != null)
      modeButton.setVisibility(View.VISIBLE);
    OptionButton button = (OptionButton)app.findViewById(2131820693);
    if (button != null)
      button.setVisibility(View.VISIBLE);
  }

  @Override
  public final void onOrientationChange(int degree)
  {
    // Only the video state blocks orientation updates; the tertiary state still rotates.
    if (!this.secondaryModeActive)
      super.onOrientationChange(degree);
  }

  @Override
  public final void onPrepare()
  {
    // Either extra state makes the bar active, and the default state makes it inactive.
    if ((this.secondaryModeActive) || (this.tertiaryModeActive))
    {
      super.setActive(true);
      return;
    }
    super.setActive(false);
  }

  @Override
  protected final void setVisibilityInternal(int visibility, boolean dismissMenu)
  {
    super.setVisibilityInternal(visibility, dismissMenu);
    // After the parent applies visibility, the sub view is forced back to GONE while an extra
    // state is on.
    if (((this.secondaryModeActive) || (this.tertiaryModeActive)) && (this.subView != null))
      this.subView.setVisible(View.GONE, true);
  }
}
