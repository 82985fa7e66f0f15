package com.teltario.miniviewer.plugin;

import android.content.Context;
import android.view.Menu;

import com.teltario.miniviewer.PhotoViewActivity;

/**
 * ZenUI 4 look: icon-only bottom bar, so there are no captions to show.
 */
public class PhotoViewZenUI40 extends ViewStateController {

    public PhotoViewZenUI40(Context context, PhotoViewActivity activity, Menu menu, boolean secureMode) {
        super(context, activity, menu, secureMode);
    }

    @Override
    public void onOrientationChanged(int orientation) {
        showCaptions(false);
    }
}
