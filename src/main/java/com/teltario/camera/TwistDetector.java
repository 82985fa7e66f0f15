/*
 * Detects a quick wrist twist from gyroscope or accelerometer samples and reports it through
 * TwistListener. The caller gets the process-wide instance from newInstance, sets a listener and
 * calls enable to register for sensor events; disable or releaseDetector stops them. Samples are
 * dropped while no listener is set. TwistDetectorListener follows the rise and fall of one sensor
 * axis and fires when a full swing is both large and fast.
 */
package com.teltario.camera;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.hardware.TriggerEvent;
import android.hardware.TriggerEventListener;
import android.os.SystemClock;
import android.util.Log;

public class TwistDetector {
	private static final String TAG = "AsusWear-TwistDetector";

	public interface TwistListener {
		abstract public void onTwisted();
	}
	
	static TwistDetector sDetector = null;
	private final SensorManager mSensorManager;
	private Sensor mSensor = null;
	private TriggerListener mTriggerListener;
	private final SensorEventListener mSensorEventListener;
	private Context mContext;
	private TwistListener mTwistListener;
	private int mSensorType = -1;
	private boolean mIsEnabled;
	
	/**
	 * Creates the shared instance on the first call, using the gyroscope if the device has one and
	 * otherwise the accelerometer. With neither it returns null. The context from the first
	 * successful call is kept.
	 */
	public static final TwistDetector newInstance(Context context) {
		
		if (sDetector == null) {
			if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_GYROSCOPE)) {
				sDetector = new TwistDetector(context, Sensor.TYPE_GYROSCOPE);
			} else {
				if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER)) {
				    sDetector = new TwistDetector(context, Sensor.TYPE_ACCELEROMETER);
				}
			}
			
		}
		
		return sDetector;
	}
	
	/**
	 * Unregisters, drops the listener and clears the singleton, so the next newInstance builds a
	 * fresh detector.
	 */
	public void releaseDetector() {
		disable();
		mTwistListener = null;
		sDetector = null;
	}
	
	public void setTwistListener(TwistListener twistListener) {	
		this.mTwistListener = twistListener;
	}

	/**
	 * Only logs when no default sensor of the chosen type exists; otherwise samples arrive at the
	 * game rate until disable.
	 */
	public void enable() {
	    if(mSensor == null) {
	    	Log.d (TAG, "TwistDetector enable fail mSensor = null, mSensorType = " + mSensorType);
	    	return;
	    }		
		
	    if (mSensor.getType() == Sensor.TYPE_GYROSCOPE || mSensor.getType() == Sensor.TYPE_ACCELEROMETER) {
		    mSensorManager.registerListener(mSensorEventListener, mSensor, SensorManager.SENSOR_DELAY_GAME);
	    }
	}

	public void disable() {	
	    if (mSensor == null) {
	    	Log.d (TAG, "TwistDetector disable fail mSensor = null, mSensorType = " + mSensorType);
	    	return;
	    }
	    	
		if (mSensor.getType() == Sensor.TYPE_GYROSCOPE || mSensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			mSensorManager.unregisterListener(mSensorEventListener);
		}
	}
	
    /**
     * Only stores a flag for callers; enable and disable do not read it.
     */
    public void setIsEnabled(boolean enable) {
        mIsEnabled = enable;
    }
    
    public boolean getIsEnabled() {
        return mIsEnabled;
    }
	
	private TwistDetector(Context context, int sensorType) {
		this.mContext = context;
        mSensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);

		this.mSensorType = sensorType;
		if(this.mSensorType == Sensor.TYPE_GYROSCOPE)
			mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);		
		else if (this.mSensorType == Sensor.TYPE_ACCELEROMETER)
			mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		
		mSensorEventListener = new TwistDetectorListener(mSensorType);
		
		Log.d (TAG, "TwistDetector mSensorType = " + mSensorType);
	}

	private class TwistDetectorListener implements SensorEventListener {
		private final long THRESHOLD_VALUE = 9;
		private final long THRESHOLD_DURATION = 200;
		private final long THRESHOLD_SKIP_TIME = 1000;
		
		private float mPerviousValue = Float.MIN_VALUE;
		private float mHigh;
		private float mLow;
		private long mLowTime;
		private long mHighTime;
		private long mCurrentTime;
		private long mPerviuosTwistedTime;
		private boolean mIsForward = false;
		private boolean mIsForwardFinished = false;
		private boolean mIsBackwardFinished = false;
		private boolean mPeriousForward = false;
		private boolean mIsDirectionChanged = false;

		private int mSensorValueIndex = 0;
		
		/**
		 * Gyroscope readings use values[0] and accelerometer readings use values[1]; the detector
		 * follows only that axis.
		 */
		public TwistDetectorListener(int type) {
			if(type == Sensor.TYPE_GYROSCOPE) {
				mSensorValueIndex = 0;	
			} else if (type == Sensor.TYPE_ACCELEROMETER) {
			    mSensorValueIndex = 1;
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			if(mTwistListener == null)
				return;
			
			// Float.MIN_VALUE marks that no sample has been seen yet, so the first sample only
			// seeds the previous value.
			if(mPerviousValue == Float.MIN_VALUE) {
				mPerviousValue = event.values[mSensorValueIndex];
			} else {
				mCurrentTime = SystemClock.uptimeMillis();
				// For 1000 ms after a reported twist every sample is ignored, which also leaves
				// the previous value and direction untouched.
				if(mCurrentTime - mPerviuosTwistedTime < THRESHOLD_SKIP_TIME) {
				    return;
				}
				if(event.values[mSensorValueIndex] >= mPerviousValue) {
					mIsForward = true;
				} else {
					mIsForward = false;
				}
				if (mPeriousForward != mIsForward) {
					mIsDirectionChanged = true;
				} else {
	                mIsDirectionChanged = false;
				}
				
				// A switch to forward ends a backward run and a switch to backward ends a forward
				// run; once both runs have ended, the swing is judged.
				if (mIsDirectionChanged) {
				    if (mIsForward) {
				        mIsBackwardFinished = true;
				    } else {
				        mIsForwardFinished = true;
				    }
				}
				if(mIsForwardFinished && mIsBackwardFinished) {
				    // Fires when the swing exceeds 9 units and its peak and trough were sampled
				    // less than 200 ms apart. For example, a high of 6 and a low of -4 give a
				    // swing of 10, which fires at 150 ms apart but not at 250 ms.
				    if ((mHigh - mLow) > THRESHOLD_VALUE && Math.abs(mHighTime - mLowTime) < THRESHOLD_DURATION) {
				        Log.d (TAG, mHigh + "," + mLow);
				        if (mTwistListener != null) {
				            mTwistListener.onTwisted();
				        }
				        mPerviuosTwistedTime = mCurrentTime;						
				    }
					// Reset whether or not a twist fired, so each pair of completed runs is judged
					// once.
					mHigh = Float.MIN_VALUE;
					mLow = Float.MAX_VALUE;
					mIsForwardFinished = false;
					mIsBackwardFinished = false;
				} else {
					// While a run is still open, mHigh or mLow holds its latest sample and time,
					// which at the turn is the run's extreme.
					if (mIsForward && !mIsForwardFinished) {
						mHigh = event.values[mSensorValueIndex];
						mHighTime = mCurrentTime;
					}
					if(!mIsForward && !mIsBackwardFinished) {
						mLow = event.values[mSensorValueIndex];						
						mLowTime = mCurrentTime;						
					}
				}		
				mPerviousValue = event.values[mSensorValueIndex];
				mPeriousForward = mIsForward;
			}			
		}
	}
	
	private class TriggerListener extends TriggerEventListener {
        @Override
        public void onTrigger(TriggerEvent event) {
            Log.d (TAG, "onTrigger");            
            if(mTwistListener != null) 
            	mTwistListener.onTwisted();
            mSensorManager.requestTriggerSensor(mTriggerListener, mSensor);
        }
	}
}
