/*
 * Broadcast receiver that tracks a firmware update by creating or deleting a private file named
 * update. Only device number 2 is handled: state 1 writes a one-byte object stream to the file,
 * and any other state deletes the file if it exists.
 */
package com.teltario.camera;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;

public class FirmwareNotifyReceiver extends BroadcastReceiver
{
	public FirmwareNotifyReceiver()
    {
    }

	@Override
	public void onReceive(Context context, Intent intent)
	{
		if(intent != null)
		{
			Bundle bundle = intent.getExtras(); 
			int number = bundle.getInt("android.intent.extra.ASUS_FWUPDATE_DEVICE");
			if (number == 2)
			{
				int state = bundle.getInt("android.intent.extra.ASUS_FWUPDATE_STATE");
				if (state == 1) //should disable camera when fw updates
				{
					long temp = System.currentTimeMillis();
					FileOutputStream fos = null;
					ObjectOutputStream oos = null;
					try {
						// MODE_PRIVATE overwrites any earlier file; a failure is only logged, and
						// the elapsed time is logged either way.
						fos = context.openFileOutput("update", Context.MODE_PRIVATE);
						if (fos != null)
							oos = new ObjectOutputStream(fos);
						if (oos != null) {
							oos.write(1);
							oos.flush();
							oos.close();
						}
					} catch(Exception ex) {
						Log.e("CameraApp", "error create update file\n");
					}
					temp = System.currentTimeMillis()-temp;
					Log.v("CameraApp", "startUpdate =" + temp);
				} 
				else
				{
					long temp = System.currentTimeMillis();
					// The elapsed time is logged only when a file was found.
					File fileTarget = context.getFileStreamPath("update");
					if (fileTarget != null && fileTarget.exists())
					{
						fileTarget.delete();
						temp = System.currentTimeMillis()-temp;
						Log.v("CameraApp", "endUpdate =" + temp);
					}
				}
			}		
		}
	}
}
