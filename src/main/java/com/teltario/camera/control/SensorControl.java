/*
 * Routes Android sensor events to per-sensor observer lists, and routes customized-sensor data to
 * its own listeners. Registering a type that has no recorded sensor starts a HandlerThread,
 * creates the handler and posts a message. prepareAsyncSensor takes the same type and callback,
 * looks up the default sensor, registers this object with SensorManager and records the sensor
 * with its first observer. sensorLock is held during that recording, and onSensorChanged drops
 * events while it is locked. onDispatch stops the thread, unregisters from SensorManager and
 * clears every list.
 */
package com.teltario.camera.control;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener2;
import android.hardware.SensorManager;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;

import com.teltario.camera.component.sensor.CustomizedSensor;
import com.teltario.camera.component.sensor.SensorData;
import com.teltario.camera.util.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.locks.ReentrantLock;

public final class SensorControl implements SensorEventListener2 {

	private Context mContext = null;
	/**
	 * Math.random() is below 1, so this ranges from 0 to 99; for example, 0.427 gives 42. It is
	 * used only to make the thread name distinct, as in "SensorControl42".
	 */
	private int Id = (int) (Math.random() * 100f);
	/**
	 * prepareAsyncSensor holds this while it registers and fills the maps. onSensorChanged returns
	 * early whenever any thread holds it, and onDispatch only probes it with tryLock.
	 */
	private ReentrantLock sensorLock = null;
	
	private SensorManager mSensorManager = null;
	
	/**
	 * This is created with the object but started lazily by startSensorListener. onDispatch quits
	 * its looper and clears the field.
	 */
	protected HandlerThread sensorThread =
		new HandlerThread("SensorControl" + Id);
	
	protected LaserHandler handler = null;
	
	private OrientationRelay orientationSensor = null;
	
	/**
	 * Keyed by the actual type of each registered sensor, never by -65531. That is why a default
	 * request is resolved through findSensor walking sensorTypes.
	 */
	private SparseArray<Sensor> sensorsByType =
		new SparseArray<Sensor>();
	
	/**
	 * Holds one list per registered sensor. onSensorChanged looks up the list for event.sensor
	 * here.
	 */
	private HashMap<Sensor, ArrayList<SensorObserver>> listenersBySensor =
		new HashMap<Sensor, ArrayList<SensorObserver>>();
	
	ArrayList<OrientationObserver> orientationListeners =
		new ArrayList<OrientationObserver>();
	
	// sensor types tried in order for the default (-65531) request
	private int[] sensorTypes = new int[] {
		Sensor.TYPE_GYROSCOPE,
		Sensor.TYPE_ACCELEROMETER
	};
	
	/**
	 * Keyed by CustomizedSensor. Only LASER_SENSOR causes enable or disable messages to the
	 * handler.
	 */
	private HashMap<CustomizedSensor, ArrayList<SensorUpdateListener>> 
		customizedListeners = new HashMap<CustomizedSensor, 
			ArrayList<SensorUpdateListener>>();
	
	public SensorControl(Context context) {
		mContext = context;
		sensorLock = new ReentrantLock();
	}

	/**
	 * The tryLock probe succeeds only if no thread holds the lock, and it releases at once, so it
	 * only logs. The looper branch runs only once the thread has started, because
	 * HandlerThread.getLooper returns null before that. Otherwise any handler is told to dispatch
	 * directly.
	 */
	public final void onDispatch() {
		Log.v("CameraApp", "sensor, onDispatch");
		if (sensorLock != null) {
			if (sensorLock.tryLock()) {
				Log.v("CameraApp", "sensor lock is released");
				sensorLock.unlock();
			}
		}
		
		if (sensorThread != null
			&& sensorThread.getLooper() != null) {
			// stop the looper				
			if (handler != null) {
				Message message = handler.obtainMessage(0);
				
				// A front-of-queue message with what 0 is sent first, so quitSafely still delivers
				// it. If sending fails, the looper is quit immediately instead.
				if (handler.sendMessageAtFrontOfQueue(message)) {
					sensorThread.getLooper().quitSafely();
				} else {
					sensorThread.getLooper().quit();
				}
				handler = null;
			} else {
				sensorThread.getLooper().quit();
			}
			sensorThread = null;
		} else if (handler != null) { 
			handler.onDispatch();
			handler = null;
		}
		for (Sensor s : listenersBySensor.keySet()) {
			ArrayList<SensorObserver> listeners = listenersBySensor.get(s);
			if (listeners != null) {
				listeners.clear();
			}
		}
		listenersBySensor.clear();
		sensorsByType.clear();
		if (mSensorManager != null) {
			mSensorManager.unregisterListener(this);
		}
		mSensorManager = null;
		
		orientationListeners.clear();
		releaseOrientationSensor();
	}
	
	/**
	 * For -65531, returns the first recorded sensor among gyroscope and accelerometer. If only the
	 * accelerometer is recorded, the gyroscope lookup is null and the accelerometer is returned.
	 * Other types are matched exactly. The result is null when nothing matches.
	 */
	private Sensor findSensor(int type) {
		Sensor sensor = null;
		if (type == -65531) {
			for (int sensortype : sensorTypes) {
				sensor = sensorsByType.get(sensortype);
				
				if (sensor != null) {
					return sensor;
				}
			}
		} else {
			sensor = sensorsByType.get(type);
		}
		
		return sensor;
	}
	
	/**
	 * Acts only while no sensor of that type is recorded. The isAlive check keeps the thread from
	 * being started twice, which would throw. getLooper waits until the looper exists, so the
	 * handler is built on a running thread.
	 */
	private synchronized void startSensorListener(int type, 
		SensorObserver callback) {
		if (findSensor(type) == null) {
			// start thread
			if (!sensorThread.isAlive()) {
				sensorThread.start();	
			}
			
			if (handler == null) {
				handler = new LaserHandler(mContext, sensorThread.getLooper(),
					this);
			}
			if (handler != null) {
				// asynchronized listening
				Message message = Utility.obtainMessage(callback,
					type, 0, 561153);
				handler.sendMessage(message);
			}
		}
	}
	
	/**
	 * Unregisters this listener from that one sensor. For -65531, both the gyroscope and
	 * accelerometer keys are removed, even though only one was recorded.
	 */
	private synchronized void releaseSensorListener(int type, Sensor sensor) {
		Log.v("CameraApp", "sensor, releaseSensorListener=" 
			+ sensor.getName());

		if (mSensorManager != null) {
			mSensorManager.unregisterListener(this, sensor);
		}
		// release sensor resource
		if (type == -65531) {
			for (int sensortype : sensorTypes) {
				sensorsByType.remove(sensortype);
			}
		} else {
			sensorsByType.remove(type);
		}
		
		listenersBySensor.remove(sensor);
	}
	
	public final void registerDefaultListener(SensorObserver callback) {
		registerListener(-65531, callback);
	}
	
	/**
	 * If the sensor is not yet recorded, setup is asynchronous and the callback hears
	 * onStateChanged later from prepareAsyncSensor, with true or false. If it is recorded, the
	 * callback is notified true at once. A duplicate returns silently with no second notification.
	 */
	public final void registerListener(int type, SensorObserver callback) {
		Sensor sensor = findSensor(type);
		
		if (sensor == null) {
			startSensorListener(type, callback);
		} else if (sensor != null) {
			// ignore callback == null
			if (callback != null) {
				ArrayList<SensorObserver> listeners =
					listenersBySensor.get(sensor);
				if (listeners == null) {
					listeners = new ArrayList<SensorObserver>();
				} else if (listeners.contains(callback)) {
					return;
				}
				listeners.add(callback);
				
				callback.onStateChanged(sensor.getType(), true);
			}
		}
	}
	
	/**
	 * The sensor stays registered while other observers remain. Removing the last observer, or
	 * finding no list at all, releases the sensor from SensorManager and from both maps.
	 */
	public final void unregisterListener(int type, SensorObserver callback) {
		Sensor sensor = findSensor(type);
		
		if (sensor != null) {
			ArrayList<SensorObserver> listeners =
				listenersBySensor.get(sensor);
			if (listeners != null) {
				listeners.remove(callback);

				if (listeners.size() > 0) {
					return;
				} else {
					listeners.clear();
				}
			}
			
			releaseSensorListener(type, sensor);
		}
	}
	
	public final void addOrientationListener(OrientationObserver observer) {
		if (!orientationListeners.contains(observer)) {
			orientationListeners.add(observer);
		}
	}
	
	/**
	 * Removing the last observer releases the orientation relay. The next enableOrientation then
	 * creates a new one.
	 */
	public final void removeOrientationListener(OrientationObserver observer) {
		orientationListeners.remove(observer);
		
		if (orientationListeners.size() <= 0) {
			releaseOrientationSensor();
		}
	}
	
	/**
	 * Does nothing while no observer is registered. The relay is created lazily and kept across
	 * disableOrientation.
	 */
	public final void enableOrientation() {
		if (orientationListeners.size() > 0) {
			if (orientationSensor == null) {
				orientationSensor =
					new OrientationRelay(mContext, this);
			}
			orientationSensor.enable();
		}
	}
	
	public final void disableOrientation() {
		if (orientationSensor != null) {
			orientationSensor.disable();
		}
	}
	
	private synchronized void releaseOrientationSensor() {
		if (orientationSensor != null) {
			orientationSensor.onDispatch();
		}
		orientationSensor = null;
	}
	
	/**
	 * These static helpers pass straight through to SensorManager.
	 */
	public static boolean getRotationMatrix(float[] r, float[] i, float[] gravity, float[] geomagnetic) {
		return SensorManager.getRotationMatrix(r, i, gravity, geomagnetic);
	}
	
	public static void getRotationMatrixFromVector(float[] r, float[] rotationVector) {
		SensorManager.getRotationMatrixFromVector(r, rotationVector);
	}

	public static float[] getOrientation(float[] R, float[] values) {
		return SensorManager.getOrientation(R, values);
	}

	@Override
	public final void onAccuracyChanged(Sensor sensor, int accuracy) {
		// not used here
		if (sensor != null) {
			ArrayList<SensorObserver> listeners = 
				listenersBySensor.get(sensor);
			if (listeners != null) {
				try {
					for (SensorObserver listener : listeners) {
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Each observer's exception is swallowed, so the other observers still receive the event.
	 */
	@Override
	public final void onSensorChanged(SensorEvent event) {
		if (event != null) {
			if (sensorLock != null) {
				if (sensorLock.isLocked()) {
					// lock is held by someone
					return;
				}
			}
			
			ArrayList<SensorObserver> listeners = 
				listenersBySensor.get(event.sensor);
	
			if (listeners != null) {
				for (SensorObserver listener : listeners) {
					if (listener != null) {
						try {
							listener.onSensorChanged(event);
						} catch (Exception e) {
							// ignore..
						}
					}
				}
			}
		}
	}

    @Override
    public final void onFlushCompleted(Sensor sensor) {
        // not used here
		if (sensor != null) {
			ArrayList<SensorObserver> listeners = 
				listenersBySensor.get(sensor);
			if (listeners != null) {					
				for (SensorObserver listener : listeners) {
				}
			}
		}
    }
    
    /**
     * Returns without notifying the callback when there is no context or the sensor is already
     * recorded. On success the callback hears the sensor's actual type. On failure it hears the
     * requested type, which is -65531 for a default request.
     */
    protected final synchronized void prepareAsyncSensor(int type,
		SensorObserver callback) {
    	
    	Sensor sensor = findSensor(type);
    	
    	if (mContext == null 
			|| sensor != null) {
    		return;
    	}
    	Log.v("CameraApp", "sensor, prepareAsyncSensor start");

    	if (mSensorManager == null) {
			mSensorManager = (SensorManager) mContext.getSystemService(
				Context.SENSOR_SERVICE);
    	}
		
    	if (mSensorManager == null) {
    		Log.e("CameraApp", "sensor, prepareAsyncSensor manager not found");
    		return;
    	}
    	
    	if (type == -65531) {
			// take the first available type of sensorTypes
			for (int sensortype : sensorTypes) {
				sensor = mSensorManager.getDefaultSensor(sensortype);
				if (sensor != null) {
					Log.v("CameraApp", "sensor, prepareAsyncSensor using "
						+ sensor.getName());
					
					break;
				}
			}
			
		} else {
			sensor = mSensorManager.getDefaultSensor(type);
			if (sensor != null) {
				Log.v("CameraApp", "sensor, prepareAsyncSensor using "
					+ sensor.getName());
			}
		}
		
    	if (sensorLock != null) {
    		sensorLock.lock();
    	}
		try {
			if (sensor != null) {
				Log.v("CameraApp", "sensor, prepareSensorManager register start");
				mSensorManager.registerListener(this, sensor,
					SensorManager.SENSOR_DELAY_UI);
				
				Log.v("CameraApp", "sensor, prepareAsyncSensor register done");

				// Recording under the actual type lets findSensor resolve later requests and
				// release the sensor.
				sensorsByType.put(sensor.getType(), sensor);
				
				ArrayList<SensorObserver> listeners =
					new ArrayList<SensorObserver>();
				listenersBySensor.put(sensor, listeners);
				
				if (callback != null) {
					listeners.add(callback);
					callback.onStateChanged(sensor.getType(), true);
				}
			} else {
				// no sensor found
				Log.e("CameraApp", "sensor, prepareAsyncSensor no sensor=" + type);
				
				if (callback != null) {
					callback.onStateChanged(type, false);
				}
			}
		} finally {
			if (sensorLock != null) {
	    		sensorLock.unlock();
	    	}
		}
		
		Log.v("CameraApp", "sensor, prepareAsyncSensor done");
	}
    
    /**
     * One try wraps the whole loop, so an exception from a listener stops delivery to the rest of
     * that list, and the exception is printed.
     */
    public final void dispatchCustomizedSensor(SensorData sensorData) {
        ArrayList<SensorUpdateListener> listeners = customizedListeners.get(sensorData.getType());
        if (null != listeners) {
            try {
                for (SensorUpdateListener listener : listeners) {
                    listener.onSensorUpdate(sensorData);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The list is created on the first listener and duplicates are ignored. enableLaser runs
     * either way, but it sends nothing until startSensorListener has created the handler.
     */
    public final void registerCustomizedSensor(CustomizedSensor sensor, 
    	SensorUpdateListener listener) {
    	if (null != customizedListeners.get(sensor)) {
    		ArrayList<SensorUpdateListener> listeners = customizedListeners.get(sensor);
    		if (null != listeners && !listeners.contains(listener)) {
    			listeners.add(listener);
    		}
    	} else {
    		ArrayList<SensorUpdateListener> listeners = new ArrayList<SensorUpdateListener>();
            listeners.add(listener);
            customizedListeners.put(sensor, listeners);
    	}
    	Log.d("CameraApp", "customized sensor, registerCustomizedSensor");
    	enableLaser(sensor, listener);
	}
	
	/**
	 * disableLaser runs before the removal, because it sends its message only while
	 * containsCustomizedListener still finds the listener. An emptied list stays in the map.
	 */
	public final void unregisterCustomizedSensor(CustomizedSensor sensor, 
    	SensorUpdateListener listener) {
    	if (containsCustomizedListener(sensor, listener)) {
    		ArrayList<SensorUpdateListener> listeners = customizedListeners.get(sensor);
    		if (null != listeners) {
    			disableLaser(sensor, listener);
    			Log.d("CameraApp", "customized sensor, unregisterCustomizedSensor=" + listeners.remove(listener));
    		}
    	}
	}
	
	/**
	 * For LASER_SENSOR with a registered listener, this sends message 256 to the handler. Other
	 * sensors, or a missing handler, send nothing.
	 */
	public final void enableLaser(CustomizedSensor sensor, SensorUpdateListener listener) {
		if(null != handler){
			switch(sensor){
				case LASER_SENSOR:
					if (containsCustomizedListener(sensor, listener)) {
					    Message message = handler.obtainMessage(256);			    
					    handler.sendMessage(message);
					    Log.d("CameraApp", "customized sensor, send Enable_Laser message.");
					}
				    break;
				default:
	    			break;
	    	}   	
		}
	}
	
	/**
	 * This mirrors enableLaser but sends message 257.
	 */
	public final void disableLaser(CustomizedSensor sensor, SensorUpdateListener listener) {
		if(null != handler){
			switch(sensor){
				case LASER_SENSOR:
					if (containsCustomizedListener(sensor, listener)) {
					    Message message = handler.obtainMessage(257);			    
					    handler.sendMessage(message);
					    Log.d("CameraApp", "customized sensor, send Disnable_Laser message.");				    
					}
					break;
				default:
	    			break;
	    	}	
		}
	}

	/**
	 * Returns true only when the listener is in that sensor's list.
	 */
	protected final boolean containsCustomizedListener(CustomizedSensor sensor, 
    	SensorUpdateListener listener) {
    	if (customizedListeners.keySet().contains(sensor)) {
    		ArrayList<SensorUpdateListener> listeners = customizedListeners.get(sensor);
    		if (listeners != null && listeners.contains(listener)) {
    			return true;
    		}
    	}
    	return false;
    }
}
