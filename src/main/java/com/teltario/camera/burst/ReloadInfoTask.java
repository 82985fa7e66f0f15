/*
 * Runs on the handler thread. It finds the first cell in the adapter's load range whose generation
 * differs from the given data version and returns a ReloadInfo starting there. It returns null
 * only when every loaded cell and the adapter itself are already at that version.
 */
package com.teltario.camera.burst;

import android.util.Log;

import java.util.concurrent.Callable;

final class ReloadInfoTask implements Callable {
	final BurstAdapter adapter;
	private final long generation;

	@Override
	public Object call() {
		int slot;
		long[] slotGenerations;
		ReloadInfo reloadInfo;
		slot = adapter.loadStart;
		int loadEnd = adapter.loadEnd;
		slotGenerations = adapter.slotGenerations;
		reloadInfo = new ReloadInfo((byte)0);

		{
			reloadInfo.generation = adapter.generation;
			reloadInfo.size = adapter.mSize;
			do {
				if (slot >= loadEnd)
					break;
				if (slotGenerations[slot % 1000] != generation) {
					reloadInfo.startIndex = slot;
					// reload at most 100 slots per pass
					reloadInfo.reloadCount = Math.min(100, loadEnd - slot);
					Log.d("BurstViewer", "album adapter,info.reloadCount = " + reloadInfo.reloadCount);
					return reloadInfo;
				}
				slot++;
			} while (true);
			// If all cells are current but adapter.generation lags, the info is still returned
			// with reloadCount 0. The loader then refreshes the size and generation, and
			// ApplyReloadTask applies them.
			if (adapter.generation == generation) {
				reloadInfo = null;
			}
		}
		return reloadInfo;
	}

	public ReloadInfoTask(BurstAdapter burstAdapter, long version) {
		adapter = burstAdapter;
		generation = version;
	}
}
