/*
 * Drives one recording. prepare reads string parameters to configure an H.264 video encoder and,
 * if enabled, an AAC audio encoder, then opens a muxer told how many tracks to expect. start
 * launches the codecs, a dedicated HandlerThread with a MuxerHandler, and an audio poller.
 * encodeAudio feeds PCM chunks into the audio codec and, like drainVideoEncoder, posts a message
 * (3 for audio, 2 for video) so the handler moves codec output into the muxer. Calls are expected
 * in this order: the parameter setters, prepare, getInputSurface, start, the encode and drain
 * calls, then stop, which tears everything down under the muxer lock it shares with the handler.
 */
package com.teltario.camera.effect;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.HandlerThread;
import android.util.Log;
import android.view.Surface;

import com.teltario.camera.recorder.AudioRecorderPoller;
import com.teltario.camera.recorder.GLRecorder.EffectRecorderListener;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.Hashtable;

@SuppressLint("InlinedApi") 
public final class MuxerEncoder {
    /**
     * The package-private fields are read and written directly by MuxerHandler on the muxer
     * thread; videoTrack and audioTrack stay -1 until the handler adds that track to the muxer.
     */
    MediaCodec.BufferInfo videoBufferInfo = null;
    MediaCodec.BufferInfo audioBufferInfo = null;
    MediaCodec videoEncoder = null;
    MediaCodec audioEncoder = null;
    MuxerWrapper muxerWrapper = null;
    EffectRecorderListener startCallback = null;
    int videoTrack = -1;
    int audioTrack = -1;
    /**
     * Set by start and cleared by stop; encodeAudio, drainVideoEncoder and the handler read it to
     * report end of stream.
     */
    boolean recording = false;
    /**
     * Base for the audio timestamps: set lazily by getStartTime and reset to -1 in prepare.
     */
    private long startTime = -1L;
    /**
     * Each audio chunk is queued this many times, and its timestamp is scaled by it; 1 means
     * normal speed.
     */
    private int mSlowMotionSpeed = 1;
    private AudioRecorderPoller audioSink = null;
    private Hashtable<String, String> parameters = new Hashtable<String, String>();

    private boolean paused = false;
    private boolean audioEnabled = true;
    
    /**
     * Random suffix from 0 to 99, used only in the thread name and the logs, so two instances can
     * end up with the same name.
     */
    private int muxerId = (int)(Math.random() * 100);
    /**
     * Created here, and created again in start after stop has set it to null.
     */
    private HandlerThread muxerThread = new HandlerThread("MuxerThread" + muxerId);
    private MuxerHandler muxerHandler = null;

    public MuxerEncoder() {
    	// Defaults. video_frame_rate, audio_bit_rate and file_path have none, so an unset rate
    	// reads as 0 through getIntParameter, and file_path must be put before prepare.
    	parameters.put("video_bit_rate", "6000000");
    	parameters.put("iframe_interval", "1");
    	parameters.put("video_rotation", "0");
    	parameters.put("video_size", "1920x1080");
    	parameters.put("audio_sample_rate", "44100");
    	parameters.put("audio_channel", "2");
    }

    /**
     * Always returns true, and a later put for the same key replaces the earlier value; Hashtable
     * throws NullPointerException for a null key or value.
     */
    public final boolean putParameter(String key, String value) {
    	parameters.put(key, value);
    	return true;
    }

    public final boolean putIntParameter(String key, int value) {
    	parameters.put(key, String.valueOf(value));
    	return true;
    }

    private String getParameters(String key) {
    	return parameters.get(key);
    }

    /**
     * An absent key gives 0; a non-numeric value throws NumberFormatException from
     * Integer.parseInt.
     */
    public final int getIntParameter(String key) {
    	String value = parameters.get(key);
    	int intV = 0;
    	if (value != null) {
    		intV = Integer.parseInt(value);
    	}
    	return intV;
    }

    /**
     * This is prepare's failure path; it forwards to stop, which acts only while recording.
     */
    public final void onDispatch() {
        Log.v("CameraApp", "encoder, muxer dispatch");
        stop();
    }

    public final synchronized void start() {
        // prepare must have succeeded first; if it built neither encoder there is nothing to
        // start.
        if (videoEncoder == null && audioEncoder == null) {
            Log.e("CameraApp", "encoder, muxer no video/audio encoder found");
            throw new RuntimeException();
        }
        recording = true;
        Log.v("CameraApp", "MuxerThread MuxerId=" + muxerId);
        // stop quits the looper and sets the thread to null, so a restarted recording needs a
        // fresh HandlerThread, because a thread cannot be started twice.
        if (muxerThread == null) {
          muxerThread = new HandlerThread("MuxerThread" + muxerId);
        }
        if (!muxerThread.isAlive()) {
          muxerThread.start();
        } else {
        	Log.v("CameraApp", "MuxerThread busy!" + muxerId);
        }
        // The handler is bound to this thread's looper; HandlerThread.getLooper waits until the
        // started thread has prepared it.
        if (muxerHandler == null) {
        	muxerHandler = new MuxerHandler(this, muxerThread.getLooper());
        }
        paused = false;
        if (videoEncoder != null) {
            videoEncoder.start();
        }
        if (audioEncoder != null) {
            audioEncoder.start();
        }
        // The poller is made once per recording and is given this encoder; encodeAudio hands each
        // chunk back to it through recycleInputBuffer.
        if (audioEncoder != null && audioSink == null) {
    		audioSink = new AudioRecorderPoller();
    		audioSink.startPolling(this);
        }
    }

	public final synchronized void stop() {
        // stop does nothing unless recording is true, so after the first call, repeated calls and
        // the call from prepare's failure path change nothing.
        if (recording) {
            recording = false;
            Log.v("CameraApp", "encoder, stop start");
            // Each drain in MuxerHandler holds this same lock, so teardown waits for a running
            // drain to finish. quitSafely lets messages already due still run, but they find
            // muxerWrapper null and skip.
            synchronized (muxerWrapper.muxerLock) {
                if (muxerWrapper != null) {
                    muxerWrapper.onDispatch();
                }
                Log.d("CameraApp", "MuxerEncoder, Muxer Thread stop (Start)");
                if (muxerThread != null) {
                	muxerThread.getLooper().quitSafely();
                }
                muxerThread = null;
                muxerHandler = null;
                Log.d("CameraApp", "MuxerEncoder, Muxer Thread stop (End)");
                
            	releaseVideoEncoder();
                releaseAudioEncoder();
                
                if (audioSink != null) {
                    audioSink.release();
                }
                audioSink = null;
                // Setting muxerWrapper to null is what makes later drain messages and encodeAudio
                // calls return early.
                startCallback = null;
                muxerWrapper = null;
            }
            Log.v("CameraApp", "encoder, stop end");
        }
    }

    /**
     * The codec is stopped before it is released, and its BufferInfo is dropped so the next
     * prepare creates a new one.
     */
    private synchronized void releaseVideoEncoder() {
    	if (videoEncoder != null) {
            Log.v("CameraApp", "encoder, muxer stopAndReleaseVideoEncoder");
            videoEncoder.stop();
            videoEncoder.release();
            videoEncoder = null;
        }
        videoBufferInfo = null;
    }
    
    private synchronized void releaseAudioEncoder() {
    	if (audioEncoder != null) {
            Log.v("CameraApp", "encoder, muxer stopAndReleaseAudioEncoder");
            audioEncoder.stop();
            audioEncoder.release();
            audioEncoder = null;
        }
        audioBufferInfo = null;
    }

    /**
     * Following MediaCodec's rules, the surface must be requested after configure in prepare and
     * before start; this returns null when no video encoder was built.
     */
    public final Surface getInputSurface() {
    	Surface inputSurface = null;
        if (videoEncoder != null) {
        	inputSurface = videoEncoder.createInputSurface();
        }
        return inputSurface;
    }

	public final void prepare(EffectRecorderListener recCallback) {
        // A second prepare while encoders exist is ignored; stop must clear them first.
        if (videoEncoder != null || audioEncoder != null) {
            return;
        }
        startCallback = recCallback;
        startTime = -1L;

        videoTrack = -1;
        audioTrack = -1;
        
        // Counts the encoders configured, so the muxer knows how many addTrack calls to wait for
        // before it starts.
        int trackCount = 0;
        String filePath = getParameters("file_path");
        Log.d("CameraApp", "encoder, muxer video, file=" + filePath);
        MediaCodec tempVideoEncoder = null;
        MediaCodec tempAudioEncoder = null;
        File file = new File(filePath);
        try {
            String videoSize = getParameters("video_size");
            // video_size has the form WxH: for example, 1920x1080 splits into width 1920 and
            // height 1080.
            String[] sizes = videoSize.split("x");
			MediaFormat videoFormat = MediaFormat.createVideoFormat("video/avc", Integer.parseInt(sizes[0]), Integer.parseInt(sizes[1]));

			if (videoFormat != null) {
				//Video Ready
				videoBufferInfo = new MediaCodec.BufferInfo();
				// Surface input means video frames arrive through getInputSurface rather than
				// through queued byte buffers.
				videoFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
				videoFormat.setInteger(MediaFormat.KEY_BIT_RATE, getIntParameter("video_bit_rate"));
				videoFormat.setInteger(MediaFormat.KEY_FRAME_RATE,
						getIntParameter("video_frame_rate"));
				videoFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, getIntParameter("iframe_interval"));
				tempVideoEncoder = MediaCodec.createEncoderByType("video/avc");
				tempVideoEncoder.configure(videoFormat, null, null,
						MediaCodec.CONFIGURE_FLAG_ENCODE);
				trackCount++;
				Log.i("CameraApp", "encoder, prepare VideoEncoder success.");
			} else {
				Log.e("CameraApp", "encoder, prepare VideoEncoder fail, videoFormat is null.");
			}

			if (audioEnabled) {
				MediaFormat audioFormat = MediaFormat.createAudioFormat(
						"audio/mp4a-latm", getIntParameter("audio_sample_rate"),
						getIntParameter("audio_channel"));
				if (audioFormat != null) {
					//Audio Ready
					audioBufferInfo = new MediaCodec.BufferInfo();

					audioFormat.setInteger(MediaFormat.KEY_AAC_PROFILE,
							MediaCodecInfo.CodecProfileLevel.AACObjectLC);
					audioFormat.setInteger(MediaFormat.KEY_BIT_RATE,
							getIntParameter("audio_bit_rate"));
					// Asks the codec for input buffers that can hold 16384-byte PCM chunks.
					audioFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 16384);
					tempAudioEncoder = MediaCodec.createEncoderByType("audio/mp4a-latm");
					tempAudioEncoder.configure(audioFormat, null, null,
							MediaCodec.CONFIGURE_FLAG_ENCODE);
					trackCount++;
					Log.i("CameraApp", "encoder, prepare AudioEncoder success.");
				} else {
					Log.e("CameraApp", "encoder, prepare AudioEncoder fail, audioFormat is null.");
				}
			} else {
				Log.w("CameraApp", "encoder, not prepare AudioEncoder, maybe RecordAudio is not support.");
			}
            
            // The encoders are stored in the fields only after the muxer is built, so a failure
            // anywhere leaves them null and prepare can be tried again.
            MuxerWrapper tempMuxer = new MuxerWrapper(file.getAbsolutePath(), 0);
            tempMuxer.setTrackCount(trackCount);
            // MediaMuxer accepts only 0, 90, 180 or 270 as an orientation hint, and it must be set
            // before the muxer starts.
            tempMuxer.getMuxer().setOrientationHint(getIntParameter("video_rotation"));
			videoEncoder = tempVideoEncoder;
			audioEncoder = tempAudioEncoder;
			muxerWrapper = tempMuxer;
            Log.i("CameraApp", "encoder, prepareEncoders success.");
        } catch (Exception e) {
            Log.e("CameraApp", "encoder, muxer Something failed during recorder init: " + e);
            // The temporary codecs are released here because they were never stored in the fields.
            if (tempVideoEncoder != null) {
                tempVideoEncoder.release();
            }
            if (tempAudioEncoder != null) {
                tempAudioEncoder.release();
            }
            onDispatch();
        }
    }

    public final synchronized long getStartTime() {
    	// The first caller fixes the base, so every later timestamp is measured from that first
    	// call.
    	if (startTime < 0L) {
    		startTime = System.nanoTime();
    		Log.e("CameraApp", "encoder, muxer getStartTime=" + startTime);
    	}
    	return startTime;
    }

    /**
     * Back-dates the timestamp to when the chunk began, in microseconds: now minus the chunk's
     * play time minus startTime. With 2 channels at 44100 Hz, a 4096-byte chunk lasts 4096e9 /
     * 176400 = 23219954 ns, so its stamp falls about 23220 µs before now, measured from the start.
     */
    private synchronized long getAudioTimestampUs(long pts) {
        // pts is the chunk's length in bytes of 16-bit PCM, 2 bytes a sample on each channel.
        return (System.nanoTime() - pts * 1000000000L / (2L * getIntParameter("audio_channel") * getIntParameter("audio_sample_rate")) - getStartTime()) / 1000L;
    }

	public final void encodeAudio(byte[] b, int len, boolean[] eof) {
        // Audio is held back until the handler has added the video track, and until prepare has
        // made both a muxer and an audio encoder.
        if (muxerWrapper == null || videoTrack < 0 || audioEncoder == null) {
            return;
        }

		// eof is an out-parameter: its element 0 becomes true once recording stops, so the caller
		// can end its loop.
		if (eof != null && eof.length > 0) {
			eof[0] = !recording;
		}
        if (!recording) {
			return;
		}
		try {
			// Input is only queued while not paused with an audio track already added
			boolean skipEncoding = paused || audioTrack < 0;
			// The drain message is sent even when input is skipped, so audio output keeps being
			// polled.
			if (muxerHandler != null) {
				muxerHandler.sendEmptyMessage(3);
			}
			if (skipEncoding || !recording) {
				return;
			}
			// Each pass blocks until an input buffer frees up (timeout -1), copies the whole array
			// b, and stamps it with a timestamp multiplied by the speed; at speed 2, for example,
			// an offset of 1 s becomes 2 s.
			for(int i = 0; i < mSlowMotionSpeed; i++) {
                ByteBuffer[] inputBuffers = audioEncoder.getInputBuffers();
                int inputBufferIndex = audioEncoder.dequeueInputBuffer(-1L);
                if (inputBufferIndex >= 0) {
                    ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
                    inputBuffer.clear();
                    inputBuffer.put(b);
                
                    audioEncoder.queueInputBuffer(inputBufferIndex, 0, b.length, getAudioTimestampUs(len)*mSlowMotionSpeed, 0);
                }
			}
			// Hands the array back to the poller once it has been copied into the codec.
			if (audioSink != null) {
				audioSink.recycleInputBuffer(b);
			}
        } catch (Throwable t) {	
            Log.e("CameraApp", "encoder, muxer encodeAudioData error", t);
        }
    }
	
	public final void setSlowMotionSpeed(int speed) {
		mSlowMotionSpeed = speed;
	}
	
	/**
	 * While paused, encodeAudio still posts drains but queues no input.
	 */
	public final void setPaused(boolean paused) {
		this.paused = paused;
	}

	/**
	 * Unlike in encodeAudio, eof here must be non-null and non-empty. This only posts a drain,
	 * because video input arrives through the input surface.
	 */
	public final void drainVideoEncoder(boolean[] eof) {
		eof[0] = !recording;
		if (!recording) {
			return;
		}
		if (muxerHandler != null) {
			muxerHandler.sendEmptyMessage(2);
		}
	}
	
	/**
	 * Takes effect only if called before prepare, which then builds the video track alone.
	 */
	public final void disableAudio() {
		audioEnabled = false;
	}
}
