/*
 * Extends the button set-up thread for the ZenUI bottom bar. After the base run has found the
 * buttons and given each one a listener, initExtra looks up each button's surrounding row and its
 * caption. The rows get the same kind of click handlers, so a tap anywhere in a row acts like the
 * button. All of this runs on the base class's worker thread.
 */
package com.teltario.miniviewer;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ZenUI 5 and 6 bottom bar: each button sits in a row with its caption, and the whole row takes
 * the click.
 */
final class ZenUiButtonInitThread extends ButtonInitThread {

    ZenUiButtonInitThread(PhotoViewActivity activity) {
        super(activity);
    }

    @Override
    protected void initExtra() {
        PhotoViewActivity a = activity;
        a.shareButtonLayout = (LinearLayout) a.findViewById(R.id.share_button_layout);
        a.deleteButtonLayout = (LinearLayout) a.findViewById(R.id.delete_button_layout);
        a.editButtonLayout = (LinearLayout) a.findViewById(R.id.edit_button_layout);
        a.beautyButtonLayout = (LinearLayout) a.findViewById(R.id.beauty_button_layout);
        a.infoButtonLayout = (LinearLayout) a.findViewById(R.id.info_button_layout);
        // Captions are only stored in the activity's fields; no text or listener is set on them
        // here.
        a.shareTextView = (TextView) a.findViewById(R.id.share_text);
        a.deleteTextView = (TextView) a.findViewById(R.id.delete_text);
        a.editTextView = (TextView) a.findViewById(R.id.edit_text);
        a.beautyTextView = (TextView) a.findViewById(R.id.beauty_text);
        a.infoTextView = (TextView) a.findViewById(R.id.info_text);
        // There is no burst row. setListener skips rows the layout lacks, so those buttons keep
        // only their own listeners.
        setListener(a.shareButtonLayout, a.new ShareButtonListener(a));
        setListener(a.deleteButtonLayout, a.new DeleteButtonListener(a));
        setListener(a.editButtonLayout, a.new EditButtonListener(a));
        setListener(a.beautyButtonLayout, a.new BeautyButtonListener(a));
        setListener(a.infoButtonLayout, a.new InfoButtonListener());
    }
}
