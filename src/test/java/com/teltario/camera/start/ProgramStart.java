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
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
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
 *     [-Dstart.extras=key=value,key2=value2] [-Dstart.grant=false] [-Dstart.name=NAME] [-Dstart.zenflash=true] [-Dstart.shareapp=true]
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
    public static Intent startIntent(Application app) {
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
     * The phones of the camera's device table that the start plays (-Dstart.model=MODEL): model, device, manufacturer
     * and the feature set that the vendor's capability jar names (null: no vendor jar, the camera keeps _1_1).
     */
    static final String[][] PHONES = {
        {"Nexus 6", "shamu", "motorola", null},
        {"ASUS_T00F", "ASUS_T00F", "asus", "_1_1_2"},
        {"ASUS_Z00XS", "ASUS_Z00X", "asus", "_1_5"},
        {"ASUS_Z00AD", "ASUS_Z00A", "asus", "_1_5"},
        {"ASUS_Z00ED", "ASUS_Z00E", "asus", "_1_5_1"},
        {"ASUS_P01T", "P01T", "asus", "_1_5"},
    };

    /** The row of PHONES for a model (a model not in it has no vendor jar). */
    static String[] phone(String model) {
        for (String[] phone : PHONES) {
            if (phone[0].equalsIgnoreCase(model)) {
                return phone;
            }
        }
        return new String[] {model, model, "unknown", null};
    }

    /** Plays the phone that -Dstart.model names (Nexus 6 when unset). */
    public static void prepareDevice(Application app) throws Exception {
        prepareDevice(app, System.getProperty("start.model", PHONES[0][0]));
    }

    /**
     * Plays the device: a phone model of the camera's device table; grants every permission the manifest asks for
     * (unless start.grant=false), gives one back and one front camera (the camera shadow PhoneCamera), a phone's
     * sensors (PhoneSensors), mounted external storage with room, the MediaStore (PhoneMediaStore), location on, a
     * battery at 80 % (PhoneBattery), and binds the app's own services as the system would, with a gallery app beside
     * it. The clock and the vendor jar are PhoneConditionVariable, PhoneSleep and PhoneVendorJar.
     */
    public static void prepareDevice(Application app, String model) throws Exception {
        String[] phone = phone(model);
        if (phone[3] == null && !phone[0].equals(PHONES[0][0])) {
            throw new IllegalArgumentException("start.model: not a phone of the table: " + model);
        }
        org.robolectric.shadows.ShadowBuild.setModel(phone[0]);
        org.robolectric.shadows.ShadowBuild.setDevice(phone[1]);
        org.robolectric.shadows.ShadowBuild.setManufacturer(phone[2]);
        // a phone that is sold is a user build
        org.robolectric.shadows.ShadowBuild.setType("user");
        // the app learns the phone once a process (its device and feature tables); each played phone is a new process
        for (String[] holder : new String[][] {{"com.teltario.camera.Device", "instance"},
                {"com.teltario.camera.feature.CameraCustomizeFeature", "sFeature"}}) {
            java.lang.reflect.Field field = Class.forName(holder[0]).getDeclaredField(holder[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER, true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_GYROSCOPE, true);
        // the phone has its sensors before the app learns it (the feature table asks for the light sensor)
        PhoneSensors.prepare(app);
        // and the feature table is loaded at once, as the app's start does, for services that read it without a context
        com.teltario.camera.feature.CameraCustomizeFeature.getInstance(app);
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
        // each camera's lens, zoom, flash, focus, face detection and picture sizes, as a phone's camera reports them
        // (Robolectric's default parameters lack them); the shadow keeps a camera's parameters from one open to the next
        PhoneCamera.setScene(null);
        PhoneCamera.setFaces();
        PhoneCamera.setLight(null);
        StringBuilder ratios = new StringBuilder("100");
        for (int step = 1; step <= 30; step++) {
            ratios.append(',').append(100 + step * 10);
        }
        for (int id = 0; id < 2; id++) {
            Camera camera = Camera.open(id);
            Camera.Parameters parameters = camera.getParameters();
            parameters.set("focal-length", id == 0 ? "4.7" : "2.9");
            parameters.set("horizontal-view-angle", id == 0 ? "63.0" : "70.0");
            parameters.set("vertical-view-angle", id == 0 ? "49.0" : "55.0");
            parameters.set("zoom-supported", "true");
            parameters.set("max-zoom", "30");
            parameters.set("zoom-ratios", ratios.toString());
            parameters.set("zoom", "0");
            parameters.set("flash-mode-values", id == 0 ? "off,auto,on,torch" : "off");
            parameters.set("flash-mode", "off");
            parameters.set("focus-mode-values", id == 0 ? "auto,infinity,macro,continuous-video,continuous-picture" : "fixed");
            parameters.set("focus-mode", id == 0 ? "auto" : "fixed");
            parameters.set("max-num-detected-faces-hw", "5");
            parameters.set("jpeg-thumbnail-size-values", "320x240,240x320,0x0");
            parameters.set("picture-size-values", "1280x960,1920x1080,640x480");
            if (id == 0) {
                // the back camera's manual shutter speeds (fractions of a second; whole seconds end in s)
                parameters.set("shutter_speed_values", "1000,500,250,125,60,30,15,8,4,2,1s,2s,4s");
            }
            camera.setParameters(parameters);
            camera.release();
        }
        // camcorder profiles (MPEG-4 file, H.264 video, AAC audio): the back camera up to 1080p, the front up to 720p,
        // with their time-lapse and (back) high-speed forms
        int[][] qualities = {{CamcorderProfile.QUALITY_QCIF, 176, 144}, {CamcorderProfile.QUALITY_QVGA, 320, 240},
            {CamcorderProfile.QUALITY_CIF, 352, 288}, {CamcorderProfile.QUALITY_480P, 720, 480},
            {CamcorderProfile.QUALITY_720P, 1280, 720}, {CamcorderProfile.QUALITY_1080P, 1920, 1080}};
        for (int id = 0; id < 2; id++) {
            int top = id == 0 ? qualities.length - 1 : qualities.length - 2;
            for (int q = 0; q <= top; q++) {
                int[] ids = {qualities[q][0], q == 0 ? CamcorderProfile.QUALITY_LOW : -1, q == top ? CamcorderProfile.QUALITY_HIGH : -1};
                for (int quality : ids) {
                    addProfile(id, quality, qualities[q]);
                    addProfile(id, quality < 0 ? -1 : CamcorderProfile.QUALITY_TIME_LAPSE_LOW + quality, qualities[q]);
                }
                if (id == 0 && q >= 3) {
                    addProfile(id, CamcorderProfile.QUALITY_HIGH_SPEED_480P + q - 3, qualities[q]);
                }
            }
        }
        // external storage mounted, with room (2 GB free)
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(),
                1 << 20, 1 << 19, 1 << 19);
        // the native graphics runtime looks up its JNI classes (java/nio buffers) on its first decode; made first on a
        // worker thread (the saver's, the burst review's decoders) that aborts the JVM, so the first one is made here
        java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        android.graphics.BitmapFactory.decodeByteArray(jpeg.toByteArray(), 0, jpeg.size())
                .copyPixelsToBuffer(java.nio.ByteBuffer.allocate(4));
        Robolectric.setupContentProvider(PhoneMediaStore.class, android.provider.MediaStore.AUTHORITY);
        android.location.LocationManager location = app.getSystemService(android.location.LocationManager.class);
        shadowOf(location).setLocationEnabled(true);
        shadowOf(location).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        shadowOf(location).setProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER, true);
        // the phone's gallery app (the GIF and burst modes hand their frames to one) and its burst editor, whose pages
        // the clear and best picture modes (and the GIF maker) start for their result
        for (String name : new String[] {"com.android.gallery3d", "com.teltario.ephotoburst"}) {
            PackageInfo gallery = new PackageInfo();
            gallery.packageName = name;
            gallery.applicationInfo = new android.content.pm.ApplicationInfo();
            gallery.applicationInfo.packageName = gallery.packageName;
            shadowOf(app.getPackageManager()).installPackage(gallery);
        }
        for (String page : new String[] {"arcsoft.PiclearActivity", "arcsoft.PicbestActivity", "app.EPhoto"}) {
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(
                    new ComponentName("com.teltario.ephotoburst", "com.teltario.ephotoburst." + page));
        }
        PhoneControls.prepare(app);
        PhoneGrouping.prepare(app);
        PhoneBattery.setLevel(app, 80);

        PackageInfo services = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES);
        if (services.services != null) {
            for (android.content.pm.ServiceInfo info : services.services) {
                ComponentName name = new ComponentName(app, info.name);
                // with the extras of the start's intent, as the system hands a service its caller's (-Dstart.extras)
                Intent bind = new Intent().setComponent(name).putExtras(startIntent(app));
                Class<? extends android.app.Service> cls = Class.forName(info.name).asSubclass(android.app.Service.class);
                try {
                    android.app.Service service = Robolectric.buildService(cls, bind).create().get();
                    shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, name, service.onBind(bind));
                } catch (RuntimeException e) {
                    // a service that needs extras that the start's intent lacks (the test driver) is bound by no one here
                }
            }
        }
    }

    /** A camcorder profile of the size {quality, width, height} under the quality id (none for a negative id). */
    private static void addProfile(int cameraId, int quality, int[] size) {
        if (quality >= 0) {
            org.robolectric.shadows.ShadowCamcorderProfile.addProfile(cameraId, quality,
                    org.robolectric.shadows.ShadowCamcorderProfile.createProfile(30, quality, MediaRecorder.OutputFormat.MPEG_4,
                            MediaRecorder.VideoEncoder.H264, size[1] * size[2] * 10, 30, size[1], size[2],
                            MediaRecorder.AudioEncoder.AAC, 128000, 48000, 2));
        }
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        prepareDevice(app);
        if (Boolean.getBoolean("start.zenflash")) {
            UsbFlash.plug(app, false);
        }
        if (Boolean.getBoolean("start.shareapp")) {
            PhoneControls.installShareApp(app);
        }
        Intent intent = startIntent(app);
        Class<? extends Activity> activityClass =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        String name = System.getProperty("start.name", activityClass.getSimpleName());
        File dir = new File("target/start");
        dir.mkdirs();
        View root = activity.getWindow().getDecorView().getRootView();
        // a first-run tutorial page is written as it shows (NAME-tutorial.png); the screen then as its OK leaves it
        if (shownClingButton(root) != null) {
            writeScreen(root, new File(dir, name + "-tutorial.png"));
            passFirstRun(activity);
            // the camera's first questions follow the page a moment later
            showFrames(activity, 1000);
            passFirstRun(activity);
        }
        writeScreen(root, new File(dir, name + ".png"));
        try (PrintWriter out = new PrintWriter(new File(dir, name + ".txt"), "UTF-8")) {
            out.println(intent + (activity.isFinishing() ? " (finishing)" : ""));
            dump(root, "", out);
        }
        System.out.println("started " + activityClass.getName() + (activity.isFinishing() ? ", finishing" : "")
                + "; screen in " + new File(dir, name + ".png"));
    }

    private static void writeScreen(View root, File file) throws java.io.IOException {
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth() > 0 ? root.getWidth() : 1080,
                root.getHeight() > 0 ? root.getHeight() : 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Taps the window where the view shows, as a finger would: a touch dispatched to the decor view of the window
     * the view is in (the activity's or a dialog's) at the view's on-screen centre (the view must be laid out,
     * visible and not covered to receive it).
     */
    public static void tapOnWindow(Activity activity, View view) {
        // its centre as it shows (a view in a turned layout shows turned)
        android.graphics.Rect shown = new android.graphics.Rect();
        if (view.getWidth() == 0 || view.getHeight() == 0 || !view.isShown() || !view.getGlobalVisibleRect(shown)) {
            throw new AssertionError("not on the screen: " + view + " " + view.getWidth() + "x" + view.getHeight());
        }
        tapOnWindow(view, view.getWidth() / 2f, view.getHeight() / 2f);
    }

    /**
     * Taps the window where the point (x, y) of the view shows: for a control that the view draws itself (a ring
     * segment, an item of a GL view), mapped through the view's place and turns on the screen.
     */
    public static void tapOnWindow(View view, float x, float y) {
        if (!view.isShown()) {
            throw new AssertionError("not on the screen: " + view);
        }
        android.graphics.Matrix toScreen = new android.graphics.Matrix();
        view.transformMatrixToGlobal(toScreen);
        float[] at = {x, y};
        toScreen.mapPoints(at);
        touch(view.getRootView(), at[0], at[1]);
    }

    /**
     * A finger drawn on the window from the point (fromX, fromY) of the view to the point (toX, toY), mapped as
     * tapOnWindow maps them, in ten moves 30 ms apart, and lifted there: a drag.
     */
    public static void dragOnWindow(View view, float fromX, float fromY, float toX, float toY) {
        if (!view.isShown()) {
            throw new AssertionError("not on the screen: " + view);
        }
        android.graphics.Matrix toScreen = new android.graphics.Matrix();
        view.transformMatrixToGlobal(toScreen);
        float[] at = {fromX, fromY, toX, toY};
        toScreen.mapPoints(at);
        View window = view.getRootView();
        long now = android.os.SystemClock.uptimeMillis();
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, at[0], at[1], 0));
        for (int step = 1; step <= 10; step++) {
            window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + step * 30, android.view.MotionEvent.ACTION_MOVE,
                    at[0] + (at[2] - at[0]) * step / 10, at[1] + (at[3] - at[1]) * step / 10, 0));
        }
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 330, android.view.MotionEvent.ACTION_UP, at[2], at[3], 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Two fingers on the window about the view's centre, drawn apart (a negative spread: together) by the spread on each
     * side, up and down the view, and lifted: a pinch.
     */
    public static void pinchOnWindow(View view, float spread) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        View window = view.getRootView();
        long now = android.os.SystemClock.uptimeMillis();
        int second = 1 << android.view.MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        window.dispatchTouchEvent(fingers(now, 0, android.view.MotionEvent.ACTION_DOWN, x, y, 40, 1));
        window.dispatchTouchEvent(fingers(now, 10, android.view.MotionEvent.ACTION_POINTER_DOWN | second, x, y, 40, 2));
        for (int step = 1; step <= 10; step++) {
            window.dispatchTouchEvent(fingers(now, 10 + step * 30, android.view.MotionEvent.ACTION_MOVE, x, y, 40 + spread * step / 10, 2));
        }
        window.dispatchTouchEvent(fingers(now, 350, android.view.MotionEvent.ACTION_POINTER_UP | second, x, y, 40 + spread, 2));
        window.dispatchTouchEvent(fingers(now, 360, android.view.MotionEvent.ACTION_UP, x, y, 40 + spread, 1));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A touch of the first (count) fingers, each the distance above and below the point. */
    private static android.view.MotionEvent fingers(long down, long after, int action, float x, float y, float distance, int count) {
        android.view.MotionEvent.PointerProperties[] ids = new android.view.MotionEvent.PointerProperties[count];
        android.view.MotionEvent.PointerCoords[] places = new android.view.MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            ids[i] = new android.view.MotionEvent.PointerProperties();
            ids[i].id = i;
            ids[i].toolType = android.view.MotionEvent.TOOL_TYPE_FINGER;
            places[i] = new android.view.MotionEvent.PointerCoords();
            places[i].x = x;
            places[i].y = i == 0 ? y - distance : y + distance;
            places[i].pressure = 1;
            places[i].size = 1;
        }
        return android.view.MotionEvent.obtain(down, down + after, action, count, ids, places, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private static void touch(View window, float x, float y) {
        long now = android.os.SystemClock.uptimeMillis();
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * What a new user does first on the camera screen: the first-run tutorial page's OK, if it shows, then no to each question
     * the camera asks (location, SD card) and OK to each notice.
     */
    public static void passFirstRun(Activity activity) throws InterruptedException {
        // the tutorial shows where the phone's camera supports it (ClingManager.isClingSupported)
        View ok = shownClingButton(activity.getWindow().getDecorView());
        if (ok != null) {
            tapOnWindow(activity, ok);
            if (!await(() -> shownClingButton(activity.getWindow().getDecorView()) == null)) {
                throw new AssertionError("its OK dismisses it");
            }
        }
        // a phone shows each answered question fading out before the next
        for (View dialog; (dialog = activity.findViewById(com.teltario.camera.R.id.dialog_root)) != null && dialog.isShown(); showFrames(activity, 200)) {
            View no = activity.findViewById(com.teltario.camera.R.id.dialog_btn_negative);
            tapOnWindow(activity, no.isShown() ? no : activity.findViewById(com.teltario.camera.R.id.dialog_btn_positive));
        }
    }

    /**
     * Chooses a mode as a user does: taps the mode button on the window (passing the grid's tutorial page and saying
     * no to the camera's questions) until the mode grid shows, then taps the grid's item with the label (a grid
     * taller than the screen is swiped up until it shows) and waits until the grid has closed.
     */
    public static void chooseMode(Activity activity, String label) throws InterruptedException {
        ViewGroup modes = showModeGrid(activity);
        View item = shownText(modes, label);
        for (int swipe = 0; !wholeOnScreen(item) && swipe < 5; swipe++) {
            swipeUp(activity, modes);
            item = shownText(modes, label);
        }
        if (!wholeOnScreen(item)) {
            throw new AssertionError("the grid shows no " + label);
        }
        tapOnWindow(activity, (View) item.getParent());
        if (!await(() -> !modes.isShown())) {
            throw new AssertionError("the grid stays after " + label);
        }
    }

    /** Taps the mode button on the window (passing the grid's tutorial page and the camera's questions) until the mode grid shows. */
    public static ViewGroup showModeGrid(Activity activity) throws InterruptedException {
        View window = activity.getWindow().getDecorView();
        ViewGroup grid = activity.findViewById(com.teltario.camera.R.id.grid);
        for (int tap = 0; tap < 3 && !(grid != null && grid.isShown()); tap++) {
            tapOnWindow(activity, activity.findViewById(com.teltario.camera.R.id.mode_button));
            grid = activity.findViewById(com.teltario.camera.R.id.grid);
            await(() -> shown(activity, com.teltario.camera.R.id.grid) || shownClingButton(window) != null
                    || shown(activity, com.teltario.camera.R.id.dialog_root));
            for (View ok; (ok = shownClingButton(window)) != null || shown(activity, com.teltario.camera.R.id.dialog_root); await(() -> true)) {
                tapOnWindow(activity, ok != null ? ok : activity.findViewById(com.teltario.camera.R.id.dialog_btn_negative));
            }
        }
        ViewGroup modes = grid;
        if (modes == null || !await(modes::isShown)) {
            throw new AssertionError("the mode button opens no grid");
        }
        // its items are bound again as it lays out, turned, and fades in
        showFrames(activity, 500);
        return modes;
    }

    /** The item (the parent of the text view) shows whole, inside the grid's padding. */
    private static boolean wholeOnScreen(View text) {
        android.graphics.Rect shown = new android.graphics.Rect();
        View item = text == null ? null : (View) text.getParent();
        return item != null && item.getGlobalVisibleRect(shown) && shown.width() * shown.height() == item.getWidth() * item.getHeight();
    }

    private static boolean shown(Activity activity, int id) {
        View view = activity.findViewById(id);
        return view != null && view.isShown();
    }

    /** The text view that shows the text, in the view or under it, or null. */
    public static android.widget.TextView shownText(View view, String text) {
        if (view instanceof android.widget.TextView && view.isShown() && text.contentEquals(((android.widget.TextView) view).getText())) {
            return (android.widget.TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            android.widget.TextView found = shownText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A finger drawn slowly up the view (as the view is turned) on the window, from near its bottom to near its top. */
    private static void swipeUp(Activity activity, View view) {
        android.graphics.Matrix toScreen = new android.graphics.Matrix();
        view.transformMatrixToGlobal(toScreen);
        float[] at = {view.getWidth() / 2f, view.getHeight() * 0.9f, view.getWidth() / 2f, view.getHeight() * 0.1f};
        toScreen.mapPoints(at);
        View window = activity.getWindow().getDecorView();
        long now = android.os.SystemClock.uptimeMillis();
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, at[0], at[1], 0));
        for (int step = 1; step <= 20; step++) {
            window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + step * 20, android.view.MotionEvent.ACTION_MOVE,
                    at[0] + (at[2] - at[0]) * step / 20, at[1] + (at[3] - at[1]) * step / 20, 0));
        }
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 1000, android.view.MotionEvent.ACTION_UP, at[2], at[3], 0));
        showFrames(activity, 100);
    }

    /** The OK button of the tutorial page (cling) that shows, or null. */
    public static View shownClingButton(View view) {
        if (view instanceof com.teltario.camera.component.ClingButton && view.isShown()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shownClingButton(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Lets time pass as the phone's display shows it: a frame every 16 ms, drawn from the window (Robolectric draws
     * none, so scrolls and flings, which advance as frames are drawn, would stand still).
     */
    public static void showFrames(Activity activity, long millis) {
        View window = activity.getWindow().getDecorView();
        Canvas screen = new Canvas(Bitmap.createBitmap(Math.max(1, window.getWidth()), Math.max(1, window.getHeight()),
                Bitmap.Config.ARGB_8888));
        // each frame is drawn at its time (the window's drawing time, which view animations run by)
        Object info = org.robolectric.util.ReflectionHelpers.getField(window, "mAttachInfo");
        for (long shown = 0; shown < millis; shown += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            org.robolectric.util.ReflectionHelpers.setField(info, "mDrawingTime", android.os.SystemClock.uptimeMillis());
            window.draw(screen);
        }
        endDisappearing(window);
    }

    /** Views removed while they animated, whose animation the host's runner ended: a phone's next frame lets them go. */
    private static void endDisappearing(View view) {
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            endDisappearing(((ViewGroup) view).getChildAt(i));
        }
        java.util.List<View> gone = view instanceof ViewGroup
                ? org.robolectric.util.ReflectionHelpers.getField(view, "mDisappearingChildren") : null;
        if (gone != null && gone.stream().allMatch(child -> child.getAnimation() == null)) {
            ((ViewGroup) view).clearDisappearingChildren();
        }
    }

    /**
     * Runs the main looper until the condition holds (the app's own threads work beside it), 20 s at most; its clock
     * moves on with the time waited, as a phone's does.
     */
    public static boolean await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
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
