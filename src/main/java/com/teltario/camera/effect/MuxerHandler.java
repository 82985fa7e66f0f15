/*
 * Runs on the muxer thread and moves encoded output from the codecs into the muxer: message 3
 * drains the audio codec and message 2 the video codec, using the same logic on different fields.
 * Each drain holds the MuxerWrapper's muxerLock, the same lock that MuxerEncoder.stop takes. It
 * polls the codec output without blocking, adds the codec's track on its first format change, and
 * writes samples once the muxer has started. The track index found here is written back to the
 * encoder, where it gates encodeAudio and the later drains.
 */
package com.teltario.camera.effect;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Trace;
import android.util.Log;

import com.teltario.camera.Device;

import java.nio.ByteBuffer;

final class MuxerHandler extends Handler {
    /**
     * The encoder whose package-private fields this handler reads and updates; those accesses here
     * happen inside muxerLock.
     */
    final MuxerEncoder encoder;
    
    
    MuxerHandler(MuxerEncoder muxerEncoder, Looper looper) {
        super(looper);
        this.encoder = muxerEncoder;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        // Audio drain, posted by encodeAudio on each chunk.
        case 3:
        	if (encoder.muxerWrapper != null && encoder.audioEncoder != null) {
        		synchronized (encoder.muxerWrapper.muxerLock) {
                    MediaCodec codec = encoder.audioEncoder;
                    int track = encoder.audioTrack;
                    MediaCodec.BufferInfo bufferInfo = encoder.audioBufferInfo;
                    // Records whether recording has ended; used only to tell an expected end of
                    // stream from an unexpected one.
                    boolean eof = (!encoder.recording);

                    if (codec != null) {
                    	if (encoder.muxerWrapper != null) {
                        	// When Device.isNotX86Cpu is true and this track is already added but
                        	// the muxer has not started, the drain is skipped. The output then
                        	// stays in the codec instead of being dequeued and dropped. The break
                        	// leaves the whole case and releases the lock.
                        	if(Device.isNotX86Cpu()) {
	                        	if (track != -1 && !encoder.muxerWrapper.isStarted()) {
                                    Log.w("CameraApp", "drainEncoder, Qualcomm need wait MuxerWrapper start.");
	                        		break;
	                        	}
                        	}
                    	} else {
                    		// If the muxer or codec is gone, the track index is reset and the
                    		// write-back at the end is skipped; encodeAudio then stops queuing
                    		// input.
                    		encoder.audioTrack = -1;
                    		break;
                    	}
                    } else {
                    	encoder.audioTrack = -1;
                    	break;
                    }
                    System.currentTimeMillis();
                    Trace.beginSection("drainEncoder");
                    ByteBuffer[] outputBuffers = codec.getOutputBuffers();

                    int encoderStatus;
                    // A timeout of 0 polls.
                    while ((encoderStatus = codec.dequeueOutputBuffer(bufferInfo, 0)) != MediaCodec.INFO_TRY_AGAIN_LATER) {
                        // Under the older buffer-array API, the array must be fetched again when
                        // the codec replaces it.
                        if (encoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                            outputBuffers = codec.getOutputBuffers();
                        } else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                            // A codec reports its output format once; a change after the muxer has
                            // started cannot add a track, so it aborts.
                            if (encoder.muxerWrapper.isStarted()) {
                                throw new RuntimeException("format changed twice");
                            }
                            MediaFormat newFormat = codec.getOutputFormat();
                            Log.d("CameraApp", "encoder, muxer  output format changed: " + newFormat);
                            // Adding the last expected track starts the muxer. The loop then
                            // breaks so the index gets stored, and the next message writes
                            // samples.
                            track = encoder.muxerWrapper.addTrack(newFormat);
                            break;
                        } else {
                            ByteBuffer encoderOutputBuffer = outputBuffers[encoderStatus];
                            if (encoderOutputBuffer == null) {
                                throw new RuntimeException("encoderOutputBuffer " + encoderStatus + " was null");
                            }
                            // Codec config data is already part of the format passed to addTrack,
                            // so its size is set to zero and it is never written.
                            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                                Log.d("CameraApp", "encoder, muxer  ignoring BUFFER_FLAG_CODEC_CONFIG");
                                bufferInfo.size = 0;
                            }
                            // A sample is written only when it has data, the muxer has started and
                            // its timestamp is positive, so a sample stamped 0 is dropped. The
                            // first sample written fires startCallback, which is then cleared so
                            // it fires only once.
                            if (bufferInfo.size != 0 && encoder.muxerWrapper.isStarted() && bufferInfo.presentationTimeUs > 0L) {
                                if (encoder.startCallback != null) {
                                	encoder.startCallback.onStart();
                                	encoder.startCallback = null;
                                }
                                // Limits the buffer to the valid bytes the codec reported.
                                encoderOutputBuffer.position(bufferInfo.offset);
                                encoderOutputBuffer.limit(bufferInfo.offset + bufferInfo.size);
                                encoder.muxerWrapper.getMuxer().writeSampleData(track, encoderOutputBuffer, bufferInfo);
                            } else {
                                if (bufferInfo.size == 0) {
                                    Log.w("CameraApp", "encoder, Skip a frame because bufferInfo.size == 0");
                                } else if (bufferInfo.presentationTimeUs <= 0) {
                                    Log.w("CameraApp", "encoder, Skip a frame because bufferInfo.presentationTimeUs <= 0");
                                } else
                                    Log.w("CameraApp", "encoder, Skip a frame because muxer is stopped");
                            }
                            // Every dequeued buffer goes back to the codec whether it was written
                            // or not, otherwise the codec would run out of output buffers.
                            codec.releaseOutputBuffer(encoderStatus, false);
                            // End of stream ends this drain; eof only chooses which line is
                            // logged.
                            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                                if (!eof) {
                                    Log.w("CameraApp", "encoder, muxer reached end of stream unexpectedly");
                                } else {
                                    Log.d("CameraApp", "encoder, muxer end of stream reached");
                                }
                                break;
                            }
                        }
                    }
                    Trace.endSection();
                    // Stores the track index, which addTrack may have just set.
                    encoder.audioTrack = track;
                }
        	}
            break; 
        // Video drain, posted by drainVideoEncoder; the same steps as the audio case, applied to
        // the video fields.
        case 2:
        	if (encoder.muxerWrapper != null && encoder.videoEncoder != null) {
        		synchronized (encoder.muxerWrapper.muxerLock) {
                    MediaCodec codec = encoder.videoEncoder;
                    int track = encoder.videoTrack;
                    MediaCodec.BufferInfo bufferInfo = encoder.videoBufferInfo;
                    boolean eof = (!encoder.recording);

                    if (codec != null) {
                    	if (encoder.muxerWrapper != null) {
                        	if(Device.isNotX86Cpu()) {
	                        	// Same wait as for audio: the output stays in the codec until the
	                        	// muxer starts.
	                        	if (track != -1 && !encoder.muxerWrapper.isStarted()) {
	                        		Log.w("CameraApp", "drainEncoder, Qualcomm need wait MuxerWrapper start.");
	                        		break;
	                        	}
                        	}
                    	} else {
                    		encoder.videoTrack = -1;
                    		break;
                    	}
                    } else {
                    	encoder.videoTrack = -1;
                    	break;
                    }
                    System.currentTimeMillis();
                    Trace.beginSection("drainEncoder");
                    ByteBuffer[] outputBuffers = codec.getOutputBuffers();
                    int encoderStatus;
                    while ((encoderStatus = codec.dequeueOutputBuffer(bufferInfo, 0)) != MediaCodec.INFO_TRY_AGAIN_LATER) {
                        if (encoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                            outputBuffers = codec.getOutputBuffers();
                        } else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                            if (encoder.muxerWrapper.isStarted()) {
                                throw new RuntimeException("format changed twice");
                            }
                            MediaFormat newFormat = codec.getOutputFormat();
                            Log.d("CameraApp", "encoder, muxer  output format changed: " + newFormat);
                            // Once stored below, this video track index is what lets encodeAudio
                            // begin sending audio.
                            track = encoder.muxerWrapper.addTrack(newFormat);
                            break;
                        } else {
                            ByteBuffer encoderOutputBuffer = outputBuffers[encoderStatus];
                            if (encoderOutputBuffer == null) {
                                throw new RuntimeException("encoderOutputBuffer " + encoderStatus + " was null");
                            }
                            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                                Log.d("CameraApp", "encoder, muxer  ignoring BUFFER_FLAG_CODEC_CONFIG");
                                bufferInfo.size = 0;
                            }
                            // As for audio, a sample with no data, a stopped muxer or a timestamp
                            // of 0 is skipped, but it is still released.
                            if (bufferInfo.size != 0 && encoder.muxerWrapper.isStarted() && bufferInfo.presentationTimeUs > 0) {
                                if (encoder.startCallback != null) {
                                	encoder.startCallback.onStart();
                                	encoder.startCallback = null;
                                }
                                encoderOutputBuffer.position(bufferInfo.offset);
                                encoderOutputBuffer.limit(bufferInfo.offset + bufferInfo.size);
                                encoder.muxerWrapper.getMuxer().writeSampleData(track, encoderOutputBuffer, bufferInfo);
                            } else {
                                if (bufferInfo.size == 0) {
                                    Log.w("CameraApp", "encoder, Skip a frame because bufferInfo.size == 0");
                                } else if (bufferInfo.presentationTimeUs <= 0) {
                                    Log.w("CameraApp", "encoder, Skip a frame because bufferInfo.presentationTimeUs <= 0");
                                } else
                                    Log.w("CameraApp", "encoder, Skip a frame because muxer is stopped");
                            }
                            codec.releaseOutputBuffer(encoderStatus, false);
                            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                                if (!eof) {
                                    Log.w("CameraApp", "encoder, muxer reached end of stream unexpectedly");
                                } else {
                                    Log.d("CameraApp", "encoder, muxer end of stream reached");
                                }
                                break;
                            }
                        }
                    }
                    Trace.endSection();
                    // Written back after every drain that passes the checks; it stays -1 until the
                    // format change arrives.
                    encoder.videoTrack = track;
                }
        	}
            break; 
        }
    }
}
