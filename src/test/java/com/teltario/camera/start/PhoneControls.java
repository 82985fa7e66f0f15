package com.teltario.camera.start;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.hardware.input.InputManager;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;

import org.robolectric.Robolectric;
import org.robolectric.shadows.InputDeviceBuilder;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Parts of the start's phone: its side keys are a key input device of its own, whose descriptor is one the app
 * knows (Utility.knownDeviceDescriptors); it has a micro SD card, which can be taken out; its vendor account service
 * has the au Cloud account; the vendor's share app can be installed, signed in.
 */
public final class PhoneControls {

    /** The id of the side keys' input device. */
    public static final int KEYS_DEVICE = 1;

    private PhoneControls() {
    }

    public static void prepare(Context app) {
        InputDevice keys = InputDeviceBuilder.newBuilder().setId(KEYS_DEVICE).setName("gpio-keys")
                .setDescriptor("485d69228e24f5e46da1598745890b214130dbc4")
                .setSources(InputDevice.SOURCE_KEYBOARD).build();
        shadowOf(app.getSystemService(InputManager.class)).addInputDevice(keys);
        // a micro SD card: a removable volume, mounted where the vendor property says
        File card = ShadowEnvironment.addExternalDir("MicroSD");
        ShadowEnvironment.setExternalStorageRemovable(new File(card, "Android/media/" + app.getPackageName()), true);
        ShadowSystemProperties.override("ro.epad.mount_point.microsd", card.getPath());
        ShadowStatFs.registerStats(card, 1 << 20, 1 << 19, 1 << 19);
        Robolectric.setupContentProvider(CloudAccounts.class, "com.teltario.service.account.clouds");
    }

    /**
     * Takes the micro SD card out as a phone does: the card leaves the mounted volumes, is marked removed, and the
     * phone broadcasts its eject, unmount and removal with the card's file uri.
     */
    public static void removeCard(Context context) {
        File card = new File(android.os.SystemProperties.get("ro.epad.mount_point.microsd"));
        // Robolectric keeps the volumes in a list that it only adds to
        List<File> volumes = ReflectionHelpers.getStaticField(ShadowEnvironment.class, "externalDirs");
        volumes.remove(card);
        ShadowEnvironment.setExternalStorageState(card, Environment.MEDIA_REMOVED);
        for (String action : new String[] {Intent.ACTION_MEDIA_EJECT, Intent.ACTION_MEDIA_UNMOUNTED, Intent.ACTION_MEDIA_REMOVED}) {
            context.sendBroadcast(new Intent(action, Uri.fromFile(card)));
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The vendor's account service on the phone: the au Cloud account is signed in and available. */
    public static final class CloudAccounts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor clouds = new MatrixCursor(new String[] {"package"});
            clouds.addRow(new Object[] {"aucloud"});
            return clouds;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The vendor's share app, installed in a version that takes shared photos, its user signed in. */
    public static void installShareApp(Context app) throws Exception {
        android.content.pm.PackageInfo share = new android.content.pm.PackageInfo();
        share.packageName = "com.teltario.zencircle";
        share.versionCode = 482;
        share.applicationInfo = new android.content.pm.ApplicationInfo();
        share.applicationInfo.packageName = share.packageName;
        share.applicationInfo.dataDir = new File(app.getApplicationInfo().dataDir).getParent() + "/" + share.packageName;
        shadowOf(app.getPackageManager()).installPackage(share);
        android.content.ComponentName page = new android.content.ComponentName(share.packageName, share.packageName + ".ShareActivityFbSupport");
        android.content.IntentFilter photos = new android.content.IntentFilter(Intent.ACTION_SEND, "image/*");
        photos.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(page);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(page, photos);
        app.createPackageContext(share.packageName, Context.CONTEXT_RESTRICTED).getSharedPreferences("UserStatus", Context.MODE_PRIVATE)
                .edit().putBoolean("isLoggedIn", true).commit();
    }

    /** Presses and releases a side key: the key events reach the activity's window from the keys' device. */
    public static void pressKey(Activity activity, int keyCode) {
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            KeyEvent event = new KeyEvent(now, now, action, keyCode, 0, 0, KEYS_DEVICE, 0, 0, InputDevice.SOURCE_KEYBOARD);
            // Robolectric's event answers getDevice() from its shadow
            shadowOf(event).setDevice(InputDevice.getDevice(KEYS_DEVICE));
            activity.getWindow().getDecorView().dispatchKeyEvent(event);
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
