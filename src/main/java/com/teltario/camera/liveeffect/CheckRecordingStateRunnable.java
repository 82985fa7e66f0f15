package com.teltario.camera.liveeffect;

import android.util.Log;

import com.teltario.camera.feature.CameraCustomizeFeature;

// Polls up to 20 times, 200 ms apart, until enough frames were recorded, then stops the recording
class CheckRecordingStateRunnable implements Runnable {

    final LiveEffectSurfaceRecorder recorder;
    
    CheckRecordingStateRunnable(LiveEffectSurfaceRecorder materecorderin) {
        recorder = materecorderin;
    }

    @Override
    public void run() {

		Log.v("CameraApp", "effect recorder, mCheckRecordingStateRunnbale run") ;
		// wait for muxer ready
		
		if ((recorder.sFrameCount < (1 + CameraCustomizeFeature.getEffectRecordReadyFrame())) && (++recorder.mCheckRecordingStopStateCount) < 20) {
			// The counter only advances while frames are short, so there are at most 19 reposts,
			// about 3.8 s, before stopping anyway.
			Log.v("CameraApp", "effect recorder, mStopRecordingRunnbale wait for muxer ready count=" + recorder.mCheckRecordingStopStateCount) ;
			
			recorder.mStopRecorderHandler.postDelayed(recorder.mCheckRecordingStateRunnbale, 200);
			return ;
		}

		if (recorder.mGLRecorderRenderer != null) {
			// StopRecordingRunnable logs the wait measured from this time.
			recorder.sStopRecordingWaitingTime = System.currentTimeMillis();
			Log.v("CameraApp", "effect recorder, stopRecording in queue recording=" + recorder.mIsRecording) ;
			// stop on the renderer's thread; the handler runs it after 3 s if that queue is busy
			recorder.mGLRecorderRenderer.queueRendererEvent(recorder.mStopRecordingRunnbale);
			recorder.mStopRecorderHandler.postDelayed(recorder.mStopRecordingRunnbale, 3000) ;
		} else {
			// With no renderer, the stop runs at once on this handler's thread.
			recorder.mStopRecordingRunnbale.run();
		}
    }
}
