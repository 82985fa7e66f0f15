/*
 * Routes events from a settings sub-list to the shared ListItemClickListener, marking each as not
 * from the main control, and shows or hides the list, divider, title and surrounding zone as one
 * group. Clicks from the layout arrive through onMenuItemClicked, which passes the item value on
 * as the id. That id decides whether the cancel view or the list is reported as the source.
 * onDispatch detaches and releases the list and cancel views and drops their references.
 */
package com.teltario.camera.control;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltario.camera.component.Item;
import com.teltario.camera.component.ListMenuLayout;
import com.teltario.camera.component.SettingSubItemAdapter;

public class SettingListSubMenuControl implements IMenuControl.MenuControlListener {
	private Activity mApp;
	private ListMenuLayout mList;
	private View mDivider;
	private View mCancelButton;
	private TextView mTitle;
	private SettingSubItemAdapter mSubAdapter;
	private RelativeLayout mSubListZone;
	private SettingListMainMenuControl.ListItemClickListener mClientListener;
	
	public void setVisible(int visibility) {
		if (mSubListZone != null) {
			// The zone is collapsed with GONE instead of INVISIBLE so it takes no space when
			// hidden. The list, divider and title take the requested value unchanged.
			mSubListZone.setVisibility(visibility == View.INVISIBLE ? View.GONE : visibility);
		}
		if (mList != null) {
			mList.setVisibility(visibility);
		}
		if (mDivider != null) {
			mDivider.setVisibility(visibility);
		}
		if (mTitle != null) {
			mTitle.setVisibility(visibility);
		}
	}

	public void closeControl() {
		setVisible(View.INVISIBLE);
	}

	/**
	 * The cancel view is released only when it is itself a ListMenuLayout. mTitle, mDivider,
	 * mSubListZone and the client listener stay set.
	 */
	public void onDispatch() {
		if(mList != null) {
			mList.setMenuControlListener(null);
			mList.releaseContent();
		}
		if(mCancelButton != null && mCancelButton instanceof ListMenuLayout) {
			((ListMenuLayout)mCancelButton).releaseContent();
			((ListMenuLayout)mCancelButton).setMenuControlListener(null);
		}
		mApp = null;
		mList = null;
		mCancelButton = null;
		mSubAdapter = null;
	}

	/**
	 * The id is the itemValue from onMenuItemClicked. On a match the cancel view is reported as
	 * the source with no adapter, but a sub adapter must still be set for any click to go through.
	 */
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		if ((mClientListener != null) && (mSubAdapter != null) ) {
			// id of the cancel button
			if (id == 2131231177L) {
				mClientListener.onListItemClick(mCancelButton, null, false, view, position, id);
			} else {
				mClientListener.onListItemClick(mList, mSubAdapter, false, view, position, id);
			}
		}
	}
	
	@Override
	public void onMenuItemClicked(IMenuControl layout, Item item, int itemIndex,
			long itemValue, Object revise) {
		onItemClick(null, null, itemIndex, itemValue);
	}

	/**
	 * Touches and slide gestures from the sub-list are not forwarded; only clicks and raw touch
	 * events reach the client.
	 */
	@Override
	public void onMenuItemTouched(IMenuControl layout, Item item,
			int position, int pointerNum, Object revise) {
	
	}

	@Override
	public void onMenuSliding(IMenuControl layout, int togo,
			int movingPosition, float movingAngle) {
		
	}

	@Override
	public void onMenuSlider(IMenuControl layout, int where,
			int ind, float rotateFactor) {
		
	}

	@Override
	public void onTouch(MotionEvent event) {
		if (mClientListener != null) {
			mClientListener.onTouch(event);
		}
	}
}
