/*
 * Reaches the flash through the system "hardware" binder service instead of USB. The constructor
 * looks the service up by reflection on ServiceManager and asks whether the flash exists; any
 * failure marks the connector unavailable. setFeature and getFeature look the service up again on
 * every call, and they return false or null without calling it while unavailable.
 */
package com.teltario.camera.component.usb;

import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;

public final class FlashFileNodeConnector {
	
	/**
	 * Assigned only in the constructor, so a flash that appears later is not noticed by this
	 * instance.
	 */
	private boolean mIsAvailable;
	
	FlashFileNodeConnector() {
	
		mIsAvailable = true;
		try {
			IBinder binder = (IBinder) Class.forName("android.os.ServiceManager").getMethod("getService", String.class).invoke(null, "hardware");
			
			com.android.os.IHardwareService test = com.android.os.IHardwareService.Stub.asInterface(binder);
			mIsAvailable = test.isXFalshExist();
			
		} catch (Throwable e) {
		    log("NoSuchMethodError" + e.getMessage());
			mIsAvailable = false;
		}
		log("mIsAvailable = " + mIsAvailable);
	}

	public final boolean setFeature(byte[] data) {

		boolean result = false;
		if (!mIsAvailable) {
			log("setFeature.mIsAvailable = false");
		} else {
			try {
				IBinder binder = (IBinder) Class.forName("android.os.ServiceManager").getMethod("getService", String.class).invoke(null, "hardware");
				
				com.android.os.IHardwareService manager = com.android.os.IHardwareService.Stub.asInterface(binder);
				
				// data must hold at least 8 bytes; a shorter array makes this log line throw
				// ArrayIndexOutOfBoundsException, which none of the catch clauses handle.
				log("setFeature=" + data[0] + ", " + data[1] + ", " + data[2] + ", " + data[3] + ", " + data[4] + ", " + data[5] + ", " + data[6] + ", " + data[7]);
				manager.setXFalshFeature(data);

				// Reached only when the service call returned without throwing; every caught
				// exception leaves result false.
				result = true;
					
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
				log(e.getMessage());
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				log(e.getMessage());
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				log(e.getMessage());
			} catch (IllegalAccessException e) {
				e.printStackTrace();
				log(e.getMessage());
			} catch (InvocationTargetException e) {
				e.printStackTrace();
				log(e.getMessage());
			} catch (RemoteException e) {
				e.printStackTrace();
				log(e.getMessage());
			}
		}
		return result;
	}
	
	public final byte[] getFeature() {
		
		byte[] result = null;
		if (!mIsAvailable) {
			log("getFeature.mIsAvailable = false");
		} else {
			try {
				IBinder binder = (IBinder) Class.forName("android.os.ServiceManager").getMethod("getService", String.class).invoke(null, "hardware");
				com.android.os.IHardwareService test = com.android.os.IHardwareService.Stub.asInterface(binder);
				// The array comes straight from the service; this null, an unavailable connector
				// or a caught exception all give the caller null.
				result = test.getXFalshFeature();
				if (result == null)
					log("getFeature == null");
				
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
				log(e.getMessage());
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				log(e.getMessage());
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				log(e.getMessage());
			} catch (IllegalAccessException e) {
				e.printStackTrace();
				log(e.getMessage());
			} catch (InvocationTargetException e) {
				e.printStackTrace();
				log(e.getMessage());
			} catch (RemoteException e) {
				e.printStackTrace();
				log(e.getMessage());
			}
		}
		return result;
	}

	private static void log(String msg) {
		Log.v("CameraApp", "FlashFileNodeConnector:" + msg);
	}

}
