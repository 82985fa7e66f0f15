/*
 * Shares one open camera device among callers through a reference count held by the single
 * instance(). open() opens or reuses the device and adds a user; release() removes one and, at
 * zero, releaseCamera() stops preview and closes it. keep() sets a 3000 ms grace deadline: a
 * zero-count release before it is posted as a delayed RELEASE_CAMERA message to a private
 * HandlerThread, and either open() cancels that message so the device is reused. mLock guards
 * device and count changes.
 */
package com.teltario.camera.cambase;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.teltario.camera.CameraModel;
import com.teltario.camera.cambase.CameraManager.CameraProxy;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * CamHolder class offers the general operation for CameraManager.CameraProxy
 */
public class CamHolder {
	private static CamHolder sHolder = null;
	private static int mCurrentCameraId = -1;
	private CameraProxy mCameraDevice = null;
	private int mUsers = 0;
	private static final int RELEASE_CAMERA = 1;
	private long mKeepBeforeTime = 0;
	final Lock mLock = new ReentrantLock();
	private Handler mHandler;

	public static synchronized CamHolder instance() {
		if (sHolder == null) {
			sHolder = new CamHolder();
		}
		return sHolder;
	}

	private CamHolder() {
		HandlerThread ht = new HandlerThread("CameraHolder");
		ht.start();

		mHandler = new MyHandler(ht.getLooper());
	}

	public synchronized int getUser() {
		return mUsers;
	}

	/**
	 * tryLock fails only when another thread holds mLock, so this returns null rather than
	 * blocking while that thread opens or releases.
	 */
	public CameraProxy get() {
		if (mLock.tryLock()) {
			mLock.unlock();
			return mCameraDevice;
		} else {
			Log.v("CameraApp", "holder, get failed");
			return null;
		}
	}

	/**
	 * Forcing the count to 1 and clearing the deadline makes release() close an open device
	 * immediately, whatever the real user count was.
	 */
	public void forceRelease() {
		Log.v("CameraApp", "holder, forceRelease");
		mUsers = 1;
		mKeepBeforeTime = 0;
		release();
	}

	public CameraProxy open() {
	    if(mHandler != null) {
	    	mHandler.removeMessages(RELEASE_CAMERA);
	    }

		mLock.lock();
		try {
			if (mCameraDevice == null) {
				Log.v("CameraApp", "holder, open camera start");
				mCameraDevice = CameraManager.instance().cameraOpen();
				Log.v("CameraApp", "holder, open camera end ");
			}

			if (mCameraDevice == null) {
				Log.e("CameraApp", "holder, camera open failed");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mCameraDevice != null) {
				mUsers++;
				Log.v("CameraApp", "holder, open camera increment=" + mUsers);

				if (CameraModel.getParam() != null) {
					mCurrentCameraId = CameraModel.getParam().mCameraId;
				}
			}

			// A deadline set by keep() before this open is discarded, so it only affects a release
			// that follows a later keep().
			mKeepBeforeTime = 0;
			mLock.unlock();
		}

		return mCameraDevice;
	}

	public CameraProxy open(int cameraId, int cameraUserCount) {
		mHandler.removeMessages(RELEASE_CAMERA);
		mLock.lock();
		try {
			if (mCameraDevice != null) {
				// E.g. holding id 0 and asking for id 1 stops preview and releases before opening
				// id 1; asking for the same id reuses the device.
				if (cameraId != mCurrentCameraId) {
					Log.v("CameraApp", "holder, stopPreview");
					mCameraDevice.stopPreview();

					Log.v("CameraApp", "holder, release camera start");
					mCameraDevice.release();
					Log.v("CameraApp", "holder, release camera end");

					mCameraDevice = null;
				}
			}

			if (mCameraDevice == null) {
				Log.v("CameraApp", "holder, open camera start");
				mCameraDevice = CameraManager.instance().cameraOpen(cameraId);
				Log.v("CameraApp", "holder, open camera end");
			}

			if (mCameraDevice == null) {
				Log.e("CameraApp", "holder, camera open failed, id=" + cameraId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mCameraDevice != null) {
			    // A positive count replaces mUsers outright, e.g. 2 sets it to 2; 0 or less adds
			    // one user.
			    if(cameraUserCount > 0) {
			        mUsers = cameraUserCount;
			    } else {
			        mUsers++;
			    }

				Log.v("CameraApp", "holder, open camera increment=" + mUsers);
				mCurrentCameraId = cameraId;
			}

            mKeepBeforeTime = 0;
			mLock.unlock();
		}

		return mCameraDevice;
	}

	public void release() {
		if (mUsers == 0 || mCameraDevice == null)
			return;

		mLock.lock();
		try {
			mUsers--;
			Log.v("CameraApp", "holder, decrement reference count=" + mUsers);
			if (mUsers == 0) {
				releaseCamera();
			}
		} finally {
			mLock.unlock();
		}
	}

	final void releaseCamera() {
		mLock.lock();
		try {
			if (mUsers == 0 && mCameraDevice != null) {
			    mHandler.removeMessages(RELEASE_CAMERA);

			    long now = System.currentTimeMillis();

			    // Example: keep() at time t sets t+3000; a zero-count release at t+1000 posts
			    // RELEASE_CAMERA 2000 ms later, and the handler calls this again, closing the
			    // device unless an open() removed the message.
			    if(now < mKeepBeforeTime) {
					Log.v("CameraApp", "holder, release camera delay for " + (mKeepBeforeTime - now));
			    	mHandler.sendEmptyMessageDelayed(RELEASE_CAMERA, (mKeepBeforeTime - now));
			    } else {
					Log.v("CameraApp", "holder, stopPreview");
					mCameraDevice.stopPreview();

					Log.v("CameraApp", "holder, release camera start");
					mCameraDevice.release();
					Log.v("CameraApp", "holder, release camera end");

					mCameraDevice = null;
			    }
			} else {
				Log.v("CameraApp", "holder, release camera user !=0");
			}
		} finally {
			mLock.unlock();
		}
	}

    public void keep() {
    	mLock.lock();
    	try {
        	// Only when at most one user is counted, so the deadline covers the release that
        	// brings the count to zero.
        	if(mUsers == 1 || mUsers == 0) {
                mKeepBeforeTime = System.currentTimeMillis() + 3000;
        	}
    	} finally {
    		mLock.unlock();
    	}

    }

    class MyHandler extends Handler {
        MyHandler(Looper looper) {
            super(looper);
        }

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RELEASE_CAMERA:
                releaseCamera();
				break;
			}
		}
    }
}
