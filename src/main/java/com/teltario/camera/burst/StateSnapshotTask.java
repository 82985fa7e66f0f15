/*
 * Captures the controller's loading state for the loader thread, run through the controller's
 * runOnHandler. A refresh is asked for when any item from loadStart up to loadEnd reports ready.
 * It is also asked for when the item at currentIndex is missing or no longer has currentKey.
 */
package com.teltario.camera.burst;

import java.util.concurrent.Callable;

public final class StateSnapshotTask implements Callable<LoadState>
{
	final BurstController2 owner;
	
	protected StateSnapshotTask(BurstController2 owner)
	{
		this.owner = owner;
	}

	@Override
	public final LoadState call()
	{
		LoadState state = new LoadState();
		state.generation = owner.generation;
		
		boolean refresh = false;
		for(int i = owner.loadStart; i < owner.loadEnd; i++)
		{
			int index = owner.toIndex(i);
			BurstMediaItem holder = owner.images.get(index);
			if(holder.isReady())
			{
				refresh = true;
				break;
			}
		}
		
		if(!refresh)
		{
			BurstMediaItem holder = owner.images.get(owner.currentIndex);
			refresh = (holder == null) || (holder.getKey() != owner.currentKey);
		}
		
		state.needsRefresh = refresh;
		state.cacheKey = owner.currentKey;
		state.currentIndex = owner.currentIndex;
		state.startIndex = owner.loadStart;
		// count receives loadEnd itself, and LoaderThread adds startIndex to it when cutting the
		// window.
		state.count = owner.loadEnd;
		state.size = owner.mSize;
		return state;
	}

}
