/*
 * Captures 16-bit PCM from the microphone on its own thread and feeds it in 2048-byte chunks to a
 * MuxerEncoder. startPolling stores the encoder and starts that thread at most once per instance.
 * The thread creates an AudioRecord from the encoder's sample rate and channel parameters, starts
 * it, and calls drainAudioData until the encoder reports done through a one-element flag or
 * release sets the stop flag. Chunk arrays come from a bounded queue that prepareRecorder
 * pre-fills and recycleInputBuffer refills, with new arrays made when it is empty. The AudioRecord
 * itself is released on the polling thread when the loop ends, not in release.
 */
package com.teltario.camera.recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import com.teltario.camera.effect.MuxerEncoder;

import java.util.concurrent.ArrayBlockingQueue;

public class AudioRecorderPoller {
    /**
     * Both flags are volatile because release writes them from another thread while the polling
     * loop reads them.
     */
    private volatile boolean mRecording = false;
    private volatile boolean mStop = false;
    /**
     * Holds at most 50 reusable chunk arrays.
     */
    private ArrayBlockingQueue<byte[]> mDataBuffer = new ArrayBlockingQueue<byte[]>(NUM_OF_SAVED_DATA);
    private static final int NUM_OF_SAVED_DATA = 50;
    private int mBufferSize;
    private int mReadResult = 0;

    private AudioRecord mAudioRecorder = null;
    private MuxerEncoder mMuxerEncoder = null;
    private Thread mPollingThread = null;
    private StartPollingTask mStartPollingTask = new StartPollingTask();

    /**
     * Only signals the polling thread; the loop exits after its current drainAudioData call and
     * then releases the recorder.
     */
    public void release() {
        Log.v("CameraApp", "encoder, audio poller release start");
        try {
            mRecording = false;
            mStop = true;
        } catch (Exception ex) {
            Log.e("CameraApp", "encoder, audio poller error", ex);
        }

        mMuxerEncoder = null;
        mStartPollingTask = null;
        Log.v("CameraApp", "encoder, audio poller release end");
    }

    public void setMuxerEncoder(MuxerEncoder encoder) {
        mMuxerEncoder = encoder;
    }

    /**
     * offer drops the array silently when the queue already holds 50.
     */
    public void recycleInputBuffer(byte[] buffer) {
        mDataBuffer.offer(buffer);
    }

    /**
     * A second call only replaces the encoder, because the thread field is never reset.
     */
    public void startPolling(MuxerEncoder encoder) {
        setMuxerEncoder(encoder);
        if (mPollingThread == null) {
            mPollingThread = new Thread(mStartPollingTask, "thread-audio-polling");
            mPollingThread.start();
        }
    }

    public class StartPollingTask implements Runnable {
        @Override
        public void run() {
            // With no encoder the thread exits at once and no recorder is created.
            if (mMuxerEncoder == null) {
                Log.e("CameraApp", "encoder, no mux encoder found, exist");
                return;
            }
            prepareRecorder();
            startRecorder();
            Log.v("CameraApp", "encoder, audio polling begin");

            // encodeAudio receives this array, and the loop ends as soon as it sets the first
            // element to true.
            boolean[] isDone = {false};
            // If prepareRecorder created no recorder, startRecorder leaves mRecording false and
            // the loop body never runs.
            while (mRecording) {
                drainAudioData(isDone);
                mRecording = !isDone[0] && !mStop;
            }
            Log.v("CameraApp", "encoder, audio polling end");
            releaseRecorder();
            Log.v("CameraApp", "encoder, audio polling finished");
        }
    }

    private void startRecorder() {
        if (mAudioRecorder == null) {
            Log.e("CameraApp", "encoder, startRecorder audio not exist");
        } else if (!mRecording && !mStop) {
            mAudioRecorder.startRecording();
            mRecording = true;
        }
    }

    public void drainAudioData(boolean[] isDone) {
        if (!mRecording || mStop) {
            Log.e("CameraApp", "encoder, drainAudioData recording stop");
            return;
        }

        // A recycled array is reused when one is queued; otherwise a fresh 2048-byte array is
        // made.
        byte[] data = mDataBuffer.isEmpty() ? new byte[2048] : mDataBuffer.poll();

        if (mAudioRecorder != null) {
            Log.v("CameraApp", "encoder, drainAudioData read");
            // The read is always at most 2048 bytes, however large the recorder's internal buffer
            // is.
            mReadResult = mAudioRecorder.read(data, 0, 2048);
            if (mReadResult == AudioRecord.ERROR_INVALID_OPERATION || mReadResult == AudioRecord.ERROR_BAD_VALUE) {
                Log.e("CameraApp", "encoder, drainAudioData read error");
            }

            if (!mStop && mMuxerEncoder != null) {
                // The read result is passed on as the data length.
                mMuxerEncoder.encodeAudio(data, mReadResult, isDone);
                Log.v("CameraApp", "encoder, drainAudioData encodeAudio done=" + isDone[0]);
            }
        }
    }

    private void prepareRecorder() {
        if (mAudioRecorder != null) {
            Log.e("CameraApp", "encoder, prepareRecorder audio already exist");
            return;
        }

        MuxerEncoder encoder = mMuxerEncoder;
        if (encoder == null) {
            Log.e("CameraApp", "encoder, prepareRecorder no mux encoder found");
            return;
        }
        int sampleRate = encoder.getIntParameter("audio_sample_rate");
        int channel = encoder.getIntParameter("audio_channel");
        // The platform minimum buffer size for this format sets a lower bound for the recorder's
        // buffer.
        int bufferSize = AudioRecord.getMinBufferSize(sampleRate, channel, AudioFormat.ENCODING_PCM_16BIT);
        // The default is 24 chunks of 2048 bytes. If the minimum is larger, for example 60000, it
        // becomes (60000 / 2048 + 1) * 2048 * 2 = (29 + 1) * 4096 = 122880 bytes.
        mBufferSize = 49152;
        if (mBufferSize < bufferSize) {
            mBufferSize = ((bufferSize / 2048) + 1) * 2048 * 2;
        }

        // Fills half of the 50-slot queue ahead of time.
        for (int i = 0; i < 25; i++) {
            mDataBuffer.add(new byte[2048]);
        }

        mAudioRecorder = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, channel, AudioFormat.ENCODING_PCM_16BIT, mBufferSize);
    }

    private void releaseRecorder() {
        Log.v("CameraApp", "encoder, releaseRecorder");
        if (mAudioRecorder != null) {
            mAudioRecorder.setRecordPositionUpdateListener(null);
            mAudioRecorder.release();
            mAudioRecorder = null;
            Log.v("CameraApp", "encoder, releaseRecorder done");
        }
        // Cleared here as well, so the flag is false even when the loop ended through isDone or
        // mStop.
        mRecording = false;
    }
}
