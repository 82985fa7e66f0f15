package com.teltario.camera.start;

import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The phone's recorder (the start's phone; registered in robolectric.properties): Robolectric's recorder shadow,
 * which on stop writes its output file (path or descriptor) as a plain stand-in for a video: the recording's
 * length and size and one real JPEG frame of the video size. PhoneRetriever reads it back.
 */
@Implements(MediaRecorder.class)
public class PhoneRecorder extends ShadowMediaRecorder {
    /** The first bytes of a recording that this recorder wrote. */
    static final String MAGIC = "phone-recording";
    private long started;

    @Implementation
    @Override
    protected void start() {
        super.start();
        started = System.currentTimeMillis();
    }

    @Implementation
    @Override
    protected void stop() {
        super.stop();
        int width = getVideoWidth() > 0 ? getVideoWidth() : 640, height = getVideoHeight() > 0 ? getVideoHeight() : 480;
        try (OutputStream file = getOutputPath() != null ? new FileOutputStream(getOutputPath())
                : new FileOutputStream(getOutputFileDescriptor());
                DataOutputStream out = new DataOutputStream(file)) {
            out.writeUTF(MAGIC);
            out.writeLong(Math.max(1, System.currentTimeMillis() - started));
            out.writeInt(width);
            out.writeInt(height);
            out.write(PhoneCamera.jpegOf(width, height));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
