/*
 * Fills a pie bar with one item per burst image and keeps its selection in step. With time shift,
 * each item shows the image's offset from the time-shift index times the ratio, signed and rounded
 * to one decimal, and that value is also stored as the image's scale. Without time shift, items
 * show 1-based numbers. The selected item starts at the last flagged image.
 */
package com.teltario.camera.burst;

import android.util.Log;

import com.teltario.camera.burst.pie.PieBar;
import com.teltario.camera.burst.pie.PieItem;
import com.teltario.camera.burst.pie.PieItem2;
import com.teltario.camera.burst.pie.RotatedTextDrawable;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public final class TimeShiftCircleBar extends PieBar {
    /**
     * English symbols keep '.' as the decimal separator so Float.valueOf can parse the text; the
     * pattern keeps at most one decimal.
     */
    static final DecimalFormat TIME_FORMAT = new DecimalFormat("#.#", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
    protected BurstImageGroup burstSet = null;
    
    private BurstUtils mUtils = null;

    public TimeShiftCircleBar(AbstractGalleryActivity activity, PieItem2 pieItem, BurstImageGroup burstSet) {
        super(activity, pieItem);
        this.burstSet = burstSet;
        this.mUtils = activity.getComponentProvider().getBurstUtils();
        int initFlagIndex = 0;
        if (this.burstSet != null) {
            // Each pass overwrites initFlagIndex, so the last flagged image wins; if none is
            // flagged, item 0 is selected.
            for (int i = 0; i < this.burstSet.images.size(); i++) {
                BurstImage img = this.burstSet.getImage(i);
                if (img.isFlagged()) {
                    initFlagIndex = i;
                }
                if ( this.mUtils.hasTimeShift()) {
                    float v = this.computeTimeShift(i);
                    img.setScale(v);
                    String label = String.valueOf(v);
                    // Zero gets no sign: the image at the time-shift index shows 0.0.
                    if (v > 0.0f) {
                        label = "+" + label;
                    }
                    
                    PieItem item = this.createItem(label);
                    item.setImage(img);
                    pieItems.addItem(item);
                } else {
                    PieItem item = this.createItem(String.valueOf(i + 1));
                    item.setImage(img);
                    pieItems.addItem(item);
                }
            }
        }
        this.setCurrentIndex(initFlagIndex);
    }

    public final void onDispatch() {
        this.burstSet = null;
        this.mUtils = null;
    }

    @Override
    protected final PieItem createItem(CharSequence content) {
        RotatedTextDrawable drawable = new RotatedTextDrawable(activity.getResources(), content);
        return new PieItem(drawable, 0, String.valueOf(content));
    }

    private float computeTimeShift(int idx) {
        // Ratio 0.5 with count 3 gives -1.5 for index 0 and 0.5 for index 4. Ratio 0.33 at index 5
        // gives 0.66, formatted as 0.7. A failed parse falls back to 0.
        float ret = this.mUtils.getTimeShiftRatio() * ((float)(idx - this.mUtils.getTimeShiftImageCount()));
        String result = TIME_FORMAT.format(ret);
        if (result != null) {
            try {
                return Float.valueOf(result);
            } catch (Exception e) {
                Log.e("BurstViewer", "translateToTimeShiftValue value=" + result, e);
            }
        }
        return 0.0f;
    }

    public final void setCurrentIndex(int index) {
        // Does nothing once onDispatch has cleared burstSet; otherwise the index goes straight to
        // getItem.
        if (this.burstSet != null) {
            pieItems.setSelectedItem(pieItems.getItem(index));
        }
    }
}
