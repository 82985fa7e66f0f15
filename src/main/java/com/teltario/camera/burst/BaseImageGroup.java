package com.teltario.camera.burst;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * A named group of burst images with a data version. Images are found by position or by key.
 */
public abstract class BaseImageGroup {
    protected long version;
    private final Set<DataChangeListener> mListeners =
            Collections.newSetFromMap(new WeakHashMap<DataChangeListener, Boolean>());

    protected BaseImageGroup(ImageKey key, long version) {
        this.version = version;
    }

    public abstract String getName();

    /** Registers an object that depends on the group's content (held weakly). */
    public final void addListener(DataChangeListener listener) {
        synchronized (mListeners) {
            mListeners.add(listener);
        }
    }

    public final void removeListener(DataChangeListener listener) {
        synchronized (mListeners) {
            mListeners.remove(listener);
        }
    }

    /** The image at the index, or null. */
    public abstract BurstImage getImage(int index);

    public abstract int getImageCount();


    /** The index of the image with the key, searched from the hint outwards; -1 if absent. */
    public final int findIndex(ImageKey key, int hint) {
        int count = getImageCount();
        if (hint < 0) hint = 0;
        for (int d = 0; d < count; d++) {
            int after = hint + d;
            if (after < count) {
                BurstImage image = getImage(after);
                if (image != null && image.getKey() == key) return after;
            }
            int before = hint - d - 1;
            if (before >= 0 && before < count) {
                BurstImage image = getImage(before);
                if (image != null && image.getKey() == key) return before;
            }
        }
        return -1;
    }
}
