/*
 * Hosts an OpenGL ES 2 sphere renderer in a GLSurfaceView that redraws only on request. The
 * attribute constructor picks an EGL config, creates the renderer and registers this view as its
 * notify target. Capture, preview, orientation, frame and focus data go straight to the renderer.
 * The renderer's arrow-visibility callback is passed on to the listener set by
 * setGLSphereViewNotify.
 */
package com.teltario.camera.component.sphere;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

public class GLSphereView extends GLSurfaceView implements GLSphereRenderer.ISphereRenderNotify {
	private Context mContext = null;
	private GLSphereRenderer mGLSphereRenderer = null;
	private IGLSphereViewNotify mGLSphereViewNotify = null;
	/**
	 * This constructor sets up no renderer, so the forwarding methods below find a null renderer;
	 * those without a null check would throw.
	 */
	public GLSphereView(Context context) {
		super(context);
		
	} 
	
	public GLSphereView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		// GLSurfaceView requires the client version and config chooser to be set before
		// setRenderer, so this order must be kept.
		setEGLContextClientVersion(2);
		setEGLConfigChooser(mConfigChooser);
		mGLSphereRenderer = new GLSphereRenderer(context);
		mGLSphereRenderer.setSphereRenderNotify(this);
		setRenderer(mGLSphereRenderer);
		// Set after setRenderer; frames are drawn only when a render is requested, not
		// continuously.
		setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
	}
	
	/**
	 * First tries a config with 8-bit RGB, a 16-bit depth buffer and 4-sample multisampling. If
	 * the device has none, it retries with only the renderable and surface type attributes. It
	 * returns null when any eglChooseConfig call fails.
	 */
	GLSurfaceView.EGLConfigChooser mConfigChooser = new GLSurfaceView.EGLConfigChooser() {
		@Override
		public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
			EGLConfig result = null;
			int[] ConfigAttribs = {
					0x3040 /* EGL_RENDERABLE_TYPE */, 4,
					EGL10.EGL_SURFACE_TYPE, 4,
					EGL10.EGL_BUFFER_SIZE, 16,
					EGL10.EGL_RED_SIZE, 8,
					EGL10.EGL_GREEN_SIZE, 8,
					EGL10.EGL_BLUE_SIZE, 8,
					EGL10.EGL_DEPTH_SIZE, 16,
					EGL10.EGL_SAMPLE_BUFFERS, 1,
					EGL10.EGL_SAMPLES, 4,
					EGL10.EGL_NONE
			};
			
			EGLConfig[] configs = new EGLConfig[1];
			int[] numConfig = new int[1];
			
			// With a null config array, eglChooseConfig only counts matching configs into
			// numConfig[0], so the real query can be chosen before anything is fetched.
			if(!egl.eglChooseConfig(display, ConfigAttribs, null, 0, numConfig)) {
				return null;
			}
			
			// No multisampled config available: fall back to the minimal attributes
			if(numConfig[0] <= 0) {
				int[] finalConfigAttribs = {
						0x3040 /* EGL_RENDERABLE_TYPE */, 4,
						EGL10.EGL_SURFACE_TYPE, 4,
						EGL10.EGL_NONE
				};
				if(!egl.eglChooseConfig(display, finalConfigAttribs, configs, 1, numConfig)) {
					return null;
				} else {
					result = configs[0];
				}
			} else {
				// Repeats the same attribute query, now with an array of size one, to fetch the
				// first match that the count said exists.
				if(!egl.eglChooseConfig(display, ConfigAttribs, configs, 1, numConfig)) {
					return null;
				} else {
					result = configs[0];
				}
			}
			return result;
		}
	};
	
	public void setGLSphereViewNotify(IGLSphereViewNotify GLSphereViewNotify) {
		mGLSphereViewNotify = GLSphereViewNotify;
	}
	
	public void setCaptureSize(int captureW, int captureH) {
		mGLSphereRenderer.setCaptureSize(captureW, captureH);
	}
	
	public void setPreviewSize(int PreviewW, int previewH) {
		mGLSphereRenderer.setPreviewSize(PreviewW, previewH);
	}
	
	/**
	 * Hands a newly chosen background frame's vertex data, centre point, raw preview bytes and
	 * device rotation to the renderer.
	 */
	public void onBgSelectedFrameAdded(float[] newFrameVertexData, float[] centerPoint, 
			byte[] preData, int phoneRotateAngle) {
		if(mGLSphereRenderer != null) {
			mGLSphereRenderer.onBgSelectedFrameAdded(newFrameVertexData, centerPoint, preData, phoneRotateAngle);
		}
	}

	public void onViewPointChanged(float[] newPt) {
		if(mGLSphereRenderer != null) {
			mGLSphereRenderer.onViewPointChanged(newPt);
		}
	}

	public void setTargetPointsInfo(float[] targetPointsInfo, long previewPtIndex) {
		if(mGLSphereRenderer != null) {
			mGLSphereRenderer.setTargetPointsInfo(targetPointsInfo, previewPtIndex);
		}
	}
	
	/**
	 * Only the renderer is told to pause here.
	 */
	@Override
	public void onPause() {
		if(mGLSphereRenderer != null) {
			mGLSphereRenderer.onPause();
		}
	}

	public void prepareSave() {
	}

	public void setCaptureState(boolean captureState) {
		mGLSphereRenderer.setCaptureState(captureState);
	}
	
	public void setExitCaptureViewState(boolean exitState) {
		if(mGLSphereRenderer != null) {
			mGLSphereRenderer.setExitCaptureViewState(exitState);
		}
	}
	
	@Override
	public void initCamera(int map) {
	}

	@Override
	public void setArrowsVisibility(boolean visible) {
		if(mGLSphereViewNotify != null) {
			mGLSphereViewNotify.setArrowsVisibility(visible);
		}
	}
	
	public void setOriValue(float[] ori) {
		mGLSphereRenderer.setOriValue(ori);
	}
	
	public void setRotateMatrix(float[] rMatrix) {
		mGLSphereRenderer.setRotateMatrix(rMatrix);
	}
	
	public void setScreenOrientation(int ori) {
		mGLSphereRenderer.setScreenOrientation(ori);
	}

	/**
	 * The raw preview bytes and their size go to the renderer, which builds the preview bitmap
	 * from them.
	 */
	public void transformPreviewDataToBitmap(byte[] previewData, int previewW, int previewH) {
		if(mGLSphereRenderer != null) {
			mGLSphereRenderer.updatePreviewBitmap(previewData, previewW, previewH);
		}
	}

	public void undo() {
		if(mGLSphereRenderer != null) {
			mGLSphereRenderer.undo();
		}
	}
	
	public void setDrawInitTextures(boolean draw) {
		if(mGLSphereRenderer != null) {
			mGLSphereRenderer.setDrawInitTextures(draw);
		}
	}
	
	
	public void calculateFocusLen(float horiViewAngle, float vertViewAngle, boolean bVerticalScreen) {
		if(mGLSphereRenderer != null) {
			mGLSphereRenderer.calculateFocusLen(horiViewAngle, vertViewAngle, bVerticalScreen);
		}
	}
	
	public void setFocusLen(float focusLen) {
		if(mGLSphereRenderer != null) {
			mGLSphereRenderer.setFocusLen(focusLen);
		}
	}
	/**
	 * The callback interface reserved for glsurfaceview.
	 */
	public interface IGLSphereViewNotify {
		public void setArrowsVisibility(boolean visible);
	}

}
