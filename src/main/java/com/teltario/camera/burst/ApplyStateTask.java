/*
 * Copies a load snapshot from the loader thread back onto the controller. It then rebuilds the
 * window, cancels stale loads, notifies listeners and the index callback, and finally applies
 * pending loads.
 */
package com.teltario.camera.burst;

import java.util.concurrent.Callable;

public final class ApplyStateTask implements Callable
{
	final BurstController2 owner;
	LoadState state;
	
	public ApplyStateTask(BurstController2 owner, LoadState snapshot)
	{
		this.owner = owner;
		state = snapshot;
	}
	
	public final Object call()
	{
		LoadState snapshot = state;
		owner.generation = snapshot.generation;
		
		// The load and window ends are clamped only when the size changed, so neither points past
		// the new item count; e.g. a size shrinking from 10 to 6 with loadEnd 8 leaves loadEnd at
		// 6.
		if (snapshot.size != owner.mSize) {
            owner.mSize = snapshot.size;
            if (owner.loadEnd > owner.mSize) {
                owner.loadEnd = owner.mSize;
            }
            if (owner.windowEnd > owner.mSize) {
                owner.windowEnd = owner.mSize;
            }
        }
		
		owner.currentIndex = snapshot.currentIndex;
		owner.resetWindow();
		
		// The key is filled in only when it is empty, taken from the item at the new current
		// index, or left null when no item is there.
		if (owner.currentKey == null) {
			BurstMediaItem holder = owner.images.get(owner.toIndex(owner.currentIndex));
			owner.currentKey = (holder == null) ? null : holder.getKey();
		}
		
		owner.updateLoadRange();
		owner.cancelStaleLoads();
		owner.notifyStateChanged();
		if(owner.callback != null)
			owner.callback.onIndexChanged(owner.currentIndex);
		
		owner.applyPendingLoads();
		return null;
	}

}
