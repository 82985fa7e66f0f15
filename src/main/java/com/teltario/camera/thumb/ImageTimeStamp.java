/*
 * Copies a decoded bitmap onto a new ARGB_8888 bitmap and stamps the current date near its
 * bottom-right corner, logging the time elapsed since the caller's start time at each stage.
 * drawTimeStampBmp drives the work: it picks a date pattern from system settings, sets up a Paint
 * through setTimePaint, then calls drawTimeStamp to place the text. Both the text size and the
 * margin scale with the image's dimensions, and a Context must be supplied at construction because
 * formatting reads settings through it.
 */
package com.teltario.camera.thumb;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.util.BitmapCreater;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class ImageTimeStamp extends Thread {

	private Context mContext = null;
	private ImageRotaterListener mCallback = null;

	public ImageTimeStamp(Context context) {
		mContext = context;
	}

	public Bitmap drawTimeStampBmp(Bitmap decodeBitmap, long timeStart) {

		Bitmap dest;
		long timeEnd;

		// The copy has the same size as the source and receives all drawing, while decodeBitmap is
		// only read and drawn at the origin.
		dest = BitmapCreater.createBitmap(decodeBitmap.getWidth(), decodeBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		timeEnd = System.currentTimeMillis();
		// Each logged duration is measured from timeStart, so the figures are cumulative rather
		// than per step.
		Log.d("CameraApp", "AddTimeStampToJpeg break down 2 - createBitmap = " + (timeEnd - timeStart));
		Canvas cs = new Canvas(dest);
		Paint tPaint = new Paint();

		cs.drawBitmap(decodeBitmap, 0, 0, null);

		float height = decodeBitmap.getHeight();
		float width = decodeBitmap.getWidth();

		
		String timeFormat = Settings.System.getString(mContext.getContentResolver(), Settings.System.DATE_FORMAT);
		SimpleDateFormat sdf = null;
		// A null or empty setting falls back to the locale's medium date format.
		if (TextUtils.isEmpty(timeFormat)) {
			sdf = (SimpleDateFormat)DateFormat.getMediumDateFormat(mContext.getApplicationContext());   //default
		} else {
			// use the date format from the system settings
			try { 
				sdf = new SimpleDateFormat(timeFormat); 
			} catch (IllegalArgumentException e) {
			    Log.d("CameraApp", "ImageTimeStamp, get SimpleDateFormat exception");
			    sdf = new SimpleDateFormat("yyyy.MM.dd");  // use default format
			}
    	}

        String date = sdf.format(Calendar.getInstance().getTime());
        // Dashes become dots, so a pattern such as yyyy-MM-dd still prints dot-separated output.
        date = date.replace('-', '.');
        timeEnd = System.currentTimeMillis();
        Log.d("CameraApp", "AddTimeStampToJpeg break down 3 - getTime = " + (timeEnd - timeStart));
		setTimePaint(tPaint, height, width);

		// check rotation
		if (CameraAppController.getDeviceOrientation() == 90 || CameraAppController.getDeviceOrientation() == 270) {
			drawTimeStamp(date, cs, height, width, tPaint);
			timeEnd = System.currentTimeMillis();
			Log.d("CameraApp", "AddTimeStampToJpeg break down 4 - draw date = " + (timeEnd - timeStart));
		} else {
			drawTimeStamp(date, cs, height, width, tPaint);
			timeEnd = System.currentTimeMillis();
			Log.d("CameraApp", "AddTimeStampToJpeg break down 4 - draw date = " + (timeEnd - timeStart));
		}
		return dest;
	}

	private static String JPEG_TEMP_FILE_NAME = "tmp.jpg";
	
    /**
     * The text size is the longer side divided by 35, so a 4000x3000 image gets about 114 px text,
     * and the black shadow of radius 5 gives the yellow fill contrast.
     */
    private void setTimePaint(Paint tPaint, float height, float width) {


        // setup paint
    		if(height >=  width)
    				tPaint.setTextSize(height/35);
    		else
				tPaint.setTextSize(width/35);
               tPaint.setColor(Color.parseColor("#F8DB48"));
               tPaint.setStyle(Paint.Style.FILL);
               tPaint.setAntiAlias(true);
               tPaint.setShadowLayer(5.0f, 0.0f, 0.0f, Color.BLACK);
               
	        String lang = Locale.getDefault().toString();
	           
	        boolean isDateFormatWithotItalic = false;

	    	// Locale.toString gives forms such as zh_TW, which are compared case-insensitively,
	    	// and these three locales keep the default upright typeface.
	    	if(lang.equalsIgnoreCase("zh_TW") || lang.equalsIgnoreCase("zh_CN") || lang.equalsIgnoreCase("zh_HK"))
	    		isDateFormatWithotItalic = true;
	    	
			if(isDateFormatWithotItalic == false)
				tPaint.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
    }
    
    /**
     * The margin is the shorter side divided by 25, so for 4000x3000 it is 120, and the text ends
     * at x 3880 with its baseline at y 2880.
     */
    private void drawTimeStamp(String date, Canvas cs, float height, float width, Paint tPaint) {
        
        Rect bound = new Rect();
        float dateWidth = tPaint.measureText(date);
        float squre;
        if(height >=  width)
        	squre = width/25;
        else
        	squre = height/25;
        
        tPaint.getTextBounds(date, 0, date.length() - 1, bound);
        cs.drawText(date, width - squre - dateWidth, height - squre, tPaint);
    }
}
