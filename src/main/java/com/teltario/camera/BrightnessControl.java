/*
 * Drives the activity window's brightness from the ambient light sensor in short periodic bursts.
 * A private HandlerThread looper runs LightSensorHandler. Message 0 registers the sensor listener
 * and re-queues itself every 10 s. Message 1 carries each lux reading from
 * MyLightSensorEventListener into the lux-to-brightness table. Message 2 unregisters the sensor
 * 300 ms after registration and applies the stored value to the window on the UI thread.
 * BrightnessValueListener holds the shared value, written through onWriteBrightnessValue and read
 * back through onReadBrightnessValue; onDispatch quits the thread and unregisters the sensor, and
 * static helpers set or reset the window brightness override directly.
 */
package com.teltario.camera;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowManager.LayoutParams;

import java.lang.ref.WeakReference;

public class BrightnessControl {

    /**
     * Held weakly so the polling thread does not keep the activity alive; getMainActivity returns
     * null once it has been collected or when none was given.
     */
    private WeakReference<Activity> mActivity = null;

    protected SensorManager mLightSensorManager = null;
    protected MyLightSensorEventListener mLightSensorEventListener = new MyLightSensorEventListener();
    protected Sensor mLightSensor = null;
    /**
     * Random tag from 0 to 99, used only to tell instances apart in the thread name and the logs.
     */
    private int Id = (int) (Math.random() * 100);
    protected LightSensorHandler mLightSensorHandler = null;
    protected HandlerThread mLightSensorThread = new HandlerThread(
            "LightSensorThread" + Id);
    /**
     * Upper bounds in lux; mappingLuxToBrightness picks the first bound the reading does not
     * exceed, and a reading above 2000 runs past the end of this array.
     */
    private int[] mLuxLevels    = { 0, 200, 300, 500, 700, 1000, 2000 };
    /**
     * Brightness on a 0..255 scale, indexed in step with mLuxLevels but one entry longer, so index
     * 7 (lux above 2000) is still in range.
     */
    private int[] mBrightnessLevels = { 20, 180, 210, 230, 255, 255, 255, 255 };
    private BrightnessValueListener mBrightnessValueListener = null;
    private float mMaxBrightnessValue;
    /**
     * The caller stores the computed brightness here; the read side is treated as 0..255, since
     * message 2 converts it with *100/255.
     */
    public interface BrightnessValueListener {
        public float onReadBrightnessValue();

        public void onWriteBrightnessValue(float value);
    }
    /**
     * The activity is dereferenced immediately through getMainActivity for getSystemService. The
     * first poll is scheduled 10 s out through start().
     */
    public BrightnessControl(Activity mainActivity,
            BrightnessValueListener listener, float maxBrightnessValue) {
        Log.v("CameraApp", "brightness controll, init LightSensorManager start " + Id);
        if (mainActivity != null)
            mActivity = new WeakReference<Activity>(mainActivity);
        mBrightnessValueListener = listener;
        mMaxBrightnessValue = maxBrightnessValue;
        mLightSensorManager = (SensorManager) getMainActivity()
                .getSystemService(Context.SENSOR_SERVICE);
        mLightSensor = mLightSensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        // The thread is started before getLooper, which waits until the thread's looper exists.
        mLightSensorThread.start();
        mLightSensorHandler = new LightSensorHandler(mLightSensorThread.getLooper());
        start();
        Log.v("CameraApp", "brightness controll, init LightSensorManager end " + Id);
    }

    /**
     * Drops pending poll, reading and finish messages, so a new schedule never runs alongside an
     * old one.
     */
    private void clearAllMessage() {
        if (mLightSensorHandler != null) {
            mLightSensorHandler.removeMessages(1);
            mLightSensorHandler.removeMessages(0);
            mLightSensorHandler.removeMessages(2);
        }
    }

    /**
     * Polls at once instead of after the 10 s delay; any schedule already queued is replaced.
     */
    public void startNow() {
        if (mLightSensorHandler != null) {
            clearAllMessage();
            mLightSensorHandler.sendEmptyMessage(0);
        }
    }

    public void start() {
        if (mLightSensorHandler != null) {
            clearAllMessage();
            mLightSensorHandler.sendEmptyMessageDelayed(
                    0, 10000);
        }
    }

    private class LightSensorHandler extends Handler {
        LightSensorHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0: // load sensor
                registerLightSensor();

                // Keep loading sensor polling.
                LightSensorHandler handler = mLightSensorHandler;
                // Read into a local because onDispatch may null the field from another thread;
                // with it null the poll chain stops. Each cycle listens for 300 ms out of every 10
                // s.
                if (handler != null)
                    handler.sendEmptyMessageDelayed(
                            0, 10000);

                // Delay unregistering sensor.
                if (handler != null)
                    handler.sendEmptyMessageDelayed(
                            2, 300);
                break;
            case 1: // sensor value taken
                // The lux value arrives boxed as a Float from onSensorChanged; any other payload
                // is ignored.
                if (msg.obj != null && msg.obj instanceof Float) {
                    float lux = (Float) msg.obj;
                    mappingLuxToBrightness(lux);
                }
                break;
            case 2: // finish sensor
                // Unregistering first means no readings queue up during the 10 s gap; window
                // attributes are then changed on the UI thread.
                unregisterLightSensor();
                final Activity activity = getMainActivity();
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Re-checked inside the runnable because the activity or listener may
                            // be gone by the time the UI thread runs it.
                            boolean isValid = getMainActivity() != null && mBrightnessValueListener != null;
                            if (isValid) {
                                    // The stored 0..255 value becomes a percent, then
                                    // setBrightnessPercent divides it by 100: a stored 204 gives
                                    // 80, and then a screenBrightness of 0.8.
                                    setBrightnessPercent(getMainActivity(),
                                            mBrightnessValueListener.onReadBrightnessValue() * 100 / 255f);
                            }
                        }
                    });
                }
                break;
            default:

                break;
            }
        }
    }

    public class MyLightSensorEventListener implements SensorEventListener {
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            // For a light sensor, values[0] is the illuminance in lux. It is posted as message 1
            // so that mapping runs in the handler's queue order.
            if (event.sensor.getType() != Sensor.TYPE_LIGHT)
                return;
            Message msg = generateMessage(event.values[0], 0, 0,
                    1);
            LightSensorHandler handler = mLightSensorHandler;
            if (handler != null)
                handler.sendMessage(msg);
        }
    }

    /**
     * Walks mLuxLevels to the first bound >= lux; if none matches, i ends at 7, which
     * mBrightnessLevels still covers. For example, lux 250 stops at index 2 (bound 300) and maps
     * to 210, and lux 5000 reaches index 7 and maps to 255.
     */
    private void mappingLuxToBrightness(float lux) {
        int i = 0;
        float result = 0;
        for (i = 0; i < mLuxLevels.length; i++)
            if (lux <= mLuxLevels[i])
                break;
        result = mBrightnessLevels[i];
        // The written value is never below mMaxBrightnessValue: with that at 230, a reading of 100
        // lux (table value 180) writes 230.
        result = Math.max(result, mMaxBrightnessValue);
        BrightnessValueListener listener = mBrightnessValueListener;
        if (listener != null)
            listener.onWriteBrightnessValue(result);
        Log.v("CameraApp", "brightness controll, mappingToBrightness =" + result);
    }

    /**
     * Expects brightness already on the 0..1 window scale; setBrightness and setBrightnessPercent
     * do the same after dividing by 255 or by 100.
     */
    public static void setWindowBrightness(Activity context, float brightness) {
        if (context != null) {
            LayoutParams lap = context.getWindow().getAttributes();
            lap.screenBrightness = brightness;
            context.getWindow().setAttributes(lap);
            Log.v("CameraApp", "brightness controll, setBrightness(0~1): " + brightness);
        }
    }

    public static void setBrightness(Activity context, float brightness) {
        if (context != null) {
            LayoutParams lap = context.getWindow().getAttributes();
            lap.screenBrightness = brightness / 255f;
            context.getWindow().setAttributes(lap);
            Log.v("CameraApp", "brightness controll, setBrightness(0~255): " + brightness);
        }
    }

    public static void setBrightnessPercent(Activity context, float percent) {
        if (context != null) {
            LayoutParams lap = context.getWindow().getAttributes();
            lap.screenBrightness = percent / 100f;
            context.getWindow().setAttributes(lap);
            Log.v("CameraApp", "brightness controll, setBrightness(0~100): " + percent);
        }
    }

    /**
     * -1 is WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE, which hands the window back to
     * the system brightness; isWindowBrightnessChanged tests against the same value.
     */
    public static void resetWindowBrightnessStatus(Activity context) {
        LayoutParams lap = context.getWindow().getAttributes();
        lap.screenBrightness = -1;
        context.getWindow().setAttributes(lap);
    }

    /**
     * Same reset, applied to the weakly held activity.
     */
    public void resetWindowBrightnessStatus() {
        LayoutParams lap = getMainActivity().getWindow().getAttributes();
        lap.screenBrightness = -1;
        getMainActivity().getWindow().setAttributes(lap);
    }

    /**
     * Reads the system SCREEN_BRIGHTNESS (0..255), falling back to 255 when the setting is absent.
     */
    public static int getSystemBrightness(Context context) {
        int result = 255;
        int value = Settings.System.getInt(context.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS, 255);
        result = value;

        return result;
    }

    /**
     * A missing mode setting counts as automatic, because the automatic constant is the default
     * passed in.
     */
    public static boolean isSystemAutoBrightnessMode(Context context) {
        boolean result = false;
        int value = Settings.System.getInt(context.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        result = value == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;

        return result;

    }

    public static float getCameraScreenBrightness(Activity context) {
        LayoutParams local = context.getWindow().getAttributes();
        return local.screenBrightness;
    }

    private Activity getMainActivity() {
        return mActivity != null ? mActivity.get() : null;
    }

    /**
     * Passing the handler makes the sensor callbacks run on the polling thread.
     */
    private void registerLightSensor() {
        SensorManager manager = mLightSensorManager;
        SensorEventListener listener = mLightSensorEventListener;
        if (manager != null
                && listener != null) {
            manager.registerListener(listener,
                    mLightSensor, SensorManager.SENSOR_DELAY_UI,
                    mLightSensorHandler);
            // Torn down while registering; do not leave the listener registered.
            if (mLightSensorHandler == null)
                manager.unregisterListener(listener);
        }
    }

    private void unregisterLightSensor() {
        SensorManager manager = mLightSensorManager;
        SensorEventListener listener = mLightSensorEventListener;
        if (manager != null
                && listener != null)
            manager.unregisterListener(listener);
    }

    /**
     * Quitting the looper ends the thread. The handler field is nulled so the sensor callback and
     * registerLightSensor see the teardown.
     */
    private void releaseHandler() {
        mLightSensorHandler.removeMessages(0);
        mLightSensorHandler.removeMessages(1);
        mLightSensorHandler.removeMessages(2);
        mLightSensorThread.getLooper().quit();
        mLightSensorThread = null;
        mLightSensorHandler = null;
    }

    /**
     * Order matters: the polling thread stops first, then the listener is unregistered, then
     * references are dropped. After that, a late sensor callback or a queued UI runnable finds
     * null and does nothing.
     */
    public void onDispatch() {
        Log.v("CameraApp", "brightness controll, onDispatch");
        releaseHandler();
        unregisterLightSensor();
        mBrightnessValueListener = null;
        mLightSensorManager = null;
        mLightSensor = null;
        mLightSensorEventListener = null;
    }

    /**
     * Takes a pooled Message from Message.obtain and fills it; the sensor listener above uses it
     * with what 1.
     */
    public static Message generateMessage(Object msgObj, int arg1, int arg2,
            int what) {
        Message msg = Message.obtain();
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        msg.obj = msgObj;
        msg.what = what;

        return msg;
    }

    public static boolean isWindowBrightnessChanged(Activity context) {
        LayoutParams lap = context.getWindow().getAttributes();
        return lap.screenBrightness != -1;
    }

    public static void handleBrightnessThreshold(Activity context,
            float threshold) {
        handleBrightnessThreshold(context, threshold, null);
    }

    /**
     * Acts only in manual mode, and only raises the window to threshold (on the 0..255 scale) when
     * the system value is below it. beforeBrightnessValue[0] reports the outcome: -1 in automatic
     * mode, the threshold when raised, and untouched otherwise. For example, in manual mode with
     * system 80 and threshold 120, screenBrightness becomes about 0.47 and 120 is stored.
     */
    public static void handleBrightnessThreshold(Activity context,
            float threshold,
            float[] beforeBrightnessValue) {
        boolean isAuto = isSystemAutoBrightnessMode(context);
        if (isAuto) {
            if (beforeBrightnessValue != null
                    && beforeBrightnessValue.length > 0)
                beforeBrightnessValue[0] = -1;
        } else {
            float value = getSystemBrightness(context);
            if (value < threshold) {
                setBrightness(context, threshold);
                value = threshold;
                if (beforeBrightnessValue != null
                        && beforeBrightnessValue.length > 0)
                    beforeBrightnessValue[0] = value;
            }
        }
    }

    /**
     * Reapplies an existing window override (any value other than -1) and returns true; with no
     * override the window is left alone and false is returned.
     */
    public static boolean handleCameraReturnedBrightness(Activity context) {
        boolean changed = false;
        if (isWindowBrightnessChanged(context)) {
            float brightness = context.getWindow().getAttributes().screenBrightness;
            setWindowBrightness(context, brightness);
            changed = true;
        }

        return changed;
    }
}
