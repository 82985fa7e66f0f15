/*
 * Keeps a 1000-entry ring cache of BurstImage objects for the indices around the active window and
 * serves them to SlidingWindow as an ImageSource. A LoaderThread2 started in resume finds stale
 * cells and fills them. It runs ReloadInfoTask and ApplyReloadTask on the GL-synchronized handler
 * through runOnHandler, so the cache arrays are filled on that thread. setActiveWindow recentres
 * the load range, clears cells that fall out of it and wakes the loader. resume must precede
 * pause, which stops the loader and unregisters the data listener.
 */
package com.teltario.camera.burst;

import android.os.Message;
import android.util.Log;

import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public final class BurstAdapter implements ImageSource {

	private LoaderThread2 loaderThread;
	final com.android.gallery3d.ui.SynchronizedHandler handler;
	final BurstImage[] imageCache;
	final BurstImageGroup dataSource;
	/**
	 * The id of the image cached in each cell, or -1 when the cell is empty.
	 */
	final long[] imageKeys;
	/**
	 * The data version each cell was filled under; -1 marks the cell stale, so ReloadInfoTask
	 * reloads it.
	 */
	final long[] slotGenerations;

	private int windowStart;
	int windowEnd;
	int loadStart;
	int loadEnd;
	long generation;
	AdapterCallback callback;
	private AdapterDataListener dataListener;
	ImageSourceListener listener;
	int mSize;

	public BurstAdapter(BurstGLHost burstGLHost,
			BurstImageGroup burstImageGroup) {

		windowStart = 0;
		windowEnd = 0;
		loadStart = 0;
		loadEnd = 0;
		generation = -1L;
		mSize = 0;
		dataListener = new AdapterDataListener(this, (byte) 0);
		dataSource = burstImageGroup;
		imageCache = new BurstImage[1000];
		imageKeys = new long[1000];
		slotGenerations = new long[1000];
		Arrays.fill(imageKeys, -1L);
		Arrays.fill(slotGenerations, -1L);
		handler = new AdapterHandler(this, burstGLHost.getGLRoot());
	}

	public void resume() {
		Log.d("BurstViewer", "album adapter, onResume()");
		dataSource.addListener(dataListener);
		loaderThread = new LoaderThread2(this, (byte) 0);
		loaderThread.start();
	}

	public void pause() {
		Log.d("BurstViewer", "album adapter,pause()");
		loaderThread.terminate();
		loaderThread = null;
		dataSource.removeListener(dataListener);
	}

	@Override
	public BurstImage getImage(int index) {
		// An index maps onto a cell mod 1000; an empty cell falls back to asking the data source
		// directly.
		int cell = index % imageCache.length;
		BurstImage burstImage = imageCache[cell];
		if (burstImage == null)
			burstImage = dataSource.getImage(index);
		return burstImage;
	}

	@Override
	public int size() {
		return mSize;
	}

	private void clearSlot(int slotIndex) {
		imageCache[slotIndex] = null;
		imageKeys[slotIndex] = -1L;
		slotGenerations[slotIndex] = -1L;
	}

	@Override
	public void setActiveWindow(int start, int end) {
		if ((start != windowStart) || (end != windowEnd)) {

			boolean result = false;
			// A window counts as valid only if it is ordered, no wider than the cache and within
			// the size. An invalid window is logged but still applied.
			if ((start <= end) && (end - start <= imageCache.length)
					&& (end <= mSize)) {
				result = true;
			}
			if (!result) {
				Log.e("BurstViewer", "album adapter, setActiveWindow,result="
						+ result);
			}
			int imageCacheLength = imageCache.length;
			windowStart = start;
			windowEnd = end;
			if (start != end) {

				// Centres a cache-sized range on the window, clamped to [0, max(0, size-1000)].
				// For example, window 1200..1240 with size 3000 gives 1220-500 = 720, so the load
				// range is 720..1720.
				int newLoadStart = MiscUtils.clampInt(
						(start + end) / 2 - imageCacheLength / 2, 0,
						Math.max(0, mSize - imageCacheLength));
				int newLoadEnd = Math.min(imageCacheLength + newLoadStart,
						mSize);

				// Keeps the old range when it already covers the window and the new start would
				// move by at most 32. This avoids clearing and reloading cells on small scrolls.
				if ((loadStart <= start) && (loadEnd >= end)
						&& (Math.abs(newLoadStart - loadStart) <= 32)) {
					return;
				}
				if ((newLoadStart == loadStart) && (newLoadEnd == loadEnd)) {
					return;
				}

				int oldLoadEnd = loadEnd;
				int oldLoadStart = loadStart;
				// loadStart and loadEnd are written together under the adapter's lock.
				synchronized (this) {
					loadStart = newLoadStart;
					loadEnd = newLoadEnd;
				}
				// Disjoint ranges clear every old cell. Overlapping ranges clear only the old
				// cells outside the new range; for example, moving from 0..1000 to 200..1200
				// clears 0..199.
				if ((newLoadStart >= oldLoadEnd)
						|| (oldLoadStart >= newLoadEnd)) {

					for (int l2 = oldLoadStart; l2 < oldLoadEnd; l2++)
						clearSlot(l2 % 1000);
				} else {

					for (int i2 = oldLoadStart; i2 < newLoadStart; i2++)
						clearSlot(i2 % 1000);

					for (int j2 = newLoadEnd; j2 < oldLoadEnd; j2++)
						clearSlot(j2 % 1000);
				}
				// While paused the loader is null, so no reload is requested here.
				if (loaderThread != null) {
					loaderThread.requestReload();
				}
			}
		}
	}

	@Override
	public void setListener(ImageSourceListener listener) {
		this.listener = listener;
	}

	<T> T runOnHandler(Callable<T> callable) {
		// Posts the callable as message 3 and blocks the caller until AdapterHandler runs it. An
		// interrupt returns null; an exception thrown by the callable is rethrown wrapped in a
		// RuntimeException. Calling this on the handler's own thread would block that thread
		// before it could run the task.
		T result = null;
		FutureTask futureTask = new FutureTask(callable);
		Message message = handler.obtainMessage(3, futureTask);
		handler.sendMessage(message);
		try {
			result = (T) futureTask.get();
		} catch (InterruptedException e) {
			return result;
		} catch (ExecutionException executionException) {
			throw new RuntimeException(executionException);
		}
		return result;
	}
}
