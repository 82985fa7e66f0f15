/*
 * Builds a timestamped JPEG path, stores it on the save request, and returns whatever path
 * rotater.doRotateJpegAndSave gives back.
 */
package com.teltario.camera.thumb;

import android.util.Log;

import com.teltario.camera.CameraApp;
import com.teltario.camera.CameraModel;
import com.teltario.camera.util.Utility;

public class ImageRotaterUtility {
	private static final String TAG = "CameraApp";

	public static String addImageToRotater(CameraApp app, ImageRotater rotater, final CameraModel model, 
			SaveRequest rotateRequest) {
        
		Log.v(TAG, "ImageRotaterUtility, addImageToRotater");
        
		// Any missing argument yields null before the request is changed.
		if (app == null || rotater == null || model == null) {
			return null;			
		}
		
		String newFilePath = null;
		// The name is derived from the current time in milliseconds.
		String path =  String.format("%s/%s%s%s", ImageStorage.cameraDirPath,
                Utility.buildFileName(app, model, System.currentTimeMillis()),
                PostProcessingService.processedSuffix, ".jpg");
		// The new path reaches the rotater only through this request field.
		rotateRequest.newFilepath = path;
		
		newFilePath = rotater.doRotateJpegAndSave(app, rotateRequest);
		
		return newFilePath;
	}
}
