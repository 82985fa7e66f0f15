/*
 * Read-only list adapter that shows each active mode's icon and label for picking a widget
 * shortcut. It holds the caller's mode list by reference and has no selection state. Each recycled
 * row keeps its icon and label views in a holder stored as the view's tag.
 */
package com.teltario.camera.widget.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltario.camera.config.Mode;
import com.teltario.miniviewer.R;

import java.util.ArrayList;

public class WidgetShortCutListAdapter extends BaseAdapter{

	ArrayList<int[]> mActiveModes;
	Context  mContext = null;

	public WidgetShortCutListAdapter(Context context , ArrayList<int[]> activeModes) {
		mContext = context;
		mActiveModes = activeModes;
	}

	@Override
	public int getCount() {
		return mActiveModes.size();
	}

	@Override
	public Object getItem(int position) {
		return mActiveModes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	private class ListViewHolder {
		ImageView mModeImage;
		TextView mModeName;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListViewHolder holder;
		if( convertView == null ){
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.widget_shortcut_config_list_item, parent, false);
			holder = new ListViewHolder();
			holder.mModeImage = (ImageView)convertView.findViewById(com.teltario.commonui.R.id.list_mode_image);
			holder.mModeName = (TextView)convertView.findViewById(com.teltario.commonui.R.id.list_mode_text);
			convertView.setTag(holder);
		}else {
			holder = (ListViewHolder) convertView.getTag();
		}
		// Element 5 of a mode row is set as the image resource here, not as the background as in
		// the checkbox list.
		holder.mModeImage.setImageResource(mActiveModes.get(position)[5]);
		int modeStringId = mActiveModes.get(position)[1] ;
		// HI_LIGHT rows always show a fixed title string instead of the label stored in element 1.
		if(mActiveModes.get(position)[2] == Mode.HI_LIGHT.ordinal()){
			modeStringId = com.teltario.commonui.R.string.cling_title_page_hi_light;
		}
		holder.mModeName.setText(modeStringId);
		return convertView;
	}

}
