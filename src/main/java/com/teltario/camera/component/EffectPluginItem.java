/*
 * Adds plugin overlays to an effect cell. Through EffectItem's extra-icon hook it draws a refresh
 * icon over the effect icon while mPluginEnable is false, and calls the progress-bar hook when
 * mProgressBarLevel is above 0.
 */
package com.teltario.camera.component;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.teltario.miniviewer.R;

public class EffectPluginItem extends EffectItem {

    protected Drawable pluginRefrashIcon = null;
    protected boolean mPluginEnable = false;
    protected int mProgressBarLevel = -1;
    
    public EffectPluginItem(View context, EffectItemAdapter.Holder holder) {
        super(context, holder);
        prepareIcon();
    }
    
    /**
     * Called from the constructor, after the superclass has set mParent.
     */
    protected void prepareIcon() {
        pluginRefrashIcon = mParent.getContext().getResources().getDrawable(R.drawable.test_refresh);
    }
    
    @Override
    protected void onDrawEffectExtraIcon(Canvas canvas, Rect bounds) {
        if (!mPluginEnable) {
            onDrawDownloadIcon(canvas, bounds);
        }
        
        // With the default level of -1 the progress hook is not called; in this class the hook
        // draws nothing.
        if (mProgressBarLevel > 0) {
            onDrawProgressBar(canvas, bounds);    
        }
    }
    
    protected void onDrawDownloadIcon(Canvas canvas, Rect bounds) {
        if (pluginRefrashIcon != null) {
            pluginRefrashIcon.setBounds(bounds);
            pluginRefrashIcon.draw(canvas);
        }
    }
    
    protected void onDrawProgressBar(Canvas canvas, Rect bounds) {
    }
}
