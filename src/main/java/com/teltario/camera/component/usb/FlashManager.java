/*
 * Finds the flash among attached USB devices and talks to it through the route chosen at
 * construction: a UsbManager connection, or FlashFileNodeConnector for MODE_FILE_NODE.
 * detectDevice classifies the device as normal or ISP, reports presence to the FlashStateListener,
 * and in USB mode opens the connection or first requests permission; openConnection claims the
 * interface and calls onFlashFinish. setFeature, getFeature and sendBulk return false or null
 * until that route is ready. release ends the instance, since the constructor registers a
 * broadcast receiver.
 */
package com.teltario.camera.component.usb;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.util.Log;

import com.teltario.camera.CameraApp;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;

public final class FlashManager {

	/**
	 * 定義兩種的路徑來和 ZenFlash 溝通。
	 */
	public enum AccessMode {
		/**
		 * 初始值。
		 */
		MODE_NONE,
		/**
		 * 使用 Java API 的 UsbManager 來和 ZenFlash 溝通。
		 */
		MODE_USB_MANAGER,
		/**
		 * 透過 hardware 服務來和 ZenFlash 溝通。
		 */
		MODE_FILE_NODE;
	}

	/**
	 * 定義三種 ZenFlash 的狀態。
	 */
	public enum FlashMode {
		/**
		 * ZenFlash 未連結到裝置上。
		 */
		FLASH_MODE_NONE,
		/**
		 * ZenFlash 正常狀態。
		 */
		FLASH_MODE_NORMAL,
		/**
		 * ZenFlash 韌體更新的狀態。
		 */
		FLASH_MODE_ISP;
	}

	/**
	 * Paired with vendorIds by index: a device is a normal-mode flash when its product id equals
	 * productIds[i] and its vendor id equals vendorIds[i] for the same i, so both arrays must stay
	 * the same length.
	 */
	public static final int[] productIds = {
            0x121C, 0x121C
    };

	public static final int[] vendorIds = {
            0x14CD, 0x2B7C
    };

	private Context mContext;
	private FlashStateListener stateListener;
    CameraApp app = null;
	private long timestamp = -1;
	private FlashMode flashMode = FlashMode.FLASH_MODE_NONE;
	private UsbDeviceConnection connection = null;
	private UsbEndpoint bulkEndpoint = null;
	private FlashFileNodeConnector fileNodeConnector = null;
	
	private UsbManager usbManager;
	private UsbDevice usbDevice;
	private UsbInterface usbInterface;
	/**
	 * Set once the permission receiver is registered so release knows to unregister it; nothing
	 * clears it afterwards.
	 */
	private boolean permissionReceiverRegistered = false;
	
	/**
	 * Set by detectDevice when it finds a flash, cleared when it finds none or by reset; the
	 * file-node route checks it before every call.
	 */
	private boolean deviceConnected = false;
	private boolean interfaceClaimed = false;

	private int batteryEstimate = 0;
	private AccessMode accessMode = AccessMode.MODE_NONE;
	
	private final BroadcastReceiver deviceActionReceiver = new FlashDetachReceiver(this);
	private final BroadcastReceiver permissionReceiver = new UsbPermissionReceiver(this);
	
	public FlashManager(Context context, FlashStateListener listener, AccessMode mode) {
		mContext = context;
		stateListener = listener;
		accessMode = mode;

		usbManager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);

		if (AccessMode.MODE_FILE_NODE == accessMode) {
			fileNodeConnector = new FlashFileNodeConnector();
		}

		IntentFilter filter = new IntentFilter();
		filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
	    filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        mContext.registerReceiver(deviceActionReceiver, filter);
        
        Log.v("CameraApp", "FlashManager, register UsbDeviceActionReceiver.");
	}

    public final void setCameraApp(CameraApp app) {
        this.app = app;
    }
	
	/**
	 * Closes the USB connection before unregistering. Call it once: Context.unregisterReceiver
	 * throws IllegalArgumentException for a receiver that is not registered, and nothing here
	 * records that the receivers are gone.
	 */
	public final void release() {
		reset();
		mContext.unregisterReceiver(deviceActionReceiver);
		Log.v("CameraApp", "FlashManager, release UsbDeviceActionReceiver done.");
		if (permissionReceiverRegistered) {
			mContext.unregisterReceiver(permissionReceiver);
			Log.v("CameraApp", "FlashManager, release UsbDevicePermissionReceiver done.");
		}
	}

	/**
	 * Scans the device list, keeps the first flash in map iteration order, and returns true only
	 * when a USB connection is open after the scan, which may be one opened on an earlier call.
	 */
	public final boolean detectDevice() {
        boolean result = false;

        HashMap<String, UsbDevice> devices = usbManager.getDeviceList();
        log("Device Number = " + devices.size());

        UsbDevice flash = null;
        Iterator<UsbDevice> iterator = devices.values().iterator();
        while (iterator.hasNext()) {
            UsbDevice device = iterator.next();
            log("PID = " + Integer.toHexString(device.getProductId()) + ", " + device.getProductId());
            log("VID = " + Integer.toHexString(device.getVendorId()) + ", " + device.getVendorId());
            boolean isFlash = false;
            for (int i = 0; i < productIds.length; i++) {
                if (device.getProductId() == productIds[i] && device.getVendorId() == vendorIds[i]) {
                    isFlash = true;
                    flashMode = FlashMode.FLASH_MODE_NORMAL;
                    break;
                }
            }
            if (!isFlash) {
                // flash enumerated in ISP (firmware update) mode
                if (device.getProductId() ==  0x8022 && device.getVendorId() ==  0x4D9) {
                    isFlash = true;
                    flashMode = FlashMode.FLASH_MODE_ISP;
                }
            }
            if (isFlash) {
                flash = device;
                break;
            }
        }
        
        // No flash: the listener hears onFlashStart and the mode and presence flags are cleared,
        // but an open connection and usbDevice stay until reset releases them.
        if (flash == null) {
            if (stateListener != null) {
                stateListener.onFlashStart();
            }
            flashMode = FlashMode.FLASH_MODE_NONE;
            interfaceClaimed = false;
            deviceConnected = false;
        } else {
            if (stateListener != null) {
                stateListener.onFlashError();
            }
            deviceConnected = true;
            // A device is adopted only while none is held; after reset clears usbDevice the next
            // scan adopts again. Without permission the request is asynchronous, so this call
            // returns false unless an earlier connection is open.
            if (AccessMode.MODE_USB_MANAGER == accessMode && usbDevice == null) {
                usbDevice = flash;
                if (!usbManager.hasPermission(usbDevice)) {
                    IntentFilter filter = new IntentFilter("com.android.example.USB_PERMISSION");
                    mContext.registerReceiver(permissionReceiver, filter);
                    permissionReceiverRegistered = true;
                    Log.v("CameraApp", "FlashManager, register UsbDevicePermissionReceiver.");
                    
                    // Request code 0 and flags 0; the answer arrives as a broadcast with the same
                    // action, which permissionReceiver was registered for just above.
                    PendingIntent permissionIntent = PendingIntent.getBroadcast(mContext, 0, new Intent("com.android.example.USB_PERMISSION"), 0);
                    usbManager.requestPermission(flash, permissionIntent);
                } else {
                    openConnection();
                }
            }
        }
        
        if (connection != null) {
            result = true;
        }
        return result;
    }

	/**
	 * Writes exactly the first 8 bytes of data to the endpoint chosen by openConnection with a 100
	 * ms timeout; any non-negative return counts as success, and other access modes always return
	 * false.
	 */
	public final boolean sendBulk(byte[] data) {
		boolean result = false;
		if (AccessMode.MODE_USB_MANAGER == accessMode) {
			if (connection != null && bulkEndpoint != null) {
				if (connection.bulkTransfer(bulkEndpoint, data, 8, 100) >= 0) {
					result = true;
				} else {
					log("Write USB fail");
				}
			} else {
				log("UsbDeviceConnection or UsbEndpointOut does not exist.");
			}
		}
		return result;
	}

	/**
	 * Routes one 8-byte feature write by access mode. In USB mode it is a control transfer with
	 * index 0 and a 100 ms timeout; the log after success reads data[0] to data[7], so a shorter
	 * array throws there.
	 */
	public final boolean setFeature(byte[] data) {
		boolean result = false;
		switch (accessMode) {
		case MODE_USB_MANAGER:
			if (connection != null) {
				int size =
						connection.controlTransfer(0x21, 0x09, 0x0300, 0, data, 8, 100);

				if (size >= 0) {
					log("Set data " + size + " bytes: " + data[0] + ", " + data[1] + ", " + data[2] + ", " + data[3] + ", "  + data[4] + ", "  + data[5] + ", "  + data[6] + ", " + data[7]);
					result = true;
				} else {
					log("Set data fail");
				}
			} else {
				log("UsbDeviceConnection does not exist.");
			}
			break;
		case MODE_FILE_NODE:
			if (deviceConnected && fileNodeConnector != null) {
				result = fileNodeConnector.setFeature(data);
			}
			break;
		case MODE_NONE:
		default:
			break;
		}
		return result;
	}

    /**
     * In USB mode a one-byte selector command is written first and its result is ignored; the
     * 8-byte read into the same buffer alone decides success. The returned array is that buffer,
     * or null on failure, without a connection, or in MODE_NONE.
     */
    public final byte[] getFeature() {
        byte[] response = null;
        switch (accessMode) {
            case MODE_USB_MANAGER:
                if (connection != null) {
                    byte[] buffer = new byte[8];
                    buffer[0] = 0x02;
                    connection.controlTransfer(0x21, 0x9, 0x300, 0, buffer, 8, 100);

                    if (connection.controlTransfer(0xa1, 0x1, 0x300, 0, buffer, 8, 100) >= 0) {
                        log("Get data: " + buffer[0] + ", " + buffer[1] + ", " + buffer[2] + ", " + buffer[3] + ", "
                                + buffer[4] + ", "
                                + buffer[5] + ", " + buffer[6] + ", " + buffer[7]);
                        response = buffer;
                    } else {
                        log("Get data fail");
                    }
                } else {
                    log("UsbDeviceConnection does not exist.");
                }
                break;
            case MODE_FILE_NODE:
                if (deviceConnected && fileNodeConnector != null) {
                    response = fileNodeConnector.getFeature();
                }
                break;
            case MODE_NONE:
            default:
                break;
        }
        return response;
    }

	/**
	 * Releases the claimed interface and closes an open connection, then clears device state so
	 * the next detectDevice adopts the device again. flashMode is left unchanged.
	 */
	final void reset() {
		if (connection != null) {
			connection.releaseInterface(usbInterface);
			connection.close();
		}
		usbDevice = null;
		usbInterface = null;
		connection = null;
		interfaceClaimed = false;
		deviceConnected = false;
	}

	/**
	 * Needs usbDevice from detectDevice. Picks the first interface whose class is 3, requires
	 * permission, opens the device, and keeps the last endpoint of type 3 on that interface, since
	 * that loop does not stop early.
	 */
	final boolean openConnection() {
        boolean result = false;
        if (usbDevice != null) {
            for (int i = 0; i < usbDevice.getInterfaceCount(); i++) {
                UsbInterface intf = usbDevice.getInterface(i);
                if (intf.getInterfaceClass() == 3) {
                    usbInterface = intf;
                    break;
                }
            }
            if (usbInterface != null) {
                if (usbManager.hasPermission(usbDevice)) {
                    UsbDeviceConnection conn = usbManager.openDevice(usbDevice);
                    if (conn != null) {
                        for (int i = 0; i < usbInterface.getEndpointCount(); i++) {
                            UsbEndpoint ep = usbInterface.getEndpoint(i);
                            if (ep.getType() == 3) {
                                bulkEndpoint = ep;
                            }
                        }
                        // Without such an endpoint, or if the claim fails, the opened connection
                        // is closed and connection stays null, so later transfers are refused.
                        if (bulkEndpoint == null) {
                            conn.close();
                        } else if (conn.claimInterface(usbInterface, true)) {
                            connection = conn;
                            // connection is kept even without a listener, but interfaceClaimed and
                            // the onFlashFinish callback happen only when one is set.
                            if (stateListener != null) {
                                interfaceClaimed = true;
                                stateListener.onFlashFinish();
                            }
                            result = true;
                        } else {
                            conn.close();
                        }
                    }
                } else {
                    log("UsbDevice no permission");
                }
            }
        }
        return result;
    }

	/**
	 * Returns -1 only without a context; otherwise it reads the sticky battery broadcast and
	 * scales the charge fraction by the reported battery capacity, also storing the result in
	 * batteryEstimate.
	 */
	public final int estimateBatteryPower() {
        int result = -1;
        if (mContext != null) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            Intent batteryStatus = mContext.registerReceiver(null, filter);
            float level = batteryStatus.getIntExtra("level", -1);
            float scale = batteryStatus.getIntExtra("scale", -1);
            double capacity = getBatteryCapacity();
            // Evaluated left to right in float: capacity 3000, level 50 and scale 100 give
            // 3000*4*3600*0.5*50 = 1,080,000,000, divided by 100*12000 is 900, times 0.6 is 540. A
            // capacity of 0 gives 0.
            batteryEstimate = (int) ((float) capacity * 4.0F * 3600.0F * 0.5F * level / (scale * 12000.0F) * 0.6F);
            result = batteryEstimate;
        }
        return result;
    }

	/**
	 * Reads battery.capacity from PowerProfile.getAveragePower by reflection. If construction
	 * fails, powerProfile stays null, the invoke throws, and the second catch returns 0.
	 */
	private double getBatteryCapacity()
  {
    double val = 0.0D;
    if (mContext != null)
    {
      Object powerProfile = null;
      try {
    	Class<?> classPowerProfile = Class.forName("com.android.internal.os.PowerProfile");
    	Constructor<?> ctorPowerProfile = classPowerProfile.getConstructor(Context.class);
    	powerProfile = ctorPowerProfile.newInstance(mContext);
      } catch (Exception e) {
        e.printStackTrace();
      }
      
      try {
    	Class<?> classPowerProfile = Class.forName("com.android.internal.os.PowerProfile");
        Method schemesMethod = classPowerProfile.getMethod("getAveragePower", String.class);
        val = ((Double)schemesMethod.invoke(powerProfile, "battery.capacity")).doubleValue();
      } catch (Exception e) {
        e.printStackTrace();
        val = 0.0D;
      }
    }
    return val;
  }
	
	public final FlashMode getFlashMode() {
		return flashMode;
	}
	
	public final boolean isDeviceConnected() {
		return deviceConnected;
	}
	
	static void log(String msg) {
		Log.v("CameraApp", "FlashManager, " + msg);
	}
    

}
