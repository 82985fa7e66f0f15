/*
 * Wraps a list of folder paths as a media set with one BurstImage per path, in list order and
 * carrying its list index. It offers lookup and copied sub-ranges by index, along with queries and
 * a reset over each image's checked state.
 */
package com.teltario.camera.burst;

import java.util.ArrayList;
import java.util.Iterator;

public class BurstMediaSet extends MediaSet implements
        ContentListener {
    private String mName = null;
    public ArrayList<BurstImage> mBurstImageSet = null;
    private final AbstractGalleryActivity mActivity;

    public BurstMediaSet(ImageKey path, AbstractGalleryActivity activity, ArrayList<ImageKey> folderPath) {
        super(path, 0L);
        mActivity = activity;
        mName = path.getPrefix();
        mBurstImageSet = BurstImageSetFactory(folderPath);
    }

    @Override
    public String getName() {
        return mName;
    }
    
    /**
     * Returns the current data version without rebuilding the image list.
     */
    public long reload() {
        return mDataVersion;
    }
    
    @Override
    public int getMediaItemCount() {
        return mBurstImageSet.size();
    }

    /**
     * Each image receives its path key, the key's string form and its position in the list.
     */
    private ArrayList<BurstImage> BurstImageSetFactory(ArrayList<ImageKey> folderPath) {
        ArrayList<BurstImage> imageset = new ArrayList<BurstImage>();
        for (int i = 0; i < folderPath.size(); i++) {
            String filepath = folderPath.get(i).toString();
            imageset.add(new BurstImage(folderPath.get(i), mActivity, filepath, i));
        }
        return imageset;
    }

    public ArrayList<BurstImage> getBurstImageSet() {
        return mBurstImageSet;
    }

    /**
     * Returns a new list copying [start, min(start + count, total)). For example, with 10 images,
     * start 8 and count 5 give items 8 and 9. Any start greater than the total returns an empty
     * list.
     */
    public ArrayList<BurstImage> getBurstMediaItem(int start, int count) {
        int totalCount = getMediaItemCount();
        ArrayList<BurstImage> ret;
        if (start >= totalCount + 1) {
            ret = new ArrayList<BurstImage>();
        } else {
            int end = Math.min(start + count, totalCount);
            ret = new ArrayList<BurstImage>(mBurstImageSet.subList(start, end));
        }
        return ret;
    }

    /**
     * Returns null when the list is null or the index is at or past its size.
     */
    public BurstImage get(int index) {
		return (null != mBurstImageSet && mBurstImageSet.size() > index) ? mBurstImageSet.get(index) : null;
	}
    
    /**
     * Stops at the first checked image; null entries are skipped.
     */
    public boolean hasSelectedItem() {
    	if (null != mBurstImageSet) {
    		Iterator<BurstImage> iter = mBurstImageSet.iterator();
    		BurstImage item;

    		while (iter.hasNext()) {
    			item = iter.next();
    			if (null != item && item.isChecked()) {
    				return true;
    			}
    		}
    	}

    	return false;
    }

    /**
     * A null or empty list counts as fully selected, because no unchecked image is found.
     */
    public boolean isAllItemSelected() {
    	if (null != mBurstImageSet) {
    		Iterator<BurstImage> iter = mBurstImageSet.iterator();
    		BurstImage item;

    		while (iter.hasNext()) {
    			item = iter.next();
    			if (null != item && !item.isChecked()) {
    				return false;
    			}
    		}
    	}

    	return true;
    }

    /**
     * Clears the checked flag on every checked image, skipping null entries.
     */
    public void deselectAllItem() {
    	if (null != mBurstImageSet) {
    		Iterator<BurstImage> iter = mBurstImageSet.iterator();
    		BurstImage item;

    		while (iter.hasNext()) {
    			item = iter.next();
    			if (null != item && item.isChecked()) {
    				item.setChecked(false);
    			}
    		}
    	}
    }
}
