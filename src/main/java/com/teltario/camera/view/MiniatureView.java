/*
 * Runs a miniature (tilt-shift) still mode: camera preview frames reach miniatureFrameCallback, a
 * TiltShiftPipeline renders them into a GL view, and a mask view outlines the in-focus band or
 * circle. Two sliders pick blur radius and saturation from 11-entry tables, and the chosen levels,
 * mode and gradient geometry are written back into the MenuItemStyle shared through the model, so
 * they survive pauses. setupPreview builds the pipeline once the camera is previewing;
 * removePreviewCallback and onDispatch tear it down. A shutter, camera or volume key starts a
 * CaptureSaver thread, and processCapturedImage later either returns the file to a capture intent
 * or records it in the media store.
 */
package com.teltario.camera.view;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.renderscript.RenderScript;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;
import com.teltario.camera.ControllerMessages;
import com.teltario.camera.R;
import com.teltario.camera.cambase.CamBase;
import com.teltario.camera.cambase.device.CamStill_Intel;
import com.teltario.camera.component.GLMiniatureView;
import com.teltario.camera.component.MenuItem2;
import com.teltario.camera.component.MenuItemStyle;
import com.teltario.camera.component.MiniatureMaskView;
import com.teltario.camera.component.OptionButton;
import com.teltario.camera.component.ToastView;
import com.teltario.camera.component.tiltshift.TiltShiftListener;
import com.teltario.camera.component.tiltshift.TiltShiftPipeline;
import com.teltario.camera.config.CameraMode;
import com.teltario.camera.config.Mode;
import com.teltario.camera.config.VolumeKey;
import com.teltario.camera.control.ControlLifecycle;
import com.teltario.camera.control.DialogControl.DialogStyle;
import com.teltario.camera.feature.CameraCustomizeFeature;
import com.teltario.camera.util.BitmapUtil;
import com.teltario.camera.util.ExifWriter;
import com.teltario.camera.util.Utility;
import com.teltario.camera.view.bar.VideoBar;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class MiniatureView extends CameraStillView implements TiltShiftListener {
	/**
	 * Created lazily in onInit and destroyed in onDispatch; every TiltShiftPipeline built in
	 * setupPreview uses it.
	 */
	private RenderScript mRS;
	private boolean isZooming = false;
	
	Bitmap previewBitmap = null;
    CaptureHandler miniatureHandler = new CaptureHandler(this);
	
	private FrameLayout frameContainer;
	private GLMiniatureView glMiniatureView;
	private MiniatureMaskView maskView;
	private RelativeLayout panelLayout;
	private RelativeLayout overlayLayout;
	
	private RelativeLayout modeButtonBlur;
	private RelativeLayout modeButtonSaturation;
	
	/**
	 * Defaults index the middle of the tables built in onInit: level 5 gives blur 2.0 + 5 * 0.8 =
	 * 6.0 and saturation 1.0 + 5 * 0.2 = 2.0, the same as blurRadius and saturationAmount.
	 */
	private int blurLevel =  5;
    private float blurRadius = 6f;
    private int saturationLevel = 5;
    private float saturationAmount = 2.0f;
    /**
     * Slider positions 0 to 10 index these arrays, so a level outside that range throws in
     * applyBlurLevel or applySaturationLevel.
     */
    private float[] blurValues;
    private float[] saturationValues;
    
    protected TiltShiftPipeline miniatureRenderer;
    
    /**
     * Shared settings object: count holds the gradient mode, spacingX the blur level, spacingY the
     * saturation level, and the padding and shadow fields the last gradient reported by the
     * pipeline.
     */
    protected MenuItemStyle miniatureSettings;
    
    protected int mPreviewWidth;
    protected int mPreviewHeight;
    private int screenWidth;
    private int screenHeight;
    
    protected boolean previewPaused = false;
    boolean hasSurface = false;
    boolean glPaused = false;
    /**
     * Guards startPreview so the frame callback is registered only once until
     * removePreviewCallback clears the flag.
     */
    private boolean previewStarted = false;
    boolean mIsCapturing = false;
    /**
     * Set on the first volume-key ACTION_DOWN that starts a capture and cleared on ACTION_UP, so
     * auto-repeated down events do not start more captures.
     */
    private boolean volumeKeyDown = false;
    boolean shutterOpened = true;
    
    PreviewDataProcessor captureTask = null;
    byte[] mPreviewData = null;
    /**
     * captureLock is the monitor removePreviewCallback waits on after cancelling captureTask; the
     * wait ends after 4 seconds if nothing notifies it.
     */
    Object previewLock = new Object();
    Object captureLock = new Object();
    private Thread captureThread = null;
    private CaptureSaver captureRunnable = null;
    
    /**
     * Installed on the camera in setupPreview and removed in removePreviewCallback.
     */
    private Camera.PreviewCallback miniatureFrameCallback = new PreviewFrameCallback3(this);

	// Stores a saved capture, or hands it back when the view was started by a capture intent.
	void processCapturedImage(Bundle bundle) {
		if (bundle == null) {
			return;
		}
		// The EXIF write and thumbnail refresh happen before the branch, so both the intent and
		// gallery paths see the updated file.
		String filePath = bundle.getString("filePath");
		// Runs before the capture-intent branch, so the EXIF is written in both paths.
		ExifWriter.writeDetailExif(filePath, mModel);
		int orientation = bundle.getInt("orientation");
		Location location = mModel.getLocation();
		if (thumbnailLoader != null) {
			thumbnailLoader.requestUpdate();
		}
		long dateTaken = System.currentTimeMillis();
		// For a capture intent the image is read back from disk; a null path or missing file sends
		// message 67 without a bundle.
		if (mModel.isStillCaptureIntent()) {
			if (filePath == null) {
				Log.v("CameraApp", "miniature error, processIntentImage no data and filepath found");
				ControllerMessages.sendEmptyMessage(mController, 67);
			} else {
				File file = new File(filePath);
				if (!file.exists()) {
					Log.v("CameraApp", "miniature error, processIntentImage filepath not exist");
					ControllerMessages.sendEmptyMessage(mController, 67);
					return;
				}
				// The whole file is read into one array sized from file.length(), so the JPEG must
				// fit in memory and under Integer.MAX_VALUE bytes.
				int length = (int) file.length();
				byte[] data;
				InputStream stream = null;
				try {
					data = new byte[length];
					stream = new BufferedInputStream(new FileInputStream(file));
					stream.read(data, 0, length);
				} catch (Exception e) {
					Log.v("CameraApp", "miniature error, processIntentImage get data failed");
					ControllerMessages.sendEmptyMessage(mController, 67);
					return;
				} finally {
					if (stream != null) {
						try {
							stream.close();
						} catch (Exception e) {
						}
					}
				}
				// When the caller supplied an output URI, the byte array is dropped and only the
				// file path goes back in the result bundle.
				if (mModel.getOutputUri() != null) {
					data = null;
				}
				if (data == null && filePath == null || mController == null) {
					Log.e("CameraApp", "miniature error, cannot output capture intent image");
					ControllerMessages.sendEmptyMessage(mController, 2);
				} else {
					// The capture orientation is set as the app override before the result message
					// (what 3) is queued, so the controller sees it while handling the result.
					CameraAppController.setOrientationOverride(orientation);
					Bundle result = new Bundle();
					if (data != null) {
						result.putByteArray("data", data);
					}
					if (filePath != null) {
						result.putString("filepath", filePath);
					}
					Message message = Utility.obtainMessage(null, 0, 0, 3);
					message.setData(result);
					ControllerMessages.sendMessageDelayed(mController, message, 0L);
				}
			}
		} else {
			// In the normal path the file becomes a media-store record; the returned URI is stored
			// in the model and, when non-null, broadcast.
			Uri uri = Utility.insertImageRecord(activity, "image/jpeg", location, filePath, dateTaken, orientation, null);
			sendUriMessage(uri, 0);
			mModel.setResultUri(uri, 0);
			if (mController != null && uri != null) {
				Utility.broadcastNewPicture(mController.getActivity(), uri);
				// Any queued message 18 is removed first, so only the newest picture's bundle is
				// pending; 18 and 67 then carry the same bundle of URI, path, orientation and
				// time.
				ControllerMessages.removeMessages(mController, 18);
				Bundle result = new Bundle();
				result.putString("imageUri", uri.toString());
				result.putString("filePath", filePath);
				result.putInt("orientation", orientation);
				result.putLong("timeTaken", dateTaken);
				Message message = Utility.obtainMessage(result, 0, 0, 18);
				ControllerMessages.sendMessage(mController, message);
				// Message 67 with this bundle is what handleMessage turns into a scaled thumbnail
				// bitmap.
				Message thumbnailMessage = Utility.obtainMessage(result, 0, 0, 67);
				ControllerMessages.sendMessage(mController, thumbnailMessage);
				// this runs on the capture thread; the review starts an activity on the main thread
				activity.runOnUiThread(() -> onImageProcessed(filePath));
			}
		}
	}

	public MiniatureView(CameraAppController controller, CameraModel model) {
		super(controller, model);
		gestureHandler = null;
	}
	
	@Override
	public CameraMode getCameraMode() {
		return CameraMode.CAM_STILL;
	}

	@Override
	public Mode getMode() {
		return Mode.MINIATURE;
	}
	
	@Override
	protected void initBarView() {
		barView = new VideoBar(this);
	}
	
	@Override
	public final void onInit() {
		super.onInit();
		
		int counter;
		
		// prepare blur values
		blurValues = new float[11];
		// Blur radii run linearly from 2.0 at index 0 to 2.0 + 10 * 0.8 = 10.0 at index 10.
		for (counter = 0; counter < 11; counter++) {
			blurValues[counter] = 2.0f + counter * 0.8f;
		}

		// prepare saturation values
		saturationValues = new float[11];
		// Saturation runs from 1.0 at index 0 to 1.0 + 10 * 0.2 = 3.0 at index 10.
		for (counter = 0; counter < 11; counter++) {
			saturationValues[counter] = 1.0f + counter * 0.2f;
		}
		
		// View lookups below run only while the field is null, so a second onInit keeps the
		// references it already has.
		if (mRS == null) {
			mRS = RenderScript.create(activity.getBaseContext());
		}
		if (frameContainer == null) {
			frameContainer = (FrameLayout) activity.findViewById(R.id.miniature_container);
		}

		if (glMiniatureView == null) {
			glMiniatureView = (GLMiniatureView) activity.findViewById(R.id.GLMiniatureView);
		}
		
		if (maskView == null) {
			maskView = (MiniatureMaskView) activity.findViewById(R.id.MiniatureMaskView);
		}
		
		if (panelLayout == null) {
			panelLayout = (RelativeLayout) activity.findViewById(R.id.miniature_top_panel);
		}
		
		if (overlayLayout == null) {
			overlayLayout = (RelativeLayout) activity.findViewById(R.id.miniature_overlay);
		}
		
		if (modeButtonBlur == null) {
			modeButtonBlur = (RelativeLayout) activity.findViewById(R.id.menu_miniature_blur);
		}
		
		if (modeButtonSaturation == null) {
			modeButtonSaturation = (RelativeLayout) activity.findViewById(R.id.menu_miniature_saturation);
		}
		
		if (shutterButton == null) {
			shutterButton = (OptionButton) activity.findViewById(R.id.shutter_button);
		}
        // The shutter is driven by clicks only; onClick starts the capture on R.id.btn_shutter.
        shutterButton.setOnTouchListener(null);
        shutterButton.setOnClickListener(this);
		
		modeButtonBlur.setOnClickListener(this);
		modeButtonSaturation.setOnClickListener(this);
		
		if (mModel != null) {
			// Binds to the model's shared settings object, so slider and gradient changes written
			// here persist in the model.
			miniatureSettings = mModel.cameraComponent;
		}
		
		// The capture handler is reset before each use of the view; onDispatch closes it.
		if (miniatureHandler != null) {
			miniatureHandler.reset();
		}
		
		// Applies the current app orientation right away, turning the two mode icons and the bar.
		onOrientationChange(CameraAppController.getAppOrientation());
	}

	@Override
	public final void resumeView(boolean isPanorama) {
		super.resumeView(isPanorama);

        if (miniatureHandler != null) {
        	miniatureHandler.reset();
        }
        
		if (glMiniatureView != null) {
			glMiniatureView.setVisibility(View.VISIBLE);
			glMiniatureView.setBackgroundColor(Color.BLACK);
			glMiniatureView.onResume();
		}
		
		if (frameContainer != null) {
			frameContainer.setVisibility(View.VISIBLE);
		}
		
		if (panelLayout != null) {
			panelLayout.setVisibility(View.VISIBLE);
		}
		
		if (overlayLayout != null) {
			overlayLayout.setVisibility(View.VISIBLE);
		}
		
		// The sliders are first set from the tables and the field defaults, then moved to the
		// stored spacingX and spacingY levels when settings exist, so a resumed view shows the
		// last choices.
		if (barView != null) {
			((VideoBar) barView).initLayout();
			
			((VideoBar) barView).updateLeftSlider(blurValues, 0, blurLevel, 10);
			if (miniatureSettings != null) {
				// Only the slider and field change here; the renderer picks the level up later
				// through applyMiniatureMode in setupPreview.
				blurLevel = miniatureSettings.spacingX;
				((VideoBar) barView).setLeftSliderValue(blurLevel);

			}
			

		    ((VideoBar) barView).updateRightSlider(saturationValues, 0, saturationLevel, 10);
			if (miniatureSettings != null) {
				saturationLevel = miniatureSettings.spacingY;
				((VideoBar) barView).setRightSliderValue(saturationLevel);
			}
			
		}
		
		// Clears the touch listener again after super.resumeView, so touches do not trigger the
		// shutter.
		shutterButton.setOnTouchListener(null);
	}
	
	@Override
	public void showMiniatureViews() {
		// Same visibility and slider restore as resumeView, without the handler reset.
		super.showMiniatureViews();

		if (glMiniatureView != null) {
			glMiniatureView.setVisibility(View.VISIBLE);
			glMiniatureView.setBackgroundColor(Color.BLACK);
			glMiniatureView.onResume();
		}
		
		if (frameContainer != null) {
			frameContainer.setVisibility(View.VISIBLE);
		}
		
		if (panelLayout != null) {
			panelLayout.setVisibility(View.VISIBLE);
		}
		
		if (overlayLayout != null) {
			overlayLayout.setVisibility(View.VISIBLE);
		}
		
		if (barView != null) {
			((VideoBar) barView).initLayout();
			
			((VideoBar) barView).updateLeftSlider(blurValues, 0, blurLevel, 10);
			if (miniatureSettings != null) {
				blurLevel = miniatureSettings.spacingX;
				((VideoBar) barView).setLeftSliderValue(blurLevel);

			}
			

		    ((VideoBar) barView).updateRightSlider(saturationValues, 0, saturationLevel, 10);
			if (miniatureSettings != null) {
				saturationLevel = miniatureSettings.spacingY;
				((VideoBar) barView).setRightSliderValue(saturationLevel);
			}
			
		}
	}
	@Override
	protected final boolean startPreview() {
		boolean ret;
		ret = super.startPreview();
		// Calls addPreviewCallback only if it has not already run since the last
		// removePreviewCallback.
		if (!previewStarted) {

			addPreviewCallback();
		}
		return ret;
	}
	
	@Override
	protected final void addPreviewCallback() {
        super.addPreviewCallback();
        // Marks the callback as added so repeated startPreview calls do not add it again.
        previewStarted = true;
	}
	
	@Override
	protected void setupPreview() {
    	// In secure-camera mode the app bridge's GL view loses its EGL context on pause and is
    	// paused; in every case it is hidden while the miniature GL view shows the preview.
    	if (appBridge != null){
    		if(mController.isSecureCamera() == true){
    			appBridge.getGLView().setPreserveEGLContextOnPause(false);
                appBridge.onPause();
    		}
    		appBridge.getGLView().setVisibility(View.GONE);
    	}

        super.setupPreview();
		// glPaused is set to true just before it is passed as the enabled flag, so the GL view's
		// frame listener is always switched on here.
		glPaused = true;
		
		if (glMiniatureView != null) {
			glMiniatureView.setFrameListenerEnabled(glPaused);
			glMiniatureView.setBackgroundColor(Color.TRANSPARENT);
		}
		
		// The pipeline is built only if the camera is previewing, because it needs the real
		// preview size; otherwise miniatureRenderer stays null and captures are refused.
		if (cam.isPreviewing()) {
			Camera.Size size = cam.getParameters().getPreviewSize();
			mPreviewWidth = size.width;
			mPreviewHeight = size.height;
			Log.v("CameraApp", "miniature, preview size width= " + size.width + ", height= " + size.height);
			
			// The preview bitmap is reallocated only when the size changes, e.g. going from
			// 1280x720 to 1920x1080, and is otherwise reused.
			if (previewBitmap == null || mPreviewWidth != previewBitmap.getWidth() || mPreviewHeight != previewBitmap.getHeight()) {
				previewBitmap = BitmapUtil.createBitmap(mPreviewWidth, mPreviewHeight, Bitmap.Config.ARGB_8888);
			}
			maskView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

			screenWidth = mModel.getScreenWidth();
			screenHeight = mModel.getScreenHeight();
			// Passes the larger screen side first and the smaller second; a 1080x1920 screen
			// becomes (1920, 1080) whatever the orientation.
			MiniatureMaskView.setScreenSize(screenWidth>screenHeight?screenWidth:screenHeight, screenWidth>screenHeight?screenHeight:screenWidth);
			// A new pipeline is built on each call, writing to the GL view's surface and reporting
			// gradient changes back through this class as its TiltShiftListener.
			miniatureRenderer = new TiltShiftPipeline(mRS, glMiniatureView.getSurface(), this, mPreviewWidth, mPreviewHeight, cam instanceof CamStill_Intel, CameraModel.isFastRenderEnabled());
			miniatureRenderer.setSourceSize(glMiniatureView.getViewWidth(), glMiniatureView.getViewHeight(), glMiniatureView.getOriginalHeight());
	        miniatureRenderer.setBlurRadius(blurRadius);
	        miniatureRenderer.setSaturation(saturationAmount);
			// The frame callback is set only after the renderer exists, so frames are not
			// delivered to a missing pipeline.
			cam.setPreviewCallback(miniatureFrameCallback);
			
	        // Reapplies the stored mode, which also restores gradient, sliders, blur and
	        // saturation on the new renderer.
	        if (miniatureSettings != null) {
	        	applyMiniatureMode(miniatureSettings.count);
	        }
		}	
    }
	
	@Override
	public final void onControlAction(final ControlLifecycle sourceControl, final MenuItem2 main, final int type, final long arg, final Object obj) {
    	// Menu actions are ignored while the camera is missing or in the middle of a capture.
    	if ((cam == null) || (cam != null && cam.isCapturing())) {
    		Log.v("CameraApp", "miniature, onMenuItemClicked return while capturing");
    		
    		return;
    	}
    	
    	// arg is read as an index into Mode.values(); choosing the mode already shown only closes
    	// the menus.
    	if (obj instanceof Mode && getMode() == Mode.values()[(int) arg]) {
    		// tapping the same mode button, leave the menu
    		closeMenus();
    	} else {
    		super.onControlAction(sourceControl, main, type, arg, obj);
    	}
    }
	
	@Override
	public final void onViewVisibilityChanged(boolean visible, View target) {
		super.onViewVisibilityChanged(visible, target);
    	// When visible is true the mask fades and is hidden along with the slider bar; when false
    	// both are shown again.
    	if (visible) {
       		maskView.clearAnimation();
    		// fade out (alpha)
    		maskView.animate()
    			.alpha(0f)
    			.setDuration(500)
    			.setInterpolator(new AccelerateInterpolator())
    			.setListener(null);	
       		maskView.setVisibility(View.GONE);
       		
       		((VideoBar) barView).setBarVisibility(View.GONE);
    	} else {
    		maskView.show();
    		
    		((VideoBar) barView).setBarVisibility(View.VISIBLE);
    	}
	}
	
	@Override
	protected final void removePreviewCallback() {
        // Clearing previewStarted lets the next startPreview register the callback again.
        super.removePreviewCallback();
        previewStarted = false;
        glPaused = false;
        // The capture thread is joined before the frame callback and renderer are removed, for up
        // to 3 seconds.
        waitForCaptureThread();
        
        if (cam != null && cam.isPreviewing()) {
        	cam.removePreviewCallback(miniatureFrameCallback);
        }
        
        // A running preview task is cancelled and this thread waits on captureLock for up to 4
        // seconds; captureTask is cleared whether or not it finished.
        if (captureTask != null && captureTask.isReady()) {
        	synchronized (captureLock) {
        		try {
	                captureTask.cancel(true);
	                captureLock.wait(4000L);
        		} catch (Exception e) {
        			e.printStackTrace();
        		}
        	}
        }
        
        captureTask = null;
        
        // The pipeline is released only when the customize feature asks for it, but the reference
        // is always dropped, so setupPreview builds a fresh one.
        if (miniatureRenderer != null) {
        	if(true == CameraCustomizeFeature.isNeedReleaseRsForMiniature()) 
        		miniatureRenderer.release();
    	}
        
    	miniatureRenderer = null;
    	// The preview bitmap is recycled here, and setupPreview allocates a new one because the
    	// field is null.
    	if (previewBitmap != null) {
    		previewBitmap.recycle();
    		previewBitmap = null;
    	}
    }
	
	@Override
	public final void setPostponedFunction(boolean set) {
	}

	@Override
	protected void onViewPause2(boolean pausing, boolean inTransition) {
		// hideViews also hides the focus view; it is made visible again right after for the paused
		// state.
		super.onViewPause2(pausing, inTransition);
		hideViews();
		
        if (focusView != null) {
        	focusView.setVisibility(View.VISIBLE);
        }
		
        if (barView != null) {
        	((VideoBar) barView).releaseViews();
        }
	}
	
	/**
	 * Turns off frame delivery and pauses the GL view before hiding it, then hides the container,
	 * panel, overlay and focus view.
	 */
	private void hideViews() {
		if (glMiniatureView != null) {
			glMiniatureView.setFrameListenerEnabled(false);
			glMiniatureView.onPause();
			glMiniatureView.setVisibility(View.GONE);
		}
        
        if (frameContainer != null) {
        	frameContainer.setVisibility(View.GONE);
        }
        
        if (panelLayout != null) {
        	panelLayout.setVisibility(View.GONE);
        }
        
        if (overlayLayout != null) {
        	overlayLayout.setVisibility(View.GONE);
        }
        
        if (focusView != null) {
        	focusView.setVisibility(View.GONE);
        }
	}
	
	@Override
	protected final void switchCameraAnimated(boolean animate) {
		// After switching cameras in secure mode the app bridge GL view keeps its EGL context and
		// is resumed.
		super.switchCameraAnimated(animate);
		appBridge.getGLView().clearAnimation();
		if(mController.isSecureCamera() == true){
			appBridge.getGLView().setPreserveEGLContextOnPause(true);
			appBridge.onResume();
		}
	}

	@Override
	public void onDispatch(boolean changeMode) {
        // The handler is closed before super.onDispatch runs.
        if (miniatureHandler != null) {
        	miniatureHandler.close();
        }
        
		super.onDispatch(changeMode);
		shutterButton.setOnClickListener(null);
		// The GL view reference is dropped, so only a later onInit can bring it back.
		if (glMiniatureView != null) {
			glMiniatureView.setFrameListenerEnabled(false);
			glMiniatureView.onPause();
		    glMiniatureView.setVisibility(View.INVISIBLE);
			glMiniatureView = null;
		}
		
        waitForCaptureThread();
        
        // The pipeline is released before mRS is finished and destroyed, because the pipeline was
        // created with that RenderScript context.
        if (miniatureRenderer != null) {
        	if(true == CameraCustomizeFeature.isNeedReleaseRsForMiniature()) 
        		miniatureRenderer.release();
    	}
    	miniatureRenderer = null;
    	
		if (mRS != null) {
			mRS.finish();
			mRS.destroy();
		}
		mRS = null;
	}
	
	@Override
	protected final void playFocusTone(boolean playSound) {
	}
	
	@Override
	protected final void onCaptureStarted() {
	}
	
	@Override
	protected final void onCaptureFinished() {
	}

	/**
	 * Zoom is driven by volume keys in this mode, not by the zoom bar.
	 */
	@Override
	protected final boolean supportsZoomBar() {
		return false;
	}
	
	@Override
	public final boolean dispatchTouchEvent(MotionEvent ev) {
		// A touch inside the slider bar, or at a time when the bar cannot show status, goes only
		// to the normal dispatch; other touches also move the tilt-shift gradient.
		boolean touchInside = !((VideoBar) barView).isTouchOutside(ev.getX(), ev.getY());
		boolean cannotShowStatus = !((VideoBar) barView).canShowStatus();
		boolean disallowIntercept = true;
		if (touchInside || cannotShowStatus) {
    		disallowIntercept = super.dispatchTouchEvent(ev);
		} else {
			// The renderer sees the event first, then the mask is updated; the event always ends
			// in super.dispatchTouchEvent.
			if (miniatureRenderer != null) {
	    		miniatureRenderer.onTouchEvent(ev);
			}
			switch(ev.getAction()) {
			// While dragging, the mask uses a hardware layer and a solid outline.
			case MotionEvent.ACTION_DOWN:
				maskView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
				maskView.setDashed(false);
				break;
				
			// On release, focus areas reset to CamBase.sCAFArea and the mask returns to a software
			// layer with a dashed outline, redrawn at once.
			case MotionEvent.ACTION_UP:
				setFocusAreas(CamBase.sCAFArea, true);
				maskView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
				maskView.setDashed(true);
				maskView.invalidate();
				break;
			}
		    disallowIntercept = super.dispatchTouchEvent(ev); 
		}
		return disallowIntercept;
	}
	
	@Override
	public final void onControlChanged(final ControlLifecycle sourceControl, int id, int index, float value) {
        super.onControlChanged(sourceControl, id, index, value);
        // Slider values are truncated to int and used as table indices, so 4.7 becomes level 4 and
        // blur radius 2.0 + 4 * 0.8 = 5.2.
        if (id == R.id.asm_left_slider_bar) {
			blurLevel = (int) value;
			applyBlurLevel(blurLevel);
        }

        if (id == R.id.asm_right_slider_bar) {
			saturationLevel = (int) value;
			applySaturationLevel(saturationLevel);
        }
	}
	
	@Override
	public void onClick(View v) {
	    switch (v.getId()) {
    	// In secure-camera mode with an available app bridge, the miniature views are hidden and
    	// the bridge GL view is resumed and shown.
    	case R.id.menu_miniature_yellow:
    	case R.id.menu_miniature_mono:
    		if(mController != null)
    		{
	    		if(mController.isSecureCamera() == true)
	    		{
	    			if(appBridge != null)
	    			{
	    				if(appBridge.isAvailable() == true)
	    				{
			    			Log.d("CameraApp", "CameraMiniatureView.onClick: button_gallery");
			    			hideViews();
		    	       		appBridge.getGLView().clearAnimation();
		    	       		if(mController.isSecureCamera() == true){
		    		       		appBridge.getGLView().setPreserveEGLContextOnPause(true);
		    	                appBridge.onResume();
		    		       	}
		    	    		appBridge.getGLView().setVisibility(View.VISIBLE);
	    				}
	    			}
	    		}
    		}
        	break;

    	// mIsCapturing is set before startSingleCapture, so a second tap is ignored until the flag
    	// is cleared.
    	case R.id.btn_shutter:
            if(mIsCapturing == false) {
            	mIsCapturing = true;
            	startSingleCapture();
            }
        	break;

    	// The blur button selects gradient mode 1 and the saturation button mode 2.
    	case R.id.menu_miniature_blur:
    		applyMiniatureMode(1);
    		break;
    		
    	case R.id.menu_miniature_saturation:
    		applyMiniatureMode(2);
    		break;
    		
    	// Needs a running preview, no capture in progress and multi-display available; otherwise
    	// it returns before super.onClick.
    	case R.id.menu_dual_camera:
            if(!isPreviewing() || mIsCapturing) return;

    		if (!mController.canRecordMultiDisplay())
    		{
    			Log.v("CameraApp", "CameraMiniatureView onClick, Multi-Display is in use.");
    			showDialog(R.string.multi_display_title, R.string.multi_display_playing_video, R.string.multi_display_playing_video, DialogStyle.ID_OK);
    			return;
    		}
    		
    		if(mController.isSecureCamera()){
    			appBridge.getGLView().setPreserveEGLContextOnPause(true);
    			appBridge.onResume();
    		}
    		break;

    	default:
    	break;
	    }
	    // Every other path, including the mode buttons, still reaches super.onClick.
	    super.onClick(v);
	}
	
	@Override
    public boolean onLongClick(View v) {
        return false;
        
    }
	
	@Override
	protected void onKeyEvent(KeyEvent event, int keyCode) {
		// handleVolumeKey always runs first, whatever the key.
		handleVolumeKey(keyCode);

		// The camera or D-pad center key starts one capture on a non-UP event with no repeats,
		// only while previewing and idle.
		if (keyCode == KeyEvent.KEYCODE_CAMERA || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
			if(isPreviewing() && !mIsCapturing)
			{
				if (event.getAction() != KeyEvent.ACTION_UP) {
					if (event.getRepeatCount() <= 0) {
						mIsCapturing = true;
						startSingleCapture();
					}
				}
			}
		} else if (keyCode == Utility.getSdkCameraKeyCode()) {
            if(isPreviewing() && !mIsCapturing)
            {
        		if (!mController.canRecordMultiDisplay())
        		{
        			Log.v("CameraApp", "CameraMiniatureView onClick, Multi-Display is in use.");
        			showDialog(R.string.multi_display_title, R.string.multi_display_playing_video, R.string.multi_display_playing_video, DialogStyle.ID_OK);
        			return;
        		}
        		
            	super.onKeyEvent(event, keyCode);
            }
		} else if (Utility.isVolumeKey(keyCode)) {
    		switch (event.getAction()) {
    		case KeyEvent.ACTION_DOWN:
    			// In volume-zoom mode a down event zooms and breaks out of the switch, so it never
    			// starts a capture; during burst capture it does nothing.
    			if (mModel != null && mModel.getVolumeKey() == VolumeKey.VOLUMEKEY_ZOOM) {
    				if (cam != null && cam.isBurstCapturing()) {
    					break;
    				}
    				// onZoomStart runs only on the first down event of a press; ACTION_UP calls
    				// onZoomStop and clears isZooming.
    				if (!isZooming) {
    					onZoomStart();
    					isZooming = true;
    				}
    				if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
    					zoomIn();
    					break;
    				}
    				if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
    					zoomOut();
    					break;
    				}
    			}
    			// Otherwise a volume press starts one capture, but only once a preview frame is
    			// ready; an early press returns without setting volumeKeyDown.
    			if (!volumeKeyDown && !mIsCapturing) {

    				Log.v("CameraApp", "miniature, onKeyPress, action down");
    				if (!previewFrameReady) {
    					Log.w("CameraApp", "miniature, onKeyPress; mPreviewFrameReady not ready yet, return.");
    					return;
    				}
    				volumeKeyDown = true;
    				mIsCapturing = true;
    				startSingleCapture();
    			}
    			break;
    			
    		case KeyEvent.ACTION_UP:
    			Log.v("CameraApp", "miniature, onKeyPress, action up");
    			volumeKeyDown = false;
                    
    			if (mModel != null && mModel.getVolumeKey() == VolumeKey.VOLUMEKEY_ZOOM) {
    				onZoomStop();
    				isZooming = false;
    			}
    			break;
    			
    		default:
    			break;
    		}
    	}
	}
	
	@Override
	public final void onShutterAnimationEnd() {
		Log.v("CameraApp", "miniature, onShutterOpenAnimationFinished");
		shutterOpened = true;
	}
	
    private void startSingleCapture() {
		
    	// A capture needs camera parameters, a built renderer and a preview bitmap; if any is
    	// missing, mIsCapturing is cleared and nothing starts.
    	if ((cam.getParameters() != null) &&	    			
	    	(miniatureRenderer != null) &&
	    	(previewBitmap != null))
		{
	    	mController.getActivity().getApplicationContext();
	    	// With too little storage, message 88 is sent and both capture flags are cleared so
	    	// the next press can try again.
	    	if (!Utility.hasEnoughStorage()) {
				ControllerMessages.sendEmptyMessage(mController, 88);
	    		
				volumeKeyDown = false;
	    		mIsCapturing = false;
	    		return;
			}
	    	
			ControllerMessages.removeMessages(mController, 29);

			// The CaptureSaver is reused until waitForCaptureThread clears it.
			if (captureRunnable == null) {
				captureRunnable = new CaptureSaver(this);
			}
			// A new thread starts only when none is alive, so a press during a running save starts
			// nothing.
			if (captureThread == null || !captureThread.isAlive()) {
				captureThread = new Thread(captureRunnable, "thread-miniature-capture");		    	
				setCaptureInProgress(true);
			    
		    	CameraAppController.setOrientationOverride(cam.getOrientation());
		    	CameraAppController.reportDailyUsage(mController);
		    	
	    		// onPreCapture runs on this thread before the capture thread starts.
	    		captureRunnable.onPreCapture();
	    		
				captureThread.start();
				
				// The bar's popups are closed and the bar disabled while the capture thread runs.
				barView.closeAllPopups();
				barView.setEnabled(false);
			}
		} else {
			mIsCapturing = false;
		}
	}
	
	// Highlights the capture button while the capture thread runs.
	private void setCaptureInProgress(boolean inProgress) {
		if (barView != null && barView.getCaptureButtonView() != null) {
			barView.getCaptureButtonView().setPressed(inProgress);
		}
	}

	/**
	 * Waits up to 3 seconds, then clears both references even if the thread is still running, so
	 * the next capture builds a new runnable and thread.
	 */
	private void waitForCaptureThread() {
		if (captureThread != null && captureThread.isAlive()) {
			try {
				captureThread.join(3000L);
			} catch (Exception ex) {
				Log.e("CameraApp", "miniature, waitiForCaptureThread error", ex);
			}
		}
		captureThread = null;
		captureRunnable = null;
	}
	
	
	@Override
	public final void handleMessage(Message msg) {
		// Messages are dropped while the view cannot handle events.
		if(!canHandleEvents())
		{
			return;
		}

		switch (msg.what) {
        // Message 67 with a Bundle holding "filePath" becomes a scaled bitmap; without a bundle or
        // path, a what-3 message with a null bitmap is still sent.
        case 67:
        	Bitmap mBitmap = null;
        	String pathPoint;
        	if (msg.obj != null
        			&& msg.obj instanceof Bundle) {
        		pathPoint = ((Bundle) msg.obj).getString("filePath");
        		if (pathPoint != null) {
        			mBitmap = Utility.loadScaledBitmap(pathPoint, mModel.getDisplayLarger(), mModel.getDisplayDensity());
        		}
        	}
        	if(barView != null)
        		barView.setGalleryMode(false);
        	Message thumbnailMsg = Utility.obtainMessage(mBitmap, 0, 0, 3);
        	ControllerMessages.sendMessage(mController, thumbnailMsg);
        	break;

		default:
			super.handleMessage(msg);
			break;
		}
		
    }
	
	
	/**
	 * level must be 0 to 10; the settings store the blurLevel field, which both callers set to
	 * level just before calling.
	 */
	private void applyBlurLevel(int level) {
		float newBlurRadius = blurValues[level];
		if (miniatureRenderer != null) {
			miniatureRenderer.setBlurRadius(newBlurRadius);
		}
		
		if (miniatureSettings != null) {
			miniatureSettings.spacingX = blurLevel;
		}
	}

	
	/**
	 * Same as applyBlurLevel for saturation: the saturationLevel field, set by both callers
	 * beforehand, goes into spacingY.
	 */
	private void applySaturationLevel(int level) {
		float newSaturationAmount = saturationValues[level];
		if (miniatureRenderer != null) {
			miniatureRenderer.setSaturation(newSaturationAmount);
		}
		
		if (miniatureSettings != null) {
			miniatureSettings.spacingY = saturationLevel;
		}
	}
	
	/**
	 * Nothing happens until the buttons, renderer and settings all exist, so calls before
	 * setupPreview has built the pipeline are ignored.
	 */
	private void applyMiniatureMode(int mode) {
		if ((modeButtonBlur == null) ||
			(modeButtonSaturation == null) ||
			(miniatureRenderer == null) ||
			(miniatureSettings == null)) {
			return;
		}
		// Mode 0 means nothing was chosen yet: mode 1 is stored and applied, and the sliders are
		// left as they are.
		if (mode == 0) {
			// no mode set yet, use mode 1
			miniatureSettings.count = 1;
			miniatureRenderer.setGradientMode(miniatureSettings.count);
			maskView.setShape(miniatureSettings.count);
	    	miniatureRenderer.notifyListener();
		} else {
			// A different mode resets the gradient to that mode's default; the same mode restores
			// the padding saved by onGradientChanged.
			if (mode != miniatureSettings.count) {
				// new miniature mode has been chosen
				miniatureSettings.count = mode;
				miniatureRenderer.setGradientMode(miniatureSettings.count);
				maskView.setShape(miniatureSettings.count);
		    	miniatureRenderer.notifyListener();
			} else {
				// use existing configurations
				miniatureRenderer.setGradient(miniatureSettings.count, miniatureSettings.paddingLeft, miniatureSettings.paddingTop, miniatureSettings.paddingRight, miniatureSettings.paddingBottom);
				maskView.setShape(miniatureSettings.count);
			}
			
			// Stored slider levels are pushed to the bar and the renderer after every nonzero mode
			// change.
			blurLevel = miniatureSettings.spacingX;
			((VideoBar) barView).setLeftSliderValue(blurLevel);
			applyBlurLevel(blurLevel);

			saturationLevel = miniatureSettings.spacingY;
			((VideoBar) barView).setRightSliderValue(saturationLevel);			
			applySaturationLevel(saturationLevel);
		}
		

		// Mode 1 gives the blur button the "_f" drawable and saturation the "_n" one; any other
		// count swaps them.
		if (miniatureSettings.count == 1) {
			modeButtonBlur.setBackground(activity.getResources().getDrawable(R.drawable.ic_miniature_blur_f));
			modeButtonSaturation.setBackground(activity.getResources().getDrawable(R.drawable.ic_miniature_saturation_n));
		} else {
			modeButtonBlur.setBackground(activity.getResources().getDrawable(R.drawable.ic_miniature_blur_n));
			modeButtonSaturation.setBackground(activity.getResources().getDrawable(R.drawable.ic_miniature_saturation_f));
		}
		
		maskView.show();
	}

	/**
	 * Pipeline callbacks that copy the current line or circle geometry onto the mask.
	 */
	@Override
	public final void onLinearGradientSet(float  gradientStart, float gradientLength, float angle, float shadowRadioT) {
			if (maskView != null) {
				maskView.setLine(gradientStart, gradientLength, angle, shadowRadioT);
			}
	}

	@Override
	public final void onRadialGradientSet(float gradientX, float gradientY, float shadowRadio) {
		if (maskView != null) {
			maskView.setCircle(gradientX, gradientY, shadowRadio);
		}
	}

	@Override
	public final void onGradientChanged(float paddingLeft,
			float paddingTop,
			float paddingRight,
			float paddingBottom,
			float shadowLeft,
			float shadowTop,
			float shadowRight,
			float shadowBottom) {
		// Saving the gradient here lets applyMiniatureMode rebuild it with setGradient when the
		// same mode is chosen again.
		if (miniatureSettings != null) {
			miniatureSettings.paddingLeft = paddingLeft;
			miniatureSettings.paddingTop = paddingTop;
			miniatureSettings.paddingRight = paddingRight;
			miniatureSettings.paddingBottom = paddingBottom;
			
			miniatureSettings.shadowLeft = shadowLeft;
			miniatureSettings.shadowTop = shadowTop;
			miniatureSettings.shadowRight = shadowRight;
			miniatureSettings.shadowBottom = shadowBottom;
		}
	}
	
	@Override
    public final void onOrientationChange(int orientation) {
        super.onOrientationChange(orientation);
        // The two mode icons are looked up on each call and turned only if present; the bar always
        // turns.
        OptionButton blurIcon = (OptionButton) activity.findViewById(R.id.menu_miniature_blur_icon);
        OptionButton saturationIcon = (OptionButton) activity.findViewById(R.id.menu_miniature_saturation_icon);

        if (blurIcon != null) {
        	blurIcon.onOrientationChange(orientation);
        }
        if (saturationIcon != null) {
        	saturationIcon.onOrientationChange(orientation);
        }
        barView.onOrientationChange(orientation);
    }
	
	@Override
	protected final void showHint(ToastView soundPlayer) {
		// The hint only gets the miniature preview-failed message set; nothing else is changed.
		if (soundPlayer != null) {
			soundPlayer.setMessageResId(activity, R.string.miniature_msg_failed_preview);
		}
		return;
	}

	/**
	 * Called when the view goes back to its idle state; the video variant adds its status text.
	 */
	protected void onViewReset() {
	}
}
