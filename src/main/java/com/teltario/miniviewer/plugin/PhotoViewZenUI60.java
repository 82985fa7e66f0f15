package com.teltario.miniviewer.plugin;

import android.content.Context;
import android.view.Menu;

import com.teltario.miniviewer.PhotoViewActivity;

/**
 * ZenUI 6 look: captions under the bottom bar icons in both orientations.
 */
public class PhotoViewZenUI60 extends ViewStateController {

    public PhotoViewZenUI60(Context context, PhotoViewActivity activity, Menu menu, boolean secureMode) {
        super(context, activity, menu, secureMode);
    }

    @Override
    public void onOrientationChanged(int orientation) {
        showCaptions(true);
    }
}
