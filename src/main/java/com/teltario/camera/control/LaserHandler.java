/*
 * Runs on the looper it is given and, while enabled, reads a driver file every 100 ms. It stores
 * the read values in a laser SensorData and passes that to the SensorControl listener, and it also
 * forwards async sensor preparation requests to that listener.
 */
package com.teltario.camera.control;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.teltario.camera.component.FileNodeConnector;
import com.teltario.camera.component.sensor.CustomizedSensor;
import com.teltario.camera.component.sensor.SensorData;

public final class LaserHandler extends Handler {
	
	private SensorControl mListener = null;
	private Context mContext = null;
	private SensorData mLaserSensor = null;
	/**
	 * Three-int read buffer: slot 0 becomes the sensor value and slot 2 its error code.
	 */
	private int[] mLaserBuffer = new int[]{-1, -1, -1};
	
	LaserHandler(Context context, Looper looper, SensorControl listener) {
		super(looper);
		mListener = listener;
		mContext = context;
	}
	
	public final void onDispatch() {
		mLaserSensor = null;
		mListener = null;
	}

	@Override
	public final void handleMessage(Message msg) {
		too: {
			int action = msg.what;
			SensorObserver observer = null;
			
			// Handled before the switch; the request is dropped unless a listener exists and obj
			// is a SensorObserver.
			if (action == 561153) {
				if (mListener != null) {
					if (msg.obj != null && msg.obj instanceof SensorObserver) {
						observer = (SensorObserver)msg.obj;
						mListener.prepareAsyncSensor(msg.arg1, observer);
					}
				}
				break too;
			}
			
			switch (action) {
				case 256: {
					// Starts the polling loop; 257 stops it by removing the pending 153 message.
					sendEmptyMessage(153);
					Log.d("CameraApp", "customized sensor, Handle Enable_Laser message.");
					break;
				}
				case 257: {
					removeMessages(153);
					Log.d("CameraApp", "customized sensor, Handle Disnable_Laser message.");
					break;
				}
				case 153: {
					if (mLaserSensor == null)
						mLaserSensor = new SensorData(CustomizedSensor.LASER_SENSOR);
					int[] laser = FileNodeConnector.readIntArray("/proc/driver/LaserFocus_value_more_info", mLaserBuffer);
					if (mLaserSensor != null) {
						// A missing or wrong-length read keeps the previous values, which are
						// still dispatched.
						if (laser != null && laser.length == mLaserBuffer.length) {
							mLaserSensor.setValue(laser[0]);
							mLaserSensor.setErrorCode(laser[2]);
						}
					}
					if (mListener != null) {
						mListener.dispatchCustomizedSensor(mLaserSensor);
					}
					sendEmptyMessageDelayed(153, 100L);
					break;
				}
				case 0: {
					/** Clean job list */
					Log.v("CameraApp", "sensor, clean");
					removeMessages(153);
					removeMessages(256);
					removeMessages(257);
					onDispatch();
					break;
				}
			}
		}
	}

}
