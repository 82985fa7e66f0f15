/*
 * Bound service that gives each client the binder of a Messenger over a DummyHandler, so clients
 * talk to it by messages; creation, binding and destruction are only logged.
 */
package com.teltario.camera;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Messenger;
import android.util.Log;

public class DummyService extends Service {	
	
	final Messenger mMessenger = new Messenger(new DummyHandler(this));

	@Override
	public void onCreate()
	{
		Log.i("CameraApp", "DummyService::onCreate");
	}
	
	@Override
	public void onDestroy()
	{
		Log.i("CameraApp", "DummyService::onDestroy");		
	}

	@Override
	public IBinder onBind(Intent intent) {
		Log.i("CameraApp", "DummyService::onBind");
		return mMessenger.getBinder();
	}
}
