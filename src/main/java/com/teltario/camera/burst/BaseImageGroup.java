package com.teltario.camera.burst;

/**
 * A named group of burst images with a data version. Images are found by position or by key.
 */
public abstract class BaseImageGroup {
    protected long version;

    protected BaseImageGroup(ImageKey key, long version) {
        this.version = version;
    }

    public abstract String getName();

    /** The image at the index, or null. */
    public abstract BurstImage getImage(int index);

    public abstract int getImageCount();

    public final BurstImage getImageFast(int index) {
        return getImage(index);
    }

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
