/*
 * Builds and drives the main settings list. Each StringHolder row from the adapter's list becomes
 * a typed Item in a SettingListMenuLayout found in the parent layout, and child rows are tied to
 * the row just before their group and shown only while that row is the layout's expanded index.
 * showControl either rebuilds the rows when the layout is empty or pushes current holder values
 * into the existing items by position, then shows the layout. Clicks and touches arrive through
 * MenuControlListener and go to one client ListItemClickListener, marked as coming from the main
 * control. After onDispatch the layout and adapter are dropped, and the list methods do nothing or
 * return null.
 */
package com.teltario.camera.control;

import android.app.Activity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.teltario.camera.CamParam;
import com.teltario.camera.CameraModel;
import com.teltario.camera.component.DividerItem;
import com.teltario.camera.component.EVItem;
import com.teltario.camera.component.ExpandItem;
import com.teltario.camera.component.HScrollItem;
import com.teltario.camera.component.ISOItem;
import com.teltario.camera.component.Item;
import com.teltario.camera.component.NormalItem;
import com.teltario.camera.component.RadioButtonItem;
import com.teltario.camera.component.RadioItem;
import com.teltario.camera.component.SettingCheckboxItem;
import com.teltario.camera.component.SettingItem;
import com.teltario.camera.component.SettingListMenuLayout;
import com.teltario.camera.component.SettingMainItemAdapter;
import com.teltario.camera.component.SliderItem;
import com.teltario.camera.component.TitleBarItem;
import com.teltario.camera.component.TitleItem;
import com.teltario.camera.component.WBItem;
import com.teltario.camera.feature.CameraCustomizeFeature;
import com.teltario.commonui.R;

import java.util.ArrayList;
import java.util.Iterator;

public class SettingListMainMenuControl implements IMenuControl.MenuControlListener {
	/**
	 * Looked up from mParentLayout by R.id.setting_mainlistview inside onInit; it stays null if
	 * the parent has no such view, and again after onDispatch, so every method checks it first.
	 */
	private SettingListMenuLayout mSettingListMenuLayout;
	private RelativeLayout mParentLayout;	
	private Activity mApp;
	private SettingMainItemAdapter mMainAdapter;
	/**
	 * The only receiver of forwarded events; until setListItemClickListener is called, clicks and
	 * touches are dropped.
	 */
	private ListItemClickListener mClientListener;
	
	/**
	 * The rows are built at once from the same list given to the adapter, so the parent layout
	 * must already contain the list view when this runs.
	 */
	public SettingListMainMenuControl(Activity app, RelativeLayout parentLayout, ArrayList<SettingMainItemAdapter.StringHolder> arrayList) {
		mSettingListMenuLayout = null;
		mParentLayout = null;		
		mApp = null;
		mMainAdapter = null;	
		mClientListener = null;
		
		mApp = app;	
		mMainAdapter = new SettingMainItemAdapter(app, arrayList);
		mParentLayout = parentLayout;
		
		onInit(arrayList);
	}

	/**
	 * Each row's index is the layout's component count just before it is added. updateList later
	 * pairs list entries with components by position and refuses to update when the two sizes
	 * differ.
	 */
	private void onInit(ArrayList<?> list) {
		if (mSettingListMenuLayout == null) {
			mSettingListMenuLayout = (SettingListMenuLayout) mParentLayout.findViewById(R.id.setting_mainlistview);
		}
		
		if (mSettingListMenuLayout != null) {
			mSettingListMenuLayout.setMenuControlListener(this);
			mSettingListMenuLayout.releaseContent();
			
			Item item;
			int oldParentItemIndex = -1, parentItemIndex = -1;
			for (Iterator<?> iterator = list.iterator(); iterator.hasNext();) {
				SettingMainItemAdapter.StringHolder data = (SettingMainItemAdapter.StringHolder) iterator.next();
				
				// typeNum picks the widget, and every value from 1 to 12 has its own case;
				// anything else becomes a NormalItem. For checkbox and radio rows, subIndex 1
				// means checked; the other typed rows take subIndex as their starting index or
				// value.
				switch(data.typeNum) {
					case 11:
						item = new DividerItem(mSettingListMenuLayout, data);
						break;
					case 9:
						item = new TitleBarItem(mSettingListMenuLayout, data);
						break;
					case 12:
						item = new TitleBarItem(mSettingListMenuLayout, data, true);
						break;			
					case 8:
						item = new TitleItem(mSettingListMenuLayout, data);
						break;	
					case 5:
						item = new SettingCheckboxItem(mSettingListMenuLayout, data, data.subIndex == 1, data.parentNum);
						break;						
					case 4:
						item = new SliderItem(mSettingListMenuLayout, data, data.subIndex, data.subIntervalCount);
						break;
					case 1:
						int maxValue = data.subIntervalCount;
						
						item = new EVItem(mSettingListMenuLayout, data, data.subIndex, maxValue);
						break;
					case 2:
						// The ISO choices depend on the current camera: the supported list for
						// param.mCameraId is mapped to display resources before the item is built.
						CamParam param = CameraModel.getParam();
						item = new ISOItem(mSettingListMenuLayout, data, data.subIndex,
								CamParam.getISOListResource(CameraCustomizeFeature.getSupportISOList(param.mCameraId)));
						break;
					case 3:
						item = new WBItem(mSettingListMenuLayout, data, data.subIndex);
						break;	
					case 7:
						item = new ExpandItem(mSettingListMenuLayout, data, data.subIndex);
						break;
					case 6:
						item = new RadioItem(mSettingListMenuLayout, data, data.subIndex == 1, data.parentNum);
						break;
					case 10:
						item = new RadioButtonItem(mSettingListMenuLayout, data, data.subIndex);
						break;						
					default:
						item = new NormalItem(mSettingListMenuLayout, data, data.parentNum);
						break;
				}
				// Read before addComponent, so itemIndex is this row's own position.
				int itemIndex = mSettingListMenuLayout.getComponentCount();
				item.setEnabled(data.subEnabled);
				mSettingListMenuLayout.addComponent(itemIndex, item);
				
				// sExpandedItemIndex is static on the layout class, so it keeps its value across
				// rebuilds of the list; the row at that index is cast to SettingItem to mark it
				// expanded.
				if(itemIndex == SettingListMenuLayout.sExpandedItemIndex) {
					((SettingItem) item).setExpanded(true);
				}
				
				// A parentNum of -1 marks a top-level row. When a new parentNum starts, the
				// parent's index is taken as the component just before the first child. For
				// example, with a header at 4 and its first child added at 5, the count is 6 and
				// parentItemIndex is 6 - 2 = 4. Children of one parent must therefore be
				// consecutive.
				if(data.parentNum != -1) {
					if(oldParentItemIndex != data.parentNum) {
						parentItemIndex = mSettingListMenuLayout.getComponentCount() - 2;	// component added just before the first child of this parent
						oldParentItemIndex = data.parentNum;
					}
					// Children are visible only while their parent is the expanded row; addMap
					// records the child's index against the parent's index.
					if(parentItemIndex == SettingListMenuLayout.sExpandedItemIndex){
						item.setVisibility(View.VISIBLE);
					} else {
						item.setVisibility(View.INVISIBLE);
					}
					mSettingListMenuLayout.addMap(itemIndex, parentItemIndex);
				}
			}			
			mSettingListMenuLayout.resetStyles();
			mSettingListMenuLayout.requestLayout();
		}
	}

	/**
	 * Refreshes existing items in place, pairing list entry i with component i, and logs an error
	 * and changes nothing if the sizes differ. The type checks run in order, so a row that matches
	 * HScrollItem gets no new value even if it also matches a later type. Every row gets its
	 * enabled state.
	 */
	private void updateList() {
		if (mSettingListMenuLayout != null && mSettingListMenuLayout.getComponentCount() > 0) {
			ArrayList<?> list = mMainAdapter.getList();
			ArrayList<Item> itemList = mSettingListMenuLayout.getComponents();
			
			if(list != null && itemList != null && list.size() == itemList.size()) {			
				int n1 = list.size();
				for (int i = 0; i < n1; i++) {
					Item item = (Item) itemList.get(i);	
					SettingMainItemAdapter.StringHolder h = (SettingMainItemAdapter.StringHolder) list.get(i);
					
					if (item instanceof SettingCheckboxItem) {
						SettingCheckboxItem cItem = (SettingCheckboxItem) item;
						cItem.setSelected(h.subIndex == 1);
					} else if (item instanceof WBItem) {
						WBItem wbItem = (WBItem) item;
						wbItem.setSelectedIndex(h.subIndex);								
					} else if (item instanceof HScrollItem) {																				
					} else if (item instanceof ExpandItem) {
						ExpandItem epItem = (ExpandItem) item;
						epItem.setSelectedIndex(h.subIndex);											
					} else if (item instanceof RadioItem) {
						RadioItem rItem = (RadioItem) item;
						rItem.setRadioValue(h.subIndex == 1);		
					}
					item.setEnabled(h.subEnabled);
				}
			} else {
				Log.e("CameraApp", "SettingList main, update List failed, no matching list");
			}
		}
	}
	
	/**
	 * Each callback carries the source view, its adapter, and whether the main control (true) or
	 * the sub control (false) sent it.
	 */
	public interface ListItemClickListener {
		public void onListItemClick(View list, Object listAdapter, Boolean mainControl, View view, int position, long id);
		public void onListItemSlide(View list, Object listAdapter, Boolean mainControl, View view, int position, float rotateFactor);
		public void onListItemSliding(View list, Object listAdapter, Boolean mainControl, View view, int position, float movingAngle);
		public void onListItemTouch(View list, Object listAdapter, Boolean mainControl, View view, int position, int pointerNum);
		public void onTouch(MotionEvent event);
	}
	
	public interface ListItemClickListener2 extends ListItemClickListener {
		public void onListItemSlideUp(View list, Object listAdapter, Boolean mainControl, View view, int position, float rotateFactor);
	}

	public void setListItemClickListener(ListItemClickListener listener) {
		mClientListener = listener;
	}

	/**
	 * An empty layout is rebuilt from the adapter's list; otherwise the rows are refreshed in
	 * place. With no layout at all, it falls through to updateList and setVisible, and both of
	 * them check for null.
	 */
	public void showControl() {
		if(mSettingListMenuLayout != null && mSettingListMenuLayout.getComponentCount() == 0) {
			if(mMainAdapter != null){
				onInit(mMainAdapter.getList());
			}
		} else {
			updateList();
		}
		setVisible(View.VISIBLE);
	}
	
	public void setVisible(int visibility) {
		if(mSettingListMenuLayout != null) {			
			mSettingListMenuLayout.setVisibility(visibility);
		}
	}

	/**
	 * INVISIBLE keeps the layout's space and its rows, ready for the next showControl.
	 */
	public void closeControl() {
		setVisible(View.INVISIBLE);
	}

	/**
	 * The listener is cleared before the content is released. Afterwards showControl can no longer
	 * rebuild, because the null layout sends it to updateList, which does nothing.
	 */
	public void onDispatch() {
		if(mSettingListMenuLayout != null) {
			mSettingListMenuLayout.onDispatch();
			mSettingListMenuLayout.setMenuControlListener(null);
			mSettingListMenuLayout.releaseContent();
		}
		mSettingListMenuLayout = null;
		mMainAdapter = null;
	}
	
	public void setListEnable(boolean enable) {
		if(mSettingListMenuLayout != null) {
			mSettingListMenuLayout.setEnabled(enable);
		}
	}

	public ArrayList<?> getList() {
		return (mMainAdapter!=null) ? mMainAdapter.getList() : null;
	}
	
	public ArrayList<Item> getItemList() {
		return (mSettingListMenuLayout!=null) ? mSettingListMenuLayout.getComponents() : null;
	}
	
	/**
	 * Dropped when no client is set or after onDispatch has cleared the adapter.
	 */
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		if (mClientListener != null && mMainAdapter != null) {
			mClientListener.onListItemClick(mSettingListMenuLayout, mMainAdapter, true, view, position, id);
		}
	}
	
	/**
	 * For horizontal-scroll rows, the id passed on is the row's active index instead of itemValue;
	 * parent and view are always null here.
	 */
	@Override
	public void onMenuItemClicked(IMenuControl layout, Item item, int itemIndex, long itemValue, Object revise) {
		if(item instanceof HScrollItem) {
			onItemClick(null, null, itemIndex, ((HScrollItem)item).getActiveIndex());
		} else {
			onItemClick(null, null, itemIndex, itemValue);
		}
	}

	/**
	 * Slide gestures are not forwarded, so this control never calls the client's onListItemSlide
	 * or onListItemSliding.
	 */
	@Override
	public void onMenuSliding(IMenuControl layout, int togo, int movingPosition, float movingAngle) {		
	}

	@Override
	public void onMenuSlider(IMenuControl layout, int where, int ind, float rotateFactor) {
	}

	/**
	 * The pointer count is passed through, and the view argument is null.
	 */
	@Override
	public void onMenuItemTouched(IMenuControl layout, Item item, int position,
			int pointerNum, Object revise) {
		if (mClientListener != null && mMainAdapter != null) {
			mClientListener.onListItemTouch(mSettingListMenuLayout, mMainAdapter, true, null, position, pointerNum);
		}
	}

	/**
	 * Raw touch events are forwarded whenever a client is set, even after onDispatch.
	 */
	@Override
	public void onTouch(MotionEvent event) {
		if (mClientListener != null) {
			mClientListener.onTouch(event);
		}
	}
}
