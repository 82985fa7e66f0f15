package com.teltario.camera.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;
import com.teltario.camera.CameraParam;
import com.teltario.camera.Device;
import com.teltario.camera.R;
import com.teltario.camera.component.BarRelativeLayout;
import com.teltario.camera.component.ClingManager;
import com.teltario.camera.component.ComponentCallback;
import com.teltario.camera.component.ItemData;
import com.teltario.camera.component.ItemEntry;
import com.teltario.camera.component.SettingListMenuLayout;
import com.teltario.camera.component.TabIndexListener;
import com.teltario.camera.config.DisplayType;
import com.teltario.camera.config.MenuType;
import com.teltario.camera.config.Mode;
import com.teltario.camera.config.SaveTo;
import com.teltario.camera.config.SettingViewType;
import com.teltario.camera.config.Size;
import com.teltario.camera.control.ControlLifecycle;
import com.teltario.camera.control.MenuControlPanel;
import com.teltario.camera.control.SettingMenuControl;
import com.teltario.camera.feature.CameraCustomizeFeature;
import com.teltario.camera.util.Utility;
import java.util.ArrayList;

public class SettingView implements View.OnClickListener, ComponentCallback, TabIndexListener, ControlLifecycle
{
	CameraModel 	mModel = null;
	Context         mContext = null;

	private SettingMenuControl          mMainListControl = null;
	MenuControlPanel                    mSubListControl = null;
	CameraParam		mParam = null;
	private BarRelativeLayout           mSettingLayout = null;
	private BarRelativeLayout           mSubSettingLayout = null;
	private ViewGroup                   mRootView = null;

	final void loadVideoSettingList() {
		loadVideoSettingList(null);
	}

	private void loadVideoSettingList(ArrayList<ItemData> aListData)
	{
		// Clears the tab positions first, because resetTabIndex only sets the tabs whose titles it
		// finds.
		SettingListMenuLayout.resetTabPositions();
		int viewTypeEndNum = SettingViewType.View_End.ordinal();
		Resources res = mContext.getResources();
		boolean createNewList = false;
		if (null == aListData) {
			createNewList = true;
		}
		if (createNewList)
			aListData = new ArrayList<ItemData>();

		Mode mode = mModel.getMode();
		boolean isSpecialMode = CameraModel.isSpecialMode(mode);

		// Starts as the camera menu and switches to MENU_VIDEO once View_Title_Video is reached.
		// Entries that come after that title in SettingViewType order read video settings, and
		// entries before it read camera settings. Reordering the enum changes which menu EV and WB
		// read.
		MenuType menuType = MenuType.MENU_CAMERA;
		for (int id = 0; id < viewTypeEndNum; ++id)
		{
			String title = null;
			String state = null;
			String[] subList = null;
			boolean isEnable = false;
			int value   = 0;
			SettingViewType settingType = SettingViewType.values()[id];
			int viewType = 0;
			switch (settingType)
			{
			case View_V_Title_Image:
				title = res.getString(R.string.setting_image_title);
				viewType = 8;
				isEnable = true;
				break;

			case View_Title_Video:
				menuType = MenuType.MENU_VIDEO;
				title = res.getString(R.string.setting_video_title);
				viewType = 9;
				isEnable = true;
				break;

			case View_Title_Others:
				title = res.getString(R.string.setting_other_title);
				viewType = 9;
				isEnable = true;
				break;

			case View_Title_Display:
				title = res.getString(R.string.setting_display_title);
				viewType = 8;
				isEnable = true;
				break;

			case View_Title_Information:
				title = res.getString(R.string.setting_information_title);
				viewType = 12;
				isEnable = true;
				break;

			case View_Title_Sound:
				title = res.getString(R.string.setting_sound_title);
				viewType = 8;
				isEnable = true;
				break;

			case View_V_TouchAE:
				if ( (!mModel.isInfinityFocus()) && ((CameraParam.sISPsupport_AF) || (CameraParam.sISPsupport_MeteringArea)) ) {
					boolean isOn = mModel.isAeEnabled(MenuType.MENU_VIDEO);
					value = isOn ? 1 : 0;
					viewType = 5;
					title = res.getString(R.string.setting_af);
					state = res.getStringArray(R.array.settings_onoff)[value];
					subList = res.getStringArray(R.array.settings_onoff);
					isEnable =  (!mModel.isInfinityFocus());
				}
				else {
					title = null;
				}
				break;

			case View_V_EV:
				isEnable = mModel.isEvSupported(menuType);
				if (isEnable && !isSpecialMode) {
					int iEVRangeLen = CameraParam.sEVRange.length;
					value = 0;
					viewType = 7;
					title = res.getString(R.string.setting_ev);
					subList = res.getStringArray(R.array.settings_ev);
					// Maps the current EV to its index in sEVRange. If nothing matches, the value
					// stays 0. The settings_ev array must follow sEVRange order.
					for (int k = 0; k < iEVRangeLen; ++k) {
						if (mModel.getEvValue(menuType) == CameraParam.sEVRange[k]) {
							value = k;
							break;
						}
					}
				} else {
					title = null;
				}
				break;

			case View_V_WB:
				isEnable = mModel.isWbSupported(menuType);
				if (isEnable) {
					viewType = 7;
					title = res.getString(R.string.setting_wb);
					state = getActiveWBString(res, menuType);

					int sWBListLen = CameraParam.sWBList.length;
					subList = new String[sWBListLen];
					for (int i = 0; i < sWBListLen; ++i ) {
						subList[i] = res.getString(CameraParam.sWBList[i][1]);
					}

					// The selected index is the enum ordinal, so CameraParam.sWBList must list
					// modes in the same order as the WB mode enum.
					value = mModel.getWbMode(menuType).ordinal();
				} else {
					title = null;
				}
				break;

			case View_V_Title_Focus:
				int focusModeList[][] = CameraParam.getSizeTable(mParam, MenuType.MENU_CAMERA, mModel.getFocusMode());
				if ((null != focusModeList) && (1 < focusModeList.length) && (CameraParam.sISPsupport_AF)) {
					title = res.getString(R.string.setting_image_focus_title);
					viewType = 8;
					isEnable = true;
				} else if (CameraParam.sISPsupport_MeteringArea) {
					title = res.getString(R.string.setting_image_meterarea_title);
					viewType = 8;
					isEnable = true;
				} else {
					title = null;
				}
				break;

			case View_V_Quality:
				isEnable = (mode != Mode.MMS_VIDEO);
				if( isEnable ) {
					title = res.getString(R.string.setting_quality);
					viewType = 7;
					int sizeTableQuality[][] = CameraParam.getSizeTable(mParam, MenuType.MENU_VIDEO, mModel.getSize( CameraModel.getMenuType() ));
					subList = new String[sizeTableQuality.length];
					Size size = mModel.getSize(MenuType.MENU_VIDEO);
					for (int i = 0; i < subList.length; ++i) {
						// Entries with a zero string id stay null in subList and can never become
						// the selected value.
						if(sizeTableQuality[i][1] != 0) {
							String sizeStr = res.getString(sizeTableQuality[i][1]);
							String vResolution[] = sizeStr.split(" ");
							// Five or more space-separated words keep the first two, so "A B C D
							// E" gives "A B". Fewer words keep only the first word plus a trailing
							// space.
							subList[i] = vResolution[0] + " " + ((vResolution.length >= 5) ? vResolution[1] : "");

							if (size.enumPos == sizeTableQuality[i][2])
								value = i;
						}
					}
				} else {title = null;}
				break;

			case View_SmartBrightness:
				if (CameraCustomizeFeature.isSupportLightSensor()) {
					value = mParam.smartBrightnessOn ? 1 : 0;
					viewType = 5;
					title = res.getString(R.string.setting_smart_brightness);
					state = res.getStringArray(R.array.settings_onoff)[value];
					subList = res.getStringArray(R.array.settings_onoff);
					isEnable = true;
				} else {title = null;}
				break;

			case View_DisplayType_Guidelines:
				if (!(CameraAppController.isPadMode() && Utility.getDevice() == Device.DEVICE.D_A68)) {
					title = res.getString(R.string.setting_guidelines);
					value = (CameraModel.getDisplayType() == DisplayType.DISPLAY_GRID
							|| CameraModel.getDisplayType() == DisplayType.DISPLAY_ALL) ? 1 : 0;
					viewType = 5;
					state = res.getStringArray(R.array.settings_onoff)[value];
					subList = res.getStringArray(R.array.settings_onoff);
					isEnable = true;
				} else {title = null;}
				break;

			case View_DisplayType_Info:
				if (!(CameraAppController.isPadMode() && Utility.getDevice() == Device.DEVICE.D_A68)) {
					title = res.getString(R.string.setting_display_info);
					value = (CameraModel.getDisplayType() == DisplayType.DISPLAY_INFO
							|| CameraModel.getDisplayType() == DisplayType.DISPLAY_ALL) ? 1 : 0;
					viewType = 5;
					state = res.getStringArray(R.array.settings_onoff)[value];
					subList = res.getStringArray(R.array.settings_onoff);
					isEnable = true;
				} else {title = null;}
				break;

			case View_Histogram:
				if (isSpecialMode) {
					value = mModel.isHistogramOn() ? 1 : 0;
					viewType = 5;
					title = res.getString(R.string.setting_histogram);
					state = res.getStringArray(R.array.settings_onoff)[value];
					subList = res.getStringArray(R.array.settings_onoff);
					isEnable = true;
				} else {title = null;}
				break;

			case View_Gradienter:
				if (isSpecialMode) {
					value = mModel.isGradienterOn() ? 1 : 0;
					viewType = 5;
					title = res.getString(R.string.setting_gradienter);
					state = res.getStringArray(R.array.settings_onoff)[value];
					subList = res.getStringArray(R.array.settings_onoff);
					isEnable = true;
				} else {title = null;}
				break;

			case View_ShutterSound:
				if (!CameraCustomizeFeature.isSupportEnforceShutterSound()
						&& (isEnable = mModel.isSettingAvailable(settingType))) {
					value = mModel.isShutterSoundOn() ? 1 : 0;
					viewType = 5;
					title = res.getString(R.string.setting_shutter_sound);
					state = res.getStringArray(R.array.settings_onoff)[value];
					subList = res.getStringArray(R.array.settings_onoff);
				} else {title = null;}
				break;

			case View_VideoRecordSound:
				if (Utility.isZt581klDevice() && (isEnable = mModel.isSettingAvailable(settingType))) {
					value = CameraModel.isVideoRecordSoundOn() ? 1 : 0;
					viewType = 5;
					title = res.getString(R.string.setting_video_record_sound);
					state = res.getStringArray(R.array.settings_onoff)[value];
					subList = res.getStringArray(R.array.settings_onoff);
				} else {title = null;}
				break;

			case View_DigitalZoom:
			case View_V_DigitalZoom:
				// The assignment is deliberate: availability both enables the row and decides
				// whether it is shown.
				if( isEnable = mModel.isSettingAvailable(settingType) ) {
					value = mParam.digitalZoomOn ? 1 : 0;
					viewType = 5;
					title = res.getString(R.string.setting_digital_zoom);
					state = res.getStringArray(R.array.settings_onoff)[value];
					subList = res.getStringArray(R.array.settings_onoff);
				} else {title = null;}
				break;

			case View_AntiBanding:
				if (CameraCustomizeFeature.isSupportAntiBanding() && mParam.antiBandingList != null) {
					value = mParam.antiBandingMode.ordinal();
					viewType = 7;
					title = res.getString(R.string.setting_anti_banding);
					subList = res.getStringArray(R.array.settings_anti_banding);
					isEnable = true;
				} else {title = null;}
				break;

			// Shown on every device. One device family gets its labels rewritten by
			// getVerizonPowerSavingString.
			case View_PowerSaving: // always show
				value = mParam.powerSavingMode.ordinal();
				viewType = 7;
				title = res.getString(R.string.setting_powersaving_title);
				subList = res.getStringArray(R.array.settings_power_saving_video);

				if (Utility.isZt581klDevice()) {
					subList = getVerizonPowerSavingString(subList);
				}
				isEnable = true;
				break;

			case View_VolumeKey:
				if (CameraParam.sIsSupportZoom && CameraCustomizeFeature.isSupportZoomInRecord()) {
					value = mParam.volumeKeyMode.ordinal();
					viewType = 7;
					title = res.getString(R.string.setting_volume_key);
					subList = res.getStringArray(R.array.settings_volume_key);
					isEnable = true;
				} else {title = null;}
				break;

			case View_Tutorial:
				if (ClingManager.isTutorialAvailable()) {
					title = res.getString(R.string.setting_tutorial);
					viewType = 0;
					isEnable = true;
				} else {title = null;}
				break;

			case View_SaveTo:
				if (CameraCustomizeFeature.isSupportMicroCard() && !mModel.isSaveToLocked() && !mModel.isSaveToHidden()) {
					value = mParam.saveTo.ordinal();
					viewType = 7;
					title = res.getString(R.string.setting_save_to);
					subList = res.getStringArray(R.array.settings_save_to);
					// The row appears whenever micro card saving is supported, but it is enabled
					// only while a card path exists and a card is mounted.
					isEnable = CameraParam.getSaveToPath(SaveTo.SAVETO_MICRO_CARD) != null && mModel.isMicroCardMounted(mContext);
				} else {title = null;}
				break;

			case View_UserFeedback:
				if (CameraCustomizeFeature.isSupportUserFeedback() && !Utility.isZt581klDevice()) {
					title = res.getString(R.string.setting_user_feedback);
					viewType = 0;
					isEnable = true;
				} else {title = null;}
				break;

			case VIew_RestoreDefault:
				title = res.getString(R.string.setting_restore_default);
				viewType = 0;
				isEnable = true;
				break;

			case View_EncourageUs:
				if (!CameraParam.isFeedbackRestricted() && !Utility.isZt581klDevice()) {
					title = res.getString(R.string.setting_encourage_us);
					viewType = 0;
					isEnable = true;
				} else {title = null;}
				break;

			case View_SendReport:
				if (!Utility.isZt581klDevice() && !CameraParam.isFeedbackRestricted()) {
					title = res.getString(R.string.setting_send_report);
					viewType = 0;
					isEnable = true;
				} else {title = null;}
				break;

			case View_About:
				title = res.getString(R.string.setting_about);
				try {
					state = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
				} catch (Exception e) {
					e.printStackTrace();
					state = null;
				}
				viewType = 0;
				isEnable = true;
				break;

			default:
				title = null;
				break;
			}

			// A null title drops the row entirely. isEnable false keeps the row but shows it
			// disabled.
			if( title != null ) { // isEnable == enable, if false: disable it
				ItemData item = null;
				boolean reuse = false;
				for( ItemData data : aListData ) {
					// Top-level rows are matched by enum ordinal with parentPosition -1.
					// Rebuilding into an existing list updates those rows in place, so list
					// positions stay stable.
					reuse = (data!=null && data.parentPosition == -1 && data.id==id);
					if( reuse ) {
						item = data;
						break;
					}
				}

				if( item==null ) item = new ItemData();

				item.title = title;
				item.state = state;
				item.id = id;
				item.enabled = isEnable;
				item.value = value;
				item.parentPosition = -1;
				item.viewType = viewType;
				item.subList = subList;

				// Reused rows are already in the list, and adding them again would duplicate them.
				if( !reuse )
					aListData.add( item );

				// The id, not the list index, is passed as the parent position. Sub items match
				// their parent through it.
				if( item.viewType == 7 ) { // items with a sub list
					int[] pos = { id };
					loadSubItemListControl( settingType, aListData, pos );
				}
			}
		}

		// Runs after every sub list has been appended, so tab positions count sub items too.
		resetTabIndex(aListData);

		if (null == mMainListControl) {
			RelativeLayout pl = (RelativeLayout) mSettingLayout.findViewById(R.id.setPopupLayout);
			// Created once. Later calls reuse this control and only call showControl.
			mMainListControl = getMainListControl( (Activity)mContext, pl, aListData );
		}

		mMainListControl.showControl();

		// Orientation is applied only when a fresh list was built here. A refresh of a caller's
		// list keeps the current layout.
		if( createNewList ) onOrientationChange( CameraAppController.getAppOrientation() );
	}

	/**
	 * Finds each tab header by comparing its title text with the resource strings, so header
	 * titles must be distinct. The index i counts every entry, including sub items and nulls. The
	 * information tab ends the search, so headers after it are not located.
	 */
	private void resetTabIndex(ArrayList<ItemData> aListData)
	{
		Resources res = mContext.getResources();
		String strTab0 = res.getString(R.string.setting_tab0_title);
		String strTab1 = res.getString(R.string.setting_tab1_title);
		String strVideo = res.getString(R.string.setting_video_title);
		String strOthers = res.getString(R.string.setting_other_title);
		String strInfo = res.getString(R.string.setting_information_title);
		String strTab5 = res.getString(R.string.setting_tab5_title);

		int i = 0;
		for( ItemData item : aListData ) {
			if (item != null && (item.viewType == 9 || item.viewType == 12)) {
				String title = item.title;
				if (title.equals(strTab0)) {
					SettingListMenuLayout.tabPosition0 = i;
				} else if (title.equals(strTab1)) {
					SettingListMenuLayout.tabPosition1 = i;
				} else if (title.equals(strVideo)) {
					SettingListMenuLayout.tabPosition2 = i;
				} else if (title.equals(strTab5)) {
					SettingListMenuLayout.tabPosition5 = i;
				} else if (title.equals(strOthers)) {
					SettingListMenuLayout.tabPosition3 = i;
				} else if (title.equals(strInfo)) {
					SettingListMenuLayout.tabPosition4 = i;
					break;
				}
			}
			++i;
		}
	}

	/**
	 * Row 0 of the size table is skipped, and rows with a string id of 0 or less produce no item.
	 */
	private void loadResolutionList( ArrayList<ItemData> aListData, int[] positionInParent )
	{
		int sizeTable[][] = CameraParam.getPictureSizeTable(mParam, mModel.getMode());
		int length = sizeTable.length;
		Resources res = mContext.getResources();

		//find the longest parts of the resolution strings
		String[] maxLenVResolution = {"", ""};
		for(int i=1; i<length; i++) {
			String sizeStr;
			if(sizeTable[i][1] > 0) {
				if (isDisplay4XPictureSizeString()) {
					sizeStr = get4XPictureSizeString( sizeTable[i][2] );
				} else {
					sizeStr = res.getString(sizeTable[i][1]);
				}
				String vResolution[] = sizeStr.split(" ");
	            if(vResolution.length >= 5) {
	            	if ((vResolution[0] + " ").length() > maxLenVResolution[0].length()) {
	            		maxLenVResolution[0] = (vResolution[0] + " ");
	            	}
	            	if (((vResolution[1] + " " + vResolution[2] + " " + vResolution[3] + " ").length()) > maxLenVResolution[1].length()) {
	            		maxLenVResolution[1] = (vResolution[1] + " " + vResolution[2] + " " + vResolution[3] + " ");
	            	}
	            }
			}

		}

		Size size = mModel.getSize( MenuType.MENU_CAMERA );

		for(int i=1; i<length; i++) {
            boolean reuse = false;
            ItemData item = null;

            for( ItemData data: aListData ) {
                reuse = ( data!=null && data.parentPosition == positionInParent[0] && data.id==i );
                if( reuse ) {
                    item = data;
                    break;
                }
            }

            // When the string id is not positive, a newly created item is neither filled in nor
            // added.
            if( item==null ) item = new ItemData();

			String sizeStr;
			if(sizeTable[i][1] > 0) {
				if (isDisplay4XPictureSizeString()) {
					sizeStr = get4XPictureSizeString( sizeTable[i][2] );
				} else {
					sizeStr = res.getString(sizeTable[i][1]);
				}
                item.title = sizeStr;
                // A negative size position marks a row that cannot be selected. It is shown with
                // viewType 8 and disabled.
                if (sizeTable[i][2] < 0) {
                    item.viewType = 8;
                    item.enabled = false;
                } else {
                    item.viewType = 6;
                    item.enabled = true;
                }

                item.id = i;
                // A value of 1 marks the size currently set for the camera menu. Every other row
                // gets 0.
                item.value = (size.enumPos == sizeTable[i][2]) ? 1 : 0;
                item.parentPosition = positionInParent[0];
                item.subList = maxLenVResolution;
                if( !reuse ) aListData.add( item );
		    }

		}
	}

	private int loadSubItemToggledValue(SettingViewType parentType, int[] positionInParent)
	{
		ArrayList<ItemEntry> data = new ArrayList<ItemEntry>();
		loadSubItemControl(parentType, data, positionInParent, null);
		// Returns the last index when the parent position is 0 and index 0 otherwise. An empty
		// result with position 0 gives -1.
		int pos = (positionInParent[0]==0) ? data.size()-1 : 0;

		return pos;
	}

	/**
	 * Closes and releases the sub list control but only hides its layout, which stays attached to
	 * the root view.
	 */
	final void onDismissSubControl() {
		if ( null != mSubListControl ) {
			mSubListControl.closeControl();
			mSubListControl.onDispatch();

			if ( null != mSubSettingLayout ) {
				mSubSettingLayout.setVisibility(View.GONE);
			}
		}
    }

    /**
     * The sub control is dismissed before its layout is dispatched and removed from the root. Both
     * fields are then cleared, so the next open builds them anew.
     */
    private void onDispatchSubSettingLayout() {
		onDismissSubControl();
		if ( null != mSubSettingLayout ) {
			mSubSettingLayout.onDispatch();
			mRootView.removeView( mSubSettingLayout );
			Utility.removeChildViews( mSubSettingLayout );
		}

		mSubListControl = null;
		mSubSettingLayout = null;
    }

}
