/*
 * Each broadcast creates a new FeedbackLauncher for the receiving context with flag 0, replacing
 * the one held in feedbackDialog.
 */
package com.teltario.camera;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.teltario.camera.component.FeedbackLauncher;

public class FeedbackReceiver extends BroadcastReceiver
{
	public FeedbackLauncher feedbackDialog = null;	
	
	public FeedbackReceiver()
    {	
    }
	
	@Override
	public void onReceive(final Context context, final Intent intent) 
    {
		feedbackDialog = new FeedbackLauncher(context, (byte) 0);
    }
}
