/*
 * Delivers the timer's delayed message: under the timer's lock it resets the timer, returns the
 * owning button, if still reachable, to idle, clears its pending and interrupted flags and calls
 * onFinish on its listener.
 */
package com.teltario.camera.component;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

final class CountdownTimerHandler extends Handler
{
	  final CountdownTimer timer;

	  CountdownTimerHandler(CountdownTimer cntTimer)
	  {
	    this.timer = cntTimer;
	  }

	  public final void handleMessage(Message msg)
	  {
	    switch (msg.what)
	    {
	    default:
	      break;
	    case 282625:	    	
	      // Holding the timer's monitor keeps this from interleaving with the synchronized start
	      // and cancel.
	      synchronized (this.timer)
	      {
	        this.timer.reset();

	        SlideCountdownButton cntView = null;

	        if (this.timer.ownerRef != null)
	        	cntView = this.timer.ownerRef.get();
	        else
	        {
	          Log.v("CameraApp", "counter, handleMessage, CountdownView ref is null");
	        }
	       

	        if (cntView != null)
	        {
	          cntView.reset2();
	          cntView.finishPending = false;
	          
	          cntView.interrupted = false;
	          if (cntView.listener != null)
	            cntView.listener.onFinish();
	        }
	      }
	    }
	  }
}
