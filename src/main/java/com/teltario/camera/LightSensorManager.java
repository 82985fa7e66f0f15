/*
 * Owns the light sensor, a background HandlerThread with its LightSensorHandler, and static
 * helpers that write a window brightness override. The constructor schedules the first sampling
 * cycle 10 s ahead, startNow restarts it immediately, and onDispatch tears it all down. Brightness
 * values use a 0 to 255 scale with the static brightnessThreshold as the floor, while the window
 * attribute takes 0 to 1, or -1 for no override.
 */
package com.teltario.camera;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.HandlerThread;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowManager;

import java.lang.ref.WeakReference;

public final class LightSensorManager {

    /**
     * The reference is weak so this manager does not keep a finished activity alive; getActivity
     * returns null once it is collected.
     */
    private WeakReference<Activity> mActivity = null;

    protected SensorManager sensorManager = null;
    protected LightSensorListener lightListener = new LightSensorListener(this);
    protected Sensor lightSensor = null;
    /**
     * A random value from 0 to 99, used only in the thread name and log lines to tell instances
     * apart.
     */
    private int randomId = (int) (Math.random() * 100);
    protected LightSensorHandler handler = null;
    protected HandlerThread lightThread = new HandlerThread("LightSensorThread" + this.randomId);

    /**
     * Static and overwritten by every constructor, so all instances and static helpers use the
     * most recently given threshold, on the 0 to 255 scale.
     */
    static float brightnessThreshold;
    // lux thresholds and the brightness (0~255) used up to each of them
    int[] luxLevels = { 0, 200, 300, 500, 700, 1000, 2000};
    /**
     * Has one more entry than luxLevels; the last entry serves readings above 2000 lux.
     */
    int[] brightnessLevels = { 20, 180, 210, 230, 255, 255, 255, 255 };
    /**
     * Cleared by onDispatch; the handler and BrightnessApplyRunnable skip their work once it is
     * null.
     */
    BrightnessAccessor brightness = null;

    public LightSensorManager(Activity activity, BrightnessAccessor accessor, float threshold) {
        Log.v("CameraApp", "brightness controll, init LightSensorManager start " + this.randomId);

        if (activity != null) {
            this.mActivity = new WeakReference<Activity>(activity);
        }

        this.brightness = accessor;
        brightnessThreshold = threshold;

        // Requires a non-null activity that is still reachable, because the sensor service is
        // looked up from it.
        this.sensorManager = ((SensorManager) this.getActivity()
                .getSystemService(Context.SENSOR_SERVICE));
        this.lightSensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);

        // The thread is started before getLooper, which waits until the thread's looper exists.
        this.lightThread.start();

        this.handler = new LightSensorHandler(this, this.lightThread.getLooper());

        if (this.handler != null) {
            // Clears pending messages first, then delays the first registration by 10 s.
            this.cancelPendingMessages();
            this.handler.sendEmptyMessageDelayed(0, 10000L);
        }

        Log.v("CameraApp", "brightness controll, init LightSensorManager end " + this.randomId);
    }

    private void cancelPendingMessages() {
        if (this.handler != null) {
            this.handler.removeMessages(1);
            this.handler.removeMessages(0);
            this.handler.removeMessages(2);
        }
    }

    /**
     * Drops any pending cycle and registers the sensor at once; does nothing after onDispatch,
     * because the handler is then null.
     */
    public final void startNow() {
        if (this.handler != null) {
            this.cancelPendingMessages();
            this.handler.sendEmptyMessage(0);
        }
    }

    /**
     * Takes a 0 to 255 level. Example: level 10 with threshold 30 sets 30/255 ≈ 0.118, and level
     * 200 sets ≈ 0.784.
     */
    public static void setWindowBrightness(Activity activity, float level) {
        if (activity != null) {
            float threshold = brightnessThreshold;
            WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();

            attributes.screenBrightness = (level < threshold) ? threshold / 255f : level / 255f;

            activity.getWindow().setAttributes(attributes);
            Log.v("CameraApp", "brightness controll, setBrightness(0~255): " + level);
        }
    }

    /**
     * Takes a 0 to 100 level. 0.39215687 is 100/255, so a threshold of 30 becomes about 11.8, and
     * a level of 5 then sets about 0.118.
     */
    public static void setWindowBrightnessPercent(Activity activity, float level) {
        if (activity != null) {
            // threshold scaled from 0~255 to 0~100
            float threshold = brightnessThreshold * 0.39215687f;
            WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();

            attributes.screenBrightness = (level < threshold) ? threshold / 100f : level / 100f;

            activity.getWindow().setAttributes(attributes);
            Log.v("CameraApp", "brightness controll, setBrightness(0~100): " + level);
        }
    }

    /**
     * -1 means no window override, so the system brightness applies; the activity must be
     * non-null.
     */
    public static void resetScreenBrightness(Activity activity) {
        WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        attributes.screenBrightness = -1f;
        activity.getWindow().setAttributes(attributes);
        Log.v("CameraApp", "brightness controll, reset window attribute screenBrightness to default -1.0");
    }

    /**
     * Performs the same reset as resetScreenBrightness on the held activity, which must still be
     * reachable.
     */
    public final void resetWindowBrightness() {

        WindowManager.LayoutParams attributes = this.getActivity().getWindow().getAttributes();
        attributes.screenBrightness = -1f;
        this.getActivity().getWindow().setAttributes(attributes);

        Log.v("CameraApp", "brightness controll, reset window attribute screenBrightness to default -1.0");
    }

    public static int getSystemBrightness(Context context) {
        // Falls back to 255 when the setting is missing.
        return Settings.System.getInt(context.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS, 255);
    }

    final Activity getActivity() {
        return this.mActivity != null ? (Activity) this.mActivity.get() : null;
    }

    final void unregisterLightSensor() {
        SensorManager sensorManager = this.sensorManager;
        LightSensorListener listener = this.lightListener;
        if (sensorManager != null && listener != null) {
            sensorManager.unregisterListener(listener);
            Log.v("CameraApp", "brightness controll, unregisterLightSensor");
        }
    }

    /**
     * Removes pending messages and quits the looper before clearing the handler, so no later cycle
     * registers the sensor; then the listener is unregistered and the remaining references are
     * dropped. Expects the handler set by the constructor.
     */
    public final void onDispatch() {
        Log.v("CameraApp", "brightness controll, onDispatch");
        this.handler.removeMessages(0);
        this.handler.removeMessages(1);
        this.handler.removeMessages(2);
        this.lightThread.getLooper().quit();
        this.lightThread = null;
        this.handler = null;

        this.unregisterLightSensor();

        this.brightness = null;
        this.sensorManager = null;
        this.lightSensor = null;
        this.lightListener = null;
    }

    public static boolean hasWindowBrightness(Activity activity) {
        // True when any explicit override, including 0, is set on the window.
        return  activity.getWindow().getAttributes().screenBrightness != -1f ;
    }

    /**
     * Applies the level through setWindowBrightness, so the threshold floor still applies.
     */
    public static void setBrightnessRespectingAuto(Activity activity, float level) {

        boolean isSystemAuto = Settings.System.getInt(activity.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC)
                == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
        getSystemBrightness(activity);
        Log.v("CameraApp", "brightness control, isSystemAuto: " + isSystemAuto);

        setWindowBrightness(activity, level);
    }

    /**
     * Re-applies an existing override, raised to the threshold, and reports whether one existed.
     * Example: a current 0.05 with threshold 30 becomes 30/255 ≈ 0.118; with no override (-1)
     * nothing changes and false is returned.
     */
    public static boolean applyBrightnessIfSet(Activity activity) {

        boolean applied = false;

        if (hasWindowBrightness(activity)) {
            float current = activity.getWindow().getAttributes().screenBrightness;
            if (activity != null) {
                float threshold = brightnessThreshold / 255f;
                WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
                attributes.screenBrightness = (current < threshold) ? threshold : current;
                activity.getWindow().setAttributes(attributes);
                Log.v("CameraApp", "brightness controll, setBrightness(0~1): " + current);
            }
            applied = true;
        }

        return applied;
    }
}
