/*
 * Tests the phone side of the watch remote. One chain runs RCameraReceiver, then
 * WearConnectActivity, then RCameraActivity, with a paired watch connected; keys go out to the
 * watch, and a preview frame, a review and a finish message come back to the screen. Other tests
 * cover the listener service handling watch messages, and the alert shown when no device is
 * paired. The node named "watch" is disconnected after every test, so its messages do not carry
 * over.
 */
package com.teltario.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable;
import com.teltario.camera.start.ProgramStart;
import com.teltario.camera.wear.RCameraWearableListenerService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class WearConnectActivityTest {

    @After
    public void forgetWatch() {
        Wearable.disconnectNode(RuntimeEnvironment.getApplication(), "watch");
    }

    /** The keys the phone sent to the watch, in order. */
    private static List<String> keysAtWatch() {
        List<String> keys = new ArrayList<>();
        for (MessageEvent message : Wearable.messagesTo("watch")) {
            // Each payload is decoded with the platform default charset, so keys compare as text
            // such as "1".
            keys.add(new String(message.getData()));
        }
        return keys;
    }

    /**
     * F1: a paired, connected watch; RCameraReceiver, WearConnectActivity, then the remote: a tap on the preview
     * (capture) and on Zoom + reach the watch; the watch's preview frame, review and finish reach the screen.
     */
    @Test
    public void remoteKeysReachTheWatchAndItsMessagesTheScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ProgramStart.prepareDevice(app);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        // The adapter is enabled and given one bonded device before the receiver runs; the alert
        // tests skip this setup and get no start.
        shadowOf(adapter).setBondedDevices(Collections.singleton(adapter.getRemoteDevice("00:11:22:33:44:55")));
        Wearable.connectNode(app, "watch", "Watch");

        new RCameraReceiver().onReceive(app, new Intent());
        Intent connect = shadowOf(app).getNextStartedActivity();
        assertEquals(WearConnectActivity.class.getName(), connect.getComponent().getClassName());
        WearConnectActivity connecting = Robolectric.buildActivity(WearConnectActivity.class, connect).setup().get();
        // The condition is already true, so this asserts nothing; it only sits between steps
        // before the started activity is read.
        ProgramStart.await(() -> true);
        Intent remote = shadowOf(connecting).getNextStartedActivity();
        assertEquals(RCameraActivity.class.getName(), remote.getComponent().getClassName());
        ActivityController<RCameraActivity> controller = Robolectric.buildActivity(RCameraActivity.class, remote).setup();
        RCameraActivity activity = controller.get();
        ProgramStart.await(() -> true);

        ProgramStart.tapOnWindow(activity, activity.findViewById(R.id.view_preview));
        ProgramStart.tapOnWindow(activity, activity.findViewById(R.id.button_zoom_in));
        // containsAll treats the keys as a set, so neither their order nor any extra keys sent to
        // the watch affect the result.
        assertTrue(keysAtWatch().toString(), keysAtWatch().containsAll(Arrays.asList("1", "3")));

        // A solid red 64x48 frame. The middle pixel shown must be strongly red and weakly green,
        // so an exact colour value is not required.
        Bitmap frame = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.RED);
        Wearable.previewFrameFromNode(app, "watch", frame);
        ProgramStart.await(() -> true);
        Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.view_preview)).getDrawable()).getBitmap();
        int middle = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
        assertTrue("the watch's preview frame shows", Color.red(middle) > 200 && Color.green(middle) < 50);

        // The review is a DataMap holding key_id 18 and a JPEG of a blank 64x48 image, encoded
        // with javax.imageio because Robolectric runs on the JVM.
        DataMap review = new DataMap();
        review.putInt("key_id", 18);
        java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        review.putByteArray("key_review_bitmap", jpeg.toByteArray());
        Wearable.messageFromNode(app, "watch", "action_for_wear&fone", review.toByteArray());
        ProgramStart.await(() -> true);
        assertTrue("the review shows", activity.findViewById(R.id.view_photo_review).isShown());

        // A bare "6" payload, sent without a DataMap, must make the remote finish. The controller
        // then takes it through pause, stop and destroy.
        Wearable.messageFromNode(app, "watch", "action_for_wear&fone", "6".getBytes());
        assertTrue("the watch finishes the remote", ProgramStart.await(activity::isFinishing));
        controller.pause().stop().destroy();
    }

    /** F2: the watch's keys reach the listener service that the manifest declares: a key with data is taken, 15 starts the camera. */
    @Test
    public void watchKeysReachTheListenerServiceAndKey15StartsTheCamera() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ProgramStart.prepareDevice(app);
        DataMap review = new DataMap();
        review.putInt("key_id", 18);
        Wearable.messageFromNode(app, "watch", "action_for_wear&fone", review.toByteArray());
        Wearable.messageFromNode(app, "watch", "action_for_wear&fone", "15".getBytes());
        // the system runs each start of the listener service
        for (Intent start; (start = shadowOf(app).getNextStartedService()) != null; ) {
            if (RCameraWearableListenerService.class.getName().equals(start.getComponent().getClassName())) {
                Robolectric.buildService(RCameraWearableListenerService.class, start).create().startCommand(0, 1);
            }
        }
        // Only the first started activity is read, so the camera start from key 15 must be the
        // first activity these messages cause.
        assertEquals(CameraApp.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutAPairedDeviceAnAlertSaysSoAndOkCloses() {
        // No adapter or bonded device is set up, so the activity starts nothing and shows the
        // no-pairing alert.
        WearConnectActivity activity = Robolectric.buildActivity(WearConnectActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        android.app.AlertDialog alert = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.alert_nobtpaired_message_watch),
                ((android.widget.TextView) alert.findViewById(R.id.text_view_message)).getText().toString());
        ProgramStart.tapOnWindow(activity, alert.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        assertTrue(activity.isFinishing());
    }

    /** The phone turned while the alert shows: the rebuilt alert still tells its words. */
    @Test
    public void theAlertOutlivesATurnOfThePhone() {
        ActivityController<WearConnectActivity> controller = Robolectric.buildActivity(WearConnectActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Switches the resource qualifiers to landscape before configurationChange applies the new
        // configuration. The latest dialog must still carry the same message text.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        shadowOf(Looper.getMainLooper()).idle();
        android.app.AlertDialog alert = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals(controller.get().getString(R.string.alert_nobtpaired_message_watch),
                ((android.widget.TextView) alert.findViewById(R.id.text_view_message)).getText().toString());
    }
}
