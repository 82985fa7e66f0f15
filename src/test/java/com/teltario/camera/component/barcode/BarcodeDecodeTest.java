package com.teltario.camera.component.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ParsedResultType;
import com.google.zxing.client.result.URIParsedResult;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.teltario.camera.cambase.CamBase;
import com.teltario.camera.cambase.CamHolder;
import com.teltario.camera.cambase.CamQRCode;
import com.teltario.camera.cambase.CameraManager;
import com.teltario.camera.component.barcode.result.BarcodeResultParser;
import com.teltario.camera.component.barcode.result.WifiResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * E1: a preview frame holding a QR code goes through the scanner's decode path (FrameHandler asks the
 * camera for a one-shot frame, the decode thread reads it, the result comes back on the main looper)
 * and is parsed for the result dialog as BarcodeStillView does.
 */
@RunWith(RobolectricTestRunner.class)
public class BarcodeDecodeTest {

    /** The camera the barcode view scans with; the scan path only uses its device proxy. */
    private static CamBase qrCamera(CameraManager.CameraProxy device) throws Exception {
        Field unsafeField = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        unsafeField.setAccessible(true);
        Object unsafe = unsafeField.get(null);
        CamBase cam = (CamBase) unsafe.getClass().getMethod("allocateInstance", Class.class)
                .invoke(unsafe, CamQRCode.class);
        Field deviceField = CamBase.class.getDeclaredField("mCameraDevice");
        deviceField.setAccessible(true);
        deviceField.set(cam, device);
        return cam;
    }

    /** An NV21 frame of the preview size with the code drawn on a white luminance plane. */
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
    public void aQrCodeInThePreviewIsDecodedAndOpensAsAViewIntent() throws Exception {
        com.teltario.camera.start.ProgramStart.prepareDevice(RuntimeEnvironment.getApplication());
        // as CameraApp.onCreate does before the camera is opened
        com.teltario.camera.feature.CameraCustomizeFeature.getInstance(RuntimeEnvironment.getApplication());
        CameraManager.CameraProxy device = CamHolder.instance().open(0, 1);
        assertNotNull(device);
        CamBase cam = qrCamera(device);
        Camera.Size size = cam.getParameters().getPreviewSize();

        final List<Result> decoded = new ArrayList<>();
        FrameHandler handler = new FrameHandler(cam, decoded::add);
        handler.start();
        ShadowCamera camera = shadowOf(device.getCamera());
        // the code before the lens (a camera that previews already shows it in its frames), and one frame of it
        com.teltario.camera.start.PhoneCamera.setScene(frameWithCode("http://example.com/qr", size));
        camera.invokePreviewCallback(frameWithCode("http://example.com/qr", size));
        for (int i = 0; i < 100 && decoded.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        handler.quit();
        CamHolder.instance().forceRelease();

        assertEquals(1, decoded.size());
        ParsedResult parsed = BarcodeResultParser.parse(decoded.get(0).getText());
        assertEquals(ParsedResultType.URI, parsed.getType());
        Intent open = BarcodeResultUtils.createUriIntent((URIParsedResult) parsed);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("http://example.com/qr", open.getDataString());
    }

    @Test
    public void wifiAndPlainTextCodesGetTheirOwnResultsAndDetailText() {
        Context context = RuntimeEnvironment.getApplication();
        ParsedResult wifi = BarcodeResultParser.parse("WIFI:T:WPA;S:HomeNet;P:secret;;");
        assertTrue(wifi instanceof WifiResult);
        assertTrue(BarcodeResultUtils.getDetailText(context, wifi).startsWith("SSID: HomeNet\n"));
        assertTrue(BarcodeResultUtils.getDetailText(context, wifi).endsWith(": secret"));

        ParsedResult text = BarcodeResultParser.parse("just some words");
        assertEquals(ParsedResultType.TEXT, text.getType());
        assertEquals("just some words", BarcodeResultUtils.getDetailText(context, text));
    }
}
