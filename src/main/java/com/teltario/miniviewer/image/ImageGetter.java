/*
 * Loads bitmaps from content URIs on one background thread, which the constructor starts, and
 * hands each result with its URI to the registered callback. Callers push requests onto the front
 * of a queue guarded by this object's monitor. The thread serves the newest request and, once it
 * finishes, drops every older one, so only the latest wanted image gets loaded. wait/notifyAll on
 * the same monitor block callers while 100 requests are queued, and let waitDone and finish sleep
 * until the queue drains. finish waits for the queue to empty, sets the stop flag, then joins the
 * thread.
 */
package com.teltario.miniviewer.image;

import android.app.Activity;
import android.content.ContentResolver;
import android.net.Uri;
import android.util.Log;

import com.teltario.miniviewer.loaders.PhotoBitmapLoaderInterface;
import com.teltario.miniviewer.util.ImageUtils;

import java.util.ArrayList;

public class ImageGetter extends Thread {
	public interface Callback {
		public void onImageCallback(PhotoBitmapLoaderInterface.BitmapResult result, Uri uri);
	}

	
	private static class GetterRequest {
		Uri uri;
		int photoSize;
	}
		
	private Callback mCallback = null;
	private Activity mActivity = null;

	/**
	 * Set by finish only after the queue has drained; run then returns instead of waiting again.
	 */
	private boolean mStop;
	
	private ArrayList<GetterRequest> mQueue = new ArrayList<GetterRequest>();

	public ImageGetter(Activity activity) {
		super();
		setName("miniviewer-thread-ImageGetter");
		mActivity = activity;
		start();
	}
	
	public void setCallback(Callback callback) {
		mCallback = callback;
	}
	
	public void addImageUri(Uri uri, int size) {
		if (mActivity == null) {
			Log.e("MiniViewer", "getter, error, no context found");
			return;
		}
		GetterRequest request = new GetterRequest();
		request.uri = uri;
		request.photoSize = size;
		synchronized(this) {
			// Blocks the caller until the worker removes entries; an interrupt is logged and the
			// size check repeats.
			while(mQueue.size() >= 100) {
				try {
					wait();
				}
				catch(InterruptedException e) {
					Log.e("MiniViewer", "getter, queue", e);
				}
			}
			// Index 0 always holds the newest request, which run serves next.
			mQueue.add(0, request);
			notifyAll();
		}
	}
	
	// Drops every queued request except the newest one at index 0.
	private void clearOldImage() {
		// With zero or one entries get(1) throws, and the catch lets the loop end with the queue
		// unchanged.
		do {
			try {
				Log.v("MiniViewer", "getter, remove uri=" + mQueue.get(1).uri.toString());
				mQueue.remove(1);
			}
			catch(IndexOutOfBoundsException e) {
			}
		} while(mQueue.size() > 1);
	}

	@Override
	public void run() {
		while(true) {
			GetterRequest request = null;
			synchronized(this) {
				if (mQueue.isEmpty()) {
					notifyAll();
					if (mStop) {
						Log.v("MiniViewer", "getter, all done");
						return;
					}
					try {
						wait();
					}
					catch(InterruptedException e) {
					}
					if (isInterrupted()) {
						Log.v("MiniViewer", "getter, Interrupted");
						return;
					}
					continue;
				}
				request = mQueue.get(0);
			}
			
			getImage(request);
			
			synchronized(this) {
				// Newer requests may have been added at index 0 during loading. For example,
				// [C,B,A] becomes [C,B] after A finishes, then [C] after clearOldImage.
				if (!mQueue.isEmpty())
					mQueue.remove(request);
				clearOldImage();
				notifyAll();
			}

			if (mStop) {
				mQueue.clear();
				return;
			}
		}
	}
	
	public void waitDone() {
		synchronized (this) {
			while(!mQueue.isEmpty()) {
				try {
					wait();
				}
				catch(InterruptedException e) {
					Log.e("MiniViewer", "getter, waiting exception");
				}
			}
		}
	}
	
	
	public void finish() {
		interrupt();
		waitDone();
		synchronized (this) {
			mStop = true;
			notifyAll();
		}
		try {
			join();
		}
		catch(InterruptedException e) {
			Log.e("MiniViewer", "getter, finish exception");
		}
	}
	
	private void getImage(GetterRequest request) {
		if (mActivity == null)
			return;
		
		if (request == null || mCallback == null) {
			Log.e("MiniViewer", "getImage, error, invalid input");
			return;
		}
		
		if (request.uri == null) {
			Log.e("MiniViewer", "getImage, error, no image uri found");
			return;
		}

		ContentResolver cr = mActivity.getContentResolver();
		PhotoBitmapLoaderInterface.BitmapResult imageResult = new PhotoBitmapLoaderInterface.BitmapResult();
		try {
			imageResult = ImageUtils.createLocalBitmap(
					cr, request.uri, request.photoSize);

			if (imageResult.bitmap != null)
				imageResult.bitmap.setDensity(160);
		} catch (UnsupportedOperationException e) {
			// Status 1 reports the loader's UnsupportedOperationException, and the callback is
			// still called with the default result.
			imageResult.status = 1;
		}
		if (mCallback != null)
			mCallback.onImageCallback(imageResult, request.uri);
		Log.v("MiniViewer", "getImage, end, uri=" + request.uri);
	}

}
