/*
 * Background loop that keeps the controller's loaded window in step with the data source. Each
 * pass takes a snapshot through StateSnapshotTask, compares generations, and copies the window's
 * images. It then works out which index should be current and hands the result back through
 * ApplyStateTask. wakeUp asks for another pass and terminate ends the loop; between passes the
 * thread waits and reports loading on or off to the handler.
 */
package com.teltario.camera.burst;

import java.util.ArrayList;

public final class LoaderThread extends Thread
{
	final BurstController2 owner;
	/**
	 * wakeUp sets this and each pass clears it at its start, so a wakeUp that arrives during a
	 * pass causes one more pass.
	 */
	protected volatile boolean pending;
	protected volatile boolean mActive;
	protected boolean loading;
	
	protected LoaderThread(BurstController2 owner)
	{
		super();
		this.owner = owner;
		
		mActive = true;
		pending = true;
		loading = false;
	}

	private void setLoading(boolean value)
	{
		// Only a change of state posts a message, 1 for loading and 2 for idle, so repeated calls
		// with the same value send nothing.
		if(loading != value)
		{
			loading = value;
			owner.handler.sendEmptyMessage(loading ? 1 : 2);
		}
	}
	
	public void run()
	{
		while(mActive)
		{
			synchronized(this)
			{
				// Tested under the same lock that wakeUp and terminate hold, and re-tested after
				// each wake through the continue.
				if(!pending && mActive)
				{
					setLoading(false);
					MiscUtils.waitQuietly(this);
					continue;
				}
			}
			
			pending = false;
			LoadState state = owner.runOnHandler(new StateSnapshotTask(owner));
			
			setLoading(true);
			
			long version = owner.dataSource.getVersion();
			// A data-source version different from the snapshot's generation forces a refresh and
			// picks up the new size.
			if(state.generation != version)
			{
				state.generation = version;
				state.needsRefresh = true;
				state.size = owner.dataSource.images.size();
			}
			
			if(!state.needsRefresh)
				continue;
			
			if(owner.mUtils.isTimelineView())
			{
				int size = owner.dataSource.images.size();
				ArrayList<BurstImage> list;
				// A start past the list gives an empty list; otherwise the window is copied out of
				// the data source. For example, start 4, count 3 and size 5 copy the single item
				// at 4.
				if(state.startIndex >= size + 1)
					list = new ArrayList<BurstImage>();
				else
				{
					int end = Math.min(state.count + state.startIndex, size);
					list = new ArrayList<BurstImage>(owner.dataSource.images.subList(state.startIndex, end));
				}
				state.images = list;
			}
			else
				state.images = collectImages(state.startIndex, state.count);
			
			int index = -1;
			// A pending key is tried first and is cleared whether or not it is found.
			if(owner.pendingKey != null)
			{
				index = findMatchingIndex(state, owner.pendingKey);
				owner.pendingKey = null;
			}
			
			// Keeps currentIndex when the item there still holds the cached key or no key is
			// cached; otherwise it searches the window by key, then the whole data source from
			// currentIndex.
			if(index == -1)
			{
				ArrayList<BurstImage> images = state.images;
				int diff = state.currentIndex - state.startIndex;
				BurstImage image = ((diff < 0) || (diff >= images.size())) ? null : images.get(diff);
				
				if((image != null) && (image.getKey() == state.cacheKey))
					index = state.currentIndex;
				else if(state.cacheKey == null)
					index = state.currentIndex;
				else if(state.images != null)
				{
					index = findMatchingIndex(state, state.cacheKey);
					if(index == -1)
						index = owner.dataSource.findIndex(state.cacheKey, state.currentIndex);
				}
				else
					index = owner.dataSource.findIndex(state.cacheKey, state.currentIndex);
			}
			
			if(index == -1)
			{
				index = state.currentIndex;
				
				// With no match it falls back to currentIndex, stepping back one when focusMode is
				// 1, the index is above 0 and it is not lastIndex + 1; e.g. index 5 with lastIndex
				// 2 gives 4, while lastIndex 4 keeps 5.
				int jumpIndex = (index == owner.lastIndex + 1) ? 0 : owner.focusMode;
				int focusIndex = (jumpIndex != 1 || index <= 0) ? index : index - 1;
				index = focusIndex;
			}
			
			// The result is clamped to the last valid index; when mSize is 0, no clamp happens.
			if(owner.mSize > 0 && index >= owner.mSize)
				index = owner.mSize - 1;
			
			state.currentIndex = index;
			owner.runOnHandler(new ApplyStateTask(owner, state));			
		}
	}
	
	/**
	 * Builds the window through toIndex, so items come in the controller's mapped order; the list
	 * is empty when the data source or its list is null.
	 */
	private ArrayList<BurstImage> collectImages(int start, int count) {
        ArrayList<BurstImage> list = new ArrayList();
        if ((owner.dataSource != null && owner.dataSource.images != null)) {
            int end = Math.min(start + count, owner.dataSource.images.size());
            for (int index = start; index < end; index++) {
            	BurstImage image = owner.dataSource.getImage(owner.toIndex(index));
                list.add(image);
            }
        }
        return list;
    }
	
	public final synchronized void wakeUp()
	{
		pending = true;
		notifyAll();
	}
	
	public final synchronized void terminate()
	{
		mActive = false;
		notifyAll();
	}

	/**
	 * Keys are compared by reference, and a match is returned as an absolute index; e.g. position
	 * 2 in a window starting at 10 gives 12.
	 */
	private static int findMatchingIndex(LoadState state, ImageKey key)
	{
		ArrayList<BurstImage> images = state.images;
		int count = images.size();
		
		for(int i = 0; i < count; i++)
		{
			BurstImage holder = images.get(i);
			if((holder != null) && (holder.getKey() == key))
				return i + state.startIndex;
		}
		return -1;
	}
}
