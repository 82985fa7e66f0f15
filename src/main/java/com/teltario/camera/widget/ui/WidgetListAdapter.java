/*
 * List adapter for choosing which modes go on the widget, with a checkbox per row and at most four
 * checked. It keeps the caller's mode and camera-id lists by reference, plus its own parallel
 * mChecked list. onListSwitch moves one entry in all three lists together, so a reorder also
 * changes the caller's lists. getView binds each recycled row to its position through the checkbox
 * tag, and the click listener updates mNumCheched and mChecked.
 */
package com.teltario.camera.widget.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.teltario.camera.config.Mode;
import com.teltario.miniviewer.R;

import java.util.ArrayList;
import java.util.List;

public class WidgetListAdapter extends BaseAdapter{

	ArrayList<int[]> mActiveModes;
	ArrayList<Integer> mActiveCameraId;
	List<Boolean> mChecked;
	Context  mContext = null;
	int mNumCheched = 0;
	/**
	 * The first defaultSelectedCount rows start checked. With 6 modes and a count of 2 this gives
	 * [T,T,F,F,F,F] and mNumCheched 2. A count larger than the list checks every row.
	 */
	public WidgetListAdapter(Context context , ArrayList<int[]> activeModes, ArrayList<Integer> activeCameraId, int defaultSelectedCount) {
		mContext = context;
		mActiveModes = activeModes;
		mActiveCameraId = activeCameraId;
		mNumCheched = 0;
		mChecked = new ArrayList<Boolean>();
		for(int i=0; i < mActiveModes.size() ; i++){
			if(i < defaultSelectedCount){
				mNumCheched ++;
				mChecked.add(true);
			}else{
				mChecked.add(false);
			}
		}
	}

	/**
	 * to is an index into the list after the removal. Moving 0 to 2 in [A,B,C,D] gives [B,C,D] and
	 * then [B,C,A,D].
	 */
	public void onListSwitch(int from , int to){
		int[] mode = mActiveModes.get(from);
		int cameraId = mActiveCameraId.get(from);
		boolean checked = mChecked.get(from);
		mActiveModes.remove(from);
		mActiveCameraId.remove(from);
		mChecked.remove(from);
		mActiveModes.add(to,mode);
		mActiveCameraId.add(to , cameraId);
		mChecked.add(to , checked);
		notifyDataSetChanged();
	}

	public int getCheckedCount(){
		return mNumCheched;
	}
	/**
	 * Returns the live list, so later clicks and reorders show up in it.
	 */
	public List<Boolean> getCheckedList(){
		return mChecked;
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
        CheckBox mCheckBox;
        ImageView mModeImageView;
        TextView mModeTextView;
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListViewHolder holder;
		if( convertView == null ){
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.widget_config_list_item, parent, false);
            holder = new ListViewHolder();
            holder.mCheckBox = (CheckBox)convertView.findViewById(com.teltario.commonui.R.id.list_checkbox);
            holder.mModeImageView = (ImageView)convertView.findViewById(com.teltario.commonui.R.id.list_mode_image);
            holder.mModeTextView = (TextView)convertView.findViewById(com.teltario.commonui.R.id.list_mode_text);
			// The listener is attached once per inflated view. It reads the row index from the
			// tag, because the view is reused for other positions.
			holder.mCheckBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CheckBox cb = (CheckBox) v;
					int viewIndex = (int) cb.getTag();
					if (cb.isChecked()) {
						mNumCheched++;
						// at most 4 modes can be selected
						if ( mNumCheched > 4 ) {
							mNumCheched --;
							cb.setChecked(false);
							String maximumString = mContext.getString(com.teltario.commonui.R.string.widget_reach_maximun_size,
									4);
							Toast.makeText(mContext, maximumString, Toast.LENGTH_SHORT).show();
						}
					}else{
						mNumCheched--;
					}
					mChecked.set(viewIndex, cb.isChecked());
				}
			});
            convertView.setTag(holder);
		}else {
            holder = (ListViewHolder) convertView.getTag();
        }
        // setChecked here is a programmatic change, not a click, so binding never runs the
        // listener or changes the count.
        holder.mCheckBox.setTag(position);
        holder.mCheckBox.setChecked(mChecked.get(position));
        // Element 5 is used as a drawable resource and element 1 as the label string resource.
        holder.mModeImageView.setBackgroundResource(mActiveModes.get(position)[5]);
        int modeStringId = mActiveModes.get(position)[1] ;
        if(mActiveModes.get(position)[2] == Mode.HI_LIGHT.ordinal()){
        		modeStringId = com.teltario.commonui.R.string.cling_title_page_hi_light;
        }
        holder.mModeTextView.setText(modeStringId);
		return convertView;
	}

}
