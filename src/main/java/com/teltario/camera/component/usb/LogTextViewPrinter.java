/*
 * Holds log state in static fields, so every instance shares it and any instance can clear it.
 */
package com.teltario.camera.component.usb;

import android.app.Activity;
import android.widget.TextView;

public class LogTextViewPrinter {
	private static String sLogString = "";
	private static TextView sLogTextView = null;
	private static Activity sActivity = null;

	public LogTextViewPrinter() {
	}

	/**
	 * Clearing affects all instances; sLogString becomes null, not empty.
	 */
	public void release(){
		sActivity = null;
		sLogTextView = null;
		sLogString = null;
	}
}
