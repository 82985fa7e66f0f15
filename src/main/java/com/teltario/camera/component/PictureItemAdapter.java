package com.teltario.camera.component;

import java.util.ArrayList;

public final class PictureItemAdapter{

	public enum Style {
		ITEM,
		SLIDER,
		TURNABLE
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
	public final int getAdapterId() {
		return adapterId;
	}

}
