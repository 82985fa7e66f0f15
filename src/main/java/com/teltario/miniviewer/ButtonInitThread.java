package com.teltario.miniviewer;

import android.view.View;
import android.widget.ImageButton;

/**
 * Finds the bottom bar buttons and gives each its click handler, off the UI thread so that the
 * first frame is not held up. Showing them is posted to the UI thread.
 */
class ButtonInitThread extends Thread {
    protected final PhotoViewActivity activity;

    ButtonInitThread(PhotoViewActivity activity) {
        super("MiniViewer button init");
        this.activity = activity;
    }

    @Override
    public void run() {
        PhotoViewActivity a = activity;
        a.shareButton = (ImageButton) a.findViewById(R.id.share_button);
        a.deleteButton = (ImageButton) a.findViewById(R.id.delete_button);
        a.editButton = (ImageButton) a.findViewById(R.id.edit_button);
        a.beautyButton = (ImageButton) a.findViewById(R.id.beauty_button);
        a.infoButton = (ImageButton) a.findViewById(R.id.info_button);
        a.burstButton = (ImageButton) a.findViewById(R.id.burst_button);
        setListener(a.shareButton, a.new ShareButtonListener(a));
        setListener(a.deleteButton, a.new DeleteButtonListener(a));
        setListener(a.editButton, a.new EditButtonListener(a));
        setListener(a.beautyButton, a.new BeautyButtonListener(a));
        setListener(a.infoButton, a.new InfoButtonListener());
        setListener(a.burstButton, a.new BurstButtonListener(a));
        initExtra();
    }

    /** The ZenUI layouts add captions and whole-row touch targets. */
    protected void initExtra() {
    }

    protected final void setListener(View view, View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }
}
