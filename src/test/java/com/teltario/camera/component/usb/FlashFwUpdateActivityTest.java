package com.teltario.camera.component.usb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import com.teltario.camera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FlashFwUpdateActivityTest {

    /** A ZenFlash as the USB host sees it: one HID interface with an interrupt endpoint. */
    private static UsbDevice zenFlash() {
        UsbEndpoint endpoint = new UsbEndpoint(0x01, 3, 8, 1);
        UsbInterface hid = new UsbInterface(0, 0, "hid", 3, 0, 0);
        hid.setEndpoints(new Parcelable[] { endpoint });
        UsbConfiguration configuration = new UsbConfiguration(1, "flash", 0, 50);
        configuration.setInterfaces(new Parcelable[] { hid });
        return new UsbDevice.Builder("/dev/bus/usb/001/002", FlashManager.vendorIds[0], FlashManager.productIds[0],
                0, 0, 0, "maker", "ZenFlash", "1.0", new UsbConfiguration[] { configuration }, "1",
                false, false, false, false, false).build(new android.hardware.usb.IUsbSerialReader.Default());
    }

    @Test
    public void withoutAFlashTheUpdateCannotStart() {
        FlashFwUpdateActivity activity = Robolectric.buildActivity(FlashFwUpdateActivity.class).setup().get();

        assertFalse(activity.isFinishing());
        assertEquals(View.INVISIBLE, activity.updateButton.getVisibility());
        assertFalse(activity.updateButton.isEnabled());
        assertTrue(activity.firmwareData.length > 0);
    }

    @Test
    public void anAttachedFlashIsSwitchedToIspModeAndAskedToBeReplugged() {
        UsbManager usb = (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
        shadowOf(usb).addOrUpdateUsbDevice(zenFlash(), true);

        FlashFwUpdateActivity activity = Robolectric.buildActivity(FlashFwUpdateActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.updateButton.getVisibility());
        assertTrue(activity.updateButton.isEnabled());

        activity.updateButton.performClick();
        assertEquals("Please replug the ZenFlash...",
                ((TextView) activity.findViewById(R.id.message)).getText().toString());
        assertEquals(View.INVISIBLE, activity.updateButton.getVisibility());
    }
}
