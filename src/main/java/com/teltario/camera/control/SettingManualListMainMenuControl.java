/*
 * Builds a main settings list of PictureItem buttons, one per adapter holder, in a ListMenuLayout
 * found in the parent layout, and forwards clicks and raw touches to a client listener as
 * main-control events. Holders flagged as dividers become divider-style PictureItems. Every row is
 * set to BUTTON type and takes its enabled state from its holder. setMainListAdapter replaces the
 * list, while showControl rebuilds only when the layout is empty, then shows it and applies the
 * current device orientation. As a RotationView it passes orientation changes to the layout and
 * ignores screen size changes.
 */
package com.teltario.camera.control;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.component.HScrollItem;
import com.teltario.camera.component.Item;
import com.teltario.camera.component.ListMenuLayout;
import com.teltario.camera.component.PictureItem;
import com.teltario.camera.component.PictureItemAdapter;
import com.teltario.camera.component.RotationView;
import com.teltario.commonui.R;

import java.util.ArrayList;
import java.util.Iterator;

public class SettingManualListMainMenuControl implements RotationView, IMenuControl.MenuControlListener {
	private ListMenuLayout mList;
	private TextView mTitle;
	private RelativeLayout mParentLayout ;	
	private Activity mApp;
	private PictureItemAdapter mMainAdapter;
	private SettingListMainMenuControl.ListItemClickListener mClientListener;
	
	/**
	 * The rows are built at once from the same list given to the adapter, so the parent must
	 * already contain the list view.
	 */
	public SettingManualListMainMenuControl(Activity app, RelativeLayout parentLayout, ArrayList<PictureItemAdapter.Holder> arrayList) {
		mList = null;
		mTitle = null;
		mParentLayout = null;		
		mApp = null;
		mMainAdapter = null;	
		mClientListener = null;
		
		mApp = app;	
		mMainAdapter = new PictureItemAdapter(app, arrayList, -1);
		mParentLayout = parentLayout;
		
		onInit(arrayList);	
	}
	/**
	 * Each row is added at the current component count, so components keep the order of the list;
	 * there is no parent and child grouping here.
	 */
	private void onInit(ArrayList<?> list) {
		if(mList == null) {
			mList = (ListMenuLayout) mParentLayout.findViewById(R.id.setting_mainlistview);
		}
		
		if(mList != null) {
			mList.setMenuControlListener(this);
			mList.releaseContent();
					
			for (Iterator<?> iterator = list.iterator(); iterator.hasNext();) {
				PictureItemAdapter.Holder data = (PictureItemAdapter.Holder) iterator.next();
				
				PictureItem newItem;
				if (data.isDivider) {
					newItem = new PictureItem(mList, data, true);
				} else {
					newItem = new PictureItem(mList, data);
				}
				
				// Read before addComponent, so itemIndex is this row's own position.
				int itemIndex = mList.getComponentCount();
				newItem.setEnabled(data.subEnabled);
				newItem.setType(PictureItem.TYPE.BUTTON);
				mList.addComponent(itemIndex, newItem);
			}
			mList.resetStyles();
			mList.requestLayout();
		}
	}
	
	public void setListItemClickListener(SettingListMainMenuControl.ListItemClickListener listener) {
		mClientListener = listener;
	}
	
	/**
	 * A non-empty list is shown as it is, with no refresh of row values. Orientation is applied
	 * after the list is made visible, so the layout gets the device orientation current at show
	 * time.
	 */
	public void showControl() {
		if(mList != null && mList.getComponentCount() == 0 && mMainAdapter != null)
			onInit(mMainAdapter.getList());
		
		setVisible(View.VISIBLE);
		onOrientationChange(CameraAppController.getDeviceOrientation());
	}
	
	public void setVisible(int visibility) {
		if(mTitle != null){
			mTitle.setVisibility(visibility);
		}
		
		if(mList != null) {			
			mList.setVisibility(visibility);
		}
	}

	public void closeControl() {
		setVisible(View.INVISIBLE);
	}

	@Override
	public void onDispatch() {
		if(mList != null) {
			mList.setMenuControlListener(null);
			mList.releaseContent();
		}
		mList = null;
		mMainAdapter = null;
	}

	/**
	 * The adapter is replaced even when there is no layout, so getList returns the new list; rows
	 * are rebuilt only while the layout still exists. releaseContent runs here and again at the
	 * start of onInit.
	 */
	public void setMainListAdapter(ArrayList<PictureItemAdapter.Holder> arrayList) {
		mMainAdapter = new PictureItemAdapter(mApp, arrayList, -1);
		if(mList != null) {
			mList.releaseContent();
			onInit(arrayList);
		}
	}
	
	public ArrayList<?> getList() {
		return (mMainAdapter!=null) ? mMainAdapter.getList() : null;
	}
	
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		if (mClientListener != null && mMainAdapter != null) {
			mClientListener.onListItemClick(mList, mMainAdapter, true, view, position, id);
		}
	}
	
	/**
	 * For horizontal-scroll rows, the id passed on is the row's active index instead of itemValue.
	 */
	@Override
	public void onMenuItemClicked(IMenuControl layout, Item item, int itemIndex, long itemValue, Object revise) {
		if(item instanceof HScrollItem) {
			onItemClick(null, null, itemIndex, ((HScrollItem)item).getActiveIndex());
		} else {
			onItemClick(null, null, itemIndex, itemValue);
		}
	}

	@Override
	public void onMenuSliding(IMenuControl layout, int togo, int movingPosition, float movingAngle) {		
	}

	@Override
	public void onMenuSlider(IMenuControl layout, int where, int ind, float rotateFactor) {
	}

	/**
	 * Item touches are not forwarded from this list; only clicks and raw touch events reach the
	 * client.
	 */
	@Override
	public void onMenuItemTouched(IMenuControl layout, Item item, int position,
			int pointerNum, Object revise) {
		
	}

	@Override
	public void onTouch(MotionEvent event) {
		if (mClientListener != null) {
			mClientListener.onTouch(event);
		}
	}

	/**
	 * Ignored once onDispatch has cleared mList.
	 */
	@Override
	public void onOrientationChange(int degrees) {
		if (mList != null) {
			mList.onOrientationChange(degrees);
		}
	}

	@Override
	public void onScreenSizeChange(int width, int height) {
	}
}
