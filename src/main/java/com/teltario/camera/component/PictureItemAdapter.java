package com.teltario.camera.component;

import java.util.ArrayList;

public final class PictureItemAdapter{

	public enum Style {
		ITEM,
		SLIDER,
		TURNABLE
	}

	/**
	 * A main-menu entry with its sub level: the sub level is a slider when subStyle is SLIDER,
	 * subRange is non-empty or subRange2.max is above 0, else a list of items.
	 */
	public static class Holder extends PictureItemParams {
		public boolean isDivider = false;
		public boolean subEnabled = true;
		public Style subStyle = Style.ITEM;
		public float[] subRange = null;
		public String[] subTextList = null;
		public SubRange subRange2 = null;
		public int subIndex = 0;
		// added to the slider's text size
		public int textSizeDifferent = 0;
	}

	/**
	 * Slider range from min to max in range_size steps, with a suffix for the value label and
	 * the slider's background resource.
	 */
	public static class SubRange {
		public float min = 0;
		public float max = 0;
		public float range_size = 0;
		public String valueSuffix = null;
		public int range_resId = 0;
	}
	
	private int mInputCount = -1;
	private int adapterId = 0;
	
	private ArrayList<PictureItemParams> items = null;
	/**
	 * The list is kept by reference; mInputCount is its size at construction only.
	 */
	public PictureItemAdapter( ArrayList<PictureItemParams> paramsArray, int id)
	{
		items = paramsArray;
		adapterId = id;
		mInputCount = items.size();
	}
	
	public final ArrayList <? > getItems()
	{
		return items;
	}
	public final ArrayList <? > getList()
	{
		return getItems();
	}
	public final int getAdapterId() {
		return adapterId;
	}

}
