package com.teltario.camera.burst;

import android.util.Log;

import java.util.concurrent.Callable;

/**
 * Runs on the handler thread. Finds the first slot in the load range not yet filled at the given
 * data version.
 */
final class ReloadInfoTask implements Callable {
	final BurstAdapter adapter;
	private final long generation;

	@Override
	public Object call() {
		int i;
		long[] ai;
		ReloadInfo reloadInfo;
		i = adapter.loadStart;
		int j = adapter.loadEnd;
		ai = adapter.slotGenerations;
		reloadInfo = new ReloadInfo((byte)0);

		{
			reloadInfo.generation = adapter.generation;
			reloadInfo.size = adapter.mSize;
			do {
				if (i >= j)
					break;
				if (ai[i % 1000] != generation) {
					reloadInfo.startIndex = i;
					// reload at most 100 slots per pass
					reloadInfo.reloadCount = Math.min(100, j - i);
					Log.d("BurstViewer", "album adapter,info.reloadCount = " + reloadInfo.reloadCount);
					return reloadInfo;
				}
				i++;
			} while (true);
			// Returns null only when every slot and the adapter itself are at this version, which
			// tells the loader it can sleep.
			if (adapter.generation == generation) {
				reloadInfo = null;
			}
		}
		return reloadInfo;
	}

	public ReloadInfoTask(BurstAdapter burstAdapter, long l) {
		adapter = burstAdapter;
		generation = l;
	}
}
