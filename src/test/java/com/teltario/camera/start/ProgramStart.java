package com.teltario.camera.start;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the program the way the device would, under Robolectric (no test: surefire does not run it).
 * <pre>
 * mvn -B test-compile exec:java [-Dstart.action=ACTION] [-Dstart.component=CLASS]
 *     [-Dstart.extras=key=value,key2=value2] [-Dstart.grant=false] [-Dstart.name=NAME]
 * </pre>
 * Without an action or component the MAIN/LAUNCHER activity of the manifest starts. The screen is
 * written to target/start/NAME.png and the view tree to target/start/NAME.txt.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgramStart {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(ProgramStart.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The intent that the system property start.* describe, resolved against the manifest. */
    static Intent startIntent(Application app) {
        String action = System.getProperty("start.action", "");
        String component = System.getProperty("start.component", "");
        Intent intent = new Intent(action.isEmpty() ? Intent.ACTION_MAIN : action);
        if (action.isEmpty() && component.isEmpty()) {
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
        }
        if (!component.isEmpty()) {
            intent.setComponent(new ComponentName(app, component.startsWith(".")
                    ? app.getPackageName() + component : component));
        } else {
            intent.setPackage(app.getPackageName());
            java.util.List<ResolveInfo> infos = app.getPackageManager().queryIntentActivities(intent, 0);
            if (infos.isEmpty()) {
                throw new IllegalStateException("no activity for " + intent);
            }
            ResolveInfo info = infos.get(0);
            intent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
        }
        for (String pair : System.getProperty("start.extras", "").split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                // a value written int:N, long:N, float:N or boolean:B is put as that type (an appwidget id is an int)
                String key = pair.substring(0, eq), value = pair.substring(eq + 1);
                String type = value.contains(":") ? value.substring(0, value.indexOf(':')) : "";
                String v = value.substring(value.indexOf(':') + 1);
                switch (type) {
                    case "int": intent.putExtra(key, Integer.parseInt(v)); break;
                    case "long": intent.putExtra(key, Long.parseLong(v)); break;
                    case "float": intent.putExtra(key, Float.parseFloat(v)); break;
                    case "boolean": intent.putExtra(key, Boolean.parseBoolean(v)); break;
                    default: intent.putExtra(key, value); break;
                }
            }
        }
        return intent;
    }

    /**
     * Plays the device: a supported phone model; grants every permission the manifest asks for (unless start.grant=false), gives one
     * back and one front camera and a phone's sensors, and binds the app's own services as the system would.
     */
    public static void prepareDevice(Application app) throws Exception {
        // a phone model that the camera's device table supports
        org.robolectric.shadows.ShadowBuild.setModel("Nexus 6");
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER, true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_GYROSCOPE, true);
        if (Boolean.parseBoolean(System.getProperty("start.grant", "true"))) {
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
                    PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                shadowOf(app).grantPermissions(info.requestedPermissions);
            }
        }
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(1, front);
        // each camera's lens, as a phone's camera reports it (Robolectric's default parameters lack
        // it); the shadow keeps a camera's parameters from one open to the next
        for (int id = 0; id < 2; id++) {
            Camera camera = Camera.open(id);
            Camera.Parameters parameters = camera.getParameters();
            parameters.set("focal-length", id == 0 ? "4.7" : "2.9");
            parameters.set("horizontal-view-angle", id == 0 ? "63.0" : "70.0");
            parameters.set("vertical-view-angle", id == 0 ? "49.0" : "55.0");
            camera.setParameters(parameters);
            camera.release();
        }
        PhoneControls.prepare(app);

        PackageInfo services = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES);
        if (services.services != null) {
            for (android.content.pm.ServiceInfo info : services.services) {
                ComponentName name = new ComponentName(app, info.name);
                Intent bind = new Intent().setComponent(name);
                Class<? extends android.app.Service> cls = Class.forName(info.name).asSubclass(android.app.Service.class);
                try {
                    android.app.Service service = Robolectric.buildService(cls, bind).create().get();
                    shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, name, service.onBind(bind));
                } catch (RuntimeException e) {
                    // a service that needs its caller's extras to bind (the test driver) is bound by no one here
                }
            }
        }
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        prepareDevice(app);
        Intent intent = startIntent(app);
        // the native graphics runtime looks up its JNI classes on its first decode; made first on a worker
        // thread (the burst review's decoders) that aborts the JVM, so the first one is made here
        java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        android.graphics.BitmapFactory.decodeByteArray(jpeg.toByteArray(), 0, jpeg.size());
        Class<? extends Activity> activityClass =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        String name = System.getProperty("start.name", activityClass.getSimpleName());
        File dir = new File("target/start");
        dir.mkdirs();
        View root = activity.getWindow().getDecorView().getRootView();
        int width = root.getWidth() > 0 ? root.getWidth() : 1080;
        int height = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        try (PrintWriter out = new PrintWriter(new File(dir, name + ".txt"), "UTF-8")) {
            out.println(intent + (activity.isFinishing() ? " (finishing)" : ""));
            dump(root, "", out);
        }
        System.out.println("started " + activityClass.getName() + (activity.isFinishing() ? ", finishing" : "")
                + "; screen in " + new File(dir, name + ".png"));
    }

    /**
     * Taps the window where the view shows, as a finger would: a touch dispatched to the window's decor view at the
     * view's on-screen centre (the view must be laid out, visible and not covered to receive it; a rotated view's
     * centre is mapped through the rotation).
     */
    public static void tapOnWindow(Activity activity, View view) {
        if (view.getWidth() == 0 || view.getHeight() == 0 || !view.isShown()) {
            throw new AssertionError("not on the screen: " + view + " " + view.getWidth() + "x" + view.getHeight());
        }
        View window = activity.getWindow().getDecorView();
        float[] at = {view.getWidth() / 2f, view.getHeight() / 2f};
        for (View v = view; v != window; v = (View) v.getParent()) {
            v.getMatrix().mapPoints(at);
            at[0] += v.getLeft() - v.getScrollX();
            at[1] += v.getTop() - v.getScrollY();
        }
        float x = at[0], y = at[1];
        long now = android.os.SystemClock.uptimeMillis();
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (the app's own threads work beside it), 20 s at most. */
    public static boolean await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    private static void dump(View view, String indent, PrintWriter out) {
        String id = "";
        if (view.getId() != View.NO_ID) {
            try {
                id = " id/" + view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException e) {
                id = " id=" + view.getId();
            }
        }
        out.println(indent + view.getClass().getName() + id
                + (view.getVisibility() == View.VISIBLE ? "" : view.getVisibility() == View.GONE ? " GONE" : " INVISIBLE")
                + " " + view.getWidth() + "x" + view.getHeight());
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), indent + "  ", out);
            }
        }
    }
}
