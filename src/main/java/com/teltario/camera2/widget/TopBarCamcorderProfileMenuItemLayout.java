/*
 * Represents a top-bar menu item for choosing a camcorder profile. initItem looks up the
 * CamcorderProfileItem child by id and stores it as the base item. Orientation changes, numbing
 * and profile-option calls all cast that item back and forward to it. The current option is read
 * from the item's view tag.
 */
package com.teltario.camera2.widget;

import android.content.Context;
import android.util.AttributeSet;

import app.core.lib.camera.CamcorderProfileHelper;

import com.teltario.camera.R;

public class TopBarCamcorderProfileMenuItemLayout extends MenuItemLayoutBase
{
	public TopBarCamcorderProfileMenuItemLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public TopBarCamcorderProfileMenuItemLayout(Context context)
	{
		super(context);
	}

	// --------------------------------------------------------------------------------------------

	@Override
	protected void initItem()
	{
		// The other methods cast getItem() to CamcorderProfileItem, so they rely on this lookup
		// having stored that view.
		this.setItem((CamcorderProfileItem) this.findViewById(R.id.camcorder_profile_item));
	}

	@Override
	public void applyOrientation(int rotation, boolean animate)
	{
		((CamcorderProfileItem) this.getItem()).applyOrientation(rotation, animate);
	}

	@Override
	public void setNumbed(boolean numbed)
	{
		// Updates the base layout first, then passes the same state to the child item.
		super.setNumbed(numbed);

		((CamcorderProfileItem) this.getItem()).setNumbed(numbed);
	}

	// --------------------------------------------------------------------------------------------
	// Camcorder profile option specific functions

	/** 將拍攝配置選項套用至此<i>TopBarCamcorderProfileMenuItemLayout</i>物件裡。 */
    public void applyCamcorderProfileOption(CamcorderProfileHelper.ProfileOption camcorderProfileOption, int index)
    {
        // The index is passed through unchanged to the item along with the option.
        CamcorderProfileItem item = (CamcorderProfileItem)this.getItem();
        item.applyCamcorderProfileOption(camcorderProfileOption, index);
    }

    /** 取得目前顯示中之拍攝配置選項。 */
    public CamcorderProfileHelper.ProfileOption getCamcorderProfileOption()
	{
        CamcorderProfileItem item = (CamcorderProfileItem)this.getItem();
        // Reads the option back from the item's view tag. getTag returns null if no tag has been
        // set.
        return (CamcorderProfileHelper.ProfileOption)item.getTag();
	}

    /**
     * 設定目前欲顯示之拍攝配置選項。
     * @param option 欲設定的拍攝配置選項。
     */
    public void setCamcorderProfileOption(CamcorderProfileHelper.ProfileOption option)
    {
        CamcorderProfileItem item = (CamcorderProfileItem)this.getItem();
        item.setCamcorderProfileOption(option);
    }
}
