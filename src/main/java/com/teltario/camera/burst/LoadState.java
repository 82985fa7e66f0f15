/*
 * Plain snapshot that the loader thread and the handler pass back and forth: window, current
 * index, size, generation and the copied images.
 */
package com.teltario.camera.burst;

import java.util.ArrayList;

public final class LoadState
{
	public long generation;
	public boolean needsRefresh;
	public ImageKey cacheKey;
	public int startIndex;
	public int count;
	public int currentIndex;
	public int size;
	public ArrayList<BurstImage> images;
	
	protected LoadState() { }
}
