/*
 * Applies a ReloadInfo gathered by the loader thread to BurstAdapter, running on the handler
 * thread. It adopts the new generation and size and trims loadEnd and windowEnd to the new size.
 * It then copies images into the ring cells whose indices lie inside both the batch and the
 * current load range.
 */
package com.teltario.camera.burst;

import android.util.Log;

import java.util.ArrayList;
import java.util.concurrent.Callable;

final class ApplyReloadTask implements Callable {
	final BurstAdapter adapter;
	private ReloadInfo info;

	@Override
	public Object call() {
		adapter.generation = info.generation;
		if (adapter.mSize != info.size) {
			adapter.mSize = info.size;
			if (adapter.listener != null)
				adapter.listener.onSizeChanged(adapter.mSize);
			if (adapter.loadEnd > adapter.mSize)
				adapter.loadEnd = adapter.mSize;
			if (adapter.windowEnd > adapter.mSize)
				adapter.windowEnd = adapter.mSize;
		}
		ArrayList arraylist = info.images;
		if (arraylist != null) {
			// Intersects the batch with [loadStart, loadEnd). For example, startIndex 50 with 100
			// images and a load range of 0..120 gives 50..120.
			int start = Math.max(info.startIndex, adapter.loadStart);
			int end = Math.min(info.startIndex + arraylist.size(),
					adapter.loadEnd);
			Log.d("BurstViewer", "album adapter, start=" + start + " ,end=" + end);
			for (int k = start; k < end; k++) {
				// Cells form a 1000-entry ring keyed by index mod 1000. Stamping the generation
				// lets ReloadInfoTask skip this cell on later passes.
				int cell = k % 1000;
				adapter.slotGenerations[cell] = info.generation;

				BurstImage el = (BurstImage) arraylist.get(k
						- info.startIndex);
				long imageId = el.id;
				// The cached object is replaced only when the image id differs.
				if (adapter.imageKeys[cell] != imageId) {
					adapter.imageKeys[cell] = imageId;
					adapter.imageCache[cell] = el;
				}
			}

		}
		return null;
	}

	public ApplyReloadTask(BurstAdapter burstAdapter, ReloadInfo reloadInfo) {
		adapter = burstAdapter;
		info = reloadInfo;
	}
}
