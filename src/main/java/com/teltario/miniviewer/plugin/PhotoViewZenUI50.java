package com.teltario.miniviewer.plugin;

import android.content.Context;
import android.view.Menu;

import com.teltario.miniviewer.PhotoViewActivity;

/**
 * ZenUI 5 look: captions under the bottom bar icons in portrait, icons only in landscape.
 */
public class PhotoViewZenUI50 extends ViewStateController {

    public PhotoViewZenUI50(Context context, PhotoViewActivity activity, Menu menu, boolean secureMode) {
        super(context, activity, menu, secureMode);
    }
}
