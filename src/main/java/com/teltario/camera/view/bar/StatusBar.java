package com.teltario.camera.view.bar;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.Log;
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

/**
 * Top status bar: one indicator button per TopBarItem, a style caption, and a file label. The file
 * label shows only while expanded, and expanding hides the indicators.
 */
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
   * -1 means no visibility has been applied yet, so the first setVisibility call always takes
   * effect.
   */
  protected int mVisibility = -1;
  Activity activity = null;
  boolean hidden = false;
  boolean expanded = false;
  /**
   * Bar visibility captured on expand and restored on collapse. It starts as INVISIBLE (4).
   */
  int savedVisibility = 4;
  /**
   * Indexed by TopBarItem ordinal. Stays empty if onInit reuses a bar already in the activity, so
   * callers check size first.
   */
  private ArrayList<OptionImageTextButton> buttons = new ArrayList<>(TopBarItem.values().length);
  /**
   * WRAP_CONTENT both ways. All buttons share this one object, so the topMargin set in onInit
   * applies to every button.
   */
  private LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(-2, -2);
  /**
   * A single updater is reused. Its fields are overwritten before each post to the UI thread.
   */
  protected FileTextUpdater fileTextUpdater = new FileTextUpdater(this);
  
  public StatusBar(CameraBaseView paramCameraBaseView, BaseBarView paramBaseBarView)
  {
	  
	cameraView = paramCameraBaseView;
    this.barHost = paramBaseBarView;
  }
  
  /**
   * Detaches the bar and drops references to views and the activity. After this, onInit returns
   * early because cameraView is null.
   */
  @Override
  public final void onDispatch()
  {
    if (this.barLayout != null)
    {
      ViewGroup localViewGroup = (ViewGroup)this.barLayout.getParent();
      if (localViewGroup != null) {
        localViewGroup.removeView(this.barLayout);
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
  
  /**
   * Reuses a bar already present in the activity. Otherwise it inflates one, adds it to the host
   * layout and builds one hidden button per TopBarItem.
   */
  public final void onInit()
  {
	  if(cameraView == null){
		  return;
	  }
    Log.v("CameraApp", "TopBarView::onInit()");
    this.activity = this.cameraView.getController().getActivity();
    Resources localResources = this.activity.getResources();
    // Must be set before the buttons are created, since they all share these params.
    this.buttonLayoutParams.topMargin = ((int)localResources.getDimension(2131361908));
    int i = CameraAppController.getAppOrientation();
    RotateLayout localRotateLayout4;
    setup:
    if (this.cameraView != null) {
      this.barLayout = ((RelativeLayout)this.activity.findViewById(R.id.bar_linearlayout0));

	  if(this.barLayout == null){
        LayoutInflater localLayoutInflater = (LayoutInflater)this.activity.getSystemService("layout_inflater");
	    RelativeLayout.LayoutParams localLayoutParams;

	    localRotateLayout4 = (RotateLayout)localLayoutInflater.inflate(2130968732, null);
	    if(localRotateLayout4 == null){
		    // Leaves the labelled block when inflation yields nothing, skipping the bar setup.
		    break setup;
	    }
        this.rotateLayout = localRotateLayout4;
        this.barLayout = ((RelativeLayout)localRotateLayout4.findViewById(R.id.bar_linearlayout0));
        this.barLayout.setGravity(3);
        localLayoutParams = new RelativeLayout.LayoutParams(-2, -2);
        // ALIGN_PARENT_LEFT; -1 is RelativeLayout.TRUE.
        localLayoutParams.addRule(9, -1);
        place(localLayoutParams);
	    int zoomIndex = this.barHost.findZoomZoneIndex();
	    if(this.barHost.mainLayout != null){
	      // A positive index puts the bar before the zoom zone in child order. Otherwise it is
	      // appended last.
	      if(zoomIndex > 0){
		    this.barHost.mainLayout.addView(localRotateLayout4, zoomIndex, localLayoutParams);
	      }else{
		    this.barHost.mainLayout.addView(localRotateLayout4, localLayoutParams);
	      }
	    }
        this.buttonContainer = ((LinearLayout)localRotateLayout4.findViewById(R.id.bar_ButtonContainer));
        this.iconContainer = ((LinearLayout)localRotateLayout4.findViewById(R.id.bar_IconContainer));
        int j = TopBarItem.values().length;
        int k = 0;
        OptionImageTextButton localOptionImageTextButton;
        // Buttons are added in ordinal order. buttons.get(type.ordinal()) elsewhere depends on
        // this order and on exactly one button per item.
        for (;;)
        {
          boolean bool = k < j;
          if (!bool) {
            break;
          }
          // Only the low-battery slot is a blinking button. updateLowBattery casts it back.
          if (k == TopBarItem.TB_LOW_BATTERY.ordinal()) {
            localOptionImageTextButton = new BlinkingImageTextButton(this.barHost.cameraView.getController().getActivity(), null);
          } else {
            localOptionImageTextButton = new OptionImageTextButton(this.barHost.cameraView.getController().getActivity(), null);
          }
          // Starts GONE; updateItem decides what shows.
          localOptionImageTextButton.setVisibility(8);
          localOptionImageTextButton.setLayoutParams(this.buttonLayoutParams);
          if (k == TopBarItem.TB_X_FLASH_COUNT.ordinal()) {
            localOptionImageTextButton.setTextColor(this.activity.getResources().getColor(2131558518));
          } else {
            localOptionImageTextButton.setTextColor(-1);
          }
          localOptionImageTextButton.setTextSize((int)this.activity.getResources().getDimension(2131361911));
          localOptionImageTextButton.setFontPath("dense.ttf");
          localOptionImageTextButton.setRotationEnabled(true);
          this.buttons.add(localOptionImageTextButton);
          this.buttonContainer.addView(localOptionImageTextButton);
          k += 1;
        }
      }
      // 0 is VISIBLE. update() does nothing unless the bar is visible.
      this.barLayout.setVisibility(0);
      if ((this.barLayout instanceof ComponentCallback)) {
        ((ComponentCallback)this.barLayout).onOrientationChange(i);
      }
      if ((this.buttonContainer instanceof ComponentCallback)) {
        ((ComponentCallback)this.buttonContainer).onOrientationChange(i);
      }
    }

    if (this.barLayout != null){
      this.styleTextView = ((StyleTextView)this.barLayout.findViewById(R.id.bar_TextView0));
  	  this.styleTextView.setOutlineEnabled(true);
  	  this.styleTextView.setRotatable(true);
	  this.styleTextView.setBackgroundEnabled(false);
	}
    this.fileTextButton = ((OptionTextButton)this.barLayout.findViewById(R.id.bar_TextFile));
    this.fileTextButton.setRotationEnabled(false);

    // Tablet layouts default to 0 degrees, or 180 when reversed portrait. Phone layouts default to
    // 90, or 270 when reversed.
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
  public final void onOrientationChange(int paramInt)
  {
    int i;
    int j;
    // While the file label shows, only the rotate layout turns. Gravity, indicators and children
    // are left as they are.
    if (this.fileTextButton.getVisibility() != 8)
    {
      this.rotateLayout.onOrientationChange(paramInt);
      return;
    }
    boolean bool = CameraAppController.isReversedPortrait();
    int adjusted = paramInt;
    if (bool)
    {
      // Reversed-portrait devices shift by a half turn, e.g. 90 becomes 270.
      adjusted = (paramInt + 180) % 360;
    }
    switch (Utility.adjustRotation(adjusted))
    {
    case 0: 
      RelativeLayout.LayoutParams localLayoutParams = (RelativeLayout.LayoutParams)this.rotateLayout.getLayoutParams();
      place(localLayoutParams);
      this.rotateLayout.setLayoutParams(localLayoutParams);
      // Restores the normal top margin and right-aligns the rows (gravity 5 is RIGHT, 3 is LEFT).
      j = 5;
      i = paramInt;
      break;
    case 90: 
      // Adds a half turn unless reversed portrait already did. For example, 90 gives 270.
      i = bool ? adjusted : adjusted + 180;
      j = 3;
      break;
    case 180: 
      i = bool ? adjusted : adjusted + 180;
      j = 5;
      break;
    default: 
      j = 3;
      i = paramInt;
      break;
    }
    // Adding 180 can reach 360 or more, e.g. 180 + 180 = 360, which wraps to 0.
    this.rotateLayout.onOrientationChange(i % 360);
    this.iconContainer.setGravity(j);
    this.buttonContainer.setGravity(j);
    update();
    rotateChildren(this.rotateLayout, paramInt);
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
  public final void onScreenSizeChange(int paramInt1, int paramInt2) {}
  
  /**
   * Non-zero expands. The file label visibility is set on every call; the rest runs only when the
   * expanded state changes.
   */
  public final void setExpanded(int paramInt)
  {
    
    if (this.barLayout == null) {
		return;
	}
    boolean bool = false;
    if (paramInt != 0) {
	 bool = true;
    }

    if (this.fileTextButton != null)
    {
      OptionTextButton localOptionTextButton = this.fileTextButton; 
      int j = bool?0:8;
      localOptionTextButton.setVisibility(j);
    }
    if (bool != this.expanded)
    {
      if (this.styleTextView != null) {
        this.styleTextView.setVisibility(paramInt);
      }
      if (this.fileTextButton != null)
      {
        if (this.fileTextUpdater != null) {
          // Clears the previous counter or name so stale text is not shown after a toggle.
          this.fileTextUpdater.reset();
        } else {
          this.fileTextButton.setText("");
        }
        this.fileTextButton.setVisibility(bool?0:8);
        this.barLayout.requestLayout();
      }
      if (bool)
      {
        // Remembers the bar's visibility for collapse, then forces the bar visible while expanded.
        this.savedVisibility = this.barLayout.getVisibility();
        this.expanded = true;
        this.rotateLayout.onOrientationChange(CameraAppController.getAppOrientation());
        this.barLayout.setVisibility(0);
      }
      else
      {
        // Restores the saved visibility only when no popup is showing. Otherwise the bar keeps its
        // current visibility.
        if ((this.expanded) && (this.cameraView != null) && (this.cameraView.getController() != null)
            && (!this.cameraView.getController().isPopupShowing()))
        {
          this.barLayout.setVisibility(this.savedVisibility);
        }
        this.expanded = false;
      }
      update();
    }
  }

  /**
   * The label text becomes "count/total", e.g. 3 and 10 give "3/10", with no size prefix. It is
   * posted to the UI thread because it touches views.
   */
  public final void setFileCounter(int paramInt1, int paramInt2)
  {
    if (this.cameraView != null)
    {
      FileTextUpdater localFileTextUpdater = this.fileTextUpdater;
      localFileTextUpdater.mCount = paramInt1;
      localFileTextUpdater.totalCount = paramInt2;
      localFileTextUpdater.fileText = paramInt1 + "/" + paramInt2;
      localFileTextUpdater.showFileName = false;
      this.activity.runOnUiThread(this.fileTextUpdater);
    }
  }
  
  /**
   * When paramBoolean is true, the updater prefixes the label for the current picture size.
   */
  public final void setFileText(String paramString, boolean paramBoolean)
  {
    if (this.cameraView != null)
    {
      this.fileTextUpdater.fileText = paramString;
      this.fileTextUpdater.showFileName = paramBoolean;
      this.activity.runOnUiThread(this.fileTextUpdater);
    }
  }
  
  /**
   * Does nothing before the buttons exist or for a null drawable.
   */
  public final void setGpsIcon(Drawable paramDrawable)
  {
    if (!this.buttons.isEmpty())
    {
      OptionButton localOptionButton = this.buttons.get(TopBarItem.TB_GPS.ordinal());
      if ((localOptionButton != null) && (paramDrawable != null)) {
        localOptionButton.setImageDrawable(paramDrawable);
      }
    }
  }
  
  /**
   * Non-zero hides all indicators and the caption. update runs only when the state changes.
   */
  public final void setHidden(int paramInt)
  {
    boolean bool;
    if (paramInt != 0) {
      bool = true;
    } else {
      bool = false;
    }
    if (bool != this.hidden)
    {
      this.hidden = bool;
      update();
    }
  }
  
  /**
   * Null text hides the caption. Non-null text does not make it visible again here.
   */
  public final void setStyleText(String paramString)
  {
    if (this.styleTextView != null)
    {
      this.styleTextView.setText(paramString);
      if (paramString == null) {
        this.styleTextView.setVisibility(8);
      }
    }
  }
  
  /**
   * Applies to the indicators and the caption but always hides the file label. Repeating the
   * current value does nothing.
   */
  @Override
  public final void setVisibility(int paramInt)
  {
    if (this.mVisibility != paramInt)
    {
      this.mVisibility = paramInt;
      if (this.buttonContainer != null) {
        Utility.setChildrenVisibility(this.buttonContainer, paramInt);
      }
      if (this.styleTextView != null) {
        // A caption with no text stays GONE whatever visibility is requested.
        if (this.styleTextView.getText() == null) {
          this.styleTextView.setVisibility(8);
        } else {
          this.styleTextView.setVisibility(paramInt);
        }
      }
      if (this.fileTextButton != null) {
        this.fileTextButton.setVisibility(8);
      }
    }
  }
  
  /**
   * Refreshes every indicator and the caption. It is skipped unless the bar is VISIBLE and buttons
   * exist; the layout request is posted to the UI thread.
   */
  public final void update()
  {
    int i = this.barLayout.getVisibility();
    if ((i != 0) || (this.buttons.size() <= 0)) {
      return;
    }
    Utility.isRotationAxisAligned(CameraAppController.getAppOrientation());
    int j = TopBarItem.values().length;

    int k = 0;
    while (k < j) {
      updateItem(TopBarItem.values()[k]);

  	 k=k+1;
  	}

    StyleTextView styleTextView;
	
    if (this.styleTextView != null) {
		if(this.hidden){
	 	  this.styleTextView.setVisibility(8);
		}else{
			styleTextView = this.styleTextView;
			// The caption hides while expanded and otherwise follows the requested visibility.
			j=this.expanded ? 8 : this.mVisibility;
			styleTextView.setVisibility(j);
		}
    }
	this.activity.runOnUiThread(new LayoutRequester(this));
  }
  
  /**
   * Sets one indicator's text, icon and visibility from the model. A case either finishes the
   * button and returns, or leaves value, iconRes and textList for the shared tail. value 65535
   * means nothing to show.
   */
  public final void updateItem(TopBarItem type)
  {

    if (this.buttons.size() <= 0  || cameraView == null || type == null) {
		return;
	}
    OptionImageTextButton button = (OptionImageTextButton)this.buttons.get(type.ordinal());
    if (button == null) {
		return;
	}

  CameraParam param = CameraModel.getParam();
  CameraModel model = cameraView.getModel();
  int value = 65535;
  int iconRes = -1;
  int [][]textList = null;

  boolean gravity = Utility.isRotationAxisAligned(CameraAppController.getAppOrientation());
  button.setGravity(gravity?-1:8);  

  switch (type)   {
  	case TB_ZOOM:
    if (cameraView != null && cameraView.getZoomBar() != null) {
	  String value2 = model.getColorTemperatureName();
	  // Shown only for a name other than "0.0x" or "1.0x", compared ignoring case.
	  if (value2 != null && !value2.equalsIgnoreCase("0.0x") && !value2.equalsIgnoreCase("1.0x")) {
	    button.setText(value2);
	    button.setImageResource(2130837853);
	    button.setVisibility(this.hidden?8:(this.expanded?8:this.mVisibility));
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
	if (!isItemHiddenInMode(type, model.getMode())) {
	  value = model.getActiveColorTemperature();
	  if (value > 0) {
	    iconRes = 2130837851;
	    button.setText(String.valueOf(value) + " K");
	  }
    }
    break;
    case TB_GPS:
    // Shown only when GPS is enabled and the camera mode is CAM_STILL.
    if (CameraModel.isGpsOn()) {
	  value = this.mVisibility; 
    }else{
		value = 8;
	}

    if (CameraModel.getCameraMode() != CameraMode.CAM_STILL) {
		value = 8;
	}

    button.setVisibility(this.hidden?8:(this.expanded?8:value));
    // Loads the default icon only if no drawable is set (e.g. by setGpsIcon) and the button is
    // showing.
    if ((button.getRealDrawable() == null) && (button.getVisibility() != 8)) {
		button.setImageResource(2130837844);
	}
	return;
    case TB_ISO:
	if (!isItemHiddenInMode(type, model.getMode()) && CameraCustomizeFeature.isSupportISO(param.mCameraId)) {
      ISO isoValue = model.getIso();

      if (isoValue != null && isoValue != ISO.ISO_AUTO){
		// Indexed by ISO ordinal, so the array needs an entry for every ISO value.
		String str[] = this.activity.getResources().getStringArray(2131623938);
		button.setText(str[isoValue.ordinal()]);
		button.setImageResource(2130837847);
      
		button.setVisibility(this.hidden?8:(this.expanded?8:this.mVisibility));
		return;
	  }
    }
    break;
    case TB_SHUTTER_SPEED:
	if (!isItemHiddenInMode(type, model.getMode())) {
      String sharpness = model.getProColorTemperature();
      if (sharpness != null && !sharpness.equalsIgnoreCase("0")) {
		// A value ending in "s" is shown as is. Any other value is a denominator, e.g. "250" gives
		// "1/250". Slow shutter is on for the "s" values and for 1/4 and 1/2.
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

        button.setVisibility(this.hidden?8:(this.expanded?8:this.mVisibility));
	    return;
	  }
    }
    break;
    case TB_EV:
	if (!isItemHiddenInMode(type, model.getMode())) {
      value = model.getCustomOrder();
      // Zero EV shows nothing. Otherwise the caption is the sEVList row whose column 2 equals the
      // value.
      if (value != 0) {
	    textList = CameraParam.sEVList;
	    iconRes = 2130837842;
	  }
    }
    break;
    case TB_FOCUS_LENGTH:
	if (!isItemHiddenInMode(type, model.getMode()) && model.isProBurstEnabled()) {
	  int burstValue = CameraModel.getProBurstValue();
	  String burst = this.activity.getResources().getString(2131231421);
      // Text is set only for a positive burst value, but the icon shows whenever burst is enabled.
      if (burstValue > 0) {
	    button.setText(burst);
	  }
	  button.setImageResource(2130837843);
	  button.setVisibility(this.hidden?8:(this.expanded?8:this.mVisibility));
	  return;
    }
    break;
    case TB_FOCUS_MODE:
    button.setImageResource(2130837846);

	boolean isBurstOn = model.isProBurstEnabled() && CameraModel.getProBurstValue() > 0;
	
	// Shown only for infinity focus, and not while burst is active or on camera 1 without AF
	// support.
	if((CameraModel.getCameraId() == 1 && !CameraParam.sISPsupport_AF)  || 
		model.getFocusMode() != FocusMode.FOCUS_INFINITY || isBurstOn) {
      button.setVisibility(8);
	  return;
	}
    value = this.hidden ? 8 : (this.expanded ? 8 : this.mVisibility);
    button.setVisibility(value);
    return;
	
    case TB_WB:
	WhiteBalance balance = model.getWhiteBalance();
	if (balance != WhiteBalance.WHITEBALANCE_AUTO) {
      textList = CameraParam.getResourceListByMenuType(param, model.getWhiteBalance());
      iconRes = 2130837851;
	  // Matched against column 2 of the white balance list in the shared tail.
	  value = balance.ordinal();
    }
    break;
    case TB_LOW_BATTERY:
    updateLowBattery();
    return;
    case TB_EIS:
    if (!this.hidden && !this.expanded && model.isEisOn()) {
	  iconRes = 2130837850;
      value = this.mVisibility;
	  button.setImageResource(iconRes);	
	  button.setVisibility(value);	
    } else {
      button.setVisibility(8);
	}
    return;
    default:
    break;
  }
    if (button != null)
    {
      // Shared tail: the button shows only with a real value and an icon. A matching textList row
      // supplies the caption from its string id in column 1 when that id is positive.
      if ((this.hidden) || (this.expanded))
      {
        button.setVisibility(8);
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
              if (id[2] != value) 
            	continue;
		        if(id[1]>0){
	          	button.setText(this.activity.getString(id[1]));
			      }
		        break;
		    }
		  }
          button.setImageResource(iconRes);
          button.setVisibility(this.hidden?8:(this.expanded?8:this.mVisibility));
          return;
        }
        button.setVisibility(8);
        return;
      }
      button.setVisibility(8);
	}
    button.setVisibility(8);
  }

  
  /**
   * In PRO_NORMAL and VIDEO_PRO_NORMAL modes, the items listed here are always hidden.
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

  /**
   * -1 means the level is unknown and the button is left as is. 6–15% shows a steady warning, 5%
   * or lower blinks, and above 15% hides. Blinking stops while hidden or expanded.
   */
  public final void updateLowBattery()
  {
    BlinkingImageTextButton imagetext = (BlinkingImageTextButton)buttons.get(TopBarItem.TB_LOW_BATTERY.ordinal());
	int cur = CameraModel.getBatteryLevel();
    if (cur == -1)
    {
      return;
    }
    if ((cur <= 15) && (cur > 5))
    {
      if (imagetext.isBlinking()) {
		imagetext.stopBlink();
	  }
      imagetext.setImageResource(2130837848);
      imagetext.setText(cur + "%");
      imagetext.setVisibility(hidden?8:((this.expanded) ? 8 : this.mVisibility));
      return;
    }
    if (cur <= 5)
    {
      imagetext.setImageResource(2130837848);
      imagetext.setText(cur + "%");
      if ((this.hidden) || (this.expanded))
      {
        if (imagetext.isBlinking()) {
			imagetext.stopBlink();
		}
        imagetext.setVisibility(8);
        return;
      }
      imagetext.setVisibility(this.mVisibility);
      if (imagetext.isBlinking()) {
		return;
	  }
      imagetext.startBlink();
      return;
    }
    imagetext.setVisibility(8);
  }
}
