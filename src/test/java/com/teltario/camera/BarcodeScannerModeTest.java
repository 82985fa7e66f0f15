package com.teltario.camera;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.teltario.camera.view.BarcodeStillView;
import com.teltario.camera.view.CameraBaseView;
import com.teltario.camera.cambase.CamHolder;
import com.teltario.camera.cambase.CameraManager;
import com.teltario.camera.component.barcode.HistoryControl;
import com.teltario.camera.start.PhoneCamera;
import com.teltario.camera.start.ProgramStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * E1: the camera opened in BARCODE_SCANNER mode from the widget preset scans a QR code in a preview frame. Its own
 * sandbox (instrumentedPackages), since the camera singletons of earlier tests would otherwise carry over.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(instrumentedPackages = "com.teltario.camera.barcodemodetest")
public class BarcodeScannerModeTest {

    private static Camera previewingCamera() throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            // the camera thread re-posts the preview start every 30 ms until the texture is there
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(30));
            CameraManager.CameraProxy proxy = CamHolder.instance().get();
            Camera camera = proxy == null ? null : proxy.getCamera();
            if (camera != null && shadowOf(camera).isPreviewing()) {
                return camera;
            }
            Thread.sleep(20);
        }
        return null;
    }

    /** An NV21 frame of the preview size: white luminance with the code drawn in the middle. */
    private static byte[] frameWithCode(String text, Camera.Size size) throws Exception {
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        java.util.Arrays.fill(frame, (byte) 0xff);
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400);
        int left = (size.width - code.getWidth()) / 2;
        int top = (size.height - code.getHeight()) / 2;
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                if (code.get(x, y)) {
                    frame[(top + y) * size.width + left + x] = 0;
                }
            }
        }
        return frame;
    }

    @Test
    public void aQrCodeInThePreviewGoesToTheHistoryAndTheResultDialog() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ProgramStart.prepareDevice(app);
        Intent intent = new Intent("com.teltario.camera.action.CAMERAWIDGET")
                .setComponent(new ComponentName(app, CameraApp.class))
                .putExtra("camera_widget_mode", "BARCODE_SCANNER")
                .putExtra("camera_widget_cameraid", 0);

        org.robolectric.android.controller.ActivityController<CameraApp> screen = Robolectric.buildActivity(CameraApp.class, intent).setup();
        CameraApp activity = screen.get();
        Camera camera = previewingCamera();
        assertNotNull("the camera previews", camera);
        CameraBaseView view = activity.mController.mCameraView;
        assertTrue("the barcode mode's view: " + view, view instanceof BarcodeStillView);

        String text = "http://example.com/scanned";
        Camera.Size size = camera.getParameters().getPreviewSize();
        // the code before the lens: the preview frames carry it to the scanner
        PhoneCamera.setScene(frameWithCode(text, size));
        for (int i = 0; i < 800 && !view.isDialogShowing(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }

        PhoneCamera.setScene(null);
        assertTrue("the result dialog is shown", view.isDialogShowing());
        // scanned once: while its result shows, the scanner takes no more results
        java.util.List<String> history = new HistoryControl(activity).getHistory();
        assertEquals(1, history.size());
        assertTrue(history.get(0), history.get(0).endsWith("qrcode_separator" + text));
        // the user leaves: the scanner stops with the camera
        screen.pause().stop().destroy();
    }
}
