/*
 * Background loop for BurstAdapter. Each pass reads the data source version under DataLock.LOCK
 * and asks the handler thread, through ReloadInfoTask, which cells are stale. It then fills in the
 * size, generation and image list, and applies them through ApplyReloadTask. When the previous
 * pass found nothing and no reload has been requested, it reports loading finished and waits until
 * requestReload or terminate notifies it.
 */
package com.teltario.camera.burst;

final class LoaderThread2 extends Thread {
	final BurstAdapter adapter;
	private boolean loadingState;
	private volatile boolean mActive;
	private volatile boolean reloadRequested;

	private LoaderThread2(BurstAdapter burstAdapter) {
		mActive = true;
		loadingState = false;
		reloadRequested = true;
		adapter = burstAdapter;
	}

	LoaderThread2(BurstAdapter burstAdapter, byte byte1) {
		this(burstAdapter);
	}

	private void setLoadingState(boolean loading) {
		// A message is sent only on a change of state: 1 for started and 2 for finished.
		// AdapterHandler forwards these to the callback.
		if (loadingState != loading) {
			loadingState = loading;
			com.android.gallery3d.ui.SynchronizedHandler handler;
			int what;
			if (loading)
				what = 1;
			else
				what = 2;
			handler = adapter.handler;
			handler.sendEmptyMessage(what);
		}
	}

	@Override
	public void run() {
		boolean nothingFoundLastPass = false;
		while (mActive) {
			synchronized (this) {
				// The test runs under the same monitor that requestReload and terminate lock
				// before calling notifyAll.
				if (mActive && !reloadRequested && nothingFoundLastPass) {
					setLoadingState(false);
					MiscUtils.waitQuietly(this);
					continue;
				}
			}
			reloadRequested = false;
			setLoadingState(true);
			long version;
			synchronized (DataLock.LOCK) {
				version = adapter.dataSource.getVersion();
			}
			ReloadInfoTask reloadInfoTask = new ReloadInfoTask(adapter, version);
			ReloadInfo reloadInfo = (ReloadInfo) adapter
					.runOnHandler(reloadInfoTask);
			boolean nothingFound;
			if (reloadInfo == null)
				nothingFound = true;
			else
				nothingFound = false;
			if (!nothingFound) {

				synchronized (DataLock.LOCK) {

					// If the version read above differs from the adapter's generation, the size
					// and generation are refreshed from the data source while the lock is held.
					if (reloadInfo.generation != version) {
						reloadInfo.size = adapter.dataSource.images.size();
						reloadInfo.generation = version;
					}
					// The image list is attached only when ReloadInfoTask found stale cells.
					if (reloadInfo.reloadCount > 0) {
						reloadInfo.images = adapter.dataSource.images;
					}
				}
				ApplyReloadTask applyReloadTask = new ApplyReloadTask(adapter,
						reloadInfo);
				adapter.runOnHandler(applyReloadTask);
			}
			nothingFoundLastPass = nothingFound;
		}
		// Reports loading finished when the loop exits after terminate.
		setLoadingState(false);
	}

	public synchronized void requestReload() {
		reloadRequested = true;
		notifyAll();
	}

	public synchronized void terminate() {
		mActive = false;
		notifyAll();
	}
}
