/*
 * Wrappers that route messages to a controller's handler and check both the controller and its
 * handler for null first. When either is missing, the send, remove and hasMessages variants log an
 * error with a stack trace. hasMessages then reports false. obtainMessage logs without a trace and
 * returns null, and getHandler just returns null, so callers must be ready for a null handler or
 * message. None of the methods throws when the controller or handler is missing.
 */
package com.teltario.camera;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

public final class ControllerMessages
{
	public static Handler getHandler(CameraAppController appController)
	{
		return appController!=null?appController.mHandler:null;
	}

	public static void sendMessage(CameraAppController appController, Message msg)
	{
		if(appController!=null && appController.mHandler!=null)
			appController.mHandler.sendMessage(msg);
	}

	public static void sendEmptyMessage(CameraAppController appController, int msg)
	{
		if(appController!=null && appController.mHandler!=null)
			appController.mHandler.sendEmptyMessage(msg);
		else
		{
			try
			{
				// The exception is thrown and caught only so the log entry carries the caller's
				// stack, showing who sent to a missing handler.
				throw new RuntimeException();
			}
			catch(Exception e)
			{
				Log.e("CameraApp", "sendEmptyMessage, error",e);
			}
		}
	}

	public static void sendEmptyMessageDelayed(CameraAppController appController, int msg, long delayTime)
	{
		if(appController!=null && appController.mHandler!=null)
			appController.mHandler.sendEmptyMessageDelayed(msg,delayTime);
		else
		{
			try
			{
				throw new RuntimeException();
			}
			catch(Exception e)
			{
				Log.e("CameraApp", "sendEmptyMessageDelayed, error",e);
			}
		}
	}

	public static void sendMessageDelayed(CameraAppController appController, Message msg, long delayTime)
	{
		if(appController!=null && appController.mHandler!=null)
			appController.mHandler.sendMessageDelayed(msg,delayTime);
		else
		{
			try
			{
				throw new RuntimeException();
			}
			catch(Exception e)
			{
				Log.e("CameraApp", "sendMessageDelayed, error",e);
			}
		}
	}

	public static void removeMessages(CameraAppController appController, int msg)
	{
		if(appController!=null && appController.mHandler!=null)
			appController.mHandler.removeMessages(msg);
		else
		{
			try
			{
				throw new RuntimeException();
			}
			catch(Exception e)
			{
				Log.e("CameraApp", "removeMessages, error",e);
			}
		}
	}

	public static boolean hasMessages(CameraAppController appController, int msg)
	{
		if(appController!=null && appController.mHandler!=null)
			return appController.mHandler.hasMessages(msg);
		else
		{
			try
			{
				throw new RuntimeException();
			}
			catch(Exception e)
			{
				Log.e("CameraApp", "removeMessages, error",e);
			}
		}
		return false;
	}

	public static Message obtainMessage(CameraAppController appController, int what, Object obj)
	{
		// Unlike the send methods, this logs no stack, and the null it returns may reach
		// sendMessage or sendMessageDelayed.
		if(appController!=null && appController.mHandler!=null)
			return appController.mHandler.obtainMessage(what, obj);
		else
			Log.e("CameraApp", "obtainMessage, error no controller found");
		return null;
	}
}
