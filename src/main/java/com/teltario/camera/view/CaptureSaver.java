/*
 * Saves the current preview bitmap as a photo in two steps. onPreCapture runs first: it fixes the
 * capture orientation, starts the shutter-close animation, switches the bar to gallery mode and
 * schedules handler message 0, the shutter opening, after 650 ms. run then writes previewBitmap as
 * a JPEG at quality 100 into the camera directory. It passes the path and orientation to
 * processCapturedImage, clears mIsCapturing and sends message 1 to re-enable the bar.
 */
package com.teltario.camera.view;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.thumb.ImageStorage;
import com.teltario.camera.util.BitmapUtil;
import com.teltario.camera.util.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public final class CaptureSaver implements Runnable {

	private int mOrientation;
	final MiniatureView miniatureView;
	
	public CaptureSaver(MiniatureView miniatureview)
	{
		miniatureView = miniatureview;
		mOrientation = 0;
	}
	
	public final void onPreCapture() {
		miniatureView.cam.prepareCaptureOrientation(miniatureView.cam.getParameters());
	    mOrientation = miniatureView.cam.getOrientation();
        // With the shutter animation turned off, shutterOpened starts true, so message 1
        // re-enables the bar without waiting.
        miniatureView.shutterOpened = !miniatureView.mModel.isShutterAnimationOn();
        miniatureView.showShutterCloseAnimation();
		// Enter gallery mode
        miniatureView.barView.setGalleryMode(true);
        miniatureView.miniatureHandler.sendEmptyMessageDelayed(0, 650);
        
        Log.v("CameraApp", "miniature, capture pre execute isShutterAnimationEnd= " + miniatureView.shutterOpened);
	}

	@Override
	public final void run() {
		boolean flipped = CameraAppController.isOrientationReverse();
		// The renderer is given the same bitmap that is compressed below.
		miniatureView.miniatureRenderer.setPreviewBitmap(miniatureView.previewBitmap);
		String filePath = String.format("%s/%s%s", ImageStorage.cameraDirPath,
                Utility.buildFileName(miniatureView.activity, miniatureView.mModel, System.currentTimeMillis()), ".jpg");
		OutputStream fOut = null;
		try { 
			File f = new File(filePath);
			fOut = new FileOutputStream(f);
			boolean written;
			// preScale(-1,-1) turns the image 180 degrees. It is used only when the orientation is
			// reversed and the angle is 90 or 270; for example 270 % 180 == 90 qualifies, 180 does
			// not.
			if (flipped && (miniatureView.cam.getOrientation() % 180 == 90)) {
				Matrix m = new Matrix();
				m.preScale(-1,-1);
				Bitmap b = BitmapUtil.createBitmap(miniatureView.previewBitmap, 0, 0,
	            		miniatureView.previewBitmap.getWidth(), miniatureView.previewBitmap.getHeight(), m, true);
				written = b.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
			} else {
				written = miniatureView.previewBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
			}					
			// A failed write is printed and reports no path, so no photo is registered for it.
			fOut.flush(); 
			fOut.close();
			if (!written) {
				filePath = null;
			}
		} catch (Exception e) { 
			e.printStackTrace(); 
			// Any exception also leaves a null path in the bundle.
			filePath = null;
		} finally {
			if (fOut != null) {
				try {
					fOut.close();
				} catch (Exception ignored) {
				}
			}
		}

        Bundle bundle = new Bundle();
        bundle.putString("filePath", filePath);
        if (flipped) {
        	// In reversed orientation the angle is mirrored, for example 90 becomes 270, and the %
        	// 360 keeps 0 at 0 rather than 360.
        	bundle.putInt("orientation", (360-miniatureView.cam.getOrientation())%360);
        } else {
        	bundle.putInt("orientation", miniatureView.cam.getOrientation());
        }
        miniatureView.processCapturedImage(bundle);
        // Cleared after registration, so the next tap captures again.
        miniatureView.mIsCapturing = false;
        // Message 1 re-enables the bar on the main thread (views are touched there only); it carries the same
        // bundle that was passed to processCapturedImage.
        Message msg = new Message();
        msg.what = 1;
        msg.setData(bundle);
        miniatureView.miniatureHandler.sendMessage(msg);
    }
}
