/*
 * Status bar over the camera preview: a rotatable layout with one icon-and-text button per
 * TopBarItem, a style text line and a file label. onInit finds or inflates the layout, places it
 * and builds the buttons in enum order, so a button's index equals its item's ordinal; onDispatch
 * tears it all down. update runs every item through updateItem, which reads the camera model and
 * picks each button's text, icon and visibility. The shared hidden and expanded flags force
 * buttons to GONE, and mVisibility is used otherwise. setExpanded switches to file label mode, and
 * setFileCounter and setFileText hand their text to the FileTextUpdater.
 */
package com.teltario.camera.view.bar;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;
import com.teltario.camera.CameraParam;
import com.teltario.camera.R;
import com.teltario.camera.component.BlinkingImageTextButton;
import com.teltario.camera.component.ComponentCallback;
import com.teltario.camera.component.OptionButton;
import com.teltario.camera.component.OptionImageTextButton;
import com.teltario.camera.component.OptionTextButton;
import com.teltario.camera.component.RotateLayout;
import com.teltario.camera.component.RotationView;
import com.teltario.camera.component.StyleTextView;
import com.teltario.camera.config.CameraMode;
import com.teltario.camera.config.FocusMode;
import com.teltario.camera.config.ISO;
import com.teltario.camera.config.Mode;
import com.teltario.camera.config.TopBarItem;
import com.teltario.camera.config.WhiteBalance;
import com.teltario.camera.feature.CameraCustomizeFeature;
import com.teltario.camera.util.Utility;
import com.teltario.camera.view.CameraBaseView;

import java.util.ArrayList;

public final class StatusBar
  extends BarView
{
  BaseBarView barHost = null;
  CameraBaseView cameraView = null;
  RotateLayout rotateLayout = null;
  RelativeLayout barLayout = null;
  LinearLayout buttonContainer = null;
  LinearLayout iconContainer = null;
  OptionTextButton fileTextButton = null;
  StyleTextView styleTextView = null;
  /**
   * Visibility last applied by setVisibility. It starts at -1, so the first call always applies.
   * Shown buttons copy it.
   */
  protected int mVisibility = -1;
  Activity activity = null;
  /**
   * Set by setHidden. While true, update turns every button and the style text GONE.
   */
  boolean hidden = false;
  /**
   * True while file label mode from setExpanded is on. Like hidden, it forces the buttons GONE.
   */
  boolean expanded = false;
  /**
   * Bar visibility captured on expand and restored on collapse. It starts as INVISIBLE.
   */
  int savedVisibility = View.INVISIBLE;
  /**
   * Filled by onInit in TopBarItem order, so get(item.ordinal()) returns that item's button. It is
   * empty before onInit and after onDispatch, which makes update and updateItem return early.
   */
  private ArrayList<OptionImageTextButton> buttons = new ArrayList<>(TopBarItem.values().length);
  private LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
  /**
   * One shared runnable: each setFileCounter or setFileText overwrites its fields before posting
   * it, so a later call changes what a still-pending post will show.
   */
  protected FileTextUpdater fileTextUpdater = new FileTextUpdater(this);
  
  public StatusBar(CameraBaseView view, BaseBarView barHost)
  {
	  
	cameraView = view;
    this.barHost = barHost;
  }
  
  @Override
  public final void onDispatch()
  {
    if (this.barLayout != null)
    {
      ViewGroup parent = (ViewGroup)this.barLayout.getParent();
      if (parent != null) {
        parent.removeView(this.barLayout);
      }
      Utility.removeChildViews(this.barLayout);
    }
    this.buttons.clear();
    this.barLayout = null;
    this.fileTextButton = null;
    this.barHost = null;
    this.cameraView = null;
    this.activity = null;
  }
  
  public final void onInit()
  {
	  if(cameraView == null){
		  return;
	  }
    Log.v("CameraApp", "TopBarView::onInit()");
    // The activity is first taken here. place, update and the file text setters use it, so they
    // expect onInit to have run.
    this.activity = this.cameraView.getController().getActivity();
    Resources res = this.activity.getResources();
    this.buttonLayoutParams.topMargin = ((int)res.getDimension(2131361908));
    int orientation = CameraAppController.getAppOrientation();
    RotateLayout inflatedLayout;
    // The label lets a failed inflate leave the block with break setup, which skips placing the
    // bar and creating the buttons.
    setup:
    if (this.cameraView != null) {
      // A bar layout already in the activity is reused as it is. In that case rotateLayout and
      // both containers are not assigned here; only when no layout is found is one inflated,
      // placed and filled.
      this.barLayout = ((RelativeLayout)this.activity.findViewById(R.id.bar_linearlayout0));

	  if(this.barLayout == null){
        LayoutInflater inflater = (LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    RelativeLayout.LayoutParams layoutParams;

	    inflatedLayout = (RotateLayout)inflater.inflate(2130968732, null);
	    if(inflatedLayout == null){
		    break setup;
	    }
        this.rotateLayout = inflatedLayout;
        this.barLayout = ((RelativeLayout)inflatedLayout.findViewById(R.id.bar_linearlayout0));
        this.barLayout.setGravity(Gravity.LEFT);
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        place(layoutParams);
	    // When the zoom zone index is positive, the bar is inserted at that index, in front of
	    // that child in drawing order; otherwise it is appended last.
	    int zoomIndex = this.barHost.findZoomZoneIndex();
	    if(this.barHost.mainLayout != null){
	      if(zoomIndex > 0){
		    this.barHost.mainLayout.addView(inflatedLayout, zoomIndex, layoutParams);
	      }else{
		    this.barHost.mainLayout.addView(inflatedLayout, layoutParams);
	      }
	    }
        this.buttonContainer = ((LinearLayout)inflatedLayout.findViewById(R.id.bar_ButtonContainer));
        this.iconContainer = ((LinearLayout)inflatedLayout.findViewById(R.id.bar_IconContainer));
        int itemCount = TopBarItem.values().length;
        int k = 0;
        OptionImageTextButton button;
        // One button per TopBarItem, added in ordinal order. The low battery item gets a blinking
        // button, because updateLowBattery casts it to that type. All buttons start GONE until
        // updateItem decides.
        for (;;)
        {
          if (k >= itemCount) {
            break;
          }
          if (k == TopBarItem.TB_LOW_BATTERY.ordinal()) {
            button = new BlinkingImageTextButton(this.barHost.cameraView.getController().getActivity(), null);
          } else {
            button = new OptionImageTextButton(this.barHost.cameraView.getController().getActivity(), null);
          }
          button.setVisibility(View.GONE);
          button.setLayoutParams(this.buttonLayoutParams);
          // Only the flash count item takes its text color from resources; every other item uses
          // white.
          if (k == TopBarItem.TB_X_FLASH_COUNT.ordinal()) {
            button.setTextColor(this.activity.getResources().getColor(2131558518));
          } else {
            button.setTextColor(Color.WHITE);
          }
          button.setTextSize((int)this.activity.getResources().getDimension(2131361911));
          button.setFontPath("dense.ttf");
          button.setRotationEnabled(true);
          this.buttons.add(button);
          this.buttonContainer.addView(button);
          k += 1;
        }
      }
      // update() does nothing unless the bar is visible.
      this.barLayout.setVisibility(View.VISIBLE);
      if ((this.barLayout instanceof ComponentCallback)) {
        ((ComponentCallback)this.barLayout).onOrientationChange(orientation);
      }
      if ((this.buttonContainer instanceof ComponentCallback)) {
        ((ComponentCallback)this.buttonContainer).onOrientationChange(orientation);
      }
    }

    if (this.barLayout != null){
      this.styleTextView = ((StyleTextView)this.barLayout.findViewById(R.id.bar_TextView0));
  	  this.styleTextView.setOutlineEnabled(true);
  	  this.styleTextView.setRotatable(true);
	  this.styleTextView.setBackgroundEnabled(false);
	}
    // This lookup sits outside the null check, so barLayout must have been found or inflated by
    // this point.
    this.fileTextButton = ((OptionTextButton)this.barLayout.findViewById(R.id.bar_TextFile));
    this.fileTextButton.setRotationEnabled(false);

    // Default turn for an inflated layout: tablets use 0, or 180 in reversed portrait; other
    // devices use 90, or 270 in reversed portrait.
    if (rotateLayout != null) { 
		int rotation = 0;  	
		if(Utility.isTabletLayout(this.activity)){
			if (CameraAppController.isReversedPortrait()) {
		      rotation = 180;
		    }
		}else{
			rotation = 90;
			if (CameraAppController.isReversedPortrait()) {
		      rotation = 270;
		    }
		}
		rotateLayout.setDefaultOrientation(rotation);
	}

  }
  
  @Override
  public final void onOrientationChange(int orientation)
  {
    int rotation;
    int gravity;
    // While the file label shows, only the rotate layout turns, and gravity, buttons and children
    // are left as they are.
    if (this.fileTextButton.getVisibility() != View.GONE)
    {
      this.rotateLayout.onOrientationChange(orientation);
      return;
    }
    boolean reversed = CameraAppController.isReversedPortrait();
    int adjusted = orientation;
    // In reversed portrait the angle is shifted by 180 before a case is picked, for example 90
    // becomes 270.
    if (reversed)
    {
      adjusted = (orientation + 180) % 360;
    }
    switch (Utility.adjustRotation(adjusted))
    {
    case 0: 
      RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)this.rotateLayout.getLayoutParams();
      place(layoutParams);
      this.rotateLayout.setLayoutParams(layoutParams);
      // Restores the normal top margin and right-aligns the rows.
      gravity = Gravity.RIGHT;
      rotation = orientation;
      break;
    case 90: 
      // For the 90 and 180 cases the layout turns by the adjusted angle, plus 180 unless reversed.
      // For example, adjusted 90 without reversal gives 270.
      rotation = reversed ? adjusted : adjusted + 180;
      gravity = Gravity.LEFT;
      break;
    case 180: 
      rotation = reversed ? adjusted : adjusted + 180;
      gravity = Gravity.RIGHT;
      break;
    default: 
      gravity = Gravity.LEFT;
      rotation = orientation;
      break;
    }
    // The modulo keeps the sum in range: 180 + 180 = 360 becomes 0.
    this.rotateLayout.onOrientationChange(rotation % 360);
    this.iconContainer.setGravity(gravity);
    this.buttonContainer.setGravity(gravity);
    update();
    // Children get the raw orientation, not the adjusted one, after update has refreshed the
    // buttons.
    rotateChildren(this.rotateLayout, orientation);
  }

  /**
   * The label's top-left place: right of the left bar, below the remaining-time indicator. In the
   * pro modes the pro view's strip, its words and labels and the value hint beside the open row
   * stand there, so the label stands right of the strip, below the rows whose hint shows.
   */
  private void place(RelativeLayout.LayoutParams params)
  {
    Resources res = this.activity.getResources();
    Mode mode = this.cameraView.getModel().getMode();
    boolean pro = (mode == Mode.PRO_NORMAL) || (mode == Mode.VIDEO_PRO_NORMAL);
    // Both margins use pro-specific dimensions in the two pro modes and the default dimensions
    // otherwise.
    params.leftMargin = ((int)res.getDimension(pro ? R.dimen.status_label_pro_margin_left : 2131361905));
    params.topMargin = ((int)res.getDimension(pro ? R.dimen.status_label_pro_margin_top : 2131361907));
  }

  /**
   * Sends the orientation to ComponentCallback and RotationView descendants (the status buttons
   * and the label, which turn themselves within the rotate layout). Plain ViewGroups are walked
   * recursively; a callback's own children are not visited.
   */
  private void rotateChildren(ViewGroup group, int orientation)
  {
    if (group == null) {
      return;
    }
    int childCount = group.getChildCount();
    for (int k = 0; k < childCount; k++)
    {
      View child = group.getChildAt(k);
      if ((child instanceof ComponentCallback) || (child instanceof RotationView))
      {
        // The 270 is added to the loop's own variable, so the shifted value carries over to later
        // siblings and to recursive calls; no modulo is applied here.
        if (!Utility.isRotationAxisAligned(orientation)) {
          orientation += 270;
        }
        if (child instanceof RotationView) {
          ((RotationView)child).onOrientationChange(orientation);
        } else {
          ((ComponentCallback)child).onOrientationChange(orientation);
        }
      }
      else if (child instanceof ViewGroup)
      {
        rotateChildren((ViewGroup)child, orientation);
      }
    }
  }
  
  @Override
  public final void onScreenSizeChange(int w, int h) {}
  
  /**
   * Any visibility but VISIBLE expands. The file label visibility is set on every call; the rest
   * runs only when the expanded state changes.
   */
  public final void setExpanded(int visibility)
  {
    
    if (this.barLayout == null) {
		return;
	}
    boolean expand = false;
    if (visibility != View.VISIBLE) {
	 expand = true;
    }

    if (this.fileTextButton != null)
    {
      this.fileTextButton.setVisibility(expand?View.VISIBLE:View.GONE);
    }
    // Everything below runs only on a real state change, so repeated calls with the same
    // visibility stop after the label.
    if (expand != this.expanded)
    {
      if (this.styleTextView != null) {
        this.styleTextView.setVisibility(visibility);
      }
      if (this.fileTextButton != null)
      {
        // Resetting the updater drops old text and counts, so a pending post shows nothing until
        // new text is set.
        if (this.fileTextUpdater != null) {
          this.fileTextUpdater.reset();
        } else {
          this.fileTextButton.setText("");
        }
        this.fileTextButton.setVisibility(expand?View.VISIBLE:View.GONE);
        this.barLayout.requestLayout();
      }
      if (expand)
      {
        // The bar's own visibility is saved before it is forced VISIBLE, so collapsing can bring
        // back, for example, INVISIBLE.
        this.savedVisibility = this.barLayout.getVisibility();
        this.expanded = true;
        this.rotateLayout.onOrientationChange(CameraAppController.getAppOrientation());
        this.barLayout.setVisibility(View.VISIBLE);
      }
      else
      {
        // The saved visibility comes back only when no popup is showing; in either case expanded
        // becomes false.
        if ((this.expanded) && (this.cameraView != null) && (this.cameraView.getController() != null)
            && (!this.cameraView.getController().isPopupShowing()))
        {
          this.barLayout.setVisibility(this.savedVisibility);
        }
        this.expanded = false;
      }
      // update then hides the buttons when expanding, or shows them again when collapsing.
      update();
    }
  }

  public final void setFileCounter(int count, int total)
  {
    // Formats the counter as count/total, for example 3 and 20 give 3/20, and turns off the size
    // prefix. Does nothing after onDispatch.
    if (this.cameraView != null)
    {
      FileTextUpdater updater = this.fileTextUpdater;
      updater.mCount = count;
      updater.totalCount = total;
      updater.fileText = count + "/" + total;
      updater.showFileName = false;
      this.activity.runOnUiThread(this.fileTextUpdater);
    }
  }
  
  /**
   * When showFileName is true, the updater prefixes the label for the current picture size.
   */
  public final void setFileText(String text, boolean showFileName)
  {
    if (this.cameraView != null)
    {
      this.fileTextUpdater.fileText = text;
      this.fileTextUpdater.showFileName = showFileName;
      this.activity.runOnUiThread(this.fileTextUpdater);
    }
  }
  
  public final void setGpsIcon(Drawable icon)
  {
    // Before onInit the list is empty and nothing happens; a null icon also leaves the current
    // image in place.
    if (!this.buttons.isEmpty())
    {
      OptionButton button = this.buttons.get(TopBarItem.TB_GPS.ordinal());
      if ((button != null) && (icon != null)) {
        button.setImageDrawable(icon);
      }
    }
  }
  
  public final void setHidden(int status)
  {
    boolean hidden;
    // Any non-zero status hides. update runs only on a change, so status 1 followed by 2 triggers
    // a single update.
    if (status != 0) {
      hidden = true;
    } else {
      hidden = false;
    }
    if (hidden != this.hidden)
    {
      this.hidden = hidden;
      update();
    }
  }
  
  public final void setStyleText(String text)
  {
    if (this.styleTextView != null)
    {
      this.styleTextView.setText(text);
      // A null text hides the view. A non-null text leaves its visibility as it was, so it
      // reappears only through setVisibility or update.
      if (text == null) {
        this.styleTextView.setVisibility(View.GONE);
      }
    }
  }
  
  @Override
  public final void setVisibility(int visibility)
  {
    // Applies only on a change: the container's children take the visibility, the style text
    // follows it unless its text is null, and the file label always goes GONE.
    if (this.mVisibility != visibility)
    {
      this.mVisibility = visibility;
      if (this.buttonContainer != null) {
        Utility.setChildrenVisibility(this.buttonContainer, visibility);
      }
      if (this.styleTextView != null) {
        if (this.styleTextView.getText() == null) {
          this.styleTextView.setVisibility(View.GONE);
        } else {
          this.styleTextView.setVisibility(visibility);
        }
      }
      if (this.fileTextButton != null) {
        this.fileTextButton.setVisibility(View.GONE);
      }
    }
  }
  
  public final void update()
  {
    // Does nothing while the bar is not VISIBLE or before the buttons exist. Otherwise it
    // refreshes each item in enum order, sets the style text and posts a relayout to the UI
    // thread.
    int barVisibility = this.barLayout.getVisibility();
    if ((barVisibility != View.VISIBLE) || (this.buttons.size() <= 0)) {
      return;
    }
    Utility.isRotationAxisAligned(CameraAppController.getAppOrientation());
    int itemCount = TopBarItem.values().length;

    int k = 0;
    while (k < itemCount) {
      updateItem(TopBarItem.values()[k]);

  	 k=k+1;
  	}

    if (this.styleTextView != null) {
		if(this.hidden){
	 	  this.styleTextView.setVisibility(View.GONE);
		}else{
			// The style text is GONE while hidden or expanded and otherwise follows mVisibility.
			this.styleTextView.setVisibility(this.expanded ? View.GONE : this.mVisibility);
		}
    }
	this.activity.runOnUiThread(new LayoutRequester(this));
  }
  
  public final void updateItem(TopBarItem type)
  {

    if (this.buttons.size() <= 0  || cameraView == null || type == null) {
		return;
	}
    OptionImageTextButton button = this.buttons.get(type.ordinal());
    if (button == null) {
		return;
	}

  CameraParam param = CameraModel.getParam();
  CameraModel model = cameraView.getModel();
  // Each case either sets its button fully and returns, or leaves value, iconRes and textList for
  // the shared tail. value 65535 means nothing to show, and iconRes -1 means no icon.
  int value = 65535;
  int iconRes = -1;
  int [][]textList = null;

  boolean axisAligned = Utility.isRotationAxisAligned(CameraAppController.getAppOrientation());
  button.setGravity(axisAligned?-1:8);  

  switch (type)   {
  	case TB_ZOOM:
    // Shown only when a zoom bar exists and the model's name is neither 0.0x nor 1.0x, for example
    // 2.0x. Otherwise value stays 65535 and the tail hides it.
    if (cameraView != null && cameraView.getZoomBar() != null) {
	  String value2 = model.getColorTemperatureName();
	  if (value2 != null && !value2.equalsIgnoreCase("0.0x") && !value2.equalsIgnoreCase("1.0x")) {
	    button.setText(value2);
	    button.setImageResource(2130837853);
	    button.setVisibility(this.hidden?View.GONE:(this.expanded?View.GONE:this.mVisibility));
	    return;
	  }
    }
    break;
	case TB_TIME_DELAY:
	break;
    case TB_X_FLASH_COUNT:
    if (cameraView != null && cameraView.getController() != null) {
	  cameraView.getController();
	  value = 65535;
	}
	break;
    case TB_TEMPERATURE:
	// A positive value shows its text, for example 5500 K, with an icon through the tail. A value
	// of zero or less keeps iconRes at -1, and a pro mode keeps value at 65535; both hide the
	// button.
	if (!isItemHiddenInMode(type, model.getMode())) {
	  value = model.getActiveColorTemperature();
	  if (value > 0) {
	    iconRes = 2130837851;
	    button.setText(String.valueOf(value) + " K");
	  }
    }
    break;
    case TB_GPS:
    // Visible only with GPS on, in still mode, and neither hidden nor expanded. The default icon
    // loads only when no drawable is set, so an icon from setGpsIcon is kept.
    if (CameraModel.isGpsOn()) {
	  value = this.mVisibility; 
    }else{
		value = View.GONE;
	}

    if (CameraModel.getCameraMode() != CameraMode.CAM_STILL) {
		value = View.GONE;
	}

    button.setVisibility(this.hidden?View.GONE:(this.expanded?View.GONE:value));
    if ((button.getRealDrawable() == null) && (button.getVisibility() != View.GONE)) {
		button.setImageResource(2130837844);
	}
	return;
    case TB_ISO:
	if (!isItemHiddenInMode(type, model.getMode()) && CameraCustomizeFeature.isSupportISO(param.mCameraId)) {
      ISO isoValue = model.getIso();

      // The text comes from a string array indexed by the ISO ordinal. Auto, null, an unsupported
      // camera or a pro mode all fall to the tail, which hides the button.
      if (isoValue != null && isoValue != ISO.ISO_AUTO){
		String isoNames[] = this.activity.getResources().getStringArray(2131623938);
		button.setText(isoNames[isoValue.ordinal()]);
		button.setImageResource(2130837847);
      
		button.setVisibility(this.hidden?View.GONE:(this.expanded?View.GONE:this.mVisibility));
		return;
	  }
    }
    break;
    case TB_SHUTTER_SPEED:
	if (!isItemHiddenInMode(type, model.getMode())) {
      String sharpness = model.getProColorTemperature();
      if (sharpness != null && !sharpness.equalsIgnoreCase("0")) {
		// A value ending in s is shown as it is, for example 2s; any other value is shown as 1/
		// plus the value, for example 1/60. Slow shutter is set on the model for s values and for
		// 4 and 2 and cleared otherwise, so this display step also changes model state.
		if (sharpness.endsWith("s")) {
		  button.setText(sharpness);
		  model.setSlowShutter(true);
		} else {
		  button.setText("1/" + sharpness);
		  if (sharpness.equals("4") || sharpness.equals("2")) {
		    model.setSlowShutter(true);
		  } else {
			model.setSlowShutter(false);
		  }
		}
	    button.setImageResource(2130837849);

        button.setVisibility(this.hidden?View.GONE:(this.expanded?View.GONE:this.mVisibility));
	    return;
	  }
    }
    break;
    case TB_EV:
	if (!isItemHiddenInMode(type, model.getMode())) {
      value = model.getCustomOrder();
      // A non-zero value finds its caption in the EV list through the tail loop.
      if (value != 0) {
	    textList = CameraParam.sEVList;
	    iconRes = 2130837842;
	  }
    }
    break;
    case TB_FOCUS_LENGTH:
	// With pro burst enabled outside the pro modes, the icon always shows. The burst text is set
	// only for a positive burst value; otherwise the earlier text stays.
	if (!isItemHiddenInMode(type, model.getMode()) && model.isProBurstEnabled()) {
	  int burstValue = CameraModel.getProBurstValue();
	  String burst = this.activity.getResources().getString(2131231421);
      if (burstValue > 0) {
	    button.setText(burst);
	  }
	  button.setImageResource(2130837843);
	  button.setVisibility(this.hidden?View.GONE:(this.expanded?View.GONE:this.mVisibility));
	  return;
    }
    break;
    case TB_FOCUS_MODE:
    button.setImageResource(2130837846);

	// The icon shows only for infinity focus with no active pro burst, and not on camera id 1
	// without AF support.
	boolean isBurstOn = model.isProBurstEnabled() && CameraModel.getProBurstValue() > 0;
	
	if((CameraModel.getCameraId() == 1 && !CameraParam.sISPsupport_AF)  || 
		model.getFocusMode() != FocusMode.FOCUS_INFINITY || isBurstOn) {
      button.setVisibility(View.GONE);
	  return;
	}
    value = this.hidden ? View.GONE : (this.expanded ? View.GONE : this.mVisibility);
    button.setVisibility(value);
    return;
	
    case TB_WB:
	WhiteBalance balance = model.getWhiteBalance();
	// Any non-auto balance looks up its caption by ordinal in its resource list through the tail
	// loop.
	if (balance != WhiteBalance.WHITEBALANCE_AUTO) {
      textList = CameraParam.getResourceListByMenuType(param, model.getWhiteBalance());
      iconRes = 2130837851;
	  value = balance.ordinal();
    }
    break;
    case TB_LOW_BATTERY:
    updateLowBattery();
    return;
    case TB_EIS:
    // Icon only, shown with EIS on unless hidden or expanded.
    if (!this.hidden && !this.expanded && model.isEisOn()) {
	  iconRes = 2130837850;
      value = this.mVisibility;
	  button.setImageResource(iconRes);	
	  button.setVisibility(value);	
    } else {
      button.setVisibility(View.GONE);
	}
    return;
    default:
    break;
  }
    if (button != null)
    {
      // Hidden or expanded hides any button that reaches the tail. Otherwise a button shows only
      // when its case set value and chose an icon.
      if ((this.hidden) || (this.expanded))
      {
        button.setVisibility(View.GONE);
        return;
      }
      if (value != 65535)
      {
        if (iconRes > 0)
        {
          if (textList != null) {
            // use the caption of the first entry whose value matches
            for (int[] id : textList)
           {
              // id[2] holds the value to match and id[1] the string resource. A non-positive id[1]
              // keeps the current text.
              if (id[2] != value) 
            	continue;
		        if(id[1]>0){
	          	button.setText(this.activity.getString(id[1]));
			      }
		        break;
		    }
		  }
          button.setImageResource(iconRes);
          button.setVisibility(this.hidden?View.GONE:(this.expanded?View.GONE:this.mVisibility));
          return;
        }
        button.setVisibility(View.GONE);
        return;
      }
      button.setVisibility(View.GONE);
	}
    button.setVisibility(View.GONE);
  }

  
  /**
   * True only for the five pro-managed items in PRO_NORMAL and VIDEO_PRO_NORMAL, the modes in
   * which place moves the label.
   */
  private static boolean isItemHiddenInMode(TopBarItem type, Mode mode){
    switch (type)
    {
    case TB_SHUTTER_SPEED:
    case TB_EV: 
    case TB_ISO: 
    case TB_FOCUS_LENGTH:
    case TB_TEMPERATURE:
		if(mode == Mode.PRO_NORMAL || mode == Mode.VIDEO_PRO_NORMAL){
			return true;
		}
		break;
	default:
		break;
	}
    return false;
  }

  public final void updateLowBattery()
  {
    BlinkingImageTextButton imagetext = (BlinkingImageTextButton)buttons.get(TopBarItem.TB_LOW_BATTERY.ordinal());
	// -1 changes nothing. From 6 to 15 the icon and percentage show steadily, at 5 or below they
	// blink, and above 15 they are hidden. For example, 10 shows a steady 10% and 3 a blinking 3%.
	int cur = CameraModel.getBatteryLevel();
    if (cur == -1)
    {
      return;
    }
    if ((cur <= 15) && (cur > 5))
    {
      // Leaving the blinking range stops any blink that is still running.
      if (imagetext.isBlinking()) {
		imagetext.stopBlink();
	  }
      imagetext.setImageResource(2130837848);
      imagetext.setText(cur + "%");
      imagetext.setVisibility(hidden?View.GONE:((this.expanded) ? View.GONE : this.mVisibility));
      return;
    }
    if (cur <= 5)
    {
      imagetext.setImageResource(2130837848);
      imagetext.setText(cur + "%");
      if ((this.hidden) || (this.expanded))
      {
        // The blink stops while hidden or expanded, so it starts again on the next call once the
        // bar is shown.
        if (imagetext.isBlinking()) {
			imagetext.stopBlink();
		}
        imagetext.setVisibility(View.GONE);
        return;
      }
      imagetext.setVisibility(this.mVisibility);
      // A button that is already blinking is left alone, so the blink does not restart.
      if (imagetext.isBlinking()) {
		return;
	  }
      imagetext.startBlink();
      return;
    }
    imagetext.setVisibility(View.GONE);
  }
}
