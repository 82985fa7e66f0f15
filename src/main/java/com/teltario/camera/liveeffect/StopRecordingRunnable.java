/*
 * Ends a recording, run either from the renderer's queue or by the handler after 3 s. Whichever
 * runs first cancels the handler copy, and the mIsRecording check makes any later run do nothing.
 * It stops and releases the encoder, restores the saved EGL state and then calls onStop.
 */
package com.teltario.camera.liveeffect;

import android.util.Log;

class StopRecordingRunnable implements Runnable {

    final LiveEffectSurfaceRecorder recorder;

    StopRecordingRunnable(LiveEffectSurfaceRecorder liveeffectrecorderin) {
        recorder = liveeffectrecorderin;
    }

    @Override
    public void run() {
        if (recorder.mStopRecorderHandler != null) {
            recorder.mStopRecorderHandler.removeCallbacks(recorder.mStopRecordingRunnbale);
        }

        Log.v("CameraApp", "effect recorder, mStopRecordingRunnbale start wait consumed=" + (System.currentTimeMillis() - recorder.sStopRecordingWaitingTime));
        
        if (recorder.mIsRecording) {
            try {
            	recorder.mIsRecording		= false;
                try {
                    // Inner catch so a failed encoder stop still releases the encoder.
                    recorder.mEncoder.stop();
                } catch (Exception e) {
                    Log.e("CameraApp", "effect recorder, mStopRecordingRunnbale encoder stop error", e);
                }

                recorder.releaseEncoder();
                
                recorder.swapToGLContext();
            } catch (Exception e) {
                Log.e("CameraApp", "effect recorder, mStopRecordingRunnbale error", e) ;
            } finally {
                // Runs even if release or the EGL switch throws, but only when a listener was
                // given.
                if (recorder.mEffectRecorderListener != null) {
                    recorder.mEffectRecorderListener.onStop();
                }
            }

            Log.v("CameraApp", "effect recorder, mStopRecordingRunnbale end");
        }
    }
}
