package com.teltario.miniviewer.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * Random access by absolute position to the bytes of a stream read once from the start. Bytes are
 * read on demand and kept from the last advanceTo position on, so memory stays small while a
 * reader walks forward. With autoAdvance, each get also drops what lies before it.
 */
public class InputStreamBuffer {
    private final InputStream stream;
    private final boolean autoAdvance;
    private byte[] buffer;
    /** Absolute position of buffer[0]. */
    private int offset = 0;
    /** Number of valid bytes in the buffer. */
    private int filled = 0;

    public InputStreamBuffer(InputStream stream, int bufferSize, boolean autoAdvance) {
        this.stream = stream;
        this.autoAdvance = autoAdvance;
        this.buffer = new byte[Math.max(bufferSize, 1)];
    }

    /** The byte at index; fails when the stream ends before it or it was already dropped. */
    public byte get(int index) throws IllegalStateException, IndexOutOfBoundsException {
        if (index < offset) {
            throw new IllegalStateException("index " + index + " was dropped, buffer starts at " + offset);
        }
        if (!fill(index)) {
            throw new IndexOutOfBoundsException("stream ends before index " + index);
        }
        byte value = buffer[index - offset];
        if (autoAdvance) {
            advanceTo(index);
        }
        return value;
    }

    /** True when the stream reaches index. */
    public boolean has(int index) {
        return index >= offset && fill(index);
    }

    /** Drops the bytes before index; they can't be read again. */
    public void advanceTo(int index) {
        if (index <= offset) {
            return;
        }
        int drop = Math.min(index - offset, filled);
        System.arraycopy(buffer, drop, buffer, 0, filled - drop);
        filled -= drop;
        offset += drop;
        // Skips bytes of the stream beyond what was buffered.
        try {
            while (offset < index) {
                long skipped = stream.skip(index - offset);
                if (skipped <= 0) {
                    if (stream.read() < 0) {
                        break;
                    }
                    skipped = 1;
                }
                offset += (int) skipped;
            }
        } catch (IOException e) {
            // a stream that can't skip just ends here
        }
    }

    private boolean fill(int index) {
        int needed = index - offset + 1;
        if (needed <= filled) {
            return true;
        }
        if (needed > buffer.length) {
            buffer = Arrays.copyOf(buffer, Math.max(needed, buffer.length * 2));
        }
        try {
            while (filled < needed) {
                int read = stream.read(buffer, filled, buffer.length - filled);
                if (read < 0) {
                    return false;
                }
                filled += read;
            }
        } catch (IOException e) {
            return false;
        }
        return true;
    }
}
