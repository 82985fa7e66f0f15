/*
 * Stands in for the platform's media metadata retriever in Robolectric tests. Each setDataSource
 * call first lets the superclass take the source, then parses it as a recording: a UTF marker
 * equal to PhoneRecorder.MAGIC, a long duration, int width and height, then the frame's encoded
 * bytes. A non-null frame marks that the last source parsed as such a recording. While it is set,
 * extractMetadata and both getFrameAtTime calls answer from the parsed fields; otherwise they
 * defer to the superclass.
 */
package com.teltario.camera.start;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/**
 * The phone's media retriever (the start's phone; registered in robolectric.properties): for a file that
 * PhoneRecorder wrote (by path or descriptor) it answers the recording's frame, duration, video size and type;
 * for any other source it answers as Robolectric's retriever does.
 */
@Implements(MediaMetadataRetriever.class)
public class PhoneRetriever extends ShadowMediaMetadataRetriever {
    private long duration;
    private int width, height;
    /**
     * Everything after the header; null makes every answer fall back to the superclass.
     */
    private byte[] frame;

    /** Reads a recording of PhoneRecorder's, or nothing. */
    private void read(InputStream file) {
        // Cleared first so a source that is not a recording never keeps the previous source's
        // answers.
        frame = null;
        try (DataInputStream in = new DataInputStream(file)) {
            if (in.readUTF().equals(PhoneRecorder.MAGIC)) {
                duration = in.readLong();
                width = in.readInt();
                height = in.readInt();
                frame = in.readAllBytes();
            }
        } catch (IOException | RuntimeException e) {
            frame = null;
        }
    }

    @Implementation
    @Override
    protected void setDataSource(String path) {
        // The superclass takes the source first, so its answers also follow this source when the
        // parse fails.
        super.setDataSource(path);
        try {
            read(new FileInputStream(path));
        } catch (IOException e) {
            frame = null;
        }
    }

    @Implementation
    @Override
    protected void setDataSource(FileDescriptor fd, long offset, long length) {
        super.setDataSource(fd, offset, length);
        try {
            // read where the descriptor points without moving it
            FileChannel channel = new FileInputStream(fd).getChannel();
            // Covers offset to end of file, capped at 64 << 20 = 67,108,864 bytes; a 1,000-byte
            // file at offset 200 gives 800 bytes, and an offset past the end makes allocate throw,
            // clearing frame.
            ByteBuffer bytes = ByteBuffer.allocate((int) Math.min(channel.size() - offset, 64 << 20));
            channel.read(bytes, offset);
            // Only the bytes actually read (up to position) are parsed, not the buffer's unfilled
            // zeros.
            read(new ByteArrayInputStream(bytes.array(), 0, bytes.position()));
        } catch (IOException | RuntimeException e) {
            frame = null;
        }
    }

    @Implementation
    @Override
    protected String extractMetadata(int key) {
        if (frame == null) {
            return super.extractMetadata(key);
        }
        // Keys other than these five answer null for a recording, even ones the superclass would
        // answer.
        switch (key) {
            case MediaMetadataRetriever.METADATA_KEY_DURATION: return String.valueOf(duration);
            case MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH: return String.valueOf(width);
            case MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT: return String.valueOf(height);
            case MediaMetadataRetriever.METADATA_KEY_MIMETYPE: return "video/mp4";
            case MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO: return "yes";
            default: return null;
        }
    }

    @Implementation
    @Override
    protected Bitmap getFrameAtTime(long timeUs, int option) {
        // For a recording, timeUs and option are ignored: every time gives the same single frame.
        return frame == null ? super.getFrameAtTime(timeUs, option) : BitmapFactory.decodeByteArray(frame, 0, frame.length);
    }

    @Implementation
    @Override
    protected Bitmap getFrameAtTime() {
        return frame == null ? super.getFrameAtTime() : BitmapFactory.decodeByteArray(frame, 0, frame.length);
    }
}
