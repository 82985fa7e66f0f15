package com.teltario.camera.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;
import com.teltario.camera.CameraSizeConfig;
import com.teltario.camera.R;
import com.teltario.camera.component.AdapterData;
import com.teltario.camera.component.BarRelativeLayout;
import com.teltario.camera.component.ComponentCallback;
import com.teltario.camera.component.ItemData;
import com.teltario.camera.component.ItemEntry;
import com.teltario.camera.component.MenuItem2;
import com.teltario.camera.component.OptionButton;
import com.teltario.camera.component.SettingListMenuLayout;
import com.teltario.camera.component.TabIndexListener;
import com.teltario.camera.component.usb.FlashFwUpdateActivity;
import com.teltario.camera.config.MenuType;
import com.teltario.camera.config.Mode;
import com.teltario.camera.config.PowerSaving;
import com.teltario.camera.config.SettingViewType;
import com.teltario.camera.control.ControlLifecycle;
import com.teltario.camera.control.DialogControl;
import com.teltario.camera.control.MenuActionListener;
import com.teltario.camera.control.SettingMenuControl;
import com.teltario.camera.feature.CameraCustomizeFeature;
import com.teltario.camera.recommendation.CameraRecommendApp;
import com.teltario.camera.util.SettingNotification;
import com.teltario.camera.util.Utility;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

public class SettingView implements View.OnClickListener, ComponentCallback, TabIndexListener, ControlLifecycle{

	// Parameter types of the reflectively invoked load/set methods
	static final Class<?> []sMainMenuParamType = {(new ArrayList<ItemEntry>()).getClass(), (new int[1]).getClass(), (new boolean[1]).getClass()};
	static final Class<?> []sExapndParamType = {(new ArrayList<ItemData>()).getClass(), (new int[1]).getClass()};
	/**
	 * The second parameter is the primitive int, so set targets must declare int, not Integer, or
	 * lookup fails.
	 */
	static final Class<?> []sSubMenuParamType = {(new ItemEntry(null, 0)).getClass(), int.class};
	/**
	 * Maps a tutorial item id to the page reported to the listener.
	 */
	private static final HashMap<Integer, Integer> sTutorialMap = new HashMap<Integer, Integer>();
	CameraAppController mController = null;
	CameraModel mModel = null;


	MenuType mMenuType = MenuType.MENU_CAMERA;
	private SettingMenuControl mMainListControl = null;
	private BarRelativeLayout mSettingLayout = null;
	private SettingListMenuLayout mSettingListLayout = null;
	private BarRelativeLayout mSubSettingLayout = null;
	private View mCaller = null;

	private ArrayList<View> mSettingSeperatorLineList;
	private RelativeLayout mSettingXFlashZone = null;
	private RelativeLayout mSettingCameraZone = null;
	private RelativeLayout mSettingVideoZone = null;
	private RelativeLayout mSettingOthersZone = null;
	private RelativeLayout mSettingInfoZone = null;

	private OptionButton mSettingXFlashButton = null;
	private OptionButton mSettingCameraButton = null;
	private OptionButton mSettingVideoButton = null;
	private OptionButton mSettingOthersButton = null;
	private OptionButton mSettingInfoButton = null;

	private View mSettingOptionButton = null;

	private View mSettingXFlashSeperatorLine = null;
	private View mSettingCameraSeperatorLine = null;
	private View mSettingVideoSeperatorLine = null;
	private View mSettingOthersSeperatorLine = null;
	private View mSettingInfoSeperatorLine = null;

	/**
	 * Starts on the camera tab, the same value switchTab stores for indexes 1 and 4.
	 */
	private int mCurrentMode = 1;
	Context mContext = null;

	private ViewGroup mRootView = null;
	SettingListener2 mSettingListener = null;
	protected MenuActionListener mMainListener = new SettingViewMainListener(this);
	public com.teltario.camera.component.FeedbackLauncher mUserfeedback = null;

	DialogControl mDialog = null;

    private void loadSubItemControl(SettingViewType viewType, ArrayList<ItemEntry> oList, int[] toggleValueResult, boolean[] isToggled)
	{
		// The name table is indexed by the view type's ordinal, so it must stay in step with the
		// SettingViewType order; an empty name means that type has nothing to load.
		if (sFunctionName_loadList[viewType.ordinal()].length() > 0)
		{
			try {
				Class<? extends SettingView> cls = SettingView.class;
				// getDeclaredMethod only sees methods declared on SettingView itself; any lookup
				// or invocation failure is logged and swallowed, leaving oList as the caller
				// passed it.
				Method m = cls.getDeclaredMethod(sFunctionName_loadList[viewType.ordinal()], sMainMenuParamType);
				m.setAccessible(true);
				m.invoke(this, oList, toggleValueResult, isToggled);
			} catch (Exception e) {
				Log.e("CameraApp", "loadSubItemControl()", e);
			}
		}
	}

	private void loadSubItemListControl(SettingViewType viewType, ArrayList<ItemData> oList, int[] toggleValueResult)
	{
		if (sFunctionName_loadList[viewType.ordinal()].length() > 0)
		{
			try {
				Class<? extends SettingView> cls = SettingView.class;
				Method m = cls.getDeclaredMethod(sFunctionName_loadList[viewType.ordinal()], sExapndParamType);
				m.setAccessible(true);
				m.invoke(this, oList, toggleValueResult);
			} catch (Exception e) {
				Log.e("CameraApp", "loadSubItemControl()", e);
			}
		}
	}

	private boolean setSubItemValue(SettingViewType viewType, ItemEntry entry, int itemValue)
	{
		boolean isDone = false;
		// Restore default never sets a value here; it only raises the confirm dialog and returns
		// false.
		if (viewType == SettingViewType.VIew_RestoreDefault)
		{
			showDialog(2131231222, DialogControl.DialogStyle.ID_OKCANCEL);
		}
		else if (sFunctionName_setValue[viewType.ordinal()].length() > 0)
		{
			try {
				Class<? extends SettingView> cls = SettingView.class;
				Method m = cls.getDeclaredMethod(sFunctionName_setValue[viewType.ordinal()], sSubMenuParamType);
				m.setAccessible(true);
				// The target must return a boolean; tracking runs only after the invoke succeeds,
				// so a failed set is neither tracked nor reported as done.
				isDone = (Boolean) m.invoke(this, entry, itemValue);
				CameraAppController.trackSetting(mController, viewType, itemValue);
			} catch (Exception e) {
				Log.e("CameraApp", "setSubItemValue()", e);
			}
		}
		return isDone;
	}
	final void onSubItemClicked(View v, Object parent, View clickedView, int position, long id)
	{
		AdapterData adapter = (AdapterData) parent;

		ItemEntry entry = (ItemEntry) adapter.getItems().get(position);
		SettingViewType viewType = SettingViewType.values()[adapter.getAdapterId()];
		int resId = entry.iconResId;
		// Enabled entries toggle on their index, e.g. index 0 gives 1 and any other index gives 0;
		// disabled entries pass their iconResId instead.
		int value = entry.enabled ? (entry.index == 0 ? 1 : 0) : resId;
		if (setSubItemValue(viewType, entry, value))
		{
			if (mSettingListener != null) {
				// The listener receives the entry's iconResId, not the computed value.
				mSettingListener.onSettingChanged(viewType, entry.iconResId);
			}

			// The tutorial list stays open after a successful set; every other type closes the sub
			// control and redraws the main list.
			if (viewType != SettingViewType.View_Tutorial)
			{
				onDismissSubControl();
				reloadMainList();
			}
		}
		else
		{
			onDismissSubControl();
			reloadMainList();
		}
	}

	final void onMainItemTouched(View v, Object parent, View clickedView, int position, int res)
	{
		com.teltario.camera.component.ItemList adapter = (com.teltario.camera.component.ItemList) parent;
		com.teltario.camera.component.ItemData itemData = (com.teltario.camera.component.ItemData) adapter.getItems().get(position);

		// A paddingX other than -1 marks a sub-item and holds its parent's view type ordinal;
		// otherwise iconResId holds the ordinal.
		int itemId = itemData.paddingX == -1 ? itemData.iconResId : itemData.paddingX;
		SettingViewType viewType = SettingViewType.values()[itemId];

		if (itemData.paddingX != -1)
		{	// Process sub-item value
			if (setSubItemValue(viewType, null, res))
			{
				if (mSettingListener != null) {
					mSettingListener.onSettingChanged(viewType, res);
				}
				reloadMainList();
			}
		}
		else
		{	// Process main-item value
			// Only the image optimizer is handled on touch, but the list is redrawn for every main
			// item.
			switch(viewType)
			{
				case View_ImageOptimizer:
					setImageOptimizerValue(null, res);
					if (mSettingListener != null) {
						mSettingListener.onSettingChanged(viewType, res);
					}
					CameraAppController.trackSetting(mController, viewType, res);
					break;
			}
			reloadMainList();
		}
	}

	final void onMainItemClicked(View v, Object parent, View clickedView, int position, long res)
	{
		com.teltario.camera.component.ItemList adapter = (com.teltario.camera.component.ItemList) parent;
		com.teltario.camera.component.ItemData itemData = (com.teltario.camera.component.ItemData) adapter.getItems().get(position);
		if (itemData.paddingX != -1)
		{	// Process sub-item value
			int itemId = itemData.iconResId;
			SettingViewType viewType = SettingViewType.values()[itemData.paddingX];
			// Separator rows in the list layout carry no value and are ignored.
			if (v instanceof SettingListMenuLayout) {
				MenuItem2 item = (MenuItem2)(((SettingListMenuLayout)v).getComponents().get(position));
				if (item.isSeparator()) {
					return;
				}
			}

			if (isItemReceiveClickListener(viewType))
			{
				if (setSubItemValue(viewType, null, itemId))
				{
					// Tutorial items report the page mapped from the item id.
					if (viewType == SettingViewType.View_Tutorial) {
						// Every tutorial item id must be a key in sTutorialMap, since get()
						// returning null would throw on intValue().
						itemId = sTutorialMap.get(itemId).intValue();
					}

					if (mSettingListener != null) {
						mSettingListener.onSettingChanged(viewType, itemId);
					}
					reloadMainList();
				}
			}
		}
		else
		{	// Process main-item value
			int itemId = itemData.iconResId;
			// Starts at -1 before loadSubItemToggledValue is given the array.
			int[] oList = new int[1];
			oList[0] = -1;
			SettingViewType viewType = SettingViewType.values()[itemId];
			switch(viewType)
			{
				case VIew_RestoreDefault:
					showDialog(2131231222, DialogControl.DialogStyle.ID_OKCANCEL);
					break;
				case View_BeautySettingStyle: {
					SettingNotification.clearNotification(mContext, SettingViewType.View_BeautySettingStyle.toString());
					reloadMainList();
					break;
				}
				case View_X_Flash_Framework_Update:
				{
					Intent i = new Intent(mContext, FlashFwUpdateActivity.class);
					mContext.startActivity(i);
					break;
				}
				case View_Recommendation:{
					Intent i = new Intent(mContext, CameraRecommendApp.class);
					mContext.startActivity(i);
					SettingNotification.clearNotification(mContext, SettingViewType.View_Recommendation.toString());
					break;
				}
				case View_EncourageUs: {
					CameraAppController.trackSetting(mController, viewType, 0);
					showDialog(2131231249, mContext.getString(2131231263), DialogControl.DialogStyle.ID_RATECANCEL);
					SettingNotification.clearNotification(mContext, SettingViewType.View_EncourageUs.toString());
					break;
				}
				case View_UserFeedback: {
					// With CTA security on, the feedback launcher is created only after the stored
					// permission is true; until then a yes/no dialog is shown instead. Tracking
					// runs either way.
					if (Utility.isCtaSecurityEnabled()){
						if (!getPermissionPref())
							showDialog(2131231553, mContext.getString(2131231552), DialogControl.DialogStyle.ID_YESNOCTA);
						else
							mUserfeedback = new com.teltario.camera.component.FeedbackLauncher(mContext);
					}
					else
						mUserfeedback = new com.teltario.camera.component.FeedbackLauncher(mContext);

					CameraAppController.trackSetting(mController, viewType, 0);
					break;
				}
				case View_SendReport:
					SettingNotification.clearNotification(mContext, SettingViewType.View_SendReport.toString());
					mSettingListener.onSettingChanged(viewType, 0L);
					break;
				case View_Tutorial:
					mSettingListener.onSettingChanged(viewType, CameraModel.getClingPage().ordinal());
					break;
				default:{
					// With paddingY 5 the value from loadSubItemToggledValue is applied at once;
					// with 7 the list is only redrawn; any other value does nothing.
					if (itemData.paddingY == 5) {
						itemId = loadSubItemToggledValue(viewType, oList);
						SettingNotification.clearNotification(mContext, viewType.toString());
						if (setSubItemValue(viewType, null, itemId))
						{
							if (mSettingListener != null) {
								mSettingListener.onSettingChanged(viewType, itemId);
							}
							reloadMainList();
						}
					}
					else if (itemData.paddingY == 7) {
						reloadMainList();
					}
					break;
				}
			}
		}
	}

	final void reloadMainList()
	{
		// Nothing to redraw until both the list control and its layout exist.
		if ((mMainListControl == null)||(mSettingLayout == null))
			return;
		// Only camera and video menus reload their items; other menu types just show the list
		// again.
		switch(this.mMenuType)
		{
			case MENU_CAMERA:
				loadStillSettingList((ArrayList) mMainListControl.getItems());
				break;
			case MENU_VIDEO:
				loadVideoSettingList((ArrayList) mMainListControl.getItems());
				break;
		}
		mSettingLayout.setVisibility(View.VISIBLE);
		mSettingLayout.requestLayout();
		SettingMenuControl control = mMainListControl;
		control.showControl();
    }

	/**
	 * ISO, EV and white-balance items return false so a click on them sets no value.
	 */
	@Deprecated
	private boolean isItemReceiveClickListener(SettingViewType type) {
		boolean retVal = true;
		switch (type) {
			case View_ISO:
			case View_EV:
			case View_WB:
			case View_V_EV:
			case View_V_WB:
				retVal = false;
				break;
		}

		return retVal;
	}

	// Public functions
	public boolean isSettingDialogPopup(){
		return mDialog != null && mDialog.isVisible();
	}
	public boolean isSettingPopup()
	{
		return (mSettingLayout != null && mSettingLayout.getVisibility() == View.VISIBLE) || isSubSettingPopup();
	}
	public boolean isSubSettingPopup()
	{
		return (mSubSettingLayout != null && mSubSettingLayout.getVisibility() == View.VISIBLE);
	}

	@Override
	public void closeControl()
	{
		// The sub layout is released before the caller button loses focus and the main list is
		// hidden.
		onDispatchSubSettingLayout();
		
		if (mCaller != null && mCaller instanceof OptionButton) {
			OptionButton setting = (OptionButton) mCaller;
			setting.setFocused(false);
		}

		if(mDialog != null){
			closeDialog();
		}

		if (mMainListControl != null) {
			mMainListControl.closeControl();
		}
		if (mSettingLayout != null) {
			mSettingLayout.setVisibility(View.GONE);
		}
		changeSettingIcon(false);
	}
	public View getCallerButton()
	{
		return mCaller;
	}
	public ViewGroup getControl() 
	{
		// Whenever a sub layout exists it is returned, even if hidden.
		return (this.mSubSettingLayout != null) ? this.mSubSettingLayout : this.mSettingLayout;
	}
	public void showControl()
	{
		if (mSettingLayout != null) {
			if (mCaller != null && mCaller instanceof OptionButton) {
				OptionButton setting = (OptionButton) mCaller;
				setting.setFocused(true);
				setting.invalidate();
			}

			mSettingLayout.setVisibility(View.VISIBLE);
		}
	}
	public boolean isControlShown()
	{
		return (mSettingLayout != null && mSettingLayout.getVisibility() == View.VISIBLE);
	}

	private SettingMenuControl getMainListControl(Activity activity, RelativeLayout settingLayout, ArrayList<ItemData> so)
    {
		SettingMenuControl control = new SettingMenuControl(activity, settingLayout, so);
		control.setActionListener(mMainListener);
		return control;
    }

	
	// [View.OnClickListener]
	@Override
	public void onClick(View v) {
			// Tab index 4 has no button here, and index 5 is the info tab.
			switch (v.getId()) {
			case R.id.x_flash_tab_id:
				mSettingListLayout.scrollToTabIndex(0);
				break;

			case R.id.camera_tab_id:
				mSettingListLayout.scrollToTabIndex(1);
				break;

			case R.id.setting_tab_beauty_camera_id:
				mSettingListLayout.scrollToTabIndex(2);
				break;

			case R.id.setting_tab_beauty_id:
				mSettingListLayout.scrollToTabIndex(3);
				break;

			case R.id.info_tab_id:
				mSettingListLayout.scrollToTabIndex(5);
				break;
		}
	}
	// [View.OnClickListener]

	@Override
	public void onDispatch()
    {
		// The listener is cleared first so no setting callbacks fire during teardown.
		mSettingListener = null;

		if ((this.mRootView != null) && (this.mSettingLayout != null))
		{
			mSettingLayout.clearTouchInterceptor();
			Utility.removeChildViews(mSettingLayout);
			this.mRootView.removeView(this.mSettingLayout);
			this.mSettingLayout = null;	// Remove current 'top' layer from display stack
		}
		if (this.mMainListControl != null) {
			this.mMainListControl.onDispatch();
		}
		this.onDispatchSubSettingLayout();

		// The preview is refreshed after the setting layers are removed from the root view.
		mModel.refreshPreview(true);

		if(mDialog != null){
			mDialog.dismissDialog();
			mDialog.onDispatch();
		}

		// The dialog reference is dropped even when none was shown.
		mDialog = null;
    }
	@Override
	public void onOrientationChange(int orientation) 
	{
		if (this.mSettingLayout != null) {
			if (this.mSettingLayout instanceof ComponentCallback) {
				mSettingLayout.onOrientationChange(orientation);
			}
			// The list layout is forwarded the change only while the main layout exists.
			if (this.mSettingListLayout instanceof ComponentCallback) {
				mSettingListLayout.onOrientationChange(orientation);
			}
		}
		if ((this.mSubSettingLayout != null) && (this.mSubSettingLayout instanceof ComponentCallback)) {
			this.mSubSettingLayout.onOrientationChange(orientation);
		}
		if (this.mDialog != null) {
			mDialog.onOrientationChange(orientation);
		}
	}
	@Override
	public void onScreenSizeChange(int screenWidth, int screenHeight) {}

	public void closeSettingLeftBar(){
	}

	public void showSettingLeftBar(){
	}

	// Class private functions 
	private void changeSettingIcon(boolean flag)
	{
		if(mSettingOptionButton != null) {
			mSettingOptionButton.setSelected(flag);
		}
	}

	private void switchTab(int i) {
		// The info zone takes the reset background when present; otherwise the others zone does.
		if (mSettingInfoZone != null){
			mSettingInfoZone.setBackground(mContext.getResources().getDrawable(2130838121));
		}else{
			mSettingOthersZone.setBackground(mContext.getResources().getDrawable(2130838121));
		}

		resetSettingTabState();
		int seperatorLineColor = mContext.getResources().getColor(2131558491);
		
		// The leftmost visible tab zone gets a distinct background: X-Flash when used, else video
		// when the camera tab is hidden, else camera.
		if (isUsingXFlash())
			mSettingXFlashZone.setBackground(mContext.getResources().getDrawable(2130838119));
		else if (isNeedToHideCameraSettingTab())
			mSettingVideoZone.setBackground(mContext.getResources().getDrawable(2130838119));
		else
			mSettingCameraZone.setBackground(mContext.getResources().getDrawable(2130838119));
		switch (i) {
			case 0:
				mSettingXFlashSeperatorLine.setBackgroundColor(seperatorLineColor);
				mSettingXFlashButton.setTintColor(seperatorLineColor);
				mSettingXFlashButton.setFocused(true);
				mCurrentMode = 0;
			break;

			case 1:
			// Index 4 is shown as the camera tab and stored as 1, so a later changeTabIndex(4)
			// always redoes the switch.
			case 4:
				if (isNeedToHideCameraSettingTab()) {
					mSettingVideoSeperatorLine.setBackgroundColor(seperatorLineColor);
				} else {
					mSettingCameraSeperatorLine.setBackgroundColor(seperatorLineColor);
					mSettingCameraButton.setTintColor(seperatorLineColor);
					mSettingCameraButton.setFocused(true);
				}
				mCurrentMode = 1;
			break;

			case 2:
				mSettingVideoSeperatorLine.setBackgroundColor(seperatorLineColor);
				mSettingVideoButton.setTintColor(seperatorLineColor);
				mSettingVideoButton.setFocused(true);
				mCurrentMode = 2;
			    break;

			case 3:
				mSettingOthersSeperatorLine.setBackgroundColor(seperatorLineColor);
				mSettingOthersButton.setTintColor(seperatorLineColor);
				mSettingOthersButton.setFocused(true);
				mCurrentMode = 3;
		                break;

			case 5:
				mSettingInfoSeperatorLine.setBackgroundColor(seperatorLineColor);
				mSettingInfoButton.setTintColor(seperatorLineColor);
				mSettingInfoButton.setFocused(true);
				mCurrentMode = 5;
				break;
		}
	}

	private void resetSettingTabState() {
		if (mSettingSeperatorLineList != null) {
			for (View v : mSettingSeperatorLineList) {
				v.setBackgroundColor(mContext.getResources().getColor(2131558493));
			}
		}

		mSettingXFlashButton.setFocused(false);

		mSettingCameraButton.setFocused(false);

		mSettingVideoButton.setFocused(false);

		mSettingOthersButton.setFocused(false);

		// The info button is optional; the other four tab buttons must exist.
		if (mSettingInfoButton != null){
			mSettingInfoButton.setFocused(false);
		}
	}

    private void changeSeperatorLineVisibility(int visible, int i) {
		switch (i) {
		     case 1:
		     case 4:
		    	 mSettingCameraSeperatorLine.setVisibility(visible);
			     mSettingVideoSeperatorLine.setVisibility(View.GONE);
			     mSettingOthersSeperatorLine.setVisibility(View.GONE);
			    // The info line may be absent for indexes 1 to 4, but index 5 requires it. The
			    // X-Flash line is never changed here.
			    if (mSettingInfoSeperatorLine != null){
				     mSettingInfoSeperatorLine.setVisibility(View.GONE);
			    }
			    break;
		
		      case 2:
			     mSettingCameraSeperatorLine.setVisibility(View.GONE);
			     mSettingVideoSeperatorLine.setVisibility(visible);
			     mSettingOthersSeperatorLine.setVisibility(View.GONE);
			    if (mSettingInfoSeperatorLine != null){
				     mSettingInfoSeperatorLine.setVisibility(View.GONE);
			    }
			    break;
		
		      case 3:
			     mSettingCameraSeperatorLine.setVisibility(View.GONE);
			     mSettingVideoSeperatorLine.setVisibility(View.GONE);
			     mSettingOthersSeperatorLine.setVisibility(visible);
			    if (mSettingInfoSeperatorLine != null){
				     mSettingInfoSeperatorLine.setVisibility(View.GONE);
			    }
				break;

		      case 5:
			     mSettingCameraSeperatorLine.setVisibility(View.GONE);
			     mSettingVideoSeperatorLine.setVisibility(View.GONE);
			     mSettingOthersSeperatorLine.setVisibility(View.GONE);
			     mSettingInfoSeperatorLine.setVisibility(visible);
			break;

		     default:
			     break;
		}
    }

    @Override
    public void changeTabIndex(int index) {
        // Skips the redraw when the requested tab is already current.
        if(index != mCurrentMode)
        {
        	switchTab(index);
        }
    }

	private boolean isUsingXFlash()
	{
		// Without a controller X-Flash is treated as unused.
		if(mController == null)
			return false;
		else
			return CameraAppController.isUsingXFlash();
	}

	final void setPermissionPref(boolean isPermit)
	{
		SharedPreferences permissionPref = mContext.getSharedPreferences("PermissionPrefs", Context.MODE_PRIVATE);
		boolean last_pref = permissionPref.getBoolean("permission", false);
		// new_pref always ends up equal to isPermit; commit() writes synchronously.
		boolean new_pref = (last_pref == isPermit) ? last_pref : isPermit;

		SharedPreferences.Editor prefEditor = permissionPref.edit();
		prefEditor.putBoolean("permission", new_pref);
		prefEditor.commit();
	}

	private boolean getPermissionPref()
	{
		SharedPreferences permissionPref = mContext.getSharedPreferences("PermissionPrefs", Context.MODE_PRIVATE);
		// Defaults to false, so permission counts as not granted until stored.
		boolean pref = permissionPref.getBoolean("permission", false);

		return pref;
	}

	private boolean isDisplay4XPictureSizeString ()
	{
		boolean result = false;

		if (mModel != null) {
			Mode curMode = mModel.getMode();
			// True in super resolution mode, or in hi-light mode when hi-light with SR is
			// supported.
			if ((Mode.HI_LIGHT == curMode && CameraCustomizeFeature.isSupportHiLightWithSR())
					|| Mode.SUPER_RESOLUTION == curMode)
				result = true;
		}

		return result;
	}

	private String get4XPictureSizeString(int index) {
		int pictureWidth = CameraSizeConfig.sCameraSize[index][0];
		int pictureHeight = CameraSizeConfig.sCameraSize[index][1];
		
		// Width times height times 4 must stay within int range. E.g. 4000 x 3000 gives
		// 48,000,000, so 48 + 1 = 49 and the text reads "49M 8000 x 6000 (4:3)".
		int fourXPictureWidth = pictureWidth * pictureHeight * 4 ;
		int fourXPictureMegaPixel = fourXPictureWidth / 1000000 + 1;

		String formatSize = fourXPictureMegaPixel + "M " + pictureWidth * 2 + " x " + pictureHeight * 2 + " ";

		// Column 3 of the size table is 0 for 4:3; any other value is labelled 16:9.
		String resolution = CameraSizeConfig.sCameraSize[index][3] == 0 ? "(4:3)" : "(16:9)";
		formatSize += resolution;
	
		return formatSize;
	}
	
	private String[] getVerizonPowerSavingString (String[] val){
		if (val == null)
			return null;	
		
		// Edits the caller's array in place, turning every '3' in the 3-minute entry into '2',
		// e.g. "3 min" becomes "2 min"; null passes straight through.
		val[PowerSaving.POWERSAVING_3MIN.ordinal()] 
				= val[PowerSaving.POWERSAVING_3MIN.ordinal()].replace('3', '2');
		
		return val;
	}
}
