/*
 * Burst group built from a list of image keys. Each key becomes a BurstImage that carries its list
 * position and the key's string form. The group's name is the group key's prefix.
 */
package com.teltario.camera.burst;

import java.util.ArrayList;

public final class BurstImageGroup extends BaseImageGroup implements DataChangeListener {
    private String mName = null;
    public ArrayList<BurstImage> images = null;
    private final AbstractGalleryActivity host ;

    public BurstImageGroup(ImageKey key, AbstractGalleryActivity activity, ArrayList<ImageKey> keys) {
        super(key, 0L);
        host = activity;
        mName = key.getPrefix();
        ArrayList<BurstImage> images = new ArrayList<BurstImage>();
        for (int index = 0; index < keys.size(); index++) {
            String uri = keys.get(index).toString();
            images.add(new BurstImage(keys.get(index), host, uri, index));
        }
        this.images = images;
    }

    @Override
    public final String getName() {
        return mName;
    }

    public final long getVersion() {
        return version;
    }

    public final BurstImage getImage(int index) {
        // A null list or an index at or beyond the size gives null; a negative index still reaches
        // get and throws.
        return (images != null && images.size() > index) ? images.get(index) : null;
    }

    @Override
    public final int getImageCount() {
        return images == null ? 0 : images.size();
    }

    /** Whether the user changed the group: some image is checked. */

    public final boolean hasCheckedImage() {
        if (images != null) {
            // Null entries are skipped, and the first checked image ends the scan.
            for (BurstImage image : images) {
                if (image != null && image.isChecked()) {
                    return true;
                }
            }
        }
        return false;
    }

}
