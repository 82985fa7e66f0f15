/*
 * Reads five motion sensors and feeds the accelerometer, magnetometer, gyroscope and gravity
 * samples into the FeatureSphere fusion routines, then reports through one
 * RotateSensorEventListener. The constructor looks up the default sensors and initializes fusion.
 * registerSensor starts delivery at the fastest rate, and releaseDefaultSensors stops it and
 * resets fusion. Each gyroscope event advances fusion by its time step, reads back the fused
 * attitude and motion direction, and publishes a 3x3 matrix with MSG_ROTATION_MATRIX. Each gravity
 * event yields a turn message, and that message depends on the matrix left by the latest gyroscope
 * event.
 */
package com.teltario.camera.component.sphere;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.teltario.camera.cambase.FeatureSphere;

public class SensorReader implements SensorEventListener{

    /**
     * The matrix argument is non-null only with MSG_ROTATION_MATRIX; the three turn codes are sent
     * with null.
     */
    public interface RotateSensorEventListener { 
    	public void onRotateSensorChanged(int event, float[] rotationMatrix);
    }

    public static final int SF_MOVE_NONE = -1;
    public static final int SF_MOVE_UP = 0;
    public static final int SF_MOVE_DOWN = 1;
    public static final int SF_MOVE_LEFT = 2;
    public static final int SF_MOVE_RIGHT = 3;
    
    public static final int MSG_TURN_NO = 0;
    public static final int MSG_TURN_RIGHT = 1;
    public static final int MSG_TURN_LEFT = 2;
    public static final int MSG_ROTATION_MATRIX = 3;
    /**
     * The fused attitude as a row-major 3x3 matrix, rewritten in place on each gyroscope event.
     * The same array goes to the listener every time, so a listener that keeps it will see later
     * updates.
     */
    private float[] mRotationMatrix;
	
	private Context mContext = null;	
	private SensorManager mSensorManager = null; 
	
	private float N2S = (float) 1e-9;// nano-second to second

	private float dAcc[]  = new float[3];  // dynamic acceleration values 
	private float dGyro[] = new float[3];
	private float dMag[]  = new float[3]; 
	private float dGrav[] = new float[3]; 
	private float dRotV[] = new float[3]; 
	
	
	private long etime = 0; // event time of onSensorChanged()
	private long ptAcc = 0; // previous time of accelerometer
	private long ptGyro = 0; 
	private long ptMag = 0; 
	
	private Sensor mAccSensor = null;
	private Sensor mMagSensor = null;
	private Sensor mGyroSensor = null;
	private Sensor mGravSensor = null;
	private Sensor mRotSensor = null;
	private int    mPhoneRotateAngle = 0;	
	private final float GRAVITY_ACCELERATION = 10.0f;
	private float[] mGyroValue = new float[3];
	private int mScreenOrientation;
	private boolean mIsLandscapeTablet;
	
	public SensorReader(Context ctx) {
		mRotationMatrix = new float[9];
		mScreenOrientation = 0;
		mIsLandscapeTablet = false;
		mMotionDirection = SF_MOVE_NONE;
		mContext = ctx;
		mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
		
		// Fusion is initialized with the default 0.20 shaking threshold before any sensor is
		// registered.
		this.initSensorFusion();
		getDefaultSensors();
	}
	
	private void getDefaultSensors(){
        mAccSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mMagSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        mGyroSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        mGravSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
        mRotSensor =  mSensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
    }
	public void releaseDefaultSensors(){
	    // Sensors that were not found are null and are skipped by unregisterListener.
	    if (mSensorManager != null){
	        mSensorManager.unregisterListener(this, mAccSensor);
	        mSensorManager.unregisterListener(this, mMagSensor);
	        mSensorManager.unregisterListener(this, mGyroSensor);
	        mSensorManager.unregisterListener(this, mGravSensor);
	        mSensorManager.unregisterListener(this, mRotSensor);
	        this.resetSensorFusion();
	    }
	}
	
	/**
	 * A sensor missing from the device is null, and registerListener returns false for it, so only
	 * the sensors that exist will report.
	 */
	public void registerSensor(){
	    if (mSensorManager != null){
	        mSensorManager.registerListener(this, mAccSensor, SensorManager.SENSOR_DELAY_FASTEST);
	        mSensorManager.registerListener(this, mMagSensor, SensorManager.SENSOR_DELAY_FASTEST);
	        mSensorManager.registerListener(this, mGyroSensor, SensorManager.SENSOR_DELAY_FASTEST);
	        mSensorManager.registerListener(this, mGravSensor, SensorManager.SENSOR_DELAY_FASTEST);
	        mSensorManager.registerListener(this, mRotSensor, SensorManager.SENSOR_DELAY_FASTEST);
	    }
	}
	
	
	/**
	 * Read only by initSensorFusion, so a value set through setShakingThr_test takes effect only
	 * when initSensorFusion runs again.
	 */
	float mShakingThr = 0.20f;
	public void initSensorFusion(){
	    FeatureSphere.initSensorFusion_test(mShakingThr);
	}
	
	public void setShakingThr_test(float shakingThr) {
	    mShakingThr = shakingThr;
	}
	
	public void resetSensorFusion(){
	    FeatureSphere.resetSensorFusion();
	    
	}
	
	public boolean getShakingState(){
	    return FeatureSphere.getShakingState();
	}
	
	
	public boolean getInitSensorState(){
	    return FeatureSphere.getInitSensorState();
	}
	
	public void setShakingState(boolean shaking){
	    FeatureSphere.setShakingState(shaking);
	}

	/** Implement SensorEventListener **/
	public void onAccuracyChanged(Sensor s, int a) { }

    @Override
    public void onSensorChanged(SensorEvent event) {
        int t = event.sensor.getType();
        
        etime = event.timestamp;
        
        switch (t) {
        case Sensor.TYPE_ACCELEROMETER:
            // The framework may reuse the event object, so each reading is copied before it is
            // stored or handed on.
            dAcc = event.values.clone();
            FeatureSphere.handleAcc(dAcc);
            ptAcc = etime;
            break;

        case Sensor.TYPE_MAGNETIC_FIELD:
            dMag = event.values.clone();
            FeatureSphere.handleMag(dMag);
            ptMag = etime;
            break;

        case Sensor.TYPE_GYROSCOPE:
            dGyro = event.values.clone();
            mGyroValue = dGyro.clone();
            // Seconds since the previous gyroscope sample: timestamps 5,000,000 ns apart give
            // 0.005. The first sample gets 0 because there is no previous time.
            float dt = ( ptGyro != 0 ) ? ( etime - ptGyro ) * N2S : 0.0f;
            FeatureSphere.handleGyro(dGyro, dt, mScreenOrientation);
            ptGyro = etime;
            mMotionDirection = FeatureSphere.getMotionDirection();
            break;
        case Sensor.TYPE_GRAVITY:
            dGrav = event.values.clone();
            handleTilt(FeatureSphere.handleGravity(dGrav, mIsLandscapeTablet, mScreenOrientation));
            break;
        case Sensor.TYPE_ROTATION_VECTOR:
            dRotV = event.values.clone();
            // The rotation vector is only stored for getRotationMatrix and plays no part in
            // fusion.
            break;
        }
        
        // The fused attitude comes back in rotation-vector form and is turned into
        // mRotationMatrix. The listener is called without a null check, so it must be set before
        // sensors are registered.
        if (t == Sensor.TYPE_GYROSCOPE){
            float[] orientationValues = new float[3];
            FeatureSphere.getAttitude(orientationValues);
            SensorManager.getRotationMatrixFromVector(mRotationMatrix,orientationValues);
            mRotateSensorEventListener.onRotateSensorChanged(MSG_ROTATION_MATRIX, mRotationMatrix);
        }
    }
    
    private void handleTilt(int ret) {
        // Element 8 is the cosine between the device z axis and world vertical. Above 0.85, which
        // is within about 32 degrees, the phone is nearly flat and turning is suppressed. Before
        // the first gyroscope event the matrix is all zeros, so this check cannot fire.
        if (Math.abs(mRotationMatrix[8]) > 0.85f){
            mRotateSensorEventListener.onRotateSensorChanged(MSG_TURN_NO, null);
        }
        else 
        if (ret == 0) {
            mRotateSensorEventListener.onRotateSensorChanged(MSG_TURN_LEFT, null);
        } 
        else 
        if (ret == 1){
            mRotateSensorEventListener.onRotateSensorChanged(MSG_TURN_RIGHT, null);
        }
        else{
            mRotateSensorEventListener.onRotateSensorChanged(MSG_TURN_NO, null);
        }
    }
    
    /**
     * Built from the raw rotation-vector sensor rather than fusion, and a new array is returned on
     * each call. Before any rotation-vector event the vector is zero and the result is the
     * identity matrix.
     */
    public float[] getRotationMatrix(){
        float[] rotMatrix = new float[9];
        SensorManager.getRotationMatrixFromVector(rotMatrix,dRotV);
        return rotMatrix.clone();
    }
    
	private RotateSensorEventListener mRotateSensorEventListener = null;
    public void setRotationAngleChangedListener(RotateSensorEventListener mRotateSensorEventListener) {
        this.mRotateSensorEventListener = mRotateSensorEventListener;
    }
      
    public int getPhoneRotateAngle(){
        // With g taken as 10, z in (8,10) or (-10,-8) means flat. For example, gravity (-9, 2, 3)
        // fails that test and y=2 is below 5, but y lies in (-5,5) with x negative, giving 90. If
        // no branch matches, such as x exactly 0 with small y, the previous angle is kept, and it
        // starts at 0.
        if (dGrav[2] > GRAVITY_ACCELERATION * 0.8 && dGrav[2] < GRAVITY_ACCELERATION || dGrav[2] > -GRAVITY_ACCELERATION && dGrav[2] < - GRAVITY_ACCELERATION * 0.8){
            // 0 degree
            mPhoneRotateAngle = 0;
        }
        else if (dGrav[1] >= GRAVITY_ACCELERATION * 0.5 && dGrav[1] < GRAVITY_ACCELERATION){
            // 0 degree
            mPhoneRotateAngle = 0;
        }
        else if (dGrav[1] > - GRAVITY_ACCELERATION * 0.5 && dGrav[1] < GRAVITY_ACCELERATION  * 0.5 && dGrav[0] < 0){
            // 90 degree
            mPhoneRotateAngle = 90;
        }
        else if (dGrav[1] > -GRAVITY_ACCELERATION && dGrav[1] <=  - GRAVITY_ACCELERATION * 0.5){
            // 180 degree
            mPhoneRotateAngle = 180;
        }
        else if (dGrav[1] > - GRAVITY_ACCELERATION * 0.5 && dGrav[1] < GRAVITY_ACCELERATION * 0.5 && dGrav[0] > 0){
            // 270 degree
            mPhoneRotateAngle = 270;
        }
        return  mPhoneRotateAngle;
    }
    
    public float[] getGyroValues(){
        // Returns the stored array itself, but each gyroscope event installs a new copy, so a
        // caller's reference keeps the sample from the moment of the call.
        return mGyroValue;
    }  
    
    private int mMotionDirection;
    public int getMotionDirection(){
        return mMotionDirection;
    }
    
    public void setScreenOrientation(int rotateDegree){
        // Passed unchanged to FeatureSphere's gyroscope and gravity handlers.
        mScreenOrientation = rotateDegree;
    }
    
    public void setLandscapeTabletFlag(boolean landscapeTablet) {
        // Affects only the gravity handler's turn decision.
        mIsLandscapeTablet = landscapeTablet;
    }

}
