package com.teltario.camera.start;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Parcelable;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowUsbDeviceConnection;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import static org.robolectric.Shadows.shadowOf;

/**
 * The phone's USB port with a ZenFlash (an external xenon flash, a HID device) on it: the user plugs it in normal or
 * ISP (firmware update) mode and unplugs it, granting the app the device as the system's dialog would; the flash takes
 * the host's feature reports and bulk data, holds the program data and answers a later check of other data with a failed
 * status. Registered as the shadow of UsbDeviceConnection in robolectric.properties
 * (Robolectric's own one pipes bulk data to a reader and blocks when no one reads).
 */
@Implements(UsbDeviceConnection.class)
public class UsbFlash extends ShadowUsbDeviceConnection {
    /** The feature reports (HID SET_REPORT) the host sent, in order. */
    public static final List<byte[]> features = Collections.synchronizedList(new ArrayList<>());
    /** The bytes of bulk data the host sent. */
    public static final AtomicInteger bulkBytes = new AtomicInteger();
    private static UsbDevice plugged;
    /** The program data the flash holds; a check (0x02 with a length) after a program compares its data with them. */
    private static final ByteArrayOutputStream programmed = new ByteArrayOutputStream();
    private static boolean programming;
    private static int checked;
    private static boolean mismatch;

    @Implementation
    protected int controlTransfer(int requestType, int request, int value, int index, byte[] buffer, int length, int timeout) {
        if (requestType == 0x21 && request == 0x09) {
            features.add(buffer.clone());
            boolean withLength = buffer[3] != 0 || buffer[4] != 0;
            if (buffer[0] == 0x03 && withLength) {
                programming = true;
                programmed.reset();
            } else if (buffer[0] == 0x02 && withLength) {
                programming = false;
                checked = 0;
                mismatch = false;
            }
        } else if (requestType == 0xA1 && mismatch) {
            // the status's high bit: the data checked differ from the flash's
            buffer[1] = (byte) 0x80;
        }
        return length;
    }

    @Implementation
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
        bulkBytes.addAndGet(length);
        if (programming) {
            programmed.write(buffer, 0, length);
        } else if (programmed.size() > 0) {
            byte[] held = programmed.toByteArray();
            for (int i = 0; i < length; i++, checked++) {
                mismatch |= checked >= held.length || held[checked] != buffer[i];
            }
        }
        return length;
    }

    /** The flash as the USB host sees it: one HID interface with an interrupt endpoint; ISP mode has its own ids. */
    public static UsbDevice device(boolean isp) {
        UsbEndpoint endpoint = new UsbEndpoint(0x01, 3, 8, 1);
        UsbInterface hid = new UsbInterface(0, 0, "hid", 3, 0, 0);
        hid.setEndpoints(new Parcelable[] {endpoint});
        UsbConfiguration configuration = new UsbConfiguration(1, "flash", 0, 50);
        configuration.setInterfaces(new Parcelable[] {hid});
        return new UsbDevice.Builder("/dev/bus/usb/001/00" + (isp ? 3 : 2), isp ? 0x4D9 : 0x14CD, isp ? 0x8022 : 0x121C,
                0, 0, 0, "maker", "ZenFlash", "1.0", new UsbConfiguration[] {configuration}, "1",
                false, false, false, false, false).build(new android.hardware.usb.IUsbSerialReader.Default());
    }

    /** Plugs the flash in; the system announces it. */
    public static void plug(Context context, boolean isp) {
        plugged = device(isp);
        shadowOf((UsbManager) context.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(plugged, true);
        context.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, plugged));
    }

    /** Pulls the flash out; the system announces it. */
    public static void unplug(Context context) {
        shadowOf((UsbManager) context.getSystemService(Context.USB_SERVICE)).removeUsbDevice(plugged);
        context.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, plugged));
    }

    @Resetter
    public static void reset() {
        features.clear();
        bulkBytes.set(0);
        plugged = null;
        programmed.reset();
        programming = false;
        mismatch = false;
    }
}
