/*
 * Holds sub-menu entries as StringHolder objects; each entry's main text is fixed at construction,
 * while its parameter, checkbox state, selected index and sub-text array stay writable.
 */
package com.teltario.camera.component;

import java.util.ArrayList;

public class SettingSubItemAdapter {

	public static class StringHolder {
		public final String mainText;
		public int param;
		public boolean checkboxEnabled = false;
		public boolean checkable = true;
		public int subIndex = 0;
		public String subText[] = null;

		public StringHolder(final String mainText, int param) {
			this.mainText = mainText;
			this.param = param;
		}
	}

	private ArrayList<StringHolder> mStringInput;
	private int mAdapterId;

	public ArrayList<?> getList() {
		return mStringInput;
	}
	
	public int getAdapterId(){
		return mAdapterId;
	}
}
