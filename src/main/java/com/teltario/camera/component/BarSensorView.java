/*
 * Wraps a BarSensor in a plain View so that it receives the view's touch events and can be
 * registered for sensor-bar callbacks. Both constructors create the sensor, and every public
 * method forwards to it behind a null check. After onDispatch releases the sensor, those methods
 * do nothing and touches are still consumed.
 */
package com.teltario.camera.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * BarSensorView.
 * <br>A special view for recognizing the event about sensor bar
 * */
public class BarSensorView extends View implements RotationView {
	
	//============================================================
	// Variable Definition
	//============================================================
	private BarSensor mSensor = null;

	//============================================================
	// Construction
	//============================================================
	public BarSensorView(Context context) {
		super(context);
		onInit();
	}
	
	public BarSensorView (Context context, AttributeSet attrs) {
		super(context, attrs);
		onInit();
	}
	
	//============================================================
	// Internal Function
	//============================================================
	private void onInit() {
		// The sensor is created with scroll-repeat callbacks turned off, so holding a scroll does
		// not keep firing callbacks.
		if(mSensor == null) {
			mSensor = new BarSensor(getContext());
			mSensor.enableScrollRepeatCallback(false);
		}
	}
	
	//============================================================
	// Override Function
	//============================================================
	
	@Override
	public boolean dispatchTouchEvent (MotionEvent event) {
		// The event goes only to the sensor and never to the View's own handling. When the view is
		// disabled or already dispatched, the event is consumed (true) and does nothing.
		return isEnabled() && mSensor != null ? mSensor.dispatchTouchEvent(event) : true;
	}
	
	//============================================================
	// Public Function
	//============================================================
	public void setBarSensorListener(BarSensor.SensorListener listener) {
		// Registration only works while the sensor exists; after onDispatch the listener is
		// silently dropped.
		if(mSensor != null) {
			mSensor.setBarSensorListener(listener);
		}
	}
	
	public void removeBarSensorListener(BarSensor.SensorListener listener) {
		if(mSensor != null) {
			mSensor.removeBarSensorListener(listener);
		}
	}
	
	public void removeAllBarSensorListener() {
		if(mSensor != null) {
			mSensor.removeAllBarSensorListener();
		}
	}

	@Override
	public void onDispatch() {
		if(mSensor != null) {
			mSensor.onDispatch();
		}
		// Nulling the reference turns every later call into a no-op, so calling onDispatch twice
		// is harmless.
		mSensor = null;
	}
	
	@Override
	public void onOrientationChange(int degree) {}
	@Override
	public void onScreenSizeChange(int w, int h) {}
}
