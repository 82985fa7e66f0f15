/*
 * Wraps a caller-supplied list of StringHolder entries, each holding one settings row's main text,
 * sub-text options and indices, and returns that same list from getList.
 */
package com.teltario.camera.component;

import android.content.Context;

import java.util.ArrayList;

public class SettingMainItemAdapter {

	public static class StringHolder{
		public int param;
		public int newHintIconResId;
		public int parentNum;
		public int typeNum;
		public String subText;
		public String[] subTextList;
		public String mainText;
		public int subIntervalCount;
		public boolean subIndexAsText;
		public int subIndex;
		public boolean subEnabled;
		
	}
	
	private ArrayList<StringHolder> mStringInput = null;
	private int mInputCount = -1;

	public SettingMainItemAdapter(Context context, ArrayList<StringHolder> list) {
    	mStringInput = list;
    	// The count is taken once and does not follow later changes to the list; a null list fails
    	// here on size().
    	mInputCount = mStringInput.size();
	}
	
    public ArrayList<?> getList() {
        return mStringInput;
    }
}
