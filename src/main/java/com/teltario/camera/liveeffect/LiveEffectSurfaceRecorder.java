/*
 * Records GL-rendered frames into a MuxerEncoder through an encoder input surface, with an
 * optional slow-motion timestamp scale. The setters push string or integer parameters into the
 * current encoder, and startRecording prepares it and starts the renderer. On each frame,
 * encodeVideoFrame saves the caller's EGL state and creates the InputSurface on the first
 * recording frame. It then draws into that surface, drains the encoder, stamps the presentation
 * time and switches back. Stopping is asynchronous: stopRecording posts
 * CheckRecordingStateRunnable, which waits for enough frames before StopRecordingRunnable stops
 * and releases the encoder.
 */
package com.teltario.camera.liveeffect;

import android.annotation.SuppressLint;
import android.media.CamcorderProfile;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.ConditionVariable;
import android.os.Handler;
import android.util.Log;

import com.android.camera.CameraScreenNail;
import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;
import com.teltario.camera.config.SlowMotionAP;
import com.teltario.camera.effect.InputSurface;
import com.teltario.camera.effect.MuxerEncoder;
import com.teltario.camera.recorder.GLRecorder;
import com.teltario.camera.feature.CameraCustomizeFeature;
import com.teltario.camera.util.Utility;

@SuppressLint("InlinedApi")
public class LiveEffectSurfaceRecorder extends GLRecorder {

	private static final boolean DEBUG = false;

	private static final int SLOW_MOTION_SPEED_2x = 2;
	private static final int SLOW_MOTION_SPEED_4x = 4;

	/**
	 * Set by startRecording and cleared only by StopRecordingRunnable; it gates setup and
	 * per-frame encoding and is read from the handler thread too.
	 */
	Boolean mIsRecording = false;
	/**
	 * Set true by releaseEncoder or when drainVideoEncoder reports end of stream; since it starts
	 * false, a fresh recorder reports busy until releaseEncoder has run once.
	 */
	private Boolean mIsFrameRecordingEndOfStream = false;
	/**
	 * Recording viewport size; overwritten by setVideoSize and swapped by non-mirrored
	 * setOrientation.
	 */
	private int mPreviewWidth = 1920, mPreviewHeight = 1080;
	private int mVideoOrientation = 0;
	private int mFrameRate = 30;
	/**
	 * Multiplier for presentation timestamps; 1 until setSlowMotionSpeed sets 2 or 4.
	 */
	private int mSlowMotionSpeed = 1;

	private InputSurface mInputSurface;

	GLRecorderRenderer mGLRecorderRenderer = null;

	private CameraScreenNail mScreenNail = null;
	MuxerEncoder mEncoder = null;

	EffectRecorderListener mEffectRecorderListener = null;

	private CameraModel mModel = null;

	public LiveEffectSurfaceRecorder(CameraAppController controller,
			CameraModel model) {
		// Created eagerly so configuration setters called before startRecording have a target.
		mEncoder = new MuxerEncoder();
		mModel = model;
	}

    public void setSurfaceView(CameraScreenNail screenNail, GLSurfaceView view,
                               GLRecorderRenderer renderer)
    {
        mScreenNail = screenNail;
        setRenderer(renderer);
    }

	public boolean isBusy() {
		return !mIsFrameRecordingEndOfStream;
	}

	/**
	 * stopRecording only posts a check, so releaseEncoder here runs first and nulls the renderer;
	 * the posted check then runs the stop runnable directly, and with a null listener no onStop is
	 * sent.
	 */
	public void onDispatch() {
		Log.d("CameraApp", "effect recorder, recorder dispatch");
		stopRecording(null,false);
		releaseEncoder();

		mScreenNail = null;
		mGLRecorderRenderer = null;

		mModel = null;
	}
	
	public void setVideoSize(int width, int height) {
		mPreviewWidth = width;
		mPreviewHeight = height;
		
		if (mEncoder != null) {
			// Formats as WIDTHxHEIGHT, e.g. 1280, 720 gives "1280x720".
			mEncoder.putParameter("video_size", 
					String.format("%sx%s", mPreviewWidth, mPreviewHeight)) ;
		}
	}

	/**
	 * Example: not mirrored, phone layout, orientation 90 and size 1920x1080 give size 1080x1920
	 * and rotation 90, or 270 in reversed portrait. Each non-mirrored call swaps again, so two
	 * calls restore the original size.
	 */
	public void setOrientation(int orientation, boolean bMirror) {
		Log.d("CameraApp", "effect recorder, recorder orientation="
				+ orientation);

		int w;

		if (bMirror) {
			if (!Utility.isTabletLayout(null))
			{
				// Mirrored phone layout adds a quarter turn, e.g. 270 becomes 0.
				mVideoOrientation = (orientation + 90) % 360;
			} else {
				mVideoOrientation = orientation;
			}
		} else {
			// swap the preview width and height
			w = mPreviewWidth;
			mPreviewWidth = mPreviewHeight;
			mPreviewHeight = w;

			if (Utility.isTabletLayout(null)) {
				mVideoOrientation = (orientation + 270) % 360;
			} else {
				mVideoOrientation = orientation;
			}
		}

		if (CameraAppController.isReversedPortrait()) {
			mVideoOrientation = (mVideoOrientation + 180) % 360;
		}
		if (mEncoder != null) {
			mEncoder.putParameter("video_rotation",
                                            String.valueOf(mVideoOrientation)) ;
			mEncoder.putParameter("video_size", 
                                                        String.format("%sx%s", mPreviewWidth, mPreviewHeight)) ;
		}
	}
	
	public void setProfile(CamcorderProfile profile) {
		if (mEncoder != null) {
		    // The profile's size replaces any size set earlier; audio is fixed at 44100 Hz, one
		    // channel and 128000 bit/s.
		    mFrameRate = profile.videoFrameRate;
		    mEncoder.putParameter("video_size",
                                               String.format("%sx%s", profile.videoFrameWidth, profile.videoFrameHeight));
		    mEncoder.putIntParameter("video_bit_rate",
                                                     profile.videoBitRate);
		    mEncoder.putIntParameter("video_frame_rate",
                                                     profile.videoFrameRate);
		    mEncoder.putIntParameter("video_codec",
                                     profile.videoCodec);
			
			mEncoder.putIntParameter("audio_sample_rate", 44100);
			mEncoder.putIntParameter("audio_channel", 1);
			mEncoder.putIntParameter("audio_bit_rate", 128000);
			mEncoder.putIntParameter("audio_codec", profile.audioCodec);
		}
	}
	
	public void setFrameRate(int frameRate) {
		if (mEncoder != null) {
			mEncoder.putIntParameter("video_frame_rate", frameRate);
		}
	}
	
	/**
	 * Returns true whether or not a path was stored.
	 */
	public boolean setOutputFileUri(String path) {
		if (mEncoder != null) {
			mEncoder.putParameter("file_path", path);
		}
		
		return true;
	}

	/**
	 * Returns false on any exception. If prepare succeeds but the renderer start throws, including
	 * when no renderer is set, the recording flags stay set.
	 */
	public boolean startRecording(EffectRecorderListener effectRecorderListner) {
		boolean bStartRecording = true;

		try {
			Log.v("CameraApp", "effect recorder, startRecording start");
			
			if (mStopRecorderHandler != null) {
				// Drops a pending fallback stop from the previous recording so it cannot end this
				// one.
				mStopRecorderHandler.removeCallbacks(mStopRecordingRunnbale);
			}

			mEffectRecorderListener = effectRecorderListner;
			mEncoder.prepare(effectRecorderListner);

			mIsRecording = true;
			mIsPreviewing = true;
			mIsFrameRecordingEndOfStream = false;

			mGLRecorderRenderer.startRecording();
		} catch (Exception e) {
			Log.e("CameraApp", "effect recorder, startRecording error", e);
			return false;
		}

		Log.v("CameraApp", "effect recorder, startRecording end");

		return bStartRecording;
	}

	protected ConditionVariable mSigEncoderEnd = new ConditionVariable();

	protected boolean mFrameReady = false;
	/**
	 * Static, so all instances share it; reset in firstTimeSetup, incremented once per encoded
	 * frame and polled by CheckRecordingStateRunnable.
	 */
	static int sFrameCount = 0;
	static long recordStartTime = 0;
	/**
	 * Bound to the looper of the thread that builds the recorder, so that thread needs a Looper.
	 */
	protected Handler mStopRecorderHandler = new Handler();
	protected Runnable mCheckRecordingStateRunnbale = new CheckRecordingStateRunnable(this);
	protected Runnable mStopRecordingRunnbale = new StopRecordingRunnable(this);
	private boolean mIsPreviewing = true;
	/**
	 * Poll counter for CheckRecordingStateRunnable, reset by each stopRecording.
	 */
	protected long mCheckRecordingStopStateCount = 0;
	/**
	 * Time the stop was queued; StopRecordingRunnable logs the wait since then.
	 */
	protected static long sStopRecordingWaitingTime = 0;
	public void stopRecording(EffectRecorderListener effectRecorderListner,boolean isPreviewing) {
		Log.v("CameraApp", "effect recorder, stopRecording, isPreviewing = " + isPreviewing) ;
		mIsPreviewing = isPreviewing;
		mEffectRecorderListener = effectRecorderListner;
		mCheckRecordingStopStateCount = 0 ;
		// Stores the listener even when null, replacing the one from startRecording.
		mStopRecorderHandler.post(mCheckRecordingStateRunnbale);
	}

	/**
	 * Runs once per recording, because the surface is non-null afterwards. It needs
	 * mSavedEglContext, so saveEGLState must run first, as in encodeVideoFrame. On failure
	 * releaseEncoder ends the stream.
	 */
	public void firstTimeSetup() {
		if (!mIsRecording || mInputSurface != null || mGLRecorderRenderer == null) {
			return;
		}
		try {
			InputSurface inputSurface = new InputSurface(mEncoder.getInputSurface(), mSavedEglContext);
			mInputSurface = inputSurface;
			
			mEncoder.start();
			mEncoder.setSlowMotionSpeed(mSlowMotionSpeed);

			// Summary the frame real count
			mFrameReady = false;
			sFrameCount = 0;
			recordStartTime = System.currentTimeMillis();
		} catch (Exception e) {
			Log.e("CameraApp", "effect recorder, firstTimeSetup error " + e) ;
			releaseEncoder();
		}
	}

	/**
	 * Also drops the renderer, so setRenderer must run again before the next startRecording. A new
	 * MuxerEncoder is created last so later setters and starts have a target.
	 */
	final void releaseEncoder() {
		if (mGLRecorderRenderer != null) {
			mGLRecorderRenderer.stopRecording();
			mGLRecorderRenderer = null;
		}

		if (mEncoder != null) {
			mEncoder.onDispatch();
			mEncoder = null;
		}

		if (mInputSurface != null) {
			mInputSurface.release();
			mInputSurface = null;
		}

		mIsFrameRecordingEndOfStream = true;
		mEncoder = new MuxerEncoder();
	}

	private EGLDisplay mSavedEglDisplay;
	private EGLSurface mSavedEglDrawSurface;
	private EGLSurface mSavedEglReadSurface;
	private EGLContext mSavedEglContext;

	/**
	 * Captures the calling thread's current EGL binding; restoreEGLState rebinds exactly these
	 * handles.
	 */
	public void saveEGLState() {
		mSavedEglDisplay = EGL14.eglGetCurrentDisplay();
		mSavedEglDrawSurface = EGL14.eglGetCurrentSurface(EGL14.EGL_DRAW);
		mSavedEglReadSurface = EGL14.eglGetCurrentSurface(EGL14.EGL_READ);
		mSavedEglContext = EGL14.eglGetCurrentContext();
	}

	private void restoreEGLState() {
		if (!EGL14.eglMakeCurrent(mSavedEglDisplay, mSavedEglDrawSurface,
				mSavedEglReadSurface, mSavedEglContext)) {
			// Propagates to the callers' catch blocks in encodeVideoFrame or
			// StopRecordingRunnable.
			throw new RuntimeException("eglMakeCurrent failed");
		}
	}

	@Override
	public void setRenderer(GLRecorderRenderer glRecorderRenderer) {
		mGLRecorderRenderer = glRecorderRenderer;

		if (mGLRecorderRenderer != null) {
			// Registers this recorder with the renderer; null is accepted and clears the renderer.
			mGLRecorderRenderer.setGLRecorder(this);
		}
	}

	@Override
	public void swapToGLContext() {
		restoreEGLState();
	}

	@Override
	public void swapToRecordingContext(){
		// No-op before firstTimeSetup has created the surface.
		if (mInputSurface != null) {
			mInputSurface.makeCurrent();
		}
	}
	
	@Override
	public void encodeVideoFrame() {
		
		try {
			if(mEncoder == null || mScreenNail == null || mGLRecorderRenderer == null) return ;
			
			boolean[] endStream = new boolean[] { false };
			
			Log.v("CameraApp", "effect recorder, encodeVideoFrame endStream=" + mIsFrameRecordingEndOfStream) ;
			if (!mIsFrameRecordingEndOfStream && mIsRecording) {
				// get current GLContext

				saveEGLState();
				// first time setup
				firstTimeSetup();

				// Preview drawing is disabled only around drawVideoFrame, so the frame goes to the
				// encoder surface. Draining happens before the swap, so it collects output from
				// earlier frames.
				if (mInputSurface != null) {
					swapToRecordingContext();
					isMTKDeviceRecordViewpoint();
					
					// Summary the frame real count
					sFrameCount++;

					mScreenNail.setRecordingMode(true);
					mScreenNail.setDrawEnabled(false);
					
					mGLRecorderRenderer.drawVideoFrame();
					mScreenNail.setDrawEnabled(true);

					mEncoder.drainVideoEncoder(endStream);

					// get current texture timeSpanMs
					mInputSurface.setPresentationTime((mScreenNail
							.getTexturePresentationTime() - mEncoder.getStartTime()) * mSlowMotionSpeed);

					mInputSurface.swapBuffers();
					swapToGLContext();
					isMTKDevicePreviewViewpoint();
					mScreenNail.setRecordingMode(false);

					checkFrameReady();

					// A true value makes later calls skip encoding and isBusy return false.
					mIsFrameRecordingEndOfStream = endStream[0];
				}
			}
		} catch (Exception e) {
			Log.e("CameraApp", "effect recorder, encodeVideoFrame error", e) ;
		}
	}

    public void setSlowMotionSpeed(SlowMotionAP ap) {
    	
        // Ordinal 0 gives 2x, 1 gives 4x, and any other value also gives 2x.
        switch (ap.ordinal()) {
            case 0:
                mSlowMotionSpeed = SLOW_MOTION_SPEED_2x;
                break;
            case 1:
                mSlowMotionSpeed = SLOW_MOTION_SPEED_4x;
                break;
            default:
                mSlowMotionSpeed = SLOW_MOTION_SPEED_2x;
                break;
        }
        
		if (mEncoder != null) {
			mEncoder.setSlowMotionSpeed(mSlowMotionSpeed);
		}
    }
	
    public void setRecordAudio(boolean recordAudio) {
    	// Passing true leaves the encoder's audio setting unchanged.
    	if (mEncoder != null && !recordAudio) {
    		// Audio is disabled only when the argument is false.
    		mEncoder.disableAudio();
    	}
    }
    
	/**
	 * Keeps the encoder paused until sFrameCount exceeds the ready count, e.g. with 5 frames 1 to
	 * 5 are paused and frame 6 resumes it; after that it is not rechecked.
	 * CheckRecordingStateRunnable waits for the same count.
	 */
	protected void checkFrameReady() {
		if (mFrameReady == false) {// Summary the frame real count
			mFrameReady = sFrameCount > CameraCustomizeFeature
					.getEffectRecordReadyFrame();
			mEncoder.setPaused(!mFrameReady);
		}
	}
	
	public long getEncoderStartTime() {
		long timeSpanMs = 0 ;
		
		if (mEncoder != null) {
			timeSpanMs = mEncoder.getStartTime();
		} else {
			Log.e("CameraApp", "encoder, mEncoder is null, getStartTime fail.") ;
			// Fallback is System.nanoTime, so the value is in nanoseconds here.
			timeSpanMs = System.nanoTime();
		}
		
		return timeSpanMs ;
	}
	
	/**
	 * Sets the viewport to the recording size only when isSupportedModelE is true.
	 */
	public void isMTKDeviceRecordViewpoint() {
    	if(Utility.isSupportedModelE()) {
    		GLES20.glViewport(0, 0, mPreviewWidth, mPreviewHeight);
    	}
	}
	
	public void isMTKDevicePreviewViewpoint() {
		if(Utility.isSupportedModelE() && mModel != null) {
			// Restores the screen viewport; outside flipped landscape, width and height are
			// swapped.
			if(CameraAppController.isFlippedLandscape()) {
 		       	GLES20.glViewport(0, 0, mModel.getScreenWidth(), mModel.getScreenHeight());			
 		    } else {
 		       	GLES20.glViewport(0, 0, mModel.getScreenHeight(), mModel.getScreenWidth()); 		       	
 		    }
		}
	}
}
