// Stand-in for the gallery3d GL library's SynchronizedHandler: handles messages while holding the GL
// render-thread lock.
package com.android.gallery3d.ui;

import android.os.Handler;
import android.os.Message;

public class SynchronizedHandler extends Handler {
    private final GLRoot mRoot;

    public SynchronizedHandler(GLRoot root) {
        mRoot = root;
    }

    @Override
    public void dispatchMessage(Message message) {
        if (mRoot == null) {
            super.dispatchMessage(message);
            return;
        }
        mRoot.lockRenderThread();
        try {
            super.dispatchMessage(message);
        } finally {
            mRoot.unlockRenderThread();
        }
    }
}
