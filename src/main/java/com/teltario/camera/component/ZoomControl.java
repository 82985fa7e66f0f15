/*
 * Drives camera zoom from the slider, the zoom keys and pinch gestures, and keeps the zoom bar in
 * step with the camera. Each zoom change calls postUiUpdate, which queues a ZoomControlRunnable on
 * the UI thread; that runnable also starts the background ZoomJniHandler the first time it runs.
 * Picture zoom data and requests reach that handler as messages: 30210 and 30211 for image buffers
 * and 30212 to make the picture. onDispatch closes the handler and nulls the controller, model,
 * bar and camera references.
 */
package com.teltario.camera.component;

import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;
import com.teltario.camera.cambase.CamBase;
import com.teltario.camera.cambase.CamStill;
import com.teltario.camera.feature.CameraCustomizeFeature;
import com.teltario.camera.util.Utility;
import com.teltario.camera.view.bar.BaseBarView;

import java.util.List;

/**
 * Control zoom process.
 */
public class ZoomControl {

	/**
	 * Package visible so ZoomControlRunnable and ZoomJniHandler can read the controller, model,
	 * bar and camera directly.
	 */
	protected CameraAppController mController;
	protected CameraModel mModel;
	protected BaseBarView zoomBar;
	protected CamBase camBase;

	/**
	 * Null until the first posted UI update calls openFeatureHandler; picture zoom data sent
	 * before that is dropped.
	 */
	protected ZoomJniHandler zoomHandler = null;
	protected SliderBar sliderBar = null;
	private HandlerThread handlerThread = null;

	/**
	 * How many slider indices one zoom key press moves.
	 */
	protected int mZoomStep = 1;
	/**
	 * Cached at initialize and indexed by zoom index; stays null when no camera is given.
	 */
	List<Integer> zoomRatios = null;

	// Gesture Zoom
	protected int gestureZoomIndex = -1;

	// ActiveState
	private boolean active = false;

	// set while the zoom slider is dragged; the bar then follows the finger, not the camera
	private boolean dragging = false;

	public ZoomControl(CameraAppController controller, CameraModel model,
			BaseBarView bar, CamBase camBase) {
		initialize(controller, model, bar, camBase);
	}

	/**
	 * Sets the references and caches the zoom ratios of the camera.
	 */
	public final void initialize(CameraAppController controller,
			CameraModel model, BaseBarView bar,
			CamBase camBase) {

		mController = controller;
		mModel = model;
		zoomBar = bar;
		this.camBase = camBase;

		if (this.camBase != null) {
			zoomRatios = this.camBase.getParameters().getZoomRatios();
		}
	}

	public void setupZoomBar() {

		if (zoomBar != null) {
			// set zoom ratio
			zoomBar.setZoomValues(camBase.getZoomRatios(), 0, camBase.getZoom(),
					camBase.getZoomMax());
			sliderBar = zoomBar.getSlider();
		}

		// for sync slider bar
		postUiUpdate();

		// camBase must be non-null here, unlike the guarded bar setup above.
		int maxZoomStep = camBase.getZoomMax();

		// key zoom covers the whole range in about 48 steps
		if (maxZoomStep > 0 && maxZoomStep > 48) {
			// Example: a maximum of 99 gives round(2.06) = 2 and 120 gives round(2.5) = 3; at 48
			// or below the step stays as it was.
			mZoomStep = Math.round((float) maxZoomStep
					/ 48);
		}
	}

	public final void syncZoomBar(int zoomIndex) {
		// Sync Zoom ratio
		if (camBase != null && zoomBar != null && !dragging) {
			// While dragging, the bar stays where the finger put it, but the UI update is still
			// posted; zoomRatios must hold zoomIndex.
			zoomBar.onZoomChange(zoomIndex, zoomRatios.get(zoomIndex));
		}
		postUiUpdate();
	}

	public void setZoom(int step) {
		if (camBase != null) {
			camBase.setZoom(step);
			postUiUpdate();
		}
	}

	public final int getZoomRatioAt(int step) {
		// Returns 1 when there are no ratios or the step is negative; a step past the end of the
		// list throws.
		return (zoomRatios != null && step >= 0) ? zoomRatios.get(step) : 1;
	}

	public final void zoomIn() {

		// Key zoom is ignored while a still camera is in its self-timer countdown.
		if (camBase != null
				&& (!(camBase instanceof CamStill) || !((CamStill) camBase)
						.isSelfCountDown())) {
			stepZoom(true);
		}
	}

	public final void zoomOut() {
		if (camBase != null
				&& (!(camBase instanceof CamStill) || !((CamStill) camBase)
						.isSelfCountDown())) {
			stepZoom(false);
		}
	}

	protected void stepZoom(boolean zoomIn) {
		int zoom = 0;
		int result = 0;
		// zoomBar must be non-null; nothing happens when it has no slider.
		SliderBar slider = zoomBar.getSlider();
		if (slider != null) {
			int min = 0;
			int max = slider.getMaxRangeIndex();
			zoom = slider.getCurrentSlideIndex();
			if (zoomIn) {
				// Example: index 10, step 2 and max 11 give 12, clamped to 11; since 11 differs
				// from 10, the zoom is applied.
				result = Utility.clampToRange(zoom + mZoomStep, min, max);
			} else {
				result = Utility.clampToRange(zoom - mZoomStep, min, max);
			}
			if (result != zoom) {
				// The slider's value at the new index, truncated to int, goes to the camera and
				// also indexes zoomRatios.
				int ratio = (int) slider.getSlideValue(result);
				setZoom(ratio);
				if (camBase != null && zoomBar != null) {
					zoomBar.onZoomSet(result, zoomRatios.get(ratio));
				}
			}
		}
	}

	protected final void postUiUpdate() {
		// Posts a new runnable on each call; mController must still be set, so this fails after
		// onDispatch.
		mController.getActivity()
				.runOnUiThread(new ZoomControlRunnable(this));
	}

	public final void addPicZoomData(byte[] data, int width, int height,
			int align, int format) {
		if (mModel.isPicZoomActive()) {
			// Raw buffers also carry align and format, while JPEG buffers carry only data, width
			// and height. Either way the data is dropped while pic zoom is inactive or the handler
			// is not open yet.
			if (CameraCustomizeFeature.isSupportRawCB()) {
				if (zoomHandler != null) {
					Log.v("CameraApp",
							String.format(
									"PicZoom, RawCB, addPicZoomByRawData w:%d, h:%d, align: %d, format: %d",
									width, height, align, format));
					Bundle bundle = new Bundle();
					bundle.putByteArray("data", data);
					bundle.putInt("width", width);
					bundle.putInt("height", height);
					bundle.putInt("align", align);
					bundle.putInt("format", format);
					// add raw buffer data
					Message message = Utility.obtainMessage(bundle, 0, 0,
							30211);
					zoomHandler.sendMessage(message);
				}

			} else {
				if (zoomHandler != null) {
					Log.v("CameraApp",
							String.format(
									"PicZoom, addPicZoomByJpegData w:%d, h:%d",
									width, height));
					Bundle bundle = new Bundle();
					bundle.putByteArray("data", data);
					bundle.putInt("width", width);
					bundle.putInt("height", height);
					// add jpeg buffer data
					Message message = Utility.obtainMessage(bundle, 0, 0,
							30210);
					zoomHandler.sendMessage(message);
				}
			}

		}

	}

	public final void requestPicZoom() {
		if (mModel.isPicZoomActive()) {
			// A closed handler would ignore the request, so the request is logged and skipped.
			if (zoomHandler == null || zoomHandler.isClosed()) {
				Log.v("CameraApp",
						"PicZoom, ZoomJNIHandler not exit");
			} else {
				// make pic zoom
				zoomHandler
						.sendEmptyMessage(30212);
			}
		}
	}

	public void onDispatch() {
		Log.v("CameraApp", "PicZoom, onDispatch FeaturePicZoom");
		if (zoomHandler != null) {
			// Closing first makes the handler ignore any zoom messages still queued, and 30209 is
			// queued behind them to release the feature.
			zoomHandler.close();
			// dispatch
			zoomHandler
					.sendEmptyMessage(30209);
		}
		if (handlerThread != null) {
			handlerThread.interrupt();
			// quitSafely lets messages already due, including 30209, run before the looper stops.
			handlerThread.quitSafely();
			handlerThread = null;
		}
		zoomHandler = null;
		mController = null;
		mModel = null;
		zoomBar = null;
		camBase = null;
	}

	/**
	 * Starts the pic zoom handler thread if it is not running yet.
	 */
	protected final void openFeatureHandler() {
		long ts = System.currentTimeMillis();
		// Only the first call starts the thread; later calls from each UI update just log the
		// time.
		if (zoomHandler == null) {
			handlerThread = new HandlerThread(
					"ZoomJNIFeatureController Handler Thread");
			handlerThread.start();
			zoomHandler = new ZoomJniHandler(handlerThread.getLooper(), this);
		}
		ts = System.currentTimeMillis() - ts;
		Log.v("CameraApp", "zoom, openFeatureControl consumed=" + ts);
	}

	/**
	 * Slider bar callbacks.
	 * 
	 * @param zoom
	 *            the new zoom index
	 */
	public void onSliderChanged(int zoom) {

		// Slider callbacks pass the index straight to the camera, with no clamping and no key
		// step.
		setZoom(zoom);
	}

	public void onSliderReleased(int zoom) {

		setZoom(zoom);
	}

	/**
	 * Names the camera views use: onZoomChanging and onZoomChanged of the slider callbacks,
	 * getZoomRatio of getZoomRatioAt, bind of initialize.
	 */
	public final void onZoomChanging(int zoom) {
		onSliderChanged(zoom);
	}

	public final void onZoomChanged(int zoom) {
		onSliderReleased(zoom);
	}

	public final int getZoomRatio(int step) {
		return getZoomRatioAt(step);
	}

	public final void bind(CameraAppController controller, CameraModel model, BaseBarView bar, CamBase camBase) {
		initialize(controller, model, bar, camBase);
	}

	/**
	 * Gesture zoom callbacks.
	 */
	public void resetGestureZoom(int state) {
		// The state argument is not used; -1 marks that no gesture index is pending, so
		// applyGestureZoom does nothing until onGestureZoom records one.
		gestureZoomIndex = -1;
	}

	public void applyGestureZoom() {
		if (gestureZoomIndex >= 0 && camBase != null) {
			camBase.gestureZoom(gestureZoomIndex);
			// Sync Zoom ratio
			syncZoomBar(gestureZoomIndex);
		}
	}

	public void onGestureBegin() {
	}

	public void onGestureZoom(int newZoom) {
		if (camBase != null) {
			camBase.gestureZoom(newZoom);
			// Remembered so applyGestureZoom can apply the same index again later.
			gestureZoomIndex = newZoom;
			// Sync Zoom ratio
			syncZoomBar(gestureZoomIndex);
		}
	}

	public void onGestureEnd() {
	}

	public void onZoomInKey() {
		zoomIn();
	}

	public void onZoomOutKey() {
		zoomOut();
	}

	public boolean isZoomSupported() {
		// This class always reports false here, and likewise from isZoomLocked.
		return false;
	}

	public boolean isZoomLocked() {
		return false;
	}

	public void onZoomPause() {
	}

	protected final boolean isStillCamera() {

		if (camBase == null) {

			Log.e("CameraApp",
					"ZoomControl, mCam is null, so return false");
			return false;
		} else {
			return (camBase instanceof CamStill);
		}
	}

	public final void setDragging(boolean dragging) {
		// Read by syncZoomBar to keep camera updates from moving the bar during a drag.
		this.dragging = dragging;
	}

	public final void setActive(boolean active) {
		// Only stored and returned; no other method here reads it.
		this.active = active;
	}

	public final boolean isActive() {
		return active;
	}
}
