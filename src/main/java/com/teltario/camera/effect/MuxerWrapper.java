/*
 * Wraps a MediaMuxer that starts only after the expected number of tracks has been added, then
 * stops and releases it once. muxerLock is shared with MuxerEncoder and MuxerHandler, so a stop
 * cannot overlap a sample write.
 */
package com.teltario.camera.effect;

import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;

import java.io.IOException;

public final class MuxerWrapper {
    private MediaMuxer muxer;
    /**
     * prepare overwrites this through setTrackCount with the number of encoders it configured.
     */
    private int trackCount = 2;
    private boolean mStarted = false;
    private boolean mStop = false;
    private int addedTracks = 0;
    @SuppressWarnings("unused")
    private int pendingStops = 0;
    Object muxerLock = new Object();

    public MuxerWrapper(String outputFileName, int outputFormat) {
        try {
            // 0 is MediaMuxer's MPEG-4 output format; an IOException from opening the file is
            // rethrown unchecked.
            this.muxer = new MediaMuxer(outputFileName, 0);
        } catch (IOException e) {
            throw new RuntimeException("encoder, muxer creation failed", e);
        }
    }

    public final void onDispatch() {
        try {
            stopMuxer(true);
        } catch (Exception e) {
            Log.e("CameraApp", "encoder, muxer dispatch failed", e);
        }
        // Set to null even when stopping threw, so getMuxer returns null from then on.
        this.muxer = null;
    }

    public final void setTrackCount(int count) {
        this.trackCount = count;
    }

    /**
     * With trackCount 2, the first call only records its track and the second starts the muxer;
     * with 1, the first call starts it.
     */
    public final int addTrack(MediaFormat format) {
        this.addedTracks += 1;
        int i = this.muxer.addTrack(format);
        if (this.addedTracks == this.trackCount) {
            this.muxer.start();
            this.mStarted = true;
            this.mStop = false;
        }
        return i;
    }

    private synchronized boolean stopMuxer(boolean fromDispatch) {
        if (this.muxer != null) {
            this.pendingStops += 1;
            // Checked again under the lock, since another stop may have finished while this one
            // waited.
            synchronized (muxerLock) {
	            if (this.muxer != null) {
				Log.v("CameraApp", "encoder, muxer stop start");
				if (!this.mStarted) {
					Log.v("CameraApp", "encoder, muxer Stopping before it was started");
				}
				// release runs even when stop throws, for example for a muxer that never started;
				// the exception still reaches onDispatch, which logs it.
				try {
					this.muxer.stop();
				} finally {
					this.muxer.release();
				}
				Log.v("CameraApp", "encoder, muxer release done");
                    this.muxer = null;
                    this.addedTracks = 0;
                    this.pendingStops = 0;
                    this.mStarted = false;
                    Log.v("CameraApp", "encoder, muxer stop end");
	            }
            }
        }
        return true;
    }

    public final boolean isStarted() {
        if (!this.mStarted || this.mStop) {
            Log.v("CameraApp", "encoder, muxer isStart=" + (this.mStarted && !this.mStop));
        }
        return (this.mStarted) && (!this.mStop);
    }

    public final MediaMuxer getMuxer() {
        return this.muxer;
    }
}
